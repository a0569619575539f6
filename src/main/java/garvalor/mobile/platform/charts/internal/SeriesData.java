/*
 * Gathers the drawing and legend settings for one series, lets the chart's custom-draw-series
 * handler adjust them, then creates a SeriesPointData for every actual point and attaches it to
 * that point. The series is itself a legend item. When its view colors each point, getLegendItems
 * returns the points' items instead of it.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.CustomDrawSeriesEventArgs;
import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.Legend;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.legend.ILegendItem;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class SeriesData implements ILegendItem {
	public static int drawFlag;

	private Series series;
	private DrawOptions drawOptions;
	private DrawOptions legendDrawOptions;
	private String legendText;
	private DrawColor legendTextColor;
	private boolean legendTextVisible;
	private Bitmap legendMarkerImage;
	private Dimension legendMarkerSize;
	private boolean legendMarkerVisible;
	private Legend legend;
	private DrawFont legendFont;

	public SeriesData(Series series) {
		this.series = series;
		this.drawOptions = series.getSeriesView().createSeriesDrawOptions();
		// The legend options start as a separate clone of the series draw options.
		this.legendDrawOptions = (DrawOptions) this.drawOptions.clone();
		this.legend = series.getChart().getLegend();
		this.legendFont = legend.getFont();
		this.legendMarkerVisible = legend.isMarkerVisible();
		this.legendText = series.getActualLegendText();
		this.legendTextColor = legend.getActualTextColor();
		this.legendMarkerSize = legend.getMarkerSize();
		this.legendTextVisible = legend.isTextVisible();
		// Legend defaults come from the chart's Legend and the series. The handler sees them
		// through args and they are read back afterwards, except the font, which stays the
		// legend's font.
		CustomDrawSeriesEventArgs args = new CustomDrawSeriesEventArgs(series,
				this.drawOptions, this.legendDrawOptions,
				this.legendTextVisible, this.legendText, this.legendTextColor,
				this.legendFont, this.legendMarkerImage, this.legendMarkerSize,
				this.legendMarkerVisible);
		series.getChart().onCustomDrawSeries(args);
		legendText = args.getLegendText();
		legendTextColor = args.getLegendTextColor();
		legendTextVisible = args.isLegendTextVisible();
		legendMarkerImage = args.getLegendMarkerImage();
		legendMarkerSize = args.getLegendMarkerSize();
		legendMarkerVisible = args.isLegendMarkerVisible();
		// Per-point draw options are cloned from args.getDrawOptions(), so options a handler puts
		// in args reach the points, while this.drawOptions stays the object created above.
		List<SeriesPoint> actualPoints = series.getActualPoints();
		for (int i = 0; i < actualPoints.size(); i++) {
			SeriesPoint sp = actualPoints.get(i);
			// Without color-each, every point gets a plain clone of the legend options; with it,
			// the clone is also initialized for that point and its index.
			DrawOptions legendDrawOptions = null;
			if (!series.getSeriesView().actualColorEach())
				legendDrawOptions = (DrawOptions) this.legendDrawOptions.clone();
			DrawOptions drawOptions = (DrawOptions) args.getDrawOptions().clone();
			drawOptions.initSeriesPointDrawOptions(series.getSeriesView(), sp, i);
			if (series.getSeriesView().actualColorEach()) {
				legendDrawOptions = (DrawOptions) this.legendDrawOptions.clone();
				legendDrawOptions.initSeriesPointDrawOptions(
						series.getSeriesView(), sp, i);
			}
			// Each point gets a new SeriesPointData, whose constructor fires the per-point
			// handler.
			sp.setSeriesData(new SeriesPointData(this, sp, drawOptions,
					legendDrawOptions, args));
		}
	}

	@Override
	public DrawCommand createDrawCommand(RectF bounds) {
		// Passes this as the series item and null as the point item; SeriesPointData does the
		// reverse.
		return series.createLegendMarkerDrawCommand(bounds,
				getLegendDrawOptions(), getDrawOptions(), this, null) ;
	}

	public DrawOptions getDrawOptions() {
		return drawOptions;
	}

	@Override
	public DrawFont getFont() {
		return legendFont;
	}

	public DrawOptions getLegendDrawOptions() {
		return legendDrawOptions;
	}

	/**
	 * When the series view colors each point, returns the legend items of the
	 * series points; otherwise returns this series data if its legend text is
	 * not empty
	 */
	public ILegendItem[] getLegendItems() {
		// Returns an empty array when the series is not shown in the legend; the color-each branch
		// adds each point's item without the empty-text check.
		List<ILegendItem> items = new ArrayList<ILegendItem>();
		if (series.isShowInLegend()) {
			if (series.getSeriesView().actualColorEach())
				for (SeriesPoint sPoint : series.getActualPoints()) {
					items.add(sPoint.getPointData());
				}
			else {
				if (!CommonUtils.stringIsEmpty(legendText)) {
					items.add(this);
				}
			}
		}
		return items.toArray(new ILegendItem[items.size()]);
	}

	@Override
	public Bitmap getMarkerImage() {
		return legendMarkerImage;
	}

	@Override
	public Dimension getMarkerSize() {
		return legendMarkerSize;
	}

	public Series getSeries() {
		return series;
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
