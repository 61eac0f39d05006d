/*
 * Builds the card-payment form: a channel spinner, an amount spinner shown only when no fixed
 * amount is given, card number and password fields, and an order summary. The constructor inflates
 * the layout and, through setSpinnerListener, creates the lists and adapters that
 * initWithQudaoList then fills, so initWithQudaoList must come after construction. The channel and
 * amount listeners keep the shared fields qudaoId, qudaoType, currentMoney, BinName and scale
 * current and redraw the summary. The submit button checks the amount, the card format for the
 * channel and the login, then sends the card through FFGameApi.paymentWithCard. It reports back
 * through the platform listener only when the returned hash matches.
 */
package com.ff.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ff.sdk.CustomerCareActivity;
import com.ff.sdk.adapter.FFGameSpinnerAdapter;
import com.ff.sdk.adapter.FFQudao;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ff.sdk.platform.FFPaymetManager;
import com.ff.sdk.platform.FFPlatform;
import com.ff.sdk.services.FFGameApi;
import com.ff.sdk.services.FFMobileStatus;
import com.ff.sdk.services.FFUser;
import com.ff.sdk.services.LoginService;
import com.ff.sdk.util.FFResourcesUtil;
import com.ff.sdk.util.GeneraryUsing;
import com.ff.sdk.util.SimpleCrypto;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点卡支付视图
 * 
 */
public class FFGameCardPaymentView extends LinearLayout implements
		View.OnClickListener {

	private Button commitBtn;
	private Button errorBtn;
	private EditText cardIdEdit;
	private EditText cardPwdEdit;
	private Spinner typeSpinner;
	private Spinner moneySpinner;

	private Context context;
	private LayoutInflater inflater;
	private EditText orderMoneyText;
	private TextView orderNameText;
	private TextView orderAccountText;
	private TextView scaleTextView;

	private TextView txtc_place;// MyCard\u70b9

	/**
	 * Channels in spinner order; a type-spinner position indexes straight into this list, so it
	 * must stay aligned with typeList.
	 */
	private List<FFQudao> qudaoList;
	private FFGameSpinnerAdapter typeAdapter;
	private FFGameSpinnerAdapter moneyAdapter;
	private List<String> typeList;
	private List<String> moneyList;

	/**
	 * qudaoId picks the card-format rule in onClick and is sent with the payment; qudaoType is
	 * kept alongside it.
	 */
	private String qudaoType;
	private String qudaoId;
	/**
	 * Amount to charge; zero means none is picked yet and blocks submission in onClick.
	 */
	private int currentMoney;

	/**
	 * 选择金额区域,仅在未指定金额时显示
	 */
	private View changeMoneyView;

	private FFProgressDialog dialog = null;

	/**
	 * Response text from a successful payment, held so the success dialog's confirm callback can
	 * hand it to paymentResult.
	 */
	private String contxt;

	private String customParameter = "";

	/**
	 * Currency units per unit of money, read from bi_per_rmb; zero hides the conversion line.
	 */
	private double scale = 0.0;

	/**
	 * Currency name appended to the order-name text and the conversion text.
	 */
	private String BinName = "";

	/**
	 * Loads the channels and resets the form. A money of zero shows the amount chooser, filled
	 * from the first channel's comma-separated pay_money; any other value fixes the amount and
	 * hides the chooser. qudaoList must hold at least one entry, since the first entry's id and
	 * type are read unconditionally.
	 */
	public void initWithQudaoList(List<FFQudao> qudaoList, int money,
			String customParameter) {
		this.customParameter = customParameter;

		this.qudaoList = qudaoList;
		typeList.clear();
		moneyList.clear();
		currentMoney = money;
		for (int i = 0; i < qudaoList.size(); i++) {
			FFQudao qudao = qudaoList.get(i);
			typeList.add(qudao.getQudao_name());
			// Only the first channel sets the currency, rate and amount choices, matching the
			// spinner's initial selection.
			if (i == 0) {
				BinName = qudao.getBi_name();
				if (money == 0) {
					changeMoneyView.setVisibility(View.VISIBLE);
					String money_temp[] = qudao.getPay_money().split(",");
					for (String ms : money_temp)
						moneyList.add(ms);
					moneyAdapter.setDataSource(moneyList);
					moneyAdapter.notifyDataSetChanged();
					// The manager's default amount is used only when it is positive and found past
					// the first entry. For example, list 10,50,100 with a default of 50 gives
					// index 1 and selects 50. Otherwise the first entry is selected, which also
					// covers a default found at index 0.
					int indet = moneyList.indexOf(String
							.valueOf(FFPaymetManager.PAYMENT_DEFAULT_MONEY));
					if (FFPaymetManager.PAYMENT_DEFAULT_MONEY > 0 && indet > 0
							&& indet < moneyList.size()) {
						currentMoney = FFPaymetManager.PAYMENT_DEFAULT_MONEY;
						moneySpinner.setSelection(indet);
					} else {
						moneySpinner.setSelection(0);
						// Entries are parsed as integers, so a non-numeric pay_money entry throws
						// NumberFormatException.
						currentMoney = Integer.parseInt(moneyAdapter.getItem(0));
					}
				} else {
					changeMoneyView.setVisibility(View.GONE);
				}

				// A missing or empty rate leaves scale at its previous value.
				if (qudao.getBi_per_rmb() != null
						&& qudao.getBi_per_rmb().length() > 0)
					scale = Double.parseDouble(qudao.getBi_per_rmb());
			}
		}
		typeAdapter.setDataSource(typeList);
		typeAdapter.notifyDataSetChanged();
		typeSpinner.setSelection(0);
		qudaoId = qudaoList.get(0).getQudao_id();
		qudaoType = qudaoList.get(0).getType();

		orderMoneyText.setText(currentMoney + "");
		orderNameText
				.setText(context.getString(FFResourcesUtil.getStringId(context,
						"ffgame_order_name"))
						+ BinName);

		FFUser user = LoginService.getUser();
		String lastUserName = user.name;
		// A blank name falls back to the user's email for the account line.
		if (lastUserName == null || lastUserName.trim().length() == 0)
			lastUserName = user.email;

		orderAccountText.setText(context.getString(FFResourcesUtil
				.getStringId(context, "ffgame_order_account"))
				+ lastUserName);

		// Card fields are cleared on every load.
		cardIdEdit.setText("");
		cardPwdEdit.setText("");

		if (scale > 0) {
			// The "#" pattern prints a whole number: 50 at a scale of 10 shows 50=500 followed by
			// the currency name, and 30 at 0.25 gives 7.5, shown as 8 under the format's default
			// half-even rounding.
			DecimalFormat df = new DecimalFormat("#");
			double game = currentMoney * scale;
			scaleTextView.setVisibility(View.VISIBLE);
			scaleTextView.setText(currentMoney + "=" + df.format(game) + BinName);
		} else {
			scaleTextView.setVisibility(View.GONE);
		}

	}

	public FFGameCardPaymentView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's views to this LinearLayout, so
		// findViewById on either this or v finds them.
		View v = inflater.inflate(
				FFResourcesUtil.getLayoutId(context, "ffgame_payment_card"),
				this);

		orderMoneyText = (EditText) findViewById(FFResourcesUtil.getViewID(
				context, "ffgame_card_order_money"));
		// The amount field is display-only; the amount comes from the spinner or from
		// initWithQudaoList.
		orderMoneyText.setEnabled(false);
		orderNameText = (TextView) findViewById(FFResourcesUtil.getViewID(
				context, "ffgame_card_order_name"));
		orderAccountText = (TextView) findViewById(FFResourcesUtil.getViewID(
				context, "ffgame_card_order_account"));
		scaleTextView = (TextView) findViewById(FFResourcesUtil.getViewID(
				context, "ffgame_card_payment_scale"));

		changeMoneyView = findViewById(FFResourcesUtil.getViewID(context,
				"ffgame_card_order_xuanzejine"));

		cardIdEdit = (EditText) findViewById(FFResourcesUtil.getViewID(context,
				"ffgame_payment_card_number"));
		cardPwdEdit = (EditText) findViewById(FFResourcesUtil.getViewID(
				context, "ffgame_payment_card_pwd"));
		txtc_place = (TextView) v.findViewById(FFResourcesUtil.getViewID(
				context, "txtc_place"));
		txtc_place.setText("MyCard\u70b9");
		errorBtn = (Button) findViewById(FFResourcesUtil.getViewID(context,
				"ffgame_card_order_error"));
		errorBtn.setOnClickListener(this);
		commitBtn = (Button) findViewById(FFResourcesUtil.getViewID(context,
				"ffgame_card_order_commit"));
		commitBtn.setOnClickListener(this);

		typeSpinner = (Spinner) v.findViewById(FFResourcesUtil.getViewID(
				context, "ffgame_payment_card_type"));
		moneySpinner = (Spinner) v.findViewById(FFResourcesUtil.getViewID(
				context, "ffgame_payment_card_money"));
		// Must run here, because initWithQudaoList uses the lists and adapters it creates.
		setSpinnerListener();
	}

	/**
	 * Creates the two list/adapter pairs and wires both spinners. Picking a channel switches the
	 * currency, rate and id and, while the amount chooser is showing, reloads the amounts from
	 * that channel. Picking an amount updates currentMoney and the conversion line.
	 */
	private void setSpinnerListener() {

		typeList = new ArrayList<String>();
		typeAdapter = new FFGameSpinnerAdapter(context);
		typeSpinner.setAdapter(typeAdapter);
		moneyList = new ArrayList<String>();
		moneyAdapter = new FFGameSpinnerAdapter(context);
		moneySpinner.setAdapter(moneyAdapter);

		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				FFQudao temp = qudaoList.get(position);

				qudaoId = temp.getQudao_id();
				qudaoType = temp.getType();
				// The order's currency and rate are the picked card type's.
				BinName = temp.getBi_name();
				// Unlike in initWithQudaoList, a missing rate resets scale to zero here, which
				// hides the conversion line.
				scale = temp.getBi_per_rmb() != null && temp.getBi_per_rmb().length() > 0
						? Double.parseDouble(temp.getBi_per_rmb()) : 0.0;
				// When the caller fixed the amount the chooser is hidden, and the fixed
				// currentMoney is kept.
				if (changeMoneyView.getVisibility() == View.VISIBLE) {
					moneyList.clear();
					moneyAdapter.setDataSource(moneyList);
					moneyAdapter.notifyDataSetChanged();

					String money_temp[] = temp.getPay_money().split(",");
					for (String ms : money_temp)
						moneyList.add(ms);
					moneyAdapter.setDataSource(moneyList);
					moneyAdapter.notifyDataSetChanged();

					int indet = moneyList.indexOf(String
							.valueOf(FFPaymetManager.PAYMENT_DEFAULT_MONEY));
					if (FFPaymetManager.PAYMENT_DEFAULT_MONEY > 0 && indet > 0
							&& indet < moneyList.size()) {
						currentMoney = FFPaymetManager.PAYMENT_DEFAULT_MONEY;
						moneySpinner.setSelection(indet);
					} else {
						moneySpinner.setSelection(0);
						currentMoney = Integer.parseInt(moneyAdapter.getItem(0));
					}
				}
				showOrder();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		moneySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions index moneyList directly, which the adapter shows in the same order.
				currentMoney = Integer.parseInt(moneyList.get(position));
				orderMoneyText.setText(currentMoney + "");

				if (scale > 0) {
					DecimalFormat df = new DecimalFormat("#");
					double game = currentMoney * scale;
					scaleTextView.setVisibility(View.VISIBLE);
					scaleTextView.setText(currentMoney + "=" + df.format(game)
							+ BinName);
				} else {
					scaleTextView.setVisibility(View.GONE);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/** Shows the order's amount, its currency and what it buys at the current rate. */
	private void showOrder() {
		orderMoneyText.setText(currentMoney + "");
		orderNameText.setText(context.getString(FFResourcesUtil.getStringId(context,
				"ffgame_order_name")) + BinName);
		if (scale > 0) {
			DecimalFormat df = new DecimalFormat("#");
			scaleTextView.setVisibility(View.VISIBLE);
			scaleTextView.setText(currentMoney + "=" + df.format(currentMoney * scale) + BinName);
		} else {
			scaleTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == errorBtn.getId()) {
			// FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity.
			Intent intent = new Intent(context, CustomerCareActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		if (v.getId() == commitBtn.getId()) {
			if (currentMoney == 0) {
				GeneraryUsing.createFFGameDialog(context, "提示:请选择充值的金额",
						false, null);
			} else {
				String cardId = cardIdEdit.getEditableText().toString().trim();
				String cardPwd = cardPwdEdit.getEditableText().toString()
						.trim();

				// Format rules by channel: YDCZKHT_ID needs a card number of 10 to 17 characters
				// and a password of 8 to 21; LTCZKHT_ID needs exactly 15 and 19; MYCARDKM_ID needs
				// both to be non-empty. Any other channel is sent without a local check.
				if (FFPaymetManager.YDCZKHT_ID.equals(qudaoId)
						&& (cardId.length() < 10 || cardId.length() > 17
								|| cardPwd.length() < 8 || cardPwd.length() > 21)) {

					GeneraryUsing.createFFGameDialog(context, "提示:您输入的卡号和密码有误",
							false, null);

				} else if (FFPaymetManager.LTCZKHT_ID.equals(qudaoId)
						&& (cardId.length() != 15 || cardPwd.length() != 19)) {
					GeneraryUsing.createFFGameDialog(context, "提示:您输入的卡号和密码有误",
							false, null);

				} else if (FFPaymetManager.MYCARDKM_ID.equals(qudaoId)
						&& (cardId.length() == 0 || cardPwd.length() == 0)) {
					GeneraryUsing.createFFGameDialog(context, "提示:您输入的卡号和密码有误",
							false, null);
				} else {
					FFUser user = LoginService.getUser();

					// Login and a uid are required, since the uid identifies the payer in the
					// request.
					if (!LoginService.isLogin() || user == null
							|| user.uid == null) {
						GeneraryUsing.createFFGameDialog(context,
								"提示:充值前请必须登录", false, null);
					} else {

						dialog = FFProgressDialog.createDialog(context,
								"ff_payment_progress_dialog");
						// The user can't dismiss the progress dialog, so the form stays blocked
						// until onSuccess or onFailure dismisses it.
						dialog.setCanceledOnTouchOutside(false);
						dialog.setCancelable(false);
						dialog.setMessage("正在连接中,请稍后...");
						dialog.show();

						FFGameApi.paymentWithCard(context, qudaoId, user.uid,
								cardId, cardPwd, currentMoney, customParameter,
								new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											JSONObject response) {
										super.onSuccess(statusCode, response);
										dialog.dismiss();
										try {
											String success = response
													.getString("state");
											// State "1" is success; any other state shows the
											// server's message text.
											if ("1".equals(success)) {
												JSONObject m = response
														.getJSONObject("message");
												contxt = response
														.getString("response");
												String messHash = m
														.getString("hash");
												String balance = m
														.getString("balance");
												String cardno = m
														.getString("cardno");
												String outerOrderId = m
														.getString("outerOrderId");
												String gamerId = m
														.getString("gameid");

												// The success is accepted only if the MD5 of
												// outerOrderId, gameid, balance, cardno and
												// soapUser, joined in that order, equals the
												// returned hash. On a mismatch the platform listener
												// is not called.
												String hash = SimpleCrypto
														.toMd5(outerOrderId
																+ gamerId
																+ balance
																+ cardno
																+ FFMobileStatus.soapUser);

												if (hash.equals(messHash)) {
													GeneraryUsing
															.createFFGameDialog(
																	context,
																	"支付成功",
																	false,
																	new FFGameDailog.FFGameDialogListener() {
																		@Override
																		public void onclick() {
																			// The platform hears of the payment only when the
																			// user confirms the success dialog, with code 1 and
																			// the saved response text.
																			FFPlatform
																					.getInstance()
																					.getListener()
																					.paymentResult(
																							1,
																							contxt);
																		}
																	});
												} else {
													GeneraryUsing
															.createFFGameDialog(
																	context,
																	"提示:支付异常",
																	false, null);
												}
											} else {
												GeneraryUsing
														.createFFGameDialog(
																context,
																response.getString("message"),
																false,
																null);
											}
										} catch (JSONException e) {
											// Missing keys in the response also land here.
											e.printStackTrace();
											GeneraryUsing.createFFGameDialog(
													context, "提示:数据解析异常",
													false, null);
										}
									}

									@Override
									public void onFailure(Throwable error) {
										// Network or HTTP failure: the progress dialog is closed
										// and a failure prompt is shown.
										dialog.dismiss();
										GeneraryUsing.createFFGameDialog(
												context, "提示:提交订单失败",
												false, null);
									}

								});
					}
				}

			}
		}

	}
}
