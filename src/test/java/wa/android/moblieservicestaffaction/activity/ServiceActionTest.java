package wa.android.moblieservicestaffaction.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import wa.android.common.view.WAEXLoadListView;
import wa.android.mobileservice.ServiceTestBase;
import wa.android.mobileservice.worksheet.WorkSheetDetailActivity;

import galnovex.u8.ma.mobileservice.R;

/** Service activities: a work sheet's work log, a new activity with a picture taken by the camera, the activity edited. */
public class ServiceActionTest extends ServiceTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The system's media scanner, which a camera intent with a file for its picture asks (Robolectric has none). */
	public static class MediaScanner extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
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

	/** Plays the camera app: the picture is written where the intent asks, and the shot confirmed on the preview. */
	private void takePicture(CreatActionActivity create) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		LinearLayout media = (LinearLayout) create.findViewById(R.id.action_media);
		media.getChildAt(0).findViewById(R.id.action_smallimage).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
		idle();
		ShadowActivity.IntentForResult camera = shadowOf(create).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
		shadowOf(create).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		ShadowActivity.IntentForResult previewing = nextStartedForResult(create, ActionPreviewPictureActivity.class);
		ActionPreviewPictureActivity preview = start(ActionPreviewPictureActivity.class, previewing.intent);
		assertEquals(View.GONE, preview.findViewById(R.id.preview_progressBar).getVisibility()); // loaded, no spinner left
		preview.findViewById(R.id.mission_over).performClick();
		shadowOf(create).receiveResult(previewing.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
	}

	private static boolean hasPicture(Activity activity) {
		LinearLayout media = (LinearLayout) activity.findViewById(R.id.action_media);
		return media.getChildAt(0).findViewById(R.id.action_smallimage_delicon).getVisibility() == View.VISIBLE;
	}

	@Test
	public void workLogNewActivityWithAPictureAndItsEdit() throws Exception {
		final WorkSheetDetailActivity detail = openSheet(openSheets(loginToPortal(0)), 0, "柜式空调KF-72");
		clickLabel(detail, "工作日志");
		final ActionMainActivity log = follow(detail, ActionMainActivity.class);
		waitFor("work log", () -> screen(log).containsAll(Arrays.asList("上门检查压缩机", "已完成", "2024-05-02")));
		assertTrue(screen(log).toString(), !screen(log).contains("拜访华东贸易")); // only the sheet's activities

		// a new activity of the sheet, saved, then a picture from the camera
		detail.onOptionsItemSelected(shadowOf(detail).getOptionsMenu().findItem(R.id.action_menulist_service));
		chooseMenu("新建活动");
		final CreatActionActivity create = follow(detail, CreatActionActivity.class);
		waitFor("form", () -> screen(create).contains("主题"));
		editText(create, "主题").setText("更换压缩机电容");
		RoboMenuItem confirm = new RoboMenuItem(R.id.action_menulist_service);
		confirm.setOrder(200);
		create.onOptionsItemSelected(confirm);
		waitFor("saved", () -> screen(create).contains("保存成功"));
		showingDialog().dismiss();
		takePicture(create);
		waitFor("picture", () -> hasPicture(create));

		// listed in the work log; its edit (long press) shows the picture and saves the change
		final WAEXLoadListView rows = (WAEXLoadListView) log.findViewById(R.id.action_exp_list);
		rows.getOnRefreshListener().onUpRefresh();
		waitFor("listed", () -> screen(log).contains("更换压缩机电容"));
		rows.getOnItemLongClickListener().onItemLongClick(rows, null,
				rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 编辑行动
		final ActionEditActivity edit = follow(log, ActionEditActivity.class);
		waitFor("edit form", () -> screen(edit).contains("更换压缩机电容") && hasPicture(edit));
		editText(edit, "主题").setText("更换压缩机启动电容");
		edit.onOptionsItemSelected(confirm);
		waitFor("edited", () -> screen(edit).contains("保存成功"));
		rows.getOnRefreshListener().onUpRefresh();
		waitFor("shown again", () -> screen(log).contains("更换压缩机启动电容"));
	}
}
