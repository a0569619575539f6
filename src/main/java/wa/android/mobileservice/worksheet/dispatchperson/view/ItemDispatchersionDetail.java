/*
 * A reusable row that shows one ExtendItem as a title and detail pair with an optional divider
 * below it; setData hides the whole row when it is given no item.
 */
package wa.android.mobileservice.worksheet.dispatchperson.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import nc.vo.wa.component.common.ExtendItem;

import galnovex.u8.ma.mobileservice.R;

public class ItemDispatchersionDetail extends LinearLayout {

    TextView tvTitle;
    TextView tvDetail;
    View line;

    public ItemDispatchersionDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ItemDispatchersionDetail(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Inflating with this row as root attaches the layout's children directly to this
     * LinearLayout, so the three lookups below must run after it and search inside this row.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_dispatchpersion_detail_ms,
                this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        line = findViewById(R.id.view_line);
    }

    public void setData(ExtendItem item, boolean hasLine) {
        // A null item hides the row and its divider together and leaves the text from any earlier
        // call in place.
        if (item == null) {
            this.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            tvTitle.setText(item.getName());
            tvDetail.setText(item.getValue());
            this.setVisibility(View.VISIBLE);
            line.setVisibility(hasLine ? View.VISIBLE : View.GONE);
        }
    }
}
