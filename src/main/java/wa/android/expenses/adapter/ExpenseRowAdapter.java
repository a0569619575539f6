/*
 * Binds a list of OPListItemViewData to three-text rows showing text1 to text3. Each new row
 * caches its TextViews in a ViewHold stored as the view tag, and recycled rows reuse that holder.
 * setListViewData must be called before the list view queries the adapter, since data starts out
 * null.
 */
package wa.android.expenses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinemex.u8.expense.R;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.ui.item.OPListItemViewData;

public class ExpenseRowAdapter extends BaseAdapter {
	
	private List<OPListItemViewData> data;
	private LayoutInflater inflater;
	
	private Context context;
	
	public ExpenseRowAdapter(Context context){
		this.context=context;
		inflater=LayoutInflater.from(context);
	}

	/**
	 * A null argument becomes an empty list, so getCount returns 0. A non-null list is kept by
	 * reference, so later changes show after notifyDataSetChanged.
	 */
	public void setListViewData(List<OPListItemViewData> data) {
		this.data = data;
		if(this.data==null){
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
		
		// The id is just the position, so it shifts when rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHold v = null;
		// Views are looked up once per inflated row. Recycled rows take the holder from the tag
		// and skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.layout_list_item_three_clickable_expense, null);
			v = new ViewHold();

			v.textView1 = (TextView) convertView
					.findViewById(R.id.layout_list_item_three_text1);
			v.textView2 = (TextView) convertView
					.findViewById(R.id.layout_list_item_three_text2);
			v.textView3 = (TextView) convertView
					.findViewById(R.id.layout_list_item_three_text3);

			convertView.setTag(v);
		} else {
			v = (ViewHold) convertView.getTag();
		}

		v.textView1.setText(data.get(position).getText1());
		v.textView2.setText(data.get(position).getText2());
		v.textView3.setText(data.get(position).getText3());

		return convertView;
	}

	public class ViewHold {
		TextView textView1;
		TextView textView2;
		TextView textView3;
	}

}
