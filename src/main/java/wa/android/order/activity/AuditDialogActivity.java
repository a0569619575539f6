/*
 * Dialog-style activity that shows a description and a list built by AuditAdapter from the
 * "dataValue" and "type" extras, then lets the user confirm or cancel. Confirm returns result code
 * 52 with the DataValue's own value as the "resubmit" extra. Cancel finishes without setting a
 * result, and touches outside the window do not close it.
 */
package wa.android.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import nc.vo.wa.component.common.DataValue;

import wa.android.order.adapter.AuditAdapter;
import wa.u8.crm.mk.R;

public class AuditDialogActivity extends Activity implements View.OnClickListener {
    private ListView  mListView;
    private TextView  mTvValue;
    private TextView  mTvEnsure;
    private TextView  mTvancel;
    private String    desc;
    private DataValue mDataValue;
    private String    type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_dialog_audit);
        mDataValue = (DataValue) getIntent().getSerializableExtra("dataValue");
        desc = getIntent().getStringExtra("desc");
        type = getIntent().getStringExtra("type");

        initView();
    }

    private void initView() {
        mTvValue = (TextView) findViewById(R.id.tv_audit_value);
        mListView = (ListView) findViewById(R.id.lv_audit);
        mTvEnsure = (TextView) findViewById(R.id.tv_ensure);
        mTvancel = (TextView) findViewById(R.id.tv_cancel);
        mTvValue.setText(desc);
        mTvEnsure.setOnClickListener(this);
        mTvancel.setOnClickListener(this);
        mListView.setAdapter(new AuditAdapter(this, mDataValue, type));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_ensure) {
            Intent intent = new Intent();
            // The returned text comes from the DataValue itself, not from any list row, so the
            // list only informs the user. A missing "dataValue" extra leaves mDataValue null at
            // this point.
            intent.putExtra("resubmit", mDataValue.getValue());
            setResult(52, intent);
            finish();
        }else if(v.getId() == R.id.tv_cancel) {
            finish();
        }
    }
}
