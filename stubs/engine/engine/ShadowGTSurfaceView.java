/* Stand-in for the native engine's entries of GTSurfaceView (see Engine). */
package engine;

import jp.torletor.mydog2.GTSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GTSurfaceView.class)
public class ShadowGTSurfaceView extends ShadowGLSurfaceView {
	@Implementation public void ndkScreenSizeInit(int x, int y) { Engine.record("ndkScreenSizeInit", x, y); }
	@Implementation public void ndkUpdateMotionEvent(int eventID, int x, int y) { Engine.record("ndkUpdateMotionEvent", eventID, x, y); }
	@Implementation public void ndkUpdateMultiMotionEvent(int count, int num, int eventID, int x, int y) {
		Engine.record("ndkUpdateMultiMotionEvent", count, num, eventID, x, y);
	}
}
