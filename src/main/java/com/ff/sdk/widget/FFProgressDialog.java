/*
 * createDialog is the usual way to build this dialog: it applies the FFProgressDialog style and
 * the named layout and centers the window. Each call stores the new dialog in a static field.
 * setMessage and onWindowFocusChanged look up their views on that static dialog, not on this, so
 * they act on whichever dialog was created last.
 */
package com.ff.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.sdk.util.FFResourcesUtil;

/**
 * 自定义进度条
 */
public class FFProgressDialog extends Dialog {

	/**
	 * Replaced by every createDialog call. Shared by all instances.
	 */
	private static FFProgressDialog customProgressDialog = null;
	private Context context = null;

	public FFProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public FFProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public static FFProgressDialog createDialog(Context context,String layoutName) {
		customProgressDialog = new FFProgressDialog(context,FFResourcesUtil.getStyleId(context, "FFProgressDialog"));
		customProgressDialog.setContentView(FFResourcesUtil.getLayoutId(context, layoutName));
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// A dialog built only through a constructor, before any createDialog call, skips the
		// animation.
		if (customProgressDialog == null) {
			return;
		}

		ImageView imageView = (ImageView) customProgressDialog.findViewById(FFResourcesUtil.getViewID(context, "ff_loadingImageView"));
		// 通过ImageView对象拿到背景显示的AnimationDrawable
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
	}

	public FFProgressDialog setTitile(String strTitle) {
		return customProgressDialog;
	}

	/**
	 * Does nothing if the layout lacks the message view. Returns the shared dialog so calls can be
	 * chained.
	 */
	public FFProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) customProgressDialog.findViewById(FFResourcesUtil.getViewID(context, "ff_id_tv_loadingmsg"));

		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return customProgressDialog;
	}

}
