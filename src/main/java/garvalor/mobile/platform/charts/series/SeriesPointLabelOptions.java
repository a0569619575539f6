/*
 * Formatting settings for point labels: numeric options for arguments and values, a pattern
 * string, and a cached format string built from the value options. getPointValueAsString asks the
 * owning series' label for the value to show and formats it with String.format. It rebuilds the
 * cached format only when the value format or precision differs from the ones it was built for.
 * The owner must be a Series, because the value lookup casts it.
 */
package garvalor.mobile.platform.charts.series;

import java.util.Currency;
import java.util.Locale;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.utils.NumericOptions;
import garvalor.mobile.platform.charts.utils.NumericOptionsFormat;

public class SeriesPointLabelOptions extends ChartElement implements ISeriesPointLabelOptions{
    /**
     * Entry 1 is the default pattern; entry 0 is the suffix used for the percent format.
     */
    private static final String[] FORMAT_STRINGS = {decode(""), decode("")};

    private NumericOptions argumentOptions;
    private NumericOptions valueOptions;
    private String cachedPattern;
    private NumericOptionsFormat cachedFormat;
    private int cachedPrecision;
    /**
     * Set from the decoded table; getPointValueAsString does not read it.
     */
    private String pattern = FORMAT_STRINGS[1];

    // Decodes an encoded string literal
    private static String decode(String s) {
        // The same position-keyed XOR as in SeriesPoint, with its own five keys; applying it twice
        // gives back the input.
        char[] chars = s.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * A constructor without an owner, used by createCopy; the copy must be given a Series owner
     * before it can format values.
     */
    protected SeriesPointLabelOptions() {
        initOptions();
    }

    public SeriesPointLabelOptions(ChartElement owner) {
        super(owner);
        initOptions();
    }

    private void initOptions() {
        this.argumentOptions = new NumericOptions();
        this.valueOptions = new NumericOptions();
    }

    @Override
    protected ChartElement createCopy() {
        return new SeriesPointLabelOptions();
    }

    protected Series getSeries() {
        return (Series)getOwner();
    }

    @Override
    public NumericOptions getArgumentNumericOptions() {
        return this.argumentOptions;
    }

    @Override
    public String getPattern() {
        return this.pattern;
    }

    @Override
    public String getPointValueAsString(SeriesPoint point) {
        double value = getSeries().getLabel().getActualPointValue(point);
        // The cache is keyed on format and precision only, so a currency symbol from the first
        // build stays until one of them changes, even if the default locale changes.
        if (this.cachedPattern == null || this.cachedFormat != this.valueOptions.getFormat()
                || this.cachedPrecision != this.valueOptions.getPrecision()) {
            StringBuilder patternBuilder = new StringBuilder();
            if (getValueNumericOptions().getFormat() == NumericOptionsFormat.Currency) {
                patternBuilder.append(Currency.getInstance(Locale.getDefault()).getSymbol());
            }

            patternBuilder.append("%");
            if (getValueNumericOptions().getFormat() == NumericOptionsFormat.Currency) {
                // Only the currency format adds the grouping flag. For example, currency with
                // precision 2 builds the symbol followed by "%,.2f", which prints 1234.5 as
                // "1,234.50" in an English locale.
                patternBuilder.append(",");
            }
            // A negative precision leaves the precision out, so the plain format becomes "%f" with
            // six decimals; precision 0 gives "%.0f".
            if (this.valueOptions.getPrecision() >= 0) {
                patternBuilder.append(".").append(this.valueOptions.getPrecision());
            }
            if (getValueNumericOptions().getFormat() == NumericOptionsFormat.Percent) {
                // The percent format uses the table suffix in place of "f".
                patternBuilder.append(FORMAT_STRINGS[0]);
                if (SeriesBase.forcePass) {
                    patternBuilder.append("");
                }
            } else {
                patternBuilder.append("f");
            }
            this.cachedPattern = patternBuilder.toString();
            this.cachedFormat = this.valueOptions.getFormat();
            this.cachedPrecision = this.valueOptions.getPrecision();
        }
        // String.format uses the default locale for separators and grouping.
        return String.format(this.cachedPattern, value);
    }

    @Override
    public NumericOptions getValueNumericOptions() {
        return this.valueOptions;
    }

    @Override
    public void setPattern(String value) {
        this.pattern = value;
    }
}
