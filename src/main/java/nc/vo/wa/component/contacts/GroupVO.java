/*
 * Describes one personal group entry with its id, name and member count. All three are strings
 * bound by Jackson through their accessors.
 */
package nc.vo.wa.component.contacts;

import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("group")
public class GroupVO {
    private String psngroupid;
    private String psngroupname;
    /**
     * The member count is a string, so a non-numeric value passes through unchanged.
     */
    private String psnnum;

    public String getPsngroupid() {
        return psngroupid;
    }

    public void setPsngroupid(String psngroupid) {
        this.psngroupid = psngroupid;
    }

    public String getPsngroupname() {
        return psngroupname;
    }

    /**
     * The parameter name differs from the field, but this setter still fills psngroupname, so the
     * JSON property keeps that name.
     */
    public void setPsngroupname(String groupname) {
        this.psngroupname = groupname;
    }

    public String getPsnnum() {
        return psnnum;
    }

    public void setPsnnum(String psnnum) {
        this.psnnum = psnnum;
    }
}
