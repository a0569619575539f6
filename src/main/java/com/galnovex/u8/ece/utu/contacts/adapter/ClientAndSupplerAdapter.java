/*
 * Feeds a list view with client or supplier entries: each row shows one StaffDetail's name, id and
 * category, read by position from the list given to the constructor. The adapter keeps that list
 * by reference, so changes made to it appear once the view is refreshed.
 */
package com.galnovex.u8.ece.utu.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.contacts.publicfunction.StaffDetail;

import java.util.ArrayList;

public class ClientAndSupplerAdapter extends BaseAdapter {

    ArrayList<StaffDetail> staffInfos = new ArrayList<>();

    /**
     * 上下文
     */
    public Context context;
    /**
     * 专场渲染视图
     */
    public LayoutInflater mInflater;

    public ClientAndSupplerAdapter(Context context, ArrayList<StaffDetail> staffInfos) {
        this.staffInfos = staffInfos;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return staffInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return staffInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart and callers must use the position
        // instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and the recycled convertView is not reused, so each
        // row starts from the layout's defaults.
        convertView = mInflater.inflate(R.layout.client_supplier_item, null);
        TextView name = convertView.findViewById(R.id.name);
        TextView code = convertView.findViewById(R.id.code);
        TextView category = convertView.findViewById(R.id.category);
        StaffDetail staffDetail = staffInfos.get(position);
        name.setText(staffDetail.name);
        code.setText(staffDetail.id);
        category.setText(staffDetail.category);
        return convertView;
    }
}
