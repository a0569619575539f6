/*
 * Supplies the app-specific answers that FrameWorkConfig looks up by reflection under the name
 * wa.android.AppConfig. These are the activity classes for contact creation, schedules, customer
 * references and CRM object creation, the debug, simulator and log switches, and dynamic-object
 * permission checks handed to WAPermission by numeric right code.
 */
package wa.android;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.dynamicobject.objectadd.WAObjectAddActivity;
import wa.android.contact.activity.ContactCreateActivity;
import wa.android.crm.constants.WAPermission;
import wa.android.customer.customerRefer.CustomerMainReferSelActivity;
import wa.android.schedule.ScheduleActivity;

/**
 * Does not implement ReferenceWorkSheetCreateInterface, so FrameWorkConfig.getgetWorkSheetClass
 * returns null for this configuration.
 */
public class AppConfig extends FrameWorkConfig implements 
 	FrameWorkConfig.ConfigInterface,
 	FrameWorkConfig.ReferenceContactCreateInterface,
 	FrameWorkConfig.PermissionInterface,
    FrameWorkConfig.ReferenceCrmObjectCreateInterface
{
	@Override
	public Class<?> setContactCreateClass() {
		return ContactCreateActivity.class;
	}

	@Override
	public Class<?> setScheduleClass(){
		return ScheduleActivity.class;
	}


	/**
	 * Returned by both getCustomerRefer and getCustomerMainReferSelActivity in FrameWorkConfig.
	 */
	@Override
	public Class<?> setCustomerRefer() {
		return CustomerMainReferSelActivity.class;
	}

	/**
	 * FrameWorkConfig.init copies this into WA_ISDEBUG_SIMULATOR. There, setIsDebug's false also
	 * ends up in WA_ISDEBUG_NETWORK, and setIsOpenLog's true goes into WA_ISOPEN_LOG.
	 */
	@Override
	public boolean setIsRunOnSimulator() {	
		return false;
	}

	@Override
	public boolean setIsDebug() {
		return false;
	}

	@Override
	public boolean setIsOpenLog() {	
		return true;
	}

	@Override
	public boolean setIsDyobAddContactHaveAdd() {
		return false;
	}

	@Override
	public boolean setDyObjectReviewPerssion(WABaseActivity activity, String objectName) {
		// 5: review permission
		return WAPermission.get(activity, null).getDyPersion(activity, objectName, 5);
	}

	@Override
	public boolean setDyObjectEditPerssion(WABaseActivity activity, String objectName) {
		// 4: edit permission
		return WAPermission.get(activity, null).getDyPersion(activity, objectName, 4);
	}

	@Override
	public boolean setDyObjectAddPerssion(WABaseActivity activity, String objectName) {
		// 1: add permission
		return WAPermission.get(activity, null).getDyPersion(activity, objectName, 1);
	}

	@Override
	public boolean setDyObjectDelPerssion(WABaseActivity activity, String objectName) {
		// 2: delete permission
		return WAPermission.get(activity, null).getDyPersion(activity, objectName, 2);
	}

	@Override
	public Class<?> setCrmObjectCreateClass() {

		return WAObjectAddActivity.class;
	}


}
