/*
 * Displays one row of the list as a fixed leading cell view (firstColumn) followed by a
 * HorizontalScrollView that holds a LinearLayout with the remaining cell views. The first
 * non-empty setCells call builds the cell views, and later calls rebind the existing views by
 * index. After that, setCells sizes the leading column and the scroll region from the shared touch
 * handler's scrolling flag, total width and frozen column index, then scrolls to the handler's
 * rowScrollX so every row stays aligned. onMeasure passes the row width back to the handler as
 * totalWidth, which later setCells calls read. Touches that the inner scroll view intercepts go to
 * the handler, which moves all rows together.
 */
package garvalor.mobile.platform.superlist;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 保存一行cell */
class ColumnLayout extends LinearLayout 
{
	// 字符串以异或形式保存，类加载时解码
	private static final String[] STRINGS = { decode(""), decode("") };

	/**
	 * Sits outside the scroll view, so it stays put while the other cells scroll; it is also
	 * element 0 of cellViews.
	 */
	public SuperListCellView firstColumn // column frozen 
		= null;
	private List<CellData> cells // 一行上全部的CellData
		= null;
	private List<SuperListCellView> cellViews // 保存每个SuperListCellView
		= null;
	private HorizontalScrollView scrollView // column horizontal列表
		= null;
	private LinearLayout contentLayout
		= null;
	/**
	 * Passed to every cell view's setPosition by refreshCells.
	 */
	private int selectedRow // 选中的Row，-1 表示未选中
		= -1;
	private SuperListTouchHandler handler;
	
	public ColumnLayout(Context context, SuperListTouchHandler handler) {
		
		super(context);
		
		this.handler = handler;
		
		// The scroll view never consumes touches itself, since onTouchEvent returns false; all
		// horizontal movement comes from the handler driving it.
		scrollView = new HorizontalScrollView(getContext())
		{
			@Override
			public boolean onTouchEvent(MotionEvent ev) 
			{
				return false;
			}

			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) 
			{
				Log.d(STRINGS[0], STRINGS[1]);
				// forwardTouch feeds this event to every row's scroll view and the header's, then
				// posts a realignment; the default intercept decision still applies afterwards.
				ColumnLayout.this.handler.forwardTouch(ev);
				return super.onInterceptTouchEvent(ev);
			}
		};
		
		scrollView.setHorizontalScrollBarEnabled(false);
		contentLayout = new LinearLayout(getContext());
		firstColumn = new SuperListCellView(getContext(),this.handler);
		// 120 px is only the starting width; setCells overwrites it.
		addView(firstColumn, new LinearLayout.LayoutParams(120, ViewGroup.LayoutParams.FILL_PARENT));
		// add scrollView至ColumnLayout
		addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// add contentLayout至HorizontalScrollView
		scrollView.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * XORs each char with a key picked from a repeating cycle of five by index mod 5, for example
	 * index 7 uses the third key, and returns the interned result; applying it twice gives back
	 * the input.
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
					key = 122;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 36;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 30;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Gives each cell view the selected row and its index in list order, so firstColumn gets 0 and
	 * the scrolling cells get 1..n; does nothing before cellViews exists.
	 */
	private void refreshCells()
	{
		if (this.cellViews != null)
		{
			int index = 0;
			/**
			 * 设置每个cellView的state、colNumber
			 */
			for (Iterator<SuperListCellView> iter = this.cellViews.iterator(); iter.hasNext();)
			{
				(iter.next()).setPosition(this.selectedRow, index++);
			}
		}
	}
	
	HorizontalScrollView getScrollView()
	{
		return scrollView;
	}
	
	/**
	 * 设置选中的行并刷新cell状态
	 * @param selectedRow
	 */
	void setSelectedRow(int selectedRow)
	{
		this.selectedRow = selectedRow;
		refreshCells();
	}

	/**
	 * 
	 * @param cells ArrayList<CellData> <br>
	 * 		  一行的Cell集合
	 */
	void setCells(List<CellData> cells)
	{
		this.cells = cells;
		// 第一次调用setCells，对celView初始化
		if(this.cells!=null && !this.cells.isEmpty()&&this.cellViews == null)
		{
			this.cellViews = new ArrayList<SuperListCellView>(this.cells.size());
			boolean isFirstColumn= true;
			for (Iterator<CellData> iter = this.cells.iterator(); iter.hasNext();) {
				CellData cell = iter.next();
				if (isFirstColumn)// 第一列cell
				{
					isFirstColumn = false;
					firstColumn.setCell(cell);
					// 第一列的cellView也加入cellViews
					cellViews.add(this.firstColumn);
					ViewGroup.LayoutParams firstColumnLParams =  (LayoutParams) firstColumn.getLayoutParams();
					ViewGroup.LayoutParams rowScrollLParams  = scrollView.getLayoutParams();
					// While scrolling, both parts get half the measured width, e.g. 600 gives 300
					// each; otherwise the first column takes its cell width and the scroll region
					// the rest, e.g. 600 - 120 = 480.
					if(this.handler.isScrolling())
					{
						firstColumnLParams.width = Math.round(getMeasuredWidth() / 2);
						firstColumnLParams.height = cell.getHeight();
						rowScrollLParams.width = Math.round(getMeasuredWidth() / 2);
						rowScrollLParams.height = cell.getHeight();
					}
					else
					{
						firstColumnLParams.width = cell.getWidth();
						firstColumnLParams.height = cell.getHeight();
						rowScrollLParams.width = getMeasuredWidth() - cell.getWidth();
						rowScrollLParams.height = cell.getHeight();
					}
					firstColumn.setLayoutParams(firstColumnLParams);
					scrollView.setLayoutParams(rowScrollLParams);
					// Skips the add below so firstColumn is not also placed inside contentLayout.
					continue;
				}
				
				SuperListCellView view = new SuperListCellView(getContext(),this.handler);
				view.setCell(cell);
				/**
				 * 其他列的cellView加入cellViews
				 */
				cellViews.add(view);
				/**
				 * addView给contentLayout，大小为cell的宽高
				 */
				contentLayout.addView(view, new LinearLayout.LayoutParams(cell.getWidth(), cell.getHeight()));
			}
		}
		// 不是第一次调用setCells
		else
		{
			// Rebinds by index, so the new list must have no more entries than the list that built
			// the views.
			int i = 0;
			for(; i < cells.size(); i++)
			{
				SuperListCellView cellView = this.cellViews.get(i);
				cellView.setCell(cells.get(i));
			}
		}
		/**
		 * 更新cell状态
		 */
		refreshCells();
		
		/**
		 * 设置第一列的大小
		 * 设置行滑动的大小
		 */
		ViewGroup.LayoutParams firstColumnLParams = this.firstColumn.getLayoutParams();
		ViewGroup.LayoutParams rowScrollLParams = scrollView.getLayoutParams();
		
		// This second sizing pass reads the handler's totalWidth (set in onMeasure) instead of the
		// measured width, e.g. totalWidth 720 gives a 360 px first column.
		if (this.handler.isScrolling())
		{
			/**
			 * 可滑动：frozen列 宽度为总宽度/2
			 */
			firstColumnLParams.width = Math.round(this.handler.getTotalWidth() / 2);
		} 
		/**
		 * 不可滑动：frozen列 宽度为第一列的宽度
		 */
		else
		{
			firstColumnLParams.width = cells.get(0).getWidth();
		}
		
		/**
		 * 存在冻结列时：冻结列宽度赋为总宽度-第一列的宽度，其他列宽度为0
		 */
		if (this.handler.getFrozenColumnIndex() != -1)
		{
			//行中列循环
			for(int i=1 ;i< this.cellViews.size();i++)
			{
				// When a frozen index is set, every scrolling cell whose index i differs from it
				// collapses to width 0, and the matching one takes the remaining width.
				SuperListCellView cellView = this.cellViews.get(i);
				ViewGroup.LayoutParams lp = cellView.getLayoutParams();
				
				//  不是冻结列的cell， 则宽度设置为0
				if(i!=this.handler.getFrozenColumnIndex())
				{
					lp.width = 0;
				}
				else{
					// firstColumnLParams is the same object returned here, so this reads the width
					// set just above, e.g. 720 - 360 = 360.
					lp.width = this.handler.getTotalWidth() - (this.firstColumn.getLayoutParams()).width;
				}
				cellView.setLayoutParams(lp);
			}
		}
		
		// Replaces the explicit width from the first-call branch, so the scroll region fills
		// whatever the first column leaves.
		rowScrollLParams.width = LayoutParams.FILL_PARENT;
		
		/**
		 * 更新第一列的大小
		 */
		firstColumn.setLayoutParams(firstColumnLParams);
		// The scroll that follows aligns a rebound or recycled row with the shared horizontal
		// offset.
		scrollView.setLayoutParams(rowScrollLParams);
		/**
		 * 更新横向滚动视图的左边位置
		 */
		scrollView.scrollTo(this.handler.getRowScrollX(), 0);
	}
	
	
	/**
	 * Sets or clears the no-tile state on every cell, firstColumn included; cellViews must already
	 * exist.
	 */
	void setHighlighted(boolean isHighlight)
	{
		/*
		 * 遍历当前行中的cell
		 */
		for (Iterator<SuperListCellView> iter = this.cellViews.iterator(); iter.hasNext();) {
			SuperListCellView cellView = iter.next();
			if (isHighlight)
			{
				cellView.setNoTile();
			}
			else
			{
				cellView.clearNoTile();
			}
		}
	}
	
	/*
	 * Returns the cellViews used to display the cells for this row 
	 */
	List<SuperListCellView> getCellViews()
	{
		// Returns the live list itself; null until the first non-empty setCells.
		return this.cellViews;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// super is called first for the children, then the size is overridden to the full spec
		// width and the first cell's height; cells must be set and non-empty.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//获取宽度大小
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		//根据行高和 每行的总宽度设置测量的宽、高
		setMeasuredDimension(width,cells.get(0).getHeight());
		
		// Publishes the row width that setCells and the frozen-column sizing read.
		this.handler.setTotalWidth(width);
		
	}
}
