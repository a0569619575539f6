/*
 * Area series view that stacks its values. It reports a stack group, overrides the default
 * opacity, and builds its fill as a closed band between each point's lower and upper stacked
 * values.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.series.SeriesPoint;

public class StackedAreaSeriesView extends AreaSeriesView {
    private static final String stackGroup;

    static {
        // The stack group is built the same way as the other keyed strings: each char is XOR-ed
        // with one of five keys chosen by index modulo 5, then the result is interned.
        String value = "";
        char[] cha = value.toCharArray();
        char xor;
        for (int i = 0, l = cha.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    xor = 64;
                    break;
                case 1:
                    xor = 28;
                    break;
                case 2:
                    xor = 93;
                    break;
                case 3:
                    xor = 42;
                    break;
                default:
                    xor = 114;
                    break;
            }
            cha[i] = (char) (cha[i] ^ xor);
        }
        stackGroup = (new String(cha)).intern();
    }

    public StackedAreaSeriesView() {
    }

    @Override
    public boolean isStacked() {
        return true;
    }

    @Override
    public String getStackGroup() {
        return stackGroup;
    }

    @Override
    protected int defaultOpacity() {
        return 255;
    }

    @Override
    protected ArrayList<PointF> calculatePoints(SeriesLayout seriesLayout) {
        // Uses the upper stacked value of value 0 at each point's index, which gives the top
        // outline of this series' band.
        ArrayList<PointF> points = new ArrayList<PointF>();
        for (SeriesPoint point : seriesLayout.getSeriesData().getSeries().getActualPoints()) {
            int pointIndex = point.index();
            double yRange = renderContext.getStackedValue(point, 0, true);
            points.add(renderContext.getPoint(pointIndex, yRange));
        }
        return points;
    }

    @Override
    protected Path buildPath() {
        Path path = new Path();
        // Returning an empty path here keeps the bottomPoints.get(0) call below from failing on an
        // empty list.
        if (getSeries().getActualPoints().size() == 0)
            return path;

        ArrayList<PointF> bottomPoints = new ArrayList<PointF>();
        ArrayList<PointF> topPoints = new ArrayList<PointF>();

        for (SeriesPoint point : getSeries().getActualPoints()) {
            int pointIndex = point.index();
            // The false flag gives the band's bottom edge and the true flag gives its top, as they
            // are paired here.
            PointF start = renderContext.getPoint(pointIndex, renderContext
                    .getStackedValue(point, 0, false));
            PointF end = renderContext.getPoint(pointIndex, renderContext.getStackedValue(point,
                    0, true));

            bottomPoints.add(start);
            topPoints.add(end);
        }

        PointF bottomPoint = bottomPoints.get(0);
        path.moveTo(bottomPoint.x, bottomPoint.y);
        // Traces the bottom edge left to right, then the top edge in reverse. Three points give
        // b0, b0, b1, b2, t2, t1, t0, and close then returns to b0.
        for (PointF stackedArea : bottomPoints) {
            path.lineTo(stackedArea.x, stackedArea.y);
        }
        for (int index = topPoints.size() - 1; index >= 0; index--) {
            path.lineTo(topPoints.get(index).x, topPoints.get(index).y);
        }

        path.close();
        return path;
    }

}
