/*
 * Describes one attachment file for Jackson under root name attachstruct: its id, size, name, type
 * and a download flag, all held as strings. The JSON keys come from the getters, so they are
 * fillename and filletype exactly as written.
 */
package nc.vo.wa.component.product;

import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("attachstruct")
public class Attach {
  
  /**
   * The size is kept as text and never parsed, so its unit and number format are whatever the
   * producer writes.
   */
  private String fileid;
  private String filesize;
  private String fillename;
  private String filletype;
  private String downflag;
  
  public String getFileid() {
    return fileid;
  }
  
  public void setFileid(String fileid) {
    this.fileid = fileid;
  }
  
  public String getFilesize() {
    return filesize;
  }
  
  public void setFilesize(String filesize) {
    this.filesize = filesize;
  }
  
  public String getFillename() {
    return fillename;
  }
  
  public void setFillename(String fillename) {
    this.fillename = fillename;
  }
  
  public String getFilletype() {
    return filletype;
  }
  
  public void setFilletype(String filletype) {
    this.filletype = filletype;
  }
  
  public String getDownflag() {
    return downflag;
  }
  
  public void setDownflag(String downflag) {
    this.downflag = downflag;
  }
}
