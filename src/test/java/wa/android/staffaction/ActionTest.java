package wa.android.staffaction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import wa.android.clue.activity.ClueDetailActivity;
import wa.android.clue.activity.ClueMainActivity;
import wa.android.common.comment.CommentListActivity;
import wa.android.common.conponets.attachment.AttachmentDetailActivity;
import wa.android.common.dynamicobject.objectattachment.WAReferAttachmentListActivity;
import wa.android.contact.activity.ContactMainActivity;
import wa.android.customer.activity.CustomerDetailActivity;
import wa.android.customer.activity.CustomerMainActivity;
import wa.android.moblieservicestaffaction.activity.ActionPreviewPictureActivity;
import wa.android.salechance.activity.SaleChanceDetailActivity;
import wa.android.salechance.activity.SaleChanceRowListActivity;
import wa.android.staffaction.activity.ActionDetailActivity;
import wa.android.staffaction.activity.ActionEditActivity;
import wa.android.staffaction.activity.ActionMainActivity;
import wa.android.staffaction.activity.ActionNewImageActivity;
import wa.android.staffaction.activity.CreatActionActivity;
import wa.u8.crm.mk.R;

/**
 * Job 1: activities (keys Activity and Action.Widget): the list, a detail, a new and an edited activity
 * saved and shown again (the add and edit entries as the menus show them), its comments (one posted),
 * its attachments and a photo added to it.
 */
public class ActionTest extends CrmTestBase {

	private ActionMainActivity list(Intent intent, final String shown) {
		final ActionMainActivity list = start(ActionMainActivity.class, intent);
		waitFor(shown, () -> screen(list).contains(shown));
		return list;
	}

	@Test
	public void listDetailNewAndEdit() throws Exception {
		ActionMainActivity list = list(open("Activity", ActionMainActivity.class), "拜访华东贸易");
		assertTrue(screen(list).toString(), screen(list).containsAll(Arrays.asList("新城物流方案沟通", "2024-05-08", "进行中")));

		ExpandableListView rows = (ExpandableListView) list.findViewById(R.id.action_exp_list);
		int first = rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, 0);
		final ActionDetailActivity detail = start(ActionDetailActivity.class,
				nextStartedForResult(list, ActionDetailActivity.class).intent);
		assertEquals("act001", detail.getIntent().getStringExtra("data"));
		waitFor("detail", () -> screen(detail).contains("介绍新品，约定下周报价"));
		assertTrue(screen(detail).containsAll(Arrays.asList("拜访华东贸易", "已完成", "2024-05-06", "张明")));

		// its comments (the login's crmcomment): the comment label opens them, a new one is counted on the detail
		withText(detail.getWindow().getDecorView(), "评论(1)").performClick();
		ShadowActivity.IntentForResult toComments = nextStartedForResult(detail, CommentListActivity.class);
		final CommentListActivity comments = start(CommentListActivity.class, toComments.intent);
		waitFor("comments", () -> screen(comments).contains("客户对新品很感兴趣。"));
		((EditText) comments.findViewById(R.id.comment_msg_input)).setText("下周再访");
		comments.findViewById(R.id.comment_msg_send).performClick();
		waitFor("posted", () -> showingDialog() == null && screen(comments).contains("下周再访"));
		comments.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		shadowOf(detail).receiveResult(toComments.intent, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
		assertTrue(screen(detail).contains("评论(2)"));

		// a new activity from the list's add item (the login's editaction): the empty subject is refused, then it is saved for today
		MenuItem add = shadowOf(list).getOptionsMenu().findItem(R.id.action_menulist);
		assertTrue(add.isVisible());
		list.onOptionsItemSelected(add);
		ShadowActivity.IntentForResult toCreate = nextStartedForResult(list, CreatActionActivity.class);
		final CreatActionActivity create = start(CreatActionActivity.class, toCreate.intent);
		waitFor("form", () -> screen(create).contains("主题"));
		RoboMenuItem confirm = new RoboMenuItem(R.id.action_menulist);
		confirm.setOrder(200);
		create.onOptionsItemSelected(confirm);
		idle();
		assertTrue(screen(create).toString(), screen(create).contains("主题: 请输入主题"));
		showingDialog().dismiss();
		editText(create, "主题").setText("展会邀请");
		create.onOptionsItemSelected(confirm);
		waitFor("saved", () -> screen(create).contains("保存成功"));
		// back on the list, it is listed
		shadowOf(list).receiveResult(toCreate.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
		waitFor("listed", () -> screen(list).contains("展会邀请"));

		Intent today = open("Action.Widget", ActionMainActivity.class);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), today.getStringExtra("qrydate"));
		ActionMainActivity widget = list(today, "展会邀请");
		assertFalse(screen(widget).contains("拜访华东贸易"));

		// the detail's edit entry opens the edit form of the activity; its change is shown again
		pickFromMenu(detail, 0);
		final ActionEditActivity edit = start(ActionEditActivity.class,
				nextStartedForResult(detail, ActionEditActivity.class).intent);
		waitFor("edit form", () -> screen(edit).contains("介绍新品，约定下周报价"));
		editText(edit, "内容").setText("已报价");
		edit.onOptionsItemSelected(confirm);
		waitFor("edited", () -> screen(edit).contains("保存成功"));
		final ActionDetailActivity again = start(ActionDetailActivity.class, detail.getIntent());
		waitFor("shown again", () -> screen(again).contains("已报价"));
	}

	@Test
	public void pictureAndAttachments() throws Exception {
		ActionMainActivity list = list(open("Activity", ActionMainActivity.class), "拜访华东贸易");
		ExpandableListView rows = (ExpandableListView) list.findViewById(R.id.action_exp_list);
		int first = rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, 0);
		final ActionDetailActivity detail = start(ActionDetailActivity.class,
				nextStartedForResult(list, ActionDetailActivity.class).intent);
		waitFor("detail", () -> screen(detail).contains("介绍新品，约定下周报价"));
		row(detail, "附件").performClick();
		final WAReferAttachmentListActivity attachments = start(WAReferAttachmentListActivity.class,
				nextStartedForResult(detail, WAReferAttachmentListActivity.class).intent);
		waitFor("attachments", () -> screen(attachments).contains("拜访记录.txt"));

		// a photo for the activity: the camera's picture, previewed, uploaded and shown on the image screen
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		pickFromMenu(detail, 0);
		final ActionEditActivity edit = start(ActionEditActivity.class,
				nextStartedForResult(detail, ActionEditActivity.class).intent);
		waitFor("edit form", () -> screen(edit).contains("介绍新品，约定下周报价"));
		ViewGroup media = (ViewGroup) edit.findViewById(R.id.action_media);
		final View slot = media.getChildAt(0);
		slot.findViewById(R.id.action_smallimage).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		idle();
		ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// the camera app writes the photo into the file the screen hands it (in its cache)
		Files.write(new File(edit.getCacheDir(), output.getLastPathSegment()).toPath(), picture());
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult preview = nextStartedForResult(edit, ActionPreviewPictureActivity.class);
		ActionPreviewPictureActivity previewed = start(ActionPreviewPictureActivity.class, preview.intent);
		previewed.findViewById(galnovex.u8.ma.mobileservice.R.id.mission_over).performClick();
		shadowOf(edit).receiveResult(preview.intent, shadowOf(previewed).getResultCode(), shadowOf(previewed).getResultIntent());
		waitFor("uploaded", () -> slot.findViewById(R.id.action_smallimage_delicon).getVisibility() == View.VISIBLE);

		slot.findViewById(R.id.action_smallimage).performClick();
		ActionNewImageActivity image = follow(edit, ActionNewImageActivity.class);
		assertEquals(1, ((ViewPager) image.findViewById(R.id.image_pager)).getAdapter().getCount());

		final ActionDetailActivity again = start(ActionDetailActivity.class, detail.getIntent());
		final ViewGroup pictures = (ViewGroup) again.findViewById(R.id.action_media);
		waitFor("picture on the detail", () -> pictures.getChildCount() == 1);

		// a gallery photo sent as it is (原图), then another one reduced: the first stays as the gallery has it
		File photo = new File(edit.getFilesDir(), "photo.jpg");
		Files.write(photo.toPath(), picture());
		File other = new File(edit.getFilesDir(), "other.jpg");
		Files.write(other.toPath(), picture());
		fromGallery(edit, media.getChildAt(1), photo, true);
		fromGallery(edit, media.getChildAt(2), other, false);
		assertArrayEquals(picture(), Files.readAllBytes(photo.toPath()));
	}

	/** The gallery app: its answer names the picture, whose path the media store gives. */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { uri.getQueryParameter("path") });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Picks the picture from the gallery for the slot, previewed (原图 ticked or not), and waits for its upload. */
	private static void fromGallery(ActionEditActivity edit, final View slot, File picture, boolean origin) {
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		slot.findViewById(R.id.action_smallimage).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		Uri picked = new Uri.Builder().scheme("content").authority("gallery").path("picked")
				.appendQueryParameter("path", picture.getPath()).build();
		shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult preview = nextStartedForResult(edit, ActionPreviewPictureActivity.class);
		ActionPreviewPictureActivity previewed = start(ActionPreviewPictureActivity.class, preview.intent);
		if (origin)
			previewed.findViewById(galnovex.u8.ma.mobileservice.R.id.origin_iv).performClick();
		previewed.findViewById(galnovex.u8.ma.mobileservice.R.id.mission_over).performClick();
		shadowOf(edit).receiveResult(preview.intent, shadowOf(previewed).getResultCode(), shadowOf(previewed).getResultIntent());
		waitFor("uploaded", () -> slot.findViewById(R.id.action_smallimage_delicon).getVisibility() == View.VISIBLE);
	}

	/** The detail of the list's activity at the row (0: act001), once it shows the text. */
	private ActionDetailActivity detail(int child, String shown) throws Exception {
		ActionMainActivity list = list(open("Activity", ActionMainActivity.class), "拜访华东贸易");
		ExpandableListView rows = (ExpandableListView) list.findViewById(R.id.action_exp_list);
		int at = rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child));
		rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, 0);
		final ActionDetailActivity detail = start(ActionDetailActivity.class,
				nextStartedForResult(list, ActionDetailActivity.class).intent);
		waitFor("detail", () -> screen(detail).contains(shown));
		return detail;
	}

	private ActionDetailActivity firstDetail() throws Exception {
		return detail(0, "介绍新品，约定下周报价");
	}

	/** A picture of the activity, as the edit form opened again shows it, is deleted: the server deletes that file and the slot is emptied. */
	@Test
	public void savedPictureIsDeleted() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ActionDetailActivity detail = firstDetail();
		pickFromMenu(detail, 0);
		Intent toEdit = nextStartedForResult(detail, ActionEditActivity.class).intent;
		final ActionEditActivity edit = start(ActionEditActivity.class, toEdit);
		waitFor("edit form", () -> screen(edit).contains("介绍新品，约定下周报价"));
		File photo = new File(edit.getFilesDir(), "photo.jpg");
		Files.write(photo.toPath(), picture());
		fromGallery(edit, ((ViewGroup) edit.findViewById(R.id.action_media)).getChildAt(0), photo, false);
		final View slot = ((ViewGroup) start(ActionEditActivity.class, toEdit).findViewById(R.id.action_media)).getChildAt(0);
		waitFor("its picture", () -> showingDialog() == null && slot.findViewById(R.id.action_smallimage_delicon).isClickable());
		slot.findViewById(R.id.action_smallimage_delicon).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("deleted", () -> slot.findViewById(R.id.action_smallimage_delicon).getVisibility() != View.VISIBLE);
	}

	/** Account 001: the activity's labels open the lead, customer and opportunity it names (with its lines, comments, chart, contacts and activities as from its list); one naming none says so. */
	@Test
	public void relatedLeadCustomerAndOpportunity() throws Exception {
		ActionDetailActivity detail = firstDetail();
		clickLabel(detail, R.id.action_label_layout, "相关线索");
		final ClueDetailActivity lead = follow(detail, ClueDetailActivity.class);
		waitFor("its lead", () -> screen(lead).contains("新区办公楼采购"));
		clickLabel(detail, R.id.action_label_layout, "相关客户");
		final CustomerDetailActivity customer = follow(detail, CustomerDetailActivity.class);
		waitFor("its customer", () -> screen(customer).contains("华东贸易"));
		clickLabel(detail, R.id.action_label_layout, "相关商机");
		final SaleChanceDetailActivity chance = follow(detail, SaleChanceDetailActivity.class);
		// with its lines, as its own detail shows them (the related detail asks for them by the activity's id)
		waitFor("its opportunity", () -> screen(chance).containsAll(Arrays.asList("华东贸易年度采购", "商机明细(2)")));
		row(chance, "商机明细(2)").performClick();
		final SaleChanceRowListActivity lines = follow(chance, SaleChanceRowListActivity.class);
		waitFor("its lines", () -> screen(lines).containsAll(Arrays.asList("办公桌", "办公椅")));
		// its other parts as from its list (asked for by the activity's id too): approval history, comments, stage chart,
		// contacts and activities
		assertTrue(screen(chance).contains("审批历史"));
		clickLabel(chance, R.id.salechance_label_layout, "评论(2)");
		final CommentListActivity comments = start(CommentListActivity.class, nextStartedForResult(chance, CommentListActivity.class).intent);
		waitFor("its comments", () -> screen(comments).containsAll(Arrays.asList("客户对方案基本认可。", "报价已发客户，等待反馈。")));
		find(chance.findViewById(R.id.salechance_label_layout), v -> v instanceof TextView && v.getId() == -1).performClick();
		clickLabel(chance, R.id.salechance_label_layout, chance.getString(R.string.salechance_flowchart));
		follow(chance, AttachmentDetailActivity.class);
		clickLabel(chance, R.id.salechance_label_layout, "联系人");
		final ExpandableListView contacts = (ExpandableListView) follow(chance, ContactMainActivity.class).findViewById(R.id.cst_exp_list);
		waitFor("its contacts", () -> rows(contacts).containsAll(Arrays.asList("王芳", "周敏")) && children(contacts) == 2);
		clickLabel(chance, R.id.salechance_label_layout, "行动");
		final ActionMainActivity actions = follow(chance, ActionMainActivity.class);
		waitFor("its activities", () -> screen(actions).containsAll(Arrays.asList("拜访华东贸易", "展会邀请电话")));

		// an activity that names no opportunity (act003): its 相关商机 says so
		ActionDetailActivity none = detail(2, "回访上季度的订单");
		clickLabel(none, R.id.action_label_layout, "相关商机");
		final SaleChanceDetailActivity nothing = follow(none, SaleChanceDetailActivity.class);
		waitFor("no opportunity", () -> screen(nothing).contains("该行动没有相关商机。"));
	}

	/** Account 002 (object type templates): 相关线索 and 相关客户 list the activity's own lead and customer alone. */
	@Test
	public void relatedListsInTheTemplateAccount() throws Exception {
		portal = loginToPortal(1);
		ActionDetailActivity detail = firstDetail();
		clickLabel(detail, R.id.action_label_layout, "相关线索");
		final ClueMainActivity leads = follow(detail, ClueMainActivity.class);
		final ExpandableListView leadList = (ExpandableListView) leads.findViewById(R.id.cst_exp_list);
		waitFor("its lead", () -> rows(leadList).contains("新区办公楼采购"));
		assertEquals(1, children(leadList));
		clickLabel(detail, R.id.action_label_layout, "相关客户");
		final CustomerMainActivity customers = follow(detail, CustomerMainActivity.class);
		final ExpandableListView customerList = (ExpandableListView) customers.findViewById(R.id.cst_exp_list);
		waitFor("its customer", () -> rows(customerList).contains("cus001"));
		assertEquals(1, children(customerList));
	}

	/** Account 002 (v130_CRM_201801): the detail's menu starts an unstarted activity where the device stands, then ends it; its status and places are kept. */
	@Test
	public void startAndEndFromTheDetailMenu() throws Exception {
		portal = loginToPortal(1);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		ActionMainActivity list = list(open("Activity", ActionMainActivity.class), "拜访华东贸易");
		ExpandableListView rows = (ExpandableListView) list.findViewById(R.id.action_exp_list);
		assertTrue(rows(rows).contains("客户回访"));
		int third = rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2));
		rows.performItemClick(rows.getAdapter().getView(third, null, rows), third, 0);
		final ActionDetailActivity detail = start(ActionDetailActivity.class,
				nextStartedForResult(list, ActionDetailActivity.class).intent);
		waitFor("detail", () -> screen(detail).contains("回访上季度的订单"));
		List<String> offered = menu(detail);
		assertTrue(offered.toString(), offered.containsAll(Arrays.asList("开始", "结束")));
		try {
			System.setProperty("baidu.location.lat", "30.28");
			System.setProperty("baidu.location.lng", "120.16");
			System.setProperty("baidu.location.addr", "杭州市文三路90号");
			chooseMenu("开始");
			waitFor("started", () -> screen(detail).containsAll(Arrays.asList("进行中", "杭州市文三路90号", "30.28,120.16")));
			assertFalse(menu(detail).contains("开始"));
			System.setProperty("baidu.location.addr", "杭州市莫干山路100号");
			chooseMenu("结束");
			waitFor("ended", () -> screen(detail).containsAll(Arrays.asList("已完成", "杭州市文三路90号", "杭州市莫干山路100号")));
			assertFalse(menu(detail).contains("结束"));
		} finally {
			System.clearProperty("baidu.location.lat");
			System.clearProperty("baidu.location.lng");
			System.clearProperty("baidu.location.addr");
		}
	}

	/** An activity whose detail the server answers with no detail list (act-nodetail) keeps what it was opened with. */
	@Test
	public void detailWithoutItsList() throws Exception {
		Intent opened = new Intent(firstDetail().getIntent()).putExtra("data", "act-nodetail");
		final ActionDetailActivity detail = start(ActionDetailActivity.class, opened);
		waitFor("answered", () -> showingDialog() == null);
		assertTrue(screen(detail).toString(), screen(detail).contains("拜访华东贸易"));
	}

	/** Opens the detail's menu; the texts of its entries. */
	private static List<String> menu(Activity detail) {
		detail.onOptionsItemSelected(shadowOf(detail).getOptionsMenu().findItem(R.id.action_menulist));
		return menuEntries();
	}

	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The camera's picture (camera.picture), or a small one. */
	private static byte[] picture() throws Exception {
		String path = System.getProperty("camera.picture");
		if (path != null)
			return Files.readAllBytes(Paths.get(path));
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
