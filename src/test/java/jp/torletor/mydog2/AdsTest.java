/*
 * Checks how the ad views follow the engine: banner visibility and placement, one banner load for
 * each refresh type, no banner once the upgrade is bought, the interstitial's load, show, close
 * and wait cycle, and the rectangle that comes with the quit view. Each test starts the app
 * through AppTest, sets fields or request bits on Engine, runs frames with Host.frames and reads
 * the views back out of CatMain's layout.
 */
package jp.torletor.mydog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import ads.AdView;
import engine.Engine;

public class AdsTest extends AppTest {
	/**
	 * Request bits passed to frame(): bit 10 asks to show an interstitial and bit 19 asks to load
	 * one.
	 */
	private static final int SHOW_INTERSTITIAL = 1 << 10, LOAD_INTERSTITIAL = 1 << 19;

	/** The banner, then the rectangle. */
	private static List<View> ads() {
		// Only AdView children are kept, so the GL view and the name field are skipped, and the
		// banner comes first because onCreate adds it first.
		ViewGroup layout = layout();
		List<View> ads = new ArrayList<>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof AdView) {
				ads.add(layout.getChildAt(i));
			}
		}
		return ads;
	}

	private static int bannerGravity() {
		return ((FrameLayout.LayoutParams) ads().get(0).getLayoutParams()).gravity;
	}

	@Test
	public void aFrameWithAdsAllowedShowsTheBannerWhereAskedAndTheHiddenFlagHidesIt() {
		start();
		Host.frames(1);
		assertEquals(View.GONE, ads().get(0).getVisibility());
		// adHiddenFlag 2 shows the banner and 1 hides it; the first placement is TOP | RIGHT, from
		// the default position flags.
		Engine.adHiddenFlag = 2;
		Host.frames(1);
		assertEquals(View.VISIBLE, ads().get(0).getVisibility());
		assertEquals(Gravity.TOP | Gravity.RIGHT, bannerGravity());

		renderer.ChangeAdPositionBottomLeft();
		Host.frames(1);
		assertEquals(Gravity.BOTTOM | Gravity.LEFT, bannerGravity());
		renderer.ChangeAdPositionBottomRight();
		Host.frames(1);
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, bannerGravity());

		Engine.adHiddenFlag = 1;
		Host.frames(1);
		assertEquals(View.GONE, ads().get(0).getVisibility());
	}

	@Test
	public void theBannerLoadsOnceForEachRefreshType() {
		start();
		// AppTest sets refreshAdFlg to 1 and CatMain's last-loaded value starts at 0, so three
		// shown frames log a single load.
		Engine.adHiddenFlag = 2;
		Host.frames(3);
		assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
		// adChange's next refresh switches the type.
		GTRenderer.refreshAdFlg = 2;
		Host.frames(2);
		assertEquals(2, ShadowLog.getLogsForTag("AdView").size());
	}

	@Test
	public void noBannerOnceTheEngineReportsTheUpgradeBought() {
		start();
		Engine.adHiddenFlag = 2;
		Host.frames(1);
		Engine.upgradeBought = true;
		Host.frames(1);
		assertEquals(View.GONE, ads().get(0).getVisibility());
		assertFalse(CatMain.adFlg);
	}

	@Test
	public void anInterstitialLoadsShowsAndOnceClosedLoadsAgainWhenTheTimerRunsOut() {
		start();
		// A show request before any load finds nothing loaded, and no dialog appears.
		frame(SHOW_INTERSTITIAL);
		assertEquals(null, ShadowDialog.getLatestDialog());
		frame(LOAD_INTERSTITIAL);
		frame(SHOW_INTERSTITIAL);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		assertTrue(CatMain.mIsInterstitial && CatMain.mIsInterstitialView);

		shown.dismiss();
		// Runs the posted close callback, which clears mIsInterstitial and sets the 60-frame wait.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(CatMain.mIsInterstitial);
		assertEquals(60, CatMain.AdInterstitialTimer);
		Host.frames(1);
		assertFalse(CatMain.mIsInterstitialView);

		// After 1 + 58 frames, the first show request still finds nothing loaded; the one after
		// shows a new ad.
		Host.frames(58);
		frame(SHOW_INTERSTITIAL);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		frame(SHOW_INTERSTITIAL);
		assertNotSame(shown, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theBackKeyOpensTheQuitViewWithTheRectangleAndQuittingFinishesTheScreen() {
		start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		CatMain.myDog.dispatchKeyEvent(back);
		// The first press reaches the engine once; after DisplayRectangle sets mPushBackKey, a
		// second press is swallowed and the count stays 1.
		assertEquals(1, Engine.count("ndkPushBackKey"));
		renderer.DisplayRectangle();
		assertTrue(CatMain.mPushBackKey);
		assertEquals(View.VISIBLE, ads().get(1).getVisibility());
		CatMain.myDog.dispatchKeyEvent(back);
		assertEquals(1, Engine.count("ndkPushBackKey"));

		renderer.ClosePushBackView();
		assertFalse(CatMain.mPushBackKey);
		assertEquals(View.GONE, ads().get(1).getVisibility());

		CatMain.myDog.dispatchKeyEvent(back);
		assertEquals(2, Engine.count("ndkPushBackKey"));
		// Quitting sets m_isForceExit and finishes the activity.
		renderer.PushQuitGame();
		assertTrue(CatMain.m_isForceExit);
		assertTrue(CatMain.myDog.isFinishing());
	}
}
