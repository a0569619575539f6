/*
 * Shows the detail lines of one service object in an expandable list and lets the user edit,
 * delete or add lines. getData builds a list request, fills the shared resultList from the
 * response, and updateView refreshes the adapter that wraps that same list. A tap opens the edit
 * screen, and a long press asks for confirmation and then calls deleteObject, which removes the
 * row locally once the server accepts. The add button and the add menu item start other screens.
 * Every updateView call also runs saveResultData, so the caller's result always carries the latest
 * line count and change flag, which isChange derives from preNum, nowNum and the add/edit flags.
 */
package wa.android.mobileservice.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.UiViewVO;
import nc.vo.wa.component.crm.CommonList;
import nc.vo.wa.component.crm.ListGroup;
import nc.vo.wa.component.crm.ListItem;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.R;
import wa.android.common.activity.BaseDetailActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.dynamicobject.detailline.ObjectDetaillineListAdapter;
import wa.android.common.dynamicobject.objectlist.ObjectListGroupData;
import wa.android.constants.WABaseServers;
import wa.android.mobileservice.product.productrefer.ProductReferActivity;
import wa.android.uiframework.MADialog;
import wa.android.uiframework.MAListDialog;
import wa.android.uiframework.MAListDialogListener;
import wa.framework.component.network.VOHttpResponse;

public class WAServiceDetaillineActivityForShowAndEdit extends BaseDetailActivity {

	public static final int DETAILLINECOUNTID = 10;
	/**
	 * Result code set by saveResultData; its data carries "detaillinecount", "summaryname" and
	 * "ischange" back to the launching screen.
	 */
	public static final int DETAILLINECOUNTIDFORRESULT = 100;
	/**
	 * Request codes passed when starting the add and edit screens.
	 */
	public static final int DETAILLINECOUNTIDFORADD = 102;
	public static final int DETAILLINECOUNTIDFOREDIT = 103;
	/**
	 * Result codes the add and edit screens may return; onActivityResult reads the matching change
	 * flag only for these two.
	 */
	public static final int DETAILLINECOUNTIDFORRESULTADD = 104;
	public static final int DETAILLINECOUNTIDFORRESULTEDIT = 105;

	/**
	 * Request code for the service-product picker, and also index 0 in the add-choice dialog, so
	 * the dialog's "which" value can be compared with it directly.
	 */
	private static final int REFATLOGCODE = 0;

	private String classId;
	private String subclassId;
	private String objectId;
	private ProgressDialog progressDlg;
	private ExpandableListView objectListView;
	private ObjectDetaillineListAdapter adapter;

	/**
	 * The same instance is handed to the adapter, so rows added or removed here appear after
	 * notifyDataSetChanged without rebinding.
	 */
	private List<ObjectListGroupData> resultList = null;
	private TextView title;
	private Button addButton;
	private int type;

	/**
	 * Position of the last long-pressed row, kept in fields because the delete dialogs run after
	 * the long-press handler has returned.
	 */
	private int group = 0;
	private int child = 0;
	/**
	 * Sent with every request and replaced by any non-empty value the server returns in a list
	 * response.
	 */
	private String contextStruct;

	private LinearLayout noDataPanel;
	/**
	 * nowNum is the first group's item count after the latest load or delete, and "" when there is
	 * none; preNum is the count the caller passed in as "summarycount". isChange compares the two.
	 */
	private String nowNum = "";
	private String preNum = "";
	private Boolean isEditChange = false;// 请求后是否修改过标志
	/**
	 * Set from the add screen's result; isEditChange is the edit counterpart.
	 */
	private Boolean isAddChange = false;

	private String isConnection;// 是否是引用添加过来的
	private String themeTitle;// 关联界面标题
	private String summaryName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waobject_detailline_list);
		// The launching intent must carry extras, because getExtras() returns null otherwise and
		// every read here would throw.
		preNum = this.getIntent().getExtras().getString("summarycount");
		classId = this.getIntent().getExtras().getString("classid");
		objectId = this.getIntent().getExtras().getString("objectid");
		subclassId = this.getIntent().getExtras().getString("subclassid");
		summaryName = this.getIntent().getExtras().getString("summaryname");
		initView();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode rather than requestCode, so a flag is picked up whenever a
		// child screen finishes with one of the two result codes.
		switch (resultCode) {

		case DETAILLINECOUNTIDFORRESULTADD:
			isAddChange = data.getExtras().getBoolean("isaddchange");
			break;
		case DETAILLINECOUNTIDFORRESULTEDIT:
			isEditChange = data.getExtras().getBoolean("iseditchange");
			break;
		default:
			break;
		}

	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle("明细行列表");
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		objectListView = (ExpandableListView) findViewById(R.id.objectlist_listview);
		isConnection = this.getIntent().getExtras().getString("ISCONNECTION");
		contextStruct = this.getIntent().getExtras().getString("contextstruct");
		themeTitle = this.getIntent().getExtras().getString("TITLE");
		noDataPanel = (LinearLayout) findViewById(R.id.objectlist_nodataPanel);
		objectListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// 分组不可折叠
				return true;
			}
		});

		progressDlg = new ProgressDialog(this);
		resultList = new ArrayList<ObjectListGroupData>();
		adapter = new ObjectDetaillineListAdapter(this, this.resultList);
		objectListView.setAdapter(adapter);

		// The related-object title is shown only when ISCONNECTION is exactly "true".
		if (isConnection != null) {
			if (isConnection.equals("true")) {
				TextView title = (TextView) findViewById(R.id.relative_title);
				title.setText(themeTitle);
				title.setVisibility(View.VISIBLE);
			}
		}

		// The request is asynchronous; the rows arrive later in onVORequested, which fills
		// resultList and calls updateView.
		getData();
		registerForContextMenu(objectListView);
		objectListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// "id" is the key getData stores from each ListItem's data value, and it
				// identifies the line to the edit screen.
				String dataPrimaryKeyValue = resultList.get(groupPosition).getItemValue(childPosition, "id");
				Intent intent = new Intent();
				intent.setClass(WAServiceDetaillineActivityForShowAndEdit.this, WAServiceEditDetaillineActivity.class);
				intent.putExtra("subclassid", subclassId);
				intent.putExtra("classid", classId);
				intent.putExtra("objectid", objectId);
				intent.putExtra("subobjectid", dataPrimaryKeyValue);
				intent.putExtra("contextstruct", contextStruct);
				intent.putExtra("titlestring", "编辑明细行");
				if (isConnection != null) {
					if (isConnection.equals("true")) {

						intent.putExtra("ISCONNECTION", "true");
					}
				}
				// Returns to onActivityResult with the edit flag; the list itself is refreshed by
				// onRestart's reload.
				startActivityForResult(intent, DETAILLINECOUNTIDFOREDIT);
				return false;
			}
		});
		objectListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id) {
				// 加载项不响应长按
				if (((Integer) (v.getTag(-5))).intValue() == -3) {
					return true;
				}

				// Tags -1 and -2 hold the group and child positions that the delete path later
				// uses to index resultList.
				group = (Integer) v.getTag(-1);
				child = (Integer) v.getTag(-2);

				// In connection mode the long press is consumed without a menu, so lines cannot be
				// deleted from this screen.
				if (isConnection != null) {
					if (isConnection.equals("true")) {

						return true;
					}
				}
				MAListDialog.show("明细行", new String[] { "删除" }, WAServiceDetaillineActivityForShowAndEdit.this,
						new MAListDialogListener() {
							@Override
							public void onListItemSelected(String itemName, int position) {
								if (itemName.equals("删除")) {
									// The row's id is read when "删除" is picked, but deleteObject
									// receives the group and child fields as they are when the
									// user confirms.
									final String objectId = resultList.get(group).getItemValue(child, "id");
									MADialog.DialogListener dl = new MADialog.DialogListener() {
										@Override
										public void onButtonClick(MADialog.ButtonFlag buttonFlag) {
											if (buttonFlag.equals(MADialog.ButtonFlag.POSITIVE)) {
												deleteObject(objectId, group, child);
											}

										}

										@Override
										public void onCancel() {

										}
									};

									MADialog.showOkCancel("确定要删除所选的明细行吗？",
											WAServiceDetaillineActivityForShowAndEdit.this, dl);
								}
							}

						});
				return true;
			}

		});

		((Button) findViewById(R.id.button_add)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(WAServiceDetaillineActivityForShowAndEdit.this)
						.setTitle(getString(R.string.choose_operation))
						.setItems(new String[] { "服务产品", "存货" },
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Choice 0 opens the service-product picker for a result
										// and passes this object's id; choice 1 opens the
										// inventory search with startActivity, so no result comes
										// back from it.
										switch (which) {
										case REFATLOGCODE:
											Intent iServiceProList = new Intent();
											iServiceProList.setClass(WAServiceDetaillineActivityForShowAndEdit.this,
													ProductReferActivity.class);
											iServiceProList.putExtra("proreftype", "proref.serviceproduct");
											iServiceProList.putExtra("WORK_SHEET_OBJECTID", objectId);
											iServiceProList.putExtra("subclassid", "ServiceRequestItem");
											startActivityForResult(iServiceProList, REFATLOGCODE);
											break;
										case 1:
											Intent iProductSearch = new Intent();
											iProductSearch.setClass(WAServiceDetaillineActivityForShowAndEdit.this,
													ProductReferActivity.class);
											iProductSearch.putExtra("proreftype", "proref.searchpro");
											iProductSearch.putExtra("subclassid", "ServiceRequestItem");
											startActivity(iProductSearch);
											break;
										}
									}
								}).show();
			}
		});

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the whole list each time the activity comes back to the foreground.
		initView();
	}

	/**
	 * The count covers only the first group's items. For example, groups with 3 and 2 items give
	 * "3", and an empty list gives "". The result is written again on every updateView, so the
	 * latest state is what the caller receives on finish.
	 */
	private void saveResultData() {
		Intent intent = new Intent();
		intent.putExtra("detaillinecount", resultList.size() > 0 ? "" + (resultList.get(0).getItems()).size() : "");
		intent.putExtra("summaryname", summaryName);
		intent.putExtra("ischange", isChange());
		setResult(DETAILLINECOUNTIDFORRESULT, intent);

	}

	/**
	 * Reached only through the action_add menu item; its result code is handled by
	 * onActivityResult.
	 */
	private void addDetailLIine() {
		Intent intent = new Intent();
		intent.setClass(WAServiceDetaillineActivityForShowAndEdit.this, WAServiceAddDetaillineActivity.class);
		intent.putExtra("subclassid", subclassId);
		intent.putExtra("classid", classId);
		intent.putExtra("objectid", objectId);
		intent.putExtra("contextstruct", contextStruct);
		intent.putExtra("titlestring", "新增明细行");
		startActivityForResult(intent, DETAILLINECOUNTIDFORADD);
	}

	private void updateView() {
		/*
		 * 返回时保持列表的记录
		 */
		saveResultData();
		noDataPanel.setVisibility(View.GONE);
		objectListView.setVisibility(View.VISIBLE);
		// Each group is expanded explicitly, because group clicks are consumed and the user could
		// not expand them otherwise.
		if (resultList != null && resultList.size() > 0) {
			adapter.notifyDataSetChanged();
			for (int i = 0; i < resultList.size(); i++) {
				objectListView.invalidate();
				objectListView.expandGroup(i);
			}
		} else {
			showNoDataPanel();
		}
	}

	private void showNoDataPanel() {
		noDataPanel.setVisibility(View.VISIBLE);
		objectListView.setVisibility(View.GONE);
	}

	/**
	 * Appends groups to resultList rather than replacing them, which relies on initView having
	 * just created an empty list.
	 */
	private void getData() {

		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();
		this.requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA,
				createGetObjectListRequestVO(), new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse result) {
						progressDlg.dismiss();

						WAComponentInstancesVO mWaiser1 = result.getmWAComponentInstancesVO();
						if (mWaiser1 != null) {
							for (WAComponentInstanceVO civ : mWaiser1.getWaci()) {
								// A non-empty context from any returned component instance
								// replaces the one used for later requests.
								if (civ.getContextstruct() != null && civ.getContextstruct().length() > 0) {
									contextStruct = civ.getContextstruct();
								}
								if (civ != null) {
									if ("WACRMSERVICEEDIT".equals(civ.getComponentid())) {
										for (Action act : civ.getActions().getActions()) {
											if (act != null && "getCRMSubObjectListForEdit".equals(act.getActiontype())) {
												ResResultVO res = act.getResresulttags();
												// -9 stays only when no result tags came back; the
												// failure dialog below is inside the null check, so
												// in that case no message is shown.
												int flag = -9;
												String desc = "";
												if (res != null) {
													flag = res.getFlag();
													desc = res.getDesc();
													if (flag == 0) {
														for (ServiceCodeRes scr : res.getServcieCodesRes().getScres()) {
															for (Object viewData : scr.getResdata().getList()) {
																// Response entries other than CommonList are
																// skipped.
																if (viewData == null || !(viewData instanceof CommonList)) {
																	continue;
																}

																final CommonList commonList = (CommonList) viewData;
																commonList.getName();
																if (commonList.getGroups() != null) {
																	for (ListGroup grp : commonList.getGroups()) {
																		ObjectListGroupData groupData = new ObjectListGroupData();
																		groupData.setGroupName(grp.getGroupname());
																		List<ListItem> itemList = grp.getItems();
																		if (itemList != null) {
																			// Each item becomes a map keyed
																			// id/title/subtitle/superscript/subscript/image, and
																			// its UiViewVO goes into a parallel list at the same
																			// index.
																			List<Map<String, String>> items = new ArrayList<Map<String, String>>();
																			List<UiViewVO> itemUiViews = new ArrayList<UiViewVO>();
																			for (ListItem item : itemList) {
																				Map<String, String> map = new HashMap<String, String>();
																				final String title = item.getTitle();
																				final String subTitle = item.getSubscript();
																				final String rightAttr = item.getSuperscript();
																				final String bottomAttr = item.getSubscript();
																				final String img = item.getImage();
																				map.put("id", item.getData());
																				map.put("title", title);
																				map.put("subtitle", subTitle);
																				map.put("superscript", rightAttr);
																				map.put("subscript", bottomAttr);
																				// String concatenation turns a null image into the
																				// text "null" rather than a null value.
																				map.put("image", "" + img);
																				items.add(map);
																				itemUiViews.add(item.getUiView());
																			}
																			groupData.setItems(items);
																			groupData.setUiViewVOList(itemUiViews);
																		}
																		resultList.add(groupData);
																	}
																	/*
																	 * 请求后详细行列表的个数
																	 */
																	if (resultList.size() > 0
																			&& (resultList.get(0)).getItems() != null) {
																		nowNum = ""
																				+ (resultList.get(0)).getItems().size();
																	} else {
																		nowNum = "";
																	}

																}

															}

														}
													}

													/*
													 * 请求失败时的提示
													 */
													if (flag != 0) {
														showMsgDialog(desc, true);
													}

												}
											}
										}

										// Runs for every matching component instance, including
										// after a failed flag, so the empty panel and result data
										// are refreshed either way.
										updateView();
									}
								}
							}
						}

					}

					@Override
					public void onVORequestFailed(VOHttpResponse result) {
						progressDlg.dismiss();
					}

				});
	}

	/*
	 * 明细行列表是否有变化
	 */
	private boolean isChange() {
		// Blank counts are treated as "0" before the string comparison. For example, preNum "3"
		// with nowNum "2" after one delete returns true, and "" against "0" counts as no change.
		if (preNum.trim().length() == 0) {
			preNum = "0";
		}
		if (nowNum.trim().length() == 0) {
			nowNum = "0";
		}

		if (!preNum.equals(nowNum)) {
			return true;
		}

		if (isAddChange) {
			return true;
		}
		if (isEditChange) {
			return true;
		}
		return false;

	}

	/**
	 * Builds one WACRMSERVICEEDIT instance holding a single getCRMSubObjectListForEdit action with
	 * subclassid as its only parameter, and attaches the current context.
	 */
	private WAComponentInstancesVO createGetObjectListRequestVO() {
		WAComponentInstancesVO result = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wai = new WAComponentInstanceVO();
		wai.setComponentid("WACRMSERVICEEDIT");
		Actions actions = new Actions();
		List<Action> actList = new ArrayList<Action>();
		Action act = new Action();
		act.setActiontype("getCRMSubObjectListForEdit");
		ReqParamsVO acParams = new ReqParamsVO();
		List<ParamTagVO> pt = new ArrayList<ParamTagVO>();
		pt.add(new ParamTagVO("subclassid", subclassId));
		acParams.setParamlist(pt);
		act.setParamstags(acParams);
		actList.add(act);
		actions.setActions(actList);
		wai.setActions(actions);
		wai.setContextstruct(contextStruct);
		waciList.add(wai);
		result.setWaci(waciList);
		return result;
	}

	/*
	 * 删除明细行
	 */
	private void deleteObject(String objectIdStr, final int group, final int child) {
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();
		this.requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA,
				createDeleteObjectRequestVO(objectIdStr), new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse result) {
						progressDlg.dismiss();
						WAComponentInstancesVO mWaiser1 = result.getmWAComponentInstancesVO();
						if (mWaiser1 != null) {
							for (WAComponentInstanceVO civ : mWaiser1.getWaci()) {
								if (civ != null) {
									if ("WACRMSERVICEEDIT".equals(civ.getComponentid())) {
										for (Action act : civ.getActions().getActions()) {
											if (act != null && "deleteCRMSubObject".equals(act.getActiontype())) {
												ResResultVO res = act.getResresulttags();
												int flag = -9;
												String desc = "";
												if (res != null) {
													flag = res.getFlag();
													desc = res.getDesc();
													switch (flag) {
														case 0:
															// Removing a group shifts the later groups down by
															// one, and nowNum is then taken from whichever group
															// is first.
															resultList.get(group).delItems(child);
															/*
															 * 如果子项为空，则去掉分组
															 */
															if (resultList.get(group).getItems()
																	.size() == 0) {
																resultList.remove(group);
															}
															nowNum = resultList.size() > 0 && (resultList.get(0)).getItems() != null
																	? "" + (resultList.get(0)).getItems().size() : "";

															break;
														// Flag 1 shows a toast, and because flag is not 0
														// the server's description dialog below is shown as
														// well.
														case 1:
															toastMsg(getResources().getString(R.string.delete_fail));
															break;

													}

													/*
													 * 删除失败时的提示
													 */
													if (flag != 0) {
														showMsgDialog(desc, true);
													}

												}
											}
										}
										updateView();
									}
								}
							}
						}

					}

					@Override
					public void onVORequestFailed(VOHttpResponse result) {
						progressDlg.dismiss();
					}
				});

	}

	/**
	 * Same structure as the list request, but with the deleteCRMSubObject action and the line's id
	 * as subobjectid.
	 */
	private WAComponentInstancesVO createDeleteObjectRequestVO(String subObjectId) {
		WAComponentInstancesVO result = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wai = new WAComponentInstanceVO();
		wai.setComponentid("WACRMSERVICEEDIT");
		Actions actions = new Actions();
		List<Action> actList = new ArrayList<Action>();
		Action act = new Action();
		act.setActiontype("deleteCRMSubObject");
		ReqParamsVO acParams = new ReqParamsVO();
		List<ParamTagVO> pt = new ArrayList<ParamTagVO>();
		pt.add(new ParamTagVO("subclassid", subclassId));
		pt.add(new ParamTagVO("subobjectid", subObjectId));
		acParams.setParamlist(pt);
		act.setParamstags(acParams);
		actList.add(act);
		actions.setActions(actList);
		wai.setActions(actions);
		wai.setContextstruct(contextStruct);
		waciList.add(wai);
		result.setWaci(waciList);
		return result;
	}

	/**
	 * Back simply finishes, because the result was already set by the last updateView.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下返回键时关闭界面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_add) {
			addDetailLIine();
			return true;
		}

		// Home finishes the screen but still falls through to the superclass, whose return value
		// is used.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

}
