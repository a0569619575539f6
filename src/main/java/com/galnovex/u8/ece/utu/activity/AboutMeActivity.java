/*
 * Lets the user edit their signature with a 50-character limit and hands the edited PersonInfo
 * back to the calling screen. The PersonInfo comes in through the intent extras and fills the text
 * field. Each keystroke writes the text back into that object and refreshes a remaining-characters
 * counter. The save button returns the object through setResult and closes the screen.
 */
package com.galnovex.u8.ece.utu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Utils;

public class AboutMeActivity extends BaseActivity {

    private static final int CHANGESIGNATURE = 4;

    private EditText tv_myinfo_signature;

    private TextView tv_signature_input_num;

    PersonInfo personInfo;

    private Button btn_myinfo_signature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);

        if (getIntent().getExtras() != null) {
            // The extra is read under the key "personInfo", the same key the save handler uses to
            // return it. Without extras the field stays null and the screen starts empty.
            this.personInfo = (PersonInfo) this.getIntent().getExtras().get("personInfo");
        }
        initView();
    }

    public void initView() {
        tv_myinfo_signature = (EditText) findViewById(R.id.tv_myinfo_signature);
        tv_signature_input_num = (TextView) findViewById(R.id.tv_signature_input_num);
        // start holds the existing signature length, which places the cursor at the end and sets
        // the remaining count. For example, a 5-character signature shows 45 remaining.
        int start = 0;
        if (personInfo != null && personInfo.CustomInfo != null) {
            if (personInfo.CustomInfo.Signature != null) {
                tv_myinfo_signature.setText(personInfo.CustomInfo.Signature);
                start = personInfo.CustomInfo.Signature.length();
            }
        }
        tv_myinfo_signature.setSelection(start);
        tv_signature_input_num.setText(String.format(getResources().getString(R.string.input_sign_01), 50 - start));

        btn_myinfo_signature = (Button) findViewById(R.id.btn_myinfo_signature);
        tv_myinfo_signature.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit is stored directly in personInfo.CustomInfo.Signature, so the object
                // returned on save already holds the new text. When personInfo or CustomInfo is
                // null, neither the counter nor the button is updated.
                if (personInfo != null && personInfo.CustomInfo != null) {
                    personInfo.CustomInfo.Signature = s + "";
                    // Past 50 characters the remaining count goes negative and the save button is
                    // disabled. For example, 52 characters shows -2 in red through Html.fromHtml.
                    if ((50 - (s + "").length() < 0)) {
                        btn_myinfo_signature.setEnabled(false);
                        tv_signature_input_num.setText(Html.fromHtml(String.format(getResources().getString(R.string.input_sign_01),
                                "<font color=\"#ff0000\">" + (50 - tv_myinfo_signature.getText().toString().length()) + "</font>")));
                    } else {
                        btn_myinfo_signature.setEnabled(true);
                        tv_signature_input_num.setText(String.format(getResources().getString(R.string.input_sign_01), 50 - (s + "").length()));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_myinfo_signature.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Text longer than 50 characters stops here without a result, while an empty
                // signature is still saved.
                if (!Utils.isNullOrEmpty(tv_myinfo_signature.getText() + "")) {
                    if (tv_myinfo_signature.getText().length() > 50) {
                        return;
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("personInfo", personInfo);
                AboutMeActivity.this.setResult(Activity.RESULT_OK, intent);
                AboutMeActivity.this.finish();
            }
        });
    }

    /**
     * Finishes without calling setResult, so the caller gets RESULT_CANCELED and no data.
     */
    public void backClick(View view) {
        finish();
    }

}
