package wa.android.common.conponets.barcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.Result;

import java.io.IOException;

import wa.android.common.conponets.conponet.camera.CameraManager;
import wa.android.common.conponets.conponet.utils.CaptureActivityHandler;

/**
 * 扫码：相机预览，逐帧识别条码/二维码（相机和解码与多码扫描界面共用），识别到后以"RESULT"返回文字(RESULT_OK)。
 * 调用方传入的参数原样带回。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, CaptureActivityHandler.Host {

	private CameraManager cameraManager;
	private CaptureActivityHandler handler;
	private SurfaceHolder surfaceHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cameraManager = new CameraManager(getApplication());
		SurfaceView preview = new SurfaceView(this);
		setContentView(preview);
		preview.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(this, "未获得相机权限，无法扫码", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		try {
			cameraManager.openDriver(holder);
			// 一维码和二维码都识别
			handler = new CaptureActivityHandler(this, cameraManager, 768);
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		releaseCamera();
	}

	@Override
	public void handleDecode(Result rawResult, Bundle bundle) {
		Intent intent = new Intent(getIntent());
		intent.putExtra("RESULT", rawResult.getText());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	/** 识别整帧 */
	@Override
	public Rect getCropRect() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (surfaceHolder != null && handler == null) {
			surfaceCreated(surfaceHolder);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	private void releaseCamera() {
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		cameraManager.closeDriver();
	}
}
