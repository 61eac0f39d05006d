package com.ff.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.sdk.util.FFResourcesUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of a rounded group: the first row is rounded on top, the last at the bottom, a lone row all
 * round. Each row shows its "title" and, when given, its "image" drawable.
 */
public class FFCornerAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> data;

	public FFCornerAdapter(Context context, List<HashMap<String, Object>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String layout;
		if (getCount() == 1) {
			layout = "ff_listview_item_single";
		} else if (position == 0) {
			layout = "ff_listview_item_top";
		} else if (position == getCount() - 1) {
			layout = "ff_listview_item_bottom";
		} else {
			layout = "ff_listview_item_middle";
		}
		View view = LayoutInflater.from(context).inflate(FFResourcesUtil.getLayoutId(context, layout), parent, false);
		HashMap<String, Object> item = data.get(position);
		((TextView) view.findViewById(FFResourcesUtil.getViewID(context, "item_title"))).setText((String) item.get("title"));
		if (item.get("image") != null) {
			((ImageView) view.findViewById(FFResourcesUtil.getViewID(context, "item_image"))).setImageResource((Integer) item.get("image"));
		}
		return view;
	}
}
