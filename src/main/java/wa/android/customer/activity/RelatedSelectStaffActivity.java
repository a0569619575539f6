package wa.android.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.ReferGroupVO;
import nc.vo.wa.component.common.ReferInfo;
import nc.vo.wa.component.common.ReferListVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.dynamicobject.objectlist.ObjectListGroupData;
import wa.android.constants.WABaseActionTypes;
import wa.android.constants.WABaseServers;
import wa.android.customer.adapter.RelatedSelectStaffAdapter;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * 选择员工加为客户（或工作单）的相关员工、负责员工：按参照取员工，多选后提交，
 * 成功后以结果码 12 返回，相关人员列表随之重新加载。
 */
public class RelatedSelectStaffActivity extends BaseActivity {

	/** 相关人员列表在此结果码时重新加载 */
	private static final int RESULT_STAFF_CHANGED = 12;

	private ReferenceSelVO referVO;
	private RelatedSelectStaffAdapter adapter;
	/** 员工的名称，按 id */
	private final Map<String, String> names = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_related_select_staff_crm);
		initProgressDlg();
		referVO = getIntent().getParcelableExtra("reference.paramkey");
		actionBar.setTitle(referVO.waiReferTitleStr);
		adapter = new RelatedSelectStaffAdapter(this);
		((ListView) findViewById(R.id.related_select_staff_list)).setAdapter(adapter);
		getStaffList();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.referselect_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_select) {
			submit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void getStaffList() {
		WAComponentInstancesVO request = new WAComponentInstancesVO();
		request.appendComponent(referVO.waiReferConponetIdStr).appendAction(referVO.waiReferActionTypeStr)
				.appendParameter("groupid", readPreference("GROUP_ID")).appendParameter("condition", "")
				.appendParameter("startline", "1").appendParameter("count", "100");
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, request,
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						ResResultVO result = getResResultVOByComponentIdAndActionType(
								response.getmWAComponentInstancesVO(), referVO.waiReferConponetIdStr,
								referVO.waiReferActionTypeStr);
						if (result == null || result.getFlag() != 0)
							return;
						List<ObjectListGroupData> staffs = new ArrayList<ObjectListGroupData>();
						for (ServiceCodeRes res : result.getServcieCodesRes().getScres()) {
							for (Object obj : res.getResdata().getList()) {
								if (!(obj instanceof ReferListVO) || ((ReferListVO) obj).getGrouplist() == null)
									continue;
								for (ReferGroupVO group : ((ReferListVO) obj).getGrouplist()) {
									if (group.getInfolist() == null)
										continue;
									for (ReferInfo info : group.getInfolist()) {
										// 每行两项：名称、id（适配器按第二项区分选中的员工）
										ObjectListGroupData staff = new ObjectListGroupData();
										staff.getItems().add(value(info.getRefername()));
										staff.getItems().add(value(info.getReferid()));
										staffs.add(staff);
										names.put(info.getReferid(), info.getRefername());
									}
								}
							}
						}
						adapter.refresh(staffs);
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
					}
				});
	}

	private static Map<String, String> value(String value) {
		Map<String, String> item = new HashMap<String, String>();
		item.put("", value);
		return item;
	}

	/**
	 * 所选员工一人一个动作提交；负责员工（请求码 22）的 isself 为 "1"
	 */
	private void submit() {
		List<String> selected = adapter.getSelectList();
		if (selected.isEmpty()) {
			toastMsg(getString(R.string.related_staff_none));
			return;
		}
		String customerId = getIntent().getStringExtra("customerid");
		String isSelf = referVO.waiReferTitleStr.equals("添加负责员工") ? "1" : "0";
		// a work sheet's staff (the list's sheet mode names the sheet) are added as the object's related users
		final boolean sheet = getIntent().hasExtra(RelateStaffListActivity.WHEREFROM);
		final String componentid = sheet ? "WACRMOBJECT" : "WAASCUSTOMERUSER";
		final String action = sheet ? WABaseActionTypes.ADD_SUBMIT_RELUSER_DETAIL : "addCustomerUserDetail";
		WAComponentInstancesVO request = new WAComponentInstancesVO();
		WAComponentInstanceVO component = request.appendComponent(componentid);
		for (String id : selected)
			if (sheet)
				component.appendAction(action).appendParameter("classId", getIntent().getStringExtra(RelateStaffListActivity.WACLASSID_PARAMKEY))
						.appendParameter("objectId", getIntent().getStringExtra(RelateStaffListActivity.WAOBJECTID_PARAMKEY))
						.appendParameter("relUser", id).appendParameter("isself", isSelf);
			else
				component.appendAction(action).appendParameter("customerid", customerId)
						.appendParameter("cPsn_Num", id).appendParameter("cPsn_Name", names.get(id))
						.appendParameter("is_self", isSelf);
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, request,
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						ResResultVO result = getResResultVOByComponentIdAndActionType(
								response.getmWAComponentInstancesVO(), componentid, action);
						if (result != null && result.getFlag() != 0) {
							toastMsg(result.getDesc());
							return;
						}
						setResult(RESULT_STAFF_CHANGED, new Intent());
						finish();
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
					}
				});
	}
}
