package wa.android.common.dynamicobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import com.fasterxml.jackson.databind.ObjectMapper;

import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.FwScreensTestBase;
import wa.android.common.R;
import wa.android.common.dynamicobject.objectdetail.WAObjectDetailActivity;
import wa.android.common.dynamicobject.objectlist.WAObjectListActivity;
import wa.android.common.dynamicobject.objectutil.WAObjectUtil;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.framework.WARowItemRelateHandler;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;

/** A record the server does not have, a record deleted from the list, items whose related updates target each other, and the abilities' flags. */
public class DynamicObjectRulesTest extends FwScreensTestBase {

	@Test
	public void missingRecordIsReportedAndClosed() {
		final WAObjectDetailActivity detail = start(WAObjectDetailActivity.class, intent(WAObjectDetailActivity.class)
				.putExtra("WAClassIDKey", "Opportunity").putExtra("WAObjectIDKey", "op999"));
		waitFor("message", () -> screen(detail).contains("记录[op999]不存在或已被删除。"));
		((AlertDialog) showingDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void recordDeletedFromTheList() {
		final WAObjectListActivity list = start(WAObjectListActivity.class, intent(WAObjectListActivity.class)
				.putExtra(WAObjectListActivity.CLASSID_PARAKEY, "Opportunity"));
		waitFor("list", () -> screen(list).contains("新城物流系统升级"));
		ExpandableListView rows = (ExpandableListView) list.findViewById(R.id.objectlist_listview);
		int second = rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(second, null, rows), second, 1);
		// 编辑, 删除
		((AlertDialog) showingDialog()).getListView().performItemClick(null, 1, 1);
		idle();
		((AlertDialog) showingDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("deleted", () -> showingDialog() == null && !screen(list).contains("新城物流系统升级"));
		assertTrue(screen(list).contains("华东贸易年度采购"));

		final WAObjectListActivity again = start(WAObjectListActivity.class, intent(WAObjectListActivity.class)
				.putExtra(WAObjectListActivity.CLASSID_PARAKEY, "Opportunity"));
		waitFor("list again", () -> screen(again).contains("华东贸易年度采购"));
		assertFalse(screen(again).contains("新城物流系统升级"));
	}

	/** Two items whose related updates target each other are updated once each. */
	@Test
	public void relatedItemsThatUpdateEachOtherEnd() throws Exception {
		String item = "{'name': '%s', 'related': {'update': [{'target': {'name': '%s', 'property': 'name'}, 'source': {'type': 'val', 'value': '%2$s'}}]}}";
		WAGroup group = new ObjectMapper().readValue(("{'row': [{'item': [" + String.format(item, "a", "b") + ", "
				+ String.format(item, "b", "a") + "]}]}").replace('\'', '"'), WAGroup.class);
		WARowItemParseVO form = new WARowItemParseVO();
		form.waDetailGroupList.add(group);
		WADetailGroupView view = new WADetailGroupView(RuntimeEnvironment.getApplication());
		view.addRow(new WADetailRowView(RuntimeEnvironment.getApplication(), WADetailRowView.RowType.NAME_C_VALUE, "a", ""));
		WARowItemRelateHandler.setRelateObjectValue(form, group.getRow().get(0).getItem().get(0),
				new ArrayList<WADetailGroupView>(Arrays.asList(view)));
		assertEquals("b", group.getRow().get(0).getItem().get(1).name);
	}

	@Test
	public void abilityIsHadOnlyWhenItsFlagSaysSo() {
		WAObjectUtil.abilityFlagMap = new HashMap<String, String>();
		try {
			WAObjectUtil.abilityFlagMap.put(WAObjectUtil.WA_APPABILITY_TEMPLATE, "N");
			WAObjectUtil.abilityFlagMap.put(WAObjectUtil.WA_APPABILITY_DYNAMICOBJECT_SAVE_SUBMIT, "Y");
			assertFalse(WAObjectUtil.isHaveFlagAbility(WAObjectUtil.WA_APPABILITY_TEMPLATE));
			assertFalse(WAObjectUtil.isHaveFlagAbility(WAObjectUtil.WA_APPABILITY_HAVECRMCLASS));
			assertTrue(WAObjectUtil.isHaveFlagAbility(WAObjectUtil.WA_APPABILITY_DYNAMICOBJECT_SAVE_SUBMIT));
		} finally {
			WAObjectUtil.abilityFlagMap = null;
		}
	}
}
