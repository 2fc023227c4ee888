/*
 * Receives accelerometer events, remaps their axes to the current display rotation read from
 * CatMain.myDog's window manager, and subtracts 0.5 from each axis. The results are stored for the
 * getters and passed straight to native code. onAccuracyChanged only records the accuracy of
 * accelerometer sensors.
 */
package jp.torletor.mydog2;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Display;
import android.view.Surface;

public class AccelerometerListener implements SensorEventListener {
	private float m_x = 0;
	private float m_y = 0;
	private float m_z = 0;
	private int m_accelerometerAccuracy;

	public float getAccelX() {
		return (m_x);
	}

	public float getAccelY() {
		return (m_y);
	}

	public float getAccelZ() {
		return (m_z);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			m_accelerometerAccuracy = accuracy;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// The rotation is read on every event, so the axis mapping follows orientation changes
			// without re-registering; this needs CatMain.myDog to be set.
			Display disp = CatMain.myDog.getWindowManager().getDefaultDisplay();
			int rotation = disp.getRotation();
			// 画面の向きを考慮して、方向を補正する
			if (rotation == Surface.ROTATION_0) {
				// 前
				m_x = event.values[1] - 0.5f;
				// Upright example: values (0, 9.8, 0) give m_x = 9.3, m_y = -0.5, m_z = -0.5.
				m_y = -event.values[0] - 0.5f;
				m_z = event.values[2] - 0.5f;
			} else if (rotation == Surface.ROTATION_180) {
				// 逆さま
				m_x = event.values[1] - 0.5f;
				m_y = event.values[0] - 0.5f;
				m_z = event.values[2] - 0.5f;
			} else if (rotation == Surface.ROTATION_270) {
				// 横
				m_x = event.values[0] - 0.5f;
				m_y = -event.values[1] - 0.5f;
				m_z = event.values[2] - 0.5f;
			} else {
				// 横(反対側)
				m_x = event.values[0] - 0.5f;
				m_y = event.values[1] - 0.5f;
				m_z = event.values[2] - 0.5f;
			}
			// Native code gets the same remapped, offset values that the getters later return.
			ndkUpdateAccelerationEvent(m_x, m_y, m_z); // ネイティブのJniに受け渡す
		}
	}

	// MyDog側へ加速度の値を受け渡し
	public native void ndkUpdateAccelerationEvent(float x, float y, float z);
}
