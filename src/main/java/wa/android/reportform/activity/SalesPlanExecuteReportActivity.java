/*
 * Fetches a yearly plan-versus-actual sales report from the server and shows it as a bar chart or
 * a four-column table. The report can be grouped by department, salesperson or inventory item.
 * onCreate fills the year list and calls initialData. The request's response stores a SaleplanList
 * in saleplanlistdata and then draws the chart. The dimension buttons and the year popup change
 * dimensionalityTag or select_year and call initialData again. The chart and table buttons redraw
 * from the stored list. Tapping a bar or a table cell opens SalesPlanExecuteReportDetailActivity
 * with that row's twelve values. showTable relies on showChart having set currencysymbol first.
 */
package wa.android.reportform.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.report.Saleplan;
import nc.vo.wa.component.report.SaleplanList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import garvalor.mobile.platform.superlist.SuperListColumn;
import garvalor.mobile.platform.superlist.SuperListFormattedCell;
import garvalor.mobile.platform.superlist.SuperListListener;
import garvalor.mobile.platform.superlist.SuperlistView;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.view.WABtnAddView;
import wa.android.common.view.charts.BarChart;
import wa.android.common.view.charts.chartUtils.ColorTemplate;
import wa.android.common.view.charts.components.Legend;
import wa.android.common.view.charts.components.XAxis;
import wa.android.common.view.charts.components.XYMarkerView;
import wa.android.common.view.charts.components.YAxis;
import wa.android.common.view.charts.data.BarData;
import wa.android.common.view.charts.data.BarDataSet;
import wa.android.common.view.charts.data.BarEntry;
import wa.android.common.view.charts.data.Entry;
import wa.android.common.view.charts.formatter.DayAxisValueFormatter;
import wa.android.common.view.charts.formatter.MyAxisValueFormatter;
import wa.android.common.view.charts.highlight.Highlight;
import wa.android.common.view.charts.interfaces.datasets.IBarDataSet;
import wa.android.common.view.charts.listener.OnChartValueSelectedListener;
import wa.android.constants.Servers;
import wa.android.mtr.activity.BaseActivity;
import wa.android.mtr.constants.ActionTypes;
import wa.android.reportform.view.Panel;
import wa.android.u8.mtr.R;
import wa.framework.component.network.VOHttpResponse;

/**
 * <p>类描述：销售情况分析 </p>
 */
public class SalesPlanExecuteReportActivity extends  BaseActivity implements View.OnClickListener, SuperListListener {

	/*
	 * 请求参数：组织维度
	 * 维度分为：
	 * DEP：部门
	 * PSN：业务员
	 * INV：存货
	 */
	private static final String QTYPE_DEP = "DEP";
	private static final String QTYPE_EMP = "PSN";
	private static final String QTYPE_INVENT = "INV";
	/* 维度标记 */
	private int dimensionalityTag = 0;
	/**
	 * These values double as button positions: onMyBtnClick maps positions 0 and 1 to the first
	 * two, and any other position to DIMENSIONALITY_INV.
	 */
	private static final int DIMENSIONALITY_DEP = 0;
	private static final int DIMENSIONALITY_PSN = 1;
	private static final int DIMENSIONALITY_INV = 2;
	private LinearLayout layoutcontent;//根布局资源
	/**
	 * Holds one entry of times. It starts as the newest year and changes only when a popup row is
	 * tapped.
	 */
	private String select_year;// 当前选择的年份
	BaseAdapter adapter;
	/**
	 * Always three years, oldest first. initTimeStr rebuilds it on every action-bar item press.
	 */
	private List<String> times = new ArrayList<String>();// 全部时间列表
	/**
	 * Created by showSubMenu. The click listener dismisses it, which works because the rows
	 * carrying that listener exist only inside this popup.
	 */
	PopupWindow popWin;
	/**
	 * Replaced whenever a successful response contains a SaleplanList. The chart, the table and
	 * both detail launchers read it.
	 */
	private SaleplanList saleplanlistdata;//服务端返回的数据
	private String currency;//币种Id
	/**
	 * Assigned in showChart after the bars are set, falling back to "(null)" when missing or
	 * blank. showTable prefixes both amount columns with it.
	 */
	private String currencysymbol;//币符
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salesplanexecutereport_mtr);
		setProgressBarBase(null, null, false);
		//获取时间
		initTimeStr();
		// times must already be filled here. Its last entry is the current year, so the report
		// opens on that year.
		select_year = times.get(times.size()-1);

		// layoutcontent must be found before initialData runs, because the response handler draws
		// the chart into it.
		layoutcontent = (LinearLayout) findViewById(R.id.salesplanexecutereport_content_linearlayout);

		initialViews();

		initialData();

	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("销售情况分析");
		actionBar.showUpButton(true);
	}

	private void initialViews(){
		WABtnAddView btnAddView = (WABtnAddView) findViewById(R.id.salesplanexecutere_btn_add_view);
		// 添加Btn
		List<String> btnTitles = new ArrayList<String>();
		btnTitles.add(getString(R.string.salesanalysis_department));
		btnTitles.add(getString(R.string.salesanalysis_salesman));
		btnTitles.add(getString(R.string.salesanalysis_inventory));
		// Each button press picks the matching dimension and issues a fresh request, so the table
		// columns and chart both follow the new grouping.
		btnAddView.addBtn(btnTitles, getResources().getColor(R.color.theme_color), new WABtnAddView.OnSelectBtnListener() {
			@Override
			public void onMyBtnClick(String title, int position) {
				if(position==DIMENSIONALITY_DEP) {
					dimensionalityTag = DIMENSIONALITY_DEP;
				} else if(position==DIMENSIONALITY_PSN){
					dimensionalityTag = DIMENSIONALITY_PSN;
				} else {
					dimensionalityTag = DIMENSIONALITY_INV;
				}
				initialData();
			}
		});
		// Per onClick, the button held in listdata switches to the chart view and the one held in
		// histogram switches to the table view.
		Button listdata = (Button) findViewById(R.id.salesplanexecute_chart);
		listdata.setOnClickListener(this);
		Button histogram = (Button) findViewById(R.id.salesplanexecute_table);
		histogram.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_date, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Rebuilding the year list on any item press keeps it current. select_year is left
		// unchanged.
		initTimeStr();
		// Handle presses on the action bar items
		if (item.getItemId() == R.id.action_menulist_date) {
			// 选择某个时间
			showSubMenu(this, item);
		} else if(item.getItemId()==android.R.id.home) {
			finish();
		}

		return true;
	}

	private void initTimeStr() {
		if (times != null) {
			times.clear();
		}
		// The year is read in the GMT+8 zone. For a current year Y, times becomes Y-2, Y-1, Y in
		// that order.
		Time t = new Time("GMT+8");
		t.setToNow(); // 取得系统时间。
		int year = t.year;
		times.add(Integer.toString(year-2));
		times.add(Integer.toString(year-1));
		times.add(Integer.toString(year));
	}

	/**
	 * 显示选择时间
	 *
	 * @param context
	 * @param item
	 */
	private void showSubMenu(final Context context, MenuItem item) {
		int view_id = item.getItemId();
		item.setIcon(R.drawable.action_icon_time);
		View view = View.inflate(this, R.layout.listview_simple, null);
		// The last argument makes the popup focusable. Together with outside touch and a
		// background drawable, this lets a tap outside close it.
		popWin = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWin.setOutsideTouchable(true);
		popWin.setBackgroundDrawable(new BitmapDrawable());

		ListView listview = (ListView) view.findViewById(R.id.listview);

		adapter = new MyBaseAdapter();
		listview.setAdapter(adapter);
		// The popup is anchored to the view that carries the menu item's id.
		popWin.showAsDropDown(findViewById(view_id));
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Lists the three years and marks the selected one with an icon. getItem and getItemId are
	 * stubs, because clicks read the row position from the view tag instead.
	 */
	class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return times.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			View view;
			if (convertView == null) {
				// A recycled row is reused as is, since every field is reset below.
				view = View.inflate(SalesPlanExecuteReportActivity.this, R.layout.listview_simple_item, null);
			} else {
				view = convertView;
			}
			TextView txt_name = (TextView) view.findViewById(R.id.txt_name);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			txt_name.setText(times.get(position));
			//显示图标
			String time = times.get(position);
			// Only the row equal to select_year shows its icon; INVISIBLE keeps the row layout
			// aligned.
			if(select_year.equals(time)) {
				img.setVisibility(View.VISIBLE);
			} else {
				img.setVisibility(View.INVISIBLE);
			}
			// The position stored here is what the click listener reads back.
			view.setTag(position);
			view.setOnClickListener(click);
			return view;
		}
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the adapter position set in getView, so it indexes times directly.
			int position = (Integer) v.getTag();
			select_year = times.get(position);
			// The request uses the new select_year, and the popup closes right after the request
			// is sent.
			initialData();
			popWin.dismiss();
		}
	};

	/**
	 * Builds four columns: a dimension-name column whose header follows dimensionalityTag, then
	 * plan, actual and completion rate.
	 */
	private void initTableColumn(List<SuperListColumn> listcol)  {
		int totalWidth = getWindowManager().getDefaultDisplay().getWidth();
		// The first column is fixed at 120dp. Width is reused as the default for the other three
		// columns.
		int column2Width = this.dip2Px(SalesPlanExecuteReportActivity.this, 120);

		switch (dimensionalityTag) {
			case DIMENSIONALITY_DEP:
				listcol.add(new SuperListColumn(getString(R.string.colnameDimensionalityDept_SalesPlanExe), SuperListColumn.UFBIDataType.TYPE_STRING, SuperListColumn.UFBIAlignment.ALIGN_LEFT, column2Width)); //列类型为String，左对齐
				break;
			case DIMENSIONALITY_PSN:
				listcol.add(new SuperListColumn(getString(R.string.colnameDimensionalityPsn_SalesPlanExe), SuperListColumn.UFBIDataType.TYPE_STRING, SuperListColumn.UFBIAlignment.ALIGN_LEFT, column2Width)); //列类型为String，左对齐
				break;
			case DIMENSIONALITY_INV:
				listcol.add(new SuperListColumn(getString(R.string.colnameDimensionalityInv_SalesPlanExe), SuperListColumn.UFBIDataType.TYPE_STRING, SuperListColumn.UFBIAlignment.ALIGN_LEFT, column2Width)); //列类型为String，左对齐
				break;
		}
		//屏幕宽度足够时, 其余三列平分剩余宽度
		if(column2Width*4 < totalWidth) {
			// At density 2, the first column is 240px. On a 1080px screen, 960 < 1080, so each
			// other column gets (1080-240)/3 = 280px. On a 720px screen, all four columns stay
			// 240px.
			column2Width = (totalWidth - column2Width) / 3;
		}
		listcol.add(new SuperListColumn(getString(R.string.colnamePlanMoney_SalesPlanExe), SuperListColumn.UFBIDataType.TYPE_STRING, SuperListColumn.UFBIAlignment.ALIGN_RIGHT, column2Width)); //列类型为String，右对齐
		listcol.add(new SuperListColumn(getString(R.string.colnameActualMoney_SalesPlanExe), SuperListColumn.UFBIDataType.TYPE_STRING, SuperListColumn.UFBIAlignment.ALIGN_RIGHT, column2Width)); //列类型为String，右对齐
		listcol.add(new SuperListColumn(getString(R.string.colnameCompletionRates_SalesPlanExe), SuperListColumn.UFBIDataType.TYPE_STRING, SuperListColumn.UFBIAlignment.ALIGN_RIGHT, column2Width)); //列类型为String，右对齐
	}

	private int dip2Px(Context context, int dip) {
		// The result is dip scaled by screen density, then truncated to int.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

	/**
	 * Builds a request holding one component, WA00014, with one action. The response handler
	 * matches on this same component id and action type.
	 */
	private WAComponentInstancesVO createGetSalesPlanExecuteReportRequestVO() {
		WAComponentInstanceVO waci;//组件
		WAComponentInstancesVO waciList = new WAComponentInstancesVO();//组件链表

		List<WAComponentInstanceVO> vos = new ArrayList<WAComponentInstanceVO>();

		waci = new WAComponentInstanceVO();
		waci.setComponentid("WA00014");//组件Id
		Actions actions = new Actions();
		List<Action> listAction = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETSALESPLANEXECREPORT);//获得营销情况分析信息
		ReqParamsVO paramsvo = new ReqParamsVO();
		List<ParamTagVO> listParamTag = new ArrayList<ParamTagVO>();
		// Group and user ids come from stored preferences and are sent unchanged.
		String groupid= this.readPreference("GROUP_ID");
		String usrid = this.readPreference("USER_ID");
		listParamTag.add(new ParamTagVO("groupid", groupid));
		listParamTag.add(new ParamTagVO("usrid", usrid));
		// Passing DIMENSIONALITY_DEP (0) makes getQtype return the server code for the current
		// dimension (DEP, PSN or INV), not the display label.
		listParamTag.add(new ParamTagVO("qtype", getQtype(DIMENSIONALITY_DEP)));
		listParamTag.add(new ParamTagVO("year", select_year));
		paramsvo.setParamlist(listParamTag);
		action.setParamstags(paramsvo);

		listAction.add(action);
		actions.setActions(listAction);
		waci.setActions(actions);
		vos.add(waci);

		waciList.setWaci(vos);
		return waciList;
	}
	private void initialData() {
		// Passing DIMENSIONALITY_PSN (1) makes getQtype return the localized label. With the
		// salesperson dimension, the title is that label followed by the selected year.
		actionBar.setTitle(getQtype(DIMENSIONALITY_PSN)+select_year);
		// The dialog is dismissed on every exit path of both callbacks.
		maProgressDialog.show();

		/*获得销售情况分析表*/
		requestVO(Servers.getServerAddress(this)+ Servers.SERVER_SERVLET_WA, createGetSalesPlanExecuteReportRequestVO(), new WABaseActivity.OnVORequestedListener() {

			@Override
			public void onVORequested(VOHttpResponse voResponse) {
				WAComponentInstancesVO resultVOList = voResponse.getmWAComponentInstancesVO(); //返回的组件链表
				ResResultVO resData; //解析data
				String desc; //描述
				int flag; //服务端返回标识(服务端异常除外)
				// A reply without a component list is reported and ends handling early.
				if (resultVOList == null) {
					toastMsg("erro SalesPlanExecuteReportActivity response");
					maProgressDialog.dismiss();
					return;
				}
				/**循环解析返回的数据*/
				for (WAComponentInstanceVO waci : resultVOList.getWaci()) { //循环组件
					if (waci == null) continue;
					// Only the component and action built by
					// createGetSalesPlanExecuteReportRequestVO are processed; anything else in the
					// reply is skipped.
					if ("WA00014".equals(waci.getComponentid())) {
						for (Action action : waci.getActions().getActions()) { //循环action
							if (action == null) continue;
							if (ActionTypes.GETSALESPLANEXECREPORT.equals(action.getActiontype())) {//获得营销情况分析信息

								resData = action.getResresulttags();
								if (resData == null) continue;

								flag = resData.getFlag(); //得到状态标识
								desc = resData.getDesc(); //得到描述
								switch (flag) {
									case 0: //请求数据成功
										// A flag of 0 means success. Every result payload is
										// scanned for a SaleplanList.
										for (ServiceCodeRes servicecodres : resData.getServcieCodesRes().getScres()) { //循环servicecodres
											for (Object data : servicecodres.getResdata().getList()) { //循环data
												if (data == null) continue;
												if (data instanceof SaleplanList) {//Saleplan 销售计划对象
													// If several SaleplanList objects arrive, the last
													// one found is kept.
													saleplanlistdata = (SaleplanList) data;
												}
											}
										}

										// A successful load always lands on the chart view,
										// whichever view was showing before.
										if (saleplanlistdata != null) {
											showChart();
										}
										break;
									default:
										break;
								}
								// On failure a non-blank desc is shown. A blank or missing one shows
								// the generic toast.
								if (flag == 0) {
									continue;
								}
								toastMsg(desc != null && !"".equals(desc.trim()) ? desc : "unknown error happend when getSalesPlanExecuteReport");

							}
						}
					}
				}
				// Runs after all components are processed, including when a failure toast was
				// shown.
				maProgressDialog.dismiss();
			}

			@Override
			public void onVORequestFailed(VOHttpResponse arg0) {
				// A failed request only closes the dialog; the previous content and data stay on
				// screen.
				maProgressDialog.dismiss();
			}
		});
	}
	/**
	 * A position of 0 yields the request code for the current dimension, and any other position
	 * yields its display label.
	 */
	private String getQtype(int position){
		switch (dimensionalityTag) {
			case DIMENSIONALITY_DEP:
				if(position==DIMENSIONALITY_DEP) {
					return QTYPE_DEP;
				} else {
					return getString(R.string.salesanalysis_department);
				}
			case DIMENSIONALITY_PSN:
				if(position==DIMENSIONALITY_DEP) {
					return QTYPE_EMP;
				} else {
					return getString(R.string.salesanalysis_salesman);
				}
			case DIMENSIONALITY_INV:
				if(position==DIMENSIONALITY_DEP) {
					return QTYPE_INVENT;
				} else {
					return getString(R.string.salesanalysis_inventory);
				}

		}
		// Reached only if dimensionalityTag holds a value other than the three constants.
		return null;
	}


	@SuppressLint("Assert")
	private void showTable() {

		//判断服务端返回的数据是否可用
		if(isResDataUsable(saleplanlistdata)) {
			ArrayList<SuperListColumn> colList = new ArrayList<SuperListColumn>();
			List<List<String>> mData = new ArrayList<List<String>>();
			initTableColumn(colList);

			for (Object theObject : saleplanlistdata.getList()) {
				if (theObject == null) continue;

				if (theObject instanceof Saleplan) {
					List<String> data = new ArrayList<String>();
					Saleplan plandetail = (Saleplan) theObject;
					data.add(plandetail.getName());

					String total = plandetail.getTotal();//@号分隔，[0]为实际金额，[1]为计划金额
					String[] values = total.split("@");
					// A total of "800@1000" with symbol "$" gives the row name, "$1000" (plan),
					// "$800" (actual), null. The total must contain "@", or values[1] is out of
					// range.
					data.add(currencysymbol+values[1]);
					data.add(currencysymbol+values[0]);
					// The completion-rate cell is left empty and formatCell does nothing, so it
					// stays blank.
					data.add(null);//完成率列

					mData.add(data);
				}
			}

			SuperlistView slv = new SuperlistView(this);
			slv.setListener(this);
			// Sorting is left to the list view, because sortSuperList is empty.
			slv.setSortType(SuperListColumn.UFBISortType.SORT_AUTO);
			slv.enableHighlight(true, getResources().getColor(R.color.blue));
			slv.setData(colList, mData);

			layoutcontent.removeAllViews();
			layoutcontent.addView(slv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			// With no usable data, the same headers are shown above a single row of four empty
			// cells.
			ArrayList<SuperListColumn> colList = new ArrayList<SuperListColumn>();
			List<List<String>> mData = new ArrayList<List<String>>();
			initTableColumn(colList);

			List<String> data = new ArrayList<String>();
			data.add(null);
			data.add(null);
			data.add(null);
			data.add(null);
			mData.add(data);

			// No listener is set here, so tapping the placeholder row opens nothing.
			SuperlistView slv = new SuperlistView(this);
			slv.setData(colList, mData);
			layoutcontent.removeAllViews();
			layoutcontent.addView(slv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}


	private void showChart() {
		// A new chart is built on every call, so earlier selections and zoom are not kept.
		BarChart mChart= new BarChart(this);
		mChart.setDrawBarShadow(false);
		mChart.setDrawValueAboveBar(true);
		mChart.getDescription().setEnabled(false);
		mChart.setMaxVisibleValueCount(60);
		mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, Highlight h) {
				// Bars sit at x = 2i+1 (plan) and 2i+2 (actual). For x=3, (3-1)/2 = 1; for x=4,
				// 1.5 truncates to 1. Both bars of an item therefore map to index i.
				int pos = (int) ((h.getX()-1) / 2f);
				Saleplan plandetail = saleplanlistdata.getList().get(pos);

				Intent intent = new Intent();
				// The currency extra is added only when currency is set; the other extras are
				// always sent.
				if(currency!=null)
					intent.putExtra("currency", currency);
				intent.putExtra("name", plandetail.getName()+select_year);
				intent.putExtra("currencysymbol", currencysymbol);
				ArrayList<String> valuelist = new ArrayList<String>();
				valuelist.add(plandetail.getValue1());
				valuelist.add(plandetail.getValue2());
				valuelist.add(plandetail.getValue3());
				valuelist.add(plandetail.getValue4());
				valuelist.add(plandetail.getValue5());
				valuelist.add(plandetail.getValue6());
				valuelist.add(plandetail.getValue7());
				valuelist.add(plandetail.getValue8());
				valuelist.add(plandetail.getValue9());
				valuelist.add(plandetail.getValue10());
				valuelist.add(plandetail.getValue11());
				valuelist.add(plandetail.getValue12());
				intent.putStringArrayListExtra("valuelist", valuelist);
				intent.setClass(getApplicationContext(), SalesPlanExecuteReportDetailActivity.class);
				startActivity(intent);// 启动Activity

			}

			@Override
			public void onNothingSelected() {

			}
		});

		mChart.setPinchZoom(true);
		mChart.setDrawGridBackground(false);
		mChart.animateY(1000);//Y轴方向动画
		DayAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mChart);

		//x轴柱状的项目显示
		if (saleplanlistdata != null && saleplanlistdata.getList() != null) {
			for (Saleplan plandetail : saleplanlistdata.getList()) { //每个计划
				xAxisFormatter.titles.add(plandetail.getName());
			}
		} else {
			// With no data or no list, a no-data layout is added and the chart is not attached.
			View view = View.inflate(this, R.layout.layout_nulldata_mtr, null);
			layoutcontent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return;
		}
		XAxis xAxis = mChart.getXAxis();
		xAxis.setTextColor(ColorTemplate.getHoloBlue());
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setGranularity(1f);
		xAxis.setValueFormatter(xAxisFormatter);

		//Y轴刻度值格式化为带计量单位
		MyAxisValueFormatter custom = new MyAxisValueFormatter();
		// The left axis labels use the unit reported by the server.
		custom.setUnit(saleplanlistdata.getUnit());

		//Y轴左方
		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setTextColor(ColorTemplate.getHoloBlue());
		leftAxis.setLabelCount(8, false);
		leftAxis.setValueFormatter(custom);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setSpaceTop(15f);
		// The plan and actual values always start from zero.
		leftAxis.setAxisMinimum(0f);
		//Y轴右方
		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setDrawGridLines(false);
		// The right axis is pinned to a zero range with no labels.
		rightAxis.setLabelCount(0, false);
		rightAxis.setAxisMaximum(0);
		rightAxis.setAxisMinimum(0);
		rightAxis.setValueFormatter(custom);
		rightAxis.setSpaceTop(15f);
		rightAxis.setAxisMinimum(0f);

		Legend l = mChart.getLegend();
		l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
		l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
		l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
		l.setDrawInside(false);
		// The legend draws no form, because the single data set has an empty label.
		l.setForm(Legend.LegendForm.NONE);
		l.setFormSize(9f);
		l.setTextSize(11f);
		l.setXEntrySpace(4f);

		// 自定义markerview
		XYMarkerView mv = new XYMarkerView(this, xAxisFormatter);
		mv.setChartView(mChart); // For bounds control
		mChart.setMarker(mv); // Set the marker to the chart

		// An empty list passes the check above, but setData adds no data, so the chart is shown
		// empty.
		setData(mChart, saleplanlistdata);



		// The symbol is set here so that showTable and both detail launchers can read it
		// afterwards.
		currencysymbol = saleplanlistdata.getCurrencysymbol();
		if(currencysymbol==null||currencysymbol.trim().equals("")) {
			currencysymbol = "(null)";
		}
		// The chart replaces whatever the content layout held, whether table, chart or
		// placeholder.
		layoutcontent.removeAllViews();
		layoutcontent.addView(mChart, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Uses the tapped row as an index into the stored list and opens the detail view with its name
	 * plus year, the symbol and twelve monthly values.
	 */
	@Override
	public void onClickAtCell(int row, int col) {

		Intent intent = new Intent();
		if(currency!=null)
			intent.putExtra("currency", currency);
		// Any failure, such as a row outside the list or missing data, is only logged and nothing
		// opens.
		try {
			intent.putExtra("name", saleplanlistdata.getList().get(row).getName()+select_year);
			intent.putExtra("currencysymbol", currencysymbol);
			ArrayList<String> valuelist = new ArrayList<String>();
			valuelist.add(saleplanlistdata.getList().get(row).getValue1());
			valuelist.add(saleplanlistdata.getList().get(row).getValue2());
			valuelist.add(saleplanlistdata.getList().get(row).getValue3());
			valuelist.add(saleplanlistdata.getList().get(row).getValue4());
			valuelist.add(saleplanlistdata.getList().get(row).getValue5());
			valuelist.add(saleplanlistdata.getList().get(row).getValue6());
			valuelist.add(saleplanlistdata.getList().get(row).getValue7());
			valuelist.add(saleplanlistdata.getList().get(row).getValue8());
			valuelist.add(saleplanlistdata.getList().get(row).getValue9());
			valuelist.add(saleplanlistdata.getList().get(row).getValue10());
			valuelist.add(saleplanlistdata.getList().get(row).getValue11());
			valuelist.add(saleplanlistdata.getList().get(row).getValue12());
			intent.putStringArrayListExtra("valuelist", valuelist);
			intent.setClass(getApplicationContext(), SalesPlanExecuteReportDetailActivity.class);
			startActivity(intent);// 启动Activity
		} catch (Exception e) {
			Log.d("TAG", "ERROR:"+e.toString());
		}
	}

	/**
	 * Sorting is handled by the list view's automatic mode, so this callback does nothing.
	 */
	@Override
	public void sortSuperList(SuperlistView slv, int col, SuperListColumn.UFBISortOrder order) {
	}

	@Override
	public void formatCell(int row, int col, SuperListFormattedCell cell) {
	}

	@Override
	public void onClick(View view) {
		// Both view buttons first close the panel, then redraw from the stored data without a new
		// request.
		int id = view.getId();
		if (id == R.id.salesplanexecute_chart) {
			((Panel)findViewById(R.id.salesplanexecutereport_panel)).setOpen(false, true);
			showChart();
		} else if (id == R.id.salesplanexecute_table) {
			((Panel)findViewById(R.id.salesplanexecutereport_panel)).setOpen(false, true);
			showTable();
		}
	}

	/** 判断服务端返回的数据是否可用*/
	private boolean isResDataUsable(SaleplanList saleplanList) {
		// Checks run in order, so getList is never called on a null report.
		if (saleplanList == null)
			return false;
		if (saleplanList.getList() == null)
			return false;
		if (saleplanList.getList().size() == 0)
			return false;
		return true;
	}

	/**
	 * Turns each plan into two adjacent bars, plan then actual, in one data set.
	 */
	private void setData(BarChart Chart, SaleplanList saleplanList) {
		List<Saleplan> plandetails = saleplanList.getList();
		if(plandetails==null||plandetails.size()==0)
			return;

		// x positions start at 1, so the chart listener subtracts 1 before halving.
		int startYear = 1;

		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>(); //计划金额与实际金额交替排列
		for (int i = 0; i < plandetails.size(); i++) {
			// Each total must hold two numbers around "@", or Float.valueOf throws. Index 1 is the
			// plan amount and index 0 is the actual amount.
			float val1 = Float.valueOf(plandetails.get(i).getTotal().split("@")[1]); //计划金额
			float val2 = Float.valueOf(plandetails.get(i).getTotal().split("@")[0]); //实际金额
			// For totals "80@100" and "50@40", the entries are (1,100), (2,80), (3,40) and (4,50).
			int x = i*2 + startYear;
			yVals1.add(new BarEntry(x,  val1));
			yVals1.add(new BarEntry(x + 1, val2));
		}

		BarDataSet set1;

		set1 = new BarDataSet(yVals1, ""); //计划金额、实际金额
		// Two colors are given for the alternating plan and actual bars.
		set1.setColors(new int[]{ColorTemplate.rgb("#f1c40f"),ColorTemplate.rgb("#2ecc71")});
		set1.setValueTextColor(ColorTemplate.getHoloBlue());
		ArrayList<IBarDataSet> dataSetList = new ArrayList<IBarDataSet>();
		dataSetList.add(set1);

		BarData data = new BarData(dataSetList);
		data.setValueTextSize(10);
		// With bars one unit apart, a width of 0.9 leaves a 0.1 gap between neighbors.
		data.setBarWidth(0.9f);

		Chart.setData(data);
	}



}
