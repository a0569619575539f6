/*
 * Pairs a list of earned medal pictures with a date string, which Jackson maps under the root name
 * gainmedalvo when the mapper wraps root values.
 */
package nc.vo.wa.component.medal;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("gainmedalvo")
public class GainMedalVO{
	/**
	 * 勋章图片信息列表
	 */
	private List<MedalPicsVO> medalpicsvo;
	/**
	 * 日期
	 */
	private String ddate;
	public String getDdate() {
		return ddate;
	}
	public void setDdate(String ddate) {
		this.ddate = ddate;
	}
	public List<MedalPicsVO> getMedalpicsvo() {
		return medalpicsvo;
	}
	public void setMedalpicsvo(List<MedalPicsVO> medalpicsvo) {
		this.medalpicsvo = medalpicsvo;
	}
	
	/**
	 * Prints the list through each MedalPicsVO's own toString, so every entry's fields appear in
	 * the output.
	 */
	@Override
	public String toString() {
		return "GainMedalVO [medalpicsvo=" + medalpicsvo + ", ddate=" + ddate
				+ "]";
	}


}
