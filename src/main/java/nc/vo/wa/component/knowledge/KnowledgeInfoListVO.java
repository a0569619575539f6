package nc.vo.wa.component.knowledge;

import java.util.List;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("knowledgeinfolist")
public class KnowledgeInfoListVO {

	/**
	 * Each entry is written under "knowledgeinfo", which matches KnowledgeInfoVO's own root name.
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
