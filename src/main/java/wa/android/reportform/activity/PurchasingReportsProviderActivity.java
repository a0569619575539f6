/*
 * Fetches a purchasing report for the date passed in the starting intent and shows its rows as a
 * table. Each load starts a new MThread, which posts MSG_START so the UI thread shows the progress
 * dialog, then sends a request built from the shared type, date and num fields. requestListener
 * turns the reply into header and row lists and posts MSG_DONE with the rows. The handler then
 * calls createTable and swaps its result into layoutTable. The two top buttons and the bottom
 * button only change type or num and start another load, and tapping a cell opens
 * ShowProviderDetailActivity for that row.
 */
package wa.android.reportform.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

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

public class PurchasingReportsProviderActivity extends BaseActivity implements
		View.OnClickListener, DatePickerDialog.OnDateSetListener,
		SuperListListener {
	/**
	 * MSG_START shows the progress dialog; MSG_DONE closes it and redraws the table from the rows
	 * in msg.obj.
	 */
	private static final int MSG_START = 0, MSG_DONE = 1;
	private Button bottomButton;
	private LinearLayout layoutTable;
	/**
	 * date comes from the intent extra "date", is sent as "years" and is passed on to the detail
	 * screen; num is the row count sent as "count": "10" for a normal load, "50" after the bottom
	 * button.
	 */
	private String date, num;
	/**
	 * Sent as "sumflt": "FCURMONEY" for the first top button, "FCURPRICE" for the second; it is
	 * also passed on to the detail screen.
	 */
	private String type;
	private String currencysymbol;

	/**
	 * The rows last given to createTable; onClickAtCell reads cells 0 and 1 of these by row index,
	 * so they must match what is on screen.
	 */
	private List<ArrayList<String>> tempImfor = new ArrayList<ArrayList<String>>();
	/**
	 * Titles from the last PurchaseCostTrendVO parsed; their count limits how many cells are
	 * copied from each record, and title 0 gets no on-screen column.
	 */
	private List<String> headers = new ArrayList<String>();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provider_inventory_mtr);
		setProgressBarBase(null, null, false);
		type = "FCURMONEY";
		layoutTable = (LinearLayout) findViewById(R.id.purchase_table_layout);
		date = this.getIntent().getExtras().getString("date");
		num = "10";

		// The views and the bottom button must exist before the first thread runs, because
		// handling MSG_DONE uses layoutTable and bottomButton.
		initialViews();
		initBottom();
		MThread m = new MThread();
		m.start();
	}

	private void initBottom() {
		bottomButton = (Button) findViewById(R.id.more_imfor_btn);
    	// Stays hidden until createTable sees exactly 10 rows.
    	bottomButton.setVisibility(View.GONE);
    	bottomButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Keeps the current type and fetches again from the first record with a count of
				// 50, so the table is replaced rather than extended.
				num = "50";
				MThread m = new MThread();
				m.start();			}
		});
		
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.provider));
		actionBar.showUpButton(true);

	}

	private void initialViews() {
		WABtnAddView addview = (WABtnAddView) findViewById(R.id.purchasing_provider_btn_add_view);
		ArrayList<String> images = new ArrayList<String>();
		images.add("采购金额");
		images.add("采购成本");
		addview.addBtn(images, getResources().getColor(R.color.theme_color),
				new WABtnAddView.OnSelectBtnListener() {
					@Override
					public void onMyBtnClick(String name, int index) {

						// Index 0 picks the amount filter and any other index the cost filter;
						// both reset the count to 10, so switching drops a 50-row view.
						if (index == 0) {
							type = "FCURMONEY";
							num = "10";
							MThread m = new MThread();
							m.start();
						} else {
							type = "FCURPRICE";
							num = "10";
							MThread m = new MThread();
							m.start();
						}
					}
				});
	}

	private class MThread extends Thread {
		@Override
		public void run() {
			handler.sendEmptyMessage(MSG_START);
			sendRequest(type, date, num);
		}
	};

	@Override
	public void onClick(View v) {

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

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

	}

	private void sendRequest(String types, String years, String count) {
		// The rows are replaced on the UI thread when MSG_DONE is handled, so a failed or empty
		// reply draws the no-data view instead of the previous table.
		requestListener listener = new requestListener();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createGetPurchaseCostTrendByCOReport(types, years, count),
				listener);
	}

	/**
	 * Builds a nested request: one component instance "WA00014" holding one action
	 * "getPurchaseCostTrendBySPLTReport" with seven parameters; requestListener matches the reply
	 * on these same two names.
	 */
	private WAComponentInstancesVO createGetPurchaseCostTrendByCOReport(
			String types, String years, String count) {

		WAComponentInstancesVO reqtVOs = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> reqtVOlist = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO reqtVO = new WAComponentInstanceVO();
		reqtVO.setComponentid("WA00014");

		Actions actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype("getPurchaseCostTrendBySPLTReport");

		ReqParamsVO reqparams = new ReqParamsVO();
		ArrayList<ParamTagVO> paramslist = new ArrayList<ParamTagVO>();

		// The group and user ids come from stored preferences and go with every request.
		String groupid = readPreference("GROUP_ID");
		String usrid = readPreference("USER_ID");

		paramslist.add(new ParamTagVO("groupid", groupid));
		paramslist.add(new ParamTagVO("usrid", usrid));
		paramslist.add(new ParamTagVO("sumflt", types));// 金额和成本
		paramslist.add(new ParamTagVO("rng", "采购发票 进口发票"));// 采购发票 进口发票
		paramslist.add(new ParamTagVO("years", years));
		// startline is always "1", so every request starts at the first record and more rows come
		// only from a larger count.
		paramslist.add(new ParamTagVO("startline", "1"));
		paramslist.add(new ParamTagVO("count", count));// 查询个数
		Log.i("!!!!!!!!!!!!!!!PurchasingReportsProvider request VO", "date="
				+ years);

		reqparams.setParamlist(paramslist);

		action.setParamstags(reqparams);

		actionlist.add(action);

		actions.setActions(actionlist);

		reqtVO.setActions(actions);

		reqtVOlist.add(reqtVO);
		reqtVOs.setWaci(reqtVOlist);
		return reqtVOs;
	}

	class requestListener implements WABaseActivity.OnVORequestedListener {
		/**
		 * Collects the parsed rows, which are handed to the handler as msg.obj.
		 */
		private ArrayList<ArrayList<String>> newRows = new ArrayList<ArrayList<String>>();

		@Override
		public void onVORequested(VOHttpResponse response) {

			WAComponentInstancesVO waOut = response
					.getmWAComponentInstancesVO();

			// Sends MSG_DONE with no rows, so the progress dialog closes and the no-data view is
			// drawn.
			if (waOut == null) {
				handler.sendEmptyMessage(MSG_DONE);
				return;
			}
			// Only instances with id WA00014 and actions of the requested type are read, and only
			// result flag 0 yields rows.
			for (WAComponentInstanceVO waci : waOut.getWaci()) {
				if (waci != null) {
					if ("WA00014".equalsIgnoreCase(waci.getComponentid())) {
						Actions actions = waci.getActions();

						for (Action act : actions.getActions()) {
							if (act != null
									&& "getPurchaseCostTrendBySPLTReport"
											.equalsIgnoreCase(act
													.getActiontype())) {
								ResResultVO restag = act.getResresulttags();
								// An action without result tags is skipped while the others are
								// still read.
								if (restag == null) {
									continue;
								}

								int flag = restag.getFlag();
								String desc = restag.getDesc();
								switch (flag) {
								case 0:
									List<ServiceCodeRes> scres = restag
											.getServcieCodesRes().getScres();

									for (ServiceCodeRes scre : scres) {
										List h = scre.getResdata().getList();

										// For each result item, currencysymbol and headers are
										// overwritten, so the values from the last item are the
										// ones used.
										for (Object info : h) {
											PurchaseCostTrendVO dudianinfo = ((PurchaseCostTrendVO) info);
											currencysymbol = ((PurchaseCostTrendVO) info).getCurrencysymbol();

											if (headers != null) {
												headers.clear();
											}
											headers = dudianinfo.getHeader();
											if (headers == null) {
												headers = new ArrayList<String>();
											}

											if (info != null
													&& info instanceof PurchaseCostTrendVO) {
												List<RecordeVO> recordes = dudianinfo
														.getRecordes();
												if (recordes != null) {
													// Cleared for each item that has records, so only
													// the last such item's rows reach the table.
													newRows.clear();
													for (RecordeVO recoed : recordes) {
														List<String> arrStr = new ArrayList<String>();

														List<String> rows = recoed
																.getRow();
														// Copies the first headers.size() cells of each
														// record; with 4 headers, a 6-cell row keeps cells 0
														// to 3.
														for (int jj = 0; jj < headers
																.size(); jj++) {
															arrStr.add(rows
																	.get(jj));
														}
														newRows.add((ArrayList<String>) arrStr);

													}
													Log.i("--",
															newRows
																	.toString());
												}

											}
										}

									}

									break;
								default:
								}

								"".equalsIgnoreCase(desc == null ? "" : desc.trim());

							}
						}
					}
				}
			}

			// When nothing matched, MSG_DONE still carries an empty list, which createTable turns
			// into the no-data view.
			handler.obtainMessage(MSG_DONE, newRows).sendToTarget();

		}

		@Override
		public void onVORequestFailed(VOHttpResponse response) {
			handler.sendEmptyMessage(MSG_DONE);

		}
	}

	/**
	 * Returns either the no-data layout or a SuperlistView, and sets the bottom button's
	 * visibility and the layout's gravity and background to suit.
	 */
	private View createTable(List<ArrayList<String>> rows) {
		layoutTable.setGravity(Gravity.TOP);
		layoutTable.setBackgroundColor(Color.BLACK);

		List<SuperListColumn> titles = new ArrayList<SuperListColumn>();
		List<List<String>> datas = new ArrayList<List<String>>();

		// For example, a first load that returns exactly 10 rows shows the button, while 7 rows or
		// a 50-row load hides it, because 50 is neither 10 nor above 50.
		if (rows.size() == 10) {
			bottomButton.setVisibility(View.VISIBLE);
		} else if (rows.size() > 50) {
			// The notice closes itself after 2000 ms through a Handler posted from the UI thread.
			final AlertDialog ad = new AlertDialog.Builder(this).setMessage("数据超过50条，请在电脑客户端上查询其他部分").show();
			Handler handler = new Handler();
			Runnable r = new Runnable() {
				@Override
				public void run() {
					ad.dismiss();
				}
			};
			handler.postDelayed(r, 2000);
		} else {
			bottomButton.setVisibility(View.GONE);
		}
		Integer.parseInt(date);
		if (rows.size() == 0 || headers == null) {
			View mview = View.inflate(this, R.layout.layout_nulldata_mtr, null);
			layoutTable.setGravity(Gravity.CENTER);
			layoutTable.setBackgroundColor(Color.WHITE);
			return mview;
		} else {
			// Starts at 1, so header 0 and cell 0 (the id that onClickAtCell sends) are not shown;
			// each column is 130 dp wide.
			for (int i = 1; i < headers.size(); i++) {

				titles.add(new SuperListColumn(headers.get(i),
						SuperListColumn.UFBIDataType.TYPE_STRING, SuperListColumn.UFBIAlignment.ALIGN_LEFT,
						dip2Px(130)));
			}
			for (int i = 0; i < rows.size(); i++) {
				List<String> datasChild = new ArrayList<String>();
				for (int j = 1; j < rows.get(i).size(); j++) {
					// Cell 1 is shown as it is, later cells get currencysymbol in front, and an
					// empty cell shows "0"; with symbol "$", the row ["7","A","1200",""] shows
					// "A", "$1200", "0".
					if (rows.get(i).get(j).length() != 0) {
						if (j == 1 || j == 0) {
							datasChild.add(rows.get(i).get(j));
						} else {
							datasChild.add(currencysymbol + rows.get(i).get(j));
						}
					} else {
						datasChild.add("0");
					}
				}
				datas.add(datasChild);
			}
			SuperlistView lv = null;
			lv = new SuperlistView(this);
			lv.setListener(this);
			lv.setSortType(SuperListColumn.UFBISortType.SORT_AUTO);
			lv.enableHighlight(true, getResources().getColor(R.color.blue));

			lv.setData(titles, datas);
			return lv;
		}
	}

	/**
	 * Converts dp to pixels with the display density; 130 dp at density 2.0 gives 260 px, and any
	 * fraction is dropped by the cast.
	 */
	private int dip2Px(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources()
				.getDisplayMetrics());
	}

	/**
	 * Created while the activity is constructed, so it runs on the main thread's looper; all view
	 * changes in this class happen here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START:
				maProgressDialog.show();
				break;
			case MSG_DONE:
				maProgressDialog.dismiss();

				// A null obj (failed or null reply) becomes an empty list and so the no-data view;
				// tempImfor is set before drawing so cell taps use the rows shown.
				tempImfor = msg.obj != null ? (List<ArrayList<String>>) msg.obj
						: new ArrayList<ArrayList<String>>();
				View view = createTable(tempImfor);
				// The old view is removed before the new one is added, so only one table is shown.
				layoutTable.removeAllViews();
				if (view != null) {
					Log.i("-", "draw new pic");
					layoutTable.addView(view, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void formatCell(int row, int col, SuperListFormattedCell cell) {

	}

	/**
	 * Uses the row index to look up tempImfor, then starts the detail screen with cells 0 and 1 as
	 * id and name, plus the current date and type.
	 */
	@Override
	public void onClickAtCell(int row, int col) {
		Intent intent = new Intent();
		intent.setClass(this, ShowProviderDetailActivity.class);
		Bundle b = new Bundle();
		b.putString("id", tempImfor.get(row).get(0));
		b.putString("name", tempImfor.get(row).get(1));
		b.putString("date", date);
		b.putString("type", type);
		intent.putExtras(b);
		startActivity(intent);

	}

	@Override
	public void sortSuperList(SuperlistView list, int column,
			SuperListColumn.UFBISortOrder order) {

	}

}
