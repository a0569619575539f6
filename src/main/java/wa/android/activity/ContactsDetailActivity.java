/*
 * Shows one employee's details: the psnid from the intent is sent as a getPersonDetail request for
 * component WA00020, and a record from the reply is bound into the data-binding layout. A progress
 * dialog covers the request and is dismissed on both success and failure. Once data is bound,
 * cilckItem turns taps on contact entries into a confirmed phone dial or an email chooser, chosen
 * by the entry's position.
 */
package wa.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Server;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.u8contacts.PersonDetailVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.u8.contacts.R;
import wa.android.u8.contacts.databinding.ActivityContactsDetailBinding;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;

public class ContactsDetailActivity extends WABaseActivity {
	private ActivityContactsDetailBinding mBinding;
	private String mPsnid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// DataBindingUtil returns the binding that later receives this activity and the person VO.
		mBinding = DataBindingUtil.setContentView(this,
				R.layout.activity_contacts_detail);
		initView();
		initData();
	}

	private void initView() {
		mBinding.setImplView(this);
		initActionBar();
	}

	private void initData() {
		// Without a psnid no request is sent and the layout stays unbound.
		mPsnid = getIntent().getStringExtra("psnid");
		if (mPsnid != null) {
			progressDlg.show();
			requestVO(App.context().getServer()
					.getUrl(Server.SERVER_SERVLET_WA),
					createGetDetailRequestVO(),
					new OnVORequestedListener() {
						@Override
						public void onVORequested(VOHttpResponse response) {
							progressDlg.dismiss();
							WAComponentInstancesVO instancesVO = response.getmWAComponentInstancesVO();
							// Each level of the reply (instances, component, action, result) is
							// checked for null, and a missing level ends the handler silently with
							// the progress dialog already closed.
							if (instancesVO != null) {
								WAComponentInstanceVO componentVO = instancesVO.getComponent("WA00020");
								if (componentVO == null){
									return;
								}
								Action action = componentVO.getAction("getPersonDetail");
								if (action != null) {
									ResResultVO restree = action.getResresulttags();
									if (restree != null) {
										int flag = restree.getFlag();
										String desc = restree.getDesc();
										// Flag 0 is the success path; any other flag shows the
										// server's desc in a dialog with a single OK button.
										if (flag == 0) {
											List<ServiceCodeRes> scres = restree
													.getServcieCodesRes()
													.getScres();
											// Every service result with a non-empty list rebinds
											// the person, so with several results the last
											// non-empty one is shown; the cast expects
											// PersonDetailVO entries.
											for (ServiceCodeRes s : scres) {
												ResDataVO data = s.getResdata();
												if (data.getList().size() != 0) {
													PersonDetailVO personDetailVO = (PersonDetailVO) data.getList().get(0);
													mBinding.setPersonInfo(personDetailVO);
												}
											}
										} else {
											MADialog.showDialog(ContactsDetailActivity.this, "提示",desc,
													new MADialog.Button("确定"){

														@Override
														public void onClick(View v, AlertDialog dialog) {
															dialog.dismiss();
														}
													},null,true);
												}

										}
									}
								}
							}
						@Override
						public void onVORequestFailed(
								VOHttpResponse response) {
							// On failure only the progress dialog is closed; no message is shown.
							progressDlg.dismiss();
						}
					});

		}
	}

	/**
	 * Builds the nested request: one component WA00020 holding one getPersonDetail action with a
	 * single psnid parameter. The component id and action name must match the ones the response
	 * handler looks up.
	 */
	private WAComponentInstancesVO createGetDetailRequestVO() {
		// 请求信息对象
		WAComponentInstancesVO instancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> components = new ArrayList<>();

		// 组件对象
		WAComponentInstanceVO componentInstanceVO = new WAComponentInstanceVO();
		componentInstanceVO.setComponentid("WA00020");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		// 动作对象

		Action action = new Action();
			action.setActiontype("getPersonDetail");
			// 动作请求参数
			ReqParamsVO reqParamsVO = new ReqParamsVO();
			ArrayList<ParamTagVO> paramTagList = new ArrayList<ParamTagVO>();
			paramTagList.add(new ParamTagVO("psnid", mPsnid));

			reqParamsVO.setParamlist(paramTagList);
			action.setParamstags(reqParamsVO);
			actionList.add(action);
		actions.setActions(actionList);
		componentInstanceVO.setActions(actions);

		components.add(componentInstanceVO);

		instancesVO.setWaci(components);
		return instancesVO;
	}

	/**
	 * Reads the contact entry at position, and a null or empty value does nothing. Positions 0, 1
	 * and 3 are handled as phone numbers and 2 as an email address, while any other position is
	 * ignored; position must lie inside the contact list or get throws.
	 */
	public void cilckItem(View v, PersonDetailVO vo, int position) {
		final String propvalue = vo.getContactinfolist().get(position).getPropvalue();
		if (propvalue==null||propvalue.isEmpty()){
			return;
		}
		switch (position) {
			case 0:
			case 1:
			case 3:
				//电话
				MADialog.showDialog(ContactsDetailActivity.this, "提示", "您确定拨打" + propvalue
						, new MADialog.Button("确定") {
							@Override
							public void onClick(View v, AlertDialog dialog) {
								Intent phoneIntent = new Intent();
								// ACTION_DIAL only opens the dialer with the number filled in, so
								// the user still places the call.
								phoneIntent.setAction(Intent.ACTION_DIAL);
								phoneIntent.setData(Uri.parse("tel:" + propvalue));
								startActivity(phoneIntent);
								dialog.dismiss();
							}
						}, new MADialog.Button("取消") {
							@Override
							public void onClick(View v, AlertDialog dialog) {
								dialog.dismiss();
							}
						}, true);
				break;
			case 2:
				//邮箱
				MADialog.showDialog(ContactsDetailActivity.this, "提示", "您确定给" + propvalue + "发邮件"
						, new MADialog.Button("确定") {
							@Override
							public void onClick(View v, AlertDialog dialog) {

								Intent intent = new Intent(
										android.content.Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_EMAIL,
										new String[]{propvalue});
								intent.putExtra(Intent.EXTRA_SUBJECT, "");
								intent.putExtra(Intent.EXTRA_TEXT, "");
								// The chooser lets the user pick a mail app; subject and body are
								// sent empty.
								startActivity(Intent.createChooser(intent,
										"请选择一个邮件客户端进行发送"));
								dialog.dismiss();
							}
						}, new MADialog.Button("取消") {
							@Override
							public void onClick(View v, AlertDialog dialog) {
								dialog.dismiss();
							}
						}, true);
				break;
		}
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		// Fixed title meaning employee details, with an up button.
		actionBar.setTitle("员工详情");
		actionBar.showUpButton(true);
	}
}
