package nc.vo.wa.component.knowledge;

import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("knowledgedetail")
public class KnowledgeDetailVO {

	// 知识内容为超文本
	private String knowledgeinfo;

	/**
	 * 获取 知识内容
	 * 
	 * @return knowledgeinfo
	 */
	public String getKnowledgeinfo() {
		return knowledgeinfo;
	}

	/**
	 * 设置 知识内容
	 * 
	 * @param knowledgeinfo
	 */
	public void setKnowledgeinfo(String knowledgeinfo) {
		// The markup is stored unchanged. Nothing here escapes or strips it.
		this.knowledgeinfo = knowledgeinfo;
	}
}
