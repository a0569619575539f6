package garvalor.mobile.platform.charts.internal;

/**
 * Walks the values of an axis interval: current() is the value, next() moves on and tells whether
 * a value is left.
 */
public abstract class IntervalIterator {
	public abstract double current();

	public abstract boolean next();
}
