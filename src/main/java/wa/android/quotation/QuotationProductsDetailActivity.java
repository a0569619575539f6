/*
 * Shows the detail of one quotation line. onCreate builds the layout and sends one WASAQUOTATION
 * request carrying the group, user, quotation and line ids. The response listener turns each
 * returned WAGroup into a list of row data in detailData. updateProductsDetailView then renders
 * each list either as a name/value group in the WADetailView or as a FreeTermView table, chosen by
 * the style of the list's first row. A progress dialog is shown before the request and dismissed
 * on failure, on a null response body, and after a matching action's result is handled.
 */
package wa.android.quotation;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.quotation.QuotationProductDetailVO;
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

public class QuotationProductsDetailActivity extends BaseActivity {

	/**
	 * Index 0 ("0") selects a name/value group and index 1 ("4") a FreeTermView table, both in the
	 * parser and in updateProductsDetailView; both styles read the same first two items of a row.
	 */
	private static String[] RowStyle={"0","4"};
	private WADetailView detailView;
	/**
	 * One inner list per received WAGroup, in response order; filled by the request listener and
	 * read by updateProductsDetailView.
	 */
	private List<List<OPListItemViewData>> detailData;
	/**
	 * Returned by getattachmentListData; starts empty in initialData.
	 */
	private ArrayList<OPListItemViewData> attachmentListData;
	private String quotationId;
	private int attachmentNum = 0;
	private String lineId;


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initProgressDlg();
		initialViews();
		// Must run after initProgressDlg and initialViews, since it shows progressDlg and the
		// response handler adds views to detailView.
		initialData();

	}

	private void initialViews() {
		setContentView(R.layout.activity_productsdetail_crm);
		detailView = (WADetailView) findViewById(R.id.productsdetail_detailview);
	};

	private void initialData() {
		detailData = new ArrayList<List<OPListItemViewData>>();
		attachmentListData = new ArrayList<OPListItemViewData>();
		Bundle extras = getIntent().getExtras();
		// Both ids are sent as request parameters by createGetOrderProductDetailRequestVO;
		// QuotationRowActivity supplies them under these same keys.
		quotationId = extras.getString("quotationId");
		lineId=extras.getString("LineId");
		// The dialog is dismissed once a result has been handled, or in
		// onVORequestFailed.
		progressDlg.show();
		WALogUtil.log('d', QuotationProductsDetailActivity.class,"get ProductsDetailActivity");
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createGetOrderProductDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse vo) {
						WAComponentInstancesVO componentinstancesVO = vo
								.getmWAComponentInstancesVO();
						if (null == componentinstancesVO) {
							WALogUtil
									.log('e',QuotationProductsDetailActivity.class,
											"componentinstancesVO in resResultVO is null ! ");
							progressDlg.dismiss();
							return;
						}
						List<WAComponentInstanceVO> waciVOList = componentinstancesVO
								.getWaci();
						// Only the WASAQUOTATION component and its GETQUOTATIONPRODUCTDETAIL
						// action are read; other components and actions are ignored.
						for (WAComponentInstanceVO waciVO : waciVOList) {
							if (null == waciVO) {
								continue;
							} else if ("WASAQUOTATION".equals(waciVO
									.getComponentid())) {
								List<Action> actionList = waciVO.getActions()
										.getActions();
								for (Action action : actionList) {
									if (null == action) {
										continue;
									} else if (ActionTypes.GETQUOTATIONPRODUCTDETAIL
											.equals(action.getActiontype())) {
										ResResultVO resResultVO = action
												.getResresulttags();
										if (null == resResultVO) {
											WALogUtil
													.log('e',QuotationProductsDetailActivity.class,
															"resResultVO is null ! ");
											// A missing result skips this action without
											// dismissing the dialog.
											continue;
										}
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										// A flag of 0 leads to parsing and rendering; any other
										// flag only dismisses the dialog.
										if (0 == flag) {
											List<ServiceCodeRes> serviceCodeResList = resResultVO
													.getServcieCodesRes()
													.getScres();
											for (ServiceCodeRes serviceCodeRes : serviceCodeResList) {
												List<?> voList = serviceCodeRes
														.getResdata().getList();
												for (Object obj : voList) {
													// Only QuotationProductDetailVO entries are read;
													// other objects in the data list are ignored.
													if (null != obj
															&& obj instanceof QuotationProductDetailVO) {
														List<QuotationProductDetailVO.ContentListVO> listCVO = ((QuotationProductDetailVO) obj)
																.getContentlist();
														for (QuotationProductDetailVO.ContentListVO cVO : listCVO) {
															List<WAGroup> wagList = cVO
																	.getGroup();
															// Content entries with a null group list add
															// nothing.
															if (cVO.getGroup()!=null) {
															for (WAGroup wag : wagList) {
																// Each WAGroup becomes one entry in detailData.
																// updateProductsDetailView skips a group without rows.
																List<OPListItemViewData>listData=new ArrayList<OPListItemViewData>();;
																String groupname=wag.getGroupname();
																List<RowVO> rowlist=wag.getRow();
																for(RowVO row :rowlist){
																	OPListItemViewData data=new OPListItemViewData();
																	// Every row keeps its style in text5 and the group
																	// name in text3; rows of other styles are still
																	// added with only these two set.
																	String style=row.getStyle();
																	data.setText5(style);
																	data.setText3(groupname);
																	if (RowStyle[0].equals(style)) {
																		List itemlist=row.getItem();
																		// Takes the first value of the first two items, so a
																		// row of style "0" or "4" needs at least two items,
																		// each with a value, or get throws
																		// IndexOutOfBoundsException.
																		data.setTwoText(((ItemVO) itemlist.get(0)).getValue().get(0), ((ItemVO) itemlist.get(1)).getValue().get(0));
																	}
																	else if(RowStyle[1].equals(style)){
																		List itemlist=row.getItem();
																		data.setTwoText(((ItemVO) itemlist.get(0)).getValue().get(0), ((ItemVO) itemlist.get(1)).getValue().get(0));
																	}
																	listData.add(data);
																}
																detailData.add(listData);
																
															}
														}
														}

													}
												}
											}
											// detailData is never cleared, so this call adds views
											// for every group collected so far.
											updateProductsDetailView();
											progressDlg.dismiss();

										} else {
											progressDlg.dismiss();
										}
										// The warning is logged only when desc is empty or blank:
										// null or a text such as "ok" skips it, while "" or "  "
										// reaches the log call.
										if (desc == null || !"".equalsIgnoreCase(desc.trim())) {
											continue;
										}
										WALogUtil
												.log('w',QuotationProductsDetailActivity.class,
														"unknown error happend when getOrderProductDetail");
									}
								}
							}
						}

					}

					@Override
					public void onVORequestFailed(VOHttpResponse vo) {
						WALogUtil.log('d', QuotationProductsDetailActivity.class,"ProductsDetailActivity fail responsed");
						progressDlg.dismiss();
					}
				});

	}

	/**
	 * The WrongCall suppression covers the direct onLayout call below. Groups are drawn in
	 * detailData order, and a group whose first row has neither style is not shown.
	 */
	@SuppressLint("WrongCall")
	public void updateProductsDetailView() {
		int groupNum = detailData.size();
		for (int i = 0; i < groupNum; i++) {
			List<OPListItemViewData> group = detailData.get(i);
			if (group.isEmpty()) { continue; }
			String name=group.get(0).getText5();
			// Style "0": one WADetailGroupView holding an OP_NAME_C_VALUE row per entry, with
			// text1 as name and text2 as value.
			if (RowStyle[0].equals(name)) {
				WADetailGroupView sectionView = new WADetailGroupView(this);
				for (OPListItemViewData item : group) {
					WADetailRowView rowView = new WADetailRowView(this,
							WADetailRowView.RowType.OP_NAME_C_VALUE);
					String key = item.getText1();
					String value = item.getText2();
					rowView.setName(key);
					rowView.setValue(value);
					sectionView.addRow(rowView);
				}
				detailView.addGroup(sectionView);
			}
		else if(RowStyle[1].equals(name)){
			// Style "4": a new LinearLayout filling its parent is added directly to detailView,
			// and FreeTermView draws into it with the group name as title.
			LinearLayout orderdetailView=new LinearLayout(this);
			LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			detailView.addView(orderdetailView,ll);
			FreeTermView freetermView=new FreeTermView(this,orderdetailView);
			String groupName=group.get(0).getText3();
			freetermView.setTitle(groupName);
			// Two columns, one of all text1 values and one of all text2 values: rows (A,1) and
			// (B,2) give [[A,B],[1,2]].
			List<List<String>> listList = new ArrayList<List<String>>();
			if (RowStyle[1].equals(name)) {
				List<String>list1=new ArrayList<String>();
				List<String>list2=new ArrayList<String>();
				for(OPListItemViewData item :group){
					list1.add(item.getText1());
					list2.add(item.getText2());
				}
				listList.add(list1);
				listList.add(list2);
			}
			freetermView.setFreetermData(listList);
			// Called after setFreetermData so the table is built from the data just set.
			freetermView.onLayout();
			}
		}
	}

	/**
	 * Wraps a single GETQUOTATIONPRODUCTDETAIL action in a single WASAQUOTATION component
	 * instance. groupid and usrid come from stored preferences and id and lineid from the intent,
	 * so quotationId and lineId must be set first, as initialData does.
	 */
	public WAComponentInstancesVO createGetOrderProductDetailRequestVO() {
		WAComponentInstancesVO waComponentInstancessqVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waComponentInstanceVOlist = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waComponentInstancesVO = new WAComponentInstanceVO();

		waComponentInstancesVO.setComponentid("WASAQUOTATION");

		Actions actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();

		Action action = new Action();
		action.setActiontype(ActionTypes.GETQUOTATIONPRODUCTDETAIL);

		ReqParamsVO paramsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		String group_id = readPreference("GROUP_ID");
		String user_id = readPreference("USER_ID");
		paramlist.add(new ParamTagVO("groupid", group_id));
		paramlist.add(new ParamTagVO("usrid", user_id));
		paramlist.add(new ParamTagVO("id", quotationId));
		paramlist.add(new ParamTagVO("lineid", lineId));
		paramsVO.setParamlist(paramlist);
		action.setParamstags(paramsVO);
		actionlist.add(action);
		actions.setActions(actionlist);
		waComponentInstancesVO.setActions(actions);
		waComponentInstanceVOlist.add(waComponentInstancesVO);
		waComponentInstancessqVO.setWaci(waComponentInstanceVOlist);

		return waComponentInstancessqVO;

	}

	public List<OPListItemViewData> getattachmentListData() {
		return attachmentListData;
	}

	/**
	 * Matches the extension exactly and case-sensitively, so "PDF" returns an empty string;
	 * unknown extensions, null and "null" also return an empty string.
	 */
	private String getMIMEType(String str) {
		String mimetype = "";
		if ("jpg".equals(str)) {
			mimetype = "image/jpeg";
		} else if ("jpeg".equals(str)) {
			mimetype = "image/jpeg";
		} else if ("bmp".equals(str)) {
			mimetype = "image/bmp";
		} else if ("doc".equals(str)) {
			mimetype = "application/msword";
		} else if ("docx".equals(str)) {
			mimetype = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		} else if ("html".equals(str)) {
			mimetype = "text/html";
		} else if ("pdf".equals(str)) {
			mimetype = "application/pdf";
		} else if ("png".equals(str)) {
			mimetype = "image/png";
		} else if ("ppt".equals(str)) {
			mimetype = "application/vnd.ms-powerpoint";
		} else if ("pptx".equals(str)) {
			mimetype = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
		} else if ("txt".equals(str)) {
			mimetype = "text/plain";
		} else if ("xls".equals(str)) {
			mimetype = "application/vnd.ms-excel";
		} else if ("xlsx".equals(str)) {
			mimetype = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		} else if ("null".equals(str)) {
			mimetype = "";
		}
		return mimetype;

	}

	 @Override
	 protected void initActionBar(){ super.initActionBar();
	 actionBar.setTitle("报价单行明细"); actionBar.showUpButton(true); }

}
