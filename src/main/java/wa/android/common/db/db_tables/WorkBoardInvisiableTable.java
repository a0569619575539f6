package wa.android.common.db.db_tables;

import org.litepal.crud.DataSupport;

/**
 * 看板指标的显示设置：指标标题、是否隐藏（"1"隐藏，"0"显示）及所属的服务器和用户
 */
public class WorkBoardInvisiableTable extends DataSupport {
	private String title;
	private String flagInvisable;
	private String serverName;
	private String serverPort;
	private String userid;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFlagInvisable() {
		return flagInvisable;
	}

	public void setFlagInvisable(String flagInvisable) {
		this.flagInvisable = flagInvisable;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
