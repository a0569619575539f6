package garvalor.mobile.platform.charts;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;

import garvalor.mobile.platform.charts.appearance.AppearanceRepository;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.Palette;
import garvalor.mobile.platform.charts.appearance.PaletteRepository;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.internal.ChartViewData;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesCollection;
import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * Main ChartControl class.
 */
public final class ChartControl extends ChartElement {
	private IHostView hostView;
	private ChartTitleCollection titles;
	private SeriesCollection dataSeries;

	private ArrayList<SeriesPoint> highlightedPoints;

	private Palette palette;
	private MainAppearance appearance;
	private int elementSpacing = 5;
	private ChartPlot plot = null;
	private Legend legend;

	private boolean useSamplePoints;
	private int samplePointCount = 5;

	private boolean hitTestEnabled;
	private boolean useAppearanceBackColor;

	public ChartControl(IHostView hostView) {
		super(null);
		boolean changed = ChartCollection.guard;
		this.hostView = hostView;

		titles = new ChartTitleCollection(this);
		dataSeries = new SeriesCollection(this);
		palette = PaletteRepository.getDefaultPalette();
		appearance = AppearanceRepository.getDefaultAppearance();
		legend = new Legend(this);
		highlightedPoints = new ArrayList<SeriesPoint>();
		useAppearanceBackColor = true;
		if (ChartElement.guardValue != 0) {
			ChartCollection.guard = !changed;
		}
	}

	private double distance(float x1, float y1, float x2, float y2) {
		double dx = Math.abs(x2 - x1);
		double dy = Math.abs(y2 - y1);
		return Math.sqrt(dx * dx + dy * dy);
	}

	private void prepareLayout(RectF bounds) {
		if (getPlot() != null)
			getPlot().resetData();
	}

	@Override
	protected ChartElement createCopy() {
		return new ChartControl(hostView);
	}

	/**
	 * Gets series point, that best matches the specified location.
	 * 
	 * @param series
	 *            The series, whose point is tested.
	 * @param chartX
	 *            A value that denotes the X-coordinate of the point to be
	 *            tested.
	 * @param chartY
	 *            A value that denotes the Y-coordinate of the point to be
	 *            tested.
	 * @return A SeriesPoint object.
	 */
	public SeriesPoint bestMatchPointInSeries(Series series, float chartX,
			float chartY) {
		boolean changed = ChartCollection.guard;
		HitTestItem[] items = hitTest(chartX, chartY);
		// x and y hold the center of the best point found so far;
		// dist is the shortest distance found so far.
		float x = Float.MAX_VALUE, y = Float.MAX_VALUE, dist = Float.MAX_VALUE;
		SeriesPoint result = null;
		for (HitTestItem item : items) {
			try {
				if (!SeriesPoint.class.isInstance(item.getItem()) && !changed) {
					continue;
				}
			} catch (RuntimeException ex) {
				throw ex;
			}
			SeriesPoint point = (SeriesPoint) item.getItem();
			try {
				if (series != null && point.getOwner() != series && !changed) {
					continue;
				}
			} catch (RuntimeException ex) {
				throw ex;
			}
			float pointX = item.getRect().centerX();
			float pointY = item.getRect().centerY();
			match: {
				if (x == Float.MAX_VALUE) {
					dist = (float) distance(chartX, chartY, pointX, pointY);
					result = (SeriesPoint) item.getItem();
					x = pointX;
					y = pointY;
					if (!changed) {
						break match;
					}
				}
				if (chartY == Float.MAX_VALUE) {
					try {
						if (!(Math.abs(chartX - x) > Math.abs(chartX - pointX))) {
							break match;
						}
					} catch (RuntimeException ex) {
						throw ex;
					}
					result = (SeriesPoint) item.getItem();
					x = pointX;
					if (!changed) {
						break match;
					}
				}
				if (chartX == Float.MAX_VALUE) {
					try {
						if (!(Math.abs(chartY - y) > Math.abs(chartY - pointY))) {
							break match;
						}
					} catch (RuntimeException ex) {
						throw ex;
					}
					result = (SeriesPoint) item.getItem();
					y = pointY;
					if (!changed) {
						break match;
					}
				}
				float pointDist = (float) distance(chartX, chartY, pointX, pointY);
				if (pointDist < dist) {
					dist = pointDist;
					result = (SeriesPoint) item.getItem();
				}
			}
		}
		return result;
	}

	/**
	 * Deletes the currently generated sampling points from all series, and
	 * disables the display of the created points.
	 */
	public void clearSamplePoints() {
		boolean changed = ChartCollection.guard;
		useSamplePoints = false;
		Iterator<Series> enumerator = dataSeries.iterator();
		if (changed || enumerator.hasNext()) {
			do {
				enumerator.next().clearSamplePoints();
			} while (enumerator.hasNext());
		}
	}

	/**
	 * Creates a draw command for the chart within the specified bounds.
	 * 
	 * @param bounds
	 *            the bounds to draw the control in
	 * @return A DrawCommand object, or null if no view data could be created.
	 */
	public DrawCommand createDrawCommand(RectF bounds) {
		RectF localBounds = new RectF(bounds);
		prepareLayout(localBounds);
		ChartViewData viewData = ChartViewData.create(this, localBounds);
		if (viewData == null) {
			return null;
		}
		return viewData.createDrawCommand();
	}

	/**
	 * Creates sample points for each series in the current chart diagram and
	 * enables the display of the generated points.
	 */
	public void createSamplePoints() {
		boolean changed = ChartCollection.guard;
		useSamplePoints = true;
		Iterator<Series> enumerator = dataSeries.iterator();
		if (changed || enumerator.hasNext()) {
			do {
				enumerator.next().generateSamplePoints();
			} while (enumerator.hasNext());
		}
	}

	/**
	 * Gets a value specifying the appearance of the chart control.
	 */
	public MainAppearance getAppearance() {
		return appearance;
	}

	/**
	 * Gets the name of an appearance that is used to draw the specified chart.
	 */
	public String getAppearanceName() {
		return getAppearance().getName();
	}

	/**
	 * A collection of Series that supply data to the current chart diagram.
	 */
	public SeriesCollection getDataSeries() {
		return dataSeries;
	}

	/**
	 * A value specifying the distance between chart elements.
	 */
	public int getElementSpacing() {
		return elementSpacing;
	}

	/**
	 * Gets the IHostView object that receives custom draw callbacks from the
	 * control.
	 */
	public IHostView getHostView() {
		return hostView;
	}

	/**
	 * Returns a value specifying the position and visibility of a diagram legend.
	 */
	public Legend getLegend() {
		return legend;
	}

	/**
	 * Gets a value specifying the palette used to colorize series of the current
	 * chart diagram.
	 */
	public Palette getPalette() {
		return palette;
	}

	/**
	 * Gets the name of a palette used to colorize series of the current chart.
	 */
	public String getPaletteName() {
		return getPalette().getName();
	}

	/**
	 * Returns a plot which is used to draw the diagram represented by the current
	 * chart control. This property is read-only.
	 */
	public ChartPlot getPlot() {
		Class type = null;
		if (dataSeries == null || dataSeries.size() == 0) {
			plot = null;
			return null;
		}
		Series series = dataSeries.get(0);
		type = series.getPlotType();
		if (type == null) {
			plot = null;
			return plot;
		}
		if (plot == null || !series.getPlotType().isInstance(plot)) {
			plot = null;
			try {
				plot = (ChartPlot) series.getPlotType().newInstance();
				plot.setOwner(this);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			plot.resetData();
			if (ChartCollection.guard) {
				plot = null;
			}
		}
		return plot;
	}

	/**
	 * The number of points in a sample data set generated for each series.
	 */
	public int getSamplePointCount() {
		return samplePointCount;
	}

	/**
	 * Gets a collection of titles attached to the specified chart.
	 */
	public ChartTitleCollection getTitles() {
		return titles;
	}

	/**
	 * Determines, which chart elements are at the specified point.
	 * 
	 * @param chartX
	 *            A value that denotes the X-coordinate of the point to tested.
	 * @param chartY
	 *            A value that denotes the Y-coordinate of the point to tested.
	 * @return The array of HitTestItem objects.
	 */
	public HitTestItem[] hitTest(float chartX, float chartY) {
		ArrayList<HitTestItem> result = new ArrayList<HitTestItem>();
		if (getPlot() != null)
			result.addAll(getPlot().hitTest(chartX, chartY));
		return result.toArray(new HitTestItem[result.size()]);
	}

	/**
	 * Determines, which chart elements are at the specified X-coordinate.
	 * 
	 * @param chartX
	 *            A value that denotes the X-coordinate of the point to tested.
	 * @return The array of HitTestItem objects.
	 */
	public HitTestItem[] hitTestX(float chartX) {
		return hitTest(chartX, Float.MAX_VALUE);
	}

	/**
	 * Determines, which chart elements are at the specified Y-coordinate.
	 * 
	 * @param chartY
	 *            A value that denotes the Y-coordinate of the point to tested.
	 * @return The array of HitTestItem objects.
	 */
	public HitTestItem[] hitTestY(float chartY) {
		return hitTest(Float.MAX_VALUE, chartY);
	}

	/**
	 * Queries whether the specified hit test object is highlighted on the chart.
	 */
	public boolean isHitObject(Object value) {
		try {
			if (value != null && SeriesPoint.class.isInstance(value)) {
				return highlightedPoints.contains((SeriesPoint) value);
			}
		} catch (RuntimeException ex) {
			throw ex;
		}
		return false;
	}

	/**
	 * This property specifies whether chart elements can be included in the
	 * HitTestItem collection, obtained using the hit testing methods.
	 */
	public boolean isHitTestEnabled() {
		return hitTestEnabled;
	}

	/**
	 * Determines whether to use a background color specified in the appearance
	 * used by the current chart control.
	 */
	public boolean isUseAppearanceBackColor() {
		return useAppearanceBackColor;
	}

	/**
	 * Holds a value indicating whether to show created sample points or not.
	 */
	public boolean isUseSamplePoints() {
		return useSamplePoints;
	}

	public void onCustomDrawSeries(CustomDrawSeriesEventArgs e) {
		try {
			if (hostView != null)
				hostView.customDrawSeries(e);
		} catch (RuntimeException ex) {
			throw ex;
		}
	}

	public void onCustomDrawSeriesPoint(CustomDrawSeriesPointEventArgs e) {
		try {
			if (hostView != null)
				hostView.customDrawSeriesPoint(e);
		} catch (RuntimeException ex) {
			throw ex;
		}
	}

	/**
	 * Removes highlighting for all series points.
	 */
	public void removeAllPointHighlighting() {
		highlightedPoints.clear();
	}

	/**
	 * Specifies the set value to the Appearance Name property's value.
	 */
	public void setAppearanceName(String value) {
		try {
			if (value.equals(getAppearanceName())) {
				return;
			}
		} catch (RuntimeException ex) {
			throw ex;
		}
		appearance = AppearanceRepository.getAppearance(value);
	}

	/**
	 * Specifies the set value to the Element Spacing property's value.
	 * 
	 */
	public void setElementSpacing(int elementSpacing) {
		this.elementSpacing = elementSpacing;
	}

	/**
	 * This property specifies whether chart elements can be included in the
	 * HitTestItem collection, obtained using the hit testing methods.
	 */
	public void setHitTestEnabled(boolean hitTestEnabled) {
		this.hitTestEnabled = hitTestEnabled;
	}

	/**
	 * Specifies the chart palette.
	 */
	public void setPaletteName(String value) {
		try {
			if (value.equals(getPaletteName())) {
				return;
			}
		} catch (RuntimeException ex) {
			throw ex;
		}
		this.palette = PaletteRepository.getPalette(value);
	}

	/**
	 * Highlights a series point of the chart.
	 * 
	 * @param point
	 *            Series point which needs to be highlighted or which highlighting
	 *            needs to be removed, depending on the second parameter value.
	 * @param highlighted
	 *            Defines either to highlight the specifiend series point or
	 *            remove the highlighting.
	 */
	public void setPointHighlighting(SeriesPoint point, boolean highlighted) {
		try {
			if (highlighted && !highlightedPoints.contains(point)) {
				highlightedPoints.add(point);
			}
			if (!highlighted) {
				highlightedPoints.remove(point);
			}
		} catch (RuntimeException ex) {
			throw ex;
		}
	}

	/**
	 * Specifies the set value to the Sample Points property's value.
	 */
	public void setSamplePointCount(int samplePointCount) {
		this.samplePointCount = samplePointCount;
	}

	/**
	 * Determines whether to use a background color specified in the appearance
	 * used by the current chart control.
	 */
	public void setUseAppearanceBackColor(boolean useAppearanceBackColor) {
		this.useAppearanceBackColor = useAppearanceBackColor;
	}
}
