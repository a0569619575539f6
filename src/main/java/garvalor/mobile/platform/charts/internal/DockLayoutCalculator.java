/*
 * Lays out items in turn against the sides of a rectangle and returns the space they leave. Each
 * visible item is measured, given a strip along its docked side, and that side of the remaining
 * rectangle moves inward by the strip's size plus the spacing. Example: bounds left 0, a Left item
 * 20 wide, spacing 10, gives the item 0..20 and leaves left at 30.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.DockStyle;
import garvalor.mobile.platform.charts.IDockableLayoutItem;

class DockLayoutCalculator {

	public static RectF calculateLayout(IDockableLayoutItem[] items,
			RectF bounds, int spacing) {
		// With nothing to place, the caller's own bounds object is returned rather than a copy.
		if (items == null || items.length == 0)
			return bounds;
		// Every item is measured against the full original size, not against the space still left.
		float hintWidth = bounds.width(), hintHeight = bounds.height();
		RectF curBounds = new RectF(bounds);
		for (IDockableLayoutItem i : items) {
			if (!i.isVisible())
				continue;
			// The strip starts as the whole remaining rectangle; a style not matched below keeps
			// it that way and leaves curBounds unchanged.
			RectF tmp = new RectF(curBounds.left, curBounds.top,
					curBounds.right, curBounds.bottom); // 保存当前坐标位置
			Dimension requiredSize = i.measure(new Dimension(hintWidth,
					hintHeight));

			switch (i.getDockStyle()) {
			case Left:
				tmp.right = curBounds.left + requiredSize.getWidth();
				curBounds.left += requiredSize.getWidth() + spacing;
				break;

			case Top:
				tmp.bottom = curBounds.top + requiredSize.getHeight();
				curBounds.top += requiredSize.getHeight() + spacing;
				break;

			case Right:
				tmp.left = curBounds.right - requiredSize.getWidth();
				curBounds.right -= requiredSize.getWidth() + spacing;
				break;

			case Bottom:
				tmp.top = curBounds.bottom - requiredSize.getHeight();
				curBounds.bottom -= requiredSize.getHeight() + spacing;
				break;
			}

			i.layout(tmp); // 更新图形的显示大小范围
		}

		return curBounds;
	}
}
