package garvalor.mobile.platform.charts.axes;

/**
 * Grid of the radar X axis: spokes from the centre, one per category. Shown by default.
 */
public class RadarGridLinesX extends GridLines {
	public RadarGridLinesX(RadarAxisX axis) {
		super(axis);
		setVisible(true);
	}
}
