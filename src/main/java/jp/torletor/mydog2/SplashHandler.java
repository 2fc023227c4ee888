/*
 * Runnable whose run does nothing, with a static SplashActivity field.
 */
package jp.torletor.mydog2;

public class SplashHandler implements Runnable {
	public static SplashActivity mSplash;

	@Override
	public void run() {
	}

};
