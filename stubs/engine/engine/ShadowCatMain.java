/* Stand-in for the native engine's entries of CatMain (see Engine). */
package engine;

import java.io.FileDescriptor;

import jp.torletor.mydog2.CatMain;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(CatMain.class)
public class ShadowCatMain extends ShadowActivity {
	@Implementation
	public static void ndkTex2DLoader(int num, int width, int height, int[] pixels) {
		Engine.record("ndkTex2DLoader", num, width, height);
		Engine.textures.put(num, pixels.clone());
	}

	@Implementation
	public static void ndkModelLoader(int num, FileDescriptor fd, long offset, long length) {
		Engine.record("ndkModelLoader", num, offset, length);
	}

	@Implementation public static void ndkMotionSet(int num) { Engine.record("ndkMotionSet", num); }
	@Implementation public static boolean ndkPurchasedUpdate() { return !Engine.upgradeBought; }
	@Implementation public static void ndkPurchaseEnd(int id) { Engine.record("ndkPurchaseEnd", id); }
	@Implementation public void ndkPushBackKey() { Engine.record("ndkPushBackKey"); }
}
