package wa.android.common.conponets.conponet.utils;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import wa.android.common.R;

/**
 * 解码线程：收到 R.id.decode（obj 为 NV21 帧，arg1 宽，arg2 高）就识别一帧，结果以
 * R.id.decode_succeeded（obj 为 Result）或 R.id.decode_failed 发回界面的 handler；R.id.quit 结束线程。
 */
final class DecodeThread extends Thread {

	/** 一维码（商品条码等） */
	static final int BARCODE_MODE = 0x100;
	/** 二维码 */
	static final int QRCODE_MODE = 0x200;

	private final CaptureActivityHandler.Host activity;
	private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
	private final CountDownLatch handlerReady = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(CaptureActivityHandler.Host activity, int decodeMode) {
		this.activity = activity;
		List<BarcodeFormat> formats = new ArrayList<>();
		if ((decodeMode & BARCODE_MODE) != 0) {
			formats.add(BarcodeFormat.EAN_13);
			formats.add(BarcodeFormat.EAN_8);
			formats.add(BarcodeFormat.UPC_A);
			formats.add(BarcodeFormat.UPC_E);
			formats.add(BarcodeFormat.CODE_39);
			formats.add(BarcodeFormat.CODE_93);
			formats.add(BarcodeFormat.CODE_128);
			formats.add(BarcodeFormat.ITF);
			formats.add(BarcodeFormat.CODABAR);
		}
		if ((decodeMode & QRCODE_MODE) != 0) {
			formats.add(BarcodeFormat.QR_CODE);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
	}

	Handler getHandler() {
		try {
			handlerReady.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler();
		handlerReady.countDown();
		Looper.loop();
	}

	private final class DecodeHandler extends Handler {
		private final MultiFormatReader reader = new MultiFormatReader();
		private boolean running = true;

		DecodeHandler() {
			reader.setHints(hints);
		}

		@Override
		public void handleMessage(Message message) {
			if (!running) {
				return;
			}
			if (message.what == R.id.decode) {
				decode((byte[]) message.obj, message.arg1, message.arg2);
			} else if (message.what == R.id.quit) {
				running = false;
				Looper.myLooper().quit();
			}
		}

		/** 帧是横向的，先顺时针转 90 度成屏幕上看到的样子，再只识别取景框里的部分。 */
		private void decode(byte[] data, int width, int height) {
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - 1 - y] = data[y * width + x];
				}
			}
			int rotatedWidth = height;
			int rotatedHeight = width;
			Rect crop = activity.getCropRect();
			if (crop == null || crop.isEmpty() || !new Rect(0, 0, rotatedWidth, rotatedHeight).contains(crop)) {
				crop = new Rect(0, 0, rotatedWidth, rotatedHeight);
			}
			Result result = null;
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, rotatedWidth, rotatedHeight,
					crop.left, crop.top, crop.width(), crop.height(), false);
			try {
				result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException e) {
				// 这一帧里没有可识别的码
			} finally {
				reader.reset();
			}
			Handler target = activity.getHandler();
			if (target != null) {
				if (result != null) {
					Message.obtain(target, R.id.decode_succeeded, result).sendToTarget();
				} else {
					Message.obtain(target, R.id.decode_failed).sendToTarget();
				}
			}
		}
	}
}
