/*
 * Shows a paged, pull-to-refresh list of sales order records fetched from the server, filtered by
 * one of three status codes that the buttons choose, and opens a detail screen for a tapped row.
 * Every load goes through getSoerList, which sends the group, user, start line, count and status
 * code. The reply comes back to a MyOnVORequestListener whose action tag decides whether the list
 * is replaced or appended. parseListVO turns the reply into guide items and also stores the header
 * and the inventory and customer column positions, which the item click passes on. startline and
 * currentstype are shared by all loads, so the status buttons, refreshes and page-ahead stay in
 * step.
 */
package wa.android.reportform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.report.GuideForT;
import nc.vo.wa.component.report.RecordeVO;
import nc.vo.wa.component.report.SalesOrderVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.view.WABtnAddView;
import wa.android.common.view.WALoadListView;
import wa.android.constants.Servers;
import wa.android.mtr.activity.BaseActivity;
import wa.android.mtr.constants.ActionTypes;
import wa.android.reportform.adapter.SOERGuideAdapter;
import wa.android.reportform.data.SOERGuideItem;
import wa.android.u8.mtr.R;
import wa.framework.component.network.VOHttpResponse;

public class OrderStatisticsActivity extends BaseActivity {

	private final String ACTION_CHANGE_ACTION = "changeAction";
	private final String ACTION_UPREFRESH = "upRefreshAction";
	private final String ACTION_DOWNLOAD = "downLoadAction";

	private LinearLayout noDataPanel;
	private WABtnAddView btnAddView; // 三个操作按钮

	private WALoadListView soerlistView; // 上下刷新的ListView
	private SOERGuideAdapter guideAdapter;

	/**
	 * 1-based start line of the last page that replaced or extended the list; it advances only
	 * after a next page arrives non-empty.
	 */
	private int startline = 1;
	/**
	 * Page size; a page shorter than this turns off further loading.
	 */
	private int pageCount = 25;

	private List<SOERGuideItem> guideList = new ArrayList<SOERGuideItem>();

	/**
	 * Column positions of the inventory and customer fields in header, set by parseListVO and
	 * passed to the detail screen.
	 */
	private int invIndex;
	private int customerIndex;
	/**
	 * Status code sent as stype; it starts as the first button's code and changes when a button is
	 * tapped.
	 */
	private String currentstype = "bef";
	private List<String> header = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reportform_soer_main_mtr);
		setProgressBarBase(null, getResources().getString(R.string.progressDlgMsg), false);
		initialViews();
		initData();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.getSalesOrderExecReport_title));
		actionBar.showUpButton(true);
	}

	private void initialViews() {
		noDataPanel = (LinearLayout) findViewById(R.id.soerMain_nodataPanel);
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add("发货逾期");
		arrayList.add("发货未逾期");
		arrayList.add("发货完成");
		// Codes at the same index as the button labels above, so tapping button index 1 sends
		// "arg".
		final String[] buttonstatus = { "bef", "arg", "over" };
		btnAddView = (WABtnAddView) findViewById(R.id.soer_btn_add_view);
		btnAddView.addBtn(arrayList, getResources().getColor(R.color.theme_color), new WABtnAddView.OnSelectBtnListener()
		{

			@Override
			public void onMyBtnClick(String text, int index)
			{

				startline = 1;
				currentstype = buttonstatus[index];
				maProgressDialog.show();
				getSoerList(currentstype, startline, pageCount, new MyOnVORequestListener(ACTION_UPREFRESH));
			}
		});
		soerlistView = (WALoadListView) findViewById(R.id.OrderStatistics_list);
		guideAdapter = new SOERGuideAdapter(OrderStatisticsActivity.this, guideList);
		soerlistView.setAdapter(guideAdapter);

		soerlistView.setOnRefreshListener(new WALoadListView.OnRefreshListener()
		{

			@Override
			public void onUpRefresh()
			{

				startline = 1;
				maProgressDialog.show();
				getSoerList(currentstype, startline, pageCount, new MyOnVORequestListener(ACTION_UPREFRESH));
			}

			@Override
			public void onDownRefresh()
			{

				maProgressDialog.show();
				getSoerList(currentstype, startline + pageCount, pageCount, new MyOnVORequestListener(ACTION_DOWNLOAD));
			}
		});

		soerlistView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				Intent intent = new Intent();
				// The row's full cell list goes to the detail screen together with the shared
				// header and column positions, so each cell can be labelled there.
				SOERGuideItem SOERGuideItem = guideList.get((int) id);
				List<String> record = SOERGuideItem.getBodyList();
				// Both lists are cast to Serializable for the extras; the detail screen reads them
				// back as string array lists.
				intent.putExtra("header", (Serializable) header);
				intent.putExtra("record", (Serializable) record);
				intent.putExtra("invIndex", invIndex);
				intent.putExtra("customerIndex", customerIndex);
				intent.setClass(OrderStatisticsActivity.this, OrderStatisticsDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initData() {

		startline = 1;
		maProgressDialog.show();
		getSoerList(currentstype, startline, pageCount, new MyOnVORequestListener(ACTION_CHANGE_ACTION));
	}

	/**
	 * Group and user ids come from stored preferences. The reply is delivered to
	 * voRequestedListener, and it only updates the list when that listener is a
	 * MyOnVORequestListener.
	 */
	private void getSoerList(String stype, int startline, int count, WABaseActivity.OnVORequestedListener voRequestedListener) {
		String g = readPreference("GROUP_ID");
		String u = readPreference("USER_ID");
		ParamTagVO[] mParams = new ParamTagVO[] {
		        new ParamTagVO("groupid", g),
		        new ParamTagVO("usrid", u),
		        new ParamTagVO("startline", String.valueOf(startline)),
		        new ParamTagVO("count", String.valueOf(count)),
		        new ParamTagVO("stype", stype)
		};
		requestVOex(Servers.getServerAddress(OrderStatisticsActivity.this) + Servers.SERVER_SERVLET_WA, "WA00014",
		        ActionTypes.GETSOEREPORT,voRequestedListener, mParams);

	}

	/**
	 * Walks the components and actions for the matching component id and action type. On flag 0 it
	 * builds items from the first SalesOrderVO found. It returns null when there is no such record
	 * or the flag is not 0.
	 */
	private List<SOERGuideItem> parseListVO(WAComponentInstancesVO mWAComponentInstancesVO) {
		for (WAComponentInstanceVO waci : mWAComponentInstancesVO.getWaci()) {
			if ("WA00014".equals(waci.getComponentid())) {
				List<Action> aclist = waci.getActions().getActions();
				for (Action action : aclist) {
					if (ActionTypes.GETSOEREPORT.equals(action.getActiontype())) {

						ResResultVO mResResultVO = action.getResresulttags();

						// A missing result only shows a toast; the loop goes on to the next
						// action.
						if (mResResultVO == null) {
							toastMsg("error in getKnowledgeList response");
							continue;
						}

						switch (mResResultVO.getFlag()) {
							case 0: {
								List<ServiceCodeRes> sCodeResList = mResResultVO.getServcieCodesRes().getScres();
								for (ServiceCodeRes sCodeRes : sCodeResList) {
									for (Object result : sCodeRes.getResdata().getList()) {
										if (result != null && result instanceof SalesOrderVO) {
											SalesOrderVO salesOrderVO = (SalesOrderVO) result;
											GuideForT guide = salesOrderVO.getGuide();
											String invname = guide.getInv();
											String customername = guide.getCustomer();
											String date = guide.getDate();
											// Reset for each record set, so a guide name missing
											// from the header falls back to column 0.
											invIndex = 0;
											customerIndex = 0;
											int dateIndex = 0;
											header = salesOrderVO.getHeader();
											// 根据引导字段名在表头中定位各列
											for (int i = 0; i < header.size(); i++) {
												// Because of the else-if chain, a column that
												// matches more than one guide name is assigned only
												// to the first field in the order inventory,
												// customer, date.
												if (invname.equals(header.get(i))) {
													invIndex = i;
												} else if (customername.equals(header.get(i))) {
													customerIndex = i;
												} else if (date.equals(header.get(i))) {
													dateIndex = i;
												}
											}
											// Each row becomes one item, with the inventory,
											// customer and date cells as its summary and the whole
											// row kept as its body.
											List<SOERGuideItem> guideItemList = new ArrayList<SOERGuideItem>();
											for (RecordeVO record : salesOrderVO.getRecordes()) {
												List<String> row = record.getRow();
												Log.i("guide参数", invname + date + customername);
												SOERGuideItem soerGuideItem = new SOERGuideItem(row.get(invIndex), row.get(customerIndex),
												        row.get(dateIndex));
												soerGuideItem.setBodyList(row);
												guideItemList.add(soerGuideItem);
											}
											// Returns from the first SalesOrderVO; any later
											// objects in the response are not read.
											return guideItemList;
										}
									}
								}
								break;
							}

							default: {

								break;
							}
						}
					}
				}
			}
		}

		return null;
	}

	private void showListView() {
		noDataPanel.setVisibility(View.GONE);
		soerlistView.setVisibility(View.VISIBLE);
	}

	private void showNoDataView() {
		noDataPanel.setVisibility(View.VISIBLE);
		soerlistView.setVisibility(View.GONE);
	}

	class MyOnVORequestListener implements WABaseActivity.OnVORequestedListener
	{

		private String action;

		public MyOnVORequestListener(String action)
		{

			super();
			this.action = action;
		}

		@Override
		public void onVORequested(VOHttpResponse results) {
			// Any non-null response with a component set shows the list before parsing. An empty
			// or unparsable page then switches to the no-data panel, except on next-page loads.
			if (results != null && results.getmWAComponentInstancesVO() != null)
			{
				showListView();
				if (action.equals(ACTION_CHANGE_ACTION))
				{
					List<SOERGuideItem> orderGuideList = parseListVO(results.getmWAComponentInstancesVO());
					if (orderGuideList != null && orderGuideList.size() > 0)
					{

						// Fewer than pageCount items means the last page was reached, so loading
						// more is disabled; a full page may have more after it.
						if (orderGuideList.size() < pageCount)
						{
							soerlistView.setCanLoad(false);
						}
						else
						{
							soerlistView.setCanLoad(true);
						}

						guideList.clear();
						guideList.addAll(orderGuideList);
						guideAdapter.notifyDataSetChanged();
						// Scrolls back to the top because the whole list was replaced.
						soerlistView.setSelection(0);
					}
					else
					{
						showNoDataView();
					}
				}
				else if (action.equals(ACTION_UPREFRESH))
				{
					List<SOERGuideItem> orderGuideList = parseListVO(results.getmWAComponentInstancesVO());
					if (orderGuideList != null && orderGuideList.size() > 0)
					{
						if (orderGuideList.size() < pageCount)
						{
							soerlistView.setCanLoad(false);
						}
						else
						{
							soerlistView.setCanLoad(true);
						}

						guideList.clear();
						guideList.addAll(orderGuideList);
						guideAdapter.notifyDataSetChanged();
						soerlistView.setSelection(0);
					}
					else
					{
						showNoDataView();
					}
					// Ends the list's refresh indicator. The initial load is the only path that
					// does not call this.
					soerlistView.onRefreshComplete();
				}
				else if (action.equals(ACTION_DOWNLOAD))
				{
					List<SOERGuideItem> orderGuideList = parseListVO(results.getmWAComponentInstancesVO());
					if (orderGuideList != null && orderGuideList.size() > 0)
					{
						if (orderGuideList.size() < pageCount)
						{
							soerlistView.setCanLoad(false);
						}
						else
						{
							soerlistView.setCanLoad(true);
						}

						// Appended rather than replaced. startline advances only here, so a failed
						// or empty next page leaves it unchanged, and the same page is asked for
						// again next time.
						guideList.addAll(orderGuideList);
						guideAdapter.notifyDataSetChanged();
						startline += pageCount;
					}
					else
					{
						// An empty next page means the end was reached; the rows already loaded
						// stay visible.
						soerlistView.setCanLoad(false);
					}
					soerlistView.onRefreshComplete();
				}
			}
			else
			{
				showNoDataView();
			}

			// Dismissed on every success path, matching the show() done before every request.
			maProgressDialog.dismiss();
		}

		@Override
		public void onVORequestFailed(VOHttpResponse results) {
			// A failed next-page load keeps the rows already shown, while other failures replace
			// the list with the no-data panel.
			if (!action.equals(ACTION_DOWNLOAD))
			{
				showNoDataView();
			}
			maProgressDialog.dismiss();
			// As on success, the initial load is the only request that does not end the refresh
			// indicator.
			if (action.equals(ACTION_UPREFRESH) || action.equals(ACTION_DOWNLOAD))
			{
				soerlistView.onRefreshComplete();
			}
		}

	}
}
