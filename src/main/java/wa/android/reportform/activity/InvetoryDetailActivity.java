/*
 * Shows one product's inventory availability. The product fields passed in the launching Intent
 * fill a header, then one request is sent for the getInvAvaQuantity action of component WA00014.
 * The response listener flattens the returned quantities into row lists held in fields.
 * updataInventoryDetailView builds the detail view from those lists: each warehouse gets its own
 * group when there are fewer than five, otherwise all warehouses go into one tappable list.
 * Tapping a warehouse row switches to that warehouse's detail and clears backFlag, so the next
 * back or up press rebuilds the summary instead of closing the activity.
 */
package wa.android.reportform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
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
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.mtr.activity.BaseActivity;
import wa.android.mtr.constants.ActionTypes;
import wa.android.reportform.data.InvDetailListItemData;
import wa.android.u8.mtr.R;
import wa.framework.component.network.VOHttpResponse;

/**
 * Expects the launching Intent to carry the product extras read in onCreate; only the product id
 * is sent to the server, and the other extras are only displayed.
 */
public class InvetoryDetailActivity extends BaseActivity implements
View.OnClickListener{
	private TextView productname, productcode, productspec, productunit;
	/**
	 * totalAmountData holds the product-wide rows. warehousesData holds one row per warehouse:
	 * name as text1, available quantity as text2 and warehouse id as text3.
	 */
	private List<InvDetailListItemData> totalAmountData,warehousesData;
	/**
	 * Parallel to warehousesData: entry i holds the four detail rows of warehouse i, and both the
	 * per-warehouse groups and the tap handler index the two lists with the same i.
	 */
	private List<List<InvDetailListItemData>> warehousesDetailData;
	private String proname, procode, prospec, prounit, proid,avaQuantity, wareHouseNum,nowHaveQuantity,mayIncome,mayOutcome;
	private WADetailView detailView;
	/**
	 * True while the summary is shown. It is set false after a warehouse row is tapped, which
	 * makes back or up restore the summary rather than finish.
	 */
	private boolean backFlag=true;
	Intent intacc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invetory_detail_mtr);
		setProgressBarBase(null, null, false);
		intacc=getIntent();
		proname = intacc.getStringExtra("productname");
		proid = intacc.getStringExtra("productid");
		procode =intacc.getStringExtra("productcode");
		prospec = intacc.getStringExtra("productspec");
		prounit = intacc.getStringExtra("productunit");
		// The lists are created before sendRequest so the listener can append to them; nothing in
		// this class clears them, so a redraw reuses whatever they hold.
		totalAmountData = new ArrayList<InvDetailListItemData>();
		warehousesData = new ArrayList<InvDetailListItemData>();
		warehousesDetailData = new ArrayList<List<InvDetailListItemData>>();
		initialMainInfo();
		// detailView must be found before sendRequest, because the listener ends by calling
		// updataInventoryDetailView, which adds groups to it.
		detailView = (WADetailView) findViewById(R.id.invDetail_content_penel);
		sendRequest();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.inventoryQueryTable_title));
		actionBar.showUpButton(true);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// From a single warehouse's detail, up returns to the summary by removing the views
			// and rebuilding them from the retained lists; no new request is sent.
			if(backFlag){
				finish();
			}else {
				detailView.removeAllViews();
				updataInventoryDetailView();
				backFlag=true;
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) 
		{
		case KeyEvent.KEYCODE_BACK: 
			
			// Back follows the same rule as the up button in onOptionsItemSelected.
			if(backFlag){
				finish();
			}else {
				detailView.removeAllViews();
				updataInventoryDetailView();
				backFlag=true;
			}
			
			break;
		}
		return true;
	}
	/**
	 * Must run after setContentView and after the extras are read, since it fills the header
	 * TextViews from those fields.
	 */
	private void initialMainInfo(){
		productname = (TextView)findViewById(R.id.product_name);
		productcode = (TextView)findViewById(R.id.product_code);
		productspec = (TextView)findViewById(R.id.product_spec);
		productunit = (TextView)findViewById(R.id.product_unit);
		productname.setText(proname);
		productcode.setText(procode);
		productspec.setText(prospec);
		productunit.setText(prounit);
	}
	@Override
	public void onClick(View v) {
	}
	private void sendRequest(){
		// The listener dismisses this dialog on both success and failure.
		maProgressDialog.show();
		WABaseActivity.OnVORequestedListener listener = new requestListener();
		String url = Servers.getServerAddress(InvetoryDetailActivity.this)
				+ Servers.SERVER_SERVLET_WA;
		requestVO(url, getInvDetailVOWtihRequestOfMainActivityAppend(),
				listener);
	}

	/**
	 * On failure only the dialog is dismissed, so the header stays filled but no quantity groups
	 * appear.
	 */
	class requestListener implements WABaseActivity.OnVORequestedListener {

		@Override
		public void onVORequestFailed(VOHttpResponse resultcallback) {
			maProgressDialog.dismiss();
		}

		@Override
		public void onVORequested(VOHttpResponse resultcallback) {
			List<ServiceCodeRes> servcieCodesRes;
			WAComponentInstancesVO wAComponentInstancesVO = resultcallback
					.getmWAComponentInstancesVO();
			maProgressDialog.dismiss();
			if (wAComponentInstancesVO != null) {

				List<WAComponentInstanceVO> waci = wAComponentInstancesVO
						.getWaci();
				// Only instances with component id WA00014 whose actions have type
				// getInvAvaQuantity are read, both compared case-insensitively; everything else is
				// skipped.
				for (WAComponentInstanceVO waComponentInstanceVO : waci) {
					if (waComponentInstanceVO != null) {
						if ("WA00014"
								.equalsIgnoreCase(waComponentInstanceVO
										.getComponentid())) {
							Actions actions = waComponentInstanceVO.getActions();
							List<Action> actionlist = actions.getActions();
							for (Action action : actionlist) {
								if (action != null) {
									if ("getInvAvaQuantity"
											.equalsIgnoreCase(action
													.getActiontype())) {
										ResResultVO resresulttags = action
												.getResresulttags();
										if (resresulttags != null) {
											int flag = resresulttags.getFlag();
											String desc = resresulttags.getDesc();
											// Flag 0 is the only case that reads data and redraws;
											// any other flag leaves the detail view empty.
											switch (flag) {

											case 0:
												servcieCodesRes = resresulttags
														.getServcieCodesRes()
														.getScres();
												for (ServiceCodeRes serviceCodeRes : servcieCodesRes) {

													List<?> list = serviceCodeRes
															.getResdata().getList();
													for (Object object : list) {

														if (object != null
																&& object instanceof InventoryAvaQuantity) {
															// Each InventoryAvaQuantity appends four rows in a
															// fixed order: available, on-hand, expected inbound
															// and expected outbound. The Chinese labels are
															// shown as written.
															InventoryAvaQuantity inventoryAvaQuantity = ((InventoryAvaQuantity) object);
															avaQuantity=inventoryAvaQuantity.getAvaquantity(); 
															Log.v("1111", String.valueOf(avaQuantity));
															mayIncome=inventoryAvaQuantity.getMayincome();
															mayOutcome=inventoryAvaQuantity.getMayoutcome();
															nowHaveQuantity=inventoryAvaQuantity.getNowhavequantity();
															wareHouseNum=inventoryAvaQuantity.getWarehousenum();
															InvDetailListItemData iloAvaQuantity = new InvDetailListItemData();
															iloAvaQuantity.setNameValue("可用量",avaQuantity);
															Log.v("1111", iloAvaQuantity.getText1()+"     "+iloAvaQuantity.getText2());
															totalAmountData.add(iloAvaQuantity);
															InvDetailListItemData iloNowhavequantity = new InvDetailListItemData();
															iloNowhavequantity.setNameValue("现存量",nowHaveQuantity);
															totalAmountData.add(iloNowhavequantity);
															InvDetailListItemData iloMayIncome = new InvDetailListItemData();
															iloMayIncome.setNameValue("预计入", mayIncome);
															totalAmountData.add(iloMayIncome);
															InvDetailListItemData iloMayOutcome = new InvDetailListItemData();
															iloMayOutcome.setNameValue("预计出", mayOutcome);
															totalAmountData.add(iloMayOutcome);
															List<WarehouseInfo> warehouseinfolist = inventoryAvaQuantity.getContentlist();
															if(warehouseinfolist!=null&&warehouseinfolist.size()>0){
																// Each warehouse adds one summary row to
																// warehousesData and its four detail rows to
																// warehousesDetailData in the same pass, which keeps
																// the lists aligned. For example, two warehouses
																// give two summary rows and two lists of four rows.
																for (Object object1 : warehouseinfolist) {
																	if(object1!=null && object1 instanceof WarehouseInfo){
																		InvDetailListItemData iloWarehousesData = new InvDetailListItemData();
																		WarehouseInfo warehouseinfo = (WarehouseInfo)object1;
																		iloWarehousesData.setNameValue(warehouseinfo.getWarehousename(), warehouseinfo.getWarehouseavaquantity());
																		iloWarehousesData.setText3(warehouseinfo.getWarehouseid());
																		iloWarehousesData.setIsClickable(true);
																		warehousesData.add(iloWarehousesData);
																		List<InvDetailListItemData> warehouseData = new ArrayList<InvDetailListItemData>();
																		InvDetailListItemData iloWarehouseaviaData = new InvDetailListItemData();
																		iloWarehouseaviaData.setNameValue("可用量",warehouseinfo.getWarehouseavaquantity());
																		warehouseData.add(iloWarehouseaviaData);
																		InvDetailListItemData iloWarehousehaveData = new InvDetailListItemData();
																		iloWarehousehaveData.setNameValue("现存量",warehouseinfo.getWarehousehavequantity());
																		warehouseData.add(iloWarehousehaveData);
																		InvDetailListItemData iloWarehouseincomeData = new InvDetailListItemData();
																		iloWarehouseincomeData.setNameValue("预计入", warehouseinfo.getWarehousemayincome());
																		warehouseData.add(iloWarehouseincomeData);
																		InvDetailListItemData iloWarehouseoutcomeData = new InvDetailListItemData();
																		iloWarehouseoutcomeData.setNameValue("预计出", warehouseinfo.getWarehousemayoutcome());
																		warehouseData.add(iloWarehouseoutcomeData);
																		warehousesDetailData.add(warehouseData);
																		
																	}
																}
															}
														}
													}
												}
												// Drawn once, after every service result of this
												// action has been parsed, so the view reflects all
												// the items collected.
												updataInventoryDetailView();
												break;
											default:
												break;
											}

											"".equalsIgnoreCase(desc == null ? "" : desc
													.trim());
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
	/**
	 * Adds a first group of total rows and then the warehouse groups. It only adds, so callers
	 * redrawing must first clear detailView, as the back and up handlers do.
	 */
	private void updataInventoryDetailView() {
		WADetailGroupView group = new WADetailGroupView(
				InvetoryDetailActivity.this);
		for (InvDetailListItemData itemData : totalAmountData) {
			WADetailRowView row = new WADetailRowView(
					InvetoryDetailActivity.this,
					WADetailRowView.RowType.NAME_C_VALUE);
			String text1 = itemData.getText1();
			String text2 = itemData.getText2();
			row.setName(text1);
			row.setValue(text2);
			group.addRow(row);
		}
		detailView.addGroup(group);

		int size = warehousesData.size();
		// Example: 3 warehouses give 4 groups, the last three each titled with warehouse id and
		// name in blue. With 5 or more warehouses there are 2 groups, the second a list of
		// clickable rows with an icon column.
		if (size < 5) {
			for (int i = 0; i < size; i++) {
				List<InvDetailListItemData> temp = warehousesDetailData.get(i);
				WADetailGroupView warehouseGroup = new WADetailGroupView(
						InvetoryDetailActivity.this);
				String title = warehousesData.get(i).getText3();
				String titleSecond = warehousesData.get(i).getText1();
				warehouseGroup.setTitle(title);
				warehouseGroup.setSecondTile(titleSecond);
				warehouseGroup.setTitleColor(InvetoryDetailActivity.this
						.getResources().getColor(R.color.blue));
				for (InvDetailListItemData itemData1 : temp) {
					WADetailRowView row1 = new WADetailRowView(
							InvetoryDetailActivity.this,
							WADetailRowView.RowType.NAME_C_VALUE);
					String text1 = itemData1.getText1();
					String text2 = itemData1.getText2();
					row1.setName(text1);
					row1.setValue(text2);
					warehouseGroup.addRow(row1);
				}
				detailView.addGroup(warehouseGroup);
			}
		} else {
			WADetailGroupView warehouseGroup = new WADetailGroupView(
					InvetoryDetailActivity.this);
			for (int i = 0; i < size; i++) {
				final InvDetailListItemData itemData = warehousesData.get(i);
				WADetailRowView row = new WADetailRowView(
						InvetoryDetailActivity.this,
						WADetailRowView.RowType.NAME_C_VALUE_ICON);
				String text1 = itemData.getText1();
				String text2 = itemData.getText2();
				row.setName(text1);
				row.setValue(text2);
				// The index tag lets the click handler find the matching entry in
				// warehousesDetailData.
				row.setTag(i);
				row.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Replaces the whole view with one group for the tapped warehouse; the
						// summary comes back from the lists when back or up is pressed.
						backFlag=false;
						int tag = (Integer) v.getTag();
						detailView.removeAllViews();
						WADetailGroupView warehouseDetailInvenGroup = new WADetailGroupView(
								InvetoryDetailActivity.this);
						List<InvDetailListItemData> warehouseDetailList = warehousesDetailData
								.get(tag);
						for (InvDetailListItemData detailInvItemData : warehouseDetailList) {
							WADetailRowView row = new WADetailRowView(
									InvetoryDetailActivity.this,
									WADetailRowView.RowType.NAME_C_VALUE);
							String text1 = detailInvItemData.getText1();
							String text2 = detailInvItemData.getText2();
							row.setName(text1);
							row.setValue(text2);

							warehouseDetailInvenGroup.addRow(row);
						}
						// As in the per-warehouse groups, the title is the warehouse id (text3)
						// and the second title is the warehouse name (text1).
						warehouseDetailInvenGroup.setTitle(itemData.getText3());
						warehouseDetailInvenGroup.setSecondTile(itemData.getText1());
						warehouseDetailInvenGroup.setTitleColor(InvetoryDetailActivity.this
								.getResources().getColor(R.color.blue));
						detailView.addGroup(warehouseDetailInvenGroup);

					}

				});
				warehouseGroup.addRow(row);
			}
			detailView.addGroup(warehouseGroup);
		}
	}

	// 获取库存明细的网络请求数据VO
	private WAComponentInstancesVO getInvDetailVOWtihRequestOfMainActivityAppend(){
		// Builds a request holding one component instance with one action. The action's parameters
		// are the product id from the Intent and the group and user ids read from preferences.
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waci = new ArrayList<WAComponentInstanceVO>();
		
		WAComponentInstanceVO waComponentInstanceVOInvAppend = new WAComponentInstanceVO();
		waComponentInstanceVOInvAppend.setComponentid("WA00014");
		
		Actions actionsAppendInv = new Actions();
		List<Action> listActionAppendInv = new ArrayList<Action>();
		Action actionAppendInv = new Action();
		
		// The listener matches the response by the literal action type getInvAvaQuantity, not by
		// this constant.
		actionAppendInv.setActiontype(ActionTypes.GETINVAVAQUANTITY);
		
		ReqParamsVO reqparamstagsAppendInv = new ReqParamsVO();
		ArrayList<ParamTagVO> ptListAppendInv = new ArrayList<ParamTagVO>();
		// proid comes straight from the Intent extra and is sent unchecked; a missing extra leaves
		// it null.
		ptListAppendInv.add(new ParamTagVO("productid",proid));
		ptListAppendInv.add(new ParamTagVO("groupid", readPreference("GROUP_ID")));
		ptListAppendInv.add(new ParamTagVO("usrid", readPreference("USER_ID")));
		
		reqparamstagsAppendInv.setParamlist(ptListAppendInv);
		actionAppendInv.setParamstags(reqparamstagsAppendInv);
		
		listActionAppendInv.add(actionAppendInv);
		actionsAppendInv.setActions(listActionAppendInv);
		
		waComponentInstanceVOInvAppend.setActions(actionsAppendInv);
		waci.add(waComponentInstanceVOInvAppend);
		// The listener reads the response through the same structure: the component instance list,
		// then its actions, then each action's result tags.
		waComponentInstancesVO.setWaci(waci);
		return waComponentInstancesVO;
	}
}
