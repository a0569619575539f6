/*
 * Shows a list of ModelItemBean entries as grid cells, each with a name, an icon and a delete
 * button. getView reuses cells through an MHolder kept as the view tag, looks up the icon drawable
 * by name, and hides the cell at mHidePosition so a dragged item leaves an empty slot. setItemHide
 * and switchItem change state and then call notifyDataSetChanged so the grid redraws. switchItem
 * reorders, in place, the list passed to the constructor, which getData also returns.
 */
package wa.android.common.activity.view;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import wa.android.common.dynamicobject.objectutil.WAObjectUtil;
import wa.android.common.utils.WASystemUtils;
import wa.u8.crm.mk.R;

public class GridViewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds the positions marked by addPos; addPos clears it first, so at most one position is
	 * stored as true at a time.
	 */
	private SparseBooleanArray array = null;
	private ArrayList<ModelItemBean> data;
	private ArrayList<String> authos;
	/**
	 * -1 matches no position, so no cell is hidden until setItemHide is called.
	 */
	private int mHidePosition = -1;
	private boolean isShowDelBtn = false;

	public GridViewAdapter(Context context, ArrayList<ModelItemBean> data) {
		this.context = context;
		this.data = data;
		this.array = new SparseBooleanArray();
	}

	public ArrayList<ModelItemBean> getData() {
		return data;
	}

	public int getCount() {
		// A null list is reported as zero cells, so the grid asks for no views.
		return ((data == null) || (data.size() == 0)) ? 0 : data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MHolder holder;
		// Only a new cell is inflated and searched for its children; a recycled cell brings its
		// MHolder back through getTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.drag_gridview_item_crm, null);
			holder = new MHolder();
			
			holder.imageview1 = (ImageView) convertView
					.findViewById(R.id.mainboard_item_imgBtn);
			holder.ltsname1 = (TextView) convertView
					.findViewById(R.id.mainboard_item_titleTextView);
			holder.selectBtn = (Button) convertView
					.findViewById(R.id.mainboard_item_select);
			convertView.setTag(holder);
		} else {
			holder = (MHolder) convertView.getTag();
		}
		String name = "";
		// The name falls back to empty when position is past the end of the list.
		if (position < data.size()) {
			name = data.get(position).objectName;
		}
		holder.ltsname1.setText(name);
		String objImage = data.get(position).objectImg;
		// Only items with a non-empty image name get an icon, a visible delete button and the
		// translucent white background; other items hide the button and clear the background,
		// which a recycled cell would otherwise keep.
		if ((objImage != null) && (!objImage.equalsIgnoreCase(""))) {
			int sourceId = 0;
			
			// 根据icon名称读取图标资源
			String iconName = objImage;
			// With flag 1, objectImg is used as the drawable name directly; any other flag maps it
			// through WAObjectUtil.getDyIconName first.
			if (data.get(position).getFlag() != 1)
			{
				iconName = WAObjectUtil.getDyIconName(objImage, true);
			}
			sourceId = WASystemUtils.getImgResourceId(iconName, "drawable", context.getPackageName(), context);
	
			// -1 means no drawable was found, and the image keeps whatever background it already
			// had.
			if (sourceId != -1) {
				holder.imageview1.setBackgroundResource(sourceId);
			}
			holder.selectBtn.setVisibility(View.VISIBLE);
			holder.selectBtn
					.setBackgroundResource(R.drawable.commonkit_listdelete);
			convertView.setBackgroundColor(0x80ffffff);
		} else {
			holder.selectBtn.setVisibility(View.GONE);
			convertView.setBackgroundResource(0);
		}
		// Set on every bind, because a recycled cell would otherwise keep an earlier INVISIBLE
		// state.
		convertView.setVisibility(position == mHidePosition ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	public boolean isShowDelBtn() {
		return isShowDelBtn;
	}

	public void setShowDelBtn(boolean isShowDelBtn) {
		this.isShowDelBtn = isShowDelBtn;
	}

	/**
	 * 记录需隐藏的拖动项位置并刷新列表。
	 * 
	 * @param position
	 */
	public void setItemHide(int position) {
		mHidePosition = position;
		notifyDataSetChanged();
	}

	public void addPos(int pos) {
		array.clear();
		array.append(pos, true);

	}

	public void clearPos() {
		array.clear();
	}

	class MHolder {
		private TextView ltsname1;
		private ImageView imageview1;
		private Button selectBtn;

	}

	/**
	 * Removes and then inserts, so to counts positions after the removal; moving from 0 to 2 in
	 * [A,B,C,D] gives [B,C,D] and then [B,C,A,D].
	 */
	public void switchItem(int from, int to) {
		ModelItemBean f = data.remove(from);
		data.add(to, f);
		notifyDataSetChanged();
	}

}
