/*
 * Shows the customer care page in a WebView, reusing the agreement layout with its own subtitle
 * and a back button that closes the screen. The page loads only when a network is available;
 * otherwise a toast is shown. JavaScript is enabled for this WebView. Load progress drives the
 * inherited progress dialog, which is shown while progress is under 100 percent and hidden through
 * the base handler's HIDDENDIALOG message.
 */
package com.ff.sdk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ff.sdk.services.FFGameApi;
import com.ff.sdk.util.FFResourcesUtil;
import com.ff.sdk.util.GeneraryUsing;

/**
 * 客服中心
 * 
 */
public class CustomerCareActivity extends FFBaseActivity implements View.OnClickListener {
	private Button backBtn;
	private WebView mWebView;
	private TextView title;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(FFResourcesUtil.getLayoutId(this, "ff_activity_agreement"));

		backBtn = (Button) findViewById(FFResourcesUtil.getViewID(this,"agreement_back"));
		backBtn.setOnClickListener(this);
		title = (TextView)findViewById(FFResourcesUtil.getViewID(this, "agreement_subtitle"));
		title.setText(FFResourcesUtil.getStringId(this, "ff_customercare"));

		mWebView = (WebView) findViewById(FFResourcesUtil.getViewID(this,"agreement_webview"));
		if (GeneraryUsing.isNetworkAvailable(CustomerCareActivity.this)) {
			mWebView.loadUrl(FFGameApi.kServiceURL);
		} else {
			GeneraryUsing.showToast(CustomerCareActivity.this, "当前网络不可用,请检查网络设置");
		}

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				// The dialog is shown again only when it is absent or hidden, so repeated progress
				// updates do not stack show calls.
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
