package wa.android.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.ProductClassReferInfo;
import nc.vo.wa.component.common.ReferGroupVO;
import nc.vo.wa.component.common.ReferListVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.product.adapter_crm.ProductCatListAdapter;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * The product categories of one grade (the first, or the children of cinvccode at iinvcgrade):
 * one is chosen and handed back as cinvccode and cinvcname; a category's arrow opens its children,
 * whose choice is handed on.
 */
public class ProductCatActivity extends BaseActivity {

	private static final String COMPONENT = "WAASARCHIVEREF";

	private ProductCatListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_cat);
		initProgressDlg();
		adapter = new ProductCatListAdapter(this);
		adapter.setListViewData(null);
		((ListView) findViewById(R.id.product_cat_listview)).setAdapter(adapter);
		String grade = getIntent().getStringExtra("iinvcgrade");
		String parent = getIntent().getStringExtra("cinvccode");
		getCategories(parent == null ? "" : parent, grade == null ? "1" : grade);
	}

	private void getCategories(String cinvccode, String iinvcgrade) {
		WAComponentInstancesVO request = new WAComponentInstancesVO();
		request.appendComponent(COMPONENT).appendAction(ActionTypes.GETPRODUCTCLASSLISTBYGRADE)
				.appendParameter("groupid", readPreference("GROUP_ID")).appendParameter("cinvccode", cinvccode)
				.appendParameter("iinvcgrade", iinvcgrade).appendParameter("startline", "1").appendParameter("count", "100");
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, request, new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				ResResultVO result = getResResultVOByComponentIdAndActionType(response.getmWAComponentInstancesVO(), COMPONENT,
						ActionTypes.GETPRODUCTCLASSLISTBYGRADE);
				if (result == null || result.getFlag() != 0)
					return;
				List<ProductClassReferInfo> categories = new ArrayList<ProductClassReferInfo>();
				for (ServiceCodeRes res : result.getServcieCodesRes().getScres()) {
					for (Object obj : res.getResdata().getList()) {
						if (!(obj instanceof ReferListVO) || ((ReferListVO) obj).getGrouplist() == null)
							continue;
						for (ReferGroupVO group : ((ReferListVO) obj).getGrouplist()) {
							if (group.getProductclassinfolist() != null)
								categories.addAll(group.getProductclassinfolist());
						}
					}
				}
				adapter.setListViewData(categories);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_product_cat, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_submit_cat) {
			ProductClassReferInfo selected = adapter.getSelectInfo();
			if (selected != null) {
				Intent data = new Intent();
				data.putExtra("cinvccode", selected.getCinvccode());
				data.putExtra("cinvcname", selected.getcInvcname());
				setResult(RESULT_OK, data);
				finish();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ProductCatListAdapter.REQUEST_NEXT && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.product_cat_title));
		actionBar.showUpButton(true);
	}
}
