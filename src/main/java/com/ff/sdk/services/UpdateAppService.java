/*
 * Checks a remote JSON descriptor for a newer game build, asks the user whether to update,
 * downloads the APK to external storage and opens the system installer on it. updateAppVersion
 * wraps updateAppVersionCheck with its own listener, so a parsed descriptor flows into
 * downloadAndInstall. The prompt's update button then calls download, whose background task hands
 * the saved file to installApk. The single instance keeps the last Context and both listeners in
 * fields that later steps read, so a second call before the first finishes replaces them. Results
 * of the check and of the user's choice reach the install listener as update status codes.
 */
package com.ff.sdk.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ff.sdk.listener.UpdateAppCallBackListener;
import com.ff.sdk.platform.FFResultCode;
import com.ff.sdk.platform.FFUserManager;
import com.ff.sdk.util.FFResourcesUtil;
import com.ff.sdk.widget.FFProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAppService {
	/**
	 * The first getInstance call creates the instance; after that the fields below are shared by
	 * every caller.
	 */
	private static UpdateAppService instance = null;
	private ProgressDialog progressDialog;
	private UpdateAppCallBackListener<FFNewAppVersionInfo> checkUpdateCallBackListener;
	private UpdateAppCallBackListener<Integer> installUpdateCallBackListener;
	/**
	 * Last context given to updateAppVersionCheck or updateAppVersion. It is used for dialogs,
	 * package lookups, the app label and starting the installer, and installApk finishes it when
	 * it is an Activity.
	 */
	private Context context;
	/**
	 * Holds the update prompt built in downloadAndInstall.
	 */
	private Dialog dialog;
	private final String UPDATEURL = "http://update.sdk.example/gameguide/appupgrade/";
	private final int UPDATE = 0x000;
	/**
	 * SDK更新检测及更新实现类，该类为单例
	 */
	private UpdateAppService() {
		super();
	}
	/**
	 * 获取UpdateAppService实例
	 * 
	 * @return UpdateAppService实例
	 */
	public static UpdateAppService getInstance() {
		if (instance == null) {
			instance = new UpdateAppService();
		}
		return instance;
	}
	
	public UpdateAppCallBackListener<FFNewAppVersionInfo> getCheckUpdateCallBackListener() {
		return checkUpdateCallBackListener;
	}

	public UpdateAppCallBackListener<Integer> getInstallUpdateCallBackListener() {
		return installUpdateCallBackListener;
	}

	public void setCheckUpdateCallBackListener(
			UpdateAppCallBackListener<FFNewAppVersionInfo> callBackListener) {
		this.checkUpdateCallBackListener = callBackListener;
	}

	public void setInstallUpdateCallBackListener(
			UpdateAppCallBackListener<Integer> callBackListener) {
		this.installUpdateCallBackListener = callBackListener;
	}

	public void updateAppVersionCheck(Context context,
                                      UpdateAppCallBackListener<FFNewAppVersionInfo> callBackListener) {
		// Kept in the field because the response handler below reads the field when the response
		// arrives, not this parameter.
		this.checkUpdateCallBackListener = callBackListener;
		this.context = context;
		
		final FFProgressDialog checkUpdateDialog = FFProgressDialog.createDialog(context, "ff_payment_progress_dialog");
		checkUpdateDialog.setMessage("版本检测中...");
		checkUpdateDialog.show();
		
		// The time query value changes every millisecond, so an intermediate cache cannot answer
		// with an older copy of the descriptor.
		String url = UPDATEURL+FFUserManager.GAME_ID+"_FF_GAME.html"+"?time="+System.currentTimeMillis();
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				checkUpdateDialog.dismiss();
				Log.e("UPDATE", content);
				// All six keys must be present with the expected types. Any missing or mistyped
				// key throws, and the listener then gets null instead of partly filled info.
				try {
					JSONObject json = new JSONObject(content);
					FFNewAppVersionInfo appInfo = new FFNewAppVersionInfo();
					appInfo.tip_title = json.getString("tip_title");
					appInfo.tip_content = json.getString("tip_content");
					appInfo.tip_url = json.getString("tip_url");
					appInfo.force_update = json.getInt("force_update");
					appInfo.game_version = json.getString("game_version");
					appInfo.status = json.getInt("status");
					if (checkUpdateCallBackListener != null) {
						checkUpdateCallBackListener.asynCallBack(FFResultCode.FFPLATFORM_SUCCESS, appInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (checkUpdateCallBackListener != null) {
						// A parse failure and a network failure both report the success code with
						// null info. updateAppVersion turns that null into
						// FFUPDATESTATUS_CHECK_FAILURE.
						checkUpdateCallBackListener.asynCallBack(FFResultCode.FFPLATFORM_SUCCESS, null);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// The progress dialog is dismissed on both paths before the listener runs.
				checkUpdateDialog.dismiss();
				if (checkUpdateCallBackListener != null) {
					checkUpdateCallBackListener.asynCallBack(FFResultCode.FFPLATFORM_SUCCESS, null);
				}
			}
		});
	}

	/**
	 * 检测新版本并完成更新
	 * 
	 * @param context
	 * @param callBackListener 更新结果回调
	 */
	public void updateAppVersion(Context context,
                                 UpdateAppCallBackListener<Integer> callBackListener) {
		// Stored before the check starts because the inner listener and downloadAndInstall read
		// the field, not this parameter.
		this.installUpdateCallBackListener = callBackListener;
		this.context = context;
		updateAppVersionCheck(context, new UpdateAppCallBackListener<FFNewAppVersionInfo>() {
			@Override
			public void asynCallBack(int requestCode,
                                     FFNewAppVersionInfo appVersionInfo) {
				// A success code with null info means the check failed, as set by the handlers
				// above. Non-null info goes on to the version check, the storage check and the
				// user prompt.
				if (requestCode == FFResultCode.FFPLATFORM_SUCCESS) {
					if (appVersionInfo == null) {
						if (installUpdateCallBackListener != null) {
							installUpdateCallBackListener.asynCallBack(requestCode, FFResultCode.FFUPDATESTATUS_CHECK_FAILURE);
						}
					} else {
						downloadAndInstall(appVersionInfo);
					}
				} else if (installUpdateCallBackListener != null) {
					installUpdateCallBackListener.asynCallBack(requestCode, FFResultCode.FFUPDATESTATUS_CHECK_FAILURE);
				}
			}
		});
	}

	/**
	 * 完成更新包下载与安装
	 * 
	 * @param appVersionInfo 新版本信息
	 */
	private void downloadAndInstall(
            final FFNewAppVersionInfo appVersionInfo) {
		// Returns with no callback at all when there is no install listener or the descriptor's
		// status is not 1.
		if (installUpdateCallBackListener == null || appVersionInfo.status != 1) {
			return;
		}
		// 版本校验
		if (verifyAppVersion(appVersionInfo.game_version)) {
			// SD卡校验
			if (verifyUnmountedSDCard()) {
				// 更新
				final String tip_url = appVersionInfo.tip_url;
				// A force_update of 0 makes the update optional. Only then is the later button
				// added and the recommend status reported; any other value leaves update as the
				// only button and reports the forced status.
				final int force_update = appVersionInfo.force_update;
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(appVersionInfo.tip_title);
				builder.setMessage(appVersionInfo.tip_content);
				if (force_update == 0) {
					builder.setNegativeButton("以后更新",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									installUpdateCallBackListener.asynCallBack(
											FFResultCode.FFPLATFORM_SUCCESS, FFResultCode.FFUPDATESTATUS_CANCEL_UPDATE);
								}
							});
				}
				builder.setPositiveButton("更新",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								try {
									// download only validates the URL, shows the progress dialog
									// and starts the task before it returns. The loading status
									// below therefore means the download has started, not
									// finished. A non-http(s) URL throws here and reaches the
									// catch.
									download(tip_url);
									if (force_update == 0) {
										installUpdateCallBackListener
												.asynCallBack(FFResultCode.FFPLATFORM_SUCCESS, FFResultCode.FFUPDATESTATUS_RECOMMEND_LOADING);
									} else {
										installUpdateCallBackListener
												.asynCallBack(FFResultCode.FFPLATFORM_SUCCESS, FFResultCode.FFUPDATESTATUS_FORCES_LOADING);
									}
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(context, "更新链接异常",
											Toast.LENGTH_LONG).show();
									installUpdateCallBackListener.asynCallBack(
											FFResultCode.FFPLATFORM_SUCCESS, FFResultCode.FFUPDATESTATUS_CHECK_FAILURE);
								}
							}
						});
				dialog = builder.create();
				// Neither back nor an outside tap closes the prompt, so the user must press one of
				// its buttons.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else {
				// External storage is not mounted, so there is nowhere to save the APK.
				installUpdateCallBackListener.asynCallBack(FFResultCode.FFPLATFORM_SUCCESS, FFResultCode.FFUPDATESTATUS_UNMOUNTED_SDCARD);
			}
		} else {
			// The remote version is not newer than the installed one, or the installed package
			// info could not be read.
			installUpdateCallBackListener.asynCallBack(FFResultCode.FFPLATFORM_SUCCESS, FFResultCode.FFUPDATESTATUS_NONE);
		}
	}

	/**
	 * 版本校验
	 * 
	 * @return true：可以更新 false：不能更新
	 */
	private boolean verifyAppVersion(String appVersion) {
		boolean isupdate = false;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			String version = packInfo.versionName;
			// Needs a strictly greater remote version; an equal version or a null remote version
			// means no update. Example: remote 1.10 against installed 1.9 compares to 1, so
			// isupdate becomes true.
			if (appVersion != null && compareVersions(appVersion, version) > 0) {
				isupdate = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return isupdate;
	}

	/** Compares dotted versions part by part as numbers, so 1.10 is newer than 1.9. */
	private static int compareVersions(String a, String b) {
		// Parts are compared pairwise up to the longer length, with a missing part counting as 0.
		// So 1.2 equals 1.2.0, and 1.2.1 is newer than 1.2.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Long.compare(versionPart(x, i), versionPart(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/** The number a version part starts with; a missing part, or one without digits, is 0. */
	private static long versionPart(String[] parts, int i) {
		// replaceAll drops everything from the first non-digit onward, so the part 3rc1 reads as 3
		// and beta reads as 0.
		String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	/**
	 * SD卡校验
	 * 
	 * @return true：SD卡已挂载
	 */
	private boolean verifyUnmountedSDCard() {
		// 判断SD卡是否可以操作
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// True means external storage is mounted for reading and writing; downloadAndInstall
			// shows the prompt only then.
			return true;
		}

		return false;
	}

	@SuppressLint("NewApi")
	private void installApk(File file) {
		// onPostExecute passes null when the server answered with a status other than 200 or when
		// the download threw.
		if (file == null) {
			// 更新包下载失败
			Toast.makeText(context, "更新包下载失败", Toast.LENGTH_LONG).show();
			return;
		}
		// 获取文件路径
		String apkPath = file.getPath();
		// 获取packageManager
		PackageManager packageManager = context.getPackageManager();
		// 得到需要安装文件的packageInfo。参数1：下载apk文件的路径 参数2：获取Activity信息
		PackageInfo info = packageManager.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
		// getPackageArchiveInfo yields null when the file cannot be parsed as an APK, for example
		// a truncated download.
		if (info == null || info.applicationInfo == null) {
			// 更新包下载失败
			Toast.makeText(context, "更新包下载失败", Toast.LENGTH_LONG).show();
			return;
		}
		// 校验更新包的包名与签名是否与当前应用一致
		if (!matchesInstalledPackage(packageManager, info)) {
			// The file is removed when its package name differs from this app's or its signatures
			// differ from the installed ones. The installer is opened only on an archive that
			// matches this app.
			file.delete();
			Toast.makeText(context, "更新包下载失败", Toast.LENGTH_LONG).show();
			return;
		}
		Intent i = new Intent();
		// NEW_TASK lets startActivity work when the stored context is not an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(Intent.ACTION_VIEW);
		// 读取并设置安装的包文件
		i.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(i);
		// The same install intent is wrapped so that tapping the notification opens the installer
		// again.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notice = new Notification();
		// 显示在状态栏的图标
		notice.icon = FFResourcesUtil.getDrawableId(context, "ff_touxiang");
		// 状态栏滚动提示文字
		notice.tickerText = "下载完成";
		// 设置时间发生时间
		notice.when = System.currentTimeMillis();
		// 使用系统默认声音
		notice.defaults = Notification.DEFAULT_SOUND;
		CharSequence gameName = context.getApplicationInfo().loadLabel(
				context.getPackageManager());
		notice.setLatestEventInfo(context, "下载完成", gameName + "-下载完成",
				pendingIntent);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Activity.NOTIFICATION_SERVICE);
		// Notification id 0 is fixed, so a later completed download replaces this notice instead
		// of adding another.
		manager.notify(0, notice);
		// The current Activity is closed after the installer is launched.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	private boolean matchesInstalledPackage(PackageManager packageManager,
			PackageInfo archiveInfo) {
		if (!context.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			// An archive with no signatures never matches. Otherwise both arrays must hold equal
			// signatures in the same order.
			return archiveInfo.signatures != null
					&& archiveInfo.signatures.length > 0
					&& Arrays.equals(archiveInfo.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	@SuppressLint("NewApi")
	private void download(String tip_url) throws Exception {
		// Rejected before any dialog is shown, so the caller's catch can report failure with no
		// progress dialog left open.
		if (!URLUtil.isHttpUrl(tip_url) && !URLUtil.isHttpsUrl(tip_url)) {
			throw new Exception("更新链接异常");
		}
		// Stored in a field because the task callbacks below update and dismiss it; each call
		// replaces the previous dialog.
		progressDialog = new ProgressDialog(context);
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("下载中");
		progressDialog.setProgress(0);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		AsyncTask<String, Integer, File> asyncTask = new AsyncTask<String, Integer, File>() {

			@Override
			protected File doInBackground(String... params) {
				// Running count of bytes written, used for progress.
				int index = 0;
				// 获取更新文件地址
				String fileUrl = params[0];
				// 获取文件保存路径
				String savePath = params[1];

				try {
					HttpGet httpRequest = new HttpGet(fileUrl);
					HttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							30000);
					HttpClient client = new DefaultHttpClient(httpParameters);
					HttpResponse httpResponse = client.execute(httpRequest);
					// Any status other than 200 ends with null, which installApk reports with a
					// toast.
					if (httpResponse.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
						return null;
					}
					HttpEntity entity = httpResponse.getEntity();
					InputStream is = entity.getContent();
					// 进度以MB为单位
					int fileSize = (int) (entity.getContentLength() / 1024 / 1024);
					// The second value carries the size; later updates send 0 there, so
					// onProgressUpdate sets the max at most once.
					publishProgress(new Integer[] { 0, fileSize });
					File file = new File(savePath);
					if (file.exists()) {
						file.delete();
					}
					// Any earlier file at this path is replaced rather than appended to.
					file.createNewFile();
					FileOutputStream out = new FileOutputStream(file);
					try {
						byte[] arr = new byte[1024];
						int current = 0;
						while ((current = is.read(arr)) != -1) {
							out.write(arr, 0, current);
							index += current;
							// Bytes so far in whole MB, the same unit as the max. For example,
							// after 3,145,728 bytes it reports 3.
							publishProgress(new Integer[] { index / 1024 / 1024, 0 });
						}
					} finally {
						// Both streams are closed even when a read or write fails; that error then
						// falls to the catches below and the task returns null.
						is.close();
						out.close();
					}
					return file;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Each caught exception ends here, so the caller sees null instead of a partly
				// written file.
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				int progress = values[0];
				int contentSize = values[1];
				// The max changes only when the first update carried a positive size.
				if (contentSize > 0) {
					progressDialog.setMax(contentSize);
				}
				progressDialog.setProgress(progress);
			}

			@Override
			protected void onPostExecute(File file) {
				super.onPostExecute(file);
				progressDialog.dismiss();
				// Runs on the main thread with the saved file or null; installApk handles both.
				installApk(file);
			}
		};
		File sdDir = Environment.getExternalStorageDirectory();
		File appDir = new File(sdDir.getPath() + "/2funfun");
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
		CharSequence gameName = context.getApplicationInfo().loadLabel(
				context.getPackageManager());
		// The file is named after the app label, so each download for the same app reuses one
		// path. For example, a label Game gives Game.apk inside appDir.
		String path = appDir.getPath() + "/" + gameName + ".apk";
		// The parameter order must match doInBackground: the URL first, then the save path.
		asyncTask.execute(new String[] { tip_url, path });
	}
}
