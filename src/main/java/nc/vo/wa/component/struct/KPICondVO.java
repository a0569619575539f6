package nc.vo.wa.component.struct;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * One condition of a KPI list. The client reads none of its parts: KPIVO only carries the list.
 */
@JsonRootName(value = "cond")
public class KPICondVO implements Serializable {
}
