package wa.android.common.conponets.conponet.utils;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;

import wa.android.common.R;
import wa.android.common.conponets.conponet.camera.CameraManager;

/**
 * 扫码界面主线程上的消息处理：开预览，一帧一帧交给解码线程，识别出来交给界面，没识别出来再取下一帧。
 * 识别成功后停止取帧，直到界面发来 R.id.restart_preview。
 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * 扫码界面（多码扫描、单码扫描）
	 */
	public interface Host {
		/** 取景框在屏幕上看到的帧里的位置；为 null 时识别整帧 */
		Rect getCropRect();

		/** 接收解码结果的 handler（即本类） */
		Handler getHandler();

		/** 识别到一个码 */
		void handleDecode(Result rawResult, Bundle bundle);
	}

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final Host activity;
	private final CameraManager cameraManager;
	private final DecodeThread decodeThread;
	private State state;

	/**
	 * @param decodeMode 识别哪些码：DecodeThread.BARCODE_MODE（0x100，一维码）、QRCODE_MODE（0x200，二维码），可相加（768 为都识别）
	 */
	public CaptureActivityHandler(Host activity, CameraManager cameraManager, int decodeMode) {
		this.activity = activity;
		this.cameraManager = cameraManager;
		decodeThread = new DecodeThread(activity, decodeMode);
		decodeThread.start();
		state = State.SUCCESS;
		cameraManager.startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			state = State.SUCCESS;
			activity.handleDecode((Result) message.obj, message.getData());
		} else if (message.what == R.id.decode_failed) {
			state = State.PREVIEW;
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}

	/** 停预览，结束解码线程（最多等半秒），丢掉还没处理的结果。 */
	public void quitSynchronously() {
		state = State.DONE;
		cameraManager.stopPreview();
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}
}
