package com.zalrilin.qile.kot.a.quwan.xmt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the daily reminder registered.
 */
public class PullService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AlarmReceiver.registAlarmService(this);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
