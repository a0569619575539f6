/*
 * Lays out a funnel chart, turning each point into a closed Path inside the plot's series bounds
 * that is filled with a top-to-bottom gradient. beginCalculate must run first: it caches the
 * bounds' center, half width and height, resets gap and minimum ratio, and copies the series
 * points. calculatePointsLayout then picks one of two layouts by style. In one, each point's share
 * of the total sets its slice height; in the other, points sorted by value set the widths of
 * trapezoid edges. The resulting paths serve as hit regions, set the label centers and are passed
 * to the fill command.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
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
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.serieslabel.FunnelSeriesLabel;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class FunnelSeriesView extends SimpleSeriesView {

	private transient final float offsetStart = 0.0f;
    private transient final float defaultMinRatio = 0.05f;
    
    /**
     * A copy of the actual points taken in beginCalculate; the width layout sorts this copy, not
     * the series.
     */
    private ArrayList<SeriesPoint> points;
    private transient final float defaultGapRatio = 0.1f;
    /**
     * minRatio and gap are reset in beginCalculate to 0.05 and 0 on every pass.
     */
    private double minRatio;
    private double gap;
    private float centerX;
	private float halfWidth;
	private float height;
	private RectF seriesBounds;
    private transient final float defaultInsetRatio = 0.1f;


	/**
	 * The default style uses calculateHeightLayout; any other value uses calculateWidthLayout.
	 */
	private FunnelStyle style = FunnelStyle.YIsHeight;

	private FillStyle fillStyle = new FillStyle(this);
	private BorderStyle borderStyle = new BorderStyle(this);

	private FunnelTypeAppearance getTypeAppearance() {
		return getAppearance2().funnelTypeApperance();
	}


	public FunnelSeriesView() {
	}
	
	@Override
	protected ChartElement createCopy() {
		return new FunnelSeriesView();
	}

	@Override
	protected DrawCommand createLegendDrawCommand(RectF viewRect,
			DrawOptions viewDrawOptions, DrawOptions pointDrawOptions) {
		Path path = new Path();
		// The legend icon is a funnel: a full-width top that narrows by x1 on each side over the
		// upper half, then a straight stem.
		float y1 = viewRect.height() / 2;
		float x1 = viewRect.width() / 3.5f;
		path.moveTo(viewRect.left, viewRect.top);
		path.lineTo(viewRect.right, viewRect.top);
		path.lineTo(viewRect.right - x1, viewRect.bottom - y1);
		path.lineTo(viewRect.right - x1, viewRect.bottom);
		path.lineTo(viewRect.left + x1, viewRect.bottom);
		path.lineTo(viewRect.left + x1, viewRect.bottom - y1);
		path.close();
		return createFillCommand(pointDrawOptions, path, pointDrawOptions.getColor(), pointDrawOptions.getColor2());
	}


	protected DrawCommand createFillCommand(DrawOptions drawOptions, Path path, DrawColor drawColor, DrawColor drawColor2) {
		// Cloned so that forcing a vertical gradient does not alter the options' style;
		// drawOptions must be FunnelDrawOptions or the cast fails.
		FillStyle sg = (FillStyle)((FunnelDrawOptions)drawOptions).getFillStyle().clone();
		sg.setFillMode(FillMode.Gradient);
		sg.setGradientMode(GradientMode.TopToBottom);
		sg.setColor2(drawColor2);
		return new PathDrawCommand(path, drawColor, sg, null);
	}

	public FillStyle actualFillStyle() {
		// A None fill mode on the view defers to the funnel type appearance's fill style.
		if (fillStyle.getFillMode() != FillMode.None)
			return fillStyle;
		return getTypeAppearance().getFillStyle();
	}


	@Override
	public void beginCalculate() {
		seriesBounds = getPlot().getSeriesBounds();
		centerX = seriesBounds.centerX();
		height = seriesBounds.height();
		halfWidth = seriesBounds.width()*0.5f;
		gap = 0;
		minRatio = defaultMinRatio;
		// Copied here, so calculateWidthLayout's sort does not reorder the series itself.
		points = new ArrayList<SeriesPoint>(getSeries().getActualPoints());
	}

	@Override
	public List<SeriesPointLayout> calculatePointsLayout(SeriesData seriesData) {
		if (style == FunnelStyle.YIsHeight) {
			return calculateHeightLayout();
		}
		else {
			return calculateWidthLayout();
		}
	}



	@Override
	public List<SeriesLabelLayout> calculateSeriesLabelsLayout(SeriesData seriesData, List<SeriesPointLayout> pointsLayout) {
		FunnelSeriesLabel label = (FunnelSeriesLabel)getSeries().getLabel();
		List<SeriesLabelLayout> labelsLayout = new ArrayList<SeriesLabelLayout>();
		for (SeriesPointLayout layout_ : pointsLayout) {
			SeriesPoint point_ = layout_.seriesPoint();
			FunnelSeriesPointLayout funnelSeriesPointLayout = (FunnelSeriesPointLayout)layout_;
			RectF rect = new RectF();
			// The label is centered on the center of the slice path's bounding box.
			funnelSeriesPointLayout.getPath().computeBounds(rect, false);
			String labelPart = label.getSeriesPointLable(point_);
			labelsLayout.add(label.calculateLayout(
					point_.getPointData(), 
					new PointF[] {new PointF(rect.centerX(), rect.centerY())}, 
					labelPart, 
					Alignment.Center, 
					Alignment.Center));
		}
		return labelsLayout;
	}

	@Override
	public DrawCommand createSereisPointDrawCommand(
			SeriesPointLayout seriesPointLayout, DrawOptions drawOptions) {
		FunnelSeriesPointLayout funnelSeriesPointLayout = (FunnelSeriesPointLayout)seriesPointLayout;
		DrawColor drawColor = correctColor(drawOptions, funnelSeriesPointLayout.seriesPoint());
		// Both gradient ends take the point's hit state into account.
		DrawColor drawColor2 = CommonUtils.correctColorForState(drawOptions.getColor2(), this.isHit(funnelSeriesPointLayout.seriesPoint()));
		return createFillCommand(drawOptions, funnelSeriesPointLayout.path, drawColor, drawColor2);
	}

	private static class DescendingFirstValueComparator implements Comparator<SeriesPoint> {
		@Override
		public int compare(SeriesPoint p1, SeriesPoint p2) {
			// Negating the comparison gives descending order by first value.
			return -Double.compare(p1.firstValue(), p2.firstValue());
		}
	}

	/**
	 * Points sorted in descending order pair up as consecutive edges: each slice takes its top
	 * width from the previous point and its bottom width from the current one. So n points give n
	 * - 1 slices, the largest point gets no layout of its own, and fewer than two points give an
	 * empty list.
	 */
	private List<SeriesPointLayout> calculateWidthLayout() {
    	List<SeriesPointLayout> layouts = new ArrayList<SeriesPointLayout>();
        Collections.sort(points, new DescendingFirstValueComparator()); 
        double maxValue=0;
        int len=0;
    	for (Iterator iterator = points.iterator(); iterator.hasNext(); ) {
			SeriesPoint elem_ = (SeriesPoint)iterator.next();
			maxValue=Math.max(maxValue,Math.abs(elem_.firstValue()));
			len++;
		}
        if(len>1){
            double dISPLAY_RATIO = 1;
            // Widths are fractions of the largest absolute value, floored at minRatio. For values
            // 100, 50 and 20 with gap 0, step is 0.5; the first slice runs from halfWidth to 0.5 *
            // halfWidth, the second from 0.5 to 0.2 of it.
            double ratio = 1 / maxValue;

            SeriesPoint prev = points.get(0);
            final double SpaceRatio = gap;
            double pos = 0.0;
            // step is each slice's share of the height once the gaps between slices are taken out.
            double step = (dISPLAY_RATIO - SpaceRatio * (len - 2)) / (double)(len - 1);
            for (int i = 1; i < len; ++i)
            {
                SeriesPoint current = points.get(i);

    			Path path = new Path();
    			
    			
    			float topY = (float)(seriesBounds.top + height * pos);
    			float bottomY = topY + (float)(height * step);
    			float topX = (float)(halfWidth * Math.max(minRatio, prev.firstValue()*ratio));
    			float bottomX = (float)(halfWidth * Math.max(minRatio, current.firstValue()*ratio));


    			path.moveTo(centerX-topX, topY);
    			path.lineTo(centerX + topX, topY);
    			path.lineTo(centerX + bottomX, bottomY);
    			path.lineTo(centerX - bottomX, bottomY);
    			path.close();

    			
                if (this.renderContext.isRegionEnabled()) {
        			this.renderContext.addRegionWithPath(path, current);
                }
                layouts.add(new FunnelSeriesPointLayout(current, seriesBounds, path));

                // pos advances past this slice and one gap, so the next slice starts below it.
                pos += step + gap;
                prev = current;
            }
        }
		return layouts;
	}

	/**
	 * Each slice's height is proportional to its absolute value, floored at minRatio of the total.
	 * Half-widths shrink linearly from halfWidth at the top to widthMin at 90% of the height
	 * (effectY); below that the funnel is a straight stem of width widthMin.
	 */
	private List<SeriesPointLayout> calculateHeightLayout() {
		//1 设置widthMin
		List<SeriesPointLayout> layouts = new ArrayList<SeriesPointLayout>();
		float effectY = seriesBounds.top + height * 0.9f;
		float widthMin = halfWidth * defaultInsetRatio;
		float offset = offsetStart;
		
		
		double valueMin;
		//2 计算valueMin
		double totalValue = 0;
    	for (Iterator iterator = points.iterator(); iterator.hasNext(); ) {
			SeriesPoint elem_ = (SeriesPoint)iterator.next();
			totalValue += Math.abs(elem_.valueAt(0));
		}

		// When every value is zero an empty layout is returned, which also avoids dividing by a
		// zero total.
		if (totalValue == 0) {
			return layouts;
		}
		
		// With a total of 200 and minRatio 0.05, valueMin is 10, so a value of 4 is drawn as 10.
		valueMin = minRatio * totalValue;

		//3 换算为百分比, 并 处理ValueMin
		double totalPerc = 0;
    	for (Iterator iterator = points.iterator(); iterator.hasNext(); ) {
			SeriesPoint elem_ = (SeriesPoint)iterator.next();
			totalPerc += Math.max(valueMin, Math.abs(elem_.valueAt(0)));
		}
		double num;
		// num turns a value into a fraction of the height. With gap 0 and values 100, 60 and 40,
		// num is 1/200 and the slices take 0.5, 0.3 and 0.2 of the height.
		num = (1 - gap * (points.size() - 1)) / totalPerc;

		//4 构造layout
    	for (Iterator iterator = getSeries().getActualPoints().iterator(); iterator.hasNext(); ) {
			SeriesPoint elem_ = (SeriesPoint)iterator.next();
			//4.1 构造path
			Path path = new Path();
			
			
			// This local height is a fraction of the full height and shadows the field;
			// this.height is the height in pixels.
			double height = Math.max(Math.abs(elem_.valueAt(0)), valueMin) * num;
			float topY = seriesBounds.top + this.height * offset;
			float bottomY = (float)(this.height * height) + topY;

			shape: {
				float width;
				// A slice that ends above effectY is a trapezoid whose two widths lie on the line
				// from halfWidth at offset 0 to widthMin at 0.9.
				if (bottomY < effectY) {//2.2 设置forBottom点(所有)
					// At offset 0.45 this gives widthMin + (halfWidth - widthMin) * 0.5.
					width = (widthMin + (halfWidth - widthMin) * (1 - offset / 0.9f));
					float width2 = widthMin + (float)((halfWidth - widthMin) * (1 - (offset + height) / 0.9f));
					path.moveTo(centerX - width, topY);
					path.lineTo(centerX + width, topY);
					path.lineTo(centerX + width2, bottomY);
					path.lineTo(centerX - width2, bottomY);
					path.close();
					
					if (!loopGuard)
						break shape;
				} else {
					width = widthMin;
				}

				//2.2 设置forTopHalf点(部分)
				if (topY < effectY) {
					float topWidth = width + (halfWidth - widthMin) * (1 - offset / 0.9f);
					path.moveTo(centerX - topWidth, topY);
					path.lineTo(centerX + topWidth, topY);
					path.lineTo(centerX + widthMin, effectY);
					path.lineTo(centerX + widthMin, bottomY);
					path.lineTo(centerX-widthMin, bottomY);
					path.lineTo(centerX-widthMin, effectY);
					path.close();
					if (!loopGuard)
						break shape;
				}

				//2.3 设置forBottomHalf点(部分)
				path.moveTo(centerX - widthMin, topY);
				path.lineTo(centerX + widthMin, topY);
				path.lineTo(centerX + widthMin, bottomY);
				path.lineTo(centerX - widthMin, bottomY);
				path.close();
			}

            if (this.renderContext.isRegionEnabled()) {
            	this.renderContext.addRegionWithPath(path, elem_);
            }
            //3 加入layout到LayoutList
			layouts.add(new FunnelSeriesPointLayout(elem_, seriesBounds, path));
			// offset advances by the slice's height fraction plus the gap.
			offset += height + gap;
		}
		
		return layouts;

	}	

	/**
	 * pointRect is the whole series bounds, shared by all slices; only the path gives each slice
	 * its shape.
	 */
	protected class FunnelSeriesPointLayout extends SeriesPointLayout {
		private RectF pointRect;
		private Path path;

		public Path getPath() {
			return path;
		}

		public FunnelSeriesPointLayout(SeriesPoint intersectionPoint, RectF pointRect, Path path) {
			super(intersectionPoint);
			this.pointRect = pointRect;
			this.path = path;
		}

		@Override
		public RectF getPointRect() {
			return pointRect;
		}
	}

	public FunnelStyle getStyle() {
		return style;
	}

	public void setStyle(FunnelStyle style) {
		this.style = style;
	}

	@Override
	public DrawOptions createSeriesDrawOptions() {
		return new FunnelDrawOptions(this);
	}

	@Override
	public SeriesLabelBase createSeriesLabel() {
        return new FunnelSeriesLabel(this);
	}

	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}
}
