/*
 * Returns public organization navigation entries under the root "puborgnavlist". It holds a result
 * count and a list of PubOrgNavVO keyed "puborgnav".
 */
package nc.vo.wa.component.u8contacts;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "puborgnavlist")
public class PubOrgNavListVO {
	// 结果数量
	private String resultpsncnt;

	// 返回列表
	@JsonProperty(value = "puborgnav")
	private List<PubOrgNavVO> puborgnavlist;

	public void setPuborgnavlist(List<PubOrgNavVO> puborgnavlist) {
		this.puborgnavlist = puborgnavlist;
	}

	public List<PubOrgNavVO> getPuborgnavlist() {
		return puborgnavlist;
	}

	/**
	 * The count is a string that is set apart from the list. Nothing derives it from the list's
	 * size.
	 */
	public void setResultpsncnt(String resultpsncnt) {
		this.resultpsncnt = resultpsncnt;
	}

	public String getResultpsncnt() {
		return resultpsncnt;
	}

}
