/*
 * Binds a list of RowVO to two-line list items for the order row screen. Each item's two texts
 * come from the first value of the row's first and second items, and rows alternate between two
 * backgrounds. A parallel list of Boolean flags, one false per row, is created with the data and
 * can be rebuilt by reSetBtnStatus.
 */
package wa.android.order.ordercreate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.struct.RowVO;

import wa.u8.crm.mk.R;

public class OrderRowDetailShowAdapter extends BaseAdapter {
	
	public class ViewHold {
		ImageView imageView1;
		TextView textView1;
		TextView textView2;
		ImageView imageView2;
	}
	
	private ViewHold viewHolder;
	private LayoutInflater inflater;
	private Context context;
	private List<RowVO> data;
	/**
	 * One flag per row, the same length as data at construction and after reSetBtnStatus.
	 */
	private List<Boolean> bBtnStatus;
	
	public OrderRowDetailShowAdapter(
			Context context,
			List<RowVO> data) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.data = data;
		// A null list is replaced with an empty one, so getCount returns 0 rather than failing.
		if (this.data == null) {			
			this.data = new ArrayList<RowVO>();
		}
		bBtnStatus = new ArrayList<Boolean>();
		int nSize = this.data.size();
		for (int i = 0; i < nSize; i++) {			
			bBtnStatus.add(false);
		}
	}
	
	/**
	 * Sets every flag to false and resizes the flag list to match data, for example after rows
	 * were removed from the shared list.
	 */
	public void reSetBtnStatus(){
		
		if (data != null) {
			
			if(bBtnStatus==null){
				bBtnStatus = new ArrayList<Boolean>();
			}
			
			bBtnStatus.clear();
			int nSize = data.size();
			for (int i = 0; i < nSize; i++) {			
				bBtnStatus.add(false);
			}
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
		// Ids are positions, so they shift when earlier rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row view is inflated on every call and convertView is not reused, so the holder
		// tag is set but not read back here.
		viewHolder = new ViewHold();
		View view = inflater.inflate(R.layout.layout_list_item_two_icon_clickable_crm, null);
		viewHolder.imageView1 = (ImageView)view.findViewById(R.id.layout_list_item_two_imageview);
		viewHolder.textView1 = (TextView)view.findViewById(R.id.layout_list_item_two_text1);
		viewHolder.textView2 = (TextView)view.findViewById(R.id.layout_list_item_two_text2);
		viewHolder.imageView2 = (ImageView)view.findViewById(R.id.layout_list_item_two_imageview1);

		view.setTag(viewHolder);
		viewHolder.imageView1.setTag(viewHolder);
		// Each RowVO needs at least two items, each with a first value that is a CharSequence;
		// otherwise this throws.
		viewHolder.textView1.setText((CharSequence)(data.get(position).getItem().get(0)).getValue().get(0));
		viewHolder.textView2.setText((CharSequence)(data.get(position).getItem().get(1)).getValue().get(0));
		// Even positions get list_item_bg1 and odd ones list_item_bg2, giving alternating stripes.
		if (position % 2 == 0) {

			view.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.list_item_bg1));

		} else {

			view.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.list_item_bg2));
		}
		
		// A focusable child in a list row can take item clicks away from the ListView, so the
		// second icon is made non-focusable.
		viewHolder.imageView2.setFocusable(false);
		
		return view;
	}
}
