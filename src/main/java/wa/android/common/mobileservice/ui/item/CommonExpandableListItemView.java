package wa.android.common.mobileservice.ui.item;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder that caches one row's child views so a recycled row can skip findViewById. It only stores
 * references: every getter returns null until its setter has been called, and nothing here
 * inflates or checks the views.
 */
public class CommonExpandableListItemView {
	
	/** 列表条目左侧图标 */
	private ImageView listIcon;
	/** 列表展开文本标题 */
	private TextView upText;
	/** 列表条目文本描述 */
	private TextView downText;
	
	/** 列表条目右侧图标 */
	private ImageView rightarrow;	
	/** 列表条目右侧上方描述 */
	private TextView rightDescription ;
	/** 列表条目右侧下方描述 */
	private TextView rightDownDescription;
	
	public ImageView getListIcon() {
		return listIcon;
	}
	public void setListIcon(ImageView listIcon) {
		this.listIcon = listIcon;
	}
	/**
	 * @return the upText
	 */
	public TextView getUpText() {
		return upText;
	}
	/**
	 * @param upText the upText to set
	 */
	public void setUpText(TextView upText) {
		this.upText = upText;
	}
	/**
	 * @return the downText
	 */
	public TextView getDownText() {
		return downText;
	}
	/**
	 * @param downText the downText to set
	 */
	public void setDownText(TextView downText) {
		this.downText = downText;
	}
	/**
	 * @return the rightarrow
	 */
	public ImageView getRightarrow() {
		return rightarrow;
	}
	/**
	 * @param rightarrow the rightarrow to set
	 */
	public void setRightarrow(ImageView rightarrow) {
		this.rightarrow = rightarrow;
	}
	/**
	 * @return the rightDescription
	 */
	public TextView getRightDescription() {
		return rightDescription;
	}
	/**
	 * @param rightDescription the rightDescription to set
	 */
	public void setRightDescription(TextView rightDescription) {
		this.rightDescription = rightDescription;
	}
	/**
	 * @return the rightDownDescription
	 */
	public TextView getRightDownDescription() {
		return rightDownDescription;
	}
	/**
	 * @param rightDownDescription the rightDownDescription to set
	 */
	public void setRightDownDescription(TextView rightDownDescription) {
		this.rightDownDescription = rightDownDescription;
	}

	
	
}
