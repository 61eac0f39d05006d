/*
 * Left-edge menu panel inflated from a layout resource. Its constructor stores the root view and
 * that view's declared width and height in static fields, which FFfloatView reads to size the
 * panel window and to start the slide-in animation. Close and back both remove the panel and show
 * the floating button again. The message button swaps the panel for the email window, game center
 * opens AccountCenterActivity, and help and bbs open web addresses with a view intent from a
 * background thread. Each launch uses FLAG_ACTIVITY_NEW_TASK, so it also works when the context is
 * not an Activity.
 */
package com.ff.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ff.sdk.AccountCenterActivity;
import com.ff.sdk.platform.FFUserManager;
import com.ff.sdk.util.FFResourcesUtil;

public class FloatWindowBigView extends LinearLayout {
	//此窗口的宽和高
	public static int viewWidth;
	public static int viewHeight;
	private ImageButton close,back,massage,gamecenter,ffgamebbs,help;
	
	/**
	 * Overwritten each time a panel is constructed, so it always refers to the most recently built
	 * panel.
	 */
	public static View view;
	public FloatWindowBigView(final Context context) {
		super(context);
		LayoutInflater.from(context).inflate(FFResourcesUtil.getLayoutId(context, "ffgame_floatwindow"), this);
		view = findViewById(FFResourcesUtil.getViewID(context, "bigwindowlayout"));
		// Taken from the root's layout attributes. If the layout uses match_parent or
		// wrap_content, those negative constants pass straight into the window params.
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		close = (ImageButton)findViewById(FFResourcesUtil.getViewID(context, "ffgame_floating_ffback"));
		back = (ImageButton)findViewById(FFResourcesUtil.getViewID(context, "ffgame_floating_back"));
		massage = (ImageButton)findViewById(FFResourcesUtil.getViewID(context, "float_bigmassge"));
		gamecenter = (ImageButton)findViewById(FFResourcesUtil.getViewID(context, "float_biggamecentere"));
		ffgamebbs = (ImageButton)findViewById(FFResourcesUtil.getViewID(context, "ffgame_floating_bbs"));
		help = (ImageButton)findViewById(FFResourcesUtil.getViewID(context, "ffgame_floating_help"));
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FFfloatView.removeBigWindow(context);
				// The button was removed when the panel opened. Adding it back with the saved
				// params makes it reappear where it last snapped.
				FFfloatView.wm.addView(FFfloatView.btn_floatView, FFfloatView.params);
			}
		});

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FFfloatView.removeBigWindow(context);
				FFfloatView.wm.addView(FFfloatView.btn_floatView, FFfloatView.params);
			}
		});

		massage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The email window is added before the panel is removed, so one of the two is on
				// screen at every point.
				FFfloatView.createEmailWindow(context);
				FFfloatView.removeBigWindow(context);
			}
		});
		gamecenter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                // The flag is set before the activity is started.
                FFUserManager.setPruchaseIsHiddenInAccountCenter(true);
				Intent intent = new Intent(context, AccountCenterActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				   // Starts a view intent for the site address on a new thread, and the system
				   // chooses which app handles it.
				   new Thread(new Runnable() {
			            @Override
			            public void run() {
			    	       	Intent it = new Intent(); 
			    	        it.setData(Uri.parse("http://www.gameportal.example/")); 
			    	        it.setAction(Intent.ACTION_VIEW); 
			    	        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    	        context.startActivity(it);
			            }
				   }).start();    
			}
		});
		ffgamebbs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				   new Thread(new Runnable() {
			            @Override
			            public void run() {
			    	       	Intent it = new Intent(); 
			    	        it.setData(Uri.parse("http://www.gameportal.example/bbs/")); 
			    	        it.setAction(Intent.ACTION_VIEW); 
			    	        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    	        context.startActivity(it);
			            }
				   }).start();           
			}
		});
	}

}
