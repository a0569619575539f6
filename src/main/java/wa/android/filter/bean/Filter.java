/*
 * Holds one parsed filter: a field, an operator code and one value slot chosen by that operator.
 */
package wa.android.filter.bean;

public class Filter {
	private String field;
	private String operatior;
	/**
	 * Set for "=" with a plain value; the other value slots stay null for that filter.
	 */
	private String value;
	/**
	 * Set for "between" from a string array.
	 */
	private String[] betweenValue;
	/**
	 * Set for "in", one entry per selected reference.
	 */
	private ReferFilterVO[] inReferValue;
	private ReferFilterVO referValue;
	public String getField() {
		return field;
	}
	public void setField(String field) {
		this.field = field;
	}
	public String getOperatior() {
		return operatior;
	}
	public void setOperatior(String operatior) {
		this.operatior = operatior;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String[] getBetweenValue() {
		return betweenValue;
	}
	public void setBetweenValue(String[] betweenValue) {
		this.betweenValue = betweenValue;
	}
	public ReferFilterVO[] getInReferValue() {
		return inReferValue;
	}
	public void setInReferValue(ReferFilterVO[] inReferValue) {
		this.inReferValue = inReferValue;
	}
	public ReferFilterVO getReferValue() {
		return referValue;
	}
	public void setReferValue(ReferFilterVO referValue) {
		this.referValue = referValue;
	}
	
	
}
