/*
 * Base activity for plain paged lists, following the detail-line base but with a non-expandable
 * list. onCreate ties pull refreshes to currentPageStart and pageSize and hides the bottom panel.
 * Fetching and row storage are left to subclasses through clearSearchArray and startSearch.
 */
package wa.android.mobileservice.moblileserbase.list;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import wa.android.common.view.WALoadListView;
import wa.android.mobileservice.activity.BaseActivity;

import galnovex.u8.ma.mobileservice.R;

/**
 * 列表简单页面的基类
 * 
 * 
 */
public class BaseListActivity extends BaseActivity {

	protected WALoadListView waLoadListView;
	protected ImageView nodataImg;
	/**
	 * 1-based offset of the page to request. It is reset to 1 on pull-up and advanced by pageSize
	 * on pull-down.
	 */
	protected int currentPageStart = 1;
	protected int pageSize = 25;
	protected LinearLayout bottomPanelLayout;
	protected Button addLineButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_listview_ms);

		initProgressDlg();

		nodataImg = (ImageView) findViewById(R.id.msl_nodataimg);

		// 列表的设置
		waLoadListView = (WALoadListView) findViewById(R.id.mbs_delbase_listExListView);

		waLoadListView
				.setOnRefreshListener(new WALoadListView.OnRefreshListener() {

					@Override
					public void onUpRefresh() {
						// Pull-up restarts from the first page and clears the held rows before
						// fetching.
						currentPageStart = 1;
						BaseListActivity.this.clearSearchArray();
						BaseListActivity.this.startSearch();
					}

					@Override
					public void onDownRefresh() {
						currentPageStart += pageSize;
						BaseListActivity.this.startSearch();
					}
				});

		bottomPanelLayout = (LinearLayout) findViewById(R.id.mbs_bl_bottomPanel);
		bottomPanelLayout.setVisibility(View.GONE);

		addLineButton = (Button) findViewById(R.id.mobileser_detaillist_addbutton);
	}

	protected void clearSearchArray() {
	}

	protected void startSearch() {
	}

}
