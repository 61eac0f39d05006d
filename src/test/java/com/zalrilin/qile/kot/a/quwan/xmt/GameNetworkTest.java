/*
 * Drives the game's SDK-backed jobs end to end against the stub server. It calls the JniHelper
 * entry points the native side would call, then checks the activities started, the values handed
 * back through JniHelper and the requests the server recorded. startGame launches KingOfTower and
 * waits until the platform holds a session, so each test begins from a live SDK session. The login
 * test walks the login screen and then the later auto-login. The recharge test follows the charge
 * center to the payment page and reads the placed order back from the server.
 */
package com.zalrilin.qile.kot.a.quwan.xmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ff.sdk.ChargeCenterActivity;
import com.ff.sdk.FFGamePaymentWebActivity;
import com.ff.sdk.LoginActivity;
import com.ff.sdk.platform.FFPlatform;
import com.ff.sdk.platform.FFUserManager;
import com.ff.sdk.services.FFUser;
import com.ff.sdk.services.LoginService;
import com.ff.sdk.util.GeneraryUsing;
import com.ff.sdk.widget.FFfloatView;
import com.zalrilin.qile.JniHelper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;

import stub.server.SdkServer;
import testsupport.ShadowJniHelper;
import testsupport.TestSupport;

/** The game's jobs that run through the SDK's servers, played from the native side. */
public class GameNetworkTest extends TestSupport {

	private KingOfTower startGame() throws Exception {
		// Cleared first so the wait below only passes once this launch has opened its own session,
		// not on one left by an earlier test.
		FFPlatform.ff_sessionid = "";
		KingOfTower game = launch(KingOfTower.class);
		await(() -> !FFPlatform.ff_sessionid.isEmpty());
		return game;
	}

	@Test
	public void platformLoginHandsTheLoggedInUserToTheGame() throws Exception {
		// Resets the private login counter on the shared PlatformSDK instance, so the first
		// PlatformLogin here counts as the first in the process even when earlier tests logged in.
		Field count = PlatformSDK.class.getDeclaredField("loginCount");
		count.setAccessible(true);
		count.setInt(PlatformSDK.getInstance(), 0);
		KingOfTower game = startGame();
		String email = newEmail("g2");
		server.createAccount(email, "secret12");
		GeneraryUsing.saveLoginUser(app, email, "secret12");

		// no auto login asked: the login screen opens although a user is saved
		JniHelper.PlatformLogin(false);
		// Runs the posted work so the start of the login screen is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent screen = nextActivity();
		assertEquals(LoginActivity.class.getName(), screen.getComponent().getClassName());
		LoginActivity login = launch(LoginActivity.class, screen);
		((EditText) view(login, "login_username")).setText(email);
		((EditText) view(login, "login_password")).setText("secret12");
		((CheckBox) view(login, "login_autologin")).setChecked(true);
		view(login, "login_login").performClick();
		// The test waits until the login has produced exactly one recorded call into native code.
		await(() -> ShadowJniHelper.calls.size() == 1);
		FFUser user = LoginService.getUser();
		assertEquals(email, JniHelper.getOpenID());
		assertEquals(user.sign, JniHelper.getToken());
		assertEquals(user.timestamp, JniHelper.getTimestamp());
		// The native side receives one space-separated line: email, timestamp, sign, then a flag
		// that is false for this screen login and true after the auto-login below.
		assertEquals("saveLoginInfo " + email + " " + user.timestamp + " " + user.sign + " false", ShadowJniHelper.calls.get(0));
		View button = FFfloatView.btn_floatView;
		assertTrue(button.getParent() != null);

		// the second login in the process: the saved user logs in by itself after the countdown
		JniHelper.PlatformLogin(true);
		// Moves the main looper clock past the auto-login countdown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		await(() -> ShadowJniHelper.calls.size() == 2);
		assertTrue(ShadowJniHelper.calls.get(1).endsWith(" true"));
		// The floating button is the same instance, so the second login did not rebuild it.
		assertSame(button, FFfloatView.btn_floatView);

		// Logout empties the open id and the token while the game's window stays up.
		FFPlatform.getInstance().ffLogout(FFPlatform.getInstance().getListener());
		assertEquals("", JniHelper.getOpenID());
		assertEquals("", JniHelper.getToken());
		assertTrue(game.getWindow() != null);
	}

	@Test
	public void rechargeOpensTheChargeCenterWithTheGamesValuesAndPlacesTheOrder() throws Exception {
		KingOfTower game = startGame();
		String email = newEmail("g3");
		server.createAccount(email, "secret12");
		PlatformSDK.getInstance().SDKShowLogin(false);
		nextActivity();
		loginAs(email, "secret12");

		// Of these arguments the test traces "kot.gem60" as the unit, "3" as the server id, 42 as
		// the role id and 6 as the money, first in the intent and then in the order.
		JniHelper.rechargeFixedGem("kot.gem60", "3", "hero", "web", "10", "1", "army", 42, 10, 6, 60, 0);
		shadowOf(Looper.getMainLooper()).idle();
		Intent screen = nextActivity();
		assertEquals(ChargeCenterActivity.class.getName(), screen.getComponent().getClassName());
		assertEquals(game.getString(R.string.app_name), screen.getStringExtra("gameName"));
		assertEquals(email, screen.getStringExtra("uid"));
		assertEquals("6", screen.getStringExtra("money"));
		assertEquals("kot.gem60", screen.getStringExtra("unit"));
		// The two id fields are compared joined, so "3" must sit in one of them with the other
		// empty.
		assertEquals("3", FFUserManager.SERVER_ID + FFUserManager.DEV_SERVER_ID);
		assertEquals("42", FFUserManager.ROLE_ID);

		ChargeCenterActivity charge = launch(ChargeCenterActivity.class, screen);
		assertEquals(email, ((TextView) view(charge, "chargecenter_userid")).getText().toString());
		((RadioButton) view(charge, "chargecenter_qudao4")).setChecked(true);
		view(charge, "ffgame_order_commit").performClick();
		// The one-element array lets the lambda keep the intent it polled, and await repeats until
		// a start appears.
		Intent[] page = new Intent[1];
		await(() -> (page[0] = nextActivity()) != null);
		assertEquals(FFGamePaymentWebActivity.class.getName(), page[0].getComponent().getClassName());
		// The greedy pattern drops everything through the last "order=", so a URL ending
		// "?order=abc" leaves "abc".
		String orderId = page[0].getStringExtra("loadUrl").replaceAll(".*order=", "");
		SdkServer.Order order = server.orders.get(orderId);
		assertEquals("6", order.params.get("amount"));
		assertEquals("banktransfer", order.params.get("payment_method"));
		assertEquals(email, order.params.get("email"));
		assertEquals("3", order.params.get("serverid"));
		assertEquals("42", order.params.get("roleid"));
	}
}
