/*
 * Binds ListItem worksheet lines to editable rows. Each row shows a type label chosen by the
 * subtitle code, a fee label chosen by the subscript code, a quantity taken from the title, the
 * superscript as the name, and dynamic UI fields. Click, long click and the delete button are
 * forwarded to a convertViewAction listener set through setItemListener. The listener starts as
 * null, so those gestures do nothing until it is set. The select-part button instead calls
 * WorkSheetAddActivity.skipToProductRefer directly, using the contextStruct given to the
 * constructor. Delete, long click and select part each look up the line's WorksheetItem.AssetID
 * extend value first and pass it on.
 */
package wa.android.mobileservice.worksheet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.view.DynamicListLine;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.ExtendItem;
import nc.vo.wa.component.crm.ListItem;

import wa.android.mobileservice.worksheet.WorkSheetAddActivity;

import galnovex.u8.ma.mobileservice.R;

public class WorkSheetDetailLineListEditAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Stays null until setItemListener is called, and every handler that uses it checks for null
     * first.
     */
    private convertViewAction itemLisener; // 接口实例

    // 各字段值
    private Context context;
    /**
     * Used only as an argument to WorkSheetAddActivity.skipToProductRefer.
     */
    private String contextStruct;
    /**
     * The constructor replaces this with the caller's list, and getCheckData returns that same
     * list. getCount reports 0 when it is null.
     */
    public List<ListItem> items = new ArrayList<ListItem>();

    /**
     * 自定义item的点击事件响应接口
     */
    public interface convertViewAction {
    	/**
    	 * The delete and long-click callbacks also receive the asset ID, which is an empty string
    	 * when the line has no WorksheetItem.AssetID extend entry.
    	 */
    	public void itemClick(ListItem childLine, int position);
        public void deleteitemClick(ListItem childLine1, int position, String assetId);
        public void itemLongClick(ListItem childLine, int position, String assetId);
    }

    /**
     *  实例化回调接口
     * @param itemLisener
     */
    public void setItemListener(convertViewAction itemLisener) {
        this.itemLisener = itemLisener;
    }

    /**
     * 构造方法
     * @param context
     */
    public WorkSheetDetailLineListEditAdapter(Context context, List<ListItem> items, String contextStruct) {
        this.context = context;
        this.items = items;
        this.contextStruct = contextStruct;
        this.layoutInflater = LayoutInflater.from(context);
        this.itemLisener = null;
    }


    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	final ListItem child = (ListItem) getItem(position);
        ChildViewHolder holder = new ChildViewHolder();
        // Every call inflates a new row and builds a new holder and DynamicListLine, so the
        // incoming convertView is never reused.
        convertView = layoutInflater.inflate(R.layout.item_work_sheet_line_detail_ms, null);
        holder.deleteDetailLine = (Button) convertView.findViewById(R.id.delete_Btn);
        holder.type = (TextView) convertView.findViewById(R.id.type);
        holder.selectPart = (Button) convertView.findViewById(R.id.selectPart);
        holder.num = (TextView) convertView.findViewById(R.id.num);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.fee = (TextView) convertView.findViewById(R.id.fee);
        holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
        holder.mDynamicListLine = new DynamicListLine(context, (LinearLayout) convertView.findViewById(R.id.item), child.getUiView(), 0);
        
        // The holder and the ListItem are stored under separate tag keys, tag_view and tag_data.
        convertView.setTag(R.id.tag_view, holder);

        holder.mDynamicListLine.setData(child.getUiView());

        String typeText;
        // A subtitle of "1" gives "service product" with the select-part button visible. "2" gives
        // "service part", and any other value gives "service item". In both of those cases the
        // button is INVISIBLE, so it keeps its layout space.
        if (child.getSubtitle().equals("1")) {
            typeText = "服务产品";
            holder.selectPart.setVisibility(View.VISIBLE);
        } else if (child.getSubtitle().equals("2")) {
            holder.selectPart.setVisibility(View.INVISIBLE);
            typeText = "服务配件";
        } else {
            holder.selectPart.setVisibility(View.INVISIBLE);
            typeText = "服务项目";
        }

        holder.type.setText(typeText);
        holder.name.setText(child.getSuperscript());
        
        // A subscript of "1" gives "charged" and "2" gives "free". Any other value keeps the
        // default "other".
        String feeText = "其他";
        if (child.getSubscript().equals("1")) {
            feeText = "收费";
        } else if (child.getSubscript().equals("2")) {
            feeText = "免费";
        }
        // An empty title is shown as a quantity of 0.
        if(!child.getTitle().equals("")){
        	holder.num.setText(child.getTitle());
        }else{
        	holder.num.setText("0");
        }
        holder.fee.setText(feeText);
        convertView.setTag(R.id.tag_data, child);

        holder.deleteDetailLine.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View arg0) {
                // 当前删除item点击时候调用删除的回调接口
                if (itemLisener != null) {
                	// The loop skips null entries and null keys and keeps the value of the last
                	// matching key. With no match, assetId stays "".
                	String assetId = "";
                	List<ExtendItem> extItem = child.getExtend().getItems();
                	for (ExtendItem extendItem : extItem) {
                		if(extendItem != null){
	        				if(extendItem.getKey() != null){
	        					if (extendItem.getKey().equals("WorksheetItem.AssetID")) {
	        						assetId = extendItem.getValue();
	        								
	        					}
	        				}
                		}
					}
                    // position is the final parameter captured when the row was bound.
                    itemLisener.deleteitemClick(child, position, assetId);
                }
            }
        });
        
        holder.selectPart.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View arg0) {
            	// Unlike the other handlers, this one runs whether or not a listener has been set.
            	String assetId = "";
            	List<ExtendItem> extItem = child.getExtend().getItems();
            	for (ExtendItem extendItem : extItem) {
            		if(extendItem != null){
        				if(extendItem.getKey() != null){
        					if (extendItem.getKey().equals("WorksheetItem.AssetID")) {
        						assetId = extendItem.getValue();
        					}
        				}
            		}
				}
                
                // Passes the line's data object along with the asset ID and contextStruct.
                WorkSheetAddActivity.skipToProductRefer(context, assetId, child.getData(), contextStruct);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (itemLisener != null) {
					itemLisener.itemClick(child, position);
				}
				
			}
		});
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(itemLisener != null){
					String assetId = "";
	            	List<ExtendItem> extItem = child.getExtend().getItems();
	            	for (ExtendItem extendItem : extItem) {
	            		if(extendItem != null){
	        				if(extendItem.getKey() != null){
	        					if (extendItem.getKey().equals("WorksheetItem.AssetID")) {
	        						assetId = extendItem.getValue();
	        					}
	        				}
	            		}
					}
                    itemLisener.itemLongClick(child, position, assetId);
				}
				// Returning false leaves the long press unconsumed, so Android can still deliver
				// the ordinary click, and with it itemClick, when the finger lifts.
				return false;
			}
		});
        return convertView;
    }

    //获取ListItem对象
    public List<ListItem> getCheckData(){
        // Returns the adapter's own list reference, so it reflects any changes made to items.
        return items;
    }

    static class ChildViewHolder {
        DynamicListLine mDynamicListLine;
        TextView type;
        Button selectPart;
        TextView num;
        TextView name;
        TextView fee;
        Button deleteDetailLine;
        ImageView arrow;
    }
}
