/*
 * Stand-in for the ad service's banner and rectangle views: it loads no ad and shows a plain
 * placeholder of the ad's size in place of one.
 */
package ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends TextView {
	public static final int BANNER = 0;
	public static final int RECTANGLE = 1;

	public AdView(Context context, int size) {
		super(context);
		float dp = context.getResources().getDisplayMetrics().density;
		boolean banner = size == BANNER;
		setLayoutParams(new FrameLayout.LayoutParams((int) ((banner ? 320 : 300) * dp),
				(int) ((banner ? 50 : 250) * dp), Gravity.CENTER));
		setBackgroundColor(banner ? Color.rgb(40, 90, 160) : Color.rgb(150, 60, 40));
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setText("Ad");
	}

	public void loadAd() {
		Log.d("AdView", "loadAd");
	}
}
