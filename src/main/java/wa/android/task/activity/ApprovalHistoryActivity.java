/*
 * Shows the approval history of one task: the task id, status code and title arrive as Intent
 * extras, a request for the handled-task detail is sent, and the reply is parsed into an
 * ApproveHistoryData that updateView turns into a submitter group and a group of handler rows.
 * Tapping any row starts a second request for that person's detail by psnid. On success it opens
 * ApproveDetailPersonActivity with the parsed PersonDetailVO and whether the person submitted or
 * handled the task. progressDlg covers the history request and maProgressDialog covers the person
 * request.
 */
package wa.android.task.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.taskcenter.ApproveHistoryVO;
import nc.vo.wa.component.taskcenter.ApprovedDetailVO;
import nc.vo.wa.component.taskcenter.PersonDetailVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.mtr.activity.BaseActivity;
import wa.android.mtr.constants.ActionTypes;
import wa.android.task.data.ApproveHistoryData;
import wa.android.u8.mtr.R;
import wa.framework.component.network.VOHttpResponse;

public class ApprovalHistoryActivity extends BaseActivity {
	/**
	 * Label passed to setProgressBarBase in onCreate; the action bar title is set separately in
	 * initActionBar.
	 */
	private static final String TASK_HOSTIAL = "审批历史";
	/**
	 * Read once from the launching Intent in initData; taskid and statuscode are only sent to the
	 * server, title is only shown by updateView.
	 */
	private String taskid;
	private String statuscode;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_approval_history_mtr);
		setProgressBarBase(TASK_HOSTIAL, null, false);
		initProgressDlg();
		// initData sends the request at once, so the layout must already be set for the
		// findViewById calls that updateView makes when the reply arrives.
		initData();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("审批历史");
		actionBar.showUpButton(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismisses the dialog left showing by startDetailPersonActivity after a successful person
		// lookup; it stays up until the started activity covers this one and onStop runs.
		if (maProgressDialog != null)
			maProgressDialog.dismiss();
	}

	private void initData() {
		Intent intent = this.getIntent();
		taskid = intent.getStringExtra("taskid");
		statuscode = intent.getStringExtra("statuscode");
		title = intent.getStringExtra("title");

		// Both callbacks dismiss the dialog, so it closes whether the request succeeds, returns
		// nothing or fails.
		progressDlg.show();
		this.getApprovedDetail(taskid, statuscode, new WABaseActivity.OnVORequestedListener() {

			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				// A reply without component instances shows a toast; otherwise parseApproveHistory
				// decides, and it shows nothing unless it finds a usable result or a non-zero
				// flag.
				if (response != null
						&& response.getmWAComponentInstancesVO() != null) {
					parseApproveHistory(response.getmWAComponentInstancesVO());
				} else {
					toastMsg("没有请求到数据");
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
			}
		});
	}

	private void getApprovedDetail(String taskid, String statuscode,
			WABaseActivity.OnVORequestedListener listener) {

		String groupID = readPreference("GROUP_ID");
		String userID = readPreference("USER_ID");
		ParamTagVO[] paramTags = new ParamTagVO[] {
				new ParamTagVO("groupid", groupID),
				new ParamTagVO("usrid", userID),
				new ParamTagVO("taskid", taskid),
				new ParamTagVO("statuskey", "ishandled"),
				new ParamTagVO("statuscode", statuscode),
				new ParamTagVO("startline", String.valueOf(1)),
				new ParamTagVO("count", String.valueOf(25)), };
		// The reply is delivered to the listener supplied by initData.
		requestVOex(Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA, "WA00002",
				ActionTypes.TASK_GETAPPROVEDDETAIL, listener, paramTags);
	}

	/**
	 * Walks the reply in order: first component instance, component id WA00002, first action of
	 * type TASK_GETAPPROVEDDETAIL, its result tag, then the data of the first service-code result.
	 * A flag of 0 means success; any other flag shows the server's description in a dialog.
	 */
	private void parseApproveHistory(WAComponentInstancesVO componentVO) {
		List<WAComponentInstanceVO> intancesList = componentVO.getWaci();
		if (intancesList != null) {
			// only the first component instance is examined
			Iterator<WAComponentInstanceVO> iterator = intancesList.iterator();
			if (iterator.hasNext()) {
				WAComponentInstanceVO instanceVO = iterator.next();
				if ("WA00002".equals(instanceVO
						.getComponentid())) {
					for (Action action : instanceVO.getActions().getActions()) {
						if (ActionTypes.TASK_GETAPPROVEDDETAIL.equals(action
								.getActiontype())) {
							ResResultVO resresulttag = action
									.getResresulttags();
							if (resresulttag != null) {
								if (resresulttag.getFlag() == 0) {
									ResDataVO servicecodelistVO = resresulttag
											.getServcieCodesRes().getScres()
											.get(0).getResdata();
									// Only the first element of the data list is read, as an
									// ApprovedDetailVO; a null or empty list leaves the screen
									// unchanged and shows no message.
									if (servicecodelistVO != null
											&& servicecodelistVO.getList().size() > 0) {
										ApproveHistoryData data = new ApproveHistoryData();
										ApprovedDetailVO detailVO = (ApprovedDetailVO) servicecodelistVO
												.getList().get(0);

										// The psnid is kept alongside name and date so tapping the
										// submitter row can request that person's detail.
										data.setMaker(detailVO.getMakername());
										data.setPsnid(detailVO.getPsnid());
										data.setMakeDate(detailVO
												.getSubmitdate());

										List<Map<String, String>> items = new ArrayList<Map<String, String>>();
										List<ApproveHistoryVO> voList = detailVO
												.getList();
										if (voList != null) {
											// Each history entry becomes a map keyed name, date,
											// note, action and psnid, in list order; updateView
											// reads the same keys, so both must change together. A
											// null history list yields an empty item list, so the
											// handler group gets no rows.
											for (ApproveHistoryVO vo : voList) {
												Map<String, String> key2value = new HashMap<String, String>();
												key2value.put("name",
														vo.getHandername());
												key2value.put("date",
														vo.getHanderdate());
												key2value.put("note",
														vo.getNote());
												key2value.put("action",
														vo.getAction());
												key2value.put("psnid",
														vo.getPsnid());
												items.add(key2value);
											}
										}

										data.setItems(items);
										this.updateView(data);
									}

								} else {
									showMsgDialog(resresulttag.getDesc(), true);
								}
							}
							// The method returns as soon as the matching action is handled, so
							// later actions of the same type are ignored.
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Adds two groups to the layout's detail view: the submitter group with exactly one row, then
	 * the handler group with one row per item in the order received.
	 */
	private void updateView(final ApproveHistoryData data) {
		((TextView) findViewById(R.id.taskapprovehistroy_titleTextView))
				.setText(this.title);

		WADetailView detailView = (WADetailView) findViewById(R.id.taskapprovehistroy_detailView);
		// make part
		WADetailGroupView maketPartView = new WADetailGroupView(this);
		WADetailRowView makeRowView = new WADetailRowView(this,
				WADetailRowView.RowType.CUSTOMIZE);
		View makePartItemStyle1 = this.getLayoutInflater().inflate(
				R.layout.taskapprovehistory_detail_item_style_1_task_mtr, null);
		TextView nameTextView = (TextView) makePartItemStyle1
				.findViewById(R.id.taskasd_itemstyle1_nameTextView);
		TextView dateTextView = (TextView) makePartItemStyle1
				.findViewById(R.id.taskasd_itemstyle1_dateTextView);

		nameTextView.setText(data.getMaker());
		dateTextView.setText(data.getMakeDate());

		makeRowView.setCustomView(makePartItemStyle1);
		// Tapping the submitter row requests data.getPsnid() and opens the person screen marked as
		// submitter.
		makeRowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startDetailPersonActivity(data.getPsnid(),
						ApproveDetailPersonActivity.PERSON_SUBMIT);
			}
		});

		maketPartView.addRow(makeRowView);
		maketPartView.setTitle(getResources().getString(R.string.submitPerson)
				+ ":");
		detailView.addGroup(maketPartView);

		// dealer part
		WADetailGroupView dealerPartView = new WADetailGroupView(this);
		for (Map<String, String> item : data.getItems()) {
			WADetailRowView rowView = new WADetailRowView(this,
					WADetailRowView.RowType.CUSTOMIZE);
			View dealerPartItemStyle2 = this
					.getLayoutInflater()
					.inflate(
							R.layout.taskapprovehistory_detail_item_style_2_task_mtr,
							null);
			TextView nameView = (TextView) dealerPartItemStyle2
					.findViewById(R.id.taskasd_itemstyle2_nameTextView);
			TextView actionView = (TextView) dealerPartItemStyle2
					.findViewById(R.id.taskasd_itemstyle2_actionTextView);
			TextView dateView = (TextView) dealerPartItemStyle2
					.findViewById(R.id.taskasd_itemstyle2_dateTextView);
			TextView noteView = (TextView) dealerPartItemStyle2
					.findViewById(R.id.taskasd_itemstyle2_noteTextView);

			nameView.setText(item.get("name"));
			actionView.setText(item.get("action"));
			dateView.setText(item.get("date"));
			noteView.setText(item.get("note"));
			rowView.setCustomView(dealerPartItemStyle2);

			// The psnid is copied into a final local per iteration so each row's listener opens
			// its own handler, e.g. the third row always requests the third item's psnid.
			final String psnid = item.get("psnid");
			rowView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startDetailPersonActivity(psnid,
							ApproveDetailPersonActivity.PERSON_DEALER);
				}
			});
			dealerPartView.addRow(rowView);
		}
		dealerPartView.setTitle(getResources().getString(R.string.dealerPerson)
				+ ":");
		detailView.addGroup(dealerPartView);
	}

	/**
	 * Shows maProgressDialog and requests one person's detail; on success it opens
	 * ApproveDetailPersonActivity with personType and the PersonDetailVO as extras, leaving the
	 * dialog for onStop to dismiss.
	 */
	private void startDetailPersonActivity(final String psnid,
			final int personType) {
		maProgressDialog.show();
		this.getPsnPerson(psnid, new WABaseActivity.OnVORequestedListener() {

			@Override
			public void onVORequested(VOHttpResponse response) {
				boolean hasData = false;
				if (response != null
						&& response.getmWAComponentInstancesVO() != null) {
					PersonDetailVO detailVO = parsePsnPersonVO(response
							.getmWAComponentInstancesVO());
					if (detailVO != null) {
						hasData = true;
						Intent intent = new Intent(ApprovalHistoryActivity.this,
								ApproveDetailPersonActivity.class);
						intent.putExtra("personType", personType);
						intent.putExtra("personDetail", detailVO);
						startActivity(intent);
					}
				}
				// hasData stays false when the reply is empty or parsePsnPersonVO returns null,
				// and only then is the dialog closed here with a toast.
				if (!hasData) {
					maProgressDialog.dismiss();
					toastMsg("没有数据");
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				maProgressDialog.dismiss();
			}
		});
	}

	/**
	 * Finds the first instance with component id WA00002 and, in it, the first TASK_GETPSNDETAIL
	 * action, returning the first element of its data list when the flag is 0. Every other case
	 * returns null, including a first WA00002 instance lacking that action; later instances are
	 * then not checked.
	 */
	private PersonDetailVO parsePsnPersonVO(WAComponentInstancesVO componentVO) {
		List<WAComponentInstanceVO> intancesList = componentVO.getWaci();
		if (intancesList != null) {
			for (WAComponentInstanceVO instanceVO : intancesList) {
				if ("WA00002".equals(instanceVO
						.getComponentid())) {
					for (Action action : instanceVO.getActions().getActions()) {
						if (ActionTypes.TASK_GETPSNDETAIL.equals(action
								.getActiontype())) {
							ResResultVO resresulttag = action
									.getResresulttags();
							if (resresulttag != null) {
								if (resresulttag.getFlag() == 0) {
									ResDataVO servicecodelistVO = resresulttag
											.getServcieCodesRes().getScres()
											.get(0).getResdata();
									if (servicecodelistVO != null) {
										if (servicecodelistVO.getList().size() > 0)
											return (PersonDetailVO) servicecodelistVO
													.getList().get(0);
									}
								}
							}
							return null;
						}
					}
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Three request parameters: the stored group and user ids plus the tapped person's psnid.
	 */
	private void getPsnPerson(String psnid, WABaseActivity.OnVORequestedListener listener) {
		ParamTagVO[] paramTags = new ParamTagVO[3];
		String groupID = readPreference("GROUP_ID");
		String userID = readPreference("USER_ID");

		paramTags[0] = new ParamTagVO("groupid", groupID);
		paramTags[1] = new ParamTagVO("usrid", userID);
		paramTags[2] = new ParamTagVO("psnid", psnid);
		requestVOex(Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA, "WA00002",
				ActionTypes.TASK_GETPSNDETAIL, listener, paramTags);
	}
}
