/*
 * Lists contact groups in one of two modes fixed at construction. In edit mode each row shows the
 * name with edit and delete icons. The row whose ID matches selectedId, ignoring case, is
 * highlighted with its icons visible, while other rows hide theirs. Icon clicks are sent to the
 * given Handler with what set to the icon's view id and arg1 set to the row position. In select
 * mode each row has a radio button, checked only for the matching group. setSelectedId changes
 * that match for rows bound afterwards.
 */
package com.galnovex.u8.ece.utu.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.ContactGroupInfo;
import com.galnovex.u8.ece.utu.common.Utils;

import java.util.List;

/**
 * 联系人分组适配器
 *
 */
public class PrivateGroupListAdapter extends BaseAdapter {

    private List<ContactGroupInfo> list;
    private LayoutInflater inflater;
    private Handler handler;
    /**
     * The shorter constructor keeps this true and selectedId null, which gives edit mode with no
     * row highlighted.
     */
    private boolean canEdit = true;
    private String selectedId;

    public PrivateGroupListAdapter(Context context, Handler handler,
            List<ContactGroupInfo> lstGroup) {
        // The list reference is kept as given, so later changes to it appear after the adapter is
        // redrawn.
        this.list = lstGroup;
        inflater = LayoutInflater.from(context);
        this.handler = handler;
    }

    public PrivateGroupListAdapter(Context context, Handler handler,
            List<ContactGroupInfo> lstGroup, boolean canEditFlag,
            String groupId) {
        this.list = lstGroup;
        inflater = LayoutInflater.from(context);
        this.handler = handler;
        this.canEdit = canEditFlag;
        this.selectedId = groupId;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (list != null) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Positions past the end get id 0.
        if (position < list.size()) {
            return position;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // canEdit does not change after construction, so one adapter never mixes the two row
        // layouts among its recycled views.
        if (this.canEdit) {
            return bindEditView(position, convertView, parent);
        }
        return bindSelectedView(position, convertView, parent);
    }

    /**
     * 绑定编辑数据
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View bindEditView(int position, View convertView, ViewGroup parent) {
        PrivateGroupView holder;
        View view = convertView;
        if (view == null) {
            holder = new PrivateGroupView();
            view = inflater.inflate(R.layout.private_group_edit_listitem, null);
            holder.tvName = (TextView) view
                    .findViewById(R.id.tv_private_group_listitem_name);
            holder.imgvEdit = (ImageView) view
                    .findViewById(R.id.imgv_private_group_listitem_edit);
            holder.imgvDel = (ImageView) view
                    .findViewById(R.id.imgv_private_group_listitem_delete);
            view.setTag(holder);
        } else {
            holder = (PrivateGroupView) view.getTag();
        }

        ContactGroupInfo group = list.get(position);
        holder.tvName.setText(group.Name);
        // The row position is stored on each icon and read back at click time, so a recycled view
        // reports the position it is currently bound to.
        holder.imgvEdit.setTag(position);
        holder.imgvDel.setTag(position);
        // No row is highlighted when selectedId is null or empty.
        if (!Utils.isNullOrEmpty(this.selectedId)
                && group.ID.equalsIgnoreCase(this.selectedId)) {
            view.setBackgroundResource(R.drawable.list_chat_pressed);
            holder.tvName.setTextColor(Color.WHITE);
            holder.imgvEdit.setVisibility(View.VISIBLE);
            holder.imgvDel.setVisibility(View.VISIBLE);
        } else {
            view.setBackgroundResource(R.drawable.list_chat_normal);
            holder.tvName.setTextColor(Color.BLACK);
            holder.imgvEdit.setVisibility(View.INVISIBLE);
            holder.imgvDel.setVisibility(View.INVISIBLE);
        }

        // Listeners are replaced on every bind. They read only the tag, so they capture no
        // position of their own.
        holder.imgvEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = R.id.imgv_private_group_listitem_edit;
                // The position travels through its string form, so a tag of 3 becomes "3" and then
                // 3 in arg1.
                msg.arg1 = Integer.parseInt(String.valueOf(v.getTag()));
                handler.sendMessage(msg);
            }
        });

        holder.imgvDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = R.id.imgv_private_group_listitem_delete;
                msg.arg1 = Integer.parseInt(String.valueOf(v.getTag()));
                handler.sendMessage(msg);
            }
        });

        return view;
    }

    /**
     * 绑定选择数据
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View bindSelectedView(int position, View convertView,
            ViewGroup parent) {
        PrivateGroupSelectView holder;
        View view = convertView;
        if (view == null) {
            holder = new PrivateGroupSelectView();
            view = inflater.inflate(R.layout.private_group_edit_listitem_selected,
                    null);
            holder.tvName = (TextView) view
                    .findViewById(R.id.tv_private_group_select_name);
            holder.rbState = (RadioButton) view
                    .findViewById(R.id.rb_private_group_select_state);
            view.setTag(holder);
        } else {
            holder = (PrivateGroupSelectView) view.getTag();
        }

        ContactGroupInfo group = list.get(position);
        holder.tvName.setText(group.Name);
        holder.rbState.setTag(position);

        // equalsIgnoreCase returns false for a null selectedId, so no button is checked until a
        // group is selected.
        holder.rbState
                .setChecked(group.ID.equalsIgnoreCase(this.selectedId) ? true
                        : false);
        return view;
    }

    /**
     * Only affects rows bound after this call; visible rows keep their old state until the list is
     * redrawn, for example through notifyDataSetChanged.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    class PrivateGroupView {

        TextView tvName;
        ImageView imgvEdit;
        ImageView imgvDel;
    }

    class PrivateGroupSelectView {

        TextView tvName;
        RadioButton rbState;
    }
}
