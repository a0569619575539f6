// Stand-in for askerov dynamicgrid's DynamicGridView: a GridView with an edit mode. In edit mode
// a finger that goes down on an item and moves over another position moves that item there (the
// adapter's list is reordered and the grid redrawn), and with wobble on the items lean a little.
// The grid shows as many columns as its BaseDynamicGridAdapter says.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

public class DynamicGridView extends GridView {
	private static final float WOBBLE_DEGREES = 2f;

	public interface OnEditModeChangeListener {
		void onEditModeChanged(boolean inEditMode);
	}

	private boolean mEditMode;
	private boolean mWobbleInEditMode = true;
	private int mDragPosition = INVALID_POSITION;
	private OnEditModeChangeListener mEditModeChangeListener;
	private BaseDynamicGridAdapter mDynamicAdapter;

	private final DataSetObserver mColumnObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			applyColumnCount();
		}
	};

	public DynamicGridView(Context context) {
		super(context);
	}

	public DynamicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mDynamicAdapter != null) {
			mDynamicAdapter.unregisterDataSetObserver(mColumnObserver);
		}
		mDynamicAdapter = adapter instanceof BaseDynamicGridAdapter ? (BaseDynamicGridAdapter) adapter : null;
		super.setAdapter(adapter);
		if (mDynamicAdapter != null) {
			mDynamicAdapter.registerDataSetObserver(mColumnObserver);
			applyColumnCount();
		}
	}

	public void setWobbleInEditMode(boolean wobbleInEditMode) {
		mWobbleInEditMode = wobbleInEditMode;
	}

	public void setOnEditModeChangeListener(OnEditModeChangeListener listener) {
		mEditModeChangeListener = listener;
	}

	public void startEditMode() {
		setEditMode(true);
	}

	public void stopEditMode() {
		setEditMode(false);
	}

	private void setEditMode(boolean editMode) {
		mEditMode = editMode;
		mDragPosition = INVALID_POSITION;
		if (mEditModeChangeListener != null) {
			mEditModeChangeListener.onEditModeChanged(editMode);
		}
		requestLayout();
	}

	private void applyColumnCount() {
		if (mDynamicAdapter.getColumnCount() > 0) {
			setNumColumns(mDynamicAdapter.getColumnCount());
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		boolean lean = mEditMode && mWobbleInEditMode;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setRotation(lean ? ((getFirstVisiblePosition() + i) % 2 == 0 ? WOBBLE_DEGREES : -WOBBLE_DEGREES) : 0f);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// in edit mode the grid takes every touch for dragging
		return mEditMode || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mEditMode || mDynamicAdapter == null) {
			return super.onTouchEvent(ev);
		}
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDragPosition = position;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDragPosition != INVALID_POSITION && position != INVALID_POSITION && position != mDragPosition) {
					mDynamicAdapter.reorderItems(mDragPosition, position);
					mDragPosition = position;
				}
				break;
			default:
				mDragPosition = INVALID_POSITION;
				break;
		}
		return true;
	}
}
