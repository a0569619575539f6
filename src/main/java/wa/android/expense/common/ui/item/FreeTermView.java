/*
 * Builds a titled block of column cells inside a given LinearLayout from a table of strings.
 * setTitle and setFreetermData must be called before onLayout, which inflates the block, appends
 * it to the layout and adds one cell for each column of the table's first row. With one row each
 * cell is a single label. With two rows each cell stacks the first row's string, a one-pixel line
 * and the second row's string, and a vertical divider follows every cell.
 */
package wa.android.expense.common.ui.item;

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
	private List<List<String>> freetermData;
	private LinearLayout ll;
	private String title;

	public FreeTermView(Context context, LinearLayout l) {
		this.context = context;
		this.ll = l;
	}

	public void setFreetermData(List<List<String>> data) {
		this.freetermData = data;
	}

	public void setTitle(String t) {
		this.title = t;
	}

	public void onLayout() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only a bottom margin is set, which spaces this block from whatever is added below it.
		lp.setMargins(
				0,
				0,
				0,
				this.context.getResources().getDimensionPixelSize(
						R.dimen.default_up_down_distance));
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.layout_freeterm_expense, null);
		LinearLayout freetermLL = (LinearLayout) view
				.findViewById(R.id.freeterm_linearlayout);
		this.ll.addView(freetermLL, lp);

		LinearLayout horizontalLL = (LinearLayout) view
				.findViewById(R.id.freeterm_horizontal_linearlayout);

		TextView freetermTitle = (TextView) view
				.findViewById(R.id.freeterm_text);
		freetermTitle.setText(this.title);



		// The number of rows picks the kind of cell. Any count other than 1 or 2, including 0,
		// adds the title and no cells.
		int hangshu = this.freetermData.size();

		if (hangshu == 1) {
			int liehangshu = this.freetermData.get(0).size();
			for (int i = 0; i < liehangshu; i++) {
				this.setSubSingleLineHorizontalView(horizontalLL,
						this.freetermData.get(0).get(i));
			}

		} else if (hangshu == 2) {
			// Columns are counted from the first row, so the second row needs at least as many
			// strings as the first or get(i) throws.
			int liehangshu = this.freetermData.get(0).size();
			for (int i = 0; i < liehangshu; i++) {
				this.setSubDoubleLineHorizontalView(horizontalLL,
						this.freetermData.get(0).get(i), this.freetermData
								.get(1).get(i));
			}
		}

	}

	public void setSubDoubleLineHorizontalView(LinearLayout parentLayout,
			String frontLabelString, String indicatorString) {
		int freetermTextHeight = this.context.getResources()
				.getDimensionPixelSize(R.dimen.freeterm_height);
		int freetermTextPadding = this.context
				.getResources()
				.getDimensionPixelSize(
						R.dimen.freeterm_text_left_right_distance_15);

		LinearLayout.LayoutParams initParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout newLayout = new LinearLayout(this.context);
		newLayout.setOrientation(LinearLayout.VERTICAL);
		parentLayout.addView(newLayout, initParams);

		LinearLayout.LayoutParams[] lastlps = new LinearLayout.LayoutParams[3];
		lastlps[0] = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				freetermTextHeight);

		TextView[] texts = new TextView[2];

		texts[0] = new TextView(this.context);
		texts[0].setPadding(freetermTextPadding, 0, freetermTextPadding, 0);
		texts[0].setText(frontLabelString);
		texts[0].setGravity(Gravity.CENTER_VERTICAL);

		newLayout.addView(texts[0], lastlps[0]);

		// UNSPECIFIED works as a whole spec with no size limit, so the label reports its natural
		// width, padding included.
		texts[0].measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);

		int textWidth = texts[0].getMeasuredWidth();

		// The line and the value below it both take the label's width, so the column is as wide as
		// its label. For example, a label measuring 80 pixels gives an 80-pixel line and an
		// 80-pixel value, which is cut with an ellipsis if it is longer.
		lastlps[1] = new LinearLayout.LayoutParams(textWidth, 1);
		ImageView verticalView = new ImageView(this.context);
		verticalView.setBackgroundResource(R.drawable.freeterm_vertial_divider);
		newLayout.addView(verticalView, lastlps[1]);


		lastlps[2] = new LinearLayout.LayoutParams(textWidth, freetermTextHeight);
		texts[1] = new TextView(this.context);
		texts[1].setSingleLine();
		texts[1].setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		texts[1].setText(indicatorString);
		texts[1].setGravity(Gravity.CENTER);

		newLayout.addView(texts[1], lastlps[2]);

		// The height matches the stacked column: two texts of freetermTextHeight plus the
		// one-pixel line, so a height of 30 gives 61.
		LinearLayout.LayoutParams splitLineParams = new LinearLayout.LayoutParams(
				1, 2 * freetermTextHeight + 1);
		ImageView divider = new ImageView(this.context);
		divider.setBackgroundResource(R.drawable.freeterm_honzitial_divider);

		parentLayout.addView(divider, splitLineParams);

	}

	public void setSubSingleLineHorizontalView(LinearLayout parentLayout,
			String indicatorString) {
		int freetermTextHeight = this.context.getResources()
				.getDimensionPixelSize(R.dimen.freeterm_height);
		int freetermTextPadding = this.context
				.getResources()
				.getDimensionPixelSize(
						R.dimen.freeterm_text_left_right_distance_15);
		LinearLayout.LayoutParams initParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout newLayout = new LinearLayout(this.context);
		newLayout.setOrientation(LinearLayout.VERTICAL);
		parentLayout.addView(newLayout, initParams);

		LinearLayout.LayoutParams freetermTextLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, freetermTextHeight);
		TextView text = new TextView(this.context);
		text.setPadding(freetermTextPadding, 0, freetermTextPadding, 0);
		text.setText(indicatorString);
		text.setGravity(Gravity.CENTER_VERTICAL);
		newLayout.addView(text, freetermTextLayoutParams);

		// This divider uses the same 2 × freetermTextHeight + 1 as the double-line cell, so cells
		// of both kinds get dividers of equal height.
		LinearLayout.LayoutParams splitLineParams = new LinearLayout.LayoutParams(
				1, 2 * freetermTextHeight + 1);
		ImageView divider = new ImageView(this.context);
		divider.setBackgroundResource(R.drawable.freeterm_honzitial_divider);

		parentLayout.addView(divider, splitLineParams);
	}


}
