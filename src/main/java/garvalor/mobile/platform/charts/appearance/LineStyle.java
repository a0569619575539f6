package garvalor.mobile.platform.charts.appearance;

import android.graphics.PointF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.LineDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Style of a drawn line: its thickness in pixels, 1 by default.
 */
public class LineStyle extends ChartElement {
	private int thickness = 1;

	public LineStyle() {
	}

	public LineStyle(ChartElement owner) {
		super(owner);
	}

	/**
	 * A straight line from start to end.
	 */
	public static DrawCommand createDrawCommand(PointF start, PointF end, DrawColor color, int thickness) {
		return new LineDrawCommand(start, end, color, thickness);
	}

	@Override
	protected ChartElement createCopy() {
		return new LineStyle();
	}

	@Override
	public void assign(ChartElement element) {
		super.assign(element);
		if (element instanceof LineStyle)
			thickness = ((LineStyle) element).thickness;
	}

	public int getThickness() {
		return thickness;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}
}
