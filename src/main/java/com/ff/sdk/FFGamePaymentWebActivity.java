/*
 * Hosts a payment page in a WebView. onCreate loads the "loadUrl" extra only if it is an http or
 * https address, and a progress dialog follows the load progress. The web client watches each
 * navigation: reaching the finish address marks the payment done and runs the back handling, while
 * the return address marks it done and keeps loading. The shared isFinish flag decides whether
 * onBackPressed reports the payment result at once or asks for confirmation first. The close
 * button goes through the same onBackPressed path.
 */
package com.ff.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ff.sdk.platform.FFConfigManager;
import com.ff.sdk.platform.FFPlatform;
import com.ff.sdk.util.FFResourcesUtil;
import com.ff.sdk.util.GeneraryUsing;
import com.ff.sdk.widget.FFGameDailog;
import com.ff.sdk.widget.FFProgressDialog;

public class FFGamePaymentWebActivity extends FFBaseActivity implements
		View.OnClickListener {

	private Button closeBtn;
	private WebView mWebView;
	private FFProgressDialog progressDialog;

	/**
	 * Passed to setResult on both exit paths in onBackPressed, so the caller can tell that the
	 * payment page closed.
	 */
	public static final int RESULTCODE = 200;

	/**
	 * Becomes true once a navigation reaches the finish or return address, and stays true;
	 * onBackPressed reads it to choose between exiting directly and asking for confirmation.
	 */
	private boolean isFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(FFResourcesUtil.getLayoutId(this,
				"ff_activity_chargecenter_web"));
		closeBtn = (Button) findViewById(FFResourcesUtil.getViewID(this,
				"chargecenter_close"));
		closeBtn.setOnClickListener(this);
		mWebView = (WebView) findViewById(FFResourcesUtil.getViewID(this,
				"chargecenter_webview_web"));
		progressDialog = FFProgressDialog.createDialog(this,
				"ff_payment_progress_dialog");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在连接中,请稍后...");
		if (FFConfigManager.isDebug) {
			Log.i("belribex-sdk", "FFGamePaymentWebActivity: onCreate!");
		}
		setWebView();
		Intent intent = getIntent();
		String loadUrl_string = intent.getStringExtra("loadUrl");
		if (FFConfigManager.isDebug) {
			Log.i("belribex-sdk", "FFGamePaymentWebActivity: loadUrl_string => "
					+ loadUrl_string);
		}
		// A missing extra or a non-http scheme fails both checks, so nothing loads and the
		// progress dialog is never shown.
		if (URLUtil.isHttpUrl(loadUrl_string)
				|| URLUtil.isHttpsUrl(loadUrl_string)) {
			if (FFConfigManager.isDebug) {
				Log.i("belribex-sdk",
						"FFGamePaymentWebActivity: loadUrl(http/https) => "
								+ loadUrl_string);
			}
			progressDialog.show();
			mWebView.loadUrl(loadUrl_string);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		WebSettings settings = mWebView.getSettings();
		// With LOAD_NO_CACHE, each visit fetches the payment pages again instead of reusing cached
		// copies.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true); // 设置可以运行JS脚本
		mWebView.setWebViewClient(new WebViewClient() {
			@SuppressLint("NewApi")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				super.shouldOverrideUrlLoading(view, url);
				// The match uses startsWith, so addresses with query strings still count; debug
				// builds switch both prefixes to the test host.
				String finishUrl = "http://pay.game.example/payover";
				String returnUrl = "http://pay.game.example/payment/api/return_url";
				if (FFConfigManager.isDebug) {
					Log.i("belribex-sdk", "url => " + url);
					finishUrl = "http://test.pay.game.example/payover";
					returnUrl = "http://test.pay.game.example/payment/api/return_url";
				}
				if (url.startsWith(finishUrl)) {
					isFinish = true;
					// If the progress dialog is still up, this call only cancels it, and the exit
					// waits for a later back press.
					onBackPressed();
				} else if (url.startsWith(returnUrl)) {
					isFinish = true;
					view.loadUrl(url);
				} else {
					// Every navigation that is not an exit is loaded in this same WebView, and
					// returning true keeps it out of any external browser.
					view.loadUrl(url);
				}
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress from 0 to 99 shows the dialog and 100 cancels it; the isFinishing check
				// and the catch guard against show() failing on a window that is closing.
				if (0 <= newProgress && newProgress < 100) {
					if (!isFinishing()) {
						try {
							progressDialog.show();
						} catch (Exception e) {
						}
					}
				} else {
					progressDialog.cancel();
				}

			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				// Returning false lets the WebView log console messages in debug builds, while
				// true swallows them otherwise.
				if (FFConfigManager.isDebug) {
					return false;
				}
				return true;
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is dismissed on pause so it is not left attached while the activity is out of
		// the foreground.
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// A back press during loading only cancels the dialog, so leaving takes a second press.
		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		} else {
			// Before completion, the user must confirm before leavePlatform and the result are
			// sent. After completion, leavePlatform is followed by paymentResult with code 1 and
			// no data.
			if (isFinish == false) {
				GeneraryUsing.createFFGameDialog(this,
						"提示:请确认是否退出支付中心", false,
						new FFGameDailog.FFGameDialogListener() {

							@Override
							public void onclick() {
								FFPlatform.getInstance().getListener()
										.leavePlatform();
								setResult(RESULTCODE);
								finish();
							}
						});
			} else {
				FFPlatform.getInstance().getListener().leavePlatform();
				FFPlatform.getInstance().getListener()
						.paymentResult(1, null);
				setResult(RESULTCODE);
				finish();
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v.getId() == closeBtn.getId()) {
			onBackPressed();
		}
	}

	@Override
	public void finish() {
		// Overriding finish dismisses the dialog on every exit path, including the confirmation
		// callback.
		progressDialog.dismiss();
		super.finish();
	}

}
