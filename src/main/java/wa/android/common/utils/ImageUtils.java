package wa.android.common.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.brinemex.u8ma.bdmap.BaiduLocationManager;
import com.brinemex.u8ma.bdmap.LocationEntity;
import com.brinemex.u8ma.bdmap.OnGetLocationInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import wa.android.ui.photoview.OnBaiduLocationForGPS;

/**
 * 图片的读取、缩略、旋转与保存
 */
public class ImageUtils {
	/**
	 * decodeFile按2的幂缩小采样，缩到宽或高接近此值为止
	 */
	private static final int MAX_DECODE_SIDE = 1280;

	/**
	 * 读取图片文件（大图缩小采样以节省内存）；文件不是图片时为null
	 */
	public static Bitmap decodeFile(String path) {
		return decodeSampled(path, MAX_DECODE_SIDE, MAX_DECODE_SIDE);
	}

	/**
	 * 图片文件的缩略图，宽高为width x height（居中裁剪）；文件不是图片时为null
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		Bitmap bitmap = decodeSampled(imagePath, width, height);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * 按比例缩小到宽不超过maxWidth、高不超过maxHeight的图片（不裁剪，本来就小的不放大）；文件不是图片时为null
	 */
	public static Bitmap getImageThumbnail2(String imagePath, int maxWidth, int maxHeight) {
		Bitmap bitmap = decodeSampled(imagePath, maxWidth, maxHeight);
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
		if (scale >= 1f) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/**
	 * Base64文本（服务端传来的图片内容）转成图片；不是图片时为null
	 */
	public static Bitmap decodeBase64(String content) {
		byte[] bytes = Base64.decode(content, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * 将图片顺时针旋转degrees度；0度时原样返回
	 */
	public static Bitmap getRotatedBitmap(int degrees, Bitmap bitmap) {
		if (degrees % 360 == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 读取图片文件；adjustOrientation为true时按照片的EXIF方向转正
	 */
	public static Bitmap loadBitmap(String path, boolean adjustOrientation) {
		Bitmap bitmap = decodeFile(path);
		if (bitmap != null && adjustOrientation) {
			bitmap = getRotatedBitmap(getExifDegrees(path), bitmap);
		}
		return bitmap;
	}

	/**
	 * 将图片存为directory/filename（JPEG，有jpegData时直接写入它），并登记到系统相册
	 *
	 * @return 文件路径；写文件失败时为null
	 */
	public static String insertImage(ContentResolver cr, String title, long dateTaken, String directory, String filename, Bitmap source, byte[] jpegData) {
		String filePath = directory + "/" + filename;
		OutputStream outputStream = null;
		try {
			File dir = new File(directory);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			outputStream = new FileOutputStream(new File(directory, filename));
			if (source != null) {
				source.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
			} else {
				outputStream.write(jpegData);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
		}

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, title);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
		values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DATA, filePath);
		try {
			cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			// 相册登记失败不影响已保存的文件
			e.printStackTrace();
		}
		return filePath;
	}

	/**
	 * 照片EXIF里的拍摄位置和时间：[纬度, 经度, 时间]，没有位置时前两项为空；文件读不了时为null
	 */
	public static String[] getPicture_GPS_TIME(Context context, Uri uri) {
		try {
			ExifInterface exif = new ExifInterface(uri.getPath());
			float[] latLong = new float[2];
			boolean located = exif.getLatLong(latLong);
			String time = exif.getAttribute(ExifInterface.TAG_DATETIME);
			if (time != null && time.length() >= 10)
				time = time.substring(0, 10).replace(':', '-') + time.substring(10);
			return new String[] { located ? String.valueOf(latLong[0]) : "", located ? String.valueOf(latLong[1]) : "",
					time == null ? "" : time };
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 定位后把当前位置和时间写进照片的EXIF，写好后回调editFileSuccess，写不进时editFileFail（只按第一次定位结果回调一次）
	 */
	public static void addPicture_GPS_TIME(Context context, final Uri uri, final OnBaiduLocationForGPS listener) {
		final boolean[] done = new boolean[1];
		BaiduLocationManager.getLotationInfoOnlyLatLon(context, BaiduLocationManager.GetLotationInfoOnlyLatLon,
				new OnGetLocationInfo() {
					@Override
					public void getLocationInfo(LocationEntity location) {
						// the client may report more than once (start and request): the picture is written and sent once
						if (done[0])
							return;
						done[0] = true;
						try {
							ExifInterface exif = new ExifInterface(uri.getPath());
							exif.setAttribute(ExifInterface.TAG_DATETIME,
									new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date()));
							// LocationEntity keeps the latitude under longitude and the other way round
							if (location.isSuccess()) {
								double lat = location.getLongitude(), lng = location.getLatitude();
								exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, exifDegrees(lat));
								exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, lat < 0 ? "S" : "N");
								exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, exifDegrees(lng));
								exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lng < 0 ? "W" : "E");
							}
							exif.saveAttributes();
							listener.editFileSuccess();
						} catch (IOException e) {
							listener.editFileFail();
						}
					}
				});
	}

	/** 度数的 EXIF 形式：度/1,分/1,秒*1000/1000 */
	private static String exifDegrees(double value) {
		value = Math.abs(value);
		int degrees = (int) value;
		value = (value - degrees) * 60;
		int minutes = (int) value;
		int seconds = (int) Math.round((value - minutes) * 60000);
		return degrees + "/1," + minutes + "/1," + seconds + "/1000";
	}

	/** the picture of the file, sampled down by a power of two while it stays at least the asked size; null for no picture */
	public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	private static int getExifDegrees(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
