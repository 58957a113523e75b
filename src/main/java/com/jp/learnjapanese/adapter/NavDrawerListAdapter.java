package com.jp.learnjapanese.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jp.learnjapanese.model.NavDrawerItemList;

import java.util.ArrayList;

/**
 * Names of a list of entries, one a row: the launcher's menu and the popup lists. The word list and
 * the lesson grid show more of each entry.
 */
public class NavDrawerListAdapter extends BaseAdapter {
	protected Context context;
	protected ArrayList<NavDrawerItemList> navDrawerItems;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItemList> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(navDrawerItems.get(position).getName());
		return convertView;
	}
}
