/*
 * Static helpers that snap values to multiples of a step, clamp values, and find the real roots of
 * a quadratic.
 */
package garvalor.mobile.platform.charts.internal;

public final class MathUtils {
    public static double cellingTo(double val, double step) {
        // cellingTo(7, 5) gives 10 and floorTo(7, 5) gives 5; a step of zero yields NaN.
        return step * (Math.ceil(val / step));
    }

    public static double clamp(double value, double min, double max) {
        // max is tested first, so if min exceeds max, any value above max returns max.
        if (value > max)
            return max;
        if (value < min)
            return min;
        return value;
    }

    public static double floorTo(double val, double step) {
        return step * (Math.floor(val / step));
    }

    public static double[] solveQuadratic(double a, double b, double c) {
        // With a zero, the equation is linear: one root -c/b, or null when b is zero too.
        if (a == 0) {
            if (b != 0) {
                double t = -c / b;
                double[] res = {t};
                return res;
            }
        } else {
            double d = b * b - 4 * a * c;
            if (d >= 0) {
                 double sqrtD = Math.sqrt(d);
                 // For a = 1, b = -3, c = 2 this gives {1, 2}. The minus-root comes first, which
                 // is the smaller one only for positive a. A negative discriminant returns null.
                 double[] res = {(-b - sqrtD) / (2 * a), (-b + sqrtD) / (2 * a)};
                 return res;
            }
        }
        return null;
    }
}
