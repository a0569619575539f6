package nc.vo.wa.component.voucher;

import java.io.Serializable;

import nc.vo.wa.component.common.ExtendItemList;
import nc.vo.wa.component.common.UiViewVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 凭证基本信息
 */
@JsonRootName("voucherinfo")
public class VoucherInfoVO implements Serializable {

	/**
	 * With no annotation, the key "uiview" comes from getUiview and setUiview. Java serialization
	 * of this class also writes uiview and extenditems, so their types must be Serializable too.
	 */
	private UiViewVO uiview;

	// 外挂扩展信息
	@JsonProperty("extenditems")
	private ExtendItemList extenditems;

	/** 凭证主键 */
	private String voucherid;
	/** 客户 */
	private String customer;
	/** 金额 */
	private String amount;
	/** 制单日期 */
	private String date;
	/** 凭证类型 */
	private String vouchertype;
	/** 制单人 */
	private String person;
	/** 凭证编号 */
	private String vouchercode;

	public UiViewVO getUiview() {
		return uiview;
	}

	public void setUiview(UiViewVO uiview) {
		this.uiview = uiview;
	}

	/**
	 * @return the extend
	 */
	public ExtendItemList getExtend() {
		return extenditems;
	}

	/**
	 * @param extenditems
	 *            the extend to set
	 */
	public void setExtend(ExtendItemList extenditems) {
		this.extenditems = extenditems;
	}

	/**
	 * @return the voucherid
	 */
	public String getVoucherid() {
		return voucherid;
	}

	/**
	 * @param voucherid
	 *            the voucherid to set
	 */
	public void setVoucherid(String voucherid) {
		this.voucherid = voucherid;
	}

	/**
	 * @return the customer
	 */
	public String getCustomer() {
		return customer;
	}

	/**
	 * @param customer
	 *            the customer to set
	 */
	public void setCustomer(String customer) {
		this.customer = customer;
	}

	/**
	 * @return the amount
	 */
	public String getAmount() {
		return amount;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	public void setVouchercode(String vouchercode) {
		this.vouchercode = vouchercode;
	}

	public String getVouchercode() {
		return vouchercode;
	}
	public String getPerson() {
		return person;
	}
	public void setPerson(String person) {
		this.person = person;
	}

	/**
	 * @return the vouchertype
	 */
	public String getVouchertype() {
		return vouchertype;
	}

	/**
	 * @param vouchertype the vouchertype to set
	 */
	public void setVouchertype(String vouchertype) {
		this.vouchertype = vouchertype;
	}
}
