/*
 * Shows one warehouse's stock rows as passed from InventoryAmountActivity, without any network
 * request. onCreate runs initialData first; it reads productid, the warehouse name and id, the
 * icon, and the numbered WareHouseDetail keys from the extras. initialViews runs second, because
 * it needs productId for the database lookup and the rebuilt rows for the single detail group. The
 * header comes only from the local database row, not from extras.
 */
package wa.android.product.activity;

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

import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.product.itemviewdata.ProductDatabaseUtil;
import wa.android.product.itemviewdata.StorageProductInfoHeader;
import wa.u8.crm.mk.R;

public class InventoryAmountDetailActivity extends BaseActivity {

	private WADetailView detailView;

	/**
	 * One name/value row per index read from the extras, kept in the sender's order.
	 */
	private List<OPListItemViewData> warehouseDetailData;

	/** 产品id--传到后台服务器查询库存详细信息 */
	private String productId;

	/** 仓库名称 */
	private String warehouseNo;
	/** 仓库id */
	private String warehouseId;

	private String iconString;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initialData must run first because initialViews reads productId, the warehouse fields
		// and the rebuilt rows.
		initialData();
		initialViews();
	}

	private void initialViews() {
		setContentView(R.layout.activity_amount_crm);

		LinearLayout ll_amount_total = (LinearLayout) findViewById(R.id.amount_totalll);
		ll_amount_total.setVisibility(View.VISIBLE);

		ProductDatabaseUtil databaseUtil = new ProductDatabaseUtil(
				getApplicationContext());
		databaseUtil.open();
		Integer posid = StorageProductInfoHeader.getInstance().findDBPosById(
				productId);
		// Cursor columns 2 to 5 fill the header; if the cursor is null, the header keeps the
		// layout's text.
		Cursor mCursor = databaseUtil.fetchProduct(posid);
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

		detailView = (WADetailView) findViewById(R.id.amount_detailview);
		WADetailGroupView warehouseDetailGroup = new WADetailGroupView(this);
		// Title is the warehouse id and the second title is its name, matching the sender's inline
		// groups.
		warehouseDetailGroup.setTitle(warehouseId);
		warehouseDetailGroup.setSecondTile(warehouseNo);
		for (OPListItemViewData it : warehouseDetailData) {
			WADetailRowView row = new WADetailRowView(this,
					WADetailRowView.RowType.OP_NAME_C_VALUE, it.getText1(), it.getText2());
			warehouseDetailGroup.addRow(row);
		}
		detailView.addGroup(warehouseDetailGroup);

		imageView = (ImageView) findViewById(R.id.productcontent_imageview);
		if (!TextUtils.isEmpty(iconString)) {
			byte[] data = Base64.decode(iconString, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory
					.decodeByteArray(data, 0, data.length);
			// A null bitmap leaves the default image; tapping the image does nothing on this
			// screen.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}

	}

	private void initialData() {
		warehouseDetailData = new ArrayList<OPListItemViewData>();

		Bundle bundle = getIntent().getExtras();
		productId = bundle.getString("productid");
		warehouseNo = bundle.getString("WareHouseName");
		warehouseId = bundle.getString("WareHouseId");
		iconString = bundle.getString("iconString");

		// getInt returns 0 when the key is absent, which yields no rows. Index i reads keys
		// WareHouseDetail{i}1 and WareHouseDetail{i}2, the scheme the sender writes.
		Integer WareHouseDetailSize = bundle.getInt("WareHouseDetailNum");
		for (int i = 0; i < WareHouseDetailSize; ++i) {
			int id = i;
			String strId = Integer.valueOf(id).toString();
			String detail = "WareHouseDetail" + strId;
			String detail1 = detail + "1";
			String detail2 = detail + "2";
			String text1 = bundle.getString(detail1);
			String text2 = bundle.getString(detail2);
			OPListItemViewData itemNum = new OPListItemViewData();
			itemNum.setTwoText(text1, text2);
			warehouseDetailData.add(itemNum);
		}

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
				// The up button returns RESULT_OK with the launching intent; the method returns
				// true for every item.
				setResult(RESULT_OK, getIntent());
				finish();
				break;
			default:
				super.onOptionsItemSelected(item);
		}
		return true;
	}
};
