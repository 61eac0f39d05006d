/*
 * Callback base for the host app. Every method has an empty body, so a subclass overrides only the
 * events it needs.
 */
package com.ff.sdk.listener;

import com.ff.sdk.google.Purchase;
import com.ff.sdk.services.FFUser;

public abstract class FFPlatformListener {

	/**
	 * 
	 * @param successlogin
	 *            0登录失败1登录成功
	 * @param ffuser
	 */
	public void loginResult(int successlogin, FFUser ffuser) {}

	public void paymentResult(int successPayment, String content) {}

	public void googlepaymentResult(int successPayment, String content,Purchase purchase) {};

	public void logout() {};
	
	
	
	public void leavePlatform() {};
	
	public void loginback() {}
	
	
	
	
}
