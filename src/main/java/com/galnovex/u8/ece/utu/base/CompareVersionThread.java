/*
 * Checks for a newer app version. Unless isStartNow is set, it returns early when the last
 * recorded request is less than seven days old. Otherwise it downloads a version XML over HTTP,
 * reads it as UTF-8 and pull-parses it, keeping the UUVersion text in a local variable. Failures,
 * from a non-200 reply to bad XML, are logged, and the connection is disconnected in finally.
 */
package com.galnovex.u8.ece.utu.base;

import android.content.Context;

import com.galnovex.u8.ece.utu.base.db.SharedPreferencesLogin;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 检测版本线程
 *
 */
public class CompareVersionThread implements Runnable{
    Context context;
    UTUAppBase app;
    /**
     * True skips the seven-day check.
     */
    boolean isStartNow;

    public CompareVersionThread(Context ctx,boolean isStartNow) {
        this.context = ctx;
        this.app = UTUAppBase.getUTUAppBase();
        this.isStartNow = isStartNow;
    }

    @Override
    public void run() {
        String updateInfo = null;

        HttpURLConnection conn = null;
        InputStream is = null;

        try {
            SharedPreferencesLogin loginModel = new SharedPreferencesLogin(context,"Login_Default");
            if (isStartNow == false) {
                long requestDate = loginModel.getVersionRequestDate();

                // A stored 0 means no earlier request was recorded, so the fetch goes ahead.
                if (requestDate != 0) {
                    long time = new Date().getTime() - requestDate;
                    int diffDays = TimeHelper.getDay(time);
                    // Returns without fetching when the count from TimeHelper.getDay is below 7.
                    if (diffDays < 7) {
                        return;
                    }
                }
            }

            // 从服务器上获取上最新的版本信息
            String path = "http://updates.example/resource/apps/uu/android10/UUVersion.xml";
            URL url = new URL(path);

            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            int code = conn.getResponseCode();

            if (code == 200) {
                is = conn.getInputStream();
            } else {
                // A non-200 reply throws a RuntimeException, which the outer catch logs, so
                // nothing is parsed.
                throw new RuntimeException("请求url失败");
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int temp = 0;
            // read returns -1 at the end of the stream; each chunk is copied using the count
            // actually read, up to 1024 bytes.
            while ((temp = is.read(buffer)) != -1) {
                bos.write(buffer, 0, temp);
            }

            final String xs = bos.toString("UTF-8");
            bos.close();
            if (!Utils.isNullOrEmpty(xs)) {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser xmlPullParser = factory.newPullParser();
                try {
                    xmlPullParser.setInput(new StringReader(xs));
                    int eventType = xmlPullParser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                String nodeName = xmlPullParser.getName();
                                // UUVersionCode is matched ignoring case, and the other tags are
                                // matched exactly. A non-numeric code throws
                                // NumberFormatException, which the inner catches miss and the
                                // outer catch logs.
                                if ("UUVersionCode".equalsIgnoreCase(nodeName)) {
                                    Integer.valueOf(xmlPullParser.nextText());
                                } else if ("UUVersion".equals(nodeName)) {
                                    updateInfo = xmlPullParser.nextText();
                                } else if ("UpdateURL".equals(nodeName)) {
                                    xmlPullParser.nextText();
                                } else if ("UpdateInfo".equals(nodeName)) {
                                    xmlPullParser.nextText();
                                }
                        }
                        // After nextText the parser sits on the element's end tag, so next() moves
                        // past that element.
                        eventType = xmlPullParser.next();
                    }

                    Utils.isNullOrEmpty(updateInfo);
                } catch (XmlPullParserException e) {
                    Log.e("update", e.getMessage());
                } catch (IOException e) {
                    Log.e("update", e.getMessage());
                }
            }
        }
        catch (Exception e) {
            Log.e("update", e.getMessage());
        } finally {
            // This runs on every path, including the early return, where conn is still null.
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                Log.e("update_disconnect", e.getMessage());
            }
        }
    }
}
