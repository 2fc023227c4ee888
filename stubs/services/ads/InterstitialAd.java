/*
 * Stand-in for the ad service's interstitial: loading marks it ready, showing puts a plain
 * full-screen placeholder up, and a tap or the back key closes it and tells the listener.
 */
package ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class InterstitialAd {
	private final Activity m_activity;
	private final Runnable m_onClosed;
	private boolean m_loaded = false;

	public InterstitialAd(Activity activity, Runnable onClosed) {
		m_activity = activity;
		m_onClosed = onClosed;
	}

	public void load() {
		m_loaded = true;
	}

	public boolean isLoaded() {
		return m_loaded;
	}

	public void show() {
		m_loaded = false;
		final Dialog dialog = new Dialog(m_activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView view = new TextView(m_activity);
		view.setBackgroundColor(Color.rgb(90, 40, 120));
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		view.setText("Ad");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				m_onClosed.run();
			}
		});
		dialog.show();
	}
}
