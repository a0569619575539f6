/*
 * Adapts a list of ModuleItem entries for a reorderable module grid, with an extra "更多" entry
 * tagged Add_Module that opens module configuration. Taps go through onItemClick, which briefly
 * disables the whole grid and then either starts the configuration screen or asks the product
 * manager to load the module. Long taps ask the callback to enter config mode, and
 * setGridInEditMode then swaps the extra entry out or in and rebinds every cell. Outside edit
 * mode, getView shows an unread badge read from the shared message-count map; in edit mode it
 * shows delete buttons.
 */
package com.brinemex.u8ma.workbench;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinemex.u8ma.R;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.core.ProductManager;
import com.brinemex.u8ma.entity.CloudAppConfig;
import com.brinemex.u8ma.entity.Module;
import com.brinemex.u8ma.moduleconfig.ModuleConfigActivity;
import com.brinemex.u8ma.utils.CommonMethodHandler;
import com.brinemex.u8ma.view.ModuleItem;

import java.util.HashMap;
import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

import wa.android.constants.PortalMessageInfo;
import wa.android.uiframework.MADialog;

public class MAModuleGridViewAdapter extends BaseDynamicGridAdapter {

    private FragmentActivity activity;

    private ModuleGridCallback callback;

    private boolean isGridInEditMode;

    /**
     * The caller's map is held by reference and read inside synchronized(mMsgCountMap). Keys take
     * the form appId:moduleKey, or *:moduleKey for any product.
     */
    private HashMap<String, Integer> mMsgCountMap;

    private GridView moduleGrid;

    public MAModuleGridViewAdapter(FragmentActivity activity, List<ModuleItem> items, int columnCount,
                                   ModuleGridCallback callback, GridView moduleGrid, HashMap msgCountMap) {
        super(activity, items, columnCount);
        this.activity = activity;
        this.callback = callback;
        this.moduleGrid = moduleGrid;
        this.mMsgCountMap = msgCountMap;
        CloudAppConfig mAppConfig = App.context().getSession().getUser().getCloudAppConfig();
        // The 更多 entry is appended unless a cloud config exists, is enabled and bans user
        // settings.
        if (mAppConfig == null || !mAppConfig.isEnable() || !mAppConfig.banUserSet()) {
            addMoreItem();
        }
    }

    public void onItemClick(int position) {
        ModuleItem m = (ModuleItem) getItem(position);

        // Message 0 disables the grid immediately, and message 1, sent 1000 ms later, enables it
        // again.
        gridClickDelayHandler.sendEmptyMessage(0);
        gridClickDelayHandler.sendEmptyMessageDelayed(1, 1000);

        if (CommonMethodHandler.isConnectNet(activity)) {
            // Add_Module marks the 更多 entry, and every other tag is cast to Module. Request code
            // 16 is the one the activity gets back from ModuleConfigActivity.
            if ("Add_Module".equals(m.getTag())) {
                Intent intent = new Intent(activity, ModuleConfigActivity.class);
                intent.putExtra("moduletype", "0");
                activity.startActivityForResult(intent, 16);
            } else {
                try {
                    App.current().getProductManager()
                            .loadModule((Module) m.getTag(), activity);

                } catch (ProductManager.MAModuleException e) {
                    e.printStackTrace();
                    MADialog.show("未能加载功能", e.getMessage(), activity);
                }
            }
        } else {
            MADialog.show("无法连接网络", "请确保您的设备连接网络",
                    activity);
        }
    }

    public void onItemLongClick(int position) {
        ModuleItem m = (ModuleItem) getItem(position);
        // Long taps are ignored in edit mode and on the 更多 entry.
        if (!isGridInEditMode && !"Add_Module".equals(m.getTag())) {
            if (callback != null)
                callback.startConfig();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ModuleItem module = (ModuleItem) getItem(position);

        View panel;
        // A recycled panel keeps whatever the previous position set, so the text, colour,
        // listeners and visibility of each child are set again below.
        if (convertView == null)
            panel = LayoutInflater.from(activity).inflate(R.layout.layout_modulegridview_item,
                    null);
        else
            panel = convertView;
        TextView name = (TextView) panel.findViewById(R.id.textview_name);
        name.setText(module.getName());
        ImageView img = (ImageView) panel.findViewById(R.id.imageview_griditem);
        TextView infoPoint = (TextView) panel.findViewById(R.id.info_point_img);

        if (module.getImage() == null) {
            img.setImageResource(R.drawable.module_default);
        } else {
            img.setImageDrawable(module.getImage());
        }

        // Modules whose authId is set but not granted to the current user get the lighter grey
        // text. Entries without a Module tag or without an authId keep the normal colour.
        if (module.getTag() instanceof Module && !TextUtils.isEmpty(((Module) module.getTag()).getAuthId())
                && !App.context().getSession().getUser().hasAuthority(((Module) module.getTag()).getAuthId())) {
            name.setTextColor(Color.parseColor("#a6a6a6"));
        } else {
            name.setTextColor(Color.parseColor("#666666"));
        }

        ImageView delete = (ImageView) panel.findViewById(R.id.imageview_delete);

        if (isGridInEditMode) {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes by the position captured when this cell was bound;
                    // notifyDataSetChanged rebinds every cell, so each delete button gets its new
                    // position.
                    getItems().remove(position);
                    notifyDataSetChanged();
                }
            });
            img.setOnClickListener(null);
            name.setOnClickListener(null);
            img.setOnLongClickListener(null);
            name.setOnLongClickListener(null);
            infoPoint.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.GONE);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            };
            View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClick(position);
                    return false;
                }
            };
            img.setOnLongClickListener(longClickListener);
            name.setOnLongClickListener(longClickListener);
            name.setOnClickListener(clickListener);
            img.setOnClickListener(clickListener);

            // UCCRM120926C的Task模块，消息数取PRODUCTFROMMTR下的计数
            Integer msgCount = 0;
            synchronized (mMsgCountMap) {
                if (TextUtils.equals("Task", module.getKey())
                        && TextUtils.equals(module.getAppId(), "UCCRM120926C")) {
                    msgCount = mMsgCountMap
                            .get(PortalMessageInfo.PRODUCTFROMMTR + ":Task");
                } else {
                    msgCount = mMsgCountMap
                            .get(module.getAppId() + ":" + module.getKey());
                    // 找不到就取通配产品的
                    if (msgCount == null) {
                        msgCount = mMsgCountMap
                                .get("*:" + module.getKey());
                    }
                }
            }
            // A missing or zero count hides the badge. Counts over 99 read "99+", so 120 shows as
            // "99+".
            if (msgCount != null && msgCount > 0) {
                infoPoint.setVisibility(View.VISIBLE);
                infoPoint.setText(msgCount > 99 ? "99+" : "" + msgCount);
            } else
                infoPoint.setVisibility(View.GONE);
        }

        // In edit mode the icon and name are disabled and unclickable, which leaves only the
        // delete button active.
        img.setLongClickable(!isGridInEditMode);
        img.setEnabled(!isGridInEditMode);
        img.setClickable(!isGridInEditMode);
        name.setLongClickable(!isGridInEditMode);
        name.setEnabled(!isGridInEditMode);
        name.setClickable(!isGridInEditMode);

        panel.setTag(module);
        return panel;
    }

    private Handler gridClickDelayHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Only message 1 enables the grid; message 0 and any other code disable it.
            moduleGrid.setEnabled(msg.what == 1);
        }
    };

    public boolean isGridInEditMode() {
        return isGridInEditMode;
    }

    public void setGridInEditMode(boolean isGridIsEditmode) {
        this.isGridInEditMode = isGridIsEditmode;
        // Leaving edit mode appends the 更多 entry again, while entering it removes whatever item is
        // last in the list; all cells are then rebound.
        if (!this.isGridInEditMode) {
            addMoreItem();
        } else {
            getItems().remove(getItems().size() - 1);
        }
        notifyDataSetChanged();
    }

    private void addMoreItem() {

        ModuleItem moduleItem = new ModuleItem();
        moduleItem.setName("更多");
        moduleItem.setImage(activity.getResources()
                .getDrawable(R.drawable.module_icon_portrait_more));
        moduleItem.setTag("Add_Module");
        getItems().add(moduleItem);
    }

    public interface ModuleGridCallback {
         void stopConfig(boolean isSave);

         void startConfig();
    }

}
