package wa.android.common.view.charts.components;

/**
 * The x axis, with its labels at the bottom or the top.
 */
public class XAxis extends AxisBase {

	public enum XAxisPosition {
		TOP, BOTTOM
	}

	private XAxisPosition position = XAxisPosition.TOP;

	public XAxisPosition getPosition() {
		return position;
	}

	public void setPosition(XAxisPosition position) {
		this.position = position;
	}
}
