/*
 * Activity that only runs BaseActivity's onCreate, with no layout or behaviour of its own.
 */
package wa.android.personnel;

import android.os.Bundle;

import wa.android.common.crm.activity.BaseActivity;

public class PersonnelSummaryEditActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
