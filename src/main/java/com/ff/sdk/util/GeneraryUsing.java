package com.ff.sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.Gravity;
import android.widget.Toast;

import com.ff.sdk.platform.FFUserManager;
import com.ff.sdk.services.FFMobileStatus;
import com.ff.sdk.widget.FFGameDailog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class GeneraryUsing {
	//加密种子
	private static final String CRYPTO_SEED = "REPLACE_WITH_CRYPTO_SEED";

    /**
     * Wi-Fi is tried first. The fallback asks for any active network, so it also covers mobile
     * data and other connection types.
     */
    public static boolean isNetworkAvailable(Context context)
    {
    	   if(isWiFiActive(context)){
    		   return true;
    	   }else{
    		   return is3GAvailable(context);
    	   }
    }
    
    public static boolean isWiFiActive(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = mWifiManager.getConnectionInfo();
        // getConnectionInfo may return null, which is treated as IP 0. Wi-Fi that is enabled but
        // not associated also reports 0, so the method returns false in that case.
        int ipAddress = info == null ? 0 : info.getIpAddress();
        return mWifiManager.isWifiEnabled() && ipAddress != 0;
    }

	
	//网络是否可用
	public static boolean is3GAvailable(Context context){   
		// Despite the method name, any available active network sets the flag, whatever its type.
		// The result stays false when there is no ConnectivityManager or no active network.
		boolean flag = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null){
			NetworkInfo networkInfo =  cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()){
				flag = true;
			}
		}
		return flag;
	}

    /**
     * Window下显示信息框
     * @param content
     * @param context
     */
    public static AlertDialog.Builder createAlertDialog(Context context, String content) {
        // The builder is returned without being shown, so the caller can add more buttons and must
        // call show itself. The positive button only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setMessage(content);
        return builder;
    }
    
    /**
     * The dialog is shown immediately. Button events go to the listener, and cancelShow controls
     * whether the cancel button appears.
     */
    public static void createFFGameDialog(Context context, String content,boolean cancelShow,FFGameDailog.FFGameDialogListener listener) {
    	FFGameDailog builder = new FFGameDailog(context);
    	builder.setMessage(content);
    	builder.setDialogListener(listener);
    	builder.setCancelButtonShow(cancelShow);
    	builder.show();
    }
    
    /**
     * 在屏幕居中   显示Toast
     * @param context
     * @param msg
     */
    public static void showToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    //保存用户登录信息以及用于免登录和自动登录
    public static void saveLoginUser(Context context,String userName,String password ){
    	//空判断
		if(userName==null||"".equals(userName)||password==null||"".equals(password)){
			//为空直接返回
			return;
		}
		// The blank check runs before trimming. A name made only of spaces passes the check and is
		// stored under an empty key. Names " bob" and "bob" end up in the same entry.
		userName = userName.trim();
		password.trim();
		//进行加密处理
		String encryptPassword = password;
		// If encryption throws, encryptPassword keeps the unencrypted input and that value is what
		// gets stored.
		try {
			//进行加密处理
			encryptPassword = SimpleCrypto.encrypt(CRYPTO_SEED, password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharedPreferences sp = context.getSharedPreferences("FFUserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        //保存最后的用户登录名
        editor.putString("LastLoginName", userName);
        //获取所有登陆用户
		//使用gson来序列化和反序列化
    	GsonBuilder gsonBuilder = new GsonBuilder();  
    	gsonBuilder.excludeFieldsWithoutExposeAnnotation();  
    	Gson mGson = gsonBuilder.create();  
    	// The preference value wins. The cache file is used only when the preference key is
    	// absent, for example after preferences were cleared but the file survived.
    	String jsonStr = sp.getString("AllLoginUser",null);
    	if(jsonStr==null){
    		jsonStr =  getCacheDataByKey(context,"AllLoginUser");
    	}
    	Map<String,String> allUsers = null;
    	if(jsonStr!=null&&!"".equals(jsonStr)){
    		allUsers = mGson.fromJson(jsonStr, new TypeToken<Map<String,String>>(){}.getType());
    	}else{
    		allUsers = new HashMap<String,String>();
    	}
    	//判断是否已经存在
    	if(allUsers.containsKey(userName)){
    		//删除已有账号
    		allUsers.remove(userName);
    	}
    	//添加登录账号
    	allUsers.put(userName, encryptPassword);
    	//添加至本地存储中
    	editor.putString("AllLoginUser",mGson.toJson(allUsers));
    	// The flag marks the current login as an account login. saveThirdLoginUser sets it back to
    	// true.
    	editor.putBoolean("isThird", false);
    	// commit writes synchronously, so the preferences are stored before the cache file is
    	// rewritten below.
    	editor.commit();
    	//保存至配置文件
		String gameids = getCacheDataByKey(context, "gameids");
		if(gameids!=null&&!"".equals(gameids)){
			//包含当前的游戏id时就不重复记录
			if(!Arrays.asList(gameids.split("\u2211")).contains(FFUserManager.GAME_ID)){
				gameids = new StringBuilder(gameids).append("\u2211").append(FFUserManager.GAME_ID).toString(); 
			}
		}else{
			gameids = FFUserManager.GAME_ID;
		}
		//保存至缓存文件夹中
		Map<String,String> data = new HashMap<String,String>();
		data.put("LastLoginName", userName);
		data.put("AllLoginUser", mGson.toJson(allUsers));
		data.put("gameids", gameids);
		saveCacheDataToSDCard(context,mGson.toJson(data));
    }
    //保存第三方帐号
    public static void saveThirdLoginUser(Context context,String loginType,String loginCookie,String nickName ){
    	// Only the third-party fields and the isThird flag change here. AllLoginUser and the cache
    	// file are left untouched.
    	SharedPreferences sp = context.getSharedPreferences("FFUserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("loginType", loginType);
        editor.putString("loginCookie", loginCookie);
        editor.putString("nickName", nickName);
        editor.putBoolean("isThird", true);
        editor.commit();
    }
    //是否是第三放帐号登录
    public static boolean getIsThirdLogin(Context context){
    	SharedPreferences sp = context.getSharedPreferences("FFUserInfo", Context.MODE_PRIVATE);
    	return sp.getBoolean("isThird", false);
    }
    //将游客登录状态保存
    public static void setGuestFlag(Context context,boolean guestFlag){
    	SharedPreferences sp = context.getSharedPreferences("FFUserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The key "guestLoin" is spelled the same way in getGuestFlag, and the two must match.
        editor.putBoolean("guestLoin", guestFlag);
        editor.commit();
    }
    //获取游客登录状态
    public static boolean getGuestFlag(Context context){
    	SharedPreferences sp = context.getSharedPreferences("FFUserInfo", Context.MODE_PRIVATE);
    	return sp.getBoolean("guestLoin", false);
    }
    

    //获取最新的登录用户
    public static String getLastLoginUser(Context context){
    	SharedPreferences sp = context.getSharedPreferences("FFUserInfo", Context.MODE_PRIVATE);
    	// Returns "" when no account login has been saved yet.
    	return sp.getString("LastLoginName", "");
    }
    //获取登录类型
    public static String getLoginType(Context context){
    	SharedPreferences sp = context.getSharedPreferences("FFUserInfo", Context.MODE_PRIVATE);
    	return sp.getString("loginType", "");
    }
    //获取第三方登录cookie
    public static String getCookie(Context context){
    	SharedPreferences sp = context.getSharedPreferences("FFUserInfo", Context.MODE_PRIVATE);
    	return sp.getString("loginCookie", "");
    }
    //获取第三方登录昵称
    public static String getNickName(Context context){
    	SharedPreferences sp = context.getSharedPreferences("FFUserInfo", Context.MODE_PRIVATE);
    	return sp.getString("nickName", "");
    }
    //获取本地存储的所有登录用户
    public static Set<String> getAllLoginUser(Context context){
    	Set<String> nameResults = null;
    	SharedPreferences sp = context.getSharedPreferences("FFUserInfo", Context.MODE_PRIVATE);
    	// Uses the same preference-then-cache-file fallback as saveLoginUser.
    	String loginUsers = sp.getString("AllLoginUser", null);
    	if(loginUsers==null){
    		loginUsers =  getCacheDataByKey(context,"AllLoginUser");
    	}
    	// Returns null rather than an empty set when nothing is stored, so callers must check for
    	// null.
    	if(loginUsers==null||loginUsers.trim().length()<=0){
    		return nameResults;//返回空
    	}
    	//使用gson来序列化和反序列化
    	GsonBuilder gsonBuilder = new GsonBuilder();  
    	gsonBuilder.excludeFieldsWithoutExposeAnnotation();  
    	Gson mGson = gsonBuilder.create();  
    	Map<String,String> allUsers = mGson.fromJson(loginUsers, new TypeToken<Map<String,String>>(){}.getType());
    	// The names are the keys of the stored name-to-encrypted-password map.
    	nameResults = allUsers.keySet();
    	return nameResults;
    }
    //通过用户名得到密码
    public static String getPasswordByUsername(Context context,String userName){
    	// Returns "" for a null or empty name, for an unknown user, or when no account list
    	// exists.
    	String password = "";
    	if(userName==null||"".equals(userName)){
    		return password;
    	}
    	SharedPreferences sp = context.getSharedPreferences("FFUserInfo", Context.MODE_PRIVATE);
    	String users = sp.getString("AllLoginUser", null);
    	if(users==null){
    		users =  getCacheDataByKey(context,"AllLoginUser");
    	}
    	if(users!=null&&users.trim().length()>0){
    		//使用gson来序列化和反序列化
    		GsonBuilder gsonBuilder = new GsonBuilder();  
    		gsonBuilder.excludeFieldsWithoutExposeAnnotation();  
    		Gson mGson = gsonBuilder.create();  
    		Map<String,String> allUsers = mGson.fromJson(users, new TypeToken<Map<String,String>>(){}.getType());
    		if(allUsers.containsKey(userName)){
    			password = allUsers.get(userName);
    			try {
					// 解密
    				password = SimpleCrypto.decrypt(CRYPTO_SEED, allUsers.get(userName));
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    	}
    	return password;
    }
    //获取是否自动登录
    public static boolean getIsAutoLogin(Context context){
    	SharedPreferences sp = context.getSharedPreferences("FFUserInfo", Context.MODE_PRIVATE);
    	// Defaults to true, so auto login is on until setIsAutoLogin(false) is called.
    	return sp.getBoolean("autoLogin", true);
    }
    public static void setIsAutoLogin(Context context,boolean isAutoLogin){
    	SharedPreferences sp = context.getSharedPreferences("FFUserInfo", Context.MODE_PRIVATE);
    	 SharedPreferences.Editor editor = sp.edit();
         editor.putBoolean("autoLogin", isAutoLogin);
         editor.commit();
    }
    //存储登录设备Id
    public static void setMacId(Context context,String macId){
    	SharedPreferences sp = context.getSharedPreferences("FFUserInfo", Context.MODE_PRIVATE);
   	    SharedPreferences.Editor editor = sp.edit();
        editor.putString("macId", macId);
        editor.commit();
    }
    //获取登录设备Id
    public static String getMacId(Context context ){
    	SharedPreferences sp = context.getSharedPreferences("FFUserInfo", Context.MODE_PRIVATE);
   	    return sp.getString("macId", "");
    }
    
    public static boolean readChannelId(Context context) {
    	boolean result = false;
    	try {
    		// Reads the asset properties into the static FFMobileStatus fields, with "test" used
    		// for missing keys. On IOException the method returns false and the fields keep their
    		// previous values.
    		InputStream inputStream = context.getAssets().open("zConfig/ff_packetid.properties");
    		Properties p = new Properties();
    		p.load(inputStream);
    		FFMobileStatus.soapUser = p.getProperty("soapuser","test");
    		FFMobileStatus.soapPwd = p.getProperty("soappwd","test");
    		inputStream.close();
    		result = true;
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	return result;
    }
    
  //设置是被安装第一次启动
    public static void setFisrtBoot(Context context,boolean firstBoot){
    	SharedPreferences sp = context.getSharedPreferences("FFUserInfo", Context.MODE_PRIVATE);
    	 SharedPreferences.Editor editor = sp.edit();
         editor.putBoolean("firstboot", firstBoot);
         editor.commit();
    }
    public static boolean isFirstBoot(Context context){
    	SharedPreferences sp = context.getSharedPreferences("FFUserInfo", Context.MODE_PRIVATE);
    	// Defaults to true until setFisrtBoot stores false.
    	return sp.getBoolean("firstboot", true);
    }
    //保存缓存数据至应用私有目录，其他应用无法读取
    public static void saveCacheDataToSDCard(Context context,String cacheJson){
    	// The file goes to getFilesDir, but it is written only when external storage reports
    	// mounted. Otherwise nothing is saved and no error is raised.
    	if(verifyUnmountedSDCard()){
    		//得到应用私有目录
    		File filesDir = context.getFilesDir();
    		File directory = new File(filesDir.getPath() + "/2funfun");
    		//如果不存在文件夹，就创建它
    		if(!directory.exists()){
    			directory.mkdirs();
    		}
    		String filepath = directory.getPath()+ "/data.txt";
    		File dataFile = new File(filepath);
    		BufferedWriter fw = null;
    		try{
    			if(!dataFile.exists())
    				dataFile.createNewFile();
    			//加密
    			String encryData = SimpleCrypto.encrypt(CRYPTO_SEED, cacheJson);
    			fw = new BufferedWriter(new FileWriter(dataFile));
    			fw.write(encryData);
    			fw.flush();
    		}catch (IOException e)  
    		{  
    			e.printStackTrace();  
    		}catch (Exception e) {
    			e.printStackTrace();
			}finally  
    		{  
    			if(fw!=null)
    				try {  
    					fw.close();  
    				} catch (IOException e) {  
    					e.printStackTrace();  
    				}  
    		}
    	}
    }
    
    //根据缓存文件中读取的游戏缓存中的游戏id
    public static List<String> getFastLoginGameId(Context context){
    	List<String> resultList = null;
		String gameids = getCacheDataByKey(context, "gameids");
		if(gameids!=null&&!"".equals(gameids)){
			resultList = new ArrayList<String>();
			//根据分割符号来切分得到游戏id
			String[] temp = gameids.split("\u2211");
			for(String gameid:temp){
				resultList.add(gameid);
			}
		}
		return resultList;
    }
    
    //获取缓存文件中的数据
    public static  String getCacheDataByKey(Context context,String key){
    	// Null means the cache could not be read or the key is absent. The readers above treat
    	// both cases the same way.
    	String result = null;
    	Map<String,String> cacheData = getCacheDataFromSDCard(context);
    	if(cacheData!=null&&cacheData.containsKey(key)){
    		result = cacheData.get(key);
    	}
    	return result;
    }
    //从应用私有目录中取出缓存的数据
    public static Map<String,String> getCacheDataFromSDCard(Context context){
    	Map<String,String> result = null;
    	// Applies the same mounted-storage condition as the write side, so the file is only read
    	// when it could also have been written.
    	if(!verifyUnmountedSDCard()){
    		return result;
    	}
    	//得到应用私有目录
    	File filesDir = context.getFilesDir();
    	File directory = new File(filesDir.getPath() + "/2funfun");
    	if(!directory.exists()){
    		//若不存在直接返回
    		return result;
    	}
    	String filepath = directory.getPath()+ "/data.txt";
    	File dataFile = new File(filepath);
    	if(!dataFile.exists()){
    		//直接返回
    		return result;
    	}
    	BufferedReader fr = null;

    	try
    	{
    	    //将文件读入BufferedReader
    		fr = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile)));
	    	// Only the first line is read. It is decrypted and then parsed into a string map.
	    	String cacheString =fr.readLine();
	    	//解密
	    	cacheString = SimpleCrypto.decrypt(CRYPTO_SEED, cacheString);
	    	//使用gson来序列化和反序列化
	    	GsonBuilder gsonBuilder = new GsonBuilder();  
	    	gsonBuilder.excludeFieldsWithoutExposeAnnotation();  
	    	Gson mGson = gsonBuilder.create();  
	    	result = mGson.fromJson(cacheString, new TypeToken<Map<String,String>>(){}.getType());
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	}catch (IOException e) {
    		e.printStackTrace();
    	}catch (Exception e) {
    		e.printStackTrace();
    	}finally  
    	{  
    		if(fr!=null)
    			try {  
    				fr.close();  
    			} catch (IOException e) {
    				e.printStackTrace();  
    			} 
    	}   
    	return result;
    }
    /** 检查SDCard是否可用,true为可用*/
    public static boolean verifyUnmountedSDCard(){
    	// Only the exact MEDIA_MOUNTED state counts. A read-only mount or any other state gives
    	// false.
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		return true;
    	}
    	return false;
    }
}
