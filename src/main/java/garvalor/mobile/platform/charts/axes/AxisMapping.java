/*
 * Maps axis values to a 0–1 coefficient along the axis. computeRange or setInterval stores its
 * input and calls recalculate. recalculate picks a step (a rounded fifth of the span, or the fixed
 * interval), widens the range by the margin rule, and stores the bounds, step, start and scale
 * that valueToCoefficient, createIterator and visibleInterval read. setMargin only stores its
 * value, so a new margin applies at the next recalculate.
 */
package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.IXYPlot;
import garvalor.mobile.platform.charts.internal.DoubleIterator;
import garvalor.mobile.platform.charts.internal.IntervalIterator;
import garvalor.mobile.platform.charts.internal.MathUtils;
import garvalor.mobile.platform.charts.series.SeriesPoint;

public class AxisMapping {
	
	private static final String[] STRINGS;

	// string constants are stored encoded and decoded once at class load
	static {
		String[] encoded = { "", "" };
		int[] key = { 37, 46, 100, 99, 30 };
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				chars[pos] = (char) (chars[pos] ^ key[pos % key.length]);
			}
			STRINGS[n] = new String(chars).intern();
		}
	}

	private AxisBase axis;
	private double inputMax;
	private double inputMin;
	/**
	 * -2 pads by the plot's minimum X distance on the primary axis, other negative values snap the
	 * ends to step multiples, positive values pad by that amount, and 0 leaves the range as it is.
	 */
	private double margin = -2;
	private double range = 1;
	private boolean reversed;
	private double scale = 1;
	private double step = 1;
	private double visibleMin;
	private double visibleMax;
	private int divisions = 4;
	private double[] niceSteps;
	private Double interval;
	private int scrollOffset;
	private double rangeStart;
	private Double minOverride = null;
	private Double maxOverride = null;
	
	
	/**
	 * Rounds to 2, 5 or 10 times a power of ten set by the value's magnitude. For example, 250
	 * gives exponent 2, ratio 2.5 and step 200, and 0.05 gives exponent -2, ratio 5 and step 0.05.
	 * Zero returns 1, and either loop throws once it passes 1000 iterations.
	 */
	private double niceStep(double value) {
		if (value == 0) {
			return 1;
		}
		// for number > 1
		int i = -1;
		double value2 = value;
		while (value2 > 1d) {
		        i++;
		        value2 /= 10;
		        if (i > 1000) {
		        	throw new RuntimeException(STRINGS[0]);
		        }
			}
		// for number < 1
		if (value < 1d) {
			i = 0;
			value2 = value;
			while (value2 < 1d) {
                i--;
		        value2 *= 10;
		        if (i < -1000) {
		        	throw new RuntimeException(STRINGS[0]);
		        }
			}
		}
        double value3 = value / Math.pow(10, i);
        if (value3 < 3d)
                return (2d * Math.pow(10d, i));
        else if (value3 < 7d)
                return (5d * Math.pow(10d, i));
        else
                return (10d * Math.pow(10d, i));
	}
	public AxisMapping(AxisBase axis) {
		this.axis = axis;
		niceSteps = new double[] {
				1, 2, 2.5d, 5, 10
		};

	}

	/**
	 * Aims for about five divisions over the span.
	 */
	private double estimateStep(double min, double max) {
		return niceStep((max - min) / 5d);
	}
	
	public void computeRange(double min, double max) {
		inputMin = min;
		inputMax = max;
		recalculate();
	}

	public IntervalIterator createIterator() {
		return new DoubleIterator(visibleMin, visibleMax, step);
	}

	public Double getInterval() {
		return interval;
	}

	public double getMargin() {
		return margin;
	}

	
	public int getScrollOffset() {
		return scrollOffset;
	}

	/**
	 * In series label mode the value is truncated to an index into the primary series' points, and
	 * that point's argument is returned. Otherwise the value is formatted.
	 */
	public String getValueText(double value) {
		if (axis.getLabel().getLabelMode() == AxisLabelMode.Series) {
			SeriesPoint point = axis.getPlot().primarySeries().getActualPoints().get((int)value);
			if (point != null)
				return point.getArgument();
		}
		return String.format(STRINGS[1], value);
	}

	public void recalculate() {
		IXYPlot plot = (IXYPlot)axis.getPlot();
		double min = inputMin;
		double max = inputMax;
		double step = estimateStep(min, max);
		if (interval != null) {
			step = interval;
		}
		// Padding happens only while at least one end has no override. Each end is padded only if
		// its own override is absent, except with a positive margin, which pads both ends.
		if ((margin != 0) && ((minOverride == null) || (maxOverride == null))) {
			if (margin < 0) {
				if ((margin == -2) && (axis.isPrimaryAxis())) {
					double minXDistance = plot.getMinXDistance();
					// With MAX_VALUE the range is left unpadded.
					if (minXDistance != Double.MAX_VALUE) {
						if (minOverride == null)
							min -= minXDistance;
						if (maxOverride == null) {
							max += minXDistance;
						}
					}
				} else {
					if (minOverride == null)
						min = MathUtils.floorTo(min, step);
					if (maxOverride == null) {
						max = MathUtils.cellingTo(max, step);
					}
				}
			} else {
				min -= margin;
				max += margin;
			}
		}
		// For value axes the margin is added to min once more, and max is recomputed from min and
		// step by DoubleIterator.
		if ((axis.isValueAxis()) && (margin != 0)) {
			min = margin + min;
			max = DoubleIterator.calculateMaxValue(min, max, step);
		}
		visibleMin = min;
		visibleMax = max;
		this.step = step;
		// A reversed axis starts at visibleMax with a negative range, so coefficient 0 falls on
		// visibleMax and 1 on visibleMin. Unreversed with bounds 0 and 200, value 50 maps to 0.25.
		if (reversed) {
			rangeStart = visibleMax;
			range = (visibleMin - visibleMax);
		} else {
			rangeStart = visibleMin;
			range = (visibleMax - visibleMin);
		}
		this.scale = (1d / range);
	}

	/**
	 * A fixed interval replaces the estimated step at every later recalculation.
	 */
	public void setInterval(double interval) {
		this.interval = Double.valueOf(interval);
		recalculate();
	}
	public void setMargin(double margin) {
		this.margin = margin;
	}

	public void setScrollOffset(int scrollOffset) {
		this.scrollOffset = scrollOffset;
	}

	public float valueToCoefficient(final double value) {
		return (float) (scale * (value - rangeStart));
	}
	public double visibleInterval() {
		return step;
	}

}
