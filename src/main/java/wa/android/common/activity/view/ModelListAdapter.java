/*
 * Binds a list of ModelItemBean entries to rows, each showing the item name and a checkbox image.
 * getView reuses rows through a Holder kept as the view tag and picks the checkbox image from each
 * item's delete flag.
 */
package wa.android.common.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import wa.u8.crm.mk.R;

public class ModelListAdapter extends BaseAdapter{
	
	private ArrayList<ModelItemBean> data;
	private Context context;
	
	public ModelListAdapter(Context context ,ArrayList<ModelItemBean> data){
		this.context = context;
		this.data = data;
	}
	
	public ArrayList<ModelItemBean> getData(){
		return data;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows, so the list asks for no views.
		return ((data == null) || (data.size() == 0)) ? 0 : data.size();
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
		Holder holder;
		// Only a new row is inflated and searched for its children; a recycled row brings its
		// Holder back through getTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.model_list_item_crm, null);
			holder = new Holder();
			holder.selectItemText = (TextView) convertView.findViewById(R.id.all_select_item_textview);
			holder.selectItemBtn = (ImageView) convertView.findViewById(R.id.all_select_item_btn);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String name = "";
		if (position < data.size()) {
			name = data.get(position).objectName;
		}
		holder.selectItemText.setText(name);
		// Exactly one of these two branches runs, so a recycled row always has its checkbox image
		// reset: the forbidden image when the delete flag is set, the normal checked image when it
		// is not.
		if(data.get(position).isDeleteFlag()){
			holder.selectItemBtn
			.setBackgroundResource(R.drawable.commonkit_checkbox_checked_forbidden);
		}
		if(!data.get(position).isDeleteFlag()){
			holder.selectItemBtn
			.setBackgroundResource(R.drawable.commonkit_checkbox_checked_normal);
		}
		// The row background is set on every bind, so all rows look the same whatever view they
		// reuse.
		convertView
		.setBackgroundResource(R.drawable.expand_list_group_bg);
		return convertView;
	}
	
	class Holder{
		private TextView selectItemText;
		private ImageView selectItemBtn;
	}

}
