/*
 * Holds one day of schedule data for Jackson under the root scheday: the day's time value, an
 * account and two counts. Each value is held as a String, so the bean passes them through as text.
 * Parsing or checking for numbers is left to whoever reads it. JSON keys match the accessor names.
 */
package nc.vo.wa.component.routine;

import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "scheday")
public class Scheday {
	private String schedaytime;
	public String getSchedaytime() {
		return schedaytime;
	}

	public void setSchedaytime(String schedaytime) {
		this.schedaytime = schedaytime;
	}

	private String schedayaccount;
	public String getSchedayaccount() {
		return schedayaccount;
	}

	public void setSchedayaccount(String schedayaccount) {
		this.schedayaccount = schedayaccount;
	}
	/**
	 * Counts are kept as String, so a non-numeric or empty value is stored as given and no
	 * arithmetic happens here.
	 */
	private String schedaymsgcount;
	public String getSchedaymsgcount() {
		return schedaymsgcount;
	}

	public void setSchedaymsgcount(String schedaymsgcount) {
		this.schedaymsgcount = schedaymsgcount;
	}

	private String schedaytskcount;
	public String getSchedaytskcount() {
		return schedaytskcount;
	}

	public void setSchedaytskcount(String schedaytskcount) {
		this.schedaytskcount = schedaytskcount;
	}

}
