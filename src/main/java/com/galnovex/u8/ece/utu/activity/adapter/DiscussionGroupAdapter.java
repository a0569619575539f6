/*
 * Lists group chats of one kind, fixed at construction, showing an icon, the chat name and its
 * member count. For work-order chats it also shows a time label built by getDateStr. That method
 * picks a today, this-week, this-year or other-year format, with getDaySub counting the days in
 * between. Rows reuse views through the DisListItemView tag.
 */
package com.galnovex.u8.ece.utu.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoType;
import com.galnovex.u8.ece.utu.common.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 讨论组列表适配器
 *
 */
public class DiscussionGroupAdapter extends BaseAdapter{
	private List<ChatInfoContract> list;
	private LayoutInflater inflater;
	/**
	 * Compared against ChatInfoType constants in getView; any other value sets only the name and
	 * count, leaving the icon and ellipsis as the layout or a recycled row had them.
	 */
	private int chatType;

	//构造
	public DiscussionGroupAdapter(Context context, List<ChatInfoContract> listQ,int chattype){
		list = listQ;
		inflater=LayoutInflater.from(context);
		chatType = chattype;
	}

	@Override
	public int getCount() {
		if(list != null)
			return list.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null here and id 0 below instead of throwing.
		if(position < list.size() )
			return list.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		if(position < list.size() )
			return position;
		else
			return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DisListItemView division=null;
		if(convertView == null){
			division = new DisListItemView();
			convertView = inflater.inflate(R.layout.discussion_group_listitem, null);
			division.imageView = (ImageView) convertView.findViewById(R.id.imgv_discuss_group_icon);
			division.tvName = (TextView) convertView.findViewById(R.id.tv_discuss_group_name);
			division.tvCount = (TextView) convertView.findViewById(R.id.tv_discuss_group_usercount);
			division.tvTime = (TextView) convertView.findViewById(R.id.tv_discuss_group_dateTime);//工单会话使用此控件
			convertView.setTag(division);
		}else{
			division = (DisListItemView) convertView.getTag();
		}
		
		ChatInfoContract chatInfoContract = list.get(position);
		switch (chatType) {
		case ChatInfoType.Discussion: // 群聊
			division.imageView.setImageResource(R.drawable.portrait_original_groupchat);
			division.tvName.setEllipsize(TextUtils.TruncateAt.END);
			break;
		case ChatInfoType.DocDiscussion: // 工单会话
			division.imageView.setImageResource(R.drawable.portrait_original_order);
			division.tvName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			// Work-order chats truncate the name in the middle, keeping both ends readable, and
			// add the contact time.
			division.tvTime.setText(getDateStr(chatInfoContract.ContactTime));
			if(!Utils.isNullOrEmpty("" + chatInfoContract.ContactTime))
				division.tvTime.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		division.tvName.setText(chatInfoContract.ChatName);
		// A null user list counts as zero, so such a chat shows (0).
		division.tvCount.setText(String.format("(%1$s)", chatInfoContract.Users != null ?  chatInfoContract.Users.size() : 0));
		return convertView;
	}
	
	
	/**
	 * A missing date is replaced by now, so it shows as the current time. For other dates, the
	 * same day gives hours and minutes and another year gives only the year. In the same year, a
	 * gap of seven or more days gives month-day and anything less gives the weekday name; three
	 * days back in the same year shows its weekday.
	 */
	private String getDateStr(Date date) {
		if(date==null)
			date = new Date();
		Date now = new Date();
		SimpleDateFormat simpleDate; // 今天，今年，其他年
		String strNowDate = new SimpleDateFormat("yyyy-MM-dd").format(now);
		String strSourceDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
		if (strNowDate.equalsIgnoreCase(strSourceDate)) {
			simpleDate = new SimpleDateFormat("HH:mm");
			return simpleDate.format(date);
		} else{
			if(date.getYear()!=now.getYear())
				simpleDate = new SimpleDateFormat("yyyy");
			else{
				if (getDaySub(strSourceDate, strNowDate) >= 7) {
					simpleDate = new SimpleDateFormat("MM-dd");
				} else {
					simpleDate = new SimpleDateFormat("EEEE");
				}
			}
			return simpleDate.format(date);
		}
	}

	/**
	 * Whole days between two yyyy-MM-dd strings, rounded (a daylight-saving change makes a day
	 * shorter or longer). A parse failure returns 0.
	 */
	public static long getDaySub(String beginDateStr, String endDateStr) {
		long day=0;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date beginDate;
		Date endDate;

		try {
			beginDate= format.parse(beginDateStr);
			endDate= format.parse(endDateStr);
			// The double divisor keeps the fraction, so a 25-hour span of about 1.04 days rounds
			// to 1.
			day=Math.round((endDate.getTime()-beginDate.getTime())/(24*60*60*1000.0));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}

	class DisListItemView {
		ImageView imageView;
		TextView tvName;
		TextView tvCount;
		TextView tvTime;//工单会话使用此控件
	}
}
