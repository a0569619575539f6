/*
 * Builds a titled container with a bold, centered title bar 30 dp tall and, below it, a
 * UFChartCardexView fixed at 320 by 450 dp. The initial title text and the background drawable
 * come from the string table filled by the static initializer. setTitle updates both the field and
 * the visible title view.
 */
package garvalor.mobile.platform.charts.spec.cardex;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.ChartView;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class UFChartCardexLayout extends RelativeLayout {
	private String title = strings[0];
	private UFChartCardexView cardexView;
	private TextView titleView = null;

	public UFChartCardexLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		titleView = new TextView(context);
		// The fixed id lets the cardex view's layout rule refer to the title through
		// RelativeLayout.BELOW.
		titleView.setId(1);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setGravity(Gravity.CENTER);
		titleView.setText(title);
		// Sizes are given in dp and converted to pixels by CommonUtils.dip2PX before they go into
		// the layout params.
		addView(titleView, new LayoutParams(LayoutParams.FILL_PARENT, (int) CommonUtils.dip2PX(context, 30)));
		cardexView = new UFChartCardexView(context);
		LayoutParams lp = new LayoutParams((int) CommonUtils.dip2PX(context, 320), (int) CommonUtils.dip2PX(context, 450));
		lp.addRule(RelativeLayout.BELOW, titleView.getId());
		addView(cardexView, lp);
		// The background is read from a class-path resource relative to ChartView, and the table's
		// second entry serves as the drawable's source name.
		setBackgroundDrawable(Drawable.createFromStream(ChartView.class.getResourceAsStream(strings[2]), strings[1]));
		if (UFChartCardexView.sCounter != 0)
			ChartElement.state++;
	}

	public UFChartCardexView getCardexView() {
		return cardexView;
	}

	public void setTitle(String text) {
		title = text;
		titleView.setText(text);
	}

	private static final String[] strings;
	static {
		String[] encoded = { "", "", "" };
		String[] decoded = new String[3];
		for (int n = 0; n < encoded.length; n++) {
			char[] cs = encoded[n].toCharArray();
			int i = 0;
			// each character is XORed with a repeating five-value key
			do {
				int key;
				switch (i % 5) {
				case 0:
					key = 123;
					break;
				case 1:
					key = 95;
					break;
				case 2:
					key = 80;
					break;
				case 3:
					key = 116;
					break;
				default:
					key = 26;
					break;
				}
				cs[i] = (char) (cs[i] ^ key);
			} while (++i < cs.length);
			// Each transformed entry is interned and stored at its own index, so strings[n] always
			// comes from encoded[n].
			decoded[n] = new String(cs).intern();
		}
		strings = decoded;
	}

}
