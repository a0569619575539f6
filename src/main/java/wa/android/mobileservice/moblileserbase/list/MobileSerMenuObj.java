/*
 * Menu item holding an id and a title, both starting as empty strings rather than null.
 */
package wa.android.mobileservice.moblileserbase.list;

/**
 * 移动服务菜单项
 * 
 * 
 */
public class MobileSerMenuObj {
	public String menuId;
	public String menuTitle;

	public MobileSerMenuObj() {
		menuId = "";
		menuTitle = "";
	}
}
