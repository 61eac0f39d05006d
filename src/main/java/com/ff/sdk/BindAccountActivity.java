/*
 * Lets a guest bind the guest account to an email and password. The email field is prefilled from
 * the logged-in user's uid, and the input is checked locally before FFGuestSignInService sends it
 * with the stored auth cookie. On success, the user object, the guest flag and the saved login are
 * updated. Leaving by the back key or the back button also reports to the platform listener. The
 * callback intent extra decides whether the listener receives loginResult or leavePlatform.
 */
package com.ff.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ff.sdk.platform.FFPlatform;
import com.ff.sdk.services.FFGameApi;
import com.ff.sdk.services.FFGuestSignInService;
import com.ff.sdk.services.FFMobileStatus;
import com.ff.sdk.services.FFUser;
import com.ff.sdk.services.LoginService;
import com.ff.sdk.util.FFResourcesUtil;
import com.ff.sdk.util.GeneraryUsing;
import com.ff.sdk.widget.FFProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游客账号绑定
 * 
 */
public class BindAccountActivity extends FFBaseActivity implements
		View.OnClickListener {
	private Button backBtn;
	private Button bindAccount;
	private EditText userNameText;
	private EditText passwordText;
	/**
	 * This field hides the dialog inherited from FFBaseActivity. The base showDialog, hiddenDialog
	 * and handler therefore act on a different dialog from the one used here.
	 */
	private FFProgressDialog dialog;
	private FFUser user = null;
	private boolean isCallBack=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(FFResourcesUtil.getLayoutId(this,"ff_activity_bind"));
		isCallBack = getIntent().getBooleanExtra("callback", false);
		// Read once here; a successful bind later updates this same object.
		user = LoginService.getUser();
		backBtn = (Button) findViewById(FFResourcesUtil.getViewID(this,"bind_back"));
		backBtn.setOnClickListener(this);
		bindAccount = (Button) findViewById(FFResourcesUtil.getViewID(this,"ff_bind_btn"));
		bindAccount.setOnClickListener(this);
		userNameText = (EditText) findViewById(FFResourcesUtil.getViewID(this,"bind_username"));
		passwordText = (EditText) findViewById(FFResourcesUtil.getViewID(this,"bind_password"));
		if(user!=null){
			userNameText.setText("s"+user.uid+"@game.ff");
		}
		dialog = FFProgressDialog.createDialog(this,"ff_payment_progress_dialog");
		dialog.setMessage("正在綁定");
		dialog.setCanceledOnTouchOutside(false);
		// Neither back nor an outside touch can dismiss the dialog while the request runs; it is
		// closed only in the response callbacks.
		dialog.setCancelable(false);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that starts outside the window plus the touch slop is consumed here. It never
		// reaches Activity.onTouchEvent, which would finish the activity if the window is set to
		// close on outside touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isOutOfBounds(this, event))
				return true;
		}
		return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		// For example, with a 720 px wide decor view and a 16 px slop, x = 737 counts as outside
		// and x = 736 does not.
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A true callback extra and a loaded user choose loginResult with code 1; otherwise
			// leavePlatform is called. The back button below uses the same logic.
			if(isCallBack&&user!=null){
				FFPlatform.getInstance().getListener().loginResult(1,user);
			}else{
				FFPlatform.getInstance().getListener().leavePlatform();
			}
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (backBtn.getId() == v.getId()) {
			if(isCallBack&&user!=null){
				FFPlatform.getInstance().getListener().loginResult(1,user);
			}else{
				FFPlatform.getInstance().getListener().leavePlatform();
			}
			finish();
		}

		if (bindAccount.getId() == v.getId()) {
			String username = userNameText.getEditableText().toString();
			String password = passwordText.getEditableText().toString();
			if (verificationUserInfo(username, password)) {
				dialog.show();
				FFGuestSignInService guestService = new FFGuestSignInService();
				guestService.setEmailAndPassword(FFGameApi.iQiyiAuthCookie,username, password,new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int code, String content) {
								super.onSuccess(code,content);
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
								try {
									JSONObject jsonObject = new JSONObject(
											content);
									// Only the code A00000 counts as success; any other code shows
									// the server's msg text as a toast. A malformed body only
									// prints a stack trace and leaves the screen open.
									if ("A00000".equals(jsonObject
											.getString("code"))) {
										// The listener is told only when a user was loaded, but
										// the guest state and saved credentials change either way.
										if (user != null) {
											user.name = username;
											user.email = username;
											if(isCallBack){
												FFPlatform.getInstance().getListener().loginResult(1,user);
											}else{
												FFPlatform.getInstance().getListener().leavePlatform();
											}
										}
										
										GeneraryUsing.setGuestFlag(BindAccountActivity.this, false);
										// Both the persisted guest flag and the static
										// GUESTISLOGIN are cleared, so other screens such as the
										// account center stop treating the user as a guest.
										FFGuestSignInService.GUESTISLOGIN=false;
										GeneraryUsing.saveLoginUser(BindAccountActivity.this, username, password);
										FFMobileStatus mobileStatus = new FFMobileStatus(getApplicationContext());
										mobileStatus.guestBindEvent();
										finish();
									} else {
										GeneraryUsing.showToast(BindAccountActivity.this,jsonObject.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								super.onFailure(error, content);
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
								GeneraryUsing.showToast(BindAccountActivity.this,"綁定失敗");
							}

						});
			}
		}
	}

	/**
	 * Returns true only when the username matches the email pattern and the password is 6 to 16
	 * ASCII letters or digits. For example, abc12 is rejected as too short and abc123 passes. The
	 * first check that fails shows its own toast.
	 */
	private boolean verificationUserInfo(String Username, String password) {
		boolean youhe = false;// 用户名或密码格式不符合时返回false

		if (Username != null && Username.matches("^\\w+([-.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$"))
		{
			if (password != null && password.matches("^[0-9a-zA-Z]{6,16}$"))
			{
				youhe = true;
			} else {
				GeneraryUsing.showToast(this, "親，密碼必須爲6-16位數字/字母哦");
			}
		} else {
			GeneraryUsing.showToast(this, "親，郵箱是不是寫錯啦?");
		}

		return youhe;
	}

}
