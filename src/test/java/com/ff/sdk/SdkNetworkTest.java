/*
 * Robolectric tests that run the SDK's login, registration, guest binding, third-party login,
 * payment, update, event-log and account-verify flows against the test server object from
 * TestSupport. Each test checks the visible effects (toasts, dialogs, the next activity, the
 * shared reported list) and also what the server recorded. Most tests begin with initSdk.
 * Asynchronous work is awaited by polling a condition. The main looper is idled or advanced by
 * hand wherever posted or delayed work must run before an assertion.
 */
package com.ff.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ff.sdk.adapter.FFQudao;
import com.ff.sdk.google.IabHelper;
import com.ff.sdk.google.IabResult;
import com.ff.sdk.listener.FFHttpResultCallBack;
import com.ff.sdk.listener.UpdateAppCallBackListener;
import com.ff.sdk.platform.FFAdManager;
import com.ff.sdk.platform.FFPlatform;
import com.ff.sdk.platform.FFUserManager;
import com.ff.sdk.services.AccountVerify;
import com.ff.sdk.services.BaiduAdvertisingService;
import com.ff.sdk.services.FFGameApi;
import com.ff.sdk.services.FFGuestSignInService;
import com.ff.sdk.services.FFNewAppVersionInfo;
import com.ff.sdk.services.LoginService;
import com.ff.sdk.services.UpdateAppService;
import com.ff.sdk.util.FFLog;
import com.ff.sdk.util.GeneraryUsing;
import com.ff.sdk.widget.FFGamePaymentView;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.SdkServer;
import testsupport.TestSupport;

/** The SDK's jobs that talk to its servers, here the server stand-in. */
public class SdkNetworkTest extends TestSupport {

	/**
	 * Advances the main looper's clock, which runs delayed posts such as the auto-login countdown
	 * that a plain idle would leave waiting.
	 */
	private static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Each call makes a fresh email, so tests never collide on an existing account. Every such
	 * account has the password secret12.
	 */
	private String account(String name) {
		String email = newEmail(name);
		server.createAccount(email, "secret12");
		return email;
	}

	@Test
	public void initChecksItsArgumentsAndFetchesASessionId() throws Exception {
		// The argument checks return before any request is made. An empty game id, an empty API
		// name and a null key each give their own code.
		assertEquals(7, FFPlatform.initFFPlatform(app, "", "kot_api", "kot_api_key"));
		assertEquals(20, FFPlatform.initFFPlatform(app, "10002", "", "kot_api_key"));
		assertEquals(21, FFPlatform.initFFPlatform(app, "10002", "kot_api", null));
		// Cleared so the assertion below can tell whether this init fetched a session.
		FFPlatform.ff_sessionid = "";
		int asked = server.count("v2_soap");
		// A wrong key still returns 10. The failure shows only as the session id staying empty.
		assertEquals(10, FFPlatform.initFFPlatform(app, "10002", "kot_api", "wrong_key"));
		// Waits for the request to reach the server, then gives the reply time to arrive and
		// drains the main looper, so any posted result has run before the session id is read.
		await(() -> server.count("v2_soap") > asked);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", FFPlatform.ff_sessionid);
		assertEquals(10, FFPlatform.initFFPlatform(app, "10002", "kot_api", "kot_api_key"));
		// The right key leads to a 32-character session id.
		await(() -> FFPlatform.ff_sessionid.length() == 32);
	}

	@Test
	public void loginScreenRejectsAWrongPasswordThenLogsIn() throws Exception {
		initSdk();
		// Counts plain-HTTP hits on the SDK host. The final assertion uses it to show that logging
		// in made none.
		int plain = server.count("http www.sdk-host.example");
		String email = account("s2");
		LoginActivity login = launch(LoginActivity.class);
		((EditText) view(login, "login_username")).setText(email);
		((EditText) view(login, "login_password")).setText("wrong99");
		view(login, "login_login").performClick();
		await(() -> "帳號密碼錯誤".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(LoginService.isLogin());
		// The progress dialog is closed again after the failed attempt, so the form can be
		// retried.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		((EditText) view(login, "login_password")).setText("secret12");
		view(login, "login_login").performClick();
		await(() -> reported.contains("loginResult 1"));
		assertEquals(email, reportedUser.email);
		// A successful login stores the email as the last user.
		assertEquals(email, GeneraryUsing.getLastLoginUser(app));
		assertTrue(login.isFinishing());
		assertEquals(plain, server.count("http www.sdk-host.example"));
	}

	@Test
	public void savedUserLogsInByItselfAfterTheCountdown() throws Exception {
		initSdk();
		String email = account("s3");
		// With a saved user, ffLogin shows a countdown dialog instead of the form. The login is
		// sent only once the looper has been advanced 4 seconds.
		GeneraryUsing.saveLoginUser(app, email, "secret12");
		Activity host = launch(Activity.class);
		assertEquals(10, FFPlatform.getInstance().ffLogin(host, listener));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(reported.contains("loginResult 1"));
		idleFor(4);
		await(() -> reported.contains("loginResult 1"));
		assertEquals(email, reportedUser.email);

		// Feeds a non-JSON gateway page straight to the result handler. It answers with a
		// system-error toast and reports loginResult 0.
		new FFHttpResultCallBack(host, email, "secret12", null, FFHttpResultCallBack.FFLOGIN)
				.dealLoginResult("<html>502 Bad Gateway</html>", true);
		assertEquals("系統錯誤", ShadowToast.getTextOfLatestToast());
		assertTrue(reported.contains("loginResult 0"));
	}

	@Test
	public void registerCreatesTheAccountAndLogsInButNotTwice() throws Exception {
		initSdk();
		int plain = server.count("http www.sdk-host.example");
		String email = newEmail("s4");
		RegisterActivity register = launch(RegisterActivity.class);
		((EditText) view(register, "register_username")).setText(email);
		((EditText) view(register, "register_password")).setText("abc12345");
		view(register, "ff_register_register").performClick();
		await(() -> reported.contains("loginResult 1"));
		// The server holds the password exactly as it was typed.
		assertEquals("abc12345", server.account(email).password);
		assertEquals(email, LoginService.getUser().email);

		// A second registration of the same email is refused with a duplicate-name toast and
		// without a plain-HTTP request.
		RegisterActivity again = launch(RegisterActivity.class);
		((EditText) view(again, "register_username")).setText(email);
		((EditText) view(again, "register_password")).setText("abc12345");
		view(again, "ff_register_register").performClick();
		await(() -> "用戶名重複".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(plain, server.count("http www.sdk-host.example"));
	}

	@Test
	public void quickRegisterFillsANewAccountAndConfirmLogsIn() throws Exception {
		initSdk();
		LoginActivity login = launch(LoginActivity.class);
		view(login, "login_qregister").performClick();
		// Quick register creates the account on the server and shows the generated credentials in
		// a titled dialog. It also fills them into the form, so the fields can be compared with
		// the server's record.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "请记录您的账号信息".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		String email = ((TextView) view(login, "login_username")).getText().toString();
		assertEquals(((TextView) view(login, "login_password")).getText().toString(), server.account(email).password);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> reported.contains("loginResult 1"));
		assertEquals(email, reportedUser.email);
	}

	@Test
	public void guestSignsInByDeviceBindsAnAccountAndCanThenLogIn() throws Exception {
		initSdk();
		// The guest button works only with the guest switch turned on.
		FFUserManager.setOPENGUEST(true);
		LoginActivity login = launch(LoginActivity.class);
		view(login, "ffgame_guest_login").performClick();
		Intent[] bound = new Intent[1];
		// A one-element array lets the polling lambda store the intent it finds.
		await(() -> (bound[0] = nextActivity()) != null);
		assertEquals(FFBindDialog.class.getName(), bound[0].getComponent().getClassName());
		assertTrue(FFGuestSignInService.GUESTISLOGIN);
		assertTrue(GeneraryUsing.getGuestFlag(app));
		String uid = LoginService.getUser().uid;

		FFBindDialog page = launch(FFBindDialog.class, bound[0]);
		view(page, "ffgame_bind_account").performClick();
		BindAccountActivity bind = launch(BindAccountActivity.class, nextActivity());
		// The bind form is prefilled with a name built from the guest's uid.
		assertEquals("s" + uid + "@game.ff", ((TextView) view(bind, "bind_username")).getText().toString());
		String email = newEmail("s6");
		((EditText) view(bind, "bind_username")).setText(email);
		((EditText) view(bind, "bind_password")).setText("bind1234");
		view(bind, "ff_bind_btn").performClick();
		await(() -> reported.contains("loginResult 1"));
		assertFalse(FFGuestSignInService.GUESTISLOGIN);
		assertTrue(bind.isFinishing());
		// After binding, the new account's id equals the guest's uid, and the chosen password logs
		// in.
		assertEquals(uid, String.valueOf(server.account(email).id));
		assertEquals(email, loginAs(email, "bind1234").email);
	}

	// third-party login, and the auto-login it enables
	@Test
	public void thirdPartyLoginTakesTheUserFromTheCallbackAndLogsInAgainByItself() throws Exception {
		initSdk();
		FFThirdLoginActivity third = launch(FFThirdLoginActivity.class,
				new Intent(app, FFThirdLoginActivity.class).putExtra("type", "2"));
		WebView web = view(third, "thirdlogin_webview");
		// The web view opens the provider login page with the chosen type as the first query
		// parameter.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(FFGameApi.iQiyiThirdLogin + "?type=2"));
		assertEquals("新浪微博", ((TextView) view(third, "thirdlogin_type")).getText().toString());

		// the player signs in on the provider's page, which sends the browser to the callback
		HttpURLConnection page = (HttpURLConnection) new URL(FFGameApi.iQiyiThirdLogin).openConnection();
		page.setInstanceFollowRedirects(false);
		page.setDoOutput(true);
		OutputStream out = page.getOutputStream();
		out.write(("type=2&user=weibofan&callback=" + URLEncoder.encode(FFGameApi.iQiyiThirdCallback, "UTF-8")).getBytes("UTF-8"));
		out.close();
		String callback = page.getHeaderField("Location");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);
		await(() -> reported.contains("loginResult 1"));
		assertEquals("weibofan", reportedUser.nickName);
		assertTrue(third.isFinishing());
		assertTrue(GeneraryUsing.getIsThirdLogin(app));
		assertEquals("2", GeneraryUsing.getLoginType(app));
		// The cookie the SDK saved is the authcookie value at the end of the callback URL.
		assertTrue(callback.endsWith("authcookie=" + GeneraryUsing.getCookie(app)));

		// Resets the reports and the login flag. The next ffLogin then has to log in again from
		// the saved third-party login, through the same countdown.
		reported.clear();
		LoginService.isLogin = false;
		assertEquals(10, FFPlatform.getInstance().ffLogin(launch(Activity.class), listener));
		idleFor(4);
		await(() -> reported.contains("loginResult 1"));
		assertEquals("weibofan", reportedUser.nickName);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// card payment and FUN-point transfer
	@Test
	public void cardPaymentAndFunPointTransferComplete() throws Exception {
		initSdk();
		String email = account("s9");
		loginAs(email, "secret12");
		// Role and server ids must be set before the charge center can pay.
		assertEquals(10, FFPlatform.getInstance().setRoleIdAndServerId("42", "3"));
		// A card worth 150, number MC001 with password pw001.
		server.issueCard("MC001", "pw001", 150);

		ChargeCenterActivity charge = chargeCenter(email, "5");
		((RadioButton) view(charge, "chargecenter_qudao2")).setChecked(true);
		((EditText) view(charge, "ffgame_payment_card_number")).setText("MC001");
		((EditText) view(charge, "ffgame_payment_card_pwd")).setText("wrong");
		view(charge, "ffgame_order_commit").performClick();
		await(() -> "卡号或密码错误".equals(dialogMessage()));
		((EditText) view(charge, "ffgame_payment_card_pwd")).setText("pw001");
		view(charge, "ffgame_order_commit").performClick();
		await(() -> "提示:支付成功".equals(dialogMessage()));
		// Confirming the success dialog is what reports the result and finishes the screen.
		confirmDialog();
		assertTrue(reported.contains("paymentResult 1 储值成功"));
		assertTrue(charge.isFinishing());

		reported.clear();
		// Amount 5 costs 1500 points, as the order's amount below shows, which leaves 500 of 2000.
		// Amount 10 would cost 3000, more than the balance, so it is refused with a toast and
		// nothing is reported.
		server.setFunPoints(email, 2000);
		ChargeCenterActivity beyond = chargeCenter(email, "10");
		((RadioButton) view(beyond, "chargecenter_qudao3")).setChecked(true);
		view(beyond, "ffgame_order_commit").performClick();
		await(() -> "Fun点余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(reported.isEmpty());
		ChargeCenterActivity fun = chargeCenter(email, "5");
		((RadioButton) view(fun, "chargecenter_qudao3")).setChecked(true);
		view(fun, "ffgame_order_commit").performClick();
		await(() -> "提示:转点成功".equals(dialogMessage()));
		confirmDialog();
		assertTrue(reported.contains("paymentResult 1 转点成功"));
		// ORDERID holds the last order the SDK made, so this is the transfer's order.
		SdkServer.Order order = server.orders.get(FFGameApi.ORDERID);
		assertEquals("1500", order.params.get("amount"));
		assertEquals("fun_point", order.params.get("payment_method"));
		assertEquals(500, server.account(email).funPoints);
	}

	// the payment view checks the transfer's hash before it reports success
	@Test
	public void paymentViewTransfersFunPointsWhenTheHashMatches() throws Exception {
		initSdk();
		String email = account("s16");
		loginAs(email, "secret12");
		server.setFunPoints(email, 300);
		Activity host = launch(Activity.class);
		FFGamePaymentView view = new FFGamePaymentView(host, Robolectric.buildAttributeSet().build());
		// A FUN-point channel is built inline. The view gets 300 as the amount and role-data as
		// the custom parameter, and the server order must carry that parameter.
		view.initViewWithQudao(new FFQudao(new JSONObject("{\"QUDAO_ID\":\"fun_point\",\"QUDAO_NAME\":\"Fun点转存\","
				+ "\"PAY_MONEY\":\"300,1500\",\"BI_PER_RMB\":\"1\",\"DLINK\":\"close\",\"BI_NAME\":\"钻石\"}")), 300, "role-data");
		view.findViewById(resId(host, "id", "ffgame_order_commit")).performClick();
		await(() -> "转点成功".equals(dialogMessage()));
		confirmDialog();
		assertTrue(reported.contains("paymentResult 1 转点成功"));
		assertTrue(host.isFinishing());
		assertEquals("role-data", server.orders.get(FFGameApi.ORDERID).params.get("custom"));
	}

	// a purchase the test says is paid is verified under its own order id, credited once and consumed
	@Test
	public void googlePlayPurchaseIsCreditedOnceUnderANewOrderIdThenConsumed() throws Exception {
		initSdk();
		String email = account("s10");
		loginAs(email, "secret12");
		// Set to a known earlier id so the test can show the purchase made a new one.
		FFGameApi.ORDERID = "10002earlier";
		GooglepaymentActivity.GOOGLE_SKU = "kot.gem60";
		// Makes the billing helper treat the next purchase of this SKU as paid.
		IabHelper.setNextPurchasePaid("kot.gem60");
		GooglepaymentActivity google = launch(GooglepaymentActivity.class,
				new Intent(app, GooglepaymentActivity.class).putExtra("money", "0.99"));
		view(google, "but_ok").performClick();
		await(() -> reported.contains("googlepaymentResult 1 支付成功 kot.gem60"));
		assertEquals(300, shadowOf(google).getResultCode());
		assertTrue(google.isFinishing());
		assertNotEquals("10002earlier", FFGameApi.ORDERID);
		assertEquals("googleplay", server.orders.get(FFGameApi.ORDERID).params.get("payment_method"));

		GooglepaymentActivity again = launch(GooglepaymentActivity.class,
				new Intent(app, GooglepaymentActivity.class).putExtra("money", "0.99"));
		// Replays the purchase just credited to a fresh screen. Server verification fails, and
		// only one googlepaymentResult was ever reported, so the purchase was credited once.
		again.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "Success"), reportedPurchase);
		await(() -> "提示:Google Play 验证失败".equals(dialogMessage()));
		assertEquals(1, reported.stream().filter(r -> r.startsWith("googlepaymentResult")).count());
	}

	/**
	 * Keeps each callback as "code data" in a copy-on-write list, because callbacks arrive from
	 * worker threads while the test thread reads. data holds the last value.
	 */
	private static class Answer<T> implements UpdateAppCallBackListener<T> {
		final List<String> codes = new CopyOnWriteArrayList<String>();
		T data;

		@Override
		public void asynCallBack(int result, T data) {
			this.data = data;
			codes.add(result + " " + data);
		}
	}

	@Test
	public void updateCheckAndInstallGiveTheirResultCodes() throws Exception {
		initSdk();
		// A non-forced release 2.0 with a 100-byte package.
		server.publishRelease("10002", "2.0", false, "kot-2.0.apk", new byte[100]);
		Activity host = launch(Activity.class);
		Answer<FFNewAppVersionInfo> check = new Answer<FFNewAppVersionInfo>();
		assertEquals(10, FFPlatform.updateAppVersionCheck(host, check));
		await(() -> check.data != null);
		assertEquals("2.0", check.data.game_version);
		assertEquals("https://update.sdk.example/packages/kot-2.0.apk", check.data.tip_url);
		// The check itself reports code 18 first, followed by the version info.
		assertTrue(check.codes.get(0).startsWith("18 "));

		Answer<Integer> later = new Answer<Integer>();
		assertEquals(10, FFPlatform.updateAppVersion(host, later));
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("新版本 2.0", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		// Declining the offered update gives the pair 18 14.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("18 14", later.codes.get(0));

		UpdateAppService service = UpdateAppService.getInstance();
		// A release older than the installed app gets 18 12 and no dialog.
		server.publishRelease("10002", "0.9", false, "kot-0.9.apk", new byte[100]);
		Answer<Integer> older = new Answer<Integer>();
		service.updateAppVersion(host, older);
		await(() -> !older.codes.isEmpty());
		assertEquals("18 12", older.codes.get(0));

		// Installed 1.9 against released 1.10 must still count as newer. The versions are compared
		// part by part as numbers (10 > 9), not as text, where "1.10" would sort before "1.9".
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		server.publishRelease("10002", "1.10", false, "kot-1.10.apk", new byte[100]);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		Answer<Integer> tenth = new Answer<Integer>();
		service.updateAppVersion(host, tenth);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != shown);
		assertEquals("新版本 1.10", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("18 14", tenth.codes.get(0));

		// An unknown game id gets 18 15. The id is restored so later steps use the real game.
		FFUserManager.GAME_ID = "99999";
		Answer<Integer> none = new Answer<Integer>();
		service.updateAppVersion(host, none);
		await(() -> !none.codes.isEmpty());
		assertEquals("18 15", none.codes.get(0));
		FFUserManager.GAME_ID = "10002";

		server.publishRelease("10002", "3.0", true, "kot-3.0.apk", new byte[100]);
		// With external storage unmounted there is nowhere to save the package, and the call
		// answers 18 13.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Answer<Integer> noCard = new Answer<Integer>();
		service.updateAppVersion(host, noCard);
		await(() -> !noCard.codes.isEmpty());
		assertEquals("18 13", noCard.codes.get(0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// Holds the last dialog so the wait below can spot the new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Answer<Integer> forced = new Answer<Integer>();
		service.updateAppVersion(host, forced);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// A forced release hides the negative button, so the player can only accept.
		assertFalse(ask.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting gives 18 16, and the download is then tried exactly once and ends in the
		// failure toast.
		assertEquals("18 16", forced.codes.get(0));
		await(() -> "更新包下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.count("GET /packages/kot-3.0.apk"));
	}

	/**
	 * Counts rows with status 200 for one action in the SDK's SQLite log. The private path field
	 * is read by reflection, and the database is opened read-only so the count changes nothing.
	 */
	private long logged(String action) throws Exception {
		Field db = FFLog.class.getDeclaredField("LOG_SQLITE_PATH");
		db.setAccessible(true);
		SQLiteDatabase log = SQLiteDatabase.openDatabase((String) db.get(null), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = log.rawQuery("SELECT COUNT(*) FROM FFLOG WHERE action = ? AND status = '200'", new String[] { action });
		c.moveToFirst();
		long n = c.getLong(0);
		c.close();
		log.close();
		return n;
	}

	@Test
	public void eventsArePostedAndLoggedAndFailedAdPostsAreRetried() throws Exception {
		initSdk();
		// Ad posting must be turned on for createRole to post activate.
		assertEquals(10, FFAdManager.setPostBaidu(true));
		int ads = server.count("op=activate");
		long activated = logged("activate");
		assertEquals(10, FFPlatform.createRole(app, "3"));
		// Creating a role both logs an activate event and sends one activate to the ad service.
		await(() -> logged("activate") == activated + 1 && server.count("op=activate") == ads + 1);

		// With the guest flag set, entering the game is logged as guest_togame.
		FFGuestSignInService.GUESTISLOGIN = true;
		long guestIn = logged("guest_togame");
		assertEquals(10, FFPlatform.enterGame(app, "3"));
		await(() -> logged("guest_togame") == guestIn + 1);

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Offline: no active network and Wi-Fi off.
		shadowOf(cm).setActiveNetworkInfo(null);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		FFAdManager.postBaiduAdvertising(app, "login");
		// The login ad post can't be sent, so it is kept as the pending value in the
		// baiduadvertisement preferences.
		await(() -> app.getSharedPreferences("baiduadvertisement", Context.MODE_PRIVATE).getString("ffbaidu", "").equals("login"));

		// Back online, building the service clears the pending value at once and then sends the
		// kept login post.
		shadowOf(cm).setActiveNetworkInfo(online);
		int logins = server.count("op=login");
		new BaiduAdvertisingService(app);
		assertEquals("", app.getSharedPreferences("baiduadvertisement", Context.MODE_PRIVATE).getString("ffbaidu", "x"));
		await(() -> server.count("op=login") == logins + 1);
	}

	@Test
	public void accountVerifyLogsInAndOutInItsBase32Protocol() throws Exception {
		String email = account("s18");
		server.setLevelAndBeans(email, 1000, 88);
		AccountVerify verify = AccountVerify.getInstance();
		// Logs in with the right password. The uid, display name, level and beans then come from
		// the account the server holds.
		assertEquals(AccountVerify.LOGIN_SUCC, verify.Login(email, "secret12", "cid-1"));
		assertTrue(verify.isLogin());
		assertEquals(String.valueOf(server.account(email).id), verify.getM_strUID());
		assertEquals(email, verify.getDisplayName());
		assertEquals("1000", verify.getUserLevel());
		assertEquals("88", verify.getM_strFFDou());
		int logouts = server.count("/logout.php");
		verify.Logout();
		assertFalse(verify.isLogin());
		// Logout sends exactly one request and clears the login state.
		assertEquals(logouts + 1, server.count("/logout.php"));
		// A wrong password and an unknown user give different error codes.
		assertEquals(AccountVerify.LOGIN_ERR_PASS, verify.Login(email, "wrong", "cid-1"));
		assertEquals(AccountVerify.LOGIN_ERR_NOUSER, verify.Login("nobody@game.ff", "secret12", "cid-1"));
		// None of the traffic went to the auth host over plain HTTP.
		assertEquals(0, server.count("http auth.example"));
	}
}
