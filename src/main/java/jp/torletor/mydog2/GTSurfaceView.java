/*
 * Renders through GTRenderer on a transparent GL surface and passes up to two touch pointers to
 * native code. The constructor first gives the screen size to native code. It then picks an 8-bit
 * RGBA config with 16-bit depth and sets the renderer. Each touch event maps its action to an
 * eventID (1 cancel, 2 down, 3 move, 4 up) per pointer. The touch1 and touch2 flags carry each
 * pointer's down state across events.
 */
package jp.torletor.mydog2;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public class GTSurfaceView extends GLSurfaceView {
    GTRenderer m_renderer;

    // ジェスチャーをする時に必要
    boolean touch1 = false;
    /**
     * These flags gate move and up, so a pointer that never registered a down sends neither.
     */
    boolean touch2 = false;

    public GTSurfaceView(Context context, int screenX, int screenY) {
        super(context);
        ndkScreenSizeInit(screenX, screenY);
        m_renderer = new GTRenderer();

        // GLSurfaceView requires the config chooser to be set before setRenderer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(m_renderer);

        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    // オーバーライド
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// While this flag is set, no touch is forwarded, yet the event is still consumed.
    	if (!CatMain.mIsInterstitial) {
	        int point_count = event.getPointerCount();
	
	        // Pointers beyond the second are ignored.
	        if (point_count > 2)
	            point_count = 2;
	        for (int i = 0; i < point_count; i++) {
	        	int eventID = 0;
	        	// When the first finger lifts while the second stays, the second becomes index 0 but is
	        	// still reported as pointer 1 until it lifts.
	        	int num = (point_count == 1 && !touch1 && touch2 && event.getAction() != MotionEvent.ACTION_DOWN) ? 1 : i;
	        	if (num == 0) {
	
	        		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
		                eventID = 1;
		                touch1 = false;
		            }
		            else if ((event.getAction() == MotionEvent.ACTION_POINTER_1_DOWN)
		                    || (event.getAction() == MotionEvent.ACTION_DOWN)) {
		                eventID = 2;
		                touch1 = true;
		            }
		            else if ((event.getAction() == MotionEvent.ACTION_MOVE && touch1)) {
		                eventID = 3;
		
		            }
		            else if ((event.getAction() == MotionEvent.ACTION_POINTER_1_UP)
		                    || (touch1 && event.getAction() == MotionEvent.ACTION_UP)) {
		                eventID = 4;
		                touch1 = false;
		            }
	            }
	            else {
	                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
	                    eventID = 1;
	                    touch2 = false;
	                }
	                else if ((event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN)
	                        ) {
	                    eventID = 2;
	                    touch2 = true;
	                }
	                else if ((event.getAction() == MotionEvent.ACTION_MOVE && touch2)) {
	                    eventID = 3;
	                }
	                else if ((event.getAction() == MotionEvent.ACTION_POINTER_2_UP)
	                        || (touch2 && event.getAction() == MotionEvent.ACTION_UP)) {
	                    eventID = 4;
	                    touch2 = false;
	                }
	            }

	            // An eventID of 0 means no branch matched, so nothing is sent.
	            if (eventID != 0) {
	                // Coordinates are truncated to int; native code also receives the clamped
	                // pointer count and this pointer's number.
	                ndkUpdateMultiMotionEvent(point_count, num, eventID, (int) event.getX(i), (int) event.getY(i));
	            }
	        }
    	}
        // Returning true keeps later events of the same gesture coming to this view.
        return true;
    }

    public native void ndkScreenSizeInit(int screenSizeX, int screenSizeY);

    public native void ndkUpdateMotionEvent(int eventID, int x, int y);

    public native void ndkUpdateMultiMotionEvent (int pointer_count, int pointer_num, int eventID, int x, int y);

}
