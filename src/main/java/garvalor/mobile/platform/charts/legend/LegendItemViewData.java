/*
 * Measures one legend entry and builds its draw commands. The constructor sizes the entry from the
 * item's text and marker and from the legend's flags and text offset. setOffset then places the
 * entry, and createDrawCommand lays out marker and text from treeTop plus that offset. Both read
 * the static flipFlag, which the constructor toggles whenever ChartElement.state is nonzero.
 */
package garvalor.mobile.platform.charts.legend;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.Legend;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.PositionedTextDrawCommand;

public class LegendItemViewData {
	private ILegendItem item;
	
	private Point offset;

	private Dimension markerSize, textSize, size;

	private boolean markerVisible, textVisible;

	private Legend legend;

	public static boolean flipFlag;

	public LegendItemViewData(Legend legend, ILegendItem item) {
		boolean flag = flipFlag;
		this.legend = legend;
		this.item = item;
		this.textSize = TextMeasurer.measureString(item.getText(), item.getFont());
		this.markerSize = item.getMarkerSize();
		// Text shows if either the item or the legend allows it, but the marker shows only if both
		// do.
		this.textVisible = item.isTextVisible() || legend.isTextVisible();
		this.markerVisible = item.isMarkerVisible() && legend.isMarkerVisible();
		// copy so that growing the item size leaves the measured text size intact
		this.size = textVisible ? new Dimension(textSize.width, textSize.height) : new Dimension();
		if (markerVisible) {
			this.size.width += markerSize.width;
			if (markerSize.height > size.height) {
				this.size.height = markerSize.height;
			}
		}
		// The gap is added only when both parts show: text 40 wide, a marker 12 wide and an offset
		// of 4 give a width of 56.
		if (textVisible && markerVisible) {
			size.width += legend.getTextOffset();
		}
		if (ChartElement.state != 0) {
			flipFlag = !flag;
		}
	}

	/**
	 * Call setOffset first: offset stays null until then, and the offset step throws
	 * NullPointerException.
	 */
	public DrawCommand createDrawCommand(PointF treeTop) {
		boolean flag = flipFlag;
		PointF textTop = new PointF();
		RectF markerBounds = new RectF();
		PointF start = new PointF(treeTop.x, treeTop.y);
		start.offset(offset.x, offset.y);
		if (markerVisible) {
			// Text height 20 and marker height 12 give y = 4, which centres the marker beside the
			// text.
			float y = (textSize.height - markerSize.height) / 2;
			float textShift = 0;
			if (y < 0) {
				if (flag) {
					ChartElement.state++;
				} else {
					// marker is taller than the text: move the text down instead
					textShift = -y;
					y = 0;
				}
			}
			textTop = new PointF(start.x + markerSize.width + legend.getTextOffset(), start.y + textShift);
			// Reads the current flags rather than markerVisible, so a marker switched off after
			// construction gets empty bounds.
			if (legend.isMarkerVisible() && item.isMarkerVisible()) {
				markerBounds = new RectF(start.x, start.y + y, start.x + markerSize.width, start.y + y
						+ markerSize.height);
				if (flag) {
					markerBounds = new RectF();
					textTop = start;
				}
			} else {
				markerBounds = new RectF();
			}
		} else {
			textTop = start;
		}
		DrawCommand group2 = new ContainerDrawCommand();
		group2.addChildCommand(item.createDrawCommand(markerBounds));
		if (item.isTextVisible()) {
			DrawCommand text2 = new PositionedTextDrawCommand(item.getText(), item.getFont(), item.getTextColor(),
					textTop);
			group2.addChildCommand(text2);
		}
		return group2;
	}

	public ILegendItem getItem() {
		return item;
	}

	public Legend getLegend() {
		return legend;
	}

	/**
	 * Returns the live Dimension, so a caller that changes it changes this entry's size.
	 */
	public Dimension getSize() {
		return size;
	}

	public void setOffset(Point offset) {
		// Copies the point, so later changes to the caller's object do not move the entry.
		this.offset = new Point(offset);
	}

}
