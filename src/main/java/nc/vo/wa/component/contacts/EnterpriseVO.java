/*
 * Describes one enterprise group entry with its id, name and person count. All three are strings,
 * read and written through plain accessors when Jackson binds the object.
 */
package nc.vo.wa.component.contacts;

import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("enterprise")
public class EnterpriseVO {

    private String egroupid;
    private String groupname;
    /**
     * The person count is kept as text, so it is passed through with no numeric parsing or range
     * check.
     */
    private String psnnum;

    public String getEgroupid() {
        return egroupid;
    }

    public void setEgroupid(String egroupid) {
        this.egroupid = egroupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getPsnnum() {
        return psnnum;
    }

    public void setPsnnum(String psnnum) {
        this.psnnum = psnnum;
    }
}
