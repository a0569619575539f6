// Stand-in for the data-binding adapters library's TextViewBindingAdapter: what a layout's
// android:text="@{...}" compiles to, and for android:text="@={...}" the watcher that hands the
// typed text back to the bound value.
package android.databinding.adapters;

import android.databinding.InverseBindingListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

public class TextViewBindingAdapter {
	/** Key of the view's keyed tag that holds the watcher set by setTextWatcher (type 0: never an aapt id). */
	private static final int WATCHER_TAG_KEY = 0x7f000002;

	/**
	 * Sets the text unless the view already shows the same characters, so that rebinding an
	 * unchanged value keeps an EditText's cursor and selection. A null text shows as empty.
	 */
	public static void setText(TextView view, CharSequence text) {
		CharSequence old = view.getText();
		CharSequence next = text == null ? "" : text;
		if (TextUtils.equals(old, next)) {
			return;
		}
		view.setText(text);
	}

	/** The text the view shows, as a String. */
	public static String getTextString(TextView view) {
		return view.getText().toString();
	}

	/**
	 * Replaces the watcher this method set before (if any) by one that calls the given callbacks;
	 * textAttrChanged hears of every change of the text. All four may be null.
	 */
	public static void setTextWatcher(TextView view, final BeforeTextChanged before, final OnTextChanged on,
			final AfterTextChanged after, final InverseBindingListener textAttrChanged) {
		TextWatcher newWatcher = null;
		if (before != null || on != null || after != null || textAttrChanged != null) {
			newWatcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after2) {
					if (before != null) {
						before.beforeTextChanged(s, start, count, after2);
					}
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int beforeCount, int count) {
					if (on != null) {
						on.onTextChanged(s, start, beforeCount, count);
					}
					if (textAttrChanged != null) {
						textAttrChanged.onChange();
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (after != null) {
						after.afterTextChanged(s);
					}
				}
			};
		}
		Object oldWatcher = view.getTag(WATCHER_TAG_KEY);
		if (oldWatcher instanceof TextWatcher) {
			view.removeTextChangedListener((TextWatcher) oldWatcher);
		}
		view.setTag(WATCHER_TAG_KEY, newWatcher);
		if (newWatcher != null) {
			view.addTextChangedListener(newWatcher);
		}
	}

	public interface BeforeTextChanged {
		void beforeTextChanged(CharSequence s, int start, int count, int after);
	}

	public interface OnTextChanged {
		void onTextChanged(CharSequence s, int start, int before, int count);
	}

	public interface AfterTextChanged {
		void afterTextChanged(Editable s);
	}
}
