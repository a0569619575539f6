package wa.android.salechance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.conponets.attachment.AttachmentDetailActivity;
import wa.android.common.view.WAEXLoadListView;
import wa.android.contact.activity.ContactDetailActivity;
import wa.android.contact.activity.ContactMainActivity;
import wa.android.crm.CrmTestBase;
import wa.android.order.activity.SoHtmlActivity;
import wa.android.product.activity.SaleOrderActivity;
import wa.android.product.productrefer.ProductAddStockActivity;
import wa.android.product.productrefer.ProductReferActivity;
import wa.android.salechance.activity.SaleChanceAddActivity;
import wa.android.salechance.activity.SaleChanceCloseActivity;
import wa.android.salechance.activity.SaleChanceDetailActivity;
import wa.android.salechance.activity.SaleChanceDetailLineActivity;
import wa.android.salechance.activity.SaleChanceEditActivity;
import wa.android.salechance.activity.SaleChanceEditRowDetailActivity;
import wa.android.salechance.activity.SaleChanceMainActivity;
import wa.android.salechance.activity.SaleChanceRelatedListActivity;
import wa.android.salechance.activity.SaleChanceRowDetailShowActivity;
import wa.android.salechance.activity.SaleChanceRowListActivity;
import wa.android.salechance.activity.SaleChanceSearchStockActivity;
import wa.android.salechance.data.SaleChanceDetailCloseData;
import wa.android.salechance.view.SaleChanceDetailItemView;
import wa.android.staffaction.activity.ActionMainActivity;
import wa.android.staffaction.activity.CreatActionActivity;
import wa.android.task.activity.ApprovalHistoryActivity;
import wa.u8.crm.mk.R;

/** Opportunity: list (by status), detail with its stage chart (attachment screen), comments and related contacts, a new one and an edit saved and shown again, its stage moved and an order from the menu, closed from the detail's menu, the user's own under approval revoked and submitted again; a reference choice checked by account 002's server. */
public class SaleChanceTest extends CrmTestBase {

	@Test
	public void listDetailAndEdit() throws Exception {
		final SaleChanceMainActivity main = openCrm("Opportunity", SaleChanceMainActivity.class);
		final ExpandableListView list = (ExpandableListView) find(main.getWindow().getDecorView(), ExpandableListView.class);
		waitFor("opportunities", () -> list.getExpandableListAdapter() != null && children(list) >= 2);
		// each row's stage with its success rate (the server's v125official)
		assertTrue(rows(list).containsAll(Arrays.asList("华东贸易年度采购", "方案报价 60%", "新城物流系统升级", "需求确认 30%")));
		clickChild(list, 0, 0);
		final SaleChanceDetailActivity detail = follow(main, SaleChanceDetailActivity.class);
		waitFor("detail", () -> screen(detail).containsAll(Arrays.asList("华东贸易年度采购", "负责部门", "销售一部", "120000")));
		// its comments counted on their label (v125official)
		assertTrue(screen(detail).contains("评论(2)"));

		// its stage chart opens on the attachment screen, its contacts in the contact list
		// the labels wrap: the chart's lies in the folded rows, which the fold button shows
		find(detail.findViewById(R.id.salechance_label_layout), v -> v instanceof TextView && v.getId() == -1).performClick();
		click(detail, detail.getString(R.string.salechance_flowchart));
		final AttachmentDetailActivity chart = follow(detail, AttachmentDetailActivity.class);
		assertTrue(screen(chart).contains("流程图_华东贸易年度采购"));
		assertTrue(((android.view.ViewGroup) chart.findViewById(R.id.attachment_layout)).getChildCount() == 1);
		clickLabel(detail, R.id.salechance_label_layout, "联系人");
		final ContactMainActivity contacts = follow(detail, ContactMainActivity.class);
		final ExpandableListView contactList = (ExpandableListView) contacts.findViewById(R.id.cst_exp_list);
		waitFor("related contacts", () -> rows(contactList).containsAll(Arrays.asList("王芳", "周敏")) && children(contactList) == 2);

		// its lines (the login's crmclass): the lines' summary row opens them, a line its detail
		row(detail, "商机明细(2)").performClick();
		final SaleChanceRowListActivity lines = follow(detail, SaleChanceRowListActivity.class);
		final ExpandableListView lineList = (ExpandableListView) lines.findViewById(R.id.cst_exp_list);
		waitFor("lines", () -> rows(lineList).containsAll(Arrays.asList("办公桌", "办公椅")));
		clickChild(lineList, 0, 0);
		final SaleChanceDetailLineActivity line = follow(lines, SaleChanceDetailLineActivity.class);
		waitFor("line", () -> screen(line).containsAll(Arrays.asList("办公桌", "数量", "40")));

		// the detail's menu (the login's editsalechance) offers the edit first, which opens the edit form
		pickFromMenu(detail, 0);
		final SaleChanceEditActivity edit = follow(detail, SaleChanceEditActivity.class);
		waitFor("edit form", () -> screen(edit).contains("预计金额"));
		editText(edit, "预计金额").setText("150000");
		RoboMenuItem save = new RoboMenuItem(R.id.action_menulist);
		save.setOrder(200);
		edit.onOptionsItemSelected(save);
		waitFor("edited", () -> screen(edit).contains(edit.getString(R.string.customer_success_title)));
		clickChild(list, 0, 0);
		final SaleChanceDetailActivity again = follow(main, SaleChanceDetailActivity.class);
		waitFor("shown again", () -> screen(again).contains("150000"));
	}

	@Test
	public void newOpportunityWithALineSavedAndListed() throws Exception {
		final SaleChanceMainActivity main = openCrm("Opportunity", SaleChanceMainActivity.class);
		final ExpandableListView list = (ExpandableListView) find(main.getWindow().getDecorView(), ExpandableListView.class);
		editedLines(main); // an existing opportunity's (op001's) lines opened first: the new one's are its own
		RoboMenuItem add = new RoboMenuItem(R.id.action_menulist);
		add.setOrder(200);
		// a line on a new form left with the back key (its draft kept), then a fresh form (重新填写) that does not hold it
		main.onOptionsItemSelected(add);
		final SaleChanceAddActivity left = follow(main, SaleChanceAddActivity.class);
		waitFor("form", () -> screen(left).contains("预计金额"));
		addLine(left, "激光打印机");
		left.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		main.onOptionsItemSelected(add);
		final SaleChanceAddActivity create = follow(main, SaleChanceAddActivity.class);
		((AlertDialog) showingDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor("form", () -> screen(create).contains("预计金额"));
		editText(create, "商机名称").setText("滨江仓储扩建");
		editText(create, "预计金额").setText("98000");

		// a line before it is saved
		addLine(create, "扫描仪");

		create.onOptionsItemSelected(add);
		waitFor("saved", () -> screen(create).contains(create.getString(R.string.customer_success_title)));
		((WAEXLoadListView) list).getOnRefreshListener().onUpRefresh();
		waitFor("listed", () -> rows(list).contains("滨江仓储扩建"));
		clickChild(list, 0, 0);
		final SaleChanceDetailActivity detail = follow(main, SaleChanceDetailActivity.class);
		waitFor("its line", () -> screen(detail).containsAll(Arrays.asList("滨江仓储扩建", "商机明细(1)")));
		clickChild(list, 0, 1);
		final SaleChanceDetailActivity first = follow(main, SaleChanceDetailActivity.class);
		waitFor("op001's own lines", () -> screen(first).containsAll(Arrays.asList("华东贸易年度采购", "商机明细(2)")));
	}

	/** A line of the product added on a new form before it is saved: the lines screen's add, the product chosen on the reference screen. */
	private void addLine(SaleChanceAddActivity create, String product) {
		row(create, "新增明细行(0)").performClick();
		ShadowActivity.IntentForResult toLines = nextStartedForResult(create, SaleChanceRowDetailShowActivity.class);
		ActivityController<SaleChanceRowDetailShowActivity> lines = Robolectric.buildActivity(SaleChanceRowDetailShowActivity.class, toLines.intent).setup();
		lines.get().findViewById(R.id.salechancemain_add).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ProductReferActivity refer = follow(lines.get(), ProductReferActivity.class);
		final ListView products = (ListView) refer.findViewById(R.id.productsearchable_listview);
		waitFor("products", () -> rows(products).contains(product));
		for (int i = 0; i < products.getAdapter().getCount(); i++)
			if (visibleTexts(products.getAdapter().getView(i, null, products)).contains(product))
				products.performItemClick(null, i, i);
		ShadowActivity.IntentForResult toStock = nextStartedForResult(refer, ProductAddStockActivity.class);
		final ProductAddStockActivity stock = start(ProductAddStockActivity.class, toStock.intent);
		waitFor("line form", () -> screen(stock).contains(product));
		editText(stock, "数量").setText("5");
		stock.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_cancel));
		waitFor("line saved", () -> screen(stock).contains("保存成功"));
		((AlertDialog) showingDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(refer).receiveResult(toStock.intent, shadowOf(stock).getResultCode(), null);
		lines.pause().stop().restart().start().resume();
		waitFor("line listed", () -> screen(lines.get()).contains(product));
		assertFalse(screen(lines.get()).contains("办公桌"));
		lines.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		shadowOf(create).receiveResult(toLines.intent, Activity.RESULT_OK, shadowOf(lines.get()).getResultIntent());
		waitFor("line counted", () -> screen(create).contains("新增明细行(1)"));
	}

	private SaleChanceDetailActivity firstOpportunity(SaleChanceMainActivity main) {
		final ExpandableListView list = (ExpandableListView) find(main.getWindow().getDecorView(), ExpandableListView.class);
		waitFor("opportunities", () -> list.getExpandableListAdapter() != null && children(list) == 3);
		clickChild(list, 0, 0);
		final SaleChanceDetailActivity detail = follow(main, SaleChanceDetailActivity.class);
		waitFor("detail", () -> screen(detail).containsAll(Arrays.asList("华东贸易年度采购", "负责部门")));
		return detail;
	}

	/** The first opportunity's (op001's) lines screen, opened from its edit form. */
	private ActivityController<SaleChanceRowDetailShowActivity> editedLines(SaleChanceMainActivity main) {
		final SaleChanceDetailActivity detail = firstOpportunity(main);
		pickFromMenu(detail, 0);
		final SaleChanceEditActivity edit = follow(detail, SaleChanceEditActivity.class);
		waitFor("edit form", () -> screen(edit).contains("预计金额"));
		String linesRow = screen(edit).stream().filter(t -> t.startsWith("销售机会行明细")).findFirst().get();
		row(edit, linesRow).performClick();
		ActivityController<SaleChanceRowDetailShowActivity> lines = Robolectric.buildActivity(SaleChanceRowDetailShowActivity.class,
				nextStartedForResult(edit, SaleChanceRowDetailShowActivity.class).intent).setup();
		waitFor("lines", () -> screen(lines.get()).containsAll(Arrays.asList("办公桌", "办公椅")));
		return lines;
	}

	/** The opportunity's labels open its own activities and orders, its contact row that contact; 新建行动 makes one of its activities; a long press on the list deletes one. */
	@Test
	public void relatedRecordsNewActivityAndDelete() throws Exception {
		final SaleChanceMainActivity main = openCrm("Opportunity", SaleChanceMainActivity.class);
		final SaleChanceDetailActivity detail = firstOpportunity(main);
		clickLabel(detail, R.id.salechance_label_layout, "行动");
		final ActionMainActivity actions = follow(detail, ActionMainActivity.class);
		waitFor("its activities", () -> screen(actions).containsAll(Arrays.asList("拜访华东贸易", "展会邀请电话")));
		assertFalse(screen(actions).contains("新城物流方案沟通"));
		clickLabel(detail, R.id.salechance_label_layout, "选择订单");
		final SaleOrderActivity orders = follow(detail, SaleOrderActivity.class);
		final ExpandableListView orderList = (ExpandableListView) orders.findViewById(R.id.saleorder_expandablelistview);
		waitFor("its orders", () -> rows(orderList).containsAll(Arrays.asList("SO20240001", "SO20240008")));
		assertEquals(2, children(orderList));
		row(detail, "王芳").performClick();
		final ContactDetailActivity contact = follow(detail, ContactDetailActivity.class);
		waitFor("its contact", () -> screen(contact).containsAll(Arrays.asList("王芳", "采购经理")));

		pickFromMenu(detail, 2); // 新建行动
		final CreatActionActivity create = start(CreatActionActivity.class, nextStartedForResult(detail, CreatActionActivity.class).intent);
		waitFor("form", () -> screen(create).containsAll(Arrays.asList("主题", "华东贸易年度采购")));
		editText(create, "主题").setText("方案评审会");
		RoboMenuItem confirm = new RoboMenuItem(R.id.action_menulist);
		confirm.setOrder(200);
		create.onOptionsItemSelected(confirm);
		waitFor("saved", () -> screen(create).contains("保存成功"));
		final ActionMainActivity again = start(ActionMainActivity.class, actions.getIntent());
		waitFor("listed as the opportunity's", () -> screen(again).contains("方案评审会"));

		// 删除销售机会 on the second row: confirmed, it leaves the list and the stand-in
		final ExpandableListView list = (ExpandableListView) find(main.getWindow().getDecorView(), ExpandableListView.class);
		main.onContextItemSelected(new RoboMenuItem(1) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new ExpandableListView.ExpandableListContextMenuInfo(null, ExpandableListView.getPackedPositionForChild(0, 1), 0);
			}
		});
		((AlertDialog) showingDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("deleted", () -> !rows(list).contains("新城物流系统升级"));
		((WAEXLoadListView) list).getOnRefreshListener().onUpRefresh();
		waitFor("listed again", () -> children(list) == 2);
		assertFalse(rows(list).contains("新城物流系统升级"));
	}

	/** The lines of an opportunity being edited: a line's quantity changed, another line deleted. */
	@Test
	public void linesEditedAndDeleted() throws Exception {
		ActivityController<SaleChanceRowDetailShowActivity> lines = editedLines(openCrm("Opportunity", SaleChanceMainActivity.class));
		ListView rows = (ListView) lines.get().findViewById(R.id.salechancemain_listview);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		final SaleChanceEditRowDetailActivity line = start(SaleChanceEditRowDetailActivity.class,
				nextStartedForResult(lines.get(), SaleChanceEditRowDetailActivity.class).intent);
		waitFor("line form", () -> screen(line).contains("办公桌"));
		editText(line, "数量").setText("60");
		line.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_cancel));
		waitFor("line saved", () -> screen(line).contains("保存成功"));
		lines.pause().stop().restart().start().resume();
		waitFor("shown changed", () -> screen(lines.get()).contains("数量 60"));

		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		find(showingDialog().getWindow().getDecorView(), v -> v instanceof TextView && "确定".equals(((TextView) v).getText().toString())).performClick();
		waitFor("line deleted", () -> !screen(lines.get()).contains("办公椅"));
		lines.pause().stop().restart().start().resume();
		waitFor("listed again", () -> screen(lines.get()).contains("办公桌"));
		assertFalse(screen(lines.get()).contains("办公椅"));
	}

	@Test
	public void closedFromTheDetailsMenu() throws Exception {
		// account 002's server offers the close (object type templates, opportunityclose, crmopportunitychange)
		final SaleChanceMainActivity main = follow(openModule(CRM, "Opportunity", 1), SaleChanceMainActivity.class);
		final ExpandableListView list = (ExpandableListView) find(main.getWindow().getDecorView(), ExpandableListView.class);
		waitFor("opportunities", () -> list.getExpandableListAdapter() != null && children(list) == 3);
		// with templates a new opportunity begins with its type: the types of Opportunity are offered
		RoboMenuItem add = new RoboMenuItem(R.id.action_menulist);
		add.setOrder(200);
		main.onOptionsItemSelected(add);
		chooseMenu("老客户商机");
		ShadowActivity.IntentForResult typed = nextStartedForResult(main, SaleChanceAddActivity.class);
		assertEquals("3", typed.intent.getStringExtra("typeid"));
		clickChild(list, 0, 2);
		final SaleChanceDetailActivity detail = follow(main, SaleChanceDetailActivity.class);
		waitFor("detail", () -> screen(detail).containsAll(Arrays.asList("江北园区安防改造", "结束日期")));
		RoboMenuItem menu = new RoboMenuItem(R.id.action_menulist);
		menu.setOrder(200);
		detail.onOptionsItemSelected(menu);
		chooseMenu(detail.getString(R.string.opportunity_close));
		ShadowActivity.IntentForResult toClose = nextStartedForResult(detail, SaleChanceCloseActivity.class);
		final SaleChanceCloseActivity close = start(SaleChanceCloseActivity.class, toClose.intent);
		String ensure = close.getString(R.string.salechance_close_ensure);
		click(close, ensure);
		idle();
		assertEquals("请选择任务完成日期", ShadowToast.getTextOfLatestToast());

		java.lang.reflect.Field data = SaleChanceCloseActivity.class.getDeclaredField("mSaleChanceDetailCloseData");
		data.setAccessible(true);
		((SaleChanceDetailCloseData) data.get(close)).setFinishDate("2024-07-01");
		idle();
		assertTrue(screen(close).contains("2024-07-01"));
		click(close, ensure);
		waitFor("closed", () -> screen(close).contains("关闭成功"));
		shadowOf(detail).receiveResult(toClose.intent, Activity.RESULT_OK, null);
		waitFor("shown closed", () -> screen(detail).contains("2024-07-01"));
	}

	@Test
	public void ownSubmittedOpportunityShowsItsApprovalHistoryAndIsRevoked() throws Exception {
		// account 002's server offers the popup menu (object type templates) that holds 撤回
		final SaleChanceMainActivity main = follow(openModule(CRM, "Opportunity", 1), SaleChanceMainActivity.class);
		final ExpandableListView list = (ExpandableListView) find(main.getWindow().getDecorView(), ExpandableListView.class);
		waitFor("opportunities", () -> list.getExpandableListAdapter() != null && children(list) == 3);
		clickChild(list, 0, 0);
		final SaleChanceDetailActivity detail = follow(main, SaleChanceDetailActivity.class);
		waitFor("history label", () -> screen(detail).contains("审批历史"));
		click(detail, "审批历史");
		final ApprovalHistoryActivity history = follow(detail, ApprovalHistoryActivity.class);
		waitFor("its task's history", () -> screen(history).contains("2024-06-10 09:30"));

		// submitted, it offers 撤回 and not 提交; revoked, it is to submit, and submitted again its task is back
		List<String> offered = offered(detail);
		assertTrue(offered.toString(), offered.contains("撤回") && !offered.contains("提交"));
		chooseMenu(detail.getString(R.string.object_quit_audit));
		waitFor("revoked", () -> screen(detail).contains("撤回成功"));
		clickChild(list, 0, 0);
		final SaleChanceDetailActivity again = follow(main, SaleChanceDetailActivity.class);
		waitFor("labels", () -> screen(again).contains("联系人"));
		assertFalse(screen(again).contains("审批历史"));
		offered(again);
		chooseMenu("提交");
		waitFor("submitted", () -> screen(again).contains("提交成功"));
		clickChild(list, 0, 0);
		final SaleChanceDetailActivity submitted = follow(main, SaleChanceDetailActivity.class);
		waitFor("its task again", () -> screen(submitted).contains("审批历史"));
	}

	/** Opens the detail's menu (account 002's pop-up): the entries it offers. */
	private static List<String> offered(SaleChanceDetailActivity detail) {
		RoboMenuItem menu = new RoboMenuItem(R.id.action_menulist);
		menu.setOrder(200);
		detail.onOptionsItemSelected(menu);
		return menuEntries();
	}

	/** Taps the view that shows the given text. */
	private static void click(android.app.Activity activity, String text) {
		android.view.View view = withText(activity.getWindow().getDecorView(), text);
		if (view == null)
			throw new AssertionError("no " + text + " in " + screen(activity));
		while (!view.isClickable() && view.getParent() instanceof android.view.View)
			view = (android.view.View) view.getParent();
		view.performClick();
	}

	private static android.view.View withText(android.view.View view, String text) {
		if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString()))
			return view;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				android.view.View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void statusStageAndAnOrderFromTheMenu() throws Exception {
		final SaleChanceMainActivity main = openCrm("Opportunity", SaleChanceMainActivity.class);
		final ExpandableListView list = (ExpandableListView) find(main.getWindow().getDecorView(), ExpandableListView.class);
		waitFor("opportunities", () -> list.getExpandableListAdapter() != null && children(list) == 3);
		// the status button (v125official): the closed opportunity alone, then the open ones again
		pickType(main, "已关闭");
		waitFor("closed", () -> children(list) == 1 && rows(list).contains("东港仓库照明改造"));
		pickType(main, "未关闭");
		waitFor("open", () -> children(list) == 3);
		clickChild(list, 0, 1);
		final SaleChanceDetailActivity detail = follow(main, SaleChanceDetailActivity.class);
		waitFor("detail", () -> screen(detail).containsAll(Arrays.asList("新城物流系统升级", "需求确认")));

		// 推进阶段 (stageUpdate): the stages offered, the chosen one saved and its chart shown
		pickFromMenu(detail, 1);
		waitFor("stages", () -> showingDialog() != null && screen(detail).contains("谈判签约"));
		((ListView) showingDialog().findViewById(R.id.lv_dialog)).performItemClick(null, 3, 3);
		clickRow(showingDialog().getWindow().getDecorView(), "确定");
		waitFor("moved", () -> screen(detail).contains("商机阶段已升迁为谈判签约。"));
		clickRow(showingDialog().getWindow().getDecorView(), "确定");
		waitFor("shown moved", () -> showingDialog() == null && screen(detail).contains("谈判签约"));
		click(detail, detail.getString(R.string.salechance_flowchart));
		Intent chart = follow(detail, AttachmentDetailActivity.class).getIntent();
		byte[] png = Files.readAllBytes(new File(chart.getStringExtra("attach.filepath"), chart.getStringExtra("attach.type.filename")).toPath());
		assertEquals("a block for each of the four stages reached", 96, ByteBuffer.wrap(png, 16, 4).getInt());

		// 新增订单 (neworderfromsalechance): the order page for this opportunity
		pickFromMenu(detail, 3);
		SoHtmlActivity order = follow(detail, SoHtmlActivity.class);
		assertEquals("neworder", order.getIntent().getStringExtra("action"));
		assertEquals("opportunity", order.getIntent().getStringExtra("from"));
		assertEquals("op002", order.getIntent().getStringExtra("salechanceid"));
	}

	@Test
	public void aChosenReferenceCheckedOnAccount002() throws Exception {
		// account 002's server checks a form's reference choice (crm_v201607) and answers the form
		final SaleChanceDetailActivity detail = firstOpportunity(follow(openModule(CRM, "Opportunity", 1), SaleChanceMainActivity.class));
		RoboMenuItem menu = new RoboMenuItem(R.id.action_menulist);
		menu.setOrder(200);
		detail.onOptionsItemSelected(menu);
		chooseMenu(detail.getString(R.string.object_edit));
		final SaleChanceEditActivity edit = follow(detail, SaleChanceEditActivity.class);
		waitFor("edit form", () -> screen(edit).contains("预计金额"));
		assertTrue(visibleTexts(row(edit, "销售区域")).contains("华东区"));
		editText(edit, "预计金额").setText("99000");
		final android.view.View before = row(edit, "预计金额");
		row(edit, "负责部门").performClick();
		ShadowActivity.IntentForResult refer = nextStartedForResult(edit, ReferenceSelectActivity.class);
		final ReferenceSelectActivity departments = start(ReferenceSelectActivity.class, refer.intent);
		waitFor("departments", () -> screen(departments).contains("服务部"));
		((ListView) departments.findViewById(R.id.ReferenceSelect_loadlistview)).performItemClick(null, 4, 4);
		shadowOf(edit).receiveResult(refer.intent, shadowOf(departments).getResultCode(), shadowOf(departments).getResultIntent());
		// the form drawn again from the server's answer, as its template lays it out (its group's title): the choice,
		// the amount not yet saved and the row that the chosen department fills (its region)
		waitFor("checked", () -> row(edit, "预计金额") != before && visibleTexts(row(edit, "负责部门")).contains("服务部"));
		assertEquals("99000", editText(edit, "预计金额").getText().toString());
		assertTrue(screen(edit).contains("基本信息"));
		assertTrue(visibleTexts(row(edit, "销售区域")).contains("全国"));
	}

	/** A customer's related opportunities in groups (open, closed): each row shows its own dynamic line. */
	@Test
	public void relatedListRowsShowTheirOwnLines() throws Exception {
		final SaleChanceMainActivity main = openCrm("Opportunity", SaleChanceMainActivity.class);
		final SaleChanceRelatedListActivity related = start(SaleChanceRelatedListActivity.class,
				new Intent(main, SaleChanceRelatedListActivity.class).putExtra("id", "cus001").putExtra("name", "华东贸易"));
		final ExpandableListView list = (ExpandableListView) related.findViewById(R.id.salechancerelatedmain_listview);
		waitFor("groups", () -> list.getExpandableListAdapter().getGroupCount() == 2);
		List<String> second = visibleTexts(list.getExpandableListAdapter().getChildView(1, 0, false, null, list));
		assertTrue(second.toString(), second.containsAll(Arrays.asList("东港仓库照明改造", "预计金额 32000")));
	}

	/** The product search list shows the rows its first load is answered. */
	@Test
	public void productSearchListShowsItsRows() throws Exception {
		final SaleChanceMainActivity main = openCrm("Opportunity", SaleChanceMainActivity.class);
		final SaleChanceSearchStockActivity search = start(SaleChanceSearchStockActivity.class, new Intent(main, SaleChanceSearchStockActivity.class));
		final ListView products = (ListView) search.findViewById(R.id.salechancerowdetail_list);
		waitFor("products", () -> rows(products).containsAll(Arrays.asList("激光打印机", "扫描仪")));
		assertEquals(android.view.View.GONE, search.findViewById(R.id.salechancerowdetail_nodataPanel).getVisibility());
	}

	@Test
	public void detailItemShowsItsText() {
		assertEquals(Arrays.asList("预计金额"), visibleTexts(new SaleChanceDetailItemView(RuntimeEnvironment.getApplication(), "预计金额")));
	}
}
