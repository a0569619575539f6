/*
 * Label item for one axis value that draws its text rotated near the axis line, at the text
 * position its axis reports. The angle is copied from the label when the item is created, so later
 * angle changes on the label do not affect existing items.
 */
package garvalor.mobile.platform.charts.axes;

import android.graphics.PointF;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.NearTextPosition;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.internal.RotatedTextPainterNearLine;
import garvalor.mobile.platform.charts.internal.TextPainterBase;

public class AxisLabelItem extends AxisLabelItemBase {
	private float angle;

	protected AxisLabelItem(AxisLabel label, PointF location, double value, AxisTextItem item) {
		super(label, location, value, item);
		this.angle = label.getAngle();
	}

	@Override
	protected TextPainterBase buildTextPainter() {
		// The size is measured with the item's own font and passed to the painter along with the
		// location and the axis text position. That position is Left for vertical axes and Bottom
		// otherwise, unless an axis overrides it.
		Dimension dimension = TextMeasurer.measureString(this.text, getFont());
		NearTextPosition position = this.label.getAxis().getTextPosition();
		return new RotatedTextPainterNearLine(this.text, dimension, this, this.location, position, this.angle);
	}
}
