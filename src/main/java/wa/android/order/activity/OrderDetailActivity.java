/*
 * Shows one sales order fetched from the server and offers follow, edit, copy, print, audit,
 * abandon, revoke, discussion and payment actions on it. onCreate checks the view permission,
 * initialViews reads the order id and follow state from the intent extras and wires the follow
 * star, and initialData sends one batched request. The response fills detailData,
 * attachmentListData, authid, submitButtonState, taskid and the approval-history flag, and
 * updateOrderDetailViews then draws the groups and the label bar. Menu actions read those fields
 * later, so edit and audit behave as set by the last detail response. Audit dialogs report back
 * through onActivityResult, which can resend the audit request or reload the whole page.
 */
package wa.android.order.activity;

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
import java.util.List;

import nc.vo.wa.component.common.AttachmentListVO;
import nc.vo.wa.component.common.AttachmentVO;
import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.order.OrderDetailVO;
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
import wa.android.order.data.OrdersListData;
import wa.android.order.itemviewdata.OrderDatabaseUtil;
import wa.android.ordersandproducts.itemviewdata.MyAttentionStorageData;
import wa.android.print.ListPrintActivity;
import wa.android.print.PrintJsonFormText;
import wa.android.salechance.activity.SaleChanceDetailActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * Extends BaseActivity, whose hierarchy supplies requestVO, progressDlg, toastMsg, showMsgDialog,
 * readPreference, actionBar and getShowRevokeButton. These are used here without being declared in
 * this class.
 */
public class OrderDetailActivity extends BaseActivity {

	/**
	 * Line count text taken from the order detail response. It stays "0" until a response arrives.
	 * Any non-empty value adds the order-rows entry in updateOrderDetailViews, and null or empty
	 * suppresses it.
	 */
	private String lineNum = "0";
	/**
	 * Number of parsed attachments, shown in the attachment label as "( n )".
	 * updateOrderDetailViews recomputes it from attachmentListData.size(), so the list is the real
	 * source.
	 */
	private int attachmentNum = 0;
	/**
	 * Holds the JSON text of the last print payload serialized in getPrintData.
	 */
	private String strDataJson = null;

	private TextView attendtext;
	private ImageView htmlDetail;
	private ImageView attendStarBtn;
	private TextView orderCodeTextView;
	private WADetailView detailView;
	/**
	 * One inner list per server group and one item per row. The outer list is replaced at the
	 * start of each initialData call.
	 */
	private List<List<OPListItemViewData>> detailData;
	/**
	 * Parsed attachments, passed whole to AttachmentListActivity as a parcelable list. Each
	 * attachment-list action clears it before refilling.
	 */
	private ArrayList<OPListItemViewData> attachmentListData;
	/**
	 * The single edit/print menu item, looked up in onCreateOptionsMenu.
	 */
	private MenuItem item;

	/**
	 * Current follow state. It starts from the "Focus" extra, is toggled by the star, and is
	 * returned to the caller on back or home.
	 */
	private boolean isFocused;
	/**
	 * When true, the follow star and its text are made invisible.
	 */
	private boolean isNoShowFocuse;
	/**
	 * When true, the related sale chance label is left out of the label bar.
	 */
	private boolean isTemplateFlag = false;

	// whether the modify auth id was fetched
	private boolean getAuthidSuccess = false;
	/**
	 * Server description shown by order_edit when the auth id request failed. It stays empty if
	 * that action was never requested.
	 */
	private String authidFalseDesc = "";

	/**
	 * True only when GET_TASK_INFO returned a non-empty taskid. It controls the approval history
	 * label.
	 */
	private boolean isShowApprovalHistory = false;
	private String taskid;

	// whether the revoke (quit audit) item is shown
	private boolean isQuitAudit = false;

	/**
	 * Workflow state from getWorkflowFlag. "7" and "8" add the audit and abandon menu entries, and
	 * "0" or "2" send a submitFlag. Result flag 1 sets "-1", which matches none of these. The
	 * value stays empty when the workflow action is not requested.
	 */
	private String submitButtonState = "";
	/**
	 * Flag from the last audit response, or -1 before a fresh audit. A value of 3 makes
	 * createSaveSubmitRequestVO prefix the resubmit text with flag2Value.
	 */
	private int auditflag = -1;
	/**
	 * Value from an audit response with flag 2. The resubmit text is built from it.
	 */
	private String flag2Value = "";
	/**
	 * Value from an audit response with flag 3.
	 */
	private String flag3Value = "";

	/**
	 * Popup entries, rebuilt on every showSubMenu call. handleitem(int) reads the tapped entry
	 * from this list by position.
	 */
	ArrayList<WAMenuItem> firstListMenu;
	WAPoupWindowMenu wapopupWindowMenu;
	private String orderId;
	private String orderCode;
	private String authid;
	private TextView objectdetail_top_view;

	/**
	 * Titles of the leading popup entries, filled by getPopupMenuItems. The array is
	 * index-parallel with classobjCreateicon and is null when neither editing nor printing is
	 * allowed.
	 */
	private String[] classobjCreate;
	private String[] classobjCreateicon;
	
	
	/**
	 * Chooses between CRM and sales permission codes. It stays true unless the source is "sales".
	 */
	private boolean isCRM = true;
	String type = null;
	/**
	 * Label texts in the label bar. A tapped label is looked up here by its view id.
	 */
	private ArrayList<String> relateObject = new ArrayList<String>();

	/**
	 * Reads "isFromProduct" from the bundle and falls back to the intent extra when that is empty.
	 * An exception, such as from a null bundle, is printed and leaves type unchanged.
	 */
	public void getFromProduct(Bundle bundle) {
		try {
			type = bundle.getString("isFromProduct");
			if (TextUtils.isEmpty(type)) {
				type = getIntent().getStringExtra("isFromProduct");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The match ignores case. For example, "SALES" sets isCRM to false, while "crm", null or
		// any other text sets it to true.
		if ("sales".equalsIgnoreCase(type)) {
			isCRM = false;
		} else if ("crm".equalsIgnoreCase(type)) {
			isCRM = true;
		} else {
			isCRM = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WAPermission.get(this, null);
		boolean isCRMHaveOrderDetail = WAPermission
				.isPermissible("CB0401_03");
		if (!isCRMHaveOrderDetail) {
			WAPermission.get(this, null);
			boolean isSMHaveOrderDetail = WAPermission
					.isPermissible("SA03010104");
			if (!isSMHaveOrderDetail) {
				toastMsg(getResources().getString(R.string.no_permission));
				finish();
				return;
			}
		}
		// The progress dialog must exist before initialData calls show on it, so this order
		// matters.
		initProgressDlg();
		initialViews();
		initialData();
	}

	/**
	 * Inflates the layout, reads the order id, code and follow flags from the extras, sets the
	 * source via getFromProduct, and wires the star and HTML buttons. It must run before
	 * initialData because the request uses orderId.
	 */
	private void initialViews() {

		setContentView(R.layout.activity_orderdetail_crm);
		attachmentListData = new ArrayList<OPListItemViewData>();
		WAPermission permi = WAPermission.get(this, null);
		// Read once here. updateOrderDetailViews uses it later to decide whether to add the
		// related sale chance label.
		isTemplateFlag = permi.isHaveFlagAbility("crmobjecttypetemplate");
		Bundle b = getIntent().getExtras();
		orderId = b.getString("OrderId");
		orderCode = b.getString("OrderCode");
		isFocused = b.getBoolean("Focus");
		isNoShowFocuse = b.getBoolean("isNoShowFocuse");

		// Must run before any permission mapping, because getPermissAuthidByWhereFrom and the
		// audit checks depend on isCRM.
		getFromProduct(b);

		htmlDetail = (ImageView) findViewById(R.id.orderDetail_taskHtml);
		attendtext = (TextView) findViewById(R.id.attendtext);
		attendStarBtn = (ImageView) findViewById(R.id.attendstar);
		objectdetail_top_view = (TextView) findViewById(R.id.objectdetail_top_view);

		// Sets the star image and text from the incoming Focus extra. Tapping flips both later.
		if (isFocused) {
			attendStarBtn.setImageResource(R.drawable.order_icon_follow);
			attendtext.setText(R.string.attend);
		} else {
			attendStarBtn.setImageResource(R.drawable.order_icon_unfollow);
			attendtext.setText(R.string.unattend);
		}

		attendtext.setVisibility(View.VISIBLE);
		// hide the follow state (e.g. for orders assigned by someone else)
		if (isNoShowFocuse) {
			attendtext.setVisibility(View.INVISIBLE);
			attendStarBtn.setVisibility(View.INVISIBLE);
		}

		// Toggles the follow state. It updates the in-memory attention list, writes that list to
		// its XML file, and then updates the cached order row in the local database if one exists.
		// The database is opened here and closed at the end of every click.
		attendStarBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderDatabaseUtil dbUtil = new OrderDatabaseUtil(
						getApplicationContext());
				dbUtil.open();
				String isAtten = null;
				// Unfollow branch. seekData finds this order's position in the attention list, and
				// removeOrderData removes the entry at that position.
				if (isFocused) {
					attendStarBtn.setImageDrawable(getResources().getDrawable(
							R.drawable.order_icon_unfollow));
					attendtext.setText(R.string.unattend);
					isFocused = false;
					isAtten = "false";
					int i = MyAttentionStorageData.getInstance().seekData(
							orderId, MyAttentionStorageData.AttentionType.ORDER);
					// delete data from XML
					MyAttentionStorageData.getInstance().removeOrderData(i);

				} else {
					attendStarBtn.setImageDrawable(getResources().getDrawable(
							R.drawable.order_icon_follow));
					attendtext.setText(R.string.attend);
					isFocused = true;
					isAtten = "true";
					// Save data to XML
					MyAttentionStorageData.getInstance().addOrderData(orderId,
							getBaseContext());
				}

				// Runs after either branch so the saved attention file matches the list just
				// changed.
				MyAttentionStorageData.writeOrderAttentionXML(getBaseContext());
				// OrdersListData maps an order id to its local database row id. Only when such a
				// row exists is it rewritten.
				Integer relID = OrdersListData.getInstance().getDBMap()
						.get(orderId);
				if (relID != null) {
					// Columns 1 to 5 of the cached row are copied back unchanged, and only the
					// follow value is replaced with "true" or "false".
					Cursor order = dbUtil.fetchOrder(relID);
					if (order != null) {
						dbUtil.updateOrder(relID, order.getString(1),
								order.getString(2), order.getString(3),
								order.getString(4), order.getString(5), isAtten);
						order.close();
					}
				}

				dbUtil.close();
			}
		});

		htmlDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same voucher code "17" that the task-info, revoke, print, pay and
				// discussion requests send.
				getHtmlDetail("17", orderId);
			}
		});

		orderCodeTextView = (TextView) findViewById(R.id.orderdetail_textview);
		detailView = (WADetailView) findViewById(R.id.orderdetail_detailview);
	}

	/**
	 * Shows the progress dialog, resets detailData and sends the batched request from
	 * createGetOrderDetailRequestVO. The response is walked per component id and then drawn.
	 * onActivityResult calls this again after clearing detailView to reload the page.
	 */
	private void initialData() {
		progressDlg.show();
		// A fresh list keeps a reload from appending groups to the previous ones.
		detailData = new ArrayList<List<OPListItemViewData>>();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createGetOrderDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse voResponse) {
						progressDlg.dismiss();

						// If the response holds no component list, the dialog is dismissed and
						// nothing is drawn.
						WAComponentInstancesVO componentsVO = voResponse
								.getmWAComponentInstancesVO();
						if (componentsVO != null) {
							// Taken from the whole response before the components are walked. It
							// decides whether the revoke entry appears in the popup menu.
							isQuitAudit = getShowRevokeButton(voResponse);
							List<WAComponentInstanceVO> componentsInstanceArray = componentsVO
									.getWaci();

							// Dispatches by component id. WA00016 carries the detail and
							// attachments, WASAORDER carries the auth id and workflow flag, and
							// WA00002 carries the task info.
							for (WAComponentInstanceVO compInstanceVO : componentsInstanceArray) {
								// order detail and attachments
								if (compInstanceVO != null
										&& "WA00016".equals(compInstanceVO
												.getComponentid())) {
									Actions actions = compInstanceVO
											.getActions();
									List<Action> actionsList = actions
											.getActions();
									for (Action anAction : actionsList) {
										if (anAction != null) {
											if (ActionTypes.GETORDERDETAIL
													.equals(anAction
															.getActiontype())) {
												ResResultVO resResultVO = anAction
														.getResresulttags();
												if (resResultVO == null) {
													continue;
												}
												int flag = resResultVO
														.getFlag();
												String descString = resResultVO
														.getDesc();
												// Only flag 0 is parsed. For any other flag, this
												// action adds nothing to detailData.
												if (flag == 0) {
													List<ServiceCodeRes> winvoArray = resResultVO
															.getServcieCodesRes()
															.getScres();
													for (ServiceCodeRes scres : winvoArray) {
														ResDataVO resDataVO = scres
																.getResdata();
														List<Object> voList = resDataVO
																.getList();
														// Only OrderDetailVO entries are used. If several
														// arrive, the last one sets orderCode and lineNum,
														// and every one adds its groups.
														for (Object aVO : voList) {
															if (aVO != null
																	&& aVO instanceof OrderDetailVO) {
																OrderDetailVO orderDetailVO = (OrderDetailVO) aVO;
																orderCode = orderDetailVO
																		.getOrdercode();
																lineNum = orderDetailVO
																		.getLinenum();
																List<WAGroup> wagroups = orderDetailVO
																		.getContentlist();
																// Each group with a non-null row list becomes one
																// inner list. Groups whose row list is null are
																// skipped.
																for (WAGroup wagroup : wagroups) {
																	if (wagroup != null
																			&& (ArrayList<RowVO>) wagroup
																					.getRow() != null) {
																		ArrayList<RowVO> rowList = (ArrayList<RowVO>) wagroup
																				.getRow();
																		List<OPListItemViewData> detailList = new ArrayList<OPListItemViewData>();
																		for (RowVO rowVO : rowList) {
																			OPListItemViewData detailItemData = new OPListItemViewData();
																			// Each row is read as at least two items. Item 0
																			// gives the label, and item 1 gives the value, its
																			// mode and its reference fields. Only the first
																			// string of each value list is used.
																			String firstSignalTxt = rowVO
																					.getItem()
																					.get(0)
																					.getValue()
																					.get(0);
																			String secondSignalTxt = rowVO
																					.getItem()
																					.get(1)
																					.getValue()
																					.get(0);
																			String secondTxtType = rowVO
																					.getItem()
																					.get(1)
																					.getMode();
																			detailItemData
																					.setTwoText(
																							firstSignalTxt,
																							secondSignalTxt);
																			detailItemData
																					.setText5(secondTxtType);
																			// For "refer" and "attach" rows, the row becomes
																			// clickable and keeps the referid in text3 and the
																			// refertype in text4. updateOrderDetailViews uses
																			// the mode in text5 to decide what a tap opens.
																			if (rowVO
																					.getItem()
																					.get(1)
																					.getMode()
																					.equals("refer")) {
																				// reference that opens a detail page
																				detailItemData
																						.setIsClickable(true);
																				detailItemData
																						.setText3(rowVO
																								.getItem()
																								.get(1)
																								.getReferid());
																				detailItemData
																						.setText4(rowVO
																								.getItem()
																								.get(1)
																								.getRefertype());
																			} else if (rowVO
																					.getItem()
																					.get(1)
																					.getMode()
																					.equals("attach")) {
																				detailItemData
																						.setIsClickable(true);
																				detailItemData
																						.setText3(rowVO
																								.getItem()
																								.get(1)
																								.getReferid());
																				detailItemData
																						.setText4(rowVO
																								.getItem()
																								.get(1)
																								.getRefertype());
																			}
																			detailList
																					.add(detailItemData);
																		}
																		detailData
																				.add(detailList);
																	}
																}
															}

														}
													}
												}
												if (descString != null && !""
														.equalsIgnoreCase(descString
																.trim())) {
												}
											} else if (anAction != null
													&& ActionTypes.GETORDERATTACHMENTLIST
															.equals(anAction
																	.getActiontype())) {// attachments
												ResResultVO resResultVO = anAction
														.getResresulttags();
												if (resResultVO == null) {
													continue;
												}
												// Cleared per attachment action so that repeated
												// actions replace the list instead of adding to it.
												attachmentListData.clear();
												int flag = resResultVO
														.getFlag();
												String descString = resResultVO
														.getDesc();
												if (flag == 0) {
													List<ServiceCodeRes> winvoArray = resResultVO
															.getServcieCodesRes()
															.getScres();
													for (ServiceCodeRes scres : winvoArray) {
														ResDataVO resDataVO = scres
																.getResdata();
														List<Object> voList = resDataVO
																.getList();
														for (Object aVO : voList) {
															if (aVO != null
																	&& aVO instanceof AttachmentListVO) {
																AttachmentListVO attachListVO = (AttachmentListVO) aVO;
																if (attachListVO
																		.getAttachmentlist() != null) {
																	for (AttachmentVO attach : attachListVO
																			.getAttachmentlist()) {
																		OPListItemViewData itemListData = new OPListItemViewData();
																		itemListData
																				.setAllText(
																						attach.getFilename(),
																						attach.getFilesize(),
																						attach.getFiletype(),
																						attach.getDownflag(),
																						attach.getFileid());
																		attachmentListData
																				.add(itemListData);
																	}
																	// Updated only when a list was present.
																	// updateOrderDetailViews recomputes the count
																	// anyway.
																	attachmentNum = attachmentListData
																			.size();
																}

															}
														}
													}
												}

											}
										}
									}
								}

								// modify auth id and workflow flag
								else if (compInstanceVO != null
										&& "WASAORDER".equals(compInstanceVO
												.getComponentid())) {
									Actions actions = compInstanceVO
											.getActions();
									List<Action> actionsList = actions
											.getActions();
									for (Action anAction : actionsList) {
										if (anAction != null) {
											if (ActionTypes.GET_MODIFY_AUTH_ID
													.equals(anAction
															.getActiontype())) {
												ResResultVO resResultVO = anAction
														.getResresulttags();
												if (resResultVO == null) {
													continue;
												}
												int flag = resResultVO
														.getFlag();
												String descString = resResultVO
														.getDesc();
												// On flag 0, the auth id comes from the result's
												// DataValue. Otherwise, the description is kept for
												// the dialog shown by order_edit.
												if (flag == 0) {
													getAuthidSuccess = true;
													DataValue dataValue = (DataValue) resResultVO
															.getResultObject();
													authid = dataValue
															.getValue();
												} else {
													getAuthidSuccess = false;
													authidFalseDesc = descString;
												}
											} else if (anAction != null
													&& "getWorkflowFlag"
															.equals(anAction
																	.getActiontype())) {
												ResResultVO resResultVO = anAction
														.getResresulttags();
												if (resResultVO == null) {
													continue;
												}
												int flag = resResultVO
														.getFlag();
												String descString = resResultVO
														.getDesc();
												// Flag 0 stores the server state string, and flag 1
												// stores "-1". Any other flag leaves the previous
												// state unchanged.
												switch (flag) {
												case 0:
													DataValue dataValue = (DataValue) resResultVO
															.getResultObject();
													submitButtonState = dataValue
															.getValue();
													break;
												case 1:
													submitButtonState = "-1";
													break;
												}
											}
										}
									}
								}
								// task info (approval history)
								else if (compInstanceVO != null
										&& "WA00002".equals(compInstanceVO
												.getComponentid())) {
									Actions actions = compInstanceVO
											.getActions();
									List<Action> actionsList = actions
											.getActions();
									for (Action anAction : actionsList) {
										if (anAction != null
												&& ActionTypes.GET_TASK_INFO
														.equals(anAction
																.getActiontype())) {
											ResResultVO resResultVO = anAction
													.getResresulttags();
											if (resResultVO == null) {
												continue;
											}
											int flag = resResultVO.getFlag();
											// The approval history label appears only if the
											// returned task id is non-empty.
											if (flag == 0) {
												DataValue dataValue = (DataValue) resResultVO
														.getResultObject();
												if (dataValue != null) {
													taskid = dataValue
															.getValue();
													isShowApprovalHistory = !TextUtils
															.isEmpty(taskid);
												}

											}
										}
									}
								}
							}
							// Drawn once, after all components are processed, so the label bar
							// already knows the task id and the attachment count.
							updateOrderDetailViews();
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse voResponse) {
						// On failure, only the dialog is dismissed. No views are drawn, and the
						// fields keep their earlier values.
						progressDlg.dismiss();
					}

				});

	}

	/**
	 * Makes the content visible, shows the order code, and appends one WADetailGroupView per
	 * group, then the order-rows entry and the label bar. Groups are appended, so a reload must
	 * clear detailView first, as onActivityResult does.
	 */
	public void updateOrderDetailViews() {
		((LinearLayout) findViewById(R.id.orderdetail_totalll))
				.setVisibility(View.VISIBLE);
		orderCodeTextView.setText(orderCode);
		for (List<OPListItemViewData> groupList : detailData) {
			// Empty groups are skipped, which also keeps get(0) from failing.
			if (groupList.isEmpty()) { continue; }
			// A group whose first row has mode "textarea" is drawn as one text row of the form "
			// label : value". Any further rows in that group are not shown.
			if (groupList.get(0).getText5().equals("textarea")) {
				WADetailGroupView group = new WADetailGroupView(this);
				WADetailRowView row = new WADetailRowView(this,
						WADetailRowView.RowType.TEXT);
				row.setValue("   " + groupList.get(0).getText1() + " : "
						+ groupList.get(0).getText2());
				group.addRow(row);
				detailView.addGroup(group);
			} else {
				WADetailGroupView group = new WADetailGroupView(this);
				for (OPListItemViewData rowList : groupList) {
					WADetailRowView row;
					// A clickable row was marked in initialData because its mode was "refer" or
					// "attach".
					if (rowList.getIsClickable()) {
						final String name = rowList.getText1();
						final String value = rowList.getText2();
						final String referType = rowList.getText4();
						// An attach row opens the attachment list using the row's displayed value
						// as the reference id.
						if ("attach".equals(rowList.getText5())) {
							row = new WADetailRowView(this,
									WADetailRowView.RowType.ATTACH);
							row.setName(name);
							row.setValue(value);
							row.setOnRowClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									gotoAttachmentList(value);
								}
							});
						} else if (!"".equals(value)
								&& (referType != null && !referType
										.equals(""))) {
							row = new WADetailRowView(this,
									WADetailRowView.RowType.NAME_C_VALUE_ICON);
							row.setName(name);
							row.setValue(value);
							final String referId = rowList.getText3();
							row.setOnRowClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									Bundle arguments = new Bundle();

									// CustomerDetail needs CB0201_04. SalesmanDetail and
									// getSaleChanceDetail open their screens without a check. Any
									// other refer type shows the icon but does nothing on tap.
									if (referType.equals("CustomerDetail")) {
										WAPermission
												.get(OrderDetailActivity.this,
														null);
										if (WAPermission
												.isPermissible("CB0201_04")) {
											intent.setClass(
													OrderDetailActivity.this,
													CustomerDetailActivity.class);

											arguments.putString("data",
													referId);
											arguments.putBoolean("referFlag",
													true);
											intent.setFlags(1);
											intent.putExtras(arguments);
											startActivityForResult(intent, 0);

										} else {
											toastMsg(getResources().getString(
													R.string.no_permission));
										}
									} else if (referType
											.equals("SalesmanDetail")) {
										intent.setClass(
												OrderDetailActivity.this,
												EmployeeDetailActivity.class);
										arguments
												.putString("SalesManId",
														referId);
										intent.putExtras(arguments);
										startActivityForResult(intent, 0);
									} else if (referType
											.equals("getSaleChanceDetail")) {
										intent.setClass(
												OrderDetailActivity.this,
												SaleChanceDetailActivity.class);
										arguments.putString("title", "\u9500\u552e\u8ba2\u5355");
										arguments.putString("id", referId);
										intent.putExtras(arguments);
										startActivityForResult(intent, 0);
									}

								}
							});
						} else {
							row = new WADetailRowView(this,
									WADetailRowView.RowType.NAME_C_VALUE);
							row.setName(name);
							row.setValue(value);
						}
					} else {
						row = new WADetailRowView(this,
								WADetailRowView.RowType.NAME_C_VALUE);
						String mixText1 = rowList.getText1();
						String mixText2 = rowList.getText2();
						row.setName(mixText1);
						row.setValue(mixText2);
					}
					group.addRow(row);
				}
				detailView.addGroup(group);
			}
		}

		// The order-rows entry shows the line count in brackets. Tapping it opens OrderRowActivity
		// with the order id and LineNum.
		if (lineNum != null && !"".equals(lineNum)) {
			WADetailGroupView orderRowGroup = new WADetailGroupView(this);
			WADetailRowView orderRow = new WADetailRowView(this,
					WADetailRowView.RowType.NAME_ICON);
			orderRow.setName(getResources().getString(R.string.orderRow) + " ( "
					+ lineNum + " ) ");
			orderRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderDetailActivity.this,
							OrderRowActivity.class);

					Bundle bundle = new Bundle();
					bundle.putString("OrderId", orderId);
					bundle.putString("LineNum", lineNum);
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				}
			});
			orderRowGroup.addRow(orderRow);
			detailView.addGroup(orderRowGroup);

		}
		// Recomputed here so the attachment label matches the parsed list even when no list came
		// back.
		attachmentNum = attachmentListData.size();

		MALabelLayout mALabelLayout = (MALabelLayout) findViewById(R.id.customer_label_layout);
		// The tapped view's id is used as an index into relateObject, so label view ids must equal
		// their positions in that list.
		mALabelLayout.setOnMALabelClickListener(new MALabelLayout.OnMALabelClickListener() {
			@Override
			public void onClick(View V) {
				Intent intent = new Intent();
				Bundle arguments = new Bundle();
				int index = V.getId();

				String relativeObj = relateObject.get(index);
				// Approval history hands the task id to the public module loader instead of
				// starting an activity in this package.
				if (getString(R.string.approval_history).equals(relativeObj)) {
					intent.putExtra("taskid", taskid);
					intent.putExtra("title", "\u9500\u552e\u8ba2\u5355");
					App.productManager().loadPublicModule(
							OrderDetailActivity.this,
							PortalMessageInfo.PRODUCTFROMMTR,
							"ApprovalHistoryLoader",
							PortalMessageInfo.PRODUCTFROMCRM, intent);
				} else if (relativeObj.startsWith("\u9644\u4ef6\u884c")) {
					intent.setClass(OrderDetailActivity.this,
							AttachmentListActivity.class);
					arguments.putString("from", "order");
					arguments.putString("OrderId", orderId);
					arguments.putString("AttachmentList",
							ActionTypes.GETORDERATTACHMENTLIST);
					arguments
							.putParcelableArrayList(
									AttachmentListActivity.WA_ATTACHLIST_LISTKEY,
									attachmentListData);
					arguments
							.putString(
									AttachmentListActivity.WA_ATTACHLIST_CONPONIDKEY,
									"WA00016");
					arguments
							.putString(
									AttachmentListActivity.WA_ATTACHLIST_ACTIONTYPEKEY,
									ActionTypes.GETATTACHMENT);
					intent.putExtras(arguments);
					startActivityForResult(intent, 0);
				} else if (getString(R.string.related_sale_chance).equals(
						relativeObj)) {
					// Opens the related sale chance through a link request keyed by this order id,
					// not by a sale chance id.
					arguments.putString("id", orderId);
					arguments.putBoolean("isLinkRequest", true);
					arguments.putBoolean("isfromorderdetail", true);
					arguments.putBoolean("referFlag", true);
					arguments.putString("request_vo",
							ActionTypes.SALECHANCE_GETORDERRELATEDSALECHANCEDETAIL);
					intent.putExtras(arguments);
					intent.setClass(OrderDetailActivity.this,
							SaleChanceDetailActivity.class);
					startActivity(intent);
				}

			}
		});
		// Rebuilt on each draw in a fixed order: optional approval history, then attachments, then
		// related sale chance unless isTemplateFlag is set. For example, with a task id and no
		// template flag, the indexes are 0, 1 and 2.
		relateObject.clear();
		if (isShowApprovalHistory) {
			relateObject.add(getString(R.string.approval_history));
		}
		relateObject.add("\u9644\u4ef6\u884c ( " + attachmentNum + " ) ");

		if (!isTemplateFlag) {
			relateObject.add(getString(R.string.related_sale_chance));
		}
		mALabelLayout.setLabelArray(relateObject);

	}

	// builds the order detail request
	public WAComponentInstancesVO createGetOrderDetailRequestVO() {
		WAComponentInstancesVO componentsVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> componentsInstanceArray = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componentInstanceVO = new WAComponentInstanceVO();
		componentInstanceVO.setComponentid("WA00016");

		// order detail
		Actions actions = new Actions();
		List<Action> actionsArray = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETORDERDETAIL);

		ReqParamsVO params = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		// Group and user ids come from stored preferences. Both WA00016 actions send the same
		// values.
		String groupid = readPreference("GROUP_ID");
		String userid = readPreference("USER_ID");
		paramlist.add(new ParamTagVO("groupid", groupid));
		paramlist.add(new ParamTagVO("usrid", userid));
		paramlist.add(new ParamTagVO("orderid", orderId));

		params.setParamlist(paramlist);
		action.setParamstags(params);
		actionsArray.add(action);

		// order attachments
		Action action2 = new Action();
		action2.setActiontype(ActionTypes.GETORDERATTACHMENTLIST);
		ReqParamsVO params2 = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist2 = new ArrayList<ParamTagVO>();
		paramlist2.add(new ParamTagVO("groupid", groupid));
		paramlist2.add(new ParamTagVO("usrid", userid));
		paramlist2.add(new ParamTagVO("orderid", orderId));

		params2.setParamlist(paramlist);
		action2.setParamstags(params2);
		actionsArray.add(action2);
		actions.setActions(actionsArray);
		componentInstanceVO.setActions(actions);
		componentsInstanceArray.add(componentInstanceVO);

		WAComponentInstanceVO componentInstanceVO01 = new WAComponentInstanceVO();
		componentInstanceVO01.setComponentid("WASAORDER");
		// Each server ability adds its action only when present. An older server gets neither
		// action, so submitButtonState and authid keep their defaults.
		if (App.context().getServer().hasAbility("v130official")) {
			componentInstanceVO01.appendAction(
					"getWorkflowFlag").appendParameter("voucherid", orderId);
		}
		if (App.context().getServer().hasAbility("samodifyauth")) {
			componentInstanceVO01
					.appendAction(ActionTypes.GET_MODIFY_AUTH_ID)
					.appendParameter("vouchertype", "WASAORDER")
					.appendParameter("orderid", orderId);
		}
		// The component is sent only when getActions returns non-null.
		if (componentInstanceVO01.getActions() != null) {
			componentsInstanceArray.add(componentInstanceVO01);
		}

		// Either ability enables the task info action. Its result sets taskid and
		// isShowApprovalHistory.
		boolean isShowHistory = App.context().getServer()
				.hasAbility("v125official")
				|| App.context().getServer()
						.hasAbility("approvehistoryV1210");
		// This local shadows the field. The field is set to false only inside the block below,
		// when the history ability is present and the revoke ability is absent. initialData later
		// overwrites it from the response.
		boolean isQuitAudit = App.context().getServer()
				.hasAbility("voucherrevoke");
		if (isShowHistory || isQuitAudit) {
			WAComponentInstanceVO componentInstanceVO1 = new WAComponentInstanceVO();
			componentInstanceVO1.setComponentid("WA00002");

			Actions actions1 = new Actions();
			List<Action> actionsArray1 = new ArrayList<Action>();
			if (isShowHistory) {
				Action action1 = new Action();
				action1.setActiontype(ActionTypes.GET_TASK_INFO);
				ReqParamsVO params1 = new ReqParamsVO();
				ArrayList<ParamTagVO> paramlist1 = new ArrayList<ParamTagVO>();
				paramlist1.add(new ParamTagVO("vouchertype", "17"));
				paramlist1.add(new ParamTagVO("voucherid", orderId));
				params1.setParamlist(paramlist1);
				action1.setParamstags(params1);
				actionsArray1.add(action1);

			}
			if (isQuitAudit) {
				Action action3 = new Action();
				action3.setActiontype(ActionTypes.GETISCANREVOKEFLAG);
				ReqParamsVO params3 = new ReqParamsVO();
				ArrayList<ParamTagVO> paramlist3 = new ArrayList<ParamTagVO>();
				paramlist3.add(new ParamTagVO("vouchertype", "17"));
				paramlist3.add(new ParamTagVO("voucherid", orderId));
				params3.setParamlist(paramlist3);
				action3.setParamstags(params3);
				actionsArray1.add(action3);
			} else {
				this.isQuitAudit = false;
			}
			actions1.setActions(actionsArray1);
			componentInstanceVO1.setActions(actions1);
			componentsInstanceArray.add(componentInstanceVO1);
		}

		componentsVO.setWaci(componentsInstanceArray);
		return componentsVO;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The caller receives the possibly changed follow state for this order.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("Focus", isFocused);
			intent.putExtra("orderId", orderId);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("\u8ba2\u5355\u8be6\u60c5");

		// opened from a reference: show the passed title instead
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getBoolean("referFlag", false)) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View customContentView = inflater.inflate(
					R.layout.layout_checkrecord_actionbar_crm, null);
			final TextView textView = (TextView) customContentView
					.findViewById(R.id.text_date);
			textView.setText(getIntent().getExtras().getString("title"));

			actionBar.showCustomView(customContentView);
		}

		actionBar.showUpButton(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			// Inflate the menu; this adds items to the action bar if it is
			// present.
			getMenuInflater().inflate(R.menu.activity_attendtionmenu, menu);

			return super.onCreateOptionsMenu(menu);
		} catch (Exception e) {
			return super.onCreateOptionsMenu(menu);
		} finally {
			this.item = menu.findItem(R.id.action_edit_cancel);
			this.item.setIcon(R.drawable.action_icon_list);

			// With referFlag, the item is hidden. With neither ability, it is hidden. With only
			// edit, it gets the edit icon. With only print, it gets the print icon. With both, it
			// keeps the list icon and opens the popup menu.
			if (getIntent().getExtras() != null
					&& getIntent().getExtras().getBoolean("referFlag", false)) {
				item.setVisible(false);
			} else {
				if (!WAPermission.get(this, null).isHaveAbility("editorder")
						&& !WAPermission.get(this, null).isHaveFlagAbility(
								"showprint")) {
					item.setVisible(false);
				}
				if (WAPermission.get(this, null).isHaveAbility("editorder")
						&& !WAPermission.get(this, null).isHaveFlagAbility(
								"showprint")) {
					item.setIcon(R.drawable.menu_label_detailsedit);
				}
				if (!WAPermission.get(this, null).isHaveAbility("editorder")
						&& WAPermission.get(this, null).isHaveFlagAbility(
								"showprint")) {
					item.setIcon(R.drawable.menu_label_print);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_edit_cancel) {
			if (WAPermission.get(this, null).isHaveAbility("editorder")
					&& !WAPermission.get(this, null).isHaveFlagAbility(
							"showprint")) {
				order_edit();
			}
			if (!WAPermission.get(this, null).isHaveAbility("editorder")
					&& WAPermission.get(this, null).isHaveFlagAbility(
							"showprint")) {
				// With a connected printer thread, the print data is requested directly. Otherwise
				// ListPrintActivity opens, and FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance
				// in the task.
				if (DrawerService.workThread.isConnected()) {
					getPrintData();
				} else {
					Intent intent = new Intent(this, ListPrintActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
			if (WAPermission.get(this, null).isHaveAbility("editorder")
					&& WAPermission.get(this, null).isHaveFlagAbility(
							"showprint")) {
				showSubMenu(this, item);
			}
			return true;
		} else if (id == R.id.action_delete_detail) {
			return true;
		} else if (id == android.R.id.home) {
			Intent intent = new Intent();
			intent.putExtra("Focus", isFocused);
			intent.putExtra("orderId", orderId);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		super.onOptionsItemSelected(item);
		return true;
	}

	/**
	 * Maps the key for the current source and then checks it with WAPermission.
	 */
	public boolean getPermission(String permissionKey) {
		WAPermission.get(this, null);
		boolean isHavePermission = WAPermission
				.isPermissible(getPermissAuthidByWhereFrom(permissionKey));
		return isHavePermission;
	}

	/**
	 * In the CRM source, two sales codes map to CRM codes. For example, "SA03010101" becomes
	 * "CB0401_04" and "SA03010114" becomes "CB0401_30". Any other key, and every key in the sales
	 * source, is returned unchanged.
	 */
	public String getPermissAuthidByWhereFrom(String permissionKey) {
		if (isCRM) {
			if ("SA03010101".equalsIgnoreCase(permissionKey)) {
				return "CB0401_04";
			} else if ("SA03010114".equalsIgnoreCase(permissionKey)) {
				return "CB0401_30";
			}else {
				return permissionKey;
			}
		}else {
			return permissionKey;
		}
	}

	/**
	 * Needs a successful auth id response. It then checks the permission named by that auth id and
	 * opens SoHtmlActivity in edit mode with the server address, session id, account and
	 * SaleAvailQty.
	 */
	private void order_edit() {
		if (!getAuthidSuccess) {
			showMsgDialog(authidFalseDesc, false);
			return;
		}

		if (getPermission(authid)) {
			Intent intent = new Intent();
			intent.putExtra("contextclass", "OrderDetailActivity");
			intent.putExtra("action", "editorder");
			intent.putExtra("orderId", orderId);
			String addrStr = Servers.getServerAddress(this)
					+ Servers.SERVER_SERVLET_WA;
			intent.putExtra("address", addrStr);
			String sessionId = readPreference("SESSION_ID_SP");
			intent.putExtra("sessionid", sessionId);
			intent.setClass(this, SoHtmlActivity.class);
			// SaleAvailQty is false only when both CB0401_17 and SA0322_01 are granted. For
			// example, if CB0401_17 is granted and SA0322_01 is denied, it is true.
			boolean isHaveWarehouseQueryPermission = false;
			WAPermission.get(this, null);
			boolean isHavePremi = WAPermission
					.isPermissible("CB0401_17");
			if (isHavePremi) {
				WAPermission.get(this, null);
				isHavePremi = WAPermission
						.isPermissible("SA0322_01");
				if (isHavePremi) {
					isHaveWarehouseQueryPermission = false;
				} else {
					isHaveWarehouseQueryPermission = true;
				}
			} else {
				isHaveWarehouseQueryPermission = true;
			}
			intent.putExtra("SaleAvailQty", isHaveWarehouseQueryPermission);
			User user = App.context().getSession().getUser();
			Account loginAccount = user.getLoginAccount();
			intent.putExtra("account", loginAccount);
			startActivityForResult(intent, 0);
		} else {
			toastMsg(getResources().getString(R.string.no_permission));
		}
	}

	/**
	 * Same extras as order_edit but with the "copyorder" action. There is no auth id check,
	 * because handleitem(int) checks the copy permission before calling this.
	 */
	private void order_copy() {
		Intent intent = new Intent();
		intent.putExtra("contextclass", "OrderDetailActivity");
		intent.putExtra("action", "copyorder");
		intent.putExtra("orderId", orderId);
		String addrStr = Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA;
		intent.putExtra("address", addrStr);
		String sessionId = readPreference("SESSION_ID_SP");
		intent.putExtra("sessionid", sessionId);
		intent.setClass(this, SoHtmlActivity.class);
		boolean isHaveWarehouseQueryPermission = false;
		WAPermission.get(this, null);
		boolean isHavePremi = WAPermission
				.isPermissible("CB0401_17");
		if (isHavePremi) {
			WAPermission.get(this, null);
			isHavePremi = WAPermission
					.isPermissible("SA0322_01");
			if (isHavePremi) {
				isHaveWarehouseQueryPermission = false;
			} else {
				isHaveWarehouseQueryPermission = true;
			}
		} else {
			isHaveWarehouseQueryPermission = true;
		}
		intent.putExtra("SaleAvailQty", isHaveWarehouseQueryPermission);
		User user = App.context().getSession().getUser();
		Account loginAccount = user.getLoginAccount();
		intent.putExtra("account", loginAccount);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 55:
		case 52:
		case 53:
			if (data != null) {
				String string = data.getStringExtra("resubmit");
				// resubmit the audit request
				WAComponentInstancesVO reqVO = createSaveSubmitRequestVO(string);
				auditAndAbandon(reqVO);
			}
			break;
		case 100:
			boolean needRefresh = data
					.getBooleanExtra("needReload", false);
			// Reload order: set the result for the caller, clear the old groups, then request
			// again. Without removeAllViews, the groups would be drawn twice.
			if (needRefresh) {
				Intent intent = new Intent();
				intent.putExtra("Focus", isFocused);
				intent.putExtra("orderId", orderId);
				setResult(RESULT_OK, intent);
				detailView.removeAllViews();

				initialData();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the popup entries in order. First come the edit/print entries from getPopupMenuItems,
	 * then two discussion entries under DocDiscuss, audit for state "7", abandon for "8", revoke
	 * when allowed, copy and pay. The popup opens below objectdetail_top_view.
	 */
	private void showSubMenu(final Context context, MenuItem item) {
		try {
			firstListMenu = new ArrayList<WAMenuItem>();
			getPopupMenuItems();
			// Icons are resolved by drawable name through WASystemUtils.
			for (int i = 0; i < classobjCreate.length; i++) {
				firstListMenu.add(new WAMenuItem(classobjCreate[i], false,
						false, WASystemUtils.getResIdFromName(this,
								classobjCreateicon[i])));
			}
			if (App.context().getServer().hasAbility("DocDiscuss")) {
				firstListMenu.add(new WAMenuItem("\u5355\u636e\u8ba8\u8bba\u5217\u8868", false, false,
						WASystemUtils.getResIdFromName(this,
								"menu_label_invoicelist_normal")));
				firstListMenu.add(new WAMenuItem("\u521b\u5efa\u5355\u636e\u8ba8\u8bba", false, false,
						WASystemUtils.getResIdFromName(this,
								"menu_label_creatinvoice_normal")));
			}
			// These states come from getWorkflowFlag. The same values choose the parameters in
			// createSaveSubmitRequestVO.
			if ("7".equals(submitButtonState)) {
				firstListMenu.add(new WAMenuItem(
						getString(R.string.audit_button_name), false, false,
						R.drawable.no_work_audit));
			}
			if ("8".equals(submitButtonState)) {
				firstListMenu.add(new WAMenuItem(
						getString(R.string.abandon_button_name), false, false,
						R.drawable.no_work_abandon));
			}

			if (isQuitAudit) {
				firstListMenu.add(new WAMenuItem(getResources().getString(
						R.string.object_quit_audit), false, false,
						R.drawable.menu_label_revoke));
			}
			if (App.context().getServer().hasAbility("copysaleordervoucher")) {
				firstListMenu.add(new WAMenuItem(getResources().getString(
						R.string.order_detail_copy), false, false, WASystemUtils
						.getResIdFromName(this, "copy_sale_order")));
			}
			if (App.context().getServer().orderHasPayAbility()) {
				firstListMenu.add(new WAMenuItem(getResources().getString(
						R.string.order_pay), false, false, WASystemUtils
						.getResIdFromName(this, "order_pay_icon")));
			}

			wapopupWindowMenu = new WAPoupWindowMenu(this, firstListMenu, true,
					false);

			wapopupWindowMenu
					.setOnClickMenuItemLitener(new WAPoupWindowMenu.OnClickMenuItemLitener() {

						@Override
						public void clickMenuItemSelected(int position) {
							handleitem(position);
						}

						@Override
						public void clickMenuItemPre() {

						}

						@Override
						public void clickMenuItemNext(int position) {

						}
					});

			wapopupWindowMenu.showAsDropDown(objectdetail_top_view, 0, 0);
		} catch (Exception e) {
			// If building the menu fails, no submenu is shown.
		}
	}

	/**
	 * Dispatches by the menu item's order. Order 0 edits when the "editorder" ability exists and
	 * prints otherwise, and order 1 prints.
	 */
	protected boolean handleitem(MenuItem item){

		switch (item.getOrder()) {
		case 0:
			if (!WAPermission.get(this, null).isHaveAbility("editorder")) {
				if (DrawerService.workThread.isConnected()) {
					getPrintData();
				} else {
					Intent intent = new Intent(this, ListPrintActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			} else {
				order_edit();
			}

			break;

		case 1:
			if (DrawerService.workThread.isConnected()) {
				getPrintData();
			} else {
				Intent intent = new Intent(this, ListPrintActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			break;

		default:
			break;
		}
		return true;
	}
	
	/**
	 * Matches the tapped entry by title for discussion, audit, abandon and revoke, and returns
	 * early. Copy and pay are matched by icon resource id. After that, position 0 edits or prints
	 * and position 1 prints. When both edit and print are allowed, those are the first two
	 * entries.
	 */
	protected boolean handleitem(int position) {
		if (firstListMenu.get(position).getMenuTitle()
				.equalsIgnoreCase("\u5355\u636e\u8ba8\u8bba\u5217\u8868")) {
			// Discussion list passes type 2 and create-discussion passes type 1 to method.
			method(2);
			return true;
		} else if (firstListMenu.get(position).getMenuTitle()
				.equalsIgnoreCase("\u521b\u5efa\u5355\u636e\u8ba8\u8bba")) {
			method(1);
			return true;
		} else if (firstListMenu.get(position).getMenuTitle()
				.equalsIgnoreCase(getString(R.string.audit_button_name))) {
			// The audit permission code depends on the source. Flags are reset first so the new
			// request carries no value from an earlier flag-3 round.
			boolean isHaveAudit = isCRM ? WAPermission.isPermissible("CB0401_06") : WAPermission.isPermissible("SA03010103");
			if (isHaveAudit) {
				flag2Value = "";
				flag3Value = "";
				auditflag = -1;
				WAComponentInstancesVO componentsVO = createSaveSubmitRequestVO();
				auditAndAbandon(componentsVO);
			} else {
				toastMsg(getString(R.string.no_permission));
			}

			return true;
		} else if (firstListMenu.get(position).getMenuTitle()
				.equalsIgnoreCase(getString(R.string.abandon_button_name))) {
			boolean isHaveAbandon = isCRM ? WAPermission.isPermissible("CB0401_10") :  WAPermission.isPermissible("SA03010113");
			if (isHaveAbandon) {
				WAComponentInstancesVO componentsVO = createSaveSubmitRequestVO();
				auditAndAbandon(componentsVO);
			} else {
				toastMsg(getString(R.string.no_permission));
			}
			return true;
		} else if (getResources().getString(R.string.object_quit_audit)
				.equalsIgnoreCase(firstListMenu.get(position).getMenuTitle())) {
			// Revoke uses the same permission code in both CRM and sales mode.
			if (WAPermission.isPermissible("SA03010112")) {
				quitAudit();
			} else {
				toastMsg(getResources().getString(R.string.no_permission));
			}
			return true;
		} else if (firstListMenu.get(position).getIconResId() == getResources()
				.getIdentifier("copy_sale_order", "drawable", getPackageName())) {
			// The copy permission is CB0401_14 in CRM mode and SA03010101 in sales mode.
			if (isCRM) {
				WAPermission.get(this, null);
				boolean copySaleOrderVoucher_01 = WAPermission
						.isPermissible("CB0401_14");
				if (copySaleOrderVoucher_01) {
					order_copy();
				} else {
					toastMsg(getString(R.string.no_permission));
				}
			} else {
				WAPermission.get(this, null);
				boolean copySaleOrderVoucher_01 = WAPermission
						.isPermissible("SA03010101");
				if (copySaleOrderVoucher_01) {
					order_copy();
				} else {
					toastMsg(getString(R.string.no_permission));
				}
			}

			return true;
		} else if (firstListMenu.get(position).getIconResId() == getResources().getIdentifier("order_pay_icon", "drawable", getPackageName())) {
			WAPermission.get(this, null);
			boolean payAbility = WAPermission
					.isPermissible("MA0103");
			if (payAbility) {
				StringBuilder sb = new StringBuilder();
				// Builds a payment page URL from the company code, the device's Wi-Fi MAC, the
				// session id and this order's id. It then opens it in BrowserActivity, but only
				// with the MA0103 permission.
				sb.append("https://pos.example/pos?entcode=").append(App.context().getServer().getCompanyCode());
				String wifiMac = DeviceInfoManager.getWifiMac(this);
				sb.append("&deviceid=").append(wifiMac)
						.append("&sessionid=")
						.append(readPreference("SESSION_ID_SP"))
						.append("&module=17&objectid=").append(orderId);
				BrowserActivity.start(OrderDetailActivity.this,"\u6536\u6b3e", "", sb.toString());

			} else {
				toastMsg(getString(R.string.no_permission));
			}
		}

		switch (position) {
		case 0:
			if (!WAPermission.get(this, null).isHaveAbility("editorder")) {
				if (DrawerService.workThread.isConnected()) {
					getPrintData();
				} else {
					Intent intent = new Intent(this, ListPrintActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			} else {
				order_edit();
			}

			break;

		case 1:
			if (DrawerService.workThread != null
					&& DrawerService.workThread.isConnected()) {
				getPrintData();
			} else {
				Intent intent = new Intent(this, ListPrintActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			break;

		default:
			break;
		}
		return true;
	}

	/*
	 * Sends the submit/audit/abandon request. Result flag 0 shows a success
	 * message, 2 and 3 open the audit dialogs, 4 opens the abandon dialog,
	 * anything else shows the server description.
	 */
	protected void auditAndAbandon(WAComponentInstancesVO componentsVO) {
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA, componentsVO,
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse voResponse) {
						progressDlg.dismiss();
						WAComponentInstancesVO response = voResponse
								.getmWAComponentInstancesVO();
						ResResultVO resResultVO = getResResultVOByComponentIdAndActionType(
								response, "WASAORDER",
								WABaseActionTypes.GET_ORDER_AUDIT);
						// A null result, when the response lacks a WASAORDER audit action, ends
						// the callback with no message.
						if (resResultVO != null) {

							auditflag = resResultVO.getFlag();
							String desc = resResultVO.getDesc();
							if (desc == null) {
								desc = "";
							}

							// On success, the message depends on the state the request was sent
							// for: submit for "0" or "2", audit for "7", abandon for "8", or the
							// server text otherwise.
							if (auditflag == 0) {
								if ("0".equals(submitButtonState)
										|| "2".equals(submitButtonState)) {
									showMsgDialog("\u63d0\u4ea4\u6210\u529f", true);
								} else if ("7".equals(submitButtonState)) {
									showMsgDialog("\u5ba1\u6838\u6210\u529f", true);
								} else if ("8".equals(submitButtonState)) {
									showMsgDialog("\u5f03\u5ba1\u6210\u529f", true);
								} else {
									showMsgDialog(desc, true);
								}
							} else if (auditflag == 2) {
								DataValue anobject = (DataValue) resResultVO
										.getResultObject();
								// The dialogs started below report back through onActivityResult,
								// where their result codes resend the audit with the user's text.
								flag2Value = anobject.getValue();

								Intent intent = new Intent(
										OrderDetailActivity.this,
										AuditDialogActivity.class);
								intent.putExtra("dataValue", anobject);
								intent.putExtra("desc", desc);
								intent.putExtra("type",
										"Order");

								startActivityForResult(intent, 0);
							} else if (auditflag == 3) {
								DataValue anobject = (DataValue) resResultVO
										.getResultObject();
								flag3Value = anobject.getValue();

								Intent intent = new Intent(
										OrderDetailActivity.this,
										AuditDialog2Activity.class);
								intent.putExtra("dataValue", anobject);
								intent.putExtra("desc", desc);
								startActivityForResult(intent, 0);

							} else if (auditflag == 4) {
								Intent intent = new Intent(
										OrderDetailActivity.this,
										AbandonDialogActivity.class);
								startActivityForResult(intent, 0);
							} else {
								showMsgDialog(desc, false);
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse voResponse) {
						progressDlg.dismiss();
					}

				});
	}

	/**
	 * Starts a request with empty resubmit text.
	 */
	private WAComponentInstancesVO createSaveSubmitRequestVO() {
		return createSaveSubmitRequestVO("");
	}

	/**
	 * Builds a WASAORDER audit request for this order. State "0" or "2" sends submitFlag, "7"
	 * sends auditflag 1, and "8" sends auditflag 0. Any other state sends only voucherid and
	 * resubmit.
	 */
	private WAComponentInstancesVO createSaveSubmitRequestVO(String resubmit) {
		WAComponentInstancesVO componentsVO = new WAComponentInstancesVO();
		WAComponentInstanceVO componentInstanceVO = componentsVO
				.appendComponent("WASAORDER");

		Action anAction = componentInstanceVO
				.appendAction(WABaseActionTypes.GET_ORDER_AUDIT);
		anAction.appendParameter("voucherid", orderId);
		// 0 or 2
		if ("0".equals(submitButtonState) || "2".equals(submitButtonState)) {
			anAction.appendParameter("submitFlag", submitButtonState);
		}
		if ("7".equals(submitButtonState)) {
			anAction.appendParameter("auditflag", "1");
		}
		if ("8".equals(submitButtonState)) {
			anAction.appendParameter("auditflag", "0");
		}
		// After a flag-3 response, the text is flag2Value, a space, then the new text. For
		// example, "A" and "B" give "A B". Otherwise the new text is sent as is.
		if (auditflag == 3) {
			anAction.appendParameter("resubmit", flag2Value + " " + resubmit);
		} else {
			anAction.appendParameter("resubmit", resubmit);
		}

		return componentsVO;
	}

	/**
	 * Works only when UU is enabled and logged in. It loads the handler class by name and calls
	 * its static voucherHander with the type, a map of voucher fields and this context. Reflection
	 * failures are printed, and nothing is shown to the user.
	 */
	public void method(int type) {
		User user = App.context().getSession().getUser();
		if (user.isUUEnabled()
				&& user.isLoginUuSuccess()) {

			HashMap<String, String> data = new HashMap<String, String>();
			// The map carries card number "17", the order id and code, and a fixed name string.
			data.put("CardNum", "17");
			data.put("VoucherId", orderId);
			data.put("Code", orderCode);
			data.put("Name", "\u9500\u552e\u8ba2\u5355");
			try {
				Class<?> ecs = Class.forName("com.galnovex.u8.ece.utu.base.utlis.voucher.VoucherRelativesHandler");
				Method handler = ecs.getMethod("voucherHander",
						int.class, HashMap.class, Context.class);
				handler.invoke(null,	type, data, this);
			
			}
				 catch (ClassNotFoundException e) {
				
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

			
		} else {
			toastMsg("UU还没有成功登陆！");
			return;
		}
	}

	/**
	 * Requests print data for this order. Each returned ResDataVO is serialized to JSON, stored in
	 * strDataJson and passed to PrintJsonFormText. A non-zero flag or a missing WAPRINT component
	 * prints nothing.
	 */
	private void getPrintData() {
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createGetPrintDataRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse voResponse) {
						progressDlg.dismiss();

						WAComponentInstancesVO componentsVO = voResponse
								.getmWAComponentInstancesVO();
						if (componentsVO != null) {
							List<WAComponentInstanceVO> componentsInstanceArray = componentsVO
									.getWaci();
							for (WAComponentInstanceVO compInstanceVO : componentsInstanceArray) {
								if (compInstanceVO != null
										&& "WAPRINT".equals(compInstanceVO
												.getComponentid())) {
									Actions actions = compInstanceVO
											.getActions();
									List<Action> actionsList = actions
											.getActions();
									for (Action anAction : actionsList) {
										if (anAction != null) {
											if (ActionTypes.GETPRINTDATA
													.equals(anAction
															.getActiontype())) {
												ResResultVO resResultVO = anAction
														.getResresulttags();
												if (resResultVO == null) {
													continue;
												}
												int flag = resResultVO.getFlag();
												if (flag == 0) {
													List<ServiceCodeRes> winvoArray = resResultVO
															.getServcieCodesRes()
															.getScres();
													for (ServiceCodeRes scres : winvoArray) {
														ResDataVO resDataVO = scres
																.getResdata();
														try {
															ObjectMapper mapper = new ObjectMapper();
															// Null fields are omitted, the value is wrapped in
															// an object named after its root, and single-element
															// arrays stay arrays.
															mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
															mapper.configure(
																	SerializationFeature.WRAP_ROOT_VALUE,
																	true);
															mapper.configure(
																	SerializationFeature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED,
																	false);
															mapper.configure(
																	SerializationFeature.WRITE_NULL_MAP_VALUES,
																	false);
															mapper.configure(
																	DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
																	false);
															String strDataJson;
															strDataJson = mapper
																	.writeValueAsString(resDataVO);
															OrderDetailActivity.this.strDataJson = strDataJson;
															// The instance is not kept; only its construction
															// with the JSON runs. Any failure in this block is
															// reported with a toast, and nothing prints.
															@SuppressWarnings("unused")
															PrintJsonFormText printJsonFormText = new PrintJsonFormText(
																	OrderDetailActivity.this.strDataJson);
														} catch (Exception e) {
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

					}

					@Override
					public void onVORequestFailed(VOHttpResponse voResponse) {
						progressDlg.dismiss();
					}

				});

	}

	// builds the print data request
	public WAComponentInstancesVO createGetPrintDataRequestVO() {
		WAComponentInstancesVO componentsVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> componentsInstanceArray = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componentInstanceVO = new WAComponentInstanceVO();
		componentInstanceVO.setComponentid("WAPRINT");

		Actions actions = new Actions();
		List<Action> actionsArray = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETPRINTDATA);

		ReqParamsVO params = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		paramlist.add(new ParamTagVO("cardnumber",
				"17"));
		paramlist.add(new ParamTagVO("voucherid", orderId));
		params.setParamlist(paramlist);
		action.setParamstags(params);
		actionsArray.add(action);

		actions.setActions(actionsArray);
		componentInstanceVO.setActions(actions);
		componentsInstanceArray.add(componentInstanceVO);
		componentsVO.setWaci(componentsInstanceArray);
		return componentsVO;

	}

	/**
	 * Without "editorder", the entries are print only when "showprint" exists, and both arrays
	 * stay null when it does not. With "editorder", the entries are edit and print, or edit alone.
	 */
	private void getPopupMenuItems() {
		classobjCreate = null;
		classobjCreateicon = null;
		if (!WAPermission.get(this, null).isHaveAbility("editorder")) {
			if (WAPermission.get(this, null).isHaveFlagAbility("showprint")) {
				classobjCreate = new String[] { getString(R.string.menu_printing) };
				classobjCreateicon = new String[] { "menu_label_print" };
			}
		} else {
			if (WAPermission.get(this, null).isHaveFlagAbility("showprint")) {
				classobjCreate = new String[] { getString(R.string.menu_editing),
						getString(R.string.menu_printing) };
				classobjCreateicon = new String[] { "menu_label_detailsedit",
						"menu_label_print" };
			} else {
				classobjCreate = new String[] { getString(R.string.menu_editing) };
				classobjCreateicon = new String[] { "menu_label_detailsedit" };
			}
		}
	}

	/**
	 * Revokes the order's approval.
	 */
	protected void quitAudit() {
		progressDlg.setMessage(getResources().getString(
				R.string.derevoke));
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA, createQuitAudit(),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse voResponse) {
						progressDlg.dismiss();

						WAComponentInstancesVO response = voResponse
								.getmWAComponentInstancesVO();

						if (response != null) {
							List<WAComponentInstanceVO> waci = response
									.getWaci();
							for (WAComponentInstanceVO w : waci) {
								if (w != null
										&& "WA00002".equals(w.getComponentid())) {
									Actions actions = w.getActions();
									List<Action> list = actions.getActions();
									for (Action a : list) {
										if (a != null
												&& ActionTypes.DOREVOKE.equals(a
														.getActiontype())) {
											ResResultVO resres = a
													.getResresulttags();
											if (resres == null) {
												continue;
											}

											int status = resres.getFlag();
											String desc = resres.getDesc();
											if (desc == null) {
												desc = "";
											}
											if (status == 0) {
												showMsgDialog(desc, true);
											} else {
												showMsgDialog(desc, false);
											}
										}
									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse voResponse) {
						progressDlg.dismiss();
					}

				});
	}

	/**
	 * Builds the revoke request for this order.
	 */
	public WAComponentInstancesVO createQuitAudit() {
		WAComponentInstancesVO componentsVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> componentsInstanceArray = new ArrayList<WAComponentInstanceVO>();

		{
			WAComponentInstanceVO componentInstanceVO = new WAComponentInstanceVO();
			componentInstanceVO.setComponentid("WA00002");

			Actions actions = new Actions();
			List<Action> actionsArray = new ArrayList<Action>();
			Action action1 = new Action();
			action1.setActiontype(ActionTypes.DOREVOKE);

			ReqParamsVO params1 = new ReqParamsVO();
			ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
			paramlist.add(new ParamTagVO("vouchertype", "17"));
			paramlist.add(new ParamTagVO("voucherid", orderId));
			params1.setParamlist(paramlist);
			action1.setParamstags(params1);
			actionsArray.add(action1);
			actions.setActions(actionsArray);

			componentInstanceVO.setActions(actions);
			componentsInstanceArray.add(componentInstanceVO);
		}
		componentsVO.setWaci(componentsInstanceArray);
		return componentsVO;
	}

	/**
	 * An empty reference id shows a toast and opens nothing. Otherwise it opens
	 * WAReferAttachmentListActivity with from 27, intentType 13 and the cell id, using request
	 * code 27.
	 */
	private void gotoAttachmentList(String refid) {
		Intent intent = new Intent();
		intent.setClass(this, WAReferAttachmentListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("from", 27);

		if (TextUtils.isEmpty(refid)) {
			toastMsg("没有附件");
			return;
		} else {
			bundle.putInt("intentType",
					13);
			bundle.putString("intentCellid", refid);
			intent.putExtras(bundle);
			startActivityForResult(intent, 27);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

}
