/*
 * A dialog-styled screen offering three choices: bind an account, dismiss, or switch user. Binding
 * opens BindAccountActivity with a "callback" flag, and switching opens LoginActivity. Dismissing
 * or pressing back reports the user cached by LoginService to the platform listener as a login
 * result, or calls leavePlatform when there is no user. Every choice finishes the activity, and
 * taps outside the window are consumed.
 */
package com.ff.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;

import com.ff.sdk.platform.FFPlatform;
import com.ff.sdk.services.FFUser;
import com.ff.sdk.services.LoginService;
import com.ff.sdk.util.FFResourcesUtil;

/**
 * 已绑定页面
 */
public class FFBindDialog extends FFBaseActivity implements
		View.OnClickListener {

	private Button bindBtn;
	private Button unBindBtn;
	private Button changeUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(FFResourcesUtil.getLayoutId(this, "ff_bind_dialog"));
		bindBtn = (Button) findViewById(FFResourcesUtil.getViewID(this,
				"ffgame_bind_account")); // 确定按钮
		bindBtn.setOnClickListener(this);
		unBindBtn = (Button) findViewById(FFResourcesUtil.getViewID(this,
				"ffgame_unbind_account")); // 取消按钮
		unBindBtn.setOnClickListener(this);
		changeUser = (Button) findViewById(FFResourcesUtil.getViewID(this,
				"ffgame_change_user")); // 切换用户按钮
		changeUser.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The three checks are separate ifs that compare view IDs, so only the tapped button's
		// branch runs as long as the three resource IDs differ.
		if (bindBtn.getId() == v.getId()) {
			Intent intent = new Intent(this, BindAccountActivity.class);
			intent.putExtra("callback", true);
			startActivity(intent);
			finish();
		}
		if (unBindBtn.getId() == v.getId()) {
			// Dismissing counts as a completed login: with a cached user the listener gets
			// loginResult with code 1 and that user, otherwise leavePlatform is called.
			FFUser user = LoginService.getUser();
			if (user != null) {
				FFPlatform.getInstance().getListener().loginResult(1, user);
			} else {
				FFPlatform.getInstance().getListener().leavePlatform();
			}
			finish();
		}
		if (changeUser.getId() == v.getId()) {
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 退出
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back reports the same way as the dismiss button, and the key event is still passed
			// on to super.onKeyDown afterwards.
			FFUser user = LoginService.getUser();
			if (user != null) {
				FFPlatform.getInstance().getListener().loginResult(1, user);
			} else {
				FFPlatform.getInstance().getListener().leavePlatform();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is checked; returning true for outside taps stops the base Activity
		// handling, which can finish a floating window on an outside touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isOutOfBounds(this, event))
				return true;
		}
		return super.onTouchEvent(event);
	}

	/* 判断是否超出用户操作区域限制 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		// Coordinates are relative to the window, and slop widens the bounds: with slop 16 and
		// width 600, an x of -10 or 610 is inside, while -20 or 620 is outside.
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

}
