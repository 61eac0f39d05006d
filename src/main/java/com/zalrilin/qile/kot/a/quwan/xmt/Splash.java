package com.zalrilin.qile.kot.a.quwan.xmt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Launcher screen: shows the splash, starts the reminder service and opens the game.
 */
public class Splash extends Activity {
	private static final int SPLASH_MS = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		PlatformSDK.getInstance().SDKSplashInit(this);
		if (!KingOfTower.isPullServiceRunning(this)) {
			startService(new Intent(this, PullService.class));
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(Splash.this, KingOfTower.class));
				finish();
			}
		}, SPLASH_MS);
	}
}
