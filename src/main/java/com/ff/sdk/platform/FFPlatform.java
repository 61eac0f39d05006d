/*
 * Exposes the SDK's public entry points as a singleton whose methods mostly forward to static
 * managers for login, payment, updates, ads and configuration. initFFPlatform must succeed first.
 * It stores the game id, the context and the SOAP credentials, marks the SDK initialized and
 * starts a repeating SOAP login that keeps ff_sessionid current. The other calls read that shared
 * static state, and setRoleIdAndServerId uses the context saved at init.
 */
package com.ff.sdk.platform;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ff.sdk.listener.FFPlatformListener;
import com.ff.sdk.listener.UpdateAppCallBackListener;
import com.ff.sdk.services.FFGameApi;
import com.ff.sdk.services.FFMobileStatus;
import com.ff.sdk.services.FFNewAppVersionInfo;
import com.ff.sdk.services.FFUser;
import com.ff.sdk.services.LoginService;
import com.ff.sdk.widget.FFfloatView;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFPlatform {

	private static final String SDKVERSION = "v1.0.0";
	private static final String TAG = FFPlatform.class.getSimpleName();

	private static FFPlatform platform;
	/**
	 * Stays null until initFFPlatform succeeds.
	 */
	private Context context;

	/**
	 * Last session id taken from a SOAP login reply; it is empty until the first matching reply
	 * and keeps its value when a reply does not match.
	 */
	public static String ff_sessionid = "";
	/**
	 * Refresh interval in milliseconds: 28,800,000 / 3,600,000 = 8 hours.
	 */
	public static int ff_sessionid_delayms = 28800000;

	private FFPlatform() {
	}

	/**
	 * Creation is serialised on the class, so concurrent first callers get the same instance.
	 */
	public static FFPlatform getInstance() {
		synchronized (FFPlatform.class) {
			if (null == platform) {
				platform = new FFPlatform();
			}
		}
		return platform;
	}

	public static void setDebug(boolean mIsDebug) {
		FFConfigManager.isDebug = mIsDebug;
	}

	public static void isShowfloatwin(boolean isopen) {
		FFConfigManager.isShowfloat = isopen;
	}

	public static int initFFPlatform(Context context, String gameId,
			String soapUser, String soapPwd) {
		// Arguments are checked in this order and the first empty one wins.
		int code = FFResultCode.GAMEIDERROR;
		// Returns SUCCESSCODE only when all three strings are non-empty; otherwise nothing is
		// stored. For example, a valid gameId with a null soapUser returns SOAPUSERERROR.
		if (gameId == null || gameId.length() == 0) {
			code = FFResultCode.GAMEIDERROR;
			Log.e("belribex-sdk", "传入的gameId为空！");
		} else if (soapUser == null || soapUser.length() == 0) {
			code = FFResultCode.SOAPUSERERROR;
			Log.e("belribex-sdk", "传入的soapuser为空！");
		} else if (soapPwd == null || soapPwd.length() == 0) {
			code = FFResultCode.SOAPPWDERROR;
			Log.e("belribex-sdk", "传入的soappwd为空！");
		} else {
			FFUserManager.GAME_ID = gameId;
			getInstance().context = context;

			FFMobileStatus.soapUser = soapUser;
			FFMobileStatus.soapPwd = soapPwd;

			FFConfigManager.setInitSDK(context, true);

			if(FFConfigManager.isDebug){
				Log.i("belribex-sdk", "initFFPlatform");
			}
			
			// Each call to initFFPlatform restarts the one refresh loop.
			initFFSessionid(ff_sessionid_delayms);
			
			code = FFResultCode.SUCCESSCODE;
		}
		return code;
	}

	public static void showFloatWindow(Context context) {
		System.out.println("......................");
		FFfloatView.creatFloatView(context);
	}

	/**
	 * Removes at most one window per call: the first non-null of bigWindow, bigWindowb,
	 * emailWindow and the float button. Clearing all of them takes repeated calls.
	 */
	public static void dismissFloatWindow(Context context) {
		if (FFfloatView.wm != null) {
			System.out.println("++++++++");
			if (FFfloatView.bigWindow != null) {
				FFfloatView.removeBigWindow(context);
			} else if (FFfloatView.bigWindowb != null) {
				FFfloatView.removeBigWindowb(context);
			} else if (FFfloatView.emailWindow != null) {
				FFfloatView.removeEmailWindow(context);
			} else if (FFfloatView.btn_floatView != null) {
				FFfloatView.wm.removeView(FFfloatView.btn_floatView);
			}
		} else {
			// Without a cached WindowManager, one is fetched and kept in FFfloatView before the
			// same removal chain runs.
			FFfloatView.wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			if (FFfloatView.bigWindow != null) {
				FFfloatView.removeBigWindow(context);
			} else if (FFfloatView.bigWindowb != null) {
				FFfloatView.removeBigWindowb(context);
			} else if (FFfloatView.emailWindow != null) {
				FFfloatView.removeEmailWindow(context);
			} else if (FFfloatView.btn_floatView != null) {
				FFfloatView.wm.removeView(FFfloatView.btn_floatView);
			}
		}
	}

	public static void openGuest(boolean isopen) {
		FFUserManager.setOPENGUEST(isopen);
	}

	public static int startGame(Context context) {
		return FFAdManager.startGame(context);
	}

	public static int createRole(Context context, String serverId) {
		return FFAdManager.createRole(context, serverId);
	}

	public static int enterGame(Context context, String serverId) {
		return FFAdManager.enterGame(context, serverId);
	}

	public static String getSDKVersion() {
		return SDKVERSION;
	}

	@Deprecated
	public static int updateAppVersionCheck(
			Context context,
			final UpdateAppCallBackListener<FFNewAppVersionInfo> callBackListener) {
		return FFUpdateManager.updateAppVersionCheck(context, callBackListener);

	}

	/**
	 * A null listener is replaced by one that ignores results, so FFUpdateManager always gets a
	 * listener here; the deprecated check above passes its listener through unchanged.
	 */
	public static int updateAppVersion(
			Context context,
			final UpdateAppCallBackListener<Integer> callBackListener) {
		UpdateAppCallBackListener<Integer> callBackListener2 = callBackListener;
		if (callBackListener2 == null) {
			callBackListener2 = new UpdateAppCallBackListener<Integer>() {

				@Override
				public void asynCallBack(int requestCode, Integer result) {
				}
			};
		}
		return FFUpdateManager.updateAppVersion(context, callBackListener2);
	}

	@Deprecated
	public int setDelayLogin(boolean mIsDelay) {
		return FFUserManager.setDelayLogin(mIsDelay);
	}

	public int setDelayLogin(boolean mIsDelay, int mSecondMillis) {
		return FFUserManager.setDelayLogin(mIsDelay, mSecondMillis);
	}

	public void setShowSwitchAccount(boolean isshow) {
		FFUserManager.setShowAutoLoginView(isshow);
	}

	public int ffLogin(Context context, FFPlatformListener listener) {
		return FFUserManager.ffLogin(context, listener);
	}

	public int ffGeustLogin(Context context, FFPlatformListener listener) {
		return FFUserManager.ffGeustLogin(context, listener);
	}

	public int ffLogout(FFPlatformListener listener) {
		return FFUserManager.ffLogout(listener);
	}

	public int ffAccountCenter(Context context, String roleId, String serverId,
			FFPlatformListener listener) {
		return FFUserManager.ffAccountCenter(context, roleId, serverId,
				listener);
	}

	public int ffAccountCenter(Context context, FFPlatformListener listener) {
		return FFUserManager.ffAccountCenter(context, listener);
	}

	public int setPruchaseIsHiddenInAccountCenter(boolean isHiddenPruchase) {
		return FFUserManager.setPruchaseIsHiddenInAccountCenter(isHiddenPruchase);
	}

	public int setRoleIdAndServerId(String mRoleId, String mServerId) {
		// Uses the context initFFPlatform was given.
		return FFConfigManager.setRoleIdAndServerId(context, mRoleId, mServerId);
	}

	public int ffPayment(Context context, String gameName, String uid,
			String serverId, String roleId, int[] qudao, String money,
			String unit, FFPlatformListener listener) {
		return FFPaymetManager.ffPayment(context, gameName, uid, serverId,
				roleId, qudao, money, unit, listener);
	}

	public int ffPayment(Context context, int money, String roleId,
			String serverId, String userData, FFPlatformListener listener) {
		return FFPaymetManager.ffPayment(context, money, roleId, serverId,
				userData, listener);
	}

	public static void setIsDevServerId(boolean isDevServerId) {
		FFConfigManager.setDev(isDevServerId);
	}

	public int ffChangeAccount(Context context, FFPlatformListener listener) {
		return FFUserManager.ffChangeAccount(context, listener);
	}

	public FFUser getLoginUser() {
		return LoginService.getUser();
	}

	public boolean isLogin() {
		return LoginService.isLogin();
	}

	public FFPlatformListener getListener() {
		return FFConfigManager.getListener();
	}

	public void setListener(FFPlatformListener listener) {
		FFConfigManager.setListener(listener);
	}

	// Escapes XML special characters; null stays null so concatenation yields "null".
	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/** The running session refresh loop, which a new init stops before it starts its own. */
	private static Handler sessionHandler;
	private static Runnable sessionRefresh;

	// Logs in over SOAP to obtain the session id, then repeats every ms milliseconds.
	private static void initFFSessionid(final int ms) {
		if (sessionHandler != null) {
			sessionHandler.removeCallbacks(sessionRefresh);
		}
		// new Handler() binds to the calling thread's Looper, so init must run on a thread that
		// has one, and every refresh runs on that thread.
		final Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The credentials are read from FFMobileStatus on each run, not captured once, so
				// each request uses the values stored at that moment.
				String soap = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:Magento\">";
				soap += "<soapenv:Header/><soapenv:Body>";
				soap += "<urn:login soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">";
				soap += "<username xsi:type=\"xsd:string\">"
						+ escapeXml(FFMobileStatus.soapUser) + "</username>";
				soap += "<apiKey xsi:type=\"xsd:string\">"
						+ escapeXml(FFMobileStatus.soapPwd) + "</apiKey>";
				soap += "</urn:login></soapenv:Body></soapenv:Envelope>";

				AsyncHttpClient httpClient = new AsyncHttpClient();
				HttpEntity mStringEntity = null;
				try {
					mStringEntity = new StringEntity(soap, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The request is asynchronous, and its outcome does not affect the schedule.
				httpClient.post(null, FFGameApi.SOAPURL, mStringEntity,
						"text/xml;charset=UTF-8",
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String result) {
								// Group 2 takes the text between the loginReturn opening tag and
								// the next "</". A reply holding <loginReturn
								// xsi:type="xsd:string">abc123</loginReturn> sets ff_sessionid to
								// abc123.
								Pattern p = Pattern
										.compile("(<loginReturn xsi:type=\"xsd:string\">)([^<]+?)(</)");
								Matcher m = p.matcher(result);
								if (m.find()) {
									ff_sessionid = m.group(2);
								}
							}
						});
				// Rescheduled right after sending, whether or not a reply arrives, so runs start
				// ms apart regardless of network delay.
				handler.postDelayed(this, ms);
			}
		};
		sessionHandler = handler;
		sessionRefresh = runnable;
		// post runs the first login on the handler thread's next loop turn instead of waiting ms.
		handler.post(runnable);
	}

}
