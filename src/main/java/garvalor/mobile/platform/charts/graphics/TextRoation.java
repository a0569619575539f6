package garvalor.mobile.platform.charts.graphics;

/**
 * Point of a text box that stays in place when the text is rotated.
 */
public enum TextRoation {
	LeftTop, CenterTop, RightTop, LeftCenter, CenterCenter, RightCenter, LeftBottom, CenterBottom, RightBottom
}
