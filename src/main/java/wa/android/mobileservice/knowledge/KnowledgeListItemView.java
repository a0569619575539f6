/*
 * Holds the widget references for one knowledge row: five TextViews matching KnowledgeListItem's
 * text fields and one ImageView. Each setter stores a reference and the matching getter returns
 * it. Nothing is looked up or filled in here; every field stays null until its setter is called.
 */
package wa.android.mobileservice.knowledge;

import android.widget.ImageView;
import android.widget.TextView;

public class KnowledgeListItemView {
	private TextView knowledgeid;
	private TextView knowledgename;
	private TextView knowledgetheme;
	private TextView knowledgeproposer;
	private TextView knowledgedate;
	/**
	 * Arrow image widget; it has no matching field in KnowledgeListItem.
	 */
	private ImageView rightarrow;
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
