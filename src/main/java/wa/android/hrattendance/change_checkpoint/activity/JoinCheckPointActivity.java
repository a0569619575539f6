/*
 * Lets the user change which attendance checkpoints they belong to: nearby checkpoints are
 * candidates to join, and checkpoints already joined are candidates to leave. onCreate reads the
 * checkpoint list from the intent, setList splits it into the two entity lists, and notifyUI binds
 * each list to its own adapter. The Submit menu item opens a reason dialog. Either typed or spoken
 * text then reaches submitCpChangeRequest, which sends the flagged keys to the server. The
 * server's reply sets isSubmitSuccess, and that flag decides whether confirming the result dialog
 * closes the screen.
 */
package wa.android.hrattendance.change_checkpoint.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.DataItem;
import nc.vo.wa.component.common.DataItemGroup;
import nc.vo.wa.component.common.DataItemList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.hr.activity.BaseActivity;
import wa.android.constants.Servers;
import wa.android.hr.constants.ActionTypes;
import wa.android.hrattendance.change_checkpoint.view.AdapterForLinearLayout;
import wa.android.hrattendance.change_checkpoint.view.CheckPointEntity;
import wa.android.hrattendance.change_checkpoint.view.LinearLayoutForListView;
import wa.android.uiframework.MADialog;
import wa.android.voiceinput.VoiceInputDialog;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.hrattendance.R;

/**
 * 加入考勤点
 */

public class JoinCheckPointActivity  extends BaseActivity {

	private LinearLayoutForListView lvNear, lvCurrent;
	private LinearLayout llCurrent;
	private ArrayList<CheckPointEntity> listNear = new ArrayList<CheckPointEntity>();
	private ArrayList<CheckPointEntity> listCurrent = new ArrayList<CheckPointEntity>();
	private boolean isSubmitSuccess=false;
    /**
     * Used as the item id when the Submit menu item is added, and matched again in
     * onOptionsItemSelected.
     */
    public static final int ACTIONBAR_ITEMID_SUBMIT = 0;
	
	/**
	 * Both strings are reset at the start of every submit, so they only hold the keys from the
	 * latest attempt.
	 */
	public String joinCheckpointStr="", leaveCheckpointStr="";
	// 语音提交变更
	EditText etChangeReason;
	TextView tvVoice;
	/**
	 * Kept as a field so the voice button's click handler can dismiss the reason dialog before
	 * starting speech input.
	 */
	SimpleDialogFragment.SimpleDialogBuilder dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_checkpoint_hr);
		lvNear = (LinearLayoutForListView) findViewById(R.id.ListView01);
		lvCurrent = (LinearLayoutForListView) findViewById(R.id.ListView02);
		llCurrent = (LinearLayout) findViewById(R.id.ll_join_checkpoint);
		initProgressDlg();
		Bundle b=getIntent().getExtras();
		DataItemList d = (DataItemList) b.getSerializable("checkpiontlist");
		// Must be read before setList runs, because setList compares each nearby key against it to
		// preselect that checkpoint.
		checkPointIdDefault = b.getString("checkPointId");
		if(d!=null){
			this.setList(d);
			this.notifyUI();
		}
	}

	// 设置数据（附近考勤点，当前已加入考勤点）
	public void notifyUI() {
		AdapterForLinearLayout adapterNear = new AdapterForLinearLayout(this, listNear);
		lvNear.setAdapter(adapterNear);
		AdapterForLinearLayout adapterCurrent = new AdapterForLinearLayout(this, listCurrent);
		lvCurrent.setAdapter(adapterCurrent);
	}

	// 将服务器返回的数据按照自定义的类组装为两个List.
	private String checkPointIdDefault;
	/**
	 * Appends to listNear and listCurrent without clearing them, so calling it a second time would
	 * add duplicate entries. Groups with keys other than "near" or "current" are skipped.
	 */
	public void setList(DataItemList dataItemList) {
		List<DataItemGroup> groups = dataItemList.getDatagroups();
		if(groups!=null&&groups.size()>0) {
			// With exactly one group the "current" section is hidden, unless that group is the
			// "current" one.
			if(groups.size() == 1 && !"current".equals(groups.get(0).getGroupkey())){
				llCurrent.setVisibility(View.GONE);
			}
			for (int i = 0; i < groups.size(); i++) {
				DataItemGroup group = groups.get(i);
				if ("near".equals(group.getGroupkey())) {
					List<DataItem> lstItems = group.getItems();
					for (int j = 0; j < lstItems.size(); j++) {
						DataItem item = lstItems.get(j);
						CheckPointEntity entity = new CheckPointEntity();
						entity.setDataItem(item);
						entity.setClickJoinFlag(false);
						entity.setNearOrCurrent("near");
						// The comparison ignores case, so "cp01" preselects an item keyed "CP01"
						// and submits it as a join unless the user clears it.
						if(checkPointIdDefault!=null&&checkPointIdDefault.equalsIgnoreCase(item.getKey())){
							entity.setClickJoinFlag(true);
						}
						listNear.add(entity);
					}
				} else if ("current".equals(group.getGroupkey())) {
					List<DataItem> lstItems = group.getItems();
					for (int j = 0; j < lstItems.size(); j++) {
						DataItem item = lstItems.get(j);
						CheckPointEntity entity = new CheckPointEntity();
						entity.setDataItem(item);
						entity.setClickJoinFlag(false);
						entity.setNearOrCurrent("current");
						listCurrent.add(entity);
					}
				}

			}
		}

	}

	// 提交
	public void submitCpChangeRequest(String remark) {

		joinCheckpointStr="";
		leaveCheckpointStr="";
		if (remark == null) {
			remark = "";
		}
		// 提交就遍历两个List，找出有标记点击过的
		StringBuilder sb = new StringBuilder();
		// Only nearby entities whose join flag is set are collected; they become the "join"
		// parameter.
		for (int i = 0; i < listNear.size(); i++) {
			if (listNear.get(i).isClickJoinFlag()) {
				sb.append(listNear.get(i).getDataItem().getKey());
				sb.append(",");
			}
		}
		if(!TextUtils.isEmpty(sb.toString()) ){
			// Removes the trailing comma. For example, flagged keys A and C build "A,C," and this
			// becomes "A,C".
			joinCheckpointStr = sb.substring(0, sb.toString().length() - 1);
		}

		sb = new StringBuilder();
		// Flagged entities in the current list are checkpoints to leave; they become the "exit"
		// parameter.
		for (int i = 0; i < listCurrent.size(); i++) {
			if (listCurrent.get(i).isClickJoinFlag()) {
				sb.append(listCurrent.get(i).getDataItem().getKey());
				sb.append(",");
			}
		}
		if(!TextUtils.isEmpty(sb.toString()) ){
			leaveCheckpointStr = sb.substring(0, sb.toString().length() - 1);
		}
		// If neither list has a flagged entry, the user gets a toast and no request is sent.
		if(TextUtils.isEmpty(joinCheckpointStr)&&TextUtils.isEmpty(leaveCheckpointStr)) {
			toastMsg("请选择需要变更的考勤点");
			return ;
		}

		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		waComponentInstancesVO.appendComponent("WAHRATTENDANCE")
				.appendAction(ActionTypes.APPLY_CHANGE_CHECKPOINT)
				.appendParameter("personid", readPreference("PERSON_ID"))
				.appendParameter("join", joinCheckpointStr)  // 需要加入的考勤点
				.appendParameter("exit", leaveCheckpointStr). // 需要取消的考勤点
				appendParameter("vChangeReason", remark);

		// The progress dialog is dismissed in both the success and the failure callback. A reply
		// missing its component, action or result tags dismisses it silently without any message.
		progressDlg.show();
		requestVO(Servers.getServerAddress(JoinCheckPointActivity.this) + Servers.SERVER_SERVLET_WA, waComponentInstancesVO,
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse voHttpResponse) {
						progressDlg.dismiss();
						WAComponentInstancesVO vo = voHttpResponse.getmWAComponentInstancesVO();
						if (vo != null) {
							WAComponentInstanceVO cv = vo.getComponent("WAHRATTENDANCE");
							if (cv != null) {
								Action ac = cv
										.getAction(ActionTypes.APPLY_CHANGE_CHECKPOINT);
								if (ac != null) {
									ResResultVO rt = ac.getResresulttags();
									if (rt != null) {
										// A flag of 0 counts as success; any other value is a
										// failure. Both cases show the server's description.
										if (rt.getFlag() == 0) {
											isSubmitSuccess = true;
											showMsgDialog(rt.getDesc());
										} else {
											isSubmitSuccess = false;
											showMsgDialog(rt.getDesc());
										}
									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse voHttpResponse) {
						progressDlg.dismiss();
						toastMsg("提交失败");
					}
				}
		);
	}

	private void showMsgDialog(String msg) {
		// A null description falls back to the generic failure text, so the dialog is never empty.
		MADialog.show("提示", msg == null ? "提交失败" : msg,
				new String[] { getString(R.string.confirm) }, this, new MADialog.DialogListener() {

					@Override
					public void onButtonClick(MADialog.ButtonFlag buttonFlag) {
						// Only a successful submit closes the activity on confirm. After a failure
						// the user stays here to adjust the selection.
						if (isSubmitSuccess) {
							finish();
						}
					}

					@Override
					public void onCancel() {

					}
				});
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		// 设置左上角图标为返回键
		actionBar.showUpButton(true);
		actionBar.setTitle("考勤点变更");
	}

	// 创建ActionBar中的首个menuitem
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Group 0, item id ACTIONBAR_ITEMID_SUBMIT, order 1.
		MenuItem miSubmit = menu.add(0, ACTIONBAR_ITEMID_SUBMIT, 1, "提交");
		miSubmit.setIcon(this.getResources().getDrawable(R.drawable.action_icon_confirm));
		// 空间足够时显示在actionbar上
		MenuItemCompat.setShowAsAction(miSubmit, MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return super.onCreateOptionsMenu(menu);
	}

	public void showSubmitDialog() {
		View view = getLayoutInflater().inflate(R.layout.checkpoint_change_reason_dialog_view_hr, null);
		etChangeReason = (EditText)view.findViewById(R.id.etChangeReason);
		tvVoice = (TextView)view.findViewById(R.id.tvVoice);
		tvVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("++++++++++++++","++++++++++++++");
				// Closes the reason dialog and posts a message with arg1 = 0, which the handler
				// turns into the voice input dialog.
				dialog.dismiss();
				Message msg = Message.obtain();
				msg.arg1 = 0;
				handler.sendMessage(msg);
			}
		});
		dialog = MADialog.showDialogResult("变更原因", view, new String[] {"确定","取消"}, this,
				new MADialog.DialogListener() {
					@Override
					public void onButtonClick(MADialog.ButtonFlag buttonFlag) {
						if (buttonFlag == MADialog.ButtonFlag.POSITIVE) {
							// The reason is trimmed before it is sent. An empty reason is still
							// submitted as "".
							submitCpChangeRequest(etChangeReason.getText().toString().trim());
						} else if (buttonFlag == MADialog.ButtonFlag.NEGATIVE) {
							onCancel();
						}
					}

					@Override
					public void onCancel() {
					}
				});
	}
	// 使用handler处理语音输入消息
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 0 is the only value handled; any other arg1 is ignored.
			switch (msg.arg1) {
				case 0:
					new VoiceInputDialog(JoinCheckPointActivity.this).show(new RecognizerDialogListener() {

						private final StringBuilder voiceText = new StringBuilder();

						@Override
						public void onResult(RecognizerResult results, boolean isLast) {
							// Recognized text is submitted directly as the reason without going
							// through the text field. Fragments are collected and the full text is
							// submitted once the final result arrives.
							voiceText.append(VoiceInputDialog.parseIatResult(results.getResultString()));
							if(isLast) {
								// The voice path bypasses etChangeReason. If no final fragment
								// arrives, or onError fires, nothing is submitted.
								submitCpChangeRequest(voiceText.toString());
							}
						}

						@Override
						public void onError(SpeechError error) {
						}
					});
					break;
			}
		}
	};
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == ACTIONBAR_ITEMID_SUBMIT) {
			// 点击菜单项中的“提交”，提交
			showSubmitDialog();
		}

		// The superclass still receives every selection, including Submit.
		return super.onOptionsItemSelected(item);
	}

}
