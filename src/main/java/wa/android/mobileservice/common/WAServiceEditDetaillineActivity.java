package wa.android.mobileservice.common;

import wa.android.common.dynamicobject.detailline.WAObjectEditDetaillineActivity;

/**
 * 服务模块的动态对象明细行编辑：与框架的明细行编辑相同
 */
public class WAServiceEditDetaillineActivity extends WAObjectEditDetaillineActivity {
}
