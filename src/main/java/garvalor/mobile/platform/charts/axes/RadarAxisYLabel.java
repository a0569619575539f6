/*
 * Radar Y-axis label that switches to range label mode on creation and always reports an angle of
 * zero.
 */
package garvalor.mobile.platform.charts.axes;

public class RadarAxisYLabel extends AxisLabel {

    protected RadarAxisYLabel() {
    }

    public RadarAxisYLabel(RadarAxisY radarAxisY) {
        super(radarAxisY);
        setLabelMode(AxisLabelMode.Range);
    }

    @Override
    public float getAngle() {
        return 0;
    }
}
