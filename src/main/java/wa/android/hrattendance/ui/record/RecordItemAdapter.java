/*
 * Feeds a list of attendance punch records to an Android list view, one row per string map from
 * the constructor's list. getView inflates the row layout once per recycled view and caches its
 * child views in a holder kept as the view's tag. It then fills the time, name and address text,
 * and sets the date header, check-point button and timeline icon from marker entries in the same
 * map. setDataItemList must be called before rows are drawn for any button to show.
 */
package wa.android.hrattendance.ui.record;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import nc.vo.wa.component.common.DataItemList;

import wa.android.hrattendance.change_checkpoint.activity.JoinCheckPointActivity;

import galnovex.u8.ma.hrattendance.R;

public class RecordItemAdapter extends BaseAdapter {

	/**
	 * Cleared when the first row animation is attached, so the shake happens once per adapter
	 * instance even when row 0 is drawn again.
	 */
	private boolean firstShake = true;

	private Context context;

	private List<HashMap<String, String>> itemData;
	private LayoutInflater layoutInflater; // 视图容器
	/**
	 * Check-point data handed to JoinCheckPointActivity; while it is null every row hides its
	 * button.
	 */
	private DataItemList dataItemList;

	public void setDataItemList(DataItemList datalist) {
		dataItemList = datalist;
	}

	public RecordItemAdapter(Context context, List<HashMap<String, String>> data) {
		this.context = context;
		// The list is stored by reference, not copied, so later changes to it appear once the list
		// view is told the data changed.
		if (data != null)
			this.itemData = data;

		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return itemData.size();
	}

	@Override
	public Object getItem(int position) {
		return itemData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		ChildViewHolder holder = null;
		// A recycled row carries the holder from its first inflation in its tag, so the view
		// lookups below run only for new rows.
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.attendance_recordlist_item_hr, null);
			holder.panel = convertView.findViewById(R.id.recorditem_panel);
			holder.imageItem = (ImageView) convertView
					.findViewById(R.id.imageItem);
			holder.timeItem = (TextView) convertView.findViewById(R.id.timeItem);
			holder.nameItem = (TextView) convertView
					.findViewById(R.id.titleItem);
			holder.addressItem = (TextView) convertView
					.findViewById(R.id.infoItem);
			holder.frameLayoutDate = (FrameLayout) convertView
					.findViewById(R.id.framelayout_date);
			holder.frameLayoutButton = (FrameLayout) convertView
					.findViewById(R.id.framelayout_button);
			holder.textViewDate = (TextView) convertView
					.findViewById(R.id.textViewDate);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		holder.timeItem.setText(itemData.get(position).get("time"));
		holder.nameItem.setText(itemData.get(position).get("name"));
		holder.addressItem.setText(itemData.get(position).get("address"));

		// Each branch sets visibility explicitly because a recycled row keeps whatever state the
		// last bound record left on it.
		if (itemData.get(position).get("frameLayoutDate") == "gone") {
			holder.frameLayoutDate.setVisibility(View.GONE);
		} else {
			holder.frameLayoutDate.setVisibility(View.VISIBLE);
			holder.textViewDate.setText(itemData.get(position).get(
					"frameLayoutDateValue"));
		}

		// The button shows only for rows marked visible and only after setDataItemList has
		// supplied data; the listener reads the field when tapped, so it sends the list held at
		// click time.
		if ((itemData.get(position).get("frameLayoutButton") == "visible")&&(dataItemList!=null)) {
			holder.frameLayoutButton.setVisibility(View.VISIBLE);
			holder.frameLayoutButton.setClickable(true);
			holder.frameLayoutButton
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context,
									JoinCheckPointActivity.class);
							intent.putExtra("checkpiontlist", dataItemList);
							context.startActivity(intent);
						}
					});
		} else {
			holder.frameLayoutButton.setVisibility(View.GONE);
		}

		// Rows marked change get the current-point timeline icon; every other row, including one
		// with no imageState entry, gets the past icon.
		if (itemData.get(position).get("imageState") == "change") {
			holder.imageItem
					.setImageResource(R.drawable.record_list_timeline_current);
		} else {
			holder.imageItem
					.setImageResource(R.drawable.record_list_timeline_past);
		}

		String isShake = itemData.get(position).get("isShake");
		// All four conditions must hold: if the first map has isShake set to shake, row 0 is
		// animated on its first bind only; later binds see firstShake false and skip it.
		if (position == 0 && isShake != null && isShake.equals("shake")
				&& firstShake) {
			firstShake = false;
			holder.recorditem_panel = (LinearLayout) convertView
					.findViewById(R.id.recorditem_panel);
			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.huanghuang);
			holder.recorditem_panel.setAnimation(anim);
		}
		// Together with isEnabled returning false, rows do not act as selectable list items; only
		// the button inside a row takes taps.
		convertView.setEnabled(false);
		return convertView;
	}

	private class ChildViewHolder {
		 View panel;
		 ImageView imageItem; // 时间轴图标
		 TextView timeItem; // 打卡时间
		 TextView nameItem; // 打卡状态
		 TextView addressItem; // 打卡地址
		String classextra; // 类型
		 FrameLayout frameLayoutDate;
		 FrameLayout frameLayoutButton;
		 TextView textViewDate;// 日期
		LinearLayout recorditem_panel;// 动画区域
	}
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

}
