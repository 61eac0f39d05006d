/*
 * Lists the callbacks that the object stored in JniHelper.Static_SDKHandler must provide. These
 * are login, server choice, level and name updates, recharge, sharing, video, web view, exit
 * alert, version update and crash reporting, along with token, timestamp and openid getters.
 * GetContext supplies the Context that JniHelper uses for package and network queries.
 */
package com.zalrilin.qile;

import android.content.Context;

public interface JniHelperInterFace{
	
	public void playVideo(String videoName);
	
	public void PlatformRechargeResult(boolean result, String msg);
	
	public void PlatformExitGame();
	
	public void PlatformLevelUp(int level);
	
	public void PlatformLogin(boolean autoLogin);
	
	public void PlatformLoginServer(int serverID);
	
	public void PlatformUpdateNickName(int pid, String nickName);
	
	/**
	 * The argument order must stay in step with the JniHelper.rechargeFixedGem forwarder.
	 */
	public void rechargeFixedGem(String storeName, String serverID, String roleName, String channel, String gemOwn, String playerVip, String armyGroupName, int pid, int level, int money, int getGem, int additionalGem);
	
	public void shareGame(String title, String explain, String description, String apkUrl, String iconUrl);
	
	public void openWebView(String url,int left,int top,int width,int height);
	
	public void removeWebView();
	
	public boolean userSDK();
	
	public boolean showExitGameAlert();

	public String getToken();
	
	public String getTimestamp();
	
	public String getOpenID();
	
	public void updateVersion(String url);
	
	/**
	 * Must return a usable Context, because JniHelper dereferences it without a null check.
	 */
	public Context GetContext();
	
	public void KOTCrash(String msg);
}
