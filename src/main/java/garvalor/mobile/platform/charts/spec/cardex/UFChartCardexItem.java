/*
 * A LinearLayout entry for a cardex that carries an integer index set through setIndex; its title
 * and tag views are public fields that start as null.
 */
package garvalor.mobile.platform.charts.spec.cardex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UFChartCardexItem extends LinearLayout {
	private int index;
	final ImageView icon = null;
	public TextView title = null;
	public ImageView tag = null;

	public UFChartCardexItem(Context context) {
		this(context, null, 0);
	}

	public UFChartCardexItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UFChartCardexItem(Context context, AttributeSet attrs, int defStyle) {
		// defStyle is accepted but not passed to the superclass, so only attrs affect styling.
		super(context, attrs);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
