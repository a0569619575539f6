package wa.android.common.view.charts.data;

import java.util.List;

/**
 * A line through its entries, with a circle on each and, under it, an optional fill.
 */
public class LineDataSet extends DataSet<Entry> {
	private int circleColor;
	private float lineWidth = 1f;
	private float circleRadius = 4f;
	private int fillAlpha = 85;
	private int fillColor;
	private boolean drawCircleHole = true;

	public LineDataSet(List<Entry> values, String label) {
		super(values, label);
		circleColor = getColor(0);
		fillColor = getColor(0);
	}

	public int getCircleColor() {
		return circleColor;
	}

	public void setCircleColor(int color) {
		this.circleColor = color;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float width) {
		this.lineWidth = width;
	}

	public float getCircleRadius() {
		return circleRadius;
	}

	public void setCircleRadius(float radius) {
		this.circleRadius = radius;
	}

	public int getFillAlpha() {
		return fillAlpha;
	}

	public void setFillAlpha(int alpha) {
		this.fillAlpha = alpha;
	}

	public int getFillColor() {
		return fillColor;
	}

	public void setFillColor(int color) {
		this.fillColor = color;
	}

	public boolean isDrawCircleHoleEnabled() {
		return drawCircleHole;
	}

	public void setDrawCircleHole(boolean enabled) {
		this.drawCircleHole = enabled;
	}
}
