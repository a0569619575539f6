package wa.android.common.dynamicobject;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ExpandableListView;

import org.junit.Test;

import java.util.HashMap;

import wa.android.common.FwScreensTestBase;
import wa.android.common.R;
import wa.android.common.dynamicobject.objectdetail.WAObjectDetailActivity;
import wa.android.common.dynamicobject.objectlist.WAObjectListActivity;
import wa.android.common.dynamicobject.objectutil.WAObjectUtil;

/** A record the server does not have, a record deleted from the list, and the abilities' flags. */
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
