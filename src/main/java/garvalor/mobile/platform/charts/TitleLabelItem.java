/*
 * Builds and holds the text painter for a docked chart title, and supplies text properties for it:
 * font, color and antialiasing come from the title, while background and border are empty or null.
 * createTextPainter must run first. Until then, and whenever the title is hidden or its text
 * empty, createDrawCommand returns null and getBounds returns an empty rectangle.
 */
package garvalor.mobile.platform.charts;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.internal.RotatedTextPainterNearLine;
import garvalor.mobile.platform.charts.internal.TextPainterBase;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class TitleLabelItem implements ITextPropertiesProvider {
    private DockableTitle title;
    private TextPainterBase painter;

    public TitleLabelItem(DockableTitle title) {
        super();
        this.title = title;
    }

    /**
     * Maps the dock side to the opposite side for text placement: Top gives Bottom, Left gives
     * Right, Right gives Left, and Bottom or any other value gives Top.
     */
    private NearTextPosition computeTextPosition() {
        switch (title.getDockStyle()) {
            case Top:
                return NearTextPosition.Bottom;
            case Left:
                return NearTextPosition.Right;
            case Right:
                return NearTextPosition.Left;
            case Bottom:
                return NearTextPosition.Top;
            default:
                return NearTextPosition.Top;
        }
    }

    /**
     * Returns null for a hidden title or empty text. Otherwise it measures the text in the title
     * font and anchors it at the origin (0, 0).
     */
    protected TextPainterBase buildPainter() {
        final String text = title.getText();
        if (!title.isVisible() || CommonUtils.stringIsEmpty(text))
            return null;
        DockStyle dockStyle = title.getDockStyle();
        final Dimension size = TextMeasurer.measureString(text, getFont());
        float rotationAngle = 0;
        NearTextPosition textPosition = computeTextPosition();
        // Left-docked titles are rotated 270 degrees. On both paths out of this branch the angle
        // stays 270, because the check on the next lines only changes it for Right.
        if (dockStyle == DockStyle.Left) {
            rotationAngle = 270;
            if (!ChartCollection.flowFlag) {
                return new RotatedTextPainterNearLine(text, size, this, new PointF(0, 0), textPosition, rotationAngle);
            }

        }

        // Right-docked titles are rotated 90 degrees, and Top or Bottom titles stay at 0.
        rotationAngle = dockStyle == DockStyle.Right ? 90 : rotationAngle;
        return new RotatedTextPainterNearLine(text, size, this, new PointF(0, 0), textPosition, rotationAngle);
    }

    /**
     * Draws with the title's actual text color, not with the color from getTextColor's argument.
     */
    public DrawCommand createDrawCommand() {
        if (painter == null)
            return null;
        return painter.createDrawCommand(title.getActualTextColor());
    }

    /**
     * Rebuilds the painter from the title's current state, so call it again after the text, font,
     * dock side or visibility change.
     */
    public void createTextPainter() {
        painter = buildPainter();
    }

    @Override
    public DrawColor getBackColor() {
        return DrawColor.EMPTY;
    }

    @Override
    public DrawColor getBorderColor(DrawColor actualSeriesColor) {
        return DrawColor.EMPTY;
    }

    @Override
    public BorderStyle getBorderStyle() {
        return null;
    }

    /**
     * Returns a new empty RectF rather than null when no painter exists, so callers can read its
     * fields without a null check.
     */
    public RectF getBounds() {
        if (painter == null)
            return new RectF();
        return painter.getBounds();
    }

    @Override
    public FillStyle getFillStyle() {
        return null;
    }

    @Override
    public DrawFont getFont() {
        return title.getFont();
    }

    public TextPainterBase getPainter() {
        return painter;
    }

    @Override
    public DrawColor getTextColor(DrawColor actualSeriesColor) {
        return title.getActualTextColor();
    }

    @Override
    public boolean isAntialiasing() {
        return title.isAntialiasing();
    }

}
