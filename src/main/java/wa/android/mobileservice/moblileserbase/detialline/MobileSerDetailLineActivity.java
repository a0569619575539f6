/*
 * Base activity for paged, expandable detail-line lists. onCreate builds the list, ties pull
 * refreshes to the paging fields and hides the bottom panel. Subclasses override clearSearchArray
 * and startSearch to hold rows and to fetch the page that currentPageStart and pageSize describe.
 */
package wa.android.mobileservice.moblileserbase.detialline;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import wa.android.common.view.WAEXLoadListView;
import wa.android.mobileservice.activity.BaseActivity;

import galnovex.u8.ma.mobileservice.R;

/*
 * 明细行列表页面的基类
 */
public class MobileSerDetailLineActivity extends BaseActivity {
	
	
	protected WAEXLoadListView detaillineExListView;
	protected ImageView nodataImg;
	/**
	 * 1-based offset of the page to fetch. Pull-up resets it to 1 and pull-down adds pageSize,
	 * giving 1, 26, 51 with the default 25.
	 */
	protected int currentPageStart = 1;
	protected int pageSize = 25;
	protected LinearLayout bottomPanelLayout;
	protected Button addLineButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_ser_detail_line_ms);
		
		initProgressDlg();
		
		nodataImg = (ImageView)findViewById(R.id.msb_nodataimg);
		
		//ExListView的设置
		detaillineExListView = (WAEXLoadListView) findViewById(R.id.mbs_delbase_listExListView);

		// Returning true consumes group clicks, so tapping a group does not expand or collapse it.
		detaillineExListView
        .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
          @Override
          public boolean onGroupClick(ExpandableListView parent, View v,
              int groupPosition, long id) {

            return true;
          }
        });
		
		detaillineExListView.setOnRefreshListener(new WAEXLoadListView.OnRefreshListener() {

			@Override
			public void onUpRefresh() {
				currentPageStart = 1;
				// Held rows are cleared before the fetch restarts at offset 1; both hooks are
				// empty here and do nothing unless overridden.
				MobileSerDetailLineActivity.this.clearSearchArray();
				MobileSerDetailLineActivity.this.startSearch();
			}

			@Override
			public void onDownRefresh() {
				currentPageStart+=pageSize;
				MobileSerDetailLineActivity.this.startSearch();
			}
		});
		
		bottomPanelLayout = (LinearLayout) findViewById(R.id.mbs_bl_bottomPanel);
		bottomPanelLayout.setVisibility(View.GONE);
		
		addLineButton = (Button) findViewById(R.id.mobileser_detaillist_addbutton);
		
	}
	
	protected void clearSearchArray(){}
	
	protected void startSearch() {}

}
