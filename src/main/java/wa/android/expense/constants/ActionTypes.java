/*
 * Holds action-name strings as public static fields for callers to reference instead of typing
 * literals. None of the fields is final, so any code can reassign them at runtime. Several pairs
 * share one value, so a matched string cannot tell which of those fields it came from.
 */
package wa.android.expense.constants;

public class ActionTypes {
	public static String LOGIN = "login";
	public static String LOGOUT = "logout";

	public static String GET_ACCOUNT = "getAccount";

	/**
	 * ABILITY and ABILITYFLAG differ only by the Flag suffix, while PERMISSION's value is a
	 * lowercase name that does not follow its field name.
	 */
	public static String ABILITY = "getAppAbility";
	public static String ABILITYFLAG = "getAppAbilityFlag";
	public static String PERMISSION = "getfuncauthor";
	
	public static String EXPENBODYDETAILNE03  ="ExpenBodyDetailNE03";
	public static String EXPENHEADERDETAILNE03 = "ExpenHeaderDetailNE03";
	public static String GETEXPENDETAILLISTNE03 = "GetExpenDetailListNE03";
	public static String ADDBODYLINE = "addBodyLine";
	
	public static String DELETEVOUCH = "deleteVouch";
	public static String SAVEEXPENSEVOUCHER = "saveVouch";
	public static String GETEXPENSEVOUCHERINFO = "getExpenvouchVouchInfo";
	public static String GETEXPENSEVOUCHERLIST = "getExpenseVouchList";
	public static String EDITEXPENSEVOUCHINFO = "EditExpenseVouchInfo";
	/**
	 * DELETEVOUCHER holds the same value as DELETEVOUCH, so either field yields the identical
	 * string.
	 */
	public static String DELETEVOUCHER = "deleteVouch";
	
	public static String TASK_GETTASKBILL = "getTaskBill";
	public static String TASK_GETTASKLIST = "getTaskList";
	public static String TASK_GETTASKCONDITION = "getConditionDescription";
	/**
	 * Same value as TASK_GETTASKCONDITION, so both fields name one action string.
	 */
	public static String TASK_GETREASSIGNCONDITION = "getConditionDescription";
	public static String TASK_GETTASKACTION = "getTaskAction";
	public static String TASK_GETPSNDETAIL = "getPsnDetail";
	public static String TASK_GETUSERLIST = "getUserlist";
	public static String TASK_GETREJECTNOLELIST = "getRejectNoleList";
	public static String TASK_GETAPPROVEDDETAIL = "getApprovedDetail";
	public static String TASK_DOAGREE = "doAgree";

	public static String TASK_DOAGREEBATCH = "doAgreeBatch";
	public static String TASK_DODISAGREE = "doDisAgree";

	public static String TASK_DODISAGREETOSUBMITBATCH = "doDisagreeToSubmitBatch";
	public static String TASK_GETATTACHMENT = "getMessageAttachment";
	public static String TASK_GETATTACHMENTLIST = "getMessageAttachmentList";
	public static String TASK_GETTASKBUTTONLIST = "getTaskButtonList";

	/**
	 * From here several values carry an NE prefix in their text even where the field name drops
	 * it, such as SUBMITVOUCHER holding NESubmitVoucher.
	 */
	public static String GETOPERATIONTYPELIST = "getNEOperationTypeList";
	public static String SUBMITVOUCHER = "NESubmitVoucher";
	public static String BACKOUTVOUCHER = "NEBackoutVoucher";
	public static String GETVOUCHERGROUPS = "getVoucherGroups";
	public static String GETVOUCHERCONDITION = "getVoucherCondition";
	public static String GETTASKCOUNT = "getTaskCount";
	public static String GETPROFREETERM = "getProFreeTerm";
	public static String GETVOUCHERATTACHMENTLIST = "getNEVouchAttachmentList";
	public static String DELETEATTACHMENT = "deleteNEVouchAttachment";
	public static String ADDATTACHMENT = "addNEVouchAttachment";
	public static String GETATTACHMENT = "getAttachment";
	public static String GETFREETERMSALEAVAQUANTITY = "getFreeTermSaleAvaQuantity";
	
	public static String GETPROFREETERMVALUE = "getProFreeTermValue";
	/**
	 * This field is named in lowerCamelCase like its own value, unlike the uppercase names around
	 * it.
	 */
	public static String getAuditVoucherTypes = "getAuditVoucherTypes";
	
	//团队薪资
    public static String SALARY_PASSFLAG   = "getSalaryPswdFlag";
    public static String SALARY_PASSCHANGE = "modifySalaryPswd";
    public static String SALARY_GETSALARY = "getSalary";

    /**
     * SALARY_GET repeats the value of SALARY_GETSALARY.
     */
    public static String SALARY_GET = "getSalary";
}
