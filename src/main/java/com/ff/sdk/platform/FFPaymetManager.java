/*
 * Holds the payment state and opens the charge screen for the SDK's two payment entry points. Both
 * ffPayment overloads first need an initialized SDK. They then send guest users to account
 * binding. Next they check the role and server ids and store them in FFUserManager, and they start
 * ChargeCenterActivity only if a user is logged in. loadingPaymentType builds the channel
 * configuration from a JSON literal with the static rate and unit strings spliced in, updates the
 * static limits, saves the channel list and signals a Handler. getPaymentConfig later reads that
 * list back from the same SharedPreferences file, and all of this state is static and shared by
 * every caller.
 */
package com.ff.sdk.platform;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.ff.sdk.BindAccountActivity;
import com.ff.sdk.ChargeCenterActivity;
import com.ff.sdk.exception.DataVerification;
import com.ff.sdk.exception.PaymentMoneyException;
import com.ff.sdk.exception.RoleIdException;
import com.ff.sdk.exception.ServerIdException;
import com.ff.sdk.listener.FFPlatformListener;
import com.ff.sdk.services.FFGuestSignInService;
import com.ff.sdk.services.LoginService;
import com.ff.sdk.util.GeneraryUsing;

import org.json.JSONException;
import org.json.JSONObject;

public class FFPaymetManager {

	public static final String ALIPAYWAP = "ALIPAYWAP";// 支付宝支付
	/**
	 * Each channel constant pairs a type code with a channel id; MYCARDKM_ID and FFZHUANDIAN_ID
	 * match QUDAO_ID values in the configuration that loadingPaymentType builds.
	 */
	public static final String ALIPAYWAP_ID = "5603";

	public static final String ALIPAYSECURE = "ALIPAYSECURE";// 支付宝支付, 安全支付
	public static final String ALIPAYSECURE_ID = "5604";

	public static final String TENPAYWAP = "TENPAYWAP";// 财付通
	public static final String TENPAYWAP_ID = "5652";

	public static final String YDCZKHT = "YDCZKHT";// 移动充值卡
	public static final String YDCZKHT_ID = "5255";

	public static final String LTCZKHT = "LTCZKHT";// 联通充值卡
	public static final String LTCZKHT_ID = "5256";

	public static final String BYPAY = "BYPAY";// 毕亚支付
	public static final String BYPAY_ID = "5951";

	public static final String MYCARDKM = "MYCARDKM";// MyCard实体卡
	public static final String MYCARDKM_ID = "mycard_ingame";
	
	public static final String FFZHUANDIAN = "FFZHUANDIAN";// FF转点
	public static final String FFZHUANDIAN_ID = "fun_point";
	
	public static final String MO9 = "MO9";// MO9
	public static final String MO9_ID = "5952";

	/**
	 * Message code sent to the Handler given to loadingPaymentType once an open configuration has
	 * been stored.
	 */
	public static final int PAYMENT_CONFIG = 50;
	/**
	 * Values of PAYMENT_STATUS, taken from the STATUS field; getPaymentConfig reads storage only
	 * for INIT and OPEN.
	 */
	public static final int PAYMENT_STATUS_INIT = 0;
	public static final int PAYMENT_STATUS_OPEN = 1;
	public static final int PAYMENT_STATUS_CLOSE = 2;
	public static final int PAYMENT_STATUS_WATTING = 3;

	/**
	 * Stays INIT until loadingPaymentType parses a STATUS field; only the OPEN value lets it
	 * overwrite the three limits below.
	 */
	public static int PAYMENT_STATUS = PAYMENT_STATUS_INIT;
	/**
	 * Default until an open configuration loads; MIN_MONEY is read as an integer, so "1" replaces
	 * 0.1 with 1.0.
	 */
	public static double PAYMENT_MIN_MONEY = 0.1;
	public static int PAYMENT_MAX_MONEY = 99999;
	public static int PAYMENT_DEFAULT_MONEY = 0;

	private static String paymentConfig = "";

	public static String OUTpay = "";
	
	/**
	 * These strings are spliced into the BI_PER_RMB and BI_NAME fields of the configuration, so
	 * they must be set before loadingPaymentType runs or those fields come out empty.
	 */
	public static String USD_BI_PER = "";
	public static String MYCARD_BI_PER = "";
	public static String MOL_BI_PER = "";
	public static String FUN_BI_PER = "";
	public static String OUT_GAMEPOINT_UNIT = "";

	public static boolean isHiddenPruchase = false;

	/**
	 * Opens the charge center for a named game and user with a preset amount and unit. qudao needs
	 * at least seven entries, indices 0 to 6, and they are copied into ChargeCenterActivity even
	 * when the SDK is not initialized. A RoleIdException returns ROLERIDERROR only because code
	 * starts with that value.
	 */
	public static int ffPayment(Context context, String gameName, String uid,
			String serverId, String roleId, int[] qudao, String money,
			String unit, FFPlatformListener listener) {
		int code = FFResultCode.ROLERIDERROR;
		ChargeCenterActivity.MCD = qudao[0];
		ChargeCenterActivity.MCDCARD = qudao[1];
		ChargeCenterActivity.FUN = qudao[2];
		ChargeCenterActivity.PALPAY = qudao[3];
		ChargeCenterActivity.GOOGLEPLAY = qudao[4];
		ChargeCenterActivity.MOL = qudao[5];
		ChargeCenterActivity.MOL_WALLET = qudao[6];
		if (FFConfigManager.isInitSDK()) {
			// The listener is stored before the guest check, so it is replaced even when the call
			// returns FFGUESTLOGIN.
			FFConfigManager.setListener(listener);
			// ---------------------游客登录------------------------
			if (FFGuestSignInService.GUESTISLOGIN) {
				GeneraryUsing.showToast(context, "游客充值前需绑定账号");
				Intent bindAccount = new Intent(context,
						BindAccountActivity.class);
				context.startActivity(bindAccount);
				code = FFResultCode.FFGUESTLOGIN;
				return code;
			}
			// ---------------------END 游客登录------------------------

			try {
				// ROLE_ID is written before the server id is checked, so a ServerIdException still
				// leaves the new role id in place.
				DataVerification.verifyRoleId(roleId);
				FFUserManager.ROLE_ID = roleId;
				// Only one of SERVER_ID and DEV_SERVER_ID keeps a value. The other is cleared
				// first, so if verification throws, the cleared one stays empty and the target
				// keeps its old value.
				if (FFConfigManager.verifyServerIdIsDev(context)) {
					FFUserManager.SERVER_ID = "";
					FFUserManager.DEV_SERVER_ID = DataVerification
							.verifyServerId(serverId);
				} else {
					FFUserManager.DEV_SERVER_ID = "";
					FFUserManager.SERVER_ID = DataVerification
							.verifyServerId(serverId);
				}
				// Not being logged in only shows a toast; the method still returns SUCCESSCODE.
				if (LoginService.isLogin()) {
					Intent changer = new Intent(context,
							ChargeCenterActivity.class);
					changer.putExtra("isLeavePlatform", true);
					changer.putExtra("gameName", gameName);
					changer.putExtra("uid", uid);
					changer.putExtra("money", money);
					changer.putExtra("unit", unit);
					context.startActivity(changer);
				} else {
					GeneraryUsing.showToast(context, "充值前请先登录");
				}
				code = FFResultCode.SUCCESSCODE;
			} catch (RoleIdException e) {
				e.printStackTrace();
			} catch (ServerIdException e) {
				code = FFResultCode.SERVERIDERROR;
				e.printStackTrace();
			}

		} else {
			code = FFResultCode.INITSDKERROR;
		}
		return code;
	}

	/**
	 * Opens the charge center with an integer amount and user data, passed on as the money string
	 * and customParameter extras. Checks run money, then role id, then server id, and the first
	 * failure sets the code: money that verifyPayment rejects returns PAYMENTMONEYERROR even when
	 * the role id is also bad.
	 */
	public static int ffPayment(Context context, int money, String roleId,
			String serverId, String userData, FFPlatformListener listener) {
		int code;

		if (FFConfigManager.isInitSDK()) {

			if (FFConfigManager.isDebug) {
				Log.i("ff-sdk", "ffPayment money");
			}

			FFConfigManager.setListener(listener);

			// ---------------------游客登录------------------------
			if (FFGuestSignInService.GUESTISLOGIN) {
				GeneraryUsing.showToast(context, "游客充值前需绑定账号");
				Intent bindAccount = new Intent(context,
						BindAccountActivity.class);
				context.startActivity(bindAccount);
				code = FFResultCode.FFGUESTLOGIN;
				return code;
			}
			// ---------------------END 游客登录------------------------

			try {
				DataVerification.verifyPayment(money);
				DataVerification.verifyRoleId(roleId);
				FFUserManager.ROLE_ID = roleId;
				if (FFConfigManager.verifyServerIdIsDev(context)) {
					FFUserManager.SERVER_ID = "";
					FFUserManager.DEV_SERVER_ID = DataVerification
							.verifyServerId(serverId);
				} else {
					FFUserManager.DEV_SERVER_ID = "";
					FFUserManager.SERVER_ID = DataVerification
							.verifyServerId(serverId);
				}
				if (LoginService.isLogin()) {
					Intent changer = new Intent(context,
							ChargeCenterActivity.class);
					changer.putExtra("isLeavePlatform", true);
					changer.putExtra("money", String.valueOf(money));
					changer.putExtra("customParameter", userData);
					context.startActivity(changer);
				} else {
					GeneraryUsing.showToast(context, "充值前请先登录");
				}
				code = FFResultCode.SUCCESSCODE;
			} catch (PaymentMoneyException e) {
				code = FFResultCode.PAYMENTMONEYERROR;
				e.printStackTrace();
			} catch (RoleIdException e) {
				code = FFResultCode.ROLERIDERROR;
				e.printStackTrace();
			} catch (ServerIdException e) {
				code = FFResultCode.SERVERIDERROR;
				e.printStackTrace();
			}

		} else {
			code = FFResultCode.INITSDKERROR;
		}

		return code;
	}

	/**
	 * Builds the channel configuration from a JSON literal. Its numbers are strings that getInt
	 * converts, so STATUS "1" reads as PAYMENT_STATUS_OPEN. With OPEN, the limits are replaced,
	 * the QUDAO array is saved as text and the handler, if given, receives PAYMENT_CONFIG; any
	 * other status changes only PAYMENT_STATUS.
	 */
	public static void loadingPaymentType(Context context, Handler handler) {
		JSONObject getObj = null;
		try {
			// QUDAO holds one object per channel with a comma-separated PAY_MONEY list; the second
			// element instead wraps its channel in a nested array under czk.
			getObj = new JSONObject(
					"{\"STATUS\":\"1\",\"MIN_MONEY\":\"1\",\"DEFAULT_MONEY\":\"0\",\"MAX_MONEY\":\"99999\",\"QUDAO\":[{\"QUDAO_ID\":\"mycard_payment\",\"QUDAO_NAME\":\"MyCard会员转点\",\"PAY_TYPE\":\"mycard_payment\",\"PAY_MONEY\":\"50,100,150,300,500,1000,1500,2000,3000,5000\",\"BI_PER_RMB\":\""
							+ MYCARD_BI_PER
							+ "\",\"QUDAO_PIC\":\"http:\\/\\/pay.gamevendor.example\\/style\\/ios\\/img\\/cft.jpg\",\"DLINK\":\"close\",\"BI_NAME\":\""+OUT_GAMEPOINT_UNIT+"\"},{\"czk\":[{\"QUDAO_ID\":\"mycard_ingame\",\"QUDAO_NAME\":\"MyCard实体卡\",\"PAY_TYPE\":\"mycard_ingame\",\"PAY_MONEY\":\"50,150,300,350,400,450,500,1000,1500,2000,3000,5000\",\"BI_PER_RMB\":\""
							+ MYCARD_BI_PER
							+ "\",\"QUDAO_PIC\":\"http:\\/\\/pay.gamevendor.example\\/style\\/ios\\/img\\/cft.jpg\",\"DLINK\":\"close\",\"BI_NAME\":\""+OUT_GAMEPOINT_UNIT+"\"}]},{\"QUDAO_ID\":\"fun_point\",\"QUDAO_NAME\":\"Fun点转存\",\"PAY_TYPE\":\"fun_point\",\"PAY_MONEY\":\"300,1500,3000,6000,15000,30000\",\"BI_PER_RMB\":\""
							+ FUN_BI_PER
							+ "\",\"QUDAO_PIC\":\"http:\\/\\/pay.gamevendor.example\\/style\\/ios\\/img\\/cft.jpg\",\"DLINK\":\"close\",\"BI_NAME\":\""+OUT_GAMEPOINT_UNIT+"\"},{\"QUDAO_ID\":\"banktransfer\",\"QUDAO_NAME\":\"paypal在线支付\",\"PAY_TYPE\":\"banktransfer\",\"PAY_MONEY\":\"0.99,4.99,9.99,19.99,49.99,99.99\",\"BI_PER_RMB\":\""
							+ USD_BI_PER
							+ "\",\"QUDAO_PIC\":\"http:\\/\\/pay.gamevendor.example\\/style\\/ios\\/img\\/cft.jpg\",\"DLINK\":\"close\",\"BI_NAME\":\""+OUT_GAMEPOINT_UNIT+"\"},{\"QUDAO_ID\":\"google在线支付\",\"QUDAO_NAME\":\"google play在线支付\",\"PAY_TYPE\":\"mycard_billing\",\"PAY_MONEY\":\"0.99,4.99,9.99,19.99,49.99,99.99\",\"BI_PER_RMB\":\""
							+ USD_BI_PER
							+ "\",\"QUDAO_PIC\":\"http:\\/\\/pay.gamevendor.example\\/style\\/ios\\/img\\/cft.jpg\",\"DLINK\":\"close\",\"BI_NAME\":\""+OUT_GAMEPOINT_UNIT+"\"}]}");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (FFConfigManager.isDebug) {
			Log.i("belribex-sdk", "loadingPaymentType => " + getObj.toString());
		}

		if (getObj.has("STATUS")) {
			try {
				PAYMENT_STATUS = getObj.getInt("STATUS");
				if (PAYMENT_STATUS == PAYMENT_STATUS_OPEN) {

					if (FFConfigManager.isDebug) {
						Log.i("belribex-sdk", "loadingPaymentType => 充值开放！");
					}

					PAYMENT_MIN_MONEY = getObj.getInt("MIN_MONEY");
					PAYMENT_MAX_MONEY = getObj.getInt("MAX_MONEY");
					PAYMENT_DEFAULT_MONEY = getObj.getInt("DEFAULT_MONEY");
					paymentConfig = getObj.getString("QUDAO");
					SharedPreferences mSharedPreferences = context
							.getSharedPreferences("ffgame_payment_config.data",
									Context.MODE_PRIVATE);
					// commit writes synchronously, so the value is stored before the handler is
					// told.
					mSharedPreferences.edit()
							.putString("paymentConfig", paymentConfig)
							.commit();
					if (handler != null)
						handler.sendEmptyMessage(PAYMENT_CONFIG);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns the saved channel list while the status is INIT or OPEN, so a new process that has
	 * not loaded yet still sees the list from an earlier run, or "" if none was saved. For CLOSE
	 * or WATTING it returns the in-memory value unchanged.
	 */
	public static String getPaymentConfig(Context context) {
		if (PAYMENT_STATUS == PAYMENT_STATUS_INIT
				|| PAYMENT_STATUS == PAYMENT_STATUS_OPEN) {
			SharedPreferences mSharedPreferences = context
					.getSharedPreferences("ffgame_payment_config.data",
							Context.MODE_PRIVATE);
			paymentConfig = mSharedPreferences.getString("paymentConfig", "");
		}
		return paymentConfig;

	}
}
