/*
 * Drives the games-service bridge by putting requests on Engine.gamesQueue and checking, after a
 * frame, which calls reached the GamesClient log. The queue is read by the app through the native
 * shadows, so a request only takes effect once a frame runs. Each test shows a rule of that
 * bridge: request order is kept, achievement ids map to resource names, and a request is dropped
 * while signed out or when its id is unknown.
 */
package jp.torletor.mydog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import engine.Engine;

public class GamesTest extends AppTest {
	/**
	 * Collects the messages logged under the GamesClient tag, in log order, one entry per call
	 * sent to the service.
	 */
	private static List<String> sent() {
		List<String> sent = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GamesClient")) {
			sent.add(item.msg);
		}
		return sent;
	}

	/**
	 * Appends one request as kind, id, parameter, the layout that Engine.isKind and
	 * Engine.gamesValue read by index.
	 */
	private static void queue(int kind, int id, int param) {
		Engine.gamesQueue.add(new int[] { kind, id, param });
	}

	@Test
	public void eachQueuedRequestReachesTheServiceWithItsIdAndValueAndTheQueueIsCleared() {
		start();
		queue(Engine.LOGIN, 0, 0);
		queue(Engine.ACHIEVEMENTS, 0, 0);
		queue(Engine.ALL_LEADERBOARDS, 0, 0);
		queue(Engine.LEADERBOARD, 0, 0);
		queue(Engine.REPORT_ACHIEVEMENT, 0, 0);
		queue(Engine.INCREMENT_ACHIEVEMENT, 17, 5);
		queue(Engine.REPORT_SCORE, 0, 1234);
		queue(Engine.LOGOUT, 0, 0);
		// One frame drains the whole queue in the order it was filled.
		Host.frames(1);
		assertEquals(Arrays.asList("signIn", "showAchievements", "showAllLeaderboards",
				"showLeaderboard leaderboard_score", "unlock achievement_beginner",
				"increment achievement_legendarygardener 5", "submitScore leaderboard_score 1234", "signOut"),
				sent());
		assertTrue(Engine.gamesQueue.isEmpty());
		// The queue was cleared, so a second frame adds nothing and the count stays at 8.
		Host.frames(1);
		assertEquals(8, sent().size());
	}

	@Test
	public void achievementsAreNumberedInRJavasIdOrder() {
		start();
		queue(Engine.LOGIN, 0, 0);
		// Ids 1, 8 and 15 map to three different achievement names, so the id indexes a fixed
		// table rather than passing through.
		queue(Engine.REPORT_ACHIEVEMENT, 1, 0);
		queue(Engine.REPORT_ACHIEVEMENT, 8, 0);
		queue(Engine.REPORT_ACHIEVEMENT, 15, 0);
		Host.frames(1);
		assertEquals(Arrays.asList("signIn", "unlock achievement_goodfriend",
				"unlock achievement_homecleaningexpert", "unlock achievement_beginnergardenner"), sent());
	}

	@Test
	public void callsWhileSignedOutAndUnknownIdsAreNotSent() {
		start();
		// No LOGIN yet, so none of these four requests is sent.
		queue(Engine.ACHIEVEMENTS, 0, 0);
		queue(Engine.ALL_LEADERBOARDS, 0, 0);
		queue(Engine.REPORT_ACHIEVEMENT, 3, 0);
		queue(Engine.REPORT_SCORE, 0, 10);
		Host.frames(1);
		assertTrue(sent().isEmpty());

		queue(Engine.LOGIN, 0, 0);
		// Id 18 and id -1 are outside the achievement table, and leaderboard 1 has no name, so
		// only signIn reaches the log.
		queue(Engine.REPORT_ACHIEVEMENT, 18, 0);
		queue(Engine.INCREMENT_ACHIEVEMENT, -1, 1);
		queue(Engine.LEADERBOARD, 1, 0);
		Host.frames(1);
		assertEquals(Arrays.asList("signIn"), sent());
	}
}
