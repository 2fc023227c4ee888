/*
 * Stand-in for the host's part: what the device and the launcher do around the app under
 * Robolectric. It gives the device a camera, an accelerometer and playable media, starts the
 * app from SplashActivity, and plays the GL thread's part, which Robolectric never runs.
 */
package jp.torletor.mydog2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Proxy;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

public final class Host {
	/** A GL context that draws nothing. */
	public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> null);

	private Host() {
	}

	/** The back camera, its sensor turned 90 degrees. */
	public static void backCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		info.orientation = 90;
		ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
	}

	/** The device: a back camera, an accelerometer, and media that play for a minute. */
	public static void device() {
		backCamera();
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** Starts the app as the launcher does and returns CatMain, which the splash started. */
	public static ActivityController<CatMain> launch() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// The splash counts 100 ticks of 1 ms before it hands over.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		return Robolectric.buildActivity(CatMain.class, next).setup();
	}

	public static GTRenderer renderer() {
		return glView((ViewGroup) CatMain.myDog.findViewById(android.R.id.content)).m_renderer;
	}

	private static GTSurfaceView glView(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof GTSurfaceView) {
				return (GTSurfaceView) child;
			}
			GTSurfaceView found = child instanceof ViewGroup ? glView((ViewGroup) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The GL thread's part when a surface of the screen's size comes. */
	public static void surface() {
		DisplayMetrics dm = CatMain.myDog.getResources().getDisplayMetrics();
		renderer().onSurfaceCreated(GL, null);
		renderer().onSurfaceChanged(GL, dm.widthPixels, dm.heightPixels);
	}

	/**
	 * The GL thread's part for n frames; the main thread handles what each frame posted. The
	 * frame's sleep is real, and the clock that the app reads moves on by it too.
	 */
	public static void frames(int n) {
		for (int i = 0; i < n; i++) {
			renderer().onDrawFrame(GL);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CatMain.syncWait));
		}
	}
}
