package wa.android.crm.constants;

/*
 * 专门存储CRM的参数
 * 
 */

public class CrmConstants {

	/**
	 * 存储联系历史的Classid
	 */
	public static final String ACTION_CLASSID = "Activity";

	/**
	 * 存储销售机会Classid
	 */
	public static final String SALECHANCE_CLASSID = "Opportunity";

	/**
	 * 存储线索的Classid
	 */
	public static final String CLUE_CLASSID = "Lead";
	/**
	 * 存储销售机会详细信息的Classid
	 */
	public static final String SALECHANCE_SUBCLASSID = "OpportunityItem";

}
