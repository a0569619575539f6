/*
 * Adapts WidgetItem entries for a reorderable widget grid, building a fresh MAWidgetItemPanel for
 * each position at a height of 22% of the screen. Each panel can delete its own widget. The column
 * count then shrinks to the remaining items, and either the removal listener or the adapter itself
 * refreshes the grid. setGridInEditMode rebinds all cells so each panel enters or leaves config
 * mode.
 */
package com.brinemex.u8ma.workbench;

import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.brinemex.u8ma.view.MAWidgetItemPanel;
import com.brinemex.u8ma.view.WidgetItem;

import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class MAWidgetGridViewAdapter extends BaseDynamicGridAdapter {

    private FragmentActivity             activity;

    /**
     * Shared by every panel. Its height is fixed once in the constructor, so it does not follow
     * later rotation or resizing.
     */
    private AbsListView.LayoutParams     widgetParams;

    private boolean                      isGridInEditMode;

    private OnItemRemovedListener        onItemRemovedListener;

    public MAWidgetGridViewAdapter(FragmentActivity activity, List<?> widgets, int columnCount) {

        super(activity, widgets, columnCount);
        this.activity = activity;
        widgetParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                AbsListView.LayoutParams.FILL_PARENT);
        widgetParams.height = setWidgetHeight();
    }

    /**
     * 根据屏幕尺寸设置小部件高度
     * 
     * @return 小部件高度
     */
    public int setWidgetHeight() {

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a 1920-pixel-high display gives 1920 × 0.22 = 422.4, which is truncated to 422
        // pixels.
        return (int) (dm.heightPixels * 0.22);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        WidgetItem widget = (WidgetItem) getItems().get(position);
        // convertView is never reused, so each call creates, fills and shows a new panel.
        MAWidgetItemPanel panel = new MAWidgetItemPanel(activity);

        panel.setLayoutParams(widgetParams);
        panel.setGravity(Gravity.CENTER_VERTICAL);
        panel.setOnWidgetDeleteListener(new MAWidgetItemPanel.OnWidgetDeleteListener() {

            @Override
            public void onDeleteWidget(WidgetItem item) {

                getItems().remove(position);
                // Keeps one column per remaining widget. When a removal listener is set,
                // refreshing the grid is left to it instead of notifyDataSetChanged.
                setColumnCount(getItems().size());
                if (onItemRemovedListener != null)
                    onItemRemovedListener.onItemRemove();
                else
                    notifyDataSetChanged();
            }
        });

        panel.setWidget(widget);
        panel.showWidget();
        // Config mode is applied on every bind, so a change of the flag takes effect once
        // notifyDataSetChanged rebinds the cells.
        if (isGridInEditMode)
            panel.startConfigMode();
        else
            panel.stopConfigMode();

        Log.d("WIDGET", String.valueOf(position));
        Log.d("WIDGET", String.valueOf(panel.hashCode()));
        Log.d("WIDGET", widget.getKey());
        return panel;
    }

    public boolean isGridInEditMode() {

        return isGridInEditMode;
    }

    public void setGridInEditMode(boolean isGridIsEditmode) {

        this.isGridInEditMode = isGridIsEditmode;
        notifyDataSetChanged();
    }

    public static interface OnItemRemovedListener {

        public void onItemRemove();
    }

    public OnItemRemovedListener getOnItemRemovedListener() {

        return onItemRemovedListener;
    }

    public void setOnItemRemovedListener(OnItemRemovedListener onItemRemovedListener) {

        this.onItemRemovedListener = onItemRemovedListener;
    }

}
