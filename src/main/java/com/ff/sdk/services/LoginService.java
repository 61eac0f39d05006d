/*
 * Sends an account login to the server as a SOAP envelope built from the username, password,
 * platform session id and game id, and hands the raw response or an error message to an
 * FFHttpResultCallBack. The static isLogin and user fields hold the login state for the whole
 * process: setLoginUserInfo sets them and logout clears them. The two autoLogin overloads choose a
 * login type and keep it in instance fields. Then they show a login dialog, start a login with the
 * stored password, or open LoginActivity.
 */
package com.ff.sdk.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ff.sdk.AccountCenterActivity;
import com.ff.sdk.LoginActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ff.sdk.listener.FFHttpResultCallBack;
import com.ff.sdk.platform.FFConfigManager;
import com.ff.sdk.platform.FFPlatform;
import com.ff.sdk.platform.FFUserManager;
import com.ff.sdk.util.FFResourcesUtil;
import com.ff.sdk.util.GeneraryUsing;
import com.ff.sdk.widget.FFLoginDialog;
import com.ff.sdk.widget.FFProgressDialog;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * 账号相关的请求操作
 */
public class LoginService {
	/**
	 * Public and shared by every instance, so any code can read or change it directly.
	 * setLoginUserInfo sets it true and logout sets it false.
	 */
	public static boolean isLogin = false;
	/**
	 * Holds the current user for the whole process. It is null until setLoginUserInfo runs, and
	 * null again after logout.
	 */
	private static FFUser user;
	/**
	 * Login type picked by the last autoLogin call. It starts at 0, and the second autoLogin
	 * overload leaves it unchanged for an unrecognised loginType.
	 */
	private int type = 0;
	private String userName;
	/**
	 * Receives the response or error text. When it is null, results and errors are dropped, though
	 * automatic-login failures still reach the platform listener.
	 */
	private FFHttpResultCallBack callBack;

	public LoginService() {
	}

	public LoginService(FFHttpResultCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * 设置登录用户信息
	 * 
	 * @param loginUser
	 *            登录用户信息
	 */
	public static void setLoginUserInfo(FFUser loginUser) {
		// loginUser is not checked, so passing null still sets isLogin to true.
		user = loginUser;
		isLogin = true;
	}

	/**
	 * 获取用户信息
	 * 
	 * @return 用户信息
	 */
	public static FFUser getUser() {
		return user;
	}

	/**
	 * 是否登陆
	 * 
	 * @return true已登录； false未登陆
	 */
	public static boolean isLogin() {
		return isLogin;
	}

	/**
	 * 用户登录
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param auotoLogin
	 *            自动登录标识，true是自动登录；false主动登录
	 */
	public void login(String username, String password, boolean auotoLogin) {

		// A null or empty username or password skips the network call and only reports an error
		// through callBack.
		if (username != null && !"".equals(username) && password != null && !"".equals(password)) {
			AsyncHttpClient client = new AsyncHttpClient();
			String url = FFGameApi.SOAPURL;

			// Username and password go through escapeXml so they cannot open or close elements.
			// The session id and game id are inserted as they are.
			String param = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:Magento\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">";
			param += "<soapenv:Header/>";
			param += "<soapenv:Body>";
			param += "<urn:customerCustomersdklogin soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">";
			param += ("<sessionId xsi:type=\"xsd:string\">" + FFPlatform.ff_sessionid + "</sessionId>");
			param += "<filters xsi:type=\"urn:filters\">";
			param += "<filter xsi:type=\"urn:associativeArray\" soapenc:arrayType=\"urn:associativeEntity[]\">";
			param += "<item>";
			param += "<key>email</key>";
			param += ("<value>" + escapeXml(username) + "</value>");
			param += "</item>";
			param += "<item>";
			param += "<key>password</key>";
			param += ("<value>" + escapeXml(password) + "</value>");
			param += "</item>";
			param += "<item>";
			param += "<key>gameid</key>";
			param += ("<value>" + FFUserManager.GAME_ID + "</value>");
			param += "</item>";
			param += "</filter>";
			param += "<complex_filter xsi:type=\"urn:complexFilterArray\" soapenc:arrayType=\"urn:complexFilter[]\"/>";
			param += "</filters>";
			param += "</urn:customerCustomersdklogin>";
			param += "</soapenv:Body>";
			param += "</soapenv:Envelope>";

			HttpEntity xmlentity = null;
			try {
				// The body is encoded as UTF-8 to match the charset declared in the content type
				// given to post.
				xmlentity = new StringEntity(param, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The call is asynchronous: login returns at once and the handler runs later.
			client.post(null, url, xmlentity, "text/xml;charset=UTF-8", new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String data) {
					super.onSuccess(data);
					try {
						if (callBack != null) {
							// auotoLogin is passed on so the callback can tell an automatic login
							// from one the user started.
							callBack.dealLoginResult(data, auotoLogin);
						}
					} catch (Exception e) {
						// Any exception while handling the response, including one from
						// dealLoginResult, becomes an error message instead of leaving the
						// handler.
						e.printStackTrace();
						if (callBack != null) {
							callBack.dealRequestError("登录请求异常");
						}
						// Only automatic logins report failure to the game through the platform
						// listener, with code 0 and no user. User-started logins rely on callBack
						// alone.
						if (auotoLogin) {
							FFPlatform.getInstance().getListener().loginResult(0, null);
						}
					}
				}

				@Override
				public void onFailure(Throwable error) {
					if (FFConfigManager.isDebug) {
						Log.i("game-sdk", "login登录失败");
					}
					if (callBack != null) {
						callBack.dealRequestError("登录失败");
					}
					if (auotoLogin) {
						FFPlatform.getInstance().getListener().loginResult(0, null);
					}
				}
			});
		} else {
			if (callBack != null) {
				callBack.dealRequestError("用户名或者密码为空");
			}
		}
	}

	/**
	 * 转义XML特殊字符，防止用户输入破坏请求结构
	 */
	private static String escapeXml(String value) {
		// & is replaced first so the entities added afterwards are not escaped twice. For example,
		// "a<b&c" becomes "a&lt;b&amp;c".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * 用户注销
	 * 
	 * @param context
	 *            上下文
	 */
	public void logout(Context context) {
		// The static state is cleared before the listener is notified, so the listener already
		// sees isLogin as false.
		isLogin = false;
		if (user != null) {
			user = null;
		}

		FFPlatform.getInstance().getListener().logout();

		// Without a context, only the in-memory state is cleared and the listener notified.
		// Clearing the saved user and opening the login page need a context.
		if (context != null) {
			// 清空用户信息
			GeneraryUsing.saveThirdLoginUser(context, "", "", "");
			// 跳转登录页
			Intent i = new Intent(context, LoginActivity.class);
			context.startActivity(i);

			// Only the account center screen is closed after the login page opens. Any other
			// calling screen stays on the back stack.
			if (context instanceof AccountCenterActivity) {
				Activity activity = (Activity) context;
				activity.finish();
			}
		}
	}

	/**
	 * Sets type to FASTLOGIN or FFLOGIN from isFastLogin. When isShowDelayLogin is false, it skips
	 * every login attempt and opens LoginActivity.
	 */
	public void autoLogin(Context context, String userName, boolean isShowDelayLogin, boolean isFastLogin) {
		if (FFConfigManager.isDebug) {
			Log.i("game-sdk", "autoLogin0");
		}

		this.userName = userName;
		if (isFastLogin) {
			type = FFHttpResultCallBack.FASTLOGIN;
		} else {
			type = FFHttpResultCallBack.FFLOGIN;
		}
		if (isShowDelayLogin) {
			if (FFUserManager.getShowAutoLoginView()) {
				// In this branch the dialog receives only the name and type, and no login request
				// is sent from this method.
				FFLoginDialog autoLoginDialog = new FFLoginDialog(context, FFResourcesUtil.getStyleId(context, "FFProgressDialog"));
				autoLoginDialog.setUserName(userName);
				autoLoginDialog.setLoginType(type);
				autoLoginDialog.show();
			} else {
				FFProgressDialog proDialog = FFProgressDialog.createDialog(context, "ff_payment_progress_dialog");
				proDialog.setMessage("正在登录");
				// The progress dialog cannot be dismissed by touch or the back key. It is handed
				// to FFHttpResultCallBack together with the credentials.
				proDialog.setCanceledOnTouchOutside(false);
				proDialog.setCancelable(false);
				proDialog.show();

				// The password is read from local storage by userName. If it is null or empty,
				// login sends nothing and reports an error to the callback.
				String userPwd = GeneraryUsing.getPasswordByUsername(context, userName);
				// A new LoginService carries the callback, and autoLogin=true makes failures also
				// reach the platform listener with code 0.
				new LoginService(new FFHttpResultCallBack(context, userName, userPwd, proDialog, type)).login(userName, userPwd, true);
			}
		} else {
			Intent i = new Intent(context, LoginActivity.class);
			context.startActivity(i);
		}
	}

	/**
	 * 用户自动化登录
	 * 
	 * @param context
	 *            上下文
	 * @param loginType
	 *            登录类型
	 * @param loginCookie
	 *            cookie值
	 * @param nickName
	 *            用户昵称
	 * @param isShowDelayLogin
	 *            true要显示自动登录的页面；false直接跳转到登录页
	 */
	public void autoLogin(Context context, String loginType, String loginCookie, String nickName, boolean isShowDelayLogin) {
		if (FFConfigManager.isDebug) {
			Log.i("game-sdk", "autoLogin");
		}
		// The nickname is stored in userName and is what the dialog is given to display.
		userName = nickName;
		// Maps "1" to "4" onto the listed type constants. Any other string keeps the type from the
		// previous call, or 0 on a fresh instance.
		if ("1".equals(loginType)) {
			type = FFHttpResultCallBack.BAIDULOGIN;
		} else if ("2".equals(loginType)) {
			type = FFHttpResultCallBack.SINALOGIN;
		} else if ("3".equals(loginType)) {
			type = FFHttpResultCallBack.RENRENLOGIN;
		} else if ("4".equals(loginType)) {
			type = FFHttpResultCallBack.TENGXUNLOGIN;
		}

		// The cookie is stored in a static field of FFGameApi in both branches, before any dialog
		// or page opens.
		FFGameApi.iQiyiAuthCookie = loginCookie;

		if (isShowDelayLogin) {
			// 显示自动登录的页面
			FFLoginDialog autoLoginDialog = new FFLoginDialog(context, FFResourcesUtil.getStyleId(context, "FFProgressDialog"));
			autoLoginDialog.setUserName(userName);
			autoLoginDialog.setLoginType(type);
			autoLoginDialog.show();

		} else {
			// 直接跳转到登陆页面
			Intent i = new Intent(context, LoginActivity.class);
			context.startActivity(i);
		}
	}

}
