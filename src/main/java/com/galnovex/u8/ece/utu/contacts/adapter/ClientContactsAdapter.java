/*
 * Backs a contacts list in which each row shows one StaffDetail's name, with its position field as
 * the job title. Items are taken by index from the list handed to the constructor, which is kept
 * by reference.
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
import java.util.List;

public class ClientContactsAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    public Context context;
    /**
     * 专场渲染视图
     */
    public LayoutInflater mInflater;
    private List<StaffDetail> staffDetails = new ArrayList<>();


    public ClientContactsAdapter(Context context, List<StaffDetail> staffDetails) {
        this.staffDetails = staffDetails;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return staffDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return staffDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are always 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StaffDetail staffDetail = staffDetails.get(position);
        // The data item is fetched before inflation, so a bad position throws before any view is
        // built; a fresh row is inflated on each call, so nothing from a recycled view carries
        // over.
        convertView = mInflater.inflate(R.layout.client_supplier_contacts_item, null);
        TextView name = convertView.findViewById(R.id.name);
        TextView job = convertView.findViewById(R.id.job);
        name.setText(staffDetail.name);
        job.setText(staffDetail.position);
        return convertView;
    }
}
