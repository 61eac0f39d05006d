/*
 * Bridges native game code and a platform SDK handler through static methods. Most Java-side
 * methods log a tag line, then forward their arguments unchanged to the handler stored in
 * Static_SDKHandler. The native declarations are entry points whose bodies live in the JNI
 * library, and they carry login data and completion notices into the game. Static_SDKHandler is
 * the shared state every forwarding call relies on, and its GetContext result supplies the Context
 * for the version, Wi-Fi and connectivity lookups. The first version lookup is cached in
 * static_runningVersion, and the resource path is held in static_diffResourcePath.
 */
package com.zalrilin.qile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class JniHelper
{
	/**
	 * Must be assigned before any method here except showExitGameAlert is called. That method
	 * alone checks it for null.
	 */
	public static JniHelperInterFace Static_SDKHandler;

	//运行中的版本号，首次获取时从平台读取并缓存
	public static int static_runningVersion = 0;
	//差异资源目录路径
    public static String static_diffResourcePath = "";
    
	//展示游戏退出提示框
    public static boolean showExitGameAlert()
    {
    	Log.i(jniHelper_Tag, " -------------------- JniHelper:showExitGameAlert()");
    	// With no handler set, the result is false instead of a forwarded call.
    	if(Static_SDKHandler == null)
    	{
    		Log.i(jniHelper_Tag, " -------------------- Static_SDKHandler is null");
    		return false;
    	}
    	Log.i(jniHelper_Tag, " -------------------- Static_SDKHandler is not null");
    	return Static_SDKHandler.showExitGameAlert();
    }
   
    /**
     * Native: the body is supplied by the JNI library, and the int it returns comes from the game
     * library.
     */
    public static native int getGameLibVersion();
	
	public static void PlatformLogin(boolean autoLogin)
	{
		Log.i(jniHelper_Tag, " -------------------- JniHelper : PlatformLogin");
		// Requires Static_SDKHandler to be set; autoLogin is passed through as given.
		Static_SDKHandler.PlatformLogin(autoLogin);
	}
	/**
	 * Native entry taking the login credentials as strings plus the isReLogin flag; the body is in
	 * the JNI library.
	 */
	public static native void saveLoginInfo(String openId, String timestamp, String token, boolean isReLogin);


	/**
	 * Logs every argument, then forwards all twelve in the declared order. Any change to this
	 * signature must match JniHelperInterFace.rechargeFixedGem.
	 */
	public static void rechargeFixedGem(String storeName, String serverID, String roleName, String channel, String gemOwn, String playerVip, String armyGroupName, int pid, int level, int money,
			int getGem, int additionalGem)
	{
		Log.i(jniHelper_Tag, " -------------------- JniHelper : rechargeFixedGem");
		Log.i(jniHelper_Tag, "------------------------    storeName = "+ storeName);
		Log.i(jniHelper_Tag, "------------------------     serverID = "+ serverID);
		Log.i(jniHelper_Tag, "------------------------     roleName = "+ roleName);
		Log.i(jniHelper_Tag, "------------------------      channel = "+ channel);
		Log.i(jniHelper_Tag, "------------------------          pid = "+ pid);
		Log.i(jniHelper_Tag, "------------------------        level = "+ level);
		Log.i(jniHelper_Tag, "------------------------        money = "+ money);
		Log.i(jniHelper_Tag, "------------------------       getGem = "+ getGem);
		Log.i(jniHelper_Tag, "------------------------additionalGem = "+ additionalGem);
		Log.i(jniHelper_Tag, "------------------------      gemOwn = "+ gemOwn);
		Log.i(jniHelper_Tag, "------------------------      playerVip = "+ playerVip);
		Log.i(jniHelper_Tag, "------------------------      armyGroupName = "+ armyGroupName);

		Static_SDKHandler.rechargeFixedGem(storeName, serverID, roleName, channel, gemOwn, playerVip, armyGroupName, pid, level, money, getGem, additionalGem);
	}
	
	//分享游戏
	public static void shareGame(final String title, final String explain, String description,
														  final String apkUrl, final String iconUrl)
	{
		Log.i(jniHelper_Tag, " -------------------- JniHelper : shareGame");
		// description is passed along even though only the other four parameters are final.
		Static_SDKHandler.shareGame(title, explain, description, apkUrl, iconUrl);
	}
	//分享游戏完成通知回调
    public static native void  shareGameCallback();

	//平台退出游戏
	public static void PlatformExitGame()
	{
		Log.i(jniHelper_Tag, " -------------------- JniHelper : PlatformExitGame");
		Static_SDKHandler.PlatformExitGame();
	}

    //播放视频
    public static void playVideo(String videoName){

    	// Unlike most forwarders here, this writes no log line before delegating.
    	Static_SDKHandler.playVideo(videoName);

    }
    
    //播放视频完成通知回调
    
    public static native void playVideoCallback();
    
    //打开网页浏览
    public static void openWebView(String url,int left,int top,int width,int height){
    	
        // The rectangle values go to the handler untouched; no bounds or unit conversion happens
        // here.
        Static_SDKHandler.openWebView(url, left, top, width, height);
    	
    	
    }
    
    //移除网页浏览
    public static void removeWebView(){
    	
        Static_SDKHandler.removeWebView();
    	
    	
    }
	//平台登录服务器
	public static void PlatformLoginServer(int serverID)
	{
		Log.i(jniHelper_Tag, " -------------------- JniHelper : PlatformLoginServer");
		// serverID is an int here, while rechargeFixedGem takes serverID as a String.
		Static_SDKHandler.PlatformLoginServer(serverID);
	}
    
	//平台下上报人物升级
	public static void PlatformLevelUp(int level)
	{
		Log.i(jniHelper_Tag, " -------------------- JniHelper : PlatformLevelUp");
		Static_SDKHandler.PlatformLevelUp(level);
	}
    
	//平台更新角色名称
	public static void PlatformUpdateNickName(int pid, String nickName)
	{
		Log.i(jniHelper_Tag, " -------------------- JniHelper : PlatformUpdateNickName");
		Static_SDKHandler.PlatformUpdateNickName(pid, nickName);
	}
	
	//平台充值结果通知
	public static void PlatformRechargeResult(boolean result, String msg)
	{
		Log.i(jniHelper_Tag, " -------------------- JniHelper : PlatformRechargeResult");
		// result and msg are relayed as-is for the handler to act on.
		Static_SDKHandler.PlatformRechargeResult(result, msg);
	}
	
	//是否调用SDK
    public static boolean userSDK()
    {
		Log.i(jniHelper_Tag, " -------------------- JniHelper : userSDK");
    	// The answer comes entirely from the handler; no default exists if it is unset.
    	return Static_SDKHandler.userSDK();
    }
    
    
    //获取Token
	public static String getToken()
	{
		Log.i(jniHelper_Tag, " -------------------- JniHelper : getToken");
		// The token, timestamp and openid getters each return whatever String the handler gives,
		// with no caching.
		return Static_SDKHandler.getToken();
	}
    
    //获取时间戳
	public static String getTimestamp()
	{
		Log.i(jniHelper_Tag, " -------------------- JniHelper : getTimestamp");
		return Static_SDKHandler.getTimestamp();
	}
    
    //获取openid
	public static String getOpenID()
	{
		Log.i(jniHelper_Tag, " -------------------- JniHelper : getOpenID");
		return Static_SDKHandler.getOpenID();
	}
	
	//获取当前运行的版本号，未设置时读取平台版本号
	public static int getCurrentVersionCode()
    {
		// A cached value of 0 or less triggers a lookup. For example, the first call reads
		// versionCode 57 and stores it, so later calls return 57 without a lookup. If the lookup
		// fails it yields 0, and the next call tries again.
		if (static_runningVersion <= 0)
		{
			static_runningVersion = getPlatformVersionCode();
		}

		return static_runningVersion;
	}
	
	//获得Android平台版本号
    public static int getPlatformVersionCode()
    {
        // Stays 0 if anything in the chain throws, including a missing handler or package.
        int ret = 0;
        try {
            // Queries this app's own package with flags 0, so only the basic PackageInfo fields
            // are needed.
            ret = Static_SDKHandler.GetContext().getPackageManager().getPackageInfo(Static_SDKHandler.GetContext().getPackageName(), 0).versionCode;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    //获得版本名称
    public static String getPlatformVersionName()
    {
        // An empty string is the fallback when the lookup throws.
        String ret = "";
        try {
            ret = Static_SDKHandler.GetContext().getPackageManager().getPackageInfo(Static_SDKHandler.GetContext().getPackageName(), 0).versionName;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
	
	//版本更新
	public static void updateVersion(String url)
    {
		Log.i(jniHelper_Tag, " -------------------- JniHelper : updateVersion");
		// url is forwarded unchecked.
		Static_SDKHandler.updateVersion(url);

	}
	
	//获得设备Mac地址
    public static String GetDeviceMac()
    {
    	Log.i(jniHelper_Tag, " -------------------- JniHelper : GetDeviceMac");
        // getSystemService may return null; the next line guards it so the method yields ""
        // instead of calling through.
        WifiManager wifiMgr = (WifiManager) Static_SDKHandler.GetContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
        if (null != wifiInfo)
        {
            return wifiInfo.getMacAddress();
        }
        // Reached when the Wi-Fi manager or its connection info is null.
        return "";
    }
    
    //检查网络是否可用
    public static boolean isNetworkAvailable() {
    	Log.i(jniHelper_Tag, " -------------------- JniHelper : isNetworkAvailable");
        ConnectivityManager cnMgr = (ConnectivityManager) Static_SDKHandler.GetContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which is reported as false.
        NetworkInfo networkInfo = cnMgr.getActiveNetworkInfo();
        if (networkInfo != null) {  
            return networkInfo.isAvailable();  
        }

        return false;  
    }
    
    //检查WIFI是否可用
    public static boolean isWifiAvailable() {
    	Log.i(jniHelper_Tag, " -------------------- JniHelper : isWifiAvailable");
    	ConnectivityManager cnMgr = (ConnectivityManager) Static_SDKHandler.GetContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    	// Asks specifically for the Wi-Fi network type, and isAvailable reports availability
    	// rather than an active connection.
    	NetworkInfo networkInfo = cnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null) {
        	return networkInfo.isAvailable();
        }
        return false;
    }
    
    //通过jni获得差异资源路径
    public static String getDiffResourcePath()
    {
    	// Returns whatever was last assigned to static_diffResourcePath, which is "" until set.
    	Log.i(jniHelper_Tag, " -------------------- JniHelper : getDiffResourcePath = " + static_diffResourcePath);
    	
    	return static_diffResourcePath;
    }
    
    //上报崩溃信息
    public static void KOTCrash(String msg)
    {
    	Log.i(jniHelper_Tag, " -------------------- JniHelper : KOTCrash");
    	
    	// msg goes to the handler without formatting or truncation.
    	Static_SDKHandler.KOTCrash(msg);
    }
    
    //注册物理按键监听事件
    public static native void registKeypadListenor();
    
    /**
     * Static fields initialise in source order when the class loads, so the tag is set before any
     * static method can run despite being declared last.
     */
    private static String jniHelper_Tag = "KingOfTower_JniHelper";
}
