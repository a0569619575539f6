/*
 * Shows the product detail screen for one order line. On creation it reads the order and line ids
 * from the launching intent and sends one request for component WA00016. That request carries a
 * detail action and an attachment-list action. The response callback flattens detail groups into
 * detailData and attachments into attachmentListData, then updateProductsDetailView turns both
 * lists into group views, free-term blocks and two trailing navigation rows. Both lists are filled
 * only inside the callback, so the view can be built only after parsing ends.
 */
package wa.android.order.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.AttachmentListVO;
import nc.vo.wa.component.common.AttachmentVO;
import nc.vo.wa.component.order.OrderProductDetailVO;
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
import wa.android.common.dynamicobject.objectattachment.WAReferAttachmentListActivity;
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

public class ProductsDetailActivity extends BaseActivity {

	private String orderId;
	private String lineId;
	/**
	 * Index 0 ("0") marks name/value rows drawn as a detail group; index 1 ("4") marks rows drawn
	 * as a free-term block of keys and values.
	 */
	private static String[] RowStyle = { "0", "4" };
	/**
	 * Holds one inner list per response group that has at least one row, in response order. Each
	 * entry carries the row texts, the group name in text3 and the row style in text5.
	 */
	private List<List<OPListItemViewData>> detailData;
	private WADetailView detailView;
	/**
	 * Holds one entry per attachment read from the response; the whole list is later handed to
	 * AttachmentListActivity as a parcelable list.
	 */
	private ArrayList<OPListItemViewData> attachmentListData;
	/**
	 * Kept equal to attachmentListData's size after each attachment list is read; zero hides the
	 * attachment row.
	 */
	private int attachmentNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The dialog must exist before initialData runs, because initialData shows it right before
		// sending the request.
		initProgressDlg();
		initialViews();
		initialData();
	}

	private void initialViews() {
		setContentView(R.layout.activity_productsdetail_crm);
		detailView = (WADetailView) findViewById(R.id.productsdetail_detailview);
	}

	private void initialData() {
		detailData = new ArrayList<List<OPListItemViewData>>();
		attachmentListData = new ArrayList<OPListItemViewData>();

		Bundle bundle = getIntent().getExtras();
		// Assumes the intent has extras; without them getExtras returns null and this call throws.
		// Both ids are set before the request is built, because the builder reads them.
		orderId = bundle.getString("OrderId");
		lineId = bundle.getString("LineId");
		progressDlg.show();

		WALogUtil.log('d', ProductsDetailActivity.class,
				"get ProductsDetailActivity");
		// The request is asynchronous: parsing and rendering happen only in the listener below,
		// and the dialog is dismissed on both success and failure.
		requestVO(
				Servers.getServerAddress(ProductsDetailActivity.this)
						+ Servers.SERVER_SERVLET_WA,
				createGetOrderProductDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO wcisVO = response
								.getmWAComponentInstancesVO();
						if (wcisVO == null) {
							WALogUtil
									.log('e',
											ProductsDetailActivity.class,
											"componentinstancesVO in resResultVO is null ! ");
							return;
						}
						boolean detailParsed = false;
						for (WAComponentInstanceVO wcivo : wcisVO.getWaci()) {
							if (wcivo == null)
								continue;
							// Only the component named in createGetOrderProductDetailRequestVO is
							// read; any other instance in the reply is ignored.
							if (!"WA00016".equals(wcivo.getComponentid()))
								continue;
							for (Action a : wcivo.getActions().getActions()) {
								if (a == null)
									continue;
								if (ActionTypes.GETORDERPRODUCTDETAIL.equals(a
										.getActiontype())) {
									ResResultVO resResultVO = a
											.getResresulttags();
									if (resResultVO == null) {
										WALogUtil
												.log('e',
														ProductsDetailActivity.class,
														"resResultVO is null ! ");
										continue;
									}
									int resFlag = resResultVO.getFlag();
									String resDesc = resResultVO.getDesc();
									// Flag 0 counts as success. Any other flag leaves detailData
									// untouched and detailParsed false, so nothing is drawn.
									if (resFlag == 0) {
										List<ServiceCodeRes> scresList = resResultVO
												.getServcieCodesRes()
												.getScres();
										ServiceCodeRes scres;
										for (int i = 0, resScresCount = scresList
												.size(); i < resScresCount; i++) {
											scres = scresList.get(i);
											List reslist = scres.getResdata()
													.getList();
											Object cell;
											for (int j = 0, resListCount = reslist
													.size(); j < resListCount; j++) {
												cell = reslist.get(j);
												// Cells of any other type in the result list are
												// skipped.
												if (cell == null
														|| !(cell instanceof OrderProductDetailVO)) {
													continue;
												}
												for (WAGroup group : ((OrderProductDetailVO) cell)
														.getContentlist()) {
													// Groups without rows are skipped; the others
													// are appended in response order, which is the
													// display order.
													if (group.getRow() == null || group.getRow().isEmpty()) {
														continue;
													}
													List<OPListItemViewData> groupItems = new ArrayList<OPListItemViewData>();
													String groupText3 = group
															.getGroupname();
													for (RowVO row : group
															.getRow()) {
														OPListItemViewData vo = new OPListItemViewData();
														String rowStyleString = row
																.getStyle();
														vo.setText5(rowStyleString);
														vo.setText3(groupText3);
														// A style "0" row needs at least two items, each
														// with a non-empty value list. Item 0's first value
														// becomes the name and item 1's first value the
														// value. Item 1's mode goes to text4, where "attach"
														// later turns the row into an attachment link. With
														// fewer items, get throws IndexOutOfBoundsException.
														if (RowStyle[0]
																.equals(rowStyleString)) {
															List<ItemVO> items = row
																	.getItem();
															vo.setTwoText(
																	items.get(
																			0)
																			.getValue()
																			.get(0),
																	items.get(
																			1)
																			.getValue()
																			.get(0));
															vo.setText4(items
																	.get(1)
																	.getMode());
														} else if (RowStyle[1]
																.equals(rowStyleString)) {
															List<ItemVO> items = row
																	.getItem();
															vo.setTwoText(
																	items.get(
																			0)
																			.getValue()
																			.get(0),
																	items.get(
																			1)
																			.getValue()
																			.get(0));
														}
														// A row of any other style is still stored, but with
														// only the group name and style set.
														groupItems.add(vo);
													}
													detailData
															.add(groupItems);
												}
											}
										}
										// The attachment row at the end of
										// updateProductsDetailView depends on attachmentNum, so the
										// view is built only after every action in the response
										// has been read.
										detailParsed = true;
									}
									// This warning is logged only when the description is blank
									// after trimming, whatever the flag; a non-blank description
									// is not logged.
									if (resDesc != null && "".equalsIgnoreCase(resDesc.trim())) {
										WALogUtil
												.log('w',
														ProductsDetailActivity.class,
														"unknown error happend when getOrderProductDetail");
									}
								}

								// Reads the attachment action in the same pass; it may come before
								// or after the detail action in the reply.
								if (a != null
										&& ActionTypes.GETORDERPRODUCTATTACHMENTLIST
												.equals(a.getActiontype())) {
									ResResultVO resResultVO = a
											.getResresulttags();
									if (resResultVO == null) {
										WALogUtil
												.log('e',
														AttachmentDetailActivity.class,
														"resResultVO is null ! ");
										continue;
									}
									int resFlag = resResultVO.getFlag();
									String resDesc = resResultVO.getDesc();
									if (resFlag == 0) {
										List<ServiceCodeRes> scresList = resResultVO
												.getServcieCodesRes()
												.getScres();
										ServiceCodeRes scres;
										for (int i = 0, resScresCount = scresList
												.size(); i < resScresCount; i++) {
											scres = scresList.get(i);
											List reslist = scres.getResdata()
													.getList();
											Object cell;
											for (int j = 0, resListCount = reslist
													.size(); j < resListCount; j++) {
												cell = reslist.get(j);
												if (cell != null
														&& cell instanceof AttachmentListVO) {
													AttachmentListVO attachmentlistvo = (AttachmentListVO) cell;
													// A list VO without an attachment list adds nothing
													// and leaves attachmentNum as it was.
													if (attachmentlistvo
															.getAttachmentlist() == null) {
														continue;
													}
													for (AttachmentVO attachmentvo : attachmentlistvo
															.getAttachmentlist()) {
														OPListItemViewData attachmentlistItemViewData = new OPListItemViewData();
														attachmentlistItemViewData
																.setAllText(
																		attachmentvo
																				.getFilename(),
																		attachmentvo
																				.getFilesize(),
																		attachmentvo
																				.getFiletype(),
																		attachmentvo
																				.getDownflag(),
																		attachmentvo
																				.getFileid());
														attachmentListData
																.add(attachmentlistItemViewData);
													}
													// Recomputed from the running total, so two lists of
													// 2 and 3 files give 2 and then 5.
													attachmentNum = attachmentListData
															.size();
												}
											}

										}

									}

									if (resDesc != null && "".equalsIgnoreCase(resDesc.trim())) {
										WALogUtil
												.log('w',
														ProductsDetailActivity.class,
														"unknown error happend when getOrderAttachentList");
									}

								}
							}

						}
						// If only the attachment action succeeds, nothing is drawn, not even the
						// attachment row.
						if (detailParsed) {
							updateProductsDetailView();
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						WALogUtil.log('d', ProductsDetailActivity.class,
								"ProductsDetailActivity fail responsed");
						// On failure nothing is rendered, so the screen below the action bar stays
						// empty.
						progressDlg.dismiss();
					}
				});
	}

	/**
	 * Lint's WrongCall check is suppressed because of the direct freetermView.onLayout() call
	 * below. The method appends, in order, one view per stored group, then an order-execute row
	 * and an attachment row. It only adds views, so a second call would duplicate the whole
	 * screen.
	 */
	@SuppressLint("WrongCall")
	public void updateProductsDetailView() {
		WADetailGroupView detailGroupView;
		WADetailRowView detailRowView;
		List<OPListItemViewData> groupData;
		int groupsize = detailData.size();

		for (int i = 0; i < groupsize; i++) {
			String rowStyle;
			groupData = detailData.get(i);
			// A group is rendered by the style of its first row only; groups without rows are not
			// stored. Groups whose first style is neither "0" nor "4" are not drawn.
			rowStyle = groupData.get(0).getText5();
			if (RowStyle[0].equals(rowStyle)) {

				detailGroupView = new WADetailGroupView(
						ProductsDetailActivity.this);
				String text1, text2;
				for (OPListItemViewData vo : groupData) {
					text1 = vo.getText1();
					final String value = text2 = vo.getText2();
					// An "attach" row opens the referenced attachments, using its value as the
					// cell id. The value is held in a final local because the click listener
					// captures it.
					if ("attach".equals(vo.getText4())) {
						detailRowView = new WADetailRowView(
								ProductsDetailActivity.this,
								WADetailRowView.RowType.ATTACH);
						detailRowView.setName(text1);
						detailRowView.setValue(text2);
						detailRowView.setOnRowClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								gotoAttachmentList(value);
							}
						});
					} else {
						detailRowView = new WADetailRowView(
								ProductsDetailActivity.this,
								WADetailRowView.RowType.OP_NAME_C_VALUE);
						detailRowView.setName(text1);
						detailRowView.setValue(text2);
					}
					detailGroupView.addRow(detailRowView);
				}
				detailView.addGroup(detailGroupView);

			} else if (RowStyle[1].equals(rowStyle)) {
				// Each free-term group gets its own LinearLayout that fills the parent. The layout
				// is added straight to detailView rather than through addGroup, and FreeTermView
				// draws into it.
				LinearLayout mLinearLayout = new LinearLayout(
						ProductsDetailActivity.this);
				android.widget.LinearLayout.LayoutParams mLayoutParams = new android.widget.LinearLayout.LayoutParams(
						android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
						android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
				detailView.addView(mLinearLayout, mLayoutParams);
				FreeTermView freetermView = new FreeTermView(
						ProductsDetailActivity.this, mLinearLayout);
				freetermView.setTitle(groupData.get(0).getText3());
				// Holds two parallel lists, keys first and values second. For example, rows
				// (Color, Red) and (Size, L) give [[Color, Size], [Red, L]].
				List<List<String>> freetermItems = new ArrayList<List<String>>();
				if (RowStyle[1].equals(rowStyle)) {
					List<String> keyListTree = new ArrayList<String>();
					List<String> valueListTree = new ArrayList<String>();
					for (OPListItemViewData vo : groupData) {
						keyListTree.add(vo.getText1());
						valueListTree.add(vo.getText2());
					}
					freetermItems.add(keyListTree);
					freetermItems.add(valueListTree);
				}
				freetermView.setFreetermData(freetermItems);
				// Called only after the title and data are set, so the block is laid out with its
				// full contents.
				freetermView.onLayout();
			}

		}

		// The execute row is skipped only for an empty order id; a null id still shows it, since
		// "".equals(null) is false.
		if (!"".equals(orderId)) {
			detailGroupView = new WADetailGroupView(
					ProductsDetailActivity.this);
			WADetailRowView row = new WADetailRowView(
					ProductsDetailActivity.this, WADetailRowView.RowType.NAME_ICON);
			row.setName(this.getResources().getString(R.string.order_execute));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(ProductsDetailActivity.this,
							OrderExecuteActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("OrderId", orderId);
					// Passes both ids, so the execute screen opens for this same order line.
					bundle.putString("LineId", lineId);
					bundle.putString("from", "product");

					intent.putExtras(bundle);

					startActivityForResult(intent, 0);
				}

			});
			detailGroupView.addRow(row);

			detailView.addGroup(detailGroupView);

		}
		if (attachmentNum != 0) {
			detailGroupView = new WADetailGroupView(
					ProductsDetailActivity.this);
			WADetailRowView row = new WADetailRowView(
					ProductsDetailActivity.this, WADetailRowView.RowType.NAME_ICON);
			// The label is the string resource followed by the count; three files give " ( 3 ) ".
			row.setName(this.getResources().getString(
					R.string.attachment_row)
					+ " ( " + attachmentNum + " ) ");
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(ProductsDetailActivity.this,
							AttachmentListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("from", "order");
					bundle.putString("OrderId", orderId);
					bundle.putString("AttachmentList",
							ActionTypes.GETORDERATTACHMENTLIST);
					// Passes the loaded attachments as a parcelable list, together with component
					// id WA00016 and the attachment action type.
					bundle.putParcelableArrayList(
							AttachmentListActivity.WA_ATTACHLIST_LISTKEY,
							attachmentListData);
					bundle.putString(
							AttachmentListActivity.WA_ATTACHLIST_CONPONIDKEY,
							"WA00016");
					bundle.putString(
							AttachmentListActivity.WA_ATTACHLIST_ACTIONTYPEKEY,
							ActionTypes.GETATTACHMENT);
					intent.putExtras(bundle);

					startActivityForResult(intent, 0);
				}

			});
			detailGroupView.addRow(row);

			detailView.addGroup(detailGroupView);
		}
	}

	/**
	 * Builds one WA00016 component instance with two actions, product detail then product
	 * attachment list. Both actions carry the same four parameters: group and user ids read from
	 * preferences, plus orderId and lineId. It must run after those fields are set, or null ids
	 * are sent. The response parser matches actions by type, not by position.
	 */
	public WAComponentInstancesVO createGetOrderProductDetailRequestVO() {
		WAComponentInstancesVO reqWAComponentInstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> items = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO item = new WAComponentInstanceVO();
		item.setComponentid("WA00016");
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();

		Action objectSearchAction = new Action();
		objectSearchAction
				.setActiontype(ActionTypes.GETORDERPRODUCTDETAIL);

		ReqParamsVO reqParamsVO = new ReqParamsVO();
		List<ParamTagVO> params = new ArrayList<ParamTagVO>();

		String groupid = readPreference("GROUP_ID");
		String userid = readPreference("USER_ID");

		params.add(new ParamTagVO("groupid", groupid));
		params.add(new ParamTagVO("usrid", userid));
		params.add(new ParamTagVO("orderid", orderId));
		params.add(new ParamTagVO("lineid", lineId));
		reqParamsVO.setParamlist(params);
		objectSearchAction.setParamstags(reqParamsVO);
		actionList.add(objectSearchAction);

		Action objectSearchAction1 = new Action();
		objectSearchAction1
				.setActiontype(ActionTypes.GETORDERPRODUCTATTACHMENTLIST);

		ReqParamsVO reqParamsVO1 = new ReqParamsVO();
		List<ParamTagVO> params1 = new ArrayList<ParamTagVO>();

		String groupid1 = readPreference("GROUP_ID");
		String userid1 = readPreference("USER_ID");

		params1.add(new ParamTagVO("groupid", groupid1));
		params1.add(new ParamTagVO("usrid", userid1));
		params1.add(new ParamTagVO("orderid", orderId));
		params1.add(new ParamTagVO("lineid", lineId));
		reqParamsVO1.setParamlist(params1);
		objectSearchAction1.setParamstags(reqParamsVO1);
		actionList.add(objectSearchAction1);

		actions.setActions(actionList);
		item.setActions(actions);
		items.add(item);
		reqWAComponentInstancesVO.setWaci(items);

		return reqWAComponentInstancesVO;
	}

	/**
	 * Returns the field itself, so callers see the live list and any change they make to it.
	 */
	public List<OPListItemViewData> getattachmentListData() {

		return attachmentListData;
	}

	/**
	 * Matches a lowercase file extension exactly and is case-sensitive. "JPG", unknown extensions,
	 * null and the text "null" all give an empty string.
	 */
	private String getMIMEType(String type) {
		String mime = "";
		if ("jpg".equals(type))
			mime = "image/jpeg";
		else if ("jpeg".equals(type))
			mime = "image/jpeg";
		else if ("bmp".equals(type))
			mime = "image/bmp";
		else if ("doc".equals(type))
			mime = "application/msword";
		else if ("docx".equals(type))
			mime = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		else if ("html".equals(type))
			mime = "text/html";
		else if ("pdf".equals(type))
			mime = "application/pdf";
		else if ("png".equals(type))
			mime = "image/png";
		else if ("ppt".equals(type))
			mime = "application/vnd.ms-powerpoint";
		else if ("pptx".equals(type))
			mime = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
		else if ("txt".equals(type))
			mime = "text/plain";
		else if ("xls".equals(type))
			mime = "application/vnd.ms-excel";
		else if ("xlsx".equals(type))
			mime = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		else if ("null".equals(type))
			mime = "";

		return mime;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getResources().getString(
				R.string.order_product_detail));
		actionBar.showUpButton(true);
	}

	/**
	 * Opens the referenced attachment list for cellid with request code 27. An empty or null
	 * cellid only shows a toast and starts nothing, so the "from" extra already put in the bundle
	 * is dropped.
	 */
	private void gotoAttachmentList(String cellid) {

		Intent intent = new Intent();
		intent.setClass(this, WAReferAttachmentListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("from", 27);
		if (TextUtils.isEmpty(cellid)) {
			this.toastMsg("没有附件");
			return;
		}
		bundle.putInt("intentType", 13);
		bundle.putString("intentCellid", cellid);
		intent.putExtras(bundle);

		this.startActivityForResult(intent, 27);
	}
}
