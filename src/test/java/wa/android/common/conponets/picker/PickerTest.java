package wa.android.common.conponets.picker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import wa.android.common.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickerTest {

	@Test
	public void datePickerAndTimePickerReturnTheChosenValue() {
		Activity activity = Robolectric.setupActivity(Activity.class);

		WADatePicker datePicker = new WADatePicker(activity, true);
		datePicker.setYear(2021);
		datePicker.setMonth(0);
		datePicker.setDayOfMonth(30);
		// 1 月 31 日换到只有 28 天的 2 月：日收到 28 日
		datePicker.setMonth(1);
		datePicker.getContentView().findViewById(R.id.date_button_ok).performClick();
		assertEquals(WADatePicker.OK, datePicker.getBtnClickedId());
		assertEquals(2021, datePicker.getSelectedyear());
		assertEquals(2, datePicker.getSelectedmonth());
		assertEquals(28, datePicker.getSelectedday());

		WATimePicker timePicker = new WATimePicker(activity, false);
		timePicker.setHour(14);
		timePicker.setMin(5);
		View clear = timePicker.getContentView().findViewById(R.id.time_button_clear);
		assertEquals(View.INVISIBLE, clear.getVisibility());
		timePicker.getContentView().findViewById(R.id.time_button_ok).performClick();
		assertEquals(WATimePicker.OK, timePicker.getBtnClickedId());
		assertEquals(14, timePicker.getSelectedhour());
		assertEquals(5, timePicker.getSelectedmin());
	}
}
