/*
 * A single data point: a string argument, an array of double values, a flag for whether values
 * were supplied, and optional x and y positions limited to 0..1. A numeric argument is stored as
 * its string form. Only the value-taking constructors check that the value array is not empty. A
 * point gets its owning series through SeriesPointCollection, and that ownership changes what
 * index and isShowLabel return. Error messages come from a static table filled by decode when the
 * class loads.
 */
package garvalor.mobile.platform.charts.series;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.internal.SeriesPointData;

public class SeriesPoint extends ChartElement {
    /**
     * Entries 0 and 1 are the messages for an out-of-range x and y; entry 2 is for an empty value
     * array.
     */
    private static final String[] MESSAGES = {decode(""), decode(""), decode("")};

    private double[] values;
    /**
     * True after the no-argument and argument-only constructors; only the value-taking
     * constructors clear it, and setValues leaves it alone.
     */
    private boolean empty;

    /**
     * Starts outside the 0..1 range that setXValue and setYValue accept, so the setters can never
     * produce this default.
     */
    private float xValue = Float.MAX_VALUE;
    private float yValue = Float.MAX_VALUE;
    private String argument;
    private SeriesPointData pointData;
    private boolean showLabel;

    // Decodes an encoded string literal
    private static String decode(String s) {
        // XORs each character with one of five keys chosen by position modulo 5, so applying it
        // twice gives back the input; the result is interned.
        char[] chars = s.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    public SeriesPoint() {
        boolean forcePass = SeriesBase.forcePass;
        this.argument = "";
        // A single zero value lets firstValue and valueAt(0) work on a fresh point instead of
        // throwing.
        this.values = new double[1];
        this.empty = true;
        if (ChartElement.forcedPassCount != 0) {
            SeriesBase.forcePass = !forcePass;
        }
    }

    public SeriesPoint(double argument) {
        this();
        // Stored through Double.toString, so 3 becomes "3.0" and 0.5 becomes "0.5".
        setArgumentObject(Double.valueOf(argument));
    }

    public SeriesPoint(double argument, double... values) {
        this(argument);
        setValuesChecked(values);
    }

    public SeriesPoint(String argument) {
        this();
        setArgumentObject(argument);
    }

    public SeriesPoint(String argument, double... values) {
        this(argument);
        setValuesChecked(values);
    }

    public SeriesPoint(String argument, Object[] values) {
        this(argument);
        setValuesFromObjects(values);
    }

    private void setArgumentObject(Object argument) {
        setArgument(argument.toString());
    }

    private void setValuesChecked(double[] values) {
        if (values.length == 0) {
            throw new IllegalArgumentException(MESSAGES[2]);
        }
        // The caller's array is kept by reference, so later changes to it show up in the point; a
        // null array throws NullPointerException at the length check.
        this.values = values;
        this.empty = false;
    }
    private void setValuesFromObjects(Object[] values) {
        if (values.length == 0) {
            throw new IllegalArgumentException(MESSAGES[2]);
        }
        this.values = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            // Each element is parsed from its toString, so an Integer 7 gives 7.0. Non-numeric
            // text throws NumberFormatException, and a null element throws NullPointerException.
            this.values[i] = Double.parseDouble(values[i].toString());
        }
        this.empty = false;
    }

    @Override
    protected ChartElement createCopy() {
        return new SeriesPoint();
    }

    public double firstValue() {
        return valueAt(0);
    }

    public String getArgument() {
        return this.argument;
    }

    public SeriesPointData getPointData() {
        return this.pointData;
    }

    public SeriesBase getSeriesBase() {
        return (SeriesBase)getOwner();
    }

    public double[] getValues() {
        return this.values;
    }

    public float getXValue() {
        return this.xValue;
    }

    public float getYValue() {
        return this.yValue;
    }

    public int index() {
        // Without an owner the result is -1. It is also -1 when the point is owned but not in the
        // actual list, such as a real point while the chart shows sample points.
        if (getSeriesBase() == null) {
            return -1;
        }
        return getSeriesBase().getActualPoints().indexOf(this);
    }

    public boolean isEmpty() {
        return this.empty;
    }

    public boolean isShowLabel() {
        // When the point is owned, the series label's visibility decides and showLabel is ignored,
        // so the flag matters only for unowned points.
        if (getSeriesBase() == null) {
            return this.showLabel;
        }
        return getSeriesBase().getLabel().isVisible();
    }

    public void setArgument(String value) {
        this.argument = value;
    }

    public void setSeriesData(SeriesPointData value) {
        this.pointData = value;
    }

    public void setShowLabel(boolean value) {
        this.showLabel = value;
    }

    public void setValues(double[] values) {
        this.values = values;
    }

    public void setXValue(float value) {
        // The bounds are inclusive: 0.0 and 1.0 are accepted, while 1.01 or -0.1 throws.
        if (value < 0.0f || value > 1.0f) {
            throw new IllegalArgumentException(MESSAGES[0]);
        }
        this.xValue = value;
    }

    public void setYValue(float value) {
        if (value < 0.0f || value > 1.0f) {
            throw new IllegalArgumentException(MESSAGES[1]);
        }
        this.yValue = value;
    }

    public double valueAt(int index) {
        // Only the array's own bounds apply, so an index past the end throws
        // ArrayIndexOutOfBoundsException.
        return this.values[index];
    }
}
