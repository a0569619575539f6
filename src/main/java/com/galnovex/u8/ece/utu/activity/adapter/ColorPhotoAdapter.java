/*
 * Shows colour swatches, each item a drawable resource id, and marks the one equal to the current
 * colour. Rows are inflated once and their views cached in a HoldView tag for reuse.
 * setCurrentColor only stores the new value; rows change when the list view redraws them.
 */
package com.galnovex.u8.ece.utu.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnovex.u8.ece.utu.R;

import java.util.List;

/**
 * 图片
 *
 */
public class ColorPhotoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Integer> colorList;
    private int currentColor;
    private Context context;
    
    public ColorPhotoAdapter(Context context, List<Integer> listQ, int currentColor) {
        inflater = LayoutInflater.from(context);
        colorList = listQ;
        this.currentColor = currentColor;
        this.context = context;
    }

    public int getCount() {
        if (colorList != null) {
            return colorList.size();
        } else {
            return 0;
        }
    }

    public Object getItem(int position) {
        if (colorList != null) {
            return colorList.get(position);
        } else {
            return null;
        }
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView = null;
        if (convertView == null) {

            holdView = new HoldView();
            convertView = inflater.inflate(R.layout.set_photo_color_item, null);
            holdView.bg = (ImageView) convertView.findViewById(R.id.bg);
            holdView.imgvChkState = (ImageView) convertView.findViewById(R.id.imgv_set_photo_state);
            holdView.relativeLayout_select = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_select);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        // The list entry is used as a drawable resource id for the swatch background.
        holdView.imgvChkState.setBackgroundDrawable(context.getResources().getDrawable(colorList.get(position)));

        // The Integer entry is unboxed and compared by value with currentColor, so only the
        // matching swatch shows its background and selection layer.
        if (colorList.get(position) == currentColor) {
            holdView.bg.setVisibility(View.VISIBLE);
            holdView.relativeLayout_select.setVisibility(View.VISIBLE);
        } else {
            holdView.bg.setVisibility(View.INVISIBLE);
            holdView.relativeLayout_select.setVisibility(View.INVISIBLE);
            // Unselected swatches also lose any foreground image, so a recycled row that was drawn
            // as selected does not carry that image over.
            holdView.imgvChkState.setImageDrawable(null);
        }
        return convertView;
    }

    public void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
    }

    class HoldView {
        ImageView imgvChkState;
        ImageView bg;
        RelativeLayout relativeLayout_select;
    }
}
