/*
 * Wraps a list of ReferData items, written under the key referdata inside a referdatalist root.
 */
package nc.vo.wa.component.customer;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("referdatalist")
public class ReferDataList{
    @JsonProperty("referdata")
    private List<ReferData> referdatalist;
}
