/*
 * Shows a full-screen splash image while deciding whether app data must be set up, then opens
 * CatMain. onCreate reads a 4-byte marker file from private storage whose first byte is the
 * installed data version, and sets isData or isNewData from it. A Handler then runs splashHandler
 * repeatedly until its counter reaches 100. At that point, if data is missing, StorageManager
 * copies it (deleting old data first on a version change) and the marker is rewritten. The static
 * isAct flag makes any later restart or resume of this activity finish at once.
 */
package jp.torletor.mydog2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 起動時に表示するアクティビティ。
 * スプラッシュ画面の表示・非表示処理が主となる。
 *
 */
@SuppressWarnings("deprecation")
public class SplashActivity extends Activity {
	/** 最新のアセットデータのバージョン */
	private static final int ASSET_DATA_VERSION = 6;

	/** データ格納ディレクトリ名 */
	private static final String DATA_DIR_NAME = "data";

	/** データ展開済みかどうかを記録するファイル名 */
	private static final String IS_DATA_INSTALL = "isdata.bin";
	
	
	
	/** リソース用ストレージクラス */
	private StorageManager storageManager;

	/**
	 * Set to true just before CatMain is started; because it is static, any splash instance shown
	 * again after that closes in onRestart or onResume.
	 */
	public static boolean isAct=false;
	public static boolean isEndActivity=false;

	/** 表示するビュー */
	ImageView img = null;

	/** 最初の起動からどれくらい起動されているかを示す */
	int createTime = 0;

	/**
	 * isData means the marker holds the current version, so no copy is needed; isNewData means an
	 * older version is installed, so its data is deleted before copying.
	 */
	private boolean isData = false;
	private boolean isNewData = false;

	/** タイマー */
	Handler handler = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		byte[] isdata = new byte[4];

		InputStream in;

		// データが存在するかチェック
		try {
			in = openFileInput(IS_DATA_INSTALL);

			// Reads to end of file; only isdata[0], the stored version, is checked afterward.
			while (-1 != in.read(isdata)) {
			}
			// ASSET_DATA_VERSION is current, so no copy is needed; any other version from 1 upward
			// marks an old install to replace.
			if (isdata[0] == ASSET_DATA_VERSION) {
				isData = true;
			} else if (isdata[0] >= 1 && isdata[0] != ASSET_DATA_VERSION) {
				isNewData = true;
			}

			in.close();
		} catch (FileNotFoundException e) {
			// A missing marker means a first install: both flags stay false, so data is copied
			// without deleting anything.
			e.printStackTrace();
			isData = false;
		} catch (IOException e) {
			e.printStackTrace();
			isData = false;
		}

		String fileName = "/data/data/" + getPackageName();

		storageManager = new StorageManager(this, DATA_DIR_NAME);
		storageManager.setFileOutputPath(fileName);

		WindowManager windowManager = this.getWindowManager();
		Display disp = windowManager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();

		disp.getMetrics(dm);

		img = new ImageView(this);
		img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		img.setImageResource(R.drawable.default_);
		
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		this.setContentView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		handler = new Handler();

		createTime = 0;
		// Starts the polling loop; each run posts a new runnable 1 ms later until the count is
		// reached.
		handler.postDelayed(new splashHandler(), 1);
	}

	@Override
	public void onRestart(){
		super.onRestart();
		if(isAct) finish();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if(isAct) finish();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	class splashHandler implements Runnable {
		@Override
		public void run() {
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The first run sets 1, and the hundredth run reaches 100 and moves on.
			createTime++;

			// 経過時間100で次の画面へ
			if (createTime >= 100) {

				// データの配置が必要ならデータ展開
				if (!isData) {
					try {
						// アップデートなら
						if (isNewData) {
							storageManager.deleteData();
							
						}
						
						// データを設定
						storageManager.initData();
						
						// Only reached if initData succeeds; if it throws, the marker is not
						// written and the next launch copies the data again.
						isData = true;

						byte[] isdata = new byte[4];
						// Only byte 0 carries the version; the other three bytes stay zero.
						isdata[0] = ASSET_DATA_VERSION;
						// isdataファイルを保存
						try {
							OutputStream o = openFileOutput(IS_DATA_INSTALL, MODE_PRIVATE);
							o.write(isdata);
							o.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					} catch (Throwable e) {
						e.printStackTrace();
					}

				}

				// 次の画面へ
				isAct=true;
				Intent i = new Intent(getApplication(), CatMain.class);
				startActivity(i);
				isEndActivity=true;
				createTime = 0;

				finish();
			} else {
				// A new runnable is posted each tick, so the loop continues until the count is
				// reached.
				handler.postDelayed(new splashHandler(), 1);
			}
		}
	}
}
