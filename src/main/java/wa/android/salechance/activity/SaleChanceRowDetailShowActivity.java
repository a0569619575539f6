/*
 * Shows the product detail lines of one sale chance fetched from the server, and lets the user add
 * lines through the product reference screen, open a line for editing, or delete it after a
 * confirmation. onCreate reads the ids from the launching intent, builds the views and calls
 * initialData, which posts a one-action request; the reply's rows are stored in productData with
 * their count in number, and updateOrderDetailViews then binds them to the list. initialData runs
 * again on every onRestart, so the list is reloaded whenever a screen launched from here returns.
 * The initial count in prenumber, the deletions and the reports from the edit screen all feed
 * ischange, whose result goes back to the caller with the current line count when the user leaves
 * by the back key or the up button.
 */
package wa.android.salechance.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.salechance.SummaryInfoVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.SummaryLineListVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.utils.WALogUtil;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.salechance.adapter.SaleChanceRowDetailShowListViewAdapter;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;
import wa.android.product.productrefer.ProductReferActivity;
import wa.u8.crm.mk.R;

/**
 * The empty panel, the delete path and the returned line count all read number rather than the
 * list, so number must be kept equal to productData's size.
 */
public class SaleChanceRowDetailShowActivity extends BaseActivity {

    /**
     * Request code 10 for the edit screen; onActivityResult reads the changefromedit extra only
     * for results carrying this code.
     */
    private final int listviewclick;
    Context context = SaleChanceRowDetailShowActivity.this;
    private LinearLayout linearlayout;
    /**
     * Sent as the only parameter of the load request; it stays "" if the launching intent has no
     * extras.
     */
    private String salechanceid = "";
    private ListView listview;
    private SaleChanceRowDetailShowListViewAdapter adapter;
    /**
     * Rows taken from the last load reply, replaced as a whole on every reload and shortened by
     * index after each successful delete.
     */
    private List<RowVO> productData = new ArrayList<RowVO>();
    private int number;
    private ProgressDialog progressDlg;
    /**
     * Line count the caller passed in, as text; ischange compares it with number turned into a
     * string, so "3" matches three loaded lines.
     */
    private String prenumber;
    private Boolean ischange;
    private String accountID;
    private String ownerID;
    private String departmentID;
    /**
     * Set once any edit screen reports a change and never cleared while this screen lives.
     */
    private Boolean changefromedit;
    /**
     * Set only after the server confirms a delete; ischange uses it when the count ended where it
     * started.
     */
    private Boolean hasbeendeleted;
    
    /**
     * Gives the flags and counters defined values, so ischange works even if no load reply ever
     * arrives.
     */
    public SaleChanceRowDetailShowActivity(){
        listviewclick = 10;
        number = 0;
        prenumber = "";
        ischange = false;
        changefromedit = false;
        hasbeendeleted = false;
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        initialData();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("销售机会明细行");
        actionBar.showUpButton(true);

    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
      case android.R.id.home:
    	    // Up button: computes the change flag and returns it together with the line count,
    	    // exactly as the back key does.
    	    ischange = ischange();
            Intent intent = new Intent();
            // The count travels as a string, for example "2" after two lines loaded.
            intent.putExtra("linenumber", "" + number);
            intent.putExtra("ischange", ischange);
            setResult(RESULT_OK, intent);
            finish();
        break;
      default:
        // The result of super is dropped; every item is reported as handled.
        super.onOptionsItemSelected(item);
      }
      return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(getResources().getString(
                R.string.progressDlgMsg));
        progressDlg.setIndeterminate(true);
        progressDlg.setCancelable(false);
        // getExtras() gives null when the intent has no extras; the exception is then swallowed
        // and the ids keep their defaults, so salechanceid and prenumber stay "".
        try {
            salechanceid = getIntent().getExtras().getString("salechanceid");
            prenumber = getIntent().getExtras().getString("prenumber");
            accountID = getIntent().getExtras().getString("accountID");
            departmentID = getIntent().getExtras().getString("DepartmentID");
            ownerID = getIntent().getExtras().getString("OwnerID");
        } catch (Exception e) {

        }
        // Views must exist before initialData, because its reply handler writes to the list and
        // the empty panel.
        initialViews();
        initialData();
        
        
    }

    private void initialViews() {
        setContentView(R.layout.activity_salechance_row_detail_show_crm);
        Button btn = (Button) (findViewById(R.id.salechancemain_add));
        
        btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder build = new AlertDialog.Builder(SaleChanceRowDetailShowActivity.this);
				build.setTitle(SaleChanceRowDetailShowActivity.this.getString(R.string.choose_operation));
				// Item index 0 searches single products, index 1 searches product classes, index 2
				// is cancel and falls to the default branch.
				build.setItems(new String[]{SaleChanceRowDetailShowActivity.this.getString(R.string.salechance_createnewstock),SaleChanceRowDetailShowActivity.this.getString(R.string.salechance_createnewstockclass),SaleChanceRowDetailShowActivity.this.getString(R.string.cancel)},new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								Intent intent = new Intent();
	                            intent.setClass(SaleChanceRowDetailShowActivity.this, ProductReferActivity.class);
	                            intent.putExtra("proreftype", "proref.searchpro");
	                            // Only the single-product search is given the account, department
	                            // and owner ids from the launching intent.
	                            intent.putExtra("accountID", accountID);
	                            intent.putExtra("DepartmentID", departmentID);
	                            intent.putExtra("OwnerID", ownerID);
	                            startActivity(intent);
	                            break;
							case 1:
								Intent intent1 = new Intent();
	                            intent1.setClass(SaleChanceRowDetailShowActivity.this, ProductReferActivity.class);
	                            // The class search carries only its search type.
	                            intent1.putExtra("proreftype", "proref.searchbigpro");
	                            startActivity(intent1);
	                            break;
							default:
						}
					}
				}).show();
			}
		});
        listview = (ListView) findViewById(R.id.salechancemain_listview);
        // Panel shown when there are no lines, hidden when number is non-zero.
        linearlayout = (LinearLayout) findViewById(R.id.salechancerowdetailshow_nodataPanel);

        
    }

    private void initialData() {

        // Shown before the request and dismissed in both the success and the failure callback.
        progressDlg.show();

        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
                createGetSaleChanceEditLineRequestVO(),
                new WABaseActivity.OnVORequestedListener() {

                    @Override
                    public void onVORequested(VOHttpResponse aVOHttpResponse) {

                        progressDlg.dismiss();

                        // 获取返回的WAComponentInstancesVO
                        WAComponentInstancesVO componentinstancesVO = aVOHttpResponse
                                .getmWAComponentInstancesVO();
                        // With no component instances the handler returns early, leaving the list
                        // and number as they were.
                        if (componentinstancesVO == null) {
                            WALogUtil.log('e', SaleChanceRowDetailShowActivity.class,
                                    "componentinstancesVO in resResultVO is null ! ");
                            return;
                        }
                        // 获取WAComponentInstances数组
                        List<WAComponentInstanceVO> waciList = componentinstancesVO
                                .getWaci();
                        for (WAComponentInstanceVO waci : waciList) {
                            if (waci == null) {
                                continue;
                            }
                            // Only the sale chance component is read; any other instance in the
                            // reply is ignored.
                            if ("WACRMSALECHANCE"
                                    .equals(waci.getComponentid())) {

                                // 获得Action数组
                                Actions acts = waci.getActions();
                                List<Action> actlist = acts.getActions();
                                for (Action act : actlist) {
                                    if (act == null) {
                                        continue;
                                    }
                                    if (ActionTypes.WA_SALECHANCE_LINE_GETCREATE_AT
                                            .equals(act.getActiontype())) {

                                        // 获得ResResultVO
                                        ResResultVO resResultVO = act
                                                .getResresulttags();
                                        if (resResultVO == null) {
                                            WALogUtil
                                                    .log('e', SaleChanceRowDetailShowActivity.class,
                                                            "resResultVO is null ! ");
                                            continue;
                                        }

                                        // flag为0表示服务器端调用成功
                                        int flag = resResultVO.getFlag();
                                        String desc = resResultVO.getDesc();
                                        // 错误
                                        if (flag != 0) {
                                            continue;
                                        }

                                        // 获取ServiceCodeRes数组
                                        List<ServiceCodeRes> servicecoderesList = resResultVO
                                                .getServcieCodesRes().getScres();
                                        for (ServiceCodeRes scr : servicecoderesList) {

                                            // 获取ResData中List的数组
                                            for (Object group : scr.getResdata()
                                                    .getList()) {
                                                if (group == null) {
                                                    continue;
                                                }
                                                // Only summary line groups are read; other entries
                                                // in the result list are passed over.
                                                if (group instanceof SummaryLineListVO) {
                                                    // 只取第一个分组的第一个汇总信息
                                                    SummaryLineListVO summaryline = (SummaryLineListVO) group;
                                                    WAGroup wag = summaryline
                                                            .getGroup().get(0);
                                                    List<SummaryInfoVO> summaryinforvo = wag
                                                            .getSummaryinfo();
                                                    // The list is replaced rather than merged, so a
                                                    // reload after a delete or an edit shows exactly
                                                    // what the server now holds.
                                                    productData = summaryinforvo
                                                            .get(0).getRow();
                                                    // number follows the new list, for example 4 rows
                                                    // give number 4.
                                                    number = productData
                                                            .size();

                                                }

                                            }
                                            // Called once per service result, after all of its
                                            // entries, so a reply with one result binds the list
                                            // once.
                                            updateOrderDetailViews();

                                        }

                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onVORequestFailed(
                            VOHttpResponse aVOHttpResponse) {
                        WALogUtil
                                .log('d', SaleChanceRowDetailShowActivity.class,
                                        "salechanceeditDetailActivity fail responsed");
                        progressDlg.dismiss();
                    }

                });
    }

    /**
     * Wraps one action under the sale chance component id with salechanceid as its only parameter;
     * the reply handler matches on the same component id and action type.
     */
    public WAComponentInstancesVO createGetSaleChanceEditLineRequestVO() {
        WAComponentInstancesVO componentsvo = new WAComponentInstancesVO();
        List<WAComponentInstanceVO> listvo = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO vo = new WAComponentInstanceVO();
        vo.setComponentid("WACRMSALECHANCE");
        Actions actions = new Actions();
        List<Action> actionlist = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.WA_SALECHANCE_LINE_GETCREATE_AT);
        ReqParamsVO params = new ReqParamsVO();
        List<ParamTagVO> params_d = new ArrayList<ParamTagVO>();
        params_d.add(new ParamTagVO("salechanceid", salechanceid));
        params.setParamlist(params_d);
        action.setParamstags(params);
        actionlist.add(action);
        actions.setActions(actionlist);
        vo.setActions(actions);
        listvo.add(vo);
        componentsvo.setWaci(listvo);
        return componentsvo;
    }

    /**
     * Picks between the list and the empty panel by number; when number is 0 only the panel is
     * made visible and the list view itself is not touched.
     */
    public void updateOrderDetailViews() {
        if (number != 0) {
            linearlayout.setVisibility(View.GONE);
            // A fresh adapter over the current productData is built on every load, since the list
            // object is replaced on each reply.
            adapter = new SaleChanceRowDetailShowListViewAdapter(this,
                    productData);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {

                    Intent intent = new Intent();
                    intent.setClass(SaleChanceRowDetailShowActivity.this,
                            SaleChanceEditRowDetailActivity.class);
                    // The row's id goes to the edit screen under the same key the delete request
                    // uses.
                    intent.putExtra("sessionrowguid",
                            productData.get(position).getId());
                    intent.putExtra("salechanceid", salechanceid);
                    // Started for a result with listviewclick so onActivityResult can pick up the
                    // edit screen's changefromedit flag.
                    startActivityForResult(intent, listviewclick);
                }
            });
            listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						final int position, long id) {
					AlertDialog.Builder build = new AlertDialog.Builder(SaleChanceRowDetailShowActivity.this);
					build.setTitle(SaleChanceRowDetailShowActivity.this.getString(R.string.choose_operation));
					build.setItems(new String[]{
							SaleChanceRowDetailShowActivity.this.getString(R.string.salechance_deletedetailline),SaleChanceRowDetailShowActivity.this.getString(R.string.cancel)},
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case 0:
										// A second, OK/Cancel confirmation follows the action menu
										// before anything is sent.
										MADialog.showOkCancel(
												"确定要删除所选的明细行吗？",
												SaleChanceRowDetailShowActivity.this,
												new MADialog.DialogListener() {

													@Override
													public void onButtonClick(
															MADialog.ButtonFlag aButtonFlag) {
														if (aButtonFlag
																.equals(MADialog.ButtonFlag.POSITIVE)) {
															// Only the positive button deletes; the row id and
															// its list position are both passed on.
															DeleteDetailline(productData.get(position).getId(),position);
														}
													}

													@Override
													public void onCancel() {
													}
												});
										break;

									default:
										break;
									}
								}
							}).show();
					// Returning true consumes the long press, so the item click that opens the
					// edit screen does not also fire.
					return true;
				}
			});

        } else {
            linearlayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Asks the server to delete one line by its id and, only on a success flag, removes the row at
     * position from productData and updates number, the list and the empty panel.
     */
    private void DeleteDetailline(String sessionrowguid,final int position){
    	progressDlg.show();

        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
        		DeleteSaleChanceLineRequestVO(sessionrowguid),
                new WABaseActivity.OnVORequestedListener() {

                    @Override
                    public void onVORequested(VOHttpResponse aVOHttpResponse) {

                        progressDlg.dismiss();

                        // 获取返回的WAComponentInstancesVO
                        WAComponentInstancesVO componentinstancesVO = aVOHttpResponse
                                .getmWAComponentInstancesVO();
                        if (componentinstancesVO == null) {
                            WALogUtil.log('e', SaleChanceRowDetailShowActivity.class,
                                    "componentinstancesVO in resResultVO is null ! ");
                            return;
                        }
                        // 获取WAComponentInstances数组
                        List<WAComponentInstanceVO> waciList = componentinstancesVO
                                .getWaci();
                        for (WAComponentInstanceVO waci : waciList) {
                            if (waci == null) {
                                continue;
                            }
                            if ("WACRMSALECHANCE"
                                    .equals(waci.getComponentid())) {

                                // 获得Action数组
                                Actions acts = waci.getActions();
                                List<Action> actlist = acts.getActions();
                                for (Action act : actlist) {
                                    if (act == null) {
                                        continue;
                                    }
                                    // Matches the delete action type, not the load one.
                                    if (ActionTypes.WA_SALECHANCE_DEL_LINE_GETCREATE_AT
                                            .equals(act.getActiontype())) {

                                        // 获得ResResultVO
                                        ResResultVO resResultVO = act
                                                .getResresulttags();
                                        if (resResultVO == null) {
                                            WALogUtil
                                                    .log('e', SaleChanceRowDetailShowActivity.class,
                                                            "resResultVO is null ! ");
                                            continue;
                                        }

                                        // flag为0表示服务器端调用成功
                                        int flag = resResultVO.getFlag();
                                        String desc = resResultVO.getDesc();
                                        // 错误
                                        if (flag != 0) {
                                            if (!"".equalsIgnoreCase(desc.trim())) {
                                            	 toastMsg(desc.trim());
                                            }else{
                                            WALogUtil.log('w',SaleChanceRowDetailShowActivity.class,
                                            		 "unknown error happend when getSaleChanceEditLine");
                                            }
                                            continue;
                                        }
                                       
                                        //在product中删除该行,number--
                                        productData.remove(position);
                                        number--;
                                        // Both branches refresh the adapter; the empty panel
                                        // appears only when the last line has been removed.
                                        if(number != 0){
                                        	linearlayout.setVisibility(View.GONE);
                                        	adapter.notifyDataSetChanged();
                                        }else{
                                        	 adapter
                                             .notifyDataSetChanged();
                                        	linearlayout.setVisibility(View.VISIBLE);
                                        }
                                        // Records the delete so ischange reports a change even
                                        // when later additions bring the count back to prenumber.
                                        hasbeendeleted = true;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onVORequestFailed(
                            VOHttpResponse aVOHttpResponse) {
                        WALogUtil
                                .log('d', SaleChanceRowDetailShowActivity.class,
                                        "salechanceeditDetailActivity fail responsed");
                        progressDlg.dismiss();
                    }

                });

    	
    }
    /**
     * Same envelope as the load request, but with the delete action type and the row's
     * sessionrowguid as its only parameter.
     */
    public WAComponentInstancesVO DeleteSaleChanceLineRequestVO(String sessionrowguid){
    	WAComponentInstancesVO componentsvo = new WAComponentInstancesVO();
        List<WAComponentInstanceVO> listvo = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO vo = new WAComponentInstanceVO();
        vo.setComponentid("WACRMSALECHANCE");
        Actions actions = new Actions();
        List<Action> actionlist = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.WA_SALECHANCE_DEL_LINE_GETCREATE_AT);
        ReqParamsVO params = new ReqParamsVO();
        List<ParamTagVO> params_d = new ArrayList<ParamTagVO>();
        params_d.add(new ParamTagVO("sessionrowguid", sessionrowguid));
        params.setParamlist(params_d);
        action.setParamstags(params);
        actionlist.add(action);
        actions.setActions(actionlist);
        vo.setActions(actions);
        listvo.add(vo);
        componentsvo.setWaci(listvo);
        return componentsvo;
    	
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the edit screen are read; the flag is OR-ed in, so a later false
        // report cannot clear it.
        if (requestCode == listviewclick) {
            // Once any edit screen reports a change, the flag stays set for this screen.
            changefromedit = changefromedit || data.getExtras().getBoolean("changefromedit");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key: builds the same result as the up button and closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ischange = ischange();
            Intent intent = new Intent();
            intent.putExtra("linenumber", "" + number);
            intent.putExtra("ischange", ischange);
            setResult(RESULT_OK, intent);
            finish();

            // Consumes the key so the default back handling does not run as well.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports a change if an edit screen flagged one; otherwise a change means the count differs
     * from prenumber, or a delete happened while the count still ends where it started and is not
     * zero.
     */
    public Boolean ischange() {
        if(changefromedit){
            return true;
        }else{
            // For example, prenumber "3" with number 2 gives true; prenumber "3" with number 3
            // gives true only if a delete happened.
            if (prenumber.equalsIgnoreCase("" + number)) {
                // When both counts are 0 the result is false, even if hasbeendeleted is set.
                if (number == 0) {
                    return false;
                }else if(hasbeendeleted){
                    return true;
                }
                else {
                     return false;
                }
            } else {
                 return true;
            }
        }

    }
}
