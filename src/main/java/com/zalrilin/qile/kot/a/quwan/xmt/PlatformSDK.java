package com.zalrilin.qile.kot.a.quwan.xmt;

import android.content.Context;
import android.content.Intent;

import com.ff.sdk.LoginActivity;
import com.ff.sdk.listener.FFPlatformListener;
import com.ff.sdk.platform.FFConfigManager;
import com.ff.sdk.platform.FFPlatform;
import com.ff.sdk.platform.FFUserManager;
import com.ff.sdk.services.FFMobileStatus;
import com.ff.sdk.services.FFUser;
import com.ff.sdk.util.GeneraryUsing;
import com.ff.sdk.widget.FFfloatView;
import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.PlatfomSDKInterface;

/**
 * Joins the game to the account and payment SDK (FFPlatform).
 */
public class PlatformSDK extends PlatfomSDKInterface {
	private static final PlatformSDK INSTANCE = new PlatformSDK();

	private FFUser user;
	private int loginCount = 0;

	private final FFPlatformListener listener = new FFPlatformListener() {
		@Override
		public void loginResult(int successlogin, FFUser ffuser) {
			if (successlogin == 1) {
				user = ffuser;
				final boolean isReLogin = loginCount++ > 0;
				KingOfTower.static_td.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						JniHelper.saveLoginInfo(getSDKOpen_id(), getSDKTimestamp(), getSDKToken(), isReLogin);
					}
				});
				if (FFConfigManager.isShowfloat && (FFfloatView.btn_floatView == null || FFfloatView.btn_floatView.getParent() == null)) {
					FFPlatform.showFloatWindow(context());
				}
			} else {
				Intent intent = new Intent(context(), LoginActivity.class);
				context().startActivity(intent);
			}
		}

		@Override
		public void logout() {
			user = null;
		}
	};

	private PlatformSDK() {
	}

	public static PlatformSDK getInstance() {
		return INSTANCE;
	}

	/** This build logs in and pays through the SDK. */
	public static boolean userSDK() {
		return true;
	}

	private static Context context() {
		return KingOfTower.static_td;
	}

	public String getSDKToken() {
		return user == null ? "" : user.sign;
	}

	public String getSDKTimestamp() {
		return user == null ? "" : user.timestamp;
	}

	public String getSDKOpen_id() {
		return user == null ? "" : user.uid;
	}

	@Override
	public void SDKinit() {
		GeneraryUsing.readChannelId(context());
		FFPlatform.initFFPlatform(context(), FFUserManager.GAME_ID, FFMobileStatus.soapUser, FFMobileStatus.soapPwd);
		FFPlatform.isShowfloatwin(true);
		FFPlatform.getInstance().setListener(listener);
		FFPlatform.startGame(context());
	}

	@Override
	public void SDKShowLogin(boolean autoLogin) {
		if (!autoLogin) {
			GeneraryUsing.setIsAutoLogin(context(), false);
		}
		FFPlatform.getInstance().ffLogin(context(), listener);
	}

	@Override
	public void rechargeFixedGem(String storeName, String serverID, String roleName, String channel,
			String gemOwn, String playerVip, String armyGroupName, int pid, int level, int money, int getGem,
			int additionalGem) {
		String gameName = context().getApplicationInfo().loadLabel(context().getPackageManager()).toString();
		FFPlatform.getInstance().ffPayment(context(), gameName, getSDKOpen_id(), serverID, String.valueOf(pid),
				new int[] { 1, 1, 1, 1, 1, 1, 1 }, String.valueOf(money), storeName, listener);
	}

	@Override
	public void SDKLoginServer(int serverID) {
		FFPlatform.enterGame(context(), String.valueOf(serverID));
	}

	@Override
	public void SDKExit() {
		if (FFfloatView.btn_floatView != null && FFfloatView.btn_floatView.getParent() != null) {
			FFPlatform.dismissFloatWindow(context());
		}
	}
}
