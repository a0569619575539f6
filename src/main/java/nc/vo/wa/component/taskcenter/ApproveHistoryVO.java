package nc.vo.wa.component.taskcenter;

import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * Root name matches the "approvehistoryline" property in ApprovedDetailVO, which holds a list of
 * these records.
 */
@JsonRootName("approvehistoryline")
public class ApproveHistoryVO {
    // 对应单据的主键
    private String approvedid;

    // 审批人
    private String psnid;

    // 审批人名称
    private String handername;

    // 审批结果
    private String action;

    // 审批意见
    private String note;

    // 审批日期
    private String handerdate;
	/**
	 * Like every field here, the date included, a plain String; this class neither parses nor
	 * checks any value it is given.
	 */
	private String code;

    /**
     * @return 返回 approvedid
     */
    public String getApprovedid() {
        return approvedid;
    }

    /**
     * @参数 设置 approvedid
     */
    public void setApprovedid(String approvedid) {
        this.approvedid = approvedid;
    }

    /**
     * @return 返回 psnid
     */
    public String getPsnid() {
        return psnid;
    }

    /**
     * @参数 设置 psnid
     */
    public void setPsnid(String psnid) {
        this.psnid = psnid;
    }

    /**
     * @return 返回 handername
     */
    public String getHandername() {
        return handername;
    }

    /**
     * @参数 设置 handername
     */
    public void setHandername(String handername) {
        this.handername = handername;
    }

    /**
     * @return 返回 action
     */
    public String getAction() {
        return action;
    }

    /**
     * @参数 设置 action
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * @return 返回 note
     */
    public String getNote() {
        return note;
    }

    /**
     * @参数 设置 note
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * @return 返回 handerdate
     */
    public String getHanderdate() {
        return handerdate;
    }

    /**
     * @参数 设置 handerdate
     */
    public void setHanderdate(String handerdate) {
        this.handerdate = handerdate;
    }

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
