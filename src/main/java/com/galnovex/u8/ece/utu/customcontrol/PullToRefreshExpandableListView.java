package com.galnovex.u8.ece.utu.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * PullDownView for an expandable list: its footer (mFooterView: the "更多" line and a loading
 * wheel) is the list's own footer unless setIsShowFoot(false); the owner may add the footer itself.
 */
public class PullToRefreshExpandableListView extends PullDownView {

	public final LinearLayout mFooterView;
	public final TextView mFooterTextView;
	public final ProgressBar mFooterLoadingView;

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		this(context, attrs, new TextView(context));
	}

	private PullToRefreshExpandableListView(Context context, AttributeSet attrs, TextView footerText) {
		super(context, attrs, new ExpandableListView(context), footerText);
		mFooterTextView = footerText;
		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterLoadingView = new ProgressBar(context);
		mFooterLoadingView.setVisibility(GONE);
		mFooterView.addView(mFooterLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mFooterView.addView(mFooterTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mFooterView.setOnClickListener(more);
		getListView().addFooterView(mFooterView);
	}

	public ExpandableListView getExpandableListView() {
		return (ExpandableListView) getListView();
	}

	/** without the footer the owner may add mFooterView where it likes */
	@Override
	public void setIsShowFoot(boolean show) {
		if (!show)
			getListView().removeFooterView(mFooterView);
	}

	public void hideHeadView() {
		hideHeaderView();
	}
}
