/*
 * Lays out and draws a pyramid chart whose slices are stacked trapezoids forming one triangle,
 * apex at top center. beginCalculate snapshots the plot bounds and the series' actual points, and
 * must run before calculatePointsLayout, which gives each slice an area proportional to its
 * absolute value. Labels are centered in each slice's path bounds. Slices and the legend triangle
 * are filled with a top-to-bottom gradient built from PyramidDrawOptions.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.appearance.FunnelTypeAppearance;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.PathDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.GradientMode;
import garvalor.mobile.platform.charts.internal.MathUtils;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.serieslabel.PyramidSeriesLabel;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class PyramidSeriesView extends SimpleSeriesView {
	/**
	 * Per-slice layout: the closed trapezoid path, plus a rectangle that buildPointLayouts sets to
	 * the whole series bounds rather than the slice bounds.
	 */
	protected class PyramidSeriesPointLayout extends SeriesPointLayout {
		private RectF pointRect;
		private Path path;

		public PyramidSeriesPointLayout(SeriesPoint seriesPoint, RectF pointRect, Path path) {
			super(seriesPoint);
			this.pointRect = pointRect;
			this.path = path;
		}

		public Path getPath() {
			return path;
		}

		@Override
		public RectF getPointRect() {
			return pointRect;
		}

	}

	/**
	 * Depth at which the first slice starts, so the stack begins at the apex.
	 */
	private final transient float zeroRatio = 0;
	/**
	 * Smallest share of the total any slice is drawn with, applied through minShareRatio.
	 */
	private final transient float defaultShareRatio = 0.05f;

	private ArrayList<SeriesPoint> points;

	/**
	 * Geometry cached by beginCalculate: horizontal center, half of the bounds width, and the full
	 * height.
	 */
	private float centerX;
	private float halfWidth;
	private float seriesHeight;

	/**
	 * Gap after each slice as a fraction of baseRadius; beginCalculate resets it to 0.
	 */
	private double spacing;
	private double minShareRatio;

	private RectF seriesBounds;
	private FillStyle fillStyle;
	private BorderStyle borderStyle;

	// Larger root of x^2 + 2*d*x - s = 0, i.e. the height that adds area s below offset d.
	private double solveRadius(double d, double s) {
		double[] roots;
		if ((roots = MathUtils.solveQuadratic(1.0, 2.0 * d, -s)) != null) {
			// The larger root is the non-negative height. For d=0, s=4 the roots are 2 and -2,
			// giving 2; for d=6, s=64 the roots are 4 and -16, giving 4.
			return roots.length > 1 ? Math.max(roots[0], roots[1]) : roots[0];
		}
		// No real root found yields zero height.
		return 0;
	}

	public PyramidSeriesView() {
		fillStyle = new FillStyle(this);
		borderStyle = new BorderStyle(this);
	}

	/**
	 * Depth is measured so that the area above depth x is x squared, which is why solveRadius is
	 * used. Slice areas are stacked from the apex, and all depths are then scaled so that the last
	 * slice ends at the bottom edge.
	 */
	private List<SeriesPointLayout> buildPointLayouts(SeriesData seriesData) {
		ArrayList<SeriesPointLayout> layouts = new ArrayList<SeriesPointLayout>();
		double totalSum = 0;
		int numOfPoints = 0;
		for (SeriesPoint point : points) {
			totalSum += Math.abs(point.firstValue());
			numOfPoints++;
		}
		// Depth of a triangle holding the whole total, e.g. 10 for a total of 100; scales the
		// spacing.
		double baseRadius = solveRadius(0, totalSum);

		double d, s;
		float lastD = zeroRatio;
		double[] dis = new double[numOfPoints];
		double[] das = new double[numOfPoints];

		// Each slice gets an area proportional to its value, but at least minShareRatio of the total.
		double minPointValue = totalSum * minShareRatio;
		// Example with values 36 and 64 and zero spacing: slice 0 spans depths 0 to 6 (area 36),
		// slice 1 spans 6 to 10 (area 100 - 36 = 64).
		d = 0;
		for (int i = 0; i < numOfPoints; ++i) {
			s = solveRadius(d, Math.max(minPointValue, Math.abs(points.get(i).firstValue())));
			dis[i] = lastD;
			das[i] = d = lastD + s;
			double spaceDR = s + spacing * baseRadius;
			lastD = (float) (lastD + spaceDR);
		}

		// Maps the final depth to the full height and full half-width. With the example above, d
		// is 10, so slice 0 covers the top 60 percent. With no points the loop below never runs.
		double coeff = 1.0 / d;
		for (int i = 0; i < points.size(); ++i) {
			SeriesPoint point = points.get(i);
			float y1 = (float) (seriesBounds.top + seriesHeight * coeff * dis[i]);
			float y2 = (float) (seriesBounds.top + seriesHeight * coeff * das[i]);

			// Width grows linearly with depth, like y, so the slices' sides line up along the two
			// edges of one triangle.
			float x1 = (float) (halfWidth * coeff * dis[i]);
			float x2 = (float) (halfWidth * coeff * das[i]);

			Path path = new Path();
			path.moveTo(centerX - x1, y1);
			path.lineTo(centerX + x1, y1);
			path.lineTo(centerX + x2, y2);
			path.lineTo(centerX - x2, y2);
			path.close();

			// Each slice's path is registered as its hit region when regions are enabled.
			if (renderContext.isRegionEnabled()) {
				renderContext.addRegionWithPath(path, point);
			}

			PyramidSeriesPointLayout layout = new PyramidSeriesPointLayout(point, seriesBounds, path);
			layouts.add(layout);
		}
		return layouts;
	}

	private FunnelTypeAppearance getFunnelAppearance() {
		return getAppearance2().funnelTypeApperance();
	}

	@Override
	protected ChartElement createCopy() {
		return new PyramidSeriesView();
	}

	/**
	 * Legend icon is a triangle with its apex at the top center of outerRect. Fill and colors come
	 * from textOptions, which must be a PyramidDrawOptions.
	 */
	@Override
	protected DrawCommand createLegendDrawCommand(RectF outerRect, DrawOptions options, DrawOptions textOptions) {
		Path path = new Path();
		path.moveTo(outerRect.centerX(), outerRect.top);
		path.lineTo(outerRect.right, outerRect.bottom);
		path.lineTo(outerRect.left, outerRect.bottom);
		path.close();
		return createFunnelDrawCommand(textOptions, path, textOptions.getColor(), textOptions.getColor2());
	}

	/**
	 * Works on a clone of the options' fill style, so forcing gradient mode does not alter the
	 * options. color is the top color and color2 the bottom; options must be a PyramidDrawOptions.
	 */
	protected DrawCommand createFunnelDrawCommand(DrawOptions options, Path path, DrawColor color, DrawColor color2) {
		FillStyle actualFillStyle = (FillStyle) ((PyramidDrawOptions) options).getFillStyle().clone();
		actualFillStyle.setFillMode(FillMode.Gradient);
		actualFillStyle.setGradientMode(GradientMode.TopToBottom);
		actualFillStyle.setColor2(color2);
		return new PathDrawCommand(path, color, actualFillStyle, null);
	}

	/**
	 * The view's own fill is used unless its mode is None; then the funnel appearance fill
	 * applies.
	 */
	public FillStyle actualFillStyle() {
		if (fillStyle.getFillMode() != FillMode.None) {
			return fillStyle;
		}
		return getFunnelAppearance().getFillStyle();
	}

	@Override
	public void beginCalculate() {
		seriesBounds = getPlot().getSeriesBounds();
		centerX = seriesBounds.centerX();
		halfWidth = 0.5f * seriesBounds.width();
		seriesHeight = seriesBounds.height();
		spacing = 0;
		minShareRatio = defaultShareRatio;
		points = new ArrayList<SeriesPoint>(getSeries().getActualPoints());
	}

	@Override
	public List<SeriesPointLayout> calculatePointsLayout(SeriesData seriesData) {
		return buildPointLayouts(seriesData);
	}

	@Override
	public List<SeriesLabelLayout> calculateSeriesLabelsLayout(SeriesData seriesData,
			List<SeriesPointLayout> pointslayout) {
		// The series label must be a PyramidSeriesLabel.
		PyramidSeriesLabel label = (PyramidSeriesLabel) getSeries().getLabel();
		List<SeriesLabelLayout> labelsLayout = new ArrayList<SeriesLabelLayout>();
		for (SeriesPointLayout pointLayout : pointslayout) {
			SeriesPoint point = pointLayout.seriesPoint();
			String text = label.getSeriesPointLable(point);
			Alignment vAlignment = Alignment.Center;
			Alignment hAlignment = Alignment.Center;
			PyramidSeriesPointLayout polygonLayout = (PyramidSeriesPointLayout) pointLayout;
			RectF rect = new RectF();
			// A single anchor at the center of the slice path's bounding box, with centered
			// alignment on both axes.
			polygonLayout.getPath().computeBounds(rect, false);
			PointF[] anchors = new PointF[] { new PointF(rect.centerX(), rect.centerY()) };
			labelsLayout.add(label.calculateLayout(point.getPointData(), anchors, text, hAlignment, vAlignment));
		}
		return labelsLayout;
	}

	@Override
	public DrawCommand createSereisPointDrawCommand(SeriesPointLayout pointLayout, DrawOptions options) {
		PyramidSeriesPointLayout layout = (PyramidSeriesPointLayout) pointLayout;
		// Both gradient colors are adjusted for the point's hit state, the first through
		// correctColor.
		DrawColor color = correctColor(options, layout.seriesPoint());
		DrawColor color2 = CommonUtils.correctColorForState(options.getColor2(), isHit(layout.seriesPoint()));
		return createFunnelDrawCommand(options, layout.path, color, color2);
	}

	@Override
	public DrawOptions createSeriesDrawOptions() {
		return new PyramidDrawOptions(this);
	}

	@Override
	public SeriesLabelBase createSeriesLabel() {
		return new PyramidSeriesLabel(this);
	}

	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}
}
