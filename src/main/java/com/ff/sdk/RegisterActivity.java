/*
 * Runs the e-mail registration screen. onClick validates the typed e-mail, the password and the
 * agreement box, then hands them to RegisterService with an FFHttpResultCallBack in FASTREGISTER
 * mode and the inherited progress dialog. Both the back button and the back key start
 * LoginActivity and finish this screen. A generated guest account, fetched by generateUserName, is
 * kept in the static cookie and user fields. It is copied into and out of the instance-state
 * bundle so that the prefilled username survives recreation.
 */
package com.ff.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ff.sdk.listener.FFHttpResultCallBack;
import com.ff.sdk.services.FFGuestSignInService;
import com.ff.sdk.services.FFUser;
import com.ff.sdk.services.RegisterService;
import com.ff.sdk.util.FFResourcesUtil;
import com.ff.sdk.util.GeneraryUsing;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends FFBaseActivity implements View.OnClickListener {

	private Button registerBtn;
	private Button backBtn;
	private EditText username;
	private EditText password;
	private TextView agreementBtn;
	private CheckBox agreeCheckBox;
	private FFGuestSignInService guestSignInService;
	/**
	 * Static, so the generated account is shared by every instance of this screen. It stays null
	 * until generateUserName succeeds or a saved state is restored.
	 */
	private static String cookie = null;
	private static FFUser user = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(FFResourcesUtil.getLayoutId(this,
				"ff_activity_register"));
		guestSignInService = new FFGuestSignInService();

		agreementBtn = (TextView) findViewById(FFResourcesUtil.getViewID(this,
				"register_agreement"));
		agreementBtn.setOnClickListener(this);

		backBtn = (Button) findViewById(FFResourcesUtil.getViewID(this,
				"register_back"));
		backBtn.setOnClickListener(this);

		registerBtn = (Button) findViewById(FFResourcesUtil.getViewID(this,
				"ff_register_register"));
		registerBtn.setOnClickListener(this);

		username = (EditText) findViewById(FFResourcesUtil.getViewID(this,
				"register_username"));
		password = (EditText) findViewById(FFResourcesUtil.getViewID(this,
				"register_password"));
		agreeCheckBox = (CheckBox) findViewById(FFResourcesUtil.getViewID(this,
				"register_agree"));

		if (savedInstanceState == null && user != null) {

		}

	}

	private void generateUserName() {
		showDialog("正在加载");
		UUID uuid = UUID.randomUUID();
		// A random UUID with its dashes removed, 32 hex characters, is sent as the sign-in key.
		guestSignInService.postSignIn(uuid.toString().replace("-", ""),
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						hiddenDialog();
						try {
							// 解析返回的json串
							JSONObject jsonObject = new JSONObject(content);

							// Only code "A00000" is handled: any other code leaves the fields
							// unchanged, and a parse error is only logged.
							if ("A00000".equals(jsonObject.getString("code"))) {
								JSONObject datajsonObject = jsonObject
										.getJSONObject("data");
								cookie = datajsonObject.getString("authcookie");

								user = new FFUser();
								JSONObject userJsonObject = datajsonObject
										.getJSONObject("userinfo");
								user.uid = userJsonObject.getString("uid");// 用户id号
								user.face = userJsonObject.getString("icon");// 用户头像
								user.name = userJsonObject.getString("user_name");// 用户名称
								user.email = userJsonObject.getString("email");// 用户邮箱
								user.nickName = userJsonObject
										.getString("nickname");// 用户昵称

								username.setText("s" + user.uid + "@game.ff");
							}

						} catch (JSONException e) {
							e.printStackTrace();

						}
					};

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						hiddenDialog();
					}

				});

	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is written unless a non-blank cookie exists, which is why the restore step
		// checks for the cookie entry.
		if (cookie != null && cookie.trim().length() > 0) {

			outState.putString("cookie", cookie);
			outState.putString("uid", user.uid);
			outState.putString("face", user.face);
			outState.putString("name", user.name);
			outState.putString("email", user.email);
			outState.putString("nickName", user.nickName);

		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// 只有保存过生成的用户时才恢复
		if (savedInstanceState != null && savedInstanceState.containsKey("cookie")) {

			cookie = savedInstanceState.getString("cookie");
			user = new FFUser();
			user.uid = savedInstanceState.getString("uid");// 用户id号
			user.face = savedInstanceState.getString("face");// 用户头像
			user.name = savedInstanceState.getString("name");// 用户名称
			user.email = savedInstanceState.getString("email");// 用户邮箱
			user.nickName = savedInstanceState.getString("nickName");// 用户昵称

			// Rebuilds the same uid-based username that generateUserName sets, after the screen is
			// recreated.
			username.setText("s" + user.uid + "@game.ff");
		}
	}

	public void onClick(View v) {

		if (agreementBtn.getId() == v.getId()) {

			// 点击“用户协议”跳转到协议界面
			Intent intent = new Intent(this, AgreementActivity.class);
			startActivity(intent);

		} else if (registerBtn.getId() == v.getId()) {
			// Registration is sent only with a network and valid input; every failure path shows a
			// toast instead.
			if (!GeneraryUsing.isNetworkAvailable(this)) {
				GeneraryUsing.showToast(this, "当前网络不可用,请检查网络设置");
			} else {
				String name = username.getEditableText().toString();
				String pwd = password.getEditableText().toString();

				// 验证注册信息是否合法
				if (verificationUserInfo(name, pwd)) {

					showDialog("正在注册");
					// The callback receives the credentials, the dialog shown above and the
					// FASTREGISTER mode.
					FFHttpResultCallBack callback = new FFHttpResultCallBack(
							this, name, pwd, dialog, FFHttpResultCallBack.FASTREGISTER);

					registerService = new RegisterService(callback);
					registerService.register(name, pwd);

				}
			}
		} else if (backBtn.getId() == v.getId()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 捕获返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts a fresh LoginActivity and finishes this one, then still passes the event on
		// to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	// 验证用户名，密码是否合法
	private boolean verificationUserInfo(String username, String password) {
		if (username == null
				|| !username
						.matches("^\\w+([-.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
			GeneraryUsing.showToast(this, "亲，邮箱是不是写错啦?");
		}
		else if (password == null || !password.matches("^[0-9a-zA-Z]{6,16}$")) {
			GeneraryUsing.showToast(this, "亲，密码必须为6-16位数字/字母哦");
		} else if (!agreeCheckBox.isChecked()) {
			GeneraryUsing.showToast(this, "请同意用户服务协议");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 屏蔽弹窗的外部区域点击
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Same outside-touch rule as the login screen: a press beyond the window plus the touch
		// slop is consumed.
		if (action == MotionEvent.ACTION_DOWN
				&& isOutOfBounds(RegisterActivity.this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 判断用户是否在弹窗之外的区域
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

}
