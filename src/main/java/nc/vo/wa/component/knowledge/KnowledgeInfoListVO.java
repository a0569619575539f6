/*
 * Lists KnowledgeInfoVO entries for a knowledgeinfolist root.
 */
package nc.vo.wa.component.knowledge;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("knowledgeinfolist")
public class KnowledgeInfoListVO {

	/**
	 * Each entry is written under the key knowledgeinfo, which is also the root name of
	 * KnowledgeInfoVO itself.
	 */
	@JsonProperty("knowledgeinfo")
	private List<KnowledgeInfoVO> knowledgeinfolist;

	public List<KnowledgeInfoVO> getKnowledgeinfolist() {
		return knowledgeinfolist;
	}

	public void setKnowledgeinfolist(List<KnowledgeInfoVO> knowledgeinfolist) {
		this.knowledgeinfolist = knowledgeinfolist;
	}

}
