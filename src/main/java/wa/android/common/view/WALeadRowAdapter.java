package wa.android.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 可在最前面多一行（文件选择的“上一级”、相册选图的拍照格）的列表适配器：其后各行依次是 items，
 * 每行的视图由同一个布局生成
 */
public abstract class WALeadRowAdapter<T> extends BaseAdapter {

	private final Context context;
	private final int layoutId;
	private final List<T> items;

	protected WALeadRowAdapter(Context context, int layoutId, List<T> items) {
		this.context = context;
		this.layoutId = layoutId;
		this.items = items;
	}

	/** 现在是否有最前面的一行 */
	protected abstract boolean hasLeadRow();

	protected abstract void bindLeadRow(View view);

	protected abstract void bindItem(View view, T item);

	public boolean isLeadRow(int position) {
		return hasLeadRow() && position == 0;
	}

	/** position 行（不是最前面一行）的数据 */
	public T getItemAt(int position) {
		return items.get(position - (hasLeadRow() ? 1 : 0));
	}

	@Override
	public int getCount() {
		return items.size() + (hasLeadRow() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
		if (isLeadRow(position)) {
			bindLeadRow(view);
		} else {
			bindItem(view, getItemAt(position));
		}
		return view;
	}
}
