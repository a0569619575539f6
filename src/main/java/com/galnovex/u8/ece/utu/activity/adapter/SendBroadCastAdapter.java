/*
 * Shows sent broadcasts grouped under title strings. groupTitles gives the group order, and each
 * title is the key for its list of BroadcastContract in the broadcasts map. Child rows show a
 * title and send date through a recycled holder, while each group header is a freshly built text
 * strip.
 */
package com.galnovex.u8.ece.utu.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastContract;
import com.galnovex.u8.ece.utu.common.Utils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class SendBroadCastAdapter extends BaseExpandableListAdapter {

	private List<String> groupTitles;
	/**
	 * Every title in groupTitles needs a list here, because the child lookups assume the key
	 * exists.
	 */
	private HashMap<String, List<BroadcastContract>> broadcasts;

	private Context context;
	private SimpleDateFormat simpleDateFormat;

	public SendBroadCastAdapter(Context context, List<String> groupTitles,
			HashMap<String, List<BroadcastContract>> broadcasts) {
		super();
		this.context = context;
		this.groupTitles = groupTitles;
		this.broadcasts = broadcasts;
		// Send times are shown as year-month-day only, without the time of day.
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Groups are looked up by their title string, so two groups with the same title share one
		// list.
		return broadcasts.get("" + getGroup(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		BroadcastContract broadcast = (BroadcastContract) getChild(
				groupPosition, childPosition);
		BroadCastView broadCastView;
		if (convertView == null) {
			broadCastView = new BroadCastView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_broadcast, null);
			broadCastView.tv_Title = (TextView) convertView
					.findViewById(R.id.broadcast_title);
			broadCastView.tv_Time = (TextView) convertView
					.findViewById(R.id.broadcast_time);
			convertView.setTag(broadCastView);
		} else {
			broadCastView = (BroadCastView) convertView.getTag();
		}
		// The broadcast is stored as the title view's tag so a click handler can recover it.
		broadCastView.tv_Title.setTag(broadcast);
		broadCastView.tv_Title.setText(broadcast.Title);
		broadCastView.tv_Time.setText(simpleDateFormat
				.format(broadcast.SendTime));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return broadcasts.get(getGroup(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupTitles.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupTitles.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The header is rebuilt on every call, and convertView is not reused.
		return getTextView("" + getGroup(groupPosition));
	}

	LinearLayout getTextView(String text) {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		linearLayout.setBackgroundResource(R.color.msg_subitem);
		// The one-pixel bottom padding lets the layout's msg_subitem background show under the
		// text as a divider line.
		linearLayout.setPadding(0, 0, 0, 1);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				Utils.dip2px(context, 38));
		TextView textView = new TextView(context);
		textView.setBackgroundResource(R.color.userinfo_item_pressed);
		textView.setLayoutParams(layoutParams);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setPadding(Utils.dip2px(context, 20),
				Utils.dip2px(context, 5), Utils.dip2px(context, 10),
				Utils.dip2px(context, 5));
		textView.setTextSize(16);
		textView.setTextColor(Color.BLACK);
		textView.setText(text);

		linearLayout.addView(textView);

		return linearLayout;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift when the lists change, so they are not declared stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * View holder for a broadcast row, stored as the row's tag.
	 */
	class BroadCastView {
		TextView tv_Title;
		TextView tv_Time;
	}

}
