/*
 * Lays out and draws the labels of a radar chart's angular axis. Each label sits on a circle
 * around the plot center, at an angle taken from its mapped coefficient. measurePolar shrinks the
 * available radius so the labels fit the given size and records the largest label dimension in
 * maxLabelSize. layoutPolar reads that value, so it runs after measurePolar: it grows the bounds,
 * computes the circle radius and places each label. createLabelsCommand gathers the labels' draw
 * commands into one container.
 */
package garvalor.mobile.platform.charts.axes;

import android.graphics.RectF;

import java.util.Iterator;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

public final class RadarAxisXViewData extends RadarAxisViewData {

    /**
     * Largest width or height among the label bounds, found by measurePolar; layoutPolar widens
     * the bounds by half of it on every side. It stays 0 until measurePolar has run with visible
     * labels.
     */
    private float maxLabelSize;

    public RadarAxisXViewData(TextMeasurer measurer, RadarAxisX axis) {
        super(measurer, axis);
    }

    /**
     * Builds one container holding each label item's own draw command, in iteration order.
     */
    @Override
    protected DrawCommand createLabelsCommand() {
        boolean t = AxisBase.flag;
        AxisLabel label = getAxis().getLabel();
        AxisMapping mapping = getAxis().getAxisMapping();
        DrawColor color = getAxis().actualColor();
        int thickness = getAxis().getThickness();
        ContainerDrawCommand command = new ContainerDrawCommand();
        // Hidden labels produce an empty container rather than null.
        if (label.isVisible()) {
            float min = Math.min(getBounds().width(), getBounds().height());
            float centerX = getBounds().centerX();
            float centerY = getBounds().centerY();
            Iterator iterator = labelItems.iterator();
            if (t || iterator.hasNext()) {
                do {
                    AxisLabelItemBase item = (AxisLabelItemBase) iterator.next();
                    DrawCommand labelCommand = item.createDrawCommand();
                    command.addChildCommand(labelCommand);
                } while (iterator.hasNext());
            }
        }
        return command;
    }

    /**
     * Widens the given rectangle, stores it as bounds and places each label item on a circle
     * around its center.
     */
    public void layoutPolar(float left, float top, float right, float bottom) {
        boolean t = AxisBase.flag;
        // Example: left 0, top 0, right 200, bottom 100 and maxLabelSize 20 give bounds (-10, -10,
        // 210, 110), with center (100, 50).
        float increaseLeft = maxLabelSize / 2;
        float newLeft = left - increaseLeft;
        float newTop = top - increaseLeft;
        float newRight = right + increaseLeft;
        float newBottom = bottom + increaseLeft;
        bounds = new RectF(newLeft, newTop, newRight, newBottom);
        // The radius is half the shorter side of the widened bounds plus margin and length. In the
        // example above that is 60 + margin + length.
        float radius = margin + length;
        radius += Math.min((newRight - newLeft), (newBottom - newTop)) / 2;
        float centerX = (newLeft + newRight) / 2;
        float centerY = (newTop + newBottom) / 2;

        AxisMapping mapping = getAxis().getAxisMapping();
        if (!getAxis().getLabel().isVisible())
            return;
        Iterator iterator = labelItems.iterator();
        if (t) {
            int state = ChartElement.state + 1;
            ChartElement.state = state;
        } else if (!iterator.hasNext())
            return;
        do {
            AxisLabelItemBase item = (AxisLabelItemBase) iterator.next();
            double val = mapping.valueToCoefficient(item.getIndex());
            // The angle is 2π·val, so val 0 lies right of center. Because screen y grows downward,
            // val 0.25 lies straight below center.
            float x = (float) (centerX + radius * Math.cos(2 * Math.PI * val));
            float y = (float) (centerY + radius * Math.sin(2 * Math.PI * val));
            // A label at exactly 0.25, 0.5 or 0.75 is centered horizontally on its point; any
            // other value uses Near alignment. Every case is vertically centered.
            if (val < 0.25) {
                item.layout(x, y, Alignment.Near, Alignment.Center);
                if (!t)
                    continue;
            }
            if (Double.compare(val, 0.25) == 0) {
                item.layout(x, y, Alignment.Center, Alignment.Center);
                if (!t)
                    continue;
            }
            if (val < 0.5) {
                item.layout(x, y, Alignment.Near, Alignment.Center);
                if (!t)
                    continue;
            }
            if (Double.compare(val, 0.5) == 0) {
                item.layout(x, y, Alignment.Center, Alignment.Center);
                if (!t)
                    continue;
            }
            if (val < 0.75) {
                item.layout(x, y, Alignment.Near, Alignment.Center);
                if (!t)
                    continue;
            }
            if (Double.compare(val, 0.75) == 0) {
                item.layout(x, y, Alignment.Center, Alignment.Center);
                if (!t)
                    continue;
            }
            item.layout(x, y, Alignment.Near, Alignment.Center);
        } while (iterator.hasNext());
    }

    /**
     * Returns the radial room left for the axis once labels are accounted for, and records
     * maxLabelSize as a side effect.
     */
    public float measurePolar(float width, float height) {
        boolean t = AxisBase.flag;

        // The starting limit is half of the smaller dimension; each label can only lower it.
        float maxHeight = Math.min(width * .5f, height * .5f);
        if (getAxis().getLabel().isVisible()) {
            // Starting at the smallest positive float lets the Math.max calls below settle on the
            // largest label width or height.
            maxLabelSize = Float.MIN_VALUE; // MIN_VALUE is 1.4E-45
            Iterator iterator = labelItems.iterator();
            if (t || iterator.hasNext()) {
                do {
                    AxisLabelItemBase item = (AxisLabelItemBase) iterator.next();
                    double val = getAxis().getAxisMapping().valueToCoefficient(item.getIndex());

                    // These weights measure how far the label's direction points horizontally
                    // (cos) and vertically (sin), so each constraint divides the leftover
                    // half-size by that share.
                    float heightCoef = (float) Math.abs(Math.cos((val * 2 * Math.PI)));
                    float widthCoef = (float) Math.abs(Math.sin((val * 2 * Math.PI)));
                    RectF bounds = item.getBounds();
                    float available1 = (width * .5f - bounds.width()) / heightCoef;
                    float available2 = (height * .5f - bounds.height()) / widthCoef;

                    maxHeight = Math.min(maxHeight, available1);
                    // At val 0 the sine is exactly 0, so the vertical constraint is skipped there
                    // instead of dividing by zero.
                    if (widthCoef != 0)
                        maxHeight = Math.min(maxHeight, available2);
                    maxLabelSize = Math.max(maxLabelSize, bounds.height());
                    maxLabelSize = Math.max(maxLabelSize, bounds.width());
                } while (iterator.hasNext());
            }
            // Example: width 300, height 200 and one label at val 0 sized 40 by 20. The limit is
            // min(150, 100) = 100, and available1 = (150 - 40) / 1 = 110 leaves it at 100.
            // maxLabelSize becomes 40, so the method returns 60 + length.
            maxHeight = maxHeight - maxLabelSize;
        }
        return maxHeight + length;
    }
}
