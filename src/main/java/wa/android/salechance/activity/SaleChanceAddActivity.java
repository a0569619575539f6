/*
 * Builds a form for a new sales opportunity from field groups the server sends, lets the user fill
 * reference fields through picker screens, and submits the form. After the first successful add,
 * the same screen switches to editing the record just created. All the methods share one mutable
 * model, detailRowItemVO. The isSaveSuccess flag decides whether the add or the edit request,
 * cache key and JSON key are used. The line count linenum also feeds the row-detail entry and both
 * requests. onCreate must fix the draft file names and preference prefix before it loads, and
 * leaving through back or up saves a local draft when the content differs from the last snapshot.
 */
package wa.android.salechance.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import nc.vo.wa.component.salechance.SaleChanceAddDetailVO;
import nc.vo.wa.component.salechance.SaleChanceEditDetailVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ItemVO;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceMultiSelectActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.crm.App;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.dynamicobject.objectutil.CellCheckType;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.framework.WARowItemRelateHandler;
import wa.android.common.framework.wahttprequest.WAHTTPRequestHandler;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WAStringUtil;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.constants.WADynamicReferType;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.android.customer.customerRefer.CustomerMainReferSelActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * Relies on BaseActivity for progressDlg, requestVO, cellCheckData, showMsgDialog, toastMsg,
 * readPreference, writePreference and closeKeyBoard, none of which are declared in this class.
 */
public class SaleChanceAddActivity extends BaseActivity {

	public static final String RESUBMIT_BUTTON_VISIBLE = "2";
	public static final String SUBMIT_BUTTON_VISIBLE = "0";
	public static final String SUBMIT_BUTTON_GONE = "1";

	private final String SALECHANCE_CLASSID = "Opportunity";
	private MenuItem item;
	private MenuItem item2;
	/**
	 * Static, so the value outlives a single instance of this activity in the same process. It is
	 * overwritten from server responses, from the row-detail screen and from preferences. It is
	 * sent as the linenum parameter of the add request, passed as prenumber to the row-detail
	 * screen and written to preferences on exit.
	 */
	private static String linenum = "0";
	WARowItemManager waDetailRowItemManger;
	WARowItemParseVO detailRowItemVO;
	/**
	 * Field initialiser runs at construction, so context is simply this activity; it is used to
	 * resolve the app file directory for draft caches.
	 */
	Context context = SaleChanceAddActivity.this;

	// Group单元
	WADetailGroupView group;
	// Row单元
	private WADetailRowView editRowDetail;

	/**
	 * Stays empty until an add submit returns flag 0. It is then taken from the Name item by
	 * wafGetCreateId and used in the edit request, the edit draft file name and the edit
	 * preference key.
	 */
	private String saleChanceid = "";
	/**
	 * Mode switch: false means the add request, savePath, saveName and voKey apply; true means the
	 * edit request, savePathEdit, saveNameEdit and voKeyEdit apply.
	 */
	private boolean isSaveSuccess = false;
	/**
	 * Defaults for add mode; onCreate prefixes saveName with type_id under the template permission
	 * and replaces all three for customer-related adds.
	 */
	private String savePath = "SaleChanceAdd";// 本地存储文件名字
	private String saveName = "SaleChanceAddActivity.data";// 本地存储的数据名字
	private String voKey = "addSaleChanceDetail";// vo
													// key值，用于上传数据在vo中的key值
	private String saveNameEdit = "SaleChanceEditActivity.data";// 本地存储的数据名字
	private static final String savePathEdit = "SaleChanceEdit";// 本地存储文件名字
	private static String voKeyEdit = "salechanceeditdetail";
	/**
	 * JSON snapshot taken right after each render; backSaveData writes a draft only if the current
	 * JSON differs from it or ischange is set.
	 */
	private String waiVoJson = "";
	/**
	 * When this extra equals ADDCUSTOMERRELATEDSALECHANCEDETAIL, the screen adds an opportunity
	 * for the customer passed in the id and name extras, with its own draft file and request
	 * action.
	 */
	private String request_vo = null;
	private WADetailView detailView;
	TextView titleView;

	private String customer_id = null;
	private String customer_name = null;

	/**
	 * Set from the row-detail screen's result; it forces a draft save even when the main form's
	 * JSON still matches the snapshot, and is reset after each successful submit.
	 */
	private Boolean ischange = false;

	/**
	 * Suffix of the preference key that stores linenum for the add draft; wafLoadData reads and
	 * backSaveData writes the same WACRMSALECHANCE_ plus prefixName key.
	 */
	private String prefixName;// 新增和编辑界面一一对应前缀
	private String type_id;

	/**
	 * Read from the crmobjecttypetemplate ability; when true, type_id goes into the draft file
	 * names and a typeid parameter is sent with the form request.
	 */
	private boolean isTemplateFlag = false;// 是否有模板化权限
	
	private boolean haveSubmitButton = false;
	private String submitButtonState = "";
	private boolean ablititySubmitworkflow = false;

	@Override
	protected void initActionBar() {
		super.initActionBar();
		// The title is a fixed string; it does not change after the screen switches to edit mode.
		actionBar.setTitle("新增销售机会");
		actionBar.showUpButton(true);
	}

	/**
	 * Inflates the action bar menu and, when inflation throws, still returns the base class result
	 * instead of failing.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			getMenuInflater().inflate(R.menu.actionbar_menu, menu);
			return super.onCreateOptionsMenu(menu);
		} catch (Exception e) {

			return super.onCreateOptionsMenu(menu);
		} finally {

			// The finally block runs whether inflation succeeded or threw, giving the first item
			// the confirm icon and hiding the second item; both fields are then reset to null, so
			// later code works only with the MenuItem passed to onOptionsItemSelected.
			item = menu.findItem(R.id.action_menulist);

			item.setIcon(R.drawable.action_icon_confirm);
			
			item2 = menu.findItem(R.id.action_menulist2);
			
			item2.setVisible(false);
			
			if (item != null) {

				item = null;

			}
			
			if (item2 != null) {

				item2 = null;

			}
		}

	}

	/**
	 * Dispatches by item: the home arrow goes through backSaveData, which saves a draft and
	 * finishes; the item whose order is 200 submits an add or an edit depending on isSaveSuccess;
	 * order 0 finishes without saving. It always returns true, so no item falls through to default
	 * handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();

		int selectItemId = item.getItemId();

		if (selectItemId == android.R.id.home) {
			
			backSaveData();
		} else if (item.getOrder() == 200) {

			if (!isSaveSuccess) {
				submitAddSaleChance();

			} else
				submitEditSaleChance();

		} else if (item.getOrder() == 0) {

			finish();
		}

		return true;
	}

	/**
	 * The order matters: the cache names and prefix are fixed before wafLoadData reads them, the
	 * row manager exists before loading uses it, and initialViews supplies detailView before any
	 * rendering.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initProgressDlg();
		/* 设置数据 */
		request_vo = getIntent().getStringExtra("request_vo");
		customer_id = getIntent().getStringExtra("id");
		customer_name = getIntent().getStringExtra("name");
		// The permission is read once here, so the draft names and request parameters keep the
		// value it had when the screen opened.
		isTemplateFlag = WAPermission.get(this, null).isHaveFlagAbility(
				"crmobjecttypetemplate");
		if (this.getIntent().getExtras() != null) {
			type_id = this.getIntent().getExtras().getString("typeid");
		}
		if (isTemplateFlag) {

			// Example: with the template permission and type id T1, saveName becomes
			// T1SaleChanceAddActivity.data. A null type_id turns into the literal text null
			// through string concatenation.
			saveName = type_id + saveName; 
			saveNameEdit = type_id + saveNameEdit;
		}
		prefixName = "SaleChanceAddActivity";
		// Customer-related mode: vid is derived from the customer id and type id, so each customer
		// and type pair gets its own draft folder, file and preference prefix. It replaces the
		// earlier template-prefixed saveName; type_id still enters through vid and voKey.
		if (request_vo != null
				&& request_vo.equalsIgnoreCase(ActionTypes.ADDCUSTOMERRELATEDSALECHANCEDETAIL)) {
			String vid = WAStringUtil.wafGetUniqueStr(customer_id + type_id)
					.trim();
			savePath = vid + "CustomerRelatedSaleChanceAdd";
			saveName = vid + "SaleChanceAddActivity.data"; // 本地存储的数据名字
			voKey = "addCustomerRelatedSaleChanceDetail" + type_id;
			prefixName = prefixName + request_vo + vid;
		}
		// Appends the string wafGetUniqueStr returns for user id, group id, server URL and type
		// id, with carriage returns and line feeds stripped. This keeps the saved linenum separate
		// per account and server. In plain add mode the key becomes SaleChanceAddActivity_
		// followed by that string.
		prefixName = prefixName
				+ "_"
				+ WAStringUtil.wafGetUniqueStr(
						App.APP_USERID + App.APP_GROUPID + App.APP_URL
								+ type_id).trim().replace("\r", "")
						.replace("\n", "");// 拼接前缀
		wafInitRowItemManager();
		initialViews();
		wafLoadData();
		
	}

	/**
	 * Inflates the layout and wires its two buttons so they behave exactly like the back key and
	 * the confirm menu item.
	 */
	private void initialViews() {

		setContentView(R.layout.activity_salechance_add_crm);
		// 初始化View
		titleView = (TextView) findViewById(R.id.salechanceadd_title);
		((Button) findViewById(R.id.salechanceadd_backBtn))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						backSaveData();

					}
				});

		((Button) findViewById(R.id.salechancemain_saveBtn))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The same button submits an add before the first successful save and an
						// edit after it.
						if (!isSaveSuccess) {
							submitAddSaleChance();
						} else
							submitEditSaleChance();
					}
				});
		detailView = (WADetailView) findViewById(R.id.salechanceadd_detailview);

	}

	/**
	 * Persists the unsaved form before leaving. In edit mode it compares the JSON under voKeyEdit
	 * with the snapshot. If the two differ, or the row detail changed, it writes the model to the
	 * edit folder and also stores the request context under the same file name. Add mode does the
	 * same with the add folder, file and key. In both modes linenum is written to preferences even
	 * when nothing changed, then the keyboard is closed and the activity finishes.
	 */
	private void backSaveData() {
		String rootdir = WAFileUtil.wafGetAppFilePath(context);
		if (isSaveSuccess) {
			String waiVoJsonNew = waDetailRowItemManger.wafGetJsonsString(
					detailRowItemVO, voKeyEdit);
			if (!waiVoJson.equals(waiVoJsonNew) || ischange) {
				String path = rootdir + savePathEdit;
				// The edit draft file name carries the created record's id, so drafts of different
				// records are kept apart.
				saveNameEdit = saveNameEdit + saleChanceid;
				waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, path,
						saveNameEdit, voKeyEdit);
				WAHTTPRequestHandler.wafShareInstance(SaleChanceAddActivity.this)
				.wafSaveContext("WACRMSALECHANCE", saveNameEdit, SaleChanceAddActivity.this);
			}

			// Builds an edit-mode preference key shaped like prefixName, with saleChanceid after
			// the class name instead of the customer-related part.
			String newpref = "SaleChanceAddActivity" + saleChanceid;
			newpref = newpref
					+ "_"
					+ WAStringUtil.wafGetUniqueStr(
							App.APP_USERID + App.APP_GROUPID + App.APP_URL
									+ type_id).trim().replace("\r", "")
							.replace("\n", "");
			writePreference("WACRMSALECHANCE_" + newpref,
					linenum);

		} else {
			String waiVoJsonNew = waDetailRowItemManger.wafGetJsonsString(
					detailRowItemVO, voKey);
			if (!waiVoJson.equals(waiVoJsonNew) || ischange) {
				String path = rootdir + savePath;
				waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, path,
						saveName, voKey);
				WAHTTPRequestHandler.wafShareInstance(SaleChanceAddActivity.this)
				.wafSaveContext("WACRMSALECHANCE", saveName, SaleChanceAddActivity.this);
			}
			// Uses the same key that wafLoadData reads when the user restores the add draft, so
			// the restored row-detail count matches the saved form.
			writePreference("WACRMSALECHANCE_" + prefixName,
					linenum);
		}
		closeKeyBoard();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Closes the keyboard before the base class tears the window down.
		closeKeyBoard();
		super.onDestroy();
	}

	/**
	 * Creates the manager once and registers a single listener for every reference row it renders.
	 * The listener packs the clicked cell's group and row index, field name and current value into
	 * a ReferenceSelVO. The picked value can then be written back into that cell and checked in
	 * onActivityResult.
	 */
	private void wafInitRowItemManager() {
		if (waDetailRowItemManger == null) {
			waDetailRowItemManger = new WARowItemManager(this);
			waDetailRowItemManger
					.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {

						@Override
						public void onReferRowClick(String waiReferIdStr,
								String waiReferActionTypeStr,
								String waiReferMarkStr, String waiReferTypeStr,
								String waiReferTitleStr,
								TWARowItemIndexPath indexpath,
								String waiReferModeStr, String waiFiledName,
								String waiFiledValue, String waiCellCheckType) {

							ReferenceSelVO referVO = new ReferenceSelVO();
							referVO.waiReferIsHaveSearchBarB = false;
							referVO.waiReferIsMutiSectionB = false;
							referVO.waiReferMarkStr = waiReferMarkStr;
							referVO.waiReferIdStr = waiReferIdStr;// 关联的id
							referVO.waiReferRowGroup = indexpath.waGroupIndex;// section序号
							referVO.waiReferRowRow = indexpath.waRowIndex;// row序号
							referVO.waiCellCheckType = waiCellCheckType;
							referVO.waiFiledName = waiFiledName;
							referVO.waiFiledValue = waiFiledValue;
							// Customer references are matched case-insensitively and open the
							// dedicated customer picker with the cusrefer.paramkey extra.
							// onActivityResult reads that picker's choice from cusrefer.result
							// when the result code is 37.
							if ("getCustomerReferList"
									.equalsIgnoreCase(waiReferActionTypeStr)) {
								referVO.waiReferTitleStr = getResources()
										.getString(R.string.cratteedit_selectcustom);
								referVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMER_AT;
								referVO.waiReferConponetIdStr = "WA00013";
								referVO.waiReferIsHaveSearchBarB = true;
								Intent intent = new Intent();
								intent.setClass(SaleChanceAddActivity.this, CustomerMainReferSelActivity.class);
								intent.putExtra("cusrefer.paramkey", referVO);
								startActivityForResult(intent, 0);

							} else {
								// Known reference action types, matched case-sensitively, get a
								// fixed title, action type and component id, and department and
								// owner pickers also get a search bar.
								if ("getCurrencyReferList"
										.equals(waiReferActionTypeStr)) {
									referVO.waiReferTitleStr = getResources()
											.getString(
													R.string.createedit_selecttitle_currence);
									referVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCURRENCE_AT;
									referVO.waiReferConponetIdStr = "WAASARCHIVEREF";
								} else if ("getDepartmentReferList"
										.equals(waiReferActionTypeStr)) {
									referVO.waiReferIsHaveSearchBarB = true;
									referVO.waiReferTitleStr = getResources()
											.getString(
													R.string.creatteedit_selectDepartment);
									referVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTDEPARTMENT_AT;
									referVO.waiReferConponetIdStr = "WAASARCHIVEREF";
								} else if ("getHRPersonReferList"
										.equals(waiReferActionTypeStr)) {
									referVO.waiReferIsHaveSearchBarB = true;
									referVO.waiReferTitleStr = getResources()
											.getString(
													R.string.creatteedit_selectowner);
									referVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTPERSON_AT;
									referVO.waiReferConponetIdStr = "WAASARCHIVEREF";
								} else if ("getTypeReferList"
										.equals(waiReferActionTypeStr)) {
									referVO.waiReferTitleStr = getResources()
											.getString(
													R.string.creatteedit_selectType);
									referVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTSALECHANCETYPE_AT;
									referVO.waiReferConponetIdStr = "WACRMREF";
								} else {
									// Any other action type keeps the title the row supplied and
									// asks WADynamicReferType for its search-bar setting and
									// component id.
									referVO.waiReferTitleStr = waiReferTitleStr;
									referVO.waiReferActionTypeStr = waiReferActionTypeStr;
									referVO.waiReferIsHaveSearchBarB = WADynamicReferType
											.getIsHaveSearchBar(waiReferActionTypeStr);
									referVO.waiReferConponetIdStr = WADynamicReferType
											.getReferComponetId(waiReferActionTypeStr);
								}
								Intent intent = new Intent();
								// 判断参照的类型,单选还是多选
								if (waiReferModeStr != null
										&& "multirefer".equals(waiReferModeStr)) {
									// 多选参照
									intent.setClass(
											SaleChanceAddActivity.this,
											ReferenceMultiSelectActivity.class);
								} else {
									// 单选参照
									intent.setClass(SaleChanceAddActivity.this,
											ReferenceSelectActivity.class);
								}
								intent.putExtra(
										"reference.paramkey",
										referVO);
								// 如果需要过滤的话，在这里传递过滤器键值对
								HashMap<String, String> dataFitermap = WARowItemRelateHandler
										.parseFiltersToMap(detailRowItemVO,
												indexpath);
								if (dataFitermap != null
										&& dataFitermap.size() > 0) {
									intent.putExtra(
											"intentParamFilter",
											dataFitermap);
								}
								// Every picker uses request code 0; onActivityResult tells the
								// results apart by result code, not by request code.
								startActivityForResult(intent, 0);
							}

						}
					});
		}
	}

	/**
	 * 从本地加载WARowItemParseVO对象，如果找到该对象，则显示检查上次编辑对话框
	 */
	private void wafLoadData() {
		// Loads from the add-mode folder, file and key; an edit-mode draft saved by backSaveData
		// is not read here.
		String rootdir = WAFileUtil.wafGetAppFilePath(context);
		final String path = rootdir + savePath;
		detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(path, saveName,
				voKey);

		if (detailRowItemVO != null) {

			// The dialog cannot be cancelled, so the user must either restore the draft or discard
			// it.
			new AlertDialog.Builder(this).setCancelable(false)
					.setTitle(R.string.createedit_havelast)
					.setPositiveButton(R.string.createedit_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									/* 初始化视图内容 */
									updateSaleChanceAddDetailViews();
									// Restores the row-detail count saved under the same
									// preference key backSaveData writes in add mode, then redraws
									// the row-detail entry with it.
									linenum = readPreference("WACRMSALECHANCE_"
											+ prefixName);										
									updateSaleChanceeditRowDetail(linenum);
									WAHTTPRequestHandler
											.wafShareInstance(
													SaleChanceAddActivity.this)
											.wafLoadContext("WACRMSALECHANCE",
													saveName,
													SaleChanceAddActivity.this);

								}
							})
					.setNegativeButton(R.string.createedit_cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 删除本地缓存
									waDetailRowItemManger
											.wafDeleteCacheRowItem(path,
													saveName);
									// The groups are cleared because initialData appends the
									// server's groups into this same list; without the clear, the
									// cached groups would be shown alongside them.
									detailRowItemVO.waDetailGroupList.clear();
									initialData();
								}
							}).show();
		} else {
			// An empty model is needed because initialData appends groups into its
			// waDetailGroupList.
			detailRowItemVO = new WARowItemParseVO();
			initialData();
		}

	}

	/**
	 * 初始化数据
	 * 
	 */
	private void initialData() {
		/* 进入界面请求新增页面数据 */
		progressDlg.show();
		String url = Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA;
		requestVO(url, createGetSaleChanceDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse res) {
						progressDlg.dismiss();
						String errorMsg = "";

						WAComponentInstancesVO mAComponentInstancesVO = res
								.getmWAComponentInstancesVO();
						if (mAComponentInstancesVO != null) {
							for (WAComponentInstanceVO waci : mAComponentInstancesVO
									.getWaci()) {
								if (waci == null
										|| !"WACRMSALECHANCE".equals(waci.getComponentid())) {
									continue;
								}
								for (Action action : waci.getActions()
										.getActions()) {
									if (action == null
											|| (!ActionTypes.WA_SALECHANCE_CREATE_GETCREATE_AT
													.equals(action
															.getActiontype()) && !ActionTypes.ADDCUSTOMERRELATEDSALECHANCEDETAIL
													.equals(action
															.getActiontype())))
										continue;
									ResResultVO resResultVO = action
											.getResresulttags();
									if (resResultVO == null)
										continue;
									int flag = resResultVO.getFlag();
									errorMsg = resResultVO.getDesc();
									// Only flag 0 fills the form. Each SaleChanceAddDetailVO in
									// the reply adds its groups in order and sets linenum, so when
									// several are present the last one's count wins.
									switch (flag) {
									case 3:
										break;
									case 2:

										break;
									case 1:

										break;
									case 0:
										for (ServiceCodeRes scres : resResultVO
												.getServcieCodesRes()
												.getScres()) {
											for (Object vv : scres.getResdata()
													.getList()) {
												if (vv != null
														&& (vv instanceof SaleChanceAddDetailVO)) {
													SaleChanceAddDetailVO vo = (SaleChanceAddDetailVO) vv;
													linenum = vo.getLinenum();
													if (vo.getGroup() != null) {
														for (WAGroup group : vo
																.getGroup()) {
															detailRowItemVO.waDetailGroupList
																	.add(group);
														}
													}
												}
											}

										}

										// Rendering happens once, after every group from the reply
										// has been appended, and also takes the comparison
										// snapshot.
										updateSaleChanceAddDetailViews();
										updateSaleChanceeditRowDetail(linenum);

										break;
									}

									// Flags 1, 2, 3 and any other non-zero value break out of the
									// switch silently and are reported here with the server's
									// description.
									if (flag != 0)
										showMsgDialog(errorMsg, true);

								}

							}

						}

					}

					@Override
					public void onVORequestFailed(VOHttpResponse res) {
						// On failure only the progress dialog is dismissed; the form stays empty
						// and no message is shown.
						progressDlg.dismiss();
					}
				});

	}

	/**
	 * 请求单据页面和明细页面的请求VO
	 */
	public WAComponentInstancesVO createGetSaleChanceDetailRequestVO() {
		WAComponentInstancesVO reqVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> wacivos = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wac = new WAComponentInstanceVO();
		wac.setComponentid("WACRMSALECHANCE");

		Actions actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();

		// 当前页面
		Action action = new Action();

		if (request_vo != null
				&& request_vo
						.equalsIgnoreCase(ActionTypes.ADDCUSTOMERRELATEDSALECHANCEDETAIL)) {
			action.setActiontype(request_vo);
			ReqParamsVO paramstags = new ReqParamsVO();

			ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
			ParamTagVO customerid = new ParamTagVO("id", customer_id);
			ParamTagVO customername = new ParamTagVO("name", customer_name);
			paramlist.add(customerid);
			paramlist.add(customername);
			if (isTemplateFlag && type_id != null && !type_id.equals("")) {
				ParamTagVO typeid = new ParamTagVO("typeid", type_id);
				paramlist.add(typeid);
			}
			paramstags.setParamlist(paramlist);
			action.setParamstags(paramstags);

			actionlist.add(action);
		} else {
			action.setActiontype(ActionTypes.WA_SALECHANCE_CREATE_GETCREATE_AT);

			ReqParamsVO paramstags = new ReqParamsVO();

			ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
			paramstags.setParamlist(paramlist);
			if (isTemplateFlag && type_id != null && !type_id.equals("")) {
				ParamTagVO typeid = new ParamTagVO("typeid", type_id);
				paramlist.add(typeid);
			}
			action.setParamstags(paramstags);

			actionlist.add(action);
		}

		actions.setActions(actionlist);

		wac.setActions(actions);
		wacivos.add(wac);
		reqVO.setWaci(wacivos);

		return reqVO;

	}

	/**
	 * 初始化视图内容
	 * 
	 */
	public void updateSaleChanceAddDetailViews() {
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);// 填充视图

		/* 这个步骤是保存一个快照用于比较当前视图是否有改动 */
		if (isSaveSuccess) {
			waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO,
					voKeyEdit);
		} else {
			waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO,
					voKey);
		}
	}

	/**
	 * Keeps one extra group at the end of the form holding a single entry labelled with the
	 * row-detail count. Null or empty becomes 0, so a value of 3 shows the label followed by (3).
	 * The group view is reused and re-added only when detailView no longer holds it. Its rows are
	 * cleared first, so repeated calls never stack entries.
	 */
	public void updateSaleChanceeditRowDetail(String value) {
		if (value == null || value.equals("")) {
			value = "0";
		}
		if (group == null) {
			group = new WADetailGroupView(this);
			detailView.addGroup(group);
		} else if (!detailView.getGroup().contains(group)) {
			detailView.addGroup(group);
		}
		group.clearRows();
		editRowDetail = new WADetailRowView(this,
				WADetailRowView.RowType.NAME_ICON);
		editRowDetail.setOnRowClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				detailView.refreshDrawableState();
				Intent intent = new Intent();
				intent.setClass(SaleChanceAddActivity.this,
						SaleChanceRowDetailShowActivity.class);
				// Reads the linenum field at click time rather than the value parameter, so the
				// screen gets the latest count.
				intent.putExtra("prenumber", linenum);
				intent.putExtra("salechanceid", saleChanceid);

				// Scans every item of the form for the customer, department and owner fields and
				// forwards their ids. If a name occurs more than once, the last match overwrites
				// the earlier extra.
				for (WAGroup group : detailRowItemVO.waDetailGroupList) {
					if (group.getRow() == null) {
						continue;
					}
					for (RowVO row : group.getRow()) {
						if (row.getItem() == null) {
							continue;
						}
						for (ItemVO item : row.getItem()) {
							if (item == null || item.getName() == null) {
								continue;
							}
							if (item.getName().equals("AccountCCusAbbName")) {
								intent.putExtra("accountID", item.getId());
							}
							if (item.getName().equals("DepartmentName")) {
								intent.putExtra("DepartmentID", item.getId());
							}
							if (item.getName().equals("OwnerName")) {
								intent.putExtra("OwnerID", item.getId());
							}
						}
					}
				}

				// Request code 1 marks this screen's result, which onActivityResult uses to update
				// linenum and ischange.
				startActivityForResult(intent, 1);
			}
		});

		editRowDetail.setName(getString(R.string.create_salechancerowdetail)
				+ "(" + value + ")");
		group.addRow(editRowDetail);

	}

	/**
	 * 跳转回调
	 */
	@Override
	protected void onActivityResult(int reuqestCode, int resultCode, Intent data) {
		super.onActivityResult(reuqestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (reuqestCode == 1) {
				if (data.getExtras().getString("linenumber") == null) {
					linenum = "0";
				} else
					linenum = data.getExtras().getString("linenumber");
				ischange = data.getExtras().getBoolean("ischange");
				updateSaleChanceeditRowDetail(linenum);

			}
		}

		switch (resultCode) {
		// Result code 34 carries a single-select pick under reference.result. It is written into
		// the model and view, and the whole form is serialised as crmobject JSON. That JSON, the
		// picked field, id and value, and the cell's group and row are passed to cellCheckData.
		// The form is rebuilt only when that check succeeds.
		case 34:
			/**
			 * 从参照显示界面返回的,返回的参照选择的结果集合需要封装回去
			 */
			ReferenceSelResultVO singleReferResult = (ReferenceSelResultVO) data
					.getSerializableExtra("reference.result");

			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO,
					SaleChanceAddActivity.this, detailView, singleReferResult);
			String jsonsStr = waDetailRowItemManger.wafGetJsonFromView(
					detailRowItemVO,
					"crmobject");
			// The create action type and the sale-chance check type are passed in both add and
			// edit mode.
			cellCheckData(progressDlg, detailRowItemVO, "Opportunity", "",
					"OpportunityItem", jsonsStr,
					singleReferResult.filedName, singleReferResult.waiSelItemIdStr,
					singleReferResult.waiSelItemValueStr,
					ActionTypes.WA_SALECHANCE_CREATE_GETCREATE_AT,
					CellCheckType.SALE_CHANCE,
					singleReferResult.waiReferRowGroup, singleReferResult.waiReferRowRow,
					new BaseActivity.OnNetEndListener() {
						@Override
						public void onNetEnd(boolean isSuccess) {
							if (isSuccess) {
								updateCustomerView();
							}
						}
					});
			break;

		// 添加客户
		case 37:
			// Result code 37 carries the customer pick and goes through the same write-back and
			// server check as a reference pick.
			ReferenceSelResultVO referReselVO = (ReferenceSelResultVO) data
					.getSerializableExtra("cusrefer.result");

			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO,
					SaleChanceAddActivity.this, detailView, referReselVO);

			String jsonsStr2 = waDetailRowItemManger.wafGetJsonFromView(
					detailRowItemVO,
					"crmobject");
			cellCheckData(progressDlg, detailRowItemVO, "Opportunity", "",
					"OpportunityItem", jsonsStr2,
					referReselVO.filedName, referReselVO.waiSelItemIdStr,
					referReselVO.waiSelItemValueStr,
					ActionTypes.WA_SALECHANCE_CREATE_GETCREATE_AT,
					CellCheckType.SALE_CHANCE,
					referReselVO.waiReferRowGroup, referReselVO.waiReferRowRow,
					new BaseActivity.OnNetEndListener() {
						@Override
						public void onNetEnd(boolean isSuccess) {
							if (isSuccess) {
								updateCustomerView();
							}
						}
					});
			break;
		}
	}
	
	/**
	 * Clears detailView, renders the model again and re-adds the row-detail entry. The group field
	 * still points to the old group view, so the contains check in updateSaleChanceeditRowDetail
	 * re-attaches it.
	 */
	private void updateCustomerView(){
		detailView.removeAllViews();
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO,
				SaleChanceAddActivity.this, detailView);
		updateSaleChanceeditRowDetail(linenum);
	}

	/**
	 * 点击"✅"操作
	 */
	private void submitAddSaleChance() {

		// wafCheckValue returns a non-empty message when validation fails; it is shown and no
		// request is sent.
		String result = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		if (result != null && !result.equals("")) {
			showMsgDialog(result, false);
			return;
		}

		progressDlg.setMessage(getResources()
				.getString(R.string.submitting));

		progressDlg.show();
		String url = Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA;
		requestVO(url, createSubmitAddSaleChanceRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequestFailed(VOHttpResponse res) {

						progressDlg.dismiss();
					}

					@Override
					public void onVORequested(VOHttpResponse res) {
						progressDlg.dismiss();
						WAComponentInstancesVO mAComponentInstancesVO = res
								.getmWAComponentInstancesVO();
						if (mAComponentInstancesVO != null) {

							for (WAComponentInstanceVO waci : mAComponentInstancesVO
									.getWaci()) {
								if (waci == null
										|| !"WACRMSALECHANCE".equals(waci
												.getComponentid())) {
									continue;
								}

								for (Action action : waci.getActions()
										.getActions()) {
									if (action == null
											|| !ActionTypes.WA_SALECHANCE_ADDSUBMIT_GETCREATE_AT
													.equals(action
															.getActiontype()))
										continue;

									ResResultVO resResultVO = action
											.getResresulttags();

									if (resResultVO == null)
										continue;

									int flag = resResultVO.getFlag();

									String errorMsg = resResultVO.getDesc();

									if (errorMsg == null)
										errorMsg = "";

									// Flag 1 shows a toast and flag 2 does nothing. Flag 0 turns
									// the screen into edit mode, and flag 3 drops the add draft
									// and reports success without switching modes.
									switch (flag) {

									case 2:
										break;
									case 1:
										toastMsg(errorMsg);
										break;
									case 0:
										// isSaveSuccess must be true before
										// updateSaleChanceAddDetailViews runs, so the new snapshot
										// is taken under voKeyEdit, which is the key backSaveData
										// compares against in edit mode.
										isSaveSuccess = true;
										ischange = false;
										// 清空当前视图
										detailView.removeAllViews();
										// Dropping the group view makes
										// updateSaleChanceeditRowDetail build a fresh one for the
										// emptied detailView.
										group = null;
										// 创建新的数据集合
										detailRowItemVO = new WARowItemParseVO();
										// 删除本地缓存
										String rootdir = WAFileUtil
												.wafGetAppFilePath(context);
										String path = rootdir + savePath;
										waDetailRowItemManger
												.wafDeleteCacheRowItem(path,
														saveName);
										// 获得要编辑的内容
										for (ServiceCodeRes scres : resResultVO
												.getServcieCodesRes()
												.getScres()) {

											// The edit form replaces the add form: groups come
											// from SaleChanceEditDetailVO objects, and the last
											// one also sets linenum.
											for (Object vo : scres.getResdata()
													.getList()) {
												if (vo != null
														&& (vo instanceof SaleChanceEditDetailVO)) {
													SaleChanceEditDetailVO svo = (SaleChanceEditDetailVO) vo;
													linenum = svo.getLinenum();
													if (svo.getGroup() != null) {
														for (WAGroup group : svo
																.getGroup()) {
															detailRowItemVO.waDetailGroupList
																	.add(group);
														}
													}
												}

											}
										}
										// The new record's id is taken from the Name item of the
										// rebuilt model, so it must run after the groups are
										// appended.
										saleChanceid = waDetailRowItemManger
												.wafGetCreateId(detailRowItemVO,
														"Name",
														false);
										updateSaleChanceAddDetailViews();
										updateSaleChanceeditRowDetail(linenum);
										// Reports RESULT_OK to the caller although the screen
										// stays open for further edits.
										setResult(RESULT_OK);
										showMsgDialog(
												getString(R.string.save_success),
												true);

										break;
									case 3:
										String rootdir1 = WAFileUtil
												.wafGetAppFilePath(context);
										String path1 = rootdir1 + savePath;
										waDetailRowItemManger
												.wafDeleteCacheRowItem(path1,
														saveName);

										setResult(RESULT_OK);
										showMsgDialog(
												getString(R.string.save_success),
												true);

										break;

									default:
										break;
									}

								}

							}
						}

					}
				});

	}

	/**
	 * Sends linenum and the form JSON, which is always built under the key salechanceadddetail
	 * whatever voKey holds in the current mode.
	 */
	private WAComponentInstancesVO createSubmitAddSaleChanceRequestVO() {
		WAComponentInstancesVO reqVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> wacivos = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wac = new WAComponentInstanceVO();
		wac.setComponentid("WACRMSALECHANCE");

		Actions actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();

		// 当前页面
		Action action = new Action();

		action.setActiontype(ActionTypes.WA_SALECHANCE_ADDSUBMIT_GETCREATE_AT);

		ReqParamsVO paramstags = new ReqParamsVO();

		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		ParamTagVO linenumberparamTag = new ParamTagVO("linenum", linenum);
		paramlist.add(linenumberparamTag);
		ParamTagVO paramTag = new ParamTagVO(
				"salechanceadddetail",
				waDetailRowItemManger.wafGetJsonsString(detailRowItemVO,
						"salechanceadddetail"));

		paramlist.add(paramTag);
		paramstags.setParamlist(paramlist);
		action.setParamstags(paramstags);

		actionlist.add(action);

		actions.setActions(actionlist);

		wac.setActions(actions);
		wacivos.add(wac);
		reqVO.setWaci(wacivos);

		return reqVO;

	}

	private void submitEditSaleChance() {

		// Uses the same validation gate as the add submit; a non-empty message blocks the request.
		String result = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		if (result != null && !result.equals("")) {
			showMsgDialog(result, false);
			return;
		}

		progressDlg.setMessage(getResources()
				.getString(R.string.submitting));

		progressDlg.show();
		String url = Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA;
		requestVO(url, createSubmitEditSaleChanceRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequestFailed(VOHttpResponse res) {
						progressDlg.dismiss();
					}

					@Override
					public void onVORequested(VOHttpResponse res) {
						progressDlg.dismiss();
						WAComponentInstancesVO mAComponentInstancesVO = res
								.getmWAComponentInstancesVO();
						if (mAComponentInstancesVO != null) {
							for (WAComponentInstanceVO waci : mAComponentInstancesVO
									.getWaci()) {
								if (waci == null
										|| !"WACRMSALECHANCE".equals(waci
												.getComponentid())) {
									continue;
								}

								for (Action action : waci.getActions()
										.getActions()) {
									if (action == null
											|| !ActionTypes.WA_SALECHANCE_EDITSUBMIT_GETCREATE_AT
													.equals(action
															.getActiontype()))
										continue;

									ResResultVO resResultVO = action
											.getResresulttags();

									if (resResultVO == null)
										continue;

									int flag = resResultVO.getFlag();

									String errorMsg = resResultVO.getDesc();

									// Flag 0 reloads the saved record into the form; flag 1 only
									// shows the server text as a toast, and other flags change
									// nothing.
									switch (flag) {

									case 1:
										toastMsg(errorMsg);
										for (ServiceCodeRes scres : resResultVO
												.getServcieCodesRes()
												.getScres()) {

											for (Object vo : scres.getResdata()
													.getList()) {

											}
										}
										break;
									case 0:
										// Resetting ischange means backSaveData writes an edit
										// draft only if the user changes something after this
										// save.
										ischange = false;
										String rootdir1 = WAFileUtil
												.wafGetAppFilePath(context);
										// Deletes the add-mode draft file, the same one the add
										// submit removes on success.
										String path1 = rootdir1 + savePath;
										waDetailRowItemManger
												.wafDeleteCacheRowItem(path1,
														saveName);
										// The list is cleared in place before the server's groups
										// are appended, so the form shows only the returned
										// record.
										detailRowItemVO.waDetailGroupList
												.clear();
										detailView.removeAllViews();
										group = null;
										for (ServiceCodeRes scres : resResultVO
												.getServcieCodesRes()
												.getScres()) {

											for (Object vo : scres.getResdata()
													.getList()) {
												if (vo != null
														&& (vo instanceof SaleChanceEditDetailVO)) {
													SaleChanceEditDetailVO svo = (SaleChanceEditDetailVO) vo;
													linenum = svo.getLinenum();
													if (svo.getGroup() != null) {
														for (WAGroup group : svo
																.getGroup()) {
															detailRowItemVO.waDetailGroupList
																	.add(group);
														}
													}
												}

											}
										}
										updateSaleChanceAddDetailViews();
										updateSaleChanceeditRowDetail(linenum);
										AlertDialog a = new AlertDialog.Builder(
												SaleChanceAddActivity.this)
												.setMessage("保存成功")
												.setPositiveButton(
														"确定",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface arg0,
																	int arg1) {
																closeKeyBoard();
															}

														}).create();
										// A touch outside does not dismiss the confirmation; only
										// its button does, and that button also closes the
										// keyboard.
										a.setCanceledOnTouchOutside(false);
										a.show();
										break;
									case 2:

										break;
									default:
										break;
									}

									"".equalsIgnoreCase(errorMsg == null ? "" : errorMsg.trim());

								}

							}
						}

					}
				});

	}

	/**
	 * Sends the record id from the add response together with the form JSON built under voKeyEdit.
	 */
	private WAComponentInstancesVO createSubmitEditSaleChanceRequestVO() {
		WAComponentInstancesVO reqVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> wacivos = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wac = new WAComponentInstanceVO();
		wac.setComponentid("WACRMSALECHANCE");

		Actions actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();

		// 当前页面
		Action action = new Action();
		action.setActiontype(ActionTypes.WA_SALECHANCE_EDITSUBMIT_GETCREATE_AT);

		ReqParamsVO paramstags = new ReqParamsVO();

		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		ParamTagVO salechanceidparam = new ParamTagVO("salechanceid",
				saleChanceid);
		paramlist.add(salechanceidparam);
		ParamTagVO paramTag = new ParamTagVO("salechanceeditdetail",
				waDetailRowItemManger.wafGetJsonsString(detailRowItemVO,
						voKeyEdit));
		paramlist.add(paramTag);
		paramstags.setParamlist(paramlist);
		action.setParamstags(paramstags);

		actionlist.add(action);

		actions.setActions(actionlist);

		wac.setActions(actions);
		wacivos.add(wac);
		reqVO.setWaci(wacivos);

		return reqVO;

	}

	/**
	 * Back is routed through backSaveData, which saves the draft and finishes the activity itself;
	 * returning true stops the default back handling from running as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截返回键后执行的操作
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backSaveData();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
