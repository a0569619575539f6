/*
 * Shows one provider's purchase amount or purchase cost trend, as either a line chart or a table.
 * The screen is opened with a date, name, provider id and value type in the intent extras. Each
 * button press starts an MThread. It shows a progress dialog through the handler, then sends a
 * request built from the current type and date. The response listener fills the shared headers,
 * currencysymbol and tempImfor fields and posts MSG_DONE. The handler then draws either
 * createGraph or createTable into layoutTable, depending on graphType.
 */
package wa.android.reportform.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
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
import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.series.SeriesViewType;
import garvalor.mobile.platform.superlist.SuperListColumn;
import garvalor.mobile.platform.superlist.SuperListFormattedCell;
import garvalor.mobile.platform.superlist.SuperListListener;
import garvalor.mobile.platform.superlist.SuperlistView;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.view.WABtnAddView;
import wa.android.constants.Servers;
import wa.android.mtr.activity.BaseActivity;
import wa.android.u8.mtr.R;
import wa.framework.component.network.VOHttpResponse;

public class ShowProviderDetailActivity extends BaseActivity implements
    View.OnClickListener, DatePickerDialog.OnDateSetListener, SuperListListener {
	private static final int MSG_START = 0;
	private static final int MSG_DONE = 1;
	/**
	 * type starts as "FCURMONEY" but onCreate overwrites it from the extras, so the launching
	 * intent must supply "type" or initialViews fails on type.equals.
	 */
	private String date, name, providerId, type = "FCURMONEY", currencysymbol;
	// 表格显示的内容
	private List<ArrayList<String>> tempImfor = new ArrayList<ArrayList<String>>();
	// 表格的顶部标题内容
	private List<String> headers = new ArrayList<String>();
	private ImageView[] slidingImageView;
	private WABtnAddView btnAddView;
	private LinearLayout layoutTable;
	/**
	 * 1 draws the chart and 2 draws the table; the handler treats any value other than 1 as table.
	 */
	private int graphType;
	private ProgressDialog enterProgressDialog;
	// 用以联网更新UI的handler
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START:
				// A new dialog is made for every request, and the matching MSG_DONE dismisses it.
				// MSG_START must therefore be posted before the request, as MThread.run does.
				enterProgressDialog = new ProgressDialog(
					ShowProviderDetailActivity.this);
				enterProgressDialog.setMessage(getResources().getString(
				    R.string.progressDlgMsg));
				enterProgressDialog.setIndeterminate(true);
				enterProgressDialog.setCancelable(false);
				enterProgressDialog.show();

				break;

			case MSG_DONE:
				enterProgressDialog.dismiss();
				// 按所选类型绘制图表或表格
				View view;
				if (graphType == 1) {
					view = createGraph(tempImfor);
				} else {
					view = createTable(tempImfor);
				}
				// Old content is always removed, and createGraph and createTable may return either
				// a chart, a table or the empty-data placeholder.
				layoutTable.removeAllViews();

				if (view != null) {
					Log.i("-", "draw new pic");
					layoutTable.addView(view, new ViewGroup.LayoutParams(  
					    ViewGroup.LayoutParams.MATCH_PARENT,  
					    ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				break;
			}
		}
	};

	private class MThread extends Thread {
		@Override
		public void run() {
			// The start message is queued first so the dialog is up before sendRequest runs on
			// this background thread.
			handler.sendEmptyMessage(MSG_START);
			sendRequest(type, date);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provider_inventory_detail_mtr);
		layoutTable = (LinearLayout) findViewById(R.id.purchase_table_layout);
		Bundle bundle = this.getIntent().getExtras();
		date = bundle.getString("date");
		name = bundle.getString("name");
		providerId = bundle.getString("id");
		type = bundle.getString("type");
		actionBar.setTitle(name);
		initialViews();
		initPanel();
		// The first draw after opening is the chart.
		graphType = 1;
		new MThread().start();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("详情");
		actionBar.showUpButton(true);
	}

	// 初始化图表/表格切换按钮
	private void initPanel() {
		slidingImageView = new ImageView[2];
		slidingImageView[0] = (ImageView) findViewById(R.id.salesanalysis_imageview1);
		slidingImageView[1] = (ImageView) findViewById(R.id.salesanalysis_imageview2);
		// Each image button only switches the view mode and fetches the data again for the current
		// type and date.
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

	// 初始化金额/成本两个切换按钮
	private void initialViews() {
		btnAddView = (WABtnAddView) findViewById(R.id.messagemain_btn_add_view);
		List<String> btnlist = new ArrayList<String>();
		btnlist.add("采购金额");
		btnlist.add("采购成本");
		// Both branches install the same listener and differ only in which button starts selected:
		// index 0 for amount, 1 for cost. Selecting a button sets type and fetches again.
		if (type.equals("FCURMONEY")) {
			btnAddView.addBtn(btnlist, R.color.theme_color, 0,
			    new WABtnAddView.OnSelectBtnListener() {
				    @Override
				    public void onMyBtnClick(String btnname, int Index) {
					    if (Index == 0) {
						    type = "FCURMONEY";
						    new MThread().start();
					    } else {
						    type = "FCURPRICE";
						    new MThread().start();
					    }
				    }
			    });
		} else {
			btnAddView.addBtn(btnlist, R.color.theme_color, 1,
			    new WABtnAddView.OnSelectBtnListener() {
				    @Override
					public void onMyBtnClick(String btnname, int Index) {
					    if (Index == 0) {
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

	@Override
	public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onClick(View v) {
	}

	private void sendRequest(String type, String date) {
		// A fresh list is made before each request, so a failed request or a reply without records
		// leaves it empty and the empty-data placeholder is drawn.
		tempImfor = new ArrayList<ArrayList<String>>();
		requestListener listener = new requestListener();
		requestVO(Servers.getServerAddress(this)
		    + Servers.SERVER_SERVLET_WA, createGetPurchaseCostTrendByCOReport(
		    type, date), listener);
	}

	/**
	 * 
	 * @param type FCURMONEY 采购金额 FCURPRICE 采购成本
	 * @param date 日期
	 * @return 请求组件VO
	 */
	private WAComponentInstancesVO createGetPurchaseCostTrendByCOReport(
	    String type, String date) {
		// Builds the request as nested VOs: one component instance "WA00014" holding one action
		// whose parameter list carries group and user ids read from preferences, the value type, a
		// fixed range, the date and the provider id. The listener below looks for this same
		// component id and action type in the reply.
		WAComponentInstancesVO waic = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> wais = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wai = new WAComponentInstanceVO();
		wai.setComponentid("WA00014");
		Actions as = new Actions();
		List<Action> asl = new ArrayList<Action>();
		Action a = new Action();
		a.setActiontype("getPurchaseCostTrendBySPDEReport");
		ReqParamsVO rtp = new ReqParamsVO();
		List<ParamTagVO> ptl = new ArrayList<ParamTagVO>();
		String groupId = readPreference("GROUP_ID");
		String Userid = readPreference("USER_ID");
		ptl.add(new ParamTagVO("groupid", groupId));
		ptl.add(new ParamTagVO("usrid", Userid));
		ptl.add(new ParamTagVO("sumflt", type));// 金额或成本
		ptl.add(new ParamTagVO("rng", "采购发票 进口发票"));
		ptl.add(new ParamTagVO("years", date));
		ptl.add(new ParamTagVO("pkid", providerId));
		Log.i("!!!!!!!!!!!!!!!showProviderDetail request VO", "date=" + date);
		rtp.setParamlist(ptl);
		a.setParamstags(rtp);
		asl.add(a);
		as.setActions(asl);
		wai.setActions(as);
		wais.add(wai);
		waic.setWaci(wais);
		return waic;
	}

	class requestListener implements WABaseActivity.OnVORequestedListener {
		@Override
		public void onVORequested(VOHttpResponse mVOHttpResponse) {
			WAComponentInstancesVO pWAComponentInstancesVO = mVOHttpResponse
			    .getmWAComponentInstancesVO();
			// MSG_DONE is posted whether or not the reply holds usable data, so the progress
			// dialog is always dismissed.
			if (pWAComponentInstancesVO != null) {
				Log.i("---解析开始--", "");
				List<WAComponentInstanceVO> wais = pWAComponentInstancesVO
				    .getWaci();
				for (WAComponentInstanceVO wai : wais) {
					if (wai != null && "WA00014".equalsIgnoreCase(wai.getComponentid())) {
						Actions as = wai.getActions();
						List<Action> la = as.getActions();
						for (Action a : la) {
							if (a != null
							    && "getPurchaseCostTrendBySPDEReport".equalsIgnoreCase(a.getActiontype())) {
								ResResultVO rrvo = a.getResresulttags();
								if (rrvo != null) {
									int flag = rrvo.getFlag();
									String desc = rrvo.getDesc();
									// Only flag 0 fills the table data; any other flag leaves
									// tempImfor and headers as they were.
									switch (flag) {
									case 0:// 交易成功完成
										for (ServiceCodeRes scr : rrvo
										    .getServcieCodesRes().getScres()) {
											for (Object rd : scr.getResdata().getList()) {
												// Every result item overwrites the currency symbol
												// and headers, so with several items the last one
												// decides them.
												currencysymbol = ((PurchaseCostTrendVO) rd)
												    .getCurrencysymbol();
												if (headers != null) {
													headers.clear();
												}
												// 表头列数
												headers = ((PurchaseCostTrendVO) rd)
												    .getHeader();
												if (headers == null) {
													headers = new ArrayList<String>();
												}
												if (rd != null
												    && rd instanceof PurchaseCostTrendVO) {
													// 表信息行数集合
													List<RecordeVO> rcs = ((PurchaseCostTrendVO) rd)
													    .getRecordes();
													// tempImfor is cleared per item, so only the last
													// item that has records ends up shown.
													if (rcs != null) {
														tempImfor.clear();
														for (RecordeVO rc : rcs) {
															ArrayList<String> temp = new ArrayList<String>();
															List<String> t = rc.getRow();
															// 仍以表头列数为准
															for (int i = 0; i < headers.size(); i++) {
																temp.add(t.get(i));
															}
															tempImfor.add(temp);
														}
														Log.i("--", tempImfor.toString());
													}
												}
											}
										}
										break;

									default:
										break;
									}
									"".equalsIgnoreCase(desc == null ? "" : desc.trim());

								}
							}
						}
					}
				}

			}
			handler.sendEmptyMessage(MSG_DONE);
		}

		@Override
		public void onVORequestFailed(VOHttpResponse mVOHttpResponse) {
			handler.sendEmptyMessage(MSG_DONE);
		}
	}

	// 绘制表格
	private View createTable(List<ArrayList<String>> tempImfor) {
		// A black background is set for the table, and it is switched to white with centered
		// gravity only when the placeholder is shown.
		layoutTable.setGravity(Gravity.TOP);
		layoutTable.setBackgroundColor(0xff000000);
		List<SuperListColumn> nameAndWidths = new ArrayList<SuperListColumn>();
		List<List<String>> inputTableData = new ArrayList<List<String>>();
		// 表头先初始化好
		int i;
		// Every column gets a fixed width of 130 dp converted to pixels, so the table scrolls
		// rather than squeezing columns.
		for (i = 0; i < headers.size(); i++) {
			nameAndWidths.add(new SuperListColumn(headers.get(i),
			    SuperListColumn.UFBIDataType.TYPE_STRING,
			    SuperListColumn.UFBIAlignment.ALIGN_LEFT, dip2Px(130)));
		}
		if (tempImfor.size() == 0) {
			View view = View.inflate(ShowProviderDetailActivity.this,
			    R.layout.layout_nulldata_mtr, null);
			layoutTable.setGravity(Gravity.CENTER);
			layoutTable.setBackgroundColor(0xffffffff);
			return view;
		}
		// 按表里的具体数值确定
		for (i = 0; i < tempImfor.size(); i++) {
			List<String> rowValues = new ArrayList<String>();

			for (int j = 0; j < tempImfor.get(i).size(); j++) {
				// 如果是正常数值
				if (tempImfor.get(i).get(j).length() != 0) {
					if (j == 0) {
						rowValues.add(tempImfor.get(i).get(j));
					} else {
						// 添加币别
						rowValues.add(currencysymbol + tempImfor.get(i).get(j));
					}
				}
				// 空值显示为null
				else {
					rowValues.add("null");
				}
			}
			inputTableData.add(rowValues);
		}
		SuperlistView sv = null;
		sv = new SuperlistView(this);
		// The listener callbacks below are left empty, so cell clicks, formatting and sort
		// requests change nothing beyond the view's own behaviour.
		sv.setListener(this);
		sv.setSortType(SuperListColumn.UFBISortType.SORT_AUTO);
		sv.enableHighlight(false, Color.GRAY);
		sv.setData(nameAndWidths, inputTableData);
		return sv;
	}

	@Override
	public void onClickAtCell(int rowIndex, int columnIndex) {
	}

	@Override
	public void formatCell(int rowIndex, int columnIndex,
	    SuperListFormattedCell formattedCell) {
	}

	@Override
	public void sortSuperList(SuperlistView listView, int proVersion,
	    SuperListColumn.UFBISortOrder sortFlag) {
	}

	@SuppressWarnings("unused")
	public View createGraph(List<ArrayList<String>> tempImfor) {
		layoutTable.setGravity(Gravity.TOP);
		layoutTable.setBackgroundColor(0xff000000);
		ChartView view = new ChartView(this);
		ChartControl chart = view.getChart();
		if (tempImfor.size() == 0) {
			View nullView = View.inflate(ShowProviderDetailActivity.this,
			    R.layout.layout_nulldata_mtr, null);
			layoutTable.setGravity(Gravity.CENTER);
			layoutTable.setBackgroundColor(0xffffffff);
			return nullView;
		}
		// The arrays have one slot more than there are rows; only the first tempImfor.size() slots
		// are read.
		Object xValue[] = new Object[tempImfor.size() + 1];
		// 横轴取每行第一列
		int i, j;
		// The x-axis labels come from column 0 of each row, in row order.
		for (j = 0; j < tempImfor.size(); j++) {
			xValue[j] = tempImfor.get(j).get(0);
		}
		// Each header after the first becomes one line series. For example, headers
		// ["month","A","B"] with three rows give two lines, A and B, with three points each.
		for (i = 1; i < headers.size(); i++) {
			Series innerSeries1 = new Series(headers.get(i), SeriesViewType.Line);
			innerSeries1.setShowInLegend(true);
			// 当前列线上各点的值，用于趋势
			Object yValue[] = new Object[tempImfor.size() + 1];
			for (j = 0; j < tempImfor.size(); j++) {
				// 补齐表格空缺
				if (replaceBlank(tempImfor.get(j).get(i)).length() != 0) {
					yValue[j] = tempImfor.get(j).get(i);
				}
				// 空值按0处理
				else {
					yValue[j] = "0";
				}
			}

			for (j = 0; j < tempImfor.size(); j++) {
				// Double.valueOf ignores leading and trailing whitespace but throws
				// NumberFormatException for any other non-numeric text, so every non-blank value
				// cell must be a plain number.
				Double value = Double.valueOf(String.valueOf(yValue[j]));
				SeriesPoint seriesPoint = new SeriesPoint(String.valueOf(xValue[j]),
				    new double[] { (double) value });
				// 添加点到线
				innerSeries1.getPoints().add(seriesPoint);
			}
			chart.getDataSeries().add(innerSeries1);

		}
		XYPlot plot = (XYPlot) chart.getPlot();
		return view;
	}

	/**
	 * Returns the string with all whitespace removed, or "" for null. createGraph uses it to
	 * decide whether a cell counts as empty.
	 */
	private String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * These lifecycle overrides only delegate to the superclass.
	 */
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
	 * Converts density-independent pixels to pixels for the current screen and truncates toward
	 * zero. For example, 130 dp at density 2.0 gives 260 px.
	 */
	private int dip2Px(int dip) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
		    dip, getResources().getDisplayMetrics()));
	}
}
