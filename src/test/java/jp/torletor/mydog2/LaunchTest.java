/*
 * Checks the first-launch work: copying the bundled data folder, the version marker file that
 * decides whether to copy, and frame pacing. The marker isdata.bin holds the data version in its
 * first byte; a lower value means the old folder is deleted and copied again, and an equal value
 * means nothing is copied. A failed copy writes no marker, so the next launch retries. Setup and
 * teardown empty the data folder so every test starts from a first run.
 */
package jp.torletor.mydog2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import engine.Engine;

public class LaunchTest extends AppTest {
	/**
	 * Absolute path of the copied data folder inside the app's private storage.
	 */
	private final File data = new File("/data/data/jp.torletor.mydog2/data");
	private Context context;

	@Before
	public void noData() {
		context = RuntimeEnvironment.getApplication();
		deleteAll(data);
	}

	@After
	public void removeData() {
		deleteAll(data);
	}

	/**
	 * Deletes depth first, because File.delete fails on a folder that still has entries; for a
	 * plain file or a missing path listFiles gives null and only the delete runs.
	 */
	private static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}

	/**
	 * Writes a 4-byte marker with the version in the first byte, so marker(5) gives 5, 0, 0, 0.
	 */
	private void marker(int version) throws IOException {
		FileOutputStream out = context.openFileOutput("isdata.bin", Context.MODE_PRIVATE);
		out.write(new byte[] { (byte) version, 0, 0, 0 });
		out.close();
	}

	private byte[] readMarker() throws IOException {
		FileInputStream in = context.openFileInput("isdata.bin");
		byte[] bytes = new byte[4];
		in.read(bytes);
		in.close();
		return bytes;
	}

	@Test
	public void firstRunInstallsDataWritesMarkerAndStartsTheGameScreen() throws IOException {
		start();
		assertTrue(new File(data, "readme.txt").isFile());
		assertTrue(new File(data, "model/placeholder.txt").isFile());
		// A first run leaves version 6 in the marker.
		assertArrayEquals(new byte[] { 6, 0, 0, 0 }, readMarker());

		assertTrue(layout().getChildAt(0) instanceof GTSurfaceView);
		DisplayMetrics dm = CatMain.myDog.getResources().getDisplayMetrics();
		// The screen size reaches the engine once the surface view exists, recorded by the shadow
		// as one call.
		assertTrue(Engine.calls.contains("ndkScreenSizeInit " + dm.widthPixels + " " + dm.heightPixels));
		assertSame(CatMain.myDog.getApplicationContext(), CatMain.myDog.getApplicationContextMyDog());
	}

	@Test
	public void olderVersionDeletesTheOldDataThenCopiesAgain() throws IOException {
		// Version 5 is older than 6, so the stale file must be removed before the fresh copy.
		marker(5);
		File stale = new File(data, "old.bin");
		data.mkdirs();
		new FileOutputStream(stale).close();
		start();
		assertFalse(stale.exists());
		assertTrue(new File(data, "readme.txt").isFile());
		assertEquals(6, readMarker()[0]);
	}

	@Test
	public void currentVersionCopiesNothing() throws IOException {
		// An up-to-date marker skips the copy, so the data folder is never created.
		marker(6);
		start();
		assertFalse(data.exists());
		assertTrue(CatMain.myDog != null && !CatMain.myDog.isFinishing());
	}

	@Test
	public void failedCopyWritesNoMarkerSoTheNextRunCopiesAgain() throws IOException {
		// A file where the data folder belongs makes every copy fail.
		data.getParentFile().mkdirs();
		new FileOutputStream(data).close();
		start();
		// No marker means the next launch sees a first run again.
		assertFalse(new File(context.getFilesDir(), "isdata.bin").exists());
		assertTrue(data.isFile());
	}

	@Test
	public void framePacingSleepsTheRestOfTheFrameAndNeverLess() {
		start();
		Host.frames(2);
		// After a frame that took no time, the wait is the whole frame budget, and the next start
		// is the end plus that wait.
		assertEquals(CatMain.SYNC_WAIT, CatMain.syncWait);
		assertEquals(CatMain.syncEnd + CatMain.syncWait, CatMain.syncStart);

		// A frame that started 100 ms ago sleeps not at all.
		CatMain.syncStart -= 100;
		Host.frames(1);
		// The elapsed time exceeds the budget, so the wait is clamped to zero and the next frame
		// starts at once.
		assertEquals(0, CatMain.syncWait);
		assertEquals(CatMain.syncEnd, CatMain.syncStart);
	}
}
