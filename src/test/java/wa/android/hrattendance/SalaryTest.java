package wa.android.hrattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import wa.android.salary.activity.CheckIdentityActivity;
import wa.android.salary.activity.SalaryChangePassActivity;
import wa.android.salary.activity.SalaryDetailActivity;
import wa.android.salary.activity.SalaryMainActivity;
import wa.android.salary.activity.SalaryPlusActivity;
import wa.android.salary.activity.SetPasswordActivity;
import wa.android.u8.salary.R;

/**
 * Salary (keys Salary, SalaryPlus): the salary password checked by the server, a month's salary (each
 * of its plans) and the month list, each user's own; the password changed and set again after the
 * identity check.
 */
public class SalaryTest extends HrTestBase {

	private static final String SALARY = "SHWINQ120531A";

	private static void query(SalaryMainActivity main, String password) {
		((EditText) main.findViewById(R.id.salary_main_passEditText)).setText(password);
		main.findViewById(R.id.salary_main_queryBtn).performClick();
	}

	@Test
	public void passwordMonthsAndPasswordChanges() throws Exception {
		final SalaryMainActivity main = open(SALARY, "Salary", SalaryMainActivity.class);
		query(main, "000000");
		waitFor("refusal", () -> "验证失败查询密码错误。".equals(ShadowToast.getTextOfLatestToast()));

		query(main, "123456");
		final SalaryDetailActivity detail = follow(main, SalaryDetailActivity.class);
		// the latest month, June, has two salary plans: both show
		assertTrue(screen(detail).containsAll(Arrays.asList("2024年6月", "基本工资", "8000.00", "7200.00", "季度绩效", "3600.00")));
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_salary_select_date));
		idle();
		ListAdapter months = ((AlertDialog) showingDialog()).getListView().getAdapter();
		assertEquals(Arrays.asList("2024年6月", "2024年5月", "2023年7月"),
				Arrays.asList(months.getItem(0), months.getItem(1), months.getItem(11)));
		pick(1);
		waitFor("May", () -> screen(detail).contains("8460.00"));

		// the password changed through the server: the new one opens the salary again
		detail.findViewById(R.id.tv_forget_password).performClick();
		final SalaryChangePassActivity change = follow(detail, SalaryChangePassActivity.class);
		((EditText) change.findViewById(R.id.salary_changepass_srcpassEditText)).setText("123456");
		((EditText) change.findViewById(R.id.salary_changepass_newpassEditText)).setText("654321");
		((EditText) change.findViewById(R.id.salary_changepass_repeatpassEditText)).setText("654321");
		change.findViewById(R.id.salary_changepass_confirmBtn).performClick();
		waitFor("changed", () -> shows(change, "查询密码已修改。"));
		confirm();
		final SalaryMainActivity again = follow(change, SalaryMainActivity.class);
		query(again, "654321");
		follow(again, SalaryDetailActivity.class);

		// a forgotten password set again after the identity check; a malformed ID number is refused
		again.findViewById(R.id.tv_forget_password).performClick();
		final CheckIdentityActivity identity = follow(again, CheckIdentityActivity.class);
		assertEquals("0001", ((EditText) identity.findViewById(R.id.salary_et_person_code)).getText().toString());
		((EditText) identity.findViewById(R.id.salary_et_identity_card)).setText("1101051949");
		identity.findViewById(R.id.salary_btn_check_identity).performClick();
		idle();
		assertEquals("身份证号应为15位数字，或18位(末位可为X)", ShadowToast.getTextOfLatestToast());
		((EditText) identity.findViewById(R.id.salary_et_identity_card)).setText("11010519491231002X");
		identity.findViewById(R.id.salary_btn_check_identity).performClick();
		final SetPasswordActivity set = (SetPasswordActivity) start(SetPasswordActivity.class,
				nextStartedForResult(identity, SetPasswordActivity.class).intent);
		((EditText) set.findViewById(R.id.salary_changepass_newpassEditText)).setText("888888");
		((EditText) set.findViewById(R.id.salary_changepass_repeatpassEditText)).setText("888888");
		set.findViewById(R.id.salary_changepass_confirmBtn).performClick();
		waitFor("set", () -> shows(set, "查询密码已设置。"));
		confirm();
		assertTrue(set.isFinishing());
		query(again, "888888");
		follow(again, SalaryDetailActivity.class);
	}

	@Test
	public void detailOpensWithoutACachedSalary() throws Exception {
		open(SALARY, "Salary", SalaryMainActivity.class);
		// as the main screen opens it when no password is asked: no salary queried before
		SalaryDetailActivity.cacheVO = null;
		SalaryDetailActivity detail = start(SalaryDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), SalaryDetailActivity.class));
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_salary_select_date));
		idle();
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月",
				((AlertDialog) showingDialog()).getListView().getAdapter().getItem(0));
	}

	@Test
	public void anotherUserSeesHerOwnSalary() throws Exception {
		PortalUI portal = loginToPortal(openLogin(), "liuqin", "liuqin123", 0);
		openModule(portal, SALARY, "Salary");
		SalaryMainActivity main = follow(portal, SalaryMainActivity.class);
		query(main, "246800");
		SalaryDetailActivity detail = follow(main, SalaryDetailActivity.class);
		assertTrue(screen(detail).containsAll(Arrays.asList("2024年5月", "6500.00", "6120.00")));
		assertFalse(screen(detail).contains("8000.00"));
	}

	@Test
	public void salaryPlusOpensItsPage() throws Exception {
		final SalaryPlusActivity plus = open(SALARY, "SalaryPlus", SalaryPlusActivity.class);
		assertTrue(screen(plus).contains("工资+"));
		// the page's host (www.portal.example) is out of reach here
		waitFor("unreachable", () -> shows(plus, "不能连接到服务器。"));
	}
}
