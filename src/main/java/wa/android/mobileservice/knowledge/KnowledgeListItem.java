/*
 * Plain data holder for one knowledge list entry: id, name, theme, proposer and date as strings,
 * plus a focus flag. The no-arg constructor and clear() leave all strings as "" and the flag
 * false. add copies the five strings from another entry but keeps this entry's own flag.
 */
package wa.android.mobileservice.knowledge;

public class KnowledgeListItem {
	private String knowledgeid;
	private String knowledgename;
	
	private String knowledgetheme;
	private String knowledgeproposer;
	private String knowledgedate;
	/**
	 * Focus flag; add never copies it, so it survives a call to add.
	 */
	private boolean bIsFocus;
	
	/**
	 * Starts every string as "" so getters return non-null until a setter passes null.
	 */
	public KnowledgeListItem()
	{
		knowledgedate = "";
		knowledgeproposer = "";
		knowledgetheme = "";
		knowledgename = "";
		knowledgeid = "";
		bIsFocus = false;
	}
	
	/**
	 * Stores the arguments as given; null arguments stay null.
	 */
	public KnowledgeListItem(String knowledgeid, String knowledgename,
			String knowledgetheme, String knowledgeproposer,
			String knowledgedate,boolean bIsFocus) {
		super();
		this.knowledgeid = knowledgeid;
		this.knowledgename = knowledgename;
		this.knowledgetheme = knowledgetheme;
		this.knowledgeproposer = knowledgeproposer;
		this.knowledgedate = knowledgedate;
		this.bIsFocus = bIsFocus;
	}
	
	/**
	 * Resets to exactly the state the no-arg constructor produces.
	 */
	public void clear()
	{
		knowledgedate = "";
		knowledgeproposer = "";
		knowledgetheme = "";
		knowledgename = "";
		knowledgeid = "";
		bIsFocus = false;
	}
	
	/**
	 * Overwrites rather than appends: after add(x) this entry has x's five strings but keeps its
	 * own bIsFocus; a null item throws NullPointerException.
	 */
	public void add(KnowledgeListItem item)
	{
		knowledgeid = item.knowledgeid;
		knowledgename = item.knowledgename;
		knowledgetheme = item.knowledgetheme;
		knowledgeproposer = item.knowledgeproposer;
		knowledgedate = item.knowledgedate;
	}
	
	public String getKnowledgeid() {
		return knowledgeid;
	}
	public void setKnowledgeid(String knowledgeid) {
		this.knowledgeid = knowledgeid;
	}
	public String getKnowledgename() {
		return knowledgename;
	}
	public void setKnowledgename(String knowledgename) {
		this.knowledgename = knowledgename;
	}
	public String getKnowledgetheme() {
		return knowledgetheme;
	}
	public void setKnowledgetheme(String knowledgetheme) {
		this.knowledgetheme = knowledgetheme;
	}
	public String getKnowledgeproposer() {
		return knowledgeproposer;
	}
	public void setKnowledgeproposer(String knowledgeproposer) {
		this.knowledgeproposer = knowledgeproposer;
	}
	public String getKnowledgedate() {
		return knowledgedate;
	}
	public void setKnowledgedate(String knowledgedate) {
		this.knowledgedate = knowledgedate;
	}
	
	public boolean isbIsFocus() {
		return bIsFocus;
	}

	public void setbIsFocus(boolean bIsFocus) {
		this.bIsFocus = bIsFocus;
	}

	
}
