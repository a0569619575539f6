package wa.android.common.conponets.conponet.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * 扫码界面的相机：打开/关闭相机，预览，按需取一帧交给解码线程，闪光灯。
 * 预览帧是相机传感器的横向画面（宽 > 高），显示时转 90 度成竖屏。
 */
public final class CameraManager {

	private final Context context;
	private Camera camera;
	private Point cameraResolution;
	private boolean previewing;
	private boolean flashOn;
	private Handler previewHandler;
	private int previewMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Handler handler;
			int message;
			synchronized (CameraManager.this) {
				handler = previewHandler;
				message = previewMessage;
				previewHandler = null;
			}
			if (handler != null && data != null && cameraResolution != null) {
				handler.obtainMessage(message, cameraResolution.x, cameraResolution.y, data).sendToTarget();
			}
		}
	};

	public CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * 打开相机并把预览显示到 holder 上；预览尺寸取与屏幕比例最接近的（同样接近时取大的）。
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		Camera theCamera = camera;
		if (theCamera == null) {
			theCamera = Camera.open();
			if (theCamera == null) {
				throw new IOException("no camera");
			}
			camera = theCamera;
		}
		theCamera.setPreviewDisplay(holder);
		theCamera.setDisplayOrientation(90);
		Camera.Parameters parameters = theCamera.getParameters();
		cameraResolution = bestPreviewSize(parameters.getSupportedPreviewSizes(), screenSize());
		parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
		parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		theCamera.setParameters(parameters);
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			previewing = false;
		}
	}

	/**
	 * 取下一帧：帧到后以 message（arg1 宽，arg2 高，obj 为 NV21 数据）发给 handler，只发一次。
	 */
	public synchronized void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			String picture = PictureFrameSource.picture();
			if (picture != null) {
				PictureFrameSource.deliver(picture, cameraResolution.x, cameraResolution.y, camera, previewCallback);
			} else {
				camera.setOneShotPreviewCallback(previewCallback);
			}
		}
	}

	/** 预览尺寸：x 宽，y 高（传感器方向）。 */
	public Point getCameraResolution() {
		return cameraResolution;
	}

	/** 开/关闪光灯（常亮）；相机未打开时，打开时生效。 */
	public synchronized void startFlash(boolean on) {
		flashOn = on;
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
		}
	}

	/** 闪光灯是否开着。 */
	public synchronized boolean isCameraPrevewing() {
		return flashOn;
	}

	private Point screenSize() {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size;
	}

	private static Point bestPreviewSize(List<Camera.Size> sizes, Point screen) {
		float screenRatio = (float) Math.max(screen.x, screen.y) / Math.max(1, Math.min(screen.x, screen.y));
		Camera.Size best = null;
		float bestDiff = Float.MAX_VALUE;
		for (Camera.Size size : sizes) {
			float diff = Math.abs((float) size.width / size.height - screenRatio);
			if (best == null || diff < bestDiff
					|| (diff == bestDiff && size.width * size.height > best.width * best.height)) {
				best = size;
				bestDiff = diff;
			}
		}
		return new Point(best.width, best.height);
	}
}
