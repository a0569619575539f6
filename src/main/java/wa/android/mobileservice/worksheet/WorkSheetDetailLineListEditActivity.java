/*
 * Shows the detail lines of one work sheet as an editable list. It loads the lines from the
 * server, lets the user add a line through the product reference screen or delete one on long
 * press, and submits all edited counts in one batch. Each server call sends one "WACRMSERVICEEDIT"
 * component holding a single action plus the screen's contextstruct. Each response is then
 * searched for that component and action type, and its result flag is read, with 0 meaning
 * success. The query callback refills listItems, the adapter displays it, and backAction reports
 * its size to the caller with result code 100.
 */
package wa.android.mobileservice.worksheet;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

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

import wa.android.common.activity.WABaseActivity;
import wa.android.common.dynamicobject.detailline.StorageProCustomerEntry;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.utils.WALogUtil;
import wa.android.constants.Servers;
import wa.android.constants.WABaseServers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.moblileserbase.list.BaseListActivity;
import wa.android.mobileservice.mytask.MytaskHpActivity;
import wa.android.mobileservice.product.productrefer.ProductReferActivity;
import wa.android.mobileservice.worksheet.adapter.WorkSheetDetailLineListEditAdapter;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class WorkSheetDetailLineListEditActivity extends BaseListActivity {

	/**
	 * Intent extra key for the context string that skip passes in; the value is handed to the
	 * adapter and set on every request built here.
	 */
	private static final String CONTEXTSTRUCT = "contextstruct";
	private String contextstruct;
	WARowItemParseVO detailRowItemVO;
	public static final String OBJECTIDKEY = "objectid";
	public static final String CLASSIDKEY = "classid";
	public static final String SUBCLASSIDKEY = "subclassid";
	/**
	 * Work sheet id from the launching intent. It is sent as the object id of the query and passed
	 * on to the product reference and line detail screens.
	 */
	private String objectid;
	public static final int REQUEST_SELECT_PRODUCT = 1000;
	// 判断是否保存数据
	boolean haveSave;
	WorkSheetDetailLineListEditAdapter listAdapter;
	/**
	 * Backing list shared with the adapter. It is only cleared and refilled in place, so the
	 * adapter keeps seeing the same list and just needs notifyDataSetChanged.
	 */
	private List<ListItem> listItems = new ArrayList<ListItem>();
	MenuItem moreitem;
	Dialog newAlertDialog;
	/**
	 * Starts at -1 in onCreate and holds the number of loaded lines after each query response that
	 * carries a list group.
	 */
	int linecount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		objectid = getIntent().getStringExtra(OBJECTIDKEY);
		contextstruct = getIntent().getStringExtra(CONTEXTSTRUCT);
		// The adapter must exist before initSearchListView, which attaches the tap and long-press
		// listeners to it.
		listAdapter = new WorkSheetDetailLineListEditAdapter(this, listItems,
				contextstruct);
		waLoadListView.setAdapter(listAdapter);
		initActionBar();
		linecount = -1;
		haveSave = false;
		initSearchListView();
		// Paging is switched off because the query response carries the whole list at once.
		waLoadListView.setCanLoad(false);
		waLoadListView.setSupportLoadStyle(false);
		initOwnViews();
	}

	private void initOwnViews() {
		bottomPanelLayout.setVisibility(View.VISIBLE);
		// Offers three kinds of line to add, and each opens ProductReferActivity with the work
		// sheet id and a proreftype naming the kind. These screens are started without a result,
		// so a new line shows up only because onResume reloads the list on return.
		addLineButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						WorkSheetDetailLineListEditActivity.this);
				builder.setTitle(
						WorkSheetDetailLineListEditActivity.this
								.getString(R.string.choose_operation));
				builder.setItems(new String[] {
						WorkSheetDetailLineListEditActivity.this
								.getString(R.string.add_service_product),
						WorkSheetDetailLineListEditActivity.this
								.getString(R.string.add_service_part),
						WorkSheetDetailLineListEditActivity.this
								.getString(R.string.add_service_project),
						WorkSheetDetailLineListEditActivity.this
								.getString(R.string.cancel) },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = null;
								// which is the index in the items array: 0 service product, 1
								// service part (which also sends isPart "1"), 2 service project,
								// and 3 cancel, which falls to default and does nothing.
								switch (which) {
								case 0:
									intent = new Intent();
									intent.setClass(
											WorkSheetDetailLineListEditActivity.this,
											ProductReferActivity.class);
									intent.putExtra("proreftype",
											"proref.serviceproduct");
									intent.putExtra("WORK_SHEET_OBJECTID",
											objectid);
									startActivity(intent);
									break;
								case 1:
									intent = new Intent();
									intent.setClass(
											WorkSheetDetailLineListEditActivity.this,
											ProductReferActivity.class);
									intent.putExtra("WORK_SHEET_OBJECTID",
											objectid);
									intent.putExtra("isPart", "1");
									intent.putExtra("proreftype",
											"proref.servicepart");
									startActivity(intent);
									break;
								case 2:
									intent = new Intent();
									intent.setClass(
											WorkSheetDetailLineListEditActivity.this,
											ProductReferActivity.class);
									intent.putExtra("WORK_SHEET_OBJECTID",
											objectid);
									intent.putExtra("proreftype",
											"proref.serviceproject");
									startActivity(intent);
									break;
								default:
									break;
								}
							}
						}).show();

			}
		});
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Runs on the first show after onCreate and again on every return from a child screen, so
		// the list is always re-read from the server instead of being patched locally.
		this.startSearch();
	}

	private void initSearchListView() {
		// A tap opens the line's detail edit screen with the same object id and contextstruct. A
		// long press offers deletion.
		listAdapter
				.setItemListener(new WorkSheetDetailLineListEditAdapter.convertViewAction() {

					@Override
					public void itemClick(ListItem itemData, int position) {
							WorkSheetDetailLineDetailEditActivity.skip(WorkSheetDetailLineListEditActivity.this, objectid,
									itemData,contextstruct);
					}

					@Override
					public void deleteitemClick(ListItem itemData, int position,
							String assetId) {
						// 删除按钮点击

					}

					@Override
					public void itemLongClick(ListItem itemData, int position,
							final String assetId) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								WorkSheetDetailLineListEditActivity.this);
						builder.setTitle(getString(R.string.choose_operation));
						builder.setItems(
								new String[] {
										getString(R.string.delete_service),
										getString(R.string.cancel), },
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Index 0 is delete and index 1 is cancel; only delete
										// makes a request.
										switch (which) {
										case 0:
											deleteItem(position, itemData,
													assetId);
											break;
										case 1:
											break;
										default:
											break;
										}
									}
								}).show();
					}
				});
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle(getResources().getString(
				R.string.worksheet_detaillinelist_edittitle));

	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item id 1 validates the adapter's data and saves it, and the screen stays open. Any
		// other item, including the up button, leaves the screen the same way the back key does.
		if (item.getItemId() == 1) {
			// 校验并保存清单数据

			if (checkJson(listAdapter.getCheckData())) {
				String jsonString;
				// The adapter's check data is read a second time here, now to build the text that
				// is sent; it was first read for validation.
				jsonString = append2Json(listAdapter.getCheckData());
				saveData(jsonString);
			}
			return true;
		} else {
			backAction();
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of the back key is handled. Repeat events go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backAction();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Always answers with result code 100, whether or not anything was saved. The caller started
	 * this screen through skip with request code 100.
	 */
	private void backAction() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The count goes out as a string, e.g. three loaded lines give "3".
		bundle.putString("linecount", "" + listItems.size());
		bundle.putBoolean("havesave", haveSave);
		intent.putExtras(bundle);
		setResult(100, intent);
		finish();
	}

	/**
	 * 审核json数据
	 * 
	 * @param list
	 *            清单条目
	 * @return true 数据可以提交，false 数据不可提交
	 */
	public boolean checkJson(List<ListItem> list) {
		// Rejects an empty list, and any line whose subtitle (its count) is empty, null, not a
		// number or not above zero. All cases show the same toast. For example "2.5" passes, while
		// "0", "-1" and "abc" fail.
		if (list.size() <= 0) {
			toastMsg(getResources().getString(R.string.wa_line_countnotbezero));
			return false;
		}
		StringBuffer sb = new StringBuffer("{list:[");
		for (int i = 0; i < list.size(); i++) {
			ListItem item = list.get(i);
			String title = item.getTitle();
			// 校验数量是否大于零
			if ("".equals(item.getSubtitle())) {
				toastMsg(getResources().getString(
						R.string.wa_line_countnotbezero));
				return false;
			}
			String count = item.getSubtitle();
			float countValue;
			// Parse failures and a null subtitle both become 0 so that the positive-count check
			// below rejects them.
			try {
				countValue = Float.parseFloat(count);
			} catch (NumberFormatException e) {
				countValue = 0.0f;
			} catch (NullPointerException e) {
				countValue = 0.0f;
			}
			if (countValue <= 0.0f || count.equals("")) {
				toastMsg(getResources().getString(
						R.string.wa_line_countnotbezero));
				return false;
			}
		}
		sb.append("]}").toString();
		return true;
	}

	/**
	 * 将清单数据转换成需要的json格式 用来传后台
	 * 
	 * @param list
	 *            清单条目
	 * @return json字符串
	 */
	public String append2Json(List<ListItem> list) {
		// Builds text with unquoted keys, e.g. lines A/1/s1 and B/2/s2 give
		// {list:[{id:"A",count:"1",subojectid:"s1"},{id:"B",count:"2",subojectid:"s2"}]}. Title
		// and data are escaped. Count is written as is, since checkJson has already required it to
		// parse as a positive number.
		StringBuffer sb = new StringBuffer("{list:[");
		for (int i = 0; i < list.size(); i++) {
			ListItem item = list.get(i);
			String title = item.getTitle();
			String count = item.getSubtitle();
			String subojectid = item.getData();

			// Only the last element is closed without a trailing comma, which keeps the array well
			// formed.
			if (i == list.size() - 1) {
				sb.append("{id:\"").append(escapeJson(title)).append("\"")
						.append(",count:\"").append(count).append("\"")
						.append(",subojectid:\"").append(escapeJson(subojectid)).append("\"")
						.append("}");
			} else {
				sb.append("{id:\"").append(escapeJson(title)).append("\"")
						.append(",count:\"").append(count).append("\"")
						.append(",subojectid:\"").append(escapeJson(subojectid)).append("\"")
						.append("},");
			}
		}
		sb.append("]}");
		return sb.toString();
	}

	/** Escapes backslashes and double quotes for a quoted json value. */
	private static String escapeJson(String s) {
		// Null stays null. StringBuffer.append then writes the text null between the quotes.
		if (s == null) {
			return null;
		}
		// Backslashes are doubled first so that the backslashes added in front of quotes are not
		// doubled again; for example a"b becomes a\"b.
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	@Override
	protected void startSearch() {
		WALogUtil.log('d', MytaskHpActivity.class, "start ");
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createQryVO(),
				new WABaseActivity.OnVORequestedListener() {

					public void onVORequested(VOHttpResponse httpResponse) {
						WAComponentInstancesVO componentinstancesVO = httpResponse
								.getmWAComponentInstancesVO();
						progressDlg.dismiss();
						waLoadListView.onRefreshComplete();
						if (componentinstancesVO == null) {
							WALogUtil.log('e', MytaskHpActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
							return;
						}
						List<WAComponentInstanceVO> componentInstanceVOs = componentinstancesVO
								.getWaci();

						for (WAComponentInstanceVO vo : componentInstanceVOs) {
							if (vo == null) {
								continue;
							}
							// Component ids and action types are compared here without regard to
							// case.
							if (!"WACRMSERVICEEDIT".equalsIgnoreCase(vo.getComponentid())) {
								continue;
							}

							List<Action> actions = vo.getActions().getActions();
							for (Action action : actions) {
								if (action == null) {
									continue;
								}
								if (!ActionTypes.getCRMSubObjectListForEdit.equalsIgnoreCase(action
										.getActiontype())) {
									continue;
								}
								ResResultVO resResultVO = action
										.getResresulttags();
								if (resResultVO == null) {
									WALogUtil.log('e', MytaskHpActivity.class,
											"resResultVO is null ! ");
									continue;
								}
								int flag = resResultVO.getFlag();
								String desc = resResultVO.getDesc();
								if (flag != 0) {
									showMsgDialog(desc, true);
									continue;
								}
								List<ServiceCodeRes> scres = resResultVO
										.getServcieCodesRes().getScres();
								for (ServiceCodeRes serviceCodeRes : scres) {
									List<?> list = serviceCodeRes.getResdata()
											.getList();
									for (Object object : list) {
										if (object == null) {
											continue;
										}
										if (!(object instanceof CommonList)) {
											continue;
										}
										CommonList commonListVO_1 = (CommonList) object;
										if (commonListVO_1.getGroups() == null) {
											continue;
										}
										// The list is cleared only once a CommonList with groups
										// arrives. A response without one leaves the old lines on
										// screen.
										listItems.clear();
										List<ListGroup> listGroups = commonListVO_1
												.getGroups();
										// Only the first group is read; any further groups are
										// ignored.
										if (listGroups.size() > 0) {
											ListGroup listGroup = listGroups
													.get(0);
											if (listGroup == null||listGroup.getItems()==null) {
												continue;
											}
											List<ListItem> items = listGroup
													.getItems();
											for (ListItem item : items) {
												listItems.add(item);
											}
											// The no-data image is shown when the first group has
											// no items and hidden otherwise.
											if (listItems.size() == 0) {
												nodataImg
														.setVisibility(View.VISIBLE);
											} else {
												nodataImg
														.setVisibility(View.GONE);
											}
											linecount = listItems.size();
										}
									}
									// The adapter is notified once per service code result, after
									// all its list objects have been processed.
									listAdapter.notifyDataSetChanged(); // 重新加载数据
								}
							}

						}
					}

					// On failure only the progress dialog is closed, and the list keeps what it
					// had.
					public void onVORequestFailed(VOHttpResponse httpResponse) {
						WALogUtil.log('d', MytaskHpActivity.class, "daf  fail responsed");
						progressDlg.dismiss();
					}

				});
	}

	/**
	 * 删除明细行 然后重新加载数据
	 * 
	 * @param position
	 * @param listItem
	 * @param assetId
	 */
	protected void deleteItem(int position, ListItem listItem,
			final String assetId) {
		// Posts a delete request for one line. On success it does not touch listItems. Instead it
		// shows a dialog whose OK button calls startSearch, so the list is re-read from the
		// server.
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createDeleteVO(listItem, assetId),
				new WABaseActivity.OnVORequestedListener() {

					public void onVORequested(VOHttpResponse httpResponse) {
						WAComponentInstancesVO componentinstancesVO = httpResponse
								.getmWAComponentInstancesVO();
						progressDlg.dismiss();
						waLoadListView.onRefreshComplete();
						if (componentinstancesVO == null) {
							WALogUtil.log('e', MytaskHpActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
							return;
						}
						List<WAComponentInstanceVO> componentInstanceVOs = componentinstancesVO
								.getWaci();

						for (WAComponentInstanceVO vo : componentInstanceVOs) {
							if (vo == null) {
								continue;
							}
							if (!"WACRMSERVICEEDIT".equalsIgnoreCase(vo.getComponentid())) {
								continue;
							}

							List<Action> actions = vo.getActions().getActions();
							for (Action action : actions) {
								if (action == null) {
									continue;
								}
								if (!ActionTypes.deleteCRMSubObject.equalsIgnoreCase(action
										.getActiontype())) {
									continue;
								}
								ResResultVO resResultVO = action
										.getResresulttags();
								if (resResultVO == null) {
									WALogUtil.log('e', MytaskHpActivity.class,
											"resResultVO is null ! ");
									continue;
								}
								int flag = resResultVO.getFlag();
								String desc = resResultVO.getDesc();
								// A null description becomes an empty string before it is shown in
								// the message dialog.
								if (desc == null)
									desc = "";
								if (flag != 0) {
									showMsgDialog(desc, true);
									continue;
								}
								// 重新刷新页面
								newAlertDialog = new AlertDialog.Builder(
										WorkSheetDetailLineListEditActivity.this)
										.setMessage("删除成功,将重新加载数据！")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														startSearch();

													}
												}).create();
								// The dialog can't be dismissed by back or an outside touch, so
								// the user has to press OK, which triggers the reload.
								newAlertDialog.setCancelable(false);
								newAlertDialog.setCanceledOnTouchOutside(false);
								newAlertDialog.show();

							}

						}
					}

					public void onVORequestFailed(VOHttpResponse httpResponse) {
						WALogUtil.log('d', MytaskHpActivity.class, "daf  fail responsed");
						progressDlg.dismiss();
					}

				});
	}

	@Override
	protected void clearSearchArray() {
		super.clearSearchArray();
		listItems.clear();
		listAdapter.notifyDataSetChanged(); // 重新加载数据
	}

	/**
	 * 构造查询工单明细行的请求体
	 * 
	 * @return WAComponentInstancesVO 请求体
	 */
	private WAComponentInstancesVO createQryVO() {
		// The object id and classid "Worksheet" are added only when objectid is non-empty;
		// subclassid "WorksheetItem" is always sent. For example objectid "W1" gives objectid=W1,
		// classid=Worksheet, subclassid=WorksheetItem.
		WAComponentInstancesVO componentInstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> WaciVos = new ArrayList<WAComponentInstanceVO>();

		// 查询工单清单信息
		WAComponentInstanceVO WaciVO = new WAComponentInstanceVO();
		WaciVO.setComponentid("WACRMSERVICEEDIT");
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.getCRMSubObjectListForEdit);

		ReqParamsVO paramstagsVO = new ReqParamsVO();
		List<ParamTagVO> params = new ArrayList<ParamTagVO>();
		if (null != objectid && !objectid.equalsIgnoreCase("")) {
			params.add(new ParamTagVO(OBJECTIDKEY, objectid));
			params.add(new ParamTagVO(CLASSIDKEY, "Worksheet"));
		}

		// 服务单项目服务的明细
		params.add(new ParamTagVO(SUBCLASSIDKEY, "WorksheetItem"));
		paramstagsVO.setParamlist(params);
		action.setParamstags(paramstagsVO);
		actionList.add(action);
		actions.setActions(actionList);

		WaciVO.setActions(actions);
		WaciVos.add(WaciVO);

		// 设置上下文参数
		WaciVO.setContextstruct(contextstruct);
		componentInstancesVO.setWaci(WaciVos);
		return componentInstancesVO;
	}

	/**
	 * 构造删除工单明细行的请求体
	 * 
	 * @return WAComponentInstancesVO 请求体
	 */
	private WAComponentInstancesVO createDeleteVO(ListItem item, String assetId) {
		WAComponentInstancesVO componentInstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> WaciVos = new ArrayList<WAComponentInstanceVO>();

		// 删除工单明细行
		WAComponentInstanceVO deletDetailWaciVO = new WAComponentInstanceVO();
		deletDetailWaciVO.setComponentid("WACRMSERVICEEDIT");
		Actions actions2 = new Actions();
		List<Action> actionList2 = new ArrayList<Action>();
		Action action2 = new Action();
		action2.setActiontype(ActionTypes.deleteCRMSubObject);

		ReqParamsVO paramstagsVO2 = new ReqParamsVO();
		List<ParamTagVO> params2 = new ArrayList<ParamTagVO>();
		// The line's data value identifies it; append2Json sends the same value as subojectid.
		params2.add(new ParamTagVO("subobjectid", item.getData()));
		// assetid is sent only when assetId is non-null, non-empty and not "0", and the line's
		// subtitle is not "2". For example, assetId "123" with subtitle "1" is sent, but with
		// subtitle "2" it is left out.
		if (assetId != null && !assetId.equals("") && !assetId.equals("0")&&!item.getSubtitle().equals("2")) {
			params2.add(new ParamTagVO("assetid", assetId));
		}
		params2.add(new ParamTagVO(SUBCLASSIDKEY,
				"WorksheetItem"));

		paramstagsVO2.setParamlist(params2);
		action2.setParamstags(paramstagsVO2);
		actionList2.add(action2);
		actions2.setActions(actionList2);

		deletDetailWaciVO.setActions(actions2);
		WaciVos.add(deletDetailWaciVO);

		// 设置上下文参数
		deletDetailWaciVO.setContextstruct(contextstruct);

		componentInstancesVO.setWaci(WaciVos);
		return componentInstancesVO;
	}

	/**
	 * 构造请求体 点击清单份量编辑后请求
	 * 
	 * @return WAComponentInstancesVO 请求体
	 */
	private WAComponentInstancesVO createWorkSheetDetailRequestVO(
			String jsonString) {
		// Builds the batch save request. The whole JSON text from append2Json goes in a single
		// "list" parameter next to subclassid. No object id is added; the request carries only
		// contextstruct.
		WAComponentInstancesVO componentInstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> WaciVos = new ArrayList<WAComponentInstanceVO>();
		// 工单明细份量编辑
		WAComponentInstanceVO rationWaciVO = new WAComponentInstanceVO();
		rationWaciVO.setComponentid("WACRMSERVICEEDIT");
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.editBatchSubmitCRMSubObject);

		ReqParamsVO paramstagsVO = new ReqParamsVO();
		List<ParamTagVO> params = new ArrayList<ParamTagVO>();
		params.add(new ParamTagVO(SUBCLASSIDKEY,
				"WorksheetItem"));
		// 清单传条目
		params.add(new ParamTagVO("list", jsonString));
		paramstagsVO.setParamlist(params);
		action.setParamstags(paramstagsVO);
		actionList.add(action);
		actions.setActions(actionList);

		rationWaciVO.setActions(actions);
		WaciVos.add(rationWaciVO);

		// 设置上下文参数
		rationWaciVO.setContextstruct(contextstruct);

		componentInstancesVO.setWaci(WaciVos);
		return componentInstancesVO;
	}

	/**
	 * 保存数据
	 * 
	 * @param jsonString
	 */
	private void saveData(String jsonString) {
		// Clears the shared StorageProCustomerEntry instance before saving. The server address
		// here comes from WABaseServers, while the query and delete use Servers.
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		progressDlg.setMessage(this.getResources().getString(
				R.string.progressDlgMsg));
		progressDlg.show();

		requestVO(
				WABaseServers.getServerAddress(this)
						+ WABaseServers.SERVER_SERVLET_WA,
				createWorkSheetDetailRequestVO(jsonString),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse resultHttpVO) {
						progressDlg.dismiss();
						WAComponentInstancesVO associateResultVO = resultHttpVO
								.getmWAComponentInstancesVO();

						if (associateResultVO == null) {
							return;
						}
						List<WAComponentInstanceVO> associateResultList = associateResultVO
								.getWaci();
						for (WAComponentInstanceVO result : associateResultList) {
							if (result == null) {
								continue;
							}
							// Unlike the query and delete handlers, component id and action type
							// are compared here with case-sensitive equals.
							if (!"WACRMSERVICEEDIT"
									.equals(result.getComponentid())) {
								continue;
							}
							List<Action> acionList = result.getActions()
									.getActions();
							for (Action action : acionList) {
								if (action == null) {
									continue;
								}

								if (!ActionTypes.editBatchSubmitCRMSubObject
										.equals(action.getActiontype())) {
									continue;
								}
								ResResultVO resultVO = action
										.getResresulttags();

								if (resultVO == null) {
									continue;
								}
								int flag = resultVO.getFlag();
								String desc = resultVO.getDesc();
								if (desc == null)
									desc = "";
								// 服务器返回码
								switch (flag) {
								case 0:
									// 成功的情况
									haveSave = true;
									break;
								default:
									break;
								}
								// The server's description is toasted for every matched action. On
								// a nonzero flag it is also shown in a message dialog.
								toastMsg(desc);

								// 失败时显示错误对话框
								if (flag != 0)
									showMsgDialog(desc, true);
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse resultHttpVO) {
						// A failed request only closes the progress dialog. haveSave keeps its
						// value and nothing is shown to the user.
						progressDlg.dismiss();
						return;
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child screen that returns RESULT_OK triggers a reload, on top of the reload onResume
		// already does.
		if (resultCode == RESULT_OK)
			startSearch();

		// A child started with request code 100 that reports havesave true marks this screen as
		// saved. A false value never clears an earlier true.
		if (requestCode == 100) {
			boolean isEdit = data.getBooleanExtra("havesave", false);
			if (isEdit) {
				haveSave = isEdit;
			}
		}
	}

	/**
	 * Opens the list editor for a result with request code 100, which backAction answers with the
	 * line count and save flag.
	 */
	public static void skip(BaseActivity activity, String objectid,
			String contextstruct) {
		Intent intent = new Intent();
		intent.setClass(activity, WorkSheetDetailLineListEditActivity.class);
		intent.putExtra(OBJECTIDKEY, objectid);
		intent.putExtra(CONTEXTSTRUCT, contextstruct);
		activity.startActivityForResult(intent, 100);
	}

	/**
	 * Opens the product reference screen for service parts. It passes the list row id as assetId
	 * along with the work sheet id, and sets isPart and productselectpart to "1". proreftype is
	 * always sent as "proref.servicepart". The screen is started without a result.
	 */
	public static void skipToProductRefer(Context context, String listRowId,
			String objectid, String proreftype) {
		Intent intent = new Intent();
		intent.setClass(context, ProductReferActivity.class);
		intent.putExtra("assetId", listRowId);
		intent.putExtra("WORK_SHEET_OBJECTID", objectid);
		intent.putExtra("isPart", "1");
		intent.putExtra("productselectpart", "1");
		intent.putExtra("proreftype", "proref.servicepart");
		context.startActivity(intent);
	}
}
