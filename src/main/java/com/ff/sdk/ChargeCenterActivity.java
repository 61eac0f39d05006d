/*
 * Runs a payment center screen: it shows the game, user id and amount passed in the launching
 * intent, and offers payment channels as radio buttons. Which buttons appear depends on the public
 * static flags, which are read on every resume. Choosing a channel converts the amount into that
 * channel's units, stores the channel id in qudaoID and picks a handler case in hardlemsg. The
 * commit button sends that case to iapHandler, which either starts the Google purchase activity,
 * posts a server order and opens the returned page, or submits card number and password. Results
 * reach FFPlatform's listener, and the screen closes through onActivityResult or the confirmation
 * dialogs.
 */
package com.ff.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ff.sdk.platform.FFConfigManager;
import com.ff.sdk.platform.FFPlatform;
import com.ff.sdk.services.FFGameApi;
import com.ff.sdk.services.LoginService;
import com.ff.sdk.util.FFResourcesUtil;
import com.ff.sdk.util.GeneraryUsing;
import com.ff.sdk.widget.FFGameDailog;
import com.ff.sdk.widget.FFProgressDialog;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeCenterActivity extends FFBaseActivity implements
		View.OnClickListener {
	/**
	 * When true, every path that closes this screen also calls the platform listener's
	 * leavePlatform before finishing.
	 */
	private boolean isLeavePlatform;
	/**
	 * Replaced in onCreate by the "money" extra, which is null if the extra is absent; the channel
	 * handler parses it as a double.
	 */
	private String money = "1";
	private String gameName = "";
	private String unit = "";
	private String uid = "";
	private String qudaoID = "";
	/**
	 * Sent unchanged with both server payment requests; nothing in this class assigns it.
	 */
	private String customParameter = "";
	public static final String PAYMENT_MSG = "提示:请确认是否退出支付中心";
	public static final int REQUESTCODE = 200;
	/**
	 * onActivityResult compares this against the result code rather than the request code,
	 * although it is also the request code used to start the Google activity.
	 */
	public static final int REQUESTCODEGOOGLE = 300;
	private FFProgressDialog progressDialog;
	private TextView gUnit, gMoney;
	private Button closeBtn, commitBtn, errorBtn;
	private EditText cardIdEdit, cardPwdEdit;
	private RadioGroup mRadioGroup;
	private TextView gamename, gameuid, gameunit, gamemoney, gamebit,
			gamebitunit, qudaotxt, fuhao;
	private RadioButton mycard_payment, mycard_ingame, fun_point, banktransfer,
			googlePlay, mol, mol_wallet;
	private LinearLayout mycardview, gtopView, gMoneyView;
	/**
	 * Channel visibility flags shared by all instances: 1 shows the matching radio button in
	 * onResume, and any other value hides it. They must be set before this screen resumes to take
	 * effect.
	 */
	public static int MCD = 0;// 0 隐藏 1 显示
	public static int MCDCARD = 0;
	public static int FUN = 0;
	public static int PALPAY = 0;
	public static int MOL = 0;
	public static int MOL_WALLET = 0;
	public static int GOOGLEPLAY = 0;

	static String TAG = "ChargeCenterActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(FFResourcesUtil.getLayoutId(this,
				"ff_activity_chargecenter"));
		progressDialog = FFProgressDialog.createDialog(this,
				"ff_payment_progress_dialog");
		progressDialog.setCanceledOnTouchOutside(false);
		Intent intent = getIntent();
		// Defaults to false, so the listener is not told about leaving unless the caller asks.
		isLeavePlatform = intent.getBooleanExtra("isLeavePlatform", false);
		money = intent.getStringExtra("money");
		gameName = intent.getStringExtra("gameName");
		uid = intent.getStringExtra("uid");
		unit = intent.getStringExtra("unit");
		closeBtn = (Button) findViewById(FFResourcesUtil.getViewID(this,
				"chargecenter_close"));
		closeBtn.setOnClickListener(this);
		errorBtn = (Button) findViewById(FFResourcesUtil.getViewID(this,
				"ffgame_order_error"));
		errorBtn.setOnClickListener(this);
		commitBtn = (Button) findViewById(FFResourcesUtil.getViewID(this,
				"ffgame_order_commit"));
		commitBtn.setOnClickListener(this);

		cardIdEdit = (EditText) findViewById(FFResourcesUtil.getViewID(this,
				"ffgame_payment_card_number"));
		cardPwdEdit = (EditText) findViewById(FFResourcesUtil.getViewID(this,
				"ffgame_payment_card_pwd"));
		gamename = (TextView) findViewById(FFResourcesUtil.getViewID(this,
				"chargecenter_gameneme"));
		gamename.setText(gameName);
		gMoney = (TextView) findViewById(FFResourcesUtil.getViewID(this,
				"chargecenter_num"));
		gMoney.setText(money);
		gUnit = (TextView) findViewById(FFResourcesUtil.getViewID(this,
				"chargecenter_numunit"));
		// The displayed currency label is fixed; the intent's "unit" value is not shown and is
		// only used as the Google SKU.
		gUnit.setText("美金");

		qudaotxt = (TextView) findViewById(FFResourcesUtil.getViewID(this,
				"chargecenter_qudaotxt"));

		gMoneyView = (LinearLayout) findViewById(FFResourcesUtil.getViewID(
				this, "chargecenter_xiangview"));
		// The converted amount stays hidden until the first channel selection makes it visible.
		gMoneyView.setVisibility(View.GONE);

		gameuid = (TextView) findViewById(FFResourcesUtil.getViewID(this,
				"chargecenter_userid"));
		gameuid.setText(uid);

		gameunit = (TextView) findViewById(FFResourcesUtil.getViewID(this,
				"chargecenter_unit"));
		gameunit.setText("美金");

		gamemoney = (TextView) findViewById(FFResourcesUtil.getViewID(this,
				"chargecenter_money"));
		gamemoney.setText(money);

		gamebit = (TextView) findViewById(FFResourcesUtil.getViewID(this,
				"chargecenter_unitcont"));

		fuhao = (TextView) findViewById(FFResourcesUtil.getViewID(this,
				"chargecenter_fuhao"));

		gamebitunit = (TextView) findViewById(FFResourcesUtil.getViewID(this,
				"chargecenter_unitbit"));

		mRadioGroup = (RadioGroup) findViewById(FFResourcesUtil.getViewID(this,
				"chargecenter_qudaorg"));
		mycardview = (LinearLayout) findViewById(FFResourcesUtil.getViewID(
				this, "ffgame_payment_card_view"));

		gtopView = (LinearLayout) findViewById(FFResourcesUtil.getViewID(this,
				"chargecenter_topview"));
		// The card number and password inputs appear only for the "chargecenter_qudao2" channel.
		mycardview.setVisibility(View.GONE);

		mycard_payment = (RadioButton) findViewById(FFResourcesUtil
				.getViewID(this, "chargecenter_qudao1"));
		mycard_ingame = (RadioButton) findViewById(FFResourcesUtil.getViewID(
				this, "chargecenter_qudao2"));
		fun_point = (RadioButton) findViewById(FFResourcesUtil.getViewID(this,
				"chargecenter_qudao3"));
		banktransfer = (RadioButton) findViewById(FFResourcesUtil.getViewID(
				this, "chargecenter_qudao4"));
		googlePlay = (RadioButton) findViewById(FFResourcesUtil.getViewID(this,
				"chargecenter_qudao5"));
		mol = (RadioButton) findViewById(FFResourcesUtil.getViewID(this,
				"chargecenter_qudao6"));
		mol_wallet = (RadioButton) findViewById(FFResourcesUtil.getViewID(this,
				"chargecenter_qudao7"));

		// The radio buttons are hidden or shown later in onResume, which runs after onCreate.
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each flag is re-checked on every resume, so changes made while the screen was in the
		// background apply when it returns.
		if (MCD == 1) {
			mycard_payment.setVisibility(View.VISIBLE);
		} else {
			mycard_payment.setVisibility(View.GONE);
		}
		if (MCDCARD == 1) {
			mycard_ingame.setVisibility(View.VISIBLE);
		} else {
			mycard_ingame.setVisibility(View.GONE);
		}
		if (FUN == 1) {
			fun_point.setVisibility(View.VISIBLE);
		} else {
			fun_point.setVisibility(View.GONE);
		}
		if (PALPAY == 1) {
			banktransfer.setVisibility(View.VISIBLE);
		} else {
			banktransfer.setVisibility(View.GONE);
		}
		if (GOOGLEPLAY == 1) {
			googlePlay.setVisibility(View.VISIBLE);
		} else {
			googlePlay.setVisibility(View.GONE);
		}
		if (MOL == 1) {
			mol.setVisibility(View.VISIBLE);
		} else {
			mol.setVisibility(View.GONE);
		}
		if (MOL_WALLET == 1) {
			mol_wallet.setVisibility(View.VISIBLE);
		} else {
			mol_wallet.setVisibility(View.GONE);
		}

	}

	/**
	 * Registers the channel listener. Each selection sets qudaoID, which is the channel id sent to
	 * the server; hardlemsg, which is the handler case the commit button sends; and channelAmount,
	 * which is the amount sent with the order.
	 */
	private void initListener() {
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Once any channel is chosen, the amount breakdown stays visible for the
						// rest of the screen's life.
						gMoneyView.setVisibility(View.VISIBLE);
						if (checkedId == FFResourcesUtil.getViewID(
								ChargeCenterActivity.this,
								"chargecenter_qudao1")) {// MYCARD会员卡
							mycardview.setVisibility(View.GONE);
							qudaoID = "mycard_payment";
							// Case 1 of iapHandler: a server order whose response is a page to
							// open, or for "fun_point" a direct success.
							hardlemsg = 1;
							gtopView.setVisibility(View.VISIBLE);

							// The "#" pattern rounds money to a whole number with DecimalFormat's
							// default half-even rounding before scaling. For example, "4.99"
							// formats as "5", so the amount is 5 × 30 = 150; "2.5" formats as "2",
							// giving 60.
							DecimalFormat df = new DecimalFormat("#");
							channelAmount = Integer.parseInt(df.format(Double
									.parseDouble(money))) * 30;
							gamebit.setText("" + channelAmount);
							gamebitunit.setText("MyCard点");
							fuhao.setVisibility(View.VISIBLE);

							qudaotxt.setText("确认无误后到 MyCard会员转点 去付款");
						} else if (checkedId == FFResourcesUtil.getViewID(
								ChargeCenterActivity.this,
								"chargecenter_qudao2")) {// MyCard卡
							// The card channel shows the card inputs and hides the top summary
							// view, unlike every other channel.
							mycardview.setVisibility(View.VISIBLE);
							qudaoID = "mycard_ingame";
							// Case 2 validates the card fields and login before calling
							// paymentWithCard.
							hardlemsg = 2;
							gtopView.setVisibility(View.GONE);

							DecimalFormat df = new DecimalFormat("#");
							channelAmount = Integer.parseInt(df.format(Double
									.parseDouble(money))) * 30;
							gamebit.setText("" + channelAmount);
							gamebitunit.setText("MyCard点");
							fuhao.setVisibility(View.VISIBLE);

							qudaotxt.setText("确认无误后到 MyCard实体卡 去付款");
						} else if (checkedId == FFResourcesUtil.getViewID(
								ChargeCenterActivity.this,
								"chargecenter_qudao3")) {// FUN点
							mycardview.setVisibility(View.GONE);
							qudaoID = "fun_point";
							hardlemsg = 1;
							gtopView.setVisibility(View.VISIBLE);

							DecimalFormat df = new DecimalFormat("#");
							// This channel uses a factor of 300, so "1" gives 300 points.
							channelAmount = Integer.parseInt(df.format(Double
									.parseDouble(money))) * 300;
							gamebit.setText("" + channelAmount);
							gamebitunit.setText("Fun点");
							fuhao.setVisibility(View.VISIBLE);

							qudaotxt.setText("确认无误后到 Fun点转储 去付款");
						} else if (checkedId == FFResourcesUtil.getViewID(
								ChargeCenterActivity.this,
								"chargecenter_qudao4")) {// Paypal
							mycardview.setVisibility(View.GONE);
							qudaoID = "banktransfer";
							hardlemsg = 1;
							gtopView.setVisibility(View.VISIBLE);

							DecimalFormat df = new DecimalFormat("#");
							// A factor of 1 sends the rounded amount itself, and no converted
							// figure or sign is shown.
							channelAmount = Integer.parseInt(df.format(Double
									.parseDouble(money))) * 1;
							gamebit.setText("");
							gamebitunit.setText("");
							fuhao.setVisibility(View.GONE);

							qudaotxt.setText("确认无误后到 paypal在线支付 去付款");
						} else if (checkedId == FFResourcesUtil.getViewID(
								ChargeCenterActivity.this,
								"chargecenter_qudao5")) {// google
							// The Google activity reads its product id from this static field, so
							// the assignment must happen before commit starts that activity.
							GooglepaymentActivity.GOOGLE_SKU = unit;
							mycardview.setVisibility(View.GONE);
							qudaoID = "google在线支付";
							// Case 0 skips the server order and starts GooglepaymentActivity
							// directly.
							hardlemsg = 0;
							gtopView.setVisibility(View.VISIBLE);

							DecimalFormat df = new DecimalFormat("#");
							channelAmount = Integer.parseInt(df.format(Double
									.parseDouble(money))) * 1;
							gamebit.setText("");
							gamebitunit.setText("");
							fuhao.setVisibility(View.GONE);

							qudaotxt.setText("确认无误后到 google play在线支付 去付款");
						} else if (checkedId == FFResourcesUtil.getViewID(
								ChargeCenterActivity.this,
								"chargecenter_qudao6")) {// 马来西亚SS
							mycardview.setVisibility(View.GONE);
							qudaoID = "mol";
							hardlemsg = 1;
							gtopView.setVisibility(View.VISIBLE);

							DecimalFormat df = new DecimalFormat("#");
							// An int multiplied by 3.4 yields a double, so the shown figure can
							// carry decimals. For example, "1" gives 3.4.
							channelAmount = Integer.parseInt(df.format(Double
									.parseDouble(money))) * 3.4;
							gamebit.setText("" + channelAmount);
							gamebitunit.setText("马来西亚币");
							fuhao.setVisibility(View.VISIBLE);

							qudaotxt.setText("确认无误后到 Mol实体卡 去付款");
						} else if (checkedId == FFResourcesUtil.getViewID(
								ChargeCenterActivity.this,
								"chargecenter_qudao7")) {// 马来西亚SS
							mycardview.setVisibility(View.GONE);
							qudaoID = "mol_wallet";
							hardlemsg = 1;
							gtopView.setVisibility(View.VISIBLE);

							DecimalFormat df = new DecimalFormat("#");
							channelAmount = Integer.parseInt(df.format(Double
									.parseDouble(money))) * 3.4;
							gamebit.setText("" + channelAmount);
							gamebitunit.setText("马来西亚币");
							fuhao.setVisibility(View.VISIBLE);

							qudaotxt.setText("确认无误后到 MOL钱包储值 去付款");
						}
					}
				});
	}

	/**
	 * Only delegates to the superclass; no state is released here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Tests the result code, not the request code, so this branch runs only when the returned
		// activity reports 300 as its result.
		if (resultCode == REQUESTCODEGOOGLE) {
			if (isLeavePlatform) {
				FFPlatform.getInstance().getListener().leavePlatform();
			}
			finish();
		}
		// The payment page is started with request 200, so returning from it in any way closes
		// this screen.
		if (requestCode == REQUESTCODE) {
			if (isLeavePlatform) {
				FFPlatform.getInstance().getListener().leavePlatform();
			}
			finish();
		}

	}

	private String content = null;
	private String contxt = null;
	/**
	 * Defaults to 1, so a commit before any channel is chosen runs the server-order case with the
	 * initial empty qudaoID.
	 */
	private int hardlemsg = 1;// 1 点卡,2卡密,0googleplay在线支付
	private double channelAmount = 0.0;

	/**
	 * Created on the UI thread, so handleMessage runs there and can touch views and start
	 * activities directly. The message code is always a hardlemsg value sent from onClick.
	 */
	Handler iapHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(ChargeCenterActivity.this,
						GooglepaymentActivity.class);
				intent.putExtra("money", money);
				startActivityForResult(intent, REQUESTCODEGOOGLE);
				break;
			case 1:
				// The dialog cannot be cancelled by the user; only the response callbacks dismiss
				// it.
				dialog = FFProgressDialog.createDialog(ChargeCenterActivity.this,
						"ff_payment_progress_dialog");
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.setMessage("正在连接中,请稍后...");
				dialog.show();

				FFGameApi.payment(ChargeCenterActivity.this, qudaoID, uid, channelAmount,
						customParameter, new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									JSONObject response) {
								super.onSuccess(statusCode, response);
								dialog.dismiss();
								if (FFConfigManager.isDebug) {
									Log.i("belribex-sdk", "payment: onSuccess => " + response.toString());
								}
								try {
									// A missing "state" or "response" key throws JSONException,
									// which is reported by the parse-error dialog below.
									String success = response.getString("state");
									// Only the string "1" counts as success; any other state shows
									// the server's "message" as a toast.
									if ("1".equals(success)) {
										String str = response
												.getString("response");
										content = str;
										if (FFConfigManager.isDebug) {
											Log.i("belribex-sdk", "payment: success_response => " + content);
										}

										// For this channel the order completes on the server, so
										// the listener is told of success directly and no page is
										// opened.
										if (qudaoID.equals("fun_point")) {
											GeneraryUsing.createFFGameDialog(ChargeCenterActivity.this, "提示:转点成功", false,
													new FFGameDailog.FFGameDialogListener() {
											
														@SuppressWarnings("deprecation")
														@Override
														public void onclick() {
															FFPlatform.getInstance().getListener()
																	.leavePlatform();
															// The server's "response" string is passed to the
															// game as the result payload, with status 1.
															FFPlatform.getInstance().getListener()
																	.paymentResult(1, content);
														
															finish();
														}
													});
											
										
										} else {

											// For the other server channels, "response" is treated
											// as a URL and loaded in the payment web activity.
											Intent intent = new Intent(
													ChargeCenterActivity.this,
													FFGamePaymentWebActivity.class);

											// NO_HISTORY keeps the page out of the back stack. The
											// request code 200 makes onActivityResult close this
											// screen once the page returns.
											intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
											intent.putExtra("loadUrl", content);
											startActivityForResult(intent, REQUESTCODE);
										}
									} else {
										GeneraryUsing.showToast(
												ChargeCenterActivity.this,
												response.getString("message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									GeneraryUsing.createFFGameDialog(
											ChargeCenterActivity.this, "提示:数据解析异常", false, null);
								}

							}

							@Override
							public void onFailure(Throwable error) {
								// Network or HTTP failures only dismiss the progress dialog and
								// report failure, and the user stays on this screen to retry.
								dialog.dismiss();
								GeneraryUsing.createFFGameDialog(ChargeCenterActivity.this, "提示:提交订单失败", false, null);
							}
						});
				break;
			case 2:
				String cardId = cardIdEdit.getEditableText().toString().trim();
				String cardPwd = cardPwdEdit.getEditableText().toString()
						.trim();
				// Empty or whitespace-only input is rejected before the login check, so no request
				// is sent.
				if (cardId.length() == 0 || cardPwd.length() == 0) {
					GeneraryUsing.createFFGameDialog(ChargeCenterActivity.this, "提示:您输入的卡号和密码有误", false, null);
				} else if (!LoginService.isLogin() || uid == null) {
					GeneraryUsing.createFFGameDialog(ChargeCenterActivity.this, "提示:充值前请必须登录", false, null);
				} else {
					dialog = FFProgressDialog.createDialog(ChargeCenterActivity.this,
							"ff_payment_progress_dialog");
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					dialog.setMessage("正在连接中,请稍后...");
					dialog.show();

					FFGameApi.paymentWithCard(ChargeCenterActivity.this, qudaoID, uid,
							cardId, cardPwd, channelAmount, customParameter,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										JSONObject response) {
									super.onSuccess(statusCode, response);
									dialog.dismiss();
									try {
										String success = response
												.getString("state");
										// Success is again the string "1"; otherwise the server's
										// "message" is shown in a dialog rather than a toast.
										if("1".equals(success)){
											contxt = response.getString("response");
											GeneraryUsing.createFFGameDialog(ChargeCenterActivity.this,"提示:支付成功", false, new FFGameDailog.FFGameDialogListener(){

												@SuppressWarnings("deprecation")
												@Override
												public void onclick() {
													// Unlike the close and back paths, this calls
													// leavePlatform whether or not isLeavePlatform is
													// set.
													FFPlatform.getInstance().getListener()
															.leavePlatform();
													// This reports the card payment's response.
													FFPlatform.getInstance().getListener()
															.paymentResult(1, contxt);
												
													finish();
													
												}});
										}else{
											GeneraryUsing.createFFGameDialog(ChargeCenterActivity.this, response.getString("message"), false, null);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										GeneraryUsing.createFFGameDialog(
												ChargeCenterActivity.this, "提示:数据解析异常", false, null);
									}

								}

								@Override
								public void onFailure(Throwable error) {
									dialog.dismiss();
									GeneraryUsing.createFFGameDialog(
											ChargeCenterActivity.this, "提示:提交订单失败", false, null);
								}
							});

				}
				break;
			// Any other code is ignored; only 0, 1 and 2 are ever sent from onClick.
			default:
			}
		}
	};


	@Override
	public void onBackPressed() {
		// Back does not close the screen directly; it finishes only from the confirmation dialog's
		// callback.
		GeneraryUsing.createFFGameDialog(this, PAYMENT_MSG, true, new FFGameDailog.FFGameDialogListener(){
			@SuppressWarnings("deprecation")
			@Override
			public void onclick() {
				if (isLeavePlatform) {
					FFPlatform.getInstance().getListener().leavePlatform();
				}
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The three checks are independent ifs comparing view ids, and each button id matches only
		// its own branch.
		if (v.getId() == commitBtn.getId()) {
			// The message code is whatever the last channel selection stored, so commit's behavior
			// depends entirely on that selection.
			iapHandler.sendEmptyMessage(hardlemsg);
		}
		if (v.getId() == errorBtn.getId()) {
			Intent intent = new Intent(this, CustomerCareActivity.class);
			// The customer care screen is not kept in the back stack once the user leaves it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
		}
		if (v.getId() == closeBtn.getId()) {

			GeneraryUsing.createFFGameDialog(this, PAYMENT_MSG, true, new FFGameDailog.FFGameDialogListener(){
				@SuppressWarnings("deprecation")
				@Override
				public void onclick() {
					if (isLeavePlatform) {
						FFPlatform.getInstance().getListener().leavePlatform();
					}
					finish();
				}
			});
		}
	}

}
