package wa.android.common.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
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

import wa.android.FrameWorkConfig;
import wa.android.common.R;
import wa.android.common.framework.wahttprequest.WAHTTPRequestHandler;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WAProgressDialog;
import wa.android.constants.WABaseServers;
import wa.android.integration.WAUserSession;
import wa.android.uiframework.MAActionBar;
import wa.android.uiframework.MADialog;
import wa.android.uiframework.MADialog.ButtonFlag;
import wa.android.uiframework.MADialog.DialogListener;
import wa.framework.component.network.VOHttpResponse;

/**
 * 模块界面的基类：VO请求（后台线程发送，结果在UI线程交给监听器）、偏好设置、提示框与进度框
 */
@SuppressLint({ "HandlerLeak" })
public class WABaseActivity extends AppCompatActivity {

	protected WAProgressDialog progressDlg;

	protected MAActionBar actionBar;

	/**
	 * 列表筛选条件（筛选界面保存在偏好设置"filteritems"中）
	 */
	protected String filteritems;

	/**
	 * 线程栈空间大小，单位:byte
	 */
	private final int THREAD_STACK_SIZE = 8 * 1024 * 1024;// 8M

	/**
	 * 请求成功
	 */
	protected final int REQUEST_SUC = 0x10;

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
	 * CONNECT_ERROR
	 */
	protected final int REQUEST_FAIL_CONNECT = 0x56;

	/**
	 * 网络不可用
	 */
	protected final int NETWORK_FAIL = 0x30;

	private static boolean isJsonCompress = true;

	protected OnVORequestedListener onVORequestedListener;

	protected boolean isRequesting = false;

	protected boolean isDeleteDialog = false;

	/**
	 * 下一个请求是订单中的参照（见requestOrderReferVO）
	 */
	private boolean isNeedHandleException = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isDeleteDialog = getIntent().getBooleanExtra("isdeletedialog", false);
		initProgressDlg();
	}

	protected void initActionBar() {
		actionBar = MAActionBar.attach(this);
		actionBar.setTitle(getResources().getString(R.string.app_name));
		actionBar.showUpButton(false);
	}

	protected void initProgressDlg() {
		if (progressDlg == null) {
			progressDlg = new WAProgressDialog(this);
			progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
			progressDlg.setCancelable(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (progressDlg != null) {
			progressDlg.dismiss();
		}
	}

	/**
	 * request via VO protocol.
	 *
	 * @param onVORequestedListener can be null.
	 */
	protected void requestVO(final String url, final WAComponentInstancesVO mWAComponentInstancesVO, final List<Header> headerList, OnVORequestedListener onVORequestedListener, final boolean isCache) {
		if (isRequesting()) {
			Log.d(this.getClass().getName(), "is still work on last request.");
		}
		Log.i(this.getClass().getName(), "start request vo : " + url);
		this.onVORequestedListener = onVORequestedListener;
		final OnVORequestedListener requestListener = onVORequestedListener;

		if (!checkNetWorkStatus()) {
			if (onVORequestedListener != null) {
				onVORequestedListener.onVORequestFailed(null);
			}
			return;
		}
		new Thread(null, new Runnable() {
			@Override
			public void run() {
				setIsRequesting(true);

				Message msg = new Message();
				try {
					long start = System.currentTimeMillis();

					String sessionId = App.readPreference(FrameWorkConfig.SESSION_ID_SP);
					if (!"".equals(sessionId)) {
						SessionInfo sessionInfo = new SessionInfo();
						sessionInfo.setSessionid(sessionId);
						mWAComponentInstancesVO.setSp(sessionInfo);
					}
					String sp = "";
					WAHTTPRequestHandler requestHandler = WAHTTPRequestHandler.wafShareInstance(WABaseActivity.this);
					List<WAComponentInstanceVO> waiList = mWAComponentInstancesVO.getWaci();
					if (waiList != null) {
						for (WAComponentInstanceVO waci : waiList) {
							String componentId = waci.getComponentid();
							sp += componentId;
							for (Action action : waci.getActions().getActions()) {
								sp += "+" + action.getActiontype();
							}
							if (isContextComponent(componentId) && TextUtils.isEmpty(waci.getContextstruct())) {
								String temString = requestHandler.waiContextMap.get(componentId);
								waci.setContextstruct(temString == null ? "" : temString);
							}
							// 订单中的参照带上订单的上下文
							if (isNeedHandleException && ("WACRMREF".equals(componentId) || "WAASARCHIVEREF".equals(componentId))) {
								String temString = requestHandler.waiContextMap.get("WASAORDER");
								waci.setContextstruct(temString == null ? "" : temString);
							}
						}
					}
					isNeedHandleException = false;

					VOHttpResponse result = requestHandler.wafStartRequest(url, mWAComponentInstancesVO, headerList, isCache);
					WAUserSession.setLastRequestTime(new Date());
					if (url.endsWith(WABaseServers.SERVER_SERVLET_LOGOUT)) {
						WAUserSession.setSessionId(null);
					}

					WAComponentInstancesVO resVO = result.getmWAComponentInstancesVO();
					if (resVO != null && resVO.getWaci() != null) {
						for (WAComponentInstanceVO waci : resVO.getWaci()) {
							String id = waci.getComponentid();
							if (isContextComponent(id)) {
								requestHandler.waiContextMap.put(id, waci.getContextstruct());
							} else if ("WACRMOBJECT".equals(id) && waci.getActions() != null) {
								for (Action action : waci.getActions().getActions()) {
									if ("addCRMObject".equalsIgnoreCase(action.getActiontype()) || "editCRMObject".equalsIgnoreCase(action.getActiontype()) || "addCRMRelatedObject".equalsIgnoreCase(action.getActiontype())) {
										requestHandler.waiContextMap.put(BaseDetailActivity.getWaCrmOjectContextStruct(id), waci.getContextstruct());
									}
								}
							}
						}
					}

					WALogUtil.logToFile(sp + "/" + (System.currentTimeMillis() - start) + "\r\n");

					if (result.getStatusCode() == HttpStatus.SC_OK) {
						for (Header head : result.getResponseHeaders()) {
							if ("Set-Cookie".equalsIgnoreCase(head.getName())) {
								App.writePreference(FrameWorkConfig.SESSION_ID_HEADER, head.getValue());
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
					final Message resultMsg = msg;
					handler.post(new Runnable() {
						@Override
						public void run() {
							WABaseActivity.this.onVORequestedListener = requestListener;
							handler.handleMessage(resultMsg);
						}
					});
					setIsRequesting(false);
				}
			}
		}, "REQUEST_THREAD", THREAD_STACK_SIZE).start();
	}

	/**
	 * 这些组件的上下文(contextstruct)随请求带上一次返回的值
	 */
	private static boolean isContextComponent(String componentId) {
		return "WASAORDER".equals(componentId) || "WACRMSALECHANCE".equals(componentId) || "WACRMACTION".equals(componentId) || "WACRMLEAD".equals(componentId) || "WACRMSERVICEEDIT".equals(componentId);
	}

	/**
	 * 协议头，与 WABaseFragment 的相同
	 */
	public static List<Header> createHeaderList(boolean isEncryptionBusiness, boolean isEncryptionType1, boolean isCompressBusiness, boolean isCompressType1, boolean appServerHeader) {
		return WABaseFragment.createHeaderList(isEncryptionBusiness, isEncryptionType1, isCompressBusiness, isCompressType1, appServerHeader);
	}

	/**
	 * sync check network status.
	 */
	protected boolean checkNetWorkStatus() {
		boolean isNetConnected = isNetConnected();
		if (!isNetConnected) {
			handler.sendEmptyMessage(NETWORK_FAIL);
		}
		return isNetConnected;
	}

	private boolean isNetConnected() {
		ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return mConnectivity.getActiveNetworkInfo() != null && mConnectivity.getActiveNetworkInfo().isAvailable();
	}

	/**
	 * 请求失败时显示的提示；msgText为null时不显示
	 */
	private void showFailedDialog(String msgText) {
		if (msgText != null && !isFinishing()) {
			MADialog.show(null, msgText, new String[] { MADialog.DLG_OK }, this, defaultMsgDlgListener);
		}
	}

	/**
	 * Handler for http request.
	 */
	protected final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUC:
				if (onVORequestedListener != null) {
					onVORequestedListener.onVORequested((VOHttpResponse) msg.obj);
				}
				return;
			case BASE_ACTION_TOAST:
				Toast.makeText(WABaseActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				return;
			case NETWORK_FAIL:
				showFailedDialog("当前网络不可用，请检查网络状态。");
				return;
			case REQUEST_FAIL_SESSIONTIMEOUT:
				if (isDeleteDialog || handleSessionTimeout()) {
					startLoginActivity();
				} else if (!isFinishing()) {
					MADialog.show(null, getString(R.string.error_sessionTimeOut_pleaseRelogin), new String[] { MADialog.DLG_OK }, WABaseActivity.this, new DialogListener() {
						@Override
						public void onButtonClick(ButtonFlag buttonFlag) {
							startLoginActivity();
						}

						@Override
						public void onCancel() {
						}
					});
				}
				break;
			case REQUEST_FAIL_IO:
			case REQUEST_FAIL_TIMEOUT:
				showFailedDialog("网络超时，请重试。");
				break;
			case REQUEST_FAIL_ILLEGALARGUMENT:
				showFailedDialog("服务器地址或端口设置错误，请检查。");
				break;
			case REQUEST_FAIL_ILLEGALSTATE:
				showFailedDialog("网络异常，无法连接到服务器。");
				break;
			case REQUEST_FAIL_IN500:
				showFailedDialog("服务器异常。请联系支持人员更新服务端。");
				break;
			case REQUEST_FAIL_IN404:
				showFailedDialog("服务器配置错误。请联系支持人员解决。");
				break;
			case REQUEST_FAIL_CONNECT:
				showFailedDialog("服务器连接异常。");
				break;
			case REQUEST_FAIL:
				showFailedDialog("连接服务器错误。");
				break;
			default:
				return;
			}
			if (onVORequestedListener != null) {
				onVORequestedListener.onVORequestFailed((VOHttpResponse) msg.obj);
			}
		}
	};

	/**
	 * 子类返回true时会话超时不提示，直接回到登录
	 */
	protected boolean handleSessionTimeout() {
		return false;
	}

	private void startLoginActivity() {
		((App) getApplication()).loadAppointAcivity(this, App.LoadAppointActivityListener.ActivityType.LOGIN);
		finish();
	}

	protected synchronized void setIsRequesting(boolean isRequesting) {
		this.isRequesting = isRequesting;
	}

	protected synchronized boolean isRequesting() {
		return isRequesting;
	}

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

		public void onVORequestFailed(VOHttpResponse httpResponse);
	}

	protected void requestVOex(String url, String componentId, String actionType, OnVORequestedListener listener, ParamTagVO... paramTagVOs) {
		ArrayList<ParamTagVO> list = new ArrayList<ParamTagVO>();
		for (ParamTagVO paramTagVO : paramTagVOs) {
			list.add(paramTagVO);
		}
		requestVOex(url, componentId, actionType, listener, list);
	}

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

		requestVO(url, vo, createHeaderList(false, true, isJsonCompress, isJsonCompress, false), listener, false);
	}

	/**
	 * request via VO protocol with default header list.
	 */
	protected void requestVO(String url, WAComponentInstancesVO mWAComponentInstancesVO, OnVORequestedListener onVORequestedListener) {
		requestVO(url, mWAComponentInstancesVO, createHeaderList(false, true, isJsonCompress, isJsonCompress, false), onVORequestedListener, false);
	}

	/**
	 * 参照请求；isOrder为true时（订单中的参照），参照组件带上订单(WASAORDER)的上下文
	 */
	protected void requestOrderReferVO(String url, WAComponentInstancesVO mWAComponentInstancesVO, boolean isOrder, OnVORequestedListener onVORequestedListener) {
		isNeedHandleException = isOrder;
		requestVO(url, mWAComponentInstancesVO, onVORequestedListener);
	}

	public ResResultVO getResResultVOByComponentIdAndActionType(WAComponentInstancesVO response, String componentId, String actionType) {
		return getResResultVOByActionType(getWAComponentInstanceVOByComponentId(response, componentId), actionType);
	}

	public ResResultVO getResResultVOByActionType(WAComponentInstanceVO instance, String actionType) {
		if (instance != null && instance.getActions() != null) {
			for (Action a : instance.getActions().getActions()) {
				if (a != null && actionType.equalsIgnoreCase(a.getActiontype())) {
					return a.getResresulttags();
				}
			}
		}
		return null;
	}

	public WAComponentInstanceVO getWAComponentInstanceVOByComponentId(WAComponentInstancesVO response, String componentId) {
		if (response != null && response.getWaci() != null) {
			for (WAComponentInstanceVO instance : response.getWaci()) {
				if (instance != null && componentId.equalsIgnoreCase(instance.getComponentid())) {
					return instance;
				}
			}
		}
		return null;
	}

	/************************* 提示 *************************/

	/**
	 * 显示提示框；finishActivity为true时点确定后关闭本界面
	 */
	public void showMsgDialog(String msg, boolean finishActivity) {
		if (!isFinishing()) {
			MADialog.show(msg == null ? "" : msg, this, finishActivity);
		}
	}

	public void showMsgDialog(String msg, DialogListener listener) {
		if (!isFinishing()) {
			MADialog.show(msg == null ? "" : msg, this, listener);
		}
	}

	/**
	 * Toast提示，可在任意线程调用
	 */
	public void toastMsg(String msg) {
		handler.sendMessage(handler.obtainMessage(BASE_ACTION_TOAST, msg));
	}

	public void closeKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	/************************* 偏好设置 *************************/

	public String readPreference(String key) {
		return readPreference(FrameWorkConfig.NAME_COMMON, key);
	}

	public void writePreference(String key, String value) {
		writePreference(FrameWorkConfig.NAME_COMMON, key, value);
		if (FrameWorkConfig.SESSION_ID_SP.equals(key)) {
			WAUserSession.setSessionId(value);
		}
	}

	public void deletePreference(String key) {
		deletePreference(FrameWorkConfig.NAME_COMMON, key);
	}

	public String readPreference(String name, String key) {
		SharedPreferences sp = getSharedPreferences(name, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	public void writePreference(String name, String key, String value) {
		Editor editor = getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void deletePreference(String name, String key) {
		Editor editor = getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Opens the object that a reference row names; each module's base activity routes it, here it
	 * opens nothing.
	 */
	public void referActivityWithVO(Context context, String referId, String referType, String referMark,
			String itemId, String itemValue, TWARowItemIndexPath indexPath, String title) {
	}

	/**
	 * For search boxes: drops the characters &lt; &gt; &amp; ' and " as they are typed.
	 */
	protected TextWatcher getTextWatcher() {
		return new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				for (int i = s.length() - 1; i >= 0; i--) {
					if ("<>&'\"".indexOf(s.charAt(i)) >= 0)
						s.delete(i, i + 1);
				}
			}
		};
	}
}
