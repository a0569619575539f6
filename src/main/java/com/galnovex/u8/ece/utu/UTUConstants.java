/*
 * Holds string keys for user selection broadcasts and dialog arguments, plus the weekday names
 * loaded from localized resources.
 */
package com.galnovex.u8.ece.utu;

public class UTUConstants {

	/** process add and remove the selected object */
	public static final String ACTION_USER_SELECED = "add_user";
	public static final String ACTION_USER_REMOVED = "remove_user";
	public static final String ACTION_USER_KEY = "userinfo";
	public static final String UTUDIALOG_ARGUS = "UTUDialog_Argus";

	/**
	 * Resolved once when the class initializes, so UTUApplication.getInstance must have run first,
	 * or getUTUAppBase returns null and initialization fails. Index 0 holds week_07, followed by
	 * week_01 to week_06.
	 */
	public static final String[] WEEKDAYS = new String[] {
			UTUApplication.getUTUAppBase().getContext().getResources()
					.getString(R.string.week_07),
			UTUApplication.getUTUAppBase().getContext().getResources()
					.getString(R.string.week_01),
			UTUApplication.getUTUAppBase().getContext().getResources()
					.getString(R.string.week_02),
			UTUApplication.getUTUAppBase().getContext().getResources()
					.getString(R.string.week_03),
			UTUApplication.getUTUAppBase().getContext().getResources()
					.getString(R.string.week_04),
			UTUApplication.getUTUAppBase().getContext().getResources()
					.getString(R.string.week_05),
			UTUApplication.getUTUAppBase().getContext().getResources()
					.getString(R.string.week_06) };
}
