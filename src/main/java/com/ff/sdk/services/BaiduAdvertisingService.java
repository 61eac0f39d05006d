/*
 * Reports app events to a remote advertising log endpoint as HTTP GETs carrying the package name
 * and device ID. Each send runs on a shared cached thread pool, so callers do not wait for the
 * network. Events that fail are appended to a list stored in SharedPreferences as one string
 * joined by '∑'. Each new instance resends that list from its constructor and then empties it. The
 * class object is the lock for every read-modify-write of the stored list, so constructors and
 * background retries do not overwrite each other's changes.
 */
package com.ff.sdk.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ff.sdk.platform.FFConfigManager;
import com.ff.sdk.util.FFLog;
import com.ff.sdk.util.GeneraryUsing;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class BaiduAdvertisingService {
	/**
	 * One pool is shared by all instances. A cached pool reuses idle threads and creates new ones
	 * as needed.
	 */
	private static final ExecutorService threadPool = Executors
			.newCachedThreadPool();
	private Context context;
	public BaiduAdvertisingService(Context context) {
		this.context = context;
		// Failed posts are added to the list under the same lock, so none is wiped by the clear.
		synchronized (BaiduAdvertisingService.class) {
		  // postBaiduAdvertising only queues work and returns, so these resends run after this
		  // block. A resend that fails calls retryLater, which waits for this lock and then
		  // appends to the list that was emptied here.
		  List<String> list = getUnsentOps();
	        if (list != null && list.size() > 0) {
	            for (String op : list) {
	                postBaiduAdvertising(op);
	            }
	            list.clear();
	            saveUnsentOps(list);
	        }
		}
	}
	
	public static final String START = "start";              
	public static final String LOGIN= "login";               
	public static final String ACTIVATE= "activate";
	public static final String REGISTER = "register"; 
	
	private static final String TYPE = "12";
	private static final String BAIDUACTIVATIONURL = "http://mobads-logs.baidu.com/dz.zb";

	private static final String BAIDU_AD = "baidu";
	// 百度ID
	private static final String BAIDU_U = "YOUR_BAIDU_U";
	
	private String getPackageName(Context context) {

		return context.getApplicationInfo().packageName;
	}
	
	private String getDeviceIMEI(Context context) {
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Runs before the try in postData, so an exception thrown here ends the task with no
		// retry.
		return tm.getDeviceId();
	}

	/**
	 * Always returns 0. The outcome is only logged and, on failure, queued for a retry.
	 */
	public int postBaiduAdvertising(String op) {
		postData(op);
		return 0;
	}

	private void postData(final String op) {
		// The Thread subclass is used only as a Runnable: the pool's own thread calls run(), and
		// start() is never called on this object.
		Thread thread = new Thread() { // 开启线程
			public void run() {
				// 线程运行的方法
				String imei = getDeviceIMEI(context);
				String packName = getPackageName(context);
				String baiduAdUrl = BAIDUACTIVATIONURL + "?type=" + TYPE
						+ "&u=" + BAIDU_U + "&pk=" + packName + "&sn="
						+ imei + "&st=2" + "&op=" + op;

				if (FFConfigManager.isDebug) {
					Log.i(BAIDU_AD, "baidu ad url:" + baiduAdUrl);
				}
				FFLog.log("baidu => "+baiduAdUrl);
				
				if (GeneraryUsing.isNetworkAvailable(context)) {// 判断是否联网
					// 联网，发送httpget
					HttpGet httpRequest = new HttpGet(baiduAdUrl);
					HttpParams httpParameters = new BasicHttpParams();
					// Only the connect timeout is set, to 30000 ms. Reads use the client default.
					int timeoutConnection = 30000;
					HttpConnectionParams.setConnectionTimeout(
							httpParameters, timeoutConnection);
					HttpClient httpClient = new DefaultHttpClient(
							httpParameters);
					try {
						HttpResponse httpResponse = httpClient
								.execute(httpRequest);

						// Any status other than 200 counts as a failure and stores the op for a
						// later instance.
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

							if (FFConfigManager.isDebug) {
								Log.i(BAIDU_AD, "baidu ad success！imei:"
										+ imei + " pk:" + packName + " op:" + op);
							}
							FFLog.log(baiduAdUrl+"  baidu ad success:"
									+ imei + " pk:" + packName + " op:" + op);
						} else {
							if (FFConfigManager.isDebug) {
								Log.i(BAIDU_AD, "baidu ad faile！imei:" + imei
										+ "pk:" + packName + " op:" + op);
							}
							FFLog.log(baiduAdUrl+"  baidu ad faile！imei:" + imei
									+ " pk:" + packName + " op:" + op);
							retryLater(op);

						}
					} catch (ClientProtocolException e) {
						// ClientProtocolException extends IOException, so it has to be caught
						// first. It, and any other non-IO exception, drops the op without a retry.
						e.printStackTrace();
					} catch (IOException e) {
						// timeout or no connection: kept to be posted again
						e.printStackTrace();
						retryLater(op);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Each event uses its own client, shut down on every path through the try.
						httpClient.getConnectionManager().shutdown();
					}
				} else {// 不联网，发送失败
					if (FFConfigManager.isDebug) {
						Log.i(BAIDU_AD, "not network，baidu ad faile！imei:"
								+ imei + "pk:" + packName + " op:" + op);
					}
					FFLog.log(baiduAdUrl+"  not network，baidu ad faile！imei:"
							+ imei + " pk:" + packName + " op:" + op);
					// With no network the op is stored without trying the request.
					retryLater(op);
				}
			}
		};
		threadPool.execute(thread);

	}
	
	/**
	 * 将未发送成功的op加入集合，下次创建时重新发送
	 */
	private void retryLater(String op) {
		// Locking on the class rather than the instance serializes retries from different
		// instances with the constructor's resend. The same op may be stored more than once and is
		// then resent once per copy.
		synchronized (BaiduAdvertisingService.class) {
			List<String> list = getUnsentOps();
			if (list != null) {
				list.add(op);
				saveUnsentOps(list);
			}
		}
	}

	/**
	 * 从SharedPreferences中取出未发送成功的op集合
	 * 
	 * @return op的集合
	 */
	private List<String> getUnsentOps() {

		/**缓存机制：未发送成功的op在下次创建时重新发送**/
		SharedPreferences preferences = context.getSharedPreferences(
				"baiduadvertisement", Context.MODE_PRIVATE);
		// A missing key reads as "", which yields an empty list. A fresh list is returned on every
		// call, never null.
		String result = preferences.getString("ffbaidu", "");
		String[] spl;
		List<String> list = new ArrayList<String>();
		if (result.length() > 0) {
			// split drops trailing empty strings, and an op containing '∑' would come back as two
			// entries.
			spl = result.split("∑");
			if (spl.length > 0) {
				for (String op : spl) {
					list.add(op);
				}
			}
		}
		return list;
	}

	/**
	 * 将op集合存入SharedPreferences中
	 * 
	 * @param list
	 */
	private void saveUnsentOps(List<String> list) {

		StringBuffer result = new StringBuffer();
		// Puts '∑' between items and none after the last. An empty list stores "", which
		// getUnsentOps reads back as an empty list.
		for (int i = 0; i < list.size(); i++) {
			result.append(list.get(i));
			if (i != list.size() - 1) {
				result.append("∑");
			}
		}
		SharedPreferences preferences = context.getSharedPreferences(
				"baiduadvertisement", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("ffbaidu", result.toString());
		// commit writes synchronously while the caller holds the class lock, so the next locked
		// reader sees this list.
		edit.commit();
	}
}
