package wa.android.common.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * TagFlowLayout 的数据：每项一个标签视图，可预先选中若干项
 */
public abstract class TagAdapter<T> {

	private final List<T> datas;
	private final Set<Integer> selectedPositions = new HashSet<Integer>();
	private TagFlowLayout layout;

	public TagAdapter(List<T> datas) {
		this.datas = datas == null ? new ArrayList<T>() : datas;
	}

	public int getCount() {
		return datas.size();
	}

	public T getItem(int position) {
		return datas.get(position);
	}

	/**
	 * 第 position 项的标签视图
	 */
	public abstract View getView(FlowLayout parent, int position, T t);

	/**
	 * 预先选中的项（显示前设置）
	 */
	public void setSelectedList(int... positions) {
		selectedPositions.clear();
		for (int position : positions) {
			selectedPositions.add(position);
		}
		notifyDataChanged();
	}

	Set<Integer> getPreCheckedList() {
		return selectedPositions;
	}

	void attach(TagFlowLayout layout) {
		this.layout = layout;
	}

	/**
	 * 数据改变后重建标签
	 */
	public void notifyDataChanged() {
		if (layout != null) {
			layout.changeAdapter();
		}
	}
}
