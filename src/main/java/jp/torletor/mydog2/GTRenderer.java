/*
 * Drives a GLSurfaceView frame loop whose game logic runs in native code, and turns that code's
 * requests into Android-side actions. On the first frame onDrawFrame runs native init. On every
 * frame main runs the native step, decodes the native request bitmask in JNIFlag, advances the
 * camera state machine, ticks the music and sound players and updates ads; queued Google Play
 * requests are then dispatched and the thread sleeps to hold a fixed frame period. Most requests
 * reach the activity through static CatMain fields or through Messages carrying one int in a
 * Bundle posted to its handlers. JNIFlag, CameraMain and onSurfaceChanged share the camera fields
 * m_CameraSeq, m_CameraDispChange and m_CameraChange.
 */
package jp.torletor.mydog2;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import camera.CameraPreview;
import fps.Fps;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GTRenderer implements GLSurfaceView.Renderer {

	//カメラモード
	public final int GT_CAMERA_START		= 0;
	public final int GT_CAMERA_END			= GT_CAMERA_START + 10;
	public final int GT_CAMERA_PICT			= GT_CAMERA_START + 20;
	public final int GT_CAMERA_NUM			= -1;
	
	private static final int PNG_2D_NUM = 266;
	/**
	 * Alternates between 1 and 2 in adChange, once per completed banner refresh interval.
	 */
	public static int refreshAdFlg = 1;
	/**
	 * isRefreshAd picks which interval comes next. refreshInterval counts adChange calls while ads
	 * are on. refreshIntervalMax starts at 0, so the first counted call already triggers a
	 * refresh.
	 */
	private int isRefreshAd = 0;
	private int refreshInterval;
	private int refreshIntervalMax;

	/**
	 * Every drawn frame sets this back to true, so the rebuild in onSurfaceChanged runs only if
	 * the flag was cleared after the last frame.
	 */
	public static boolean surfaceChanged = true;
	//写真処理終了
	public static boolean pictEnd = false;
	
	final int TEXTURE_SIZE_X_MAX = 1024;
	final int TEXTURE_SIZE_Y_MAX = 1024;
	
	/**
	 * Indexed by requestPurchase, so valid purchase ids are 0 to 2.
	 */
	public static String[] requestId = {
		"jp.torletor.dog3.jewel00",
		"jp.torletor.dog3.coin00",
		"jp.torletor.dog3.upgrade",
	};
	
	public static String dogNameBuf = "";


	int adHiddenFlg = 0;
	
	/**
	 * False until the first onDrawFrame has run ndkInit; onSurfaceCreated uses it to tell a
	 * re-created surface from the first one.
	 */
	private boolean m_initflag = false;
	
	/**
	 * Starts at -1, which equals GT_CAMERA_NUM, so CameraMain begins in its idle state.
	 */
	private int m_CameraSeq = -1;
	/**
	 * m_CameraDispChange lets the current camera state act once. m_CameraChange blocks size
	 * updates in onSurfaceChanged until CameraMain has acted.
	 */
	private boolean m_CameraDispChange = false;
	private boolean m_CameraChange = false;

	protected boolean m_isFrameSkip = true;
	protected boolean m_FrameSkipEnable = false;

	private long m_sleepTime = 0;
	private long m_frameTime;

	private SoundPlayer m_sound;
	private BgmPlayer m_bgm;

	/**
	 * CatMain.myDog must already be set, because both players are built from its application
	 * context.
	 */
	public GTRenderer()
	{
		Fps.GetInstance().SetTargetFps(30.0f);
		// Target seconds per frame, converted to whole milliseconds.
		m_frameTime = (long)(Fps.GetInstance().GetTargetSpf()*1000);
		ndkLoadFlag(false);


		m_sound = new SoundPlayer(CatMain.myDog.getApplicationContextMyDog());

		m_bgm = new BgmPlayer(CatMain.myDog.getApplicationContextMyDog());

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.d("testpas", "GTRenderer : onSurfaceCreated" );

		m_FrameSkipEnable = false;
		
		// Resets the native clock before any drawing on the new surface.
		ndkTimerSet( System.currentTimeMillis() );

        // Only a surface created after the first init gets ndkBlend; for the first surface,
        // onDrawFrame does the full init instead.
        if(m_initflag)
        {
        ndkBlend();
        }

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		Log.d("testpas", "GTRenderer : onSurfaceChanged" );

		m_FrameSkipEnable = false;

		gl.glViewport(0, 0, w, h);

        // While a camera transition is pending, skip the native size update and rebuild;
        // CameraMain clears m_CameraChange once it has acted.
        if( ! m_CameraChange )
        {
			ndkScreenSizeUpdate( w, h );
            
        	if( ! surfaceChanged ){
				// Rebuild order: 2D textures, models, dog parameters, dog texture, then resume
				// init after it is told the flag.
				ndkTex2DRebuild();
				ndkModelRebuild();
				ndkCheckDogParam();

				ndkDogTextureRebuild();
		    	ndkSetResumeInit(surfaceChanged);
				ndkResumeInit();
		    	Log.d("testpas", "GTRenderer : surfaceChanged" );
        	}
        }
        
        // Set on every surface change, so a pending camera state in CameraMain acts on the next
        // frame.
        m_CameraDispChange = true;

        Log.d("testpas", "GTRenderer : onSurfaceChanged_End" );
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Native init and the first dog-parameter check run on the GL thread, once, before the
		// first frame step.
		if( ! m_initflag )
		{
			ndkInit();

			ndkCheckDogParam();
			
			m_initflag = true;
		}
		
		Fps.GetInstance().CalcFps();


		main( true );
		
		surfaceChanged = true;
		ndkSetResumeInit(surfaceChanged);
		
		//Admob広告画面が再開されたか判定する
		if (!CatMain.mIsInterstitial){
			CatMain.mIsInterstitialView = false;
		}

		GooglePlayManagerMain();
		
		
		CatMain.syncEnd = System.currentTimeMillis();
		// Wait is the period left after this frame's work; for example, if work took 10 ms less
		// than SYNC_WAIT, the thread sleeps 10 ms.
		CatMain.syncWait = CatMain.SYNC_WAIT - (CatMain.syncEnd - CatMain.syncStart);
		
		// Negative when the frame overran, so there is no sleep and the wait is recorded as 0.
		if ( CatMain.syncWait < 0 ) {
			CatMain.syncWait = 0;
		}
		else{
		    try {
		    	Thread.sleep(CatMain.syncWait);
		    } catch (Exception e) {};
		}
		
		// The next period starts at the planned wake time, not the real one, so any oversleep
		// counts toward the next frame and shortens its wait.
		CatMain.syncStart = CatMain.syncEnd + CatMain.syncWait;
	}

	//広告表示ハンドラー
    public void SetAdmob(boolean flag)
    {
    	//有料バージョンの場合はバナー広告を出さない
    	if( CatMain.m_Free )
		{
    		// Posts number 1 (show banner) only when m_Free and flag are both true; every other
    		// case posts 0.
    		if( flag )
			{
				//バナー広告を出す
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("number", 1);
				msg.setData(bundle);
				CatMain.AdHandler.sendMessage(msg);
			}
			else
			{
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("number", 0);
				msg.setData(bundle);
				CatMain.AdHandler.sendMessage(msg);
			}
		}
		else
		{
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("number", 0);
			msg.setData(bundle);
			CatMain.AdHandler.sendMessage(msg);
		}
	}
	
	public void JNIFlag()
	{
		// Each bit of the native request word is tested separately, so all requests set in one
		// word are handled in the same call.
		int data = ndkFlagGet();
		
		int CameraStart = data & (1 << 0);
		int CameraEnd = data & (1 << 1);
		int CameraPic = data & (1 << 2);
		int MarketView = data & (1 << 3);
		int MarketSelView = data & (1 << 4);
		int i = data & (1 << 5);
		int MoreGames = data & (1 << 6);
		int GtAd = data & (1 << 7);
		int BassAd = data & (1 << 8);
		int MyDogAd = data & (1 << 9);
		int Interstitial = data & (1 << 10);
		int MyStyleAd = data & (1 << 11);
		int CatAd = data & (1 << 12);
		int FlyAd = data & (1 << 13);
		int Gt2Ad = data & (1 << 14);
		int Bass2Ad = data & (1 << 15);
		int GolfAd = data & (1 << 16);
		int BowlingAd = data & (1 << 17);
		int DartsAd = data & (1 << 18);
		int LoadInterstitial = data & (1 << 19);
		int BeachFlagAd = data & (1 << 20);
		int ArcheryAd = data & (1 << 21);
		int NinjaAd = data & (1 << 22);
		int Policy = data & (1 << 23);
		
		// If several camera bits are set together, later blocks overwrite m_CameraSeq, so picture
		// beats end and end beats start. For example, data 0b011 leaves GT_CAMERA_END, but start's
		// SetAdmob(false) has already been posted.
		if( CameraStart != 0 )
		{
			Log.d("testpas", "JNIFlag CameraStart");

			SetAdmob(false);
			m_CameraDispChange = true;
			m_CameraChange = true;
			
			m_CameraSeq = GT_CAMERA_START;
		}
		if( CameraEnd != 0 )
		{
			Log.d("testpas", "JNIFlag CameraEnd");

			m_CameraDispChange = true;
			m_CameraChange = true;
			m_CameraSeq = GT_CAMERA_END;
		}
		if( CameraPic != 0 )
		{
			Log.d("testpas", "JNIFlag CameraPic");

			// Before a picture, the native loader gets a count of 10 and is switched on.
			ndkLoadCount( 10 );
			ndkLoadFlag( true );

			m_CameraDispChange = true;
			m_CameraChange = true;
			m_CameraSeq = GT_CAMERA_PICT;
		}
		
		if( MarketView != 0 )
		{
			CatMain.MarketView();
		}
		if( MarketSelView != 0 )
		{
			CatMain.MarketSelHandler.sendEmptyMessage(0);
		}

		if( MoreGames != 0 )
		{
			CatMain.myDog.MoreGamesView();
		}
		
		if( GtAd != 0 )
		{
			CatMain.GtAdView();
		}
		if( Gt2Ad != 0 )
		{
			CatMain.Gt2AdView();
		}
		if( BassAd != 0 )
		{
			CatMain.BassAdView();
		}
		if( Bass2Ad != 0 )
		{
			CatMain.Bass2AdView();
		}
		if( FlyAd != 0 )
		{
			CatMain.FlyAdView();
		}
		if( MyDogAd != 0 )
		{
			CatMain.MyDogAdView();
		}
		if( MyStyleAd != 0 )
		{
			CatMain.MyStyleAdView();
		}
		if( CatAd != 0 )
		{
			CatMain.CatAdView();
		}
		if( GolfAd != 0 )
		{
			CatMain.GolfAdView();
		}
		if( BowlingAd != 0 )
		{
			CatMain.BowlingAdView();
		}
		if( DartsAd != 0 )
		{
			CatMain.DartsAdView();
		}
		if( BeachFlagAd != 0 )
		{
			CatMain.BeachFlagAdView();
		}
		if( ArcheryAd != 0 )
		{
			CatMain.ArcheryAdView();
		}
		if( NinjaAd != 0 )
		{
			CatMain.NinjaAdView();
		}
		if( Policy != 0 )
		{
			CatMain.myDog.DisplayPolicy();
		}
	
		// Interstitial posts 1 and LoadInterstitial posts 2 under the interstitial key; both can
		// go out in one call.
		if( Interstitial != 0 )
		{
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("interstitial", 1);
			msg.setData(bundle);
			CatMain.AdHandler.sendMessage(msg);
			
		}
		if( LoadInterstitial != 0 )
		{
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("interstitial", 2);
			msg.setData(bundle);
			CatMain.AdHandler.sendMessage(msg);

		}
	}
	
    public void CameraMain()
    {
		// Each active state acts only while m_CameraDispChange is set. It then returns to
		// GT_CAMERA_NUM and clears m_CameraChange, which lets onSurfaceChanged resume size
		// updates.
		switch( m_CameraSeq )
		{
			case GT_CAMERA_NUM:
				if( pictEnd )
				{
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putInt("camera", 1);
					msg.setData(bundle);
					CatMain.cameraHandler.sendMessage(msg);
					
					CatMain.myDog.cameraadded = false;

					pictEnd = false;
				}
				
				break;

			case GT_CAMERA_START:
				if( m_CameraDispChange )
				{
					// cameraadded ensures the add-camera message (0) is posted only once until a
					// removal message clears it.
					if( ! CatMain.myDog.cameraadded )
					{
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putInt("camera", 0);
						msg.setData(bundle);
						CatMain.cameraHandler.sendMessage(msg);
						
						CatMain.myDog.cameraadded = true;
					}
					
					Log.d("testpas", "CameraMain GT_CAMERA_START");

					// The preview is started before its sequence is set to CAMERA_START.
					CatMain.m_cameraPreview.start();
					CatMain.m_cameraPreview.seq_set(CameraPreview.CAMERA_START);
					
					m_CameraDispChange = false;
					
					m_CameraChange = false;
			    	m_CameraSeq = GT_CAMERA_NUM;
				}

				break;

			case GT_CAMERA_END:
				if( m_CameraDispChange )
				{
					Log.d("testpas", "CameraMain GT_CAMERA_END");

					SetAdmob(true);					
					
					// Ending restores the banner, stops the preview and posts camera 1 at once to
					// remove the camera view.
					CatMain.m_cameraPreview.stop();
					CatMain.m_cameraPreview.seq_set(CameraPreview.CAMERA_STOP);

					m_CameraDispChange = false;
					
					m_CameraChange = false;
			    	m_CameraSeq = GT_CAMERA_NUM;
					
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putInt("camera", 1);
					msg.setData(bundle);
					CatMain.cameraHandler.sendMessage(msg);
					
					CatMain.myDog.cameraadded = false;

				}

				break;

			case GT_CAMERA_PICT:
				if( m_CameraDispChange )
				{
					Log.d("testpas", "CameraMain GT_CAMERA_PICT");

					// Unlike GT_CAMERA_END, this state posts no camera 1 here and turns native
					// rotation off; removal comes later from the idle state once pictEnd is set.
					SetAdmob(true);
                    CatMain.m_cameraPreview.pict();
                    
					CatMain.m_cameraPreview.seq_set(CameraPreview.CAMERA_STOP);
					m_CameraDispChange = false;
					
					ndkRotateFlag(false);
					
					m_CameraChange = false;
			    	m_CameraSeq = GT_CAMERA_NUM;
				}
				break;
				
			default:
				break;
		}
    }
    
    
    //JNI呼び出し関数
	public native int ndkFlagGet();
	public native int ndkGetAdHiddenFlg();
	public native void ndkLoadFlag( boolean flag );
	public native void ndkLoadCount( int count );
	public native void ndkSetDogModelLoadEnd();
	public native void ndkSetAttachModelLoadEnd();
    public native void ndkScreenSizeUpdate( int x, int y );
	public native void ndkCheckDogParam();
	public native void ndkDogFlagSet( int flag );
	public native int ndkDogFlagGet();
	public native void ndkAttachFlagSet( int flag );
	public native int ndkAttachFlagGet();
    public native void ndkInit();
    public native void ndkMain( boolean fs );
	public native void ndkResumeInit();
	public native void ndkSetResumeInit( boolean flag );
    public native void ndkTex2DRebuild();
	public native void ndkModelRebuild();
    public native void ndkDogTextureRebuild();
	public native void ndkBlend();
	public native void ndkRotateFlag( boolean flag );
	
	
	//犬モデル読込　分岐関数
    public void changeDog()
    {
		Log.d("DOG", "====dog_load_now====");

	// Dog types 0 to 8 map to model 5 + 7 × type; for example, type 3 reads model 26. The stride
	// of 7 leaves room for the six attachments, 27 to 32, that attachLoad reads. Any other type
	// reads no model but still reports load end below.
	int dogNum = ndkGetNowDogType();
	Log.d("testpas", "ReadModelAFD dogNum:" + dogNum);
	switch (dogNum) {
		case 0:
			CatMain.myDog.ReadModelAFD(5);
			break;
		case 1:
			CatMain.myDog.ReadModelAFD(12);
			break;
		case 2:
			CatMain.myDog.ReadModelAFD(19);
			break;
		case 3:
			CatMain.myDog.ReadModelAFD(26);
			break;
		case 4:
			CatMain.myDog.ReadModelAFD(33);
			break;
		case 5:
			CatMain.myDog.ReadModelAFD(40);
			break;
		case 6:
			CatMain.myDog.ReadModelAFD(47);
			break;
		case 7:
			CatMain.myDog.ReadModelAFD(54);
			break;
		case 8:
			CatMain.myDog.ReadModelAFD(61);
			break;
		default:
			break;
		}

		// Attachments and motion follow the model; only then is the dog flag reset to -1 and load
		// end reported to native code.
		changeAttach();
		changeMotion();

        	ndkDogFlagSet(-1);
        	ndkSetDogModelLoadEnd();

		Log.d("DOG", "====dog_load_end====");
    }


    public void changeAttach()
    {
		int dogNum = ndkGetNowDogType();
		// Same base mapping as changeDog; for example, type 8 gives base 61, so attachments 62 to
		// 67 are read.
		switch (dogNum) {
			case 0:
				attachLoad(5);
				break;
			case 1:
				attachLoad(12);
				break;
			case 2:
				attachLoad(19);
				break;
			case 3:
				attachLoad(26);
				break;
			case 4:
				attachLoad(33);
				break;
			case 5:
				attachLoad(40);
				break;
			case 6:
				attachLoad(47);
				break;
			case 7:
				attachLoad(54);
				break;
			case 8:
				attachLoad(61);
				break;
			default:
				break;
		}
    }



    //犬モデルの次に並ぶ6個のアタッチモデルを読込
    private void attachLoad(int address)
    {
	  // Reads address+1 through address+6, the six slots right after the dog model.
	  for(int attachNum = 0;attachNum<6;attachNum++){
	  	Log.d("DOG", "====Attach_load_now====");

		CatMain.myDog.ReadModelAFD(address + attachNum + 1 );

	  	Log.d("DOG", "====Attach_load_end====");
	  }
    }

    public void changeMotion()
    {
	int motion = 0;
	int dogNum = ndkGetNowDogType();
	switch (dogNum) {
		case 1:
		case 3:
		case 5:
		case 6:
			motion = 4;
			break;
		case 2:
		case 4:
			motion = 8;
			break;
		case 8:
			motion = 12;
			break;
		default:
			break;
		}

	   int motionNo = motion + 1;
	   Log.d("DOG", "====dog_motion_now====");
	   CatMain.ndkMotionSet(1);
	   Log.d("DOG", "====dog_motion_end====");
    }

    public void loadRoomResource()
    {
        CatMain.myDog.ReadModelAFD(4);
    }

    public void load2dResourceNDK( int num )
    {
        CatMain.myDog.load2dResource( num );
    }

	public void load3dModelResourceNDK( int num )
	{
		CatMain.myDog.ReadModelAFD( num );
	}

    public void loadMotionResourceNDK( int num )
    {
	int motion = 0;

	switch (num){
        case 2:
        case 4:
        case 6:
	case 7:
	motion = 5;
   	break;
        case 3:
        case 5:
	motion = 10;
	break;
        case 9:
	motion = 14;
	break;
		default:
				break;
	}
	   int motionNo = motion + 1;
	   Log.d("DOG", "====dog_motion_now====");
           CatMain.ndkMotionSet(1);
	   Log.d("DOG", "====dog_motion_end====");
    }

	public void main( boolean fs )
	{
		// The native clock and dog parameters are refreshed before the native step so that step
		// sees current values.
		ndkTimerSet(System.currentTimeMillis());

		ndkCheckDogParam();

		ndkMain( fs );

		// Flags are read after ndkMain, so requests raised during this native step are handled in
		// the same frame, and CameraMain then sees any camera state JNIFlag has just set.
		JNIFlag();

		CameraMain();

		m_bgm.main();
		
		m_sound.main();

        // Ads are updated last, after the camera has possibly hidden or restored the banner this
        // frame.
        adChange();

	}
	
	//文字テクスチャ読込
	static int[] pixels;
	public void Texture2DLoadFont(int texNum, String moji, int moji_size,int tex_width, int color, int count){
            
        	Log.d("testpas", "Texture2DLoadFont : [" + moji +"] " + moji_size + " / " + tex_width + " / " + color + " Start!!!" );

            // texNum is offset by PNG_2D_NUM; for example, 270 becomes font index 4 for
            // Font.getBitmap.
            int num = (texNum - PNG_2D_NUM);
            
                Font.setColor(color);
                Font.setSize(moji_size);

                Bitmap bitmap = Font.getBitmap(num, moji, tex_width, count);
           	
                // A null bitmap skips the upload and the end log.
                if( bitmap != null )
                {
        		int bmp_w = bitmap.getWidth();
        		int bmp_h = bitmap.getHeight();
        		
        		// The static buffer is sized to this bitmap on each call and set back to null
        		// after the upload.
        		pixels = new int[bmp_w*bmp_h];
        		
	              	// Rows are copied with stride bmp_w into one packed int array, which
	              	// ndkTex2DLoader receives together with the dimensions.
	              	bitmap.getPixels(pixels, 0, bmp_w, 0, 0, bmp_w, bmp_h);
        		Log.d("testpas", "java" + bmp_w +" / "+ bmp_h );
        		CatMain.ndkTex2DLoader(texNum, bmp_w, bmp_h, pixels);
        		
        		if (bitmap != null){
        			//ビットマップまで解放
        			// Loops until recycle is seen to have taken, waiting 50 ms between tries.
        			while(true) {
        				bitmap.recycle();
        				if(bitmap.isRecycled()){
        					break;
        				}

		        		try {
		        			Thread.sleep(50);
		        		}catch (Exception e) {}
	        		}
        		}

	        	// A further 50 ms pause follows every successful upload, on the rendering thread.
	        	try {
		        	Thread.sleep(50);
	        	}catch (Exception e) {}
                
                	Log.d("testpas", "Texture2DLoadFont : [" + moji +"] " + moji_size + " / " + tex_width + " / " + color + " End!!!" );
                        pixels = null;
           	}
        }
    
	/**
	 * Posts edit 1 to editHandler to open text input and edit 0 to close it.
	 */
	public void setDogName( boolean flg ){
	        //EDITTEXT起動
	        if( flg )
	        {
	        	Message msg = new Message();
	        	Bundle bundle = new Bundle();
	        	bundle.putInt("edit", 1);
	        	msg.setData(bundle);
	        	CatMain.editHandler.sendMessage(msg);
	        }
	        else
	        {
		        	Message msg = new Message();
		        	Bundle bundle = new Bundle();
			        bundle.putInt("edit", 0);
			        msg.setData(bundle);
		        	CatMain.editHandler.sendMessage(msg);
	        }
	}

	/**
	 * id must be 0 to 2 to index requestId. Outside that range an ArrayIndexOutOfBoundsException
	 * is thrown, but only when mHelper is set, since otherwise nothing happens.
	 */
	public void requestPurchase( int id ){
		Log.d("testpas", "Store::Request_java" );

		if( CatMain.mHelper != null ){
			CatMain.StartPurchase( requestId[id] );
		}
    }
    
    public void setDogNameBuf( String str ){
	// dogNameBuf is static, so the stored name is shared by every renderer instance.
	dogNameBuf = str;
    }

	public void adChange() //広告の表示・非表示
    {
    	//課金ユーザーは広告をロードさせない
    	if( ! CatMain.ndkPurchasedUpdate() )
    	{
			// When ndkPurchasedUpdate returns false, ads are switched off every frame, and neither
			// the interstitial timer nor the refresh cycle runs.
			CatMain.adFlg = false;
    		SetAdmob(false);
    	}
    	else 
    	{
    		//タイマー終了でインタースティシャルをロードする
    		if (CatMain.AdInterstitialTimer > 0) {
				// Counts down once per frame and fires once; for example, timer 3 reaches 0 on the
				// third frame, posts interstitial 2 and then stays at 0.
				CatMain.AdInterstitialTimer--;
				if (CatMain.AdInterstitialTimer <= 0) {
					CatMain.AdInterstitialTimer = 0;

					//インタースティシャルをロードする
					Message msg = new Message();
			        Bundle bundle = new Bundle();
			        bundle.putInt("interstitial", 2);
			        msg.setData(bundle);
			        CatMain.AdHandler.sendMessage(msg);
				}
			}
    			
    		// Hidden flag 1 turns ads off and 2 turns them on; any other value keeps adFlg as it
    		// is. The native getter is called again when the first result is not 1.
    		if( ndkGetAdHiddenFlg() == 1 )
    		{
    			adHiddenFlg = 1;
    			CatMain.adFlg = false;
        		SetAdmob(false);
    		}
    		else if( ndkGetAdHiddenFlg() == 2 )
    		{
    			CatMain.adFlg = true;
    			SetAdmob(true);
    		}

			if( CatMain.adFlg )
			{
				// With max 0 the first frame switches isRefreshAd to 1 and max to 2700. After 2701
				// more frames it switches to refreshAdFlg 2 with max 900, then keeps alternating,
				// re-showing the banner each time.
				refreshInterval++;
				if( refreshInterval > refreshIntervalMax ){
					refreshInterval = 0;
					if( isRefreshAd == 1 )
					{
						isRefreshAd = 0;
						refreshAdFlg = 2;
						refreshIntervalMax = (15 * 60);
						//バナー広告を出す
						SetAdmob(true);
					}
					else
					{
						isRefreshAd = 1;
						refreshAdFlg = 1;
						refreshIntervalMax = (45 * 60);
						//バナー広告を出す
						SetAdmob(true);
					}
				}
			}
    	}
		
	}
	
	public void doneInput()
	{
		CatMain.myDog.doneInput();
	}

	public void PushQuitGame()
	{
		Log.d("testpas", "-----PushQuitGame");
		// The force-exit flag is set before finish, so it is already true while the activity shuts
		// down.
		CatMain.m_isForceExit = true;
		CatMain.myDog.finish();
	}
	
	public void ClosePushBackView()
	{
		Log.d("testpas", "-----ClosePushBackView");
		// Back-key handling is turned off when the back view closes and turned on by
		// DisplayRectangle.
		CatMain.myDog.SetPushBackKey( false );
	}
	
	public void DisplayRectangle()
	{
		CatMain.myDog.SetPushBackKey( true );
	}

    public void ChangeAdPositionTop()			//広告場所変更（上)
	{
		// The three position setters cover three of the four flag combinations; top is the only
		// one with mAdPositionBottom false.
		CatMain.mAdPositionBottom = false;
		CatMain.mAdPositionRight = true;
	}
	public void ChangeAdPositionBottomRight()	//広告場所変更（右)
	{
		CatMain.mAdPositionBottom = true;
		CatMain.mAdPositionRight = true;
	}
	public void ChangeAdPositionBottomLeft()	//広告場所変更（左)
	{
		CatMain.mAdPositionBottom = true;
		CatMain.mAdPositionRight = false;
	}
	
    public static native void ndkTimerSet( long time );
    public static native void ndkGardenTimerInit( long time );

	
    public static native int ndkGetNowDogType();
    
    public static native int ndkGetNowDogColor();
    
    public static native void ndkGooglePlayManagerSendDataArrayClear();
    public static native int ndkGooglePlayManagerGetSendDataArraySize();
    
    public static native int ndkGooglePlayManagerIsSendDataBeginLogin( int index );
    public static native int ndkGooglePlayManagerIsSendDataBeginLogout( int index );
    public static native int ndkGooglePlayManagerIsSendDataBeginAchievement( int index );
    public static native int ndkGooglePlayManagerIsSendDataBeginAllLeaderboard( int index );
    public static native int ndkGooglePlayManagerIsSendDataBeginLeaderboard( int index );
    public static native int ndkGooglePlayManagerIsSendDataReportAchievement( int index );
    public static native int ndkGooglePlayManagerIsSendDataIncrementAchievement( int index );
    public static native int ndkGooglePlayManagerIsSendDataReportScore( int index );
    
    public static native int ndkGooglePlayManagerGetSendDataID( int index );
    public static native int ndkGooglePlayManagerGetSendDataParam( int index );

    private void GooglePlayManagerMain()
    {
    	// Drains the native request queue. Each entry is tested in the listed order and only its
    	// first matching kind is sent. The queue is cleared once after all entries are handled,
    	// and an empty queue is left untouched.
    	int size = ndkGooglePlayManagerGetSendDataArraySize();
    	if( size > 0 )
    	{
    		int i = 0;
    		for( i = 0; i < size; i++ )
    		{
    			if( ndkGooglePlayManagerIsSendDataBeginLogin( i ) != 0 )
    			{
    				CatMain.beginLogin();
    			}
    			else
    			if( ndkGooglePlayManagerIsSendDataBeginLogout( i ) != 0 )
    			{
    				CatMain.beginLogout();
    			}
    			else
    			if(  ndkGooglePlayManagerIsSendDataBeginAchievement( i ) != 0 )
    			{
    				CatMain.beginAchievement();
    			}
    			else
    			if(  ndkGooglePlayManagerIsSendDataBeginAllLeaderboard( i ) != 0 )
    			{
					CatMain.beginAllLeaderboard();
    			}
    			else
    			if(  ndkGooglePlayManagerIsSendDataBeginLeaderboard( i ) != 0 )
    			{
    				// Leaderboard and report entries carry an id; increment and score entries also
    				// carry a param, passed as the amount or score.
    				int type = ndkGooglePlayManagerGetSendDataID( i );
    				CatMain.beginLeaderboard( type );
    			}
    			else
    			if(  ndkGooglePlayManagerIsSendDataReportAchievement( i ) != 0 )
    			{
    				int id = ndkGooglePlayManagerGetSendDataID( i );
    				CatMain.ReportAchievement( id );
    			}
    			else
    			if(  ndkGooglePlayManagerIsSendDataIncrementAchievement( i ) != 0 )
    			{
    				int id = ndkGooglePlayManagerGetSendDataID( i );
    				int score = ndkGooglePlayManagerGetSendDataParam( i );
    				CatMain.incrementAchievement( id, score );
    			}
    			else
    			if(  ndkGooglePlayManagerIsSendDataReportScore( i ) != 0 )
    			{
    				int id = ndkGooglePlayManagerGetSendDataID( i );
    				int score = ndkGooglePlayManagerGetSendDataParam( i );
    				CatMain.ReportScore( id, score );
    			}
    		}

	    	ndkGooglePlayManagerSendDataArrayClear();
    	}
    }

}
