package garvalor.mobile.platform.charts;

/**
 * Space in pixels kept free inside an element's edges.
 */
public class Padding {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public Padding() {
	}

	/**
	 * The same space on every side.
	 */
	public Padding(int all) {
		left = top = right = bottom = all;
	}
}
