/*
 * Runs a Google Play in-app purchase for one product and has a payment server verify it before the
 * purchase is consumed. When the activity is created, it sets up the billing helper. If setup
 * succeeds, it sets iap_is_ok and checks the inventory for an owned GOOGLE_SKU purchase that can
 * be recovered. The confirm button sends message 1 to iapHandler, which starts the purchase flow.
 * Its result arrives through onActivityResult and the purchase listener, which posts the receipt
 * with an MD5 hash. If the server accepts it, the purchase is consumed, the game listener is told,
 * and the activity finishes. onDestroy disposes the helper and sets mHelper to null, and the
 * callbacks check for that null.
 */
package com.ff.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ff.sdk.google.IabHelper;
import com.ff.sdk.google.IabResult;
import com.ff.sdk.google.Inventory;
import com.ff.sdk.google.Purchase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ff.sdk.platform.FFPlatform;
import com.ff.sdk.platform.FFUserManager;
import com.ff.sdk.services.FFGameApi;
import com.ff.sdk.services.FFMobileStatus;
import com.ff.sdk.services.FFUser;
import com.ff.sdk.services.LoginService;
import com.ff.sdk.util.FFResourcesUtil;
import com.ff.sdk.util.GeneraryUsing;
import com.ff.sdk.util.SimpleCrypto;
import com.ff.sdk.widget.FFGameDailog;
import com.ff.sdk.widget.FFGamePaymentView;
import com.ff.sdk.widget.FFProgressDialog;

import org.json.JSONObject;

public class GooglepaymentActivity extends FFBaseActivity {
	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;
	// Debug tag, for logging
	static final String TAG = "TrivialDrive";
	// The helper object
	IabHelper mHelper;
	int mTank;
	private Button expatiation;
	private Button but_ok;
	private Button but_error;
	private Button but_close;
	private TextView txt_money;
	/**
	 * Passed as the result code to setResult when consumption succeeds, so the caller sees 300.
	 */
	private int total = 300;
	private EditText txt_expatiation;
	/**
	 * Holds the "money" extra from the launching intent. It is shown in the label, sent as the
	 * amount, and forms the first part of the hash.
	 */
	private String data = "";
	private String originalJson = "";
	private String signature = "";
	/**
	 * Starts as FFGameApi.ORDERID and is replaced with a fresh order id each time a purchase flow
	 * is launched.
	 */
	private String payload = FFGameApi.ORDERID;
	private FFProgressDialog dialog = null;
	private FFProgressDialog dialog1 = null;
	private FFProgressDialog dialog2 = null;
	/**
	 * Static, and set only when a purchase finishes successfully. It is the purchase handed to the
	 * platform listener after consumption.
	 */
	private static Purchase PAY_RESU = null;
	/**
	 * Public and static, so its value comes from outside this class. It names the product that is
	 * bought, looked up in the inventory, and matched when consumption finishes.
	 */
	public static String GOOGLE_SKU = "";
	
	/**
	 * Becomes true only inside the setup callback after a successful result with a live helper.
	 * Until then, both the button and the handler show the failure dialog instead of buying.
	 */
	private boolean iap_is_ok= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(FFResourcesUtil.getLayoutId(this, "ffgame_payment_google"));
		init();
		listener();
		but_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(iap_is_ok){
					// The purchase is started by posting message 1, so the flow is launched from
					// iapHandler rather than directly from the click.
					iapHandler.sendEmptyMessage(1);
				}else{
					GeneraryUsing.createFFGameDialog(GooglepaymentActivity.this,
							"Google Play初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付或重启游戏再试！", false, null);
				}
			}
		});
	}

	private void init() {
		expatiation = (Button) findViewById(FFResourcesUtil.getViewID(this, "text_expatiation"));
		txt_money = (TextView) findViewById(FFResourcesUtil.getViewID(this, "txt_money"));
		txt_expatiation = (EditText) findViewById(FFResourcesUtil.getViewID(this, "txt_expatiation"));
		txt_expatiation.setText("商品详情以官方为准...");
		but_ok = (Button) findViewById(FFResourcesUtil.getViewID(this, "but_ok"));
		but_error = (Button) findViewById(FFResourcesUtil.getViewID(this, "but_error"));
		but_close = (Button) findViewById(FFResourcesUtil.getViewID(this, "but_close"));
		// If the extra is missing, data is null and string concatenation puts the text "null" into
		// the label.
		data = getIntent().getStringExtra("money");

		txt_money.setText("将要储值" + data + "美金");

		String base64EncodedPublicKey = FFGamePaymentView.GOOGLE_KEY;

		mHelper = new IabHelper(this, base64EncodedPublicKey);
		mHelper.enableDebugLogging(false);

		Log.d(TAG, "Starting setup.");
		// Setup is asynchronous, and the activity may be destroyed before it finishes. That is why
		// mHelper is checked for null after the result.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.d("Problem setting up in-app billing: ", "" + result);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;
				//支持支付
				iap_is_ok = true;
				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				Log.d(TAG, "Setup successful. Querying inventory.");
				if(iap_is_ok){
					// This dialog is not cancelable, so it stays until mGotInventoryListener
					// dismisses it.
					dialog2 = FFProgressDialog.createDialog(GooglepaymentActivity.this,
							"ff_payment_progress_dialog");
					dialog2.setCanceledOnTouchOutside(false);
					dialog2.setCancelable(false);
					dialog2.setMessage("正在查询商品,请稍后...");
					dialog2.show();
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}else{
					GeneraryUsing.createFFGameDialog(GooglepaymentActivity.this,
							"Google Play初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付或重启游戏再试！", false, null);
				}
			}
		});
	}

	Handler iapHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (iap_is_ok) {
					// A new order id is sent as the developer payload of each launch.
					payload = FFGameApi.newOrderId();
					// The literal 10001 equals RC_REQUEST. The result comes back through
					// onActivityResult, which hands it to mHelper, which then calls
					// mPurchaseFinishedListener.
					mHelper.launchPurchaseFlow(GooglepaymentActivity.this, GOOGLE_SKU, 10001,
							mPurchaseFinishedListener, payload);
				} else {
					GeneraryUsing.createFFGameDialog(GooglepaymentActivity.this,
							"Google Play初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付或重启游戏再试！", false, null);
				}
				break;
			default:
				break;
			}
		};
	};

	// 购买回调
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
			// The verification dialog is shown before the result is checked, so each branch below
			// has to dismiss it.
			dialog = FFProgressDialog.createDialog(GooglepaymentActivity.this, "ff_payment_progress_dialog");
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.setMessage("正在验证中,请稍后...");
			dialog.show();

			if (result.isFailure()) {
				Log.d("Error purchasing: ", "" + result);
				dialog.dismiss();				
				return;
			} else if (mHelper != null) {
				Log.d(TAG, "Purchase successful.");
				// Google's raw purchase JSON and its signature are forwarded to the server so it
				// can verify the purchase.
				originalJson = purchase.getOriginalJson();
				signature = purchase.getSignature();
				PAY_RESU = purchase;
				
				
				AsyncHttpClient client = new AsyncHttpClient();
				String url = "https://www.paygate.example/onlinepay/payment/pay/";
				FFUser user = LoginService.getUser();
				
				RequestParams params = new RequestParams();
				params.put("amount", data); 
				params.put("email", user.uid);
				params.put("payment_method", "googleplay");
				params.put("outer_order_id", FFGameApi.ORDERID);
				params.put("platform_type", "mobile");
				params.put("notify_url", "");
				params.put("return_url",FFGameApi.RETURN_URL);
				params.put("allow_new_account", "0");
				params.put("gameid", FFUserManager.GAME_ID);
				params.put("sessionId", FFPlatform.ff_sessionid);
				
				// MD5 of the values in this order: amount, uid, "googleplay", order id, "mobile",
				// return URL, "0", game id, then FFMobileStatus.soapUser. For example, with data
				// "5" and uid "a", the input begins "5agooglepaymobile…". notify_url, sessionId
				// and version are not part of the hash.
				String hash = SimpleCrypto.toMd5(data+user.uid+"googleplay"+
						FFGameApi.ORDERID+"mobile"+FFGameApi.RETURN_URL+
						"0"+
						FFUserManager.GAME_ID+FFMobileStatus.soapUser);
				
				params.put("hash", hash);
				params.put("version", "sdk_v1.0");
				
				params.put("originalJson", originalJson);
				params.put("signature", signature);
				
				// The purchase is consumed only if the server replies with state "1". Any other
				// state, a JSON error or a network failure leaves it owned, so a later inventory
				// query finds it again.
				client.post(null, url, params, new AsyncHttpResponseHandler() {

					public void onSuccess(String s) {
						super.onSuccess(s);
						Log.i("pay-sdk", "login => " + s);
						try {
							JSONObject jsonObject = new JSONObject(s);
							String state = jsonObject.getString("state");
							// The state is compared as a string, so a reply holding the numeric 1
							// would fail here. getString would still convert it, though, so that
							// case passes too.
							if ("1".equals(state)) {
								String response = jsonObject.getString("response");
								Log.i("pay-sdk", "google play => " + response);
								if (purchase.getSku() != null) {
									dialog.dismiss();
									dialog1 = FFProgressDialog.createDialog(GooglepaymentActivity.this, "ff_payment_progress_dialog");
									dialog1.setCanceledOnTouchOutside(false);
									dialog1.setCancelable(false);
									dialog1.setMessage("正在处理,请稍后...");
									dialog1.show();
									// Consuming makes the product purchasable again. The result
									// goes to mConsumeFinishedListener, which dismisses dialog1.
									mHelper.consumeAsync(purchase, mConsumeFinishedListener);
								}
								
							} else {
								dialog.dismiss();
								GeneraryUsing.createFFGameDialog(GooglepaymentActivity.this, "提示:Google Play 验证失败", false,
										null);
							}
						} catch (Exception e) {
							e.printStackTrace();
							dialog.dismiss();
							GeneraryUsing
									.createFFGameDialog(GooglepaymentActivity.this, "提示:Google Play 验证失败", false, null);						
						}						
					}
					
					@Override
					public void onFailure(Throwable t) {						
						// A network or HTTP failure is handled the same way as a rejected
						// verification.
						dialog.dismiss();
						GeneraryUsing.createFFGameDialog(GooglepaymentActivity.this, "提示:Google Play 验证失败", false,
								null);
					}
				});
				
			}
		}
	};

	// 消耗回调
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
			Log.d(TAG, "购买. Purchase: >>>" + purchase + ", result: " + result);
			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;
			if (result.isSuccess()) {
				// The flow completes only when the consumed purchase's SKU equals GOOGLE_SKU.
				if (purchase.getSku().equals(GOOGLE_SKU)) {
					dialog1.dismiss();
					Log.d("支付成功", "成功购买");
					GeneraryUsing.showToast(GooglepaymentActivity.this, "处理完成");
					Intent intent = new Intent(GooglepaymentActivity.this, ChargeCenterActivity.class);					
					GooglepaymentActivity.this.setResult(total, intent);
					// Reports status 1 with PAY_RESU. When consumption started from the inventory
					// recovery path, PAY_RESU still holds whatever purchase was set earlier in
					// this process, or null.
					FFPlatform.getInstance().getListener().googlepaymentResult(1,"支付成功",PAY_RESU);
					GooglepaymentActivity.this.finish();
				}
			} else {
				dialog1.dismiss();
				GeneraryUsing.showToast(GooglepaymentActivity.this, "处理异常");
				Log.d("Error while consuming: ", "" + result);
			}
		}
	};

	// 查询回调
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Runs once, after setup succeeds, to look for a GOOGLE_SKU purchase that is still owned.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				Log.d("Failed to query inventory: ", "" + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			/*
			 * Check for items we own. Notice that for each purchase, we check
			 * the developer payload to see if it's correct! See
			 * verifyDeveloperPayload().
			 */

			final Purchase mPurchase = inventory.getPurchase(GOOGLE_SKU);
			// verifyDeveloperPayload returns true for every purchase, so any owned GOOGLE_SKU
			// purchase is offered for recovery.
			if (mPurchase != null && verifyDeveloperPayload(mPurchase)) {
				dialog2.dismiss();
				Log.d("查询成功", "查询到有商品需要恢复");
				GeneraryUsing.createFFGameDialog(GooglepaymentActivity.this, "查询到有商品异常", false,
						new FFGameDailog.FFGameDialogListener() {

							@Override
							public void onclick() {
								dialog1 = FFProgressDialog
										.createDialog(GooglepaymentActivity.this, "ff_payment_progress_dialog");
								dialog1.setCanceledOnTouchOutside(false);
								dialog1.setCancelable(false);
								dialog1.setMessage("正在处理,请稍后...");
								dialog1.show();
								// Consumes the owned purchase directly. On success it reaches the
								// same listener as a new purchase, which notifies the game and
								// finishes the activity.
								mHelper.consumeAsync(mPurchase, mConsumeFinishedListener);
							}
						});
				return;
			} else {
				dialog2.dismiss();
				Log.d("查询成功", "没有商品需要恢复");
			}			
		}
	};

	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p) {
		// The payload is read, but the result does not depend on it.
		String payload = p.getDeveloperPayload();

		/*
		 * TODO: verify that the developer payload of the purchase is correct.
		 * It will be the same one that you sent when initiating the purchase.
		 */

		return true;
	}
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {    
        System.out.println("结果++++("+requestCode +","+ resultCode + "," + data);
        // Pass on the activity result to the helper for handling    
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {    
            // not handled, so handle it ourselves (here's where you'd    
            // perform any handling of activity results not related to in-app    
            // billing...    
            super.onActivityResult(requestCode, resultCode, data);    
        }    
        else {
            Log.d(TAG, "onActivityResult结果已被IABUtil处理.");
        }    
    } 
	@SuppressLint("NewApi")
	private void listener() {
		but_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				// The close button goes through the same confirmation dialog as back.
				onBackPressed();
			}
		});
		
		but_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GooglepaymentActivity.this, CustomerCareActivity.class);
				// With NO_HISTORY, the customer care screen is removed from the stack once the
				// user leaves it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Shows a confirmation dialog. The activity finishes only when it is confirmed.
		GeneraryUsing.createFFGameDialog(GooglepaymentActivity.this, "是否退出Google play支付平台", true,
				new FFGameDailog.FFGameDialogListener() {

					@Override
					public void onclick() {
						GooglepaymentActivity.this.finish();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is not passed to the superclass here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("IAProxy", "onDestroy=======");
		if (mHelper != null) {
			// Disposing and then nulling mHelper lets the pending billing callbacks detect the
			// teardown and return early.
			mHelper.dispose();
		}
		mHelper = null;
	}

}
