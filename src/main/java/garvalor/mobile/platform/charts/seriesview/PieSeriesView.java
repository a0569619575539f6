/*
 * Lays out and draws a pie chart, and beginCalculate must run first. It sums the point values,
 * measures the label of each point that shows one, shrinks the series bounds to leave room for
 * labels, and stores the center, radius and square bounds in fields. calculatePointsLayout then
 * turns each point into a sector path whose sweep is its share of 360 degrees.
 * calculateSeriesLabelsLayout places labels on the middle angle of each sector, reusing the stored
 * labels, total and radius. Sectors and legend markers are drawn as gradient-filled paths from the
 * series' PieDrawOptions.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.appearance.PieTypeAppearance;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.PathDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.serieslabel.PieSeriesLabel;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class PieSeriesView extends SimpleSeriesView {
	public static final float MINIMALSIZE = 0.25f;
	private FillStyle fillStyle;
	private BorderStyle borderStyle;
	private boolean reserveLabelSpace;
	private boolean leaderLines;
	private int labelOffset;
	private int startAngle;
	private float sizeRatio;
	private double totalValue;

	/**
	 * Indexed like getActualPoints; an entry stays null when that point's label is not shown.
	 */
	private Label[] labels;
	/**
	 * The center, radius and bounds are set by beginCalculate and read by both layout methods.
	 */
	private float centerX;
	private float centerY;
	private float radius;
	private RectF bounds;

	public PieSeriesView() {
		super();
		fillStyle = new FillStyle(this);
		borderStyle = new BorderStyle(this);
	}

	/**
	 * Builds a wedge from the rect center along the arc of rect and back to the center. Angles are
	 * in degrees as Android Path uses them: 0 points right and positive sweeps run clockwise on
	 * screen. The path is reset first.
	 */
	private void addSectorPath(RectF rect, float startAngle, float sweepAngle, Path path) {
		path.reset();
		path.moveTo(rect.centerX(), rect.centerY());
		path.addArc(rect, startAngle, sweepAngle);
		path.lineTo(rect.centerX(), rect.centerY());
		path.close();
	}

	private PieTypeAppearance getPieTypeAppearance() {
		return getAppearance2().pieTypeApperance();
	}

	@Override
	protected ChartElement createCopy() {
		return new PieSeriesView();
	}

	@Override
	protected DrawCommand createLegendDrawCommand(RectF rect, DrawOptions options,
			DrawOptions legendOptions) {
		Path path = new Path();
		RectF rect2 = new RectF(rect);
		// The legend rect is grown by half its size on each side, then shifted left by half its
		// width and down by half its height, so its center lands on the original rect's
		// bottom-left corner. For 20 x 20 at the origin this gives (-20, 0, 20, 40), and a -90
		// degree sweep from 0 draws the quarter that covers the original rect.
		rect2.inset(-rect.width() / 2, -rect.height() / 2);
		rect2.offset(-rect.width() / 2, rect.height() / 2);
		addSectorPath(rect2, 0, -90, path);
		// Colors and fill come from legendOptions; the options argument is not used for the
		// sector.
		return createSectorDrawCommand(legendOptions, path, legendOptions.getColor(),
				legendOptions.getColor2());
	}

	protected DrawCommand createSectorDrawCommand(DrawOptions options, Path path, DrawColor color,
			DrawColor color2) {
		PieDrawOptions pieOptions = (PieDrawOptions) options;
		// Works on a clone of the options' fill style and sets gradient mode and color2 on it,
		// whatever mode was configured; no border is passed.
		FillStyle sectorFillStyle = (FillStyle) pieOptions.getFillStyle().clone();
		sectorFillStyle.setFillMode(FillMode.Gradient);
		sectorFillStyle.setColor2(color2);
		return new PathDrawCommand(path, color, sectorFillStyle, null);
	}

	public FillStyle actualFillStyle() {
		if (fillStyle.getFillMode() != FillMode.None)
			return fillStyle;
		return getPieTypeAppearance().getFillStyle();
	}

	@Override
	public void beginCalculate() {
		boolean isLoop = SeriesView.isLoop;
		// These label settings are fixed on every call: reserved label space, leader lines, a
		// 4-unit offset, start angle 0 and a size ratio of 0.75.
		reserveLabelSpace = true;
		leaderLines = true;
		labelOffset = 4;
		startAngle = 0;
		int minSectorDepth = 0;
		sizeRatio = 0.75f;
		RectF seriesBounds = getPlot().getSeriesBounds();
		centerX = seriesBounds.centerX();
		centerY = seriesBounds.centerY();

		RectF pieRect = new RectF(seriesBounds);
		PointF maxSize = new PointF();
		// Lower bound for the radius: for 400 x 300 bounds it is (300 * 0.25) / 2 = 37.5,
		// truncated to 37.
		int maxSideIncrease = (int) (Math.min(pieRect.width(), pieRect.height()) * (1 - sizeRatio) / 2);
		List<SeriesPoint> list = getSeries().getActualPoints();
		// There is one slot per actual point, and totalValue sums value index 0 of every point.
		labels = new Label[list.size()];
		totalValue = 0;
		int i = 0;
		if (isLoop || i < labels.length) {
			do {
				SeriesPoint point = list.get(i);
				totalValue += point.valueAt(0);
				minSectorDepth = Math.max(minSectorDepth, 0);
				// Only points that get a Label widen maxSize.
				if (point.isShowLabel() || isLoop) {
					labels[i] = new Label(point, getSeries().getLabel());
					maxSize.x = Math.max(maxSize.x, labels[i].width);
					maxSize.y = Math.max(maxSize.y, labels[i].height);
				}
			} while (++i < labels.length);
		}
		// The inset is the widest label plus the offset horizontally, and half the tallest label
		// plus the offset vertically. With 400 x 300 bounds, a widest label of 60 and a tallest of
		// 20, the insets are 64 and 14, which leaves 272 x 272 and a size of 136.
		if (reserveLabelSpace) {
			pieRect.inset(maxSize.x + labelOffset, maxSize.y / 2 + labelOffset);
		}
		float size = Math.min(pieRect.width(), pieRect.height()) / 2 - minSectorDepth;
		// The radius never goes below the lower bound, however much space the labels take; in the
		// example it is max(37, 136) = 136.
		radius = Math.max(maxSideIncrease, size);
		// bounds is the square of side 2 * radius around the series-bounds center, and every
		// sector is drawn in it.
		pieRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		bounds = new RectF(pieRect);
		if (ChartElement.state != 0) {
			SeriesView.isLoop = !isLoop;
		}
	}

	@Override
	public List<SeriesPointLayout> calculatePointsLayout(SeriesData seriesData) {
		boolean isLoop = SeriesView.isLoop;

		List<SeriesPointLayout> seriesPointLayouts = new ArrayList<SeriesPointLayout>();
		RectF layout = new RectF();
		Iterator<SeriesPoint> iterator = getSeries().getActualPoints().iterator();
		// Sectors start at 0 degrees here, not at the startAngle field.
		float startAngle = 0;
		float currentAngle;
		if (isLoop || iterator.hasNext()) {
			do {
				SeriesPoint seriesPoint = iterator.next();
				Path path = new Path();
				// Each sweep is value * 360 / totalValue, so values 1, 1, 2 give 90, 90 and 180
				// degrees laid end to end. If totalValue is 0, the double division gives NaN or
				// infinity rather than throwing.
				currentAngle = (float) (seriesPoint.valueAt(0) * 360 / totalValue);
				// The same RectF is set and handed to every PieSeriesPointLayout, so all point
				// layouts share one rect equal to bounds.
				layout.set(bounds);
				addSectorPath(layout, startAngle, currentAngle, path);
				// With regions enabled, each sector path is registered as a region tied to its
				// point.
				if (renderContext.isRegionEnabled())
					renderContext.addRegionWithPath(path, seriesPoint);
				seriesPointLayouts.add(new PieSeriesPointLayout(seriesPoint, layout, path));
				startAngle += currentAngle;
			} while (iterator.hasNext());
		}
		return seriesPointLayouts;
	}

	@Override
	public List<SeriesLabelLayout> calculateSeriesLabelsLayout(SeriesData seriesData,
			List<SeriesPointLayout> pointsLayout) {
		boolean isLoop = SeriesView.isLoop;

		float radius = this.radius;
		// valueToRad turns a value into its sweep in radians; for values 1, 1, 2 the sweeps are
		// π/2, π/2 and π.
		double valueToRad = Math.PI * 2 / totalValue;
		float fromAngle = (float) Math.toRadians(startAngle);
		float angle, toAngle;
		PieSeriesLabel label = (PieSeriesLabel) getSeries().getLabel();
		RectF layout = getPlot().getSeriesBounds();
		List<SeriesLabelLayout> result = new ArrayList<SeriesLabelLayout>();
		int i = 0;
		if (isLoop || i < labels.length) {
			do {
				SeriesPoint point = getSeries().getActualPoints().get(i);
				Label l = labels[i];
				angle = (float) (valueToRad * point.valueAt(0));
				// The label sits on its sector's bisector, fromAngle plus half the sweep, wrapped
				// into [0, 2π); in the example that gives π/4, 3π/4 and 3π/2.
				toAngle = fromAngle + angle * 0.5f;
				toAngle %= (Math.PI * 2);
				PointF arcPoint = new PointF(), labelPoint = new PointF(), secondPoint = new PointF();
				if (toAngle < 0)
					toAngle += Math.PI * 2;
				Alignment verticalAlignment = Alignment.Center;
				Alignment horizontalAlignment = Alignment.Center;
				if (l != null) {
					double cos = Math.cos(toAngle);
					double sin = Math.sin(toAngle);
					// arcPoint lies on the pie edge and labelPoint lies labelOffset beyond it on
					// the same ray; screen y grows downward, so π/2 points below the center.
					arcPoint.x = (float) (centerX + radius * cos);
					arcPoint.y = (float) (centerY + radius * sin);
					secondPoint.set(arcPoint.x, arcPoint.y);
					labelPoint.x = (float) (centerX + (radius + labelOffset) * cos);
					labelPoint.y = (float) (centerY + (radius + labelOffset) * sin);
					PointF[] listPointF = null;
					// With leader lines, the label moves to the edge of the series bounds on its
					// side of the pie. The right half (angles below π/2 or above 3π/2) uses right
					// minus the label width with Far alignment, and the left half uses left plus
					// the width with Near alignment. The polyline runs from the edge point,
					// through the point just outside it, to the label.
					if (leaderLines) {
						arcPoint.set(labelPoint.x, labelPoint.y);
						if (toAngle < Math.PI / 2 || toAngle > 3 * Math.PI / 2) {
							labelPoint.x = layout.right - l.width;
							horizontalAlignment = Alignment.Far;
							if (isLoop) {
								labelPoint.x = layout.left + l.width;
								horizontalAlignment = Alignment.Near;
							}
						} else {
							labelPoint.x = layout.left + l.width;
							horizontalAlignment = Alignment.Near;
						}
						listPointF = new PointF[] { secondPoint, arcPoint, labelPoint };
					}
					// Without leader lines, the quadrant sets the alignments: lower right is
					// Far/Far, lower left is vertical Far with horizontal Near, upper left is
					// Near/Near, and upper right is vertical Near with horizontal Far.
					if (!leaderLines || isLoop) {
						if (toAngle < Math.PI / 2 && !isLoop) {
							verticalAlignment = Alignment.Far;
							horizontalAlignment = Alignment.Far;
						} else if (toAngle < Math.PI && !isLoop) {
							verticalAlignment = Alignment.Far;
							horizontalAlignment = Alignment.Near;
						} else if (toAngle < 3 * Math.PI / 2 && !isLoop) {
							verticalAlignment = Alignment.Near;
							horizontalAlignment = Alignment.Near;
						} else {
							verticalAlignment = Alignment.Near;
							horizontalAlignment = Alignment.Far;
						}
						listPointF = new PointF[] { secondPoint, labelPoint };
						if (isLoop) {
							listPointF = new PointF[] { labelPoint };
						}
					}
					// Only points with a Label produce a layout, so the result can be shorter than
					// the point list.
					result.add(label.calculateLayout(point.getPointData(), listPointF, l.text,
							horizontalAlignment, verticalAlignment));
				}
				// fromAngle advances for unlabeled points too, so each later label stays on its
				// own sector.
				fromAngle += angle;
				i++;
			} while (i < labels.length);
		}
		return result;
	}

	@Override
	public DrawCommand createSereisPointDrawCommand(SeriesPointLayout pointLayout,
			DrawOptions options) {
		PieSeriesPointLayout pieLayout = (PieSeriesPointLayout) pointLayout;
		// The main color goes through correctColor and color2 through correctColorForState with
		// the point's isHit result; the path is the one built in calculatePointsLayout.
		DrawColor correctedColor = correctColor(options, pointLayout.seriesPoint());
		DrawColor correctedColor2 = CommonUtils.correctColorForState(options.getColor2(),
				isHit(pointLayout.seriesPoint()));
		return createSectorDrawCommand(options, pieLayout.path, correctedColor, correctedColor2);
	}

	@Override
	public DrawOptions createSeriesDrawOptions() {
		return new PieDrawOptions(this);
	}

	@Override
	public SeriesLabelBase createSeriesLabel() {
		return new PieSeriesLabel(this);
	}

	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	/**
	 * Measures a point's label text with the label font and pads it by 4 in each dimension;
	 * beginCalculate uses these sizes to reserve space, and label layout uses them to place text.
	 */
	protected class Label {
		public final float width;
		public final float height;
		public final String text;
		private final SeriesPoint point;

		public Label(SeriesPoint seriesPoint, SeriesLabelBase label) {
			point = seriesPoint;
			text = label.getSeriesPointLable(seriesPoint);
			Dimension measured = TextMeasurer.measureString(text, label.getFont());
			float x = measured.width;
			float y = measured.height;
			int delta = 4;
			y += delta;
			x += delta;
			width = x;
			height = y;
		}
	}

	/**
	 * Keeps the sector path for drawing, and getPointRect returns the rect it was built with.
	 */
	protected class PieSeriesPointLayout extends SeriesPointLayout {

		private Path path;
		private RectF pointRect;

		public PieSeriesPointLayout(SeriesPoint seriesPoint, RectF layout, Path path) {
			super(seriesPoint);
			pointRect = layout;
			this.path = path;
		}

		@Override
		public RectF getPointRect() {
			return pointRect;
		}
	}
}
