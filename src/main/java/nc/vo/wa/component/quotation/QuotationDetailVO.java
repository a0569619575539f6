/*
 * Holds one quotation's detail as a Jackson-mapped bean: identifying strings, a list of named
 * content sections each holding groups, and a list of product-info blocks each holding rows.
 * Jackson fills it through the plain setters. The two nested classes give the shape of each list
 * element. Neither field nor accessor carries @JsonProperty, so JSON keys are the Java names, such
 * as opportunitid, spelled as they stand.
 */
package nc.vo.wa.component.quotation;

import java.util.List;

import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * The root name only takes effect when the ObjectMapper has root wrapping enabled; otherwise the
 * fields sit at the top level.
 */
@JsonRootName(value = "quotationdetail")
public class QuotationDetailVO {

  private String quotationid;

  private String linenum;

  private String opportunitid;

  private String quotationcode;

  private List<ContentlistVO> contentlist;

  private List<QuotationproductinfoVO> quotationproductinfo;

  public String getQuotationid() {
    return this.quotationid;
  }

  public void setQuotationid(String quotationid) {
    this.quotationid = quotationid;
  }

  public String getLinenum() {
    return this.linenum;
  }

  public void setLinenum(String linenum) {
    this.linenum = linenum;
  }

  public String getOpportunitid() {
    return this.opportunitid;
  }

  public void setOpportunitid(String opportunitid) {
    this.opportunitid = opportunitid;
  }

  public String getQuotationcode() {
    return this.quotationcode;
  }

  public void setQuotationcode(String quotationcode) {
    this.quotationcode = quotationcode;
  }

  public List<ContentlistVO> getContentlist() {
    return this.contentlist;
  }

  public void setContentlist(List<ContentlistVO> contentlist) {
    this.contentlist = contentlist;
  }

  public List<QuotationproductinfoVO> getQuotationproductinfo() {
    return this.quotationproductinfo;
  }

  public void setQuotationproductinfo(List<QuotationproductinfoVO> quotationproductinfo) {
    this.quotationproductinfo = quotationproductinfo;
  }

  /**
   * Wraps a single row list so that each entry of quotationproductinfo serializes as an object
   * with a row key rather than as a bare array.
   */
  public static class QuotationproductinfoVO {

    private List<RowVO> row;

    public List<RowVO> getRow() {
      return this.row;
    }

    public void setRow(List<RowVO> row) {
      this.row = row;
    }

  }

  public static class ContentlistVO {

    /**
     * Public fields are visible to Jackson by default, so name is read and written directly even
     * though it has no getter or setter.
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
