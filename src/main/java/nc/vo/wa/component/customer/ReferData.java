/*
 * Describes one selectable reference item: its reference prefix, code, name and whether it is a
 * leaf. All four are strings bound by Jackson under the referdata root.
 */
package nc.vo.wa.component.customer;

import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("referdata")
public class ReferData {
    private String refertype;// 参照前缀
    private String referdatacode;// 参照项编码
    private String referdataname;// 参照项名称
    /**
     * Kept as a string, not a boolean, so the exact text received is passed through without
     * conversion.
     */
    private String isleaf;// 是否为叶子节点

    /**
     * The accessors do not follow the field order, but Jackson matches each one by property name,
     * so the order has no effect on binding.
     */
    public String getReferdatacode() {
        return referdatacode;
    }

    public void setReferdatacode(String referdatacode) {
        this.referdatacode = referdatacode;
    }

    public String getReferdataname() {
        return referdataname;
    }

    public void setReferdataname(String referdataname) {
        this.referdataname = referdataname;
    }

    public String getRefertype() {
        return refertype;
    }

    public void setRefertype(String refertype) {
        this.refertype = refertype;
    }

	public String getIsleaf() {
		return isleaf;
	}

	public void setIsleaf(String isleaf) {
		this.isleaf = isleaf;
	}

}
