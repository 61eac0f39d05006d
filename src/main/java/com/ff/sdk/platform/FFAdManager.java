package com.ff.sdk.platform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ff.sdk.exception.DataException;
import com.ff.sdk.exception.DataVerification;
import com.ff.sdk.services.BaiduAdvertisingService;
import com.ff.sdk.services.FFGuestSignInService;
import com.ff.sdk.services.FFMobileStatus;

/**
 * <b>FUNCTION:</b>广告管理类.
 * 
 */
public class FFAdManager {

	/**
	 * Once true, this flag is never re-read from the manifest; only setPostBaidu can turn it back
	 * to false.
	 */
	private static boolean ISPOSTBAIDU = false;
	private static boolean ISPOSTOPEN = false;

	/**
	 * 开始游戏
	 * 
	 * @return
	 */
	public static int startGame(Context mContext) {

		// The open event is sent at most once per process; later calls return SUCCESSCODE without
		// posting anything.
		if (!ISPOSTOPEN) {

			// Returns INITSDKERROR when the SDK is not initialised and leaves ISPOSTOPEN false, so
			// a later call after init still posts.
			if (FFConfigManager.isInitSDK()) {
				FFMobileStatus mobileStatus = new FFMobileStatus(mContext);
				mobileStatus.openWithAppId("");
				postBaiduAdvertising(mContext, "start");
				if (FFConfigManager.isDebug) {
					Log.i("ff-sdk", "startGame");
				}

				ISPOSTOPEN = true;
				return FFResultCode.SUCCESSCODE;
			} else {
				return FFResultCode.INITSDKERROR;
			}
		} else {
			return FFResultCode.SUCCESSCODE;
		}

	}

	/**
	 * 创建角色
	 * 
	 * @return
	 */
	public static int createRole(Context mContext, String serverId) {
		// Returns SERVERIDERROR on a bad server id, before any activate event is sent. The id goes into either
		// SERVER_ID or DEV_SERVER_ID and the other is blanked, so only one is set at a time.
		if (FFConfigManager.isInitSDK()) {
			try {
				if (FFConfigManager.verifyServerIdIsDev(mContext)) {
					FFUserManager.SERVER_ID = "";
					FFUserManager.DEV_SERVER_ID = DataVerification
							.verifyServerId(serverId);
				} else {
					FFUserManager.DEV_SERVER_ID = "";
					FFUserManager.SERVER_ID = DataVerification
							.verifyServerId(serverId);
				}
			} catch (DataException e1) {
				e1.printStackTrace();
				return FFResultCode.SERVERIDERROR;
			}
			FFMobileStatus mobileStatus = new FFMobileStatus(mContext);
			// The guest flag picks which activate event is sent; the Baidu post below runs in both
			// cases.
			if (FFGuestSignInService.GUESTISLOGIN) {
				mobileStatus.guestActivateEvent();

			} else {
				mobileStatus.activateEvent();
			}

			postBaiduAdvertising(mContext, "activate");
			if (FFConfigManager.isDebug) {
				Log.i("ff-sdk", "createRole");
			}
			return FFResultCode.SUCCESSCODE;
		} else {
			return FFResultCode.INITSDKERROR;
		}
	}

	/**
	 * 进入游戏
	 * 
	 * @return
	 */
	public static int enterGame(Context mContext, String serverId) {
		// Same server-id routing as createRole, but no Baidu advertising post is made on entering
		// the game.
		if (FFConfigManager.isInitSDK()) {
			try {
				if (FFConfigManager.verifyServerIdIsDev(mContext)) {
					FFUserManager.SERVER_ID = "";
					FFUserManager.DEV_SERVER_ID = DataVerification
							.verifyServerId(serverId);
				} else {
					FFUserManager.DEV_SERVER_ID = "";
					FFUserManager.SERVER_ID = DataVerification
							.verifyServerId(serverId);
				}
			} catch (DataException e1) {
				e1.printStackTrace();
				return FFResultCode.SERVERIDERROR;
			}
			FFMobileStatus mobileStatus = new FFMobileStatus(mContext);

			if (FFGuestSignInService.GUESTISLOGIN) {
				mobileStatus.guestToGameEvent();
			} else {
				mobileStatus.toGameEvent();
			}
			if (FFConfigManager.isDebug) {
				Log.i("ff-sdk", "enterGame");
			}

			return FFResultCode.SUCCESSCODE;
		} else {
			return FFResultCode.INITSDKERROR;
		}
	}

	/**
	 * 设置是否投放百度广告，默认false
	 * 
	 * @param isPostBaiduAdvert
	 * @return
	 */
	public static int setPostBaidu(boolean isPostBaiduAdvert) {
		// Before init the value is ignored and INITSDKERROR is returned, so a call made too early
		// has no effect.
		if (FFConfigManager.isInitSDK()) {
			ISPOSTBAIDU = isPostBaiduAdvert;
			if (FFConfigManager.isDebug) {
				Log.i("ff-sdk", "set isPostBaiduAdvert " + ISPOSTBAIDU);
			}
			return FFResultCode.SUCCESSCODE;
		} else {
			return FFResultCode.INITSDKERROR;
		}
	}

	/**
	 * 投放百度广告
	 * 
	 * @param type
	 */
	public static void postBaiduAdvertising(Context mContext, String type) {
		if (isPostBaiduAdvert(mContext)) {
			if (FFConfigManager.isDebug) {
				Log.i("ff-sdk", "postBaiduAdvertising");
			}
			BaiduAdvertisingService baiduAdvertisingService = new BaiduAdvertisingService(
					mContext);
			baiduAdvertisingService.postBaiduAdvertising(type);
		}
	}

	/**
	 * A true value short-circuits the manifest read. A false value re-reads the POSTBAIDU
	 * meta-data on every call, so the manifest can override a false set by setPostBaidu.
	 */
	public static boolean isPostBaiduAdvert(Context mContext) {
		if (ISPOSTBAIDU) {
			return ISPOSTBAIDU;
		} else {
			try {
				Log.i("ff-sdk", "read androidmanifest");
				ApplicationInfo appInfo = mContext.getPackageManager()
						.getApplicationInfo(mContext.getPackageName(),
								PackageManager.GET_META_DATA);
				if (appInfo.metaData != null
						&& appInfo.metaData.containsKey("POSTBAIDU")) {
					if (FFConfigManager.isDebug) {
						Log.i("ff-sdk", "read POSTBAIDU");
					}
					// Meta-data only ever raises the flag here in practice, because this branch
					// runs only when it is currently false.
					ISPOSTBAIDU = appInfo.metaData.getBoolean("POSTBAIDU");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (FFConfigManager.isDebug) {
				Log.i("ff-sdk", "isPostBaiduAdvert " + ISPOSTBAIDU);
			}
			return ISPOSTBAIDU;
		}
	}

}
