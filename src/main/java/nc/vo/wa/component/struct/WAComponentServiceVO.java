/*
 * Describes the service side of a component: identity fields, ComponentVO entries, assistant info,
 * an ActionsService section, and the name of a service class. At runtime it can also hold the
 * loaded Class and a two-level lookup table. The table maps an action name to a map from service
 * code to ServiceDetailVO, and getServiceDetail reads through both levels. toString uses the same
 * id/type/name form as the instance class.
 */
package nc.vo.wa.component.struct;

import java.util.HashMap;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "wacomponent")
public class WAComponentServiceVO {
  private static final long serialVersionUID = 8677697800250792858L;
  /**
   * 控件ID
   */
  @JsonProperty(value = "componentid")
  private String m_componentid;
  /**
   * 控件名称
   */
  @JsonProperty(value = "componentname")
  private String m_componentName;
  /**
   * 业务类型
   */
  @JsonProperty(value = "bustype")
  private String m_bustype;
  /**
   * 控件版本
   */
  @JsonProperty(value = "version")
  private String m_componentVersion;
  /**
   * 控件类型
   */
  @JsonProperty(value = "componenttype")
  private String m_componentType;

  /**
   * 控件对应的服务下包含的动作信息VO
   */
  @JsonProperty(value = "componentvos")
  private List<ComponentVO> m_componentvos;
  /**
   * 助理后台处理类描述信息
   */
  @JsonProperty(value = "processplugin")
  private String m_processplugin;

  @JsonProperty(value = "assinfo")
  private AssInfoVO m_assinfoparamstags;

  @JsonProperty(value = "serviceclassname")
  private String m_serviceclassname;

  @JsonProperty(value = "actionsservice")
  private ActionsService m_actionsservice;

  /**
   * Holds a Class reference set through setServiceclass. It carries no JSON annotation, and this
   * class does not fill it from the serviceclassname string.
   */
  private Class m_serviceclass;

  /**
   * The outer key is the action and the inner key is the service code. Both levels are HashMaps,
   * so lookups use the exact string and a null key is allowed.
   */
  private HashMap<String, HashMap<String, ServiceDetailVO>> actSerCodeSerdetail;

  public String getComponentid() {
    return m_componentid;
  }

  public void setComponentid(String m_componentid) {
    this.m_componentid = m_componentid;
  }


  public HashMap<String, HashMap<String, ServiceDetailVO>> getActSerCodeSerdetail() {
    return actSerCodeSerdetail;
  }

  /**
   * Needs the table to be set and the action to be present. If either is missing, the first get
   * yields null and the chained call throws NullPointerException. A known action with an unknown
   * service code returns null. Example: getServiceDetail("query", "S1") first fetches the inner
   * map stored under query, then the detail stored under S1 in that map.
   */
  public ServiceDetailVO getServiceDetail(String action, String servicecode) {
    return actSerCodeSerdetail.get(action).get(servicecode);
  }

  public void setActSerCodeSerdetail(
      HashMap<String, HashMap<String, ServiceDetailVO>> actSerCodeSerdetail) {
    this.actSerCodeSerdetail = actSerCodeSerdetail;
  }

  public String getServiceclassname() {
    return m_serviceclassname;
  }

  public void setServiceclassname(String m_serviceclassname) {
    this.m_serviceclassname = m_serviceclassname;
  }

  public Class getServiceclass() {
    return m_serviceclass;
  }

  public void setServiceclass(Class m_serviceclass) {
    this.m_serviceclass = m_serviceclass;
  }


  public List<ComponentVO> getComponentvos() {
    return m_componentvos;
  }

  public void setComponentvos(List<ComponentVO> m_componentvos) {
    this.m_componentvos = m_componentvos;
  }

  public AssInfoVO getAssinfoparamstags() {
    return m_assinfoparamstags;
  }

  public ActionsService getActionsService() {
    return m_actionsservice;
  }

  public void setActionsService(ActionsService m_actionsservice) {
    this.m_actionsservice = m_actionsservice;
  }

  public void setAssinfoparamstags(AssInfoVO m_assinfoparamstags) {
    this.m_assinfoparamstags = m_assinfoparamstags;
  }

  public String getComponentName() {
    return m_componentName;
  }

  public void setComponentName(String m_componentName) {
    this.m_componentName = m_componentName;
  }

  public String getComponentVersion() {
    return m_componentVersion;
  }

  public void setComponentVersion(String m_componentVersion) {
    this.m_componentVersion = m_componentVersion;
  }

  public String getComponentType() {
    return m_componentType;
  }

  public void setComponentType(String m_componentType) {
    this.m_componentType = m_componentType;
  }

  @Override
  public String toString() {
    // For example, id c1, type list and name orders give c1/list/orders.
    return m_componentid + "/" + m_componentType + "/" + m_componentName;
  }

}
