/*
 * Runs HTTP requests for a fragment on background threads and hands each result back through one
 * shared Handler, which shows error dialogs and calls listeners. requestVO attaches the stored
 * session id and fills in context structures for some components from a map held by the request
 * handler. It then sends the request, stores the context structures the server returns, and turns
 * the status code or any exception into a message code. requestJson follows the same path for a
 * string body. The requestVO overloads and requestVOex build header lists and component VOs first,
 * and each request checks the network before a thread starts.
 */
package wa.android.common.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brinemex.u8ma.core.App;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.SessionInfo;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicHeader;

import wa.android.common.R;
import wa.android.common.WABaseApp;
import wa.android.common.framework.wahttprequest.WAHTTPRequestHandler;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WAProgressDialog;
import wa.android.constants.WABaseServers;
import wa.android.integration.WAUserSession;
import wa.android.uiframework.MADialog;
import wa.android.uiframework.MADialog.ButtonFlag;
import wa.android.uiframework.MADialog.DialogListener;
import wa.framework.component.network.VOHttpResponse;

/**
 * The handler field is an anonymous inner Handler, which lint flags; this annotation turns that
 * warning off for the class.
 */
@SuppressLint({ "HandlerLeak" })
public class WABaseFragment extends Fragment {

	// Built once in initProgressDlg as a dialog that can't be cancelled, and closed in onPause;
	// subclasses decide when to show it.
	protected WAProgressDialog progressDlg;
	/**
	 * 线程栈空间大小，单位:byte
	 */
	private final int THREAD_STACK_SIZE = 8 * 1024 * 1024;// 8M

	/**
	 * 请求成功
	 */
	protected final int REQUEST_SUC = 0x10;

	/**
	 * 无法获取服务
	 */
	protected final int REQUEST_FAIL_NOTWASERVER = 0x11;

	/**
	 * 会话超时
	 */
	protected final int REQUEST_FAIL_SESSIONTIMEOUT = 0x12;
	/**
	 * 服务器500错误
	 */
	protected final int REQUEST_FAIL_IN500 = 0x13;
	/**
	 * 服务器404错误
	 */
	protected final int REQUEST_FAIL_IN404 = 0x14;

	/**
	 * 一般请求错误
	 */
	protected final int REQUEST_FAIL = 0x17;

	/**
	 * illegal argument exception
	 */
	protected final int REQUEST_FAIL_ILLEGALARGUMENT = 0x18;

	/**
	 * show basic toast.
	 */
	protected final int BASE_ACTION_TOAST = 0x15;

	/**
	 * network slow.
	 */
	protected final int REQUEST_FAIL_TIMEOUT = 0x1f;

	/**
	 * IO异常
	 */
	protected final int REQUEST_FAIL_IO = 0x16;

	/**
	 * 网络异常
	 */
	protected final int REQUEST_FAIL_ILLEGALSTATE = 0x19;

	/**
	 * OutOfMemoryError
	 */
	protected final int REQUEST_FAIL_OOM = 0x20;
	
	/**
	 * CONNECT_ERROR
	 */
	protected final int REQUEST_FAIL_CONNECT = 0x56;

	/**
	 * activity request code.
	 */
	protected final int ACT_REQUESTCODE_NETWORKSETTING = 0x20;
	protected final int ACT_REQUESTCODE_SETCONNECTION = 0X21;

	/**
	 * 网络不可用
	 */
	protected final int NETWORK_FAIL = 0x30;

	// Static, so it is shared by every fragment of this class; it feeds both compression flags of
	// each default header list built below.
	private static boolean isJsonCompress = true;

	/**
	 * JSON Listener.
	 */
	protected OnJsonRequestedListener onJsonRequestedListener;

	/**
	 * VO Listener.
	 */
	protected OnVORequestedListener onVORequestedListener;

	// Kept so that onActivityResult can run the same check again when the network settings screen
	// returns.
	protected OnNetworkStatusCheckedListener onNetworkStatusCheckedListener;

	/**
	 * is requesting.
	 */
	protected boolean isRequesting = false;

	// When set, the next requestVO copies the stored WASAORDER context structure into WACRMREF and
	// WAASARCHIVEREF instances; it is cleared once the request body is prepared.
	private boolean isNeedHandleException = false;
	// Read from the host activity's intent; when true, a session timeout goes straight to login
	// without a dialog.
	protected boolean isDeleteDialog = false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getActivity() is non-null here because onCreate runs after the fragment is attached.
		isDeleteDialog = this.getActivity().getIntent().getBooleanExtra("isdeletedialog", false);
		// The progress dialog needs the activity as its context, so it is created only after
		// attachment.
		initProgressDlg();
	}

	/**
	 * request via VO protocol.
	 * 
	 * @param url
	 * @param mWAComponentInstancesVO
	 * @param headerList
	 * @param onVORequestedListener
	 *            can be null.
	 * @param isCache
	 */
	@SuppressLint("HandlerLeak")
	protected void requestVO(final String url, final WAComponentInstancesVO mWAComponentInstancesVO, final List<Header> headerList, OnVORequestedListener onVORequestedListener, final boolean isCache) {
		// A request still running is only logged; the new one starts anyway. Each result is handed
		// to the listener of its own request.
		if (isRequesting()) {
			Log.d(this.getClass().getName(), "is still work on last request.");
		}
		Log.i(this.getClass().getName(), "start request vo : " + url);
		// The shared field can be overwritten by a later request, so the local copy on the next
		// line keeps this request's listener for delivery.
		this.onVORequestedListener = onVORequestedListener;
		final OnVORequestedListener requestListener = onVORequestedListener;

		// When offline, checkNetWorkStatus has already queued the NETWORK_FAIL dialog; the
		// listener gets a failure with a null response right away and no thread is started.
		if (!checkNetWorkStatus()) {
			if (onVORequestedListener != null) {
				onVORequestedListener.onVORequestFailed(null);
			}
			return;
		}
		// create thread to handle http post action
		new Thread(null, new Runnable() {
			@SuppressLint("HandlerLeak")
			@Override
			public void run() {
				// Set on the worker thread, so isRequesting() called just after start() may still
				// return false.
				setIsRequesting(true);

				Message msg = new Message();
				try {
					long start = System.currentTimeMillis();

					String sp;
					// Only a non-empty stored id replaces the VO's session info; otherwise the
					// session info the caller set stays as it is.
					String sessionId = App.readPreference("SESSION_ID_SP");
					if(!"".equals(sessionId)){
						SessionInfo sessionInfo = new SessionInfo();
						sessionInfo.setSessionid(sessionId);
						mWAComponentInstancesVO.setSp(sessionInfo);
					}
					// 输出日志文本前缀
					sp = "";
					List<WAComponentInstanceVO> waiList = mWAComponentInstancesVO.getWaci();
					if (waiList != null) {
						for (WAComponentInstanceVO waci : waiList) {
							String componentId = waci.getComponentid();
							sp += componentId;
							Actions actions = waci.getActions();
							for (Action action : actions.getActions()) {
								sp += "+" + action.getActiontype();
							}

							// For these components, an empty contextstruct is filled from
							// waiContextMap under the component id, which holds what the server
							// returned last time (stored below). A missing entry becomes "".
							if (componentId.equals("WASAORDER") || componentId.equals("WACRMSALECHANCE") || componentId.equals("WACRMACTION") || componentId.equals("WACRMLEAD") || componentId.equals("WACRMSERVICEEDIT") || componentId.equals("WACRMSERVICEEDIT")) {
								if (TextUtils.isEmpty(waci.getContextstruct())) {
									String temString = WAHTTPRequestHandler.wafShareInstance(getActivity()).waiContextMap.get(componentId);
									if (temString == null) {
										temString = "";
									}
									waci.setContextstruct(temString);
								}
							}
							if(componentId.equals("WACRMREF") || componentId.equals("WAASARCHIVEREF")) {
								String temString;
								if(isNeedHandleException) {
									temString = WAHTTPRequestHandler.wafShareInstance(getActivity()).waiContextMap.get("WASAORDER");
									if (temString == null) {
										temString = "";
									}
									waci.setContextstruct(temString);
								}
							}
						}
					}
					// Cleared here so that the copy applies to one request only.
					isNeedHandleException= false;

					Log.i("========url========", "" + "======" + url);

					VOHttpResponse result = WAHTTPRequestHandler.wafShareInstance(getActivity()).wafStartRequest(url, mWAComponentInstancesVO, headerList, isCache);
					// Recorded whenever the handler returns a result, whatever its status code.
					WAUserSession.setLastRequestTime(new Date());

					// A logout URL clears the session id held in WAUserSession.
					if (url.endsWith(WABaseServers.SERVER_SERVLET_LOGOUT)) {
						WAUserSession.setSessionId(null);
					}

					// Shadows the parameter; from here on this is the response VO, not the
					// request.
					WAComponentInstancesVO mWAComponentInstancesVO = result.getmWAComponentInstancesVO();
					if (mWAComponentInstancesVO != null) {
						for (WAComponentInstanceVO waci : mWAComponentInstancesVO.getWaci()) {
							String id = waci.getComponentid();
							// Stores each returned context structure under its component id so
							// that the next request for that component can reuse it.
							if (id.equals("WASAORDER") || id.equals("WACRMSALECHANCE") || id.equals("WACRMACTION") || id.equals("WACRMLEAD") || id.equals("WACRMSERVICEEDIT") || id.equals("WACRMSERVICEEDIT")) {
								String contextstruct = waci.getContextstruct();
								WAHTTPRequestHandler.wafShareInstance(getActivity()).waiContextMap.put(id, contextstruct);

							} else if (id.equals("WACRMOBJECT")) {
								Actions actions = waci.getActions();
								for (Action action : actions.getActions()) {
									if ("addCRMObject".equalsIgnoreCase(action.getActiontype()) || "editCRMObject".equalsIgnoreCase(action.getActiontype()) || "addCRMRelatedObject".equalsIgnoreCase(action.getActiontype())) {
										String contextstruct = waci.getContextstruct();
										WAHTTPRequestHandler.wafShareInstance(getActivity()).waiContextMap.put(BaseDetailActivity.getWaCrmOjectContextStruct(id), contextstruct);
									}
								}
							}
						}
					}

					// Appends the prefix and the elapsed milliseconds; with the example above and
					// 350 ms the line is "A+x+yB+z/350\r\n".
					WALogUtil.logToFile(sp + "/" + (System.currentTimeMillis() - start) + "\r\n");

					// On 200 the Set-Cookie value is saved as SESSION_ID_HEADER. A header named
					// Sessiontimout (trimmed, any case) then turns the success into a session
					// timeout.
					if (result != null && result.getStatusCode() == HttpStatus.SC_OK) {
						for (Header head : result.getResponseHeaders()) {
							if ("Appserver".equalsIgnoreCase(head.getName())) {
								String appserver = head.getValue();
							} else if ("Set-Cookie".equalsIgnoreCase(head.getName())) {
								App.writePreference("SESSION_ID_HEADER", head.getValue());
							}
						}
						msg.what = REQUEST_SUC;
						for (Header head : result.getResponseHeaders()) {
							if ("Sessiontimout".equalsIgnoreCase(head.getName().trim())) {
								msg.what = REQUEST_FAIL_SESSIONTIMEOUT;
							}
						}
					} else if (result.getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
						msg.what = REQUEST_FAIL_IN500;
					} else if (result.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
						msg.what = REQUEST_FAIL_IN404;
					} else {
						msg.what = REQUEST_FAIL;
					}
					// The response goes with every status code, so failure listeners also get it.
					// After an exception msg.obj stays null.
					msg.obj = result;

				} catch (ConnectException e) {
					e.printStackTrace();
					msg.what = REQUEST_FAIL_CONNECT;
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
					msg.what = REQUEST_FAIL_TIMEOUT;
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					msg.what = REQUEST_FAIL_TIMEOUT;
				} catch (IOException e) {
					e.printStackTrace();
					msg.what = REQUEST_FAIL_IO;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					msg.what = REQUEST_FAIL_ILLEGALARGUMENT;
				} catch (IllegalStateException e) {
					e.printStackTrace();
					msg.what = REQUEST_FAIL_ILLEGALSTATE;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = REQUEST_FAIL;
				} finally {
					// Posting a runnable instead of sending the message lets it put this request's
					// listener back into the shared field before handleMessage reads it. It runs
					// on the looper of the thread that constructed the fragment.
					final Message resultMsg = msg;
					handler.post(new Runnable() {
						@Override
						public void run() {
							WABaseFragment.this.onVORequestedListener = requestListener;
							handler.handleMessage(resultMsg);
						}
					});
					// Cleared after the post is queued, so the flag may still be true for a moment
					// when the callback runs.
					setIsRequesting(false);
				}
			}
		}, "REQUEST_THREAD", THREAD_STACK_SIZE).start();
	}

	// Builds the protocol headers. For example, (false, true, true, true, false) gives compress Y,
	// contaiver N, encryption N, encryptiontype 1, translatetype json, translateversion 1.1,
	// compresstype 1 and Content-Type, with no comencorder and no app headers.
	protected static List<Header> createHeaderList(boolean isEncryptionBusiness, boolean isEncryptionType1, boolean isCompressBusiness, boolean isCompressType1, boolean appServerHeader) {
		List<Header> headList = new ArrayList<Header>();

		// 业务体压缩
		headList.add(new BasicHeader("compress", isCompressBusiness ? "Y" : "N"));
		headList.add(new BasicHeader("contaiver", "N"));
		// 业务体是否加密
		headList.add(new BasicHeader("encryption", isEncryptionBusiness ? "Y" : "N"));
		// 业务体加密类型
		headList.add(new BasicHeader("encryptiontype", isEncryptionType1 ? "1" : "2"));
		// 通讯协议类型 JSON格式
		headList.add(new BasicHeader("translatetype", "json"));
		// 请求的协议版本
		headList.add(new BasicHeader("translateversion", "1.1"));
		// 既压缩又加密时，设置压缩加密先后顺序
		if (isEncryptionBusiness && isCompressBusiness) {
			// Added only when both compression and encryption are on: "2" when isCompressType1 is
			// true, otherwise "1".
			headList.add(new BasicHeader("comencorder", isCompressType1 ? "2" : "1"));
		}
		// 压缩类型
		if (isCompressBusiness) {
			headList.add(new BasicHeader("compresstype", "1"));
		}
		//设置contenttype
		headList.add(new BasicHeader("Content-Type", "application/octet-stream"));
		// app信息头
		if (appServerHeader) {
			headList.add(new BasicHeader("apphv", WABaseApp.APP_HV));
			headList.add(new BasicHeader("appid", WABaseApp.APP_ID_CRM));
			headList.add(new BasicHeader("applv", WABaseApp.APP_LV));
			headList.add(new BasicHeader("enterpriseid", WABaseApp.ENTERPRISEID));
			headList.add(new BasicHeader("apptp", WABaseApp.APP_TYPE));
		}

		return headList;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the network settings request code is handled; coming back from settings runs the
		// check again with the stored listener.
		switch (requestCode) {
		case ACT_REQUESTCODE_NETWORKSETTING:
			checkNetWorkStatus(onNetworkStatusCheckedListener);
			break;
		}
	}

	// When a network is active and available the listener is called at once, so it must be
	// non-null then. Otherwise a yes/no dialog appears: yes opens wireless settings for a result
	// that leads back here through onActivityResult, and no finishes the host activity.
	protected void checkNetWorkStatus(OnNetworkStatusCheckedListener onNetworkStatusCheckedListener) {
		Log.i(this.getClass().getName(), "start check network status");
		this.onNetworkStatusCheckedListener = onNetworkStatusCheckedListener;
		boolean isNetConnected;
		ConnectivityManager mConnectivity = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivity.getActiveNetworkInfo();

		// Connected means an active NetworkInfo exists and reports isAvailable().
		if (mConnectivity.getActiveNetworkInfo() != null) {
			if (!mConnectivity.getActiveNetworkInfo().isAvailable()) {
				isNetConnected = false;
			} else {
				isNetConnected = true;
			}
		} else {
			isNetConnected = false;
		}
		if (isNetConnected) {
			onNetworkStatusCheckedListener.onNetworkStatusAvilable();
		} else {
			MADialog.showYesNo(getString(R.string.no_conn_available), getString(R.string.if_set_conn), getActivity(), new DialogListener() {

				@Override
				public void onCancel() {

				}

				@Override
				public void onButtonClick(ButtonFlag buttonFlag) {

					if (buttonFlag.equals(ButtonFlag.POSITIVE))
					 startActivityForResult(new Intent("android.settings.WIRELESS_SETTINGS"), ACT_REQUESTCODE_NETWORKSETTING);
					else
						getActivity().finish();
				}
			});

		}
	}

	/**
	 * sync check network status.
	 * 
	 * @return
	 */
	protected boolean checkNetWorkStatus() {
		// Returns at once. When offline it queues NETWORK_FAIL, so the dialog appears later on the
		// handler's thread.
		ConnectivityManager mConnectivity = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivity.getActiveNetworkInfo();

		boolean isNetConnected = false;
		if (mConnectivity.getActiveNetworkInfo() != null) {
			isNetConnected = mConnectivity.getActiveNetworkInfo().isAvailable();
		}
		if (!isNetConnected) {
			handler.sendEmptyMessage(NETWORK_FAIL);
		}
		return isNetConnected;
	}

	/**
	 * Handler for http request.
	 */
	protected final Handler handler = new Handler() {
		// Dialogs are skipped when the activity is gone or finishing, but listeners are still
		// called. IO, timeout, illegal argument or state, generic and OOM failures go through
		// notifyRequestFailed; the other failure codes call the VO listener directly.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Only the VO listener gets success here. JSON success is posted separately in
			// requestJson, and its message keeps what == 0, which lands in default.
			case REQUEST_SUC:
				if (onVORequestedListener != null) {
					onVORequestedListener.onVORequested((VOHttpResponse) msg.obj);
				}
				break;
			case REQUEST_FAIL_NOTWASERVER:
				if (getActivity() != null && !getActivity().isFinishing()) {
					MADialog.show(null, "无法获取服务，请检查服务器设置。", new String[] { MADialog.DLG_OK }, getActivity(), defaultMsgDlgListener);
				}
				if (onVORequestedListener != null) {
					onVORequestedListener.onVORequestFailed((VOHttpResponse) msg.obj);
				}
				break;
			// Order of choices: isDeleteDialog goes straight to login; otherwise, with the
			// activity alive, a true handleSessionTimeout() also goes straight to login, and false
			// shows a dialog whose button opens login. The VO listener is told of the failure in
			// every case.
			case REQUEST_FAIL_SESSIONTIMEOUT:
				if(isDeleteDialog) {
					 startLoginActivity();
				} else {
					if (getActivity() != null && !getActivity().isFinishing()) {
						if(!handleSessionTimeout()){
							MADialog.show(null, getString(R.string.error_sessionTimeOut_pleaseRelogin), new String[] {
									MADialog.DLG_OK }, getActivity(), new DialogListener() {
									@Override
									public void onButtonClick(ButtonFlag buttonFlag) {
										startLoginActivity();
									}
		
									@Override
									public void onCancel() {
		
									}
							});
						} else {
							startLoginActivity();
						}
					}
				}
				if (onVORequestedListener != null) {
					onVORequestedListener.onVORequestFailed((VOHttpResponse) (msg.obj));
				}
				break;
			case BASE_ACTION_TOAST:
				// msg.obj must be a String for this cast.
				Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case NETWORK_FAIL:
				if (getActivity() != null && !getActivity().isFinishing()) {
					MADialog.show(null, "当前网络不可用，请检查网络状态。", new String[] { MADialog.DLG_OK }, getActivity(), defaultMsgDlgListener);
				}
				break;
			// IO errors and timeouts show the same dialog.
			case REQUEST_FAIL_IO:
			case REQUEST_FAIL_TIMEOUT:
				if (getActivity() != null && !getActivity().isFinishing()) {
					MADialog.show(null, "网络超时，请重试。", new String[] { MADialog.DLG_OK }, getActivity(), defaultMsgDlgListener);
				}
				notifyRequestFailed(msg);
				break;
			case REQUEST_FAIL_ILLEGALARGUMENT:
				if (getActivity() != null && !getActivity().isFinishing()) {
					MADialog.show(null, "服务器地址或端口设置错误，请检查。", new String[] { MADialog.DLG_OK }, getActivity(), defaultMsgDlgListener);
				}
				notifyRequestFailed(msg);
				break;
			case REQUEST_FAIL_ILLEGALSTATE:
				if (getActivity() != null && !getActivity().isFinishing()) {
					MADialog.show(null, "网络异常，无法连接到服务器。", new String[] { MADialog.DLG_OK }, getActivity(), defaultMsgDlgListener);
				}
				notifyRequestFailed(msg);
				break;
			case REQUEST_FAIL_IN500:
				if (getActivity() != null && !getActivity().isFinishing()) {
					MADialog.show(null, "服务器异常。请联系支持人员更新服务端。", new String[] { MADialog.DLG_OK }, getActivity(), defaultMsgDlgListener);
				}
				if (onVORequestedListener != null) {
					onVORequestedListener.onVORequestFailed((VOHttpResponse) msg.obj);
				}
				break;
			case REQUEST_FAIL_IN404:
				if (getActivity() != null && !getActivity().isFinishing()) {
					MADialog.show(null, "服务器配置错误。请联系支持人员解决。", new String[] { MADialog.DLG_OK }, getActivity(), defaultMsgDlgListener);
				}
				if (onVORequestedListener != null) {
					onVORequestedListener.onVORequestFailed((VOHttpResponse) msg.obj);
				}
				break;
				case REQUEST_FAIL_CONNECT:
					if (getActivity() != null && !getActivity().isFinishing()) {
						MADialog.show(null, "服务器连接异常。", new String[] { MADialog.DLG_OK }, getActivity(), defaultMsgDlgListener);
					}
					if (onVORequestedListener != null) {
						onVORequestedListener.onVORequestFailed((VOHttpResponse) msg.obj);
					}
					break;
			case REQUEST_FAIL:
				if (getActivity() != null && !getActivity().isFinishing()) {
					MADialog.show(null, "连接服务器错误。", new String[] { MADialog.DLG_OK }, getActivity(), defaultMsgDlgListener);
				}
				notifyRequestFailed(msg);
				break;

			case REQUEST_FAIL_OOM:
				if (getActivity() != null && !getActivity().isFinishing()) {
					MADialog.show(null, "内存溢出，请压缩附件并重试。", new String[] { MADialog.DLG_OK }, getActivity(), defaultMsgDlgListener);
				}
				notifyRequestFailed(msg);
				break;
			default:
				break;
			}
		}
	};

	// Hook for subclasses; returning true skips the timeout dialog and opens login at once.
	protected boolean handleSessionTimeout(){
		return false;
	}

	// JSON requests carry their listener in msg.obj; everything else goes to the VO listener.
	private void notifyRequestFailed(Message msg) {
		// requestJson puts its listener in msg.obj before sending, while VO messages carry the
		// response or null.
		if (msg.obj instanceof OnJsonRequestedListener) {
			((OnJsonRequestedListener) msg.obj).onJsonRequestFailed("");
		} else if (onVORequestedListener != null) {
			// Here msg.obj is a VOHttpResponse or null, so the cast holds.
			onVORequestedListener.onVORequestFailed((VOHttpResponse) msg.obj);
		}
	}
	
	// Asks the App to open the login activity and then finishes the host activity.
	private void startLoginActivity() {
		((App) this.getActivity().getApplication()).loadAppointAcivity(
				getActivity(), App.LoadAppointActivityListener.ActivityType.LOGIN);
		this.getActivity().finish();
	}

	protected void initProgressDlg() {
		// The null check means only the first call builds the dialog; later calls keep the same
		// one.
		if (progressDlg == null) {
			progressDlg = new WAProgressDialog(getActivity());
			String msg = getResources().getString(R.string.progressDlgMsg);
			progressDlg.setMessage(msg);
			progressDlg.setCancelable(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Any progress dialog still shown, even for a request still running, is closed whenever
		// the fragment pauses.
		if (progressDlg != null) {
			progressDlg.dismiss();
		}
	}

	// Synchronized so that the worker thread and the main thread see the same value; it guards
	// only the flag and does not hold off a second request.
	protected synchronized void setIsRequesting(boolean isRequesting) {
		this.isRequesting = isRequesting;
	}

	protected synchronized boolean isRequesting() {
		return isRequesting;
	}

	// No-op listener used by the informational dialogs in the handler and elsewhere.
	final protected DialogListener defaultMsgDlgListener = new DialogListener() {

		@Override
		public void onCancel() {

		}

		@Override
		public void onButtonClick(ButtonFlag buttonFlag) {

		}

	};

	/**
	 * called when vo http response received.
	 */
	public interface OnVORequestedListener {
		public void onVORequested(VOHttpResponse httpResponse);

		/**
		 * Also called with null when the network is down before sending, or after an exception in
		 * the worker thread.
		 */
		public void onVORequestFailed(VOHttpResponse httpResponse);
	}

	/**
	 * called when json http response received.
	 */
	public interface OnJsonRequestedListener {
		public void onJsonRequested(String jsonResponse);

		/**
		 * The shown code calls this with "" in every case.
		 */
		public void onJsonRequestFailed(String jsonResponse);
	}

	/**
	 * called when network status checked.
	 */
	public interface OnNetworkStatusCheckedListener {
		/**
		 * Called only when the active network is available; an unavailable network leads to the
		 * settings dialog instead.
		 */
		public void onNetworkStatusAvilable();
	}

	// Wraps a single component instance holding one action and its parameters, then sends it with
	// no encryption, compression set by isJsonCompress, no app headers and no cache. For example,
	// ("C", "t", p1, p2) gives waci [C] with action t and params [p1, p2].
	protected void requestVOex(String url, String componentId, String actionType, OnVORequestedListener listener, ParamTagVO... paramTagVOs) {
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		waci.setComponentid(componentId);
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(actionType);

		ReqParamsVO params = new ReqParamsVO();
		ArrayList<ParamTagVO> list = new ArrayList<ParamTagVO>();
		// Passing no ParamTagVO gives an empty parameter list, not null.
		for(ParamTagVO paramTagVO : paramTagVOs) {
			list.add(paramTagVO);
		}
		params.setParamlist(list);

		action.setParamstags(params);
		actionList.add(action);
		actions.setActions(actionList);
		waci.setActions(actions);
		waciList.add(waci);
		vo.setWaci(waciList);

		boolean isCompress = isJsonCompress;
		boolean isEncryptionBusiness = false;
		boolean isEncryptionType1 = true;
		boolean isCompressBusiness = isCompress;
		boolean isCompressType1 = isCompress;
		boolean appServerHeader = false;
		List<Header> headers = createHeaderList(isEncryptionBusiness, isEncryptionType1, isCompressBusiness, isCompressType1, appServerHeader);

		requestVO(url, vo, headers, listener, false);
	}

	// Same as the varargs form, but the caller's list object itself becomes the parameter list.
	protected void requestVOex(String url, String componentId, String actionType, OnVORequestedListener listener, ArrayList<ParamTagVO> params) {
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		waci.setComponentid(componentId);
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(actionType);

		ReqParamsVO paramsVO = new ReqParamsVO();
		paramsVO.setParamlist(params);

		action.setParamstags(paramsVO);
		actionList.add(action);
		actions.setActions(actionList);
		waci.setActions(actions);
		waciList.add(waci);
		vo.setWaci(waciList);

		boolean isCompress = isJsonCompress;
		boolean isEncryptionBusiness = false;
		boolean isEncryptionType1 = true;
		boolean isCompressBusiness = isCompress;
		boolean isCompressType1 = isCompress;
		boolean appServerHeader = false;
		List<Header> headers = createHeaderList(isEncryptionBusiness, isEncryptionType1, isCompressBusiness, isCompressType1, appServerHeader);

		requestVO(url, vo, headers, listener, false);
	}

	/**
	 * request via VO protocol with default header list.
	 * 
	 * @param url
	 * @param mWAComponentInstancesVO
	 * @param onVORequestedListener
	 */
	@SuppressLint("HandlerLeak")
	protected void requestVO(String url, WAComponentInstancesVO mWAComponentInstancesVO, OnVORequestedListener onVORequestedListener) {
		// Uses the same default headers as requestVOex.
		requestVO(url, mWAComponentInstancesVO, createHeaderList(false, true, isJsonCompress, isJsonCompress, false), onVORequestedListener, false);
	}

	protected void requestVOWithIsCache(String url, WAComponentInstancesVO mWAComponentInstancesVO, OnVORequestedListener onVORequestedListener, boolean isCache) {
		// Same as the default form, but the cache flag is passed through to the request handler.
		requestVO(url, mWAComponentInstancesVO, createHeaderList(false, true, isJsonCompress, isJsonCompress, false), onVORequestedListener, isCache);
	}

	// On failure to reach the network the listener gets onJsonRequestFailed("") and no thread
	// starts. Unlike requestVO there is no ConnectException case, so connection errors take the
	// IOException path, and OutOfMemoryError is caught as REQUEST_FAIL_OOM.
	protected void requestJson(final String comURL, final String body, final List<Header> headers, final OnJsonRequestedListener onJsonRequestedListener) {
		if (isRequesting()) {
			Log.d(this.getClass().getName(), "is still work on last request.");
		}
		Log.i(this.getClass().getName(), "start request vo : " + comURL);
		this.onJsonRequestedListener = onJsonRequestedListener;

		if (!checkNetWorkStatus()) {
			onJsonRequestedListener.onJsonRequestFailed("");
			return;
		}
		// create thread to handle http post action
		new Thread(null, new Runnable() {
			@SuppressLint("HandlerLeak")
			@Override
			public void run() {
				setIsRequesting(true);

				Message msg = new Message();
				// Setting the listener here lets notifyRequestFailed send any failure to this JSON
				// listener instead of the VO one.
				msg.obj = onJsonRequestedListener;
				try {
					long start = System.currentTimeMillis();

					// Element 1 of the returned array is used as the response body; a null there
					// counts as REQUEST_FAIL.
					String string[] = WAHTTPRequestHandler.wafShareInstance(getActivity()).wafStartRequest(comURL, body, headers);

					WALogUtil.logToFile("/" + (System.currentTimeMillis() - start) + "\r\n");

					if (string[1] == null) {

						msg.what = REQUEST_FAIL;
					} else {
						final String response = string[1];
						// Success is posted as its own runnable and msg.what stays 0, so the
						// message sent in finally matches no case.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (onJsonRequestedListener != null) {
									onJsonRequestedListener.onJsonRequested(response);
								}
							}
						});
					}
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
					msg.what = REQUEST_FAIL_TIMEOUT;
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					msg.what = REQUEST_FAIL_TIMEOUT;
				} catch (IOException e) {
					e.printStackTrace();
					msg.what = REQUEST_FAIL_IO;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					msg.what = REQUEST_FAIL_ILLEGALARGUMENT;
				} catch (IllegalStateException e) {
					e.printStackTrace();
					msg.what = REQUEST_FAIL_ILLEGALSTATE;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					msg.what = REQUEST_FAIL_OOM;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = REQUEST_FAIL;
				} finally {
					// Sent after any success runnable was posted on the same handler, so it runs
					// after that runnable.
					handler.sendMessage(msg);
					setIsRequesting(false);

				}
			}
		}, "REQUEST_THREAD", THREAD_STACK_SIZE).start();
	}

	@SuppressLint("HandlerLeak")
	protected void requestVOPrologin(String url, WAComponentInstancesVO mWAComponentInstancesVO, OnVORequestedListener onVORequestedListener) {
		// Turns on encryption (type 1) and adds the app information headers, with compression set
		// by isJsonCompress.
		requestVO(url, mWAComponentInstancesVO, createHeaderList(true, true, isJsonCompress, isJsonCompress, true), onVORequestedListener, false);
	}

	@SuppressLint("HandlerLeak")
	protected void requestVOLogin(String url, WAComponentInstancesVO mWAComponentInstancesVO, OnVORequestedListener onVORequestedListener) {
		// Builds the same header list as requestVOPrologin.
		requestVO(url, mWAComponentInstancesVO, createHeaderList(true, true, isJsonCompress, isJsonCompress, true), onVORequestedListener, false);
	}

	public ResResultVO getResResultVOByComponentIdAndActionType(WAComponentInstancesVO response, String componentId, String actionType) {
		// Returns null when either the component or the action is not found.
		return getResResultVOByActionType(getWAComponentInstanceVOByComponentId(response, componentId), actionType);
	}

	public ResResultVO getResResultVOByActionType(WAComponentInstanceVO instance, String actionType) {
		if (instance != null) {
			// Returns the result of the first action whose type matches without regard to case;
			// actionType must not be null.
			for (Action a : instance.getActions().getActions()) {
				if (a != null && actionType.equalsIgnoreCase(a.getActiontype())) {
					return a.getResresulttags();
				}
			}
		}

		return null;
	}

	public WAComponentInstanceVO getWAComponentInstanceVOByComponentId(WAComponentInstancesVO response, String componentId) {
		if (response != null) {
			List<WAComponentInstanceVO> list = response.getWaci();
			if (list != null) {
				for (WAComponentInstanceVO instance : list) {
					// Returns the first non-null instance whose component id matches without
					// regard to case, or null when the response or its list is null.
					if (instance != null && componentId.equalsIgnoreCase(instance.getComponentid())) {
						return instance;
					}
				}
			}
		}
		return null;
	}

	public void showMsgDialog(String msg, Boolean show) {
		// A null message is shown as an empty one, and the dialog appears only while the activity
		// is alive and not finishing.
		if (msg == null) {
			msg = "";
		}
		if (getActivity() != null && !getActivity().isFinishing()) {
			MADialog.show(msg, getActivity(), show);
		}

	}
}
