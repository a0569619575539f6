package wa.android.common.dynamicobject.detailline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.HashMap;

import nc.vo.wa.component.crm.CRMObject;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.R;
import wa.android.common.activity.BaseDetailActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceMultiSelectActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.dynamicobject.objectutil.CellCheckType;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.framework.WARowItemRelateHandler;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.view.WADetailView;
import wa.android.constants.WABaseActionTypes;
import wa.android.constants.WABaseServers;
import wa.android.constants.WADynamicReferType;
import wa.framework.component.network.VOHttpResponse;

/**
 * 新增一条明细行：从服务端取空白表单（WACRMOBJECT addCRMSubObject），填好后提交（addSubmitCRMSubObject），
 * 成功后以结果码 DETAILLINECOUNTIDFORRESULTADD 和 isaddchange 回到明细行列表。
 * <p>启动参数：classid、objectid、subclassid、contextstruct、titlestring（由明细行列表给出）。
 */
public class WAObjectAddDetaillineActivity extends BaseDetailActivity {

	protected static final String VOKEY = "crmobject";

	protected String classId;
	protected String objectId;
	protected String subclassId;
	protected String contextStruct;
	private String titleString;

	protected WARowItemManager rowItemManager;
	protected WARowItemParseVO detailRowItemVO;
	protected WADetailView detailView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waobject_edit);
		findViewById(R.id.edit_object_bottom_btn_ll).setVisibility(View.GONE);
		Bundle extras = getIntent().getExtras();
		classId = extras.getString("classid");
		objectId = extras.getString("objectid");
		subclassId = extras.getString("subclassid");
		contextStruct = extras.getString("contextstruct");
		titleString = extras.getString("titlestring");
		actionBar.setTitle(titleString);
		initProgressDlg();
		detailView = (WADetailView) findViewById(R.id.objectedit_detailview);
		initRowItemManager();
		getData();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		classID_Cellcheck = classId;
	}

	/** 取表单的动作 */
	protected String getLoadAction() {
		return WABaseActionTypes.WA_ADDCRMSUBOBJECT;
	}

	/** 提交表单的动作 */
	protected String getSubmitAction() {
		return WABaseActionTypes.WA_ADDSUBMITCRMSUBOBJECT;
	}

	/** 取表单、提交表单都带上的参数（编辑时还有明细行的 id） */
	protected void appendParameters(Action action) {
		action.appendParameter("classid", classId).appendParameter("objectid", objectId)
				.appendParameter("subclassid", subclassId);
	}

	/** 提交成功：告诉明细行列表有新增 */
	protected void onSaved() {
		Intent intent = new Intent();
		intent.putExtra("isaddchange", true);
		setResult(WAObjectDetaillineActivityForShowAndEdit.DETAILLINECOUNTIDFORRESULTADD, intent);
		finish();
	}

	/**
	 * 参照行打开单选或多选参照，选中的值在 onActivityResult 中写回
	 */
	private void initRowItemManager() {
		rowItemManager = new WARowItemManager(this);
		detailRowItemVO = new WARowItemParseVO();
		rowItemManager.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {
			@Override
			public void onReferRowClick(String referId, String referActionType, String referMark, String referItemId,
					String referTitle, TWARowItemIndexPath indexPath, String referMode, String filedName,
					String filedValue, String cellCheckType) {
				ReferenceSelVO referVO = new ReferenceSelVO();
				referVO.waiReferIdStr = referId;
				referVO.waiReferMarkStr = referMark;
				referVO.waiReferTitleStr = referTitle;
				referVO.waiReferActionTypeStr = referActionType;
				referVO.waiReferRowGroup = indexPath.waGroupIndex;
				referVO.waiReferRowRow = indexPath.waRowIndex;
				referVO.waiCellCheckType = cellCheckType;
				referVO.waiFiledName = filedName;
				referVO.waiFiledValue = filedValue;
				referVO.waiReferIsHaveSearchBarB = WADynamicReferType.getIsHaveSearchBar(referActionType);
				referVO.waiReferConponetIdStr = WADynamicReferType.getReferComponetId(referActionType);
				Intent intent = new Intent();
				if ("multirefer".equals(referMode)) {
					intent.setClass(WAObjectAddDetaillineActivity.this, ReferenceMultiSelectActivity.class);
				} else {
					intent.setClass(WAObjectAddDetaillineActivity.this, ReferenceSelectActivity.class);
				}
				intent.putExtra("reference.paramkey", referVO);
				HashMap<String, String> filters = WARowItemRelateHandler.parseFiltersToMap(detailRowItemVO, indexPath);
				if (filters != null && filters.size() > 0) {
					intent.putExtra("intentParamFilter", filters);
				}
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		classID_Cellcheck = classId;
		if (resultCode == 34) {
			ReferenceSelResultVO result = (ReferenceSelResultVO) data.getSerializableExtra("reference.result");
			rowItemManager.wafUpdateRowItem(detailRowItemVO, this, detailView, result);
			String json = rowItemManager.wafGetJsonFromView(detailRowItemVO, VOKEY);
			// 带值的参照字段交服务端校验、带出其他字段，校验后重画表单
			cellCheckData(progressDlg, detailRowItemVO, "", "", subclassId, json, result.filedName,
					result.waiSelItemIdStr, result.waiSelItemValueStr, getLoadAction(), CellCheckType.WA_OBJECT,
					result.waiReferRowGroup, result.waiReferRowRow, "", new OnNetEndListener() {
						@Override
						public void onNetEnd(boolean hasValue) {
							if (hasValue) {
								updateDetailViews();
							}
						}
					});
		}
	}

	private WAComponentInstancesVO createRequestVO(String actionType, boolean withForm) {
		WAComponentInstancesVO request = new WAComponentInstancesVO();
		WAComponentInstanceVO component = request.appendComponent("WACRMOBJECT");
		component.setContextstruct(contextStruct);
		Action action = component.appendAction(actionType);
		if (withForm) {
			action.appendParameter(VOKEY, rowItemManager.wafGetJsonsString(detailRowItemVO, VOKEY));
		}
		appendParameters(action);
		return request;
	}

	/**
	 * 取出对应动作的结果；回复中带的上下文（contextstruct）留待提交时带回
	 */
	private ResResultVO readResult(VOHttpResponse response, String actionType) {
		WAComponentInstancesVO instances = response.getmWAComponentInstancesVO();
		WAComponentInstanceVO component = instances == null ? null : instances.getComponent("WACRMOBJECT");
		if (component == null) {
			return null;
		}
		if (component.getContextstruct() != null && component.getContextstruct().length() > 0) {
			contextStruct = component.getContextstruct();
		}
		return getResResultVOByActionType(component, actionType);
	}

	private void getData() {
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA,
				createRequestVO(getLoadAction(), false), new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						ResResultVO result = readResult(response, getLoadAction());
						if (result == null) {
							return;
						}
						if (result.getFlag() != 0) {
							showMsgDialog(result.getDesc(), true);
							return;
						}
						for (ServiceCodeRes res : result.getServcieCodesRes().getScres()) {
							for (Object obj : res.getResdata().getList()) {
								if (obj instanceof CRMObject && ((CRMObject) obj).getGroups() != null) {
									for (WAGroup group : ((CRMObject) obj).getGroups()) {
										detailRowItemVO.waDetailGroupList.add(group);
									}
									detailRowItemVO.waDetailTitle = ((CRMObject) obj).getName();
								}
							}
						}
						updateDetailViews();
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
					}
				});
	}

	/**
	 * 先按表单的规则检查（必填、长度……），不通过就提示，不提交
	 */
	private void saveData() {
		String tip = rowItemManager.wafCheckValue(detailRowItemVO);
		if (tip != null && tip.length() > 0) {
			showMsgDialog(tip, false);
			return;
		}
		progressDlg.setMessage(getResources().getString(R.string.submittext));
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA,
				createRequestVO(getSubmitAction(), true), new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						ResResultVO result = readResult(response, getSubmitAction());
						if (result == null) {
							return;
						}
						if (result.getFlag() == 0) {
							onSaved();
						} else {
							toastMsg(result.getDesc());
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
					}
				});
	}

	private void updateDetailViews() {
		detailView.removeAllViews();
		rowItemManager.wafParseRowItem(detailRowItemVO, this, detailView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.save, menu);
		MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_save), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_save) {
			saveData();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
