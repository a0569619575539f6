/*
 * Shows the comments attached to one object, named by the objectid and classid extras, and lets
 * the user add, delete, copy and pull to refresh them. Every server call goes through requestVO
 * with a single WACRMCOMMENT component action, and each reply is walked down to that action's
 * result before it changes listdata. listdata is the same list the adapter draws, so any clear or
 * add appears on the next notifyDataSetChanged in updateMediaView. A successful add or delete arms
 * isFlashFooter, so updateMediaView follows it with a full list fetch. Leaving the screen returns
 * result code 48 with the needReload and commentCount extras.
 */
package wa.android.common.comment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nc.vo.wa.component.crm.CommonList;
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
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.view.WALoadListView;
import wa.android.constants.Servers;
import wa.android.constants.WABaseActionTypes;
import wa.framework.component.network.VOHttpResponse;

public class CommentListActivity extends BaseDetailActivity{
	private static final String ACTION_CLASSID = "Activity";
	private WALoadListView listview;
	private RelativeLayout layoutSend;
	private EditText inCommentEdit;
	private TextView sendBtn;
	private String sendCommentContext;
	private CommentListViewAdapter adapter;
	/**
	 * Handed by reference to the adapter in initView, so the adapter's rows are exactly this list.
	 * getCommentListData only appends to it, so every caller empties it first.
	 */
	private List<CommentListData> listdata=new ArrayList<CommentListData>();
	/**
	 * Both are read from the launching intent in onCreate and sent as the objectid and classid
	 * params of every request; a missing extra leaves them null.
	 */
	private String objectID;
	private String classID;
	private Intent intent;
	protected static final int ACT_EDITFINISH= 100;
	private WARowItemParseVO detailRowItemVO;
	private String contentStr;
	private ProgressDialog progressDlg;
	private String dataIDStr;
	/**
	 * When true, updateMediaView clears listdata and fetches the list again. Add and delete set
	 * it; updateMediaView resets it as it starts the refetch, so the refetch does not repeat.
	 */
	private boolean isFlashFooter=false;
	private int lastindex=0;
	/**
	 * Set true after a successful add or delete and never set back; reported as the needReload
	 * extra when the screen closes.
	 */
	private boolean waiIsNeedReload=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list_frame);
		intent = getIntent();
		objectID = intent.getStringExtra("objectid");
		classID=intent.getStringExtra("classid");
		// initView has to run before the pre-draw listener and the first fetch, because it creates
		// layoutSend, adapter and progressDlg, which both use.
		initView();
		// Runs before every draw pass, so the last row's spacer keeps following the send bar's
		// measured height if the bar changes size; returning true lets the draw go ahead.
		layoutSend.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
		    public boolean onPreDraw() {
		        int height = layoutSend.getMeasuredHeight();
		        adapter.setBottomLayoutHeight(height);
		        return true;
		    }
		});
		// First load: listdata is still empty here, so nothing needs clearing.
		getCommentListData();
	}
	@Override
	protected void initActionBar(){
		super.initActionBar();
		actionBar.setTitle("评论");
		actionBar.showUpButton(true);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up button and the back key in onKeyDown set the same result: code 48, needReload
		// from waiIsNeedReload and commentCount as listdata's current size, so 5 rows on screen
		// give commentCount 5.
		if (item.getItemId() == android.R.id.home) {
			Intent intent=new Intent();
			if(waiIsNeedReload){
				intent.putExtra("needReload", true);
			}else{
				intent.putExtra("needReload", false);
			}
			intent.putExtra("commentCount", listdata.size());
			setResult(48, intent);
			CommentListActivity.this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	private void initView(){
		listview=(WALoadListView)this.findViewById(R.id.comment_list_view);
		layoutSend=(RelativeLayout)this.findViewById(R.id.comment_send_layout);
		inCommentEdit=(EditText)this.findViewById(R.id.comment_msg_input);
		sendBtn=(TextView) this.findViewById(R.id.comment_msg_send);
		// One non-cancelable spinner is shared by all three requests; each show is paired with a
		// dismiss in both the success and failure callbacks.
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(this.getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		//set adapter of listview
		adapter=new CommentListViewAdapter(this);
		adapter.setListViewData(listdata);
		listview.setAdapter(adapter);
		listview.setCanLoad(false);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// The empty check uses the trimmed text, but the text is sent as typed; the input
				// box is emptied before the request starts, whatever its outcome.
				sendCommentContext=inCommentEdit.getText().toString();
				if(!sendCommentContext.trim().isEmpty()){
					inCommentEdit.setText("");
					createAddData(sendCommentContext);
				}else{
					toastMsg("评论不能为空");
				}
			}
		});
		listview.setOnRefreshListener(new WALoadListView.OnRefreshListener() {

			@Override
			public void onUpRefresh() {
				// getCommentListData only appends, so the list is emptied first to keep rows from
				// doubling.
				listdata.clear();
				getCommentListData();
			}

			@Override
			public void onDownRefresh() {
			}		
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder builder=new AlertDialog.Builder(CommentListActivity.this);
				builder.setTitle(getString(R.string.choose_operation));
				builder.setItems(new String[] { getString(R.string.commentDel),getString(R.string.commentCopy),getString(R.string.cancel) }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which follows the item array order: 0 delete, 1 copy, 2 cancel, which
						// has no case and only closes the dialog.
						switch (which) {
						case 0:
							// listdata is read at position-1, one below the row position the list
							// reports; a long press reported at position 1 acts on
							// listdata.get(0). Deletion goes ahead only when the row's subScript
							// equals the signed-in user's person code.
							if(listdata.get(position-1).getSubScript().equals(App.context().getSession().getUser().getPersonCode())){
								String itemId=listdata.get(position-1).getItemId();
								// The list is cleared once the delete succeeds. The reload
								// through updateMediaView then fills it again.
								createDeleteData(itemId);
							}else{
								toastMsg("不能删除别人评论");
							}
							break;
						case 1:
							ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							cbm.setText(listdata.get(position-1).getTextContent().trim());
							break;
						}
					}
				}).show();
				// Consumes the long press.
				return true;
			}
		});
	}
	/**
	 * Fetches the full comment list and appends each ListItem it finds to listdata, without
	 * clearing the list itself. The reply is narrowed to WACRMCOMMENT instances and GETCOMMENTLIST
	 * actions, and items of any other type inside a CommonList are skipped.
	 */
	private void getCommentListData(){
		progressDlg.show();
		detailRowItemVO = new WARowItemParseVO();
		requestVO(Servers.getServerAddress(this)+ Servers.SERVER_SERVLET_WA, createGetCommentListRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				WAComponentInstancesVO mWAComponentInstancesVO = response.getmWAComponentInstancesVO();
				if (null != mWAComponentInstancesVO) {
					List<WAComponentInstanceVO> waiList = mWAComponentInstancesVO
							.getWaci();
					for (WAComponentInstanceVO waiVO : waiList) {
						if (null != waiVO) {
							if (!"WACRMCOMMENT".equals(waiVO.getComponentid())) {
								continue;
							}
							List<Action> actions = waiVO.getActions()
									.getActions();
							for (Action action : actions) {
								if (null != action) {
									if (WABaseActionTypes.GETCOMMENTLIST.equals(action.getActiontype())) {
										ResResultVO resresulttagsVO = action
												.getResresulttags();
										// An action with no result block is skipped with no
										// message.
										if (null == resresulttagsVO) {
											continue;
										}
										int flag = resresulttagsVO.getFlag();
										String desc = resresulttagsVO
												.getDesc();
										// Only flag 0 counts as success. Any other value shows the
										// server's desc and redraws the unchanged list;
										// updateMediaView then runs once more at the end of
										// onVORequested.
										if (flag != 0) {
											toastMsg(desc);
											updateMediaView();
											continue;
										}
										List<ServiceCodeRes> serviceCodeResList = resresulttagsVO
												.getServcieCodesRes()
												.getScres();
										for (ServiceCodeRes serviceCodeRes : serviceCodeResList) {
											List<Object> objList = serviceCodeRes
													.getResdata()
													.getList();
											for (Object obj : objList) {
												if (obj instanceof CommonList) {
													CommonList commonHash=(CommonList)obj;
													if(commonHash.getItems()!=null&&commonHash.getItems().size()>0){
														List<Object> listData=commonHash.getItems();
														for(Object temp:listData){
															if(temp instanceof ListItem)
															{
																ListItem itemListTempVO = (ListItem) temp;
															
																CommentListData tempData=new CommentListData();
																tempData.setUserName(itemListTempVO.getSuperscript());
																tempData.setUserTime(itemListTempVO.getSubtitle());
																tempData.setTextContent(itemListTempVO.getTitle());
																// subscript is kept because the delete menu compares
																// it with the user's person code, and data becomes
																// itemId, the id sent when deleting.
																tempData.setSubScript(itemListTempVO.getSubscript());
																tempData.setItemId(itemListTempVO.getData());
																tempData.setImageStr(itemListTempVO.getImage());
																listdata.add(tempData);
			
															}
														}
													}
												}
											}
										}
										// Drops any pending refetch once a list has loaded, so the
										// updateMediaView call below only redraws instead of
										// fetching again.
										isFlashFooter=false;
									}
								}
							}
						}
					}
				}
				// Runs for every reply that arrives, even one with no component instances, so the
				// refresh indicator is stopped when nothing matched.
				updateMediaView();
			}
			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				// listdata keeps whatever it held; after onUpRefresh that is nothing, so the list
				// shows empty.
				progressDlg.dismiss();
				updateMediaView();
			}
		});	
	}
	/**
	 * Deletes one comment by its itemId. On success it sets waiIsNeedReload, empties listdata,
	 * fills it from any HashMap items in the reply and arms isFlashFooter, so the final
	 * updateMediaView shows those rows and then fetches the whole list again. The failure callback
	 * only hides the dialog.
	 */
	private void createDeleteData(String itemID) {
		progressDlg.show();
		detailRowItemVO = new WARowItemParseVO();
		requestVO(Servers.getServerAddress(this)+ Servers.SERVER_SERVLET_WA, createDeleteCommentRequestVO(itemID),
				new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				WAComponentInstancesVO mWAComponentInstancesVO = response.getmWAComponentInstancesVO();
				if (null != mWAComponentInstancesVO) {
					List<WAComponentInstanceVO> waiList = mWAComponentInstancesVO
							.getWaci();
					for (WAComponentInstanceVO waiVO : waiList) {
						if (null != waiVO) {
							if (!"WACRMCOMMENT".equals(waiVO.getComponentid())) {
								continue;
							}
							List<Action> actions = waiVO.getActions()
									.getActions();
							for (Action action : actions) {
								if (null != action) {
									if (WABaseActionTypes.DELETECOMMENT.equals(action.getActiontype())) {
										ResResultVO resresulttagsVO = action
												.getResresulttags();
										if (null == resresulttagsVO) {
											continue;
										}
										int flag = resresulttagsVO.getFlag();
										String desc = resresulttagsVO
												.getDesc();
										if (flag != 0) {
											toastMsg(desc);
											updateMediaView();
											continue;
										}
										waiIsNeedReload=true;
										listdata.clear();
										// Armed before parsing, so the refetch happens even when
										// the reply carries no item list.
										isFlashFooter=true;
										List<ServiceCodeRes> serviceCodeResList = resresulttagsVO
												.getServcieCodesRes()
												.getScres();
										for (ServiceCodeRes serviceCodeRes : serviceCodeResList) {
											List<Object> objList = serviceCodeRes
													.getResdata()
													.getList();
											for (Object obj : objList) {
												if (obj instanceof CommonList) {
													CommonList commonHash=(CommonList)obj;
													if(commonHash.getItems()!=null&&commonHash.getItems().size()>0){
														List<Object> listData=commonHash.getItems();
														for(Object temp:listData){
														if(temp instanceof HashMap)
														{
															// All six keys read below must be present:
															// HashMap.get returns null for a missing key and the
															// toString call would then throw. The add path reads
															// the same keys.
															HashMap hashTemp=(HashMap)temp;
															CommentListData tempData=new CommentListData();
															// These HashMap rows are shown only until
															// updateMediaView clears listdata and fetches the
															// full list again. That happens after every
															// successful delete.
															tempData.setUserName(hashTemp.get("subscript").toString());
															tempData.setUserTime(hashTemp.get("subtitle").toString());
															tempData.setTextContent(hashTemp.get("title").toString());
															tempData.setSubScript(hashTemp.get("superscript").toString());
															tempData.setItemId(hashTemp.get("data").toString());
															tempData.setImageStr(hashTemp.get("image").toString());
															listdata.add(tempData);
			
														}}
													}
												}
												isFlashFooter=true;
											}
										}
									}
								}
							}
						}
					}
				}
				// Redraws, then clears listdata and fetches the full list if isFlashFooter was
				// armed above.
				updateMediaView();

			}
			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();

			}
		});	
	}
	/**
	 * Posts a new comment. On success listdata is emptied and refilled from the HashMap items in
	 * the reply, isFlashFooter is armed for each data object and waiIsNeedReload is set, so
	 * updateMediaView then replaces those rows with a full fetch.
	 */
	private void createAddData(String commentText) {
		progressDlg.show();
		detailRowItemVO = new WARowItemParseVO();
		requestVO(Servers.getServerAddress(this)+ Servers.SERVER_SERVLET_WA, createAddCommentRequestVO(commentText),
				new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				WAComponentInstancesVO mWAComponentInstancesVO = response.getmWAComponentInstancesVO();
				if (null != mWAComponentInstancesVO) {
					List<WAComponentInstanceVO> waiList = mWAComponentInstancesVO
							.getWaci();
					for (WAComponentInstanceVO waiVO : waiList) {
						if (null != waiVO) {
							if (!"WACRMCOMMENT".equals(waiVO.getComponentid())) {
								continue;
							}
							List<Action> actions = waiVO.getActions()
									.getActions();
							for (Action action : actions) {
								if (null != action) {
									if (WABaseActionTypes.ADDCOMMENT.equals(action.getActiontype())) {
										ResResultVO resresulttagsVO = action
												.getResresulttags();
										if (null == resresulttagsVO) {
											continue;
										}
										int flag = resresulttagsVO.getFlag();
										String desc = resresulttagsVO
												.getDesc();
										if (flag != 0) {
											toastMsg(desc);
											updateMediaView();
											continue;
										}else{
											// Cleared only on success, so a rejected comment
											// leaves the current rows on screen.
											listdata.clear();
										}
										List<ServiceCodeRes> serviceCodeResList = resresulttagsVO
												.getServcieCodesRes()
												.getScres();
										for (ServiceCodeRes serviceCodeRes : serviceCodeResList) {
											List<Object> objList = serviceCodeRes
													.getResdata()
													.getList();
											for (Object obj : objList) {
												if (obj instanceof CommonList) {
													CommonList commonHash=(CommonList)obj;
													if(commonHash.getItems()!=null&&commonHash.getItems().size()>0){
														List<Object> listData=commonHash.getItems();
														for(Object temp:listData){
														if(temp instanceof HashMap)
														{
															HashMap hashTemp=(HashMap)temp;
															CommentListData tempData=new CommentListData();
															tempData.setUserName(hashTemp.get("subscript").toString());
															tempData.setUserTime(hashTemp.get("subtitle").toString());
															tempData.setTextContent(hashTemp.get("title").toString());
															tempData.setSubScript(hashTemp.get("superscript").toString());
															tempData.setItemId(hashTemp.get("data").toString());
															tempData.setImageStr(hashTemp.get("image").toString());
															listdata.add(tempData);
			
														}}
													}
												}
												isFlashFooter=true;
											}
										}
										waiIsNeedReload=true;
									}
								}
							}
						}
					}
				}
				updateMediaView();

			}
			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();

			}
		});	

	}
	/**
	 * Redraws listdata and ends any refresh in progress, then refetches if isFlashFooter is set.
	 * After a delete, the first call shows the reply's rows, clears them and fetches. The second
	 * call comes from that fetch's reply, which has reset the flag, so it only redraws.
	 */
	private void updateMediaView() {
		adapter.notifyDataSetChanged();
		listview.onRefreshComplete();
		if(isFlashFooter){
			isFlashFooter=false;
			listdata.clear();
			getCommentListData();
		}
	}
	/*
	 * get comment list data
	 */
	public WAComponentInstancesVO createGetCommentListRequestVO() {
		// One WACRMCOMMENT instance holding one GETCOMMENTLIST action with the classid and
		// objectid params; the delete and add builders below follow the same shape.
		WAComponentInstancesVO param = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> listWAComponentInstanceVO = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO templeWAComponentInstanceVO = new WAComponentInstanceVO();
		templeWAComponentInstanceVO.setComponentid("WACRMCOMMENT");
		
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action actionTmp = new Action();
		actionTmp.setActiontype(WABaseActionTypes.GETCOMMENTLIST);
		
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		List<ParamTagVO> params = new ArrayList<ParamTagVO>();
		params.add(new ParamTagVO("classid", classID));
		params.add(new ParamTagVO("objectid", objectID));
		reqParamsVO.setParamlist(params);
		actionTmp.setParamstags(reqParamsVO);
		actionList.add(actionTmp);
		actions.setActions(actionList);
		
		templeWAComponentInstanceVO.setActions(actions);
		listWAComponentInstanceVO .add(templeWAComponentInstanceVO);
		param.setWaci(listWAComponentInstanceVO );
		return param;
	}
	/*
	 * delete comment
	 */
	public WAComponentInstancesVO createDeleteCommentRequestVO(String itemId) {
		WAComponentInstancesVO param = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> listWAComponentInstanceVO = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO templeWAComponentInstanceVO = new WAComponentInstanceVO();
		templeWAComponentInstanceVO.setComponentid("WACRMCOMMENT");
		
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action actionTmp = new Action();
		actionTmp.setActiontype(WABaseActionTypes.DELETECOMMENT);
		
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		List<ParamTagVO> params = new ArrayList<ParamTagVO>();
		// id carries the row's itemId, which came from the ListItem data field.
		params.add(new ParamTagVO("id", itemId));
		params.add(new ParamTagVO("classid", classID));
		params.add(new ParamTagVO("objectid", objectID));
		reqParamsVO.setParamlist(params);
		actionTmp.setParamstags(reqParamsVO);
		actionList.add(actionTmp);
		actions.setActions(actionList);
		
		templeWAComponentInstanceVO.setActions(actions);
		listWAComponentInstanceVO .add(templeWAComponentInstanceVO);
		param.setWaci(listWAComponentInstanceVO );
		return param;
	}
	/*
	 * add comment
	 */
	public WAComponentInstancesVO createAddCommentRequestVO(String commentContext) {
		WAComponentInstancesVO param = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> listWAComponentInstanceVO = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO templeWAComponentInstanceVO = new WAComponentInstanceVO();
		templeWAComponentInstanceVO.setComponentid("WACRMCOMMENT");
		
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action actionTmp = new Action();
		actionTmp.setActiontype(WABaseActionTypes.ADDCOMMENT);
		
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		List<ParamTagVO> params = new ArrayList<ParamTagVO>();
		// content is the comment text as typed, untrimmed.
		params.add(new ParamTagVO("content", commentContext));
		params.add(new ParamTagVO("classid", classID));
		params.add(new ParamTagVO("objectid", objectID));
		reqParamsVO.setParamlist(params);
		actionTmp.setParamstags(reqParamsVO);
		actionList.add(actionTmp);
		actions.setActions(actionList);
		
		templeWAComponentInstanceVO.setActions(actions);
		listWAComponentInstanceVO .add(templeWAComponentInstanceVO);
		param.setWaci(listWAComponentInstanceVO );
		return param;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key gets the same result as the up button before the screen finishes; every
		// other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){  
			Intent intent=new Intent();
			if(waiIsNeedReload){
				intent.putExtra("needReload", true);
			}else{
				intent.putExtra("needReload", false);
			}
			intent.putExtra("commentCount", listdata.size());
			setResult(48, intent);
			CommentListActivity.this.finish();
			return true;

		 }  
		return super.onKeyDown(keyCode, event); 
	}

	
}
