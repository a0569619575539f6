package wa.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>详情布局控件</p>
 * 由上到下排列的分组（WADetailGroupView），分组中再排列行；通常放在一个滚动视图里。
 * 分组就是当前显示的子视图，所以 removeAllViews 之后 getGroup() 里也没有了它们。
 */
public class WADetailView extends LinearLayout {

	public WADetailView(Context context) {
		super(context);
		init();
	}

	public WADetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * 在最后添加一个分组
	 */
	public void addGroup(WADetailGroupView group) {
		addView(group, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 当前显示的分组，按显示顺序
	 */
	public List<WADetailGroupView> getGroup() {
		List<WADetailGroupView> groups = new ArrayList<WADetailGroupView>();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof WADetailGroupView) {
				groups.add((WADetailGroupView) child);
			}
		}
		return groups;
	}

	/**
	 * 第 index 个分组，没有时为 null
	 */
	public WADetailGroupView getGroup(int index) {
		List<WADetailGroupView> groups = getGroup();
		return index >= 0 && index < groups.size() ? groups.get(index) : null;
	}

	/**
	 * 去掉第 index 个分组，没有这个分组时什么都不做
	 */
	public void removeGroup(int index) {
		WADetailGroupView group = getGroup(index);
		if (group != null) {
			removeView(group);
		}
	}

	/**
	 * 去掉所有分组
	 */
	public void clearGroups() {
		for (WADetailGroupView group : getGroup()) {
			removeView(group);
		}
	}
}
