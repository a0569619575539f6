package wa.android.common.conponets.conponet.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import wa.android.common.R;

/**
 * The multi-code scan screen as the order and shipment screens use it: started for a result, each
 * new code posted on EventBus for the caller to check (the caller answers on the event's handler:
 * 13 accepted, 11 refused with a message), and the codes with their counts handed back in "codes".
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Plays the caller's part (SoHtmlActivity.onEventMainThread and its JS check). */
	public static class Caller {
		final List<String> checked = new ArrayList<String>();
		String refuse;

		@Subscribe(threadMode = ThreadMode.POSTING)
		public void onEventMainThread(CaptureActivity.MessageEvent event) {
			checked.add(event.message);
			if (event.message.equals(refuse)) {
				Message.obtain(event.objHandle, CaptureActivity.VALIDATE_CODE_FAIL, "无此存货").sendToTarget();
			} else {
				Message.obtain(event.objHandle, CaptureActivity.VALIDATE_CODE_SUCCESS, "{\"issuccess\":true}").sendToTarget();
			}
		}
	}

	private final Caller caller = new Caller();
	private ActivityController<CaptureActivity> controller;

	@Before
	public void setUp() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		EventBus.getDefault().register(caller);
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		EventBus.getDefault().unregister(caller);
		System.clearProperty("camera.picture");
	}

	@Test
	public void aScannedBarcodeIsCheckedByTheCallerAndHandedBackWithItsCount() throws Exception {
		System.setProperty("camera.picture", barcodePicture("A12345").getPath());
		CaptureActivity activity = start();
		SurfaceView preview = (SurfaceView) activity.findViewById(R.id.capture_preview);
		SurfaceHolder holder = preview.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}

		TextView count = (TextView) activity.findViewById(R.id.codeNum_txt_01);
		long deadline = System.currentTimeMillis() + 10000;
		while (!"合计：1".equals(count.getText().toString()) && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(Arrays.asList("A12345"), caller.checked);
		assertEquals("合计：1", count.getText().toString());
		assertEquals("A12345", ((TextView) activity.findViewById(R.id.currentcode_txt)).getText().toString());

		activity.findViewById(R.id.back).performClick();
		assertEquals(Arrays.asList("A12345,$$$$,1"), handedBack(activity));
	}

	@Test
	public void typedCodesAreCountedAndARefusedCodeIsNotKept() {
		CaptureActivity activity = start();
		activity.findViewById(R.id.hand_code_txt).performClick();
		EditText code = (EditText) activity.findViewById(R.id.hand_code_Val);

		code.setText("c7");
		activity.findViewById(R.id.hand_code_ok).performClick();
		idle();
		activity.findViewById(R.id.code_adds).performClick();
		idle();
		((EditText) activity.findViewById(R.id.codeNum_edits)).setText("5");
		idle();
		code.setText("D8");
		activity.findViewById(R.id.hand_code_ok).performClick();
		idle();
		caller.refuse = "X9";
		code.setText("X9");
		activity.findViewById(R.id.hand_code_ok).performClick();
		idle();

		assertEquals(Arrays.asList("c7", "D8", "X9"), caller.checked);
		assertEquals("无此存货", ShadowToast.getTextOfLatestToast());
		assertEquals("合计：6", ((TextView) activity.findViewById(R.id.codeNum_txt)).getText().toString());
		activity.findViewById(R.id.back).performClick();
		assertEquals(Arrays.asList("C7,$$$$,5", "D8,$$$$,1"), handedBack(activity));
	}

	@Test
	public void aCodeTypedWithEnterIsCountedOnce() {
		CaptureActivity activity = start();
		activity.findViewById(R.id.hand_code_txt).performClick();
		EditText code = (EditText) activity.findViewById(R.id.hand_code_Val);
		code.setText("E5");
		code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle();
		code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		idle();

		assertEquals("合计：1", ((TextView) activity.findViewById(R.id.codeNum_txt)).getText().toString());
		activity.findViewById(R.id.back).performClick();
		assertEquals(Arrays.asList("E5,$$$$,1"), handedBack(activity));
	}

	/** Started as SoHtmlActivity starts it: startActivityForResult(new Intent(this, CaptureActivity.class), 0). */
	private CaptureActivity start() {
		Activity host = Robolectric.setupActivity(Activity.class);
		host.startActivityForResult(new Intent(host, CaptureActivity.class), 0);
		Intent started = shadowOf(host).getNextStartedActivity();
		controller = Robolectric.buildActivity(CaptureActivity.class, started).setup();
		return controller.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The result as SoHtmlActivity.onActivityResult reads it: "codes", each "code,$$$$,count". */
	private static List<String> handedBack(CaptureActivity activity) {
		assertEquals(true, activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent().getStringArrayListExtra("codes");
	}

	private File barcodePicture(String text) throws Exception {
		BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, 200, 60);
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		File file = folder.newFile("barcode.png");
		ImageIO.write(image, "png", file);
		return file;
	}
}
