/*
 * Serializable holder for one operation type: its code, name and subscript, show and edit template
 * codes, and the head and body column codes for showing and editing. Every field is null until its
 * setter runs; the accessors only store and return values.
 */
package wa.android.expenses.data;

import java.io.Serializable;

/**
 * The template and column codes have same-named counterparts in VoucherHeadExtend, but nothing
 * here copies between the two.
 */
public class OperationTypeData implements Serializable {

	private  String headEditColumnCode;
	private  String bodyEditColumnCode;
	private  String headShowColumnCode;
	private  String bodyShowColumnCode;
	private  String code;
	private  String name;
	private  String showTemplateCode;
	private  String editTemplateCode;
	private  String subscript;
	
	public OperationTypeData(){
	}

	public String getHeadEditColumnCode() {
		return headEditColumnCode;
	}

	/**
	 * The argument is stored as the head edit column code.
	 */
	public void setHeadEditColumnCode(String headColumnCode) {
		this.headEditColumnCode = headColumnCode;
	}

	public String getBodyEditColumnCode() {
		return bodyEditColumnCode;
	}

	/**
	 * The argument is stored as the body edit column code.
	 */
	public void setBodyEditColumnCode(String bodyColumnCode) {
		this.bodyEditColumnCode = bodyColumnCode;
	}

	public String getHeadShowColumnCode() {
		return headShowColumnCode;
	}

	public void setHeadShowColumnCode(String headShowColumnCode) {
		this.headShowColumnCode = headShowColumnCode;
	}

	public String getBodyShowColumnCode() {
		return bodyShowColumnCode;
	}

	public void setBodyShowColumnCode(String bodyShowColumnCode) {
		this.bodyShowColumnCode = bodyShowColumnCode;
	}

	public String getSubscript() {
		return subscript;
	}

	public void setSubscript(String subscript) {
		this.subscript = subscript;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShowTemplateCode() {
		return showTemplateCode;
	}

	public void setShowTemplateCode(String showttemplateCode) {
		this.showTemplateCode = showttemplateCode;
	}

	public String getEditTemplateCode() {
		return editTemplateCode;
	}

	public void setEditTemplateCode(String edittemplateCode) {
		this.editTemplateCode = edittemplateCode;
	}

	
}
