package wa.android.expenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinemex.u8.expense.R;
import com.brinemex.u8ma.PortalTestBase;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.constants.PortalMessageInfo;
import wa.android.task.activity.TaskMainActivity;
import wa.android.expense.common.conponets.attachment.AttachmentDetailActivity;
import wa.android.expense.common.conponets.attachment.AttachmentEditActivity;
import wa.android.expense.common.ui.item.CListItem;
import wa.android.expense.model.ListData;
import wa.android.expenses.activity.ExpenseDetailActivity;
import wa.android.expenses.activity.ExpenseEditDetailActivity;
import wa.android.expenses.activity.ExpenseEditRowActivity;
import wa.android.expenses.activity.ExpenseEditRowDetailActivity;
import wa.android.expenses.activity.ExpenseRowActivity;
import wa.android.expenses.activity.ExpenseRowDetailActivity;
import wa.android.expenses.activity.ExpensesListActivity;
import wa.android.expenses.activity.MyExpenseAttentionActivity;
import wa.android.expenses.data.ExpensesListData;

/** The expense module from its loader (key Expense) and its budget export, against the stand-in. */
public class ExpenseTest extends PortalTestBase {

	/** The list's data (with the claims' rows in the local table) outlives a test's app and its database. */
	@Before
	public void forgetTheList() {
		ExpensesListData.getInstance().clear();
	}

	private ExpensesListActivity openList() throws Exception {
		PortalUI portal = openModule("NEMA20140618", "Expense");
		final ExpensesListActivity list = follow(portal, ExpensesListActivity.class);
		waitFor("claims", () -> !ExpensesListData.getInstance().getExpenseListChild().isEmpty());
		return list;
	}

	private static int claims() {
		int n = 0;
		for (List<?> group : ExpensesListData.getInstance().getExpenseListChild())
			n += group.size();
		return n;
	}

	@Test
	public void claimListShowsOnePageAndSearches() throws Exception {
		ExpensesListActivity list = openList();
		assertEquals(25, claims()); // one page of the 28 claims
		assertEquals("BX20240001", ExpensesListData.getInstance().getExpenseListChild().get(0).get(0).getText1());

		EditText search = (EditText) list.findViewById(R.id.searchtext);
		search.setText("会议场地");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor("search", () -> claims() == 4);
		assertEquals("会议场地租金", ExpensesListData.getInstance().getExpenseListChild().get(0).get(0).getText3());
	}

	@Test
	public void followedClaimShowsInTheAttentionList() throws Exception {
		ExpensesListActivity list = openList();
		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.expenseslist_expandablelistview);
		view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2)), 0);
		final ExpenseDetailActivity detail = follow(list, ExpenseDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("BX20240003"));
		detail.findViewById(R.id.attendstar).performClick();

		// the list's map emptied while its rows stay stored: a search keeps the claim followed
		ExpensesListData.getInstance().clear();
		EditText search = (EditText) list.findViewById(R.id.searchtext);
		search.setText("BX20240003");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor("search", () -> claims() == 1);
		assertTrue(ExpensesListData.getInstance().getExpenseListChild().get(0).get(0).getIsFocus());

		list.getSupportActionBar().setSelectedNavigationItem(2); // 我的关注
		MyExpenseAttentionActivity followed = follow(list, MyExpenseAttentionActivity.class);
		ListView claims = (ListView) followed.findViewById(R.id.expense_myattention_listview);
		assertEquals(1, claims.getAdapter().getCount());
		assertTrue(visibleTexts(claims.getAdapter().getView(0, null, claims)).contains("BX20240003"));
		claims.performItemClick(null, 0, 0);
		final ExpenseDetailActivity again = follow(followed, ExpenseDetailActivity.class);
		waitFor("followed detail", () -> screen(again).contains("办公用品采购"));
	}

	@Test
	public void approvalEntryOpensTheApprovalsListOfClaims() throws Exception {
		ExpensesListActivity list = openList();
		list.getSupportActionBar().setSelectedNavigationItem(1); // 审批: the approvals product's task list
		final TaskMainActivity tasks = follow(list, TaskMainActivity.class);
		assertTrue(tasks.getIntent().getBooleanExtra("fromExpenses", false));
		waitFor("claims to approve", () -> screen(tasks).stream().anyMatch(t -> t.endsWith("报销单")));
		assertEquals(View.VISIBLE, tasks.findViewById(wa.android.u8.mtr.R.id.btnShowType).getVisibility());
	}

	/** Opens the approvals' claims from the list's 审批 entry; whether they list the task's title. */
	private static boolean approvalsList(ExpensesListActivity list, String title) {
		list.getSupportActionBar().setSelectedNavigationItem(1);
		final TaskMainActivity tasks = follow(list, TaskMainActivity.class);
		waitFor("claims to approve", () -> screen(tasks).stream().anyMatch(t -> t.endsWith("报销单")));
		return screen(tasks).contains(title);
	}

	/** The detail's menu (its own onCreateOptionsMenu keeps it; refreshMenu shows the items that the claim's state allows). */
	private static Menu menu(ExpenseDetailActivity detail) {
		return ReflectionHelpers.getField(detail, "myMenu");
	}

	@Test
	public void claimIsSubmittedForApprovalAndBackedOut() throws Exception {
		ExpensesListActivity list = openList();
		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.expenseslist_expandablelistview);
		view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
		final ExpenseDetailActivity detail = follow(list, ExpenseDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("客户招待餐费"));
		assertTrue(menu(detail).findItem(R.id.action_submit).isVisible());
		assertFalse(approvalsList(list, "张明的客户招待餐费报销单"));

		shadowOf(detail).clickMenuItem(R.id.action_submit);
		waitFor("submitted", () -> screen(detail).contains("提交成功"));
		showingDialog().dismiss();
		assertFalse(menu(detail).findItem(R.id.action_submit).isVisible());
		assertTrue(menu(detail).findItem(R.id.action_backout).isVisible());
		assertTrue(approvalsList(list, "张明的客户招待餐费报销单"));

		shadowOf(detail).clickMenuItem(R.id.action_backout);
		waitFor("backed out", () -> screen(detail).contains("撤销成功"));
		showingDialog().dismiss();
		assertTrue(menu(detail).findItem(R.id.action_submit).isVisible());
		assertFalse(approvalsList(list, "张明的客户招待餐费报销单"));
	}

	/** A shipped claim whose approval task waits is submitted: its detail offers 撤销, neither 提交 nor 编辑. */
	@Test
	public void shippedClaimWithAWaitingTaskOffersBackOut() throws Exception {
		ExpensesListActivity list = openList();
		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.expenseslist_expandablelistview);
		view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2)), 0);
		final ExpenseDetailActivity detail = follow(list, ExpenseDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("BX20240003"));
		assertTrue(menu(detail).findItem(R.id.action_backout).isVisible());
		assertFalse(menu(detail).findItem(R.id.action_submit).isVisible());
		assertFalse(menu(detail).findItem(R.id.action_voucheredit_cancel).isVisible());
	}

	/** The submitted claim BX20240003, deleted from the list's long press, leaves it, and its waiting task leaves 审批. */
	@Test
	public void deletedClaimLeavesTheListWithItsTask() throws Exception {
		ExpensesListActivity list = openList();
		assertTrue(approvalsList(list, "赵静的招待费报销单"));
		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.expenseslist_expandablelistview);
		int row = view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2));
		view.getOnItemLongClickListener().onItemLongClick(view, null, row, 0);
		shadowOf((AlertDialog) showingDialog()).clickOnItem(0); // 删除
		idle();
		((AlertDialog) showingDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 确定
		waitFor("deleted", () -> "删除成功。".equals(ShadowToast.getTextOfLatestToast()) && claims() == 25);
		List<String> codes = new ArrayList<String>();
		for (List<OPListItemViewData> group : ExpensesListData.getInstance().getExpenseListChild())
			for (OPListItemViewData claim : group)
				codes.add(claim.getText1());
		assertFalse(codes.toString(), codes.contains("BX20240003"));
		assertFalse(approvalsList(list, "赵静的招待费报销单"));
	}

	@Test
	public void claimDetailShowsHeadAndRows() throws Exception {
		ExpensesListActivity list = openList();
		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.expenseslist_expandablelistview);
		view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
		final ExpenseDetailActivity detail = follow(list, ExpenseDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("客户招待餐费"));
		List<String> texts = screen(detail);
		assertTrue(texts.toString(), texts.contains("BX20240002"));
		assertTrue(texts.toString(), texts.contains("900.00"));
		clickRow(detail.getWindow().getDecorView(), "费用明细 ( 3 ) ");
		ExpenseRowActivity rows = follow(detail, ExpenseRowActivity.class);
		final ListView lines = (ListView) rows.findViewById(R.id.expenserow_listview);
		waitFor("rows", () -> lines.getAdapter() != null && lines.getAdapter().getCount() == 3);
		lines.performItemClick(lines.getAdapter().getView(2, null, lines), 2, 2);
		final ExpenseRowDetailActivity row = follow(rows, ExpenseRowDetailActivity.class);
		waitFor("row detail", () -> screen(row).contains("办公费"));
		assertTrue(screen(row).toString(), screen(row).contains("350.00"));
	}

	@Test
	public void budgetInfoShowsTheBudgetFigures() throws Exception {
		PortalUI portal = loginToPortal(0);
		Map<String, String> params = new HashMap<String, String>();
		params.put("voucherID", "BX003");
		App.productManager().loadPublicModule(portal, PortalMessageInfo.PRODUCTFROMEXPENSE, "BudgetInfo",
				PortalMessageInfo.PRODUCTFROMMTR, new PortalMessageInfo("ExpenseRowActivity", "BX003", params));
		ExpenseRowActivity rows = follow(portal, ExpenseRowActivity.class);
		final ListView list = (ListView) rows.findViewById(R.id.expenserow_listview);
		waitFor("budget lines", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		List<String> texts = visibleTexts(list.getAdapter().getView(1, null, list));
		assertTrue(texts.toString(), texts.contains("招待费预算"));
		assertTrue(texts.toString(), texts.contains("1500.00"));
		assertTrue(texts.toString(), texts.contains("3500.00"));
	}

	private static void type(Activity activity, String label, String text) {
		find((ViewGroup) row(activity, label)).setText(text);
	}

	private static EditText find(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof EditText && v.getVisibility() == View.VISIBLE)
				return (EditText) v;
			if (v instanceof ViewGroup && find((ViewGroup) v) != null)
				return find((ViewGroup) v);
		}
		return null;
	}

	/** Starts the screen that from started for a result. */
	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		return follow(from, cls);
	}

	/** Hands the finished screen's result back to the one that started it. */
	private static void back(Activity from, Activity done) {
		shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		idle();
	}

	/** Picks the choice of the reference that the row opens. */
	private static void pick(Activity activity, String label, final String choice) {
		row(activity, label).performClick();
		final ReferenceSelectActivity refer = open(activity, ReferenceSelectActivity.class);
		waitFor(choice, () -> screen(refer).contains(choice));
		ListView list = (ListView) refer.findViewById(R.id.ReferenceSelect_loadlistview);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (visibleTexts(list.getAdapter().getView(i, null, list)).contains(choice)) {
				list.performItemClick(null, i, i);
				break;
			}
		back(activity, refer);
	}

	/** Writes a picture (of noise: about 9 KB, under the login's attsize of 10, so a size 1 % off shows) where the gallery or the camera keeps it. */
	private static File picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(112, 84, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 112, 84, new Random(1).ints(112 * 84).toArray(), 0, 112);
		ImageIO.write(image, "jpg", file);
		return file;
	}

	/** Opens the pop-up of the attachment screen's 添加 and taps the button; the screen it starts for a result. */
	private static ShadowActivity.IntentForResult addFrom(AttachmentEditActivity files, int button) {
		shadowOf(files).clickMenuItem(R.id.action_add_attachment);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		return shadowOf(files).getNextStartedActivityForResult();
	}

	/** Uploads the picture taken, sees it listed and opening, and hands the result to the edit screen; the size listed. */
	private static String upload(final AttachmentEditActivity files, final String name, Activity edit) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.upload_action).performClick();
		waitFor("uploaded", () -> screen(files).contains(name));
		String size = opensPicture(files, name);
		back(edit, files);
		return size;
	}

	/** The attachment's row opens as its picture; the size the row shows. */
	private static String opensPicture(AttachmentEditActivity files, String name) {
		clickRow(files.getWindow().getDecorView(), name);
		AttachmentDetailActivity file = follow(files, AttachmentDetailActivity.class);
		assertNotNull(((ImageView) file.findViewById(R.id.attachmentdetail_image)).getDrawable());
		return visibleTexts(row(files, name)).get(1);
	}

	/** The claim's detail lists the attachment under its label with the size shown after its upload; it opens as its picture. */
	private static void opensPicture(ExpenseDetailActivity detail, String label, String name, String size) {
		clickRow(detail.getWindow().getDecorView(), label);
		assertEquals(size, opensPicture(follow(detail, AttachmentEditActivity.class), name));
	}

	@Test
	public void newClaimWithARowIsSavedAndListed() throws Exception {
		ExpensesListActivity list = openList();
		shadowOf(list).clickMenuItem(R.id.action_add);
		waitFor("operation types", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView types = (ListView) menu.findViewById(R.id.poupmenu_listview);
		clickRow(types.getAdapter().getView(2, null, types), "日常费用报销");
		final ExpenseEditDetailActivity edit = open(list, ExpenseEditDetailActivity.class);
		waitFor("form", () -> screen(edit).contains("事由"));
		type(edit, "单据编号", "BX20240101");
		pick(edit, "部门", "服务部");

		clickRow(edit.getWindow().getDecorView(), "费用明细 ( 0 ) ");
		final ExpenseEditRowActivity rows = open(edit, ExpenseEditRowActivity.class);
		shadowOf(rows).clickMenuItem(R.id.action_add_row);
		final ExpenseEditRowDetailActivity line = open(rows, ExpenseEditRowDetailActivity.class);
		pick(line, "费用项目", "培训费");
		type(line, "报销金额", "680.00");
		shadowOf(line).clickMenuItem(R.id.action_confirm);
		back(rows, line);
		shadowOf(rows).clickMenuItem(R.id.action_confirm_row);
		back(edit, rows);

		// no attachments yet: the screen opens empty; a picture from the gallery goes up
		shadowOf(edit).clickMenuItem(R.id.action_add_attachment);
		AttachmentEditActivity files = open(edit, AttachmentEditActivity.class);
		ContentValues inGallery = new ContentValues();
		inGallery.put(MediaStore.Images.Media.DISPLAY_NAME, "发票.jpg");
		Uri picked = files.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inGallery);
		Cursor where = files.getContentResolver().query(picked, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		where.moveToFirst();
		String name = picture(new File(where.getString(0))).getName(); // the gallery's name for it
		shadowOf(files).receiveResult(addFrom(files, R.id.picture_action).intent, Activity.RESULT_OK, new Intent().setData(picked));
		String size = upload(files, name, edit);

		// the required reason is still empty: refused before anything is sent
		shadowOf(edit).clickMenuItem(R.id.action_save_voucher);
		waitFor("refused", () -> screen(edit).contains("事由: 不能为空"));
		showingDialog().dismiss();
		type(edit, "事由", "年度培训费");
		shadowOf(edit).clickMenuItem(R.id.action_save_voucher);
		waitFor("saved", () -> screen(edit).contains("保存成功"));
		showingDialog().dismiss();
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		back(list, edit);
		waitFor("listed", () -> claims() > 0 && "BX20240101".equals(ExpensesListData.getInstance().getExpenseListChild().get(0).get(0).getText1()));
		assertEquals("680.00", ExpensesListData.getInstance().getExpenseListChild().get(0).get(0).getText2());
		assertEquals("年度培训费", ExpensesListData.getInstance().getExpenseListChild().get(0).get(0).getText3());
		ExpandableListView claims = (ExpandableListView) list.findViewById(R.id.expenseslist_expandablelistview);
		claims.performItemClick(null, claims.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		final ExpenseDetailActivity detail = follow(list, ExpenseDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("附件 ( 1 ) "));
		opensPicture(detail, "附件 ( 1 ) ", name, size);
	}

	@Test
	public void editedClaimWithItsRowIsSavedAndShownAgain() throws Exception {
		ExpensesListActivity list = openList();
		ExpandableListView claims = (ExpandableListView) list.findViewById(R.id.expenseslist_expandablelistview);
		claims.performItemClick(null, claims.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		final ExpenseDetailActivity detail = follow(list, ExpenseDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("北京出差交通费"));
		shadowOf(detail).clickMenuItem(R.id.action_backout); // submitted, its task waiting: backed out to be edited
		waitFor("backed out", () -> screen(detail).contains("撤销成功"));
		showingDialog().dismiss();
		shadowOf(detail).clickMenuItem(R.id.action_voucheredit_cancel);
		final ExpenseEditDetailActivity edit = open(detail, ExpenseEditDetailActivity.class);
		waitFor("form", () -> screen(edit).contains("北京出差交通费"));
		type(edit, "事由", "北京出差交通及住宿费");

		// the claim's attachments as the edit screen lists them, one opened
		shadowOf(edit).clickMenuItem(R.id.action_add_attachment);
		AttachmentEditActivity files = open(edit, AttachmentEditActivity.class);
		clickRow(files.getWindow().getDecorView(), "车票.txt");
		final AttachmentDetailActivity file = follow(files, AttachmentDetailActivity.class);
		assertTrue(screen(file).toString(), screen(file).contains("北京往返车票"));
		// and a picture from the camera goes up beside it
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowActivity.IntentForResult camera = addFrom(files, R.id.camera_action);
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));
		shadowOf(files).receiveResult(camera.intent, Activity.RESULT_OK, null);
		String size = upload(files, output.getLastPathSegment(), edit);

		clickRow(edit.getWindow().getDecorView(), "费用明细 ( 2 ) ");
		final ExpenseEditRowActivity rows = open(edit, ExpenseEditRowActivity.class);
		ListView lines = (ListView) rows.findViewById(R.id.expenseeditrow_listview);
		lines.performItemClick(lines.getAdapter().getView(1, null, lines), 1, 1);
		final ExpenseEditRowDetailActivity line = open(rows, ExpenseEditRowDetailActivity.class);
		assertTrue(screen(line).toString(), screen(line).contains("招待费"));
		type(line, "报销金额", "260.00");
		shadowOf(line).clickMenuItem(R.id.action_confirm);
		back(rows, line);
		shadowOf(rows).clickMenuItem(R.id.action_confirm_row);
		back(edit, rows);
		assertTrue(visibleTexts(row(edit, "报销金额")).contains("410.00")); // 150.00 and the row's 260.00
		shadowOf(edit).clickMenuItem(R.id.action_save_voucher);
		waitFor("saved", () -> screen(edit).contains("保存成功"));
		showingDialog().dismiss();
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		back(detail, edit);
		waitFor("shown again", () -> screen(detail).contains("北京出差交通及住宿费") && screen(detail).contains("410.00"));
		clickRow(detail.getWindow().getDecorView(), "费用明细 ( 2 ) ");
		ExpenseRowActivity shown = follow(detail, ExpenseRowActivity.class);
		final ListView shownLines = (ListView) shown.findViewById(R.id.expenserow_listview);
		waitFor("rows", () -> shownLines.getAdapter() != null && shownLines.getAdapter().getCount() == 2);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < 2; i++)
			texts.addAll(visibleTexts(shownLines.getAdapter().getView(i, null, shownLines)));
		assertTrue(texts.toString(), texts.contains("260.00") && texts.contains("150.00"));
		opensPicture(detail, "附件 ( 2 ) ", output.getLastPathSegment(), size);
	}

	@Test
	public void detailRowShowsItsLabel() {
		ListData data = new ListData();
		data.name = "金额";
		data.description = "120.00";
		CListItem item = new CListItem(RuntimeEnvironment.getApplication(), data);
		assertEquals("金额", ((TextView) item.findViewById(R.id.list_label_text_right)).getText().toString());
	}
}
