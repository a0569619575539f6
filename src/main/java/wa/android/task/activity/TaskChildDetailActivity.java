/*
 * Shows the child rows of the RowVO passed as the "childRow" extra, one name/value row each, under
 * the approval-line title. A row whose value item has mode "refer" gets an icon. Tapping it opens
 * the referenced object through referActivityWithVO, using the item's refer id, type, mark, id and
 * name.
 */
package wa.android.task.activity;

import android.os.Bundle;
import android.view.View;

import nc.vo.wa.component.struct.ChildRowVO;
import nc.vo.wa.component.struct.ItemVO;
import nc.vo.wa.component.struct.RowVO;

import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.mtr.activity.BaseActivity;
import wa.android.u8.mtr.R;

public class TaskChildDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_childdetail_mtr);
		
		updateView((RowVO)this.getIntent().getSerializableExtra("childRow"));
	}
	
	@Override
	protected void initActionBar() {
		
		super.initActionBar();
		actionBar.setTitle(getString(R.string.approvalLine));
		actionBar.showUpButton(true);
	}

	private void updateView(RowVO subVO)
	{
		WADetailView detailView = (WADetailView)findViewById(R.id.taskchilddetail_detailView);
		WADetailGroupView groupView = new WADetailGroupView(this);
		// With no RowVO or no children, no group is added and the detail view stays empty.
		if(subVO != null && subVO.getChild() != null)
		{
			for(ChildRowVO childRowVO : subVO.getChild())
			{
				WADetailRowView rowView = null;
				// Each child row is read as two items, the first holding the label and the second
				// the value; only the first entry of each item's value list is shown.
				ItemVO nameItem = childRowVO.getItem().get(0);
				final ItemVO valueItem = childRowVO.getItem().get(1);
				
				if("refer".equals(valueItem.getMode()))
				{
					rowView = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE_ICON);
					rowView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
							referActivityWithVO(TaskChildDetailActivity.this, valueItem.getReferid(), valueItem.getRefertype(), valueItem.getReferMark(),
									valueItem.getId(), valueItem.getName(), null , "");
						}
						
					});
				}
				else
				{
					rowView = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE);
				}
				
				rowView.setName(nameItem.getValue().get(0));
				rowView.setValue(valueItem.getValue().get(0));
				groupView.addRow(rowView);
			}
			detailView.addGroup(groupView);
		}
	}
}
