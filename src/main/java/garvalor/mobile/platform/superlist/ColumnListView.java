/*
 * A ListView of ColumnLayout rows sharing one touch handler. After each layout pass it scrolls
 * every visible row to the handler's rowScrollX, so recycled rows match. Each touch goes to the
 * handler first, and ListView's own handling runs only when the handler declines it.
 */
package garvalor.mobile.platform.superlist;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

class  ColumnListView extends ListView
{
	private SuperListTouchHandler touchHandler;
	
	public ColumnListView(Context context, SuperListTouchHandler touchHandler)
	{
		super(context);
		this.touchHandler = touchHandler;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		
		/**
		 * getChildCount()
         * 返回列表能显示的视图数目。包括部分显示的视图      来自安卓api
		 */
		for (int i = 0; i < getChildCount(); i++)
		{
			// Assumes every child is a ColumnLayout.
			ColumnLayout c = (ColumnLayout) getChildAt(i);
			//水平列表滚动 到指定位置， 去列表中的视图（ColumnLayout） 再从此视图中获取水平列表 后将其滚动到指定位置
			c.getScrollView().scrollTo(touchHandler.getRowScrollX(), 0);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) 
	{
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_CANCEL)
		{
		}
		if (!this.touchHandler.onTouch(this, ev))
		{
			super.onTouchEvent(ev);
		}
		// Always true, so the list keeps getting the rest of the gesture.
		return true;
	}
}
