package wa.android.hrattendance;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import wa.android.hrattendance.remind.Alarm;
import wa.android.salary.activity.CheckIdentityHandler;
import wa.android.salary.activity.SetPasswordActivity;

/** The rules the reminder and the salary password rest on. */
@RunWith(RobolectricTestRunner.class)
public class HrRulesTest {

	@Test
	public void identityNumbersAreCheckedWithTheirCheckDigit() {
		CheckIdentityHandler check = new CheckIdentityHandler();
		assertEquals("", check.ckeckData("11010519491231002x"));
		assertEquals("", check.ckeckData("110105491231002"));
		assertEquals("身份证号校验位不正确", check.ckeckData("110105194912310021"));
		assertEquals("请输入身份证号", check.ckeckData(" "));
	}

	@Test
	public void newPasswordsMustMatchAndBeLongEnough() {
		SetPasswordActivity set = new SetPasswordActivity();
		assertEquals(SetPasswordActivity.PSD_NULL, set.checkTwoPsd("", "123456"));
		assertEquals(SetPasswordActivity.PSD_DIFFERENCE, set.checkTwoPsd("123456", "123457"));
		assertEquals(SetPasswordActivity.PSD_SHORT, set.checkTwoPsd("abc12", "abc12"));
		assertEquals(SetPasswordActivity.PSD_DIFFERENCE, set.checkTwoPsd("abc123", "ABC123"));
	}

	@Test
	public void aRepeatingReminderWaitsForItsNextWeekday() {
		Alarm.DaysOfWeek mondays = new Alarm.DaysOfWeek(0);
		mondays.set(0, true);
		Calendar wednesday = Calendar.getInstance();
		wednesday.set(2024, Calendar.MAY, 8);
		assertEquals(5, mondays.getNextAlarm(wednesday));
		Alarm.DaysOfWeek sundays = new Alarm.DaysOfWeek(0);
		sundays.set(6, true);
		assertEquals(4, sundays.getNextAlarm(wednesday));
		assertEquals(0, new Alarm.DaysOfWeek(0).getNextAlarm(wednesday));
	}
}
