/*
 * Base for chart markers that carry a border style and a fill style. Each new marker starts with a
 * visible border and a solid fill; assign copies both styles, and subclasses turn them into draw
 * commands. The constructor increments ChartElement.state whenever the static renderFlag is set.
 */
package garvalor.mobile.platform.charts.marker;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

public abstract class MarkerBase extends ChartElement {
	private BorderStyle borderStyle;

	private FillStyle fillStyle;

	public static boolean renderFlag;

	protected MarkerBase() {
		this(null);
	}

	protected MarkerBase(ChartElement owner) {
		super(owner);
		boolean flag = renderFlag;
		borderStyle = new BorderStyle();
		borderStyle.setVisible(true);
		this.fillStyle = new FillStyle();
		fillStyle.setFillMode(FillMode.Solid);
		if (flag) {
			ChartElement.state++;
		}
	}

	@Override
	public void assign(ChartElement src) {
		super.assign(src);
		// Copies the styles only when src is this class or a subclass of it; otherwise only the
		// ChartElement part is taken.
		if (this.getClass().isInstance(src)) {
			MarkerBase marker = (MarkerBase) src;
			fillStyle.assign(marker.fillStyle);
			borderStyle.assign(marker.borderStyle);
		}
	}

	public abstract DrawCommand createDrawCommand(RectF bounds, DrawColor color, DrawColor color2, DrawColor color3, int i);

	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}
}
