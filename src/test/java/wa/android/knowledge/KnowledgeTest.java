package wa.android.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import wa.android.common.view.WAEditText;
import wa.android.knowledge.activity.KnowledgeDetailActivity;
import wa.android.knowledge.activity.KnowSearchCatActivity;
import wa.android.knowledge.activity.KnowledgeMainActivity;
import wa.android.staffaction.CrmTestBase;
import wa.u8.crm.mk.R;

/** Job 4: the knowledge base (key Solution): the list, a search, an entry's detail with its attachments, a category. */
public class KnowledgeTest extends CrmTestBase {

	@Test
	public void listSearchAndDetail() throws Exception {
		final KnowledgeMainActivity list = start(KnowledgeMainActivity.class, open("Solution", KnowledgeMainActivity.class));
		waitFor("knowledge", () -> screen(list).contains("网络故障排查"));
		assertTrue(screen(list).containsAll(Arrays.asList("知识库", "打印机卡纸处理", "设备维护", "张明", "2024-05-10")));
		// the categories (KnowledgeClassify): the entries of the one chosen, then all again
		list.findViewById(R.id.knowledge_cat).performClick();
		ShadowActivity.IntentForResult pick = nextStartedForResult(list, KnowSearchCatActivity.class);
		final KnowSearchCatActivity categories = start(KnowSearchCatActivity.class, pick.intent);
		waitFor("categories", () -> screen(categories).containsAll(Arrays.asList("设备维护", "销售管理")));
		((ListView) categories.findViewById(R.id.knowledgeCat_list)).performItemClick(null, 1, 1);
		shadowOf(list).receiveResult(pick.intent, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
		waitFor("category", () -> screen(list).contains("报价单审批流程") && !screen(list).contains("网络故障排查"));
		list.findViewById(R.id.cat_cancel).performClick();
		waitFor("all again", () -> screen(list).contains("网络故障排查"));

		WAEditText box = (WAEditText) list.findViewById(R.id.knowledgeMain_searchEditText);
		assertEquals("名称/主题/拟稿人", box.getHint());

		box.setText("销售");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("search", () -> !screen(list).contains("网络故障排查"));
		assertTrue(screen(list).contains("报价单审批流程"));
		ListView rows = (ListView) list.findViewById(R.id.knowledgeMain_list);
		assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

		box.setText("设备");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("search", () -> screen(list).contains("网络故障排查"));
		rows.performItemClick(null, 1, 0);
		final KnowledgeDetailActivity detail = follow(list, KnowledgeDetailActivity.class);
		assertEquals("kn001", detail.getIntent().getStringExtra("knowledgeId"));
		waitFor("detail", () -> screen(detail).contains("卡纸示意.txt"));
		final WebView text = (WebView) detail.findViewById(R.id.webView);
		waitFor("text", () -> shadowOf(text).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("沿送纸方向取出卡住的纸张"));
	}
}
