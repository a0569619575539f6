/*
 * Shows a paged list of product-class entries fetched from the server by code and grade, and grows
 * it page by page. initViews wires the list, adapter, back button and both refresh gestures, and
 * initData then asks for the first page. getKnowledgeList builds a request with
 * createGetProductClassListbygradeRequestVO and sends it. Its callback reads the matching reply,
 * appends rows to daleiList (which the adapter shares), toggles the data and no-data panels, and
 * stops the progress dialog and refresh spinner. startline, pageCount and daleiList are shared
 * across these calls, so a reset must clear the list before the next request.
 */
package wa.android.product.productrefer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.knowledge.KnowledgeInfoListVO;
import nc.vo.wa.component.knowledge.KnowledgeInfoVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WALoadListView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.knowledge.KnowledgeListItem;
import wa.android.product.adapter_crm.ProductReferBigleiAdapter;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class ProductReferBigleiActivity extends BaseActivity {
	ProductReferBigleiAdapter adapter;
	Button backBtn;
	WALoadListView daleiListView;
	private RelativeLayout dataPanel;
	Context context;
	private ProgressDialog progressDlg;
	/**
	 * Page size sent as "count", and also the threshold that decides whether another page may
	 * exist.
	 */
	private int pageCount = 25;
	/**
	 * Set to 1 whenever the no-data panel is shown and to 0 once rows arrive.
	 */
	int nodataflag = 0;
	private List<KnowledgeListItem> daleiList = new ArrayList<KnowledgeListItem>();
	private LinearLayout noDataPanel;
	/**
	 * 1-based first row of the page being asked for; it advances by pageCount on each load-more,
	 * so 1, 26, 51 and so on.
	 */
	private int startline;
	/**
	 * Sent on every request as it stands; the shown code never changes it, nor iinvcgrade.
	 */
	private String cinvccode = "";
	private int iinvcgrade = 0 ;
	private boolean bIsSearchStatus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_productreferbiglei_main_crm);
		// Views must exist before initData, because it shows progressDlg and its reply touches the
		// list view and panels.
		initViews();
		initData();
		
	}

	private void initViews() {
		// One non-cancelable dialog is reused; only initData shows it, while both callbacks
		// dismiss it.
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage("数据加载中...");
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);

		this.backBtn = (Button) findViewById(R.id.ProductReferBiglei_backBtn);
		this.backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ProductReferBigleiActivity.this.finish();
			}

		});

		this.daleiListView = (WALoadListView) findViewById(R.id.ProductReferBiglei_list);
		this.adapter = new ProductReferBigleiAdapter(this, this.daleiList);

		this.daleiListView.setAdapter(this.adapter);

		this.daleiListView
				.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
					public void onUpRefresh() {
						// A full reload starts again from row 1 and empties the shared list first,
						// so the reply's rows are not appended after stale ones.
						startline = 1;//重新设置开始行
						daleiList.clear();
						adapter.notifyDataSetChanged();
						getKnowledgeList(cinvccode,iinvcgrade,startline,pageCount);
					}

					public void onDownRefresh() {
						// Load-more keeps the existing rows and asks for the next window, e.g.
						// from startline 26 to 51 with pageCount 25.
						startline = startline + pageCount;
						getKnowledgeList(cinvccode,iinvcgrade,startline,pageCount);
					}

				});
		this.daleiListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

					}
				});

		this.noDataPanel = ((LinearLayout) findViewById(R.id.ProductReferBiglei_nodataPanel));
		this.dataPanel = ((RelativeLayout) findViewById(R.id.ProductReferBiglei_dataPanel));

	}

	private void initData() {

		startline=1;//设置开始行数量
		this.progressDlg.show();
		getKnowledgeList(cinvccode,iinvcgrade,startline,pageCount);

	}

	private void showNoDataPanel() {

		// The outer data panel stays visible; only the list and the no-data panel swap.
		this.dataPanel.setVisibility(View.VISIBLE);
		this.noDataPanel.setVisibility(View.VISIBLE);
		this.daleiListView.setVisibility(View.GONE);
	}

	private void showKnowledgeListView() {
		this.dataPanel.setVisibility(View.VISIBLE);
		this.daleiListView.setVisibility(View.VISIBLE);
		this.noDataPanel.setVisibility(View.GONE);
	}

	/**
	 * Builds a one-component, one-action request with the nesting the reply handler walks back
	 * through: instances, then component WAASARCHIVEREF, then action GETPRODUCTCLASSLISTBYGRADE,
	 * then its parameters.
	 */
	public WAComponentInstancesVO createGetProductClassListbygradeRequestVO(
			String cinvccode, int iinvcgrade, int startline, int count) {
		WAComponentInstanceVO componentInstanceVO;
		Actions actions;
		Action action;
		ReqParamsVO reqParamsVO;
		WAComponentInstancesVO vo = new WAComponentInstancesVO();

		ArrayList<WAComponentInstanceVO> instanceVOList = new ArrayList<WAComponentInstanceVO>();

		componentInstanceVO = new WAComponentInstanceVO();

		componentInstanceVO.setComponentid("WAASARCHIVEREF");
		actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();

		action = new Action();
		action.setActiontype(ActionTypes.GETPRODUCTCLASSLISTBYGRADE);

		reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();

		readPreference("GROUP_ID");
		readPreference("USER_ID");
		// Numbers travel as strings; the parameter names must match what the server reads.
		paramlist.add(new ParamTagVO("startline", String
				.valueOf(startline)));
		paramlist.add(new ParamTagVO("cinvccode", cinvccode));
		paramlist.add(new ParamTagVO("iinvcgrade", String.valueOf(iinvcgrade)));
		paramlist.add(new ParamTagVO("count", String.valueOf(count)));

		reqParamsVO.setParamlist(paramlist);

		action.setParamstags(reqParamsVO);
		actionlist.add(action);

		actions.setActions(actionlist);
		componentInstanceVO.setActions(actions);
		instanceVOList.add(componentInstanceVO);
		vo.setWaci(instanceVOList);
		return vo;
	}

	/**
	 * 搜索current页面显示的列表的内容
	 * 
	 * @param cinvccode
	 * @param iinvcgrade
	 * @param startline
	 * @param count
	 */
	private void getKnowledgeList(String cinvccode, int iinvcgrade, int startline,
			int count) {
		// Replies are matched by the same component id and action type the request used, so
		// changing one side alone means rows are no longer found.
		WABaseActivity.OnVORequestedListener listener = new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				WAComponentInstancesVO vo = response
						.getmWAComponentInstancesVO();
				// A reply without a component set is treated like an empty result.
				if (vo == null) {
					WALogUtil.log('e', ProductReferBigleiActivity.class,
							"componentinstancesVO in resResultVO is null ! ");
					showNoDataPanel();
					nodataflag = 1;

				} else {

					for (WAComponentInstanceVO componentInstanceVO : vo.getWaci()) {
						if ("WAASARCHIVEREF".equals(componentInstanceVO.getComponentid())) {
							for (Action action : componentInstanceVO.getActions()
									.getActions()) {
								if (ActionTypes.GETPRODUCTCLASSLISTBYGRADE
										.equals(action.getActiontype())) {
									ResResultVO resResultVO = action
											.getResresulttags();
									// An action without a result is skipped so other matching
									// actions can still be read.
									if (resResultVO == null) {
										continue;
									}

									// Only flag 0 is read as success; any other flag changes
									// neither the list nor the panels.
									switch (resResultVO.getFlag()) {
									case 0:
										List<KnowledgeListItem> newItems = null;
										newItems = new ArrayList<KnowledgeListItem>();
										// Rows are gathered from every service-code result; null
										// entries and entries that are not KnowledgeInfoListVO are
										// passed over.
										for (ServiceCodeRes serviceCodeRes : resResultVO
												.getServcieCodesRes().getScres()) {
											for (Object vod : serviceCodeRes
													.getResdata().getList()) {
												if (vod == null) {
													continue;
												}
												if (vod instanceof KnowledgeInfoListVO) {
													KnowledgeInfoListVO knowledgeInfoListVO = (KnowledgeInfoListVO) vod;
													for (KnowledgeInfoVO knowledgeInfoVO : knowledgeInfoListVO
															.getKnowledgeinfolist()) {
														WALogUtil.log('w',ProductReferBigleiActivity.class,knowledgeInfoVO.getKnowledgeid());
														WALogUtil.log('d',ProductReferBigleiActivity.class,knowledgeInfoVO.getKnowledgename());
														KnowledgeListItem knowledgeListItem = new KnowledgeListItem();
														knowledgeListItem
																.setKnowledgeid(knowledgeInfoVO
																		.getKnowledgeid());
														knowledgeListItem
																.setKnowledgedate(knowledgeInfoVO
																		.getKnowledgedate());
														knowledgeListItem
																.setKnowledgename(knowledgeInfoVO
																		.getKnowledgename());
														knowledgeListItem
																.setKnowledgeproposer(knowledgeInfoVO
																		.getKnowledgeproposer());
														knowledgeListItem
																.setKnowledgetheme(knowledgeInfoVO
																		.getKnowledgetheme());
														newItems.add(knowledgeListItem);
													}

												}
											}
										}

										// The list view is shown before rows are counted, so the
										// empty branch below may swap it back to the no-data
										// panel.
										showKnowledgeListView();

										if (newItems.size() > 0) {
											// A short page means the server has no more rows: for
											// example, 10 rows against pageCount 25 turns
											// load-more off, while exactly 25 leaves it on.
											if (newItems.size() < pageCount) {
												ProductReferBigleiActivity.this.daleiListView.setCanLoad(false);
											} else {
												ProductReferBigleiActivity.this.daleiListView.setCanLoad(true);
											}
											// The rows are added to the adapter's own list, and
											// the adapter is then told the data changed.
											ProductReferBigleiActivity.this.daleiList.addAll(newItems);
											ProductReferBigleiActivity.this.adapter.notifyDataSetChanged();

											nodataflag = 0;
										} else {
											// An empty reply stops "load more"; the no-data panel
											// is shown only when daleiList holds no rows.
											ProductReferBigleiActivity.this.daleiListView.setCanLoad(false);
											if (ProductReferBigleiActivity.this.daleiList.isEmpty()) {
												showNoDataPanel();
												nodataflag = 1;
											}
										}
										break;

									default:
										break;
									}
								}
							}

						}
						
					}

				}
				// These run for every successful reply, including null or non-zero-flag ones, so
				// the dialog and the refresh indicator stop each time.
				progressDlg.dismiss();
				daleiListView.onRefreshComplete();
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				WALogUtil.log('d', ProductReferActivity.class,
						"ProductSearchableActivity fail responsed");
				// A failed request dismisses the dialog only.
				progressDlg.dismiss();
			}
		};
		// The server address is read on each call, and the request carries the current paging
		// values.
		requestVO(
				Servers.getServerAddress(this)+ Servers.SERVER_SERVLET_WA,
				createGetProductClassListbygradeRequestVO(cinvccode, iinvcgrade, startline, count),
				listener);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// In search mode, Back goes back from the search list to the main list; super.onKeyDown is
		// not called in that branch.
		if (keyCode == event.KEYCODE_BACK && bIsSearchStatus == true) {
			ListView currentlist = (ListView) findViewById(R.id.search_listview);
			ListView showlist = (ListView) findViewById(R.id.knowledgeMain_list);
			findViewById(R.id.knowledgeMain_bottomPanel);
			bIsSearchStatus = false;
			
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
				}

			};
			handler.postDelayed(runnable, 300);
			showlist.setVisibility(View.VISIBLE);
			currentlist.setVisibility(View.GONE);
			return false;
			
		}
		// Any other key, or Back outside search mode, goes to the base class.
		return super.onKeyDown(keyCode, event);
	}
	
}
