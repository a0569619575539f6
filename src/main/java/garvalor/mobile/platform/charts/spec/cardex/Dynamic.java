/*
 * Holds one-dimensional motion state (position, velocity and optional bounds) that subclasses step
 * forward in advance(dt). Callers seed it with setState, then call update with the current time in
 * milliseconds. Each update passes the elapsed time since the last call to advance and then
 * records the new time.
 */
package garvalor.mobile.platform.charts.spec.cardex;

public abstract class Dynamic {
	protected float position;
	protected float velocity;
	protected float maxPosition = Float.MAX_VALUE;
	protected float minPosition = -Float.MAX_VALUE;
	protected long lastUpdate = 0;

	protected abstract void advance(int dt);

	public float getPosition() {
		return position;
	}

	public float getVelocity() {
		return velocity;
	}

	public boolean isAtRest(float velocityTolerance, float positionTolerance) {
		boolean v = Math.abs(velocity) < velocityTolerance;
		// The bounds are widened by the tolerance; with the default bounds only the velocity test
		// matters.
		boolean p = (position - positionTolerance) < maxPosition && (position + positionTolerance) > minPosition;
		return v && p;
	}

	public void setMaxPosition(float max) {
		maxPosition = max;
	}

	public void setMinPosition(float min) {
		minPosition = min;
	}

	public void setState(float pos, float vel, long time) {
		velocity = vel;
		position = pos;
		lastUpdate = time;
	}

	public void update(long now) {
		// the time step is capped at 50 ms
		int dt = (int) (now - lastUpdate);
		// A 200 ms gap advances the state by only 50 ms, so a long pause produces no single large
		// jump.
		if (dt > 50)
			dt = 50;
		advance(dt);
		lastUpdate = now;
	}
}
