/*
 * Fetches the products related to the record whose id arrives in the launching intent, and lists
 * them. One server call is sent, naming component WA00015 and an action type taken from the
 * intent. The reply is read only for actions of type getSalesChanceRelatedProductList that report
 * success. Each product becomes a row and an attachment entry in the shared
 * StorageProductInfoHeader singleton. Each product is also inserted or updated in a local product
 * database, whose id-to-position map lives in that singleton. Tapping a row opens a detail screen,
 * whose returned focus flag updates the row, and the map is saved to per-user preferences when the
 * activity is destroyed.
 */
package wa.android.mobileservice.product.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.product.ProductInfo;
import nc.vo.wa.component.product.ProductList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WALogUtil;
import wa.android.constants.Servers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.WAPermission;
import wa.android.mobileservice.product.adapter.ProductSearchableAdapter;
import wa.android.mobileservice.product.itemviewdata.ProductDatabaseUtil;
import wa.android.mobileservice.product.itemviewdata.StorageProductInfoHeader;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class RelatedProductActivity extends BaseActivity {
	private String relatedId;
	private String listTitle;
	private ProgressDialog progressDlg;
	private ListView listView;
	/**
	 * Sent as the "startline" and "count" request parameters and never changed here, so only the
	 * first page of at most 50 products is asked for.
	 */
	private String startLine="1";
	private String count="50";
	private ProductSearchableAdapter adapter;
	
	/**
	 * Holds the "request_vo" intent extra, which becomes the request's action type, while the
	 * reply handler only reads actions of type getSalesChanceRelatedProductList.
	 */
	private String request_vo;
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.related_product));
		actionBar.showUpButton(true);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initialView must run first: initialData shows progressDlg, and the request builder reads
		// relatedId and request_vo, all of which initialView sets.
		initialView();
		initialData();
	}

	private void initialView() {
		setContentView(R.layout.activity_relatedproduct_ms);
		
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		// The dialog cannot be cancelled by the user; it is closed in both the success and failure
		// callbacks of initialData.
		progressDlg.setCancelable(false);
		
		Intent intent = getIntent();
		relatedId = intent.getStringExtra("id");
		listTitle = intent.getStringExtra("title");
		request_vo = intent.getStringExtra("request_vo");
		
		((TextView) findViewById(R.id.title_titleNameTextView))
				.setText(getResources().getString(R.string.related_product));
		// The left title button acts as back; the right one is made INVISIBLE, so it keeps its
		// layout space but cannot be seen.
		Button btn_right1 = (Button) findViewById(R.id.title_leftBtn);
		Button btn_right2 = (Button) findViewById(R.id.title_right1Btn);
		btn_right2.setVisibility(View.INVISIBLE);
		btn_right1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelatedProductActivity.this.finish();
			}
		});
		((TextView) findViewById(R.id.relatedproduct_textview)).setText(listTitle);
		listView = ((ListView)findViewById(R.id.relatedproduct_listview));
		// Created without data; updateRelatedProductView later hands it the singleton's row list
		// and attaches it to the list view.
		adapter = new ProductSearchableAdapter(RelatedProductActivity.this);
		initBottom();
	}
	
	private void initBottom(){
		ImageView btn_first = (ImageView) findViewById(R.id.bottom_btn1ImageView);
		ImageView btn_second = (ImageView) findViewById(R.id.bottom_btn2ImageView);

		ImageView btn_third = (ImageView) findViewById(R.id.bottom_btn3ImageView);

		View.OnClickListener tabBarOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				int viewId = v.getId();
				if (viewId == R.id.bottom_btn1ImageView) {

				} else if (viewId == R.id.bottom_btn2ImageView) {

				} else if (viewId == R.id.bottom_btn3ImageView) {

				}
			}
		};
		btn_first.setOnClickListener(tabBarOnClickListener);
		btn_second.setOnClickListener(tabBarOnClickListener);
		btn_third.setOnClickListener(tabBarOnClickListener);
	}
	
	public void initialData(){
		progressDlg.show();
		// The singleton lists are cleared before the request so rows left by an earlier screen do
		// not mix in. Rows and attachments are appended in pairs, so index i in one list matches
		// index i in the other.
		StorageProductInfoHeader.getInstance().getProductInfoList().clear();
		StorageProductInfoHeader.getInstance().getAttachmentIconList().clear();
		this.requestVO(Servers.getServerAddress(this)+Servers.SERVER_SERVLET_WA,
				createGetSalesChanceRelatedProductListRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse httpResponse) {
				// Dismissed before any checks, so the dialog also closes when the payload is null
				// or holds no matching action.
				progressDlg.dismiss();
				//反序列化
				WAComponentInstancesVO componentinstancesVO=httpResponse.getmWAComponentInstancesVO();
				if(null==componentinstancesVO){
					WALogUtil.log('e', RelatedProductActivity.class, "componentinstancesVO in resResultVO is null ! ");
				}else{
					List<WAComponentInstanceVO> waciList = componentinstancesVO.getWaci();
					for (WAComponentInstanceVO waComponentInstanceVO : waciList) {
						if(waComponentInstanceVO==null){
							continue;
						}
						String componentId = waComponentInstanceVO.getComponentid();
						
						if("WA00015".equals(componentId)){
							Actions actions = waComponentInstanceVO.getActions();
							List<Action> actionList = actions.getActions();
							for (Action action : actionList) {
								if(action==null){
									continue;
								}
								
								String actionType = action.getActiontype();
								if("getSalesChanceRelatedProductList".equals(actionType)){
									//action 级别
									ResResultVO resResultVO = action.getResresulttags();
									if(null==resResultVO){
										WALogUtil.log('e', RelatedProductActivity.class, "resResultVO is null ! ");
									}else{
										int falg = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										// Only flag 0 is handled as success; for any other flag no
										// rows are built and the view is not updated.
										if(falg == 0){
											//成功后重新加载id-position数据
											matchDBMapData();
											
											//获取servicecoderes
											for (ServiceCodeRes serviceCodeRes : resResultVO.getServcieCodesRes().getScres()) {
												// matchDBMapData has just rebuilt the singleton map
												// from the database, so dbMap reflects the rows
												// stored at this moment.
												ResDataVO resDataVO = serviceCodeRes.getResdata();
												Map<String, Integer> dbMap = StorageProductInfoHeader.getInstance().getDBMap();
												// dbSize is taken once per service code and not
												// refreshed inside the loop, so one branch below is
												// used for the whole batch. Zero means the database
												// is empty or no map exists; new positions then go
												// into the fresh local map.
												int dbSize = dbMap != null ? dbMap.size() : 0;
												Map<String,Integer> map = new HashMap<String,Integer>();
												ProductDatabaseUtil dbHelper = new ProductDatabaseUtil(getApplicationContext());
												dbHelper.open();
												for (Object obj : resDataVO.getList()) {
													if(obj==null){
														continue;
													}
													if(obj instanceof ProductList){
														ProductList productList = (ProductList)obj;
														List<ProductInfo> infoList = productList.getList();
														int count = infoList.size();
														// Records the size of this product list, the last
														// one seen if several are returned.
														StorageProductInfoHeader.getInstance().setCurrentResultCount(count);
														for (ProductInfo productInfo : infoList) {
															String productId = productInfo.getProductid(); 
															String productCode = productInfo.getProductcode(); 
															String productName = productInfo.getProductname(); 
															String productSpec = productInfo.getProductspec(); 
															String productUnit = productInfo.getProductunit();
															
															// Missing text fields become empty strings before
															// they reach the row and the database; productId is
															// left as it is.
															if(productCode == null){
																productCode = "";
															}
															if(productName == null){
																productName = "";
															}
															if(productSpec == null){
																productSpec = "";
															}
															if(productUnit==null){
																productUnit = "";
															}
															
															
															OPListItemViewData dataHeader = new OPListItemViewData();
															dataHeader.setAllText(productId, productCode, productName, productSpec, productUnit);
															
															OPListItemViewData dataAttachment = new OPListItemViewData();
															String fileId = productInfo.getFileid();
															String fileSize = productInfo.getFilesize();
															String fileName = productInfo.getFillename();
															String fileType = productInfo.getFilletype();
															String downFlag = productInfo.getDownflag();
															
															dataAttachment.setAllText(fileId, fileSize, fileName, fileType,downFlag);
															
															// Empty database: every product is inserted with
															// focus "false" and numbered from 1 in arrival
															// order. Three products give positions 1, 2 and 3,
															// matching the 1-based numbering matchDBMapData
															// uses.
															if(dbSize==0){
																dataHeader.setIsFocus(false);
															
																int position = map.size()+1;
																map.put(productId, position);
																dbHelper.createProduct(productId, productCode, productName, productSpec, productUnit, "false");															
															}else{
																// A null or -1 result means the id is not yet in the
																// map, so the else branch inserts it instead.
																Integer pos_db = StorageProductInfoHeader.getInstance().findDBPosById(productId);
																if(pos_db!=null && pos_db.intValue()!=-1){
																	Cursor productCursor = dbHelper.fetchProduct(pos_db);
																	String focusStr = "false";
																	if(productCursor!=null){
																		// Column 6 is read as the stored focus string, and
																		// only exactly "true" marks the row as focused. If
																		// the cursor is null, focusStr stays "false" and
																		// that value is written back.
																		focusStr = productCursor.getString(6);
																		productCursor.close();
																		if("true".equals(focusStr)){
																			dataHeader.setIsFocus(true);
																		}else{
																			dataHeader.setIsFocus(false);
																		}
																	}
																	
																	// Refreshes the stored product fields with the
																	// server's values while keeping the focus value just
																	// read.
																	dbHelper.updateProduct(pos_db, productId, productCode, productName, productSpec, productUnit, focusStr);
																}else{
																	dataHeader.setIsFocus(false);
																
																	// A new id is appended after the current last
																	// position, e.g. a map of 10 entries gives 11.
																	// Because dbMap is updated in place, the next new id
																	// in the same batch gets 12.
																	int position = dbMap.size()+1;
																	dbMap.put(productId, position);
																	dbHelper.createProduct(productId, productCode, productName, productSpec, productUnit, "false");		
																}
															}
															
															
															StorageProductInfoHeader.getInstance().getProductInfoList().add(dataHeader);
															StorageProductInfoHeader.getInstance().getAttachmentIconList().add(dataAttachment);
											
														}
													}
												}

												// Stores whichever map this batch added to: the
												// shared dbMap, or the fresh local map when the
												// database started empty.
												if(dbSize!=0){
													StorageProductInfoHeader.getInstance().setDBMap(dbMap);
												}else{
													StorageProductInfoHeader.getInstance().setDBMap(map);
												}
												dbHelper.close();
												
											}// end for
											
											// Runs once, after every service code has been
											// processed.
											updateRelatedProductView();
										}// end if
										
										if("".equalsIgnoreCase(desc.trim())){
											WALogUtil.log('w', ProductSearchableActivity.class, "unknown error happend when getProductList");
										}
									}
								}
							}
						}
					}
				}
			}
			
			@Override
			public void onVORequestFailed(VOHttpResponse httpResponse) {
				WALogUtil.log('d', RelatedProductActivity.class, "RelatedProductActivity fail responsed");
				progressDlg.dismiss();
			}
		});
	}
	
	public void updateRelatedProductView(){
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.relatedproduct_totalll);
		linearLayout.setVisibility(View.VISIBLE);
		if (StorageProductInfoHeader.getInstance().getProductInfoList().size() > 0) { 
			loadNullLayout(false);
			// The adapter is attached on the first call only; later calls just notify it of
			// changed data.
			if (listView.getAdapter() != null) {
				adapter.notifyDataSetChanged();
			} else {
				adapter.setListViewData(StorageProductInfoHeader.getInstance().getProductInfoList());
				listView.setAdapter(adapter);
			}
			
			// 50 equals the requested count, so a full page suggests more products exist on the
			// server than were returned.
			if(StorageProductInfoHeader.getInstance().getProductInfoList().size()==50){
				toastMsg("产品超过50行，请到pc端查看更多！");
			}
			
			listView.setOnItemClickListener(new ListView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Permissions are reloaded on every tap before code CB050601 is checked, so a
					// change takes effect without reopening the screen.
					WAPermission.get(RelatedProductActivity.this, null);
					if(WAPermission.isPermissible("CB050601")){
						Intent listItemClickIntent = new Intent();
						listItemClickIntent.setClass(RelatedProductActivity.this,
								ProductContentActivity.class);
						Bundle bundle = new Bundle();
						// position indexes the same singleton list given to the adapter; text1 is
						// the product id, the first value passed to setAllText.
						bundle.putString("ProductId", StorageProductInfoHeader.getInstance().getProductInfoList().get(position).getText1());
						bundle.putBoolean("Focus", StorageProductInfoHeader.getInstance().getProductInfoList().get(position).getIsFocus());
						listItemClickIntent.putExtras(bundle);
						// The detail screen's result is handled by onActivityResult, which updates
						// the row's focus flag.
						startActivityForResult(listItemClickIntent, 0);
					}else{
						toastMsg(getString(R.string.no_permission));
					}
				}

			});
			
		} else {//loading null layout
			loadNullLayout(true);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each preference value is filtered and joined into a per-user file name. For example,
		// USER_ID "u1", GROUP_ID "g", GROUP_CODE "c" and USER_NAME "n" give
		// "_u1__g__c__ncrm_productdb", because strfilter prefixes each value with "_".
		String userdefname = strfilter(this.readPreference("USER_ID"))+"_"+
				strfilter(this.readPreference("GROUP_ID"))+"_"+
				strfilter(this.readPreference("GROUP_CODE"))+"_"+
				strfilter(this.readPreference("USER_NAME"))+"crm_productdb";
		
		Map<String, Integer> finalMap = StorageProductInfoHeader.getInstance().getDBMap();
		
		SharedPreferences settings = getSharedPreferences(userdefname, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();       
		// Clearing before writing makes the file hold exactly the current map, so ids no longer in
		// the map are dropped.
		editor.clear();
		
		for(Map.Entry<String, Integer> entry : finalMap.entrySet()){
			editor.putInt(entry.getKey(), entry.getValue());
		}
		editor.commit();  
	}
	
	//创建request_vo
	public WAComponentInstancesVO createGetSalesChanceRelatedProductListRequestVO() {
		// Builds one component instance holding one action, whose parameters are groupid, usrid,
		// id, startline and count, in that order.
		WAComponentInstancesVO wacisvo=new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> wacivoList=new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wacivo=new WAComponentInstanceVO();
		
		wacivo.setComponentid("WA00015");
		
		Actions actions=new Actions();
		ArrayList<Action> actionlist=new ArrayList<Action>();
		
		Action action=new Action();
		action.setActiontype(request_vo);

		ReqParamsVO reqParamsVO=new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist=new ArrayList<ParamTagVO>();
		
		String GroupId = this.readPreference("GROUP_ID");
		String UserId = this.readPreference("USER_ID");
		ParamTagVO paramTagVO =new ParamTagVO("groupid", GroupId);
		paramlist.add(paramTagVO);
		paramTagVO =new ParamTagVO("usrid", UserId);
		paramlist.add(paramTagVO);
		paramTagVO =new ParamTagVO("id", relatedId);
		paramlist.add(paramTagVO);
		paramTagVO =new ParamTagVO("startline", startLine);
		paramlist.add(paramTagVO);
		paramTagVO =new ParamTagVO("count", count);
		
		paramlist.add(paramTagVO);
		
		reqParamsVO.setParamlist(paramlist);
		
		action.setParamstags(reqParamsVO);
		
		actionlist.add(action);
		
		actions.setActions(actionlist);
		
		wacivo.setActions(actions);
		
		wacivoList.add(wacivo);
		
		wacisvo.setWaci(wacivoList);
		
		return wacisvo;
	}
	
	/**
	 * true hides the list and shows the empty-data layout; false shows the list and empties the
	 * placeholder container.
	 */
	public void loadNullLayout(boolean loadFlag){
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.relatedproduct_nulllinearlayout);
		// The placeholder is removed first, so repeated calls never stack more than one empty-data
		// view.
		linearLayout.removeAllViews();
		if(loadFlag){
			listView.setVisibility(View.GONE);
			View nulldataLayout = 
					View.inflate(RelatedProductActivity.this, R.layout.layout_nulldata_ms, null);
			linearLayout.addView(nulldataLayout);
		}else{
			listView.setVisibility(View.VISIBLE);
			linearLayout.removeAllViews();
		}
	}
	
	/**
	 * Keeps ASCII digits and letters, turns each of the characters ':' through '@' into '_', drops
	 * any other character, and prefixes the result with '_'. For example, "a.b@c" becomes "_ab_c".
	 */
	private String strfilter(String str) {
		StringBuilder sb = new StringBuilder();
		int len = str.length();
		sb.append("_");
		for (int i = 0; i < len; i++) {
			char tempchar = str.charAt(i);
			if (tempchar <= '9' && tempchar >= '0' || tempchar <= 'z'
					&& tempchar >= 'a' || tempchar <= 'Z' && tempchar >= 'A') {
				sb.append(String.valueOf(tempchar));
			} else if (tempchar <= '@' && tempchar >= ':') {
				sb.append('_');
			}
		}
		return sb.toString();
	}
	
	//更新id position hashmap
	public void matchDBMapData(){
		// Maps the id in column 1 of each database row to its cursor position plus one, so the
		// third row maps to 3. The singleton map is replaced only when the cursor is non-null.
		Map<String, Integer> dbMap = new HashMap<String,Integer>();
		ProductDatabaseUtil dbHelper = new ProductDatabaseUtil(getApplicationContext());
		dbHelper.open();
		Cursor cursor = dbHelper.fetchAllProducts();
		if(cursor!=null){
			while(cursor.moveToNext()){
				int pos = cursor.getPosition();
				dbMap.put(cursor.getString(1), pos + 1);
			}
			cursor.close();
			StorageProductInfoHeader.getInstance().setDBMap(dbMap);
		}
		dbHelper.close();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; the returned intent is then read for "Focus", which defaults
		// to false, and "productId".
		if(resultCode == Activity.RESULT_OK){
			boolean flag = data.getBooleanExtra("Focus", false);
			String productId = data.getStringExtra("productId");
			int allSize = StorageProductInfoHeader.getInstance().getProductInfoList().size();
			// The loop has no break, so every row whose id matches gets the new focus flag before
			// the adapter redraws.
			for(int i = 0; i < allSize; i++){
				if(productId.equals(StorageProductInfoHeader.getInstance().getProductInfoList().get(i).getText1()))
					StorageProductInfoHeader.getInstance().getProductInfoList().get(i).setIsFocus(flag);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
}
