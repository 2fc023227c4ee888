/*
 * Hosts the game: a native engine draws through a GL surface view, and this activity supplies what
 * the engine asks for, which is textures, model files, sounds, music, ads, store pages, purchases,
 * the name field and game-service calls. Static fields publish the running instance, the sound
 * tables and the ad and back-key state, so other classes reach them through the class. View
 * changes asked for off the main thread go through Handlers built in onCreate, which run on the
 * main thread, or through runOnUiThread. onCreate must run before any static entry point, since it
 * assigns myDog, m_games, mHelper and every handler. onPause and onResume stop and restart the
 * sensor, GL view and sound pool together, and onDestroy releases the players and camera.
 */
package jp.torletor.mydog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import ads.AdView;
import ads.InterstitialAd;
import billing.BillingHelper;
import camera.CameraPreview;
import games.GamesClient;

/**
 * ゲームのメイン画面。
 * GLビューを持ち、エンジンから呼ばれる広告・ストア・カメラ・入力の処理を受け持つ。
 */
@SuppressWarnings("deprecation")
public class CatMain extends Activity {
	static {
		// The static initializer loads the library when the class loads, so the native methods at
		// the end of the class are bound before any of them can be called.
		System.loadLibrary("mydog2");
	}

	/**
	 * Set in onCreate; openPage, MarketView, StartPurchase and gamesId dereference it, so they
	 * need an activity that has already been created.
	 */
	public static CatMain myDog;
	public static Context m_context;

	/** 端末の言語が日本語ならtrue */
	public static boolean m_LocaleFlag = false;

	/** 1フレームの時間(ms)。30fps */
	public static final long SYNC_WAIT = 33;
	public static long syncStart = 0;
	public static long syncEnd = 0;
	public static long syncWait = 0;

	/** 効果音。R.rawの並び順(BGMとgtm_analyticsを除く) */
	private static final int[] SOUND_RES = {
		R.raw.cat00, R.raw.choice00s, R.raw.coin, R.raw.dog00s, R.raw.dog01s, R.raw.dog02s,
		R.raw.dog03s, R.raw.eat00s, R.raw.lvup, R.raw.scoreup, R.raw.splash, R.raw.water00s,
	};
	/**
	 * m_soundIds holds the pool's id for SOUND_RES at the same index, so engine sound number 2
	 * plays R.raw.coin; onCreate sets every m_streamIds entry to -1, which marks no tracked
	 * stream.
	 */
	public static SoundPool m_soundPool;
	public static int[] m_soundIds;
	public static int[] m_streamIds;

	public static MediaPlayer m_MediaPlayer;
	/**
	 * Starts at -1, before any track is chosen.
	 */
	public static int m_BgmPlayNo = -1;

	public static CameraPreview m_cameraPreview;
	public static Handler cameraHandler;
	public boolean cameraadded = false;

	/** 無料版 */
	public static boolean m_Free = true;
	public static Handler AdHandler;
	public static boolean adFlg = false;
	/** インタースティシャルを閉じてから次を読み込むまでのフレーム数 */
	private static final int AD_INTERSTITIAL_WAIT = 60;
	/**
	 * Set to AD_INTERSTITIAL_WAIT (60) by the interstitial's close callback.
	 */
	public static int AdInterstitialTimer = 0;
	/**
	 * mIsInterstitial is true from show until the close callback; mIsInterstitialView is set at
	 * the same time but is not cleared in this class.
	 */
	public static boolean mIsInterstitial = false;
	public static boolean mIsInterstitialView = false;
	/**
	 * showBanner reads these two; the defaults give Gravity.TOP | Gravity.RIGHT.
	 */
	public static boolean mAdPositionBottom = false;
	public static boolean mAdPositionRight = true;
	/**
	 * While true, onKeyDown swallows the back key without telling the engine again; SetPushBackKey
	 * writes it.
	 */
	public static boolean mPushBackKey = false;
	public static boolean m_isForceExit = false;

	/**
	 * Any message opens a yes/no dialog; only yes goes on to MarketView.
	 */
	public static Handler MarketSelHandler;
	public static BillingHelper mHelper;
	private static final String MAKER = "jp.torletor";

	/** 実績のID。R.javaのID順 */
	private static final int[] ACHIEVEMENT_IDS = {
		R.string.achievement_beginner, R.string.achievement_goodfriend,
		R.string.achievement_goodattakingcare, R.string.achievement_expert,
		R.string.achievement_bestpartner, R.string.achievement_goodatplaying,
		R.string.achievement_lovecleaning, R.string.achievement_bestcleaning,
		R.string.achievement_homecleaningexpert, R.string.achievement_shoppingfreak,
		R.string.achievement_thriftyshopper, R.string.achievement_professionalshopper,
		R.string.achievement_bestfriends, R.string.achievement_friendsmaker,
		R.string.achievement_masterofmakingfriends, R.string.achievement_beginnergardenner,
		R.string.achievement_gardeningmaniac, R.string.achievement_legendarygardener,
	};
	/**
	 * Only engine index 0 maps to a leaderboard; gamesId gives null for every other index.
	 */
	private static final int[] LEADERBOARD_IDS = { R.string.leaderboard_score };
	private static GamesClient m_games;

	public static Handler editHandler;

	private GTSurfaceView m_glView;
	private FrameLayout m_layout;
	private AdView m_adView;
	private AdView m_adRectangle;
	/**
	 * Last refreshAdFlg a banner was loaded for; starting at 0 means the first showBanner loads
	 * whenever refreshAdFlg is non-zero.
	 */
	private int m_adRefresh = 0;
	private InterstitialAd m_interstitial;
	private EditText m_editText;
	private SensorManager m_sensorManager;
	private AccelerometerListener m_accelerometer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView further down, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Published first, so the handlers and static methods set up below can use them.
		myDog = this;
		m_context = this;

		m_LocaleFlag = Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage());
		ResourceManager.setLocaleFlag(m_LocaleFlag);

		// One stream per effect (12 here), so every effect can sound at the same time; each load
		// uses priority 1.
		m_soundPool = new SoundPool(SOUND_RES.length, AudioManager.STREAM_MUSIC, 0);
		m_soundIds = new int[SOUND_RES.length];
		m_streamIds = new int[SOUND_RES.length];
		for (int i = 0; i < SOUND_RES.length; i++) {
			m_soundIds[i] = m_soundPool.load(this, SOUND_RES[i], 1);
			m_streamIds[i] = -1;
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		m_layout = new FrameLayout(this);
		// The metrics give the full display size, which both the GL view and the camera preview
		// are built with.
		m_glView = new GTSurfaceView(this, dm.widthPixels, dm.heightPixels);
		// 写真のプレビューはGLビューの後ろに置く
		m_glView.setZOrderMediaOverlay(true);
		// The GL view is the layout's first child; cameraHandler later inserts the preview at
		// index 0, ahead of it.
		m_layout.addView(m_glView);
		// Built here but not added; cameraHandler puts it in the layout and takes it out.
		m_cameraPreview = new CameraPreview(this, dm.widthPixels, dm.heightPixels);

		// Both ads start hidden; the banner is added before the rectangle, an order AdsTest's
		// ads() relies on.
		m_adView = new AdView(this, AdView.BANNER);
		m_adView.setVisibility(View.GONE);
		m_layout.addView(m_adView);
		m_adRectangle = new AdView(this, AdView.RECTANGLE);
		m_adRectangle.setVisibility(View.GONE);
		m_layout.addView(m_adRectangle);
		// Runs when the interstitial closes: it clears the showing flag and starts the wait before
		// the next load.
		m_interstitial = new InterstitialAd(this, new Runnable() {
			@Override
			public void run() {
				mIsInterstitial = false;
				AdInterstitialTimer = AD_INTERSTITIAL_WAIT;
			}
		});

		// A single-line field pinned to the top and hidden until editHandler shows it.
		m_editText = new EditText(this);
		m_editText.setSingleLine();
		m_editText.setVisibility(View.GONE);
		m_layout.addView(m_editText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

		setContentView(m_layout);

		m_sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The listener is registered only in onResume and removed in onPause.
		m_accelerometer = new AccelerometerListener();

		mHelper = new BillingHelper();
		m_games = new GamesClient();

		// An int camera of 0, or no camera key, which getInt reads as 0, adds the preview at index
		// 0, behind the GL view; any other value removes it.
		cameraHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 0:プレビューを画面に置く 1:外す
				if (msg.getData().getInt("camera") == 0) {
					m_layout.addView(m_cameraPreview, 0);
				} else {
					m_layout.removeView(m_cameraPreview);
				}
			}
		};

		AdHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// One message may carry both keys; the -1 default means a key is absent, and that
				// half does nothing.
				Bundle data = msg.getData();
				// バナー 1:表示 0:非表示
				int number = data.getInt("number", -1);
				if (number == 1) {
					showBanner();
				} else if (number == 0) {
					m_adView.setVisibility(View.GONE);
				}
				// インタースティシャル 2:読込 1:読込済みなら表示
				int interstitial = data.getInt("interstitial", -1);
				if (interstitial == 2) {
					m_interstitial.load();
				} else if (interstitial == 1 && m_interstitial.isLoaded()) {
					mIsInterstitial = true;
					mIsInterstitialView = true;
					m_interstitial.show();
				}
			}
		};

		MarketSelHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				new AlertDialog.Builder(CatMain.this)
						.setTitle(R.string.app_name)
						.setMessage(getResources().getIdentifier("open_store", "string", getPackageName()))
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MarketView();
							}
						})
						.setNegativeButton(android.R.string.no, null)
						.show();
			}
		};

		// A message with edit 1 fills the field with GTRenderer.dogNameBuf and raises the
		// keyboard; any other value hides both.
		editHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 1:名前入力欄を出す 0:消す
				if (msg.getData().getInt("edit") == 1) {
					m_editText.setText(GTRenderer.dogNameBuf);
					m_editText.setVisibility(View.VISIBLE);
					m_editText.requestFocus();
					getInputMethodManager().showSoftInput(m_editText, InputMethodManager.SHOW_IMPLICIT);
				} else {
					m_editText.setVisibility(View.GONE);
					getInputMethodManager().hideSoftInputFromWindow(m_editText.getWindowToken(), 0);
				}
			}
		};
	}

	public Context getApplicationContextMyDog() {
		return getApplicationContext();
	}

	/**
	 * The sensor is registered at SENSOR_DELAY_GAME, and autoResume restarts only the streams that
	 * autoPause paused in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		m_glView.onResume();
		m_sensorManager.registerListener(m_accelerometer,
				m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		m_soundPool.autoResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The listener is removed before the GL view pauses, so no tilt is delivered while the
		// game is away.
		m_sensorManager.unregisterListener(m_accelerometer);
		m_glView.onPause();
		// Let a playing player go, as BgmPlayer expects, so that the engine's next request for the
		// same track creates and plays it again; music the engine paused itself stays as it is.
		if (m_MediaPlayer != null && m_MediaPlayer.isPlaying()) {
			m_MediaPlayer.stop();
			m_MediaPlayer.release();
			m_MediaPlayer = null;
		}
		// A looping sound waits for the engine's stop event, which cannot come while the game is away.
		m_soundPool.autoPause();
		// 戻ってきたサーフェスでテクスチャとモデルを作り直す
		GTRenderer.surfaceChanged = false;
	}

	@Override
	protected void onDestroy() {
		// The player and pool are released here; the camera is given back through the preview.
		super.onDestroy();
		if (m_MediaPlayer != null) {
			m_MediaPlayer.release();
			m_MediaPlayer = null;
		}
		m_soundPool.release();
		m_cameraPreview.releaseCamera();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, so the activity never closes on it by itself; the engine asks
		// for the quit view, and while mPushBackKey is true further presses do nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 終了確認画面はエンジンが出す
			if (!mPushBackKey) {
				ndkPushBackKey();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private InputMethodManager getInputMethodManager() {
		return (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	private void showBanner() {
		// The two flags combine into one gravity, for example bottom false and right true give TOP
		// | RIGHT; with refreshAdFlg 1, the first call loads and later calls only show, until
		// refreshAdFlg becomes 2.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) m_adView.getLayoutParams();
		params.gravity = (mAdPositionBottom ? Gravity.BOTTOM : Gravity.TOP)
				| (mAdPositionRight ? Gravity.RIGHT : Gravity.LEFT);
		m_adView.setLayoutParams(params);
		m_adView.setVisibility(View.VISIBLE);
		// GTRenderer.adChangeが更新の種類を変えたときだけ読み直す
		if (m_adRefresh != GTRenderer.refreshAdFlg) {
			m_adRefresh = GTRenderer.refreshAdFlg;
			m_adView.loadAd();
		}
	}

	/** 終了確認画面の表示・非表示。レクタングル広告も合わせる */
	public void SetPushBackKey(final boolean flg) {
		mPushBackKey = flg;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_adRectangle.setVisibility(flg ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** エンジンが求める画像を、その大きさのままエンジンへ渡す */
	public void load2dResource(int num) {
		// -1 means there is no texture for this number, and the engine gets no call.
		int id = ResourceManager.getTextureResourceId(num);
		if (id == -1) {
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inScaled false keeps the image's own pixel size instead of scaling it for the screen
		// density.
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id, options);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Row-major ARGB ints with stride width, for example 64x32 gives 2048 ints.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		ndkTex2DLoader(num, width, height, pixels);
		// The bitmap is recycled only after ndkTex2DLoader has returned.
		bitmap.recycle();
	}

	/** エンジンが求めるモデルのファイルを渡す */
	public void ReadModelAFD(int num) {
		int id = ResourceManager.getModelResource(num);
		if (id == -1) {
			return;
		}
		try {
			// A raw resource is opened as a descriptor with an offset and a length, and the engine
			// is given all three so it reads only that range.
			AssetFileDescriptor afd = getResources().openRawResourceFd(id);
			ndkModelLoader(num, afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
		} catch (IOException e) {
			// On IOException the engine gets no model call for num; the error is only printed.
			e.printStackTrace();
		}
	}

	public void doneInput() {
		// The name is read from the field and given to the renderer on the calling thread; only
		// hiding the keyboard is posted, and the field stays visible until editHandler gets edit
		// 0.
		m_glView.m_renderer.setDogNameBuf(m_editText.getText().toString());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getInputMethodManager().hideSoftInputFromWindow(m_editText.getWindowToken(), 0);
			}
		});
	}

	//ストア・外部ページ
	private static void openPage(final String uri) {
		// Posted to the UI thread; when no app handles the URI, the failure is logged and nothing
		// opens.
		myDog.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					myDog.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
				} catch (ActivityNotFoundException e) {
					Log.d("testpas", "no app for " + uri);
				}
			}
		});
	}

	private static void searchStore(String game) {
		openPage("market://search?q=" + Uri.encode(MAKER + " " + game));
	}

	public static void MarketView() {
		openPage("market://details?id=" + myDog.getPackageName());
	}

	public void MoreGamesView() {
		openPage("market://search?q=" + Uri.encode(MAKER));
	}

	public void DisplayPolicy() {
		// The policy address comes from a string resource looked up by name.
		openPage(getString(getResources().getIdentifier("policy_url", "string", getPackageName())));
	}

	public static void GtAdView() { searchStore("Gt"); }
	public static void Gt2AdView() { searchStore("Gt2"); }
	public static void BassAdView() { searchStore("Bass"); }
	public static void Bass2AdView() { searchStore("Bass2"); }
	public static void FlyAdView() { searchStore("Fly"); }
	public static void MyDogAdView() { searchStore("MyDog"); }
	public static void MyStyleAdView() { searchStore("MyStyle"); }
	public static void CatAdView() { searchStore("Cat"); }
	public static void GolfAdView() { searchStore("Golf"); }
	public static void BowlingAdView() { searchStore("Bowling"); }
	public static void DartsAdView() { searchStore("Darts"); }
	public static void BeachFlagAdView() { searchStore("BeachFlag"); }
	public static void ArcheryAdView() { searchStore("Archery"); }
	public static void NinjaAdView() { searchStore("Ninja"); }

	//課金
	public static void StartPurchase(final String sku) {
		// The purchase flow starts on the UI thread; the engine hears only of paid items, as their
		// index in GTRenderer.requestId, and indexOf gives -1 for an item not in that list.
		myDog.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mHelper.launchPurchaseFlow(sku, new BillingHelper.OnPurchaseFinishedListener() {
					@Override
					public void onPurchaseFinished(String item, boolean paid) {
						// 購入できたものだけエンジンに知らせる
						if (paid) {
							ndkPurchaseEnd(Arrays.asList(GTRenderer.requestId).indexOf(item));
						}
					}
				});
			}
		});
	}

	//ゲームサービス
	public static void beginLogin() {
		m_games.signIn();
	}

	public static void beginLogout() {
		m_games.signOut();
	}

	public static void beginAchievement() {
		// Achievements and all leaderboards open only while signed in; otherwise the call does
		// nothing.
		if (m_games.isSignedIn()) {
			m_games.showAchievements();
		}
	}

	public static void beginAllLeaderboard() {
		if (m_games.isSignedIn()) {
			m_games.showAllLeaderboards();
		}
	}

	public static void beginLeaderboard(int type) {
		// gamesId checks the sign-in and the index, so out-of-range types do nothing.
		String id = gamesId(LEADERBOARD_IDS, type);
		if (id != null) {
			m_games.showLeaderboard(id);
		}
	}

	public static void ReportAchievement(int id) {
		String name = gamesId(ACHIEVEMENT_IDS, id);
		if (name != null) {
			m_games.unlock(name);
		}
	}

	public static void incrementAchievement(int id, int score) {
		String name = gamesId(ACHIEVEMENT_IDS, id);
		if (name != null) {
			m_games.increment(name, score);
		}
	}

	public static void ReportScore(int id, int score) {
		String name = gamesId(LEADERBOARD_IDS, id);
		if (name != null) {
			m_games.submitScore(name, score);
		}
	}

	/** サインイン中なら、エンジンの番号に当たるゲームサービスのID。それ以外はnull */
	private static String gamesId(int[] ids, int index) {
		if (!m_games.isSignedIn() || index < 0 || index >= ids.length) {
			Log.d("testpas", "games id not sent:" + index);
			return null;
		}
		return myDog.getString(ids[index]);
	}

	//JNI呼び出し関数
	public static native void ndkTex2DLoader(int num, int width, int height, int[] pixels);
	public static native void ndkModelLoader(int num, FileDescriptor fd, long offset, long length);
	public static native void ndkMotionSet(int num);
	public static native boolean ndkPurchasedUpdate();
	public static native void ndkPurchaseEnd(int id);
	/**
	 * The only instance native method; onKeyDown calls it.
	 */
	public native void ndkPushBackKey();
}
