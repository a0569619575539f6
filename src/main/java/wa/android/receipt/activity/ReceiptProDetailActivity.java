/*
 * Shows the detail of one receipt line. On creation it sends one request to the server servlet
 * that carries two component instances: one asks for the line's grouped field rows and the other
 * for its attachment list. The response callback hands each returned instance to
 * dealReturnMessage, which turns groups of rows into lists in detailData and attachments into
 * attachmentListData, then calls updateProductsDetailView to build the views. Rows of style "0"
 * become a name/value group, rows of style "4" become a free-term table, and one clickable row
 * opens the attachment list.
 */
package wa.android.receipt.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.AttachmentListVO;
import nc.vo.wa.component.common.AttachmentVO;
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
import nc.vo.wa.component.voucher.VoucherLineDetailVO;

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
import wa.android.customer.activity.CustomerDetailActivity;
import wa.android.order.activity.OrderDetailActivity;
import wa.android.shipments.activity.ShipmentEmpDetailActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * Uses the inherited actionBar, readPreference and requestVO; detailView and both data lists are
 * filled only once the asynchronous response arrives.
 */
public class ReceiptProDetailActivity extends BaseActivity {
	private WADetailView detailView;
	private ProgressDialog progressDlg;

	/**
	 * Holds one inner list per server group that has rows; the view reads the style of each list's
	 * first item to choose that group's layout.
	 */
	private List<List<OPListItemViewData>> detailData;
	/**
	 * Kept as an ArrayList because it is handed whole to the attachment list screen through
	 * putParcelableArrayList.
	 */
	private ArrayList<OPListItemViewData> attachmentListData;
	/**
	 * Set from the size of attachmentListData when the attachment row is built, and shown in that
	 * row's label.
	 */
	private int attachmentNum = 0;
	/**
	 * Both ids come from the launching intent and are sent as voucherid and lineid in both
	 * requests; orderId is also passed to the attachment list screen.
	 */
	private String orderId;
	private String lineId;
	/**
	 * Index 0 is the style of name/value rows and index 1 the style of free-term rows; rows with
	 * any other style are stored but not drawn.
	 */
	private static String[] RowStyle = { "0", "4" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is built before initialData shows it, and it cannot be cancelled, so the user
		// waits until the success or failure callback dismisses it.
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);

		// Views must exist before the request goes out, because the response callback adds groups
		// to detailView.
		initialViews();
		initialData();
	}
	private void initialViews() {
		setContentView(R.layout.activity_receiptproductsdetail_crm);
		attachmentListData = new ArrayList<OPListItemViewData>();
		detailView = (WADetailView) findViewById(R.id.productsdetail_detailview);
		
	}
	@Override
	protected void initActionBar(){
		super.initActionBar();
		actionBar.setTitle(getResources().getString(R.string.receipt_rowdetail));
		actionBar.showUpButton(true);	
	}

	private void initialData() {
		detailData = new ArrayList<List<OPListItemViewData>>();

		// Needs an intent that carries extras; getExtras returns null otherwise and the next line
		// throws.
		Bundle b = getIntent().getExtras();
		orderId = b.getString("OrderId");
		lineId = b.getString("LineId");

		progressDlg.show();

		WALogUtil.log('d', ReceiptProDetailActivity.class, "get ProductsDetailActivity");
		// orderId and lineId must already be set here, since both request builders read them.
		WAComponentInstancesVO reqVO = createGetOrderProductDetailRequestVO();
		String url = Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA;
		// A failure only logs and dismisses the dialog, which leaves the screen empty.
		requestVO(url, reqVO, new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse oResponse) {
				progressDlg.dismiss();
				WAComponentInstancesVO componentinstancesVO = oResponse.getmWAComponentInstancesVO();
				if (componentinstancesVO == null)
					WALogUtil.log('e', ReceiptProDetailActivity.class, "componentinstancesVO in resResultVO is null ! ");
				else {
					List<WAComponentInstanceVO> waciList = componentinstancesVO.getWaci();// 从resResultVO得到解释好了的waci
					// Each instance is routed by its component id inside dealReturnMessage, so the
					// order of instances in the response decides which groups reach detailView
					// first.
					for (WAComponentInstanceVO returnwaci : waciList) {
						dealReturnMessage(returnwaci);
					}
				}

			}

			@Override
			public void onVORequestFailed(VOHttpResponse oResponse) {
				WALogUtil.log('d', ReceiptProDetailActivity.class, "ReceiptProDetailActivity fail responsed");
				progressDlg.dismiss();
			}

		});

	}
	/*
	 * 处理后台返回的数据
	 */
	private void dealReturnMessage(WAComponentInstanceVO returnwaci) {
		// Only actions of type GETRECEIPTLINEDETAIL in the detail instance are read, and a flag of
		// 0 marks success.
		if (returnwaci != null && "WAARRECEIPT".equals(returnwaci.getComponentid())) {
			List<Action> actionList = returnwaci.getActions().getActions();
			for (Action action : actionList) {
				if (action != null && ActionTypes.GETRECEIPTLINEDETAIL.equals(action.getActiontype())) {
					ResResultVO resresulttags = action.getResresulttags();
					if (resresulttags == null) {
						WALogUtil.log('e', ReceiptProDetailActivity.class, "resResultVO is null ! ");
						continue;
					}
					int flag = resresulttags.getFlag();
					String desc = resresulttags.getDesc();
					if (flag == 0) {
						// A service result can hold several objects; only VoucherLineDetailVO
						// entries are parsed and the rest are skipped.
						List<ServiceCodeRes> list = resresulttags.getServcieCodesRes().getScres();
						for (ServiceCodeRes s : list) {
							for (Object o : s.getResdata().getList()) {
								if (o == null)
									continue;
								else if ((o instanceof VoucherLineDetailVO)) {
									VoucherLineDetailVO voucherLineDetailInfo = (VoucherLineDetailVO) o;
									
									List<WAGroup> groups = voucherLineDetailInfo.getGroup();
									if (groups != null){
									for (WAGroup group : groups) {
										// Skipping row-less groups matters because the view reads
										// the first item of each list to pick its style.
										if(group.getRow()!=null && !group.getRow().isEmpty()){
										// Each group with a non-empty row list becomes one entry in
										// detailData, which the view turns into one group or one
										// free-term table.
										List<OPListItemViewData> oDatas = new ArrayList<OPListItemViewData>();
										// The group name is copied into every row, and the
										// free-term table takes its title from the first row's
										// text3.
										String headname = group.getGroupname();
										List<RowVO> row = group.getRow();
										for (RowVO rowvo : row) {
											OPListItemViewData oData = new OPListItemViewData();
											String style = rowvo.getStyle();
											oData.setText5(style);
											oData.setText3(headname);
											// For style "0" the first item gives the name; the
											// second gives the value and what the view needs for
											// refer rows: mode, refer id and refer type.
											if (RowStyle[0].equals(style)) {
												List<ItemVO> itemvoList = rowvo.getItem();
												// Each row must carry at least two items, each with
												// a non-empty value list whose first entry is a
												// String; a shorter list throws here and stops the
												// rest of the parsing.
												// text5 keeps the style that the view picks the group's layout by; the refer type goes in text6.
												oData.setAllText(itemvoList.get(0).getValue().get(0),
														itemvoList.get(1).getValue().get(0), itemvoList.get(1).getMode(),
														itemvoList.get(1).getReferid(), style, itemvoList.get(1).getRefertype(), null);

											} else if (RowStyle[1].equals(style)) {
												// Style "4" rows keep only the two values and the
												// second item's refer id. For example, a group of
												// three such rows later draws a table with three
												// headers above three values.
												List<ItemVO> itemvoList = rowvo.getItem();
												oData.setTwoText(itemvoList.get(0).getValue().get(0),
														itemvoList.get(1).getValue().get(0));
												oData.setText4(itemvoList.get(1).getReferid());
											}
											// Rows of any other style are still added, carrying
											// only the style and the group name.
											oDatas.add(oData);

										}
										detailData.add(oDatas);
									}
								}}
								
							}
						}
						}
						// Draws every list collected in detailData so far.
						updateProductsDetailView(false);
					}
					// An empty description is only logged as a warning; the rows already drawn
					// stay.
					if ("".equalsIgnoreCase(desc.trim())) {
						WALogUtil.log('w', ReceiptProDetailActivity.class, "unknown error happend when getOrderProductDetail");
					}
				}
			}
		}
		// The attachment instance is handled the same way: only GETVOUCHERATTLINEACHMENTLIST
		// actions with flag 0 add to attachmentListData.
		if (returnwaci != null && "WA00028".equals(returnwaci.getComponentid())) {
			List<Action> actionList = returnwaci.getActions().getActions();
			for (Action action : actionList) {
				if (action != null && ActionTypes.GETVOUCHERATTLINEACHMENTLIST.equals(action.getActiontype())) {
					ResResultVO resresulttags = action.getResresulttags();
					if (resresulttags == null) {
						WALogUtil.log('e', AttachmentDetailActivity.class, "resResultVO is null ! ");
						continue;
					}
					int flag = resresulttags.getFlag();
					String desc = resresulttags.getDesc();
					if (flag == 0) {
						List<ServiceCodeRes> list = resresulttags.getServcieCodesRes().getScres();
						for (ServiceCodeRes s : list) {
							for (Object o : s.getResdata().getList()) {
								if (o == null)
									continue;
								else if ((o instanceof AttachmentListVO)) {
									AttachmentListVO attachment = (AttachmentListVO) o;
									if (attachment.getAttachmentlist() == null)
										continue; 
									List<AttachmentVO> AttachmentVOList = attachment.getAttachmentlist();
									for (AttachmentVO al : AttachmentVOList) {
										OPListItemViewData oData = new OPListItemViewData();
										// Stores file name, size, type, download flag and file id
										// in that order; the attachment list screen receives these
										// items unchanged.
										oData.setAllText(al.getFilename(), al.getFilesize(), al.getFiletype(), al.getDownflag(), al.getFileid());
										attachmentListData.add(oData);
									}
									
								}
							}
						}
						// Appends the attachment row only if at least one attachment was
						// collected.
						updateProductsDetailView(true);
					}
					if ("".equalsIgnoreCase(desc.trim()))
						WALogUtil.log('w', ReceiptProDetailActivity.class, "unknown error happend when getOrderAttachentList");
				}
			}
		}
	}

	/*
	 * 根据获得的数据集更新视图
	 */
	@SuppressLint("WrongCall")
	public void updateProductsDetailView(Boolean isAttachments) {
		// false draws the detail groups from detailData; true draws only the attachment entry.
		if (!isAttachments) {
			int rows = detailData.size();
			WADetailGroupView group;

			for (int i = 0; i < rows; i++) {
				List<OPListItemViewData> oDatas = detailData.get(i);
				// The first row's style sets the layout of the whole group, so later rows with
				// another style are drawn in that layout anyway.
				String style = oDatas.get(0).getText5();
				if (RowStyle[0].equals(style)) {
					group = new WADetailGroupView(this);
					for (OPListItemViewData dvo : oDatas) {

						String name = dvo.getText1();
						String value = dvo.getText2();
						WADetailRowView row;
						// A row becomes clickable only when its text3 equals "refer"; any other
						// value gives a plain name/value row.
						if (dvo.getText3().equals("refer")) {
							row = new WADetailRowView(this, WADetailRowView.RowType.OP_NAME_C_VALUE_ICON);
							final String referid = dvo.getText4();
							final String referName = dvo.getText1();
							final String referType = dvo.getText6();
							row.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									Bundle bundle = new Bundle();

									// Each target screen opens only when the refer id is
									// non-empty; an unknown refer type or an empty id makes the
									// click do nothing.
									if (referType.equals("CustomerDetail") && !TextUtils.isEmpty(referid)) {
										Intent it = new Intent();
										it.putExtra("data", referid);
										it.putExtra("name", referName);
										it.putExtra("referFlag", true);
										it.putExtra("id", referid);
										it.putExtra("isvisibalerightbtn", false);
										it.putExtra("type", "0");
										it.setClass(ReceiptProDetailActivity.this, CustomerDetailActivity.class);
										it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
										startActivityForResult(it, 0);
									} else if (referType.equals("SalesmanDetail") && !TextUtils.isEmpty(referid)) {
										intent.setClass(ReceiptProDetailActivity.this, ShipmentEmpDetailActivity.class);
										bundle.putString("SalesManId", referid);
										intent.putExtras(bundle);
										startActivityForResult(intent, 0);
									} else if (referType.equals("OrderDetail") && !TextUtils.isEmpty(referid)) {
										intent.setClass(ReceiptProDetailActivity.this, OrderDetailActivity.class);
										bundle.putString("OrderId", referid);
										bundle.putBoolean("referFlag", true);
										bundle.putBoolean("isNoShowFocuse", true);
										intent.putExtras(bundle);
										startActivityForResult(intent, 0);
									}

								}
							});

						} else
							row = new WADetailRowView(this, WADetailRowView.RowType.OP_NAME_C_VALUE);
						row.setName(name);
						row.setValue(value);
						group.addRow(row);
					}
					detailView.addGroup(group);
				} else if (RowStyle[1].equals(style)) {
					// Each free-term table gets its own LinearLayout, added straight to
					// detailView, which FreeTermView then fills.
					LinearLayout linearlayout = new LinearLayout(this);
					LinearLayout.LayoutParams lpview = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					detailView.addView(linearlayout, lpview);
					FreeTermView freeTermView = new FreeTermView(this, linearlayout);
					freeTermView.setTitle(oDatas.get(0).getText3());

					// Built as two parallel lists, headers from text1 and values from text2, with
					// one entry per row.
					List<List<String>> alFreeTermDatas = new ArrayList<List<String>>();
					if (RowStyle[1].equals(style)) {
						List<String> alheadername = new ArrayList<String>();
						List<String> alvalue = new ArrayList<String>();
						for (OPListItemViewData dvo : oDatas) {

							alheadername.add(dvo.getText1());
							alvalue.add(dvo.getText2());

						}
						alFreeTermDatas.add(alheadername);
						alFreeTermDatas.add(alvalue);
					}
					freeTermView.setFreetermData(alFreeTermDatas);
					// onLayout is called directly to build the table; the WrongCall lint check is
					// suppressed on this method for this call.
					freeTermView.onLayout();

				}
			}
			"".equals(orderId);

		}
		if (isAttachments) {
			// Example: two attachments give a label made of the attachment_row string followed by
			// " ( 2 ) ", and with none no row is added.
			attachmentNum = attachmentListData.size();
			if (attachmentNum != 0) {
				WADetailGroupView attachment_group = new WADetailGroupView(this);
				WADetailRowView attachment_row = new WADetailRowView(this, WADetailRowView.RowType.NAME_ICON);
				attachment_row.setName(getResources().getString(R.string.attachment_row) + " ( " + attachmentNum
						+ " ) ");
				attachment_row.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						//查看附件列表
						Intent intent = new Intent(ReceiptProDetailActivity.this, AttachmentListActivity.class);
						Bundle bundle = new Bundle();
						// Besides the collected attachments, the list screen gets the component id
						// and action type it uses to fetch a single attachment.
						bundle.putString("from", "order");
						bundle.putString("OrderId", orderId);
						bundle.putString("AttachmentList", ActionTypes.GETVOUCHERATTLINEACHMENTLIST);
						bundle.putParcelableArrayList(AttachmentListActivity.WA_ATTACHLIST_LISTKEY, attachmentListData);
						bundle.putString(AttachmentListActivity.WA_ATTACHLIST_CONPONIDKEY, "WA00028");
						bundle.putString(AttachmentListActivity.WA_ATTACHLIST_ACTIONTYPEKEY, ActionTypes.GETATTACHMENT);
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
					}
				});

				attachment_group.addRow(attachment_row);
				detailView.addGroup(attachment_group);
			}
		}

	}

	// 创建单据行详情请求（含附件列表请求）
	public WAComponentInstancesVO createGetOrderProductDetailRequestVO() {

		// The request holds the detail instance first and the attachment instance second, so one
		// round trip fetches both.
		WAComponentInstancesVO waci = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO voucherentryinstance = new WAComponentInstanceVO();
		voucherentryinstance.setComponentid("WAARRECEIPT");
		Actions voucherentryactions = new Actions();
		ArrayList<Action> voucherentryactionList = new ArrayList<Action>();
		Action voucherentryaction = new Action();
		voucherentryaction.setActiontype(ActionTypes.GETRECEIPTLINEDETAIL);
		ReqParamsVO voucherentryrpv = new ReqParamsVO();
		ArrayList<ParamTagVO> woucherentryalpt = new ArrayList<ParamTagVO>();
		// Group and user ids come from stored preferences; these ids, together with voucherid and
		// lineid, identify the line in both requests.
		String groupId = readPreference("GROUP_ID");
		String userId = readPreference("USER_ID");
		woucherentryalpt.add(new ParamTagVO("groupid", groupId));
		woucherentryalpt.add(new ParamTagVO("usrid", userId));
		woucherentryalpt.add(new ParamTagVO("voucherid", orderId));
		woucherentryalpt.add(new ParamTagVO("lineid", lineId));
		voucherentryrpv.setParamlist(woucherentryalpt);
		voucherentryaction.setParamstags(voucherentryrpv);
		voucherentryactionList.add(voucherentryaction);
		voucherentryactions.setActions(voucherentryactionList);
		voucherentryinstance.setActions(voucherentryactions);
		waciList.add(voucherentryinstance);
		waciList.add(createGetOrderAttachmentRequestVO());
		waci.setWaci(waciList);

		return waci;
	}

	// 创建附件列表请求
	public WAComponentInstanceVO createGetOrderAttachmentRequestVO() {
		WAComponentInstanceVO attachmentinstance = new WAComponentInstanceVO();
		attachmentinstance.setComponentid("WA00028");
		Actions attachmentactions = new Actions();
		ArrayList<Action> attachmentactionList = new ArrayList<Action>();
		Action attachmentaction = new Action();
		attachmentaction.setActiontype(ActionTypes.GETVOUCHERATTLINEACHMENTLIST);
		ReqParamsVO attachmentrpv = new ReqParamsVO();
		ArrayList<ParamTagVO> attachmentalpt = new ArrayList<ParamTagVO>();
		String groupId = readPreference("GROUP_ID");
		String userId = readPreference("USER_ID");
		attachmentalpt.add(new ParamTagVO("groupid", groupId));
		attachmentalpt.add(new ParamTagVO("usrid", userId));
		attachmentalpt.add(new ParamTagVO("voucherid", orderId));
		// Only the attachment request carries this fixed card number, alongside the line id.
		attachmentalpt.add(new ParamTagVO("cardnumber", "AR48"));
		attachmentalpt.add(new ParamTagVO("lineid", lineId));
		attachmentrpv.setParamlist(attachmentalpt);
		attachmentaction.setParamstags(attachmentrpv);
		attachmentactionList.add(attachmentaction);
		attachmentactions.setActions(attachmentactionList);
		attachmentinstance.setActions(attachmentactions);

		return attachmentinstance;
	}

	/**
	 * Returns the field itself, not a copy, so callers see entries added later.
	 */
	public List<OPListItemViewData> getattachmentListData() {
		return attachmentListData;
	}
	
	
}
