/*
 * Pairs a free-term id with its display name for Jackson, under root name freeterm.
 * ContentFreeTermVO holds a list of these.
 */
package nc.vo.wa.component.product;

import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("freeterm")
public class FreeTermVO {

    private String freetermid;
    private String freetermname;

    public String getFreetermid() {
        return freetermid;
    }

    public void setFreetermid(String freetermid) {
        this.freetermid = freetermid;
    }

    public String getFreetermname() {
        return freetermname;
    }

    public void setFreetermname(String freetermname) {
        this.freetermname = freetermname;
    }

}
