package wa.android.staffaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import org.junit.Test;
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

import wa.android.common.dynamicobject.objectattachment.WAReferAttachmentListActivity;
import wa.android.common.view.WADetailView;
import wa.android.moblieservicestaffaction.activity.ActionPreviewPictureActivity;
import wa.android.staffaction.activity.ActionDetailActivity;
import wa.android.staffaction.activity.ActionEditActivity;
import wa.android.staffaction.activity.ActionMainActivity;
import wa.android.staffaction.activity.ActionNewImageActivity;
import wa.android.staffaction.activity.CreatActionActivity;
import wa.u8.crm.mk.R;

/**
 * Job 1: activities (keys Activity and Action.Widget): the list, a detail, a new and an edited activity
 * saved and shown again, an activity's attachments and a photo added to it.
 */
public class ActionTest extends CrmTestBase {

	private ActionMainActivity list(Intent intent, final String shown) {
		final ActionMainActivity list = start(ActionMainActivity.class, intent);
		waitFor(shown, () -> screen(list).contains(shown));
		return list;
	}

	@Test
	public void listDetailNewAndEdit() {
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

		// a new activity: the empty subject is refused, then it is saved for today
		shadowOf(list).clickMenuItem(R.id.action_menulist);
		final CreatActionActivity create = start(CreatActionActivity.class,
				shadowOf(list).getNextStartedActivity());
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

		Intent today = open("Action.Widget", ActionMainActivity.class)
				.putExtra("qrydate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		ActionMainActivity widget = list(today, "展会邀请");
		assertFalse(screen(widget).contains("拜访华东贸易"));

		// the detail's edit entry opens the edit form of the activity; its change is shown again
		detail.handleitem(new RoboMenuItem(0));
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
		Intent intent = open("Activity", ActionDetailActivity.class).putExtra("data", "act001");
		final ActionDetailActivity detail = start(ActionDetailActivity.class, intent);
		waitFor("detail", () -> screen(detail).contains("拜访华东贸易"));
		row(detail, "附件").performClick();
		final WAReferAttachmentListActivity attachments = start(WAReferAttachmentListActivity.class,
				nextStartedForResult(detail, WAReferAttachmentListActivity.class).intent);
		waitFor("attachments", () -> screen(attachments).contains("拜访记录.txt"));

		// a photo for the activity: the camera's picture, previewed, uploaded and shown on the image screen
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		detail.handleitem(new RoboMenuItem(0));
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

	private static View row(Activity activity, String label) {
		WADetailView form = (WADetailView) find(activity.getWindow().getDecorView(), WADetailView.class);
		for (int g = 0; g < form.getGroup().size(); g++)
			for (View row : form.getGroup(g).waiGroupRowList)
				if (visibleTexts(row).contains(label))
					return row;
		throw new AssertionError("no row " + label);
	}

	private static EditText editText(Activity activity, String label) {
		return (EditText) find(row(activity, label), EditText.class);
	}

	private static View find(View view, Class<?> type) {
		if (type.isInstance(view) && view.getVisibility() == View.VISIBLE)
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
