package com.galnovex.u8.ece.utu.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * PullDownView for an expandable list: a header line that loads when the list is pulled down at
 * its top, the list, and a footer (mFooterView: the "更多" line and a loading wheel) that the
 * list shows as its footer unless setIsShowFoot(false); the owner may add the footer itself. The
 * owner loads in onRefresh or onMore and calls notifyDidRefresh or notifyDidMore when done;
 * notifyDidLoad ends the first load.
 */
public class PullToRefreshExpandableListView extends LinearLayout {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	/** how far the list is pulled before it loads */
	private static final int PULL_DISTANCE = 60;

	private final TextView header;
	private final ExpandableListView listView;
	public final LinearLayout mFooterView;
	public final TextView mFooterTextView;
	public final ProgressBar mFooterLoadingView;
	private OnPullDownListener listener;
	private boolean refreshing;
	private float downY;

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setText("下拉刷新");
		header.setGravity(Gravity.CENTER);
		header.setVisibility(GONE);
		listView = new ExpandableListView(context);
		listView.setCacheColorHint(0);
		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterLoadingView = new ProgressBar(context);
		mFooterLoadingView.setVisibility(GONE);
		mFooterTextView = new TextView(context);
		mFooterTextView.setText("更多");
		mFooterTextView.setGravity(Gravity.CENTER);
		mFooterView.addView(mFooterLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mFooterView.addView(mFooterTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && !refreshing) {
					refreshing = true;
					mFooterTextView.setText("正在加载...");
					listener.onMore();
				}
			}
		});
		listView.addFooterView(mFooterView);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.listener = listener;
	}

	public ExpandableListView getExpandableListView() {
		return listView;
	}

	/** without the footer the owner may add mFooterView where it likes */
	public void setIsShowFoot(boolean show) {
		if (!show)
			listView.removeFooterView(mFooterView);
	}

	public void hideHeadView() {
		header.setVisibility(GONE);
	}

	public void notifyDidLoad() {
		done();
	}

	public void notifyDidRefresh() {
		done();
	}

	public void notifyDidMore() {
		mFooterTextView.setText("更多");
		refreshing = false;
	}

	private void done() {
		refreshing = false;
		post(new Runnable() {
			@Override
			public void run() {
				header.setVisibility(GONE);
				header.setText("下拉刷新");
			}
		});
	}

	private boolean atTop() {
		return listView.getChildCount() == 0
				|| (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			downY = event.getY();
		else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing && atTop()
				&& event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop())
			return true;
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing)
			return true;
		float pulled = (event.getY() - downY) * 160 / getResources().getDisplayMetrics().densityDpi;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			header.setVisibility(pulled > 0 ? VISIBLE : GONE);
			header.setText(pulled > PULL_DISTANCE ? "松开加载" : "下拉刷新");
			return true;
		case MotionEvent.ACTION_UP:
			if (pulled > PULL_DISTANCE && listener != null) {
				refreshing = true;
				header.setText("正在加载...");
				listener.onRefresh();
			} else {
				header.setVisibility(GONE);
			}
			return true;
		default:
			header.setVisibility(GONE);
			return true;
		}
	}
}
