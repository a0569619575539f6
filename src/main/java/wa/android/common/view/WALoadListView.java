package wa.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * <p>可下拉刷新、上拉加载更多的列表</p>
 * 下拉松开回调 OnRefreshListener.onUpRefresh，滚到最后一行回调 onDownRefresh（setCanLoad(false) 后不再加载），
 * 数据回来后调用 onRefreshComplete 结束刷新状态。
 */
public class WALoadListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener extends WALoadListHelper.RefreshListener {
	}

	/** 刷新、加载时是否显示进度框 */
	public boolean showProgressDlg = true;

	private final WALoadListHelper helper;

	public WALoadListView(Context context) {
		this(context, null);
	}

	public WALoadListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public WALoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		helper = new WALoadListHelper(this, () -> showProgressDlg);
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		helper.refreshListener = listener;
	}

	/**
	 * 是否还能加载更多（没有下一页时设为 false）
	 */
	public void setCanLoad(boolean canLoad) {
		helper.setCanLoad(canLoad);
	}

	/**
	 * 是否启用下拉刷新和加载更多
	 */
	public void setSupportLoadStyle(boolean support) {
		helper.setSupportLoadStyle(support);
	}

	/**
	 * 刷新或加载的数据已处理完
	 */
	public void onRefreshComplete() {
		helper.onRefreshComplete();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		helper.scrollListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return helper.onTouchEvent(ev) || super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		helper.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		helper.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
