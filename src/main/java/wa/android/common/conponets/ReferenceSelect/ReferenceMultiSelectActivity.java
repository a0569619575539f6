package wa.android.common.conponets.ReferenceSelect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.ReferGroupVO;
import nc.vo.wa.component.common.ReferInfo;
import nc.vo.wa.component.common.ReferListVO;
import nc.vo.wa.component.common.SearchConditionVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.R;
import wa.android.common.activity.BaseDetailActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.view.WAEditText;
import wa.android.common.view.WALoadListView;
import wa.android.constants.WABaseServers;
import wa.framework.component.network.VOHttpResponse;

/**
 * 多选参照：列表从服务端分页取得（参数与单选参照的默认样式相同），可按关键字搜索，
 * 点行勾选或取消，确定后把所有选中项以结果码 34、键 reference.result 交回调用方。
 * <p>动态表单的多选行（multirefer）把 标签#&amp;#已选ID#&amp;#已选名称 作为标题传来，
 * 多个已选项之间以 SEPARATOR 分隔；返回时 ID 与名称也以它连接，同时逐项放在 selectedId、selectedValue 中。
 */
public class ReferenceMultiSelectActivity extends BaseDetailActivity {

	public static final String SEPARATOR = ",";
	public static final String WA_ReferenceSelParamKey = "reference.paramkey";
	public static final String WA_ReferenceSelResultKey = "reference.result";
	public static final int RESULT_SELECTED = 34;
	private static final String TITLE_SEPARATOR = "#&#";
	private static final int PAGE_COUNT = 25;

	protected ReferenceSelVO referVO;
	private HashMap<String, String> paramFilters;
	/** 已选的 ID -> 名称，按选择的先后 */
	protected LinkedHashMap<String, String> selected = new LinkedHashMap<String, String>();
	protected String title = "";

	private ReferenceMultiSelAdapter adapter;
	private WALoadListView listView;
	private LinearLayout noDataPanel;
	private WAEditText searchText;
	private Button searchCancelBtn;
	private int startLine = 1;
	private String condition = "";

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_referenceselect);
		initProgressDlg();
		referVO = getIntent().getParcelableExtra(WA_ReferenceSelParamKey);
		if (referVO == null) {
			referVO = new ReferenceSelVO();
		}
		paramFilters = (HashMap<String, String>) getIntent().getSerializableExtra("intentParamFilter");
		readSelected();
		actionBar.setTitle(title);
		initViews();
		requestList();
	}

	/**
	 * 标题与已选项：标题为 标签#&amp;#ID#&amp;#名称 时拆开，否则整段是标题
	 */
	protected void readSelected() {
		String[] parts = referVO.waiReferTitleStr == null ? new String[] { "" }
				: referVO.waiReferTitleStr.split(TITLE_SEPARATOR, -1);
		title = parts[0];
		if (parts.length == 3) {
			addSelected(parts[1].split(SEPARATOR), parts[2].split(SEPARATOR));
		}
	}

	protected void addSelected(String[] ids, String[] values) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i].length() > 0) {
				selected.put(ids[i], i < values.length ? values[i] : "");
			}
		}
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
	}

	private void initViews() {
		noDataPanel = (LinearLayout) findViewById(R.id.ReferenceSelect_nodataPanel);
		RelativeLayout searchPanel = (RelativeLayout) findViewById(R.id.referMain_search_panel);
		searchPanel.setVisibility(referVO.waiReferIsHaveSearchBarB ? View.VISIBLE : View.GONE);
		findViewById(R.id.referSearchListView).setVisibility(View.GONE);
		searchCancelBtn = (Button) findViewById(R.id.referMain_searchCancelBtn);
		searchCancelBtn.setVisibility(View.GONE);
		searchText = (WAEditText) findViewById(R.id.referMain_searchEditText);
		searchText.getView(new WAEditText.OnRefreshUI() {
			@Override
			public void onRefreshmainUI(int state) {
				// 点搜索按钮或回车：按输入的关键字从第一页重新取
				if (state == WAEditText.STATE_SEARCH_BUTTON || state == WAEditText.STATE_ENTER) {
					searchText.clearSearchState();
					closeKeyBoard();
					condition = searchText.getText().toString();
					reload();
				}
			}
		});

		adapter = new ReferenceMultiSelAdapter(this);
		listView = (WALoadListView) findViewById(R.id.ReferenceSelect_loadlistview);
		listView.showProgressDlg = false;
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
			@Override
			public void onUpRefresh() {
				reload();
			}

			@Override
			public void onDownRefresh() {
				startLine += PAGE_COUNT;
				requestList();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表头占第 0 行
				int row = position - listView.getHeaderViewsCount();
				if (row < 0 || row >= adapter.getCount()) {
					return;
				}
				adapter.wafSetListViewCellCheck(row);
				ReferenceSelListVO item = (ReferenceSelListVO) adapter.getItem(row);
				if (item.waiReferIsCheck) {
					selected.put(item.waiReferId, item.waiReferValue);
				} else {
					selected.remove(item.waiReferId);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void reload() {
		startLine = 1;
		listView.setCanLoad(true);
		adapter.wafClearListViewData();
		adapter.notifyDataSetChanged();
		requestList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.referselect_menu, menu);
		MenuItem selectItem = menu.findItem(R.id.action_select);
		MenuItemCompat.setShowAsAction(selectItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_select) {
			closeKeyBoard();
			returnSelected();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 把已选项交回调用方并关闭
	 */
	protected void returnSelected() {
		ReferenceSelResultVO result = new ReferenceSelResultVO();
		StringBuilder ids = new StringBuilder();
		StringBuilder values = new StringBuilder();
		for (Map.Entry<String, String> entry : selected.entrySet()) {
			if (ids.length() > 0) {
				ids.append(SEPARATOR);
				values.append(SEPARATOR);
			}
			ids.append(entry.getKey());
			values.append(entry.getValue());
			result.selectedId.add(entry.getKey());
			result.selectedValue.add(entry.getValue());
		}
		result.waiIsConfirm = true;
		result.waiSelItemIdStr = ids.toString();
		result.waiSelItemValueStr = values.toString();
		result.waiReferRowGroup = referVO.waiReferRowGroup;
		result.waiReferRowRow = referVO.waiReferRowRow;
		result.filedName = referVO.waiFiledName;
		result.cellCheckType = referVO.waiCellCheckType;
		Intent intent = getIntent();
		intent.putExtra(WA_ReferenceSelResultKey, result);
		setResult(RESULT_SELECTED, intent);
		finish();
	}

	private void requestList() {
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createListRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						listView.onRefreshComplete();
						int count = 0;
						WAComponentInstancesVO instances = response.getmWAComponentInstancesVO();
						if (instances != null) {
							for (WAComponentInstanceVO instance : instances.getWaci()) {
								if (instance == null || instance.getActions() == null) {
									continue;
								}
								for (Action action : instance.getActions().getActions()) {
									ResResultVO result = action == null ? null : action.getResresulttags();
									if (result == null) {
										continue;
									}
									if (referVO.waiReferActionTypeStr.equals(action.getActiontype())) {
										if (result.getFlag() == 0) {
											count += addRows(result.getResultObject());
										} else {
											showMsgDialog(result.getDesc(), false);
										}
									} else if ("getConditionHint".equals(action.getActiontype()) && result.getFlag() == 0) {
										showHint(result);
									}
								}
							}
						}
						if (count < PAGE_COUNT) {
							listView.setCanLoad(false);
						}
						updateView();
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
						listView.onRefreshComplete();
						updateView();
					}
				});
	}

	private void showHint(ResResultVO result) {
		for (ServiceCodeRes res : result.getServcieCodesRes().getScres()) {
			for (Object obj : res.getResdata().getList()) {
				if (obj instanceof SearchConditionVO) {
					searchText.setHint(((SearchConditionVO) obj).getConditiondesc());
				}
			}
		}
	}

	/**
	 * 把一页参照加入列表，已选的行打上勾；返回服务端这一页的条数
	 */
	private int addRows(Object obj) {
		int count = 0;
		if (!(obj instanceof ReferListVO) || ((ReferListVO) obj).getGrouplist() == null) {
			return count;
		}
		for (Object groupObj : ((ReferListVO) obj).getGrouplist()) {
			if (!(groupObj instanceof ReferGroupVO) || ((ReferGroupVO) groupObj).getInfolist() == null) {
				continue;
			}
			for (Object infoObj : ((ReferGroupVO) groupObj).getInfolist()) {
				count++;
				if (infoObj instanceof ReferInfo) {
					ReferInfo info = (ReferInfo) infoObj;
					ReferenceSelListVO row = new ReferenceSelListVO();
					row.waiReferId = info.getReferid();
					row.waiReferValue = info.getRefername();
					row.referInfo = info;
					row.setUiview(info.getUiview());
					row.waiReferIsCheck = selected.containsKey(row.waiReferId);
					adapter.wafAddListViewData(row);
				}
			}
		}
		return count;
	}

	private void updateView() {
		adapter.notifyDataSetChanged();
		noDataPanel.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 与单选参照的默认样式相同：referid、refermark、参照自带的参数、过滤条件、condition、startline、count，
	 * 有搜索栏时再取搜索提示
	 */
	private WAComponentInstancesVO createListRequestVO() {
		List<ParamTagVO> params = new ArrayList<ParamTagVO>();
		params.add(new ParamTagVO("referid", referVO.waiReferIdStr));
		params.add(new ParamTagVO("refermark", referVO.waiReferMarkStr));
		if (referVO.waiReferParameters != null) {
			for (Map.Entry<String, String> entry : referVO.waiReferParameters.entrySet()) {
				params.add(new ParamTagVO(entry.getKey(), entry.getValue()));
			}
		}
		addFilters(params);
		params.add(new ParamTagVO("condition", condition));
		params.add(new ParamTagVO("startline", String.valueOf(startLine)));
		params.add(new ParamTagVO("count", String.valueOf(PAGE_COUNT)));

		List<Action> actions = new ArrayList<Action>();
		actions.add(createAction(referVO.waiReferActionTypeStr, params));
		if (referVO.waiReferIsHaveSearchBarB) {
			List<ParamTagVO> hintParams = new ArrayList<ParamTagVO>();
			hintParams.add(new ParamTagVO("refactiontype", referVO.waiReferActionTypeStr));
			addFilters(hintParams);
			actions.add(createAction("getConditionHint", hintParams));
		}
		Actions actionsVO = new Actions();
		actionsVO.setActions(actions);
		WAComponentInstanceVO instance = new WAComponentInstanceVO();
		instance.setComponentid(referVO.waiReferConponetIdStr);
		instance.setActions(actionsVO);
		List<WAComponentInstanceVO> instances = new ArrayList<WAComponentInstanceVO>();
		instances.add(instance);
		WAComponentInstancesVO request = new WAComponentInstancesVO();
		request.setWaci(instances);
		return request;
	}

	private void addFilters(List<ParamTagVO> params) {
		if (paramFilters != null) {
			for (Map.Entry<String, String> entry : paramFilters.entrySet()) {
				params.add(new ParamTagVO(entry.getKey(), entry.getValue()));
			}
		}
	}

	private static Action createAction(String type, List<ParamTagVO> params) {
		ReqParamsVO reqParams = new ReqParamsVO();
		reqParams.setParamlist(params);
		Action action = new Action();
		action.setActiontype(type);
		action.setParamstags(reqParams);
		return action;
	}
}
