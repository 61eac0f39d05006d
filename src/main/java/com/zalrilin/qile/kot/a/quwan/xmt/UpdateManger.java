/*
 * Asks with a yes/no dialog and, on yes, shows a progress dialog while a background thread
 * downloads the given URL into a file named after the app's package under the external storage
 * root. The thread never touches views. Progress, success and failure are posted to the main
 * thread through the handler, which updates the bar, then dismisses the dialog and either starts
 * the install or shows a failure dialog. Cancel sets a flag that the read loop checks before each
 * chunk.
 */
package com.zalrilin.qile.kot.a.quwan.xmt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the player to update, downloads the new package with its progress shown, then starts its
 * install.
 */
public class UpdateManger {
	private final Activity activity;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Volatile because the Cancel button writes it on the main thread while the download thread
	 * reads it.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Set in showDownloadDialog before the thread starts, so every runnable posted later finds
	 * these views.
	 */
	private AlertDialog downloadDialog;
	private ProgressBar progressBar;
	private TextView percentText;

	public UpdateManger(Activity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	public void checkUpdateInfo(final String apkUrl) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.updatemanger_dialogTitle1)
				.setMessage(R.string.updatemanger_dialogMessage1)
				.setPositiveButton(R.string.updatemanger_dialogButton11, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog(apkUrl);
					}
				})
				.setNegativeButton(R.string.updatemanger_dialogButton12, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	private void showDownloadDialog(final String apkUrl) {
		View view = LayoutInflater.from(activity).inflate(R.layout.progress, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		percentText = (TextView) view.findViewById(R.id.percent);
		downloadDialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.updatemanger_dialogTitle2)
				.setView(view)
				.setNegativeButton(R.string.updatemanger_dialogButton2, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelled = true;
						dialog.dismiss();
					}
				})
				.create();
		// Not cancelable, so the Cancel button is the only way to close it, and it is also the
		// only path that sets the flag.
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(apkUrl);
			}
		}).start();
	}

	private void download(String apkUrl) {
		File apk = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + ".apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			// Any status but 200 becomes an IOException, so it takes the same failure path as a
			// network error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[4096];
			int count = 0;
			int n;
			while (!cancelled && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				count += n;
				// The product is taken in long so large files don't overflow int: 30,000,000 of
				// 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50. With no known length (-1
				// or 0) the bar stays at 0.
				showProgress(length > 0 ? (int) (count * 100L / length) : 0);
			}
			out.close();
			in.close();
			// After a cancel nothing is posted, because the dialog was already dismissed by its
			// button.
			if (!cancelled) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						downloadDialog.dismiss();
						install(apk);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.post(new Runnable() {
				@Override
				public void run() {
					downloadDialog.dismiss();
					showFailure();
				}
			});
		}
	}

	private void showProgress(final int percent) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				progressBar.setProgress(percent);
				percentText.setText(percent + "%");
			}
		});
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Required because startActivity is called on a Context that need not be an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void showFailure() {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.updatemanger_dialogTitle3)
				.setMessage(R.string.updatemanger_dialogMessage3)
				.setPositiveButton(R.string.updatemanger_dialogButton3, null)
				.show();
	}
}
