/*
 * Hosts a ContactsEmployeeFragment in fl_content, copying the intent's OrgNavVO and
 * SearchAllPerosnlist extras into the fragment's arguments under the same keys. The action bar
 * title defaults to "员工" and becomes the OrgNavVO's navname when that extra is present.
 */
package wa.android.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import nc.vo.wa.component.u8contacts.OrgNavVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.fragment.ContactsEmployeeFragment;
import wa.android.u8.contacts.R;

public class ContactsEmployeeActivity extends WABaseActivity {

	private OrgNavVO mOrgNavVO;
	private FrameLayout mFl_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_employee_contacts);
		initView();
	}

	private void initView() {
		initActionBar();

		mFl_content = (FrameLayout) findViewById(R.id.fl_content);

		ContactsEmployeeFragment contactsEmployeeFragment = new ContactsEmployeeFragment();
		Bundle bundle = new Bundle();
		// Extras are passed through as stored, so a missing extra becomes a null argument.
		bundle.putSerializable("OrgNavVO", getIntent().getSerializableExtra("OrgNavVO"));
		bundle.putSerializable("SearchAllPerosnlist", getIntent().getSerializableExtra("SearchAllPerosnlist"));
		contactsEmployeeFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_content, contactsEmployeeFragment).commit();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("员工");
		mOrgNavVO = (OrgNavVO) getIntent().getSerializableExtra("OrgNavVO");
		if (mOrgNavVO != null) {
			// Replaces the default title set just above whenever an OrgNavVO came with the intent.
			actionBar.setTitle(mOrgNavVO.getNavname());
		}
		actionBar.showUpButton(true);
	}
}
