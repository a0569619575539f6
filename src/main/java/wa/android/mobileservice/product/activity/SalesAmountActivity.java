/*
 * Shows a product's sales availability figures and lets the user narrow them by the product's free
 * terms. onCreate reads the product fields from the intent and builds the views. It then clears
 * the shared StorageProSaleFreeEntry store and sends one request to component WA00015 carrying two
 * actions: quantity lookup and free-term lookup. The response handler fills the store's
 * total-amount and free-data lists and renders them through updateSalesAmountView and
 * updateFreetermSalesAmountView. Picking a free-term row opens a reference picker, whose result
 * onActivityResult records in mParametersMap. The fixed-label row then opens
 * SalesAmountWithFreeEntryActivity with those choices.
 */
package wa.android.mobileservice.product.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import nc.vo.wa.component.product.ContentFreeTermVO;
import nc.vo.wa.component.product.FreeTermVO;
import nc.vo.wa.component.product.SaleAvaQuantity;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.conponets.FreeTermReferenceSelect.ReferenceSelectActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.product.itemviewdata.StorageProSaleFreeEntry;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class SalesAmountActivity extends BaseActivity {

	/**
	 * Spinner shown while the single request is pending. It is not cancelable, and both the
	 * success and failure callbacks dismiss it.
	 */
	private ProgressDialog progressDlg;

	private WADetailView detailView;
	/**
	 * Product identity taken from the intent extras. The code, name, spec and unit are later
	 * overwritten by non-empty server values, and these current values are forwarded to
	 * SalesAmountWithFreeEntryActivity.
	 */
	private String productId;
	private String productcode;
	private String productname;
	private String productspec;
	private String productunit;
	private TextView productcodeTextView;
	private TextView productnameTextView;
	private TextView productspecTextView;
	private TextView productunitTextView;
	/**
	 * Group holding one row per free term, built in updateFreetermSalesAmountView.
	 * onActivityResult looks rows up in it by index, so it must be built before any picker result
	 * arrives.
	 */
	private WADetailGroupView totalGroup = null;
	/**
	 * Recomputed on each click of the fixed-label row. It is true only when the number of chosen
	 * free-term values equals the number of free terms.
	 */
	private boolean isCanClickSaleAmountButton = false;
	/**
	 * Set true as soon as any FreeTermVO arrives. When it stays false, the fixed-label row opens
	 * the next screen without checking selections.
	 */
	private boolean isHaveFreeTerm = false;
	/**
	 * Maps a free-term id (waiSelItemIdStr from the picker) to the value the user chose. Every
	 * entry is copied into the bundle for SalesAmountWithFreeEntryActivity.
	 */
	private Map<String, String> mParametersMap;
	/**
	 * Text colour of a row whose free term has no chosen value yet. A chosen value switches the
	 * row to black.
	 */
	private int mColorGray;
	private WARowItemParseVO detailRowItemVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must exist before initialData runs, because the response handler writes into the
		// text views and detail view.
		super.onCreate(savedInstanceState);
		mParametersMap = new HashMap<String, String>();
		detailRowItemVO = new WARowItemParseVO();
		mColorGray = Color.rgb(100, 100, 100);

		initialViews();
		initialData();
	}

	private void initialViews() {
		// The title right button and the amount_title block are hidden. The left button returns
		// RESULT_OK with the incoming intent unchanged.
		setContentView(R.layout.activity_amount_service);
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);

		Bundle bundle = this.getIntent().getExtras();
		// Without extras, all product fields stay null, and the request is sent with a null
		// productid.
		if (bundle != null) {
			productId = bundle.getString("ProductId");
			productcode = bundle.getString("productcode");
			productname = bundle.getString("productname");
			productspec = bundle.getString("productspec");
			productunit = bundle.getString("productunit");
		}
		TextView titleText = (TextView) this
				.findViewById(R.id.title_titleNameTextView);
		titleText.setText(getResources().getString(R.string.sale_amount));
		Button leftBtn = (Button) this
				.findViewById(R.id.title_leftBtn);

		Button right1Btn = (Button) this
				.findViewById(R.id.title_right1Btn);
		right1Btn.setVisibility(Button.INVISIBLE);

		View amountTitle = this.findViewById(R.id.amount_title);
		amountTitle.setVisibility(View.GONE);

		actionBar.setTitle(getResources().getString(R.string.sale_amount));
		actionBar.showUpButton(true);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SalesAmountActivity.this.setResult(RESULT_OK,
						SalesAmountActivity.this.getIntent());
				SalesAmountActivity.this.finish();
			}
		});

		productcodeTextView = (TextView) this
				.findViewById(R.id.amount_productcode);
		productnameTextView = (TextView) this
				.findViewById(R.id.amount_productname);
		productspecTextView = (TextView) this
				.findViewById(R.id.amount_productspec);
		productunitTextView = (TextView) this
				.findViewById(R.id.amount_productunit);
		this.detailView = (WADetailView) this
				.findViewById(R.id.amount_detailview);

	}

	private void initialData() {
		// The store is obtained statically and outlives this screen. Clearing it first stops rows
		// from an earlier product from being appended to this one.
		StorageProSaleFreeEntry.getProSaleFreeEntry().clear();
		progressDlg.show();
		// The request body comes from createGetSaleAvaQuantityRequestVO, so both actions travel in
		// one call and are answered in one response.
		requestVO(Servers.getServerAddress(SalesAmountActivity.this)
				+ Servers.SERVER_SERVLET_WA,
				createGetSaleAvaQuantityRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
					public void onVORequested(VOHttpResponse response) {
						// true when the server returned no data, shared by both actions
						boolean flag = false;
						progressDlg.dismiss();

						WAComponentInstancesVO componentinstancesVO = response
								.getmWAComponentInstancesVO();
						if (null == componentinstancesVO) {
							WALogUtil
									.log(
											'e',
											SalesAmountActivity.class,
											"componentinstancesVO in resResultVO is null ! ");
						} else {
							// Only instances of component WA00015 are read. Within each instance,
							// every action is checked against both action types, so the two
							// branches below run in the order the server lists the actions.
							for (WAComponentInstanceVO componentinstanceVO : componentinstancesVO
									.getWaci()) {
								if (componentinstanceVO != null
										&& "WA00015"
												.equals(componentinstanceVO
														.getComponentid())) {
									for (Action action : componentinstanceVO
											.getActions().getActions()) {
										if (action != null
												&& ActionTypes.GETSALEAVAQUANTITY
														.equals(action
																.getActiontype())) {
											ResResultVO resResultVO = action
													.getResresulttags();
											if (null == resResultVO) {
												WALogUtil
														.log(
																'e',
																SalesAmountActivity.class,
																"resResultVO is null ! ");
											} else {
												int resflag = resResultVO
														.getFlag();
												String resdescription = resResultVO
														.getDesc();

												// A flag of 0 means success. Any other flag skips
												// rendering and only shows the description as a
												// toast when it is non-blank.
												if (resflag == 0) {
													for (ServiceCodeRes scr : resResultVO
															.getServcieCodesRes()
															.getScres()) {
														ResDataVO resdataVO = scr
																.getResdata();
														// A null or empty result list marks the response as
														// empty. The header is then filled from the intent
														// values, and the break stops reading further
														// service results for this action.
														if (null == resdataVO
																|| 0 == resdataVO
																		.getList()
																		.size()) {
															flag = true;
															productcodeTextView
																	.setText(productcode);
															productnameTextView
																	.setText(productname);
															productspecTextView
																	.setText(productspec);
															productunitTextView
																	.setText(productunit);
															break;
														} else {
															for (Object obj : resdataVO
																	.getList()) {
																if (null == obj
																		|| !(obj instanceof SaleAvaQuantity)) {
																	continue;
																}
																String text1 = SalesAmountActivity.this
																		.getResources()
																		.getString(
																				R.string.product_avaQuantity);
																String text2 = SalesAmountActivity.this
																		.getResources()
																		.getString(
																				R.string.product_nowHaveQuantity);
																String text3 = SalesAmountActivity.this
																		.getResources()
																		.getString(
																				R.string.product_mayIncome);
																String text4 = SalesAmountActivity.this
																		.getResources()
																		.getString(
																				R.string.product_mayOutcome);
																OPListItemViewData itemViewData = new OPListItemViewData();
																SaleAvaQuantity saavaaQuantity = (SaleAvaQuantity) obj;
																String pcode = saavaaQuantity
																		.getProductcode();
																// A server value replaces the stored field only when
																// it is non-empty. For example, if the intent gave
																// "P01" and the server sends "", both the field and
																// the text view keep "P01". If the server sends
																// "P02", both become "P02".
																productcode = ("".equals(pcode) || pcode == null) ? productcode
																		: pcode;
																productcodeTextView
																		.setText(("".equals(pcode) || pcode == null) ? productcode
																				: pcode);

																String pname = saavaaQuantity
																		.getProductname();
																productname = ("".equals(pname) || pname == null) ? productname
																		: pname;
																productnameTextView
																		.setText(("".equals(pname) || pname == null) ? productname
																				: pname);

																String pspec = saavaaQuantity
																		.getProductspec();
																productspec = ("".equals(pspec) || pspec == null) ? productspec
																		: pspec;
																productspecTextView
																		.setText(("".equals(pspec) || pspec == null) ? productspec
																				: pspec);

																String punit = saavaaQuantity
																		.getProductunit();
																// The unit's text view is set before the field is
																// updated, but both use the same fallback rule, so
																// they end up with the same text.
																productunitTextView
																		.setText(("".equals(punit) || punit == null) ? productunit
																				: punit);
																productunit = ("".equals(punit) || punit == null) ? productunit
																		: punit;
																String avaquantity = saavaaQuantity
																		.getAvaquantity();
																// Missing figures display as "0.00". Each
																// SaleAvaQuantity appends four entries in a fixed
																// order: available, on hand, expected in, expected
																// out. updateSalesAmountView renders them in that
																// order.
																if(TextUtils.isEmpty(avaquantity))
																	avaquantity = "0.00";
																itemViewData
																		.setTwoText(
																				text1,
																				avaquantity);

																StorageProSaleFreeEntry
																		.getProSaleFreeEntry()
																		.getTotalAmountData()
																		.add(itemViewData);
																OPListItemViewData itemViewData2 = new OPListItemViewData();
																String nowhavequantity = saavaaQuantity
																		.getNowhavequantity();
																if(TextUtils.isEmpty(nowhavequantity))
																	nowhavequantity = "0.00";
																itemViewData2
																		.setTwoText(
																				text2,
																				nowhavequantity);
																StorageProSaleFreeEntry
																		.getProSaleFreeEntry()
																		.getTotalAmountData()
																		.add(itemViewData2);
																OPListItemViewData itemViewData3 = new OPListItemViewData();
																String mayIncome = saavaaQuantity
																		.getMayincome();
																if(TextUtils.isEmpty(mayIncome))
																	mayIncome = "0.00";
																itemViewData3
																		.setTwoText(
																				text3,
																				mayIncome);

																StorageProSaleFreeEntry
																		.getProSaleFreeEntry()
																		.getTotalAmountData()
																		.add(itemViewData3);
																OPListItemViewData itemViewData4 = new OPListItemViewData();
																String mayOutput = saavaaQuantity
																		.getMayoutcome();
																if(TextUtils.isEmpty(mayOutput))
																	mayOutput = "0.00";
																itemViewData4
																		.setTwoText(
																				text4,
																				mayOutput);

																StorageProSaleFreeEntry
																		.getProSaleFreeEntry()
																		.getTotalAmountData()
																		.add(itemViewData4);
															}
														}
													}
													// Called once after all service results for the
													// quantity action have been read. A true flag makes
													// it show four zero rows instead of the stored
													// entries.
													updateSalesAmountView(flag);
												}
												// Together with the check above, this covers the
												// failure case: the view is not built, and only a
												// non-blank server description reaches the user.
												if (resflag != 0) {
													if (resdescription != null
															&& !"".equalsIgnoreCase(resdescription
																	.trim())) {
														toastMsg(resdescription);
													}
												}
											}
										}
										// Free-term branch. Unlike the quantity branch, a null
										// result here is skipped silently without logging.
										if (action != null
												&& ActionTypes.GETPROFREETERM
														.equals(action
																.getActiontype())) {
											ResResultVO resResultVO = action
													.getResresulttags();
											if (null != resResultVO) {
												int resflag = resResultVO
														.getFlag();
												String resdescription = resResultVO
														.getDesc();
												if (resflag == 0) {
													for (ServiceCodeRes scr : resResultVO
															.getServcieCodesRes()
															.getScres()) {
														ResDataVO resdataVO = scr
																.getResdata();
														// An empty free-term result also sets the shared
														// flag. If this action is handled before the
														// quantity action, that quantity view then shows
														// zero rows.
														if (null == resdataVO
																|| 0 == resdataVO
																		.getList()
																		.size()) {
															flag = true;
															break;
														} else {
															for (Object obj : resdataVO
																	.getList()) {
																if (null == obj
																		|| !(obj instanceof ContentFreeTermVO)) {
																	continue;
																}
																OPListItemViewData itemViewData = new OPListItemViewData();
																ContentFreeTermVO freeterm = (ContentFreeTermVO) obj;
																// Each FreeTermVO becomes one free-data entry, with
																// text1 holding its id and text2 its name. These are
																// the rows that updateFreetermSalesAmountView shows
																// and the picker is opened for.
																for (FreeTermVO term : freeterm
																		.getFreeterm()) {
																	isHaveFreeTerm = true;
																	itemViewData = new OPListItemViewData();
																	itemViewData
																			.setTwoText(
																					term.getFreetermid(),
																					term.getFreetermname());
																	StorageProSaleFreeEntry
																			.getProSaleFreeEntry()
																			.getFreeData()
																			.add(itemViewData);
																}
															}
														}
													}
													// Called even when no free term arrived. In that
													// case only the fixed-label row is added.
													updateFreetermSalesAmountView();
												}
												if (resflag != 0) {
													if (resdescription != null
															&& !"".equalsIgnoreCase(resdescription
																	.trim())) {
														toastMsg(resdescription);
													}
												}
											}
										}
									}
								}
							}
						}

					}

					// A failed request only logs and dismisses the spinner. No rows are built, and
					// the header text views stay unset.
					public void onVORequestFailed(VOHttpResponse response) {
						WALogUtil
								.log('d', SalesAmountActivity.class,
										"SalesAmountActivity fail responsed");
						progressDlg.dismiss();
					}
				});

	}

	/**
	 * Builds the free-term selection UI from the free data currently in the shared store. It adds
	 * one clickable row per free term, followed by a fixed-label row that opens the filtered
	 * amount screen.
	 */
	public void updateFreetermSalesAmountView() {

		LinearLayout llOrderList = (LinearLayout) this
				.findViewById(R.id.amount_totalll);
		llOrderList.setVisibility(LinearLayout.VISIBLE);

		totalGroup = new WADetailGroupView(this);
		// Rows are added in free-data order, so a row's index in totalGroup equals rowpos. That
		// equality is what lets onActivityResult locate the row again.
		for (short i = 0; i < StorageProSaleFreeEntry.getProSaleFreeEntry()
				.getFreeData().size(); i++) {
			final OPListItemViewData data = StorageProSaleFreeEntry
					.getProSaleFreeEntry().getFreeData().get(i);
			final int rowpos = i;
			// The row shows the free-term name with a placeholder value string, shown in gray
			// until a value is chosen.
			final WADetailRowView freetermNameWADetailRowView = new WADetailRowView(
					this,
					WADetailRowView.RowType.OP_NAME_C_VALUE_ICON_FAKE,
					data.getText2(),
					SalesAmountActivity.this.getResources().getString(
							R.string.freetermselect));

			freetermNameWADetailRowView.getValueTextView().setTextColor(mColorGray);

			freetermNameWADetailRowView
					.setOnClickListener(new Button.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(
									SalesAmountActivity.this,
									ReferenceSelectActivity.class);
							Bundle bundle = new Bundle();
							// The picker gets the product, the free-term id, and the row index
							// under "reference.rowpos". The name is also put in under itself as
							// the key.
							bundle.putString("productId", productId);

							bundle.putString("freetermid", data.getText1());
							bundle.putString(data.getText2(), data.getText2());
							bundle.putInt("reference.rowpos", rowpos);
							intent.putExtras(bundle);
							startActivityForResult(intent, 0);
						}
					});
			totalGroup.addRow(freetermNameWADetailRowView);
		}
		// The free-term group is attached only when there is at least one term. totalGroup is
		// still assigned, even when empty.
		if(StorageProSaleFreeEntry.getProSaleFreeEntry()
		.getFreeData().size() > 0)
			this.detailView.addGroup(totalGroup);

		WADetailGroupView freetermSelectWADetailGroupView = new WADetailGroupView(this);
		freetermSelectWADetailGroupView.hideGroupHeader();
		final WADetailRowView freetermNameWADetailRowView = new WADetailRowView(
				this,
				WADetailRowView.RowType.OP_NAME_C_VALUE_ICON_TEMP,
				"",
				"按自由项查看");

		freetermNameWADetailRowView.getValueTextView().setTextColor(mColorGray);
		freetermNameWADetailRowView
				.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(
								SalesAmountActivity.this,
								wa.android.mobileservice.product.activity.SalesAmountWithFreeEntryActivity.class);

						Bundle bundle = new Bundle();
						bundle.putString("productid", productId);
						bundle.putString("productunit", productunit);
						bundle.putString("productcode", productcode);
						bundle.putString("productname", productname);
						bundle.putString("productspec", productspec);

						// The flag is recomputed per key from the map size against the free-term
						// count. For example, with two free terms and both chosen, 2 equals 2, so
						// the flag is true. With one chosen, it is false. With an empty map the
						// loop does not run, and the flag keeps its last value.
						Set<String> set = mParametersMap.keySet();
						//表示是否还有未选择自由项数据
						for (Object o : set) {
							bundle.putString(o.toString(), mParametersMap.get(o));
							if (mParametersMap.keySet().size() == StorageProSaleFreeEntry
									.getProSaleFreeEntry().getFreeData().size()) {
								isCanClickSaleAmountButton = true;
							}else{
								isCanClickSaleAmountButton = false;
							}
						}
						intent.putExtras(bundle);
						
						
						// A product without free terms always proceeds. Otherwise the flag is
						// consumed here (reset to false) so the next click re-checks, and an
						// incomplete selection shows a dialog that only closes.
						if(!isHaveFreeTerm){
							startActivityForResult(intent, 0);	 
						}else{
							if(isCanClickSaleAmountButton){
								isCanClickSaleAmountButton = false;
								startActivityForResult(intent, 0);	
							}else{
								new AlertDialog.Builder(SalesAmountActivity.this).setCancelable(false)
										.setTitle(R.string.product_isNotSelectFreeTerm)
										.setPositiveButton(R.string.createedit_ok, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												return;
											}
										}).show();
							}
						}
						
					}

				});
		freetermSelectWADetailGroupView.addRow(freetermNameWADetailRowView);
		this.detailView.addGroup(freetermSelectWADetailGroupView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 34) {
			ReferenceSelResultVO refSelResultVO = (ReferenceSelResultVO) data
					.getSerializableExtra("reference.result");
			final int rowpos = refSelResultVO.waiReferRowRow;

			WADetailRowView freetermNameWADetailRowView = (WADetailRowView) totalGroup
					.getRow(rowpos);
			String refValue = refSelResultVO.waiSelItemValueStr;
			// An empty value means the selection was cleared. Removing through keySet also removes
			// the map entry, so that free term no longer counts toward the selection check, and
			// the row returns to the gray placeholder.
			if (TextUtils.isEmpty(refValue)) {
				Set<String> set = this.mParametersMap.keySet();
				for (Object o : set) {
					if (o.equals(refSelResultVO.waiSelItemIdStr)) {
						set.remove(refSelResultVO.waiSelItemIdStr);
						break;
					}
				}

				freetermNameWADetailRowView.getValueTextView().setTextColor(mColorGray);
				freetermNameWADetailRowView.wafSetValueText(SalesAmountActivity.this
						.getResources().getString(R.string.freetermselect));
			} else {
				// Choosing again for the same free-term id overwrites the earlier value, so the
				// map holds at most one value per term.
				this.mParametersMap.put(
						refSelResultVO.waiSelItemIdStr,
						refSelResultVO.waiSelItemValueStr);
				freetermNameWADetailRowView.getValueTextView().setTextColor(Color.BLACK);
				freetermNameWADetailRowView.wafSetValueText(refSelResultVO
						.waiSelItemValueStr);
			}
		}
	}

	/**
	 * Renders the quantity group, then one separate clickable group per free-data entry. Because
	 * free data is filled only by the free-term branch, how many of those rows appear depends on
	 * whether that action was handled first.
	 */
	public void updateSalesAmountView(Boolean flag) {

		LinearLayout llOrderList = (LinearLayout) this
				.findViewById(R.id.amount_totalll);
		llOrderList.setVisibility(LinearLayout.VISIBLE);

		// A local group, separate from the totalGroup field that onActivityResult reads, so these
		// rows are never targeted by picker results.
		WADetailGroupView totalGroup = new WADetailGroupView(this);

		// For an empty server response, four rows with fixed labels and "0.00" are shown in the
		// same order as the stored entries. Otherwise the stored total entries are shown, followed
		// by the free-data entries as name/value rows.
		if (flag) {
			String[] strings = new String[] { "可用量", "现存量", "预计入", "预计出" };
			for (int i = 0; i < 4; i++) {
				WADetailRowView totalWADetailRowView = new WADetailRowView(
						this, WADetailRowView.RowType.OP_NAME_C_VALUE,
						strings[i], "0.00");
				totalGroup.addRow(totalWADetailRowView);
			}
		} else {
			for (OPListItemViewData data : StorageProSaleFreeEntry
					.getProSaleFreeEntry().getTotalAmountData()) {
				final WADetailRowView totalWADetailRowView = new WADetailRowView(
						this, WADetailRowView.RowType.OP_NAME_C_VALUE,
						data.getText1(), data.getText2());
				totalGroup.addRow(totalWADetailRowView);
			}
			for (OPListItemViewData data : StorageProSaleFreeEntry
					.getProSaleFreeEntry().getFreeData()) {
				final WADetailRowView totalWADetailRowView = new WADetailRowView(
						this, WADetailRowView.RowType.OP_NAME_C_VALUE,
						data.getText1(), data.getText2());
				totalGroup.addRow(totalWADetailRowView);
			}
		}
		this.detailView.addGroup(totalGroup);
		// Each free-data entry gets its own group. A click opens SalesAmountWithFreeEntryActivity
		// with just the product id and the entry's index, unlike the fixed-label row, which sends
		// the full product fields and selections.
		for (short i = 0; i < StorageProSaleFreeEntry.getProSaleFreeEntry()
				.getFreeData().size(); i++) {
			final int position = i;
			final OPListItemViewData data = StorageProSaleFreeEntry
					.getProSaleFreeEntry().getFreeData().get(i);
			WADetailGroupView detailGroup = new WADetailGroupView(this);
			final WADetailRowView freetermNameWADetailRowView = new WADetailRowView(
					this, WADetailRowView.RowType.NAME_VALUE_ICON);
			final String stockFreetermName = data.getText1();
			final String freetermName = data.getText3();
			freetermNameWADetailRowView.setName(stockFreetermName);
			freetermNameWADetailRowView.setValue(freetermName);

			freetermNameWADetailRowView
					.setOnClickListener(new Button.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(
									SalesAmountActivity.this,
									wa.android.mobileservice.product.activity.SalesAmountWithFreeEntryActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("ProductId", productId);
							bundle.putInt("Position", position);
							intent.putExtras(bundle);
							startActivityForResult(intent, 0);
						}
					});

			detailGroup.addRow(freetermNameWADetailRowView);
			this.detailView.addGroup(detailGroup);
		}
	}

	/**
	 * Builds the request for initialData: one WA00015 component instance with two actions,
	 * quantity lookup then free-term lookup. Both carry productid set to the current productId, so
	 * it must be read from the intent first.
	 */
	public WAComponentInstancesVO createGetSaleAvaQuantityRequestVO() {
		WAComponentInstancesVO componentinstances = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> wac = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componentinstance = new WAComponentInstanceVO();
		componentinstance.setComponentid("WA00015");

		Actions actions = new Actions();
		ArrayList<Action> listac = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETSALEAVAQUANTITY);
		ReqParamsVO sparamstags = new ReqParamsVO();
		ArrayList<ParamTagVO> listpara = new ArrayList<ParamTagVO>();
		listpara.add(new ParamTagVO("productid", productId));
		sparamstags.setParamlist(listpara);
		action.setParamstags(sparamstags);
		listac.add(action);
		
		Action actionFreetermSelect = new Action();
		actionFreetermSelect.setActiontype(ActionTypes.GETPROFREETERM);
		ReqParamsVO freetermParamstags = new ReqParamsVO();
		ArrayList<ParamTagVO> listFreetermpara = new ArrayList<ParamTagVO>();
		listFreetermpara.add(new ParamTagVO("productid", productId));
		freetermParamstags.setParamlist(listFreetermpara);
		actionFreetermSelect.setParamstags(freetermParamstags);
		listac.add(actionFreetermSelect);
		
		actions.setActions(listac);

		componentinstance.setActions(actions);
		wac.add(componentinstance);
		componentinstances.setWaci(wac);

		return componentinstances;
	}

	/**
	 * Only delegates to the superclass, so returning to this screen does not refresh or rebuild
	 * any rows.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

}
