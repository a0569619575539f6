package wa.android.common.view.charts.data;

import java.util.List;

/**
 * A line through its entries, with a circle on each.
 */
public class LineDataSet extends DataSet<Entry> {
	private int circleColor;
	private float lineWidth = 1f;
	private float circleRadius = 4f;
	private boolean drawCircleHole = true;

	public LineDataSet(List<Entry> values, String label) {
		super(values, label);
		circleColor = getColor(0);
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

	/** no chart fills under its lines: the fill's alpha and colour are not drawn */
	public void setFillAlpha(int alpha) {
	}

	public void setFillColor(int color) {
	}

	public boolean isDrawCircleHoleEnabled() {
		return drawCircleHole;
	}

	public void setDrawCircleHole(boolean enabled) {
		this.drawCircleHole = enabled;
	}
}
