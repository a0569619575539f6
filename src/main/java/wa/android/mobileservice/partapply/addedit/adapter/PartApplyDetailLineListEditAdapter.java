/*
 * Shows a list of ListItem rows, each with text fields, dynamically built lines and a number
 * selector, and keeps the selector's edits on the items. getView inflates each row, fills it from
 * the item, and wires taps and long presses to an optional convertViewAction listener. Each number
 * change in the selector is written back into the item's subtitle. Because the list is held by
 * reference, getCheckData and the caller's own list both return the edited items.
 */
package wa.android.mobileservice.partapply.addedit.adapter;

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

import nc.vo.wa.component.crm.ListItem;

import wa.android.mobileservice.view.DigitalSelector;

import galnovex.u8.ma.mobileservice.R;

public class PartApplyDetailLineListEditAdapter extends BaseAdapter{

    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Held by reference, not copied: the constructor replaces this default with the caller's list,
     * so edits made through the selectors also land in the caller's list.
     */
    public List<ListItem> items=new ArrayList<ListItem>();
    /**
     * Optional; it stays null until setItemListener is called, and while it is null, taps and long
     * presses on rows do nothing.
     */
    private convertViewAction itemLisener;
    /**
     * Holds the child views looked up for one row. It is stored under the R.id.tag_view tag, but
     * getView builds a new one each time rather than reading it back.
     */
    static class ChildViewHolder {
        TextView title, subTitle, tv_unit,tv_subscript,tv_superscript;
        DynamicListLine mDynamiclistline;
        DigitalSelector selector;
    }
    private String contextStruct;

    public PartApplyDetailLineListEditAdapter(Context context, List<ListItem> items, String contextStruct){
        this.context = context;
        this.items = items;
        this.contextStruct=contextStruct;
        layoutInflater = LayoutInflater.from(context);
        itemLisener=null;
    }

    public void setItemListener(convertViewAction acyionItem){
        this.itemLisener = acyionItem;
    }
    @Override
    public int getCount(){
        return items.size();  //返回数组的长度
    }
    @Override
    public Object getItem(int arg0){
        return items.get(arg0);
    }
    @Override
    public long getItemId(int arg0){
        // The position doubles as the id; with hasStableIds false, ids are not expected to follow
        // an item when the list changes.
        return arg0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
    @Override
    public View getView(final int position, View view, ViewGroup arg2){
        final ListItem item = (ListItem) getItem(position);
        final ChildViewHolder holder;
            // A fresh holder and row are built on every call and the recycled view passed in is
            // ignored, so each row is inflated and its DynamicListLine rebuilt.
            holder = new ChildViewHolder();
            view = layoutInflater.inflate(R.layout.item_partapply_detail_ms, null);
            /** 得到各个控件的对象 */
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.subTitle = (TextView) view.findViewById(R.id.tv_subtitle);
            holder.tv_subscript = (TextView) view.findViewById(R.id.tv_subscript);
            holder.tv_superscript = (TextView) view.findViewById(R.id.tv_superscript);
            holder.tv_unit = (TextView) view.findViewById(R.id.tv_unit);
            holder.selector=(DigitalSelector)view.findViewById(R.id.view_selector);
            
            // DynamicListLine fills the LinearLayout with id item from the item's UI view; the
            // trailing 10 is passed through as given.
            holder.mDynamiclistline=new DynamicListLine(context, (LinearLayout)view.findViewById(R.id.item), item.getUiView(), 10);
            view.setTag(R.id.tag_view, holder);// 绑定ViewHolder对象
        
        String itemTitle0 = item.getSuperscript() == null ? "" : item.getSuperscript();
        String valuesup = item.getSuperscript() == null ? "" : item.getSuperscript();
        
        String itemTitle1 = item.getSubtitle() == null ? "" : item.getSubtitle();
        String valuesub = item.getSubtitle() == null ? "" : item.getSubtitle();
        
        String itemTitle2;
        itemTitle2 = item.getSubscript() == null ? "" : item.getSubscript();
        // itemTitle1 first held the subtitle and is now replaced by the title, so the subTitle
        // view shows the title while the subtitle goes to the selector.
        itemTitle1 = item.getTitle() == null ? "" : item.getTitle();
        
        /** 设置各个控件的文字 */
        holder.title.setText(itemTitle0);
        // Display mapping: the title view shows the superscript, subTitle the title and tv_unit
        // the subscript, and both script views are blanked. The selector starts from the subtitle,
        // so superscript "A", title "B", subscript "pcs" and subtitle "3" show A, B, pcs and a
        // selector at 3.
        holder.subTitle.setText(itemTitle1);
        holder.tv_subscript.setText("");
        holder.tv_superscript.setText("");
        holder.tv_unit.setText(itemTitle2);
        holder.selector.setNumber(valuesub);

        // Refreshes the dynamic lines with the same UI view that was given to the constructor
        // above.
        holder.mDynamiclistline.setData(item.getUiView());

        // Stores the row's own ListItem under tag_data, so code that holds only the view can reach
        // its item.
        view.setTag(R.id.tag_data, item);
        // item and position are captured as finals, so the listener reports the row that this call
        // built.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (itemLisener != null)
                {
                    itemLisener.itemClick(item, position);
                }
            }
        });
        
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                if (itemLisener != null)
                {
                    itemLisener.itemLongClick(item, position);
                }
                // Returning false leaves the long press unconsumed instead of marking it handled.
                return false;
            }
        });
        
        holder.selector.setOnNumberChangedListener(new DigitalSelector.OnNumberChangedListener() {

			@Override
			public void onNumberChange(String num) {
				// Each selector change is written straight into the item's subtitle, the same
				// field that seeded the selector, so a rebuilt row shows the edited number.
				item.setSubtitle(num);
			}
		});
        return view;
    }

    /**
     * Row callbacks; index is the adapter position at the time the row was built.
     */
    public interface convertViewAction{
        void itemClick(ListItem item,int index);
        void itemLongClick(ListItem item,int index);
    }
    /**
     * Returns the live items list, whose subtitles carry any numbers edited through the selectors.
     */
    public List<ListItem>
    getCheckData(){

        return items;

    }

}
