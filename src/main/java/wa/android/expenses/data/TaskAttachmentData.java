package wa.android.expenses.data;

import java.io.Serializable;

/**
 * One attachment of an approval task, as the task detail reads it from the attachment list and
 * hands it to the task's attachment list screen.
 */
public class TaskAttachmentData implements Serializable {

	private int downFlag;
	private String fileId;
	private String fileSize;
	private String fileType;
	private String finename;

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
}
