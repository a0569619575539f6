/*
 * Shows the sales layout and closes when its title or back button is tapped, with this activity
 * acting as the click listener for both views.
 */
package com.galnovex.u8.ece.utu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;

/**
 * 销售页面，点击标题或返回按钮关闭
 */

public class SaleActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton flistlcb_back;
    private TextView flistctv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale);

        initView();


    }


    public void initView() {
        flistlcb_back = (ImageButton) findViewById(R.id.flistlcb_back);
        flistlcb_back.setOnClickListener(this);
        flistctv_title = (TextView) findViewById(R.id.flistctv_title);
        flistctv_title.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Both views end the page with plain finish(), so no result is set for the caller.
        if (view.getId() == R.id.flistctv_title || view.getId() == R.id.flistlcb_back) {
            finish();
        }


    }
}
