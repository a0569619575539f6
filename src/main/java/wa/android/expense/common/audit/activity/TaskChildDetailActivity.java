/*
 * Shows the fields of one child line of a document as name/value rows in a single group with no
 * header. The intent extra "childRow" holds string arrays with the name at index 0 and the value
 * at index 1. Entries named "title" are skipped.
 */
package wa.android.expense.common.audit.activity;

import android.os.Bundle;

import com.brinemex.u8.expense.R;

import java.util.List;

import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.expense.common.activity.BaseActivity;

public class TaskChildDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_childdetail_expense);
		@SuppressWarnings("unchecked")
		List<String[]> dataset=(List<String[]>)getIntent().getSerializableExtra("childRow");
		updateView(dataset);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle("单据行明细");
	}
	
	private void updateView(List<String[]> dataset)
	{
		WADetailView detailView=(WADetailView)findViewById(R.id.taskchilddetail_detailView);
		WADetailGroupView detailGroupView=new WADetailGroupView(this);
		for(String[] items:dataset)
		{
			// Any other entry needs at least two elements, and a null name makes equals throw.
			if(!items[0].equals("title"))
			{
				WADetailRowView rowView=new WADetailRowView(this,WADetailRowView.RowType.NAME_C_VALUE);
				rowView.setName(items[0]);
				rowView.setValue(items[1]);
				detailGroupView.addRow(rowView);
			}
		}
		detailView.addGroup(detailGroupView);
		detailView.getGroup(0).hideGroupHeader();
	}
}
