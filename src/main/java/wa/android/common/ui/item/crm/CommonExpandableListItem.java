package wa.android.common.ui.item.crm;

import android.text.TextUtils;

import nc.vo.wa.component.common.UiViewVO;

/**
 * <p>分组列表（线索、客户、联系人、行动、附件……）中一行的数据</p>
 * data 是这一行记录的主键（打开详情、编辑时传出），id 是显示用的编码或时间，
 * 其余是各列表按自己的版式显示的文字和动态表格（uiViewVO）。
 */
public class CommonExpandableListItem {

	private String id;
	private String name;
	private String type;
	private String creater;
	private String data;
	private String contactname;
	private String phone;
	private String email;
	private String post;
	private String cusabname;
	/** id 是否显示在行上 */
	private boolean isIdVisable = false;
	private boolean select = false;
	private UiViewVO uiViewVO;

	/**
	 * 线索、附件等：名称、类型、主键
	 */
	public CommonExpandableListItem(String name, String type, String data) {
		this.name = name;
		this.type = type;
		this.data = data;
	}

	/**
	 * 行动：显示的编码（创建时间）、主题、创建人、状态、主键
	 */
	public CommonExpandableListItem(String id, String name, String creater, String type, String data) {
		this(name, type, data);
		this.id = id;
		this.creater = creater;
		this.isIdVisable = true;
	}

	/**
	 * 客户：编码、名称、联系人、电话、类型、主键
	 */
	public CommonExpandableListItem(String id, String name, String contactname, String phone, String type,
			String data) {
		this(name, type, data);
		this.id = id;
		this.contactname = contactname;
		this.phone = phone;
		this.isIdVisable = true;
	}

	/**
	 * 联系人：职务、姓名、所属客户（简称）、是否主联系人（类型 Y/N）、邮件、电话、主键
	 */
	public CommonExpandableListItem(String post, String name, String cusabname, String type, String email,
			String phone, String data) {
		this(name, type, data);
		this.post = post;
		this.cusabname = cusabname;
		this.email = email;
		this.phone = phone;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getCreater() {
		return creater;
	}

	public String getData() {
		return data;
	}

	/**
	 * 联系人行的主键（联系人列表打开详情时传出）
	 */
	public String getContactid() {
		return data;
	}

	public String getContactname() {
		return contactname;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getPost() {
		return post;
	}

	public String getCusabname() {
		return cusabname;
	}

	public void setCusabname(String cusabname) {
		this.cusabname = cusabname;
	}

	public boolean getIsIdVisable() {
		return isIdVisable;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public UiViewVO getUiViewVO() {
		return uiViewVO;
	}

	public void setUiViewVO(UiViewVO uiViewVO) {
		this.uiViewVO = uiViewVO;
	}

	/**
	 * 同一条记录（主键、编码、名称、类型都相同）的两行相等
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CommonExpandableListItem)) {
			return false;
		}
		CommonExpandableListItem other = (CommonExpandableListItem) o;
		return TextUtils.equals(data, other.data) && TextUtils.equals(id, other.id)
				&& TextUtils.equals(name, other.name) && TextUtils.equals(type, other.type);
	}

	@Override
	public int hashCode() {
		return (data == null ? 0 : data.hashCode()) * 31 + (name == null ? 0 : name.hashCode());
	}
}
