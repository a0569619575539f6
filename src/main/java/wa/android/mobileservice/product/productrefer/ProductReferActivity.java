/*
 * Runs a product picker screen that loads product rows from the server page by page, lets the user
 * search them, and, in the worksheet modes, submits the chosen object back to the server. onCreate
 * reads the mode from the intent extras and picks a component id and action type. initialViews and
 * initialStockViews build the screen and start the first initialData request. The response parser
 * merges each row into a local product database and into the shared StorageProductInfoHeader
 * singleton (product list, id-to-row map, last page size). updateProductListView and
 * updateProductConditionView then draw the results and the search box. Search history, and the
 * id-to-row map written back in onDestroy, live in per-user SharedPreferences files whose names
 * are built with strfilter.
 */
package wa.android.mobileservice.product.productrefer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.UiViewVO;
import nc.vo.wa.component.common.ExtendItem;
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
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WAEditText;
import wa.android.common.view.WALoadListView;
import wa.android.constants.Servers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.product.activity.ProductSearchableActivity;
import wa.android.mobileservice.product.adapter.ProductAttentionListViewAdapter;
import wa.android.mobileservice.product.adapter.ProductSelectAdapter;
import wa.android.mobileservice.product.adapter.WorkSheetRelateServiceProductAdapter;
import wa.android.mobileservice.product.itemviewdata.ProductAttentionStorageData;
import wa.android.mobileservice.product.itemviewdata.ProductDatabaseUtil;
import wa.android.mobileservice.product.itemviewdata.ProductHistoryStorageData;
import wa.android.mobileservice.product.itemviewdata.StorageProductInfoHeader;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

/**
 * Relies on inherited members that it does not declare: readPreference, requestVO, toastMsg,
 * showMsgDialog, ACT_SCANCODE and the actionBar field.
 */
public class ProductReferActivity extends BaseActivity {
	
    //当前参照界面类型
    public String waiCurrentReType = "";
    //主要区分服务单中的部件参照和服务单中的材料参照
    private String ispart = "0";
    
    /**
     * Set once in onCreate from the mode. It is sent as the component id of every list request,
     * and initialData skips any response component instance whose id differs from it.
     */
    private String waiCurConponetid = ""; //当前参照类型所对应的Conponetid
    /**
     * Action type paired with waiCurConponetid. It also names the search-history preferences file,
     * so each action type keeps its own history.
     */
    private String waiCurActionTyp = ""; //当前参照类型所对应的ActionTyp
    /**
     * Intent extra that must equal "1" before assetId is added to the list request and to the
     * service-part submit request.
     */
    private String isProductSelectPart="";
    /**
     * Asset id from the intent's "assetId" extra. The list request sends it only when it is
     * non-empty and isProductSelectPart is "1".
     */
    public String assetId="";
    
    /**
     * Extra key whose value is one of the mode constants below. onCreate compares that value
     * against each constant to pick the request pair and the title.
     */
    public static final String WA_REFER_TYPE = "proreftype";
    
    /**
     * Mode values. The plain search, order, service-part and service-project modes all use the
     * same component/action pair. The big-class mode uses its own pair, and the service-product
     * mode uses a worksheet component.
     */
    public static final String WA_REFER_SEARCHPRO = "proref.searchpro";
    public static final String WA_REFER_SEARCHPROBIG = "proref.searchbigpro";
    public static final String WA_REFER_SEARCHPROORDER = "proref.searchproorder";
    public static final String WA_REFER_SERVICE_PRODUCT="proref.serviceproduct";
    public static final String WA_REFER_SERVICE_PART = "proref.servicepart";
    public static final String WA_REFER_SERVICE_PROJECT ="proref.serviceproject";
    /**
     * Extra key. Only the value "1" switches ispart away from its default "0", which then adds
     * ispart=1 to list requests.
     */
    public static final String IS_PART = "isPart";
    public static final String PRODUCTSELECTPART="productselectpart";

    /**
     * Extra key for the subclass id that is sent with the submit request. An empty or missing
     * value falls back to "WorksheetItem".
     */
    public static final String WA_REFER_SUBCLASSID="subclassid";
    public static final String WORK_SHEET_OBJECTID="WORK_SHEET_OBJECTID";
    
    /**
     * Component/action pair used when the mode extra is empty.
     */
    private static final String WA_CONPONETID = "";
    private static final String WA_ACTIONTYPE = "";
    
    /**
     * Paired with WA_RFER_PROORDER_AT. Together they name the component and action requested in
     * the order mode.
     */
    private static final String WA_RFER_PROORDER_CONPONETID = "WA00015";
    private static final String WA_RFER_PROORDER_AT = "getProductReferList";
    
    private static final String WA_RFER_STOCK_CONPONETID = "WA00015";
    private static final String WA_RFER_STOCK_AT = "getProductReferList";
    
    /**
     * The only mode-specific pair that uses a different component and action: the big-class
     * search.
     */
    private static final String WA_RFER_STOCKBIG_CONPONETID = "WAASARCHIVEREF";
    private static final String WA_RFER_STOCKBIG_AT = "getProductClassReferList";

    private static final String WA_RFER_SERVICE_PART_CONPONETID="WA00015";
    private static final String WA_RFER_SERVICE_PART_AT = "getProductReferList";
    
    /**
     * Values sent as the "property" parameter of the submit request, one for each worksheet mode:
     * product 1, part 2, project 3.
     */
    public static final String PROPERTY_SERVICE_PRODUCT="1";
    public static final String PROPERTY_SERVICE_PART="2";
    public static final String PROPERTY_SERVICE_PROJECT="3";
    
    //保存非listview的数据
    private String searchCondition = ""; //查询条件.
    /**
     * First row to request, 1-based and kept as a string. Each load-more adds COUNT, so it goes 1,
     * 26, 51. Refresh and every new search reset it to "1".
     */
    private String searchStartline = "1"; //起始行.
    /**
     * Page size sent to the server. It must match COUNT, because paging assumes that a full page
     * has exactly COUNT rows.
     */
    private String searchCount = "25"; //行数.
    /**
     * Selects which extra work a request does. At 0, the list request also carries the
     * search-condition action. Load-more sets it to 1 and refresh sets it to 2. Nothing in this
     * class sets it back to 0, so from then on later requests ask only for the list.
     */
    private int refereDataString=0;
    /**
     * A page that returns exactly COUNT rows means more may follow. That enables load-more in
     * updateProductListView and allows onDownRefresh to fetch the next page.
     */
    private final int COUNT= 25;
    /**
     * Placeholder text for the search box. It is taken from the last SearchConditionVO in a
     * condition-action response.
     */
    private String hint; //查询条件默认值.
    /**
     * Set by pull-to-refresh. While this or bIsLoadMore is set, initialData keeps the current list
     * on screen, and the response appends to the list instead of rebinding it. Both flags are
     * cleared once the response has been handled.
     */
    private boolean bIsRefresh = false;
    private boolean bIsLoadMore = false;
    /**
     * Rows built for the attention tab. The list is rebuilt in place each time that tab is shown.
     */
    private List<OPListItemViewData> productData = new ArrayList<OPListItemViewData>();
    /**
     * Rows built for the recent-order (history) tab, rebuilt the same way.
     */
    private List<OPListItemViewData> producthistoryData = new ArrayList<OPListItemViewData>();
    private String subclassid;
    private String workSheetObjectId;
    //是否是搜索状态.
    private boolean bIsSearchStatus = false;
    
    //productrefer树形图相关控件定义.
    private ProductSelectAdapter adapter; //listview 的每行数据.
    /**
     * Created on first use and reused. It shows the attention tab in the tab list view.
     */
    private ProductAttentionListViewAdapter attentionAdapter;
    private ProductAttentionListViewAdapter historyAdapter;
    /**
     * Created only in the modes where checkReferType is true. Those modes use it instead of
     * adapter, and its current selection is what the confirm menu submits.
     */
    private WorkSheetRelateServiceProductAdapter workSheetRelateServiceProductAdapter;
    private Button rightBtn;
     
    private ProgressDialog progressDlg;
    /**
     * initialViews sets this to true, and initialStockViews clears it after starting the first
     * data load.
     */
    private boolean bIsFirstInProduct; //记录Productrefer的树形图或者单项选择类表第一次显示.
    
    /**
     * Paging list for the server results. It is separate from listView, which shows the attention
     * and history tabs.
     */
    private WALoadListView searchResultListView;//listview.
    private ListView listView = null ;
    public static enum PageType{LEFT,RIGHT};//左右页面的类型。
    private static ProductReferActivity instance; 
    private Button barCodeBth = null;
    private LinearLayout  product_tab_btn = null;
 
    /**
     * Returns the static instance, constructing one with the plain constructor if none is stored.
     */
    public static ProductReferActivity sharedInstance(){
    	if(instance == null){   		
    		instance = new ProductReferActivity();
    	}
    	return(instance);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent must carry extras: each getExtras() call below is dereferenced without a null
        // check.
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
         
        workSheetObjectId = getIntent().getExtras().getString(WORK_SHEET_OBJECTID);
        isProductSelectPart = getIntent().getExtras().getString(PRODUCTSELECTPART);
        assetId = getIntent().getExtras().getString("assetId");
        subclassid = getIntent().getExtras().getString(WA_REFER_SUBCLASSID);
        // An empty or missing subclass id becomes "WorksheetItem" before it is sent in the submit
        // request.
        if (TextUtils.isEmpty(subclassid)) {
        	subclassid="WorksheetItem";
        }
        // Reads the mode with an empty default. Any exception is treated as the empty mode.
        try{
            waiCurrentReType = getIntent().getExtras().getString(WA_REFER_TYPE, "");
        }catch(Exception e){
            waiCurrentReType = "";
        }
        String isPartString = getIntent().getExtras().getString(IS_PART);
        // Only the exact value "1" is copied; anything else leaves ispart at "0".
        if (isPartString!=null&&isPartString.equals("1")) {
        	ispart = isPartString;
		}
        // An empty mode builds the base views only: no title and no initial load. Every known mode
        // sets its request pair and then goes through initialStockViews. A value matching no
        // branch calls neither view builder.
        if(waiCurrentReType.equals("")){
            waiCurConponetid = WA_CONPONETID;
            waiCurActionTyp = WA_ACTIONTYPE;
            initialViews();
        }else if(waiCurrentReType.equals(WA_REFER_SEARCHPRO)){
            waiCurConponetid = WA_RFER_STOCK_CONPONETID;
            waiCurActionTyp = WA_RFER_STOCK_AT;
            initialStockViews();
        }else if(waiCurrentReType.equals(WA_REFER_SEARCHPROBIG)){
            waiCurConponetid = WA_RFER_STOCKBIG_CONPONETID;
            waiCurActionTyp = WA_RFER_STOCKBIG_AT;
            initialStockViews();
        }else if(waiCurrentReType.equals(WA_REFER_SEARCHPROORDER)){
            waiCurConponetid = WA_RFER_PROORDER_CONPONETID;
            waiCurActionTyp = WA_RFER_PROORDER_AT;
            initialStockViews();
        }else if(waiCurrentReType.equals(WA_REFER_SERVICE_PRODUCT)){
        	waiCurConponetid="WACRMSERVICEEDIT";
        	waiCurActionTyp=ActionTypes.WA_CREATEEDIT_SELECTSHEETSERVICEPRODUCT;
        	initialStockViews();
        }else if (waiCurrentReType.equals(WA_REFER_SERVICE_PART)) {
        	waiCurConponetid = WA_RFER_SERVICE_PART_CONPONETID;
        	 waiCurActionTyp = WA_RFER_SERVICE_PART_AT;
        	 initialStockViews();
		}else if(waiCurrentReType.equals(WA_REFER_SERVICE_PROJECT)){
			waiCurConponetid = WA_RFER_SERVICE_PART_CONPONETID;
	       	waiCurActionTyp = WA_RFER_SERVICE_PART_AT;
	    	initialStockViews();
		}
    }
    
    /**
     * Builds the base screen through initialViews, then adds the mode title, puts the title in the
     * action bar, switches to the compact search layout and starts the first load.
     */
    private void initialStockViews(){
        //重新调用基础类的方法.
        initialViews();
        
        //修改标题.
        TextView tTitle = (TextView)(findViewById(R.id.productsearch_title));
        // The title view is shown in every mode. Only the modes listed below give it text.
        tTitle.setVisibility(View.VISIBLE);
        
        if(waiCurrentReType.equals(WA_REFER_SEARCHPRO)){
            tTitle.setText(R.string.prorefer_searchstock); 
        }else if(waiCurrentReType.equals(WA_REFER_SEARCHPROBIG)){
            tTitle.setText(R.string.prorefer_searchstockbig);
        }else if(waiCurrentReType.equals(WA_REFER_SEARCHPROORDER)){
            tTitle.setText(R.string.createedit_order_rowselpro);
        }
        else if(waiCurrentReType.equals(WA_REFER_SERVICE_PART)){
            tTitle.setText(R.string.search_service_part);
        }else if (waiCurrentReType.equals(WA_REFER_SERVICE_PRODUCT)) {
            tTitle.setText(R.string.search_service_product);
		}else if(waiCurrentReType.equals(WA_REFER_SERVICE_PROJECT)){
			tTitle.setText(R.string.search_service_project);
		}
        
        // The action bar copies whatever the title view now holds.
        actionBar.showUpButton(true);
        actionBar.setTitle(tTitle.getText().toString());

        // Reverses the visibility set in initialViews: the compact layout is shown and the tab
        // layout is hidden.
        LinearLayout smallLL = (LinearLayout)(findViewById(R.id.prodcutsearchable_linearlayout1));
        LinearLayout largeLL = (LinearLayout)(findViewById(R.id.productsearchable_linearlayout2));
        largeLL.setVisibility(View.GONE);
        smallLL.setVisibility(View.VISIBLE);
        // initialViews has just set the flag to true, so when called from onCreate this first-load
        // branch is the one taken.
        if(bIsFirstInProduct == true){
            // The product list is a process-wide singleton. It is emptied so that rows left from
            // any earlier use do not mix with the new first page.
            StorageProductInfoHeader.getInstance().getProductInfoList().clear();
            initialData();
            bIsFirstInProduct = false;
        }else{
            if(searchResultListView.getAdapter() != null){
            	if (checkReferType()) {
            		workSheetRelateServiceProductAdapter.notifyDataSetChanged();
            	}else {
            		adapter.notifyDataSetChanged();
            	}
            }
        }
    }
    
    
    /**
     * In the checkReferType modes, inflates the attention menu and gives its cancel item a confirm
     * icon; that item becomes the submit button. If inflation fails, the default menu is used.
     * Other modes add nothing.
     */
    @Override 
    public boolean onCreateOptionsMenu(Menu menu) {
    	if (checkReferType()) {
    		 try {
    			try {
    				this.getMenuInflater().inflate(R.menu.activity_attendtionmenu, menu);
 	                MenuItem action_edit_cancel= menu.findItem(R.id.action_edit_cancel);
 	                action_edit_cancel.setIcon(R.drawable.action_icon_confirm);
 	                return  super.onCreateOptionsMenu(menu);
				} catch (Exception e) {
					return  super.onCreateOptionsMenu(menu);
				}
             } catch (Throwable e) {
                 throw e;
             }
		}else{
			 return  super.onCreateOptionsMenu(menu);
		}
        
    }
    
    
    /**
     * The confirm item exists only in checkReferType modes, where
     * workSheetRelateServiceProductAdapter is created, so the adapter is never touched in other
     * modes. A null selection shows a reminder instead of sending the request.
     */
    @Override 
    public boolean onOptionsItemSelected(MenuItem item) {
    	int id=item.getItemId();
    	if (id==R.id.action_edit_cancel) {
			if (workSheetRelateServiceProductAdapter.getSelectJsonObject()!=null) {
				addSubmitCRMSubObjectVO();
			}else {
				showRemindDialog();
			}
		}
    	return super.onOptionsItemSelected(item);
    }
    
    /**
     * Tells the user that nothing is selected. The positive button only closes the dialog.
     */
    private void showRemindDialog(){
    	AlertDialog alertDialog = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.PauseDialog))
    	        .setMessage("你当前没有选择任何关联对象，请选择后再提交。")
                .setPositiveButton(getString(R.string.customer_success_msg), new DialogInterface.OnClickListener() {
                	
                    public void onClick(DialogInterface dialog, int which) {
                       
                    }
                })
                .show();
        }
    
    private static String strStaticfilter(String str) {  
     	StringBuilder sb = new StringBuilder() ;
     	int len = str.length() ;
     	sb.append("_") ;
     	for(int i = 0; i < len ; i++) {
     		char c = str.charAt(i) ;
     		if((c <= '9' && c >= '0') || (c <='z' && c >= 'a') || (c <= 'Z' && c >= 'A')) {
     			sb.append(String.valueOf(c)) ;
     		} else if(c <= '@' && c >= ':') {
     			sb.append('_') ;
     		}
     	}
     	return sb.toString() ;
    	
    }
    
    /**
     * Stores products described by a JSON array string in the local product database. For
     * "product.cared" each entry is inserted or updated by its row position; for
     * "product.recent.ordered" only ids not already in the history list are inserted. Returns
     * false only if either argument is null. JSON errors are printed and still return true, and
     * any other product value parses the array and changes nothing.
     */
    public static boolean saveProduct(String product, String info, BaseActivity crmBaseActivity){
        boolean returnValue;
        String id = "";
        String name = "";
        String spec = "";
        String unit = "";
        String code = "";
        String focus = "";

        // instanceof is false only for null here, so this is a null check on both arguments.
        if((product instanceof String) && (info instanceof String)){
            returnValue = true;
            try{
                JSONArray jsonObject = new JSONArray(info);
                
                if(product.equals("product.cared")){
                    for(int i=0; i<jsonObject.length(); ++i){
                        JSONObject o = jsonObject.getJSONObject(i);
                        id = o.optString("id");
                        name = o.optString("name");
                        spec = o.optString("spec");
                        unit = o.optString("unit");
                        code = o.optString("code");
                        focus = o.optString("focus");
                        
                        // Looks up the id's row position in the shared id-to-row map. -1 means the
                        // id is not stored yet, so a new row is created.
                        int pos = StorageProductInfoHeader.getInstance().findDBPosById(id);
                        if(pos == -1){
                            // Each entry opens and closes its own helper. The attention XML is
                            // rewritten after every entry, not once at the end.
                            ProductDatabaseUtil mDbHelper = new ProductDatabaseUtil(crmBaseActivity);
                            mDbHelper.open();
                            mDbHelper.createProduct(id, code, name, spec, unit, focus);
                            mDbHelper.close();
                            
                        }else{
                            ProductDatabaseUtil mDbHelper = new ProductDatabaseUtil(crmBaseActivity);
                            mDbHelper.open();
                            mDbHelper.updateProduct(pos, id, code, name, spec, unit, focus);
                            mDbHelper.close();
                        }
                        //维护ProductAttentionStorageData数据
                        ProductAttentionStorageData.writeProductAttentionXML(crmBaseActivity);
                    }
                }else if(product.equals("product.recent.ordered")){
                    for(int i=0; i<jsonObject.length(); ++i){
                        JSONObject o = jsonObject.getJSONObject(i);
                        id = o.optString("id");
                        name = o.optString("name");
                        spec = o.optString("spec");
                        unit = o.optString("unit");
                        code = o.optString("code");
                        focus = o.optString("focus");
                        // Entries without an id fall back to their code. Example:
                        // {"id":"","code":"C1"} is stored and checked under "C1".
                        if(id.equals("")){
                        	id = code;
                        }
                        //检查ID是否已经xml，如果有，略过，如果没有，就加进去
                        List<String> tmp1 = ProductHistoryStorageData.getInstance().getProductData();
                        boolean isSave = false;
                        // Linear scan of the history id list. An id already present skips both the
                        // insert and the history add.
                        for(String proId : tmp1){
                            if(proId.equals(id)){
                                isSave = true;
                                break;
                            }
                        }
                        if(isSave == false){
                            ProductDatabaseUtil mDbHelper = new ProductDatabaseUtil(crmBaseActivity);
                            mDbHelper.open();
                            mDbHelper.createProduct(id, code, name, spec, unit, focus);
                            mDbHelper.close();
                            
                            // Records the new id in the history list. The XML below then persists
                            // the whole list once after the loop.
                            ProductHistoryStorageData.getInstance().addProductData(id, crmBaseActivity);
                        }
                    }
                    //维护历史订货xml.
                    ProductHistoryStorageData.writeProductHistoryXML(crmBaseActivity);
                    
                }
            }catch(JSONException e){
                e.printStackTrace();
            }
        }else{
            returnValue = false;
        }
        return returnValue;
    }
    /**
     * Returns a JSON array string of the database rows whose id is in the attention list
     * ("product.cared") or the history list ("product.recent.ordered"). Columns 1 to 6 map to id,
     * code, name, spec, unit and focus, and null columns become "". Rows follow database order,
     * not list order. An unknown product value leaves the id list empty and returns "[]".
     */
    public static String getProductList(String product, BaseActivity crmBaseActivity){
        JSONArray tmp = new JSONArray();
        Map<String ,Integer> product_list = new HashMap<String ,Integer>();
        List<String> isExist =  new ArrayList<String>();
        // The helpers are called before the id list is read, because they run the XML read that
        // the storage singletons are filled from.
        if((product instanceof String) && (product != null)){
            if(product.equals("product.cared")){
                product_list = getAttentionPro(crmBaseActivity);
                isExist = ProductAttentionStorageData.getInstance().getProductData();
            }else if(product.equals("product.recent.ordered")){
                product_list = getLastOrderProduct(crmBaseActivity);
                isExist = ProductHistoryStorageData.getInstance().getProductData();
            }
        }
        // product_list only decides whether the database is scanned. Its entries are not used to
        // pick rows.
        if(product_list != null){
            //从db中获取product;
        	ProductDatabaseUtil mDbHelper  = new ProductDatabaseUtil(crmBaseActivity.getApplicationContext());
        	mDbHelper.open();
        	Cursor productData = mDbHelper.fetchAllProducts();
        	if(productData.moveToFirst()){
        		do{
        			productData.getCount();
        			String id = productData.getString(1);
        			// Compares each row's id with every stored id and stops at the first match, so
        			// each row is added at most once.
        			for(String proId : isExist){
                		if(id.equals(proId)){
                			// The row is built as a Gson object and reparsed through its string
                			// form into an org.json object for the JSONArray.
                			JsonObject temp = new JsonObject();
                			temp.addProperty("id", (productData.getString(1) == null) ? "" : productData.getString(1));
                			temp.addProperty("code", (productData.getString(2) == null) ? "" : productData.getString(2));
                			temp.addProperty("name", (productData.getString(3) == null) ? "" : productData.getString(3));
                			temp.addProperty("spec", (productData.getString(4) == null) ? "" : productData.getString(4));
                			temp.addProperty("unit", (productData.getString(5) == null) ? "" : productData.getString(5));
                			temp.addProperty("focus", (productData.getString(6) == null) ? "" : productData.getString(6));
                			try{
                			    tmp.put(new JSONObject(temp.toString()));
                			}catch(JSONException e){
                			    e.printStackTrace();
                			}
                			break;
                		}
                	}
        		}while(productData.moveToNext());
        	}
        	productData.close();
        	mDbHelper.close();
        }
        return tmp.toString();
    }
    
    /**
     * Reads the attention XML, then returns the contents of the per-user "crm_productdb"
     * preferences file. That is the same file onDestroy writes the id-to-row map into. Example:
     * USER_ID "u1", GROUP_ID "g", GROUP_CODE "c" and USER_NAME "n" give the file
     * "_u1__g__c__ncrm_productdb".
     */
    private static Map<String, Integer> getAttentionPro(BaseActivity mBaseActivity){
        Map<String, Integer> tmp = new HashMap<String , Integer>();
        
        // 读取关注产品xml
        ProductAttentionStorageData.readProductAttentionXML(mBaseActivity);
        // 获取crm_productdb的数据
        String GroupId = strStaticfilter(mBaseActivity.readPreference("GROUP_ID"));
        String tempProductShareDB = strStaticfilter(mBaseActivity.readPreference("USER_ID"))
                + "_" + GroupId + "_" + strStaticfilter(mBaseActivity.readPreference("GROUP_CODE"))
                + "_" + strStaticfilter(mBaseActivity.readPreference("USER_NAME")) + "crm_productdb";
        
        SharedPreferences DBpreference = mBaseActivity.getSharedPreferences(tempProductShareDB,Context.MODE_PRIVATE);
        // Unchecked cast. onDestroy writes this file with putInt, so its values are Integers.
        tmp = (Map<String, Integer>)DBpreference.getAll();
        //产品信息都获取 
        return tmp;
    }
    
    /**
     * Same as getAttentionPro, but it reads the history XML and the file ending in
     * "crm_producthistory".
     */
    private static Map<String, Integer> getLastOrderProduct(BaseActivity mBaseActivity){
        Map<String, Integer> tmp = new HashMap<String , Integer>();
        // 读取订货历史xml
        
        ProductHistoryStorageData.readProductHistoryXML(mBaseActivity);
        // 获取crm_producthistory的数据
        String GroupId = strStaticfilter(mBaseActivity.readPreference("GROUP_ID"));
        String tempProductShareDB = strStaticfilter(mBaseActivity.readPreference("USER_ID"))
                + "_" + GroupId + "_" + strStaticfilter(mBaseActivity.readPreference("GROUP_CODE"))
                + "_" + strStaticfilter(mBaseActivity.readPreference("USER_NAME")) + "crm_producthistory";
        
        SharedPreferences DBpreference = mBaseActivity.getSharedPreferences(tempProductShareDB,Context.MODE_PRIVATE);
        tmp = (Map<String, Integer>)DBpreference.getAll();
        //产品信息都获取 
        return tmp;
    }
    
    @Override
    protected void initActionBar() {
        super.initActionBar();
        
        
    }

    private void initialViews(){  

        //这里需要加入此初始化样式 
       setContentView(R.layout.activity_service_productreferactivity_ms);
       //隐藏左下角最近浏览功能
       findViewById(R.id.productsearch_panel).setVisibility(View.GONE);

        //为对话框赋值以及初始化
        progressDlg = new ProgressDialog(this);
        // The dialog cannot be cancelled by the user. Both request callbacks dismiss it, so every
        // request must end in one of them.
        progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
        progressDlg.setIndeterminate(true);
        progressDlg.setCancelable(false);

        //返回按钮.
        Button backBtn = (Button)(findViewById(R.id.productsearch_backBtn));
        // The layout's own back button closes the screen without setting a result.
        backBtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                finish();
            }
        });
        
        //listview.
        listView				= 	(ListView)findViewById(R.id.product_tab_listview);//tab lsitview 实现类表的展现.
        LinearLayout smallLL		= 	(LinearLayout)(findViewById(R.id.prodcutsearchable_linearlayout1));
        LinearLayout largeLL		= 	(LinearLayout)(findViewById(R.id.productsearchable_linearlayout2));
        largeLL.setVisibility(View.VISIBLE);
        smallLL.setVisibility(View.GONE);
        
        //扫码查询
        barCodeBth = (Button)findViewById(R.id.search_barcodebtn);
        // Asks for the camera permission through RxPermissions each time. When it is granted, the
        // scanner opens under ACT_SCANCODE and its result comes back in onActivityResult. When it
        // is refused, a toast asks for the permission.
        barCodeBth.setOnClickListener(new View.OnClickListener()
        {
			@SuppressLint("CheckResult")
			@Override
			public void onClick(final View v) {
				//动态申请camera权限
				 RxPermissions rxPermission = new RxPermissions(ProductReferActivity.this);
		         rxPermission.request(android.Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
		              @Override
		              public void accept(Boolean aBoolean) throws Exception {
		                  if (aBoolean) {
		                      Intent intent = new Intent(ProductReferActivity.this, CaptureActivity.class);
		         	          startActivityForResult(intent, ACT_SCANCODE);
		                  } else {
		                      toastMsg("请允许相机权限");
		                  }
		              }
		          });
 
			}
        });
       
        //大类查询按钮.
        final LinearLayout  p_tab_btn = (LinearLayout)findViewById(R.id.productsearchable_linearlayout3);
        // Opens the big-class search screen with CLEAR_TOP, so an existing instance of it in the
        // task is reused and the activities above it are cleared.
        Button daleiBtn = (Button) findViewById(R.id.daleibutton);
        daleiBtn.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProductReferActivity.this, ProductReferBigleiActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ProductReferActivity.this.startActivity(intent);  
			}
        });
        
        // rbtn holds the view product_midbtn and midbtn holds productt_rightbtn. The listener
        // below compares view ids, not variable names.
        product_tab_btn = (LinearLayout) findViewById(R.id.product_tabbtn_linearlayout);
        Button leftbtn = (Button) findViewById(R.id.product_leftbtn);
        Button rbtn = (Button) findViewById(R.id.product_midbtn);
        Button midbtn = (Button) findViewById(R.id.productt_rightbtn);
        
        // Shared listener for the three tab buttons. It first resets all three backgrounds, then
        // highlights the pressed one. Left shows recent orders and middle shows attention items,
        // both from local storage; right reloads the server list. Only the right tab shows the
        // big-class row.
        View.OnClickListener btn_listen = new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				 leftbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.three_tab_left_unclick));
				 rbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.three_tab_mid_unclick));
				 midbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.three_tab_right_unclick));
		    	// This test stands apart from the middle/right chain. The ids differ, so at most
		    	// one branch runs per click.
		    	if(v.getId() == R.id.product_leftbtn)
		    	{
		    		leftbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.three_tab_left_click));
		    		ProductHistoryStorageData.readProductHistoryXML(getBaseContext());
	                // History file name: the filtered user and group fields plus
	                // "crm_producthistorydb", built the same way as the other per-user files.
	                String GroupId = strfilter(readPreference("GROUP_ID"));
	                String tempProductShareDB = strfilter(readPreference("USER_ID"))
	                        + "_" + GroupId + "_" + strfilter(readPreference("GROUP_CODE"))
	                        + "_" + strfilter(readPreference("USER_NAME")) + "crm_producthistorydb";
	                SharedPreferences mhistoryproductDB = getSharedPreferences(tempProductShareDB, Context.MODE_PRIVATE);  
	                StorageProductInfoHeader.getInstance().getProductInfoList().clear();
	                //初始化DBMap;    
	                if(StorageProductInfoHeader.getInstance().getDBMap().size() <= 0){
	                    Map<String, Integer> DBMap = new HashMap<String, Integer>();
	                    DBMap = (Map<String, Integer>) mhistoryproductDB.getAll();
	                    
	                    StorageProductInfoHeader.getInstance().setDBMap(DBMap);
	                }
	                p_tab_btn.setVisibility(View.GONE);
		    		updateProductHistoryView();
		    	}
		    	
		    	if(v.getId()==R.id.product_midbtn)
		    	{
		    		rbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.three_tab_mid_click));
		    		// Attention tab: reads the attention XML and, if needed, seeds the id-to-row
		    		// map from the "crm_productdb" file, the same file onDestroy saves it to.
		    		ProductAttentionStorageData.readProductAttentionXML(getBaseContext());
	                String GroupId = strfilter(readPreference("GROUP_ID"));
	                String tempProductShareDB = strfilter(readPreference("USER_ID"))
	                        + "_" + GroupId + "_" + strfilter(readPreference("GROUP_CODE"))
	                        + "_" + strfilter(readPreference("USER_NAME")) + "crm_productdb";
	                SharedPreferences mattentioniproductDB = getSharedPreferences(tempProductShareDB, Context.MODE_PRIVATE); 
	                StorageProductInfoHeader.getInstance().getProductInfoList().clear();
	                //初始化DBMap;    
	                if(StorageProductInfoHeader.getInstance().getDBMap().size() <= 0){
	                    Map<String, Integer> DBMap = new HashMap<String, Integer>();
	                    DBMap = (Map<String, Integer>) mattentioniproductDB.getAll();
	                    
	                    StorageProductInfoHeader.getInstance().setDBMap(DBMap);
	                }
	                p_tab_btn.setVisibility(View.GONE);
		    		updateProductAttentionView();
		    		
		    	}else if(v.getId() == R.id.productt_rightbtn)
				{
		    		// Right tab: shows the big-class row again and re-requests the current page
		    		// with the current search condition.
		    		midbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.three_tab_right_click));
		    		p_tab_btn.setVisibility(View.VISIBLE);
		    		initialData();
				}
			}
        };
     
        leftbtn.setOnClickListener(btn_listen);
        rbtn.setOnClickListener(btn_listen);
        midbtn.setOnClickListener(btn_listen);
       
       //非订货下隐藏扫码按钮   
       if(waiCurrentReType.equals(WA_REFER_SEARCHPROORDER))
       {
    	   barCodeBth.setVisibility(View.VISIBLE);
    	   //订货下显示3个tab按钮
    	   product_tab_btn.setVisibility(View.VISIBLE);
    	   p_tab_btn.setVisibility(View.VISIBLE);
    	   //订货下默认显示所有按钮
    	   midbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.three_tab_right_click));
       }else
       {
    	   barCodeBth.setVisibility(View.GONE);
       }
        
        // Read by initialStockViews to decide that the first load is still pending.
        bIsFirstInProduct = true;//为ProductReferActivity添加标志.
        
        searchResultListView = (WALoadListView)findViewById(R.id.productsearchable_listview);    
        
        // Chooses the list adapter by mode. The selection adapter is created once and kept across
        // calls.
        if(checkReferType()){
        	workSheetRelateServiceProductAdapter=new WorkSheetRelateServiceProductAdapter(this, waiCurrentReType);
        	
        }else{
        	 if(adapter == null){
                 adapter = new ProductSelectAdapter(this);
             }
        }
       
        searchResultListView.setOnRefreshListener(new WALoadListView.OnRefreshListener(){
           public void onUpRefresh()
           { 
        	   StorageProductInfoHeader.getInstance().getProductInfoList().clear();
        	   refereDataString=2;
               bIsRefresh = true;
               searchStartline = "1";
               
               initialData();
            }
            @Override
            public void onDownRefresh(){
                bIsLoadMore = true;
                if(StorageProductInfoHeader.getInstance().getCurrentResultCount() == COUNT)
                {
                	refereDataString=1;
                	Integer num = Integer.valueOf(searchStartline);
                	num += 1*COUNT;
                	searchStartline = num.toString();
                    initialData(); 
                }
            }
           });
        searchStartline = "1";
    }
    
    /**
     * True for the service product, plain search, service part and service project modes. These
     * use workSheetRelateServiceProductAdapter and the confirm menu. False for the big-class,
     * order and empty modes.
     */
    private boolean checkReferType(){
    	boolean status=false;
    	if (waiCurrentReType.equals(WA_REFER_SERVICE_PRODUCT)||
    		waiCurrentReType.equals(WA_REFER_SEARCHPRO)
    		||waiCurrentReType.equals(WA_REFER_SERVICE_PART)
    		||waiCurrentReType.equals(WA_REFER_SERVICE_PROJECT)) {
			status=true;
		}
    	return status;
    }
    
    
    
    /**
     * Sends one combined request and parses the reply. The reply can hold up to three handled
     * actions: the two condition actions set the search hint, and the list action merges rows into
     * the database and the shared list. Afterwards the list and search box are redrawn.
     */
    private void initialData()
    {
    	progressDlg.show();
    	
        // A fresh load hides both lists and the empty placeholder until the reply arrives. Refresh
        // and load-more keep the current rows visible.
        if(bIsRefresh == false && bIsLoadMore == false)
        {
            searchResultListView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
    		LinearLayout ll = (LinearLayout) findViewById(R.id.productsearchable_nulllinearlayout1);
    		ll.removeAllViews();
        }
        requestVO(Servers.getServerAddress(this) +
        		Servers.SERVER_SERVLET_WA,
                createGetProductConditionAndGetProductListRequestVO(),
                new WABaseActivity.OnVORequestedListener()
                {
                    @Override
                    public void onVORequested(VOHttpResponse vohttpResponse)
                    {
                        progressDlg.dismiss();
                        //获取请求的结果
                        WAComponentInstancesVO componentinstancesVO= vohttpResponse.getmWAComponentInstancesVO();
                        // The progress dialog is already dismissed. A reply without component
                        // instances is logged and ignored, so the screen keeps its previous state.
                        if(componentinstancesVO == null)
                        {
                            WALogUtil.log('e', ProductReferActivity.class , "componentinstancesVO in resResultVO is null ! ");
                            return;
                        }
                        List<WAComponentInstanceVO> componentInstanceVOList = componentinstancesVO.getWaci();
                        for(WAComponentInstanceVO componentInstanceVO : componentInstanceVOList)
                        {
                            if(componentInstanceVO == null)
                            {
                                continue;
                            }
                            //如果WAComponentInstanceVO不是当前WAComponent发出的,continue.
                            if(waiCurConponetid.equals(componentInstanceVO.getComponentid()) == false)
                            {
                                continue;
                            }
                            List<Action> actionsList = componentInstanceVO.getActions().getActions();
                            for(Action action : actionsList)
                            {
                            	 //获取搜索条件模糊查询
                                if(action != null && ActionTypes.GETPRODUCTCONDITION.equals(action.getActiontype()))
                                {
                                    ResResultVO resResultVO = action.getResresulttags();
                                    if(resResultVO == null)
                                    {
                                        WALogUtil.log('e', ProductSearchableActivity.class , "resResultVO is null ! ");
                                        continue;
                                    }
                                    int flag = resResultVO.getFlag();
                                    String Desc = resResultVO.getDesc();
                                    if(flag == 0)
                                    {
                                        List<ServiceCodeRes> scresList = resResultVO.getServcieCodesRes().getScres();
                                        for(ServiceCodeRes scres: scresList)
                                        {
                                            ResDataVO resDataVO = scres.getResdata();
                                            if(resDataVO != null && resDataVO.getList() != null){
                                                List<Object> listObjectList = resDataVO.getList();
                                                for(Object object :listObjectList)
                                                {
                                                    if(object != null && object instanceof SearchConditionVO)
                                                    {
                                                        hint = ((SearchConditionVO)object).getConditiondesc();  
                                                    }
                                                }
                                            }
                                        }
                                        //运行初始化查询
                                        updateProductConditionView();
                                    }
                                }
                                //获取引用条件模糊查询
                                if (action != null && ActionTypes.WA_REFERENCE_CONDITION_AT.equals(action.getActiontype())) {
									ResResultVO resResultVO = action.getResresulttags();
									  if(resResultVO == null)
	                                    {
	                                        WALogUtil.log('e', ProductSearchableActivity.class , "resResultVO is null ! ");
	                                        continue;
	                                    }
	                                    int flag = resResultVO.getFlag();
	                                    String Desc = resResultVO.getDesc();
	                                    if(flag == 0)
	                                    {
	                                        List<ServiceCodeRes> scresList = resResultVO.getServcieCodesRes().getScres();
	                                        for(ServiceCodeRes scres: scresList)
	                                        {
	                                            List<Object> listObjectList = scres.getResdata().getList();
	                                                for(Object object :listObjectList)
	                                                {
	                                                    if(object != null && object instanceof SearchConditionVO)
	                                                    {
	                                                        hint = ((SearchConditionVO)object).getConditiondesc();  
	                                                    }
	                                                }
	                                        }
	                                        //运行初始化查询
	                                        updateProductConditionView();
	                                    }
								}
                                // The list action for the current mode. A null result block is
                                // logged and skipped.
                                if(action != null && waiCurActionTyp.equals(action.getActiontype()))
                                {
                                	
                                	ResResultVO resResultVO = action.getResresulttags();
                                	if(resResultVO == null)
                                	{
                                		WALogUtil.log('e', ProductReferActivity.class , "resResultVO is null ! ");
                                		continue;
                                	}
                                	int nFlag = resResultVO.getFlag();
                                	String strDesc = resResultVO.getDesc();
                                	
                                	// Flag 0 is success. Any other flag only ends the refresh
                                	// animation, and the server's message is then shown if it is
                                	// not blank.
                                	switch(nFlag)
                                	{
                                	case 0 :
                                    {
                                	    // Rebuilds the id-to-row map from the database first, so
                                	    // hasData below is non-zero whenever the database already
                                	    // holds rows.
                                	    matchDBMapData();
                                		//创建一个数据List.
                                        //从ResResultVO的结果中获取ReferInfoDataVO的LIST,并获取ProductSelectData的List信息
                                        List<ServiceCodeRes> serviceCodeResList = resResultVO.getServcieCodesRes().getScres();
                                        // The icon list is cleared only on a first page, when the
                                        // product list is empty. Later pages append to both lists,
                                        // which keeps their indexes aligned.
                                        if(StorageProductInfoHeader.getInstance().getProductInfoList().isEmpty()){
                                            StorageProductInfoHeader.getInstance().getAttachmentIconList().clear();
                                        }
                                        
                                        for(ServiceCodeRes servicecodeRes : serviceCodeResList)
                                        {
                                            ResDataVO resDataVO = servicecodeRes.getResdata();
                                            
                                            // hasData decides whether new ids get positions in a
                                            // fresh map or are appended to the existing one.
                                            Map<String, Integer> tmpDBMap = StorageProductInfoHeader.getInstance().getDBMap();
                                            int hasData = 0;
                                            if(tmpDBMap != null){
                                                hasData = tmpDBMap.size();
                                            }
                                            Map<String, Integer> productMap = new HashMap<String, Integer>();
                                            // Reset for each ServiceCodeRes, then set to the row
                                            // count of the last ReferListVO. Paging compares this
                                            // value with COUNT.
                                            StorageProductInfoHeader.getInstance().setCurrentResultCount(0);
                                             
                                            ProductDatabaseUtil mDbHelper = new ProductDatabaseUtil(getApplicationContext());
                                            mDbHelper.open();
                                            
                                            
                                            if(resDataVO != null && resDataVO.getList() != null)
                                            {
                                                List<Object> objectList = resDataVO.getList();
                                                for(Object object : objectList)
                                                {
                                                    if(object != null && object instanceof ReferListVO)//判断是不是属于ReferListVO,以确保加载的数据是属于产品参照界面所需要的数据.始终属于同一个CONPONET下面的相同的的Action,所以数据类型是一样的.
                                                    {
                                                        ReferListVO referListVO = (ReferListVO)object;
                                                        // Only the first group of each ReferListVO is read.
                                                        // Its row count includes rows that are skipped below
                                                        // for having no extend items.
                                                        ReferGroupVO referGroupVO = referListVO.getGrouplist().get(0);
                                                        List<ReferInfo> referInfoList = (List) referGroupVO.getInfolist();
                                                        int x = referInfoList.size();
                                                        StorageProductInfoHeader.getInstance().setCurrentResultCount(x);
                                                        for(ReferInfo referInfo : referInfoList)
                                                        {
                                                            // Rows without extend items are dropped from both
                                                            // lists and from the database.
                                                            if(referInfo.getExtend() != null && referInfo.getExtend().getItems() != null)
                                                            {
                                                                List<ExtendItem> extendItemList = referInfo.getExtend().getItems();
                                                                String outdate ="";
                                                                String outputArchitecture ="";
                                                                String Archive=""; 
                                                                String itemText1 = referInfo.getReferid();
                                                                String itemText2 = referInfo.getRefername();
                                                                String itemText3 = referInfo.getCinvstd(); 
                                                                UiViewVO itemUIView = referInfo.getUiview();
                                                                
                                                                // By default the second text is the refer id. In the
                                                                // service-product mode the extend items override it:
                                                                // outdate, finaluserName (third text), assetID, sn
                                                                // and cInvStd. If a key appears twice, the later
                                                                // value wins.
                                                                String asset = itemText1; //asset id.
                                                                 if(waiCurrentReType.equals(WA_REFER_SERVICE_PRODUCT))
                                                                 {
                                                                	for(ExtendItem extendItem : extendItemList)
                                                                	{
                                                                		if(extendItem != null && extendItem.getKey() != null)
                                                                		{
                                                                			if(extendItem.getKey().equals("outdate"))
                                                                			{
                                                                				//获取outdate
                                                                				outdate = extendItem.getValue();
                                                                			}else if(extendItem.getKey().equals("finaluserName"))
                                                                			{
                                                                				itemText3 = extendItem.getValue();
                                                                			}
                                                                			else if(extendItem.getKey().equals("assetID"))
                                                                			{
                                                                				asset = extendItem.getValue();
                                                                			}else if(extendItem.getKey().equals("sn"))
                                                                			{
                                                                				Archive = extendItem.getValue();
                                                                			}else if(extendItem.getKey().equals("cInvStd"))
                                                                			{
                                                                				outputArchitecture = extendItem.getValue();
                                                                			}
                                                                		}
                                                                	}
                                                                }
                                                                // Nulls become "" so that setAllText and the
                                                                // database calls always get strings.
                                                                if(asset == null )
                                                                {
                                                                	asset = "";
                                                                }
                                                                if(itemText2 == null)
                                                                {
                                                                	itemText2 = "";
                                                                }
                                                                if(itemText3 == null)
                                                                {
                                                                	itemText3 = "";
                                                                }
                                                                if(outdate == null)
                                                                {
                                                                	outdate = "";
                                                                }
                                                                if(Archive == null)
                                                                {   //SN
                                                                	Archive = "";
                                                                }
                                                                if(outputArchitecture == null)
                                                                {  //规格型号
                                                                	outputArchitecture ="";
                                                                }
                                                                // The product row carries seven texts. A blank
                                                                // five-text row with the same UI view is added to
                                                                // the icon list at the same index.
                                                                OPListItemViewData storgeproductinfomodel = new OPListItemViewData();
                                                                storgeproductinfomodel.setAllText(itemText1, asset, itemText2, itemText3, outdate,Archive,outputArchitecture);
                                                                storgeproductinfomodel.setUiview(itemUIView);
                                                                OPListItemViewData storgeadormodel = new OPListItemViewData();
                                                                storgeadormodel.setAllText("", "", "", "", "");
                                                                storgeadormodel.setUiview(itemUIView);
                                                                
                                                                //更新prudtcdb.                                                       
                                                               
                                                                if(hasData == 0){
                                                                    
                                                                    storgeproductinfomodel.setIsFocus(false);
                                                                    //写入TempMap;
                                                                    int posx = productMap.size()+1;
                                                                    productMap.put(itemText1, posx);
                                                                    //写入crm_productdb;
                                                                    mDbHelper.createProduct(itemText1, asset, itemText2, itemText3, outdate, "false");
                                                                }else{
                                                                    // Known id: the stored focus (column 6) is kept and
                                                                    // shown, while the other fields are refreshed from
                                                                    // the server.
                                                                    Integer pos = StorageProductInfoHeader.getInstance().findDBPosById(itemText1);
                                                                    if(pos != null && pos != -1){
                                                                        Cursor productData = mDbHelper.fetchProduct(pos);
                                                                        String isFocus = "false";
                                                                        if(productData != null){
                                                                            isFocus = productData.getString(6);
                                                                            productData.close();
                                                                            if("true".equals(isFocus)){
                                                                                storgeproductinfomodel.setIsFocus(true);
                                                                            }else{
                                                                                storgeproductinfomodel.setIsFocus(false);
                                                                            }
                                                                        }
                                                                        mDbHelper.updateProduct(pos, itemText1, asset, itemText2, itemText3, outdate, isFocus);
                                                                    }else{
                                                                        storgeproductinfomodel.setIsFocus(false);
                                                                        //写入TempMap;
                                                                        int posx = tmpDBMap.size()+1; 
                                                                        tmpDBMap.put(itemText1, posx);
                                                                        
                                                                        mDbHelper.createProduct(itemText1, asset, itemText2, itemText3, outdate, "false");
                                                                    }
                                                                }
                                                             
                                                                StorageProductInfoHeader.getInstance().getProductInfoList().add(storgeproductinfomodel);
                                                                StorageProductInfoHeader.getInstance().getAttachmentIconList().add(storgeadormodel);
                                                           }
                                                        }
                                                    }
                                                }
                                                // Stores whichever map received the new positions,
                                                // so it can be saved in onDestroy.
                                                if(hasData !=0)
                                                {
                                                    StorageProductInfoHeader.getInstance().setDBMap(tmpDBMap);
                                                }else{
                                                    StorageProductInfoHeader.getInstance().setDBMap(productMap);
                                                }
                                                mDbHelper.close();
                                                    
                                            }else{
                                                // The helper is closed on both branches, including
                                                // when the reply has no list.
                                                mDbHelper.close();
                                            }//resDataVO != null && resDataVO.getList() != null
                                        }//for serviceCodeRes prgramList.
                                        
                                      //更新问列表视图                                   
                                        updateProductListView();
   
 
                                        updateProductConditionView();
										break;
                                    }//case 0.
                                    default :
                                        // Stops the refresh animation and clears both paging
                                        // flags, so the next pull can start a new request.
                                        if(bIsRefresh == true || bIsLoadMore == true){
                                            searchResultListView.onRefreshComplete();
                                            bIsRefresh = false;
                                            bIsLoadMore = false;
                                        }
                                        break;
                                	}//switch(flag)
                                	// Shows the server's description for any non-zero flag, but
                                	// only when it has visible text.
                                	if(nFlag != 0 && strDesc != null && !"".equalsIgnoreCase(strDesc.trim())){
                                		showMsgDialog(strDesc, true);
                                	}
                                }//action == waiCurAction.
                            }//for actionList..
                        }//for componentInstanceVOList.
                    }

                    // Network failure: the dialog is dismissed and any refresh animation is
                    // stopped. No message is shown.
                    @Override
                    public void onVORequestFailed(VOHttpResponse vohttpResponse)
                    {
                        WALogUtil.log('d', ProductReferActivity.class , "ProductSearchableActivity fail responsed");
                        progressDlg.dismiss();
                        if(bIsLoadMore == true || bIsRefresh == true){
                            searchResultListView.onRefreshComplete();
                        }
                    }
                }); 
    }
    
    /**
     * Binds the search box. WAEditText reports status 1 when the box gains focus, 2 when search is
     * pressed and 3 when the clear button is pressed. The local listView here is the
     * search-history list, not the tab list in the field of the same name.
     */
    public void updateProductConditionView(){
        //主要是重新加载查询的条件控件的界面的样式.
        
        //首先获取控件
        final WAEditText editText = (WAEditText)findViewById(R.id.search_edittext);
        final Button cancelBtn = (Button)findViewById(R.id.search_cancelbtn);
        final ListView listView = (ListView)findViewById(R.id.search_listview);
        final List<String> historyData = new ArrayList<String>();
        final String searchDefaultStr = getResources().getString(R.string.search_default);
        
        editText.setHint(hint);
        editText.getView(new WAEditText.OnRefreshUI(){
            public void onRefreshmainUI(int status){
                switch(status){
                    // Search mode: hides the results and tab strip, then lists up to five saved
                    // queries (keys "1" to "5") followed by the default "all" entry.
                    case 1: //输入框获得焦点
                        bIsSearchStatus = true;
                        searchResultListView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        cancelBtn.setVisibility(View.VISIBLE);                        
                        {
                        	product_tab_btn.setVisibility(View.GONE);
                        }
                        historyData.clear();
                        
                        //获取历史并显示，从数据库种获取查询关键字。
                        String GroupId = strfilter(readPreference("GROUP_ID"));
                        // History file name: the filtered user and group fields plus
                        // "crm_productsearchhistory_" and the action type. Two modes that share an
                        // action type share one history.
                        String tempProductShareDB = strfilter(readPreference("USER_ID"))
                                + "_" + GroupId + "_" + strfilter(readPreference("GROUP_CODE"))
                                + "_" + strfilter(readPreference("USER_NAME")) + "crm_productsearchhistory_" + waiCurActionTyp;
                        SharedPreferences productsearchhistorypreference = getSharedPreferences(tempProductShareDB, Context.MODE_PRIVATE);
                        for(int i=1;i<=5;i++){
                            String tmp = productsearchhistorypreference.getString(Integer.valueOf(i).toString(), null);
                            if(tmp != null){
                                historyData.add(tmp);
                                }
                            }
                        historyData.add(searchDefaultStr);
                        
                        listView.setAdapter(new ArrayAdapter<String>(getBaseContext(),R.layout.layout_searchhistorylist,historyData));
                        break;
                    // Search with an empty box does nothing. Otherwise the query is saved, paging
                    // restarts at 1 and the list is reloaded.
                    case 2: //搜索按钮
                        searchCondition = editText.getText().toString();
                        //addsearchhistory
                        if(!"".equals(searchCondition)){
                            editText.setText(searchCondition);
                            addsearchhistory();
                            
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, 100L);

                            searchStartline = "1";
                            editText.clearSearchState();
                            StorageProductInfoHeader.getInstance().getProductInfoList().clear();
                            initialData();
                            searchResultListView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            cancelBtn.setVisibility(View.GONE);
                            if(waiCurrentReType.equals(WA_REFER_SEARCHPROORDER))
                            {
                            	product_tab_btn.setVisibility(View.VISIBLE);;
                            }
                        }
                        break;
                    // Handled like search, but the box text is not re-set and the tab strip is not
                    // restored.
                    case 3: //清除按钮
                    	searchCondition = editText.getText().toString();
                    	if(!"".equals(searchCondition)){
                    		addsearchhistory();
                    		
                    		new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, 100L);
                    		
                    		searchStartline = "1";
                    		editText.clearSearchState();
                    		StorageProductInfoHeader.getInstance().getProductInfoList().clear();
                    		initialData();
                    		searchResultListView.setVisibility(View.VISIBLE);
                    		listView.setVisibility(View.GONE);
                    		cancelBtn.setVisibility(View.GONE);
                    	}
                    	break;
                    default:
                        break;
                }
            }
            
            //添加查询历史.
            private void addsearchhistory(){
                //增加检索历史
                String GroupId = strfilter(readPreference("GROUP_ID"));
                // Adds the current input to the front of the five-entry history, then sets
                // searchCondition. Example: history [a,b,c,d,e] and input x is saved as
                // [x,a,b,c,d], and e drops out.
                String tempProductShareDB = strfilter(readPreference("USER_ID"))
                        + "_" + GroupId + "_" + strfilter(readPreference("GROUP_CODE"))
                        + "_" + strfilter(readPreference("USER_NAME")) + "crm_productsearchhistory_" + waiCurActionTyp;
                SharedPreferences productsearchhistorypreference = getSharedPreferences(tempProductShareDB, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = productsearchhistorypreference.edit();
                
                List<String> inputTextList = new ArrayList<String>();
                inputTextList.add(productsearchhistorypreference.getString("1", null));
                inputTextList.add(productsearchhistorypreference.getString("2", null));
                inputTextList.add(productsearchhistorypreference.getString("3", null));
                inputTextList.add(productsearchhistorypreference.getString("4", null));
                inputTextList.add(productsearchhistorypreference.getString("5", null));
                
                //获取要查询的文字，并加入到历史检索cache.
                String strInputText = editText.getText().toString();
                // The input is not added when it is empty, when it equals the newest entry, or
                // when there is no history and it equals the default "all" text.
                if(!strInputText.equals("") && !(inputTextList.get(0)!=null && strInputText.equals(inputTextList.get(0))) 
                        && !(inputTextList.get(0)==null && strInputText.equals(searchDefaultStr)) ){
                    inputTextList.add(0, strInputText);
                }
                
                // The file is cleared and rewritten, so entries beyond the first five are removed.
                // The "all" key stores the default text.
                editor.clear();
                editor.putString("all", searchDefaultStr);
                
                // Writing stops at the first null, so the keys stay contiguous from "1".
                for(int i=1;i<=5;i++)
                {
                    if(inputTextList.get(i-1)==null){
                        break;
                    }
                    editor.putString(Integer.valueOf(i).toString(),inputTextList.get(i-1));
                }
                editor.commit();
                // Choosing the default "all" text searches with an empty condition.
                if(strInputText.equals(searchDefaultStr)){
                    searchCondition = "";
                }else{
                    searchCondition = strInputText;
                }
            }
        });
        
        //查询历史展示界面事件响应.
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
                // Hides the keyboard and runs the tapped query from the first page. Tapping the
                // default entry searches with an empty condition.
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    
                    if(historyData.get(arg2).equals(searchDefaultStr)){
                        searchCondition = "";
                    }else{
                        searchCondition = historyData.get(arg2);
                    }
                   
                    editText.setText(searchCondition);
                    
                    new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                    }, 100L);

                    searchStartline = "1";
                    StorageProductInfoHeader.getInstance().getProductInfoList().clear();
                    initialData();
                    
                    searchResultListView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    cancelBtn.setVisibility(View.GONE);
                    if(waiCurrentReType.equals(WA_REFER_SEARCHPROORDER))
                    {
                    	product_tab_btn.setVisibility(View.VISIBLE);;
                    }
                }
        });
        //取消按钮事件响应
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            // Leaves search mode without reloading. The condition is cleared only when the box is
            // empty, so typed text still applies to later pages.
            public void onClick(View v) {
                bIsSearchStatus = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 200L);
                if(editText.getText().toString().equals("")){
                    searchCondition = "";
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                searchResultListView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                if(waiCurrentReType.equals(WA_REFER_SEARCHPROORDER))
                {
                	product_tab_btn.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Draws the shared product list. On a first or fresh load it binds the adapter for the mode;
     * on refresh or load-more it only notifies the adapter. It then ends any refresh animation and
     * enables load-more only after a full page. An empty list shows the placeholder.
     */
    public void updateProductListView(){
    	//显示商品详情的列表,然后注册相应的事件。
        LinearLayout tt = (LinearLayout) findViewById(R.id.productsearchactivity_totalll);
        tt.setVisibility(View.VISIBLE);
        
        if(StorageProductInfoHeader.getInstance().getProductInfoList().size() > 0){
        	 loadNullLayout(false,false);
             searchResultListView.setVisibility(View.VISIBLE);
             // The list is rebound when there is no adapter yet or when this is a fresh load, so a
             // new search scrolls back to the top.
             if(searchResultListView.getAdapter() == null || (bIsRefresh==false && bIsLoadMore==false)){
            	 if (checkReferType()) {
            		 workSheetRelateServiceProductAdapter.setData(StorageProductInfoHeader.getInstance().getProductInfoList());
            		 searchResultListView.setAdapter(workSheetRelateServiceProductAdapter);
            	 }else {
            		 adapter.setListViewData(StorageProductInfoHeader.getInstance().getProductInfoList());
            		 searchResultListView.setAdapter(adapter);
    			}
                
             }else{
            	 if (checkReferType()) {
            		 workSheetRelateServiceProductAdapter.setData(StorageProductInfoHeader.getInstance().getProductInfoList());
            		 workSheetRelateServiceProductAdapter.notifyDataSetChanged();
				}else {
					adapter.notifyDataSetChanged();
				}
       
             }
             
             // Same test as !checkReferType(), so the click handler is installed only in the
             // big-class, order and empty modes.
             if(!(waiCurrentReType.equals(WA_REFER_SERVICE_PRODUCT))&&
             		!(waiCurrentReType.equals(WA_REFER_SEARCHPRO))&&
             		!(waiCurrentReType.equals(WA_REFER_SERVICE_PART))&&
             		!(waiCurrentReType.equals(WA_REFER_SERVICE_PROJECT)))
             {
            		 // Rows are indexed at arg2 - 1, so list position 1 maps to the first product.
            		 // Clicks in the big-class mode open the stock screen.
            		 searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                     @Override
                     public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                             long arg3){
                         Intent intent;
                         if (waiCurrentReType.equals(WA_REFER_SEARCHPRO) || waiCurrentReType.equals(WA_REFER_SEARCHPROBIG)) {
        					intent = new Intent();
        					intent.setClass(ProductReferActivity.this, ProductAddStockActivity.class);
        					Bundle bundle = new Bundle();
        					if (waiCurrentReType.equals(WA_REFER_SEARCHPRO)) {
        						bundle.putString("linetype", "1");
							}else {
								bundle.putString("linetype", "0");
							}
        					// The stock screen gets the product's third text as "name" and its
        					// refer id as "selectedid".
        					bundle.putString("name", StorageProductInfoHeader.getInstance().getProductInfoList().get(arg2 - 1).getText3());
        					bundle.putString("salechanceid", "");
        					bundle.putString("selectedid", StorageProductInfoHeader.getInstance().getProductInfoList().get(arg2 - 1).getText1());
        					intent.putExtras(bundle);
        					startActivityForResult(intent, 0);
						}else if (waiCurrentReType.equals(WA_REFER_SEARCHPROORDER)) {
							 toastMsg("WA_REFER_SEARCHPROORDER");
						}
                     }
            	 });
            		 
             }
             if(bIsRefresh == true){
                 searchResultListView.onRefreshComplete();
                 bIsRefresh = false;
             }
             if(bIsLoadMore == true){
                 searchResultListView.onRefreshComplete();
                 bIsLoadMore = false;
             }
             //加入向上滑动．                
             if(StorageProductInfoHeader.getInstance().getCurrentResultCount() < COUNT){
                    searchResultListView.setCanLoad(false);
            }else{
                searchResultListView.setCanLoad(true);
             }
        }else{
        	// No rows: the placeholder is shown, and any refresh in progress is ended so the flags
        	// are cleared.
        	loadNullLayout(true,false);
        	if(bIsRefresh == true || bIsLoadMore == true){
        	    searchResultListView.onRefreshComplete();
        	    bIsRefresh = false;
        	    bIsLoadMore = false;
        	}
        }
    }

    /**
     * Builds a request with only the search-condition action, for the fixed component WA00015,
     * sending the group and user ids.
     */
    public WAComponentInstancesVO createGetProductConditionRequestVO()
    {
        WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> waiList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO wai = new WAComponentInstanceVO();
    
        wai.setComponentid("WA00015");
        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.GETPRODUCTCONDITION);
        ReqParamsVO params = new ReqParamsVO();
        ArrayList<ParamTagVO> paramsList = new ArrayList<ParamTagVO>();
        String sGroupId = readPreference("GROUP_ID");
        String sUserId = readPreference("USER_ID");
        ParamTagVO paramsGroupId = new ParamTagVO("groupid", sGroupId);
        ParamTagVO paramsUserId = new ParamTagVO("usrid", sUserId);
        paramsList.add(paramsGroupId);
        paramsList.add(paramsUserId);
        
        params.setParamlist(paramsList);
        action.setParamstags(params);
        actionList.add(action);
        actions.setActions(actionList);
        wai.setActions(actions);
        waiList.add(wai);
        requestVO.setWaci(waiList);
        
        return requestVO;
    }
    /**
     * Builds a list-only request for the current mode with an empty "mark", the search condition,
     * the start line and the page size.
     */
    public WAComponentInstancesVO createGetProductListRequestVO()
    {
        WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> waiList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO wai = new WAComponentInstanceVO();
        wai.setComponentid(waiCurConponetid);
        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(waiCurActionTyp);
        ReqParamsVO params = new ReqParamsVO();
        ArrayList<ParamTagVO> paramsList = new ArrayList<ParamTagVO>();
        String sGroupId = readPreference("GROUP_ID");
        String sUserId = readPreference("USER_ID");
        ParamTagVO paramsGroupId = new ParamTagVO("groupid", sGroupId);
        ParamTagVO paramsUserId = new ParamTagVO("usrid", sUserId);
        String Mark="";
        ParamTagVO paramsmark = new ParamTagVO("mark", Mark);
        ParamTagVO paramstatus = new ParamTagVO("condition", searchCondition);
        ParamTagVO paramsStartline = new ParamTagVO("startline", searchStartline);
        ParamTagVO paramsCount = new ParamTagVO("count", searchCount);
        paramsList.add(paramsGroupId);
        paramsList.add(paramsUserId);
        paramsList.add(paramsmark);
        paramsList.add(paramstatus);
        paramsList.add(paramsStartline);
        paramsList.add(paramsCount);
        params.setParamlist(paramsList);
        action.setParamstags(params);
        actionList.add(action);
        actions.setActions(actionList);
        wai.setActions(actions);
        waiList.add(wai);
        requestVO.setWaci(waiList);
        
        return requestVO;
    }
    /**
     * Builds the request sent by initialData. The list action carries group and user ids, the
     * condition (named pCondition in the service-product mode), an optional assetid, the start
     * line, page size, refermark "crm", and the ispart or isservice flags. The condition action is
     * added after it only while refereDataString is 0.
     */
    public WAComponentInstancesVO createGetProductConditionAndGetProductListRequestVO()
    {
        WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> waiList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO wai = new WAComponentInstanceVO();
        wai.setComponentid(waiCurConponetid);
        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(waiCurActionTyp);
        ReqParamsVO params = new ReqParamsVO();
        ArrayList<ParamTagVO> paramsList = new ArrayList<ParamTagVO>();
        String sGroupId = readPreference("GROUP_ID");
        String sUserId = readPreference("USER_ID");
        ParamTagVO paramsGroupId = new ParamTagVO("groupid", sGroupId);
        ParamTagVO paramsUserId = new ParamTagVO("usrid", sUserId);
        paramsList.add(paramsGroupId);
        paramsList.add(paramsUserId);
        
        if(waiCurrentReType.equals(WA_REFER_SERVICE_PRODUCT)){
        	ParamTagVO paramstatus = new ParamTagVO("pCondition", searchCondition);
        	paramsList.add(paramstatus);
        }else{
        	 ParamTagVO paramstatus = new ParamTagVO("condition", searchCondition);
             paramsList.add(paramstatus);
		}
        // assetid is sent only when the select-part extra is "1" and the asset id is non-empty.
        if (isProductSelectPart!=null&&isProductSelectPart.equals("1")) {
			if (!TextUtils.isEmpty(assetId)) {
				ParamTagVO paramasset = new ParamTagVO("assetid", assetId);
				paramsList.add(paramasset);
			}
		}
        ParamTagVO paramsStartline = new ParamTagVO("startline", searchStartline);
        ParamTagVO paramsCount = new ParamTagVO("count", searchCount);
        ParamTagVO refermark=new ParamTagVO("refermark", "crm");
        paramsList.add(paramsStartline);
        paramsList.add(paramsCount);
        paramsList.add(refermark);
        //服务单部件
        if (ispart!=null&&ispart.equals("1")) {
			ParamTagVO part = new ParamTagVO("ispart", "1");
			paramsList.add(part);
		}
        //服务单项目
        if (waiCurrentReType.equals(WA_REFER_SERVICE_PROJECT)) {
			ParamTagVO project = new ParamTagVO("isservice", "1");
			paramsList.add(project);
		}
        
        params.setParamlist(paramsList);
        action.setParamstags(params);
        actionList.add(action);
        
        //最后加上获取查询模糊信息.
        if(refereDataString==0){
        	Action actionsearchcontext = new Action();
            actionsearchcontext.setActiontype(ActionTypes.GETPRODUCTCONDITION);
            ReqParamsVO searchparams = new ReqParamsVO();
            ArrayList<ParamTagVO> searchparamsList = new ArrayList<ParamTagVO>();
            String searchGroupId = readPreference("GROUP_ID");
            String searchUserId = readPreference("USER_ID");
            ParamTagVO searchparamsGroupId = new ParamTagVO("groupid", searchGroupId);
            
            ParamTagVO searchparamsUserId = new ParamTagVO("usrid", searchUserId);
            searchparamsList.add(searchparamsGroupId);
            searchparamsList.add(searchparamsUserId);
            
            searchparams.setParamlist(searchparamsList);
            actionsearchcontext.setParamstags(searchparams);
            actionList.add(actionsearchcontext);
        }
       
        
        actions.setActions(actionList);
        wai.setActions(actions);
        waiList.add(wai);
        requestVO.setWaci(waiList);
        
        return requestVO;
    }
  
    /**
     * Submits the current selection. Flag 0 sets result code 1010 and closes the screen; any other
     * flag shows the server's description. A failure only dismisses the dialog.
     */
    private void addSubmitCRMSubObjectVO() {
    	progressDlg.show();
        requestVO(Servers.getServerAddress(this) +
        		Servers.SERVER_SERVLET_WA,
                createAddSubmitCRMSubObjectVO(),
                new WABaseActivity.OnVORequestedListener()
                {
                    @Override
                    public void onVORequested(VOHttpResponse vohttpResponse)
                    {
                        progressDlg.dismiss();
                        //获取请求的结果
                        WAComponentInstancesVO componentinstancesVO= vohttpResponse.getmWAComponentInstancesVO();
                        if(componentinstancesVO == null)
                        {
                            return;
                        }
                        List<WAComponentInstanceVO> componentInstanceVOList = componentinstancesVO.getWaci();
                        for(WAComponentInstanceVO componentInstanceVO : componentInstanceVOList)
                        {
                            if(componentInstanceVO == null)
                            {
                                continue;
                            }
                            //如果WAComponentInstanceVO不是当前WAComponent发出的,continue.
                            if(!"WACRMSERVICEEDIT".equals(componentInstanceVO.getComponentid()))
                            {
                                continue;
                            }
                            List<Action> actionsList = componentInstanceVO.getActions().getActions();
                            for(Action action : actionsList)
                            {
                            	if(action != null && ActionTypes.addSubmitCRMSubObject.equals(action.getActiontype()))
                            	{
                            		ResResultVO resResultVO = action.getResresulttags();
                            		if(resResultVO == null){
                            			continue;
                            		}
                					int flag = resResultVO.getFlag();
                					String Desc = resResultVO.getDesc();
                					
                    				if (flag == 0) {
                    					
                    					setResult(1010);
                    					finish();
                    				} else {
                    					showMsgDialog(Desc, true);
                    				}
                        		}
                            }
                        }
                    }
                    @Override
                    public void onVORequestFailed(VOHttpResponse vohttpResponse)
                    {
                        progressDlg.dismiss();
                    }
                }); 
    }
    /**
     * Builds the submit request: listSubmit 1, the subclass id, the selection from
     * workSheetRelateServiceProductAdapter as "crmobject", and the mode's property value. In the
     * part mode, assetid is added whenever the select-part extra is "1", even if the id is empty.
     */
    public WAComponentInstancesVO createAddSubmitCRMSubObjectVO()
    {
        WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> waiList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO wai = new WAComponentInstanceVO();
        wai.setComponentid("WACRMSERVICEEDIT");
        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        
        ReqParamsVO params = new ReqParamsVO();
        ArrayList<ParamTagVO> paramsList = new ArrayList<ParamTagVO>();
       
        action.setActiontype(ActionTypes.addSubmitCRMSubObject);

        ParamTagVO listSubmit = new ParamTagVO("listSubmit", "1");
        ParamTagVO CRMObject = new ParamTagVO("crmobject", workSheetRelateServiceProductAdapter.getSelectJsonObject());
        ParamTagVO objectid= new ParamTagVO("subclassid", subclassid);
        paramsList.add(listSubmit);
        paramsList.add(objectid);
        paramsList.add(CRMObject);
        if (waiCurrentReType.equals(WA_REFER_SERVICE_PART)) {
        	ParamTagVO property = new ParamTagVO("property", PROPERTY_SERVICE_PART);
        	paramsList.add(property);
        	if (isProductSelectPart!=null&&isProductSelectPart.equals("1")) {
        		ParamTagVO assetidTag = new ParamTagVO("assetid", assetId);
        		paramsList.add(assetidTag);
			}
		}else if (waiCurrentReType.equals(WA_REFER_SERVICE_PRODUCT)) {
			ParamTagVO property = new ParamTagVO("property", PROPERTY_SERVICE_PRODUCT);
        	paramsList.add(property);
		}else if (waiCurrentReType.equals(WA_REFER_SERVICE_PROJECT)) {
			ParamTagVO property = new ParamTagVO("property", PROPERTY_SERVICE_PROJECT);
        	paramsList.add(property);
		}
        
        params.setParamlist(paramsList);
        action.setParamstags(params);
        actionList.add(action);
           
        actions.setActions(actionList);
        wai.setActions(actions);
        waiList.add(wai);
        requestVO.setWaci(waiList);
        
        return requestVO;
    } 
    
    /**
     * Saves the shared id-to-row map to the per-user "crm_productdb" file, the same file
     * getAttentionPro and the attention tab read. Clearing the file first removes ids that are no
     * longer in the map.
     */
    @Override
    protected void onDestroy()
    {
        // write DB map to preferences
        super.onDestroy();
        String GroupId = strfilter(readPreference("GROUP_ID"));
        String tempProductShareDB = strfilter(readPreference("USER_ID"))
                + "_" + GroupId + "_" + strfilter(readPreference("GROUP_CODE"))
                + "_" + strfilter(readPreference("USER_NAME")) + "crm_productdb";
        Map<String, Integer> tempMap = StorageProductInfoHeader.getInstance().getDBMap();
        
        SharedPreferences DBspf = getSharedPreferences(tempProductShareDB, Context.MODE_PRIVATE);
        SharedPreferences.Editor DBspfEditor = DBspf.edit();
        DBspfEditor.clear();
        for(Map.Entry<String, Integer> entry : tempMap.entrySet()){
            DBspfEditor.putInt(entry.getKey(), entry.getValue());
        }
        DBspfEditor.commit();
    }
    
    /**
     * Only a successful scan in the order mode is read: the scanned text comes from the "RESULT"
     * extra. Other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch(requestCode) {
    		
    		case ACT_SCANCODE:
    			if(resultCode==Activity.RESULT_OK){
    			 if(waiCurrentReType.equals(WA_REFER_SEARCHPROORDER))
                 {
    				 String barString = data.getStringExtra("RESULT");
    				 
    			 }
                }
    			break;

    		default:
    			break;
    	}
    }

	/**
	 * @param isempty 是否空白
	 * @param ishistory 是否历史记录.
	 */
	public void loadNullLayout(boolean isempty,boolean ishistory)
	{
		 // The empty placeholder is always removed first. With isempty, both lists are hidden and
		 // the empty layout is inflated; otherwise the tab list or the results list is shown,
		 // depending on ishistory.
		 LinearLayout ll = (LinearLayout) findViewById(R.id.productsearchable_nulllinearlayout1);
		 ll.removeAllViews();
		 if(isempty)
		 {
			 searchResultListView.setVisibility(View.GONE);
			 listView.setVisibility(View.GONE);
			 View v = View.inflate(this, R.layout.layout_nulldata_ms, null);
			 ll.addView(v);
		 }else 
		 {
			 //判断是否为历史记录.
			 if(ishistory)
			 {
				 listView.setVisibility(View.VISIBLE);
			 }else
			 {
				 searchResultListView.setVisibility(View.VISIBLE);
			 }
			 ll.removeAllViews();
		 }
	}
	
	/**
	 * Instance copy of strStaticfilter with the same rules, used when building this screen's
	 * preference file names.
	 */
	private String strfilter(String str) {
		StringBuilder sb = new StringBuilder();
		
		int len = str.length();
		
		sb.append("_");
		for(int i = 0; i < len; i++) {
			char c = str.charAt(i);
			if ((c <= '9' && c >= '0') || (c <= 'z' && c >= 'a') ||
					(c <= 'Z' && c >= 'A')) {
				sb.append(String.valueOf(c));
			}else if (c <= '@' && c >= ':') {
				sb.append('_');
			}
		}
		
		return sb.toString();
	}
	
    /**
     * While search mode is on, back leaves search mode and shows the results again. It returns
     * false without calling super.onKeyDown, so that back press does not close the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Button backBtn = (Button)(findViewById(R.id.search_cancelbtn));
        ListView listView = (ListView)findViewById(R.id.search_listview);
        if(keyCode == KeyEvent.KEYCODE_BACK && bIsSearchStatus) {
            bIsSearchStatus = false;
            
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 300L);
            
            searchResultListView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            backBtn.setVisibility(View.GONE);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Rebuilds the id-to-row map from every database row: the id in column 1 maps to cursor
     * position + 1, so the first row gets 1. fetchProduct takes positions in this same 1-based
     * form. If the cursor is null, the old map is kept.
     */
    public void matchDBMapData()
    {
    	Map<String ,Integer> tempDBMap = new HashMap<String, Integer>();
    	ProductDatabaseUtil mDbHelper  = new ProductDatabaseUtil(getApplicationContext());
        mDbHelper.open();
        Cursor productData = mDbHelper.fetchAllProducts();
        if(productData != null){
            while(productData.moveToNext())
            {
                int x= productData.getPosition();
                tempDBMap.put(productData.getString(1), x+1);
            }
            StorageProductInfoHeader.getInstance().setDBMap(tempDBMap);
            productData.close();
        }
        mDbHelper.close();
    }
    
    //Attention更新页面
    public void updateProductAttentionView(){
        // Builds the attention tab from the stored id list. Ids missing from the map are skipped,
        // and columns 1 to 5 fill the row texts. Whether the empty layout shows depends on the id
        // count, not on how many rows were found.
        productData.clear();
        List<String> tmp = ProductAttentionStorageData.getInstance().getProductData();
        Map<String, Integer> tmpDBMap = StorageProductInfoHeader.getInstance().getDBMap();
        if(tmpDBMap != null){
            ProductDatabaseUtil mDbHelper = new ProductDatabaseUtil(getApplicationContext());
            mDbHelper.open();
            for(String id : tmp){
                Integer pos = tmpDBMap.get(id);
                if(pos == null){
                    continue;
                }
                Cursor cursor = mDbHelper.fetchProduct(pos);
                if(cursor != null){
                    OPListItemViewData item = new OPListItemViewData();
                    item.setAllText(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    		cursor.getString(4), cursor.getString(5));
                    productData.add(item);
                    cursor.close();
                }
            }
            mDbHelper.close();
        }
        
        if(ProductAttentionStorageData.getInstance().getProductData().size() <= 0){
           loadNullLayout(true,true);
        }else{
            loadNullLayout(false,true);
            // The adapter is created once, then given the rebuilt list and set on the tab list
            // each time.
            if(attentionAdapter == null){
                attentionAdapter = new ProductAttentionListViewAdapter(this,false);
            }
            attentionAdapter.setListViewData(productData);
            listView.setAdapter(attentionAdapter);
            attentionAdapter.notifyDataSetChanged();
            
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {   
            	
            }
            });
        }
    }
    //更新最近订货页面
    public void updateProductHistoryView(){
        // Same as the attention tab, using the recent-order id list and its own adapter and row
        // list.
        producthistoryData.clear();
        List<String> tmp = ProductHistoryStorageData.getInstance().getProductData();
        Map<String, Integer> tmpDBMap = StorageProductInfoHeader.getInstance().getDBMap();
        if(tmpDBMap != null){
            ProductDatabaseUtil mDbHelper = new ProductDatabaseUtil(getApplicationContext());
            mDbHelper.open();
            for(String id : tmp){
                Integer pos = tmpDBMap.get(id);
                if(pos == null){
                    continue;
                }
                Cursor cursor = mDbHelper.fetchProduct(pos);
                if(cursor != null){
                    OPListItemViewData item = new OPListItemViewData();
                    item.setAllText(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    		cursor.getString(4), cursor.getString(5));
                    producthistoryData.add(item);
                    cursor.close();
                }
            }
            mDbHelper.close();
        }
        
        // Shows the empty layout only when no history ids are stored, even if none of them were
        // found in the map.
        if(ProductHistoryStorageData.getInstance().getProductData().size() <= 0){
            loadNullLayout(true,true);
        }else{
        	 loadNullLayout(false,true);
            if(historyAdapter == null){
                historyAdapter = new ProductAttentionListViewAdapter(this,false);
            }
            historyAdapter.setListViewData(producthistoryData);
            listView.setAdapter(historyAdapter);
            historyAdapter.notifyDataSetChanged();
            
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {   
            	
            }
            });
        }
    }
    

}
