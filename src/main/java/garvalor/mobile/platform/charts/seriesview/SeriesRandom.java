/*
 * Shared random source plus a set of public working fields. Random returns the next double in [0,
 * 1) from one generator seeded at class load from the current time's millisecond value.
 */
package garvalor.mobile.platform.charts.seriesview;

import java.util.Random;

import garvalor.mobile.platform.charts.utils.DateTime;

public final class SeriesRandom
{
	private static Random random = new Random(DateTime.getNow().getMillisecond());
	public double MinY;
	public double DifY;
	public double tmpY;
	public double tmpX;
	public double StepX;

	public double Random()
	{
		return random.nextDouble();
	}
}
