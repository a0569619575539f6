/*
 * Shows a product's sales-available quantities together with its free-term items. It reads product
 * fields and extra parameters from the launching intent, sends them to the server in one request,
 * and renders the reply in a detail view. onCreate runs initialViews, which fills the header and
 * the parameter map, and then initialData. initialData clears the four lists of the
 * StorageProSaleFreeEntry holder, sends the request built by
 * createGetFreeSaleAvaQuantityRequestVO, and fills those lists from the reply.
 * updateSalesAmountWithFreeEntryView turns the lists into groups, and a warehouse row click
 * forwards that warehouse's figures to SalesAmountDetailActivity.
 */
package wa.android.product.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.product.itemviewdata.StorageProSaleFreeEntry;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

//销售可用量查询视图,带赠品
public class SalesAmountWithFreeEntryActivity extends BaseActivity {
	/**
	 * Indeterminate and not cancelable, so the screen stays blocked from initialData until the
	 * success or failure callback dismisses it.
	 */
	private ProgressDialog progressDlg;
	/**
	 * Holds every intent extra read as a string. It supplies both the request parameters and the
	 * free-term type text shown at the top of the detail view.
	 */
	private Map<String, String> mParametersMap;
	/**
	 * Receives groups appended by updateSalesAmountWithFreeEntryView; nothing here removes earlier
	 * groups.
	 */
	private WADetailView detailView;
	private int contentListSize;
	private String resAvaQuantityCheck;
	private String resNowHaveQuantityCheck;
	private String resMayIncomeCheck;
	private String resMayOutcomeCheck;
	private int position;
	private String freeTermId;

	
	private TextView productcodeTextView;
	private TextView productnameTextView;
	private TextView productspecTextView;
	private TextView productunitTextView;

	/**
	 * These product fields and productId are shown in the header and copied again into the bundle
	 * sent to SalesAmountDetailActivity.
	 */
	private String mproductunit;
	private String mProductcode;
	private String mProductname;
	private String mProductspec;
	private String productId;
	/**
	 * Base64 image text from the intent. It is decoded for the header image and forwarded to the
	 * detail screen when it is non-empty.
	 */
	private String iconString;
	private ImageView imageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParametersMap = new HashMap <String,String>();
        // Must run before initialData, because initialData shows progressDlg and builds its
        // request from mParametersMap, and both are set up here.
        initialViews();
		initialData();
	}
	
	/**
	 * Sets the bar title to the sale amount string and shows the up button on top of the base
	 * setup.
	 */
	protected void initActionBar(){
		super.initActionBar();
		actionBar.setTitle(getResources().getString(R.string.sale_amount));	
		actionBar.showUpButton(true);
	}

	/**
	 * Inflates the layout, prepares the progress dialog, fills the header from the intent extras
	 * and records every extra for the request.
	 */
	private void initialViews() {
		setContentView(R.layout.activity_amount_crm);
		progressDlg = new ProgressDialog(SalesAmountWithFreeEntryActivity.this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Prefers the lowercase key and falls back to "ProductId" when the lowercase key is
		// missing or holds null.
		productId = bundle.getString("productid", bundle.getString("ProductId"));
		mproductunit = bundle.getString("productunit");
		mProductcode = bundle.getString("productcode");
		mProductname = bundle.getString("productname");
		mProductspec = bundle.getString("productspec");
		
		// Bundle.getString returns null for extras that are not strings, so such keys enter the
		// map with a null value. The request builder later drops them because their value is
		// empty.
		for(Object key:bundle.keySet()){
			mParametersMap.put(key.toString(), bundle.getString(key.toString()));
		}
		productcodeTextView = (TextView)findViewById(R.id.amount_productcode);
		productnameTextView = (TextView)findViewById(R.id.amount_productname);
		productspecTextView = (TextView)findViewById(R.id.amount_productspec);
		productunitTextView = (TextView)findViewById(R.id.amount_productunit);

		productnameTextView.setText(mProductname);
		productcodeTextView.setText(mProductcode);
		productunitTextView.setText(mproductunit);
		productspecTextView.setText(mProductspec);
		
		iconString = bundle.getString("iconString");
		imageView = (ImageView)findViewById(R.id.productcontent_imageview);
		// The image always opens ProductImageActivity with the product id, even when no icon was
		// supplied.
		imageView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(SalesAmountWithFreeEntryActivity.this, ProductImageActivity.class);
				intent.putExtra("productId", productId);
				startActivity(intent);
			}});
		// BitmapFactory returns null for bytes it cannot decode. In that case the ImageView keeps
		// its layout default.
		if (!TextUtils.isEmpty(iconString)) {
			byte[] icon = Base64.decode(iconString, Base64.DEFAULT);
			Bitmap b = BitmapFactory.decodeByteArray(icon, 0, icon.length);
			if (b != null) {
				imageView.setImageBitmap(b);
			}
		}
		detailView = (WADetailView) findViewById(R.id.amount_detailview);
	}
	
	/**
	 * Clears the shared lists, requests the free-term sales quantities and fills the lists from
	 * the reply before rendering.
	 */
	private void initialData(){
		// The holder's lists are read later by index, including inside click handlers. Clearing
		// them first keeps rows from an earlier query from mixing with this reply.
		StorageProSaleFreeEntry.getProSaleFreeEntry().getTotalAmountData().clear();
		StorageProSaleFreeEntry.getProSaleFreeEntry().getFreeEntryItem().clear();
		StorageProSaleFreeEntry.getProSaleFreeEntry().getWarehousesData().clear();
		StorageProSaleFreeEntry.getProSaleFreeEntry().getWarehousesDetailData().clear();
		
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createGetFreeSaleAvaQuantityRequestVO(), new WABaseActivity.OnVORequestedListener(){
			@Override
			public void onVORequested(VOHttpResponse httpResponse) {
				// Dismissed before any parsing, so the dialog closes even when the reply is empty
				// or malformed.
				progressDlg.dismiss();
				WAComponentInstancesVO componentinstancesVO = httpResponse.getmWAComponentInstancesVO();
				if (componentinstancesVO == null) {
					WALogUtil.log('e', SalesAmountWithFreeEntryActivity.class, "componentinstancesVO in resResultVO is null ! ");
					return;
				}
				List<WAComponentInstanceVO> compoinstVOList = componentinstancesVO.getWaci();
				// Only the component id and action type that the request used are processed; other
				// instances and actions are skipped.
				for(WAComponentInstanceVO componentinstVO : compoinstVOList){
					if(componentinstVO==null||!"WA00015".equals(componentinstVO.getComponentid()))
						continue;
					
					List<Action> actions = componentinstVO.getActions().getActions();
					
					for(Action action : actions){
						if (action == null || !ActionTypes.GETFREETERMSALEAVAQUANTITY.equals(action.getActiontype()))
							continue;
						
						ResResultVO resResultVO = action.getResresulttags();
						if (resResultVO == null) {
							WALogUtil.log('e', SalesAmountWithFreeEntryActivity.class, "resResultVO is null ! ");
							continue;
						}
						// A flag of 0 means the data is usable. Any other flag only shows the
						// server's description as a toast, if it is non-blank.
						int flag = resResultVO.getFlag();
						String desc = resResultVO.getDesc();
						if (flag == 0) {
							List<ServiceCodeRes> serviceCodeList = resResultVO.getServcieCodesRes().getScres();
							for(ServiceCodeRes scres : serviceCodeList){
								List<?> listItem = scres.getResdata().getList();
								for (Object obj : listItem) {
									if (obj != null) {
										// Each InventoryAvaQuantity adds four total rows in a
										// fixed order: available, on hand, expected in, expected
										// out. Each row pairs a label with its value.
										if (obj instanceof InventoryAvaQuantity) {
											String resAvaQuantity = getResources().getString(R.string.product_avaQuantity);
											String resNowHaveQuantity = getResources().getString(R.string.product_nowHaveQuantity);
											String resMayIncome = getResources().getString(R.string.product_mayIncome);
											String resMayOutcome = getResources().getString(R.string.product_mayOutcome);
										
											resAvaQuantityCheck=resAvaQuantity;
											resNowHaveQuantityCheck=resNowHaveQuantity;
											resMayIncomeCheck=resMayIncome;
											resMayOutcomeCheck=resMayOutcome;
											
											OPListItemViewData opData_resAvaQuantity = new OPListItemViewData();
											opData_resAvaQuantity.setTwoText(resAvaQuantity, ((InventoryAvaQuantity) obj).getAvaquantity());
											StorageProSaleFreeEntry.getProSaleFreeEntry().getTotalAmountData().add(opData_resAvaQuantity);
											
											OPListItemViewData opData_resNowHaveQuantity = new OPListItemViewData();
											opData_resNowHaveQuantity.setTwoText(resNowHaveQuantity, ((InventoryAvaQuantity) obj).getNowhavequantity());
											StorageProSaleFreeEntry.getProSaleFreeEntry().getTotalAmountData().add(opData_resNowHaveQuantity);
											
											OPListItemViewData opData_resMayIncome = new OPListItemViewData();
											opData_resMayIncome.setTwoText(resMayIncome, ((InventoryAvaQuantity) obj).getMayincome());
											StorageProSaleFreeEntry.getProSaleFreeEntry().getTotalAmountData().add(opData_resMayIncome);
										
											OPListItemViewData opData_resMayOutcome = new OPListItemViewData();
											opData_resMayOutcome.setTwoText(resMayOutcome, ((InventoryAvaQuantity) obj).getMayoutcome());
											StorageProSaleFreeEntry.getProSaleFreeEntry().getTotalAmountData().add(opData_resMayOutcome);
										
											List<WarehouseInfo> list = ((InventoryAvaQuantity) obj).getContentlist();
											WarehouseInfo warehouseinfo;
											// A null content list adds totals but no warehouse
											// rows.
											if (list != null) {
												for (int i = 0; i < list.size(); i++) {
													warehouseinfo = list.get(i);
													
													OPListItemViewData opData_warehouseinfo = new OPListItemViewData();
													opData_warehouseinfo.setThreeText(warehouseinfo.getWarehousename(), warehouseinfo.getWarehouseavaquantity(), warehouseinfo.getWarehouseid());
													
													//如果有一个仓库存在量不为0，则该仓库可以点击进入详情；否则不可点击
													String haveAva = warehouseinfo.getWarehouseavaquantity()+warehouseinfo.getWarehousehavequantity()+warehouseinfo.getWarehousemayincome()+warehouseinfo.getWarehousemayoutcome();
													// The four quantity strings are joined, then every
													// '0' and '.' is stripped. For example
													// "0.00"+"0"+"0.0"+"0.00" leaves "", so that
													// warehouse is left out. With "12.50" as the
													// available figure, "125" remains and the warehouse
													// is kept. Any other character, such as a minus
													// sign, also keeps it.
													String haveStock = haveAva.replaceAll("0", "").replace(".", "");
													
													// The name row and its detail list are added
													// together, so index i in getWarehousesData and
													// index i in getWarehousesDetailData always describe
													// the same warehouse. Every detail list holds
													// exactly four rows.
													if(!haveStock.equals("")){
														opData_warehouseinfo.setIsClickable(true);
														StorageProSaleFreeEntry.getProSaleFreeEntry().getWarehousesData().add(opData_warehouseinfo);//仓库名称
																		
														List<OPListItemViewData> temlist = new ArrayList<OPListItemViewData>();//仓库详情
													
														OPListItemViewData opData_warehouseAvaQuantity = new OPListItemViewData();
														opData_warehouseAvaQuantity.setTwoText(resAvaQuantity, warehouseinfo.getWarehouseavaquantity());
														temlist.add(opData_warehouseAvaQuantity);
														
														OPListItemViewData opData_warehousenowHaveQuantity = new OPListItemViewData();
														opData_warehousenowHaveQuantity.setTwoText(resNowHaveQuantity, warehouseinfo.getWarehousehavequantity());
														temlist.add(opData_warehousenowHaveQuantity);

														OPListItemViewData opData_warehouseMayIncome = new OPListItemViewData();
														opData_warehouseMayIncome.setTwoText(resMayIncome, warehouseinfo.getWarehousemayincome());
														temlist.add(opData_warehouseMayIncome);
																		
														OPListItemViewData opData_warehouseMayOutcome = new OPListItemViewData();
														opData_warehouseMayOutcome.setTwoText(resMayOutcome, warehouseinfo.getWarehousemayoutcome());
														temlist.add(opData_warehouseMayOutcome);
													
														StorageProSaleFreeEntry.getProSaleFreeEntry().getWarehousesDetailData().add(temlist);//仓库详情数据
													}
												}
											}
										}
									}
								}
							}
							// When no InventoryAvaQuantity arrived, four "0.00" total rows with
							// the same labels are added, so the totals group is never empty.
							if(StorageProSaleFreeEntry.getProSaleFreeEntry().getTotalAmountData().size() == 0){
								String resAvaQuantity = getResources().getString(R.string.product_avaQuantity);
								String resNowHaveQuantity = getResources().getString(R.string.product_nowHaveQuantity);
								String resMayIncome = getResources().getString(R.string.product_mayIncome);
								String resMayOutcome = getResources().getString(R.string.product_mayOutcome);
								
								OPListItemViewData opData_resAvaQuantity0 = new OPListItemViewData();
								opData_resAvaQuantity0.setTwoText(resAvaQuantity, "0.00");
								StorageProSaleFreeEntry.getProSaleFreeEntry().getTotalAmountData().add(opData_resAvaQuantity0);
											
								OPListItemViewData opData_resNowHaveQuantity0 = new OPListItemViewData();
								opData_resNowHaveQuantity0.setTwoText(resNowHaveQuantity, "0.00");
				
								StorageProSaleFreeEntry.getProSaleFreeEntry().getTotalAmountData().add(opData_resNowHaveQuantity0);
											
								OPListItemViewData opData_resMayIncome0 = new OPListItemViewData();
								opData_resMayIncome0.setTwoText(resMayIncome, "0.00");
								StorageProSaleFreeEntry.getProSaleFreeEntry().getTotalAmountData().add(opData_resMayIncome0);
										
								OPListItemViewData opData_resMayOutcome0 = new OPListItemViewData();
								opData_resMayOutcome0.setTwoText(resMayOutcome, "0.00");
								StorageProSaleFreeEntry.getProSaleFreeEntry().getTotalAmountData().add(opData_resMayOutcome0);
							}
							
							// Runs once per matching successful action, and each run appends a new
							// set of groups to detailView.
							updateSalesAmountWithFreeEntryView();
						}
						if ((flag != 0) && (desc != null)&&!("".equalsIgnoreCase(desc.trim()))) {
							toastMsg(desc);
						}
					}
				}
			}
			@Override
			public void onVORequestFailed(VOHttpResponse httpResponse) {
				WALogUtil.log('d', SalesAmountWithFreeEntryActivity.class, "SalesAmountWithFreeEntryActivity fail responsed");
				progressDlg.dismiss();
			}
			
		});
	}
	
	/**
	 * Builds the visible groups from the holder's lists. These are a free-term type row, the
	 * totals, then the warehouse sections, in that order.
	 */
	public void updateSalesAmountWithFreeEntryView() { 
		
		final LinearLayout ve_totalll = (LinearLayout) findViewById(R.id.amount_totalll);
		ve_totalll.setVisibility(android.view.View.VISIBLE);
		int size;
		int currTextTitle;
		int i;
		
		WADetailGroupView wageneralgroupview = new WADetailGroupView(
				SalesAmountWithFreeEntryActivity.this);
		OPListItemViewData data;
		WADetailRowView waDetailRowView;
		//显示无赠品项目时，赠品类型的文字显示"无赠品"
		List<String> freetermproducttypes = new ArrayList<String>();
		// Every parameter except the six product keys counts as a free-term product type. The
		// comparison ignores case, so "ProductId" is excluded too.
		for(Object key:mParametersMap.keySet()){
			if(!key.toString().equalsIgnoreCase("productid") && !key.toString().equalsIgnoreCase("productunit")&& !key.toString().equalsIgnoreCase("productcode") 
					&& !key.toString().equalsIgnoreCase("productname") && !key.toString().equalsIgnoreCase("productspec") && !key.toString().equalsIgnoreCase("iconString"))
				freetermproducttypes.add(mParametersMap.get(key));
		}

		String freetermproducttype = "";
			// Values are joined with "+". For example, two extra values X and Y give "X+Y". Their
			// order follows HashMap iteration, which is not fixed.
			for(int z = 0;z<freetermproducttypes.size();z++){
				if(z<freetermproducttypes.size()-1)
					freetermproducttype = freetermproducttype + freetermproducttypes.get(z) + "+";
				else
					freetermproducttype = freetermproducttype + freetermproducttypes.get(z);
			}
			// With no extra parameters, the text falls back to the no-free-term string.
			if(TextUtils.isEmpty(freetermproducttype))
				freetermproducttype = getResources().getString(R.string.nofreetermproducttype);
		
		WADetailGroupView wagengroupviewFreetermType = new WADetailGroupView(
				SalesAmountWithFreeEntryActivity.this);
		WADetailRowView waDetailRowViewFreetermType = new WADetailRowView(
				SalesAmountWithFreeEntryActivity.this, WADetailRowView.RowType.NAME_C_VALUE,
				getResources().getString(R.string.freetermproducttype), freetermproducttype);

		wagengroupviewFreetermType.addRow(waDetailRowViewFreetermType);
		detailView.addGroup(wagengroupviewFreetermType);
		
		// One name/value row per total entry; after initialData this is four rows for each
		// InventoryAvaQuantity, or the four zero rows.
		for (int which = 0; which < StorageProSaleFreeEntry.getProSaleFreeEntry().getTotalAmountData().size(); which++) {
			data = StorageProSaleFreeEntry.getProSaleFreeEntry().getTotalAmountData().get(which);
			waDetailRowView = new WADetailRowView(
					SalesAmountWithFreeEntryActivity.this, WADetailRowView.RowType.NAME_C_VALUE,
					data.getText1(), data.getText2());
				
			wageneralgroupview.addRow(waDetailRowView);
		}
		detailView.addGroup(wageneralgroupview);

		size = StorageProSaleFreeEntry.getProSaleFreeEntry().getWarehousesData().size();
		// With no warehouse kept, the view ends after the totals group.
		if(size == 0) return;
		OPListItemViewData odata;
		// Fewer than five warehouses are expanded inline, one group each showing its four figures.
		// Five or more are collapsed into one group of clickable rows that open a detail screen.
		if (size < 5) {
			for (currTextTitle = 0; currTextTitle < size; currTextTitle++) {
				List<OPListItemViewData> data_TitEn = StorageProSaleFreeEntry.getProSaleFreeEntry().getWarehousesDetailData().get(currTextTitle);
				WADetailGroupView wageneralgroupview_model = new WADetailGroupView(SalesAmountWithFreeEntryActivity.this);
				
				// The group title is the third text, which holds the warehouse id. The warehouse
				// name goes in the second title line.
				wageneralgroupview_model.setTitle(StorageProSaleFreeEntry.getProSaleFreeEntry().getWarehousesData().get(currTextTitle).getText3());
				wageneralgroupview_model.setSecondTile(StorageProSaleFreeEntry.getProSaleFreeEntry().getWarehousesData().get(currTextTitle).getText1());	
				for (Iterator<OPListItemViewData> iterator = data_TitEn.iterator(); iterator.hasNext();) {
					data = iterator.next();
					waDetailRowView = new WADetailRowView(
							SalesAmountWithFreeEntryActivity.this, WADetailRowView.RowType.OP_NAME_C_VALUE,
							data.getText1(), data.getText2());
					wageneralgroupview_model.addRow(waDetailRowView);
				}
				detailView.addGroup(wageneralgroupview_model);	
			}
		} else {

			// Each row shows the warehouse name and available quantity, and its tag records the
			// list index used on click.
			WADetailGroupView multiline_View = new WADetailGroupView(SalesAmountWithFreeEntryActivity.this);
			for (i = 0; i < size; i++) {
				
				odata = StorageProSaleFreeEntry.getProSaleFreeEntry().getWarehousesData().get(i);				
				waDetailRowView = new WADetailRowView(SalesAmountWithFreeEntryActivity.this,WADetailRowView.RowType.OP_NAME_C_VALUE_ICON);
				
				String title = odata.getText1();
				String value = odata.getText2();
				waDetailRowView.setName(title);
				waDetailRowView.setValue(value);
				waDetailRowView.setTag(i);

					waDetailRowView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The tag index selects the same position in both holder lists, which
							// works because they were filled in step.
							int position = (Integer) arg0.getTag();
							Intent it_FreeTerm = new Intent();
							it_FreeTerm.setClass(SalesAmountWithFreeEntryActivity.this,SalesAmountDetailActivity.class);
							Bundle bundle = new Bundle();

							bundle.putString("productid",productId);
							bundle.putString("productunit",mproductunit);
							bundle.putString("productcode",mProductcode);
							bundle.putString("productname",mProductname);
							bundle.putString("productspec",mProductspec);
							if(iconString != null && !iconString.equals(""))
								bundle.putString("iconString",iconString);

							// Marks the request to the detail screen as a plain warehouse view,
							// not a free-term one.
							bundle.putString("IsHaveFreeterm","N");
							
							bundle.putString("WareHouseName",
									StorageProSaleFreeEntry.getProSaleFreeEntry().getWarehousesData().get(position).getText1());
							bundle.putString("WareHouseId",
									StorageProSaleFreeEntry.getProSaleFreeEntry().getWarehousesData().get(position).getText3());
			
							// Always 4 here, since every detail list is built with four rows.
							Integer contentlistsize = StorageProSaleFreeEntry.getProSaleFreeEntry().getWarehousesDetailData().get(position).size();
							bundle.putInt("WareHouseDetailNum",contentlistsize);
							for(int i=0;i<contentlistsize;i++){
								// For row i the keys are "WareHouseDetail" + i + "1" for the label
								// and + "2" for the value. For example, i = 0 gives
								// WareHouseDetail01 and WareHouseDetail02.
								String strTemp= "WareHouseDetail" + Integer.valueOf(i).toString();
								bundle.putString(strTemp+"1",StorageProSaleFreeEntry.getProSaleFreeEntry().getWarehousesDetailData().get(position).get(i).getText1());
								bundle.putString(strTemp+"2",StorageProSaleFreeEntry.getProSaleFreeEntry().getWarehousesDetailData().get(position).get(i).getText2());
							}
							it_FreeTerm.putExtras(bundle);
							// Started for a result with request code 0; this class does not
							// override onActivityResult.
							startActivityForResult(it_FreeTerm, 0);
						}
					});
				multiline_View.addRow(waDetailRowView);
			}
			detailView.addGroup(multiline_View);
		}
	}
	
	/**
	 * Wraps one action of the free-term sales quantity type in one component instance. The
	 * component id matches the one the response handler filters on.
	 */
	public WAComponentInstancesVO createGetFreeSaleAvaQuantityRequestVO() {
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
		
		List<WAComponentInstanceVO> compoinstVOList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componentinstVO = new WAComponentInstanceVO();
		componentinstVO.setComponentid("WA00015");
		
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETFREETERMSALEAVAQUANTITY);
		
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		List<ParamTagVO> paramTagVOList = new ArrayList<ParamTagVO>();
		ParamTagVO paramTagVO;
		// Sends every map entry whose value is non-empty as a parameter. Null or "" values, such
		// as non-string extras, are omitted.
		for(Object key:mParametersMap.keySet()){
			if(!TextUtils.isEmpty(mParametersMap.get(key))){
				paramTagVO = new ParamTagVO(key.toString(),mParametersMap.get(key));
				paramTagVOList.add(paramTagVO);
			}
		}
		reqParamsVO.setParamlist(paramTagVOList);
		
		action.setParamstags(reqParamsVO);
		actionList.add(action);
		actions.setActions(actionList);
		componentinstVO.setActions(actions);
		compoinstVOList.add(componentinstVO);
		componentinstancesVO.setWaci(compoinstVOList);
		
		return componentinstancesVO;
	}
}
