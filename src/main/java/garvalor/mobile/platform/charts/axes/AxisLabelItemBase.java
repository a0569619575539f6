/*
 * Represents one axis tick label as a text item whose painter measures and draws it. A subclass
 * supplies the painter through buildTextPainter, and createTextPainter or getPainter has to run
 * before getBounds or createDrawCommand, since those read the painter field directly. layout
 * positions the painter with an offset computed from the measured bounds and two alignments. The
 * draw command then uses the text color captured when the item was built.
 */
package garvalor.mobile.platform.charts.axes;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ITextPropertiesProvider;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.internal.TextPainterBase;

public abstract class AxisLabelItemBase implements ITextPropertiesProvider {

	private double index;
	private double value;
	private boolean visible;
	private DrawColor textColor;
	private DrawFont font;
	private TextPainterBase painter;

	protected AxisLabel label;
	protected String text;
	protected PointF location;
	
	/**
	 * Text, value and visibility come from the text item. Color and font come from the owning
	 * label and are read once here rather than on each call.
	 */
	protected AxisLabelItemBase(AxisLabel label, PointF location, double index, AxisTextItem textItem) {
		this.label = label;
		this.location = location;
		this.index = index;
		this.visible = textItem.isVisible();
		this.text = textItem.getText();
		this.value = textItem.getValue();
		this.textColor = label.getActualTextColor();
		this.font = label.getFont();
	}
	
	protected abstract TextPainterBase buildTextPainter();

	public DrawCommand createDrawCommand() {
		return painter.createDrawCommand(textColor);
	}
	
	
	/**
	 * Each call builds a new painter and replaces the stored one, discarding any earlier painter
	 * together with offsets already applied to it.
	 */
	public TextPainterBase createTextPainter() {
		painter = buildTextPainter();
		return painter;
	}

	/**
	 * Labels report no background, border or fill: empty colors here and null styles below.
	 */
	@Override
	public DrawColor getBackColor() {
		return DrawColor.EMPTY;
	}
	@Override
	public DrawColor getBorderColor(DrawColor seriesColor) {
		return DrawColor.EMPTY;
	}
	@Override
	public BorderStyle getBorderStyle() {
		return null;
	}
	public RectF getBounds() {
		return painter.getBounds();
	}
	@Override
	public FillStyle getFillStyle() {
		return null;
	}
	@Override
	public DrawFont getFont() {
		return font;
	}
	public double getIndex() {
		return index;
	}
	/**
	 * Builds the painter lazily on first use. Unlike createTextPainter, it keeps an existing
	 * painter.
	 */
	public TextPainterBase getPainter() {
		if (painter == null) {
			createTextPainter();
		}
		return painter;
	}
	/**
	 * The series color is ignored; the label uses the color captured in the constructor.
	 */
	@Override
	public DrawColor getTextColor(DrawColor seriesColor) {
		return textColor;
	}
	@Override
	public boolean isAntialiasing() {
		return label.isAntialiasing();
	}
	
	/**
	 * Horizontal position comes from valueAlignment around projectedValueMiddle, and vertical
	 * position from aligment around projectedValue. Near starts the text at the point, Center
	 * centers it on the point, and Far ends it there. For example, Center with bounds 40 wide at
	 * 100 gives left 80, and Far with height 12 at 50 gives top 38.
	 */
	public void layout(float projectedValueMiddle, float projectedValue, Alignment valueAlignment, Alignment aligment) {
		float left = 0;
		float top = 0;

		switch (valueAlignment) {
			case Near:
				left = projectedValueMiddle;
				break;
			case Center:
				left = projectedValueMiddle - getBounds().width() / 2;
				break;
			case Far:
				left = projectedValueMiddle - getBounds().width();
				break;
			default:
				left = 0;
				break;
		}
		switch (aligment) {
			case Near:
				top = projectedValue;
				break;
			case Center:
				top = projectedValue - getBounds().height() / 2;
				break;
			case Far:
				top = projectedValue - getBounds().height();
				break;
			default:
				top = 0;
				break;
		}
		// getPainter creates a painter if none exists, but the Center and Far cases above already
		// call getBounds, which reads the field directly and so needs the painter created first.
		getPainter().offset(left, top);
	}
	/**
	 * Takes an int although the stored index is a double; the index is the value layoutCartesian
	 * passes to the axis mapping.
	 */
	public void setIndex(int index) {
		this.index = index;
	}
}
