/*
 * Holds the detail of a public entry under the root "pubdetail". It has contact info items keyed
 * "contactinfo" and content groups of type WAGroup keyed "group". The two lists are independent
 * and stored by reference.
 */
package nc.vo.wa.component.u8contacts;

import java.util.List;

import nc.vo.wa.component.common.ContactInfoVO;
import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("pubdetail")
public class PubDetailVO {

    /**
     * The contact entries are read and written as "contactinfo".
     */
    @JsonProperty("contactinfo")
    private List<ContactInfoVO> contactinfolist;
    
    /**
     * The content groups use the key "group", so the field name contentlist never shows up in
     * JSON.
     */
    @JsonProperty("group")
    private List<WAGroup> contentlist;
    
	public List<WAGroup> getContentlist() {
		return contentlist;
	}

	public void setContentlist(List<WAGroup> contentlist) {
		this.contentlist = contentlist;
	}

	public void setContactinfolist(List<ContactInfoVO> contactinfolist) {
        this.contactinfolist = contactinfolist;
    }

    public List<ContactInfoVO> getContactinfolist() {
        return contactinfolist;
    }
}
