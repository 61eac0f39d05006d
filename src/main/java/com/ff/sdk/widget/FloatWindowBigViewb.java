/*
 * Right-edge counterpart of FloatWindowBigView, inflated from its own layout with b-suffixed view
 * ids. It publishes the root view and that view's declared size in static fields, which
 * FFfloatView uses to build the right-anchored window params and to run the slide-in animation
 * from the right. Close and back remove this panel through removeBigWindowb and add the floating
 * button back with its saved params. The message button opens the email window, game center starts
 * AccountCenterActivity, and help and bbs start view intents from background threads, all launched
 * with FLAG_ACTIVITY_NEW_TASK.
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

public class FloatWindowBigViewb extends LinearLayout {
	//此窗口的宽和高
	public static int viewWidth;
	public static int viewHeight;
	private ImageButton closeb,backb,massageb,gamecenterb,ffgamebbsb,helpb;
	/**
	 * Replaced on every construction. FFfloatView starts the slide-in animation on it right after
	 * createBigWindowb returns.
	 */
	public static View view;
	public FloatWindowBigViewb(final Context context) {
		super(context);
		LayoutInflater.from(context).inflate(FFResourcesUtil.getLayoutId(context, "ffgame_floatwindowb"), this);
		view = findViewById(FFResourcesUtil.getViewID(context, "bigwindowlayoutb"));
		// Declared sizes from the layout XML. They become the window's width and height the first
		// time bigWindowbParams is built.
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		closeb = (ImageButton)findViewById(FFResourcesUtil.getViewID(context, "ffgame_floating_ffbackb"));
		backb = (ImageButton)findViewById(FFResourcesUtil.getViewID(context, "ffgame_floating_backb"));
		massageb = (ImageButton)findViewById(FFResourcesUtil.getViewID(context, "float_bigmassgeb"));
		gamecenterb = (ImageButton)findViewById(FFResourcesUtil.getViewID(context, "float_biggamecentereb"));
		ffgamebbsb = (ImageButton)findViewById(FFResourcesUtil.getViewID(context, "ffgame_floating_bbsb"));
		helpb = (ImageButton)findViewById(FFResourcesUtil.getViewID(context, "ffgame_floating_helpb"));
		closeb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FFfloatView.removeBigWindowb(context);
				// Restores the button, which FFfloatView removed when this panel opened.
				FFfloatView.wm.addView(FFfloatView.btn_floatView, FFfloatView.params);
			}
		});

		backb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FFfloatView.removeBigWindowb(context);
				FFfloatView.wm.addView(FFfloatView.btn_floatView, FFfloatView.params);
			}
		});

		massageb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adds the email window first and then removes this panel, so the screen is never
				// left without one of the two.
				FFfloatView.createEmailWindow(context);
				FFfloatView.removeBigWindowb(context);
			}
		});
		gamecenterb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                // The flag is set before the activity is started.
                FFUserManager.setPruchaseIsHiddenInAccountCenter(true);
				Intent intent = new Intent(context, AccountCenterActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		helpb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				   // Builds the view intent on a separate thread and starts it with NEW_TASK,
				   // because the context may not be an Activity.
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
		ffgamebbsb.setOnClickListener(new OnClickListener() {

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
