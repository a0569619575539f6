/*
 * Holds references to the views of one list row so they can be set once and read back together.
 * These are a left icon, two text lines, a right arrow, two right-side text lines, an extra
 * LinearLayout and a DynamicListLine. It keeps exactly what its setters receive, and every getter
 * returns null until the matching setter runs.
 */
package wa.android.common.ui.item.crm;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.view.DynamicListLine;

public class CommonExpandableListItemView {
	private ImageView listIcon;// 左边的小图片

	private TextView upText;// 条目第一行信息

	private TextView downText;// 条目第二行信息

	private ImageView rightarrow;// 右边的箭头

	private TextView rightDescription;// 右边的第一行信息

	private TextView rightDownDescription;// 右边的第二行信息

	private LinearLayout linearLayout2;

	/**
	 * Unlike the matching holder in wa.android.common.ui.item, this one also carries linearLayout2
	 * and the DynamicListLine.
	 */
	private DynamicListLine mDynamicListLine;

	public DynamicListLine getDynamicListLine() {
		return mDynamicListLine;
	}

	public void setDynamicListLine(DynamicListLine mDynamicListLine) {
		this.mDynamicListLine = mDynamicListLine;
	}

	public ImageView getListIcon() {
		return listIcon;
	}

	public void setListIcon(ImageView listIcon) {
		this.listIcon = listIcon;
	}

	public TextView getUpText() {
		return upText;
	}

	public void setUpText(TextView upText) {
		this.upText = upText;
	}

	public TextView getDownText() {
		return downText;
	}

	public void setDownText(TextView downText) {
		this.downText = downText;
	}

	public ImageView getRightarrow() {
		return rightarrow;
	}

	public void setRightarrow(ImageView rightarrow) {
		this.rightarrow = rightarrow;
	}

	public TextView getRightDescription() {
		return rightDescription;
	}

	public void setRightDescription(TextView rightDescription) {
		this.rightDescription = rightDescription;
	}

	public TextView getRightDownDescription() {
		return rightDownDescription;
	}

	public void setRightDownDescription(TextView rightDownDescription) {
		this.rightDownDescription = rightDownDescription;
	}

	public void setLinearLayout2(LinearLayout linearLayout2) {
		this.linearLayout2 = linearLayout2;
	}

	public LinearLayout getLinearLayout2() {
		return linearLayout2;
	}

}
