package wa.android.common.view.charts.highlight;

/**
 * A selected value: its x (for a pie, the slice's index), its y and the data set it is in.
 */
public class Highlight {
	private final float x;
	private final float y;
	private final int dataSetIndex;

	public Highlight(float x, float y, int dataSetIndex) {
		this.x = x;
		this.y = y;
		this.dataSetIndex = dataSetIndex;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public int getDataSetIndex() {
		return dataSetIndex;
	}
}
