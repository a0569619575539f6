/*
 * Backs an editable list of consumable lines, where each ListItem becomes one row whose quantity
 * can be changed in place. getView inflates a new row for every position, fills its text views
 * from the item's fields, and builds its dynamic lines from the item's UI view data. It binds a
 * DigitalSelector whose changes are written back into the same ListItem objects held in items, so
 * getCheckData returns the edited quantities. Row clicks and long clicks go to an optional
 * convertViewAction. onClick(View) opens the detail edit screen for whichever ListItem is tagged
 * on the view it receives.
 */
package wa.android.mobileservice.consume.addedit.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.view.DynamicListLine;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.crm.ListItem;

import wa.android.mobileservice.consume.addedit.ConsumeDetailLIneDetailEditActivity;
import wa.android.mobileservice.view.DigitalSelector;

import galnovex.u8.ma.mobileservice.R;

/**
 * 消耗管理 耗材信息编辑列表 adapter
 * @ClassName: ConsumeDetailLineListEditAdapter
 * 
 */
public class ConsumeDetailLineListEditAdapter extends BaseAdapter implements  View.OnClickListener{

	private LayoutInflater layoutInflater;
	private Context context;
	
		
	/**
	 * Passed with the item's data to ConsumeDetailLIneDetailEditActivity.show in onClick(View);
	 * the constructor always overwrites this empty default.
	 */
	private String contextStruct = "";

	/**
	 * The field initializer for items runs before this body, so the new ArrayList is replaced by
	 * the caller's list itself; edits made through the rows land in objects the caller still
	 * holds.
	 */
	public ConsumeDetailLineListEditAdapter(Context c, List<ListItem> iterable, String contextStruct) {
		this.context = c;
		this.items = iterable;
		this.contextStruct = contextStruct;

		layoutInflater = LayoutInflater.from(c);
	}
	

	/**
	 * Returns the live list, not a copy; each item's superscript holds the latest number set
	 * through its row's selector.
	 */
	public List<ListItem> getCheckData() {
		return items;
	}

	public List<ListItem> items = new ArrayList<ListItem>();

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Uses the position as the id, which is why hasStableIds reports false.
		return i;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(final int position, View convertView,ViewGroup arg2) {
		final ListItem child = (ListItem) getItem(position);
		ChildViewHolder holder = new ChildViewHolder();
		
		// convertView is ignored and a fresh row is inflated on every call, so rows are never
		// recycled and each one gets its own new listeners.
		convertView = layoutInflater.inflate(R.layout.item_partapply_detail_ms, null);
		holder.title = (TextView) convertView.findViewById(R.id.tv_title);
		holder.subTitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
		holder.tv_subscript = (TextView) convertView.findViewById(R.id.tv_subscript);
		holder.tv_superscript = (TextView) convertView.findViewById(R.id.tv_superscript);
		holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
		holder.selector = (DigitalSelector) convertView.findViewById(R.id.view_selector);

		// 动态加载数据部分初始化
		holder.mDynamicListLine = new DynamicListLine(this.context,
				(LinearLayout) convertView, child.getUiView(), 10);

		convertView.setTag(R.id.tag_view, holder);
		
		
		// Null fields become "" before display, and a few locals read the same field: title and
		// num both come from the superscript, subtitle and subtitle2 both from the subtitle.
		final String title = child.getSuperscript()==null?"":child.getSuperscript();		
		final String num = child.getSuperscript()==null?"":child.getSuperscript();		
		final String subtitle2 = child.getSubtitle()==null?"":child.getSubtitle();		
		final String subtitle = child.getSubtitle()==null?"":child.getSubtitle();		
		final String subtitle3 = child.getSubscript()==null?"":child.getSubscript();	
		String title2 = child.getTitle() == null ? "" : child.getTitle();
		String title3 = child.getExtend().getValue("ProductInvStd") == null ? ""
				: child.getExtend().getValue("ProductInvStd");
		// The mapping crosses names: the title view shows the subtitle, the subtitle view shows
		// the title, the subscript view shows the "ProductInvStd" extend value and the unit view
		// shows the subscript.
		holder.title.setText(subtitle);
		holder.subTitle.setText(title2);
		holder.tv_subscript.setText(title3);
		holder.tv_superscript.setText("");
		holder.tv_unit.setText(subtitle3);
		// The selector starts at the item's superscript, or at "" when it is null.
		holder.selector.setNumber(title);
		Log.i("title", title);

		// 绑定数据
		convertView.setTag(R.id.tag_data, child);
		// 设置单击事件
		convertView.setOnClickListener(new  OnClickListener() {

			@Override
			public void onClick(View v) {
				if(itemLisener != null)
					itemLisener.itemClick(child, position);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(itemLisener != null)
					itemLisener.itemLongClick(child, position);
				// Returning false leaves the long press unconsumed, so the framework may still
				// deliver the normal click when the finger lifts.
				return false;
			}
		});

		// 数量变化时写回到数据项
		holder.selector.setOnNumberChangedListener(new DigitalSelector.OnNumberChangedListener() {

			@Override
			public void onNumberChange(String num) {
			    // Writes the new value straight into the item, the same object held in items, so
			    // getCheckData sees it without any refresh.
			    child.setSuperscript(num);
			    Log.i("title2", num);
			}
		});
		
		holder.mDynamicListLine.setData(child.getUiView());
		

		return convertView;
	}
	
	/**
	 * While null, row clicks and long clicks do nothing.
	 */
	private convertViewAction itemLisener; 
	public void setItemListener(convertViewAction action) {
		this.itemLisener = action;
	}

	
	
	/**
	 * Both callbacks receive the row's item and its position in items.
	 */
	public interface convertViewAction {
		
	    public void itemClick(ListItem detailItem, int index);
		public void itemLongClick(ListItem detailItem, int index);
	}
	
	
	/**
	 * Only stored as a tag; getView never reads it back, because every call inflates a new row.
	 */
	static class ChildViewHolder {
		TextView title;
		TextView subTitle;
		TextView tv_subscript;
		TextView tv_superscript;
		TextView tv_unit;
		DigitalSelector selector;
		DynamicListLine mDynamicListLine;
	}

	@Override
	public void onClick(View v) {
		// Views without a ListItem under tag_data are ignored; otherwise the item's data and
		// contextStruct open the detail edit screen.
		Object ob = v.getTag(R.id.tag_data);

		if (ob != null && ob instanceof ListItem) {
			ListItem data = ((ListItem) ob);
			
			ConsumeDetailLIneDetailEditActivity.show(context, data.getData(), contextStruct);

		}

	}

}
