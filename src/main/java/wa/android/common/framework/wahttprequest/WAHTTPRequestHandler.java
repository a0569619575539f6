/*
 * Posts component request VOs to a server and turns the JSON answers into WAComponentInstancesVO
 * objects; it also keeps per-component context strings in the activity's preferences.
 * wafShareInstance builds one shared handler and sets up two Jackson mappers: httpmapper writes
 * requests with a root wrapper, and json reads responses and carries a name-to-class map. A VO
 * request runs through header flags, serialization and an optional disk-cache lookup, then
 * encoding, gzip and the POST. The answer is unzipped, decoded, reshaped in wafHanldeHistoryBug,
 * registered in buildVoMap, parsed and cached. buildVoMap and parsing share the mapper's class
 * map, so both run inside one lock on the handler.
 */
package wa.android.common.framework.wahttprequest;

import android.content.Context;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.net.EasySSLSocketFactory;
import com.brinemex.u8ma.net.SSLSocketFactoryEx;
import com.brinemex.u8ma.utils.JsonUtils;
import com.brinemex.u8ma.utils.LogUtil;
import com.brinemex.u8ma.utils.WAObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nc.vo.wa.component.struct.WAComponentInstancesVO;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import wa.android.FrameWorkConfig;
import wa.android.common.WABaseApp;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.utils.WADESUtil;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WALogUtil;
import wa.android.common.utils.WAStringUtil;
import wa.android.common.utils.WAZipUtil;
import wa.framework.component.network.VOHttpResponse;

/**
 * http请求处理工具
 */
public class WAHTTPRequestHandler {
    /**
     * Connection timeout in milliseconds (20 seconds); only the String-based wafStartRequest
     * applies it, while the VO overload sets its own timeouts.
     */
    private static final int WARequestTimeOut = 20000;
    /**
     * Directory for the response cache; each cached answer is a file in it named by the request's
     * MD5 cache key.
     */
    private String httpCacheDirString = null;
    /**
     * Shared instance created on the first wafShareInstance call; the Context passed on later
     * calls is not used.
     */
    private static WAHTTPRequestHandler handler;
    /**
     * Finds each "resvos":[...] array; the character class stops at the first ']', so a match
     * covers the whole array only when it holds no nested arrays. buildVoMap cuts the first 9
     * characters, which are exactly "resvos": with its quotes and colon, leaving the bracketed
     * array.
     */
    private static Pattern vosPattern = Pattern.compile("\"resvos\":\\[[^\\]]*\\]");
    /**
     * Response reader; buildVoMap fills its user-defined class map just before each readValue, so
     * both calls must happen under the same lock.
     */
    private WAObjectMapper json = null;
    /**
     * Request writer; only wafShareInstance configures it, so it stays null on a handler built
     * straight from the constructor.
     */
    public ObjectMapper httpmapper = null;

    //context
    public HashMap<String, String> waiContextMap = null; //存储格式是{componentid:value}

    /**
     * Only sets the cache directory; the mappers and the context map are created in
     * wafShareInstance.
     */
    public WAHTTPRequestHandler(Context context) {
        httpCacheDirString = WAFileUtil.wafGetSysAppCacheDir(context);
    }

    /**
     * Synchronized on the class so two threads cannot both see handler as null and build two
     * instances. The null checks below also fill in any field of the shared handler that is still
     * unset.
     */
    public synchronized static WAHTTPRequestHandler wafShareInstance(Context context) {
        if (handler == null) {
            handler = new WAHTTPRequestHandler(context);
        }
        //jackson初始化
        if (handler.httpmapper == null) {
            // Writer setup: null fields are left out, the VO is wrapped in an object keyed by its
            // root name, one-element arrays stay arrays, and null map values are skipped.
            handler.httpmapper = new ObjectMapper();
            handler.httpmapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
            handler.httpmapper.configure(SerializationFeature.WRAP_ROOT_VALUE, true);  //加root
            handler.httpmapper.configure(SerializationFeature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED, false);
            handler.httpmapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
            // Reader setup mirrors the writer: the root wrapper is removed, a single value is
            // accepted where an array is expected, and unknown properties are ignored instead of
            // failing.
            handler.json = new WAObjectMapper();
            handler.json.configure(DeserializationFeature.UNWRAP_ROOT_VALUE, true);
            handler.json.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            handler.json.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }

        // In-memory context keyed by component id only; wafLoadContext fills it from preferences
        // and the three-argument wafSaveContext writes it back.
        if (handler.waiContextMap == null) {
            handler.waiContextMap = new HashMap<String, String>();
        }

        return handler;
    }


    /************************* WA 上下文begin *************************/

    /**
     * 获取上下文
     *
     * @param componentid
     * @param key
     * @param activity
     * @return value
     */
    public String wafGetContext(String componentid, String key, WABaseActivity activity) {
        // Preference key is componentid_key_ followed by the unique string of the app's mark
        // string, so stored values are kept apart per mark; an absent value comes back as an empty
        // string, never null.
        String value = activity.readPreference(componentid + "_" + key + "_" + WAStringUtil.wafGetUniqueStr(WABaseApp.getUniMarkString(activity)));
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * 保存上下文
     *
     * @param componentid
     * @param value
     * @param key
     * @param activity
     * @return flag
     */
    public boolean wafSaveContext(String componentid, String key, String value, WABaseActivity activity) {
        // Writes value under the same key format that wafGetContext reads; a null value writes
        // nothing and returns false.
        boolean res = false;
        String unimarkStr = WAStringUtil.wafGetUniqueStr(WABaseApp.getUniMarkString(activity));
        if (value != null) {
            res = true;
            activity.writePreference(componentid + "_" + key + "_" + unimarkStr, value);
        }
        return res;
    }

    /**
     * 删除该上下文
     *
     * @param componentid
     * @param key
     * @param activity
     * @return flag
     */

    public boolean wafDeleteContext(String componentid, String key, WABaseActivity activity) {
        // wafGetContext turns a missing value into "", so the preference is deleted, and true
        // returned, only when a non-empty value is stored.
        boolean res = false;
        String unimarkStr = WAStringUtil.wafGetUniqueStr(WABaseApp.getUniMarkString(activity));
        String value = wafGetContext(componentid, key, activity);
        if (value != null && !value.equals("")) {
            res = true;
            activity.deletePreference(componentid + "_" + key + "_" + unimarkStr);
        }

        return res;
    }


    /**
     * 保存上下文数据
     *
     * @param componentid
     * @param key
     * @param activity
     * @return flag
     */
    public boolean wafSaveContext(String componentid, String key, WABaseActivity activity) {
        // Stores the value held in waiContextMap for componentid; key only shapes the preference
        // name, so one component's map value can be saved under several keys. Returns false when
        // the map has no entry for the component.
        boolean res = false;
        String unimarkStr = WAStringUtil.wafGetUniqueStr(WABaseApp.getUniMarkString(activity));
        String value = waiContextMap.get(componentid);
        if (value != null) {
            res = true;
            activity.writePreference(componentid + "_" + key + "_" + unimarkStr, value);
        }
        return res;
    }


    /**
     * 加载该上下文
     *
     * @param componentid
     * @param key         :用户随意填写的key值
     * @param activity
     * @return flag
     */
    public boolean wafLoadContext(String componentid, String key, WABaseActivity activity) {
        // Reads the stored value into waiContextMap under componentid, replacing any earlier
        // entry; a missing or empty value leaves the map untouched and returns false.
        boolean res = false;
        String unimarkStr = WAStringUtil.wafGetUniqueStr(WABaseApp.getUniMarkString(activity));
        String value = activity.readPreference(componentid + "_" + key + "_" + unimarkStr);
        if (value != null && !value.equals("")) {
            res = true;
            waiContextMap.put(componentid, value);
        }
        return res;
    }

    /************************* WA 上下文end *************************/

    /************************* 网络请求begin *************************/

    /**
     * @param strurl
     * @param strjson
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     */
    public String[] wafStartRequest(String strurl, String strjson, List<Header> headList) throws ClientProtocolException, IOException {
        // Plain POST of a JSON string: copies the headers, sends the body and returns a two-slot
        // array whose second slot holds the response text for status 200 and null otherwise.
        String[] resultValue = new String[2];

        HttpPost request = new HttpPost(strurl);
        String responsehead = "";
        String headName = "";
        // Each header is set on the request and appended to headName, which only feeds the log
        // text.
        for (int i = 0; i < headList.size(); i++) {
            Header header = headList.get(i);
            request.setHeader(header);
            headName = headName + "/headName=" + header.getName() + " value=" + header.getValue();
        }
        BasicHttpEntity beEntity = new BasicHttpEntity();
        // The body bytes come from getBytes() and so use the platform default charset.
        beEntity.setContent(new ByteArrayInputStream(strjson.getBytes()));
        request.setEntity(beEntity);

        // The measured time covers client creation and the whole exchange up to reading the
        // status.
        long start = System.currentTimeMillis();
        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, WARequestTimeOut);
        HttpResponse httpresponse = httpclient.execute(request);
        int statuscode = httpresponse.getStatusLine().getStatusCode();
        long end = System.currentTimeMillis();
        long timeout = end - start;
        // Response headers are joined as name:value+ pairs for the log only.
        for (Header header : httpresponse.getAllHeaders()) {
            responsehead = responsehead + header.getName() + ":" + header.getValue() + "+";
        }
        String logString = "";
        String result = null;
        // The body is read only on 200; any other status leaves result null.
        if (statuscode == HttpStatus.SC_OK) {
            result = EntityUtils.toString(httpresponse.getEntity());
        }
        // Shut down only after EntityUtils.toString has consumed the body, since shutting down
        // releases the connection the entity streams from.
        httpclient.getConnectionManager().shutdown();
        logString = "请求head:" + headName + "\n" + "返回head:" + responsehead + "\n" + "请求时间:" + timeout + "\n" + "请求地址:" + strurl + "\n"
                + "请求参数:" + strjson + "返回结果:" + result;
        if (FrameWorkConfig.WA_ISDEBUG_NETWORK) {
            WALogUtil.log(WAHTTPRequestHandler.class, logString);
        }
        // Written to the log file on every call; console output depends on the debug flag.
        WALogUtil.logToFile(logString);
        resultValue[1] = result;
        return resultValue;
    }

    /**
     * 使用 Jackson
     *
     * @param strurl
     * @param vo:请求参数
     * @param headList
     * @return
     * @throws ParseException
     * @throws IOException
     */
    public VOHttpResponse wafStartRequest(String strurl, WAComponentInstancesVO vo, List<Header> headList, boolean useCache) throws ParseException, IOException {
        // Full VO exchange: returns a VOHttpResponse with the parsed VO, the request headers, the
        // response headers and the status. With useCache set, a stored answer for the same headers
        // and request JSON is returned without any network call. A non-200 status or an empty body
        // gives a null VO with the real status; network, parse and stime header errors are thrown
        // to the caller.
        String respString = null;
        HttpPost request = new HttpPost(strurl);
        WAComponentInstancesVO resvos = null;
        long start;

        StringBuffer headStringBuffer = new StringBuffer(""); //请求head
        StringBuffer str = new StringBuffer("");
        StringBuffer headbuffer = new StringBuffer(""); //返回head
        boolean isEncryption = false;
        boolean isgZip = false;

        //设置请求头 , 判断是否加密 , 是否压缩
        for (int i = 0; i < headList.size(); i++) {
            // Header names and values are matched exactly, so only encryption=Y and compress=Y
            // turn the features on. Every header also goes into headStringBuffer, which is part of
            // the cache key, so the same VO sent with other headers is cached separately.
            Header header = headList.get(i);
            request.setHeader(header);
            String headName = header.getName();
            String headValue = header.getValue();
            if (headName.equals("encryption")) {
                if (headValue.equals("Y")) {
                    isEncryption = true;
                }
            } else {
                if (headName.equals("compress")) {
                    if (headValue.equals("Y")) {
                        isgZip = true;
                    }
                }
            }
            headStringBuffer.append("/headName=" + headName + " value=" + headValue);
        }

        start = System.currentTimeMillis();
        // Plain request JSON before any encoding; it is the cache key source, the logged request
        // text and the input to encryption.
        String encodekey = httpmapper.writeValueAsString(vo);

        Long toJson = System.currentTimeMillis() - start;

        // needToLoadCache only decides whether a fresh network answer is saved; it is cleared when
        // MD5 is unavailable.
        boolean needToLoadCache = useCache;
        //使用缓存
        String key = "";
        if (useCache) {
            // Cache key: unique string of the header summary plus request JSON, then its MD5
            // digest, used as the file name under httpCacheDirString.
            key = WAStringUtil.wafGetUniqueStr(headStringBuffer + encodekey);
            try {
                key = WAStringUtil.getMD5(key);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                needToLoadCache = false;
            }
            String path = httpCacheDirString + "/" + key;
            boolean isExist = WAFileUtil.wafIsFileExist(path);
            // Cache hit: the stored text is already decrypted, unzipped and reshaped, so it goes
            // straight to class registration and parsing, and the answer is reported with status
            // 200.
            if (isExist) {
                respString = WAFileUtil.wafGetSaveStrFromFile(httpCacheDirString, key);
                Long nettime = (long) 0;

                start = System.currentTimeMillis();

                // buildVoMap clears and refills json's shared class map that readValue then uses;
                // holding the lock across both keeps another thread from swapping the map between
                // the two calls.
                synchronized (this) {
                    buildVoMap(respString, vo, str);
                    resvos = json.readValue(respString, WAComponentInstancesVO.class);
                }
                Long toobject = System.currentTimeMillis() - start;

                // Response headers for a cache hit are the request headers plus one Appserver
                // header; two request headers give an array of three with Appserver in the last
                // slot.
                Header[] marksheadsa = new Header[headList.size() + 1];
                for (int i = 0; i < marksheadsa.length - 1; i++) {
                    marksheadsa[i] = headList.get(i);
                }
                marksheadsa[headList.size()] = new BasicHeader("Appserver", WABaseApp.APP_SERVER_NAME);
                VOHttpResponse voHttpResponse = new VOHttpResponse(resvos, request.getAllHeaders(),
                        marksheadsa, HttpStatus.SC_OK);
                if (FrameWorkConfig.WA_ISDEBUG_NETWORK) {
                    String logString = "";
                    // nettime is 0 and headbuffer is still empty here because no network exchange
                    // took place.
                    logString = "请求head:" + headStringBuffer + "\n" + "返回head:" + headbuffer + "\n" + "tojson:" + toJson + "/nettime:" + nettime + "/toObject:" + toobject + "\n"
                            + "请求地址:" + strurl + "\n" + "jackson:" + str + "\n";
                    StringBuffer tempstr = new StringBuffer("");
                    tempstr.append("请求参数:" + encodekey + "\n");
                    StringBuffer returnBuffer = new StringBuffer("");
                    returnBuffer.append("返回结果:" + respString + "\n");
                    StringBuffer jackMapperBuffer = new StringBuffer("");
                    jackMapperBuffer.append("JackSon转换后:" + "");


                    WALogUtil.log(WAHTTPRequestHandler.class, logString);
                    WALogUtil.log(WAHTTPRequestHandler.class, tempstr.toString());
                    WALogUtil.log(WAHTTPRequestHandler.class, returnBuffer.toString());
                    WALogUtil.log(WAHTTPRequestHandler.class, jackMapperBuffer.toString());

                    WALogUtil.logToFile(logString);
                    WALogUtil.logToFile(tempstr.toString());
                    WALogUtil.logToFile(returnBuffer.toString());
                    WALogUtil.logToFile(jackMapperBuffer.toString());
                }
                return voHttpResponse;
            }
        }

        // (加密)
        BasicHttpEntity beEntity = new BasicHttpEntity();
        // Encryption runs before gzip, and the response path undoes them in reverse order: unzip
        // first, then decode.
        String requestString = encodekey;
        if (isEncryption) {
            byte[] encodedKeyBytes = WADESUtil.encode(encodekey.getBytes(), true);
            requestString = new String(encodedKeyBytes, "UTF-8");
        }
        // (压缩)
        byte[] encodekeyBytes;
        // Compresses the UTF-8 bytes of the request text, which is already encrypted when
        // encryption is on.
        if (isgZip) {
            encodekeyBytes = WAZipUtil.gZip(requestString.getBytes("UTF-8"));
        } else {
            encodekeyBytes = requestString.getBytes("UTF-8");
        }
        beEntity.setContent(new ByteArrayInputStream(encodekeyBytes));
        request.setEntity(beEntity);
        start = System.currentTimeMillis();

        // Timeouts: wait up to 1 second for a pooled connection, 5 seconds to connect and 30
        // seconds between reads.
        BasicHttpParams params = new BasicHttpParams();
        //  use HTTP/1.1
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setUseExpectContinue(params, true);
        //  set timeouts in milliseconds
        ConnManagerParams.setTimeout(params, 1000);
        HttpConnectionParams.setConnectionTimeout(params, 5*1000);
        HttpConnectionParams.setSoTimeout(params, 30 * 1000);

        // http always uses the plain socket factory on port 80; the https factory depends on the
        // TEST_CONNECTION_TYPE preference.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        // PUBLIC, in any letter case, selects the default SSLSocketFactory; if obtaining it
        // throws, the error is logged and no https scheme is registered, so an https URL then
        // fails in execute. Any other value registers EasySSLSocketFactory.
        if("PUBLIC".equalsIgnoreCase(App.readPreference("TEST_CONNECTION_TYPE"))) {
            try {
                SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
                schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            } catch (Exception e) {
                LogUtil.e("461", e);
            }
        } else {
            schemeRegistry.register(new Scheme("https", new EasySSLSocketFactory(), 443));
        }

        // Create an HttpClient with the ThreadSafeClientConnManager.
        // This connection manager must be used if more than one thread will
        // be using the HttpClient.
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        // Each call builds its own connection manager and shuts it down on both return paths
        // below, so no connections are pooled between calls.
        HttpClient httpclient = new DefaultHttpClient(cm, params);

        HttpResponse httpresponse = httpclient.execute(request);
        int statuscode = httpresponse.getStatusLine().getStatusCode();
        long end = System.currentTimeMillis();
        // timeout is the round trip in milliseconds from just before execute to reading the
        // status.
        long timeout = end - start;
        // The three timing values stay -1 when the server sends no stime header.
        long nettime = -1;
        long waTime = -1;
        long u8Time = -1;
        Header[] responseHeaders = httpresponse.getAllHeaders();

        for (Header head : responseHeaders) {
            String headName = head.getName();
            String headValue = head.getValue();
            headbuffer.append(headName + ":" + headValue + "+");
            // stime carries two comma-separated numbers; the second is subtracted from the round
            // trip. Example: timeout 850 and stime "300,500" give u8Time 300, waTime 500 and
            // nettime 350. A value without a comma or with non-numbers throws out of the method.
            if (headName.equals("stime")) {
                String[] times = headValue.split(",");
                headbuffer.append("\r\n" + "/U8time:" + times[0]);
                u8Time = Long.valueOf(times[0]);
                waTime = Long.valueOf(times[1]);
                headbuffer.append("/WAtime:" + waTime);
                nettime = timeout - waTime;
                headbuffer.append("netTime:" + nettime + "\r\n");
            }
        }

        // Non-200: the body is not read; the response carries a null VO and the real status code.
        if (statuscode != HttpStatus.SC_OK) {
            cm.shutdown();
            resvos = null;
            VOHttpResponse voHttpResponse = new VOHttpResponse(resvos, request.getAllHeaders(),
                    httpresponse.getAllHeaders(), httpresponse.getStatusLine().getStatusCode());
            return voHttpResponse;
        } else {
            // 解压缩
            if (isgZip) {
                // Reads the gzip body in 100-byte chunks. needToDecode stays false for an empty
                // body, which then becomes "" without calling unGZip, and the empty check below
                // returns a null VO.
                InputStream is = httpresponse.getEntity().getContent();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[100];
                int len = 0;
                boolean needToDecode = false;
                while ((len = is.read(buffer, 0, buffer.length)) > 0) {
                    baos.write(buffer, 0, len);
                    needToDecode = true;
                }
                if (needToDecode) {
                    respString = new String(WAZipUtil.unGZip(baos.toByteArray()), "UTF-8");
                } else {
                    respString = "";
                }
            } else {
                respString = EntityUtils.toString(httpresponse.getEntity());
            }
            // Shut down only after the body is fully read into respString.
            cm.shutdown();

            // A 200 with no body returns a null VO rather than reaching the parser.
            if (respString == null || respString.equals("")) {
                resvos = null;
                VOHttpResponse voHttpResponse = new VOHttpResponse(resvos, request.getAllHeaders(),
                        httpresponse.getAllHeaders(), httpresponse.getStatusLine().getStatusCode());
                return voHttpResponse;
            }

            // (解密)
            String decodedString = respString;
            if (isEncryption) {
                // Decoding uses the platform default charset for both the bytes in and the text
                // out.
                byte[] respPackByte = respString.getBytes();
                byte[] decodedPackByte = WADESUtil.decode(respPackByte, true);
                decodedString = new String(decodedPackByte);
            }

            // Reshapes server structures into the form the VO classes expect; on OutOfMemoryError
            // it returns null.
            String handledString = wafHanldeHistoryBug(decodedString);

            // jackdata is still empty here, so the debug block below logs a blank converted
            // result; the parsed VO text is logged after parsing.
            String jackdata = "";
            if (FrameWorkConfig.WA_ISDEBUG_NETWORK) {
                StringBuffer strBuffer = new StringBuffer("");
                strBuffer.append("请求head:" + headStringBuffer + "\n");
                strBuffer.append("请求时间:" + timeout + "/compress" + ((isgZip) ? "YES" : "NO") + "/encryption" + ((isEncryption) ? "YES" : "NO") + "\n");
                strBuffer.append("请求地址:" + strurl + "\n");
                strBuffer.append("jackson:" + str + "\n");

                StringBuffer tempstr = new StringBuffer("");
                tempstr.append("请求参数:" + encodekey + "\n");

                StringBuffer returnBuffer = new StringBuffer("");
                returnBuffer.append("返回结果:" + respString + "\n");

                StringBuffer jackMapperBuffer = new StringBuffer("");
                jackMapperBuffer.append("JackSon转换后:" + jackdata);

                WALogUtil.log(WAHTTPRequestHandler.class, strBuffer.toString());
                WALogUtil.log(WAHTTPRequestHandler.class, tempstr.toString());
                WALogUtil.log(WAHTTPRequestHandler.class, returnBuffer.toString());
                WALogUtil.log(WAHTTPRequestHandler.class, jackMapperBuffer.toString());

                WALogUtil.logToFile(strBuffer.toString());
                WALogUtil.logToFile(tempstr.toString());
                WALogUtil.logToFile(returnBuffer.toString());
                WALogUtil.logToFile(jackMapperBuffer.toString());
            }

            start = System.currentTimeMillis();
            // Same lock as the cache path, for the same shared class map.
            synchronized (this) {
                buildVoMap(handledString, vo, str);
                resvos = json.readValue(handledString, WAComponentInstancesVO.class);
            }

            Long toobject = System.currentTimeMillis() - start;

            //cache
            if (needToLoadCache) {
                WAFileUtil.wafSaveStrToFile(handledString, httpCacheDirString, key);
            }
            VOHttpResponse voHttpResponse = new VOHttpResponse(resvos, request.getAllHeaders(),
                    httpresponse.getAllHeaders(), httpresponse.getStatusLine().getStatusCode());
            jackdata = "";
            if (FrameWorkConfig.WA_ISDEBUG_NETWORK) {
                // Re-serializes the parsed VO only for debug output, since it costs another full
                // pass over the data.
                jackdata = httpmapper.writeValueAsString(voHttpResponse.getmWAComponentInstancesVO());//返回的JackSon的字串
            }

            // req-res is the full round trip; relnettime is that round trip minus the server's
            // waTime.
            String logString = "tojson:" + toJson + "/req-res:" + timeout + "/relnettime:" + nettime + "/wa:" + waTime + "/u8:" + u8Time + "/toObject:" + toobject + "\n" +
                    "JackSon转换后:" + jackdata;

            if (FrameWorkConfig.WA_ISDEBUG_NETWORK) {
                WALogUtil.log(WAHTTPRequestHandler.class, logString);
            }

            // The timing summary goes to the log file on every network call, not only in debug.
            WALogUtil.logToFile(logString);
            return voHttpResponse;
        }

    }


	/*
	 * 动态的建立class 和 json中的类型相关联
	 */
    private void buildVoMap(String resvo, WAComponentInstancesVO vo, StringBuffer str) {
        // Rebuilds json's name-to-class map from the resvos arrays in the response; the map is
        // cleared first, so only classes named in this response are registered. Each array element
        // gives a short name under "name" and a full class name under "class"; only names starting
        // with nc.vo.wa. are loaded. Example: {"name":"X","class":"nc.vo.wa.a.X"} maps X to that
        // class, while a class outside that package is thrown as ClassNotFoundException, caught
        // and skipped.
        String classNameKey = "class";
        String classNameValue = "name";
        json.getUserDefineClassMap().clear();
        Matcher m = vosPattern.matcher(resvo);
        // Every matched resvos array in the text is processed, and all of them add to the same
        // map.
        while (m.find()) {
            String match = m.group();
            // substring(9) drops the "resvos": prefix so the parser receives only the array.
            JsonNode node = JsonUtils.parse(match.substring(9, match.length()));

            for (JsonNode kv : node) {
                try {
                    // A missing name or class field makes get return null and raises a
                    // NullPointerException, which the ClassNotFoundException handler does not
                    // catch.
                    String classname = kv.get(classNameValue).textValue();
                    String fullclassname = kv.get(classNameKey).textValue();
                    //只加载应用的VO类(nc.vo.wa包)
                    if (!fullclassname.startsWith("nc.vo.wa.")) {
                        throw new ClassNotFoundException(fullclassname);
                    }
                    Class<?> res = Class.forName(fullclassname);
                    //将名称和类做存储
                    json.addUserDefineClass(classname, res);

                    // str collects a readable list of the registered pairs for the caller's debug
                    // output.
                    str.append("/classname=" + classname + " value" + res.getName() + "\n");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }//endwhile
    }

    /************************* 网络请求end *************************/


    private String wafHanldeHistoryBug(String respData) {
        // Renames every quoted "@name" to "name" across the whole text, values included, then
        // walks wacomponents.wacomponent and reshapes each component. Any exception while parsing
        // or reshaping is swallowed, and the text is then returned with only the rename applied,
        // since respData is reassigned only after every component succeeds. An OutOfMemoryError
        // returns null.
        try {
            //预防 @name的问题
            respData = respData.replaceAll("\"@name\"", "\"name\"");
        } catch (Exception e) {
        }
        JSONObject json = null;
        try {
            json = new JSONObject(respData);
            //先取所有 wacomponent , 逐个改造结构
            JSONArray components = json.getJSONObject("wacomponents").getJSONArray("wacomponent");
            for (int j = 0; j < components.length(); j++) {
                wafHandlerHistoryBug(components.getJSONObject(j));
            }
            // The reshaped tree is written back as text, since the caller parses strings.
            respData = json.toString();
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            respData = null;
        }
        return respData;
    }

    /**
     * Reshapes one component's action results in place; for each action only the first
     * servicecoderes entry is handled. A missing componentid, actions, actiontype or resresult
     * path throws JSONException, which stops all reshaping in the caller. The empty-struct step
     * runs for every action; the branches after it flatten nested lists only for the named
     * component and action pairs.
     */
    private void wafHandlerHistoryBug(JSONObject cJSON) throws JSONException {

        String componentid = cJSON.getString("componentid");
        JSONArray actions = cJSON.getJSONObject("actions").getJSONArray("action");
        for (int i = 0; i < actions.length(); i++) {
            JSONObject action = actions.getJSONObject(i);
            String actiontype = action.getString("actiontype");

            JSONArray servicecoderestemp = action.getJSONObject("resresult").getJSONObject("servicecodesres").getJSONArray("servicecoderes");
            // If any struct element is exactly {}, the whole struct becomes an empty array, not
            // just that element. Example: [{"a":1},{}] becomes []. A missing or non-array struct
            // is left alone.
            if (servicecoderestemp.length() > 0) {

                JSONObject resDataTemp = servicecoderestemp.getJSONObject(0).getJSONObject("resdata");
                JSONArray structtemp = resDataTemp.optJSONArray("struct");  //处理struct中的空对象
                if (structtemp != null) {
                    JSONArray emptyStruct = null;
                    for (int j = 0; j < structtemp.length(); j++) {
                        JSONObject curTemp = structtemp.getJSONObject(j);
                        // Compares the element's text form, so only an object with no keys
                        // matches.
                        if (curTemp.toString().equals("{}")) {
                            emptyStruct = new JSONArray(); //重新实例化
                        }
                    }
                    if (emptyStruct != null) {
                        resDataTemp.remove("struct");
                        resDataTemp.put("struct", emptyStruct);
                    }
                }
            }

            // Task bills: removes taskheader, and each data row's child, when its text is exactly
            // [{}], so an array holding one empty object disappears. A taskbill without taskheader
            // or a row without child throws.
            if (componentid.equals("WA00002") && actiontype.equals("getTaskBill")) {
                JSONArray servicecoderes = action.getJSONObject("resresult").getJSONObject("servicecodesres").getJSONArray("servicecoderes");
                if (servicecoderes.length() > 0) {
                    //resdata
                    JSONArray struct = servicecoderes.getJSONObject(0).getJSONObject("resdata").getJSONArray("struct");
                    //处理struct
                    for (int j = 0; j < struct.length(); j++) {
                        JSONArray taskbillList = struct.getJSONObject(j).getJSONArray("taskbill");
                        for (int k = 0; k < taskbillList.length(); k++) {
                            //处理taskbill

                            JSONObject curJSON = taskbillList.getJSONObject(k);
                            String taskheader = curJSON.getString("taskheader");
                            if ((taskheader.equals("[{}]"))) {
                                curJSON.remove("taskheader");
                                //删除掉 taskheader
                            }

                            JSONObject dataJson = curJSON.optJSONObject("data");
                            if (dataJson != null) {
                                JSONArray rowJSONArray = dataJson.optJSONArray("row");
                                if (rowJSONArray != null) {
                                    for (int m = 0; m < rowJSONArray.length(); m++) {
                                        JSONObject jsonObject = rowJSONArray.getJSONObject(m);
                                        String child = jsonObject.getString("child");
                                        if (child.equals("[{}]")) {
                                            jsonObject.remove("child");
                                            //移除child
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else
                //处理客户的详情
                if (componentid.equals("WA00013") && (actiontype.equals("getCustomerDetail") || actiontype.equals("getContactRelatedCustomerDetail") || actiontype.equals("getActionRelatedCustomerDetail"))) {
                    // Customer detail: each struct element's contentlist of {group:[...]} entries
                    // is flattened into one list of the group items in order. Example:
                    // [{"group":[A,B]},{"group":[C]}] becomes [A,B,C].
                    JSONArray servicecoderes = action.getJSONObject("resresult").getJSONObject("servicecodesres").getJSONArray("servicecoderes");
                    if (servicecoderes.length() > 0) {
                        //resdata
                        JSONArray struct = servicecoderes.getJSONObject(0).getJSONObject("resdata").getJSONArray("struct");
                        //处理struct
                        for (int j = 0; j < struct.length(); j++) {
                            JSONObject customerdetail = struct.getJSONObject(j).getJSONObject("customerdetail");

                            JSONArray contentlist = customerdetail.getJSONArray("contentlist");

                            JSONArray temp = new JSONArray();
                            for (int k = 0; k < contentlist.length(); k++) {
                                JSONArray group = contentlist.getJSONObject(k).getJSONArray("group");
                                for (int m = 0; m < group.length(); m++) {
                                    JSONObject groupObject = group.getJSONObject(m);
                                    temp.put(groupObject);
                                }
                            }
                            customerdetail.remove("contentlist");
                            customerdetail.put("contentlist", temp);
                        }
                    }
                } else
                    //处理订单的详情,和下面的单独的商品详情
                    if (componentid.equals("WA00016") && actiontype.equals("getOrderDetail")) {
                        // Order detail: flattens contentlist the same way, then flattens
                        // orderproductinfo by joining each entry's row array; entries without a
                        // row array add nothing.
                        JSONArray servicecoderes = action.getJSONObject("resresult").getJSONObject("servicecodesres").getJSONArray("servicecoderes");
                        if (servicecoderes.length() > 0) {
                            //resdata
                            JSONArray struct = servicecoderes.getJSONObject(0).getJSONObject("resdata").getJSONArray("struct");
                            //处理struct
                            for (int j = 0; j < struct.length(); j++) {
                                JSONObject customerdetail = struct.getJSONObject(j).getJSONObject("orderdetail");
                                //处理contentlist
                                {
                                    JSONArray contentlist = customerdetail.getJSONArray("contentlist");

                                    JSONArray temp = new JSONArray();
                                    for (int k = 0; k < contentlist.length(); k++) {
                                        JSONArray group = contentlist.getJSONObject(k).getJSONArray("group");
                                        for (int m = 0; m < group.length(); m++) {
                                            JSONObject groupObject = group.getJSONObject(m);
                                            temp.put(groupObject);
                                        }
                                    }
                                    customerdetail.remove("contentlist");
                                    customerdetail.put("contentlist", temp);
                                }

                                // A failure in the orderproductinfo step is caught here, and
                                // because the old list is replaced only at the end, it then stays
                                // as the server sent it.
                                try {
                                    JSONArray contentlist = customerdetail.getJSONArray("orderproductinfo");
                                    JSONArray temp = new JSONArray();
                                    for (int k = 0; k < contentlist.length(); k++) {
                                        JSONObject contentJSONObject = contentlist.getJSONObject(k);
                                        JSONArray group = contentJSONObject.optJSONArray("row");
                                        if (group != null) {
                                            for (int m = 0; m < group.length(); m++) {
                                                JSONObject groupObject = group.getJSONObject(m);
                                                temp.put(groupObject);
                                            }
                                        }
                                    }
                                    customerdetail.remove("orderproductinfo");
                                    customerdetail.put("orderproductinfo", temp);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    } else
                        //单独要商品的详情
                        if (componentid.equals("WA00016") && actiontype.equals("getOrderProductDetail")) {
                            // Single product detail: only orderproductdetail's contentlist is
                            // flattened.
                            JSONArray servicecoderes = action.getJSONObject("resresult").getJSONObject("servicecodesres").getJSONArray("servicecoderes");
                            if (servicecoderes.length() > 0) {
                                //resdata
                                JSONArray struct = servicecoderes.getJSONObject(0).getJSONObject("resdata").getJSONArray("struct");
                                //处理struct
                                for (int j = 0; j < struct.length(); j++) {
                                    JSONObject customerdetail = struct.getJSONObject(j).getJSONObject("orderproductdetail");
                                    //处理contentlist
                                    {
                                        JSONArray contentlist = customerdetail.getJSONArray("contentlist");

                                        JSONArray temp = new JSONArray();
                                        for (int k = 0; k < contentlist.length(); k++) {
                                            JSONArray group = contentlist.getJSONObject(k).getJSONArray("group");
                                            for (int m = 0; m < group.length(); m++) {
                                                JSONObject groupObject = group.getJSONObject(m);
                                                temp.put(groupObject);
                                            }
                                        }
                                        customerdetail.remove("contentlist");
                                        customerdetail.put("contentlist", temp);
                                    }
                                }
                            }

                        } else if ((componentid.equals("WASADISPATCHVIEW") && actiontype.equals("getDispatchDetail")) ||
                                (componentid.equals("WASADISPATCHRETURNVIEW") && actiontype.equals("getDispatchReturnDetail"))) {
                            // Dispatch and dispatch-return detail: contentlist is flattened, and
                            // dispatchproductinfo, when present, is flattened by row like
                            // orderproductinfo; errors in this branch are not caught here.
                            JSONArray servicecoderes = action.getJSONObject("resresult").getJSONObject("servicecodesres").getJSONArray("servicecoderes");
                            if (servicecoderes.length() > 0) {
                                //resdata
                                JSONArray struct = servicecoderes.getJSONObject(0).getJSONObject("resdata").getJSONArray("struct");
                                //处理struct
                                for (int j = 0; j < struct.length(); j++) {
                                    JSONObject customerdetail = struct.getJSONObject(j).getJSONObject("dispatchdetail");

                                    JSONArray contentlist = customerdetail.getJSONArray("contentlist");

                                    JSONArray temp = new JSONArray();
                                    for (int k = 0; k < contentlist.length(); k++) {
                                        JSONArray group = contentlist.getJSONObject(k).getJSONArray("group");
                                        for (int m = 0; m < group.length(); m++) {
                                            JSONObject groupObject = group.getJSONObject(m);
                                            temp.put(groupObject);
                                        }
                                    }
                                    customerdetail.remove("contentlist");
                                    customerdetail.put("contentlist", temp);

                                    if (customerdetail.has("dispatchproductinfo")) {
                                        JSONArray contentlist1 = customerdetail.getJSONArray("dispatchproductinfo");
                                        JSONArray temp1 = new JSONArray();
                                        for (int k = 0; k < contentlist1.length(); k++) {
                                            JSONObject contentJSONObject = contentlist1.getJSONObject(k);
                                            JSONArray group = contentJSONObject.optJSONArray("row");
                                            if (group != null) {
                                                for (int m = 0; m < group.length(); m++) {
                                                    JSONObject groupObject = group.getJSONObject(m);
                                                    temp1.put(groupObject);
                                                }
                                            }
                                        }
                                        customerdetail.remove("dispatchproductinfo");
                                        customerdetail.put("dispatchproductinfo", temp1);
                                    }
                                }
                            }
                        } else if ((componentid.equals("WASADISPATCHVIEW") && actiontype.equals("getDispatchProductDetail")) ||
                                (componentid.equals("WASADISPATCHRETURNVIEW") && actiontype.equals("getDispatchReturnProductDetail"))) {
                            // Dispatch product details: only dispatchproductdetail's contentlist
                            // is flattened, in the same group-joining way.
                            JSONArray servicecoderes = action.getJSONObject("resresult").getJSONObject("servicecodesres").getJSONArray("servicecoderes");
                            if (servicecoderes.length() > 0) {
                                //resdata
                                JSONArray struct = servicecoderes.getJSONObject(0).getJSONObject("resdata").getJSONArray("struct");
                                //处理struct
                                for (int j = 0; j < struct.length(); j++) {
                                    JSONObject customerdetail = struct.getJSONObject(j).getJSONObject("dispatchproductdetail");

                                    JSONArray contentlist = customerdetail.getJSONArray("contentlist");

                                    JSONArray temp = new JSONArray();
                                    for (int k = 0; k < contentlist.length(); k++) {
                                        JSONArray group = contentlist.getJSONObject(k).getJSONArray("group");
                                        for (int m = 0; m < group.length(); m++) {
                                            JSONObject groupObject = group.getJSONObject(m);
                                            temp.put(groupObject);
                                        }
                                    }
                                    customerdetail.remove("contentlist");
                                    customerdetail.put("contentlist", temp);
                                }
                            }
                        }
        }
    }

}
