package wa.android.common.view.CameraView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 相机预览：打开相机、闪光灯、点击对焦（对焦框）、拍照；拍到的照片（JPEG，传感器的横向）交给 OnCameraStatusListener。
 * 设置 camera.picture（系统属性）指向一张图片时，拍到的就是这张图片（转成传感器的横向），用于拿不到相机画面的宿主。
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	public interface OnCameraStatusListener {
		/** 拍照完成，data 为 JPEG 照片 */
		void onCameraStopped(byte[] data);
	}

	private Camera camera;
	private FocusView focusView;
	private OnCameraStatusListener listener;
	private String flashMode = Camera.Parameters.FLASH_MODE_OFF;
	private boolean previewing;

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setFocusView(FocusView focusView) {
		this.focusView = focusView;
	}

	public void setOnCameraStatusListener(OnCameraStatusListener listener) {
		this.listener = listener;
	}

	public String getFlashMode() {
		return flashMode;
	}

	public void setFlashMode(String flashMode) {
		this.flashMode = flashMode;
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(flashMode);
			camera.setParameters(parameters);
		}
	}

	/** 重新开始预览（拍照后预览停止） */
	public void start() {
		if (camera != null) {
			camera.startPreview();
			previewing = true;
		}
	}

	/** 拍照，rotation 为照片相对传感器的旋转角度 */
	public void takePicture(int rotation) {
		String picture = System.getProperty("camera.picture");
		if (picture != null && picture.trim().length() > 0) {
			final byte[] data = sensorPicture(picture.trim(), rotation);
			post(new Runnable() {
				@Override
				public void run() {
					if (listener != null)
						listener.onCameraStopped(data);
				}
			});
			return;
		}
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		parameters.setRotation(rotation);
		camera.setParameters(parameters);
		previewing = false;
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				if (listener != null)
					listener.onCameraStopped(data);
			}
		});
	}

	/** 图片如传感器所见：竖拍的画面在传感器上逆时针转了 90 度（再按 rotation 转回） */
	private static byte[] sensorPicture(String path, int rotation) {
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		try (FileInputStream in = new FileInputStream(path)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				file.write(buffer, 0, n);
		} catch (IOException e) {
			return new byte[0];
		}
		Bitmap picture = BitmapFactory.decodeByteArray(file.toByteArray(), 0, file.size());
		if (picture == null) {
			return new byte[0];
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation - 90);
		Bitmap turned = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		turned.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && camera != null && previewing) {
			if (focusView != null)
				focusView.showAt(event.getX(), event.getY());
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					if (focusView != null)
						focusView.hide();
				}
			});
		}
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			setFlashMode(flashMode);
			camera.startPreview();
			previewing = true;
		} catch (IOException | RuntimeException e) {
			// 没有相机或相机被占用：只有 camera.picture 的照片可拍
			if (camera != null)
				camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
