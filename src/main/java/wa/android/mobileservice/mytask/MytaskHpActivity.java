/*
 * Drives a month calendar of the signed-in user's service tasks, with a list of the selected day's
 * tasks and a map view of their positions. A shared Time object holds the shown month. The
 * previous, next and back-to-today controls move it, update the CalenderMaker and call
 * loadMonthStatus, whose response becomes a day-to-status map handed to the calendar. Choosing a
 * day calls loadTaskInfo, which refills myListArray for the list adapter and records the date so
 * that onResume can repeat the query. dlgflag drops month clicks while a request is pending, and
 * list or map taps open MytaskDetailActivity with values from the item's extends.
 */
package wa.android.mobileservice.mytask;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.brinemex.u8ma.core.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import nc.vo.wa.component.common.DataItem;
import nc.vo.wa.component.common.DataItemList;
import nc.vo.wa.component.common.ExtendItem;
import nc.vo.wa.component.crm.CommonList;
import nc.vo.wa.component.crm.ListGroup;
import nc.vo.wa.component.crm.ListItem;
import nc.vo.wa.component.hr.CheckInfo;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.utils.WALogUtil;
import wa.android.constants.Servers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.ui.calendar.CalenderMaker;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

/**
 * 日历功能主界面
 */
@SuppressLint("DefaultLocale")
public class MytaskHpActivity extends BaseActivity {
	/**
	 * Looked up from the same R.id.mt_listview as myListView, so both fields refer to one list
	 * view.
	 */
	private ListView lv;
	/**
	 * Tasks of the last queried day, refilled by loadTaskInfo and shown through myListAdapter.
	 * List taps and map markers read it by index.
	 */
	private ArrayList<ListItem> myListArray;
	private ListView myListView;
	private MyTaskHpListAdapter myListAdapter;
	WARowItemParseVO detailRowItemVO;
	WARowItemManager detailRowItemManager;
	private TableLayout mTable;
	/** 回到今天 */
	private TextView backTodayView;
	/**
	 * Day of month to status string for the shown month. Keys 0 to 31 start at "0". Dates returned
	 * by the server then become "1", or "2" when they are earlier than today.
	 */
	private TreeMap<Integer, String> dateMapStatus = new TreeMap<Integer, String>();
	/**
	 * Cursor for the shown month, fixed to the Asia/Shanghai zone. Month navigation changes it in
	 * place, and createStatusDeleteVO builds its date range from it.
	 */
	private final Time time = new Time("Asia/Shanghai");
	/**
	 * Formatted as yyyy-MM-dd by getStringByTime.
	 */
	private String selectedDate;// 用户当前选中日期描述
	private CalenderMaker mCalenderMaker;
	/** 上一月的入口*/
	public Button lastMonthBtn;
	/** 下一月*/
	public Button nextMonthBtn;
	/** 当前显示的年月*/
	private String date;
	/**
	 * Month (0-based, as in Time) and year taken at creation. Navigation compares against them to
	 * decide whether to select today instead of day 1.
	 */
	private int currentMonth;
	private int currentYear;
	/**
	 * Last day value handed in by navigation or a tap. Month navigation stores -1 here before the
	 * choice of day is resolved.
	 */
	private int nodeDay;
	/**
	 * Day of month at creation, selected again whenever the current month is shown.
	 */
	private int today;
	private TextView textDateTitle;
	private int mItemWidth;// 日历控件每格的宽度
	private ScrollView mt_scroll;
	private Boolean isMove;
	private int timestest;

	/**
	 * Allows one automatic retry of the month query after a non-zero flag. It is only ever
	 * cleared, so at most one retry happens per activity.
	 */
	private boolean repeatRequest = true;

	private HashMap<String, String> oneDayCheckInfo = new HashMap<String, String>();

	private boolean isNeedFresh;//是否需要刷新界面标识 ，若为true，则在 onResume里  loadTaskInfo(lastQuerTime);
	/**
	 * Date string of the last day query. createTaskDetailVO writes it and onResume reuses it.
	 */
	private String lastQuerTime;
	private int day;
	MapView mMapView ;
	BaiduMap mBaiduMap;
	// 构造广播监听类，监听 SDK key 验证以及网络异常广播
	private SDKReceiver mReceiver;
	/**
	 * Click guard for month navigation. A click clears it. It is set back to true when a month or
	 * day response arrives, when a month request fails, or when a day is chosen, so taps made
	 * during a request are dropped.
	 */
	public boolean dlgflag=true;

	MenuItem mapItem;

	ArrayList<Marker> mapMarkArrayList;// 地图标注
	/**
	 * Popup shown above the tapped marker; each marker tap replaces it.
	 */
	private InfoWindow mInfoWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // The first onResume after creation only arms this flag. Later resumes reload the last
		 // queried day.
		 isNeedFresh=false;
		setContentView(R.layout.activity_mytask_hpnomap_ms);
		initActionBar();
		FrameLayout framelayout = (FrameLayout) findViewById(R.id.calendar_data_framelayout);
		// 初始化当前日期
		initProgressDlg();
		
		// The progress dialog above must exist before loadMonthStatus shows it. Today's month,
		// year and day are copied out of time, which later moves with navigation.
		time.setToNow();
		currentMonth = time.month;
		currentYear = time.year;
		date = getStrMonthByTime(time);
		selectedDate =getStringByTime(time);
		today = time.monthDay;
		// Must run before the back-today listener is attached, because it assigns backTodayView
		// and myListView.
		initLayoutFrame();
		detailRowItemManager = new WARowItemManager(this);
		detailRowItemVO = new WARowItemParseVO();
		DisplayMetrics pm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(pm);
		// Seven columns fill the screen width. For a 1080 px wide display a cell is 154 px wide
		// and, from 7 * 154 / 8, 134 px tall.
		mItemWidth = pm.widthPixels / 7;
		mt_scroll = (ScrollView) findViewById(R.id.mt_scroll);
		mTable = (TableLayout) findViewById(R.id.calender_root_view);
		textDateTitle = (TextView) findViewById(R.id.text_current_month);
		textDateTitle.setText(date);
		lastMonthBtn = (Button) findViewById(R.id.btn_last_month);
		nextMonthBtn = (Button) findViewById(R.id.btn_next_month);

		lv = (ListView) findViewById(R.id.mt_listview);
		LinearLayout panelLyaout = (LinearLayout)findViewById(R.id.query_calendar_panel);
	
		
		
		// Returning false leaves every touch to the list's own scrolling and item clicks.
		lv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}

		});
		
		backTodayView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!dlgflag){
					return;
				}else{
					dlgflag=false;
				}
				// Jumps back to the real current month, selects today and reloads the status map
				// for that month.
				time.setToNow();
                date = getStrMonthByTime(time);
                selectedDate = getStringByTime(time); 
                textDateTitle.setText(date);
                mCalenderMaker.setMonth(time.month);
                mCalenderMaker.setYear(time.year);
                mCalenderMaker.hasClickRetre=false;
                day = today;
                mCalenderMaker.setSelectDay(today);
                nodeDay = day;
                loadMonthStatus();
			}
		});

		lastMonthBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!dlgflag){
					return;
				}else{
					dlgflag=false;
				}
				// clickNextMonth is passed -1 and picks today or day 1 by itself.
				day=1;//在点击上、下个月时，选择了1号
               
				// clickNextMonth moves the shown month one back.
				clickNextMonth(-1);
			}

		});

		nextMonthBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!dlgflag){
					return;
				}else{
					dlgflag=false;
				}
				day=1;//在点击上、下个月时，选择了1号
               
				// clickLastMonth moves the shown month one forward.
				clickLastMonth(-1);
			}

		});

		// Built before the first loadMonthStatus, because the month response reaches this calendar
		// through updateDetailView. It gets the 1-based month, the cell sizes and the shared
		// dateMapStatus.
		mCalenderMaker = new CalenderMaker(mTable, this, null, time.year,
				time.month + 1, 1, mItemWidth, 7 * mItemWidth / 8, dateMapStatus);

		day = time.monthDay;
		nodeDay = day;
		loadMonthStatus();
		// The adapter is given myListArray itself, so loadTaskInfo only has to refill that list
		// and notify.
		myListArray = new ArrayList<ListItem>();
		myListAdapter = new MyTaskHpListAdapter(this);
		myListAdapter.setListViewData(myListArray);
		myListView.setAdapter(myListAdapter);
 
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position indexes myListArray directly, which matches the rows because the
				// adapter holds this same list.
				ListItem listItem = myListArray.get(position);
				gotoDetailActivity(listItem);
			}
		});
	 
 
	}
	
	
	/**
	 * 上个月
	 */
	public void clickNextMonth(int i) { 
		dlgflag=false;
		// Time months run 0 to 11. From January the month first becomes 12 of the prior year, so
		// the set call below lands on 11. Example: January 2024 gives 12 and 2023, then set(day,
		// 11, 2023) is December 2023.
		if (time.month == 0) {
			time.month = 12;
			time.year--;
		}
		time.set(time.monthDay, time.month - 1, time.year);
		// Stores -1 as given, before it is resolved below.
		nodeDay=i;
		date = getStrMonthByTime(time);
		selectedDate=getStringByTime(time);
		textDateTitle.setText(date);
		mCalenderMaker.culMonth();
		mCalenderMaker.hasClickRetre=false;
		mCalenderMaker.setsetAlarm();
		// -1 means "choose for me". The month of today selects today's day, and any other month
		// selects day 1. Both the month and the year are compared with the current ones.
		if(i==-1){//i==-1时，若是本月则选中今天，否则选中1号
			if(currentMonth==time.month&&currentYear==time.year){
				i=today;
			}else{
				i=1;
			}
		}
		mCalenderMaker.setSelectDay(i);
		loadMonthStatus();
	}

	/**
	 * 下个月
	 */
	public void clickLastMonth(int i) {
		// Counterpart of clickNextMonth. From December the month becomes -1 of the next year, so
		// the set call lands on 0. Example: December 2024 becomes January 2025.
		if (time.month == 11) {
			time.month = -1;
			time.year++;
		}
		time.set(time.monthDay, time.month + 1, time.year);
		nodeDay = i;
		date = getStrMonthByTime(time);
		selectedDate=getStringByTime(time);
		textDateTitle.setText(date);
		mCalenderMaker.addMonth();
		mCalenderMaker.hasClickRetre=false;
		if(i==-1){//i==-1时，若是本月则选中今天，否则选中1号
			if(currentMonth==time.month&&currentYear==time.year){
				i=today;
			}else{
				i=1;
			}
		}
		mCalenderMaker.setSelectDay(i);
		loadMonthStatus();
	}

	/**
	 * 跳详情
	 * 
	 * @param listItem
	 */
	private void gotoDetailActivity(ListItem listItem) {
		Intent it = new Intent();
		it.setClass(MytaskHpActivity.this, MytaskDetailActivity.class);
		// 跳转参数 ，1.物料ObjectID,2.主题
		ExtendItem worksheetIdItem = listItem.getExtend().get("worksheetid");		
		String worksheetid=listItem.getTitle();
		ExtendItem planStartTimeItem = listItem.getExtend().get("planstarttime");
		ExtendItem ufcodeItem = listItem.getExtend().get("ufcode");
		ExtendItem taskNameItem = listItem.getExtend().get("taskName");	
		// A missing taskName extend gives an empty subject instead of a null extra.
		String taskName = (null == taskNameItem) ? ""
				: taskNameItem.getValue();    

		// ObjectId carries the item's data value. WorkSheetObjectId is read from the extend map by
		// key.
		it.putExtra("ObjectId",listItem.getData());

		it.putExtra("WorkSheetObjectId", listItem.getExtend().getValue("worksheetid"));
		it.putExtra("them", taskName);
		// planStartTimeItem and ufcodeItem are read without a null check, so every list item must
		// carry "planstarttime" and "ufcode" extends. "code" receives the planstarttime value and
		// "time" receives the ufcode value.
		it.putExtra("code", planStartTimeItem.getValue()
				);
		it.putExtra("time", ufcodeItem.getValue());
		startActivity(it);
		

	}
	/*
	 * 显示地图
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id =item.getItemId();
		// Menu item id 1 swaps between the map view and the calendar with its list. Map content is
		// rebuilt each time the map is shown, so it follows the current myListArray.
		if(id==1){
			if(mMapView.getVisibility()==View.VISIBLE){
				mMapView.setVisibility(View.GONE);
				mt_scroll.setVisibility(View.VISIBLE);
				this.myListView.setVisibility(View.VISIBLE);
			}else{
				mMapView.setVisibility(View.VISIBLE);
				mt_scroll.setVisibility(View.GONE);
				this.myListView.setVisibility(View.GONE);
				setMapShowData();
			}
			return true;
		}else{
		return super.onOptionsItemSelected(item);
		}
	}
	private void setMapShowData(){
		// Markers from the previous showing are removed from the map and forgotten before new ones
		// are made.
		if(mapMarkArrayList==null){
			mapMarkArrayList  = new ArrayList<Marker>() ;
		}else{
			for(int i=0;i<mapMarkArrayList.size();i++){
				mapMarkArrayList.get(i).remove();
			}
			mapMarkArrayList.clear();
		}
		 mBaiduMap.clear();
		 List<LatLng> pts = new ArrayList<LatLng>();
		 // 与 mapMarkArrayList 一一对应的任务
		 final List<ListItem> markItemList = new ArrayList<ListItem>();
		// Each item's tasklb extend must hold two non-empty comma-separated parts, latitude first
		// and longitude second. For "31.2,121.5" the marker goes to latitude 31.2, longitude
		// 121.5. Items that fail this are skipped.
		for(int i=0;i<myListArray.size();i++){
			ListItem tempLi = myListArray.get(i);
			String myLoc = tempLi.getExtend().getValue("tasklb");
			if(myLoc==null){
				continue;
			}
			String[] myLoc1 = myLoc.split(",");
			if(myLoc1.length!=2||myLoc1[0].length()<=0||myLoc1[1].length()<=0){
				continue;
			}
			// Both numbers are parsed before anything is added. A parse error therefore skips the
			// item, and mapMarkArrayList and markItemList stay index-aligned.
			try{
			double lg = Double.valueOf( myLoc1[1]);
			double la = Double.valueOf( myLoc1[0]);
			LatLng point = new LatLng(la, lg);
			 BitmapDescriptor bitmap = BitmapDescriptorFactory
					    .fromResource(R.drawable.icon_marka);
			
			 MarkerOptions option = new MarkerOptions()
					    .position(point)
					    .icon(bitmap) 
					    .zIndex(9); 
			Marker pushMarkObj = (Marker) mBaiduMap.addOverlay(option);
			mapMarkArrayList.add(pushMarkObj);
			markItemList.add(tempLi);
			
			pts.add(new LatLng(la, lg));  
			// Location data comes only from item 0 of myListArray. If that item had no usable
			// position, none is set.
			if (i == 0) {
	              //定位数据  
				MyLocationData locData = new MyLocationData.Builder()
								//设置定位数据的精度信息，单位：米
	                          .accuracy(0.5f)
	                          // 此处设置开发者获取到的方向信息，顺时针0-360
	                         .direction(100)
	                        .latitude(la)
	                         .longitude(lg)
	                        .build();
	              //设置定位数据
	               mBaiduMap.setMyLocationData(locData); 
			}
			}catch(Exception d){
				
			}
		     
	    
		
		}
		// The accepted points are joined by a red line in list order.
		if (pts.size() >= 1) {  
            PolylineOptions ooPolyline = new PolylineOptions().width(10).color(0xaaFF0000).points(pts);
            mBaiduMap.addOverlay(ooPolyline);  
        }  
			
			// The listener is set again on each showing and finds tapped markers in the lists
			// filled above.
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
		            @Override
		            public boolean onMarkerClick(final Marker marker) {
		                //获取经纬度
		            	Button button = new Button(getApplicationContext());
		            	button.setBackgroundResource(R.drawable.popup);
		                final LatLng ll = marker.getPosition();
		                // The marker position is converted to screen pixels, raised by 47 pixels
		                // and converted back to a LatLng, so the popup sits above the marker.
		                Point p = mBaiduMap.getProjection().toScreenLocation(ll);  
		                p.y -= 47;  
		                LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);  
		                InfoWindow.OnInfoWindowClickListener listener = null;
		                // An identity search finds the task for the tapped marker. When none
		                // matches, the button has no text and the listener stays null.
		                for (int i=0;i<mapMarkArrayList.size();i++){
		                	Marker tempMark = mapMarkArrayList.get(i) ;
		                	final ListItem listItem = markItemList.get(i);
		                	if(tempMark == marker){
		                		String showwReportTitle = (null == listItem.getTitle()) ? ""
		        						: listItem.getTitle();
		                		  	button.setText(showwReportTitle);
		      		                	button.setTextColor(getResources().getColor(R.color.black));
		      		                	listener = new InfoWindow.OnInfoWindowClickListener() {
		      								@Override
		      								public void onInfoWindowClick() {
		      									gotoDetailActivity(listItem);
		      								}
		      							};
		                		
		                	}
		                }	
		                  
		                // The button is drawn into a bitmap, and the window's own click listener
		                // opens the task's details.
		                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), llInfo,0, listener);  
		                mBaiduMap.showInfoWindow(mInfoWindow);
		                return true;
		            }
		        });
	}

	@Override
	protected void onPause() {
		 super.onPause();
	}

	@Override
	protected void onResume() {
		// 返回界面时按上次查询的日期刷新任务列表
		if(isNeedFresh){
			// Nothing is reloaded until a day query has set lastQuerTime.
			if(this.lastQuerTime!=null){
				String lastTime = this.lastQuerTime;
				Log.i("time", lastTime);
				this.loadTaskInfo(lastTime);
			}
		}else{
			isNeedFresh=true;
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initLayoutFrame() {
		backTodayView = (TextView) findViewById(R.id.back_today_view);
		myListView = (ListView) findViewById(R.id.mt_listview);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle(getResources().getString(R.string.mt_title));
		actionBar.showUpButton(true);

	}

	// 选择一天
	public void getCalendarViewOnClicked(int year, int month, int day) {
		// Records the tapped day, then queries its tasks. The month is written with 1 added, so
		// (2024, 2, 9) becomes "2024-03-09".
		this.day = day;
		nodeDay=this.day;
		String strTime = getStringByTime(year, month, day);
		Log.d("日期", strTime);

		

		selectedDate = strTime;

		// Re-enables month navigation before the request, so a day tap also releases a guard that
		// was left false.
		dlgflag = true;
		loadTaskInfo(strTime);

	}

	/**
	 * 查询月份状态
	 */
	private void loadMonthStatus() {
		WALogUtil.log('d', MytaskHpActivity.class, "start ");
	 
			// Each call opens the dialog, and both response paths dismiss it.
			progressDlg.show();
		String waUrl = Servers.getServerAddress(MytaskHpActivity.this)
				+ Servers.SERVER_SERVLET_WA;
		requestVO(waUrl, createStatusDeleteVO(),
				new WABaseActivity.OnVORequestedListener() {

					@SuppressLint("SimpleDateFormat")
					@Override
					public void onVORequested(VOHttpResponse vohResponse) {
						progressDlg.dismiss();Log.i("test", "loadMonthStatus dismiss");
						WAComponentInstancesVO componentInstancesVO = vohResponse
								.getmWAComponentInstancesVO();
						 // The guard is released as soon as any response arrives, even one without
						 // data.
						 dlgflag = true ;
						if (componentInstancesVO == null) {
							WALogUtil
									.log('e', MytaskHpActivity.class,
											"componentinstancesVO in resResultVO is null ! ");
							return;
						}

						List<WAComponentInstanceVO> vos = componentInstancesVO
								.getWaci();
						for (WAComponentInstanceVO waComponentInstanceVO : vos) {
							if (waComponentInstanceVO == null) {
								continue;
							}
							// Only the month action of the WACRMSERVICEQUERY component is read;
							// other components and actions are skipped.
							if (!"WACRMSERVICEQUERY"
									.equalsIgnoreCase(waComponentInstanceVO
											.getComponentid())) {
								continue;
							}
							Actions actions = waComponentInstanceVO
									.getActions();
							for (Action action : actions.getActions()) {
								if (null == action) {
									continue;
								}
								if (!ActionTypes.getMonthDispatch
										.equalsIgnoreCase(action.getActiontype())) {
									continue;
								}
								ResResultVO resResultVO = action
										.getResresulttags();
								if (resResultVO == null) {
									WALogUtil
											.log('e', MytaskHpActivity.class,
													"resResultVO is null ! ");
									continue;
								}
								int flag = resResultVO.getFlag();
								String desc = resResultVO.getDesc();
								// A non-zero flag repeats the whole request once, which shows the
								// dialog again.
								if (flag != 0) {
									// 失败时重新请求一次
									if (repeatRequest) {
										repeatRequest = false;
										loadMonthStatus();
									}
								} else {
									for (ServiceCodeRes res : resResultVO
											.getServcieCodesRes().getScres()) {

										ResDataVO resDataVO = res.getResdata();
										// The map is cleared and refilled for each service code
										// result, so with several results only the last one
										// survives. It is pushed to the calendar after each.
										dateMapStatus.clear();

										// 设置状态
										for (int i = 0; i <= 31; i++) {
											dateMapStatus.put(i, "0");
										}
										for (Object incDateObj : resDataVO
												.getList()) {
											if (null == incDateObj) {
												continue;
											}
											if (incDateObj instanceof DataItemList) {
												DataItemList list = (DataItemList) incDateObj;
												if( list.getItems()==null){
													continue;
												}
												for (DataItem item : list
														.getItems()) {
													String date = item.getKey();
													String d = item.getValue();
													// Keys are yyyy-MM-dd, so substring(8) is the day:
													// "2024-03-15" gives index 15.
													int index = Integer
															.valueOf(date
																	.substring(8));
													String status = "1";
													String sysdate = null;
													// Both dates are reparsed with the same pattern, so
													// only calendar days are compared. A date before
													// today becomes "2", and today or later stays "1". A
													// key that fails to parse keeps "1".
													try {
														// sysdate 为当前系统日期
														SimpleDateFormat format = new SimpleDateFormat(
																"yyyy-MM-dd");
														sysdate = format
																.format(new Date());
														boolean bl = false;
														// 日程日期早于当前日期时为 true
														bl = (format.parse(date)
																.compareTo(format
																		.parse(sysdate)) < 0);
														if (bl == true) {
															status = "2";// 此时间已经过去
														}
													} catch (ParseException e) {
														e.printStackTrace();
													}
													dateMapStatus.put(index,
															status);
												}
											}
										}
										updateDetailView();
									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse vohResponse) {
						// A failed request releases the guard and the dialog, and the old status
						// map stays in place.
						progressDlg.dismiss();
						dlgflag = true;
						WALogUtil.log('d', MytaskHpActivity.class,
								"daf  fail responsed");
					}

				});

	}

	// 根据月历选择查询日历信息
	private void loadTaskInfo(final String dateTimeString) {
		WALogUtil.log('d', MytaskHpActivity.class, "start ");
		
		progressDlg.show();
		String waUrl = Servers.getServerAddress(MytaskHpActivity.this)
				+ Servers.SERVER_SERVLET_WA;
		requestVO(waUrl, createTaskDetailVO(dateTimeString),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse vohResponse) {
						progressDlg.dismiss();
						WAComponentInstancesVO componentInstancesVO = vohResponse
								.getmWAComponentInstancesVO();
						progressDlg.dismiss();
						Log.i("test", "loadTaskInfo dismiss");
						dlgflag = true ;
						if (componentInstancesVO == null) {
							WALogUtil
									.log('e', MytaskHpActivity.class,
											"componentinstancesVO in resResultVO is null ! ");
							return;
						}
						List<WAComponentInstanceVO> vos = componentInstancesVO
								.getWaci();
						for (WAComponentInstanceVO waComponentInstanceVO : vos) {
							if (waComponentInstanceVO == null) {
								continue;
							}
							if (!"WACRMSERVICEQUERY"
									.equalsIgnoreCase(waComponentInstanceVO
											.getComponentid()))
								continue;

							// Actions
							Actions actions = waComponentInstanceVO
									.getActions();
							for (Action action : actions.getActions()) {
								if (null == action) {
									continue;
								}
								// Only the day-list action fills the list. A non-zero flag leaves
								// the current list as it was.
								if (!ActionTypes.getDayDispatchList
										.equalsIgnoreCase(action.getActiontype())) {
									continue;
								}
								ResResultVO resResultVO = action
										.getResresulttags();
								if (resResultVO == null) {
									WALogUtil
											.log('e', MytaskHpActivity.class,
													"resResultVO is null ! ");
									continue;
								}
								int flag = resResultVO.getFlag();
								String desc = resResultVO.getDesc();

								switch (flag) {
								case 0:
									for (ServiceCodeRes serviceCodeRes : resResultVO
											.getServcieCodesRes().getScres()) {
										ResDataVO resDataVO = serviceCodeRes
												.getResdata();
										for (Object listObject : resDataVO
												.getList()) {

											if (null == listObject) {
												continue;
											}

											if (listObject instanceof CommonList) {
												CommonList list = (CommonList) listObject;
												List<ListGroup> groups = list
														.getGroups();
												// The list is cleared only when a CommonList
												// arrives, so a success without one keeps the
												// previous day's tasks. Items from all groups are
												// flattened in order, and entries that are not
												// ListItem are dropped.
												myListArray.clear();
												for (ListGroup group : groups) {
													for (Object item : group
															.getItems()) {
														if (item instanceof ListItem) {
															myListArray
																	.add((ListItem) item);
														}
													}
												}

											}

										}
										// Refreshes the list once per service code result.
										myListAdapter.notifyDataSetChanged();

									}
									break;
								default:
									break;

								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse vohResponse) {
						// On failure the list keeps its previous contents.
						progressDlg.dismiss();
						WALogUtil.log('d', MytaskHpActivity.class,
								"daf  fail responsed");
						progressDlg.dismiss();
					}

				});
	}

	private void SetStateSelDayDetails(int mIndex, CheckInfo chklist) {
	}

	protected void updateDetailCheckInfoView() {
	}

	protected void updateDetailView() {

		// The map is handed to the calendar only when it has entries.
		if (!dateMapStatus.isEmpty()) {
			mCalenderMaker.resetDataMap(dateMapStatus);
		}
	}

	/**
	 * 创建按日期查询当日任务列表的参数，并记录本次查询日期
	 * 
	 * @param dateInfo 查询日期
	 * @return 请求参数
	 */
	private WAComponentInstancesVO createTaskDetailVO(
			String dateInfo) {
		WAComponentInstancesVO wais = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> vos = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO vo = new WAComponentInstanceVO();
		// componentid
		vo.setComponentid("WACRMSERVICEQUERY");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.getDayDispatchList);
		ReqParamsVO paramsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagList = new ArrayList<ParamTagVO>();
		// Both request builders identify the user by the session's person code, sent as userid.
		String loginUserCode = App.context().getSession()
				.getUser().getPersonCode();
		ParamTagVO loginUserCodeTag = new ParamTagVO("userid", loginUserCode);
		paramTagList.add(loginUserCodeTag);
		ParamTagVO dateTag = new ParamTagVO("date", dateInfo);
		paramTagList.add(dateTag);
		// Any day query, including the one repeated by onResume, becomes the date used on the next
		// resume.
		lastQuerTime=dateInfo;
		
		paramsVO.setParamlist(paramTagList);

		action.setParamstags(paramsVO);
		actionList.add(action);
		actions.setActions(actionList);
		vo.setActions(actions);
		vos.add(vo);
		wais.setWaci(vos);

		return wais;
	}

	/**
	 * 创建查询月份的参数，返回月份状态
	 * 
	 * @return 请求参数
	 */
	private WAComponentInstancesVO createStatusDeleteVO() {
		WAComponentInstancesVO wais = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> vos = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO vo = new WAComponentInstanceVO();
		// componentid
		vo.setComponentid("WACRMSERVICEQUERY");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.getMonthDispatch);
		ReqParamsVO paramsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagList = new ArrayList<ParamTagVO>();
		String loginUserCode = App.context().getSession()
				.getUser().getPersonCode();
		ParamTagVO loginUserCodeTag = new ParamTagVO("userid", loginUserCode);
		paramTagList.add(loginUserCodeTag);
		// 起始结束时间

		ParamTagVO beginTag = new ParamTagVO("begindate",
				getStringByTime(time.year, time.month, 1));
		// The range covers the shown month, from day 1 to the day count from CalendarUtils. For
		// February 2024 begindate is "2024-02-01".
		paramTagList.add(beginTag);
		ParamTagVO deleteTag = new ParamTagVO("enddate", getStringByTime(
				time.year, time.month, CalendarUtils.getMonthdayCount(time))
				+ "");
		paramTagList.add(deleteTag);

		paramsVO.setParamlist(paramTagList);

		action.setParamstags(paramsVO);
		actionList.add(action);
		actions.setActions(actionList);
		vo.setActions(actions);
		vos.add(vo);
		wais.setWaci(vos);

		return wais;
	}

	/**
	 * Formats time's own year, month and day through the three-argument form.
	 */
	private String getStringByTime(Time time) {
		return getStringByTime(time.year, time.month, time.monthDay);
	}
	/**
	 * Year and month only, with the 0-based Time month shifted up: month 0 of 2024 gives
	 * "2024-01".
	 */
	private String getStrMonthByTime(Time time) {
	    String strTime = String.format("%04d-%02d", time.year,
	            time.month+1);
	    return strTime;
	}
	
	/**
	 * Month is taken as 0-based and written 1-based with zero padding: (2024, 0, 5) gives
	 * "2024-01-05".
	 */
	private String getStringByTime(int year, int month, int day) {
	    String strTime = String.format("%04d-%02d-%02d", year,
	            month + 1, day);
	    return strTime;
	}
	// 构造广播监听类，监听 SDK key 验证以及网络异常广播
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast's action is logged, and two known action strings get an extra
			// message.
			String s = intent.getAction();
			Log.d("tag", "action: " + s);
			if (s.equals("permission check error")) {
				Log.d("tag", "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
			} else if (s.equals("network error")) {
				Log.d("tag", "网络出错");
			}
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();

	}
}
