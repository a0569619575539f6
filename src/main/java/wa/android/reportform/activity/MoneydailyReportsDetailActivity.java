package wa.android.reportform.activity;

import android.os.Bundle;
import android.widget.ScrollView;

import java.util.ArrayList;

import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.mtr.activity.BaseActivity;
import wa.android.u8.mtr.R;

/**
 * One line of the money daily report: each column of the report's header with the line's value
 * ("header" and "record" extras, in the same order).
 */
public class MoneydailyReportsDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> header = getIntent().getStringArrayListExtra("header");
		ArrayList<String> record = getIntent().getStringArrayListExtra("record");
		WADetailView detailView = new WADetailView(this);
		WADetailGroupView group = new WADetailGroupView(this);
		for (int i = 0; header != null && record != null && i < header.size() && i < record.size(); i++) {
			WADetailRowView row = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE);
			row.setName(header.get(i));
			row.setValue(record.get(i));
			group.addRow(row);
		}
		detailView.addGroup(group);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(detailView);
		setContentView(scrollView);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.money_daily));
		actionBar.showUpButton(true);
	}
}
