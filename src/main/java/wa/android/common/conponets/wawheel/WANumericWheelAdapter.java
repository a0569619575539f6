package wa.android.common.conponets.wawheel;

/**
 * 数字滚轮的数据：从 minValue 到 maxValue 的每个整数一项，按 format 格式显示
 */
public class WANumericWheelAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;

	public WANumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public WANumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	/**
	 * 第 index 项的文字，序号越界时为 null
	 */
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	/**
	 * 最长一项的字符数，用于量出滚轮的宽度
	 */
	public int getMaximumLength() {
		int max = Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
		return max;
	}
}
