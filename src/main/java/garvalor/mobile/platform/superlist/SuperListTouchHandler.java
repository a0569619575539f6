/*
 * Holds the shared touch and gesture logic for a header row (firstColumn) and a body list of
 * ColumnLayout rows. onClickACellView stores the touched cell's column and row, and the later
 * GestureDetector callbacks read them. Taps are counted, and clickRunnable resolves them after 200
 * ms as a single or double tap. Horizontal scrolls move all scroll views together and record
 * rowScrollX. Flings step a Dynamic every 16 ms. A long press on column 0 opens a sort dialog.
 * setSuperListView must run before any event, because it supplies the header and body views.
 */
package garvalor.mobile.platform.superlist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;

import garvalor.mobile.platform.superlist.SuperListColumn.UFBISortOrder;
import garvalor.mobile.platform.charts.spec.cardex.Dynamic;

class SuperListTouchHandler implements View.OnTouchListener, GestureDetector.OnGestureListener
{
	// 字符串以异或形式保存，类加载时解码
	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * Filled from getPosition()[1] and [0] of the touched cell.
	 */
	private int row = -1; // 被点击cell的 position[1]
	private int column = -1; // 被点击cell的 position[0]
	private View touchedCell = null;// 存储触碰的cell
	private SuperListListener listener = null;
	private SuperlistView superlistView = null;
	private ColumnLayout firstColumn;
	// 表示数据区域的ListView ，页面整体结构从上至下分布： title,固定列表头,行，底部按钮
	private ColumnListView columnList;
	private boolean scrolling = false; // 表示是否滚动
	/**
	 * Read back from the header scroll view after each scroll, so it holds the clamped offset that
	 * all rows use.
	 */
	private int rowScrollX = 0; // 水平列表的滚动跟第一列一起，所以只用保存一个值
	/**
	 * -1 until the first row is measured.
	 */
	private int totalWidth = -1; 
	private float downX = -1;
	private boolean graphFromMid = false; // 是否居中显示选中图形列表mid选中行 默认值为false
	private float offsetX = 0;// 偏移量 初始值为0
	private float startY = 0;
	private float touchX = 0,touchY = 0;// 点击的X、Y坐标
	// 保存冻结行id， 默认未点击 -1
	private int frozenColumnIndex = -1;

	private boolean sortEnabled = false;
	private int highlightColor = Color.BLUE;
	
	private int lastClickedRow = -1;// 最后被选择的行
	private int sortRow = -1;
	private UFBISortOrder sortOrder = UFBISortOrder.ORDER_ORIGIN; // 设置排序方式 默认为 origin
	private int tapCount = 0; // 点击次数
	private boolean tapPending = false; // 点击状态
	/**
	 * Static, so all instances share it; it serves as both the tap window and the realignment
	 * delay.
	 */
	private static int tapTimeout = 200; // 时限为200ms
	/**
	 * Handler() binds to the Looper of the constructing thread, so the runnables run there.
	 */
	private Handler handler = new Handler(); // 用于延迟执行点击、滚动处理

	/*
	 * 处理单击、双击
	 */
	private Runnable clickRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// A single tap on a scrolling cell calls the listener with a zero-based column, e.g.
			// column 3, row 5 gives onClickAtCell(2, 5).
			if (tapCount == 1)
			{
				/* Detect click */
				// 列点击行事件
				if (column > 0 && listener != null && row != frozenColumnIndex)
				{
					listener.onClickAtCell(column - 1, row);
				}
				// 点击列 展开行
				if (column == 0 && row != 0)
				{
					lastClickedRow = row;
					superlistView.expandColumn(row);
				}
				/* Detect single click for sorting */
				if (column >= 1 && sortEnabled) // sort column
				{
					// 设置当前highlight 行
					superlistView.highlightRow(column);
				}
				else
				{ // fast click & normal click
					tapCount = 0;
					tapPending = false;
					handler.removeCallbacks(clickRunnable);
					return;
				}
			}
			// A double tap on the header row toggles highlighting; on a number cell it sets
			// frozenColumnIndex to the row, or clears it and resets downX and graphFromMid.
			if (tapCount == 2)
			{
				/* Detect double tap =for highlight */
				if (row == 0 && column > 0) // 点击column 名称 高亮
				{
					superlistView.toggleHighlight();
				}
				/* Detect double tap */
				if (row > 0 && column > 0) // 双击cell
				{
					// Assumes touchedCell is a SuperListCellView.
					if (((SuperListCellView) touchedCell).getCell().getDataType() == SuperListColumn.UFBIDataType.TYPE_NUMBER)// 当前cell的类型为数字 则进行 现实状态定位
					{
						if (frozenColumnIndex == -1) // 第1次双击 将当前选行于父列表居中显示
						{
							frozenColumnIndex = row;
						}
						else
						// 第二次双击 frozenColumn 与downX graphFromMid 设置为初始状态
						{
							frozenColumnIndex = -1;
							downX = -1;
							graphFromMid = false;
						}
						superlistView.updateHighlightRange();
					}
				}
			}
			tapCount = 0;
			tapPending = false;
			handler.removeCallbacks(clickRunnable);
		}
	};

	// 调整columnScrollView的初始偏移位置
	private Runnable scrollRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Reapplies rowScrollX to the header and every visible row, undoing any drift left
			// after the scroll views handled forwarded events themselves.
			firstColumn.getScrollView().scrollTo(getRowScrollX(), 0);
			for (int i = 0; i < columnList.getChildCount(); i++)
			{
				ColumnLayout c = (ColumnLayout) columnList.getChildAt(i);
				c.getScrollView().scrollTo(getRowScrollX(), 0);
			}
			handler.removeCallbacks(scrollRunnable);
		}
	};

	private Runnable flingRunnable;

	private GestureDetector gestureDetector = new GestureDetector(this);

	Dynamic dynamic;

	/**
	 * Same XOR scheme as ColumnLayout.decode but with its own five keys.
	 */
	private static String decode(String value)
	{
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 3;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 99;
					break;
				case 3:
					key = 54;
					break;
				default:
					key = 43;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	void setOffsetX(float offsetX)
	{
		this.offsetX = offsetX;
	}

	void setTotalWidth(int totalWidth)
	{
		this.totalWidth = totalWidth;
	}

	/**
	 * 将触摸事件转发给各行及第一列的水平滚动视图
	 * @param ev
	 */
	void forwardTouch(MotionEvent ev)
	{
		for (int i = 0; i < columnList.getChildCount(); i++)
		{
			ColumnLayout c = (ColumnLayout) columnList.getChildAt(i);
			c.getScrollView().onTouchEvent(ev); //ColumnLayout 的HorizontalScrollView 来处理触摸事件
		}
		firstColumn.getScrollView().onTouchEvent(ev);
		// Each call posts again, but the first run removes any copies still queued.
		handler.postDelayed(scrollRunnable, tapTimeout); // tapTimeout后执行scrollRunnable
	}

	void setSortEnabled(boolean flag)
	{
		this.sortEnabled = flag;
	}

	boolean isScrolling()
	{
		return scrolling;
	}

	void startScrolling()
	{
		this.scrolling = true;
	}

	void setTouchX(float tx)
	{
		this.touchX = tx;
	}

	void setHighlightColor(int rgb)
	{
		this.highlightColor = rgb;
	}
	
	void stopScrolling()
	{
		this.scrolling = false;
	}

	void setTouchY(float ty)
	{
		this.touchY = ty;
	}

	int getTotalWidth()
	{
		return this.totalWidth;
	}

	float getStartY()
	{
		return startY;
	}

	int getFrozenColumnIndex()
	{
		return frozenColumnIndex;
	}

	int getHighlightColor()
	{
		return highlightColor;
	}

	public SuperListListener getListener()
	{
		return this.listener;
	}

	public int getRowScrollX()
	{
		return rowScrollX;
	}

	int getSortRow()
	{
		return this.sortRow;
	}

	UFBISortOrder getSortOrder()
	{
		return this.sortOrder;
	}
	
	public boolean isGraphFromMid() 
	{
		return graphFromMid;
	}

	float getOffsetX()
	{
		return offsetX;
	}

	float getTouchX()
	{
		return touchX;
	}

	float getTouchY()
	{
		return touchY;
	}
	
	/**
	 * 点击cell时，赋值行、列
	 * @param view 
	 */
	public void onClickACellView(SuperListCellView view)
	{
		this.touchedCell = view;
		int position[] = ((SuperListCellView) this.touchedCell).getPosition();
		this.column = position[0];
		this.row = position[1];
	}

	/**
	 *  设置用户点击某项时的激活调用接口
	 * @param listener
	 */
	public void setListener(SuperListListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * 在GestureListener中，一般要实现onDown,因为监听单击的onSingleTaoUp事件，其触发由DOWN事件触发
	 */
	@Override
	public boolean onDown(MotionEvent e) 
	{
		// Stops a running fling. The return value becomes the detector's result for the down
		// event, so true for column 0 keeps ColumnListView from passing that event to ListView.
		superlistView.removeCallbacks(flingRunnable);
		return column == 0;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		// Clear tap state
		tapCount = 0;
		
		Log.d(STRINGS[1], String.format(STRINGS[0],velocityX));
		
		// Created once and reused. Each frame moves Dynamic to the current time and scrolls by
		// velocity × 0.08 in the opposite direction, e.g. velocity 1000 gives distance -80. It
		// reposts every 16 ms until isAtRest(0.5f, 0.4f).
		if (flingRunnable == null)
		{
			flingRunnable = new Runnable() 
			{
				@Override
				public void run()
				{
					if (dynamic == null)
					{
						return;
					}
					dynamic.update(AnimationUtils.currentAnimationTimeMillis());
					onScroll(null,null,-(int)(dynamic.getVelocity()*0.016f*5),0);
					if (!dynamic.isAtRest(0.5f,0.4f))
					{
						superlistView.postDelayed(this,16);
					}
				}			
			};
		}
		
		// Starts only when horizontal velocity dominates; a zero velocityY yields an infinite
		// ratio, which passes.
		if ((dynamic != null) && Math.abs(velocityX)/Math.abs(velocityY) > 1) 
		{
			dynamic.setState(0,velocityX,AnimationUtils.currentAnimationTimeMillis());
			superlistView.post(flingRunnable);
		}		
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		tapCount = 0;

		// Only the leading column reacts: it resets expanded columns and stops here when sorting
		// is off.
		if (column == 0)
		{
			// 还原展开列
			this.superlistView.resetColumns();
			// Check to see whether auto sort or manual sort is enabled
			if (this.superlistView.getSortType() == SuperListColumn.UFBISortType.SORT_NONE)
			{
				return;
			}
			// 显示dialog 选择 排序的顺序.
			String[] strings =  {STRINGS[5], STRINGS[2], STRINGS[4]};
			AlertDialog.Builder sortDlg = new AlertDialog.Builder(this.superlistView.getContext());
			String title = String.format(STRINGS[3], 
					((SuperListCellView) touchedCell).getCell().getValue());
			sortDlg.setTitle(title);
			
			// Captured when the dialog opens.
			sortRow = this.row; // 点击列
			/**
			 * 设置dialogInterface的点击事件
			 */
			sortDlg.setItems(strings,new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog,int which) 
				{
					// Item positions 0, 1 and 2 map to ascending, descending and origin, so the
					// item array order must match.
					switch (which)
					{
						case 0:
							/* Ascending */
							sortOrder = UFBISortOrder.ORDER_ASC;
							break;
						case 1:
							/* Descending */
							sortOrder = UFBISortOrder.ORDER_DESC;
							break;
						case 2:
							/* Cancel sort */
							sortOrder = UFBISortOrder.ORDER_ORIGIN;
							break;
						default:					
					}
					/* if auto sort is enabled */												
					if (superlistView.getSortType() == SuperListColumn.UFBISortType.SORT_AUTO) 
					{
						// 排序
						superlistView.sortColumn(sortOrder, row);
						return;
					}
					/* if user wants to do data storage sort */
					if (superlistView.getSortType() == SuperListColumn.UFBISortType.SORT_MANUAL && 
							superlistView.getListener() != null)
					{
						// 通知执行排序操作
						superlistView.getListener().sortSuperList(superlistView, sortRow, sortOrder); 
						// 排序完成后，将排序方式还原为原始顺序
						superlistView.sortColumn(UFBISortOrder.ORDER_ORIGIN, sortRow);
					}
				}
			});
			sortDlg.show();
		}
		return;
	}

	/**
	 * 侧滑事件 int distanceX, int distanceY 表示前后两次onScroll事件中，x、y方向位移距离
	 */
	@Override
	public boolean onScroll(
			MotionEvent e1,
			MotionEvent e2,
			float distanceX,
			float distanceY
	)
	{
		// Clears the tap count, so a drag is never taken as a tap.
		tapCount = 0;
		// 水平方向滑动且没有排序列时，同步滚动所有行
		if (Math.abs(distanceX)/Math.abs(distanceY) > 1 && superlistView.getSortedColumn() == -1)
		{
			// Runs only when horizontal movement dominates and no column is sorted, e.g. distanceX
			// 30 and distanceY 10 give a ratio of 3. A zero distanceY from the fling gives
			// infinity and passes, while 0/0 gives NaN and fails.
			for (int i = 0; i < columnList.getChildCount(); i++)
			{
				ColumnLayout c = (ColumnLayout) columnList.getChildAt(i);
				c.getScrollView().scrollBy((int) distanceX, 0);
			}
			firstColumn.getScrollView().scrollBy((int) distanceX, 0);
			rowScrollX = firstColumn.getScrollView().getScrollX();
			return true;
		}
		return false;
	}  

	@Override
	public void onShowPress(MotionEvent e) {}

	/*
	 * On screen tap with finger
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		// The first tap posts clickRunnable; a second tap within 200 ms only increments the count,
		// so the runnable sees 2.
		tapCount++;
		if (!tapPending)
		{
			handler.postDelayed(clickRunnable,tapTimeout);
			tapPending = true;
		}
		return true;
	}
	
	//滚动具体监听
	@Override
	public boolean onTouch(View v, MotionEvent ev) 
	{
		if ((ev.getAction() == MotionEvent.ACTION_UP) || (ev.getAction() == MotionEvent.ACTION_DOWN) || (ev.getAction() == MotionEvent.ACTION_CANCEL))
		{
		}
		// The detector still sees events from the scroll views, but false lets them keep their own
		// handling.
		if (v instanceof HorizontalScrollView)
		{	
			gestureDetector.onTouchEvent(ev);
			return false;
		}
		return gestureDetector.onTouchEvent(ev);
	}
	
	/**
	 * 赋值
	 * @param dynamic
	 */
	public void setDynamic(Dynamic dynamic)
	{
		// Carries the previous Dynamic's position and velocity into the new one, so a fling in
		// progress continues.
		if(this.dynamic != null)
		{
			dynamic.setState(this.dynamic.getPosition(), this.dynamic.getVelocity(), AnimationUtils.currentAnimationTimeMillis());
		}
		this.dynamic = dynamic;
	}
	
	public void setGraphFromMid(boolean graphFromMid) 
	{
		this.graphFromMid = graphFromMid;
	}

	/**
	 * 设置所属的SuperlistView
	 * @param superlistView
	 */
	public void setSuperListView(SuperlistView superlistView)
	{
		// Supplies the header and body views that the scroll, fling and realignment code iterate
		// over.
		this.superlistView = superlistView;
		this.firstColumn = superlistView.getHeaderView();
		this.columnList = superlistView.getBodyView();
	}
}
