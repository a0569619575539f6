/*
 * Describes one component instance in a request or response: identity fields, a context string,
 * ComponentVO entries, assistant info, and an Actions container that holds typed Action entries.
 * appendAction and getAction work as a pair over that container. appendAction lazily creates the
 * Actions object and its list, then adds a new Action ready for parameters, and getAction later
 * finds it by action type. toString joins id, type and name for display.
 */
package nc.vo.wa.component.struct;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "wacomponent")
public class WAComponentInstanceVO implements Component {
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
   * 前端控件上下文数据
   */
  @JsonProperty(value = "contextstruct")
  private String m_contextStruct;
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

  @JsonProperty(value = "actions")
  private Actions m_actions;

  public String getComponentid() {
    return m_componentid;
  }

  public void setComponentid(String m_componentid) {
    this.m_componentid = m_componentid;
  }


  public List<ComponentVO> getComponentvos() {
    return m_componentvos;
  }

  public void setComponentvos(List<ComponentVO> m_componentvos) {
    this.m_componentvos = m_componentvos;
  }

  public String getContextstruct() {
    return m_contextStruct;
  }

  public void setContextstruct(String m_contextStruct) {
    this.m_contextStruct = m_contextStruct;
  }

  public AssInfoVO getAssinfoparamstags() {
    return m_assinfoparamstags;
  }

  public Actions getActions() {
    return m_actions;
  }

  public void setActions(Actions m_actions) {
    this.m_actions = m_actions;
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
    // Example: id c1, type list and name orders give c1/list/orders; a null field prints as null.
    return m_componentid + "/" + m_componentType + "/" + m_componentName;
  }

  /**
   * Builds the container and its list on first use, so it works on an instance made by a bare
   * constructor or read from JSON without actions. The new Action gets a ReqParamsVO whose
   * parameter list is already an empty ArrayList, so callers can add ParamTagVO entries straight
   * away. There is no check for an existing action of the same type, so a second call with the
   * same type adds a second entry.
   */
  public Action appendAction(String actiontype) {
    if (m_actions == null) {
      m_actions = new Actions();
    }
    if (m_actions.getActions() == null)
      m_actions.setActions(new ArrayList<Action>());
    Action action = new Action();

    ReqParamsVO vo = new ReqParamsVO();
    vo.setParamlist(new ArrayList<ParamTagVO>());
    action.setParamstags(vo);
    action.setActiontype(actiontype);
    m_actions.getActions().add(action);
    return action;
  }

  /**
   * Scans actions in insertion order and returns the first whose type equals actiontype. It
   * returns null when none matches or no list exists. Every stored Action needs a non-null type,
   * because equals is called on it; a null argument matches nothing.
   */
  public Action getAction(String actiontype) {
    if (m_actions == null || m_actions.getActions() == null)
      return null;
    for (Action action : m_actions.getActions()) {
      if (action.getActiontype().equals(actiontype)) {
        return action;
      }
    }
    return null;
  }

}
