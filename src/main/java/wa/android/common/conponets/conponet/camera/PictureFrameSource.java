// Stand-in for what the camera's sensor sees, for hosts whose camera delivers no picture
// (Robolectric's camera gives no preview frames). The setting `camera.picture` (a system property)
// names an image file; while it is set, each preview frame that CameraManager asks for is that
// picture as the sensor would see it: turned to the sensor's landscape orientation (the screen
// shows the preview turned by 90 degrees), in the middle of a white ground at its own size (made
// smaller only where it doesn't fit the preview size), as an NV21 frame. Unset (as on a device),
// the camera's own frames are used.
package wa.android.common.conponets.conponet.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

final class PictureFrameSource {

	static final String PICTURE_PROPERTY = "camera.picture";

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private PictureFrameSource() {
	}

	/** The image file the setting names, or null. */
	static String picture() {
		String path = System.getProperty(PICTURE_PROPERTY);
		return path == null || path.trim().isEmpty() ? null : path.trim();
	}

	/** Hands one frame of the picture to the callback on the main thread, as the camera does. */
	static void deliver(String path, int width, int height, final Camera camera,
			final Camera.PreviewCallback callback) {
		final byte[] frame = frame(BitmapFactory.decodeFile(path), width, height);
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callback.onPreviewFrame(frame, camera);
			}
		});
	}

	private static byte[] frame(Bitmap picture, int width, int height) {
		byte[] frame = new byte[width * height * 3 / 2];
		// white ground, neutral colour plane; an unreadable picture leaves a blank frame
		Arrays.fill(frame, (byte) 0xFF);
		Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
		if (picture == null) {
			return frame;
		}
		int pw = picture.getWidth();
		int ph = picture.getHeight();
		int[] pixels = new int[pw * ph];
		picture.getPixels(pixels, 0, pw, 0, 0, pw, ph);
		// the screen shows the frame turned clockwise: height x width, sensor (x, y) at (height-1-y, x)
		float scale = Math.min(1f, Math.min((float) height / pw, (float) width / ph));
		float left = (height - pw * scale) / 2;
		float top = (width - ph * scale) / 2;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int px = (int) ((height - 1 - y - left) / scale);
				int py = (int) ((x - top) / scale);
				if (px >= 0 && px < pw && py >= 0 && py < ph && height - 1 - y >= left && x >= top) {
					int c = pixels[py * pw + px];
					int lum = (((c >> 16) & 0xFF) * 299 + ((c >> 8) & 0xFF) * 587 + (c & 0xFF) * 114) / 1000;
					int alpha = (c >>> 24) & 0xFF;
					// what shows through a transparent part is the white ground
					lum = (lum * alpha + 0xFF * (0xFF - alpha)) / 0xFF;
					frame[y * width + x] = (byte) lum;
				}
			}
		}
		return frame;
	}
}
