package wa.android.VCardScan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

import nc.vo.wa.component.crmcontacts.ContactAddDetailVO;
import nc.vo.wa.component.customer.CustomerAddDetailVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * 名片新建客户及联系人：客户（潜在或正式，customerType）的新增表单和联系人的新增表单（ContactFragment）由名片
 * （VCardVO）填好，确定后一起提交
 */
public class CreateCustomerAndContactActivity extends BaseActivity {

	private static final String CUSTOMER_KEY = "customeradddetail";
	private static final String CONTACT_KEY = "contactadddetail";

	private VCardVO card;
	private boolean potential;
	private WARowItemManager customerManager;
	private final WARowItemParseVO customerForm = new WARowItemParseVO();
	private WADetailView customerView;
	private ContactFragment contactFragment;

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.crm2_customer_and_contact));
		actionBar.showUpButton(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_contact_crm2);
		card = VCardVO.jsonToVcard(getIntent().getStringExtra("VCardVO"));
		potential = "potential".equals(getIntent().getStringExtra("customerType"));
		customerView = (WADetailView) findViewById(R.id.customer_detailview);
		customerManager = new WARowItemManager(this);
		contactFragment = new ContactFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.contact_fragment, contactFragment).commitNow();
		getForms();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.save, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_save) {
			save();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private String customerAction(boolean submit) {
		if (potential)
			return submit ? ActionTypes.ADDSUBMITPOTENTIALCUSTOMERDETAIL : ActionTypes.ADDPOTENTIALCUSTOMERDETAIL;
		return submit ? ActionTypes.ADDSUBMITCUSTOMERDETAIL : ActionTypes.ADDCUSTOMERDETAIL;
	}

	private void getForms() {
		progressDlg.show();
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		vo.appendComponent("WAASCUSTOMER").appendAction(customerAction(false));
		vo.appendComponent("WAASCONTACT").appendAction(ActionTypes.WA_CONTACT_ADD_DETAIL);
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, vo, new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				WAComponentInstancesVO answer = response.getmWAComponentInstancesVO();
				WARowItemParseVO contactForm = new WARowItemParseVO();
				for (WAComponentInstanceVO waci : answer.getWaci()) {
					if ("WAASCUSTOMER".equals(waci.getComponentid()))
						customerForm.waContextStruct = waci.getContextstruct();
				}
				Object customer = result(answer, "WAASCUSTOMER", customerAction(false));
				if (customer instanceof CustomerAddDetailVO && ((CustomerAddDetailVO) customer).getGroup() != null)
					for (WAGroup group : ((CustomerAddDetailVO) customer).getGroup())
						customerForm.waDetailGroupList.add(fill(group));
				Object contact = result(answer, "WAASCONTACT", ActionTypes.WA_CONTACT_ADD_DETAIL);
				if (contact instanceof ContactAddDetailVO && ((ContactAddDetailVO) contact).getGroup() != null)
					for (WAGroup group : ((ContactAddDetailVO) contact).getGroup())
						contactForm.waDetailGroupList.add(fill(group));
				customerManager.wafParseRowItem(customerForm, CreateCustomerAndContactActivity.this, customerView);
				contactFragment.setDetailRowItemVO(contactForm);
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
			}
		});
	}

	/** 答复里组件某操作的第一个结果对象；出错时提示 */
	private Object result(WAComponentInstancesVO answer, String component, String action) {
		ResResultVO result = getResResultVOByComponentIdAndActionType(answer, component, action);
		if (result == null)
			return null;
		if (result.getFlag() != 0) {
			toastMsg(result.getDesc());
			return null;
		}
		List<Object> list = result.getServcieCodesRes().getScres().get(0).getResdata().getList();
		return list.isEmpty() ? null : list.get(0);
	}

	/** 名片的姓名、公司、职务、电话、Email 填入表单同名的项（客户名称与联系人的公司都是名片上的公司） */
	private WAGroup fill(WAGroup group) {
		for (RowVO row : group.getRow()) {
			if (row.getItem().size() < 2)
				continue;
			String name = row.getItem().get(1).getName();
			String value = null;
			if ("ccontactname".equals(name) || "ccuspersonname".equals(name))
				value = first(card.formatted_name);
			else if ("ccusname".equals(name) || "ccusabbname".equalsIgnoreCase(name))
				value = card.organization == null || card.organization.isEmpty() ? null : card.organization.get(0).getItem().name;
			else if ("bcdutyid".equals(name))
				value = first(card.title);
			else if ("cemail".equals(name))
				value = first(card.email);
			else if (("cmobilephone".equals(name) || "ccushand".equals(name)) && card.telephone != null)
				for (VCardVO.TelephoneBean phone : card.telephone)
					if (value == null && phone.getItem().getType().contains("cellular"))
						value = phone.getItem().number;
			if (!TextUtils.isEmpty(value)) {
				row.getItem().get(1).getValue().set(0, value);
				if ("ccusabbname".equalsIgnoreCase(name))
					row.getItem().get(1).setId("");
			}
		}
		return group;
	}

	private static String first(List<VCardVO.TextBean> texts) {
		return texts == null || texts.isEmpty() ? null : texts.get(0).item;
	}

	private void save() {
		String check = customerManager.wafCheckValue(customerForm);
		if (TextUtils.isEmpty(check))
			check = contactFragment.waDetailRowItemManger.wafCheckValue(contactFragment.detailRowItemVO);
		if (!TextUtils.isEmpty(check)) {
			showMsgDialog(check, false);
			return;
		}
		progressDlg.show();
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		WAComponentInstanceVO customer = vo.appendComponent("WAASCUSTOMER");
		customer.setContextstruct(customerForm.waContextStruct);
		customer.appendAction(customerAction(true))
				.appendParameter(CUSTOMER_KEY, customerManager.wafGetJsonsString(customerForm, CUSTOMER_KEY))
				.appendParameter("duplicationcheck", "0");
		vo.appendComponent("WAASCONTACT").appendAction(ActionTypes.WA_CONTACT_SUBMIT_DETAIL)
				.appendParameter(CONTACT_KEY, contactFragment.waDetailRowItemManger.wafGetJsonsString(contactFragment.detailRowItemVO, CONTACT_KEY))
				.appendParameter("duplicationcheck", "0");
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, vo, new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				WAComponentInstancesVO answer = response.getmWAComponentInstancesVO();
				ResResultVO customer = getResResultVOByComponentIdAndActionType(answer, "WAASCUSTOMER", customerAction(true));
				ResResultVO contact = getResResultVOByComponentIdAndActionType(answer, "WAASCONTACT", ActionTypes.WA_CONTACT_SUBMIT_DETAIL);
				for (ResResultVO result : new ResResultVO[] { customer, contact }) {
					if (result == null || result.getFlag() != 0) {
						showMsgDialog(result == null ? getString(R.string.crm2_not_saved) : result.getDesc(), false);
						return;
					}
				}
				setResult(RESULT_OK);
				showMsgDialog(getString(R.string.save_success), true);
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
			}
		});
	}
}
