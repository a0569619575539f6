/*
 * Base detail screen. onCreate applies the layout, sets up the progress dialog and looks up the
 * shared views into protected fields for subclasses. getHtmlDetail sends a request for a voucher's
 * HTML to the server. On success it stores the HTML under the "htmlStr" preference and opens
 * ShowHtmlActivity; otherwise it shows a toast. The two-argument overload sends iscrm as "0".
 */
package wa.android.mobileservice.moblileserbase.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.ShowHtmlActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.view.MALabelLayout;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class MobileSerBaseDetailActivity extends BaseActivity {

	protected WADetailView detailView; 
	protected RelativeLayout detailTopView;
	protected TextView nodataImg;
	protected MALabelLayout labellayout;
	protected ImageView htmlDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_ser_base_detail_ms);
		// getHtmlDetail uses progressDlg, so call it only after this onCreate setup has run.
		initProgressDlg();
		initView();
	}
	
	private void initView(){
		detailView = (WADetailView) findViewById(R.id.msb_detail_detailview);
		detailTopView = (RelativeLayout) findViewById(R.id.msb_detail_top);
		labellayout = (MALabelLayout) findViewById(R.id.msb_detaillabel_layout);
		nodataImg = (TextView) findViewById(R.id.msb_nodataimg);
		htmlDetail = (ImageView) findViewById(R.id.Detail_Html);
		
		
		
	}
	
	/**
	 * 请求单据的 HTML 详情并在 ShowHtmlActivity 中显示
	 * @param vouchertype
	 * @param voucherid
	 * @param iscrm
	 */
	protected void getHtmlDetail(String vouchertype, String voucherid,String iscrm){
		// Each callback dismisses the dialog before any early return, so it never stays on screen
		// after a response or failure.
		progressDlg.show();
		
		WAComponentInstancesVO wacivo = new WAComponentInstancesVO();
		// istask is always "0" here; only vouchertype, voucherid and iscrm vary.
		wacivo.appendComponent("WARELATED").appendAction(ActionTypes.TASK_GET_VOUCHER_HTML)
		.appendParameter("vouchertype",  vouchertype)
		.appendParameter("voucherid", voucherid)
		.appendParameter("istask", "0")
		.appendParameter("iscrm", iscrm); 


		// The request URL is the configured server address followed by the servlet path.
		String httpurl = Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA;

		requestVO(httpurl, wacivo, new WABaseActivity.OnVORequestedListener() {
			public void onVORequested(VOHttpResponse reqVO) {
				progressDlg.dismiss();
				// A missing response or missing instances ends quietly with no message.
				if (null == reqVO || null == reqVO.getmWAComponentInstancesVO()) {
					return;
				}
				WAComponentInstancesVO waciVOTemp = reqVO.getmWAComponentInstancesVO();
				// Picks the result whose component and action match the request; if there is none,
				// nothing is shown.
				ResResultVO resultVO = getResResultVOByComponentIdAndActionType(waciVOTemp, "WARELATED", ActionTypes.TASK_GET_VOUCHER_HTML);
				if( null==resultVO ){
					return;
				}
				
				DataValue resultObject = (DataValue) resultVO.getResultObject();
				int flag = resultVO.getFlag();
				String desc = resultVO.getDesc();
				// Flag 0 means success; a null result object on success ends with no message, and
				// empty HTML gives the "no data" toast.
				if (flag == 0) {
					if (resultObject != null) {
						String htmlStr = resultObject.getValue();
						if (!TextUtils.isEmpty(htmlStr)) {
							Intent intent = new Intent();
							intent.setClass(MobileSerBaseDetailActivity.this, ShowHtmlActivity.class);
							// The HTML goes into a preference, not an intent extra, and is written
							// before startActivity so it is in place when the new screen starts.
							writePreference("htmlStr", htmlStr);
							startActivity(intent);
						} else {
							toastMsg("暂无数据");
						}
					}
				} else {
					// Any nonzero flag shows the server's description, or an empty toast when
					// there is none.
					toastMsg(desc == null ? "" : desc);
				}
			}

			// Failures only close the dialog; the user sees no message.
			public void onVORequestFailed(VOHttpResponse reqVO) {
				progressDlg.dismiss();
			}
		});
		
	};
	
	
	
	/**
	 * Shortcut that sends iscrm as "0".
	 */
	protected void getHtmlDetail(String vouchertype, String voucherid){
		getHtmlDetail( vouchertype,  voucherid,"0" );
	}
	

}
