package wa.android.hrattendance.activity;

import nc.vo.wa.component.common.Form;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.hr.activity.BaseActivity;
import wa.android.common.view.WADetailView;
import wa.android.constants.WABaseServers;
import wa.android.constants.WAMessageText;
import wa.framework.component.network.VOHttpResponse;

/**
 * 单据详情的表单(考勤单据、考勤点注册与变更申请)：按详情action向服务器要单据的表单，显示在detailView里；
 * 服务器的错误或没有表单时提示后关闭。
 */
public abstract class FormDetailActivity extends BaseActivity {

	protected WADetailView detailView;
	private WARowItemManager detailRowItemManager;

	/** 发出request(组件WAHRATTENDANCE的detailAction)，显示返回的表单 */
	protected void loadForm(WAComponentInstancesVO request, final String detailAction) {
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, request, new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				ResResultVO result = getResResultVOByComponentIdAndActionType(response.getmWAComponentInstancesVO(), "WAHRATTENDANCE", detailAction);
				if (result != null && result.getFlag() != 0) {
					showMsgDialog(result.getDesc(), true);
				} else if (result == null || !(result.getResultObject() instanceof Form)) {
					showMsgDialog(WAMessageText.RESPONSE_NO_DATA, true);
				} else {
					Form form = (Form) result.getResultObject();
					WARowItemParseVO detailRowItemVO = new WARowItemParseVO();
					for (WAGroup group : form.getGroups())
						detailRowItemVO.waDetailGroupList.add(group);
					if (detailRowItemManager == null)
						detailRowItemManager = new WARowItemManager(FormDetailActivity.this);
					detailView.removeAllViews();
					detailRowItemManager.wafParseRowItem(detailRowItemVO, FormDetailActivity.this, detailView);
					detailView.getGroup(0).hideGroupHeader();
					onFormShown(form);
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
			}
		});
	}

	/** 表单已显示 */
	protected void onFormShown(Form form) {
	}
}
