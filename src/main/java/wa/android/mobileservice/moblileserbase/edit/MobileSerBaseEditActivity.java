/*
 * Base activity for edit screens. onCreate sets the edit layout, prepares the progress dialog and
 * looks up the detail view into a protected field for subclasses; the top bar is stored privately,
 * so subclasses cannot reach it through this class.
 */
package wa.android.mobileservice.moblileserbase.edit;

import android.os.Bundle;
import android.widget.RelativeLayout;

import wa.android.common.view.WADetailView;
import wa.android.mobileservice.activity.BaseActivity;

import galnovex.u8.ma.mobileservice.R;

public class MobileSerBaseEditActivity extends BaseActivity{

	protected WADetailView detailView;
	private RelativeLayout detailTopView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_ser_base_edit_ms);
		
		initProgressDlg();
		
		initView();
	}
	
	private void initView() {
		detailView = (WADetailView) findViewById(R.id.msb_detail_detailview);
		detailTopView = (RelativeLayout) findViewById(R.id.msb_detail_top);
	}
	
	
	
	
}
