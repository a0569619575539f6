/*
 * Holds a quotation's product detail for Jackson: the quotation id, an attachment number kept as
 * text, and a list of named content sections each holding groups. The nested ContentListVO has the
 * same shape as the content-list class inside QuotationDetailVO but is a separate type, so a
 * change to one is not reflected in the other.
 */
package nc.vo.wa.component.quotation;

import java.util.List;

import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "quotationproductdetail")
public class QuotationProductDetailVO {
    private String quotationid;

    public String getQuotationid() {
	return this.quotationid;
    }

    public void setQuotationid(String quotationid) {
	this.quotationid = quotationid;
    }

    private String attachmentnum;

    public String getAttachmentnum() {
	return this.attachmentnum;
    }

    public void setAttachmentnum(String attachmentnum) {
	this.attachmentnum = attachmentnum;
    }

    /**
     * The explicit name matches the Java name, so renaming the field leaves the JSON key
     * unchanged.
     */
    @JsonProperty("contentlist")
    private List<ContentListVO> contentlist;

    public void setContentlist(List<ContentListVO> contentlist) {
	this.contentlist = contentlist;
    }

    public List<ContentListVO> getContentlist() {
	return contentlist;
    }

    public static class ContentListVO {
	/**
	 * Public, so Jackson maps name by field access with no accessor needed.
	 */
	public String name;

	private List<WAGroup> group;

	public List<WAGroup> getGroup() {
	    return this.group;
	}

	public void setGroup(List<WAGroup> group) {
	    this.group = group;
	}

    }
}
