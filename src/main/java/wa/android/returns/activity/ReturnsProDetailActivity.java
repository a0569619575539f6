/*
 * Shows the detail of one line of a dispatch-return order. initialData reads the OrderId and
 * LineId extras and sends one request for component "WASADISPATCHRETURNVIEW" carrying two actions:
 * the line detail and its attachment list. The response callback turns the reply into sections in
 * detailData and entries in attachmentListData. updateProductsDetailView then renders each section
 * into the WADetailView by its row style, adds an execute row, and adds an attachment row when
 * attachments were found. Both lists are filled only inside the callback, so nothing is drawn
 * until the response arrives.
 */
package wa.android.returns.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.AttachmentListVO;
import nc.vo.wa.component.common.AttachmentVO;
import nc.vo.wa.component.dispatch.DispatchProductDetailVO;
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

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.attachment.AttachmentDetailActivity;
import wa.android.common.conponets.attachment.AttachmentListActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.ui.item.crm.FreeTermView;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * progressDlg, initProgressDlg, requestVO, readPreference and actionBar are not declared here;
 * they come from the superclass chain.
 */
public class ReturnsProDetailActivity extends BaseActivity {
	private WADetailView detailView;
	private String orderId;
	private String lineId;
	/**
	 * One inner list per server group that has rows. Each item holds its row style in text5 and
	 * the group name in text3. updateProductsDetailView takes the first item's text5 as the style
	 * of the whole section.
	 */
	private List<List<OPListItemViewData>> detailData;
	/**
	 * Index 0 ("0") sections are drawn as name/value detail groups, and index 1 ("4") sections as
	 * a two-column FreeTermView. A section whose first row has any other style is kept in
	 * detailData but not drawn.
	 */
	private static String[] RowStyle = { "0", "4" };

	/** 附件 */
	private ArrayList<OPListItemViewData> attachmentListData;
	/**
	 * Mirrors attachmentListData.size() after each attachment list is read. While it stays 0, the
	 * attachment row is not added.
	 */
	private int attachmentNum = 0;

	/**
	 * initProgressDlg must run before initialData, because initialData calls progressDlg.show().
	 * initialViews finds detailView, which the response callback later draws into.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initProgressDlg();
		initialViews();
		initialData();

	}

	private void initialViews() {
		setContentView(R.layout.activity_shipmentsproductsdetail_crm);

		detailView = (WADetailView) findViewById(R.id.productsdetail_detailview);
	}

	/**
	 * The intent extras must be non-null. The OrderId and LineId they carry are both sent to the
	 * server and reused when opening the execute and attachment screens.
	 */
	private void initialData() {
		detailData = new ArrayList<List<OPListItemViewData>>();
		attachmentListData = new ArrayList<OPListItemViewData>();

		Bundle bundle = this.getIntent().getExtras();
		orderId = bundle.getString("OrderId");
		lineId = bundle.getString("LineId");
		progressDlg.show();
		WALogUtil.log('d', ReturnsProDetailActivity.class,
				"get ProductsDetailActivity");

		// The request VO is built here, after orderId and lineId are assigned above, so both reach
		// its dispatchid and lineid params.
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createGetOrderProductDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse vo) {
						// The dialog is closed before any parsing, so it goes away even when the
						// reply holds no usable data.
						progressDlg.dismiss();
						WAComponentInstancesVO componentinstancesVO = vo
								.getmWAComponentInstancesVO();
						if (componentinstancesVO == null) {
							WALogUtil
									.log('e',
											ReturnsProDetailActivity.class,
											"componentinstancesVO in resResultVO is null ! ");
						} else {
							// Only component instances whose id is "WASADISPATCHRETURNVIEW" are
							// read; any others in the reply are ignored.
							for (WAComponentInstanceVO waComponentInstanceVO : componentinstancesVO
									.getWaci()) {
								if (waComponentInstanceVO != null
										&& "WASADISPATCHRETURNVIEW"
												.equals(waComponentInstanceVO
														.getComponentid())) {
									List<Action> actions = waComponentInstanceVO
											.getActions().getActions();
									// Set only when the detail action returns flag 0. If the
									// detail action fails, nothing is drawn, even if attachments
									// were returned.
									boolean drawDetail = false;
									// The detail and attachment actions are each matched by type
									// inside the same loop, so their order in the reply does not
									// affect what is collected.
									for (Action action : actions) {
										if (action != null
												&& ActionTypes.GETRETURNPRODUCTDETAIL
														.equals(action
																.getActiontype())) {
											ResResultVO resResultVO = action
													.getResresulttags();
											if (resResultVO == null) {
												WALogUtil
														.log('e',
																ReturnsProDetailActivity.class,
																"resResultVO is null ! ");
											} else {
												// 返回码 0表示成功
												int flag = resResultVO.getFlag();
												// 错误信息
												String exceptDesc = resResultVO
														.getDesc();

												// Only a flag of 0 builds sections and draws the
												// view. The view is drawn after all actions are
												// read, so attachmentNum counts every attachment
												// list in the action list.
												if (flag == 0) {
													// Each service code result carries a data list. Only
													// DispatchProductDetailVO entries are turned into
													// sections; other objects and nulls are passed over.
													List<ServiceCodeRes> servcieCodesRes = resResultVO
															.getServcieCodesRes()
															.getScres();
													for (ServiceCodeRes resData : servcieCodesRes) {
														// 数据
														for (Object list : resData
																.getResdata()
																.getList()) {
															if (list != null
																	&& list instanceof DispatchProductDetailVO) {

																DispatchProductDetailVO paItem = (DispatchProductDetailVO) list;
																List<WAGroup> contentList = paItem
																		.getContentlist();

																for (WAGroup waGroup : contentList) {
																	if (waGroup
																			.getRow() != null && !waGroup.getRow().isEmpty()) {
																		// One section per group that has a row list. Groups
																		// with a null or empty row list are skipped.
																		List<OPListItemViewData> sectionData = new ArrayList<OPListItemViewData>();
																		String groupName = waGroup
																				.getGroupname();
																		List<RowVO> rowList = waGroup
																				.getRow();

																		for (RowVO rowVO : rowList) {
																			OPListItemViewData itemData = new OPListItemViewData();
																			String style = rowVO
																					.getStyle();

																			// Every row stores its style and group name,
																			// whatever its style. Style "4" sections later use
																			// the group name (text3) as the FreeTermView title.
																			itemData.setText5(style);
																			itemData.setText3(groupName);

																			// For style "0" the row needs at least two items,
																			// each with at least one value. Example: items
																			// [["Qty"],["5"]] give the pair "Qty" and "5",
																			// stored with setTwoText.
																			if (RowStyle[0]
																					.equals(style)) {
																				List<ItemVO> rowItemVO = rowVO
																						.getItem();
																				String itemid = rowItemVO
																						.get(0)
																						.getValue()
																						.get(0);
																				String itemValue = rowItemVO
																						.get(1)
																						.getValue()
																						.get(0);
																				itemData.setTwoText(
																						itemid,
																						itemValue);

																			} else if (RowStyle[1]
																					.equals(style)) {
																				List<ItemVO> rowItemVO = rowVO
																						.getItem();
																				String itemid = rowItemVO
																						.get(0)
																						.getValue()
																						.get(0);
																				String itemValue = rowItemVO
																						.get(1)
																						.getValue()
																						.get(0);
																				itemData.setTwoText(
																						itemid,
																						itemValue);
																			}
																			sectionData
																					.add(itemData);
																		}
																		// Sections are appended in the order the groups
																		// arrive, which is the order they are drawn.
																		detailData
																				.add(sectionData);
																	}
																}
															}
														}
													}
													drawDetail = true;
												}

												// 处理错误信息
												if ("".equalsIgnoreCase(exceptDesc
														.trim())) {
													WALogUtil
															.log('w',
																	ReturnsProDetailActivity.class,
																	"unknown error happend when getOrderProductDetail");
												}
											}
										}
										/** 加载附件信息 */
										if (action != null
												&& ActionTypes.GETRETURNPRODUCTATTACHMENTLIST
														.equals(action
																.getActiontype())) {
											// The attachment action is read independently of the
											// detail action, so attachments are collected even
											// when the detail flag is not 0.
											ResResultVO resResultVO = action
													.getResresulttags();
											if (resResultVO == null) {
												WALogUtil.log('e',
														AttachmentDetailActivity.class,
														"resResultVO is null ! ");
												// A missing result skips straight to the next
												// action.
												continue;
											}
											int flag = resResultVO.getFlag();
											String exceptDesc = resResultVO
													.getDesc();
											if (flag == 0) {
												List<ServiceCodeRes> servcieCodesRes = resResultVO
														.getServcieCodesRes()
														.getScres();
												for (ServiceCodeRes resData : servcieCodesRes) {
													for (Object list : resData
															.getResdata()
															.getList()) {
														if (list != null
																&& list instanceof AttachmentListVO) {
															AttachmentListVO attachmentList = (AttachmentListVO) list;
															if (attachmentList
																	.getAttachmentlist() == null) {
																// An AttachmentListVO with a null list is skipped,
																// without changing attachmentNum.
																continue;
															}
															List<AttachmentVO> attachment = attachmentList
																	.getAttachmentlist();
															for (AttachmentVO attachmentVO : attachment) {
																// Each attachment becomes one item holding file
																// name, size, type, download flag and file id. The
																// whole list is later handed to
																// AttachmentListActivity.
																OPListItemViewData contentData = new OPListItemViewData();
																contentData
																		.setAllText(
																				attachmentVO
																						.getFilename(),
																				attachmentVO
																						.getFilesize(),
																				attachmentVO
																						.getFiletype(),
																				attachmentVO
																						.getDownflag(),
																				attachmentVO
																						.getFileid());
																attachmentListData
																		.add(contentData);
															}
															// Recomputed after each list. With lists of 2 and 3
															// files, it ends at 5.
															attachmentNum = attachmentListData
																	.size();
														}
													}
												}
											}
											// 处理错误信息
											if ("".equalsIgnoreCase(exceptDesc
													.trim())) {
												WALogUtil
														.log('w',
																ReturnsProDetailActivity.class,
																"unknown error happend when getOrderAttachentList");
											}
										}
									}
									// Drawing happens once, after every action has been read, so
									// the attachment count is final when the attachment row is
									// built.
									if (drawDetail) {
										updateProductsDetailView();
									}

								}

							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse error) {
						// On failure the dialog is closed and the screen is left without detail
						// groups.
						WALogUtil.log('d', ReturnsProDetailActivity.class,
								"ProductsDetailActivity fail responsed");
						progressDlg.dismiss();

					}
				});
	}

	/**
	 * Walks detailData in arrival order, choosing each section's view from its first item's style.
	 * It then adds the execute row and, when attachments exist, the attachment row.
	 */
	@SuppressLint("WrongCall")
	public void updateProductsDetailView() {
		int listsize = detailData.size();
		for (int j = 0; j < listsize; j++) {
			List<OPListItemViewData> waitemData = detailData.get(j);

			// Every section has at least one item, because initialData skips groups with a null or
			// empty row list.
			String rowType = waitemData.get(0).getText5();

			// 第一种类型
			if (RowStyle[0].equals(rowType)) {
				WADetailGroupView detailGroup = new WADetailGroupView(this);

				for (OPListItemViewData itemWAGroup : waitemData) {
					WADetailRowView rowView = new WADetailRowView(this,
							WADetailRowView.RowType.OP_NAME_C_VALUE);
					String name = itemWAGroup.getText1();
					String value = itemWAGroup.getText2();
					rowView.setName(name);
					rowView.setValue(value);
					detailGroup.addRow(rowView);
				}
				detailView.addGroup(detailGroup);

			}
			// 第五种类型
			else if (RowStyle[1].equals(rowType)) {
				// Each style "4" section gets a new full-size LinearLayout added to detailView,
				// which hosts its FreeTermView.
				LinearLayout mContainer = new LinearLayout(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				detailView.addView(mContainer, params);
				FreeTermView freeTermView = new FreeTermView(this, mContainer);
				freeTermView.setTitle(waitemData.get(0).getText3());

				// Holds two index-aligned columns: every row's name, then every row's value.
				// Example: rows (A,1) and (B,2) give [[A,B],[1,2]].
				List<List<String>> dataList = new ArrayList<List<String>>();

				if (RowStyle[1].equals(rowType)) {
					List<String> columnOne = new ArrayList<String>();
					List<String> columnTwo = new ArrayList<String>();
					for (OPListItemViewData itemWAGroup : waitemData) {
						columnOne.add(itemWAGroup.getText1());
						columnTwo.add(itemWAGroup.getText2());
					}
					dataList.add(columnOne);
					dataList.add(columnTwo);
				}
				// 传列表数据
				freeTermView.setFreetermData(dataList);
				// 布局填充
				freeTermView.onLayout();

			}
		}
		// The execute row is added whenever orderId is not the empty string, which includes a null
		// orderId.
		if (!"".equals(orderId)) {
			WADetailGroupView exeGroup = new WADetailGroupView(this);
			WADetailRowView executeRow = new WADetailRowView(this,
					WADetailRowView.RowType.NAME_ICON);
			String executestr = getResources().getString(R.string.returns_execute);
			executeRow.setName(executestr);
			executeRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens ReturnsExecuteActivity for the same order and line, marked with from =
					// "product".
					Intent intent = new Intent(
							ReturnsProDetailActivity.this,
							ReturnsExecuteActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("OrderId", orderId);
					bundle.putString("LineId", lineId);
					bundle.putString("from", "product");
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);

				}

			});
			exeGroup.addRow(executeRow);
			detailView.addGroup(exeGroup);
		}
		// The row label shows the count. For example, 3 attachments give the string resource
		// followed by " ( 3 ) ".
		if (attachmentNum != 0) {
			/** 添加附件信息 */
			WADetailGroupView attachmentGroup = new WADetailGroupView(this);
			WADetailRowView attachmentRow = new WADetailRowView(this,
					WADetailRowView.RowType.NAME_ICON);
			String temp = getResources().getString(R.string.attachment_row);
			attachmentRow.setName(temp + " ( " + attachmentNum + " ) ");
			attachmentRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Passes the collected attachment items as a parcelable list, together with
					// the component id and the GETATTACHMENT action type, for the list screen to
					// work with. The AttachmentList key carries GETRETURNATTACHMENTLIST, and from
					// is "order".
					Intent intent = new Intent(ReturnsProDetailActivity.this,
							AttachmentListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("from", "order");
					bundle.putString("OrderId", orderId);// 单据
					bundle.putString("AttachmentList",
							ActionTypes.GETRETURNATTACHMENTLIST);
					bundle.putParcelableArrayList(
							AttachmentListActivity.WA_ATTACHLIST_LISTKEY,
							attachmentListData);
					bundle.putString(
							AttachmentListActivity.WA_ATTACHLIST_CONPONIDKEY,
							"WASADISPATCHRETURNVIEW");
					bundle.putString(
							AttachmentListActivity.WA_ATTACHLIST_ACTIONTYPEKEY,
							ActionTypes.GETATTACHMENT);
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);

				}
			});
			attachmentGroup.addRow(attachmentRow);
			detailView.addGroup(attachmentGroup);
		}
	}

	/**
	 * Builds one component instance with two actions: line detail first, then attachment list.
	 * Both carry groupid and usrid from preferences, plus the current orderId as dispatchid and
	 * lineId as lineid.
	 */
	public WAComponentInstancesVO createGetOrderProductDetailRequestVO() {
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waComponentInstanceVOs = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO componentVO = new WAComponentInstanceVO();
		componentVO.setComponentid("WASADISPATCHRETURNVIEW");
		Actions actions = new Actions();
		ArrayList<Action> actionArr = new ArrayList<Action>();

		Action action = new Action();
		action.setActiontype(ActionTypes.GETRETURNPRODUCTDETAIL);
		ReqParamsVO paramsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> parmList = new ArrayList<ParamTagVO>();

		String groupid = readPreference("GROUP_ID");
		String userid = readPreference("USER_ID");
		parmList.add(new ParamTagVO("groupid", groupid));
		parmList.add(new ParamTagVO("usrid", userid));
		parmList.add(new ParamTagVO("dispatchid", orderId));
		parmList.add(new ParamTagVO("lineid", lineId));
		paramsVO.setParamlist(parmList);
		action.setParamstags(paramsVO);
		actionArr.add(action);

		/** 加载附件信息 */
		Action attachmentAction = new Action();
		attachmentAction.setActiontype(ActionTypes.GETRETURNPRODUCTATTACHMENTLIST);
		ReqParamsVO attachmentVoParam = new ReqParamsVO();
		ArrayList<ParamTagVO> attachmentParams = new ArrayList<ParamTagVO>();

		// Reads the same GROUP_ID and USER_ID preferences again for the attachment action's
		// params.
		String taskID = readPreference("GROUP_ID");
		String currentUserID = readPreference("USER_ID");
		attachmentParams.add(new ParamTagVO("groupid", taskID));
		attachmentParams.add(new ParamTagVO("usrid", currentUserID));
		attachmentParams.add(new ParamTagVO("dispatchid", orderId));
		attachmentParams.add(new ParamTagVO("lineid", lineId));
		attachmentVoParam.setParamlist(attachmentParams);
		attachmentAction.setParamstags(attachmentVoParam);
		actionArr.add(attachmentAction);

		actions.setActions(actionArr);
		componentVO.setActions(actions);
		waComponentInstanceVOs.add(componentVO);
		componentinstancesVO.setWaci(waComponentInstanceVOs);
		return componentinstancesVO;
	}

	/**
	 * Returns the field itself, so callers see and can change the same list the screen uses.
	 */
	public List<OPListItemViewData> getattachmentListData() {
		return attachmentListData;
	}

	/**
	 * Sets the row-detail title from resources and shows the up button.
	 */
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getResources().getString(
				R.string.returns_rowdetail));
		actionBar.showUpButton(true);
	}

}
