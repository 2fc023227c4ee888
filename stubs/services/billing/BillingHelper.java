/*
 * Stand-in for the store's in-app billing: no store is asked, and every purchase ends unpaid.
 * Only a test's own call to payNext makes the next purchase go through.
 */
package billing;

import android.util.Log;

public class BillingHelper {
	public interface OnPurchaseFinishedListener {
		void onPurchaseFinished(String sku, boolean paid);
	}

	private static boolean s_payNext = false;

	public static void payNext() {
		s_payNext = true;
	}

	public void launchPurchaseFlow(String sku, OnPurchaseFinishedListener listener) {
		boolean paid = s_payNext;
		s_payNext = false;
		Log.d("BillingHelper", "purchase " + sku + (paid ? " paid" : " unpaid"));
		listener.onPurchaseFinished(sku, paid);
	}
}
