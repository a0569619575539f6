/*
 * Mutable numeric range with public min and max fields.
 */
package garvalor.mobile.platform.charts.internal;

public final class DoubleRange {
    public double min;
    public double max;

    public DoubleRange() {
    }

    public DoubleRange(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public double getCenter() {
        return (min + max) * 0.5;
    }

    public DoubleRange union(double min2, double max2) {
        // Returns a new range and leaves this one unchanged: (5, 10) united with (2, 8) gives (2,
        // 10).
        return new DoubleRange(min2 < this.min ? min2 : this.min, max2 > this.max ? max2 : this.max);
    }
}
