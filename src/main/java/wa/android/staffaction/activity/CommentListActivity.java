/*
 * Shows the comments attached to one object, named by the objectid and classid intent extras, and
 * lets the user add comments, delete their own and copy any comment's text. Each server call is a
 * single WACRMCOMMENT component with one action (list, add or delete), posted through requestVO.
 * Each call is answered in a callback that walks the response tree and fills listdata, the list
 * shared with the adapter. After a successful add or delete, updateMediaView sees isFlashFooter
 * and issues a fresh list request, so the screen is rebuilt from the server's list.
 * waiIsNeedReload records that such a change happened and is returned to the caller as the
 * needReload extra when the screen is left by the up button or the back key.
 */
package wa.android.staffaction.activity;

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

import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.view.WALoadListView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.staffaction.adapter.CommentListData;
import wa.android.staffaction.adapter.CommentListViewAdapter;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * The three request callbacks share the fields below, and each of them ends in updateMediaView,
 * which refreshes the adapter and finishes the list view's refresh.
 */
public class CommentListActivity extends BaseActivity {

	private static final String ACTION_CLASSID = "Activity";
	/**
	 * Built once in initView and given listdata there, so the list is changed in place and shown
	 * again through notifyDataSetChanged.
	 */
	private CommentListViewAdapter adapter;
	private ProgressDialog progressDlg;
	
	private TextView sendBtn;
	private EditText inCommentEdit;
	private RelativeLayout layoutSend;
	private String sendCommentContext;
	/**
	 * Rows in server order. The list fetch appends to it, while the add and delete handlers and
	 * updateMediaView clear it; it is never reassigned, because the adapter was handed this
	 * instance.
	 */
	private List<CommentListData> listdata = new ArrayList<CommentListData>();
	private WARowItemParseVO  detailRowItemVO;
	private WALoadListView listview;
	/**
	 * objectID and classID come from the intent extras and go into every request; each is null
	 * when its extra is missing.
	 */
	private String objectID;
	private String classID;
	private Intent intent;
	private String dataIDStr;
	private String contentStr;
	/**
	 * Set only by successful add and delete responses. updateMediaView reads it and resets it
	 * before starting one list reload.
	 */
	private boolean isFlashFooter = false;
	private int lastindex = 0;
	/**
	 * Passed to setResult as the result code instead of a standard result, so the caller must
	 * check for 100.
	 */
	protected static final int ACT_EDITFINISH = 100;
	/**
	 * Becomes true when a reload after an add or delete starts, and nothing in this class sets it
	 * back to false.
	 */
	private boolean waiIsNeedReload = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list_crm);
		intent = this.getIntent();
		objectID = intent.getStringExtra("objectid");
		classID = intent.getStringExtra("classid");
		// initView must run before the pre-draw listener and the first fetch, because both use
		// layoutSend, adapter and progressDlg, which it assigns.
		initView();
		
		// The send bar's measured height is handed to the adapter on every pre-draw pass, since
		// the listener is never removed. Returning true lets each frame draw.
		layoutSend.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				int bottomLayoutHeight = layoutSend.getMeasuredHeight();
				adapter.setBottomLayoutHeight(bottomLayoutHeight);
				return true;
			}
		});
		// First load. Its success path clears isFlashFooter, so it does not start a second fetch.
		getCommentListData();

		
	}
	
	protected void initActionBar() {
		super.initActionBar();
	    actionBar.setTitle(getString(R.string.commentlist));
	    actionBar.showUpButton(true);
	}
	
	/**
	 * The up button reports the same result as the back key: result code ACT_EDITFINISH with
	 * needReload telling the caller whether an add or delete succeeded.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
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
		return super.onOptionsItemSelected(item);
	}

	private void initView() {
		progressDlg = new ProgressDialog(this);
		listview = (WALoadListView) findViewById(R.id.comment_list_view);
		layoutSend = (RelativeLayout) findViewById(R.id.comment_send_layout);
		inCommentEdit = (EditText) findViewById(R.id.comment_msg_input);
		sendBtn = (TextView)findViewById(R.id.comment_msg_send);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		// Not cancelable, so the dialog stays up until a request callback dismisses it.
		progressDlg.setCancelable(false);
		adapter = new CommentListViewAdapter(CommentListActivity.this);
		adapter.setListViewData(listdata);
		listview.setAdapter(adapter);
		listview.setCanLoad(false);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				// The check uses the trimmed text, but the untrimmed text is sent. For "  hi " the
				// request content is "  hi ".
				sendCommentContext = inCommentEdit.getText().toString();
				if (!sendCommentContext.trim().isEmpty()) {
					// The field is emptied before the request is made, so the typed text is gone
					// even if the add fails.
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
				// A pull from the top drops the current rows and fetches the whole list again.
				// onDownRefresh does nothing.
				listdata.clear();
				getCommentListData();
			}

			@Override
			public void onDownRefresh() {

			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				AlertDialog.Builder builder = new AlertDialog.Builder(CommentListActivity.this);
				builder.setTitle(getString(R.string.choose_operation));
				// The item order fixes the meaning of which: 0 deletes, 1 copies, and 2 (cancel)
				// falls to default.
				final String[] items = new String[] { getString(R.string.commentDel), getString(R.string.commentCopy), getString(R.string.cancel)};
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@SuppressLint({ "NewApi", "ServiceCast" })
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// Long-click positions are one higher than listdata indexes, so
							// position 1 is listdata index 0. A comment may be deleted only when
							// its subscript equals the signed-in user's person code.
							if (listdata.get(position-1).getSubScript().equals(App.context().getSession().getUser().getPersonCode())) {
								String deleteNeedIDCS = listdata.get(position-1).getItemId();
								// The list is emptied once the delete succeeds, because the delete
								// response appends its items to listdata.
								createDeleteData(deleteNeedIDCS);
							}else {
								toastMsg("不能删除别人评论");
							}
							break;
						case 1:
							// 得到剪贴板管理器
							ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							// The comment text is put on the clipboard trimmed.
							cmb.setText(listdata.get(position-1).getTextContent().trim());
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
	 * Fetches the full comment list and appends it to listdata. The list refresh and the reload in
	 * updateMediaView clear the list before calling this, which keeps rows from doubling.
	 */
	private void getCommentListData() {

		// Shown here and dismissed first in both callbacks, before any parsing.
		progressDlg.show();
		detailRowItemVO  = new WARowItemParseVO();
		requestVO(
				Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createGetCommentListRequestVO(), new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO waComponentsVOGet = response
								.getmWAComponentInstancesVO();
						if (waComponentsVOGet != null) {
							// Only WACRMCOMMENT components carrying a GETCOMMENTLIST action are
							// read; any other component or action in the response is skipped.
							for (WAComponentInstanceVO vo : waComponentsVOGet.getWaci()) {
								if (vo != null
										&& "WACRMCOMMENT".equals(vo.getComponentid())) {
									for (Action action : vo.getActions().getActions()) {
										if (action != null
												&& ActionTypes.GETCOMMENTLIST.equals(action.getActiontype())) {
											
											ResResultVO resreslts = action.getResresulttags();
											if (resreslts == null) {
												continue;
											}
											int flag = resreslts.getFlag();

											String desc = resreslts.getDesc();

											// A nonzero flag means the server refused. Its desc is
											// shown and the view is updated, and the loop moves on
											// to the next action.
											if (flag != 0) {
												toastMsg(desc);
												updateMediaView();
												continue;
											}
											
											for (ServiceCodeRes servicecr : resreslts.getServcieCodesRes().getScres()) {
												for (Object object : servicecr.getResdata().getList()) {
													if (object instanceof CommonList) {
														CommonList listcome = (CommonList) object;
														// A CommonList that is null or empty adds no rows.
														if (null==listcome.getItems() ||listcome.getItems().size() <= 0) {
															continue;
														}
														for (Object itemobj : listcome.getItems()) {
															if (itemobj instanceof ListItem) {
																ListItem commentListAddItem = (ListItem) itemobj;
																CommentListData e = new CommentListData();
																// ListItem fields map as follows: superscript gives
																// the user name, subtitle the time, title the text,
																// subscript the owner code checked before a delete,
																// data the item id and image the picture.
																e.setUserName(commentListAddItem.getSuperscript());
																e.setUserTime(commentListAddItem.getSubtitle());
																e.setTextContent(commentListAddItem.getTitle());
																e.setSubScript(commentListAddItem.getSubscript());
																e.setItemId(commentListAddItem.getData());
																e.setImageStr(commentListAddItem.getImage());
																listdata.add(e);
															}
														}
													}
												}
											}
											// Cleared so that the updateMediaView call below ends
											// the chain and does not request again.
											isFlashFooter = false;
										}
									}
								}
							}
						}
						// Reached on every success path, including an empty or null response, so
						// the refresh indicator always ends.
						updateMediaView();
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
						// On failure the rows stay as they were, and updateMediaView still ends
						// the refresh.
						updateMediaView();
					}
				});

	}

	/**
	 * Sends a delete for one comment id. On success it clears the rows, and through isFlashFooter
	 * it starts one list reload.
	 */
	private void createDeleteData(String deleteneedID) {
		progressDlg.show();
		detailRowItemVO = new WARowItemParseVO();

		requestVO(
				Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createDeleteCommentRequestVO(deleteneedID), new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO waComponentsVOGet = response
								.getmWAComponentInstancesVO();
						if (waComponentsVOGet != null) {
							
							for (WAComponentInstanceVO vo : waComponentsVOGet.getWaci()) {
								if (vo != null
										&& "WACRMCOMMENT".equals(vo
												.getComponentid())) {
									for (Action action : vo.getActions().getActions()) {
										if (action != null
												&& ActionTypes.DELETECOMMENT.equals(action.getActiontype())) {
											
											ResResultVO resreslts = action.getResresulttags();
											if (resreslts == null) {
												continue;
											}
											int flag = resreslts.getFlag();

											String desc = resreslts.getDesc();

											if (flag != 0) {
												toastMsg(desc);
												updateMediaView();
												continue;
											}
											// Set as soon as the flag is 0, even if the reply
											// holds no items, so a successful delete always
											// triggers the reload.
											listdata.clear();
											isFlashFooter = true;
											for (ServiceCodeRes servicecr : resreslts.getServcieCodesRes().getScres()) {
												for (Object object : servicecr.getResdata().getList()) {
													if (object instanceof CommonList) {
														CommonList listcome = (CommonList) object;
														if (null != listcome.getItems() && listcome.getItems().size() > 0) {
															for (Object itemobj : listcome.getItems()) {
																// These rows arrive as maps rather than ListItem.
																// The map's subscript fills the user name and its
																// superscript fills the owner code. Each of the six
																// keys must be present and non-null, because
																// toString is called on every value.
																if (itemobj instanceof HashMap) {
																	HashMap item = (HashMap) itemobj;
																	CommentListData e = new CommentListData();
																	e.setUserName(item.get("subscript").toString());
																	e.setUserTime(item.get("subtitle").toString());
																	e.setTextContent(item.get("title").toString());
																	e.setSubScript(item.get("superscript").toString());
																	e.setItemId(item.get("data").toString());
																	e.setImageStr(item.get("image").toString());
																	listdata.add(e);
																}
															}
														}
													}
													isFlashFooter = true;
												}
											}
										}
									}
								}
							}
						}
						// On success this shows the parsed rows and then immediately clears them
						// for the reload started by updateMediaView.
						updateMediaView();

					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						// A failed delete only dismisses the dialog; the rows and isFlashFooter
						// are left untouched.
						progressDlg.dismiss();

					}
				});

	}
	
	/**
	 * Posts a new comment built from the given text. Its success path matches createDeleteData's,
	 * with one difference: isFlashFooter is set inside the loop, so it becomes true only if the
	 * reply carries at least one data object.
	 */
	private void createAddData(String contenst) {
		progressDlg.show();
		detailRowItemVO = new WARowItemParseVO();

		requestVO(
				Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createAddCommentRequestVO(contenst), new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO waComponentsVOGet = response
								.getmWAComponentInstancesVO();
						if (waComponentsVOGet != null) {
							
							for (WAComponentInstanceVO vo : waComponentsVOGet.getWaci()) {
								if (vo != null
										&& "WACRMCOMMENT".equals(vo
												.getComponentid())) {
									for (Action action : vo.getActions().getActions()) {
										if (action != null
												&& ActionTypes.ADDCOMMENT.equals(action.getActiontype())) {
											
											ResResultVO resreslts = action.getResresulttags();
											if (resreslts == null) {
												continue;
											}
											int flag = resreslts.getFlag();

											String desc = resreslts.getDesc();

											if (flag != 0) {
												toastMsg(desc);
												updateMediaView();
												continue;
											}
											// Cleared before parsing, so the reply's map rows
											// replace the old list until the reload arrives.
											listdata.clear();
											for (ServiceCodeRes servicecr : resreslts.getServcieCodesRes().getScres()) {
												for (Object object : servicecr.getResdata().getList()) {
													if (object instanceof CommonList) {
														CommonList listcome = (CommonList) object;
														if (null != listcome.getItems() && listcome.getItems().size() > 0) {
															for (Object itemobj : listcome.getItems()) {
																if (itemobj instanceof HashMap) {
																	HashMap item = (HashMap) itemobj;
																	CommentListData e = new CommentListData();
																	e.setUserName(item.get("subscript").toString());
																	e.setUserTime(item.get("subtitle").toString());
																	e.setTextContent(item.get("title").toString());
																	e.setSubScript(item.get("superscript").toString());
																	e.setItemId(item.get("data").toString());
																	e.setImageStr(item.get("image").toString());
																	listdata.add(e);
																}
															}
														}
													}
													// Set once for each result data object, whether or
													// not it was a CommonList with items.
													isFlashFooter = true;
												}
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
						// Like the delete failure, this only dismisses the dialog.
						progressDlg.dismiss();

					}
				});

	}

	/**
	 * Every response path goes through here. It redraws the adapter, ends the list view's refresh,
	 * and at most once per add or delete chains a reload.
	 */
	private void updateMediaView() {
		
		adapter.notifyDataSetChanged();
		listview.onRefreshComplete();
		
        // Only add and delete responses set isFlashFooter, so this reload chains one list request
        // after them; a plain list fetch clears the flag first and does not recurse. The caller is
        // told to reload only then.
        if (isFlashFooter) {
        	isFlashFooter = false;
        	waiIsNeedReload = true;
			 listdata.clear();
             getCommentListData();
	     }
      }

	
	/**
	 * Builds a list request: one WACRMCOMMENT component with one GETCOMMENTLIST action whose
	 * parameters are classid and objectid. The response handler filters on the same component id
	 * and action type.
	 */
	public WAComponentInstancesVO createGetCommentListRequestVO() {
	    	
	        WAComponentInstancesVO waComponentsVO = new WAComponentInstancesVO();
	        
	        ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
	        WAComponentInstanceVO wacimodelgetone = new WAComponentInstanceVO();
	        wacimodelgetone.setComponentid("WACRMCOMMENT");
	        Actions actionss = new Actions();
	        ArrayList<Action> actionlist = new ArrayList<Action>();
	        Action actiongetList = new Action();
	        actiongetList.setActiontype(ActionTypes.GETCOMMENTLIST);
	        ReqParamsVO reqparams = new ReqParamsVO();
	        ArrayList<ParamTagVO> reqparamslist = new ArrayList<ParamTagVO>();
	        reqparamslist.add(new ParamTagVO("classid", classID));
	        reqparamslist.add(new ParamTagVO("objectid", objectID));
            reqparams.setParamlist(reqparamslist);
            actiongetList.setParamstags(reqparams);
            actionlist.add(actiongetList);
            actionss.setActions(actionlist);
            wacimodelgetone.setActions(actionss);
            waciList.add(wacimodelgetone);
			waComponentsVO.setWaci(waciList);
			return waComponentsVO;
	}
	
	/**
	 * Builds the same envelope for a DELETECOMMENT action, with the comment id placed ahead of
	 * classid and objectid.
	 */
	public WAComponentInstancesVO createDeleteCommentRequestVO(String id) {
    	
        WAComponentInstancesVO waComponentsVO = new WAComponentInstancesVO();
        
        ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO wacimodelgetone = new WAComponentInstanceVO();
        wacimodelgetone.setComponentid("WACRMCOMMENT");
        Actions actionss = new Actions();
        ArrayList<Action> actionlist = new ArrayList<Action>();
        Action actiongetList = new Action();
        actiongetList.setActiontype(ActionTypes.DELETECOMMENT);
        ReqParamsVO reqparams = new ReqParamsVO();
        ArrayList<ParamTagVO> reqparamslist = new ArrayList<ParamTagVO>();
        reqparamslist.add(new ParamTagVO("id", id));
        reqparamslist.add(new ParamTagVO("classid", classID));
        reqparamslist.add(new ParamTagVO("objectid", objectID));
        reqparams.setParamlist(reqparamslist);
        actiongetList.setParamstags(reqparams);
        actionlist.add(actiongetList);
        actionss.setActions(actionlist);
        wacimodelgetone.setActions(actionss);
        waciList.add(wacimodelgetone);
		waComponentsVO.setWaci(waciList);
		return waComponentsVO;
	}
	
	/**
	 * Builds the same envelope for an ADDCOMMENT action, with the text passed as content ahead of
	 * classid and objectid.
	 */
	public WAComponentInstancesVO createAddCommentRequestVO(String content) {
    	
        WAComponentInstancesVO waComponentsVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO wacimodelgetone = new WAComponentInstanceVO();
        wacimodelgetone.setComponentid("WACRMCOMMENT");
        Actions actionss = new Actions();
        ArrayList<Action> actionlist = new ArrayList<Action>();
        Action actiongetList = new Action();
        actiongetList.setActiontype(ActionTypes.ADDCOMMENT);
        ReqParamsVO reqparams = new ReqParamsVO();
        ArrayList<ParamTagVO> reqparamslist = new ArrayList<ParamTagVO>();
        reqparamslist.add(new ParamTagVO("content", content));
        reqparamslist.add(new ParamTagVO("classid", classID));
        reqparamslist.add(new ParamTagVO("objectid", objectID));
        reqparams.setParamlist(reqparamslist);
        actiongetList.setParamstags(reqparams);
        actionlist.add(actiongetList);
        actionss.setActions(actionlist);
        wacimodelgetone.setActions(actionss);
        waciList.add(wacimodelgetone);
		waComponentsVO.setWaci(waciList);
		return waComponentsVO;
	}
	
	
   /**
    * The back key returns the same result as the up button and consumes the event; every other key
    * goes to the superclass.
    */
   @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回键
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
	}

 }
