/*
 * Checks the dog-name field: the renderer's request shows or hides the text field and keyboard,
 * and finishing input copies the typed text into GTRenderer.dogNameBuf and hides the keyboard.
 */
package jp.torletor.mydog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;

public class NameTest extends AppTest {
	/**
	 * The renderer's call posts to the main thread, so the looper has to run before the field's
	 * state can be checked.
	 */
	private static void ask(boolean show) {
		Host.renderer().setDogName(show);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theEnginesRequestShowsTheFieldAndATypedNameReachesTheEngineOnDone() {
		start();
		// The name field is the last child added to the layout.
		EditText field = (EditText) layout().getChildAt(layout().getChildCount() - 1);
		InputMethodManager keyboard = (InputMethodManager) CatMain.myDog.getSystemService(Context.INPUT_METHOD_SERVICE);

		ask(true);
		assertEquals(View.VISIBLE, field.getVisibility());
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
		field.setText("Pochi");
		renderer.doneInput();
		assertEquals("Pochi", GTRenderer.dogNameBuf);
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		ask(false);
		assertEquals(View.GONE, field.getVisibility());

		ask(true);
		// The field keeps the earlier name when it is shown again.
		assertEquals("Pochi", field.getText().toString());
		field.setText("Hana");
		renderer.doneInput();
		assertEquals("Hana", GTRenderer.dogNameBuf);
		field.setText("");
		renderer.doneInput();
		// Empty text is passed through as an empty name, not kept as the old one.
		assertEquals("", GTRenderer.dogNameBuf);
	}
}
