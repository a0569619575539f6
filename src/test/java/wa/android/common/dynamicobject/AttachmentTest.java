package wa.android.common.dynamicobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;

import wa.android.common.FwScreensTestBase;
import wa.android.common.R;
import wa.android.common.dynamicobject.objectattachment.AttachmentTextActivity;
import wa.android.common.dynamicobject.objectattachment.ImageViewPagerActivity;
import wa.android.common.dynamicobject.objectattachment.WAAttachmentListActivity;
import wa.android.ui.photoview.PhotoView;
import wa.android.ui.subscaleview.SubsamplingScaleImageView;

/** A record's attachments listed from the server; an image and a text attachment opened. */
public class AttachmentTest extends FwScreensTestBase {

	@Test
	public void listedAndOpened() {
		final WAAttachmentListActivity attachments = start(WAAttachmentListActivity.class,
				intent(WAAttachmentListActivity.class).putExtra("WAClassIDKey", "Opportunity")
						.putExtra("WAObjectIDKey", "op001"));
		waitFor("attachments", () -> screen(attachments).contains("报价说明.html"));
		assertTrue(screen(attachments).containsAll(Arrays.asList("现场照片.jpg", "跟进纪要.txt", "2024-05-07 09:00:00", "张明")));
		ListView list = (ListView) attachments.findViewById(R.id.attachmentlist_listview);

		list.performItemClick(list.getChildAt(0), 0, 0);
		final ImageViewPagerActivity image = follow(attachments, ImageViewPagerActivity.class);
		assertEquals("att001", image.getIntent().getStringExtra("fileid"));
		// on mobile data the viewer asks first
		waitFor("mobile data prompt", () -> showingDialog() != null);
		assertTrue(screen(image).contains("当前为移动网络,是否继续查看？"));
		((AlertDialog) showingDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("image", () -> shown(image));

		list.performItemClick(list.getChildAt(1), 1, 1);
		final AttachmentTextActivity text = follow(attachments, AttachmentTextActivity.class);
		waitFor("text", () -> screen(text).contains("商机跟进纪要：客户确认需求，下周提交报价。"));
		assertTrue(screen(text).contains("跟进纪要.txt"));
	}

	private static boolean shown(ImageViewPagerActivity image) {
		View page = image.findViewById(R.id.viewpager_attach);
		SubsamplingScaleImageView tiles = (SubsamplingScaleImageView) page.findViewById(R.id.image_photoview);
		PhotoView bitmap = (PhotoView) page.findViewById(R.id.bmp_photoview);
		return tiles != null && tiles.getDrawable() != null || bitmap != null && bitmap.getDrawable() != null;
	}
}
