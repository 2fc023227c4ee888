/*
 * Polls native code for a background-music request and a pause request, and drives the single
 * MediaPlayer held in CatMain. A value of -1 from either native call means no request. The current
 * track number is kept in CatMain.m_BgmPlayNo, so a repeated request only resumes or creates the
 * player. A new number releases the old player first. The pause check runs after the play handling
 * within the same call.
 */
package jp.torletor.mydog2;

import android.content.Context;
import android.media.MediaPlayer;

class BgmPlayer {
	public native int ndkBgmEvent();
	public native int ndkBgmPauseEvent();
	
	final static float volume = 0.3f;

	public void Pause() {
		CatMain.m_MediaPlayer.pause();
	}

	public void Play() {
		CatMain.m_MediaPlayer.start();
	}

	public BgmPlayer(Context context) {
	}

	public void main() {
		int data = ndkBgmEvent();
		int pause = ndkBgmPauseEvent();

		if (data != -1) {
			// Same track as last time: resume an existing player, or create a looping one if it
			// was released.
			if (CatMain.m_BgmPlayNo == data) {
				if (CatMain.m_MediaPlayer != null) {
					if (!CatMain.m_MediaPlayer.isPlaying()) {
						CatMain.m_MediaPlayer.setVolume(volume, volume);
						CatMain.m_MediaPlayer.start();
					}
				} else {
					CatMain.m_MediaPlayer = MediaPlayer.create(CatMain.m_context,
							R.raw.bgm_01_a);
					CatMain.m_MediaPlayer.setLooping(true);
					CatMain.m_MediaPlayer.setVolume(volume, volume);
					CatMain.m_MediaPlayer.start();
				}
			} else {
				if (CatMain.m_MediaPlayer != null) { // 今の曲が流れてたら、止める
					// The old player is stopped and released before the reference is cleared, so
					// at most one player holds audio resources.
					CatMain.m_MediaPlayer.stop();
					CatMain.m_MediaPlayer.setOnCompletionListener(null);
					CatMain.m_MediaPlayer.release();
					CatMain.m_MediaPlayer = null;
				}
				// ndkBgmEventで取得したIDに従って、次のBGMにする
				switch (data) {
				// Every track number, including unknown ones, falls through to the same resource.
				case 1:
				default:
					CatMain.m_MediaPlayer = MediaPlayer.create(CatMain.m_context,
							R.raw.bgm_01_a);
					break;
				}
				CatMain.m_MediaPlayer.setVolume(volume, volume);
				CatMain.m_MediaPlayer.setLooping(true);
				CatMain.m_MediaPlayer.start();
				// Recording the number makes the next poll with this id take the resume branch.
				CatMain.m_BgmPlayNo = data;
			}
		}

		if (pause != -1) {
			if (CatMain.m_MediaPlayer != null && CatMain.m_MediaPlayer.isPlaying()) {
				CatMain.m_MediaPlayer.pause();
			}
		}
	}
}
