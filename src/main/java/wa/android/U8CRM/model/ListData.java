/*
 * Plain holder of public string fields for one list entry.
 */
package wa.android.U8CRM.model;

public class ListData {
	public String name;
	public String ID;
	public String description;
	public String descriptionHeadline ;
	public String nameDes ;
	public String iconID ;
	public String title;
}
