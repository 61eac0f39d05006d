/*
 * A non-cancelable dialog shows the remembered account and waits before logging in on its own.
 * When shown, it posts a handler message that re-posts itself every second until delayCount
 * reaches zero. Message 1 then does a password login for the stored user name, and message 2
 * fetches the user info for a third-party account. The change-account button clears isDelayLogin,
 * so a countdown still in the queue ends without logging in. setUserName and setLoginType must be
 * called before show(), because the show listener reads both.
 */
package com.ff.sdk.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.sdk.FFThirdLoginActivity;
import com.ff.sdk.LoginActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ff.sdk.listener.FFHttpResultCallBack;
import com.ff.sdk.platform.FFConfigManager;
import com.ff.sdk.platform.FFPlatform;
import com.ff.sdk.platform.FFUserManager;
import com.ff.sdk.services.FFGameApi;
import com.ff.sdk.services.LoginService;
import com.ff.sdk.util.FFResourcesUtil;
import com.ff.sdk.util.GeneraryUsing;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 自动登陆支持 
 */
@SuppressLint("NewApi")
public class FFLoginDialog extends Dialog implements View.OnClickListener {
	private TextView currentAccount;
	private TextView accountType;
	private TextView waitTime;
	private Button changeAccountLogin;
	/**
	 * Number of one-second ticks still left before the login runs. It is reloaded from
	 * FFUserManager each time the dialog is shown.
	 */
	private int delayCount = 0;

	private int type;
	private String userName;
	private Context context;
	private FFHttpResultCallBack callBack;
	/**
	 * Set true on show and false when the user switches account. Both login paths check it before
	 * doing any work.
	 */
	private boolean isDelayLogin;
	/**
	 * Runs on the thread that created the dialog. Example with a delay of 3: ticks at 0, 1 and 2
	 * seconds count down to 0, and the tick at 3 seconds runs the login. Messages with any other
	 * what are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (delayCount > 0) {
					waitTime.setText("检测账号中...");
					delayCount--;
		
					Message msg1 = new Message();
					msg1.what = 1;
					msg1.obj = msg.obj;
					handler.sendMessageDelayed(msg1, 1000);
				} else {
					dealAutoLogin(msg);
					// Clears any other queued tick of the same kind, so the login action runs once
					// per countdown.
					handler.removeMessages(1);
				}
			}else if(msg.what == 2){
				if (delayCount > 0) {
					waitTime.setText("检测账号中...");
					delayCount--;
					
					Message msg1 = new Message();
					msg1.what = 2;
					msg1.obj = msg.obj;
					handler.sendMessageDelayed(msg1, 1000);
				} else {
					getUserInfo(msg);
					handler.removeMessages(2);
				}
			}

		};
	};

	public FFLoginDialog(Context context) {
		super(context);
		this.context = context;
	}

	public FFLoginDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Restarts the loading animation on every focus change. The image background must be an
	 * AnimationDrawable or the cast throws.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ImageView imageView = (ImageView) findViewById(FFResourcesUtil
				.getViewID(context, "ffgame_loading_image"));
		// 通过ImageView对象拿到背景显示的AnimationDrawable
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(FFResourcesUtil.getLayoutId(context, "ff_login_dialog"));
		currentAccount = (TextView) findViewById(FFResourcesUtil.getViewID(
				context, "ffgame_current_account"));
		accountType = (TextView) findViewById(FFResourcesUtil.getViewID(
				context, "ffgame_account_type"));
		waitTime = (TextView) findViewById(FFResourcesUtil.getViewID(context,
				"ffgame_wait_time"));
		changeAccountLogin = (Button) findViewById(FFResourcesUtil.getViewID(
				context, "ffgame_change_user"));
		changeAccountLogin.setOnClickListener(this);
		// Back presses and outside touches can't close the dialog, so it closes only through the
		// button or the login flow.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				delayCount = FFUserManager.getDelayTime();
				isDelayLogin = true;
				Message msg = new Message();
				// FF and fast logins send message 1 with the user name as obj. The four
				// third-party types send message 2 without obj. Any other type leaves what at 0,
				// so no countdown starts.
				switch (type) {
				case FFHttpResultCallBack.FFLOGIN:
				case FFHttpResultCallBack.FASTLOGIN:
					currentAccount.setText(userName);
					accountType
							.setText("2funfun");
					msg.what = 1;
					msg.obj = userName;
					break;
				case FFHttpResultCallBack.BAIDULOGIN:
					currentAccount.setText(userName);
					accountType.setText("百度");
					msg.what = 2;
					break;
				case FFHttpResultCallBack.SINALOGIN:
					currentAccount.setText(userName);
					accountType.setText("新浪微博");
					msg.what = 2;
					break;
				case FFHttpResultCallBack.RENRENLOGIN:
					currentAccount.setText(userName);
					accountType.setText("人人网");
					msg.what = 2;
					break;
				case FFHttpResultCallBack.TENGXUNLOGIN:
					currentAccount.setText(userName);
					accountType.setText("腾讯");
					msg.what = 2;
					break;
				}
				handler.sendMessage(msg);
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dismiss();
			}
		});

	}

	/**
	 * Read only in the show listener, so changes after show() have no effect until the next show.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setLoginType(int type) {
		this.type = type;
	}

	/**
	 * Choosing another account stops the pending auto-login through the flag and opens the manual
	 * login screen.
	 */
	@Override
	public void onClick(View v) {
		isDelayLogin = false;
		dismiss();
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Password login for a remembered account. The password is looked up by user name from local
	 * storage.
	 */
	private void dealAutoLogin(Message msg) {
		if(isDelayLogin){
			if (FFConfigManager.isDebug)
				Log.i("ff-sdk", "autoLogin");
			String username = (String) msg.obj;
			String password = GeneraryUsing.getPasswordByUsername(context, username);
			// Without a network the dialog closes, a toast explains why, and the manual login
			// screen opens instead.
			if (!GeneraryUsing.isNetworkAvailable(context)) {
				dismiss();
				GeneraryUsing.showToast(context, "当前网络不可用,请检查网络设置");
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
				
			} else {
				
				waitTime.setText("正在自动登录中...");
				// The change-account button is hidden once the request starts, so the user can't
				// switch account mid-login.
				changeAccountLogin.setVisibility(View.GONE);
				callBack= new FFHttpResultCallBack(context,username,password,this,type);
				new LoginService(callBack).login(username, password, true);
			}
		}
	}
	
	private void getUserInfo(Message msg) {
				// Skipped when the user picked another account during the countdown.
				if (!isDelayLogin) {
					return;
				}
				 waitTime.setText("正在自动登录中...");
				changeAccountLogin.setVisibility(View.GONE);
				callBack= new FFHttpResultCallBack(context,this,type);
				AsyncHttpClient client = new AsyncHttpClient();
				// The request posts the auth cookie, business "1" and the agent type held in
				// FFGameApi.
				RequestParams params = new RequestParams();
				params.put("authcookie", FFGameApi.iQiyiAuthCookie);
				params.put("business", "1");
				params.put("agenttype", FFGameApi.iQiyiAgentType);
				// A successful response hands the user on as the third-party login screen does. A
				// parse failure or a network failure reports an error and calls loginResult(0, null).
				client.post(FFGameApi.iQiyiUserInfo,params,new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							FFThirdLoginActivity.dealUserInfo(context, String.valueOf(type), new JSONObject(content));
							dismiss();
						} catch (JSONException e) {
						  e.printStackTrace();
						  if(callBack!=null)
						  callBack.dealRequestError("登录请求异常");
						  FFPlatform.getInstance().getListener().loginResult(0, null);
						}
						
					}
					@Override
					public void onFailure(Throwable error) {
						if (FFConfigManager.isDebug)
							Log.i("LOGIN", "登录失败");
						if(callBack!=null)
						callBack.dealRequestError("登录失败");
						FFPlatform.getInstance().getListener().loginResult(0, null);
					}	
				});
	}
	

}
