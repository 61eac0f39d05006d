package com.ff.sdk.services;

import android.content.Context;

import com.ff.sdk.platform.FFPlatform;
import com.ff.sdk.platform.FFUserManager;
import com.ff.sdk.util.SimpleCrypto;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.UUID;

/**
 * The SDK's server addresses and its order requests.
 */
public class FFGameApi {
	private static final String SDK_HOST = "https://www.sdk-host.example";

	/** SOAP endpoint of the account service. */
	public static final String SOAPURL = SDK_HOST + "/index.php/api/v2_soap/index/";
	public static final String qRegisterUrl = SDK_HOST + "/api/quickregister/";
	public static final String iQiyiRegister = SDK_HOST + "/apis/reg/register.action";
	public static final String iQiyiUserInfo = SDK_HOST + "/apis/user/info.action";
	public static final String iQiyiGuestSignIn = SDK_HOST + "/apis/guest/signin.action";
	public static final String iQiyiGuestBind = SDK_HOST + "/apis/guest/bind.action";
	public static final String iQiyiThirdLogin = SDK_HOST + "/apis/thirdlogin/";
	/** Where the third-party login page sends the browser back, with the authcookie. */
	public static final String iQiyiThirdCallback = SDK_HOST + "/apis/thirdlogin/callback";
	public static final String iQiyiAgentType = "21";
	/** Cookie of the signed-in guest or third-party user. */
	public static String iQiyiAuthCookie = "";

	public static final String FindPwdURL = SDK_HOST + "/customer/account/forgotpassword/";
	public static final String AboutUrl = SDK_HOST + "/about/";
	public static final String kIPhoneAgreementURL = SDK_HOST + "/agreement/";
	public static final String kServiceURL = SDK_HOST + "/service/";

	public static final String PAYURL = "https://www.paygate.example/onlinepay/payment/pay/";
	/** The return address the payment page is sent to when it is done. */
	public static final String RETURN_URL = "http://pay.game.example/payment/api/return_url";
	/** Outer order id of the current order. */
	public static String ORDERID = "";

	public static void payment(Context context, String qudaoId, String uid, double money,
			String customParameter, JsonHttpResponseHandler handler) {
		new AsyncHttpClient().post(context, PAYURL, orderParams(qudaoId, uid, money, customParameter), handler);
	}

	public static void paymentWithCard(Context context, String qudaoId, String uid, String cardNo,
			String cardPwd, double money, String customParameter, JsonHttpResponseHandler handler) {
		RequestParams params = orderParams(qudaoId, uid, money, customParameter);
		params.put("card_no", cardNo);
		params.put("card_pwd", cardPwd);
		new AsyncHttpClient().post(context, PAYURL, params, handler);
	}

	/** The payment page of a new order, for channels that pay in the browser. */
	public static String getPaymentUrl(Context context, String qudaoId, String uid, double money,
			String customParameter) {
		return PAYURL + "?" + orderParams(qudaoId, uid, money, customParameter);
	}

	/** The server id the game entered: the live one, else the development one. */
	static String serverId() {
		return FFUserManager.SERVER_ID.length() > 0 ? FFUserManager.SERVER_ID : FFUserManager.DEV_SERVER_ID;
	}

	/** A new outer order id, which becomes the current order's. */
	public static String newOrderId() {
		ORDERID = FFUserManager.GAME_ID + UUID.randomUUID().toString().replace("-", "");
		return ORDERID;
	}

	/**
	 * A new order, signed as GooglepaymentActivity signs its request: an MD5 hash over the fields
	 * and the API user.
	 */
	private static RequestParams orderParams(String qudaoId, String uid, double money, String customParameter) {
		newOrderId();
		String amount = new DecimalFormat("0.##").format(money);
		RequestParams params = new RequestParams();
		params.put("amount", amount);
		params.put("email", uid);
		params.put("payment_method", qudaoId);
		params.put("outer_order_id", ORDERID);
		params.put("platform_type", "mobile");
		params.put("notify_url", "");
		params.put("return_url", RETURN_URL);
		params.put("allow_new_account", "0");
		params.put("gameid", FFUserManager.GAME_ID);
		params.put("serverid", serverId());
		params.put("roleid", FFUserManager.ROLE_ID);
		params.put("custom", customParameter == null ? "" : customParameter);
		params.put("sessionId", FFPlatform.ff_sessionid);
		params.put("hash", SimpleCrypto.toMd5(amount + uid + qudaoId + ORDERID + "mobile" + RETURN_URL + "0"
				+ FFUserManager.GAME_ID + FFMobileStatus.soapUser));
		params.put("version", "sdk_v1.0");
		return params;
	}
}
