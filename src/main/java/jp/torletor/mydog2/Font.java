/*
 * Renders text into power-of-two ARGB_4444 bitmaps for OpenGL textures, through one static Paint
 * and its cached FontMetrics. Size and colour persist on that Paint between calls, and each bitmap
 * method sets its own typeface. getBitmap draws multi-line text split at newlines, while
 * getNumFontBitmap draws a fixed row of digit and symbol glyphs. Line height comes from getHeight,
 * so text size must be changed through setSize to keep the metrics current.
 */
package jp.torletor.mydog2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

public class Font {

	static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Cached metrics are only refreshed by setSize; changing the Paint's size elsewhere leaves
	 * baselines and getHeight stale.
	 */
	static Paint.FontMetrics font = paint.getFontMetrics();

	private static Bitmap m_bitmap;
	final static int NUM_FONT_NUM = 19;
	final static int NUM_FONT_WIDTH = 18;

	Font() {

	}

	/**
	 * ビットマップ画像を生成します。
	 * 
	 * @param texName
	 *            生成する画像の種別
	 * @param text
	 *            書き込む文字列
	 * @param num_char
	 *            テクスチャの幅
	 * @param num_line
	 *            表示行数
	 * @return ビットマップ画像
	 */
	public static Bitmap getBitmap(int texName, String text, int num_char, int num_line) {
		Log.d("testpas", "getBitmap Start");

		int lineMargin = 6; // 行間の余白
		if (texName == 1) {
			lineMargin = 6;
		}

		// When the locale flag is false, the requested width shrinks by 4 pixels before it is
		// rounded up.
		if (!CatMain.m_LocaleFlag) {
			num_char = num_char - 4;
		}

		// 出力画像のサイズ
		final int width = num_char;
		final int height = (int) getHeight() * num_line;

		// OpenGL描画用2のべき乗テクスチャサイズのビットマップ生成
		final int w = getOpenGLTextureSize(width);
		final int h = getOpenGLTextureSize(height);

		final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		final Canvas canvas = new Canvas(bitmap);

		// 描画設定
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));

		// MAX_VALUE only forces the first pass; the loop ends once the last segment sets this to
		// 0.
		int lineBreakPoint = Integer.MAX_VALUE;
		int strLeft = 0;
		// The first baseline sits at ascent plus margin, and each line moves down by the same
		// step.
		int strMaxHeight = (int) Math.abs(font.ascent) + lineMargin;
		// 改行コードごとに1行ずつ描画し、最後の行を描画したら終了
		while (lineBreakPoint != 0) {
			String measureString = text.substring(strLeft);
			int newLineSize = measureString.indexOf("\n"); // 改行コードが存在しないときは、-1
			lineBreakPoint = newLineSize;
			String buffer = "";

			if (newLineSize == -1) { // 改行位置がないため、残り全文が対象
				if (texName != 2) {
					buffer = buffer + measureString;
				} else {
					buffer = measureString;
				}
				lineBreakPoint = 0;
			} else {
				// Trace for "ab\n\ncd": "ab" is drawn, the empty segment only advances the
				// baseline, then "cd" is drawn as the last line.
				if (newLineSize == 0) { // 空行は描画せずに1行送る
					strMaxHeight = (int) (strMaxHeight + (Math.abs(font.ascent) + lineMargin));
					strLeft = strLeft + lineBreakPoint + 1;
					// A nonzero value keeps the loop running after a blank line.
					lineBreakPoint = 1;
					continue;
				}
				// 発見した改行位置までの文字列
				buffer = buffer + text.substring(strLeft, strLeft + lineBreakPoint);
			}

			canvas.drawText(buffer, 0, strMaxHeight, paint);
			strMaxHeight = (int) (strMaxHeight + (Math.abs(font.ascent) + lineMargin));
			strLeft = strLeft + lineBreakPoint + 1;
		}

		Log.d("testpas", "getBitmap_end");
		// Each call replaces the static reference with the newest bitmap.
		m_bitmap = bitmap;
		return m_bitmap;
	}

	public static Bitmap getNumFontBitmap(int num_char) {
		Log.d("testpas", "getNumFontBitmap Start");
		// 出力画像のサイズ
		final int width = num_char;
		final int height = (int) getHeight();

		// OpenGL描画用2のべき乗テクスチャサイズのビットマップ生成
		final int w = getOpenGLTextureSize(width);
		final int h = getOpenGLTextureSize(height);

		// 描画する文字リスト
		final String fontStr[] = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "/", "+", "-",
				"(", ")", "%", "C", "T", "M" };

		final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		final Canvas canvas = new Canvas(bitmap);

		// 描画設定
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));

		for (int i = 0; i < NUM_FONT_NUM; i++) {// xは文字ごとの横座標、yは行座標
			// Glyph i starts at x = i*18, so the 19 glyphs span 342 pixels and need num_char of at
			// least 342, which rounds up to 512.
			canvas.drawText(fontStr[i], i * NUM_FONT_WIDTH, Math.abs(font.ascent), paint);
		}

		Log.d("testpas", "getNumFontBitmap End");

		return bitmap;
	}

	/**
	 * 2のべき乗のテクスチャサイズを計算します。
	 * 
	 * @param size
	 *            必要なテクスチャサイズ
	 * @return OpenGL描画可能な2のべき乗テクスチャサイズ
	 */
	private static int getOpenGLTextureSize(int size) {

		// Starts at 8 and doubles until it reaches size: 100 gives 8, 16, 32, 64, 128. Zero or
		// negative sizes give 8.
		int texsize = 8;
		boolean cont = true;

		while (cont) {
			if (size > texsize) {
				texsize *= 2;
			} else {
				cont = false;
			}
		}

		return texsize;
	}

	/**
	 * 文字色を設定します。
	 * <p>
	 * AARRGGBBで指定します。
	 * 
	 * @param color
	 *            文字色
	 */
	public static void setColor(int color) {
		paint.setColor(color);
	}

	/**
	 * フォントサイズを変更します。
	 * 
	 * @param size
	 *            サイズ
	 */
	public static void setSize(int size) {
		font = null;
		paint.setTextSize(size);
		font = paint.getFontMetrics();
	}

	/**
	 * 入力文字列の幅を取得します。
	 * 
	 * @param str
	 *            文字列
	 * @return 幅
	 */
	public static float getWidth(String str) {
		return paint.measureText(str);
	}

	/**
	 * 高さを取得します。
	 * 
	 * @return 高さ
	 */
	public static float getHeight() {
		// Adding 0.5 rounds when callers cast to int: top -29.7 and bottom 7.9 give 38.1, which
		// casts to 38.
		return Math.abs(font.top) + Math.abs(font.bottom) + 0.5f;
	}
};
