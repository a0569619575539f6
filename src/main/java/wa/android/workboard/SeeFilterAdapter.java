/*
 * Lists workboard entries as rows that each have a title and a checkbox, where checked means
 * visible (flag "0") and unchecked means hidden (flag "1"). Checkbox changes write straight into
 * the entry objects, so the list from getList carries the user's choices. On the first bind of an
 * entry, the hidden titles stored through SeeFilterHelper may override its flag, and an identity
 * set records which entries have already had this done.
 */
package wa.android.workboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import wa.android.common.db.db_helper.SeeFilterHelper;
import wa.android.common.db.db_tables.WorkBoardInvisiableTable;
import wa.u8.crm.mk.R;

public class SeeFilterAdapter extends BaseAdapter {
    private Context context;
    private List<WorkBoardInvisiableTable> workBoardInvisiableTables;
    /**
     * Compares by identity, so each entry object counts once whatever its equals does; add returns
     * false on later binds, which keeps the stored titles from overwriting a flag the user has
     * since changed.
     */
    private final Set<WorkBoardInvisiableTable> storedFlagApplied =
            Collections.newSetFromMap(new IdentityHashMap<WorkBoardInvisiableTable, Boolean>());

    public SeeFilterAdapter(Context context, List<WorkBoardInvisiableTable> workBoardInvisiableTables) {
        this.context = context;
        this.workBoardInvisiableTables = workBoardInvisiableTables;
    }

    @Override
    public int getCount() {
        return workBoardInvisiableTables.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, which hasStableIds reports as stable.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public List<WorkBoardInvisiableTable> getList() {
        return workBoardInvisiableTables;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call and convertView is never reused, so each row
        // gets its own checkbox and a listener tied to this one entry.
        View view = View.inflate(context, R.layout.layout_item_see_lv, null);
        TextView textView = (TextView) view.findViewById(R.id.author);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.radio);
        final WorkBoardInvisiableTable workBoardInvisiableTable = workBoardInvisiableTables.get(position);
        // The listener is attached before setChecked further down, so that call can fire it with
        // the state just read from the flag, which writes the same flag back.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    workBoardInvisiableTable.setFlagInvisable("0");
                } else {
                    workBoardInvisiableTable.setFlagInvisable("1");
                }
            }
        });
        // When any hidden titles are stored, they decide the flag on the first bind of each entry
        // and override the entry's value then. When none are stored, the entry keeps its own flag.
        ArrayList<String> strings = SeeFilterHelper.getInvisableStringArray(SeeFilterHelper.getInvisableBroad());
        if (strings != null && strings.size() > 0 && storedFlagApplied.add(workBoardInvisiableTable)) {
            if (strings.contains(workBoardInvisiableTable.getTitle())) {
                workBoardInvisiableTable.setFlagInvisable("1");
            } else {
                workBoardInvisiableTable.setFlagInvisable("0");
            }
        }

        textView.setText(workBoardInvisiableTable.getTitle());
        // Any flag other than "0" (compared ignoring case), null included, shows as unchecked.
        checkBox.setChecked("0".equalsIgnoreCase(workBoardInvisiableTable.getFlagInvisable()) ? true : false);
        return view;
    }
}
