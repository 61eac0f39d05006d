package com.ff.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ff.sdk.util.FFResourcesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner rows, one text each.
 */
public class FFGameSpinnerAdapter extends BaseAdapter {
	protected Context context;
	protected List<String> dataSource = new ArrayList<String>();

	public FFGameSpinnerAdapter(Context context) {
		this.context = context;
	}

	public void setDataSource(List<String> dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public String getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return row("ffgame_spinner_item", position, convertView, parent);
	}

	protected TextView row(String layout, int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) LayoutInflater.from(context).inflate(FFResourcesUtil.getLayoutId(context, layout), parent, false);
		}
		view.setText(getItem(position));
		return view;
	}
}
