/*
 * Names the data types a filter field can have; Operators.get picks an operator list by these
 * strings.
 */
package wa.android.filter;

public class Constants{
	public static final String DATATYPE_REFER = "refer";
	public static final String DATATYPE_MULTIREFER = "multirefer";
	public static final String DATATYPE_TEXT = "text";
	public static final String DATATYPE_NUM = "num";
	public static final String DATATYPE_DATE= "date";
	public static final String DATATYPE_DATETIME = "datetime";
	
}
