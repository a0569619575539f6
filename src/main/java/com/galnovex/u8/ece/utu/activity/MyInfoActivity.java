/*
 * Shows one person's profile page: the stored PersonInfo for a user id is read from the local
 * ChatData store and written into the name, contact, signature, photo and additional-info views,
 * while a separate WA servlet request fetches that person's medal list and medal count. Photo and
 * signature edits are made in SetPhotoActivity and AboutMeActivity, come back through
 * onActivityResult, and are sent to the user manager client with a 15000 ms timeout. Network
 * callbacks and pushed updates from getMessage never touch views directly; they call sendMessage,
 * and handleMessage on the handler created in onCreate does the UI work. personInfoChanged
 * collects whether anything changed, and back() turns it into the activity result.
 */
package com.galnovex.u8.ece.utu.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.UTUUtils;
import com.galnovex.u8.ece.utu.activity.adapter.MedalInofAdapter;
import com.galnovex.u8.ece.utu.activity.adapter.UserAdditioninfoAdapter;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.db.PhotoData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.ChangePersonPhotoResultContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.customcontrol.BitmapUtil;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.entity.User;
import com.brinemex.u8ma.net.MARequest;
import com.brinemex.u8ma.net.MARequestListener;
import com.brinemex.u8ma.net.MAResponse;
import com.brinemex.u8ma.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nc.vo.wa.component.medal.MedalCommonInfoVO;
import nc.vo.wa.component.medal.MedalPicsVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

/**
 * 个人信息
 */
public class MyInfoActivity extends BaseActivity implements Handler.Callback {

	/**
	 * Codes for handler messages; REQUEST_CODE_SETPHOTO is only a request code, and
	 * CHANGESIGNATURE serves as both the AboutMeActivity request code and the message code for the
	 * signature result.
	 */
	private static final int REFRESH_INFO = 0;
	private static final int REQUEST_CODE_SETPHOTO = 1;
	private static final int CHANGEPHOTO = 2;
	private static final int SET_PHOTO = 3;
	private static final int CHANGESIGNATURE = 4;
	private static final int NET_ERROR = 5;
	private static final int SERVER_ERROR = 6;
	private static final int NO_DATA = 7;
	private static final int REFRESH_MEDAL_DATA = 8;
	private static final int SET_MEDAL_COUNT = 9;

	protected static final String TAG = "MyInfoActivity";
	private Handler handler;
	private UTUAppBase myApp;
	private Button btnChangePhoto;
	private ImageView imgvPhoto;
	private TextView tvUserName;
	private TextView tvUserId;
	private TextView tvUserDept;
	private TextView tvUserJob;
	private TextView tvTel;
	private TextView tvEmail;
	private TextView tvaboutme;
	private Bitmap photo;
	private PersonInfo personInfo;
	private ProgressDialog pdDialog;
	private PersonInfo changePhotoInfo;
	private PersonInfo changeSignatureInfo;
	private boolean personInfoChanged = false;
	private String changePhotoKey;
	private ListView lvAdditionInfos;
	private RelativeLayout rl_userinfo;// 关于我父布局
	private RelativeLayout rlTitle;

	/**
	 * Set to 0 right before a photo change request and to 1 right before a signature change
	 * request.
	 */
	private int SETTYPE = 0; // 标识修改类型 0:头像 1:签名

	private ListView listviewGlory;// 荣誉listview
	private TextView btnGroly; // 荣誉点击
	private MedalInofAdapter adapter; // 荣誉适配器
	private RelativeLayout medal_layout;
	private ArrayList<MedalPicsVO> medals = new ArrayList<MedalPicsVO>();
	private Context context;
	private TextView medalCount;
	private String userId;

	private User user;
	private String personcode;
	private boolean isU8User = false; // 是否是U8用户
	private static final String COMPONENT_ID = "WAMEDAL";
	private static final String ACTION_GET_MEDAL_INFO = "getGainMedalInfo";
	private static final String ACTION_GET_MEDAL_COUNT = "getMedalCommonInfo";
	private RelativeLayout my_animation_view;
	private RelativeLayout groly_listview_layout;
	private ScrollView scrollview_user_info;
	/**
	 * Chooses the direction of the next startAnimation run and is flipped at the end of each run.
	 */
	private boolean isMedalLayoutBelow = true;// 勋章是否在底部了？
	private boolean isRelayoutAnimationView = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
		context = this;

		// The session user's person code keys the medal query, so medals belong to the logged-in
		// user even when another userId is shown.
		user = App.context().getSession().getUser();
		personcode = user.getPersonCode();
		isU8User = user.getUserType() == User.UserType.U8;
		myApp = UTUApplication.getUTUAppBase();
		handler = new Handler(this);
		// Without a "userId" extra the page shows the configured user's own profile and asks the
		// app base to fetch that user's info.
		userId = getIntent().getStringExtra("userId");
		if (Utils.isNullOrEmpty(userId)) {
			userId = myApp.getUserConfig().userId;
			myApp.getUserInfo(userId);
		}
		// Order matters: personInfo is loaded first, getView must find the text views before
		// initView writes to them, and initView creates the medal adapter before the medal
		// response can call adapter.setData.
		getUserInfo();
		getView();
		initView();
		getMedalInfoAndRefreshUI();
	}
	

	/**
	 * 获取勋章count，勋章信息
	 */
	private void getMedalInfoAndRefreshUI() {
		// Two actions go to the WAMEDAL component in one request, and the single response is split
		// by action type in processMedalInfoFromServer.
		WAComponentInstancesVO wawcInstances = new WAComponentInstancesVO();
		WAComponentInstanceVO WAComponentInstanceVO = wawcInstances
				.appendComponent(COMPONENT_ID);
		Action action = WAComponentInstanceVO.appendAction(ACTION_GET_MEDAL_INFO);
		action.appendParameter("medtype", "");
		action.appendParameter("personcode", personcode);
		action.appendParameter("swhere", "");
		action.appendParameter("timerange", "12");
		action.appendParameter("startline", "");
		action.appendParameter("count", "");
		
		Action actionMedalCount = WAComponentInstanceVO.appendAction(ACTION_GET_MEDAL_COUNT);
		actionMedalCount.appendParameter("requesttype", "medalcount");
		// The medal count is requested for today's date as formatted by TimeUtils.
		actionMedalCount.appendParameter("ddate", TimeUtils.formatDate(new Date()));
		
		MARequest request = new MARequest();
		request.send(App.context().getServer()
				.getUrl(Server.SERVER_SERVLET_WA), wawcInstances,
				new MARequestListener() {

					@Override
					public void onResponse(MAResponse response) {
						
						processMedalInfoFromServer(response);
					}
				});
	}
	
	/**
	 * 处理服务器返回来的数据
	 * @param response
	 */
	private void processMedalInfoFromServer(MAResponse response){
		// Response code 1 is treated as success; any other code posts NET_ERROR, which
		// handleMessage, like SERVER_ERROR and NO_DATA, ignores.
		if (response.getCode() == 1) {
			WAComponentInstancesVO waComponentInstances = (WAComponentInstancesVO) response
					.getResObject();
			// 获取创建的Component
			WAComponentInstanceVO componentInstanceVO = waComponentInstances
					.getComponent(COMPONENT_ID);
			
			List<Action> actionList = componentInstanceVO.getActions()
					.getActions();
			for (Action action : actionList) {
				String acitonType = action.getActiontype();
				ResResultVO resultVO = action.getResresulttags();

				if (acitonType.equals(ACTION_GET_MEDAL_INFO)) {
					if (!(resultVO.getFlag() == 0)) {
						sendMessage(SERVER_ERROR, 0, resultVO.getDesc());
					} else {
						// 只取第一个ServiceCodeRes
						List scrList = resultVO
								.getServcieCodesRes().getScres();
						// Only the first service result is read, so the list must hold at least
						// one entry.
						ServiceCodeRes serviceCodeRes = (ServiceCodeRes) scrList.get(0);
						List medalInfoList = serviceCodeRes.getResdata().getList();
						if (medalInfoList == null || medalInfoList.size() == 0) {
							sendMessage(NO_DATA, 0, "服务器返回数据为空");
						} else {
							// The adapter receives the new list here, and the REFRESH_MEDAL_DATA
							// message then calls notifyDataSetChanged to redraw it.
							adapter.setData(medalInfoList);
							sendMessage(REFRESH_MEDAL_DATA, 0, "");
						}
					}
				} else if (acitonType.equals(ACTION_GET_MEDAL_COUNT)) {
					if (!(resultVO.getFlag() == 0)) {
						sendMessage(SERVER_ERROR, 0, resultVO.getDesc());
					} else {
						MedalCommonInfoVO medalCount = (MedalCommonInfoVO) resultVO
								.getResultObject();
						if (medalCount != null) {
							// The count travels as the message's arg1; for example cvalue "5"
							// becomes arg1 5 and the badge shows "5", while a non-numeric cvalue
							// makes parseInt throw NumberFormatException.
							sendMessage(SET_MEDAL_COUNT,
									Integer.parseInt(medalCount.getCvalue()), "");
						}
					}
				}
			}

		} else {
			sendMessage(NET_ERROR, 0, response.getMessage());
		}
	}

	private void getView() {
		imgvPhoto = (ImageView) findViewById(R.id.imgv_myinfo_photo);
		tvUserName = (TextView) findViewById(R.id.tv_myinfo_username);
		tvUserId = (TextView) findViewById(R.id.tv_myinfo_userid);
		tvUserDept = (TextView) findViewById(R.id.tv_myinfo_dept);
		tvUserJob = (TextView) findViewById(R.id.tv_myinfo_job);
		tvTel = (TextView) findViewById(R.id.tv_myinfo_tel);
		// Phone and email share the long-press copy behaviour of LongPressCopy.
		tvTel.setOnLongClickListener(new LongPressCopy());
		tvEmail = (TextView) findViewById(R.id.tv_myinfo_email);
		tvEmail.setOnLongClickListener(new LongPressCopy());
		tvaboutme = (TextView) findViewById(R.id.tv_myinfo_about_me);
		lvAdditionInfos = (ListView) findViewById(R.id.lv_userinfo_additionInfo);
		rl_userinfo = (RelativeLayout) findViewById(R.id.rl_userinfo_about_me);
		rl_userinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyInfoActivity.this,
						AboutMeActivity.class);
				// AboutMeActivity gets the current personInfo and replies under request code
				// CHANGESIGNATURE.
				intent.putExtra("personInfo", personInfo);
				startActivityForResult(intent, CHANGESIGNATURE);

			}
		});
		rlTitle = (RelativeLayout) findViewById(R.id.rl_myinfo_title);
		rlTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the title injects a BACK key; synchronous Instrumentation key injection
				// cannot be called from the main thread, hence the new thread, and the key then
				// goes through onBackPressed with its dialog guard and result handling.
				new Thread(new Runnable() {
					public void run() {
						try {
							Instrumentation inst = new Instrumentation();
							inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
						} catch (Exception e) {
							Log.e("UTUMyInfo", e.getMessage());
						}
					}
				}).start();
			}
		});

	}

	/**
	 * Retries the local lookup once when personInfo is missing, and opens SetPhotoActivity only
	 * when a record exists; its reply arrives under REQUEST_CODE_SETPHOTO.
	 */
	public void setPhotoclick(View v) {
		if (personInfo == null) {
			getUserInfo();
		}
		if (personInfo == null) {
			toast(R.string.notFindPersonInfo, true, Toast.LENGTH_SHORT);
			return;
		}

		Intent intent = new Intent(this, SetPhotoActivity.class);
		intent.putExtra("personInfo", personInfo);
		startActivityForResult(intent, REQUEST_CODE_SETPHOTO);
	}

	/**
	 * Back is ignored while the non-cancelable progress dialog is showing, so the page stays open
	 * until a pending change reports back.
	 */
	@Override
	public void onBackPressed() {
		// 进度提示框显示时用户点击返回，拦截不予处理
		if (pdDialog != null && pdDialog.isShowing()) {
			return;
		}
		// back() must run before super.onBackPressed() finishes the activity, because setResult
		// only reaches the caller if it is called before finishing.
		back();
		super.onBackPressed();
	}

	private void back() {
		// The key is non-empty only while a photo change is pending (CHANGEPHOTO clears it), so
		// only an unfinished request is cancelled.
		if (!Utils.isNullOrEmpty(changePhotoKey)) {
			myApp.getClient().cancelAsyncCache(changePhotoKey);
		}
		if (personInfoChanged) {
			// A changed profile flags contacts as updated and returns RESULT_OK with the userId;
			// otherwise the caller gets RESULT_CANCELED.
			UTUApplication.getUTUApplication().setIsContactsUpdated(true);

			Intent intent = new Intent();
			intent.putExtra("userId", userId);

			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED);
		}
	}

	private void getUserInfo() {
		// Each lookup opens and closes its own ChatData; personInfo becomes whatever getPersonInfo
		// returns for userId, null when there is no record.
		ChatData chatData = new ChatData(getApplicationContext());

		personInfo = chatData.getPersonInfo(userId);
		chatData.close();
	}

	/**
	 * initView runs again after each refresh message; the null check keeps the one medal adapter
	 * and its loaded data across reruns.
	 */
	private void initView() {
		medalCount = (TextView) findViewById(R.id.medal_count);
		my_animation_view = (RelativeLayout) findViewById(R.id.my_animation_view);
		listviewGlory = (ListView) findViewById(R.id.userinfo_groly_listview);
		if (adapter == null) {
			adapter = new MedalInofAdapter(context);
			listviewGlory.setAdapter(adapter);
		}
		btnGroly = (TextView) findViewById(R.id.userinfo_groly_button);
		medal_layout = (RelativeLayout) findViewById(R.id.medal_layout);
		
		
		if (personInfo == null) {
			getUserInfo();
		}

		// With no record, only the user id and the default portrait are shown and the rest of the
		// method is skipped, leaving the additional-info list as it was.
		if (personInfo == null) {
			tvUserName.setText("");
			tvUserId.setText(userId);
			tvUserDept.setText("");
			tvUserJob.setText("");
			tvTel.setText("");
			tvEmail.setText("");
			tvaboutme.setText("");
			imgvPhoto
					.setImageResource(R.drawable.portrait_original_default_none);
			return;
		}

		// A missing CustomInfo is replaced by an empty one so the signature and photo reads below,
		// and later signature comparisons in onActivityResult, never hit null.
		if (personInfo.CustomInfo == null) {
			personInfo.CustomInfo = new PersonCustomInfo();
		}

		// getPersonPhoto and the photo store receive only CustomInfo, so it carries the user id
		// too.
		personInfo.CustomInfo.UserId = personInfo.UserId;
		photo = BitmapUtil.getPersonPhoto(getApplicationContext(),
				personInfo.CustomInfo);
		imgvPhoto.setImageBitmap(photo);

		// Photo type 1 whose named file is not in PhotoData: a request is sent with type, name and
		// user id, and getMessage's UPDATE_PERSON_CUSTOMINFO case is where a received photo is
		// saved and shown.
		if (personInfo.CustomInfo.PhotoType == 1
				&& !PhotoData.getInstance(getApplicationContext())
						.isPhotoExist(personInfo.CustomInfo.PhotoName)) {
			PersonCustomInfo customInfo = new PersonCustomInfo();
			customInfo.PhotoType = 1;
			customInfo.PhotoName = personInfo.CustomInfo.PhotoName;
			customInfo.UserId = personInfo.UserId;
			myApp.getClient().getUserManager().getPersonCustomInfo(customInfo);
		}

		tvUserName.setText(personInfo.UserName);
		tvUserId.setText(personInfo.UserCode);
		tvUserDept.setText(personInfo.Dept);
		tvUserJob.setText(personInfo.JobRank);
		tvTel.setText(personInfo.Phone);
		tvEmail.setText(personInfo.UserEmail);
		tvaboutme.setText(personInfo.CustomInfo.Signature);
		// Additional infos get their own adapter; the touch listener returns true to take every
		// touch on the list, and the list height is then set through
		// Utils.setListViewHeightBasedOnChildren.
		if (personInfo != null && (personInfo.AdditionalInfos != null)
				&& personInfo.AdditionalInfos.size() > 0) {
			UserAdditioninfoAdapter adapter = new UserAdditioninfoAdapter(this,
					personInfo.AdditionalInfos);
			lvAdditionInfos.setAdapter(adapter);
			lvAdditionInfos.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			Utils.setListViewHeightBasedOnChildren(lvAdditionInfos);
		}

	}

	/**
	 * The travel distance is the scroll view height less 40 dp; for example, if dip2px gives 80
	 * for 40 dp and the view is 800 px tall, the panel moves 720 px.
	 */
	protected void startAnimation() {
		TranslateAnimation translateAnimation = null;
		int shortHeight = UTUUtils.dip2px(context, 40);
		// 都是顺着y轴方向移动，
		int translateDis = -shortHeight + scrollview_user_info.getHeight();
		
		
				
		
		
		// Moving up: the panel is first placed at its upper position (-10 dp top margin, no
		// ALIGN_TOP rule) and animated from 720 px below it back to 0, so it appears to slide up
		// from where it was.
		if (isMedalLayoutBelow) {
			RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);

			int distance = UTUUtils.dip2px(context, 10);
			params.topMargin = -distance;
			my_animation_view.setLayoutParams(params);
			// 在自己的基础上往上移动，往上移动的距离应该是外面的撑起来的大小
			 translateAnimation = new TranslateAnimation(
					TranslateAnimation.ABSOLUTE, 0,
					TranslateAnimation.ABSOLUTE, 0,
					TranslateAnimation.ABSOLUTE, translateDis,
					TranslateAnimation.ABSOLUTE, 0);
		} else {
			// 在自己的基础上往下移动
			 translateAnimation = new TranslateAnimation(
					TranslateAnimation.ABSOLUTE, 0,
					TranslateAnimation.ABSOLUTE, 0,
					TranslateAnimation.ABSOLUTE, 0,
					TranslateAnimation.ABSOLUTE, translateDis);
		}

		// fillAfter holds the last frame until onAnimationEnd swaps in the real layout params.
		translateAnimation.setDuration(1000);
		translateAnimation.setFillAfter(true);

		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				
				// After the flip, the layout params match the new position: ALIGN_TOP on
				// bottom_view when below, a -10 dp top margin when above; clearAnimation then
				// drops the held transform so the offset is not applied twice.
				isMedalLayoutBelow = !isMedalLayoutBelow;
				// 重新设置布局参数
				android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
						android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
						android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
				if (isMedalLayoutBelow) {
					params.addRule(RelativeLayout.ALIGN_TOP, R.id.bottom_view);
				} else {
					int distance = UTUUtils.dip2px(context, 10);
					params.topMargin = -distance;
				}

				my_animation_view.setLayoutParams(params);
				my_animation_view.clearAnimation();
				
			}
		});
		my_animation_view.startAnimation(translateAnimation);

	}

	/**
	 * Announces a successful photo change through the app's photo-changed broadcast action.
	 */
	private void sendPhotoChangedBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.galnovex.u8.ece.utu.broadcastmessage.photo.changed");
		sendBroadcast(intent);
	}

	/**
	 * Any canceled result is dropped for both request codes before the switch runs.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		switch (requestCode) {
		case REQUEST_CODE_SETPHOTO:

			if (data != null) {
				changePhotoInfo = (PersonInfo) data
						.getSerializableExtra("personInfo");

				// The change uses the shared photo callback; the returned key is kept so back()
				// can cancel the request if the page closes first.
				if (changePhotoInfo != null) {
					SETTYPE = 0;
					processDialog();
					changePhotoKey = myApp.getClient().getUserManager()
							.changePersonPhoto(changePhotoInfo, callback, 15000);
				}
			}

			break;
		case CHANGESIGNATURE:
			if (data != null) {
				changeSignatureInfo = (PersonInfo) data
						.getSerializableExtra("personInfo");

				// An empty or missing signature is not sent, and an unchanged one is skipped
				// without showing the dialog.
				if (changeSignatureInfo != null
						&& changeSignatureInfo.CustomInfo != null
						&& !Utils.isNullOrEmpty(changeSignatureInfo.CustomInfo.Signature)) {
					if (changeSignatureInfo.CustomInfo.Signature
							.equals(personInfo.CustomInfo.Signature)) {
						// 两次输入的一样则不处理
					} else {
						SETTYPE = 1;
						processDialog();
						myApp.getClient()
								.getUserManager()
								.changePersonSignature(
										changeSignatureInfo.CustomInfo,
										new UTUCallback() {

											@Override
											public void onComplete(byte[] result) {
												String msg = "";
												// The reply is read as a one-item Boolean tuple;
												// true updates the in-memory CustomInfo and the
												// local signature row, keeping the existing
												// ModifyTime.
												UTUTuple1 tuple = UTUTuple1
														.getInstance(result,
																Boolean.class);

												if (tuple != null
														&& (Boolean) tuple.Item1) {
													msg = getString(R.string.successToChangeSignature);
													personInfo.CustomInfo = changeSignatureInfo.CustomInfo;

													// 同步表PersonInfo和CustomInfo的修改
													ChatData chatData = new ChatData(
															getApplicationContext());
													chatData.updatePersonSignature(
															personInfo.UserId,
															personInfo.CustomInfo.Signature,
															personInfo.ModifyTime);
													chatData.close();

													sendMessage(CHANGESIGNATURE,
															Activity.RESULT_OK,
															msg);

												} else {
													msg = getString(R.string.failedToChangeSignature);
													sendMessage(CHANGESIGNATURE,
															Activity.RESULT_CANCELED,
															msg);
												}
											}

											@Override
											public void onTimeout() {
												String msg = getString(R.string.timeoutToChangeSignature);
												sendMessage(CHANGESIGNATURE,
														Activity.RESULT_CANCELED,
														msg);
											}

											@Override
											public void onError(
													CallbackErrorTypeEnum errorType,
													String message) {
												String msg = getString(R.string.failedToChangeSignature);
												if (!Utils
														.isNullOrEmpty(message)) {
													msg += ":" + message;
												}

												// Only these three error types post a
												// CHANGESIGNATURE message; other types post nothing.
												switch (errorType) {
												case CustomError:
												case Abort:
												case ConnectionInterrupted:
													sendMessage(
															CHANGESIGNATURE,
															Activity.RESULT_CANCELED,
															msg);
													break;
												}
											}
										}, 15000);
					}
				}
			}
			break;
		}

	}

	/**
	 * Wraps a message code, an int argument and display text in the "msg" bundle key, so callbacks
	 * hand all UI work to handleMessage.
	 */
	private void sendMessage(int type, int arg1, String msg) {
		Message message = new Message();
		message.what = type;
		message.arg1 = arg1;
		Bundle msgdata = new Bundle();
		msgdata.putString("msg", msg);
		message.setData(msgdata);

		handler.sendMessage(message);
	}

	/**
	 * Returning false lets the Handler's own handleMessage run after this one.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case NET_ERROR:
		case SERVER_ERROR:
		case NO_DATA:
			break;
		case REFRESH_INFO:
			initView();
			break;
		case CHANGEPHOTO:
			// Clearing the key marks the photo request as finished, so back() has nothing to
			// cancel.
			changePhotoKey = "";

			pdDialogDismiss();
			Bundle dataPhoto = msg.getData();
			toast(dataPhoto.getString("msg"), true, Toast.LENGTH_SHORT);

			// Success marks the profile changed and redraws it; failure sets the flag back to
			// false, even if an earlier change had set it.
			if (msg.arg1 == Activity.RESULT_OK) {
				personInfoChanged = true;
				initView();

				// The app-wide current photo is updated from the CustomInfo copied in by the photo
				// callback.
				myApp.setUserPhoto(personInfo.CustomInfo.PhotoType,
						personInfo.CustomInfo.PhotoName);
			} else {
				personInfoChanged = false;
				initView();
			}

			break;
		case CHANGESIGNATURE:
			pdDialogDismiss();
			Bundle data = msg.getData();
			toast(data.getString("msg"), true, Toast.LENGTH_SHORT);

			if (msg.arg1 == Activity.RESULT_OK) {
				personInfoChanged = true;
				initView();
			} else {
				personInfoChanged = false;
				initView();
			}

			break;
		case SET_PHOTO:
			// photo is built in getMessage before SET_PHOTO is sent; a null bitmap shows the
			// default portrait.
			if (photo != null) {
				imgvPhoto.setImageBitmap(photo);
			} else {
				imgvPhoto
						.setImageResource(R.drawable.portrait_original_default_none);
			}
			break;
		case REFRESH_MEDAL_DATA:
			adapter.notifyDataSetChanged();
			break;
		case SET_MEDAL_COUNT:
			medalCount.setText("" + msg.arg1);
			break;
		}
		return false;
	}

	/** 弹出进度提示框 **/
	private void processDialog() {
		// One dialog is created lazily and reused; setCancelable(false) is what lets onBackPressed
		// detect a pending request through isShowing.
		if (pdDialog == null) {
			pdDialog = new ProgressDialog(this, R.style.progressdialog);
			pdDialog.setCancelable(false);
		}
		pdDialog.setMessage(getString(R.string.waiting));
		pdDialog.show();
	}

	private void pdDialogDismiss() {
		if (pdDialog != null)
			pdDialog.dismiss();
	}

	/**
	 * Receives pushed objects and acts only on records whose UserId matches this page's userId,
	 * ignoring case.
	 */
	@Override
	public void getMessage(TranObject<?> transObject) {
		TranObjectType type = transObject.getType();
		switch (type) {
		case UPDATE_PERSON_CUSTOMINFO:
			PersonCustomInfo customInfo = (PersonCustomInfo) transObject
					.getObject();
			if (customInfo != null
					&& Utils.CompareStringIgnoreCase(customInfo.UserId, userId) == 0) {
				// The received photo is stored locally and turned into a bitmap here, and
				// SET_PHOTO puts it on screen.
				PhotoData.getInstance(getApplicationContext()).saveUserPhoto(
						customInfo);
				photo = BitmapUtil.getPersonPhoto(getApplicationContext(), customInfo);
				handler.sendEmptyMessage(SET_PHOTO);
			}
			break;
		case UPDATE_PERSONINFO:
			PersonInfo info = (PersonInfo) transObject.getObject();
			if (info != null
					&& Utils.CompareStringIgnoreCase(info.UserId, userId) == 0) {
				// This must run before personInfo is replaced, because the old PhotoName is needed
				// for the comparison (none stored when the page opened counts as changed). Once true,
				// the flag is not reset here.
				if (!personInfoChanged && info.CustomInfo != null) {
					// 如果UserId相同且PhotoName不同则返回OK
					personInfoChanged = personInfo == null || Utils.CompareStringIgnoreCase(
							personInfo.CustomInfo.PhotoName,
							info.CustomInfo.PhotoName) != 0;
				}

				// The pushed record replaces personInfo, is saved through ChatData.updateUserInfo,
				// and REFRESH_INFO reruns initView with it.
				personInfo = info;

				ChatData chatData = new ChatData(getApplicationContext());
				chatData.updateUserInfo(personInfo);
				chatData.close();

				handler.sendEmptyMessage(REFRESH_INFO);
			}
			break;

		}
	}

	/**
	 * Shared callback for photo changes: success copies the chosen CustomInfo and the server's
	 * ModifyTime into personInfo, saves them, stores a type-1 photo and broadcasts the change.
	 */
	private UTUCallback callback = new UTUCallback() {

		@Override
		public void onComplete(byte[] result) {
			String msg = "";
			int resultCode = 0;
			ChangePersonPhotoResultContract resultContract = ContractBase
					.getInstance(ChangePersonPhotoResultContract.class, result);

			// resultCode starts at 0, which equals Activity.RESULT_CANCELED, so a failed or
			// unreadable reply takes handleMessage's failure branch.
			if (resultContract != null && resultContract.Result) {

				resultCode = Activity.RESULT_OK;
				msg = getString(R.string.successToChangePhoto);
				personInfo.CustomInfo = changePhotoInfo.CustomInfo;
				personInfo.ModifyTime = resultContract.ModifyTime;

				// 同步表PersonInfo和CustomInfo的修改
				ChatData chatData = new ChatData(getApplicationContext());
				chatData.updatePersonCustomInfo(personInfo.UserId,
						personInfo.CustomInfo, personInfo.ModifyTime);
				chatData.close();

				// Type-1 photos are also written to PhotoData, so the file check in initView finds
				// the photo locally next time.
				if (personInfo.CustomInfo.PhotoType == 1) {
					personInfo.CustomInfo.UserId = personInfo.UserId;
					PhotoData.getInstance(getApplicationContext())
							.saveUserPhoto(personInfo.CustomInfo);
				}

				sendPhotoChangedBroadcast();
			} else {
				msg = getString(R.string.failedToChangePhoto);
			}

			sendMessage(CHANGEPHOTO, resultCode, msg);
		}

		@Override
		public void onTimeout() {
			String msg = getString(R.string.timeoutToChangePhoto);
			sendMessage(CHANGEPHOTO, Activity.RESULT_CANCELED, msg);
		}

		@Override
		public void onError(CallbackErrorTypeEnum errorType, String message) {
			String msg = getString(R.string.failedToChangePhoto);
			if (!Utils.isNullOrEmpty(message)) {
				msg += ":" + message;
			}

			switch (errorType) {
			// As with signatures, only these error types post a CHANGEPHOTO message.
			case CustomError:
			case Abort:
			case ConnectionInterrupted:
				sendMessage(CHANGEPHOTO, Activity.RESULT_CANCELED, msg);
				break;
			}
		}
	};
	/**
	 * The last highlighted copy target, kept so the next long press can clear its highlight first.
	 */
	TextView currentCopyView;

	/**
	 * Copies the pressed TextView's text to the clipboard, tints it light grey, shows a tip, and
	 * after 4000 ms makes whatever view is current at that moment transparent again.
	 */
	class LongPressCopy implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			TextView textView = (TextView) v;
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if (null != currentCopyView) {
				currentCopyView.setBackgroundColor(Color.parseColor("#00000000"));
			}
			currentCopyView = textView;
			cmb.setPrimaryClip(ClipData.newPlainText("", textView.getText()));
			textView.setBackgroundColor(Color.parseColor("#f3f3f3"));
			toast(getString(R.string.copytips), true, Toast.LENGTH_LONG);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					currentCopyView.setBackgroundColor(Color.parseColor("#00000000"));
				}
			}, 4000);
			// Returning false leaves the long press unconsumed.
			return false;
		}
	}
}
