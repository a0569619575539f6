package wa.android.crm.constants;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 意图类
 */
public class WAIntents {

	/**
	 * Shows a toast about returning to the portal home page; no intent is provided.
	 * 
	 * @param ctx
	 * @return always null
	 */
	public static Intent getMAIN_ACTIVITY(Context ctx) {
		Toast.makeText(ctx, "跳转门户首页", Toast.LENGTH_SHORT).show();

		// Callers always receive null and must check the result before using it.
		return null;
	}

}
