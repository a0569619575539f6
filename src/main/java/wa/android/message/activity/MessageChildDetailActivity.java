/*
 * Shows one message body item as name/value rows, taken from the "rows" string list that
 * MessageDetailActivity puts into the intent. initialViews finds the scroll view first, because
 * updateView adds its single detail group to that view.
 */
package wa.android.message.activity;

import android.os.Bundle;
import android.widget.ScrollView;

import java.util.List;

import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.mtr.activity.BaseActivity;
import wa.android.u8.mtr.R;

public class MessageChildDetailActivity extends BaseActivity {
	
	private ScrollView scrollView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_childdetail_mtr);
		initialViews();
		updateView();
	}
	private void initialViews(){
		scrollView = (ScrollView)findViewById(R.id.messagechilddetail_scrollview);
	}
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		
		actionBar.showUpButton(true);
		actionBar.setTitle("消息详细");
	}
	
	private void updateView(){
		List<String> rows = this.getIntent().getStringArrayListExtra("rows");
		WADetailView detailView = new WADetailView(this);
		WADetailGroupView groupView = new WADetailGroupView(this);
		int lineNumber = 0;
		// Each string after the first is expected to hold a colon. For example, "Time:10:30"
		// yields name "Time" and value "10:30".
		for (String row : rows) {
			if (lineNumber == 0) {
				// 忽略第一行标题行
			} else {
				WADetailRowView rowView = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE);
				// 只按第一个冒号拆分，值中可能含有冒号
				String[] temp = row.split(":", 2);
				rowView.setName(temp[0]);
				rowView.setValue(temp[1]);
				groupView.addRow(rowView);
			}
			lineNumber++;
		}
		detailView.addGroup(groupView);
		scrollView.addView(detailView);
	}

}
