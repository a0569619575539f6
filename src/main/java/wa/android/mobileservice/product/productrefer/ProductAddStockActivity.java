/*
 * Adds a detail line: the activity reads ids from intent extras and asks the server for the line's
 * field groups. It renders those groups into a WADetailView through WARowItemManager, then
 * validates and submits the filled line as JSON. detailRowItemVO is the shared state: the load
 * response appends groups to it, the view is parsed from it, and the back button saves it to a
 * file. Validation and the submit request also read it. On create, initialViews must run before
 * initialData, because the response handler uses the objects that initialViews creates. A submit
 * response with flag 0 shows a confirmation dialog whose button ends the activity.
 */
package wa.android.mobileservice.product.productrefer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import nc.vo.wa.component.order.OrderEditLineDetailVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

/**   
 * 方法描述：明细新增行Activity
 * */
public class ProductAddStockActivity extends BaseActivity {

	/**
	 * Directory appended to the app file path, file name prefix joined with salechanceid, and the
	 * key the saved row item is stored under.
	 */
	private static final String savePath = "SaleChanceEdit";
	private static final String saveTempName = "SaleChanceEditActivity.data";
	private static final String voKey = "editRowSaleChanceDetail";
	/**
	 * Collects every WAGroup received for the line; it is never reset while the activity lives.
	 */
	private WARowItemParseVO detailRowItemVO; 
	 
	private WARowItemManager waDetailRowItemManger;
	 
	
	private WADetailView detailView;      //增加详细编辑行

	/**
	 * Lets the anonymous listeners reach the activity, since this inside them means the listener.
	 */
	Context context = this;
	/**
	 * These four fields are sent as request parameters and stay null if the extras could not be
	 * read.
	 */
	private String salechanceid = null;//生成明细行的主数据id
	private String selectedid = null;
	private String linetype = null;
	private String name = null;
	
	private ProgressDialog progressDlg; 


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		
		// A missing extras bundle throws inside this block and is only logged, so fields read
		// before the failure keep their values and the rest stay null.
		try{
			salechanceid =getIntent().getExtras().getString("salechanceid");//根据传入的参数来进行明细处理
			linetype =getIntent().getExtras().getString("linetype");//根据传入的参数来进行明细处理
			selectedid =getIntent().getExtras().getString("selectedid");//根据传入的参数来进行明细处理
			name =getIntent().getExtras().getString("name");//根据传入的参数来进行明细处理
		}catch(Exception e){
			WALogUtil.log('e', getClass(), "没有获取到salechanceid或linetype或selectedid");
		}
		
		// initialData's callback writes into detailRowItemVO and calls waDetailRowItemManger, both
		// of which initialViews creates first.
		initialViews();
		initialData();
	}
	
	
	/**   
	 * 方法描述：初始化view
	 * */
	private void initialViews() {
		setContentView(R.layout.activity_salechance_edit_row_detail_ms);
		
		TextView tvTitle = (TextView)findViewById(R.id.salechanceedit_editrow_textview);
		tvTitle.setText("新增明细行");
		
		detailRowItemVO = new WARowItemParseVO();

		waDetailRowItemManger = new WARowItemManager(this);
		
		detailView = (WADetailView)findViewById(R.id.salechanceedit_detailview);
		
		Button backBtn = (Button)findViewById(R.id.salechanceedit_editrow_backBtn);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				// Saves the current row state before closing, under a file name that includes
				// salechanceid, so each id gets its own file. A null id produces a name ending in
				// "null".
				String filepath = WAFileUtil.wafGetAppFilePath(context);
				String filename = saveTempName + salechanceid;
				String savePathFull = filepath+savePath;
				waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, savePathFull, filename, voKey);
				
				ProductAddStockActivity.this.finish();
			}
		});
				
		Button actionBtn = (Button)findViewById(R.id.salechancemain_editrow_saveBtn);
		actionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitEditRowSaleChance();				
			}
		});
		
	}
	
	/**   
	 * 方法描述：初始化Data
	 * */
	private void initialData() {
		// The dialog cannot be cancelled by the user, so both the success and the failure
		// callbacks dismiss it.
		progressDlg.show();
		WALogUtil.log('d',getClass(),"ProductAddStockActivity");
		requestVO(Servers.getServerAddress(this)+Servers.SERVER_SERVLET_WA,createGetSaleChanceEditLineRequestVO(),
			new WABaseActivity.OnVORequestedListener() { 
				@Override
				public void onVORequested(VOHttpResponse response) {
					progressDlg.dismiss();

					WAComponentInstancesVO cis = response.getmWAComponentInstancesVO();
					if(cis == null){
						WALogUtil.log('e', getClass(),
								"componentinstancesVO in resResultVO is null ! ");
						return;
					}

					// Only a component with this id and an action of the add-line type with flag 0
					// is used; other components, actions and flags are skipped.
					for (WAComponentInstanceVO ci : cis.getWaci()) {
						if(ci == null)continue;
						if ("WACRMSALECHANCE".equals(ci.getComponentid())) {//商机对应WACRMSALECHANCE
							Actions actions = ci.getActions();
							for (Action action : actions.getActions()) {
								if(action == null)continue;
								if (ActionTypes.WA_SALECHANCE_ADD_LINE_GETCREATE_AT.equals(action.getActiontype())) {
									ResResultVO resResultVO = action.getResresulttags();
									if(resResultVO == null){
										WALogUtil.log('e', getClass(),
												"resResultVO is null ! ");
										continue;
									}
									int flag = resResultVO.getFlag();
									resResultVO.getDesc();
									
									if(flag != 0){
										continue;
									}
									
									// updateOrderDetailViews runs once per result set, after that
									// set's groups are appended, and each time it parses all the
									// groups gathered so far. Example: two result sets of 2 groups
									// each are parsed first with 2 groups, then with 4.
									for(ServiceCodeRes scre : resResultVO.getServcieCodesRes().getScres()){
										for (Object object : scre.getResdata().getList()) {
											if(object == null)continue;
											
											if(object instanceof OrderEditLineDetailVO){//增加行详情显示的VO
												//将值放进detailRowItemVO
												OrderEditLineDetailVO vo = (OrderEditLineDetailVO)object;
												// Groups are appended rather than replacing earlier
												// ones, so a repeated load would stack them.
												for (WAGroup line : vo.getGroup()) {
													detailRowItemVO.waDetailGroupList.add(line);
												}
											}
										}
										updateOrderDetailViews();
									}
								}
							}
						}
					}
				}

				@Override
				public void onVORequestFailed(VOHttpResponse response) {
					WALogUtil.log('d',getClass(),"SaleChanceEditRowDetailActivity fail responsed");
					progressDlg.dismiss();
				}
		});

	}


	/**
	 * 方法描述：初始化行明细的Data
	 * */
	public WAComponentInstancesVO createGetSaleChanceEditLineRequestVO(){

		WAComponentInstancesVO componentInstances = new WAComponentInstancesVO();

		ArrayList<WAComponentInstanceVO> cs = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO component = new WAComponentInstanceVO();
		component.setComponentid("WACRMSALECHANCE");

		Actions actions = new Actions();
		ArrayList<Action> as = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.WA_SALECHANCE_ADD_LINE_GETCREATE_AT);//获取行明细的标识

		ReqParamsVO reqParams = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();

		paramList.add(new ParamTagVO("linetype", linetype));
		paramList.add(new ParamTagVO("selectedid", selectedid));
		paramList.add(new ParamTagVO("salechanceid", salechanceid));
		paramList.add(new ParamTagVO("name", name));
		
		reqParams.setParamlist(paramList);
		action.setParamstags(reqParams);

		as.add(action);

		actions.setActions(as);
		component.setActions(actions);
		cs.add(component);
		componentInstances.setWaci(cs);

		return componentInstances;
	}
	
	
	/**
	 * Re-renders detailView from the current contents of detailRowItemVO.
	 */
	public void updateOrderDetailViews()
	{
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO,this,detailView);
	}
	
	
	/**
	 * 校验并提交新增的明细行
	 * */
	private void submitEditRowSaleChance(){
		AlertDialog a = new AlertDialog.Builder(this)
				 .setMessage("确认取消新增销售机会？")
				 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog, int whichButton) {
						String filepath = WAFileUtil.wafGetAppFilePath(context);
						String savePathFull = filepath + savePath;
						 
						 closeKeyBoard();
						 ProductAddStockActivity.this.finish();
					 }
				 })
				 .setNegativeButton("取消", new DialogInterface.OnClickListener() {
				 		public void onClick(DialogInterface dialog, int which) {
				 				
				 		}
			
				 })
				 .create();

		
		// A non-empty message from wafCheckValue is shown and the method returns before any
		// request is made.
		String checkMsg = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		if(checkMsg != null && !checkMsg.equals("")){			
			showMsgDialog(checkMsg, false);
			return;
		}
		
		// The progress message stays on the submitting text for any later show of this dialog.
		progressDlg.setMessage(getResources().getString(R.string.submitting));
		progressDlg.show();
		WALogUtil.log('d',getClass(),"submitEditRowSaleChance");
		requestVO(Servers.getServerAddress(this)+Servers.SERVER_SERVLET_WA,createSubmitEditRowSaleChanceRequestVO(),
		new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();

				WAComponentInstancesVO cis = response.getmWAComponentInstancesVO();
				if(cis == null){
					WALogUtil.log('e', getClass(),
							"componentinstancesVO in resResultVO is null ! ");
					return;
				}

				for (WAComponentInstanceVO ci : cis.getWaci()) {
					if(ci == null)continue;
					if ("WACRMSALECHANCE".equals(ci.getComponentid())) {//商机对应WACRMSALECHANCE
						Actions actions = ci.getActions();
						for (Action action : actions.getActions()) {
							if(action == null)continue;
							// Only responses for the submit action type are handled here; the
							// add-line type is ignored.
							if (ActionTypes.WA_SALECHANCE_EDIT_ROW_GETCREATE_AT.equals(action.getActiontype())) {
								ResResultVO resResultVO = action.getResresulttags();
								if(resResultVO == null){
									WALogUtil.log('e', getClass(),
											"resResultVO is null ! ");
									continue;
								}
								int flag = resResultVO.getFlag();
								String desc = resResultVO.getDesc();
								
								String filename = saveTempName + salechanceid;
								// Flag 0 shows the success dialog, flag 1 shows desc as a toast,
								// and any other flag shows nothing.
								switch (flag) {
									case 0:
										Dialog dialog = new AlertDialog.Builder(ProductAddStockActivity.this)
												.setMessage("保存成功")
												.setPositiveButton("确定",new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,int which){
														// Result code 37 is set only when selectedid is
														// non-null; otherwise the activity finishes with no
														// result set.
														if(selectedid != null)
															ProductAddStockActivity.this.setResult(37);//通知上层activity已新增
														ProductAddStockActivity.this.finish();
													}
												}).create();
										// With outside touches disabled, the user must press the
										// button, which is what finishes the activity.
										dialog.setCanceledOnTouchOutside(false);
										dialog.show();
										break;
									case 1:
										toastMsg(desc);
										
										for(ServiceCodeRes scre : resResultVO.getServcieCodesRes().getScres()){
											for (Object object : scre.getResdata().getList()) {
											}
										}
										break;
									default:
										break;
								}
								// A non-blank desc skips the warning, so the warning is logged
								// only when desc is blank.
								if(!"".equalsIgnoreCase(desc.trim()))
									continue;
									
								WALogUtil.log('w', getClass(), "unknown error happend when salechanceeditsubmit");
							}
						}
					}
				}
			}
			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				WALogUtil.log('d',getClass(),"SaleChanceEditSubmit fail responsed");
				progressDlg.dismiss();
			}
	});
	}
	
	
	/**
	 * Sends a single datastruct parameter: the JSON that the manager builds from detailRowItemVO
	 * under the name "salechancelinedetail".
	 */
	private WAComponentInstancesVO createSubmitEditRowSaleChanceRequestVO() {
		WAComponentInstancesVO componentInstances = new WAComponentInstancesVO();

		ArrayList<WAComponentInstanceVO> cs = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO component = new WAComponentInstanceVO();
		component.setComponentid("WACRMSALECHANCE");

		Actions actions = new Actions();
		ArrayList<Action> as = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.WA_SALECHANCE_EDIT_ROW_GETCREATE_AT);

		ReqParamsVO reqParams = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		paramList.add(new ParamTagVO("datastruct", 
				waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, "salechancelinedetail")));
		
		reqParams.setParamlist(paramList);
		action.setParamstags(reqParams);

		as.add(action);

		actions.setActions(as);
		component.setActions(actions);
		cs.add(component);
		componentInstances.setWaci(cs);

		return componentInstances;
	}
	
	
	
	
	
	
	
	

}
