package nc.vo.wa.component.u8contacts;

import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * Root name matches the "puborgnav" property PubOrgNavListVO uses for each of its entries.
 */
@JsonRootName(value = "puborgnav")
public class PubOrgNavVO {

	private String navid;
	
	private String navname;
	
	/**
	 * A count held as a String; it is not parsed here.
	 */
	private String psncnt;
	
	/**
	 * A String with no described values; this class neither checks nor converts it.
	 */
	private String end;
	
	private String navtype;

	private String category;
	
	/**
	 * @return 返回 navid
	 */
	public String getNavid() {
		return navid;
	}

	/**
	 * @参数 设置 navid
	 */
	public void setNavid(String navid) {
		this.navid = navid;
	}

	/**
	 * @return 返回 navname
	 */
	public String getNavname() {
		return navname;
	}

	/**
	 * @参数 设置 navname
	 */
	public void setNavname(String navname) {
		this.navname = navname;
	}

	/**
	 * @return 返回 psncnt
	 */
	public String getPsncnt() {
		return psncnt;
	}

	/**
	 * @参数 设置 psncnt
	 */
	public void setPsncnt(String psncnt) {
		this.psncnt = psncnt;
	}

	/**
	 * @return 返回 end
	 */
	public String getEnd() {
		return end;
	}

	/**
	 * @参数 设置 end
	 */
	public void setEnd(String end) {
		this.end = end;
	}

	/**
	 * @return 返回 navtype
	 */
	public String getNavtype() {
		return navtype;
	}

	/**
	 * @参数 设置 navtype
	 */
	public void setNavtype(String navtype) {
		this.navtype = navtype;
	}

	/**
	 * @return 返回 category
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * @参数 设置 category
	 */
	public void setCategory(String category) {
		this.category = category;
	}
	
	

}
