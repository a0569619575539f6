/*
 * A simple marker that can be hidden and holds its own color. assign copies both, and while the
 * marker is hidden createDrawCommand returns null instead of a command.
 */
package garvalor.mobile.platform.charts.marker;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.MarkerKind;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

public class PointMarker extends SimpleMarker {
	private DrawColor color = DrawColor.EMPTY;

	private boolean visible = true;

	protected PointMarker() {
		super();
	}

	public PointMarker(ChartElement owner) {
		super(owner);
	}

	public PointMarker(ChartElement owner, MarkerKind kind, int size) {
		super(owner, kind, size);
	}

	@Override
	protected ChartElement createCopy() {
		// The no-argument chain leaves the owner null, the kind null and the size 12 until assign
		// fills them in.
		return new PointMarker();
	}

	@Override
	public void assign(ChartElement src) {
		super.assign(src);
		if (this.getClass().isInstance(src)) {
			PointMarker marker = (PointMarker) src;
			this.visible = marker.visible;
			// Shares the same DrawColor object as src.
			this.color = marker.color;
		}
	}

	@Override
	public DrawCommand createDrawCommand(RectF bounds, DrawColor color1, DrawColor color2, DrawColor color3, int borderThickness) {
		// Callers must handle a null result for a hidden marker.
		if (!isVisible()) {
			return null;
		}
		return super.createDrawCommand(bounds, color1, color2, color3, borderThickness);
	}

	public DrawColor getColor() {
		return this.color;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setColor(DrawColor value) {
		this.color = value;
	}

	public void setVisible(boolean value) {
		this.visible = value;
	}
}
