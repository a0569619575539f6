/*
 * Shows a paged customer list for the current user with keyword search, fetching pages and details
 * through requestVO and routing each reply back through a UI Handler. onCreate builds the views,
 * derives userid, then initData requests the first page; pulling for more calls searchLoadmore,
 * the search button requests page one of a filtered list, and tapping a row requests that
 * customer's detail. Every request gets a CustomerDataCallBack that carries TYPE_ACTION_FLAG,
 * which mUIHandler restores before dealReturnValue, dealReturnFaile or dealReturnTimeOut act on
 * the reply. Two lists, staffInfo and searchResult, share one adapter field, and isSearch chooses
 * which one taps, paging and adapter updates use.
 */
package com.galnovex.u8.ece.utu.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.contacts.adapter.ClientAndSupplerAdapter;
import com.galnovex.u8.ece.utu.contacts.publicfunction.ActionResult;
import com.galnovex.u8.ece.utu.contacts.publicfunction.RequestComponent;
import com.galnovex.u8.ece.utu.contacts.publicfunction.StaffDetail;
import com.galnovex.u8.ece.utu.customcontrol.PullDownView;

import java.util.ArrayList;
import java.util.List;

public class ClientListActivity extends ContactBaseActivity implements View.OnClickListener {
	/**
	 * Message what codes that mUIHandler switches on to tell success, error and timeout replies
	 * apart.
	 */
	private static final int WHAT_DID_DEAL_SUCCESS = 0;
	private static final int WHAT_DID_DEAL_FAIL = 1;
	private static final int WHAT_DID_DEAL_TIMEOUT = 2;
	String userid;
	/**
	 * TYPE_ACTION_FLAG marks the reply kind: 1 first page, 3 next page, 4 new search, 5 detail.
	 * startline is the 1-based first row of the last page requested for the full list; count is
	 * the page size, set to 25 in onCreate.
	 */
	private int TYPE_ACTION_FLAG, DEPTH, startline, count;
	private boolean USING_FLAG;
	/**
	 * First row of the last page requested for the search list; each new search resets it to 1.
	 */
	private int searchStartLine = 1;
	private TextView tvTitle;
	private ImageButton ibBack;
	private EditText etSearchText;
	private PullDownView puDownView;
	private ListView lvItemlist;
	private RelativeLayout progressbar;
	private ImageView ivClear;
	/**
	 * Rows of the full list, appended to page by page and never cleared here.
	 */
	private ArrayList<StaffDetail> staffInfo = new ArrayList<StaffDetail>();
	/**
	 * Rows of the current search; a new search replaces them, load-more appends to them.
	 */
	private ArrayList<StaffDetail> searchResult = new ArrayList<StaffDetail>();
	private Button btnSearch;
	/**
	 * groupid is sent unchanged as the groupid parameter of every request built below.
	 */
	private String navid, groupid = "aaaaa", searchCondition;
	private ClientAndSupplerAdapter adapter, searchAdapter;
	/**
	 * Set once a search reply is shown and cleared when the search text is emptied; it picks
	 * searchResult over staffInfo for taps and paging.
	 */
	private boolean isSearch = false;
	private int TYPE_DATA_FLAG;
	private String titlename, searchString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_supplier_form);
		// Must be set before initData, which sends it as the count parameter and uses it in the
		// paging arithmetic.
		count = 25;
		initView();
		userid = getApp().getClient().getCurrentUserID();
		// Keeps only the part of the user ID before the first '@'; this must run before initData,
		// whose request sends userid as usrid.
		userid = userid.substring(0, userid.indexOf('@'));

		initData();

	}

	private void initView() {
		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setOnClickListener(this);

		progressbar = (RelativeLayout) findViewById(R.id.rl_progressBar);
		progressbar.setVisibility(View.GONE);
		puDownView = (PullDownView) findViewById(R.id.pd_msg_boday);
		puDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh only ends the refresh animation; it does not reload the list.
				puDownView.notifyDidRefresh();

			}

			@Override
			public void onMore() {
				searchLoadmore();

			}
		});
		puDownView.setIsShowFoot(true);
		lvItemlist = puDownView.getListView();
		lvItemlist.setDivider(null);

		lvItemlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				if (!getApp().getClient().getConnected()) {
					toast(R.string.requestOffline, true, Toast.LENGTH_SHORT);
					return;
				}
				// The position indexes whichever list the adapter currently shows, so isSearch
				// decides which list supplies the id.
				if (!isSearch) {
					progressbar.setVisibility(View.VISIBLE);
					// Flag 5 is set before the callback is built, since the callback copies the
					// flag at construction.
					TYPE_ACTION_FLAG = 5;
					String psnId = staffInfo.get(position).id;
					requestVO(createGetDetailRequestVO(psnId),
							new CustomerDataCallBack());
				} else {
					progressbar.setVisibility(View.VISIBLE);
					TYPE_ACTION_FLAG = 5;
					String psnId = searchResult.get(position).id;
					requestVO(createGetDetailRequestVO(psnId),
							new CustomerDataCallBack());
				}

			}
		});
		View view = findViewById(R.id.contacts_search);
		etSearchText = (EditText) view.findViewById(R.id.edt_search);
		etSearchText.setHint(getString(R.string.searchHint));
		btnSearch = (Button) view.findViewById(R.id.btn_search_cancel);
		btnSearch.setOnClickListener(this);
		btnSearch.setText(getString(R.string.search));
		ivClear = (ImageView) view.findViewById(R.id.imgv_search_clear);
		ivClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearchText.setText("");
			}
		});
		etSearchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the text returns to the full list: the adapter is rebuilt over
				// staffInfo and isSearch is cleared, while searchResult and searchStartLine are
				// left as they are.
				if (Utils.isNullOrEmpty(etSearchText.getText().toString())) {
					ivClear.setVisibility(View.GONE);
					btnSearch.setVisibility(View.GONE);
					adapter = new ClientAndSupplerAdapter(
							ClientListActivity.this, staffInfo);
					lvItemlist.setAdapter(adapter);
					isSearch = false;
				} else {
					ivClear.setVisibility(View.VISIBLE);
					btnSearch.setVisibility(View.VISIBLE);

				}
			}
		});

	}

	private void initData() {
		puDownView.notifyDidLoad();
		TYPE_ACTION_FLAG = 1;
		startline = 1;
		navid = "{##}emptystring{##}";

		if (!getApp().getClient().getConnected()) {
			toast(R.string.chat_offline, true, Toast.LENGTH_SHORT);
			return;
		}
		if (!getApp().getClient().getConnected()) {
			toast(R.string.requestOffline, true, Toast.LENGTH_SHORT);
			return;
		}
		progressbar.setVisibility(View.VISIBLE);
		// Requests the first page, rows from 1, with an empty condition; the reply is handled as
		// flag 1.
		requestVO(createGetCustomerListByConditionRequestVO("1", ""),
				new CustomerDataCallBack());

	}

	private void searchLoadmore() {
		if (isSearch) {
			// A held list shorter than the last page's end means the last page came back short, so
			// there is nothing more. With searchStartLine 1 and count 25, more is fetched only if
			// at least 25 rows are held; the next request starts at 26, and the one after that
			// needs 50 rows.
			if (searchResult.size() < (searchStartLine + count - 1)) {
				progressbar.setVisibility(View.GONE);
				puDownView.notifyDidMore();
				return;
			}
			TYPE_ACTION_FLAG = 3;
			if (!getApp().getClient().getConnected()) {
				toast(R.string.requestOffline, true, Toast.LENGTH_SHORT);
				puDownView.notifyDidMore();
				return;
			}
			// The start row is advanced before any reply arrives; resetLoadMore steps it back by
			// count if the request fails or times out.
			searchStartLine += count;
			requestVO(
					createGetCustomerListByConditionRequestVO(
							String.valueOf(searchStartLine), etSearchText
									.getText().toString()),
					new CustomerDataCallBack());
			USING_FLAG = true;
		} else {
			// Same end-of-data check for the full list, using startline and staffInfo.
			if (staffInfo.size() < startline + count - 1) {
				progressbar.setVisibility(View.GONE);
				puDownView.notifyDidMore();
				return;
			}
			startline += count;
			TYPE_ACTION_FLAG = 3;
			requestVO(
					createGetCustomerListByConditionRequestVO(
							String.valueOf(startline), ""),
					new CustomerDataCallBack());
			USING_FLAG = true;
		}
	}

	/**
	 * Replies carry no request tag, so each callback keeps the TYPE_ACTION_FLAG set when its
	 * request was sent and the handler restores it before the reply is read.
	 */
	private void dealReturnValue(Object obj) {
		progressbar.setVisibility(View.GONE);
		// The reply bytes are decoded into a one-item tuple holding a string; a missing or empty
		// string ends handling with only the progress bar hidden.
		UTUTuple1 resultTuple = UTUTuple1.getInstance((byte[]) obj,
				String.class);
		if (resultTuple == null
				|| Utils.isNullOrEmpty((String) resultTuple.Item1))
			return;
		List<ActionResult> actionResultVOs = null;
		if (TYPE_ACTION_FLAG != 5) {
			actionResultVOs = getClientList((String) resultTuple.Item1);
			for (ActionResult avo : actionResultVOs) {
				if ("getCustomerListByCondition".equalsIgnoreCase(avo
						.getActiontype())) {
					// First page: rows are appended to staffInfo and a fresh adapter is set on the
					// list.
					if (TYPE_ACTION_FLAG == 1) {
						puDownView.notifyDidRefresh();
						staffInfo.addAll(avo.getStaffDetails());
						adapter = new ClientAndSupplerAdapter(this, staffInfo);
						lvItemlist.setAdapter(adapter);
					}
					// New search: isSearch turns on and searchResult is replaced, with the adapter
					// field rebuilt over it.
					if (TYPE_ACTION_FLAG == 4) {
						puDownView.notifyDidMore();
						isSearch = true;
						searchResult.clear();
						searchResult.addAll(avo.getStaffDetails());
						adapter = new ClientAndSupplerAdapter(this,
								searchResult);
						lvItemlist.setAdapter(adapter);
					}
					// Next page: the adapter field already wraps the list that isSearch selects,
					// so appending to that list and notifying is enough.
					if (TYPE_ACTION_FLAG == 3) {
						puDownView.notifyDidMore();
						if (!isSearch) {
							staffInfo.addAll(avo.getStaffDetails());
							adapter.notifyDataSetChanged();
						} else {
							searchResult.addAll(avo.getStaffDetails());
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
		// Detail reply: each getComCustomerDetail result opens DetailActivity with type 1 and the
		// result itself as the content extra.
		if (TYPE_ACTION_FLAG == 5) {
			actionResultVOs = getClintDetial((String) resultTuple.Item1);
			for (ActionResult avo : actionResultVOs) {
				if ("getComCustomerDetail".equalsIgnoreCase(avo.getActiontype())) {
					Intent intent = new Intent(ClientListActivity.this,
							DetailActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("content", avo);
					startActivity(intent);
				}
			}
		}
		return;
	}

	private void resetLoadMore() {
		// Only a load-more request moved a start row, so other flags need no undo. For example, a
		// failed request for rows from 26 sets startline back to 1, so the next pull asks for that
		// page again.
		if (TYPE_ACTION_FLAG != 3)
			return;
		puDownView.notifyDidMore();
		if (isSearch)
			searchStartLine -= count;
		else
			startline -= count;
	}

	private void dealReturnFaile() {
		resetLoadMore();
		progressbar.setVisibility(View.GONE);
		toast(getString(R.string.requestError), true, Toast.LENGTH_SHORT);
	}

	private void dealReturnTimeOut() {
		resetLoadMore();
		progressbar.setVisibility(View.GONE);
		toast(getString(R.string.requestTimeout), true, Toast.LENGTH_SHORT);
	}

	/**
	 * Builds one WA00020 component with a single getCustomerListByCondition action; startline is
	 * the 1-based first row as text and condition the search text, empty for the full list.
	 */
	private List<RequestComponent> createGetCustomerListByConditionRequestVO(
			String startline, String condition) {
		List<RequestComponent> RequestVOList = new ArrayList<RequestComponent>();
		RequestComponent vo = new RequestComponent();
		vo.setComponentid("WA00020");
		RequestComponent.Action aVO = new RequestComponent.Action();
		aVO.setActiontype("getCustomerListByCondition");
		aVO.getParamstags().put("groupid", groupid);
		aVO.getParamstags().put("usrid", userid);
		aVO.getParamstags().put("condition", condition);
		aVO.getParamstags().put("startline", startline);
		aVO.getParamstags().put("count", String.valueOf(count));
		vo.getActions().add(aVO);
		RequestVOList.add(vo);
		return RequestVOList;
	}

	/**
	 * Builds the same component with one getComCustomerDetail action, naming the customer by
	 * psnid.
	 */
	private List<RequestComponent> createGetDetailRequestVO(String psnId) {
		List<RequestComponent> RequestVOList = new ArrayList<RequestComponent>();
		RequestComponent vo = new RequestComponent();
		vo.setComponentid("WA00020");
		RequestComponent.Action aVO = new RequestComponent.Action();
		aVO.setActiontype("getComCustomerDetail");
		aVO.getParamstags().put("groupid", groupid);
		aVO.getParamstags().put("usrid", userid);
		aVO.getParamstags().put("psnid", psnId);
		vo.getActions().add(aVO);
		RequestVOList.add(vo);
		return RequestVOList;
	}

	public class CustomerDataCallBack extends UTUCallback {
		/**
		 * Copied when the callback is constructed, so TYPE_ACTION_FLAG must be set before each new
		 * CustomerDataCallBack; later changes to the field do not affect replies already in
		 * flight.
		 */
		private final int actionFlag = TYPE_ACTION_FLAG;

		@Override
		public void onComplete(byte[] obj) {
			Message message = new Message();
			message.obj = obj;
			message.what = WHAT_DID_DEAL_SUCCESS;
			message.arg1 = actionFlag;
			mUIHandler.sendMessage(message);
		}

		@Override
		public void onError(CallbackErrorTypeEnum errorType,
				String extraMessage) {
			// The flag travels in arg1 so the failure path knows whether a load-more start row
			// must be stepped back.
			mUIHandler.sendMessage(mUIHandler.obtainMessage(WHAT_DID_DEAL_FAIL,
					actionFlag, 0));
			super.onError(errorType, extraMessage);
		}

		@Override
		public void onTimeout() {
			mUIHandler.sendMessage(mUIHandler.obtainMessage(
					WHAT_DID_DEAL_TIMEOUT, actionFlag, 0));
			super.onTimeout();
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so messages are delivered on the looper of
	 * the thread that creates the activity, where the views may be touched.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TYPE_ACTION_FLAG = msg.arg1;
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
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The back button and the title both close the screen.
		if (v.getId() == R.id.ib_back || v.getId() == R.id.tv_title) {
			this.finish();
		} else if (v.getId() == R.id.btn_search_cancel) {
			if (!getApp().getClient().getConnected()) {
				toast(R.string.requestOffline, true, Toast.LENGTH_SHORT);
				return;
			}
			progressbar.setVisibility(View.VISIBLE);
			// A new search restarts paging at row 1 and is sent as flag 4, so its reply replaces
			// searchResult instead of appending to it.
			searchStartLine = 1;
			TYPE_ACTION_FLAG = 4;
			requestVO(
					createGetCustomerListByConditionRequestVO("1", etSearchText
							.getText().toString()), new CustomerDataCallBack());

		}
	}

}
