/*
 * LitePal table entity holding one filter settings string per server name, port, user id and
 * function key, with plain getters and setters for each column.
 */
package wa.android.common.db.db_tables;

import org.litepal.crud.DataSupport;

public class FilterSettingTable extends DataSupport{
    /**
     * A shared value for the functionKey column, so callers store and compare the same string.
     */
    public static final String FUNCTION_KEY_KPI = "kpi";

	/**
	 * Serialized settings; its format is left to callers.
	 */
	private String filterSettingStr;
	private String serverName;
	private String serverPort;
	private String userid;
	private String functionKey;
	
	public String getFilterSettingStr() {
		return filterSettingStr;
	}

	public void setFilterSettingStr(String filterSettingStr) {
		this.filterSettingStr = filterSettingStr;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerPort() {
		return serverPort;
	}

	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getFunctionKey() {
		return functionKey;
	}

	public void setFunctionKey(String functionKey) {
		this.functionKey = functionKey;
	}
	
}
