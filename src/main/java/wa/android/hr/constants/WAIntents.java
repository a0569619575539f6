/*
 * Builds explicit intents: the main screen is CheckInActivity and the settings screen is
 * SettingActivity, and each call returns a fresh Intent for the given context.
 */
package wa.android.hr.constants;

import android.content.Context;
import android.content.Intent;

import wa.android.common.hr.activity.SettingActivity;
import wa.android.hrattendance.activity.CheckInActivity;

public class WAIntents {

	/**
	 * get MAIN_ACTIVITY.class
	 */
	public static Intent getMAIN_ACTIVITY(Context context){
		return new Intent(context, CheckInActivity.class);
	}
	/**
	 * get SETTING_ACTIVITY.class
	 */
	public static Intent getSETTING_ACTIVITY(Context context){
		return new Intent(context, SettingActivity.class);
	}
}
