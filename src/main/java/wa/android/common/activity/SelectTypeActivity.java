/*
 * Shows a fragment listing five fixed customer and contact types; tapping "contact" returns its
 * type key as "classid" with RESULT_OK and closes the screen, while other entries do nothing. The
 * close link finishes without setting a result.
 */
package wa.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import nc.vo.wa.component.common.TypeVO;

import wa.android.common.R;
import wa.android.common.fragment.TypeListFragment;

public class SelectTypeActivity extends WABaseActivity {
    TypeListFragment fristFragment;
    private TextView tvPrevious;
    private TextView tvClose;
    private ListView typeList;
    /**
     * Double-brace initialization fills the list when the activity is built; each TypeVO pairs a
     * type key with a display label, and list position is what the click handler indexes.
     */
    private ArrayList<TypeVO> firstData = new ArrayList<TypeVO>() {
        {
            add(new TypeVO("official", "正式客户"));
            add(new TypeVO("potential", "潜在客户"));
            add(new TypeVO("clue", "线索"));
            add(new TypeVO("contact", "联系人"));
            add(new TypeVO("customerAndContact", "客户及联系人"));
        }
    };
    private ArrayList<TypeVO> customerData = new ArrayList<TypeVO>() {
        {
            add(new TypeVO("official", "正式客户"));
            add(new TypeVO("potential", "潜在客户"));
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecttype);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The type list fragment is placed in fl_content when the activity is created.
        transaction.replace(R.id.fl_content, getFristFragment());
        transaction.commit();
        tvPrevious = (TextView) findViewById(R.id.tv_previous_step);
        tvClose = (TextView) findViewById(R.id.tv_close);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTypeActivity.this.finish();

            }
        });
    }

    /**
     * Builds the fragment once and caches it, setting its data and click listener before it is
     * attached.
     */
    private TypeListFragment getFristFragment() {
        if (fristFragment == null) {
            fristFragment = new TypeListFragment();
            fristFragment.setData(firstData);
            fristFragment.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    // The click position indexes firstData directly, which relies on the fragment
                    // showing that same list in the same order.
                    TypeVO typeVO=firstData.get(position);
                    if ("contact".equals(typeVO.typeClass)) {
                        Intent data = new Intent();
                        data.putExtra("classid", typeVO.typeClass);
                        setResult(RESULT_OK, data);
                        SelectTypeActivity.this.finish();
                    }
                }
            });

        }
        return fristFragment;

    }

}
