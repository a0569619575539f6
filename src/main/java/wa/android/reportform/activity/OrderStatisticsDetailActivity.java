/*
 * Shows one order record as name/value rows, taking the header list, the record's cells and the
 * inventory and customer column positions from the launching intent. The inventory and customer
 * cells go into two fixed text views at the top, and updateView adds every other column as a row
 * beneath them.
 */
package wa.android.reportform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.mtr.activity.BaseActivity;
import wa.android.u8.mtr.R;

public class OrderStatisticsDetailActivity extends BaseActivity
{

	private ScrollView detailScrollView;

	TextView invTextView;
	TextView customerTextView;

	Button leftButton;
	Button rightButton;

	private ArrayList<String> records = new ArrayList<String>();
	private ArrayList<String> headers = new ArrayList<String>();

	private int invIndex;
	private int customerIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reportform_soer_detail_mtr);
		// 获得传递过来的值
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();

		// header and record must both be present and line up by position; invIndex and
		// customerIndex index into record.
		headers = bundle.getStringArrayList("header");
		records = bundle.getStringArrayList("record");
		invIndex = bundle.getInt("invIndex");
		customerIndex = bundle.getInt("customerIndex");

		detailScrollView = (ScrollView) findViewById(R.id.reportformsoermain_detailScrollView);
		invTextView = (TextView) findViewById(R.id.invname_soerDetail);
		invTextView.setText(records.get(invIndex));
		customerTextView = (TextView) findViewById(R.id.customername_soerDetail);
		Log.i("test", "customerTextView=" + customerTextView);
		customerTextView.setText(records.get(customerIndex));
		updateView();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.getSalesOrderExecReportDetail_title));
		actionBar.showUpButton(true);
	}

	/**
	 * Builds one group holding a row for each header column except the two shown at the top. For
	 * example, with five columns, invIndex 0 and customerIndex 1, rows come from columns 2, 3 and
	 * 4.
	 */
	private void updateView()
	{
		WADetailView detailView = new WADetailView(this);
		// 添加第一组的业务信息
		WADetailGroupView group1 = new WADetailGroupView(this);

		int size = headers.size();
		for (int i = 0; i < size; i++)
		{
			if (i != invIndex && i != customerIndex)
			{
				WADetailRowView row1 = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE);
				row1.setName(headers.get(i));
				// records must have at least as many cells as headers has names, since each header
				// index is also read from the record.
				row1.setValue(records.get(i));
				group1.addRow(row1);
			}
		}

		// 添加到scrollview中
		detailView.addGroup(group1);
		// Called once from onCreate, after the header and record lists are loaded.
		detailScrollView.addView(detailView);
	}
}
