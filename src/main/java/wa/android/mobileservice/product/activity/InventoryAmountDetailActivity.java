/*
 * Shows one warehouse's stock rows under the same product header as the list screen. initialData
 * rebuilds the rows from intent extras written by InventoryAmountActivity: a count plus
 * WareHouseDetail keys. initialViews then loads the product header from the local database and
 * adds a single group for the warehouse.
 */
package wa.android.mobileservice.product.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.product.itemviewdata.ProductDatabaseUtil;
import wa.android.mobileservice.product.itemviewdata.StorageProductInfoHeader;

import galnovex.u8.ma.mobileservice.R;

public class InventoryAmountDetailActivity extends BaseActivity {
	private WADetailView detailView;
	private String productId;
	private String warehouseId;
	private String warehouseNo;
	private List<OPListItemViewData> warehouseDetailData;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initialData must run first, because initialViews looks up productId and builds its group
		// from warehouseDetailData.
		initialData();
		initialViews();
	}

	private void initialViews() {
		setContentView(R.layout.activity_amount_service);
    	findViewById(R.id.amount_title).setVisibility(View.GONE);

		((LinearLayout)findViewById(R.id.amount_totalll)).setVisibility(View.VISIBLE);
    	
        ProductDatabaseUtil databaseUtil = new ProductDatabaseUtil(getApplicationContext());
        databaseUtil.open();
        StorageProductInfoHeader pih=StorageProductInfoHeader.getInstance();
        int dbpos=pih.findDBPosById(productId);
        Cursor c=databaseUtil.fetchProduct(dbpos);
        
        // No extras are used as a fallback for the header; if no row is found, the header keeps
        // the layout's own texts.
        if(c!=null)
        {
        	((TextView)findViewById(R.id.amount_productcode)).setText(c.getString(2));
        	((TextView)findViewById(R.id.amount_productname)).setText(c.getString(3));
        	((TextView)findViewById(R.id.amount_productspec)).setText(c.getString(4));
        	((TextView)findViewById(R.id.amount_productunit)).setText(c.getString(5));
        	c.close();
        }
        
        databaseUtil.close();	
        detailView = (WADetailView) findViewById(R.id.amount_detailview);
        WADetailGroupView group=new WADetailGroupView(this);
        // The title gets the warehouse id and the second title the name, as in the inline groups
        // of InventoryAmountActivity.
        group.setTitle(warehouseId);
        group.setSecondTile(warehouseNo);
        for(OPListItemViewData data:warehouseDetailData){
			group.addRow(new WADetailRowView(this,WADetailRowView.RowType.OP_NAME_C_VALUE, data.getText1(),
                     data.getText2()));
        }
		detailView.addGroup(group);

	}

	private void initialData() {
		warehouseDetailData = new ArrayList<OPListItemViewData>();

		Bundle b = getIntent().getExtras();
		productId = b.getString("productid");
		warehouseNo = b.getString("WareHouseName");
		warehouseId = b.getString("WareHouseId");
		// getInt returns 0 when the key is absent, so the loop then adds no rows.
		Integer warehouseNum = b.getInt("WareHouseDetailNum");
		
		for (int i = 0; i < warehouseNum; i++) {
			// Keys mirror the sender: index 0 reads WareHouseDetail01 as the label and
			// WareHouseDetail02 as the value.
			String detailobjname = "WareHouseDetail"+Integer.valueOf(i).toString();
			String text1=b.getString(detailobjname+"1");
			String text2=b.getString(detailobjname+"2");
			OPListItemViewData data = new OPListItemViewData();
			data.setTwoText(text1, text2);
			warehouseDetailData.add(data);
		}
	}
	@Override
	protected void initActionBar() 
	{
		super.initActionBar();
		actionBar.setTitle(getResources().getString(R.string.inventory_amount));
		actionBar.showUpButton(true);
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    final int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up navigation returns RESULT_OK with the launching intent and closes the screen.
            setResult(RESULT_OK,getIntent());
            finish();
            return true;
        }
        // Other items go to the base class, but true is returned whatever it answers.
        super.onOptionsItemSelected(item);
        return true;
	}

}
