package jp.torletor.mydog2;

import android.view.ViewGroup;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import engine.Engine;

/** Starts each test as a new process would: fresh static state, then the app from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ActivityController<CatMain> app;
	protected GTRenderer renderer;

	@Before
	public void newProcess() {
		Engine.reset();
		SplashActivity.isAct = false;
		GTRenderer.surfaceChanged = true;
		GTRenderer.pictEnd = false;
		GTRenderer.dogNameBuf = "";
		// This differs from CatMain's starting m_adRefresh of 0, so the first banner shown loads.
		GTRenderer.refreshAdFlg = 1;
		CatMain.m_MediaPlayer = null;
		CatMain.m_BgmPlayNo = -1;
		CatMain.adFlg = false;
		CatMain.AdInterstitialTimer = 0;
		CatMain.mIsInterstitial = false;
		CatMain.mIsInterstitialView = false;
		CatMain.mAdPositionBottom = false;
		CatMain.mAdPositionRight = true;
		CatMain.mPushBackKey = false;
		CatMain.m_isForceExit = false;
		Host.device();
	}

	/** CatMain's own layout, which holds the GL view, the ads, the name field and the photo preview. */
	protected static ViewGroup layout() {
		// The content frame's first child is the FrameLayout passed to setContentView.
		return (ViewGroup) ((ViewGroup) CatMain.myDog.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** One frame in which the engine raises the given request bits. */
	protected static void frame(int flags) {
		Engine.flags = flags;
		Host.frames(1);
	}

	/** Launches the app and gives the GL view its surface. */
	protected void start() {
		app = Host.launch();
		renderer = Host.renderer();
		// The surface comes after launch, so the renderer finds the activity already built.
		Host.surface();
	}
}
