/*
 * Shows the user registration agreement in a WebView with a back button that closes the screen.
 * The page loads only when a network is available; otherwise a toast is shown. Load progress
 * drives the progress dialog inherited from FFBaseActivity. The dialog is shown while progress is
 * under 100 percent, then hidden by posting HIDDENDIALOG to the base handler.
 */
package com.ff.sdk;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;

import com.ff.sdk.services.FFGameApi;
import com.ff.sdk.util.FFResourcesUtil;
import com.ff.sdk.util.GeneraryUsing;

/**
 * 用户注册协议
 * 
 */
public class AgreementActivity extends FFBaseActivity implements View.OnClickListener {
	private Button backBtn;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(FFResourcesUtil.getLayoutId(this, "ff_activity_agreement"));

		backBtn = (Button) findViewById(FFResourcesUtil.getViewID(this,
				"agreement_back"));
		backBtn.setOnClickListener(this);

		mWebView = (WebView) findViewById(FFResourcesUtil.getViewID(this,
				"agreement_webview"));
		if (GeneraryUsing.isNetworkAvailable(AgreementActivity.this)) {
			mWebView.loadUrl(FFGameApi.kIPhoneAgreementURL);
		} else {
			GeneraryUsing.showToast(AgreementActivity.this, "当前网络不可用,请检查网络设置");
		}

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				// A dialog that is already visible is not shown again on each progress update.
				if (newProgress >= 0 && newProgress < 100) {
					if(null==dialog||!dialog.isShowing()){
						showDialog("正在加载");
					}
					
				} else {
					Message msg = new Message();
					msg.what = HIDDENDIALOG;
					handler.sendMessage(msg);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (backBtn.getId() == v.getId()) {
			this.finish();
		}

	}

}
