package com.ff.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The amount grid of a payment view; the selected amount looks selected.
 */
public class FFGameMoneyAdapter extends FFGameSpinnerAdapter {
	private int selectItem = -1;

	public FFGameMoneyAdapter(Context context) {
		super(context);
	}

	public List<String> getDataSource() {
		return dataSource;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = row("ffgame_money_grid", position, convertView, parent);
		view.setSelected(position == selectItem);
		return view;
	}
}
