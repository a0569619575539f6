/*
 * Carries out one task action (agree, disagree, disagree-to-submit, reject or reassign), chosen by
 * the flag of the TaskActionVO in the starting intent. onCreate reads the action code, flag, name
 * and task id, plus the group and user ids from preferences. initApprovalType shows the person
 * picker only for reject and reassign; the picked person comes back through onActivityResult into
 * personid. On submit, onClick builds the parameters for the flag, createRequestVO wraps them in a
 * request, and the callback shows the server's reply, then finishes or returns to the audit list.
 */
package wa.android.expense.common.audit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinemex.u8.expense.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.taskcenter.TaskActionVO;
import nc.vo.wa.component.taskcenter.UserVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.expense.common.activity.BaseActivity;
import wa.android.constants.Servers;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;

public class ApprovalActivity extends BaseActivity implements View.OnClickListener{
	
	private static final int ACTION_TYPE_AGREE = 1;
	private static final int ACTION_TYPE_DISAGREETOSUBMIT = 7;
	private static final int ACTION_TYPE_DISAGREE = 3;
	public static final int ACTION_TYPE_REJECT = 4;
	public static final int ACTION_TYPE_REASSIGN = 5;
	/**
	 * Used as the request code for the person picker, though onActivityResult checks only the
	 * result code.
	 */
	public static final int RESULT_BACK = 10;
	private ImageButton addPersonButton;
	private EditText opinionsEditText;
	private Button submitButton;
	private RelativeLayout peopleChooseLayout;
	private TextView toWhomTextView;
	private String groupid;
	private String usrid;
	private String actionCode;
	private String taskid;
	private String actionFlag;
	private String actionName;
	private String personid;
	private String personname;
	private TextView addPersonName;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_approval_main_expense);
        Intent intent = getIntent();
        // The intent has to carry a TaskActionVO under "taskActionVO". Its code becomes the action
        // type of the request, and its flag drives both the layout and the parameters.
        TaskActionVO taskActionVO = (TaskActionVO)intent.getSerializableExtra("taskActionVO");
		actionCode = taskActionVO.getCode();//用于create
		actionFlag = taskActionVO.getActflag();//用于判断转派还是不同意
		actionName = taskActionVO.getName();
	    // Read once here; createRequestVO puts these two first in every request.
	    groupid = readPreference("GROUP_ID");
	    usrid = readPreference("USER_ID");
	    taskid = intent.getStringExtra("taskid");
        initView();
    }

	private void initView() {
		initProgressDlg();
		peopleChooseLayout = (RelativeLayout)findViewById(R.id.taskApproval_peopleChoose_panel);
		toWhomTextView = (TextView)findViewById(R.id.taskApproval_toWhomTextView);
		opinionsEditText = (EditText)findViewById(R.id.taskApproval_opinionsEditText);
		// The action name is the default opinion text; the reject case replaces it with a fixed
		// text.
		opinionsEditText.setText(actionName);
		opinionsEditText.requestFocus();
		opinionsEditText.addTextChangedListener(getTextWatcher());
		addPersonButton = (ImageButton)findViewById(R.id.taskApproval_addPersonImageButton);
		submitButton = (Button)findViewById(R.id.taskApproval_submitButton);
		submitButton.setText(actionName);
		addPersonName = (TextView)findViewById(R.id.addPerson_name);
		addPersonButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		initApprovalType();
	}

	private void initApprovalType() {
		// actionFlag must be a decimal string for Integer.valueOf. A flag with no case here keeps
		// the layout from the XML.
		switch(Integer.valueOf(actionFlag)){
		case ACTION_TYPE_AGREE:
			peopleChooseLayout.setVisibility(View.GONE);
			break;
		case ACTION_TYPE_REJECT:
			peopleChooseLayout.setVisibility(View.VISIBLE);
			toWhomTextView.setText(actionName);
			opinionsEditText.setText("不同意");
			// The cast requires the submit button to sit in a LinearLayout. topMargin is in raw
			// pixels, so 32 is not scaled by screen density.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)submitButton.getLayoutParams();
	        layoutParams.topMargin = 32;
	        submitButton.setLayoutParams(layoutParams);
			break;
		case ACTION_TYPE_REASSIGN:
			peopleChooseLayout.setVisibility(View.VISIBLE);
			toWhomTextView.setText(actionName);
			opinionsEditText.setText(actionName);
	        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams)submitButton.getLayoutParams();
	        layoutParams1.topMargin = 32;
	        submitButton.setLayoutParams(layoutParams1);
			break;
		case ACTION_TYPE_DISAGREETOSUBMIT:
			peopleChooseLayout.setVisibility(View.GONE);
			break;
		case ACTION_TYPE_DISAGREE://不同意
			peopleChooseLayout.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Passes the flag and task id to the picker; the chosen user returns through
		// onActivityResult.
		case R.id.taskApproval_addPersonImageButton:
			Intent intent = new Intent();
			intent.setClass(this, ApprovalAddPersonActivity.class);
			intent.putExtra("actionFlag", actionFlag);
			intent.putExtra("taskId", taskid);
			startActivityForResult(intent, RESULT_BACK);
			break;
		case R.id.taskApproval_submitButton:
			WAComponentInstancesVO instancesVO = null;
			// Stays true unless reject or reassign has no person yet. In that case only the
			// message dialog appears and no request is sent.
			boolean isParramCheckSuccess = true;
			switch(Integer.valueOf(actionFlag)){
			// Disagree falls through to agree, so both send taskid and note, and only actionCode
			// tells them apart on the server.
			case ACTION_TYPE_DISAGREE://不同意,与同意提交相同的参数
			case ACTION_TYPE_AGREE:
				String note = opinionsEditText.getText().toString();
				// LinkedHashMap keeps insertion order, so for agree the request lists groupid,
				// usrid, taskid, note.
				Map<String, String> agreeParams = new LinkedHashMap<String, String>();
				agreeParams.put("taskid", taskid);
				agreeParams.put("note", note);
				instancesVO = createRequestVO(actionCode,agreeParams);
				break;
			case ACTION_TYPE_REJECT:
				// personid is set only by onActivityResult. This break leaves just the inner
				// switch, and the flag then blocks the request.
				if(personid == null){
					showMsgDialog("尚未添加人员名单", false);
					isParramCheckSuccess = false;
					break;
				}
				String note2 = opinionsEditText.getText().toString();
				Map<String, String>rejectParams = new LinkedHashMap<String, String>();
				rejectParams.put("taskid", taskid);
				rejectParams.put("note", note2);
				rejectParams.put("userids", personid);
				instancesVO = createRequestVO(actionCode,rejectParams);
				break;
			case ACTION_TYPE_REASSIGN:
				if(personid == null){
					showMsgDialog("尚未添加人员名单", false);
					isParramCheckSuccess = false;
					break;
				}
				String note3 = opinionsEditText.getText().toString();
				Map<String, String>reAssignParams = new LinkedHashMap<String, String>();
				reAssignParams.put("taskid", taskid);
				// Reassign adds userids before note, while reject adds it after; the request
				// follows map insertion order.
				reAssignParams.put("userids", personid);
				reAssignParams.put("note", note3);
				instancesVO = createRequestVO(actionCode,reAssignParams);
				break;
			case ACTION_TYPE_DISAGREETOSUBMIT:
				String note4 = opinionsEditText.getText().toString();
				Map<String, String> disagreeParams = new LinkedHashMap<String, String>();
				disagreeParams.put("taskid", taskid);
				disagreeParams.put("note", note4);
				disagreeParams.put("userids", "");
				instancesVO = createRequestVO(actionCode,disagreeParams);
				break;
			}
			if(isParramCheckSuccess){
				// The progress dialog opens before sending; each branch of both callbacks
				// dismisses it.
				progressDlg.show();
				requestVO(Servers.getServerAddress(this)+Servers.SERVER_SERVLET_WA,
						instancesVO, new WABaseActivity.OnVORequestedListener() {
							
							@Override
							public void onVORequested(VOHttpResponse response) {
								// With no response or no component list, the dialog just closes
								// and nothing is shown.
								if(response == null || response.getmWAComponentInstancesVO() == null){
									progressDlg.dismiss();
									return;
								}
								// 只处理返回的第一个组件及其第一个动作
								Iterator<WAComponentInstanceVO> waciIterator = response.getmWAComponentInstancesVO().getWaci().iterator();
								if(waciIterator.hasNext()){
									WAComponentInstanceVO waci = waciIterator.next();
									// Only the first component is examined, and only if it has the
									// same component id and its first action has the action code
									// that was sent; any other reply closes the progress dialog
									// silently.
									if("WA00002".equals(waci.getComponentid())){
										Iterator<Action> actionIterator = waci.getActions().getActions().iterator();
										if(actionIterator.hasNext()){
											Action action = actionIterator.next();
											if(actionCode.equals(action.getActiontype())){
												final ResResultVO resResultVO = action.getResresulttags();
												if(resResultVO != null){
													// This flag decides where the user goes after
													// confirming. Non-zero just finishes back to the
													// previous screen. Zero starts AuditActivity with
													// FLAG_ACTIVITY_CLEAR_TOP, which clears activities
													// above an existing AuditActivity in the task, and
													// then finishes this one.
													final int flag = resResultVO.getFlag();
													MADialog.show("处理成功", 
															resResultVO.getDesc(), 
															new String[]{"确定"},
															ApprovalActivity.this,
															new MADialog.DialogListener() {
																@Override
																public void onCancel() {
																	
																}
																@Override
																public void onButtonClick(MADialog.ButtonFlag flag2) {
																	if(flag !=0){
																		finish();
																	}else {										
																		Intent intent = new Intent(ApprovalActivity.this, AuditActivity.class);
																		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
																		startActivity(intent);
																		
																		finish();
																	}
																}
															});
												}
											}
										}
										
									}
								}
								progressDlg.dismiss();
							}
							
							@Override
							public void onVORequestFailed(VOHttpResponse response) {
						         // On failure the activity stays open, so the user can submit
						         // again.
						         showMsgDialog("处理失败", false);
						         progressDlg.dismiss();
							}
						});
			}
			
			break;
		}
	}

	/**
	 * Builds one component instance with the fixed component id, holding one Action typed by
	 * actionCode. Its parameter list is groupid, usrid, then the map entries in order; for reject
	 * that is groupid, usrid, taskid, note, userids.
	 */
	private WAComponentInstancesVO createRequestVO(String actionCode,Map<String, String> params) {
		WAComponentInstancesVO instancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waComponentInstanceVOs = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO instanceVO = new WAComponentInstanceVO();
		instanceVO.setComponentid("WA00002");
		Actions actions = new Actions();
		ArrayList<Action> actionti = new ArrayList<Action>();
		Action activi = new Action();
		activi.setActiontype(actionCode);
		ReqParamsVO paramsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
		paramTagVOs.add(new ParamTagVO("groupid", groupid));
		paramTagVOs.add(new ParamTagVO("usrid", usrid));
		
		for(String key:params.keySet()){
			paramTagVOs.add(new ParamTagVO(key, params.get(key)));
		}
		paramsVO.setParamlist(paramTagVOs);
		activi.setParamstags(paramsVO);
		actionti.add(activi);
		actions.setActions(actionti);
		instanceVO.setActions(actions);
		waComponentInstanceVOs.add(instanceVO);
		instancesVO.setWaci(waComponentInstanceVOs);
		return instancesVO;
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only RESULT_OK is handled, and the picker must return a UserVO under "userVO". Picking
    	// again overwrites the earlier person, and a cancelled pick keeps the previous choice.
    	if(resultCode == RESULT_OK){
    		UserVO userVO = (UserVO)data.getSerializableExtra("userVO");
    		personid = userVO.getPsnid();
    		personname = userVO.getPsnname();
    		addPersonName.setText(personname);
    	}
    }
}
