/*
 * Radar X axis label in Series mode whose angle is always 0.
 */
package garvalor.mobile.platform.charts.axes;

public class RadarAxisXLabel extends AxisLabel {
	protected RadarAxisXLabel() {
	}

	public RadarAxisXLabel(RadarAxisX axis) {
		super(axis);
		this.setLabelMode(AxisLabelMode.Series);
	}

	@Override
	public float getAngle() {
		return 0;
	}
}
