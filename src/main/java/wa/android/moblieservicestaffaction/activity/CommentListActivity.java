/*
 * Shows the comments attached to one host object, identified by the "classid" and "objectid"
 * intent extras, and lets the user load, add, delete and copy them. Each server call builds a
 * request with one WACRMCOMMENT component and one action, and shows the blocking progress dialog.
 * The callback then parses the matching action's result into the shared listdata list, which the
 * adapter displays directly. A successful add or delete sets isFlashFooter, and updateMediaView
 * then clears the list, fetches it again and sets waiIsNeedReload. Leaving through the up button
 * or the back key returns result code ACT_EDITFINISH with a "needReload" extra carrying that mark.
 */
package wa.android.moblieservicestaffaction.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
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

import wa.android.common.activity.WABaseActivity;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.view.WALoadListView;
import wa.android.constants.Servers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class CommentListActivity extends BaseActivity {

	private WARowItemParseVO detailRowItemVO;
	private static final String ACTION_CLASSID = "Activity";
	private CommentListViewAdapter adapter;
	/**
	 * The adapter is given this same list instance, so adding to or clearing it here changes what
	 * the list shows once notifyDataSetChanged runs. Loads append to it, so every caller clears it
	 * before a reload.
	 */
	private List<CommentListData> listdata = new ArrayList<CommentListData>();
	private RelativeLayout layoutSend;
	private EditText inCommentEdit;
	private TextView sendBtn;
	private WALoadListView listview;
	private Intent intent;
	private String objectID; // 宿主对象ID
	private String classID;
	private ProgressDialog progressDlg;
	/**
	 * Both exit paths, onOptionsItemSelected and onKeyDown, pass this to setResult as the result
	 * code, not as a request code.
	 */
	protected static final int ACT_EDITFINISH = 100; // 请求修改信息的标志
	private String sendCommentContext; //发送的评论内容
	/**
	 * Set by a successful add or delete so that the next updateMediaView call starts one fresh
	 * load. That call resets it before loading, so the reload happens only once.
	 */
	private boolean isFlashFooter = false;
	private int lastindex = 0;
	private String contentStr;
	private String dataIDStr;
	private boolean waiIsNeedReload = false; // 标记是否有数据更新，进而决定是否刷新列表传到上层Activity

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list_ms);

		intent = this.getIntent();
		objectID = intent.getStringExtra("objectid");
		classID = intent.getStringExtra("classid");

		initView();
		// Runs before every draw, so the adapter's spacer height always follows the send bar's
		// current measured height. The new height only shows when the last row is next bound.
		layoutSend.getViewTreeObserver()
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						int vh = layoutSend.getMeasuredHeight();
						adapter.setBottomLayoutHeight(vh);

						return true;
					}
				});
		// First load; the list starts empty, so no clear is needed here.
		getCommentListData();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.comment));
		actionBar.showUpButton(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Acts only while the title is the comment title. The result it returns and the finish
		// match the back-key handling in onKeyDown.
		if (getString(R.string.comment).equals(actionBar.getTitle())) {
			Intent intent1 = new Intent();
			if (waiIsNeedReload) {
				intent1.putExtra("needReload", true);
			} else {
				intent1.putExtra("needReload", false);
			}
			setResult(ACT_EDITFINISH, intent1);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void initView() {
		listview = (WALoadListView) findViewById(R.id.comment_list_view);
		layoutSend = (RelativeLayout) findViewById(R.id.comment_send_layout);
		inCommentEdit = (EditText) findViewById(R.id.comment_msg_input);
		sendBtn = (TextView) findViewById(R.id.comment_msg_send);

		// Not cancelable, so the screen stays blocked until a request callback dismisses it.
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		// 设置列表适配器
		adapter = new CommentListViewAdapter(this);
		adapter.setListViewData(listdata);
		listview.setAdapter(adapter);

		sendBtn.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				sendCommentContext = inCommentEdit.getText().toString();
				// The emptiness test uses the trimmed text, but the untrimmed text is what gets
				// sent. The input is cleared before the request and is not refilled if the add
				// fails.
				if (!sendCommentContext.trim().isEmpty()) {
					inCommentEdit.setText("");
					createAddData(sendCommentContext);
				} else {
					toastMsg("评论不能为空");
				}
			}
		});

		listview.setOnRefreshListener(new WALoadListView.OnRefreshListener() {

			@Override
			public void onUpRefresh() {
				// getCommentListData only appends, so clearing first keeps rows from being
				// duplicated.
				listdata.clear();
				getCommentListData();
			}

			@Override
			public void onDownRefresh() {
			}

		});

		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						CommentListActivity.this);
				builder.setTitle(getString(R.string.choose_operation));
				// The item order fixes the switch cases: 0 deletes, 1 copies, and 2 (cancel) falls
				// through to default and does nothing.
				final String[] tag = { getString(R.string.commentDel),
						getString(R.string.commentCopy), getString(R.string.cancel) };
				builder.setItems(tag, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// The data index is taken as position minus one, so list row 1 maps to
							// listdata entry 0. A delete is only requested when the comment's
							// subScript equals the signed-in user's person code; otherwise a toast
							// refuses it.
							if(listdata.get(position - 1).getSubScript()
								.equals(App.context().getSession().getUser().getPersonCode())){
								String itemIdstr =listdata.get(
										position - 1).getItemId();
								// The list is emptied once the delete succeeds. The delete
								// response, or the reload it triggers, refills it.
								createDeleteData(itemIdstr);
							}else{
								toastMsg("不能删除别人评论"); 
							}
							break;
						case 1:
							// Copies the trimmed comment text, using the same position-minus-one
							// index.
							ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
							clipboardManager.setText(listdata
									.get(position - 1).getTextContent().trim());
							break;
						default:
							break;
						}
					}
				});
				builder.show();
				return true;
			}
		});
	}

	/**
	 * 获取评论信息
	 */
	private void getCommentListData() {
		// Posts the get-list request and appends every ListItem in the response to listdata; it
		// does not clear the list itself.
		progressDlg.show();
		detailRowItemVO = new WARowItemParseVO();
		requestVO(Servers.getServerAddress(CommentListActivity.this)
				+ Servers.SERVER_SERVLET_WA,
				createGetCommentListRequestVO(), new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO waComponentInstancesVO = response
								.getmWAComponentInstancesVO();
						if (null == waComponentInstancesVO) {
							updateMediaView();
							return;
						}

						for (WAComponentInstanceVO waComponent : waComponentInstancesVO
								.getWaci()) {
							if (null == waComponent) {
								continue;
							}
							// Only the WACRMCOMMENT component and its GETCOMMENTLIST action are
							// read; other components, other actions and null entries are skipped.
							if ("WACRMCOMMENT".equals(waComponent
									.getComponentid())) {
								for (Action action : waComponent.getActions()
										.getActions()) {
									if (null == action) {
										continue;
									}
									if (ActionTypes.GETCOMMENTLIST
											.equals(action.getActiontype())) {
										ResResultVO resResultVO = action
												.getResresulttags();
										if (null == resResultVO) {
											continue;
										}
										int flg = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										// A flag of 0 means success; any other value shows the
										// server's desc as a toast.
										if (flg == 0) {
											for (ServiceCodeRes serviceCodeRes : resResultVO
													.getServcieCodesRes().getScres()) {
												for (Object obj : serviceCodeRes
														.getResdata().getList()) {
													if (obj instanceof CommonList)  {
														CommonList listDetail = (CommonList) obj;
														if (listDetail.getItems() != null && listDetail.getItems().size() > 0) {
															List<Object> itemList = listDetail
																	.getItems();
															for (Object itemObj : itemList) {
																if (itemObj instanceof ListItem) {
																	ListItem t = (ListItem) itemObj; 
																	// Mapping for list items: superscript fills
																	// userName, subtitle fills userTime, title fills the
																	// text, subscript fills subScript, data fills itemId
																	// and image fills imageStr.
																	CommentListData commentData = new CommentListData();
																	commentData
																			.setUserName(t
																					.getSuperscript());
																	commentData
																			.setUserTime(t
																					.getSubtitle());
																	commentData
																			.setTextContent(t
																					.getTitle());
																	commentData
																			.setSubScript(t
																					.getSubscript());
																	commentData.setItemId(t
																					.getData());
																	commentData
																			.setImageStr(t
																					.getImage());
																	listdata.add(commentData);
																}
															}
														}
													}
												}
											}
											// Keeping this flag false is what ends the reload
											// chain that updateMediaView starts after an add or
											// delete.
											isFlashFooter = false;
										} else {
											toastMsg(desc);
											// When the flag signals failure, updateMediaView runs
											// here and again after the loops, so the adapter is
											// notified twice.
											updateMediaView();
										}
									}
								}
							}
						}
						// Reached after success and failure alike; it redraws the list and stops
						// the pull-refresh indicator.
						updateMediaView();
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
						// The rows already in listdata stay. Refreshes and reloads clear the list
						// before calling this method, so after one of them the list shows empty.
						updateMediaView();
					}
				});
	}

	// 请求删除评论信息
	private void createDeleteData(String itemIdstr) {
		// Delete request; it sends the comment's id along with classid and objectid.
		progressDlg.show();
		detailRowItemVO = new WARowItemParseVO();
		requestVO(Servers.getServerAddress(CommentListActivity.this)
				+ Servers.SERVER_SERVLET_WA,
				createDeleteCommentRequestVO(itemIdstr), new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO waComponentInstancesVO = response
								.getmWAComponentInstancesVO();
						if (null == waComponentInstancesVO) {
							updateMediaView();
							return;
						}

						for (WAComponentInstanceVO waComponent : waComponentInstancesVO
								.getWaci()) {
							if (null == waComponent) {
								continue;
							}
							if ("WACRMCOMMENT".equals(waComponent
									.getComponentid())) {
								for (Action action : waComponent.getActions()
										.getActions()) {
									if (null == action) {
										continue;
									}
									if (ActionTypes.DELETECOMMENT
											.equals(action.getActiontype())) {
										ResResultVO resResultVO = action
												.getResresulttags();
										if (null == resResultVO) {
											continue;
										}
										int flg = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										if (flg == 0) {
											// On success the list is emptied and isFlashFooter is
											// set. The rows parsed below are then dropped by
											// updateMediaView, which reloads the full list from
											// the server.
											listdata.clear();
											isFlashFooter = true;
											for (ServiceCodeRes serviceCodeRes : resResultVO
													.getServcieCodesRes().getScres()) {
												for (Object obj : serviceCodeRes
														.getResdata().getList()) {
													if (obj instanceof CommonList) {
														CommonList listDetail = (CommonList) obj;
														if (listDetail.getItems() != null && listDetail.getItems().size() > 0) {
															List<Object> itemList = listDetail
																	.getItems();
															for (Object object : itemList) {													
																// Items here arrive as string maps, and the keys map
																// differently from the list load: "subscript" fills
																// userName and "superscript" fills subScript. All
																// six keys must be present, since each value is read
																// through toString.
																if (object instanceof HashMap) {
																	@SuppressWarnings("unchecked")
																	HashMap<String, String> t = (HashMap<String, String>) object; 
																	CommentListData commentData = new CommentListData();
																	commentData
																			.setUserName(t.get("subscript").toString());
																	commentData
																			.setUserTime(t.get("subtitle").toString());
																	commentData
																			.setTextContent(t.get("title").toString());
																	commentData
																			.setSubScript(t.get("superscript").toString());
																	commentData.setItemId(t
																					.get("data").toString());
																	commentData
																			.setImageStr(t.get("image").toString());
																	listdata.add(commentData);
																}
															}
														}
													}
													// Set again for each result data entry, repeating
													// the value set before the loop.
													isFlashFooter = true;
												}
											}
										} else {
											toastMsg(desc);
											updateMediaView();
										}
									}
								}
							}
						}
						// After a success this call starts the reload. After a failure flag the
						// list was not cleared, and the call only redraws it.
						updateMediaView();
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						// Only the dialog is closed; the list was not emptied.
						progressDlg.dismiss();
					}
				});		
	}

	// 请求增加评论信息
	private void createAddData(String commentContext) {
		// Add request; it sends the content along with classid and objectid, and its success
		// handling follows the same path as delete.
		progressDlg.show();
		detailRowItemVO = new WARowItemParseVO();
		requestVO(Servers.getServerAddress(CommentListActivity.this)
				+ Servers.SERVER_SERVLET_WA,
				createAddCommentRequestVO(commentContext), new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO waComponentInstancesVO = response
								.getmWAComponentInstancesVO();
						if (null == waComponentInstancesVO) {
							updateMediaView();
							return;
						}

						for (WAComponentInstanceVO waComponent : waComponentInstancesVO
								.getWaci()) {
							if (null == waComponent) {
								continue;
							}
							if ("WACRMCOMMENT".equals(waComponent
									.getComponentid())) {
								for (Action action : waComponent.getActions()
										.getActions()) {
									if (null == action) {
										continue;
									}
									if (ActionTypes.ADDCOMMENT
											.equals(action.getActiontype())) {
										ResResultVO resResultVO = action
												.getResresulttags();
										if (null == resResultVO) {
											continue;
										}
										int flg = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										if (flg == 0) {
											// The list is emptied before parsing, but
											// isFlashFooter is only set inside the result-data
											// loop. A success response with no result data
											// therefore leaves the list empty and starts no
											// reload.
											listdata.clear();
											for (ServiceCodeRes serviceCodeRes : resResultVO
													.getServcieCodesRes().getScres()) {
												for (Object obj : serviceCodeRes
														.getResdata().getList()) {
													if (obj instanceof CommonList) {
														CommonList listDetail = (CommonList) obj;
														if (listDetail.getItems() != null && listDetail.getItems().size() > 0) {
															List<Object> itemList = listDetail
																	.getItems();
															for (Object object : itemList) {
																// Same map keys, mapped the same way, as in the
																// delete response.
																if (object instanceof HashMap) {
																	@SuppressWarnings("unchecked")
																	HashMap<String, String> t = (HashMap<String, String>) object; 
																	CommentListData commentData = new CommentListData();
																	commentData
																			.setUserName(t.get("subscript").toString());
																	commentData
																			.setUserTime(t.get("subtitle").toString());
																	commentData
																			.setTextContent(t.get("title").toString());
																	commentData
																			.setSubScript(t.get("superscript").toString());
																	commentData.setItemId(t
																					.get("data").toString());
																	commentData
																			.setImageStr(t.get("image").toString());
																	listdata.add(commentData);
																}
															}
														}
													}
													isFlashFooter = true;
												}
											}
										} else {
											toastMsg(desc);
											updateMediaView();
										}
									}
								}
							}

						}
						updateMediaView();
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						// Only the dialog is closed; the rows stay, and the text that was cleared
						// from the input is not put back.
						progressDlg.dismiss();
					}
				});

	}

	/*
	 * 当数据需要刷新时调用
	 */
	private void updateMediaView() {
		// Redraws from the shared list and ends the pull-refresh indicator before any reload.
		// Trace: after a successful delete the flag is true, so this resets it, sets
		// waiIsNeedReload, clears the list and calls getCommentListData. That load keeps the flag
		// false, so its own call here ends the chain.
		adapter.notifyDataSetChanged();
		listview.onRefreshComplete();
		if (isFlashFooter) {
			isFlashFooter = false;
			waiIsNeedReload = true;
			listdata.clear();
			getCommentListData(); // 走这个方法的同时，也要获取更新的评论数据
		}
	}

	/**
	 * 获取评论信息请求VO
	 */
	public WAComponentInstancesVO createGetCommentListRequestVO() {
		// One component with one action; the response parsers look for this same component id and
		// action type. The parameters are classid, then objectid.
		WAComponentInstancesVO instancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> instances = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waComponentInstance = new WAComponentInstanceVO();
		waComponentInstance.setComponentid("WACRMCOMMENT");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETCOMMENTLIST);
		ReqParamsVO paramsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagvos = new ArrayList<ParamTagVO>();
		ParamTagVO paramTagvo1 = new ParamTagVO("classid", classID);
		paramTagvos.add(paramTagvo1);
		ParamTagVO paramTagvo2 = new ParamTagVO("objectid", objectID);
		paramTagvos.add(paramTagvo2);
		paramsVO.setParamlist(paramTagvos);
		action.setParamstags(paramsVO);
		actionList.add(action);
		actions.setActions(actionList);
		waComponentInstance.setActions(actions);
		instances.add(waComponentInstance);
		instancesVO.setWaci(instances);
		return instancesVO;
	}
	
	/**
	 * 删除评论信息请求VO
	 */
	public WAComponentInstancesVO createDeleteCommentRequestVO(String itemId) {
		WAComponentInstancesVO instancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> instances = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waComponentInstance = new WAComponentInstanceVO();
		waComponentInstance.setComponentid("WACRMCOMMENT");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.DELETECOMMENT);
		ReqParamsVO paramsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagvos = new ArrayList<ParamTagVO>();
		
		// The comment id comes first, then the same classid and objectid pair as in the list
		// request.
		ParamTagVO paramTagvo = new ParamTagVO("id", itemId);
		paramTagvos.add(paramTagvo);
		ParamTagVO paramTagvo_1 = new ParamTagVO("classid", classID);
		paramTagvos.add(paramTagvo_1);
		ParamTagVO paramTagvo_2 = new ParamTagVO("objectid", objectID);
		paramTagvos.add(paramTagvo_2);
		
		paramsVO.setParamlist(paramTagvos);
		action.setParamstags(paramsVO);
		actionList.add(action);
		actions.setActions(actionList);
		waComponentInstance.setActions(actions);
		instances.add(waComponentInstance);
		instancesVO.setWaci(instances);
		return instancesVO;
	}
	
	/**
	 * 添加评论信息请求VO
	 */
	public WAComponentInstancesVO createAddCommentRequestVO(String commentContext) {
		WAComponentInstancesVO instancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> instances = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waComponentInstance = new WAComponentInstanceVO();
		waComponentInstance.setComponentid("WACRMCOMMENT");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.ADDCOMMENT);
		ReqParamsVO paramsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagvos = new ArrayList<ParamTagVO>();
		
		// The content is the raw, untrimmed text from the input box.
		ParamTagVO paramTagvo = new ParamTagVO("content", commentContext);
		paramTagvos.add(paramTagvo);
		ParamTagVO paramTagvo_1 = new ParamTagVO("classid", classID);
		paramTagvos.add(paramTagvo_1);
		ParamTagVO paramTagvo_2 = new ParamTagVO("objectid", objectID);
		paramTagvos.add(paramTagvo_2);
		
		paramsVO.setParamlist(paramTagvos);
		action.setParamstags(paramsVO);
		actionList.add(action);
		actions.setActions(actionList);
		waComponentInstance.setActions(actions);
		instances.add(waComponentInstance);
		instancesVO.setWaci(instances);
		return instancesVO;
	}

	
	
	/**
	 * 重写onKeyDown
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// The back key ends the activity with the same result as the up button; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			if (waiIsNeedReload) {
				intent.putExtra("needReload", true);
			} else {
				intent.putExtra("needReload", false);
			}
			setResult(ACT_EDITFINISH, intent);
			finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	};
}
