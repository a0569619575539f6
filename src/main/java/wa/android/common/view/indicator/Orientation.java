package wa.android.common.view.indicator;

/**
 * Defines orientation of indicator. Can be vertical or horizontal.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public enum Orientation {

    /**
     * Horizontal indicator orientation
     */
    HORIZONTAL,

    /**
     * Vertical indicator orientation
     */
    VERTICAL
}
