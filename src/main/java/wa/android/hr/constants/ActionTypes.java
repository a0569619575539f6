/*
 * Holds one string constant per named operation, grouped by feature: session and permissions,
 * approval tasks, check-in, leave and its cancellation, business trips, overtime, vacation
 * balances, attachments and check points. The fields are static but not final, so any code can
 * reassign them at runtime and every reader then sees the new value.
 */
package wa.android.hr.constants;

/**
 * Never instantiated in the shown code; every member is a static field read as ActionTypes.NAME.
 */
public class ActionTypes {
	public static String PERMISSION = "getfuncauthor";
	public static String ABILITY = "getAppAbility";
	public static String ABILITYFLAG = "getAppAbilityFlag";
	public static String LOGOUT = "logout";
	/**
	 * Values are case-sensitive and mix styles: LOGIN and LOGOUT are all lower case while
	 * GET_ACCOUNT is camel case, so keep the exact spelling when adding or comparing.
	 */
	public static String LOGIN = "login";
	public static String GET_ACCOUNT = "getAccount";

	//打卡审批单据列表
	public static String getAuditVoucherTypes = "getAuditVoucherTypes";
	public static String TASK_GETTASKLIST = "getTaskList";
	//任务
	public static String TASK_GETTASKACTION = "getTaskAction";
	//审批动作
	public static String TASK_DOAGREE = "doAgree";
	public static String TASK_GETTASKCONDITION = "getConditionDescription";
	/**
	 * Holds the identical string to TASK_GETTASKCONDITION, so a check on the value alone cannot
	 * tell these two apart.
	 */
	public static String TASK_GETREASSIGNCONDITION = "getConditionDescription";
	public static String TASK_GETTASKBILL = "getTaskBill";
	public static String TASK_GETPSNDETAIL = "getPsnDetail";

	/* 外勤打卡
     *
	 * 条件提示
	 */
	public static String GET_CONDITION_HINT = "getConditionHint";
	public static String SUBMITCHECKIN = "submitCheckIn";
	public static String CHECKIN = "checkIn";
	//获取考勤设置
	public static String GETATTENDANCESETTING = "getAttendanceSetting";
	//补卡类型列表
	public static String GETCHECKINREASONREFERLIST = "getCheckInReasonReferList";
	//获取补卡单列表
	public static String GETCHECKLIST = "getCheckList";
	//获取补卡明细
	public static String GETCHECKINFO = "getCheckInfo";
	//校验
	public static String CELL_CHECK = "cellCheck";
	//获取补卡班次
	public static String GETCHECKTIMELIST = "getCheckTimeList";
	//获取补卡历史状态
	public static String GETCHECKSTATUS = "getCheckStatus";
	//撤回补卡
	public static String RETRIEVECHECKIN = "retrieveCheckIn";
	/**
	 * The submit variant keeps the retrieve name with a submit prefix; leave and travel follow the
	 * same pattern below, while the leave-cancellation pair does not.
	 */
	public static String SUBMITRETRIEVECHECKIN = "submitRetrieveCheckIn";
	//销假
	public static String GETANNULLEAVETYPEREFERLIST = "getAnnulLeaveTypeReferlist";
	public static String RETRIEVEANNULLEAVE = "retrieveAnnulLeave";
	/**
	 * The value is submitAnnulLeave, without the Retrieve part that the field name carries.
	 */
	public static String SUBMITRETRIEVEANNULLEAVE = "submitAnnulLeave";
	//请假
	public static String GETLEAVETYPEREFERLIST = "getLeaveTypeReferlist";
	public static String SUBMITRETRIEVELEAVE = "submitRetrieveLeave";
	public static String RETRIEVELEAVE = "retrieveLeave";
	//出差类型
	public static String GETTRAVELTYPEREFERLIST = "getTravelTypeReferList";
	//出差撤回
	public static String RETRIEVETRAVEL = "retrieveTravel";
	public static String SUBMITRETRIEVETRAVEL = "submitRetrieveTravel";
	//任务数量
	public static String GETTASKCOUNT = "getTaskCount";

	public static String TASK_GETAPPROVEDDETAIL = "getApprovedDetail";
	public static String TASK_GETUSERLIST = "getUserlist";
	public static String TASK_GETREJECTNOLELIST = "getRejectNoleList";
	/**
	 * These values carry a Message prefix the field names lack, and they are distinct from the
	 * GET_ATTCHMENT pair further down, which use getAttachment and getAttachmentList.
	 */
	public static String TASK_GETATTACHMENT = "getMessageAttachment";
	public static String TASK_GETATTACHMENTLIST = "getMessageAttachmentList";
	//放弃
	public static String TASK_DO_ABANDON = "doAbandon";
	//获取审批按钮列表
	public static String TASK_GETTASKBUTTONLIST = "getTaskButtonList";
	//审批批量操作
	public static String TASK_DOAGREEBATCH = "doAgreeBatch";
	//批量拒绝
	public static String TASK_DODISAGREETOSUBMITBATCH = "doDisagreeToSubmitBatch";
	//拒绝
	public static String TASK_DODISAGREE = "doDisAgree";
	public static String TASK_GET_APPROVAL_ACTIVITIES = "getApprovalActivities";

	/*销假申请*/
	public static String GET_ANNULLEAVE_LIST = "getAnnulLeaveList";
	public static String DELETE_ANNULLEAVE = "deleteAnnulLeave";

	/*请假申请*/
	public static String GET_LEAVE_LIST= "getLeaveList";
	public static String DELETE_LEAVE = "deleteLeave";
	public static String GET_LEAVE_DETAIL = "getLeaveDetail";

	/* 附件
	 *
	 */
	public static String ADD_ATTCHMENT = "addAttachment";
    /**
     * The field names spell ATTCHMENT while the values spell attachment; trace uses by field name.
     */
    public static String GET_ATTCHMENT = "getAttachment";
    public static String GET_ATTCHMENT_LIST = "getAttachmentList";
    public static String DELETE_ATTCHMENT = "deleteAttachment";

    /*
     *	我的打卡
    */
    public static String GET_CHECKIN_LIST="getCheckInList";
    public static String GET_CHECKIN_DETAIL = "getCheckInDetail";
    public static String DELETE_CHECKIN="deleteCheckIn";

	/*
     *	我的休假
    */
    public static String GET_VACRATE_LIST="getVacRateList";
    /**
     * These three field names end in LIST but their values end in Detail; of this group only
     * GET_VACRATE_LIST and GET_VACRATESIDE_LIST hold list names.
     */
    public static String GET_VACRATETAKE_LIST="getVacRateTakeDetail";
    public static String GET_VACRATEYEAR_LIST ="getVacRateYearDetail";
    public static String GET_VACRATEOTHER_LIST = "getVacRateOtherDetail";
    /**
     * The value is getRateSideList, without the Vac that the other vacation values carry.
     */
    public static String GET_VACRATESIDE_LIST = "getRateSideList";
    
    
    /*加班申请*/
    public static String GET_OVERTIME_CALMETHOD = "getOverTimeCalMethod";
    /**
     * Despite the GET prefix of the field name, the value is retrieveOverTime.
     */
    public static String GET_OVERTIME_RETRIEVE = "retrieveOverTime";
    public static String GET_OVERTIME_LIST = "getOverTimeList";
    public static String GET_OVERTIME_DETAIL = "getOverTimeDetail";
    public static String SUBMIT_OVERTIME = "submitOverTime";
    public static String DELETE_OVERTIME = "deleteOverTime";
    
    
    /*出差申请*/
    public static String DELETE_TRAVEL = "deleteTravel";
    public static String GET_TRAVEL_LIST = "getTravelList";
    public static String GET_TRAVEL_DETAIL = "getTravelDetail";

	/* 考勤管理  */
	public static String GET_CHECKPOINT_APPLY_LIST = "getCheckPointApplyList";
	public static String APPLY_CHANGE_CHECKPOINT = "applyChangeCheckPoint";
	public static String GET_CHECKPOINT_CHANGE_APPLY_DETAIL = "getCheckPointChangeApplyDetail";
	public static String GET_CHECK_POINT_LIST = "getCheckPointList";
	public static String DELETE_CHECKPOINT_APPLY = "deleteCheckPointApply";

	public static String APPLY_REGISTER_CHECKPOINT = "applyRegisterCheckPoint";
	public static String GET_CHECKPOINT_REGISTER_APPLY_DETAIL = "getCheckPointRegisterApplyDetail";
	public static String SUBMIT_CHECKPOINT_REGISTERAPPLY = "submitCheckPointRegisterApply";
}
