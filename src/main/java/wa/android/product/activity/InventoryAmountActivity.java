/*
 * Shows a product's header fields and its stock quantities, which it fetches from the server.
 * onCreate fills the header from a local product database row, then overrides each field with any
 * non-empty intent extra, decodes an optional Base64 icon, and sends one request built by
 * createGetInvAvaQuantityRequestVO. The response callback fills three lists: totals, per-warehouse
 * summaries, and per-warehouse detail rows, with the last two kept at matching indexes.
 * updataInventoryAmountView then renders them. With fewer than five warehouses each one gets its
 * own group; otherwise a clickable list passes the chosen warehouse's rows to
 * InventoryAmountDetailActivity through numbered bundle keys.
 */
package wa.android.product.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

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
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.product.itemviewdata.ProductDatabaseUtil;
import wa.android.product.itemviewdata.StorageProductInfoHeader;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class InventoryAmountActivity extends BaseActivity {

	private WADetailView detailView;

	/**
	 * Filled from the response; before display, any empty value is replaced by the no-amount
	 * string.
	 */
	private String avaQuantity, mayIncome, mayOutcome, nowHaveQuantity;// 可用量,预入量,预出量,现存量
	/**
	 * Four two-text rows in the order available, on hand, incoming, outgoing; they are rendered as
	 * the first group.
	 */
	private List<OPListItemViewData> totalAmountData;

	/**
	 * One three-text row per warehouse holding name, available quantity and id. Index i here
	 * matches index i in warehousesDetailData, and both the inline view and the click handler rely
	 * on that.
	 */
	private List<OPListItemViewData> warehousesData;// 仓库
	/**
	 * For each warehouse, four name/value rows in the same order as totalAmountData.
	 */
	private List<List<OPListItemViewData>> warehousesDetailData;

	/** 产品id--传到后台服务器查询库存详细信息 */
	private String productId;

	private String productcode;
	/** 产品中文名称 */
	private String productname;
	/** 产品中文型号 */
	private String productspec;
	/** 计量单位 */
	private String productunit;

	/**
	 * Base64 image text from the launching intent; it is forwarded unchanged to the detail screen.
	 */
	private String iconString;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initProgressDlg must run before initialData, which shows progressDlg. initialViews must
		// run before initialData because the request reads productId and the callback writes into
		// detailView.
		super.onCreate(savedInstanceState);
		initProgressDlg();
		initialViews();
		initialData();
	}

	private void initialViews() {
		setContentView(R.layout.activity_amount_crm);
		// Expects the launching intent to carry extras, since the bundle is dereferenced without a
		// null check.
		Bundle bundle = getIntent().getExtras();
		productId = bundle.getString("ProductId");

		ProductDatabaseUtil databaseUtil = new ProductDatabaseUtil(
				getApplicationContext());
		databaseUtil.open();
		// Maps productId to a database row position through the shared header singleton; the
		// cursor is read directly with no move call.
		Integer posid = StorageProductInfoHeader.getInstance().findDBPosById(
				productId);
		Cursor mCursor = databaseUtil.fetchProduct(posid);
		// The cached row supplies default header text. The cursor is closed here and the database
		// right after, so neither stays open past this method.
		if (mCursor != null) {
			((TextView) findViewById(R.id.amount_productcode))
					.setText(mCursor.getString(2));
			((TextView) findViewById(R.id.amount_productname))
					.setText(mCursor.getString(3));
			((TextView) findViewById(R.id.amount_productspec))
					.setText(mCursor.getString(4));
			((TextView) findViewById(R.id.amount_productunit))
					.setText(mCursor.getString(5));
			mCursor.close();
		}
		databaseUtil.close();

		// Extras take precedence over the cached row: each replaces the database text only when it
		// is non-empty, so a missing extra leaves the cached value shown.
		productcode = bundle.getString("productcode");
		productname = bundle.getString("productname");
		productspec = bundle.getString("productspec");
		productunit = bundle.getString("productunit");
		if (!TextUtils.isEmpty(productcode))
			((TextView) findViewById(R.id.amount_productcode))
					.setText(productcode);
		if (!TextUtils.isEmpty(productname))
			((TextView) findViewById(R.id.amount_productname))
					.setText(productname);
		if (!TextUtils.isEmpty(productspec))
			((TextView) findViewById(R.id.amount_productspec))
					.setText(productspec);
		if (!TextUtils.isEmpty(productunit))
			((TextView) findViewById(R.id.amount_productunit))
					.setText(productunit);

		iconString = bundle.getString("iconString");
		imageView = (ImageView) findViewById(R.id.productcontent_imageview);
		// Tapping the image opens ProductImageActivity for the same productId.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(InventoryAmountActivity.this,
						ProductImageActivity.class);
				intent.putExtra("productId", productId);
				InventoryAmountActivity.this.startActivity(intent);

			}
		});
		if (!TextUtils.isEmpty(iconString)) {
			byte[] data = Base64.decode(iconString, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory
					.decodeByteArray(data, 0, data.length);
			// A null bitmap, meaning the bytes are not a decodable image, leaves the layout's
			// default image in place.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
		detailView = (WADetailView) findViewById(R.id.amount_detailview);
	}

	private void initialData() {
		// Lists are created before the request is sent, so the callback always has somewhere to
		// append.
		totalAmountData = new ArrayList<OPListItemViewData>();
		warehousesData = new ArrayList<OPListItemViewData>();
		warehousesDetailData = new ArrayList<List<OPListItemViewData>>();

		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createGetInvAvaQuantityRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						// The dialog is dismissed first so it closes even when the response
						// carries nothing usable.
						progressDlg.dismiss();
						WAComponentInstancesVO componentinstancesVO = response
								.getmWAComponentInstancesVO();
						if (null == componentinstancesVO) {
							WALogUtil.log('e', InventoryAmountActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
							return;
						}
						List<Action> actions = null;
						ResResultVO resResultVO = null;
						// Only component instances whose id matches the one set in the request are
						// read; null or other instances are skipped.
						for (WAComponentInstanceVO waci : componentinstancesVO
								.getWaci()) {
							if (null == waci
									|| !"WA00015".equals(waci.getComponentid()))
								continue;
							actions = waci.getActions().getActions();
							for (Action action : actions) {
								resResultVO = action.getResresulttags();
								if (null == resResultVO) {
									WALogUtil.log('e',
											InventoryAmountActivity.class,
											"resResultVO is null ! ");
									continue;
								}
								int flag = resResultVO.getFlag();
								String desc = resResultVO.getDesc();

								// Only flag 0 is parsed as success; any other flag skips straight
								// to the desc check.
								if (flag == 0) {
									List<ServiceCodeRes> scres = resResultVO
											.getServcieCodesRes().getScres();
									for (ServiceCodeRes serviceCodeRes : scres) {
										List<?> resdata = serviceCodeRes
												.getResdata().getList();
										for (Object object : resdata) {
											if (object == null)
												continue;
											// Worked example: avaquantity "12" with an empty
											// mayincome gives a total row (available label, "12")
											// and an incoming row (incoming label, no-amount
											// text).
											if (object instanceof InventoryAvaQuantity) {
												InventoryAvaQuantity inventoryAvaQuantity = (InventoryAvaQuantity) object;
												avaQuantity = inventoryAvaQuantity
														.getAvaquantity();
												mayIncome = inventoryAvaQuantity
														.getMayincome();
												mayOutcome = inventoryAvaQuantity
														.getMayoutcome();
												nowHaveQuantity = inventoryAvaQuantity
														.getNowhavequantity();

												// 总库存数据
												String productAvaquantity = getResources()
														.getString(
																R.string.product_avaQuantity);
												String productNowHavequantity = getResources()
														.getString(
																R.string.product_nowHaveQuantity);
												String productMayIncome = getResources()
														.getString(
																R.string.product_mayIncome);
												String productMayOutcome = getResources()
														.getString(
																R.string.product_mayOutcome);

												OPListItemViewData item1 = new OPListItemViewData();
												avaQuantity = TextUtils
														.isEmpty(avaQuantity) ? getResources()
														.getString(R.string.noamount)
														: avaQuantity;
												item1.setTwoText(
														productAvaquantity,
														avaQuantity);
												totalAmountData.add(item1);

												OPListItemViewData item2 = new OPListItemViewData();
												nowHaveQuantity = TextUtils
														.isEmpty(nowHaveQuantity) ? getResources()
														.getString(R.string.noamount)
														: nowHaveQuantity;
												item2.setTwoText(
														productNowHavequantity,
														nowHaveQuantity);
												totalAmountData.add(item2);

												OPListItemViewData item3 = new OPListItemViewData();
												mayIncome = TextUtils
														.isEmpty(mayIncome) ? getResources()
														.getString(R.string.noamount)
														: mayIncome;
												item3.setTwoText(productMayIncome,
														mayIncome);
												totalAmountData.add(item3);

												OPListItemViewData item4 = new OPListItemViewData();
												mayOutcome = TextUtils
														.isEmpty(mayOutcome) ? getResources()
														.getString(R.string.noamount)
														: mayOutcome;
												item4.setTwoText(productMayOutcome,
														mayOutcome);
												totalAmountData.add(item4);

												// 当单个库存较多时，点击仓库后进入新的页面显示详细信息
												List<WarehouseInfo> wavf = inventoryAvaQuantity
														.getContentlist();
												// A null warehouse list skips only the warehouse
												// rows of this object, because its four total rows
												// are already added.
												if (null == wavf)
													continue;
												// Each warehouse appends one summary row and one
												// four-row detail list together, which keeps both
												// lists aligned by index.
												for (WarehouseInfo warehouseInfo : wavf) {
													OPListItemViewData warehouseInfoData = new OPListItemViewData();
													// The third text keeps the warehouse id. The inline
													// view uses it as the group title, and the click
													// handler sends it as WareHouseId.
													warehouseInfoData
															.setThreeText(
																	warehouseInfo
																			.getWarehousename(),
																	warehouseInfo
																			.getWarehouseavaquantity(),
																	warehouseInfo
																			.getWarehouseid());
													warehouseInfoData
															.setIsClickable(true);
													warehousesData
															.add(warehouseInfoData);

													// 详细数据
													List<OPListItemViewData> warehousesDetailItem = new ArrayList<OPListItemViewData>();

													OPListItemViewData item1Detail = new OPListItemViewData();
													item1Detail.setTwoText(
															productAvaquantity,
															warehouseInfo
																	.getWarehouseavaquantity());
													warehousesDetailItem
															.add(item1Detail);

													OPListItemViewData item2Detail = new OPListItemViewData();
													item2Detail
															.setTwoText(
																	productNowHavequantity,
																	warehouseInfo
																			.getWarehousehavequantity());
													warehousesDetailItem
															.add(item2Detail);

													OPListItemViewData item3Detail = new OPListItemViewData();
													item3Detail
															.setTwoText(
																	productMayIncome,
																	warehouseInfo
																			.getWarehousemayincome());
													warehousesDetailItem
															.add(item3Detail);

													OPListItemViewData item4Detail = new OPListItemViewData();
													item4Detail
															.setTwoText(
																	productMayOutcome,
																	warehouseInfo
																			.getWarehousemayoutcome());
													warehousesDetailItem
															.add(item4Detail);

													warehousesDetailData
															.add(warehousesDetailItem);
												}
											}
										}
									}
									// Runs once per successful action, after all its service codes
									// are parsed; each call appends new groups to detailView.
									updataInventoryAmountView();
								}
								// Reached for every action whatever its flag: a non-blank desc
								// moves on without logging, and a blank one logs a warning.
								if (!"".equalsIgnoreCase(desc.trim()))
									continue;
								WALogUtil.log('w', InventoryAmountActivity.class,
										"unknown error happend when getInvAvaQuantity");
							}
						}

					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						// On failure only the dialog is dismissed, and no rows are added.
						WALogUtil.log('d', InventoryAmountActivity.class,
								"InventoryAmountActivity fail responsed");
						progressDlg.dismiss();
					}
				});

	}

	public void updataInventoryAmountView() {
		// Reveals the totals area and adds the totals group first, so it always sits above any
		// warehouse groups.
		LinearLayout ll_amount_total = (LinearLayout) findViewById(R.id.amount_totalll);
		ll_amount_total.setVisibility(View.VISIBLE);
		WADetailGroupView totalGroup = new WADetailGroupView(this);
		for (OPListItemViewData item : totalAmountData) {
			WADetailRowView row = new WADetailRowView(this,
					WADetailRowView.RowType.OP_NAME_C_VALUE, item.getText1(), item.getText2());
			totalGroup.addRow(row);
		}
		detailView.addGroup(totalGroup);

		/** 当仓库较少时，直接显示每个仓库的详细信息 **/
		int warehousesNum = warehousesData.size();
		// With no warehouses, only the totals group is shown.
		if (warehousesNum == 0)
			return;
		// For example, three warehouses give three groups of four rows each, while five or more
		// give a single group with one clickable row per warehouse.
		if (warehousesNum < 5) {
			for (int i = 0; i < warehousesNum; i++) {
				// 每个仓库的详细信息
				List<OPListItemViewData> item = warehousesDetailData.get(i);
				WADetailGroupView warehouseDetailGroup = new WADetailGroupView(
						this);
				// Group title is the warehouse id, and the second title is its name.
				warehouseDetailGroup.setTitle(warehousesData.get(i).getText3());
				warehouseDetailGroup
						.setSecondTile(warehousesData.get(i).getText1());
				for (OPListItemViewData it : item) {
					WADetailRowView row = new WADetailRowView(this,
							WADetailRowView.RowType.OP_NAME_C_VALUE, it.getText1(),
							it.getText2());
					warehouseDetailGroup.addRow(row);
				}
				detailView.addGroup(warehouseDetailGroup);
			}
		} else {
			/** 当仓库较多时，详细页面只显示仓库名称，点击后进入到该仓库详细页面 **/
			WADetailGroupView warehouseGroup = new WADetailGroupView(this);
			for (int i = 0; i < warehousesNum; i++) {
				OPListItemViewData warehouse = warehousesData.get(i);
				WADetailRowView row = new WADetailRowView(this,
						WADetailRowView.RowType.OP_NAME_C_VALUE_ICON);
				String text1 = warehouse.getText1();
				String text2 = warehouse.getText2();
				row.setName(text1);
				row.setValue(text2);
				// The row's position is stored as its tag so each listener can read back which
				// warehouse was tapped.
				row.setTag(i);
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int index = (Integer) v.getTag();

						Intent intent = new Intent();
						intent.setClass(InventoryAmountActivity.this,
								InventoryAmountDetailActivity.class);

						// The receiver rebuilds rows from these keys. For a warehouse with four
						// rows, the keys WareHouseDetail01 and WareHouseDetail02 carry row 0's
						// name and value, up to WareHouseDetail31 and WareHouseDetail32, and
						// WareHouseDetailNum gives the count to read.
						Bundle bundle = new Bundle();
						bundle.putString("productid", productId);
						bundle.putString("WareHouseName", warehousesData.get(
								index).getText1());
						bundle.putString("WareHouseId", warehousesData.get(
								index).getText3());
						bundle.putString("iconString", iconString);

						List<OPListItemViewData> itemData = warehousesDetailData
								.get(index);
						Integer WareHouseDetailSize = itemData.size();
						bundle.putInt("WareHouseDetailNum", WareHouseDetailSize);
						for (int i = 0; i < WareHouseDetailSize; ++i) {
							int id = i;
							String strId = Integer.valueOf(id).toString();
							String detail = "WareHouseDetail" + strId;
							String detail1 = detail + "1";
							String detail2 = detail + "2";
							OPListItemViewData item = itemData.get(i);

							String text1 = item.getText1();
							String text2 = item.getText2();
							bundle.putString(detail1, text1);
							bundle.putString(detail2, text2);
						}

						intent.putExtras(bundle);
						InventoryAmountActivity.this.startActivityForResult(
								intent, 0);
					}
				});// 点击后跳到此仓库详细页面
				warehouseGroup.addRow(row);
			}
			detailView.addGroup(warehouseGroup);
		}
	}

	/**
	 * Builds one component instance with one GETINVAVAQUANTITY action whose parameters are groupid
	 * and usrid from preferences plus productid. productId must already be set by initialViews.
	 */
	public WAComponentInstancesVO createGetInvAvaQuantityRequestVO() {
		// 初始化WACIvo
		WAComponentInstancesVO tWAComponentInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> WAComponentInstanceVOList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO tWAComponentInstanceVO = new WAComponentInstanceVO();
		tWAComponentInstanceVO.setComponentid("WA00015");

		// 初始化Actions
		Actions tActions = new Actions();
		ArrayList<Action> actions = new ArrayList<Action>();
		Action tAction = new Action();
		tAction.setActiontype(ActionTypes.GETINVAVAQUANTITY);

		// 初始化参数vo
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> tParamTagVO_Start = new ArrayList<ParamTagVO>();
		ParamTagVO groupid = new ParamTagVO("groupid",
				readPreference("GROUP_ID"));
		ParamTagVO usrid = new ParamTagVO("usrid",
				readPreference("USER_ID"));
		ParamTagVO productid = new ParamTagVO("productid", productId);
		tParamTagVO_Start.add(groupid);
		tParamTagVO_Start.add(usrid);
		tParamTagVO_Start.add(productid);
		reqParamsVO.setParamlist(tParamTagVO_Start);
		tAction.setParamstags(reqParamsVO);

		actions.add(tAction);
		tActions.setActions(actions);
		tWAComponentInstanceVO.setActions(tActions);
		WAComponentInstanceVOList.add(tWAComponentInstanceVO);
		tWAComponentInstancesVO.setWaci(WAComponentInstanceVOList);
		return tWAComponentInstancesVO;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getResources()
				.getString(R.string.inventory_amount));
		actionBar.showUpButton(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				setResult(RESULT_OK, getIntent());
				finish();
				break;
			default:
				super.onOptionsItemSelected(item);
		}
		return true;
	}
};
