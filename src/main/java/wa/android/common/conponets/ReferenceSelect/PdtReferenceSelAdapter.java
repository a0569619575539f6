/*
 * Adapts a list of ReferenceSelListVO rows for a ListView. Each row shows its value, its id, a
 * description string, a check mark and a DynamicListLine fed from the row's UiViewVO. Selection is
 * single: turning a row on through wafSetListViewCellCheck turns every other row off. getView then
 * reads the waiReferIsCheck flags to pick icon visibility and colours. None of the waf* methods
 * calls notifyDataSetChanged, so the caller must do that before the list redraws.
 */
package wa.android.common.conponets.ReferenceSelect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.view.DynamicListLine;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.R;

public class PdtReferenceSelAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ReferenceSelListVO> data;
	private boolean isSexRefe;

	public PdtReferenceSelAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		data = new ArrayList<ReferenceSelListVO>();

		isSexRefe = false;
	}

	/**
	 * Keeps the caller's list object itself, so later add and clear calls change that list too.
	 * Null is replaced with an empty list, so getCount never meets null.
	 */
	public void wafSetListViewData(List<ReferenceSelListVO> data) {
		this.data = data;
		if (data == null) {
			this.data = new ArrayList<ReferenceSelListVO>();
		}
	}

	public void wafAddListViewData(ReferenceSelListVO data) {

		this.data.add(data);

	}

	public void setIsSexRefer(boolean isSex) {
		this.isSexRefe = isSex;
	}

	/**
	 * Flips the row's flag. When the flag ends up true, all other rows are cleared, leaving that
	 * row as the only one checked. Example: with rows 0..2 and row 1 checked, calling with 2
	 * leaves only row 2 checked, and calling with 2 again leaves none checked. A row outside the
	 * list makes List.get throw.
	 */
	public void wafSetListViewCellCheck(int row) {

		data.get(row).waiReferIsCheck = (data.get(row).waiReferIsCheck == false) ? true
				: false;

		if (data.get(row).waiReferIsCheck == true) {

			int size = data.size();

			for (int j = 0; j < size; j++) {
				if (j != row) {
					data.get(j).waiReferIsCheck = false;
				}
			}

		}
	}

	public void wafClearListViewData() {

		data.clear();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = null;
		ViewHold hold;
		if (convertView == null) {
			view = inflater.inflate(
					R.layout.activity_pdtreferenceselect_listcell, null);
			hold = new ViewHold();
			hold.textViewName = (TextView) view
					.findViewById(R.id.createedit_referselname);
			hold.imageViewCheck = (ImageView) view
					.findViewById(R.id.createedit_referselcheck);
			hold.textViewModel = (TextView) view
					.findViewById(R.id.createedit_referselmodel);
			hold.textViewdesc = (TextView) view
					.findViewById(R.id.createedit_referseldesc);
			// Built once per inflated row from the uiview of the position that first used that
			// row. When the row is reused, the setData call below makes it show the current row.
			hold.mDynamicListLine = new DynamicListLine(context, (LinearLayout) view, data.get(position).getUiview(), 10);
			view.setTag(hold);
		} else {

			view = convertView;
			hold = (ViewHold) view.getTag();

		}

		boolean cellCheck = data.get(position).waiReferIsCheck;

		if (cellCheck) {

			hold.imageViewCheck.setVisibility(View.VISIBLE);

		} else {

			// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
			// between checked and unchecked.
			hold.imageViewCheck.setVisibility(View.INVISIBLE);
		}

		if (cellCheck) {

			view.setBackgroundResource(R.color.list_item_highlight_background);
			hold.textViewName.setTextColor(context.getResources().getColor(
					R.color.list_item_highlight_text));

		} else {
			hold.textViewName.setTextColor(context.getResources().getColor(
					R.color.list_item_text_odd));

			view.setBackgroundResource(R.color.list_item_background_odd);
		}

		String str = data.get(position).waiReferValue;

		hold.textViewName.setText(str);
		hold.textViewModel.setText(data.get(position).waiReferId);
		hold.textViewdesc.setText(data.get(position).waiReferCinvstd);
		hold.mDynamicListLine.setData(data.get(position).getUiview());
		return view;
	}

	public class ViewHold {
		TextView textViewValue;
		TextView textViewName;
		TextView textViewdesc;
		ImageView imageViewCheck;
		TextView textViewModel;
		DynamicListLine mDynamicListLine;
	}

}
