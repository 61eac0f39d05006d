/*
 * Message window shown in the screen centre. Its constructor records the root view's declared size
 * in static fields, which FFfloatView.createEmailWindow uses for the window params. Close removes
 * the window and brings the floating button back. OK requires non-empty text: it then calls
 * LoginService.getUser on a background thread, closes the window and restores the button. Empty
 * text only shows a toast and keeps the window open.
 */
package com.ff.sdk.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ff.sdk.services.LoginService;
import com.ff.sdk.util.FFResourcesUtil;

public class FloatWindowEmailView extends LinearLayout {
	//此窗口的宽和高
	public static int viewWidthe;
	public static int viewHeighte;
	private TextView msg;
	private String msgtxt;
	private Handler handler = new Handler();

	public static View view;
	public FloatWindowEmailView(final Context context) {
		super(context);
		LayoutInflater.from(context).inflate(FFResourcesUtil.getLayoutId(context, "ffgame_activity_emil"), this);
		view = findViewById(FFResourcesUtil.getViewID(context, "ffgame_email"));
		// Read from the layout's declared size before createEmailWindow builds emailWindowParams,
		// so the constructor has to run first.
		viewWidthe = view.getLayoutParams().width;
		viewHeighte = view.getLayoutParams().height;
		Button close = (Button)findViewById(FFResourcesUtil.getViewID(context, "email_close"));
		Button ok = (Button)findViewById(FFResourcesUtil.getViewID(context, "email_ok"));
        msg = (TextView) findViewById(FFResourcesUtil.getViewID(context, "email_text"));
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FFfloatView.removeEmailWindow(context);
				// The floating button was removed while a panel was open, so closing this window
				// is what brings it back.
				FFfloatView.wm.addView(FFfloatView.btn_floatView, FFfloatView.params);
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // Emptiness of the text decides the branch, and an empty message leaves the window
                // in place.
                if(msg.getText().toString()!=null&&!"".equals(msg.getText().toString())) {
                   new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // getUser runs off the UI thread, and its result is not used here.
                            LoginService.getUser();
                        }
                    }).start();
                    // The window closes right after the thread starts, without waiting for getUser
                    // to finish.
                    FFfloatView.removeEmailWindow(context);
                    FFfloatView.wm.addView(FFfloatView.btn_floatView, FFfloatView.params);
                }else{
                       Toast.makeText(context, "信息不能为空！", 2000).show();
                }
			}
		});
	}


}
