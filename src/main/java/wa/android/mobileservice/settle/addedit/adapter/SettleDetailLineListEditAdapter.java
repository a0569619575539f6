/*
 * Binds a list of ListItem records to rows that each show several text fields, a DigitalSelector
 * number input and a DynamicListLine built from the item's UI view. getView inflates a row once
 * and caches its views in a ChildViewHolder stored as a tag. On every bind it then fills the
 * texts, applies the editable flag and rewires the click, long-click and number-change listeners.
 * Number changes are written straight into the item's subtitle, so the list returned by
 * getCheckData carries the edited values. setEditable only stores the flag, and rows follow it the
 * next time they are bound.
 */
package wa.android.mobileservice.settle.addedit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.view.DynamicListLine;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.crm.ListItem;

import wa.android.mobileservice.view.DigitalSelector;

import galnovex.u8.ma.mobileservice.R;

public class SettleDetailLineListEditAdapter extends BaseAdapter
{

	/**
	 * The constructor replaces this initializer with the caller's own list, so numbers edited
	 * through the selectors land in that same list.
	 */
	private List<ListItem> items = new ArrayList<ListItem>();
	/**
	 * Optional tap callback. It stays null until setItemListener is called, and both row handlers
	 * check for null before using it.
	 */
	private convertViewAction itemLisener;
	private Context context;
	private LayoutInflater layoutInflater;
	private String contextStruct;
	/**
	 * Read by getView on each bind, so rows already on screen only follow a change once the
	 * adapter rebinds them, for example after notifyDataSetChanged.
	 */
	private boolean isEditable = false;

	public SettleDetailLineListEditAdapter(Context context, List<ListItem> items, String contextStruct )
	{
		this.context = context;
		this.items = items;
		this.contextStruct = contextStruct;
		layoutInflater = LayoutInflater.from(context);
		itemLisener = null;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are positions, so they shift whenever items move, and hasStableIds reports false to
		// match.
		return position;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ListItem child = (ListItem) getItem(position);
		ChildViewHolder holder = null;
		// Views are inflated and looked up only for a new row. A recycled row reuses the holder
		// stored under R.id.tag_view.
		if (convertView == null)
		{
			holder = new ChildViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_partapply_detail_ms, null);

			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.subTitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
			holder.tv_subscript = (TextView) convertView.findViewById(R.id.tv_subscript);
			holder.tv_superscript = (TextView) convertView.findViewById(R.id.tv_superscript);
			holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
			holder.selector = (DigitalSelector) convertView.findViewById(R.id.view_selector);
			// Created once per row view from the item bound at that moment. Later binds refresh it
			// through setData at the end of this method.
			holder.mDynamicListLine = new DynamicListLine(context, (LinearLayout) convertView, child.getUiView(), 10);
			convertView.setTag(R.id.tag_view, holder);
		} else
		{
			holder = (ChildViewHolder) convertView.getTag(R.id.tag_view);
		}
		
		String titleText = child.getSuperscript() == null ? "" : child.getSuperscript();
		String subTitleText = child.getSuperscript() == null ? "" : child.getSuperscript();
		String subscript = child.getSubtitle() == null ? "" : child.getSubtitle();
		String superscript = child.getSubscript() == null ? "" : child.getSubscript();
		String title = child.getTitle() == null ? "" : child.getTitle();
		String unit = child.getExtend().getValue("ProductInvStd") == null ? "" : child
				.getExtend().getValue("ProductInvStd");
		holder.title.setText(titleText);
		holder.subTitle.setText(title);
		holder.tv_subscript.setText(unit);
		holder.tv_superscript.setText("");
		holder.tv_unit.setText(superscript);
		// The selector shows the item's subtitle, and the number-change listener below writes any
		// edit back into that same field.
		holder.selector.setNumber(subscript);
		
		// Applied on every bind so that recycled rows follow the current isEditable value.
		setSeletorState(holder.selector, isEditable);
		
		// The bound item is kept under R.id.tag_data, separate from the holder tag, so a row view
		// carries both.
		convertView.setTag(R.id.tag_data, child);

		// Listeners are replaced on each bind so they capture this bind's item and position rather
		// than those of an item the recycled row showed earlier.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemLisener!=null){
					itemLisener.itemClick(child,position);
				}
			}
		});

		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(itemLisener!=null){
					itemLisener.itemLongClick(child,position);
				}
				// Returning false leaves the long press unconsumed, so the view may still treat
				// the release as a normal click.
				return false;
			}
		});

		holder.selector.setOnNumberChangedListener(new DigitalSelector.OnNumberChangedListener() {
			
			@Override
			public void onNumberChange(String number) {
				child.setSubtitle(number);
			}
		});
		
		holder.mDynamicListLine.setData(child.getUiView());
		
		return convertView;
	}
	
	public void setItemListener(convertViewAction itemLisener){
		this.itemLisener = itemLisener;
	}
	
	
	static class ChildViewHolder
	{
		TextView title;
		TextView subTitle;
		TextView tv_subscript;
		TextView tv_superscript;
		TextView tv_unit;
		DigitalSelector selector;
		DynamicListLine mDynamicListLine;
	}

	public interface convertViewAction
	{
		public void itemClick(ListItem item, int position);
		public void itemLongClick(ListItem item, int position);
	}
	
	/**
	 * In edit mode the plus and minus controls and the bg_et input background are shown. Otherwise
	 * those controls are gone, the input is white, and it cannot take focus.
	 */
	private void setSeletorState(DigitalSelector selector, boolean isEditable){
		selector.getTvAdd().setVisibility(isEditable?View.VISIBLE:View.GONE);
		selector.getTvSub().setVisibility(isEditable?View.VISIBLE:View.GONE);
		if(isEditable){
			selector.getEtInput().setBackgroundResource(R.drawable.bg_et);
		}else{
			selector.getEtInput().setBackgroundColor(Color.WHITE);
		}
		selector.getEtInput().setFocusable(isEditable);
		selector.getEtInput().setFocusableInTouchMode(isEditable);
		selector.getEtInput().requestFocus();
	}
	
	/**
	 * Returns the adapter's own list, including the numbers edited through the selectors, rather
	 * than a copy.
	 */
	public List<ListItem> getCheckData(){
		return items;
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

}
