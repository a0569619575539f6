package wa.android.hrattendance.remind;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import wa.android.uiframework.MADialog;

/**
 * 打卡提醒响起时的对话框
 */
public class AlarmAlertAsDialog extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Alarm alarm = getIntent().getParcelableExtra("intent.extra.alarm");
		String time = alarm == null ? "" : Alarms.formatTime(this, alarm.hour, alarm.minutes, alarm.daysOfWeek);
		MADialog.show("打卡提醒", time + " 该打卡了。", new String[] { "知道了" }, this, new MADialog.DialogListener() {
			@Override
			public void onButtonClick(MADialog.ButtonFlag flag) {
				stopService(new Intent(AlarmAlertAsDialog.this, AlarmAlertService.class));
				finish();
			}

			@Override
			public void onCancel() {
				stopService(new Intent(AlarmAlertAsDialog.this, AlarmAlertService.class));
				finish();
			}
		});
	}
}
