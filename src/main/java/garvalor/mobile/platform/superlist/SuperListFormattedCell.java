/*
 * Pairs a raw cell value with its display string; the formatted value stays null until set, and
 * setValue leaves any previous formatted text in place.
 */
package garvalor.mobile.platform.superlist;

public class SuperListFormattedCell
{	
	Object value = null;
	String formattedValue = null;
	
	public SuperListFormattedCell(Object _value)
	{
		value = _value;
	}
	
	public String getFormattedValue()
	{
		return formattedValue;
	}
	
	public Object getValue()
	{
		return value;
	}
	
	public void setFormattedValue(String _formattedValue)
	{
		formattedValue = _formattedValue;
	}
	
	public void setValue(Object _value)
	{
		value = _value;
	}
}
