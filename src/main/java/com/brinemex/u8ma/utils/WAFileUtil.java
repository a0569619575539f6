/*
 * Provides string-path helpers for the app's internal files directory, whose cache, temp and
 * document subdirectories are created on demand, and for the external storage root. It also has
 * methods that append, overwrite, read, delete and copy a file given a directory and a file name,
 * joining the two with a "/" added only when the directory lacks one. Write methods first make
 * sure the directory exists through wafIsExist and wafMakeDir. The read, write and delete methods
 * catch exceptions and report failure through their return value (false, an empty string or null),
 * while the copy method only prints the stack trace.
 */
package com.brinemex.u8ma.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;

public class WAFileUtil
{
    public static String wafGetAppMainPath(Context ctx)
    {
        return ctx.getFilesDir().getAbsolutePath();
    }

    private static final String WA_FILE_CACHE      = "cache";
    private static final String WA_FILE_TEMP       = "temp";
    private static final String WA_FILE_DOCUMENT   = "document";

    /**
     * Returns the path with a trailing slash, for example the files directory plus "/cache/". The
     * wafMakeDir result is ignored, so the path is returned even if the directory could not be
     * created.
     */
    public static String wafGetAppCachePath(Context ctx)
    {
        String mainPath = wafGetAppMainPath(ctx);
        String path = mainPath + "/" + WA_FILE_CACHE +"/";
        WAFileUtil.wafMakeDir(path);
        return path;
    }

    public static String wafGetAppTempPath(Context ctx)
    {
        String mainPath = wafGetAppMainPath(ctx);
        String path = mainPath + "/" + WA_FILE_TEMP +"/";
        WAFileUtil.wafMakeDir(path);
        return path;
    }

    public static String wafGetAppFilePath(Context ctx)
    {
        String mainPath = wafGetAppMainPath(ctx);
        String path = mainPath + "/" + WA_FILE_DOCUMENT + "/";
        WAFileUtil.wafMakeDir(path);
        return path;
    }
    
    public static String wafGetSDCardPath()
    {
    	// The path is made to end with "/" so callers can append a file name directly.
    	String sdcardPath = Environment.getExternalStorageDirectory().getPath();
    	if(sdcardPath!=null && !sdcardPath.endsWith("/"))
    	{
    		sdcardPath +="/";
    	}
    	return sdcardPath;
    }

    public static String wafGetSysAppCacheDir(Context ctx){
        return ctx.getCacheDir().getAbsolutePath();
    }

    /**
     * For example, "/a/b" becomes "/a/b/", while "/a/b/" is returned unchanged. A null path throws
     * NullPointerException.
     */
    public static String wafGetRightPath(String path)
    {
        String r = path;
        if(!path.endsWith("/"))
        {
            r = path + "/";
        }
        return r;
    }

    //追加文件
    public static boolean wafAppendStrToFile(String str, String filePath,String fileName)
    {
        boolean isSuccess = false;
        // wafMakeDir returns false for an existing directory, so existence is checked first. The
        // write is attempted only when the directory exists or was just created.
        if(WAFileUtil.wafIsExist(filePath) || WAFileUtil.wafMakeDir(filePath))
        {
            try
            {
                // For example, ("/x/", "a.txt") and ("/x", "a.txt") both give "/x/a.txt".
                String path = filePath.endsWith("/") ? filePath + fileName : filePath + "/" + fileName;

                // The file is opened in append mode and no newline is added, so callers supply
                // their own separators. isSuccess becomes true only if both write and close
                // complete, because an exception from close in the finally block skips that
                // assignment.
                FileWriter out=new FileWriter(path,true);
                try
                {
				out.write(str);
                }
                finally
                {
				out.close();
                }

                isSuccess = true;
            }
            catch(Exception e)
            {

            }
        }

        return isSuccess;
    }

    //保存文件（覆盖）
    public static boolean wafSaveStrToFile(String str, String filePath,String fileName)
    {
        boolean isSuccess = false;
        if(WAFileUtil.wafIsExist(filePath) || WAFileUtil.wafMakeDir(filePath))
        {
            try
            {
                String path = "";
                if(filePath.endsWith("/"))
                {
                    path = filePath + fileName;
                }else
                {
                    path = filePath + "/" + fileName;
                }

                File file = new File(path);
                // FileOutputStream without the append flag truncates any existing file before
                // writing. String.getBytes uses the platform default charset, which is UTF-8 on
                // Android.
                FileOutputStream fileOut = new FileOutputStream(file);
                try
                {
                fileOut.write(str.getBytes());
                }
                finally
                {
                fileOut.close();
                }

                isSuccess = true;
            }
            catch(Exception e)
            {

            }
        }

        return isSuccess;
    }

    //删除文件
    public static boolean wafDeleteFile(String filePath,String fileName)
    {
        boolean isSuccess = false;
        String path = "";
        if(filePath.endsWith("/"))
        {
            path = filePath + fileName;
        }else
        {
            path = filePath + "/" + fileName;
        }

        // Deletion is attempted only when the joined path exists; otherwise false is returned.
        if(WAFileUtil.wafIsFileExist(path))
        {
        	try
            {
                File file = new File(path);
                
                isSuccess = file.delete();
            }
            catch(Exception e)
            {

            }
        }
        
        return isSuccess;
    }    

    //获取文件
    public static String wafGetSaveStrFromFile(String filePath,String fileName)
    {
    	// The existence check is on the directory, not the joined path. A missing file inside an
    	// existing directory makes FileInputStream throw FileNotFoundException, which is caught,
    	// so the method still returns "".
    	if(WAFileUtil.wafIsFileExist(filePath))
        {
        	try
            {
                String path = "";
                if(filePath.endsWith("/"))
                {
                    path = filePath + fileName;
                }else
                {
                    path = filePath + "/" + fileName;
                }

                File file = new File(path);
                FileInputStream fileIn = new FileInputStream(file);
                try
                {
                byte[] buf = new byte[1024*600];
                // A single read call fills a 600 KiB buffer, and only the bytes returned by that
                // call are kept; content beyond what this one read delivers is not included. For
                // an empty file, read returns -1, the array allocation throws
                // NegativeArraySizeException, and the catch yields "".
                int code = fileIn.read(buf);
                
                byte[] result = new byte[code];
                for(int i=0;i<code;i++)
                {
                	result[i] = buf[i];
                }
                // The bytes are decoded with the platform default charset.
                return new String(result);
                }
                finally
                {
                fileIn.close();
                }
            }
            catch(Exception e)
            {

            }
        }
    	
    	return "";
    }
    
    //保存文件（覆盖）
    public static boolean wafSaveBytesToFile(byte[] data, String filePath,String fileName)
    {
        boolean isSuccess = false;
        if(WAFileUtil.wafIsExist(filePath) || WAFileUtil.wafMakeDir(filePath))
        {
            try
            {
                String path = "";
                if(filePath.endsWith("/"))
                {
                    path = filePath + fileName;
                }else
                {
                    path = filePath + "/" + fileName;
                }

                File file = new File(path);
                FileOutputStream fileOut = new FileOutputStream(file);
                try
                {
                fileOut.write(data);
                }
                finally
                {
                fileOut.close();
                }

                isSuccess = true;
            }
            catch(Exception e)
            {

            }
        }

        return isSuccess;
    }    

    //获取文件
    public static byte[] wafGetSaveBytesFromFile(String filePath,String fileName)
    {
    	if(WAFileUtil.wafIsFileExist(filePath))
        {
        	try
            {
                String path = "";
                if(filePath.endsWith("/"))
                {
                    path = filePath + fileName;
                }else
                {
                    path = filePath + "/" + fileName;
                }

                File file = new File(path);
                FileInputStream fileIn = new FileInputStream(file);
                try
                {
                // Uses the same single-read scheme with a 200 KiB buffer. An empty file or any
                // failure returns null.
                byte[] buf = new byte[200*1024];
                int code = fileIn.read(buf);
                
                byte[] result = new byte[code];
                for(int i=0;i<code;i++)
                {
                	result[i] = buf[i];
                }
                
                return result;
                }
                finally
                {
                fileIn.close();
                }
            }
            catch(Exception e)
            {

            }
        }
    	
    	return null;
    }    
    
    //文件或文件夹是否存在
    public static boolean wafIsExist(String filePath)
    {
        boolean isExist = false;
        File file = new File(filePath);
        if(file.exists())
        {
            isExist = true;
        }

        return isExist;
    }

    //文件或文件夹是否存在
    public static boolean wafIsFileExist(String filePath)
    {
        boolean isExist = false;
        File file = new File(filePath);
        if(file.exists())
        {
        	isExist = true;
        }

        return isExist;
    }
    
    
    //创建文件夹
    public static boolean wafMakeDir(String filePath)
    {
        // Returns true only when this call created the directory. An already existing path returns
        // false, which is why callers test wafIsExist before it.
        boolean isSuccess = false;
        if(!WAFileUtil.wafIsExist(filePath))
        {
            File file = new File(filePath);
            isSuccess = file.mkdirs();
        }

        return isSuccess;
    }

    /**
     * Returns everything before the last "/", so "/data/x/a.txt" gives "/data/x". A path with no
     * slash, or whose only slash is at index 0 such as "/a.txt", gives "".
     */
    public static String wafGetPathPath(String filePath)
    {
    	String path = "";
    	String name = "";
    	
        String[] result = new String[] {"",""};
        // The instanceof test is false for null, so a null path returns "" instead of throwing.
        if(filePath instanceof String && filePath.length()>0)
        {
            int slashIndex = filePath.lastIndexOf("/");
            if( slashIndex > 0)
            {
            	path = filePath.substring(0,slashIndex);
            }

            if( slashIndex >= 0 && slashIndex < filePath.length()-1)
            {
            	name = filePath.substring(slashIndex,filePath.length());
            }
        }

        result[0] = path;
        result[1] = name;
        
        return path;
    }
    
    /**
     * Returns the text from the last "/" onward, slash included, so "/data/x/a.txt" gives
     * "/a.txt". A path ending in "/", a path with no slash, or null gives "".
     */
    public static String wafGetPathName(String filePath)
    {
    	String path = "";
    	String name = "";
    	
        String[] result = new String[] {"",""};
        if(filePath instanceof String && filePath.length()>0)
        {
            int slashIndex = filePath.lastIndexOf("/");
            if( slashIndex > 0)
            {
            	path = filePath.substring(0,slashIndex);
            }

            if( slashIndex >= 0 && slashIndex < filePath.length()-1)
            {
            	name = filePath.substring(slashIndex,filePath.length());
            }
        }

        result[0] = path;
        result[1] = name;
        
        return name;
    }
    
    //复制文件到另一个目录下,src:原目录，以及文件名，dest:目标目录，以及文件名
    public static void wafCopyFile(String srcPath,String srcFile, String destPath,String destFile)
    {
    	// Builds the full source and destination paths with wafGetRightPath, creates the
    	// destination directory if needed and copies in 10 KiB chunks, overwriting any existing
    	// destination file. Failures such as a missing source are only printed, so the caller
    	// cannot tell whether the copy happened.
    	try
    	{  
    		srcPath = WAFileUtil.wafGetRightPath(srcPath) + srcFile;
    		if(!wafIsExist(destPath))
    		{
    			wafMakeDir(destPath);
    		}
    		destPath = WAFileUtil.wafGetRightPath(destPath) + destFile;
    		
    	    BufferedInputStream inBuff=new BufferedInputStream(new FileInputStream (srcPath));  
    	    try
    	    {
    	    
    	    BufferedOutputStream outBuff=new BufferedOutputStream(new FileOutputStream(destPath));  
    	    try
    	    {
    	      
    	        byte[] b = new byte[1024 * 10];  
    	        int len;  
    	        while ((len =inBuff.read(b)) != -1) {  
    	            outBuff.write(b, 0, len);  
    	        }  
    	        // 刷新此缓冲的输出流  
    	        outBuff.flush();  

        	//关闭流  
    	    }
    	    finally
    	    {
        	// The nested finally blocks close the output stream before the input stream. The input
        	// stream is closed even if opening the output stream fails.
        	outBuff.close();  
    	    }
    	    }
    	    finally
    	    {
        	inBuff.close();  
    	    }
        }  
        catch (Exception e)  
        {  
        	e.printStackTrace();  
        }  

    }  
}
