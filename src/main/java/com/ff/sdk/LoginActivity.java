/*
 * Builds the login screen, choosing a guest or regular layout by FFUserManager.getOPENGUEST(), and
 * wires its buttons either to onClick or to an inline quick-register handler. Each time the screen
 * returns, onResume refills the username, stored password, auto-login box and saved-account picker
 * from GeneraryUsing. A login click checks the network and that both fields are non-empty, hides
 * the keyboard and calls loginAction. loginAction picks a FASTLOGIN or FFLOGIN callback mode and
 * hands the request to LoginService. The register, find-password, third-party and guest entries
 * start other activities or platform calls instead.
 */
package com.ff.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ff.sdk.listener.FFHttpResultCallBack;
import com.ff.sdk.platform.FFPlatform;
import com.ff.sdk.platform.FFUserManager;
import com.ff.sdk.services.FFGameApi;
import com.ff.sdk.services.LoginService;
import com.ff.sdk.util.FFResourcesUtil;
import com.ff.sdk.util.GeneraryUsing;

import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class LoginActivity extends FFBaseActivity implements View.OnClickListener {
	private TextView sdkVserionText;
	private Button guestLoginBtn;
	private Button loginBtn;
	private Button registerBtn;
	private Button qregisterBtn; // 快速注册
	private Button findPwdBtn;
	private CheckBox autoCheckBox;
	private EditText passwordText;
	private EditText usernameText;
	private ImageView allUsersBtn;
	/**
	 * Account names copied from the saved-login set in onResume. It is only filled when at least
	 * two accounts are saved, which is also the only case in which the arrow that opens the picker
	 * is shown.
	 */
	private String[] allUsers;
	/**
	 * Index preselected in the account picker. It starts at 0, and if the typed name matches no
	 * entry the previous value is kept.
	 */
	private int userSelected;

	private ImageView weiboImage; // 新浪微博图标
	private ImageView qqImage; // qq图标
	private ImageView renrenImage; // 人人图标
	private ImageView baiduImage; // 百度图标

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the guest layout holds the guest button, so guestLoginBtn stays null otherwise;
		// onClick checks the same flag before touching it.
		if (!FFUserManager.getOPENGUEST()) {
			setContentView(FFResourcesUtil.getLayoutId(this,
					"ff_activity_login"));
		} else {

			setContentView(FFResourcesUtil.getLayoutId(this,
					"ff_activity_login_guest"));
			guestLoginBtn = (Button) findViewById(FFResourcesUtil.getViewID(
					LoginActivity.this, "ffgame_guest_login"));
			guestLoginBtn.setOnClickListener(this);
			// The guest button stays visible only when GeneraryUsing reports a first boot; on
			// later launches it is hidden.
			boolean isFirst = GeneraryUsing.isFirstBoot(LoginActivity.this);
			if (!isFirst) {
				guestLoginBtn.setVisibility(View.GONE);

			}

		}

		sdkVserionText = (TextView) findViewById(FFResourcesUtil.getViewID(
				LoginActivity.this, "ff_sdk_version"));
		sdkVserionText.setText(FFPlatform.getSDKVersion());
		loginBtn = (Button) findViewById(FFResourcesUtil.getViewID(
				LoginActivity.this, "login_login"));
		loginBtn.setOnClickListener(this);
		registerBtn = (Button) findViewById(FFResourcesUtil.getViewID(
				LoginActivity.this, "login_register"));
		registerBtn.setOnClickListener(this);
		qregisterBtn = (Button) findViewById(FFResourcesUtil.getViewID(
				LoginActivity.this, "login_qregister"));
		findPwdBtn = (Button) findViewById(FFResourcesUtil.getViewID(
				LoginActivity.this, "login_findPwd"));
		findPwdBtn.setOnClickListener(this);
		allUsersBtn = (ImageView) findViewById(FFResourcesUtil.getViewID(
				LoginActivity.this, "login_down_arrow"));
		allUsersBtn.setOnClickListener(this);

		usernameText = (EditText) findViewById(FFResourcesUtil.getViewID(
				LoginActivity.this, "login_username"));
		passwordText = (EditText) findViewById(FFResourcesUtil.getViewID(
				LoginActivity.this, "login_password"));
		autoCheckBox = (CheckBox) findViewById(FFResourcesUtil.getViewID(
				LoginActivity.this, "login_autologin"));
		autoCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The choice is persisted right away. When onResume's setChecked changes
						// the box to the stored value, this listener fires and writes that same
						// value back.
						GeneraryUsing.setIsAutoLogin(LoginActivity.this,
								isChecked);
					}
				});

		weiboImage = (ImageView) this.findViewById(FFResourcesUtil.getViewID(
				this, "login_weibo"));
		weiboImage.setOnClickListener(this);
		qqImage = (ImageView) this.findViewById(FFResourcesUtil.getViewID(this,
				"login_qq"));
		qqImage.setOnClickListener(this);
		renrenImage = (ImageView) this.findViewById(FFResourcesUtil
				.getViewID(this, "login_renren"));
		renrenImage.setOnClickListener(this);
		baiduImage = (ImageView) this.findViewById(FFResourcesUtil.getViewID(
				this, "login_baidu"));
		baiduImage.setOnClickListener(this);
		// 快速注册
		qregisterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Every branch below must call hiddenDialog. That covers network failure, HTTP
				// failure, both JSON outcomes and a parse exception.
				showDialog("请稍后...");
				if (GeneraryUsing
						.isNetworkAvailable(LoginActivity.this.getApplication())) {
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					// The platform session id is the only parameter of the quick-register request.
					params.put("sessionId", FFPlatform.ff_sessionid);
					client.post(FFGameApi.qRegisterUrl, params,
							new AsyncHttpResponseHandler() {
								public void onFailure(Throwable error) {
									hiddenDialog();
								}

								public void onSuccess(String content) {
									try {
										JSONObject json = new JSONObject(
												content);
										hiddenDialog();
										// Any other state value shows the retry dialog; a missing
										// key throws into the catch block below.
										if ("1".equals(json
												.getString("state"))) {
											JSONObject message = json
													.getJSONObject("message");
											// Both fields are filled before the dialog, so the
											// confirm button's performClick on loginBtn logs in
											// with the new account through the normal onClick
											// path.
											usernameText.setText(message
													.getString("email"));
											passwordText.setText(message
													.getString("password"));
											new AlertDialog.Builder(
													LoginActivity.this)
													.setTitle("请记录您的账号信息")
													.setMessage(
															"账号:"
																	+ message
																			.getString("email")
																	+ "\n\n密码:"
																	+ message
																			.getString("password"))
													.setPositiveButton(
															"确认",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialogInterface,
																		int i) {
																	loginBtn.performClick();
																	dialogInterface
																			.dismiss();
																}
															}).show();
										} else {
											new AlertDialog.Builder(
													LoginActivity.this)
													.setMessage(
															"\n   快速注册失败 !\n")
													.setPositiveButton(
															"重试",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialogInterface,
																		int i) {
																	// Retry re-runs this whole handler, including a
																	// fresh network check and a new request.
																	qregisterBtn
																			.performClick();
																	dialogInterface
																			.dismiss();
																}
															})
													.setNegativeButton(
															"取消",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialogInterface,
																		int i) {
																	dialogInterface
																			.dismiss();
																}
															}).show();

										}
									} catch (Exception e) {
										e.printStackTrace();
										hiddenDialog();
									}
								}

							});
				} else {
					hiddenDialog();
					new AlertDialog.Builder(LoginActivity.this)
							.setMessage("\n   网络连接失败 !\n")
							.setPositiveButton("重新连接",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											qregisterBtn.performClick();
											dialogInterface.dismiss();
										}
									})
							.setNegativeButton("设置网络",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											// Opens the system settings and finishes this login
											// screen; nothing here reopens it.
											Intent intent = new Intent(
													Settings.ACTION_SETTINGS);
											startActivity(intent);

											finish();
											dialogInterface.dismiss();
										}
									}).show();
				}
			}
		});
	}

	protected void onResume() {
		super.onResume();
		// Set again on every resume. When an editor action arrives with an empty username, the
		// password is cleared and the action consumed; otherwise returning false lets the default
		// handling run.
		usernameText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (v.getEditableText().length() == 0) {
					passwordText.setText("");
					return true;
				}
				return false;
			}
		});

		// 登录的用户名
		String lastLoginUser = GeneraryUsing.getLastLoginUser(this);
		// An empty or missing last-login record falls back to the cached LastLoginName, the same
		// key that loginAction compares against.
		if (lastLoginUser == null || "".equals(lastLoginUser)) {
			lastLoginUser = GeneraryUsing.getCacheDataByKey(this,
					"LastLoginName");
		}
		// The password is looked up for whichever name was chosen, so the two fields stay paired.
		String password = GeneraryUsing.getPasswordByUsername(this,
				lastLoginUser);
		usernameText.setText(lastLoginUser);
		passwordText.setText(password);
		autoCheckBox.setChecked(GeneraryUsing.getIsAutoLogin(this));

		// 初始化下拉方块
		Set<String> users = GeneraryUsing.getAllLoginUser(this);
		// With zero or one saved accounts there is nothing to choose, so the arrow is hidden and
		// allUsers keeps whatever it held before.
		if (users == null || users.size() <= 1) {
			allUsersBtn.setVisibility(View.GONE);
		} else {
			// Copies the set in its iteration order, which becomes the order of the picker items
			// and of the indexes stored in userSelected.
			allUsers = new String[users.size()];
			int i = 0;
			for (String u : users) {
				allUsers[i++] = u;
			}
			allUsersBtn.setVisibility(View.VISIBLE);
		}
	}

	public void onClick(View v) {

		// Both fields are read on every click, though only the login branch uses them.
		String username = usernameText.getEditableText().toString();
		String password = passwordText.getEditableText().toString();

		if (loginBtn.getId() == v.getId()) {

			// The login branch sends nothing without a network or with an empty field; a toast
			// explains why instead.
			if (!GeneraryUsing.isNetworkAvailable(this)) {
				GeneraryUsing.showToast(this, "当前网络不可用,请检查网络设置");
			} else {
				if (verificationUserInfo(username, password)) {

					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the soft keyboard before the login progress dialog appears.
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					loginAction(username, password);
				}
			}

		} else if (registerBtn.getId() == v.getId()) {

			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			// Register finishes this screen, and RegisterActivity's back handling starts a new
			// LoginActivity. Find-password below does not finish, so going back returns here.
			finish();
		} else if (findPwdBtn.getId() == v.getId()) {

			Intent intent = new Intent(this, FindPwdActivity.class);
			startActivity(intent);

		}

		else if (allUsersBtn.getId() == v.getId()) {

			final String u = usernameText.getEditableText().toString();
			// 获取用户最后一次选择的用户
			for (int i = 0; i < allUsers.length; i++) {
				if (u.equals(allUsers[i])) {
					userSelected = i;
					break;
				}
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择用户");
			builder.setSingleChoiceItems(allUsers, userSelected,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 切换用户时填入该用户缓存的密码
							final String un = allUsers[which];
							String pwd = GeneraryUsing.getPasswordByUsername(
									LoginActivity.this, un);
							usernameText.setText(un);
							passwordText.setText(pwd);
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else if (weiboImage.getId() == v.getId()) {
			// Each third-party icon starts FFThirdLoginActivity with its own type code and
			// finishes this screen.
			Intent intent = new Intent(this, FFThirdLoginActivity.class);
			intent.putExtra("type", "2");
			startActivity(intent);
			finish();
		}
		// These checks are separate ifs rather than part of the chain above, so every click is
		// also tested against them after the chain.
		if (qqImage.getId() == v.getId()) {
			Intent intent = new Intent(this, FFThirdLoginActivity.class);
			intent.putExtra("type", "4");
			startActivity(intent);
			finish();
		}

		if (renrenImage.getId() == v.getId()) {
			Intent intent = new Intent(this, FFThirdLoginActivity.class);
			intent.putExtra("type", "3");
			startActivity(intent);
			finish();

		}
		if (baiduImage.getId() == v.getId()) {
			Intent intent = new Intent(this, FFThirdLoginActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			finish();
		}
		// Guarded by the same flag as in onCreate, because guestLoginBtn is only assigned when the
		// guest layout is used.
		if (FFUserManager.getOPENGUEST()) {
			if (guestLoginBtn.getId() == v.getId()) {
				FFPlatform platform = FFPlatform.getInstance();
				// Guest login goes through the platform singleton with its registered listener,
				// and this screen is not finished here.
				platform.ffGeustLogin(this, platform.getListener());
			}
		}

	}

	// 验证用户名，密码是否为空
	private boolean verificationUserInfo(String username, String password) {
		// The checks run in order, so only the first empty field gets a toast; true is returned
		// only when both fields are non-empty.
		if (username == null || username.length() == 0) {
			GeneraryUsing.showToast(this, "亲，还没有填写账号哦");
		} else if (password == null || password.length() == 0) {
			GeneraryUsing.showToast(this, "亲，还没有填写密码哦");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 捕获返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Returning false without calling super skips the activity's own back handling, so the
			// back key does not leave the login screen.
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 屏蔽弹窗的外部区域点击
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// A press outside the window, widened by the system touch slop, is consumed so it never
		// reaches the default handling.
		if (action == MotionEvent.ACTION_DOWN
				&& isOutOfBounds(LoginActivity.this, event)) {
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
		// Example: with a slop of 16 and a window 600 wide, an x of -20 or 620 counts as outside,
		// while -10 or 610 does not.
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	/**
	 * 登录
	 */
	public void loginAction(String username, String userpwd) {

		showDialog("正在登录");
		// isSwitchUser becomes true only when the name equals the cached LastLoginName and a
		// fast-login game id list exists without FFUserManager.GAME_ID. Example: last name "a",
		// list ["g1"] and game id "g2" give FASTLOGIN, while a null list or a different name gives
		// FFLOGIN.
		boolean isSwitchUser = false;
		String lastUserName = GeneraryUsing.getCacheDataByKey(this,
				"LastLoginName");
		if (username.equals(lastUserName)) {
			List<String> gameIDs = GeneraryUsing.getFastLoginGameId(this);
			if (gameIDs != null && !gameIDs.contains(FFUserManager.GAME_ID)) {
				isSwitchUser = true;
			}
		}
		FFHttpResultCallBack callBack;
		if (isSwitchUser) {
			// The callback receives the credentials and the inherited dialog field, so the
			// progress shown above travels with the request.
			callBack = new FFHttpResultCallBack(this, username, userpwd,
					dialog, FFHttpResultCallBack.FASTLOGIN);
		} else {
			callBack = new FFHttpResultCallBack(this, username, userpwd,
					dialog, FFHttpResultCallBack.FFLOGIN);

		}
		LoginService loginService = new LoginService(callBack);
		loginService.login(username, userpwd, false);
	}

}
