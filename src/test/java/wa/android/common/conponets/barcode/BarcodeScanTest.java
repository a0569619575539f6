package wa.android.common.conponets.barcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * The scan screen of the modules' scan buttons (the browser's scanBarcode): started for a result,
 * the code the camera sees (the picture of the setting camera.picture) comes back in "RESULT".
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScanTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void tearDown() {
		System.clearProperty("camera.picture");
	}

	@Test
	public void theCodeSeenIsHandedBackInResult() throws Exception {
		System.setProperty("camera.picture", qrPicture("P-0042").getPath());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Activity host = Robolectric.setupActivity(Activity.class);
		host.startActivityForResult(new Intent(host, CaptureActivity.class), 0);
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class,
				shadowOf(host).getNextStartedActivity()).setup();
		CaptureActivity scan = controller.get();
		SurfaceView preview = (SurfaceView) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		// briefly covered (the surface stays): the camera opens again on resume
		controller.pause().resume();
		long deadline = System.currentTimeMillis() + 10000;
		while (!scan.isFinishing() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertEquals("P-0042", shadowOf(scan).getResultIntent().getStringExtra("RESULT"));
	}

	private File qrPicture(String text) throws Exception {
		BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		File file = folder.newFile("qr.png");
		ImageIO.write(image, "png", file);
		return file;
	}
}
