/*
 * Lists the rows of a quotation handed over by the caller and opens
 * QuotationProductsDetailActivity for a tapped row. initialData reads the quotation id and a
 * serialized RowVO list from the intent and turns each row that has items into OPListItemViewData.
 * updateQuotationRowView binds that data to an OrderRowAdapter and sets the click handler.
 */
package wa.android.quotation;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.struct.RowVO;

import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.order.adapter.OrderRowAdapter;
import wa.u8.crm.mk.R;

public class QuotationRowActivity extends BaseActivity {
	
	private ArrayList<RowVO> rowList = new ArrayList<RowVO>();
	private String quotationId;
	private ListView quotationRowListView;
	private OrderRowAdapter adapter;
	private List<OPListItemViewData> quotationRowData;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initProgressDlg();
        initialViews();
        initialData();
    }

	private void initialViews() {
		setContentView(R.layout.activity_orderrow_crm);
		quotationRowListView = (ListView) findViewById(R.id.orderrow_listview);	
	}
	
	private void initialData() {
		Bundle extras = getIntent().getExtras();
		quotationId = extras.getString("quotationId");
		// getSerializable returns null when "rowList" is absent, and the loop below then throws a
		// NullPointerException.
		rowList = (ArrayList<RowVO>) extras.getSerializable("rowList");
		quotationRowData = new ArrayList<OPListItemViewData>();
		for (RowVO row : rowList) {
			if (row.getItem() != null) {
				OPListItemViewData data = new OPListItemViewData();
				// The row id is kept in text5 and sent on click as "LineId".
				data.setText5(row.getId());
				// A row with items needs at least three, each with a value, for text1 to text3; a
				// fourth item fills text4 when present.
				data.setText1(row.getItem().get(0).getValue().get(0));
				data.setText2(row.getItem().get(1).getValue().get(0));
				data.setText3(row.getItem().get(2).getValue().get(0));
				if (row.getItem().size() > 3) {
					data.setText4(row.getItem().get(3).getValue().get(0));
				}
				data.setUiview(row.getUiview());
				quotationRowData.add(data);
			}
		}
		updateQuotationRowView();
	}
	public void updateQuotationRowView() {
		quotationRowListView.setVisibility(View.VISIBLE);
		TextView tipView = (TextView) findViewById(R.id.orderrow_tiptext);
		// Counts every received row, including rows without items that were not converted: 51 rows
		// with 2 lacking items show 49 entries and still show the tip.
		if (Integer.valueOf(rowList.size()).intValue() > 50) {
			tipView.setVisibility(View.VISIBLE);
		} else {
			tipView.setVisibility(View.GONE);
		}
		adapter = new OrderRowAdapter(this);
		adapter.setListViewData(quotationRowData);
		quotationRowListView.setAdapter(adapter);
		quotationRowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("quotationId", quotationId);
				// position indexes quotationRowData, the same list given to the adapter.
				bundle.putString("LineId", quotationRowData.get(position).getText5());
				intent.putExtras(bundle);
				// The keys "quotationId" and "LineId" match those read by
				// QuotationProductsDetailActivity.initialData.
				intent.setClass(QuotationRowActivity.this, QuotationProductsDetailActivity.class); 
				startActivityForResult(intent, 0);	
			}
		});
	}
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("报价单行");
		actionBar.showUpButton(true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns RESULT_OK with the starting intent and finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK,getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
