package wa.android.mobileservice.common;

import wa.android.common.dynamicobject.objectdetail.WAObjectDetailActivity;

/**
 * 服务模块的动态对象（服务请求等）详情：与框架的动态对象详情相同
 */
public class WAServiceDetailActivity extends WAObjectDetailActivity {
}
