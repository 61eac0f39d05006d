/*
 * Hosts the Cocos2d-x GL view and acts as the native game's bridge to the device and the platform
 * SDK. Native code reaches it through the JniHelperInterFace methods, since onCreate registers
 * this activity as JniHelper.Static_SDKHandler. Most of those calls are posted to the UI thread
 * and passed to the PlatformSDK singleton, and lifecycle callbacks are forwarded to it too. The
 * static static_td holds the running instance and is read by the static helpers and the posted
 * runnables, so onCreate must have run before any of them. Video playback and the web overlay keep
 * their views in fields that are created on demand and cleared when removed.
 */
package com.zalrilin.qile.kot.a.quwan.xmt;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalrilin.qile.CocosException;
import com.zalrilin.qile.CrashHandler;
import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.JniHelperInterFace;
import com.zalrilin.qile.VideoView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class KingOfTower extends Cocos2dxActivity implements JniHelperInterFace, VideoView.OnFinishListener{
	/**
	 * Current activity instance; set in onCreate and never cleared here.
	 */
	static KingOfTower static_td;
	private ProgressDialog m_waitingDialog = null;
	private WebView m_webView = null; 
	private LinearLayout m_webLayout = null;
	
	/**
	 * Written by updateVersion and read later by its UI-thread runnable; a second call before that
	 * runnable runs replaces the URL, so both runnables load the newer one.
	 */
	static String static_apkUrl;

	@Override
	public Context GetContext()
	{
		return getContext();
	}
	
	public void showWaitingDialog()
	{
		System.out.println(" -------------- showWaitingDialog come in");	
		// An earlier dialog is closed first, so the one kept is the only one showing.
		closeWaitingDialog();
		// ProgressDialog.show with an empty title; the returned dialog is kept so
		// closeWaitingDialog can dismiss it.
		m_waitingDialog = ProgressDialog.show(this,
				"", this.getResources().getString(R.string.kingoftower_dialogTitle1));
	}

	public void closeWaitingDialog()
	{
		System.out.println(" -------------- closeWaitingDialog come in");			
		// After dismiss the field still points at the old dialog, so a later call dismisses that
		// same dialog again.
		if(m_waitingDialog != null)
		{
			System.out.println(" -------------- closeWaitingDialog m_waitingDialog not null");								
			m_waitingDialog.dismiss();
		}
		else
		{
			System.out.println(" -------------- closeWaitingDialog m_waitingDialog null");								
		}
	}
	@Override
	public boolean userSDK() {
		return PlatformSDK.userSDK();
	}
	/**
	 * Reads the first two lines of /proc/cpuinfo and only prints what it finds.
	 */
	public void getCPUInfo(){
		System.out.println(" -------------------------- getCPUInfo()");
		String 	cpuInfoPath = "/proc/cpuinfo";
		String[] cpuInfo 	= {"",""};
		String []fields;
	 
		try {
			FileReader fr = new FileReader(cpuInfoPath);
			BufferedReader reader = new BufferedReader(fr, 8192);
			// Splits on runs of whitespace and joins every field from index 2 on, skipping the key
			// and the colon; "Processor : ARMv7 rev 2" gives "ARMv7 rev 2 " with a trailing space.
			fields = reader.readLine().split("\\s+");
			for(int i = 2;i < fields.length;i++){
				cpuInfo[0] = cpuInfo[0]+fields[i]+" ";
			}
			fields = reader.readLine().split("\\s+");
			// Takes only the third field of the second line, the first word after the colon.
			cpuInfo[1]+=fields[2];
			reader.close();
		} catch (IOException e) {
		}
		System.out.println(" -------------------------- 1-cpu型号:"+cpuInfo[0]+"2-cpu频率:"+cpuInfo[1]);	
	}
    @Override
    protected void onResume() {
    	super.onResume();
    	PlatformSDK.getInstance().SDKonResume();
        if (videoView != null) {
            videoView.resume();
            Log.i("videoView", "videoView resume");
        }
    }
    @Override
    protected void onStop() {
    	super.onStop();
    	PlatformSDK.getInstance().SDKonStop();
    }
    
    

    @Override
    protected void onPause() {
    	super.onPause();
    	PlatformSDK.getInstance().SDKonPause();
        if (videoView != null) {
        	videoView.pause();
        	Log.i("videoView", "videoView pause");
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	PlatformSDK.getInstance().SDKonWindowFocusChanged(hasFocus);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	System.out.println(" ---------------------------------------- KingOfTower onCreate");	
		// Set before the superclass setup and before JniHelper gets this handler, so static
		// helpers and posted runnables find this instance.
		KingOfTower.static_td = this;
		super.onCreate(savedInstanceState);
		// The decor view is the parent later used by play and onVideoFinish to add and remove the
		// video view above the game.
		group = (ViewGroup) getWindow().getDecorView();
		PlatformSDK.getInstance().SDKinit();
		JniHelper.Static_SDKHandler = this;

        Log.i("kot","KingOfTower class = " + this.getClass().getName());
        System.out.println(" ---------------------------------------- KingOfTower SDKinit ok");	

        try
        {
        	
	        WifiManager wifi = (WifiManager)getSystemService(WIFI_SERVICE);
	        WifiInfo info = (wifi==null) ? null : wifi.getConnectionInfo();
	        if (info!=null) {
                // Stored statically for getMac; stays null when there is no Wi-Fi manager or
                // connection info.
                static_mac = info.getMacAddress();
	        }
	        
	        System.out.println("mac:"+static_mac);
	        
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        catch(Exception e)
        {
    		System.out.println(" ---------------------------------------- onCreate Exception and out");		
        	// Any failure in the Wi-Fi or window setup shows a dialog whose only button finishes
        	// the activity and ends the process.
        	new AlertDialog.Builder(this)  
	        .setTitle(this.getResources().getString(R.string.kingoftower_dialogTitle1))		            
	        .setMessage(this.getResources().getString(R.string.kingoftower_dialogMessage1))		          
	        .setIcon(R.drawable.icon)  
	        .setPositiveButton(this.getResources().getString(R.string.kingoftower_dialogButton1), new DialogInterface.OnClickListener(){  
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					KingOfTower.this.setResult(RESULT_OK);  
    				KingOfTower.this.finish();
    				System.exit(0);
				}  
			})  
			.show();			
}
    }
    
    @Override
    public void onConfigurationChanged(Configuration config){
        super.onConfigurationChanged(config);
        System.out.println(" ----------- onConfigurationChanged : " + this.getRequestedOrientation());
    }
    /**
     * MAC address from onCreate; null until then or when none was found.
     */
    static String static_mac;
    public static String getMac(){
        return static_mac;
    }

    @Override
    public String getToken(){
    	return PlatformSDK.getInstance().getSDKToken();
    }
    
    @Override
    public String getTimestamp() {
    	return PlatformSDK.getInstance().getSDKTimestamp();
    }
    
    @Override
    public String getOpenID() {
    	return PlatformSDK.getInstance().getSDKOpen_id();
    }
	
	@Override
	public void PlatformLogin(final boolean autoLogin)
	{
		System.out.println(" ------------------- loginPlatform begin ------------------- ");
		// Posted to the UI thread, so the end log prints before the login UI runs; autoLogin is
		// final so the runnable can read it.
		static_td.runOnUiThread(new Runnable()
		{
			public void run()
			{
				PlatformSDK.getInstance().SDKShowLogin(autoLogin);
			}
		});
		System.out.println(" ------------------- loginPlatform end ------------------- ");
	}
	
	@Override
    public boolean showExitGameAlert(){
		Log.i("kot", " ------------------- KingOfTower:showExitGameAlert()");
        return PlatformSDK.getInstance().showExitGameAlert();
    }

	@Override
	public void PlatformExitGame()
	{
		System.out.println(" ------------------- PlatformExitGame begin ------------------- ");
		static_td.runOnUiThread(new Runnable()
		{
			public void run()
			{
				PlatformSDK.getInstance().SDKExit();
			}
		});
		System.out.println(" ------------------- PlatformExitGame end ------------------- ");
	}
	
	@Override
	public void PlatformLoginServer(int serverID)
	{
		System.out.println(" ------------------- PlatformLoginServer begin ------------------- ");
		// Unlike login and exit, this call and the level and nickname updates run on the calling
		// thread.
		PlatformSDK.getInstance().SDKLoginServer(serverID);
		System.out.println(" ------------------- PlatformLoginServer end ------------------- ");
	}

	@Override
	public void PlatformLevelUp(int level)
	{
		System.out.println(" ------------------- PlatformLevelUp begin ------------------- ");
		PlatformSDK.getInstance().SDKUpdateLevel(level);
		System.out.println(" ------------------- PlatformLevelUp end ------------------- ");
	}
	
	@Override
	public void PlatformUpdateNickName(int pid, String nickName)
	{
		System.out.println(" ------------------- PlatformUpdateNickName begin ------------------- ");
		PlatformSDK.getInstance().SDKUpdateNickName(pid,nickName);
		System.out.println(" ------------------- PlatformUpdateNickName end ------------------- ");
	}
	
	@Override
	public void PlatformRechargeResult(final boolean result, final String pjson)
	{
		System.out.println(" ------------------- PlatformRechargeResult begin ------------------- ");
		static_td.runOnUiThread(new Runnable()
		{
			public void run()
			{
				PlatformSDK.getInstance().SDKRechargeReceive(result,pjson);
			}
		});
		System.out.println(" ------------------- PlatformRechargeResult end ------------------- ");
	}
	
	@Override
	public void rechargeFixedGem(final String storeName, final String serverID,
			final String roleName, final String channel, final String gemOwn, final String playerVip,
			final String armyGroupName, final int pid, final int level, final int money, final int getGem, final int additionalGem) {
		System.out.println(" -------------------- KingOfTower : rechargeFixedGem");
		System.out.println("------------------------    storeName = " + storeName);
		System.out.println("------------------------     serverID = " + serverID);
		System.out.println("------------------------     roleName = " + roleName);
		System.out.println("------------------------      channel = " + channel);
		System.out.println("------------------------          pid = " + pid);
		System.out.println("------------------------        level = " + level);
		System.out.println("------------------------        money = " + money);
		System.out.println("------------------------       getGem = " + getGem);
		System.out.println("------------------------additionalGem = " + additionalGem);
		System.out.println("------------------------     gemOwn = " + gemOwn);
		System.out.println("------------------------     playerVip = " + playerVip);
		System.out.println("------------------------     additionalGem = " + additionalGem);
		System.out.println(" ------------------- rechargeFixedGem begin ------------------- ");
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				// Checked on the UI thread: an empty serverID or channel shows a toast instead of
				// starting the purchase.
				if ((serverID.length() > 0) && (channel.length() > 0)) {
					PlatformSDK.getInstance().rechargeFixedGem(storeName, serverID, roleName, channel, gemOwn, playerVip, armyGroupName, pid, level, money, getGem, additionalGem);
				} else {
					Toast.makeText(static_td, KingOfTower.this.getResources().getString(R.string.kingoftower_chargeGem), Toast.LENGTH_LONG).show();
				}
			}
		});
		System.out.println(" ------------------- rechargeFixedGem end ------------------- ");
    }
	
	@Override
	public void updateVersion(String apkUrl) {
		static_apkUrl = apkUrl;
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				System.out.println(" ------------------- updateVersion begin ------------------- ");
				System.out.println(static_apkUrl);
				// Built on the UI thread with both this activity and the Cocos2d-x context.
				UpdateManger upMgr = new UpdateManger(static_td, Cocos2dxActivity.getContext());

				upMgr.checkUpdateInfo(static_apkUrl);
				System.out.println(" ------------------- updateVersion end ------------------- ");
			}
		});
	}
	
    /**
     * Returns 0 when the package info cannot be read.
     */
    public static int getVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo pi = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            versionCode = pi.versionCode;
            
        } catch (Exception e) {
           e.printStackTrace();
        }
        
        return versionCode;
    }
	
    /**
     * Returns an empty string when the package info cannot be read.
     */
    public static String getVersionName() {
        String versionName = "";
        try {
            PackageInfo pi = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            versionName = pi.versionName;
            
        } catch (Exception e) {
           e.printStackTrace();
        }
        
        return versionName;
    }
	
	/**
	 * Returns right after show, before the button is pressed, and always returns an empty string;
	 * the button finishes the activity and ends the process.
	 */
	public static String ExceptionAndExit() {
		System.out.println(" ---------------------------------------- ExceptionAndExit called");	
		new AlertDialog.Builder(static_td)  
        .setTitle(static_td.getResources().getString(R.string.kingoftower_dialogTitle2))		            
        .setMessage(static_td.getResources().getString(R.string.kingoftower_dialogMessage2))		          
        .setIcon(R.drawable.icon)  
        .setPositiveButton(static_td.getResources().getString(R.string.kingoftower_dialogButton2), new DialogInterface.OnClickListener(){  
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				static_td.setResult(RESULT_OK);  
				static_td.finish();  
				System.exit(0);
			}  
		})  
		.show();		
		
		System.out.println(" ---------------------------------------- ExceptionAndExit complecte");

		return "";
	}
	
	/**
	 * Throws and catches a CocosException so it carries a stack trace, then hands it to the crash
	 * handler with a null thread.
	 */
	public static void throwException(String error) {
		try {
			throw new CocosException(error);
		} catch (CocosException e) {
			e.printStackTrace();
			final CrashHandler crashHandler = CrashHandler.getInstance();
	        crashHandler.uncaughtException(null, e);
		}
	}
	
	 VideoView videoView = null;
	 ViewGroup group;
	 @Override
	public Cocos2dxGLSurfaceView onCreateView() {
		 Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		 // Requests a 5-6-5 RGB surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
		 // buffer.
		 glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		 return glSurfaceView;
	 }
	 
	 @Override
	 public void KOTCrash(final String msg) {

		 KingOfTower.static_td.runOnUiThread(new Runnable() {
			 
			 @Override
			 public void run() {
				 AlertDialog.Builder builder = new AlertDialog.Builder(static_td);  
				 builder.setMessage(msg);  
				 builder.setTitle(KingOfTower.this.getResources().getString(R.string.kingoftower_dialogTitle3));  
				 builder.setPositiveButton(KingOfTower.this.getResources().getString(R.string.kingoftower_dialogButton3), new android.content.DialogInterface.OnClickListener() {  
					 public void onClick(DialogInterface dialog, int which) {  
						 dialog.dismiss();  
						 static_td.finish();
						 System.exit(0);
						 }  
				 });
				 builder.create().show();  
				 // Runs right after the dialog is shown, not when its button is pressed.
				 PlatformSDK.getInstance().SDKExit();
			}
		 });
	 }

	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			System.out.println("------------ kot  onActivityResult ");
			PlatformSDK.getInstance().onActivityResult(requestCode,resultCode,data);
		}
	 
	 /**
	  * Checks whether PullService is among the services the ActivityManager reports; AlarmReceiver
	  * also calls it to avoid starting it twice after boot.
	  */
	 public static boolean isPullServiceRunning(Context contxt)
	 {
		boolean isRunning = false;
		ActivityManager manager = (ActivityManager) contxt
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningServiceInfo> infos = manager
				.getRunningServices(30);
		if (infos.size() > 0)
		{
			System.out
					.println("------------ kot splash com.zalrilin.qile.kot.a.quwan.xmt.PullService  check ");
			for (int i = 0; i < infos.size(); i++)
			{
				// Compares the full class name exactly; the first match stops the loop.
				if (infos.get(i).service.getClassName().equals(
						"com.zalrilin.qile.kot.a.quwan.xmt.PullService"))
				{
					System.out
							.println("------------ kot splash com.zalrilin.qile.kot.a.quwan.xmt.PullService  is running  ");
					isRunning = true;
					break;
				}
			}

			System.out
					.println("------------ kot splash com.zalrilin.qile.kot.a.quwan.xmt.PullService  state is   "
							+ isRunning);
			return isRunning;
		}
		else
			return false;
	 }

	@Override
	public void shareGame(final String title,final String explain,final String description ,final String apkUrl,final String iconUrl) {
		// Does nothing when no activity has been created yet; playVideo follows the same rule.
		if(static_td != null)
		{
			static_td.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {PlatformSDK.getInstance().shareGame(title,explain,description ,apkUrl,iconUrl);}});
		}
	}

	/**
	 * Must run on the UI thread, since it adds and removes views; playVideo posts it there.
	 */
	private void play(String name) {
		Log.i("KingOfTower", "name=" + name);
		// Each call makes a new view; a previous video view is stopped and removed first.
		if (videoView != null) {
			videoView.pause();
			group.removeView(videoView);
		}
		videoView = new VideoView(this);
		videoView.setOnFinishListener(this);
		AssetFileDescriptor afd;
		try {
			// Opens the file from the app's assets; if that fails the trace is printed and the
			// view is still added, with no video set.
			afd = this.getAssets().openFd(name);
			videoView.setVideo(afd);
		} catch (IOException e) {
			e.printStackTrace();
		}
		group.addView(videoView);
		// Places this surface above the GL surface so the video is drawn over the game.
		videoView.setZOrderMediaOverlay(true);
	}
     
	@Override
	public void playVideo(final String movieName) {
		if(static_td != null)
		{
			static_td.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					static_td.play(movieName);
				}
			});
		}
	
	}
	
	/**
	 * Called by the video view when playback ends; it drops the view so the next play starts
	 * fresh.
	 */
	@Override
	public void onVideoFinish() {
		if (videoView != null) {
			group.removeView(videoView);
			videoView = null;
		}
		// The native callback is posted to the GL thread, where the game's native code runs, not
		// to the UI thread.
		static_td.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				System.out.println(" KingOfTower:onVideoFinish() ---------------");	
				JniHelper.playVideoCallback();
			}
		});
	}
	
	@Override
	public void openWebView(final String webUrl, final int x, final int y, final int width, final int height) {
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Setup runs only when a view is missing; once both exist, later calls only load
				// the new URL and the given position and size are ignored.
				if (m_webLayout == null || m_webView == null) {
					
					if (m_webLayout == null) {
						
						m_webLayout = new LinearLayout(KingOfTower.this);
						// The layout fills the whole window and is added once; removeWebView
						// leaves it in place, so a later call reuses it.
						static_td.addContentView(m_webLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
					}
					
					if (m_webView == null) {
						
						m_webView = new WebView(KingOfTower.this);
						m_webLayout.addView(m_webView);
					}
					
					// The cast holds because the web view was added to a LinearLayout; values are
					// in pixels, so x=10, y=20 places it 10 from the left and 20 from the top of
					// the layout.
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_webView.getLayoutParams(); 
					linearParams.leftMargin = x;
					linearParams.topMargin = y;
					linearParams.width = width;
					linearParams.height = height;
					m_webView.setLayoutParams(linearParams); 
					// The game shows through behind the page.
					m_webView.setBackgroundColor(Color.TRANSPARENT);
					// No cache is used, so each load fetches the page again.
					m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					m_webView.getSettings().setAppCacheEnabled(false);
					
					
					
					m_webView.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) { 
					        // Returning false keeps followed links inside this web view instead of
					        // handing them to another app.
					        return false;
						}
					});
				}
				m_webView.loadUrl(webUrl);
			}
		});
	}


	@Override
	public void removeWebView() {
		// Checked on the calling thread first; when nothing is shown, nothing is posted.
		if (m_webLayout == null || m_webView == null) {
			return;
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An earlier call posted before this one may have removed it already.
				if (m_webView == null) {
					return;
				}
				m_webLayout.removeView(m_webView);
				// Destroyed after it leaves the layout, and the field is cleared so openWebView
				// builds a new one next time.
				m_webView.destroy();
				m_webView = null;
			}
		});


	}
}
