/* Stand-in for the native engine's entries of GTRenderer (see Engine). */
package engine;

import jp.torletor.mydog2.GTRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GTRenderer.class)
public class ShadowGTRenderer {
	@Implementation public int ndkFlagGet() { return Engine.takeFlags(); }
	@Implementation public int ndkGetAdHiddenFlg() { return Engine.adHiddenFlag; }
	@Implementation public void ndkLoadFlag(boolean flag) { Engine.record("ndkLoadFlag", flag); }
	@Implementation public void ndkLoadCount(int count) { Engine.record("ndkLoadCount", count); }
	@Implementation public void ndkSetDogModelLoadEnd() { Engine.record("ndkSetDogModelLoadEnd"); }
	@Implementation public void ndkSetAttachModelLoadEnd() { Engine.record("ndkSetAttachModelLoadEnd"); }
	@Implementation public void ndkScreenSizeUpdate(int x, int y) { Engine.record("ndkScreenSizeUpdate", x, y); }
	@Implementation public void ndkCheckDogParam() { Engine.record("ndkCheckDogParam"); }
	@Implementation public void ndkDogFlagSet(int flag) { Engine.record("ndkDogFlagSet", flag); }
	@Implementation public int ndkDogFlagGet() { return -1; }
	@Implementation public void ndkAttachFlagSet(int flag) { Engine.record("ndkAttachFlagSet", flag); }
	@Implementation public int ndkAttachFlagGet() { return -1; }
	@Implementation public void ndkInit() { Engine.record("ndkInit"); }
	@Implementation public void ndkMain(boolean fs) { Engine.record("ndkMain", fs); }
	@Implementation public void ndkResumeInit() { Engine.record("ndkResumeInit"); }
	@Implementation public void ndkSetResumeInit(boolean flag) { Engine.record("ndkSetResumeInit", flag); }
	@Implementation public void ndkTex2DRebuild() { Engine.record("ndkTex2DRebuild"); }
	@Implementation public void ndkModelRebuild() { Engine.record("ndkModelRebuild"); }
	@Implementation public void ndkDogTextureRebuild() { Engine.record("ndkDogTextureRebuild"); }
	@Implementation public void ndkBlend() { Engine.record("ndkBlend"); }
	@Implementation public void ndkRotateFlag(boolean flag) { Engine.record("ndkRotateFlag", flag); }

	@Implementation public static void ndkTimerSet(long time) { }
	@Implementation public static void ndkGardenTimerInit(long time) { Engine.record("ndkGardenTimerInit"); }
	@Implementation public static int ndkGetNowDogType() { return Engine.dogType; }
	@Implementation public static int ndkGetNowDogColor() { return -1; }
	@Implementation public static void ndkGooglePlayManagerSendDataArrayClear() { Engine.gamesQueue.clear(); }
	@Implementation public static int ndkGooglePlayManagerGetSendDataArraySize() { return Engine.gamesQueue.size(); }
	@Implementation public static int ndkGooglePlayManagerIsSendDataBeginLogin(int i) { return Engine.isKind(i, Engine.LOGIN); }
	@Implementation public static int ndkGooglePlayManagerIsSendDataBeginLogout(int i) { return Engine.isKind(i, Engine.LOGOUT); }
	@Implementation public static int ndkGooglePlayManagerIsSendDataBeginAchievement(int i) { return Engine.isKind(i, Engine.ACHIEVEMENTS); }
	@Implementation public static int ndkGooglePlayManagerIsSendDataBeginAllLeaderboard(int i) { return Engine.isKind(i, Engine.ALL_LEADERBOARDS); }
	@Implementation public static int ndkGooglePlayManagerIsSendDataBeginLeaderboard(int i) { return Engine.isKind(i, Engine.LEADERBOARD); }
	@Implementation public static int ndkGooglePlayManagerIsSendDataReportAchievement(int i) { return Engine.isKind(i, Engine.REPORT_ACHIEVEMENT); }
	@Implementation public static int ndkGooglePlayManagerIsSendDataIncrementAchievement(int i) { return Engine.isKind(i, Engine.INCREMENT_ACHIEVEMENT); }
	@Implementation public static int ndkGooglePlayManagerIsSendDataReportScore(int i) { return Engine.isKind(i, Engine.REPORT_SCORE); }
	@Implementation public static int ndkGooglePlayManagerGetSendDataID(int i) { return Engine.gamesValue(i, 1); }
	@Implementation public static int ndkGooglePlayManagerGetSendDataParam(int i) { return Engine.gamesValue(i, 2); }
}
