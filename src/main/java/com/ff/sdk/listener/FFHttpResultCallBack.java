/*
 * Turns server responses for login and registration into SDK state and screen feedback.
 * dealLoginResult pulls fields out of a SOAP-style XML string with regular expressions. When both
 * the customer id and email are found, it hands a new FFUser to getUserVerification.
 * dealRegisterResult and belribex_reg_result start a login by passing this same callback object to
 * LoginService.login. On failure each path closes the progress dialog and shows a Toast; on
 * success getUserVerification stores the user, notifies the platform listener and finishes the
 * hosting login screen.
 */
package com.ff.sdk.listener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ff.sdk.FFThirdLoginActivity;
import com.ff.sdk.LoginActivity;
import com.ff.sdk.RegisterActivity;
import com.ff.sdk.platform.FFAdManager;
import com.ff.sdk.platform.FFPlatform;
import com.ff.sdk.services.FFGameApi;
import com.ff.sdk.services.FFGuestSignInService;
import com.ff.sdk.services.FFMobileStatus;
import com.ff.sdk.services.FFUser;
import com.ff.sdk.services.LoginService;
import com.ff.sdk.util.GeneraryUsing;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FFHttpResultCallBack {

	/**
	 * Login type codes given to the constructor; getUserVerification acts only on FASTREGISTER,
	 * FFLOGIN and FASTLOGIN, so the other types skip saving credentials and the listener call.
	 */
	public final static int FFLOGIN = 0;// 社区账户登录
	public final static int BAIDULOGIN = 1;
	public final static int SINALOGIN = 2;
	public final static int RENRENLOGIN = 3;
	public final static int TENGXUNLOGIN = 4;

	public final static int FASTREGISTER = 5;// 快速注册
	public final static int FASTLOGIN = 6;// 快速登录
	public final static int GUESTLOGIN = 10;// 游客登录

	/**
	 * Set at construction and read only by getUserVerification.
	 */
	private int loginType = 0;
	private Context context;
	private Dialog dialog;
	/**
	 * Credentials kept for saving after login and for the login that follows registration; null
	 * when the three-argument constructor is used.
	 */
	private String userName;
	private String userPwd;

	public FFHttpResultCallBack(Context _context, String _userName,
			String _userPwd, Dialog dialog, int loginType) {
		context = _context;
		userName = _userName;
		userPwd = _userPwd;
		this.dialog = dialog;
		this.loginType = loginType;
	}

	/**
	 * For flows without credentials: userName and userPwd stay null, so getUserVerification passes
	 * nulls to saveLoginUser.
	 */
	public FFHttpResultCallBack(Context context, Dialog dialog, int loginType) {
		this(context, null, null, dialog, loginType);
	}

	/**
	 * 处理登录结果
	 * 
	 * @param result
	 * @param isAutoLogin
	 */
	public void dealLoginResult(final String result,
			final boolean isAutoLogin) {
		try {
			String customerId = null;
			String subject;
			// Group 2 holds the element text, and each loop keeps the last match. For example, two
			// email elements leave the second value, and none leaves null.
			Pattern pattern = Pattern
					.compile("(customer_id xsi:type=\"xsd:int\")([^<]+?)(</customer_id>)");
			Matcher matcher = pattern.matcher(result);
			while (matcher.find())
				customerId = matcher.group(2);

			pattern = Pattern.compile("(<email xsi:type=\"xsd:string\">)([^<]+?)(</email>)");
			matcher = pattern.matcher(result);
			String email = null;
			while (matcher.find()) {
				email = matcher.group(2);
			}

			pattern = Pattern.compile("(<sign xsi:type=\"xsd:string\">)([^<]+?)(</sign>)");
			matcher = pattern.matcher(result);
			String sign = null;
			while (matcher.find()) {
				sign = matcher.group(2);
			}

			pattern = Pattern.compile("(<ts xsi:type=\"xsd:string\">)([^<]+?)(</ts>)");
			matcher = pattern.matcher(result);
			String timestamp = null;
			while (matcher.find()) {
				timestamp = matcher.group(2);
			}

			// Success needs both a customer id and an email; the email also serves as the uid, and
			// the name is left blank.
			if (customerId != null && email != null) {
				FFUser user = new FFUser();
				user.uid = email;
				user.sign = sign;
				user.name = "";
				user.email = email;
				user.timestamp = timestamp;
				getUserVerification(user);
			} else {
				// customerId is reused to hold the fault code. A faultcode of "1" selects the
				// account/password message; any other code, or none at all, selects the system
				// error.
				pattern = Pattern.compile("(<faultcode>)([^<]+?)(</faultcode>)");
				matcher = pattern.matcher(result);
				while (matcher.find())
					customerId = matcher.group(2);

				if ("1".equals(customerId))
					subject = "帳號密碼錯誤";
				else
					subject = "系統錯誤";

				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				Toast.makeText(context, subject, Toast.LENGTH_SHORT).show();

				// Only an auto-login reports failure to the platform listener, with 0 and no user;
				// an interactive login only shows the Toast.
				if (isAutoLogin) {
					FFPlatform.getInstance().getListener()
							.loginResult(0, null);
				}
			}
		} catch (Exception e) {
			// A failure here is only logged and the dialog closed; no Toast is shown and the
			// listener is not called.
			e.printStackTrace();

			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		}
	}

	/**
	 * 处理注册结果
	 * 
	 * @param result
	 */
	public void dealRegisterResult(JSONObject result) {
		try {
			String code = result.getString("code");
			// On the success code, the login starts first, and then the user info is parsed from
			// data.userinfo. Any missing key throws JSONException, and the catch closes the
			// dialog.
			if ("A00000".equals(code)) {
				LoginService service = new LoginService(this);
				service.login(userName, userPwd, false);
				// Keeps the auth cookie in a static field of FFGameApi for later requests.
				FFGameApi.iQiyiAuthCookie = result.getJSONObject("data")
						.getString("authcookie");
				JSONObject userJson = result.getJSONObject("data")
						.getJSONObject("userinfo");
				FFUser user = new FFUser();
				user.uid = userJson.getString("uid");
				user.face = userJson.getString("icon");
				user.name = userJson.getString("user_name");
				user.nickName = userJson.getString("nickname");
				LoginService.setLoginUserInfo(user);
				FFMobileStatus mobileStatus = new FFMobileStatus(context);
				mobileStatus.registerEvent();
				
				FFAdManager.postBaiduAdvertising(context, "register");
				
			} else {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				// Shows the server's own "msg" text instead of a fixed message.
				Toast.makeText(context, result.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (dialog != null)
				dialog.dismiss();
		}

	}

	/**
	 * Treats any result element as a successful registration, then logs in with the credentials
	 * stored in the fields.
	 */
	public void belribex_reg_result(String userName, String userPwd,
			String result) {
		try {
			String resultid = null;
			String subject;
			Pattern pattern = Pattern
					.compile("(<result xsi:type=\"xsd:int\">)([^<]+?)(</result>)");
			Matcher matcher = pattern.matcher(result);
			while (matcher.find())
				resultid = matcher.group(2);

			// Any value, even "0", counts as success; only a missing result element leads to the
			// fault branch.
			if (resultid != null) {
				LoginService service = new LoginService(this);
				service.login(this.userName, this.userPwd, false);
				FFUser user = new FFUser();
				user.uid = this.userName;
				user.face = "";
				user.name = "";
				user.nickName = "";
				LoginService.setLoginUserInfo(user);
			} else {
				pattern = Pattern.compile("(<faultcode>)([^<]+?)(</faultcode>)");
				matcher = pattern.matcher(result);
				while (matcher.find())
					resultid = matcher.group(2);
				Log.e("ka", String.valueOf(resultid));
				// A faultcode of "100" shows the duplicate-username message; any other code, or
				// none, shows the system error.
				if ("100".equals(resultid))
					subject = "用戶名重複";
				else
					subject = "系統錯誤";

				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				Toast.makeText(context, subject, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (dialog != null)
				dialog.dismiss();
		}

	}

	/**
	 * 请求出错处理
	 * 
	 * @param errorMsg
	 */
	public void dealRequestError(String errorMsg) {
		// Closes the dialog only if it is showing, then shows errorMsg as a short Toast.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取应用验证 App Verification App登录后的返回
	 * 
	 * @param user
	 */
	public void getUserVerification(final FFUser user) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		// Clears the guest state both in preferences and in the static flag, so later code sees a
		// full login instead of a guest.
		GeneraryUsing.setGuestFlag(context, false);
		FFGuestSignInService.GUESTISLOGIN = false;
		FFMobileStatus mobileStatus = new FFMobileStatus(context.getApplicationContext());
		boolean isFirstBoot = GeneraryUsing.isFirstBoot(context);
		// FASTREGISTER and the two login types take the same steps. Any other loginType saves
		// nothing and skips the listener, but still clears the first-boot flag and may finish the
		// activity.
		if (loginType == FASTREGISTER) {
			GeneraryUsing.saveLoginUser(context, userName, userPwd);	
			LoginService.setLoginUserInfo(user);
			FFPlatform.getInstance().getListener()
					.loginResult(1, user);
		} else if (loginType == FFLOGIN || loginType == FASTLOGIN) {
			GeneraryUsing.saveLoginUser(context, userName, userPwd);
			LoginService.setLoginUserInfo(user);
			FFPlatform.getInstance().getListener()
					.loginResult(1, user);
		}
		if (isFirstBoot) {
			GeneraryUsing.setFisrtBoot(context, false);
		}
		// Finishes the screen only when the context is one of these three activities; an
		// application context or any other context is left open.
		if (context instanceof LoginActivity
				|| context instanceof RegisterActivity || context instanceof FFThirdLoginActivity) {
			((Activity) context).finish();
		}
	}
}
