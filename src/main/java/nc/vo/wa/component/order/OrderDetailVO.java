/*
 * Holds one order's detail for JSON exchange through Jackson: five identifying or count strings, a
 * list of product rows and a list of grouped content. Each property is stored and returned as
 * given by plain getters and setters, with no checks, copies or defaults, so unset fields stay
 * null.
 */
package nc.vo.wa.component.order;

import java.util.List;

import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("orderdetail")
public class OrderDetailVO {

    /**
     * Number-like values such as linenum and attachmentnum are kept as strings, so callers parse
     * them. JSON keys for these unannotated fields come from the getter names; for example,
     * getOrdercode gives ordercode.
     */
    private String ordercode;
    private String orderid;
    private String opportunitid;
    private String linenum;
    private String attachmentnum;

    /**
     * The list reference is stored directly, so changes a caller makes to the list after setting
     * it show through the getter.
     */
    @JsonProperty("orderproductinfo")
    private List<RowVO> orderproductinfo;

    @JsonProperty("contentlist")
    private List<WAGroup> contentlist;

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getLinenum() {
        return linenum;
    }

    public void setLinenum(String linenum) {
        this.linenum = linenum;
    }

    public String getOpportunitid() {
        return opportunitid;
    }

    public void setOpportunitid(String opportunitid) {
        this.opportunitid = opportunitid;
    }

    public String getAttachmentnum() {
        return attachmentnum;
    }

    public void setAttachmentnum(String attachmentnum) {
        this.attachmentnum = attachmentnum;
    }

    public void setOrderproductinfo(List<RowVO> orderproductinfo) {
        this.orderproductinfo = orderproductinfo;
    }

    public List<RowVO> getOrderproductinfo() {
        return orderproductinfo;
    }

    public void setContentlist(List<WAGroup> contentlist) {
        this.contentlist = contentlist;
    }

    public List<WAGroup> getContentlist() {
        return contentlist;
    }

}
