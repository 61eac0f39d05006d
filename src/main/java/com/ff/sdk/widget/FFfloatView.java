/*
 * Shows a draggable floating button over other apps through the WindowManager, and swaps it for a
 * left- or right-anchored menu panel when it is tapped. creatFloatView must run first, because it
 * stores the context, the WindowManager and the button's layout params in static fields that the
 * other methods and the panel classes read. Dragging moves the button and keeps the panels' y in
 * step with it. On release the button snaps to the nearer screen edge, and a release that leaves
 * it where it started counts as a tap. The button is removed when a panel opens, and the panel and
 * email-window close handlers add it back.
 */
package com.ff.sdk.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;

import com.ff.sdk.util.FFResourcesUtil;

public class FFfloatView {
	public static WindowManager wm;
	public static  float xx,yy,ffxx;
	/**
	 * bidy holds the button's y from the last touch and becomes the starting y of a panel when
	 * that panel's params are first built.
	 */
	public static int bidy,bidx;
	public static WindowManager.LayoutParams params;
	public static ImageButton  btn_floatView=null;
	public static  FloatWindowBigView bigWindow=null;
	public static  FloatWindowBigViewb bigWindowb=null;
	public static  FloatWindowEmailView emailWindow = null;
	/**
	 * Built once and then reused, so each later opening of a panel keeps the y that dragging wrote
	 * into these params.
	 */
	private static WindowManager.LayoutParams bigWindowParams,bigWindowbParams ;

	private static WindowManager.LayoutParams emailWindowParams;
	private static Context mContext;
	private static Animation animation,animation1;
	/**
	 * Builds the button and its window params, attaches the drag-and-tap handler, and adds the
	 * button to the screen at the left edge, halfway down.
	 */
	public static void creatFloatView(final Context context) {
		mContext = context;
		btn_floatView = new ImageButton(context);
		btn_floatView.setBackgroundResource(FFResourcesUtil.getDrawableId(context,"belribex_logo0"));
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		params = new WindowManager.LayoutParams();
		params.x = 0;
		params.y = wm.getDefaultDisplay().getHeight()/2;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		// TYPE_PHONE draws above other apps' windows, which needs the draw-over-other-apps
		// permission.
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		// Touches outside the button pass through to the windows beneath, and the button never
		// takes key focus, so the app underneath keeps keyboard input.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	
		
		btn_floatView.setOnTouchListener(new View.OnTouchListener() {
			// These hold the raw pointer position and the window position at ACTION_DOWN, so each
			// move is applied relative to where the drag started and does not accumulate error.
			int lastX, lastY;
			int paramX, paramY;
		
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					paramX = params.x;
					paramY = params.y;
					bidy=params.y;
					// Keeps an already built left panel aligned with the button before any
					// movement happens.
					if(bigWindowParams!=null)
					bigWindowParams.y=paramY;

					break;
				case MotionEvent.ACTION_MOVE:
					// Raw coordinates are relative to the screen, so they are not affected by the
					// window moving under the finger. Example: down at raw (100, 500) with params
					// (0, 960), then a move to (130, 480) gives dx 30 and dy -20, and params
					// become (30, 940).
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;
					params.x = paramX + dx;
					params.y = paramY + dy;
					yy=paramY + dy;
					bidy=paramY + dy;
					if(bigWindowParams!=null){
						bigWindowParams.y=paramY + dy;

					}
					if(bigWindowbParams!=null){
						bigWindowbParams.y=paramY + dy;

					}
					// 更新浮动窗口位置参数
					wm.updateViewLayout(btn_floatView, params); // 刷新显示
					break;
				case MotionEvent.ACTION_UP:
					// 手指抬起高度宽度还原
					params.width = WindowManager.LayoutParams.WRAP_CONTENT;
					params.height = WindowManager.LayoutParams.WRAP_CONTENT;
					// Snaps to the nearer edge. On a 1080-pixel-wide screen, x 600 becomes 1080
					// and x 300 becomes 0.
					if(params.x >= wm.getDefaultDisplay().getWidth() /2){
						params.x = wm.getDefaultDisplay().getWidth();
					}else{
						params.x = 0;
					}
					wm.updateViewLayout(btn_floatView, params); // 刷新显示
					
					// Comparing the position after the snap with the position at down detects a
					// tap. A button at x 0 that was not moved snaps back to 0 with the same y and
					// matches. A drag that ends at the same y on the same edge also matches.
					if(params.x == paramX && params.y == paramY){
						if(bigWindow == null){
							// The panel slides in over 300 ms from 350 px off its own edge: -350
							// for the left panel and +350 for the right one.
							animation = new TranslateAnimation(-350, 0, 0, 0);				
							animation.setDuration(300);
							animation1 = new TranslateAnimation(350, 0, 0, 0);				
							animation1.setDuration(300);
							if(params.x < wm.getDefaultDisplay().getWidth() /2){
								System.out.println("lift");
								createBigWindow(mContext);
								// FloatWindowBigView.view is assigned by the panel's constructor,
								// so the animation can only start after createBigWindow has run.
								FloatWindowBigView.view.startAnimation(animation);
							}else if(params.x >=wm.getDefaultDisplay().getWidth() /2){
								System.out.println("right");
								createBigWindowb(mContext);
								FloatWindowBigViewb.view.startAnimation(animation1);
							}
							wm.removeView(btn_floatView);
						}
						else{
							removeBigWindow(mContext);
							removeBigWindowb(mContext);
						}
					}
					break;
				}
				return true;
			}
		});

		wm.addView(btn_floatView, params); // 添加浮动窗口
	}
	
    /**
     * Builds the left panel and, on the first call only, its params. The panel's constructor must
     * run before the params are built, because it sets viewWidth and viewHeight.
     */
    public static  void createBigWindow(Context context) {
        if (bigWindow == null) {
        	bigWindow = new FloatWindowBigView(context);
             if (bigWindowParams == null) {
            	 bigWindowParams = new WindowManager.LayoutParams();
            	 bigWindowParams.x = 0;
            	 bigWindowParams.y = bidy;
            	 bigWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            	 bigWindowParams.format = PixelFormat.RGBA_8888;
            	 bigWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
            	 bigWindowParams.width = FloatWindowBigView.viewWidth;
            	 bigWindowParams.height = FloatWindowBigView.viewHeight;
            	 bigWindowParams.flags =  WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|
         				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

             }
         
        }
        // Adds the panel window with bigWindowParams, whose y comes from bidy or from the latest
        // drag.
        wm.addView(bigWindow, bigWindowParams);
    }
 
    /**
     * Does nothing when no left panel exists. Clearing the reference lets the next tap build a
     * fresh panel.
     */
    public static  void removeBigWindow(Context context) {
        if (bigWindow != null) {
            wm.removeView(bigWindow);
            bigWindow = null;
        }
    }
    
    
    /**
     * Mirrors createBigWindow for the right-edge panel.
     */
    public static  void createBigWindowb(Context context) {
        if (bigWindowb == null) {
        	bigWindowb = new FloatWindowBigViewb(context);
             if (bigWindowbParams == null) {
            	 bigWindowbParams = new WindowManager.LayoutParams();
            	 bigWindowbParams.x = 0;
            	 bigWindowbParams.y = bidy;
            	 bigWindowbParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            	 bigWindowbParams.format = PixelFormat.RGBA_8888;
            	 // With RIGHT gravity, x is measured from the right edge, so x 0 pins the panel to
            	 // that edge.
            	 bigWindowbParams.gravity =Gravity.RIGHT | Gravity.TOP;
            	 bigWindowbParams.width = FloatWindowBigViewb.viewWidth;
            	 bigWindowbParams.height = FloatWindowBigViewb.viewHeight;
            	 bigWindowbParams.flags =  WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|
         				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

             }
         
        }
        wm.addView(bigWindowb, bigWindowbParams);
    }

    public static  void removeBigWindowb(Context context) {
        if (bigWindowb != null) {
            wm.removeView(bigWindowb);
            bigWindowb = null;
        }
    }

    /**
     * Builds a centred email window. No flags are set, so unlike the button and the panels this
     * window can take key focus, which keyboard input needs.
     */
    public static void createEmailWindow(Context context) {
		if (emailWindow == null) {
			emailWindow = new FloatWindowEmailView(context);
			if (emailWindowParams == null) {
				emailWindowParams = new WindowManager.LayoutParams();
				emailWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				emailWindowParams.format = PixelFormat.RGBA_8888;
				emailWindowParams.gravity = Gravity.CENTER;
				emailWindowParams.width = FloatWindowEmailView.viewWidthe;
				emailWindowParams.height = FloatWindowEmailView.viewHeighte;
			}
		}
		wm.addView(emailWindow, emailWindowParams);
	}

	/**
	 * Does nothing when no email window exists. Otherwise it removes the window and clears the
	 * reference so the next call builds a new one.
	 */
	public static void removeEmailWindow(Context context) {
		if (emailWindow != null) {
			wm.removeView(emailWindow);
			emailWindow = null;
		}
	}
}
