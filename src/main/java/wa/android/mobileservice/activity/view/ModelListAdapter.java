/*
 * Shows a list of ModelItemBean entries, one row per entry with its name and a checkbox image
 * chosen by the entry's delete flag. Rows are recycled through a Holder stored as the view tag.
 */
package wa.android.mobileservice.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import galnovex.u8.ma.mobileservice.R;

public class ModelListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ModelItemBean> data;

	public ModelListAdapter(Context context, ArrayList<ModelItemBean> data) {
		this.context = context;
		this.data = data;
	}

	public ArrayList<ModelItemBean> getData() {
		return this.data;
	}

	@Override
	public int getCount() {
		// Returns 0 for a null list as well as an empty one.
		return data == null || data.size() == 0 ? 0 : data.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Holder vh = null;
		// A new row is inflated only when there is no view to recycle, and the Holder keeps the
		// looked-up child views so later calls skip findViewById.
		if (view == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			view = mInflater.inflate(R.layout.model_list_item_ms, null);
			vh = new Holder();
			vh.selectItemText = (TextView) view.findViewById(R.id.all_select_item_textview);
			vh.selectItemBtn = (ImageView) view.findViewById(R.id.all_select_item_btn);
			view.setTag(vh);
		} else {
			vh = (Holder) view.getTag();
		}

		String ltsname = "";
		if (position < data.size()) {
			ltsname = data.get(position).objectName;
		}
		vh.selectItemText.setText(ltsname);
		// The two checks together set an icon on every call: the forbidden checkbox for entries
		// flagged for deletion and the normal checked one otherwise. Because of this, a recycled
		// row never keeps the previous entry's icon.
		if(data.get(position).isDeleteFlag()){
			vh.selectItemBtn.setBackgroundResource(R.drawable.commonkit_checkbox_checked_forbidden);
		}
		if(!data.get(position).isDeleteFlag()){
			vh.selectItemBtn.setBackgroundResource(R.drawable.commonkit_checkbox_checked_normal);
		}


		view.setBackgroundResource(R.drawable.expand_list_group_bg);
		return view;
	}





	class Holder {
		private ImageView selectItemBtn;
		private TextView selectItemText;
	}

	
	
}
