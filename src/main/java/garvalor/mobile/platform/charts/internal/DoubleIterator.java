/*
 * Walks multiples of a step between a minimum and a maximum. The first value is min rounded up to
 * a multiple of step, and each next call advances by step and reports whether the value is still
 * within max.
 */
package garvalor.mobile.platform.charts.internal;

public class DoubleIterator extends IntervalIterator {
    private double currentValue;
    private double step;
    private double limit;

    public DoubleIterator(double min, double max, double step) {
        currentValue = MathUtils.cellingTo(min, step);
        this.step = step;
        limit = max;
    }

    @Override
    public double current() {
        return currentValue;
    }

    @Override
    public boolean next() {
        // The value advances before the check, so after a false return current is already past the
        // limit.
        currentValue += step;
        return currentValue <= limit;
    }

    public static double calculateMaxValue(double min, double max, double step) {
        // For min 0, max 10 and step 2 the loop stops at 12, and 12 - 10 = 2 is not below eps 0.5,
        // so the result is 12. With max 11.9 the gap is 0.1, so the result is 14.
        double i = MathUtils.cellingTo(min, step);
        do {
            i += step;
        } while (i <= max);

        double eps = step / 4;
        if (i - max < eps)
            i += step;

        return i;
    }
}
