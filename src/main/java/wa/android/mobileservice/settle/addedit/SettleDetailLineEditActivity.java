/*
 * Edits one settlement line on a screen that is opened for a result. The static launcher passes
 * the line id and a context string, and onCreate loads the line's field groups from the server,
 * which the row-item manager then draws into detailView. The three server calls (load, field
 * recheck and submit) each post a single WACRMSERVICEEDIT component carrying one action. Each
 * walks the reply for that component and action type and, on flag 0, collects the groups of every
 * CRMObject in the result data into detailRowItemVO.waDetailGroupList. After each redraw,
 * waiVoJson holds a JSON snapshot of that VO, and leaving the screen compares it with the current
 * VO to report whether the line changed.
 */
package wa.android.mobileservice.settle.addedit;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.DataItemList;
import nc.vo.wa.component.crm.CRMObject;
import nc.vo.wa.component.crm.SummaryList;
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
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.dynamicobject.detailline.StorageProCustomerEntry;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.constants.WABaseServers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.moblileserbase.detialline.MobileSerBaseDLViewActivity;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class SettleDetailLineEditActivity extends MobileSerBaseDLViewActivity {
	public static final String OBJECTKEY = "objectid";
	public static final String CONTEXTSTRUCT = "contextstruct";
	/**
	 * Both start empty and are replaced in onCreate by the launch extras; every request sends
	 * objectId as subobjectid and contextstruct on the component.
	 */
	String objectId = "", contextstruct = "";
	/**
	 * Holds the server's field groups and context struct for the line; the manager reads this VO
	 * when drawing, checking and serializing.
	 */
	WARowItemParseVO detailRowItemVO;
	WARowItemManager waDetailRowItemManger;
	TextView detailTopThemTxt;
	String detailThemTxt;
	LinearLayout detailTopLiner;
	Button detailTopButton1;
	Button detailTopButton2;
	Button detailTopButton3;
	ImageButton detailTopButton4;
	DataItemList opeMenuList;
	SummaryList summaryList;
	MenuItem moreitem;
	/**
	 * JSON of detailRowItemVO taken right after the last redraw; it stays null until a reply has
	 * been drawn, which backAction tolerates.
	 */
	private String waiVoJson;

	private WADetailRowView editRowDetail;
	// 卡片显示
	private WADetailGroupView customerGroup;

	/**
	 * Serves both as the key passed to the manager's serializers and as the request parameter name
	 * that carries the resulting JSON.
	 */
	private final String voKey = "crmobject";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() is dereferenced directly, so the launch intent must carry extras; show()
		// puts both keys.
		objectId = this.getIntent().getExtras().getString("objectid");
		contextstruct = this.getIntent().getExtras().getString("contextstruct");

		// The manager must exist before the listener is attached below and before getDetailData
		// draws rows through it.
		waDetailRowItemManger = wafInitRowItemManager(waDetailRowItemManger);

		waDetailRowItemManger
				.setNumCellCheckLisener(new WARowItemManager.OnNumCellCheckLisener() {
					@Override
					public void OnNumCellCheck(RowVO rowvo) {
						// The name of the row's second item (index 1) is sent as the changed
						// field, and the server's reply may rewrite other fields of the line.
						cellCheckData((rowvo.getItem().get(1)
								.getName()));
					}
				});

		// Created before the load request is sent, so the reply callback has a group list to
		// append to.
		detailRowItemVO = new WARowItemParseVO();
		initOwnView();
		getDetailData();
	}

	private void initOwnView() {

		actionBar.setTitle(getResources().getString(
				R.string.partapply_detaillineview_edittitle));
		actionBar.showUpButton(true);
		// The inherited header area is hidden, leaving only the title bar and the field rows.
		detailTopView.setVisibility(View.GONE);

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item id 1 is the confirm button; onOptionsItemSelected treats every other id, including
		// the up button, as leaving the screen.
		moreitem = menu.add(Menu.NONE, 1, Menu.NONE, "");
		moreitem.setIcon(R.drawable.action_icon_confirm);
		MenuItemCompat.setShowAsAction(moreitem,
				MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {

			// 校验数据的合法性
			String returnMsg = waDetailRowItemManger
					.wafCheckValue(detailRowItemVO);
			// A non-empty message from the manager's field check blocks the submit and is shown
			// instead; a null or empty message lets the submit go ahead.
			if (returnMsg != null && !returnMsg.equals("")) {
				this.showMsgDialog(returnMsg, false);
				return true;
			}
			// The group list is replaced only when the save succeeds, because the request reads
			// the edited values from the row views that are still shown.
			saveData();
			return true;
		}
		// Any other item, such as the up button enabled in initOwnView, closes the screen the same
		// way the back key does.
		backAction();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

		// Only the first key-down of a back press is handled, so holding the key does not run
		// backAction repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backAction();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void backAction() {
		Intent data = new Intent();
		// The current VO is serialized with the same call updateCustomerView uses for the
		// snapshot, so the two strings are comparable.
		String vojson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO,
				voKey);

		boolean hasSave = false;
		try {
			// If no reply has been drawn yet, waiVoJson is null, equals throws, the exception is
			// swallowed and hasSave stays false.
			hasSave = !(waiVoJson.equals(vojson));
		} catch (Exception e) {

		}

		data.putExtra("havesave", hasSave);
		// The result code is always RESULT_CANCELED, so the caller learns of a change only from
		// the havesave extra.
		setResult(RESULT_CANCELED, data);
		finish();

	}

	/**
	 * Builds the load request: one component, one editCRMSubObject action and parameters naming
	 * the sub-class and this line's id, with the context struct set on the component rather than
	 * among the parameters.
	 */
	private WAComponentInstancesVO createGetDataVO() {
		WAComponentInstancesVO waInstance = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waiList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waInstanseVO = new WAComponentInstanceVO();
		waInstanseVO.setComponentid("WACRMSERVICEEDIT");

		Actions actions = new Actions();
		List<Action> listaction = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.editCRMSubObject);
		// 设置请求参数
		ReqParamsVO paramsVO = new ReqParamsVO();
		List<ParamTagVO> paramTagList = new ArrayList<ParamTagVO>();
		paramTagList.add(new ParamTagVO("subclassid", "ServiceSettleItem"));
		paramTagList.add(new ParamTagVO("subobjectid", objectId));
		paramsVO.setParamlist(paramTagList);
		action.setParamstags(paramsVO);

		listaction.add(action);
		actions.setActions(listaction);
		waInstanseVO.setActions(actions);
		waInstanseVO.setContextstruct(contextstruct);
		waiList.add(waInstanseVO);
		waInstance.setWaci(waiList);
		return waInstance;
	}

	private void getDetailData() {
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA, createGetDataVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO vos = response
								.getmWAComponentInstancesVO();
						if (vos != null) {
							for (WAComponentInstanceVO wai : vos.getWaci()) {
								if (wai != null
										&& "WACRMSERVICEEDIT".equals(wai
												.getComponentid())) {
									// The reply's context struct is kept on the VO for the
									// manager, while later requests still send the launch value
									// held in contextstruct.
									detailRowItemVO.waContextStruct = wai
											.getContextstruct();
									for (Action act : wai.getActions()
											.getActions()) {
										if (act != null
												&& ActionTypes.editCRMSubObject
														.equals(act
																.getActiontype())) {
											ResResultVO resresult = act
													.getResresulttags();
											if (resresult == null) {
												// A matching action without result tags is skipped
												// rather than reported.
												continue;
											}
											int resFlag = resresult.getFlag();
											String desc = resresult.getDesc();

											// Groups are appended without clearing first; for
											// example, a reply with two CRMObjects of three groups
											// each adds six groups.
											if (resFlag == 0) {
												for (ServiceCodeRes res : resresult
														.getServcieCodesRes()
														.getScres()) {
													List<?> list = res
															.getResdata()
															.getList();

													for (Object obj : list) {
														if (obj != null
																&& obj instanceof CRMObject) {

															CRMObject crmObject = (CRMObject) obj;
															if (crmObject
																	.getGroups() != null) {
																for (WAGroup group : crmObject
																		.getGroups()) {
																	detailRowItemVO.waDetailGroupList
																			.add(group);
																}
															}

														}
													}
												}

											}

											// A non-zero flag adds no groups and shows the
											// server's description.
											if (resFlag != 0) {

												showMsgDialog(desc, true);
											}

										}
									}
								}
							}
						}
						// Runs whenever a reply arrives, even an empty one or one with a non-zero
						// flag, so the rows are redrawn and waiVoJson is taken in each of those
						// cases.
						updateCustomerView();
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						// On transport failure the dialog is closed and nothing is drawn, so after
						// a failed first load waiVoJson stays null.
						progressDlg.dismiss();

					}

				});
	}

	/**
	 * Has the same shape as the load request, but uses the editSubmitCRMSubObject action and adds
	 * the edited line as JSON.
	 */
	private WAComponentInstancesVO createSaveDataRequestVO() {
		WAComponentInstancesVO waInstance = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waiList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waInstanseVO = new WAComponentInstanceVO();
		waInstanseVO.setComponentid("WACRMSERVICEEDIT");

		Actions actions = new Actions();
		List<Action> listaction = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.editSubmitCRMSubObject);
		// 设置请求参数
		ReqParamsVO paramsVO = new ReqParamsVO();
		List<ParamTagVO> paramTagList = new ArrayList<ParamTagVO>();
		paramTagList.add(new ParamTagVO("subclassid", "ServiceSettleItem"));
		// The JSON is built from the row views, so values typed since the last redraw are
		// included.
		String vojson = waDetailRowItemManger.wafGetJsonFromView(
				detailRowItemVO, voKey);
		paramTagList.add(new ParamTagVO(voKey, vojson));
		paramTagList.add(new ParamTagVO("subobjectid", this.objectId));
		paramsVO.setParamlist(paramTagList);
		action.setParamstags(paramsVO);

		listaction.add(action);
		actions.setActions(listaction);
		waInstanseVO.setActions(actions);
		waiList.add(waInstanseVO);
		waInstanseVO.setContextstruct(contextstruct);
		waInstance.setWaci(waiList);
		return waInstance;
	}

	private void saveData() {
		progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA,
				createSaveDataRequestVO(), new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO vos = response
								.getmWAComponentInstancesVO();
						if (vos != null) {
							for (WAComponentInstanceVO wai : vos.getWaci()) {
								if (wai != null
										&& "WACRMSERVICEEDIT".equals(wai
												.getComponentid())) {

									for (Action act : wai.getActions()
											.getActions()) {
										if (act != null
												&& ActionTypes.editSubmitCRMSubObject
														.equals(act
																.getActiontype())) {
											ResResultVO resresult = act
													.getResresulttags();
											if (resresult == null) {
												continue;
											}
											int resFlag = resresult.getFlag();
											String desc = resresult.getDesc();

											if (resFlag == 0) {
												// On flag 0 the groups returned by the server
												// replace the shown ones; for example, three groups
												// shown and two returned leaves two.
												detailRowItemVO.waDetailGroupList.clear();
												for (ServiceCodeRes res : resresult
														.getServcieCodesRes()
														.getScres()) {
													List<?> list = res
															.getResdata()
															.getList();

													for (Object obj : list) {
														if (obj != null
																&& obj instanceof CRMObject) {
															CRMObject crmObject = (CRMObject) obj;
															if (crmObject
																	.getGroups() != null) {
																for (WAGroup group : crmObject
																		.getGroups()) {
																	detailRowItemVO.waDetailGroupList
																			.add(group);
																}
															}
														}
													}
												}
												// backAction runs before updateCustomerView because
												// it compares the returned groups with the snapshot
												// from the last redraw and finishes the activity
												// with havesave set when they differ; redrawing
												// first would overwrite the snapshot and make the
												// two strings match.
												backAction();
												updateCustomerView();
											}
											if (resFlag != 0) {
												showMsgDialog(desc, true);
											}
										}
									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
					}

				});
	}

	/**
	 * Has the same shape as the submit request, plus classid and the fieldname of the field that
	 * changed, so the server recomputes the line from the edited values.
	 */
	private WAComponentInstancesVO createCellCheckRequestVO(String filedName) {
		WAComponentInstancesVO waInstance = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waiList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waInstanseVO = new WAComponentInstanceVO();
		waInstanseVO.setComponentid("WACRMSERVICEEDIT");

		Actions actions = new Actions();
		List<Action> listaction = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.subCellCheck);
		// 设置请求参数
		ReqParamsVO paramsVO = new ReqParamsVO();
		List<ParamTagVO> paramTagList = new ArrayList<ParamTagVO>();
		// 传表体最新的对象
		String vojson = waDetailRowItemManger.wafGetJsonFromView(
				detailRowItemVO, voKey);
		paramTagList.add(new ParamTagVO(voKey, vojson));

		paramTagList.add(new ParamTagVO("subclassid", "ServiceSettleItem"));
		paramTagList.add(new ParamTagVO("classid", "ServiceSettle"));
		// 子id
		paramTagList.add(new ParamTagVO("subobjectid", this.objectId));
		// 变化的字段
		paramTagList.add(new ParamTagVO("fieldname", filedName));

		paramsVO.setParamlist(paramTagList);
		action.setParamstags(paramsVO);

		listaction.add(action);
		actions.setActions(listaction);
		waInstanseVO.setActions(actions);
		waiList.add(waInstanseVO);
		waInstanseVO.setContextstruct(contextstruct);
		waInstance.setWaci(waiList);
		return waInstance;
	}

	/**
	 * Shared by the numeric-cell listener and by reference picks returning result code 38.
	 */
	private void cellCheckData(String filedName) {
		progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA,
				createCellCheckRequestVO(filedName),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO vos = response
								.getmWAComponentInstancesVO();
						if (vos != null) {
							for (WAComponentInstanceVO wai : vos.getWaci()) {
								if (wai != null
										&& "WACRMSERVICEEDIT".equals(wai
												.getComponentid())) {
									for (Action act : wai.getActions()
											.getActions()) {
										if (act != null
												&& ActionTypes.subCellCheck
														.equals(act
																.getActiontype())) {
											ResResultVO resresult = act
													.getResresulttags();
											if (resresult == null) {
												continue;
											}
											int resFlag = resresult.getFlag();
											String desc = resresult.getDesc();

											// On flag 0 the server's recomputed groups replace the
											// shown ones entirely.
											if (resFlag == 0) {
												detailRowItemVO.waDetailGroupList
														.clear();
												for (ServiceCodeRes res : resresult
														.getServcieCodesRes()
														.getScres()) {
													List<?> list = res
															.getResdata()
															.getList();

													for (Object obj : list) {
														if (obj != null
																&& obj instanceof CRMObject) {

															CRMObject crmObject = (CRMObject) obj;
															if (crmObject
																	.getGroups() != null) {
																for (WAGroup group : crmObject
																		.getGroups()) {
																	detailRowItemVO.waDetailGroupList
																			.add(group);
																}
															}
														}
													}
												}
											}
											if (resFlag != 0) {
												// Unlike the load and submit replies, a refused
												// recheck shows its description with false as the
												// second argument.
												showMsgDialog(desc, false);
											}
										}
									}
								}
							}
							// Skipped when the reply carries no component list; otherwise the
							// redraw also retakes waiVoJson, so a recheck moves the baseline that
							// havesave is compared against.
							updateCustomerView();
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
		ReferenceSelResultVO resultObj;
		// Request code 100 is the one show() uses, so results carrying it are ignored here and
		// only other request codes update rows.
		if (requestCode != 100) {
			switch (resultCode) {
			// Result code 34 only writes the picked reference into its row.
			case 34:

				resultObj = (ReferenceSelResultVO) data
						.getSerializableExtra("reference.result");
				waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this,
						detailView, resultObj);

				break;
			// Result code 38 writes the pick and then runs a server recheck for the field named in
			// the result.
			case 38:

				resultObj = (ReferenceSelResultVO) data
						.getSerializableExtra("reference.result");
				waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this,
						detailView, resultObj);
				cellCheckData(resultObj.filedName);
				break;

			default:
				break;
			}
		}

	}

	private void updateCustomerView() {
		// Existing rows are removed first, so rows from the previous draw are not kept alongside
		// the new ones.
		detailView.removeAllViews();
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
		// The snapshot is taken right after parsing, so it reflects exactly what the screen now
		// shows.
		waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO,
				voKey);
	}

	/**
	 * Opens the editor with request code 100; when it closes, the caller receives RESULT_CANCELED
	 * with a boolean havesave extra.
	 */
	public static void show(BaseActivity activity, String objectid, String ContexstStruct) {
		Intent intent = new Intent(activity, SettleDetailLineEditActivity.class);
		intent.putExtra(OBJECTKEY, objectid);
		intent.putExtra(CONTEXTSTRUCT, ContexstStruct);
		activity.startActivityForResult(intent, 100);
	}

}
