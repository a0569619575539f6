/*
 * Shows one product's detail screen and lets the user follow or unfollow the product. The header
 * fields (code, name, spec, unit) come first from the local product database, at the row
 * StorageProductInfoHeader maps the product id to, and are later replaced by server values. One
 * request to component WA00015 carries three actions: product detail, attachment list and product
 * picture. The response handler fills the left and right tab lists, saves the picture as text in
 * the app cache and collects attachment rows. Only a successful detail action triggers
 * updateProductContentView, which builds the tabs, picture, detail groups and labels. Leaving by
 * the back key or the up button returns the follow state and product id as the result.
 */
package wa.android.mobileservice.product.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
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
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.MALabelLayout;
import wa.android.common.view.WABtnAddView;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.constants.WAPermission;
import wa.android.mobileservice.product.itemviewdata.ProductAttentionStorageData;
import wa.android.mobileservice.product.itemviewdata.ProductDatabaseUtil;
import wa.android.mobileservice.product.itemviewdata.StorageProductInfoHeader;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

/**
 *  产品详情页
 * */
public class ProductContentActivity extends BaseActivity {

    //数据域
    private TextView nameText,
    				 codeText,
					 specText,
					 unitText;													//产品名称、编码、规格、单位
	private String productTitle;
	/**
	 * Tab bar bound in initMyAddBtnView; updateProductContentView gives it the two tab titles, and
	 * a tap on either tab rebuilds detailView.
	 */
	private WABtnAddView btnAddView;
	/**
	 * Container for the current tab's groups; it is emptied with removeAllViews before each
	 * layoutView call so the groups of two tabs never mix.
	 */
	private WADetailView detailView;

	private Button leftTabBtn,
				   rightTabBtn,
				   queryOrderLsitBtn,													//订单列表信息
				   saleAmountBtn,													 //销售数量
				   inventoryAmountBtn;

	private ImageView producticon;
	private ImageView attendStarBtn;

	/**
	 * Names of the first and second ProductDetail in the response, replaced by the fixed defaults
	 * when the server sends an empty name.
	 */
	private String leftTabBtnText,
				   rightTabBtnText;

	/**
	 * Each inner list holds the rows of one server group, and layoutView draws it as one group
	 * view. The style stored in text5 of the first row decides how the whole group is drawn.
	 */
	private List<List<OPListItemViewData>> leftContentData,						//左tab页面数据源
										   rightContentData;					//右tab页面数据源

	/**
	 * Filled from the GETPROATTACHMENTLIST action, one entry per Attach, and handed out by
	 * getattachmentListData.
	 */
	private ArrayList<OPListItemViewData> attachmentListData;					//附件数据源

	private TextView attendText;                                                //关注

	/**
	 * Set to the size of attachmentListData after each attachment struct is read;
	 * updateProductContentView checks it when it sets the labels.
	 */
	private int attachmentNum;                                                    //附件行数，为了标签的显示

	/**
	 * Row style codes sent by the server. "0" means a row of two plain values (name and value);
	 * "1" means a name with a check status. The response parser and layoutView both compare
	 * against this array.
	 */
	private final static String[] RowStyle = {
			"0", "1"
	};

	/**
	 * productId comes from the "ProductId" extra and is used as the database lookup key, in the
	 * cache file name, in every request parameter and in the result intent.
	 */
	private String productId, pduName;                                        //产品ID，产品名称

	/**
	 * isFocus starts from the "Focus" extra, flips on each star tap and is returned to the caller.
	 * noFocus only hides the star and its text.
	 */
	private boolean isFocus = false, noFocus = false;                                        //判断是否关注

	/**
	 * Filled first from database columns 2 to 5 in initialViews; a successful detail response then
	 * overwrites all four with the server's values.
	 */
	private String productcode, productname, productspec, productunit;

	private ArrayList<String> buttonStatusArray;

	/**
	 * Receives the left and right tab titles, in that order, each time updateProductContentView
	 * runs; index 0 and 1 of the tab listener match this order.
	 */
	private List<String> buttonNameArray;

	/**
	 * App cache directory that holds the downloaded product picture as text.
	 */
	private String saveIconPath = "";

	/**
	 * Per-product cache file name, e.g. productId "P1" gives "prodetailiconP1", so each product's
	 * picture is stored in its own file.
	 */
	private String proiconName = "";

	public ProductContentActivity(){
		// No attachment rows exist until a response has been parsed.
		attachmentNum = 0;
	}


    private void initMyAddBtnView() {
    	// Must run after setContentView, because findViewById looks the view up in the inflated
    	// layout.
    	btnAddView = (WABtnAddView) findViewById(R.id.messagemain_btn_add_view1);
	}	
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The order below matters. The layout must be set before any findViewById, the progress
    	// dialog must exist before initialData shows it, and initialViews must set productId
    	// before initialData builds the request from it.
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_productcontent_ms);
    	buttonNameArray = new ArrayList<String>();
    	buttonStatusArray = new ArrayList<String>();
        initProgressDlg();
        initMyAddBtnView();
    	initialViews();
    	initialData();

    	
    }

	/**
     * 初始化界面控件，并从本地数据库读取产品基本信息**/
    private void initialViews() {

		// Created before the request is sent, so the response handler always has a list to add
		// attachment rows to.
		attachmentListData = new ArrayList<OPListItemViewData>();

    	// getBoolean returns false when "Focus" or "noFocus" is absent, so a caller that passes
    	// neither shows the star in the unfollowed state.
    	Bundle bundle = getIntent().getExtras();
    	productId = bundle.getString("ProductId");
		pduName = bundle.getString("pduName");
		isFocus = bundle.getBoolean("Focus");
		noFocus = bundle.getBoolean("noFocus", false);
		saveIconPath = WAFileUtil.wafGetAppCachePath(this);
		proiconName = "prodetailicon" + productId;

		attendText = (TextView) findViewById(R.id.attendtext);
    	attendStarBtn = (ImageView) findViewById(R.id.attendstar);
    	attendStarBtn.setVisibility(View.VISIBLE);
    	nameText = (TextView) findViewById(R.id.productcontent_productname);
    	codeText = (TextView) findViewById(R.id.productcontent_productcode);
    	specText = (TextView) findViewById(R.id.productcontent_productspec);
    	unitText = (TextView) findViewById(R.id.productcontent_productunit);

		// Hides the star and its text but still sets their state below, so isFocus keeps the value
		// passed in and is returned unchanged.
		if(noFocus){
			attendText.setVisibility(View.GONE);
			attendStarBtn.setVisibility(View.GONE);
		}

		// The star image and text start from the state passed in, not from the database row.
		if(!isFocus) {
			attendStarBtn.setImageResource(R.drawable.order_icon_unfollow);
			attendText.setText(R.string.unattend);
		} else {
			attendText.setText(R.string.attend);
			attendStarBtn.setImageResource(R.drawable.order_icon_follow);
		}

		attendStarBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tap flips the state in three places: the in-memory attention list, the focus
				// column of the product's database row, and the attention XML file, written last.
				ProductDatabaseUtil dbUtil = new ProductDatabaseUtil(
						getApplicationContext());
				dbUtil.open();
				// Same position lookup as the header read below; the position is both the fetch
				// key and the update key for the product's row.
				int DBpos = StorageProductInfoHeader.getInstance()
						.findDBPosById(productId);
				String focus;
				int pos;
				if(isFocus == true){
					attendStarBtn.setImageResource(R.drawable.order_icon_unfollow);
					attendText.setText(R.string.unattend);
					isFocus = false;
					focus = "false";
					// Unfollowing looks up the product's index in the attention list and removes
					// the entry at that index.
					pos = ProductAttentionStorageData.getInstance()
							.seekData(productId);
					ProductAttentionStorageData.getInstance()
							.removeProductData(pos);

				} else {
					attendStarBtn.setImageResource(R.drawable.order_icon_follow);
					attendText.setText(R.string.attend);
					isFocus = true;
					focus = "true";
					// Following appends the product id to the in-memory attention list.
					ProductAttentionStorageData.getInstance().addProductData(productId, getBaseContext());
				}

				Cursor c = dbUtil.fetchProduct(DBpos);
				if(c != null){
					// Columns 1 to 5 of the row are written back unchanged, so only the focus
					// value ("true" or "false") differs. With no cursor the database is left
					// alone, but the in-memory list and the XML are still updated.
					dbUtil.updateProduct(DBpos, c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), focus);
					c.close();
				}
				dbUtil.close();
				// Runs after the database is closed, so the XML file reflects the attention list
				// as changed in this tap.
				ProductAttentionStorageData.writeProductAttentionXML(getBaseContext());
			}
		});


    	//设置产品信息
		ProductDatabaseUtil dbUtil = new ProductDatabaseUtil(getApplicationContext());
		dbUtil.open();
		int DBpos = StorageProductInfoHeader.getInstance().findDBPosById(productId);
		Cursor c = dbUtil.fetchProduct(DBpos);
		// The intent's name is shown first; setHearInfo then replaces it with the database name
		// when that name is non-empty.
		nameText.setText(pduName);
		if(c != null){
			// Columns 2 to 5 hold code, name, spec and unit, the same order the star handler
			// passes back to updateProduct after column 1.
			productcode = c.getString(2);
			productname = c.getString(3);
			productspec = c.getString(4);
			productunit = c.getString(5);
			productTitle = productname;
			setHearInfo();
			c.close();
		}
		dbUtil.close();
		producticon = (ImageView) findViewById(R.id.productcontent_imageview);
    	detailView = (WADetailView) findViewById(R.id.productcontent_detailview);
    	ScrollView scrollview = (ScrollView) findViewById(R.id.productcontent_scrollview);
    	// Makes the scroll view take focus itself before its children. The touch listener requests
    	// focus on each touch and returns false, so the touch still reaches the scroll view and
    	// scrolling works.
    	scrollview.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    	scrollview.setFocusable(true);
    	scrollview.setFocusableInTouchMode(true);
    	scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				view.requestFocusFromTouch();
				return false;
			}
		});
    	
    	
    }

	/**
     * 将字符串为空判断放入一个set方法**/
    private void setHearInfo() {
    	// Only non-empty values overwrite a field. A blank server value therefore leaves the
    	// earlier database or intent value on screen.
    	if(!TextUtils.isEmpty(productname))
			nameText.setText(productname);
		if(!TextUtils.isEmpty(productcode))
			codeText.setText(productcode);
		if(!TextUtils.isEmpty(productspec))
			specText.setText(productspec);
		if(!TextUtils.isEmpty(productunit))
			unitText.setText(productunit);
    }

	/**
     * 解析出左右tab页的内容**/
    private void initialData() {
		// The tab lists are recreated on each call. The progress dialog stays up until either
		// callback dismisses it.
		leftContentData = new ArrayList<List<OPListItemViewData>>();
		rightContentData = new ArrayList<List<OPListItemViewData>>();
		progressDlg.show();
		
		// Sends the whole three-action request from createGetProductDetailRequestVO in one call;
		// the listener handles both the success and the failure case.
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createGetProductDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse mVOHttpResponse) {
						progressDlg.dismiss();
						WAComponentInstancesVO componentinstancesVO;
						componentinstancesVO = mVOHttpResponse.getmWAComponentInstancesVO();
						// A response without component instances is only logged.
						// updateProductContentView is not called, so no tabs or labels are built.
						if (componentinstancesVO == null) {
							WALogUtil.log('e', ProductContentActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
							return;
						}
						List<WAComponentInstanceVO> waci = componentinstancesVO.getWaci();

						for (WAComponentInstanceVO aComponentinstancesVO : waci) {
							// Only instances with component id WA00015 are parsed; others are
							// skipped.
							if (aComponentinstancesVO != null && "WA00015".equals
									(aComponentinstancesVO.getComponentid())) {
								// Set only when the detail action returns flag 0. It is checked
								// after all actions of this component are parsed, so the picture
								// file and attachment rows are ready before the view is built,
								// whatever order the actions come back in.
								boolean isSuccess = false;
								List<Action> actions = aComponentinstancesVO.getActions().getActions();
								for (Action action : actions) {
									if (action != null && ActionTypes.GETPRODUCTDETAIL.equals(action.getActiontype())) {
										ResResultVO resResultVO = action.getResresulttags();

										if (resResultVO == null) {
											WALogUtil.log('e', ProductContentActivity.class,
													"resResultVO is null ! ");
											// continue moves on to the next action, skipping the
											// other action-type checks for this one.
											continue;
										}
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										boolean hasError;
										// Only flag 0 is parsed; any other flag leaves the tab
										// lists empty.
										switch (flag) {
											case 0:
												List<ServiceCodeRes> scresList = resResultVO.
														getServcieCodesRes().getScres();
												for (ServiceCodeRes scres : scresList) {
													ResDataVO resDataVO = scres.getResdata();
													List list = resDataVO.getList();
													if (list != null) {
														if (list.size() > 0) {
															// The first ProductDetail feeds the left tab and
															// overwrites the header fields with the server's
															// code, spec, unit and name.
															ProductDetail productInfo = (ProductDetail)list.get(0);
															if(productInfo != null) {
																leftTabBtnText = productInfo.getName();
																if(TextUtils.isEmpty(leftTabBtnText))
																	leftTabBtnText = "基本信息";
																productcode = productInfo.getcInvCode();
																productspec = productInfo.getcInvStd();
																productunit = productInfo.getcComUnitName();
																productname = productInfo.getcInvName();
																List<WAGroup> groups = productInfo
																		.getContentlist();
																// Each WAGroup becomes one inner list. Each row
																// keeps its style in text5 and its group name in
																// text3, which layoutView later uses as the group
																// title.
																for (WAGroup group : groups) {
																	List<OPListItemViewData> data = new ArrayList<OPListItemViewData>();
																	String groupname = group.getGroupname();
																	List<RowVO> rows = group.getRow();

																	for (RowVO row : rows) {
																		OPListItemViewData data2 = new
																				OPListItemViewData();
																		String style = row.getStyle();
																		data2.setText5(style);
																		data2.setText3(groupname);
																		// Style "0" takes the first value of item 0 and of
																		// item 1, e.g. items ["Color"] and ["Red"] give the
																		// pair Color/Red. Style "1" takes item 0's first
																		// value and its check status.
																		if (RowStyle[0].equals(style)) {
																			List<ItemVO> items = row.getItem();
																			data2.setTwoText(items.get(0).
																							getValue().get(0),
																					items.get
																							(1).getValue
																							().get(0));
																		} else if (RowStyle[1].equals(style)) {
																			List<ItemVO> items = row.getItem();
																			data2.setTwoText(items.get(0).
																							getValue().get(0),
																					items.get(0)
																							.getCheckstatus());
																		}
																		// Rows of any other style are still added, with only
																		// style and group name set; layoutView decides per
																		// group from the first row's style.
																		data.add(data2);
																	}
																	leftContentData.add(data);
																}

															}
															// The second ProductDetail is optional; without it
															// the right tab keeps an empty list and a null
															// title.
															productInfo = list.size() > 1 ? (ProductDetail)list.get(1) : null;
															if(productInfo != null) {
																rightTabBtnText = productInfo.getName();
																if(TextUtils.isEmpty(rightTabBtnText))
																	rightTabBtnText = "其他信息";
																if (productInfo.getContentlist() != null) {
																	List<WAGroup> groups = productInfo
																			.getContentlist();
																	// Unlike the left side, the right side checks for
																	// null at each level. A group is added only when its
																	// row list is non-null.
																	if (groups != null) {
																		for (WAGroup group : groups) {
																			List<OPListItemViewData> data = new
																					ArrayList<OPListItemViewData>();
																			String groupname = group.getGroupname();
																			List<RowVO> rows = group.getRow();
																			if (rows != null) {
																				for (RowVO row : rows) {
																					OPListItemViewData data2 = new
																							OPListItemViewData();
																					String style = row.getStyle();
																					data2.setText5(style);
																					data2.setText3(groupname);
																					if (RowStyle[0].equals(style)) {
																						List<ItemVO> items = row.getItem();
																						data2.setTwoText(items.get(0).
																										getValue().get(0),
																								items.get
																										(1).getValue
																								().get(0));
																					} else if (RowStyle[1].equals
																							(style)) {
																						List<ItemVO> items = row.getItem();
																						data2.setTwoText(items.get(0).
																										getValue().get(0),
																								items.get(0)
																										.getCheckstatus());
																					}
																					data.add(data2);
																				}
																				rightContentData.add(data);
																			}
																		}
																	}
																}

															}
														}
													}
												}
												isSuccess = true;
												break;
										}

										// request data fails ,need to show a message to user to let user know
										hasError = !(flag == 0 || "".equalsIgnoreCase(desc.trim()));
										// A nonzero flag with a non-blank desc shows desc in a
										// dialog; every other combination only logs a warning.
										if (hasError) {
											// show a message to user end
											showMsgDialog(desc, true);
										} else {
											WALogUtil.log('w',
													ProductContentActivity.class,
													"unknown error happend when getProductDetail");
										}

									}

									// Each AttachmentDetailVO with non-blank content is written as
									// text to the product's cache file, which
									// updateProductContentView later reads and decodes.
									if (action != null && ActionTypes.GETPRODETAIPIC.equals(action.getActiontype())) {
										ResResultVO resResultVO = action.getResresulttags();

										if (resResultVO == null) {
											WALogUtil.log('e', ProductContentActivity.class,
													"resResultVO is null ! ");
											continue;
										}
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										switch (flag) {
											case 0:
												List<ServiceCodeRes> scresList = resResultVO.
														getServcieCodesRes().getScres();
												for (ServiceCodeRes scres : scresList) {
													ResDataVO resDataVO = scres.getResdata();
													if (resDataVO != null) {
														List list = resDataVO.getList();
														for (Object obj : list) {
															AttachmentDetailVO v = null;
															if (obj != null && obj instanceof AttachmentDetailVO) {
																v = (AttachmentDetailVO) obj;
																String saveIconStr = v.getAttachmentcontent();
																if (saveIconStr != null && !saveIconStr.trim().equals(""))
																	WAFileUtil.wafSaveStrToFile(saveIconStr, saveIconPath,
																			proiconName);
															}
														}
													}
												}
												break;
										}

										// A blank desc only adds a log entry; the picture result
										// itself is not checked any further.
										boolean hasError = "".equalsIgnoreCase(desc.trim());
										if (hasError) {
											WALogUtil.log('w',
													ProductContentActivity.class,
													"unknown error happend when getProductDetail");
										}
									}
									// Turns every Attach in every AttachStructList into one list
									// row holding name, size, type, download flag and file id.
									if (action != null && ActionTypes.GETPROATTACHMENTLIST.equals
											(action.getActiontype())) {

										ResResultVO resResultVO = action.getResresulttags();

										if (resResultVO == null) {
											WALogUtil.log('e', ProductContentActivity.class,
													"resResultVO is null ! ");
											continue;
										}
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										switch (flag) {
											case 0:
												List<ServiceCodeRes> scresList = resResultVO.
														getServcieCodesRes().getScres();
												for (ServiceCodeRes scres : scresList) {
													ResDataVO resDataVO = scres.getResdata();
													List list = resDataVO.getList();
													for (Object obj : list) {
														AttachStructList asl = null;
														if (obj != null && obj instanceof AttachStructList) {
															asl = (AttachStructList) obj;
															List<Attach> al = asl.getList();
															if (al == null) {
																// break leaves only the loop over this service
																// code's objects; later service codes are still
																// read.
																break;
															}
															for (Attach a : al) {
																OPListItemViewData data2 = new OPListItemViewData();
																data2.setAllText(a.getFillename(), a.getFilesize(),
																		a.getFilletype(), a.getDownflag(), a
																				.getFileid());
																attachmentListData.add(data2);
															}
															// Updated after each struct, so it ends as the total
															// number of rows collected across all structs.
															attachmentNum = attachmentListData.size();
														}
													}
												}

												break;
										}

										if ("".equalsIgnoreCase(desc.trim())) {
											WALogUtil.log('w',
													ProductContentActivity.class,
													"unknown error happend when getProductDetail");
										}
									}
								}
								// Runs once per WA00015 instance, after all its actions have been
								// handled.
								if(isSuccess) {
									updateProductContentView();
								}
							}

						}
					}


					/**
					 * 当VO请求失败时调用此方法
					 */
					@Override
					public void onVORequestFailed(VOHttpResponse mVOHttpResponse) {
						// Failure only logs and dismisses the dialog; the detail view is left
						// unbuilt.
						WALogUtil.log('d', ProductContentActivity.class,
								"ProductContentActivity fail responsed");
						progressDlg.dismiss();
					}

				});
    }
    
    /**
     * 刷新产品详情界面：基本信息、产品图片、tab按钮和标签***/
    public void updateProductContentView() {
		// Refreshes the header with the server values parsed just before this call.
		setHearInfo();
		// Reads the picture text saved by the response handler; a missing or empty file leaves the
		// default image in place.
		String strSaveFile = WAFileUtil.wafGetSaveStrFromFile(saveIconPath, proiconName);
		if (strSaveFile != null && !strSaveFile.equals("")) {
			//解码
			byte[] imgBytevalue = Base64.decode(strSaveFile,
					Base64.DEFAULT);
			// The text is Base64-decoded into bytes, then into a bitmap. When the bytes are not a
			// valid image, the bitmap is null and the cached file is deleted below, so a bad
			// picture is not reused on the next visit.
			Bitmap bitmap =
					BitmapFactory.decodeByteArray(imgBytevalue, 0,
							imgBytevalue.length);
			if(bitmap != null) {
				producticon.setImageBitmap(bitmap);
				producticon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							Intent intent = new Intent();
							// Opens the picture screen by class name with the product id as an
							// extra.
							Class<?> cls = Class.forName("wa.android.product.activity.ProductImageActivity");
							intent.setClass(ProductContentActivity.this, cls);
							intent.putExtra("productId", productId);
							startActivity(intent);
						} catch(Exception e) {

						}
					}
				});
			} else {
				WAFileUtil.wafDeleteFile(saveIconPath, proiconName);
			}
		}
		// Tab index 0 is the left list and index 1 the right list, in the order they are added
		// here.
		buttonNameArray.add(leftTabBtnText);
		buttonNameArray.add(rightTabBtnText);
		btnAddView.addBtn(buttonNameArray, getResources().getColor(R.color.theme_color),
				new WABtnAddView.OnSelectBtnListener() {
					@Override
					public void onMyBtnClick(String text, int index) {
						switch (index){
							case 0:
								// Switching tabs clears the container and redraws it from the
								// chosen list.
								detailView.removeAllViews();
								layoutView(leftContentData);
								break;
							case 1:
								detailView.removeAllViews();
								layoutView(rightContentData);
								break;
							default:
								break;
						}
					}
				});
		RelativeLayout totalLayout = (RelativeLayout) findViewById(R.id.productcontent_totalll);
		// The whole content layout is made visible only here, once a successful detail response
		// has arrived.
		totalLayout.setVisibility(View.VISIBLE);

		// The left tab's data is shown when the view is first built.
		detailView.removeAllViews();
		layoutView(leftContentData);

		final MALabelLayout label = (MALabelLayout) findViewById(R.id.customer_label_layout);
		label.setOnMALabelClickListener(new MALabelLayout.OnMALabelClickListener() {
			@Override
			public void onClick(View tv) {
				Log.v("label标签", ((TextView)tv).getText()+"--"+tv.getId());

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Both known label ids load permissions and require permission "CB0401_17";
				// without it a toast is shown and nothing opens.
				switch (tv.getId()) {


					case 0:
						WAPermission.get(ProductContentActivity.this, null);
						boolean hasPerm = WAPermission.isPermissible("CB0401_17");
				        if (!hasPerm) {
				        	nopermission();
				        	return;
				        }
						intent.setClass(ProductContentActivity.this,
								InventoryAmountActivity.class);
						bundle.putString("ProductId", productId);
						bundle.putString("productcode", productcode);
						// The stock screen receives the intent's pduName as productname, while the
						// sales screen below receives the server or database productname.
						bundle.putString("productname", pduName);
						bundle.putString("productspec", productspec);
						bundle.putString("productunit", productunit);
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
						break;
					case 1:
						WAPermission.get(ProductContentActivity.this, null);
						boolean hasPerm1 = WAPermission.isPermissible("CB0401_17");
				        if (!hasPerm1) {
				        	nopermission();
				        	return;
				        }
						intent.setClass(ProductContentActivity.this,
								SalesAmountActivity.class);
						bundle.putString("ProductId", productId);
						bundle.putString("productcode", productcode);
						bundle.putString("productname", productname);
						bundle.putString("productspec", productspec);
						bundle.putString("productunit", productunit);
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
						break;


					default:

						break;

				}
			}
		});
		if (attachmentNum > 0)
			label.setLabelArray(new String[] { "库存现存量", "销售可用量" });
		else
			label.setLabelArray(new String[] {"库存现存量", "销售可用量" });

	}
    
    private void nopermission() {
    	// Shows the localized no-permission text as a toast.
    	String text = getResources().getString(R.string.no_permission);
		toastMsg(text);
	}

    /**
     * Precondition: each inner list holds at least one row, because its first row's style is read.
     * A "0" group becomes untitled name-value rows; a "1" group is titled with its group name and
     * shows name and check-mark rows. Groups with any other style are not drawn.
     */
    public void layoutView(List<List<OPListItemViewData>> content){
    	String style;
    	int rows = content.size();
    	for (int i = 0; i < rows; i++) {
    		List<OPListItemViewData> itemData = content.get(i);
    		style = itemData.get(0).getText5();

    		if (RowStyle[0].equals(style)) {
    			WADetailGroupView groupView = new WADetailGroupView(this);
    			for (OPListItemViewData aItemData : itemData) {
    				WADetailRowView r = new WADetailRowView(
    						this, WADetailRowView.RowType.WIDTH_NAME_C_VALUE,
    						aItemData.getText1(), aItemData.getText2());
    				groupView.addRow(r);
    			}
    			detailView.addGroup(groupView);

    		} else if (RowStyle[1].equals(style)) {
    			WADetailGroupView groupView = new WADetailGroupView(this);
    			groupView.setTitle(itemData.get(0).getText3());
    			for (OPListItemViewData aItemData : itemData) {
    				WADetailRowView row = new WADetailRowView(
    						this, WADetailRowView.RowType.NAME_C_ICON);
					String text1 = aItemData.getText1();
					String text2 = aItemData.getText2();
    				row.setName(text1);
    				row.setCheckMark(text2);

    				groupView.addRow(row);
    			}
    			detailView.addGroup(groupView);
    		}
    	}
    }
    
    /**
     * 构造产品详情、附件列表和产品图片的请求VO
     *
     * @return 请求VO
     */
    public WAComponentInstancesVO createGetProductDetailRequestVO() {
	// 构造产品详情信息
    
		WAComponentInstancesVO componentinstancevo = new WAComponentInstancesVO();
		// Builds one WA00015 component holding three actions in this order: product detail
		// (groupid, usrid, productid), attachment list (groupid, usrid, taskid), and picture
		// (fileid, downflag "1", isOriginal "0"). Every action is keyed by productId, so productId
		// must be set before this call.
		ArrayList<WAComponentInstanceVO> componentinstancevoarraylist = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componentinstancevoproductdetail = new WAComponentInstanceVO();
		componentinstancevoproductdetail.setComponentid("WA00015");
		Actions actionsproductdetail = new Actions();
		ArrayList<Action> actionlistproductdetail = new ArrayList<Action>();
		Action actionproductdetail = new Action();
		actionproductdetail
				.setActiontype(ActionTypes.GETPRODUCTDETAIL);
		ReqParamsVO paramsproductdetail = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlistproductdetail = new ArrayList<ParamTagVO>();
		// Group and user ids come from saved preferences; the detail and attachment actions both
		// send them.
		String groupId= readPreference("GROUP_ID");
		String userId= readPreference("USER_ID");
		ParamTagVO grproductdetail = new ParamTagVO("groupid",groupId);
		paramlistproductdetail.add(grproductdetail);
		ParamTagVO userproductdetail = new ParamTagVO("usrid",userId);
		paramlistproductdetail.add(userproductdetail);
			ParamTagVO stylept = new ParamTagVO("productid", productId);
			paramlistproductdetail.add(stylept);
		
		paramsproductdetail.setParamlist(paramlistproductdetail);
		actionproductdetail.setParamstags(paramsproductdetail);
		actionlistproductdetail.add(actionproductdetail);
		
		Action attachmentListActionTask = new Action();
		attachmentListActionTask
		.setActiontype(ActionTypes.GETPROATTACHMENTLIST);
		ReqParamsVO attachmentListParams = new ReqParamsVO();
		ArrayList<ParamTagVO> attachmentListParamsList = new ArrayList<ParamTagVO>();
		String groupId1 = readPreference("GROUP_ID");
		String userId1  = readPreference("USER_ID");
		ParamTagVO attachmentListGroup = new ParamTagVO("groupid", groupId1);
		attachmentListParamsList.add(attachmentListGroup);
		ParamTagVO attachmentListUserId = new ParamTagVO("usrid", userId1);
		attachmentListParamsList.add(attachmentListUserId);
		// The attachment action sends the product id under the name taskid.
		ParamTagVO attachmentListTaskId = new ParamTagVO("taskid", productId);
		attachmentListParamsList.add(attachmentListTaskId);
		attachmentListParams.setParamlist(attachmentListParamsList);
		attachmentListActionTask.setParamstags(attachmentListParams);
		actionlistproductdetail.add(attachmentListActionTask);

		WAFileUtil.wafIsFileExist(saveIconPath + (saveIconPath.endsWith("/") ? "" : "/") + proiconName);
		Action useFaceAction = new Action();
		useFaceAction.setActiontype(ActionTypes.GETPRODETAIPIC);
		ReqParamsVO useFaceParams = new ReqParamsVO();
		ArrayList<ParamTagVO> useFaceParamsList = new ArrayList<ParamTagVO>();
		readPreference("GROUP_ID");
		readPreference("USER_ID");
		// The picture action sends the product id as fileid and no group or user parameters.
		ParamTagVO useFaceFileId = new ParamTagVO("fileid", productId);
		useFaceParamsList.add(useFaceFileId);
		ParamTagVO useFaceDownFlag = new ParamTagVO("downflag", "1");
		useFaceParamsList.add(useFaceDownFlag);
		ParamTagVO useFaceIsOriginal = new ParamTagVO("isOriginal", "0");
		useFaceParamsList.add(useFaceIsOriginal);
		useFaceParams.setParamlist(useFaceParamsList);
		useFaceAction.setParamstags(useFaceParams);

		actionlistproductdetail.add(useFaceAction);

		actionsproductdetail.setActions(actionlistproductdetail);

		componentinstancevoproductdetail.setActions(actionsproductdetail);
		
		componentinstancevoarraylist.add(componentinstancevoproductdetail);
		componentinstancevo.setWaci(componentinstancevoarraylist);
	
	return componentinstancevo;
}


    public List<OPListItemViewData> getattachmentListData() {
        // Returns the live list rather than a copy, so changes made by a caller show up here.
        return attachmentListData;
    }
    
    
    @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_OK with the current follow state and product id, then finishes;
		// returning true consumes the key so the default back handling does not run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 判断是否是按下后退键
	     Intent intent = new Intent();
		 intent.putExtra("Focus", isFocus);
		 intent.putExtra("productId", productId);
		 setResult(RESULT_OK, intent);
		 this.finish();
		return true;
		}
		return super.onKeyDown(keyCode, event);

	}
    
    @Override
    protected void initActionBar() {
    	// Sets the product-detail title and shows the up button, which onOptionsItemSelected
    	// handles.
    	super.initActionBar();
    	actionBar.setTitle(getResources().getString(R.string.product_detail));
    	actionBar.showUpButton(true);
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	
		int id = item.getItemId();

		// 处理选择事件
		if (id == R.id.action_edit_cancel) {
			return true;
		} else if (id == R.id.action_delete_detail) {
			return true;
		} else if (id == android.R.id.home) {
			//Back
			Intent intent = new Intent();
			intent.putExtra("Focus", isFocus);
			intent.putExtra("productId", productId);
			setResult(RESULT_OK, intent);
			this.finish();
			return true;
		}
		super.onOptionsItemSelected(item);
		return true;
	}

}
