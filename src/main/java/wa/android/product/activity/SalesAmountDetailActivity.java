/*
 * Shows a product's sales-amount detail entirely from intent extras, with no network request.
 * initialData copies the extras into fields, and initialViews, which must run after it, fills the
 * header texts, the optional icon, an optional free-entry group and a warehouse group. The
 * free-entry rows come from the shared StorageProSaleFreeEntry holder and are shown only when the
 * flag extra is "Y". Tapping the icon opens ProductImageActivity for the product id.
 */
package wa.android.product.activity;

import android.content.Intent;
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

import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.product.itemviewdata.StorageProSaleFreeEntry;
import wa.u8.crm.mk.R;

public class SalesAmountDetailActivity extends BaseActivity {

	private String productId;
	private WADetailView detailView;

	/**
	 * Overwritten in initialData by the IsHaveFreeterm extra; any value other than "Y", including
	 * a missing one, hides the free-entry group.
	 */
	private String strIsHaveFreeterm = "N";//是否有自由项

	private String warehouseNo;//库场名称
	private String warehouseId;//库场Id
	private List<OPListItemViewData> warehouseDetailData; //仓库明细行

	private ImageView imageView;//图标信息
	private String iconString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initialData();
		initialViews();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getResources().getString(R.string.sale_amount));
		actionBar.showUpButton(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == android.R.id.home) {
			// Going up returns RESULT_OK with the intent that started this screen, so the caller
			// gets its own extras back.
			this.setResult(RESULT_OK, getIntent());
			finish();
		} else {
			super.onOptionsItemSelected(item);
		}
		return true;

	}

	private void initialViews() {
		this.setContentView(R.layout.activity_amount_crm);

		LinearLayout llv = (LinearLayout) findViewById(R.id.amount_totalll);
		llv.setVisibility(View.VISIBLE);

		//加载基本信息
		((TextView) findViewById(R.id.amount_productcode)).setText(getIntent().getExtras().get("productcode").toString());
		((TextView) findViewById(R.id.amount_productname)).setText(getIntent().getExtras().get("productname").toString());
		((TextView) findViewById(R.id.amount_productspec)).setText(nullToEmptyStr(getIntent().getExtras().get("productspec")).toString());
		((TextView) findViewById(R.id.amount_productunit)).setText(nullToEmptyStr(getIntent().getExtras().get("productunit")).toString());

		imageView = (ImageView) findViewById(R.id.productcontent_imageview);


		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SalesAmountDetailActivity.this,ProductImageActivity.class);
				intent.putExtra("productId",productId);
				startActivity(intent);
			}
		});

		// The icon is a Base64 string; when it is empty or does not decode to a bitmap, the
		// layout's own image stays in place.
		if (!TextUtils.isEmpty(iconString)) {
			byte[] imgBytes = Base64.decode(iconString, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(imgBytes, 0,
					imgBytes.length);
			if (null != bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		}



		detailView = (WADetailView) findViewById(R.id.amount_detailview);
        /*
        自由项
         */
		if("Y".equals(strIsHaveFreeterm)){
			WADetailGroupView groupView1 = new WADetailGroupView(this);
			for(int i = 0 ;i < StorageProSaleFreeEntry.getProSaleFreeEntry().getFreeEntryItem().size(); i++){
				groupView1.addRow(new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE,
						StorageProSaleFreeEntry.getProSaleFreeEntry().getFreeEntryItem().get(i).getText1(), StorageProSaleFreeEntry.getProSaleFreeEntry().getFreeEntryItem().get(i).getText2()));
			}
			detailView.addGroup(groupView1);
		}

        /*
        仓库
         */
		WADetailGroupView WareHouseGroup = new WADetailGroupView(this);
		// The warehouse id is used as the group title and the warehouse name as the second title,
		// followed by one name/value row per detail entry.
		WareHouseGroup.setTitle(warehouseId);
		WareHouseGroup.setSecondTile(warehouseNo);
		for (OPListItemViewData temp : warehouseDetailData){
			WareHouseGroup.addRow(new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE, temp.getText1(), temp.getText2()));
		}
		detailView.addGroup(WareHouseGroup);

	}

	private String nullToEmptyStr(Object data) {
		if (data == null) {
			return "";
		}
		return data.toString();
	}

	private void initialData() {
		Bundle extras = getIntent().getExtras();
		productId = extras.getString("productid");

		//获取是否有自由项
		strIsHaveFreeterm = extras.getString("IsHaveFreeterm");

		warehouseNo = extras.getString("WareHouseName");
		warehouseId = extras.getString("WareHouseId");

		iconString = extras.getString("iconString");

		warehouseDetailData = new ArrayList<>();
		// A missing count extra reads as 0, which leaves the warehouse list empty.
		Integer warehouseSize = extras.getInt("WareHouseDetailNum");
		for(int i = 0 ; i < warehouseSize ; i++){

			// Each row is stored under two keys built from its index, for example row 3 uses
			// WareHouseDetail31 for the name and WareHouseDetail32 for the value.
			String key1 = "WareHouseDetail" + Integer.valueOf(i).toString() +"1";
			String key2 = "WareHouseDetail" + Integer.valueOf(i).toString() +"2";

			String text1 = extras.getString(key1);
			String text2 = extras.getString(key2);

			OPListItemViewData opd = new OPListItemViewData();
			opd.setTwoText(text1,text2);
			warehouseDetailData.add(opd);
		}

	}

}
