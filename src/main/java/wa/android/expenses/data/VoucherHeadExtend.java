/*
 * Holds the header-level data of one voucher: id, version, type, template and column codes,
 * approval status and attachments. The status arrives as an int and is turned into a VoucherState
 * when set, so setBillState and getBillState use different types. Most strings start empty, while
 * the voucher id and the attachment map start as null.
 */
package wa.android.expenses.data;

import java.util.HashMap;

public class VoucherHeadExtend {
	
	/**
	 * Null until set, so a new header has no id.
	 */
	private String VoucherId = null;
	private long version = 0;
	private int isWfControlled = 0;
	private int isAudit = 0;
	private String typeCode	= "";// 类型PK
	private String typeName	= "";// 类型名称
	private String showTemplateCode	= "";
	private String editTemplateCode	= "";
	private String headEditColumn = "";
	private String bodyEditColumn = "";
	private String headShowColumn = "";
	private String bodyShowColumn = "";
	private String mItemClassCode         = "";
	private String mItemClassName         = "";
	

	/**
	 * Empty until setBillState is called; it is also the state every unknown status code maps to.
	 */
	private VoucherState billState = VoucherState.Empty;
	
	//附件
	HashMap<String, AttachmentInfo> attachmentInfos = null;

    /**
     * Starts as an empty string, unlike the voucher id, which starts as null.
     */
    private String taskId = "";

	public String getVoucherId() {
		return VoucherId;
	}

	public void setVoucherId(String voucherId) {
		VoucherId = voucherId;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public int getIsWfControlled() {
		return isWfControlled;
	}

	public void setIsWfControlled(int isWfControlled) {
		this.isWfControlled = isWfControlled;
	}

	public int getIsAudit() {
		return isAudit;
	}

	public void setIsAudit(int isAudit) {
		this.isAudit = isAudit;
	}

	public VoucherState getBillState() {
		return billState;
	}

	/**
	 * Example: 4 gives Approved, while 8 or -1 give Empty.
	 */
	public void setBillState(int billState) {
		this.billState = getVoucherState(billState);
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getShowTemplateCode() {
		return showTemplateCode;
	}

	public void setShowTemplateCode(String showTemplateCode) {
		this.showTemplateCode = showTemplateCode;
	}

	public String getEditTemplateCode() {
		return editTemplateCode;
	}

	public void setEditTemplateCode(String editTemplateCode) {
		this.editTemplateCode = editTemplateCode;
	}

	public String getHeadEditColumn() {
		return headEditColumn;
	}

	public void setHeadEditColumn(String headEditColumn) {
		this.headEditColumn = headEditColumn;
	}

	public String getBodyEditColumn() {
		return bodyEditColumn;
	}

	public void setBodyEditColumn(String bodyEditColumn) {
		this.bodyEditColumn = bodyEditColumn;
	}

	public String getHeadShowColumn() {
		return headShowColumn;
	}

	public void setHeadShowColumn(String headShowColumn) {
		this.headShowColumn = headShowColumn;
	}

	public String getBodyShowColumn() {
		return bodyShowColumn;
	}

	public void setBodyShowColumn(String bodyShowColumn) {
		this.bodyShowColumn = bodyShowColumn;
	}

	public String getItemClassCode() {
		return mItemClassCode;
	}

	public void setItemClassCode(String itemClassCode) {
		mItemClassCode = itemClassCode;
	}

	public String getItemClassName() {
		return mItemClassName;
	}

	public void setItemClassName(String itemClassName) {
		mItemClassName = itemClassName;
	}

	/**
	 * Codes 0 to 7 map to the constants after Empty in declaration order, so each code is one less
	 * than its constant's ordinal; any other code yields Empty.
	 */
	private VoucherState getVoucherState(int state){
		switch(state) {
			case 0:
				return VoucherState.Saved;
			case 1:
				return VoucherState.Submitted;
			case 2:
				return VoucherState.Approving;
			case 3:
				return VoucherState.ApproveFail;
			case 4:
				return VoucherState.Approved;
			case 5:
				return VoucherState.Reconciliated;
			case 6:
				return VoucherState.Reconciliating;
			case 7:
				return VoucherState.PZMaked;
		}
		return VoucherState.Empty;
	}

	/**
	 * Null until setAttachmentInfos is called; the stored map itself is returned, so changes made
	 * through it show up here.
	 */
	public HashMap<String, AttachmentInfo> getAttachmentInfos() {
		return attachmentInfos;
	}

	/**
	 * Stores the caller's map as it is, without copying.
	 */
	public void setAttachmentInfos(
			HashMap<String, AttachmentInfo> attachmentInfos) {
		this.attachmentInfos = attachmentInfos;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
}
