/* Stand-in for the native engine's entries of SoundPlayer and BgmPlayer (see Engine). */
package engine;

import jp.torletor.mydog2.SoundPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoundPlayer.class)
public class ShadowSoundPlayer {
	@Implementation public int ndkSoundEvent() { return Engine.next(Engine.soundEvents); }

	@Implements(className = "jp.torletor.mydog2.BgmPlayer")
	public static class ShadowBgmPlayer {
		@Implementation public int ndkBgmEvent() { return Engine.next(Engine.bgmEvents); }
		@Implementation public int ndkBgmPauseEvent() { return Engine.next(Engine.bgmPauseEvents); }
	}
}
