/*
 * Carries one service call's result as JSON: the service code and source name that identify it, a
 * product id, and the response payload in resdata. Jackson maps each field through its
 * @JsonProperty key, and the root name applies only when root wrapping is enabled.
 */
package nc.vo.wa.component.struct;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "servicecoderes")
public class ServiceCodeRes {
  @JsonProperty(value = "servicecode")
  private String m_servicecode;
  @JsonProperty(value = "srcname")
  private String m_srcname;
  @JsonProperty(value = "productid")
  private String productid;
  @JsonProperty(value = "resdata")
  ResDataVO resdata = null;

  public String getProductid() {
    return productid;
  }

  public void setProductid(String productid) {
    this.productid = productid;
  }


  public String getServicecode() {
    return m_servicecode;
  }

  public void setServicecode(String m_servicecode) {
    this.m_servicecode = m_servicecode;
  }

  public String getSrcname() {
    return m_srcname;
  }

  public void setSrcname(String m_srcname) {
    this.m_srcname = m_srcname;
  }

  public ResDataVO getResdata() {
    return resdata;
  }

  public void setResdata(ResDataVO resdata) {
    this.resdata = resdata;
  }


}
