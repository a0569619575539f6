/*
 * Holds the drawing and legend settings for one series point and serves as a legend item for it.
 * Construction starts from the series-level event args and fills in the point's label as legend
 * text where the point is a legend entry. It then fires the chart's custom-draw-series-point
 * handler and keeps whatever legend values the handler leaves.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.Bitmap;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.CustomDrawSeriesEventArgs;
import garvalor.mobile.platform.charts.CustomDrawSeriesPointEventArgs;
import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.legend.ILegendItem;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;

public class SeriesPointData implements ILegendItem {
	private SeriesData seriesData;
	private SeriesPoint seriesPoint;
	private DrawOptions drawOptions;
	private DrawOptions legendDrawOptions;
	private String legendText;
	private DrawColor legendTextColor;
	private boolean legendTextVisible;
	private Bitmap legendMarkerImage;
	private Dimension legendMarkerSize;
	private boolean legendMarkerVisible;

	private DrawFont legendFont;

	public SeriesPointData(SeriesData seriesData, SeriesPoint point,
			DrawOptions drawOptions, DrawOptions legendDrawOptions,
			CustomDrawSeriesEventArgs args) {
		super();
		this.seriesData = seriesData;
		this.seriesPoint = point;
		this.drawOptions = drawOptions;
		this.legendDrawOptions = legendDrawOptions;
		// Legend text stays null unless the series is shown in the legend and colors each point;
		// in that case it is the series label's text for this point.
		if (getSeries().isShowInLegend()
				&& getSeries().getSeriesView().actualColorEach()) {

			this.legendText = getSeries().getLabel()
					.getSeriesPointLable(point);
		}
		// Apart from the text, the starting legend values come from the series-level args, so
		// changes made by the series handler carry down to every point.
		CustomDrawSeriesPointEventArgs pArgs = new CustomDrawSeriesPointEventArgs(
				seriesData.getSeries(), point, this.drawOptions,
				this.legendDrawOptions, args.isLegendTextVisible(),
				this.legendText, args.getLegendTextColor(),
				args.getLegendFont(), args.getLegendMarkerImage(),
				args.getLegendMarkerSize(), args.isLegendMarkerVisible());
		seriesData.getSeries().getChart().onCustomDrawSeriesPoint(pArgs);
		// All legend values, including the font, are read back after the handler; the two draw
		// option objects are passed in and not replaced.
		this.legendFont = pArgs.getLegendFont();
		this.legendText = pArgs.getLegendText();
		this.legendTextColor = pArgs.getLegendTextColor();
		this.legendTextVisible = pArgs.isLegendTextVisible();
		this.legendMarkerImage = pArgs.getLegendMarkerImage();
		this.legendMarkerSize = pArgs.getLegendMarkerSize();
		this.legendMarkerVisible = pArgs.isLegendMarkerVisible();
	}

	protected Series getSeries() {
		return this.seriesData.getSeries();
	}

	@Override
	public DrawCommand createDrawCommand(RectF bounds) {
		// Passes null as the series item and this as the point item, the reverse of SeriesData.
		return getSeries().createLegendMarkerDrawCommand(bounds,
				this.legendDrawOptions, this.drawOptions, null, this);
	}

	public DrawOptions getDrawOptions() {
		return this.drawOptions;
	}

	@Override
	public DrawFont getFont() {
		return legendFont;
	}

	public DrawOptions getLegendDrawOptions() {
		return legendDrawOptions;
	}

	@Override
	public Bitmap getMarkerImage() {
		return legendMarkerImage;
	}

	@Override
	public Dimension getMarkerSize() {
		return legendMarkerSize;
	}

	public SeriesData getSeriesData() {
		return seriesData;
	}

	public SeriesPoint getSeriesPoint() {
		return seriesPoint;
	}

	@Override
	public String getText() {
		return legendText;
	}

	@Override
	public DrawColor getTextColor() {
		return legendTextColor;
	}

	@Override
	public boolean isMarkerVisible() {
		return legendMarkerVisible;
	}

	@Override
	public boolean isTextVisible() {
		return legendTextVisible;
	}

}
