package wa.android.mobileservice.product.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import wa.android.mobileservice.ServiceTestBase;
import wa.android.mobileservice.partapply.PartAppleyDetailActivity;
import wa.android.mobileservice.partapply.PartApplyListActivity;
import wa.android.mobileservice.partapply.addedit.PartApplyDetailLineListEditActivity;
import wa.android.mobileservice.partapply.addedit.PartApplyEditActivity;
import wa.android.mobileservice.product.itemviewdata.StorageProductInfoHeader;
import wa.android.mobileservice.product.productrefer.ProductReferBigleiActivity;
import wa.android.mobileservice.product.productrefer.SelectProductActivity;

import galnovex.u8.ma.mobileservice.R;

/** Service products (the service product's Product key) and the product reference screens. */
public class ProductTest extends ServiceTestBase {

	@Test
	public void productListSearchContentAndAmounts() throws Exception {
		final ProductSearchableActivity search = follow(openService("Product"), ProductSearchableActivity.class);
		search.navigationListener.onNavigationItemSelected(0, 0); // the search page, as the action bar's list picks it first
		waitFor("products", () -> StorageProductInfoHeader.getInstance().getProductInfoList().size() == 6);
		EditText field = (EditText) search.findViewById(R.id.search_edittext);
		field.setText("扫描");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("search", () -> StorageProductInfoHeader.getInstance().getProductInfoList().size() == 1);
		((ListView) search.findViewById(R.id.productsearchable_listview)).performItemClick(null, 1, 1);
		final ProductContentActivity content = follow(search, ProductContentActivity.class);
		waitFor("content", () -> screen(content).contains("库存现存量"));
		assertTrue(screen(content).toString(), screen(content).containsAll(Arrays.asList("扫描仪", "CP-1004", "SC-8")));

		clickRow(content.getWindow().getDecorView(), "库存现存量");
		final InventoryAmountActivity inventory = follow(content, InventoryAmountActivity.class);
		waitFor("inventory", () -> screen(inventory).containsAll(Arrays.asList("北京仓", "215", "255")));
		clickRow(content.getWindow().getDecorView(), "销售可用量");
		final SalesAmountActivity sales = follow(content, SalesAmountActivity.class);
		waitFor("sales amount", () -> screen(sales).containsAll(Arrays.asList("可用量", "215")));
	}

	/** The select-product screen returns the chosen products as lines of a part request, and offers the categories (the work sheet's part reference: WorkSheetTest). */
	@Test
	public void selectedProductsBecomeLinesOfAPartRequest() throws Exception {
		final PartApplyListActivity list = follow(openService("PartApply"), PartApplyListActivity.class);
		waitFor("requests", () -> screen(list).contains("PA0001"));
		clickChild((ExpandableListView) list.findViewById(R.id.mbs_bl_listExListView), 0, 0);
		final PartAppleyDetailActivity detail = follow(list, PartAppleyDetailActivity.class);
		waitFor("request", () -> screen(detail).contains("配件申请明细(2)"));
		detail.onOptionsItemSelected(shadowOf(detail).getOptionsMenu().findItem(R.id.action_menulist_service));
		chooseMenu("编辑");
		final PartApplyEditActivity edit = follow(detail, PartApplyEditActivity.class);
		waitFor("edit form", () -> screen(edit).contains("配件申请明细(2)"));
		row(edit, "配件申请明细(2)").performClick();
		ShadowActivity.IntentForResult started = nextStartedForResult(edit, PartApplyDetailLineListEditActivity.class);
		final PartApplyDetailLineListEditActivity lines = start(PartApplyDetailLineListEditActivity.class, started.intent);
		waitFor("lines", () -> screen(lines).contains("冷媒R410A"));

		lines.findViewById(R.id.mobileser_detaillist_addbutton).performClick();
		final ShadowActivity.IntentForResult selecting = nextStartedForResult(lines, SelectProductActivity.class);
		final SelectProductActivity select = start(SelectProductActivity.class, selecting.intent);
		final ListView products = (ListView) select.findViewById(R.id.productsearchable_listview);
		waitFor("products", () -> rowWith(products, "激光打印机") != null && rowWith(products, "墨盒") != null);
		View ink = rowWith(products, "墨盒");
		ink.findViewById(R.id.checkbox).performClick();
		ink.findViewById(R.id.tv_add).performClick();
		ink.findViewById(R.id.tv_add).performClick();
		// the category list the screen also offers
		select.findViewById(R.id.daleibutton).performClick();
		final ProductReferBigleiActivity categories = follow(select, ProductReferBigleiActivity.class);
		waitFor("categories", () -> screen(categories).containsAll(Arrays.asList("办公设备", "办公耗材")));
		select.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST));
		waitFor("chosen", () -> select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		shadowOf(lines).receiveResult(selecting.intent, Activity.RESULT_OK, null);
		waitFor("new line", () -> screen(lines).containsAll(Arrays.asList("墨盒", "CP-1003", "2.0", "个", "冷媒R410A")));
	}
}
