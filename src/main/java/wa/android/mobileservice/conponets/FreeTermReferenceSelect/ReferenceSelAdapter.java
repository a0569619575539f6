/*
 * Backs a single-choice list of reference values by holding ReferenceSelListVO rows, toggling
 * their selection flag by data index and drawing a check mark and highlight on the checked row.
 * Callers load rows with wafSetListViewData or wafAddListViewData and change selection with
 * wafSetListViewCellCheck. None of these mutators call notifyDataSetChanged, so the caller must do
 * so afterwards.
 */
package wa.android.mobileservice.conponets.FreeTermReferenceSelect;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import galnovex.u8.ma.mobileservice.R;

public class ReferenceSelAdapter extends BaseAdapter{
	/**
	 * Never null: the constructor and wafSetListViewData both put an empty list in place of a
	 * missing one, so add, clear and get can rely on it.
	 */
	private List<ReferenceSelListVO> data;		//参照项列表

	private LayoutInflater inflater;
	
	private Context context;
	
	private boolean isSexRefer = false;		//是否是性别参照

	public ReferenceSelAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.data = new ArrayList<ReferenceSelListVO>();
		isSexRefer = false;
	}
	/**
	 * 设置列表信息列表
	 * @param strlist
	 */
	public void wafSetListViewData(List<ReferenceSelListVO> strlist){
		// Keeps the caller's list object itself, so wafAddListViewData and wafClearListViewData
		// later act on that same list.
		this.data = strlist;
		if(this.data == null){
			this.data = new ArrayList<ReferenceSelListVO>();
		}
	}
	/**
	 * 添加单个参照项
	 * @param vo
	 */
	public void wafAddListViewData(ReferenceSelListVO vo){
		this.data.add(vo);
	}
	/**
	 * 设置是否是性别参照
	 * @param isSex
	 */
	public void setIsSexRefer(boolean isSex){
		isSexRefer = isSex;
	}
	/**
	 * 设置单个参照项选择情况
	 * @param pos
	 */
	public void wafSetListViewCellCheck(int pos){	
		// pos is a data index, not a list-view position, and an out-of-range value makes get
		// throw. Toggling a checked row leaves nothing selected, while checking a row clears every
		// other one; for example, checking row 2 while row 0 is checked leaves only row 2 checked.
		ReferenceSelListVO vo = this.data.get(pos);
		vo.waiReferIsCheck = !vo.waiReferIsCheck;			//更改选中状态
		
		if(vo.waiReferIsCheck){				//如果更改后为选中，将其他的更改为未选中（单选模式）
			int size = this.data.size();
			for(int i = 0; i < size; i++){
				if(i != pos){
					ReferenceSelListVO tempvo = this.data.get(i);
					tempvo.waiReferIsCheck = false;
				}
			}
		}
	}
	/**
	 * 清空列表信息列表
	 */
	public void wafClearListViewData(){
		this.data.clear();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder;
		View view = convertView;

		// A row is inflated only when no recycled view is given, and the ViewHold stored as its
		// tag saves the findViewById lookups on reuse.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_referenceselect_listcell_freeterm_ms,null);
			
			holder = new ViewHold();
			
			holder.textViewValue = (TextView) view.findViewById(R.id.createedit_referselvalue);
			holder.imageViewCheck = (ImageView) view.findViewById(R.id.createedit_referselcheck);
			
			view.setTag(holder);
		} else {
			holder = (ViewHold) view.getTag();
		}
		
		boolean isChecked = data.get(position).waiReferIsCheck;		//该行是否为被选中状态
		
		if(isChecked){		//本行是被选中状态
			holder.imageViewCheck.setVisibility(View.VISIBLE);
		}else {
			holder.imageViewCheck.setVisibility(View.INVISIBLE);
		}
		
		// Icon, colors and background are set in both branches because a recycled view still
		// carries the look of the row it showed before.
		if(isChecked){	//本行为选中状态
			view.setBackgroundColor(Color.rgb(13, 90, 244));
			holder.textViewValue.setTextColor(Color.WHITE);
		}else {			//本行未选中状态
			
			holder.textViewValue.setTextColor(Color.BLACK);
			
			// Unselected rows alternate backgrounds, so even positions such as 0 and 2 get
			// list_item_bg2 and odd ones get list_item_bg1.
			if (position % 2 == 0) {
				view.setBackgroundResource(R.drawable.list_item_bg2);
			} else {
				view.setBackgroundResource(R.drawable.list_item_bg1);
			}
		}

		String textValue = data.get(position).waiReferValue;
		holder.textViewValue.setText(textValue);

		return view;
	}

	public class ViewHold {
		TextView textViewValue;
		ImageView imageViewCheck;
	}
}
