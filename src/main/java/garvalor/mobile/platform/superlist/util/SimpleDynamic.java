package garvalor.mobile.platform.superlist.util;

import garvalor.mobile.platform.charts.spec.cardex.Dynamic;

/**
 * Fling motion of the super list rows: the speed is lost to friction at every step, and outside
 * its limits the position is pulled back toward the nearest limit.
 */
public class SimpleDynamic extends Dynamic {
	private final float friction;
	private final float snapFactor;

	/**
	 * @param friction   share of the speed kept per step, between 0 and 1
	 * @param snapFactor share of the distance to the nearest limit added to the speed per step
	 */
	public SimpleDynamic(float friction, float snapFactor) {
		this.friction = friction;
		this.snapFactor = snapFactor;
	}

	@Override
	protected void advance(int dt) {
		float outside = 0;
		if (position > maxPosition)
			outside = maxPosition - position;
		else if (position < minPosition)
			outside = minPosition - position;
		velocity += outside * snapFactor;
		position += velocity * dt / 1000f;
		velocity *= friction;
	}
}
