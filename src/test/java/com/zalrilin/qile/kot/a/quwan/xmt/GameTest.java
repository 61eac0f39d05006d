/*
 * Exercises the game activity and its helpers under Robolectric. Areas covered are the
 * splash-to-game launch, recharge checks, exit and crash dialogs, SDK hooks, video and web view
 * overlays, the self-update download, platform queries, and the daily reminder built from
 * AlarmReceiver and PullService. Each test drives the code through JniHelper or static KingOfTower
 * methods, as the native side would, and idles the main looper so posted work runs. It then reads
 * the result from Robolectric shadows, from the stub server, or from ShadowJniHelper's record of
 * calls back into native code. find walks the window's view tree to reach overlays added at run
 * time.
 */
package com.zalrilin.qile.kot.a.quwan.xmt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ff.sdk.platform.FFConfigManager;
import com.ff.sdk.platform.FFPlatform;
import com.ff.sdk.platform.FFUserManager;
import com.ff.sdk.widget.FFfloatView;
import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import testsupport.ShadowJniHelper;
import testsupport.TestSupport;

public class GameTest extends TestSupport {

	private KingOfTower game() {
		return launch(KingOfTower.class);
	}

	/**
	 * Depth-first, pre-order search: it checks the root itself before its children and returns the
	 * first view of the type, or null when the tree holds none.
	 */
	private static <V extends View> V find(View root, Class<V> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				V found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void launchShowsSplashStartsReminderAndOpensTheGameWithTheSdk() throws Exception {
		Splash splash = launch(Splash.class);
		// The splash starts the reminder service before anything else is checked.
		assertEquals(PullService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Three seconds on the looper clock let the splash delay run out and start the game.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = nextActivity();
		assertEquals(KingOfTower.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Cleared so the final wait needs a session opened by this launch.
		FFPlatform.ff_sessionid = "";
		KingOfTower game = launch(KingOfTower.class, next);
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertSame(game, JniHelper.Static_SDKHandler);
		assertTrue(FFConfigManager.isInitSDK());
		// The masked flags are nonzero only when the game set FLAG_KEEP_SCREEN_ON on its window.
		assertNotEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		await(() -> !FFPlatform.ff_sessionid.isEmpty());
	}

	// empty serverID or channel
	@Test
	public void rechargeWithoutServerOrChannelShowsToastAndOpensNothing() throws Exception {
		KingOfTower game = game();
		// The server id, the second argument, is empty here; the second call below keeps it but
		// empties the channel, the fourth argument.
		JniHelper.rechargeFixedGem("gem_60", "", "hero", "web", "10", "1", "army", 5, 3, 6, 60, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(game.getString(R.string.kingoftower_chargeGem), ShadowToast.getTextOfLatestToast());
		// Reset so the next assertion can only see a toast from the second call.
		ShadowToast.reset();
		JniHelper.rechargeFixedGem("gem_60", "1", "hero", "", "10", "1", "army", 5, 3, 6, 60, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(game.getString(R.string.kingoftower_chargeGem), ShadowToast.getTextOfLatestToast());
		// Neither call started an activity.
		assertNull(nextActivity());
	}

	@Test
	public void exitShutsTheSdkDownAndCrashesShowTheirDialogs() throws Exception {
		KingOfTower game = game();
		FFPlatform.showFloatWindow(game);
		assertTrue(FFfloatView.btn_floatView.getParent() != null);
		// Exit removes the floating button from its parent once the posted work runs.
		JniHelper.PlatformExitGame();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(FFfloatView.btn_floatView.getParent());
		assertFalse(JniHelper.showExitGameAlert());

		JniHelper.KOTCrash("boom");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog crash = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("boom", shadowOf(crash).getMessage().toString());
		assertEquals(game.getString(R.string.kingoftower_dialogTitle3), shadowOf(crash).getTitle().toString());

		// Checked without idling the looper, so this dialog is shown on the calling thread.
		KingOfTower.ExceptionAndExit();
		assertEquals(game.getString(R.string.kingoftower_dialogMessage2),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The expected message is the crash prefix string followed by the text passed in.
		KingOfTower.throwException("lua error");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(game.getString(R.string.crashhandler_text1) + "lua error",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void enteringAServerReportsTheEnterGameEventAndOtherHooksKeepTheirDefaults() throws Exception {
		game();
		// Earlier reports are counted first, so the wait below checks for exactly one new
		// enter-game report.
		int before = server.count("data_type=togame");
		JniHelper.PlatformLoginServer(7);
		assertEquals("7", FFUserManager.SERVER_ID + FFUserManager.DEV_SERVER_ID);
		await(() -> server.count("data_type=togame") == before + 1);

		// None of these four hooks starts an activity, and userSDK still answers true afterwards.
		JniHelper.PlatformLevelUp(12);
		JniHelper.PlatformUpdateNickName(5, "hero");
		JniHelper.PlatformRechargeResult(true, "{}");
		JniHelper.shareGame("t", "e", "d", "http://x", "http://y");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextActivity());
		assertTrue(JniHelper.userSDK());
	}

	@Test
	public void videoPlaysOverTheGameAndReportsItsEndOnTheGlThread() throws Exception {
		KingOfTower game = game();
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Each MediaPlayer's shadow is collected so the last one created can be checked.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Every source reports a 1000 ms duration, so the player finishes within the two-second
		// idle below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		JniHelper.playVideo("images/android-logo-mask.png");
		shadowOf(Looper.getMainLooper()).idle();
		View decor = game.getWindow().getDecorView();
		VideoView video = find(decor, VideoView.class);
		// Called by hand because no real surface is created; the player is expected to have
		// started by the time this returns.
		video.surfaceCreated(video.getHolder());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
		// No callback reaches native code while the video plays.
		assertTrue(ShadowJniHelper.calls.isEmpty());
		// Once the 1000 ms video ends, the view is gone from the tree and playVideoCallback has
		// been recorded exactly once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(find(decor, VideoView.class));
		assertEquals(Collections.singletonList("playVideoCallback"), ShadowJniHelper.calls);
	}

	@Test
	public void webViewOpensAtItsPlaceAndIsRemoved() throws Exception {
		KingOfTower game = game();
		JniHelper.openWebView("http://www.sdk-host.example/notice", 10, 20, 300, 200);
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = find(game.getWindow().getDecorView(), WebView.class);
		assertEquals("http://www.sdk-host.example/notice", shadowOf(web).getLastLoadedUrl());
		// The four numeric arguments come back as left margin, top margin, width and height, here
		// 10, 20, 300 and 200.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) web.getLayoutParams();
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(300, params.width);
		assertEquals(200, params.height);
		JniHelper.removeWebView();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(web.getParent());
	}

	@Test
	public void updateDownloadsThePackageWithProgressThenInstallsIt() throws Exception {
		KingOfTower game = game();
		// One nonzero byte makes the comparison below fail for a file of the right length that
		// holds only zeros.
		byte[] apk = new byte[50000];
		apk[7] = 7;
		server.publishFile("kot-2.apk", apk);
		JniHelper.updateVersion("http://update.sdk.example/packages/kot-2.apk");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.updatemanger_dialogTitle1), shadowOf(ask).getTitle().toString());
		// Accepting the first dialog starts the download and replaces it with the progress dialog.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.updatemanger_dialogTitle2), shadowOf(download).getTitle().toString());
		Intent[] install = new Intent[1];
		// The download runs in the background; await repeats until the install intent is started.
		await(() -> (install[0] = nextActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The downloaded file must hold exactly the published bytes, and the progress text must
		// read 100%.
		assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
		assertEquals("100%", ((TextView) download.findViewById(R.id.percent)).getText().toString());
	}

	@Test
	public void failedUpdateDownloadShowsTheFailureDialog() throws Exception {
		KingOfTower game = game();
		// Nothing was published under this name, so the download fails.
		JniHelper.updateVersion("http://update.sdk.example/packages/missing.apk");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		String failed = game.getString(R.string.updatemanger_dialogTitle3);
		// String.valueOf turns a null title into "null", so polling does not throw while the
		// latest dialog has no title.
		await(() -> failed.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		// A failed download starts no install.
		assertNull(nextActivity());
	}

	@Test
	public void queriesAnswerFromThePlatform() throws Exception {
		game();
		// Zero makes getCurrentVersionCode read the version from the platform, which here gives 1.
		JniHelper.static_runningVersion = 0;
		assertEquals(1, JniHelper.getCurrentVersionCode());
		assertEquals("1.0", JniHelper.getPlatformVersionName());
		assertEquals("1.0", KingOfTower.getVersionName());
		assertTrue(JniHelper.isNetworkAvailable());
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi entry makes isWifiAvailable true; removing it in the next step makes
		// it false.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(JniHelper.isWifiAvailable());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		assertFalse(JniHelper.isWifiAvailable());
		assertEquals(KingOfTower.getMac(), JniHelper.GetDeviceMac());
		JniHelper.static_diffResourcePath = "/sdcard/kot/diff";
		assertEquals("/sdcard/kot/diff", JniHelper.getDiffResourcePath());
		// Only checked not to throw.
		KingOfTower.static_td.getCPUInfo();
	}

	// the running version is read from the platform once, then cached
	@Test
	public void currentVersionCodeIsReadOnceThenCached() throws Exception {
		game();
		JniHelper.static_runningVersion = 0;
		assertEquals(1, JniHelper.getCurrentVersionCode());
		// A nonzero value is returned as it stands, so the platform is not read again.
		JniHelper.static_runningVersion = 5;
		assertEquals(5, JniHelper.getCurrentVersionCode());
	}

	@Test
	public void bootStartsTheReminderWhichSetsADailyAlarmAndNotifiesIntoSplash() throws Exception {
		new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(PullService.class.getName(), service.getComponent().getClassName());

		// Starting the service schedules the reminder alarm.
		Robolectric.buildService(PullService.class, service).create().startCommand(0, 1);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		// 86400000 ms is 24 hours, so the alarm repeats once a day on the elapsed-time clock and
		// wakes the device.
		assertEquals(86400000L, alarm.getIntervalMs());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
		// Delivering the alarm's intent posts a notification under the id R.string.app_name whose
		// tap opens Splash.
		new AlarmReceiver().onReceive(app, fired);
		Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(R.string.app_name);
		assertEquals(Splash.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	// the first alarm is at the next noon
	@Test
	public void firstAlarmIsAtTheNextNoon() throws Exception {
		// From 9:30 the next noon is 2.5 hours away, 9000 s; from 15:00 it is the following day's
		// noon, 21 hours or 75600 s.
		assertEquals(9000L * 1000, firstAlarmDelayAt(9, 30));
		assertEquals(75600L * 1000, firstAlarmDelayAt(15, 0));
	}

	/**
	 * Sets the clock to hour:minute:00 today, registers the alarm and returns how far ahead of the
	 * elapsed clock it fires.
	 */
	private long firstAlarmDelayAt(int hour, int minute) {
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, hour);
		at.set(Calendar.MINUTE, minute);
		at.set(Calendar.SECOND, 0);
		SystemClock.setCurrentTimeMillis(at.getTimeInMillis());
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		AlarmReceiver.registAlarmService(app);
		long delay = shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime();
		// Cleared so the next call reads its own alarm rather than this one.
		shadowOf(alarms).getScheduledAlarms().clear();
		return delay;
	}

	// a running PullService is seen
	@Test
	public void pullServiceIsSeenOnlyWhenRunning() throws Exception {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningServiceInfo other = new ActivityManager.RunningServiceInfo();
		other.service = new ComponentName(app, "com.other.Service");
		// With only an unrelated service running the check is false; adding PullService as the
		// second entry makes it true, so the check looks past the first entry.
		shadowOf(am).setServices(Collections.singletonList(other));
		assertFalse(KingOfTower.isPullServiceRunning(app));
		ActivityManager.RunningServiceInfo pull = new ActivityManager.RunningServiceInfo();
		pull.service = new ComponentName(app, PullService.class);
		List<ActivityManager.RunningServiceInfo> both = new ArrayList<ActivityManager.RunningServiceInfo>();
		both.add(other);
		both.add(pull);
		shadowOf(am).setServices(both);
		assertTrue(KingOfTower.isPullServiceRunning(app));
	}
}
