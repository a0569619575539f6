/*
 * Fills a searchable list with rows of three text fields plus a star icon for entries marked as
 * followed. setListViewData must be called before the list is drawn; a null list becomes an empty
 * one. Row views are recycled through a ViewHold stored as the row's tag.
 */
package wa.android.expenses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinemex.u8.expense.R;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.ui.item.OPListItemViewData;

public class ProductSearchableAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;
	private List<OPListItemViewData> data;

	public ProductSearchableAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setListViewData(List<OPListItemViewData> viewDatas) {
		this.data = viewDatas;
		if (data == null) {
			data = new ArrayList<OPListItemViewData>();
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
	public long getItemId(int currentPosition) {

		// The position doubles as the id.
		return currentPosition;
	}

	@Override
	public View getView(final int currentPosition, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		// A row is inflated only when no recycled view is given; otherwise its holder comes back
		// from the tag, so every field below must be set to overwrite the previous row's values.
		if (convertView == null) {
			// 重新布局
			convertView = inflater.inflate(R.layout.layout_list_item_three_icon_clickable_expense, null);
			viewHold = new ViewHold();
			viewHold.imageView1 = (ImageView) convertView.findViewById(R.id.layout_list_item_three_icon_imageview);
			viewHold.textView1 = (TextView) convertView.findViewById(R.id.layout_list_item_three_icon_text1);
			viewHold.textView2 = (TextView) convertView.findViewById(R.id.layout_list_item_three_icon_text2);
			viewHold.textView3 = (TextView) convertView.findViewById(R.id.layout_list_item_three_icon_text3);
			convertView.setTag(viewHold);
		} else { // 复用已有的convertView
			viewHold = (ViewHold) convertView.getTag();
		}

		// 查看是否是关注的项，是显示星标
		boolean isFocus = data.get(currentPosition).getIsFocus();

		// Both branches are needed because a recycled row may still show the star of an earlier
		// followed entry; GONE also frees its space.
		if (isFocus) {
			viewHold.imageView1.setImageResource(R.drawable.expense_icon_follow);
			viewHold.imageView1.setVisibility(View.VISIBLE);
		}

		if (!isFocus) {
			viewHold.imageView1.setVisibility(View.GONE);
		}

		// The first view shows getText3, the second getText2 and the third getText4; getText1 is
		// not shown.
		viewHold.textView1.setText(data.get(currentPosition).getText3());
		viewHold.textView2.setText(data.get(currentPosition).getText2());
		viewHold.textView3.setText(data.get(currentPosition).getText4());

		return convertView;
	}

	/**
	 * Holds the views looked up once per inflated row.
	 */
	public class ViewHold {
		ImageView imageView1;
		TextView textView1;
		TextView textView2;
		TextView textView3;
	}

}
