package wa.android.task.data;

import java.io.Serializable;

/**
 * One attachment of a task as the attachment list shows and downloads it: file id, name, type,
 * size in KB (fileSize), size in bytes (totalsize) and the download flag.
 */
public class TaskAttachmentData implements Serializable {
	private static final long serialVersionUID = 1L;
	private int downFlag;
	private String fileId;
	private String fileSize;
	private String fileType;
	private String finename;
	private String totalsize;

	public int getDownFlag() {
		return downFlag;
	}

	public void setDownFlag(int downFlag) {
		this.downFlag = downFlag;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFinename() {
		return finename;
	}

	public void setFinename(String finename) {
		this.finename = finename;
	}

	public String getTotalsize() {
		return totalsize;
	}

	public void setTotalsize(String totalsize) {
		this.totalsize = totalsize;
	}
}
