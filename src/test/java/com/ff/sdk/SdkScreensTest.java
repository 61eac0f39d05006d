/*
 * Robolectric tests of the SDK's screens and local rules that need no server reply. They cover
 * form checks, remembered users and encrypted passwords, the auto-login dialog, the account and
 * charge centers, the payment web pages, the floating button, the payment-channel config, argument
 * checks with their result codes, the device-id service and the logs. State is set by writing the
 * SDK's static fields and preferences directly. Outcomes are read from toasts, dialogs, the next
 * started activity and the shared reported list. Server counts are read only to show that no
 * request went out.
 */
package com.ff.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ff.sdk.adapter.FFQudao;
import com.ff.sdk.exception.DataVerification;
import com.ff.sdk.exception.PaymentMoneyException;
import com.ff.sdk.exception.RoleIdException;
import com.ff.sdk.exception.ServerIdException;
import com.ff.sdk.openudid.OpenUDIDService;
import com.ff.sdk.platform.FFConfigManager;
import com.ff.sdk.platform.FFPaymetManager;
import com.ff.sdk.platform.FFPlatform;
import com.ff.sdk.platform.FFUserManager;
import com.ff.sdk.services.FFGameApi;
import com.ff.sdk.services.FFGuestSignInService;
import com.ff.sdk.services.FFUser;
import com.ff.sdk.services.LoginService;
import com.ff.sdk.util.FFLog;
import com.ff.sdk.util.GeneraryUsing;
import com.ff.sdk.util.SimpleCrypto;
import com.ff.sdk.widget.FFGameCardPaymentView;
import com.ff.sdk.widget.FFGamePaymentView;
import com.ff.sdk.widget.FFGooglePaymentView;
import com.ff.sdk.widget.FFLoginDialog;
import com.ff.sdk.widget.FFfloatView;
import com.ff.sdk.widget.FloatWindowBigView;
import com.ff.sdk.widget.FloatWindowBigViewb;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestSupport;

/** The SDK's screens and rules, without a server answer. */
public class SdkScreensTest extends TestSupport {

	/**
	 * Many SDK calls need an activity, and a bare Activity serves when no real screen is under
	 * test.
	 */
	private Activity host() {
		return launch(Activity.class);
	}

	/**
	 * Marks a user as logged in with no server round trip. Both uid and email are set to name, and
	 * the display name is empty.
	 */
	private void loggedIn(String name) {
		FFUser user = new FFUser();
		user.uid = name;
		user.email = name;
		user.name = "";
		LoginService.setLoginUserInfo(user);
	}

	private static String text(Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	/**
	 * Clears the active network and turns Wi-Fi off.
	 */
	private static void offline(Context context) {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
	}

	// empty fields and the buttons that leave the login screen
	@Test
	public void loginScreenChecksItsFieldsAndOpensTheOtherScreens() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		// The account field is checked before the password. The first click, with both empty,
		// gives the account toast, and the second, with a name, gives the password toast.
		view(login, "login_login").performClick();
		assertEquals("亲，还没有填写账号哦", ShadowToast.getTextOfLatestToast());
		((EditText) view(login, "login_username")).setText("a@game.ff");
		view(login, "login_login").performClick();
		assertEquals("亲，还没有填写密码哦", ShadowToast.getTextOfLatestToast());
		((CheckBox) view(login, "login_autologin")).setChecked(false);
		assertFalse(GeneraryUsing.getIsAutoLogin(app));

		view(login, "login_findPwd").performClick();
		assertEquals(FindPwdActivity.class.getName(), nextActivity().getComponent().getClassName());
		// This button opens the third-party login with type 2.
		view(login, "login_weibo").performClick();
		Intent third = nextActivity();
		assertEquals(FFThirdLoginActivity.class.getName(), third.getComponent().getClassName());
		assertEquals("2", third.getStringExtra("type"));
		view(login, "login_register").performClick();
		assertEquals(RegisterActivity.class.getName(), nextActivity().getComponent().getClassName());
		// By the end the login screen has finished itself.
		assertTrue(login.isFinishing());
	}

	// remembered users, their saved (encrypted) passwords and the picker
	@Test
	public void rememberedUsersFillTheFormAndThePickerSwitchesBetweenThem() throws Exception {
		GeneraryUsing.saveLoginUser(app, "one@game.ff", "pass111");
		// With one saved user the picker arrow stays hidden. It shows only once a second user
		// exists.
		assertEquals(View.GONE, view(launch(LoginActivity.class), "login_down_arrow").getVisibility());
		GeneraryUsing.saveLoginUser(app, "two@game.ff", "pass222");
		LoginActivity login = launch(LoginActivity.class);
		// The latest saved user fills both fields, with the password decrypted.
		assertEquals("two@game.ff", text(login, "login_username"));
		assertEquals("pass222", text(login, "login_password"));
		View arrow = view(login, "login_down_arrow");
		assertEquals(View.VISIBLE, arrow.getVisibility());
		arrow.performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The position is looked up by text, so the test doesn't depend on the picker's order.
		int one = Arrays.asList(shadowOf(picker).getItems()).indexOf("one@game.ff");
		shadowOf(picker).clickOnItem(one);
		assertEquals("one@game.ff", text(login, "login_username"));
		assertEquals("pass111", text(login, "login_password"));
	}

	// the rule the saved passwords rest on
	@Test
	public void savedPasswordsAreStoredEncryptedAndReadBack() throws Exception {
		// The password is encrypted with a seed, and only the same seed reads it back.
		String stored = SimpleCrypto.encrypt("seed", "pass111");
		assertFalse(stored.contains("pass111"));
		assertEquals("pass111", SimpleCrypto.decrypt("seed", stored));
		try {
			SimpleCrypto.decrypt("other seed", stored);
			fail("a wrong seed must not read the password back");
		} catch (Exception expected) {
		}
		GeneraryUsing.saveLoginUser(app, "one@game.ff", "pass111");
		// The stored user list in the FFUserInfo preferences holds no plaintext password.
		String prefs = app.getSharedPreferences("FFUserInfo", Context.MODE_PRIVATE).getString("AllLoginUser", "");
		assertFalse(prefs.contains("pass111"));
		assertEquals("pass111", GeneraryUsing.getPasswordByUsername(app, "one@game.ff"));
		assertEquals("one@game.ff", GeneraryUsing.getCacheDataByKey(app, "LastLoginName"));
		// No copy of the users is written to external storage.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "2funfun/data.txt").exists());
		// toMd5 returns the standard MD5 digest of "abc" as lowercase hex.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", SimpleCrypto.toMd5("abc"));
	}

	// the auto-login dialog counts down; "change user" stops the login
	@Test
	public void autoLoginDialogCountsDownAndChangeUserOpensTheLoginScreen() throws Exception {
		Activity host = host();
		FFLoginDialog dialog = new FFLoginDialog(host, resId(host, "style", "FFProgressDialog"));
		dialog.setUserName("one@game.ff");
		dialog.setLoginType(0);
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("one@game.ff", ((TextView) dialog.findViewById(resId(host, "id", "ffgame_current_account"))).getText().toString());
		// Before the countdown ends the dialog shows the checking text.
		assertEquals("检测账号中...", ((TextView) dialog.findViewById(resId(host, "id", "ffgame_wait_time"))).getText().toString());
		dialog.findViewById(resId(host, "id", "ffgame_change_user")).performClick();
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		// Counted before the 5-second advance, it shows that change user cancelled the pending
		// login. No login request goes out, the dialog closes and nobody is logged in.
		int before = server.count("customerCustomersdklogin");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(dialog.isShowing());
		assertEquals(before, server.count("customerCustomersdklogin"));
		assertFalse(LoginService.isLogin());

		// Login type 1 is the third-party variant. Its cancelled login must make no user-info
		// request.
		FFLoginDialog third = new FFLoginDialog(host, resId(host, "style", "FFProgressDialog"));
		third.setUserName("baidu user");
		third.setLoginType(1);
		third.show();
		shadowOf(Looper.getMainLooper()).idle();
		third.findViewById(resId(host, "id", "ffgame_change_user")).performClick();
		int infos = server.count("/apis/user/info.action");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The sleep and second idle let any background result land before the count is taken.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(infos, server.count("/apis/user/info.action"));
		// A cancel is not reported as a failed login either.
		assertFalse(reported.contains("loginResult 0"));
	}

	// the register form's checks
	@Test
	public void registerScreenChecksEmailPasswordAndAgreement() throws Exception {
		RegisterActivity register = launch(RegisterActivity.class);
		((EditText) view(register, "register_username")).setText("not-an-email");
		view(register, "ff_register_register").performClick();
		assertEquals("亲，邮箱是不是写错啦?", ShadowToast.getTextOfLatestToast());
		((EditText) view(register, "register_username")).setText("new@game.ff");
		((EditText) view(register, "register_password")).setText("abc");
		view(register, "ff_register_register").performClick();
		assertEquals("亲，密码必须为6-16位数字/字母哦", ShadowToast.getTextOfLatestToast());
		((EditText) view(register, "register_password")).setText("abc123");
		((CheckBox) view(register, "register_agree")).setChecked(false);
		view(register, "ff_register_register").performClick();
		assertEquals("请同意用户服务协议", ShadowToast.getTextOfLatestToast());
		// With the agreement unchecked no screen is started.
		assertNull(nextActivity());
		view(register, "register_agreement").performClick();
		assertEquals(AgreementActivity.class.getName(), nextActivity().getComponent().getClassName());
		view(register, "register_back").performClick();
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void accountCenterOpensChargeCenterCustomerCareAndLogsOut() throws Exception {
		// Marks the SDK as initialized without any network call.
		FFConfigManager.setInitSDK(app, true);
		loggedIn("ac@game.ff");
		Activity host = host();
		// With role and server ids the center includes the purchase entry.
		assertEquals(10, FFPlatform.getInstance().ffAccountCenter(host, "42", "3", listener));
		AccountCenterActivity center = launch(AccountCenterActivity.class, nextActivity());
		assertEquals("ac@game.ff", text(center, "accountcenter_username"));
		ListView list1 = view(center, "list1");
		ListView list2 = view(center, "list2");
		assertEquals(2, list1.getAdapter().getCount());
		// Both rows of each list are laid out within the list's height, so neither is cut off.
		for (ListView list : new ListView[] { list1, list2 }) {
			assertEquals(2, list.getChildCount());
			assertTrue(list.getChildAt(1).getBottom() <= list.getHeight());
		}
		list1.performItemClick(null, 0, 0);
		Intent charge = nextActivity();
		assertEquals(ChargeCenterActivity.class.getName(), charge.getComponent().getClassName());
		// The default given is true, so this passes only if the extra is present and false.
		assertFalse(charge.getBooleanExtra("isLeavePlatform", true));
		list2.performItemClick(null, 0, 0);
		assertEquals(CustomerCareActivity.class.getName(), nextActivity().getComponent().getClassName());
		list2.performItemClick(null, 1, 1);
		assertEquals(AboutFFActivity.class.getName(), nextActivity().getComponent().getClassName());
		// Position 1 of list1 is logout. Confirming it reports logout, clears the login and opens
		// the login screen.
		list1.performItemClick(null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reported.contains("logout"));
		assertFalse(LoginService.isLogin());
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());

		// the variant that hides purchases
		loggedIn("ac@game.ff");
		// Without ids the center hides purchases, leaving logout alone at position 0.
		assertEquals(10, FFPlatform.getInstance().ffAccountCenter(host, listener));
		AccountCenterActivity hidden = launch(AccountCenterActivity.class, nextActivity());
		ListView only = view(hidden, "list1");
		assertEquals(1, only.getAdapter().getCount());
		only.performItemClick(null, 0, 0);
		assertEquals("妳确定要注销当前账号吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	// the channel switches and the converted amounts
	@Test
	public void chargeCenterShowsTheSwitchedOnChannelsWithConvertedAmounts() throws Exception {
		// Each switch drives one channel button in order 1 to 7, with 1 showing and 0 hiding: MCD,
		// MCDCARD, FUN, PALPAY, GOOGLEPLAY, MOL, MOL_WALLET.
		ChargeCenterActivity.MCD = 1;
		ChargeCenterActivity.MCDCARD = 0;
		ChargeCenterActivity.FUN = 1;
		ChargeCenterActivity.PALPAY = 1;
		ChargeCenterActivity.GOOGLEPLAY = 0;
		ChargeCenterActivity.MOL = 1;
		ChargeCenterActivity.MOL_WALLET = 0;
		ChargeCenterActivity charge = chargeCenter("u@game.ff", "10");
		int[] expected = { View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE };
		for (int i = 0; i < 7; i++) {
			assertEquals("channel " + (i + 1), expected[i], view(charge, "chargecenter_qudao" + (i + 1)).getVisibility());
		}
		// The amount row stays hidden until a channel is picked.
		assertEquals(View.GONE, view(charge, "chargecenter_xiangview").getVisibility());
		((RadioButton) view(charge, "chargecenter_qudao1")).setChecked(true);
		// For amount 10, channel 1 shows 300.0, channel 3 shows 3000.0 and channel 6 shows 34.0,
		// that is 30, 300 and 3.4 per unit. Channel 4 shows no count and hides its currency sign.
		assertEquals("300.0", text(charge, "chargecenter_unitcont"));
		assertEquals(View.VISIBLE, view(charge, "chargecenter_xiangview").getVisibility());
		((RadioButton) view(charge, "chargecenter_qudao3")).setChecked(true);
		assertEquals("3000.0", text(charge, "chargecenter_unitcont"));
		((RadioButton) view(charge, "chargecenter_qudao6")).setChecked(true);
		assertEquals("34.0", text(charge, "chargecenter_unitcont"));
		((RadioButton) view(charge, "chargecenter_qudao4")).setChecked(true);
		assertEquals("", text(charge, "chargecenter_unitcont"));
		assertEquals(View.GONE, view(charge, "chargecenter_fuhao").getVisibility());
		((RadioButton) view(charge, "chargecenter_qudao2")).setChecked(true);
		// Channel 2 is the card channel and shows the card number and password fields.
		assertEquals(View.VISIBLE, view(charge, "ffgame_payment_card_view").getVisibility());
		((RadioButton) view(charge, "chargecenter_qudao5")).setChecked(true);
		// Choosing channel 5 sets the billing SKU even though its button is hidden.
		assertEquals("kot.gem60", GooglepaymentActivity.GOOGLE_SKU);
	}

	// closing asks first, then leaves the platform
	@Test
	public void chargeCenterClosesOnlyAfterConfirmation() throws Exception {
		ChargeCenterActivity charge = chargeCenter("u@game.ff", "10");
		// The close button first shows PAYMENT_MSG. The screen finishes and reports leavePlatform
		// only after confirming.
		view(charge, "chargecenter_close").performClick();
		assertEquals(ChargeCenterActivity.PAYMENT_MSG, dialogMessage());
		assertFalse(charge.isFinishing());
		confirmDialog();
		assertTrue(charge.isFinishing());
		assertEquals(Arrays.asList("leavePlatform"), reported);
	}

	// through the billing stand-in nothing is paid by default
	@Test
	public void googlePlayPurchaseIsUnpaidByDefault() throws Exception {
		loggedIn("g@game.ff");
		GooglepaymentActivity.GOOGLE_SKU = "kot.gem60";
		GooglepaymentActivity google = launch(GooglepaymentActivity.class,
				new Intent(app, GooglepaymentActivity.class).putExtra("money", "0.99"));
		// The screen shows the amount it was started with.
		assertEquals("将要储值0.99美金", text(google, "txt_money"));
		int posts = server.count("onlinepay/payment/pay");
		// With no purchase marked as paid, nothing is posted or reported, the progress dialog
		// closes and the screen stays open.
		view(google, "but_ok").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(posts, server.count("onlinepay/payment/pay"));
		assertTrue(reported.isEmpty());
		assertFalse(google.isFinishing());
	}

	@Test
	public void paymentPageReportsTheResultOnItsFinishAddress() throws Exception {
		FFGamePaymentWebActivity page = launch(FFGamePaymentWebActivity.class,
				new Intent(app, FFGamePaymentWebActivity.class).putExtra("loadUrl", "https://www.paygate.example/onlinepay/payment/page/?order=1"));
		WebView web = view(page, "chargecenter_webview_web");
		assertEquals("https://www.paygate.example/onlinepay/payment/page/?order=1", shadowOf(web).getLastLoadedUrl());
		// Progress 100 ends the page's loading state.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		// A return_url address is loaded in the view and does not end the payment.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://pay.game.example/payment/api/return_url?order=1");
		assertEquals("http://pay.game.example/payment/api/return_url?order=1", shadowOf(web).getLastLoadedUrl());
		assertFalse(page.isFinishing());
		// Only the payover address finishes the page. It sets RESULTCODE and reports leavePlatform
		// followed by a payment result with a null message.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://pay.game.example/payover?order=1");
		assertTrue(page.isFinishing());
		assertEquals(FFGamePaymentWebActivity.RESULTCODE, shadowOf(page).getResultCode());
		assertEquals(Arrays.asList("leavePlatform", "paymentResult 1 null"), reported);
	}

	// leaving before the end asks first
	@Test
	public void paymentPageAsksBeforeLeavingAnUnfinishedPayment() throws Exception {
		FFGamePaymentWebActivity page = launch(FFGamePaymentWebActivity.class,
				new Intent(app, FFGamePaymentWebActivity.class).putExtra("loadUrl", "https://www.paygate.example/onlinepay/payment/page/?order=1"));
		WebView web = view(page, "chargecenter_webview_web");
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		// Closing mid-payment waits for confirmation, and then reports only leavePlatform.
		view(page, "chargecenter_close").performClick();
		assertFalse(page.isFinishing());
		confirmDialog();
		assertTrue(page.isFinishing());
		assertEquals(Arrays.asList("leavePlatform"), reported);
	}

	@Test
	public void webPagesLoadTheirAddressesOrSayTheyAreOffline() throws Exception {
		// Each web screen loads its own address from FFGameApi.
		assertEquals(FFGameApi.FindPwdURL, shadowOf((WebView) view(launch(FindPwdActivity.class), "agreement_webview")).getLastLoadedUrl());
		assertEquals(FFGameApi.kIPhoneAgreementURL, shadowOf((WebView) view(launch(AgreementActivity.class), "agreement_webview")).getLastLoadedUrl());
		AboutFFActivity about = launch(AboutFFActivity.class);
		assertEquals(FFGameApi.AboutUrl, shadowOf((WebView) view(about, "agreement_webview")).getLastLoadedUrl());
		assertEquals("关于我们", text(about, "agreement_subtitle"));
		CustomerCareActivity care = launch(CustomerCareActivity.class);
		WebView careView = view(care, "agreement_webview");
		assertEquals(FFGameApi.kServiceURL, shadowOf(careView).getLastLoadedUrl());
		assertEquals("客服中心", text(care, "agreement_subtitle"));
		// A page at 50% shows the loading dialog, which is dismissed once 100% is reached and the
		// looper has run.
		shadowOf(careView).getWebChromeClient().onProgressChanged(careView, 50);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(careView).getWebChromeClient().onProgressChanged(careView, 100);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Offline, the page loads nothing and a no-network toast is shown instead.
		offline(app);
		assertNull(shadowOf((WebView) view(launch(FindPwdActivity.class), "agreement_webview")).getLastLoadedUrl());
		assertEquals("当前网络不可用,请检查网络设置", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A down and an up at the same point 10 ms apart. With no movement between them, the button
	 * treats it as a tap and not a drag.
	 */
	private static void tap(View v, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void floatingButtonOpensItsPanelsAndSnapsToAnEdge() throws Exception {
		Activity host = host();
		FFPlatform.showFloatWindow(host);
		// The float windows live in static fields, so the test reads them straight from
		// FFfloatView.
		View button = FFfloatView.btn_floatView;
		assertTrue(button.getParent() != null);
		// A tap swaps the button for the big panel.
		tap(button, 5, 5);
		assertTrue(FFfloatView.bigWindow.getParent() != null);
		assertNull(button.getParent());
		// The message item replaces the big panel with the email window and nulls bigWindow.
		// Closing that window brings the button back.
		FFfloatView.bigWindow.findViewById(resId(host, "id", "float_bigmassge")).performClick();
		assertTrue(FFfloatView.emailWindow.getParent() != null);
		assertNull(FFfloatView.bigWindow);
		FFfloatView.emailWindow.findViewById(resId(host, "id", "email_close")).performClick();
		assertNull(FFfloatView.emailWindow);
		assertTrue(button.getParent() != null);

		// Dragging to 20 px from the right edge and releasing snaps x to the full display width.
		// On a 480-pixel display, for example, a release at 460 ends at 480.
		int width = FFfloatView.wm.getDefaultDisplay().getWidth();
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, width - 20, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, width - 20, 5, 0));
		assertEquals(width, FFfloatView.params.x);
		// Docked on the right, a tap opens the b panel instead of the first one.
		assertNull(FFfloatView.bigWindowb);
		tap(button, 5, 5);
		assertTrue(FFfloatView.bigWindowb.getParent() != null);
		FFfloatView.bigWindowb.findViewById(resId(host, "id", "ffgame_floating_ffbackb")).performClick();
		assertNull(FFfloatView.bigWindowb);
		assertTrue(button.getParent() != null);
		// Both panel classes record a measured size once shown.
		assertTrue(FloatWindowBigView.viewWidth > 0 && FloatWindowBigViewb.viewHeight > 0);
		FFPlatform.dismissFloatWindow(host);
		assertNull(button.getParent());
	}

	/**
	 * Sets the rates and point unit, then loads the channel config through a main-looper handler
	 * and parses it. Entries 0, 1, 3 and 4 are used below.
	 */
	private static JSONArray channels() throws Exception {
		Handler handler = new Handler(Looper.getMainLooper());
		FFPaymetManager.USD_BI_PER = "30";
		FFPaymetManager.MYCARD_BI_PER = "1";
		FFPaymetManager.FUN_BI_PER = "1";
		FFPaymetManager.OUT_GAMEPOINT_UNIT = "钻石";
		FFPaymetManager.loadingPaymentType(org.robolectric.RuntimeEnvironment.getApplication(), handler);
		return new JSONArray(FFPaymetManager.getPaymentConfig(org.robolectric.RuntimeEnvironment.getApplication()));
	}

	@Test
	public void paymentConfigFeedsThePaymentViews() throws Exception {
		JSONArray qudao = channels();
		// Loading the config also sets the payment status and the maximum amount.
		assertEquals(FFPaymetManager.PAYMENT_STATUS_OPEN, FFPaymetManager.PAYMENT_STATUS);
		assertEquals(99999, FFPaymetManager.PAYMENT_MAX_MONEY);
		loggedIn("pv@game.ff");
		Activity host = host();

		FFGamePaymentView payment = new FFGamePaymentView(host, Robolectric.buildAttributeSet().build());
		payment.initViewWithQudao(new FFQudao(qudao.getJSONObject(3)), 0, "");
		TextView scale = (TextView) payment.findViewById(resId(host, "id", "ffgame_payment_scale"));
		// The scale text follows the chosen amount. The first grid amount shows 0.99 and position
		// 2 shows 9.99.
		assertEquals("0.99 = 30钻石", scale.getText().toString());
		assertEquals("0.99", ((TextView) payment.findViewById(resId(host, "id", "ffgame_order_money"))).getText().toString());
		android.widget.GridView grid = (android.widget.GridView) payment.findViewById(resId(host, "id", "ffgame_money_grid"));
		assertEquals(6, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 2);
		assertEquals("9.99", ((TextView) payment.findViewById(resId(host, "id", "ffgame_order_money"))).getText().toString());
		assertEquals("9.99 = 300钻石", scale.getText().toString());
		assertEquals("充值账号：pv@game.ff", ((TextView) payment.findViewById(resId(host, "id", "ffgame_order_account"))).getText().toString());

		FFGamePaymentView googlePay = new FFGamePaymentView(host, Robolectric.buildAttributeSet().build());
		googlePay.initViewWithQudao(new FFQudao(qudao.getJSONObject(4)), 0, "");
		// The month-card button sets num to 6, and committing an amount typed by hand resets it to
		// -1.
		googlePay.findViewById(resId(host, "id", "ffgame_butn_monthcard")).performClick();
		assertEquals(6, FFGamePaymentView.num);
		((TextView) googlePay.findViewById(resId(host, "id", "ffgame_order_money"))).setText("19.99");
		googlePay.findViewById(resId(host, "id", "ffgame_order_commit")).performClick();
		assertEquals(-1, FFGamePaymentView.num);

		FFGameCardPaymentView card = new FFGameCardPaymentView(host, Robolectric.buildAttributeSet().build());
		List<FFQudao> cards = new ArrayList<FFQudao>();
		// The first prepaid card from channel 1's czk list offers 12 amounts and starts at 50.
		cards.add(new FFQudao(qudao.getJSONObject(1).getJSONArray("czk").getJSONObject(0)));
		card.initWithQudaoList(cards, 0, "");
		Spinner money = (Spinner) card.findViewById(resId(host, "id", "ffgame_payment_card_money"));
		assertEquals(12, money.getAdapter().getCount());
		assertEquals("50", ((TextView) card.findViewById(resId(host, "id", "ffgame_card_order_money"))).getText().toString());
		// A second card type with rate 2 is added inline. Selecting it at position 1 with amount
		// 100 shows 100 × 2 = 200, and the product name takes its point name.
		cards.add(new FFQudao(new org.json.JSONObject("{\"QUDAO_ID\":\"5255\",\"QUDAO_NAME\":\"金币卡\",\"PAY_MONEY\":\"100\","
				+ "\"BI_PER_RMB\":\"2\",\"BI_NAME\":\"金币\"}")));
		card.initWithQudaoList(cards, 100, "");
		TextView cardScale = (TextView) card.findViewById(resId(host, "id", "ffgame_card_payment_scale"));
		Spinner type = (Spinner) card.findViewById(resId(host, "id", "ffgame_payment_card_type"));
		type.getOnItemSelectedListener().onItemSelected(type, null, 1, 1);
		assertEquals("100=200金币", cardScale.getText().toString());
		assertEquals("商品名称：金币", ((TextView) card.findViewById(resId(host, "id", "ffgame_card_order_name"))).getText().toString());

		FFGooglePaymentView google = new FFGooglePaymentView(host, Robolectric.buildAttributeSet().build());
		// The card-channel view built from entry 0 shows amount 100 as 100 points.
		google.initViewWithQudao(new FFQudao(qudao.getJSONObject(0)), 100, "");
		assertEquals("100=100钻石", ((TextView) google.findViewById(resId(host, "id", "ffgame_payment_scale"))).getText().toString());
	}

	// the DataVerification rules with their result codes
	@Test
	public void roleServerAndAmountChecksGiveTheirResultCodes() throws Exception {
		// Before init, both setters return 9.
		FFConfigManager.setInitSDK(app, false);
		assertEquals(9, FFPlatform.getInstance().setRoleIdAndServerId("42", "3"));
		assertEquals(9, FFPlatform.getInstance().setDelayLogin(true, 3));
		FFPlatform.initFFPlatform(app, "10002", "kot_api", "kot_api_key");
		// After init, an empty role id gives 5 and a null server id gives 4.
		assertEquals(5, FFPlatform.getInstance().setRoleIdAndServerId("", "3"));
		assertEquals(4, FFPlatform.getInstance().setRoleIdAndServerId("42", null));
		assertEquals(10, FFPlatform.getInstance().setRoleIdAndServerId("42", "3"));
		// The id lands in one of the two server fields and the other stays empty, so their join is
		// "3".
		assertEquals("3", FFUserManager.SERVER_ID + FFUserManager.DEV_SERVER_ID);
		assertEquals(10, FFPlatform.getInstance().setDelayLogin(true, 3));
		Activity host = host();
		// The amount is checked before the role: 0 with an empty role gives 6, not 5. The maximum
		// plus one also gives 6.
		assertEquals(6, FFPlatform.getInstance().ffPayment(host, FFPaymetManager.PAYMENT_MAX_MONEY + 1, "42", "3", "", listener));
		assertEquals(6, FFPlatform.getInstance().ffPayment(host, 0, "", "3", "", listener));
		assertEquals(5, FFPlatform.getInstance().ffPayment(host, 6, "", "3", "", listener));
		assertEquals(4, FFPlatform.getInstance().ffPayment(host, 6, "42", "", "", listener));
		assertEquals(4, FFPlatform.createRole(host, ""));
		// Logout before anyone is logged in returns 0 and reports nothing.
		assertEquals(0, FFPlatform.getInstance().ffLogout(listener));

		loggedIn("l@game.ff");
		assertEquals(10, FFPlatform.getInstance().ffPayment(host, 6, "42", "3", "extra", listener));
		Intent charge = nextActivity();
		// The charge center gets the amount as a string along with the custom parameter.
		assertEquals("6", charge.getStringExtra("money"));
		assertEquals("extra", charge.getStringExtra("customParameter"));
		// Changing account turns auto-login off and opens the login screen.
		assertEquals(10, FFPlatform.getInstance().ffChangeAccount(host, listener));
		assertFalse(GeneraryUsing.getIsAutoLogin(host));
		assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		loggedIn("l@game.ff");
		assertEquals(10, FFPlatform.getInstance().ffLogout(listener));
		// One logout comes from the account change and one from the real logout.
		assertEquals(Arrays.asList("logout", "logout"), reported);

		try {
			DataVerification.verifyRoleId(null);
			fail();
		} catch (RoleIdException expected) {
		}
		assertEquals("7", DataVerification.verifyServerId("7"));
		try {
			DataVerification.verifyServerId("");
			fail();
		} catch (ServerIdException expected) {
		}
		// The maximum amount itself is allowed, while -1 is refused.
		DataVerification.verifyPayment(FFPaymetManager.PAYMENT_MAX_MONEY);
		try {
			DataVerification.verifyPayment(-1);
			fail();
		} catch (PaymentMoneyException expected) {
		}
	}

	// a guest is sent to bind before paying
	@Test
	public void guestIsSentToBindBeforePaying() throws Exception {
		FFConfigManager.setInitSDK(app, true);
		FFGuestSignInService.GUESTISLOGIN = true;
		Activity host = host();
		// A guest can't pay. The call returns 19, opens the bind screen and shows a toast.
		assertEquals(19, FFPlatform.getInstance().ffPayment(host, 6, "42", "3", "", listener));
		assertEquals(BindAccountActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals("游客充值前需绑定账号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openUdidServiceHandsOutTheDeviceIdAndTheLogsRecord() throws Exception {
		String udid = FFGuestSignInService.getOpenUDID(app);
		// The device id stays the same across calls.
		assertEquals(udid, FFGuestSignInService.getOpenUDID(app));
		// Transaction 1 on the service's binder echoes the int sent, then the device id.
		IBinder binder = Robolectric.buildService(OpenUDIDService.class).create().get().onBind(new Intent());
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		data.writeInt(7);
		data.setDataPosition(0);
		binder.transact(1, data, reply, 0);
		reply.setDataPosition(0);
		assertEquals(7, reply.readInt());
		assertEquals(udid, reply.readString());

		// Plain text entries go to the file at LOGPATH.
		FFLog.log("text entry " + udid);
		// The action is taken from the data_type query parameter, and an address without one
		// stores an empty action. The status is stored as given.
		FFLog.writeToSqlite("10002", "http://stats.sdk-host.example/mobile/event?gameid=10002&data_type=pay", "200");
		FFLog.writeToSqlite("10002", "http://stats.sdk-host.example/mobile/event", "fail");
		Field txt = FFLog.class.getDeclaredField("LOGPATH");
		txt.setAccessible(true);
		assertTrue(new String(Files.readAllBytes(new File((String) txt.get(null)).toPath()), "UTF-8").contains("text entry " + udid));
		Field db = FFLog.class.getDeclaredField("LOG_SQLITE_PATH");
		db.setAccessible(true);
		SQLiteDatabase log = SQLiteDatabase.openDatabase((String) db.get(null), null, SQLiteDatabase.OPEN_READONLY);
		// Newest rows come first, so the fail entry is read before the pay entry.
		Cursor rows = log.rawQuery("SELECT action, status FROM FFLOG ORDER BY _id DESC LIMIT 2", null);
		rows.moveToNext();
		assertEquals("", rows.getString(0));
		assertEquals("fail", rows.getString(1));
		rows.moveToNext();
		assertEquals("pay", rows.getString(0));
		rows.close();
		log.close();
	}
}
