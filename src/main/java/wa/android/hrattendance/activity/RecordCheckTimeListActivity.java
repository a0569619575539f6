/*
 * Shows one person's check records, either the final records for one date or a paged feed of
 * recent check times, depending on the "activitytype" intent extra. In "finalData" mode a single
 * GETCHECKLIST request loads the whole date. In "recordData" and "newData" modes GETCHECKTIMELIST
 * requests pages of PAGE_SIZE records, and pull-to-refresh moves currentStartLine before
 * requesting again. Each response is turned into listItem maps, with keys such as "time",
 * "location", "address" and "name" plus display flags, that RecordItemAdapter renders. In
 * "newData" mode a message banner from the intent slides away once a Timer, a Handler and an
 * animation run in turn.
 */
package wa.android.hrattendance.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import nc.vo.wa.component.common.DataItemList;
import nc.vo.wa.component.hr.CheckList;
import nc.vo.wa.component.hr.CheckRecord;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.hr.activity.BaseActivity;
import wa.android.common.view.WALoadListView;
import wa.android.constants.WABaseServers;
import wa.android.hr.constants.ActionTypes;
import wa.android.hr.constants.CommonConstants;
import wa.android.hr.constants.WAPermission;
import wa.android.hrattendance.ui.record.RecordItemAdapter;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.hrattendance.R;

public class RecordCheckTimeListActivity extends BaseActivity {

	public static final String  RECORDDATE = "recorddate";
	public static final String  ACTIVITYTYPE = "activitytype";
	private WALoadListView checkTimelistView;
	private List<HashMap<String, String>> listItem;
	private String recordlistDate;
	private String activityType;
	private String currentStatus;

	private LinearLayout showMsgLinearLayout;// 提示信息
	private TextView showMsgTextView;
	private ImageView imgeView;
	/**
	 * Counts records whose location is not null, not empty and not ","; any count above zero makes
	 * the map screen receive isShow=true.
	 */
	private int numIsValue = 0;
	private View noDataView;
	
	/**
	 * 1-based index of the first record of the page to request, sent as "startline".
	 */
	private int currentStartLine=1;
	private int showtype=0;//0代表打卡记录，1代表新增打卡记录刷新
	/**
	 * One-shot flags so the shake, image-change and checkpoint-button markers land only on the
	 * first row of a load; onUpRefresh re-arms the last two but not isFirstShake.
	 */
	private boolean isFirstShake=true;
	private boolean isFirstShowImage=true;
	private boolean isFirstChangeImage = true;
	/**
	 * Extras of the launching intent, kept only in "newData" mode so the first row can read the
	 * "checkpiontlist" entry.
	 */
	private Bundle bundle;
	private boolean isCanCheckPointManage = false;

	/**
	 * Checkpoint list taken from the intent; updateView hands it to each new adapter once it is
	 * set.
	 */
	private DataItemList dataItemList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so that the mode and date are already set for initActionBar
		// and onCreateOptionsMenu, which dereference activityType.
		recordlistDate = getIntent().getStringExtra(RECORDDATE);
		activityType = getIntent().getStringExtra(ACTIVITYTYPE);
		super.onCreate(savedInstanceState);
		// Without this permission the first row never gets the button for an unmatched checkpoint.
		isCanCheckPointManage = WAPermission.get(RecordCheckTimeListActivity.this, null).isHaveFlagAbility("checkpointmanage");


		if(activityType.equals("finalData")){
			initView(R.layout.activity_recordlist_hr);
			checkTimelistView = (WALoadListView) findViewById(R.id.recordlistview);
			loadRecordListData();
		}else if(activityType.equals("recordData")){
			initView(R.layout.activity_checktimelist_hr);
			checkTimelistView = (WALoadListView) findViewById(R.id.recordlistview);
			// showtype 0 turns off every first-row marker in laodCheckInData.
			showtype=0;
			laodCheckInData();
			initRefreshEvent();
		}else if(activityType.equals("newData")){
			initView(R.layout.activity_checktimelist_hr);
			checkTimelistView = (WALoadListView) findViewById(R.id.recordlistview);
			showtype=1;
			// Needed because the first row of a "newData" load may pull the checkpoint list out of
			// these extras.
			bundle = getIntent().getExtras();
			laodCheckInData();
			controlShowMsg();
			initRefreshEvent();
		}
		// null only for an activityType that none of the branches above takes
		if (checkTimelistView != null) {
			checkTimelistView.setSelected(false);
		}
	}

	/**
	 * set load request params
	 * @param currentStatus
	 * @param currentStartLine
	 */
	public void setRequestParams(String currentStatus,int currentStartLine){
		this.currentStatus = currentStatus;
		this.currentStartLine = currentStartLine;
	}

	/**
	 * Basic initalization
	 * @param layoutId
	 */
	private void initView(int layoutId) {
		setContentView(layoutId);
		initProgressDlg();
	}

	//下拉刷新
	private void initRefreshEvent(){
		checkTimelistView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
			@Override
			public void onUpRefresh() {
				setRequestParams(currentStatus, 1);
				isFirstShowImage = true;
				isFirstChangeImage = true;
				laodCheckInData();
			}

			@Override
			public void onDownRefresh() {
				setRequestParams(currentStatus, (currentStartLine+CommonConstants.PAGE_SIZE));
				laodCheckInData();
			}
		});
	}

	private void controlShowMsg(){
		showMsgLinearLayout = (LinearLayout) findViewById(R.id.linearLayoutShowMsg);
		showMsgLinearLayout.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		imgeView = (ImageView) findViewById(R.id.iv_check_after_remind);
		//智能提醒隐藏
		if(intent != null) {
			// iType 1 hides the banner at once, so no timer is scheduled.
			if(intent.getIntExtra("iType", 0) == 1){//初始化
				showMsgLinearLayout.setVisibility(View.GONE);
			} else {
				String msg = intent.getStringExtra("Msg");
				showMsgTextView = (TextView) findViewById(R.id.textViewShowMsg);
				showMsgTextView.setText(msg);

				//提醒图片 转化
				int flag = intent.getIntExtra("flag", 0);
				Drawable drawable = getDrawableByCode(flag);
				// Codes above 10, such as 100, hide the icon; codes 1 to 8 show their drawable,
				// and any other code sets a null background.
				if (flag > 10 && flag != 0) {
					imgeView.setVisibility(View.GONE);
				} else {
					imgeView.setBackgroundDrawable(drawable);
				}

				// After 2 seconds the task posts message 1, and the handler starts the slide-out
				// on the thread that owns the views.
				timer.schedule(task, 2000);// 2s后调动消失方法
			}
		}
	}
	/**
	 * A TranslateAnimation does not keep the view at its end position, so the banner is set to
	 * GONE at the end to stop it snapping back.
	 */
	final Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			showMsgLinearLayout.setVisibility(View.GONE);
		}
	};

	Timer timer= new Timer();
	/**
	 * Runs on the Timer's own thread, so it only sends a message and never touches views itself.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	final Handler handler= new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Slides the banner up by its own full height (-1.0 relative to self) over 3
					// seconds.
					TranslateAnimation animation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, -1.0f);
					animation.setDuration(3000);// 设置动画持续时间
					animation.setAnimationListener(animationListener);
					showMsgLinearLayout.startAnimation(animation);

					showMsgLinearLayout.setAnimation(animation);

					break;
			}
			super.handleMessage(msg);

		}
	};

	/**
	 * 智能提醒
	 */

	public Drawable getDrawableByCode(int flag) {

		if(flag==1){
			return getResources().getDrawable(R.drawable.punchcard_icon_feedback_01);
		}else if (flag==2) {
			return getResources().getDrawable(R.drawable.punchcard_icon_feedback_02);
		} else if (flag==3) {
			return getResources().getDrawable(R.drawable.punchcard_icon_feedback_03);
		} else if (flag==4) {
			return getResources().getDrawable(R.drawable.punchcard_icon_feedback_04);
		} else if (flag==5) {
			return getResources().getDrawable(R.drawable.punchcard_icon_feedback_05);
		} else if (flag==6) {
			return getResources().getDrawable(R.drawable.punchcard_icon_feedback_06);
		} else if (flag==7) {
			return getResources().getDrawable(R.drawable.punchcard_icon_feedback_07);
		} else if (flag==8) {
			return getResources().getDrawable(R.drawable.punchcard_icon_feedback_08);
		} else if (flag==100) {
			return null;
		}
		return null;
	}

	/**
	 * Requests the page that starts at currentStartLine. A flag-0 response for line 1 replaces
	 * listItem with that page; a later page is appended to it.
	 */
	private void laodCheckInData(){

		String url = WABaseServers.getServerAddress(this)+WABaseServers.SERVER_SERVLET_WA;

		requestVO(url, createRequestCheckTimeListVO(), new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse voHttpResponse) {
				progressDlg.dismiss();
				// The component lookup is chained straight off the response, so only a missing
				// action or result is guarded.
				Action action = voHttpResponse.getmWAComponentInstancesVO().getComponent("WAHRATTENDANCE").getAction(ActionTypes.GETCHECKTIMELIST);
	        	if(action != null) {
	        		ResResultVO resResultVO = action.getResresulttags();
	        		if(resResultVO != null) {
	        			int flag = resResultVO.getFlag();
	        			if(flag == 0) {
	        				CheckList checkList = (CheckList) resResultVO.getResultObject();
	    					// The first page, or a first response of any kind, starts a fresh
	    					// list; later pages add to the existing one.
	    					if (currentStartLine == 1 || listItem == null) {
	    						listItem = new ArrayList<HashMap<String,String>>();
	    					}

	    					if (checkList != null) {
	    						List<CheckRecord> checkRecord = checkList.getCheckRecords();
	    					    // temp holds the previous record's date, so only the first of
	    					    // several same-date records shows a date header; dates A, A, B
	    					    // give header, "gone", header. It restarts at "" for each page, so
	    					    // an appended page always opens with a header.
	    					    String temp="";
	    					    int count=0;
	    					    for(CheckRecord record : checkRecord){
	    					    	HashMap<String, String> map = new HashMap<String, String>();
	    					    	map.put("time", record.getChecktime());
	    					    	map.put("location", record.getLocation());
									map.put("address", record.getAddress() );
									map.put("name", record.getCheckpointname());
	    					    	String tm = record.getCheckdate();
	    					    	if (temp.equals(tm)) {
	    					    		map.put("frameLayoutDate", "gone");
	    					    	} else {
	    					    		map.put("frameLayoutDateValue", record.getCheckdate());
	    					    		temp = tm;
	    					    	}
									// count==0 limits these markers to the first record of this
									// response, and only in "newData" mode.
									if (showtype==1&&count==0&&isFirstChangeImage) {
										map.put("imageState","change");
										isFirstChangeImage =false;
									}
	    					    	if (showtype==1&&count==0&&isFirstShake) {
	    					    		map.put("isShake", "shake");
	    					    		isFirstShake=false;
	    					    	}
	    					    	// A first record whose checkpoint name is this fixed value
	    					    	// gets a visible button and loads the checkpoint list, but
	    					    	// only when the user holds the checkpoint-management
	    					    	// permission.
	    					    	if (record.getCheckpointname().equals("无匹配的考勤点")&&showtype==1&&count==0&&isFirstShowImage&&isCanCheckPointManage) {//无匹配的考勤点特殊处理
	    					    		map.put("frameLayoutButton", "visible");
										dataItemList = (DataItemList) bundle.getSerializable("checkpiontlist");
										isFirstShowImage =false;
									}
	    					    	count++;

	    					    	if (record.getLocation() != null && !record.getLocation().equals("") && !record.getLocation().equals(",")) {
	    					    		numIsValue ++;
									}
	    					    	listItem.add(map);
								}

	    					    updateView();
	    					    // A short page means there is nothing more to fetch; with a
	    					    // PAGE_SIZE of 10, a page of 7 records turns off load-more.
	    					    if (checkRecord.size()<CommonConstants.PAGE_SIZE) {
									checkTimelistView.setCanLoad(false);
	    					    } else {
									checkTimelistView.setCanLoad(true);
								}
							}
	        			} else {
	        				// A non-zero flag leaves listItem as it was and shows the server's
	        				// description.
	        				showMsgDialog(resResultVO.getDesc(), false);
	        			}
	        		}
	        	}
	        	// Ends the pull indicator after every response, including a null check list.
	        	checkTimelistView.onRefreshComplete();
			}

			@Override
			public void onVORequestFailed(VOHttpResponse voHttpResponse) {
				progressDlg.dismiss();
				// On a failed request the list is hidden and the empty panel shown, whatever was
				// loaded before.
				showNoDataImageView();
				checkTimelistView.onRefreshComplete();
			}
		});

	}

	private void showNoDataImageView() {
		noDataView = findViewById(R.id.taskMain_nodataPanel);
		noDataView.setVisibility(View.VISIBLE);
		checkTimelistView.setVisibility(View.GONE);
	}

	private void loadRecordListData() {

		// Loads the whole date in one request, with no paging, for "finalData" mode.
		progressDlg.show();
		String url = WABaseServers.getServerAddress(this)+WABaseServers.SERVER_SERVLET_WA;

		requestVO(url,createRequestCheckListVO(),new OnVORequestedListener() {

			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				Action action = response.getmWAComponentInstancesVO().getComponent("WAHRATTENDANCE").getAction(ActionTypes.GETCHECKLIST);
				if(action != null) {
					ResResultVO resResultVO = action.getResresulttags();
					if(resResultVO != null) {

						Log.i("++++++Desc+++++++", resResultVO.getDesc());
						if(resResultVO.getFlag() == 0) {
							CheckList checkList = (CheckList) resResultVO.getResultObject();
							// Each successful response replaces the list, so numIsValue is the
							// only state that carries over.
							listItem = new ArrayList<HashMap<String,String>>();

							if (checkList != null) {
								List<CheckRecord> checkRecord = checkList.getCheckRecords();
								for(CheckRecord record : checkRecord){
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("time", record.getChecktime());
									map.put("location", record.getLocation());
									map.put("address", record.getAddress() );
									map.put("name", record.getCheckpointname());
									// Rows in this mode never show a date header or the checkpoint
									// button.
									map.put("frameLayoutDate", "gone");
									map.put("frameLayoutButton", "gone");
									if (record.getLocation() != null && !record.getLocation().equals("") && !record.getLocation().equals(",")) {
										numIsValue ++;
									}
									listItem.add(map);
								}
								updateView();
							}
						} else {
							showMsgDialog(resResultVO.getDesc(),true);
						}
					}
				}
			}
			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				// On failure only the dialog is dismissed; the list and the empty panel stay as
				// they were.
				progressDlg.dismiss();
			}
		});
	}

	private WAComponentInstancesVO createRequestCheckListVO() {
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		// Person id comes from the stored preference and the date from the intent extra.
		vo.appendComponent("WAHRATTENDANCE").appendAction(ActionTypes.GETCHECKLIST).appendParameter("personid", readPreference("PERSON_ID")).appendParameter("date", recordlistDate);
		return vo;
	}

	private WAComponentInstancesVO createRequestCheckTimeListVO(){
		WAComponentInstancesVO wawrapvo = new WAComponentInstancesVO();

		// Asks for PAGE_SIZE records starting at currentStartLine.
		wawrapvo.appendComponent("WAHRATTENDANCE").appendAction(ActionTypes.GETCHECKTIMELIST).
				appendParameter("personid", readPreference("PERSON_ID")).
				appendParameter("startline", String.valueOf(currentStartLine)).
				appendParameter("count", String.valueOf(CommonConstants.PAGE_SIZE));
		return wawrapvo;

	}

	@Override
	protected void initActionBar() {
        super.initActionBar();
        actionBar.showUpButton(true);

        if (activityType.equals("finalData")) {
						actionBar.setTitle("出勤记录");
				}else {
						actionBar.setTitle("打卡记录");
				}
        final View customActionBar = LayoutInflater.from(this).inflate(
                R.layout.layout_checkrecord_actionbar_hr, null);
        TextView tvRecordDate = (TextView) customActionBar.findViewById(R.id.text_date);
        tvRecordDate.setText(recordlistDate);
        actionBar.showCustomView(customActionBar);
	}


	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// The map switch exists only in "finalData" mode; returning false shows no menu in the
		// other modes.
		if(activityType.equals("finalData")){
			// Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.checkrecord, menu);
	        MenuItem switchItem = menu.findItem(R.id.action_switch_view);

	        final View switchActionView = MenuItemCompat.getActionView(switchItem);
	        ImageButton buttonSwitch = (ImageButton) switchActionView.findViewById(R.id.button_switch);
	        buttonSwitch.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                Intent i = new Intent();

	                HashMap<String, String> data = new HashMap<String, String>();
	                data.put(RECORDDATE, recordlistDate);
	                Bundle bundle = new Bundle();
	                // Sends the current rows to the map screen; listItem is an ArrayList once
	                // loaded, and still null if no response has arrived yet.
	                bundle.putSerializable("listdata", (Serializable) listItem);
					i.putExtras(bundle); // 主要的数据传递
	                i.putExtra(RECORDDATE, recordlistDate);
					if (numIsValue > 0)
						i.putExtra("isShow", true);
					else
						i.putExtra("isShow", false);
	                i.setClass(RecordCheckTimeListActivity.this, RecordMapActivity.class);
	                // CLEAR_TOP reuses a RecordMapActivity already in the back stack instead of
	                // stacking a second one.
	                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                startActivity(i);
	            }
	        });
	        return true;
		}else{
			return false;
		}
	}

	private void updateView(){
		// A new adapter is built over the full listItem on every update, so appended pages are
		// shown by rebinding rather than by notifying.
		RecordItemAdapter adapter = new RecordItemAdapter(RecordCheckTimeListActivity.this, listItem);
		if(dataItemList != null)
			adapter.setDataItemList(dataItemList);
		// A failure while binding the list or hiding the empty panel is only logged, so it never
		// interrupts the response callback.
		try{
			checkTimelistView.setAdapter(adapter);
			noDataView = findViewById(R.id.taskMain_nodataPanel);
			noDataView.setVisibility(View.GONE);
		} catch (Exception e) {
			Log.i("++++++++++++++", e.getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer drops a banner task still pending, so no message reaches the
		// handler after destroy.
		timer.cancel();
		super.onDestroy();
	}

}
