/*
 * Lays out and builds the draw commands for one Cartesian axis: grid lines across the series area,
 * tick marks, the axis line and its labels. calculateLength sizes the axis strip from label width,
 * gap, margin and tick length, and stores the result for getDimention. layoutCartesian then fixes
 * the bounds and places the labels. createDrawCommand reads those bounds, so it must run after
 * layoutCartesian. Positions along the axis come from the axis mapping's coefficient for a value,
 * scaled by the visible series extent and shifted by the scroll offset.
 */
package garvalor.mobile.platform.charts.axes;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Iterator;

import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.appearance.GridLinesAppearance;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.draw.ClippingDrawCommand;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.SaveStateDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.IntervalIterator;

public class AxisViewData {
	private TextMeasurer textMeasurer;
	private Axis2D axis;

	private XYPlot plot;
	private RectF bounds;
	/**
	 * Counted twice in calculateLength, once on the label side and once on the tick side.
	 */
	private int margin;
	/**
	 * Space between the ticks and the labels, fixed at 4 by the constructor;
	 * createTickMarksCommand also uses it as the tick mark length.
	 */
	private int gap;
	@SuppressWarnings("unused")
	private float maxLabelLength;
	/**
	 * Last result of calculateLength, returned by getDimention.
	 */
	private int dimension;

	/**
	 * Inset of the axis line and ticks from the edge of bounds that faces the series area; it is
	 * also added into the axis size.
	 */
	private int tickLength;

	private AxisLabelViewData labelViewData;

	/**
	 * The plot is read from the axis once, here. The label view data is built up front so
	 * calculateLength can measure labels before any layout.
	 */
	public AxisViewData(TextMeasurer textMeasurer, Axis2D axis) {
		this.textMeasurer = textMeasurer;
		this.axis = axis;
		this.plot = axis.getXYPlot();
		this.gap = 4;

		this.createLabelViewData();
	}

	private DrawCommand createBlankCommand() {
		return null;
	}

	/**
	 * Draws the axis line along the full length of bounds at lineLevel, which is the plot-facing
	 * edge inset by tickLength. For a vertical axis the line runs from bounds.bottom up to
	 * bounds.top. For example, a Left axis with bounds.right 60 and tickLength 0 draws at x = 60.
	 */
	private DrawCommand createAxisLineCommand() {
		boolean vertical = this.axis.isVertical();
		float leftBound;
		float rightBound;
		if (vertical) {
			leftBound = this.bounds.bottom;
			rightBound = this.bounds.top;
		} else {
			leftBound = this.bounds.left;
			rightBound = this.bounds.right;
		}
		float lineLevel = 0f;
		AxisPosition axisPosition = axis.getAxisPosition();
		switch (axisPosition) {
		case Left:
			lineLevel = this.bounds.right - this.tickLength;
			break;
		case Top:
			lineLevel = this.bounds.bottom - this.tickLength;
			break;
		case Right:
			lineLevel = this.bounds.left + this.tickLength;
			break;
		case Bottom:
			lineLevel = this.bounds.top + this.tickLength;
			break;
		}
		ContainerDrawCommand command = new ContainerDrawCommand();

		PointF startPoint;
		PointF endPoint;
		if (vertical) {
			startPoint = new PointF(lineLevel, leftBound);
			endPoint = new PointF(lineLevel, rightBound);
		} else {
			startPoint = new PointF(leftBound, lineLevel);
			endPoint = new PointF(rightBound, lineLevel);
		}
		DrawColor color = axis.actualColor();
		// The axis line and the labels each have their own visibility flag, so labels are still
		// drawn when the line is hidden.
		if (axis.isVisible()) {
			command.addChildCommand(LineStyle.createDrawCommand(startPoint,
					endPoint, color, axis.getThickness()));
		}

		if (this.axis.label.isVisible()) {
			SaveStateDrawCommand saveState = new SaveStateDrawCommand();

			// Only the X axis, and only while scrolling is enabled, gets a clip to bounds, nested
			// in the save-state command together with the labels.
			if (this.axis == this.plot.getAxisX()
					&& this.plot.isEnableScrolling()) {
				saveState.addChildCommand(new ClippingDrawCommand(this.bounds));
			}
			saveState.addChildCommand(this.labelViewData.createDrawCommand());

			command.addChildCommand(saveState);
		}
		return command;
	}

	/**
	 * Draws one line across the series area for each mapping interval value except the first. A
	 * vertical axis gives horizontal lines spanning the series bounds from left to right; a
	 * horizontal axis gives vertical lines from top to bottom. Returns null when grid lines are
	 * hidden.
	 */
	private DrawCommand createGridLinesCommand() {
		GridLines gridLines = axis.gridLines;
		if (!gridLines.isVisible())
			return null;

		AxisMapping viewMapping = this.axis.getAxisMapping();
		RectF visualBound = new RectF(this.plot.getSeriesBounds());

		boolean vertical = this.axis.isVertical();

		float length;
		float minValue;
		float maxValue;
		float offset;
		RectF rectF = this.plot.getVisualSeriesBounds();
		// Vertical axes measure up from the bottom, hence the negative length. With bottom 300,
		// height 200 and coefficient 0.25, the line lands at 300 - 50 = 250 before the scroll
		// offset is applied.
		if (vertical) {
			offset = rectF.bottom;
			length = -rectF.height();
			minValue = visualBound.left;
			maxValue = visualBound.right;
			offset += viewMapping.getScrollOffset();
		} else {
			offset = rectF.left;
			length = rectF.width();
			minValue = visualBound.top;
			maxValue = visualBound.bottom;
			offset += viewMapping.getScrollOffset();
		}

		GridLinesAppearance appearance = this.axis.getAppearance()
				.getLineAppearance();
		ContainerDrawCommand command = new ContainerDrawCommand();
		IntervalIterator iterator = viewMapping.createIterator();
		boolean isFirst = true;
		// In a do-while, continue jumps to the iterator.next() test, so the first value is passed
		// over and the loop still advances.
		do {
			double value = iterator.current();
			if (isFirst) {
				isFirst = false;
				continue;
			}
			PointF startPoint;
			PointF endPoint;
			// The labeled block lets the vertical case leave early with its points set, so the
			// horizontal assignments run only otherwise.
			client: {
				float scaleValue = offset
						+ viewMapping.valueToCoefficient(value) * length;
				if (vertical) {
					startPoint = new PointF(minValue, scaleValue);
					endPoint = new PointF(maxValue, scaleValue);
					break client;
				}
				startPoint = new PointF(scaleValue, minValue);
				endPoint = new PointF(scaleValue, maxValue);
			}
			command.addChildCommand(LineStyle.createDrawCommand(startPoint,
					endPoint, gridLines.getActualColor(appearance),
					gridLines.getLineStyle().getThickness()));
		} while (iterator.next());
		return command;
	}

	/**
	 * Draws one tick at each label item's index, so ticks follow the labels rather than the grid
	 * interval. Every tick goes inside a save state clipped to bounds.
	 */
	private DrawCommand createTickMarksCommand() {
		AxisPosition axisPosition = this.axis.getAxisPosition();
		AxisMapping viewMapping = this.axis.getAxisMapping();
		boolean vertical = this.axis.isVertical();
		// Bottom and Right axes draw their ticks toward +gap, and Left and Top axes toward -gap.
		// With gap 4, a Left axis tick runs from minValue to minValue - 4.
		boolean outside = (axisPosition == AxisPosition.Bottom || axisPosition == AxisPosition.Right);

		float length;
		float offset;
		float minValue;

		RectF rectF = this.plot.getVisualSeriesBounds();
		if (vertical) {
			length = -rectF.height();
			offset = rectF.bottom;
			offset += viewMapping.getScrollOffset();
		} else {
			length = rectF.width();
			offset = rectF.left;
			offset += viewMapping.getScrollOffset();
		}

		minValue = 0;
		switch (axisPosition) {
		case Left:
			minValue = bounds.right - this.tickLength;
			break;
		case Top:
			minValue = bounds.bottom - this.tickLength;
			break;
		case Right:
			minValue = bounds.left + this.tickLength;
			break;
		case Bottom:
			minValue = bounds.top + this.tickLength;
			break;
		}

		// With gap 4, a Bottom axis with bounds.top 500 and tickLength 0 draws its ticks from y
		// 500 to y 504.
		float gapHeight = (outside ? 1 : -1) * this.gap;
		float maxValue = minValue + gapHeight;

		Axis2D axis = this.axis;
		DrawColor color = axis.actualColor();
		ContainerDrawCommand command = new ContainerDrawCommand();
		SaveStateDrawCommand saveState = new SaveStateDrawCommand();
		saveState.addChildCommand(new ClippingDrawCommand(this.bounds));

		Iterator<AxisLabelItemBase> iterator = this.labelViewData
				.getLabelItems().iterator();
		if (iterator.hasNext()) {
			do {
				PointF startPoint;
				PointF endPoint;
				AxisLabelItemBase item = iterator.next();
				float scaleValue = offset + length
						* viewMapping.valueToCoefficient(item.getIndex());
				if (vertical) {
					startPoint = new PointF(minValue, scaleValue);
					endPoint = new PointF(maxValue, scaleValue);
				} else {
					startPoint = new PointF(scaleValue, minValue);
					endPoint = new PointF(scaleValue, maxValue);
				}

				saveState.addChildCommand(LineStyle.createDrawCommand(
						startPoint, endPoint, color, axis.getThickness()));
			} while (iterator.hasNext());
		}
		command.addChildCommand(saveState);
		return command;
	}

	private void createLabelViewData() {
		this.labelViewData = new AxisLabelViewData(this.textMeasurer, this.axis);
	}

	/**
	 * Returns the axis thickness across its length in whole pixels. The gap and widest label count
	 * only when labels are visible; margin is added on both sides, plus tickLength. With gap 4,
	 * widest label 37.6, margin 0 and tickLength 0, the result is (int)(4 + 0 + 37.6) = 41. A
	 * negative label length is clamped to 0.
	 */
	public float calculateLength() {
		float maxLength = 0.0f;
		int dimensionResult = 0;

		if (this.axis.label.isVisible()) {
			dimensionResult += this.gap;
			maxLength = Math.max(0.0f, labelViewData.getMaxLength());
		}

		dimensionResult = (int) (dimensionResult + this.margin + maxLength);

		dimensionResult += (this.tickLength + this.margin);
		this.dimension = dimensionResult;
		this.maxLabelLength = maxLength;
		return dimensionResult;
	}

	/**
	 * Children are added in this order: grid lines, blank, tick marks, then axis line with labels.
	 * Bounds must already be set by layoutCartesian.
	 */
	public DrawCommand createDrawCommand() {
		ContainerDrawCommand command = new ContainerDrawCommand();
		command.addChildCommand(this.createGridLinesCommand());
		command.addChildCommand(this.createBlankCommand());
		command.addChildCommand(this.createTickMarksCommand());
		command.addChildCommand(this.createAxisLineCommand());
		return command;
	}

	public Axis2D getAxis() {
		return axis;
	}

	public RectF getBounds() {
		return bounds;
	}

	public int getDimention() {
		return dimension;
	}

	/**
	 * Stores the axis rectangle and places the labels at an offset from it. The switch is over the
	 * constant Outside, so leftOrTop is margin + gap. With margin 0, gap 4 and tickLength 0, the
	 * label level is 4.
	 */
	public void layoutCartesian(float left, float top, float right, float bottom) {
		this.bounds = new RectF(left, top, right, bottom);

		float leftOrTop = 0;
		switch (AxisLabelPosition.Outside) {
		case Outside:
			leftOrTop += this.margin;
			leftOrTop += this.gap;
			break;
		case Inside:
			leftOrTop -= this.margin;
			break;
		case Center:
		default:
			break;
		}
		float labelLevel = leftOrTop - this.tickLength;
		this.labelViewData.layoutCartesian(this.bounds, labelLevel);
	}
}
