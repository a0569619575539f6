/*
 * Forms the top-level envelope of a component request: the login session, the device info and a
 * list of component instances, plus JSON-ignored flags and a timing buffer. appendComponent adds a
 * new instance with an empty Actions container, and getComponent later finds one by id.
 */
package nc.vo.wa.component.struct;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "wacomponents")
public class WAComponentInstancesVO {
  // login session info
  @JsonProperty(value = "session")
  SessionInfo sp;
  // device info 
  @JsonProperty(value = "deviceinfo")
  DeviceInfoVO di;
  @JsonProperty(value = "wacomponent")
  List<WAComponentInstanceVO> waci;

  String m_productid;

  //单点登录标识，默认是false
  @JsonIgnore
  boolean singlelogin;
  
  //每一阶段调用时间序列
  @JsonIgnore
  StringBuffer stime = new StringBuffer();
  
  
  public StringBuffer getStime() {
    return stime;
  }

  public void setStime(StringBuffer stime) {
    this.stime = stime;
  }

  
  public String getProductid() {
    return m_productid;
  }

  public boolean isSinglelogin() {
    return singlelogin;
  }

  public void setSinglelogin(boolean singlelogin) {
    this.singlelogin = singlelogin;
  }

  public void setProductid(String m_productid) {
    this.m_productid = m_productid;
  }

  public SessionInfo getSp() {
    return sp;
  }

  public void setSp(SessionInfo sp) {
    this.sp = sp;
  }

  public DeviceInfoVO getDi() {
    return di;
  }

  public void setDi(DeviceInfoVO di) {
    this.di = di;
  }

  public List<WAComponentInstanceVO> getWaci() {
    return waci;
  }

  public void setWaci(List<WAComponentInstanceVO> waci) {
    this.waci = waci;
  }

  /**
   * Creates the list on first use and appends without checking for an existing id, so a repeated
   * id yields two entries.
   */
  public WAComponentInstanceVO appendComponent(String componentid) {
    WAComponentInstanceVO vo = new WAComponentInstanceVO();
    vo.setComponentid(componentid);
    vo.setActions(new Actions());
    if (waci == null) {
      waci = new ArrayList<WAComponentInstanceVO>();
    }
    waci.add(vo);
    return vo;
  }

  /**
   * Returns the first instance whose id equals componentid, or null if the list is absent or
   * nothing matches. Each stored instance must have a non-null id, because equals is called on it.
   */
  public WAComponentInstanceVO getComponent(String componentid) {
    if (waci == null)
      return null;
    for (WAComponentInstanceVO vo : waci) {
      if (vo.getComponentid().equals(componentid))
        return vo;
    }
    return null;
  }
}
