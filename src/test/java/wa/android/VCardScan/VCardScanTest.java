package wa.android.VCardScan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;


import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import wa.android.clue.cluecreate.ClueCreateActivity;
import wa.android.contact.activity.ContactCreateActivity;
import wa.android.customer.activity.OfficialCustomerCreateActivity;
import wa.android.staffaction.CrmTestBase;
import wa.u8.crm.mk.R;

/**
 * Job 3 (key ScanCard): without the camera permission a toast says so; with it the scan screen takes the camera's picture of a business card (camera.picture:
 * a card with its vCard QR code), sends it to the card recognition (the stand-in's, which reads the
 * code) and hands the recognised fields to the new contact screen, to a new lead of a chosen type and to a new customer.
 * The picture is turned and cropped on the way, so the bitmaps are drawn for real (native graphics).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VCardScanTest extends CrmTestBase {

	@After
	public void forgetPicture() {
		System.clearProperty("camera.picture");
	}

	@Test
	public void cardPictureBecomesANewContact() throws Exception {
		// without the camera permission the loader only says so
		portal = loginToPortal(0);
		openModule(portal, CRM, "ScanCard");
		assertEquals(portal.getString(R.string.permission_phone_denied), ShadowToast.getTextOfLatestToast());
		for (Intent started; (started = shadowOf(portal).getNextStartedActivity()) != null;)
			assertNotEquals(VCardScanActivity.class.getName(), started.getComponent().getClassName());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		System.setProperty("camera.picture", card().getPath());
		Intent intent = open("ScanCard", VCardScanActivity.class);
		VCardScanActivity.CARD_SERVICE_URL = "http://localhost:" + port + "/BCRService/BCR_VCF2";
		final VCardScanActivity scan = start(VCardScanActivity.class, intent);

		scan.findViewById(R.id.vcardscan_take).performClick();
		idle();
		assertEquals(View.VISIBLE, scan.findViewById(R.id.preview_layout).getVisibility());
		scan.findViewById(R.id.vcardscan_crop).performClick();
		waitFor("recognised", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);

		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("联系人", choose.getListView().getAdapter().getItem(2));
		pick(choose, 2);
		Intent contact = shadowOf(scan).getNextStartedActivity();
		assertEquals(ContactCreateActivity.class.getName(), contact.getComponent().getClassName());
		VCardVO card = VCardVO.jsonToVcard(contact.getStringExtra("VCardVO"));
		assertEquals("王小明", card.formatted_name.get(0).item);
		assertEquals("华东贸易有限公司", card.organization.get(0).getItem().name);
		assertTrue(new File(contact.getStringExtra("imagePath")).exists());
		// the card's fields fill the new contact's form
		final ContactCreateActivity form = start(ContactCreateActivity.class, contact);
		waitFor("card in the form", () -> screen(form).containsAll(Arrays.asList("王小明", "采购经理", "13900001111")));

		// a lead: its type chosen from the lead types, the new lead's form filled from the card
		choose.show();
		pick(choose, 1);
		waitFor("lead types", () -> ShadowAlertDialog.getLatestAlertDialog() != choose && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		assertEquals("普通线索", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
		pick(ShadowAlertDialog.getLatestAlertDialog(), 0);
		final ClueCreateActivity lead = follow(scan, ClueCreateActivity.class);
		waitFor("card in the lead", () -> screen(lead).containsAll(Arrays.asList("王小明", "华东贸易有限公司", "13900001111")));

		// an official customer: the card's company is its name, which the save takes
		choose.show();
		pick(choose, 0);
		pick(ShadowAlertDialog.getLatestAlertDialog(), 1);
		final OfficialCustomerCreateActivity customer = follow(scan, OfficialCustomerCreateActivity.class);
		waitFor("card in the customer", () -> screen(customer).contains("华东贸易有限公司"));
		customer.onOptionsItemSelected(shadowOf(customer).getOptionsMenu().findItem(R.id.action_menulist));
		waitFor("customer saved", () -> screen(customer).contains(customer.getString(R.string.customer_success_title)));
	}

	/** Chooses the item of a single-choice dialog and confirms it. */
	private static void pick(AlertDialog dialog, int item) {
		dialog.getListView().performItemClick(null, item, item);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** A business card with its vCard as a QR code on a white ground. */
	private static File card() throws Exception {
		String vcard = "BEGIN:VCARD\nVERSION:3.0\nFN:王小明\nORG:华东贸易有限公司;采购部\nTITLE:采购经理\n"
				+ "TEL;TYPE=CELL:13900001111\nTEL;TYPE=WORK:021-55550000\nEMAIL:wangxm@huadong.example\nEND:VCARD";
		BitMatrix code = new QRCodeWriter().encode(new String(vcard.getBytes("UTF-8"), "ISO-8859-1"), BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage image = new BufferedImage(600, 360, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 360; y++)
			for (int x = 0; x < 600; x++)
				image.setRGB(x, y, x >= 280 && x < 580 && y >= 30 && y < 330 && code.get(x - 280, y - 30) ? 0 : 0xFFFFFF);
		File file = File.createTempFile("card", ".png");
		file.deleteOnExit();
		ImageIO.write(image, "png", file);
		return file;
	}
}
