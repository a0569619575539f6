/*
 * Builds the drawing data for a radar plot. The constructor fits a square series area around the
 * centre of the given bounds and lays out both axes. It then gives each visible series a render
 * context tied to that square, and a layout for each series whose view is a radar view. Each
 * layout gets its points and whole-series shape, and then a label layout. createDrawCommand
 * gathers everything into one container command. The constructor's order matters: render contexts
 * receive plotBounds, which stays null until measureAndLayout has run.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.RadarPlot;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.axes.RadarAxisXViewData;
import garvalor.mobile.platform.charts.axes.RadarAxisYViewData;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.PathDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.RadarSeriesViewBase;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayoutList;
import garvalor.mobile.platform.charts.seriesview.SeriesLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesPointLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.seriesview.WholeSeiesLayout;

public class RadarPlotViewData extends PlotViewData {

	
	private RadarPlot plot;
	private ArrayList<RadarSeriesLayout> seriesLayouts;
	private ArrayList<SeriesLabelLayoutList> labelLayouts;
	private RadarAxisXViewData axisXViewData;
	private RadarAxisYViewData axisYViewData;
	/**
	 * Square that holds the radar, centred in bounds, with a side of twice the radius from
	 * measureAndLayout; it is also handed to the plot and to every render context.
	 */
	private RectF plotBounds;

	public RadarPlotViewData(TextMeasurer textMeasurer,RadarPlot plot,RectF bounds,ArrayList<SeriesData>seriesData)
	{
		super(textMeasurer,plot,bounds,seriesData);
		this.plot = plot;
		seriesLayouts = new ArrayList<RadarSeriesLayout>();
		labelLayouts = new ArrayList<SeriesLabelLayoutList>();

		axisXViewData = new RadarAxisXViewData(textMeasurer,plot.getAxisX());
		axisYViewData = new RadarAxisYViewData(textMeasurer,plot.getAxisY());

		// Must come first: createRenderContexts passes plotBounds, which this call creates.
		measureAndLayout();

		createRenderContexts();
		calculateSeriesLayouts();
		createLabelLayouts();
	}

	private void measureAndLayout()
	{
		// Sizes truncate to int; for bounds 300x200 at (10,20) this gives half-sizes 150 and 100,
		// centre (160,120) and radius 100.
		int width = (int)this.bounds.width();
		int height = (int)this.bounds.height();
		int seriesWidth = width / 2;
		int seriesHeight = height / 2;
		int centerX = (int)this.bounds.left + seriesWidth;
		int centerY = (int)this.bounds.top + seriesHeight;
		int radius = Math.min(seriesWidth, seriesHeight);
		if (this.plot.getAxisX().isVisible())
		{
			// A visible X axis replaces the half-size radius with the one measurePolar returns for
			// the full width and height.
			radius = (int)this.axisXViewData.measurePolar(width, height);
		}
		// The Y axis is measured against half-sizes because it runs from the centre to the edge.
		this.axisYViewData.measureCartesian(seriesWidth, seriesHeight);
		this.plotBounds = new RectF(centerX - radius, centerY - radius,centerX + radius, centerY + radius);
		this.plot.setSeriesBounds(this.plotBounds);

		layoutAxes();
	}

	private void layoutAxes()
	{
		float x1 = this.plotBounds.left;
		float y1 = this.plotBounds.top;
		float x2 = this.plotBounds.right;
		float y2 = this.plotBounds.bottom;
		float w = (x2 - x1) / 2.0F;
		float h = (y2 - y1) / 2.0F;
		float centerX = x1 + w;
		float centerY = y1 + h;
		if (this.plot.getAxisX().isVisible())
		    this.axisXViewData.layoutPolar(x1, y1, x2, y2);

		// Places the Y axis as a strip starting at the centre, getDimention thick; with plotBounds
		// (60,20,260,220) and a dimension of 30, Left gives (130,20,160,120).
		switch (this.axisYViewData.getAxis().getAxisPosition())
		{
			case Left:
				this.axisYViewData.layoutCartesian(centerX - this.axisYViewData.getDimention(),centerY - h, centerX, centerY);
				break;
	
			case Top:
				this.axisYViewData.layoutCartesian(centerX,centerY - this.axisYViewData.getDimention(), centerX + w, centerY);
				break;
	
			case Right:
				this.axisYViewData.layoutCartesian(centerX,centerY - h, centerX + this.axisYViewData.getDimention(), centerY);
				break;
	
			case Bottom:
			    this.axisYViewData.layoutCartesian(centerX,centerY, centerX + w, centerY + this.axisYViewData.getDimention());
			    break;
		}
	}

	private void createRenderContexts()
	{
		for (Series series : this.plot.getVisibleSeries())
		{
			// The cast means a visible series whose view is not a RadarSeriesViewBase throws
			// ClassCastException here.
			series.getSeriesView().setRenderContext(new RadarPlotRenderContext((RadarSeriesViewBase)series.getSeriesView(), this.plotBounds));
		}
		for (SeriesData seriesData : this.seriesData)
		{
			// Series data with a non-radar view gets no layout and is skipped without error.
			if (RadarSeriesViewBase.class.isInstance(seriesData.getSeries().getSeriesView()))
			{
				RadarSeriesLayout layout = new RadarSeriesLayout(seriesData);
				this.seriesLayouts.add(layout);
			}
		}
	}

	private void calculateSeriesLayouts()
	{
		for (RadarSeriesLayout radarLayout : this.seriesLayouts)
		{
			radarLayout.calculate();
		}
	}

	private void createLabelLayouts()
	{
		for (SeriesLayout layout : this.seriesLayouts)
		{
			// One label list per series layout, kept in the same order.
			RadarLabelLayout labelLayout = new RadarLabelLayout(layout);
			this.labelLayouts.add(labelLayout);
		}
	}

	@Override
	public DrawCommand createDrawCommand()
	{
		DrawCommand command = new ContainerDrawCommand();
		DrawColor backColor = plot.getChart().getAppearance().radarPlotAppearance().getBackColor();
		FillStyle fillStyle = plot.getChart().getAppearance().radarPlotAppearance().getFillStyle();
		DrawColor borderColor = plot.getChart().getAppearance().radarPlotAppearance().getBorderColor();
		// The background is drawn only if there is a back color, the chart enables it, and the
		// fill style is present and not None; the oval in the square plotBounds is a circle with a
		// 1-pixel border.
		if (!DrawColor.isEmpty(backColor) && plot.getChart().isUseAppearanceBackColor() && fillStyle != null && fillStyle.getFillMode() != FillMode.None)
		{
			BorderStyle border = new BorderStyle();
			border.setColor(borderColor);
			border.setVisible(true);
			border.setThickness(1);
			Path path = new Path();
			path.addOval(this.plotBounds, Path.Direction.CW);
			command.addChildCommand(new PathDrawCommand(path, backColor, fillStyle, border));
		}
		// Children are added back to front: background, axes, series, then connectors and labels.
		command.addChildCommand(this.axisXViewData.createDrawCommand());
		command.addChildCommand(this.axisYViewData.createDrawCommand());
		for (RadarSeriesLayout layout : this.seriesLayouts)
		{
		    command.addChildCommand(layout.createDrawCommand());
		}
		for (SeriesLabelLayoutList labelLayout : this.labelLayouts)
		{
		    command.addChildCommand(labelLayout.createConnectorDrawCommand());
		    command.addChildCommand(labelLayout.createLabelDrawCommand());
		}
		return command;
	}

	private class RadarLabelLayout extends SeriesLabelLayoutList {
		public RadarLabelLayout(SeriesLayout seriesLayout){
			super(seriesLayout);
		}
	}

	private class RadarSeriesLayout extends SeriesLayout
	{

		/**
		 * Set by calculate; null before that, or if the view returns no whole-series layout.
		 */
		private WholeSeiesLayout wholeLayout;
		
		public RadarSeriesLayout(SeriesData seriesData)
		{
			super(seriesData);
		}

		protected RadarSeriesViewBase radarSeriesView()
		{
			return (RadarSeriesViewBase)seriesData.getSeries().getSeriesView();
		}

		public void calculate()
		{
			ChartPlot plot = this.radarSeriesView().getChart().getPlot();
			SeriesView seriesView = this.seriesData.getSeries().getSeriesView();
			// beginCalculate and endCalculate bracket all point and whole-series calculation for
			// this view.
			seriesView.beginCalculate();
			for (SeriesPoint point : this.seriesData.getSeries().getActualPoints())
			{
				SeriesPointLayout pointLayout = radarSeriesView().calculateSeriesPointLayout(point);
				// A point is dropped if the view gives no layout or the plot reports its rectangle
				// as not visible.
				if (pointLayout != null && plot.isVisibleRect(pointLayout.getPointRect()))
				{
					this.add(pointLayout);
				}
			}
			// Runs after the points are added, since it is passed this layout holding them.
			this.wholeLayout = radarSeriesView().calculateWholeSeriesLayout(this);
			seriesView.endCalculate();
		}

		@Override
		public DrawCommand createDrawCommand()
		{
			DrawCommand command = new ContainerDrawCommand();
			// With no whole-series layout, only the point commands are added.
			if (this.wholeLayout != null)
			{
				DrawCommand wholeSeriesCommand = this.baseSeriesView().createWholeSeriesDrawCommand(this.wholeSeriesLayout());
				command.addChildCommand(wholeSeriesCommand);
			}
			for (SeriesPointLayout pointLayout : this)
			{
				// Each point is drawn with its own draw options from its point data.
				DrawOptions drawOptions = pointLayout.seriesPoint().getPointData().getDrawOptions();
				DrawCommand pointCommand = this.baseSeriesView().createSereisPointDrawCommand(pointLayout,drawOptions);
				command.addChildCommand(pointCommand);
			}
			return command;
		}

		@Override
		public WholeSeiesLayout wholeSeriesLayout()
		{
			return this.wholeLayout;
		}
	}
}
