package wa.android.common.view.indicator.animation;

/**
 * Indicates the type of the animation for indicator.
 *
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public enum AnimationType {
    /**
     * No animation
     */
    NONE,

    /**
     * Color changing animation between two colors.
     */
    COLOR,

    /**
     * Scale animation of radius between two unselected and selected radiuses.
     */
    SCALE,

    /**
     * Animating two circles: leading and trailing circles. Leading circle shifts to it's position
     * and trailing part follows it with shorter delayed duration making "worm" effect.
     */
    WORM,

    /**
     * Moving selected indicator only with no length changes.
     */
    SLIDE,

    /**
     * Changing colors of unselected and selected indicators.
     */
    FILL,

    /**
     * Similar to Animation.WORM, but in dot mode (indicator dots and worm dots)
     * worm animates only between indicator dots.
     */
    THIN_WORM,

    /**
     * Drop animation.
     */
    DROP,

    /**
     * Swap animation.
     */
    SWAP,

    /**
     * Animating two circles: leading and trailing circles. Trailing circle shifts to it's position
     * and leading part follows it with shorter delayed duration making "worm" effect.
     */
    DRAG_WORM
}
