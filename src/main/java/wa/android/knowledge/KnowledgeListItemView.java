/*
 * Holds the widgets of one knowledge list row (five text views, a right-arrow image and a
 * DynamicListLine) so a list adapter can look them up once and reuse them. It has only paired
 * getters and setters and no logic, and each field stays null until its setter is called.
 */
package wa.android.knowledge;

import android.widget.ImageView;
import android.widget.TextView;

import com.brinemex.u8ma.view.DynamicListLine;

public class KnowledgeListItemView {
	/**
	 * Fields hold widget references, not text; content is set through the returned views.
	 */
	private TextView knowledgeid;
	private TextView knowledgename;
	private TextView knowledgetheme;
	private TextView knowledgeproposer;
	private TextView knowledgedate;
	private ImageView rightarrow;

	private DynamicListLine mDynamicListLine;

	public DynamicListLine getDynamicListLine() {
		return mDynamicListLine;
	}

	public void setDynamicListLine(DynamicListLine mDynamicListLine) {
		this.mDynamicListLine = mDynamicListLine;
	}

	public TextView getKnowledgeid() {
		return knowledgeid;
	}

	public void setKnowledgeid(TextView knowledgeid) {
		this.knowledgeid = knowledgeid;
	}

	public TextView getKnowledgename() {
		return knowledgename;
	}

	public void setKnowledgename(TextView knowledgename) {
		this.knowledgename = knowledgename;
	}

	public TextView getKnowledgetheme() {
		return knowledgetheme;
	}

	public void setKnowledgetheme(TextView knowledgetheme) {
		this.knowledgetheme = knowledgetheme;
	}

	public TextView getKnowledgeproposer() {
		return knowledgeproposer;
	}

	public void setKnowledgeproposer(TextView knowledgeproposer) {
		this.knowledgeproposer = knowledgeproposer;
	}

	public TextView getKnowledgedate() {
		return knowledgedate;
	}

	public void setKnowledgedate(TextView knowledgedate) {
		this.knowledgedate = knowledgedate;
	}

	public ImageView getRightarrow() {
		return rightarrow;
	}

	public void setRightarrow(ImageView rightarrow) {
		this.rightarrow = rightarrow;
	}

}
