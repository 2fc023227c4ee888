/* Stand-in for the native engine's entry of AccelerometerListener (see Engine). */
package engine;

import jp.torletor.mydog2.AccelerometerListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AccelerometerListener.class)
public class ShadowAccelerometerListener {
	@Implementation public void ndkUpdateAccelerationEvent(float x, float y, float z) { Engine.record("ndkUpdateAccelerationEvent", x, y, z); }
}
