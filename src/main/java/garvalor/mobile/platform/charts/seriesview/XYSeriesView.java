/*
 * Base view for series drawn on an XYPlot. It holds the two axes, the color-each flag and the
 * render context the plot hands in, and it converts series points to screen coordinates through
 * that context. Range queries go to a fresh XYSeriesRangeCalcuator on each call, which reads back
 * this view's stacked, side-by-side and origin-dependent flags; subclasses turn those flags on by
 * overriding them. setRenderContext must receive an XYPlotRenderContext before computePoint is
 * used.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;

import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.axes.Axis2D;
import garvalor.mobile.platform.charts.axes.AxisX;
import garvalor.mobile.platform.charts.axes.AxisY;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.RenderContext;
import garvalor.mobile.platform.charts.internal.XYPlotRenderContext;
import garvalor.mobile.platform.charts.series.SeriesPoint;

public abstract class XYSeriesView extends SeriesView implements IXYSeriesView {
	private AxisX axisX;
	private AxisY axisY;
	private boolean colorEach;
	protected XYPlotRenderContext renderContext;

	protected PointF computePoint(XYPlotRenderContext context, SeriesPoint point, int valueIndex) {
		double x = point.index();
		double y = point.valueAt(valueIndex);
		if (isStacked())
			y = context.getStackedValue(point, valueIndex, true);
		if (isSideBySide())
			x += context.getSideBySideOffset().getCenter();
		PointF pt;
		// An explicit X or Y value on the point, counted as set when it is not Float.MAX_VALUE,
		// takes precedence over the index-based or stacked coordinate; when both are set, neither
		// x nor y computed above is used.
		if (point.getXValue() != Float.MAX_VALUE && point.getYValue() != Float.MAX_VALUE)
			pt = context.getAbsolutedPoint(point.getXValue(), point.getYValue());
		else if (point.getXValue() != Float.MAX_VALUE) {
			pt = context.getAbsolutedPointForXValue(point.getXValue(), y);
		} else if (point.getYValue() != Float.MAX_VALUE) {
			pt = context.getAbsolutedPointForYValue(x, point.getYValue());
		} else {
			pt = context.getPoint(x, y);
		}
		return pt;
	}

	public Axis2D actualAxisX() {
		if (getXYPlot() == null) {
			return axisX;
		} else {
			// On a rotated plot the axes swap roles, so the horizontal axis is the Y axis; with no
			// plot attached, the declared axes come back unswapped.
			return getXYPlot().isRotated() ? axisY : axisX;
		}
	}

	public Axis2D actualAxisY() {
		if (getXYPlot() == null) {
			return axisY;
		} else {
			return getXYPlot().isRotated() ? axisX : axisY;
		}
	}

	@Override
	public boolean actualColorEach() {
		return getColorEach();
	}

	public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint point) {
		// The base view supplies no point layout.
		return null;
	}

	protected XYPlot getXYPlot() {
		return (XYPlot) getPlot();
	}

	@Override
	public AxisX getAxisX() {
		return axisX;
	}

	@Override
	public AxisY getAxisY() {
		return axisY;
	}

	public boolean getColorEach() {
		return colorEach;
	}

	@Override
	public Class getPlotType() {
		return XYPlot.class;
	}

	@Override
	public RenderContext getRenderContext() {
		return renderContext;
	}

	@Override
	public DoubleRange getXRange() {
		// A new calculator is built on every call, so nothing is cached and the range reflects the
		// current points and flags.
		XYSeriesRangeCalcuator calculator = new XYSeriesRangeCalcuator(getSeries());
		return calculator.computeXRange();
	}

	@Override
	public DoubleRange getYRange() {
		XYSeriesRangeCalcuator calculator = new XYSeriesRangeCalcuator(getSeries());
		return calculator.computeYRange();
	}

	@Override
	public boolean isCompatible(SeriesView view) {
		// Views are compatible when they target the same plot class, so two XY views can share one
		// plot.
		return getPlotType().equals(view.getPlotType());
	}

	@Override
	public boolean isOriginDependent() {
		return true;
	}

	@Override
	public boolean isSideBySide() {
		return false;
	}

	@Override
	public boolean isStacked() {
		return false;
	}

	public void setAxisX(AxisX value) {
		this.axisX = value;
	}

	public void setAxisY(AxisY value) {
		this.axisY = value;
	}

	public void setColorEach(boolean value) {
		this.colorEach = value;
	}

	@Override
	public void setRenderContext(RenderContext context) {
		// Any other RenderContext type fails here with a ClassCastException.
		this.renderContext = (XYPlotRenderContext) context;
	}
}
