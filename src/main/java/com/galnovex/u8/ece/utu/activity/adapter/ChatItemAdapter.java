/*
 * Feeds chat entries to a list view by handing each row's work to its ChatItemEntity: the entity
 * builds or reuses its ChatItemView from convertView and this adapter, returns the current view,
 * then fills common and personal info and receives the shared head-image map. Positions outside
 * the list return convertView untouched.
 */
package com.galnovex.u8.ece.utu.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovex.u8.ece.utu.activity.msgitementity.ChatItemEntity;
import com.galnovex.u8.ece.utu.activity.msgitementity.ChatItemView;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;

import java.util.HashMap;
import java.util.List;

public class ChatItemAdapter extends BaseAdapter {
	private Context context;
	private List<ChatItemEntity> coll;
	private LayoutInflater mInflater;
	private HashMap<String, PersonInfo> headImages;

	public ChatItemAdapter(Context context, List<ChatItemEntity> objects,
			HashMap<String, PersonInfo> headImages) {
		super();
		this.context = context;
		this.coll = objects;
		this.headImages = headImages;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * createChatItemView receives this adapter, so entities can get the context and inflater
	 * through these two getters.
	 */
	public Context getContext() {
		return context;
	}

	public LayoutInflater getmInflater() {
		return mInflater;
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public ChatItemEntity getItem(int position) {
		if(position>=coll.size()){
			return null;
		}
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Out-of-range positions skip binding and give back whatever view was passed in.
		if ((position < 0) || (position >= coll.size())) {
			return convertView;
		}
		ChatItemEntity cie = coll.get(position);
		ChatItemView civ = cie.createChatItemView(convertView, this);
		View view = cie.getCurrentView();

		// The entity is bound after createChatItemView, since setCommonInfo and setPersonalInfo
		// fill the ChatItemView that call returned.
		cie.setCommonInfo(civ);
		cie.setPersonalInfo(civ);
		cie.setHeadImages(headImages);
		return view;
	}

}
