/*
 * Base for drawing one radar axis. At construction it builds label items from the axis grid texts.
 * It draws grid lines around the center of the series area: spokes for the X axis and concentric
 * ellipses for the other axis. Subclasses supply createLabelsCommand and fill the protected layout
 * fields. createDrawCommand adds the grid, blank and label commands in that order.
 */
package garvalor.mobile.platform.charts.axes;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Iterator;

import garvalor.mobile.platform.charts.RadarPlot;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.GridLinesAppearance;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.PathDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.IntervalIterator;

public abstract class RadarAxisViewData {
	protected TextMeasurer textMeasurer;
	protected RadarPlot plot;

	private RadarAxis axis;

	protected RectF bounds;

	protected AxisGridTextAndValues gridTextAndValues;
	/**
	 * Null when the axis label was hidden at construction. Otherwise it holds one item per grid
	 * text, each with a zero point and its text painter already created.
	 */
	protected AxisLabelItemCollection labelItems;

	protected int length = 0;
	protected int dimension;
	protected int margin = 0;
	protected int gap;

	protected RadarAxisViewData(TextMeasurer textMeasurer, RadarAxis axis) {
		this.textMeasurer = textMeasurer;

		this.axis = axis;
		this.plot = this.axis.getRadarPlot();

		this.gridTextAndValues = new AxisGridTextAndValues(this.axis);

		AxisLabel label = axis.getLabel();
		boolean visible = axis.getLabel().isVisible();
		if (visible) {
			this.labelItems = new AxisLabelItemCollection();

			Iterator<AxisTextItem> iterator = gridTextAndValues.getGridTexts()
					.getItems().iterator();
			if (iterator.hasNext()) {
				do {
					AxisTextItem textItem = iterator.next();
					AxisLabelItemBase labelItem = new AxisLabelItem(label,
							new PointF(), textItem.getValue(), textItem);
					labelItem.createTextPainter();
					this.labelItems.add(labelItem);
				} while (iterator.hasNext());
			}
		}
	}

	private DrawCommand createBlankCommand() {
		return null;
	}

	/**
	 * Walks every mapping interval value, including the first, which the Cartesian grid skips.
	 * Returns null when grid lines are hidden. The radii are half the series bounds width and
	 * height, so lines reach an ellipse inscribed in that rectangle.
	 */
	protected DrawCommand createGridCommand() {
		GridLines gridLines = axis.getGridLines();
		if (!gridLines.isVisible())
			return null;

		AxisMapping viewMapping = this.axis.getAxisMapping();
		IntervalIterator iterator = viewMapping.createIterator();
		boolean xAxis = RadarAxisX.class.isInstance(axis);
		GridLinesAppearance gridAppearance = this.axis.getAppearance()
				.getLineAppearance();

		ContainerDrawCommand command = new ContainerDrawCommand();

		DrawColor color = gridLines.getActualColor(gridAppearance);
		int thickness = gridLines.getLineStyle().getThickness();

		BorderStyle borderStyle = new BorderStyle();
		borderStyle.setColor(color);
		borderStyle.setVisible(true);
		borderStyle.setThickness(thickness);

		RectF rectF = plot.getSeriesBounds();
		rectF = new RectF(rectF);

		float cx = rectF.centerX();
		float cy = rectF.centerY();

		float rx = rectF.width() * 0.5f;
		float ry = rectF.height() * 0.5f;
		do {
			// Spoke: the coefficient times 2π gives the angle, starting at 3 o'clock. With bounds
			// 0..200 by 0..100 the center is (100, 50), and coefficient 0.25 gives angle π/2 and
			// end point (100, 100). That is straight down, since screen y grows downward.
			if (xAxis) {
				double angle = viewMapping.valueToCoefficient(iterator
						.current())
						* (Math.PI * 2);
				PointF startPoint = new PointF(cx, cy);

				float x = (float) (rx * Math.cos(angle)) + cx;
				float y = (float) (ry * Math.sin(angle)) + cy;
				PointF endPoint = new PointF(x, y);

				DrawCommand drawCommand = LineStyle.createDrawCommand(
						startPoint, endPoint, color, thickness);
				command.addChildCommand(drawCommand);
			} else {
				// Ring: the coefficient scales both radii, so 0.5 on the same bounds gives an
				// ellipse within 50..150 by 25..75. It is stroked with the grid color and
				// thickness.
				float coefficient = viewMapping
						.valueToCoefficient(iterator.current());
				RectF s = new RectF();

				float rxv = coefficient * rx;
				float ryv = coefficient * ry;
				s.set(cx - rxv, cy - ryv, cx + rxv, cy + ryv);

				Path path = new Path();
				path.addArc(s, 0, 360f);
				path.close();

				PathDrawCommand pathCommand = new PathDrawCommand(path, color,
						null, borderStyle);
				command.addChildCommand(pathCommand);
			}
		} while (iterator.next());
		return command;
	}

	protected abstract DrawCommand createLabelsCommand();

	public DrawCommand createDrawCommand() {
		ContainerDrawCommand command = new ContainerDrawCommand();
		command.addChildCommand(this.createGridCommand());
		command.addChildCommand(this.createBlankCommand());
		command.addChildCommand(this.createLabelsCommand());
		return command;
	}

	public RadarAxis getAxis() {
		return this.axis;
	}

	public RectF getBounds() {
		return this.bounds;
	}

	public int getDimention() {
		return this.dimension;
	}
}
