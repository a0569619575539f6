/*
 * Shows the signed-in user's approval tasks as an expandable, paged list of groups loaded from
 * server component WA00002, with status, voucher-type and text-search filters and batch
 * agree/reject for checked tasks. onCreate builds the views, then initData sends one request
 * holding three actions (status buttons, task list, search hint). Later loads go through
 * getTaskList. Every response goes to a MyOnVoRequestListener whose action tag chooses how
 * taskGroupList, the list the adapter shows, is replaced or extended. Each request reads shared
 * filter and paging fields: currentStatusCode, vourcherType, searchStr, currentPageStart and
 * pageSize. Up to five recent search strings are kept in preferences as a ring.
 */
package wa.android.task.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.SearchConditionVO;
import nc.vo.wa.component.common.VoucherType;
import nc.vo.wa.component.common.VoucherTypeList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.taskcenter.AuditResult;
import nc.vo.wa.component.taskcenter.AuditResultList;
import nc.vo.wa.component.taskcenter.TaskButtonInfoVO;
import nc.vo.wa.component.taskcenter.TaskButtonVO;
import nc.vo.wa.component.taskcenter.TaskGroupVO;
import nc.vo.wa.component.taskcenter.TaskListVO;
import nc.vo.wa.component.taskcenter.TaskVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.view.WAButtonGroupView;
import wa.android.common.view.WAEXLoadListView;
import wa.android.common.view.WAEditText;
import wa.android.constants.PortalMessageInfo;
import wa.android.constants.Servers;
import wa.android.constants.WABaseServers;
import wa.android.constants.WAMessageText;
import wa.android.mtr.activity.BaseActivity;
import wa.android.mtr.constants.ActionTypes;
import wa.android.task.adapter.TaskListAdapter;
import wa.android.task.data.TaskGroupData;
import wa.android.u8.mtr.R;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;

/**
 * Also the action listener of a WAButtonGroupView; doAction maps a pressed button position to a
 * status code and reloads.
 */
public class TaskMainActivity extends BaseActivity implements
		WAButtonGroupView.OnActionListener {

	/**
	 * Pull-to-refresh expandable list. Its callbacks reload page one or fetch the next page.
	 */
	private WAEXLoadListView taskExListView;
	private List<VoucherType> voucher;
	private View noDataView;
	private ProgressDialog progressDlg;
	/**
	 * Set to the first visible row when a task is opened.
	 */
	private int selectionPosition;
	/**
	 * Checked rows live in adapter.CheckedItemList as "group,child" strings. A status switch via
	 * ACTION_CHANGE_TASKLIST or doAction replaces this adapter, and its checks go with it.
	 */
	private TaskListAdapter adapter;
	/**
	 * Null until a type is picked from btnShow's menu. Null, empty, "全部" and NO_VOUCHERTYPE all
	 * count as every type when deciding whether to send appid.
	 */
	private String vourcherType;
	/**
	 * The adapter is built on this same list object, so responses clear and refill it in place
	 * rather than assigning a new list.
	 */
	private List<TaskGroupData> taskGroupList;// 任务列表数据
	private Drawable mIconSearchClear;
	private Drawable miconSearchDrawable;
	private LinearLayout taskMain_bottom_panel;
	private Button cancelbtn;
	private WAEditText searchEditText;
	private ListView searchListView;
	private ArrayAdapter<String> searchListAdapter;
	/**
	 * Sent as the "condition" parameter when non-empty. clearCondition sets it to null so later
	 * requests have no text filter.
	 */
	private String searchStr;
	private static String TASK_NAME;
	/**
	 * True while the search-history panel is open. The back key then closes the search instead of
	 * leaving the activity.
	 */
	private boolean isSearching;
	/**
	 * User name plus group code. Together with toString() it prefixes every search-history
	 * preference key, so each user and group has separate history.
	 */
	private String identification_pref;
	private Button btnShow,btnHandleType;
	private PopupMenu popupMenuHandleType;
	private static String PROGRESSDLG_MESSAGE;
	private PopupMenu popupMenu;
	private  WAMessageText waMessageText;
	public static final int REQUEST_DETAIL = 0;
	/**
	 * Sentinel for "no voucher type chosen". While it is current, getTaskList and
	 * getFirstTaskButtonAndList send no vouchertype parameter.
	 */
	private static String NO_VOUCHERTYPE= "$$$$NOVOUCHERTYPE$$$$";
    /**
     * These tags must stay equal to the string literals that MyOnVoRequestListener.onVORequested
     * compares against, or responses are silently ignored.
     */
    private final String ACTION_FIRST_TASKLIST="firstTaskListAction";
    private final String ACTION_CHANGE_TASKLIST="changeTaskListAction";
    private final String ACTION_UPREFRESH_TASKLIST="upRefreshTaskListAction";
    private final String ACTION_DOWNLOAD_TASKLIST="downLoadTaskListAction";
    private final String ACTION_VOUCHERTYPE_TASKLIST="voucherTypeListAction";
    private final String ACTION_REFRESH_TASKLIST="refreshTaskListOfCount";
    /**
     * "unhandled" or "handled". It decides whether checkboxes and the agree/reject panel are
     * shown.
     */
    private String currentStatusCode = "";
    private String currentStatusKey = "ishandled";
    /**
     * One-based start line of the last page loaded. It moves forward by pageSize only after a
     * load-more succeeds.
     */
    private int currentPageStart = 1;
    private int pageSize = 25;
    /**
     * Parallel lists filled from the server's button list; index i of each belongs to the same
     * button. doAction reads status codes by position.
     */
    private ArrayList<String> buttonNameArray;
    private  ArrayList<String> buttonStatusArray;
    private String appId = "";
    private Button btnAgree= null;
    private Button btnRegect= null;
    /**
     * Lets onResume tell the resume that follows onCreate apart from later ones.
     */
    private boolean isFirstLoad = true;
    
    
	@Override
	public String toString() {
		return super.toString().split("@")[0];
	}

	/**
	 * Order matters here. taskGroupList must exist before initView wraps it in the adapter, and
	 * initView must create progressDlg and searchListView before initSearchList and initData use
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		taskGroupList = new ArrayList<TaskGroupData>();
		identification_pref = readPreference("USER_NAME")+ readPreference("GROUP_CODE");
		buttonNameArray = new ArrayList<String>();
		buttonStatusArray = new ArrayList<String>();
		
		this.setContentView(R.layout.activity_audit_mtr);
		this.waMessageText = new WAMessageText();
		this.taskMain_bottom_panel = (LinearLayout) findViewById(R.id.taskMain_bottom_panel);
		// Starts on unhandled tasks, which is the mode where the agree/reject bottom panel
		// applies.
		currentStatusCode = "unhandled";
		
		Intent i = this.getIntent(); 
	    this.appId = i.getStringExtra(PortalMessageInfo.APPID); 
		
	    // An appId equal to either product constant is blanked, so no "appid" parameter is sent
	    // for those launch sources.
	    if (PortalMessageInfo.PRODUCTFROMCRM.equals(appId)||PortalMessageInfo.PRODUCTFROMMTR.equals(appId)) 
	    {
	    	this.appId = "";
	    }
			
	    
	    
		initView();
		initSearchList();
		initAuditBtn();
		initData();
	}
	

	/**
	 * Joins the task ids of all checked children with "$$$$". For example, checked entries "0,1"
	 * and "2,0" give "idA$$$$idB". Entries without a comma are skipped. Group and child positions
	 * index the current taskGroupList, so checks must be cleared whenever that list is rebuilt.
	 */
	private String GetCheckedId() {
		StringBuilder checkeIds = new StringBuilder();
		for (int i = 0; i < adapter.CheckedItemList.size(); i++) {
			String checkeId = adapter.CheckedItemList.get(i);
			if (checkeId.split(",").length>1) {
				int groupPosition = Integer.parseInt(checkeId.split(",")[0]);// 获取groupPosition
				int childPosition = Integer.parseInt(checkeId.split(",")[1]);// 获取childPosition
				String taskID = taskGroupList.get(groupPosition).getItemValue(
						childPosition, "taskId");

				if (checkeIds.length() == 0) {
					checkeIds.append(taskID);
				} else {
					checkeIds.append("$$$$" + taskID);
				}
			}

		}
		return checkeIds.toString();
	}

	/**
	 * Both buttons follow the same flow: refuse an empty selection, send one batch action for all
	 * checked tasks, then report per-task results through showBatchProcessResult.
	 */
	private void initAuditBtn() {
		btnAgree = (Button) findViewById(R.id.taskMain_bottom_firstBtn);
		btnRegect = (Button) findViewById(R.id.taskMain_bottom_regectBtn);
		btnAgree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adapter.CheckedItemList.size() <= 0) {
					toastMsg(WAMessageText.RESPONSE_AUDIT_WARN);
					return;
				}

				// The dialog cannot be cancelled, so both callbacks below dismiss it.
				progressDlg.show();
				WAComponentInstancesVO waInstancesVO = new WAComponentInstancesVO();

				// Agree sends the joined task ids and an empty note.
				waInstancesVO
						.appendComponent("WA00002")
						.appendAction(ActionTypes.TASK_DOAGREEBATCH)
						.appendParameter("taskid", GetCheckedId())
						.appendParameter("note", "");
				requestVO(
						WABaseServers.getServerAddress(TaskMainActivity.this)
								+ WABaseServers.SERVER_SERVLET_WA,
						waInstancesVO, new WABaseActivity.OnVORequestedListener() {
							@Override
							public void onVORequested(VOHttpResponse voHttpResp) {
								progressDlg.dismiss();
								// 处理服务端数据
								WAComponentInstancesVO waCIVO = voHttpResp
										.getmWAComponentInstancesVO();
								// If any level of the response is missing, nothing is shown beyond
								// the dismissed dialog.
								if (waCIVO != null) {
									WAComponentInstanceVO waci = waCIVO
											.getComponent("WA00002");
									if (waci != null) {
										Action action = waci
												.getAction(ActionTypes.TASK_DOAGREEBATCH);
										if (action != null) {
											ResResultVO resresulttags = action
													.getResresulttags();
											if (null != resresulttags) {
												// Flag 0 means the batch ran, and the result object
												// holds one AuditResult per task. Any other flag
												// shows the server's description instead.
												if (resresulttags.getFlag() == 0) {

													AuditResultList auditResultList = (AuditResultList) resresulttags
															.getResultObject();
													showBatchProcessResult(auditResultList,"审批");
												} else {
													showMsgDialog(
															action.getResresulttags()
																	.getDesc(),
															false);
												}
											}
										}

									}

								}
							}

							@Override
							public void onVORequestFailed(
									VOHttpResponse voHttpResp) {
								progressDlg.dismiss();
							}
						});

			}
		});

		btnRegect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (adapter.CheckedItemList.size() <= 0) {
					toastMsg(WAMessageText.RESPONSE_AUDIT_WARN);
					return;
				}
				progressDlg.show();
				WAComponentInstancesVO waInstancesVO = new WAComponentInstancesVO();
				// Reject builds the same request but sends no note parameter.
				waInstancesVO
						.appendComponent("WA00002")
						.appendAction(ActionTypes.TASK_DODISAGREETOSUBMITBATCH)
						.appendParameter("taskid", GetCheckedId());

				requestVO(
						WABaseServers.getServerAddress(TaskMainActivity.this)
								+ WABaseServers.SERVER_SERVLET_WA,
						waInstancesVO, new WABaseActivity.OnVORequestedListener() {

							@Override
							public void onVORequested(VOHttpResponse voHttpResp) {
								progressDlg.dismiss();
								// 处理服务端数据
								WAComponentInstancesVO waCIVO = voHttpResp
										.getmWAComponentInstancesVO();
								if (waCIVO != null) {
									WAComponentInstanceVO waci = waCIVO
											.getComponent("WA00002");
									if (waci != null) {
										Action action = waci
												.getAction(ActionTypes.TASK_DODISAGREETOSUBMITBATCH);
										if (action != null) {
											ResResultVO resresulttags = action
													.getResresulttags();
											if (null != resresulttags) {
												if (resresulttags.getFlag() == 0) {
													AuditResultList auditResultList = (AuditResultList) resresulttags
															.getResultObject();
													showBatchProcessResult(auditResultList,"驳回");
												} else {
													showMsgDialog(
															action.getResresulttags()
																	.getDesc(),
															false);
												}
											}
										}

									}

								}

							}



							@Override
							public void onVORequestFailed(
									VOHttpResponse voHttpResp) {
								progressDlg.dismiss();
							}
						});
			}
		});

	}
	
	/**
	 * Counts tasks whose success field is "1" as succeeded and all others as failed, keeping only
	 * the first failure's message. Results "1","0","1" with message m give
	 * "2项任务审批成功。\n1项任务审批失败：m". Confirming the dialog reloads the list so that processed tasks
	 * disappear.
	 */
	private void showBatchProcessResult(AuditResultList auditResultList, String processAction)
	{
		auditResultList.getAuditresultlist().size();
		String firstFailedMessage = null;
				
		int failedNum = 0;
		int successNum = 0;
		
		for(AuditResult auditResult:auditResultList.getAuditresultlist())
		{
			if(auditResult.getSuccess().equals("1"))
			{
				successNum++;
				
			}
			else
			{
				failedNum++;
				
				if(firstFailedMessage==null)
				{
					firstFailedMessage = auditResult.getMessage();					
				}
			}

		}
		
		
		
		StringBuilder sb = new StringBuilder();
		if(successNum>0)
		{
			sb.append(String.format("%s项任务%s成功。", successNum,processAction));	
		}
		if(failedNum>0)
		{
			// The newline is added only when both a success line and a failure line are shown.
			if(sb.length()>0) sb.append("\n");
			
			sb.append(String.format("%s项任务%s失败：%s", failedNum,processAction,firstFailedMessage));	
		}

			
		MADialog.show("审批完成",
				sb.toString(),
			new String[] { "确定" }, this,
			new MADialog.DialogListener() {

				@Override
				public void onButtonClick(MADialog.ButtonFlag buttonflag) {
					
					// The reload goes through getTaskListWithCondition, so page one is fetched
					// again with the current search text.
					getTaskListWithCondition();							
				}

				@Override
				public void onCancel() {
				}
			});
	
		
	}
	
	/**
	 * Called from parseTaskListVO only on the first load. It wires the handled/unhandled menu on
	 * btnHandleType and, when the response carries voucher types, the type menu on btnShow.
	 */
	private void initVoucherType(VoucherTypeList list) { // 获取单据类型数据
		 
		btnHandleType.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Log.d("TAG", "未处理进行统计");
				// The popup is rebuilt on every click, so it always reflects the current menu
				// resource.
				popupMenuHandleType = new PopupMenu(getSupportActionBar().getThemedContext(), v);
				popupMenuHandleType.getMenuInflater().inflate(R.menu.audit_showhandeltype, popupMenuHandleType.getMenu());
				
				popupMenuHandleType.show();
				popupMenuHandleType.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Any status change drops the active text search.
						clearCondition();

							String status = item.getTitle().toString();
							Log.d("TAG", "点击处理 "+status);
							btnHandleType.setText(status);
							
							// 0 for unhandled, 1 for handled, and -1 for any other title, which
							// leaves currentStatusCode unchanged. The order value reaches the new
							// adapter as statueCode once the response arrives.
							int currentItemOrder = -1;
							if(status.equals("未处理"))
							{
								// Agree and reject apply only to unhandled tasks, so the bottom
								// panel is hidden for handled ones.
								taskMain_bottom_panel.setVisibility(View.VISIBLE);
								currentStatusCode = "unhandled";
								currentItemOrder = 0;
							}
							else if(status.equals("已处理"))
							{
								taskMain_bottom_panel.setVisibility(View.GONE);
								currentStatusCode = "handled";
								currentItemOrder = 1;
							}

							progressDlg.show();
							currentPageStart = 1;
							
							MyOnVoRequestListener mlistener = new MyOnVoRequestListener(ACTION_CHANGE_TASKLIST);
							
							if(currentItemOrder!=-1)
							{
								mlistener.setStatueCode(""+currentItemOrder);
								
							}
							//初始化第一步接口
							getFirstTaskButtonAndList(vourcherType,mlistener);
							
							
						
							return false;
					}
				});

			}
		});
		
		// A null list makes getVouchertype throw, and the catch then leaves voucher unchanged, so
		// on the first load btnShow ends up hidden.
		try
		{
			voucher = list.getVouchertype();
		}catch(Exception e)
		{
			
		}
		
		if (voucher != null) {
			
			
			btnShow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupMenu = new PopupMenu(getSupportActionBar()
							.getThemedContext(), v);
					popupMenu.getMenuInflater().inflate(R.menu.audit,
							popupMenu.getMenu());
					// "全部" is always the first entry, followed by one entry per voucher type name.
					popupMenu.getMenu().add("全部");
					for (VoucherType type : voucher) {
						popupMenu.getMenu().add(type.getName());
					}
					popupMenu.show();
					popupMenu
							.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

								@Override
								public boolean onMenuItemClick(MenuItem item) {
									clearCondition();
									String title = item.getTitle().toString();
									btnShow.setText(title);
									// A title that matches no type falls back to the sentinel. The
									// "全部" entry is stored as the literal, which both request
									// builders treat as all types.
									vourcherType = NO_VOUCHERTYPE;
									if (title.equals("全部")) {
										vourcherType = "全部";
									} else {
										for (VoucherType type : voucher) {
											if (title.equals(type.getName())) {
												vourcherType = type.getType();
												break;
											}
										}
									}
									
									currentPageStart = 1;
									//初始化第一步接口
									getFirstTaskButtonAndList(vourcherType,new MyOnVoRequestListener(ACTION_VOUCHERTYPE_TASKLIST));
									return false;
								}
							});
				}
			});

		} else {
			Log.d("TAG", voucher==null?"voucher empty":"voucher not empty");
			btnShow.setVisibility(View.GONE);
		}

	}

	/**
	 * The history adapter's last row is always "全部", added by refreshSearchList, so tapping the
	 * last position clears the search. Any other row searches for that row's text.
	 */
	private void initSearchList() {
		searchListAdapter = new ArrayAdapter<String>(this, 
				R.layout.layout_searchhistorylist_mtr);
		searchListView.setAdapter(searchListAdapter);

		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				resetSearch();
				taskExListView.setAdapter(adapter);

				if (position == searchListAdapter.getCount() - 1) {
					searchStr = "";
					searchEditText.setText("");
				} else {
					searchStr = ((TextView) view).getText().toString();
					searchEditText.setText(searchStr);
				}
				// Empties the list before reloading. The up-refresh response also clears the
				// checked items.
				taskGroupList.clear();
				adapter.notifyDataSetChanged();
				searchListView.setVisibility(View.GONE);
				btnHandleType.setVisibility(View.VISIBLE);
				judgeShowAllButton();
				cancelbtn.setVisibility(View.GONE);
				// Hides the soft keyboard opened for the search box.
				InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				 
				currentPageStart = 1;

				getTaskList(currentPageStart, pageSize, currentStatusKey, currentStatusCode, getCurrentDate(),
						      new MyOnVoRequestListener(ACTION_UPREFRESH_TASKLIST));

			}
		});

	}

	/**
	 * Writes the previous search text back into the box, then nulls searchStr so the next request
	 * carries no condition.
	 */
	private void clearCondition() {
		searchEditText.setText(searchStr);
		searchStr = null;
		isSearching = false;
		searchListView.setVisibility(View.GONE);
	}

	/**
	 * First load of the screen. Its response also sets up the voucher-type menu and the search
	 * hint.
	 */
	private void initData() {
		progressDlg.show();

		//获取第一个页面，业务类型按钮和任务列表
		getFirstTaskButtonAndList(NO_VOUCHERTYPE,new MyOnVoRequestListener(ACTION_FIRST_TASKLIST));
	}
	
	
    /**
     * Builds one WA00002 request with three actions in this order: status button list, task list
     * and search condition. The listener then picks each result out by action type. Paging and
     * filters come from currentPageStart, pageSize, currentStatusCode and the vourcherType
     * argument.
     */
    private void getFirstTaskButtonAndList(String vourcherType,WABaseActivity.OnVORequestedListener mlistener){
    	WAComponentInstancesVO waInstances = new WAComponentInstancesVO();
    	ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
    	WAComponentInstanceVO waInstanceVO = new WAComponentInstanceVO();
    	waInstanceVO.setComponentid("WA00002");
    	Actions actions = new Actions();
    	ArrayList<Action> actionList = new ArrayList<Action>();
    	
    	//1:获取按钮
    	Action action = new Action();
    	action.setActiontype(ActionTypes.TASK_GETTASKBUTTONLIST);
    	ReqParamsVO tagParams = new ReqParamsVO();
    	ArrayList<ParamTagVO> params = new ArrayList<ParamTagVO>();
    	
    	
		String groupid = readPreference("GROUP_ID");
		String usrid = readPreference("USER_ID");

        // The button action sends currentStatusKey as both statuscode and status.
        params.add(new ParamTagVO("groupid", groupid));
        params.add(new ParamTagVO("usrid", usrid));
        params.add(new ParamTagVO("statuscode", currentStatusKey));
        params.add(new ParamTagVO("status", currentStatusKey));
        tagParams.setParamlist(params);
        action.setParamstags(tagParams);
        
        actionList.add(action);
        
        //2:获取列表
      	Action action1 = new Action();
      	action1.setActiontype(ActionTypes.TASK_GETTASKLIST);
      	ReqParamsVO tagParams1 = new ReqParamsVO();
      	ArrayList<ParamTagVO> params1 = new ArrayList<ParamTagVO>();
  
      	Log.d("TAG","票据类型"+vourcherType);
      	Log.d("TAG","AppId"+appId);
      	
      	// "appid" is added only when no specific voucher type is selected and appId is non-empty.
      	boolean isAllVoucherType = TextUtils.isEmpty(vourcherType)
    				|| "全部".equals(vourcherType)
    				|| NO_VOUCHERTYPE.equalsIgnoreCase(vourcherType);
    		
    		Log.d("TAG","判断其中"+isAllVoucherType);
    		if (isAllVoucherType && !TextUtils.isEmpty(appId))
   		{ 							
   			params1.add(new ParamTagVO("appid", appId));
   		}
			
    		params1.add(new ParamTagVO("groupid", groupid));
    		params1.add(new ParamTagVO("usrid", usrid));
    		params1.add(new ParamTagVO("statuscode", currentStatusCode));
    		params1.add(new ParamTagVO("statuskey", currentStatusKey));
    		
    		// The sentinel check ignores case, matching the all-types test above.
    		if (!NO_VOUCHERTYPE.equalsIgnoreCase(vourcherType))
    		{
    			params1.add(new ParamTagVO("vouchertype", vourcherType));                    	
    		}
    		params1.add(new ParamTagVO("date", getCurrentDate()));
    		// With the defaults this asks for lines starting at 1, with count 25.
    		params1.add(new ParamTagVO("startline", String.valueOf(currentPageStart)));
            params1.add(new ParamTagVO("count", String.valueOf(pageSize)));
            tagParams1.setParamlist(params1);
            Iterator<ParamTagVO> paramiterator = params1.iterator();
            while(paramiterator.hasNext()){
            	ParamTagVO tempparam = paramiterator.next();
            	Log.d("TAG", "请求参数"+"value:"+tempparam.getValue());
            }
            action1.setParamstags(tagParams1);
            
            actionList.add(action1);
  		
      	//3:获取筛选条件
      	Action action2 = new Action();
      	action2.setActiontype(ActionTypes.TASK_GETTASKCONDITION);
      	ReqParamsVO tagParams2 = new ReqParamsVO();
      	ArrayList<ParamTagVO> params2 = new ArrayList<ParamTagVO>();
      	tagParams2.setParamlist(params2);
      	action2.setParamstags(tagParams2);
        
        actionList.add(action2);
    	
        actions.setActions(actionList);
	    waInstanceVO.setActions(actions);
	    waciList.add(waInstanceVO);
	    waInstances.setWaci(waciList);
	    requestVO(Servers.getServerAddress(TaskMainActivity.this)+ Servers.SERVER_SERVLET_WA, waInstances, mlistener);
}
        
        

	/**
	 * When a task detail screen returns RESULT_OK, everything loaded so far is fetched again in
	 * one request. After two pages currentPageStart is 26, so startline 1 and count 26+25-1=50 are
	 * sent, keeping the scroll depth.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_DETAIL:
				{
					progressDlg.show();
					
					getTaskList(1, currentPageStart+pageSize-1,currentStatusKey,currentStatusCode,getCurrentDate(),new MyOnVoRequestListener(ACTION_REFRESH_TASKLIST));
				}
			}
		}
	}
	
	/**
	 * btnShow is visible only when the launching intent sets fromExpenses to true.
	 */
	private void judgeShowAllButton(){
		boolean fromExpenses =getIntent().getBooleanExtra("fromExpenses", false);
		if(fromExpenses){
			btnShow.setVisibility(View.VISIBLE);
		}else{
			btnShow.setVisibility(View.GONE);
		}
	}

	/**
	 * Finds the views, creates the progress dialog and adapter, and wires refresh, click and
	 * search callbacks. It must run before any request is sent.
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		
		
		btnShow = (Button) findViewById(R.id.btnShowType);
		judgeShowAllButton();
		cancelbtn = (Button) findViewById(R.id.search_cancelbtn_order);
		btnHandleType = (Button) findViewById(R.id.btnHandleType);
		PROGRESSDLG_MESSAGE = getResources().getString(
				R.string.progressDlgMsg);
		TASK_NAME = getResources().getString(R.string.approval);
		progressDlg = new ProgressDialog(TaskMainActivity.this);
		progressDlg.setMessage(PROGRESSDLG_MESSAGE);
		// Not cancellable, so every request path has to dismiss it itself.
		progressDlg.setCancelable(false);

		noDataView =  findViewById(R.id.taskMain_nodataPanel);
		taskExListView = (WAEXLoadListView) findViewById(R.id.taskMain_taskListExListView);
		adapter = new TaskListAdapter(TaskMainActivity.this, taskGroupList);
		taskExListView.setAdapter(adapter);
		
		taskExListView.setOnRefreshListener(new WAEXLoadListView.OnRefreshListener() {
			@Override
            public void onUpRefresh() {
				currentPageStart = 1;
				getTaskList(currentPageStart,pageSize,currentStatusKey,currentStatusCode, getCurrentDate(), new MyOnVoRequestListener(ACTION_UPREFRESH_TASKLIST));
			}

			@Override
            public void onDownRefresh() {
				// Load-more asks for the page after the current one. For example, currentPageStart
				// 1 requests startline 26. currentPageStart advances only in the success branch,
				// so a failed load retries the same page.
				getTaskList(currentPageStart+pageSize,pageSize,currentStatusKey,currentStatusCode, getCurrentDate(), new MyOnVoRequestListener(ACTION_DOWNLOAD_TASKLIST));
			}
			
		});

		taskExListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
            public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes group clicks, so groups cannot be collapsed.
				// expandListView opens them all after each load.
				return true;
			}
		});
                        
		taskExListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {


			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Reads the row's fields from the map built in parseTaskListVO and hands them,
				// with the status code and appId, to the detail screen.
				selectionPosition = taskExListView.getFirstVisiblePosition();// 得到list当前最上方item的position
				String taskId = taskGroupList.get(groupPosition).getItemValue(
						childPosition, "taskId");
				String ishuiqian = taskGroupList.get(groupPosition).getItemValue(
						childPosition, "ishuiqian");
				String iscountsigning = taskGroupList.get(groupPosition).getItemValue(
						childPosition, "iscountsigning");
				
				Intent intent = new Intent(TaskMainActivity.this,
						TaskDetailActivity.class);
				intent.putExtra("fromExpenses",
						getIntent().getBooleanExtra("fromExpenses", false));
				intent.putExtra(PortalMessageInfo.APPID,appId);
				
				
				intent.putExtra("taskId", taskId);
				intent.putExtra("statusCode", currentStatusCode);
				intent.putExtra("ishuiqian", ishuiqian);
				intent.putExtra("iscountsigning", iscountsigning);
								
				// onActivityResult uses this request code to refresh the list when the detail
				// screen reports a change.
				startActivityForResult(intent, REQUEST_DETAIL);
				
				return true;
			}
		});

		final Resources resources = getResources();

		searchEditText = (WAEditText) findViewById(R.id.taskMain_searchEditText);

		searchListView = (ListView) findViewById(R.id.searchListView);

		// This local shadows the field but looks up the same view id, so both refer to the same
		// button.
		final Button cancelbtn = (Button) findViewById(R.id.search_cancelbtn_order);

		// WAEditText reports three tags. Tag 1 opens the history panel once per search session,
		// tag 2 runs a search with the box's text, and tag 3 delegates to
		// getTaskListWithCondition.
		searchEditText.getView(new WAEditText.OnRefreshUI() {

			@Override
            public void onRefreshmainUI(int tag) {

				switch (tag) {
				case 1:
					cancelbtn.setVisibility(View.VISIBLE);
					btnShow.setVisibility(View.GONE);
					btnHandleType.setVisibility(View.GONE);
					if (isSearching == false) {
						isSearching = true;
						searchListView.setVisibility(View.VISIBLE);
						refreshSearchList();
					}
					break;
				case 2:
					resetSearch();
					searchStr = searchEditText.getText().toString();
					taskExListView.setAdapter(adapter);

					// Typing "全部" means no filter, the same as picking the last history row.
					if (searchStr.equals("全部")) {
						searchStr = "";
						searchEditText.setText("");
					} else {
						searchEditText.setText(searchStr);
					}
					// Only non-empty searches are saved to history.
					if (!"".equals(searchStr)) {
						addSearchHistory(searchStr);
						resetSearch();
					}

					// Checked positions refer to the old rows, so they are cleared with the list.
					taskGroupList.clear();
					adapter.CheckedItemList.clear();
					adapter.notifyDataSetChanged();
					searchListView.setVisibility(View.GONE);
					btnHandleType.setVisibility(View.VISIBLE);
					judgeShowAllButton();
					cancelbtn.setVisibility(View.GONE);
					searchEditText.clearSearchState();
					
					currentPageStart = 1;
					
					getTaskList(currentPageStart, pageSize, currentStatusKey, currentStatusCode, getCurrentDate(),
				               new MyOnVoRequestListener(ACTION_UPREFRESH_TASKLIST));
					break;
				case 3:
					getTaskListWithCondition();
					break;
				}

			}
		});

		// Cancelling restores the normal buttons and drops the search condition without reloading
		// the list.
		cancelbtn.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			public void onClick(View v) {
					btnHandleType.setVisibility(View.VISIBLE);
					judgeShowAllButton();
					cancelbtn.setVisibility(View.GONE);
					clearCondition();
					isSearching = false;
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

			}
		});

		mIconSearchClear = resources.getDrawable(R.drawable.commonkit_cancel);

		miconSearchDrawable = resources
				.getDrawable(R.drawable.audit_search_left_style);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	

	}

	/**
	 * The first resume after onCreate only clears the flag. Later resumes do nothing extra,
	 * because detail changes are handled in onActivityResult.
	 */
	@Override
    protected void onResume() {
		super.onResume();  
        if (isFirstLoad) {  
            isFirstLoad = false;  
            return;  
        }  

    }

	/**
	 * The pointer key holds the slot of the newest search. Slots are read forward mod 5 from
	 * there, e.g. pointer 3 reads 3,4,0,1,2, stopping at the first empty slot. addSearchHistory
	 * writes each newer entry one slot lower, so this yields newest-first order. "全部" is then
	 * appended as the last row.
	 */
	private void refreshSearchList() {
		searchListAdapter.clear();
		searchListAdapter.notifyDataSetChanged();

		if (!readPreference("SEARCH_HISTORY",
				identification_pref + this.toString()).equals("")) { // 判断该用户是否有SEARCH_HISTORY记录

			// The pointer must be a numeric string; only addSearchHistory writes it.
			int currentPos = Integer.parseInt(readPreference("SEARCH_HISTORY",
					identification_pref + this.toString())); // 拿到sp中记录历史搜索为第几个的变量值

			for (int i = 0; i < 5; i++) {
				String searchRecord = readPreference("SEARCH_HISTORY",
						identification_pref + this.toString() + currentPos); // 最新一次搜索字符串
				if (searchRecord != null && !searchRecord.equals(""))
					searchListAdapter.add(searchRecord);
				else
					break;
				currentPos += 1;
				currentPos %= 5;
			}
		}
		searchListAdapter.add("全部");
		searchListAdapter.notifyDataSetChanged();
	}

	private void resetSearch() {
		isSearching = false;
		searchListView.setVisibility(View.GONE);
		taskExListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps up to five searches in slots keyed prefix+0 to prefix+4, with the pointer key naming
	 * the newest slot. A new entry goes one slot below the newest (pos+4 mod 5). The first search
	 * "a" fills slot 0 with pointer 0. The next, "b", finds slot 0 taken, moves to slot 4 (empty),
	 * and sets the pointer to 4.
	 */
	private void addSearchHistory(String newSearchRecord) { // 添加历史搜索记录

		if (readPreference("SEARCH_HISTORY",
				identification_pref + this.toString()).equals("")) { // 判断该用户是否有SEARCH_HISTORY记录

			writePreference("SEARCH_HISTORY", identification_pref
					+ this.toString() + "0", newSearchRecord);
			writePreference("SEARCH_HISTORY", identification_pref
					+ this.toString(), "0");
		} else {
			int currentPos = Integer.parseInt(readPreference("SEARCH_HISTORY",
					identification_pref + this.toString())); // 拿到sp中记录历史搜索为第几个的变量值
			String lastRecord = readPreference("SEARCH_HISTORY",
					identification_pref + this.toString() + currentPos); // 最新一次搜索字符串

			// Repeating the newest search changes nothing, so the same text never appears twice in
			// a row.
			if (lastRecord.equals(newSearchRecord)) // 确定是否是需要输出重复两次的搜索字符串
				return;

			else {
				int nextPosOfSearch = currentPos;

				for (int i = 0; i < 5; i++) {

					String nextRecordOfSearch = readPreference("SEARCH_HISTORY",
							identification_pref + this.toString()
									+ nextPosOfSearch);

					if (nextRecordOfSearch.equals("")) {
						writePreference("SEARCH_HISTORY", identification_pref
								+ this.toString() + nextPosOfSearch,
								newSearchRecord);
						writePreference("SEARCH_HISTORY", identification_pref
								+ this.toString(), "" + nextPosOfSearch);
						break;
					} else {
						// Adding 4 mod 5 steps one slot backward without going negative, e.g. 0
						// becomes 4.
						nextPosOfSearch += (5 - 1);
						nextPosOfSearch %= 5;
					}
				}// for

				// After five occupied slots the walk returns to currentPos. The new entry then
				// overwrites slot currentPos-1, the oldest one. With pointer 0 and all slots full,
				// slot 4 is replaced and the pointer becomes 4.
				if (nextPosOfSearch == currentPos) // 判断SP内的记录是否已经有5个记录
				{
					writePreference("SEARCH_HISTORY", identification_pref
							+ this.toString()
							+ (nextPosOfSearch + (5 - 1)) % 5,
							newSearchRecord);
					writePreference("SEARCH_HISTORY", identification_pref
							+ this.toString(), ""
							+ ((nextPosOfSearch + (5 - 1)) % 5));
				}
			}

		}

	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle("审批");
	}

	/**
	 * Today's local date as yyyy-MM-dd, sent as the "date" parameter of every task-list request.
	 */
	@SuppressLint("NewApi")
	private String getCurrentDate() {
		return DateFormat.format("yyyy-MM-dd", new Date()).toString();
	}

	/**
	 * position indexes buttonStatusArray, which parseTaskButtonListVO fills in button order.
	 * Paging restarts at 1. The change-list response builds a new adapter, and statueCode is left
	 * unset here.
	 */
	@Override
	public boolean doAction(String buttonStatusName, int position) {
		currentStatusCode = buttonStatusArray.get(position);
		currentPageStart = 1;
		progressDlg.show();
		
		
		
		getTaskList(currentPageStart, pageSize, currentStatusKey, currentStatusCode, getCurrentDate(), new MyOnVoRequestListener(ACTION_CHANGE_TASKLIST));
	
		return true;
	}

	/**
	 * Replaces the list area with the empty-state panel. showTaskListView undoes it.
	 */
	private void showNoDataImageView() {
		noDataView.setVisibility(View.VISIBLE);
		taskExListView.setVisibility(View.GONE);
	}

	/**
	 * One instance is created per request and tagged with an action constant. onVORequested uses
	 * the tag to choose whether the page replaces the list, rebuilds the adapter, or is merged
	 * onto the end.
	 */
	class MyOnVoRequestListener implements WABaseActivity.OnVORequestedListener {
		private String action;
	   
		/**
		 * Set only by the handled/unhandled menu; passed to the new adapter on the change-list
		 * path.
		 */
		private String  statueCode;
		
		public void setStatueCode(String code)
		{
			statueCode =  code;
		}
		
		public MyOnVoRequestListener(String action) {
			this.action = action;
		}
		
		@Override
		public void onVORequested(VOHttpResponse voHttpResp) {
			// A response with no component data counts as no data. For pull or load-more requests
			// the refresh indicator is also stopped.
			if (null != voHttpResp
					&& null != voHttpResp.getmWAComponentInstancesVO()) {

				progressDlg.dismiss();

				showTaskListView(); // 显示为有数据的界面

				// These literals must match the ACTION_* constants used when the listeners are
				// created.
				if (action.equals("firstTaskListAction")) { // 第一次界面展示的界面
					// Only the first load parses the voucher types (argument true), which sets up
					// both filter menus.
					parseTaskButtonListVO(voHttpResp.getmWAComponentInstancesVO());
					List<TaskGroupData> taskGroupListRes = parseTaskListVO(
							voHttpResp.getmWAComponentInstancesVO(), true);
					parseConditionVO(voHttpResp.getmWAComponentInstancesVO());
					if (taskGroupListRes == null
							|| taskGroupListRes.size() <= 0) {
						showNoDataImageView();
					} else {
						// A page with fewer rows than pageSize is the last one. For example, 18
						// rows is under 25, so load-more is turned off.
						if (calTaskListSize(taskGroupListRes) < pageSize) {

							taskExListView.setCanLoad(false);
						} else {
							taskExListView.setCanLoad(true);
						}
						//保存保留原始列表
						taskGroupList.addAll(taskGroupListRes);
						
						//根据当前查询方式，更新adapter
						adapter.displayCheckBox(!currentStatusCode.equals("handled"));
						adapter.setStatueCode("0");
						
						adapter.notifyDataSetChanged();
						expandListView();
					}
				
				} else if (action.equals("changeTaskListAction")) { //  切换已处理或未处理查看
					
					List<TaskGroupData> taskGroupListRes = parseTaskListVO(
							voHttpResp.getmWAComponentInstancesVO(), false);
					if (taskGroupListRes == null
							|| taskGroupListRes.size() <= 0) {
						showNoDataImageView();
					} else {

						if (calTaskListSize(taskGroupListRes) < pageSize) {

							taskExListView.setCanLoad(false);
						} else {
							taskExListView.setCanLoad(true);
						}
						// The new adapter wraps the same taskGroupList. Checks held by the old
						// adapter are dropped.
						taskGroupList.clear();
						taskGroupList.addAll(taskGroupListRes);
						adapter = new TaskListAdapter(TaskMainActivity.this,taskGroupList);
						adapter.displayCheckBox(!currentStatusCode.equals("handled"));
						adapter.setStatueCode(statueCode);
						
						taskExListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						expandListView();
					}
				
				// 接口查询列表接口
				} else if (action.equals("upRefreshTaskListAction")) {
					adapter.CheckedItemList.clear();
					List<TaskGroupData> taskGroupListRes = parseTaskListVO(
							voHttpResp.getmWAComponentInstancesVO(), false);
					if (taskGroupListRes == null
							|| taskGroupListRes.size() <= 0) {
						showNoDataImageView(); // 显示无数据提示
					} else {
						if (calTaskListSize(taskGroupListRes) < pageSize) {
							taskExListView.setCanLoad(false);
						} else {
							taskExListView.setCanLoad(true);
						}
						taskGroupList.clear();
						taskGroupList.addAll(taskGroupListRes);

						adapter.displayCheckBox(!currentStatusCode.equals("handled"));
						adapter.notifyDataSetChanged(); // 刷新数据
						expandListView();
					}
					taskExListView.onRefreshComplete();
				} else if (action.equals("downLoadTaskListAction")) {
					// An empty next page keeps what is already shown and only stops further
					// loading.
					List<TaskGroupData> taskGroupListRes = parseTaskListVO(
							voHttpResp.getmWAComponentInstancesVO(), false);
					if (taskGroupListRes == null
							|| taskGroupListRes.size() <= 0) {
						taskExListView.setCanLoad(false);
					} else {
						if (calTaskListSize(taskGroupListRes) < pageSize) {
							taskExListView.setCanLoad(false);
						} else {
							taskExListView.setCanLoad(true);
						}
						// currentPageStart moves forward only after the new rows are merged,
						// keeping it equal to the start line of the last page loaded.
						getNewList(taskGroupListRes); // 取得新的列表
						adapter.displayCheckBox(!currentStatusCode.equals("handled"));
						currentPageStart += pageSize; // 更新开始记录行标
						expandListView();
						adapter.notifyDataSetChanged();
					}

					taskExListView.onRefreshComplete();

				} 
				else if (action.equals("voucherTypeListAction")) {
					        // Also re-reads the status buttons, whose entries are appended to the
					        // parallel arrays, and the search hint. Voucher types are not
					        // re-parsed.
					        parseTaskButtonListVO(voHttpResp.getmWAComponentInstancesVO());
							List<TaskGroupData> taskGroupListRes = parseTaskListVO(
									voHttpResp.getmWAComponentInstancesVO(), false);
							parseConditionVO(voHttpResp.getmWAComponentInstancesVO());
							if (taskGroupListRes == null
									|| taskGroupListRes.size() <= 0) {
								showNoDataImageView();
							} else {

								if (calTaskListSize(taskGroupListRes) < pageSize) {

									taskExListView.setCanLoad(false);
								} else {
									taskExListView.setCanLoad(true);
								}
								taskGroupList.clear();
								taskGroupList.addAll(taskGroupListRes);
								adapter.displayCheckBox(!currentStatusCode.equals("handled"));
								
								adapter.notifyDataSetChanged();
								expandListView();
							}
				}

				else if (action.equals("refreshTaskListOfCount"))
				{
					
					// Refresh after returning from a detail screen. It replaces the rows but
					// leaves the load-more state unchanged.
					List<TaskGroupData> taskGroupListRes = parseTaskListVO(voHttpResp.getmWAComponentInstancesVO(), false);
					
					if (taskGroupListRes == null || taskGroupListRes.size() <= 0) {
						
						showNoDataImageView();
					} else {
						taskGroupList.clear();
						taskGroupList.addAll(taskGroupListRes);						
						adapter.displayCheckBox(!currentStatusCode.equals("handled"));
						adapter.notifyDataSetChanged();              //刷新数据
						expandListView();
					}
					taskExListView.onRefreshComplete();				
				}
			} else {
				showNoDataImageView();
				if (action.equals("upRefreshTaskListAction")
						|| action.equals("downLoadTaskListAction")) {
					taskExListView.onRefreshComplete();
				}
			}
			progressDlg.dismiss();
		}

				
		/**
		 * A failed load-more keeps the current rows and just stops loading. Any other failure
		 * shows the empty state.
		 */
		@Override
		public void onVORequestFailed(VOHttpResponse response) {
			progressDlg.dismiss();
			if (!action.equals("downLoadTaskListAction")) {
				showNoDataImageView();
			}
			if (action.equals("upRefreshTaskListAction")
					|| action.equals("downLoadTaskListAction")) { 
				taskExListView.onRefreshComplete();
			}
			if (action.equals("downLoadTaskListAction")) {
				taskExListView.setCanLoad(false);
			}
		}

		/**
		 * Callers only pass a non-empty page. If the page starts with the same group name as the
		 * last shown group, the first new group's items are added to that group and the remaining
		 * new groups are appended. Otherwise all new groups are appended.
		 */
		private void getNewList(List<TaskGroupData> taskGroupTemp) {
			int listLenthNew = taskGroupList.size();
			if (listLenthNew >= 1) {
				if (taskGroupList.get(listLenthNew - 1).getGroupName()
						.equals(taskGroupTemp.get(0).getGroupName())) {
					List<Map<String, String>> groupItem = taskGroupTemp.get(0)
							.getItems();
					taskGroupList.get(listLenthNew - 1).getItems().addAll(groupItem);
					int size = taskGroupTemp.size();
					if (size > 1) {
						for (int i = 1; i < size; i++) {
							taskGroupList.add(taskGroupTemp.get(i));
						}
					}
				} else {
					taskGroupList.addAll(taskGroupTemp);
				}
			} else {
				taskGroupList.addAll(taskGroupTemp);
			}

		}

		/**
		 * Uses the first WA00002 component and its task-list action with flag 0, then reads the
		 * first service result. It returns the groups of the first TaskListVO whose group list is
		 * not null, turning each TaskVO into a map keyed taskId, title, date, ishuiqian and
		 * iscountsigning, the keys the adapter and click handler read. It returns null when
		 * nothing matches, and callers treat that as no data.
		 */
		private List<TaskGroupData> parseTaskListVO(WAComponentInstancesVO objs,boolean getVoucherTypeList) {
			for (WAComponentInstanceVO waci : objs.getWaci()) {
				if ("WA00002".equals(waci.getComponentid())) {
					for (Action action : waci.getActions().getActions()) {
						if (ActionTypes.TASK_GETTASKLIST.equals(action
								.getActiontype())) {
							ResResultVO resresulttags = action
									.getResresulttags();
							if (null != resresulttags) {
								if (resresulttags.getFlag() == 0) {
									ServiceCodeRes scres = resresulttags
											.getServcieCodesRes().getScres().get(0);
									ArrayList<Object> taskList = scres
											.getResdata().getList();
									for (Object taskListVoObj : taskList) {
										TaskListVO taskListVo = (TaskListVO) taskListVoObj;
										// This local shadows the activity's taskGroupList. The
										// method builds a new list and never touches the shown
										// one.
										List<TaskGroupVO> taskGroupList = taskListVo
												.getGroup();
										
										// With the flag set, initVoucherType runs for each
										// TaskListVO reached before the return.
										if (getVoucherTypeList) {
											VoucherTypeList vouchertypelist = taskListVo
													.getVouchertypelist();
											initVoucherType(vouchertypelist);
										}
										if (taskGroupList != null) {
											List<TaskGroupData> taskGroupDataList = new ArrayList<TaskGroupData>();
											for (TaskGroupVO taskGroupVo : taskGroupList) { // 遍历显示分组的TaskGroupVO
												TaskGroupData taskGroupData = new TaskGroupData();
												String groupName = taskGroupVo
														.getGroupname();
												taskGroupData
														.setGroupName(groupName); // 设置显示分组名
												List<TaskVO> taskVoList = taskGroupVo
														.getTask();
												List<Map<String, String>> groupItemList = new ArrayList<Map<String, String>>();
												for (TaskVO taskVo : taskVoList) {
													Map<String, String> groupItemMap = new HashMap<String, String>();
													groupItemMap.put(
															"taskId",taskVo.getTaskid());
													groupItemMap.put(
															"title",taskVo.getTitle());
													groupItemMap.put(
															"date",taskVo.getDate());
													groupItemMap.put("ishuiqian",taskVo.getIshuiqian());
													groupItemMap.put("iscountsigning",taskVo.getIscountsigning());
													groupItemList
															.add(groupItemMap);
												}
												taskGroupData
														.setItems(groupItemList);
												taskGroupDataList
														.add(taskGroupData);
											}
											return taskGroupDataList;
										}
									}
								}
							}
						}
					}
					// Only the first WA00002 component is examined.
					break;
				}
			}
			return null;
		}
		
		/**
		 * Reads the first TaskButtonInfoVO of the first service result and appends each button's
		 * name and status code to the parallel arrays, keeping their indexes aligned.
		 */
		private void parseTaskButtonListVO(WAComponentInstancesVO objs) {
			for (WAComponentInstanceVO waci : objs.getWaci()) {
				if ("WA00002".equals(waci.getComponentid())) {
					for (Action action : waci.getActions().getActions()) {
						if (ActionTypes.TASK_GETTASKBUTTONLIST.equals(action
								.getActiontype())) {
							ResResultVO resresulttags = action
									.getResresulttags();
							if (resresulttags.getFlag() == 0) {
								List<ServiceCodeRes> scresList = resresulttags
										.getServcieCodesRes().getScres();
								ServiceCodeRes scres = scresList.get(0);
								ArrayList<Object> taskButtonInfoList = scres
										.getResdata().getList();
								TaskButtonInfoVO taskButtonInfoVo = (TaskButtonInfoVO) taskButtonInfoList
										.get(0);
								List<TaskButtonVO> taskButtonVoList = taskButtonInfoVo
										.getButtonlist();
								for (TaskButtonVO taskButtonVo : taskButtonVoList) {
									buttonNameArray.add(taskButtonVo
											.getStatusname());
									buttonStatusArray.add(taskButtonVo
											.getStatuscode());
								}

								if (buttonNameArray.size() > 0) {
									String[] buttonNameStr = new String[buttonNameArray
											.size()];
									for (int i = 0; i < buttonNameArray.size(); i++) {
										buttonNameStr[i] = buttonNameArray
												.get(i);
									}

									
								}
							}
						}
					}
					break;
				}
			}
		}


		/**
		 * Total rows across all groups, used against pageSize. For example, groups of 10 and 15
		 * rows give 25, which equals pageSize, so load-more stays on.
		 */
		private int calTaskListSize(List<TaskGroupData> taskGroupTemp) {
			int size = 0;
			for (TaskGroupData dataTemp : taskGroupTemp) {
				size += dataTemp.size();
			}
			return size;
		}

		private void showTaskListView() {
			noDataView.setVisibility(View.GONE);
			taskExListView.setVisibility(View.VISIBLE);
		}

		/**
		 * Group clicks are consumed, so the user cannot open groups. Every group is expanded here
		 * after each load.
		 */
		private void expandListView() {
			for (int i = 0; i < taskGroupList.size(); i++) {
				taskExListView.expandGroup(i);
			}
		}



	}

	/**
	 * Sends a single WA00002 task-list action. startLine is one-based and endLine is sent as
	 * "count". Like the first request, it adds the search condition when searchStr is non-empty,
	 * sends appid only when every type is selected, and omits vouchertype only for the sentinel.
	 */
	private void getTaskList(int startLine, int endLine, String statusKey,
			String statusCode, String date, WABaseActivity.OnVORequestedListener mlistener) {

		String groupid = readPreference("GROUP_ID");
		String usrid = readPreference("USER_ID");

		ArrayList<ParamTagVO> params = new ArrayList<ParamTagVO>();
		params.add(new ParamTagVO("groupid", groupid));
		params.add(new ParamTagVO("usrid", usrid));
		params.add(new ParamTagVO("statuscode", statusCode));
		params.add(new ParamTagVO("statuskey", statusKey));

		params.add(new ParamTagVO("date", getCurrentDate()));
		params.add(new ParamTagVO("startline", startLine + ""));
		params.add(new ParamTagVO("count", endLine + ""));

		if (!TextUtils.isEmpty(searchStr)) {
			params.add(new ParamTagVO("condition", searchStr));
		}
		boolean isAllVoucherType = TextUtils.isEmpty(vourcherType)
				|| "全部".equals(vourcherType)
				|| NO_VOUCHERTYPE.equalsIgnoreCase(vourcherType);
		
		if (isAllVoucherType && !TextUtils.isEmpty(appId))
       {
			params.add(new ParamTagVO("appid", appId));
       }		

		if (!NO_VOUCHERTYPE.equalsIgnoreCase(vourcherType)) {
			params.add(new ParamTagVO("vouchertype", vourcherType));
		}
		 
		requestVOex(Servers.getServerAddress(TaskMainActivity.this)
				+ Servers.SERVER_SERVLET_WA, "WA00002",
				ActionTypes.TASK_GETTASKLIST, mlistener, params
						.toArray(new ParamTagVO[params.size()]));
	}

	/**
	 * Sets the search box hint from every SearchConditionVO in the condition result, so the last
	 * one found wins. It returns null.
	 */
	private List<TaskGroupData> parseConditionVO(WAComponentInstancesVO objs) {
		for (WAComponentInstanceVO waci : objs.getWaci()) {
			if ("WA00002".equals(waci.getComponentid())) {
				for (Action action : waci.getActions().getActions()) {
					if (null != action) {
						if (ActionTypes.TASK_GETTASKCONDITION
								.equalsIgnoreCase(action.getActiontype())) {
							ResResultVO resresulttags = action
									.getResresulttags();
							// An action with no result is skipped, and the loop moves on to the
							// next action.
							if (resresulttags == null) {
								continue;
							}
							switch (resresulttags.getFlag()) {
							case 0:
								List<ServiceCodeRes> scresList = resresulttags
										.getServcieCodesRes().getScres();
								for (ServiceCodeRes scres : scresList) {
									ArrayList<Object> listConditionList = scres
											.getResdata().getList();
									for (Object listConditionListObj : listConditionList) {
										if (listConditionListObj != null
												&& listConditionListObj instanceof SearchConditionVO) {
											SearchConditionVO searchCodition = (SearchConditionVO) listConditionListObj;
											String hintStr = searchCodition
													.getConditiondesc();
											searchEditText.setHint(hintStr);
										}
									}
								}
								break;
							}
						}
					}
				}
				break;
			}
		}
		return null;
	}


	/**
	 * Only the first back press while searching is handled here, not key repeats. It closes the
	 * search UI and drops the condition. super is not called, so the activity stays open.
	 */
	@Override
	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0
				&& isSearching) {
			Button cancelbtn = (Button) findViewById(R.id.search_cancelbtn_order);
			isSearching = false;
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
			cancelbtn.setVisibility(View.GONE);
			judgeShowAllButton();
			btnHandleType.setVisibility(View.VISIBLE);
			clearCondition();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs the search typed in the box. It is used after a batch result dialog and for edit-text
	 * tag 3. It clears rows and checks, restores the normal buttons and reloads page one.
	 */
	private void getTaskListWithCondition() {
		Button cancelbtn = (Button) findViewById(R.id.search_cancelbtn_order);
		searchStr = searchEditText.getText().toString();
		if (!"".equals(searchStr)) {
			addSearchHistory(searchStr);
			resetSearch();
		}
		taskGroupList.clear();
		adapter.CheckedItemList.clear();
		adapter.notifyDataSetChanged();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		
		// Reattaching the adapter after clearing the rows makes the list redraw empty until the
		// response arrives.
		taskExListView.setAdapter(adapter);
		
		searchEditText.clearSearchState();
		cancelbtn.setVisibility(View.GONE); 
		judgeShowAllButton();
		btnHandleType.setVisibility(View.VISIBLE);
		currentPageStart = 1;
		progressDlg.show();
		getTaskList(currentPageStart, pageSize, currentStatusKey, currentStatusCode,
				getCurrentDate(), new MyOnVoRequestListener(ACTION_UPREFRESH_TASKLIST));
		
		// Scrolls to the top right after sending the request, before the new rows arrive.
		taskExListView.setSelection(0);

	}
}
