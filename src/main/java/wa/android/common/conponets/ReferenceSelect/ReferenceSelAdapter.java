/*
 * Adapts a list of ReferenceSelListVO rows for a single-choice ListView. Each row shows a value, a
 * secondary text, a check mark and a DynamicListLine built from the row's UiViewVO. Turning one
 * row on through wafSetListViewCellCheck turns all others off, and getView colours checked rows
 * from resources and unchecked rows with fixed black and grey. The action type given to
 * setActionTypeStr decides the secondary text: the "code" extend item for "getFreeReferList", and
 * the row id otherwise. setIsSexRefer hides that secondary text on every row.
 */
package wa.android.common.conponets.ReferenceSelect;

import android.content.Context;
import android.graphics.Color;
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

import nc.vo.wa.component.common.ExtendItem;

import wa.android.common.R;

public class ReferenceSelAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ReferenceSelListVO> data;
    private boolean isSexRefe;
    /**
     * Null until setActionTypeStr is called. While it is null, the free-reference test in getView
     * is false and the id is shown.
     */
    private String actionTypeStr;

    public void setActionTypeStr(String str) {
        actionTypeStr = str;
    }

    public ReferenceSelAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        data = new ArrayList<ReferenceSelListVO>();

        isSexRefe = false;
    }

    public void wafSetListViewData(List<ReferenceSelListVO> data) {
        this.data = data;
        if (data == null) {
            this.data = new ArrayList<ReferenceSelListVO>();
        }
    }

    public void wafAddListViewData(ReferenceSelListVO data) {

        this.data.add(data);

    }

    public void setIsSexRefer(boolean isSex) {
        this.isSexRefe = isSex;
    }

    /**
     * After a row is turned on, all other rows are cleared, so it is the only checked row; turning
     * a checked row off leaves none checked. Example: with rows 0..3 and row 0 checked, calling
     * with 3 ends with only row 3 checked.
     */
    public void wafSetListViewCellCheck(int row) {

        data.get(row).waiReferIsCheck = (data.get(row).waiReferIsCheck == false) ? true
                : false;

        if (data.get(row).waiReferIsCheck == true) {

            int size = data.size();

            for (int j = 0; j < size; j++) {
                if (j != row) {
                    data.get(j).waiReferIsCheck = false;
                }
            }

        }
    }

    public void wafClearListViewData() {

        data.clear();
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;
        ViewHold hold;
        if (convertView == null) {
            view = inflater.inflate(R.layout.activity_referenceselect_listcell,
                    null);
            hold = new ViewHold();
            hold.textViewValue = (TextView) view
                    .findViewById(R.id.createedit_referselvalue);
            hold.textViewName = (TextView) view
                    .findViewById(R.id.createedit_referselname);
            hold.imageViewCheck = (ImageView) view
                    .findViewById(R.id.createedit_referselcheck);
            // Created once per inflated row with the uiview of the position that first used that
            // row. setData below refreshes it each time the row is bound.
            hold.mDynamicListLine = new DynamicListLine(context, (LinearLayout) view, data.get(position).getUiview(), 10);
            view.setTag(hold);
        } else {

            view = convertView;
            hold = (ViewHold) view.getTag();

        }

        boolean cellCheck = data.get(position).waiReferIsCheck;

        if (cellCheck) {

            hold.imageViewCheck.setVisibility(View.VISIBLE);

        } else {

            hold.imageViewCheck.setVisibility(View.INVISIBLE);
        }

        if (cellCheck) {

            view.setBackgroundResource(R.color.listitem_check_color);
            hold.textViewValue.setTextColor(context.getResources().getColor(
                    R.color.list_item_highlight_text));
            hold.textViewName.setTextColor(context.getResources().getColor(
                    R.color.list_item_highlight_text));

        } else {
            hold.textViewName.setTextColor(Color.BLACK);
            // Unchecked colours are fixed values rather than resources: black for the name, and
            // grey with all three channels at 152 for the value.
            hold.textViewValue.setTextColor(Color.rgb(152, 152, 152));

            view.setBackgroundResource(R.color.list_item_background_odd);
        }

        String str = data.get(position).waiReferValue;

        // Free references show the "code" extend item instead of the id
        if ("getFreeReferList".equals(actionTypeStr)) {
            // Cleared first so that a recycled row does not keep the previous row's code when this
            // row has no matching item.
            hold.textViewName.setText("");
            if (data.get(position).extenditems != null && data.get(position).extenditems.getItems() != null) {
                for (ExtendItem items : data.get(position).extenditems
                        .getItems()) {
                    // The first item whose key is "code" wins. For example, items [name=Box,
                    // code=A01, code=B02] show A01.
                    if ("code".equals(items.getKey())) {
                        hold.textViewName.setText(items.getValue());
                        break;
                    }
                }
            }
        } else {
            hold.textViewName.setText(data.get(position).waiReferId);
        }
        hold.textViewValue.setText(str);
        hold.mDynamicListLine.setData(data.get(position).getUiview());
        if (isSexRefe) {
            // Never made visible again in this method. The flag holds for the whole adapter, so
            // all rows agree.
            hold.textViewName.setVisibility(View.GONE);
        }

        return view;
    }

    public class ViewHold {
        TextView textViewValue;
        TextView textViewName;
        ImageView imageViewCheck;
        DynamicListLine mDynamicListLine;
    }

}
