/*
 * Collects the string identifiers of CRM components on top of those inherited from
 * WABaseComponentIds, so callers can reach both sets through ComponentIds. Each field is a static
 * final String literal, which makes it a compile-time constant that Java copies into every class
 * that reads it, so a changed value here takes effect only in classes that are recompiled. Several
 * names share one value, so code that receives an identifier cannot tell those names apart.
 */
package wa.android.crm.constants;

import wa.android.constants.WABaseComponentIds;

/**
 * 组件ID类
 */
public class ComponentIds extends WABaseComponentIds {



	/**
	 * Holds the same value as WA_CLUE_CHANGE and WA_CLUE_CHANGE_SUBMIT below, so all three names
	 * select one and the same component.
	 */
	public static final String WA_POTENTIAL_TO_OFFICAL_ID = "WACRMOBJECT";

	/**
	 * These four names all hold WACRMACTION, so a switch or equals check on the value gives one
	 * branch for all of them.
	 */
	public static final String WA_ACTION = "WACRMACTION";
	public static final String WA_ACTION_EDIT = "WACRMACTION";
	public static final String WA_ACTION_CREATEADD = "WACRMACTION"	;
	public static final String WA_ACTION_EDITSUBMIT = "WACRMACTION";
	
	public static final String WASAQUOTATION = "WASAQUOTATION";

	/**
	 * Holds the same text as WA_CREATEEDIT_WAASARCHIVEREF below, even though the names differ.
	 */
	public static final String WA_ACTION_STRING = "WAASARCHIVEREF";

	public static final String WA_SA_DISPATCH_RETURN = "WASADISPATCHRETURN";

	public static final String WA_ORDER_CREATEEDIT = "WASAORDER";

	public static final String WA_QUOTATION_CREATEEDIT = "WASAQUOTATIONEDIT";

	public static final String WA_CUSTOMER_CREATEDIT = "WAASCUSTOMER";

	public static final String WA_SALSECHANCE_CREATEEDIT = "WACRMSALECHANCE";

	public static final String WA_CONTACT_EDIT = "WAASCONTACT";

	public static final String WA_MODULE = "WAMODULE";
	
	public static final String WACRMCOMMENT = "WACRMCOMMENT";
	
	public static final String WA_CREATEEDIT_WAASARCHIVEREF = "WAASARCHIVEREF";
	public static final String WA_CREATEEDIT_WACRMREF = "WACRMREF";
	public static final String WA_CLUE_CREATEEDIT = "WACRMLEAD";
	public static final String WA_CLUE_CHANGE = "WACRMOBJECT";
	public static final String WA_CLUE_CHANGE_SUBMIT = "WACRMOBJECT";


	/**
	 * Comparisons must use the value exactly as it is spelled here, and that spelling is not
	 * derived from the constant's name.
	 */
	public static final String WA_DETAILLINE_CREATEEDIT = "WACRMDETAILLIEN";

	public static final String WASA_DISPATCH = "WASADISPATCH";

	public static final String DISPATCH = "WASADISPATCHVIEW";

	public static final String RETURN = "WASADISPATCHRETURNVIEW";

	public static final String WA_PRINT = "WAPRINT";

	/**
	 * In this numbered group, each value is the same text as its constant's own name.
	 */
	public static final String WA00000 = "WA00000";
	public static final String WA00001 = "WA00001";
	public static final String WA00002 = "WA00002";
	public static final String WA00003 = "WA00003";

	public static final String WA00008 = "WA00008";

	public static final String WA00012 = "WA00012";

	public static final String WA00013 = "WA00013";

	public static final String WA00015 = "WA00015";
	public static final String WA00016 = "WA00016";

	public static final String WA00020 = "WA00020";

	public static final String WA00022 = "WA00022";
	public static final String WA00023 = "WA00023";
	public static final String WA00024 = "WA00024";
	public static final String WA00025 = "WA00025";
	public static final String WA00026 = "WA00026";
	public static final String WA00027 = "WA00027";
	public static final String WA00028 = "WA00028";


	public static final String RECEIPT = "WAARRECEIPT";
}
