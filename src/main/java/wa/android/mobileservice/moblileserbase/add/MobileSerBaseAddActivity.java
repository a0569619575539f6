/*
 * Sets up the base add screen: it applies its layout, sets up the progress dialog and looks up the
 * detail view and top bar into protected fields for subclasses.
 */
package wa.android.mobileservice.moblileserbase.add;

import android.os.Bundle;
import android.widget.RelativeLayout;

import wa.android.common.view.WADetailView;
import wa.android.mobileservice.activity.BaseActivity;

import galnovex.u8.ma.mobileservice.R;

public class MobileSerBaseAddActivity extends BaseActivity {

	protected WADetailView detailView; 
	protected RelativeLayout detailTopView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_ser_base_add_ms);
		initProgressDlg();
		// Runs after setContentView, since the findViewById lookups need the inflated layout.
		initView();
	}
	
	private void initView(){
		detailView = (WADetailView) findViewById(R.id.msb_detail_detailview);
		detailTopView = (RelativeLayout) findViewById(R.id.msb_detail_top);
		
		
		
	}
}
