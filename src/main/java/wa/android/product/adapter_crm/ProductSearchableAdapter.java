/*
 * Shows search results for products. Each row shows three text fields, a follow icon for items
 * that are followed, and a DynamicListLine filled from the item's getUiview. Row views are
 * recycled through a ViewHold stored as the view's tag. setListViewData must be called first,
 * since getCount reads data.
 */
package wa.android.product.adapter_crm;

import android.content.Context;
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

import wa.android.common.ui.item.OPListItemViewData;
import wa.u8.crm.mk.R;

/**
 * 搜索查找中ListView的各个条目适配器定义
 *
 */
public class ProductSearchableAdapter extends BaseAdapter
{
	public class ViewHold
	{
		TextView textView1;
		TextView textView2;
		TextView textView3;
		/**
		 * Shown with the follow icon only when the item's getIsFocus is true.
		 */
		ImageView imageView1; // 是否关注
		DynamicListLine mDynamicListLine;
	}

	// 定义了UI的数据接口类对象data
	private List<OPListItemViewData> data;
	
	// 定义了LayoutInflater对象实例，用于获得子布局layout_list_item_three_icon_clickable_crm.xml
	private LayoutInflater inflater;
	
	// 定义了上下文对象
	private Context context;

	/*
	 * 构造器1
	 * @param context 上下文对象
	 */
	public ProductSearchableAdapter(Context context)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	/*
	 * 数据显示：设置在UI列表中显示数据
	 * @param data UI的数据接口列表
	 */
	public void setListViewData(List<OPListItemViewData> data)
	{
		// Null becomes an empty list, so the count is 0 instead of failing.
		this.data = data;
		if(this.data == null)
		{
			this.data = new ArrayList<OPListItemViewData>();
		}
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHold viewHolder;

		// New rows are inflated only when there is no view to reuse, so each holder is built once
		// per row view.
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.layout_list_item_three_icon_clickable_crm, null);
			viewHolder = new ViewHold();
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.layout_list_item_three_icon_imageview);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.layout_list_item_three_icon_text1);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.layout_list_item_three_icon_text2);
			viewHolder.textView3 = (TextView) convertView.findViewById(R.id.layout_list_item_three_icon_text3);
			// The line is built from the item at the position that first created this view; a
			// reused row gets the current item's data later through setData.
			viewHolder.mDynamicListLine = new DynamicListLine(context, (LinearLayout) convertView, data.get(position).getUiview(), 10);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHold) convertView.getTag();
		}
		
		/*
		 * 判断关注图标显示
		 */
		if(this.data.get(position).getIsFocus())
		{
			// The icon is set visible, or GONE in the other branch, on every call, because a
			// recycled row may still show the icon from a followed item.
			viewHolder.imageView1.setImageResource(R.drawable.order_icon_follow);
			viewHolder.imageView1.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.imageView1.setVisibility(View.GONE);
		}
		
		/*
		 * 设置数据
		 */
		viewHolder.mDynamicListLine.setData(this.data.get(position).getUiview());
		// textView1 shows text3, textView2 shows text2 and textView3 shows text4.
		viewHolder.textView1.setText(this.data.get(position).getText3());
		viewHolder.textView2.setText(this.data.get(position).getText2());
		viewHolder.textView3.setText(this.data.get(position).getText4());

		return convertView;
	}
}
