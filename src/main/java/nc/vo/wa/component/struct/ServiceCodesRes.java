/*
 * Wraps a list of ServiceCodeRes entries, read and written as JSON under the key servicecoderes.
 */
package nc.vo.wa.component.struct;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "servicecodesres")
public class ServiceCodesRes {
  @JsonProperty(value = "servicecoderes")
  List<ServiceCodeRes> scres = new ArrayList<ServiceCodeRes>();

  public List<ServiceCodeRes> getScres() {
    return scres;
  }

  public void setScres(List<ServiceCodeRes> scres) {
    this.scres = scres;
  }



}
