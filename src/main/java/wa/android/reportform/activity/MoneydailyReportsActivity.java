/*
 * Fetches a money daily report for one date from the server and shows it as a scrollable, sortable
 * table. onCreate and the date picker both end in getMessageAndDrawGraph, which posts MSG_START to
 * show the progress dialog and sends the request. The requestListener then fills headers, guides
 * and tempImfor from the response and posts MSG_DONE, whose handler builds the table from those
 * lists. The three lists are shared state: sendRequest empties them before each request, and
 * tapping a cell reads them to open the detail screen with the full header list and that row's
 * values.
 */
package wa.android.reportform.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nc.vo.wa.component.report.MoneyDailyVO;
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
import wa.android.constants.Servers;
import wa.android.mtr.activity.BaseActivity;
import wa.android.reportform.view.GetTime;
import wa.android.reportform.view.MyDatePickerDialog;
import wa.android.u8.mtr.R;
import wa.framework.component.network.VOHttpResponse;

public class MoneydailyReportsActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, SuperListListener {

	LinearLayout layoutTable;
	/**
	 * One entry per report record, each holding that record's values in the same order as headers;
	 * filled only by the response listener.
	 */
	private List<ArrayList<String>> tempImfor = new ArrayList<ArrayList<String>>();

	/**
	 * Names of the leading columns actually displayed: the guide's code, name and sum, in that
	 * order.
	 */
	private List<String> guides = new ArrayList<String>();
	/**
	 * Full header list for the report; guides are looked up in it by string equality to find which
	 * row positions to show.
	 */
	private List<String> headers = new ArrayList<String>();
	private TextView txtdate;

	/**
	 * Holds the last value set by the activity's own onDateSet; requests are sent with date, not
	 * with this field.
	 */
	private String searchDate = "";
	/**
	 * Date sent with the next request; starts as today in "yyyy-MM-dd" form, while picker dates
	 * are not zero-padded.
	 */
	private String date = "";
	/**
	 * Set to 1 after the first onDateSet callback of a dialog and reset to 0 each time the dialog
	 * is opened, so one dialog triggers at most one request.
	 */
	private int qryCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moneydaily_reports_mtr);
		setProgressBarBase(null, null, false);
		searchDate = GetTime.getDayLastDay();
		layoutTable = (LinearLayout) findViewById(R.id.layoutTable_MoneyDailyReport);
		// The text shown from getDayLastDay in the action bar is replaced by this date once
		// getMessageAndDrawGraph runs.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		date = df.format(new Date());
		getMessageAndDrawGraph();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.money_daily));
		View countryActionBar = LayoutInflater.from(this).inflate(R.layout.layout_checkrecord_actionbar, null);
		txtdate = (TextView) countryActionBar.findViewById(R.id.text_date);
		txtdate.setText(GetTime.getDayLastDay());
		actionBar.showCustomView(countryActionBar);
		actionBar.showUpButton(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_date, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_menulist_date) {
			// The picker opens on the current year, month and day.
			Calendar ca = Calendar.getInstance(Locale.CHINA);
			Date date = new Date();
			ca.setTime(date);
			ca.setTime(date);
			int year = ca.get(Calendar.YEAR);
			int month = ca.get(Calendar.MONTH);
			int day = ca.get(Calendar.DAY_OF_MONTH);
			qryCount = 0;
			MyDatePickerDialog mdp = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					if (qryCount == 0) {
						// 只处理第一次回调
						qryCount = 1;
						// monthOfYear is zero-based, so 1 is added; month index 0 and day 7
						// produce "...-1-7" with no padding.
						String dateStr = Integer.toString(year) + "-" + Integer.toString(monthOfYear + 1) + "-" + Integer.toString(dayOfMonth);
						txtdate.setText(dateStr);
						MoneydailyReportsActivity.this.date = dateStr;
						// Repeats the whole request and redraw cycle for the picked date.
						getMessageAndDrawGraph();

					}
				}
			}, year, month, day);
			mdp.show();
		} else if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	/**
	 * The lists are cleared before sending, so a failed request or a response without data leaves
	 * them empty and the table shows the no-data view.
	 */
	private void sendRequest(String dateStr) {
		headers.clear();
		guides.clear();
		tempImfor.clear();

		WABaseActivity.OnVORequestedListener Listener = new requestListener();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createGetTaskListRequestVO(dateStr), Listener);
	}

	/**
	 * Builds a request with one component, WA00014, holding one action, getMoneyDailyReport; the
	 * listener only reads results under these same two ids.
	 */
	private WAComponentInstancesVO createGetTaskListRequestVO(String dateStr) {
		WAComponentInstancesVO componentInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waci = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO waComponentInstanceVO = new WAComponentInstanceVO();
		waComponentInstanceVO.setComponentid("WA00014");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype("getMoneyDailyReport");
		ReqParamsVO paramsTags = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		// Group and user ids come from stored preferences, next to fixed range and flag
		// parameters.
		String groupId = readPreference("GROUP_ID");
		String userId = readPreference("USER_ID");
		paramlist.add(new ParamTagVO("groupid", groupId));
		paramlist.add(new ParamTagVO("usrid", userId));
		paramlist.add(new ParamTagVO("date", dateStr));
		paramlist.add(new ParamTagVO("bgrage", "1"));
		paramlist.add(new ParamTagVO("egrage", "3"));
		paramlist.add(new ParamTagVO("vouch", "N"));
		paramlist.add(new ParamTagVO("vis", "N"));
		paramsTags.setParamlist(paramlist);
		action.setParamstags(paramsTags);
		actionList.add(action);
		actions.setActions(actionList);

		waComponentInstanceVO.setActions(actions);
		waci.add(waComponentInstanceVO);
		componentInstancesVO.setWaci(waci);
		return componentInstancesVO;
	}

	/**
	 * Builds the table view from rows of raw values, showing only the guide columns in guide
	 * order.
	 */
	private View createTable(List<ArrayList<String>> information) {

		layoutTable.setGravity(Gravity.TOP);
		layoutTable.setBackgroundColor(Color.BLACK);

		List<SuperListColumn> columns = new ArrayList<SuperListColumn>();
		List<List<String>> table = new ArrayList<List<String>>();

		// With no rows, a no-data layout is returned instead, and the container switches to a
		// white, centered background.
		if (information.size() == 0) {
			View view = View.inflate(this, R.layout.layout_nulldata_mtr, null);
			layoutTable.setBackgroundColor(Color.WHITE);
			layoutTable.setGravity(Gravity.CENTER);
			return view;
		}

		// 每个前导列在表头中的位置
		int[] h = new int[5];
		for (int i = 0; i < guides.size(); i++) {
			for (int j = 0; j < headers.size(); j++) {
				if (guides.get(i).equals(headers.get(j))) {
					h[i] = j;
				}
			}
		}

		for (int i = 0; i < guides.size(); i++) {
			// Every column is a left-aligned string column 130 dp wide.
			SuperListColumn cl = new SuperListColumn(guides.get(i), SuperListColumn.UFBIDataType.TYPE_STRING, SuperListColumn.UFBIAlignment.ALIGN_LEFT, dip2Px(130));
			columns.add(cl);
		}

		for (int i = 0; i < information.size(); i++) {
			List<String> row = new ArrayList<String>();
			for (int j = 0; j < guides.size(); j++) {
				// Empty values are shown as two spaces, while tempImfor itself keeps the empty
				// strings.
				if (information.get(i).get(h[j]).length() != 0) {
					row.add(information.get(i).get(h[j]));
				} else
					row.add("  ");
			}
			table.add(row);
		}

		SuperlistView lv_table = new SuperlistView(this);
		lv_table.setListener(this);
		// Sorting and highlighting are handled by the list view itself.
		lv_table.setSortType(SuperListColumn.UFBISortType.SORT_AUTO);
		lv_table.enableHighlight(true, getResources().getColor(R.color.blue));
		lv_table.setData(columns, table);
		return lv_table;
	}

	private int dip2Px(int dip) {
		// Converts using the screen density and truncates; 130 dp at density 2.0 gives 260 px.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
		return px;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	private static final int MSG_START = 0;
	private static final int MSG_DONE = 1;
	/**
	 * Progress and table updates run through this handler, so the response callback only posts
	 * messages.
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

				// The old table is removed and the new one built from whatever tempImfor holds at
				// this moment.
				View table = createTable(tempImfor);
				layoutTable.removeAllViews();
				if (table != null) {
					Log.i("-", "draw new pic");
					layoutTable.addView(table, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// No view ids are handled here.
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		searchDate = Integer.toString(year) + "-" + Integer.toString(monthOfYear + 1) + "-" + Integer.toString(dayOfMonth);
		Calendar ca = Calendar.getInstance(Locale.CHINA);
		Date date = new Date();
		ca.setTime(date);
		ca.get(Calendar.YEAR);
		txtdate.setText(searchDate);
		this.date = searchDate;
		getMessageAndDrawGraph();
	}

	private void getMessageAndDrawGraph() {
		// The progress dialog is shown before the request is sent and dismissed by MSG_DONE on
		// both success and failure.
		handler.sendEmptyMessage(MSG_START);
		sendRequest(date);
		txtdate.setText(date);

	}

	private class requestListener implements WABaseActivity.OnVORequestedListener {

		@Override
		public void onVORequested(VOHttpResponse rep) {
			// Walks components and actions, reading only the getMoneyDailyReport action of
			// component WA00014, matched ignoring case.
			WAComponentInstancesVO vos = rep.getmWAComponentInstancesVO();
			if (vos != null) {
				List<WAComponentInstanceVO> waciList = vos.getWaci();
				for (WAComponentInstanceVO waci : waciList) {
					if (waci != null) {
						String componentid = waci.getComponentid();
						if ("WA00014".equalsIgnoreCase(componentid)) {
							Actions actions = waci.getActions();
							List<Action> actionList = actions.getActions();
							for (Action action : actionList) {
								if (action != null) {
									String actionType = action.getActiontype();
									if ("getMoneyDailyReport".equalsIgnoreCase(actionType)) {
										ResResultVO resresultTags = action.getResresulttags();
										if (resresultTags == null)
											continue;
										int flag = resresultTags.getFlag();
										String desc = resresultTags.getDesc();
										// Only flag 0 fills the lists; any other flag leaves them
										// as sendRequest cleared them, so the no-data view is
										// drawn.
										switch (flag) {
										case 0:
											List<ServiceCodeRes> scresList = resresultTags.getServcieCodesRes().getScres();
											for (ServiceCodeRes scres : scresList) {
												for (Object object : scres.getResdata().getList()) {
													if (headers != null)
														headers.clear();
													// Headers and guides are replaced for each returned
													// object, so when several objects come back, the
													// last one decides the columns.
													headers = ((MoneyDailyVO) object).getHeader();
													if (headers == null)
														headers = new ArrayList<String>();
													guides.clear();
													MoneyDailyVO moneyvo = (MoneyDailyVO) object;
													{// 保存前导信息的数据
														String code = moneyvo.getGuide().getCode();
														guides.add(code);
														String name = moneyvo.getGuide().getName();
														guides.add(name);
														String sum = moneyvo.getGuide().getSum();
														guides.add(sum);
													}

													if (object == null || !(object instanceof MoneyDailyVO)) {
														continue;
													}
													MoneyDailyVO vo = (MoneyDailyVO) object;
													List<RecordeVO> logList = vo.getRecordes();
													if (logList != null) {
														// tempImfor is emptied for each object with records,
														// so only the last object's rows remain.
														tempImfor.clear();
														for (RecordeVO recorde : logList) {
															List rowList = recorde.getRow();
															List row1 = new ArrayList();
															// Copies the first headers.size() values of each
															// record row, keeping rows aligned with headers.
															for (int y = 0; y < headers.size(); y++) {
																Object value = rowList.get(y);
																row1.add(value);
															}
															tempImfor.add((ArrayList<String>) row1);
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
			}
			// MSG_DONE is sent whether or not the response has a body. The failure path sends it
			// too, so the progress dialog is dismissed and the table redrawn.
			handler.sendEmptyMessage(MSG_DONE);
		}

		@Override
		public void onVORequestFailed(VOHttpResponse rep) {
			// A failed request still posts MSG_DONE so the progress dialog is dismissed and the
			// table redrawn, empty.
			handler.sendEmptyMessage(MSG_DONE);
		}
	}

	@Override
	public void onClickAtCell(int row, int col) {
		ArrayList<String> head = new ArrayList<String>();
		ArrayList<String> record = new ArrayList<String>();
		int r = row;
		record = tempImfor.get(r);
		// 前两列为空时取上方最近一行的值
		if (record.get(0).length() == 0) {
			// Walks upward to the nearest row with a non-empty first value and copies its first
			// two values. record is the same list held in tempImfor, so the copy stays there for
			// later taps. If no such row exists, the loop ends at -1 with nothing copied.
			while (r >= 0) {
				if (tempImfor.get(r).get(0).length() != 0) {
					record.set(0, tempImfor.get(r).get(0));
					record.set(1, tempImfor.get(r).get(1));
					break;
				} else
					r--;
			}
		}
		head = (ArrayList<String>) headers;

		Intent i = new Intent();
		// The detail screen receives the full header list and the complete row, not just the
		// displayed guide columns.
		i.putExtra("header", head);
		i.putExtra("record", record);
		i.setClass(MoneydailyReportsActivity.this, MoneydailyReportsDetailActivity.class);
		startActivity(i);
	}

	@Override
	public void formatCell(int arg0, int arg1, SuperListFormattedCell arg2) {

	}

	@Override
	public void sortSuperList(SuperlistView arg0, int arg1, SuperListColumn.UFBISortOrder arg2) {

	}

}
