/*
 * Describes one service for a component: the class name that serves it, the product type and
 * service code, the method, request-parameter and result sections as nested value objects, and a
 * list of ComponentVO action entries. It holds data only, and every accessor returns or replaces
 * the stored reference directly, with no checks.
 */
package nc.vo.wa.component.struct;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "servicedetail")
public class ServiceDetailVO {
  @JsonProperty(value = "serviceclassname")
  private String m_serviceclassname;
  @JsonProperty(value = "actionservicevos")
  private List<ComponentVO> actionvos;
  @JsonProperty(value = "producttypeid")
  private String m_producttypeid;
  @JsonProperty(value = "servicecode")
  private String m_servicecode;
  @JsonProperty(value = "method")
  private MethodParamsVO m_methodparamstags;
  @JsonProperty(value = "reqparams")
  private ReqParamsVO m_paramstags;
  @JsonProperty(value = "resresult")
  private ResResultVO m_resresulttags;

  public String getServiceclassname() {
    return m_serviceclassname;
  }

  public void setServiceclassname(String m_serviceclassname) {
    this.m_serviceclassname = m_serviceclassname;
  }
  
  public List<ComponentVO> getComponentvos() {
    return actionvos;
  }

  public void setComponentvos(List<ComponentVO> actionvos) {
    this.actionvos = actionvos;
  }
  
  

  public String getProducttypeid() {
    return m_producttypeid;
  }

  public void setProducttypeid(String m_producttypeid) {
    this.m_producttypeid = m_producttypeid;
  }

  public String getServicecode() {
    return m_servicecode;
  }

  public void setServicecode(String m_servicecode) {
    this.m_servicecode = m_servicecode;
  }

  public MethodParamsVO getMethodparamstags() {
    return m_methodparamstags;
  }

  public void setMethodparamstags(MethodParamsVO m_methodparamstags) {
    this.m_methodparamstags = m_methodparamstags;
  }

  public ReqParamsVO getParamstags() {
    return m_paramstags;
  }

  public void setParamstags(ReqParamsVO m_paramstags) {
    this.m_paramstags = m_paramstags;
  }

  public ResResultVO getResresulttags() {
    return m_resresulttags;
  }

  public void setResresulttags(ResResultVO m_resresulttags) {
    this.m_resresulttags = m_resresulttags;
  }

}
