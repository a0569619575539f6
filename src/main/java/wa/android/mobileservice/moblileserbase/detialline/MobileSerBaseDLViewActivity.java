/*
 * Base activity for a detail screen. onCreate sets the shared detail layout, prepares the progress
 * dialog, then looks up the detail view and its top bar into protected fields so subclasses can
 * fill them once super.onCreate returns.
 */
package wa.android.mobileservice.moblileserbase.detialline;

import android.os.Bundle;
import android.widget.RelativeLayout;

import wa.android.common.view.WADetailView;
import wa.android.mobileservice.activity.BaseActivity;

import galnovex.u8.ma.mobileservice.R;

public class MobileSerBaseDLViewActivity extends BaseActivity{

	
	protected WADetailView detailView;
	protected RelativeLayout detailTopView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_ser_base_dlview_ms);
		
		initProgressDlg();
		
		initView();
	}
	
	private void initView() {
		detailView = (WADetailView) findViewById(R.id.msb_detail_detailview);
		detailTopView = (RelativeLayout) findViewById(R.id.msb_detail_top);
	}
}
