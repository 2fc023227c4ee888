/*
 * The start under Robolectric (host stand-in): runs the app from SplashActivity as a person
 * would see it, a few dozen frames long, and prints the app's log. Run with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package jp.torletor.mydog2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		ShadowLog.stream = System.out;
		Engine.reset();
		Host.device();
		Host.launch();
		System.out.println("StartApp: CatMain started: " + (CatMain.myDog != null));
		Host.surface();
		// What the engine asks for on the first frames: the music, the banner and a sound.
		Engine.bgmEvents.add(1);
		Engine.adHiddenFlag = 2;
		Engine.soundEvents.add(0x0201);
		Host.frames(40);
		System.out.println("StartApp: frames run: " + Engine.count("ndkMain")
				+ ", music playing: " + CatMain.m_MediaPlayer.isPlaying() + ", banner shown: " + CatMain.adFlg);
	}
}
