package com.ff.sdk.services;

import android.content.Context;

import com.ff.sdk.platform.FFUserManager;
import com.ff.sdk.util.FFLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reports the player's events to the SDK's stats address, each post recorded in the SQLite log.
 */
public class FFMobileStatus {
	public static String soapUser = "";
	public static String soapPwd = "";

	static final String STATSURL = "http://stats.sdk-host.example/mobile/event";

	private Context context;

	public FFMobileStatus(Context context) {
		this.context = context;
	}

	public void openWithAppId(String appId) {
		post("open", appId);
	}

	public void activateEvent() {
		post("activate", "");
	}

	public void guestActivateEvent() {
		post("guest_activate", "");
	}

	public void toGameEvent() {
		post("togame", "");
	}

	public void guestToGameEvent() {
		post("guest_togame", "");
	}

	public void registerEvent() {
		post("register", "");
	}

	public void guestBindEvent() {
		post("guest_bind", "");
	}

	private void post(String event, String appId) {
		FFUser user = LoginService.getUser();
		final String gameId = FFUserManager.GAME_ID;
		final String url = STATSURL + "?data_type=" + event + "&gameid=" + encode(gameId) + "&appid=" + encode(appId)
				+ "&serverid=" + encode(FFGameApi.serverId())
				+ "&roleid=" + encode(FFUserManager.ROLE_ID) + "&uid=" + encode(user == null ? "" : user.uid)
				+ "&device=" + encode(FFGuestSignInService.getOpenUDID(context));
		new Thread(new Runnable() {
			@Override
			public void run() {
				String status;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setConnectTimeout(30000);
					status = String.valueOf(conn.getResponseCode());
					conn.disconnect();
				} catch (Exception e) {
					status = "fail";
				}
				FFLog.writeToSqlite(gameId, url, status);
			}
		}).start();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
