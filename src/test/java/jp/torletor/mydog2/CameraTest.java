package jp.torletor.mydog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Surface;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

import camera.CameraPreview;
import engine.Engine;

public class CameraTest extends AppTest {
	private static final int START = 1, END = 1 << 1, PICTURE = 1 << 2;

	/** A JPEG whose left half is red and right half blue. */
	private static byte[] jpeg(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		Paint blue = new Paint();
		blue.setColor(Color.BLUE);
		new Canvas(bitmap).drawRect(width / 2, 0, width, height, blue);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	private static void rotate(int rotation) {
		shadowOf(CatMain.myDog.getWindowManager().getDefaultDisplay()).setRotation(rotation);
	}

	@Test
	public void cameraStartPutsThePreviewBehindTheGameAndStartsIt() {
		start();
		frame(START);
		assertSame(CatMain.m_cameraPreview, layout().getChildAt(0));
		assertTrue(layout().getChildAt(1) instanceof GTSurfaceView);
		assertTrue(shadowOf(CatMain.m_cameraPreview.camera).isPreviewing());
		// A second start before the end adds the preview once only.
		frame(START);
		assertEquals(1, layout().indexOfChild(layout().getChildAt(1)));
	}

	@Test
	public void aPictureEndsThePhotoAndTheNextFrameTakesThePreviewOff() {
		start();
		frame(START);
		// Robolectric's camera answers with no picture data: no texture, but the photo still ends.
		frame(PICTURE);
		assertFalse(shadowOf(CatMain.m_cameraPreview.camera).isPreviewing());
		assertTrue(Engine.calls.contains("ndkPhotoSettingPhoto"));
		assertEquals(0, Engine.count("ndkTex2DLoader2"));
		assertSame(CatMain.m_cameraPreview, layout().getChildAt(0));

		Host.frames(1);
		assertNull(CatMain.m_cameraPreview.getParent());
		assertFalse(CatMain.myDog.cameraadded);
		assertFalse(GTRenderer.pictEnd);
	}

	@Test
	public void aTakenPictureReachesTheEngineScaledByItsWidthAndTurnedWithTheScreen() {
		start();
		frame(START);
		CameraPreview preview = CatMain.m_cameraPreview;
		preview.onPictureTaken(jpeg(2400, 1600), preview.camera);
		assertEquals(1, Engine.count("ndkTex2DLoader2 960 640"));
		int left = Engine.textures.get(Engine.PHOTO)[0];
		assertTrue(Color.red(left) > 200 && Color.blue(left) < 50);
		Host.frames(1);
		assertNull(preview.getParent());

		// A narrow picture gives the small texture; a screen turned to 270 turns the picture over.
		rotate(Surface.ROTATION_270);
		preview.onPictureTaken(jpeg(900, 600), null);
		assertEquals(1, Engine.count("ndkTex2DLoader2 480 320"));
		left = Engine.textures.get(Engine.PHOTO)[0];
		assertTrue(Color.blue(left) > 200 && Color.red(left) < 50);
	}

	@Test
	public void cameraEndStopsThePreviewAndTakesItOff() {
		start();
		frame(START);
		frame(END);
		assertFalse(shadowOf(CatMain.m_cameraPreview.camera).isPreviewing());
		assertNull(CatMain.m_cameraPreview.getParent());
		assertFalse(CatMain.myDog.cameraadded);
	}

	@Test
	public void aNewSurfaceTurnsThePreviewWithTheScreen() {
		start();
		CameraPreview preview = CatMain.m_cameraPreview;
		preview.releaseCamera();
		rotate(Surface.ROTATION_0);
		preview.surfaceCreated(preview.getHolder());
		assertEquals(90, shadowOf(preview.camera).getDisplayOrientation());
		assertEquals(0, Engine.count("ndkReverseRotFlag"));
		assertTrue(Engine.calls.contains("ndkCameraFlagSet true"));

		preview.releaseCamera();
		rotate(Surface.ROTATION_270);
		preview.surfaceCreated(preview.getHolder());
		assertEquals(180, shadowOf(preview.camera).getDisplayOrientation());
		assertTrue(Engine.calls.contains("ndkReverseRotFlag true"));
	}
}
