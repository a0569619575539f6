package wa.android.hrattendance.remind;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * 锁屏时的打卡提醒：显示在锁屏之上并点亮屏幕
 */
public class AlarmClockLockActivity extends AlarmAlertAsDialog {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		super.onCreate(savedInstanceState);
	}
}
