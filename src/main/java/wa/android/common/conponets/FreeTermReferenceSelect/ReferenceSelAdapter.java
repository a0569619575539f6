/*
 * Backs a list view of selectable reference values. Callers fill, append to, clear or replace the
 * list of ReferenceSelListVO items and flip one item's check flag by position. getView then draws
 * each row from that shared list. Rows are inflated once and reused through a ViewHold stored in
 * the row's tag. None of these methods calls notifyDataSetChanged, so data changes show only after
 * the caller does.
 */
package wa.android.common.conponets.FreeTermReferenceSelect;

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

import wa.u8.crm.mk.R;

public class ReferenceSelAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private List<ReferenceSelListVO> data;
	private boolean isSexRefe;

	public ReferenceSelAdapter(Context context){
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.data = new ArrayList<ReferenceSelListVO>();
		isSexRefe = false;
	}
	
	public void wafSetListViewData(List<ReferenceSelListVO> list){
		// A non-null list is kept by reference, so later changes the caller makes to it show in
		// the adapter. A null list is swapped for an empty one, so the other methods never hit
		// null.
		this.data = list;
		if(list == null) this.data = new ArrayList<ReferenceSelListVO>();
	}
	
	public void wafAddListViewData(ReferenceSelListVO Vo){
		this.data.add(Vo);
	}

	public void setIsSexRefer (boolean isSexRefer){
		this.isSexRefe = isSexRefer;
	}

	// Toggles the item; when it becomes checked, all other items are unchecked (single selection)
	public void wafSetListViewCellCheck(int position){
		this.data.get(position).waiReferIsCheck = !this.data.get(position).waiReferIsCheck;

		// Unchecking leaves the other items as they are, so the list can end up with no item
		// checked.
		if(this.data.get(position).waiReferIsCheck){
			int len = this.data.size();
			for(int i = 0; i < len; i++){
				if(i == position) continue;
				
				this.data.get(i).waiReferIsCheck = false;
			}
		}
	}
	
	public void wafClearListViewData(){
		// Empties the list in place, which also empties any list the caller passed to
		// wafSetListViewData.
		this.data.clear();
	}
	
	@Override
	public int getCount(){
		return this.data.size();
	}

	@Override
	public Object getItem(int position){
		return data.get(position);
	}

	@Override
	public long getItemId(int position){
		// The id is just the row position, so ids shift when items are added or removed.
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup){
		ViewHold viewHold;
	    // A reused row already carries its holder in its tag, so child views are looked up only
	    // when a row is first inflated.
	    if (view == null){
	    	view = inflater.inflate(R.layout.activity_referenceselect_listcell_freeterm_crm, null);
	    	viewHold = new ViewHold();
	    	viewHold.textViewValue = (TextView)view.findViewById(R.id.createedit_referselvalue);
	    	viewHold.imageViewCheck = (ImageView)view.findViewById(R.id.createedit_referselcheck);
	    	view.setTag(viewHold);
	    }
	    else{
	    	viewHold = (ViewHold)view.getTag();
	    }
	    
	    boolean isCheck = this.data.get(position).waiReferIsCheck;
	    if(isCheck)viewHold.imageViewCheck.setVisibility(View.VISIBLE);
	    else viewHold.imageViewCheck.setVisibility(View.INVISIBLE);
	    
	    // Both branches set the background and text color, because a recycled row may still show
	    // the previous item's style.
	    if(isCheck){
	    	view.setBackgroundColor(Color.rgb(13, 90, 244));
	    	viewHold.textViewValue.setTextColor(Color.WHITE);
	    }
	    else{
			viewHold.textViewValue.setTextColor(Color.BLACK);
			// Unchecked rows alternate backgrounds: position 4 gets list_item_bg2 and position 3
			// gets list_item_bg1.
			if(position%2 == 0) view.setBackgroundResource(R.drawable.list_item_bg2);
	    	else view.setBackgroundResource(R.drawable.list_item_bg1);
	    }
	    
	    String value = this.data.get(position).waiReferValue;
	    viewHold.textViewValue.setText(value);
		return view;
	}
	
	public class ViewHold{
		TextView textViewValue;
		ImageView imageViewCheck;
	}
}
