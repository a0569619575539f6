/*
 * Shows the expense vouchers the user follows and lets them open, unfollow or leave the page.
 * Followed voucher ids come from the MyAttentionStorageData singleton. Each id is mapped through
 * ExpensesListData's DB map to a local database row, which ExpenseDatabaseUtil reads into an
 * OPListItemViewData. Tapping a row opens ExpenseDetailActivity; when that page returns OK with
 * "Focus" false, the row is removed and the list reloaded. An action bar spinner from MenuConfig
 * switches to other pages, a menu item toggles the adapter's edit mode, and the back key must be
 * pressed twice within two seconds to go on to the base handler.
 */
package wa.android.expenses.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.brinemex.u8.expense.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import wa.android.expense.common.MenuConfig;
import wa.android.expense.common.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.expenses.adapter.MyAttentionListViewAdapter;
import wa.android.expenses.data.ExpensesListData;
import wa.android.expenses.itemviewdata.ExpenseDatabaseUtil;
import wa.android.expenses.itemviewdata.MyAttentionStorageData;

public class MyAttentionActivity extends BaseActivity{
	
	/**
	 * Edit mode flag, flipped by edit_attention and passed to the adapter.
	 */
	private boolean bIsEditable = false;
	private MyAttentionListViewAdapter adapter;
	private ListView listView;
	private List<OPListItemViewData> expenseData;
	
	/**
	 * Intent extra key carrying the chosen navigation index between menu pages.
	 */
	private final String SELECTED_ITEM = "menuIndex";
	/**
	 * Time of the last back press that showed the exit tip; it starts at 0, so the first press
	 * always shows it.
	 */
	long preTime;
	/**
	 * Set only when the list is not empty in initialViews.
	 */
	private MyAttentionStorageData.AttentionType type;
	private static final long TWO_SECOND = 2000;
	
	private MenuItem mymenuitem;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_myattention_expense);
		
		expenseData = new ArrayList<OPListItemViewData>();
		
		// Data is loaded before the views, so the adapter receives an already filled list.
		initialData();
		
		initialViews();
	}


	
	private void initialData(){
			
		List<String> billid_List = MyAttentionStorageData.getInstance().getExpenseData();

		Map<String, Integer> DBMap = ExpensesListData.getInstance().getDBMap();
		// With no DB map the method returns before clearing, leaving expenseData as it was.
		if(DBMap == null)
			return;

		expenseData.clear();
		
		ExpenseDatabaseUtil dbHelper = new ExpenseDatabaseUtil(getApplicationContext());
		dbHelper.open();
		
		for(String billid: billid_List){
			Integer rowid = DBMap.get(billid);
			// Followed ids that have no local row are skipped.
			if(rowid == null)  continue;
			
			Cursor cs =  dbHelper.fetchExpense(rowid);
			if(cs != null){
				OPListItemViewData rowData = new OPListItemViewData();
				// Column 1, which click handling later reads back as text5, is the voucher id.
				rowData.setAllText(cs.getString(2),cs.getString(3),cs.getString(4),cs.getString(5),cs.getString(1));
				expenseData.add(rowData);
				cs.close();
			}
		}
		dbHelper.close();
	}
	
	private void initialViews(){
				
		listView = (ListView)findViewById(R.id.myattention_listview);

		//判断是否为空
		if (MyAttentionStorageData.getInstance().getExpenseData().isEmpty()) {
			loadNullLayout(true);
		} else {
			loadNullLayout(false);
			adapter = new MyAttentionListViewAdapter(this,bIsEditable);
			adapter.setListViewType(MyAttentionStorageData.AttentionType.EXPENSE);
			type = MyAttentionStorageData.AttentionType.EXPENSE;
			adapter.setListViewData(expenseData);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(setListItemClick());
		}
	}
	
	/**
	 * 点击弹出页面至单据的详情
	 * @return
	 */
	private AdapterView.OnItemClickListener setListItemClick() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				switch (type) {
				case EXPENSE:
					// text5 is sent as the voucher id and text1 as its code; Focus true tells the
					// detail page the voucher is followed.
					bundle.putString("vouchid",expenseData.get(position).getText5());
					bundle.putString("ExpenseCode", expenseData.get(position).getText1());
					bundle.putBoolean("Focus", true);
					intent.setClass(MyAttentionActivity.this,
							ExpenseDetailActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * 点击详情页面的标签返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (type) {
			case EXPENSE:
				String vouchid = data.getStringExtra("vouchid");
				// A missing "Focus" extra defaults to true, so the row is kept.
				boolean focus = data.getBooleanExtra("Focus", true);
				// 遍历被关注报销单列表,找到所要删除的索引
				if (!focus) {
					// Only the first row with a matching id is removed, and the loop stops at once
					// because removal shifts later indices.
					for (int i = 0, len = expenseData.size(); i < len; i++) {
						if (vouchid.equals(expenseData.get(i).getText5())) {
							expenseData.remove(i);
							break;
						}
					}
				}
				break;
			default:
				break;
			}
			
			//判断是否为数据为空,见视图改变为空结构
			if(adapter.getCount() ==0){
				loadNullLayout(true);
			}
			else loadNullLayout(false);
			
			// The list is rebuilt from storage and the database, then the adapter is told to
			// redraw.
			initialData();
			adapter.notifyDataSetChanged();
		}	
	}

	public void loadNullLayout(boolean bIsNull) {
		LinearLayout nullLayout = (LinearLayout) findViewById(R.id.myattention_nulllinearlayout);
		// The placeholder container is emptied first so a repeat call never adds a second
		// placeholder.
		nullLayout.removeAllViews();
		
		// Covers calls made before initialViews has looked the list up.
		if( listView == null)
		    listView = (ListView)findViewById(R.id.myattention_listview);
				
		if (bIsNull) {
			listView.setVisibility(View.GONE);

			View rView = View.inflate(this, R.layout.layout_nulldata_expense,
					null);
			nullLayout.addView(rView);
		} else {
			listView.setVisibility(View.VISIBLE);
			nullLayout.removeAllViews();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();

		Button btnBackBtn = (Button) findViewById(R.id.myattention_backbutton);
		// After the page comes back from the background, its back button is hidden.
		btnBackBtn.setVisibility(View.GONE);
	}

	  // 监听选择项点击事件
	  ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {  
             @Override
             public boolean onNavigationItemSelected(int itemPosition, long itemId) {
            	 
            	 // The item id doubles as the MenuConfig menu index.
            	 int menu_index = (int)itemId;
            	 Class<?> classtype = MenuConfig.getMenuClass(menu_index);
            	 // Picking the current page does nothing; a menu index without a class means no
            	 // permission and only shows a toast.
            	 if(classtype == MyAttentionActivity.class) return false;
            	 else if(classtype == null){
					toastMsg(getResources().getString(R.string.no_permission));
					return false;
            	 }
            	 else{
					 Intent intent = new Intent();
					 intent.putExtra(SELECTED_ITEM, menu_index);   
					 intent.setClass(MyAttentionActivity.this, MenuConfig.getMenuClass(menu_index));				 
					 startActivity(intent);
					 // This page finishes after the new page starts, so switching pages does not
					 // stack them.
					 MyAttentionActivity.this.finish();
					 return true;
            	 }
             }  
        };
	  private int selecteditem;
	  String[] actions;
	  

	@Override
	protected void initActionBar() {
		super.initActionBar();

		// The spinner takes the title's place, so the text title is blank.
		actionBar.setTitle("");

		actions = MenuConfig.getMenuString(this);
		
		//1. 顶部栏的spinner定义
        ArrayAdapter<String> list=new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_dropdown_actionbar_item_title_expense,actions);  
        //2. 设定下拉风格  
        list.setDropDownViewResource(R.layout.spinner_dropdown_actionbar_item_nav_expense); 
        //3. 设定spinner列表数据  
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        getSupportActionBar().setListNavigationCallbacks(list, navigationListener); 
        
        // Restores the page index this activity was started with; 0 when the extra is absent.
        selecteditem = getIntent().getIntExtra(SELECTED_ITEM, 0);
        getSupportActionBar().setSelectedNavigationItem(selecteditem);  
    
		actionBar.showUpButton(true);
	}
	


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_attendtionmenu, menu);
		// Kept so edit_attention can swap this item's icon between edit and cancel.
		mymenuitem = menu.getItem(0);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.action_edit_cancel){
			edit_attention();
			return true;
		}
		else{
			super.onOptionsItemSelected(item);
			// The event is reported as handled whatever the base handler returns.
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println(keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = new Date().getTime();
			// Example: preTime 0, press at t shows the tip, sets preTime to t and consumes the
			// key; a press at t+1500 falls through to the base handler, while one at t+2500 shows
			// the tip again.
			if (currentTime - preTime > TWO_SECOND) {			
				Toast.makeText(this, getResources().getString(R.string.exit_tip), Toast.LENGTH_SHORT)
						.show();
				preTime = currentTime;
				return true;
			} 			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private void edit_attention(){
		// Each tap of the edit menu item flips the mode; the icon shows the action that undoes it.
		bIsEditable = !bIsEditable;
		if(adapter !=null)
		{
			adapter.setListViewIsEditable(bIsEditable);
			adapter.notifyDataSetChanged();
		}
		if(bIsEditable)
			mymenuitem.setIcon(R.drawable.action_icon_cancel);
		else{
			mymenuitem.setIcon(R.drawable.action_icon_edit);
			// Leaving edit mode also resets the adapter's button state.
			if(adapter !=null) adapter.reSetBtnStatus();
		}
	}

}
