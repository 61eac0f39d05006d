/*
 * Shows a payment form for one payment channel: the user picks an amount from a grid or types it,
 * and a commit button starts the payment. initViewWithQudao must run first, because it stores the
 * qudao that the grid click and text handlers read without a null check. Grid clicks, text edits
 * and the init call all write the shared amount field and rewrite the scale line from it. onClick
 * checks the limits and the login state, then either shows a progress dialog or opens
 * FFGamePaymentWebActivity with a URL built from that amount. The other button opens
 * CustomerCareActivity.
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
import com.ff.sdk.adapter.FFGameMoneyAdapter;
import com.ff.sdk.adapter.FFQudao;
import com.ff.sdk.platform.FFConfigManager;
import com.ff.sdk.platform.FFPaymetManager;
import com.ff.sdk.services.FFGameApi;
import com.ff.sdk.services.FFUser;
import com.ff.sdk.services.LoginService;
import com.ff.sdk.util.FFResourcesUtil;
import com.ff.sdk.util.GeneraryUsing;

import java.util.ArrayList;
import java.util.List;

/**
 * google支付的视图
 */
public class FFGooglePaymentView extends LinearLayout implements AdapterView.OnItemClickListener,View.OnClickListener,TextWatcher{
	
	private FFGameGridView girdView;
	private Button errorBtn;
	private Button commitBtn;
	private EditText orderMoneyText;
	private TextView orderNameText;
	private TextView orderAccountText;
	/**
	 * Container of the amount grid, shown only when the amount passed to initViewWithQudao lies
	 * outside the min/max range.
	 */
	private View moneyView;
	
	private EditText customMoneyEditText;
	private TextView scaleTextView;
	private TextView qudaoTextView;
	
	private LayoutInflater inflater;
	private View view;
	private Context context;
	
	/**
	 * The selected amount. Every path that changes it also rewrites the scale text, so the two
	 * stay in step.
	 */
	private int amount = 0 ;
	/**
	 * True when the user may choose the amount. onClick checks the min/max bounds only in that
	 * case, because a fixed amount was already inside them.
	 */
	private boolean isLimit = true;
	private String outerorderid;
	private FFGameMoneyAdapter moneyAdapter;
	private FFQudao qudao;
	/**
	 * Passed unchanged into FFGameApi.getPaymentUrl when the payment page is opened.
	 */
	private String customParameter;
  private FFProgressDialog dialog = null;
	
	public FFGooglePaymentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout to this view and returns this, so
		// view and this are the same object.
		view = inflater.inflate(FFResourcesUtil.getLayoutId(context, "ffgame_payment"), this);
		girdView = (FFGameGridView) view.findViewById(FFResourcesUtil.getViewID(context, "ffgame_money_grid"));
		errorBtn = (Button) view.findViewById(FFResourcesUtil.getViewID(context, "ffgame_order_error"));
		errorBtn.setOnClickListener(this);
		commitBtn = (Button) view.findViewById(FFResourcesUtil.getViewID(context, "ffgame_order_commit"));
		commitBtn.setOnClickListener(this);
		orderMoneyText = (EditText) view.findViewById(FFResourcesUtil.getViewID(context, "ffgame_order_money"));
		orderMoneyText.addTextChangedListener(this);
		orderNameText = (TextView) view.findViewById(FFResourcesUtil.getViewID(context, "ffgame_order_name"));
		orderAccountText = (TextView) view.findViewById(FFResourcesUtil.getViewID(context, "ffgame_order_account"));
		moneyView = view.findViewById(FFResourcesUtil.getViewID(context, "ffgame_order_xuanzejine"));
		customMoneyEditText = (EditText) view.findViewById(FFResourcesUtil.getViewID(context, "ffgame_qita_money"));
		scaleTextView = (TextView) view.findViewById(FFResourcesUtil.getViewID(context, "ffgame_payment_scale"));
		qudaoTextView = (TextView) view.findViewById(FFResourcesUtil.getViewID(context, "ffgame_payment_qudao"));
		// The adapter holds no data until initViewWithQudao gives it the comma-separated amounts
		// from the qudao.
		moneyAdapter = new FFGameMoneyAdapter(context);
		girdView.setAdapter(moneyAdapter);
		girdView.setOnItemClickListener(this);
	}

	/**
	 * Sets up the form for one channel. An in-range moneyInt becomes a fixed amount with the field
	 * disabled and the grid hidden. Any other value shows the grid and the editable field.
	 */
	public void initViewWithQudao(FFQudao qudao,int moneyInt,String customParameter){
		this.qudao = qudao;
		this.customParameter = customParameter;
		amount = moneyInt;
		// Example with bounds 10..1000: moneyInt 0 takes this branch and shows the grid; moneyInt
		// 50 takes the else branch and locks the amount at 50.
		if(moneyInt<FFPaymetManager.PAYMENT_MIN_MONEY || moneyInt>FFPaymetManager.PAYMENT_MAX_MONEY){
			isLimit = true;
			orderMoneyText.setEnabled(true);
			moneyView.setVisibility(View.VISIBLE);
			List<String> moneyList = new ArrayList<String>();
			String[] moneyItem = qudao.getPay_money().split(",");
			for (String money : moneyItem) {
				moneyList.add(money);
			}
			// A positive default amount is used even when it is not in the list. In that case no
			// grid cell is highlighted.
			if(FFPaymetManager.PAYMENT_DEFAULT_MONEY>0){
				amount = FFPaymetManager.PAYMENT_DEFAULT_MONEY;
				int index = moneyList.indexOf(String.valueOf(amount));
				if(index>=0 && index<moneyList.size()){
					moneyAdapter.setSelectItem(index);
				}
			}else{
				// With pay_money "10,50,100" and no default, amount becomes 10 and the first cell
				// is highlighted. A non-numeric first entry throws NumberFormatException.
				amount = Integer.parseInt(moneyList.get(0));
				moneyAdapter.setSelectItem(0);
			}
			moneyAdapter.setDataSource(moneyList);
			moneyAdapter.notifyDataSetChanged();
		}else{
			
			isLimit = false;
			orderMoneyText.setEnabled(false);
			moneyView.setVisibility(View.GONE);
		}
		// setText fires afterTextChanged, which parses the text again and syncs the grid
		// highlight. That is why amount must already hold its final value here.
		orderMoneyText.setText(new StringBuilder().append(amount));
		orderNameText.setText(new StringBuilder().append(context.getString(FFResourcesUtil.getStringId(context,"ffgame_order_name")))
				.append(qudao.getBi_name()).toString());
		// The account line shows the user name, or the email when the name is null or blank.
		FFUser user = LoginService.getUser();
		String lastUserName = user.name;
		if(lastUserName==null||lastUserName.trim().length()==0){
			lastUserName = user.email;
		}
		// The scale line appears only when bi_per_rmb is set. Example: amount 10 with bi_per_rmb
		// "100" gives "10=1000" followed by bi_name. A non-numeric bi_per_rmb throws.
		if(qudao.getBi_per_rmb()!=null && qudao.getBi_per_rmb().length()>0){
			scaleTextView.setVisibility(View.VISIBLE);
			int scale = Integer.parseInt(qudao.getBi_per_rmb());
			scaleTextView.setText(new StringBuilder().append(amount).append("=").append(amount *scale).append(qudao.getBi_name()).toString());
		}else{
			scaleTextView.setVisibility(View.GONE);
		}

		orderAccountText.setText(new StringBuilder().append(context.getString(FFResourcesUtil.getStringId(context,"ffgame_order_account")))
				.append(lastUserName).toString());
		customMoneyEditText.setText("");
		qudaoTextView.setText("确认无误后到 "+qudao.getQudao_name()+" 去付款");
		commitBtn.setText("到 "+qudao.getQudao_name()+" 去付款");
	}

	
	/**
	 * A grid tap sets amount from the cell's text. The setText below also fires afterTextChanged,
	 * which parses the same value again and redraws the highlight.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		moneyAdapter.setSelectItem(position);
		amount = Integer.parseInt(moneyAdapter.getItem(position));
		orderMoneyText.setText(new StringBuilder().append(amount));
		if(qudao.getBi_per_rmb()!=null && qudao.getBi_per_rmb().length()>0){
			scaleTextView.setVisibility(View.VISIBLE);
			int scale = Integer.parseInt(qudao.getBi_per_rmb());
			scaleTextView.setText(new StringBuilder().append(amount).append("=").append(amount *scale).append(qudao.getBi_name()).toString());
		}else{
			scaleTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		
		if(v.getId() == commitBtn.getId() && qudao!=null){
			// The bounds are checked only in grid mode, and each failure shows a dialog and
			// returns before the login check.
			if(isLimit){
				if(amount<FFPaymetManager.PAYMENT_MIN_MONEY){
					GeneraryUsing.createFFGameDialog(context, "提示:充值的最小金额为"+FFPaymetManager.PAYMENT_MIN_MONEY, false,null);
					return;
				}else if (amount>FFPaymetManager.PAYMENT_MAX_MONEY) {
					
					GeneraryUsing.createFFGameDialog(context, "提示:充值的最大金额为"+FFPaymetManager.PAYMENT_MAX_MONEY, false,null);
					return;
				}
			}
			FFUser user = LoginService.getUser(); 
			// Paying needs a logged-in user with a uid, since the uid goes into the payment URL.
			if(LoginService.isLogin() && user!=null && user.uid!=null){
				if(FFConfigManager.isDebug)
					Log.i("belribex-sdk", "onClick"+"_开始支付");

					// Only the qudao id matching this fixed string takes the dialog path. Every
					// other id opens the web payment page.
					if("google在线支付".equals(qudao.getQudao_id())){
 						dialog = FFProgressDialog.createDialog(context, "ff_payment_progress_dialog");           
						dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
	            dialog.setMessage("正在连接中,请稍后...");   
	            dialog.show();
	            dialog.dismiss();
	        }else{
	        	// The URL carries the qudao id, the user's uid, the current amount and
	        	// customParameter.
	        	String loadUrl = FFGameApi.getPaymentUrl(context, qudao.getQudao_id(),user.uid ,amount, customParameter);
        		Intent intent  = new Intent(context,FFGamePaymentWebActivity.class);
        		// NO_HISTORY drops the web page from the back stack once the user leaves it.
        		// REQUESTCODE comes back to the host Activity, and the context must be an
        		// Activity or the cast throws.
        		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        		intent.putExtra("loadUrl", loadUrl);
        		((Activity)context).startActivityForResult(intent, ChargeCenterActivity.REQUESTCODE);
	        }
			}else{
				GeneraryUsing.createFFGameDialog(context, "提示:充值前请必须登录",false, null);
			}
		}
		// A separate if rather than else-if, so the ids of the two buttons decide which branch
		// runs.
		if(v.getId() == errorBtn.getId()){
			Intent intent  = new Intent(context,CustomerCareActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(intent);
		}
		
		
		
	}

	/**
	 * Keeps amount, the grid highlight and the scale line in step with the typed text. It also
	 * runs for every programmatic setText on the field.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Empty text leaves amount unchanged, so clearing the field keeps the previous
		// amount.
		int textLength = s.toString().trim().length();
		if(textLength != 0){
			// Text that is not a plain integer, or that overflows int, throws
			// NumberFormatException here.
			amount = Integer.parseInt(s.toString().trim());
			if(amount>0){
				List<String> temp = moneyAdapter.getDataSource();
				if(temp!=null){
					int index = temp.indexOf(String.valueOf(amount));
					if(index>=0 && index<temp.size()){
						moneyAdapter.setSelectItem(index);
					}else{
						// A typed amount missing from the list clears the highlight (index -1) but
						// keeps the amount.
						moneyAdapter.setSelectItem(-1);
					}
					moneyAdapter.notifyDataSetInvalidated();
				}
			}else{
				// Zero or a negative value is replaced by the first list entry. The setText("")
				// call re-enters this method with empty text, which changes nothing, before amount
				// is reset.
				orderMoneyText.setText("");
				moneyAdapter.setSelectItem(0);
				moneyAdapter.notifyDataSetInvalidated();
				amount = Integer.parseInt(moneyAdapter.getItem(0));
			}
			
			if(qudao.getBi_per_rmb()!=null && qudao.getBi_per_rmb().length()>0){
				scaleTextView.setVisibility(View.VISIBLE);
				int scale = Integer.parseInt(qudao.getBi_per_rmb());
				scaleTextView.setText(new StringBuilder().append(amount).append("=").append(amount *scale).append(qudao.getBi_name()).toString());
			}else{
				scaleTextView.setVisibility(View.GONE);
			}
		}
		
	}

	/**
	 * Only afterTextChanged is needed. These two TextWatcher callbacks do nothing.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}


}
