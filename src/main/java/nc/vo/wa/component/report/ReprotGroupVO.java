package nc.vo.wa.component.report;

import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 报表列表的一组 <group>. ReprotListVO only carries the list; nothing reads its parts.
 */
@JsonRootName(value = "group")
public class ReprotGroupVO {
}
