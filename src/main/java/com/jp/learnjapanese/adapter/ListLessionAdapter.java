/*
 * Reuses the name list's count and item lookup but draws each lesson with the item_lession layout:
 * its number, its name, and the lesson image that Picasso loads from the entry's path.
 */
package com.jp.learnjapanese.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jp.learnjapanese.R;
import com.jp.learnjapanese.model.NavDrawerItemList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The lesson grid: number, name and the lesson's image.
 */
public class ListLessionAdapter extends NavDrawerListAdapter {
	public ListLessionAdapter(Context context, ArrayList<NavDrawerItemList> navDrawerItems) {
		super(context, navDrawerItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is only refilled; the layout is inflated once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lession, parent, false);
		}
		NavDrawerItemList item = navDrawerItems.get(position);
		((TextView) convertView.findViewById(R.id.equ)).setText(item.getEqu());
		((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
		// The disc placeholder replaces a recycled row's old picture while the new image loads.
		Picasso.with(context).load(item.getImage_lession()).placeholder(R.drawable.disc)
				.into((ImageView) convertView.findViewById(R.id.image_lession));
		return convertView;
	}
}
