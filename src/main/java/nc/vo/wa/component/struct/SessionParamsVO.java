/*
 * Carries the login parameters of one service within a session: account, service code, session
 * token, time, certificate, user code, id and name, account book, system, organisation, language,
 * group and product ids, plus a list of ParamTagVO extra parameters. Jackson maps each field by
 * its @JsonProperty key. The class does no validation or conversion, so values such as time stay
 * in whatever string form the sender used.
 */
package nc.vo.wa.component.struct;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "serviceinfo")
public class SessionParamsVO {
  @JsonProperty(value = "account")
  private String m_account;
  @JsonProperty(value = "Params")
  private List<ParamTagVO> paramlist = null;
  @JsonProperty(value = "servicecode")
  private String serviceid;
  //sessiontoken
  @JsonProperty(value = "sessiontoken")
  private String m_sessiontoken;
  @JsonProperty(value = "time")
  private String m_time;
  //证书
  @JsonProperty(value = "ca")
  private String m_ca;
  //usercode
  @JsonProperty(value = "usrcode")
  private String m_usrcode;
  //userid
  @JsonProperty(value = "usrid")
  private String m_usrid;
  //username
  @JsonProperty(value = "usrname")
  private String m_usrname;

  @JsonProperty(value = "accountbookid")
  private String m_accountbookid;

  @JsonProperty(value = "sys")
  private String m_sys;

  @JsonProperty(value = "orgid")
  private String m_orgid;

  @JsonProperty(value = "language")
  private String m_language;
  @JsonProperty(value = "groupid")
  private String m_groupid;
  
  @JsonProperty(value = "productid")
  private String productid;
  public String getProductid() {
    return productid;
  }

  public void setProductid(String productid) {
    this.productid = productid;
  }

  public String getLanguage() {
    return m_language;
  }

  public void setLanguage(String m_language) {
    this.m_language = m_language;
  }

  public String getGroupid() {
    return m_groupid;
  }

  public void setGroupid(String m_groupid) {
    this.m_groupid = m_groupid;
  }

  /**
   * Returns the value that arrived under the JSON key servicecode.
   */
  public String getServiceID() {
    return serviceid;
  }

  public String getSessiontoken() {
    return m_sessiontoken;
  }

  public void setSessiontoken(String m_sessiontoken) {
    this.m_sessiontoken = m_sessiontoken;
  }

  public void setServiceid(String serviceid) {
    this.serviceid = serviceid;
  }

  public String getUsrcode() {
    return m_usrcode;
  }

  public void setUsrcode(String m_usrcode) {
    this.m_usrcode = m_usrcode;
  }

  public String getUsrid() {
    return m_usrid;
  }

  public void setUsrid(String m_usrid) {
    this.m_usrid = m_usrid;
  }

  public String getUsrname() {
    return m_usrname;
  }

  public void setUsrname(String m_usrname) {
    this.m_usrname = m_usrname;
  }

  public String getSys() {
    return m_sys;
  }

  public void setSys(String m_sys) {
    this.m_sys = m_sys;
  }

  public String getAccount() {
    return m_account;
  }

  public void setAccount(String m_account) {
    this.m_account = m_account;
  }

  public String getOrgid() {
    return m_orgid;
  }

  public void setOrgid(String m_orgid) {
    this.m_orgid = m_orgid;
  }

  public String getAccountbookid() {
    return m_accountbookid;
  }

  public void setAccountbookid(String m_accountbookid) {
    this.m_accountbookid = m_accountbookid;
  }

  public String getTime() {
    return m_time;
  }

  public void setTime(String m_time) {
    this.m_time = m_time;
  }

  public String getCa() {
    return m_ca;
  }

  public void setCa(String m_ca) {
    this.m_ca = m_ca;
  }

  /**
   * Returns the live list, so changes a caller makes to it are seen by this object.
   */
  public List<ParamTagVO> getParamlist() {
    return paramlist;
  }

  public void setParamlist(List<ParamTagVO> paramlist) {
    this.paramlist = paramlist;
  }

}
