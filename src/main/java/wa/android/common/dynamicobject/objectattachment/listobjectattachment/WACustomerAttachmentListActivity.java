/*
 * Shows the sub-objects of one CRM object as an expandable list grouped by name. The list is
 * loaded page by page from the WA servlet, and the user can open, edit or delete an entry.
 * onCreate reads classid, objectid and subclassid from the intent, binds the adapter to the shared
 * lists cstgroup and cstchild, and sends the first getCRMSubObjectList request. Each response
 * appends items to those lists, merging into the last group when the server repeats its name, and
 * the next request's startline comes from how many items they already hold. Intent flags 0 show a
 * title and fetch one 50-item page with no paging, while other values install the pull-to-refresh
 * and load-more listener.
 */
package wa.android.common.dynamicobject.objectattachment.listobjectattachment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import wa.android.common.R;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.dynamicobject.detailline.WAObjectDetailLineActivity;
import wa.android.common.dynamicobject.detailline.WAObjectEditDetaillineActivity;
import wa.android.common.ui.item.crm.CommonExpandableListItem;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WAEXLoadListView;
import wa.android.constants.WABaseServers;
import wa.framework.component.network.VOHttpResponse;

public class WACustomerAttachmentListActivity extends WABaseActivity{
	
	/**
	 * Given cstgroup and cstchild in onCreate; every change to those lists in this class is
	 * followed by notifyDataSetChanged so the list view catches up.
	 */
	CommonListAdapter adapter;
	WAEXLoadListView clueListView;
	Context context;
	/**
	 * Action type of the list request; it must be set before getClueList, which both sends it and
	 * logs it.
	 */
	private String request_vo;
	private Button backButton;
	private ProgressDialog loginProgressDialog;//进度条
	/**
	 * Ids of the parent object and of the sub-object class, read from the intent extras. All three
	 * go with every list request and edit, while delete sends only subclassId, which is also the
	 * class id given to the detail screen.
	 */
	private String classId,objectId,subclassId;
	
	/**
	 * Group names, index-aligned with cstchild: cstgroup.get(i) heads the items in
	 * cstchild.get(i). Every add, remove and clear in this class touches both lists at the same
	 * index.
	 */
	private List<String> cstgroup = null;
	private List<List<CommonExpandableListItem>> cstchild = new ArrayList<List<CommonExpandableListItem>>();
	
	//下拉刷新的标志位
	private boolean isRefresh = false;
	//设置每页多少条
	private int SearchCount = 25;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wacustomerattachmentlist);
		context = this;
		//获取初始页面上传过来的参数
		Bundle extras = this.getIntent().getExtras();
		// getExtras() is used without a null check, so this screen must be started with extras
		// holding classid, objectid and subclassid.
		classId = extras.getString("classid");
		objectId = extras.getString("objectid");
		subclassId = extras.getString("subclassid"); 
		// Created before the adapter is given it, so the adapter and the response handler work on
		// the same list.
		cstgroup = new ArrayList<String>();
		initialViews();
		loginProgressDialog = new ProgressDialog(this);
		loginProgressDialog.setMessage(getString(R.string.progressDlgMsg));
		loginProgressDialog.setIndeterminate(true);
		loginProgressDialog.setCancelable(false);
		// Non-cancelable, so the screen is blocked until the list request calls back; both the
		// success and failure callbacks dismiss it.
		loginProgressDialog.show();
		adapter = new CommonListAdapter(this, WAObjectDetailLineActivity.class, this.getIntent().getFlags());
		adapter.setInflater(getLayoutInflater());
		adapter.setGroupList(cstgroup);
		adapter.setChildList(cstchild);
		clueListView.setAdapter(adapter);
		request_vo = "getCRMSubObjectList";
		getClueList();
	}
	/**
	 * 获取线索列表所调用的请求方法
	 */
	private void getClueList() {
		// Copied to a final local so the anonymous callback can log the name the request was sent
		// under.
		final String requestName = request_vo;
		WALogUtil.log('d',WACustomerAttachmentListActivity.class, new StringBuilder().append("start ").append(requestName).toString());
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, 
				createClueListVOWtihRequestOfMainActivityAppend(),
				new OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				WALogUtil.log('d',WACustomerAttachmentListActivity.class, new StringBuilder().append(requestName).append(" responsed").toString());
				WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
				// The dialog and the list's refresh/load indicator are cleared before parsing, so
				// they end whatever the response holds.
				loginProgressDialog.dismiss();
				clueListView.onRefreshComplete();
				if(componentinstancesVO == null){
					WALogUtil.log('e',WACustomerAttachmentListActivity.class, "componentinstancesVO in resResultVO is null ! ");
						} else {
					for(WAComponentInstanceVO componentinstanceVO:componentinstancesVO.getWaci()){
						// Only the WACRMOBJECT component's getCRMSubObjectList action is read and
						// other entries are skipped. The component id match here is
						// case-sensitive, unlike in the delete callback.
						if(componentinstanceVO != null && "WACRMOBJECT".equals(componentinstanceVO.getComponentid())){
							for(Action actionVO:componentinstanceVO.getActions().getActions()){
								if(actionVO !=null && "getCRMSubObjectList".equalsIgnoreCase(actionVO.getActiontype())){
									ResResultVO resResultVO = actionVO.getResresulttags();
									if(resResultVO == null){
										WALogUtil.log('e',WACustomerAttachmentListActivity.class, "resResultVO is null ! ");
									}else{
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										switch(flag){
										case 0://如果标志位是0  处理数据
											for (ServiceCodeRes  scres :resResultVO.getServcieCodesRes().getScres()){
												// size counts the items taken from this
												// ServiceCodeRes. It decides whether the first group
												// may merge into the previous page's last group and
												// drives the end-of-list check below.
												int size = 0;
												for(Object list : scres.getResdata().getList()){
												if(list instanceof CommonList && ((CommonList) list).getGroups() != null)
												for(Object obj : ((CommonList) list).getGroups()){
													if( obj !=null && obj instanceof ListGroup){   
														// On a pull-to-refresh the rows already shown are
														// dropped before this group is added, since that
														// request asked again from startline 1.
														if(isRefresh){
															cstchild.clear();
															cstgroup.clear();
															adapter.notifyDataSetChanged();
														}
														//对返回的线索列表的数据归类
														List<ListItem> lgList = ((ListGroup) obj).getItems();
														if(lgList!=null){
															boolean isNewFlg = false;
															List<CommonExpandableListItem> childList = null;
															for(Object o : lgList){
																if(o !=null && o instanceof ListItem){   
																	// When a page's first item belongs to a group named
																	// like the last one shown, its items continue that
																	// group's child list instead of opening a duplicate
																	// header. Example: page one ends in group A, and
																	// page two starts with A then B. The A items are
																	// appended to the existing A list, and B opens a new
																	// group because size is then above 0.
																	if(childList == null && size == 0 && cstgroup.size() > 0 && cstgroup.get(cstgroup.size() - 1).equals(((ListGroup) obj).getGroupname()))
																	{
																		childList = cstchild.get(cstchild.size() - 1);
																		isNewFlg = false;
																	}
																	else if(childList == null)
																	{
																		// The new name is added now, but its child list
																		// joins cstchild only after its first item
																		// (isNewFlg), so a group with no usable items never
																		// gets a header.
																		cstgroup.add(((ListGroup) obj).getGroupname());
																		childList = new ArrayList<CommonExpandableListItem>();
																		isNewFlg = true;
																	}
																	ListItem clueitem = (ListItem) o;
																	CommonExpandableListItem firstItem = new CommonExpandableListItem(
																			clueitem.getTitle(),
																			clueitem.getSubtitle(),
																			clueitem.getData());
																	size += 1;
																	childList.add(firstItem);
																	if(isNewFlg){
																		cstchild.add(childList);
																		isNewFlg = false;}
																}
															}
														}
													}
												}
												}
												
												// A page with fewer than 25 items is taken as the
												// last, so load-more is turned off. In flag 0 mode
												// the tip is shown only when a full page of
												// SearchCount items arrived.
												if(size < 25){
													clueListView.setCanLoad(false);
												}else{
													// In flags-1 paging mode a page of at least 25 items
													// keeps load-more on for the next startline.
													if(WACustomerAttachmentListActivity.this.getIntent().getFlags() == 1){
														clueListView.setCanLoad(true);
													}
													else if(WACustomerAttachmentListActivity.this.getIntent().getFlags() == 0 && size == SearchCount){
														toastMsg(WACustomerAttachmentListActivity.this.getString(R.string.customerTotalOverFiftyTip));
													}
												}
											}
											adapter.notifyDataSetChanged();
											break;
										}
										// Any non-zero flag with a non-blank desc shows the
										// server's message; flag 0 only fills the list.
										if (flag != 0 && desc != null && !"".equalsIgnoreCase(desc.trim())) {
											toastMsg(desc);
										}
									}
								}
							}
						}
					}
				}
				
				// resetSearch and the block below both set the panels from cstgroup: the no-data
				// panel when it is empty, otherwise the list.
				resetSearch();
				adapter.notifyDataSetChanged();
				if (cstgroup.size() == 0) {
					((LinearLayout) findViewById(R.id.nodataPanel)).setVisibility(View.VISIBLE);
					clueListView.setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.clueMain_content_panel)).setVisibility(View.VISIBLE);
					clueListView.setSupportLoadStyle(false);
				} else {
					((LinearLayout) findViewById(R.id.nodataPanel)).setVisibility(View.GONE);
					clueListView.setVisibility(View.VISIBLE);
					((LinearLayout) findViewById(R.id.clueMain_content_panel)).setVisibility(View.VISIBLE);
					if(WACustomerAttachmentListActivity.this.getIntent().getFlags()==1){
						clueListView.setSupportLoadStyle(true);
					}
					// Every group is expanded after each load; onGroupClick consumes taps, so they
					// stay open.
					for (int i = 0; i < cstgroup.size(); i++) {
						clueListView.expandGroup(i);
					} 
				}
				// Cleared last so the next load-more computes startline from the current item
				// count instead of 1.
				isRefresh = false;
			}
			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				WALogUtil.log('d',WACustomerAttachmentListActivity.class, "daf  fail responsed");
				loginProgressDialog.dismiss();
				clueListView.onRefreshComplete();
				((LinearLayout) findViewById(R.id.nodataPanel)).setVisibility(View.VISIBLE);
				clueListView.setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.clueMain_content_panel)).setVisibility(View.VISIBLE);
				clueListView.setSupportLoadStyle(false);
				isRefresh = false;
			}
		});
	}
	@SuppressLint("WrongViewCast")
	private void initialViews() {
		// The layout view is cast to the custom expandable list that provides refresh, load-more
		// and onRefreshComplete.
		clueListView = (WAEXLoadListView) findViewById(R.id.cst_exp_list);
		
		clueListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Maps the flat position to group and child indexes. The first group's header is
				// at position 1, and each group then takes one header row plus its children.
				// Example: with groups of 3 and 2 items, position 1 is group 0's header (child
				// -1), 2 to 4 are its children 0 to 2, 5 is group 1's header and 6 is its child 0.
				int group = 0;//分组   
				int child = 0;//组内id 
				int sum = 0;//按下的分组   
				//位置转化
				for(List<CommonExpandableListItem> itemlist : cstchild){
					if(position<=itemlist.size()+sum+1){
						child=position-sum-2; 
						// Returning false leaves a long press on a group header unhandled, so no
						// menu opens.
						if(child==-1)
							{return false;}//返回-1，则为长按的group标题框。     	
						break;        
					}
					sum+= itemlist.size()+1;
					group+=1;
				}
				// The indexes are fixed now; the dialog callbacks look the row up by them when an
				// option is picked.
				final int groupIndex = group;
				final int itemIndex = child;
				final Intent intent = new Intent();
				AlertDialog.Builder builder = new AlertDialog.Builder(WACustomerAttachmentListActivity.this);
				builder.setTitle("选择操作");
				//设置列表显示，注意设置了列表显示就不要设置builder.setMessage()了，否则列表不起作用。
				builder.setItems(new String[]{"编辑明细","删除明细","取消"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Option 2, cancel, has no case and just lets the dialog close.
						switch (which){
						case 0:
							intent.setClass(WACustomerAttachmentListActivity.this, WAObjectEditDetaillineActivity.class);
							// The edit screen gets the item's data as subobjectid, the three list
							// ids, and a fixed title.
							intent.putExtra("subobjectid",cstchild.get(groupIndex).get(itemIndex).getData());
							intent.putExtra("classid", classId).putExtra("objectid", objectId).putExtra("subclassid", subclassId).putExtra("titlestring", "编辑明细");
							startActivity(intent);
							break;
						case 1:
							// Delete needs a second confirmation; only the positive button sends
							// the request.
							new AlertDialog.Builder(WACustomerAttachmentListActivity.this).setMessage("确认删除明细？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									deleteClueById(groupIndex,itemIndex);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();break;
						}
					}
				});
				builder.show();
				return true;
			}
		});
		clueListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Intent intent = new Intent();
				intent.setClass(WACustomerAttachmentListActivity.this, WAObjectDetailLineActivity.class);
				// Opens the detail screen with subclassId as its class id and the item's data as
				// object id. data and type are added only when non-empty, and the intent flags are
				// passed on so it runs in the same mode.
				intent.putExtra("classid", subclassId).putExtra("objectid", cstchild.get(groupPosition).get(childPosition).getData());
				if(cstchild.get(groupPosition).get(childPosition).getData()!=null&&!cstchild.get(groupPosition).get(childPosition).getData().equals(""))
					intent.putExtra("data",cstchild.get(groupPosition).get(childPosition).getData());
				intent.putExtra("id",cstchild.get(groupPosition).get(childPosition).getId());
				intent.putExtra("name",cstchild.get(groupPosition).get(childPosition).getName());
				if(cstchild.get(groupPosition).get(childPosition).getType()!=null&&!cstchild.get(groupPosition).get(childPosition).getType().equals(""))
					intent.putExtra("type", cstchild.get(groupPosition).get(childPosition).getType());
				intent.setFlags(WACustomerAttachmentListActivity.this.getIntent().getFlags());
				startActivity(intent);
				// Returning false reports the click as unhandled even though the detail screen was
				// started.
				return false;
			}
		});
		clueListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Consuming every group click stops the groups from collapsing.
				return true;
			}
		});
		
		// Flags 0 means single-page mode: the title comes from the title extra, and refresh and
		// load-more are off.
		if(this.getIntent().getFlags()==0){
			TextView tv =(TextView)findViewById(R.id.relative_title);
			tv.setVisibility(View.VISIBLE);
			if(this.getIntent().getStringExtra("title")!=null)
				tv.setText(this.getIntent().getStringExtra("title"));
			clueListView.setSupportLoadStyle(false);
			clueListView.setCanLoad(false);
			// Set here because initialViews runs before onCreate's first request reads
			// SearchCount.
			SearchCount = 50;
		}
		else{// 设置刷新监听器
			clueListView.setOnRefreshListener(new WAEXLoadListView.OnRefreshListener() {
				@Override
				public void onUpRefresh() {// 下拉刷新
					// isRefresh must be true before getClueList so calcListCount returns 1 and the
					// response replaces the old rows.
					isRefresh = true;
					clueListView.setCanLoad(true);
					getClueList();
				}
				@Override
				public void onDownRefresh() {// 下滑加载更多
					// Asks for the next page, starting after the items already held.
					getClueList();
				}
			});
		}
	}
	/**
	 * 对于没有数据的处理
	 */
	private void resetSearch(){
		// With no groups the list is hidden and the no-data panel shown; otherwise the reverse,
		// with load style only in flags-1 mode.
		if (cstgroup.size() == 0) {
			clueListView.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.nodataPanel)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.clueMain_content_panel)).setVisibility(View.VISIBLE);
			clueListView.setSupportLoadStyle(false);	
		}else{
			clueListView.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.nodataPanel)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.clueMain_content_panel)).setVisibility(View.VISIBLE);
			if(this.getIntent().getFlags()==1){
				clueListView.setSupportLoadStyle(true);
			}
		}
	} 
	/**
	 * 添加线索列表请求的参数
	 */
	private WAComponentInstancesVO createClueListVOWtihRequestOfMainActivityAppend(){
		// Builds the request envelope: one WACRMOBJECT component holding one action named by
		// request_vo, with the three ids, a 1-based startline and a page size.
		WAComponentInstancesVO object = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		waci.setComponentid("WACRMOBJECT");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(request_vo);
		ReqParamsVO paramstags = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		paramlist.add(new ParamTagVO("classid",classId));
		paramlist.add(new ParamTagVO("objectid",objectId));
		paramlist.add(new ParamTagVO("subclassid",subclassId));
		paramlist.add(new ParamTagVO("startline",""+calcListCount()));
		paramlist.add(new ParamTagVO("count",""+SearchCount));
		paramstags.setParamlist(paramlist);
		action.setParamstags(paramstags);
		actionList.add(action);
		actions.setActions(actionList);
		waci.setActions(actions);
		waciList.add(waci);
		object.setWaci(waciList);
		return object;
	}
	/**
	 * 参数的起点
	 */
	private int calcListCount() {
		// Example: with 25 items loaded and no refresh pending, the next startline is 26; during a
		// refresh it is 1 whatever the lists hold.
		if(isRefresh){
			return 1;
		}
		int sum=0;
		for(List<CommonExpandableListItem> itemlist : cstchild){
			sum += itemlist.size();
		}
		return sum+1;
	}
	/**
	 * 根据ID删除线索列表
	 * @param groupIndex
	 * @param childindex
	 */
	private void deleteClueById(final int groupIndex,final int childindex){
		WALogUtil.log('d',WACustomerAttachmentListActivity.class, "start deleteContactById");
		// The shared progress dialog is reused here with a deleting message.
		loginProgressDialog.setMessage(getString(R.string.delete_clue_ing));
		loginProgressDialog.show();
		// Group and child indexes were fixed when the menu opened; the item's data is sent to the
		// server as subobjectid, with the list's subclassid.
		String leadid = cstchild.get(groupIndex).get(childindex).getData();
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA,
				createClueDeleteVO(leadid), new OnVORequestedListener(){
			@Override
			public void onVORequested(VOHttpResponse response) {
				WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
				loginProgressDialog.dismiss();
				clueListView.onRefreshComplete();
				if(componentinstancesVO == null){
					WALogUtil.log('e',WACustomerAttachmentListActivity.class, "componentinstancesVO in resResultVO is null ! ");
				} else {
					for(WAComponentInstanceVO componentinstanceVO:componentinstancesVO.getWaci()){
						if(componentinstanceVO != null && "WACRMOBJECT".equalsIgnoreCase(componentinstanceVO.getComponentid())){
							for(Action actionVO:componentinstanceVO.getActions().getActions()){
								if(actionVO !=null && "deleteCRMSubObject".equalsIgnoreCase(actionVO.getActiontype())){
									ResResultVO resResultVO = actionVO.getResresulttags();
									if(resResultVO == null ){
										WALogUtil.log('e',WACustomerAttachmentListActivity.class, "resResultVO is null ! ");
									} else {
										switch(resResultVO.getFlag()){
										case 0:
											// The row is removed only after the server confirms
											// with flag 0. An emptied group loses its name too,
											// keeping cstgroup and cstchild aligned. Example:
											// deleting the only item of group 1 removes index 1
											// from both lists, and later groups shift down.
											cstchild.get(groupIndex).remove(childindex);
											if(cstchild.get(groupIndex).size()==0){
												cstchild.remove(groupIndex);
												cstgroup.remove(groupIndex);
												adapter.setGroupList(cstgroup);
											}
											adapter.notifyDataSetChanged();
											break;
										// Flag -1 is only printed and flag 1 also shows the
										// server's desc; other flags change nothing.
										case -1:
											System.out.println(-1);
											break;
										case 1:
											System.out.println(1);
											toastMsg(resResultVO.getDesc());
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
			public void onVORequestFailed(VOHttpResponse response) {
				// A failed delete only dismisses the dialog; the lists stay as they were.
				WALogUtil.log('d',WACustomerAttachmentListActivity.class, "daf  fail responsed");
				loginProgressDialog.dismiss();																								
			}
		});
	}
	/**
	 * 删除线索列表
	 * @param leadid
	 * @return
	 */
	private WAComponentInstancesVO createClueDeleteVO(String leadid){
		// Same envelope as the list request, but with the deleteCRMSubObject action and only
		// subclassid and subobjectid as parameters.
		WAComponentInstancesVO object = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		waci.setComponentid("WACRMOBJECT");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype("deleteCRMSubObject");
		ReqParamsVO paramstags = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		paramlist.add(new ParamTagVO("subclassid", subclassId));
		paramlist.add(new ParamTagVO("subobjectid", leadid));
		paramstags.setParamlist(paramlist);
		action.setParamstags(paramstags);
		actionList.add(action);
		actions.setActions(actionList);
		waci.setActions(actions);
		waciList.add(waci);
		object.setWaci(waciList);
		return object;
	}
}
