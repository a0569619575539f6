package wa.android.common.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import wa.android.common.R;

/**
 * WALoadListView 和 WAEXLoadListView 共用的下拉刷新、上拉加载更多：
 * 列表在顶部时下拉超过一定距离并松开，进入刷新并回调 onUpRefresh；
 * 滚动到最后一项时（允许加载时）进入加载并回调 onDownRefresh；
 * 两者都等调用方 onRefreshComplete 后才结束，其间不再重复回调。
 */
class WALoadListHelper {

	/** 两个列表的 OnRefreshListener 都继承它 */
	interface RefreshListener {
		/** 下拉刷新 */
		void onUpRefresh();

		/** 加载更多 */
		void onDownRefresh();
	}

	/** 是否需要在刷新、加载时显示进度框（读列表上的开关） */
	interface ProgressFlag {
		boolean needProgress();
	}

	private static final int STATE_IDLE = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private final ListView listView;
	private final ProgressFlag progressFlag;
	RefreshListener refreshListener;
	/** 调用方自己设的滚动监听，滚动事件转给它 */
	AbsListView.OnScrollListener scrollListener;
	private final TextView headerView;
	private final TextView footerView;
	private final int pullDistance;

	private int headerState = STATE_IDLE;
	private boolean loadingMore = false;
	private boolean canLoad = true;
	private boolean supportLoadStyle = true;
	private float downY = -1;
	private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	private ProgressDialog progressDialog;

	/**
	 * 把头尾（文字隐藏时高度为 0）加进列表
	 */
	WALoadListHelper(ListView listView, ProgressFlag progressFlag) {
		this.listView = listView;
		this.progressFlag = progressFlag;
		Context context = listView.getContext();
		pullDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				context.getResources().getDisplayMetrics());
		headerView = createTextView(context, R.string.walistview_pull_refresh);
		headerView.setVisibility(View.GONE);
		footerView = createTextView(context, R.string.walistview_loading_more);
		footerView.setVisibility(View.GONE);
		listView.addHeaderView(wrap(context, headerView), null, false);
		listView.addFooterView(wrap(context, footerView), null, false);
	}

	private static LinearLayout wrap(Context context, View view) {
		LinearLayout container = new LinearLayout(context);
		container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		container.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return container;
	}

	private static TextView createTextView(Context context, int textId) {
		TextView textView = new TextView(context);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		textView.setPadding(padding, padding, padding, padding);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(context.getResources().getColor(R.color.walistview_hint));
		textView.setText(textId);
		return textView;
	}

	void setCanLoad(boolean canLoad) {
		this.canLoad = canLoad;
	}

	void setSupportLoadStyle(boolean support) {
		this.supportLoadStyle = support;
		if (!support && headerState != STATE_REFRESHING) {
			headerView.setVisibility(View.GONE);
			headerState = STATE_IDLE;
		}
		if (!support && !loadingMore) {
			footerView.setVisibility(View.GONE);
		}
	}

	boolean isRefreshing() {
		return headerState == STATE_REFRESHING || loadingMore;
	}

	void onRefreshComplete() {
		headerState = STATE_IDLE;
		loadingMore = false;
		headerView.setVisibility(View.GONE);
		headerView.setText(R.string.walistview_pull_refresh);
		footerView.setVisibility(View.GONE);
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private boolean active() {
		return supportLoadStyle && refreshListener != null;
	}

	private void showProgress() {
		Context context = listView.getContext();
		if (!progressFlag.needProgress() || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.walistview_loading));
		progressDialog.show();
	}

	private boolean atTop() {
		return listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	/** 数据行数，不计头尾 */
	private int dataCount(int totalItemCount) {
		return totalItemCount - 2;
	}

	/**
	 * 处理下拉手势；返回 true 时事件已用掉
	 */
	boolean onTouchEvent(MotionEvent ev) {
		if (!active() || isRefreshing()) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0 && atTop()) {
				downY = ev.getY();
			}
			if (downY >= 0) {
				int distance = (int) (ev.getY() - downY) / 2;
				if (distance > 0 && atTop()) {
					headerView.setVisibility(View.VISIBLE);
					headerView.setPadding(headerView.getPaddingLeft(), distance / 2, headerView.getPaddingRight(),
							distance / 2);
					headerState = distance >= pullDistance ? STATE_RELEASE : STATE_PULLING;
					headerView.setText(headerState == STATE_RELEASE ? R.string.walistview_release_refresh
							: R.string.walistview_pull_refresh);
					return true;
				} else if (headerState != STATE_IDLE) {
					headerState = STATE_IDLE;
					headerView.setVisibility(View.GONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			int padding = footerView.getPaddingTop();
			headerView.setPadding(padding, padding, padding, padding);
			if (headerState == STATE_RELEASE) {
				headerState = STATE_REFRESHING;
				headerView.setText(R.string.walistview_refreshing);
				showProgress();
				refreshListener.onUpRefresh();
				return true;
			} else if (headerState == STATE_PULLING) {
				headerState = STATE_IDLE;
				headerView.setVisibility(View.GONE);
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
		if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			checkLoadMore(listView.getFirstVisiblePosition(), listView.getChildCount(), listView.getCount());
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, state);
		}
	}

	void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			checkLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 最后一行数据露出来时加载下一页
	 */
	private void checkLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!active() || !canLoad || isRefreshing() || dataCount(totalItemCount) <= 0) {
			return;
		}
		// 最后一个可见项是尾部或最后一行数据
		if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
			loadingMore = true;
			footerView.setVisibility(View.VISIBLE);
			showProgress();
			refreshListener.onDownRefresh();
		}
	}
}
