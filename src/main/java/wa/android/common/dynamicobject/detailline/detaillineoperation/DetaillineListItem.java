package wa.android.common.dynamicobject.detailline.detaillineoperation;

import nc.vo.wa.component.common.UiViewVO;

/**
 * 明细行列表中的一行：标题、副标题、右上/右下的文字、图标、主键（data，打开明细时传出）、id 和动态行视图
 */
public class DetaillineListItem {

	private String title;
	private String subtitle;
	private String superscript;
	private String subscript;
	private String image;
	private String data;
	private String id;
	private UiViewVO uiViewVO;

	public DetaillineListItem(String title, String subtitle, String superscript, String subscript, String image,
			String data, String id) {
		this.title = title;
		this.subtitle = subtitle;
		this.superscript = superscript;
		this.subscript = subscript;
		this.image = image;
		this.data = data;
		this.id = id;
	}

	public DetaillineListItem(String title, String subtitle, String superscript, String subscript, String image,
			String data, String id, UiViewVO uiViewVO) {
		this(title, subtitle, superscript, subscript, image, data, id);
		this.uiViewVO = uiViewVO;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getSuperscript() {
		return superscript;
	}

	public String getSubscript() {
		return subscript;
	}

	public String getData() {
		return data;
	}

	public UiViewVO getUiViewVO() {
		return uiViewVO;
	}

	public void setUiViewVO(UiViewVO uiViewVO) {
		this.uiViewVO = uiViewVO;
	}
}
