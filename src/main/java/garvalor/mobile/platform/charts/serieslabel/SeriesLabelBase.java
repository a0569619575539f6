/*
 * Shared state and rules for every series label: fill, border, font, colors, connector settings
 * and alignment. Colors resolve in three steps: a value set on the label, then the series type's
 * label appearance supplied by the subclass, then a darkened version of the point's color.
 * createTextPainter measures text and positions it against an anchor rectangle, and the
 * calculateLayout overload with points combines it with a ConnectorPainter into a layout.
 * Subclasses supply getLabelAppearance and may override default alignment, layout and the
 * displayed value.
 */
package garvalor.mobile.platform.charts.serieslabel;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DefaultFonts;
import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.ITextPropertiesProvider;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.appearance.SeriesLabelAppearance;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.internal.SeriesPointData;
import garvalor.mobile.platform.charts.internal.TextPainter;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesPointLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesView;

public abstract class SeriesLabelBase extends ChartElement implements
		ITextPropertiesProvider {
	protected FillStyle fillStyle;
	protected BorderStyle borderStyle;
	protected DrawFont font;
	protected DrawColor backColor;
	protected DrawColor textColor;
	protected boolean visible;
	protected boolean showConnector;
	protected DrawColor connectorColor;
	protected LineStyle connectorStyle;
	protected Alignment horizontalAlignment;
	protected Alignment verticalAlignment;

	protected SeriesLabelBase() {
		this(null);
	}

	protected SeriesLabelBase(SeriesView seriesView) {
		super(seriesView);
	    // Colors start as EMPTY, meaning "not set", so the getters below fall through to the
	    // appearance and then to the darkened point color.
	    this.fillStyle = new FillStyle(this, FillMode.Solid, DrawColor.EMPTY);
	    this.borderStyle = new BorderStyle(this);
		this.borderStyle.setVisible(true);
		this.backColor = DrawColor.EMPTY;
		this.textColor = DrawColor.EMPTY;
		this.connectorColor = DrawColor.EMPTY;
		this.font = DefaultFonts.getSystemFont9();
		this.visible = true;
		this.showConnector = true;
		this.connectorStyle = new LineStyle(this);
		// Default alignments come from overridable methods called during construction, so
		// overrides must return constants and must not read subclass fields, which are not yet
		// initialized at this point.
		this.horizontalAlignment = this.getDefaultHorizontalAlignment();
		this.verticalAlignment = this.getDefaultVerticalAlignment();
		if (counting) {
			state++;
		}
	}

	/**
	 * Blends a black with alpha 40 over the given color; this is the last fallback for text,
	 * connector and border colors.
	 */
	private DrawColor darkenColor(DrawColor color) {
		return DrawColor.mixColor(
				DrawColor.colorFromARGB(40, 0, 0, 0), color);
	}

	protected String getLabelText(SeriesPointLayout pointLayout) {
		SeriesPoint seriesPoint = pointLayout.seriesPoint();
		return getSeriesPointLable(seriesPoint);
	}

	/**
	 * Order: the label's own text color, then the appearance's text color, then the darkened
	 * series color.
	 */
	protected DrawColor resolveTextColor(DrawColor seriesColor) {
		if (!textColor.isEmpty())
			return textColor;
		if (!DrawColor.isEmpty(getActualTextColor()))
			return getActualTextColor();
		return darkenColor(seriesColor);
	}

	protected TextPainter createTextPainter(String text, RectF pointBounds,
			Alignment horizontalAlignment, Alignment verticalAlignment) {
		boolean counting = SeriesLabelBase.counting;
		// Null or empty text gives no painter, and callers must handle the null.
		if (text != null && text.length() != 0) {
			RectF labelBounds = new RectF(pointBounds);
			float padding = 0.0F;
			// The text is measured with the label's font; the resulting size becomes the painter's
			// size, and its top-left corner is set below.
			Dimension dLabel = TextMeasurer.measureString(text, this.font);
			RectF rect = new RectF();
			dLabel.width += padding;
			float cx = labelBounds.centerX();
			float cy = labelBounds.centerY();
			float left = labelBounds.left;
			float top = labelBounds.top;
			float right = labelBounds.right;
			float bottom = labelBounds.bottom;

			// Horizontal Near puts the text's right edge on the anchor's left edge, Center centers
			// it on the anchor, and Far puts its left edge on the anchor's right edge, so Near and
			// Far place the text outside the anchor.
			switch (horizontalAlignment) {
			case Near:
				rect.right = left;
				rect.left = rect.right - dLabel.width;
				if (!counting)
					break;
			case Center:
				rect.left = cx - dLabel.width / 2.0F;
				rect.right = cx + dLabel.width / 2.0F;
				if (!counting)
					break;
			case Far:
				rect.left = right;
				rect.right = rect.left + dLabel.width;
			}

			// Vertical Near puts the text's bottom on the anchor's top (above it), Center centers
			// it, and Far puts its top on the anchor's bottom (below it).
			switch (verticalAlignment) {
			case Near:
				rect.bottom = top;
				rect.top = rect.bottom - dLabel.height;
				if (!counting) {
					break;
				}
			case Center:
				rect.top = cy - dLabel.height / 2.0F;
				rect.bottom = cy + dLabel.height / 2.0F;
				if (!counting) {
					break;
				}
			case Far:
				rect.top = bottom;
				rect.bottom = rect.top + dLabel.height;
			}

			// Only the top-left corner and the measured size reach the painter; the rectangle's
			// other edges serve only to derive that corner.
			PointF offset = new PointF(rect.left, rect.top);
			TextPainter painter = new TextPainter(text, dLabel, this, offset);
			return painter;
		} else {
			return null;
		}
	}

	public SeriesLabelLayout calculateLayout(SeriesPointLayout layout) {
		return null;
	}

	public SeriesLabelLayout calculateLayout(SeriesPointData pointData,
			PointF[] points, String text, Alignment horizontalAlignment, Alignment verticalAlignment) {
		// Null or empty point arrays yield no layout.
		if (points != null && points.length != 0) {
			if (points.length == 0) {
				return null;
			} else {
				DrawOptions drawOptions = pointData.getDrawOptions();
				ConnectorPainter connectorPainter = new ConnectorPainter(points);
				PointF lastPoint = points[points.length - 1];
				// The anchor is a zero-size rectangle at the connector's last point, so alignment
				// places the text around that point: with a last point at (50, 80), a 30 by 10
				// text and Far both ways, the text spans x 50 to 80 and y 80 to 90.
				RectF anchor = new RectF(lastPoint.x, lastPoint.y, lastPoint.x, lastPoint.y);
				TextPainter textPainter = this.createTextPainter(text, anchor, horizontalAlignment,
						verticalAlignment);
				// The result is a PieSeriesLabelLayout for every subclass that calls this
				// overload.
				PieSeriesLabelLayout labelLayout = new PieSeriesLabelLayout(
						pointData.getSeriesPoint(), drawOptions.getColor(), connectorPainter, textPainter);
				return labelLayout;
			}
		} else {
			return null;
		}
	}

	protected Alignment getDefaultHorizontalAlignment() {
		return Alignment.Center;
	}

	protected Alignment getDefaultVerticalAlignment() {
		return Alignment.Center;
	}

	protected abstract SeriesLabelAppearance getLabelAppearance();

	protected DrawColor getActualBackColor() {
		// Falls back to the appearance's back color when none is set; this requires a non-null
		// label appearance.
		return this.backColor.isEmpty() ? this.getLabelAppearance()
				.getBackColor() : this.backColor;
	}

	/**
	 * Turning the connector off overrides everything and returns EMPTY; otherwise the order is the
	 * label's own connector color, the appearance's connector color, then the darkened point
	 * color.
	 */
	public DrawColor getActualConnectorColor(DrawColor pointColor) {
		if (!this.showConnector) {
			return DrawColor.EMPTY;
		} else if (DrawColor.isEmpty(this.connectorColor)) {
			DrawColor connectorColor = this.getLabelAppearance()
					.getConnectorColor();
			return DrawColor.isEmpty(connectorColor) ? this
					.darkenColor(pointColor) : connectorColor;
		} else {
			return this.connectorColor;
		}
	}

	public double getActualPointValue(SeriesPoint point) {
		return point.firstValue();
	}

	public DrawColor getBackColor() {
		return this.getActualBackColor();
	}

	public DrawColor getBorderColor(DrawColor pointColor) {
		DrawColor rescolor = getActualBorderColor();
		// The darkened point color is used only when neither the border style nor the appearance
		// gives a border color.
		return DrawColor.isEmpty(this.borderStyle.getColor())
				&& DrawColor.isEmpty(rescolor) ? this.darkenColor(pointColor) : rescolor;
	}

	public BorderStyle getBorderStyle() {
		return this.borderStyle;
	}

	public FillStyle getFillStyle() {
		return this.fillStyle;
	}

	public DrawFont getFont() {
		return this.font;
	}

	public Series getSeries() {
		// The owner must be a Series for this cast to succeed; label formatting depends on it.
		return (Series) this.getOwner();
	}

	public String getSeriesPointLable(SeriesPoint point) {
		return SeriesPointLabelHelper.getFormatLabel(this.getSeries(), point);
	}

	public DrawColor getTextColor(DrawColor pointColor) {
		return this.resolveTextColor(pointColor);
	}

	protected DrawColor getActualBorderColor() {
		return this.borderStyle.getColor().isEmpty() ? this.getLabelAppearance()
				.getBorderColor() : this.borderStyle.getColor();
	}

	protected DrawColor getActualTextColor() {
		return this.textColor.isEmpty() ? this.getLabelAppearance()
				.getTextColor() : this.textColor;
	}

	public boolean isAntialiasing() {
		return true;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public static boolean counting;
	public static boolean countConstructions;
}
