package nc.vo.wa.component.hr;

import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * Every field is a plain String. Dates, times and checkpoint values are stored as given, with no
 * parsing, format check or null handling.
 */
@JsonRootName("checkrecord")
public class CheckRecord {

	private String checkdate;
	private String location;
	private String checkpoint;
	private String checkpointname;
	/**
	 * checktime is kept apart from checkdate, and nothing here combines them or checks one against
	 * the other.
	 */
	private String checktime;
	private String address;

	/**
	 * 获取 打卡日期
	 */
	public String getCheckdate() {
		return this.checkdate;
	}

	/**
	 * 设置 打卡日期
	 * 
	 * @param checkdate
	 */
	public void setCheckdate(String checkdate) {
		this.checkdate = checkdate;
	}

	/**
	 * 获取 班次外部id
	 */
	public String getLocation() {
		return this.location;
	}

	/**
	 * 设置 班次外部id
	 * 
	 * @param location
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * 获取 考勤点
	 */
	public String getCheckpoint() {
		return this.checkpoint;
	}

	/**
	 * 设置 考勤点
	 * 
	 * @param checkpoint
	 */
	public void setCheckpoint(String checkpoint) {
		this.checkpoint = checkpoint;
	}

	/**
	 * 获取 班次名称
	 */
	public String getCheckpointname() {
		return this.checkpointname;
	}

	/**
	 * 设置 班次名称
	 * 
	 * @param checkpointname
	 */
	public void setCheckpointname(String checkpointname) {
		this.checkpointname = checkpointname;
	}

	/**
	 * 获取正常打卡等有效时间
	 */
	public String getChecktime() {
		return checktime;
	}

	/**
	 * 设置 正常打卡等有效时间
	 * 
	 * @param checktime
	 */
	public void setChecktime(String checktime) {
		this.checktime = checktime;
	}

	/**
	 * 获取 地址
	 */
	public String getAddress() {
		return this.address;
	}

	/**
	 * 设置 地址
	 * 
	 * @param address
	 */
	public void setAddress(String address) {
		this.address = address;
	}
}
