/*
 * Backs a list of reference items that the user can select. Each row is inflated from
 * object_sysrefer_item and filled from its item's string map and UiViewVO. The check state lives
 * in each item's waiReferIsCheck flag. wafSetListViewCellCheck flips that flag, and in single mode
 * it also clears every other flag. getView then paints checked rows white on listcheckmark_9 and
 * other rows black on white. None of the data methods call notifyDataSetChanged, so the list only
 * redraws after a change when the caller asks it to.
 */
package wa.android.common.conponets.ReferenceSelect;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.view.DynamicListLine;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.R;
import wa.android.common.utils.WASystemUtils;

public class ReferenceSysSelAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	// 根据listViewData的数据长度，动态生成子空间
	private List<ReferenceSysSelVO> data;
	/**
	 * False means single selection: checking one row unchecks all the others.
	 */
	private boolean isMulti = false;
	private int paddingLeft;// childData子空间的初始padding
	private int fontSize;// childData子空间的字体大小
	/**
	 * Pixel width that the title is cut to with a trailing ellipsis in getView.
	 */
	private int nameTextViewLength;// nameTextView初始长度

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            此adapter所在的Activity的context
	 * 
	 */
	public ReferenceSysSelAdapter(Context context) {
		// The dimension resources are resolved once here, so getView does no resource lookups for
		// them.
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = new ArrayList<ReferenceSysSelVO>();
		paddingLeft = context.getResources().getDimensionPixelSize(
				R.dimen.commonPadding);
		fontSize = context.getResources().getDimensionPixelSize(
				R.dimen.groupNameFontSize);
		nameTextViewLength = context.getResources().getDimensionPixelSize(
				R.dimen.objectlisttitle);
	}
	public ReferenceSysSelAdapter(Context context,boolean isMulti) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = new ArrayList<ReferenceSysSelVO>();
		paddingLeft = context.getResources().getDimensionPixelSize(
				R.dimen.commonPadding);
		fontSize = context.getResources().getDimensionPixelSize(
				R.dimen.groupNameFontSize);
		nameTextViewLength = context.getResources().getDimensionPixelSize(
				R.dimen.objectlisttitle);
		// This is the only difference from the one-argument constructor, which keeps single
		// selection.
		this.isMulti=isMulti;
	}

	/**
	 * 设置listview数据
	 * 
	 * @param data
	 *            需要设置的listview数据
	 */
	public void wafSetListViewData(List<ReferenceSysSelVO> data) {
		// The list is stored by reference, so the adapter sees later changes the caller makes to
		// it. A null list becomes an empty list, so getCount and the other methods never see null.
		this.data = data;
		if (data == null) {
			this.data = new ArrayList<ReferenceSysSelVO>();
		}
	}

	public void wafAddListViewData(ReferenceSysSelVO data) {
		// Appends to whichever list is current, which may be the one passed to wafSetListViewData.
		this.data.add(data);
	}
	/**
	 * 设置listview数据选中
	 * 
	 * @param position
	 * 			  */
	public void wafSetListViewCellCheck(int position) {
		// Toggles the row, so tapping a checked row unchecks it. A position outside the list
		// throws from List.get.
		data.get(position).waiReferIsCheck = !data.get(position).waiReferIsCheck;
		// In single mode the other rows are cleared. For example, with row 0 checked, tapping row
		// 2 leaves only row 2 checked, and tapping row 2 again leaves no row checked.
		if(!isMulti){
			for(int i=0,length=data.size();i<length;i++){
				if(i!=position){
					data.get(i).waiReferIsCheck=false;
				}
			}
		}

	}

	/**
	 * 清空listview数据
	 */
	public void wafClearListViewData() {
		// Clears the current list in place, which may be the caller's own list.
		data.clear();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		// Views are recycled through a ChildViewHolder stored as the view's tag, so findViewById
		// runs only when a row is first inflated.
		if (null == convertView) {
			holder = new ChildViewHolder();
			convertView = inflater
					.inflate(R.layout.object_sysrefer_item, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.objectlist_item_chanceImageView);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.objectlist_item_name);
			holder.successrateTextView = (TextView) convertView
					.findViewById(R.id.objectlist_item_successrate);
			 holder.typeTextView = (TextView) convertView
			         .findViewById(R.id.objectlist_item_type);
			 holder.tageTextView = (TextView) convertView
					.findViewById(R.id.objectlist_item_tage);
			 holder.snTextView = (TextView) convertView
			         .findViewById(R.id.objectlist_item_sn);
			 holder.cInvStdTextView = (TextView) convertView
			         .findViewById(R.id.objectlist_item_cInvStd);
			 holder.rlItemSnLayout = (LinearLayout) convertView
					.findViewById(R.id.rl_objectlist_item_sn);
			 holder.llItemSnLayoutMid = (LinearLayout) convertView
					.findViewById(R.id.ll_objectlist_item_mid);
			
			// The DynamicListLine is built once, with the UiViewVO of the row being inflated and
			// the value 10. Recycled rows reuse it and get their own data through setData below.
			holder.dynamicListLine = new DynamicListLine(context,(LinearLayout) convertView,data.get(position).getUiViewVO(),10);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		// The icon view is hidden on every bind, even though an icon resource is still looked up
		// and set further down.
		holder.imageView.setVisibility(View.GONE);
		holder.dynamicListLine.setData(data.get(position).getUiViewVO());	
		// The title is measured with the TextView's own paint and cut to nameTextViewLength
		// pixels, with an ellipsis at the end.
		CharSequence charTitle=	TextUtils.ellipsize(data.get(position).getMap().get("title"),holder.nameTextView.getPaint(),nameTextViewLength ,TextUtils.TruncateAt.END);
		holder.nameTextView.setText(charTitle);
		
		String strSuccessRate=data.get(position).getMap().get("subtitle");
		int typeIcon=WASystemUtils.getImgResourceId(data.get(position).getMap().get("imageicon"),
				"drawable", context.getPackageName(),context);
		holder.imageView.setImageResource(typeIcon);
		holder.typeTextView.setText(data.get(position).getMap().get("superscript"));
		holder.successrateTextView.setText(strSuccessRate);
		holder.tageTextView.setText(data.get(position).getMap().get("subscript"));
		// TextUtils.isEmpty treats null as empty. INVISIBLE keeps the middle line's space in the
		// layout, so rows stay the same height when both subtitle and subscript are missing.
		if(TextUtils.isEmpty(strSuccessRate)&&TextUtils.isEmpty(data.get(position).getMap().get("subscript"))){
			holder.llItemSnLayoutMid.setVisibility(View.INVISIBLE);
		}else{
			holder.llItemSnLayoutMid.setVisibility(View.VISIBLE);
		}
		// Both branches set all four text colours and the background, because a recycled view may
		// still carry the other state.
		if(data.get(position).waiReferIsCheck){
			holder.nameTextView.setTextColor(Color.WHITE);
			holder.successrateTextView.setTextColor(Color.WHITE);
			holder.typeTextView.setTextColor(Color.WHITE);
			holder.tageTextView.setTextColor(Color.WHITE);
			convertView.setBackgroundResource(R.drawable.listcheckmark_9);
		}else{
			holder.nameTextView.setTextColor(Color.BLACK);
			holder.successrateTextView.setTextColor(Color.BLACK);
			holder.typeTextView.setTextColor(Color.BLACK);
			holder.tageTextView.setTextColor(Color.BLACK);
			convertView.setBackgroundResource(0);
			convertView.setBackgroundResource(R.color.white);
		}
		String sn = data.get(position).getMap().get("sn");
		String cInvStd = data.get(position).getMap().get("cInvStd");
		// The sn/cInvStd line is hidden when both are empty. It is shown only when both are
		// non-null and neither, once trimmed, equals "null" in any case. For example, sn "A1" with
		// cInvStd "" is shown with an empty spec, while sn "A1" with cInvStd null is hidden.
		if(TextUtils.isEmpty(sn) && TextUtils.isEmpty(cInvStd)){
			holder.rlItemSnLayout.setVisibility(View.GONE);					
		}else{
			if(sn == null || cInvStd == null
					|| "null".equalsIgnoreCase(sn.trim()) || "null".equalsIgnoreCase(cInvStd.trim())){
				holder.rlItemSnLayout.setVisibility(View.GONE);
			}else{
				holder.rlItemSnLayout.setVisibility(View.VISIBLE);
				holder.snTextView.setText(sn);
				holder.cInvStdTextView.setText(cInvStd);
			}
		}
		return convertView;
	}

	/**
	 * Caches one row's child views and its DynamicListLine. It is attached to the row view with
	 * setTag.
	 */
	private class ChildViewHolder {
		ImageView imageView;
		TextView nameTextView;
		TextView successrateTextView;
		TextView typeTextView;
		TextView tageTextView;
		TextView snTextView;
		TextView cInvStdTextView;
		LinearLayout rlItemSnLayout;
		LinearLayout llItemSnLayoutMid;
		DynamicListLine dynamicListLine;
	}

	public class ViewHold {
		TextView textViewValue;
		ImageView imageViewCheck;
	}

}
