/*
 * Shows one dispatch voucher and lets the user act on it. On create it checks a permission, then
 * sends one batched request. The component and action mix of that request depends on launch extras
 * and server abilities. The reply callback fills detailData, attachmentListData, authid,
 * submitButtonState, taskid and isQuitAudit, then updateOrderDetailViews turns them into grouped
 * rows, a line-count row and a label bar. The options menu and popup menu lead to edit, copy,
 * print, audit or abandon, revoke, document discussion and payment, each gated by permission codes
 * and by that reply state. Audit replies that open dialog activities come back through
 * onActivityResult, which resends the audit request or reloads the detail; back and home hand the
 * follow state and voucher id to the caller.
 */
package wa.android.shipments.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.browser.BrowserActivity;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Account;
import com.brinemex.u8ma.entity.User;
import com.brinemex.u8ma.utils.DeviceInfoManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import nc.vo.wa.component.common.AttachmentListVO;
import nc.vo.wa.component.common.AttachmentVO;
import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.crm.ClassList;
import nc.vo.wa.component.dispatch.DispatchDetailVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.attachment.AttachmentListActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.dynamicobject.objectattachment.WAReferAttachmentListActivity;
import wa.android.common.printersdk.DrawerService;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WALogUtil;
import wa.android.common.utils.WASystemUtils;
import wa.android.common.view.MALabelLayout;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.common.view.poupmenu.WAMenuItem;
import wa.android.common.view.poupmenu.WAPoupWindowMenu;
import wa.android.constants.PortalMessageInfo;
import wa.android.constants.Servers;
import wa.android.constants.WABaseActionTypes;
import wa.android.constants.WABaseServers;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.android.customer.activity.CustomerDetailActivity;
import wa.android.order.activity.AbandonDialogActivity;
import wa.android.order.activity.AuditDialog2Activity;
import wa.android.order.activity.AuditDialogActivity;
import wa.android.ordersandproducts.itemviewdata.MyAttentionStorageData;
import wa.android.print.ListPrintActivity;
import wa.android.print.PrintJsonFormText;
import wa.android.shipments.data.ShipmentsListData;
import wa.android.shipments.itemviewdata.ShipmentDatabaseUtil;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * Relies on members inherited from BaseActivity: progressDlg, actionBar, requestVO, toastMsg,
 * showMsgDialog, readPreference, getHtmlDetail, getShowRevokeButton and
 * getResResultVOByComponentIdAndActionType.
 */
public class ShipmentDetailActivity extends BaseActivity{
	/**
	 * Anchor view under which the popup menu drops down in showSubMenu.
	 */
	private View objectdetail_top_view;
	/**
	 * Voucher id read from the "OrderId" extra, or replaced by the "voucherid" extra when a
	 * "request_vo" extra is present; every request and the back/home result carry it.
	 */
	private String orderId;
	/**
	 * Starts as the "OrderCode" extra and is overwritten by the dispatch code from the detail
	 * reply; shown as the title text and passed to the discussion handler.
	 */
	private String orderCode;
	/**
	 * Overwritten by the detail reply's line number; the row-lines link is added only while this
	 * is non-null and non-empty.
	 */
	private String lineNum = "0"; //行数，默认为0
	private ImageView attendStarBtn, htmlDetail;
	private TextView attendtext, orderCodeTextView;
	/**
	 * Follow state, first read from the "Focus" extra, flipped by the star button and returned to
	 * the caller on back or home.
	 */
	private boolean isFocused;
	/**
	 * Attachment rows from the attachment-list action, cleared before each refill; its size drives
	 * the attachment label and the list itself is handed to AttachmentListActivity.
	 */
	private ArrayList<OPListItemViewData> attachmentListData;
	/**
	 * One inner list per detail group that has at least one row; a new outer list is made on each
	 * initialData call.
	 */
	private List<List<OPListItemViewData>> detailData;
	private int attachmentNum = 0; //默认的附件数量为0
	/**
	 * Container that receives the groups; updateOrderDetailViews only appends, so a reload clears
	 * it first in onActivityResult.
	 */
	private WADetailView detailView;
	/**
	 * Holds the JSON built from the last print-data reply in getPrintData.
	 */
	private String classidArray[] = null,
			      strDataJson=null; 
	
	private boolean getAuthidSuccess = false;// 获取authid成功标志
	private String authidFalseDesc = ""; // 获取authid失败信息
	/**
	 * Set when a child screen returns needReload, so the back key later reports result code 100
	 * instead of RESULT_CANCELED.
	 */
	private boolean isNeedReload = false;
	/**
	 * The action_edit_cancel menu item whose icon and visibility onCreateOptionsMenu sets from the
	 * edit and print abilities.
	 */
	private MenuItem item;
	/**
	 * True once the task-info action returns a non-empty taskid; adds the approval-history label
	 * ahead of the attachment label.
	 */
	private boolean isShowApprovalHistory = false;
	
	/**
	 * authid is the permission code from the modify-auth action that order_edit checks; taskid is
	 * sent to the approval-history module.
	 */
	private String authid, taskid;
	Context context;
	/**
	 * Label titles for the label bar; a tapped label's view id is used as the index into this
	 * list.
	 */
	private ArrayList<String>relateObject = new ArrayList<String>();
	
	private ClassList classCreateList ;
	private String  classobjCreate[],
					classobjCreateicon[]; 
	
	/**
	 * Decides whether the revoke item appears in the popup; reset to false while the request is
	 * built if the server lacks the revoke ability, then reassigned from the reply.
	 */
	private boolean isQuitAudit = false;
	
	/**
	 * Workflow state string from the getWorkflowFlag reply: "7" adds the audit item, "8" the
	 * abandon item, "0" or "2" mean submit, and a flag-1 reply stores "-1"; it selects both the
	 * audit parameters and the success message.
	 */
	private String submitButtonState = "";
	/**
	 * Flag of the last audit reply, reset to -1 before a fresh audit; when it is 3, the next audit
	 * request prefixes its resubmit text with flag2Value.
	 */
	private int auditflag = -1;
	private ClassList classObjectList ;
	
	/**
	 * Values carried by flag-2 and flag-3 audit replies; they are reset to empty before a fresh
	 * audit from the menu.
	 */
	private String flag2Value = "";
	private String  flag3Value =""; 

	/**
	 * The permission check runs before any view is set, and a failure finishes and returns so no
	 * layout or request is made; initProgressDlg must come before initialData, which shows that
	 * dialog at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        // Permission state is fetched here before the static isPermissible check, the same pairing
        // used before each check in this class.
        WAPermission.get(this, null);
        if(!WAPermission.isPermissible("SA03020104"))
        {
        	toastMsg(getResources().getString(R.string.no_permission));
			finish();
			return;
        }
        
        initProgressDlg();
         
		context = this;
        
		initialViews();
		
		initialData();
	}
	
	/**
	 * Expects the launching intent to carry extras with OrderId, OrderCode and Focus; wires the
	 * follow star, the HTML-detail icon and the detail container.
	 */
	private void initialViews() {	
		setContentView(R.layout.activity_orderdetail_crm);
		
		attachmentListData = new ArrayList<OPListItemViewData>();
		
		// 获取来自订单列表界面传来的订单id
		Bundle b = getIntent().getExtras();
		orderId = b.getString("OrderId");
		orderCode = b.getString("OrderCode");
		isFocused = b.getBoolean("Focus");
		
		objectdetail_top_view = findViewById(R.id.objectdetail_top_view);
		
		attendtext = (TextView) findViewById(R.id.attendtext);
		attendtext.setVisibility(View.VISIBLE);
		attendStarBtn = (ImageView) findViewById(R.id.attendstar);
		attendStarBtn.setVisibility(View.VISIBLE);
        
        htmlDetail = (ImageView) findViewById(R.id.orderDetail_taskHtml);
		
		// The initial star icon and text come from the Focus extra; the click handler below keeps
		// them in step with isFocused.
		if (isFocused) {
			attendStarBtn.setImageResource(R.drawable.order_icon_follow);
			attendtext.setText(R.string.attend);
		} else {
			attendStarBtn.setImageResource(R.drawable.order_icon_unfollow);
			attendtext.setText(R.string.unattend);
		}
		// A tap flips the follow state in three places in turn: the in-memory attention list, its
		// XML file, and the local order database row when the list data maps orderId to a row id.
		attendStarBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ShipmentDatabaseUtil mdbHelper = new ShipmentDatabaseUtil(getApplicationContext());
				mdbHelper.open();
				String isFollowDB = "";
				if (isFocused) {// 点击变为unfollow状态
					attendStarBtn.setImageDrawable(getResources().getDrawable(
							R.drawable.order_icon_unfollow));
					attendtext.setText(R.string.unattend);
					isFocused = false;
					isFollowDB = "false";
					// seekData finds this voucher's position in the dispatch attention list, and
					// that position is what gets removed.
					int pos = MyAttentionStorageData.getInstance().seekData(orderId, MyAttentionStorageData.AttentionType.DISPATCH);
					MyAttentionStorageData.getInstance().removeDispatchData(pos);
				} else {
					attendStarBtn.setImageDrawable(getResources().getDrawable(
							R.drawable.order_icon_follow));
					attendtext.setText(R.string.attend);
					isFocused = true;
					isFollowDB = "true";
					MyAttentionStorageData.getInstance().addDispatchData(orderId, getBaseContext());
				}
				
				// Written after either branch so the stored file matches the in-memory list just
				// changed.
				MyAttentionStorageData.writeDispatchAttentionXML(getBaseContext());
				// Null when the order list holds no row id for this voucher; the database is then
				// left alone and only the attention list changes.
				Integer rowId = ShipmentsListData.getInstance().getDBMap().get(orderId);

				if (null != rowId) {
					 // Columns 1 to 5 of the fetched row are written back unchanged; only the
					 // follow flag is replaced with "true" or "false".
					 Cursor c =  mdbHelper.fetchOrder(rowId);

						if (null != c) {
							mdbHelper.updateOrder(rowId, c.getString(1), c.getString(2), c.getString(3), 
												c.getString(4), c.getString(5), isFollowDB);
							c.close();
	                    }
				}
				// Runs whether or not a row was found, so the helper opened above is closed on
				// every path.
				mdbHelper.close();
			}
		});
		
		htmlDetail.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				// Passes the fixed type "01" and the voucher id to the inherited getHtmlDetail.
				getHtmlDetail("01", orderId);
			}
		});
		
		orderCodeTextView = (TextView) findViewById(R.id.orderdetail_textview);
		detailView = (WADetailView) findViewById(R.id.orderdetail_detailview);
	}
	
	/**
	 * Shows the progress dialog, starts a fresh detailData, and sends the batch from
	 * createGetOrderDetailRequestVO; the reply is sorted by component id, and both success and
	 * failure dismiss the dialog.
	 */
	private void initialData() {
		
		progressDlg.show();
        
        // A new list on every call keeps a reload from doubling the groups; the views themselves
        // are cleared by the caller.
        detailData = new ArrayList<List<OPListItemViewData>>();
        
        WALogUtil.log('d', ShipmentDetailActivity.class, "get ShipmentDetailActivity");
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createGetOrderDetailRequestVO(), new WABaseActivity.OnVORequestedListener(){

				// Walks every component instance in the reply, skipping null entries, and calls
				// updateOrderDetailViews once at the end so all fields come from the same reply.
				@Override
				public void onVORequested(VOHttpResponse responseData)
				{
					progressDlg.dismiss();
					
					WAComponentInstancesVO responseVO = responseData.getmWAComponentInstancesVO();
					ResResultVO resResultVO = null;

					// With no component list only a toast appears and updateOrderDetailViews is
					// not called, so the detail layout is not made visible.
					if (null == responseVO) {
						toastMsg("componentinstancesVO in resResultVO is null ! ");
					}
					else
					{
						// The revoke flag is read from the whole reply before the loop, replacing
						// the value set while the request was built.
						isQuitAudit = getShowRevokeButton(responseData);
						
						for (WAComponentInstanceVO responseInstanceVO : responseVO.getWaci()) {
							if(responseInstanceVO == null){
								continue;
							}
							// The view component carries the detail and attachment actions; the
							// continue at its end skips the other component checks for this
							// instance.
							if("WASADISPATCHVIEW".equals(responseInstanceVO.getComponentid())){
								for (Action responseAction : responseInstanceVO.getActions().getActions()) {
                                    
									if(responseAction == null){
										continue;
									}

									if (ActionTypes.GETDISPATCHDETAIL.equals(responseAction.getActiontype())) {

										resResultVO = responseAction.getResresulttags();
	                                    
										if (null == resResultVO) {
											WALogUtil.log('e', ShipmentDetailActivity.class, "resResultVO is null ! ");
											continue;
										}
										
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();

										// Flag 0 means data is present; every service-code
										// result's data list is scanned for DispatchDetailVO, and
										// if several appear the last one's code and line number
										// win.
										if (flag == 0) {
											
											// 获取resres下的dataval实体
											DispatchDetailVO dispatchDetailObjVo;

											Iterator<ServiceCodeRes> icondeData = resResultVO.getServcieCodesRes().getScres().iterator();
																	
											while(icondeData.hasNext()){
												ServiceCodeRes serviceCodes = icondeData.next();
												ResDataVO resdata =  serviceCodes.getResdata();
												List<?> voList = resdata.getList();
												Iterator<?> iviolist = voList.iterator();
												while(iviolist.hasNext()){
												  Object valueVo = iviolist.next();
												  if(valueVo==null){
													  continue;
												  }
												  if(valueVo instanceof DispatchDetailVO){
													  dispatchDetailObjVo =(DispatchDetailVO)valueVo;
													  orderCode = dispatchDetailObjVo.getDispatchcode();
													  lineNum = dispatchDetailObjVo.getLinenum();
													  
													  // Each non-null group becomes one inner list; groups
													  // with a null or empty row list are skipped, so
													  // every list in detailData has a first element that
													  // updateOrderDetailViews reads.
													  for (WAGroup wagroup : dispatchDetailObjVo.getContentlist()) 
													  {
														if (null != wagroup) {
														List<RowVO> rowvoList = wagroup.getRow();
														List<OPListItemViewData> itemList = new ArrayList<OPListItemViewData>();
														
														if(null == rowvoList || rowvoList.size() <= 0){
															continue;
														}
														
														for (RowVO rowvo : rowvoList) 
														{
															OPListItemViewData listItemView = new OPListItemViewData();
															
															// Each row must have item 0 holding the name and
															// item 1 holding the value, each with at least one
															// string; item 1's mode goes into text5.
															String name = rowvo.getItem().get(0).getValue().get(0);
															String value = rowvo.getItem().get(1).getValue().get(0);
															listItemView.setTwoText(name, value);
															listItemView.setText5(rowvo.getItem().get(1).getMode());
															
															//是否为可点击跳转的图标
															if(rowvo.getItem().get(1).getMode().equals("refer")){
																// A refer row is clickable only with a non-empty
																// value, and an attach row always is; both keep the
																// refer id in text3 and the refer type in text4.
																listItemView.setIsClickable( (value  != null && !(value.equals("") ) ) );
																listItemView.setText3(rowvo.getItem().get(1).getReferid());
																listItemView.setText4(rowvo.getItem().get(1).getRefertype());
															}else if (rowvo.getItem().get(1).getMode().equals("attach")) {
																listItemView.setIsClickable(true);
																listItemView.setText3(rowvo.getItem().get(1).getReferid());
         													    listItemView.setText4(rowvo.getItem().get(1).getRefertype());
															}
															
															itemList.add(listItemView);
														}
															
														detailData.add(itemList);
														}
													  }
												  }
								    			 }
											}
											
	                                    
										}
										
										// For a non-zero flag, a desc that is not blank is shown
										// in a message dialog.
										if (flag != 0) {
                                            
											// A null or blank desc shows nothing.
											if (desc != null && !("".equalsIgnoreCase(desc.trim()))) {
                                                
												showMsgDialog(desc, true);
											}
                                            
										}
									}
									
									// The attachment action is handled even when the detail action
									// failed; its rows feed the attachment label count.
									if (ActionTypes.GETDISPATCHATTACHMENTLIST.equals(responseAction.getActiontype())) {
                                       
										resResultVO = responseAction.getResresulttags();
	                                    
                                        if (resResultVO == null) {
                                            WALogUtil.log('e', ShipmentDetailActivity.class, "resResultVO is null ! ");
                                            continue;
                                        }
										// The list is cleared before the flag is read, so a failed
										// reply leaves zero attachments instead of stale ones.
										attachmentListData.clear();//清空集合，重新添加数据
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
                                        
										if (flag == 0) {
											AttachmentListVO mAttachmentListDataObjVo;
											
											// 获取resres下的dataval实体
											Iterator<ServiceCodeRes> icondeData = resResultVO.getServcieCodesRes().getScres().iterator();
																	
											while(icondeData.hasNext()){
												ServiceCodeRes serviceCodes = icondeData.next();
												ResDataVO resdata =  serviceCodes.getResdata();
												List<?> voList = resdata.getList();
												Iterator<?> iviolist = voList.iterator();
												while(iviolist.hasNext()){
												  Object valueVo = iviolist.next();
												  if(valueVo==null){
													  continue;
												  }
												  // Each AttachmentVO becomes one row holding name,
												  // size, type, download flag and file id; an
												  // AttachmentListVO with a null list adds nothing.
												  if(valueVo instanceof AttachmentListVO){
													  mAttachmentListDataObjVo =(AttachmentListVO)valueVo;
													  if(mAttachmentListDataObjVo.getAttachmentlist()!=null){
                                                          
														  for (AttachmentVO attachmentVO : mAttachmentListDataObjVo.getAttachmentlist())
														  {
															  OPListItemViewData listItemView = new OPListItemViewData();
															  listItemView.setAllText(attachmentVO.getFilename(), attachmentVO.getFilesize(), 
                                                                      attachmentVO.getFiletype(), attachmentVO.getDownflag(), attachmentVO.getFileid());
															  attachmentListData.add(listItemView);
														}
													  }
												  }
								    			 }
											}
										}
										// A desc that is not blank only logs a warning, whatever
										// the flag, and the user sees nothing.
										if (desc != null && !("".equalsIgnoreCase(desc.trim()))) {
                                            WALogUtil.log('w', ShipmentDetailActivity.class, "unknown error happend when getDispatchAttachentList");
                                        }
									}
								}
								continue;
							}
							// The assist component answers the modify-auth and workflow-flag
							// actions when the request included them.
							if("WASADISPATCH".equals(responseInstanceVO.getComponentid())){
								for (Action action : responseInstanceVO.getActions().getActions()) {
									if(action == null){
										continue;
									}
									// Success stores authid and sets getAuthidSuccess; failure
									// keeps the desc so order_edit can show it instead of opening
									// the editor.
									if(ActionTypes.GET_MODIFY_AUTH_ID.equals(action.getActiontype())){
										resResultVO = action.getResresulttags();
										if(null == resResultVO) continue;
										
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										if(flag ==0){
											getAuthidSuccess = true;
											DataValue dataValue = (DataValue) resResultVO.getResultObject();
											authid = dataValue.getValue();
										} else {
											getAuthidSuccess = false;
											authidFalseDesc = desc;
										}
									}
									// Flag 0 stores the returned state string, flag 1 stores "-1",
									// and any other flag leaves the previous value (initially
									// empty), so no audit or abandon item appears.
									if("getWorkflowFlag".equals(action.getActiontype()))
									{
										resResultVO = action.getResresulttags();
										if(null == resResultVO) continue;
										int flag = resResultVO.getFlag();
										switch(flag)
										{
										case 0:
		                                    DataValue dataValue = (DataValue) resResultVO.getResultObject();
		                                    submitButtonState = dataValue.getValue();
		                                    break;
		                                case 1:
		                                	submitButtonState = "-1";
		                                	break;
										}
									}
								}
							}
							
							// Task info yields the taskid for approval history; a null result,
							// non-zero flag or null value leaves isShowApprovalHistory unchanged.
							if("WA00002".equals(responseInstanceVO.getComponentid()))
							{
								for (Action action : responseInstanceVO.getActions().getActions()) {
	            					if(action == null){
	            						continue;
	            					}
	            					if(ActionTypes.GET_TASK_INFO.equals(action.getActiontype()))
	            					{
	            						resResultVO = action.getResresulttags();
	            						if(resResultVO != null && resResultVO.getFlag() == 0) {
	            							DataValue dataValue = (DataValue) resResultVO.getResultObject();
	            							if(dataValue != null) {
	            								taskid = dataValue.getValue();
	            								isShowApprovalHistory = !TextUtils.isEmpty(taskid);
	            							}
	            						}
	            					}
	            				}
							}
						}
						updateOrderDetailViews();
					}
				}

				// On failure only the dialog is dismissed; no rows are built and no message is
				// shown.
				@Override
				public void onVORequestFailed(VOHttpResponse error) {
					WALogUtil.log('d', ShipmentDetailActivity.class, "ShipmentDetailActivity fail responsed");
					progressDlg.dismiss();
				}
		});
	}
	
	/**
	 * Appends to detailView in fixed order: the detail groups, then the row-lines group, then the
	 * label bar; it never clears, so callers must remove old views before a second call.
	 */
	public void updateOrderDetailViews() {
		
		LinearLayout orderDetail_layout = (LinearLayout) findViewById(R.id.orderdetail_totalll);
		orderDetail_layout.setVisibility(View.VISIBLE);
		
		orderCodeTextView.setText(orderCode);

		for (List<OPListItemViewData> grouplist : detailData) { // grouplist

			// A group whose first row has mode "textarea" becomes one text row and its other rows
			// are dropped; a name "Remark" with value "Fragile" shows as "   Remark : Fragile".
			if(grouplist.get(0).getText5().equals("textarea")) // textarea处理
			{
				WADetailGroupView wadgv = new WADetailGroupView(this);
				
				// first row
				WADetailRowView wadrv = new WADetailRowView(this,
						WADetailRowView.RowType.TEXT);
				String tempstr = "   " + grouplist.get(0).getText1() + " : " + grouplist.get(0).getText2();
				wadrv.setValue(tempstr);
				wadgv.addRow(wadrv);
				detailView.addGroup(wadgv);
			}	
			else
			{
				WADetailGroupView wadgv = new WADetailGroupView(this);
			
				for (final OPListItemViewData rowdata : grouplist) { // rowdata
				
					WADetailRowView wadrv;
					
					// Clickable rows are shaped by refer type and mode; all other rows use the
					// plain name/value constructor below.
					if(rowdata.getIsClickable()){
						
						final String myName = rowdata.getText1();
						final String value = rowdata.getText2();
						final String text5 = rowdata.getText5();
						final String referType =  rowdata.getText4();
						if("".equals(value)){
							wadrv = new WADetailRowView(this, WADetailRowView.RowType.OP_NAME_C_VALUE);
							wadrv.setName(myName);
							wadrv.setValue(value);
						}
						// A non-empty refer type makes an attachment or icon row; an empty or null
						// one gives a plain name/value row.
						if (null != referType && !referType.equals("")) {
							// 附件类型
							if("attach".equals(text5)){
								wadrv = new WADetailRowView(this, WADetailRowView.RowType.ATTACH);
								wadrv.setName(myName);
								wadrv.setValue(value);
								wadrv.setOnRowClickListener(new View.OnClickListener() {
									public void onClick(View view) {
										gotoAttachmentList(value);
									}
								});
							}else {
								// Icon rows open customer detail or salesman detail according to
								// the refer type; any other refer type does nothing when tapped.
								wadrv = new WADetailRowView(this, WADetailRowView.RowType.OP_NAME_C_VALUE_ICON);
								wadrv.setName(myName);
								wadrv.setValue(value);
								final String referId = rowdata.getText3();
								final String referName = rowdata.getText1();
									
								//点击图标跳转到对应界面
								wadrv.setOnClickListener(new View.OnClickListener() {
										
									public void onClick(View view) {
										Intent intent = new Intent();
										Bundle b2 = new Bundle();
										// Customer detail gets the refer id both as "data" and
										// "id" and the row name as "name", in a separate intent
										// started without a result.
										if (referType.equals("CustomerDetail")) {
											
											Intent intent2 = new Intent();
											intent2.putExtra("data", referId);
											intent2.putExtra("name", referName);
											intent2.putExtra("id", referId);
											intent2.putExtra("isvisibalerightbtn", false);
											intent2.setFlags(1);
											intent2.putExtra("type", "0");
											intent2.setClass(ShipmentDetailActivity.this, CustomerDetailActivity.class);
											startActivity(intent2);
										} else if (referType.equals("SalesmanDetail")) {
											intent.setClass(ShipmentDetailActivity.this,
													ShipmentEmpDetailActivity.class);
											b2.putString("SalesManId", referId);
											intent.putExtras(b2);
											startActivityForResult(intent, 0);
										}
									}
								});
							}
						} else {
							wadrv = new WADetailRowView(this,
									WADetailRowView.RowType.OP_NAME_C_VALUE);
							wadrv.setName(myName);
							wadrv.setValue(value);	
						}
					}
					else {
						wadrv = new WADetailRowView(this, WADetailRowView.RowType.OP_NAME_C_VALUE , rowdata.getText1() , rowdata.getText2());
					}

		     	wadgv.addRow(wadrv);	
		     	}
			
			detailView.addGroup(wadgv);
			}
		}
		
		// With lineNum "3" the row shows "(3)"; tapping opens ShipmentRowActivity with the voucher
		// id and that line count for a result.
		if (null != lineNum && !"".equals(lineNum)) {
			WADetailGroupView wadgv = new WADetailGroupView(this);
			
			WADetailRowView wadrv = new WADetailRowView(this,WADetailRowView.RowType.DR_REFERSELECT);
			wadrv.setName(getResources().getString(R.string.shipments_row));
			wadrv.setValue("(" + lineNum + ")");
			wadrv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {					
					Intent intent = new Intent(ShipmentDetailActivity.this, ShipmentRowActivity.class);
					Bundle b = new Bundle();
					b.putString("OrderId",orderId);
					b.putString("LineNum",lineNum);
					intent.putExtras(b);
					startActivityForResult(intent, 0);
				}
			});
			wadgv.addRow(wadrv);
			
			detailView.addGroup(wadgv);
		}

			
		// The count is taken after the reply has refilled attachmentListData, so the label matches
		// this load.
		attachmentNum = attachmentListData.size();
		MALabelLayout labelLayout = (MALabelLayout) findViewById(R.id.customer_label_layout);
		// The listener maps a tapped label back through relateObject by view id, which assumes the
		// label layout numbers its views by list position.
		labelLayout.setOnMALabelClickListener(new MALabelLayout.OnMALabelClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle b = new Bundle();
				String title = relateObject.get(v.getId());
				if(getString(R.string.approval_history).equals(title))
				{
					intent.putExtra("taskid",taskid);
					// Approval history is loaded through the shared public-module loader with the
					// taskid from the reply.
					intent.putExtra("title","发货单");
					App.productManager().loadPublicModule(ShipmentDetailActivity.this,PortalMessageInfo.PRODUCTFROMMTR,"ApprovalHistoryLoader",PortalMessageInfo.PRODUCTFROMCRM,intent);
				}else if (title.startsWith("附件行")) {
                   // Opens the attachment screen with the already-loaded list plus the component
                   // and action keys it uses to fetch each file.
                   intent.setClass(ShipmentDetailActivity.this, AttachmentListActivity.class);
                   b.putString("from", "order");
                   b.putString("OrderId", orderId);
                   b.putString("AttachmentList", ActionTypes.GETRETURNATTACHMENTLIST);
                   b.putParcelableArrayList(AttachmentListActivity.WA_ATTACHLIST_LISTKEY, attachmentListData);
                   b.putString(AttachmentListActivity.WA_ATTACHLIST_CONPONIDKEY, "WASADISPATCHRETURNVIEW");
                   b.putString(AttachmentListActivity.WA_ATTACHLIST_ACTIONTYPEKEY, ActionTypes.GETATTACHMENT);
                   intent.putExtras(b);
                   startActivityForResult(intent, 0);
				}
			}
		});
		// Rebuilt on each call: approval history first when present, then the attachment label;
		// two attachments give the attachment prefix followed by " ( 2 ) ".
		relateObject.clear();
		
		if(isShowApprovalHistory) {
			relateObject.add(getString(R.string.approval_history));
		}
		relateObject.add("附件行" + " ( " +attachmentNum + " ) ");
		labelLayout.setLabelArray(relateObject);
	}

	//获取发货单详情vo
	public WAComponentInstancesVO createGetOrderDetailRequestVO() {
		// Builds the detail batch: the view component always carries the detail and attachment
		// actions, while the assist and WA00002 components are added only for the server abilities
		// checked below.
		WAComponentInstancesVO myWAComponentInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waInstanceVOlist = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waInstanceVo = new WAComponentInstanceVO();
		
		waInstanceVo.setComponentid("WASADISPATCHVIEW");
		Actions actions = new Actions();
        ArrayList<Action> actionlist = new ArrayList<Action>();				        
        Action action = new Action();
        ReqParamsVO paramsvo1=new ReqParamsVO();
        ArrayList<ParamTagVO> datalist1 =new ArrayList<ParamTagVO>();
        // A "request_vo" extra replaces the detail action type, sends only the "voucherid" extra,
        // and overwrites orderId, so every later action and request uses that id; otherwise group
        // and user ids come from preferences plus the dispatch id.
        if(this.getIntent().getExtras() != null && this.getIntent().getExtras().getString("request_vo")!=null){
        	action.setActiontype(this.getIntent().getExtras().getString("request_vo"));
        	datalist1.add(new ParamTagVO("voucherid", this.getIntent().getExtras().getString("voucherid")));
        	orderId = this.getIntent().getExtras().getString("voucherid");
        } else {
        	action.setActiontype(ActionTypes.GETDISPATCHDETAIL);
            String groupId = readPreference("GROUP_ID");
            String userId = readPreference("USER_ID");
            datalist1.add(new ParamTagVO("groupid",groupId));
            datalist1.add(new ParamTagVO("usrid",userId));
            datalist1.add(new ParamTagVO("dispatchid",orderId));
        }
        paramsvo1.setParamlist(datalist1);
        action.setParamstags(paramsvo1);
        actionlist.add(action);				        

       Action action2 = new Action();
       action2.setActiontype(ActionTypes.GETDISPATCHATTACHMENTLIST);
     
       ReqParamsVO paramsvo2=new ReqParamsVO();
       ArrayList<ParamTagVO> datalist2 =new ArrayList<ParamTagVO>();
       // The attachment action follows the same two parameter modes, but its action type never
       // changes.
       if(this.getIntent().getExtras() != null && this.getIntent().getExtras().getString("request_vo")!=null){
       		datalist2.add(new ParamTagVO("voucherid", this.getIntent().getExtras().getString("voucherid")));
       } else {
    	   String groupId = readPreference("GROUP_ID");
           String userId = readPreference("USER_ID");
           
           datalist2.add(new ParamTagVO("groupid",groupId));
           datalist2.add(new ParamTagVO("usrid",userId));
           datalist2.add(new ParamTagVO("dispatchid",orderId));
       }
       paramsvo2.setParamlist(datalist2);
       action2.setParamstags(paramsvo2);
       actionlist.add(action2);
       actions.setActions(actionlist);
       waInstanceVo.setActions(actions);
       waInstanceVOlist.add(waInstanceVo);
       
       // The assist component goes into the batch only if getActions() is non-null after the
       // ability checks, so a server with neither ability sends no assist component.
       WAComponentInstanceVO waInstanceVO_assisit = new WAComponentInstanceVO();
	   waInstanceVO_assisit.setComponentid("WASADISPATCH");
        
	   if (App.context().getServer().hasAbility("v130official")) {
			Action params = waInstanceVO_assisit.appendAction("getWorkflowFlag");
			params.appendParameter("voucherid", orderId);
	    }
        
		if (App.context().getServer().hasAbility("samodifyauth")) {
			Action params = waInstanceVO_assisit.appendAction(ActionTypes.GET_MODIFY_AUTH_ID);
			params.appendParameter("vouchertype", "WASADISPATCH");
	    	params.appendParameter("orderid", orderId);
	    }
		
	    if (waInstanceVO_assisit.getActions() != null) {
	    	waInstanceVOlist.add(waInstanceVO_assisit);
	    }
		// The WA00002 component is added if either ability is present; a server with the approval
		// ability but not the revoke ability sends only the task-info action and resets
		// isQuitAudit to false.
		boolean hasApprovehistory = App.context().getServer().hasAbility("v125official") || App.context().getServer().hasAbility("approvehistoryV1210");
		boolean hasCanRevokeFlag = App.context().getServer().hasAbility("voucherrevoke");
		
		if(hasApprovehistory  || hasCanRevokeFlag ) {
			  WAComponentInstanceVO waComponentInstanceVO = new WAComponentInstanceVO();
			  waComponentInstanceVO.setComponentid("WA00002");
	            Actions actionsAssist = new Actions();
	            ArrayList<Action> actionlistAssist = new ArrayList<Action>();
	            if(hasApprovehistory) {
	                Action action_task = new Action();
	                action_task.setActiontype(ActionTypes.GET_TASK_INFO);
	                ReqParamsVO paramsvo = new ReqParamsVO();
	                ArrayList<ParamTagVO> datalist = new ArrayList<ParamTagVO>();
	                datalist.add(new ParamTagVO("vouchertype","01"));
	      	      	datalist.add(new ParamTagVO("voucherid",orderId));
	                paramsvo.setParamlist(datalist);
	                action_task.setParamstags(paramsvo);
	                actionlistAssist.add(action_task);
	            }
	            if(hasCanRevokeFlag) {
	            	 Action action_undo = new Action();
	            	 action_undo.setActiontype(ActionTypes.GETISCANREVOKEFLAG);
	                 ReqParamsVO paramsvo = new ReqParamsVO();
	                 ArrayList<ParamTagVO> datalist = new ArrayList<ParamTagVO>();
	                 datalist.add(new ParamTagVO("voucherid",orderId));
	                 datalist.add(new ParamTagVO("vouchertype","01"));
	                 paramsvo.setParamlist(datalist);
	                 action_undo.setParamstags(paramsvo);
	    	         actionlistAssist.add(action_undo);
			     }else {
					 isQuitAudit = false;
			     }
	                actionsAssist.setActions(actionlistAssist);
	                waComponentInstanceVO.setActions(actionsAssist);
	                waInstanceVOlist.add(waComponentInstanceVO);		  
		}
       

	   
       myWAComponentInstancesVO.setWaci(waInstanceVOlist);		
	   return myWAComponentInstancesVO;
	}

 	/**
 	 * Returns the same list object that the reply callback clears and refills.
 	 */
 	public List<OPListItemViewData> getattachmentListData(){
 		return attachmentListData;
 	}
 	
 	/**
 	 * Back returns Focus and orderId with code 100 if a reload happened, or RESULT_CANCELED
 	 * otherwise, and finishes; other keys go to the superclass.
 	 */
 	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
  	   	if (keyCode == KeyEvent.KEYCODE_BACK) {
  	   		Intent i = new Intent();
  	   		i.putExtra("Focus",isFocused);
  	   		i.putExtra("orderId", orderId);
  	   		
  	   		if (isNeedReload) {
  	   			setResult(100, i);
  	   		} else {
  	   			setResult(RESULT_CANCELED, i);
  	   		}
  	   		
  	   		finish();
  	        return true;
  	    }
  	    return super.onKeyDown(keyCode, event);
  	}
     
 	/**
 	 * Code 100 with needReload clears detailView and reruns initialData; a cancel on request 0 is
 	 * ignored; codes 52, 53 and 55 resend the audit request with the dialog's "resubmit" text.
 	 * Code 100 expects a non-null data intent.
 	 */
 	@Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
 	{
 		super.onActivityResult(requestCode, resultCode, data);
 		if (resultCode == 100) {
            boolean needReload = data.getBooleanExtra("needReload", false);
            if (needReload) {
            	isNeedReload = needReload;
            	detailView.removeAllViews();
            	initialData();
            }
 		}else if(requestCode == 0 && resultCode == RESULT_CANCELED) {
 			return ;
 		}else if(resultCode == 52 || resultCode == 53 || resultCode == 55) {
 			//审核 回退 ，弃审请求
 			if(data != null)
 			{
	 			WAComponentInstancesVO  assitVO =  createSaveSubmitRequestVO(data.getStringExtra("resubmit"));
	 			auditAndAbandon(assitVO);
 			}
 		}
 	}

    
    /**
     * The referFlag extra swaps in a custom bar view showing the "title" extra; the up button is
     * shown in both cases.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("发货单详情");
        if(getIntent().getExtras().getBoolean("referFlag")) {
        	String date = getIntent().getExtras().getString("title");
            View layoutView = LayoutInflater.from(this)
            		.inflate(R.layout.layout_checkrecord_actionbar_crm, null);
            TextView textDate = (TextView) layoutView.findViewById(R.id.text_date);
            textDate.setText(date);
            actionBar.showCustomView(layoutView);
        }
        actionBar.showUpButton(true);
    }	

    /**
     * The finally block sets up the edit/print item even if inflation threw. With referFlag it is
     * hidden; otherwise neither ability hides it, edit alone gives the edit icon, print alone
     * gives the print icon, and both keep the list icon.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) 
    {
    	boolean result;
        try
        {
        	getMenuInflater().inflate(R.menu.activity_attendtionmenu, menu);
        	result = super.onCreateOptionsMenu(menu);
        }
        catch(Exception e)
        {
        	result = super.onCreateOptionsMenu(menu);
        }
        finally
        {
          this.item=menu.findItem(R.id.action_edit_cancel);
       	 
       	  this.item.setIcon(R.drawable.action_icon_list);
       	  
       	  if(!getIntent().getExtras().getBoolean("referFlag"))
       	  {
       		  if(!WAPermission.get(this, null).isHaveAbility("editorder") && !WAPermission.get(this, null).isHaveFlagAbility("showprint") )
   			{
   		  		  this.item.setVisible(false);   		 
   			}
       		  if(WAPermission.get(this, null).isHaveAbility("editorder") && !WAPermission.get(this, null).isHaveFlagAbility("showprint") )
      			{
      			      this.item.setIcon(R.drawable.menu_label_detailsedit);
      			}
       		  if(!WAPermission.get(this, null).isHaveAbility("editorder") && WAPermission.get(this, null).isHaveFlagAbility("showprint") )
       			{
       			      this.item.setIcon(R.drawable.menu_label_print);
       			}
   			    		   
       	   }else
       	   {
       		  this.item.setVisible(false);  
       	   }
        }
       	   
     	 return result;	
    }

	/**
	 * The edit/print item runs order_edit with edit alone, printing with print alone, and the
	 * popup with both. The delete item is consumed with no action, home always returns code 100,
	 * and any other item still reports true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		
		int identifier = item.getItemId();
		if (identifier== R.id.action_edit_cancel) 
		{				
			if(WAPermission.get(this, null).isHaveAbility("editorder") && !WAPermission.get(this, null).isHaveFlagAbility("showprint") )
			{
				this.order_edit();
			}
			if(!WAPermission.get(this, null).isHaveAbility("editorder") && WAPermission.get(this, null).isHaveFlagAbility("showprint") )	
			{
				// With a printer thread connected the print data is fetched at once; otherwise
				// ListPrintActivity is opened instead.
				if(DrawerService.workThread.isConnected())
				{
					this.getPrintData();
				}
				else
				{					
					Intent intent = new Intent(this, ListPrintActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
			if(WAPermission.get(this, null).isHaveAbility("editorder") && WAPermission.get(this, null).isHaveFlagAbility("showprint") )
	        {
	        	showSubMenu(this, item);
	        }

			return true;
		}
		
		if (identifier== R.id.action_delete_detail) 
		{
			return true;
		}
		
		//返回上个主界面
		if (identifier == android.R.id.home) 
		{
			Intent home = new Intent();
			home.putExtra("Focus", isFocused);
			home.putExtra("orderId", orderId);
			setResult(100, home);
			finish();
			return true;	
		}
		
		super.onOptionsItemSelected(item);
		return true;		
	}
	
	WAPoupWindowMenu wapopupWindowMenu;
	View view;

	/**
	 * Reached from the menu only when both edit and print abilities hold. Each call rebuilds
	 * firstListMenu in fixed order: edit and print, the discussion pair, audit for state "7",
	 * abandon for state "8", revoke, copy, then pay. The popup reports the tapped position to
	 * handleitem, and any exception is only printed.
	 */
	private void showSubMenu(Context context,MenuItem item)
    {
          try{
        	 
		  	  if(wapopupWindowMenu!=null)
		  	  {
		  		  if (wapopupWindowMenu.isShowing()) 
		  		  {
		  			wapopupWindowMenu.dismiss();	
		  		  }
		  		  else
		  		  {
                	  wapopupWindowMenu.showAsDropDown(view, 0, 0);
		  		  }
                  return ;
              }

              firstListMenu = new ArrayList<WAMenuItem>();
              getPopupMenuItems();

              // The title and icon-name arrays run in parallel; each icon name is turned into a
              // drawable id by getResIdFromName.
              for(int i=0;i<classobjCreate.length;i++)
              {
                   firstListMenu.add(new WAMenuItem(classobjCreate[i], false, false, WASystemUtils.getResIdFromName(this,classobjCreateicon[i])));
              }
              
			  if(App.context().getServer().hasAbility("DocDiscuss")){
			    firstListMenu.add(new WAMenuItem("单据讨论列表", false, false, WASystemUtils.getResIdFromName(this,"menu_label_invoicelist_normal")));
				firstListMenu.add(new WAMenuItem("创建单据讨论" , false, false, WASystemUtils.getResIdFromName(this,"menu_label_creatinvoice_normal")));
			  }
          
			if("7".equals(submitButtonState)){			
				firstListMenu.add(new WAMenuItem(getString(R.string.audit_button_name),false, false,R.drawable.no_work_audit));
			}
			if("8".equals(submitButtonState)){							
				firstListMenu.add(new WAMenuItem(getString(R.string.abandon_button_name),false, false,R.drawable.no_work_abandon));
			}   	   
          
          if(isQuitAudit)
          {
        	  firstListMenu.add(new WAMenuItem(getResources().getString(R.string.object_quit_audit),false, false, R.drawable.menu_label_revoke));
          }

          if(App.context().getServer().hasAbility("copydispvoucher")){
    		  firstListMenu.add(new WAMenuItem(getResources().getString(R.string.shipments_detail_copy),false, false, WASystemUtils.getResIdFromName(this, "copy_sale_order")));
          }
          if (App.context().getServer().shipmentHasPayAbility()) {
			firstListMenu.add(new WAMenuItem(getResources().getString(R.string.shipments_pay), false, false, WASystemUtils.getResIdFromName(this, "shipment_pay_icon")));
          }
          // Example: with DocDiscuss and state "7", positions 0 to 4 are edit, print, discussion
          // list, create discussion and audit.
          WAPoupWindowMenu popupMenu = new WAPoupWindowMenu(this,firstListMenu,true,false);

          popupMenu.setOnClickMenuItemLitener(new WAPoupWindowMenu.OnClickMenuItemLitener(){

              @Override
              public void clickMenuItemSelected(int pos) {
                  handleitem(pos);
              }

              @Override
              public void clickMenuItemNext(int pos) {
              }

              @Override
              public void clickMenuItemPre() {
              }

          });

          popupMenu.showAsDropDown(objectdetail_top_view, 0, 0);

          }
          catch(Exception e)
          {
                 e.printStackTrace();
          }
    }
	
	   /*菜单项被点击时进行处理*/
     protected boolean handleitem(int position)
     {
         // Most items are matched by title and copy by icon id, each under its own permission
         // code; only an unmatched item falls back to its position, where 0 is edit (or print
         // without the edit ability) and 1 is print, as getPopupMenuItems orders them.
         if(firstListMenu.get(position).getMenuTitle().equalsIgnoreCase("单据讨论列表")){

             // 2 opens the discussion list and 1 creates a discussion, the values method hands to
             // its reflective handler.
             method(2);
             return true;
         }

         if(firstListMenu.get(position).getMenuTitle().equalsIgnoreCase("创建单据讨论")){

             method(1);
             return true;
         }
         
         if (firstListMenu.get(position).getMenuTitle().equalsIgnoreCase(getString(R.string.audit_button_name)))
         {
        	// A fresh audit clears the flag-2/3 values and auditflag so the request carries no
        	// resubmit prefix from an earlier reply.
        	if(WAPermission.isPermissible("SA03020102"))
     		{        		 
        			//提交，审核
        			flag2Value = "";
        			flag3Value = "";
        			auditflag = -1;  
        		    WAComponentInstancesVO waInstanceVO = createSaveSubmitRequestVO();		
        				
        			auditAndAbandon(waInstanceVO);		
        	}
        	else
        	{
        		toastMsg(getResources().getString(R.string.no_permission));		
        	}
         	return true;
         }
         if (firstListMenu.get(position).getMenuTitle().equalsIgnoreCase(getString(R.string.abandon_button_name)))
         {
        	 if(WAPermission.isPermissible("SA03020103"))
     		{        		 
        		    WAComponentInstancesVO waInstanceVOCancelAudit = createSaveSubmitRequestVO();			
        	        auditAndAbandon(waInstanceVOCancelAudit);		
         	}
         	else
         	{
         		toastMsg(getResources().getString(R.string.no_permission));		
         	}
     	    return true;
         }
 	   
         if(getResources().getString(R.string.object_quit_audit).equalsIgnoreCase(firstListMenu.get(position).getMenuTitle()))
         {
        	 if(WAPermission.isPermissible("SA03020108"))
             {
        		 quitAudit();
             }
             else
             {
            	 toastMsg(getResources().getString(R.string.no_permission));
             }
 	   
             return true;
         }
         // The copy item is matched by comparing its icon id with the "copy_sale_order" drawable
         // id looked up at runtime.
         if((firstListMenu.get(position).getIconResId() ==  getResources().getIdentifier("copy_sale_order", "drawable", getPackageName()) ))
         {   
        	WAPermission.get(context, null);
			if(WAPermission.isPermissible("SA03020101"))
			{
				order_copy();
			}else
			{
				toastMsg(getResources().getString(R.string.no_permission));
			}
				
            return true;
         }
         if(firstListMenu.get(position).getMenuTitle().equalsIgnoreCase(getString(R.string.shipments_pay)))
         {  	
        	// Builds the payment page address from the company code, the device Wi-Fi MAC, the
        	// session id and the voucher id, then opens it in the in-app browser.
        	if(WAPermission.isPermissible("MA0103")){
				String url = "https://pos.example/pos?entcode="+App.context().getServer().getCompanyCode()+"&deviceid="+DeviceInfoManager.getWifiMac(this)+"&sessionid="+readPreference("SESSION_ID_SP")+"&module=01&objectid="+orderId;
	    		BrowserActivity.start(this, "收款", "", url);
			}else {
				toastMsg(getResources().getString(R.string.no_permission));
			}
        	 
            return true;
         }
                
     switch(position)
     {
         case 0:
        	 if(!WAPermission.get(this, null).isHaveAbility("editorder"))
        	 {        		 
        		 if(DrawerService.workThread.isConnected())
        		 {
        			 getPrintData();
        		 }
        		 else
        		 {
 					Intent intent = new Intent(this, ListPrintActivity.class);
 					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 					startActivity(intent);
        		 }
        	 }
        	 else
        	 {
        		 order_edit();
        	 }
            break;
         case 1:
        	 if(DrawerService.workThread != null &&DrawerService.workThread.isConnected())
     		 {
     			 getPrintData();
     		 }
        	 else
     		 {
 				  Intent intent = new Intent(this, ListPrintActivity.class);
 				  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 				  startActivity(intent);
     		 }
            break;
     }
     return true;
     }
     
	 /**
	  * Sends the audit batch and reads only the WASADISPATCH audit result; a null result shows
	  * nothing. Dialog activities opened for flags 2, 3 and 4 report back through
	  * onActivityResult, which resends with their text.
	  */
	 protected void auditAndAbandon(WAComponentInstancesVO _reqVO)
	 {
	 	 progressDlg.show();
	 	 
	      requestVO(WABaseServers.getServerAddress(this)+ WABaseServers.SERVER_SERVLET_WA, _reqVO, 
	    		  new WABaseActivity.OnVORequestedListener(){
	    	
	    	  		public void onVORequested(VOHttpResponse words){
	    	 	    	progressDlg.dismiss();
	                    //解析返回结果
	                    WAComponentInstancesVO resvo = words.getmWAComponentInstancesVO();
	                    
	                    // Example: state "7" with reply flag 0 shows the audit-success message;
	                    // flag 2 opens the first audit dialog, and its code-52 result resends with
	                    // the typed resubmit text.
	                    ResResultVO resResult = getResResultVOByComponentIdAndActionType(resvo, "WASADISPATCH", WABaseActionTypes.GET_ORDER_AUDIT);
	                    if(resResult != null)
	                    {
	                       auditflag = resResult.getFlag();
	                       String desc = resResult.getDesc();
	                       String msg = (desc == null) ? "" : desc;          
	                       if(auditflag == 0)
	     				  {
	     					  // The success message follows the state: "0" or "2" is submit, "7"
	     					  // audit, "8" abandon, and anything else shows the server's desc, or
	     					  // empty text when desc is null.
	     					  if("0".equals(submitButtonState) || "2".equals(submitButtonState))
	     					  {
	     						  showMsgDialog("提交成功", true); // 关闭当前界面
	     					  }
	     					  else if("7".equals(submitButtonState))
	     					  {
	     						  showMsgDialog("审核成功", true); // 关闭当前界面  
	     					  }
	     					  else if("8".equals(submitButtonState))
	     					  {
	     						  showMsgDialog("弃审成功", true); // 关闭当前界面
	     					  }
	     					  else
	     					  {
	     						  showMsgDialog(msg, true); // 关闭当前界面
	     					  }
	     				  }
	                       else if(auditflag == 2)
	                       {
	                    	   // Flag 2 keeps the returned value in flag2Value, which a later
	                    	   // request prefixes to the resubmit text once the reply flag is 3.
	                    	   DataValue dataValue = (DataValue) resResult.getResultObject();
	                    	   flag2Value = dataValue.getValue();
	                    	   Intent intentSubmitOk = new Intent(ShipmentDetailActivity.this, AuditDialogActivity.class);
						   	   intentSubmitOk.putExtra("dataValue", dataValue);
						   	   intentSubmitOk.putExtra("desc", msg);
						   	   intentSubmitOk.putExtra("type", "Dispatch");
						   	   startActivityForResult(intentSubmitOk, 0);  
	                       }
	                       else if(auditflag == 3)
	                       {
	                    	   // Flag 3 keeps its value and opens the second audit dialog without
	                    	   // the type extra that the flag-2 dialog gets.
	                    	   DataValue dataValue = (DataValue) resResult.getResultObject();
	                    	   flag3Value = dataValue.getValue();
	                    	   Intent intentFlag3 = new Intent(ShipmentDetailActivity.this, AuditDialog2Activity.class);
						   	   intentFlag3.putExtra("dataValue", dataValue);
						   	   intentFlag3.putExtra("desc", msg);
						   	   startActivityForResult(intentFlag3, 0);  
	                       }
	                       else if (auditflag == 4)
	                       {
	                    	   // Flag 4 opens the abandon dialog with no extras; any other flag
	                    	   // shows the desc with false.
	                    	   Intent intentFlag4 = new Intent(ShipmentDetailActivity.this, AbandonDialogActivity.class);
	                    	   startActivityForResult(intentFlag4, 0);
	                       }
	                       else
	                       {
	    					  showMsgDialog(msg, false);
	    				   }
	                    }          
	    		   }
	    	  		
	    	  		public void onVORequestFailed(VOHttpResponse error) 
	    	  		{
	    	  			progressDlg.dismiss();
	    	  		}        
	    	      });
	 	}
     
     /**
      * A plain submit, audit or abandon sends an empty resubmit text.
      */
     private WAComponentInstancesVO createSaveSubmitRequestVO()
     {
    	 return createSaveSubmitRequestVO("");
     }
     
     /**
      * State "0" or "2" sends submitFlag, "7" sends auditflag "1", "8" sends auditflag "0", and
      * other states send only voucherid and resubmit; after a flag-3 reply with flag2Value "A",
      * text "B" goes as "A B".
      */
     private WAComponentInstancesVO createSaveSubmitRequestVO(String audStrInfo)
     {
       WAComponentInstancesVO  assitVO = new WAComponentInstancesVO();
       WAComponentInstanceVO instancesassit = assitVO.appendComponent("WASADISPATCH");
       
       //审核、提交等
       Action audParams = instancesassit.appendAction(WABaseActionTypes.GET_ORDER_AUDIT);
       audParams.appendParameter("voucherid", orderId);
       if("0".equals(submitButtonState) || "2".equals(submitButtonState)){
    		audParams.appendParameter("submitFlag", submitButtonState);
   	   }
       else if("7".equals(submitButtonState))
       {
    	   audParams.appendParameter("auditflag", "1");
       }
       else if("8".equals(submitButtonState))
       {
    	   audParams.appendParameter("auditflag", "0");
       }
       
       
       if(auditflag == 3)
     {
    	  audParams.appendParameter("resubmit", flag2Value + " " + audStrInfo);
      }
       else
       {
    	  audParams.appendParameter("resubmit", audStrInfo);
       }

       return assitVO;
     }
     
     /**
      * Sends the single revoke action; flag 0 shows the desc with true, any other flag with false,
      * and a null desc becomes empty text.
      */
     protected void quitAudit()
     {
    	progressDlg.setMessage(getResources().getString(R.string.derevoke));
 		progressDlg.show();
 		
 	   requestVO(WABaseServers.getServerAddress(this)+ WABaseServers.SERVER_SERVLET_WA, createQuitAudit(),new WABaseActivity.OnVORequestedListener()
 	   {
 			public void onVORequested(VOHttpResponse words)
 			{
 				progressDlg.dismiss();
 				
 				WAComponentInstancesVO responseVO = words.getmWAComponentInstancesVO();
 				ResResultVO resResultVO = null;

                if (responseVO != null) 
                {
                    for (WAComponentInstanceVO responseInstanceVO : responseVO.getWaci()) 
                    {
                        if(responseInstanceVO == null)
                        {
                            continue;
                        }
                              //单据类型不同，更换对应的action
                        if ("WA00002".equals(responseInstanceVO.getComponentid())) {
                            for (Action responseAction : responseInstanceVO.getActions().getActions())
                            {	
                                if(responseAction == null){
                                    continue;
                                }
                                  
                                if (ActionTypes.DOREVOKE.equals(responseAction.getActiontype())) 
                                {
                                	resResultVO = responseAction.getResresulttags();
                                     
                                    if (null == resResultVO) { continue;   }
                                     
                                    int flag = resResultVO.getFlag();
                                    String desc = resResultVO.getDesc();
                                    String remainMsg = desc == null ? "" : desc;
                                    
                                    if(flag ==0){
                                    	showMsgDialog(remainMsg, true);
                                    } else {                                 	
                                    	showMsgDialog(remainMsg, false);
								    }
                                }
                            }
                        }
                    }
                }
 			}
 			public void onVORequestFailed(VOHttpResponse error) 
 			{
 				progressDlg.dismiss();
 			}
         });
     }
     
     /**
      * One WA00002 component with one revoke action, carrying the fixed voucher type "01" and the
      * voucher id.
      */
     public WAComponentInstancesVO createQuitAudit()
     {
   	  WAComponentInstancesVO myWAComponentInstancesVO = new WAComponentInstancesVO();
   	       
   	     ArrayList<WAComponentInstanceVO> waInstanceVOlist = new ArrayList<WAComponentInstanceVO>();
   	     
   	     WAComponentInstanceVO waInstanceVo = new WAComponentInstanceVO();
   	     waInstanceVo.setComponentid("WA00002");
         ArrayList<Action> actionlist = new ArrayList<Action>();

         Action action = new Action();
         action.setActiontype(ActionTypes.DOREVOKE);

         Actions actions = new Actions();
         ReqParamsVO paramsvo=new ReqParamsVO();
         ArrayList<ParamTagVO> datalist =new ArrayList<ParamTagVO>();
         datalist.add(new ParamTagVO("vouchertype","01"));
         datalist.add(new ParamTagVO("voucherid",orderId));

         paramsvo.setParamlist(datalist);
         action.setParamstags(paramsvo);

         actionlist.add(action);
         actions.setActions(actionlist);
         waInstanceVo.setActions(actions);
         waInstanceVOlist.add(waInstanceVo);

         myWAComponentInstancesVO.setWaci(waInstanceVOlist);
   	     return myWAComponentInstancesVO;
     }
     
     
	/**
	 * Runs only when the session user has UU enabled and logged in; otherwise a toast appears. The
	 * handler class is found by name and its static voucherHander(int, HashMap, Context) is
	 * invoked with a null receiver. Reflection failures are only printed, so the user sees
	 * nothing.
	 */
	public void method(int items)
	{
		User user = App.context().getSession().getUser();
		if (user.isUUEnabled() && user.isLoginUuSuccess()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("CardNum","01");
			map.put("VoucherId",orderId);
			map.put("Code",orderCode);
			map.put("Name","发货单");
			try {
				Class<?> cClass;
				cClass = Class.forName("com.galnovex.u8.ece.utu.base.utlis.voucher.VoucherRelativesHandler");
				Method method = cClass.getMethod("voucherHander",int.class,HashMap.class,Context.class); 
				method.invoke(null,items,map,ShipmentDetailActivity.this);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}else {
			toastMsg("UU还没有成功登陆！");
		}
	}
	
	/**
	 * Rebuilt by showSubMenu; handleitem indexes it by popup position, so its order must match
	 * what the popup showed.
	 */
	ArrayList<WAMenuItem> firstListMenu;		
	
	/**
	 * Fills parallel title and icon-name arrays: edit and print give both items, edit alone gives
	 * edit, and print alone gives print; with neither ability both arrays stay null.
	 */
	private void getPopupMenuItems()
	{
		classobjCreate = null;
	    classobjCreateicon = null;
	           
	    if(!WAPermission.get(this, null).isHaveAbility("editorder")){
	        if( WAPermission.get(this, null).isHaveFlagAbility("showprint") ){
	           classobjCreate = new String[]{
	        		   this.getString(R.string.menu_printing)
	           };
	           classobjCreateicon = new String[]{  
	                "menu_label_print"
	                };
	       }
	   }
	   else{                 
	       if(WAPermission.get(this, null).isHaveFlagAbility("showprint") ){
	            classobjCreate = new String[]{
	            		this.getString(R.string.menu_editing),
	            		this.getString(R.string.menu_printing)
	                };
	                classobjCreateicon = new String[]{
	                		"menu_label_detailsedit",
	                		"menu_label_print"
	                };                		
	       }else{
	           classobjCreate = new String[]{
	            	   this.getString(R.string.menu_editing)
	           };
	           classobjCreateicon = new String[]{  
	                "menu_label_detailsedit"
	           };
	       }
	   }	
	}
	
	/**
	 * Fetches WAPRINT print data; for flag 0 each service-code result's data is written as JSON
	 * and handed to PrintJsonFormText; a failure while writing shows the print-failure toast.
	 */
	private void getPrintData(){
		progressDlg.show();
 		
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createGetPrintDataRequestVO(), new WABaseActivity.OnVORequestedListener(){

			@Override
			public void onVORequested(VOHttpResponse responseData)
			{
				progressDlg.dismiss();
				
				WAComponentInstancesVO responseVO = responseData.getmWAComponentInstancesVO();
				ResResultVO resResultVO = null;
				
				if (responseVO != null) 
				{
					for (WAComponentInstanceVO responseInstanceVO : responseVO.getWaci()) 
					{
						if(responseInstanceVO == null)
						{
							continue;
						}
						
						if("WAPRINT".equals(responseInstanceVO.getComponentid()))
						{
							for (Action responseAction : responseInstanceVO.getActions().getActions()) 
							{
								if(responseAction == null){
									continue;
								}
								
								if (ActionTypes.GETPRINTDATA.equals(responseAction.getActiontype())) {
								   resResultVO =  responseAction.getResresulttags();
								
								   if (resResultVO == null)
								   {
									  continue;
								   }
									
								   int flag = resResultVO.getFlag();
								   if(flag == 0)
								   {	
									Iterator<ServiceCodeRes> icondeData = resResultVO.getServcieCodesRes().getScres().iterator();
											
									while(icondeData.hasNext())
									{
									   ServiceCodeRes serviceCodes = icondeData.next();
									   
									   ResDataVO resdata = serviceCodes.getResdata();
									 											 									 						  										   
									   try
									   {
										   // Output leaves out null fields and null map values,
										   // wraps the value in a root-name object, and keeps
										   // single-element arrays as arrays.
										   ObjectMapper mapper = new ObjectMapper();
										                   
										   mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
									       mapper.configure(SerializationFeature.WRAP_ROOT_VALUE, true);
									       mapper.configure(SerializationFeature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED,false); 
									       mapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
									       mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, false);
									       
									       String result = mapper.writeValueAsString(resdata);
									       strDataJson = result;
									       
									       new PrintJsonFormText(strDataJson);
									   }
									   catch (Exception e)
									   {
										   e.printStackTrace();
										   toastMsg("打印失败");
									   }
									}
								   }
								}
							}
						}
					}
				}
							
			}

			@Override
			public void onVORequestFailed(VOHttpResponse error) {
				progressDlg.dismiss();
			}
		});
	}
	
	/**
	 * One WAPRINT component with the print-data action, carrying the fixed card number "01" and
	 * the voucher id.
	 */
	public WAComponentInstancesVO createGetPrintDataRequestVO()
	{
		WAComponentInstancesVO myWAComponentInstancesVO = new WAComponentInstancesVO();
		    
		ArrayList<WAComponentInstanceVO> waInstanceVOlist = new ArrayList<WAComponentInstanceVO>();	
		
		WAComponentInstanceVO waInstanceVo = new WAComponentInstanceVO();
		waInstanceVo.setComponentid("WAPRINT");
		
	        ArrayList<Action> actionlist = new ArrayList<Action>();				        
	       
	        Action action = new Action();
	        action.setActiontype(ActionTypes.GETPRINTDATA);
	        
	        Actions actions = new Actions();
	        ReqParamsVO paramsvo=new ReqParamsVO();
	        ArrayList<ParamTagVO> datalist =new ArrayList<ParamTagVO>();
	        datalist.add(new ParamTagVO("cardnumber","01"));
	        datalist.add(new ParamTagVO("voucherid",orderId));

	        paramsvo.setParamlist(datalist);
	        action.setParamstags(paramsvo);

	        actionlist.add(action);
	        
	        actions.setActions(actionlist);
	        waInstanceVo.setActions(actions);
	        waInstanceVOlist.add(waInstanceVo);

        myWAComponentInstancesVO.setWaci(waInstanceVOlist);

	   	return myWAComponentInstancesVO;
	}
	
	/**
	 * Refreshes permission state before checking, so codes from the server such as authid are
	 * checked against current rights.
	 */
	public boolean getPermission(String sid)
	{
		WAPermission.get(this, null);
		return WAPermission.isPermissible(sid);
	}
	
	/**
	 * Needs the modify-auth reply first; if it failed, or the server never asked for it, the
	 * stored desc (empty by default) is shown. Otherwise authid must pass getPermission before the
	 * editor opens.
	 */
	private void order_edit() {		
		
		if(!getAuthidSuccess) // 获取authid失败，显示错误信息
		{
			showMsgDialog(authidFalseDesc, false);
		} else 	if(getPermission(authid)) { // 验证通过
		Intent intent = new Intent();
        intent.putExtra("contextclass","ShipmentDetailActivity");//获取父类名
        intent.putExtra("action","editorder");                  //标记编辑点击
        intent.putExtra("orderId",orderId);
    	intent.putExtra("address",Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA);
		intent.putExtra("sessionid",readPreference("SESSION_ID_SP"));
		intent.setClass(this, SoHtmlActivity.class);
		
		// 除了“销售，按组织”之外，所有的现存量都是全局的。
        boolean isOrgStore= true;
        WAPermission.get(context, null);
        if(WAPermission.isPermissible("CB0401_17")) 
        {
        	WAPermission.get(context, null); 
        	if(WAPermission.isPermissible("SA0322_01")){   
        		isOrgStore = false; //销售，按组织
        	}
        }
        
        intent.putExtra("SaleAvailQty", isOrgStore);
        
        User user = App.context().getSession().getUser();
		Account account = user.getLoginAccount();
		intent.putExtra("account", account);
        
        startActivityForResult(intent,0);
		} else {
            toastMsg(getResources().getString(R.string.no_permission)); //如果没有权限，无法进行操作
		}
	}
	
	/**
	 * Opens the same editor with the copy action and no authid check; handleitem has already
	 * checked the copy permission.
	 */
	private void order_copy() {		
		Intent intent = new Intent();
        intent.putExtra("contextclass","OrderDetailActivity");    //获取父类名
        intent.putExtra("action","copyorder");                  //标记复制点击
        intent.putExtra("orderId",orderId); 
    	intent.putExtra("address",Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA);
		intent.putExtra("sessionid",readPreference("SESSION_ID_SP"));
		intent.setClass(this, SoHtmlActivity.class);
   
		// 除了“销售，按组织”之外，所有的现存量都是全局的。
        boolean isOrgStore = true;
        WAPermission.get(this, null);
        if (WAPermission.isPermissible("CB0401_17")) {
        	WAPermission.get(this, null);
        	if (WAPermission.isPermissible("SA0322_01")) {
        		isOrgStore = false; //销售，按组织
        	}
        }
        
        intent.putExtra("SaleAvailQty", isOrgStore);
        
        User user = App.context().getSession().getUser();
		Account account = user.getLoginAccount();
		intent.putExtra("account", account);
        
		startActivityForResult(intent,0);	
	}
	
	/**
	 * gotoAttachmentList 跳转到 附件显示界面
	 *
	 * @param text3
	 * 			   附件 id
	 */
	private void gotoAttachmentList(String text3) {
		// The intent is started only for a non-empty id, with request code 28; an empty id shows a
		// toast and nothing is launched.
		Intent intent = new Intent();
		intent.setClass(this, WAReferAttachmentListActivity.class);
		Bundle b = new Bundle();
		b.putInt("from", 28);
		if (TextUtils.isEmpty(text3))
			toastMsg("没有附件");
		else {
			b.putInt("intentType", 13);
			b.putString("intentCellid", text3);
			intent.putExtras(b);
			startActivityForResult(intent, 28);
		}
	}
}
