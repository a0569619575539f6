/*
 * Shows a fixed web page in a WebView after deciding how to reach the server. For an empty or
 * COMPANY connection type, a background thread fetches server info and probes the page host. It
 * then posts the outcome to a main-thread Handler, which parses the company code and loads the
 * page or shows a connection error. For PUBLIC the page loads at once, and any other type loads
 * nothing. The company and user codes are gathered on both paths, but the loaded address doesn't
 * depend on them.
 */
package wa.android.salary.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.net.MAHttpClient;
import com.brinemex.u8ma.net.MAHttpResponse;
import com.brinemex.u8ma.utils.JsonUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import wa.android.common.hr.activity.BaseActivity;
import wa.android.u8.salary.R;

public class SalaryPlusActivity extends BaseActivity  implements View.OnClickListener {
	
	private WebView webView;
	
	private Button button;
	
	private String yyurl = "www.portal.example";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salary_salaryplus);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("工资+");
		actionBar.showUpButton(true);
	}
	
	/**
	 * 初始化WebView，检测服务器连接后加载页面
	 */
	private void initView() {
		initProgressDlg();
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		 
		// Loading the link in the same view and returning true keeps navigation inside this
		// WebView rather than handing it to an external browser.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 页面内链接点击监听
				view.loadUrl(url);
				return true;
			}
		
			@Override
			public void onPageFinished(WebView view, String url) {
				// 页面加载完成监听
			}
		});
		
		// A single-slot array lets the worker thread hand the server-info response to the handler,
		// since the anonymous classes can only capture final locals.
		final MAHttpResponse[] results = new MAHttpResponse[1];
		// Created on the main thread during onCreate, so handleMessage runs there and can touch
		// the WebView and dialogs; what 1 means both network steps succeeded.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					try {
						checkConnectionResult(results[0]);
					} catch (Exception e) {
						e.printStackTrace();
						showMsg("不能连接到服务器。");
					}
				} else {
					showMsg("不能连接到服务器。");
				}
			}
		};
		
		String type = App.readPreference("TEST_CONNECTION_TYPE");
		if (TextUtils.isEmpty(type) || "COMPANY".equalsIgnoreCase(type)) {
			 new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						MAHttpResponse response = MAHttpClient.get(App.context().getServer().getUrl(Server.SERVER_SERVERINFO));
						results[0] = response;
						// The page loads only when the probe returns "true", which it does only
						// for HTTP 200; any other result sends 0 and shows the connection error.
						if(NetIsOnLine("http://" + yyurl )=="true"){
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				}
			 }).start();

		} else if ("PUBLIC".equalsIgnoreCase(type)) {
			String entcode = App.readPreference("SERVER_COMPANY_CODE");
			String userCode = App.context().getSession().getUser().getUnit();
			loadUrlFinal(entcode, userCode);
		}
		// The test button is registered but hidden, so its handler only runs if the button is made
		// visible.
		button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(this);
		button.setVisibility(View.GONE);
	}
	
	/**
	 * 弹出消息对话框
	 * @param message 消息内容
	 */
	private void showMsg(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(SalaryPlusActivity.this);
		builder.setMessage(message).setCancelable(true);
		builder.show();
	}
	
	/**
	 * 解析公司编码，加载页面
	 */
	private void checkConnectionResult(MAHttpResponse result) {
		// An absent response or a missing entcode field raises an exception here, which the
		// handler turns into the connection error message.
		String company_code = JsonUtils.parse(result.getData()).get("entcode").textValue();
		String user_code = App.context().getSession().getUser().getUnit();
		loadUrlFinal(company_code, user_code);
	}

	
	/**
	 * 加载页面地址（参数当前未使用）
	 */
	private void loadUrlFinal(String enCode, String userCode) {
		String url = "http://"+yyurl+"/activity/activityDeploy/activity.html?id=98&code=yyu8mobile";
		webView.loadUrl(url);
	}
	
	private String NetIsOnLine(String url) {
		final BasicHttpParams httpParams = new BasicHttpParams();
		// Connect and read timeouts of 5 seconds each bound how long the worker thread waits on
		// the probe.
		HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000);
		
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpGet httpGet = new HttpGet(url);
		HttpResponse response;
	
		try {
			response = httpClient.execute(httpGet);
		} catch (ClientProtocolException e) {
			return "网路服务器未开启(客户端端口异常)";
		} catch (IOException e) {
			return "网路服务器未开启(IO异常)";
		} finally {
			// The connection manager is shut down on every path, including the early returns from
			// the catch blocks.
			httpClient.getConnectionManager().shutdown();
		}
		 if (response.getStatusLine().getStatusCode() == 200) {
		 return "true";
		} else {
		 return "其它";
		 }
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button1) {
			webView.loadUrl("http://www.baidu.com");
		}
	}
	
}
