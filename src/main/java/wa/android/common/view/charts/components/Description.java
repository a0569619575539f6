package wa.android.common.view.charts.components;

/**
 * The chart's description line: the charts write none (it has no text), so switching it off
 * changes nothing.
 */
public class Description {

	public void setEnabled(boolean enabled) {
	}
}
