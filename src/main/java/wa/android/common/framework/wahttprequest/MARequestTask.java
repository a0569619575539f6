package wa.android.common.framework.wahttprequest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brinemex.u8ma.core.App;

import nc.vo.wa.component.struct.SessionInfo;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import org.apache.http.HttpStatus;

import wa.android.FrameWorkConfig;
import wa.android.common.activity.WABaseActivity;
import wa.framework.component.network.VOHttpResponse;

/**
 * 独立的后台VO请求：不占用界面的请求监听器，结果在UI线程回调
 */
public class MARequestTask {
	/**
	 * 请求未得到HTTP应答（连接、读写或解析出错）时的失败码
	 */
	public static final int FAILED_NO_RESPONSE = -1;

	private Context context;
	private Handler uiHandler = new Handler(Looper.getMainLooper());

	public interface MARequestTaskListener {
		/**
		 * HTTP 200
		 */
		void onSuccessed(VOHttpResponse response);

		/**
		 * @param code HTTP状态码，或FAILED_NO_RESPONSE
		 */
		void onFailed(int code);
	}

	public MARequestTask(Context context) {
		this.context = context;
	}

	public void run(final String url, final WAComponentInstancesVO vo, final MARequestTaskListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				VOHttpResponse response = null;
				try {
					String sessionId = App.readPreference(FrameWorkConfig.SESSION_ID_SP);
					if (sessionId != null && !"".equals(sessionId)) {
						SessionInfo sessionInfo = new SessionInfo();
						sessionInfo.setSessionid(sessionId);
						vo.setSp(sessionInfo);
					}
					response = WAHTTPRequestHandler.wafShareInstance(context).wafStartRequest(url, vo, WABaseActivity.createHeaderList(false, true, true, true, false), false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final VOHttpResponse result = response;
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							listener.onFailed(FAILED_NO_RESPONSE);
						} else if (result.getStatusCode() == HttpStatus.SC_OK) {
							listener.onSuccessed(result);
						} else {
							listener.onFailed(result.getStatusCode());
						}
					}
				});
			}
		}, "MARequestTask").start();
	}
}
