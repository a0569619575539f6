/*
 * Builds the drawing and layout for a radar chart's value axis using Cartesian rules.
 * measureCartesian returns the axis strip's thickness, and layoutCartesian stores the bounds and
 * offsets each label painter along the axis. createLabelsCommand reads those bounds. It combines
 * short tick marks, clipped to the bounds, with the axis line and the label draw commands. Tick
 * and label positions both come from the axis mapping's coefficient for each label index.
 */
package garvalor.mobile.platform.charts.axes;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Iterator;

import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.draw.ClippingDrawCommand;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.SaveStateDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.TextPainterBase;

public class RadarAxisYViewData extends RadarAxisViewData {

    public RadarAxisYViewData(TextMeasurer measurer, RadarAxisY axis) {
        super(measurer, axis);
        // The 4-unit margin is both the tick length in buildTickLines and the padding that
        // measureCartesian adds beside the labels.
        margin = 4;
    }

    /**
     * Draws one tick per label item, perpendicular to the axis line, inside a saved state clipped
     * to the axis bounds.
     */
    private DrawCommand buildTickLines() {
        boolean t = AxisBase.flag;

        AxisPosition position = getAxis().getAxisPosition();
        // Ticks point in the negative direction for Left and Bottom and the positive direction for
        // Top and Right.
        int direction = -1;
        AxisMapping mapping = getAxis().getAxisMapping();
        float p1, p2, p3, delta;
        boolean isVertical = getAxis().isVertical();
        if (position == AxisPosition.Top || position == AxisPosition.Right) {
            direction = 1;
        }
        RectF visualArea = this.plot.getVisualSeriesBounds();
        if (isVertical) {
            // For a vertical axis a coefficient of 0 maps to the bottom of the series area and 1
            // to its top, shifted by the scroll offset. Example: bottom 400, height 300, offset 0
            // and val 0.5 give 250.
            delta = -visualArea.height();
            p1 = visualArea.bottom + (float) mapping.getScrollOffset();
            if (t) {
                delta = visualArea.width();
                p1 = visualArea.left + (float) mapping.getScrollOffset();
            }
        } else {
            delta = visualArea.width();
            p1 = visualArea.left + (float) mapping.getScrollOffset();
        }

        // p2 is where ticks start: the edge of the bounds facing the plot, pulled in by gap.
        switch (position) {
        case Left:
            p2 = bounds.right - gap;
            if (!t)
                break;
        case Right:
            p2 = bounds.left + gap;
            if (!t)
                break;
        case Top:
            p2 = bounds.bottom - gap;
            if (!t)
                break;
        case Bottom:
            p2 = bounds.top + gap;
            break;
        default:
            p2 = 0;
        }
        // tick end point, shifted by the margin away from the axis line
        p3 = direction * margin + p2;

        DrawColor color = getAxis().actualColor();
        int thickness = getAxis().getThickness();
        ContainerDrawCommand axisCommands = new ContainerDrawCommand();
        SaveStateDrawCommand gridCommands = new SaveStateDrawCommand();
        // Clipping to the bounds keeps ticks shifted by the scroll offset from drawing outside the
        // axis area.
        gridCommands.addChildCommand(new ClippingDrawCommand(bounds));

        PointF point1, point2;
        Iterator<AxisLabelItemBase> iterator = labelItems.iterator();
        if (t || iterator.hasNext()) {
            do {
                AxisLabelItemBase item = iterator.next();
                float val = mapping.valueToCoefficient(item.getIndex());
                float point = val * delta + p1;
                if (isVertical && !t) {
                    point1 = new PointF(p2, point);
                    point2 = new PointF(p3, point);
                } else {
                    point1 = new PointF(point, p2);
                    point2 = new PointF(point, p3);
                }
                gridCommands.addChildCommand(LineStyle.createDrawCommand(point1, point2, color, thickness));
            } while (iterator.hasNext());
        }
        axisCommands.addChildCommand(gridCommands);
        return axisCommands;
    }

    /**
     * Draws the axis line across the full length of the bounds, at the same cross-axis position
     * where ticks start, and then adds the label commands when the label is visible.
     */
    private DrawCommand buildAxisLine() {
        boolean t = AxisBase.flag;

        boolean isVertical = getAxis().isVertical();
        float startPoint, endPoint;
        // A vertical line runs from the bottom edge up to the top edge.
        if (isVertical) {
            startPoint = bounds.bottom;
            endPoint = bounds.top;
            if (t) {
                startPoint = bounds.left;
                endPoint = bounds.right;
            }
        } else {
            startPoint = bounds.left;
            endPoint = bounds.right;
        }

        AxisPosition position = getAxis().getAxisPosition();
        float offset = 0;
        switch (position) {
        case Left:
            offset = bounds.right - gap;
            if (!t)
                break;
        case Right:
            offset = bounds.left + gap;
            if (!t)
                break;
        case Top:
            offset = bounds.bottom - gap;
            if (!t)
                break;
        case Bottom:
            offset = bounds.top + gap;
            break;
        default:
            offset = 0;
        }

        ContainerDrawCommand axisCommands = new ContainerDrawCommand();

        PointF point1, point2;
        if (isVertical && !t) {
            point1 = new PointF(offset, startPoint);
            point2 = new PointF(offset, endPoint);
        } else {
            point1 = new PointF(startPoint, offset);
            point2 = new PointF(endPoint, offset);
        }
        DrawColor color = getAxis().actualColor();
        int thickness = getAxis().getThickness();
        axisCommands.addChildCommand(LineStyle.createDrawCommand(point1, point2, color, thickness));

        if (getAxis().label.isVisible()) {
            SaveStateDrawCommand labelCommands = new SaveStateDrawCommand();
            Iterator<AxisLabelItemBase> iterator = labelItems.iterator();
            if (t || iterator.hasNext()) {
                do {
                    AxisLabelItemBase item = iterator.next();
                    labelCommands.addChildCommand(item.createDrawCommand());
                } while (iterator.hasNext());
            }
            axisCommands.addChildCommand(labelCommands);
        }
        return axisCommands;
    }

    /**
     * Tick lines are added before the axis line and its labels.
     */
    @Override
    protected DrawCommand createLabelsCommand() {
        DrawCommand command = new ContainerDrawCommand();
        command.addChildCommand(buildTickLines());
        command.addChildCommand(buildAxisLine());
        return command;
    }

    /**
     * Stores the bounds, then derives the label offset from the fixed Outside label position and
     * passes it on. With AxisBase.flag false this gives length + margin - gap. Example: length 6,
     * margin 4 and gap 2 give 8.
     */
    public void layoutCartesian(float left, float top, float right, float bottom) {
        boolean t = AxisBase.flag;

        float step;
        bounds = new RectF(left, top, right, bottom);
        switch (AxisLabelPosition.Outside) {
        case Center:
            if (!t) {
                step = 0;
                step += -gap;
                layoutCartesian(bounds, step + 0);
                break;
            }
            step = 0;
            step += -length;
            step += -gap;
            layoutCartesian(bounds, step + 0);
            break;
        case Inside:
            step = 0;
            step += -length;
            step = step + -gap;
            layoutCartesian(bounds, step + 0);
            break;
        case Outside:
            step = length;
            step += margin;
            if (!t) {
                step = step + 0;
                step += -gap;
                layoutCartesian(bounds, step + 0);
                break;
            }
            step = 0;
            step += -length;
            step += -gap;
            layoutCartesian(bounds, step + 0);
            break;
        default:
            step = 0;
            step += -gap;
            layoutCartesian(bounds, step + 0);
            break;
        }
    }

    /**
     * Offsets every label painter so labels sit at distance i from the bounds edge that faces the
     * plot, spread along the axis by their coefficient.
     */
    public void layoutCartesian(RectF client, float i) {
        boolean t = AxisBase.flag;

        float left = client.left;
        float top = client.top;
        float right = client.right;
        float bottom = client.bottom;

        float depth = i;
        AxisMapping mapping = getAxis().getAxisMapping();
        AxisPosition position = getAxis().getAxisPosition();
        boolean isVertical = getAxis().isVertical();
        // depth becomes the cross-axis coordinate of the labels. For a Left axis it is right - i,
        // i.e. i units in from the right edge; for Top it stays i.
        switch (position) {
        case Left:
            depth = right - i;
            if (!t)
                break;
        case Right:
            depth = depth + left;
            if (!t)
                break;
        case Bottom:
            depth = depth + top;
            break;
        case Top:
            break;
        }

        Iterator<AxisLabelItemBase> iterator = labelItems.iterator();
        if (t || iterator.hasNext()) {
            do {
                AxisLabelItemBase item = iterator.next();
                TextPainterBase painter = item.getPainter();
                float val = mapping.valueToCoefficient(item.getIndex());
                // Vertical axes place coefficient 0 at the bottom. Example: top 0, bottom 300 and
                // val 0.25 give y = 225.
                if (isVertical) {
                    painter.offset(depth, bottom - val * (bottom - top));
                    if (!t)
                        continue;
                }
                painter.offset(left + val * (right - left), depth);
            } while (iterator.hasNext());
        }
    }

    /**
     * Returns the axis strip thickness and stores it in dimension. The size arguments do not
     * affect the result.
     */
    public float measureCartesian(float minWidth, float maxHeight) {
        boolean t = AxisBase.flag;

        float maxTextWidth = 0;
        int padding = 0;
        // Hidden labels add neither text width nor margin, so only length + gap + length remains.
        if (getAxis().label.isVisible()) {
            Iterator<AxisLabelItemBase> iterator = labelItems.iterator();
            if (t || iterator.hasNext()) {
                do {
                    AxisLabelItemBase item = iterator.next();
                    maxTextWidth = Math.max(maxTextWidth, item.getBounds().width());
                } while (iterator.hasNext());
            }
            padding = 0 + margin;
        }
        // The first sum is truncated by the int cast. Example: margin 4, length 5, widest label
        // 37.6 and gap 2 give (int) 46.6 = 46, plus 7, for 53.
        dimension = (int) (padding + length + maxTextWidth) + (gap + length);
        return dimension;
    }
}
