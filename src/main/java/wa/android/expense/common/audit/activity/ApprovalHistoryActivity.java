package wa.android.expense.common.audit.activity;

import android.os.Bundle;

import com.brinemex.u8.expense.R;

import java.util.Map;

import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.expense.common.activity.BaseActivity;
import wa.android.expenses.data.ApproveHistoryData;

/**
 * A claim's approval history (extras "title" and "data", an ApproveHistoryData): the submitter
 * with the submit date, then each handler with the action, date and note.
 */
public class ApprovalHistoryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_approval_history_expense);
		String title = getIntent().getStringExtra("title");
		if (title != null)
			actionBar.setTitle(title);
		ApproveHistoryData data = (ApproveHistoryData) getIntent().getSerializableExtra("data");
		if (data == null) {
			toastMsg("没有请求到数据");
			return;
		}
		WADetailView detailView = (WADetailView) findViewById(R.id.taskapprovehistroy_detailView);
		WADetailGroupView makePart = new WADetailGroupView(this);
		makePart.addRow(row(data.getMaker(), data.getMakeDate()));
		makePart.setTitle(getResources().getString(R.string.submitPerson) + ":");
		detailView.addGroup(makePart);

		WADetailGroupView dealerPart = new WADetailGroupView(this);
		if (data.getItems() != null) {
			for (Map<String, String> item : data.getItems()) {
				String note = item.get("note") == null ? "" : " " + item.get("note");
				dealerPart.addRow(row(item.get("name"), item.get("action") + " " + item.get("date") + note));
			}
		}
		dealerPart.setTitle(getResources().getString(R.string.dealerPerson) + ":");
		detailView.addGroup(dealerPart);
	}

	private WADetailRowView row(String name, String value) {
		WADetailRowView row = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE);
		row.setName(name);
		row.setValue(value);
		return row;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
	}
}
