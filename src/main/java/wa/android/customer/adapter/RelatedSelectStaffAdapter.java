/*
 * Backs a multi-select list of ObjectListGroupData rows. Tapping a row toggles its key in
 * selectList and redraws, and getSelectList hands that list out so the chosen keys can be read.
 * Selection is kept by key rather than by position, so it survives loadMore and refresh as long as
 * rows keep their keys. Each bound row sets its two texts, shows both staff icons, and highlights
 * itself when its key is selected.
 */
package wa.android.customer.adapter;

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
import wa.android.common.dynamicobject.objectlist.ObjectListGroupData;

public class RelatedSelectStaffAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<ObjectListGroupData> data;
	/**
	 * Keys of the selected rows with no duplicates, because clickItem removes a key that is
	 * already present instead of adding it again. getSelectList returns this list itself.
	 */
	private List<String> selectList = new ArrayList<String>();

	public RelatedSelectStaffAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = new ArrayList<ObjectListGroupData>();
	}

	public void wafSetListViewData(List<ObjectListGroupData> referlist) {
		// Keeps the caller's list by reference and turns null into an empty list; unlike loadMore
		// and refresh, it does not redraw.
		this.data = referlist;
		if (null == data)
			data = new ArrayList<ObjectListGroupData>();
	}
	
	public void loadMore(List<ObjectListGroupData> referlist) {
		// Appends to whatever list is current, which may be a list the caller still holds, then
		// redraws.
		this.data.addAll(referlist);
		this.notifyDataSetChanged();
	}
	
	public void refresh(List<ObjectListGroupData> referlist) {
		this.data = referlist;
		this.notifyDataSetChanged();
	}
	
	private void clickItem(ObjectListGroupData referlist){
		// The key is read from the row's second item, the same way isItemSelected reads it. A
		// present key is removed and an absent one added, so tapping a row twice restores
		// selectList, and rows that share a key select together.
		String id = referlist.getItems(1).get("");
		if(selectList.contains(id))
			selectList.remove(id);
		else
			selectList.add(id);
		this.notifyDataSetChanged();
	}
	
	private boolean isItemSelected(ObjectListGroupData referlist){
		// Must read the key exactly as clickItem does, or taps would not show as highlights.
		String id = referlist.getItems(1).get("");
		return selectList.contains(id);
	}
	
	public List<String> getSelectList() {
		return selectList;
	}

	public void wafClearListViewData() {
		this.data.clear();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int idx) {
		return data.get(idx);
	}

	@Override
	public long getItemId(int idx) {
		return idx;
	}

	public class ViewHold {
		TextView textViewValue;
		TextView textViewName;
		ImageView imgRelatedStaff;
		ImageView imgResponseStaff;
		ImageView imageViewCheck;
	}

	@Override
	public View getView(int idx, View convertView, ViewGroup parent) {
		ViewHold hold = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.list_item_select_related_staff, null);

			hold = new ViewHold();
			hold.textViewValue = (TextView) convertView
					.findViewById(R.id.createedit_referselvalue);
			hold.textViewName = (TextView) convertView
					.findViewById(R.id.createedit_referselname);
			hold.imgRelatedStaff = (ImageView) convertView
					.findViewById(R.id.img_related_staff);
			hold.imgResponseStaff = (ImageView) convertView
					.findViewById(R.id.img_response_staff);
			hold.imageViewCheck = (ImageView) convertView
					.findViewById(R.id.createedit_referselcheck);
			convertView.setTag(hold);
		} else
			hold = (ViewHold) convertView.getTag();

		final ObjectListGroupData data1 = data.get(idx);
		// Texts and icons are set on every bind so a recycled row carries nothing over: the row's
		// first item is the name, its second the id.
		hold.textViewValue.setText(data1.getItemValue(1, ""));
		hold.textViewName.setText(data1.getItemValue(0, ""));
		hold.imgRelatedStaff.setVisibility(View.VISIBLE);
		hold.imgResponseStaff.setVisibility(View.VISIBLE);
		// A fresh listener bound to this row's data is set on every bind, replacing the one from
		// the row this view showed before it was recycled.
		convertView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				clickItem(data1);		
			}
		});
		
		

		// Both branches set the background and the text colours, so a recycled highlighted view
		// does not stay highlighted.
		if (isItemSelected(data1)) {
			convertView
					.setBackgroundResource(R.color.list_item_highlight_background);
			hold.textViewValue.setTextColor(context.getResources().getColor(
					R.color.list_item_highlight_text));
			hold.textViewName.setTextColor(context.getResources().getColor(
					R.color.list_item_highlight_text));
		} else {
			hold.textViewValue.setTextColor(context.getResources().getColor(
					R.color.list_item_text_odd));
			hold.textViewName.setTextColor(context.getResources().getColor(
					R.color.list_item_text_odd));
			convertView.setBackgroundResource(R.color.list_item_background_odd);

		}

		return convertView;
	}
}
