package wa.android.common.view.charts.data;

/**
 * One value of a chart: its x and y, and any object the caller attaches to it.
 */
public class Entry {
	private float x;
	private float y;
	private Object data;

	public Entry(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
