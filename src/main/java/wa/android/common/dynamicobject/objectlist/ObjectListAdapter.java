/*
 * Turns a list of ObjectListGroupData into rows for an expandable list: each group becomes a
 * header showing its name, and each child becomes a row filled from that group's item values and
 * its UiViewVO at the same position. Counts and lookups read the backing list directly, so the
 * groups must stay in place while the list is shown. Every row view is inflated anew and tagged
 * with its row kind and positions, so click handlers can read back which group and child a view
 * stands for.
 */
package wa.android.common.dynamicobject.objectlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.view.DynamicListLine;

import java.util.List;

import nc.vo.wa.component.common.UiViewVO;

import wa.android.common.R;
import wa.android.common.utils.WASystemUtils;

public class ObjectListAdapter extends BaseExpandableListAdapter {
    private List<ObjectListGroupData> data = null;
    private LayoutInflater layoutInflater;
    private Context context;
    private int paddingLeft = 0;
    private int fontSize = 0;
    private int nameTextViewLength = 0;
    /**
     * Keys -1, -2 and -5 are setTag keys for the group position, child position and row kind. -3
     * and -4 are the row kind values stored under key -5.
     */
    public static final int WAOBJECT_LIST_GROUP = -1;
    public static final int WAOBJECT_LIST_CHILD = -2;
    public static final int WAOBJECT_LIST_TYPE_GROUP = -3;
    public static final int WAOBJECT_LIST_TYPE_CHILD = -4;
    public static final int WAOBJECT_LIST_TYPE = -5;

    public ObjectListAdapter(Context context,List<ObjectListGroupData> data) {
        this.context = context;
        if (data != null)
        	this.data = data;
        layoutInflater = LayoutInflater.from(context);
        paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.commonPadding);
        fontSize = context.getResources().getDimensionPixelSize(R.dimen.groupNameFontSize);
        // The three dimensions are read once, in pixels. nameTextViewLength later sets the maximum
        // width of the child title.
        nameTextViewLength = context.getResources().getDimensionPixelSize(R.dimen.objectlisttitle);
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return data.get(groupPosition).getItemsSize();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition).getGroupName();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getItems(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; for example, the first child of every group has id 0.
        // Because hasStableIds returns false, these ids are not treated as lasting identities.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.layout_leave_group_view, null);
        TextView tv_leave_groupname = (TextView) view.findViewById(R.id.tv_leave_groupname);
        tv_leave_groupname.setText(data.get(groupPosition).getGroupName());
        // Header rows carry only the row kind tag. Unlike child rows, they store no group
        // position.
        view.setTag(-5, WAOBJECT_LIST_TYPE_GROUP);

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.object_list_item, null);

        View panel = view.findViewById(R.id.objectlistitem_panel);
        ImageView imageview =  (ImageView) view.findViewById(R.id.objectlist_item_chanceImageView);
        TextView nametitle =  (TextView) view.findViewById(R.id.objectlist_item_name);
        TextView scoretitle= (TextView) view.findViewById(R.id.objectlist_item_successrate);
        TextView typetitle = (TextView) view.findViewById(R.id.objectlist_item_type);
        TextView tagetitle = (TextView) view.findViewById(R.id.objectlist_item_tage);

        //sn,规格型号
        TextView sn = (TextView) view.findViewById(R.id.objectlist_item_sn);
        TextView cInvStd = (TextView)view.findViewById(R.id.objectlist_item_cInvStd);
        LinearLayout rl_objectlist_item_sn = (LinearLayout)view.findViewById(R.id.rl_objectlist_item_sn);

        // The group's UiViewVO list must have an entry at childPosition that matches the item
        // values at that index, or get throws IndexOutOfBoundsException.
        DynamicListLine dynamicListLine = new DynamicListLine(context,(LinearLayout)view,data.get(groupPosition).getUiViewVOList().get(childPosition),10);
        dynamicListLine.setData(data.get(groupPosition).getUiViewVOList().get(childPosition));

        view.setTag(-1, groupPosition);
        view.setTag(-2, childPosition);
        view.setTag(-5, WAOBJECT_LIST_TYPE_CHILD);

        // 客户，商机点名布局
        nametitle.setText(TextUtils.ellipsize(data.get(groupPosition).getItemValue(childPosition, "title"), nametitle.getPaint(), nameTextViewLength, TextUtils.TruncateAt.END));

        // 客户，商机百分比布局
        String subtitle = data.get(groupPosition).getItemValue(childPosition, "subtitle");
        String imgUrl = data.get(groupPosition).getItemValue(childPosition, "imageicon");

        //商机图标
        int imgid= WASystemUtils.getImgResourceId(imgUrl,"drawable", context.getPackageName(),context);
        imageview.setImageResource(imgid);

        scoretitle.setText(subtitle);
        typetitle.setText(data.get(groupPosition).getItemValue(childPosition, "superscript"));
        tagetitle.setText(data.get(groupPosition).getItemValue(childPosition, "subscript"));

        view.setBackgroundResource(R.drawable.listview_selected_item);

        String snStr = data.get(groupPosition).getItemValue(childPosition, "sn");
        String cInvStdStr = data.get(groupPosition).getItemValue(childPosition, "cInvStd");

        // Both values are trimmed, so getItemValue must return non-null for sn and cInvStd. For
        // example, sn "" with cInvStd "" hides the line, sn "A1" with cInvStd "null" also hides
        // it, and sn "A1" with cInvStd "" shows it with an empty spec field.
        if (TextUtils.isEmpty(snStr.trim()) && TextUtils.isEmpty(cInvStdStr.trim())) {
            rl_objectlist_item_sn.setVisibility(View.GONE);
        }else if ("null".equalsIgnoreCase(snStr.trim()) || "null".equalsIgnoreCase(cInvStdStr.trim())) {
            rl_objectlist_item_sn.setVisibility(View.GONE);
        }else {
            rl_objectlist_item_sn.setVisibility(View.VISIBLE);
            sn.setText(snStr);
            cInvStd.setText(cInvStdStr);
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ChildViewHolder {
        public View panel;
        public ImageView imageView;
        public TextView nameTextView;
        public TextView successrateTextView;
        public TextView typeTextView;
        public TextView tageTextView;

    }
}
