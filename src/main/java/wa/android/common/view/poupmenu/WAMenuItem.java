/*
 * Holds one popup menu row: its title, an optional key and icon resource, an attached CRMClass
 * object, and three flags the adapter reads to style and route the row.
 */
package wa.android.common.view.poupmenu;

import nc.vo.wa.component.crm.CRMClass;

/**
 * menulist
 *
 */
public class WAMenuItem{
	private String 	menuTitle;
	/**
	 * Defaults to true: the row leads to a next level, so the adapter shows a next arrow and taps
	 * call menuItemClickNext instead of menuItemClickSelected.
	 */
	private boolean isHaveLast=true;
	/**
	 * While true the adapter shows a progress bar in place of the next arrow.
	 */
	private boolean isWaiting=false;
	/**
	 * Shows the back button when the row is rendered as a header.
	 */
	private boolean isHavePre=false;
	private String key;
	/**
	 * Stays 0 unless a constructor or setter supplies it; the adapter reads it only when icons are
	 * shown.
	 */
	private int iconResId;
	public CRMClass object;
	public WAMenuItem(String menuTitle) {
		this.menuTitle = menuTitle;
	}

	public WAMenuItem(String menuTitle, boolean isHaveLast) {
		super();
		this.menuTitle = menuTitle;
		this.isHaveLast = isHaveLast;
	}

	public WAMenuItem(String menuTitle, boolean isHaveLast, boolean isHavePre) {
		super();
		this.menuTitle = menuTitle;
		this.isHaveLast = isHaveLast;
		this.isHavePre = isHavePre;
	}

	public WAMenuItem(String menuTitle, boolean isHaveLast,boolean isHavePre,boolean isWaiting) {
		super();
		this.menuTitle = menuTitle;
		this.isHaveLast = isHaveLast;
		this.isWaiting=isWaiting;
		this.isHavePre = isHavePre;
	}
	
	public WAMenuItem(String menuTitle, boolean isHaveLast,boolean isHavePre,int iconResId) {
		super();
		this.menuTitle = menuTitle;
		this.isHaveLast = isHaveLast;
		this.isHavePre = isHavePre;
		this.iconResId=iconResId;
	}
	
	public WAMenuItem(String menuTitle, CRMClass object, boolean isHaveLast, boolean isHavePre) {
		super();
		this.menuTitle = menuTitle;
		this.object = object;
		this.isHaveLast = isHaveLast;
		this.isHavePre = isHavePre;
	}	
	/**
	 * Chains to the three-flag constructor, so isWaiting keeps its false default.
	 */
	public WAMenuItem(String menuTitle, String key, boolean isHaveLast, boolean isHavePre,int iconResId) {
		this(menuTitle,isHaveLast,isHavePre);
		this.key= key;
		this.iconResId=iconResId;
	}
	

	public String getMenuTitle() {
		return menuTitle;
	}

	public void setMenuTitle(String menuTitle) {
		this.menuTitle = menuTitle;
	}

	public boolean isHaveLast() {
		return isHaveLast;
	}

	public void setHaveLast(boolean isHaveLast) {
		this.isHaveLast = isHaveLast;
	}

	public boolean isWaiting() {
		return isWaiting;
	}

	public void setWaiting(boolean isWaiting) {
		this.isWaiting = isWaiting;
	}

	public boolean isHavePre() {
		return isHavePre;
	}

	public void setHavePre(boolean isHavePre) {
		this.isHavePre = isHavePre;
	}
	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}
	
}
