package nc.vo.wa.component.common;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 附件 <attachment>：文件 id、名称、类型、大小，是否可下载，创建人与时间，锁定标志；
 * fileSavePath 与 showIcon 是本地状态（已下载文件的路径，是否已下载），不在报文中
 */
@JsonRootName("attachment")
public class AttachmentVO {
	@JsonProperty("fileid")
	private String fileid;
	/** 原文件 id */
	@JsonProperty("orginfileid")
	private String orginfileid;
	@JsonProperty("filename")
	private String filename;
	@JsonProperty("filetype")
	private String filetype;
	@JsonProperty("filesize")
	private String filesize;
	/** 附件总大小 */
	@JsonProperty("totalsize")
	private String totalsize;
	@JsonProperty("downflag")
	private String downflag;
	@JsonProperty("creater")
	private String creater;
	@JsonProperty("createtime")
	private String createtime;
	@JsonProperty("lock")
	private String lock;
	@JsonIgnore
	private String fileSavePath = "";
	@JsonIgnore
	private boolean showIcon;

	public String getFileid() {
		return fileid;
	}

	public String getOrginfileid() {
		return orginfileid;
	}

	public String getFilename() {
		return filename;
	}

	public String getFiletype() {
		return filetype;
	}

	public String getFilesize() {
		return filesize;
	}

	public String getTotalsize() {
		return totalsize;
	}

	public String getDownflag() {
		return downflag;
	}

	public String getCreater() {
		return creater;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getLock() {
		return lock;
	}

	@JsonIgnore
	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	@JsonIgnore
	public boolean isShowIcon() {
		return showIcon;
	}

	public void setISShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}
}
