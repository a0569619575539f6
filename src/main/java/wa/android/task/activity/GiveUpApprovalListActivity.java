/*
 * Lists approval activities passed in as a serialized ApproveActivityListVO and returns the one
 * the user taps. The list from the Intent feeds both the adapter and the click handler, so a
 * tapped position maps straight to its ApproveActivityVO. That item goes back under ACTIVITY_VO
 * with RESULT_OK, then the activity finishes.
 */
package wa.android.task.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import nc.vo.wa.component.taskcenter.ApproveActivityListVO;
import nc.vo.wa.component.taskcenter.ApproveActivityVO;

import wa.android.mtr.activity.BaseActivity;
import wa.android.u8.mtr.R;

/**
 * 审批活动列表页面
 * 
 */
public class GiveUpApprovalListActivity extends BaseActivity {

	public static final String ACTIVE_NAME = "activeName"; // 活动名称
	public static final String ACTIVE_PERSON_NAME = "personName"; // 处理人姓名
	/**
	 * ACTIVITY_VO_LIST is the key for the incoming list in the extras; ACTIVITY_VO is the key for
	 * the chosen item sent back.
	 */
	public static final String ACTIVITY_VO_LIST = "activityVoList"; //封装到VO中的活动列表
	public static final String ACTIVITY_VO = "activityVo"; //封装到VO中的单个活动

	ListView lv;
	// 从 Intent 中接收的活动列表
	private List<ApproveActivityVO> datasActivityVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 填充到页面中
		setContentView(R.layout.activity_common_only_listview_mtr);
		Bundle bundle = getIntent().getExtras();
		ApproveActivityListVO vo = (ApproveActivityListVO) bundle
				.getSerializable(ACTIVITY_VO_LIST);

		// The same list instance backs the adapter, keeping click positions and displayed rows
		// aligned.
		datasActivityVO = vo.getActivityList();

		lv = (ListView) findViewById(R.id.lv_common_only);
		MyActiveAdapter adapter = new MyActiveAdapter(this,
				datasActivityVO);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ApproveActivityVO vo = datasActivityVO.get(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable(ACTIVITY_VO, vo);
				intent.putExtras(bundle);
				// The caller receives the chosen activity through its result callback; leaving by
				// the up button or back sends the default cancelled result with no data.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle("审批活动");
	}

	/**
	 * Holds the four text views of one row so recycled rows skip the findViewById lookups.
	 */
	class ActiveViewHold {
		private TextView activeName;
		private TextView personName;
		private TextView approvalOpinion;
		private TextView activeTime;
	}

	class MyActiveAdapter extends ArrayAdapter<ApproveActivityVO> {

		private Context context;
		private List<ApproveActivityVO> activeDatas;

		public MyActiveAdapter(Context context, List<ApproveActivityVO> datas) {
			// simple_list_item_1 is only handed to the superclass; getView inflates its own row
			// layout instead.
			super(context, android.R.layout.simple_list_item_1, datas);
			this.context = context;
			this.activeDatas = datas;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ActiveViewHold hold;
			// A new row is inflated and its holder stored as the tag; a recycled row reuses that
			// tag, so every row must have been built by this method.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.listview_item_activelist_mtr, null);
				hold = new ActiveViewHold();
				hold.activeName = (TextView) convertView
						.findViewById(R.id.tv_active_name);
				hold.personName = (TextView) convertView
						.findViewById(R.id.tv_person_name);
				hold.approvalOpinion = (TextView) convertView
						.findViewById(R.id.tv_approval_opinion);
				hold.activeTime = (TextView) convertView
						.findViewById(R.id.tv_time);

				convertView.setTag(hold);

			} else {
				hold = (ActiveViewHold) convertView.getTag();
			}

			// Name, operator, note and time of the item at this position overwrite whatever a
			// recycled row showed before.
			ApproveActivityVO activitysVO = activeDatas.get(position);

			hold.activeName.setText(activitysVO.getName());
			hold.personName.setText(activitysVO.getOperator());
			hold.approvalOpinion.setText(activitysVO.getNote());
			hold.activeTime.setText(activitysVO.getTime());

			return convertView;
		}
	}
}
