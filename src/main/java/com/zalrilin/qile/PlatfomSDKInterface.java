/*
 * Base for platform SDK adapters. Subclasses must implement SDKinit, SDKShowLogin and
 * rechargeFixedGem. Every other hook, including activity-result and lifecycle callbacks, defaults
 * to an empty body, so overriding is optional. showExitGameAlert logs and returns false unless
 * overridden.
 */
package com.zalrilin.qile;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class PlatfomSDKInterface {
	public abstract void SDKinit();

	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}
	public void SDKExit(){
		
    }

	public void shareGame(String title, String explain, String description, String apkUrl, String iconUrl){
		
	}
	public boolean showExitGameAlert(){
		Log.i("kot", " ------------------- PlatfomSDKInterface:showExitGameAlert()");
		// Returning false reports that no platform exit dialog was shown.
		return false;
	}


	public abstract void SDKShowLogin(boolean autoLogin);

	public void SDKLoginServer(int serverID){

    }


	public void SDKUpdateLevel(int level){
    	
    }
    
	public void SDKUpdateNickName(int pid, String nickName){
    	
    }
	
	public void SDKRechargeReceive(boolean result, String message){
    	
    }

    /**
     * Abstract, and its parameter order matches JniHelperInterFace.rechargeFixedGem.
     */
    public abstract void rechargeFixedGem(String storeName, String serverID, String roleName, String channel,
                                          String gemOwn, String playerVip, String armyGroupName, int pid,
                                          int level, int money, int getGem, int additionalGem);

	public void SDKonBackPressed(){

	};

	public void SDKonResume(){

	};

	public void SDKonPause(){

	};

	public void SDKonStart(){

	};

	public void SDKonStop(){

	};

	public void SDKonDestroy(){

	};

	public void SDKonWindowFocusChanged(boolean hasFocus){

	};

	/**
	 * Gets a Context separately from SDKinit, which takes no arguments.
	 */
	public void SDKSplashInit(Context context){
	}
}
