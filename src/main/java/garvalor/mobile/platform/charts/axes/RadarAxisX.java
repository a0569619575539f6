/*
 * Category axis of a radar plot: always horizontal at Bottom, with the mapping's interval set to
 * 1. It uses its own grid line and label types, RadarGridLinesX and RadarAxisXLabel.
 */
package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.RadarPlot;

public class RadarAxisX extends RadarAxis {

	protected RadarAxisX() {
	}

	public RadarAxisX(RadarPlot radarPlot) {
		super(radarPlot);
	}

	@Override
	protected ChartElement createCopy() {
		return new RadarAxisX();
	}

	/**
	 * Keeps the base mapping and only changes its interval.
	 */
	@Override
	protected AxisMapping createAxisMapping() {
		AxisMapping mapping = super.createAxisMapping();
		mapping.setInterval(1d);
		return mapping;
	}

	@Override
	protected GridLines createGridLines() {
		return new RadarGridLinesX(this);
	}

	@Override
	protected AxisLabel createLabel() {
		return new RadarAxisXLabel(this);
	}

	@Override
	public AxisPosition getAxisPosition() {
		return AxisPosition.Bottom;
	}

	@Override
	public boolean isValueAxis() {
		return false;
	}

	@Override
	public boolean isVertical() {
		return false;
	}
}
