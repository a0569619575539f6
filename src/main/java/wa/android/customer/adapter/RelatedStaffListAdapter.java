/*
 * Shows a read-only list of CustomerUser entries, each with its id and name, plus a marker icon on
 * entries whose isSelf is "1". Data comes in through wafSetListViewData, and the list view pulls
 * rows through the BaseAdapter methods. There is no selection state.
 */
package wa.android.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.customer.CustomerUser;

import wa.u8.crm.mk.R;

public class RelatedStaffListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<CustomerUser> data;

	public RelatedStaffListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = new ArrayList<CustomerUser>();
	}

	public void wafSetListViewData(List<CustomerUser> referlist) {
		// Keeps the caller's list by reference and turns null into an empty list; no redraw is
		// requested here.
		this.data = referlist;
		if (null == data)
			data = new ArrayList<CustomerUser>();
	}
	

	public void wafClearListViewData() {
		this.data.clear();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int idx) {
		return data.get(idx);
	}

	@Override
	public long getItemId(int idx) {
		return idx;
	}

	public class ViewHold {
		TextView textViewValue;
		TextView textViewName;
		ImageView imgResponseStaff;
		ImageView imageViewCheck;
	}

	@Override
	public View getView(int idx, View convertView, ViewGroup parent) {
		ViewHold hold = null;
		// Only the value and name texts and the response icon are looked up and cached in the
		// ViewHold tag for reuse.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.list_item_related_staff, null);

			hold = new ViewHold();
			hold.textViewValue = (TextView) convertView
					.findViewById(R.id.createedit_referselvalue);
			hold.textViewName = (TextView) convertView
					.findViewById(R.id.createedit_referselname);
			hold.imgResponseStaff = (ImageView) convertView
					.findViewById(R.id.img_response_staff);
			convertView.setTag(hold);
		} else
			hold = (ViewHold) convertView.getTag();

		final CustomerUser data1 = data.get(idx);
		// The colours are reset on every bind, so a reused view always shows the plain text
		// colour.
		hold.textViewValue.setTextColor(context.getResources().getColor(
				R.color.list_item_text_odd));
		hold.textViewName.setTextColor(context.getResources().getColor(
				R.color.list_item_text_odd));
		hold.textViewValue.setText(data1.id);
		hold.textViewName.setText(data1.getName());
		// Only the exact string "1" shows the icon. Null or any other value hides it with GONE, so
		// the row takes no space for it and a recycled row loses an icon it showed before.
		if("1".equals(data1.getIsSelf())) {
			hold.imgResponseStaff.setVisibility(View.VISIBLE);
		}else{
			hold.imgResponseStaff.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
