/*
 * Shows the stock figures of one warehouse for one product, rebuilt entirely from intent extras.
 * initialData reads the product id, free-term flag, warehouse name and id, and a flattened list of
 * label/value pairs into fields. initialViews then fills the header text views and adds detail
 * groups to the WADetailView from those fields. The two must run in that order, because the view
 * code reads the fields that initialData sets. Promotion rows, when requested, come from the
 * process-wide StorageProSaleFreeEntry holder rather than from the extras.
 */
package wa.android.mobileservice.product.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.product.itemviewdata.StorageProSaleFreeEntry;

import galnovex.u8.ma.mobileservice.R;

public class SalesAmountDetailActivity extends BaseActivity {
	private WADetailView detailView;
	/**
	 * Defaults to "N" but is overwritten in initialData; a missing "IsHaveFreeterm" extra makes it
	 * null, which the "Y".equals check below treats the same as "N".
	 */
	private String strIsHaveFreeterm="N";
	private String productId;
	private String warehouseId;
	private String warehouseNo;
	/**
	 * One label/value pair per detail row, in the order of the WareHouseDetail indexes sent by the
	 * caller.
	 */
	private List<OPListItemViewData> warehouseDetailData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initialViews, which reads strIsHaveFreeterm, warehouseId, warehouseNo
		// and warehouseDetailData.
		initialData();
		initialViews();
	}
	private void initialViews() {
		setContentView(R.layout.activity_amount_service);
		
		LinearLayout totalll = (LinearLayout) findViewById(R.id.amount_totalll);
		totalll.setVisibility(View.VISIBLE);
		
		TextView titleTextView = (TextView) findViewById(R.id.title_titleNameTextView);
		titleTextView.setText(getResources().getString(R.string.sale_amount));
		
		Button backButton = (Button) findViewById(R.id.title_leftBtn);
		
		Button rightButton = (Button) findViewById(R.id.title_right1Btn);
		rightButton.setVisibility(View.INVISIBLE);
		
		View title = findViewById(R.id.amount_title);
		title.setVisibility(View.GONE);
		
		actionBar.setTitle(getResources().getString(R.string.sale_amount));
		actionBar.showUpButton(true);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Hands back the intent this activity was started with, unchanged, as a RESULT_OK
				// result.
				SalesAmountDetailActivity.this.setResult(Activity.RESULT_OK, getIntent());
				SalesAmountDetailActivity.this.finish();
			}
		});
		
		TextView productCodeTextView = (TextView) findViewById(R.id.amount_productcode);
		// The four product extras must be present: get returns null for a missing key, and calling
		// toString on that would throw.
		productCodeTextView.setText(getIntent().getExtras().get("productcode").toString());
		
		TextView productNameTextView = (TextView) findViewById(R.id.amount_productname);
		productNameTextView.setText(getIntent().getExtras().get("productname").toString());
		
		TextView productSpecTextView = (TextView) findViewById(R.id.amount_productspec);
		productSpecTextView.setText(getIntent().getExtras().get("productspec").toString());
		
		TextView productUnitTextView = (TextView) findViewById(R.id.amount_productunit);
		productUnitTextView.setText(getIntent().getExtras().get("productunit").toString());


		detailView = (WADetailView) findViewById(R.id.amount_detailview);
		
		// Only a "Y" flag adds promotion rows, one per entry of the shared free-entry list, so
		// they show whatever was last stored in StorageProSaleFreeEntry.
		if ("Y".equals(strIsHaveFreeterm)) {
			//添加促销信息
			WADetailGroupView amountFreeTermDetailGroupView = new WADetailGroupView(this);
			for (int i = 0; i < StorageProSaleFreeEntry.getProSaleFreeEntry()
						.getFreeEntryItem().size(); i++) {
				WADetailRowView SaleFreeterm = new WADetailRowView(
						this,
						WADetailRowView.RowType.NAME_C_VALUE,
								StorageProSaleFreeEntry.getProSaleFreeEntry()
								.getFreeEntryItem().get(i).getText1(),
								StorageProSaleFreeEntry.getProSaleFreeEntry()
								.getFreeEntryItem().get(i).getText2());
				amountFreeTermDetailGroupView.addRow(SaleFreeterm);
			}

			detailView.addGroup(amountFreeTermDetailGroupView);
		}
				
		WADetailGroupView foldWHGroup = new WADetailGroupView(this);
		// The group title shows the "WareHouseId" extra and the second title the "WareHouseName"
		// extra, which is held in warehouseNo.
		foldWHGroup.setTitle(warehouseId);
		foldWHGroup.setSecondTile(warehouseNo);
		for (OPListItemViewData oPListItemViewData : warehouseDetailData) {
			WADetailRowView rowViewPerDay = new WADetailRowView(
					this,
					WADetailRowView.RowType.NAME_C_VALUE,
					oPListItemViewData.getText1(),
					oPListItemViewData.getText2());
			foldWHGroup.addRow(rowViewPerDay);
		}
		
		detailView.addGroup(foldWHGroup);
		
	}
	private void initialData() {
		Bundle bundle = getIntent()
				.getExtras();
		productId = bundle
				.getString("productid");//产品ID
		strIsHaveFreeterm = bundle
				.getString("IsHaveFreeterm");//判断是否是促销
		warehouseNo=bundle
			.getString("WareHouseName");
		warehouseId=bundle
			.getString("WareHouseId");
		warehouseDetailData=new ArrayList<OPListItemViewData>();
		// getInt yields 0 when the key is absent, so the loop below then adds no rows.
		Integer num=bundle
			.getInt("WareHouseDetailNum");
		for (int j=0;j<num;j++) {//循环遍历库存量具体数值
			// Keys are the prefix, the index, then 1 for the label or 2 for the value: index 0
			// reads "WareHouseDetail01" and "WareHouseDetail02", and index 3 reads
			// "WareHouseDetail31" and "WareHouseDetail32".
			String fold = "WareHouseDetail" + Integer.valueOf(j).toString();
			
			String key1 = fold+"1";
			String key2 = fold+"2";
			OPListItemViewData itemTemp=new OPListItemViewData();
			itemTemp.setTwoText(bundle.getString(key1), bundle.getString(key2));
			warehouseDetailData.add(itemTemp);
		
		}
	}

}
