package wa.android.common.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WAStringUtil {
	/**
	 * 获取MD5加密结果
	 * @param password
	 * @return
	 * @throws NoSuchAlgorithmException 
	 */
	public static String getMD5(String password) throws NoSuchAlgorithmException {
		MessageDigest md5 = null;
			md5 = MessageDigest.getInstance("MD5");
		md5.update(password.getBytes());
		return getString(md5.digest());
	}
	
	private static String getString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(bytes[i]);
        }
        return sb.toString();
    }
	
	@SuppressLint("NewApi")
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	@SuppressLint("NewApi")
	public static Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
	
	/****
	 * 解析Base64编码的字符转，获取结果
	 * @param data
	 * @return
	 */
	@SuppressLint("NewApi")
	public static String wafDecodeBase64Str(String data){
		String decodestr = "";
		byte[] bytes = Base64.decode(data, Base64.DEFAULT);
		CharsetDecoder cd = null;
		try {
             String code = getCodeString(bytes);
             Charset cs = Charset.forName(code);
             cd = cs.newDecoder();
             CharBuffer cb = cd.decode(ByteBuffer.wrap(bytes));
             decodestr = cb.toString();
         } catch (CharacterCodingException e) {
           decodestr = new String(bytes, Charset.forName("UTF-8"));
         }
		return decodestr;
	}
	
	public static String getCodeString(byte[] data) {  
        if(data.length < 2){// gbk编码
        	 return "GBK";
        }
        if (data[0] == (byte) 0xFF && data[1] == (byte) 0xFE) {
            return "UNICODE";
        } else if (data[0] == (byte) 0xFE && data[1] == (byte) 0xFF) {
            return "UTF-16BE";
        } else if (data[0] == (byte) 0xEF && data[1] == (byte) 0xBB) {
            return "UTF-8";
        }else{ //gbk编码
        	return "GBK";
        }
        
    }
	
	/** 转化string 为float类型
	* <p>Function: wafConvertString</p>
	* @param value
	* @return
	 */
	public static float wafConvertString(String value){
		float retval=0.0f;
		retval = Float.valueOf(value);
		
		return retval;
	}
	
	public static String wafDeleteChar(String original){
		String outstr = original;
		outstr = outstr.replace(".","");
		outstr = outstr.replace(":","");
		outstr = outstr.replace("/","");
		outstr = outstr.replace("\\","");
		return outstr;
	}
	
	public static String wafGetUniqueStr(String strSrc){
		try {
			String retstr=getMD5(strSrc);
			retstr="a"+retstr.replaceAll("-", "a");
			return retstr;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "a";
		}
	}
	
	
	
	
}
