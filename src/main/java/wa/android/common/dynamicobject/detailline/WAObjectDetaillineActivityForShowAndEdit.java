/*
 * Shows the detail lines (sub-objects) of one object as a grouped list loaded from the WA server,
 * and lets the user open a line for editing, add a line, or long-press a line to delete it. Both
 * onCreate and onRestart run initView, which builds a new empty list and adapter and calls
 * getData, so the list is fetched again when the user comes back from the add or edit screen. The
 * load response and the delete response fill or trim resultList, recompute nowNum and call
 * updateView. updateView stores the current line count and a change flag as this activity's result
 * through saveResultData. isChange compares the count received on entry with the current count,
 * and also checks the add and edit flags reported back through onActivityResult.
 */
package wa.android.common.dynamicobject.detailline;

import android.app.ProgressDialog;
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
import wa.android.common.dynamicobject.objectlist.ObjectListGroupData;
import wa.android.constants.WABaseServers;
import wa.android.uiframework.MADialog;
import wa.android.uiframework.MAListDialog;
import wa.android.uiframework.MAListDialogListener;
import wa.framework.component.network.VOHttpResponse;

public class WAObjectDetaillineActivityForShowAndEdit extends BaseDetailActivity {
	
	private TextView title;
	private Button addButton;
	private ExpandableListView objectListView;
	private LinearLayout noDataPanel;
	private ProgressDialog progressDlg;
	private String objectId;
	/**
	 * Sent with each request and passed to the add and edit screens; a non-empty contextstruct in
	 * the load response replaces it.
	 */
	private String contextStruct;
	private String subclassId;
	private String classId;
	
	/**
	 * The adapter holds this same list, so groups added or removed here show on screen once
	 * notifyDataSetChanged runs; initView creates a new empty list each time it runs.
	 */
	private List<ObjectListGroupData> resultList = null;
	
	private ObjectDetaillineListAdapter adapter;
	
	private String isConnection;   //为"true"时显示标题，且不能删除明细行
	
	private String themeTitle;  
	
	//明细行页面的请求码和结果码
	public static final int DETAILLINECOUNTID=10;
	/**
	 * Result code this screen sets for its caller in saveResultData.
	 */
	public static final int DETAILLINECOUNTIDFORRESULT=100;
	/**
	 * Request codes used when starting the add and edit screens for a result.
	 */
	public static final int DETAILLINECOUNTIDFORADD=102;
	public static final int DETAILLINECOUNTIDFOREDIT=103;
	/**
	 * Result codes checked in onActivityResult, which switches on the result code rather than the
	 * request code.
	 */
	public static final int DETAILLINECOUNTIDFORRESULTADD=104;
	public static final int DETAILLINECOUNTIDFORRESULTEDIT=105;
	
	/**
	 * Position of the long-pressed row, kept in fields because the delete dialogs read it after
	 * onItemLongClick has returned.
	 */
	private int group  = 0;		//选择的行
	private int child = 0;
	private int type;
	
	/**
	 * Counts are kept as decimal strings; an empty string means no count, and isChange turns it
	 * into "0".
	 */
	private String nowNum="";		//当前明细行的总数
	private String preNum="";		//进来之前明细行的总数
	
	private Boolean isEditChange=false; //明细行是否被修改过
	private Boolean isAddChange=false;	//明细行是否被增加
	
	private String summaryName=null; //明细行显示的名称
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_waobject_detailline_list);

		// Line count the caller had before this screen opened; isChange compares it with nowNum.
		preNum= getIntent().getExtras().getString("summarycount");
		
		classId = getIntent().getExtras().getString("classid");
		objectId = getIntent().getExtras().getString("objectid");
		subclassId = getIntent().getExtras().getString("subclassid");
		summaryName=getIntent().getExtras().getString("summaryname");
		
		initView();
		
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(resultCode){
        case DETAILLINECOUNTIDFORRESULTADD:
        	// Each add result overwrites this flag, so a later result can set it back to false.
        	isAddChange=data.getExtras().getBoolean("isaddchange");
            break;
        case DETAILLINECOUNTIDFORRESULTEDIT:
        	isEditChange=data.getExtras().getBoolean("iseditchange");
        	break;
        }
    }
	
	@Override
	protected void initActionBar() {
		 super.initActionBar();
		 actionBar.showUpButton(true);
		 actionBar.setTitle("明细行列表");
	}
	
	
	private void initView() {
		objectListView = (ExpandableListView) findViewById(R.id.objectlist_listview);
		isConnection = this.getIntent().getExtras().getString("ISCONNECTION");
		
		contextStruct = this.getIntent().getExtras().getString("contextstruct");
		
		themeTitle = this.getIntent().getExtras().getString("TITLE");
		
		noDataPanel = (LinearLayout) findViewById(R.id.objectlist_nodataPanel);
		
		objectListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes group taps, so the user cannot collapse a group;
				// updateView expands every group itself.
				return true;
			}
		});

		//示例化进度条对话框
		progressDlg = new ProgressDialog(this);
		// A new list and adapter on every initView run, so getData, which only appends, always
		// starts from an empty list, including after onRestart.
		resultList = new ArrayList<ObjectListGroupData>();
		adapter = new ObjectDetaillineListAdapter(this, resultList);
		//设置Adapter
		objectListView.setAdapter(adapter);
		
		
		
		//是否从联系人过来，过来的话显示标题
		if((isConnection!=null)&&(isConnection.equals("true"))){
            TextView title=(TextView) findViewById(R.id.relative_title);
            title.setText(themeTitle);
            title.setVisibility(View.VISIBLE);
		}
		
		
		//请求数据
		getData();
	
		//注册上下文菜单（该操作一定要在创建了ListView对象之后）
		registerForContextMenu(objectListView);
		
		
		//为ListView里的选项添加监听器
		objectListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				//参数groupPosition:代表哪个组被选中,childPosition，代表组中的哪个选项被选中
				//获取选中项的数据
				String subObjectId = resultList.get(groupPosition).getItemValue(childPosition, "id");
				
				Intent intent = new Intent();
				intent.setClass(WAObjectDetaillineActivityForShowAndEdit.this, WAObjectEditDetaillineActivity.class);
				intent.putExtra("subclassid", subclassId);
				intent.putExtra("classid", classId);
				intent.putExtra("objectid", objectId);
				intent.putExtra("subobjectid", subObjectId);
				intent.putExtra("contextstruct", contextStruct);
				intent.putExtra("titlestring", "编辑明细行");
				if((isConnection!=null)&&(isConnection.equals("true"))){
					intent.putExtra("ISCONNECTION","true");
				}
				// When this activity comes back from the edit screen, onRestart reloads the list.
				startActivityForResult(intent,DETAILLINECOUNTIDFOREDIT);
				return false;
			}
		});

		objectListView.setOnItemLongClickListener(
		        new AdapterView.OnItemLongClickListener() {
			        @Override
			        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			            //如果按下的是group条目 直接返回
			        	
			            if((Integer)view.getTag(-5) == -3){
			                return true;
			            }
			            // Tags -1 and -2 on the row view give its group and child positions; they
			            // are stored in fields for the dialog callbacks below.
			            group = (Integer)view.getTag(-1);
			            child = (Integer)view.getTag(-2);
			            
						//是否为联系人编辑明细行，如果为联系人，无法删除明细行。
			            if((isConnection!=null)&&(isConnection.equals("true"))){
			            	// Returns before any menu is shown, consuming the press.
			            	return true;
			            }
			            
			            MAListDialog.show("明细行", new String[]{"删除"}, WAObjectDetaillineActivityForShowAndEdit.this, new MAListDialogListener() {
				 		 	@Override
				 		 	public void onListItemSelected(String itemText, int position) {
					 		 	if(itemText.equals("删除")){
					 		 		//弹出对话框，询问是否删除该明细行
					 		 		final String finalSubObjectId= resultList.get(group).getItemValue(child, "id");
					 		 		MADialog.showOkCancel("确定要删除所选的明细行吗？", WAObjectDetaillineActivityForShowAndEdit.this, new MADialog.DialogListener() {
					 		 				
					 		 			@Override
					 		 			public void onButtonClick(MADialog.ButtonFlag buttonFlag) {
					 		 				if(buttonFlag.equals(MADialog.ButtonFlag.POSITIVE)){
					 		 					//删除当前的行
					 		 					deleteObject(finalSubObjectId,group,child);
											}
					 		 			}
					 		 			@Override
					 		 			public void onCancel() {
					 		 			}
					 		 		});
					 			}
				 			}
				 		});
			            // Consuming the long press keeps the context menu registered above from
			            // opening as well.
			            return true;
			         }
			    });
		
		Button button_add = (Button) findViewById(R.id.button_add);
		button_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addDetailLIine();
			}
		});
		
	}
	@Override
	protected void onRestart() {
		// initView replaces the list and adapter and fetches the lines again, so changes made on
		// the add or edit screen show up.
		super.onRestart();

		/*初始化当前类 */
		initView();  
	}
	
	private void saveResultData(){
		Intent intent = new Intent(); 
		// Item count of the first group, e.g. one group of 3 lines gives "3"; with no groups the
		// value is empty.
		intent.putExtra("detaillinecount", resultList.size()>0?resultList.get(0).getItems().size()+"":"");
		intent.putExtra("summaryname", summaryName);
		// Calling isChange also stores "0" in preNum or nowNum if either is blank.
		intent.putExtra("ischange", this.isChange());
		// updateView calls this, so the result is refreshed after every load or delete and is
		// already set when the screen finishes.
		this.setResult(DETAILLINECOUNTIDFORRESULT, intent); 
	}
	
	private void addDetailLIine(){
    	Intent intent = new Intent();
    	intent.setClass(WAObjectDetaillineActivityForShowAndEdit.this, WAObjectAddDetaillineActivity.class);
    	intent.putExtra("subclassid", subclassId);
		intent.putExtra("classid", classId);
		intent.putExtra("objectid", objectId);
		intent.putExtra("contextstruct", contextStruct);
		intent.putExtra("titlestring", "新增明细行");
		// When this activity comes back from the add screen, onRestart reloads the list.
		this.startActivityForResult(intent, DETAILLINECOUNTIDFORADD);
	}
	
	/**
	 * 更新视图
	 */
	private void updateView() {		
		//保存数据到上一个页面
        saveResultData();
		
		// 隐藏数据为空的提示面板
		noDataPanel.setVisibility(View.GONE);
		objectListView.setVisibility(View.VISIBLE);
		if (resultList != null && resultList.size() > 0) {
				adapter.notifyDataSetChanged();
				// Every group is expanded here because group taps are consumed and the user cannot
				// expand them.
				for(int i = 0; i < resultList.size(); ++ i){  
						objectListView.invalidate();
						objectListView.expandGroup(i);  
					} 
		} else {
			showNoDataPanel();
		}
	}

	/**
	 * 显示无数据面板
	 */
	private void showNoDataPanel() {
		noDataPanel.setVisibility(View.VISIBLE);
		objectListView.setVisibility(View.GONE);
	}

	//异步请求
	private void getData() {
		// 将该函数放到此处，实现每次调用请求数据就弹出等待框。
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();
		// Parsed groups are appended to resultList, which depends on initView having just created
		// it empty.
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createGetObjectListRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();

						WAComponentInstancesVO mWAComponentInstancesVO = response
								.getmWAComponentInstancesVO();
						if (mWAComponentInstancesVO != null) {
					        for (WAComponentInstanceVO waci : mWAComponentInstancesVO
					                .getWaci()) {
					            // This check runs before the component filter, so a non-empty
					            // contextstruct from any instance replaces the stored one and is
					            // used in later requests and screen launches.
					            if (waci.getContextstruct() != null&&waci.getContextstruct().length()>0) {
					            	contextStruct = waci.getContextstruct();
					            }
					            // Only the WACRMOBJECT component and its
					            // getCRMSubObjectListForEdit action are read; other entries are
					            // skipped.
					            if(waci==null||!"WACRMOBJECT".equals(waci.getComponentid())){
					            	continue;
					            }
					            
					            for(Action action : waci.getActions().getActions()){
					            	if(action==null||!"getCRMSubObjectListForEdit".equals(action.getActiontype())){
					            		continue;
					            	}
					            	ResResultVO resulttags = action
											.getResresulttags();
					            	if(resulttags==null){
					            		continue;
					            	}
					            	int flag = resulttags.getFlag();
					            	String desc = resulttags.getDesc();
								
								
									// Flag 0 means success; any other flag shows the server's desc
									// in a dialog.
									if(flag==0){
										for (ServiceCodeRes servicegetCRMSubObjectListCodeRes : resulttags
												.getServcieCodesRes().getScres()){
											// Only CommonList entries that have groups are used;
											// each ListGroup becomes one ObjectListGroupData.
											for (Object object : servicegetCRMSubObjectListCodeRes.getResdata().getList()) {
												if (object == null
														|| !(object instanceof CommonList))
													continue;

												CommonList mobileCRMCardListVO = (CommonList) object;
												
												mobileCRMCardListVO.getName();
												if (mobileCRMCardListVO.getGroups() == null)
													continue;
												
												for (ListGroup group : mobileCRMCardListVO.getGroups()) {
													// 分组数据信息
													ObjectListGroupData mGroupData = new ObjectListGroupData();
													mGroupData.setGroupName(group
															.getGroupname());
													List<ListItem> items = group
															.getItems();
													if (items != null) {
														List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
														
														List<UiViewVO> uiViewVOList = new ArrayList<UiViewVO>();
														for (ListItem item : items) {
															Map<String, String> itemMap = new HashMap<String, String>();
															String title = item.getTitle();
															String subtitle = item.getSubscript();
															String superscript = item.getSuperscript();
															
															String subscript = item.getSubscript();
															
															String icon = item.getImage();
															
															// The item's data becomes the "id" that the click
															// and delete handlers send to the server.
															itemMap.put("id", item.getData());
															itemMap.put("title",
																	title);
															itemMap.put("subtitle",
																	subtitle);
															itemMap.put("superscript",
																	superscript);
															itemMap.put("subscript",
																	subscript);
															itemMap.put("image",
																	"" + icon);
														
															itemList.add(itemMap);
															// uiViewVOList stays aligned with itemList by index,
															// one entry per item.
															uiViewVOList.add(item.getUiView());
														}
														// 设置组Item数据
														mGroupData.setItems(itemList);
														mGroupData.setUiViewVOList(uiViewVOList);
													}
													// 设置组数据
													resultList.add(mGroupData);
													
												}
												// Recomputed after each CommonList, so nowNum ends
												// up as the first group's item count, e.g. "4" for
												// four lines, or empty when there is no group.
												if((resultList.size()>0)&&(resultList.get(0).getItems()!=null)){
													nowNum=resultList.get(0).getItems().size()+"";
												}else{
													nowNum="";
												}
											}
										}
									}
									if (flag!=0) {
								        showMsgDialog(desc, true);
								    }
					            }
								// Runs once for each matching component instance after its actions
								// are read, even when the flag was non-zero.
								updateView();

			            }
			        }
			    }

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				// On failure only the dialog closes; updateView is not called, so the list and the
				// stored result stay as they were.
				progressDlg.dismiss();
			}
		});
	}
	
	/**
	 * Reports a change when the entry count differs from the current count or an add or edit flag
	 * is set. Blank counts are first stored as "0": preNum "" and nowNum "" both become "0" and
	 * compare equal, while "2" against "3" returns true.
	 */
	private boolean isChange(){
		if(preNum.trim().length()==0){
			preNum="0";
		}
		if(nowNum.trim().length()==0){
			nowNum="0";
		}
		
		if(!preNum.equals(nowNum)){
			   return true;
		}
		if(isAddChange){
			return true;
		}
		
		if(isEditChange){
			return true;
		}
		
		return false;
	}

	/**
	 * Builds a request with one component and one action; the response parser in getData filters
	 * on the same component id and action type.
	 */
	private WAComponentInstancesVO createGetObjectListRequestVO() {
		WAComponentInstancesVO mWAComponentInstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waci = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waciItem = new WAComponentInstanceVO();
		
		waciItem.setComponentid("WACRMOBJECT");

		Actions actions = new Actions();
		List<Action> actionlist = new ArrayList<Action>();
		Action recordListAction = new Action();
		recordListAction.setActiontype("getCRMSubObjectListForEdit");
		ReqParamsVO paramstags = new ReqParamsVO();
		List<ParamTagVO> params = new ArrayList<ParamTagVO>();
		params.add(new ParamTagVO("subclassid", subclassId));

		paramstags.setParamlist(params);
		recordListAction.setParamstags(paramstags);
		
		actionlist.add(recordListAction);
		actions.setActions(actionlist);
		waciItem.setActions(actions);
		waciItem.setContextstruct(contextStruct);
		waci.add(waciItem);
		mWAComponentInstancesVO.setWaci(waci);
		return mWAComponentInstancesVO;
	}

	/**
	 * group and child are the indices captured at long-press time; they are applied to resultList
	 * only when the server returns flag 0.
	 */
	private void deleteObject(final String subObjectId,final int group,final int child) {
		// 将该函数放到此处，实现每次调用请求数据就弹出等待框。
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createDeleteObjectRequestVO(subObjectId),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();

						WAComponentInstancesVO mWAComponentInstancesVO = response
								.getmWAComponentInstancesVO();
						if (mWAComponentInstancesVO != null) {
					        for (WAComponentInstanceVO waci : mWAComponentInstancesVO
					                .getWaci()) {
					            if(waci==null||!"WACRMOBJECT".equals(waci.getComponentid())){
					            	continue;
					            }
					            for(Action action : waci.getActions().getActions()){
					            	if(action==null||!"deleteCRMSubObject".equals(action.getActiontype())){
					            		continue;
					            	}
					            	ResResultVO resulttags = action
											.getResresulttags();
					            	
					            	if(resulttags==null){
					            		continue;
					            	}
					            	int flag = resulttags.getFlag();
					            	String desc = resulttags.getDesc();
					            
					            	switch(flag){
					            	
					            	case 0:
						    			// Removing the child, and then the group if it is now
						    			// empty, keeps empty groups out of the list; any later
						    			// groups shift down by one.
						    			resultList.get(group).delItems(child);
					            		if(resultList.get(group).getItems().size()==0){
					            			resultList.remove(group);
					            		}
					            		// Same first-group rule as in getData, so saveResultData
					            		// and isChange see the new count.
					            		nowNum=((resultList.size()>0)&&(resultList.get(0).getItems()!=null))?resultList.get(0).getItems().size()+"":"";
					            		break ;
					            	case 1: 
					            		// Flag 1 shows a toast and then, like every non-zero flag,
					            		// the desc dialog below.
					            		toastMsg(getResources().getString(R.string.delete_fail));
					            		break;
					            	default :
					            	}
					            	
					            	if (flag!=0) {
								        showMsgDialog(desc, true);
								    }
					            }
					            // Refreshes the list and the stored result even when the flag was
					            // non-zero.
					            updateView();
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
	 * Same envelope as the list request, with action type deleteCRMSubObject and the sub-object id
	 * added as a parameter.
	 */
	private WAComponentInstancesVO createDeleteObjectRequestVO(String subObjectId) {
		WAComponentInstancesVO mWAComponentInstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waci = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waciItem = new WAComponentInstanceVO();
		waciItem.setComponentid("WACRMOBJECT");
		
		Actions actions = new Actions();
		List<Action> actionlist = new ArrayList<Action>();
		Action recordListAction = new Action();
		recordListAction.setActiontype("deleteCRMSubObject");
		
		ReqParamsVO paramstags = new ReqParamsVO();
		List<ParamTagVO> params = new ArrayList<ParamTagVO>();
		params.add(new ParamTagVO("subclassid", subclassId));
		params.add(new ParamTagVO("subobjectid", subObjectId));
		paramstags.setParamlist(params);
		recordListAction.setParamstags(paramstags);
		actionlist.add(recordListAction);
		actions.setActions(actionlist);
		waciItem.setActions(actions);
		waciItem.setContextstruct(contextStruct);
		waci.add(waciItem);
		mWAComponentInstancesVO.setWaci(waci);
		
		return mWAComponentInstancesVO;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back finishes at once; the caller receives whatever result the last updateView stored.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	this.finish();
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
	
		if (id == R.id.action_add) {
			addDetailLIine();
			return true;
		}
	
		// Up finishes the screen but still falls through to the base handler.
		if(id == android.R.id.home){
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}
	

}
