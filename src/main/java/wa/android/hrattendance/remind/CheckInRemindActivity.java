/*
 * Configures two reminder alarms, one for the start of work and one for the end of work, which
 * share a single set of weekdays. onCreate maps the current server address to a small integer,
 * builds a preferences file name from that number and the user id, loads the saved state into
 * fields, and then wires up the views. Day tiles, toggles and time pickers change only those
 * fields. save() registers or updates both alarms through Alarms, shows a toast for the nearer
 * enabled alarm, and writes every field back in one commit.
 */
package wa.android.hrattendance.remind;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import wa.android.common.conponets.picker.MADateTimePicker;
import wa.android.common.hr.activity.BaseActivity;

import galnovex.u8.ma.hrattendance.R;

public class CheckInRemindActivity extends BaseActivity {
	public static final int ACTIONBAR_ITEMID_SAVE = 0;
	public static final int TYPE_WORK_UP = 1;
	public static final int TYPE_WORK_DOWN = 2;
    
    /**
     * selectWeek1 to selectWeek6 follow Calendar days 2 to 7 (Monday to Saturday) and DaysOfWeek
     * indexes 0 to 5. selectWeek7 follows Calendar day 1 (Sunday) and index 6.
     */
    private boolean selectWeek1,selectWeek2,selectWeek3,selectWeek4,selectWeek5,selectWeek6,selectWeek7,selectToggleWorkUp, selectToggleWorkDown, selectRepartWeek;
    
    private String keyWeek1 = "keyWeek1";
    private String keyWeek2 = "keyWeek2";
    private String keyWeek3 = "keyWeek3";
    private String keyWeek4 = "keyWeek4";
    private String keyWeek5 = "keyWeek5";
    private String keyWeek6 = "keyWeek6";
    private String keyWeek7 = "keyWeek7";
    private String keyWorkUp = "keyWorkup";
    private String keyWeekDown = "keyWorkdown";
    private String keyRepartWeek = "keyRepartWeek";
    private String keyTimeWorkUp = "keyTimeWorkUp";
    private String keyTimeWorkDown = "keyTimeWorkDown";
    /**
     * Per-server number from matrixingServerToInt, used in the preferences file name so each
     * server keeps separate settings.
     */
    private int valueMatrixing;
    /**
     * Key under which the highest server number handed out so far is stored.
     */
    public static final String MAX_FLAG = "flagAddMax";
    private String keyAlarmIdUp = "keyAlarmIdUp" ;
    private String keyAlarmIdDown = "keyAlarmIdDown";
    private String keyHourUp = "keyHourUp";
    private String keyMinutesUp = "keyMinutesUp";
    private String keyHourDown = "keyHourDown";
    private String keyMinutesDown = "keyMinutesDown";
    private String userID;
    private String spRemindName ;
    private String serverAddress;
    /**
     * Trigger times returned by saveAlarm, used only to pick the toast text.
     */
    private long timeMillionsUp;
    private long timeMillionsDown;
    
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private TextView tvWeek1,tvWeek2,tvWeek3,tvWeek4,tvWeek5,tvWeek6,tvWeek7,tvTimeWorkUp,tvTimeWorkDown;
    private ToggleButton tButtonWorkUp,tButtonWorkDown;
    private CheckedTextView checkedTextView;
    private String timeWorkUp,timeWorkDown;
    static final String PREFERENCES = "AlarmClock";
    
    public static final int DEFAULT_HOUR_WORKUP = 9;
    public static final int DEFAULT_HOUR_WORKDOWN = 18;
    public static final int DEFAULT_MINUTES = 0;
    
    /**
     * An id of -1 means the alarm has not been registered yet, so saveAlarm will add it instead of
     * updating it.
     */
    private int mIdUp = -1;
    private int mHourUp = DEFAULT_HOUR_WORKUP;
    private int mMinutesUp = DEFAULT_MINUTES;
    private int mIdDown = -1;
    private int mHourDown = DEFAULT_HOUR_WORKDOWN;
    private int mMinutesDown = DEFAULT_MINUTES;
    /**
     * Despite its name, this one mask holds the days for both alarms, because getDaysOfWeek
     * returns it for either type.
     */
    private Alarm.DaysOfWeek mDaysOfWeekUp = new Alarm.DaysOfWeek(0);
    LinearLayout layoutRemind;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_remind_hr);
        // The order matters: the server number feeds the file name, initVariable reads from that
        // file, and initWeidgt shows the loaded values.
        valueMatrixing = matrixingServerToInt();
        getSpName();
        initVariable();
        initWeidgt();
    }
    /**
     * Gives each distinct server address a stable number, starting at 1. Example: the first new
     * address finds -1 and MAX_FLAG 0, so it stores MAX_FLAG=1 and address→1 and returns 1. The
     * next new address gets 2. A known address returns its stored number and writes nothing.
     */
    public int matrixingServerToInt(){
    	int value = -1;
    	int temp = 0;
    	serverAddress = readPreference("SERVER_ADDRESS");
    	SharedPreferences sPreferences = getSharedPreferences("matchServerAddress", MODE_PRIVATE);
    	value = sPreferences.getInt(serverAddress, -1) ;
    	temp = sPreferences.getInt(MAX_FLAG, 0) ;
    	if(value == -1){
    		SharedPreferences.Editor editor = sPreferences.edit();
    		temp++;
    		editor.putInt(MAX_FLAG, temp);
    		editor.putInt(serverAddress, temp);
    		editor.commit();
    		value = temp ;
    	}
    	return value;
    } 
    public void getSpName(){
    	userID = readPreference("USER_ID");
        // For example, server number 2 and user id "u1" give "remind_2_u1".
        spRemindName = "remind"+"_"+ valueMatrixing+"_"+userID ;
    }
    /**
     * Returns Calendar.DAY_OF_WEEK as text, "1" for Sunday through "7" for Saturday. It is
     * evaluated in GMT+8 whatever the device zone is.
     */
    public String getCurrentDateInfo(){
    	
    	Calendar c = Calendar.getInstance();
    	c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
    	String day = String.valueOf(c.get(Calendar.DAY_OF_WEEK)) ;
		return day;
    }
    /**
     * Loads the saved state, with these defaults when nothing is stored: no days, both toggles
     * off, 9:00 and 18:00, and ids -1. Each saved day flag is replayed into the mask so that the
     * booleans and the mask start out in step.
     */
    public void initVariable(){
    	sharedPreferences = getSharedPreferences(spRemindName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    	selectWeek7 = sharedPreferences.getBoolean(keyWeek7, false);
        selectWeek1 = sharedPreferences.getBoolean(keyWeek1, false);
        selectWeek2 = sharedPreferences.getBoolean(keyWeek2, false);
        selectWeek3 = sharedPreferences.getBoolean(keyWeek3, false);
        selectWeek4 = sharedPreferences.getBoolean(keyWeek4, false);
        selectWeek5 = sharedPreferences.getBoolean(keyWeek5, false);
        selectWeek6 = sharedPreferences.getBoolean(keyWeek6, false);
        setDaysOfWeek(6, selectWeek7);
        setDaysOfWeek(0, selectWeek1);
        setDaysOfWeek(1, selectWeek2);
        setDaysOfWeek(2, selectWeek3);
        setDaysOfWeek(3, selectWeek4);
        setDaysOfWeek(4, selectWeek5);
        setDaysOfWeek(5, selectWeek6);
        
        selectToggleWorkUp = sharedPreferences.getBoolean(keyWorkUp, false);
        selectToggleWorkDown = sharedPreferences.getBoolean(keyWeekDown, false);
        selectRepartWeek = sharedPreferences.getBoolean(keyRepartWeek, false);
        // These labels are overwritten by formatted times in initWeidgt, so the fallback strings
        // matter only if formatting is skipped.
        timeWorkUp = sharedPreferences.getString(keyTimeWorkUp, getString(R.string.set_remind_workup));
        timeWorkDown = sharedPreferences.getString(keyTimeWorkDown, getString(R.string.set_remind_workdown));
        mIdUp = sharedPreferences.getInt(keyAlarmIdUp, -1);
        mIdDown = sharedPreferences.getInt(keyAlarmIdDown, -1);
        mHourUp = sharedPreferences.getInt(keyHourUp, DEFAULT_HOUR_WORKUP);
        mMinutesUp = sharedPreferences.getInt(keyMinutesUp, DEFAULT_MINUTES);
        mHourDown = sharedPreferences.getInt(keyHourDown, DEFAULT_HOUR_WORKDOWN);
        mMinutesDown = sharedPreferences.getInt(keyMinutesDown, DEFAULT_MINUTES);
    }
    public void save() {
	   selectToggleWorkUp = tButtonWorkUp.isChecked();
	   selectToggleWorkDown = tButtonWorkDown.isChecked();
	   
	   // no weekday chosen: fall back to today's weekday
	   if(mDaysOfWeekUp.getCoded() == 0){
		   String day = getCurrentDateInfo();
	   	   // Maps the Calendar day to a tile. "1" (Sunday) goes to selectWeek7 and index 6, "2"
	   	   // goes to selectWeek1 and index 0, and so on up to "7", which goes to index 5.
	   	   if("1".equals(day)){
	    		   // Flags and mask change together everywhere, so an empty mask means this flag
	    		   // is false. The flip therefore turns it on, and tile, flag and mask stay in
	    		   // agreement.
	    		   selectWeek7 = selectWeek7 ? false : true;
	    		   setViewSelectBg(tvWeek7, selectWeek7);
	    		   setDaysOfWeek(6, true);
	    	   }else if("2".equals(day)){
	    	   		selectWeek1 = selectWeek1 ? false : true;
	   				setViewSelectBg(tvWeek1, selectWeek1);
	   				setDaysOfWeek(0, true);
	   				
	    	   }else if("3".equals(day)){
	    		   Log.i("+++++++++++", "++++++++++++++");
	    		   selectWeek2 = selectWeek2 ? false : true;
	   				setViewSelectBg(tvWeek2, selectWeek2);
	   				setDaysOfWeek(1, true);
	    	   }else if("4".equals(day)){
		    		   selectWeek3 = selectWeek3 ? false : true;
		   				setViewSelectBg(tvWeek3, selectWeek3);
		   				setDaysOfWeek(2, true); 
	    	   }else if("5".equals(day)){
		    		   selectWeek4 = selectWeek4 ? false : true;
		   				setViewSelectBg(tvWeek4, selectWeek4);
		   				setDaysOfWeek(3, true); 
	    	   }else if("6".equals(day)){
		    		   selectWeek5 = selectWeek5 ? false : true;
		   				setViewSelectBg(tvWeek5, selectWeek5);
		   				setDaysOfWeek(4, true); 
	    	   }else if("7".equals(day)){
		    		   selectWeek6 = selectWeek6 ? false : true;
		   				setViewSelectBg(tvWeek6, selectWeek6);
		   				setDaysOfWeek(5, true); 
	    	   }
	    	   
	   }
	    selectRepartWeek = checkedTextView.isChecked();
	    // Both alarms go through Alarms even when a toggle is off. A disabled alarm is still
	    // stored, with enabled false, and receives an id.
	    timeMillionsUp = saveAlarm(TYPE_WORK_UP);
		timeMillionsDown = saveAlarm(TYPE_WORK_DOWN);
		// First zero the time of any disabled alarm, then toast the smaller non-zero time.
		// Example: up 500 and down 800 toasts up. Up 900 and down 300 toasts down. Up 1000 and
		// down 0 takes the else branch and toasts up.
		if (selectToggleWorkUp || selectToggleWorkDown) {
        	if(!selectToggleWorkUp)
        		timeMillionsUp = 0;
        	if(!selectToggleWorkDown)
        		timeMillionsDown = 0;
        	if(timeMillionsUp < timeMillionsDown){
        		if(timeMillionsUp == 0){
        			popAlarmSetToast(this, timeMillionsDown);
        		}else{
        			popAlarmSetToast(this, timeMillionsUp);
        		}
        	}else{
        		if(timeMillionsDown == 0)
        			popAlarmSetToast(this,timeMillionsUp);
        		else
        			popAlarmSetToast(this,timeMillionsDown);
        	}
        } 
		// commit() is synchronous and returns false on a failed write, and that result picks the
		// branch below.
		if( editor.putBoolean(keyWeek7, selectWeek7)
				.putBoolean(keyWeek1, selectWeek1)
				.putBoolean(keyWeek2, selectWeek2)
				.putBoolean(keyWeek3, selectWeek3)
				.putBoolean(keyWeek4, selectWeek4)
				.putBoolean(keyWeek5, selectWeek5)
				.putBoolean(keyWeek6, selectWeek6)
				.putBoolean(keyWorkUp, selectToggleWorkUp)
				.putBoolean(keyWeekDown, selectToggleWorkDown)
				.putBoolean(keyRepartWeek, selectRepartWeek)
				.putString(keyTimeWorkUp, timeWorkUp)
				.putString(keyTimeWorkDown, timeWorkDown)
				.putInt(keyAlarmIdUp, mIdUp)
				.putInt(keyAlarmIdDown, mIdDown)
				.putInt(keyHourUp, mHourUp)
				.putInt(keyMinutesUp, mMinutesUp)
				.putInt(keyHourDown, mHourDown)
				.putInt(keyMinutesDown, mMinutesDown)
				.commit()){
			// The screen closes when at least one alarm holds an id. Otherwise it stays open with
			// a registration-failed message.
			if(mIdUp != -1 || mIdDown != -1)
				finish();
			else
				toastMsg("闹钟注册失败");
		}else{
			toastMsg("保存配置信息失败");
		}
	}
    /**
     * Looks up the views and shows the loaded state. Each listener keeps its flag, its tile colour
     * and its mask bit in step, so that save() sees a consistent selection.
     */
    public void initWeidgt() { 
    	layoutRemind = ((LinearLayout) findViewById(R.id.ll_activity_checkin_remind));
    	tvTimeWorkUp = ((TextView) findViewById(R.id.tvTimeWorkUp));
    	tvTimeWorkDown = ((TextView) findViewById(R.id.tvTimeWorkDown));
		
		tvWeek7 = ((TextView) findViewById(R.id.tvWeek7)); 
		tvWeek1 = ((TextView) findViewById(R.id.tvWeek1));
		tvWeek2 = ((TextView) findViewById(R.id.tvWeek2));
		tvWeek3 = ((TextView) findViewById(R.id.tvWeek3));
		tvWeek4 = ((TextView) findViewById(R.id.tvWeek4));
		tvWeek5 = ((TextView) findViewById(R.id.tvWeek5));
		tvWeek6 = ((TextView) findViewById(R.id.tvWeek6));
		setViewSelectBg(tvWeek7, selectWeek7);
		tvWeek7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the flag, recolours the tile and sets the matching mask bit, here index
				// 6 for the Sunday tile.
				selectWeek7 = selectWeek7 ? false : true;
				setViewSelectBg(v, selectWeek7);
				setDaysOfWeek(6, selectWeek7);
			}
		});
		setViewSelectBg(tvWeek1, selectWeek1);
		tvWeek1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectWeek1 = selectWeek1 ? false : true;
				setViewSelectBg(v, selectWeek1);
				setDaysOfWeek(0, selectWeek1);
			}
		});
		setViewSelectBg(tvWeek2, selectWeek2);
		tvWeek2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectWeek2 = selectWeek2 ? false : true;
				setViewSelectBg(v, selectWeek2);
				setDaysOfWeek(1, selectWeek2);
			}
		});
		setViewSelectBg(tvWeek3, selectWeek3);
		tvWeek3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectWeek3 = selectWeek3 ? false : true;
				setViewSelectBg(v, selectWeek3);
				setDaysOfWeek(2, selectWeek3);
			}
		});
		setViewSelectBg(tvWeek4, selectWeek4);
		tvWeek4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectWeek4 = selectWeek4 ? false : true;
				setViewSelectBg(v, selectWeek4);
				setDaysOfWeek(3, selectWeek4);
			}
		});
		setViewSelectBg(tvWeek5, selectWeek5);
		tvWeek5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectWeek5 = selectWeek5 ? false : true;
				setViewSelectBg(v, selectWeek5);
				setDaysOfWeek(4, selectWeek5);
			}
		});
		setViewSelectBg(tvWeek6, selectWeek6);
		tvWeek6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectWeek6 = selectWeek6 ? false : true;
				setViewSelectBg(v, selectWeek6);
				setDaysOfWeek(5, selectWeek6);
			}
		});
		
		checkedTextView = (CheckedTextView) findViewById(R.id.checkedTextViewWeekRepeat);
		checkedTextView.setChecked(selectRepartWeek);
		checkedTextView.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				// The repeat box flips itself on each tap. Its state is read only in save().
				checkedTextView.setChecked((checkedTextView.isChecked()) ? false : true);
			}
		});
		
		tButtonWorkUp = (ToggleButton) findViewById(R.id.toggleButtonWorkup);
		// The toggles show the saved state. Picking a time turns a toggle on, and clearing the
		// time turns it off.
		tButtonWorkUp.setChecked(selectToggleWorkUp);
		
		tButtonWorkDown = (ToggleButton) findViewById(R.id.toggleButtonWorkdown);
		tButtonWorkDown.setChecked(selectToggleWorkDown);
		
		// The text combines hour, minute and the current day mask. Later day taps do not refresh
		// it until a time is picked or cleared.
		timeWorkUp = Alarms.formatTime(this, mHourUp, mMinutesUp, getDaysOfWeek());
		tvTimeWorkUp.setText(timeWorkUp);
		
		tvTimeWorkUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new MADateTimePicker().show(CheckInRemindActivity.this,
						MADateTimePicker.DateTimeMode.TIME, "",
						new MADateTimePicker.MADateTimePickerListener() {
							@Override
							public void onPicked(Date result) {
								Calendar c = Calendar.getInstance();
								c.setTime(result);
								
								// Only the hour and minute of the picked Date are kept, and the
								// date part is ignored. Picking a time also switches this alarm
								// on.
								mHourUp = c.get(Calendar.HOUR_OF_DAY);
								mMinutesUp = c.get(Calendar.MINUTE);
								updateTime(CheckInRemindActivity.TYPE_WORK_UP);
								
								tButtonWorkUp.setChecked(true);
							}
							
							@Override
							public void onClear() {
								// Clearing restores the 9:00 default and switches the
								// start-of-work alarm off.
								mHourUp = DEFAULT_HOUR_WORKUP;
								mMinutesUp = DEFAULT_MINUTES;
								updateTime(CheckInRemindActivity.TYPE_WORK_UP);
								
								tButtonWorkUp.setChecked(false);
							}
							
							@Override
							public void onCancel() {
								
							}
						});
			}
		});
		
		timeWorkDown = Alarms.formatTime(this, mHourDown, mMinutesDown, getDaysOfWeek());
		tvTimeWorkDown.setText(timeWorkDown);
		
		tvTimeWorkDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new MADateTimePicker().show(CheckInRemindActivity.this,
						MADateTimePicker.DateTimeMode.TIME, "",
						new MADateTimePicker.MADateTimePickerListener() {
							@Override
							public void onPicked(Date result) {
								Calendar c = Calendar.getInstance();
								c.setTime(result);
								
								// Same handling for the end-of-work alarm.
								mHourDown = c.get(Calendar.HOUR_OF_DAY);
								mMinutesDown = c.get(Calendar.MINUTE);
								updateTime(CheckInRemindActivity.TYPE_WORK_DOWN);
								
								tButtonWorkDown.setChecked(true);
							}
							
							@Override
							public void onClear() {
								// Clearing restores the 18:00 default and switches the end-of-work
								// alarm off.
								mHourDown = DEFAULT_HOUR_WORKDOWN;
								mMinutesDown = DEFAULT_MINUTES;
								updateTime(CheckInRemindActivity.TYPE_WORK_DOWN);
								
								tButtonWorkDown.setChecked(false);
							}
							
							@Override
							public void onCancel() {
								
							}
						});
			}
		});
		
		Button saveButton = (Button) findViewById(R.id.btn_checkin_remind_save);
		// The save button is the only path that persists changes or touches the alarms.
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					save();
			}
		});
	}
	
	
	/**
	 * Shows a long toast with the time left until the given moment.
	 */
	private static void popAlarmSetToast(Context context, long timeInMillis) {
        Toast.makeText(context, formatToast(context, timeInMillis),Toast.LENGTH_LONG).show();
	}

	/**
	 * Splits the time from now to timeInMillis into days, hours and minutes and fills the matching
	 * pattern. Example: a delta of 90,061,000 ms gives 25 hours and 1501 minutes. 1501 % 60 is 1,
	 * which is bumped to 2. That makes 1 day, 1 hour and 2 minutes, and an index of 1|2|4 = 7.
	 */
	static String formatToast(Context context, long timeInMillis) {
		long delta = timeInMillis - System.currentTimeMillis();
		long hours = delta / (1000 * 60 * 60);
		long minutes = delta / (1000 * 60) % 60;
		// Counts a partial minute as a whole one, except at 59, where adding one would show 60
		// without carrying into the hours.
		if(minutes!=59)
			minutes=minutes+1;
		long days = hours / 24;
		hours = hours % 24;
		String daySeq = (days == 0) ? "" : (days == 1) ? context
				.getString(R.string.day_one) : context.getString(R.string.days,
				Long.toString(days));

		String minSeq = (minutes == 0) ? "" : (minutes == 1) ? context
				.getString(R.string.minute) : context.getString(
				R.string.minutes, Long.toString(minutes));

		String hourSeq = (hours == 0) ? "" : (hours == 1) ? context
				.getString(R.string.hour) : context.getString(R.string.hours,
				Long.toString(hours));

		boolean dispDays = days > 0;
		boolean dispHour = hours > 0;
		boolean dispMinute = minutes > 0;

		// The bits are 1 for days, 2 for hours and 4 for minutes, so the index can be anything
		// from 0 to 7 and alarm_set is read at that position.
		int index = (dispDays ? 1 : 0) | (dispHour ? 2 : 0)
				| (dispMinute ? 4 : 0);

		String[] formats = context.getResources().getStringArray(
				R.array.alarm_set);
		return String.format(formats[index], daySeq, hourSeq, minSeq);
	}
	/**
	 * Builds an Alarm from the fields for one type. With an id of -1 it calls addAlarm, reads
	 * alarm.id back and keeps it in mIdUp or mIdDown, so later saves go through setAlarm. The
	 * value returned by Alarms is passed on as the trigger time.
	 */
	private long saveAlarm(int type) {
        final Alarm alarm = new Alarm();
        if(type == TYPE_WORK_UP){
        	alarm.id = mIdUp;
	        alarm.enabled = selectToggleWorkUp;
	        alarm.hour = mHourUp;
	        alarm.minutes = mMinutesUp;
        }
        else{
        	alarm.id = mIdDown;
	        alarm.enabled = selectToggleWorkDown;
	        alarm.hour = mHourDown;
	        alarm.minutes = mMinutesDown;
        }
        // Both types get the same shared day mask.
        alarm.daysOfWeek = getDaysOfWeek();
        alarm.vibrate = false;
        alarm.label = "";
        // repeatnum is always "0" here, so times is set to 0 and interval is also 0.
        String repeatnum="0";
        if(repeatnum.equals("")){
        	repeatnum="0";
        }
        alarm.times = Integer.parseInt(repeatnum);
        alarm.interval = 0;
        // The server address and user id stored on the alarm match the ones used to name the
        // preferences file.
        alarm.serverAddress = serverAddress;
        alarm.userId = userID;
        long timeInMillis = 0;
        if (alarm.id == -1) {
        	timeInMillis = Alarms.addAlarm(this, alarm);
        	if(type == TYPE_WORK_UP){
        		mIdUp = alarm.id;
        		Log.i("+++++++添加之后的上班id+++++++", ""+ mIdUp);
        	}else{
        		mIdDown = alarm.id;
        		Log.i("+++++++添加之后的下班id+++++++", ""+ mIdDown);
        	}
        } else {
        	timeInMillis = Alarms.setAlarm(this, alarm);
        }
        return timeInMillis;
    }
	/**
	 * Re-formats and shows the time text for one type. Any other type value changes nothing.
	 */
	private void updateTime(int type) {
    	if(type == TYPE_WORK_UP){
    		timeWorkUp = Alarms.formatTime(this, mHourUp, mMinutesUp, getDaysOfWeek());
    		tvTimeWorkUp.setText(timeWorkUp);
    	}else if(type == TYPE_WORK_DOWN){
    		timeWorkDown = Alarms.formatTime(this, mHourDown, mMinutesDown, getDaysOfWeek());
    		tvTimeWorkDown.setText(timeWorkDown);
    	}
    }
	public Alarm.DaysOfWeek getDaysOfWeek() {
        return mDaysOfWeekUp;
    }
	/**
	 * type is the mask index from 0 to 6: 0 to 5 are the Monday to Saturday tiles, and 6 is the
	 * Sunday tile.
	 */
	public void setDaysOfWeek(int type,boolean select){
    	mDaysOfWeekUp.set(type, select);
    }
	
	/**
	 * Casts view to TextView, so it is only meant for the day tiles. Blue text on the "on"
	 * background marks a selected day, and grey text on the "off" background marks an unselected
	 * one.
	 */
	public void setViewSelectBg(View view, boolean isSelect) {
		if (isSelect) {
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.commonkit_alert_dayset_on));
			((TextView) view).setTextColor(0xFF2DA3E5);
		} else {
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.commonkit_alert_dayset_off));
			((TextView) view).setTextColor(0xFFB0B0B0);
		}
	}
	
	/**
	 * Adds the up button and the fixed screen title to the action bar.
	 */
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle("打卡提醒");
	}
}
