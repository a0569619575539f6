package wa.android.reportform.view;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The reports' date picker: the platform's date picker dialog, opened on the given day.
 */
public class MyDatePickerDialog extends DatePickerDialog {

	public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}
}
