/*
 * Dialog-style activity that collects a credit approver and a password before a resubmit. It shows
 * the incoming "desc" text and presets the first item of the "dataValue" list as the approver.
 * Tapping the approver row opens ApproverListActivity, and the index it returns with result code
 * 54 replaces the shown approver. That index is also sent back on the next pick so the row stays
 * marked. Confirm requires both fields and returns result code 53 with a combined "resubmit"
 * string plus each value as its own extra.
 */
package wa.android.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import nc.vo.wa.component.common.DataValue;

import wa.u8.crm.mk.R;

public class AuditDialog2Activity extends Activity implements View.OnClickListener {
    private TextView mTvValue;
    private RelativeLayout mRlApprover;
    private TextView mTvReferValue;
    private EditText mEditTextPassword;
    private TextView mTvEnsure;
    private TextView mTvancel;
    private String  desc;
    private DataValue mDataValue;
    /**
     * Index chosen in ApproverListActivity. It stays -1 until the user picks one, even though item
     * 0 is shown by default, so the picker opens with no index passed as marked.
     */
    private int       position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_dialog2_audit);
        mDataValue = (DataValue) getIntent().getSerializableExtra("dataValue");
        desc = getIntent().getStringExtra("desc");

        initView();

        // Only a non-null, non-empty item list presets an approver; otherwise nothing is written
        // to the field here.
        if (mDataValue != null && mDataValue.getDataitem() != null && mDataValue.getDataitem().size() > 0) {
            mTvReferValue.setText(mDataValue.getDataitem().get(0).getValue());
        }
    }

    private void initView() {
        mTvValue = (TextView) findViewById(R.id.tv_audit2_value);
        mRlApprover = (RelativeLayout) findViewById(R.id.rl_approver);
        mTvReferValue = (TextView) findViewById(R.id.tv_refer_value);
        mEditTextPassword = (EditText) findViewById(R.id.et_password_value);
        mTvEnsure = (TextView) findViewById(R.id.tv_ensure);
        mTvancel = (TextView) findViewById(R.id.tv_cancel);
        mTvValue.setText(desc);
        mRlApprover.setOnClickListener(this);
        mTvEnsure.setOnClickListener(this);
        mTvancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_ensure) {
            String password = mEditTextPassword.getText().toString();
            String referValue = mTvReferValue.getText().toString();

            if (TextUtils.isEmpty(password)) {
                Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(referValue)) {
                Toast.makeText(this, "审批人不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent();
            // For approver X and password p1 this gives ccrechpname='X' ccrechppass='p1', the two
            // parts separated by a single space.
            intent.putExtra("resubmit", "ccrechpname=" + "'" + referValue + "'" + " " + "ccrechppass=" + "'" + password + "'");
            intent.putExtra("ccrechpname", referValue);
            intent.putExtra("ccrechppass", password);
            setResult(53, intent);
            finish();
        }else if(v.getId() == R.id.tv_cancel) {
            finish();
        }else if(v.getId() == R.id.rl_approver) {
            // A non-null but empty item list still opens the picker; the toast appears only when
            // the DataValue or its list is null.
            if(mDataValue == null || mDataValue.getDataitem() == null) {
                Toast.makeText(this, "无信用审批人", Toast.LENGTH_SHORT).show();
            }else {
                Intent intent = new Intent(this, ApproverListActivity.class);
                intent.putExtra("dataValue", mDataValue);
                intent.putExtra("position", position);
                startActivityForResult(intent, 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 54 && data != null) {
            position = data.getIntExtra("position", -1);
            // A missing extra gives -1 and leaves the shown approver unchanged. Otherwise the
            // index is read from the same mDataValue list that was passed to the picker.
            if(position >= 0) {
                mTvReferValue.setText(mDataValue.getDataitem().get(position).getValue());
            }
        }
    }
}
