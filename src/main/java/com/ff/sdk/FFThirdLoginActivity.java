package com.ff.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.ff.sdk.listener.FFHttpResultCallBack;
import com.ff.sdk.platform.FFPlatform;
import com.ff.sdk.services.FFGameApi;
import com.ff.sdk.services.FFGuestSignInService;
import com.ff.sdk.services.FFUser;
import com.ff.sdk.services.LoginService;
import com.ff.sdk.util.FFResourcesUtil;
import com.ff.sdk.util.GeneraryUsing;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Third-party login in a web page. The "type" extra picks the provider: 1 Baidu, 2 Sina Weibo,
 * 3 Renren, 4 Tencent.
 */
public class FFThirdLoginActivity extends FFBaseActivity implements View.OnClickListener {
	private static final String[] TYPE_NAMES = { "", "百度", "新浪微博", "人人网", "腾讯" };

	private Button backBtn;
	private WebView mWebView;
	private String loginType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(FFResourcesUtil.getLayoutId(this, "ff_activity_thirdlogin"));
		loginType = getIntent().getStringExtra("type");
		backBtn = (Button) findViewById(FFResourcesUtil.getViewID(this, "thirdlogin_back"));
		backBtn.setOnClickListener(this);
		TextView typeText = (TextView) findViewById(FFResourcesUtil.getViewID(this, "thirdlogin_type"));
		typeText.setText(TYPE_NAMES[Integer.parseInt(loginType)]);
		mWebView = (WebView) findViewById(FFResourcesUtil.getViewID(this, "thirdlogin_webview"));
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String authcookie = Uri.parse(url).getQueryParameter("authcookie");
				if (url.startsWith(FFGameApi.iQiyiThirdCallback) && authcookie != null) {
					fetchUser(authcookie);
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
		mWebView.loadUrl(FFGameApi.iQiyiThirdLogin + "?type=" + loginType + "&callback=" + Uri.encode(FFGameApi.iQiyiThirdCallback));
	}

	private void fetchUser(final String authcookie) {
		showDialog("正在登录");
		FFGameApi.iQiyiAuthCookie = authcookie;
		final FFHttpResultCallBack callBack = new FFHttpResultCallBack(this, dialog, Integer.parseInt(loginType));
		RequestParams params = new RequestParams();
		params.put("authcookie", authcookie);
		params.put("business", "1");
		params.put("agenttype", FFGameApi.iQiyiAgentType);
		new AsyncHttpClient().post(FFGameApi.iQiyiUserInfo, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					dealUserInfo(FFThirdLoginActivity.this, loginType, new JSONObject(content));
					hiddenDialog();
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
					callBack.dealRequestError("登录请求异常");
				}
			}

			@Override
			public void onFailure(Throwable error) {
				callBack.dealRequestError("登录失败");
			}
		});
	}

	/**
	 * Takes the user-info answer of a third-party login: saves the login, makes the user the
	 * logged-in one and reports loginResult(1, user). Throws when the answer holds no user.
	 */
	public static void dealUserInfo(Context context, String loginType, JSONObject result) throws JSONException {
		if (!"A00000".equals(result.getString("code"))) {
			throw new JSONException(result.optString("msg"));
		}
		FFUser user = FFGuestSignInService.userFromInfo(result.getJSONObject("data").getJSONObject("userinfo"));
		GeneraryUsing.saveThirdLoginUser(context, loginType, FFGameApi.iQiyiAuthCookie, user.nickName);
		LoginService.setLoginUserInfo(user);
		FFPlatform.getInstance().getListener().loginResult(1, user);
	}

	@Override
	public void onClick(View v) {
		if (backBtn.getId() == v.getId()) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
}
