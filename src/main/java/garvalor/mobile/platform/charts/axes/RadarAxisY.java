/*
 * Vertical value axis of a radar plot, reported as positioned on the left. It supplies
 * radar-specific Y grid lines and a Y label, and its no-argument constructor gives createCopy a
 * fresh instance.
 */
package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.RadarPlot;

public class RadarAxisY extends RadarAxis {

    protected RadarAxisY() {
    }

    public RadarAxisY(RadarPlot plot) {
        super(plot);
    }

    @Override
	protected GridLines createGridLines() {
        return new RadarGridLinesY(this);
    }

    @Override
	protected ChartElement createCopy() {
        return new RadarAxisY();
    }

    @Override
	public AxisPosition getAxisPosition() {
        return AxisPosition.Left;
    }

    @Override
	protected AxisLabel createLabel() {
        return new RadarAxisYLabel(this);
    }

    @Override
	public boolean isVertical() {
        return true;
    }

    @Override
	public boolean isValueAxis() {
        return true;
    }
}
