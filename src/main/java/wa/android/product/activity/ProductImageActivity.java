package wa.android.product.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.utils.WAFileUtil;
import wa.u8.crm.mk.R;

/**
 * A product's picture, large: the one the product screen cached (Base64, "prodetailicon" and the
 * product id, in the app's cache path) when it showed the product.
 */
public class ProductImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_image);
		String productId = getIntent().getStringExtra("productId");
		String icon = WAFileUtil.wafGetSaveStrFromFile(WAFileUtil.wafGetAppCachePath(this), "prodetailicon" + productId);
		if (!TextUtils.isEmpty(icon)) {
			byte[] bytes = Base64.decode(icon, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (bitmap != null)
				((ImageView) findViewById(R.id.product_image)).setImageBitmap(bitmap);
		}
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.product_detail));
		actionBar.showUpButton(true);
	}
}
