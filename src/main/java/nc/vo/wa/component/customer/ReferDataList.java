package nc.vo.wa.component.customer;

import java.util.List;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("referdatalist")
public class ReferDataList{
    /**
     * Exposed to JSON as "referdata" through the annotation alone, since the field has no
     * accessors.
     */
    @JsonProperty("referdata")
    private List<ReferData> referdatalist;
}
