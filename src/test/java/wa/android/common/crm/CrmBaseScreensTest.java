package wa.android.common.crm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;

import wa.android.common.conponets.FreeTermReferenceSelect.ReferenceSelectActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.attachment.AttachmentDetailActivity;
import wa.android.common.conponets.attachment.AttachmentListActivity;
import wa.android.U8CRM.model.ListData;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.ui.item.crm.CListItem;
import wa.android.crm.CrmTestBase;
import wa.u8.crm.mk.R;

/**
 * The CRM base's shared screens as their callers start them: the attachment list handed a record's
 * attachments (a file fetched and shown on the detail screen), and the free-term reference handing
 * back the value chosen for a product's free term.
 */
public class CrmBaseScreensTest extends CrmTestBase {

	@Test
	public void freeTermReferenceHandsBackTheChoice() throws Exception {
		loginToPortal(0);
		// as the sales amount screen starts it for a product's free term
		Bundle bundle = new Bundle();
		bundle.putString("productId", "p001");
		bundle.putString("freetermid", "cfree1");
		bundle.putString("颜色", "颜色");
		bundle.putInt("reference.rowpos", 2);
		final ReferenceSelectActivity refer = start(ReferenceSelectActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReferenceSelectActivity.class).putExtras(bundle));
		final ListView values = (ListView) refer.findViewById(R.id.ReferenceSelect_loadlistview);
		waitFor("values", () -> rows(values).containsAll(Arrays.asList("红色", "蓝色", "白色")));
		values.performItemClick(null, 2, 2);
		RoboMenuItem ok = new RoboMenuItem(R.id.action_menulist);
		ok.setOrder(200);
		refer.onOptionsItemSelected(ok);
		assertEquals(34, shadowOf(refer).getResultCode());
		ReferenceSelResultVO result = (ReferenceSelResultVO) shadowOf(refer).getResultIntent()
				.getSerializableExtra(ReferenceSelectActivity.WA_ReferenceSelResultKey);
		assertEquals("蓝色", result.waiSelItemValueStr);
		assertEquals("cfree1", result.waiSelItemIdStr);
		assertEquals(2, result.waiReferRowRow);
	}

	@Test
	public void attachmentOpensOnTheDetailScreen() throws Exception {
		loginToPortal(0);
		ArrayList<OPListItemViewData> files = new ArrayList<OPListItemViewData>();
		// name, size (KB), type, download flag, file id
		for (String[] f : new String[][] { { "现场照片.jpg", "0.1", "jpg", "Y", "att001" }, { "跟进纪要.txt", "0.1", "txt", "Y", "att002" } }) {
			OPListItemViewData item = new OPListItemViewData();
			item.setAllText(f[0], f[1], f[2], f[3], f[4]);
			files.add(item);
		}
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(AttachmentListActivity.WA_ATTACHLIST_LISTKEY, files);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttachmentListActivity.class)
				.putExtras(bundle).putExtra("title", "收款单");
		final AttachmentListActivity list = start(AttachmentListActivity.class, intent);
		row(list, "现场照片.jpg").performClick();
		final AttachmentDetailActivity detail = follow(list, AttachmentDetailActivity.class);
		assertEquals("jpg", detail.getIntent().getStringExtra(AttachmentDetailActivity.WA_ATTACH_FILE_TYPE));
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.attachment_layout)).getChildCount());
	}

	@Test
	public void detailRowShowsItsLabel() {
		ListData data = new ListData();
		data.name = "客户";
		data.description = "华北机械";
		CListItem item = new CListItem(RuntimeEnvironment.getApplication(), data);
		assertEquals("客户", ((TextView) item.findViewById(R.id.list_label_text_right)).getText().toString());
	}
}
