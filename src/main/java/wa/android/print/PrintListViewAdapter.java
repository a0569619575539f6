/*
 * Adapter that shows PrintListData rows as a name, an address and a connection label, reusing row
 * views through a ViewHold tag. It keeps the list it is given rather than a copy, so edits made by
 * ListPrintActivity show up after notifyDataSetChanged.
 */
package wa.android.print;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.u8.crm.mk.R;

public class PrintListViewAdapter extends BaseAdapter {

    private List<PrintListData> data;
    private LayoutInflater inflater;
    private Context context;

    public PrintListViewAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * A null list becomes an empty one, so getView and getItem never see null after this call.
     */
    public void setListViewData(List<PrintListData> data) {
        this.data = data;
        if (this.data == null)
            this.data = new ArrayList<PrintListData>();
    }

    @Override
    public int getCount() {
        // Before setListViewData is first called there are no rows.
        if (data == null)
            return 0;
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order, not devices.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold hold = null;
        // Inflates the view and looks up the three TextViews only for a new view; recycled views
        // take them from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_list_print_machine_crm, null);
            hold = new ViewHold();

            hold.textName = (TextView) convertView.findViewById(R.id.print_name_textview);
            hold.textMac = (TextView) convertView.findViewById(R.id.print_mac_textview);
            hold.textState = (TextView) convertView.findViewById(R.id.print_link_state);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }

        hold.textName.setText(data.get(position).getTxtName());
        hold.textMac.setText(data.get(position).getMac());
        // Only states 1 and 0 get a label; any other value leaves the label as it was, so a
        // recycled view keeps its earlier text.
        if (data.get(position).getState() == 1) {
            hold.textState.setText("\u5df2\u8fde\u63a5");
        } else if (data.get(position).getState() == 0) {
            hold.textState.setText("\u672a\u8fde\u63a5");
        }

        return convertView;
    }

    public class ViewHold {
        TextView textName;
        TextView textMac;
        TextView textState;
    }
}
