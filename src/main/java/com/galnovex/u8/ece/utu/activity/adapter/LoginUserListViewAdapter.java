package com.galnovex.u8.ece.utu.activity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;

import java.util.List;

/**
 * The drop-down of users who logged on before: a tap on a name picks it (message 1 with
 * "selIndex"), a tap on its delete mark removes it (message 2 with "delIndex").
 */
public class LoginUserListViewAdapter extends BaseAdapter {

	private final Context context;
	private final Handler handler;
	private final List<String> users;

	public LoginUserListViewAdapter(Context context, Handler handler, List<String> users) {
		this.context = context;
		this.handler = handler;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.login_user_item, parent, false);
		TextView name = (TextView) convertView.findViewById(R.id.tv_login_user);
		ImageView delete = (ImageView) convertView.findViewById(R.id.imgv_login_user_delete);
		name.setText(users.get(position));
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(1, "selIndex", position);
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(2, "delIndex", position);
			}
		});
		return convertView;
	}

	private void send(int what, String key, int position) {
		Message msg = handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putInt(key, position);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
