/*
 * Fetches and shows a product's available, on-hand, may-income and may-outcome quantities, in
 * total and per warehouse, in a promotion (free-term) context. onCreate copies every intent extra
 * into mParametersMap and fills the product header. It then clears the shared
 * StorageProSaleFreeEntry lists and sends one WA00015 request whose parameters are those extras.
 * The response callback stores total rows, plus parallel per-warehouse summary and detail lists,
 * in that shared holder, and updateSalesAmountWithFreeEntryView turns them into detail groups.
 * With five or more warehouses, each row opens SalesAmountDetailActivity and passes that
 * warehouse's rows as flattened extras.
 */
package wa.android.mobileservice.product.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.product.InventoryAvaQuantity;
import nc.vo.wa.component.product.WarehouseInfo;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.product.itemviewdata.StorageProSaleFreeEntry;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class SalesAmountWithFreeEntryActivity extends BaseActivity {

	private TextView productcodeTextView;
	private TextView productnameTextView;
	private TextView productspecTextView;
	private TextView productunitTextView;

	private String mproductunit;
	private String mProductcode;
	private String mProductname;
	private String mProductspec;
	private ProgressDialog progressDlg;
	private WADetailView detailView;
	private String productId;
	/**
	 * Copy of every intent extra, keyed by extra name; it supplies the request's parameter list
	 * and the product type text shown on screen.
	 */
	private Map<String, String> mParametersMap;

	private String resAvaQuantityCheck;
	private String resNowHaveQuantityCheck;
	private String resMayIncomeCheck;
	private String resMayOutcomeCheck;

	private int contentListSize;
	private String freeTermId;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initialViews because that method fills it from the extras.
		mParametersMap = new HashMap<String, String>();
		initialViews();
		// Must follow initialViews: the progress dialog it shows and the parameter map it sends
		// are both set up there.
		initialData();
	}

	private void initialViews() {
		setContentView(R.layout.activity_amount_service);

		// Indeterminate and not cancelable, so the user waits until one of the request callbacks
		// dismisses it.
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Bundle keys are case-sensitive, and SalesAmountActivity sends the id as
			// "ProductId" from one row and as "productid" from the other.
			productId = bundle.getString("ProductId", bundle.getString("productid"));
			mproductunit = bundle.getString("productunit");
			mProductcode = bundle.getString("productcode");
			mProductname = bundle.getString("productname");
			mProductspec = bundle.getString("productspec");
			// Every extra, the product fields included, is copied as a string. All of them later
			// go out as request parameters when non-empty, and all but the five product keys go
			// into the product type text.
			for (Object key : bundle.keySet()) {
				mParametersMap.put(key.toString(), bundle.getString(key.toString()));
			}
		}

		View title = findViewById(R.id.amount_title);
		title.setVisibility(View.GONE);

		TextView titleTextView = (TextView) findViewById(R.id.title_titleNameTextView);
		titleTextView.setText(getResources().getString(R.string.sale_amount));

		Button backButton = (Button) findViewById(R.id.title_leftBtn);

		Button rightButton = (Button) findViewById(R.id.title_right1Btn);
		rightButton.setVisibility(View.INVISIBLE);

		actionBar.setTitle(getResources().getString(R.string.sale_amount));
		actionBar.showUpButton(true);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Returns RESULT_OK together with the unchanged starting intent.
				SalesAmountWithFreeEntryActivity.this.setResult(Activity.RESULT_OK, getIntent());
				SalesAmountWithFreeEntryActivity.this.finish();
			}
		});

		productcodeTextView = (TextView) findViewById(R.id.amount_productcode);
		productnameTextView = (TextView) findViewById(R.id.amount_productname);
		productspecTextView = (TextView) findViewById(R.id.amount_productspec);
		productunitTextView = (TextView) findViewById(R.id.amount_productunit);

		productnameTextView.setText(mProductname);
		productcodeTextView.setText(mProductcode);
		productunitTextView.setText(mproductunit);
		productspecTextView.setText(mProductspec);

		detailView = (WADetailView) findViewById(R.id.amount_detailview);
	}

	private void initialData() {
		
		// The holder is shared across the process. Clearing all four lists first keeps rows from
		// an earlier product or request out of this response, and keeps the summary and detail
		// lists aligned by index.
		StorageProSaleFreeEntry.getProSaleFreeEntry().getTotalAmountData().clear();
		StorageProSaleFreeEntry.getProSaleFreeEntry().getFreeEntryItem().clear();
		StorageProSaleFreeEntry.getProSaleFreeEntry().getWarehousesData().clear();
		StorageProSaleFreeEntry.getProSaleFreeEntry().getWarehousesDetailData().clear();
		
		// Shown before the request is sent; the success and failure callbacks each dismiss it
		// first.
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createGetFreeSaleAvaQuantityRequestVO(), new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse voResponse) {
						progressDlg.dismiss();
						// A null instance list is only logged; the screen then keeps its header
						// and gets no quantity groups.
						WAComponentInstancesVO componentInstancesVO = voResponse.getmWAComponentInstancesVO();
						if (null == componentInstancesVO) {
							WALogUtil.log('e', SalesAmountWithFreeEntryActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
						} else {
							List<WAComponentInstanceVO> componentInstances = componentInstancesVO.getWaci();
							for (WAComponentInstanceVO componentInstanceVO : componentInstances) {
								if (componentInstanceVO != null) {
									// Only instances of component WA00015 with an action of type
									// GETFREETERMSALEAVAQUANTITY are read; anything else in the
									// response is ignored.
									if ("WA00015".equals(componentInstanceVO.getComponentid())) {
										List<Action> actions = componentInstanceVO.getActions().getActions();
										for (Action action : actions) {
											if (null != action && ActionTypes.GETFREETERMSALEAVAQUANTITY
													.equals(action.getActiontype())) {
												ResResultVO resResultVO = action.getResresulttags();
												// A missing result is logged and that action is
												// skipped.
												if (null == resResultVO) {
													WALogUtil.log('e',
															SalesAmountWithFreeEntryActivity.class,
															"resResultVO is null ! ");
												} else {

													// Flag 0 means success and leads to filling the
													// holder and building the view. Any other flag only
													// shows desc as a toast when it is not blank, and
													// the screen stays without detail groups.
													int flag = resResultVO.getFlag();
													String desc = resResultVO.getDesc();
													if (flag == 0) {
														List<ServiceCodeRes> scrs = resResultVO.getServcieCodesRes()
																.getScres();
														// Every service code result's data list is scanned;
														// nulls and objects other than InventoryAvaQuantity
														// are skipped.
														for (ServiceCodeRes serviceCodeRes : scrs) {
															for (Object object : serviceCodeRes.getResdata().getList()) {
																if (null != object) {
																	// Each InventoryAvaQuantity adds four total rows
																	// (available, on hand, may income, may outcome)
																	// labelled from string resources; several such
																	// objects would append their rows one after another.
																	if (object instanceof InventoryAvaQuantity) {
																		String resAvaQuantity = getResources().getString(
																				R.string.product_avaQuantity);
																		String resNowHaveQuantity = getResources()
																				.getString(
																						R.string.product_nowHaveQuantity);
																		String resMayIncome = getResources().getString(
																				R.string.product_mayIncome);
																		String resMayOutcome = getResources().getString(
																				R.string.product_mayOutcome);

																		resAvaQuantityCheck = resAvaQuantity;
																		resNowHaveQuantityCheck = resNowHaveQuantity;
																		resMayIncomeCheck = resMayIncome;
																		resMayOutcomeCheck = resMayOutcome;

																		OPListItemViewData avaQuantityItem = new OPListItemViewData();
																		InventoryAvaQuantity avaQuantity = (InventoryAvaQuantity) object;
																		avaQuantityItem.setTwoText(resAvaQuantity,
																				avaQuantity.getAvaquantity());
																		StorageProSaleFreeEntry
																				.getProSaleFreeEntry()
																				.getTotalAmountData()
																				.add(avaQuantityItem);

																		OPListItemViewData nowHaveQuantityItem = new OPListItemViewData();
																		nowHaveQuantityItem.setTwoText(
																				resNowHaveQuantity,
																				avaQuantity.getNowhavequantity());
																		StorageProSaleFreeEntry
																				.getProSaleFreeEntry()
																				.getTotalAmountData()
																				.add(nowHaveQuantityItem);

																		OPListItemViewData mayIncomeItem = new OPListItemViewData();
																		mayIncomeItem.setTwoText(resMayIncome,
																				avaQuantity.getMayincome());
																		StorageProSaleFreeEntry
																				.getProSaleFreeEntry()
																				.getTotalAmountData().add(mayIncomeItem);

																		OPListItemViewData mayOutcomeItem = new OPListItemViewData();
																		mayOutcomeItem.setTwoText(resMayOutcome,
																				avaQuantity.getMayoutcome());
																		StorageProSaleFreeEntry
																				.getProSaleFreeEntry()
																				.getTotalAmountData()
																				.add(mayOutcomeItem);

																		// For each warehouse, a summary item keeps the name,
																		// available quantity and warehouse id, which are
																		// read back later as text1, text2 and text3.
																		List<WarehouseInfo> contentList = avaQuantity
																				.getContentlist();
																		for (WarehouseInfo warehouseInfo : contentList) {
																			OPListItemViewData warehouseItem = new OPListItemViewData();
																			warehouseItem.setThreeText(
																					warehouseInfo.getWarehousename(),
																					warehouseInfo
																							.getWarehouseavaquantity(),
																					warehouseInfo.getWarehouseid());
																			// Warehouses whose four quantity strings hold only
																			// zeros and dots are skipped: the strings are
																			// joined, every 0 and dot is removed, and an empty
																			// rest means there is nothing to show. For example
																			// "0.00"+"0"+"0.0"+"0.00" leaves "" and is dropped,
																			// while "2.00"+"0"+"0"+"0" leaves "2" and is kept.
																			if (!(warehouseInfo
																					.getWarehouseavaquantity()
																					+ warehouseInfo
																							.getWarehousehavequantity()
																					+ warehouseInfo
																							.getWarehousemayincome()
																					+ warehouseInfo
																							.getWarehousemayoutcome())
																							.replaceAll("0", "").replace(".",
																									"").equals("")) {
																				warehouseItem.setIsClickable(true);
																				StorageProSaleFreeEntry
																						.getProSaleFreeEntry()
																						.getWarehousesData()
																						.add(warehouseItem);

																				// The four detail rows go into WarehousesDetailData
																				// in the same step that puts the summary item into
																				// WarehousesData, so index i in both lists is the
																				// same warehouse; the view and click code rely on
																				// that.
																				List<OPListItemViewData> warehouseDetailData = new ArrayList<OPListItemViewData>();

																				OPListItemViewData avaQuantityItemTemp = new OPListItemViewData();
																				avaQuantityItemTemp.setTwoText(
																						resAvaQuantity,
																						warehouseInfo
																								.getWarehouseavaquantity());
																				warehouseDetailData
																						.add(avaQuantityItemTemp);

																				OPListItemViewData nowHaveQuantityItemTemp = new OPListItemViewData();
																				nowHaveQuantityItemTemp.setTwoText(
																						resNowHaveQuantity,
																						warehouseInfo
																								.getWarehousehavequantity());
																				warehouseDetailData
																						.add(nowHaveQuantityItemTemp);

																				OPListItemViewData mayIncomeItemTemp = new OPListItemViewData();
																				mayIncomeItemTemp.setTwoText(
																						resMayIncome,
																						warehouseInfo
																								.getWarehousemayincome());
																				warehouseDetailData
																						.add(mayIncomeItemTemp);

																				OPListItemViewData mayOutHaveQuantityItemTemp = new OPListItemViewData();
																				mayOutHaveQuantityItemTemp.setTwoText(
																						resMayOutcome,
																						warehouseInfo
																								.getWarehousemayoutcome());
																				warehouseDetailData
																						.add(mayOutHaveQuantityItemTemp);

																				StorageProSaleFreeEntry
																						.getProSaleFreeEntry()
																						.getWarehousesDetailData()
																						.add(warehouseDetailData);
																			}
																		}

																	}
																}
															}

														}
														// With no InventoryAvaQuantity in the response the
														// totals would be empty, so four rows showing "0.00"
														// are added to keep the totals group filled.
														if (StorageProSaleFreeEntry.getProSaleFreeEntry()
																.getTotalAmountData().size() == 0) {
															String resAvaQuantity = getResources()
																	.getString(R.string.product_avaQuantity);
															String resNowHaveQuantity = getResources()
																	.getString(R.string.product_nowHaveQuantity);
															String resMayIncome = getResources()
																	.getString(R.string.product_mayIncome);
															String resMayOutcome = getResources()
																	.getString(R.string.product_mayOutcome);

															OPListItemViewData avaQuantityItem = new OPListItemViewData();
															avaQuantityItem.setTwoText(resAvaQuantity, "0.00");
															StorageProSaleFreeEntry.getProSaleFreeEntry()
																	.getTotalAmountData().add(avaQuantityItem);

															OPListItemViewData nowHaveQuantityItem = new OPListItemViewData();
															nowHaveQuantityItem.setTwoText(resNowHaveQuantity, "0.00");
															StorageProSaleFreeEntry.getProSaleFreeEntry()
																	.getTotalAmountData().add(nowHaveQuantityItem);

															OPListItemViewData mayIncomeItem = new OPListItemViewData();
															mayIncomeItem.setTwoText(resMayIncome, "0.00");
															StorageProSaleFreeEntry.getProSaleFreeEntry()
																	.getTotalAmountData().add(mayIncomeItem);

															OPListItemViewData mayOutcomeItem = new OPListItemViewData();
															mayOutcomeItem.setTwoText(resMayOutcome, "0.00");
															StorageProSaleFreeEntry.getProSaleFreeEntry()
																	.getTotalAmountData().add(mayOutcomeItem);
														}
														// Called for each matching action with flag 0, after
														// the holder lists have been filled.
														updateSalesAmountWithFreeEntryView();
													}
													if (flag != 0) {
														if (desc != null && !"".equalsIgnoreCase(desc.trim())) {
															toastMsg(desc);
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
					public void onVORequestFailed(VOHttpResponse errorVOResponse) {
						WALogUtil.log('d', SalesAmountWithFreeEntryActivity.class,
								"SalesAmountWithFreeEntryActivity fail responsed");
						progressDlg.dismiss();
					}
				});
	}

	// Builds the sales amount view from the stored data.
	public void updateSalesAmountWithFreeEntryView() {
		// The totals panel is made visible here, once response data has arrived.
		LinearLayout totalll = (LinearLayout) findViewById(R.id.amount_totalll);
		totalll.setVisibility(View.VISIBLE);

		WADetailGroupView amountTotalDetailGroupView = new WADetailGroupView(this);
		List<String> typeList = new ArrayList<String>();
		// The product type text is built from every extra except the five product keys. Keys are
		// compared case-insensitively, so "ProductId" is excluded as well as "productid".
		for (Object key : mParametersMap.keySet()) {
			if (!key.toString().equalsIgnoreCase("productid")
					&& !key.toString().equalsIgnoreCase("productunit")
					&& !key.toString().equalsIgnoreCase("productcode")
					&& !key.toString().equalsIgnoreCase("productname")
					&& !key.toString().equalsIgnoreCase("productspec")) {
				typeList.add(mParametersMap.get(key));
			}
		}

		String productType = "";
		// Values are joined with "+", so "A", "B", "C" become "A+B+C". The order follows HashMap
		// iteration, which is not guaranteed to match the order of the extras.
		for (int i = 0; i < typeList.size(); i++) {
			if (i < typeList.size() - 1) {
				productType += typeList.get(i) + "+";
			} else {
				productType += typeList.get(i);
			}
		}

		// When no other extras remain the string is empty, and the nofreetermproducttype resource
		// text is shown instead.
		if (TextUtils.isEmpty(productType)) {
			productType = getResources().getString(R.string.nofreetermproducttype);
		}

		WADetailGroupView freeTermProductTypeDetailGroupView = new WADetailGroupView(this);
		WADetailRowView freeTermProductType = new WADetailRowView(
				this,
				WADetailRowView.RowType.NAME_C_VALUE,
				getResources().getString(R.string.freetermproducttype),
				productType);
		freeTermProductTypeDetailGroupView.addRow(freeTermProductType);
		detailView.addGroup(freeTermProductTypeDetailGroupView);

		// One row per stored total item, in the order the response handling added them.
		for (OPListItemViewData oPListItemViewData : StorageProSaleFreeEntry.getProSaleFreeEntry()
				.getTotalAmountData()) {
			WADetailRowView rowViewAmount = new WADetailRowView(this,
					WADetailRowView.RowType.NAME_C_VALUE, oPListItemViewData.getText1(),
					oPListItemViewData.getText2());
			amountTotalDetailGroupView.addRow(rowViewAmount);
		}

		detailView.addGroup(amountTotalDetailGroupView);
		// Warehouse list info here
		int warehouseNum = StorageProSaleFreeEntry.getProSaleFreeEntry().getWarehousesData().size();

		// Zero warehouses, after the all-zero filter, means no warehouse groups at all.
		if (warehouseNum != 0) {
			// Up to four warehouses are shown expanded. Each gets its own group, titled with the
			// warehouse id (text3) and subtitled with its name (text1), listing its four rows from
			// the parallel detail list.
			if (warehouseNum < 5) {
				for (int i = 0; i < warehouseNum; i++) {
					List<OPListItemViewData> warehouseDetailData = StorageProSaleFreeEntry.getProSaleFreeEntry()
							.getWarehousesDetailData().get(i);
					WADetailGroupView foldWHGroup = new WADetailGroupView(this);
					foldWHGroup.setTitle(StorageProSaleFreeEntry.getProSaleFreeEntry().getWarehousesData().get(i).getText3());
					foldWHGroup.setSecondTile(StorageProSaleFreeEntry.getProSaleFreeEntry().getWarehousesData().get(i).getText1());
					for (OPListItemViewData oPListItemViewData : warehouseDetailData) {
						WADetailRowView rowViewPerDay = new WADetailRowView(
								this,
								WADetailRowView.RowType.OP_NAME_C_VALUE,
								oPListItemViewData.getText1(),
								oPListItemViewData.getText2());

						foldWHGroup.addRow(rowViewPerDay);
					}
					detailView.addGroup(foldWHGroup);
				}
			} else {
				// Five or more warehouses collapse into a single group with one clickable row per
				// warehouse, showing its name and available quantity.
				WADetailGroupView foldWHGroup = new WADetailGroupView(this);
				for (int i = 0; i < warehouseNum; i++) {
					OPListItemViewData oPListItemViewData = StorageProSaleFreeEntry.getProSaleFreeEntry()
							.getWarehousesData().get(i);
					// Built with the icon row type and filled through setName and setValue, unlike
					// the expanded rows, which pass their text to the constructor.
					WADetailRowView rowViewPerDay = new WADetailRowView(
							this,
							WADetailRowView.RowType.OP_NAME_C_VALUE_ICON);
					String warehouseName = oPListItemViewData.getText1();
					String warehouseTotal = oPListItemViewData.getText2();

					rowViewPerDay.setName(warehouseName);
					rowViewPerDay.setValue(warehouseTotal);
					// The tag holds the warehouse index, so one listener design can find the
					// matching entries in both holder lists.
					rowViewPerDay.setTag(i);

					rowViewPerDay.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Reads the index back from the clicked row's tag. The holder lists
							// must still be the ones this view was built from, or the index points
							// at other data.
							int temp = (Integer) v.getTag();

							Intent n = new Intent();
							n.setClass(
									SalesAmountWithFreeEntryActivity.this,
									SalesAmountDetailActivity.class);
							Bundle bundle = new Bundle();

							// The extras use the keys SalesAmountDetailActivity reads, and
							// IsHaveFreeterm is set to "N" so that screen adds no promotion group.
							bundle.putString("productid",
									productId);
							bundle.putString("productunit", mproductunit);
							bundle.putString("productcode", mProductcode);
							bundle.putString("productname", mProductname);
							bundle.putString("productspec", mProductspec);

							// 是否有促销信息
							bundle.putString("IsHaveFreeterm", "N");
							// 仓库名称
							bundle.putString("WareHouseName",
									StorageProSaleFreeEntry.getProSaleFreeEntry().getWarehousesData().get(temp).getText1());
							bundle.putString("WareHouseId",
									StorageProSaleFreeEntry.getProSaleFreeEntry().getWarehousesData().get(temp).getText3());
							// 循环遍历
							Integer warehouseDetailNum = StorageProSaleFreeEntry
									.getProSaleFreeEntry()
									.getWarehousesDetailData().get(temp).size();
							// The count plus WareHouseDetail<j>1 and WareHouseDetail<j>2 keys
							// flatten the warehouse's detail list; j = 0 gives "WareHouseDetail01"
							// for the label and "WareHouseDetail02" for the value.
							bundle.putInt("WareHouseDetailNum", warehouseDetailNum);
							for (int j = 0; j < warehouseDetailNum; j++) {// 循环遍历库存量具体数值
								String fold = "WareHouseDetail" + Integer.valueOf(j).toString();
								String key = fold + "1";
								String value = fold + "2";
								bundle.putString(key, StorageProSaleFreeEntry
										.getProSaleFreeEntry()
										.getWarehousesDetailData().get(temp).get(j).getText1());
								bundle.putString(value, StorageProSaleFreeEntry
										.getProSaleFreeEntry()
										.getWarehousesDetailData().get(temp)
										.get(j).getText2());

							}

							n.putExtras(bundle);
							// Request code 0; the detail screen's back button returns RESULT_OK
							// with its own starting intent.
							startActivityForResult(n, 0);

						}
					});
					foldWHGroup.addRow(rowViewPerDay);
				}
				detailView.addGroup(foldWHGroup);
			}
		}
	}

	/**
	 * Builds a request with one WA00015 component instance carrying one GETFREETERMSALEAVAQUANTITY
	 * action. It reads mParametersMap, so it must be called after initialViews has filled the map.
	 */
	public WAComponentInstancesVO createGetFreeSaleAvaQuantityRequestVO() {

		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waComponentInstanceVOs = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waComponentInstanceVO = new WAComponentInstanceVO();
		waComponentInstanceVO.setComponentid("WA00015");
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETFREETERMSALEAVAQUANTITY);

		ReqParamsVO paramsVO = new ReqParamsVO();
		List<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
		// Each extra whose value is neither null nor empty becomes one parameter named after its
		// key; empty values are left out.
		for (Object key : mParametersMap.keySet()) {
			if (!TextUtils.isEmpty(mParametersMap.get(key))) {
				ParamTagVO paramTagVO1 = new ParamTagVO(key.toString(), mParametersMap.get(key));
				paramTagVOs.add(paramTagVO1);
			}
		}

		paramsVO.setParamlist(paramTagVOs);
		action.setParamstags(paramsVO);
		actionList.add(action);
		actions.setActions(actionList);
		waComponentInstanceVO.setActions(actions);
		waComponentInstanceVOs.add(waComponentInstanceVO);
		waComponentInstancesVO.setWaci(waComponentInstanceVOs);

		return waComponentInstancesVO;
	}

}
