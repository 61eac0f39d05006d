/*
 * Defines the integer codes that the SDK's public calls return and that its callbacks report.
 */
package com.ff.sdk.platform;

public class FFResultCode {
	// 返回的错误码
	// 登录
	public static final int ERRORLOGIN = 0;
	/**
	 * Login and payment share the values 0 and 1, so a result only reads correctly together with
	 * the call that produced it; codes 4 to 21 are each used once.
	 */
	public static final int SUCCESSLOGIN = 1;
	// 充值
	public static final int ERRORPAYMENT = 0;
	public static final int SUCCESSPAYMENT = 1;
	// 充值中心
	public static final int SOAPUSERERROR = 20;
	public static final int SOAPPWDERROR = 21;
	public static final int ROLERIDERROR = 5;
	public static final int SERVERIDERROR = 4;
	public static final int DEVSERVERIDERROR = 11;
	public static final int PAYMENTMONEYERROR = 6;
	public static final int GAMEIDERROR = 7;
	public static final int QUDAOIDERROR = 8;
	public static final int INITSDKERROR = 9;
	/**
	 * Returned by init and by both payment methods when every check passes.
	 */
	public static final int SUCCESSCODE = 10;
	//是否是游客登录
	public static final int FFGUESTLOGIN = 19;

	// 更新相关回调返回值
	public static final int FFUPDATESTATUS_NONE = 12;
	public static final int FFUPDATESTATUS_UNMOUNTED_SDCARD = 13;
	public static final int FFUPDATESTATUS_CANCEL_UPDATE = 14;
	public static final int FFUPDATESTATUS_CHECK_FAILURE = 15;
	public static final int FFUPDATESTATUS_FORCES_LOADING = 16;
	public static final int FFUPDATESTATUS_RECOMMEND_LOADING = 17;

	//SDK 内部回调值
	public static final int FFPLATFORM_SUCCESS = 18;
}
