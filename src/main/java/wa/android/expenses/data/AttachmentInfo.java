/*
 * Describes one attachment: local and server file names, server id, content, type, size, an upload
 * flag and an edit state. A new instance starts as an Insert of an empty, not yet uploaded jpg of
 * size 0.
 */
package wa.android.expenses.data;

public class AttachmentInfo {
	private String clientFileName = "";
	private String serviceFileName = "";
	private String serviceFileId = "";
	/**
	 * Starts as null, not as an empty string like the names and the id.
	 */
	private String fileContent = null;
	private String fileType = "jpg";
	private int fileSize = 0;
	private OperateState fileState = OperateState.Insert;
	/**
	 * Boxed, so it can be set to null; getIsUploaded then returns null, and unboxing that to a
	 * boolean would throw.
	 */
	private Boolean isUploaded = false;
	
	public AttachmentInfo() {
	}
	
	public String getFileContent() {
		return fileContent;
	}
	public void setFileContent(String fileContent) {
		this.fileContent = fileContent;
	}
	public String getClientFileName() {
		return clientFileName;
	}
	public void setClientFileName(String clientFileName) {
		this.clientFileName = clientFileName;
	}
	public String getServiceFileName() {
		return serviceFileName;
	}
	public void setServiceFileName(String serviceFileName) {
		this.serviceFileName = serviceFileName;
	}
	public String getServiceFileId() {
		return serviceFileId;
	}

	public void setServiceFileId(String serviceFileId) {
		this.serviceFileId = serviceFileId;
	}


	public String getFileType() {
		return fileType;
	}


	public void setFileType(String fileType) {
		this.fileType = fileType;
	}


	public int getFileSize() {
		return fileSize;
	}


	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}


	public OperateState getFileState() {
		return fileState;
	}


	public void setFileState(OperateState fileState) {
		this.fileState = fileState;
	}

	public Boolean getIsUploaded() {
		return isUploaded;
	}

	public void setIsUploaded(Boolean isUploaded) {
		this.isUploaded = isUploaded;
	}
	
}
