/*
 * Holds shared string constants grouped by prefix (task, sales, message, inventory and others),
 * with no behavior of its own. Every field except WA_DYOBJECT_GETRELATEOBJECT is static but not
 * final, so code elsewhere could reassign it at runtime.
 */
package wa.android.mtr.constants;

@SuppressWarnings("unused")
public class ActionTypes {
	public static String TASK_GETAPPROVEDDETAIL = "getApprovedDetail";

	public static String TASK_GETTASKLIST = "getTaskList";

	public static String TASK_GETTASKBUTTONLIST = "getTaskButtonList";

	public static String TASK_GETTASKACTION = "getTaskAction";

	public static String TASK_GETTASKBILL = "getTaskBill";

	/**
	 * Both constants carry the same value, so the two lookups cannot be told apart by this string
	 * alone.
	 */
	public static String TASK_GETTASKCONDITION = "getConditionDescription";
	public static String TASK_GETREASSIGNCONDITION = "getConditionDescription";

	public static String TASK_GETREJECTNOLELIST = "getRejectNoleList";

	public static String TASK_GETCOUNTERSIGNPERSONS = "getDecludeCountersignPersons";

	public static String TASK_DOAGREE = "doAgree";

	public static String TASK_DOAGREEBATCH = "doAgreeBatch";

	public static String TASK_DODISAGREETOSUBMITBATCH = "doDisagreeToSubmitBatch";

	/**
	 * These two values are all lower case, unlike the camel-case values around them, so any exact
	 * match against them must use this spelling.
	 */
	public static String TASK_DOCOUNTERSIGNAGREE = "docountersignagree";

	public static String TASK_DOCOUNTERSIGNDISAGREE = "docountersigndisagree";

	public static String TASK_GETUSERLIST = "getUserlist";

	public static String TASK_GETPSNDETAIL = "getPsnDetail";

	public static String TASK_GETATTACHMENTLIST = "getMessageAttachmentList";

	public static String TASK_GETATTACHMENT = "getMessageAttachment";

	public static String TASK_DO_ABANDON = "doAbandon";
	
	public static String TASK_GET_VOUCHER_HTML = "getVoucherHtml";

	public static String TASK_GET_APPROVAL_ACTIVITIES = "getApprovalActivities";
	
	/**
	 * This is the only final field here, so its value is a compile-time constant that the compiler
	 * inlines at each use.
	 */
	public static final String WA_DYOBJECT_GETRELATEOBJECT = "getCRMRelatedClassList";
	
	public static String SALECHANCE_RELATECONTACT = "getSaleChanceRelatedContactList";

	public static String SALECHANCE_GETACTIONRELATEDSALECHANCEDETIAL = "getActionRelatedSaleChanceDetail";

	public static String GETSALESITUATIONANALYSISREPORT = "getSaleSituationAnalysisReport";
	public static String GETSOEREPORT = "getSalesOrderExecReport";
	public static String GETSALESPLANEXECREPORT = "getSalePlanExecReport";
	public static String GETVOUCHEROFTASK = "getVoucherOfTask";
	public static String GETLEADRELATEDACTIONLIST = "getLeadRelatedActionList";
	public static String GETLEADLIST = "getLeadList";
	public static String GETHEADRELATEDCONTACTLIST = "getHeadRelatedContactList";
	public static String GETHEADRELATEDCUSTOMERLIST = "getHeadRelatedCustomerList";
	public static String GETCUSTOMERLIST = "getCustomerList";
	public static String  MESSAGE_GETMESSAGEBUTTONLIST = "getMessageButtonList";
	public static String MESSAGE_GETMESSAGEPARAMETER = "getMessageParameter";
	public static String MESSAGE_GETMESSAGEDETAIL = "getMessageDetail";
	/**
	 * These two values begin with an upper-case letter, unlike the others in this class, so a
	 * case-sensitive comparison must match that spelling exactly.
	 */
	public static String MESSAGE_UPDATEMESSAGESTATE = "UpdateMessageState";
	public static String MESSAGE_DELETEMESSAGE = "DeleteMessage";
	public static String MESSAGE_GETMESSAGELIST = "getMessageList";

    /**
     * The inventory entries' values all share the getInv prefix.
     */
    public static String GETINVPRODUCTLIST = "getInvProductList";
    public static String GETINVAVAQUANTITY = "getInvAvaQuantity";
    public static String GETINVCONDITIONDESCRIPTION = "getInvConditionDescription";
	
}
