/*
 * Turns a "(lat, lng)name,address" string into a static map image. The constructor builds the
 * image URL and caption text from that string. downloadImage must run first and saves the image to
 * imagePath/imageName. saveImage then decodes that file from path, writes a captioned copy through
 * ReadStreamMap, writes a scaled JPEG to the given file and returns the scaled bitmap. ifdiff is a
 * separate one-second throttle whose last time is static and shared by all instances.
 */
package com.galnovex.u8.ece.utu.base.utlis.baidulocation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;

import com.galnovex.u8.ece.utu.common.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UUDownLoad {
	private String downloadurl;// 图片的下载路径
	public String imageName;// 图片名称
	public String imagePath;// 图片存放地址的SD
	public String Thumbnail_PATHS;// 微缩图路径
	private String path;// 存储图片完整的路径

	// 地图上的地址
	private String address;
	// 地图地址的详细信息
	private String addressDetail;
	private static long lastTime=0;
	
	
	public UUDownLoad(String locationInfo, String imageName, String imagePath,
			String Thumbnail_PATHS) {
		// 封装locationInfo进行取经纬度,进行url的编写
		UTULocationParams params = UTULocationManager
				.getLocationParams(locationInfo);
		// When locationInfo does not parse, downloadurl, address and addressDetail all stay null.
		// The download then fails into its catch and returns null, and captions are drawn as empty
		// text.
		if (params != null) {
			//参数位置要注意：longtitude在前
			String position=params.Longtitude+","+params.Latitude;
			//下载静态图网址
			downloadurl ="http://api.map.baidu.com/staticimage?center="+position+"&width=300&height=200&zoom=17&markers="+ position+"&markerStyles=l";
		}
		
		if(locationInfo!=null && params!=null){
			this.address = params.PoiName;
			this.addressDetail = params.Address;
		}
		this.imageName = imageName;
		this.imagePath = imagePath;
		this.Thumbnail_PATHS = Thumbnail_PATHS;
		this.path=this.imagePath +this.imageName;
	}
	
	
	// 距上次调用不足1秒时返回true
		public static boolean ifdiff() {
			long curTime = System.currentTimeMillis();
			long time = curTime - lastTime;
			// Example: after an accepted call at t=0, a call at t=500 returns true without
			// updating lastTime, and one at t=1200 returns false and records 1200. A zero or
			// negative gap, such as a clock moved back, counts as a new accepted call.
			if (time > 0 && time < 1000) {
				return true;
			}
			lastTime = curTime;
			return false;
		}

	public Uri downloadImage() {

		// 下载图片
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Reached only with external storage mounted; otherwise the method returns null.
			File fileName = new File(imagePath, imageName);

			// Any old file is removed first, so a failed download leaves no file behind for later
			// existence checks.
			if (fileName != null && fileName.exists()) {
				fileName.delete();
			}

			URL url = null;
			try {
				url = new URL(downloadurl);
				try {
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5 * 1000);
					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					// 如果请求成功,把响应的结果保存到sd卡中
					if (conn.getResponseCode() == 200) {
						// 得到输入的流
						InputStream inStream = conn.getInputStream();
						FileOutputStream outStream = null;
						try {
							// 创建输出流
							outStream = new FileOutputStream(
									fileName);
							// 一次读的大小
							byte byt[] = new byte[1024];
							int k = -1;
							// The body is copied in 1 KB chunks until read returns -1. Only a 200
							// response reaches this point; any other status returns null.
							while ((k = inStream.read(byt)) != -1) {
								outStream.write(byt, 0, k);
							}
							return Uri.fromFile(fileName);
						} finally {
							// The nested finally blocks make the output close and the disconnect
							// run even if closing the input throws.
							try {
								inStream.close();
							} finally {
								if (outStream != null) {
									outStream.close();
								}
								conn.disconnect();
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	// 在地图图片上写文字
	public Bitmap ReadStreamMap(Bitmap bitmap, String forderPathName,
			String pictureName, int exif) {
		// The canvas is 45 px taller than the map, leaving a strip for two caption lines. The name
		// is drawn in 15 px text on a baseline 20 px below the map, and the detail in 14 px text
		// 40 px below it, both white bold at x=1.
		Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight() + 45, Bitmap.Config.ARGB_8888);// 加大高度
		Canvas canvas = new Canvas(bitmap2);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(Color.parseColor("#ffffff"));// 文字颜色设置
		paint.setTextSize(15f); // 文字大小设置
		if (address != null) {
			canvas.drawText(address, 1f, bitmap.getHeight() + 20, paint);
		} else {
			canvas.drawText("", 1f, bitmap.getHeight() + 20, paint);
		}
		paint.setTextSize(14f); // 文字大小设置
		if (addressDetail != null) {
			canvas.drawText(addressDetail, 1f, bitmap.getHeight() + 40, paint);
		} else {
			canvas.drawText("", 1f, bitmap.getHeight() + 40, paint);
		}
		BufferedOutputStream bos = null;
		try {
			File forderPath = new File(forderPathName);// 图片目录
			if (!forderPath.exists()) {
				forderPath.mkdir();
			}
			// forderPathName must end with a separator, because the file path is a plain
			// concatenation; mkdir creates only the last directory level.
			File file = new File(forderPathName + pictureName);
			bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			canvas.save();
			canvas.restore();
			bos.flush();
			bos.close();
			// 保存图片后设置旋转角度。
			Utils.setExifOrientation(forderPathName + pictureName, exif);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (bitmap2 != null && bitmap2.isRecycled()) {
			bitmap2.recycle();// 回收图片所占的内存
			bitmap2 = null;
		}
		return bitmap2;
	}

	/**
	 * 缩略图
	 * 
	 * @param mapbitmap
	 * @param Thumbnail_PATH
	 * @param Thumbnail_Name
	 * @param exif
	 * @return
	 */
	private Bitmap saveThumbnail(Bitmap mapbitmap, String Thumbnail_PATH,
			String Thumbnail_Name, int exif) {
		// 把图片缩小
		if (mapbitmap.getWidth() > 190) {
			// Wider images are brought to 190 px wide with the height kept in proportion. A
			// 300x200 map gives 190/300 = 0.633 and a height of 126, and extractThumbnail then
			// produces 190x126.
			float prep = Float.parseFloat(String.valueOf(mapbitmap.getWidth()));
			float prep1 = (190 / prep);
			int height1 = (int) (mapbitmap.getHeight() * prep1);
			mapbitmap = ThumbnailUtils.extractThumbnail(mapbitmap, 190, height1);
		}
		// As in ReadStreamMap, a 45 px caption strip is added, but the text starts at x=10 and the
		// JPEG quality is 60.
		Bitmap bitmap2 = Bitmap.createBitmap(mapbitmap.getWidth(),
				mapbitmap.getHeight() + 45, Bitmap.Config.ARGB_8888);// 加大高度
		Canvas canvas = new Canvas(bitmap2);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG);
		canvas.drawBitmap(mapbitmap, 0, 0, paint);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(Color.parseColor("#ffffff"));// 文字颜色设置
		paint.setTextSize(15f); // 文字大小设置
		if (address != null) {
			canvas.drawText(address, 10f, mapbitmap.getHeight() + 20, paint);
		} else {
			canvas.drawText("", 10f, mapbitmap.getHeight() + 20, paint);
		}
		paint.setTextSize(14f); // 文字大小设置
		if (addressDetail != null) {
			canvas.drawText(addressDetail, 10f, mapbitmap.getHeight() + 40,
					paint);
		} else {
			canvas.drawText("", 10f, mapbitmap.getHeight() + 40, paint);
		}
		BufferedOutputStream bos = null;
		try {
			File forderPath = new File(Thumbnail_PATH);// 缩略图路径
			if (!forderPath.exists()) {
				forderPath.mkdir();
			}
			File file = new File(Thumbnail_PATH + Thumbnail_Name);
			bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap2.compress(Bitmap.CompressFormat.JPEG, 60, bos);
			canvas.save();
			canvas.restore();
			bos.flush();
			bos.close();
			Utils.setExifOrientation(Thumbnail_PATH + Thumbnail_Name, exif);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap2 != null && bitmap2.isRecycled()) {
			bitmap2.recycle();// 回收图片所占的内存
			bitmap2 = null;
		}
		return bitmap2;
	}

	private double getScaling(int src, int dst) {
		// Returns the linear factor that scales an area of src pixels to dst pixels, because area
		// grows with the square of each side.
		return Math.sqrt((double) dst / (double) src);
	}

	//保存成缩略图
	public Bitmap saveImage(File fileName, String Thumbnail_PATH) {
		Bitmap bitmap = null;
		Bitmap mapbitmap = null;
		FileInputStream fis = null;
		BufferedOutputStream bos = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// This first pass only reads the dimensions into outWidth and outHeight without
			// allocating pixels; the second decode below loads the full bitmap.
			BitmapFactory.decodeFile(path, opts);
			opts.inJustDecodeBounds = false;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inDither = false;
			opts.inPurgeable = true;
			opts.inTempStorage = new byte[16 * 1024];
			
			fis = new FileInputStream(path);
			// The image is read from path, which is set in the constructor, not from fileName;
			// fileName only receives the scaled output.
			bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null,
					opts);// 暂时用来存放原图大小
			/*
			 *将bitmap保存成本地图片、mapbitmap用来存放将来保存的图片大小。 
			 */
			int exif=Utils.getExifOrientation(path);
			// Writes the captioned copy back to imagePath + imageName from the original bitmap,
			// which is still needed below for scaling.
			ReadStreamMap(bitmap,imagePath,imageName,exif);
			// 计算缩小的比例
			double kSuoXiao = getScaling(opts.outWidth * opts.outHeight,
					(640 * 1456));
			// The image is scaled toward an area of 640*1456 pixels and is never enlarged. A
			// 1280x1456 image gives sqrt(931840/1863680) ≈ 0.707 and becomes 905x1029. A 300x200
			// map gives about 3.94, which is clamped to 1.0, so its size is kept.
			if(kSuoXiao>1.0){
				 kSuoXiao = 1.0;
			}
			mapbitmap = Bitmap.createScaledBitmap(bitmap,
					(int) (opts.outWidth * kSuoXiao),
					(int) (opts.outHeight * kSuoXiao), true);
			bos = new BufferedOutputStream(new FileOutputStream(fileName));
			mapbitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
			// createScaledBitmap can return the source itself when the size is unchanged, so the
			// original is recycled only when the two differ.
			if (bitmap != mapbitmap) {
				bitmap.recycle();// 回收图片所占的内存
			}
			bos.flush();
			bos.close();
			
			// 设置图片显示时的画面方向
			Utils.setExifOrientation(fileName.getPath(), exif);
			// The scaled bitmap is handed to the caller, so finally must not recycle it.
			Bitmap result = mapbitmap;
			bitmap = null;
			mapbitmap = null;
			return result;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (bos != null) {
					bos.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
			// On every path, streams are closed; on a failure, bitmaps not yet recycled are
			// recycled and caught I/O errors return null.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			if (mapbitmap != null && !mapbitmap.isRecycled()) {
				mapbitmap.recycle();
			}
			 System.gc();//提醒次系统要进行垃圾回收
		}
		return null;
	}
}
