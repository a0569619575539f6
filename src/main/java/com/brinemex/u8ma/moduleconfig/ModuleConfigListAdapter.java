/*
 * Feeds the module configuration screen's two-level list: each group is a product and each child a
 * module, both held as ModuleConfigItem. Each item keeps its own selection status and the view it
 * was last bound to. Tapping a checkbox flips the item, pushes the new status to unlocked
 * children, and recomputes the group so its box shows none, all or part selected. A fresh row is
 * inflated on every view call and bound to its item, so the click listener and repaint always
 * target the row currently shown.
 */
package com.brinemex.u8ma.moduleconfig;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinemex.u8ma.R;

import java.util.ArrayList;
import java.util.List;

public class ModuleConfigListAdapter extends BaseExpandableListAdapter {

    private List<ModuleConfigItem> items;
    private Activity context;
    private AbsListView.LayoutParams itemLayoutParams;

    public ModuleConfigListAdapter(Activity context, List<ModuleConfigItem> items) {
        super();
        // A null list is replaced by an empty one below, so the count methods still work.
        this.items = items;
        this.context = context;

        if (this.items == null) {
            this.items = new ArrayList<ModuleConfigItem>();
        }

        // Every row, group or child, gets the same fixed height from moduleconfig_item_height.
        itemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                context.getResources().getDimensionPixelOffset(R.dimen.moduleconfig_item_height));
    }

    /**
     * Values of ModuleConfigItem status; only update produces PARTSELCETED, and only for groups.
     */
    public final static int SELECT_STATUS_NOTSELECTED = 0;
    public final static int SELECT_STATUS_SELECTED = 1;
    public final static int SELECT_STATUS_PARTSELCETED = 2;

    /**
     * Serves as a group when it has children and no parent, and as a child once addItem sets its
     * parent. For groups the activity stores the app id in key; for children it stores the module
     * key and type.
     */
    public static class ModuleConfigItem {
        public String key;
        public String name;
        public int type;
        private int status;
        public boolean locked;
        public boolean disabled;
        private List<ModuleConfigItem> items;
        private View view;
        private ModuleConfigItem parent;

        /**
         * Creates the child list on first use and links the child back to this item; that link is
         * what lets a child's click refresh its group.
         */
        public void addItem(ModuleConfigItem item) {
            if (items == null) {
                items = new ArrayList<ModuleConfigListAdapter.ModuleConfigItem>();
            }
            items.add(item);
            item.setParent(this);
        }

        public int getItemsCount() {
            if (items != null) {
               return items.size();
            }
            return 0;
        }

        public ModuleConfigItem getItemAt(int pos) {
            if (items == null) {
                return null;
            }
            return items.get(pos);
        }

        /**
         * A group's status is derived from its children. With 3 children: 0 selected gives
         * NOTSELECTED, 3 gives SELECTED, and 1 or 2 gives PARTSELCETED. Locked children are not
         * counted. A group with no children keeps its own status.
         */
        private void update() {
            // Only groups recompute their status; a child keeps the status set by its own click or
            // by its group. If every child is locked, both counts are 0 and the group becomes
            // NOTSELECTED.
            if (getParent() == null && items != null) {
                //项目状态由子项目状态确定
                int selectedCount = 0;
                int unlockedCount = 0;
                for (ModuleConfigItem item : items) {
                    if (item.locked) {
                        continue;
                    }
                    unlockedCount++;
                    if (item.status == SELECT_STATUS_SELECTED) {
                        selectedCount++;
                    }
                }
                if (selectedCount == unlockedCount || selectedCount == 0) {
                    // selectedCount is reused here to hold the resulting status constant.
                    selectedCount=(selectedCount == 0)?SELECT_STATUS_NOTSELECTED:SELECT_STATUS_SELECTED;
                    status = selectedCount;
                } else {
                    status = SELECT_STATUS_PARTSELCETED;
                }
            }

            // Repaints only once a view is bound. A disabled item is greyed but, unlike a locked
            // one, still gets a checkbox image and stays clickable.
            if (view != null) {

                TextView tx = (TextView) view.findViewById(R.id.textName);
                if (disabled) {
                    tx.setTextColor(Color.parseColor("#a6a6a6"));
                }
                ImageView img = (ImageView) view.findViewById(R.id.checkbox);

                if (locked) {
                    img.setImageResource(R.drawable.commonkit_module_lock);
                    tx.setTextColor(Color.parseColor("#a6a6a6"));
                } else if (status == SELECT_STATUS_NOTSELECTED) {
                    img.setImageResource(R.drawable.commonkit_checkbox_unchecked_normal);
                } else if (status == SELECT_STATUS_SELECTED) {
                    img.setImageResource(R.drawable.commonkit_checkbox_checked_normal);
                } else if (status == SELECT_STATUS_PARTSELCETED) {
                    img.setImageResource(R.drawable.commonkit_checkbox_partchecked_normal);
                }
                img.invalidate();
            }
        }

        public int getStatus() {
            return status;
        }

        public View getView() {
            return view;
        }

        /**
         * Binds this item to a freshly inflated row. Locked items get the lock icon and return
         * before the click listener is attached, so they can never be toggled.
         */
        public void setView(View view) {
            this.view = view;
            TextView tx = (TextView) view.findViewById(R.id.textName);
            tx.setText(name);
            ImageView img = (ImageView) view.findViewById(R.id.checkbox);
            if (locked) {
                img.setImageResource(R.drawable.commonkit_module_lock);
                tx.setTextColor(Color.parseColor("#a6a6a6"));
                return;
            }
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any status other than SELECTED, including PARTSELCETED on a group, becomes
                    // SELECTED. For example, a part-selected group turns all of its unlocked
                    // children on.
                    if (status != SELECT_STATUS_SELECTED) {
                        status = SELECT_STATUS_SELECTED;
                    } else {
                        status = SELECT_STATUS_NOTSELECTED;
                    }
                    // A group copies its new status to unlocked children and repaints each one;
                    // locked children keep their status.
                    if (items != null) {
                        for (ModuleConfigItem item : items) {
                            if (!item.locked) {
                                item.status = status;
                            }
                            item.update();
                        }
                    }
                    // This item and then its group repaint. For a group, update also recomputes
                    // status from the children, so a group whose children are all locked falls
                    // back to NOTSELECTED right after the tap.
                    update();
                    if (getParent() != null) {
                        getParent().update();
                    }
                }
            });
        }

        public ModuleConfigItem getParent() {
            return parent;
        }

        public void setParent(ModuleConfigItem parent) {
            this.parent = parent;
        }
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Groups without children give null, but getChildrenCount reports 0 for them, so no child
        // position is requested.
        ModuleConfigItem group = items.get(groupPosition);
        if (group.items != null) {
            return group.items.get(childPosition);
        } else {
            return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View view, ViewGroup parent) {
        ModuleConfigItem item = (ModuleConfigItem) getChild(groupPosition, childPosition);

        // The convertView argument is ignored and a new row is inflated each time, so each item's
        // stored view is the one now on screen.
        item.setView(context.getLayoutInflater().inflate(R.layout.layout_moduleconfig_item, null));
        item.update();

        item.getView().setLayoutParams(itemLayoutParams);
        return item.getView();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ModuleConfigItem group = items.get(groupPosition);
        if (group.items != null) {
            return group.items.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, and hasStableIds reports false to match.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View view, ViewGroup parent) {
        ModuleConfigItem item = (ModuleConfigItem) getGroup(groupPosition);

        item.setView(context.getLayoutInflater().inflate(R.layout.layout_moduleconfig_group, null));
        item.update();
        item.getView().setLayoutParams(itemLayoutParams);
        return item.getView();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are never selectable as list items; selection happens only through the
        // checkbox click listener.
        return false;
    }
}
