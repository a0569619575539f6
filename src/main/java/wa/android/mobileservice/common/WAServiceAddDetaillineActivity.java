/*
 * Screen that adds one sub-object line to a service record, using classid, subclassid, objectid, a
 * title and a context struct from the launching intent. Rows come from data cached on disk or,
 * failing that, from an addCRMSubObject request, and are drawn into a WADetailView. A tap on a
 * reference row opens a picker; its result is written into the row, and the form JSON goes to a
 * cell check that redraws the view. The save item validates the rows, submits them as
 * addSubmitCRMSubObject and on success returns result 104. detailRowItemVO holds the row state
 * that every step reads and rewrites.
 */
package wa.android.mobileservice.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import nc.vo.wa.component.crm.CRMObject;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.FrameWorkConfig;
import wa.android.common.R;
import wa.android.common.activity.BaseDetailActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceMultiSelectActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.dynamicobject.detailline.StorageProCustomerEntry;
import wa.android.common.dynamicobject.objectutil.CellCheckType;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.framework.WARowItemRelateHandler;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.view.WADetailView;
import wa.android.constants.WABaseServers;
import wa.android.constants.WADynamicReferType;
import wa.framework.component.network.VOHttpResponse;

public class WAServiceAddDetaillineActivity extends BaseDetailActivity  {
	
	public static final String WACLASSID_PARAMKEY = "WAObjectClassKey";
	public static final String WACOBJECTID_PARAMKEY = "WAObjectIdKey";
	
	private String classId;
	private String objectId;
	private String subclassId;
	/**
	 * Rewritten by updateDetailViews with the JSON of the rows as last drawn.
	 */
	private String waiVoJson = "";
	/**
	 * True only between building and sending the success result in saveEditData, so the
	 * isaddchange extra carries true.
	 */
	private boolean isAddChange  = false;
	/**
	 * Starts as the intent's contextstruct, is replaced by any non-empty context struct in a
	 * server reply, and is sent with both requests.
	 */
	private String contextStruct;
	private String titleString;
	/**
	 * 记录编辑界面状态
	 */
	private static final String saveNameEdit = "DyObjectEditActivity.data";
	/**
	 * savePathEdit, appended to the app file path, names the directory that wafLoadData reads
	 * cached rows from; voKeyEdit is the key of the object in every JSON built from the rows and
	 * of the submitted rows parameter.
	 */
	private static final String savePathEdit = "DyObjectEdit";
	private static final String voKeyEdit = "crmobject";
	
	/**
	 * Manager that parses, redraws, validates and serializes detailRowItemVO; it is created in
	 * initRowItemManager before any load.
	 */
	WARowItemManager waDetailRowItemManger;
	/**
	 * Row state of the form; it is replaced wholesale when cached data loads, otherwise its group
	 * list is filled from the server.
	 */
	WARowItemParseVO detailRowItemVO;
	
	WADetailView detailView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waobject_edit);
		// The layout is set first because updateButtomButtonStatus looks up the bottom buttons in
		// it.
		updateButtomButtonStatus();
		// getExtras() is read without a null check, so the launching intent must carry these
		// extras.
		classId = getIntent().getExtras().getString("classid");
		subclassId= getIntent().getExtras().getString("subclassid");
		objectId = getIntent().getExtras().getString("objectid");
		titleString = getIntent().getExtras().getString("titlestring");
		
		contextStruct = getIntent().getExtras().getString("contextstruct");
		// Order matters: the manager must exist and detailView must be found before wafLoadData,
		// which may call updateDetailViews at once.
		initProgressDlg();
	    initRowItemManager();
		initView();
		wafLoadData();		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Copies classId into the inherited classID_Cellcheck field each time the screen returns
		// to the front.
		classID_Cellcheck = classId;
	}
	
	public void updateButtomButtonStatus(){
		
		// Both bottom buttons are relabelled and hidden; saving goes through the action bar item
		// instead.
		TextView leftButton = (TextView)this.findViewById(R.id.tvBtnBottomLeft);
		leftButton.setText("保存");
		leftButton.setVisibility(View.GONE);
		
		TextView btnRight = (TextView)this.findViewById(R.id.tvBtnBottomRight);
		btnRight.setText("提交");
		btnRight.setVisibility(View.GONE); 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Set again here so the cell check below sees this screen's class id.
		classID_Cellcheck = classId;
		
		if(resultCode == 34){ //标准单选返回
			ReferenceSelResultVO resultVo = (ReferenceSelResultVO) data.getSerializableExtra("reference.result");
			if(waDetailRowItemManger != null)
			  waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, resultVo);	
			//接口校验
	    	 String crmInstanceJson;
	    	 // The picked value is first written into the row, then the whole form is serialized
	    	 // so the check sees it together with the other fields.
	    	 crmInstanceJson=waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, voKeyEdit);
	    	 
	    	 // The cell check gets the changed field name, the picked ids and values, and the
	    	 // row's group and row index taken from the picker result; the view is redrawn only
	    	 // when the listener reports a network round trip.
	    	 cellCheckData(progressDlg,detailRowItemVO,"","",this.subclassId,crmInstanceJson,
	    			 resultVo.filedName, resultVo.waiSelItemIdStr, resultVo.waiSelItemValueStr,
			    			 "addCRMSubObject",CellCheckType.WA_OBJECT,resultVo.waiReferRowGroup,resultVo.waiReferRowRow,"",new BaseDetailActivity.OnNetEndListener(){

							@Override
							public void onNetEnd(boolean isNetTran) {
								if(isNetTran){
									updateDetailViews();
								}
							}    					 
	    			 });
	    	
		}else if(resultCode == 37){ //多选返回选择
			// The configured customer picker stores its result under a key held in its field named
			// WA_CusReferSelResultKey, so the key is read by reflection.
			Class cls = getCustomerMainReferSelActivity();
			if(cls != null){
				Field[] fields = cls.getDeclaredFields();
				String resultKey = null;
				for(int i=0;i<fields.length;i++){
					Field field = fields[i];
					field.setAccessible(true); //可以拿到私有属性
					Object fieldName = field.getName();
					if(fieldName instanceof String && ((String)fieldName).equals("WA_CusReferSelResultKey")){
						//静态常量定义 拿到属性值
						try {
							// Reading the field needs an instance, so the class must have an
							// accessible no-argument constructor; any failure is printed and the
							// search moves on to the next field.
							Object obj = cls.newInstance();
							Object resultKeyObj = field.get(obj);
							if(resultKeyObj instanceof String){
								resultKey = (String) resultKeyObj;
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// From here the flow matches the single-select branch: write the result into the
				// row, serialize, cell check, and redraw after a network round trip.
				if(resultKey != null){
					ReferenceSelResultVO resultVo = (ReferenceSelResultVO) data.getSerializableExtra(resultKey);
					waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, resultVo);
					String crmInstanceJson=waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, voKeyEdit);
					
					
					cellCheckData(progressDlg, detailRowItemVO, "", "", this.subclassId, crmInstanceJson,
							resultVo.filedName, resultVo.waiSelItemIdStr, resultVo.waiSelItemValueStr,
							"addCRMSubObject",CellCheckType.WA_OBJECT,resultVo.waiReferRowGroup,resultVo.waiReferRowRow,"",new BaseDetailActivity.OnNetEndListener(){

								@Override
								public void onNetEnd(boolean isNetTran) {
									if(isNetTran){
										updateDetailViews();
									}
								}    					 
							});
					
				}else{
					toastMsg("没有找到 --->WA_CusReferSelResultKey 属性");
				}
			}else{
				toastMsg("没有找到 --->CustomerMainReferSelActivity 类");
			}
		}
	}
	
	@Override
	 protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
	}
	
	private void initView(){
		detailView = (WADetailView)findViewById(R.id.objectedit_detailview);
	}
	
	/**
	 * 多选参照Class,此方法用于返回值
	 */
	private Class<?> mClass = null;
	/**
	 * Caches the class from FrameWorkConfig after the first non-null answer; while it returns null
	 * it is asked again on each call.
	 */
	private Class<?> getCustomerMainReferSelActivity(){
		if(mClass != null)
		{
			return mClass;
		}
		mClass= FrameWorkConfig.getCustomerMainReferSelActivity();
		return mClass;
	}
	/**
 * 初始化RowItemManager同时提供标准单选参照跳转逻辑
 */
	private void initRowItemManager(){
		waDetailRowItemManger= new WARowItemManager(this);
		detailRowItemVO= new WARowItemParseVO();
		// Every reference row tap builds a ReferenceSelVO from the row's refer settings and its
		// group and row index, which the picker sends back so the result lands in the same row.
		waDetailRowItemManger.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener(){
			@Override
			public void onReferRowClick(String referIdStr,
					String pWaiReferActionTypeStr, String waiReferMarkStr,String waiReferSubTypeStr,
					String pWaiReferTitleStr, TWARowItemIndexPath referRowItemIndexPath, String waiReferMode,String waiFiledName,String waiFiledValue,String waiCellCheckType){
				ReferenceSelVO referVO = new ReferenceSelVO();
				referVO.waiReferIsHaveSearchBarB = true;
				referVO.waiReferIsMutiSectionB = false;
				referVO.waiReferMarkStr = waiReferMarkStr;
				referVO.waiReferIdStr = referIdStr;
				referVO.waiReferRowGroup = referRowItemIndexPath.waGroupIndex;
				referVO.waiReferRowRow = referRowItemIndexPath.waRowIndex;
				referVO.waiCellCheckType=waiCellCheckType;
				referVO.waiFiledName=waiFiledName;
				referVO.waiFiledValue=waiFiledValue;
				// 客户参照
				if ("getCustomerReferList".equalsIgnoreCase(pWaiReferActionTypeStr)) {
					// Customer references open the configured customer picker, passing referVO
					// under the key found in its WA_CusReferSelParamKey field, which is read the
					// same way as the result key.
					Class cls = getCustomerMainReferSelActivity();
					if(cls != null){
						Field[] fields = cls.getDeclaredFields();
						String paramKey = null;
						for(int i=0;i<fields.length;i++){
							Field field = fields[i];
							field.setAccessible(true);
							Object fieldName = field.getName();
							if(fieldName instanceof String && ((String)fieldName).equals("WA_CusReferSelParamKey")){
								//静态常量定义 拿到属性值
								try {
									Object obj = cls.newInstance();
									Object paramKeyObj = field.get(obj);
									if(paramKeyObj instanceof String){
										paramKey = (String) paramKeyObj;
										break;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						if(paramKey != null){
							// The title comes from resources rather than from the row.
							referVO.waiReferTitleStr = getResources().getString(R.string.title_refercustomer);
							referVO.waiReferActionTypeStr = pWaiReferActionTypeStr;
							referVO.waiReferConponetIdStr = WADynamicReferType.getReferComponetId(pWaiReferActionTypeStr);
							Intent intent = new Intent();
							intent.setClass(WAServiceAddDetaillineActivity.this, cls);
							intent.putExtra(paramKey, referVO);
							// Filters built from the row's relations are attached only when there
							// is at least one.
							HashMap<String ,String> filterMap = WARowItemRelateHandler.parseFiltersToMap(detailRowItemVO, referRowItemIndexPath);
							if(filterMap != null && filterMap.size() > 0){
								intent.putExtra("intentParamFilter", filterMap);
							}
							// All pickers start with request code 0; onActivityResult tells them
							// apart by result code only.
							startActivityForResult(intent,0);
						}else{
							toastMsg("没有找到 --->WA_CusReferSelResultKey 属性");
						}
					}else{
						toastMsg("没有找到 --->CustomerMainReferSelActivity 类");
					}
				} else {
					
			     referVO.waiReferTitleStr = pWaiReferTitleStr;
				 referVO.waiReferActionTypeStr = pWaiReferActionTypeStr;
				
					// Enum references get no search bar.
					if (pWaiReferActionTypeStr.trim().equals("getCRMEnumReferList")){
						referVO.waiReferIsHaveSearchBarB = false;
					}
				 referVO.waiReferConponetIdStr = WADynamicReferType.getReferComponetId(pWaiReferActionTypeStr);
					Intent intent = new Intent();
					// A refer mode of exactly multirefer opens the multi-select picker; any other
					// value, null included, opens the single-select one.
					if (waiReferMode!=null&&"multirefer".equals(waiReferMode))
					{
						intent.setClass(WAServiceAddDetaillineActivity.this, ReferenceMultiSelectActivity.class);	
					}
					else
						intent.setClass(WAServiceAddDetaillineActivity.this, ReferenceSelectActivity.class);
				  intent.putExtra("reference.paramkey", referVO);
	                   HashMap<String ,String> filterMap = WARowItemRelateHandler.parseFiltersToMap(detailRowItemVO, referRowItemIndexPath);
					if(filterMap != null && filterMap.size() > 0){
						intent.putExtra("intentParamFilter", filterMap);
					}
				  startActivityForResult(intent,0);
				}
			}	         
		});
	}
	
	private void wafLoadData(){
		//获取   集合 数据
		String savePath = WAFileUtil.wafGetAppFilePath(this)+ savePathEdit;
		
		// Tries the rows cached in file saveNameEdit under the app path plus savePathEdit; a
		// non-null result is drawn directly and no request is made.
		detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(savePath , saveNameEdit, voKeyEdit);
		if(detailRowItemVO != null){
			updateDetailViews();
		}else{
			// Otherwise the screen starts from empty rows, which getData fills from the server.
			detailRowItemVO = new WARowItemParseVO();
		    getData();
		}
	}
	 /**
	  * Builds one WACRMSERVICEEDIT component with a single addCRMSubObject action carrying only
	  * subclassid, plus the current context struct.
	  */
	 private WAComponentInstancesVO createEditDetailRequestVO() {
	     WAComponentInstancesVO 	componentInstancesVO = new WAComponentInstancesVO();
	    	ArrayList<WAComponentInstanceVO> components= new ArrayList<WAComponentInstanceVO> ();  
	    	 WAComponentInstanceVO waComponent = new WAComponentInstanceVO();
	    	 waComponent.setComponentid("WACRMSERVICEEDIT");
	    	 Actions actions= new  Actions();
	    	 ArrayList<Action> actionList= new  ArrayList<Action>();
	    	 Action action= new Action();
	    	 action.setActiontype("addCRMSubObject");
             ReqParamsVO reqParamsVO= new ReqParamsVO(); 	
             ArrayList<ParamTagVO> paramlist= new ArrayList<ParamTagVO>() ;
         	 paramlist.add(new ParamTagVO("subclassid",this.subclassId) );
         	 reqParamsVO.setParamlist(paramlist);
         	action.setParamstags(reqParamsVO);
         	actionList.add(action);	 	
         	actions.setActions(actionList);
         waComponent.setActions(actions);
         waComponent.setContextstruct(this.contextStruct);
         components.add(waComponent);
	     componentInstancesVO.setWaci(components);
		 return componentInstancesVO;
	  }

	    private void getData() {
			// Clears the shared customer entry store before loading.
			StorageProCustomerEntry.getProCustomerEntryInstance().clear();
			progressDlg.setMessage(this.getResources().getString(R.string.progressDlgMsg));
			progressDlg.show();
			requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createEditDetailRequestVO(), new WABaseActivity.OnVORequestedListener() {
				@Override
				public void onVORequested(final VOHttpResponse response) {
					progressDlg.dismiss();
					WAComponentInstancesVO mWAComponentInstancesVO = response.getmWAComponentInstancesVO();
					if (mWAComponentInstancesVO != null) {
                        // Every component in the reply is scanned; a non-empty context struct from
                        // any of them replaces the stored one before the component id is checked.
                        for (WAComponentInstanceVO  waComponent : mWAComponentInstancesVO.getWaci()) {  
             			    //获取上下文struct
             			   if(waComponent.getContextstruct()!=null&&waComponent.getContextstruct().length()>0){
             				   contextStruct = waComponent.getContextstruct();
             			    }                        	 
                              if(waComponent != null&&"WACRMSERVICEEDIT".equals(waComponent.getComponentid())){
                					   for (Action action : waComponent.getActions().getActions()) {
		 									if (action != null && "addCRMSubObject".equals(action.getActiontype())) {
												 ResResultVO restuls = action.getResresulttags(); 
												 if(restuls != null){												
														    int flag = restuls.getFlag();
														    String message = restuls.getDesc();	
														    switch(flag){
														    case 0: //加载数据成功
														    	// Every CRMObject in every service code result adds
														    	// its groups to the row list and sets the title, so
														    	// with several objects the last name wins.
														    	Iterator<ServiceCodeRes> codes = restuls.getServcieCodesRes().getScres().iterator();
														    	while (codes.hasNext()) {
														    		  ServiceCodeRes code = codes.next();
														    		  for (Object obj : code.getResdata().getList()) {
		 														    	  if(obj != null && obj instanceof CRMObject){
		 																  CRMObject vo = (CRMObject)obj;
		 																  if(vo.getGroups() != null){
		 																  for(WAGroup group : vo.getGroups()){
		 																	  detailRowItemVO.waDetailGroupList.add(group);
		 																	  }
		 																  }
		 																  detailRowItemVO.waDetailTitle = vo.getName();
		 															      }
														    	      }			 														    	  
		 															}
														    	updateDetailViews();
														    	break;
														    }													
														    // Any nonzero flag shows the server's message in a
														    // dialog.
														    if(flag != 0){
														    	showMsgDialog(message,true);
														    }													
												 }												
											}
                                        }
                             	 	}                           
                        }
					}				
				}
				
				@Override
				public void onVORequestFailed(final VOHttpResponse response) {
					// On failure only the progress dialog is dismissed; the rows stay as they
					// were.
					progressDlg.dismiss();				
				}
			});	
		}
	 
	
	 /**
	  * Same shape as the load request, but the action is addSubmitCRMSubObject and the parameters
	  * carry the rows as JSON under voKeyEdit together with classid, objectid and subclassid.
	  */
	 private WAComponentInstancesVO createSubmitEditDetaillRequestVO() {
	     WAComponentInstancesVO 	componentInstancesVO = new WAComponentInstancesVO();
	    	ArrayList<WAComponentInstanceVO> components= new ArrayList<WAComponentInstanceVO> ();  
	    	 WAComponentInstanceVO waComponent = new WAComponentInstanceVO();
	    	 waComponent.setComponentid("WACRMSERVICEEDIT");
	    	 Actions actions= new  Actions();
	    	 ArrayList<Action> actionList= new  ArrayList<Action>();
	    	 Action action= new Action();
	    	 action.setActiontype("addSubmitCRMSubObject");
             ReqParamsVO reqParamsVO= new ReqParamsVO(); 	
             ArrayList<ParamTagVO> paramlist= new ArrayList<ParamTagVO>() ;    
         	 paramlist.add(new ParamTagVO(voKeyEdit,this.waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKeyEdit)) );
         	 paramlist.add(new ParamTagVO("classid",this.classId) );
         	 paramlist.add(new ParamTagVO("objectid",this.objectId) );
         	 paramlist.add(new ParamTagVO("subclassid",this.subclassId) );
         	 reqParamsVO.setParamlist(paramlist);
         	action.setParamstags(reqParamsVO);
         	actionList.add(action);	 	
         	actions.setActions(actionList);
         waComponent.setActions(actions);
         waComponent.setContextstruct(this.contextStruct);
         components.add(waComponent);
	     componentInstancesVO.setWaci(components);
		 return componentInstancesVO;
	  }

	 
	// 保存
		private void saveEditData() {
			// 校验录入的数据
			final String tipMessage = 	waDetailRowItemManger.wafCheckValue(detailRowItemVO);	
			// A non-empty validation message is shown and nothing is sent.
			if(tipMessage != null && !tipMessage.equals(""))
			{
				showMsgDialog(tipMessage,false);
				return;
			}
			
			progressDlg.setMessage(this.getResources().getString(R.string.submittext));
			progressDlg.show();
			requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createSubmitEditDetaillRequestVO(), new WABaseActivity.OnVORequestedListener() {
				@Override
				public void onVORequested(final VOHttpResponse response) {
					progressDlg.dismiss();
					WAComponentInstancesVO mWAComponentInstancesVO = response.getmWAComponentInstancesVO();
					if (mWAComponentInstancesVO != null) {
                        for (WAComponentInstanceVO  waComponent : mWAComponentInstancesVO.getWaci()) {  
             			    //获取上下文struct
             			   if(waComponent.getContextstruct()!=null&&waComponent.getContextstruct().length()>0){
             				   contextStruct = waComponent.getContextstruct();
             			    }                        	 
                              if(waComponent != null&&"WACRMSERVICEEDIT".equals(waComponent.getComponentid())){     
                					   for (Action action : waComponent.getActions().getActions()) {
		 									if (action != null && "addSubmitCRMSubObject".equals(action.getActiontype())) {
		 										ResResultVO restuls = action.getResresulttags(); 
		 										if (restuls != null)
		 										{
		 											// Starts empty so that message is never null when
		 											// the reply has no description.
		 											String message = "";
		 											int flag = restuls.getFlag();
		 											if (restuls.getDesc() != null)
		 												message = restuls.getDesc();
		 											switch(flag)
		 											{
		 											case 0://提交成功--回到列表页面
		 												isAddChange = true;
		 												Intent intent = new Intent();
		 												intent.putExtra("isaddchange", isAddChange);
		 												// Hands result code 104 with isaddchange true back
		 												// to the caller, then closes.
		 												WAServiceAddDetaillineActivity.this.setResult(104, intent);
		 												isAddChange = false;
		 												finish();	
		 												break;
		 											case 1://有警告
		 												// Flags 1 and 2 only toast the message and keep the
		 												// screen open; other flags do nothing.
		 												toastMsg(message);
		 												break;
		 											case 2://提交失败
		 												toastMsg(message);
		 												break;
		 										    }		
		 										}
                                        }
                                    }
                             	 	}
                        }
					}				
				}
				
				@Override
				public void onVORequestFailed(final VOHttpResponse response) {
					progressDlg.dismiss();
				}
			});	
		}
	/**
	 * 刷新界面
	 */
	public void updateDetailViews() {
		// Clears the view before parsing so the rows are drawn afresh from detailRowItemVO.
		detailView.removeAllViews();
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this,
				detailView);
		if (detailRowItemVO.waDetailTitle != null) {
			// The bar shows the intent's title, but only once the row data has a title of its own.
			actionBar.setTitle(titleString);
		}
		waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO,
				voKeyEdit);
	}
	/**
	 * 新增和编辑
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		// Inflate the menu items for use in the action bar
		try {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.save_menu, menu);
			return super.onCreateOptionsMenu(menu);
		} catch (Exception e) {
			return super.onCreateOptionsMenu(menu);

		} finally {

			// Runs whether or not inflation succeeded, keeping the save item always shown in the
			// action bar.
			MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_save),
					MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		// Handle presses on the action bar items
		if (item.getItemId() == R.id.action_save) {//提交到服务器
			// Validation and the network request both happen inside saveEditData.
			saveEditData();//提交给服务器
			return true;	
		}
		return super.onOptionsItemSelected(item);

	}
}
