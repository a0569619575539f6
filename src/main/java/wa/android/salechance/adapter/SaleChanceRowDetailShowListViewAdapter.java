/*
 * Backs a plain ListView of RowVO records, showing the first value of each row's first two items
 * in a reused two-text layout. A parallel list of Boolean flags, one per row and all false, is
 * built in the constructor and rebuilt by reSetBtnStatus.
 */
package wa.android.salechance.adapter;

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

public class SaleChanceRowDetailShowListViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<RowVO> data;
	private String type;
	private List<Boolean> bBtnStatus;

	public SaleChanceRowDetailShowListViewAdapter(Context context, List<RowVO> data) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);

		this.data = data;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if (this.data == null) {
			this.data = new ArrayList<RowVO>();
		}

		//查看，是否显示小按钮
		bBtnStatus = new ArrayList<Boolean>();
		int listCount = this.data.size();
		for (int i = 0; i < listCount; i++) {
			bBtnStatus.add(false);
		}
	}

	/**
	 * Rebuilds the flags to match the current row count, all false; call it after the row list
	 * changes size so that the two lists stay aligned.
	 */
	public void reSetBtnStatus() {
		if (data != null) {
			if (bBtnStatus == null) {
				bBtnStatus = new ArrayList<Boolean>();
			}

			bBtnStatus.clear();
			int listCount = data.size();
			for (int i = 0; i < listCount; i++) {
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
		return position;
	}

	public class ViewHold {
		TextView textView1;
		TextView textView2;
		TextView textView3;
		ImageView imageView2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.layout_list_item_two_icon_clickable_crm, null);
			holder = new ViewHold();
			holder.textView1 = (TextView) convertView
					.findViewById(R.id.layout_list_item_two_text1);
			holder.textView2 = (TextView) convertView
					.findViewById(R.id.layout_list_item_two_text2);
			holder.textView3 = (TextView) convertView
					.findViewById(R.id.layout_list_item_two_text3);
			holder.imageView2 = (ImageView) convertView
					.findViewById(R.id.layout_list_item_two_imageview1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}

		// Each RowVO needs at least two items, each with a non-empty value list, or these get
		// calls throw.
		holder.textView1.setText((CharSequence) (data.get(position).getItem().get(0)).getValue()
				.get(0));
		holder.textView2.setText((CharSequence) (data.get(position).getItem().get(1)).getValue()
				.get(0));
		// type keeps the type of the last row bound, with null turned into an empty string.
		type = data.get(position).getType();
		type = type == null ? "" : type; 
		// A focusable child inside a list row stops the row from receiving item clicks, so the
		// image is made non-focusable.
		holder.imageView2.setFocusable(false);
		

		
		return convertView;
	}

}
