package wa.android.common.view.charts.chartUtils;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * The chart's drawing area: the whole view, and within it the content rectangle that the data is
 * drawn in (the view less the offsets for axes, legend and margins).
 */
public class ViewPortHandler {
	private final RectF contentRect = new RectF();
	private float chartWidth;
	private float chartHeight;

	public void setChartDimens(float width, float height) {
		chartWidth = width;
		chartHeight = height;
		restrainViewPort(0, 0, 0, 0);
	}

	public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
		contentRect.set(offsetLeft, offsetTop, Math.max(offsetLeft, chartWidth - offsetRight),
				Math.max(offsetTop, chartHeight - offsetBottom));
	}

	public RectF getContentRect() {
		return contentRect;
	}

	public PointF getContentCenter() {
		return new PointF(contentRect.centerX(), contentRect.centerY());
	}

	public float contentLeft() {
		return contentRect.left;
	}

	public float contentRight() {
		return contentRect.right;
	}

	public float contentTop() {
		return contentRect.top;
	}

	public float contentBottom() {
		return contentRect.bottom;
	}

	public float contentWidth() {
		return contentRect.width();
	}

	public float contentHeight() {
		return contentRect.height();
	}
}
