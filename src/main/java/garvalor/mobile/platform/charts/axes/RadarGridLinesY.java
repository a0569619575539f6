package garvalor.mobile.platform.charts.axes;

/**
 * Grid of the radar Y axis: circles around the centre, one per value step. Shown by default.
 */
public class RadarGridLinesY extends GridLines {
	public RadarGridLinesY(RadarAxisY axis) {
		super(axis);
		setVisible(true);
	}
}
