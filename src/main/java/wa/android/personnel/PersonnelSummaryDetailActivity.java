/*
 * Activity that leaves BaseActivity's creation as it is and only changes the screen chrome: the
 * action bar gets a title from resources and an up button, and the shared activity_menu is
 * inflated into the options menu.
 */
package wa.android.personnel;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import wa.android.common.crm.activity.BaseActivity;
import wa.u8.crm.mk.R;

public class PersonnelSummaryDetailActivity extends BaseActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getResources().getString(R.string.personnel_detaile_title));
		actionBar.showUpButton(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuId = item.getOrder();

		return super.onOptionsItemSelected(item);
	}
	
	
	
}
