/*
 * Loads a lead's conversion form from the server, shows its groups as toggleable group views, lets
 * the user fill reference fields through picker screens, and submits the filled form back with the
 * lead id. onCreate builds the row manager, reads the lead id, inflates the layout and requests
 * the WACRMOBJECT component with the clue-change action. The response's groups pass through
 * freshData into detailRowItemVO and mClueChangeGroupViewList, and reflashLayoutViewData renders
 * them into llContent. Picker results return through onActivityResult and are written into
 * detailRowItemVO; picking an accountflag value rebuilds the whole form. Submitting first
 * validates through the row manager and checkNewSaleChance, then sends the form serialized as
 * JSON.
 */
package wa.android.clue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.brinemex.u8ma.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.crm.CRMObject;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ClueChangeValueVO;
import nc.vo.wa.component.struct.CodeCtrl;
import nc.vo.wa.component.struct.ItemVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.ServiceCodesRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import org.json.JSONException;
import org.json.JSONObject;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceMultiSelectActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.framework.WARowItemRelateHandler;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WAClueChangeGroupView;
import wa.android.constants.WADynamicReferType;
import wa.android.crm.constants.ActionTypes;
import wa.android.constants.Servers;
import wa.android.customer.customerRefer.CustomerMainReferSelActivity;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * Screen that turns one lead into target objects; all form state lives in detailRowItemVO and is
 * shared by rendering, picker updates, validation and submission.
 */
public class ClueChangeActivity extends BaseActivity {
	/**
	 * Intent extra key under which callers must pass the lead id; getIntentData reads it and both
	 * requests send it as "objectid".
	 */
	public static final String CLUE_LEAD_ID = "lead_id";
	private LinearLayout llContent;
	/**
	 * Parsed form model; freshData appends groups to its waDetailGroupList, pickers write values
	 * into it, and submit serializes it.
	 */
	private WARowItemParseVO detailRowItemVO;
	private String leadid;
	/**
	 * View of the group with id accountCheckbox; reset and reassigned on every freshData so the
	 * mutex callbacks always point at the current views.
	 */
	private WAClueChangeGroupView groupViewXJKH = null;
	/**
	 * View of the group with id belongsCusCheckbox, paired with groupViewXJKH for mutual
	 * exclusion.
	 */
	private WAClueChangeGroupView groupViewSSKH = null;
	private WARowItemManager waDetailRowItemManger;
	private CRMObject crmObject;
	/**
	 * Group views in response order; freshData clears and refills it, and reflashLayoutViewData
	 * hands it to the row manager for layout.
	 */
	private List<WAClueChangeGroupView> mClueChangeGroupViewList = new ArrayList<WAClueChangeGroupView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the row manager must exist before the async response renders, the lead id
		// must be read before the request is built, and llContent must be inflated before the
		// callback draws into it.
		super.onCreate(savedInstanceState);
		wafInitRowItemManager();
		getIntentData();
		initialView();
		initialData();
	}

	private void getIntentData() {
		leadid = getIntent().getStringExtra(CLUE_LEAD_ID);
	}

	private void initialView() {
		setContentView(R.layout.activity_clue_change_crm);
		llContent = (LinearLayout) findViewById(R.id.ll_content);
	}

	private void initialData() {
		initProgressDlg();
		// The dialog stays up until the response or the failure callback dismisses it.
		progressDlg.show();

		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createGetClueRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse theVOResponse) {

						ClueChangeActivity.this.progressDlg.dismiss();
						// The base class helper picks the result tags for the WACRMOBJECT
						// component and the clue-change action out of the response.
						WAComponentInstancesVO theWAComponentInstancesVO = theVOResponse
								.getmWAComponentInstancesVO();
						// 获取resResultVO
						ResResultVO resResultVO = getResResultVOByComponentIdAndActionType(
								theWAComponentInstancesVO, "WACRMOBJECT", ActionTypes.WA_CLUE_CHANGE);
						// resResultVO判空，进行异常处理
						if (resResultVO == null) {
							// Nothing is rendered when the expected component/action result is
							// absent.
							WALogUtil.log('e', ClueChangeActivity.class,
									"resResultVO is null ! ");
							return;
						}
						int flag = resResultVO.getFlag();
						String desc = resResultVO.getDesc();
						// Any nonzero top-level flag shows the server description in a dialog and
						// stops before rendering.
						if (flag != 0) {
							// 即服务端出现异常,直接提示用户，不需要做处理，弹出异常对话框
							MADialog.show(resResultVO.getDesc(),
									ClueChangeActivity.this);
							return;
						} else {
							if (resResultVO == null) {
								WALogUtil.log('e', ClueChangeActivity.class,
										"resResultVO is null ! ");
							} else {
								switch (flag) {
								case -1:
									showMsgDialog(desc, true);
									break;
								case 0:
									// On flag 0 each service code result carries a data list whose
									// entries are DataValue objects holding a JSON string.
									List<ServiceCodeRes> list = resResultVO
											.getServcieCodesRes().getScres();
									for (ServiceCodeRes res : list) {
										// 对resResultVO中的resDataVO进行判空
										if (res.getResdata() == null) {
											WALogUtil.log('e',
													ClueDetailActivity.class,
													"resDataVO is null ! ");
											continue;
										} else {
											ResDataVO resDataVO = res
													.getResdata();
											// 对resResultVO中的resDataVO的list进行判空
											if (resDataVO.getList() != null) {
												resDataVO.getList().size();
												for (Object object : resDataVO
														.getList()) {
													if (object != null) {
														DataValue datavalue = (DataValue) object;
														String value = datavalue
																.getValue();
														Log.i("yxj", value);
														// The JSON string becomes a ClueChangeValueVO;
														// entries that yield null are skipped.
														ClueChangeValueVO clueChangeValueVO = JsonUtils
																.toClueChangeObject(
																		value,
																		ClueChangeValueVO.class);
														// 对可以转换成最终展示的子VO进行判空
														if (clueChangeValueVO != null) {
															// A nonzero inner flag shows the inner description
															// and returns, so the form is never rendered for
															// that response.
															if (clueChangeValueVO.getFlag() != 0) {
																showMsgDialog(
																		clueChangeValueVO
																				.getDesc(),
																		true);
																return;
															} else {
																if (clueChangeValueVO
																		.getCrmobject() != null) {
																	crmObject = clueChangeValueVO
																			.getCrmobject();
																	List<WAGroup> groups = crmObject
																			.getGroups();

																	// freshData appends these groups to detailRowItemVO
																	// and rebuilds the group views; several data values
																	// would each append their groups again while only
																	// the last set keeps views.
																	freshData(groups);
												
																}
															}
														}
													}
												}
											}
										}
									}
									progressDlg.dismiss();
									break;

								case 1:
									showMsgDialog(desc, true);
									break;
								default:
									WALogUtil.log('d', ClueDetailActivity.class,
											resResultVO.getDesc());
									break;
								}
							}
						
							
							if (flag != 0) {
								if (desc != null
										&& !"".equalsIgnoreCase(desc.trim())) {
									showMsgDialog(desc, true);
								}
							}

						}
						// Draws the form from detailRowItemVO and the group views built above.
						reflashLayoutViewData() ;
					}

					@Override
					public void onVORequestFailed(VOHttpResponse theVOResponse) {
						// On network failure only the dialog is closed; the form stays empty.
						ClueChangeActivity.this.progressDlg.dismiss();
					}
				});
	}

	/**
	 * Creates a fresh parse model and, only once, the row manager whose refer listener turns a
	 * tapped reference row into a ReferenceSelVO and opens a picker with request code 0.
	 */
	private void wafInitRowItemManager() {
		detailRowItemVO = new WARowItemParseVO();
		if (waDetailRowItemManger == null) {
			waDetailRowItemManger = new WARowItemManager(this);
			waDetailRowItemManger
					.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {
						@Override
						public void onReferRowClick(String waiReferIdStr,
								String waiReferActionTypeStr,
								String waiReferMarkStr, String waiReferSubStr,
								String waiReferTitleStr,
								TWARowItemIndexPath indexPath,
								String referMode, String waiFiledName,
								String waiFiledValue, String waiCellCheckType) {

							// The group and row indexes travel with the picker request so the
							// chosen value can be written back into the right row.
							ReferenceSelVO deftReferenceSelVO = new ReferenceSelVO();
							deftReferenceSelVO.waiReferIsHaveSearchBarB = false;
							deftReferenceSelVO.waiReferIsMutiSectionB = false;
							deftReferenceSelVO.waiReferMarkStr = waiReferMarkStr;
							deftReferenceSelVO.waiReferIdStr = waiReferIdStr;
							deftReferenceSelVO.waiReferRowGroup = indexPath.waGroupIndex;
							deftReferenceSelVO.waiReferRowRow = indexPath.waRowIndex;
							deftReferenceSelVO.waiCellCheckType = waiCellCheckType;
							deftReferenceSelVO.waiFiledName = waiFiledName;
							deftReferenceSelVO.waiFiledValue = waiFiledValue;
							// The customer reference is matched case-insensitively and opens the
							// dedicated customer picker under the key "cusrefer.paramkey";
							// onActivityResult reads its answer under result code 37.
							if ("getCustomerReferList"
									.equalsIgnoreCase(waiReferActionTypeStr)) {
								deftReferenceSelVO.waiReferTitleStr = getResources()
										.getString(
												R.string.cratteedit_selectcustom);
								deftReferenceSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMER_AT;
								deftReferenceSelVO.waiReferConponetIdStr = "WA00013";
								deftReferenceSelVO.waiReferIsHaveSearchBarB = true;
								Intent intent = new Intent();
								intent.setClass(ClueChangeActivity.this,
										CustomerMainReferSelActivity.class); // 直接调起客户的专用参照
								intent.putExtra(
										"cusrefer.paramkey",
										deftReferenceSelVO);
								startActivityForResult(intent, 0);
							} else {
								// Known action types map to a fixed title, action type and
								// component id; the remaining comparisons are case-sensitive.
								if ("getCurrencyReferList"
										.equals(waiReferActionTypeStr)) {
									deftReferenceSelVO.waiReferTitleStr = getResources()
											.getString(
													R.string.createedit_selecttitle_currence);
									deftReferenceSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCURRENCE_AT;
									deftReferenceSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
								} else if ("getJobReferList"
										.equals(waiReferActionTypeStr)) {
									deftReferenceSelVO.waiReferTitleStr = getResources()
											.getString(
													R.string.createedit_selecttitle_job);
									deftReferenceSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTJOB_AT;
									deftReferenceSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
								} else if ("getSex".equals(waiReferActionTypeStr)) {// 性别
									deftReferenceSelVO.waiReferTitleStr = getResources()
											.getString(
													R.string.creatteedit_selectSex);
									// The sex picker sends empty action type and component id
									// strings.
									deftReferenceSelVO.waiReferActionTypeStr = "";
									deftReferenceSelVO.waiReferConponetIdStr = "";
								} else if ("getLeadSourceReferList"
										.equals(waiReferActionTypeStr)) {// 线索来源
									deftReferenceSelVO.waiReferTitleStr = getResources()
											.getString(
													R.string.creatteedit_selectClue);
									deftReferenceSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCLUESOURCE_AT;
									deftReferenceSelVO.waiReferConponetIdStr = "WACRMREF";
								} else if ("getLeadStatusReferList"
										.equals(waiReferActionTypeStr)) {// 线索状态
									deftReferenceSelVO.waiReferTitleStr = getResources()
											.getString(
													R.string.creatteedit_sleectClueStatus);
									deftReferenceSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCLUESTATUS_AT;
									deftReferenceSelVO.waiReferConponetIdStr = "WACRMREF";
								} else if ("getLeadSalutationReferList"
										.equals(waiReferActionTypeStr)) {
									deftReferenceSelVO.waiReferTitleStr = getResources()
											.getString(
													R.string.createeedit_selectClueStuation);
									deftReferenceSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCLUESTUATION_AT;
									deftReferenceSelVO.waiReferConponetIdStr = "WACRMREF";
								} else if ("getDepartmentReferList"
										.equals(waiReferActionTypeStr)) {// 部门
									// Department, person and customer-class pickers turn the
									// search bar on; the others keep the default false.
									deftReferenceSelVO.waiReferIsHaveSearchBarB = true;
									deftReferenceSelVO.waiReferTitleStr = getResources()
											.getString(
													R.string.creatteedit_selectDepartment);
									deftReferenceSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTDEPARTMENT_AT;
									deftReferenceSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
								} else if ("getHRPersonReferList"
										.equals(waiReferActionTypeStr)) {
									deftReferenceSelVO.waiReferIsHaveSearchBarB = true;
									deftReferenceSelVO.waiReferTitleStr = getResources()
											.getString(
													R.string.creatteedit_selectowner);
									deftReferenceSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTPERSON_AT;
									deftReferenceSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
								} else if ("getTypeReferList"
										.equals(waiReferActionTypeStr)) {// 销售机会类型
									deftReferenceSelVO.waiReferTitleStr = getResources()
											.getString(
													R.string.creatteedit_selectType);
									deftReferenceSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTSALECHANCETYPE_AT;
									deftReferenceSelVO.waiReferConponetIdStr = "WACRMREF";
								} else if ("getCustomerClassReferList"
										.equals(waiReferActionTypeStr)) {  // 客户分类
									deftReferenceSelVO.waiReferTitleStr = getResources()
											.getString(
													R.string.creatteedit_selectcustomrclass);
									deftReferenceSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMERCLASS_AT;
									deftReferenceSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
									deftReferenceSelVO.waiReferIsHaveSearchBarB=true;
								} else {
									// Any other action type keeps the row's own title and action
									// type, and takes its search bar flag and component id from
									// WADynamicReferType.
									deftReferenceSelVO.waiReferTitleStr = waiReferTitleStr;
									deftReferenceSelVO.waiReferActionTypeStr = waiReferActionTypeStr;
									deftReferenceSelVO.waiReferIsHaveSearchBarB = WADynamicReferType
											.getIsHaveSearchBar(waiReferActionTypeStr);
									deftReferenceSelVO.waiReferConponetIdStr = WADynamicReferType
											.getReferComponetId(waiReferActionTypeStr);
								}
								Intent intent = new Intent();
								// Only the exact mode "multirefer" opens the multi-select picker;
								// null or any other value opens the single-select one.
								if (referMode != null
										&& "multirefer".equals(referMode)) {
									intent.setClass(ClueChangeActivity.this,
											ReferenceMultiSelectActivity.class);
								} else {
									intent.setClass(ClueChangeActivity.this,
											ReferenceSelectActivity.class);
								}
								intent.putExtra(
										"reference.paramkey",
										deftReferenceSelVO);
								// Filters derived from related rows of the tapped row are attached
								// only when at least one exists.
								HashMap<String, String> map = WARowItemRelateHandler
										.parseFiltersToMap(detailRowItemVO,
												indexPath);
								if (map != null && map.size() > 0) {
									intent.putExtra("intentParamFilter",
											map);
								}
								// Every picker uses request code 0; onActivityResult tells the
								// kinds apart by result code instead.
								startActivityForResult(intent, 0);
							}
						}
					});

		}
	}

	/**
	 * Delegates layout to the row manager, which builds rows from detailRowItemVO and the group
	 * views into llContent.
	 */
	protected void reflashLayoutViewData() {
		waDetailRowItemManger.wafParseRowItemForClueChange(detailRowItemVO,mClueChangeGroupViewList,this,llContent);
	}

	private WAComponentInstancesVO createGetClueRequestVO() {
		WAComponentInstancesVO componentsVO = new WAComponentInstancesVO();
        // Asks the WACRMOBJECT component for the clue-change form of this lead; the response
        // handler looks up the same component id and action type.
        componentsVO.appendComponent("WACRMOBJECT").appendAction(ActionTypes.WA_CLUE_CHANGE).appendParameter("objectid", leadid);
		return componentsVO;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.clueChange));
		actionBar.showUpButton(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu items are told apart by their order value in onOptionsItemSelected, not by id.
		getMenuInflater().inflate(R.menu.actionbar_product_cat, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Order 100 submits and order 0 closes the screen; any other item is consumed without
		// action.
		if (item.getOrder() == 100) {
			submitClueChange();
		} else if (item.getOrder() == 0) {
			finish();
		}
		return true;
	}

/**
 * Runs two validations, each showing its non-empty message and aborting; only when both return
 * null or "" is the request sent.
 */
private void submitClueChange(){
		
		// Row-level check done by the row manager on the current form model.
		String ckeckDetailVal=waDetailRowItemManger.wafCheckValueClueChange(detailRowItemVO);
		if(ckeckDetailVal!=null&&!ckeckDetailVal.equals("")){
			showMsgDialog(ckeckDetailVal, false);
			return;
		}else{
			// Group-level check of which conversion targets are selected.
			String  checkNewSaleChance=checkNewSaleChance(detailRowItemVO);
			if(checkNewSaleChance!=null&&!checkNewSaleChance.equals("")){
				showMsgDialog(checkNewSaleChance, false);
				return;
			}else{
				// Reuses the dialog created by initProgressDlg in initialData.
				progressDlg.setMessage(getString(R.string.submitting));
				progressDlg.show();
				requestVO(wa.android.constants.Servers.getServerAddress(this)+ wa.android.constants.Servers.SERVER_SERVLET_WA,
						createAddSubmitCustomerDetailRequestVO(), new WABaseActivity.OnVORequestedListener() {

							@Override
							public void onVORequested(VOHttpResponse theVOResponse) {
								progressDlg.dismiss();
								// 获取Response,并判空
								WAComponentInstancesVO theWAComponentInstancesVO = theVOResponse
										.getmWAComponentInstancesVO();
								// Walks every component instance for WACRMOBJECT and every action
								// for the submit action type before reading its result.
								if (theWAComponentInstancesVO != null) {
									List<WAComponentInstanceVO> list = theWAComponentInstancesVO
											.getWaci();
									for (WAComponentInstanceVO instanceVO : list) {
										// 对应用WACRMOBJECT进行判空
										if (instanceVO != null&& "WACRMOBJECT".equalsIgnoreCase(instanceVO.getComponentid())) {
										
										List<Action> listAction = instanceVO.getActions().getActions();
											for (Action action : listAction) {
												// 对某个具体action进行判空，防止空指针
												if (action != null&& ActionTypes.WA_CLUE_CHANGE_SUBMIT.equalsIgnoreCase(action.getActiontype())) {
													// 获取resresultTags,并判空
													ResResultVO resResultVO = action.getResresulttags();
													// A matching action with no result tags is ignored.
													if (resResultVO == null) {
														continue;
													}
													// 获取flag和desc进行操作
													int flag = resResultVO.getFlag();
													String desc = resResultVO.getDesc();
													switch (flag) {
													case -1:
														showMsgDialog(desc, true);
														break;
													// 添加成功，获取resdata
													case 0:
														// On flag 0 only the first service code result and
														// its first data value are read; that value is JSON
														// with "flag" and "desc" keys.
														ServiceCodesRes servcieCodesRes = resResultVO.getServcieCodesRes();
														if (servcieCodesRes != null) {
															List<ServiceCodeRes> scres = servcieCodesRes.getScres();
															if (scres == null || scres.size() == 0) {
																break;
															}
															ServiceCodeRes serviceCodeRes = scres.get(0);
															// 获取resdataVO
															if (serviceCodeRes != null) {
																ResDataVO resdataVO = serviceCodeRes.getResdata();
																if (resdataVO != null) {
																	List list3 = resdataVO.getList();
																	if (list3 == null || list3.size() == 0) {
																		break;
																	}
																	Object object = list3.get(0);
																	if (object != null) {
																		DataValue datavalue = (DataValue) object;
																		String value = datavalue.getValue();
																		// 对返回json值进行操作
																		try {
																			// A missing "flag" or "desc" key throws
																			// JSONException, which is only printed, so no dialog
																			// appears in that case.
																			JSONObject jsonObject = new JSONObject(value);
																			// 取flag值
																			jsonObject.getString("flag");
																			// 取desc值
																			String descResult = jsonObject.getString("desc");
																			// Shows the description returned inside the JSON
																			// payload, not the outer result description.
																			showMsgDialog(descResult, true);
																		} catch (JSONException e) {
																			e.printStackTrace();
																		}
																	}
																}
															}
														} 
														break;
													case 1:
														showMsgDialog(desc, true);
														break;
													default:
														break;
													}
													if (desc != null&& !"".equalsIgnoreCase(desc.trim())) {
													}
												}
											}
										}
									}
								} 
							}
							@Override
							public void onVORequestFailed(VOHttpResponse theVOResponse) {
								// A failed submit only closes the dialog; the form keeps the
								// user's input for another try.
								progressDlg.dismiss();

							}
						});
			}
		}
	}
	
	/**
	 * 检查新增机会提交的信息,如果本次新增机会没有所属客户和关联查询到的客户，则不允许新增机会
	 * @param detailRowItemVO2
	 */
	 public  String checkNewSaleChance(WARowItemParseVO detailRowItemVO2){
		 // Returns "" when the selection is acceptable, otherwise a message; for example checked
		 // groups opportunityCheckbox plus accountCheckbox give "".
		 String errorContent = "";
		 ArrayList<WAGroup> waGroupsList = detailRowItemVO2.waFGetGroup();
		 // A null group list counts as zero groups, so every flag stays false and the first error
		 // is returned.
		 int waGroupLength = waGroupsList != null ? waGroupsList.size() : 0;
	
		 boolean hasBelongCustormer = false;//是否含有所属客户分组
		 boolean hasNewChance = false;//是否含有机会信息分组
		 boolean hasNewCustomer = false;//是否含有新建客户组
		 boolean hasNewActTask = false;//是否含有新建任务组
		 boolean hasNewContact = false;//是否含有新建联系人组	
		 for (int i = 0; i < waGroupLength; i++) {
				WAGroup groupObj = waGroupsList.get(i);
				// Groups whose default trans flag is 0 count as unselected; only checked groups
				// set the flags below.
				if(groupObj.getDefaultTransFlag() ==0 ){//默认检查状态为未选择，不继续处理
					continue;
				}
				if("opportunityCheckbox".equals(groupObj.getId())){
					hasNewChance = true;
					continue;
				}
				if("accountCheckbox".equals(groupObj.getId())){
					hasNewCustomer = true;
					continue;
				}
				if("belongsCusCheckbox".equals(groupObj.getId())){
					hasBelongCustormer = true;
					continue;
				}
				if("toactvt".equals(groupObj.getId())){
					hasNewActTask = true;
					continue;
				}
				if("contactCheckbox".equals(groupObj.getId())){
					hasNewContact = true;
					continue;
				}
			}
		 // Nothing checked among the five known group ids gives an error; checked groups with
		 // other ids do not count.
		 if(!hasBelongCustormer&&!hasNewChance&&!hasNewCustomer&&!hasNewActTask&&!hasNewContact){
			 errorContent = "未选中目标转化对象";
			 return errorContent;
		 }
		 // Rejects a selection made only of belongsCusCheckbox and/or toactvt: for example just
		 // toactvt, or toactvt plus belongsCusCheckbox, returns the error because no opportunity,
		 // new customer or contact group is checked.
		 if(!((!hasBelongCustormer && !hasNewActTask) || (hasNewChance) || (hasNewCustomer) || (hasNewContact)) ){
			 errorContent = "未选中目标转化对象";
			 return errorContent;
		 }
		 // An opportunity needs a customer: opportunityCheckbox plus contactCheckbox, with neither
		 // accountCheckbox nor belongsCusCheckbox, yields this message.
		 if(hasNewChance&&(!hasNewCustomer)&&(!hasBelongCustormer)){
			 errorContent = "转销售机会必须选择一个所属客户或者新建客户";
		 }
		 // Logs the result, which is empty when the selection passed.
		 Log.i("123424312312", errorContent);
		 return errorContent;
	 }

	/**
	 * 为提交线索转换生成请求vo
	 */
	public WAComponentInstancesVO createAddSubmitCustomerDetailRequestVO() {
        // The row manager serializes the whole form under the key "crmobject"; it is sent together
        // with the lead id.
        String wantedJsons = waDetailRowItemManger.wafGetJsonsStringClueChange(detailRowItemVO, "crmobject");
		 WAComponentInstancesVO componentsVO = new WAComponentInstancesVO();
        componentsVO.appendComponent("WACRMOBJECT").appendAction(ActionTypes.WA_CLUE_CHANGE_SUBMIT).appendParameter("crmobject", wantedJsons).appendParameter("objectid", leadid);
		return componentsVO;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on result code: 34 comes from the generic pickers with "reference.result", 37
		// from the customer picker with "cusrefer.result".
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 34:
			// 接受参照返回参数
			ReferenceSelResultVO selResultVO = (ReferenceSelResultVO) data
					.getSerializableExtra("reference.result");
			
			// Changing accountflag rebuilds the form: view input is first copied into the model so
			// typed values survive, then views are cleared before the flag and the account number
			// row are updated.
			if ("accountflag".equals(selResultVO.getFiledName())) {
				waDetailRowItemManger
						.wafGetJsonFromView(detailRowItemVO, "crmobject");
				llContent.removeAllViews();
				setAccountflagValue(detailRowItemVO, selResultVO);// 设置最外层的客户标志
				setAccountNumberFieldEditOrNormal(
						getTargetWAGroup(detailRowItemVO),
						selResultVO.getWaiSelItemValueStr());// 设置子数据的显示
				// Moves every group out of the list from waFGetGroup into listTow in order; with 5
				// groups each remove(0) takes the current head, leaving the list empty and listTow
				// holding the 5 in original order, so freshData re-adds each one once.
				List<WAGroup> list = detailRowItemVO.waFGetGroup();
				int size = list.size();
				List<WAGroup> listTow = new ArrayList<WAGroup>();
				for (int i = 0; i < size; i++) {
					listTow.add(list.remove(0));
				}
				freshData(listTow);
				reflashLayoutViewData();

			}else{
				// Any other field: the picked value is written into its row, then view input is
				// copied back into the model.
				waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this,
						null, selResultVO);
				waDetailRowItemManger
				.wafGetJsonFromView(detailRowItemVO, "crmobject");
			}
			break;
		case 37:
			// 接受客户参照返回参数
			ReferenceSelResultVO selResultVOTwo = (ReferenceSelResultVO) data
					.getSerializableExtra("cusrefer.result");
			// Customer picker result is applied the same way as a generic pick.
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, null,
					selResultVOTwo);
			waDetailRowItemManger
					.wafGetJsonFromView(detailRowItemVO, "crmobject");
			break;
		}

	}

	/**
	 * Returns the first group with id accountCheckbox, or null when there is none or the list is
	 * empty.
	 */
	private WAGroup getTargetWAGroup(WARowItemParseVO vo) {
		List<WAGroup> list = vo.waFGetGroup();
		if (list == null || list.size() == 0) {
			return null;
		}
		for (WAGroup waGroup : list) {
			if ("accountCheckbox".equals(waGroup.getId())) {
				return waGroup;
			}
		}
		return null;
	}

	/**
	 * Writes the picked value and id into the accountflag item of the accountCheckbox group.
	 */
	private void setAccountflagValue(WARowItemParseVO vo,ReferenceSelResultVO selResultVO) {
		List<WAGroup> list = vo.waFGetGroup();
		if (list == null || list.size() == 0) {
			return ;
		}
		for (WAGroup waGroup : list) {
			if ("accountCheckbox".equals(waGroup.getId())) {
				List<RowVO> listRows = waGroup.getRow();
				for (RowVO row : listRows) {
					List<ItemVO> rowItems = row.getItem();
					if (rowItems == null || rowItems.size() == 0) {
						continue;
					}
					// Rows are expected to hold the field item at index 1, so each non-empty row
					// needs at least two items.
					if ("accountflag".equals(rowItems.get(1).getName())) {
						List<String> list1=new ArrayList<String>();
						list1.add(selResultVO.waiSelItemValueStr);
						rowItems.get(1).setValue(list1);
						rowItems.get(1).setId(selResultVO.waiSelItemIdStr);
					}
				}
			}
		}
	}

	private CodeCtrl getCodeCtrl(WAGroup aGroup) {
		return aGroup.getCodectrl();
	}

	/**
	 * Decides whether the account number row is editable: for example accountflag "正式客户" with
	 * codeCtrl account "True" sets status "editor", value [""] and rule "nonnull"; "False" sets
	 * "normal" and rule "nothing".
	 */
	private void setAccountNumberFieldEditOrNormal(WAGroup aGroup,
			String accountflag) {
		// 获取代码控制项 codeCtrl的值
		CodeCtrl codeCtrl = getCodeCtrl(aGroup);
		// 遍历找出代表客户编码字段的RowVO
		RowVO matchRow = null;
		List<RowVO> listRowVO = aGroup.getRow();
		if (listRowVO != null && listRowVO.size() != 0) {
			for (RowVO rowVO : listRowVO) {
				List<ItemVO> listItemVO = rowVO.getItem();
				// 如果代表一行的某个字段的list为空或者size为0，视为异常数据，跳过
				if (listItemVO == null || listItemVO.size() == 0) {
					continue;
				}
				// The field item sits at index 1; if several rows match, the last one wins.
				ItemVO itemvo = listItemVO.get(1);
				if ("accountNumberField".equals(itemvo.getName())) {
					matchRow = rowVO;
				}
			}
		}
		// 根据客户标志，代码判定该RowVO在此刻的状态是编辑态还是常态
		if ("正式客户".equals(accountflag)) {
			if ("True".equals(codeCtrl.getAccount())) {
				matchRow.setStatus("editor");
				setEditRowValue(matchRow, "", "nonnull");
			} else if ("False".equals(codeCtrl.getAccount())) {
				matchRow.setStatus("normal");
				setEditRowValue(matchRow, "", "nothing");

			}
		} else if ("潜在客户".equals(accountflag)) {
			if ("True".equals(codeCtrl.getPaccount())) {
				matchRow.setStatus("editor");
				setEditRowValue(matchRow, "", "nonnull");
			} else if ("False".equals(codeCtrl.getPaccount())) {
				matchRow.setStatus("normal");
				setEditRowValue(matchRow, "", "nothing");
			}
		}

	}

	/**
	 * Replaces the value of item 1 with a one-element list holding valueStr and sets its
	 * validation rule.
	 */
	private void setEditRowValue(RowVO rowVO, String valueStr,
			String rule) {
		List<String> listSStr = new ArrayList<String>();
		listSStr.add(valueStr);
		rowVO.getItem().get(1).setValue(listSStr);
		rowVO.getItem().get(1).setRule(rule);
	}
	   /**
	    * Rebuilds the group views for the given groups and appends the groups to
	    * detailRowItemVO.waDetailGroupList, creating that list if null; the view list is cleared
	    * first but the group list is not.
	    */
	   private  void freshData(List<WAGroup> groups){
	    	// Cleared so a rebuild never keeps callbacks on views from an earlier form.
	    	groupViewXJKH=null;
	    	groupViewSSKH=null;
	    	if(groups!=null&&groups.size()>0){
	    		if(detailRowItemVO.waDetailGroupList==null){
	    			detailRowItemVO.waDetailGroupList = new ArrayList<WAGroup>();
	    		}
	    		mClueChangeGroupViewList.clear();
	    		for(int i=0;i<groups.size();i++){
	    			WAGroup group = groups.get(i);
	    			WAClueChangeGroupView view = new WAClueChangeGroupView(this);
	    			view.setData(group);
	    			  String groupId=group.getId();
	    				if("accountCheckbox".equals(groupId)){
	    					groupViewXJKH=view;
	    				}
	    				if("belongsCusCheckbox".equals(groupId)){
	    					groupViewSSKH=view;	
	    				}
	    				detailRowItemVO.waDetailGroupList.add(groups.get(i));
	    				mClueChangeGroupViewList.add(view);
	    		}
	    		//分组互斥 新建客户和所属客户报互斥
	    		groupViewXJKH.setMutextCallback(new WAClueChangeGroupView.MutexCallback(){
	    			 @Override
	    	          public void open() {
	    	        	if(groupViewSSKH.checked==1){
	    	        		groupViewSSKH.setClose();
	    	        	}
	    	          }
	    		});
	    		
	    		groupViewSSKH.setMutextCallback(new WAClueChangeGroupView.MutexCallback(){
	    			 @Override
	    	          public void open() {
	    	        	if(groupViewXJKH.checked==1){
	    	        		groupViewXJKH.setClose();
	    	        	}
	    	          }
	    		});
	    	
	    	}

	    }
}
