/*
 * Adapts a list of ReferenceSelListVO rows for a multi-choice ListView, where each row shows its
 * value and id with a check mark. Toggling a row leaves the others unchanged, so any number of
 * rows may be checked. getReferenceSelListVO hands back the live list, from which the caller can
 * read the waiReferIsCheck flags. When the sex flag is set, the id text is hidden on every row.
 */
package wa.android.common.conponets.ReferenceSelect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.R;

public class ReferenceMultiSelAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ReferenceSelListVO> data;
	private boolean isSexRefe;
	
	public ReferenceMultiSelAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		
		data = new ArrayList<ReferenceSelListVO>();
		
		isSexRefe = false;
	}
	
	/**
	 * Stores the given list itself, not a copy; null becomes an empty list.
	 */
	public void wafSetListViewData(List<ReferenceSelListVO> data) {
		this.data = data;
		if (data == null) {
			this.data = new ArrayList<ReferenceSelListVO>();
		}
	}
	
	public void wafAddListViewData(ReferenceSelListVO data) {

			this.data.add(data);
		 
	}
	
	/**
	 * Returns the backing list, so a change made through either side shows up in the other.
	 */
	public List<ReferenceSelListVO> getReferenceSelListVO(){
		return data;
	}
	
	public void setIsSexRefer(boolean isSex) {
		this.isSexRefe = isSex;
	}
	
	public void wafSetListViewCellCheck(int row) {
		
		// Flips only this row's flag; unlike the single-choice adapters, no other row is touched.
		data.get(row).waiReferIsCheck = (data.get(row).waiReferIsCheck == false)?true:false;

	}
	
	public void wafClearListViewData() {
		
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = null;
		ViewHold hold;
		if(convertView == null){
			view = inflater.inflate(R.layout.activity_referenceselect_listcell,null);
			hold = new ViewHold();
			hold.textViewValue = (TextView)view.findViewById(R.id.createedit_referselvalue);
			hold.textViewName = (TextView)view.findViewById(R.id.createedit_referselname);
			hold.imageViewCheck = (ImageView)view.findViewById(R.id.createedit_referselcheck);
			view.setTag(hold);
		}else{

			view = convertView;
			hold = (ViewHold)view.getTag();
		
		}
		
		boolean cellCheck = data.get(position).waiReferIsCheck;
		
		if(cellCheck){
			
			hold.imageViewCheck.setVisibility(View.VISIBLE);
			
		}else{
			
			hold.imageViewCheck.setVisibility(View.INVISIBLE);
		}
		
		if (cellCheck) {
			
			view.setBackgroundResource(R.color.listitem_check_color);
			hold.textViewValue.setTextColor(context.getResources().getColor(R.color.list_item_highlight_text));
			hold.textViewName.setTextColor(context.getResources().getColor(R.color.list_item_highlight_text));


		} else {
			hold.textViewValue.setTextColor(context.getResources().getColor(R.color.list_item_text_odd));
			hold.textViewName.setTextColor(context.getResources().getColor(R.color.list_item_text_odd));

			view.setBackgroundResource(R.color.list_item_background_odd);
		}
		
		String str = data.get(position).waiReferValue;
		

		// The name view shows the id and the value view shows the display value.
		hold.textViewName.setText(data.get(position).waiReferId);
		hold.textViewValue.setText(str);
		
		if(isSexRefe){
			// Nothing here sets the view VISIBLE again. Since the flag applies to the whole
			// adapter, recycled rows stay consistent.
			hold.textViewName.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	public class ViewHold{
		TextView textViewValue;
		TextView textViewName;
		ImageView imageViewCheck;
	}

}
