/*
 * Lists credit approvers from the serialized "dataValue" extra through ApproverAdapter and returns
 * the index of the tapped row to the caller. The incoming "position" extra pre-marks the current
 * choice. A tap marks the new row, sets result code 54 with that index and finishes.
 */
package wa.android.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import nc.vo.wa.component.common.DataValue;

import wa.android.common.crm.activity.BaseActivity;
import wa.android.order.adapter.ApproverAdapter;
import wa.u8.crm.mk.R;

public class ApproverListActivity extends BaseActivity {
    private ListView      mLvApprover;
    private DataValue     mDataValue;
    private ApproverAdapter mAdapter;
    /**
     * Row marked when the list opens; it is -1 when the caller sends no "position" extra.
     */
    private int       position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approver_list);
        mLvApprover = (ListView) findViewById(R.id.lv_approver);

        mDataValue = (DataValue) getIntent().getSerializableExtra("dataValue");
        position = getIntent().getIntExtra("position", -1);
        mAdapter = new ApproverAdapter(this, mDataValue);
        mAdapter.setSelected(position);
        mLvApprover.setAdapter(mAdapter);

        mLvApprover.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.setSelected(position);
                mAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                // This is the tapped row's index, which shadows the field of the same name; the
                // caller looks it up in its own copy of the same DataValue list.
                intent.putExtra("position", position);
                setResult(54, intent);
                finish();
            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("信用审批人");
        actionBar.showUpButton(true);
    }
}
