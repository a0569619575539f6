/*
 * Loads one person's check records for the date given in the "recorddate" extra with a single
 * GETCHECKLIST request and lists them through RecordItemAdapter. onCreate sets the layout and
 * starts the request. The success callback turns each record into a row map with the date header
 * and button hidden, counts rows with a usable location, and binds a new adapter. The action-bar
 * switch button passes the same rows, the date and an isShow flag to RecordMapActivity.
 */
package wa.android.hrattendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nc.vo.wa.component.hr.CheckList;
import nc.vo.wa.component.hr.CheckRecord;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.hr.activity.BaseActivity;
import wa.android.constants.WABaseServers;
import wa.android.hr.constants.ActionTypes;
import wa.android.hrattendance.ui.record.RecordItemAdapter;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.hrattendance.R;

public class RecordListActivity extends BaseActivity {

	public static final String  RECORDDATE = "recorddate";
	private ListView recordlistView;
	private List<HashMap<String, String>> listItem;
	private String recordlistDate;
	/**
	 * Rows whose location is not null, not empty and not ","; any count above zero sends
	 * isShow=true.
	 */
	private int numIsValue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the date is already set when initActionBar puts it in the
		// custom action bar.
		recordlistDate = getIntent().getStringExtra(RECORDDATE);

		super.onCreate(savedInstanceState);

		initView(R.layout.activity_recordlist_hr);
		loadRecordListData(); 

	}
	
	private void initView(int cellLayoutId) {
		setContentView(cellLayoutId);
		recordlistView = (ListView) findViewById(R.id.recordlistview);
		// Must run before loadRecordListData, which shows progressDlg at once.
		initProgressDlg();
	}
	
	private void loadRecordListData() {
		
		progressDlg.show();
		String url = WABaseServers.getServerAddress(this)+WABaseServers.SERVER_SERVLET_WA;
		requestVO(url,createRequestCheckListVO(),new OnVORequestedListener() {

			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				Action action = response.getmWAComponentInstancesVO().getComponent("WAHRATTENDANCE").getAction(ActionTypes.GETCHECKLIST);
				if(action != null) {
					ResResultVO resResultVO = action.getResresulttags();
					if(resResultVO != null) {

						Log.i("++++++Desc+++++++", resResultVO.getDesc());
						if(resResultVO.getFlag() == 0) {
							CheckList checkList = (CheckList) resResultVO.getResultObject();
							// Replaced on each successful response; it stays null after a non-zero
							// flag or a failed request, and the switch button then sends null.
							listItem = new ArrayList<HashMap<String,String>>();

							if (checkList != null) {
								List<CheckRecord> checkRecord = checkList.getCheckRecords();
								for(CheckRecord record : checkRecord){
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("time", record.getChecktime());
									map.put("location", record.getLocation());
									map.put("address", record.getAddress() );
									map.put("name", record.getCheckpointname());
									// Rows here never show a per-day header or the checkpoint
									// button.
									map.put("frameLayoutDate", "gone");
									map.put("frameLayoutButton", "gone");
									// A location of "," counts as having no position, just as an
									// empty string or null does.
									if (record.getLocation() != null && !record.getLocation().equals("") && !record.getLocation().equals(",")) {
										numIsValue ++;
									}
									listItem.add(map);
								}
								updateView();
							}
						} else {
							showMsgDialog(resResultVO.getDesc(),true);
						}
					}
				}
			}
			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				// A failed request only dismisses the dialog and leaves the list empty.
				progressDlg.dismiss();
			}
		});
	}
	
	private WAComponentInstancesVO createRequestCheckListVO() {
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		// Person id comes from the stored preference and the date from the intent.
		vo.appendComponent("WAHRATTENDANCE").appendAction(ActionTypes.GETCHECKLIST).appendParameter("personid", readPreference("PERSON_ID")).appendParameter("date", recordlistDate);
		return vo;
	}
	
	@Override
	protected void initActionBar() {
        super.initActionBar();
        actionBar.showUpButton(true);
        actionBar.setTitle("出勤记录");
        final View customActionBar = LayoutInflater.from(this).inflate(
                R.layout.layout_checkrecord_actionbar_hr, null);
        TextView tvRecordDate = (TextView) customActionBar.findViewById(R.id.text_date);
        tvRecordDate.setText(recordlistDate);
        actionBar.showCustomView(customActionBar);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.checkrecord, menu);
        MenuItem switchItem = menu.findItem(R.id.action_switch_view);

        final View switchActionView = MenuItemCompat.getActionView(switchItem);
        ImageButton buttonSwitch = (ImageButton) switchActionView.findViewById(R.id.button_switch);
        buttonSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();

                HashMap<String, String> data = new HashMap<String, String>();
                data.put(RECORDDATE, recordlistDate);
                Bundle bundle = new Bundle();
                // listItem is an ArrayList once loaded, so the cast holds and the map screen
                // receives the rows under "listdata".
                bundle.putSerializable("listdata", (Serializable) listItem);
				i.putExtras(bundle); // 主要的数据传递
                i.putExtra(RECORDDATE, recordlistDate);				
				if (numIsValue > 0)
					i.putExtra("isShow", true);
				else
					i.putExtra("isShow", false);
                i.setClass(RecordListActivity.this, RecordMapActivity.class);
                // CLEAR_TOP brings back a RecordMapActivity already in the back stack instead of
                // opening another.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        return true;
    }
	
	private void updateView(){
		// Builds a new adapter over the whole list on each load.
		RecordItemAdapter adapter = new RecordItemAdapter(RecordListActivity.this, listItem);
		recordlistView.setAdapter(adapter);
	}
	
}
