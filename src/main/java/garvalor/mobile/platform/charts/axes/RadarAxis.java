/*
 * Shared base for radar plot axes, holding color, visibility and thickness; visibility is on and
 * thickness is 1 by default. Color and appearance lookups go through the owning plot's chart, so
 * an axis needs a plot before actualColor or getAppearance is called.
 */
package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.RadarPlot;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.RadarAxisAppearance;
import garvalor.mobile.platform.charts.graphics.DrawColor;

public abstract class RadarAxis extends AxisBase {
	private DrawColor color = DrawColor.EMPTY;

	private boolean visible = true;
	private int thickness = 1;

	protected RadarAxis() {
	}

	protected RadarAxis(RadarPlot radarPlot) {
		super(radarPlot);
	}

	/**
	 * Falls back to the radar axis appearance only while the own color is empty. With no
	 * appearance it returns the own color, which may be EMPTY.
	 */
	@Override
	public DrawColor actualColor() {
		RadarAxisAppearance axisAppearance = getAppearance();
		if (DrawColor.isEmpty(this.color) && axisAppearance != null) {
			return axisAppearance.getColor();
		} else {
			return this.color;
		}
	}

	public RadarAxisAppearance getAppearance() {
		MainAppearance appearance = getPlot().getChart().getAppearance();
		if (appearance == null) {
			return null;
		} else {
			return appearance.radarPlotAppearance().getAxisAppearance();
		}
	}

	public DrawColor getColor() {
		return this.color;
	}

	public GridLines getGridLines() {
		return this.gridLines;
	}

	@Override
	public AxisLabel getLabel() {
		return this.label;
	}

	/**
	 * The cast holds for axes built with the RadarPlot constructor.
	 */
	public RadarPlot getRadarPlot() {
		return (RadarPlot) this.getPlot();
	}

	@Override
	public int getThickness() {
		return this.thickness;
	}

	/**
	 * True only when the axis has a plot, that plot has a primary series, and this axis is the
	 * radar plot's X axis.
	 */
	@Override
	public boolean isPrimaryAxis() {
		ChartPlot plot = this.getPlot();
		if (plot == null) {
			return false;
		}
		if (plot.primarySeries() == null) {
			return false;
		} else {
			return this.getRadarPlot().getAxisX() == this;
		}
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setColor(DrawColor color) {
		this.color = color;
	}

	public void setThickness(int value) {
		this.thickness = value;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
