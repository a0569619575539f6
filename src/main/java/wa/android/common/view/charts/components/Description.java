package wa.android.common.view.charts.components;

/**
 * The chart's description line; none is written when it is disabled or has no text.
 */
public class Description {
	private boolean enabled = true;
	private String text = "";

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getText() {
		return text;
	}
}
