/*
 * Shows a recharge order form for one payment channel and turns the chosen amount into a payment
 * request. The hosting code calls initViewWithQudao first. It stores the channel, picks an initial
 * amount and fills the labels. After that, grid taps (onItemClick) and edits of the amount field
 * (afterTextChanged) each rewrite the shared amount, unit label, scale text and month-card price.
 * onClick reads that state: the commit and month-card buttons either hand the amount to
 * GooglepaymentActivity, open a payment page in FFGamePaymentWebActivity, or post an order through
 * FFGameApi.payment and act on the JSON reply, while the error button opens CustomerCareActivity.
 */
package com.ff.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ff.sdk.ChargeCenterActivity;
import com.ff.sdk.CustomerCareActivity;
import com.ff.sdk.FFGamePaymentWebActivity;
import com.ff.sdk.GooglepaymentActivity;
import com.ff.sdk.adapter.FFGameMoneyAdapter;
import com.ff.sdk.adapter.FFQudao;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ff.sdk.platform.FFConfigManager;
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
 * Acts as its own listener for grid item taps, button clicks and amount text changes, so every
 * input path writes the same fields and the handlers must keep them consistent with each other.
 */
public class FFGamePaymentView extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {

    /**
     * onClick and the response handlers cast this context to Activity to start activities for
     * result and to finish it, so the view has to be created with an Activity context.
     */
    private Context context;
    private LayoutInflater inflater;
    private View view;
    private FFGameGridView girdView;

    private Button errorBtn;
    private Button commitBtn;
    private Button monthcard;

    private EditText orderMoneyText;
    private TextView orderNameText;
    private TextView orderAccountText;
    private View moneyView;
    private EditText customMoneyEditText;

    private TextView scaleTextView;
    private TextView qudaoTextView;
    private TextView txt_place;

    private FFGameMoneyAdapter moneyAdapter;

    private FFQudao qudao;

    /**
     * Units of the channel's currency per unit of money, parsed from getBi_per_rmb each time the
     * conversion text is rebuilt.
     */
    private double scale;
    /**
     * Amount currently chosen. It is written by initViewWithQudao, onItemClick and
     * afterTextChanged, and read by onClick and initdata.
     */
    private double amount = 0;
    /**
     * Month-card price for the current channel. It stays 0 unless one of the listed channel ids
     * sets it, and the month-card button shows an amount error while it is 0 or less, except on
     * the "google在线支付" channel.
     */
    private double monthc = 0;
    private String customParameter;

    /**
     * True while the preset amount grid is shown; in that mode onClick rejects amounts above
     * PAYMENT_MAX_MONEY.
     */
    private boolean isLimit = true;

    /**
     * Progress dialog created on the server-order path of onClick and dismissed by its success and
     * failure handlers.
     */
    private FFProgressDialog dialog = null;
    /**
     * Amount rounded to a whole number for the payment URL or order request; for example, 9.99
     * becomes 10.
     */
    private int moneyint = 0;

    /**
     * Holds the reply's "response" field so that the dialog listener, created inside the
     * asynchronous handler and run later, can pass it to paymentResult.
     */
    private String content;
    /**
     * Product index handed over for the "google在线支付" channel. initdata sets it to 0 to 5 or to -1,
     * and the month-card path sets it to 6. Being static, it is shared by all instances, and the
     * last write wins.
     */
    public static int num = 0;
    public static String GOOGLE_KEY = "";

    public FFGamePaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated layout to this view, so the lookups below
        // find its children. Layout and view ids are resolved by name at runtime through
        // FFResourcesUtil.
        view = inflater.inflate(FFResourcesUtil.getLayoutId(context, "ffgame_payment"), this);

        girdView = (FFGameGridView) view.findViewById(FFResourcesUtil.getViewID(context, "ffgame_money_grid"));

        errorBtn = (Button) view.findViewById(FFResourcesUtil.getViewID(context, "ffgame_order_error"));
        errorBtn.setOnClickListener(this);

        commitBtn = (Button) view.findViewById(FFResourcesUtil.getViewID(context, "ffgame_order_commit"));
        commitBtn.setOnClickListener(this);

        monthcard = (Button) view.findViewById(FFResourcesUtil.getViewID(context, "ffgame_butn_monthcard"));
        monthcard.setOnClickListener(this);

        orderMoneyText = (EditText) view.findViewById(FFResourcesUtil.getViewID(context, "ffgame_order_money"));
        // The watcher also fires for setText calls made in this class, so every programmatic
        // update of the field re-runs afterTextChanged.
        orderMoneyText.addTextChangedListener(this);

        orderNameText = (TextView) view.findViewById(FFResourcesUtil.getViewID(context, "ffgame_order_name"));
        orderAccountText = (TextView) view.findViewById(FFResourcesUtil.getViewID(context, "ffgame_order_account"));

        moneyView = view.findViewById(FFResourcesUtil.getViewID(context, "ffgame_order_xuanzejine"));
        customMoneyEditText = (EditText) view.findViewById(FFResourcesUtil.getViewID(context, "ffgame_qita_money"));

        scaleTextView = (TextView) view.findViewById(FFResourcesUtil.getViewID(context, "ffgame_payment_scale"));
        qudaoTextView = (TextView) view.findViewById(FFResourcesUtil.getViewID(context, "ffgame_payment_qudao"));
        txt_place = (TextView) view.findViewById(FFResourcesUtil.getViewID(context, "txt_place"));

        // The adapter is created empty here; initViewWithQudao supplies the list of preset amounts
        // when the initial amount is out of range.
        moneyAdapter = new FFGameMoneyAdapter(context);

        girdView.setAdapter(moneyAdapter);

        girdView.setOnItemClickListener(this);
    }

    /**
     * Must run before any grid tap or text change, because those handlers read qudao. It picks the
     * amount, fills the grid when needed, then builds the unit label, conversion text, account
     * line and button texts.
     */
    public void initViewWithQudao(FFQudao qudao, double initialAmount, String customParameter) {


        // qudao is assigned before orderMoneyText.setText below, because that call triggers
        // afterTextChanged, which dereferences qudao.
        this.qudao = qudao;
        this.customParameter = customParameter;
        this.amount = initialAmount;

        // An initial amount outside the allowed range switches to preset amounts taken from the
        // channel. An amount inside the range is kept as is and the grid is hidden. In both cases
        // the text field stays disabled, so the user cannot type an amount.
        if ((initialAmount < FFPaymetManager.PAYMENT_MIN_MONEY || initialAmount > FFPaymetManager.PAYMENT_MAX_MONEY)) {
            isLimit = true;
            orderMoneyText.setEnabled(false);
            moneyView.setVisibility(View.VISIBLE);
            List<String> moneyList = new ArrayList<String>();
            // getPay_money is a comma-separated list; for example, "1,5,10" gives three grid items
            // in that order.
            String[] moneyItem = qudao.getPay_money().split(",");
            for (String money : moneyItem) {
                moneyList.add(money);
            }
            if (FFPaymetManager.PAYMENT_DEFAULT_MONEY > 0) {
                amount = FFPaymetManager.PAYMENT_DEFAULT_MONEY;
                // A default of 5.0 prints as "5.0", and the regex strips the trailing ".0" to "5",
                // which is index 1 of "1,5,10". A default such as 5.5 finds nothing and leaves the
                // selection unchanged, while amount still takes the default.
                int index = moneyList.indexOf(String.valueOf(amount).replaceAll("\\.0$", ""));

                if (index >= 0 && index < moneyList.size())
                    moneyAdapter.setSelectItem(index);
            } else {
                // With no default the first preset is used; for example, "1,5,10" gives amount 1.0
                // with item 0 selected.
                amount = Double.parseDouble(moneyList.get(0));
                moneyAdapter.setSelectItem(0);
            }
            moneyAdapter.setDataSource(moneyList);
            moneyAdapter.notifyDataSetChanged();
        } else {
            isLimit = false;
            orderMoneyText.setEnabled(false);
            moneyView.setVisibility(View.GONE);
        }
        // Writes text such as "5.0". This fires afterTextChanged, which parses it back into amount
        // and syncs the grid selection and conversion text.
        orderMoneyText.setText(amount + "");

        orderNameText.setText(context.getString(FFResourcesUtil.getStringId(context, "ffgame_order_name")) + qudao.getBi_name());
        // The account line shows the user's name, falling back to the email when the name is null
        // or blank.
        FFUser user = LoginService.getUser();
        String lastUserName = user.name;
        if (lastUserName == null || lastUserName.trim().length() == 0) {
            lastUserName = user.email;
        }
        // The unit label and month-card price are only set when the channel has a conversion rate.
        // A channel id not listed below leaves txt_place and monthc as they were.
        if (qudao.getBi_per_rmb() != null && qudao.getBi_per_rmb().length() > 0) {
            if (qudao.getQudao_id().equals("google在线支付")) {
                txt_place.setText("美金");
            } else if (qudao.getQudao_id().equals("fun_point")) {
                txt_place.setText("Fun点");
                monthc = 1800;
            } else if (qudao.getQudao_id().equals("banktransfer")) {
                txt_place.setText("美金");
                monthc = 6;
            } else if (qudao.getQudao_id().equals("mol_wallet")) {
                txt_place.setText("MYR");
            } else if (qudao.getQudao_id().equals("mol")) {
                txt_place.setText("MYR");
            } else if (qudao.getQudao_id().equals("mycard_payment")) {
                txt_place.setText("MyCard点");
                monthc = 150;
            } else if (qudao.getQudao_id().equals("mycard_ingame")) {
                txt_place.setText("MyCard点");
                monthc = 150;
            }

            scaleTextView.setVisibility(View.VISIBLE);

            scale = Double.parseDouble(qudao.getBi_per_rmb());

            DecimalFormat df = new DecimalFormat("#");

            // The amount is first rounded to a whole number with DecimalFormat "#", which rounds
            // half-even by default, and then multiplied by the rate. For example, 4.99 at rate 30
            // gives 5 * 30 = 150, shown as "4.99 = 150" followed by getBi_name.
            double game = Double.parseDouble(df.format(amount)) * scale;

            if (qudao.getQudao_id().equals("fun_point")) {
                scaleTextView.setText(amount + " = " + df.format(game) + qudao.getBi_name());
            } else {
                scaleTextView.setText(amount + " = " + df.format(game) + qudao.getBi_name());
            }
        } else {
            // Without a rate the conversion line is hidden and scale keeps its earlier value.
            scaleTextView.setVisibility(View.GONE);
        }

        orderAccountText.setText(context.getString(FFResourcesUtil.getStringId(context, "ffgame_order_account")) + lastUserName);

        customMoneyEditText.setText("");
        // The channel name appears both in the confirmation hint and on the commit button.
        qudaoTextView.setText("确认无误后到 " + qudao.getQudao_name() + " 去付款");
        commitBtn.setText("到 " + qudao.getQudao_name() + " 去付款");

    }

    /**
     * Selecting a preset sets amount from the item string ("10" gives 10.0) and writes "10.0" into
     * the field, which also runs afterTextChanged. The rest rebuilds the unit label, month-card
     * price and conversion text the same way initViewWithQudao does.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

        moneyAdapter.setSelectItem(position);
        amount = Double.parseDouble(moneyAdapter.getItem(position));
        orderMoneyText.setText(amount + "");

        if (qudao.getBi_per_rmb() != null && qudao.getBi_per_rmb().length() > 0) {
            if (qudao.getQudao_id().equals("google在线支付")) {
                txt_place.setText("美金");
            } else if (qudao.getQudao_id().equals("fun_point")) {
                txt_place.setText("Fun点");
                monthc = 1800;
            } else if (qudao.getQudao_id().equals("banktransfer")) {
                txt_place.setText("美金");
                monthc = 6;
            } else if (qudao.getQudao_id().equals("mol_wallet")) {
                txt_place.setText("MYR");
            } else if (qudao.getQudao_id().equals("mol")) {
                txt_place.setText("MYR");
            } else if (qudao.getQudao_id().equals("mycard_payment")) {
                txt_place.setText("MyCard点");
                monthc = 150;
            } else if (qudao.getQudao_id().equals("mycard_ingame")) {
                txt_place.setText("MyCard点");
                monthc = 150;
            }
            scaleTextView.setVisibility(View.VISIBLE);

            scale = Double.parseDouble(qudao.getBi_per_rmb());
            DecimalFormat df = new DecimalFormat("#");

            // Uses the same rounding as elsewhere: 9.99 at rate 10 becomes 10 * 10 = 100.
            double game = Double.parseDouble(df.format(amount)) * scale;

            if (qudao.getQudao_id().equals("fun_point")) {
                scaleTextView.setText(amount + " = " + df.format(game) + qudao.getBi_name());
            } else {
                scaleTextView.setText(amount + " = " + df.format(game) + qudao.getBi_name());
            }
        } else {
            scaleTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the three buttons with independent ifs, so a click on a view matching none of the ids
     * does nothing.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == commitBtn.getId() && qudao != null) {

            // The upper limit is checked only while presets are shown; outside that mode the
            // amount given to initViewWithQudao was already within range.
            if (isLimit && amount > FFPaymetManager.PAYMENT_MAX_MONEY) {
                GeneraryUsing.createFFGameDialog(context, "提示:充值的最大金额为" + FFPaymetManager.PAYMENT_MAX_MONEY, false, null);
                return;
            }

            FFUser user = LoginService.getUser();
            // Payment requires a logged-in user with a uid; otherwise a login-required dialog is
            // shown instead.
            if (LoginService.isLogin() && user != null && user.uid != null) {
                if (FFConfigManager.isDebug) {
                    Log.i("belribex-sdk", "onClick_开始支付");
                }
                if ("google在线支付".equals(qudao.getQudao_id())) {
                    // initdata runs before the activity starts so that num holds the product index
                    // for amount; for example, 4.99 gives 1, and any unlisted value gives -1.
                    initdata();
                    if (amount > 0) {
                        Intent intent = new Intent(this.getContext(), GooglepaymentActivity.class);
                        // The amount is passed as its Double string, for example "4.99".
                        intent.putExtra("money", String.valueOf(amount));
                        ((Activity) context).startActivityForResult(intent, ChargeCenterActivity.REQUESTCODEGOOGLE);
                    } else {
                        this.dialog.dismiss();
                        GeneraryUsing.showToast(context, "金额错误");
                    }
                } else {
                    // Channels whose getDlink is "open" get a payment URL built locally and opened
                    // in the web activity. All other channels post an order to the server first
                    // and use the URL it returns.
                    if ("open".equals(qudao.getDlink())) {
                        // Formatting with "#" and parsing back rounds to an integer, so 24.99 is
                        // sent as 25.
                        moneyint = Integer.parseInt(new DecimalFormat("#").format(amount));
                        String loadUrl = FFGameApi.getPaymentUrl(context, qudao.getQudao_id(), user.uid, moneyint, customParameter);
                        Intent intent = new Intent(context, FFGamePaymentWebActivity.class);
                        // NO_HISTORY keeps the web activity off the back stack once the user
                        // leaves it; its result returns to the hosting Activity under REQUESTCODE.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.putExtra("loadUrl", loadUrl);
                        ((Activity) context).startActivityForResult(intent, ChargeCenterActivity.REQUESTCODE);
                    } else {

                        // The dialog blocks outside touches and back presses until one of the
                        // response handlers dismisses it, so the button cannot start a second
                        // order meanwhile.
                        this.dialog = FFProgressDialog.createDialog(context, "ff_payment_progress_dialog");
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.setMessage("正在连接中,请稍后...");
                        dialog.show();

                        DecimalFormat df = new DecimalFormat("#");
                        moneyint = Integer.parseInt(df.format(amount));

                        // The request is asynchronous. The handler below runs when the server
                        // replies, and until then only the progress dialog shows.
                        FFGameApi.payment(context, qudao.getQudao_id(), user.uid,
                                moneyint, customParameter, new JsonHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, JSONObject response) {
                                        super.onSuccess(statusCode, response);
                                        dialog.dismiss();


                                        try {
                                            String success = response.getString("state");
                                            // A state of "1" means the order was accepted.
                                            // "response" then holds either a payment page URL or,
                                            // for fun_point, the content passed to paymentResult.
                                            if ("1".equals(success)) {
                                                content = response.getString("response");

                                                if (qudao.getQudao_id().equals("fun_point")) {
                                                    JSONObject message = response.getJSONObject("message");
                                                    String messHash = message.getString("hash");
                                                    String outerOrderId = message.getString("outerOrderId");
                                                    String gamerId = message.getString("gameid");

                                                    // The reply is accepted only when message.hash
                                                    // equals the MD5 of outerOrderId, gameid and
                                                    // FFMobileStatus.soapUser concatenated in that
                                                    // order; a mismatch shows a recharge-error dialog.
                                                    String hash = SimpleCrypto.toMd5(outerOrderId + gamerId + FFMobileStatus.soapUser);
                                                    if (messHash.equals(hash)) {
                                                        // The game listener hears of the success only after
                                                        // the user confirms this dialog, and the hosting
                                                        // Activity is finished right after.
                                                        GeneraryUsing.createFFGameDialog(context, "转点成功", false, new FFGameDailog.FFGameDialogListener() {
                                                            @Override
                                                            public void onclick() {
                                                                FFPlatform.getInstance().getListener().paymentResult(1, content);
                                                                Activity activity = (Activity) context;
                                                                activity.finish();
                                                            }
                                                        });
                                                    } else {
                                                        GeneraryUsing.createFFGameDialog(context, "提示:充值异常", false, null);
                                                    }

                                                } else {
                                                    // For every other channel, content is loaded as a
                                                    // URL in the web activity, with the same flag and
                                                    // request code as the "open" path.
                                                    Intent intent = new Intent(context, FFGamePaymentWebActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                    intent.putExtra("loadUrl", content);
                                                    ((Activity) context).startActivityForResult(intent, ChargeCenterActivity.REQUESTCODE);
                                                }

                                            } else {
                                                // Any state other than "1" shows the server's
                                                // "message" text as a toast.
                                                GeneraryUsing.showToast(context, response.getString("message"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // A missing or wrongly typed field in the reply ends
                                            // here and shows a parse-error dialog.
                                            GeneraryUsing.createFFGameDialog(context, "提示:数据解析异常", false, null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable error) {
                                        // On a network or HTTP failure the progress dialog is
                                        // dismissed and an order-failure dialog shown.
                                        dialog.dismiss();
                                        GeneraryUsing.createFFGameDialog(context, "提示:提交订单失败", false, null);
                                    }
                                });
                    }
                }
            } else {
                GeneraryUsing.createFFGameDialog(context, "提示:充值前请必须登录", false, null);
            }
        }

        // The month-card button buys a fixed product priced by channel rather than the amount
        // chosen in the form.
        if (v.getId() == monthcard.getId()) {


            FFUser user = LoginService.getUser();
            if (LoginService.isLogin() && user != null && user.uid != null) {
                if (FFConfigManager.isDebug) {
                    Log.i("belribex-sdk", "onClick_开始购买");
                }


                // On the "google在线支付" channel the product index is fixed at 6 and the price string
                // at "5.99", whatever amount is selected; amount only has to be above 0.
                if ("google在线支付".equals(qudao.getQudao_id())) {
                    // product index of the month card
                    num = 6;
                    if (amount > 0) {
                        Intent intent = new Intent(this.getContext(), GooglepaymentActivity.class);
                        intent.putExtra("money", "5.99");
                        ((Activity) context).startActivityForResult(intent, ChargeCenterActivity.REQUESTCODEGOOGLE);
                    } else {
                        this.dialog.dismiss();
                        GeneraryUsing.showToast(context, "金额错误");
                    }
                } else if (monthc <= 0) {
                    // this channel has no month card price
                    GeneraryUsing.showToast(context, "金额错误");
                } else {
                    if ("open".equals(qudao.getDlink())) {
                        // monthc is sent in place of the chosen amount; for example, 150 on the
                        // mycard channels or 6 on banktransfer.
                        String loadUrl = FFGameApi.getPaymentUrl(context, qudao.getQudao_id(), user.uid, monthc, customParameter);
                        Intent intent = new Intent(context, FFGamePaymentWebActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.putExtra("loadUrl", loadUrl);
                        ((Activity) context).startActivityForResult(intent, ChargeCenterActivity.REQUESTCODE);
                    } else {

                        this.dialog = FFProgressDialog.createDialog(context, "ff_payment_progress_dialog");
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.setMessage("正在连接中,请稍后...");
                        dialog.show();


                        // Follows the same order flow and reply handling as the commit path, but
                        // with monthc as the amount and extra logging when debug is on.
                        FFGameApi.payment(context, qudao.getQudao_id(), user.uid,
                                monthc, customParameter, new JsonHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, JSONObject response) {
                                        super.onSuccess(statusCode, response);
                                        dialog.dismiss();

                                        Log.d("yuekakaka", "===========>" + monthc);
                                        if (FFConfigManager.isDebug) {
                                            Log.i("belribex-sdk", "payment: onSuccess => " + response.toString());
                                        }
                                        try {
                                            String success = response.getString("state");
                                            if ("1".equals(success)) {
                                                content = response.getString("response");
                                                if (FFConfigManager.isDebug) {
                                                    Log.i("belribex-sdk", "payment: success_response => " + content);
                                                }
                                                if (qudao.getQudao_id().equals("fun_point")) {
                                                    JSONObject message = response.getJSONObject("message");
                                                    String messHash = message.getString("hash");
                                                    String outerOrderId = message.getString("outerOrderId");
                                                    String gamerId = message.getString("gameid");
                                                    // Uses the same check as the commit path: MD5 of
                                                    // outerOrderId, gameid and soapUser must equal
                                                    // message.hash.
                                                    String hash = SimpleCrypto.toMd5(outerOrderId + gamerId + FFMobileStatus.soapUser);

                                                    System.out.println("hash=" + hash);

                                                    if (messHash.equals(hash)) {
                                                        GeneraryUsing.createFFGameDialog(context, "转点成功", false, new FFGameDailog.FFGameDialogListener() {
                                                            @Override
                                                            public void onclick() {
                                                                FFPlatform.getInstance().getListener().paymentResult(1, content);
                                                                Activity activity = (Activity) context;
                                                                activity.finish();
                                                            }
                                                        });
                                                    } else {
                                                        GeneraryUsing.createFFGameDialog(context, "提示:充值异常", false, null);
                                                    }

                                                } else {
                                                    Intent intent = new Intent(context, FFGamePaymentWebActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                    intent.putExtra("loadUrl", content);
                                                    ((Activity) context).startActivityForResult(intent, ChargeCenterActivity.REQUESTCODE);
                                                }

                                            } else {
                                                GeneraryUsing.showToast(context, response.getString("message"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            GeneraryUsing.createFFGameDialog(context, "提示:数据解析异常", false, null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable error) {
                                        dialog.dismiss();
                                        GeneraryUsing.createFFGameDialog(context, "提示:提交订单失败", false, null);
                                    }
                                });
                    }
                }
            }
        }

        // The error button opens customer care without a request code, and NO_HISTORY keeps it off
        // the back stack.
        if (v.getId() == errorBtn.getId()) {
            Intent intent = new Intent(context, CustomerCareActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        }
    }


    /**
     * Parses the field into amount and mirrors it in the grid: "10.0" is trimmed to "10" and
     * selects that preset, while an amount not in the list clears the selection with -1. It then
     * rebuilds the conversion text as the other handlers do.
     */
    @Override
    public void afterTextChanged(Editable s) {

        int textLength = s.toString().trim().length();
        // Empty text returns early. This also ends the re-entry caused by setText("") further
        // down, which fires this method again with an empty field.
        if (textLength == 0) {
            return;
        }
        this.amount = Double.parseDouble(s.toString().trim());
        if (amount > 0) {
            List<String> temp = moneyAdapter.getDataSource();
            // When the adapter has no data source the grid sync is skipped and only the conversion
            // text is updated.
            if (temp != null) {
                int index = temp.indexOf(String.valueOf(amount).replaceAll("\\.0$", ""));
                if (index >= 0 && index < temp.size())
                    moneyAdapter.setSelectItem(index);
                else
                    moneyAdapter.setSelectItem(-1);
                // notifyDataSetInvalidated makes the grid redraw with the new selection.
                moneyAdapter.notifyDataSetInvalidated();
            }
        } else {
            // For a zero or negative amount the field is cleared, the first preset is selected and
            // amount falls back to it. For example, entering "0" with presets "1,5,10" leaves
            // amount at 1.0 and an empty field.
            orderMoneyText.setText("");
            moneyAdapter.setSelectItem(0);
            moneyAdapter.notifyDataSetInvalidated();
            amount = Double.parseDouble(moneyAdapter.getItem(0));
        }


        if (qudao.getBi_per_rmb() != null && qudao.getBi_per_rmb().length() > 0) {
            if (qudao.getQudao_id().equals("google在线支付")) {
                txt_place.setText("美金");
            } else if (qudao.getQudao_id().equals("fun_point")) {
                txt_place.setText("Fun点");
                monthc = 1800;
            } else if (qudao.getQudao_id().equals("banktransfer")) {
                txt_place.setText("美金");
                monthc = 6;
            } else if (qudao.getQudao_id().equals("mol_wallet")) {
                txt_place.setText("MYR");
            } else if (qudao.getQudao_id().equals("mol")) {
                txt_place.setText("MYR");
            } else if (qudao.getQudao_id().equals("mycard_payment")) {
                txt_place.setText("MyCard点");
                monthc = 150;
            } else if (qudao.getQudao_id().equals("mycard_ingame")) {
                txt_place.setText("MyCard点");
                monthc = 150;
            }
            scaleTextView.setVisibility(View.VISIBLE);

            scale = Double.parseDouble(qudao.getBi_per_rmb());

            DecimalFormat df = new DecimalFormat("#");

            // The rounded amount is multiplied by the rate; for example, 44.99 at rate 10 gives 45
            // * 10 = 450.
            double game = Double.parseDouble(df.format(amount)) * scale;

            if (qudao.getQudao_id().equals("fun_point")) {
                scaleTextView.setText(amount + " = " + df.format(game) + qudao.getBi_name());
            } else {
                scaleTextView.setText(amount + " = " + df.format(game) + qudao.getBi_name());
            }
        } else {
            scaleTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Only afterTextChanged does work; this callback and onTextChanged are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    // Maps the selected amount to the index of the matching Google Play product, -1 when none
    private void initdata() {
        // Starts from -1 so that an amount matching none of the checks, such as 5.0, reports no
        // product. Each check compares String.valueOf(amount), so 24.99 prints as "24.99" and
        // gives num 3; at most one check can match.
        num = -1;
        if ((String.valueOf(amount).equals("0.99"))) {
            num = 0;
        }
        if ((String.valueOf(amount).equals("4.99"))) {
            num = 1;
        }

        if ((String.valueOf(amount).equals("9.99"))) {
            num = 2;
        }

        if ((String.valueOf(amount).equals("24.99"))) {
            num = 3;
        }

        if ((String.valueOf(amount).equals("44.99"))) {
            num = 4;
        }
        if ((String.valueOf(amount).equals("99.99"))) {
            num = 5;
        }
    }

}
