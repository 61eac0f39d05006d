/*
 * Static entry points for login, guest sign-in, logout, account switching and the account center,
 * sharing a few static flags and ids across calls. Most operations first check
 * FFConfigManager.isInitSDK() and return INITSDKERROR when it is false; otherwise they register
 * the caller's listener with FFConfigManager and hand work to LoginService, FFGuestSignInService
 * or an activity. ffLogin picks its path from values read through GeneraryUsing, and
 * ffAccountCenter records the role and server ids in the public static fields. A SUCCESSCODE
 * result means only that a flow was started, since outcomes arrive through the registered
 * listener.
 */
package com.ff.sdk.platform;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ff.sdk.AccountCenterActivity;
import com.ff.sdk.LoginActivity;
import com.ff.sdk.exception.DataVerification;
import com.ff.sdk.exception.RoleIdException;
import com.ff.sdk.exception.ServerIdException;
import com.ff.sdk.listener.FFPlatformListener;
import com.ff.sdk.services.FFGuestSignInService;
import com.ff.sdk.services.LoginService;
import com.ff.sdk.util.GeneraryUsing;

import java.util.List;

public class FFUserManager {

	/**
	 * ffLogin does not read this flag; it decides on guest login from GeneraryUsing.getGuestFlag
	 * instead.
	 */
	private static boolean OPENGUEST = false;

	/**
	 * Passed to both LoginService.autoLogin calls in ffLogin; it changes only through
	 * setDelayLogin while the SDK is initialised.
	 */
	private static boolean isShowDelayLogin = true;
	private static boolean isShowAutoLoginView = true;
    private static int  delayTime=3;

	/**
	 * In ffLogin, fast login is turned off when the stored fast-login game id list contains this
	 * value.
	 */
	public static String GAME_ID = "10002";
	/**
	 * ffAccountCenter with ids clears one of SERVER_ID and DEV_SERVER_ID and writes the checked id
	 * into the other.
	 */
	public static String SERVER_ID = "";
	public static String DEV_SERVER_ID = "";
	public static String ROLE_ID = "";

    public static void setShowAutoLoginView(boolean isShow){
        isShowAutoLoginView = isShow;
    }

    public static boolean getShowAutoLoginView(){
        return isShowAutoLoginView;
    }

    public static int getDelayTime(){
        return delayTime;
    }
    /**
     * The delay time is stored even when the SDK is not initialised and the call returns
     * INITSDKERROR.
     */
    public static int setDelayLogin(boolean isDelay,int time) {
        delayTime = time;//设置时间
        return setDelayLogin(isDelay);
    }

	public static int setDelayLogin(boolean isDelay) {

		int code;

		if (FFConfigManager.isInitSDK()) {
			if (FFConfigManager.isDebug)
				Log.i("ff-sdk", "setDelayLogin " + isDelay);

			isShowDelayLogin = isDelay;
			code = FFResultCode.SUCCESSCODE;
		} else {
			code = FFResultCode.INITSDKERROR;
		}

		return code;
	}

	public static boolean getOPENGUEST() {
		return OPENGUEST;
	}

	public static void setOPENGUEST(boolean oPENGUEST) {
		OPENGUEST = oPENGUEST;
	}

	/**
	 * Paths are tried in a fixed order: the stored guest flag first, then third-party login, then
	 * username login, each ending in either autoLogin or LoginActivity.
	 */
	public static int ffLogin(Context context, FFPlatformListener listener) {
		int code;
		if (FFConfigManager.isInitSDK()) {
			if (FFConfigManager.isDebug)
				Log.i("belribex-sdk", "ffLogin");

			FFConfigManager.setListener(listener);


			boolean guestLogin = GeneraryUsing.getGuestFlag(context);

			if (guestLogin) {
				ffGeustLogin(context, listener);
				code = FFResultCode.SUCCESSCODE;
                return code;
			}
			boolean isAutoLogin = GeneraryUsing.getIsAutoLogin(context);

			boolean isThirdLogin = GeneraryUsing.getIsThirdLogin(context);

			// Third-party auto-login needs auto-login on and a non-empty login type and cookie;
			// the nickname is passed through even when null.
			if (isThirdLogin) {
				String loginType = GeneraryUsing.getLoginType(context);
				String loginCookie = GeneraryUsing.getCookie(context);
				String nickName = GeneraryUsing.getNickName(context);
				if (isAutoLogin && loginType != null && !"".equals(loginType)
						&& loginCookie != null && !"".equals(loginCookie)) {
					LoginService loginService = new LoginService();
					loginService.autoLogin(context, loginType, loginCookie,
							nickName, isShowDelayLogin);
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}
			} else {
				boolean isFastLogin = false;
				String username = GeneraryUsing.getLastLoginUser(context);
				// Fast login is considered only when no last login user is stored. Example: list
				// ["10001"] with GAME_ID "10002" gives true, a list containing "10002" gives
				// false, and a null list gives false.
				if (username == null || "".equals(username)) {
					username = GeneraryUsing.getCacheDataByKey(context,
							"LastLoginName");
					List<String> listGameIds = GeneraryUsing
							.getFastLoginGameId(context);
					if (listGameIds == null) {
						isFastLogin = false;
					} else if (listGameIds.contains(GAME_ID)) {
						isFastLogin = false;
					} else {
						isFastLogin = true;
					}
				}

				// Falls back to LoginActivity when auto-login is off or neither source gave a
				// username.
				if (isAutoLogin && username != null && !"".equals(username)) {
					LoginService loginService = new LoginService();
					loginService.autoLogin(context, username, isShowDelayLogin,
							isFastLogin);

				} else {

					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);

				}

			}

			// SUCCESSCODE only means a login flow was started, not that it succeeded.
			code = FFResultCode.SUCCESSCODE;
		} else {
			code = FFResultCode.INITSDKERROR;
		}
		return code;

	}

	/**
	 * Also called from ffLogin's guest branch, where the listener has already been set; unlike the
	 * other methods it writes no debug log.
	 */
	public static int ffGeustLogin(Context context, FFPlatformListener listener) {
		int code;
		if (FFConfigManager.isInitSDK()) {
			FFConfigManager.setListener(listener);
			FFGuestSignInService guestSignInService = new FFGuestSignInService(
					context);
			guestSignInService.SignIn();
			code = FFResultCode.SUCCESSCODE;
		} else {
			code = FFResultCode.INITSDKERROR;
		}
		return code;
	}

	public static int ffLogout(FFPlatformListener listener) {
		// When the SDK is initialised but no user is logged in, the method returns this 0 and
		// leaves the registered listener unchanged.
		int code = 0;
		if (FFConfigManager.isInitSDK()) {
			if (FFConfigManager.isDebug)
				Log.i("ff-sdk", "ffLogout");

			if (LoginService.isLogin()) {
				FFConfigManager.setListener(listener);
				LoginService loginService = new LoginService();
				loginService.logout(null);
				code = FFResultCode.SUCCESSCODE;
			}
		} else {
			code = FFResultCode.INITSDKERROR;
		}
		return code;
	}

	public static int ffAccountCenter(Context context, String roleId,
			String serverId, FFPlatformListener listener) {
		int code;
		if (FFConfigManager.isInitSDK()) {
			if (FFConfigManager.isDebug)
				Log.i("ff-sdk", "ffAccountCenter");
			// The listener is registered before validation, so a call that fails with a role or
			// server error still replaces it.
			FFConfigManager.setListener(listener);
			try {
				// Role is checked first, so a bad role returns ROLERIDERROR before the server id is
				// looked at; a bad server id returns SERVERIDERROR with ROLE_ID already updated.
				DataVerification.verifyRoleId(roleId);
				ROLE_ID = roleId;
				// verifyServerIdIsDev decides which field receives the checked id; the other is
				// cleared first.
				if (FFConfigManager.verifyServerIdIsDev(context)) {
					SERVER_ID = "";
					DEV_SERVER_ID = DataVerification.verifyServerId(serverId);
				} else {
					DEV_SERVER_ID = "";
					SERVER_ID = DataVerification.verifyServerId(serverId);
				}

				// The return code is ignored because initialisation has already been checked.
				// Purchase is shown here and hidden in the overload without ids.
				setPruchaseIsHiddenInAccountCenter(false);
				Intent intent = new Intent(context, AccountCenterActivity.class);
				context.startActivity(intent);
				code = FFResultCode.SUCCESSCODE;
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
	 * Leaves ROLE_ID, SERVER_ID and DEV_SERVER_ID at whatever earlier calls set.
	 */
	public static int ffAccountCenter(Context context,
			FFPlatformListener listener) {
		int code;
		if (FFConfigManager.isInitSDK()) {
			if (FFConfigManager.isDebug)
				Log.i("ff-sdk", "ffAccountCenter");
			FFConfigManager.setListener(listener);

			setPruchaseIsHiddenInAccountCenter(true);
			Intent intent = new Intent(context, AccountCenterActivity.class);
			context.startActivity(intent);
			code = FFResultCode.SUCCESSCODE;
		} else {
			code = FFResultCode.INITSDKERROR;
		}

		return code;
	}

	public static int setPruchaseIsHiddenInAccountCenter(boolean isHidden) {
		int code;
		if (FFConfigManager.isInitSDK()) {

			if (FFConfigManager.isDebug)
				Log.i("ff-sdk", "setPruchaseIsHiddenInAccountCenter "
						+ isHidden);
			// The value stays in the static FFPaymetManager.isHiddenPruchase field until changed,
			// so it carries over to later account-center openings.
			FFPaymetManager.isHiddenPruchase = isHidden;
			code = FFResultCode.SUCCESSCODE;
		} else {
			code = FFResultCode.INITSDKERROR;
		}
		return code;
	}

	public static int ffChangeAccount(Context context,
			FFPlatformListener listener) {
		// Returns 0 when the SDK is initialised but no user is logged in, as ffLogout does.
		int code = 0;
		if (FFConfigManager.isInitSDK()) {
			if (FFConfigManager.isDebug)
				Log.i("ff-sdk", "ffChangeAccount");
			if (LoginService.isLogin()) {
				FFConfigManager.setListener(listener);
				// With auto-login cleared, the next ffLogin opens LoginActivity instead of calling
				// autoLogin, unless the stored guest flag sends it to guest sign-in.
				GeneraryUsing.setIsAutoLogin(context, false);
				LoginService loginService = new LoginService();
				loginService.logout(context);
				code = FFResultCode.SUCCESSCODE;
			}
		} else {
			code = FFResultCode.INITSDKERROR;
		}
		return code;
	}
}
