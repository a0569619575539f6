/*
 * Feeds a grid of ModelItemBean entries, each shown as an icon and a title, and supports drag
 * reordering. A drag handler can blank one cell with setItemHide and move entries with switchItem,
 * and both refresh the grid. The adapter keeps the list reference it was given, so moves change
 * the caller's list in place.
 */
package wa.android.mobileservice.activity.view;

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

import wa.android.common.utils.WASystemUtils;

import galnovex.u8.ma.mobileservice.R;

public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ModelItemBean> data;
    //记录要隐藏Item的位置
    private int mHidePosition = -1;
	private boolean isShowDelBtn = false;
	private ArrayList<String> authos;
	private SparseBooleanArray array;

	public GridViewAdapter(Context context, ArrayList<ModelItemBean> data) {
		this.context = context;
		this.data = data;
		array = new SparseBooleanArray();
	}

	public ArrayList<ModelItemBean> getData() {
		return this.data;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0 cells.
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
		MHolder vh = null;
		if (view == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			view = mInflater.inflate(R.layout.drag_gridview_item_ms, null);
			vh = new MHolder();
			vh.imageview1 = (ImageView) view.findViewById(R.id.mainboard_item_imgBtn);
			vh.ltsname1 = (TextView) view.findViewById(R.id.mainboard_item_titleTextView);
			vh.selectBtn = (Button) view.findViewById(R.id.mainboard_item_select);
			view.setTag(vh);
		} else {
			vh = (MHolder) view.getTag();
		}

		String ltsname = "";
		if (position < data.size()) {
			ltsname = data.get(position).objectName;
		}
		vh.ltsname1.setText(ltsname);
		String img = data.get(position).objectImg;
		// Entries without an image name fall back to the drawable named "01".
		if(img==null||img.equalsIgnoreCase(""))
			img = "01";
		data.get(position).getFlag();
		int resId = WASystemUtils.getImgResourceId(img, "drawable",context.getPackageName(), context);
		// A lookup result of -1 means no drawable was found, so the icon is left as it was.
		if(resId!=-1){
			vh.imageview1.setBackgroundResource(resId);
		}
		vh.selectBtn.setBackgroundResource(R.drawable.commonkit_listdelete);
		view.setBackgroundColor(0x80FFFFFF);
		// Only the cell at mHidePosition is drawn invisible, keeping its slot in the grid, while
		// -1 hides none.
		view.setVisibility(position == mHidePosition ? View.INVISIBLE : View.VISIBLE);
		return view;
	}

	public boolean isShowDelBtn() {
		return isShowDelBtn;
	}

	public void setShowDelBtn(boolean isShowDelBtn) {
		this.isShowDelBtn = isShowDelBtn;
	}

	class MHolder {
		private ImageView imageview1;
		private TextView ltsname1;
		private Button selectBtn;
		
	}
	
	public void setItemHide( int hidePosition ) {
	        mHidePosition = hidePosition;
	        notifyDataSetChanged();
	}
	
	/**
	 * Keeps at most one marked position, because earlier marks are cleared first.
	 */
	public void addPos(int pos){
	        array.clear();
	        array.append(pos,true);
	}
	
	public void clearPos(){
	        array.clear();
	}
	
	//拖拽GridView，而item调整位置
	public void switchItem(int dragPosition, int dropPosition) {
	        // Removing first and then inserting shifts the entries in between. For example,
	        // [A,B,C,D] with switchItem(0,2) removes A to get [B,C,D], then inserts it at 2,
	        // giving [B,C,A,D].
	        ModelItemBean dragBean = data.remove(dragPosition);
	        data.add(dropPosition, dragBean);
	        this.notifyDataSetChanged();
	}
}
