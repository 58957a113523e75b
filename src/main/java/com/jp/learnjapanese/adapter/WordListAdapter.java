/*
 * Shares the name list's count and item lookup, but each row inflates item_word and fills four
 * text views from one entry: its number, Japanese, romaji and English.
 */
package com.jp.learnjapanese.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jp.learnjapanese.R;
import com.jp.learnjapanese.model.NavDrawerItemList;

import java.util.ArrayList;

/**
 * The words of a group: number, Japanese, romaji and English.
 */
public class WordListAdapter extends NavDrawerListAdapter {
	public WordListAdapter(Context context, ArrayList<NavDrawerItemList> navDrawerItems) {
		super(context, navDrawerItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout is inflated only for a new row view; a recycled one has all four texts
		// overwritten, so none can carry over from the previous word.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_word, parent, false);
		}
		NavDrawerItemList item = navDrawerItems.get(position);
		((TextView) convertView.findViewById(R.id.equ)).setText(item.getEqu());
		((TextView) convertView.findViewById(R.id.jp)).setText(item.getJp());
		((TextView) convertView.findViewById(R.id.ro)).setText(item.getRo());
		((TextView) convertView.findViewById(R.id.en)).setText(item.getEn());
		return convertView;
	}
}
