/*
 * Shows the details of one product and lets the user follow or unfollow it. Header fields come
 * first from the intent and a local product database, and opening the screen records the product
 * in a history file. onCreate builds the views, then sends one request with three actions: detail,
 * attachment list and picture. Its callback fills two grouped content lists, caches the picture
 * string in a per-product file and counts the attachments, then calls updateProductContentView.
 * That method redraws the header, shows the image, adds two tab buttons that switch between two
 * detail views, and wires a label bar that opens related screens after permission checks.
 */
package wa.android.product.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nc.vo.wa.component.common.AttachmentDetailVO;
import nc.vo.wa.component.product.Attach;
import nc.vo.wa.component.product.AttachStructList;
import nc.vo.wa.component.product.ProductDetail;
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
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.MALabelLayout;
import wa.android.common.view.WABtnAddView;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.android.product.itemviewdata.ProductAttentionStorageData;
import wa.android.product.itemviewdata.ProductDatabaseUtil;
import wa.android.product.itemviewdata.ProductHistoryStorageData;
import wa.android.product.itemviewdata.StorageProductInfoHeader;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class ProductContentActivity extends BaseActivity {
	private TextView attendText;
	private ImageView attendStarBtn;
	private Button leftTabBtn;
	private Button rightTabBtn;
	private Button saleAmountBtn;
	private WABtnAddView btnAddView;

	private WADetailView detailView;

	/**
	 * Read from the "ProductId" extra; it keys the database lookup, the cache file name, every
	 * request parameter and the result sent back on exit.
	 */
	private String productId;
	/**
	 * First filled from the local database cursor, then overwritten by the detail response, so the
	 * server values win once they arrive.
	 */
	private String productcode, productname, productspec, productunit;
	private String productTitle;
	/**
	 * Set from attachmentListData.size() while the attachment-list response is parsed; stays 0 if
	 * that action fails or returns nothing.
	 */
	private int attachmentNum = 0;
	private String pduName;
	private TextView nameText, codeText, specText, unitText;

	/**
	 * Current follow state; starts from the "Focus" extra, is flipped on each star click and is
	 * returned to the caller by Back and Up.
	 */
	private boolean isFocus = false;
	/**
	 * When true the follow text and star are set to GONE after the referFlag check, so this
	 * setting overrides it.
	 */
	private boolean noFocus = false;

	/**
	 * One inner list per WAGroup: the left list comes from the first ProductDetail in the response
	 * and the right list from the second.
	 */
	private List<List<OPListItemViewData>> leftContentData;
	private List<List<OPListItemViewData>> rightContentData;
	private String leftTabBtnText;
	private String rightTabBtnText;
	/**
	 * Tab labels handed to btnAddView; created in onCreate before any response can add to them.
	 */
	private ArrayList<String> buttonNameArray;
	private ArrayList<String> buttonStatusArray;
	
	/**
	 * One item per attachment with file name, size, type, download flag and file id; exposed to
	 * other code through getattachmentListData.
	 */
	private ArrayList<OPListItemViewData> attachmentListData;
	/**
	 * Cache directory for the product picture; proiconName below is the file name inside it.
	 */
	private String saveIconPath = ""; 
	private String proiconName = "";
	private ImageView producticon;
	private Button queryOrderLsitBtn;
	private Button inventoryAmountBtn;
	private WADetailView leftView;
	private WADetailView rightView;

	/**
	 * Row styles from the server: "0" is a name/value row and "1" is a name with a check status.
	 * The same values decide how rows are parsed and which row view layoutView builds.
	 */
	private static String[] RowStyle = new String[] { "0", "1" };

	public void initMyAddBtnView() {
		btnAddView = (WABtnAddView) findViewById(R.id.messagemain_btn_add_view1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productcontent_crm);
		buttonNameArray = new ArrayList<String>();
		buttonStatusArray = new ArrayList<String>();
		initProgressDlg();
		initMyAddBtnView();
		initialViews();
		initialData();
	}

	@SuppressWarnings("deprecation")
	private void initialViews() {
		attachmentListData = new ArrayList<OPListItemViewData>();
		Bundle bundle = this.getIntent().getExtras();
		productId = bundle.getString("ProductId");
		pduName = bundle.getString("pduName");
		isFocus = bundle.getBoolean("Focus");
		noFocus = bundle.getBoolean("noFocus", false);
		saveIconPath = WAFileUtil.wafGetAppCachePath(this);
		// One cache file per product, so pictures of different products do not overwrite each
		// other; productId "42" gives "prodetailicon42".
		proiconName = "prodetailicon" + productId;

		// The product is added to history, and the history file rewritten, only when the intent
		// has no "history" string.
		if (bundle.getString("history") == null) {
			ProductHistoryStorageData.getInstance().addProductData(productId,
					getBaseContext());

			ProductHistoryStorageData.writeProductHistoryXML(getBaseContext());
		}

		attendText = (TextView) findViewById(R.id.attendtext);
		attendStarBtn = (ImageView) findViewById(R.id.attendstar);
		nameText = (TextView) findViewById(R.id.productcontent_productname);
		codeText = (TextView) findViewById(R.id.productcontent_productcode);
		specText = (TextView) findViewById(R.id.productcontent_productspec);
		unitText = (TextView) findViewById(R.id.productcontent_productunit);

		// 文字与产品关注图标
		if (isFocus) {
			attendText.setText(R.string.attend);
			attendStarBtn.setImageResource(R.drawable.order_icon_follow);
		} else {
			attendStarBtn.setImageResource(R.drawable.order_icon_unfollow);
			attendText.setText(R.string.unattend);
		}

		// 带有 referFlag 时隐藏关注视图
		if (this.getIntent().getExtras() != null
				&& this.getIntent().getExtras().getBoolean("referFlag")) {
			attendStarBtn.setVisibility(View.INVISIBLE);
			attendText.setVisibility(View.INVISIBLE);
		} else {
			attendStarBtn.setVisibility(View.VISIBLE);
			attendText.setVisibility(View.VISIBLE);
		}

		if (noFocus) {
			attendText.setVisibility(View.GONE);
			attendStarBtn.setVisibility(View.GONE);
		}
		// 图片增加关注事件
		attendStarBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String updateFlag;
				ProductDatabaseUtil db = new ProductDatabaseUtil(
						getApplicationContext());
				db.open(); // 连接数据库

				// The database position is looked up once before branching and is used below to
				// rewrite that product's row.
				int dbPos = StorageProductInfoHeader.getInstance()
						.findDBPosById(productId);
				if (isFocus) { // 取消关注

					attendStarBtn.setImageResource(R.drawable.order_icon_unfollow);
					attendText.setText(R.string.unattend);
					isFocus = false;
					updateFlag = "false";
					// The list index is found by product id and then removed by index.
					int i = ProductAttentionStorageData.getInstance()
							.seekData(productId);

					ProductAttentionStorageData.getInstance()
							.removeProductData(i);

				} else {
					attendStarBtn.setImageResource(R.drawable.order_icon_follow);
					attendText.setText(R.string.attend);
					isFocus = true;
					updateFlag = "true";
					ProductAttentionStorageData.getInstance().addProductData(
							productId, getBaseContext());

				}
				// 取出pos位置的数据,更新关注表
				Cursor cursor = db.fetchProduct(dbPos);
				if (cursor != null) {
					db.updateProduct(dbPos, cursor.getString(1),
							cursor.getString(2), cursor.getString(3),
							cursor.getString(4), cursor.getString(5),
							updateFlag);
					cursor.close();
				}
				db.close();

				// The attention file is written on every toggle, so the stored list matches what
				// the screen shows.
				ProductAttentionStorageData
						.writeProductAttentionXML(getBaseContext());
			}
		});

		// Gives the header real values before the network reply arrives; setHearInfo fills them in
		// only when a row is found.
		ProductDatabaseUtil db = new ProductDatabaseUtil(
				getApplicationContext());
		db.open(); // 连接数据库
		Cursor cursor = db.fetchProduct(StorageProductInfoHeader.getInstance()
				.findDBPosById(productId));
		// The "pduName" extra is shown first; setHearInfo replaces it only if the database has a
		// non-empty name.
		nameText.setText(pduName);
		if (cursor != null) {
			productcode = cursor.getString(2);
			productname = cursor.getString(3);
			productspec = cursor.getString(4);
			productunit = cursor.getString(5);
			productTitle = productname;

			setHearInfo();
			cursor.close();
		}
		db.close();

		producticon = (ImageView) findViewById(R.id.productcontent_imageview);
		detailView = (WADetailView) findViewById(R.id.productcontent_detailview);

		ScrollView sv = (ScrollView) findViewById(R.id.productcontent_scrollview);
		// The scroll view takes focus ahead of its children. On touch it asks for focus, and
		// returning false lets the scroll handling go on as usual.
		sv.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
		sv.setFocusable(true);
		sv.setFocusableInTouchMode(true);
		sv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View touchedView, MotionEvent event) {
				touchedView.requestFocusFromTouch();
				return false;
			}
		});

	}

	/**
	 * Only non-empty values overwrite a label, so a blank value from the server keeps the text
	 * already shown from the database or the intent.
	 */
	private void setHearInfo() {
		if (!TextUtils.isEmpty(productname)) {
			nameText.setText(productname);
		}
		if (!TextUtils.isEmpty(productcode)) {
			codeText.setText(productcode);
		}
		if (!TextUtils.isEmpty(productspec)) {
			specText.setText(productspec);
		}
		if (!TextUtils.isEmpty(productunit)) {
			unitText.setText(productunit);
		}
	}

	/**
	 * Resets both content lists, shows the progress dialog and sends the three-action request.
	 * Both callbacks dismiss the dialog.
	 */
	private void initialData() {
		leftContentData = new ArrayList<List<OPListItemViewData>>();
		rightContentData = new ArrayList<List<OPListItemViewData>>();

		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createGetProductDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(
							VOHttpResponse httpResponse) {

						progressDlg.dismiss();

						WAComponentInstancesVO componentinstancesVO = httpResponse
								.getmWAComponentInstancesVO();
						// With no component data nothing is parsed, and updateProductContentView
						// is never called.
						if (componentinstancesVO == null) {
							WALogUtil.log('e', ProductContentActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
							return;
						}

						for (WAComponentInstanceVO waci : componentinstancesVO
								.getWaci()) {
							if (waci == null) {
								continue;
							}
							// Only the component id used in createGetProductDetailRequestVO is
							// handled. needDisplay is scoped to that component and turns true only
							// when the detail action succeeds.
							if ("WA00015".equals(waci.getComponentid())) {
								boolean needDisplay = false;
								List<Action> actions = waci.getActions()
										.getActions();
								for (Action action : actions) {
									if (action == null) {
										continue;
									}
									ResResultVO resResultVO;
									if (ActionTypes.GETPRODUCTDETAIL
											.equals(action.getActiontype())) {
										resResultVO = action.getResresulttags();
										if (resResultVO == null) {
											WALogUtil
													.log('e',
															ProductContentActivity.class,
															"resResultVO is null ! ");
											continue;
										}
										int flag = resResultVO.getFlag();
										String desp = resResultVO.getDesc();
										// Only flag 0 is parsed; any other flag skips straight to
										// the message handling below.
										switch (flag) {
										case 0:
											List<ServiceCodeRes> lserv = resResultVO
													.getServcieCodesRes()
													.getScres();
											for (ServiceCodeRes serv : lserv) {
												List list = serv.getResdata()
														.getList();
												if (list.size() > 0) {
													// 处理“基本信息”部分
													Object obj = list.get(0);
													if (obj != null) {
														ProductDetail pd = (ProductDetail) obj;
														// 获得“单据表头”显示名称
														leftTabBtnText = pd
																.getName();
														// An empty section name falls back to a fixed
														// default tab title; the same happens for the right
														// tab below.
														if (TextUtils
																.isEmpty(leftTabBtnText)) {
															leftTabBtnText = "基本信息";
														}
														productcode = pd
																.getcInvCode();
														productspec = pd
																.getcInvStd();
														productunit = pd
																.getcComUnitName();
														productname = pd
																.getcInvName();

														// Each group becomes one inner list. Every row
														// entity stores the style in text5 and the group
														// name in text3, which layoutView reads later.
														for (WAGroup group : pd
																.getContentlist()) {
															List<OPListItemViewData> listRow = new ArrayList<OPListItemViewData>();
															// 取得组名,并把组名赋值于entity(用于作为select的索引)
															String groupName = group
																	.getGroupname();
															for (RowVO row : group
																	.getRow()) {
																OPListItemViewData entity = new OPListItemViewData();
																// 把组名赋值于entity(用于作为select的索引)
																String style = row
																		.getStyle();
																entity.setText5(style);
																entity.setText3(groupName);
																// A style "0" row takes the first value of item 0 as
																// the name and the first value of item 1 as the
																// value, so it needs at least two items. A style "1"
																// row uses item 0's first value and its check
																// status. A row with any other style is still added,
																// with only the style and group set.
																if (RowStyle[0]
																		.equals(style)) {
																	List<ItemVO> values = row
																			.getItem();

																	entity.setTwoText(
																			values.get(
																					0)
																					.getValue()
																					.get(0),
																			values.get(
																					1)
																					.getValue()
																					.get(0));
																} else if (RowStyle[1]
																		.equals(style)) {
																	// 处理item里面的多个item(把所有item里面的value_id取出来)
																	List<ItemVO> values = row
																			.getItem();

																	entity.setTwoText(
																			values.get(
																					0)
																					.getValue()
																					.get(0),
																			values.get(
																					0)
																					.getCheckstatus());
																}

																listRow.add(entity);
															}
															// 将每一个分组放进数组中
															leftContentData
																	.add(listRow);
														}
													}
													// 处理“其他信息”部分
													obj = list.size() > 1 ? list.get(1) : null;
													if (obj != null) {
														ProductDetail pd = (ProductDetail) obj;
														// 获得“单据表头”显示名称
														rightTabBtnText = pd
																.getName();
														if (TextUtils
																.isEmpty(rightTabBtnText)) {
															rightTabBtnText = "其他信息";
														}
														// For the second section, a null content list adds
														// no groups and a null row list adds an empty group,
														// which layoutView then skips.
														if (pd.getContentlist() != null) {
															for (WAGroup group : pd
																	.getContentlist()) {
																List<OPListItemViewData> listRow = new ArrayList<OPListItemViewData>();
																// 取得组名,并把组名赋值于entity(用于作为select的索引)
																String groupName = group
																		.getGroupname();
																List<RowVO> rows = group
																		.getRow();
																if (rows != null) {
																	for (RowVO row : rows) {
																		OPListItemViewData entity = new OPListItemViewData();
																		// 把组名赋值于entity(用于作为select的索引)
																		String style = row
																				.getStyle();
																		entity.setText5(style);
																		entity.setText3(groupName);
																		if (RowStyle[0]
																				.equals(style)) {
																			List<ItemVO> values = row
																					.getItem();

																			entity.setTwoText(
																					values.get(
																							0)
																							.getValue()
																							.get(0),
																					values.get(
																							1)
																							.getValue()
																							.get(0));
																		} else if (RowStyle[1]
																				.equals(style)) {
																			// 处理item里面的多个item(把所有item里面的value_id取出来)
																			List<ItemVO> values = row
																					.getItem();

																			entity.setTwoText(
																					values.get(
																							0)
																							.getValue()
																							.get(0),
																					values.get(
																							0)
																							.getCheckstatus());
																		}

																		listRow.add(entity);
																	}
																}
																// 将每一个分组放进数组中
																rightContentData
																		.add(listRow);
															}
														}
													}

												}
											}
											// Set after every service result has been parsed, so
											// the view is built once with both tabs filled.
											needDisplay = true;
											break;
										}
										// A message dialog appears only for a non-zero flag with a
										// non-blank description; desc must be non-null here
										// because of the trim call.
										if (flag != 0
												&& !"".equalsIgnoreCase(desp
														.trim())) {
											showMsgDialog(desp, true);
										} else {
											WALogUtil
													.log('w',
															ProductContentActivity.class,
															"unknown error happend when getProductDetail");
										}
									}

									// Every non-empty AttachmentDetailVO content string is written
									// to the same proiconName file. updateProductContentView later
									// reads and decodes it.
									if (ActionTypes.GETPRODETAIPIC
											.equals(action.getActiontype())) {
										resResultVO = action.getResresulttags();
										if (resResultVO == null) {
											WALogUtil
													.log('e',
															ProductContentActivity.class,
															"resResultVO is null ! ");
											continue;
										}
										int flag = resResultVO.getFlag();
										String desp = resResultVO.getDesc();
										switch (flag) {
										case 0:
											List<ServiceCodeRes> lscs = resResultVO
													.getServcieCodesRes()
													.getScres();
											List<Object> list = null;
											Object obj = null;
											for (ServiceCodeRes scres : lscs) {
												list = scres.getResdata()
														.getList();
												for (Iterator<Object> iterator = list
														.iterator(); iterator
														.hasNext();) {
													obj = iterator.next();
													if (obj == null
															|| !(obj instanceof AttachmentDetailVO)) {
														continue;
													}
													String attachmentcontent = ((AttachmentDetailVO) obj)
															.getAttachmentcontent();
													if (attachmentcontent == null
															|| attachmentcontent
																	.trim()
																	.equals("")) {
														continue;
													}
													WAFileUtil
															.wafSaveStrToFile(
																	attachmentcontent,
																	saveIconPath,
																	proiconName);
												}
											}
											break;
										}
										if ("".equalsIgnoreCase(desp.trim())) {
											WALogUtil
													.log('w',
															ProductContentActivity.class,
															"unknown error happend when getProductDetail");
										}
									}

									if (ActionTypes.GETPROATTACHMENTLIST
											.equals(action.getActiontype())) {
										resResultVO = action.getResresulttags();
										if (resResultVO == null) {
											WALogUtil
													.log('e',
															ProductContentActivity.class,
															"resResultVO is null ! ");
											continue;
										}
										int flag = resResultVO.getFlag();
										String desp = resResultVO.getDesc();
										switch (flag) {
										case 0:
											List<ServiceCodeRes> lscs = resResultVO
													.getServcieCodesRes()
													.getScres();

											List<Object> list = null;
											Object obj = null;
											AttachStructList aslist_temp = null;
											for (ServiceCodeRes scres : lscs) {
												list = scres.getResdata()
														.getList();
												for (Iterator<Object> iterator = list
														.iterator(); iterator
														.hasNext();) {
													obj = iterator.next();
													if (obj == null
															|| !(obj instanceof AttachStructList)) {
														continue;
													}
													// Each AttachStructList adds its Attach entries as
													// list items. A null entry list breaks out of the
													// iterator, skipping the rest of that service
													// result.
													aslist_temp = (AttachStructList) obj;
													List<Attach> attachs = aslist_temp
															.getList();
													if (attachs == null) {
														break;
													}
													for (Attach attach : attachs) {
														OPListItemViewData itemData = new OPListItemViewData();

														itemData.setAllText(
																attach.getFillename(),
																attach.getFilesize(),
																attach.getFilletype(),
																attach.getDownflag(),
																attach.getFileid());
														attachmentListData
																.add(itemData);
													}
													// Updated after each structure, so the final value
													// is the running total; for example, two structures
													// with 3 and 2 attachments give 5.
													attachmentNum = attachmentListData
															.size();
												}
											}
											break;
										}
										if ("".equalsIgnoreCase(desp.trim())) {
											WALogUtil
													.log('w',
															ProductContentActivity.class,
															"unknown error happend when getProductDetail");
										}
									}
								}
								// The view is rebuilt only when the detail action returned flag 0;
								// picture or attachment results alone do not trigger it.
								if (needDisplay) {
									updateProductContentView();
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(
							VOHttpResponse voHttpResponse) {
						// On failure only the dialog is dismissed. The content layout is made
						// visible only in updateProductContentView, so it stays as the layout
						// defines it.
						WALogUtil.log('d', ProductContentActivity.class,
								"ProductContentActivity fail responsed");
						progressDlg.dismiss();
					}
				});

	}

	/**
	 * Called after a successful detail response. It draws the header, image, tabs, both detail
	 * views and the label bar from the fields filled by the callback.
	 */
	public void updateProductContentView() {
		setHearInfo();
		String aa = WAFileUtil.wafGetSaveStrFromFile(saveIconPath,
				proiconName);
		if (null != aa && !aa.equals("")) {
			// The cached string is Base64 text; it is decoded to bytes and then to a bitmap. A
			// decode that gives no bitmap deletes the cache file, so the same content is not
			// decoded again.
			byte[] result = Base64.decode(aa,Base64.DEFAULT);
			Bitmap b = BitmapFactory.decodeByteArray(result, 0,
					result.length);
			if (null != b) {
				producticon.setImageBitmap(b);
				// Tapping the picture opens ProductImageActivity with the product id.
				producticon.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
					    Intent intent = new Intent();  
					    intent.setClass(ProductContentActivity.this ,ProductImageActivity.class);
					    intent.putExtra("productId",productId);  
			            startActivity(intent);   
					}
				});
			}else{
				//图片解码失败
				WAFileUtil.wafDeleteFile(saveIconPath,
						proiconName);
			}
		}

		// 动态添加button到view
		buttonNameArray.add(leftTabBtnText);
		buttonNameArray.add(rightTabBtnText);
		// The tab index picks the view: 0 shows the left (basic) view and any other index shows
		// the right one.
		btnAddView.addBtn(buttonNameArray, this.getResources()
				.getColor(R.color.theme_color),
				new WABtnAddView.OnSelectBtnListener() {
					@Override
					public void onMyBtnClick(String btnName,
							int index) {
						showView(index);
					}
				});

		RelativeLayout relative = (RelativeLayout) findViewById(R.id.productcontent_totalll);
		relative.setVisibility(View.VISIBLE);
		// Old children are removed before the two new views are added. showView(0) then makes the
		// basic-info tab visible first.
		detailView.removeAllViews();
		initDetailView(leftContentData, rightContentData);
		showView(0);

		final MALabelLayout protected_labeLayout = (MALabelLayout) findViewById(R.id.customer_label_layout);
		protected_labeLayout
				.setOnMALabelClickListener(new MALabelLayout.OnMALabelClickListener() {

					@Override
					public void onClick(View v) {

						Log.v("label标签", ((TextView) v).getText() + "--"
								+ v.getId());

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The label is chosen by the clicked view's id: 0 opens SaleOrderActivity,
						// 1 opens InventoryAmountActivity and 2 opens SalesAmountActivity. Each
						// checks permission codes first and shows a toast if they are missing.
						switch (v.getId()) {

					
						case 1:
							// Only this branch calls WAPermission.get before its isPermissible
							// check.
							WAPermission.get(ProductContentActivity.this, null);
							if (!WAPermission.isPermissible("ST020107_01")) {
								nopermission();
								break;
							}else{
							// 组织中传递参数
							intent.setClass(ProductContentActivity.this,
									InventoryAmountActivity.class);
							bundle.putString("ProductId", productId);
							String aa = WAFileUtil.wafGetSaveStrFromFile(
									saveIconPath,
									proiconName);
							if (null != aa && !aa.equals("")) {
								// The cached picture string is passed along only when it exists
								// and is non-empty, so the next screen can show the same icon.
								bundle.putString("iconString", aa);
							}
							bundle.putString("productcode", productcode);
							bundle.putString("productname", productname);
							bundle.putString("productspec", productspec);
							bundle.putString("productunit", productunit);
							intent.putExtras(bundle);
							startActivityForResult(intent, 0);
							}
							break;
						case 0:

							// Access is denied only when both permission codes are missing; either
							// one is enough. Case 2 below uses the same rule.
							if (!WAPermission.isPermissible("CB0401_03")&&!WAPermission.isPermissible("SA03010104")) {
							
								nopermission();
								break;
							}
							
							// 组织中传递参数
							intent.setClass(ProductContentActivity.this,
									SaleOrderActivity.class);
							bundle.putString("title", productTitle);
							// referFlag true makes the opened screen behave as a lookup; in this
							// class the same flag hides the follow controls and changes the action
							// bar.
							bundle.putBoolean("referFlag", true);
							bundle.putString("id", productId);
							bundle.putString("request_vo",
									ActionTypes.GETPROSALEORDER);
							intent.putExtras(bundle);
							startActivityForResult(intent, 0);
							
							break;
						case 2:
							if (!WAPermission.isPermissible("CB0401_17")&&!WAPermission.isPermissible("SA0322_01")) {
							nopermission();
							
							break;
						}else{
						// 组织中传递参数
						intent.setClass(ProductContentActivity.this,
								SalesAmountActivity.class);
						bundle.putString("ProductId", productId);
						bundle.putString("productcode", productcode);
						bundle.putString("productname", productname);
						bundle.putString("productspec", productspec);
						bundle.putString("productunit", productunit);
						String aa = WAFileUtil.wafGetSaveStrFromFile(
								saveIconPath,
								proiconName);
						if (null != aa && !aa.equals("")) {
							bundle.putString("iconString", aa);
						}
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
						}
							break;
						}

					}

				});
		// The same three labels are set whatever the attachment count.
		if (attachmentNum > 0) {
			protected_labeLayout.setLabelArray(new String[] {"查订单", "库存现存量", "销售可用量" });
		} else {
			protected_labeLayout.setLabelArray(new String[] {"查订单", "库存现存量", "销售可用量" });
		}

	}

	/**
	 * Builds both tab views, hidden at first, and adds them to detailView in left-then-right
	 * order; showView then makes exactly one of them visible.
	 */
	private void initDetailView(List<List<OPListItemViewData>> leftData,
			List<List<OPListItemViewData>> rightData) {
		
		leftView = layoutView(leftContentData);
		leftView.setVisibility(View.GONE);
		rightView =layoutView(rightData);
		rightView.setVisibility(View.GONE);
		
		detailView.addView(leftView);
		detailView.addView(rightView);
	}

	/**
	 * Visibility is swapped rather than the views rebuilt, so switching tabs keeps both views.
	 */
	private void showView(int index) {
		if (index == 0) {
			leftView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.GONE);
		} else {
			leftView.setVisibility(View.GONE);
			rightView.setVisibility(View.VISIBLE);
		}

	}

	
	private void nopermission() {
		toastMsg(getResources().getString(R.string.no_permission));
	}
	
	/**
	 * Builds a WADetailView with one group per inner list. The group's style comes from its first
	 * row. Style "0" gives untitled name/value rows. Style "1" gives a group titled with the group
	 * name, whose rows show text1 as the name and text2 as the check mark. Empty groups and other
	 * styles add nothing.
	 */
	public WADetailView layoutView(List<List<OPListItemViewData>> entitise) {

		WADetailView detailView = new WADetailView(this);
		WADetailGroupView group;
		WADetailRowView groupRow;

		// 这是获取分组的数量
		int entitisesize = entitise.size();
		for (int i = 0; i < entitisesize; i++) {

			List<OPListItemViewData> entity = entitise.get(i);
			String groupStyle = "";
			if (null != entity && entity.size() > 0) {
				groupStyle = entity.get(0).getText5();
			}

			if (RowStyle[0].equals(groupStyle)) {
				group = new WADetailGroupView(this);
				for (OPListItemViewData row : entity) {
					groupRow = new WADetailRowView(this,
							WADetailRowView.RowType.WIDTH_NAME_C_VALUE,
							row.getText1(), row.getText2());
					group.addRow(groupRow);
				}
				detailView.addGroup(group);
			} else if (RowStyle[1].equals(groupStyle)) {
				group = new WADetailGroupView(this);
				group.setTitle(entity.get(0).getText3());

				for (OPListItemViewData row : entity) {
					String text1 = row.getText1();
					String text2 = row.getText2();
					groupRow = new WADetailRowView(this,
							WADetailRowView.RowType.NAME_C_ICON);
					groupRow.setName(text1);
					groupRow.setCheckMark(text2);

					group.addRow(groupRow);
				}
				detailView.addGroup(group);

			}

		}

		return detailView;
	}

	/**
	 * Builds one component instance holding three actions in this order: product detail (groupid,
	 * usrid, productid), attachment list (groupid, usrid, taskid = productId) and picture. The
	 * callback in initialData matches on these action types, not on their order.
	 */
	public WAComponentInstancesVO createGetProductDetailRequestVO() {
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waci = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wai = new WAComponentInstanceVO();
		wai.setComponentid("WA00015");

		Actions actions = new Actions();
		ArrayList<Action> action = new ArrayList<Action>();
		Action action1 = new Action();
		action1.setActiontype(ActionTypes.GETPRODUCTDETAIL);
		ReqParamsVO reqparams1 = new ReqParamsVO();
		ArrayList<ParamTagVO> list1 = new ArrayList<ParamTagVO>();
		ParamTagVO param1 = new ParamTagVO("groupid",
				readPreference("GROUP_ID"));
		list1.add(param1);
		ParamTagVO param2 = new ParamTagVO("usrid", readPreference("USER_ID"));
		list1.add(param2);
		ParamTagVO param3 = new ParamTagVO("productid", productId);
		list1.add(param3);
		reqparams1.setParamlist(list1);
		action1.setParamstags(reqparams1);
		action.add(action1);

		action1 = new Action();
		action1.setActiontype(ActionTypes.GETPROATTACHMENTLIST);
		reqparams1 = new ReqParamsVO();
		list1 = new ArrayList<ParamTagVO>();
		param1 = new ParamTagVO("groupid", readPreference("GROUP_ID"));
		list1.add(param1);
		param2 = new ParamTagVO("usrid", readPreference("USER_ID"));
		list1.add(param2);
		param3 = new ParamTagVO("taskid", productId);
		list1.add(param3);
		reqparams1.setParamlist(list1);
		action1.setParamstags(reqparams1);
		action.add(action1);

		String saveIconPathpx = saveIconPath;
		// Adds a trailing slash so the directory and file name join into one path.
		if (!saveIconPath.endsWith("/")) {
			saveIconPathpx = saveIconPathpx + "/";
		}
		WAFileUtil.wafIsFileExist(saveIconPathpx + proiconName);

		action1 = new Action();
		action1.setActiontype(ActionTypes.GETPRODETAIPIC);
		reqparams1 = new ReqParamsVO();
		list1 = new ArrayList<ParamTagVO>();
		param1 = new ParamTagVO("groupid", readPreference("GROUP_ID"));
		param2 = new ParamTagVO("usrid", readPreference("USER_ID"));
		param3 = new ParamTagVO("fileid", productId);
		list1.add(param3);

		ParamTagVO param4 = new ParamTagVO("downflag", "1");
		list1.add(param4);

		ParamTagVO param5 = new ParamTagVO("isOriginal", "0");
		list1.add(param5);

		reqparams1.setParamlist(list1);
		action1.setParamstags(reqparams1);
		action.add(action1);

		actions.setActions(action);
		wai.setActions(actions);
		waci.add(wai);
		componentinstancesVO.setWaci(waci);
		return componentinstancesVO;
	}

	/**
	 * Returns the field itself, so the caller sees items added later by the attachment response.
	 */
	public List<OPListItemViewData> getattachmentListData() {
		return this.attachmentListData;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_OK with the current follow flag and product id, so the calling list
		// can update that product's follow state; Up does the same below.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("Focus", isFocus);
			intent.putExtra("productId", productId);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(this.getResources().getString(
				R.string.product_detail));

		// With referFlag, a custom action bar view shows the "title" extra from the intent.
		if (this.getIntent().getExtras() != null
				&& this.getIntent().getExtras().getBoolean("referFlag")) {
			LayoutInflater inflater = LayoutInflater.from(ProductContentActivity.this);
			View v = inflater.inflate(
					R.layout.layout_checkrecord_actionbar_crm, null);
			((TextView) v.findViewById(R.id.text_date)).setText(this
					.getIntent().getExtras().getString("title"));

			actionBar.showCustomView(v);
		}
		actionBar.showUpButton(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The edit-cancel and delete items are consumed without any action.
		if (item.getItemId() == R.id.action_edit_cancel) {
			return true;
		} else if (item.getItemId() == R.id.action_delete_detail) {

			return true;
		} else if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent();
			intent.putExtra("Focus", isFocus);
			intent.putExtra("productId", productId);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		// Other items go to the superclass, but true is returned either way.
		super.onOptionsItemSelected(item);
		return true;
	}
}
