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
	/**
	 * Request bits for starting the camera, ending it and taking a picture.
	 */
	private static final int START = 1, END = 1 << 1, PICTURE = 1 << 2;

	/** A JPEG whose left half is red and right half blue. */
	private static byte[] jpeg(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		Paint blue = new Paint();
		blue.setColor(Color.BLUE);
		// Blue fills from the middle, so the leftmost pixel is red unless the picture has been
		// turned.
		new Canvas(bitmap).drawRect(width / 2, 0, width, height, blue);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 keeps the colours close to pure, so the 200 and 50 limits below hold.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/** Turns the screen; the camera's sensor stays at 90, which Robolectric's camera overwrites with the preview's turn. */
	private static void rotate(int rotation) {
		shadowOf(CatMain.myDog.getWindowManager().getDefaultDisplay()).setRotation(rotation);
		Host.backCamera();
	}

	@Test
	public void cameraStartPutsThePreviewBehindTheGameAndStartsIt() {
		start();
		frame(START);
		// The preview at index 0 lies beneath the GL view at index 1.
		assertSame(CatMain.m_cameraPreview, layout().getChildAt(0));
		assertTrue(layout().getChildAt(1) instanceof GTSurfaceView);
		assertTrue(shadowOf(CatMain.m_cameraPreview.camera).isPreviewing());
		// A second start before the end adds the preview once only.
		frame(START);
		// The GL view is still at index 1, so the second start did not add the preview again.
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
		// The preview stays in the layout until the next frame.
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
		// A 2400×1600 picture arrives as 960×640 and keeps its 3:2 shape.
		assertEquals(1, Engine.count("ndkTex2DLoader2 960 640"));
		int left = Engine.textures.get(Engine.PHOTO)[0];
		// A red left pixel shows the picture was not turned with the screen at rotation 0.
		assertTrue(Color.red(left) > 200 && Color.blue(left) < 50);
		Host.frames(1);
		assertNull(preview.getParent());

		// A narrow picture gives the small texture; a screen turned to 270 turns the picture over.
		rotate(Surface.ROTATION_270);
		preview.onPictureTaken(jpeg(900, 600), null);
		// A 900×600 picture gives 480×320.
		assertEquals(1, Engine.count("ndkTex2DLoader2 480 320"));
		left = Engine.textures.get(Engine.PHOTO)[0];
		// The left pixel is now blue, so left and right have changed places.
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

	/** The last turn-over flag that the preview gave the engine. */
	private static String lastReverse() {
		String last = null;
		for (String call : Engine.calls) {
			if (call.startsWith("ndkReverseRotFlag")) {
				last = call;
			}
		}
		return last;
	}

	@Test
	public void aNewSurfaceTurnsThePreviewWithTheScreen() {
		start();
		CameraPreview preview = CatMain.m_cameraPreview;
		preview.releaseCamera();
		rotate(Surface.ROTATION_0);
		preview.surfaceCreated(preview.getHolder());
		// With the screen at 0 and the sensor at 90 the preview turns 90; at 270 it turns 180.
		assertEquals(90, shadowOf(preview.camera).getDisplayOrientation());
		assertEquals("ndkReverseRotFlag false", lastReverse());
		assertTrue(Engine.calls.contains("ndkCameraFlagSet true"));

		preview.releaseCamera();
		rotate(Surface.ROTATION_270);
		preview.surfaceCreated(preview.getHolder());
		assertEquals(180, shadowOf(preview.camera).getDisplayOrientation());
		assertEquals("ndkReverseRotFlag true", lastReverse());

		// Turned back, the picture is no longer turned over, on a new surface or a changed one.
		preview.releaseCamera();
		rotate(Surface.ROTATION_0);
		preview.surfaceCreated(preview.getHolder());
		assertEquals("ndkReverseRotFlag false", lastReverse());
		rotate(Surface.ROTATION_270);
		preview.surfaceChanged(preview.getHolder(), 0, 480, 320);
		assertEquals("ndkReverseRotFlag true", lastReverse());
		rotate(Surface.ROTATION_0);
		preview.surfaceChanged(preview.getHolder(), 0, 480, 320);
		assertEquals("ndkReverseRotFlag false", lastReverse());
	}
}
