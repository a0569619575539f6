package wa.android.moblieservicestaffaction.activity;

import android.os.Bundle;

import com.brinemex.u8ma.core.App;

import wa.android.constants.PortalMessageInfo;
import wa.android.mobileservice.activity.BaseActivity;

/**
 * <p>行动详情</p>
 * 行动的详情由客户关系管理产品显示：本界面把收到的参数（data 行动主键、name、type、crter、
 * editable、referFlag 等）原样交给它的 ActionDetail，与行动列表点开一行时相同，然后关闭。
 */
public class ActionDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMCRM, "ActionDetail",
				PortalMessageInfo.PRODUCTFROMSERVICE, getIntent());
		finish();
	}
}
