/*
 * Sends a request VO to the server on a new background thread and hands the decoded result to a
 * listener. Each send overload ends in the five-argument one. That method builds headers from the
 * shared defaults, serializes the VO with the session info attached, and posts it through
 * MAHttpClient. It then decodes a successful reply with the same encryption and compression
 * headers the request used, and parses it with getResObject. The result reaches the listener
 * through a Handler on the calling thread when one can be made, and otherwise directly on the
 * worker thread.
 */
package com.brinemex.u8ma.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.utils.JsonUtils;
import com.brinemex.u8ma.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * 向服务器发送请求封装
 */
public class MARequest {
	
	/** 匹配响应中resvos数组的正则表达式 */
	private static Pattern vosPattern = Pattern.compile("\"resvos\":\\[[^\\]]*\\]");
	
	/** 默认的headers */
	private static HashMap<String,String> DEFAULT_HEADERS;
	static {
		// Runs once at class load, so the entcode value is whatever company code the current
		// server has at that moment; App.context() must already return a server then.
		if (DEFAULT_HEADERS == null) {
			DEFAULT_HEADERS = new HashMap<String, String>();
			DEFAULT_HEADERS.put("compress", "Y");
			DEFAULT_HEADERS.put("compresstype", "1");
			DEFAULT_HEADERS.put("translatetype", "json");
			DEFAULT_HEADERS.put("translateversion", "1.1");
			DEFAULT_HEADERS.put("Content-Type", "application/octet-stream");
			DEFAULT_HEADERS.put("entcode", App.context().getServer().getCompanyCode());
		}
	}
	
	/**
	 * 发送请求
	 * @param url 地址
	 * @param vo 向服务器的请求VO
	 * @param listener 收到请求结果后调用该监听器
	 */
	public void send(String url,WAComponentInstancesVO vo, MARequestListener listener) {
		// Passing null headers and false means a fresh copy of the defaults is used and the body
		// is encoded as those defaults say.
		send(url, vo,null, false, listener);
	}
	
	/**
	 * 发送请求
	 * @param url 地址
	 * @param vo 向服务器的请求VO
	 * @param listener 收到请求结果后调用该监听器
	 */
	public void send(String url,WAComponentInstanceVO vo, MARequestListener listener) {
		// Wraps the single VO in a one-element list so it takes the same path as a batch.
		WAComponentInstancesVO reqComps = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> list = new ArrayList<WAComponentInstanceVO>();
		list.add(vo);
		reqComps.setWaci(list);
		send(url, reqComps, listener);
	}
	
	/**
	 * 发送请求
	 * @param url 地址
	 * @param reqComps 请求组件
	 * @param headers 发送请求头
	 * @param isNoZipNoEncryption 为true时不压缩、不加密并以JSON发送
	 * @param listener 得到请求后调用该监听器
	 */
	public void send(final String url,final WAComponentInstancesVO reqComps,HashMap<String,String> headers, boolean isNoZipNoEncryption,final MARequestListener listener) {
		// Only the first action of the first component names the task. An empty component or
		// action list throws here, on the caller's thread, before any worker starts.
		String action = reqComps.getWaci().get(0).getActions().getActions().get(0).getActiontype();
		final String taskId = action + "...";
		Log.d("MA Performance","MARequest start:"+taskId);
		
		LogUtil.i("MA url-------------"+url);
		
		/** 用于在指定线程响应结果 */
		Handler handler = null;
		try {
			// new Handler() binds to the calling thread's Looper and throws on a thread without
			// one; h then stays null and the worker calls the listener itself.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (listener != null) {
						listener.onResponse((MAResponse)msg.obj);
					}
				}
			};
		} catch (Exception e) {
			// 当前线程可能没有Looper，此时直接回调监听器
		}
		final Handler h = handler;
		
		/** 请求 */
		Runnable task = new Runnable() {
			public void run() {
				// Session info is read when the worker runs, not when send is called.
				reqComps.setSp(App.context().getSession().getInfo());
				String reqData = JsonUtils.toJson(reqComps);
				HashMap<String,String> reqHeaders = headers;
				MAHttpResponse r;
				try {
					if (reqHeaders == null) {
						// 复制一份，避免修改共享的默认headers
						reqHeaders = new HashMap<String, String>(DEFAULT_HEADERS);
					} else {
						// Defaults overwrite any caller header with the same name, and the
						// caller's own map is changed.
						for (String name : DEFAULT_HEADERS.keySet()) {
							reqHeaders.put(name, DEFAULT_HEADERS.get(name));
						}
						// The defaults have no encryption key, so only a caller-supplied map
						// reaches this branch; when it has one, the encryption type and order
						// headers are added.
						if (reqHeaders.containsKey("encryption")) {
							reqHeaders.put("encryptiontype", "2");
							reqHeaders.put("comencorder", "1");
						}
					}
					//公有云测试连接不加密
					if (Server.ConnectionType.TEST_CONNECTION_PUBLIC.equals(App.context().getServer().getConnectionType())) {
						// Set after the defaults, so it wins over them; the no-zip branch below
						// may set encryption again.
						reqHeaders.put("encryption", "N");
					}
					
					// Applied last, so compress N, encryption N and the JSON content type override
					// both the defaults and the test-connection rule.
					if( isNoZipNoEncryption ) {
						reqHeaders.put("compress", "N");
						reqHeaders.put("encryption", "N");
						reqHeaders.put("Content-Type", "application/json; charset=utf-8");
					}
					
					byte[] data = MAHttpEncoding.encodeToBytes(reqData, reqHeaders);
					
					if( isNoZipNoEncryption ){
						r = MAHttpClient.postData(url, data, true, reqHeaders, taskId);
					}else{
						r = MAHttpClient.post(url, data, reqHeaders, taskId);
					}
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// Code 5 marks a local encoding or parse failure; MAResponse.getMessage has no
					// text for it and returns 未知.
					r = new MAHttpResponse();
					r.setCode(5);
				}
				final MAResponse response = new MAResponse(r);
				// Only code 1 bodies are decoded and parsed; any other code reaches the listener
				// with the content as received.
				if (response.getCode() == 1) {
					try {
						// Only the three headers that steer decoding are passed, with the values
						// the request was encoded with.
						HashMap<String,String> respHeaders = new HashMap<String,String>();
						// 按请求时的加密、压缩方式解码响应内容
						if (reqHeaders.containsKey("encryption")) {
							respHeaders.put("encryption", reqHeaders.get("encryption"));
						}
						if (reqHeaders.containsKey("compress")) {
							respHeaders.put("compress", reqHeaders.get("compress"));
						}
						if (reqHeaders.containsKey("comencorder")) {
							respHeaders.put("comencorder", reqHeaders.get("comencorder"));
						}
						String respData = MAHttpEncoding.decode(response.getContent(), respHeaders);
						response.setData(respData);
						WAComponentInstancesVO respVo = MARequest.getResObject(respData);
						// A null parse result becomes the same code-5 failure as an encoding
						// error.
						if (respVo == null) {
							throw new UnsupportedEncodingException("数据解析错误。");
						}
						response.setResObject(respVo);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						response.setCode(5);
					}
				}
				if (listener != null) {
					if (h != null) {
						// Posting to the handler runs listener.onResponse on the thread that
						// called send.
						Message msg = new Message();
						msg.obj = response;
						h.sendMessage(msg);
					} else {
						listener.onResponse(response);
					}
				}
				Log.d("MA Performance","MARequest End:"+taskId);
			}
		};
		new Thread(task).start();
	}
	
	/**
	 * 按响应中resvos列出的name和class注册类型后解析响应数据
	 * @param resData 响应数据
	 * @return 解析得到的组件，数据为空时返回null
	 */
	public static WAComponentInstancesVO getResObject (String resData) {
		if (TextUtils.isEmpty(resData)) {
			return null;
		}
		// Maps each name listed in resvos to its loaded class so the JSON reader can build the
		// matching VO types.
		HashMap<String,Class<?>> classMaps = new HashMap<String, Class<?>>();
		Matcher ms = vosPattern.matcher(resData);
		String vosData;
		// Each match runs from "resvos":[ up to the first closing bracket after it, one array per
		// match.
		while (ms.find()) {
			vosData = ms.group();
			// substring(9) drops the nine characters of "resvos": (quote, six letters, quote,
			// colon), leaving the bracketed array.
			JsonNode vosNode = JsonUtils.parse(vosData.substring(9, vosData.length()));
			for (JsonNode vos : vosNode) {
				try {
					String cls = vos.get("class").textValue();
					// 只加载应用的VO类(nc.vo.wa包)
					if (!cls.startsWith("nc.vo.wa.")) {
						// Rejected names go to the same catch as unknown classes: logged and
						// skipped while the loop goes on.
						throw new ClassNotFoundException(cls);
					}
					classMaps.put(
							vos.get("name").textValue()
							, Class.forName(cls));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		// The whole response is parsed even when no classes were registered.
		return JsonUtils.toObject(resData, classMaps, WAComponentInstancesVO.class);
	}
}
