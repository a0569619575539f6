package wa.android.common.view.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import wa.android.common.R;

/**
 * 标签流式布局：标签来自 TagAdapter，点击标签回调 OnTagClickListener；
 * 属性 max_select 为 1 时单选（点已选的取消），为 0 时不选中，默认不限个数。
 */
public class TagFlowLayout extends FlowLayout {

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	private TagAdapter tagAdapter;
	private OnTagClickListener onTagClickListener;
	private int maxSelect = -1;
	private final Set<Integer> selected = new HashSet<Integer>();

	public TagFlowLayout(Context context) {
		this(context, null);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
		maxSelect = ta.getInt(R.styleable.TagFlowLayout_max_select, -1);
		ta.recycle();
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.onTagClickListener = listener;
	}

	public void setAdapter(TagAdapter adapter) {
		this.tagAdapter = adapter;
		adapter.attach(this);
		selected.clear();
		changeAdapter();
	}

	public TagAdapter getAdapter() {
		return tagAdapter;
	}


	@SuppressWarnings("unchecked")
	void changeAdapter() {
		removeAllViews();
		if (tagAdapter == null) {
			return;
		}
		int tagMargin = (int) (4 * getResources().getDisplayMetrics().density);
		Set<Integer> preChecked = tagAdapter.getPreCheckedList();
		selected.clear();
		if (maxSelect != 0) {
			selected.addAll(preChecked);
		}
		for (int i = 0; i < tagAdapter.getCount(); i++) {
			final View tagView = tagAdapter.getView(this, i, tagAdapter.getItem(i));
			final int position = i;
			tagView.setSelected(selected.contains(i));
			tagView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(position);
					if (onTagClickListener != null) {
						onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
					}
				}
			});
			MarginLayoutParams lp = (MarginLayoutParams) generateDefaultLayoutParams();
			lp.setMargins(tagMargin, tagMargin, tagMargin, tagMargin);
			addView(tagView, lp);
		}
	}

	private void toggle(int position) {
		if (maxSelect == 0 || position >= getChildCount()) {
			return;
		}
		if (selected.contains(position)) {
			selected.remove(position);
		} else {
			if (maxSelect == 1) {
				selected.clear();
			} else if (maxSelect > 0 && selected.size() >= maxSelect) {
				return;
			}
			selected.add(position);
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(selected.contains(i));
		}
	}
}
