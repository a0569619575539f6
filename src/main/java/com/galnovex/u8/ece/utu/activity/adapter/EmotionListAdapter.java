/*
 * Shows an array of drawable resource ids, one image per position, each wrapped in a new
 * LinearLayout.
 */
package com.galnovex.u8.ece.utu.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class EmotionListAdapter extends BaseAdapter{
	
	private int[] emotions;
	private Context context;
	
	public EmotionListAdapter(Context context,int[] emotions){
		this.context=context;
		this.emotions=emotions;
	}
	
	public int getCount() {
		return emotions.length;
	}

	@Override
	public Object getItem(int position) {
		return emotions[position];
	}

	/**
	 * Every item reports id 0, so ids cannot tell positions apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh layout and image are built on every call and convertView is ignored, so recycled
		// rows are never reused.
		LinearLayout linearLayout=new LinearLayout(context);
		int info = emotions[position];
		ImageView image=new ImageView(context);
		image.setBackgroundResource(info);
		image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.addView(image);
		return linearLayout;
	}

}
