package wa.android.product;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wa.android.common.view.WADetailView;
import wa.android.order.SalesTestBase;
import wa.android.product.productrefer.ProductAddStockActivity;
import wa.android.product.productrefer.ProductReferActivity;
import wa.android.product.productrefer.ProductReferBigleiActivity;
import wa.android.salechance.activity.SaleChanceEditActivity;
import wa.android.salechance.activity.SaleChanceRowDetailShowActivity;
import wa.u8.crm.mk.R;

/**
 * An opportunity's lines (the CRM opportunity edit screen's line row): a product chosen on the
 * product reference screen and a category on its category mode, each added as a line (stock added).
 */
public class ProductReferTest extends SalesTestBase {

	@Test
	public void productAndCategoryChosenAddedAsOpportunityLines() throws Exception {
		loginToPortal(0);
		// as the opportunity detail's edit entry opens it
		SaleChanceEditActivity edit = start(SaleChanceEditActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SaleChanceEditActivity.class).putExtra("salechanceid", "op001"));
		waitFor("edit form", () -> screen(edit).contains("预计金额"));
		clickRow(edit.getWindow().getDecorView(), "销售机会行明细(0)");
		lines = Robolectric.buildActivity(SaleChanceRowDetailShowActivity.class,
				nextStartedForResult(edit, SaleChanceRowDetailShowActivity.class).intent).setup();
		waitFor("lines", () -> lineCount() == 2);

		ProductAddStockActivity stock = choose(0, "扫描仪");
		// the quantity is required
		stock.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_cancel));
		waitFor("refused", () -> screen(stock).contains("数量: 请输入数量"));
		showingDialog().dismiss();
		saveWithQuantity(stock, "5");
		assertTrue(screen(lines.get()).containsAll(Arrays.asList("扫描仪", "数量 5")));

		saveWithQuantity(choose(1, "办公耗材"), "20");
		assertTrue(screen(lines.get()).containsAll(Arrays.asList("办公耗材", "数量 20")));
		lines.pause().stop().destroy();
	}

	/** The reference screen's category button: the top categories. */
	@Test
	public void categoryListOfTheReferenceScreen() throws Exception {
		loginToPortal(0);
		ProductReferActivity referScreen = start(ProductReferActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductReferActivity.class)
				.putExtra(ProductReferActivity.WA_REFER_TYPE, ProductReferActivity.WA_REFER_SEARCHPRO));
		referScreen.findViewById(R.id.daleibutton).performClick();
		final ProductReferBigleiActivity categories = follow(referScreen, ProductReferBigleiActivity.class);
		final ListView list = (ListView) categories.findViewById(R.id.ProductReferBiglei_list);
		waitFor("categories", () -> {
			List<String> shown = new ArrayList<String>();
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				shown.addAll(visibleTexts(list.getAdapter().getView(i, null, list)));
			return shown.containsAll(Arrays.asList("办公设备", "办公耗材"));
		});
	}

	/** The reference screen's category mode: its search hint names what categories are searched by. */
	@Test
	public void categoryReferenceShowsItsSearchHint() throws Exception {
		loginToPortal(0);
		ProductReferActivity categories = start(ProductReferActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ProductReferActivity.class).putExtra(ProductReferActivity.WA_REFER_TYPE, ProductReferActivity.WA_REFER_SEARCHPROBIG));
		final EditText search = (EditText) categories.findViewById(R.id.search_edittext);
		waitFor("hint", () -> search.getHint() != null && "分类编码、名称".equals(search.getHint().toString()));
	}

	private ActivityController<SaleChanceRowDetailShowActivity> lines;
	private ProductReferActivity refer;
	private ShadowActivity.IntentForResult toStock;

	private int lineCount() {
		ListAdapter adapter = ((ListView) lines.get().findViewById(R.id.salechancemain_listview)).getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	/** The lines' add button: the reference screen of products (0) or categories (1), its row picked for a new line. */
	private ProductAddStockActivity choose(int mode, String name) {
		lines.get().findViewById(R.id.salechancemain_add).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(mode);
		refer = follow(lines.get(), ProductReferActivity.class);
		final ListView list = (ListView) refer.findViewById(R.id.productsearchable_listview);
		waitFor("choices", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (visibleTexts(list.getAdapter().getView(i, null, list)).contains(name))
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		toStock = nextStartedForResult(refer, ProductAddStockActivity.class);
		final ProductAddStockActivity stock = start(ProductAddStockActivity.class, toStock.intent);
		waitFor("line form", () -> screen(stock).contains(name));
		return stock;
	}

	/**
	 * Saves the line with its quantity; the confirmation hands the result back to the reference
	 * screen, which closes, and the lines screen shown again reloads its lines.
	 */
	private void saveWithQuantity(final ProductAddStockActivity stock, String quantity) {
		WADetailView form = (WADetailView) stock.findViewById(R.id.salechanceedit_detailview);
		for (View row : form.getGroup(0).waiGroupRowList)
			if (visibleTexts(row).contains("数量"))
				editText(row).setText(quantity);
		stock.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_cancel));
		waitFor("saved", () -> screen(stock).contains("保存成功"));
		((AlertDialog) showingDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(refer).receiveResult(toStock.intent, shadowOf(stock).getResultCode(), null);
		assertTrue(refer.isFinishing());
		int before = lineCount();
		lines.pause().stop().restart().start().resume();
		waitFor("lines again", () -> lineCount() == before + 1);
	}

	private static EditText editText(View view) {
		if (view instanceof EditText)
			return (EditText) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = editText(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}
}
