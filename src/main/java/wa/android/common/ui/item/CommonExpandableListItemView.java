/*
 * Holds references to the six views of one list row: the left icon, two text lines, the right
 * arrow and two right-side text lines. Callers can then set and read these views as a group. It
 * keeps only what its setters are handed, and each getter returns null until its setter has run.
 */
package wa.android.common.ui.item;

import android.widget.ImageView;
import android.widget.TextView;

public class CommonExpandableListItemView {
	private ImageView listIcon;// 左边的小图片

	private TextView upText;// 条目第一行信息

	private TextView downText;// 条目第二行信息

	private ImageView rightarrow;// 右边的箭头

	private TextView rightDescription;// 右边的第一行信息

	private TextView rightDownDescription;// 右边的第二行信息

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
