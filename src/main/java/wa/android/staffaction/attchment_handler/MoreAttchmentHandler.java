/*
 * Offers static helpers for attachment files. They build local and server file names with an
 * extension chosen by type, copy a file to a new path, keep an attachment count in
 * SharedPreferences, and format the current time for file names. Both name builders call
 * setAttchmentType and then read the shared static attchmentTypeStr, so each result depends on
 * that field's value at that moment.
 */
package wa.android.staffaction.attchment_handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

import wa.android.common.utils.WAFileUtil;
import wa.android.staffaction.attchment_handler.AttchmentEnumArray.AttchmentType;

public class MoreAttchmentHandler {
	
	/**
	 * Holds the extension from the last setAttchmentType call. Before any JPG or M4A call it is
	 * null, and string concatenation then appends the text "null".
	 */
	private static String attchmentTypeStr;
	
    public static final String ATTCHMENT_TYPE_ADD = "add";
    public static final String ATTCHMENT_TYPE_MINUS = "minus";
    /**
     * This is the preference key under which the count is stored.
     */
    public static final String ATTCHMENT_TEMP_COUNT = "attchmentTempCount";
    /**
     * This is the name of the private preferences file that holds the count.
     */
    public static final String ATTCHMENT_TEMP_COUNT_SP = "attchmentTempCountSp";
       
	/**
	 * The result is the app file path, then the prefix, "_", the name and the extension. For
	 * example, prefix "img", name "a1" and JPG give the app path followed by "img_a1.jpg".
	 */
	public static String getLocalDocumentAttchmentName(Context mContext,String filePathPrefix, String attachmentName,AttchmentType type){
		setAttchmentType(type);
		return WAFileUtil.wafGetAppFilePath(mContext) + filePathPrefix + "_" + attachmentName + attchmentTypeStr;
	}
	
	/**
	 * Sets the shared extension from the type argument, then appends it to the name.
	 */
	public static String getServerAttchmentName(String attchmentName,AttchmentType type){
		setAttchmentType(type);
		// For example, "a1" with M4A returns "a1.m4a".
		return attchmentName + attchmentTypeStr;
	}
	
    public static void setAttchmentType(AttchmentType type){
    	// A null type matches neither branch, so the field keeps its previous extension.
    	if (AttchmentType.JPG.equals(type)){
    		attchmentTypeStr = ".jpg";
    	}else if (AttchmentType.M4A.equals(type)){
    		attchmentTypeStr = ".m4a";
    	}
    }

	/**
	 * Copies the bytes of oldFileName into newFileName in 10 KB chunks and creates missing parent
	 * directories first; the source file is left in place. Errors are printed and not thrown, so
	 * the caller gets no sign of failure.
	 */
	public static void moveFile(String oldFileName, String newFileName) {
		Log.v("SMPS###", oldFileName);
		Log.v("SMPS###", newFileName);

		BufferedInputStream inBuffer = null;
		BufferedOutputStream outBuffer = null;
		try {
			FileInputStream in = new FileInputStream(oldFileName);
			inBuffer = new BufferedInputStream(in);

			File newFile = new File(newFileName);
			File parent = newFile.getParentFile();
			// The parent is null when newFileName has no directory part, and the check skips
			// directory creation in that case.
			if (null != parent && !parent.exists()) {
				parent.mkdirs();// 目录不存在则创建目录
			}
			FileOutputStream out = new FileOutputStream(newFileName);
			outBuffer = new BufferedOutputStream(out);

			byte[] buffer = new byte[1024 * 10];
			int length = 0;
			// read returns -1 at end of file, and only length bytes are written because the last
			// chunk is usually shorter than the buffer.
			while ((length = inBuffer.read(buffer)) != -1) {
				outBuffer.write(buffer, 0, length);
			}
			outBuffer.flush();
			outBuffer.close();
			inBuffer.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each close has its own try so that a failure closing the output still lets the input
			// be closed when an exception skipped the closes above.
			try {
				if (outBuffer != null) {
					outBuffer.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (inBuffer != null) {
					inBuffer.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
    /**
     * Overwrites the stored count with initCount, and commit writes it synchronously.
     */
    public static void initAttchmentCountSp(Context context, int initCount) {
        SharedPreferences attchmentTempCountSp = context.getSharedPreferences(
                ATTCHMENT_TEMP_COUNT_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor attchmentTempCountSpEdit = attchmentTempCountSp.edit();
        attchmentTempCountSpEdit.putInt(ATTCHMENT_TEMP_COUNT, initCount);
        attchmentTempCountSpEdit.commit();
    }

    public static int updateAttchmentCountSp(Context context, AttchmentEnumArray.OperitorType operatorType) {
        SharedPreferences attchmentTempCountSp = context.getSharedPreferences(
                ATTCHMENT_TEMP_COUNT_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor attchmentTempCountSpEdit = attchmentTempCountSp.edit();
        // A count that was never stored reads as 0.
        int existingTempCount = attchmentTempCountSp.getInt(ATTCHMENT_TEMP_COUNT, 0);

        if (AttchmentEnumArray.OperitorType.ATTCHMENT_TYPE_ADD.equals(operatorType)) {
            existingTempCount++;
            attchmentTempCountSpEdit.putInt(ATTCHMENT_TEMP_COUNT, existingTempCount);
        } else if (AttchmentEnumArray.OperitorType.ATTCHMENT_TYPE_MINUS.equals(operatorType)) {
            existingTempCount--;
            // The count is clamped at zero. For example, a stored 0 minus one gives -1, which is
            // saved as 0.
            if (existingTempCount < 0) {
                existingTempCount = 0;
            }
            attchmentTempCountSpEdit.putInt(ATTCHMENT_TEMP_COUNT, existingTempCount);
        }
        attchmentTempCountSpEdit.commit();

        // The stored value is read back and returned. A null operator changes nothing and returns
        // the current count.
        return attchmentTempCountSp.getInt(ATTCHMENT_TEMP_COUNT, 0);
    }
    
    /**
     * Builds a timestamp string from the local calendar as the year followed by month, day, hour,
     * minute and second, each padded to two digits. With a four-digit year that gives 14 digits.
     */
    public static String getFileNameCurrentDateStr() {
        StringBuilder csb = new StringBuilder();
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH);
        int day = instance.get(Calendar.DATE);

        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int minute = instance.get(Calendar.MINUTE);
        int second = instance.get(Calendar.SECOND);

        csb.append(year);
        // Calendar.MONTH counts from 0, so 1 is added. Month index 2 becomes "03".
        if (month + 1 < 10) {
            csb.append("0" + (month + 1));
        } else {
            csb.append("" + (month + 1));
        }

        if (day < 10) {
            csb.append("0" + day);
        } else {
            csb.append("" + day);
        }

        // HOUR_OF_DAY runs from 0 to 23, so hour 7 is written "07" and hour 19 is written "19".
        if (hour < 10) {
            csb.append("0" + hour);
        } else {
            csb.append("" + hour);
        }

        if (minute < 10) {
            csb.append("0" + minute);
        } else {
            csb.append("" + minute);
        }

        if (second < 10) {
            csb.append("0" + second);
        } else {
            csb.append("" + second);
        }
        return csb.toString();
    }

}
