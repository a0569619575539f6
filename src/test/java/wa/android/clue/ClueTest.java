package wa.android.clue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import wa.android.clue.activity.ClueChangeActivity;
import wa.android.clue.activity.ClueDetailActivity;
import wa.android.clue.activity.ClueMainActivity;
import wa.android.clue.cluecreate.ClueCreateActivity;
import wa.android.clue.clueedit.ClueEditActivity;
import wa.android.common.view.WAEXLoadListView;
import wa.android.crm.CrmTestBase;
import wa.android.customer.activity.CustomerMainActivity;
import wa.android.salechance.activity.SaleChanceMainActivity;
import wa.u8.crm.mk.R;

/** Lead: list (by status), detail, a new lead, an edit, and a lead changed into a customer and an opportunity (another into its customer alone), a conversion from the list. */
public class ClueTest extends CrmTestBase {

	@Test
	public void listDetailCreateEditAndChange() throws Exception {
		PortalUI portal = openModule(CRM, "Lead");
		final ClueMainActivity main = follow(portal, ClueMainActivity.class);
		final WAEXLoadListView list = (WAEXLoadListView) main.findViewById(R.id.cst_exp_list);
		waitFor("leads", () -> list.getExpandableListAdapter() != null && children(list) == 6);
		assertTrue(rows(list).containsAll(Arrays.asList("新区办公楼采购", "物流车队更新")));
		clickChild(list, 0, 1);
		final ClueDetailActivity detail = follow(main, ClueDetailActivity.class);
		waitFor("detail", () -> screen(detail).containsAll(Arrays.asList("仓储系统改造", "恒远仓储", "13800000002")));

		detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_clue_edit));
		final ClueEditActivity edit = follow(detail, ClueEditActivity.class);
		waitFor("edit form", () -> screen(edit).contains("恒远仓储"));
		editText(edit, "联系人").setText("何平");
		RoboMenuItem save = new RoboMenuItem(R.id.action_menulist);
		save.setOrder(200);
		edit.onOptionsItemSelected(save);
		waitFor("edited", () -> screen(edit).contains(edit.getString(R.string.customer_success_title)));
		shadowOf(detail).receiveResult(new Intent(detail, ClueEditActivity.class), 100, new Intent());
		waitFor("shown again", () -> screen(detail).contains("何平"));

		detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_clue_change));
		final ClueChangeActivity change = follow(detail, ClueChangeActivity.class);
		waitFor("change form", () -> screen(change).containsAll(Arrays.asList("新建客户", "恒远仓储", "新建商机")));
		RoboMenuItem submit = new RoboMenuItem(R.id.action_submit_cat);
		submit.setOrder(100);
		change.onOptionsItemSelected(submit);
		waitFor("changed", () -> screen(change).contains("线索已转换为客户和商机"));
		// another lead changed into its customer alone: its opportunity group unchecked
		clickChild(list, 0, 0);
		final ClueDetailActivity other = follow(main, ClueDetailActivity.class);
		other.onOptionsItemSelected(new RoboMenuItem(R.id.action_clue_change));
		final ClueChangeActivity customerOnly = follow(other, ClueChangeActivity.class);
		waitFor("its change form", () -> screen(customerOnly).contains("滨海置业"));
		clickRow(customerOnly.getWindow().getDecorView(), "新建商机");
		customerOnly.onOptionsItemSelected(submit);
		waitFor("changed too", () -> screen(customerOnly).contains("线索已转换为客户和商机"));

		RoboMenuItem add = new RoboMenuItem(R.id.action_menulist);
		add.setOrder(200);
		main.onOptionsItemSelected(add);
		final ClueCreateActivity create = follow(main, ClueCreateActivity.class);
		waitFor("new form", () -> screen(create).contains("线索名称"));
		editText(create, "线索名称").setText("园区安防升级");
		create.onOptionsItemSelected(save);
		waitFor("saved", () -> screen(create).contains("确定") && !screen(create).contains(create.getString(R.string.submitting)));
		list.getOnRefreshListener().onUpRefresh();
		waitFor("listed", () -> rows(list).contains("园区安防升级"));

		// the conversions added the customers and the opportunity that their checked groups name, listed with the others
		final CustomerMainActivity customers = follow(openModule(portal, CRM, "Account"), CustomerMainActivity.class);
		final WAEXLoadListView customerList = (WAEXLoadListView) customers.findViewById(R.id.cst_exp_list);
		waitFor("customers", () -> rows(customerList).containsAll(Arrays.asList("恒远仓储", "滨海置业")));
		final SaleChanceMainActivity chances = follow(openModule(portal, CRM, "Opportunity"), SaleChanceMainActivity.class);
		final ExpandableListView chanceList = (ExpandableListView) find(chances.getWindow().getDecorView(), ExpandableListView.class);
		waitFor("opportunity", () -> rows(chanceList).contains("仓储系统改造"));
		assertEquals("the 3 of the data and the first conversion's", 4, children(chanceList));
	}

	@Test
	public void statusButtonAndAConversionFromTheList() throws Exception {
		final ClueMainActivity main = follow(openModule(CRM, "Lead"), ClueMainActivity.class);
		final WAEXLoadListView list = (WAEXLoadListView) main.findViewById(R.id.cst_exp_list);
		waitFor("open leads", () -> list.getExpandableListAdapter() != null && children(list) == 6);
		// the status button (the server's v125official): the closed lead alone
		pickType(main, "已关闭");
		waitFor("closed lead", () -> children(list) == 1 && rows(list).contains("旧厂房改造咨询"));
		pickType(main, "未关闭");
		waitFor("open leads again", () -> children(list) == 6);
		// a lead's long press offers its conversion (leadconvert), which opens the lead's conversion form
		int second = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
		list.getOnItemLongClickListener().onItemLongClick(list, null, second, second);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		final ClueChangeActivity change = follow(main, ClueChangeActivity.class);
		waitFor("change form", () -> screen(change).containsAll(Arrays.asList("新建客户", "恒远仓储", "新建商机")));
	}
}
