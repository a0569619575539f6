/*
 * Loads the sale chances linked to the id passed in the launching intent and shows them as an
 * ExpandableListView with every group always open. onCreate reads the intent extras. initView then
 * wires the buttons, binds the adapter to the shared saleChanceList, shows a blocking progress
 * dialog and sends one request through getCustomerRelatedSaleChanceList. The listener runs
 * parseListVO on the response, adds the resulting groups to that same list, notifies the adapter
 * and expands every group; on failure or no rows it shows the empty panel instead. Tapping a row
 * opens SaleChanceDetailActivity with that row's id.
 */
package wa.android.salechance.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.utils.CommonMethodHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.UiViewVO;
import nc.vo.wa.component.salechance.GroupVO;
import nc.vo.wa.component.salechance.SaleChanceInfoVO;
import nc.vo.wa.component.salechance.SaleChanceListVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.salechance.adapter.SaleChanceListAdapter;
import wa.android.salechance.data.SaleChanceListGroupData;
import wa.android.schedule.ScheduleActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class SaleChanceRelatedListActivity extends BaseActivity{
	/**
	 * Sent as the "startline" and "count" request parameters; the shown code never changes either
	 * field, so only this first window of rows is requested.
	 */
	private int startLine=1;
	private int count=50;
	private String customerId;
	private String name;
	/**
	 * Read from the "request_vo" extra in initActionBar; it selects the campaign action when it
	 * equals "getCampaignRelatedSaleChanceList", otherwise the customer action is used.
	 */
	private String mRequest_vo;
	private ProgressDialog progressDlg;
	/**
	 * The adapter is built over this same list reference, so results must be added in place and
	 * followed by notifyDataSetChanged rather than assigned to a new list.
	 */
	private List<SaleChanceListGroupData> saleChanceList;
	private LinearLayout noDataPanel;
	private ExpandableListView listView;
	private SaleChanceListAdapter adapter;
	/**
	 * Forwarded unchanged to the detail screen when a row is tapped.
	 */
	private boolean referFlag=false;
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("销售机会");
		actionBar.showUpButton(true);
		// Holds the "name" extra, not a date; it is shown in the custom action bar view.
		String date=getIntent().getStringExtra("name");
		mRequest_vo=getIntent().getStringExtra("request_vo");
		LayoutInflater inflater = LayoutInflater.from(this);
		View customDateView = inflater.inflate(R.layout.layout_checkrecord_actionbar_crm, null);
		TextView dateTextView = (TextView) customDateView.findViewById(R.id.text_date);
		dateTextView.setText(date);
		actionBar.showCustomView(customDateView);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// If inflating the menu or finding the item throws, the default menu handling is still
		// returned.
		try {
			getMenuInflater().inflate(R.menu.activity_attendtionmenu, menu);
			menu.findItem(R.id.action_edit_cancel).setIcon(
					R.drawable.action_icon_home);
			return super.onCreateOptionsMenu(menu);
		} catch (Exception e) {
			return super.onCreateOptionsMenu(menu);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The up button only closes this screen, while action_edit_cancel (given the home icon)
		// asks App to open the main activity and then finishes.
		if (id == android.R.id.home) {
			this.finish();
			return true;
		}else if (id == R.id.action_edit_cancel) {
			App app = (App) getApplication();
			app.loadAppointAcivity(this,App.LoadAppointActivityListener.ActivityType.MAIN);
			finish();
			return true;
		}
		// Other items are passed to the superclass, but true is returned whatever it reports.
		super.onOptionsItemSelected(item);
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salechance_related_main_crm);
		customerId = getIntent().getStringExtra("id");
		name=getIntent().getStringExtra("name");
		referFlag=getIntent().getBooleanExtra("referFlag", false);
		saleChanceList = new ArrayList<SaleChanceListGroupData>();
		initView();
	}
	
	private void initView() {
		View layout_btn1 = findViewById(R.id.bottom_btn1Layout);
		View layout_btn2 = findViewById(R.id.bottom_btn2Layout);
		layout_btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SaleChanceRelatedListActivity.this,ScheduleActivity.class);
				// CLEAR_TOP removes any activities above an existing ScheduleActivity in the task
				// before this screen finishes.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		layout_btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SaleChanceRelatedListActivity.this,CommonMethodHandler.getPortalLoginActivity());
				startActivity(intent);
			}
		});
		
		Button backBtn = (Button) findViewById(R.id.salechancerelatedmain_backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getString(R.string.salechance_loadingtxt));
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);
		noDataPanel = (LinearLayout) findViewById(R.id.salechancerelatedmain_nodataPanel);
		listView = (ExpandableListView) findViewById(R.id.salechancerelatedmain_listview);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id)   
			{
				// Consuming the group click stops groups from collapsing, so they stay in the
				// expanded state set by expandExListView.
				return true;
			}
		});
		adapter=new SaleChanceListAdapter(this, saleChanceList);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
				
				// groupPosition and childPosition index the shared list; "id" is the key
				// parseListVO stores for each row's sale chance id.
				SaleChanceListGroupData group=saleChanceList.get(groupPosition);
				String salechanceId=group.getItemValue(childPosition, "id");
				
				Intent intent=new Intent();
				intent=new Intent(SaleChanceRelatedListActivity.this,SaleChanceDetailActivity.class);
				intent.putExtra("referFlag", referFlag);
				intent.putExtra("isFromLinkRequestList", true);
				intent.putExtra("saleId", salechanceId);
				startActivity(intent);
				return false;
			}
		});
		// The dialog cannot be cancelled by the user, so both callbacks must dismiss it.
		progressDlg.show();
		getCustomerRelatedSaleChanceList(customerId, startLine, count,
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						// Stays true when the response or its VO is null, or when parseListVO
						// returns null or an empty list.
						boolean dataEmpty = true;
						if (response != null
								&& response.getmWAComponentInstancesVO() != null) {
							List<SaleChanceListGroupData> listTmp = parseListVO(response
									.getmWAComponentInstancesVO());
							if (listTmp != null && listTmp.size() > 0) {
								// Counts child rows across all groups, e.g. groups of 120 and 80
								// give 200 and trigger the toast; the check is an exact match, so
								// 199 or 201 show nothing.
								int totalRows=0;
								for (SaleChanceListGroupData data : listTmp) {
									totalRows += data.size();
								}
								if (totalRows == 200) {
									toastMsg("销售机会单据明细超过200行，请到pc端查看更多！");
								}
								// 添加到原有的列表
								dataEmpty = false;
								// Groups are appended, not replaced, before the adapter is told to
								// redraw.
								saleChanceList.addAll(listTmp);
								adapter.notifyDataSetChanged();
								expandExListView();
							}
						}
						if (dataEmpty) {
							showNoData();
						}
						progressDlg.dismiss();
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						// A failed request is shown the same way as an empty result.
						showNoData();
						progressDlg.dismiss();
					}
					
				});
	}

	private void showNoData() {
		noDataPanel.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	private void expandExListView() {
		// Expands each group present in the list, including groups added by earlier responses.
		for (int i = 0; i < saleChanceList.size(); i++) {
			listView.expandGroup(i);
		}
	}

	private void getCustomerRelatedSaleChanceList(String customerId,
			int startLine, int count, WABaseActivity.OnVORequestedListener listener) {
		String GROUP_ID = readPreference("GROUP_ID");
		String USER_ID = readPreference("USER_ID");
		// The campaign request sends only paging and the id, while the customer request also sends
		// groupid and usrid read from preferences. Both go to the same servlet with component
		// "WA00023".
		if(!TextUtils.isEmpty(mRequest_vo)&&mRequest_vo.equals("getCampaignRelatedSaleChanceList")){
			ParamTagVO[] paramTagVO = { new ParamTagVO("startline", String.valueOf(startLine)),
					new ParamTagVO("count", String.valueOf(count)),
					new ParamTagVO("id", customerId)};
			String url=Servers.getServerAddress(this)+Servers.SERVER_SERVLET_WA;
			this.requestVOex(url, "WA00023",
					ActionTypes.GETCAMPAIGNRELATEDSALECHANCELIST, listener, paramTagVO);
		}else{
			ParamTagVO[] paramTagVO = { new ParamTagVO("groupid", GROUP_ID),
					new ParamTagVO("usrid", USER_ID),
					new ParamTagVO("startline", String.valueOf(startLine)),
					new ParamTagVO("count", String.valueOf(count)),
					new ParamTagVO("id", customerId)};
			String url=Servers.getServerAddress(this)+Servers.SERVER_SERVLET_WA;
			this.requestVOex(url, "WA00023",
					ActionTypes.SALECHANCE_GETCUSTOMERRELATEDSALECHANCELIST, listener, paramTagVO);
		}
	}
	
	/**
	 * 解析数据
	 */
	private List<SaleChanceListGroupData> parseListVO(WAComponentInstancesVO componentInstancesVO){
		// Uses the first "WA00023" component and, inside it, the first action of either
		// related-list type. A miss at any level returns null, which the caller treats as no data.
		List<WAComponentInstanceVO> componentInstanceVOs = componentInstancesVO.getWaci();
		for(WAComponentInstanceVO componentInstanceVO : componentInstanceVOs){
			if("WA00023".equals(componentInstanceVO.getComponentid())){
				List<Action> actions = componentInstanceVO.getActions().getActions();
				for (Action action : actions) {
					if (ActionTypes.SALECHANCE_GETCUSTOMERRELATEDSALECHANCELIST
							.equals(action.getActiontype())
							|| ActionTypes.GETCAMPAIGNRELATEDSALECHANCELIST.equals(action
							.getActiontype())) {
						ResResultVO resResultVO = action.getResresulttags();
						// Only a result with flag 0 is parsed; any other flag, or a missing
						// result, falls through to the null return below.
						if (resResultVO != null && resResultVO.getFlag() == 0) {							
							// Only the first service-code response is read.
							ResDataVO resDataVO = resResultVO.getServcieCodesRes()
									.getScres().get(0).getResdata();
							if (resDataVO == null) {
								return null;
							}
							List typeBaseds = resDataVO
									.getList();
							if (typeBaseds != null && typeBaseds.size() > 0) {
								// Only the first element of the data list is used, and it is cast
								// to SaleChanceListVO.
								List<GroupVO> groupList = ((SaleChanceListVO) typeBaseds
										.get(0)).getSalechancelist();
								List<SaleChanceListGroupData> listGroupDatas = new ArrayList<SaleChanceListGroupData>();
								if (groupList == null) {
									return null;
								}
								// Keeps the server's group order, and each group maps to one
								// header in the list.
								for (GroupVO group : groupList) {									
									SaleChanceListGroupData data = new SaleChanceListGroupData();
									String groupName=group.getGroupname();									
									data.setGroupName(groupName);
									List<SaleChanceInfoVO> items= group.getSalechanceinfo();
									// items可能为null
									if(items!=null){
										List<Map<String, String>> itemMapList = new ArrayList<Map<String,String>>();
										List<UiViewVO> uiViewVOList=new ArrayList<UiViewVO>();
										for(SaleChanceInfoVO itemVO:items){
											// These keys are what the click handler and the
											// adapter read, so renaming one needs the readers
											// changed to match.
											Map<String, String> itemMap = new HashMap<String,String>();
											String id = itemVO.getSalechanceid();
											String name = itemVO.getSalechancename();
											String type=itemVO.getSalechancetype();
											String tage=itemVO.getSalechancestage();
											String successrate=itemVO.getSalechancesuccessrate();
											String cusname=itemVO.getSalechancecusname();
											itemMap.put("id", id);
											itemMap.put("name", name);
											itemMap.put("type", type);
											itemMap.put("tage", tage);
											itemMap.put("successrate", successrate);
											itemMap.put("cusname", cusname);										
											itemMapList.add(itemMap);
											
											// Added at the same index as the row's map, so the two
											// lists stay aligned per row.
											UiViewVO uiViewVO = itemVO.getUiview();
											uiViewVOList.add(uiViewVO);
										}
										data.setItems(itemMapList);
										data.setUiViewVOList(uiViewVOList);
									}									
									listGroupDatas.add(data);
								}
								return listGroupDatas;
							}
						}
						return null;
					}
				}
				// A matching component with no matching action ends the search, and later
				// components are not checked.
				return null;
			}
		}
		return null;
	}
}
