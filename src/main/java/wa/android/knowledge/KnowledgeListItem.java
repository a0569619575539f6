/*
 * Holds one knowledge entry for a dynamic list: five text fields, a focus flag, a group name, a UI
 * view object and a list of string maps for extra rows. Besides plain getters and setters, clear
 * resets the entry and add overwrites it from another entry.
 */
package wa.android.knowledge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.DynamicListItemData;
import nc.vo.wa.component.common.UiViewVO;

public class KnowledgeListItem extends DynamicListItemData {
	private String knowledgeid;
	private String knowledgename;
	private String knowledgetheme;
	private String knowledgeproposer;
	private String knowledgedate;
	private boolean bIsFocus;
	private String groupName;
	private UiViewVO uiViewVO;
	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();

	public UiViewVO getUiViewVO() {
		return uiViewVO;
	}

	public void setUiViewVO(UiViewVO uiViewVO) {
		this.uiViewVO = uiViewVO;
	}

	/**
	 * Text fields start as empty strings, not null; groupName and uiViewVO start null, and items
	 * starts as an empty list.
	 */
	public KnowledgeListItem() {
		knowledgedate = "";
		knowledgeproposer = "";
		knowledgetheme = "";
		knowledgename = "";
		knowledgeid = "";
		bIsFocus = false;
	}

	public KnowledgeListItem(String knowledgeid, String knowledgename,
			String knowledgetheme, String knowledgeproposer,
			String knowledgedate, boolean bIsFocus) {
		this.knowledgeid = knowledgeid;
		this.knowledgename = knowledgename;
		this.knowledgetheme = knowledgetheme;
		this.knowledgeproposer = knowledgeproposer;
		this.knowledgedate = knowledgedate;
		this.bIsFocus = bIsFocus;
	}

	/**
	 * Resets only the five text fields and the focus flag; groupName, uiViewVO and items keep
	 * their values.
	 */
	public void clear() {
		knowledgedate = "";
		knowledgeproposer = "";
		knowledgetheme = "";
		knowledgename = "";
		knowledgeid = "";
		bIsFocus = false;
	}

	/**
	 * Overwrites rather than appends: copies the five text fields from other and leaves this
	 * entry's focus flag, group name, view object and items unchanged.
	 */
	public void add(KnowledgeListItem other) {
		knowledgeid = other.knowledgeid;
		knowledgename = other.knowledgename;
		knowledgetheme = other.knowledgetheme;
		knowledgeproposer = other.knowledgeproposer;
		knowledgedate = other.knowledgedate;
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

	public Map<String, String> getItems(int index) {
		// The index must lie between 0 and size minus one or the list throws; getItemValue also
		// returns null when that map has no entry for the key.
		return items.get(index);
	}

	public String getItemValue(int index, String key) {
		return items.get(index).get(key);
	}

	public int getItemsSize() {
		return items.size();
	}

	public void delItems(int index) {
		items.remove(index);
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<Map<String, String>> getItems() {
		// Returns the live list, so changes made through it affect this entry; setItems likewise
		// stores the given list itself.
		return items;
	}

	public void setItems(List<Map<String, String>> items) {
		this.items = items;
	}

	public int size() {
		// Gives the same count as getItemsSize.
		return items.size();
	}

}
