/*
 * Shows the sales-available stock figures for one product and lets the user pick the product's
 * free terms before opening a per-term breakdown. onCreate reads the product fields from the
 * intent extras and shows an optional Base64 thumbnail. It then sends one request whose single
 * component carries a quantity action, a free-term action (only when the server reports the
 * "prosaleavafreeterm" ability) and a picture action. The response handler fills the lists behind
 * StorageProSaleFreeEntry.getProSaleFreeEntry() and builds detail groups from them. Free-term
 * picks come back through onActivityResult into mParametersMap, which the action button checks
 * before starting SalesAmountWithFreeEntryActivity.
 */
package wa.android.product.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brinemex.u8ma.core.App;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.AttachmentDetailVO;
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
import wa.android.common.conponets.FreeTermReferenceSelect.ReferenceSelectActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailRowView.RowType;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.product.itemviewdata.StorageProSaleFreeEntry;
import wa.android.staffaction.activity.ActionNewImageActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * Product identity fields start from the intent extras and are overwritten by non-empty server
 * values, so later screens receive the server's version when there is one.
 */
public class SalesAmountActivity extends BaseActivity {
	/**
	 * Maps a free-term id to the value the user picked for it. onActivityResult adds or removes
	 * entries, and the action button copies every entry into the next screen's bundle.
	 */
	private Map<String, String> mParametersMap;

	private WADetailView detailView;
	private WADetailGroupView totalGroup = null;
	private ImageView imageView;

	private TextView productcodeTextView;
	private TextView productnameTextView;
	private TextView productspecTextView;
	private TextView productunitTextView;
	/**
	 * Cache directory from WAFileUtil; the downloaded product picture is written into it.
	 */
	private String saveIconPath = "";
	/**
	 * Base name of the cached picture file; the response handler appends ".jpg" to it.
	 */
	private String proiconName = "";
	/**
	 * Base64 image text, first taken from the extras and then replaced by the downloaded
	 * attachment content. It is forwarded to the next screens only when non-empty.
	 */
	private String iconString;
	private String productId;
	private String productcode;
	private String productname;
	private String productspec;
	private String productunit;
	private String isHaveFreeEntry;
	/**
	 * Recomputed on every button click and reset to false right after a launch, so each click
	 * checks the selections again.
	 */
	private boolean isCanClickSaleAmountButton = false;
	/**
	 * Set to true once any free term arrives. While false, the action button opens the next screen
	 * without checking selections.
	 */
	private boolean isHaveFreeTerm = false;
	WARowItemManager waDetailRowItemManger;
	WARowItemParseVO detailRowItemVO;
	private static final int ALERTFREETERM = 1000;
	private int mColorGray;// 用于标记"请选择"的颜色值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the progress dialog and views must exist before initialData, because the
		// response handler shows and dismisses progressDlg and writes to the text views and
		// detailView.
		super.onCreate(savedInstanceState);
		mParametersMap = new HashMap<String, String>();
		detailRowItemVO = new WARowItemParseVO();
		mColorGray = Color.rgb(100, 100, 100);
		initProgressDlg();
		initialViews();
		initialData();
	}

	private void initialViews() {
		setContentView(R.layout.activity_amount_crm);
		// 接收参数
		Bundle bundle = getIntent().getExtras();
		// The key is "ProductId" here, while the image screen and the request use
		// "productId"/"productid"; Bundle keys are case-sensitive.
		productId = bundle.getString("ProductId");
		productcode = bundle.getString("productcode");
		productname = bundle.getString("productname");
		productspec = bundle.getString("productspec");
		productunit = bundle.getString("productunit");
		saveIconPath = WAFileUtil.wafGetAppCachePath(this);
		// 本地存放路径
		proiconName = "prodetailicon" + productId;
		productcodeTextView = (TextView) findViewById(R.id.amount_productcode);
		productnameTextView = (TextView) findViewById(R.id.amount_productname);
		productspecTextView = (TextView) findViewById(R.id.amount_productspec);
		productunitTextView = (TextView) findViewById(R.id.amount_productunit);
		iconString = bundle.getString("iconString");
		imageView = (ImageView) findViewById(R.id.productcontent_imageview);
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SalesAmountActivity.this,
						ProductImageActivity.class);
				intent.putExtra("productId", productId);
				startActivity(intent);
			}
		});
		// If the decoded bytes are not an image, BitmapFactory returns null and the layout's
		// default image stays.
		if (!TextUtils.isEmpty(iconString)) {
			byte[] b = Base64.decode(iconString, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
		detailView = (WADetailView) findViewById(R.id.amount_detailview);
	}

	private void initialData() {
		// 清空已缓存的数据
		StorageProSaleFreeEntry.getProSaleFreeEntry().clear();
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createGetSaleAvaQuantityRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse voHttpResponse) {
						progressDlg.dismiss();
						// Starts at -1 and is reused by each action, so it always holds the flag
						// of the action being handled.
						int flag = -1;
						WAComponentInstancesVO componentinstancesVO = voHttpResponse
								.getmWAComponentInstancesVO();
						if (componentinstancesVO == null) {
							WALogUtil.log('e', SalesAmountActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
							return;
						}
						// Shared by all actions in this response: once an empty quantity or
						// free-term result sets it, it stays true for the rest of the loop.
						Boolean isNoNumber = false;
						for (WAComponentInstanceVO componentInstance : componentinstancesVO
								.getWaci()) {// 遍历指定component
							// Only the component id the request used is handled; other components
							// in the response are ignored.
							if (componentInstance != null
									&& "WA00015".equals(componentInstance
											.getComponentid())) {
								for (Action action : componentInstance
										.getActions().getActions()) {
									ResResultVO resResultVO;

									if (action != null
											&& ActionTypes.GETSALEAVAQUANTITY
													.equals(action
															.getActiontype())) {

										resResultVO = action.getResresulttags();
										if (resResultVO == null) {
											WALogUtil.log(
													'e',
													SalesAmountActivity.class,
													"resResultVO is null ! ");
											continue;
										}
										// A flag of 0 means the data can be read; any other flag
										// with a non-blank desc is shown as a toast further down.
										flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										if (flag == 0) {
											// If any entry has a null or empty data list, the
											// header falls back to the intent values, isNoNumber
											// is set and the loop stops. Rows added by earlier
											// entries stay in the store, but the view then shows
											// zero rows instead.
											for (ServiceCodeRes serviceCodeRes : resResultVO
													.getServcieCodesRes()
													.getScres()) {
												ResDataVO resDataVO = serviceCodeRes
														.getResdata();
												// 处理返回的数据
												if (resDataVO != null
														&& resDataVO.getList()
																.size() != 0) {
													for (Object obj : resDataVO
															.getList()) {
														if (obj != null) {
															if (obj instanceof nc.vo.wa.component.product.SaleAvaQuantity) {

																String avaQuantity_name = getResources()
																		.getString(
																				R.string.product_avaQuantity);
																String nowHaveQuantity_name = getResources()
																		.getString(
																				R.string.product_nowHaveQuantity);
																String mayIncome_name = getResources()
																		.getString(
																				R.string.product_mayIncome);
																String mayOutCome_name = getResources()
																		.getString(
																				R.string.product_mayOutcome);

																OPListItemViewData opListItemViewData = new OPListItemViewData();
																SaleAvaQuantity saleAvaQuantity = (SaleAvaQuantity) obj;
																// For each product field, a non-empty server value
																// replaces both the field and the label; otherwise
																// the intent value stays. Example: intent code "A1"
																// with server "" keeps "A1"; server "B2" makes both
																// "B2".
																String realData = saleAvaQuantity
																		.getProductcode();
																productcode = !""
																		.equals(realData)
																		&& null != realData ? realData
																		: productcode;
																productcodeTextView
																		.setText(""
																				.equals(realData)
																				|| null == realData ? productcode
																				: realData);
																realData = saleAvaQuantity
																		.getProductname();
																productname = !""
																		.equals(realData)
																		&& null != realData ? realData
																		: productname;
																productnameTextView
																		.setText(""
																				.equals(realData)
																				|| null == realData ? productname
																				: realData);
																realData = saleAvaQuantity
																		.getProductspec();
																productspec = !""
																		.equals(realData)
																		&& null != realData ? realData
																		: productspec;
																productspecTextView
																		.setText(""
																				.equals(realData)
																				|| null == realData ? productspec
																				: realData);

																realData = saleAvaQuantity
																		.getProductunit();
																// The unit sets the label before the field, unlike
																// the other three, but the result is the same.
																productunitTextView
																		.setText(""
																				.equals(realData)
																				|| null == realData ? productunit
																				: realData);
																productunit = ""
																		.equals(realData)
																		|| null == realData ? productunit
																		: realData;
																// An empty quantity is shown as "0.00". Four rows
																// are appended in a fixed order, each labelled by
																// the string resource read above, and
																// updateSalesAmountView shows them in that order.
																realData = saleAvaQuantity
																		.getAvaquantity();
																if (TextUtils
																		.isEmpty(realData)) {
																	realData = "0.00";
																}
																opListItemViewData
																		.setTwoText(
																				avaQuantity_name,
																				realData);

																StorageProSaleFreeEntry
																		.getProSaleFreeEntry()
																		.getTotalAmountData()
																		.add(opListItemViewData);

																opListItemViewData = new OPListItemViewData();
																realData = saleAvaQuantity
																		.getNowhavequantity();
																if (TextUtils
																		.isEmpty(realData)) {
																	realData = "0.00";
																}
																opListItemViewData
																		.setTwoText(
																				nowHaveQuantity_name,
																				realData);
																StorageProSaleFreeEntry
																		.getProSaleFreeEntry()
																		.getTotalAmountData()
																		.add(opListItemViewData);

																opListItemViewData = new OPListItemViewData();
																realData = saleAvaQuantity
																		.getMayincome();
																if (TextUtils
																		.isEmpty(realData)) {
																	realData = "0.00";
																}
																opListItemViewData
																		.setTwoText(
																				mayIncome_name,
																				realData);
																StorageProSaleFreeEntry
																		.getProSaleFreeEntry()
																		.getTotalAmountData()
																		.add(opListItemViewData);

																opListItemViewData = new OPListItemViewData();
																realData = saleAvaQuantity
																		.getMayoutcome();
																if (TextUtils
																		.isEmpty(realData)) {
																	realData = "0.00";
																}
																opListItemViewData
																		.setTwoText(
																				mayOutCome_name,
																				realData);
																StorageProSaleFreeEntry
																		.getProSaleFreeEntry()
																		.getTotalAmountData()
																		.add(opListItemViewData);
															}
														}
													}
												} else {
													isNoNumber = true;
													productcodeTextView
															.setText(productcode);
													productnameTextView
															.setText(productname);
													productspecTextView
															.setText(productspec);
													productunitTextView
															.setText(productunit);
													break;
												}
											}
											// Runs once per successful quantity action. Its
											// free-term rows depend on whether the free-term
											// action was handled before it in this response.
											updateSalesAmountView(isNoNumber);

										}
										if (flag != 0 && desc != null
												&& !"".equalsIgnoreCase(desc
														.trim())) {
											toastMsg(desc);
										}

									}
									if (action != null
											&& ActionTypes.GETPROFREETERM
													.equals(action
															.getActiontype())) {

										// A free-term action without results is skipped silently;
										// no toast is shown.
										resResultVO = action.getResresulttags();
										if (resResultVO == null) {
											continue;
										}
										flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										if (flag == 0) {
											// 正常返回数据，取出返回参数并赋值
											for (ServiceCodeRes serviceCodeRes : resResultVO
													.getServcieCodesRes()
													.getScres()) {

												ResDataVO resDataVO = serviceCodeRes
														.getResdata();
												// 处理返回的数据
												if (resDataVO != null
														&& resDataVO.getList()
																.size() != 0) {
													for (Object obj : resDataVO
															.getList()) {
														if (obj != null
																&& obj instanceof ContentFreeTermVO) {

															OPListItemViewData opListItemViewData = new OPListItemViewData();

															ContentFreeTermVO entity = (ContentFreeTermVO) obj;
															List<FreeTermVO> resList = entity
																	.getFreeterm();
															// Each term becomes one row with text1 set to the
															// term id and text2 to the term name. The row
															// position in the free list later becomes the row
															// index in totalGroup.
															for (FreeTermVO resvo : resList) {

																isHaveFreeTerm = true;

																OPListItemViewData opListItemViewData_free = new OPListItemViewData();
																opListItemViewData_free
																		.setTwoText(
																				resvo.getFreetermid(),
																				resvo.getFreetermname());
																StorageProSaleFreeEntry
																		.getProSaleFreeEntry()
																		.getFreeData()
																		.add(opListItemViewData_free);

															}
														}
													}
												} else {
													// An empty free-term list sets isNoNumber and stops
													// reading, but updateFreetermSalesAmountView still
													// runs with whatever terms are already stored.
													isNoNumber = true;
													break;
												}
											}
											updateFreetermSalesAmountView();

										}
										if (flag != 0
												&& desc != null
												&& !"".equalsIgnoreCase(desc
														.trim())) {
											toastMsg(desc);
										}

									}
									// 图片信息
									if (action != null
											&& ActionTypes.GETPRODETAIPIC
													.equals(action
															.getActiontype())) {

										// Picture action: the attachment's Base64 content is
										// written to the cache as proiconName + ".jpg" and then
										// loaded from that file by Picasso, replacing any
										// thumbnail from the extras.
										resResultVO = action.getResresulttags();
										if (resResultVO == null) {
											continue;
										}
										flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										// Only flag 0 is handled; for other flags this action's
										// desc is not shown.
										switch (flag) {
										case 0:
											// 正常返回数据，取出返回并赋值
											for (ServiceCodeRes serviceCodeRes : resResultVO
													.getServcieCodesRes()
													.getScres()) {
												ResDataVO resDataVO = serviceCodeRes
														.getResdata();
												// 处理返回的数据
												if (resDataVO == null) {
													// A null data block is skipped so the remaining
													// entries are still read.
													continue;
												}
												for (Object obj : resDataVO
														.getList()) {
													if (obj != null) {
														if (obj instanceof nc.vo.wa.component.common.AttachmentDetailVO) {

															AttachmentDetailVO resvo = (AttachmentDetailVO) obj;
															String bitmapstr = resvo
																	.getAttachmentcontent();
															// iconString is replaced even when the content is
															// empty. The later non-empty checks then stop it
															// from being forwarded.
															iconString = resvo
																	.getAttachmentcontent();
															if (!TextUtils
																	.isEmpty(bitmapstr)) {
																byte[] data = Base64
																		.decode(bitmapstr
																				.getBytes(),
																				Base64.DEFAULT);
																// 保存到本地
																String filename = proiconName
																		+ ".jpg";
																String filepath = saveIconPath
																		+ filename;
																ActionNewImageActivity
																		.writeFile(
																				data,
																				saveIconPath,
																				filename);
																// 显示图片
																File file = new File(
																		filepath);
																Picasso.with(
																		SalesAmountActivity.this)
																		.load(file)
																		.into(imageView);
															}
														}
													}
												}
											}
											break;
										default:
											// Do nothing
										}
									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse resultVO) {
						WALogUtil.log('d', SalesAmountActivity.class,
								"SalesAmountActivity fail responsed");
						progressDlg.dismiss();

					}
				});
	}

	/**
	 * Builds the totalGroup field with one clickable row per stored free term: the name is the
	 * term name and the gray value is the "select" placeholder. The field is kept so
	 * onActivityResult can find a row by its index.
	 */
	public void updateFreetermSalesAmountView() {
		LinearLayout tmpll = (LinearLayout) findViewById(R.id.amount_totalll);
		tmpll.setVisibility(View.VISIBLE);
		totalGroup = new WADetailGroupView(this);
		for (short i = 0; i < StorageProSaleFreeEntry.getProSaleFreeEntry()
				.getFreeData().size(); i++) {
			// rowpos goes to the picker as "reference.rowpos"; onActivityResult reads it back as
			// waiReferRowRow to update the same row.
			final int rowpos = i;
			final OPListItemViewData data = StorageProSaleFreeEntry
					.getProSaleFreeEntry().getFreeData().get(i);
			WADetailRowView valueRow = new WADetailRowView(this,
					RowType.OP_NAME_C_VALUE_ICON_FAKE, data.getText2(),
					getResources().getString(R.string.freetermselect));
			valueRow.getValueTextView().setTextColor(mColorGray);
			valueRow.setOnClickListener(new OnClickListener() {

				// 点击到对应的行，进入参照界面
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(SalesAmountActivity.this,
							ReferenceSelectActivity.class);// 转到参照界面
					Bundle bundle = new Bundle();
					bundle.putString("productId", productId);
					// The picker receives the term id as "freetermid"; onActivityResult uses it as
					// the key in mParametersMap.
					bundle.putString("freetermid", data.getText1());
					bundle.putString(data.getText2(), data.getText2());
					bundle.putInt("reference.rowpos",
							rowpos);
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				}

			});

			totalGroup.addRow(valueRow);
		}

		// The group is attached only when terms exist, but the field is replaced either way.
		if (StorageProSaleFreeEntry.getProSaleFreeEntry().getFreeData().size() > 0) {
			detailView.addGroup(totalGroup);
		}
		// The action button is shown and wired even without free terms, in which case it launches
		// straight away.
		findViewById(R.id.layout_action).setVisibility(View.VISIBLE);
		Button actionbtn = (Button) findViewById(R.id.button_ViewAsFreeItem);
		actionbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(SalesAmountActivity.this,
						SalesAmountWithFreeEntryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("productid", productId);
				bundle.putString("productunit", productunit);
				bundle.putString("productcode", productcode);
				bundle.putString("productname", productname);
				bundle.putString("productspec", productspec);

				// 从可存储的map里边取值
				for (Object strObj : mParametersMap.keySet()) {
					bundle.putString(strObj.toString(),
							mParametersMap.get(strObj));
					if (mParametersMap.keySet().size() == StorageProSaleFreeEntry
							.getProSaleFreeEntry().getFreeData().size()) {
						isCanClickSaleAmountButton = true;
					} else {
						isCanClickSaleAmountButton = false;
					}
				}

				if (iconString != null && !iconString.equals("")) {
					bundle.putString("iconString", iconString);
				}
				intent.putExtras(bundle);
				if (!isHaveFreeTerm) {

					startActivityForResult(intent, 0);
				} else {
					// 有自由项但未全部选择时，提示用户
					if (isCanClickSaleAmountButton) {
						// Reset before launching so that a later click has to prove completeness
						// again.
						isCanClickSaleAmountButton = false;
						startActivityForResult(intent, 0);

					} else {
						// The OK button only closes the dialog; nothing is sent.
						new AlertDialog.Builder(SalesAmountActivity.this)
								.setCancelable(false)
								.setTitle(R.string.product_isNotSelectFreeTerm)
								.setPositiveButton(R.string.createedit_ok,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}).show();
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 根据是否选择了参照，更改对应数据
		if (resultCode == 34) {
			ReferenceSelResultVO resultVO = (ReferenceSelResultVO) data
					.getSerializableExtra("reference.result");
			WADetailRowView row = (WADetailRowView) totalGroup
					.getRow(resultVO.waiReferRowRow);
			// 在行中显示选择结果
			if (TextUtils.isEmpty(resultVO.waiSelItemValueStr)) {
				for (Object strKey : mParametersMap.keySet()) {
					if (strKey.equals(resultVO.waiSelItemIdStr)) {
						String str = resultVO.waiSelItemIdStr;
						// The break right after remove is required: continuing to iterate the
						// keySet after a structural change would throw
						// ConcurrentModificationException.
						mParametersMap.remove(str);
						break;
					}
				}
				row.getValueTextView().setTextColor(mColorGray);
				row.wafSetValueText(getResources().getString(
						R.string.freetermselect));

			} else {
				mParametersMap.put(resultVO.waiSelItemIdStr,
						resultVO.waiSelItemValueStr);
				row.getValueTextView().setTextColor(Color.BLACK);
				row.wafSetValueText(resultVO.waiSelItemValueStr);
			}
		}
	}

	/**
	 * Builds a local summary group that shadows the totalGroup field, so onActivityResult never
	 * reaches these rows. If isNoNumber is set it shows four fixed labels with "0.00"; otherwise
	 * it shows the stored total rows followed by the free-term rows (id, name).
	 */
	public void updateSalesAmountView(Boolean isNoNumber) {
		LinearLayout tmpll = (LinearLayout) findViewById(R.id.amount_totalll);
		tmpll.setVisibility(View.VISIBLE);
		WADetailRowView valueRow = null;
		WADetailGroupView totalGroup = new WADetailGroupView(this);
		if (isNoNumber) {
			// Four labels, matching the four rows the normal path adds. The loop bound 4 must
			// match the array length.
			String[] noNumStr = { "可用量", "现存量", "预计入", "预计出" };
			for (int k = 0; k < 4; k++) {
				valueRow = new WADetailRowView(this,
						RowType.OP_NAME_C_VALUE, noNumStr[k], "0.00");
				totalGroup.addRow(valueRow);
			}
		} else {
			for (OPListItemViewData data : StorageProSaleFreeEntry
					.getProSaleFreeEntry().getTotalAmountData()) {
				valueRow = new WADetailRowView(this,
						RowType.OP_NAME_C_VALUE, data.getText1(),
						data.getText2());
				totalGroup.addRow(valueRow);

			}
			for (OPListItemViewData data : StorageProSaleFreeEntry
					.getProSaleFreeEntry().getFreeData()) {
				valueRow = new WADetailRowView(this,
						RowType.OP_NAME_C_VALUE, data.getText1(),
						data.getText2());
				totalGroup.addRow(valueRow);
			}
		}
		detailView.addGroup(totalGroup);
		WADetailGroupView detailGroup;

		// Each stored free term also gets its own group whose row names the term id. Clicking it
		// opens the per-term screen with the term's list position as "Position".
		for (int i = 0; i < StorageProSaleFreeEntry.getProSaleFreeEntry()
				.getFreeData().size(); i++) {
			final int position = i;
			final OPListItemViewData data = StorageProSaleFreeEntry
					.getProSaleFreeEntry().getFreeData().get(i);
			detailGroup = new WADetailGroupView(this);
			WADetailRowView detailRow = new WADetailRowView(this,
					RowType.NAME_VALUE_ICON);
			String s_freeterm = data.getText1();
			String s_freecontent = data.getText3();
			detailRow.setName(s_freeterm);
			detailRow.setValue(s_freecontent);
			detailRow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.setClass(SalesAmountActivity.this,
							SalesAmountWithFreeEntryActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ProductId", productId);
					bundle.putInt("Position", position);
					if (iconString != null && !iconString.equals("")) {
						bundle.putString("iconString", iconString);
					}
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);

				}
			});
			detailGroup.addRow(detailRow);
			detailView.addGroup(detailGroup);

		}

	}

	/**
	 * Builds one component instance with two or three actions: the quantity action always, the
	 * free-term action only when the server has the "prosaleavafreeterm" ability, and the picture
	 * action always. Each action gets its own new parameter list, so no list is shared between
	 * actions.
	 */
	public WAComponentInstancesVO createGetSaleAvaQuantityRequestVO() {
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> componentinstanceVOs = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO componentInstanceVO = new WAComponentInstanceVO();
		// 通过组件获得详情数据
		componentInstanceVO.setComponentid("WA00015");

		Actions actions = new Actions();
		List<Action> actionlists = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETSALEAVAQUANTITY);

		ReqParamsVO params = new ReqParamsVO();
		List<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		ParamTagVO saleproductfreeentrytag = new ParamTagVO("productid",
				productId);
		paramlist.add(saleproductfreeentrytag);
		params.setParamlist(paramlist);

		action.setParamstags(params);
		actionlists.add(action);

		if (App.context().getServer().hasAbility("prosaleavafreeterm")) {
			action = new Action();
			action.setActiontype(ActionTypes.GETPROFREETERM);
			params = new ReqParamsVO();
			paramlist = new ArrayList<ParamTagVO>();
			saleproductfreeentrytag = new ParamTagVO("productid", productId);

			paramlist.add(saleproductfreeentrytag);
			params.setParamlist(paramlist);

			action.setParamstags(params);
			actionlists.add(action);
		}
		// A local copy with a trailing slash is used, so the field itself keeps its original form.
		String saveIconPath = this.saveIconPath;
		if (!saveIconPath.endsWith("/")) {
			saveIconPath = saveIconPath + "/";
		}
		String iconfilePath = saveIconPath + proiconName;
		WAFileUtil.wafIsFileExist(iconfilePath);
		// 图片
		action = new Action();
		action.setActiontype(ActionTypes.GETPRODETAIPIC);

		readPreference("GROUP_ID");
		readPreference("USER_ID");

		params = new ReqParamsVO();
		paramlist = new ArrayList<ParamTagVO>();
		// 新增的参数组织
		saleproductfreeentrytag = new ParamTagVO("fileid", productId);
		paramlist.add(saleproductfreeentrytag);
		saleproductfreeentrytag = new ParamTagVO("downflag", "1");
		paramlist.add(saleproductfreeentrytag);
		params.setParamlist(paramlist);

		action.setParamstags(params);
		actionlists.add(action);

		actions.setActions(actionlists);
		componentInstanceVO.setActions(actions);

		componentinstanceVOs.add(componentInstanceVO);
		componentinstancesVO.setWaci(componentinstanceVOs);

		return componentinstancesVO;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		// 设置标题，显示返回按钮
		actionBar.setTitle(getResources().getString(R.string.sale_amount));
		actionBar.showUpButton(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The Up button returns RESULT_OK with the launching intent and closes the screen. Every
		// other item goes to the superclass, but true is still returned.
		if (item.getItemId() == android.R.id.home) {
			this.setResult(RESULT_OK, this.getIntent());
			this.finish();
			return true;
		}

		super.onOptionsItemSelected(item);
		return true;
	}
}
