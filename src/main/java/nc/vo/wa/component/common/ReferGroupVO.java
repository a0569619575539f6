/*
 * Groups reference entries under a group name, with the Jackson root name group. A group carries
 * two separate lists, ordinary entries from referinfo and product-class entries from
 * productclassinfo. Either list may be null or empty on its own.
 */
package nc.vo.wa.component.common;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 所有的 <group></group>
 *
 */

@JsonRootName("group")
public class ReferGroupVO{
	
		/**
		 * This field has no annotation, so it maps under its accessor name groupname.
		 */
		private String groupname;
	   
		@JsonProperty("referinfo")
		private List<ReferInfo> infolist;
		/*** 存货分类档案 */
		@JsonProperty("productclassinfo")
		private List<ProductClassReferInfo> productclassinfolist;
		

		public List<ProductClassReferInfo> getProductclassinfolist() {
			return productclassinfolist;
		}

		public void setProductclassinfolist(List<ProductClassReferInfo> productclassinfolist) {
			this.productclassinfolist = productclassinfolist;
		}

		public String getGroupname() {
			return groupname;
		}

		public void setGroupname(String groupname) {
			this.groupname = groupname;
		}

		public List<ReferInfo> getInfolist() {
			return infolist;
		}

		public void setInfolist(List<ReferInfo> infolist) {
			this.infolist = infolist;
		}
}
