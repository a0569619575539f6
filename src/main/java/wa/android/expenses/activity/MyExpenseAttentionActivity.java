/*
 * Lists the expenses the user follows. It reads the followed ids from MyAttentionStorageData, maps
 * each one to a local database row through ExpensesListData's map, and shows those rows through
 * MyAttentionListViewAdapter. Tapping a row opens ExpenseDetailActivity for a result. A returned
 * Focus of false drops that row, and the list is then reloaded. The action bar has a navigation
 * spinner that switches screens and a menu item that toggles the adapter's edit mode. onCreate
 * runs initialData before initialViews because the adapter is handed the expenseData list that
 * initialData fills.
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

import com.brinemex.u8.expense.R;
import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.constants.PortalMessageInfo;
import wa.android.expense.common.MenuConfig;
import wa.android.expense.common.activity.BaseActivity;
import wa.android.expense.common.audit.activity.AuditActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.expenses.adapter.MyAttentionListViewAdapter;
import wa.android.expenses.data.ExpensesListData;
import wa.android.expenses.itemviewdata.ExpenseDatabaseUtil;
import wa.android.expenses.itemviewdata.MyAttentionStorageData;

public class MyExpenseAttentionActivity extends BaseActivity {

	/**
	 * Edit-mode flag. It is passed to the adapter when the adapter is built and flipped by
	 * edit_attention.
	 */
	private boolean bIsEditable = false;
	private List<OPListItemViewData> expenseData;
	private MyAttentionListViewAdapter adapter;
	private ListView listView;

	/**
	 * Set only when there are followed expenses. Both the click handler and onActivityResult
	 * branch on it.
	 */
	private MyAttentionStorageData.AttentionType type;

	/**
	 * Assigned in onCreateOptionsMenu, so it can still be null when loadNullLayout runs from
	 * initialViews; hence the null checks there.
	 */
	private MenuItem mymenuitem;

	private static final long TWO_SECOND = 2000;
	long preTime;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myexpenseattention_expense);
		expenseData = new ArrayList<OPListItemViewData>();
		initialData();
		initialViews();
	}

	/**
	 * Rebuilds expenseData in storage order. A followed id missing from the map is skipped, and a
	 * null map leaves the list untouched. Cursor columns 2–5 become text1–text4 and column 1
	 * becomes text5, which the click handler sends as vouchid. Example: three followed ids, one
	 * absent from the map, gives two rows.
	 */
	private void initialData() {
		List<String> fd = MyAttentionStorageData.getInstance().getExpenseData();
		Map<String, Integer> map = ExpensesListData.getInstance().getDBMap();
		if (map != null) {
			// Needed because onActivityResult calls this again; without it every reload would
			// append duplicate rows.
			expenseData.clear();
			ExpenseDatabaseUtil edbu = new ExpenseDatabaseUtil(
					getApplicationContext());
			// One database connection is opened for the whole loop and closed after it, not once
			// per id.
			edbu.open();
			for (String s : fd) {
				Integer it = map.get(s);
				if (it == null) {
					continue;
				}
				Cursor cur = edbu.fetchExpense(it);
				if (cur != null) {
					OPListItemViewData ld = new OPListItemViewData();
					ld.setAllText(cur.getString(2), cur.getString(3),
							cur.getString(4), cur.getString(5),
							cur.getString(1));
					expenseData.add(ld);
					cur.close();
				}
			}
			edbu.close();
		}
	}

	private void initialViews() {
		listView = (ListView) this
				.findViewById(R.id.expense_myattention_listview);
		// Emptiness is judged from the stored id list, not from expenseData. If ids exist but none
		// resolve in the map, the adapter is still built, just with no rows.
		if (MyAttentionStorageData.getInstance().getExpenseData().isEmpty()) {
			loadNullLayout(true);
		} else {
			loadNullLayout(false);
			adapter = new MyAttentionListViewAdapter(this, bIsEditable);
			adapter.setListViewType(MyAttentionStorageData.AttentionType.EXPENSE);
			type = MyAttentionStorageData.AttentionType.EXPENSE;
			adapter.setListViewData(expenseData);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(setListItemClick());
		}
	}

	/**
	 * Sends the row's text5 as vouchid and text1 as ExpenseCode, with Focus true, under request
	 * code 0. onActivityResult reads vouchid and Focus back from the result.
	 */
	private ListView.OnItemClickListener setListItemClick() {
		return new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				switch (type) {
				case EXPENSE: {
					bundle.putString("vouchid", expenseData.get(position)
							.getText5());
					bundle.putString("ExpenseCode", expenseData.get(position)
							.getText1());
					bundle.putBoolean("Focus", true);
					intent.setClass(MyExpenseAttentionActivity.this,
							ExpenseDetailActivity.class);
					intent.putExtras(bundle);
					MyExpenseAttentionActivity.this.startActivityForResult(
							intent, 0);
				}
					break;
				default:
					break;
				}

			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//如果有取消关注
		if (resultCode == RESULT_OK) {
			if (type == MyAttentionStorageData.AttentionType.EXPENSE) {
				String id = data.getStringExtra("vouchid");
				boolean f = data.getBooleanExtra("Focus", true);
				if (!f) {// 如果取消关注
					int size = this.expenseData.size();
					for (int i = 0; i < size; ++i) {
						if (id.equals(this.expenseData.get(i).getText5())) {
							expenseData.remove(i);
							break;
						}
					}
				}
			}
			// This count is taken after the local removal but before initialData reloads from
			// storage.
			if (adapter.getCount() == 0) {
				loadNullLayout(true);
			} else {
				loadNullLayout(false);				
			}
			// Reloads from the current followed set, then notifies the adapter so the rows are
			// redrawn.
			initialData();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Switches between the list and an inflated no-data view. The container is cleared first so
	 * repeated calls never stack several no-data views. The edit menu item is hidden exactly when
	 * the list is empty.
	 */
	public void loadNullLayout(boolean isEmpty) {// 无数据时显示无数据内容
		LinearLayout nullLinearLayout = (LinearLayout) this
				.findViewById(R.id.expense_myattention_nulllinearlayout);
		nullLinearLayout.removeAllViews();
		if(listView==null){//判断listview是否已经初始化
			listView = (ListView) this
					.findViewById(R.id.expense_myattention_listview);
		}
		if (isEmpty == true) {
			listView.setVisibility(View.GONE);
			View v = View.inflate(this,
					R.layout.layout_nulldata_expense, null);
			nullLinearLayout.addView(v);
			if(mymenuitem!=null){
				mymenuitem.setVisible(false);
			}
		} else {
			listView.setVisibility(View.VISIBLE);
			nullLinearLayout.removeAllViews();
			if(mymenuitem!=null){
				mymenuitem.setVisible(true);
			}
		}
	}

	/**
	 * Hides the back button whenever the activity returns from the stopped state.
	 */
	protected void onRestart() {
		super.onRestart();

		Button btn = (Button) findViewById(R.id.expense_myattention_backbutton);
		btn.setVisibility(View.GONE);
	}

	/**
	 * Fills the navigation spinner with the MenuConfig menu strings and preselects the index
	 * passed in the "menuIndex" extra, defaulting to 0.
	 */
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("");
		actions = MenuConfig.getMenuString(this);
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
				getBaseContext(),
				R.layout.spinner_dropdown_actionbar_item_title_expense, actions);
		spinnerAdapter
				.setDropDownViewResource(R.layout.spinner_dropdown_actionbar_item_nav_expense);
		getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(spinnerAdapter,
				navigationListener);
		selecteditem = this.getIntent().getIntExtra(SELECTED_ITEM, 0);
		getSupportActionBar().setSelectedNavigationItem(selecteditem);
		actionBar.showUpButton(true);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_attendtionmenu, menu);
		// Item 0 of this menu is the edit/cancel toggle. It stays hidden when nothing is followed;
		// otherwise it starts with the edit icon.
		mymenuitem = menu.getItem(0);
		if (MyAttentionStorageData.getInstance().getExpenseData().isEmpty()) {
			mymenuitem.setVisible(false);
		} else {
			mymenuitem.setIcon(R.drawable.action_icon_edit);
		}
		return true;
	}

	/**
	 * Returns true whether or not the item was handled; the superclass result is ignored.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		 if (id == R.id.action_edit_cancel) {
			edit_attention();
			return true;
		}
		else{
			super.onOptionsItemSelected(item);
		}
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println(keyCode);
		return super.onKeyDown(keyCode, event);
	}

	// 切换编辑状态并更新菜单图标
	private void edit_attention() {
		bIsEditable = !bIsEditable;
		if (adapter != null) {
			adapter.setListViewIsEditable(bIsEditable);
			adapter.notifyDataSetChanged();
		}
		if (bIsEditable) {
			mymenuitem.setIcon(R.drawable.action_icon_cancel);
		} else {
			mymenuitem.setIcon(R.drawable.action_icon_edit);
			if(adapter!=null){
				adapter.reSetBtnStatus();
			}
		}

	}

	/**
	 * Picking the current screen's class does nothing, and a null class means no permission and
	 * shows a toast. AuditActivity loads the task-list module through the product manager. Every
	 * other entry opens ExpensesListActivity with the chosen index and finishes this activity.
	 */
	ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {

		public boolean onNavigationItemSelected(int itemPosition, long itemId) {

			Class tm = MenuConfig.getMenuClass((int) itemId);
			// 实现无效的点击操作：点击当前的页面
			if (tm == MyExpenseAttentionActivity.class) {
				return false;
			}
			// 若某个item没有相应的权限，弹出默认的权限提示
			if (tm == null) {
				toastMsg(getResources()
						.getString(R.string.no_permission));
				return false;
			}
			if (tm == AuditActivity.class) {
				getSupportActionBar().setSelectedNavigationItem(2);
				PortalMessageInfo msgInfo = new PortalMessageInfo(
						"TaskMainActivity",
						PortalMessageInfo.PRODUCTFROMEXPENSE);

				App.productManager().loadPublicModule(
						MyExpenseAttentionActivity.this,
						PortalMessageInfo.PRODUCTFROMMTR, "TaskList",
						PortalMessageInfo.PRODUCTFROMEXPENSE, msgInfo);
				return true;
			}
			Intent intent = new Intent();
			intent.putExtra(SELECTED_ITEM, (int) itemId);
			intent.setClass(MyExpenseAttentionActivity.this,
					ExpensesListActivity.class);
			MyExpenseAttentionActivity.this.startActivity(intent);
			MyExpenseAttentionActivity.this.finish();
			return true;
		}
	};
	private int selecteditem;
	/**
	 * Intent extra key, used both to read the incoming selection and to pass the new one on.
	 */
	private final String SELECTED_ITEM = "menuIndex";
	String actions[];
}
