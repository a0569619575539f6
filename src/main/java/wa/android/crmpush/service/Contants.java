/*
 * Holds the action string that SpriteNotificationReceiver checks before showing a notification.
 */
package wa.android.crmpush.service;

public class Contants {
	// 控制Notification 
	public static final String ACTION_SHOW_NOTIFICATION = "wa.android.crmpush.service.SpiritNotificationService";
}
