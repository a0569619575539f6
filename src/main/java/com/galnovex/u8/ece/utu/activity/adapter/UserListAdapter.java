/*
 * Fills a list with PersonInfo users, showing each one's avatar, name and phone number. The row
 * whose UserId matches the manager id passed to the constructor also gets an administrator label.
 * Rows are recycled through convertView, with a UserItemView holder stored as the view's tag so
 * the child views are looked up only once. The isShowOnline flag, set through setShowOnline,
 * decides whether the online-state icon stays visible.
 */
package com.galnovex.u8.ece.utu.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.UserIDInfo;
import com.galnovex.u8.ece.utu.customcontrol.BitmapUtil;

import java.util.List;

public class UserListAdapter extends BaseAdapter {
    public List<PersonInfo> users;
    private String manager;
    public Context context;
    /***
     * 是否显示在线状态
     */
    private boolean isShowOnline = false;
    private LayoutInflater mInflater;

    public UserListAdapter(Context context, List<PersonInfo> data, String manager){
        this.users = data;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // A null manager becomes an empty string, so the administrator comparison always gets a
        // string.
        if(manager == null){
            manager = "";
        }
        this.manager = manager;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public PersonInfo getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        try {
            PersonInfo info = users.get(position);
            if (info != null) {
                UserItemView holder;
                // A holder is built only for a newly inflated row. A recycled row reuses the
                // holder stored in its tag, so every field below must be reset for each position.
                if(convertView==null){
                    convertView = mInflater.inflate(R.layout.msg_listview_useritem, null);
                    holder=new UserItemView();
                    holder.ivHeader=(ImageView) convertView.findViewById(R.id.iv_header);
                    holder.ivOnlineState=(ImageView) convertView.findViewById(R.id.iv_onlinestate);
                    holder.tvUserName=(TextView) convertView.findViewById(R.id.tv_username);
                    holder.tvPhone=(TextView) convertView.findViewById(R.id.tv_phone);
                    holder.tvUserRole = (TextView) convertView.findViewById(R.id.tv_msg_user_role);
                    convertView.setTag(holder);
                }else{
                    holder=(UserItemView) convertView.getTag();
                }

                if(!isShowOnline){
                    holder.ivOnlineState.setVisibility(View.GONE);
                }

                holder.tvUserName.setText(info.UserName);
                holder.tvPhone.setText(info.Phone);
                // The row's UserId is copied into CustomInfo before the call below, so the photo
                // lookup receives this user's id together with the custom info.
                info.CustomInfo.UserId = info.UserId;
                holder.ivHeader.setImageBitmap(BitmapUtil.getPersonPhoto(context, info.CustomInfo));
                holder.ivOnlineState.setSelected(true);

                // INVISIBLE keeps the label's space for non-administrators, so every row keeps the
                // same layout width.
                if(UserIDInfo.UserIDIsEquals(manager, info.UserId,false)) {
                    holder.tvUserRole.setVisibility(View.VISIBLE);
                    holder.tvUserRole.setText(R.string.administrator);
                } else {
                    holder.tvUserRole.setVisibility(View.INVISIBLE);
                }

                return convertView;
            }
        } catch (Exception e){
            // Any failure while binding is rethrown with the row position attached, which makes a
            // bad entry easy to find.
            throw new RuntimeException("Failed to build user row at position " + position, e);
        }

        // A null entry in the list yields a null view instead of a row.
        return null;
    }

    public class UserItemView {
        public ImageView ivHeader;
        public ImageView ivOnlineState;
        public TextView tvUserName;
        public TextView tvPhone;
        public TextView tvUserRole;
    }

    public boolean isShowOnline() {
        return isShowOnline;
    }

    public void setShowOnline(boolean showOnline) {
        isShowOnline = showOnline;
    }
}
