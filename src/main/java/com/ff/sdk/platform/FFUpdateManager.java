package com.ff.sdk.platform;

import android.content.Context;
import android.util.Log;

import com.ff.sdk.listener.UpdateAppCallBackListener;
import com.ff.sdk.services.FFNewAppVersionInfo;
import com.ff.sdk.services.UpdateAppService;

public class FFUpdateManager {
	/**
	 * Set only after updateAppVersion has started an update and never cleared here, so it blocks
	 * every later check and update for the rest of the process.
	 */
	private static boolean isUpdate = false;


	public static int updateAppVersionCheck(Context context,
			UpdateAppCallBackListener<FFNewAppVersionInfo> callBackListener) {

		int code = FFResultCode.SUCCESSCODE;
		if (!isUpdate) {
			 if (FFConfigManager.isInitSDK()) {
				 if (FFConfigManager.isDebug)
				 Log.i("ff-sdk", "updateAppVersionCheck");
			 UpdateAppService updateAppService = UpdateAppService
			 .getInstance();
			 updateAppService.updateAppVersionCheck(context,
			 callBackListener);
			 } else {
				 // Not initialised; SUCCESSCODE is returned both on success and when skipped
				 // because an update already ran.
				 code = FFResultCode.INITSDKERROR;
			 }

		}
		return code;
	}

	public static int updateAppVersion(Context context,
			UpdateAppCallBackListener<Integer> callBackListener) {
		int code = FFResultCode.SUCCESSCODE;
		// Once an update is running, a second call starts nothing and still returns SUCCESSCODE;
		// only its listener replaces the one held by the service.
		if (!isUpdate) {
			if (FFConfigManager.isInitSDK()) {
				if (FFConfigManager.isDebug)
					Log.i("ff-sdk", "updateAppVersion");
				UpdateAppService updateAppService = UpdateAppService
				.getInstance();
				updateAppService.updateAppVersion(context, callBackListener);
				isUpdate = true;
			} else {
				code = FFResultCode.INITSDKERROR;
			} 
		} else {
			UpdateAppService.getInstance().setInstallUpdateCallBackListener(
					callBackListener);
		}
		return code;
	}
}
