/*
 * Shows a purchase trend for one item, passed in through intent extras, as either a line chart or
 * a scrollable table, and switches between two measures and two views. The first display and every
 * later switch start an MThread, which posts MSG_START to show a blocking progress dialog and then
 * builds and sends a component request. requestListener copies the returned headers, currency
 * symbol and rows into the shared fields headers, currencysymbol and tempImfor. It then posts
 * MSG_DONE, whose handler dismisses the dialog and rebuilds layoutTable with createGraph or
 * createTable, depending on graphType.
 */
package wa.android.reportform.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nc.vo.wa.component.report.PurchaseCostTrendVO;
import nc.vo.wa.component.report.RecordeVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.ChartView;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.series.SeriesViewType;
import garvalor.mobile.platform.superlist.SuperListColumn;
import garvalor.mobile.platform.superlist.SuperListColumn.UFBIAlignment;
import garvalor.mobile.platform.superlist.SuperListColumn.UFBIDataType;
import garvalor.mobile.platform.superlist.SuperListColumn.UFBISortOrder;
import garvalor.mobile.platform.superlist.SuperListColumn.UFBISortType;
import garvalor.mobile.platform.superlist.SuperListFormattedCell;
import garvalor.mobile.platform.superlist.SuperListListener;
import garvalor.mobile.platform.superlist.SuperlistView;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.view.WABtnAddView;
import wa.android.constants.Servers;
import wa.android.mtr.activity.BaseActivity;
import wa.android.u8.mtr.R;
import wa.framework.component.network.VOHttpResponse;

public class ShowInventoryDetailActivity extends BaseActivity implements
		View.OnClickListener, DatePickerDialog.OnDateSetListener, SuperListListener {

	/**
	 * Container whose children are replaced on every MSG_DONE; the chart and table builders also
	 * change its gravity and background.
	 */
	private LinearLayout layoutTable;
	private ImageView slidingImageView[];
	private ProgressDialog enterProgressDialog;

	private final static int MSG_START = 0x000;
	private final static int MSG_DONE = 0x001;
	/**
	 * Rows from the last successful response, one list of strings per record, cut to as many cells
	 * as there are headers; cell 0 is the row label and the rest are amounts.
	 */
	private List<ArrayList<String>> tempImfor = new ArrayList<ArrayList<String>>();
	/**
	 * Column titles from the response; index 0 names the label column and each later index names
	 * one chart series or table column.
	 */
	private List<String> headers = new ArrayList<String>();
	private String currencysymbol;
	/**
	 * Sent as the sumflt parameter and overwritten from the "type" extra in onCreate, so that
	 * extra must be present, or initialViews throws a NullPointerException on equals.
	 */
	private String type = "FCURMONEY";// 业务类型,FCURMONEY(采购金额) FCURPRICE（采购成本）
	private String date;
	private String name;
	private String itemId;
	//折线图 1 表格 2
	private int graphType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provider_inventory_detail_mtr);
		this.layoutTable = (LinearLayout) this
				.findViewById(R.id.purchase_table_layout);

		Bundle bundle = this.getIntent().getExtras();
		this.date = bundle.getString("date");
		this.name = bundle.getString("name");
		this.itemId = bundle.getString("id");
		this.type = bundle.getString("type");
		actionBar.setTitle(this.name);
		initPanel();
		initialViews();
		// Set after the views are wired and before the first request, so the first display is the
		// line chart.
		this.graphType = 1;
		new MThread().start();

	}

	private void initPanel() {
		this.slidingImageView = new ImageView[2];
		this.slidingImageView[0] = (ImageView) this
				.findViewById(R.id.salesanalysis_imageview1);
		this.slidingImageView[1] = (ImageView) this
				.findViewById(R.id.salesanalysis_imageview2);
		
		// Each image switches the view kind and fetches again rather than reusing tempImfor, so
		// every switch shows a progress dialog and draws a fresh response.
		slidingImageView[0].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				graphType = 1;
				new MThread().start();
			}
		});
		
		slidingImageView[1].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				graphType = 2;
				new MThread().start();
			}
		});
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("详情");
		actionBar.showUpButton(true);
	}

	private void initialViews() {
		WABtnAddView mBtnAddView = (WABtnAddView) this
				.findViewById(R.id.messagemain_btn_add_view);
		List<String> mlist = new ArrayList<String>();
		mlist.add("采购金额");
		mlist.add("采购成本");

		// The third argument picks which button starts selected, matching the measure passed in;
		// both branches install identical listeners that set type and reload.
		if (this.type.equals("FCURMONEY")) {
			mBtnAddView.addBtn(mlist, R.color.theme_color, 0,
					new WABtnAddView.OnSelectBtnListener() {
						@Override
						public void onMyBtnClick(String text, int whichBtn) {
							if (whichBtn == 0) {
								type = "FCURMONEY";
								new MThread().start();
							} else {
								type = "FCURPRICE";
								new MThread().start();
							}
						}
					});
		} else {
			mBtnAddView.addBtn(mlist, R.color.theme_color, 1,
					new WABtnAddView.OnSelectBtnListener() {
						@Override
						public void onMyBtnClick(String text, int whichBtn) {
							if (whichBtn == 0) {
								type = "FCURMONEY";
								new MThread().start();
							} else {
								type = "FCURPRICE";
								new MThread().start();
							}
						}
					});
		}

	}

	/**
	 * Runs on a background thread; MSG_START is posted before the request, and both messages go
	 * through the same handler queue, so the dialog is created before MSG_DONE dismisses it.
	 */
	private class MThread extends Thread {
		@Override
		public void run() {
			handler.sendEmptyMessage(MSG_START);
			sendRequest(type, date);
		}
	}

	// 请求采购成本趋势数据
	private void sendRequest(String type, String date) {

		// Replaced before each request, so a response with no records draws the empty-data layout
		// instead of stale rows.
		tempImfor = new ArrayList<ArrayList<String>>();
		// requestVO receives this listener, which is later called with the response or with the
		// failure.
		WABaseActivity.OnVORequestedListener listener = new requestListener();
		String urlMessage = Servers.getServerAddress(ShowInventoryDetailActivity.this)
				+ Servers.SERVER_SERVLET_WA;
		WAComponentInstancesVO instances = createGetPurchaseCostTrendByCOReport(
				type, date);

		requestVO(urlMessage, instances, listener);
	}

	private WAComponentInstancesVO createGetPurchaseCostTrendByCOReport(
			String type, String date) {

		WAComponentInstancesVO instancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waci = new ArrayList<WAComponentInstanceVO>();

		// instanceVO1
		WAComponentInstanceVO waci1 = new WAComponentInstanceVO();
		// The response parser only reads components and actions carrying these same id and
		// action-type strings, so they must change together with requestListener.
		waci1.setComponentid("WA00014");

		// actions
		Actions actions1 = new Actions();
		ArrayList<Action> ala1 = new ArrayList<Action>();

		Action action1 = new Action();
		action1.setActiontype("getPurchaseCostTrendBySTDEReport");

		// reqparams
		ReqParamsVO req1 = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();

		// Group and user ids come from stored preferences; date is sent as years and the item id
		// as pkid.
		String groupid = readPreference("GROUP_ID");
		String usrid = readPreference("USER_ID");

		paramlist.add(new ParamTagVO("groupid", groupid));
		paramlist.add(new ParamTagVO("usrid", usrid));
		paramlist.add(new ParamTagVO("sumflt", type));
		paramlist.add(new ParamTagVO("rng", "采购发票 进口发票"));
		paramlist.add(new ParamTagVO("years", date));
		paramlist.add(new ParamTagVO("pkid", itemId));
		Log.i("!!!!!!!!!!!!!!!showInventoryDetail request VO", "date=" + date);
		req1.setParamlist(paramlist);

		action1.setParamstags(req1);
		ala1.add(action1);
		actions1.setActions(ala1);

		waci1.setActions(actions1);
		waci.add(waci1);

		instancesVO.setWaci(waci);

		return instancesVO;
	}

	/**
	 * Walks every component and action in the response, takes only those that match the request's
	 * ids, and skips actions that have no result tags.
	 */
	private class requestListener implements WABaseActivity.OnVORequestedListener {
		@Override
		public void onVORequested(VOHttpResponse response) {
			WAComponentInstancesVO instances = response
					.getmWAComponentInstancesVO();

			if (instances != null) {
				List<WAComponentInstanceVO> mlwaci = instances.getWaci();
				for (WAComponentInstanceVO mwaci : mlwaci) {
					if (mwaci != null
							&& "WA00014".equalsIgnoreCase(mwaci
									.getComponentid())) {
						Actions mas = mwaci.getActions();
						List<Action> mlaction = mas.getActions();
						for (Action maction : mlaction) {
							if (maction != null
									&& "getPurchaseCostTrendBySTDEReport"
											.equalsIgnoreCase(maction
													.getActiontype())) {

								ResResultVO resresulttags = maction
										.getResresulttags();

								if (resresulttags == null) {
									continue;
								}

								int flag = resresulttags.getFlag();
								String desc = resresulttags.getDesc();

								// Only flag 0 loads data; any other flag leaves tempImfor as the
								// empty list set in sendRequest, so the no-data layout is drawn.
								switch (flag) {
								case 0:
									List<ServiceCodeRes> sl = resresulttags
											.getServcieCodesRes().getScres();
									for (ServiceCodeRes srt : sl) {
										List<?> vol = srt.getResdata().getList();
										// If several VOs arrive, each overwrites currencysymbol
										// and headers, and each one with records replaces
										// tempImfor, so the last of them wins.
										for (Object vo : vol) {
											currencysymbol = ((PurchaseCostTrendVO) vo)
													.getCurrencysymbol();

											if (headers != null) {
												headers.clear();
											}

											headers = ((PurchaseCostTrendVO) vo)
													.getHeader();
											if (headers == null) {
												headers = new ArrayList<String>();
											}

											if (vo != null
													&& (vo instanceof PurchaseCostTrendVO)) {

												List<RecordeVO> rvl = ((PurchaseCostTrendVO) vo)
														.getRecordes();
												if (rvl != null) {
													tempImfor.clear();
													for (RecordeVO rvo : rvl) {
														ArrayList<String> temp = new ArrayList<String>();

														List<String> row = rvo
																.getRow();
														// Copies only the first headers.size() cells of each
														// row; a row shorter than the header list makes get
														// throw IndexOutOfBoundsException. With 3 headers
														// and a row of 4 cells, the 4th cell is dropped.
														for (int i = 0; i < headers
																.size(); i++) {
															temp.add(row
																	.get(i));
														}
														tempImfor.add(temp);
													}
													Log.i("--",
															tempImfor.toString());
												}
											}
										}
									}
									break;
								default:
									break;
								}

								if (desc != null && "".equalsIgnoreCase(desc.trim())) {
								}

							}
						}

					}
				}

			}

			// Sent for every response. That is the only path that
			// dismisses the dialog after a success.
			handler.sendEmptyMessage(MSG_DONE);

		}

		@Override
		public void onVORequestFailed(VOHttpResponse response) {
			// A failed request still ends the dialog; tempImfor holds the empty list set by
			// sendRequest, so the no-data layout is shown.
			handler.sendEmptyMessage(MSG_DONE);
		}
	}

	/**
	 * Created on the main thread when the activity is constructed, so handleMessage runs there and
	 * may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START:
				enterProgressDialog = new ProgressDialog(ShowInventoryDetailActivity.this);
				enterProgressDialog.setMessage(getResources().getString(
						R.string.progressDlgMsg));
				enterProgressDialog.setIndeterminate(true);
				enterProgressDialog.setCancelable(false);
				enterProgressDialog.show();
				break;
			case MSG_DONE:
				enterProgressDialog.dismiss();
				View view = null;
				// A graphType of 1 draws the chart; any other value draws the table.
				if(graphType == 1){
					view = createGraph(tempImfor);
				}else{
					view = createTable(tempImfor);
				}
				
				// Old content is removed before the new view is added, so only one chart or table
				// is shown at a time.
				layoutTable.removeAllViews();
				Log.i("====", "remove all views looooooooooooooooooooooooooooo");
				if (view != null) {
					Log.i("-", "draw new pic");
					layoutTable.addView(view, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
				}
				break;
			}
		}
	};

	/**
	 * The date, click and lifecycle overrides below add no behaviour beyond the base class.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Builds one 130dp string column per header and one row per record; with no records it returns
	 * the no-data layout, white and centred, instead of an empty table.
	 */
	private View createTable(List<ArrayList<String>> tempImfor) {
		this.layoutTable.setGravity(Gravity.TOP);
		layoutTable.setBackgroundColor(Color.BLACK);
		List<SuperListColumn> columns = new ArrayList<SuperListColumn>();
		List<List<String>> content = new ArrayList<List<String>>();
		SuperlistView mSuperListView;
		Integer.parseInt(date);

		for (int i = 0; i < this.headers.size(); i++) {
			columns.add(new SuperListColumn(headers.get(i),
					UFBIDataType.TYPE_STRING, UFBIAlignment.ALIGN_LEFT,
					dip2Px(130)));
		}

		if (tempImfor.size() == 0) {
			LayoutInflater mInflater = LayoutInflater
					.from(ShowInventoryDetailActivity.this);
			View convertView = mInflater
					.inflate(R.layout.layout_nulldata_mtr, null);
			this.layoutTable.setGravity(Gravity.CENTER);
			layoutTable.setBackgroundColor(Color.WHITE);
			return convertView;
		}

		// Cell 0 is kept as it is; other non-empty cells get the currency symbol in front, and
		// empty cells show the text "null". With symbol "$", the row ["A", "35.5", ""] becomes
		// ["A", "$35.5", "null"].
		for (int i = 0; i < tempImfor.size(); i++) {
			List<String> row = new ArrayList<String>();
			for (int j = 0; j < tempImfor.get(i).size(); j++) {
				if (tempImfor.get(i).get(j).length() != 0) {
					if (j == 0) {
						row.add(tempImfor.get(i).get(j));
					} else {
						row.add(currencysymbol + tempImfor.get(i).get(j));
					}
				} else {
					row.add("null");
				}

			}
			content.add(row);
		}

		mSuperListView = new SuperlistView(ShowInventoryDetailActivity.this);
		// This activity receives the table's callbacks, which are implemented below as no-ops.
		mSuperListView.setListener(this);
		mSuperListView.setSortType(UFBISortType.SORT_AUTO);
		mSuperListView.enableHighlight(false, Color.GRAY);
		mSuperListView.setData(columns, content);

		return mSuperListView;
	}

	/**
	 * Builds a line chart with one series per header after the first and one point per record,
	 * labelled by that record's cell 0; with no records it returns the no-data layout.
	 */
	private View createGraph(List<ArrayList<String>> tempImfor) {
		this.layoutTable.setGravity(Gravity.TOP);
		layoutTable.setBackgroundColor(Color.BLACK);
		ChartView mChartView = new ChartView(ShowInventoryDetailActivity.this);
		ChartControl mChart = mChartView.getChart();

		if (tempImfor.size() == 0) {
			LayoutInflater mInflater = LayoutInflater
					.from(ShowInventoryDetailActivity.this);
			View convertView = mInflater
					.inflate(R.layout.layout_nulldata_mtr, null);
			this.layoutTable.setGravity(Gravity.CENTER);
			layoutTable.setBackgroundColor(Color.WHITE);
			return convertView;
		}

		Object XAxy[] = new Object[tempImfor.size() + 1];
		Object YAxy[];

		for (int k = 0; k < tempImfor.size(); k++) {
			XAxy[k] = tempImfor.get(k).get(0);
		}

		// Starting at k = 1 skips the label column; with headers [label, X, Y] and 4 records, this
		// adds 2 series of 4 points each.
		for (int k = 1; k < headers.size(); k++) {

			Series series = new Series(headers.get(k), SeriesViewType.Line);
			series.setShowInLegend(true);

			YAxy = new Object[tempImfor.size() + 1];
			for (int m = 0; m < tempImfor.size(); m++) {
				// Empty or whitespace-only cells are plotted as 0; any other text must parse as a
				// double, or Double.valueOf throws NumberFormatException.
				if (!replaceBlank(tempImfor.get(m).get(k)).equals("")) {
					YAxy[m] = tempImfor.get(m).get(k);
				} else {
					YAxy[m] = "" + 0;
				}
			}

			int len = tempImfor.size();
			for (int p = 0; p < len; p++) {

				// 数据点
				SeriesPoint point = new SeriesPoint(String.valueOf(XAxy[p]),
						new double[] { Double.valueOf(String
								.valueOf(YAxy[p])) });
				series.getPoints().add(point);
			}
			mChart.getDataSeries().add(series);
		}

		return mChartView;
	}

	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变
	 * 
	 * @param dpval
	 */
	private int dip2Px(int dpval) {
		// Scales by display density; at density 2.0, 130dp becomes 260 px, and the cast drops any
		// fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpval, getResources().getDisplayMetrics());

	}

	private String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// The pattern matches any run of whitespace, so all spaces, tabs and line breaks are
			// removed: " 1 2\n" becomes "12", and null yields "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * Table callbacks are accepted and ignored.
	 */
	@Override
	public void sortSuperList(SuperlistView arg0, int arg1, UFBISortOrder arg2) {

	}

	@Override
	public void formatCell(int arg0, int arg1, SuperListFormattedCell arg2) {

	}

	@Override
	public void onClickAtCell(int row, int col) {

	}

}
