package wa.android.common.view.charts.animation;

import android.animation.TimeInterpolator;

/**
 * How a chart's animation runs over its duration.
 */
public class Easing {

	public enum EasingOption {
		Linear, EaseInQuad, EaseOutQuad, EaseInOutQuad
	}

	public static TimeInterpolator getEasingFunctionFromOption(EasingOption option) {
		switch (option) {
		case EaseInQuad:
			return new TimeInterpolator() {
				public float getInterpolation(float t) {
					return t * t;
				}
			};
		case EaseOutQuad:
			return new TimeInterpolator() {
				public float getInterpolation(float t) {
					return -t * (t - 2f);
				}
			};
		case EaseInOutQuad:
			return new TimeInterpolator() {
				public float getInterpolation(float t) {
					return t < 0.5f ? 2f * t * t : -1f + (4f - 2f * t) * t;
				}
			};
		default:
			return new TimeInterpolator() {
				public float getInterpolation(float t) {
					return t;
				}
			};
		}
	}
}
