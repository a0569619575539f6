/*
 * Lists suppliers in pages of count rows, searches them, and opens a supplier's details. initData
 * requests the first page. Pulling for more calls searchLoadmore, the search button sends a new
 * search, and tapping a row requests that supplier's detail. Each request gets a
 * CustomerDataCallBack that snapshots TYPE_ACTION_FLAG. mUIHandler restores that flag before
 * dealReturnValue fills staffInfo or searchResult or opens DetailActivity. isSearch selects which
 * of the two lists is shown, paged and indexed by taps.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 供应商列表
 * 
 */
public class SupplierListActivity extends ContactBaseActivity implements
		View.OnClickListener {
	private ImageButton ibBack;
	private TextView tvTitle;
	private PullDownView puDownView;
	private ListView lvItemlist;
	private ClientAndSupplerAdapter adapter;
	private ClientAndSupplerAdapter searchAdapter;
	/**
	 * Request mode: 1 is the initial load, 3 is load more, 4 is a new search, and 5 is a detail
	 * lookup. Each callback keeps the mode set when its request was sent, and the field is set
	 * back to that mode before the reply is handled.
	 */
	private int TYPE_ACTION_FLAG;
	private boolean USING_FLAG;
	/**
	 * 1-based first row of the last full-list page requested. Each load-more advances it by count.
	 */
	private int startline;
	private String navid;
	private EditText etSearchText;
	private Button btnSearch;
	private ImageView ivClear;
	private RelativeLayout progressbar;
	/**
	 * The same paging position for the current search, reset to 1 when a new search is sent.
	 */
	private int searchStartLine = 1;
	/**
	 * The search text last sent. Load-more reuses it, so edits made to the box since then do not
	 * change the paged query.
	 */
	private String searchCondition;
	private String searchString;
	private int TYPE_DATA_FLAG;
	/**
	 * The accumulated full list. Pages are appended to it and it is never cleared. searchResult
	 * holds the current search's rows and is cleared by each new search reply.
	 */
	private ArrayList<StaffDetail> staffInfo = new ArrayList<StaffDetail>();
	private ArrayList<StaffDetail> searchResult = new ArrayList<StaffDetail>();
	private String groupid = "aaaaa";
	/**
	 * Page size, sent as the request's count. searchLoadmore also uses it to tell whether the last
	 * page came back full.
	 */
	private int count = 25; // 每次请求的数量
	/**
	 * True while search results are shown. It is set when a search reply arrives and cleared when
	 * the search box is emptied.
	 */
	private boolean isSearch = false;
	private int DEPTH;
	private String titlename;
	private static final int WHAT_DID_DEAL_SUCCESS = 0;
	private static final int WHAT_DID_DEAL_FAIL = 1;
	private static final int WHAT_DID_DEAL_TIMEOUT = 2;
	String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_supplier_form);
		initView();

		userid = this.getApp().getClient().getCurrentUserID();
		// Keeps the text before the first '@', so "u100@host" becomes "u100". An id with no '@'
		// makes substring throw. It is set before initData because the first request already sends
		// it.
		userid = userid.substring(0, userid.indexOf('@'));

		initData();
	}

	private void initView() {
		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setOnClickListener(this);
		tvTitle.setText(getString(R.string.suppler));

		progressbar = (RelativeLayout) findViewById(R.id.rl_progressBar); // 进度条
		progressbar.setVisibility(View.GONE);

		puDownView = (PullDownView) findViewById(R.id.pd_msg_boday); // 自定义的下拉刷新控件
		puDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() { // 下拉刷新不需要

				// Pull-down refresh sends no request. It only tells the view that the refresh is
				// done.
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
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// 处理断网问题
				if (!SupplierListActivity.this.getApp().getClient().getConnected()) {
					SupplierListActivity.this.toast(R.string.requestOffline, true, 0);
					return;
				}

				// Both branches request the same detail. The row index is looked up in whichever
				// list isSearch says is shown, so the two must agree.
				if (!isSearch) {
					// 发送命令，请求供应商详细信息
					progressbar.setVisibility(View.VISIBLE);

					// Set before the callback is built, because CustomerDataCallBack copies the
					// flag when it is constructed.
					TYPE_ACTION_FLAG = 5;
					String psnid = staffInfo.get(position).id;
					List<RequestComponent> requestComponents = createGetDetailRequestVO(psnid);
					SupplierListActivity.this.requestVO(requestComponents, new CustomerDataCallBack());
				} else {
					// 发送命令，请求供应商详细信息
					progressbar.setVisibility(View.VISIBLE);

					TYPE_ACTION_FLAG = 5;
					String psnid = searchResult.get(position).id;
					List<RequestComponent> requestComponents = createGetDetailRequestVO(psnid);
					SupplierListActivity.this.requestVO(requestComponents, new CustomerDataCallBack());
				}

			}
		});

		// 初始化搜索条模块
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

		// 对文本框的监听
		etSearchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!(Utils.isNullOrEmpty(etSearchText.getText().toString()))) {
					ivClear.setVisibility(View.VISIBLE);
					btnSearch.setVisibility(View.VISIBLE);
				} else {
					ivClear.setVisibility(View.GONE);
					btnSearch.setVisibility(View.GONE);
					// Emptying the box returns to the full list and leaves search mode.
					// searchResult keeps its rows until the next search reply.
					adapter = new ClientAndSupplerAdapter(SupplierListActivity.this, staffInfo);
					lvItemlist.setAdapter(adapter);
					isSearch =false;
				}
			}
		});
	}

	private void initData() {
		puDownView.notifyDidLoad();

		// Mode 1 marks the first page. The callback created below captures it.
		TYPE_ACTION_FLAG = 1;
		startline = 1;
		navid = "{##}emptystring{##}";

		// When offline nothing is sent. The full list then stays empty, because load-more needs a
		// full first page.
		if (!this.getApp().getClient().getConnected()) {
			toast(R.string.chat_offline, true, 0);
			return;
		}

		if (!this.getApp().getClient().getConnected()) {
			toast(R.string.requestOffline, true, 0);
			return;
		}

		progressbar.setVisibility(View.VISIBLE);

		List<RequestComponent> requestComponents = createGetCustomerListByConditionRequestVO("1", "");
		SupplierListActivity.this.requestVO(requestComponents, new CustomerDataCallBack());
	}

	private void searchLoadmore() {
		if (isSearch) { // 是搜索

			// Another page is requested only if the last one came back full. With startline 1 and
			// count 25, 25 rows gives 25 < 25 false, so row 26 is requested. With 20 rows, 20 < 25
			// stops and only the footer is reset.
			if (searchResult.size() < searchStartLine + count - 1) { // 不可以发送请求
				progressbar.setVisibility(View.GONE);
				puDownView.notifyDidMore();
				return;
			}

			if (!this.getApp().getClient().getConnected()) {
				toast(R.string.requestOffline, true, 0);
				puDownView.notifyDidMore();
				return;
			}

			// The start row advances before the reply arrives. From 1 it becomes 26 for the second
			// page.
			searchStartLine = searchStartLine + count;
			TYPE_ACTION_FLAG = 3;// 加载更多

			List<RequestComponent> requestComponents = createGetCustomerListByConditionRequestVO(
					String.valueOf(searchStartLine), searchCondition);
			SupplierListActivity.this.requestVO(requestComponents, new CustomerDataCallBack());
			USING_FLAG = true;
		} else { // 不是搜索
			if (staffInfo.size() < startline + count - 1) { // 不可以发送请求
				progressbar.setVisibility(View.GONE);
				puDownView.notifyDidMore();
				return;
			}
			startline = startline + count;
			TYPE_ACTION_FLAG = 3;// 加载更多
			List<RequestComponent> requestComponents = createGetCustomerListByConditionRequestVO(
					String.valueOf(startline), "");

			SupplierListActivity.this.requestVO(requestComponents, new CustomerDataCallBack());
			USING_FLAG = true;
		}
	}

	/**
	 * 处理请求到的数据
	 * 
	 * @param data
	 */
	private void dealReturnValue(Object data) {
		progressbar.setVisibility(View.GONE);
		UTUTuple1<String> datatuple = null;
		datatuple = UTUTuple1.getInstance((byte[]) data, String.class);

		if (datatuple == null || Utils.isNullOrEmpty(datatuple.Item1)) {
			return;
		}

		String datastring = datatuple.Item1;

		// The mode is the one set when this reply's request was sent.
		if (TYPE_ACTION_FLAG != 5) {
			List<ActionResult> actionResults = this.getClientList(datastring);

			for (ActionResult tempresult : actionResults) {
				if ("getSupplierListByCondition".equalsIgnoreCase(tempresult.getActiontype())) {
					// First page: rows are appended to staffInfo and a new adapter over it is set.
					if (TYPE_ACTION_FLAG == 1) {
						puDownView.notifyDidRefresh();
						staffInfo.addAll(tempresult.getStaffDetails());
						adapter = new ClientAndSupplerAdapter(this, staffInfo);
						lvItemlist.setAdapter(adapter);
					}

					// New search: replaces searchResult, shows it, and turns isSearch on, so later
					// load-more calls and taps use the search list.
					if (TYPE_ACTION_FLAG == 4) { // 搜索
						puDownView.notifyDidMore();
						searchResult.clear();
						searchResult.addAll(tempresult.getStaffDetails());
						adapter = new ClientAndSupplerAdapter(this, searchResult);
						lvItemlist.setAdapter(adapter);
						isSearch = true;
					}

					// Load more appends to whichever list isSearch selects when the reply arrives.
					// It then refreshes adapter, which was last set over that same list.
					if (TYPE_ACTION_FLAG == 3) {// 加载更多
						puDownView.notifyDidMore();
						if (!isSearch) {// 不是搜索，正常界面加载更多
							staffInfo.addAll(tempresult.getStaffDetails());
							adapter.notifyDataSetChanged();
						} else {
							searchResult.addAll(tempresult.getStaffDetails());
							adapter.notifyDataSetChanged();
						}

					}

				}
			}
		}

		// 显示供应商详细信息
		if (TYPE_ACTION_FLAG == 5) {
			List<ActionResult> actionResults = this.getClintDetial(datastring);

			for (ActionResult tempresult : actionResults) {
				if ("getSupplierDetail".equalsIgnoreCase(tempresult.getActiontype())) {

					Intent intent = new Intent(this, DetailActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("content", (Serializable) tempresult);
					startActivity(intent);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_back || v.getId() == R.id.tv_title) {
			finish();
		} else if (v.getId() == R.id.btn_search_cancel) {
			if (!this.getApp().getClient().getConnected()) {
				toast(R.string.requestOffline, true, 0);
				return;
			}

			progressbar.setVisibility(View.VISIBLE);
			// A new search restarts at row 1 in mode 4. searchResult is only cleared when the
			// reply arrives.
			searchStartLine = 1;
			TYPE_ACTION_FLAG = 4;
			searchCondition = etSearchText.getText().toString();

			List<RequestComponent> requestComponents = createGetCustomerListByConditionRequestVO("1", searchCondition);
			SupplierListActivity.this.requestVO(requestComponents, new CustomerDataCallBack());
		}
	}

	private void dealReturnFaile() {
		progressbar.setVisibility(View.GONE);
		toast(getString(R.string.requestError), true, 0);
	}

	private void dealReturnTimeOut() {
		progressbar.setVisibility(View.GONE);
		toast(getString(R.string.requestTimeout), true, 0);
	}

	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_DEAL_SUCCESS:
				// For example, if a load-more (3) is sent and then a row is tapped (5), the
				// load-more reply still comes back with arg1 3 and is appended as a page.
				TYPE_ACTION_FLAG = msg.arg1;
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

	public class CustomerDataCallBack extends UTUCallback {

		/**
		 * A field initializer runs when the callback is created with new, so it holds the mode set
		 * just before each requestVO call.
		 */
		private final int actionFlag = TYPE_ACTION_FLAG;

		@Override
		public void onError(CallbackErrorTypeEnum errorType, String errMsg) {
			// Errors and timeouts carry no mode. They only hide the progress bar and show a toast.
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
			message.arg1 = actionFlag;
			message.what = WHAT_DID_DEAL_SUCCESS;
			mUIHandler.sendMessage(message);
		}

	}

	/**
	 * Builds one "WA00020" component with a getSupplierListByCondition action. startline is the
	 * 1-based first row, condition is "" for the full list, and count is the page size.
	 */
	private List<RequestComponent> createGetCustomerListByConditionRequestVO(String startline, String condition) {
		List<RequestComponent> components = new ArrayList<RequestComponent>();
		RequestComponent component = new RequestComponent();
		component.setComponentid("WA00020");
		RequestComponent.Action action = new RequestComponent.Action();
		action.setActiontype("getSupplierListByCondition");
		action.getParamstags().put("groupid", groupid);
		action.getParamstags().put("usrid", userid);
		action.getParamstags().put("condition", condition);
		action.getParamstags().put("startline", startline);
		action.getParamstags().put("count", String.valueOf(count));

		component.getActions().add(action);
		components.add(component);

		return components;
	}

	/**
	 * Same shape as above, with a getSupplierDetail action for the given supplier id.
	 */
	private List<RequestComponent> createGetDetailRequestVO(String psnid) {
		List<RequestComponent> components = new ArrayList<RequestComponent>();
		RequestComponent component = new RequestComponent();
		component.setComponentid("WA00020");
		RequestComponent.Action action = new RequestComponent.Action();
		action.setActiontype("getSupplierDetail");
		action.getParamstags().put("groupid", groupid);
		action.getParamstags().put("usrid", userid);
		action.getParamstags().put("psnid", psnid);

		component.getActions().add(action);
		components.add(component);

		return components;
	}
}
