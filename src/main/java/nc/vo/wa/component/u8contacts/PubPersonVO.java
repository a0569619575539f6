package nc.vo.wa.component.u8contacts;

import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 公共通讯录人员 <pubperson>. PubPersonListVO only carries the list; nothing reads its parts.
 */
@JsonRootName(value = "pubperson")
public class PubPersonVO {
}
