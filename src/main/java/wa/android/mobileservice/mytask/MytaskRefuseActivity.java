/*
 * Collects a refusal reason for one dispatch and submits it as a dispatch state change. show
 * starts the screen with the dispatch id and an edit type in its extras. onCreate reads them,
 * binds the reason box and button, and initAction wires the click. A non-blank reason leads to
 * getActionData, which clears the shared StorageProCustomerEntry instance, shows the progress
 * dialog and posts the request built by createActionRequestVO to the WA servlet. The reply's
 * result description is shown in a dialog, and a failed request only closes the progress dialog.
 */
package wa.android.mobileservice.mytask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.location.LocationClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.dynamicobject.detailline.StorageProCustomerEntry;
import wa.android.constants.WABaseServers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class MytaskRefuseActivity extends BaseActivity {
	private EditText refusereason;
	private Button refusebt;

	/**
	 * Dispatch id from the "objectid" extra, sent as the dispatchid parameter of every request.
	 */
	String objectId = "";
	/**
	 * Edit type from the "actiontype" extra, passed on to the request as dispatchedittype.
	 */
	String actionType = "";
	private static final String OBJECTID_KEY = "objectid";
	private static final String ACTIONTYP_KEY = "actiontype";

	LocationClient mLocClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mytask_refuse_ms);
		// Must run before any click, because getActionData shows and dismisses progressDlg.
		initProgressDlg();

		// getExtras() must be non-null; show always puts both extras, so a launch that carries no
		// extras throws here.
		objectId = getIntent().getExtras().getString(OBJECTID_KEY);
		actionType = getIntent().getExtras().getString(ACTIONTYP_KEY);

		refusereason = (EditText) findViewById(R.id.mt_refuse_text);
		refusebt = (Button) findViewById(R.id.mt_refuse_bt);

		// initAction attaches a listener to refusebt, so the views have to be looked up first.
		initAction();
		initActionBar();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	void initAction() {
		refusebt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String re = refusereason.getEditableText().toString();
				// A reason made only of whitespace, such as three spaces, trims to empty and shows
				// the prompt instead of sending anything.
				if (re == null || re.trim().equalsIgnoreCase("")) {
					showMsgDialog("请输入拒绝理由！", false);
				} else {
					// The dispatch id goes in the lon slot and an empty string in the lat slot;
					// createActionRequestVO sends the lat value as dispatchaddr, so the address
					// goes out empty, and it reads the id from the objectId field.
					getActionData(actionType, objectId, "");
				}
			}
		});
	};

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle(getResources().getString(R.string.mt_refuse));
		actionBar.showUpButton(true);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public static void show(Context context, String orderId, String chatPger,
			String actiontype) {
		Intent intent = new Intent();
		intent.setClass(context, MytaskRefuseActivity.class);
		intent.putExtra(OBJECTID_KEY, orderId);
		intent.putExtra(ACTIONTYP_KEY, actiontype);
		context.startActivity(intent);
	}

	/**
	 * Returns true without inflating anything, so this screen adds no menu items of its own.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * 派工状态变更Action
	 */
	@SuppressLint("SimpleDateFormat")
	private WAComponentInstancesVO createActionRequestVO(String editType,
			String lon, String lat) {
		// Builds one WACRMSERVICEEDIT component holding one editDispatchState action, with the
		// dispatch id, edit type, current time, lat as the address and the reason text as
		// parameters; the reply handler matches on these same two names.
		WAComponentInstancesVO resComponentInstancesVO = new WAComponentInstancesVO();
		// component
		ArrayList<WAComponentInstanceVO> waComponentInstances = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waComponentInstanceVO = new WAComponentInstanceVO();
		waComponentInstanceVO.setComponentid("WACRMSERVICEEDIT");
		// actions
		Actions actions = new Actions();
		ArrayList<Action> arlActions = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.editDispatchState);
		// reqparams
		ReqParamsVO requestParamsTags = new ReqParamsVO();
		ArrayList<ParamTagVO> paramArraylist = new ArrayList<ParamTagVO>();

		paramArraylist.add(new ParamTagVO("dispatchid", objectId));
		paramArraylist.add(new ParamTagVO("dispatchedittype", editType));

		// The pattern puts three spaces between date and time and formats the device clock in the
		// default time zone; a new formatter per call means no SimpleDateFormat is shared, since
		// that class is not thread-safe.
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
		String signtime = dfs.format(new Date());
		paramArraylist.add(new ParamTagVO("dispatchtime", signtime));
		paramArraylist.add(new ParamTagVO("dispatchaddr", lat));
		// The memo is read from the text box again at build time, untrimmed, so it is the text
		// present when the button was pressed.
		paramArraylist
				.add(new ParamTagVO("dispatchmemo", refusereason
						.getEditableText().toString()));

		requestParamsTags.setParamlist(paramArraylist);

		action.setParamstags(requestParamsTags);
		arlActions.add(action);
		actions.setActions(arlActions);
		waComponentInstanceVO.setActions(actions);
		waComponentInstances.add(waComponentInstanceVO);

		resComponentInstancesVO.setWaci(waComponentInstances);
		return resComponentInstancesVO;
	}

	private void getActionData(String actionType, String lon, String lat) {
		// Cleared before every request, whatever the request's outcome.
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA,
				createActionRequestVO(actionType, lon, lat),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO componentinstancesVO = response
								.getmWAComponentInstancesVO();
						// A null body shows nothing; only the progress dialog has been closed.
						if (componentinstancesVO != null) {
							for (WAComponentInstanceVO componentInstance : componentinstancesVO
									.getWaci()) {
								// Matching is case-sensitive here, on both the component id and
								// the action type.
								if (componentInstance != null
										&& "WACRMSERVICEEDIT"
												.equals(componentInstance
														.getComponentid())) {
									for (Action action : componentInstance
											.getActions().getActions()) {
										if (action != null
												&& ActionTypes.editDispatchState
														.equals(action
																.getActiontype())) {
											ResResultVO resResultVO = action
													.getResresulttags();
											// An action with no result tags is skipped without any
											// message.
											if (resResultVO == null)
												continue;

											int flag = resResultVO.getFlag();
											String msg = resResultVO.getDesc();
											// Together with the switch below, any flag leads to
											// exactly one dialog with the server's description:
											// flag 0 through this branch, any other value through
											// the default case.
											if (flag == 0) {// success
												showMsgDialog(msg, true);
											}

											switch (flag) {
											case 0:
												break;
											default:
												showMsgDialog(msg, true);
												break;
											}

										}
									}
								}
							}
						}

					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						// On failure the progress dialog closes with no message, and the typed
						// reason stays in the box for another try.
						progressDlg.dismiss();
					}
				});

	}
}
