/*
 * Checks how the renderer hands pictures, text and models to the engine: a picture index picks a
 * drawable, with a Japanese or English variant chosen by the device locale, and its size and
 * pixels reach ndkTex2DLoader. Indices outside the tables load nothing without stopping frames.
 * Model reads are counted from the testpas log, and changing the dog reads its model and six
 * attach models, then sets the motion and ends the load.
 */
package jp.torletor.mydog2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import engine.Engine;

public class TexturesTest extends AppTest {
	/** The table's entry for the menu icon, which has a Japanese and another picture. */
	private static final int MENU_ICON = 157;

	/**
	 * Decodes without density scaling, so the pixels match what the app hands over at the
	 * drawable's own size.
	 */
	private static int[] pixelsOf(int drawable) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(CatMain.myDog.getResources(), drawable, options);
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	/**
	 * Returns the model numbers from log lines with the getModelResource prefix, so one such line
	 * ending in 26 gives 26.
	 */
	private static List<String> modelsRead() {
		List<String> read = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("testpas")) {
			if (item.msg.startsWith("getModelResource!!num:")) {
				read.add(item.msg.substring("getModelResource!!num:".length()));
			}
		}
		return read;
	}

	@Test
	public void aPictureAskedForByIndexReachesTheEngineWithItsSizeAndPixels() {
		start();
		renderer.load2dResourceNDK(0);
		renderer.load2dResourceNDK(MENU_ICON);
		// Index 524 is the last valid entry; 525 is already outside.
		renderer.load2dResourceNDK(524);
		assertEquals(Arrays.asList("ndkTex2DLoader 0 32 32", "ndkTex2DLoader 157 32 32", "ndkTex2DLoader 524 32 32"),
				Engine.calls.subList(Engine.calls.size() - 3, Engine.calls.size()));
		assertArrayEquals(pixelsOf(R.drawable.dog_00), Engine.textures.get(0));
		// With no locale qualifier the device is not Japanese, so the English menu icon is used.
		assertArrayEquals(pixelsOf(R.drawable.menu_icon_en), Engine.textures.get(MENU_ICON));
		assertArrayEquals(pixelsOf(R.drawable.text_toy_en), Engine.textures.get(524));
	}

	@Test
	@Config(qualifiers = "ja")
	public void theJapanesePictureIsChosenOnAJapaneseDevice() {
		start();
		assertTrue(CatMain.m_LocaleFlag);
		renderer.load2dResourceNDK(MENU_ICON);
		assertArrayEquals(pixelsOf(R.drawable.menu_icon_jp), Engine.textures.get(MENU_ICON));
	}

	@Test
	public void anIndexOutsideTheTablesLoadsNothingAndTheGameGoesOn() {
		start();
		// Both indices are outside the picture table, so no loader call is made.
		renderer.load2dResourceNDK(-1);
		renderer.load2dResourceNDK(525);
		renderer.load3dModelResourceNDK(0);
		renderer.loadRoomResource();
		Host.frames(1);
		assertEquals(0, Engine.count("ndkTex2DLoader"));
		assertEquals(0, Engine.count("ndkModelLoader"));
		// Model 0 and the room's model 4 are still asked for, yet no ndkModelLoader call is
		// recorded, and the one frame after them still runs.
		assertEquals(Arrays.asList("0", "4"), modelsRead());
		assertEquals(1, Engine.count("ndkMain"));
	}

	@Test
	public void aTextTextureReachesTheEngineUnderItsNumber() {
		start();
		renderer.Texture2DLoadFont(270, "Pochi\n\nHana", 16, 64, 0xffffffff, 3);
		// The prefix fixes the number 270 and width 64 but matches any height.
		assertEquals(1, Engine.count("ndkTex2DLoader 270 64 "));
		assertTrue(Engine.textures.containsKey(270));
		// The shared pixel buffer is released after the hand-over.
		assertNull(GTRenderer.pixels);
	}

	@Test
	public void changingTheDogReadsItsModelItsSixAttachModelsAndSetsTheMotion() {
		start();
		Engine.dogType = 3;
		renderer.changeDog();
		// Type 3 reads model 26 and then the six attach models 27 to 32, in that order.
		assertEquals(Arrays.asList("26", "27", "28", "29", "30", "31", "32"), modelsRead());
		assertEquals(Arrays.asList("ndkMotionSet 1", "ndkDogFlagSet -1", "ndkSetDogModelLoadEnd"),
				Engine.calls.subList(Engine.calls.size() - 3, Engine.calls.size()));

		// A type the engine doesn't know reads no model but still ends the load.
		ShadowLog.clear();
		// Type 9 is not a known dog, so no model is read, but the load still ends, giving a second
		// ndkSetDogModelLoadEnd.
		Engine.dogType = 9;
		renderer.changeDog();
		assertTrue(modelsRead().isEmpty());
		assertEquals(2, Engine.count("ndkSetDogModelLoadEnd"));
	}
}
