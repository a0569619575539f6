/*
 * Shows the details of one customer or supplier handed over by a caller, and lets the user open a
 * contact's full record. initData reads the serialized ActionResult from the intent. It uses the
 * first detail entry as the title and lists the remaining entries and the contacts. Tapping a
 * contact sends a getComContactDetail request whose callback posts the outcome to mUIHandler. On
 * success, dealReturnValue parses the reply and opens ClientContactActivity. TYPE, taken from the
 * "type" extra, picks both the header label and the request's type parameter.
 */
package com.galnovex.u8.ece.utu.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.contacts.adapter.ClientContactsAdapter;
import com.galnovex.u8.ece.utu.contacts.adapter.ClientDetialInfoAdapter;
import com.galnovex.u8.ece.utu.contacts.publicfunction.ActionResult;
import com.galnovex.u8.ece.utu.contacts.publicfunction.ClientDetialData;
import com.galnovex.u8.ece.utu.contacts.publicfunction.RequestComponent;
import com.galnovex.u8.ece.utu.contacts.publicfunction.StaffDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends ContactBaseActivity implements View.OnClickListener {
	private ImageButton ibBack;
	private TextView tvTitle;
	private TextView tvCustomerInfo;
	private ListView lvCustomerInfo;
	private ListView lvCustomerContactInfo;
	/**
	 * Replaced in initData by the incoming result's contacts. The click handler indexes it by row
	 * position, so it must stay the list behind the contacts adapter.
	 */
	private List<StaffDetail> contacts = new ArrayList<StaffDetail>();
	private RelativeLayout progressbar;
	private String groupid = "aaaaa";
	private static final int WHAT_DID_DEAL_SUCCESS = 0;
	private static final int WHAT_DID_DEAL_FAIL = 1;
	private static final int WHAT_DID_DEAL_TIMEOUT = 2;
	/**
	 * Value of the "type" extra, or -1 when it is absent. A value of 2 switches the header to the
	 * supplier label, and createGetComContactDetailRequestVO maps it to the request's type
	 * parameter.
	 */
	public int TYPE;
	String userid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_supplier_detial_form);
		initView();
		initData();
		userid = this.getApp().getClient().getCurrentUserID();
		// Keeps the text before the first '@', so "u100@host" becomes "u100". An id without '@'
		// makes indexOf return -1 and substring throw. userid is only read when a contact is
		// tapped, so setting it after initData is enough.
		userid = userid.substring(0, userid.indexOf('@'));
	}

	private void initView() {
		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setOnClickListener(this);
		tvCustomerInfo = (TextView) findViewById(R.id.tv_customerInfo);
		lvCustomerInfo = (ListView) findViewById(R.id.lv_customerinfo);
		lvCustomerContactInfo = (ListView) findViewById(R.id.lv_customerContactinfo);
		lvCustomerContactInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unused")
            @Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StaffDetail customerDetail = contacts.get(position);

				// When offline, a tap shows a toast and sends nothing, and the progress bar is not
				// shown.
				if (!DetailActivity.this.getApp().getClient().getConnected()) {
					toast(R.string.requestOffline, true, 0);
					return;
				}

				// 发送命令，请求联系人详细信息
				progressbar.setVisibility(View.VISIBLE);

				List<RequestComponent> requestComponents = createGetComContactDetailRequestVO(customerDetail.id);
				DetailActivity.this.requestVO(requestComponents, new CustomerContactDataCallBack());

			}

		});

		progressbar = (RelativeLayout) findViewById(R.id.rl_progressBar);
	}

	private void dealReturnFaile() {
		progressbar.setVisibility(View.GONE);
		toast(getString(R.string.requestError), true, 0);
	}

	private void dealReturnTimeOut() {
		progressbar.setVisibility(View.GONE);
		toast(getString(R.string.requestTimeout), true, 0);
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, the main
	 * thread, so results posted here may touch views. Every branch hides the progress bar.
	 */
	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_DEAL_SUCCESS:
				dealReturnValue(msg.obj);
				break;
			case WHAT_DID_DEAL_FAIL:
				dealReturnFaile();
				break;
			case WHAT_DID_DEAL_TIMEOUT:
				dealReturnTimeOut();
				break;
			}
		}
	};

	private void dealReturnValue(Object data) {
		progressbar.setVisibility(View.GONE);
		UTUTuple1<String> datatuple = null;
		// Decodes the reply bytes into a one-string tuple. A null tuple or an empty string ends
		// here with only the progress bar hidden.
		datatuple = UTUTuple1.getInstance((byte[]) data, String.class);

		if (datatuple == null || Utils.isNullOrEmpty(datatuple.Item1)) {
			return;
		}

		String datastring = datatuple.Item1;
		List<ActionResult> actionResults = this.getClintDetial(datastring);

		// Each result whose action type matches, ignoring case, opens its own
		// ClientContactActivity with that result as the "content" extra.
		for (ActionResult tempresult : actionResults) {
			if ("getComContactDetail".equalsIgnoreCase(tempresult.getActiontype())) {
				Intent intent = new Intent(this, ClientContactActivity.class);
				intent.putExtra("content", (Serializable) tempresult);
				startActivity(intent);
			}
		}

	}

	private void initData() {
		Intent reciveIntent = getIntent();
		int type = reciveIntent.getIntExtra("type", -1);
		TYPE = type;
		if (type == 2) {
			tvCustomerInfo.setText(getString(R.string.supplerInfo));
		}

		// The caller must put an ActionResult under "content" with at least one detail entry,
		// because get(0) below needs it.
		ActionResult result = (ActionResult) reciveIntent.getExtras().getSerializable("content");

		ClientDetialData tempDetialData = result.getDetialDatas().get(0);
		String companyname = tempDetialData.getValue();
		tvTitle.setText(companyname);

		// Removes the title entry from the result's own list, so the info list shows only the
		// remaining fields. The incoming object is changed in place.
		result.getDetialDatas().remove(0);
		ClientDetialInfoAdapter adapter = new ClientDetialInfoAdapter(this, result.getDetialDatas());
		lvCustomerInfo.setAdapter(adapter);
		Utils.setListViewHeightBasedOnChildren(lvCustomerInfo);

		contacts = result.getContacts();
		ClientContactsAdapter contactsAdapter = new ClientContactsAdapter(this, contacts);
		lvCustomerContactInfo.setAdapter(contactsAdapter);
		Utils.setListViewHeightBasedOnChildren(lvCustomerContactInfo);

	}

	/**
	 * Network callbacks only post to mUIHandler, carrying the raw reply bytes on success, so
	 * parsing and view work run on the main thread.
	 */
	public class CustomerContactDataCallBack extends UTUCallback {

		@Override
		public void onError(CallbackErrorTypeEnum errorType, String errMsg) {
			mUIHandler.sendEmptyMessage(WHAT_DID_DEAL_FAIL);
			super.onError(errorType, errMsg);
		}

		@Override
		public void onTimeout() {
			mUIHandler.sendEmptyMessage(WHAT_DID_DEAL_TIMEOUT);
			super.onTimeout();
		}

		@Override
		public void onComplete(byte[] data) {
			Message message = new Message();
			message.obj = data;
			message.what = WHAT_DID_DEAL_SUCCESS;
			mUIHandler.sendMessage(message);
		}

	}

	/**
	 * Builds a single "WA00020" component with one getComContactDetail action. TYPE 1 sends type
	 * "3" and TYPE 2 sends "4". Any other value, including the -1 default, sends "5". psnid is the
	 * tapped contact's id.
	 */
	private List<RequestComponent> createGetComContactDetailRequestVO(String psnid) {
		List<RequestComponent> components = new ArrayList<RequestComponent>();
		RequestComponent component = new RequestComponent();
		component.setComponentid("WA00020");
		RequestComponent.Action action = new RequestComponent.Action();
		action.setActiontype("getComContactDetail");
		action.getParamstags().put("groupid", groupid);
		action.getParamstags().put("usrid", userid);
		if (TYPE == 1) {
			action.getParamstags().put("type", "3");
		} else if (TYPE == 2) {
			action.getParamstags().put("type", "4");
		} else {
			action.getParamstags().put("type", "5");
		}
		action.getParamstags().put("psnid", psnid);

		component.getActions().add(action);
		components.add(component);

		return components;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_back || v.getId() == R.id.tv_title) {
			finish();
		}
		
	}

}
