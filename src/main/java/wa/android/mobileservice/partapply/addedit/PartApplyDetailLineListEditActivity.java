/*
 * Lets the user review, add, delete and batch-save the detail lines of a parent record, exchanging
 * WACRMSERVICEEDIT component requests with the WA servlet. onCreate wires the adapter and row
 * listeners, and every onResume reloads the rows through startSearch, which replaces listItems
 * with the first group of the returned CommonList. A long press deletes one line on the server and
 * drops it locally only when the server answers flag 0. The confirm menu item validates quantities
 * with checkJson, serializes them with append2Json and posts them through saveData. Leaving
 * returns linecount and havesave extras to the caller that started the screen through show.
 */
package wa.android.mobileservice.partapply.addedit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;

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

import wa.android.common.dynamicobject.detailline.StorageProCustomerEntry;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.utils.WALogUtil;
import wa.android.constants.Servers;
import wa.android.constants.WABaseServers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.moblileserbase.list.BaseListActivity;
import wa.android.mobileservice.mytask.MytaskHpActivity;
import wa.android.mobileservice.partapply.addedit.adapter.PartApplyDetailLineListEditAdapter;
import wa.android.mobileservice.product.productrefer.SelectProductActivity;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class PartApplyDetailLineListEditActivity extends BaseListActivity{
	protected BaseAdapter listAdapter;
	/**
	 * Read from the first loaded line's WorksheetID extend, or "" when that fails; with objectid
	 * it decides whether the bottom panel is shown.
	 */
	public  String relatedObjectId;
	private List<ListItem> listItems = new ArrayList<ListItem>();
	protected static final String CONTEXTSTRUCT = "contextstruct";
	protected static final String OBJECTID = "objectid";
	private String contextstruct;
	private String objectid;
	/**
	 * -1 until a list load completes, then the loaded size; while it is -1 the result reports -1,
	 * otherwise the current row count.
	 */
	int linecount = 0;
	/**
	 * Becomes true after a successful batch save or when a child under request code 100 reports
	 * havesave; after onCreate nothing sets it back to false.
	 */
	boolean haveSave;
	WARowItemParseVO detailRowItemVO;
	/**
	 * Request code for the product picker; its RESULT_OK reloads the lines in onActivityResult
	 * like any other OK result.
	 */
	public static final int REQUEST_SELECT_PRODUCT = 1000;
	/** The class whose lines this screen edits, and the lines' class; a subclass edits another's. */
	protected String classId = "PartApply";
	protected String subClassId = "PartApplyItem";
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		objectid = getIntent().getStringExtra(OBJECTID);
		contextstruct = getIntent().getStringExtra(CONTEXTSTRUCT);
		// Built before initSearchListView, because setItemListener calls into listAdapter and
		// would fail if it were still null.
		listAdapter=newListAdapter(listItems, contextstruct);
		waLoadListView.setAdapter(listAdapter);
		initActionBar();
		linecount = -1;
		haveSave = false;
		initSearchListView();
		// Paging is off; createQryVO sends no paging parameters, so one response carries the whole
		// list.
		waLoadListView.setCanLoad(false);
		waLoadListView.setSupportLoadStyle(false);
		addLineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					// Passes classId so a subclass picks products for its own parent class; the
					// picker answers under REQUEST_SELECT_PRODUCT.
					SelectProductActivity.show(PartApplyDetailLineListEditActivity.this, "proref.searchpro", REQUEST_SELECT_PRODUCT,contextstruct,classId);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs right after onCreate and again on each return to the screen, so lines changed on
		// other screens are fetched again.
		startSearch();
	}
	
	private void initSearchListView(){
		setItemListener(new PartApplyDetailLineListEditAdapter.convertViewAction() {
			@Override
			public void itemClick(ListItem item,int position) {
				// getData holds the line's id, the same value sent as subobjectid on delete and on
				// save.
				showLine(item.getData(),contextstruct);
			}
			@Override
			public void itemLongClick(final ListItem itemData,final int position) {
				AlertDialog.Builder builderlist = new AlertDialog.Builder(PartApplyDetailLineListEditActivity.this);// 创建alertDialog
				builderlist.setTitle(getString(R.string.choose_operation));
				CharSequence[] items = { getString(R.string.delete_service), getString(R.string.cancel)};
				builderlist.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:{
							// The position is the one captured at long-press time; deleteItem
							// removes that index only after the server confirms.
							deleteItem(position,itemData);
							break;
						}
						case 1:
							break;
						}
					}
				});
				AlertDialog builder = builderlist.create();
				builder.show();
			}
		});
	}
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle(getResources().getString(R.string.partapply_detaillinelist_edittitle));
	}
	MenuItem moreitem;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the confirm action that onOptionsItemSelected treats as save; the title is
		// empty because only the icon is shown.
		moreitem=menu.add(Menu.NONE, 1, 0, "");
		moreitem.setIcon(R.drawable.action_icon_confirm);
		MenuItemCompat.setShowAsAction(moreitem,
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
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
		int itemId=item.getItemId();
		// Saves only when every line passes checkJson; after a save the screen stays open and
		// saveData sets the result without finishing.
		if(itemId==1){
			boolean flag =checkJson(listItems);
			if(flag){
				String json = append2Json(listItems);
				saveData(json);
			}
		}else {
			// Any other item id leaves through backAction with the same extras as the back key.
			backAction();
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down event is handled, so holding the key does not run backAction
		// repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			backAction();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
		
	}
	private void backAction(){
		Intent intent= new Intent();
		// Example: after a load of 3 lines and one delete, linecount is 3 but listItems.size() is
		// 2, so 2 is reported; before any load completes, -1 is reported.
		if(linecount !=-1){
			intent.putExtra("linecount", listItems.size());
		}else{
			intent.putExtra("linecount", linecount);
		}
		intent.putExtra("havesave", haveSave);
		// RESULT_CANCELED is used even after a save; the havesave extra, not the result code,
		// carries whether a save happened.
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}
	
	/** 检查行数及每行数量
	 * @param lists
	 */
	public boolean checkJson(List<ListItem> lists){
		// Rejects an empty list, then each line whose lineCount is empty or not above zero,
		// stopping at the first failing line with a toast. Example: quantities "2" and "0.5" pass,
		// while "0" fails the count <= 0 test.
		if(lists.size()<=0){
			toastMsg(getResources().getString(R.string.wa_line_countnotbezero));
			return false;
		}
		StringBuffer buffer = new StringBuffer("{list:[");
		for(int i =0;i<lists.size();i++){
			ListItem  listitem = lists.get(i);
			String productName = listitem.getTitle();
			String productCount = lineCount(listitem);
			if("".equals(productCount)){
				toastMsg(getResources().getString(R.string.wa_line_countnotbezero));
				return false;
			}else{
				// Quantities are compared as floats, so a fractional value such as "1.5" is
				// accepted.
				float count =Float.valueOf(productCount);
				if(count <= 0|| productCount.equals("")){
					toastMsg(getResources().getString(R.string.wa_line_countnotbezero));
					return false;
				}
			}
		}
		String json = buffer.append("]}").toString();
		return true;
	}
	public String append2Json(List<ListItem> lists){
		// Example for lines titled A and B with quantities 2 and 1:
		// {list:[{id:"A",count:"2",subojectid:"x1"},{id:"B",count:"1",subojectid:"x2"}]}. Keys are
		// unquoted, and only the last object omits the trailing comma.
		StringBuffer buffer = new StringBuffer("{list:[");
		for(int i =0;i<lists.size();i++){
			ListItem  listitem = lists.get(i);
			String productName = listitem.getTitle();
			// The quantity is appended unescaped; checkJson has already required it to parse as a
			// positive float.
			String productCount = lineCount(listitem);
			String subojectid = listitem.getData();
			if(i == lists.size()-1){
				buffer.append("{id:\"");
				// The id key carries the line's title, escaped like the line id below.
				buffer.append(escapeJson(productName));
				buffer.append("\",count:\"");
				buffer.append(productCount);
				buffer.append("\",subojectid:\"");
				buffer.append(escapeJson(subojectid));
				buffer.append("\"");
				buffer.append("}");
			}else{
				buffer.append("{id:\"");
				buffer.append(escapeJson(productName));
				buffer.append("\",count:\"");
				buffer.append(productCount);
				buffer.append("\",subojectid:\"");
				buffer.append(escapeJson(subojectid));
				buffer.append("\"");
				buffer.append("},");
			}
		}
		return buffer.append("]}").toString();
	}

	/** Escapes backslashes and double quotes for a quoted json value. */
	private static String escapeJson(String s) {
		if (s == null) {
			// Null passes through, and StringBuffer.append then writes the text null.
			return null;
		}
		// Backslashes are doubled first so the ones added before quotes are not doubled again;
		// a"b\c becomes a\"b\\c.
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	@Override
	protected void startSearch() {
		WALogUtil.log('d', MytaskHpActivity.class, "start ");
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createQryVO(),
				new OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse httpVO) {
						WAComponentInstancesVO componentinstancesVO = httpVO.getmWAComponentInstancesVO();
						progressDlg.dismiss();
						waLoadListView.onRefreshComplete();
						// A missing payload leaves the previous rows in place.
						if (componentinstancesVO == null) {
							WALogUtil.log('e', MytaskHpActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
							return;
						} else {
							List<WAComponentInstanceVO> componentVOArray = componentinstancesVO.getWaci();
							for (WAComponentInstanceVO componentVO : componentVOArray) {
								if (componentVO != null && "WACRMSERVICEEDIT".equalsIgnoreCase(componentVO.getComponentid())) {
									List<Action> actionArray = componentVO.getActions().getActions();
									for (Action action : actionArray) {
										if (action != null && ActionTypes.getCRMSubObjectListForEdit.equalsIgnoreCase(action.getActiontype())) {
											ResResultVO resResultVO = action.getResresulttags();
											if (resResultVO == null) {
												WALogUtil.log('e', MytaskHpActivity.class, "resResultVO is null ! ");
												continue;
											}
											int flag = resResultVO.getFlag();
											String desc = resResultVO.getDesc();
											switch (flag) {
												case 0:
													// Only flag 0 is handled; any other flag leaves the
													// rows and the bottom panel unchanged and shows no
													// message.
													List<ServiceCodeRes> serviceCodesRes = resResultVO.getServcieCodesRes().getScres();
													for (ServiceCodeRes serviceCodeRes : serviceCodesRes) {
														List<Object> list = (List<Object>) serviceCodeRes.getResdata().getList();
														for (Object object : list) {
															if (object != null) {
																if (object instanceof CommonList) {
																	// Each CommonList replaces the rows rather than
																	// adding to them, and only its first group is read.
																	listItems.clear();
																	CommonList commonList = (CommonList) object;
																	List<ListGroup> groups = commonList.getGroups();
																	// With no groups the rows stay cleared, while
																	// linecount and the empty image keep their earlier
																	// state.
																	if (groups.size() > 0) {
																		ListGroup listGroup = groups.get(0);
																		List<ListItem> items = listGroup.getItems();//产品CommonList

																		for (ListItem listItem : items) {
																			listItems.add(listItem);
																		}
																		// An empty group or a missing WorksheetID extend
																		// throws here, and relatedObjectId falls back to "".
																		try {
																			//产品extendswithWorksheetID
																			relatedObjectId = items.get(0).getExtend().get("WorksheetID").getValue();
																		} catch (Exception e) {
																			relatedObjectId = "";
																		}
																		if (listItems.size() == 0) {
																			nodataImg.setVisibility(View.VISIBLE);
																		} else {
																			nodataImg.setVisibility(View.GONE);
																		}
																		// Records the loaded size so backAction and saveData
																		// report the row count instead of -1.
																		linecount = listItems.size();
																	}
																}
															}
														}
														// Runs once per service code result, after that
														// result's objects have been copied.
														listAdapter.notifyDataSetChanged();
													}
													//判断能否添加和删除
													if (!TextUtils.isEmpty(objectid) && !TextUtils.isEmpty(relatedObjectId) && !"0".equals(relatedObjectId)) {
														// Hidden when objectid is set and relatedObjectId is
														// neither empty nor "0"; in every other case the
														// panel is shown.
														bottomPanelLayout.setVisibility(View.GONE);
													} else {
														bottomPanelLayout.setVisibility(View.VISIBLE);
													}
													break;
											}
										}else if (action != null && ActionTypes.getCRMSubObjectSummaryForEdit.equalsIgnoreCase(action.getActiontype())) {
										}
									}
								}
							}
						}
					}
					
					@Override
					public void onVORequestFailed(VOHttpResponse httpVO) {
						WALogUtil.log('d', MytaskHpActivity.class, "daf  fail responsed");
						// On failure only the dialog is dismissed; the rows and the refresh
						// indicator keep their state.
						progressDlg.dismiss();
					}
				});
	}
	
	/**
	 *删除明细行
	 * */
	protected void deleteItem(final int postion,ListItem listItem) {
		// The local row is dropped only when the server answers flag 0 for deleteCRMSubObject; any
		// other flag toasts the server's description, or an empty text when it has none.
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createDeleteVO(listItem),
				new OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse httpVO) {
						WAComponentInstancesVO componentinstancesVO = httpVO.getmWAComponentInstancesVO();
						progressDlg.dismiss();
						waLoadListView.onRefreshComplete();
						if (componentinstancesVO == null) {
							WALogUtil.log('e', MytaskHpActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
							return;
						} else {
							List<WAComponentInstanceVO> componentVOArray = componentinstancesVO.getWaci();
							for (WAComponentInstanceVO componentVO : componentVOArray) {
								if (componentVO != null && "WACRMSERVICEEDIT".equalsIgnoreCase(componentVO.getComponentid())) {
									List<Action> actionArray = componentVO.getActions().getActions();
									for (Action action : actionArray) {
										if (action != null && ActionTypes.deleteCRMSubObject.equalsIgnoreCase(action.getActiontype())) {
											ResResultVO resResultVO = action.getResresulttags();
											if (resResultVO == null) {
												WALogUtil.log('e', MytaskHpActivity.class, "resResultVO is null ! ");
												continue;
											}
											int flag = resResultVO.getFlag();
											String desc = resResultVO.getDesc();
											if(desc==null){
												desc="";
											}
											switch (flag) {
												case 0:
													// Removes by the captured index, so it relies on the
													// rows not having been reloaded since the long
													// press.
													listItems.remove(postion);
													listAdapter.notifyDataSetChanged();
													break;
											}
											if(flag !=0){
												toastMsg(desc);
											}
									}
									}
								}
							}
						}
					}
					
					@Override
					public void onVORequestFailed(VOHttpResponse httpVO) {
						WALogUtil.log('d', MytaskHpActivity.class, "daf  fail responsed");
						progressDlg.dismiss();
					}
				});
	}
	
	
	
	@Override
	protected void clearSearchArray() {
		super.clearSearchArray();
		listItems.clear();
		listAdapter.notifyDataSetChanged();
	}
	
	
	private WAComponentInstancesVO createQryVO() {
		WAComponentInstancesVO requestObject = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> cilist = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO component = new WAComponentInstanceVO();
		// The response handler in startSearch looks for this same component id and action type.
		component.setComponentid("WACRMSERVICEEDIT");
		Actions as = new Actions();
		List<Action> atList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.getCRMSubObjectListForEdit);
		ReqParamsVO paramsVO = new ReqParamsVO();
		List<ParamTagVO> paramList = new ArrayList<ParamTagVO>();

		ParamTagVO param16 = new ParamTagVO("objectid", objectid);
		paramList.add(param16);
		/** 子对象classid*/
		ParamTagVO param6 = new ParamTagVO("subclassid", subClassId);
		paramList.add(param6);

		paramsVO.setParamlist(paramList);
		action.setParamstags(paramsVO);
		atList.add(action);
		as.setActions(atList);
		component.setActions(as);
		cilist.add(component);
		// contextstruct is set after the component joins the list; the list holds a reference to
		// the same object, so the value is still sent.
		component.setContextstruct(contextstruct);
		requestObject.setWaci(cilist);
		return requestObject;
	}
	
	private WAComponentInstancesVO createDeleteVO(ListItem listItem) {
		WAComponentInstancesVO requestObject = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> cilist = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO component = new WAComponentInstanceVO();
		component.setComponentid("WACRMSERVICEEDIT");
		Actions as = new Actions();
		List<Action> atList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.deleteCRMSubObject);
		ReqParamsVO paramsVO = new ReqParamsVO();
		List<ParamTagVO> paramList = new ArrayList<ParamTagVO>();

		// The line's getData value identifies the row to delete.
		ParamTagVO param2 = new ParamTagVO("subobjectid",listItem.getData());
		paramList.add(param2);
		/** 子对象classid*/
		ParamTagVO param6 = new ParamTagVO("subclassid", subClassId);
		paramList.add(param6);

		paramsVO.setParamlist(paramList);
		action.setParamstags(paramsVO);
		atList.add(action);
		as.setActions(atList);
		component.setActions(as);
		cilist.add(component);
		component.setContextstruct(contextstruct);
		requestObject.setWaci(cilist);
		return requestObject;
	}
	
	/**创建保存明细行list拼接的json字符串的请求
	 * @param list
	 * 明细行拼接的json字符串
	 * @return
	 * WAComponentInstancesVO
	 * 包含待保存明细行的json数据
	 * */
	private WAComponentInstancesVO createWorkSheetDetailRequestVO(
			String list) {
		WAComponentInstancesVO requestObject = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> cilist = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO component = new WAComponentInstanceVO();
		component.setComponentid("WACRMSERVICEEDIT");
		Actions as = new Actions();
		List<Action> atList = new ArrayList<Action>();
		Action action = new Action();
		// Sends all current lines in one call: the append2Json text under the list parameter,
		// together with subClassId.
		action.setActiontype(ActionTypes.editBatchSubmitCRMSubObject);
		ReqParamsVO paramsVO = new ReqParamsVO();
		List<ParamTagVO> paramList = new ArrayList<ParamTagVO>();

		/** 子对象classid*/
		ParamTagVO param4 = new ParamTagVO("subclassid", subClassId);
		paramList.add(param4);

		/** 批量提交的标签*/
		ParamTagVO param5 = new ParamTagVO("list", list);
		paramList.add(param5);

		paramsVO.setParamlist(paramList);
		action.setParamstags(paramsVO);
		atList.add(action);
		as.setActions(atList);
		component.setActions(as);
		cilist.add(component);
		component.setContextstruct(contextstruct);
		requestObject.setWaci(cilist);
		return requestObject;
	}
	
	/** 保存数据
	 * @param list
	 */
	private void saveData(String list) {
		//清空暂存的产品客户数据
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		// The shared product and customer store has been cleared before the request goes out,
		// whether or not the save then succeeds.
		progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
		progressDlg.show();
		// Uses WABaseServers for the address, whereas the load and delete requests use Servers.
		requestVO(WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA, createWorkSheetDetailRequestVO(list),
				new OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse httpVO) {
						progressDlg.dismiss();
						WAComponentInstancesVO componentinstancesVO = httpVO
								.getmWAComponentInstancesVO();
						if (componentinstancesVO != null) {
							List<WAComponentInstanceVO> components = componentinstancesVO
									.getWaci();
							for (WAComponentInstanceVO component : components) {
								// Component id and action type are compared case-sensitively here,
								// unlike the load and delete handlers.
								if (component != null
										&& "WACRMSERVICEEDIT".equals(component
												.getComponentid())) {
									List<Action> actionArray = component
											.getActions().getActions();
									for (Action action : actionArray) {
										if (action != null
												&& ActionTypes.editBatchSubmitCRMSubObject
												.equals(action
												.getActiontype())) {
											ResResultVO resResultVO = action
													.getResresulttags();
											if (resResultVO == null) {
												continue;
											}
											int flag = resResultVO.getFlag();
											String desc = resResultVO.getDesc();
											if (desc == null) {
												desc = "";
											}
											switch (flag) {
												case 0:
												// On success the result extras are set as in
												// backAction, but the screen stays open, so a later
												// back press sends them again with haveSave still
												// true.
												haveSave = true;
												Intent intent= new Intent();
												if(linecount != -1){
													intent.putExtra("linecount", listItems.size());
												}else{
													intent.putExtra("linecount", linecount);
												}
												intent.putExtra("havesave", haveSave);
												setResult(Activity.RESULT_CANCELED, intent);
												break;
											}

											// desc was defaulted to "" above, so a dialog appears
											// for every matched response, success or failure.
											if (desc != null) {
												showMsgDialog(desc, true);
											}
										}
									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse httpVO) {
						progressDlg.dismiss();
					}
				});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//返回RESULT_OK时重新刷新数据
		if(resultCode == Activity.RESULT_OK){

			// Any OK result, whatever the request code, reloads the lines.
			startSearch();
		}
		// Request code 100 is the one show uses; a true havesave from that child marks this screen
		// as saved, while false leaves haveSave as it was.
		if (requestCode==100) {
			boolean flag = data.getBooleanExtra("havesave", false);
			if(flag){
				haveSave= flag;
			}
		}
	}

	/** The adapter that shows the lines; a subclass shows them through its own. */
	protected BaseAdapter newListAdapter(List<ListItem> items, String contextstruct) {
		// setItemListener casts listAdapter to PartApplyDetailLineListEditAdapter, so a subclass
		// returning another adapter type must also override setItemListener.
		return new PartApplyDetailLineListEditAdapter(this, items, contextstruct);
	}

	/** Hands the rows' taps to the adapter. */
	protected void setItemListener(PartApplyDetailLineListEditAdapter.convertViewAction action) {
		((PartApplyDetailLineListEditAdapter) listAdapter).setItemListener(action);
	}

	/** A line's quantity, where the adapter's selector keeps it. */
	protected String lineCount(ListItem item) {
		// checkJson and append2Json read quantities only through this method; by default it
		// returns the row subtitle.
		return item.getSubtitle();
	}

	/** Opens a line's editor. */
	protected void showLine(String lineId, String contextstruct) {
		// lineId is the row's getData value, passed on together with this screen's contextstruct.
		PartApplyDetailLineDetailEditActivity.show(this, lineId, contextstruct);
	}

	public static void show(BaseActivity context, String objectid ,String contextstruct) {
		Intent intent=new Intent();
		intent.setClass(context, PartApplyDetailLineListEditActivity.class);
		intent.putExtra(OBJECTID, objectid);
		intent.putExtra(CONTEXTSTRUCT, contextstruct);
		// Request code 100 lets the caller receive the linecount and havesave extras set by
		// backAction or saveData.
		context.startActivityForResult(intent, 100);
	}
	
}
