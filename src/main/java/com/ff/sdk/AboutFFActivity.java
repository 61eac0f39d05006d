/*
 * Shows the about page in a WebView, reusing the agreement layout with only its subtitle changed,
 * plus a back button that closes the screen. The page loads only when a network is available;
 * otherwise a toast is shown and the view stays empty. A WebChromeClient drives the progress
 * dialog inherited from FFBaseActivity. It shows the dialog while loading and hides it through the
 * base handler at 100 percent.
 */
package com.ff.sdk;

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
 * 关于FF
 */
public class AboutFFActivity extends FFBaseActivity implements View.OnClickListener {
	private Button backBtn;
	private WebView mWebView;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(FFResourcesUtil.getLayoutId(this, "ff_activity_agreement"));

		backBtn = (Button) findViewById(FFResourcesUtil.getViewID(this,
				"agreement_back"));
		backBtn.setOnClickListener(this);
		title = (TextView)findViewById(FFResourcesUtil.getViewID(this, "agreement_subtitle"));
		title.setText(FFResourcesUtil.getStringId(this, "ff_about"));

		mWebView = (WebView) findViewById(FFResourcesUtil.getViewID(this,
				"agreement_webview"));
		if (GeneraryUsing.isNetworkAvailable(AboutFFActivity.this)) {
			mWebView.loadUrl(FFGameApi.AboutUrl);
		} else {
			GeneraryUsing.showToast(AboutFFActivity.this, "当前网络不可用,请检查网络设置");
		}

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				// Any progress below 100 counts as loading. The null and isShowing check keeps an
				// already visible dialog from being shown again on each progress step.
				if (newProgress >= 0 && newProgress < 100) {
					if(null==dialog||!dialog.isShowing()){
						showDialog("正在加载");
					}
				} else {
					// Hiding goes through the base handler's HIDDENDIALOG message rather than a
					// direct call.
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
