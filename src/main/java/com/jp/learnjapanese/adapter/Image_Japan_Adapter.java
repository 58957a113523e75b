/*
 * Binds each stroke image path, in list order, to a square ImageView built in code, and loads it
 * through Picasso. The adapter keeps the caller's list rather than copying it, so later changes to
 * that list need a notify call.
 */
package com.jp.learnjapanese.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jp.learnjapanese.model.Image_Japan;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The stroke-order strip of a kana: one image a step, in order.
 */
public class Image_Japan_Adapter extends RecyclerView.Adapter<Image_Japan_Adapter.MyViewHolder> {
	private Context context;
	private ArrayList<Image_Japan> image_japan;

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public ImageView image;

		public MyViewHolder(ImageView view) {
			super(view);
			image = view;
		}
	}

	public Image_Japan_Adapter(Context context, ArrayList<Image_Japan> image_japan) {
		this.context = context;
		this.image_japan = image_japan;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ImageView view = new ImageView(context);
		// 64 dp converted to pixels; for example, density 2.0 gives 128 px, and the cast drops any
		// fraction.
		int size = (int) (64 * context.getResources().getDisplayMetrics().density);
		view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		// Picasso loads in the background, so a recycled view can show its previous image briefly
		// until the new one arrives.
		Picasso.with(context).load(image_japan.get(position).getImage()).into(holder.image);
	}

	@Override
	public int getItemCount() {
		return image_japan.size();
	}
}
