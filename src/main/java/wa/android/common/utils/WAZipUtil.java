package wa.android.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class WAZipUtil {
	public static final int    BUFFER_SIZE  =   4096; // 4K的缓存
	/** 压缩
	* <p>Function: gZip</p>
	* @param data
	* @return
	 */
	public static byte[] gZip(byte[] data) {
		  byte[] b = null;
		  try {
		   ByteArrayOutputStream bos = new ByteArrayOutputStream();
		   GZIPOutputStream gzip = new GZIPOutputStream(bos);
		   gzip.write(data);
		   gzip.close();
		   b = bos.toByteArray();
		  } catch (IOException e) {
		   e.printStackTrace();
		  }
		  return b;
		 }
		
		    /**
		     * 	解压缩
		    */
	public static byte[] unGZip(byte[] data) {
		   byte[] b = null;
		   try {
		    ByteArrayInputStream bis = new ByteArrayInputStream(data);
		    GZIPInputStream gzip = new GZIPInputStream(bis);
		    byte[] buf = new byte[ BUFFER_SIZE] ;
		    int  num = -1 ;
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    while ((num = gzip.read(buf, 0, buf.length )) != -1) {
		     baos.write(buf, 0, num);
		    }
		    b = baos.toByteArray();
		    baos.flush();
		    baos.close();
		    gzip.close();
		    bis.close();
		   } catch (IOException e) {
		    e.printStackTrace();
		   }
		   return b;
		  }
	
}
