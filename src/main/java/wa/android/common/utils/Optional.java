package wa.android.common.utils;

import java.util.NoSuchElementException;

/**
 * 可能为空的值（RxJava不能发送null，用它包装）
 */
public class Optional<T> {
	private final T value;

	private Optional(T value) {
		this.value = value;
	}

	public static <T> Optional<T> ofNullable(T value) {
		return new Optional<T>(value);
	}

	public boolean isPresent() {
		return value != null;
	}

	public T get() {
		if (value == null) {
			throw new NoSuchElementException("No value present");
		}
		return value;
	}
}
