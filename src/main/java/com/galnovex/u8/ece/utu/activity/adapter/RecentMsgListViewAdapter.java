package com.galnovex.u8.ece.utu.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.RecentMsgEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A null list gives a count of 0, but getView assumes a non-null list.
 */
public class RecentMsgListViewAdapter extends BaseAdapter {
	Context context;
	List<RecentMsgEntity> list;

	public RecentMsgListViewAdapter(Context context,
			List<RecentMsgEntity> recentMsgEntityList) {
		this.list = recentMsgEntityList;
		this.context = context;
	}

	public int getCount() {
		if (list != null)
			return list.size();
		else
			return 0;
	}

	public Object getItem(int position) {

		if (list != null && position < list.size())
			return list.get(position);
		else
			return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.msg_listview_item, null);
			listItemView.imgv_photo = (ImageView) convertView
					.findViewById(R.id.imgv_msg_photo);
			listItemView.tv_userName = (TextView) convertView
					.findViewById(R.id.tv_msg_username);
			listItemView.tv_lastMsg = (TextView) convertView
					.findViewById(R.id.tv_msg_last_msg);
			listItemView.tv_unreadCount = (TextView) convertView
					.findViewById(R.id.tv_msg_bubble);
			listItemView.tv_time = (TextView) convertView
					.findViewById(R.id.tv_msg_time);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		RecentMsgEntity recentMsgEntity = list.get(position);
		listItemView.imgv_photo.setImageResource(recentMsgEntity.photoId);
		listItemView.tv_userName.setText(recentMsgEntity.Name);
		listItemView.tv_lastMsg.setText(recentMsgEntity.lastMsg);

		// INVISIBLE keeps the bubble's space, so the other row texts do not shift when the count
		// is 0.
		if (recentMsgEntity.unreadMsgCount == 0)
			listItemView.tv_unreadCount.setVisibility(View.INVISIBLE);
		else {
			listItemView.tv_unreadCount.setVisibility(View.VISIBLE);
			listItemView.tv_unreadCount.setText(String
					.valueOf(recentMsgEntity.unreadMsgCount));
		}
		listItemView.tv_time.setText(getDateStr(recentMsgEntity.time));
		return convertView;
	}

	class ListItemView {
		ImageView imgv_photo;
		TextView tv_userName;
		TextView tv_lastMsg;
		TextView tv_unreadCount;
		TextView tv_time;
	}

	/**
	 * Today shows HH:mm. A time 7 or more calendar days before today shows the dateformat_md
	 * pattern, and anything closer shows the weekday name. Dates are cut to yyyy-MM-dd first, so
	 * 23:59 last Thursday against Wednesday morning counts as 6 days and shows "Thursday". A
	 * future date gives a negative difference and also shows the weekday.
	 */
	private String getDateStr(Date time) {
		Date now = new Date();
		String nowstr = new SimpleDateFormat("yyyy-MM-dd").format(now);
		String timestr = new SimpleDateFormat("yyyy-MM-dd").format(time);

		if (timestr.equalsIgnoreCase(nowstr))
			return new SimpleDateFormat("HH:mm").format(time);

		long sub = this.getDaySub(timestr, nowstr);
		if (sub >= 7)
			return new SimpleDateFormat(
					context.getString(R.string.dateformat_md)).format(time);
		else
			return new SimpleDateFormat("EEEE").format(time);
	}

	/**
	 * Whole days, with the millisecond difference divided by 86,400,000 and rounded (a
	 * daylight-saving change makes a day shorter or longer). A parse failure returns 0.
	 */
	private long getDaySub(String beginDateStr, String endDateStr) {
		long day = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date beginDate;
		java.util.Date endDate;
		try {
			beginDate = sdf.parse(beginDateStr);
			endDate = sdf.parse(endDateStr);
			day = Math.round((endDate.getTime() - beginDate.getTime())
					/ (24 * 60 * 60 * 1000.0));

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}

}
