package com.zalrilin.qile;

import android.util.Log;

import com.zalrilin.qile.kot.a.quwan.xmt.R;

/**
 * Shows an uncaught error to the player through the crash dialog of JniHelper.KOTCrash.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler INSTANCE = new CrashHandler();

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/** The thread may be null when the error was caught and handed on directly. */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "uncaught exception in " + (thread == null ? "game" : thread.getName()), ex);
		JniHelper.KOTCrash(JniHelper.Static_SDKHandler.GetContext().getString(R.string.crashhandler_text1) + ex.getMessage());
	}
}
