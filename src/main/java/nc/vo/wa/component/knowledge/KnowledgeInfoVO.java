package nc.vo.wa.component.knowledge;

import nc.vo.wa.component.common.UiViewVO;

import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * Names and dates are plain Strings kept as given. uiview is a nested object written under
 * "uiview".
 */
@JsonRootName("knowledgeinfo")
public class KnowledgeInfoVO {

	private String knowledgeid;
	private String knowledgename;
	private String knowledgetheme;
	private String knowledgeproposer;// 拟稿人
	/**
	 * The date is kept as text, and no format is enforced here.
	 */
	private String knowledgedate;// 拟稿日期
	private UiViewVO uiview;

	public UiViewVO getUiview() {
		return uiview;
	}

	public void setUiview(UiViewVO uiview) {
		this.uiview = uiview;
	}

	/**
	 * 获取 知识ID
	 * 
	 * @return knowledgeid
	 */
	public String getKnowledgeid() {
		return knowledgeid;
	}

	/**
	 * 设置 知识ID
	 * 
	 * @param knowledgeid
	 */
	public void setKnowledgeid(String knowledgeid) {
		this.knowledgeid = knowledgeid;
	}

	/**
	 * 获取 知识名称
	 * 
	 * @return knowledgename
	 */
	public String getKnowledgename() {
		return this.knowledgename;
	}

	/**
	 * 设置 知识名称
	 * 
	 * @param knowledgename
	 */
	public void setKnowledgename(String knowledgename) {
		this.knowledgename = knowledgename;
	}

	/**
	 * 获取 知识主题
	 * 
	 * @return knowledgetheme
	 */
	public String getKnowledgetheme() {
		return this.knowledgetheme;
	}

	/**
	 * 设置 知识主题
	 * 
	 * @param knowledgetheme
	 */
	public void setKnowledgetheme(String knowledgetheme) {
		this.knowledgetheme = knowledgetheme;
	}

	/**
	 * 获取 拟稿人
	 * 
	 * @return knowledgeproposer
	 */
	public String getKnowledgeproposer() {
		return this.knowledgeproposer;
	}

	/**
	 * 设置 拟稿人
	 * 
	 * @param knowledgeproposer
	 */
	public void setKnowledgeproposer(String knowledgeproposer) {
		this.knowledgeproposer = knowledgeproposer;
	}

	/**
	 * 获取 拟稿日期
	 * 
	 * @return knowledgedate
	 */
	public String getKnowledgedate() {
		return this.knowledgedate;
	}

	/**
	 * 设置 拟稿日期
	 * 
	 * @param knowledgedate
	 */
	public void setKnowledgedate(String knowledgedate) {
		this.knowledgedate = knowledgedate;
	}

}
