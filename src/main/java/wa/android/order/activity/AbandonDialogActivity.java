/*
 * Dialog-style activity that asks for a reason and returns it to the caller. Confirm rejects empty
 * text with a toast; otherwise it sets result code 55 with a "resubmit" extra and finishes. Cancel
 * finishes without setting a result.
 */
package wa.android.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import wa.u8.crm.mk.R;

public class AbandonDialogActivity extends Activity implements View.OnClickListener {
    private EditText  mEtContent;
    private TextView  mTvEnsure;
    private TextView  mTvancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touching outside the window does not close it, so only the two buttons can end the
        // dialog.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_dialog_abandon);
        initView();
    }

    private void initView() {
        mEtContent  = (EditText) findViewById(R.id.et_abandon_content);
        mTvEnsure = (TextView) findViewById(R.id.tv_ensure);
        mTvancel = (TextView) findViewById(R.id.tv_cancel);
        mTvEnsure.setOnClickListener(this);
        mTvancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_ensure) {
            String content = mEtContent.getText().toString();

            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "弃审原因不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            // Typed text abc becomes the string sreason='abc', with the text wrapped in single
            // quotes exactly as entered.
            intent.putExtra("resubmit", "sreason=" + "'" + content + "'");
            setResult(55, intent);
            finish();
        }else if(v.getId() == R.id.tv_cancel) {
            finish();
        }
    }
}
