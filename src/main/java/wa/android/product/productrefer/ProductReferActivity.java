/*
 * Shows a paged, searchable product reference list fetched from the server. In order-row mode it
 * adds tabs for locally stored recent and followed products. The refer type read from the intent
 * in initActionBar picks the component id and action type in onCreate. initialData then sends one
 * request holding the list action and two condition actions, and parses the reply into the shared
 * StorageProductInfoHeader list and a local product database. The map from product id to database
 * row, held in StorageProductInfoHeader, is rebuilt from the database on each successful list
 * reply and written to per-user SharedPreferences in onDestroy. Tapping a row opens a stock or
 * order-row editor, depending on the mode, after a permission check.
 */
package wa.android.product.productrefer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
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
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.barcode.CaptureActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WAEditText;
import wa.android.common.view.WALoadListView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.android.order.ordercreate.OrderRowDetailEditActivity;
import wa.android.product.activity.ProductSearchableActivity;
import wa.android.product.adapter_crm.ProductAttentionListViewAdapter;
import wa.android.product.adapter_crm.ProductSearchableAdapter;
import wa.android.product.itemviewdata.ProductAttentionStorageData;
import wa.android.product.itemviewdata.ProductDatabaseUtil;
import wa.android.product.itemviewdata.ProductHistoryStorageData;
import wa.android.product.itemviewdata.StorageProductInfoHeader;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class ProductReferActivity extends BaseActivity
{

	/**
	 * Search condition description taken from SearchConditionVO entries in a reply; it stays null
	 * until a reply carries one and is used as the search box hint.
	 */
	private String hint;

	/**
	 * Refer type from the intent extra WA_REFER_TYPE; onCreate, the item click handlers and
	 * onActivityResult branch on it, and it stays "" when the intent has none.
	 */
	public String waiCurrentReType = "";
	/**
	 * Component id and action type sent in every list request and matched against each component
	 * and action in the reply, so a reply for any other component or action is ignored.
	 */
	private String waiCurConponetid = "";
	private String waiCurActionTyp = "";
	/**
	 * Paging parameters, kept as strings because they go straight into ParamTagVO values;
	 * startline is 1-based and moves forward by COUNT on each load-more.
	 */
	private String searchCondition = "" ;
	private String searchStartline = "1" ;
	private String searchCount= "25" ;
	private static ProductReferActivity instance = null;
	public static ProductReferActivity sharedInstance()
	{
		if (instance == null)
		{
			instance = new ProductReferActivity();
		}
		return instance;
	}
	/**
	 * Intent extra key under which callers pass one of the WA_REFER_* values below.
	 */
	public static final String WA_REFER_TYPE = "proreftype";

	public enum PageType
	{
		LEFT,
		RIGHT
	};

	public static final String WA_REFER_SEARCHPRO = "proref.searchpro";
	public static final String WA_REFER_SEARCHPROBIG = "proref.searchbigpro";
	public static final String WA_REFER_SEARCHPROORDER = "proref.searchproorder";
	/**
	 * Component id and action type pairs for each refer type; onCreate copies one pair into
	 * waiCurConponetid and waiCurActionTyp.
	 */
	private static final String WA_RFER_STOCK_CONPONETID= "WA00015";
	private static final String WA_RFER_STOCK_AT= "getProductReferList";
	private static final String WA_RFER_STOCKBIG_CONPONETID= "WAASARCHIVEREF";
	private static final String WA_RFER_STOCKBIG_AT= "getProductClassReferList";
	private static final String WA_RFER_PROORDER_CONPONETID= "WA00015";
	private static final String WA_RFER_PROORDER_AT= "getProductReferList";
	/**
	 * Empty pair used when no refer type was passed, so requests in that mode carry an empty
	 * component id and action type.
	 */
	private static final String WA_CONPONETID= "";
	private static final String WA_ACTIONTYPE = "";

	private WALoadListView searchResultListView;
	private ProgressDialog progressDlg;
	private ProductSearchableAdapter adapter;

	/**
	 * Page size for load-more; searchCount sends the same number, and a reply that returns exactly
	 * COUNT rows is taken to mean more may follow.
	 */
	private final int COUNT = 25;
	/**
	 * Set while a pull-to-refresh or load-more request is in flight, so updateProductListView
	 * updates the attached adapter in place instead of resetting it, and so the refresh indicator
	 * is stopped afterwards.
	 */
	private boolean bIsRefresh = false;
	private boolean bIsLoadMore = false;
	/**
	 * Set to true by initialViews; initialStockViews loads the first page only while it is true,
	 * then clears it.
	 */
	private boolean bIsFirstInProduct;

	// 关注
	private ProductAttentionListViewAdapter attentionAdapter;
	/**
	 * Rows of the followed-products tab, rebuilt from the local database by
	 * updateProductAttentionView.
	 */
	private List<OPListItemViewData> productData = new ArrayList<OPListItemViewData>();

	// 历史
	private List<OPListItemViewData> producthistoryData = new ArrayList<OPListItemViewData>();
	private ProductAttentionListViewAdapter historyAdapter;

	/**
	 * True while the search history list is open; onKeyDown uses it to close that list on back
	 * instead of passing the key to super.
	 */
	private boolean bIsSearchStatus = false;
	/**
	 * Shared by the followed and recent tabs, which swap its adapter; it is separate from the
	 * search history list and from searchResultListView.
	 */
	private ListView listView;
	private Button barCodeBth = null;

	/**
	 * Row of three tab buttons, shown only in order-row mode and hidden while the search history
	 * list is open.
	 */
	private LinearLayout product_tab_btn = null;
	private Button rightBtn;

	/**
	 * Sets the title by refer type and stores the type in waiCurrentReType, which onCreate reads
	 * after super.onCreate; if this has not run by then, the field keeps "" and the plain branch
	 * is taken.
	 */
	@Override
	protected void initActionBar() {
		super.initActionBar();
		try
		{
			// getExtras() is null when the intent has no extras. The catch turns that into "",
			// and a missing key gets the default "", so the equals calls below never see null.
			waiCurrentReType = getIntent().getExtras().getString(WA_REFER_TYPE, "");
		}
		catch (Exception e)
		{
			waiCurrentReType = "";
		}
		// Each known refer type has its own title string; any other value, including "", falls
		// back to a fixed title.
		if (waiCurrentReType.equals(WA_REFER_SEARCHPRO))
		{
			actionBar.setTitle(getResources().getString(R.string.prorefer_searchstock));
		}
		else if (waiCurrentReType.equals(WA_REFER_SEARCHPROBIG))
		{
			actionBar.setTitle(getResources().getString(R.string.prorefer_searchstockbig));
		}
		else if (waiCurrentReType.equals(WA_REFER_SEARCHPROORDER))
		{
			actionBar.setTitle(getResources().getString(R.string.createedit_order_rowselpro));
		}
		else
		{
			actionBar.setTitle("搜索存货");
		}
		actionBar.showUpButton(true); //返回按钮
	}
	
	/**
	 * Both branches hand the item to super, and the method always returns true, so every menu item
	 * is reported as handled whatever super returns.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// 标题栏“返回”按钮事件内容如下
			super.onOptionsItemSelected(item);
		}else{
			super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed when the screen opens, so the search box does not take
		// focus with the keyboard up.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// With no refer type only the views are built and no request is sent. A type matching none
		// of the four branches leaves the content view unset, and later code that looks up views
		// would then find none.
		if (waiCurrentReType.equals(""))
		{
			waiCurConponetid = WA_CONPONETID;
			waiCurActionTyp = WA_ACTIONTYPE;
			initialViews();
		}
		else if (waiCurrentReType.equals(WA_REFER_SEARCHPRO))
		{
			waiCurConponetid = WA_RFER_STOCK_CONPONETID;
			waiCurActionTyp = WA_RFER_STOCK_AT;
			initialStockViews();
		}
		else if (waiCurrentReType.equals(WA_REFER_SEARCHPROBIG))
		{
			waiCurConponetid = WA_RFER_STOCKBIG_CONPONETID;
			waiCurActionTyp = WA_RFER_STOCKBIG_AT;
			initialStockViews();
		}
		else if (waiCurrentReType.equals(WA_REFER_SEARCHPROORDER))
		{
			waiCurConponetid = WA_RFER_PROORDER_CONPONETID;
			waiCurActionTyp = WA_RFER_PROORDER_AT;
			initialStockViews();
		}

	}

	/**
	 * Builds the common views, then swaps which of the two header layouts is visible; initialViews
	 * shows layout2, and this method hides it again and shows layout1. The first page is requested
	 * only if permission CB050601 is granted.
	 */
	private void initialStockViews()
	{
		initialViews();
		LinearLayout layout1 = (LinearLayout) findViewById(R.id.prodcutsearchable_linearlayout1);
		LinearLayout layout2 = (LinearLayout) findViewById(R.id.productsearchable_linearlayout2);
		layout2.setVisibility(View.GONE);
		layout1.setVisibility(View.VISIBLE);

		// WAPermission.get is called before isPermissible each time the check is made here and in
		// the click handlers.
		WAPermission.get(ProductReferActivity.this, null);
		if (WAPermission.isPermissible("CB050601"))
		{
			// initialViews has just set bIsFirstInProduct, so the first load clears the shared
			// result list before requesting page one, and rows from an earlier screen do not mix
			// into the new result.
			if (bIsFirstInProduct)
			{
				StorageProductInfoHeader.getInstance().getProductInfoList().clear();
				initialData();
				bIsFirstInProduct = false;
			}
			else
			{
				if (searchResultListView.getAdapter() != null)
				{
					adapter.notifyDataSetChanged();
				}
			}

		}
		else
		{
			toastMsg(getString(R.string.no_permission));
		}
	}

	/**
	 * Builds a preference file name part by prefixing "_", keeping ASCII letters and digits,
	 * turning any of the characters ':' through '@' into '_', and dropping all else. For example,
	 * "ab-1:c" gives "_ab1_c": '-' is dropped, ':' becomes '_', and the rest is kept. A null
	 * argument throws NullPointerException at s.length().
	 */
	private static String strStaticfilter(String s)
	{
		StringBuilder builder = new StringBuilder();
		int length = s.length();
		builder.append("_");
		for (int i = 0; i < length; i++)
		{
			char c = s.charAt(i);
			if ((c <= '9') && (c >= '0') || (c <= 'z') && (c >= 'a') || (c <= ('Z')) && (c >= ('A')))
			{
				builder.append(String.valueOf(c));
			}
			else if ((c <= ('@')) && (c >= (':')))
			{
				builder.append('_');
			}
		}
		return builder.toString();
	}

	/**
	 * Parses value as a JSON array of products and stores each one for the given list type; any
	 * other type parses the array and changes nothing. It returns false only when either argument
	 * is null, since instanceof is false for null; a JSONException is printed and the result stays
	 * true.
	 */
	public static boolean saveProduct(String objectType, String value, BaseActivity activity)
	{
		boolean bResult = true;
		if ((objectType instanceof String) && (value instanceof String))
		{
			try
			{
				JSONArray jsonArray = new JSONArray(value);
				// Followed products are inserted or updated by their row position in the shared
				// id-to-row map, and the attention XML is rewritten after each item, so a failure
				// midway leaves the earlier items saved.
				if (objectType.equals("product.cared"))
				{
					for (int i = 0; i < jsonArray.length(); i++)
					{
						JSONObject object = jsonArray.getJSONObject(i);
						String id = object.optString("id");
						String name = object.optString("name");
						String spec = object.optString("spec");
						String unit = object.optString("unit");
						String code = object.optString("code");
						String focus = object.optString("focus");
						int posId = 0;

						// findDBPosById returns -1 for an id that is not in the map, so a new row
						// is created; any other value is the row to update.
						posId = StorageProductInfoHeader.getInstance().findDBPosById(id);
						if (posId == -1)
						{
							ProductDatabaseUtil dbHelper = new ProductDatabaseUtil(activity);
							dbHelper.open();
							dbHelper.createProduct(id, code, name, spec, unit, focus);
							dbHelper.close();
						}
						else
						{
							ProductDatabaseUtil dbHelper = new ProductDatabaseUtil(activity);
							dbHelper.open();
							dbHelper.updateProduct(posId, id, code, name, spec, unit, focus);
							dbHelper.close();
						}
						ProductAttentionStorageData.writeProductAttentionXML(activity);
					}
				}
				else if (objectType.equals("product.recent.ordered"))
				{
					for (int i = 0; i < jsonArray.length(); i++)
					{
						JSONObject object = jsonArray.getJSONObject(i);
						String id = object.optString("id");
						String name = object.optString("name");
						String spec = object.optString("spec");
						String unit = object.optString("unit");
						String code = object.optString("code");
						String focus = object.optString("focus");

						// Recent products without an id are keyed by their code, so an item with
						// only a code still gets a history entry.
						if (id.equals(""))
						{
							id = code;
						}
						// A product already in the history list is skipped entirely, so its
						// database row is not refreshed; only new ids get a row and a history
						// entry.
						List<String> products = ProductHistoryStorageData.getInstance().getProductData();
						boolean isExist = false;
						for (String product : products)
						{
							if (product.equals(id))
							{
								isExist = true;
								break;
							}
						}
						if (!isExist)
						{
							ProductDatabaseUtil dbHelper = new ProductDatabaseUtil(activity);
							dbHelper.open();
							dbHelper.createProduct(id, code, name, spec, unit, focus);
							dbHelper.close();
							ProductHistoryStorageData.getInstance().addProductData(id, activity);
						}
					}
					// The history XML is written once, after the whole array has been processed.
					ProductHistoryStorageData.writeProductHistoryXML(activity);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			bResult = false;
		}
		return bResult;
	}

	/**
	 * Returns a JSON array string of database rows whose id (column 1) is in the followed or
	 * recent id list. The output follows cursor order, not list order, and null columns become "".
	 * An unknown type leaves the id list empty, so the result is "[]".
	 */
	public static String getProductList(String objectType, BaseActivity activity)
	{
		JSONArray jsonArray = new JSONArray();
		Map<String, Integer> map = new HashMap<String, Integer>();
		List<String> products = new ArrayList<String>();

		if ((objectType instanceof String) && (objectType != null))
		{
			if (objectType.equals("product.cared"))
			{
				// The map is only tested for null below; these calls are kept for their side
				// effect of reading the attention or history XML into its singleton before its id
				// list is taken.
				map = getAttentionPro(activity);
				products = ProductAttentionStorageData.getInstance().getProductData();
			}
			else if (objectType.equals("product.recent.ordered"))
			{
				map = getLastOrderProduct(activity);
				products = ProductHistoryStorageData.getInstance().getProductData();
			}
		}
		if (map != null)
		{
			ProductDatabaseUtil dbHelper = new ProductDatabaseUtil(activity.getApplicationContext());
			dbHelper.open();

			Cursor cursor = dbHelper.fetchAllProducts();
			if (cursor.moveToFirst())
			{
				int allCount = cursor.getCount();
				do
				{
					// Columns 1 to 6 are read as id, code, name, spec, unit and focus, the same
					// order createProduct is called with elsewhere in this class.
					String id = cursor.getString(1);
					for (String oid : products)
					{
						if (id.equals(oid))
						{
							JsonObject jsonObject = new JsonObject();
							jsonObject.addProperty("id", ((cursor.getString(1) == null) ? "" : cursor.getString(1)));
							jsonObject.addProperty("code", ((cursor.getString(2) == null) ? "" : cursor.getString(2)));
							jsonObject.addProperty("name", ((cursor.getString(3) == null) ? "" : cursor.getString(3)));
							jsonObject.addProperty("spec", ((cursor.getString(4) == null) ? "" : cursor.getString(4)));
							jsonObject.addProperty("unit", ((cursor.getString(5) == null) ? "" : cursor.getString(5)));
							jsonObject.addProperty("focus", ((cursor.getString(6) == null) ? "" : cursor.getString(6)));
							try
							{
								// The Gson object is turned into an org.json JSONObject through
								// its string form so that it can go into the org.json array.
								jsonArray.put(new JSONObject(jsonObject.toString()));
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
							// The break adds each database row at most once, even if its id
							// appears several times in the id list.
							break;
						}
					}
				}
				while (cursor.moveToNext());
			}
			cursor.close();
			dbHelper.close();
		}
		return jsonArray.toString();
	}

	/**
	 * Loads the attention XML, then returns every entry of the per-user preference file ending
	 * "crm_productdb", which is the file onDestroy writes the id-to-row map into. The cast is
	 * unchecked; onDestroy stores the values with putInt.
	 */
	private static Map<String, Integer> getAttentionPro(BaseActivity activity)
	{
		Map<String, Integer> map = new HashMap<String, Integer>();
		ProductAttentionStorageData.readProductAttentionXML(activity);

		String groupId = strStaticfilter(activity.readPreference("GROUP_ID"));
		String groupCode = strStaticfilter(activity.readPreference("GROUP_CODE"));
		String userId = strStaticfilter(activity.readPreference("USER_ID"));
		String userName = strStaticfilter(activity.readPreference("USER_NAME"));
		// Example: userId "u1", groupId "g", groupCode "G1" and userName "ann" filter to "_u1",
		// "_g", "_G1" and "_ann", giving "_u1__g__G1__anncrm_productdb".
		String key = userId + "_" + groupId + "_" + groupCode + "_" + userName + "crm_productdb";
		SharedPreferences settings = activity.getSharedPreferences(key, Context.MODE_PRIVATE);
		map = (Map<String, Integer>) (settings.getAll());
		return map;
	}

	/**
	 * Loads the history XML, then returns every entry of the per-user preference file ending
	 * "crm_producthistory", built the same way as in getAttentionPro.
	 */
	private static Map<String, Integer> getLastOrderProduct(BaseActivity activity)
	{
		Map<String, Integer> map = new HashMap<String, Integer>();
		ProductHistoryStorageData.readProductHistoryXML(activity);

		String groupId = strStaticfilter(activity.readPreference("GROUP_ID"));
		String groupCode = strStaticfilter(activity.readPreference("GROUP_CODE"));
		String userId = strStaticfilter(activity.readPreference("USER_ID"));
		String userName = strStaticfilter(activity.readPreference("USER_NAME"));
		String key = userId + "_" + groupId + "_" + groupCode + "_" + userName + "crm_producthistory";
		SharedPreferences settings = activity.getSharedPreferences(key, Context.MODE_PRIVATE);
		map = (Map<String, Integer>) (settings.getAll());
		return map;
	}

	/**
	 * Inflates the screen and wires all listeners: barcode scan, category picker, the three tabs
	 * and pull-to-refresh. It sends no request itself; callers load data afterwards, and it resets
	 * searchStartline and marks the next stock load as the first.
	 */
	private void initialViews()
	{
		setContentView(R.layout.activity_productreferactivity_crm);
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		// The dialog cannot be cancelled by the user; it is closed only when initialData's request
		// succeeds or fails.
		progressDlg.setCancelable(false);

		listView = (ListView) findViewById(R.id.product_tab_listview);

		LinearLayout layout1 = (LinearLayout) findViewById(R.id.prodcutsearchable_linearlayout1);
		LinearLayout layout2 = (LinearLayout) findViewById(R.id.productsearchable_linearlayout2);
		layout2.setVisibility(View.VISIBLE);
		layout1.setVisibility(View.GONE);

		barCodeBth = (Button) findViewById(R.id.search_barcodebtn);
		// Camera permission is requested at tap time; the scan result comes back in
		// onActivityResult under ACT_SCANCODE.
		barCodeBth.setOnClickListener(new OnClickListener()
		{
			@Override
			@SuppressLint("CheckResult")
			public void onClick(View v) {
				RxPermissions rxPermissions = new RxPermissions(ProductReferActivity.this);
				rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean granted) throws Exception {
						if (granted) {
							Intent openCameraIntent = new Intent(ProductReferActivity.this, CaptureActivity.class);
							startActivityForResult(openCameraIntent, ACT_SCANCODE);
						}else{
							toastMsg("请允许相机权限");
						}
					}
				});
			}
		});
		final LinearLayout upLayout = (LinearLayout) findViewById(R.id.productsearchable_linearlayout3);
		Button daLeiBth = (Button) findViewById(R.id.daleibutton);
		// Opens the product class picker with FLAG_ACTIVITY_CLEAR_TOP, so an instance already on
		// the back stack is brought forward instead of a new one being stacked.
		daLeiBth.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(ProductReferActivity.this, ProductReferBigleiActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		});

		product_tab_btn = (LinearLayout) findViewById(R.id.product_tabbtn_linearlayout);

		final Button LeftBth = (Button) findViewById(R.id.product_leftbtn);
		final Button MiddleBth = (Button) findViewById(R.id.product_midbtn);
		final Button RightBth = (Button) findViewById(R.id.productt_rightbtn);
		// Shared by all three tabs: it resets every tab background, highlights the tapped one, and
		// then shows recent products (left), followed products (middle) or the server list
		// (right).
		final OnClickListener btnListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LeftBth.setBackgroundDrawable(getResources().getDrawable(R.drawable.three_tab_left_unclick_crm));
				MiddleBth.setBackgroundDrawable(getResources().getDrawable(R.drawable.three_tab_mid_unclick_crm));
				RightBth.setBackgroundDrawable(getResources().getDrawable(R.drawable.three_tab_right_unclick_crm));

				int id = v.getId();
				if (id == R.id.product_leftbtn)
				{
					LeftBth.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.three_tab_left_click_crm));
					// Reading the history XML first fills ProductHistoryStorageData, which
					// updateProductHistoryView reads below.
					ProductHistoryStorageData.readProductHistoryXML(getBaseContext());
					// 得到最近使用过商品数据库名称
					String groupId = strfilter(readPreference("GROUP_ID"));
					String groupCode = strfilter(readPreference("GROUP_CODE"));
					String userId = strfilter(readPreference("USER_ID"));
					String userName = strfilter(readPreference("USER_NAME"));
					String key = userId + "_" + groupId + "_" + groupCode + "_" + userName + "crm_producthistorydb";
					SharedPreferences equipmentIds = getSharedPreferences(key, Context.MODE_PRIVATE);
					// Clearing the shared search result list means that switching back to the
					// right tab starts a fresh list.
					StorageProductInfoHeader.getInstance().getProductInfoList().clear();
					// The id-to-row map is seeded from preferences only when it is empty, so a map
					// already rebuilt by a list reply takes precedence.
					if (StorageProductInfoHeader.getInstance().getDBMap().size() <= 0)
					{
						Map<String, Integer> map = new HashMap<String, Integer>();
						map = (Map<String, Integer>) (equipmentIds.getAll());
						StorageProductInfoHeader.getInstance().setDBMap(map);

					}
					upLayout.setVisibility(View.GONE);
					updateProductHistoryView();
				}
				else if (id == R.id.product_midbtn)
				{
					MiddleBth.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.three_tab_mid_click_crm));
					// Same steps as the left tab, but for followed products and the
					// "crm_productdb" preference file.
					ProductAttentionStorageData.readProductAttentionXML(getBaseContext());
					// 得到已经关注过商品数据库的名称
					String groupId = strfilter(readPreference("GROUP_ID"));
					String groupCode = strfilter(readPreference("GROUP_CODE"));
					String userId = strfilter(readPreference("USER_ID"));
					String userName = strfilter(readPreference("USER_NAME"));
					String key = userId + "_" + groupId + "_" + groupCode + "_" + userName + "crm_productdb";
					SharedPreferences equipmentIds = getSharedPreferences(key, Context.MODE_PRIVATE);
					StorageProductInfoHeader.getInstance().getProductInfoList().clear();
					if (StorageProductInfoHeader.getInstance().getDBMap().size() <= 0)
					{
						Map<String, Integer> map = new HashMap<String, Integer>();
						map = (Map<String, Integer>) (equipmentIds.getAll());
						StorageProductInfoHeader.getInstance().setDBMap(map);
					}
					upLayout.setVisibility(View.GONE);
					updateProductAttentionView();
				}
				else if (id == R.id.productt_rightbtn)
				{
					RightBth.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.three_tab_right_click_crm));
					// Only the right tab shows the search bar, and it reloads from the server with
					// the current condition and startline.
					upLayout.setVisibility(View.VISIBLE);
					initialData();
				}
			}
		};

		LeftBth.setOnClickListener(btnListener);
		MiddleBth.setOnClickListener(btnListener);
		RightBth.setOnClickListener(btnListener);

		// Only order-row mode shows the barcode button and the tabs, and it highlights the right
		// tab to match the server list loaded first.
		if (waiCurrentReType.equals(WA_REFER_SEARCHPROORDER))
		{
			barCodeBth.setVisibility(View.VISIBLE);
			product_tab_btn.setVisibility(View.VISIBLE);
			upLayout.setVisibility(View.VISIBLE);
			RightBth.setBackgroundDrawable(getResources().getDrawable(R.drawable.three_tab_right_click_crm));
		}
		else
		{
			barCodeBth.setVisibility(View.GONE);
		}

		bIsFirstInProduct = true;

		searchResultListView = (WALoadListView) findViewById(R.id.productsearchable_listview);
		// The adapter is created once and reused, so repeated calls to initialViews keep the same
		// adapter instance.
		if (adapter == null)
		{
			adapter = new ProductSearchableAdapter(this);
		}
		searchResultListView.setOnRefreshListener(new WALoadListView.OnRefreshListener()
		{
			@Override
			public void onUpRefresh()
			{
				StorageProductInfoHeader.getInstance().getProductInfoList().clear();
				bIsRefresh = true;
				searchStartline = "1";
				initialData();
			}

			@Override
			public void onDownRefresh()
			{
				bIsLoadMore = true;
				int count = StorageProductInfoHeader.getInstance().getCurrentResultCount();
				// Another page is requested only when the last reply filled a whole page. With
				// COUNT 25, startline goes 1, then 26, then 51.
				if (count == COUNT)
				{
					Integer startNum = Integer.valueOf(searchStartline).intValue() +COUNT;
					searchStartline = startNum.toString();
					initialData();
				}
			}
		});
		searchStartline = "1";
	}

	/**
	 * Requests the current page along with the two condition actions, then parses the reply. A
	 * fresh load, which is neither a refresh nor a load-more, first hides both lists and clears
	 * the empty-state area, so stale content is not shown while the request is pending.
	 */
	private void initialData(){

		progressDlg.show();
		if (!bIsRefresh && !bIsLoadMore)
		{
			searchResultListView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			LinearLayout layout1 = (LinearLayout) findViewById(R.id.productsearchable_nulllinearlayout1);
			layout1.removeAllViews();
		}
		String url = Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA;
		requestVO(url, createGetProductConditionAndGetProductListRequestVO(), new WABaseActivity.OnVORequestedListener()
		{

			@Override
			public void onVORequested(VOHttpResponse response)
			{
				progressDlg.dismiss();
				WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
				// A reply without component instances is logged and dropped after the dialog is
				// dismissed.
				if (componentinstancesVO == null)
				{
					WALogUtil.log('e', ProductReferActivity.class, "componentinstancesVO in resResultVO is null ! ");
					return;
				}
				List<WAComponentInstanceVO> listComponentinstancevo = componentinstancesVO.getWaci();
				for (WAComponentInstanceVO componentinstancevo : listComponentinstancevo)
				{
					if (componentinstancevo == null){
						continue;
					}
					// Only the component whose id equals waiCurConponetid is read; other
					// components in the reply are skipped.
					if (!waiCurConponetid.equals(componentinstancevo.getComponentid())){
						continue;
					}
					Actions actions = componentinstancevo.getActions();
					List<Action> listActionVO = actions.getActions();
					// Every action is tested against four action types in turn. An action matching
					// waiCurActionTyp passes through both the first and the last block, so it is
					// scanned for SearchConditionVO entries before its ReferListVO entries are
					// parsed.
					for (Action actionVO : listActionVO)
					{
						ResResultVO resResultVO;
						if (actionVO == null){
							continue;
						}
						if (waiCurActionTyp.equals(actionVO.getActiontype()))
						{
							// 解析resResultVO
							resResultVO = actionVO.getResresulttags();
							if (resResultVO == null)
							{
								WALogUtil.log('e', ProductReferActivity.class, "resResultVO is null ! ");
							}
							else
							{
								int flag = resResultVO.getFlag();
								String desc = resResultVO.getDesc();
								// Flag 0 means success; only then are the result data lists read.
								if (0 == flag)
								{
									for (ServiceCodeRes servCodeRes : resResultVO.getServcieCodesRes().getScres())
									{
										ResDataVO resData_ct = servCodeRes
												.getResdata();

										// If several SearchConditionVO entries arrive, the last
										// one read sets the hint.
										for (Object object : resData_ct.getList()) {
											if (object != null
													&& object instanceof SearchConditionVO) {
												hint = ((SearchConditionVO) object)
														.getConditiondesc();
											}
										}
									}
									updateProductConditionView();
								}

							}
						}
						// Condition action: its SearchConditionVO gives the hint, and the search
						// box is rewired.
						if (actionVO != null && ActionTypes.GETPRODUCTCONDITION.equals(actionVO.getActiontype())) {
							// 解析resResultVO
							resResultVO = actionVO.getResresulttags();
							if (resResultVO == null)
							{
								WALogUtil.log('e', ProductSearchableActivity.class, "resResultVO is null ! ");
							}
							else
							{
								int flag = resResultVO.getFlag();
								String desc = resResultVO.getDesc();
								if (0 == flag)
								{
									for (ServiceCodeRes servCodeRes : resResultVO.getServcieCodesRes().getScres())
									{
										ResDataVO resData_ct = servCodeRes
												.getResdata();

										for (Object object : resData_ct.getList()) {
											if (object != null
													&& object instanceof SearchConditionVO) {
												hint = ((SearchConditionVO) object)
														.getConditiondesc();
											}
										}
									}
									updateProductConditionView();
								}
							}
						}
						// Reference condition action, requested with refactiontype
						// getProductClassReferList; its reply is handled the same way as the block
						// above.
						if (actionVO != null && ActionTypes.WA_REFERENCE_CONDITION_AT.equals(actionVO.getActiontype())) {
							// 解析resResultVO
							resResultVO = actionVO.getResresulttags();
							if (resResultVO == null)
							{
								WALogUtil.log('e', ProductSearchableActivity.class, "resResultVO is null ! ");
							}
							else
							{
								int flag = resResultVO.getFlag();
								String desc = resResultVO.getDesc();
								if (0 == flag)
								{
									for (ServiceCodeRes servCodeRes : resResultVO.getServcieCodesRes().getScres())
									{
										ResDataVO resData_ct = servCodeRes
												.getResdata();

										for (Object object : resData_ct.getList()) {
											if (object != null
													&& object instanceof SearchConditionVO) {
												hint = ((SearchConditionVO) object)
														.getConditiondesc();
											}
										}
									}
									updateProductConditionView();
								}
							}
						}
						// List action: successful rows are appended to the shared product list,
						// and the local database and id-to-row map are kept in step.
						if (actionVO != null && waiCurActionTyp.equals(actionVO.getActiontype())) {
							// 解析resResultVO
							resResultVO = actionVO.getResresulttags();
							if (resResultVO == null)
							{
								WALogUtil.log('e', ProductReferActivity.class, "resResultVO is null ! ");
							}
							else
							{
								int flag = resResultVO.getFlag();
								String desc = resResultVO.getDesc();
								if (0 == flag)
								{
									// The id-to-row map is rebuilt from every database row before
									// parsing, so dbMapSize below reflects the database contents
									// rather than the preferences.
									matchDBMapData();
									// The product list and the attachment icon list are filled in
									// pairs below, so clearing the icons when the product list is
									// empty keeps both lists the same length.
									if (StorageProductInfoHeader.getInstance().getProductInfoList().isEmpty())
									{
										StorageProductInfoHeader.getInstance().getAttachmentIconList().clear();
									}

									for (ServiceCodeRes servCodeRes : resResultVO.getServcieCodesRes().getScres())
									{
										ResDataVO resData_ct = servCodeRes
												.getResdata();
										Map<String, Integer> dbMap = StorageProductInfoHeader
												.getInstance().getDBMap();
										int dbMapSize = 0;
										if (dbMap != null) {
											dbMapSize = dbMap.size();
										}
										Map<String, Integer> tmpMap = new HashMap<String, Integer>();
										// Resetting to 0 makes a reply with no ReferListVO count
										// as an empty page; otherwise the count is set to the size
										// of the last ReferListVO's first group.
										StorageProductInfoHeader.getInstance()
												.setCurrentResultCount(0);

										ProductDatabaseUtil dbHelper = new ProductDatabaseUtil(
												getApplicationContext());
										dbHelper.open();

										for (Object o : resData_ct.getList())
										{
											if (o == null || !(o instanceof ReferListVO)){
												continue;
											}
											ReferListVO referListVO = (ReferListVO)o;
											List<ReferGroupVO> groupList = referListVO.getGrouplist();
											// Only the first group is read; an empty group list
											// throws IndexOutOfBoundsException here.
											ArrayList<ReferInfo> infoList = (ArrayList<ReferInfo>)groupList.get(0).getInfolist();
											int count = infoList.size();
											StorageProductInfoHeader.getInstance().setCurrentResultCount(count);

											for (ReferInfo referInfo : infoList)
											{
												String referId = referInfo.getReferid();
												String referName = referInfo.getRefername();
												String cinvStd = referInfo.getCinvstd();

												// code is referId with null replaced by ""; the raw
												// referId is still used as text1 and as the map key.
												String code = (referId == null) ? "" : referId;
												referName = (referName == null) ? "" : referName;
												cinvStd = (cinvStd == null) ? "" : cinvStd;

												OPListItemViewData data = new OPListItemViewData();
												data.setAllText(referId, code, referName, cinvStd, "");
												data.setUiview(referInfo.getUiview());

												// Icon row with blank texts that carries only the
												// item's uiview, and is added in step with the
												// product row.
												OPListItemViewData attachmentData = new OPListItemViewData();
												attachmentData.setAllText("", "", "", "", "");
												attachmentData.setUiview(referInfo.getUiview());

												// With an empty database every item is inserted with
												// focus "false", and tmpMap gives it position
												// size+1. The first three new ids therefore get 1, 2
												// and 3, matching matchDBMapData's cursor position +
												// 1 numbering.
												if (dbMapSize == 0)
												{
													data.setIsFocus(false);
													int count2 = tmpMap.size();
													tmpMap.put(referId, count2 + 1);
													dbHelper.createProduct(referId, code, referName,
															cinvStd, "", "false");
												}
												else
												{
													// A known id is updated in place at its row; an
													// unknown id (-1 or null) is appended with position
													// dbMap.size()+1.
													Integer posId = StorageProductInfoHeader.getInstance()
															.findDBPosById(referId);
													if (posId != null)
													{
														if (posId != -1)
														{
															String isfocus = "false";
															Cursor cursor = dbHelper
																	.fetchProduct(posId);
															if (cursor != null)
															{
																// Column 6 holds the focus flag; it is read back so
																// that the update below keeps the user's follow
																// state while the other fields are refreshed from
																// the server.
																isfocus = cursor.getString(6);
																cursor.close();
																if ("true".equals(isfocus)){
																	data.setIsFocus(true);
																}else{
																	data.setIsFocus(false);
																}
															}
															dbHelper.updateProduct(posId, referId, code,
																	referName, cinvStd, "", isfocus);
														}
														else
														{
															data.setIsFocus(false);
															int count2 = dbMap.size();
															dbMap.put(referId, count2 + 1);
															dbHelper.createProduct(referId, code, referName,
																	cinvStd, "", "false");
														}
													}
													else
													{
														data.setIsFocus(false);
														int count2 = dbMap.size();
														dbMap.put(referId, count2 + 1);
														dbHelper.createProduct(referId, code, referName,
																cinvStd, "", "false");
													}
												}
												StorageProductInfoHeader.getInstance()
												.getProductInfoList().add(data);
												StorageProductInfoHeader.getInstance()
												.getAttachmentIconList().add(attachmentData);
												
												}
											
										}
										// The map that was actually filled is stored back: the
										// rebuilt database map, or tmpMap when the database was
										// empty.
										if (dbMapSize != 0)
										{
											StorageProductInfoHeader.getInstance().setDBMap(dbMap);
										}
										else
										{
											StorageProductInfoHeader.getInstance().setDBMap(tmpMap);
										}
										dbHelper.close();
									}
									// Runs after all service code results are parsed, and also on
									// success with no rows, so the empty-state view can show.
									updateProductListView();
								}
								// On failure only the refresh indicator is stopped and the flags
								// reset; the rows already listed remain.
								if (0 != flag && (bIsRefresh || bIsLoadMore))
								{
									searchResultListView.onRefreshComplete();
									bIsRefresh = false;
									bIsLoadMore = false;
								}
								// A non-blank server description is shown to the user when the
								// flag is not 0.
								if (0 != flag && desc != null && !"".equalsIgnoreCase(desc.trim()))
								{
									toastMsg(desc);
								}
							}
						}

					}

				}

			}

			@Override
			public void onVORequestFailed(VOHttpResponse response)
			{
				WALogUtil.log('d', ProductReferActivity.class, "ProductSearchableActivity fail responsed");
				progressDlg.dismiss();
				if (bIsLoadMore || bIsRefresh)
				{
					searchResultListView.onRefreshComplete();
				}

			}
		});

	}
	
	/**
	 * Sets the search box hint and rewires the search box, history list and cancel button; this
	 * runs again after each condition reply, replacing the earlier listeners.
	 */
	public void updateProductConditionView()
	{
		final WAEditText editText = (WAEditText) findViewById(R.id.search_edittext);
		final Button button = (Button) findViewById(R.id.search_cancelbtn);
		// This local listView is the search history list and shadows the field used by the
		// followed and recent tabs.
		ListView listView = (ListView) findViewById(R.id.search_listview);
		// Final so the listeners below can share it; flag 1 refills it, and the item click handler
		// indexes into it.
		final List<String> historyData = new ArrayList<String>();
		final String searchDefaultStr = getResources().getString(R.string.search_default);

		editText.setHint(hint);
		editText.getView(new WAEditText.OnRefreshUI()
		{
			@Override
			public void onRefreshmainUI(int flag)
			{

				switch (flag)
				{
					// Flag 1 opens search state: it hides the results and tabs and lists up to
					// five saved searches from keys "1" to "5", followed by the default entry.
					case 1:
					{
						// 显示搜索历史
						bIsSearchStatus = true;
						
						searchResultListView.setVisibility(View.GONE);
					    listView.setVisibility(View.VISIBLE);
						button.setVisibility(View.VISIBLE);
						product_tab_btn.setVisibility(View.GONE);
						historyData.clear();
						String groupId = strfilter(readPreference("GROUP_ID"));
						String groupCode = strfilter(readPreference("GROUP_CODE"));
						String userId = strfilter(readPreference("USER_ID"));
						String userName = strfilter(readPreference("USER_NAME"));
						String key = userId + "_" + groupId + "_" + groupCode + "_" + userName + "crm_productsearchhistory";
						SharedPreferences equipmentIds = getSharedPreferences(key, Context.MODE_PRIVATE);
						for (int i = 1; i <= 5; i++)
						{
							String temp = equipmentIds.getString(Integer.valueOf(i).toString(), null);
							if (temp != null)
							{
								historyData.add(temp);
							}

						}

						// The default entry is always last; choosing it searches with an empty
						// condition.
						historyData.add(searchDefaultStr);
						listView.setAdapter(new ArrayAdapter<String>(getBaseContext(),
								R.layout.layout_searchhistorylist_crm, historyData));
					}
						break;
					case 2:
					{
						// 调用接口，传入搜索关键字。
						searchCondition = editText.getText().toString();
						if (!"".equals(searchCondition))
						{
							editText.setText(searchCondition);
							addsearchhistory();
							// 开始搜索
							Handler handler = new Handler();
							handler.postDelayed(new Runnable()
							{
								public void run()
								{
								}
							}, 100);

								searchStartline = "1";
								editText.clearSearchState();

							StorageProductInfoHeader.getInstance().getProductInfoList().clear();
							initialData();
							searchResultListView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
							button.setVisibility(View.GONE);
							if (waiCurrentReType.equals(WA_REFER_SEARCHPROORDER))
							{
								product_tab_btn.setVisibility(View.VISIBLE);
							}

						}

					}
						break;
					// Flag 3 does the same search as flag 2, but without writing the text back to
					// the box or showing the tabs again.
					case 3:
					{
						// 调用接口，传入搜索关键字。
						searchCondition = editText.getText().toString();
						if (!"".equals(searchCondition))
						{
							addsearchhistory();
							// 开始搜索
							Handler handler = new Handler();
							handler.postDelayed(new Runnable()
							{
								public void run()
								{
								}
							}, 100);

								searchStartline = "1";
								editText.clearSearchState();


							StorageProductInfoHeader.getInstance().getProductInfoList().clear();
							initialData();
							searchResultListView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
							button.setVisibility(View.GONE);
						}
					}
						break;
					default:
						break;
				}

			}

			// Keeps up to five recent searches newest first. With slots a, b, typing c stores c,
			// a, b. Typing a stores a, b unchanged, since only slot 1 is checked for a repeat,
			// while typing b stores b, a, b. The default string is not added when the history is
			// empty.
			private void addsearchhistory()
			{
				String groupId = strfilter(readPreference("GROUP_ID"));
				String groupCode = strfilter(readPreference("GROUP_CODE"));
				String userId = strfilter(readPreference("USER_ID"));
				String userName = strfilter(readPreference("USER_NAME"));

				String key = userId + "_" + groupId + "_" + groupCode + "_" + userName + "crm_productsearchhistory";
				SharedPreferences equipmentIds = getSharedPreferences(key, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = equipmentIds.edit();

				List<String> mList = new ArrayList<String>();
				mList.add(equipmentIds.getString("1", null));
				mList.add(equipmentIds.getString("2", null));
				mList.add(equipmentIds.getString("3", null));
				mList.add(equipmentIds.getString("4", null));
				mList.add(equipmentIds.getString("5", null));

				String temp = editText.getText().toString();
				if (!temp.equals(""))
				{
					if (!(mList.get(0) != null && temp.equals(mList.get(0))))
					{
						if (!(mList.get(0) == null && temp.equals(searchDefaultStr)))
						{
							mList.add(0, temp);
						}
					}
				}
				// Clearing first means a shorter list leaves no stale higher-numbered slots;
				// writing stops at the first null slot.
				editor.clear();

				editor.putString("all", searchDefaultStr);
				for (int i = 1; i <= 5; i++)
				{
					int j = i - 1;
					if (mList.get(j) != null)
					{

						editor.putString(Integer.valueOf(i).toString(), mList.get(j));
					}
					else
					{
						break;
					}

				}
				editor.commit();
				// The default entry maps to an empty condition, so the search returns the
				// unfiltered list.
				if (temp.equals(searchDefaultStr))
				{
					searchCondition = "";
				}
				else
				{
					searchCondition = temp;
				}
			}
		});

		// 历史搜索条目被点击后
		listView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Tapping a history row runs that search at once; the default entry searches with
				// an empty condition.
				String temp = historyData.get(position);
				if (temp.equals(searchDefaultStr))
				{
					searchCondition = "";
					
				}
				else
				{
					searchCondition = historyData.get(position);
				}
				editText.setText(searchCondition);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable()
				{
					public void run()
					{
					}
				}, 100);

					searchStartline = "1";
					editText.clearSearchState();


				StorageProductInfoHeader.getInstance().getProductInfoList().clear();
				initialData();
				searchResultListView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				button.setVisibility(View.GONE);
				if (waiCurrentReType.equals(WA_REFER_SEARCHPROORDER))
				{
					product_tab_btn.setVisibility(View.VISIBLE);
				}

			}
		});

		// Cancel leaves search state and shows the current results without sending a request; the
		// condition is cleared only when the box is empty.
		button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				bIsSearchStatus = false;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable()
				{

					@SuppressWarnings("deprecation")
					public void run()
					{
					    
					}
				}, 200);
				if (editText.getText().toString().equals(""))
				{
					searchCondition = "";
				}
				editText.clearSearchState();
				searchResultListView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				button.setVisibility(View.GONE);
				if (waiCurrentReType.equals(WA_REFER_SEARCHPROORDER))
				{
					product_tab_btn.setVisibility(View.VISIBLE);
				}

			}
		});
	}
	
	/**
	 * Shows the result list or the empty view from the shared product list. During refresh or
	 * load-more it only notifies the attached adapter; otherwise it sets the data and reattaches
	 * the adapter. It then sets whether more pages can load.
	 */
	public void updateProductListView()
	{

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.productsearchactivity_totalll);
		linearLayout.setVisibility(View.VISIBLE);

		int currentResultCount = StorageProductInfoHeader.getInstance().getProductInfoList().size();
		if (currentResultCount > 0){
			loadNullLayout(false, false);
			searchResultListView.setVisibility(View.VISIBLE);
			if (searchResultListView.getAdapter() != null && (bIsRefresh || bIsLoadMore)){
				adapter.notifyDataSetChanged();
			}else{
				adapter.setListViewData(StorageProductInfoHeader.getInstance().getProductInfoList());
				searchResultListView.setAdapter(adapter);
			}

			// Item clicks need permission CB050601. Both stock modes open ProductAddStockActivity,
			// and order-row mode records the product as recent and opens
			// OrderRowDetailEditActivity.
			searchResultListView.setOnItemClickListener(new OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					WAPermission.get(ProductReferActivity.this, null);
					if (WAPermission.isPermissible("CB050601"))
					{
						if (waiCurrentReType.equals(WA_REFER_SEARCHPRO)
								||   waiCurrentReType.equals(WA_REFER_SEARCHPROBIG))
						{
							Intent intent = new Intent();
							intent.setClass(ProductReferActivity.this, ProductAddStockActivity.class);
							Bundle bundle = new Bundle();
							// linetype is "1" for the plain stock search and "0" for the class
							// stock search.
							if (waiCurrentReType.equals(WA_REFER_SEARCHPRO))
							{
								bundle.putString("linetype", "1");
							}
							else
							{
								bundle.putString("linetype", "0");
							}
							// Rows are counted from position 1 here, so position reads list
							// item position - 1. getText1 holds the referId set in initialData, and
							// getText3 holds the name.
							bundle.putString("name", StorageProductInfoHeader.getInstance().getProductInfoList().get(position - 1).getText3());
							bundle.putString("salechanceid", "");
							bundle.putString("selectedid", StorageProductInfoHeader.getInstance().getProductInfoList().get(position - 1).getText1());
							if (getIntent() != null)
							{
								bundle.putString("accountID", getIntent().getExtras().getString("accountID"));
								bundle.putString("DepartmentID", getIntent().getExtras().getString("DepartmentID"));
								bundle.putString("OwnerID", getIntent().getExtras().getString("OwnerID"));
							}
							intent.putExtras(bundle);
							startActivityForResult(intent, 0);

						}
						else if (waiCurrentReType.equals(WA_REFER_SEARCHPROORDER))
						{
							// The product is added to the recent list before the editor opens, so
							// it appears in the left tab afterwards.
							ProductHistoryStorageData.getInstance().addProductData(
									StorageProductInfoHeader.getInstance().getProductInfoList().get(position - 1).getText1(), getBaseContext());
							Intent intent = new Intent();
							intent.setClass(ProductReferActivity.this, OrderRowDetailEditActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("orderrow.prokey", StorageProductInfoHeader.getInstance().getProductInfoList().get(position - 1).getText1());
							intent.putExtras(bundle);
							startActivityForResult(intent, 0);
						}
					}
					else
					{
						toastMsg(getString(R.string.no_permission));
					}
				}
			});

			if (bIsRefresh)
			{
				searchResultListView.onRefreshComplete();
				bIsRefresh = false;
			}
			if (bIsLoadMore)
			{
				searchResultListView.onRefreshComplete();
				bIsLoadMore = false;
			}
			// A short page ends paging: 25 rows of 25 keep load-more on, while 7 rows switch it
			// off.
			if (StorageProductInfoHeader.getInstance().getCurrentResultCount() < COUNT)
			{
				searchResultListView.setCanLoad(false);
			}
			else
			{
				searchResultListView.setCanLoad(true);
			}
		}else{
			// No rows: the empty view replaces both lists, and any pending refresh indicator is
			// stopped.
			loadNullLayout(true, false);
			if (bIsRefresh || bIsLoadMore)
			{
				searchResultListView.onRefreshComplete();
				bIsRefresh = false;
				bIsLoadMore = false;
			}
		}
		}


	/**
	 * Builds a request for component WA00015 with only the condition action, carrying the user's
	 * group id and user id.
	 */
	public WAComponentInstancesVO createGetProductConditionRequestVO(){
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waComponentVOs = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO requestVO = new WAComponentInstanceVO();
		requestVO.setComponentid("WA00015");

		// 组装actions
		Actions actions = new Actions();
		ArrayList<Action> listAction = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETPRODUCTCONDITION);// 动作名称
		// 要传的参数
		ReqParamsVO paramstag = new ReqParamsVO();
		ArrayList<ParamTagVO> listParamTagVO = new ArrayList<ParamTagVO>();
		String groupId = this.readPreference("GROUP_ID");
		String userId = this.readPreference("USER_ID");
		listParamTagVO.add(new ParamTagVO("groupid", groupId));
		listParamTagVO.add(new ParamTagVO("usrid", userId));

		paramstag.setParamlist(listParamTagVO);
		action.setParamstags(paramstag);
		listAction.add(action);

		actions.setActions(listAction);
		requestVO.setActions(actions);
		waComponentVOs.add(requestVO);

		waComponentInstancesVO.setWaci(waComponentVOs);

		return waComponentInstancesVO;
	}

	/**
	 * Builds a list-only request for the current component and action, with the current condition,
	 * startline and count and an empty mark.
	 */
	public WAComponentInstancesVO createGetProductListRequestVO(){
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waComponentVOs = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO requestVO = new WAComponentInstanceVO();
		requestVO.setComponentid(waiCurConponetid);

		// 组装actions
		Actions actions = new Actions();
		ArrayList<Action> listAction = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(waiCurActionTyp);// 动作名称
		// 要传入的参数
		ReqParamsVO paramstag = new ReqParamsVO();
		ArrayList<ParamTagVO> listParamTagVO = new ArrayList<ParamTagVO>();
		String groupId = this.readPreference("GROUP_ID");
		String userId = this.readPreference("USER_ID");

		listParamTagVO.add(new ParamTagVO("groupid", groupId));
		listParamTagVO.add(new ParamTagVO("usrid", userId));
		listParamTagVO.add(new ParamTagVO("mark", ""));
		listParamTagVO.add(new ParamTagVO("condition", searchCondition));
		listParamTagVO.add(new ParamTagVO("startline", searchStartline));
		listParamTagVO.add(new ParamTagVO("count", searchCount));

		paramstag.setParamlist(listParamTagVO);
		action.setParamstags(paramstag);
		listAction.add(action);

		actions.setActions(listAction);
		requestVO.setActions(actions);
		waComponentVOs.add(requestVO);

		waComponentInstancesVO.setWaci(waComponentVOs);
		return waComponentInstancesVO;
	}

	/**
	 * Builds the single request initialData sends: one component instance with three actions,
	 * namely the list action, the product condition action and the reference condition action.
	 * initialData's reply handling matches each of them by action type.
	 */
	public WAComponentInstancesVO createGetProductConditionAndGetProductListRequestVO()
	{
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waComponentVOs = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO requestVO = new WAComponentInstanceVO();
		requestVO.setComponentid(waiCurConponetid);

		// 组装actions
		Actions actions = new Actions();
		ArrayList<Action> listAction = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(waiCurActionTyp);// 动作名称
		// 要传入的参数
		ReqParamsVO paramstag = new ReqParamsVO();
		ArrayList<ParamTagVO> listParamTagVO = new ArrayList<ParamTagVO>();
		String groupId = this.readPreference("GROUP_ID");
		String userId = this.readPreference("USER_ID");

		listParamTagVO.add(new ParamTagVO("groupid", groupId));
		listParamTagVO.add(new ParamTagVO("usrid", userId));
		listParamTagVO.add(new ParamTagVO("condition", searchCondition));
		listParamTagVO.add(new ParamTagVO("startline", searchStartline));
		listParamTagVO.add(new ParamTagVO("count", searchCount));
		// The list action here carries refermark "crm" and no mark parameter, unlike
		// createGetProductListRequestVO.
		listParamTagVO.add(new ParamTagVO("refermark", "crm"));

		paramstag.setParamlist(listParamTagVO);
		action.setParamstags(paramstag);
		listAction.add(action);

		Action action1 = new Action();
		action1.setActiontype(ActionTypes.GETPRODUCTCONDITION);// 动作名称
		// 要传的参数
		ReqParamsVO paramstag1 = new ReqParamsVO();
		ArrayList<ParamTagVO> listParamTagVO1 = new ArrayList<ParamTagVO>();
		String groupId1 = this.readPreference("GROUP_ID");
		String userId1 = this.readPreference("USER_ID");
		listParamTagVO1.add(new ParamTagVO("groupid", groupId1));
		listParamTagVO1.add(new ParamTagVO("usrid", userId1));

		paramstag1.setParamlist(listParamTagVO1);
		action1.setParamstags(paramstag1);
		listAction.add(action1);


		Action action2 = new Action();
		action2.setActiontype(ActionTypes.WA_REFERENCE_CONDITION_AT);// 动作名称
		// 要传的参数
		ReqParamsVO paramstag2 = new ReqParamsVO();
		ArrayList<ParamTagVO> listParamTagVO2 = new ArrayList<ParamTagVO>();
		String groupId2 = this.readPreference("GROUP_ID");
		String userId2 = this.readPreference("USER_ID");
		listParamTagVO2.add(new ParamTagVO("groupid", groupId2));
		listParamTagVO2.add(new ParamTagVO("usrid", userId2));
		listParamTagVO2.add(new ParamTagVO("refactiontype", "getProductClassReferList"));


		paramstag2.setParamlist(listParamTagVO2);
		action2.setParamstags(paramstag2);
		listAction.add(action2);



		actions.setActions(listAction);
		requestVO.setActions(actions);
		waComponentVOs.add(requestVO);

		waComponentInstancesVO.setWaci(waComponentVOs);
		return waComponentInstancesVO;
	}


	/**
	 * Saves the id-to-row map to the per-user "crm_productdb" preference file, the same file
	 * getAttentionPro and the middle tab read back.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// 保存数据
		String groupId = strfilter(readPreference("GROUP_ID"));
		String groupCode = strfilter(readPreference("GROUP_CODE"));
		String userId = strfilter(readPreference("USER_ID"));
		String userName = strfilter(readPreference("USER_NAME"));
		String mark = userId + "_" + groupId + "_" + groupCode + "_" + userName + "crm_productdb";
		Map<String, Integer> map = StorageProductInfoHeader.getInstance().getDBMap();
		SharedPreferences equipmentIds = getSharedPreferences(mark, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = equipmentIds.edit();
		// Clearing first makes the file hold exactly the current map, with ids dropped from the
		// map removed.
		editor.clear();

		for (Map.Entry<String, Integer> m : map.entrySet())
		{
			editor.putInt(m.getKey(), m.getValue());
		}
		editor.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		// Any result other than RESULT_OK, including a cancelled scan or a return from an editor
		// started with request code 0, closes this screen.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case ACT_SCANCODE:
				{
					// In order-row mode the scanned text is used directly as the product key: it
					// is added to the recent list and the order-row editor opens with it. In other
					// modes a scan result does nothing.
					if (waiCurrentReType.equals(WA_REFER_SEARCHPROORDER))
					{
						String productId = data.getStringExtra("RESULT");
						ProductHistoryStorageData.getInstance().addProductData(
								productId, getBaseContext());
						Intent intent = new Intent();
						intent.setClass(this, OrderRowDetailEditActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("orderrow.prokey", productId);
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
					}
				}
				break;
			}
			
		}
		else
		{
			finish();
		}
	}

	/**
	 * isFull true hides both lists and shows the empty-data view. Otherwise it clears that area
	 * and shows either the tab list or the search result list, chosen by showAttentionOrHistory.
	 */
	public void loadNullLayout(boolean isFull, boolean showAttentionOrHistory)
	{
		LinearLayout layout = (LinearLayout) findViewById(R.id.productsearchable_nulllinearlayout1);
		layout.removeAllViews();
		if (isFull)
		{
			searchResultListView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			View nullDataView = View.inflate(this, R.layout.layout_nulldata_crm, null);

			layout.addView(nullDataView);
		}
		else
		{
			if (showAttentionOrHistory)
			{
				listView.setVisibility(View.VISIBLE);
			}
			else
			{
				searchResultListView.setVisibility(View.VISIBLE);
			}
			layout.removeAllViews();
		}
	}

	/**
	 * Instance form of strStaticfilter with the same mapping; for example, "ab-1:c" gives
	 * "_ab1_c". It is used for the preference file names built in this activity.
	 */
	private String strfilter(String s)
	{
		StringBuilder builder = new StringBuilder();
		int length = s.length();
		builder.append("_");
		for (int i = 0; i < length; i++)
		{
			char c = s.charAt(i);
			if ((c <= '9') && (c >= '0') || (c <= 'z') && (c >= 'a') || (c <= ('Z')) && (c >= ('A')))
			{
				builder.append(String.valueOf(c));
			}
			else if ((c <= ('@')) && (c >= (':')))
			{
				builder.append('_');
			}
		}
		return builder.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bool = false;
		// In search state, back closes the history list and shows the results without calling
		// super, so super does not handle that key press; all other keys go to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && bIsSearchStatus)
		{
			bool = false;
			Button button = (Button) findViewById(R.id.search_cancelbtn);
			ListView listView = (ListView) findViewById(R.id.search_listview);
			bIsSearchStatus = false;
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				public void run()
				{
				}
			}, 300);
			searchResultListView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			button.setVisibility(View.GONE);
		}
		else
		{
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	/**
	 * Rebuilds the id-to-row map from all database rows, mapping each id in column 1 to cursor
	 * position + 1, so the first row is 1 and the third is 3. A later row with the same id
	 * overwrites the earlier one. A null cursor leaves the old map in place.
	 */
	public void matchDBMapData()
	{
		Map<String, Integer> map = new HashMap<String, Integer>();
		ProductDatabaseUtil dbHelper = new ProductDatabaseUtil(getApplicationContext());
		dbHelper.open();

		Cursor cursor = dbHelper.fetchAllProducts();
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				int count = cursor.getPosition();
				map.put(cursor.getString(1), count + 1);
			}
			StorageProductInfoHeader.getInstance().setDBMap(map);
			cursor.close();
		}
		dbHelper.close();
	}

	/**
	 * Builds rows for followed ids through the id-to-row map, skipping ids missing from it. The
	 * empty check looks at the followed id list, not the built rows, so ids that are all missing
	 * give an empty list rather than the empty-data view.
	 */
	public void updateProductAttentionView()
	{
		productData.clear();
		List<String> attentions = ProductAttentionStorageData.getInstance().getProductData();
		Map<String, Integer> dbMap = StorageProductInfoHeader.getInstance().getDBMap();

		if (dbMap != null)
		{
			ProductDatabaseUtil dbHelper = new ProductDatabaseUtil(getApplicationContext());
			dbHelper.open();
			for (String attention : attentions)
			{
				Integer posId = dbMap.get(attention);
				if (posId == null)
				{
					continue;
				}
				Cursor cursor = dbHelper.fetchProduct(posId);
				if (cursor != null)
				{
					OPListItemViewData data = new OPListItemViewData();
					data.setAllText(cursor.getString(1), cursor.getString(2), cursor.getString(3),
							cursor.getString(4), cursor.getString(5));
					productData.add(data);
					cursor.close();
				}
			}
			dbHelper.close();
		}

		if (ProductAttentionStorageData.getInstance().getProductData().size() <= 0)
		{
			loadNullLayout(true, true);
		}
		else
		{
			loadNullLayout(false, true);
			if (attentionAdapter == null)
			{
				attentionAdapter = new ProductAttentionListViewAdapter(this, false);
			}
			attentionAdapter.setListViewData(productData);
			listView.setAdapter(attentionAdapter);
			attentionAdapter.notifyDataSetChanged();

			listView.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					WAPermission.get(ProductReferActivity.this, null);
					if (WAPermission.isPermissible("CB050601"))
					{
						// A followed product tapped here is also added to the recent list before
						// its order-row editor opens.
						ProductHistoryStorageData.getInstance().addProductData(productData.get(position).getText1(), getBaseContext());
						Intent intent = new Intent();
						intent.setClass(ProductReferActivity.this, OrderRowDetailEditActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("orderrow.prokey", productData.get(position).getText1());
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
					}
					else
					{
						toastMsg(getString(R.string.no_permission));
					}
				}
			});
		}

	}

	/**
	 * Same steps as updateProductAttentionView, but for recent ids; tapping a row opens the editor
	 * without adding the product to the recent list again.
	 */
	public void updateProductHistoryView()
	{
		producthistoryData.clear();
		List<String> historys = ProductHistoryStorageData.getInstance().getProductData();
		Map<String, Integer> dbMap = StorageProductInfoHeader.getInstance().getDBMap();

		if (dbMap != null)
		{
			ProductDatabaseUtil dbHelper = new ProductDatabaseUtil(getApplicationContext());
			dbHelper.open();
			for (String history : historys)
			{
				Integer posId = dbMap.get(history);
				if (posId == null)
				{
					continue;
				}
				Cursor cursor = dbHelper.fetchProduct(posId);
				if (cursor != null)
				{
					OPListItemViewData data = new OPListItemViewData();
					data.setAllText(cursor.getString(1), cursor.getString(2), cursor.getString(3),
							cursor.getString(4), cursor.getString(5));
					producthistoryData.add(data);
					cursor.close();
				}
			}
			dbHelper.close();
		}

		if (ProductHistoryStorageData.getInstance().getProductData().size() <= 0)
		{
			loadNullLayout(true, true);
		}
		else
		{
			loadNullLayout(false, true);
			if (historyAdapter == null)
			{
				historyAdapter = new ProductAttentionListViewAdapter(this, false);
			}
			historyAdapter.setListViewData(producthistoryData);
			listView.setAdapter(historyAdapter);
			historyAdapter.notifyDataSetChanged();

			listView.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					WAPermission.get(ProductReferActivity.this, null);
					if (WAPermission.isPermissible("CB050601"))
					{
						Intent intent = new Intent();
						intent.setClass(ProductReferActivity.this, OrderRowDetailEditActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("orderrow.prokey", producthistoryData.get(position).getText1());
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
					}
					else
					{
						toastMsg(getString(R.string.no_permission));
					}
				}
			});
		}
	}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
			else if (getResources().getConfiguration().orientation  == Configuration.ORIENTATION_PORTRAIT);
			if (newConfig.hardKeyboardHidden == Configuration.KEYBOARDHIDDEN_YES);
			else if (newConfig.hardKeyboardHidden  == Configuration.KEYBOARDHIDDEN_NO);
		}
}
