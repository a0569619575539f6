/*
 * Backs a plain ListView with one row per OPListItemViewData, showing three text fields and a
 * DynamicListLine built from the item's uiview. setListViewData must run before getCount is
 * called, since data starts null; a null argument becomes an empty list. Rows are recycled by
 * keeping a ViewHold in the view's tag and rebinding every field on each getView call.
 */
package wa.android.returns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.view.DynamicListLine;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.ui.item.OPListItemViewData;
import wa.u8.crm.mk.R;

public class ReturnsRowAdapter extends BaseAdapter{
	private List<OPListItemViewData> data;
	private Context context;
	private LayoutInflater inflater;
	
	public ReturnsRowAdapter(Context c) {
		context = c;
		inflater = LayoutInflater.from(context);
	}
	
	public void setListViewData(List<OPListItemViewData> data) {  
        this.data = data;  
        if (this.data == null) {  
            this.data = new ArrayList<OPListItemViewData>();  
        } 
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
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHold holder = null;  
	        if (convertView == null) {
	        	convertView = inflater.inflate(R.layout.layout_list_item_three_clickable_crm, null);

	        	holder = new ViewHold();
	        	holder.textView1 = (TextView) convertView.findViewById(R.id.layout_list_item_three_text1);
	        	// textView2 holds the view whose id ends in text3, and textView3 the one ending in
	        	// text2, so getText2 is shown in the text3 slot and getText3 in the text2 slot.
	        	holder.textView2 = (TextView) convertView.findViewById(R.id.layout_list_item_three_text3);
	        	holder.textView3 = (TextView) convertView.findViewById(R.id.layout_list_item_three_text2);
	        	// Created once per inflated view from that position's uiview; later binds only
	        	// call setData on it.
	        	holder.mDynamicListLine = new DynamicListLine(context, 
						(LinearLayout) convertView, data.get(position).getUiview(), 10);
	        	
	            convertView.setTag(holder);
	        } else {  
	        	
	        	holder = (ViewHold) convertView.getTag(); 
	        } 
	        
	        // All fields are set on every call so a recycled view never shows values left from an
	        // earlier position.
	        holder.textView1.setText(data.get(position).getText1());
	        holder.textView2.setText(data.get(position).getText2());
	        holder.textView3.setText(data.get(position).getText3());
	        holder.mDynamicListLine.setData(data.get(position).getUiview());
	        
	        return convertView;
	        
	}
	
	public class ViewHold {  
		TextView textView1;  
		TextView textView2;
		TextView textView3;
		DynamicListLine mDynamicListLine;
    } 

}
