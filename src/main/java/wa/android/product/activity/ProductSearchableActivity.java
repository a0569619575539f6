/*
 * Drives a three-page product screen, switched through the action-bar spinner: a paged server
 * search, a list of followed products, and a list of viewed products. Each search sends one
 * request with two actions. A condition action sets the search-box hint. A list action carries
 * groupid, usrid, condition, startline, count and an optional category code, and its rows are
 * appended to the shared StorageProductInfoHeader list. On success every returned product is also
 * written to a local product database, whose 1-based row positions are kept in an id-to-position
 * map that the followed and history pages use to read rows back. The map is saved to per-user
 * preferences in onDestroy and read back in onStart when memory holds none. Callers set
 * searchCondition, searchStartline, bIsRefresh and bIsLoadMore before each initialData call,
 * because the response handler reads them to decide how to redraw.
 */
package wa.android.product.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinemex.u8ma.core.App;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.vo.wa.component.common.SearchConditionVO;
import nc.vo.wa.component.product.ProductInfo;
import nc.vo.wa.component.product.ProductList;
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
import wa.android.common.conponets.barcode.CaptureActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WAEditText;
import wa.android.common.view.WALoadListView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.android.product.adapter_crm.ProductAttentionListViewAdapter;
import wa.android.product.adapter_crm.ProductSearchableAdapter;
import wa.android.product.itemviewdata.ProductAttentionStorageData;
import wa.android.product.itemviewdata.ProductDatabaseUtil;
import wa.android.product.itemviewdata.ProductHistoryStorageData;
import wa.android.product.itemviewdata.StorageProductInfoHeader;
import wa.android.schedule.ScheduleActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class ProductSearchableActivity extends BaseActivity {

	private WAEditText editText;
	private String hint;// 查询框中的提示文本.
	private ListView listView;

	private MenuItem menuitem2;
	private MenuItem menuitem3;
	private MenuItem menuitemHome;
	private Button rightBtn;
	/**
	 * Text sent as the condition parameter; empty asks the server for products with no filter
	 * text, as after picking the default history entry or a category.
	 */
	private String searchCondition = "";
	private WALoadListView searchResultListView;
	/**
	 * 1-based first row of the next page, kept as a string because it is sent as-is in the
	 * startline parameter; every new search resets it to "1".
	 */
	private String searchStartline = "1";
	private String searchDefaultStr;
	private String searchCount = "25";
	private ProductSearchableAdapter adapter;
	private ProductAttentionListViewAdapter attentionAdapter;
	private ProductSearchableAdapter adapterHistory;

	private LinearLayout historyLL;

	private LinearLayout leftll;
	private LinearLayout rightll;
	/**
	 * Whether the followed list shows its edit controls; the edit menu item toggles it and an
	 * empty followed list forces it back to false.
	 */
	private boolean bIsEditable = false;
	private boolean hasProductListColsAbility;
	private boolean isCRM = true;// 判断是CRM还是销售：true表示CRM，使用CB050601权限验证，否则使用AS009Q权限验证
	private boolean bIsFirstInProduct; // 用于判断是第一次进入该Activity
	/**
	 * When true, onStart rereads followed products and the saved position map; onRestart clears it
	 * after a return to the search page so the loaded results are kept.
	 */
	private boolean bIsNotReStart = true;
	private boolean isAlwaysHave;

	/**
	 * Page size. It must stay equal to searchCount.
	 */
	final int COUNT = 25;

	private static final int REQUEST_CAT = 1;
	private static final int REQUEST_HISTORY = 5;

	public static enum PageType {
		LEFT, RIGHT, HISTORY;
	}

	/**
	 * True while the followed or history page is shown, false on the search page; onRestart and
	 * onActivityResult branch on it.
	 */
	private boolean bIsLeftPage = true;

	/**
	 * bIsRefresh and bIsLoadMore mark a pull-down refresh or a pull-up load in flight; the
	 * response handlers read them to end the list's refresh animation and to decide whether to
	 * rebind or only notify the adapter.
	 */
	private boolean bIsRefresh;
	private boolean bIsLoadMore;

	private boolean isKeyUp;

	/**
	 * Rows of the followed page, rebuilt from the local database by updateProductAttentionView;
	 * onItemClickListener reads it by position.
	 */
	private List<OPListItemViewData> productData = new ArrayList<OPListItemViewData>();
	private boolean bIsSearchStatus;

	private ImageView barCodeBth = null;

	/**
	 * Rows of the history page; cleared before each reload and kept free of equal items on insert.
	 */
	private List<OPListItemViewData> historyData = new ArrayList<OPListItemViewData>();
	private ListView listViewAttention;
	private ListView listViewHistory;

	/**
	 * Category code and name chosen in ProductCatActivity; a non-empty code is added to list
	 * requests as cinvccode.
	 */
	private String cinvccode;
	private String cinvcname;

	private LinearLayout catLayout;
	private TextView catName;
	private boolean referFlag;

	/**
	 * True while a category bar replaces the search box; initialData then keeps the result list
	 * visible instead of hiding it.
	 */
	private boolean bIsInCatMode;

	/**
	 * Reads the isFromProduct extra case-insensitively. "sales" selects the sales permission check
	 * and "crm" the CRM one; any other value, or no extra, keeps the current isCRM, which starts
	 * true.
	 */
	public void getFromProduct() {
		Intent from = this.getIntent();
		String isFrom = from.getStringExtra("isFromProduct");
		if ("sales".equalsIgnoreCase(isFrom)) {
			isCRM = false;
		} else if ("crm".equalsIgnoreCase(isFrom)) {
			isCRM = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the keyboard closed when the screen opens, so the search box does not take input
		// at once.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Intent intent = getIntent();
		// referFlag only decides whether the home menu item is shown in onCreateOptionsMenu.
		referFlag = intent.getBooleanExtra("referFlag", false);

		// Servers with the ProductListCols ability get the barcode and category buttons; on other
		// servers both are hidden.
		hasProductListColsAbility = App.context().getServer()
				.hasAbility("ProductListCols");

		// Runs before the views are built so isCRM is settled before any result can be opened.
		getFromProduct();

		// No data is loaded here; the first search starts from getData when the spinner selects
		// the search page.
		initialViews();

	}

	private void initialViews() {
		setContentView(R.layout.activity_productsearchactivity_crm);
		
		// The dialog stays up until the first request answers; both the success and the failure
		// handler dismiss it.
		initProgressDlg();
		progressDlg.show();
		
		rightll = (LinearLayout) findViewById(R.id.prodcutsearchable_linearlayout1);
		leftll = (LinearLayout) findViewById(R.id.productsearchable_linearlayout2);
		historyLL = (LinearLayout) findViewById(R.id.productsearchable_linearlayout3_history);

		// Opens on the followed page, matching the initial true value of bIsLeftPage.
		leftll.setVisibility(View.VISIBLE);
		rightll.setVisibility(View.GONE);
		historyLL.setVisibility(View.GONE);

		listViewAttention = (ListView) this
				.findViewById(R.id.myattention_listview);

		listViewHistory = (ListView) this
				.findViewById(R.id.productshistory_lsitview);

		bIsFirstInProduct = true;

		listView = (ListView) this.findViewById(R.id.search_listview);
		editText = (WAEditText) this.findViewById(R.id.search_edittext);
		barCodeBth = (ImageView) findViewById(R.id.scan_code);
		// Asks for the camera permission on every tap and opens the scanner only when it is
		// granted; the scanned text comes back in onActivityResult under ACT_SCANCODE.
		barCodeBth.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("CheckResult")
			public void onClick(View v) {
				RxPermissions rxPermission = new RxPermissions(ProductSearchableActivity.this);
				rxPermission.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean aBoolean) throws Exception {
						if (aBoolean){
							Intent intent = new Intent(ProductSearchableActivity.this, CaptureActivity.class);
							startActivityForResult(intent, ACT_SCANCODE);
						} else {
							toastMsg("请允许相机权限");
						}
					}
				});

			}
		});
		barCodeBth.setVisibility(hasProductListColsAbility ? View.VISIBLE : View.GONE);

		View catBtn = findViewById(R.id.product_cat);
		// The chosen category returns through onActivityResult under REQUEST_CAT.
		catBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProductSearchableActivity.this, ProductCatActivity.class);
				startActivityForResult(intent, REQUEST_CAT);
			}
		});
		catBtn.setVisibility(hasProductListColsAbility ? View.VISIBLE : View.GONE);

		catLayout = (LinearLayout) findViewById(R.id.cat_layout);
		catName = (TextView) findViewById(R.id.cat_name);
		findViewById(R.id.cat_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cinvccode = "";
				cinvcname = "";
				searchStartline = "1";
				StorageProductInfoHeader.getInstance().getProductInfoList()
						.clear();
				setSearchBar(true);
				initialData();
			}
		});

		searchResultListView = (WALoadListView) this
				.findViewById(R.id.productsearchable_listview);

		if (adapter == null) {
			adapter = new ProductSearchableAdapter(this);
		}

		searchResultListView
				.setOnRefreshListener(new WALoadListView.OnRefreshListener() {

					@Override
					public void onUpRefresh() {

						// Clearing comes first because a successful response appends to this list
						// rather than replacing it.
						StorageProductInfoHeader.getInstance()
								.getProductInfoList().clear();
						bIsRefresh = true;
						searchStartline = "1";
						initialData();
					}

					@Override
					public void onDownRefresh() {
						bIsLoadMore = true;
						// Loads more only when the last page was full. Each full page moves the
						// start line on by COUNT (1, 26, 51, ...). This must match searchCount,
						// or pages overlap or skip rows.
						if (StorageProductInfoHeader.getInstance()
								.getCurrentResultCount() == COUNT) {
							Integer nextStartline = Integer.valueOf(searchStartline)
									.intValue() + COUNT;
							searchStartline = nextStartline.toString();
							initialData();
						}
					}
				});

		searchStartline = "1";

	}

	/**
	 * Switches between the text box and the category bar. show=false enters category mode and
	 * shows cinvcname, or an empty label when the name is null.
	 */
	private void setSearchBar(boolean show) {
		bIsInCatMode = !show;
		if (!show) {
			catLayout.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);
			catName.setText(cinvcname == null ? "" : cinvcname);
		} else {
			catLayout.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks up each viewed product id in the position map, reads its database row and adds it to
	 * historyData unless an equal item is already there. Ids with no map entry are skipped. If
	 * either the map or the id list is null, nothing is read, but the layout is still refreshed.
	 */
	@SuppressWarnings("deprecation")
	private void getProductHistoryData() {
		Map<String, Integer> dbMap = StorageProductInfoHeader.getInstance()
				.getDBMap();
		List<String> productData = ProductHistoryStorageData.getInstance()
				.getProductData();
		if ((dbMap != null) && (productData != null)) {
			ProductDatabaseUtil databaseUtil = new ProductDatabaseUtil(
					this.getApplicationContext());
			databaseUtil.open();
			for (String id : productData) {
				Integer index = dbMap.get(id);
				if (index == null) {
					continue;
				}
				Cursor cursor = databaseUtil.fetchProduct(index);
				if (cursor != null) {
					OPListItemViewData prody = new OPListItemViewData();
					// Columns 1 to 5 of a product row fill the item's five texts, and column 6
					// holds the follow flag, where only the exact string "true" means followed.
					prody.setAllText(cursor.getString(1),
							cursor.getString(2),
							cursor.getString(3),
							cursor.getString(4),
							cursor.getString(5));
					String focusFlag = cursor.getString(6);
					if ("true".equals(focusFlag)) {
						prody.setIsFocus(true);
					} else {
						prody.setIsFocus(false);
					}

					// isAlwaysHave is reset for each row and set when equals finds a match, so a
					// product viewed twice appears once.
					isAlwaysHave = false;
					for (int i = 0; i < historyData.size(); i++) {
						if (historyData.get(i).equals(prody)) {
							isAlwaysHave = true;
							break;
						}
					}
					if (!isAlwaysHave) {
						historyData.add(prody);
					}
					cursor.close();
				}
			}
			databaseUtil.close();
		}
		refreshHistoryLayout();
	}

	/**
	 * Chooses between the placeholder and the list by the stored id list rather than by
	 * historyData, and binds a new adapter on each call. Detail pages opened from this list use
	 * REQUEST_HISTORY, so a follow change they return is written back into historyData.
	 */
	private void refreshHistoryLayout() {
		if (ProductHistoryStorageData.getInstance().getProductData().isEmpty()) {
			loadNullLayout(true, PageType.HISTORY);
		} else {
			loadNullLayout(false, PageType.HISTORY);
			adapterHistory = new ProductSearchableAdapter(this);
			adapterHistory.setListViewData(historyData);
			listViewHistory.setAdapter(adapterHistory);
			// 跳转到相应产品详情页面
			listViewHistory
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent();
							intent.setClass(ProductSearchableActivity.this,
									ProductContentActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("ProductId",
									historyData.get(position).getText1());
							bundle.putBoolean("Focus",
									historyData.get(position).getIsFocus());
							bundle.putString("history", "history");
							intent.putExtras(bundle);
							startActivityForResult(intent, REQUEST_HISTORY);
						}
					});
		}

	}

	/**
	 * Wires the three bottom icons to one listener: the first opens the schedule screen, the
	 * second closes this activity, and the third matches no case of the switch.
	 */
	private void initBottom() {
		ImageView btn1 = (ImageView) findViewById(R.id.bottom_btn1ImageView);
		ImageView btn2 = (ImageView) findViewById(R.id.bottom_btn2ImageView);
		ImageView btn3 = (ImageView) findViewById(R.id.bottom_btn3ImageView);

		View.OnClickListener cl = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				switch (v.getId()) {
				case R.id.bottom_btn1ImageView:

					intent.setClass(getBaseContext(), ScheduleActivity.class);
					startActivity(intent);
					break;

				case R.id.bottom_btn2ImageView:
					finish();
					break;
				}

			}
		};

		btn1.setOnClickListener(cl);
		btn2.setOnClickListener(cl);
		btn3.setOnClickListener(cl);
	}

	/**
	 * Sends the combined condition-and-list request for the current searchCondition,
	 * searchStartline and category. To start over, callers clear the shared product list first,
	 * since a successful response appends to it.
	 */
	private void initialData() {
		// Only a plain new search hides the result list and empties the placeholder container.
		// Refresh and load-more keep the old rows on screen while waiting, and category mode keeps
		// the list visible.
		if (!bIsRefresh && !bIsLoadMore && !bIsInCatMode) {
			searchResultListView.setVisibility(View.GONE);
			LinearLayout ll = (LinearLayout) findViewById(R.id.productsearchable_nulllinearlayout1);
			ll.removeAllViews();
		}

		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				this.createGetProductConditionAndGetProductListRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();

						WAComponentInstancesVO componentinstancesVO = response
								.getmWAComponentInstancesVO();
						if (componentinstancesVO == null) {
							WALogUtil.log('e', ProductSearchableActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
							return;
						}

						for (WAComponentInstanceVO waci : componentinstancesVO
								.getWaci()) {
							if (waci == null) {
								continue;
							}
							// Only the component with this id carries the product actions; any
							// other component in the response is ignored.
							if ("WA00015".equals(waci.getComponentid()) == false) {
								continue;
							}
							// 解析服务端返回的数据
							for (Action action : waci.getActions()
									.getActions()) {
								if (action == null) {
									continue;
								}
								// 1. 查询条件
								if (ActionTypes.GETPRODUCTCONDITION.equals(action
										.getActiontype())) {
									ResResultVO resResultVO = action
											.getResresulttags();
									if (resResultVO == null) {
										WALogUtil
												.log('e',
														ProductSearchableActivity.class,
														"resResultVO is null ! ");
										continue;
									}
									// A flag of 0 means success; any other value leaves the hint
									// unchanged.
									int flag = resResultVO.getFlag();
									String desc = resResultVO.getDesc();

									switch (flag) {
									case 0:
										// When several condition objects arrive, the description
										// of the last one becomes the hint.
										for (ServiceCodeRes serviceCodeRes : resResultVO
												.getServcieCodesRes()
												.getScres()) {
											ResDataVO resData = serviceCodeRes
													.getResdata();
											List mlist = resData.getList();
											for (Object o : mlist) {
												if (o == null
														|| !(o instanceof SearchConditionVO)) {
													continue;
												}
												hint = ((SearchConditionVO) o)
														.getConditiondesc();
											}
										}
										// Rebinds the search-box listeners and applies the new
										// hint; this runs on every successful response, not only
										// the first.
										updateProductConditionView();
										break;
									default:
										break;
									}
									// An empty description is only logged as a warning and does
									// not stop processing of the remaining actions.
									if ("".equalsIgnoreCase(desc.trim())) {
										WALogUtil
												.log('w',
														ProductSearchableActivity.class,
														"unknown error happend when getProductCondition");
									}
								}
								// 2. 产品列表
								if (ActionTypes.GETPRODUCTLIST.equals(action
										.getActiontype())) {
									ResResultVO resResultVO = action
											.getResresulttags();
									if (resResultVO == null) {
										WALogUtil
												.log('e',
														ProductSearchableActivity.class,
														"resResultVO is null ! ");
										continue;
									}
									int flag = resResultVO.getFlag();
									String desc = resResultVO.getDesc();

									switch (flag) {
									case 0:
										// Rebuilds the id-to-position map from every database row
										// before merging, so positions match the database even if
										// the map in memory has gone stale.
										matchDBMapData();
										// An empty product list means this is the first page of a
										// new search, so the attachment list restarts too. Both
										// lists then gain one entry per product and stay
										// index-aligned.
										if (StorageProductInfoHeader.getInstance().getProductInfoList().isEmpty()) {
											StorageProductInfoHeader.getInstance().getAttachmentIconList().clear();
										}
										for (ServiceCodeRes serviceCodeRes : resResultVO
												.getServcieCodesRes()
												.getScres()) {
											ResDataVO resData = serviceCodeRes
													.getResdata();

											// size records whether the database held any rows;
											// when it held none, positions are numbered in a fresh
											// map starting at 1.
											int size = 0;
											Map<String, Integer> map = StorageProductInfoHeader
													.getInstance().getDBMap();
											if (map != null) {
												size = map.size();
											}
											Map<String, Integer> dbMap = new HashMap<String, Integer>();

											// Reset to 0 so that a response without a ProductList
											// reads as an empty page and turns further loading
											// off.
											StorageProductInfoHeader
													.getInstance()
													.setCurrentResultCount(0);

											ProductDatabaseUtil databaseUtil = new ProductDatabaseUtil(
													getApplicationContext());
											databaseUtil.open();
											List mlist = resData.getList();
											for (Object o : mlist) {
												if (o == null
														|| !(o instanceof ProductList)) {
													continue;
												}
												ProductList productList = (ProductList) o;
												ArrayList<ProductInfo> productInfos = (ArrayList<ProductInfo>) productList
														.getList();
												// This page's row count drives both the load-more
												// check and setCanLoad; with several ProductList
												// objects, the size of the last one is kept.
												int count = productInfos.size();
												StorageProductInfoHeader
														.getInstance()
														.setCurrentResultCount(
																count);

												for (ProductInfo productInfo : productInfos) {
													String id = productInfo
															.getProductid();
													String code = productInfo
															.getProductcode();
													String name = productInfo
															.getProductname();
													String specs = productInfo
															.getProductspec();
													String unit = productInfo
															.getProductunit();
													// Null text fields become empty strings before they
													// are shown or stored; the id itself is passed on
													// unchanged.
													code = (code == null) ? ""
															: code;
													name = (name == null) ? ""
															: name;
													specs = (specs == null) ? ""
															: specs;
													unit = (unit == null) ? ""
															: unit;

													OPListItemViewData prody = new OPListItemViewData();
													prody.setAllText(id, code,
															name, specs, unit);
													prody.setUiview(productInfo
															.getUiview());

													// A parallel item holds the attachment fields (file
													// id, size, name, type and download flag) in the
													// same five text slots.
													OPListItemViewData attachP = new OPListItemViewData();
													attachP.setAllText(
															productInfo.getFileid(),
															productInfo.getFilesize(),
															productInfo.getFillename(),
															productInfo.getFilletype(),
															productInfo.getDownflag());

													// With an empty database every product is new: it is
													// stored unfollowed and numbered dbMap.size() + 1,
													// so three products get 1, 2 and 3.
													if (size == 0) {
														prody.setIsFocus(false);
														dbMap.put(id,
																dbMap.size() + 1);
														databaseUtil
																.createProduct(
																		id,
																		code,
																		name,
																		specs,
																		unit,
																		"false");
													} else {
														// Otherwise the stored position decides. A known
														// position keeps the row's follow flag and updates
														// its other fields, while null or -1 inserts a new
														// unfollowed row numbered after the current map
														// entries.
														Integer index = StorageProductInfoHeader
																.getInstance()
																.findDBPosById(
																		id);
														if (index != null) {
															// 已经存在的产品先进行数据库更新再写入内存中
															if (index != -1) {
																Cursor cursor = databaseUtil
																		.fetchProduct(index);
																// If the row cannot be read, the update writes
																// "false" as the follow flag and the item's focus is
																// left unset.
																String focusFlag = "";
																if (cursor != null) {
																	focusFlag = cursor.getString(6);

																	if ("true".equals(focusFlag)) {
																		prody.setIsFocus(true);
																	} else {
																		prody.setIsFocus(false);
																	}
																	cursor.close();
																} else
																	focusFlag = "false";
																databaseUtil
																		.updateProduct(
																				index,
																				id,
																				code,
																				name,
																				specs,
																				unit,
																				focusFlag);
															}
															// 新的产品插入数据库
															else {
																prody.setIsFocus(false);
																map.put(
																		id,
																		map.size() + 1);
																databaseUtil
																		.createProduct(
																				id,
																				code,
																				name,
																				specs,
																				unit,
																				"false");
															}
														} else {
															prody.setIsFocus(false);
															map.put(id,
																	map.size() + 1);
															databaseUtil
																	.createProduct(
																			id,
																			code,
																			name,
																			specs,
																			unit,
																			"false");
														}
													}

													// Results build up across pages in this shared list,
													// which both the adapter and the result click
													// listener read.
													StorageProductInfoHeader
															.getInstance()
															.getProductInfoList()
															.add(prody);

													StorageProductInfoHeader
															.getInstance()
															.getAttachmentIconList()
															.add(attachP);

												}
											}
											// Saves whichever map grew in this pass: the rebuilt
											// map when the database had rows, the fresh one
											// otherwise.
											if (size != 0) {
												StorageProductInfoHeader
														.getInstance()
														.setDBMap(map);
											} else {
												StorageProductInfoHeader
														.getInstance()
														.setDBMap(dbMap);
											}

											databaseUtil.close();
										}

										// Runs once per successful list action, after all its
										// ServiceCodeRes entries are merged.
										updateProductListView();
										break;
									default:
										// A non-zero flag ends the refresh animation and leaves
										// the rows already loaded on screen.
										if (bIsRefresh || bIsLoadMore) {
											searchResultListView.onRefreshComplete();
											bIsRefresh = false;
											bIsLoadMore = false;
										}
										break;
									}
									if ("".equalsIgnoreCase(desc.trim())) {
										WALogUtil
												.log('w',
														ProductSearchableActivity.class,
														"unknown error happend when getProductList");
									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						
						WALogUtil.log('d', ProductSearchableActivity.class,
								"ProductSearchableActivity fail responsed");
						progressDlg.dismiss();

						if (bIsLoadMore || bIsRefresh) {
							searchResultListView.onRefreshComplete();
						}
						// A failed load-more steps searchStartline back one page, so the next pull
						// asks for the same rows again. For example, 26 returns to 1, while 1 is
						// left as it is.
						if (bIsLoadMore && Integer.valueOf(searchStartline) > COUNT) {
							searchStartline = String.valueOf(Integer.valueOf(searchStartline) - COUNT);
						}
					}
				});
	}

	/**
	 * Rebuilds productData from the followed ids, reading each row by its mapped position. Ids
	 * with no position are skipped, and nothing is read while the map is null. The follow flag
	 * column is not read, because the click listener passes Focus as true for every row.
	 */
	public void updateProductAttentionView() {

		productData.clear();
		List<String> attdata = ProductAttentionStorageData.getInstance()
				.getProductData();
		Map<String, Integer> dbMap = StorageProductInfoHeader.getInstance()
				.getDBMap();
		if (dbMap != null) {
			ProductDatabaseUtil databaseUtil = new ProductDatabaseUtil(
					this.getApplicationContext());
			databaseUtil.open();
			for (String id : attdata) {
				Integer index = dbMap.get(id);
				if (index == null) {
					continue;
				}
				Cursor cursor = databaseUtil.fetchProduct(index);
				if (cursor != null) {
					OPListItemViewData prody = new OPListItemViewData();
					prody.setAllText(cursor.getString(1),
							cursor.getString(2),
							cursor.getString(3),
							cursor.getString(4),
							cursor.getString(5));
					productData.add(prody);
					cursor.close();
				}
			}

			databaseUtil.close();
		}

		// The placeholder depends on the stored id list, not on how many rows were found in the
		// database.
		if (ProductAttentionStorageData.getInstance().getProductData().size() <= 0) {
			loadNullLayout(true, PageType.LEFT);
		} else {
			loadNullLayout(false, PageType.LEFT);
			// The adapter is created and bound once and afterwards only given new data, so its
			// edit state carries over between refreshes.
			if (attentionAdapter == null) {
				attentionAdapter = new ProductAttentionListViewAdapter(this,
						bIsEditable);
			}
			attentionAdapter.setListViewData(productData);
			if (listViewAttention.getAdapter() == null) {
				listViewAttention.setAdapter(attentionAdapter);
			}
			attentionAdapter.notifyDataSetChanged();
			listViewAttention.setOnItemClickListener(onItemClickListener);
		}
	}

	/**
	 * Wires the search box, its history list and the cancel button, and shows the server hint. The
	 * box reports its state through onRefreshmainUI: 1 opens the history list, while 2 and 3 run a
	 * search on the typed text.
	 */
	public void updateProductConditionView() {
		Resources res = getResources();
		final Button button = (Button) findViewById(R.id.search_cancelbtn);
		final ListView listView = (ListView) findViewById(R.id.search_listview);

		// Shared by the callback and the item listener, so a click position indexes the same list
		// that the adapter shows.
		final List<String> historyData = new ArrayList<String>();

		searchDefaultStr = res.getString(R.string.search_default);
		editText.getView(new WAEditText.OnRefreshUI() {

			@Override
			public void onRefreshmainUI(int index) {
				String groupid;
				String userid;
				String groupCode;
				String usrname;
				SharedPreferences preferences;
				switch (index) {
				case 1:// enter search
					if (!isKeyUp) {
						bIsSearchStatus = true;
						searchResultListView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						button.setVisibility(View.VISIBLE);

						historyData.clear();
						// The preference file name joins user id, group id, group code and user
						// name, each passed through strfilter, so every login keeps its own
						// history.
						groupid = readPreference("GROUP_ID");
						groupid = strfilter(groupid);
						userid = readPreference("USER_ID");
						userid = strfilter(userid);
						groupCode = readPreference("GROUP_CODE");
						groupCode = strfilter(groupCode);
						usrname = readPreference("USER_NAME");
						usrname = strfilter(usrname);
						String staticsp = userid + "_" + groupid + "_"
								+ groupCode + "_" + usrname + "crm_productsearchhistory";
						preferences = getSharedPreferences(staticsp,
								MODE_PRIVATE);
						// Shows up to five saved searches from keys "1" to "5", newest first,
						// followed by the default entry, which searches with no condition.
						for (int i = 1; i <= 5; i++) {
							String history = preferences.getString(
									Integer.valueOf(i).toString(), null);
							if (history != null) {
								historyData.add(history);
							}
						}
						historyData.add(searchDefaultStr);
						ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(
								getBaseContext(),
								R.layout.layout_searchhistorylist_crm,
								historyData);
						listView.setAdapter(arrayadapter);
					}
					isKeyUp = false;

					break;
				case 2:// search
					searchCondition = editText.getText().toString();
					if ("".equals(searchCondition)) {
						break;
					}
					addSearchHistory();
					editText.setText(searchCondition);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
						}
					}, 100);

					bIsSearchStatus = false;
					searchStartline = "1";
					StorageProductInfoHeader.getInstance().getProductInfoList()
							.clear();
					initialData();
					searchResultListView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					button.setVisibility(View.GONE);

					editText.clearSearchState();

					break;
				// Works like case 2, except that typed text equal to the default entry becomes an
				// empty condition, so all products are listed.
				case 3:
					searchCondition = editText.getText().toString();
					if (editText.getText().toString().equals("")) {

					} else { // search
						addSearchHistory();
						Handler handler2 = new Handler();
						handler2.postDelayed(new Runnable() {
							public void run() {
							}
						}, 100);
						if (searchCondition.equals(searchDefaultStr)) {
							searchCondition = "";
						}

						bIsSearchStatus = false;
						searchStartline = "1";
						StorageProductInfoHeader.getInstance()
								.getProductInfoList().clear();
						initialData();
						searchResultListView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						button.setVisibility(View.GONE);

						editText.clearSearchState();

					}

					break;
				default:
					break;
				}
			}
		});
		editText.setHint(hint);

		// Picking an entry runs that search at once; the default entry means no condition.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (historyData.size() <= 0) {
					return;
				}
				if (historyData.get(position).equals(searchDefaultStr)) {
					searchCondition = "";
				} else {
					searchCondition = historyData.get(position);
				}
				editText.setText(searchCondition);
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					public void run() {
					}
				};
				handler.postDelayed(runnable, 100);

				bIsSearchStatus = false;
				searchStartline = "1";
				StorageProductInfoHeader.getInstance().getProductInfoList()
						.clear();
				initialData();
				searchResultListView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				button.setVisibility(View.GONE);

				editText.clearSearchState();

			}
		});

		// Cancel closes the history list and puts back the last searched text without sending a
		// request.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				bIsSearchStatus = false;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
					}
				}, 200);
				searchResultListView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				button.setVisibility(View.GONE);
				editText.setText(searchCondition);
				editText.clearSearchState();

			}
		});

	}

	/**
	 * Keeps the five newest searches under keys "1" to "5". The typed text goes in front unless it
	 * is empty, equals the newest entry, or is the default text while history is empty. For
	 * example, with A and B saved and C typed, the slots become C, A, B, and a sixth entry falls
	 * off. Writing stops at the first null, and the key "all" always holds the default text.
	 */
	private void addSearchHistory() {
		String groupid;
		String userid;
		String groupCode;
		String usrname;
		SharedPreferences preferences;
		groupid = readPreference("GROUP_ID");
		groupid = strfilter(groupid);
		userid = readPreference("USER_ID");
		userid = strfilter(userid);
		groupCode = readPreference("GROUP_CODE");
		groupCode = strfilter(groupCode);
		usrname = readPreference("USER_NAME");
		usrname = strfilter(usrname);
		String staticsp = userid + "_" + groupid + "_" + groupCode + "_"
				+ usrname + "crm_productsearchhistory";
		preferences = getSharedPreferences(staticsp, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		List<String> listStr = new ArrayList<String>();
		listStr.add(preferences.getString("1", null));
		listStr.add(preferences.getString("2", null));
		listStr.add(preferences.getString("3", null));
		listStr.add(preferences.getString("4", null));
		listStr.add(preferences.getString("5", null));
		String searchText = editText.getText().toString();
		if (searchText.equals("")) {

		} else if (listStr.get(0) != null && searchText.equals(listStr.get(0))
				|| listStr.get(0) == null && searchText.equals(searchDefaultStr)) {

		} else {
			listStr.add(0, searchText);
		}
		// Clearing first drops old keys beyond the new list, so no stale entry is left.
		editor.clear();
		editor.putString("all", searchDefaultStr);
		for (int i = 1; i <= 5; i++) {
			if (listStr.get(i - 1) == null) {
				break;
			} else {
				editor.putString(Integer.valueOf(i).toString(),
						listStr.get(i - 1));
			}
		}
		editor.commit();
	}

	public void updateProductListView() {
		LinearLayout hide = (LinearLayout) findViewById(R.id.productsearchactivity_totalll);
		hide.setVisibility(View.VISIBLE);

		if (StorageProductInfoHeader.getInstance().getProductInfoList().size() > 0) {
			loadNullLayout(false, PageType.RIGHT);

			searchResultListView.setVisibility(View.VISIBLE);
			if ((searchResultListView.getAdapter() != null)
					&& (bIsRefresh || bIsLoadMore)) {

				adapter.notifyDataSetChanged();

			} else {
				adapter.setListViewData(StorageProductInfoHeader.getInstance()
						.getProductInfoList());

				searchResultListView.setAdapter(adapter);
			}
			searchResultListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The permission code depends on isCRM and is checked on each click
							// rather than once.
							String permisionId = null;
							if (isCRM) {
								permisionId = "CB050601";
							} else {
								permisionId = "AS009Q";
							}
							WAPermission.get(
									ProductSearchableActivity.this, null);
							if (WAPermission.isPermissible(permisionId)) {
								Intent intent = new Intent();
								intent.setClass(
										ProductSearchableActivity.this,
										ProductContentActivity.class);
								Bundle bundle = new Bundle();
								List<OPListItemViewData> productModel = StorageProductInfoHeader
										.getInstance().getProductInfoList();
								// Positions here run one ahead of the product list index, so
								// position 1 opens the first product.
								bundle.putString("ProductId", productModel.get(
										position - 1).getText1());
								bundle.putBoolean("Focus", StorageProductInfoHeader.getInstance().getProductInfoList()
										.get(position - 1)
										.getIsFocus());
								
								intent.putExtras(bundle);
								// Request code 0 reaches the last branch of onActivityResult,
								// which copies the returned follow flag into the shared list.
								startActivityForResult(intent, 0);
							} else {
								toastMsg(getString(R.string.no_permission));
							}

						}
					});
			if (bIsRefresh) {
				searchResultListView.onRefreshComplete();
				bIsRefresh = false;
			}
			if (bIsLoadMore) {
				searchResultListView.onRefreshComplete();
				bIsLoadMore = false;
			}
			// A page shorter than COUNT means the end was reached, so pulling up is turned off; a
			// full page keeps it on.
			if (StorageProductInfoHeader.getInstance().getCurrentResultCount() < COUNT)
				searchResultListView.setCanLoad(false);
			else
				searchResultListView.setCanLoad(true);
		} else {
			loadNullLayout(true, PageType.RIGHT);
			if (bIsRefresh || bIsLoadMore) {
				searchResultListView.onRefreshComplete();
			}
			bIsRefresh = false;
			bIsLoadMore = false;
		}
	}

	/**
	 * Builds a request holding only the condition action, with the current group and user ids.
	 */
	public WAComponentInstancesVO createGetProductConditionRequestVO() {
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waci = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO productcomponent = new WAComponentInstanceVO();
		productcomponent.setComponentid("WA00015");
		Actions actions1 = new Actions();
		ArrayList<Action> actions = new ArrayList<Action>();
		Action getProductCondition = new Action();
		getProductCondition.setActiontype(ActionTypes.GETPRODUCTCONDITION);
		ReqParamsVO reqParamsVO = new ReqParamsVO();

		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		String groupid = readPreference("GROUP_ID");
		String usrid = readPreference("USER_ID");
		paramlist.add(new ParamTagVO("groupid", groupid));
		paramlist.add(new ParamTagVO("usrid", usrid));
		reqParamsVO.setParamlist(paramlist);

		getProductCondition.setParamstags(reqParamsVO);

		actions.add(getProductCondition);
		actions1.setActions(actions);
		productcomponent.setActions(actions1);
		waci.add(productcomponent);
		componentinstancesVO.setWaci(waci);
		return componentinstancesVO;
	}

	/**
	 * Builds a request holding only the list action, with the current condition and paging; unlike
	 * the combined request, it never adds a category.
	 */
	public WAComponentInstancesVO createGetProductListRequestVO() {
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waci = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO productcomponent = new WAComponentInstanceVO();
		productcomponent.setComponentid("WA00015");
		Actions actions1 = new Actions();
		ArrayList<Action> actions = new ArrayList<Action>();
		Action getProductList = new Action();
		getProductList.setActiontype(ActionTypes.GETPRODUCTLIST);
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		String groupid = readPreference("GROUP_ID");
		String usrid = readPreference("USER_ID");
		paramlist.add(new ParamTagVO("groupid", groupid));
		paramlist.add(new ParamTagVO("usrid", usrid));
		paramlist.add(new ParamTagVO("condition", searchCondition));
		paramlist.add(new ParamTagVO("startline", searchStartline));
		paramlist.add(new ParamTagVO("count", searchCount));
		reqParamsVO.setParamlist(paramlist);
		getProductList.setParamstags(reqParamsVO);
		actions.add(getProductList);

		actions1.setActions(actions);
		productcomponent.setActions(actions1);
		waci.add(productcomponent);
		componentinstancesVO.setWaci(waci);
		return componentinstancesVO;
	}

	/**
	 * Builds the one request that initialData sends: the condition action, then the list action,
	 * both under the same component.
	 */
	public WAComponentInstancesVO createGetProductConditionAndGetProductListRequestVO() {
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waci = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO productcomponent = new WAComponentInstanceVO();
		productcomponent.setComponentid("WA00015");
		Actions actions = new Actions();

		ArrayList<Action> listActions = new ArrayList<Action>();

		// /////////****getProductCondition*****///////////////////////////////
		Action getProductCondition = new Action();
		getProductCondition.setActiontype(ActionTypes.GETPRODUCTCONDITION);
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		String groupid = readPreference("GROUP_ID");
		String usrid = readPreference("USER_ID");
		paramlist.add(new ParamTagVO("groupid", groupid));
		paramlist.add(new ParamTagVO("usrid", usrid));
		reqParamsVO.setParamlist(paramlist);
		getProductCondition.setParamstags(reqParamsVO);
		listActions.add(getProductCondition);

		// /////////****getProductCondition*****///////////////////////////////

		// /////////****GetProductList*****///////////////////////////////
		Action getProductList = new Action();
		getProductList.setActiontype(ActionTypes.GETPRODUCTLIST);
		ReqParamsVO reqParamsVO_GetList = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist_GetList = new ArrayList<ParamTagVO>();
		String mgroupid = readPreference("GROUP_ID");
		String usrid_get = readPreference("USER_ID");
		paramlist_GetList.add(new ParamTagVO("groupid", mgroupid));
		paramlist_GetList.add(new ParamTagVO("usrid", usrid_get));
		paramlist_GetList.add(new ParamTagVO("condition", searchCondition));
		paramlist_GetList.add(new ParamTagVO("startline", searchStartline));
		paramlist_GetList.add(new ParamTagVO("count", searchCount));
		// The category filter is sent only when a code was chosen; an empty or null code leaves it
		// out.
		if (!TextUtils.isEmpty(cinvccode)) {
			paramlist_GetList.add(new ParamTagVO("cinvccode", cinvccode));
		}
		reqParamsVO_GetList.setParamlist(paramlist_GetList);
		getProductList.setParamstags(reqParamsVO_GetList);
		listActions.add(getProductList);

		// /////////****GetProductList*****///////////////////////////////
		actions.setActions(listActions);
		productcomponent.setActions(actions);
		waci.add(productcomponent);
		componentinstancesVO.setWaci(waci);
		return componentinstancesVO;
	}

	/**
	 * Saves the id-to-position map to a per-user preferences file ending in crm_productdb,
	 * replacing its old content; onStart reads it back.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		String groupid;
		String userid;
		String groupcode;
		String usrname;
		SharedPreferences sharedPreferences;
		SharedPreferences.Editor editor;
		groupid = readPreference("GROUP_ID");
		groupid = strfilter(groupid);
		userid = readPreference("USER_ID");
		userid = strfilter(userid);
		groupcode = readPreference("GROUP_CODE");
		groupcode = strfilter(groupcode);
		usrname = readPreference("USER_NAME");
		usrname = strfilter(usrname);
		// With user "u1", group "g1", group code "c" and user name "n", the name is
		// "_u1__g1__c__ncrm_productdb", since strfilter prefixes each part with an underscore.
		String sp = userid + "_" + groupid + "_" + groupcode + "_" + usrname
				+ "crm_productdb";
		Map<String, Integer> dbMap = StorageProductInfoHeader.getInstance()
				.getDBMap();
		sharedPreferences = getSharedPreferences(sp, MODE_PRIVATE);
		editor = sharedPreferences.edit();
		editor.clear();
		Set<String> set = dbMap.keySet();
		for (Iterator<String> it = set.iterator(); it.hasNext();) {
			String key = it.next();

			Integer value = dbMap.get(key);

			// Every value is stored as an int, which the cast in onStart relies on.
			editor.putInt(key, value.intValue());
		}
		editor.commit();
	}

	/**
	 * Back on the search page, the results are only redrawn and the next onStart skips its reload.
	 * Back on another page, the next visit to the search page reloads from scratch through
	 * getData.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (!bIsLeftPage) {
			adapter.notifyDataSetChanged();
			bIsNotReStart = false;
		}
		else{
			bIsFirstInProduct=true;
		}
	}

	protected void onStart() {
		super.onStart();

		if (bIsNotReStart) {
			ProductAttentionStorageData.readProductAttentionXML(this
					.getBaseContext());
			String groupid = readPreference("GROUP_ID");
			groupid = strfilter(groupid);
			String userid = readPreference("USER_ID");
			userid = strfilter(userid);
			String groupcode = readPreference("GROUP_CODE");
			groupcode = strfilter(groupcode);
			String usrname = readPreference("USER_NAME");
			usrname = strfilter(usrname);
			String sp = userid + "_" + groupid + "_" + groupcode + "_"
					+ usrname + "crm_productdb";
			SharedPreferences sharedPreferences = getSharedPreferences(sp,
					MODE_PRIVATE);
			// Empties the search results, then loads the saved map only when memory holds none, so
			// a map built during this run is kept.
			StorageProductInfoHeader.getInstance().getProductInfoList().clear();
			if (StorageProductInfoHeader.getInstance().getDBMap().size() <= 0) {
				Map<String, Integer> dbMap = new HashMap<String, Integer>();
				// The unchecked cast holds because onDestroy writes every entry with putInt.
				dbMap = (Map<String, Integer>) sharedPreferences.getAll();
				StorageProductInfoHeader.getInstance().setDBMap(dbMap);
			}
			updateProductAttentionView();
		}
	}

	/**
	 * Only RESULT_OK results are handled; cancelled screens change nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == ACT_SCANCODE) {
				String result = data.getStringExtra("RESULT");
				editText.addTextChangedListener(getTextWatcher());
				editText.setText(result);

				searchResultListView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);

				searchCondition = result;
				searchStartline = "1";
				bIsRefresh = true;
				StorageProductInfoHeader.getInstance().getProductInfoList()
						.clear();
				editText.setText(searchCondition);
				editText.clearSearchState();

				setSearchBar(true);
				initialData();
			} else if (requestCode == REQUEST_CAT) {
				cinvccode = data.getStringExtra("cinvccode");
				cinvcname = data.getStringExtra("cinvcname");

				searchResultListView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);

				Button btn = (Button) findViewById(R.id.search_cancelbtn);
				// Clicking cancel closes the history list if it was open, before the category
				// search starts.
				btn.performClick();

				// A category search has no text condition, and setSearchBar(false) turns on
				// category mode before initialData reads it.
				searchCondition = "";
				searchStartline = "1";
				bIsRefresh = true;
				StorageProductInfoHeader.getInstance().getProductInfoList()
						.clear();
				adapter.notifyDataSetChanged();
				editText.setText(searchCondition);
				editText.clearSearchState();

				setSearchBar(false);
				initialData();
			} else if (requestCode == REQUEST_HISTORY) { // history
				// Copies the follow flag from the detail page onto every history row with that id;
				// a missing Focus extra counts as followed.
				String productId = data.getStringExtra("productId");
				boolean isFocus = data.getBooleanExtra("Focus", true);
				if (historyData.isEmpty()) {
				} else {
					int historyListSize = historyData.size();
					for (int index = 0; index < historyListSize; index++) {
						if (productId.equals(historyData.get(index).getText1())) {
							historyData.get(index).setIsFocus(isFocus);
						}
					}
				}
			} else {
				// Other codes, including 0 from the search and followed lists, update the shared
				// result list in the same way. On the followed or history page, an unfollowed
				// product is also dropped from productData before the followed list is rebuilt.
				String productId = data.getStringExtra("productId");
				boolean isFocus = data.getBooleanExtra("Focus", true);
				int listSize = StorageProductInfoHeader.getInstance()
						.getProductInfoList().size();
				for (int index = 0; index < listSize; index++) {
					if (productId.equals(StorageProductInfoHeader
							.getInstance().getProductInfoList().get(index)
							.getText1())) {
						StorageProductInfoHeader.getInstance()
								.getProductInfoList().get(index)
								.setIsFocus(isFocus);
					}
				}
				if (bIsLeftPage) {
					if (!isFocus) {
						int productDataSize = productData.size();
						for (int i = 0; i < productDataSize; i++) {
							if (productId.equals(productData.get(i).getText1())) {
								productData.remove(i);
								break;
							}
						}
					}
					updateProductAttentionView();
					attentionAdapter.notifyDataSetChanged();

					if (attentionAdapter.getCount() == 0) {
						loadNullLayout(true, PageType.LEFT);
					}
				}
			}
		}
	}

	/**
	 * Each page has its own placeholder container, emptied first so placeholders never stack. An
	 * empty page shows one placeholder and hides the list; otherwise the list is shown.
	 */
	public void loadNullLayout(boolean isNULL, PageType pageFlag) {
		LinearLayout ll = null;
		switch (pageFlag) {
		case RIGHT:
			ll = (LinearLayout) findViewById(R.id.productsearchable_nulllinearlayout1);
			ll.removeAllViews();
			if (isNULL) {
				searchResultListView.setVisibility(View.GONE);
				ll.addView(View.inflate(this, R.layout.layout_nulldata_crm,
						null));
			} else {
				searchResultListView.setVisibility(View.VISIBLE);
				ll.removeAllViews();
			}
			break;
		case LEFT:
			ll = (LinearLayout) findViewById(R.id.productsearchable_nulllinearlayout2);
			ll.removeAllViews();
			if (isNULL) {
				listViewAttention.setVisibility(View.GONE);
				ll.addView(View.inflate(this, R.layout.layout_nulldata_crm,
						null));
				// An empty followed list also leaves edit mode.
				bIsEditable = false;
			} else {
				listViewAttention.setVisibility(View.VISIBLE);
				ll.removeAllViews();
			}
			break;
		case HISTORY:
			ll = (LinearLayout) findViewById(R.id.productsearchable_nulllinearlayout3);
			ll.removeAllViews();
			if (isNULL) {
				listViewHistory.setVisibility(View.GONE);
				ll.addView(View.inflate(this, R.layout.layout_nulldata_crm,
						null));
			} else {
				listViewHistory.setVisibility(View.VISIBLE);
				ll.removeAllViews();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps ASCII letters and digits, turns any of : ; < = > ? @ into an underscore, drops every
	 * other character, and prefixes the result with an underscore. For example, "ab-C:9" becomes
	 * "_abC_9". The value must not be null.
	 */
	private String strfilter(String value) {
		StringBuilder sb = new StringBuilder();
		int length = value.length();
		sb.append("_");
		for (int i = 0; i < length; i++) {
			char c = value.charAt(i);
			if (c <= '9' && c >= '0'
					|| (c <= 'z' && c >= 'a' || c <= 'Z'
							&& c >= 'A'))
				sb.append(String.valueOf(c));
			else if (c <= '@' && c >= ':') {
				sb.append('_');
			}
		}
		return sb.toString();
	}

	/**
	 * While the history list is open, back closes it and restores the last searched text;
	 * returning without calling super keeps the activity open.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (bIsSearchStatus) {
				final Button button = (Button) findViewById(R.id.search_cancelbtn);
				editText.setText(searchCondition);
				bIsSearchStatus = false;

				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					public void run() {
					}
				};
				handler.postDelayed(runnable, 300);

				searchResultListView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);

				button.setVisibility(View.GONE);

				editText.clearSearchState();
				return false;
			}

		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Numbers every database row by its cursor order starting at 1, keyed by column 1; a later row
	 * with the same key overwrites an earlier one. If the cursor is null, the stored map is left
	 * as it was.
	 */
	public void matchDBMapData() {
		Map<String, Integer> dbMap = new HashMap<String, Integer>();
		ProductDatabaseUtil db = new ProductDatabaseUtil(
				this.getApplicationContext());
		db.open();

		Cursor cursor = db.fetchAllProducts();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int size = cursor.getPosition();
				dbMap.put(cursor.getString(1), size + 1);
			}
			cursor.close();
			StorageProductInfoHeader.getInstance().setDBMap(dbMap);
		}

		db.close();
	}

	/**
	 * Replaces the title with a list spinner whose three entries, in order, map to positions 0, 1
	 * and 2 in navigationListener.
	 */
	@Override
	protected void initActionBar() {
		super.initActionBar();

		actionBar.setTitle(" ");
		actionBar.showUpButton(true);

		Resources res = getResources();
		String[] titles = { res.getString(R.string.product_search),
				res.getString(R.string.product_attention_list),
				res.getString(R.string.product_history) };

		ArrayAdapter<String> actionbarSpinnerAdapter = new ArrayAdapter<String>(
				getBaseContext(), R.layout.spinner_dropdown_actionbar_item_title,
				titles);
		actionbarSpinnerAdapter
				.setDropDownViewResource(R.layout.spinner_dropdown_actionbar_item_nav_crm);
		getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(
				actionbarSpinnerAdapter, navigationListener);

	}

	/**
	 * Opens details for a followed product with Focus set to true, since every row on this page is
	 * followed; the result comes back with request code 0.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();

			intent.setClass(ProductSearchableActivity.this,
					ProductContentActivity.class);
			bundle.putString("ProductId",
					productData.get(position).getText1());
			bundle.putBoolean("Focus", true);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		}
	};

	/**
	 * The first visit, and the first visit after a restart from another page, clear the results
	 * and search; later visits only redraw.
	 */
	public void getData() {
		if(bIsFirstInProduct)
		{
			StorageProductInfoHeader.getInstance().getProductInfoList()
			.clear();
			initialData();
			bIsFirstInProduct=false;
		}
		else {
			if (searchResultListView.getAdapter() != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {
		public boolean onNavigationItemSelected(int position, long itemId) {
			if (position == 0) {
				show_order();
			}
			if (position == 1) {
				show_order_attention();
			}
			if (position == 2) {
				show_order_history();
			}

			return false;
		}
	};

	/**
	 * Opens the search page. In CRM mode the list loads only with the CB050601 permission, while
	 * sales mode loads without a check here. menuitem2 must already exist from
	 * onCreateOptionsMenu.
	 */
	private void show_order() {
		menuitem2.setVisible(false);
		leftll.setVisibility(View.GONE);
		rightll.setVisibility(View.VISIBLE);
		historyLL.setVisibility(View.GONE);
		if (isCRM) {
			WAPermission.get(ProductSearchableActivity.this, null);
			if (WAPermission.isPermissible("CB050601")) {
				getData();
			} else {
				toastMsg(getString(R.string.no_permission));
			}
		} else {
			getData();
		}
		bIsLeftPage = false;

	}

	/**
	 * The edit item is shown only on this page, reset to its edit icon.
	 */
	private void show_order_attention() {
		menuitem2.setVisible(true);
		menuitem2.setIcon(R.drawable.action_icon_edit);
		leftll.setVisibility(View.VISIBLE);
		rightll.setVisibility(View.GONE);
		historyLL.setVisibility(View.GONE);
		updateProductAttentionView();
		bIsLeftPage = true;
	}

	/**
	 * History is rebuilt from scratch on each visit.
	 */
	private void show_order_history() {
		menuitem2.setVisible(false);
		leftll.setVisibility(View.GONE);
		rightll.setVisibility(View.GONE);
		historyLL.setVisibility(View.VISIBLE);

		historyData.clear();
		getProductHistoryData();
		bIsLeftPage = true;
	}

	/**
	 * Items are taken by index 0, 1 and 2 from the menu resource, so its order matters. The home
	 * item shows only for referFlag, the edit item only with the editorder ability, and the third
	 * item stays hidden.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.actionbar_order, menu);
		menuitemHome = menu.getItem(0);
		if (referFlag) {
			menuitemHome.setVisible(true);
		} else {
			menuitemHome.setVisible(false);
		}

		menuitem2 = menu.getItem(1);
		menuitem3 = menu.getItem(2);

		if (!WAPermission.get(this, null).isHaveAbility("editorder")) {
			menuitem2.setVisible(false);
			menuitem3.setVisible(false);
		} else {
			menuitem2.setVisible(true);
			menuitem3.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Every item is reported as handled, including those passed on to super.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_add) {
			// the add action does nothing on this page
		} else if (item.getItemId() == R.id.action_home) {
			((App) getApplication()).loadAppointAcivity(this,
					App.LoadAppointActivityListener.ActivityType.MAIN);
			finish();
		} else if (item.getItemId() == R.id.action_edit) {
			// Toggling swaps the icon between edit and cancel; leaving edit mode also resets the
			// adapter's button states.
			bIsEditable = !bIsEditable;
			if (attentionAdapter != null) {
				attentionAdapter.setListViewIsEditable(bIsEditable);
				attentionAdapter.notifyDataSetChanged();
			}
			if (bIsEditable) {
				menuitem2.setIcon(R.drawable.action_icon_cancel);
			} else {
				menuitem2.setIcon(R.drawable.action_icon_edit);
				if (attentionAdapter != null) {
					attentionAdapter.reSetBtnStatus();
				}

			}
		} else {
			super.onOptionsItemSelected(item);
		}

		return true;
	}
}
