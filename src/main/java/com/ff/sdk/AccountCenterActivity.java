/*
 * Builds the account center: two rounded-corner menu lists, the current user's name and avatar,
 * and a back button. Row clicks from both lists go to one shared listener. It tells the lists
 * apart by view id and maps positions to the recharge, account change, customer care and about
 * screens. The first list's rows depend on FFPaymetManager.isHiddenPruchase, so the click handler
 * must read the same flag to map positions correctly. User info is refreshed in onResume, so it
 * updates after returning from other screens.
 */
package com.ff.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ff.sdk.adapter.FFCornerAdapter;
import com.ff.sdk.platform.FFPaymetManager;
import com.ff.sdk.platform.FFPlatform;
import com.ff.sdk.services.FFGuestSignInService;
import com.ff.sdk.services.FFUser;
import com.ff.sdk.services.LoginService;
import com.ff.sdk.util.AsyncImageLoader;
import com.ff.sdk.util.FFResourcesUtil;
import com.ff.sdk.util.GeneraryUsing;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * FF账号中心
 * 
 */
public class AccountCenterActivity extends FFBaseActivity implements
		View.OnClickListener{
	private Button backBtn;
	private ListView list1;
	private ListView list2;
	private OnItemListSelectedListener listViewListener;
	private TextView userNameText;
	private ImageView userImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(FFResourcesUtil.getLayoutId(this, "ff_activity_accountcenter"));
		// One listener instance serves both lists, so it must exist before the adapters are wired
		// below.
		listViewListener = new OnItemListSelectedListener();

		list1 = (ListView) findViewById(FFResourcesUtil.getViewID(this, "list1"));
		list2 = (ListView) findViewById(FFResourcesUtil.getViewID(this, "list2"));
		
		FFCornerAdapter list1Adapter = new FFCornerAdapter(this, getListData1());
		list1.setAdapter(list1Adapter);
		list1.setOnItemClickListener(listViewListener);
		// Fixes the list's height to the sum of its rows so it shows fully without scrolling. It
		// must run after setAdapter because it reads the adapter.
		setListViewHeightBasedOnChildren(list1);
		
		FFCornerAdapter list2Adapter = new FFCornerAdapter(this, getListData2());
		list2.setAdapter(list2Adapter);
		list2.setOnItemClickListener(listViewListener);
		setListViewHeightBasedOnChildren(list2);

		backBtn = (Button) findViewById(FFResourcesUtil.getViewID(this, "accountcenter_back"));
		backBtn.setOnClickListener(this);
		userNameText = (TextView)findViewById(FFResourcesUtil.getViewID(this, "accountcenter_username"));
		userImage = (ImageView)findViewById(FFResourcesUtil.getViewID(this, "accountcenter_face"));
	}

	/**
	 * Returns one row, account change, when purchases are hidden. Otherwise it returns two rows,
	 * with recharge at position 0 and account change at 1. The account change row carries no arrow
	 * image.
	 */
	private ArrayList<HashMap<String, Object>> getListData1() {
		ArrayList<HashMap<String, Object>> map_list1 = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		if(!FFPaymetManager.isHiddenPruchase){
			map1.put("title", "充值中心");
			map1.put("image", FFResourcesUtil.getDrawableId(this, "ff_arrow"));
			map_list1.add(map1);
		}
		map2.put("title", "更换账号");
		map_list1.add(map2);
		return map_list1;
	}
	
	private ArrayList<HashMap<String, Object>> getListData2() {
		ArrayList<HashMap<String, Object>> map_list1 = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("title", "客服中心");
		map1.put("image", FFResourcesUtil.getDrawableId(this, "ff_arrow"));
		map_list1.add(map1);
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("title", "关于我们");
		map2.put("image", FFResourcesUtil.getDrawableId(this, "ff_arrow"));
		map_list1.add(map2);
		return map_list1;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Nothing is updated when no one is logged in, so the layout defaults stay. Guests get a
		// fixed label. Other users show their name when it is non-blank after trimming, else the
		// email, else an empty string.
		if(LoginService.isLogin()){
			if(FFGuestSignInService.GUESTISLOGIN){
				userNameText.setText("游客");
			}else{
				FFUser user = LoginService.getUser();
				if(user.name!=null&&user.name.trim().length()>0){
					userNameText.setText(user.name);
				}else{
					userNameText.setText((user.email==null||"".equals(user.email))?"":user.email);
				}
			}
			
			// The default avatar is set first so it stays visible when the network is down or the
			// remote image does not arrive.
			userImage.setBackgroundResource(FFResourcesUtil.getDrawableId(this, "ff_touxiang"));
			if(GeneraryUsing.isNetworkAvailable(AccountCenterActivity.this)){
				AsyncImageLoader.setImageViewFromUrl(LoginService.getUser().face, userImage);
			}else{
				GeneraryUsing.showToast(AccountCenterActivity.this, "当前网络不可用,请检查网络设置");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (backBtn.getId() == v.getId()) {
			FFPlatform.getInstance().getListener();
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	class OnItemListSelectedListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions follow the same isHiddenPruchase flag used by getListData1. With purchases
			// shown, 0 is recharge and 1 is account change. With them hidden the list has a single
			// row, so any click there opens the account change dialog.
			if (list1.getId() == parent.getId()) {
				if(!FFPaymetManager.isHiddenPruchase){
					if (position == 0) {
						// Recharge needs a logged-in user who is not a guest; guests are told to
						// bind an account first. The intent passes isLeavePlatform as false to
						// ChargeCenterActivity.
						if (FFPlatform.getInstance().isLogin()) {
							if(FFGuestSignInService.GUESTISLOGIN){
								GeneraryUsing.showToast(AccountCenterActivity.this, "游客充值前需绑定账号");
							}else{
								Intent intent = new Intent(
										AccountCenterActivity.this,
										ChargeCenterActivity.class);
								intent.putExtra("isLeavePlatform", false);
								startActivity(intent);
							}
						} else {
							GeneraryUsing.showToast(AccountCenterActivity.this, "充值前请先登录");
						}
					}

					if (position == 1) {
						String msg;
						if (FFPlatform.getInstance().isLogin()) {
							msg = "妳确定要注销当前账号吗？";
						} else {
							msg = "请您先登录";
						}	
						showChangeAccountDialog(msg);
					}
				}else{
					String msg;
					if (FFPlatform.getInstance().isLogin()) {
						msg = "妳确定要注销当前账号吗？";
					} else {
						msg = "请您先登录";
					}	
					showChangeAccountDialog(msg);
				}
				// After a click is handled, the list is moved back to its first position.
				list1.setSelection(0);
			}

			if (list2.getId() == parent.getId()) {

				// Position 0 opens customer care and position 1 opens the about page.
				if (position == 0) {
					Intent intent = new Intent(AccountCenterActivity.this,
							CustomerCareActivity.class);
					startActivity(intent);
				}

				if (position == 1) {
					Intent intent = new Intent(AccountCenterActivity.this,
							AboutFFActivity.class);
					startActivity(intent);
				}
				
				list2.setSelection(0);
			}
		}
		
		/**
		 * 更换账号
		 */
		private void showChangeAccountDialog(String msg) {
			// The confirm button always turns off auto-login first. A logged-in user is then
			// logged out through LoginService, while a logged-out user is sent to LoginActivity
			// and this screen closes. Touching outside does not close the dialog, and cancel only
			// dismisses it.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					AccountCenterActivity.this);
			builder.setTitle("提示");
			builder.setMessage(msg);
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int pos) {
							GeneraryUsing.setIsAutoLogin(AccountCenterActivity.this, false);
							if (FFPlatform.getInstance().isLogin()) {
								LoginService loginService = new LoginService();
								loginService.logout(AccountCenterActivity.this);
							}else{
								Intent intent = new Intent(AccountCenterActivity.this,LoginActivity.class);
								startActivity(intent);
								finish();
							}
						}
					});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}
	
	/**
	 * Measures every row with unspecified size and sets the ListView height to their sum plus the
	 * dividers between rows. For example, two rows of 48 px with a 1 px divider give 48 + 48 + 1 ×
	 * (2 − 1) = 97 px. Does nothing if the list has no adapter.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				if (listItem != null) {
					listItem.measure(0, 0); // 计算子项View 的宽高
					totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
				}
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
			// The cast requires the ListView's layout params to be MarginLayoutParams, which
			// depends on its parent layout; otherwise a ClassCastException is thrown. The margins
			// are in pixels.
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
			mlp.setMargins(10, 10, 10, 10); // 控制上下左右距离为10
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}
}
