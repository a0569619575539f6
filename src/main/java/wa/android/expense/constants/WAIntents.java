/*
 * Picks the launch screen from App.moduleList: exactly one module opens that module's main class
 * directly, while zero or several modules open MainBoardActivity.
 */
package wa.android.expense.constants;

import android.content.Context;
import android.content.Intent;

import wa.android.expense.common.App;
import wa.android.expense.common.activity.MainBoardActivity;

public class WAIntents {
	
	public static Intent getMAIN_ACTIVITY(Context context) {
		if (App.moduleList.size() <= 1 && App.moduleList.size() !=0) {
	    	Class<?> c = App.moduleList.get(0).getMainClazz();
			return new Intent(context, c);
		}
		return new Intent(context, MainBoardActivity.class);
	}
	
}
