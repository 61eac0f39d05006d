package com.ff.sdk.services;

import android.content.Context;
import android.content.Intent;

import com.ff.sdk.FFBindDialog;
import com.ff.sdk.openudid.SharedPreferencesHelper;
import com.ff.sdk.platform.FFPlatform;
import com.ff.sdk.util.GeneraryUsing;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Guest sign-in by this device, and binding a guest to an email account.
 */
public class FFGuestSignInService {
	/** Whether the signed-in user is a guest. */
	public static boolean GUESTISLOGIN = false;

	private Context context;

	public FFGuestSignInService() {
	}

	public FFGuestSignInService(Context context) {
		this.context = context;
	}

	/** This device's OpenUDID, made and stored on first use. */
	public static String getOpenUDID(Context context) {
		SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(context);
		String udid = helper.getStringValue(SharedPreferencesHelper.OPEN_UDID);
		if (udid == null) {
			udid = UUID.randomUUID().toString().replace("-", "");
			helper.putStringValue(SharedPreferencesHelper.OPEN_UDID, udid);
		}
		return udid;
	}

	public void postSignIn(String key, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("device_id", key);
		params.put("agenttype", FFGameApi.iQiyiAgentType);
		new AsyncHttpClient().post(FFGameApi.iQiyiGuestSignIn, params, handler);
	}

	public void setEmailAndPassword(String authcookie, String email, String password,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authcookie", authcookie);
		params.put("email", email);
		params.put("passwd", password);
		params.put("agenttype", FFGameApi.iQiyiAgentType);
		new AsyncHttpClient().post(FFGameApi.iQiyiGuestBind, params, handler);
	}

	/**
	 * Signs in as this device's guest, then opens the bound-account page where the guest binds an
	 * account or goes on.
	 */
	public void SignIn() {
		postSignIn(getOpenUDID(context), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject json = new JSONObject(content);
					if (!"A00000".equals(json.getString("code"))) {
						fail(json.optString("msg", "游客登录失败"));
						return;
					}
					JSONObject data = json.getJSONObject("data");
					FFUser user = userFromInfo(data.getJSONObject("userinfo"));
					GUESTISLOGIN = true;
					GeneraryUsing.setGuestFlag(context, true);
					FFGameApi.iQiyiAuthCookie = data.getString("authcookie");
					LoginService.setLoginUserInfo(user);
					Intent intent = new Intent(context, FFBindDialog.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					fail("游客登录失败");
				}
			}

			@Override
			public void onFailure(Throwable error) {
				fail("游客登录失败");
			}
		});
	}

	/** The user of a "userinfo" answer of the SDK's user service. */
	public static FFUser userFromInfo(JSONObject info) throws JSONException {
		FFUser user = new FFUser();
		user.uid = info.getString("uid");
		user.face = info.optString("icon");
		user.name = info.optString("user_name");
		user.email = info.optString("email");
		user.nickName = info.optString("nickname");
		return user;
	}

	private void fail(String msg) {
		GeneraryUsing.showToast(context, msg);
		FFPlatform.getInstance().getListener().loginResult(0, null);
	}
}
