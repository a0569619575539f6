package wa.android.common.view.charts.components;

/**
 * A value axis, on the left or on the right, with room above (spaceTop, a percentage of the data's
 * range) and an optional line at zero.
 */
public class YAxis extends AxisBase {

	public enum AxisDependency {
		LEFT, RIGHT
	}

	public enum YAxisLabelPosition {
		OUTSIDE_CHART, INSIDE_CHART
	}

	private final AxisDependency dependency;
	private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
	private float spaceTop = 10f;
	private boolean drawZeroLine = false;

	public YAxis(AxisDependency dependency) {
		this.dependency = dependency;
	}

	public AxisDependency getAxisDependency() {
		return dependency;
	}

	public YAxisLabelPosition getLabelPosition() {
		return position;
	}

	public void setPosition(YAxisLabelPosition position) {
		this.position = position;
	}

	public float getSpaceTop() {
		return spaceTop;
	}

	public void setSpaceTop(float percent) {
		this.spaceTop = percent;
	}

	public boolean isDrawZeroLineEnabled() {
		return drawZeroLine;
	}

	public void setDrawZeroLine(boolean enabled) {
		this.drawZeroLine = enabled;
	}
}
