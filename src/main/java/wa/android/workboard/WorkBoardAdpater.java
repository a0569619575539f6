/*
 * Shows workboard items as rows with a name, a value and an arrow, and reuses row views through a
 * ViewHolder kept in the tag. With isCache set, a row shows only its name. Otherwise the value is
 * shown, with empty or "0" shown as "0", and the arrow appears only when the value is nonzero and
 * the module id is one of six fixed names. updateData swaps in a new list and tells the list view
 * to redraw.
 */
package wa.android.workboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nc.vo.wa.component.struct.WorkBoardItemVO;

import wa.u8.crm.mk.R;

public class WorkBoardAdpater extends BaseAdapter {

    private List<WorkBoardItemVO> WorkBoardItemVOs;
    private Context mContext;
    /**
     * When true, every row hides its value and arrow; setIsCache does not notify the list, so the
     * change appears on the next redraw or updateData.
     */
    private boolean isCache = false;

    public WorkBoardAdpater(Context context, List<WorkBoardItemVO> WorkBoardItemVOs) {
        mContext = context;
        this.WorkBoardItemVOs = WorkBoardItemVOs;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setIsCache(boolean isCache) {
        this.isCache = isCache;
    }

    public int getCount() {
        return WorkBoardItemVOs.size();
    }

    public Object getItem(int position) {
        return WorkBoardItemVOs.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        WorkBoardItemVO mWorkBoardItemVO = WorkBoardItemVOs.get(position);
        ViewHolder holder;
        // A newly inflated row keeps its holder as the tag, so a recycled row skips the
        // findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.workboard_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_workboard_item_name);
            holder.tvValue = (TextView) convertView.findViewById(R.id.tv_workboard_item_value);
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_workboard_item_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvName.setText(mWorkBoardItemVO.getName());
        // Each branch sets the visibility of both the value and the arrow, because a recycled row
        // still has the state of the item it showed before.
        if (isCache) {
            holder.ivArrow.setVisibility(View.INVISIBLE);
            holder.tvValue.setVisibility(View.GONE);
            holder.tvValue.setText("");
        } else {
            holder.tvValue.setVisibility(View.VISIBLE);
            // Example: a value of null or "" shows "0" with no arrow; "5" with module "Task" shows
            // "5" with the arrow; "5" with any other module shows no arrow.
            if (TextUtils.isEmpty(WorkBoardItemVOs.get(position).getValue())||"0".equals(WorkBoardItemVOs.get(position).getValue())) {
                holder.tvValue.setText("0");
                holder.ivArrow.setVisibility(View.INVISIBLE);
            } else {
                holder.tvValue.setText(mWorkBoardItemVO.getValue());
                // Module ids must match exactly, case included.
                if ("Activity".equals(WorkBoardItemVOs.get(position).getModuleId()) || "Task".equals(WorkBoardItemVOs.get(position).getModuleId())||"Account".equals(WorkBoardItemVOs.get(position).getModuleId())||
                        "Opportunity".equals(WorkBoardItemVOs.get(position).getModuleId())||"Contract".equals(WorkBoardItemVOs.get(position).getModuleId())||"DispatchList".equals(WorkBoardItemVOs.get(position).getModuleId())) {
                    holder.ivArrow.setVisibility(View.VISIBLE);
                } else {
                    holder.ivArrow.setVisibility(View.INVISIBLE);
                }

            }
        }
        return convertView;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show up on the next
     * redraw.
     */
    public void updateData(List<WorkBoardItemVO> WorkBoardItemVOs) {
        this.WorkBoardItemVOs = WorkBoardItemVOs;
        this.notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvValue;
        ImageView ivArrow;
    }

}
