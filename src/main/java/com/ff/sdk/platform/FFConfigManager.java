/*
 * Holds the SDK's process-wide settings in static fields and answers queries about them. When the
 * class loads, a static block reads a "development" flag from a properties file on external
 * storage, and adIsTest returns it. setInitSDK marks the SDK as initialised, which
 * setRoleIdAndServerId requires. It also looks for the app's launcher shortcut through the
 * launcher's content provider and broadcasts an install request if none is found.
 * verifyServerIdIsDev decides whether a server id is stored as the dev id or the regular id,
 * reading manifest metadata while the dev flag is still true.
 */
package com.ff.sdk.platform;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.ff.sdk.exception.DataVerification;
import com.ff.sdk.exception.RoleIdException;
import com.ff.sdk.exception.ServerIdException;
import com.ff.sdk.listener.FFPlatformListener;
import com.ff.sdk.util.GeneraryUsing;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * <b>FUNCTION:</b>配置管理类.
 * 
 */
public class FFConfigManager {

	/**
	 * Starts false and is set only through setInitSDK; setRoleIdAndServerId refuses to run while
	 * it is false.
	 */
	private static boolean isInitSDK = false;
	public static boolean isDebug = false;// 是否是debug模式，默认是false
	public static boolean isShowfloat = false;// 悬浮窗是否显示，默认是false
	private static FFPlatformListener listener; // 平台回调监听器

	// 是否在开发环境下
	private static boolean isDev = true;

	/**
	 * Written only by the static block below, so it is fixed for the life of the process. It stays
	 * false unless the config file exists and its "development" property parses as true;
	 * Boolean.valueOf accepts "TRUE" or "true", and anything else, such as "yes", gives false.
	 */
	private static boolean adPostTest = false;

	static {
		if (!GeneraryUsing.verifyUnmountedSDCard()) {
			adPostTest = false;
		}
		File sdcardFile = Environment.getExternalStorageDirectory();

		// The config path is the external storage root plus a fixed subdirectory; a missing
		// directory or file leaves the flag false.
		File dataDir = new File(sdcardFile.getPath() + "/2funfun");
		if (!dataDir.exists()) {
			adPostTest = false;
		} else {
			String configDir = dataDir.getPath() + "/config.properties";
			File configFile = new File(configDir);
			if (!configFile.exists()) {
				adPostTest = false;
			} else {
				// The stream is closed after reading. A read error keeps the previous value, false.
				try (InputStream is = new FileInputStream(configFile)) {
					Properties p = new Properties();
					p.load(is);
					// A file without the key falls back to "false".
					String isDevelopment = p.getProperty("development", "false");
					
					adPostTest = Boolean.valueOf(isDevelopment);
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean adIsTest() {
		return adPostTest;
	}

	public static boolean isInitSDK() {
		return isInitSDK;
	}

	/**
	 * The shortcut check runs on every call, whatever value is passed, so calling with false can
	 * still create a shortcut.
	 */
	public static void setInitSDK(Context mContext, boolean isInitagent) {
		FFConfigManager.isInitSDK = isInitagent;
		if (!hasShortcut(mContext)) {
			createShortcut(mContext);
		}
	}

	public static FFPlatformListener getListener() {
		return listener;
	}

	public static void setListener(FFPlatformListener listener) {
		FFConfigManager.listener = listener;
	}

	public static boolean isDev() {
		return isDev;
	}

	public static void setDev(boolean isDev) {
		FFConfigManager.isDev = isDev;
	}

	/**
	 * 设置角色id和区服id
	 * 
	 * @param roleId
	 * @param serverId
	 * @return
	 */
	public static int setRoleIdAndServerId(Context mContext, String roleId,
			String serverId) {

		// The role id is verified before anything is written, so a bad role id returns
		// ROLERIDERROR with all ids unchanged. A bad server id returns SERVERIDERROR after ROLE_ID
		// has been assigned and the other server field has been blanked.
		if (isInitSDK) {
			if (isDebug) {
				Log.i("ff-sdk", "setRoleIdAndServerId");
			}
			try {
				DataVerification.verifyRoleId(roleId);
				FFUserManager.ROLE_ID = roleId;
				if (verifyServerIdIsDev(mContext)) {
					FFUserManager.SERVER_ID = "";
					FFUserManager.DEV_SERVER_ID = DataVerification
							.verifyServerId(serverId);
				} else {
					FFUserManager.DEV_SERVER_ID = "";
					FFUserManager.SERVER_ID = DataVerification
							.verifyServerId(serverId);
				}
			} catch (RoleIdException e) {
				e.printStackTrace();
				return FFResultCode.ROLERIDERROR;
			} catch (ServerIdException e) {
				e.printStackTrace();
				return FFResultCode.SERVERIDERROR;
			}
			return FFResultCode.SUCCESSCODE;
		} else {
			return FFResultCode.INITSDKERROR;
		}
	}

	/**
	 * 判断是否是开发环境
	 * 
	 * @param mContext
	 * @return isDev
	 */
	public static boolean verifyServerIdIsDev(Context mContext) {
		if (isDebug) {
			Log.i("ff-sdk", "verifyServerIdIsDev " + isDev);
		}
		// 如果是false，则不用去配置文件中找
		if (isDev) {
			// The manifest can only turn isDev from true to false, because once it is false the
			// lookup is skipped. For example, with isDevServerId=false the first call returns
			// false and later calls return false without reading metadata, unless setDev(true) is
			// called. With isDevServerId=true the metadata is read again on every call.
			try {
				ApplicationInfo appInfo = mContext.getPackageManager()
						.getApplicationInfo(mContext.getPackageName(),
								PackageManager.GET_META_DATA);
				if (appInfo.metaData != null
						&& appInfo.metaData.containsKey("isDevServerId")) {
					isDev = appInfo.metaData.getBoolean("isDevServerId");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return isDev;
	}

	/**
	 * 是否已经有桌面快捷方式
	 * 
	 * @param mContext
	 * @return
	 */
	@SuppressLint("NewApi")
	public static boolean hasShortcut(Context mContext) {

		ApplicationInfo appInfo = mContext.getApplicationInfo();
		PackageManager pm = mContext.getPackageManager();

		String title = (String) pm.getApplicationLabel(appInfo);

		// Stays true when no launcher authority is found or any exception is thrown, so setInitSDK
		// skips createShortcut in those cases. It becomes false only after a query returns a null
		// cursor or no matching row.
		boolean result = true;

		try {
			String READ_SETTINGS_PERMISSION = "com.android.launcher.permission.READ_SETTINGS";
			String AUTHORITY = getAuthorityFromPermission(mContext,
					READ_SETTINGS_PERMISSION);

			// 找不到桌面的内容提供者时视为已有快捷方式
			if (AUTHORITY != null) {
				final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
						+ "/favorites?notify=true");
				// Matches on the app label only, so another shortcut with the same title counts as
				// present. The cursor is closed once counted.
				Cursor c = mContext.getContentResolver().query(CONTENT_URI,
						new String[] { "title", "iconResource" }, "title=?",
						new String[] { title }, null);
				try {
					if (c != null && c.getCount() > 0) {
						return true;
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
				result = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * 创建桌面快捷方式
	 * 
	 * @param mContext
	 */
	@SuppressLint("NewApi")
	public static void createShortcut(Context mContext) {

		ApplicationInfo appInfo = mContext.getApplicationInfo();
		PackageManager pm = mContext.getPackageManager();

		String title = (String) pm.getApplicationLabel(appInfo);

		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");

		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		// Asks the launcher not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false);

		// Null when the package has no launcher activity; the broadcast is still sent with that
		// null extra.
		Intent shortcutIntent = pm.getLaunchIntentForPackage(mContext
				.getPackageName());

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

		// 快捷方式的图标
		Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(mContext,
				appInfo.icon);

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

		mContext.sendBroadcast(shortcut);

	}

	/**
	 * 卸载快捷方式
	 * 
	 * @param mContext
	 */
	@SuppressLint("NewApi")
	public static void deleteShortcut(Context mContext) {

		ApplicationInfo appInfo = mContext.getApplicationInfo();
		PackageManager pm = mContext.getPackageManager();

		String title = (String) pm.getApplicationLabel(appInfo);

		Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");

		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

		Intent shortcutIntent = pm.getLaunchIntentForPackage(mContext
				.getPackageName());

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

		mContext.sendBroadcast(shortcut);

	}

	/**
	 * Walks every installed package's providers in list order and returns the authority of the
	 * first provider whose read or write permission equals the given one. Returns null if the
	 * permission is null or nothing matches.
	 */
	public static String getAuthorityFromPermission(Context context,
			String permission) {
		if (permission == null)
			return null;
		List<PackageInfo> packInfos = context.getPackageManager()
				.getInstalledPackages(PackageManager.GET_PROVIDERS);
		if (packInfos != null) {
			for (PackageInfo info : packInfos) {
				ProviderInfo[] providers = info.providers;
				if (providers != null) {
					for (ProviderInfo provider : providers) {
						if (permission.equals(provider.readPermission))
							return provider.authority;
						if (permission.equals(provider.writePermission))
							return provider.authority;

					}
				}
			}
		}
		return null;
	}

	/**
	 * 判断activity是否可见
	 * 
	 * @param context
	 * @param cls
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static boolean acitivityIsTop(Context context, Class<?> cls) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Requests only the single most recent task and compares the full class name of its top
		// activity with cls.getName().
		String cName = am.getRunningTasks(1).get(0).topActivity.getClassName();
		return cName.equals(cls.getName());
	}

}
