package com.zalrilin.qile.kot.a.quwan.xmt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.server.SdkServer;
import testsupport.AppTestRunner;

/**
 * The start: runs the game in its Android host here, Robolectric, doing only the host's part. It
 * starts the SDK's server stand-in, launches the manifest's launcher activity as Android does,
 * lets the main looper run past the splash and prints the activity on screen and its texts.
 */
@RunWith(AppTestRunner.class)
public class StartGame {

	@Test
	public void start() throws Exception {
		SdkServer.start().addApiUser("kot_api", "kot_api_key");
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
		Activity screen = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName())
				.asSubclass(Activity.class), main).setup().get();
		show(screen);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(screen).getNextStartedActivity();
		while (next != null && next.getComponent() != null) {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			next = shadowOf(screen).getNextStartedActivity();
		}
		long deadline = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < deadline && com.ff.sdk.platform.FFPlatform.ff_sessionid.isEmpty()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		show(screen);
		System.out.println("SDK session id: " + com.ff.sdk.platform.FFPlatform.ff_sessionid);
	}

	private static void show(Activity screen) {
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("On screen: " + screen.getClass().getName() + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  text: ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
