package wa.android.salary.activity;

import com.brinemex.u8ma.utils.CheckDataListener;

/**
 * 身份证号校验：15位数字，或17位数字加校验位(数字或X)；18位时核对校验位
 */
public class CheckIdentityHandler implements CheckDataListener {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	@Override
	public String ckeckData(String data) {
		String id = data == null ? "" : data.trim().toUpperCase();
		if (id.length() == 0)
			return "请输入身份证号";
		if (!id.matches("\\d{15}|\\d{17}[\\dX]"))
			return "身份证号应为15位数字，或18位(末位可为X)";
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++)
				sum += (id.charAt(i) - '0') * WEIGHTS[i];
			if (CHECK_CODES.charAt(sum % 11) != id.charAt(17))
				return "身份证号校验位不正确";
		}
		return "";
	}
}
