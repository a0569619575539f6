/*
 * Shows a product's stock figures: the product header comes from the intent and local product
 * database, and the amounts come from one server request. initialData sends a WA00015
 * GETINVAVAQUANTITY request built by createGetInvAvaQuantityRequestVO, and its callback fills
 * three lists. These are the product-wide totals, one summary per warehouse, and a parallel list
 * of per-warehouse detail rows. updataInventoryAmountView then turns these lists into groups on
 * detailView. With many warehouses, tapping a row passes that warehouse's rows through intent
 * extras to InventoryAmountDetailActivity.
 */
package wa.android.mobileservice.product.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.product.InventoryAvaQuantity;
import nc.vo.wa.component.product.WarehouseInfo;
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
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.product.itemviewdata.ProductDatabaseUtil;
import wa.android.mobileservice.product.itemviewdata.StorageProductInfoHeader;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class InventoryAmountActivity extends BaseActivity 
{
    /**
     * Read from the launching intent; it keys the local product lookup and the server request, and
     * is forwarded to the detail screen.
     */
    private String productId;
    private String productcode;
    private String productname;
    private String productspec;
    private String productunit;
    /**
     * The four product-wide label/value rows, in the order available, on hand, may income and may
     * outcome.
     */
    private List<OPListItemViewData> 			totalAmountData;
    /**
     * One summary per warehouse: text1 holds the name, text2 the available quantity and text3 the
     * warehouse id.
     */
    private List<OPListItemViewData>			warehousesData;
    /**
     * Parallel to warehousesData: entry i holds the four label/value rows of warehouse i, so the
     * two lists must always be appended together.
     */
    private List<List<OPListItemViewData>> 		warehousesDetailData;
    private WADetailView detailView;
    /**
     * Last figures read from the response; empty values are replaced by the noamount string before
     * display.
     */
    private String avaQuantity;
    private String nowHaveQuantity;
    private String mayIncome;
    private String mayOutcome;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress dialog must exist before initialData shows it. Views come next, because the
        // response callback writes into detailView.
        initProgressDlg();
        initialViews();
        initialData();
    }
    private void initialViews()
    {
    	setContentView(R.layout.activity_amount_service);
    	findViewById(R.id.amount_title).setVisibility(View.GONE);
    	// Without extras every product field stays null; the header then shows nothing unless the
    	// database lookup below returns a row.
    	Bundle b = getIntent().getExtras();
        if (b != null) {
            productId           =  b.getString("ProductId");
            productcode          =  b.getString("productcode");
            productname          =  b.getString("productname");
            productspec          =  b.getString("productspec");
            productunit          =  b.getString("productunit");
        }
        ProductDatabaseUtil databaseUtil = new ProductDatabaseUtil(getApplicationContext());
        databaseUtil.open();
        // The shared header instance maps the product id to its row position in the local product
        // database.
        StorageProductInfoHeader pih=StorageProductInfoHeader.getInstance();
        int dbpos=pih.findDBPosById(productId);
        Cursor c=databaseUtil.fetchProduct(dbpos);
        
        TextView pcode= (TextView)findViewById(R.id.amount_productcode);
        TextView pname= (TextView)findViewById(R.id.amount_productname);
        TextView pspec= (TextView)findViewById(R.id.amount_productspec);
        TextView punit= (TextView)findViewById(R.id.amount_productunit);

        pcode.setText(productcode);
        pname.setText(productname);
        pspec.setText(productspec);
        punit.setText(productunit);
        
        // Database values override the intent extras: columns 2 to 5 feed code, name, spec and
        // unit in that order.
        if(c!=null)
        {
        	pcode.setText(c.getString(2));
            pname.setText(c.getString(3));
            pspec.setText(c.getString(4));
            punit.setText(c.getString(5));
            c.close();
        }
        
        // The database is closed whether or not a row was found.
        databaseUtil.close();	

        detailView=(WADetailView)findViewById(R.id.amount_detailview);
    }
    private void initialData()
    {
        // Fresh empty lists; only the response callback fills them.
        totalAmountData				=new ArrayList<OPListItemViewData>();
    	warehousesData				=new ArrayList<OPListItemViewData>();
        warehousesDetailData 		=new ArrayList<List<OPListItemViewData>>();
        //标准库存量url所获得的json数据在此解析
        progressDlg.show();
        // The endpoint is the configured server address plus the WA servlet path.
        String url = Servers.getServerAddress(this)+ Servers.SERVER_SERVLET_WA;

        // The request is asynchronous; the dialog stays up until one of the two callbacks
        // dismisses it.
        requestVO(url, createGetInvAvaQuantityRequestVO(), new WABaseActivity.OnVORequestedListener() {

            @Override
            public void onVORequested(VOHttpResponse res) {
                progressDlg.dismiss();
                WAComponentInstancesVO componentinstancesVO = res.getmWAComponentInstancesVO();
                // A response without component instances leaves the screen with only the product
                // header.
                if (componentinstancesVO == null) {
                    WALogUtil.log('e',InventoryAmountActivity.class,"componentinstancesVO in resResultVO is null ! ");
                    return;
                }
                List<WAComponentInstanceVO> wacivos = componentinstancesVO.getWaci();
                for (WAComponentInstanceVO wacivo : wacivos) {
                    if (wacivo != null) {
                        String componentId = wacivo.getComponentid();
                        // Only the component id used in createGetInvAvaQuantityRequestVO is read;
                        // other components are skipped.
                        if ("WA00015".equals(componentId)) {
                            Actions actions = wacivo.getActions();
                            List<Action> actionList = actions.getActions();
                            for (Action action : actionList) {
                                ResResultVO resResultVO = action.getResresulttags();
                                if (resResultVO == null) {
                                    WALogUtil.log('e',InventoryAmountActivity.class,"resResultVO is null ! ");
                                    continue;
                                }
                                int flag = resResultVO.getFlag();
                                String desc = resResultVO.getDesc();
                                // Flag 0 marks success; other flags skip parsing and fall through
                                // to the desc check. Each successful action also calls
                                // updataInventoryAmountView, which appends groups to detailView
                                // without clearing earlier ones.
                                if (flag == 0) { // 表示操作成功
                                    List<ServiceCodeRes> ServiceCodeReslist = resResultVO.getServcieCodesRes().getScres();
                                    for( ServiceCodeRes ServiceCodeRes: ServiceCodeReslist){
                                        ResDataVO rdvo = ServiceCodeRes.getResdata();
                                        if (rdvo == null)
                                            continue;
                                        List ilist = rdvo.getList();
                                        if(ilist == null)
                                            continue;
                                        for (Object tag : ilist) {
                                            if (tag == null)
                                                continue;

                                            // Only InventoryAvaQuantity entries are used. Each one
                                            // appends four total rows plus its warehouses, so two
                                            // such entries give eight total rows.
                                            if (tag instanceof InventoryAvaQuantity) {
                                                InventoryAvaQuantity inventoryAvaQuantity = (InventoryAvaQuantity) tag;

                                                avaQuantity =inventoryAvaQuantity.getAvaquantity();
                                                mayIncome = inventoryAvaQuantity.getMayincome();
                                                mayOutcome = inventoryAvaQuantity.getMayoutcome();
                                                nowHaveQuantity = inventoryAvaQuantity.getNowhavequantity();
                                              //初始化可调拨量,目前帐面值,可入库量,可出库量的各自字段名
                                          		String availableAmountR		=getResources().getString(R.string.product_avaQuantity);
                                          		// The labels are looked up per entry and reused for
                                          		// both the totals and every warehouse's detail rows.
                                          		String nowHaveQuantityR		=getResources().getString(R.string.product_nowHaveQuantity);
                                          		String mayIncomeR					=getResources().getString(R.string.product_mayIncome);
                                          		String mayoutcomeR					=getResources().getString(R.string.product_mayOutcome);

                                                OPListItemViewData availableAmount = new OPListItemViewData();
                                                // Empty or null figures show the noamount text: an
                                                // avaquantity of "" becomes that text, while "12"
                                                // stays "12".
                                                avaQuantity = TextUtils.isEmpty(avaQuantity)?getResources().getString(R.string.noamount):avaQuantity;
                                                availableAmount.setTwoText(availableAmountR, avaQuantity);
                                                totalAmountData.add(availableAmount);

                                                OPListItemViewData stockBalance = new OPListItemViewData();
                                                nowHaveQuantity = TextUtils.isEmpty(nowHaveQuantity)?getResources().getString(R.string.noamount):nowHaveQuantity;
                                                stockBalance.setTwoText(nowHaveQuantityR, nowHaveQuantity);
                                                totalAmountData.add(stockBalance);
                                                
                                                OPListItemViewData maybeReceivedAmount = new OPListItemViewData();
                                                mayIncome = TextUtils.isEmpty(mayIncome)?getResources().getString(R.string.noamount):mayIncome;
                                                maybeReceivedAmount.setTwoText(mayIncomeR, mayIncome);
                                                totalAmountData.add(maybeReceivedAmount);
                                                
                                                OPListItemViewData mayOutcomeAmount = new OPListItemViewData();
                                                mayOutcome = TextUtils.isEmpty(mayOutcome)?getResources().getString(R.string.noamount):mayOutcome;
                                                mayOutcomeAmount.setTwoText(mayoutcomeR, mayOutcome);
                                                totalAmountData.add(mayOutcomeAmount);

                                                
                                                List<WarehouseInfo> iwlist = inventoryAvaQuantity.getContentlist();
                                                // Without a warehouse list, only this entry's totals
                                                // are kept and the loop moves on to the next tag.
                                                if (iwlist == null)
                                                    continue;

                                                for (WarehouseInfo warehouseNo : iwlist){
                                                	
                                                    OPListItemViewData data = new OPListItemViewData();
                                                    // Fills the summary slots read by
                                                    // updataInventoryAmountView and the click handler.
                                                    // Warehouse figures are used as received, without
                                                    // the noamount substitution applied to the totals.
                                                    data.setThreeText(warehouseNo.getWarehousename(),
                                                            warehouseNo.getWarehouseavaquantity(),
                                                    		warehouseNo.getWarehouseid());
                                                    data.setIsClickable(true);
                                                    //把仓库名称和可调拨量放在一个标题中
                                                    warehousesData.add(data);
                                                
                                                    // Four rows in the same fixed label order as the
                                                    // totals; the detail screen rebuilds them in this
                                                    // order from the extras.
                                                    List<OPListItemViewData> warehouseDetailDataChild = new ArrayList<OPListItemViewData>();
                                                    data = new OPListItemViewData();
                                                    data.setTwoText(availableAmountR,warehouseNo.getWarehouseavaquantity());
                                                    warehouseDetailDataChild.add(data);

                                                    data = new OPListItemViewData();
                                                    data.setTwoText(nowHaveQuantityR,warehouseNo.getWarehousehavequantity());
                                                    warehouseDetailDataChild.add(data);
                                                    
                                                    data = new OPListItemViewData();
                                                    data.setTwoText(mayIncomeR,warehouseNo.getWarehousemayincome());
                                                    warehouseDetailDataChild.add(data);
                                                    
                                                    data = new OPListItemViewData();
                                                    data.setTwoText(mayoutcomeR,warehouseNo.getWarehousemayoutcome());
                                                    warehouseDetailDataChild.add(data); 
                                                    //把该仓库的明细集合添加到二维数组中
                                                    
                                                    warehousesDetailData.add(warehouseDetailDataChild);
                                                }
                                            }
                                        }
                                    }
                                    
                                    //把数据更新到界面中
                                    updataInventoryAmountView() ;
                                }

                                // This check is also reached after success: a non-empty desc moves
                                // on silently, while an empty one logs an unknown-error warning
                                // even when flag was 0.
                                if (!"".equalsIgnoreCase(desc.trim())) {
                                    continue;
                                }

                                WALogUtil.log('w',InventoryAmountActivity.class,"unknown error happend when getInvAvaQuantity");
                            }
                        }
                    }
                }
            }

            @Override
            public void onVORequestFailed(VOHttpResponse res) {
                // On failure only the dialog is dismissed; the lists stay empty and no amount
                // groups are added.
                WALogUtil.log('d',InventoryAmountActivity.class,"InventoryAmountActivity fail responsed");
                progressDlg.dismiss();
            }
        });
}
    
	/**
	 * First shows the totals container and adds one group of totals, then lays out the warehouses
	 * in a form chosen by their count.
	 */
	public void updataInventoryAmountView() 
	{
		((LinearLayout)findViewById(R.id.amount_totalll)).setVisibility(View.VISIBLE);

		//生成概览信息区域
		WADetailGroupView group=new WADetailGroupView(InventoryAmountActivity.this);
		for(OPListItemViewData data:totalAmountData)
		{
			   group.addRow(new WADetailRowView(InventoryAmountActivity.this,WADetailRowView.RowType.OP_NAME_C_VALUE, data.getText1(),
                       data.getText2()));
		}
		detailView.addGroup(group);
		
		group=null;
		// Layout by warehouse count: 0 adds nothing more, 1 to 4 each get an inline group with
		// their detail rows, and 5 or more share one group of clickable summary rows. For example,
		// 3 warehouses give 4 groups in all and 7 give 2.
		int lenth=warehousesData.size();
		List<OPListItemViewData> childData=null;
		if(lenth==0)return;
		if(lenth<5)
		{
			for(int i=0;i<lenth;i++)
			{
				childData=warehousesDetailData.get(i);
				group=new WADetailGroupView(InventoryAmountActivity.this);
				// The title is the warehouse id (text3) and the second title the name (text1); the
				// detail screen uses the same pairing.
				group.setTitle(warehousesData.get(i).getText3());
				group.setSecondTile( warehousesData.get(i).getText1() );
				for(OPListItemViewData data:childData)
					group.addRow(new WADetailRowView(InventoryAmountActivity.this,WADetailRowView.RowType.OP_NAME_C_VALUE, data.getText1(),
		                     data.getText2()));
				detailView.addGroup(group);
			}
		}
		else
		{
			OPListItemViewData item=null;
			group=new WADetailGroupView(InventoryAmountActivity.this);
			for( int i=0; i< lenth ; i++)
			{
				item= warehousesData.get(i);
				WADetailRowView row= new WADetailRowView(InventoryAmountActivity.this,WADetailRowView.RowType.OP_NAME_C_VALUE_ICON);
				
				String name=item.getText1();
				String value=item.getText2();
				row.setName(name);
				row.setValue(value);
				// The row's index is kept in its tag, so the shared listener can find the matching
				// entries in both parallel lists.
				row.setTag(i);
				row.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) 
					{
						int num=(Integer)v.getTag();
						// 跳转到仓库详细页
						Intent i = new Intent();
						i.setClass(InventoryAmountActivity.this, InventoryAmountDetailActivity.class);
						Bundle b = new Bundle();
						b.putString("productid", InventoryAmountActivity.this.productId);
						b.putString("WareHouseName", warehousesData.get(num).getText1());
						b.putString("WareHouseId", warehousesData.get(num).getText3());
						// Detail rows are flattened into extras as WareHouseDetail plus the index,
						// with 1 appended for the label and 2 for the value. Row 0 becomes
						// WareHouseDetail01 and WareHouseDetail02, and row 3 becomes
						// WareHouseDetail31 and WareHouseDetail32.
						Integer detailnum=warehousesDetailData.get(num).size();
						b.putInt("WareHouseDetailNum",detailnum);
						for(int i1=0;i1<detailnum;i1++){
							String detailobjname = "WareHouseDetail"+Integer.valueOf(i1).toString();
							b.putString(detailobjname+"1", warehousesDetailData.get(num).get(i1).getText1());
							b.putString(detailobjname+"2", warehousesDetailData.get(num).get(i1).getText2());
						}
						i.putExtras(b);
						startActivityForResult(i, 0);
					}
					
				});
				group.addRow(row);
			}
			detailView.addGroup(group);
		}
	}

	public WAComponentInstancesVO 
	createGetInvAvaQuantityRequestVO() {
		// Builds exactly one component, WA00015, holding one GETINVAVAQUANTITY action, which is
		// what the response handler looks for.
		WAComponentInstancesVO root  = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> wacivolist = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wac   = new WAComponentInstanceVO();
		wac.setComponentid("WA00015");
		Actions as           		= new Actions();
		List<Action> alist 			= new ArrayList<Action>();
		Action action 				= new Action();
		action.setActiontype(ActionTypes.GETINVAVAQUANTITY);
		ReqParamsVO reqParamsVO 	= new ReqParamsVO();
		List<ParamTagVO> paramTagVOList = new ArrayList<ParamTagVO>();
		// Group and user ids come from stored preferences; together with productId they form the
		// three request parameters.
		String groupid  = readPreference("GROUP_ID");
		String usrid 	= readPreference("USER_ID");
		paramTagVOList.add(new ParamTagVO("groupid", groupid));
		paramTagVOList.add(new ParamTagVO("usrid", usrid));
		paramTagVOList.add(new ParamTagVO("productid", productId));
		reqParamsVO.setParamlist(paramTagVOList);
		action.setParamstags(reqParamsVO);
		alist.add(action);
		as.setActions(alist);
		wac.setActions(as);
        wacivolist.add(wac);
        root.setWaci(wacivolist);
        return root;
	}
	@Override
	protected void initActionBar() 
	{
		super.initActionBar();
		actionBar.setTitle(getResources().getString(R.string.inventory_amount));
		actionBar.showUpButton(true);
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
	{
	    final int id = item.getItemId();
        if (id == android.R.id.home)
        {
            // Up navigation returns RESULT_OK with the original intent and closes the screen.
            setResult(RESULT_OK,getIntent());
            finish();
            return true;
        }
        // Other items go to the base class, but true is returned whatever it answers.
        super.onOptionsItemSelected(item);
        return true; 
	}
}
