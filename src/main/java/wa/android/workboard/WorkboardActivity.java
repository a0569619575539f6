/*
 * Shows work board items for the current week and month in two list views, switched by a drop-down
 * in the action bar. On create it first shows a per-user JSON cache read from preferences, marked
 * as cache so taps are ignored, and then asks the server for fresh data. The network callback
 * rewrites the cache and posts a message to WorkboardHandler, which calls back into the activity
 * to parse and display the result. After every display, and after returning from the filter
 * screen, items whose names are in the locally stored hidden list are removed. Tapping a live item
 * opens the module activity matching its module id and passes its ids.
 */
package wa.android.workboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.net.MARequest;
import com.brinemex.u8ma.net.MARequestListener;
import com.brinemex.u8ma.net.MAResponse;
import com.brinemex.u8ma.utils.JsonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WorkBoardItemVO;
import nc.vo.wa.component.struct.WorkBoardListVO;

import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.db.db_helper.SeeFilterHelper;
import wa.android.common.db.db_tables.WorkBoardInvisiableTable;
import wa.android.common.view.WALoadListView;
import wa.android.customer.activity.CustomerMainActivity;
import wa.android.order.activity.OrdersListActivity;
import wa.android.salechance.activity.SaleChanceMainActivity;
import wa.android.shipments.activity.ShipmentsListActivity;
import wa.android.staffaction.activity.ActionMainActivity;
import wa.u8.crm.mk.R;

public class WorkboardActivity extends BaseActivity{

	/**
	 * Values of Message.what that the network callback posts to WorkboardHandler.
	 */
	public static final int GETWORKBOARD_SUCCEED = 0;
	public static final int GETWORKBOARD_FAIL = 1;

	/**
	 * Request code for WorkSeeFilterActivity; onActivityResult re-applies the filter only for this
	 * code.
	 */
	public static final int WORKBOARDACTIVITY_REQUESTCODE = 2001;
	public static final int WORKBOARDACTIVITY_RESULTCODE = 2002;
	/**
	 * Intent extra key under which the week items are handed to the filter screen.
	 */
	public static final String DATA_WORKB_BROAD_VOS = "dada_work_broad_vos";
	
	private WALoadListView weekListView,monthListView;
	/**
	 * These lists back the adapters. replaceData clears and refills them from boardListVO, and
	 * removeHideItem deletes hidden entries from them in place.
	 */
	private ArrayList<WorkBoardItemVO> weekList = new ArrayList<WorkBoardItemVO>();
	private ArrayList<WorkBoardItemVO> monthList=new ArrayList<WorkBoardItemVO>();
	private WorkBoardAdpater weekAdpater,monthAdpater;
	//缓存的解析data
	private WorkBoardListVO boardListVO ;
    private MenuItem mProgressMenu;
    private WorkboardHandler handler;
    /**
     * Preference key of the form "loginName_userId", for example "demo_42". It is set in
     * loadWorkboardCache, so that method must run before any response calls writeWorkboardCache.
     */
    private String workboardKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workborad);
		// The handler must exist before getWorkBoardData, because the response callback posts to
		// it.
		handler = new WorkboardHandler(this);
		initView();
		// The cached data appears at once with isCache true, while the request below is still
		// running.
		loadWorkboardCache();
		// onResume also calls getWorkBoardData, so a first start sends two requests.
		getWorkBoardData();		
	}
	
	private void initView(){
		weekListView = (WALoadListView) findViewById(R.id.workborad_listview_week);
		monthListView = (WALoadListView) findViewById(R.id.workborad_listview_month);
		weekAdpater=new WorkBoardAdpater(this, weekList);
		monthAdpater=new WorkBoardAdpater(this,monthList);
		weekListView.setAdapter(weekAdpater);
		monthListView.setAdapter(monthAdpater);
		initSetting();
		
	}
	
	private void initSetting(){
		
		// Only pull-to-refresh is used; loading more at the bottom is turned off.
		weekListView.setCanLoad(false);
		monthListView.setCanLoad(false);
		weekListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Taps are ignored while cached data is shown. The position is shifted by one
				// before indexing the adapter, so row 1 maps to item 0.
				if (!weekAdpater.isCache()) {
                    checkPermission((WorkBoardItemVO) weekAdpater.getItem(position - 1));
                }
			}
		});
		
		monthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if (!monthAdpater.isCache()) {
                    checkPermission((WorkBoardItemVO) monthAdpater.getItem(position - 1));
                }
			}
		});
		
		weekListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
			@Override
			public void onUpRefresh() {
				// The refresh indicator is closed right away rather than when the response
				// arrives; setDataToList closes it again after the data is shown.
				getWorkBoardData();
				weekListView.onRefreshComplete();
				monthListView.onRefreshComplete();
			}
			@Override
			public void onDownRefresh() {
			}
		});
		monthListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
			@Override
			public void onUpRefresh() {
				getWorkBoardData();
				weekListView.onRefreshComplete();
				monthListView.onRefreshComplete();
			}
			@Override
			public void onDownRefresh() {
			}
		});
		
	}

	/**
	 * 检测点击id和value不为空
	 * @param item
	 */
	private void  checkPermission(WorkBoardItemVO item){
		// An item with an empty value or empty ids does nothing when tapped.
		if (TextUtils.isEmpty(item.getValue()) || TextUtils.isEmpty(item.getIds())) {
            return;
        }
		startModule(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.filter, menu);
		// This progress item is shown while a request runs. It can still be null if a request
		// starts before the menu is created, which is why every use checks for null.
		mProgressMenu = menu.findItem(R.id.action_loading);
		mProgressMenu.setActionView(R.layout.actionbar_progress);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==R.id.action_filter){
        	// Filtering needs loaded data. Only the week list is sent, and that list supplies the
        	// item names the filter screen offers.
        	if(boardListVO!=null && boardListVO.getWeekList()!=null){
        		Intent intent = new Intent(this,WorkSeeFilterActivity.class);
        		intent.putExtra(DATA_WORKB_BROAD_VOS, (ArrayList<WorkBoardItemVO>)boardListVO.getWeekList());
        		startActivityForResult(intent,WORKBOARDACTIVITY_REQUESTCODE);
        	}else{
        		Toast.makeText(this, "数据为空不能过滤", Toast.LENGTH_LONG).show();
        	}
        	
        	return true;
        }else{
        	return super.onOptionsItemSelected(item);
        }
	}
	
	
	
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		// Index 0 is the week list and index 1 is the month list, matching the checks in
		// navigationListener.
		String[] arry_week_month=new String[]{getResources().getString(R.string.infoborad_week),getResources().getString(R.string.infoborad_month)};
		actionBar.setTitle(" ");
		actionBar.showUpButton(true);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getBaseContext(),
				R.layout.spinner_dropdown_actionbar_item_title,
				arry_week_month);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_actionbar_item_nav_crm);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(adapter,
				navigationListener);
		
	}

	ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {

		@Override
		public boolean onNavigationItemSelected(int itemPosition, long itemId) {
			// Only the visibility of the two list views changes, so both lists keep their data and
			// scroll position.
			if (itemPosition == 0) {
				//本周的列表
				weekListView.setVisibility(View.VISIBLE);
				monthListView.setVisibility(View.GONE);
			}
			if (itemPosition == 1) {
				//本月的列表
				weekListView.setVisibility(View.GONE);
				monthListView.setVisibility(View.VISIBLE);
			}
			return false;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		//刷新界面
		getWorkBoardData();
	}

	
	/**
	 * Sends the getWorkBordService action of component WACRMOBJECT, with the current time in
	 * milliseconds as "today" and the session user id. The reply comes back through a listener and
	 * is passed to the handler for display.
	 */
	public void getWorkBoardData(){
		if (mProgressMenu != null) {
			mProgressMenu.setVisible(true);
		}
		WAComponentInstancesVO composVo=new WAComponentInstancesVO();
        composVo.appendComponent("WACRMOBJECT")
                .appendAction("getWorkBordService")
                .appendParameter("today", System.currentTimeMillis() + "")
                .appendParameter("userid", App.context().getSession().getUser().getUserId());
		
		new MARequest().send(App.context().getServer().getUrl(Server.SERVER_SERVLET_WA),composVo, new MARequestListener() {
			@Override
			public void onResponse(MAResponse response) {
				Message message = new Message();
                // A response code of 1 is success; any other code is reported as a network
                // failure.
                if (response.getCode() != 1) {
                    message.what = GETWORKBOARD_FAIL;
                } else {
                    WAComponentInstancesVO vo = (WAComponentInstancesVO) response.getResObject();
                    message.what = GETWORKBOARD_SUCCEED;
                    message.obj = vo;
                    // The cache is written before the message is posted, so the next start shows
                    // this response.
                    writeWorkboardCache(vo);
                }
                handler.sendMessage(message);
			}
		});
	}

    private void writeWorkboardCache(WAComponentInstancesVO vo) {
        if (vo != null) {
            try {
                // Any exception here, such as a missing component or an unexpected result type, is
                // printed and leaves the earlier cache unchanged.
                WorkBoardListVO workBoardListVO = (WorkBoardListVO) vo.getComponent("WACRMOBJECT")
                        .getAction("getWorkBordService").getResresulttags().getResultObject();
                String json = JsonUtils.toJson(workBoardListVO);
                writePreference(workboardKey, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadWorkboardCache() {
        workboardKey = App.context().getSession().getUser().getLoginAccount().getName() + "_" + App.context().getSession().getUser().getUserId();
        String cache = readPreference(workboardKey);
        // If there is no cache yet, nothing is shown until the server responds.
        if(!TextUtils.isEmpty(cache)){
            boardListVO = JsonUtils.toObject(cache, WorkBoardListVO.class);
            setDataToList(true);
        }
    }

    private void updateView( final WAComponentInstancesVO vo) {
		if (mProgressMenu != null) {
			mProgressMenu.setVisible(false);
		}
		// A null result only hides the progress item and leaves the current lists as they are.
		if(vo!=null){
			//解析数据
			boardListVO = (WorkBoardListVO) vo.getComponent("WACRMOBJECT").getAction("getWorkBordService")
					.getResresulttags().getResultObject();
			setDataToList(false);
		}
	}

    /**
     * Strips the period words from names, refills the backing lists, sets the cache flag, then
     * pushes the data to the adapters. checkFilter runs last and refills again without hidden
     * items, so hidden names are matched against the shortened names.
     */
    private void setDataToList(boolean isCache) {
        if (boardListVO != null) {
            fixNameOfItem(boardListVO);
            replaceData();
            weekAdpater.setIsCache(isCache);
            monthAdpater.setIsCache(isCache);
            weekAdpater.updateData(weekList);
            monthAdpater.updateData(monthList);
            weekListView.onRefreshComplete();
            monthListView.onRefreshComplete();
            checkFilter();
        }
    }

    private void netWorkError(){
		if (mProgressMenu != null) {
			mProgressMenu.setVisible(false);
		}
		Toast.makeText(WorkboardActivity.this, "网络异常,加载失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 处理部分没有显示的名字
	 * @param boardListVO2
	 */
	private void fixNameOfItem(WorkBoardListVO boardListVO2) {
		
		if (boardListVO2.getWeekList()!=null) {
			for(WorkBoardItemVO item: boardListVO2.getWeekList()) {
				// For example, "本周拜访" becomes "拜访" so the week and month lists show the same
				// label.
				if (item.getName().contains("本周")) {
					item.setName(item.getName().replace("本周", ""));
				}
			}
		}
		if (boardListVO2.getMonthList()!=null) {
			for(WorkBoardItemVO item: boardListVO2.getMonthList()) {
				if (item.getName().contains("本月")) {
					item.setName(item.getName().replace("本月", ""));
				}
			}
		}
	}
	
	private void replaceData(){
		// Clearing first stops repeated calls from adding the same items twice.
		weekList.clear();
		monthList.clear();
		try {
			if(boardListVO !=null && boardListVO.getWeekList()!=null){
				weekList.addAll(boardListVO.getWeekList());
			}
			if(boardListVO !=null && boardListVO.getMonthList()!=null){
				monthList.addAll(boardListVO.getMonthList());
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 直接跳转界面
	 * @param vo：根据moduleId跳转，根据ids查看
	 */
	private void startModule(WorkBoardItemVO vo){
		// Each known module id opens its own activity with "crm" and the item's ids. An unknown
		// module id does nothing.
		if("Activity".equals(vo.getModuleId())){
			Intent intent = new Intent(this, ActionMainActivity.class);
			intent.putExtra("isFromProduct", "crm");
			intent.putExtra("ids", vo.getIds());
			intent.setFlags(1);
			startActivity(intent);
		}else if("Account".equals(vo.getModuleId())){
			Intent intent = new Intent(this, CustomerMainActivity.class);
			intent.putExtra("isFromProduct", "crm");
			intent.putExtra("ids", vo.getIds());
			intent.setFlags(1);
			startActivity(intent);
			
		}else if("Opportunity".equals(vo.getModuleId())){
			Intent intent = new Intent(this, SaleChanceMainActivity.class);
			intent.putExtra("isFromProduct", "crm");
			intent.putExtra("ids", vo.getIds());
			intent.setFlags(1);
			startActivity(intent);
			
		}else if("Contract".equals(vo.getModuleId())){
			Intent intent = new Intent(this, OrdersListActivity.class);
			intent.putExtra("isFromProduct", "crm");
			intent.putExtra("ids", vo.getIds());
			intent.setFlags(1);
			startActivity(intent);
			
		}else if("DispatchList".equals(vo.getModuleId())){
			Intent intent = new Intent(this, ShipmentsListActivity.class);
			intent.putExtra("isFromProduct", "crm");
			intent.putExtra("ids", vo.getIds());
			intent.setFlags(1);
			startActivity(intent);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked, so returning from the filter screen in any way
		// re-applies the filter.
		if(requestCode==WORKBOARDACTIVITY_REQUESTCODE ){
			checkFilter();
		}
		
	}

	private void checkFilter() {
		// The hidden names are read again on each call, so changes saved in the filter screen take
		// effect.
		List<WorkBoardInvisiableTable> filterJson = SeeFilterHelper.getInvisableBroad();
		ArrayList<String> filters = SeeFilterHelper.getInvisableStringArray(filterJson);
		// Refilling from boardListVO brings back items that were hidden before and have since been
		// unhidden.
		replaceData();
		weekAdpater.updateData(removeHideItem(weekList, filters));
		monthAdpater.updateData(removeHideItem(monthList, filters));
	}
	
	/**
	 * Removes matching items in place and returns the same list object. When filters is null or
	 * empty the list is unchanged. For example, with filters ["拜访"], the items "拜访" and "商机" leave
	 * only "商机".
	 */
	private ArrayList<WorkBoardItemVO> removeHideItem(ArrayList<WorkBoardItemVO> items,ArrayList<String> filters){
		ArrayList<WorkBoardItemVO> itemsNeedRemove = new ArrayList<WorkBoardItemVO>();

		if (filters != null && filters.size() > 0) {
			for (WorkBoardItemVO vo : items) {
				if (filters.contains(vo.getName())) {
					itemsNeedRemove.add(vo);
				}
			}
		}
		
		if (itemsNeedRemove.size()>0) {
			items.removeAll(itemsNeedRemove);
		}	
		
		return items;
	}
	
	
    /**
     * The handler is static and holds the activity only through a weak reference, so a pending
     * message does not keep a finished activity in memory. A message that arrives after the
     * activity has been collected is dropped.
     */
    static class WorkboardHandler extends Handler {

        WeakReference<WorkboardActivity> reference;

        public WorkboardHandler(WorkboardActivity actvity) {
            reference = new WeakReference<WorkboardActivity>(actvity);
        }

        @Override
        public void handleMessage(Message msg) {
            WorkboardActivity activity = reference.get();
            switch (msg.what) {
                case GETWORKBOARD_SUCCEED:
                    if (activity != null) {
                        activity.updateView((WAComponentInstancesVO) msg.obj);
                    }
                    break;
                case GETWORKBOARD_FAIL:
                    if (activity != null) {
                        activity.netWorkError();
                    }
                    break;
            }
        }
    }
	
}
