/*
 * Stand-in for the games sign-in service: it keeps the signed-in state and logs what would be
 * sent or shown, under the tag "GamesClient"; nothing leaves the device.
 */
package games;

import android.util.Log;

public class GamesClient {
	private static final String TAG = "GamesClient";
	private boolean m_signedIn = false;

	public void signIn() {
		m_signedIn = true;
		Log.d(TAG, "signIn");
	}

	public void signOut() {
		m_signedIn = false;
		Log.d(TAG, "signOut");
	}

	public boolean isSignedIn() {
		return m_signedIn;
	}

	public void showAchievements() {
		Log.d(TAG, "showAchievements");
	}

	public void showAllLeaderboards() {
		Log.d(TAG, "showAllLeaderboards");
	}

	public void showLeaderboard(String id) {
		Log.d(TAG, "showLeaderboard " + id);
	}

	public void unlock(String id) {
		Log.d(TAG, "unlock " + id);
	}

	public void increment(String id, int steps) {
		Log.d(TAG, "increment " + id + " " + steps);
	}

	public void submitScore(String id, long score) {
		Log.d(TAG, "submitScore " + id + " " + score);
	}
}
