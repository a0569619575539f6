package wa.android.quotation;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

import nc.vo.wa.component.quotation.QuotationDetailVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * A quotation: its head (the server's groups of name and value rows) and a row that opens its
 * product lines (QuotationRowActivity). Back hands the quotation id and its follow state to the
 * list.
 */
public class QuotationDetailActivity extends BaseActivity {

	private static final String COMPONENT = "WASAQUOTATION";

	private String quotationId;
	private WADetailView detailView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quotation_detail);
		initProgressDlg();
		quotationId = getIntent().getStringExtra("quotationId");
		detailView = (WADetailView) findViewById(R.id.quotationdetail_detailview);
		getQuotationDetail();
	}

	private void getQuotationDetail() {
		WAComponentInstancesVO request = new WAComponentInstancesVO();
		request.appendComponent(COMPONENT).appendAction(ActionTypes.GETQUOTATIONDETAIL)
				.appendParameter("groupid", readPreference("GROUP_ID")).appendParameter("usrid", readPreference("USER_ID"))
				.appendParameter("id", quotationId);
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, request, new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				ResResultVO result = getResResultVOByComponentIdAndActionType(response.getmWAComponentInstancesVO(), COMPONENT,
						ActionTypes.GETQUOTATIONDETAIL);
				if (result == null)
					return;
				if (result.getFlag() != 0) {
					toastMsg(result.getDesc());
					return;
				}
				for (ServiceCodeRes res : result.getServcieCodesRes().getScres()) {
					for (Object obj : res.getResdata().getList()) {
						if (obj instanceof QuotationDetailVO)
							show((QuotationDetailVO) obj);
					}
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
				toastMsg(getString(R.string.requestError));
			}
		});
	}

	private void show(QuotationDetailVO quotation) {
		detailView.clearGroups();
		if (quotation.getContentlist() != null) {
			for (QuotationDetailVO.ContentlistVO content : quotation.getContentlist()) {
				if (content.getGroup() == null)
					continue;
				for (WAGroup group : content.getGroup()) {
					if (group.getRow() == null)
						continue;
					WADetailGroupView groupView = new WADetailGroupView(this);
					for (RowVO row : group.getRow()) {
						if (row.getItem() == null || row.getItem().size() < 2)
							continue;
						WADetailRowView rowView = new WADetailRowView(this, WADetailRowView.RowType.OP_NAME_C_VALUE);
						rowView.setName(row.getItem().get(0).getValue().get(0));
						rowView.setValue(row.getItem().get(1).getValue().get(0));
						groupView.addRow(rowView);
					}
					detailView.addGroup(groupView);
				}
			}
		}
		final ArrayList<RowVO> lines = new ArrayList<RowVO>();
		if (quotation.getQuotationproductinfo() != null) {
			for (QuotationDetailVO.QuotationproductinfoVO info : quotation.getQuotationproductinfo()) {
				if (info.getRow() != null)
					lines.addAll(info.getRow());
			}
		}
		WADetailGroupView rowsGroup = new WADetailGroupView(this);
		WADetailRowView rowsView = new WADetailRowView(this, WADetailRowView.RowType.NAME_ICON);
		rowsView.setName(getString(R.string.quotation_row) + " ( " + lines.size() + " ) ");
		rowsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuotationDetailActivity.this, QuotationRowActivity.class);
				intent.putExtra("quotationId", quotationId);
				intent.putExtra("rowList", lines);
				startActivityForResult(intent, 0);
			}
		});
		rowsGroup.addRow(rowsView);
		detailView.addGroup(rowsGroup);
	}

	private void back() {
		Intent data = new Intent();
		data.putExtra("quotationId", quotationId);
		data.putExtra("Focus", getIntent().getBooleanExtra("Focus", false));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			back();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		String title = getIntent().getStringExtra("title");
		actionBar.setTitle(title != null ? title : getString(R.string.quotation_detail));
		actionBar.showUpButton(true);
	}
}
