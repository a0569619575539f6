package wa.android.common.view.indicator;

/**
 * Defines layout direction of indicator.
 * It means if indicator layout direction is identical to ViewPager layout direction or reversed.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public enum RtlMode {

    /**
     * Indicator view layout direction will be always opposite of the view pager layout direction.
     */
    On,

    /**
     * Indicator view layout direction will be always identical to the  view pager layout direction.
     */
    Off,

    /**
     * Indicator layout direction will depend on it's position relative to view pager. If you set
     * indicator after view pager, indicator and view pager layout directions will be identical.
     * If you set indicator before view pager, indicator and view pager layout directions
     * will be opposite. It's the same concept as position (LeftToRight, RightToLeft).
     */
    Auto
}
