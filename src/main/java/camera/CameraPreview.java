/*
 * Shows the back camera's live preview on a SurfaceView and hands a scaled copy of each captured
 * photo to native code as raw ARGB pixels. The constructor opens the camera and registers for
 * surface callbacks. surfaceCreated attaches the preview to the holder, surfaceChanged sets
 * orientation and the largest picture size, and surfaceDestroyed releases the camera. pict()
 * captures a photo, and onPictureTaken resizes and rotates it, fills the static pixel array and
 * calls the native loader. State is shared through the camera field, camera_flag (mirrored to
 * native code by ndkCameraFlagSet) and camera_seq, which decides whether surfaceChanged restarts
 * the preview.
 */
package camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

import jp.torletor.mydog2.CatMain;
import jp.torletor.mydog2.GTRenderer;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback,Camera.PictureCallback{
	// ログで使用するTag
	private static final String LOGTAG = "CameraPreview";
	
	Context m_context;
	/**
	 * Holds CAMERA_STOP or CAMERA_START as set by seq_set; it is read only at the end of
	 * surfaceChanged, so a new value takes effect at the next surface change.
	 */
	private int camera_seq ;
	/**
	 * True only after setPreviewDisplay succeeded on a non-null camera; each time it changes, the
	 * same value is passed to ndkCameraFlagSet.
	 */
	private boolean camera_flag;
	//	Camera state
	public static final int CAMERA_STOP  = 0;
	public static final int CAMERA_START = 1;
	public Camera camera;
	protected SurfaceHolder holder;
	
	/**
	 * Static and reallocated for every photo; 1,048,576 entries cover about 960×640 = 614,400
	 * pixels, and 262,144 cover about 480×320 = 153,600.
	 */
	static int[] pixels2D  ;
	
	//定义一个快门回调，当用户按下快门后，会回调这里的代码。
    private Camera.ShutterCallback mShutterListener = new Camera.ShutterCallback(){
        @Override
        public void onShutter(){ }
    };
	
	//------------------------------------------------
	//	Constructor
	//------------------------------------------------
	public CameraPreview(Context context,int width,int height) {
		super(context);
		
		Log.d(LOGTAG,"CameraPreview");
		camera_seq = CAMERA_STOP;

		m_context = context;
	    holder = getHolder();
	    holder.addCallback(this);
	    
        // Push-buffer type is what the camera preview needs on older Android releases; later
        // releases set it automatically and ignore this call.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	    // Camera.open() opens the first back-facing camera and returns null if the device has
	    // none, a case that surfaceCreated checks.
	    camera = Camera.open();

	}
	//------------------------------------------------
	//	surface create
	//	(surface:スクリーンと同じサイズのリソース array数:bit alfa)
	//------------------------------------------------
	public void surfaceCreated(SurfaceHolder holder) {
	
		Log.d(LOGTAG,"surfaceCreated");
		
		try {
			// The camera is null here after releaseCamera or a failed open, so it is reopened and
			// its display orientation is set again.
			if (camera == null) {
			
				camera = Camera.open();
				
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
				
				int rotation = CatMain.myDog.getWindowManager().getDefaultDisplay().getRotation();
				int degrees = 0;
				switch (rotation) {
					case Surface.ROTATION_0: degrees = 0; break;
					case Surface.ROTATION_90: degrees = 90; break;
					case Surface.ROTATION_180: degrees = 180; break;
					case Surface.ROTATION_270: degrees = 270; break;
				}

				// At 270 degrees the preview is fixed at 180 instead of computed, and the native
				// reverse flag tells the renderer the image is upside down.
				if (degrees == 270) {
					camera.setDisplayOrientation(180);
					ndkReverseRotFlag(true);
				}
				else {
					int result;
					// Adding 360 keeps the value non-negative before the modulo; for example,
					// sensor 90 with display 90 gives 0, and sensor 90 with display 0 gives 90.
					result = (info.orientation - degrees + 360) % 360;
					camera.setDisplayOrientation(result);
					Log.d("Camera", "camera degree:" + String.valueOf(result));
					
					// The native reverse flag is set only for a 180 result and cleared otherwise.
					ndkReverseRotFlag(result == 180);
				}
			}
			
			if (camera != null) {
				holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); 
			
				Log.d("Camera","nuru\ufffd`\ufffdF\ufffdb\ufffdN" + camera);
				// May throw IOException, which the catch below turns into a false camera flag on
				// both sides.
				camera.setPreviewDisplay(holder);
			    
			    ndkCameraFlagSet(true);
			    camera_flag = true;
			    Log.d(LOGTAG,"camera_flag TRUE");
			}
			else {
		        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		        ndkCameraFlagSet(false);
		        camera_flag = false;
			}
		    
		} catch (IOException e) {
		    Log.d(LOGTAG,"camera_flag FALSE");
		    ndkCameraFlagSet(false);
		    camera_flag = false;
		}
		Log.d(LOGTAG, "Camera:	surfaceCreated");
	}
	//------------------------------------------------
	//	サーフェスビューのサイズ・フォーマットの変更があったとき
	//------------------------------------------------
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d(LOGTAG,"surfaceChanged_Start");
	    // The preview is stopped before orientation and parameters change and restarts at the end
	    // only when camera_seq is CAMERA_START.
	    stop();
	    
		// Reopens the camera if it was released, using the same attach steps and flag updates as
		// surfaceCreated.
		if (null == camera) {
			camera = Camera.open();
			
		    try {
		        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); 
		    	camera.setPreviewDisplay(holder);
			    ndkCameraFlagSet(true);
			    camera_flag = true;
			    Log.d(LOGTAG,"camera_flag TRUE");
		    } catch (IOException e) {
		    	Log.d(LOGTAG,"camera_flag FALSE");
			    ndkCameraFlagSet(false);
			    camera_flag = false;
		    }
		}
		
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
		
		int rotation = CatMain.myDog.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_0: degrees = 0; break;
			case Surface.ROTATION_90: degrees = 90; break;
			case Surface.ROTATION_180: degrees = 180; break;
			case Surface.ROTATION_270: degrees = 270; break;
		}
	
		Log.d(LOGTAG, "camera degree:" + String.valueOf(degrees));
		if (degrees == 270) {
			camera.setDisplayOrientation(180);
			ndkReverseRotFlag(true);
		}
		else {
			int result;
			result = (info.orientation - degrees + 360) % 360;
			camera.setDisplayOrientation(result);
			Log.d("Camera", "camera degree:" + String.valueOf(result));
			
			ndkReverseRotFlag(result == 180);
		}

		Camera.Parameters params = camera.getParameters();
		
		Log.d(LOGTAG,"Camera.Parameters params");
		
        List<Camera.Size> tmpList = params.getSupportedPictureSizes();
        // The search starts from the current picture size, so that size is kept when no listed
        // size is larger; from 1600×1200 with 2048×1152 and 2048×1536 listed, 2048×1536 is chosen.
        Camera.Size tmpsize = params.getPictureSize();
        
        Log.d(LOGTAG,"param default size:"+ tmpsize.width +" height:"+ tmpsize.height);
        // A size replaces the current choice when it is wider, or as wide and taller, so the
        // widest size wins whatever the list order, and the tallest of those.
        for(int i=0;i<tmpList.size();i++){
            if(tmpsize.width < tmpList.get(i).width){
                tmpsize = tmpList.get(i);
            }else if(tmpsize.width == tmpList.get(i).width && tmpsize.height < tmpList.get(i).height){
                tmpsize = tmpList.get(i);
            }
        }
        
        Log.d(LOGTAG,"param max size:" + tmpsize.width +" height:"+ tmpsize.height);

        params.setPictureSize(tmpsize.width,tmpsize.height);	

        Log.d(LOGTAG,"camera.setParameters");
        camera.setParameters(params);
        
		Log.d(LOGTAG,"camera_seq == CAMERA_START");
        if(camera_seq == CAMERA_START){
        	start();
        	Log.d(LOGTAG,"start");
        }
	    
		Log.d(LOGTAG,"surfaceChanged_End");
	}
	//------------------------------------------------
	//	カメラ解放
	//------------------------------------------------
	public synchronized void releaseCamera(){
		Log.d(LOGTAG,"releaseCamera");
		if (camera != null) {
			Log.d(LOGTAG,"camera != null");
		    stop();
			camera.release();
			camera = null;
			Log.d(LOGTAG,"camera = null");
		}
	}
	//------------------------------------------------
	//	サーフェスビューが破棄されるとき
	//------------------------------------------------
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(LOGTAG, "Camera:	surfaceDestroyed");
		
		releaseCamera();
	}
	//------------------------------------------------
	//	カメラフラグ取得
	//------------------------------------------------
	public boolean CameraFlag_Get() {	
		return camera_flag;
	}
	//------------------------------------------------
	//	Optimize the Camera Preview Size
	//------------------------------------------------
	private Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
	    // The first pass keeps sizes within 0.05 of the target width-to-height ratio and picks the
	    // one whose height is closest to h. For w=1920 and h=1080, 1280×720 is kept and 640×480 is
	    // skipped. If no size fits the ratio, the second pass ignores it.
	    final double ASPECT_TOLERANCE = 0.05;
	    double targetRatio = (double) w / h;
	    if (sizes == null) return null;

	    Size optimalSize = null;
	    double minDiff = Double.MAX_VALUE;

	    int targetHeight = h;

	    // Try to find an size match aspect ratio and size
	    for (Size size : sizes) {
	        double ratio = (double) size.getWidth() / size.getHeight();
	        if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
	        if (Math.abs(size.getHeight() - targetHeight) < minDiff) {
	            optimalSize = size;
	            minDiff = Math.abs(size.getHeight() - targetHeight);
	        }
	    }

	    // Cannot find the one match the aspect ratio, ignore the requirement
	    if (optimalSize == null) {
	        minDiff = Double.MAX_VALUE;
	        for (Size size : sizes) {
	            if (Math.abs(size.getHeight() - targetHeight) < minDiff) {
	                optimalSize = size;
	                minDiff = Math.abs(size.getHeight() - targetHeight);
	            }
	        }
	    }
	    return optimalSize;
	}
	//------------------------------------------------
	//	ネイティブ関数
	//------------------------------------------------
	public native void ndkPhotoSettingPhoto();
	public native void ndkTex2DLoaderInit2();
	public native void ndkTex2DLoader2(int width, int height, int[] pixels);
	public native void ndkCameraFlagSet(boolean flag);
	public native void ndkReverseRotFlag(boolean flag);
	public native void ndkLoadFlag(boolean flag);
	public native void ndkLoadCount(int count);
	
	// 写真撮影時に呼び出し
	public void onPictureTaken(byte[] data, Camera arg1) {
		Log.d(LOGTAG, "Camera:onPictureTaken");
			
        try {
    		BitmapFactory.Options options;
    		options = new BitmapFactory.Options();
    		options.inJustDecodeBounds = true;
    		options.inJustDecodeBounds = false;
    		options.inSampleSize = 3;

    		Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        
    		int width = image.getWidth();
    		int height = image.getHeight();
    		boolean isHighPicture = false;
	        // Decoded images wider than 500 pixels double the target size to 960×640; otherwise
	        // the target is 480×320.
	        if (width > 500) {
	        	isHighPicture = true;
	        }
	        
    		Log.d(LOGTAG, "Camera:" + width + height);
        
    		int newWidth = 480;
    		int newHeight = 320;
	        if (isHighPicture) {
	        	newWidth = newWidth * 2;
	        	newHeight = newHeight * 2;
	        }
	        
    		// set resize rate of bitmap
    		float scaleWidth = ((float) newWidth) / width;
    		// The two axes are scaled separately, so the aspect ratio is not kept; a 1632×1224
    		// decode scales by 0.588 and 0.523 and is stretched to 960×640.
    		float scaleHeight = ((float) newHeight) / height;
	        Log.d(LOGTAG, "Camera:" + scaleWidth +scaleHeight);

    		Matrix matrix = new Matrix();
    		matrix.postScale(scaleWidth, scaleHeight);
    		
    		Log.d(LOGTAG, "Camera: matrix.postRotate(90);");
    		
    		Camera.CameraInfo info = new Camera.CameraInfo();
    		Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
    		
    		int rotation = CatMain.myDog.getWindowManager().getDefaultDisplay().getRotation();
    		int degrees = 0;
    		switch (rotation) {
			 	case Surface.ROTATION_0: degrees = 0; break;
			 	case Surface.ROTATION_90: degrees = 90; break;
			 	case Surface.ROTATION_180: degrees = 180; break;
			 	case Surface.ROTATION_270: degrees = 270; break;
    		}

    		// Uses the same orientation rule as the preview, so the stored pixels are flipped
    		// exactly when the preview was.
    		if (degrees == 270) {
    			matrix.postRotate(180);
    		}
    		else {
    			int result;
    			result = (info.orientation - degrees + 360) % 360;

    			if (result == 180) {
    				matrix.postRotate(180);
    			}
    		}
    		
    		// create resize bitmap
    		Bitmap resizedBitmap = Bitmap.createBitmap(image, 0, 0,
    				width, height, matrix, true);
        
    		// The size is read again from the result because createBitmap rounds the scaled size
    		// to whole pixels.
    		width = resizedBitmap.getWidth();
    		height = resizedBitmap.getHeight();

    		Log.d(LOGTAG, "Camera:" + width + height);
        	
	        if (isHighPicture) {
	        	pixels2D = new int[1048576];
	        }
	        else {
	        	pixels2D = new int[262144];
	        }
	                
    		// Rows are packed with a stride equal to the width, starting at index 0, so native
    		// code reads width×height entries from the front of the array.
    		resizedBitmap.getPixels(pixels2D ,0, width, 0, 0, width, height);
        
    		Log.d(LOGTAG, "Camera: Tex2DLoader Start");

    		// The loader is initialised before the pixels are passed on each capture.
    		ndkTex2DLoaderInit2();
    		Log.d(LOGTAG, "Camera: ndkTex2DLoaderInit2");
    		ndkTex2DLoader2(width, height, pixels2D);
    		Log.d(LOGTAG, "Camera: Tex2DLoader End");
        
    		Log.d(LOGTAG, "Camera: " + width + " / " + height);

        } catch (Exception e) {
        	// Any exception, such as decodeByteArray returning null for undecodable data, is
        	// logged here, and the finalization below still runs.
        	Log.d("testpas", "Camera: Error");
        }
        
        // camera finalize
        if(arg1!=null){
        	// Stops the preview, which stays stopped until start() is called or surfaceChanged
        	// runs with camera_seq at CAMERA_START.
        	stop();
        	ndkPhotoSettingPhoto();
        	ndkLoadFlag(false);
        	ndkLoadCount(5);
        	
        	// Set last, after the native calls, so the static flag is raised only once the photo
        	// has been handed over.
        	GTRenderer.pictEnd = true;
        }
        Log.d(LOGTAG, "Camera:onPictureTaken_end");
	}
	//------------------------------------------------
	//	カメラ スタート
	//------------------------------------------------
    public void start() {
    	Log.d(LOGTAG,"start");
      	// Does nothing when the camera has been released.
      	if(camera!=null){camera.startPreview();}
    }
	//------------------------------------------------
	//	カメラ ストップ
	//------------------------------------------------
    public void stop() {
    	Log.d(LOGTAG,"stop");
      	
    	if(camera!=null)
    	{
        	Log.d(LOGTAG,"camera != null");
    		camera.stopPreview();
    	}else{
    		Log.d(LOGTAG,"camera == null");
    	}
    }
	//------------------------------------------------
	//	カメラ 撮影
	//------------------------------------------------
	public void pict() {
    	Log.d(LOGTAG,"pict");
        // The camera must be open and previewing; only the JPEG callback is supplied, so
        // onPictureTaken gets the compressed image.
        camera.takePicture(null, null, this);
	}
	//------------------------------------------------
	//	カメラ シーケンス設定
	//------------------------------------------------
	public void seq_set(int seq) {
		Log.d(LOGTAG,"seq_set");
		// Does not start or stop anything by itself; surfaceChanged reads it later.
		camera_seq  = seq;
	}
}
