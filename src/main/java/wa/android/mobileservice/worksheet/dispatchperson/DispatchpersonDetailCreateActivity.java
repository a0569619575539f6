package wa.android.mobileservice.worksheet.dispatchperson;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import nc.vo.wa.component.crm.CRMObject;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.constants.WABaseServers;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.moblileserbase.add.MobileSerBaseAddActivity;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

/**
 * <p>新建派工明细</p>
 * 工作单（ObjectId）下新建一条派工（Classid，即 EmpDispatch）：取服务器给的新建表单，选好派工人员等
 * 字段后提交；必填项没填时不提交。成功后以 RESULT_OK 返回。
 */
public class DispatchpersonDetailCreateActivity extends MobileSerBaseAddActivity {

	public static final String OBJECTID_KEY = "ObjectId";
	public static final String CLASSID_KEY = "Classid";
	private static final String VOKEY = "crmobject";
	private static final int MENU_SAVE = 1;

	private String objectId;
	private String classId;
	private WARowItemManager waDetailRowItemManger;
	private WARowItemParseVO detailRowItemVO = new WARowItemParseVO();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		objectId = getIntent().getStringExtra(OBJECTID_KEY);
		classId = getIntent().getStringExtra(CLASSID_KEY);
		actionBar.setTitle(getResources().getString(R.string.planperson_title));
		actionBar.showUpButton(true);
		waDetailRowItemManger = wafInitRowItemManager(waDetailRowItemManger);
		getTemplate();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(Menu.NONE, MENU_SAVE, 0, getString(R.string.submit));
		item.setIcon(R.drawable.action_icon_confirm);
		MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_SAVE) {
			save();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** 工作单下新建派工的表单 */
	private void getTemplate() {
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		vo.appendComponent("WACRMSERVICEEDIT").appendAction(ActionTypes.addCRMRelatedObject)
				.appendParameter("classid", "Worksheet").appendParameter("objectid", objectId)
				.appendParameter("relatedclassid", classId);
		send(vo, ActionTypes.addCRMRelatedObject);
	}

	private void save() {
		String message = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		if (message != null && !message.equals("")) {
			showMsgDialog(message, false);
			return;
		}
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		WAComponentInstanceVO component = vo.appendComponent("WACRMSERVICEEDIT");
		component.setContextstruct(detailRowItemVO.waContextStruct);
		component.appendAction(ActionTypes.addSubmitCRMObject_DISPATCHPERSON).appendParameter("classid", classId)
				.appendParameter("relatedclassid", "Worksheet").appendParameter("relatedobjectid", objectId)
				.appendParameter(VOKEY, waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, classId));
		send(vo, ActionTypes.addSubmitCRMObject_DISPATCHPERSON);
	}

	private void send(WAComponentInstancesVO vo, final String actionType) {
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, vo,
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO res = response.getmWAComponentInstancesVO();
						if (res == null)
							return;
						WAComponentInstanceVO component = getWAComponentInstanceVOByComponentId(res, "WACRMSERVICEEDIT");
						ResResultVO result = getResResultVOByComponentIdAndActionType(res, "WACRMSERVICEEDIT", actionType);
						if (component == null || result == null)
							return;
						if (result.getFlag() != 0) {
							showMsgDialog(result.getDesc(), false);
						} else if (ActionTypes.addCRMRelatedObject.equals(actionType)) {
							detailRowItemVO.waContextStruct = component.getContextstruct();
							detailRowItemVO.waDetailGroupList.clear();
							for (ServiceCodeRes code : result.getServcieCodesRes().getScres())
								for (Object o : code.getResdata().getList())
									if (o instanceof CRMObject && ((CRMObject) o).getGroups() != null)
										for (WAGroup group : ((CRMObject) o).getGroups())
											detailRowItemVO.waDetailGroupList.add(group);
							detailView.removeAllViews();
							waDetailRowItemManger.wafParseRowItem(detailRowItemVO, DispatchpersonDetailCreateActivity.this, detailView);
						} else {
							toastMsg(result.getDesc());
							setResult(RESULT_OK);
							finish();
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 参照选择（34）与客户参照（37）的结果写回表单
		if (data != null && (resultCode == 34 || resultCode == 37)) {
			ReferenceSelResultVO selResultVO = (ReferenceSelResultVO) data
					.getSerializableExtra(resultCode == 34 ? "reference.result" : "cusrefer.result");
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, selResultVO);
		}
	}
}
