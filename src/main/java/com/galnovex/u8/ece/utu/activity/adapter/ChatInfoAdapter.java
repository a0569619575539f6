/*
 * Shows a list of PersonInfo entries as items with an avatar and user name, reusing inflated views
 * through a ChatInfoView tag. Entries whose UserCode is "FunctionNew" are bound with the name
 * hidden and the avatar left as it is.
 */
package com.galnovex.u8.ece.utu.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Utils;

import java.util.List;

public class ChatInfoAdapter extends BaseAdapter {
	
	public class ChatInfoView{
		//头像图标
		public ImageView ivHeader;
		//用户名
		public TextView tvName;
	}
	
	private Context context;
	private List<PersonInfo> coll;
	private LayoutInflater mInflater;
	
	public ChatInfoAdapter(Context context, List<PersonInfo> objects) {
		super();
		this.context = context;
		this.coll = objects;
		mInflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		return coll.size();
	}

	/**
	 * Returns null for a position at or past the end instead of throwing.
	 */
	public PersonInfo getItem(int position) {
		if(position<coll.size())
			return coll.get(position);
		else
			return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			PersonInfo pi = coll.get(position);
			ChatInfoView civ = null;
			if (convertView != null) {
				civ = (ChatInfoView) convertView.getTag();
			} else {
				civ = new ChatInfoView();
				convertView = mInflater.inflate(R.layout.chat_infoitem, null);
				civ.ivHeader = (ImageView) convertView
						.findViewById(R.id.chat_infoitem_heard);
				civ.tvName = (TextView) convertView
						.findViewById(R.id.chat_infoitem_name);
				convertView.setTag(civ);
			}
			// For a recycled view, VISIBLE must be set again here because a "FunctionNew" entry
			// may have hidden the name.
			if(pi.UserCode.equals("FunctionNew")){
				civ.tvName.setVisibility(View.INVISIBLE);
			}else{
				civ.tvName.setVisibility(View.VISIBLE);
				civ.tvName.setText(pi.UserName);
				// The avatar resource comes from the person's CustomInfo; a result of 0 or less
				// leaves the current image in place.
				int resID = Utils.getHeadPhoto(context, pi.CustomInfo);
				if (resID > 0) {
					if (civ.ivHeader != null) {
						civ.ivHeader.setImageResource(resID);
					}
	
				}
			}
			return convertView;
		} catch (Exception ex) {
			return convertView;
		}

	}
}
