// Stand-in for the data-binding adapters library's TextViewBindingAdapter: what a layout's
// android:text="@{...}" compiles to.
package android.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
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
}
