/*
 * Builds a block of label cells, optionally with values beneath them, inside a LinearLayout passed
 * in by the caller. Callers set freetermData and optionally title, then call onLayout. onLayout
 * inflates layout_freeterm_expense, adds its freeterm_linearlayout to the parent and fills the
 * horizontal row with one column per label. A 1-pixel vertical divider follows each column, sized
 * to span two cell heights plus the line between them.
 */
package wa.android.expenses.itemviewdata;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8.expense.R;

import java.util.List;

public class FreeTermView {
	private Context context;
	private LinearLayout ll;
	/**
	 * Row 0 holds the labels; an optional row 1 holds the values shown under them, matched by
	 * index.
	 */
	private  List<List<String>> freetermData;
	/**
	 * When null, the title text view is hidden rather than left empty.
	 */
	private String title;
	
	/****************** CONSTRUCTOR ********************************************/
	public FreeTermView(Context context, LinearLayout ll) {
		super();
		this.context = context;
		this.ll = ll;
	}
	/******************** END CONSTRUCTOR  ***********************************/

	public void setFreetermData(List<List<String>> freetermData) {
		this.freetermData = freetermData;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	// ************************* PUBLIC METHOD ***********************************************
	
	public void onLayout() {
		LinearLayout.LayoutParams paramsSub = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
		// The bottom margin separates this block from the next view the parent holds.
		paramsSub.setMargins(0, 0, 0, context.getResources().
				getDimensionPixelSize(R.dimen.common_margin_width));
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.layout_freeterm_expense, null);
		LinearLayout freetermLayout = (LinearLayout)view.findViewById(R.id.freeterm_linearlayout);
		ll.addView(freetermLayout,paramsSub);
		LinearLayout freetermLinaerlayout = (LinearLayout)view.findViewById(R.id.freeterm_horizontal_linearlayout);
		TextView titleTextView = (TextView)view.findViewById(R.id.freeterm_text);
		
		// 判断有没有标题的情况
		if (title == null) {
			// GONE rather than INVISIBLE, so a missing title takes no space in the layout.
			titleTextView.setVisibility(View.GONE);
		} else {
			titleTextView.setText(title);	
		}
		
		// 根据数据的个数判断是单行还是双行模式
		int size = freetermData.size();
		// One row gives label-only columns, and two rows pair label j with value j. Any other row
		// count leaves the horizontal row empty. freetermData must be set before this call. The
		// loop is bounded by row 0's size, so row 1 needs at least as many entries.
		if (size == 1) {
			int sizeEveryLine = freetermData.get(0).size();
			for (int j = 0; j < sizeEveryLine; j++) {
				setSubSingleLineHorizontalView(freetermLinaerlayout,
						freetermData.get(0).get(j));
			}
		} else if (size == 2) {
			int sizeEveryLine = freetermData.get(0).size();
			for (int j = 0; j < sizeEveryLine; j++) {
				setSubDoubleLineHorizontalView(freetermLinaerlayout,freetermData.get(0).get(j),
						freetermData.get(1).get(j));
			}
		}
	}
	
	
	/**
	 * Adds a vertical column to parent: the label at freeterm_height, a 1-pixel line as wide as
	 * the label, then the value in a box of that same width. A vertical divider is added after the
	 * column.
	 */
	public void setSubDoubleLineHorizontalView(LinearLayout parent,String label, String value) {
		int freetermheigth = context.getResources().getDimensionPixelSize(R.dimen.freeterm_height);
		int paddingwidth = context.getResources().getDimensionPixelSize(R.dimen.common_margin_width);
		LinearLayout.LayoutParams paramsChild = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
	 
        LinearLayout superLinearLayout = new LinearLayout(context);
	    superLinearLayout.setOrientation(LinearLayout.VERTICAL);
		parent.addView(superLinearLayout,paramsChild);
		
		// draw verial line layout
 		paramsChild = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
 				freetermheigth);
		TextView text = new TextView(context);
		text.setPadding(paddingwidth, 0, paddingwidth, 0);
		text.setText(label);
		text.setGravity(Gravity.CENTER_VERTICAL);
 		superLinearLayout.addView(text,paramsChild); 		
 		// Measuring with 0 specs (UNSPECIFIED) gives the label's natural width, padding included,
 		// before layout has run. That width sizes both the line and the value box, so each column
 		// is as wide as its label.
 		text.measure(0, 0);
        int textwidth = text.getMeasuredWidth();
 		paramsChild = new LinearLayout.LayoutParams(textwidth, 1);
 		ImageView vertialDivider = new ImageView(context);
        vertialDivider.setBackgroundResource(R.drawable.freeterm_vertial_divider);
 		superLinearLayout.addView(vertialDivider, paramsChild);
  		
        // draw inside line
 		paramsChild = new LinearLayout.LayoutParams(textwidth, freetermheigth);
 		TextView inside = new TextView(context);
        inside.setSingleLine();
        // Same as TruncateAt.END: a value wider than its label is kept on one line and cut with an
        // ellipsis.
        inside.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		inside.setText(value);
		inside.setGravity(Gravity.CENTER);
		superLinearLayout.addView(inside,paramsChild); 
		
		// draw honzitial line
		paramsChild = new LinearLayout.LayoutParams(1, freetermheigth * 2 + 1);
        ImageView honzitailDivider = new ImageView(context);
        honzitailDivider.setBackgroundResource(R.drawable.freeterm_honzitial_divider);
        parent.addView(honzitailDivider,paramsChild);        
	}
	
	
	/**
	 * Label-only variant: one text cell per column, followed by the same divider.
	 */
	public void setSubSingleLineHorizontalView(LinearLayout parent, String label) {
		int freetermheigth = context.getResources().getDimensionPixelSize(R.dimen.freeterm_height);
		int paddingwidth = context.getResources().getDimensionPixelSize(R.dimen.common_margin_width);
		LinearLayout.LayoutParams paramsChild = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
	 
        LinearLayout superLinearLayout = new LinearLayout(context);
	    superLinearLayout.setOrientation(LinearLayout.VERTICAL);
		parent.addView(superLinearLayout,paramsChild);

		paramsChild = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
 				freetermheigth);
		TextView text = new TextView(context);
		text.setPadding(paddingwidth, 0, paddingwidth, 0);
		text.setText(label);
		text.setGravity(Gravity.CENTER_VERTICAL);
 		superLinearLayout.addView(text,paramsChild);
 		
		// The divider keeps the two-row height 2h+1 even though this column holds only one cell of
		// height h, so in single mode the dividers are taller than the labels.
		paramsChild = new LinearLayout.LayoutParams(1, freetermheigth * 2 + 1);
        ImageView honzitailDivider = new ImageView(context);
        honzitailDivider.setBackgroundResource(R.drawable.freeterm_honzitial_divider);
        parent.addView(honzitailDivider,paramsChild);
	}
}
