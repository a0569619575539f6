/*
 * Plain holder of public string fields describing one list entry.
 */
package wa.android.expense.model;

public class ListData {
	public String ID;
	public String title;
	public String description;
	public String descriptionHeadline;
	public String name;
	public String iconID;
	public String nameDes;
}
