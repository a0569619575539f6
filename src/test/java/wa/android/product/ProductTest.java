package wa.android.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.brinemex.u8ma.portal.PortalUI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import wa.android.common.conponets.barcode.CaptureActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.order.SalesTestBase;
import wa.android.order.data.OrdersListData;
import wa.android.product.activity.InventoryAmountActivity;
import wa.android.product.activity.InventoryAmountDetailActivity;
import wa.android.product.activity.ProductCatActivity;
import wa.android.product.activity.ProductContentActivity;
import wa.android.product.activity.ProductSearchableActivity;
import wa.android.product.activity.RelatedProductActivity;
import wa.android.product.activity.SaleOrderActivity;
import wa.android.product.activity.SalesAmountActivity;
import wa.android.product.activity.SalesAmountDetailActivity;
import wa.android.product.activity.SalesAmountWithFreeEntryActivity;
import wa.android.product.itemviewdata.StorageProductInfoHeader;
import wa.android.product.productrefer.ProductReferActivity;
import wa.android.salechance.activity.SaleChanceDetailActivity;
import wa.android.salechance.activity.SaleChanceMainActivity;
import wa.u8.crm.mk.R;

import static org.robolectric.Shadows.shadowOf;

/** Products from the sales loader's key Product. */
public class ProductTest extends SalesTestBase {

	private static int products() {
		return StorageProductInfoHeader.getInstance().getProductInfoList().size();
	}

	@Test
	public void productListSearchContentAmountsAndCategory() throws Exception {
		PortalUI portal = openModule(SALES, "Product");
		ProductSearchableActivity list = follow(portal, ProductSearchableActivity.class);
		waitFor("products", () -> products() == 6);
		EditText search = (EditText) list.findViewById(R.id.search_edittext);
		search.setText("扫描");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("search", () -> products() == 1);

		ListView results = (ListView) list.findViewById(R.id.productsearchable_listview);
		results.performItemClick(null, 1, 1);
		final ProductContentActivity content = follow(list, ProductContentActivity.class);
		waitFor("content", () -> screen(content).contains("库存现存量"));
		assertTrue(screen(content).toString(), screen(content).contains("SC-8"));

		clickRow(content.getWindow().getDecorView(), "库存现存量");
		final InventoryAmountActivity inventory = follow(content, InventoryAmountActivity.class);
		waitFor("inventory", () -> screen(inventory).contains("上海仓"));
		assertTrue(screen(inventory).toString(), screen(inventory).contains("215"));
		clickRow(inventory.getWindow().getDecorView(), "上海仓");
		Activity warehouse = follow(inventory, InventoryAmountDetailActivity.class);
		assertTrue(screen(warehouse).toString(), screen(warehouse).contains("42"));

		clickRow(content.getWindow().getDecorView(), "销售可用量");
		final SalesAmountActivity sales = follow(content, SalesAmountActivity.class);
		waitFor("sales amount", () -> screen(sales).contains("215"));
		// viewed by free term (the product has none): the totals and warehouses, a warehouse's detail
		sales.findViewById(R.id.button_ViewAsFreeItem).performClick();
		final SalesAmountWithFreeEntryActivity byTerm = follow(sales, SalesAmountWithFreeEntryActivity.class);
		waitFor("amounts by free term", () -> screen(byTerm).contains("上海仓"));
		assertTrue(screen(byTerm).toString(), screen(byTerm).containsAll(Arrays.asList("无自由项", "215", "42")));
		clickRow(byTerm.getWindow().getDecorView(), "上海仓");
		Activity shanghai = follow(byTerm, SalesAmountDetailActivity.class);
		assertTrue(screen(shanghai).toString(), screen(shanghai).containsAll(Arrays.asList("上海仓", "42", "50")));

		// the category choice narrows the list to the products of the category and those under it
		list.findViewById(R.id.product_cat).performClick();
		ShadowActivity.IntentForResult forResult = nextStartedForResult(list, ProductCatActivity.class);
		final ProductCatActivity categories = start(ProductCatActivity.class, forResult.intent);
		final ListView cats = (ListView) categories.findViewById(R.id.product_cat_listview);
		waitFor("categories", () -> cats.getAdapter().getCount() == 2);
		clickRow(cats.getAdapter().getView(0, null, cats), "办公设备");
		categories.onOptionsItemSelected(new RoboMenuItem(R.id.action_submit_cat));
		Intent chosen = shadowOf(categories).getResultIntent();
		assertEquals("01", chosen.getStringExtra("cinvccode"));
		shadowOf(list).receiveResult(forResult.intent, Activity.RESULT_OK, chosen);
		waitFor("the category's products", () -> products() == 4);
		assertTrue(screen(list).toString(), screen(list).contains("办公设备"));
		StringBuilder names = new StringBuilder();
		for (OPListItemViewData product : StorageProductInfoHeader.getInstance().getProductInfoList())
			names.append(product.getText3()).append(' ');
		assertEquals("激光打印机 扫描仪 碎纸机 投影仪 ", names.toString());
	}

	/** An opportunity's related products: 相关产品 on the opportunity's detail (the CRM product's Opportunity), and a product's content. */
	@Test
	public void relatedProductsOfAnOpportunity() throws Exception {
		SaleChanceMainActivity chances = follow(openModule("UCCRM120926C", "Opportunity"), SaleChanceMainActivity.class);
		final ExpandableListView opportunities = (ExpandableListView) find(chances.getWindow().getDecorView(), ExpandableListView.class);
		waitFor("opportunities", () -> opportunities.getExpandableListAdapter() != null
				&& opportunities.getExpandableListAdapter().getGroupCount() > 0);
		clickChild(opportunities, 0, 0);
		final SaleChanceDetailActivity detail = follow(chances, SaleChanceDetailActivity.class);
		final View labels = detail.findViewById(R.id.salechance_label_layout);
		waitFor("相关产品", () -> visibleTexts(labels).contains("相关产品"));
		clickRow(labels, "相关产品");
		RelatedProductActivity related = follow(detail, RelatedProductActivity.class);
		final ListView list = (ListView) related.findViewById(R.id.relatedproduct_listview);
		waitFor("related products", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		final ProductContentActivity content = follow(related, ProductContentActivity.class);
		waitFor("content", () -> screen(content).contains("SC-8"));
	}

	/** 查订单 lists the orders that hold the product; ProductListCols shows the scan button, whose code finds the product. */
	@Test
	public void productOrdersAndScannedCode() throws Exception {
		ProductSearchableActivity list = follow(openModule(SALES, "Product"), ProductSearchableActivity.class);
		waitFor("products", () -> products() == 6);
		// the order pages' cache: a recently ordered product is read back as the object it was saved as
		ProductReferActivity.saveProduct("product.recent.ordered",
				"[{\"id\":\"CP-1004\",\"code\":\"CP-1004\",\"name\":\"扫描仪\",\"spec\":\"SC-8\",\"unit\":\"台\",\"focus\":\"false\"}]", list);
		assertEquals("扫描仪", new JSONArray(ProductReferActivity.getProductList("product.recent.ordered", list)).getJSONObject(0).getString("name"));
		assertEquals(View.VISIBLE, list.findViewById(R.id.scan_code).getVisibility());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		list.findViewById(R.id.scan_code).performClick();
		ShadowActivity.IntentForResult scan = nextStartedForResult(list, CaptureActivity.class);
		shadowOf(list).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("RESULT", "CP-1004"));
		waitFor("scanned", () -> products() == 1 && "扫描仪".equals(StorageProductInfoHeader.getInstance().getProductInfoList().get(0).getText3()));

		((ListView) list.findViewById(R.id.productsearchable_listview)).performItemClick(null, 1, 1);
		ProductContentActivity content = follow(list, ProductContentActivity.class);
		waitFor("content", () -> screen(content).contains("查订单"));
		clickRow(content.getWindow().getDecorView(), "查订单");
		follow(content, SaleOrderActivity.class);
		waitFor("orders", () -> OrdersListData.getInstance().getOrderListChild().size() == 1);
		List<String> codes = new ArrayList<String>();
		for (OPListItemViewData order : OrdersListData.getInstance().getOrderListChild().get(0))
			codes.add(order.getText1());
		assertEquals(Arrays.asList("SO20240001", "SO20240002", "SO20240007", "SO20240008", "SO20240013", "SO20240014", "SO20240019",
				"SO20240020", "SO20240025", "SO20240026"), codes);
	}
}
