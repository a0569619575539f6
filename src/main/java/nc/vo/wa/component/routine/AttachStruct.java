package nc.vo.wa.component.routine;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 行动的附件 <attachstruct>：文件 id、名称、类型、位置序号与缩略图（Base64）
 */
@JsonRootName("attachstruct")
public class AttachStruct {
	@JsonProperty("fileid")
	private String fileid;
	@JsonProperty("filename")
	private String filename;
	@JsonProperty("filetype")
	private String filetype;
	@JsonProperty("filepos")
	private String filepos;
	@JsonProperty("smallpicdata")
	private String smallpicdata;

	public String getFileid() {
		return fileid;
	}

	public String getFilename() {
		return filename;
	}

	public String getFiletype() {
		return filetype;
	}

	public String getFilepos() {
		return filepos;
	}

	public String getSmallpicdata() {
		return smallpicdata;
	}
}
