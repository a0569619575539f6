/*
 * Holds the widget references for one child row of an expandable list, so each row's views are
 * looked up only once. CommonListAdapter creates one when it inflates a row, fills it by
 * findViewById, and stores it as the row's tag. When the row is recycled, the adapter takes the
 * holder back from the tag and only rewrites text, visibility and colours. The adapter fills
 * rightDownDescription only for the action layout, so in the other layout it stays null.
 */
package wa.android.common.dynamicobject.objectattachment.listobjectattachment;

import android.widget.ImageView;
import android.widget.TextView;

import com.brinemex.u8ma.view.DynamicListLine;

public class CommonExpandableListItemView {
    private ImageView listIcon;
    private TextView upText;
    private TextView downText;
    private TextView rightDescription;
    private TextView rightDownDescription;
    private ImageView rightarrow;
    private DynamicListLine dynamicListLine;
    
    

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
    /**
     * Set only when the row uses the action layout. In the general layout this view is never
     * looked up, so the getter returns null there.
     */
    public void setRightDownDescription(TextView rightDownDescription) {
        this.rightDownDescription = rightDownDescription;
    }

	
	public DynamicListLine getDynamicListLine() {
		return dynamicListLine;
	}
	public void setDynamicListLine(DynamicListLine dynamicListLine) {
		this.dynamicListLine = dynamicListLine;
	}
    
    
}
