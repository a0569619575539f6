package nc.vo.wa.component.common;

import garvalor.fasterxml.jackson.annotation.JsonRootName;

/**
 * 打印块中的一个属性 <property>. BlockVO only carries the list; nothing reads its parts.
 */
@JsonRootName("property")
public class PropertyVO {
}
