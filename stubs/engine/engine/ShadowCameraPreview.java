/* Stand-in for the native engine's entries of camera.CameraPreview (see Engine). */
package engine;

import camera.CameraPreview;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(CameraPreview.class)
public class ShadowCameraPreview extends ShadowSurfaceView {
	@Implementation public void ndkPhotoSettingPhoto() { Engine.record("ndkPhotoSettingPhoto"); }
	@Implementation public void ndkTex2DLoaderInit2() { Engine.record("ndkTex2DLoaderInit2"); }
	@Implementation
	public void ndkTex2DLoader2(int width, int height, int[] pixels) {
		Engine.record("ndkTex2DLoader2", width, height);
		Engine.textures.put(Engine.PHOTO, pixels.clone());
	}
	@Implementation public void ndkCameraFlagSet(boolean flag) { Engine.record("ndkCameraFlagSet", flag); }
	@Implementation public void ndkReverseRotFlag(boolean flag) { Engine.record("ndkReverseRotFlag", flag); }
	@Implementation public void ndkLoadFlag(boolean flag) { Engine.record("camera ndkLoadFlag", flag); }
	@Implementation public void ndkLoadCount(int count) { Engine.record("camera ndkLoadCount", count); }
}
