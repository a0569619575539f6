/*
 * Drives a form screen that creates or edits a record sent to the server with classid Worksheet,
 * along with its list of detail lines. onCreate reads intent extras into objectId, changeFlag and
 * isFromServiceRequest. wafLoadData then either restores a local draft or calls initialData, whose
 * single batched request fills detailRowItemVO (the form groups), listItems (the detail lines),
 * linenum and the workflow submit state. Reference pickers report back through onActivityResult,
 * which updates the form and posts a subCellCheck request that returns fresh groups. Saving goes
 * through addSaveWorkSheet or editSaveWorkSheet depending on isSaveSuccess, and leaving an unsaved
 * new form caches it through backSaveData.
 */
package wa.android.mobileservice.worksheet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Server;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.crm.CRMObject;
import nc.vo.wa.component.crm.CommonList;
import nc.vo.wa.component.crm.Flag;
import nc.vo.wa.component.crm.ListGroup;
import nc.vo.wa.component.crm.ListItem;
import nc.vo.wa.component.crm.Summary;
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

import wa.android.common.WABaseApp;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.dynamicobject.detailline.StorageProCustomerEntry;
import wa.android.common.dynamicobject.objectattachment.WAReferAttachmentListActivity;
import wa.android.common.framework.GetDetailRowItemVoListener;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.framework.wahttprequest.WAHTTPRequestHandler;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WALogUtil;
import wa.android.common.utils.WAStringUtil;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.common.view.WALoadListView;
import wa.android.common.view.poupmenu.WAMenuItem;
import wa.android.common.view.poupmenu.WAPoupWindowMenu;
import wa.android.constants.Servers;
import wa.android.constants.WABaseServers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.constants.WAPermission;
import wa.android.mobileservice.mytask.MytaskHpActivity;
import wa.android.mobileservice.product.productrefer.ProductReferActivity;
import wa.android.mobileservice.worksheet.adapter.WorkSheetDetailLineListEditAdapter;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

/**
 * Server calls go through requestVO with a listener whose onVORequested walks the returned
 * components by component id and action type, in most cases treating flag 0 as success. The fields
 * below are the state those listeners and the request builders share.
 */
public class WorkSheetAddActivity extends BaseActivity{
	
	// 引用请求编码
	
	public static final int selectDetailLineRequestCode = 1010;
	WorkSheetDetailLineListEditAdapter listAdapter;
	Dialog newAlertDialog;
	protected WALoadListView waLoadListView;
	/**
	 * Paging cursor for the detail list. A pull-up refresh resets it to 1 and each down refresh
	 * adds pageSize, so with 25 it runs 1, 26, 51.
	 */
	protected int currentPageStart = 1;
	protected int pageSize = 25;
	private List<ListItem> listItems;
	/**
	 * Component id for the template, edit, add-save, edit-save and cell-check requests, and the id
	 * initialData matches in the response. It also starts the preference key under which the
	 * detail line count is kept.
	 */
	private String getWorkSheetTemplateComponentId = "WACRMSERVICEEDIT";
	/**
	 * Cache folder and VO key used once the sheet has an object id. wafLoadData reads the edit
	 * cache here, and createSaveSubmitRequestVO serializes the form with voKeyEdit.
	 */
	private static final String savePathEdit = "WorkSheetEdit";
	private static String voKeyEdit = "worksheeteditdetail";
	
	Context context = this;
	private ProgressDialog progressDlg;
	private WADetailView detailView;
	private String typeid;
	private String contextstruct;
	private View objectdetail_top_view;
	
	public static final String SUBCLASSIDKEY = "subclassid";
	public static final String WORKSHEET_CLASSKEY = "classid";
	public static final String WORKSHEET_OBJECTKEY = "objectid";
	/**
	 * Intent extra for changeFlag; 0 is also the default when the extra is absent. For a sheet
	 * with an object id, all three values pick the title. The value goes with editWorkSheet and
	 * editSaveWorkSheet and into the unique part of prefixName, and -1 is forced for launches from
	 * a service request.
	 */
	public static final String CHANGE_FLAG = "changeFlag";//标识变更原因
	public static final int CHANGE_FLAG_MODIFY = 0;//默认 修改
	public static final int CHANGE_FLAG_CHANGE = 1; //变更
	public static final int CHANGE_FLAG_ADD = -1; // 新建工作单变更原因设置为-1
	
	public static final int FROM_SERVICE_REQUEST = 0x11;
	private int changeFlag = CHANGE_FLAG_MODIFY;

	//组类
	private WADetailGroupView group;
		
	// 明细行布局
	private WADetailRowView editRowDetail;
	/**
	 * Number of items in the first detail group from the latest list response. setListViewHeight
	 * multiplies the measured row height by it.
	 */
	int linecount = 0;
	//vo数据处理辅助类
	WARowItemManager waDetailRowItemManger;
	WARowItemParseVO detailRowItemVO;
	/**
	 * Empty or null means nothing has been saved yet. After a launch from a service request it
	 * holds that request's id, which createGetWorkSheetTemplateVO sends with classid
	 * ServiceRequest. A successful add save, edit save or submit replaces it with the returned
	 * object id.
	 */
	private String objectId = "";
	private String classid = "WorkSheet"; //这里写固定。
	/**
	 * True once objectId is non-empty at launch or after an add or edit save succeeds. It picks
	 * the title, the cache folder and VO key, and whether backSaveData caches. Outside
	 * service-request launches it also picks edit-save over add-save.
	 */
	private boolean isSaveSuccess = false;
	SummaryList summaryList = new SummaryList();
	/**
	 * Detail line count as text. Summary responses set it to the last summary's count, a restored
	 * draft reads it from preferences, and result code 100 takes it from the child screen.
	 * backSaveData stores it for unsaved sheets.
	 */
	private String linenum = "0";
	private String savePath = "WorkSheetAdd";// 设置存储路径
	private String saveName = "WorkSheetAddActivity.data"; // 设置存储的名字
	private String voKey = "addWorkSheetDetail";// 设置读取key
	private String saveNameEdit = "WorkSheetEditActivity.data"; // 设置存储的名字
	/**
	 * Key prefix built in onCreate from WorkSheetAddActivity, then objectId when present, then an
	 * underscore and the cleaned unique string of the app mark plus changeFlag. For objectId A1
	 * that gives WorkSheetAddActivityA1_ followed by that string; a new sheet gets
	 * WorkSheetAddActivity_ and the string.
	 */
	private String prefixName; // 全局变量，存储名字前缀
	/**
	 * JSON of the form, taken by updateDetailViews right after each render. backSaveData compares
	 * the current JSON against it to tell whether the user changed anything.
	 */
	private String waiVoJson = ""; //缓存当前的vo数据的json
	
	ArrayList<WAMenuItem> firstListMenu;
	/**
	 * Forces backSaveData to cache even when the JSON snapshot matches. Reference results set it
	 * true, result code 100 overwrites it with the child's havesave extra, and a successful save
	 * clears it.
	 */
	private boolean ischange = false; //保存数据时做缓存判断
	
	private boolean isReadShare = false;
	
	//是否创建时就显示提交按钮
	private boolean haveSubmitButton =false;
	/**
	 * 服务请求转过来的crmobject
	 */
	private String crmobject;

	/**
	 * 流程参数
	 */
	private static final String RESUBMIT_BUTTON_VISIBLE = "2";//不是驳回状态且可提交
	/**
	 * Workflow flag values from getWorkflowFlag. 0 and 2 make workFlowParser set haveSubmitButton,
	 * 1 clears it, and any other value leaves it as it was. showSubMenu adds the submit entry only
	 * for 0.
	 */
	private static final String SUBMIT_BUTTON_VISIBLE = "0";//不驳回，可提交
	private static final String SUBMIT_BUTTON_GONE = "1"; //不可显示
	private static final String SUBMIT_STR = "提交";
	private static final String RESUBMIT_STR = "重新提交";
	private static final String SAVE_STR = "保存";
	//默认
	private String submitButtonState="";
	
	/**
	 * Read from the server's abilities at the top of onCreate. When false, no getWorkflowFlag
	 * component is requested and the popup menu offers only save.
	 */
	private boolean ablitityWorksheetSubmitworkflow=false;
	
	/**
	 * The title here depends on isSaveSuccess alone. For a sheet with an object id, onCreate sets
	 * the title again, choosing it by changeFlag.
	 */
	protected void initActionBar() {
		super.initActionBar();
		if (isSaveSuccess) {
			actionBar.setTitle(getString(R.string.edit_work_sheet));
		} else {
			actionBar.setTitle(getString(R.string.add_work_sheet));
		}
		actionBar.showUpButton(true);
	}	
	
	 @Override
	    public boolean onCreateOptionsMenu(android.view.Menu menu1) {
	        // The finally block runs after either return value has been computed. So the
	        // submit_work_sheet item gets the more icon and is made visible whether or not
	        // inflation threw.
	        try {
	            getMenuInflater().inflate(R.menu.add_or_edit_work_sheet, menu1);
	            return super.onCreateOptionsMenu(menu1);
	        } catch (Exception e) {
	            return super.onCreateOptionsMenu(menu1);

	        } finally {
	            MenuItem item = menu1.findItem(R.id.submit_work_sheet);
	            item.setIcon(R.drawable.actionbar_moreicon);
	            item.setVisible(true);
	        }

	    }

	    /**
	     * Every branch returns true, so the event is consumed. Up goes through backSaveData so it
	     * caches drafts like the back key, the submit_work_sheet item opens the popup menu, and an
	     * item with order 0 just finishes.
	     */
	    @Override
	    public boolean onOptionsItemSelected(android.view.MenuItem item) {
	        Intent intent = new Intent();
	        if (item.getItemId() == android.R.id.home) {
	        	backSaveData();
	        } else if (item.getItemId() == R.id.submit_work_sheet) {
	            showSubMenu(this, item);
	        } else if (item.getOrder() == 0) {
	            finish();
	        }
	        return true;
	    }

	    /**
	     * Rebuilt on each tap: a header row, a save entry and, only when the server ability,
	     * haveSubmitButton and a state of 0 all hold, a submit entry. The popup drops down under
	     * objectdetail_top_view, which initialViews must already have found.
	     */
	    private void showSubMenu(Context context, MenuItem item) {
	        firstListMenu = new ArrayList<WAMenuItem>();
	        firstListMenu.add(new WAMenuItem("操作"));
	        firstListMenu.add(new WAMenuItem(SAVE_STR, false, false));
	        if (ablitityWorksheetSubmitworkflow
	        		&& haveSubmitButton) {
	        	 if (SUBMIT_BUTTON_VISIBLE.equals(submitButtonState)) {
	 	        	
	 	        	firstListMenu.add(new WAMenuItem(SUBMIT_STR, false, false));
	 	        }else if (RESUBMIT_BUTTON_VISIBLE.equals(submitButtonState)) {
	 	        	
	 	        }
			}
	       
	        WAPoupWindowMenu menu1 = new WAPoupWindowMenu(context, firstListMenu, false, false);
	        menu1.setOnClickMenuItemLitener(new WAPoupWindowMenu.OnClickMenuItemLitener() {
	            @Override
	            public void clickMenuItemSelected(int position) {
	                WAMenuItem item = firstListMenu.get(position);
	                // Entries are matched by their title text, so the titles built above must stay
	                // equal to SAVE_STR and SUBMIT_STR.
	                if (item.getMenuTitle().equals(SAVE_STR)) {
	                    // A service-request launch has isSaveSuccess true because objectId holds
	                    // the request's id. The sheet itself is still new, so it takes the add
	                    // path.
	                    if (!isFromServiceRequest && isSaveSuccess) {
	                    	editSaveWorkSheet();
	                    }else {
							addSaveWorkSheet();
						}
	                }

	                if (item.getMenuTitle().equals(SUBMIT_STR)) {
	                	// Submitting also needs the TCS0103_20 permission. Without it only a toast
	                	// appears and nothing is sent.
	                	if (WAPermission.isPermissible("TCS0103_20") ) {
	                		saveAndSubmit(); //提交工作单
	        			}else{
	        				toastMsg(getResources().getString(R.string.no_permission));
	        			}
	                }
	                
	            }

	            @Override
	            public void clickMenuItemNext(int arg0) {

	            }

	            @Override
	            public void clickMenuItemPre() {

	            }
	        });
	        menu1.showAsDropDown(objectdetail_top_view, 0, 0);
	    }

	    /**
		 * 保存并提交
		 */
	    public void saveAndSubmit() {
			// Clears the StorageProCustomerEntry singleton, validates the form, then sends
			// submitWorkflow to the WABaseServers address rather than the Servers one the other
			// requests use. On flag 0 the new-sheet draft is deleted, the groups are cleared, and
			// the returned object id opens the detail screen before this one finishes. Flags 1 and
			// 2 only toast desc.
			StorageProCustomerEntry.getProCustomerEntryInstance().clear();//清空缓存信息
	        // wafCheckValue returns a non-empty message when the form fails its checks. Any such
	        // message is shown in a dialog and nothing is sent.
	        String msg = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
			if(msg!=null && !msg.equals("")){
				showMsgDialog(msg, false);
				return;
			}
			progressDlg.setMessage(getResources().getString(R.string.submittext));
			progressDlg.show();
			requestVO(WABaseServers.getServerAddress(WorkSheetAddActivity.this) + WABaseServers.SERVER_SERVLET_WA,createSaveSubmitRequestVO(), new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse httpResponse) {
				progressDlg.dismiss();
				WAComponentInstancesVO componentinstancesVO = httpResponse.getmWAComponentInstancesVO();
				if (componentinstancesVO != null) {
					for (WAComponentInstanceVO tempComponent : componentinstancesVO.getWaci()) {
						if (tempComponent != null && "WACRMOBJECT".equals(tempComponent.getComponentid())) {
							for (Action action : tempComponent.getActions().getActions()) {
								if (action != null && "submitWorkflow".equals(action.getActiontype())) {
									ResResultVO resresultvo = action.getResresulttags(); 
									if (resresultvo == null) continue; //filter is null.
									int flag = resresultvo.getFlag();
									String desc = resresultvo.getDesc();
									if(desc == null) desc = "";
									switch (flag) {
									case 0://提交成功
										String appPath = WAFileUtil.wafGetAppFilePath(WorkSheetAddActivity.this);
										String cacheDir = appPath+savePath;
										waDetailRowItemManger.wafDeleteCacheRowItem(cacheDir, saveName);
										detailRowItemVO.waDetailGroupList.clear();
										progressDlg.dismiss();
										try {
											// If the result object is not a CRMObject, or anything
											// else here throws, the screen stays open and desc is
											// shown in a dialog, with RESULT_OK already set.
											CRMObject crmObject = (CRMObject)resresultvo.getResultObject();
											objectId = crmObject.getObjectid();
											setResult(Activity.RESULT_OK);
											toastMsg(desc);
											goWorkSheetDetail(objectId);
											finish();
										} catch (Exception e) {
											setResult(Activity.RESULT_OK);
											showMsgDialog(desc, true);
										}
										break;
									case 1://信息
										toastMsg(desc);
										break;
									case 2://错误
										toastMsg(desc);
										break;
									default:
										break;
									}
								}
							}
						}
					}
				}
			}
			
			@Override
				public void onVORequestFailed(VOHttpResponse httpResponse) {
					progressDlg.dismiss();
				}
			});
		}
	    
	    /**
	     * One WACRMOBJECT component holding one submitWorkflow action. The json parameter is the
	     * form serialized under voKeyEdit, and objectid is added only when non-empty. The
	     * component carries the form's own context struct, not the contextstruct field.
	     */
	    private WAComponentInstancesVO createSaveSubmitRequestVO() {
			// 组织request对象
			WAComponentInstancesVO instancesvo = new WAComponentInstancesVO();
			ArrayList<WAComponentInstanceVO> waclist = new ArrayList<WAComponentInstanceVO>();
			
			WAComponentInstanceVO wai = new WAComponentInstanceVO();
			wai.setComponentid("WACRMOBJECT");// 工作单标识
			Actions actions = new Actions();
			ArrayList<Action> actionlist = new ArrayList<Action>();
			
			Action action = new Action();
			action.setActiontype("submitWorkflow");// 保存并提交
			ReqParamsVO paramsvo = new ReqParamsVO();
			ArrayList<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
			paramTagVOs.add(new ParamTagVO("json", waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKeyEdit)));
			String prevCrmObj = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKeyEdit);
			paramTagVOs.add(new ParamTagVO("classid", "Worksheet"));
			if(!TextUtils.isEmpty(objectId)){
				paramTagVOs.add(new ParamTagVO("objectid", objectId));
			}
			if (!TextUtils.isEmpty(submitButtonState)) {
			}
			paramsvo.setParamlist(paramTagVOs);
			action.setParamstags(paramsvo);
			
			actionlist.add(action);
			actions.setActions(actionlist);
			wai.setActions(actions);
			waclist.add(wai);
			
			wai.setContextstruct(detailRowItemVO.waContextStruct);
			instancesvo.setWaci(waclist);
			return instancesvo;
		}

	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The ability is read before super.onCreate runs. After that the order matters: the
		// progress dialog and intent fields come first, and prefixName is complete before any
		// restore reads the line count preference. The row manager exists before wafLoadData loads
		// the cache, and the views exist before any response fills them.
		ablitityWorksheetSubmitworkflow=App.context().getServer().hasAbility(Server.ABLITITY_CRMWORKSHEET_SUBMITWORKFLOW);
		super.onCreate(savedInstanceState);
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		prefixName = "WorkSheetAddActivity";
		
		Intent intent = getIntent();
		objectId=intent.getStringExtra(WORKSHEET_OBJECTKEY);//获取上个页面传过来的工作单classid 和 objectid值
		classid=intent.getStringExtra(WORKSHEET_CLASSKEY);
				
		changeFlag = intent.getIntExtra(CHANGE_FLAG, 0); //默认修改
		typeid=intent.getStringExtra("workSheetTypeID");
		// For a service-request launch the extras are written back into the same intent and read
		// again. objectId keeps the passed id, changeFlag becomes -1, classid becomes WorkSheet,
		// and crmobject takes the caller's extra. Example: from true with objectid SR9 gives
		// objectId SR9 and changeFlag -1.
		isFromServiceRequest = intent.getBooleanExtra("from", false);
		if (isFromServiceRequest) {
			intent.putExtra(WORKSHEET_OBJECTKEY, objectId);
			intent.putExtra(CHANGE_FLAG, CHANGE_FLAG_ADD);
			intent.putExtra(WORKSHEET_CLASSKEY, "WorkSheet");
			intent.putExtra("from", true);
			objectId = intent.getStringExtra(WORKSHEET_OBJECTKEY);//获取上个页面传过来的工作单classid 和 objectid值
			changeFlag = intent.getIntExtra(CHANGE_FLAG, 0); //默认修改
			classid = intent.getStringExtra(WORKSHEET_CLASSKEY);
			crmobject = intent.getStringExtra("crmobject");
			getWorkSheetTemplateComponentId = "WACRMSERVICEEDIT";
		}
		// A non-empty id makes the screen treat the record as saved and picks the title from
		// changeFlag. A service-request launch lands on the add title, since its changeFlag is -1.
		// The id also joins prefixName, so each record gets its own preference key.
		if (objectId!=null && !objectId.equalsIgnoreCase("")) {
			isSaveSuccess = true;
			if ( changeFlag== CHANGE_FLAG_MODIFY) {
				actionBar.setTitle(getString(R.string.edit_work_sheet));
			}else if (changeFlag == CHANGE_FLAG_CHANGE) {
				actionBar.setTitle(getString(R.string.change_work_sheet));
			}else if (changeFlag == CHANGE_FLAG_ADD) {
				actionBar.setTitle(getString(R.string.add_work_sheet));
			}
			prefixName = prefixName + objectId;
		} 
		// Appends changeFlag to the app's unique mark and passes the result through
		// wafGetUniqueStr. CR, LF and outer spaces are then stripped, so the result stays a single
		// line inside the preference key.
		String changeid = WABaseApp.getUniMarkString(this)+changeFlag;
		changeid = WAStringUtil.wafGetUniqueStr(changeid).trim().replace("\r","").replace("\n","");
		prefixName = prefixName + "_" + changeid;

		//vo操作辅助类
		waDetailRowItemManger = wafInitRowItemManager(waDetailRowItemManger, geItemVoListener);
		//初始化控件
		initialViews();
		//读取暂存数据或加载控件内容
		wafLoadData();
		// Copied here first. initialData's response and the restore button in wafLoadData refresh
		// this field, which createDeleteVO and createQryVO send.
		contextstruct = detailRowItemVO.waContextStruct;
	
	}
	/**
	 * 初始化控件
	 */
	private void initialViews(){
		//加载组件
		setContentView(R.layout.activity_worksheet_add_ms);
		
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// Anchor under which showSubMenu drops its popup.
		objectdetail_top_view = findViewById(R.id.objectdetail_top_view);
		//获取控件
		this.detailView = (WADetailView)findViewById(R.id.detailView);
		
		// The adapter holds this list object. Every refresh clears and refills it in place, so the
		// adapter sees the new rows after notifyDataSetChanged.
		listItems = new ArrayList<ListItem>();//用于明细行显示数据
		waLoadListView = (WALoadListView) findViewById(R.id.mbs_delbase_listExListView);
		// contextstruct has not been assigned yet at this point in onCreate, so the adapter
		// receives the field's initial null value.
		listAdapter = new WorkSheetDetailLineListEditAdapter(this,listItems,contextstruct);
		waLoadListView.setAdapter(listAdapter);
		
		final Button data_add_button = (Button)findViewById(R.id.addDetaillineBtn);
		
		// Pull-up resets the cursor to 1, empties the list and reloads it. A down refresh moves
		// the cursor on by pageSize and reloads.
		waLoadListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
			
			@Override
			public void onUpRefresh() {
				currentPageStart=1;
				listItems.clear();
				listAdapter.notifyDataSetChanged();
				startSearch();
			}
			
			@Override
			public void onDownRefresh() {
				currentPageStart += pageSize;
				startSearch();
			}
		});
		
		data_add_button.setVisibility(View.VISIBLE);
		data_add_button.setText("添加明细行");
		// Choices 0, 1 and 2 open the product reference screen for a service product, part or
		// project, each with this sheet's objectId; the part choice also passes isPart 1. The
		// cancel entry falls to default. All use request code 0, and onActivityResult acts on the
		// returned result code.
		data_add_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(WorkSheetAddActivity.this);
			builder.setTitle(getString(R.string.choose_operation));
			final String strs[] = new String[]{getString(R.string.add_service_product),getString(R.string.add_service_part),getString(R.string.add_service_project),getString(R.string.cancel)};
			builder.setItems(strs, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									switch (which) {
									case 0:
										Intent intent = new Intent();
										intent.setClass(WorkSheetAddActivity.this, ProductReferActivity.class);
										intent.putExtra("proreftype", "proref.serviceproduct");
										intent.putExtra("WORK_SHEET_OBJECTID", objectId);
										startActivityForResult(intent, 0);
										break;
									case 1:
										Intent intent1 = new Intent();
										intent1.setClass(WorkSheetAddActivity.this, ProductReferActivity.class);
										intent1.putExtra("WORK_SHEET_OBJECTID", objectId);
										intent1.putExtra("isPart", "1");
										intent1.putExtra("proreftype", "proref.servicepart");
										startActivityForResult(intent1, 0);
										
										
										break;
									case 2:
										Intent intent2 = new Intent();
										intent2.setClass(WorkSheetAddActivity.this, ProductReferActivity.class);
										intent2.putExtra("WORK_SHEET_OBJECTID", objectId);
										intent2.putExtra("proreftype", "proref.serviceproject");
										startActivityForResult(intent2, 0);
										break;
									default:
										break;
									}
								}
							});
							builder.show();

			}
		});
		// Delete and long click show the same two-entry dialog, whose first entry calls
		// deleteItem. A plain click opens the line editor with objectId, the item and the form's
		// current context struct.
		listAdapter.setItemListener(new WorkSheetDetailLineListEditAdapter.convertViewAction() {
			@Override
			public void deleteitemClick(final ListItem list,final int position,final String assetid) {
				// delete item
				AlertDialog.Builder builder = new AlertDialog.Builder(WorkSheetAddActivity.this);
				builder.setTitle(getString(R.string.choose_operation));
				final String str[] = new String[]{getString(R.string.delete_service),getString(R.string.cancel)};
				builder.setItems(str, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									deleteItem(position,list,assetid);
									break;
								default:
									break;
								}
							}
						});
						builder.show();
			}

			@Override
			public void itemClick(ListItem list, int position) {
				WorkSheetDetailLineDetailEditActivity.skip(
						WorkSheetAddActivity.this, objectId, list,
						detailRowItemVO.waContextStruct);
			}
			

			@Override
			public void itemLongClick(final ListItem list,final int position,final String assetid) {
				AlertDialog.Builder builder = new AlertDialog.Builder(WorkSheetAddActivity.this);
				builder.setTitle(getString(R.string.choose_operation));
				final String str[] = new String[]{getString(R.string.delete_service),getString(R.string.cancel)};
												builder.setItems(str, new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(DialogInterface dialog, int which) {
																		switch (which) {
																		case 0:
																			deleteItem(position,list,assetid);
																			break;
																		default:
																			break;
																		}
																	}
																});
								builder.show();
								}
				});
	}
	/**
	 * Sends deleteCRMSubObject for one line, and any response stops the list's refresh indicator.
	 * Flag 0 shows a dialog that can't be cancelled and whose button reloads the list through
	 * startSearch; any other flag shows desc. A failed request only dismisses the progress dialog.
	 */
	protected void deleteItem(final int position,ListItem listItem,final String assetid) {
		
		progressDlg.show();
		requestVO(Servers.getServerAddress(WorkSheetAddActivity.this)+ Servers.SERVER_SERVLET_WA, createDeleteVO(listItem,assetid),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse httpResponse) {
						WAComponentInstancesVO resVO = httpResponse.getmWAComponentInstancesVO();
						progressDlg.dismiss();
						waLoadListView.onRefreshComplete();
						if(resVO == null){
							WALogUtil.log('e', MytaskHpActivity.class, "componentinstancesVO in resResultVO is null ! "); 
							return;
						}
						for(WAComponentInstanceVO tempComponent : resVO.getWaci()){
							if(tempComponent!=null&&"WACRMSERVICEEDIT".equalsIgnoreCase(tempComponent.getComponentid())){
								Actions actions = tempComponent.getActions();
								for(Action action:actions.getActions()){
									if (action != null && ActionTypes.deleteCRMSubObject.equalsIgnoreCase(action.getActiontype())){
										ResResultVO  resResultVO = action.getResresulttags();//获得执行的结果标签
										if(resResultVO == null){
											WALogUtil.log('e', MytaskHpActivity.class, "resResultVO is null ! "); 
											continue;
										}
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										if(desc == null) desc = ""; //desc不能为空
										switch(flag){
										case 0:
											newAlertDialog = new AlertDialog.Builder(WorkSheetAddActivity.this)
							                .setMessage("删除成功,将重新加载数据！")
							                .setPositiveButton("确定",
							                        new DialogInterface.OnClickListener() {
							                            public void onClick(
							                                    DialogInterface dialog,
							                                    int whichButton) {
							                            	startSearch();
							                            }
							                        }).create();
							        newAlertDialog.setCancelable(false);
							        newAlertDialog.setCanceledOnTouchOutside(false);
							        newAlertDialog.show();
										break;
										default:
											showMsgDialog(desc,true);
											break;
										}
									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse httpResponse) {
						WALogUtil.log('d', MytaskHpActivity.class, "daf  fail responsed"); 
						progressDlg.dismiss();
					}
				});
	}
	
	/**
	 * Builds one WACRMSERVICEEDIT component with a single deleteCRMSubObject action. subobjectid
	 * is the item's data and subclassid is WorksheetItem.
	 */
	private WAComponentInstancesVO createDeleteVO(ListItem listItem,String assetid) {
		WAComponentInstancesVO requestvo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> tempwaclist = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO jobreqvo = new WAComponentInstanceVO();
		jobreqvo.setComponentid("WACRMSERVICEEDIT");
		Actions jobactions = new Actions();
		ArrayList<Action> jobalist = new ArrayList<Action>();
		
		
		Action actionget = new Action();
		actionget.setActiontype(ActionTypes.deleteCRMSubObject);
		ReqParamsVO reqParamsVOget = new ReqParamsVO();
		ArrayList<ParamTagVO> ptvolistget = new ArrayList<ParamTagVO>();
		ptvolistget.add(new ParamTagVO("subobjectid",listItem.getData()));
		// assetid is sent only when it is non-null, non-empty and not 0, and the item's subtitle
		// is not 2. Example: assetid 57 with subtitle 1 is sent; the same id with subtitle 2 is
		// left out.
		if (assetid!=null&&!assetid.equals("")&&!assetid.equals("0")&&!listItem.getSubtitle().equals("2")) {
		ptvolistget.add(new ParamTagVO("assetid",assetid));
		}
		ptvolistget.add(new ParamTagVO(SUBCLASSIDKEY,"WorksheetItem"));
		reqParamsVOget.setParamlist(ptvolistget);
		actionget.setParamstags(reqParamsVOget);
		jobalist.add(actionget);
		
		jobactions.setActions(jobalist);
		jobreqvo.setActions(jobactions);
		tempwaclist.add(jobreqvo);
		// Uses the contextstruct field, which onCreate, a restored draft and each initialData
		// response keep current.
		jobreqvo.setContextstruct(contextstruct);
		requestvo.setWaci(tempwaclist);
		return requestvo;
	}
	/**
	 * Only a sheet not yet saved is cached. When the form JSON differs from the last render's
	 * snapshot, or ischange is set, the VO goes to savePath/saveName under voKey and the request
	 * context is saved for WACRMSERVICEEDIT under saveName. The line count is written for every
	 * unsaved sheet. Saved sheets skip all caching; in both cases the keyboard closes and the
	 * screen finishes.
	 */
	private void backSaveData() {
		String appPath = WAFileUtil.wafGetAppFilePath(context);
		if (!isSaveSuccess) {
			//没有保存过，为新建。新建时缓存数据
			String currentJson = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKey);
			if (!waiVoJson.equals(currentJson)||ischange) {
				String cacheDir = appPath+savePath;
				waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, cacheDir, saveName, voKey);
				WAHTTPRequestHandler.wafShareInstance(WorkSheetAddActivity.this).wafSaveContext("WACRMSERVICEEDIT", saveName,WorkSheetAddActivity.this);
			}
				// The key matches the one a restore reads. For a new sheet it is
				// WACRMSERVICEEDIT_WorkSheetAddActivity_ followed by the unique string.
				writePreference(getWorkSheetTemplateComponentId + "_" + prefixName,linenum); //缓存工作单明细行数量

		}
		closeKeyBoard();
		finish();
		
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing before the window goes away keeps the dialog from outliving the activity. The
		// field is then nulled, which the null checks in startSearch's listener rely on.
		if(progressDlg != null){
			progressDlg.dismiss();
			progressDlg = null;
		}
		closeKeyBoard();
		super.onDestroy();
	}
	/**
	 * 加载数据
	 */
	private void wafLoadData() {
		// New sheets look for a cache under savePath named saveName. Existing ones look
		// under savePathEdit named saveNameEdit + objectId. Each is read with its own mode's key.
		String appPath = WAFileUtil.wafGetAppFilePath(context);
		String cacheDir;
		String key;
		String prefixNickName;
		//这里要分 新建 编辑 来 有没有缓存。
		//现在新建的时候是有缓存的，编辑的时候没有缓存的
		if (isSaveSuccess) {
			cacheDir = appPath + savePathEdit;
			key = voKeyEdit; //worksheeteditdetail
			prefixNickName = saveNameEdit + objectId;
		}else {
			cacheDir = appPath + savePath;
			key = voKey;
			prefixNickName = saveName;
		}
		//从本地缓存中读取vo实例，没有的话返回空
		detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(cacheDir, prefixNickName,key); //根据key读取文件名
		// A cached draft prompts only when the launch is not from a service request; otherwise the
		// cache is ignored and a fresh VO is loaded from the server. Accepting renders the cached
		// VO, restores the line count and request context, copies its context struct and reloads
		// the list without asking for a template. Declining deletes the cache file, empties the
		// groups and calls initialData.
		if (detailRowItemVO!=null&&!isFromServiceRequest) {
			final String worksheetsaveNickName = prefixNickName;
			final String filePath = cacheDir;
		    new AlertDialog.Builder(WorkSheetAddActivity.this).setCancelable(false).setTitle(
					R.string.createedit_havelast).setPositiveButton(R.string.createedit_ok,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					isReadShare = true;
					updateDetailViews();
					linenum = readPreference(getWorkSheetTemplateComponentId + "_" + prefixName);
					updateSummaryView(linenum);
					WAHTTPRequestHandler.wafShareInstance(WorkSheetAddActivity.this).wafLoadContext("WACRMSERVICEEDIT", worksheetsaveNickName,WorkSheetAddActivity.this);
					//给contextstruct赋值
					contextstruct = detailRowItemVO.waContextStruct;
					startSearch();
				}
		    	
		    }).setNegativeButton(R.string.createedit_cancel,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					waDetailRowItemManger.wafDeleteCacheRowItem(filePath, worksheetsaveNickName); //清除掉这个本地的文件
					detailRowItemVO.waDetailGroupList.clear(); //清空下数据，方便刷新到默认的数据
					initialData();
				}
			}).show();
			
		}else{
			// No usable cache, so initialData appends into this empty VO.
			detailRowItemVO = new WARowItemParseVO();
			initialData();
		}
	}
	
	/**
	 * 异步加载数据
	 */
	private void initialData() {
		// The request from createGetWorkSheetTemplateVO batches several actions. For the component
		// matching getWorkSheetTemplateComponentId, the context struct is stored first, each
		// action is handled by its type, and only then are the form re-rendered and the summary
		// passed on. A WACRMOBJECT component feeds workFlowParser. A failed request only dismisses
		// the progress dialog.
		progressDlg.show();
		requestVO(Servers.getServerAddress(this)+ Servers.SERVER_SERVLET_WA, createGetWorkSheetTemplateVO(), 
				new WABaseActivity.OnVORequestedListener() {

			@Override
			public void onVORequested(VOHttpResponse httpResponse) {
				progressDlg.dismiss();
				WAComponentInstancesVO resVO = httpResponse.getmWAComponentInstancesVO();
				if(resVO != null){
					for(WAComponentInstanceVO tempComponent : resVO.getWaci()){
						if (tempComponent != null && getWorkSheetTemplateComponentId.equals(tempComponent.getComponentid())) {
							//获取行类的contextstruct环境参数
							detailRowItemVO.waContextStruct = tempComponent.getContextstruct();
							contextstruct = detailRowItemVO.waContextStruct;
							Actions jobactions = tempComponent.getActions();
							for(Action action : jobactions.getActions()){
								if (action != null && (ActionTypes.addCRMRelatedObject.equals(action.getActiontype())
										|| ActionTypes.getWorkSheetTemplate.equals(action.getActiontype()) 
										|| ActionTypes.editWorkSheet.equals(action.getActiontype()))) {
									//工作单添加
									ResResultVO  resResultVO = action.getResresulttags();
									if(resResultVO == null){
										continue;
									}else{
										// Flag 0 appends the groups of every CRMObject in the
										// results; any other flag shows desc in a dialog.
										int flag = resResultVO.getFlag(); //根据flag判断是否编辑成功。
										String desc = resResultVO.getDesc();
										switch(flag){
											case 0:
												List<ServiceCodeRes> listServcieCodesRes = resResultVO.getServcieCodesRes().getScres();
												for (ServiceCodeRes serviceCodeRes : listServcieCodesRes) {
													CRMObject crmObject = null;
													for(Object object:serviceCodeRes.getResdata().getList()){
														if (object != null && object instanceof CRMObject ) {
															crmObject = (CRMObject)object;
															if (crmObject.getGroups()!= null&&crmObject.getGroups().size()>0) {
																//将组装的组序列加到detailRowItemVO里，为了更新细节行添加
																for(WAGroup group:crmObject.getGroups()){
																	// Groups are appended, so the VO must start with an
																	// empty group list. wafLoadData provides one by
																	// making a new VO or clearing the restored one. Run
																	// twice on the same VO, each group would appear
																	// twice.
																	detailRowItemVO.waDetailGroupList.add(group);
																}
															}
														}
													}
												}
												break;
											default:
												showMsgDialog(desc,true);
												break;
										}
									}
								}else if (action != null && ActionTypes.getCRMSubObjectSummary.equals(action.getActiontype())) {
									//明细行cmd命令
									ResResultVO resultVO = action.getResresulttags();
									if(resultVO == null){
										continue;
									}else{
										int flag = resultVO.getFlag();
										String desc = resultVO.getDesc();
										switch(flag){
											case 0:
												List<ServiceCodeRes> listServcieCodesRes = resultVO.getServcieCodesRes().getScres();
												for(ServiceCodeRes serviceCodeRes : listServcieCodesRes){
													for(Object object : serviceCodeRes.getResdata().getList()){
														if(object!=null && object instanceof SummaryList){
															SummaryList summaryListOut = (SummaryList) object;
															for(Summary summary : summaryListOut.getItems()){
																// The last summary item wins: counts 2 then 5 leave
																// linenum at 5.
																linenum = summary.getCount()+"";
															}
														}
													}
												}
												break;
											default:
												break;
										}
										if(flag != 0){
											showMsgDialog(desc,true);
										}
									}
								}else if (action != null && ActionTypes.getCRMSubObjectListForEdit.equalsIgnoreCase(action.getActiontype())){
									ResResultVO  resResultVO = action.getResresulttags();//获得执行的结果标签
									if(resResultVO == null)
									 {
										WALogUtil.log('e', MytaskHpActivity.class, "resResultVO is null ! ");
										continue;
									 }
									int flag = resResultVO.getFlag();
									String desc = resResultVO.getDesc();
									switch(flag){
										case 0:
											List<ServiceCodeRes> listServcieCodesRes = resResultVO.getServcieCodesRes().getScres();
											for (ServiceCodeRes serviceCodeRes : listServcieCodesRes) {
												for(Object object:serviceCodeRes.getResdata().getList()){
													if(object!=null&&object instanceof CommonList){	
														CommonList commonList = (CommonList)object;
														if(commonList.getGroups()!=null){
															// The list is cleared as soon as a CommonList with a
															// non-null group list arrives, even an empty one.
															// linecount is updated only when the first group's
															// item list is present.
															listItems.clear();
															List<ListGroup> groups = commonList.getGroups();
															if(groups.size()>0){
																ListGroup listGroup = groups.get(0);
																if(listGroup != null){
																	if(listGroup.getItems() !=null){
																		for(ListItem item:listGroup.getItems()){
																			listItems.add(item);
																		}
																		linecount = listItems.size();
																	}
																}
															}
														}
													}
												}
												// Notify and resize run once per ServiceCodeRes with
												// flag 0, after its objects are read.
												listAdapter.notifyDataSetChanged();
												setListViewHeight();
											}
										case -1:
											break;
										case 1:
											break;
									}
								}
							}
							// Render and summary run once per matching component, after all its
							// actions.
							updateDetailViews();

							updateSummaryView(linenum);
						}
						
						if (tempComponent != null && "WACRMOBJECT".equals(tempComponent.getComponentid())) {
							workFlowParser(tempComponent);
						}
					}
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse httpResponse) {
				progressDlg.dismiss();
			}
		});
	}

	/**
	 * Only a getWorkflowFlag action with flag 0 changes anything: its result object is cast to
	 * Flag and the value becomes submitButtonState. Other flags and a null result leave the submit
	 * state as it was. Example: value 2 sets haveSubmitButton, yet showSubMenu still adds no
	 * submit entry for it.
	 */
	private void workFlowParser(WAComponentInstanceVO tempComponent) {
		
		for(Action action : tempComponent.getActions().getActions()){
			if (action != null&& "getWorkflowFlag".equals(action.getActiontype())) {
				//工作流提交按钮状态
				ResResultVO resultVO = action.getResresulttags();
				if(resultVO == null){
					continue;
				}else{
					int flag = resultVO.getFlag();
					String desc = resultVO.getDesc();
					switch(flag){
						case 0:
							Flag workFlowFlag = (Flag)resultVO.getResultObject();
							submitButtonState = workFlowFlag.getValue();
							
							if (RESUBMIT_BUTTON_VISIBLE.equals(submitButtonState)||SUBMIT_BUTTON_VISIBLE.equals(submitButtonState)) {
								haveSubmitButton=true;
							}else if (SUBMIT_BUTTON_GONE.equals(submitButtonState)) {
								haveSubmitButton=false;
							}
							
							break;
					}
				}
			}
			
		}
	}
	public void setListViewHeight(){
        ViewGroup.LayoutParams params = waLoadListView.getLayoutParams();
        if(listAdapter!=null&&listAdapter.getCount()>0){
        	// Only the first row is measured, with unspecified width and height, and its height
        	// stands for every line. When the adapter is empty, the existing layout params are set
        	// back unchanged.
        	View temp = listAdapter.getView(0, null, waLoadListView);        			
        	temp.measure(0,0);
    		int height =temp.getMeasuredHeight();

        	// Height in pixels: a 28 dip header, one measured row height per line, and the
        	// dividers. The last term is divider times (count minus 1).
        	// Example: at density 2.0 the header is 56; three lines of 100 px with a 2 px divider
        	// give 56 + 300 + (2 * 2) = 360.
        	params.height = px2dip(this, 28) + linecount * height +(waLoadListView.getDividerHeight()*(listAdapter.getCount()-1));
        }
        waLoadListView.setLayoutParams(params);
	}
	/**
	 * The action list depends on the mode. A new sheet sends getWorkSheetTemplate with an empty
	 * objectid and the typeid, then the list query with only subclassid. An existing sheet sends
	 * editWorkSheet with changeFlag, a summary query, and the list query with objectid and
	 * classid. A service-request launch skips the first action and sends summary,
	 * addCRMRelatedObject and the list query, all with the request's id. setWorkflowParams may
	 * then add a WACRMOBJECT component.
	 */
	public WAComponentInstancesVO createGetWorkSheetTemplateVO() {
		WAComponentInstancesVO instancesvo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waclist = new ArrayList<WAComponentInstanceVO>();
		
		WAComponentInstanceVO wai = new WAComponentInstanceVO();
		wai.setComponentid(getWorkSheetTemplateComponentId);
		Actions actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();
		//新建工作单
		if (!isFromServiceRequest) {
			Action action1= new Action();
			if (objectId==null || objectId.equalsIgnoreCase("") ){   //新建时获取工作单模板
				action1.setActiontype(ActionTypes.getWorkSheetTemplate);
				ReqParamsVO paramsvo1= new ReqParamsVO();
				ArrayList<ParamTagVO> paramTagVOs= new ArrayList<ParamTagVO>();
				paramTagVOs.add(new ParamTagVO("classid","Worksheet"));
				paramTagVOs.add(new ParamTagVO("objectid",""));
				paramTagVOs.add(new ParamTagVO("typeid",typeid));
				paramsvo1.setParamlist(paramTagVOs);
				action1.setParamstags(paramsvo1);
				actionlist.add(action1);
			}else{                //编辑已有工作单
				action1.setActiontype(ActionTypes.editWorkSheet);                  
				ReqParamsVO paramsvo1= new ReqParamsVO();
				ArrayList<ParamTagVO> paramTagVOs= new ArrayList<ParamTagVO>();
				paramTagVOs.add(new ParamTagVO("classid","Worksheet"));
				paramTagVOs.add(new ParamTagVO("objectid",objectId));
				paramTagVOs.add(new ParamTagVO("changeFlag",changeFlag+""));//默认为修改
				paramsvo1.setParamlist(paramTagVOs);
				action1.setParamstags(paramsvo1);
				actionlist.add(action1);
			}
		}
		
		if (objectId!=null && !objectId.equalsIgnoreCase("")) {

			Action action2 = new Action();
			
			action2.setActiontype(ActionTypes.getCRMSubObjectSummary);                  
			ReqParamsVO paramsvo2 = new ReqParamsVO();
			ArrayList<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
			paramTagVOs.add(new ParamTagVO("classid","Worksheet"));
			paramTagVOs.add(new ParamTagVO("objectid",objectId));
			
			paramsvo2.setParamlist(paramTagVOs);
			action2.setParamstags(paramsvo2);
			actionlist.add(action2);
		}
		
		if (isFromServiceRequest) {
			
			Action action3 = new Action();
			
			action3.setActiontype("addCRMRelatedObject");
			ReqParamsVO paramsvo3 = new ReqParamsVO();
			ArrayList<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
			paramTagVOs.add(new ParamTagVO("classid","ServiceRequest"));
			paramTagVOs.add(new ParamTagVO("objectid",objectId));
			paramTagVOs.add(new ParamTagVO("relatedclassid","Worksheet"));
			paramTagVOs.add(new ParamTagVO("crmobject",crmobject));
			
			// typeid is added here only when non-empty, unlike the template action, which sends it
			// as given.
			if (!TextUtils.isEmpty(typeid)) {
				paramTagVOs.add(new ParamTagVO("typeid",typeid));
			}
			
			paramsvo3.setParamlist(paramTagVOs);
			action3.setParamstags(paramsvo3);
			actionlist.add(action3);
		}
		
		/**
		 * 获取明细行列表
		 */
		Action action4 = new Action();
		action4.setActiontype(ActionTypes.getCRMSubObjectListForEdit);   
		ReqParamsVO paramsvo4 = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
		// 拼装参数
	   
		if (objectId!=null && !objectId.equalsIgnoreCase("")) {
		paramTagVOs.add(new ParamTagVO("objectid", objectId));
		paramTagVOs.add(new ParamTagVO("classid","Worksheet"));
		}
		paramTagVOs.add(new ParamTagVO("subclassid","WorksheetItem"));
		paramsvo4.setParamlist(paramTagVOs);
		action4.setParamstags(paramsvo4);
		actionlist.add(action4);
		actions.setActions(actionlist);
		wai.setActions(actions);
		waclist.add(wai);
		
		setWorkflowParams(waclist);
		instancesvo.setWaci(waclist);
		return instancesvo;
	}
	
	/**
	 * Appends a second component, WACRMOBJECT with getWorkflowFlag, only when the server ability
	 * is on, and adds objectid only when it is non-empty. initialData and createQryVO both call
	 * it, so with the ability on, every list reload also refreshes the submit state.
	 */
	private void setWorkflowParams(ArrayList<WAComponentInstanceVO> waclist){
		if(ablitityWorksheetSubmitworkflow){
			WAComponentInstanceVO wai = new WAComponentInstanceVO();
			wai.setComponentid("WACRMOBJECT");
			Actions actions = new Actions();
			ArrayList<Action> actionlist = new ArrayList<Action>();
			
			Action action = new Action();
			action.setActiontype("getWorkflowFlag"); //获取工作流提交按钮
			ReqParamsVO paramsvo = new ReqParamsVO();
			ArrayList<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
			paramTagVOs.add(new ParamTagVO("classid","Worksheet"));
			if (!TextUtils.isEmpty(objectId)) { //查看/编辑 objectid不为空
				paramTagVOs.add(new ParamTagVO("objectid", objectId));
			}
			paramsvo.setParamlist(paramTagVOs);
			action.setParamstags(paramsvo);
			
			actionlist.add(action);
			actions.setActions(actionlist);
			wai.setActions(actions);
			waclist.add(wai);
		}
	}
	
	/**
	 * 更新UI界面
	 */
	public void updateDetailViews() {
		// Renders the VO into detailView, then snapshots its JSON with the key of the current
		// mode. That snapshot is the baseline backSaveData compares against. So any change to
		// detailRowItemVO that should not count as a user edit must be followed by a call here.
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, WorkSheetAddActivity.this,detailView);
        if (isSaveSuccess) {
			waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO, voKeyEdit);
		}else{
			waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO, voKey);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on the result code. -1 (RESULT_OK) and 1 carry a reference result under
		// ReferenceSelVO, 34 one under reference.result, and 37 one under cusrefer.result. 100
		// returns a line count, and 103 and 1010 reload the detail list. A cancelled result, 0,
		// matches no case and does nothing.
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		case -1:
		case 1:
			final ReferenceSelResultVO selrefervo2 = (ReferenceSelResultVO) data
					.getSerializableExtra("ReferenceSelVO");
			// The row is updated in place and the edits are read back from the view.
			// RESULT_FIRST_USER tells the caller something changed, even before a save.
			if (waDetailRowItemManger != null) {
				waDetailRowItemManger
						.wafUpdateRowItem(detailRowItemVO, this, detailView, selrefervo2);
				if(isSaveSuccess){
					waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, voKeyEdit);
				}else{
					waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, voKey);
				}
				ischange = true;
				setResult(Activity.RESULT_FIRST_USER);
				updateDetailViews();
			}

			break;
		case 34:
			// open back from reference dialog
			ReferenceSelResultVO selvo = (ReferenceSelResultVO) data.getSerializableExtra("reference.result");
			if(selvo.waiSelItemIdStr==null){
				Log.i("+++++++++++", "++++null++++++");
			}else if ("".equalsIgnoreCase(selvo.waiSelItemIdStr.trim())) {
				Log.i("+++++++++++", "++++空++++++");
			}
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, selvo);
			// The returned group and row indexes locate the picked row. Its second cell's name
			// becomes the field name sent with subCellCheck, so that row needs at least two cells.
			RowVO temprow = detailRowItemVO.waDetailGroupList.get(selvo.waiReferRowGroup).getRow().get(selvo.waiReferRowRow);
			//获取用户选中的celllable
			ItemVO tempi = temprow.getItem().get(1);
			tempi.getCellCheck();
			String selLabelCode = tempi.getName();
			ischange = true;
			// The parent action is editWorkSheet for a record with an id and getWorkSheetTemplate
			// otherwise, matching the action that loaded the form.
			if (objectId != null && !objectId.equalsIgnoreCase("")) {
				subMitCellCheck(selvo.waiReferRowGroup,selvo.waiReferRowRow, selLabelCode, selvo.waiSelItemIdStr, selvo.waiSelItemValueStr,ActionTypes.editWorkSheet);
			}else{
				subMitCellCheck(selvo.waiReferRowGroup,selvo.waiReferRowRow,selLabelCode, selvo.waiSelItemIdStr, selvo.waiSelItemValueStr,ActionTypes.getWorkSheetTemplate);
			}
			break;
		case 100:
			if (data.getStringExtra("linecount") == null) {
				
				// A missing extra resets the count to 0.
				linenum = "0";
			}else{
				linenum = data.getStringExtra("linecount");
				}
			// Overwrites rather than combines: a child that returns havesave false clears an
			// earlier change mark.
			ischange = data.getBooleanExtra("havesave", false);
			updateSummaryView(linenum);
			break;
		case 103:
			startSearch();
			break;
		case 37:
			ReferenceSelResultVO selrefervo3 = (ReferenceSelResultVO) data
			.getSerializableExtra("cusrefer.result");
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this,
					detailView, selrefervo3);
			// Same handling as code 34, for the customer reference result.
			RowVO temprow1 = detailRowItemVO.waDetailGroupList.get(selrefervo3.waiReferRowGroup).getRow().get(selrefervo3.waiReferRowRow);
			ItemVO tempi1 = temprow1.getItem().get(1);
			tempi1.getCellCheck();
			String selLabelCode1 = tempi1.getName();
			ischange = true;
			if (objectId != null && !objectId.equalsIgnoreCase("")) {
				subMitCellCheck(selrefervo3.waiReferRowGroup,selrefervo3.waiReferRowRow, selLabelCode1, selrefervo3.waiSelItemIdStr, selrefervo3.waiSelItemValueStr,ActionTypes.editWorkSheet);
			}else{
				subMitCellCheck(selrefervo3.waiReferRowGroup,
						selrefervo3.waiReferRowRow, selLabelCode1,
						selrefervo3.waiSelItemIdStr,
						selrefervo3.waiSelItemValueStr,
						ActionTypes.getWorkSheetTemplate);
			}
			break;
	case selectDetailLineRequestCode:
		startSearch();
		break;
		}
	}
	/**
	 * 子项更改
	 * @param group
	 * @param rownum
	 */
	private void subMitCellCheck(final int group,final int rownum,final String cellLabel,final String referid,final String referValue, final String parentAction) {
		// Sends subCellCheck for the changed cell, plus a summary query for a record with an id.
		// Flag 0 replaces the form groups with those returned, 10 is silent, and other flags show
		// desc. After the matching component is read, the group view reference is dropped, the
		// form and summary are redrawn, and the detail list reloads.
		progressDlg.setMessage(getResources().getString(R.string.submitting));
		progressDlg.show();
		requestVO(Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA, createSubmitCellCheckrRequestVO(cellLabel,
				referid, referValue, parentAction,group,rownum), new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse httpResponse) {
				progressDlg.dismiss();
				WAComponentInstancesVO resVO = httpResponse
						.getmWAComponentInstancesVO();
				if (resVO != null) {
					for (WAComponentInstanceVO tempComponent : resVO.getWaci()) {
						if (tempComponent != null && "WACRMSERVICEEDIT".equals(tempComponent.getComponentid())) {

							Actions jobactions = tempComponent.getActions();
							for (Action action : jobactions.getActions()) {
								if (action != null&& ActionTypes.subCellCheck.equals(action.getActiontype())) {
									ResResultVO resResultVO = action
											.getResresulttags();
									if (resResultVO == null) {
										continue;
									} else {
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										switch (flag) {
										case 0: 
											// Clearing first makes the returned groups replace the
											// form rather than add to it.
											detailRowItemVO.waDetailGroupList.clear(); //先清空组序列，更新子项数据。
											List<ServiceCodeRes> listServcieCodesRes = resResultVO.getServcieCodesRes().getScres();
											for (ServiceCodeRes serviceCodeRes : listServcieCodesRes) {
												CRMObject crmObject = null;
												for(Object object:serviceCodeRes.getResdata().getList()){
													if (object != null && object instanceof CRMObject ) {
														crmObject = (CRMObject)object;
														if (crmObject.getGroups()!= null&&crmObject.getGroups().size()>0) {
															//将组装的组序列加到detailRowItemVO里，为了更新细节行添加
															for(WAGroup wagroup:crmObject.getGroups()){
																detailRowItemVO.waDetailGroupList.add(wagroup);
															}
														}
													}
												}
											}
											break;
										case 10:
											break;
										default:
											showMsgDialog(desc, false);
											break;
										}
									}
								}else if (action != null && ActionTypes.getCRMSubObjectSummary.equals(action.getActiontype())) {
									//明细行cmd命令
									ResResultVO resultVO = action.getResresulttags();
									if(resultVO == null){
										continue;
									}else{
										int flag = resultVO.getFlag();
										String desc = resultVO.getDesc();
										switch(flag){
										case 0:
											List<ServiceCodeRes> listServcieCodesRes = resultVO.getServcieCodesRes().getScres();
											for(ServiceCodeRes serviceCodeRes : listServcieCodesRes){
												for(Object object : serviceCodeRes.getResdata().getList()){
													if(object!=null && object instanceof SummaryList){
														SummaryList summaryListOut = (SummaryList) object;
														for(Summary summary : summaryListOut.getItems()){
															linenum = summary.getCount()+"";
														}
													}
												}
											}
										}
										if(flag != 0){
											showMsgDialog(desc,false);
										}
									}
								}
							}
							WorkSheetAddActivity.this.group = null;
							updateDetailViews();
							updateSummaryView(linenum);
							startSearch();
						}
					}

				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse httpResponse) {
				WALogUtil.log('d', WorkSheetAddActivity.class,
						"SaleChanceEditSubmit fail responsed");
				progressDlg.dismiss();
			}
		});
	}
	
	/** 
	 * 根据单元格位置获取引用类型
	 * @param detailRowItemVO
	 * @param groupindex
	 * @param rowindex
	 * @return
	 */
	public String getReferidByPosition(WARowItemParseVO detailRowItemVO,int groupindex,int rowindex){
		// 获取该行的单元格
		List<ItemVO> itemlist = detailRowItemVO.waDetailGroupList.get(groupindex).getRow().get(rowindex).getItem();
		
		//遍历每一个单元格，遇到引用类型，返回
		for(int itemindex = 0; itemindex < itemlist.size();itemindex++ ){
			// The first cell whose mode is refer decides the class id, and a row with none gives
			// an empty string. Invalid group or row indexes throw.
			ItemVO itemvo = itemlist.get(itemindex);
			if("refer".equalsIgnoreCase(itemvo.getMode())){
				return getDefaultReferidByType(itemvo);
			}
		}
		return "";
	}
	
	/**
	 * 根据单元格引用类型请求服务返回
	 * @param vo
	 * @return
	 */
	@Override
	public String getDefaultReferidByType(ItemVO vo ){
		
		// Case-insensitive map from refer type to class id. Example: getProductReferList gives
		// Product and getCRMEnumReferList gives an empty string. An unlisted type falls back to
		// the cell's referid, or an empty string when that is null.
		String referType = vo.getRefertype();
		if("getContactReferList".equalsIgnoreCase(referType)){
			return "Contact";
		}else if("getCustomerReferList".equalsIgnoreCase(referType)){
			return "Account";
		}else if("getDepartmentReferList".equalsIgnoreCase(referType)){
			return "Department";
		}else if("getHRPersonReferList".equalsIgnoreCase(referType)){
			return "Account";
		}else if("getProductReferList".equalsIgnoreCase(referType)){
			return "Product";
		}else if("getCRMEnumReferList".equalsIgnoreCase(referType)){
			return "";
		}
		return vo.getReferid()!=null?vo.getReferid():"";
	}
	/**
	 * 下拉子项被选保存到数据库，并更新其他单元格信息
	 * @param group
	 * @param row
	 * @param cellname
	 * @param referid
	 * @param refervalue
	 * @param parentAction 区分添加行为还是编辑行为
	 * @return
	 */
	private WAComponentInstancesVO createSubmitCellCheckrRequestVO(final String cellname,final String referid,final String refervalue,final String parentAction,final int group,final int row) {
		// The class id is looked up from the row's first refer cell, before the form is
		// serialized.
		String referClassId = getReferidByPosition(detailRowItemVO, group, row);
		// 组织request对象
		WAComponentInstancesVO instancesvo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waclist = new ArrayList<WAComponentInstanceVO>();
		
		WAComponentInstanceVO wai = new WAComponentInstanceVO();
		wai.setComponentid(getWorkSheetTemplateComponentId);
		Actions actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();
		
		Action action = new Action();
		action.setActiontype(ActionTypes.subCellCheck);
		ReqParamsVO paramsvo = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
		
		// The whole form goes as JSON under the crmobject key. subobjectid and objectid both carry
		// objectId, or an empty string for a new sheet.
		String crmobject = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, "crmobject");
		// 对于普通的行类封装 
		paramTagVOs.add(new ParamTagVO("crmobject",crmobject));
		paramTagVOs.add(new ParamTagVO(SUBCLASSIDKEY,"WorksheetItem"));
		paramTagVOs.add(new ParamTagVO(WORKSHEET_CLASSKEY,"Worksheet"));
		paramTagVOs.add(new ParamTagVO("subobjectid",objectId!=null?objectId:""));
		
		paramTagVOs.add(new ParamTagVO("fieldname",cellname));
		paramTagVOs.add(new ParamTagVO("objectid",objectId!=null?objectId:""));
		paramTagVOs.add(new ParamTagVO("referid",referid));
		paramTagVOs.add(new ParamTagVO("refername",refervalue));
		paramTagVOs.add(new ParamTagVO("parentaction",parentAction));
		paramTagVOs.add(new ParamTagVO("referclassid",referClassId));
		paramsvo.setParamlist(paramTagVOs);
		action.setParamstags(paramsvo);
		actionlist.add(action);
		
		// The summary query is added only for a record with an id, so the line count refreshes in
		// the same round trip.
		if (objectId!=null && !objectId.equalsIgnoreCase("")) {
			Action action2 = new Action();
			action2.setActiontype(ActionTypes.getCRMSubObjectSummary);                  
			ReqParamsVO paramsvo2 = new ReqParamsVO();
			ArrayList<ParamTagVO> paramTagVOs2 = new ArrayList<ParamTagVO>();
			paramTagVOs2.add(new ParamTagVO("classid","Worksheet"));
			paramTagVOs2.add(new ParamTagVO("objectid",objectId));
			paramsvo2.setParamlist(paramTagVOs2);
			action2.setParamstags(paramsvo2);
			actionlist.add(action2);
		}
		
		actions.setActions(actionlist);
		wai.setActions(actions);
		waclist.add(wai);
		
		instancesvo.setWaci(waclist);
		return instancesvo;
	}
	
	/**
	 * 点击保存按钮
	 */
	private void addSaveWorkSheet() {
		// Validates first. Any flag but 0 shows desc, and cancelling that dialog reloads the data.
		// On 0 the VO is rebuilt from the returned groups and context, the new-sheet cache is
		// deleted, the detail page opens and this screen finishes. The progress dialog is
		// dismissed when the response arrives.
		String msg = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		if(msg!=null && !msg.equals("")){
			showMsgDialog(msg, false);
			return;
		}
		progressDlg.setMessage(getResources().getString(R.string.submitting));
		progressDlg.show();
		requestVO(Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA, createAddSaveWorkSheetVO(), new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse httpResponse) {
				progressDlg.dismiss();
				WAComponentInstancesVO resVO = httpResponse
						.getmWAComponentInstancesVO();
				if (resVO != null) {
					for (WAComponentInstanceVO tempComponent : resVO.getWaci()) {
						if (tempComponent != null && "WACRMSERVICEEDIT".equals(tempComponent.getComponentid())) {
							for (Action action : tempComponent.getActions().getActions()) {
								if (action != null && ActionTypes.addSaveWorkSheet.equals(action.getActiontype())) {
									ResResultVO resResultVO = action
											.getResresulttags();
									if (resResultVO == null) {
										continue;
									} else {
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										if(desc == null) desc = "";
										if(flag != 0){
											progressDlg.dismiss();
											showMsgDialog(desc, new MADialog.DialogListener() {
												@Override
												public void onCancel() {
													wafLoadData();
												}
												@Override
												public void onButtonClick(MADialog.ButtonFlag flag) {
												}
											});
										}else{
											isSaveSuccess = true;
											ischange = false;//不缓存数据
											detailView.removeAllViews();
											detailRowItemVO = new WARowItemParseVO();
											detailRowItemVO.waContextStruct = tempComponent.getContextstruct();
											String appPath = WAFileUtil.wafGetAppFilePath(context);
											String cacheDir = appPath+savePath;
											//保存成功删除缓存文件
											waDetailRowItemManger.wafDeleteCacheRowItem(cacheDir, saveName);	
											List<ServiceCodeRes> listServcieCodesRes = resResultVO.getServcieCodesRes().getScres();
											for (ServiceCodeRes serviceCodeRes : listServcieCodesRes) {
												CRMObject crmObject = null;
												for(Object object:serviceCodeRes.getResdata().getList()){
													if (object != null && object instanceof CRMObject ) {
														crmObject = (CRMObject)object;
														// When several CRMObjects come back, objectId ends
														// as the last one's id, which goWorkSheetDetail then
														// opens.
														objectId = crmObject.getObjectid();
														for(WAGroup group:crmObject.getGroups()){
															detailRowItemVO.waDetailGroupList.add(group);
														}
													}
												}
											}
											startSearch();
											setResult(Activity.RESULT_OK);
											toastMsg(getString(R.string.save_success));
											goWorkSheetDetail(objectId);
											finish();
										}
									}
								}
							}
							group = null;
							updateDetailViews();
							updateSummaryView(linenum);
						}
					}
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse httpResponse) {
				progressDlg.dismiss();
			}
		});
	}
	
	/**
	 * Opens the detail screen for the given id with worksheetdetailreferType false. Both callers
	 * finish this screen right after.
	 */
	private void goWorkSheetDetail(String objectId) {
		Intent intent  = new Intent(WorkSheetAddActivity.this,WorkSheetDetailActivity.class);
		intent.putExtra("objectid", objectId);
		intent.putExtra("worksheetdetailreferType", false);
		startActivity(intent);
	}

	/**
	 * One addSaveWorkSheet action carrying classid and the form JSON under crmobject. No objectid
	 * is sent, and unlike the delete and query requests, this component gets no context struct.
	 */
	private WAComponentInstancesVO createAddSaveWorkSheetVO() {
		WAComponentInstancesVO instancesvo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waclist = new ArrayList<WAComponentInstanceVO>();
		
		WAComponentInstanceVO wai = new WAComponentInstanceVO();
		wai.setComponentid(getWorkSheetTemplateComponentId);
		Actions actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();
		
		Action action = new Action();
		action.setActiontype(ActionTypes.addSaveWorkSheet);
		ReqParamsVO paramsvo = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
		paramTagVOs.add(new ParamTagVO(WORKSHEET_CLASSKEY,"Worksheet"));
		/* 对于普通的行类封装 */
		String crmobjectvalue = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, "crmobject");
		paramTagVOs.add(new ParamTagVO("crmobject",crmobjectvalue));
		paramsvo.setParamlist(paramTagVOs);
		action.setParamstags(paramsvo);
		
		actionlist.add(action);
		actions.setActions(actionlist);
		wai.setActions(actions);
		waclist.add(wai);
		
		instancesvo.setWaci(waclist);
		return instancesvo;
	}
	
	/**
	 * 点击编辑保存
	 */
	private void editSaveWorkSheet() {
		// Works like addSaveWorkSheet, but the screen stays open. Flag 0 rebuilds the VO from the
		// returned groups and context, deletes the edit draft and shows a success dialog; 1 shows
		// desc. Other flags show desc and reload everything through wafLoadData on either button
		// or cancel. A summary action in the same response refreshes linenum before the form is
		// redrawn.
		final String msg = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		if(msg!=null && !msg.equals("")){
			showMsgDialog(msg, false);
			return;
		}
		progressDlg.setMessage(getResources().getString(R.string.submitting));
		progressDlg.show();
		requestVO(Servers.getServerAddress(this)+ Servers.SERVER_SERVLET_WA, createEditSaveWorkSheet() , new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse httpResponse) {
				progressDlg.dismiss();
				WAComponentInstancesVO resVO = httpResponse.getmWAComponentInstancesVO();
				if (resVO != null) {
					for (WAComponentInstanceVO tempComponent : resVO.getWaci()) {
						if (tempComponent != null && "WACRMSERVICEEDIT".equals(tempComponent.getComponentid())) {
							for (Action action : tempComponent.getActions().getActions()) {
								if (action != null&& ActionTypes.editSaveWorkSheet.equals(action.getActiontype())) {

									ResResultVO resResultVO = action
											.getResresulttags();
									if (resResultVO == null) {
										continue;
									} else {
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										if(desc == null) desc = "";
										switch (flag) {
										case 0:
											isSaveSuccess = true;
											ischange = false;//不缓存数据
											detailView.removeAllViews();
											detailRowItemVO = new WARowItemParseVO();
											detailRowItemVO.waContextStruct = tempComponent.getContextstruct();
											String appPath = WAFileUtil.wafGetAppFilePath(context);
											String cacheDir = appPath+savePathEdit;
											//保存成功删除缓存文件
											waDetailRowItemManger.wafDeleteCacheRowItem(cacheDir, saveNameEdit+ objectId);	
											List<ServiceCodeRes> listServcieCodesRes = resResultVO.getServcieCodesRes().getScres();
											for (ServiceCodeRes serviceCodeRes : listServcieCodesRes) {
												CRMObject crmObject = null;
												for(Object object:serviceCodeRes.getResdata().getList()){
													if (object != null && object instanceof CRMObject ) {
														crmObject = (CRMObject)object;
														objectId = crmObject.getObjectid();
														for(WAGroup group:crmObject.getGroups()){
															detailRowItemVO.waDetailGroupList.add(group);
														}
													}
												}
											}
											setResult(Activity.RESULT_OK);
											showMsgDialog("保存成功", true);
											break;
										case 1:
											showMsgDialog(desc, false);
											break;
										default:
											progressDlg.dismiss();
											showMsgDialog(desc, new MADialog.DialogListener() {
												
												@Override
												public void onButtonClick(MADialog.ButtonFlag flag) {
													wafLoadData();
												}
												
												@Override
												public void onCancel() {
													wafLoadData();
												}
											});
											break;
										}
									}
								}else if (action != null && ActionTypes.getCRMSubObjectSummary.equals(action.getActiontype())) {
									ResResultVO resultVO = action.getResresulttags();
									if(resultVO == null){
										continue;
									}else{
										int flag = resultVO.getFlag();
										String desc = resultVO.getDesc();
										switch(flag){
										case 0:
											List<ServiceCodeRes> listServcieCodesRes = resultVO.getServcieCodesRes().getScres();
											for(ServiceCodeRes serviceCodeRes : listServcieCodesRes){
												for(Object object : serviceCodeRes.getResdata().getList()){
													if(object!=null && object instanceof SummaryList){
														SummaryList summaryListOut = (SummaryList) object;
														for(Summary summary : summaryListOut.getItems()){
															linenum = summary.getCount()+"";
														}
													}
												}
											}
											break;
										case 1:
											
											break;
										default:
											progressDlg.dismiss();
											showMsgDialog(desc,false);
										}
									}
								}
							}
							group = null;
							updateDetailViews();
							updateSummaryView(linenum);
						}
					}

				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse httpResponse) {
				progressDlg.dismiss();
			}
			
		});
	}
	
	/**
	 * The editSaveWorkSheet action carries classid, the form JSON, objectid and changeFlag. A
	 * summary query always follows it, so the response also carries the line count.
	 */
	private WAComponentInstancesVO createEditSaveWorkSheet() {
		WAComponentInstancesVO instancesvo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waclist = new ArrayList<WAComponentInstanceVO>();
		
		WAComponentInstanceVO wai = new WAComponentInstanceVO();
		wai.setComponentid(getWorkSheetTemplateComponentId);
		Actions actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.editSaveWorkSheet);
		ReqParamsVO paramsvo = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagVOs= new ArrayList<ParamTagVO>();

		paramTagVOs.add(new ParamTagVO(WORKSHEET_CLASSKEY,"Worksheet"));

		String crmobjectvalue = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, "crmobject");
		paramTagVOs.add(new ParamTagVO("crmobject",crmobjectvalue));
		
		paramTagVOs.add(new ParamTagVO(WORKSHEET_OBJECTKEY,objectId));
		paramTagVOs.add(new ParamTagVO(CHANGE_FLAG,changeFlag+""));//变更原因
		paramsvo.setParamlist(paramTagVOs);
		action.setParamstags(paramsvo);
		actionlist.add(action);
		
		Action action2 = new Action();
		action2.setActiontype(ActionTypes.getCRMSubObjectSummary);                  
		ReqParamsVO paramsvo2 = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagVOs2 = new ArrayList<ParamTagVO>();
		paramTagVOs2.add(new ParamTagVO(WORKSHEET_CLASSKEY,"Worksheet"));
		paramTagVOs2.add(new ParamTagVO(WORKSHEET_OBJECTKEY,objectId));
		paramsvo2.setParamlist(paramTagVOs2);
		action2.setParamstags(paramsvo2);
		actionlist.add(action2);
		
		
		actions.setActions(actionlist);
		wai.setActions(actions);
		waclist.add(wai);
		
		instancesvo.setWaci(waclist);
		return instancesvo;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed through backSaveData, so it caches drafts the same
		// way as the up button.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			backSaveData();
			return true;
		}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * The body is empty, so the calls that pass linenum change nothing on screen in this class.
	 */
	protected void updateSummaryView(String i) {

	}
	
	/**
	 * 异步刷新明细行
	 */
	protected void startSearch() {
		// Reloads the detail list with createQryVO. The progress dialog is null-checked in the
		// listener because onDestroy may have cleared it. On flag 0 the list is replaced as in
		// initialData, and any other flag toasts desc. A WACRMOBJECT component in the response
		// refreshes the submit state.
		WALogUtil.log('d', MytaskHpActivity.class, "start "); // refresh begin
		progressDlg.show();
		requestVO(Servers.getServerAddress(this)+ Servers.SERVER_SERVLET_WA, createQryVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse httpResponse) {
						WAComponentInstancesVO resVO = httpResponse.getmWAComponentInstancesVO();
						if (progressDlg != null) progressDlg.dismiss();
						waLoadListView.onRefreshComplete();
						if(resVO == null){
							WALogUtil.log('e', MytaskHpActivity.class, "componentinstancesVO in resResultVO is null ! "); 
							return;
						}
						for(WAComponentInstanceVO tempComponent : resVO.getWaci()){
							if(tempComponent!=null&&"WACRMSERVICEEDIT".equalsIgnoreCase(tempComponent.getComponentid())){
								Actions actions = tempComponent.getActions();
								for(Action action:actions.getActions()){
									if (action != null && ActionTypes.getCRMSubObjectListForEdit.equalsIgnoreCase(action.getActiontype())){
										ResResultVO  resResultVO = action.getResresulttags();//获得执行的结果标签
										if(resResultVO == null){
											WALogUtil.log('e', MytaskHpActivity.class, "resResultVO is null ! "); 
											continue;
										}
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										switch(flag){
										case 0:
											break;
										case 1:
											break;
										case -1:
											break;
										}
										if(flag != 0){
											toastMsg(desc);
										}else{
											List<ServiceCodeRes> listServcieCodesRes = resResultVO.getServcieCodesRes().getScres();
											for (ServiceCodeRes serviceCodeRes : listServcieCodesRes) {
												for(Object object:serviceCodeRes.getResdata().getList()){
													if(object!=null&&object instanceof CommonList){	
														CommonList commonList = (CommonList)object;
														if(commonList.getGroups()!=null){
															listItems.clear();
															List<ListGroup> groups = commonList.getGroups();
															if(groups.size()>0){
																ListGroup listGroup = groups.get(0);
																if(listGroup != null){
																	if(listGroup.getItems() !=null){
																		for(ListItem item:listGroup.getItems()){
																			listItems.add(item);
																		}
																		linecount = listItems.size();
																	}
																}
															}
														}
													}
												}
												listAdapter.notifyDataSetChanged();
												setListViewHeight();
											}
										}
									}
								}
							}
							if (tempComponent != null && "WACRMOBJECT".equals(tempComponent.getComponentid())) {
								workFlowParser(tempComponent);
							}
						}
					}
					
					@Override
					public void onVORequestFailed(VOHttpResponse httpResponse) {
						WALogUtil.log('d', MytaskHpActivity.class, "daf  fail responsed");
						if (progressDlg != null) progressDlg.dismiss();
					}
				});
	}
	/**
	 * 明细行cmd命令
	 * @return
	 */
	private WAComponentInstancesVO createQryVO() {
		// For a new sheet only subclassid is sent; with an id, objectid and classid come first.
		// Example: an empty objectId gives one parameter, and objectId A1 gives three. The
		// contextstruct field rides on the component, and the workflow component may be appended.
		WAComponentInstancesVO requestvo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> tempwaclist = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO jobreqvo = new WAComponentInstanceVO();
		jobreqvo.setComponentid("WACRMSERVICEEDIT");
		Actions jobactions = new Actions();
		ArrayList<Action> jobalist = new ArrayList<Action>();
		
		
		Action actionget = new Action();
		actionget.setActiontype(ActionTypes.getCRMSubObjectListForEdit);
		ReqParamsVO reqParamsVOget = new ReqParamsVO();
		ArrayList<ParamTagVO> ptvolistget = new ArrayList<ParamTagVO>();
		if (objectId!=null && !objectId.equalsIgnoreCase("")) {
		ptvolistget.add(new ParamTagVO(WORKSHEET_OBJECTKEY,objectId));
		ptvolistget.add(new ParamTagVO(WORKSHEET_CLASSKEY,"Worksheet"));
		}
		ptvolistget.add(new ParamTagVO(SUBCLASSIDKEY,"WorksheetItem"));
		reqParamsVOget.setParamlist(ptvolistget);
		actionget.setParamstags(reqParamsVOget);
		jobalist.add(actionget);
		
		jobactions.setActions(jobalist);
		jobreqvo.setActions(jobactions);
		tempwaclist.add(jobreqvo);
		jobreqvo.setContextstruct(contextstruct);
		setWorkflowParams(tempwaclist);
		requestvo.setWaci(tempwaclist);
		return requestvo;
	}
	/**
	 * Opens the product reference in part mode for one asset and marks productselectpart 1. The
	 * context must be a BaseActivity, since it is cast to one to start the screen for a result
	 * with request code 0.
	 */
	public static void skipToProductRefer(Context context, String pictureid,final String objectid, String contextStruct) {
		Intent intent = new Intent();
		intent.setClass(context,ProductReferActivity.class);
		intent.putExtra("assetId", pictureid);
		intent.putExtra("WORK_SHEET_OBJECTID", objectid);
		intent.putExtra("isPart", "1");
		intent.putExtra("productselectpart", "1");
		intent.putExtra("proreftype", "proref.servicepart");
		((BaseActivity)context).startActivityForResult(intent,0);
	}
	/**
	 * 根据手机分辨率dip转为px
	 * 
	 * @param dipValue
	 * @return
	 */
	public static int px2dip(Context context, float dipValue) {
		// Multiplies by the display density and rounds by adding 0.5 before truncating. Example:
		// 28 times 1.5 is 42, plus 0.5 is 42.5, truncated to 42; at density 2.0 it gives 56.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Set from the from extra in onCreate. When true, the template request uses
	 * addCRMRelatedObject instead of a template or edit action, a cached draft is never offered,
	 * and save takes the add path.
	 */
	private boolean isFromServiceRequest = false;
	


	@Override
	public void gotoAttachmentList(ReferenceSelVO selectRefer) {
		// Opens the attachment list with from 22 and request code 22. intentType is 11 when the
		// field has no value yet and 12 when it has one, and the ReferenceSelVO goes along as a
		// Parcelable.
		Intent intent = new Intent();
		intent.setClass(this, WAReferAttachmentListActivity.class);
		Bundle b = new Bundle();
		b.putInt("from", 22);
		if(TextUtils.isEmpty(selectRefer.waiFiledValue))
          b.putInt("intentType", 11);
		else b.putInt("intentType", 12);
		b.putParcelable("ReferenceSelVO", selectRefer);
		intent.putExtras(b);
		startActivityForResult(intent,22);
	}
	
	
	/**
	 * Gives the row item manager access to the form VO. The getter reads the field on each call,
	 * so it follows every reassignment of detailRowItemVO; the setter ignores what it is given.
	 */
	private GetDetailRowItemVoListener geItemVoListener = new GetDetailRowItemVoListener() {

		@Override
		public void setDetailRowItemVo(WARowItemParseVO voInfo) {
		}

		@Override
		public WARowItemParseVO getDetailRowItemVo() {
			return detailRowItemVO;
		}
	};
	
}
