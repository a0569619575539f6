/*
 * Holds a login session as JSON: the session id, one SessionParamsVO per service login, the
 * enterprise group code and a view id. Accessors store and return references directly.
 */
package nc.vo.wa.component.struct;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "session")
public class SessionInfo {
  @JsonProperty(value = "id")
  private String m_sessionid;
  @JsonProperty(value = "servicelogininfo")
  private List<SessionParamsVO> loginfo = null;
  /**群编码（企业的唯一商业标识号）*/
  @JsonProperty(value = "enterpriseid")
  private String enterpriseid;
  @JsonProperty(value = "viewid")
  private String viewid;

  public String getViewid() {
    return viewid;
  }

  public void setViewid(String viewid) {
    this.viewid = viewid;
  }

  public String getEnterpriseid() {
    return enterpriseid;
  }

  public void setEnterpriseid(String enterpriseid) {
    this.enterpriseid = enterpriseid;
  }

  public String getSessionid() {
    return m_sessionid;
  }

  public void setSessionid(String m_sessionid) {
    this.m_sessionid = m_sessionid;
  }

  public List<SessionParamsVO> getLoginfo() {
    return loginfo;
  }

  public void setLoginfo(List<SessionParamsVO> loginfo) {
    this.loginfo = loginfo;
  }



}
