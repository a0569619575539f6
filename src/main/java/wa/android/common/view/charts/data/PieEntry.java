package wa.android.common.view.charts.data;

/**
 * One slice of a pie: its value and its label.
 */
public class PieEntry extends Entry {
	private final String label;

	public PieEntry(float value, String label) {
		super(0f, value);
		this.label = label;
	}

	public float getValue() {
		return getY();
	}

	public String getLabel() {
		return label;
	}
}
