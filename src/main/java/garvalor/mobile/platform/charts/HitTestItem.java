/*
 * Pairs a drawn element with a copy of the rectangle it occupies, for later hit testing.
 */
package garvalor.mobile.platform.charts;

import android.graphics.RectF;

/** 
 * <p>标识图元相对于绘图区的相对位置</p>
 * 
 * @hide
 */
public final class HitTestItem {
	private Object item;
	private RectF rect;

	public HitTestItem(RectF rect, Object item) {
		// Copied, so later changes to the caller's RectF do not move this item. getRect returns
		// the stored copy itself.
		this.rect = new RectF(rect);
		this.item = item;
	}

	/** 
	 *@return Object 图元指示的对象
	 */
	public Object getItem() {
		return this.item;
	}

	/** 
	 *@return RectF 图元指示的绘图区
	 */
	public RectF getRect() {
		return this.rect;
	}

}
