package nc.vo.wa.component.crm;

import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 列表的授权信息 <authorization>. The list screens keep a field of this type and read none of its
 * parts.
 */
@JsonRootName("authorization")
public class Authorization {
}
