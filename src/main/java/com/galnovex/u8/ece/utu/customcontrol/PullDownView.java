package com.galnovex.u8.ece.utu.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that loads more when pulled down at its top: a header line ("下拉刷新", then "正在加载..."),
 * the list, and a footer line that asks for more (hidden with setIsShowFoot(false)). The owner
 * loads in onRefresh or onMore and calls notifyDidRefresh or notifyDidMore when done;
 * notifyDidLoad ends the first load.
 */
public class PullDownView extends LinearLayout {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	/** how far the list is pulled before it loads */
	private static final int PULL_DISTANCE = 60;

	private final TextView header;
	private final ListView listView;
	private final TextView footer;
	private OnPullDownListener listener;
	private boolean refreshing;
	private float downY;

	public PullDownView(Context context, AttributeSet attrs) {
		this(context, attrs, new ListView(context), new TextView(context));
		footer.setOnClickListener(more);
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** a pull-down view of another list, whose footer (holding the given "更多" line) the subclass places */
	PullDownView(Context context, AttributeSet attrs, ListView listView, TextView footer) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setText("下拉刷新");
		header.setGravity(android.view.Gravity.CENTER);
		header.setVisibility(GONE);
		this.listView = listView;
		listView.setCacheColorHint(0);
		this.footer = footer;
		footer.setText("更多");
		footer.setGravity(android.view.Gravity.CENTER);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/** a tap on the footer asks the owner for more */
	final OnClickListener more = new OnClickListener() {
		@Override
		public void onClick(android.view.View v) {
			if (listener != null && !refreshing) {
				refreshing = true;
				footer.setText("正在加载...");
				listener.onMore();
			}
		}
	};

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.listener = listener;
	}

	public ListView getListView() {
		return listView;
	}

	public void setIsShowFoot(boolean show) {
		footer.setVisibility(show ? VISIBLE : GONE);
	}

	public void hideHeaderView() {
		header.setVisibility(GONE);
	}

	public void notifyDidLoad() {
		done();
	}

	public void notifyDidRefresh() {
		done();
	}

	public void notifyDidMore() {
		footer.setText("更多");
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
		float pulled = event.getY() - downY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			header.setVisibility(pulled > 0 ? VISIBLE : GONE);
			header.setText(pulled * 160 / getResources().getDisplayMetrics().densityDpi > PULL_DISTANCE ? "松开加载" : "下拉刷新");
			return true;
		case MotionEvent.ACTION_UP:
			if (pulled * 160 / getResources().getDisplayMetrics().densityDpi > PULL_DISTANCE && listener != null) {
				refreshing = true;
				header.setText("正在加载...");
				listener.onRefresh();
			} else {
				header.setVisibility(GONE);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			header.setVisibility(GONE);
			return true;
		default:
			return true;
		}
	}
}
