package wa.android.common.conponets.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import wa.android.common.R;
import wa.android.common.conponets.wawheel.WAWheelView;

@RunWith(RobolectricTestRunner.class)
public class MADateTimePickerTest {

	private final List<String> events = new ArrayList<String>();

	private final MADateTimePicker.MADateTimePickerListener listener = new MADateTimePicker.MADateTimePickerListener() {
		@Override
		public void onPicked(Date date) {
			events.add(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
		}

		@Override
		public void onCancel() {
			events.add("cancel");
		}

		@Override
		public void onClear() {
			events.add("clear");
		}
	};

	@Test
	public void dateAndTimePickersReturnTheValueChosen() {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);

		new MADateTimePicker().show(activity, MADateTimePicker.DateTimeMode.DATETIME, "2024-01-31 08:30:00", listener);
		AlertDialog dialog = latestDialog();
		WAWheelView month = (WAWheelView) dialog.findViewById(R.id.month);
		WAWheelView day = (WAWheelView) dialog.findViewById(R.id.day);
		assertEquals(0, month.getCurrentItem());
		assertEquals(30, day.getCurrentItem());
		// 换到 2 月：2024 年是闰年，日滚轮只剩 29 天
		month.setCurrentItem(1);
		assertEquals(29, day.getAdapter().getItemsCount());
		day.setCurrentItem(28);
		((WAWheelView) dialog.findViewById(R.id.hour)).setCurrentItem(9);
		((WAWheelView) dialog.findViewById(R.id.min)).setCurrentItem(45);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[2024-02-29 09:45]", events.toString());

		// 只选时间：日期滚轮不显示，“清空”交给调用方
		new MADateTimePicker().show(activity, MADateTimePicker.DateTimeMode.TIME, "14:05", listener);
		dialog = latestDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.datepicker).getVisibility());
		assertEquals(14, ((WAWheelView) dialog.findViewById(R.id.hour)).getCurrentItem());
		assertEquals(5, ((WAWheelView) dialog.findViewById(R.id.min)).getCurrentItem());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[2024-02-29 09:45, clear]", events.toString());
		assertFalse(dialog.isShowing());
	}

	private AlertDialog latestDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}
}
