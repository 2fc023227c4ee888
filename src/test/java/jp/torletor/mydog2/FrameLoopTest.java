/*
 * Drives CatMain and its GL view frame by frame, checking what reaches the engine and the device:
 * sound plays, loops and stops, music track changes and pauses, touch event codes, accelerometer
 * values turned with the screen, and what a pause and resume rebuild. Each test fills Engine's
 * event queues before Host.frames, then reads the engine calls back as strings from Engine.calls,
 * or reads the players, pool and sensor manager through Robolectric shadows.
 */
package jp.torletor.mydog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.Surface;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import engine.Engine;

public class FrameLoopTest extends AppTest {
	/**
	 * Builds one event from x,y pairs, and pointer i gets id i, so touch(ACTION_MOVE, 11, 21, 31,
	 * 41) carries two pointers.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private SensorManager sensors() {
		return (SensorManager) CatMain.myDog.getSystemService(Context.SENSOR_SERVICE);
	}

	@Test
	public void aFramePlaysQueuedSoundsLoopsOneAndStopsAStream() {
		start();
		ShadowSoundPool pool = shadowOf(CatMain.m_soundPool);
		// Each event is (SOUND_RES index << 8) | action: index 2 is coin and 3 is dog00s, and
		// action 1 plays once (loop 0), 3 loops (loop -1) and records the stream in m_streamIds,
		// and 4 stops that stream.
		Engine.soundEvents.add((2 << 8) | 0x01);
		Engine.soundEvents.add((3 << 8) | 0x03);
		Host.frames(1);
		assertEquals(0, pool.getResourcePlaybacks(R.raw.coin).get(0).loop);
		assertEquals(-1, pool.getResourcePlaybacks(R.raw.dog00s).get(0).loop);
		assertNotEquals(-1, CatMain.m_streamIds[3]);
		assertEquals(-1, CatMain.m_streamIds[0]);

		Engine.soundEvents.add((3 << 8) | 0x04);
		Host.frames(1);
		// Stopping resets the slot to -1 and starts no new playback, so dog00s still has one
		// playback.
		assertEquals(-1, CatMain.m_streamIds[3]);
		assertEquals(1, pool.getResourcePlaybacks(R.raw.dog00s).size());
	}

	@Test
	public void musicStartsKeepsPlayingOnTheSameTrackChangesOnAnotherAndPauses() {
		start();
		Engine.bgmEvents.add(1);
		Host.frames(1);
		MediaPlayer first = CatMain.m_MediaPlayer;
		assertTrue(first.isPlaying());

		Engine.bgmEvents.add(1);
		Host.frames(1);
		// A request for the track already playing keeps the same player; another track releases it
		// (state END) and plays on a new one.
		assertSame(first, CatMain.m_MediaPlayer);
		assertTrue(first.isPlaying());

		Engine.bgmEvents.add(2);
		Host.frames(1);
		assertNotSame(first, CatMain.m_MediaPlayer);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(CatMain.m_MediaPlayer.isPlaying());

		Engine.bgmPauseEvents.add(0);
		Host.frames(1);
		assertFalse(CatMain.m_MediaPlayer.isPlaying());

		// A request for the paused track plays it on.
		Engine.bgmEvents.add(2);
		Host.frames(1);
		assertTrue(CatMain.m_MediaPlayer.isPlaying());
	}

	@Test
	public void touchesReachTheEngineWithTheirEventCodesAndNoneWhileAnInterstitialShows() {
		start();
		GTSurfaceView view = (GTSurfaceView) layout().getChildAt(0);
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_2_DOWN, 10, 20, 30, 40));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_2_UP, 11, 21, 31, 41));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 12, 22));
		// The fields read as pointer count, pointer index, event code (2 down, 3 move, 4 up), x
		// and y; a move reports each pointer in a separate call.
		assertEquals(java.util.Arrays.asList(
				"ndkUpdateMultiMotionEvent 1 0 2 10 20",
				"ndkUpdateMultiMotionEvent 2 1 2 30 40",
				"ndkUpdateMultiMotionEvent 2 0 3 11 21",
				"ndkUpdateMultiMotionEvent 2 1 3 31 41",
				"ndkUpdateMultiMotionEvent 2 1 4 31 41",
				"ndkUpdateMultiMotionEvent 1 0 4 12 22"),
				Engine.calls.subList(Engine.calls.size() - 6, Engine.calls.size()));

		// When the first finger lifts first, the second is still pointer 1 until it lifts.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_2_DOWN, 10, 20, 30, 40));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_1_UP, 10, 20, 30, 40));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 35, 45));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 36, 46));
		assertEquals(java.util.Arrays.asList(
				"ndkUpdateMultiMotionEvent 2 0 4 10 20",
				"ndkUpdateMultiMotionEvent 1 1 3 35 45",
				"ndkUpdateMultiMotionEvent 1 1 4 36 46"),
				Engine.calls.subList(Engine.calls.size() - 3, Engine.calls.size()));

		// Loads then shows an interstitial; while it shows, a touch never reaches the engine.
		frame(1 << 19);
		frame(1 << 10);
		int before = Engine.count("ndkUpdateMultiMotionEvent");
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		assertEquals(before, Engine.count("ndkUpdateMultiMotionEvent"));
	}

	@Test
	public void aTiltReachesTheEngineCorrectedForTheScreensRotation() {
		start();
		Sensor sensor = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		int[] rotations = { Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270 };
		// The input is always (1, 2, 3); each string is what the engine should get at the matching
		// rotation, 0, 90, 180 and 270.
		String[] expected = { "1.5 -1.5 2.5", "0.5 1.5 2.5", "1.5 0.5 2.5", "0.5 -2.5 2.5" };
		for (int i = 0; i < rotations.length; i++) {
			shadowOf(CatMain.myDog.getWindowManager().getDefaultDisplay()).setRotation(rotations[i]);
			shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensor).setValues(new float[] { 1, 2, 3 }).build());
			assertEquals("ndkUpdateAccelerationEvent " + expected[i], Engine.calls.get(Engine.calls.size() - 1));
		}
	}

	@Test
	public void afterAPauseTheSurfaceRebuildsTexturesAndModelsAndTheMusicPlaysAgainOnRequest() {
		start();
		Engine.bgmEvents.add(3);
		Host.frames(1);
		MediaPlayer before = CatMain.m_MediaPlayer;
		Host.surface();
		// AppTest starts with surfaceChanged true, so a second surface before any pause rebuilds
		// nothing.
		assertEquals(0, Engine.count("ndkTex2DRebuild"));

		app.pause();
		// Pausing releases the playing player and removes the accelerometer listener; resuming
		// registers exactly one again.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
		assertTrue(shadowOf(sensors()).getListeners().isEmpty());
		app.resume();
		assertEquals(1, shadowOf(sensors()).getListeners().size());
		Host.surface();
		// onPause cleared surfaceChanged, so the first surface after resuming rebuilds each of
		// these once, and the later surface at 1094 leaves the count at 1.
		for (String call : new String[] { "ndkTex2DRebuild", "ndkModelRebuild", "ndkDogTextureRebuild", "ndkResumeInit" }) {
			assertEquals(call, 1, Engine.count(call));
		}

		Engine.bgmEvents.add(3);
		Host.frames(1);
		Host.surface();
		assertEquals(1, Engine.count("ndkTex2DRebuild"));
		assertTrue(CatMain.m_MediaPlayer.isPlaying());

		// Music that the engine paused itself stays silent through a pause and resume.
		Engine.bgmPauseEvents.add(0);
		Host.frames(1);
		// Paused music is not playing, so onPause keeps the player, and the next frame does not
		// start it again.
		app.pause().resume();
		Host.frames(1);
		assertFalse(CatMain.m_MediaPlayer.isPlaying());
	}
}
