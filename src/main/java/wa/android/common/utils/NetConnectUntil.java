/*
 * Answers connectivity questions from the Android ConnectivityManager: whether an active network
 * is available, optionally confirmed by pinging a fixed host, and whether that network is Wi-Fi.
 * isOpenNetwork runs the cheap system query first and starts the ping only when the caller asks
 * for the extra check. No state is kept between calls.
 */
package wa.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NetConnectUntil {

    /**
     * With checkAvailable true, the result is whatever ping returns, and the call blocks until the
     * ping process ends.
     */
    public static boolean isOpenNetwork(Context context, boolean checkAvailable) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager.getActiveNetworkInfo() != null) {
            if (connManager.getActiveNetworkInfo().isAvailable()) {
                if (checkAvailable) {
                    return ping();
                }

                return true;
            }

            return false;
        }

        return false;
    }


    public static final boolean ping() {

        String result = null;
        Process p = null;
        try {

            String ip = "www.baidu.com";// ping 的地址

            // Sends three echo requests with a 100-second deadline, blocking the current thread
            // meanwhile.
            p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);// ping3次

            // 读取ping的内容
            InputStream input = p.getInputStream();
            // The output is drained before waitFor so the child cannot stall on a full pipe; the
            // text is only logged, never parsed.
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer stringBuffer = new StringBuffer();
            String content = "";
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            in.close();
            Log.d("------ping-----", "result content : " + stringBuffer.toString());

            // PING的状态
            int status = p.waitFor();
            // Exit status 0 means replies arrived; any other status and every caught exception
            // reach return false, and result only feeds the log line in finally.
            if (status == 0) {
                result = "success";
                return true;
            } else {
                result = "failed";
            }
        } catch (IOException e) {
            result = "IOException";
        } catch (InterruptedException e) {
            result = "InterruptedException";
        } catch (Exception e) {
            result = "Exception";
        } finally {
            Log.d("----result---", "result = " + result);
            if (p != null) {
                p.destroy();
            }
        }
        return false;
    }
    /***
     * 获取当前网络连接的类型信息
     * @param activity activity
     * @return -1:没有网络,1:WIFI网络,0:其他网络
     */
    public static int getNetConnectType(Activity activity) {
        ConnectivityManager connectivity = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
        if (networkinfo == null) {
            return -1;
        } else {
            // Any other active network type, such as mobile data, yields 0.
            if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            } else {
                return 0;
            }
        }
    }

}
