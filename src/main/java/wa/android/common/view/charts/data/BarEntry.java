package wa.android.common.view.charts.data;

/**
 * One bar: its position on the x axis and its height.
 */
public class BarEntry extends Entry {

	public BarEntry(float x, float y) {
		super(x, y);
	}
}
