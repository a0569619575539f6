/*
 * Holds the child views of one expandable-list row, so the adapter can keep them as the row's tag
 * and reach them again when the row is recycled without another findViewById. Each getter returns
 * what its setter last stored, or null before that.
 */
package wa.android.expense.common.ui.item;

import android.widget.ImageView;
import android.widget.TextView;

public class CommonExpandableListItemView {

	private ImageView listIcon;
	private TextView upText;
	private TextView downText;
	private ImageView rightarrow;

	private TextView rightDescription;
	/**
	 * Filled only for the action row layout; with the other layout it stays null.
	 */
	private TextView rightDownDescription;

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

}
