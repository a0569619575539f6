/*
 * Describes one medal entry with its code, name, award date, attachment id and cpicurl, all kept
 * as strings; GainMedalVO holds a list of these.
 */
package nc.vo.wa.component.medal;

import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("medalpicsvo")
public class MedalPicsVO {
	/**
	 * 勋章编码
	 */
	private String medcode;
	/**
	 * 勋章名称
	 */
	private String medname;
	/**
	 * 获得勋章日期
	 */
	private String ddate;
	/**
	 * 附件编号
	 */
	private String attachfileguid;
	/**
	 * cpicurl has no comment or annotation, so its JSON key, cpicurl, comes from its getter and
	 * setter.
	 */
	private String cpicurl;

	public String getMedcode() {
		return medcode;
	}

	public void setMedcode(String medcode) {
		this.medcode = medcode;
	}

	public String getMedname() {
		return medname;
	}

	public void setMedname(String medname) {
		this.medname = medname;
	}

	public String getDdate() {
		return ddate;
	}

	public void setDdate(String ddate) {
		this.ddate = ddate;
	}

	public String getAttachfileguid() {
		return attachfileguid;
	}

	public void setAttachfileguid(String attachfileguid) {
		this.attachfileguid = attachfileguid;
	}
	

	public String getCpicurl() {
		return cpicurl;
	}

	public void setCpicurl(String cpicurl) {
		this.cpicurl = cpicurl;
	}

	/**
	 * Joins all five fields into one string; a null field prints as the text null rather than
	 * throwing.
	 */
	@Override
	public String toString() {
		return "MedalPicsVO [medcode=" + medcode + ", medname=" + medname
				+ ", ddate=" + ddate + ", attachfileguid=" + attachfileguid
				+ ", cpicurl=" + cpicurl + "]";
	}

}
