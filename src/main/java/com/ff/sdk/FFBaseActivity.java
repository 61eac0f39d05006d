/*
 * Base activity for the SDK screens, holding one lazily created progress dialog and a handler that
 * subclasses use to hide it. Callbacks such as WebView progress post a HIDDENDIALOG message
 * instead of dismissing the dialog directly.
 */
package com.ff.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.ff.sdk.services.LoginService;
import com.ff.sdk.services.RegisterService;
import com.ff.sdk.widget.FFProgressDialog;

public class FFBaseActivity extends Activity {
	public static final int HIDDENDIALOG = 787;
	protected FFProgressDialog dialog;
	protected LoginService loginService;
	protected RegisterService registerService;
	
	/**
	 * The dialog is created once on first use and reused afterwards; later calls change its message
	 * and show it again.
	 */
	protected void showDialog(String message) {
		if(null==dialog){
			dialog = FFProgressDialog.createDialog(this,"ff_payment_progress_dialog");
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.setMessage(message);
		try{
			// The show call is wrapped so that a failure, such as showing after the window is
			// gone, only prints a stack trace.
			dialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void hiddenDialog() {
		// Does nothing when the dialog was never created or is already hidden.
		if (null!=dialog&&dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * 创建Handler对象
	 */
	public Handler handler = new Handler(){
		// The handler is built without a Looper, so messages run on the thread that created the
		// activity, normally the main thread where the dialog may be dismissed. Only HIDDENDIALOG
		// is acted on.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HIDDENDIALOG) {
				hiddenDialog();
			}
		}
	 };
}
