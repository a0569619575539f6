/*
 * Backs a single-choice list of ReferenceSelListVO rows. Callers hand in a list, toggle a row by
 * index, and the list view reads counts, items and row views back through the BaseAdapter methods.
 * The adapter works on the caller's list itself, so adds, clears and check toggles all change that
 * list. None of these setters calls notifyDataSetChanged, so the caller must do that to redraw.
 * Each row shows a check mark and a highlight when checked, the value text, and a secondary text
 * whose source depends on actionTypeStr.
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

import nc.vo.wa.component.common.ExtendItem;

import wa.android.common.R;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelListVO;

public class ReferenceStaffListAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;
    private List<ReferenceSelListVO> data;
    /**
     * Set through setIsSexRefer; while true, getView hides each row's secondary text.
     */
    private boolean isSexRefe;
    /**
     * Chooses the secondary text source: "getFreeReferList" reads the row's "code" extend item,
     * and any other value, including null, shows waiReferId.
     */
    private String actionTypeStr;
    
    public void setActionTypeStr(String actionTypeStr)
    {
        this.actionTypeStr = actionTypeStr;
    }
    
    public ReferenceStaffListAdapter(Context context)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = new ArrayList<ReferenceSelListVO>();
        this.isSexRefe = false;
    }
	
    public void wafSetListViewData(List<ReferenceSelListVO> referlist)
	{
        // Keeps the caller's list by reference, and a null list becomes an empty one so getCount
        // and getView never see null.
        this.data = referlist;
        if (null == data)
            data = new ArrayList<ReferenceSelListVO>();
	}
	
	public void wafAddListViewData(ReferenceSelListVO referlist)
	{
	    // Adds to the same list the caller passed in, and does not redraw.
	    this.data.add(referlist);
	}
	
	public void setIsSexRefer(boolean isSexRefe)
	{
	    this.isSexRefe = isSexRefe;
	}
    
    /**
     * Toggles the row at idx, and turning it on clears every other row. With row 0 checked and idx
     * 2, row 2 becomes checked and row 0 is cleared; toggling a checked row off leaves the others
     * as they were. An idx outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public void wafSetListViewCellCheck(int idx)
    {
    	data.get(idx).waiReferIsCheck = !data.get(idx).waiReferIsCheck;
    	
    	if (data.get(idx).waiReferIsCheck)
    	{
    		for (int i = 0; i < data.size(); i++)
    		{
    			if (i != idx)
    				data.get(i).waiReferIsCheck = false;
    		}
    	}
    }
    
    public void wafClearListViewData()
    {
    	this.data.clear();
    }
    
    @Override
    public int getCount()
    {
        return data.size();
    }
    
    @Override
    public Object getItem(int idx)
    {
        return data.get(idx);
    }
    
    @Override
    public long getItemId(int idx)
    {
        return idx;
    }
    
    public class ViewHold
    {
        TextView textViewValue;
        TextView textViewName;
        ImageView imageViewCheck;
    }
    
    @Override
    public View getView(int idx, View convertView, ViewGroup parent)
    {
    	ViewHold hold = null;
        // A new row inflates the cell layout and caches its three views in a ViewHold tag, while a
        // recycled row reuses that tag. Every visual property below is therefore set for both the
        // checked and unchecked state.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.activity_referenceselect_listcell, null);
            
            hold = new ViewHold();
            hold.textViewValue = (TextView) convertView.findViewById(R.id.createedit_referselvalue);
            hold.textViewName = (TextView) convertView.findViewById(R.id.createedit_referselname);
            hold.imageViewCheck = (ImageView) convertView.findViewById(R.id.createedit_referselcheck);
            convertView.setTag(hold);
        }
        else
            hold = (ViewHold) convertView.getTag();
        
        boolean isCheck = data.get(idx).waiReferIsCheck;
        
        // Uses INVISIBLE rather than GONE, so the check mark keeps its space and the texts do not
        // shift when a row is toggled.
        if (isCheck)
            hold.imageViewCheck.setVisibility(View.VISIBLE);
        else
            hold.imageViewCheck.setVisibility(View.INVISIBLE);
        
        if (isCheck)
        {
            convertView.setBackgroundResource(R.color.list_item_highlight_background);
            hold.textViewValue.setTextColor(context.getResources().getColor(R.color.list_item_highlight_text));
            hold.textViewName.setTextColor(context.getResources().getColor(R.color.list_item_highlight_text));
        }
        else
        {
            hold.textViewValue.setTextColor(context.getResources().getColor(R.color.list_item_text_odd));
            hold.textViewName.setTextColor(context.getResources().getColor(R.color.list_item_text_odd));
            convertView.setBackgroundResource(R.color.list_item_background_odd);
            
        }
        
        String showvalue = data.get(idx).waiReferValue;
        if("getFreeReferList".equals(actionTypeStr))
        {
            // Cleared first so a recycled row shows no stale code when no "code" item exists; the
            // first matching item wins.
            hold.textViewName.setText("");
            if(data.get(idx).extenditems != null && data.get(idx).extenditems.getItems() != null)
            {
                for (ExtendItem item : data.get(idx).extenditems.getItems())
                {
                    if("code".equals(item.getKey()))
                    {
                        hold.textViewName.setText(item.getValue());
                        break;
                    }
                }
            }
        }
        else
        {
            hold.textViewName.setText(data.get(idx).waiReferId);
        }
		
		// The value text always comes from waiReferValue, whichever source the secondary text
		// used.
		hold.textViewValue.setText(showvalue);
		//性别参照隐藏名称
		if (isSexRefe)
		    hold.textViewName.setVisibility(View.GONE);
		
        return convertView;
    }
}
