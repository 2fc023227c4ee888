/*
 * Checks the store and link requests the engine raises as flag bits: each bit opens its page with
 * a VIEW intent, one bit asks first in a dialog, and a missing handler does not stop the frame
 * loop. It also checks purchases through BillingHelper: an unpaid purchase tells the engine
 * nothing, and a paid one reports its item id with ndkPurchaseEnd.
 */
package jp.torletor.mydog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import billing.BillingHelper;
import engine.Engine;

public class StoreTest extends AppTest {
	private static final String SEARCH = "market://search?q=jp.torletor";

	/**
	 * Takes the next started activity's intent, or null if none was started since the last call.
	 */
	private static Intent opened() {
		return shadowOf(CatMain.myDog).getNextStartedActivity();
	}

	@Test
	public void eachFlagOpensItsPage() {
		start();
		// Each entry pairs a bit position with the page it must open; bit 3 becomes the flag value
		// 1 << 3 = 8.
		Object[][] pages = {
			{ 3, "market://details?id=jp.torletor.mydog2" }, { 6, SEARCH },
			{ 7, SEARCH + "%20Gt" }, { 8, SEARCH + "%20Bass" }, { 9, SEARCH + "%20MyDog" },
			{ 11, SEARCH + "%20MyStyle" }, { 12, SEARCH + "%20Cat" }, { 13, SEARCH + "%20Fly" },
			{ 14, SEARCH + "%20Gt2" }, { 15, SEARCH + "%20Bass2" }, { 16, SEARCH + "%20Golf" },
			{ 17, SEARCH + "%20Bowling" }, { 18, SEARCH + "%20Darts" }, { 20, SEARCH + "%20BeachFlag" },
			{ 21, SEARCH + "%20Archery" }, { 22, SEARCH + "%20Ninja" },
			{ 23, "https://example.com/privacy-policy" },
		};
		for (Object[] page : pages) {
			frame(1 << (Integer) page[0]);
			Intent intent = opened();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(page[1], intent.getDataString());
		}
	}

	@Test
	public void theStoreChoiceOpensThePageOnlyOnYes() {
		start();
		// Bit 4 shows a dialog, and the negative button opens nothing.
		frame(1 << 4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.frames(1);
		assertNull(opened());

		frame(1 << 4);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.frames(1);
		assertEquals("market://details?id=jp.torletor.mydog2", opened().getDataString());
	}

	@Test
	public void withNoAppForThePageTheGameGoesOn() {
		start();
		// Makes a start with no matching activity fail, as on a device with no store app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		frame(1 << 3);
		Host.frames(1);
		assertNull(opened());
		// Both frames after start ran, so the failed start did not stop the game loop.
		assertEquals(2, Engine.count("ndkMain"));
	}

	@Test
	public void purchasesEndUnpaidWithTheEngineToldNothingAndAPaidOneTellsTheItem() {
		start();
		// Every request id is tried with no payment made.
		for (int id = 0; id < GTRenderer.requestId.length; id++) {
			renderer.requestPurchase(id);
		}
		assertEquals(3, ShadowLog.getLogsForTag("BillingHelper").size());
		assertEquals(0, Engine.count("ndkPurchaseEnd"));

		// The next purchase is paid, and the engine gets its id 1 as the last recorded call.
		BillingHelper.payNext();
		renderer.requestPurchase(1);
		assertEquals(Arrays.asList("ndkPurchaseEnd 1"), Engine.calls.subList(Engine.calls.size() - 1, Engine.calls.size()));

		// Without a billing helper no purchase starts.
		CatMain.mHelper = null;
		renderer.requestPurchase(2);
		assertEquals(4, ShadowLog.getLogsForTag("BillingHelper").size());
	}
}
