package garvalor.mobile.platform.charts;

public abstract class ChartElement implements Cloneable {
	public static int guardValue;
	public static int state;
	public static int forcedPassCount;
	public static int globalCounter;
	public static int loopCounter;

	private static final String[] messages;
	static {
		String[] result = new String[2];
		String s = "";
		int index = 0;
		while (true) {
			char[] chars = s.toCharArray();
			int length = chars.length;
			int i = 0;
			// XOR each character with a five-value repeating key
			while (i < length) {
				int key;
				switch (i % 5) {
				case 0:
					key = 62;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 31;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
				i++;
			}
			result[index] = new String(chars).intern();
			if (index != 0) {
				break;
			}
			s = "";
			index = 1;
		}
		messages = result;
	}

	private ChartElement owner;

	protected ChartElement() {
		this(null);
	}

	protected ChartElement(ChartElement owner) {
		this.owner = owner;
	}

	protected abstract ChartElement createCopy();

	/**
	 * Assigns the properties values of another chart element to the current
	 * element.
	 * 
	 * @param element
	 *            A ChartElement object with properties to copy.
	 * @throws IllegalArgumentException
	 *             when paramether is null.
	 */
	public void assign(ChartElement element) {
		if (element == null) {
			try {
				throw new IllegalArgumentException(messages[0]);
			} catch (IllegalArgumentException ex) {
				throw ex;
			}
		}
	}

	protected void reset2() {
	}

	protected void onAssigned() {
	}

	/**
	 * Creates a copy of the object, which can not be handled as the same object,
	 * but which has all the same properties.
	 * 
	 * @return A copy of the current element.
	 */
	@Override
	public Object clone() {
		ChartElement result = createCopy();
		if (result != null) {
			synchronized (this) {
				result.assign(this);
			}
		}
		return result;
	}

	/**
	 * Gets the object that owns the current chart element.
	 */
	public ChartElement getOwner() {
		return owner;
	}

	/**
	 * Sets the object that owns the current chart element.
	 */
	public void setOwner(ChartElement owner) {
		this.owner = owner;
	}

	/**
	 * Returns a string that represents the current object.
	 * 
	 * @return - A String containing the fully qualified type name.
	 */
	@Override
	public String toString() {
		return String.format(messages[1], getClass().getName());
	}

}
