package nc.vo.wa.component.taskcenter;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 审批详情VO
 */
@JsonRootName("approveddetail")
public class ApprovedDetailVO {
	// 单据标题
	private String title;

	// 单据类型
	private String billtypename;

	/**
	 * No description given; kept as a String, as are the other ids and the submit date.
	 */
	private String psnid;

	// 提交时间
	private String submitdate;
	
	// 制单人姓名
	private String makername;

	/**
	 * Emitted as "approvehistoryline", the root name ApproveHistoryVO declares; the field name
	 * "list" and the getList/setList accessors never reach the JSON.
	 */
	@JsonProperty("approvehistoryline")
	private List<ApproveHistoryVO> list;

	// 单据名称
	private String billname;
	
	/**
	 * A plain String like the rest; nothing in this class validates or derives it.
	 */
	private String code;

	/**
	 * @return 返回 title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return 返回 code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @参数 设置 code
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return 返回 billtypename
	 */
	public String getBilltypename() {
		return billtypename;
	}

	/**
	 * @参数 设置 billtypename
	 */
	public void setBilltypename(String billtypename) {
		this.billtypename = billtypename;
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
	 * @return 返回 billname
	 */
	public String getBillname() {
		return billname;
	}

	/**
	 * @参数 设置 billname
	 */
	public void setBillname(String billname) {
		this.billname = billname;
	}

	/**
	 * @return 返回 makername
	 */
	public String getMakername() {
		return makername;
	}

	/**
	 * @参数 设置 makername
	 */
	public void setMakername(String makername) {
		this.makername = makername;
	}

	/**
	 * @return 返回 submitdate
	 */
	public String getSubmitdate() {
		return submitdate;
	}

	/**
	 * @参数 设置 submitdate
	 */
	public void setSubmitdate(String submitdate) {
		this.submitdate = submitdate;
	}

	/**
	 * @return 返回 list
	 */
	public List<ApproveHistoryVO> getList() {
		return list;
	}

	/**
	 * @参数 设置 list
	 */
	public void setList(List<ApproveHistoryVO> list) {
		this.list = list;
	}

}
