package wa.android.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import nc.vo.wa.component.crm.CRMObject;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.contact.activity.ContactMainActivity;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * 客户详情：客户的各组信息（只读），以及它的联系人、信用状况和相关人员。
 * 正式客户（type "0"）与潜在客户（type "1"）共用此界面；从列表进入时可编辑。
 */
public class CustomerDetailActivity extends BaseActivity {

	private static final int REQUEST_EDIT = 40;
	/** 编辑保存后回到列表时的结果码：列表重新加载 */
	private static final int RESULT_CHANGED = 100;

	private String customerId;
	private String type;
	private String name = "";
	private boolean referFlag;
	private WADetailView detailView;
	private LinearLayout relatedList;
	private WARowItemManager rowItemManager;
	private WARowItemParseVO detailRowItemVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_detail_crm);
		initProgressDlg();
		Intent intent = getIntent();
		customerId = intent.getStringExtra("data") != null ? intent.getStringExtra("data")
				: intent.getStringExtra("customerid");
		type = intent.getStringExtra("type") == null ? "0" : intent.getStringExtra("type");
		referFlag = intent.getBooleanExtra("referFlag", false);
		if (intent.getStringExtra("name") != null)
			name = intent.getStringExtra("name");
		detailView = (WADetailView) findViewById(R.id.customerdetail_detailView);
		relatedList = (LinearLayout) findViewById(R.id.customerdetail_related);
		rowItemManager = new WARowItemManager(this);
		rowItemManager.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {
			@Override
			public void onReferRowClick(String referid, String refertype, String refermark, String id,
					String value, TWARowItemIndexPath indexPath, String mode, String rowName, String originValue,
					String cellCheckType) {
				referActivityWithVO(CustomerDetailActivity.this, referid, refertype, refermark, id, value, indexPath,
						value);
			}
		});
		getCustomerDetail();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		String title = getIntent().getStringExtra("title");
		actionBar.setTitle(title == null ? getString(R.string.customer_detail) : title);
		actionBar.showUpButton(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.objectdetail_menu, menu);
		menu.findItem(R.id.action_edit).setVisible(!referFlag);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_edit) {
			// 潜在客户与正式客户的编辑权限不同
			if (WAPermission.get(this, null).isPermissible("1".equals(type) ? "CB0901_01" : "CB0201_01")) {
				Intent intent = new Intent(this, CustomerEditActivity.class);
				intent.putExtra("id", customerId);
				intent.putExtra("type", type);
				startActivityForResult(intent, REQUEST_EDIT);
			} else {
				toastMsg(getString(R.string.no_permission));
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_EDIT && resultCode != RESULT_CANCELED) {
			setResult(RESULT_CHANGED);
			getCustomerDetail();
		}
	}

	/**
	 * 取客户详情；从联系人、行动进入时发调用方给的请求（request_vo），按来源对象取其相关的客户
	 */
	private void getCustomerDetail() {
		String requestVo = getIntent().getStringExtra("request_vo");
		final String actionType = requestVo != null ? requestVo : ActionTypes.GETCUSTOMERDETAIL;
		WAComponentInstancesVO request = new WAComponentInstancesVO();
		request.appendComponent("WA00013").appendAction(actionType)
				.appendParameter("groupid", readPreference("GROUP_ID"))
				.appendParameter("usrid", readPreference("USER_ID")).appendParameter("customerid", customerId)
				.appendParameter("type", type).appendParameter("id", getIntent().getStringExtra("id"));
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, request,
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO instances = response.getmWAComponentInstancesVO();
						WAComponentInstanceVO component = instances == null ? null : instances.getComponent("WA00013");
						Action action = component == null ? null : component.getAction(actionType);
						ResResultVO result = action == null ? null : action.getResresulttags();
						if (result == null)
							return;
						if (result.getFlag() != 0) {
							showMsgDialog(result.getDesc(), true);
							return;
						}
						detailRowItemVO = new WARowItemParseVO();
						for (ServiceCodeRes res : result.getServcieCodesRes().getScres()) {
							for (Object obj : res.getResdata().getList()) {
								if (obj instanceof CRMObject) {
									CRMObject customer = (CRMObject) obj;
									if (customer.getGroups() != null)
										for (WAGroup group : customer.getGroups())
											detailRowItemVO.waDetailGroupList.add(group);
									if (customer.getObjectid() != null)
										customerId = customer.getObjectid();
									if (customer.getName() != null)
										name = customer.getName();
								}
							}
						}
						updateViews();
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
					}
				});
	}

	private void updateViews() {
		((TextView) findViewById(R.id.customerdetail_name)).setText(name);
		((TextView) findViewById(R.id.customerdetail_type))
				.setText("1".equals(type) ? R.string.potential_customer : R.string.official_customer);
		detailView.removeAllViews();
		rowItemManager.wafParseViewRowItem(detailRowItemVO, this, detailView);
		relatedList.removeAllViews();
		WADetailGroupView group = new WADetailGroupView(this);
		group.setTitle(getString(R.string.customer_related));
		group.addRow(relatedRow(getString(R.string.customerContent_contacts), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomerDetailActivity.this, ContactMainActivity.class);
				intent.putExtra("request_vo", ActionTypes.GETCUSTOMERRELATEDCONTACTLIST);
				intent.putExtra("id", customerId);
				intent.putExtra("title", name);
				intent.putExtra("referFlag", true);
				startActivity(intent);
			}
		}));
		group.addRow(relatedRow(getString(R.string.customerCreditStatus), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomerDetailActivity.this, CustomerCreditStatusActivity.class);
				intent.putExtra("id", customerId);
				startActivity(intent);
			}
		}));
		group.addRow(relatedRow(getString(R.string.related_staff), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString(RelateStaffListActivity.INTENT_EXTRA_CUSTOMER_ID, customerId);
				bundle.putString(RelateStaffListActivity.INTENT_EXTRA_TITLE, getString(R.string.related_staff));
				Intent intent = new Intent(CustomerDetailActivity.this, RelateStaffListActivity.class);
				intent.putExtra(RelateStaffListActivity.INTENT_BUNDLE, bundle);
				startActivity(intent);
			}
		}));
		relatedList.addView(group);
	}

	private View relatedRow(String title, View.OnClickListener listener) {
		WADetailRowView row = new WADetailRowView(this, WADetailRowView.RowType.NAME_ICON, title, "");
		row.setOnClickListener(listener);
		return row;
	}
}
