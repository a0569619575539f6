/*
 * Shows one month of salary detail as grouped name/value rows, and lets the user pick one of
 * twelve months counting back from a base month. The data comes either from a response cached in
 * the static cacheVO by the password screen, or from a SALARY_GETSALARY request built in
 * requestCurrentSalary. Both paths end in loadVO, which fills the detail view and the title.
 * getMonthArray and requestCurrentSalary share the index field and the initial year and month
 * fields, and loadVO resets those fields from the cached response on first load.
 */
package wa.android.salary.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import nc.vo.wa.component.salarymanagement.SalaryStructure;
import nc.vo.wa.component.salarymanagement.SalaryVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.hr.activity.BaseActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.salary.SalaryConfig;
import wa.android.salary.constants.ActionTypes;
import wa.android.u8.salary.R;
import wa.android.uiframework.MAListDialog;
import wa.android.uiframework.MAListDialogListener;
import wa.framework.component.network.VOHttpResponse;

public class SalaryDetailActivity extends BaseActivity {

	private WADetailView detailView;
	
	/**
	 * Static response set by the password screen before this activity starts. When it is non-null,
	 * onCreate shows it instead of requesting again. Nothing in this class clears it, so it
	 * outlives this activity.
	 */
	public static VOHttpResponse cacheVO;
	
	/**
	 * year and monthOfYear are scratch counters that every getMonthArray call rewrites, while
	 * initialYear and initialMonth (1 to 12) are the base of the month list.
	 */
	private int year, monthOfYear, initialYear, initialMonth;
	/**
	 * Position in getMonthArray's list that requestCurrentSalary reads. The default 11 selects the
	 * last entry, eleven months before the base month, until the user picks another.
	 */
	private int index = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salary_detail_salary);
		Date date = new Date();
		year = date.getYear() + 1900;
		// Date.getMonth is zero-based, so the base month below adds one.
		monthOfYear = date.getMonth();
		initialYear = year;
		initialMonth = monthOfYear + 1;
		detailView = (WADetailView) findViewById(R.id.salary_detailView);
		
		TextView tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
		tvForgetPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SalaryDetailActivity.this,SalaryChangePassActivity.class);
				SalaryDetailActivity.this.startActivity(intent);
			}
		});

		// With a cached response the page fills without a network call, and isCreate true makes
		// loadVO rebase the month list on the month that response contains.
		if (null == cacheVO) {
			requestCurrentSalary();
		} else {
			loadVO(cacheVO, true);
		}
	}
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("薪资查询");
		actionBar.showUpButton(true);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			// Inflation errors are caught so the activity still shows, just without the date menu.
			getMenuInflater().inflate(R.menu.menu_salary_detail_date, menu);
			return super.onCreateOptionsMenu(menu);
		} catch (Exception e) {

		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_salary_select_date) {
			selectMonth();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void selectMonth() {
		MAListDialog.show(
				getString(R.string.month_select),
				getMonthArray(),
				this,
				new MAListDialogListener() {

					@Override
					public void onListItemSelected(String item, int index) {
						SalaryDetailActivity.this.index = index;
						// The chosen position must be stored before the request, because
						// requestCurrentSalary reads the month from index.
						requestCurrentSalary();
					}
				}
		);
	}

	private void requestCurrentSalary() {
		// Old rows are cleared at once so a stale month isn't shown while the request runs.
		detailView.clearGroups();
		// Splits a label into year and month by removing the year and month suffixes, taking the
		// first four characters as the year and the rest as the month. A label for year 2023 and
		// month 12 becomes "202312", giving syear "2023" and smonth "12"; this needs a four-digit
		// year.
		String str =  getMonthArray()[index].replace(getString(R.string.year), "");
		String  smonth = str.replace(getString(R.string.month), "");
		String  syear = smonth.substring(0, 4);
		smonth = smonth.replace(syear, "");
		// 发送网络请求，获取数据
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> wacis = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		waci.setComponentid("WA00008");
		Actions actions = new Actions();
		ArrayList<Action> alist = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.SALARY_GETSALARY);
		ReqParamsVO paramsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		String usrid = readPreference("USER_ID");
		String groupid = readPreference("GROUP_ID");
		paramlist.add(new ParamTagVO("groupid", groupid));
		paramlist.add(new ParamTagVO("usrid", usrid));
		// The query password typed on the password screen is sent again with each month request.
		if (SalaryConfig.needPass) {
			paramlist.add(new ParamTagVO("salarypswd", SalaryConfig.pass));
		}
		paramlist.add(new ParamTagVO("smonth", smonth));
		paramlist.add(new ParamTagVO("syear", syear));
		paramsVO.setParamlist(paramlist);
		action.setParamstags(paramsVO);
		alist.add(action);
		actions.setActions(alist);
		waci.setActions(actions);
		wacis.add(waci);
		vo.setWaci(wacis);
		

		final ProgressDialog dialog = new ProgressDialog(SalaryDetailActivity.this);
		dialog.setTitle(getString(R.string.salary_query));
		dialog.setMessage(getString(R.string.query_ing));
		dialog.show();

		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				vo, new WABaseActivity.OnVORequestedListener() {
					// On failure only the dialog closes, and since the rows were already cleared
					// the view stays empty.
					@Override
					public void onVORequestFailed(VOHttpResponse vo) {
						dialog.dismiss();
					}

					@Override
					public void onVORequested(VOHttpResponse vo) {
						// isCreate false keeps the month list based on the original month, so
						// later picks stay inside the same twelve-month window.
						loadVO(vo,false);
						dialog.dismiss();
					}
				});
	}

	/**
	 * 显示薪资数据
	 * 
	 * @param vo
	 * @param isCreate 是否为第一次加载数据
	 */
	protected void loadVO(VOHttpResponse vo,boolean isCreate) {
		try {
			WAComponentInstancesVO waci = vo.getmWAComponentInstancesVO();
			WAComponentInstanceVO wacv = waci.getWaci().get(0);
			Actions actions = wacv.getActions();
			Action action = actions.getActions().get(0);
			// Flag 0 means success and fills the view, flag 2 is ignored without a message, and
			// any other flag shows the server's description as a failure toast.
			int flag = action.getResresulttags().getFlag();
			if (0 == flag) {

				//获得年、月，构造列表
				SalaryVO salaryvo = (SalaryVO) (action.getResresulttags()
						.getServcieCodesRes().getScres().get(0).getResdata()
						.getList().get(0));
				String year = salaryvo.getYear();
				String month = salaryvo.getMonth();
				if(isCreate){//月份选择列表以加载该月份为基准向前递减
					initialMonth = Integer.valueOf(month);
					initialYear = Integer.valueOf(year);
				}

				// All previous groups are dropped before rebuilding, with one group per salary
				// structure.
				detailView.removeAllViews();
				for (SalaryStructure salaryStructure : salaryvo.getSalaryStructureList()) {
					WADetailGroupView group = new WADetailGroupView(this);
					salaryStructure.getSplanname();
					for (RowVO row : salaryStructure.getDetailList()) {
						row.getStyle();

						// Each row's first item holds the display name and its second holds the
						// value, each read from the first string of its value list.
						String itemName = row.getItem().get(0).getValue().get(0);
						String itemValue = row.getItem().get(1).getValue().get(0);

						WADetailRowView detail = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE);
						detail.setName(itemName);
						detail.setValue(itemValue);
						group.addRow(detail);
					}
					detailView.addGroup(group);
					
				}
				
				actionBar.setTitle(year+getString(R.string.year)+month+getString(R.string.month));

			} else if (2 != flag) {
				toastMsg(getString(R.string.fail_query)+":" + action.getResresulttags().getDesc());
			}

		} catch (NullPointerException e) {
			// A response missing any expected part ends here, with no change to the view and no
			// message to the user.
			e.printStackTrace();
		}
	}

	/**
	 * 获取12个月的日期数组
	 */
	private String[] getMonthArray() {
		// Resetting from the base on each call means repeated calls return the same list until
		// loadVO rebases it. With a base month of 2, entries 0 and 1 are months 2 and 1 of the
		// base year. The counter then drops to 0, wraps to 12 and the year decreases, so entry 2
		// is month 12 of the previous year.
		year = initialYear;
		monthOfYear = initialMonth;
		String[] array = new String[12];
		for (int i = 0; i < array.length; i++) {
			array[i] = year + getString(R.string.year) + monthOfYear-- + getString(R.string.month);
			if (monthOfYear <= 0) {
				year--;
				monthOfYear = 12;
			}
		}
		return array;
	}

}
