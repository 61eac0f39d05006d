/*
 * Shows a centered prompt dialog with a title, a message, a confirm button and an optional cancel
 * button. Confirm dismisses the dialog and then calls the registered FFGameDialogListener, if
 * there is one.
 */
package com.ff.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ff.sdk.util.FFResourcesUtil;

/**
 * 通用提示对话框
 * 
 */
public class FFGameDailog extends Dialog implements View.OnClickListener {

	/**
	 * Callback run after the confirm button closes the dialog.
	 */
	public interface FFGameDialogListener {
		public void onclick();
	}

	private TextView titleTextView;
	private TextView messageTextView;
	private Button commintBtn;
	private Button cancelBtn;

	private FFGameDialogListener listener;

	public FFGameDailog(Context context) {
		super(context,
				FFResourcesUtil.getStyleId(context, "FFProgressDialog"));
		setContentView(FFResourcesUtil.getLayoutId(context, "ffgame_dialog"));
		getWindow().getAttributes().gravity = Gravity.CENTER;
		titleTextView = (TextView) findViewById(FFResourcesUtil.getViewID(
				context, "ffgame_dialog_title"));
		messageTextView = (TextView) findViewById(FFResourcesUtil.getViewID(
				context, "ffgame_dialog_message"));
		commintBtn = (Button) findViewById(FFResourcesUtil.getViewID(context,
				"ffgame_dialog_commint"));
		commintBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(FFResourcesUtil.getViewID(context,
				"ffgame_dialog_cancel"));
		cancelBtn.setOnClickListener(this);

	}

	public void setTitle(String title) {
		titleTextView.setText(title);
	}

	public void setMessage(String mssage) {
		messageTextView.setText(mssage);
	}

	/**
	 * Hiding cancel gives a confirm-only prompt; GONE also frees the button's space.
	 */
	public void setCancelButtonShow(boolean isShow) {
		if (isShow) {
			cancelBtn.setVisibility(View.VISIBLE);
		} else {
			cancelBtn.setVisibility(View.GONE);
		}
	}

	public void setDialogListener(FFGameDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == commintBtn.getId()) {
			// Dismissal comes first, so the listener runs with the dialog already closed; cancel
			// never calls the listener.
			dismiss();
			if (listener != null)
				listener.onclick();
		}
		if (v.getId() == cancelBtn.getId()) {
			dismiss();
		}
	}
}
