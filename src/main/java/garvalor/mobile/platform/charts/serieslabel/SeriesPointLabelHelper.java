/*
 * Builds the text label for a series point from the pattern in the series' point label options.
 * splitPattern cuts the pattern into literal pieces and brace tokens, using extractToken to find
 * each next break, and getFormatLabel walks those pieces in order. It replaces pieces equal to one
 * of the public pattern constants with the series name, the point argument or the point value
 * text, and appends the other pieces as they are. The static initializer fills every constant
 * through decode when the class loads.
 */
package garvalor.mobile.platform.charts.serieslabel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import garvalor.mobile.platform.charts.series.ISeriesPointLabelOptions;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.utils.CommonUtils;
import garvalor.mobile.platform.charts.utils.INumericOptions;

public final class SeriesPointLabelHelper {
	/**
	 * extractToken puts this marker in the token for a doubled opening brace, and splitPattern
	 * stores an empty piece in its place.
	 */
	private static final String escapedBraces;
	static {
		escapedBraces = decode("");
		SeriesNamePattern = decode("");
		ValuesPattern = decode("");
		ValuesPatternLowercase = decode("");
		SeriesNamePatternLowercase = decode("");
		ArgumentAndValuesPattern = decode("");
		ArgumentPatternLowercase = decode("");
		ArgumentPattern = decode("");
	}
	/**
	 * getFormatLabel compares split pieces to these constants with equals, and accepts either
	 * variant of each pair.
	 */
	public static final String ArgumentPattern;
	public static final String ArgumentPatternLowercase;
	public static final String ArgumentAndValuesPattern;
	public static final String SeriesNamePatternLowercase;
	public static final String ValuesPatternLowercase;
	public static final String ValuesPattern;
	public static final String SeriesNamePattern;

	// XORs every character with a key cycling over five values
	private static String decode(String obfString) {
		// Works on a char array taken from the input, so the argument string is left as it is.
		char[] characters = obfString.toCharArray();
		int pos = characters.length;
		int index = 0;
		while (index < pos) {
			int key;
			// The key depends only on the position modulo 5, so applying decode twice to the same
			// text restores that text.
			switch (index % 5) {
			case 0:
				key = 78;
				break;
			case 1:
				key = 91;
				break;
			case 2:
				key = 61;
				break;
			case 3:
				key = 31;
				break;
			default:
				key = 64;
				break;
			}
			characters[index] = (char) (characters[index] ^ key);
			index++;
		}
		// Interning lets equal decoded results share one instance.
		return new String(characters).intern();
	}

	/**
	 * Clears token first, then returns -1 when there is no opening brace, the brace is the last
	 * character, or no closing brace follows it. If the inner search stops before the closing
	 * brace, its position is returned and token stays empty. Otherwise token gets the text from
	 * the opening through the closing brace, and the brace's index is returned. Example: for
	 * "a{}b" it returns 1 with token "{}".
	 */
	private static int extractToken(String partPattern, StringBuilder token) {

		token.setLength(0);
		int beginIndex = partPattern.indexOf('{');
		if (beginIndex == -1 || beginIndex == partPattern.length() - 1) {
			return -1;
		} else {
			if (partPattern.charAt(beginIndex + 1) == '{') {
				token.append(escapedBraces);
			} else {
				int endIndex = partPattern.indexOf('}', beginIndex + 1);
				if (endIndex == -1) {
					return -1;
				}
				int nextIndex = partPattern.indexOf("",
						beginIndex + 1);
				if (nextIndex >= 0 && nextIndex < endIndex) {
					return nextIndex;
				}
				token.append(partPattern.substring(beginIndex, endIndex + 1));
			}
			return beginIndex;
		}
	}

	/**
	 * The result depends only on the point's argument, and an argument that stringIsEmpty reports
	 * as empty becomes "".
	 */
	private static String formatArgument(Series series, SeriesPoint point,
			INumericOptions numericOptions) {
		if (CommonUtils.stringIsEmpty(point.getArgument())) {
			return "";
		}
		return point.getArgument();
	}

	/**
	 * Adds the literal text before each index from extractToken, then the token, and drops both
	 * from the front of the pattern. When extractToken returns -1, the rest is added as the last
	 * piece. A null pattern gives an empty list. Example: "a{}b" yields "a", "{}", "b".
	 */
	private static List<String> splitPattern(String pattern) {
		List<String> list = new ArrayList<>();
		if (pattern == null) {
			return list;
		}
		while (pattern.length() > 0) {
			StringBuilder token = new StringBuilder();
			int index = extractToken(pattern, token);
			String string = token.toString();
			if (index == -1) {
				list.add(pattern);
				return list;
			}
			if (index > 0) {
				list.add(pattern.substring(0, index));
			}
			if (string.length() > 0) {
				// An escaped brace is stored as an empty piece.
				list.add(string.equals(escapedBraces) ? "" : string);
			}
			pattern = pattern.substring(index + string.length());
		}
		return list;
	}

	/**
	 * Returns "" when the series has no label options, the pattern is empty, or splitting gives no
	 * pieces. Otherwise it concatenates the pieces with their substitutions in pattern order.
	 */
	public static String getFormatLabel(Series series, SeriesPoint seriesPoint) {
		boolean flag = SeriesLabelBase.countConstructions;
		String result = "";
		ISeriesPointLabelOptions options = series.getPointLabelOptions();
		if (options == null) {
			return "";
		}
		if (CommonUtils.stringIsEmpty(options.getPattern())) {
			return "";
		}
		List<String> splittedPattern = splitPattern(options.getPattern());
		if (splittedPattern.size() == 0) {
			return "";
		}
		// These cache the value text and the argument text, so a token that repeats computes its
		// text only once.
		String itemText = "";
		String partsResult = "";
		Iterator<String> it = splittedPattern.iterator();
		if (!flag && !it.hasNext()) {
			return "";
		}
		do {
			String nextItem = it.next();
			if (nextItem.equals(SeriesNamePattern)
					|| nextItem.equals(SeriesNamePatternLowercase)) {
				result += series.getName();
				// When the flag is false, a matched token moves to the next piece. Otherwise
				// control falls through to the later checks and to the literal append.
				if (!flag) {
					continue;
				}
			}
			if (nextItem.equals(ArgumentPattern)
					|| nextItem.equals(ArgumentPatternLowercase)) {
				if (CommonUtils.stringIsEmpty(partsResult)) {
					partsResult = formatArgument(series, seriesPoint,
							options.getArgumentNumericOptions());
				}
				result += partsResult;
				if (!flag) {
					continue;
				}
			}
			if (nextItem.equals(ValuesPattern)
					|| nextItem.equals(ValuesPatternLowercase)) {
				if (CommonUtils.stringIsEmpty(itemText)) {
					itemText = options.getPointValueAsString(seriesPoint);
				}
				result += itemText;
				if (!flag) {
					continue;
				}
			}
			result += nextItem;
		} while (it.hasNext());
		return result;
	}
}
