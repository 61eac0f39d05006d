/*
 * Shows the password recovery page at FFGameApi.FindPwdURL in a WebView when the network is
 * available, and shows a toast otherwise. The chrome client shows the inherited loading dialog
 * while progress is below 100. When loading completes, it posts HIDDENDIALOG to the inherited
 * handler to close the dialog. The back button simply finishes the screen.
 */
package com.ff.sdk;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.ff.sdk.services.FFGameApi;
import com.ff.sdk.util.FFResourcesUtil;
import com.ff.sdk.util.GeneraryUsing;

public class FindPwdActivity extends FFBaseActivity implements
		View.OnClickListener {
	private Button backBtn;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutID = FFResourcesUtil.getLayoutId(this, "ff_activity_findpwd");
		setContentView(layoutID);
		backBtn = (Button) findViewById(FFResourcesUtil.getViewID(this,
				"findpwd_back")); // 找回密码页面返回按钮
		backBtn.setOnClickListener(this);
		mWebView = (WebView) findViewById(FFResourcesUtil.getViewID(this,
				"agreement_webview"));

		// When offline, nothing is loaded and only the toast appears, so the WebView stays empty
		// and the back button is the only way out.
		if (GeneraryUsing.isNetworkAvailable(this)) {
			mWebView.loadUrl(FFGameApi.FindPwdURL);
		} else {
			GeneraryUsing.showToast(this,
					"当前网络不可用,请检查网络设置");
		}
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true); // 设置可以运行JS脚本
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (0 <= newProgress && newProgress < 100) {
					// Progress fires many times during a load, and this check shows the dialog
					// only when none exists yet or it is hidden.
					if (dialog == null || !dialog.isShowing()) {
						showDialog("正在加载");
					}
				} else {
					// 加载完成,通知关闭加载框
					Message msg = new Message();
					// At 100 the dialog is closed by a message through the handler rather than a
					// direct call, leaving the hiding to the handler's HIDDENDIALOG case.
					msg.what = HIDDENDIALOG;
					handler.sendMessage(msg);
				}

			};
		});
	}

	@Override
	public void onClick(View v) {
		if (backBtn.getId() == v.getId()) {
			finish();
		}
	}
}
