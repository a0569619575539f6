/*
 * Converts data values to screen points for a series, with one subclass per plot kind. create
 * checks the chart's current plot and returns an XY or radar transform, or null for any other
 * plot. Each constructor copies the plot's visual series bounds and the axis mappings, so a
 * transform keeps the layout present when it was made. The base point methods return null unless
 * overridden; getPoint is abstract, and only the XY transform overrides getAbsolutePoint.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.RadarPlot;
import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.axes.AxisMapping;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.seriesview.IXYSeriesView;
import garvalor.mobile.platform.charts.seriesview.XYSeriesView;

    public abstract class PlotTransform {

        /**
         * Private, so only the nested subclasses can extend it.
         */
        private PlotTransform() {
        }

        public static PlotTransform create(Series series) {
            // XYPlot is tested first, so a plot of both types gets the XY transform.
            if (XYPlot.class.isInstance(series.getChart().getPlot())) {
                return new XYTransform(series);
            }
            if (RadarPlot.class.isInstance(series.getChart().getPlot())) {
                return new RadarTransform(series);
            }
            return null;
        }

        public abstract PointF getPoint(double argument, double value);

        public PointF getAbsolutePointForXValue(double x, double y) {
            return null;
        }

        public PointF getAbsolutePointForYValue(double x, double y) {
            return null;
        }

        public PointF getAbsolutePoint(double value0, double value1) {
            return null;
        }

        private static class RadarTransform extends PlotTransform {

            private float centerX;
            private float centerY;
            private float radius;
            private AxisMapping xMapping;
            private AxisMapping yMapping;

            public RadarTransform(Series series) {
                RadarPlot plot = (RadarPlot) series.getChart().getPlot();
                IXYSeriesView seriesView = (IXYSeriesView) series.getSeriesView();
                RectF plotBounds = plot.getVisualSeriesBounds();

                centerX = plotBounds.centerX();
                centerY = plotBounds.centerY();
                // Half the shorter side keeps the circle inside the bounds: 200x120 bounds give a
                // radius of 60.
                radius = 0.5f * Math.min(plotBounds.width(), plotBounds.height());

                xMapping = seriesView.getAxisX().getAxisMapping();
                yMapping = seriesView.getAxisY().getAxisMapping();
            }

            @Override
            public PointF getPoint(double argument, double value) {
                double scaledArgument = xMapping.valueToCoefficient(argument);
                // A coefficient of 0 points right of the centre. At 0.25 the angle is pi/2, and
                // since screen y grows downward that point lies straight below the centre.
                double angle = 2 * Math.PI * scaledArgument;
                // A value coefficient of 1 reaches the full radius; 0 sits on the centre.
                double scaledValue = yMapping.valueToCoefficient(value);
                PointF result = new PointF();
                result.x = (float) (centerX + Math.cos(angle) * scaledValue * radius);
                result.y = (float) (centerY + Math.sin(angle) * scaledValue * radius);
                return result;
            }
        }

        private static class XYTransform extends PlotTransform {
            private AxisMapping xMapping;
            private AxisMapping yMapping;
            private float originX;
            private float plotWidth;
            private float originY;
            private float plotHeight;

            public XYTransform(Series series) {
                XYPlot plot = (XYPlot) series.getChart().getPlot();
                XYSeriesView seriesView = (XYSeriesView) series.getSeriesView();
                RectF plotBounds = plot.getVisualSeriesBounds();

                xMapping = seriesView.actualAxisX().getAxisMapping();
                yMapping = seriesView.actualAxisY().getAxisMapping();
                // Each mapping's scroll offset shifts the origin, so the same coefficient lands on
                // a shifted pixel.
                originX = plotBounds.left + xMapping.getScrollOffset();
                plotWidth = plotBounds.width();
                originY = plotBounds.bottom + yMapping.getScrollOffset();
                // The negative height flips y: the origin is the bottom edge and larger
                // coefficients move up. With bottom 300, height 200 and no scroll, 0.5 maps to y
                // 200.
                plotHeight = -plotBounds.height();
            }

            @Override
            public PointF getPoint(double argument, double value) {
                float tx = originX + xMapping.valueToCoefficient(argument) * plotWidth;
                float ty = originY + yMapping.valueToCoefficient(value) * plotHeight;
                return new PointF(tx, ty);
            }

            @Override
            public PointF getAbsolutePoint(double value0, double value1) {
                // Takes coefficients directly, bypassing the axis mappings: (0, 0) is the scrolled
                // bottom-left corner and (1, 1) the top-right.
                return new PointF((float) (originX + value0 * plotWidth), (float) (originY + value1 * plotHeight));
            }
        }
    }
