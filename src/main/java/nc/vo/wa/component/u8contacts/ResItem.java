package nc.vo.wa.component.u8contacts;

import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 结果项 <resitem>. ResItemList only carries the list; nothing reads its parts.
 */
@JsonRootName(value = "resitem")
public class ResItem {
}
