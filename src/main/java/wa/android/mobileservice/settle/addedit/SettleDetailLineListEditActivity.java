/*
 * Shows the settlement detail lines of one object for editing, reloading them from the server each
 * time the screen resumes and keeping them in listItems, the list shared with the adapter. Every
 * request is a single WACRMSERVICEEDIT component with one action and subclassid ServiceSettleItem,
 * carrying the contextstruct from the launch intent: a list query, a delete by subobjectid, or a
 * batch submit of json. The toolbar item toggles edit mode; leaving it validates rows with
 * checkJson, serializes them with append2Json and submits them with saveData. Back and every other
 * toolbar item end in backAction, which reports the line count and whether a save succeeded.
 */
package wa.android.mobileservice.settle.addedit;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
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
import wa.android.mobileservice.product.productrefer.SelectProductActivity;
import wa.android.mobileservice.settle.addedit.adapter.SettleDetailLineListEditAdapter;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

/**
 * Uses waLoadListView, progressDlg, bottomPanelLayout, addLineButton, nodataImg and requestVO,
 * none of which are declared here.
 */
public class SettleDetailLineListEditActivity extends BaseListActivity {

	private static final String OBJECTID = "objectid";
	private static final String CONTEXTSTRUCT = "contextstruct";
	WARowItemParseVO detailRowItemVO;
	/**
	 * Handed to the adapter in onCreate and only cleared or filled in place, so the adapter keeps
	 * seeing the same list object.
	 */
	private List<ListItem> listItems = new ArrayList<ListItem>();
	private String objectid;
	private String contextstruct;
	SettleDetailLineListEditAdapter listAdapter;
	/**
	 * Set true by a successful batch save or by a true havesave result for request code 100;
	 * nothing sets it back to false, and backAction returns it to the caller.
	 */
	boolean haveSave;
	/**
	 * -1 means no load has set it yet; startSearch sets it to the loaded size, and backAction
	 * compares it only against -1.
	 */
	int linecount=0;
    /**
     * While true, item taps do not open the line editor, the add button is hidden and the adapter
     * is in editable mode.
     */
    private boolean isEditable = false;
    /**
     * Assigned in onCreateOptionsMenu and read in onOptionsItemSelected to switch its icon.
     */
    MenuItem moreitem;
	/**
	 * Passed to SelectProductActivity; no result handling here matches it, because onResume
	 * reloads the list instead.
	 */
	public static final int REQUEST_SELECT_PRODUCT = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		objectid = getIntent().getStringExtra(OBJECTID);
		contextstruct = getIntent().getStringExtra(CONTEXTSTRUCT);
		listAdapter = new SettleDetailLineListEditAdapter(this, listItems,contextstruct);
		waLoadListView.setAdapter(listAdapter);
		initActionBar();
		// Marks the list as not yet loaded and nothing as saved, so an early backAction reports -1
		// and false.
		linecount = -1;
		haveSave=false;
		bottomPanelLayout.setVisibility(View.VISIBLE);
		addLineButton.setVisibility(View.VISIBLE);
		addLineButton.setText("添加");
		initSearchListView();
		addLineButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SelectProductActivity.show(SettleDetailLineListEditActivity.this, "proref.searchpro", REQUEST_SELECT_PRODUCT,contextstruct);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the product picker or the line editor refreshes
		// the list, and each refresh shows the progress dialog.
		startSearch();
	}

	private void initSearchListView() {
		listAdapter
				.setItemListener(new SettleDetailLineListEditAdapter.convertViewAction() {
					// Taps open the single-line editor only outside edit mode, passing the item's
					// data, the same value sent as subobjectid on delete.
					public void itemClick(ListItem itemData, int position) {
						if(!isEditable){
							SettleDetailLineEditActivity.show(SettleDetailLineListEditActivity.this,
									itemData.getData(),
									contextstruct);
						}
					}

					// Index 0 of the dialog items is delete, so choosing cancel or dismissing the
					// dialog does nothing.
					public void itemLongClick(final ListItem itemData,
							final int position) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								SettleDetailLineListEditActivity.this);
						builder.setTitle(getString(R.string.choose_operation));

						String[] items = {
								getString(R.string.delete_service),
								getString(R.string.cancel) };

						builder.setItems(items,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										if (which == 0) {
											deleteItem(position, itemData);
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
		String title = getResources().getString(R.string.settle_detaillinelist_edittitle);
		actionBar.setTitle(title);
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Id 1 is the id onOptionsItemSelected tests; the icon follows isEditable so a recreated
		// menu shows the current mode.
		moreitem = menu.add(Menu.NONE,1, 0, "");
		moreitem.setIcon(isEditable == true?R.drawable.action_icon_confirm:R.drawable.action_icon_edit);
		MenuItemCompat.setShowAsAction(moreitem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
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
		// Any other item, such as the up button, leaves the screen the same way Back does.
		if(item.getItemId() == 1){
			if (!isEditable) {// set editable
				isEditable = true;
				addLineButton.setVisibility(View.GONE);
				moreitem.setIcon(R.drawable.action_icon_confirm);
				if (listAdapter != null) {
					listAdapter.setEditable(true);
					listAdapter.notifyDataSetChanged();
				}
			}else {// remove editable and check data
				// Edit mode is left and the UI reset before validation and saving, so the screen
				// is read-only again even when checkJson rejects the data or the save fails.
				isEditable = false;
				addLineButton.setVisibility(View.VISIBLE);
				moreitem.setIcon(R.drawable.action_icon_edit);
				if (listAdapter != null) {
					listAdapter.setEditable(false);
					listAdapter.notifyDataSetChanged();
				}
				// Only what getCheckData returns is validated and sent, not listItems; an empty
				// result fails checkJson with a toast.
				List<ListItem> checkdata=listAdapter.getCheckData();
				if(checkJson(checkdata)){
					String strjson=append2Json(checkdata);
					saveData(strjson);
				}
			}
		}
		else{
			backAction();
		}
		return true;
	}
	/**
	 * Returns false and shows a toast if the list is empty or if any subtitle (the count) is empty
	 * or parses to a value of 0 or less. For example, "0.5" passes and "0" fails. A subtitle that
	 * is not a number also fails with the same toast.
	 */
	public boolean checkJson(List<ListItem> checkdata){
		if(checkdata.size()<=0) {
			toastMsg(getResources().getString(R.string.wa_line_countnotbezero));
			return false;
		}else {
			StringBuffer strbuff = new StringBuffer();
			strbuff.append("{list:[");
			for (int i = 0; i < checkdata.size(); i++) {
				ListItem ite=checkdata.get(i);
				String productid = ite.getTitle();
				if("".equals(ite.getSubtitle())){
					toastMsg(getResources().getString(R.string.wa_line_countnotbezero));
					return false;
				}else{
					String count = ite.getSubtitle();
					float countfloat;
					try {
						// Float.valueOf trims surrounding whitespace and accepts forms such as
						// "1e2"; the original string is what append2Json later writes, so " 3"
						// passes and is sent as " 3".
						countfloat = Float.valueOf(count);
					} catch (NumberFormatException e) {
						toastMsg(getResources().getString(R.string.wa_line_countnotbezero));
						return false;
					}
					if ((countfloat <= 0) || (count.equals(""))) {
						toastMsg(getResources().getString(R.string.wa_line_countnotbezero));
						return false;
					}
				}
			}
			String json = strbuff.append("]}").toString();
		}
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of Back is handled; repeats from holding the key go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			backAction();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Always finishes with RESULT_CANCELED, so callers read the extras rather than the result
	 * code. linecount is -1 if no load set it, otherwise the current listItems size, which
	 * includes later deletions: 3 loaded and 1 deleted gives 2.
	 */
	private void backAction(){
		Intent intent=new Intent();
		if(linecount!=-1){
			intent.putExtra("linecount",listItems.size());
		}else{
			intent.putExtra("linecount",linecount);
		}
		intent.putExtra("havesave", haveSave);
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	/**
	 * Maps title to "id", subtitle to "count" and data to "subojectid", with every item but the
	 * last followed by a comma. Quotes and backslashes in id and subojectid are escaped. For example,
	 * ("P1","2","a") and ("P2","1","b") give
	 * {list:[{"id":"P1","count":"2","subojectid":"a"},{"id":"P2","count":"1","subojectid":"b"}]}.
	 */
	public String append2Json(List<ListItem> listitem){
		StringBuffer strbuff = new StringBuffer();
		strbuff.append("{list:[");
		for (int i = 0; i < listitem.size(); i++) {
			ListItem ite=listitem.get(i);
			String productid = ite.getTitle();
			// count is appended without escaping; in the only call here checkJson has already
			// passed the same list, so it parsed as a positive float.
			String count = ite.getSubtitle();
			String subojectid=ite.getData();
			// The last item closes without a comma; an empty list yields {list:[]}.
			if (i == listitem.size()-1) {
				strbuff.append("{\"id\":\"").append(escapeJson(productid))
						.append("\",\"count\":\"").append(count)
						.append("\",\"subojectid\":\"").append(escapeJson(subojectid))
						.append("\"").append("}");
			} else {
				strbuff.append("{\"id\":\"").append(escapeJson(productid))
						.append("\",\"count\":\"").append(count)
						.append("\",\"subojectid\":\"").append(escapeJson(subojectid))
						.append("\"").append("},");
			}
		}
		return strbuff.append("]}").toString();
	}

	/** Escapes backslashes and double quotes for a quoted json value. */
	private static String escapeJson(String s) {
		// A null value stays null, and StringBuffer.append writes it as the text null, giving
		// "id":"null" in the json.
		if (s == null) {
			return null;
		}
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	@Override
	protected void startSearch() {
		WALogUtil.log('d', MytaskHpActivity.class, "start ");
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createQryVO(), new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						WAComponentInstancesVO componentinstancesVO1 = response
								.getmWAComponentInstancesVO();

						progressDlg.dismiss();
						waLoadListView.onRefreshComplete();
						if (componentinstancesVO1 == null) {

							WALogUtil.log('e', MytaskHpActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
							return;
						}
						// Only WACRMSERVICEEDIT components, matched ignoring case, and the list
						// action are read; everything else is skipped.
						for (WAComponentInstanceVO waci : componentinstancesVO1
								.getWaci()) {
							if (waci == null)
								continue;

							String componentId = waci.getComponentid();

							if (!"WACRMSERVICEEDIT"
									.equalsIgnoreCase(componentId))
								continue;

							Actions actions = waci.getActions();
							for (Action action : actions.getActions()) {
								if (action == null) {
									continue;
								}

								if (ActionTypes.getCRMSubObjectListForEdit
										.equalsIgnoreCase(action
												.getActiontype())) {// 获取列表
									ResResultVO resResultVO = action
											.getResresulttags();
									if (resResultVO == null) {
										WALogUtil
												.log('e',
														MytaskHpActivity.class,
														"resResultVO is null ! ");
										continue;
									}
									int flag = resResultVO.getFlag();
									String desc = resResultVO.getDesc();

									// Only flag 0 is handled; any other flag leaves the current
									// list unchanged and shows no message.
									switch (flag) {

									case 0:// 成功
										List<ServiceCodeRes> scres = resResultVO
												.getServcieCodesRes()
												.getScres();
										for (ServiceCodeRes codescres : scres) {// 数据列表
											List<Object> resdata_list = codescres
													.getResdata().getList();
											for (Object object : resdata_list) {// list
												if (object == null
														|| !(object instanceof CommonList))
													continue;

												// Cleared for each CommonList found, so when several
												// arrive only the last one's first group remains. A
												// CommonList with no groups empties the list but
												// leaves linecount and the empty-state image as they
												// were.
												listItems.clear();// 清空原有listItems
												CommonList commonlis = (CommonList) object;
												List<ListGroup> list_group = commonlis
														.getGroups();
												if (list_group.size() > 0) {
													List<ListItem> listItem = list_group
															.get(0).getItems();
													for (ListItem item : listItem) {// item
														listItems.add(item);
													}
													if (listItems.size() == 0) {
														nodataImg.setVisibility(View.VISIBLE);// 空白图片
													} else {
														nodataImg.setVisibility(View.GONE);// 空白图片
													}
													// Records that a load happened, so backAction then
													// reports the live listItems size.
													linecount=listItems.size();
												}
											}
											// Refreshes once per ServiceCodeRes, after all its
											// CommonList objects have been applied.
											listAdapter.notifyDataSetChanged();
										}
										break;
									}
								}
							}
						}
					}
				@Override
				public void onVORequestFailed(VOHttpResponse response) {
					WALogUtil.log('d', MytaskHpActivity.class,
							"daf  fail responsed");
					progressDlg.dismiss();
					waLoadListView.onRefreshComplete();
				}
			});
	}

	/**
	 * postion is the adapter position from the long press, and on success that index of listItems
	 * is removed rather than itemData being looked up, so the list must not change between the
	 * press and the response.
	 */
	protected void deleteItem(final int postion, final ListItem itemData) {
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createDeleteVO(itemData), new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						WAComponentInstancesVO componentinstancesVO1 = response
								.getmWAComponentInstancesVO();
						progressDlg.dismiss();
						waLoadListView.onRefreshComplete();

						if (componentinstancesVO1 == null) {
							WALogUtil.log('e', MytaskHpActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
							return;
						}

						for (WAComponentInstanceVO waci : componentinstancesVO1
								.getWaci()) {
							if (waci == null)
								continue;

							String componentId = waci.getComponentid();

							if (!"WACRMSERVICEEDIT"
									.equalsIgnoreCase(componentId))
								continue;

							Actions actions = waci.getActions();
							for (Action action : actions.getActions()) {
								if (action == null)
									continue;

								if (ActionTypes.deleteCRMSubObject
										.equalsIgnoreCase(action.getActiontype())) {
									ResResultVO resResultVO = action
											.getResresulttags();
									if (resResultVO == null) {
										WALogUtil
												.log('e',
														MytaskHpActivity.class,
														"resResultVO is null ! ");
										continue;
									}

									int flag = resResultVO.getFlag();
									String desc = resResultVO.getDesc();
									// A missing desc becomes empty so the toast below always gets
									// a string.
									if (desc == null) {
										desc = "";
									}
									switch (flag) {
									case 0:
										listItems.remove(postion);
										listAdapter.notifyDataSetChanged();
										break;
									}
									// Any non-zero flag shows the server's description and keeps
									// the item in the list.
									if (flag != 0) {
										toastMsg(desc);
									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						WALogUtil.log('d', MytaskHpActivity.class,
								"daf  fail responsed");
						// A failed request only closes the dialog; the item stays and no message
						// is shown.
						progressDlg.dismiss();
					}
				});
	}

	/**
	 * subobjectid is the item's data, the same value append2Json sends as subojectid for that row.
	 */
	private WAComponentInstancesVO createDeleteVO(final ListItem itemData) {
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waCompInstanceVOList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waCompInstanceVO = new WAComponentInstanceVO();

		waCompInstanceVO.setComponentid("WACRMSERVICEEDIT");
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.deleteCRMSubObject);

		ReqParamsVO paramsTags = new ReqParamsVO();

		List<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
		paramTagVOs.add(new ParamTagVO("subobjectid", itemData.getData()));
		paramTagVOs.add(new ParamTagVO("subclassid",
				"ServiceSettleItem"));
		paramsTags.setParamlist(paramTagVOs);
		action.setParamstags(paramsTags);

		actionList.add(action);
		actions.setActions(actionList);
		waCompInstanceVO.setActions(actions);
		waCompInstanceVOList.add(waCompInstanceVO);
        // Setting contextstruct after the instance is added still takes effect because the list
        // holds that same object.
        waCompInstanceVO.setContextstruct(contextstruct);
		waComponentInstancesVO.setWaci(waCompInstanceVOList);

		return waComponentInstancesVO;
	}

	@Override
	protected void clearSearchArray() {
		super.clearSearchArray();
		// Since the adapter shares listItems, clearing it here also empties the shown list.
		listItems.clear();
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * create request data, attention componentId, actiontype, contextStruct,
	 * ParamTagVO and paramsTags.
	 */
	private WAComponentInstancesVO createQryVO() {// 获取列表
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waCompInstanceVOList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waCompInstanceVO = new WAComponentInstanceVO();

		waCompInstanceVO.setComponentid("WACRMSERVICEEDIT");
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.getCRMSubObjectListForEdit);

		ReqParamsVO paramsTags = new ReqParamsVO();

		List<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
		// objectid comes from the launch intent and is null when the caller supplied no such
		// extra.
		paramTagVOs.add(new ParamTagVO("objectid", objectid));
		paramTagVOs.add(new ParamTagVO("subclassid",
				"ServiceSettleItem"));
		paramsTags.setParamlist(paramTagVOs);
		action.setParamstags(paramsTags);

		actionList.add(action);
		actions.setActions(actionList);
		waCompInstanceVO.setActions(actions);
		waCompInstanceVOList.add(waCompInstanceVO);
        waCompInstanceVO.setContextstruct(contextstruct);
		waComponentInstancesVO.setWaci(waCompInstanceVOList);

		return waComponentInstancesVO;
	}

	/**
	 * Sends the json from append2Json as the only data parameter of the batch submit; unlike the
	 * query and delete, no objectid or subobjectid parameter is added, each row's ids travel
	 * inside the json.
	 */
	private WAComponentInstancesVO createWorkSheetDetailRequestVO(String json) {
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waCompInstanceVOList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waCompInstanceVO = new WAComponentInstanceVO();

		waCompInstanceVO.setComponentid("WACRMSERVICEEDIT");
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.editBatchSubmitCRMSubObject);

		ReqParamsVO paramsTags = new ReqParamsVO();

		List<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
		paramTagVOs.add(new ParamTagVO("subclassid",
				"ServiceSettleItem"));
		paramTagVOs.add(new ParamTagVO("list", json));
		paramsTags.setParamlist(paramTagVOs);
		action.setParamstags(paramsTags);

		actionList.add(action);

		actions.setActions(actionList);
		waCompInstanceVO.setActions(actions);
		waCompInstanceVOList.add(waCompInstanceVO);
        waCompInstanceVO.setContextstruct(contextstruct);
		waComponentInstancesVO.setWaci(waCompInstanceVOList);

		return waComponentInstancesVO;
	}

	private void saveData(String json) {
		// The shared StorageProCustomerEntry instance is cleared before every submit, whatever the
		// outcome.
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
		progressDlg.show();
		WAComponentInstancesVO saveVO = createWorkSheetDetailRequestVO(json);
		// The address comes from WABaseServers here, while load and delete use Servers.
		requestVO(WABaseServers.getServerAddress(this)
						+ WABaseServers.SERVER_SERVLET_WA, saveVO,
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO saveRespVO = response
								.getmWAComponentInstancesVO();
						if (saveRespVO == null) {
							return;
						}
						List<WAComponentInstanceVO> waCompInstanceVOList = saveRespVO
								.getWaci();

						for (WAComponentInstanceVO waci : waCompInstanceVOList) {
							if (waci == null)
								continue;
							String componentId = waci.getComponentid();
							// Component id and action type are compared case-sensitively here,
							// unlike in startSearch and deleteItem.
							if (!"WACRMSERVICEEDIT"
									.equals(componentId))
								continue;
							List<Action> actionList = waci.getActions()
									.getActions();
							for (Action action : actionList) {
								if (action == null)
									continue;
								String actiontype = action.getActiontype();
								if (ActionTypes.editBatchSubmitCRMSubObject
										.equals(actiontype)) {
									ResResultVO confirmbaOperResultVO = action
											.getResresulttags();
									if (confirmbaOperResultVO == null)
										continue;
									int flag = confirmbaOperResultVO.getFlag();
									String desc = confirmbaOperResultVO
											.getDesc();
									switch (flag) {
									case 0:
										// Success only sets haveSave; the list is not reloaded and
										// no message is shown.
										haveSave = true;
										break;
									default:
										break;
									}
									if (flag != 0) {
										// A non-zero flag shows desc in a dialog and leaves
										// haveSave at its earlier value.
										showMsgDialog(desc, true);
									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(
							VOHttpResponse response) {
						// On request failure only the dialog closes; haveSave is unchanged and no
						// message is shown.
						progressDlg.dismiss();
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code show() uses; only a true havesave is copied, so a later false
		// never clears an earlier true.
		if (requestCode == 100) {
			boolean badd = data.getBooleanExtra("havesave",false);
			if(badd){
				haveSave=badd;
			}

		}

	}
	/**
	 * Starts this screen for a result with request code 100, passing the extras onCreate reads;
	 * the result delivered back is the one built in backAction.
	 */
	public static void show(BaseActivity activity, String objectid,
							String contextStruct) {
		Intent intent = new Intent();
		intent.setClass(activity, SettleDetailLineListEditActivity.class);
		intent.putExtra(OBJECTID, objectid);
		intent.putExtra(CONTEXTSTRUCT, contextStruct);
		activity.startActivityForResult(intent, 100);
	}
}
