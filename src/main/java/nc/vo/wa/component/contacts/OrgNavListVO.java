/*
 * Carries a list of OrgNavVO entries along with a total person count for the result. Both are sent
 * as one JSON object under the orgnavlist root.
 */
package nc.vo.wa.component.contacts;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("orgnavlist")
public class OrgNavListVO {
	 /**
	  * Renamed to orgnav in JSON, while the accessors keep the longer Java name.
	  */
	 @JsonProperty("orgnav")
	    private List<OrgNavVO> orgnavlist;
	      /**
	       * Serialized under its own name, resultpsncnt. It holds text, so nothing here checks
	       * that it is a number.
	       */
	      private String resultpsncnt;

	    public String getResultpsncnt() {
			return resultpsncnt;
		}

		public void setResultpsncnt(String resultpsncnt) {
			this.resultpsncnt = resultpsncnt;
		}

	    public List<OrgNavVO> getOrgnavlist() {
	        return orgnavlist;
	    }

	    public void setOrgnavlist(List<OrgNavVO> orgnavlist) {
	        this.orgnavlist = orgnavlist;
	    }


}
