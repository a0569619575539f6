/*
 * Lets the user search a server-side product reference list, page through the results, and submit
 * the checked products as sub-object rows of the calling document. Callers start it through
 * show(), whose extras onCreate turns into a component id and action type. initialData then sends
 * one request that combines the list action with two condition actions. Its listener fills the
 * shared StorageProductInfoHeader list and keeps a local product table and an id-to-row-position
 * map in step. Search text, history entries, barcode scans and pull-to-refresh reset
 * searchStartline (load-more advances it) before calling initialData again; the done menu item
 * serializes the adapter's checked rows with append2Json and posts them through saveData, which
 * finishes with RESULT_OK on success, while onDestroy saves the position map to per-user
 * preferences that the cared-products tab and the static helpers read back.
 */
package wa.android.mobileservice.product.productrefer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
import wa.android.common.dynamicobject.detailline.StorageProCustomerEntry;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WAEditText;
import wa.android.common.view.WALoadListView;
import wa.android.constants.Servers;
import wa.android.constants.WABaseServers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.product.activity.ProductSearchableActivity;
import wa.android.mobileservice.product.adapter.ProductAttentionListViewAdapter;
import wa.android.mobileservice.product.adapter.ProductSelectAdapter;
import wa.android.mobileservice.product.itemviewdata.ProductAttentionStorageData;
import wa.android.mobileservice.product.itemviewdata.ProductDatabaseUtil;
import wa.android.mobileservice.product.itemviewdata.ProductHistoryStorageData;
import wa.android.mobileservice.product.itemviewdata.StorageProductInfoHeader;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

//产品参照
public class SelectProductActivity extends BaseActivity {

	// 扫码的请求码
	protected static final int ACT_SCANCODE = 257;

	// 产品参照类型，默认为空
	private static final String WA_REFER_TYPE  						= "proreftype";
	// 用于初始化
	private String 						waiCurrentReType 			= ""; 
	
	//-----------------------------产品参照---------------------------//
	// 当前产品参照的来源
	private static final String WA_REFER_FROMCLASSID    			= "profef.fromclassid";
	/**
	 * Read from the profef.fromclassid extra. When it equals PartApply, the list request sends
	 * ispart and the save request uses subclass PartApplyItem; otherwise isservice and
	 * ServiceSettleItem are used. It is null when the extra is absent, as with the four-argument
	 * show().
	 */
	private String 						fromClassId 				= ""; 

	public static enum PageType {
		LEFT, RIGHT
	}

	// 调用方传入的后台上下文
	private static final String WA_REFER_CONTEXTSTRUCT 				= "profef.context";
	/**
	 * Caller context, copied unchanged into the contextstruct of the save request; null when the
	 * extra is absent, empty when the intent has no extras at all.
	 */
	private String 						contextStructString 		= "";

	/**
	 * Reference type for product categories: onCreate pairs it with component WAASARCHIVEREF and
	 * action getProductClassReferList, and it selects the prorefer_searchstockbig title.
	 */
	private static final String WA_REFER_SEARCHPROBIG 				= "proref.searchbigpro"; //产品类产品参照
	private static final String WA_RFER_STOCKBIG_CONPONETID 		= "WAASARCHIVEREF";
	private static final String WA_RFER_STOCKBIG_AT    				= "getProductClassReferList";
	

	// 二级参照---产品参照
	public static final String WA_REFER_SEARCHPRO 					= "proref.searchpro"; //产品参照
	/**
	 * Component id and action type used when the reference type is proref.searchpro; the order
	 * type below uses the same pair, so the two differ only in title, tab visibility and
	 * item-click handling.
	 */
	private static final String WA_RFER_STOCK_CONPONETID 			= "WA00015";
	private static final String WA_RFER_STOCK_AT 					= "getProductReferList";
	
	private static final String WA_REFER_SEARCHPROORDER 			= "proref.searchproorder"; //参照订单页面调用参照
	private static final String WA_RFER_PROORDER_CONPONETID 		= "WA00015";
	private static final String WA_RFER_PROORDER_AT 				= "getProductReferList";

	/**
	 * Empty component id and action type assigned when no reference type is given; the response
	 * listener compares against these, so its results are processed only for a response instance
	 * whose component id is also empty.
	 */
	private static final String WA_ACTIONTYPE 						= "";
	private static final String WA_CONPONETID 						= "";

	// 为调用页面进行产品参照  当前actiontype
	private String 						waiCurActionTyp 			= "";
	/**
	 * Set once in onCreate together with waiCurActionTyp; used both to build the list action of
	 * every request and to pick the matching instance and action out of each response.
	 */
	private String 						waiCurConponetid 			= "";

	private LinearLayout 				product_tab_btn;
	private ProgressDialog 				progressDlg;
	/**
	 * Condition text sent with each list request; set from the search box, a history entry or a
	 * barcode scan, and set to empty when the default history entry is chosen.
	 */
	private String 						searchCondition 			= "";
	/**
	 * One-based start row kept as a string; reset to 1 for each new search and advanced by COUNT
	 * on load-more, e.g. 1, 26, 51.
	 */
	private String 						searchStartline 			= "1";// 起始取数
	/**
	 * Page size sent to the server; it must stay equal to COUNT, since load-more is offered only
	 * when the last page returned exactly COUNT rows.
	 */
	private String 						searchCount 				= "25"; // 取25条数据
	private final int 					COUNT 						= 25;
	private String 						hint;
	private Button 						rightBtn;
	/**
	 * Set while a pull-to-refresh (bIsRefresh) or load-more (bIsLoadMore) request is running;
	 * initialData then keeps the current list on screen, and the response path calls
	 * onRefreshComplete and clears the flags.
	 */
	private boolean 					bIsRefresh 					= false;
	private boolean 					bIsLoadMore 				= false;
	private WALoadListView 				searchResultListView;
	private ProductSelectAdapter 		adapter;
	/**
	 * Row data for the cared-products tab, rebuilt from the local table by
	 * updateProductAttentionView; producthistoryData below does the same for the recent-orders
	 * tab.
	 */
	private List<OPListItemViewData> 	productData 				= new ArrayList<OPListItemViewData>();
	private List<OPListItemViewData> 	producthistoryData 			= new ArrayList<OPListItemViewData>();
	private ProductAttentionListViewAdapter attentionAdapter;
	private ProductAttentionListViewAdapter historyAdapter;
	/**
	 * Set by initialViews; initialStockViews uses it to load the first page once and then clears
	 * it.
	 */
	private boolean 					bIsFirstInProduct;
	private ListView 					listView;
	/**
	 * True while the search-history panel is open; onKeyDown uses it so Back closes the panel
	 * instead of the activity.
	 */
	private boolean 					bIsSearchStatus 			= false;
	private Button 						barCodeBth 					= null;
	private MenuItem 					moreitem;
	/**
	 * Remembered so each call of updateProductConditionView can remove the watcher it added
	 * before, since that method can run several times for one response.
	 */
	private TextWatcher 				conditionTextWatcher;

	/**
	 * Reads the reference type, caller class id and context from the intent, then picks the
	 * component id and action type for requests. An empty type only builds the views and sends no
	 * request until a tab or a search starts one. The three known types also get a title and an
	 * initial load through initialStockViews. Any other non-empty type matches no branch, so no
	 * layout is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the intent carries no extras, getExtras() returns null and the resulting exception
		// resets both values to empty, which selects the plain branch below.
		try {
			fromClassId=this.getIntent().getExtras().getString(WA_REFER_FROMCLASSID);
			waiCurrentReType=this.getIntent().getExtras().getString(WA_REFER_TYPE, "");
		} catch (Exception e) {
			fromClassId="";
			waiCurrentReType="";
		}
	
	
		// 读取contextstruct
		try {
			contextStructString=this.getIntent().getExtras().getString(WA_REFER_CONTEXTSTRUCT);
		} catch (Exception e) {
			contextStructString="";
		}
	     
		if(waiCurrentReType.equals("")){
			waiCurConponetid=WA_CONPONETID;
			waiCurActionTyp=WA_ACTIONTYPE;
			initialViews();
		}else if(waiCurrentReType.equals(WA_REFER_SEARCHPRO)){
			waiCurConponetid=WA_RFER_STOCK_CONPONETID;
			waiCurActionTyp=WA_RFER_STOCK_AT;
			initialStockViews();
		}else if(waiCurrentReType.equals(WA_REFER_SEARCHPROBIG)){
			    waiCurConponetid=WA_RFER_STOCKBIG_CONPONETID;
			    waiCurActionTyp=WA_RFER_STOCKBIG_AT;
			    initialStockViews();
	    }
		else if(waiCurrentReType.equals(WA_REFER_SEARCHPROORDER)){
			    waiCurConponetid=WA_RFER_PROORDER_CONPONETID;
			    waiCurActionTyp=WA_RFER_PROORDER_AT;
			    initialStockViews();
		}
		
	}
	// 初始化产品入库单参照
		private void initialStockViews(){
			
			// initialViews must run first: it sets the layout that the findViewById calls below
			// rely on and sets bIsFirstInProduct to true.
			initialViews();
			TextView title=(TextView)findViewById(R.id.productsearch_title);
			title.setVisibility(View.VISIBLE);
			// The title view's text is chosen by type and then copied to the action bar, so both
			// titles match.
			if (waiCurrentReType.equals(WA_REFER_SEARCHPRO)) {
				title.setText(R.string.prorefer_searchstock);
			} else if (waiCurrentReType.equals(WA_REFER_SEARCHPROBIG)) {
				title.setText(R.string.prorefer_searchstockbig);
			}
			else if (waiCurrentReType.equals(WA_REFER_SEARCHPROORDER)) {
				
				title.setText(R.string.createedit_order_rowselpro);
			
		     }
			actionBar.showUpButton(true);
			actionBar.setTitle(title.getText().toString());
			// Reverses the row swap made in initialViews: for these types the first row is shown
			// and the second hidden.
			LinearLayout l1 = (LinearLayout) findViewById(R.id.prodcutsearchable_linearlayout1);
			
			LinearLayout l2 = (LinearLayout) findViewById(R.id.productsearchable_linearlayout2);
			l2.setVisibility(View.GONE);
			l1.setVisibility(View.VISIBLE);
			
			// Because initialViews has just set bIsFirstInProduct, this clears the shared product
			// list and requests the first page with the current, still empty, condition.
			if (bIsFirstInProduct) {
				StorageProductInfoHeader.getInstance().getProductInfoList().clear();
				initialData();
				bIsFirstInProduct = false;
			}
			else {
				if(searchResultListView.getAdapter() != null)
				{
					adapter.notifyDataSetChanged();
				}
				
			}
			
		}

	public static SelectProductActivity sharedInstance() {
		if (instance == null) {
			instance = new SelectProductActivity();
		}
		return instance;
	}

	private static SelectProductActivity instance;

	/**
	 * Static copy of strfilter for the static helpers. It prefixes an underscore, keeps ASCII
	 * digits and letters, turns each character from ':' to '@' into '_', and drops the rest.
	 * Example: "a.b:c" gives "_ab_c"; an empty string gives "_". str must not be null.
	 */
	private static String strStaticfilter(String str)
	{
		StringBuilder sb = new StringBuilder();
		char ch;
		int sl = str.length();
		sb.append("_");
		for (int i = 0; i < sl; ++i)
		{
			ch = str.charAt(i);
			// 如果ch是数字，或者是字母，则加入sb
			if (ch <= '9' && ch >= '0' || ch <= 'z' && ch >= 'a' || ch <= 'Z' && ch >= 'A')
				sb.append(String.valueOf(ch));
			else if(ch <= '@' && ch >= ':')
				sb.append('_');
		}
		return sb.toString();
	}	
	
	
	// 保存产品参照
	public static boolean saveProduct(
			 String keyTagName,
			 String jsonString,BaseActivity baseActivity) {
		// Stores products passed as a JSON array text under one of two list keys. For
		// product.cared, each element is inserted into the local table or updated at the row
		// position from findDBPosById, and the attention XML is rewritten after every element. For
		// product.recent.ordered, only ids not yet in the history list are inserted into the table
		// and added to history, and the history XML is written once at the end. The result is true
		// whenever both arguments are non-null, even if parsing fails or the key matches neither
		// list.
		boolean result = false;
		if (keyTagName instanceof String && jsonString instanceof String) {
			result = true;
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(jsonString);

				if (keyTagName.equals("product.cared")) {
					for(int i = 0; i < jsonArray.length(); ++i)
					{
						JSONObject obj = jsonArray.getJSONObject(i);
						String id = obj.optString("id");
						String name = obj.optString("name");
						String spec = obj.optString("spec");
						String unit = obj.optString("unit");
						String code = obj.optString("code");
						String focus = obj.optString("focus");
						
						Integer position = StorageProductInfoHeader.getInstance().findDBPosById(id);
						// -1 marks an id absent from the in-memory position map, so a new row is
						// created; otherwise the row at that position is overwritten with the new
						// fields.
						if (position == -1)
						{
							ProductDatabaseUtil mDBUtil = new ProductDatabaseUtil(baseActivity);
							mDBUtil.open();
							mDBUtil.createProduct(id, code, name, spec, unit, focus);
							mDBUtil.close();
						}
						else
						{
							ProductDatabaseUtil mDBUtil = new ProductDatabaseUtil(baseActivity);
							mDBUtil.open();
							mDBUtil.updateProduct(position, id, code, name, spec, unit, focus);
							mDBUtil.close();		
						}	
					    //save module data.
					    ProductAttentionStorageData.writeProductAttentionXML(baseActivity);
					}
					
				} else if (keyTagName.equals("product.recent.ordered")) {
					for(int i = 0; i < jsonArray.length(); ++i)
					{
						JSONObject obj = jsonArray.getJSONObject(i);
						String id = obj.optString("id");
						String name = obj.optString("name");
						String spec = obj.optString("spec");
						String unit = obj.optString("unit");
						String code = obj.optString("code");
						String focus = obj.optString("focus");
						// Items without an id are keyed by their code, both in the table and in
						// the history list.
						if (id.equals("")) id = code;

		    		// Linear scan of the stored history ids; an id already present leaves both the
		    		// table and the history untouched.
		    		boolean found = false;
		    		Iterator<String> iterator = ProductHistoryStorageData.getInstance().getProductData().iterator();
		    		while(iterator.hasNext())
		    		{
		    			String tempString = iterator.next();
		    			if (tempString.equals(id))
		    			{
		    				found = true;
		    				break;
		    			}
		    		}
	    			if (found == false)
	    			{
				    	ProductDatabaseUtil mDBUtil = new ProductDatabaseUtil(baseActivity);
				    	mDBUtil.open();
				    	mDBUtil.createProduct(id, code, name, spec, unit, focus);
				    	mDBUtil.close();
	    				ProductHistoryStorageData.getInstance().addProductData(id, baseActivity);
	    			}
					}
					ProductHistoryStorageData.writeProductHistoryXML(baseActivity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return result;
	}
   
	
	
	
	public static String  getProductList(String productType,BaseActivity baseActivity)
	{
		// Builds a JSON array text of the stored products that belong to the given list key. The
		// helper runs the matching XML read before dataList is taken from the storage singleton,
		// so the two statements must stay in this order; its returned map is only checked for
		// null. Every table row whose id (column 1) is in dataList becomes one object with id,
		// code, name, spec, unit and focus from columns 1 to 6, with nulls written as empty
		// strings. Output follows table row order, and an unknown or null key yields "[]".
		JSONArray jsonArray = new JSONArray();
		String result = "";
		Map<String, Integer> map = new HashMap<String, Integer>();
		List<String> dataList = new ArrayList<String>();
		if (productType instanceof String && productType != null) {
			if (productType.equals("product.cared"))
			{
				map = getAttentionPro(baseActivity);
				dataList = ProductAttentionStorageData.getInstance().getProductData();
			}
			else if(productType.equals("product.recent.ordered"))
			{	
				map = getLastOrderProduct(baseActivity);
				dataList = ProductHistoryStorageData.getInstance().getProductData();
			}
		}
		if (map!=null) {
			ProductDatabaseUtil mDBUtil= new ProductDatabaseUtil(baseActivity.getApplicationContext());
			mDBUtil.open();
			Cursor cursor = mDBUtil.fetchAllProducts();
			if (cursor.moveToFirst())
			{
				do{
					cursor.getCount();
					String id = cursor.getString(1);
					Iterator<String> iterator = dataList.iterator();	
					while(iterator.hasNext())
					{	
						String tempString = iterator.next();
						if (id.equals(tempString))
						{
				    		// A Gson object is built first and then reparsed into an org.json
				    		// object so it can go into the JSONArray; the break stops after the
				    		// first matching id, so each row is emitted at most once.
				    		JsonObject jsonobj = new JsonObject();
				    		jsonobj.addProperty("id", cursor.getString(1) == null ? "" : cursor.getString(1));
				    		jsonobj.addProperty("code", cursor.getString(2) == null ? "" : cursor.getString(2));
				    		jsonobj.addProperty("name", cursor.getString(3) == null ? "" : cursor.getString(3));
				    		jsonobj.addProperty("spec", cursor.getString(4) == null ? "" : cursor.getString(4));
				    		jsonobj.addProperty("unit", cursor.getString(5) == null ? "" : cursor.getString(5));
				    		jsonobj.addProperty("focus", cursor.getString(6) == null ? "" : cursor.getString(6));
				    		try {
				    			jsonArray.put(new JSONObject(jsonobj.toString()));
				    		} catch (JSONException e) {
				    			e.printStackTrace();
				    		}
				    		break;
						}
					}
				}while(cursor.moveToNext());
			}
			cursor.close();
			mDBUtil.close();
		}
		result = jsonArray.toString();
         return result;	
	}
	
    
	/**
	 * Runs the attention XML read, then returns every entry of a per-user preferences file. The
	 * file name joins the filtered USER_ID, GROUP_ID, GROUP_CODE and USER_NAME with underscores
	 * and adds the suffix crm_productdb; this is the file onDestroy writes. Example: u1, g-1, c
	 * and n give _u1__g1__c__ncrm_productdb.
	 */
	private static Map<String, Integer> getAttentionPro(BaseActivity baseActivity){
		Map<String, Integer> map = new HashMap<String, Integer>();
		ProductAttentionStorageData.readProductAttentionXML(baseActivity);
		String saveuserid = baseActivity.readPreference("GROUP_ID");
		saveuserid=strStaticfilter(saveuserid);
		SharedPreferences preferences = baseActivity.getSharedPreferences(strStaticfilter(baseActivity.readPreference("USER_ID"))+"_"+saveuserid+"_"+strStaticfilter(baseActivity.readPreference("GROUP_CODE"))+"_"+strStaticfilter(baseActivity.readPreference("USER_NAME"))+"crm_productdb", Context.MODE_PRIVATE);
		// The stored values are ints written by onDestroy, so the cast to Integer positions holds
		// for that file.
		map = (Map<String, Integer>) preferences.getAll();
		return map;
	}
	
	/**
	 * Same as getAttentionPro but for the recent-orders list: it runs the history XML read and
	 * names the preferences file with the suffix crm_producthistory.
	 */
	private static Map<String, Integer> getLastOrderProduct(BaseActivity baseActivity){
		Map<String, Integer> map = new HashMap<String, Integer>();
	    ProductHistoryStorageData.readProductHistoryXML(baseActivity);
		String saveuserid = baseActivity.readPreference("GROUP_ID");
		saveuserid=strStaticfilter(saveuserid);
		SharedPreferences preferences = baseActivity.getSharedPreferences(strStaticfilter(baseActivity.readPreference("USER_ID"))+"_"+saveuserid+"_"+strStaticfilter(baseActivity.readPreference("GROUP_CODE"))+"_"+strStaticfilter(baseActivity.readPreference("USER_NAME"))+"crm_producthistory", Context.MODE_PRIVATE);
		map = (Map<String, Integer>) preferences.getAll();
		return map;
	}
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
	}
	
	
	/**
	 * Adds the single done item with id Menu.FIRST, always shown in the action bar;
	 * onOptionsItemSelected handles that id.
	 */
	@TargetApi(11)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//添加Menu.用来对菜单项的删除
		 moreitem = menu.add(Menu.NONE,Menu.FIRST, 0, "完成");
		moreitem.setIcon(R.drawable.action_icon_confirm);
		MenuItemCompat.setShowAsAction(moreitem, MenuItem.SHOW_AS_ACTION_ALWAYS);
	
		return super.onCreateOptionsMenu(menu);
	}

	@TargetApi(11)
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * The done item serializes the adapter's checked rows. The exact text {list:[]} is what
	 * append2Json produces for an empty list, so it means nothing was checked, and a dialog asks
	 * for a selection instead of saving.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// 完成：提交选中的存货
		case Menu.FIRST:
			String value = this.append2Json(adapter.getCheckData());
			if (value.equalsIgnoreCase("{list:[]}")) {
				String hint = "请选择存货！";
				showMsgDialog(hint, false);
			} else {
				saveData(value);
			}

			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Builds the list parameter of the save request by hand. Each row gives its text1 as id and
	 * its number as count, plus an empty subojectid, with commas between rows but not after the
	 * last. The id and count keys are quoted while list and subojectid are not, and values are
	 * inserted as they are. Example: rows A with 2 and B with 1 give
	 * {list:[{"id":"A","count":"2",subojectid:""},{"id":"B","count":"1",subojectid:""}]}.
	 */
	public String append2Json(List<OPListItemViewData> list) {
		StringBuffer sb = new StringBuffer("{list:[");
		for (int i = 0; i < list.size(); i++) {
			OPListItemViewData itemData = list.get(i);
			String id = itemData.getText1();
			String count = itemData.getNumber() + "";
			if (i == list.size() - 1) {
				sb.append("{\"id\":\"").append(id).append("\",\"count\":\"")
						.append(count).append("\"").append(",subojectid:\"\"");
				sb.append("}");
			} else {
				sb.append("{\"id\":\"").append(id).append("\",\"count\":\"")
						.append(count).append("\"").append(",subojectid:\"\"");
				sb.append("},");
			}
		}
		sb.append("]}");
		return sb.toString();
	}
	
	/**
	 * Inflates the layout and wires every control that does not depend on a server response: back,
	 * barcode, category, the three tabs and the pull-to-refresh list. It sends no request itself;
	 * it only marks the first entry and resets the start row, leaving the first load to
	 * initialStockViews or the user.
	 */
	private void initialViews() {
		setContentView(R.layout.activity_service_productreferactivity_ms);
		
		View ll=this.findViewById(R.id.productsearch_panel);
		ll.setVisibility(View.GONE);
		
		// Shown by initialData and saveData; it cannot be cancelled, so each request path
		// dismisses it in both its success and failure callbacks.
		progressDlg	 = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);

		Button backbutton = (Button) (findViewById(R.id.productsearch_backBtn));
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectProductActivity.this.finish();
			}
		});
		listView=(ListView)this.findViewById(R.id.product_tab_listview);

		// 去除缺省的产品参照button
		LinearLayout l1 = (LinearLayout) findViewById(R.id.prodcutsearchable_linearlayout1);
		LinearLayout l2 = (LinearLayout) findViewById(R.id.productsearchable_linearlayout2);
		// The second row is shown and the first hidden; initialStockViews reverses this for the
		// typed reference modes.
		l2.setVisibility(View.VISIBLE);
		l1.setVisibility(View.GONE);
		// 打开默认的扫描条形码的功能。
		barCodeBth = (Button) findViewById(R.id.search_barcodebtn);
		barCodeBth.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("CheckResult")
			public void onClick(View view) {
				// Camera permission is requested on each tap; only when it is granted does the
				// scanner start with ACT_SCANCODE, whose result onActivityResult turns into a
				// search.
				RxPermissions rxPermissions = new RxPermissions(SelectProductActivity.this);
				rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean aBoolean) throws Exception {
						if (aBoolean) {
							Intent intent = new Intent(SelectProductActivity.this, CaptureActivity.class);
							startActivityForResult(intent, ACT_SCANCODE);
						} else {
							toastMsg("请允许相机权限");
						}
					}
				});
			}
		});
		// Row toggled by the tabs: hidden by the left and middle tabs, shown by the right tab and,
		// for the order type, from the start.
		LinearLayout mm = (LinearLayout) findViewById(R.id.productsearchable_linearlayout3);
		
		// 打开大类的按钮
		Button marketbutton = (Button) findViewById(R.id.daleibutton);
		marketbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With FLAG_ACTIVITY_CLEAR_TOP, an instance of the category screen already in the
				// task is reused after the activities above it are closed.
				Intent intent=new Intent(SelectProductActivity.this,ProductReferBigleiActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		});
		product_tab_btn = (LinearLayout) findViewById(R.id.product_tabbtn_linearlayout);
		
		// 点击各类别按钮的动作.
		final Button LeftBth = (Button) findViewById(R.id.product_leftbtn);
		final Button MiddleBth = (Button) findViewById(R.id.product_midbtn);
		final Button RightBth = (Button) findViewById(R.id.productt_rightbtn);

		// Shared by the three tabs: it resets all three backgrounds, then highlights the tapped
		// one. The left tab shows recently ordered products and the middle tab cared products,
		// both read from the local table through the position map. The right tab shows the
		// category row and reloads the server list with the current condition and start row.
		View.OnClickListener clickthreetab = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LeftBth.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.three_tab_left_unclick));
				MiddleBth.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.three_tab_mid_unclick));
				RightBth.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.three_tab_right_unclick));

				int id = v.getId();
				if (id == R.id.product_leftbtn) {
					LeftBth.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.three_tab_left_click));
					// The history XML is read and the shared list cleared; the position map is
					// loaded from preferences (suffix crm_producthistorydb) only when the
					// in-memory map is empty, so a map built by an earlier response is kept.
					ProductHistoryStorageData.readProductHistoryXML(getBaseContext());
					String hsaveuserid = readPreference("GROUP_ID");
					hsaveuserid=strfilter(hsaveuserid);
					String hkey = strfilter(readPreference("USER_ID"))+"_"+hsaveuserid+"_"+strfilter(readPreference("GROUP_CODE"))+"_"+strfilter(readPreference("USER_NAME"))+"crm_producthistorydb";
					
					SharedPreferences hsp = SelectProductActivity.this.getSharedPreferences(hkey, Activity.MODE_PRIVATE);
					StorageProductInfoHeader.getInstance().getProductInfoList().clear();
					if (StorageProductInfoHeader.getInstance().getDBMap().size() <= 0) {
						Map<String, Integer> map = new HashMap<String, Integer>();
						map = (Map<String, Integer>) hsp.getAll();
						StorageProductInfoHeader.getInstance().setDBMap(map);
					}
					
					mm.setVisibility(View.GONE);
					updateProductHistoryView();
				
				} else if (id == R.id.product_midbtn) {
					MiddleBth.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.three_tab_mid_click));

					 // Same steps as the left tab, with the attention list and the crm_productdb
					 // preferences file that onDestroy writes.
					 ProductAttentionStorageData.readProductAttentionXML(getBaseContext());
					 String asaveuserid = readPreference("GROUP_ID");
						asaveuserid=strfilter(asaveuserid);
					 String akey = strfilter(readPreference("USER_ID"))+"_"+asaveuserid+"_"+strfilter(readPreference("GROUP_CODE"))+"_"+strfilter(readPreference("USER_NAME"))+"crm_productdb";
					 SharedPreferences asp = SelectProductActivity.this.getSharedPreferences(akey, Activity.MODE_PRIVATE);
						StorageProductInfoHeader.getInstance().getProductInfoList().clear();
					 if (StorageProductInfoHeader.getInstance().getDBMap().size() <= 0) {
						 Map<String, Integer> map = new HashMap<String, Integer>();
						 map = (Map<String, Integer>) asp.getAll();
							StorageProductInfoHeader.getInstance().setDBMap(map);
					 }
					 
					 mm.setVisibility(View.GONE);
					 updateProductAttentionView();
					 
				} else if (id == R.id.productt_rightbtn) {
					RightBth.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.three_tab_right_click));
					mm.setVisibility(View.VISIBLE);

					initialData();
				}
			}
		};
		LeftBth.setOnClickListener(clickthreetab);
		MiddleBth.setOnClickListener(clickthreetab);
		RightBth.setOnClickListener(clickthreetab);
		// For the order type the tabs and category row start visible with the right tab
		// highlighted, matching the first load done by initialStockViews.
		if (waiCurrentReType.equals(WA_REFER_SEARCHPROORDER)) {
			barCodeBth.setVisibility(View.VISIBLE);// 默认点击产品参照打开的产品参照中显示。
			product_tab_btn.setVisibility(View.VISIBLE);
			mm.setVisibility(View.VISIBLE);
			RightBth.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.three_tab_right_click));
		} else {
			barCodeBth.setVisibility(View.GONE);
			
		}
		// Applied after the branch above, so the barcode button ends up visible for every type.
		barCodeBth.setVisibility(View.VISIBLE);
		bIsFirstInProduct = true;
		searchResultListView = (WALoadListView) findViewById(R.id.productsearchable_listview);
		// Created only once, so a repeated initialViews call reuses the same adapter.
		if (adapter == null) {
			adapter = new ProductSelectAdapter(this);
		}
		//初始化上下拉刷新Listview
		searchResultListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
			@Override
			public void onUpRefresh() {
				// Pull-down restarts from row 1 with the shared list cleared; the flag keeps the
				// current list visible until the response arrives.
				StorageProductInfoHeader.getInstance().getProductInfoList().clear();
				bIsRefresh = true;
				// 去更新数据
				searchStartline = "1";
				initialData();

			}

			@Override
			public void onDownRefresh() {
				// Load-more advances the start row only when the last page was full: with COUNT
				// 25, start 1 becomes 26. After a short page no request is sent.
				bIsLoadMore = true;

				if (StorageProductInfoHeader.getInstance().getCurrentResultCount() == COUNT) {
					String temp = Integer.valueOf(searchStartline).intValue()
							+ COUNT + "";
					searchStartline = temp;
					initialData();
				}

			}
		});
		
		// 设置request查询参数。
		searchStartline = "1";
	}

	/**
	 * Sends the combined list-and-condition request for the current component, action, condition
	 * and start row, then dispatches each action of the matching response instance by its type.
	 */
	private void initialData() {
		progressDlg.show();
		//!!!注意！！！此段代码特殊地方！！需要特别注意！！加载数据的时候只有当上拉或下拉不是true值的时候执行
		//原因是当条目数大于搜索结果的记录数的时候，应该也把上拉下拉的空白背景概括过去
		if (bIsRefresh != true && bIsLoadMore != true) {
			searchResultListView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			LinearLayout ll=(LinearLayout)findViewById(R.id.productsearchable_nulllinearlayout1);
			ll.removeAllViews();
		}
		requestVO(
				Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createGetProductConditionAndGetProductListRequestVO(),new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();

						WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
						if (componentinstancesVO == null) {
							WALogUtil.log('e', SelectProductActivity.class,"componentinstancesVO in resResultVO is null ! ");
							return;
						}
						// Only the instance whose component id equals waiCurConponetid is read.
						// Inside it, an action whose type equals waiCurActionTyp passes through
						// both the first block and the last one, so it can update the hint and
						// also rebuild the list.
						for (WAComponentInstanceVO instanceVO : componentinstancesVO.getWaci()) {
							// Step 3: 一个确定的应用场景
							if (instanceVO == null || !waiCurConponetid.equals(instanceVO.getComponentid())) continue;
							for (Action action : instanceVO.getActions().getActions()) {
								if (action == null) continue;
								if (waiCurActionTyp.equals(action.getActiontype()))
								{    // 参照的动作
									// On success the hint keeps the description of the last
									// SearchConditionVO found across all result entries; if none
									// is present the previous hint stays, and the search box is
									// rewired with it.
									ResResultVO resResultVO = action.getResresulttags();
									if (resResultVO == null) {
										WALogUtil.log('e',SelectProductActivity.class,"resResultVO is null ! ");
									} else {
										int flag = resResultVO.getFlag();
										resResultVO.getDesc();
										if (flag == 0) {
											Iterator<ServiceCodeRes> itr = resResultVO.getServcieCodesRes().getScres().iterator();
											while (itr.hasNext()) {
												ResDataVO reDataVO = itr.next().getResdata();
												for (Object obj : reDataVO.getList()) {
													if (obj != null && obj instanceof SearchConditionVO) {
														hint = ((SearchConditionVO) obj).getConditiondesc();
													}
												}
											}
											updateProductConditionView();
										}
									}
								}
								// The product-condition and reference-condition actions are
								// handled like the block above; a blank desc only logs a warning
								// and does not stop processing.
								if (ActionTypes.GETPRODUCTCONDITION.equals(action.getActiontype()))
								{
									ResResultVO resResultVO = action.getResresulttags();
									if (resResultVO == null)
									{
										WALogUtil.log('e',ProductSearchableActivity.class,"resResultVO is null ! ");
									}
									else
									{
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										if (flag == 0)
										{
											Iterator<ServiceCodeRes> itr = resResultVO.getServcieCodesRes().getScres().iterator();
											while (itr.hasNext())
											{
												ResDataVO reDataVO = itr.next().getResdata();
												for (Object obj : reDataVO.getList())
												{
													if (obj != null && obj instanceof SearchConditionVO)
													{
														hint = ((SearchConditionVO) obj).getConditiondesc();
													}
												}
											}
											updateProductConditionView();
										}
										if ("".equalsIgnoreCase(desc.trim()))
										{
											WALogUtil.log('w',ProductSearchableActivity.class,"unknown error happend when getProductCondition");
										}
									}
								}
								if (ActionTypes.WA_REFERENCE_CONDITION_AT.equals(action.getActiontype()))
								{
									ResResultVO resResultVO = action.getResresulttags();
									if (resResultVO == null)
									{
										WALogUtil.log('e',ProductSearchableActivity.class,"resResultVO is null ! ");
									}
									else
									{
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										if (flag == 0)
										{
											Iterator<ServiceCodeRes> itr = resResultVO.getServcieCodesRes().getScres().iterator();
											while (itr.hasNext())
											{
												ResDataVO reDataVO = itr.next().getResdata();
												for (Object obj : reDataVO.getList())
												{
													if (obj != null && obj instanceof SearchConditionVO)
													{
														hint = ((SearchConditionVO) obj).getConditiondesc();
													}
												}
											}
											updateProductConditionView();
										}
										if ("".equalsIgnoreCase(desc.trim()))
										{
											WALogUtil.log('w',ProductSearchableActivity.class,"unknown error happend when getProductCondition");
										}
									}
								}
								// Main list handling: flag 0 merges the returned page into the
								// shared list and the local table, any other flag only ends a
								// running refresh, and for a non-zero flag a non-blank desc is
								// shown as a toast.
								if (waiCurActionTyp.equals(action.getActiontype()))
								{
									ResResultVO resultVO = action.getResresulttags();
									if (resultVO == null)
									{
										WALogUtil.log('e',SelectProductActivity.class,"resResultVO is null ! ");
										continue;
									}
									int flag = resultVO.getFlag();
									String desc = resultVO.getDesc();
									switch (flag)
									{
									case 0:
										// Rebuilds the position map from the table first, so
										// currentItemCount below is the number of table rows and
										// positions match row order.
										matchDBMapData();
										// An empty shared list means a first page, so the parallel
										// attachment list is cleared too; both lists get one entry
										// per item and stay index-aligned.
										if (StorageProductInfoHeader.getInstance().getProductInfoList().isEmpty())
										{
											StorageProductInfoHeader.getInstance().getAttachmentIconList().clear();
										}
										for (ServiceCodeRes serviceCodeRes : resultVO.getServcieCodesRes().getScres())
										{
											ResDataVO reDataVO = serviceCodeRes.getResdata();
											int currentItemCount = 0;

											Map<String, Integer> map = StorageProductInfoHeader.getInstance().getDBMap();
											if (map != null) currentItemCount = map.size();

											Map<String, Integer> tempMap = new HashMap<String, Integer>();
											// Reset for each result entry and then set to the size
											// of the first group's info list;
											// updateProductListView compares it with COUNT to
											// decide whether load-more is allowed.
											StorageProductInfoHeader.getInstance().setCurrentResultCount(0);
											ProductDatabaseUtil dbUtil = new ProductDatabaseUtil(getApplicationContext());
											dbUtil.open();
											for (Object obj : reDataVO.getList())
											{
												if (obj != null && obj instanceof ReferListVO)
												{
													// Only the first group of each ReferListVO is read.
													ReferGroupVO groupVO = ((ReferListVO) obj).getGrouplist().get(0);
													ArrayList<ReferInfo> infolist = (ArrayList) groupVO.getInfolist();
													int currentResultCount = infolist.size();
													StorageProductInfoHeader.getInstance().setCurrentResultCount(currentResultCount);

													for (ReferInfo info : infolist)
													{
														String referId = info.getReferid();
														String name = info.getRefername();
														String spec = info.getCinvstd();
														String unit = info.getExtend().getValue("unit");

														// text1 keeps the raw referId and text2 the same id
														// with null turned into empty; missing name, spec
														// and unit also become empty.
														String id = referId == null ? "" : referId;
														if (name == null) name = "";
														if (spec == null) spec = "";
														if (unit == null) unit = "";

														OPListItemViewData item = new OPListItemViewData();
														item.setAllText(referId, id, name, spec, unit);
														item.setUiview(info.getUiview());

														OPListItemViewData attachmentItem = new OPListItemViewData();
														attachmentItem.setAllText("", "", "", "", "");
														attachmentItem.setUiview(info.getUiview());

														// With an empty table, rows are created in order and
														// tempMap gives them positions 1, 2, 3 as they are
														// inserted, matching what matchDBMapData would
														// derive.
														if (currentItemCount == 0)
														{
															item.setIsFocus(false);
															tempMap.put(referId, (tempMap.size() + 1));
															dbUtil.createProduct(referId, id, name, spec, unit, "false");
														}
														else
														{
															// Otherwise an id already in the map keeps its row
															// and its stored focus flag (column 6) while the
															// other fields are updated. A new id is appended
															// with position map.size()+1, e.g. 4 when the table
															// holds 3 rows.
															Integer position = StorageProductInfoHeader.getInstance().findDBPosById(referId);
															if (position != null && position.intValue() != -1)
															{
																String focus = "false";
																Cursor cursor = dbUtil.fetchProduct(position);
																if (cursor != null)
																{
																	focus = cursor.getString(6);
																	if ("true".equals(focus)) {
																		item.setIsFocus(true);
																	} else {
																		item.setIsFocus(false);
																	}
																}
																if (cursor != null) cursor.close();
																dbUtil.updateProduct(position, referId, id, name, spec, unit, focus);
															}
															else
															{
																item.setIsFocus(false);
																map.put(referId, (map.size() + 1));
																dbUtil.createProduct(referId, id, name, spec, unit, "false");
															}
														}

														StorageProductInfoHeader.getInstance()
																.getProductInfoList().add(item);
														StorageProductInfoHeader.getInstance()
																.getAttachmentIconList().add(attachmentItem);
													}
												}
											}
											// The updated map replaces the shared one; tempMap is
											// used only when the table was empty at the start.
											if (currentItemCount != 0) StorageProductInfoHeader.getInstance().setDBMap(map);
											else                       StorageProductInfoHeader.getInstance().setDBMap(tempMap);
											dbUtil.close();
										}
										updateProductListView();
										break;
									default:
										// On a failure flag, a running pull or load-more is
										// completed and both flags are cleared, leaving the list
										// as it was.
										if (bIsRefresh == true || bIsLoadMore == true)
										{
											searchResultListView.onRefreshComplete();
											bIsRefresh = false;
											bIsLoadMore = false;
										}
										break;
									}
									if (flag != 0 && desc != null
											&& !"".equalsIgnoreCase(desc.trim()))
									{
										toastMsg(desc);
									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						WALogUtil.log('d',SelectProductActivity.class,"ProductSearchableActivity fail responsed");
						progressDlg.dismiss();
						// 恢复成初始状态，包括进度loding圈.
						if (bIsLoadMore == true || bIsRefresh == true) {
							searchResultListView.onRefreshComplete();
						}
					}
				});
	}

	/**
	 * Rewires the search box after each successful condition response. It sets the hint, replaces
	 * the text watcher, and installs handlers for the IME search action, focus, click, Enter,
	 * history item clicks and the cancel button. Every path that searches resets the start row to
	 * 1, clears the shared list, calls initialData and swaps the history panel for the result
	 * list.
	 */
	public void updateProductConditionView() {
		// 设置搜索条件面板
		final WAEditText waeditText = (WAEditText) findViewById(R.id.search_edittext);
		final EditText editText = waeditText.getRealText();
		// The watcher from getTextWatcher is swapped rather than added, so repeated calls leave
		// exactly one attached.
		if (conditionTextWatcher != null) editText.removeTextChangedListener(conditionTextWatcher);
		conditionTextWatcher = getTextWatcher();
		editText.addTextChangedListener(conditionTextWatcher);
		editText.requestFocus();
		editText.setHint(hint);
		final Button button = (Button) findViewById(R.id.search_cancelbtn);
		final ListView listView = (ListView) findViewById(R.id.search_listview);
		final List<String> mStrings = new ArrayList<String>();
		final String searchDefaultStr = getResources().getString(R.string.search_default);
		// 设置刷新ui接口，完成搜索动作
		waeditText.getView(new WAEditText.OnRefreshUI() {
			@Override
			public void onRefreshmainUI(int searchId) {
				// Only GO and SEARCH start a search; other IME actions are ignored.
				switch (searchId) {
				case EditorInfo.IME_ACTION_GO:
				case EditorInfo.IME_ACTION_SEARCH:
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
					searchCondition = waeditText.getText().toString();

					searchStartline = "1";
					StorageProductInfoHeader.getInstance().getProductInfoList().clear();
					initialData();

					searchResultListView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					button.setVisibility(View.GONE);
					// The tab row, hidden while the history panel is open, comes back only for the
					// order type.
					if (waiCurrentReType.equals(WA_REFER_SEARCHPROORDER)) {
						product_tab_btn.setVisibility(View.VISIBLE);

					}
					break;
				}
			}
		});
		// 设置搜索条件获得焦点事件
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus opens the history panel. It lists up to five saved conditions
				// under keys 1 to 5, skipping missing ones, followed by the default entry, which
				// stands for an empty condition.
				if (hasFocus) {
					bIsSearchStatus = true;
					searchResultListView.setVisibility(View.GONE);

					listView.setVisibility(View.VISIBLE);
					button.setVisibility(View.VISIBLE);
					product_tab_btn.setVisibility(View.GONE);
					mStrings.clear();
					String hsaveuserid = readPreference("GROUP_ID");
					hsaveuserid=strfilter(hsaveuserid);
					String hkey = strfilter(readPreference("USER_ID"))+"_"+hsaveuserid+"_"+strfilter(readPreference("GROUP_CODE"))+"_"+strfilter(readPreference("USER_NAME"))+"crm_productsearchhistory";
					SharedPreferences hsp = SelectProductActivity.this.getSharedPreferences(hkey, Activity.MODE_PRIVATE);
					for (int i = 1; i <= 5; ++i) {
						String history = hsp.getString(String.valueOf(i), null);
						if (history != null) {
							mStrings.add(history);
						}
					}
					mStrings.add(searchDefaultStr);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							getBaseContext(),
							R.layout.layout_searchhistorylist, mStrings);
					listView.setAdapter(adapter);
				}
			}
		});
		// 设置搜索条件点击事件
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same steps as the focus handler, run on a tap.
				bIsSearchStatus = true;
				searchResultListView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				button.setVisibility(View.VISIBLE);
				product_tab_btn.setVisibility(View.GONE);
				mStrings.clear();
				String hsaveuserid = readPreference("GROUP_ID");
				hsaveuserid=strfilter(hsaveuserid);
				String hkey = strfilter(readPreference("USER_ID"))+"_"+hsaveuserid+"_"+strfilter(readPreference("GROUP_CODE"))+"_"+strfilter(readPreference("USER_NAME"))+"crm_productsearchhistory";
				SharedPreferences hsp = SelectProductActivity.this.getSharedPreferences(hkey, Activity.MODE_PRIVATE);
				for (int i = 1; i <= 5; ++i) {
					String history = hsp.getString(String.valueOf(i), null);
					if (history != null) {
						mStrings.add(history);
					}
				}
				mStrings.add(searchDefaultStr);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getBaseContext(),
						R.layout.layout_searchhistorylist, mStrings);
				listView.setAdapter(adapter);
			}
		});
		// 设置key监听
		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
				boolean click = false;
				// Enter on key-down saves the text into the history and searches. An empty box
				// returns false so the key is not consumed, and any other key only hides the
				// history list.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					String edit = editText.getText().toString();
					if (edit.equals("")) {
						return false;
					}
					String hsaveuserid = readPreference("GROUP_ID");
					hsaveuserid=strfilter(hsaveuserid);
					String hkey = strfilter(readPreference("USER_ID"))+"_"+hsaveuserid+"_"+strfilter(readPreference("GROUP_CODE"))+"_"+strfilter(readPreference("USER_NAME"))+"crm_productsearchhistory";
					SharedPreferences hsp = SelectProductActivity.this.getSharedPreferences(hkey, Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = hsp.edit();
					// mList starts with the five stored slots, some possibly null. A new text is
					// put in front only when it differs from slot 1, and the default entry is not
					// added to an empty history. Example: history b, c and input a give a, b, c;
					// input b leaves it unchanged; input c gives c, b, c, since deeper duplicates
					// are kept.
					List<String> mList = new ArrayList<String>();
					mList.add(hsp.getString("1", null));
					mList.add(hsp.getString("2", null));
					mList.add(hsp.getString("3", null));
					mList.add(hsp.getString("4", null));
					mList.add(hsp.getString("5", null));
					String st = editText.getText().toString();
					if (!st.equals("")) {// 保存搜索记录
						if (mList.get(0) == null
								|| !(st.equals(mList.get(0)))) {
							if (mList.get(0) == null
									&& st.equals(searchDefaultStr)) {

							} else {
								mList.add(0, st);
							}
						}
					}
					// The file is rewritten from scratch: the default text goes under all, then
					// slots 1 to 5 are written up to the first null, so a sixth entry pushed to
					// the end drops off.
					editor.clear();
					editor.putString("all", searchDefaultStr);
					for (int i = 1; i <= 5; ++i) {
						int j = i - 1;
						if (mList.get(j) == null) {
							break;
						} else {
							editor.putString(String.valueOf(i),	mList.get(j));
						}
					}
					editor.commit();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					Handler handler = new Handler();
					Runnable r = new Runnable() {
						public void run() {

						}
					};
					handler.postDelayed(r, 100);
					// Choosing the default entry searches with an empty condition.
					if (st.equals(searchDefaultStr)) {// 如果搜索历史选择的是最后一条
						st = "";
					}
					searchCondition = st;
					searchStartline = "1";
					StorageProductInfoHeader.getInstance().getProductInfoList().clear();
					initialData();

					searchResultListView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					button.setVisibility(View.GONE);
					click = true;
 
				} else {
					listView.setVisibility(View.GONE);// 去除搜索历史记录列表界面
				}
				return click;
			}
		});
		// 设置点击项监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InputMethodManager iminp = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				iminp.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				// Same rule here: the default entry clears the condition, and any other entry is
				// copied into the box and used as it is. Unlike Enter, a history pick does not
				// rewrite the stored history.
				if (mStrings.get(position).equals(searchDefaultStr)) {// 如果搜索历史选择的是最后一条
					searchCondition = "";
				} else {
					searchCondition = mStrings.get(position);
				}
				editText.setText(searchCondition);

				Handler handler1 = new Handler();
				Runnable r1 = new Runnable() {
					public void run() {

					}
				};
				handler1.postDelayed(r1, 100);
				searchStartline = "1";
				StorageProductInfoHeader.getInstance().getProductInfoList().clear();
				initialData();

				searchResultListView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				button.setVisibility(View.GONE);
				if (waiCurrentReType.equals(WA_REFER_SEARCHPROORDER)) {
					product_tab_btn.setVisibility(View.VISIBLE);
				}
			}
		});
		// 设置取消按钮监听
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel closes the history panel and shows the current results again without a
				// new request. The condition is cleared only when the box is empty, so later
				// refreshes and load-more calls keep using it.
				bIsSearchStatus = false;
				Handler handler2 = new Handler();
				Runnable r2 = new Runnable() {
					public void run() {
					}
				};
				handler2.postDelayed(r2, 200);
				String ess = editText.getText().toString();
				if (ess.equals("")) {
					searchCondition = "";

				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				searchResultListView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				button.setVisibility(View.GONE);
				if (waiCurrentReType.equals(WA_REFER_SEARCHPROORDER)) {
					product_tab_btn.setVisibility(View.VISIBLE);

				}
			}
		});
	}

	/**
	 * Shows the shared product list or the empty-data layout after a list response, finishes any
	 * pull or load-more, and decides from the last page size whether load-more is allowed.
	 */
	public void updateProductListView() {
		LinearLayout rr = (LinearLayout) findViewById(R.id.productsearchactivity_totalll);
		rr.setVisibility(View.VISIBLE);
		if (StorageProductInfoHeader.getInstance().getProductInfoList().size() > 0) {
			loadNullLayout(false, false);
			searchResultListView.setVisibility(View.VISIBLE);
			// For a refresh or load-more with the adapter already attached, only
			// notifyDataSetChanged is called; otherwise the shared list is handed to the adapter
			// and the adapter is set again.
			if (searchResultListView.getAdapter() != null&& (bIsRefresh == true || bIsLoadMore == true)) {
				adapter.notifyDataSetChanged();
			} else {
				adapter.setListViewData(StorageProductInfoHeader.getInstance().getProductInfoList());
				searchResultListView.setAdapter(adapter);
			}
			searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					String itemData = "";
					if (waiCurrentReType.equals(WA_REFER_SEARCHPRO) || waiCurrentReType.equals(WA_REFER_SEARCHPROBIG)) {
						Intent searchintent = new Intent();
						searchintent.setClass(SelectProductActivity.this, ProductAddStockActivity.class);
						Bundle bundle = new Bundle();
						if (waiCurrentReType.equals(WA_REFER_SEARCHPRO)) {
							bundle.putString("linetype", "1"); // 假如是对应存货
						} else {
							bundle.putString("linetype", "0");// 假如是存货大类
						}
						// position is reduced by one before indexing the shared list, so list
						// position 1 maps to the first product.
						itemData = StorageProductInfoHeader.getInstance().getProductInfoList().get(position - 1).getText3();
						bundle.putString("name", itemData);
						bundle.putString("salechanceid", "");
						itemData = StorageProductInfoHeader.getInstance().getProductInfoList().get(position - 1).getText1();
						bundle.putString("selectedid",itemData);
						searchintent.putExtras(bundle);
					} else if (waiCurrentReType.equals(WA_REFER_SEARCHPROORDER)) {
						toastMsg("WA_REFER_SEARCHPROORDER");
					} 
				}
			});
			if (bIsRefresh == true)
			{
				searchResultListView.onRefreshComplete();
				bIsRefresh = false;
			}
			if (bIsLoadMore == true) 
			{
				searchResultListView.onRefreshComplete();
				bIsLoadMore = false;
			}
			// A short page means no more rows: e.g. 17 of 25 turns load-more off, while a full 25
			// keeps it on.
			if (StorageProductInfoHeader.getInstance().getCurrentResultCount() < COUNT) 
			{
				searchResultListView.setCanLoad(false);
			}
			else
			{
				searchResultListView.setCanLoad(true);
			}
		} else {
			// With nothing in the shared list, the empty-data layout replaces both lists.
			loadNullLayout(true, false);
			if (bIsRefresh == true || bIsLoadMore == true)
			{
				searchResultListView.onRefreshComplete();
				bIsRefresh = false;
				bIsLoadMore = false;
			}
		}
	}

	/**
	 * Builds a request with one GETPRODUCTCONDITION action for component WA00015, sending only the
	 * group and user ids.
	 */
	public WAComponentInstancesVO createGetProductConditionRequestVO() {
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		{
			waci.setComponentid("WA00015");
			// For Actions Begin |||
			Actions actions = new Actions();
			ArrayList<Action> actionList = new ArrayList<Action>();
			{
				// 获取产品查询条件
				Action action = new Action();
				action.setActiontype(ActionTypes.GETPRODUCTCONDITION);
				// For Request Parameters Begin |||
				ReqParamsVO reqParamsVO = new ReqParamsVO();
				ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
				{
					String groupId = readPreference("GROUP_ID");
					String usrId = readPreference("USER_ID");
					paramList.add(new ParamTagVO("groupid", groupId));
					paramList.add(new ParamTagVO("usrid", usrId));
					reqParamsVO.setParamlist(paramList);
				}
				// For Request Parameters End |||
				action.setParamstags(reqParamsVO);
				actionList.add(action);
			}
			actions.setActions(actionList);
			// For Actions End |||
			waci.setActions(actions);
		}
		// Component Instance Template End |||
		waciList.add(waci);
		requestVO.setWaci(waciList);
		// Overall Package End |||
		return requestVO;
	}

	/**
	 * Builds a list-only request for the current component and action type, with the condition,
	 * start row and page size plus an empty mark parameter.
	 */
	public WAComponentInstancesVO createGetProductListRequestVO() {
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO waci = new WAComponentInstanceVO();

		waci.setComponentid(waiCurConponetid);
		// For Actions Begin |||
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		{
			// 获取产品列表
			Action action = new Action();
			action.setActiontype(waiCurActionTyp);
			// For Request Parameters Begin |||
			ReqParamsVO reqParamsVO = new ReqParamsVO();
			ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
			{
				String groupId = readPreference("GROUP_ID");
				String usrId = readPreference("USER_ID");
				paramList.add(new ParamTagVO("groupid", groupId));
				paramList.add(new ParamTagVO("usrid", usrId));
				paramList.add(new ParamTagVO("mark", ""));
				paramList.add(new ParamTagVO("condition",
						searchCondition));
				paramList.add(new ParamTagVO("startline", searchStartline));
				paramList.add(new ParamTagVO("count", searchCount));
				reqParamsVO.setParamlist(paramList);
			}
			// For Request Parameters End |||
			action.setParamstags(reqParamsVO);
			actionList.add(action);
		}
		actions.setActions(actionList);
		// For Actions End |||
		waci.setActions(actions);
		// Component Instance Template End |||
		waciList.add(waci);
		requestVO.setWaci(waciList);
		// Overall Package End |||
		return requestVO;
	}

	/**
	 * Builds the request initialData sends: one component instance with three actions. The list
	 * action carries the condition, start row, page size, refermark crm, and either ispart or
	 * isservice depending on fromClassId. The product-condition action carries the group and user
	 * ids, and the reference-condition action adds refactiontype getProductClassReferList. The
	 * response listener tells them apart by action type.
	 */
	public WAComponentInstancesVO createGetProductConditionAndGetProductListRequestVO() {
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO waci = new WAComponentInstanceVO();

		waci.setComponentid(waiCurConponetid);
		// For Actions Begin |||
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		{
			// 获取产品列表
			Action action = new Action();
			action.setActiontype(waiCurActionTyp);
			// For Request Parameters Begin |||
			ReqParamsVO reqParamsVO = new ReqParamsVO();
			ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
			{
				String groupId = readPreference("GROUP_ID");
				String usrId = readPreference("USER_ID");
				paramList.add(new ParamTagVO("groupid", groupId));
				paramList.add(new ParamTagVO("usrid", usrId));
				paramList.add(new ParamTagVO("condition",searchCondition));
				paramList.add(new ParamTagVO("startline", searchStartline));
				paramList.add(new ParamTagVO("count", searchCount));
				paramList.add(new ParamTagVO("refermark", "crm"));
				if ("PartApply".equals(fromClassId)) {
					paramList.add(new ParamTagVO("ispart", "1"));
				} else
					paramList.add(new ParamTagVO("isservice", "1"));
				reqParamsVO.setParamlist(paramList);
			}
			// For Request Parameters End |||
			action.setParamstags(reqParamsVO);
			actionList.add(action);
			// 对该单据的操作-获取产品条件
			Action actionCondition = new Action();
			actionCondition.setActiontype(ActionTypes.GETPRODUCTCONDITION);
			// For Request Parameters Begin |||
			ReqParamsVO reqParamsVOCondition = new ReqParamsVO();
			ArrayList<ParamTagVO> paramListCondition = new ArrayList<ParamTagVO>();
			{
				String groupId = readPreference("GROUP_ID");
				String usrId = readPreference("USER_ID");
				paramListCondition.add(new ParamTagVO("groupid", groupId));
				paramListCondition.add(new ParamTagVO("usrid", usrId));
				reqParamsVOCondition.setParamlist(paramListCondition);
			}
			// For Request Parameters End |||
			actionCondition.setParamstags(reqParamsVOCondition);
			actionList.add(actionCondition);
			// 参照条件
			Action stockaction = new Action();
			stockaction.setActiontype(ActionTypes.WA_REFERENCE_CONDITION_AT);
			// For Request Parameters Begin |||
			ReqParamsVO reqParamsVOStock = new ReqParamsVO();
			ArrayList<ParamTagVO> paramListstock = new ArrayList<ParamTagVO>();
			{
				String groupId = readPreference("GROUP_ID");
				String usrId = readPreference("USER_ID");
				paramListstock.add(new ParamTagVO("groupid", groupId));
				paramListstock.add(new ParamTagVO("usrid", usrId));
				paramListstock.add(new ParamTagVO("refactiontype",      // 参照的动作
						"getProductClassReferList"));
				reqParamsVOStock.setParamlist(paramListstock);
			}
			// For Request Parameters End |||
			stockaction.setParamstags(reqParamsVOStock);
			actionList.add(stockaction);
		}
		actions.setActions(actionList);
		// For Actions End |||
		waci.setActions(actions);
		// Component Instance Template End |||
		waciList.add(waci);
		requestVO.setWaci(waciList);
		// Overall Package End |||
		return requestVO;
	}
	
	/**
	 * Clears the crm_productdb preferences file and saves the in-memory position map into it, one
	 * int per product id, so the middle tab and getAttentionPro can rebuild the map later.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		String hsaveuserid = readPreference("GROUP_ID");
		hsaveuserid=strfilter(hsaveuserid);
		String hkey = strfilter(readPreference("USER_ID"))+"_"+hsaveuserid+"_"+strfilter(readPreference("GROUP_CODE"))+"_"+strfilter(readPreference("USER_NAME"))+"crm_productdb";
		Map<String, Integer> map = StorageProductInfoHeader.getInstance().getDBMap();
		SharedPreferences saveActionSharedPreferences = getSharedPreferences(hkey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = saveActionSharedPreferences.edit();
		editor.clear();
		Iterator<Map.Entry<String, Integer>> iterator = map.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry<String, Integer> elem = iterator.next(); 
			editor.putInt(elem.getKey(), elem.getValue());
		}
		editor.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Only RESULT_OK scans are handled: the RESULT text goes into the search box and becomes
		// the condition of a new search from row 1, with the history panel and cancel button
		// hidden.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ACT_SCANCODE:
				if (waiCurrentReType.equals(WA_REFER_SEARCHPROORDER)) {
					data.getStringExtra("RESULT");
				}
				String result = data.getStringExtra("RESULT");
				WAEditText waeditText = (WAEditText) findViewById(R.id.search_edittext);
				EditText editText = waeditText.getRealText();
				editText.setText(result);
				searchCondition = result;
				searchStartline = "1";
				StorageProductInfoHeader.getInstance().getProductInfoList().clear();
				initialData();
				searchResultListView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				Button button = (Button) findViewById(R.id.search_cancelbtn);
				button.setVisibility(View.GONE);
				if (waiCurrentReType.equals(WA_REFER_SEARCHPROORDER)) {
					product_tab_btn.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		      }
		    }
	}
	/**
	 * type true hides both lists and shows the empty-data layout. type false shows the tab list
	 * when isakey is set, or the search result list otherwise. The container is cleared first in
	 * every case, so at most one empty-data view is present.
	 */
	public void loadNullLayout(boolean type, boolean isakey) {
		LinearLayout ll=(LinearLayout)findViewById(R.id.productsearchable_nulllinearlayout1);
		ll.removeAllViews();
		if (type) {
			searchResultListView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			ll.addView(View.inflate(this,R.layout.layout_nulldata_ms, null));
		} else {
			if (isakey) {
				listView.setVisibility(View.VISIBLE);
			} else {
			searchResultListView.setVisibility(View.VISIBLE);
		}
			ll.removeAllViews();
	   }
  }
	// 只保留字母和数字，':'到'@'之间的字符换成'_'
	private String strfilter(String str)
	{
		// Builds a preferences file name fragment: the leading underscore means the result is
		// never empty, and characters outside the kept and replaced ranges vanish. Example: "a@b"
		// gives "_a_b", "x.y" gives "_xy", and an empty string gives "_".
		StringBuilder sb = new StringBuilder();
		char ch;
		int sl = str.length();
		sb.append("_");
		for (int i = 0; i < sl; ++i)
		{
			ch = str.charAt(i);
			// 如果ch是数字，或者是字母，则加入sb
			if (ch <= '9' && ch >= '0' || ch <= 'z' && ch >= 'a' || ch <= 'Z' && ch >= 'A')
				sb.append(String.valueOf(ch));
			else if(ch <= '@' && ch >= ':')
				sb.append('_');
		}

		return sb.toString();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean ret = false;

    	// Back while the history panel is open closes it and shows the results; super is not
    	// called, so the activity stays open. Other keys go to super.
    	if (keyCode == KeyEvent.KEYCODE_BACK && bIsSearchStatus) {
		    	Button button = (Button) findViewById(R.id.search_cancelbtn);
		    	ListView listView = (ListView) findViewById(R.id.search_listview);
		    	bIsSearchStatus = false;
		    	Handler handler2 = new Handler();
		    	Runnable r2 = new Runnable() {
		    		public void run() {
		    		}
		    	}; 
		    	handler2.postDelayed(r2, 300);
		    	searchResultListView.setVisibility(View.VISIBLE);
		    	listView.setVisibility(View.GONE);
		    	button.setVisibility(View.GONE);
    	} else {
    		ret = super.onKeyDown(keyCode, event);
    	}
    	
    	return ret;
    }

	// 匹配Service数据库和内存字典数据
	public void matchDBMapData()
	{
		// Rebuilds the id-to-position map from every table row. cursor.getPosition() is
		// zero-based, so positions start at 1: rows X and Y give X=1 and Y=2. A repeated id keeps
		// its last position, and a null cursor leaves the old map in place.
		Map<String, Integer> updateMap = new HashMap<String, Integer>();
		ProductDatabaseUtil dbUtil = new ProductDatabaseUtil(getApplicationContext());
		dbUtil.open();
		Cursor cursor = dbUtil.fetchAllProducts();
		if (cursor != null)
		{

			String t;
			while (cursor.moveToNext()) 
			{

				int idcolumn = 1;
				int position = cursor.getPosition();
				t =cursor.getString(idcolumn); 
				updateMap.put(t, position + 1);
			}
			StorageProductInfoHeader.getInstance().setDBMap(updateMap);
			cursor.close();
		}
		dbUtil.close();
	}
	
	public void updateProductAttentionView()
	{
		// Fills the cared-products tab: each attention id is looked up in the position map, ids
		// without a position are skipped, and the row fetched at that position supplies columns 1
		// to 5 as the item texts.
		productData.clear();
		
		// 取出关注产品对应的信息
		List<String> dataList = ProductAttentionStorageData.getInstance().getProductData();
		
		Map<String, Integer> map = StorageProductInfoHeader.getInstance().getDBMap(); 
		if (map != null)
		{
			ProductDatabaseUtil mDBUtil= new ProductDatabaseUtil(getApplicationContext());
			mDBUtil.open();

			Iterator<String> iterator = dataList.iterator();
			while(iterator.hasNext())
			{
				String tempString = iterator.next();

				Integer position = map.get(tempString); 
				if (position == null) continue;
				Cursor cursor = mDBUtil.fetchProduct(position);
				if (cursor != null)
				{
					OPListItemViewData c = new OPListItemViewData();
					c.setAllText(cursor.getString(1),cursor.getString(2),
							cursor.getString(3),cursor.getString(4),
							cursor.getString(5));
					productData.add(c);
					cursor.close();
				}
			}
			mDBUtil.close();
		}
	
		
		// 处理过程
		if (ProductAttentionStorageData.getInstance().getProductData().size() <= 0)
		{
			// The empty check uses the attention list, not productData, so ids that all miss the
			// map still show an empty list instead of the empty-data view.
			loadNullLayout(true,true);
		}
		else
		{
			loadNullLayout(false,true);
			
				// 生成listView
				if (attentionAdapter == null) {
					attentionAdapter = new ProductAttentionListViewAdapter(this, false);
				}
				
				attentionAdapter.setListViewData(productData);
				listView.setAdapter(attentionAdapter);
				attentionAdapter.notifyDataSetChanged();

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					}
				});
			
		}
	}
	
	public void updateProductHistoryView()
	{
		// Same steps as updateProductAttentionView, with the recently ordered ids and the history
		// adapter.
		producthistoryData.clear();
		// 取出最近订购产品对应的信息
		List<String> dataList = ProductHistoryStorageData.getInstance().getProductData();
		
		Map<String, Integer> map = StorageProductInfoHeader.getInstance().getDBMap(); 
		if (map != null)
		{
			ProductDatabaseUtil mDBUtil= new ProductDatabaseUtil(getApplicationContext());
			mDBUtil.open();
			
			
			Iterator<String> iterator = dataList.iterator();
			while(iterator.hasNext())
			{
				String tempString = iterator.next();
				Integer position = map.get(tempString); 
				if (position == null) continue;
				Cursor cursor = mDBUtil.fetchProduct(position);
				if (cursor != null)
				{
					OPListItemViewData c = new OPListItemViewData();
					c.setAllText(cursor.getString(1),cursor.getString(2),
								 cursor.getString(3),cursor.getString(4),
								 cursor.getString(5));			      
					producthistoryData.add(c);
					cursor.close();
				}
			}
			mDBUtil.close();
		}
		
		
		// 处理过程
		if (ProductHistoryStorageData.getInstance().getProductData().size() <= 0)
		{
			loadNullLayout(true,true);
		}
		else
		{
			loadNullLayout(false,true);
			
				// 生成listView
				if (historyAdapter == null) {
					historyAdapter = new ProductAttentionListViewAdapter(this, false);
				}
				
				historyAdapter.setListViewData(producthistoryData);
				listView.setAdapter(historyAdapter);
				historyAdapter.notifyDataSetChanged();

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					}
				});
			
		}
	}
	
	/**
	 * Builds the save request for component WACRMSERVICEEDIT with a batch-submit action.
	 * subclassid is PartApplyItem when fromClassId is PartApply and ServiceSettleItem otherwise,
	 * list is the append2Json text, and the caller's context goes into contextstruct.
	 */
	private WAComponentInstancesVO createWorkSheetDetailRequestVO(String listStr) {
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
		// Component Instance List
		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();

		// Component Instance Template Begin |||
		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		waci.setComponentid("WACRMSERVICEEDIT");//这里是后台配置的组件id
		// For Actions Begin |||
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		{
			Action action = new Action();
			action.setActiontype(ActionTypes.editBatchSubmitCRMSubObject);// 批量提交子对象
			// For Request Parameters Begin |||
			ReqParamsVO reqParamsVO = new ReqParamsVO();
			ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
			{
				if ("PartApply".equals(fromClassId)) {
					paramList.add(new ParamTagVO("subclassid", "PartApplyItem"));
				} else
					paramList.add(new ParamTagVO("subclassid", "ServiceSettleItem"));
				
				paramList.add(new ParamTagVO("list", listStr));
			
				reqParamsVO.setParamlist(paramList);
			}
			// For Request Parameters End |||
			action.setParamstags(reqParamsVO);
			actionList.add(action);
		}
		actions.setActions(actionList);
		// For Actions End |||
		waci.setActions(actions);
		waci.setContextstruct(contextStructString);
		// Component Instance Template End |||
		waciList.add(waci);
		requestVO.setWaci(waciList);
		// Overall Package End |||
		return requestVO;
	}
	
	
	private void saveData(String value) {
		// Clears StorageProCustomerEntry, then posts the checked rows. Flag 0 sets RESULT_OK and
		// closes the screen, flag 1 shows only the desc dialog, and any other flag shows a failure
		// toast and the dialog. On network failure only the progress dialog is closed and the
		// screen stays open.
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();

		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createWorkSheetDetailRequestVO(value), 
				new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();

				WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
				if (componentinstancesVO == null) {
					return;
				}
				for (WAComponentInstanceVO instanceVO : componentinstancesVO.getWaci()) {
					// Step 3: 一个确定的应用场景
					if (instanceVO == null || !"WACRMSERVICEEDIT".equals(instanceVO.getComponentid())) continue;

					for (Action action : instanceVO.getActions().getActions()) {
						// step 4: 一个原子操作
						if (action == null || !ActionTypes.editBatchSubmitCRMSubObject.equals(action.getActiontype())) continue;

						ResResultVO resResultVO = action.getResresulttags();
						if (resResultVO == null) {
							continue;
						} else {
							int flag = resResultVO.getFlag();
							String desc = resResultVO.getDesc();
							switch (flag) {
							case 0:// success
								SelectProductActivity.this.setResult(Activity.RESULT_OK);
								finish();
								break;
							case 1:// warning
								break;
							default:// error
								toastMsg("保存失败");
							} 
							if(flag!=0)showMsgDialog(desc, true);
						}
					}
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();

			}
		});
	}

	/**
	 * 打开产品参照
	 * @param activity 调用方activity
	 * @param wa_refer_type 产品参照类型
	 * @param requestcode 请求码
	 * @param contextStructString 后台上下文
	 */
	public static void show(Activity activity, String wa_refer_type,
			int requestcode, String contextStructString) {
		// Starts the screen for a result without a from-class id, so the list request sends
		// isservice and the save uses ServiceSettleItem.
		Intent searchintent = new Intent();
		searchintent.setClass(activity, SelectProductActivity.class);
		searchintent.putExtra(WA_REFER_TYPE, wa_refer_type);
		searchintent.putExtra(WA_REFER_CONTEXTSTRUCT, contextStructString);
		activity.startActivityForResult(searchintent, requestcode);

	}

	public static void show(Activity activity, String wa_refer_type,
			int requestcode, String contextStructString,String fromClassId) {
		// Same as the other show(), also passing fromClassId; the value PartApply switches the
		// requests to ispart and PartApplyItem.
		Intent searchintent = new Intent();
		searchintent.setClass(activity, SelectProductActivity.class);
		searchintent.putExtra(WA_REFER_TYPE, wa_refer_type);
		searchintent.putExtra(WA_REFER_CONTEXTSTRUCT, contextStructString);
		searchintent.putExtra(WA_REFER_FROMCLASSID, fromClassId);
		activity.startActivityForResult(searchintent, requestcode);

	}


}
