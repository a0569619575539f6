/*
 * Shows a read-only detail view of one CRM line object, identified by the class and object ids
 * passed in the launching intent. onCreate wires up the views, hides the bottom save/submit
 * buttons and the title, related-list and HTML sections, then calls getData. getData sends a
 * single getCRMObject request, collects the returned groups into detailRowItemVO, and
 * updateClueDetailViews renders them. Tapping a reference row either opens another object detail
 * screen or hands off to the CRM or service module through App.productManager. When there are more
 * than four related-object labels, the extra ones are kept in selectShow and listed by the "更多..."
 * bottom picker in doAction.
 */
package wa.android.common.dynamicobject.detailline;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.HashMap;

import nc.vo.wa.component.crm.CRMClass;
import nc.vo.wa.component.crm.CRMObject;
import nc.vo.wa.component.crm.ClassList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.R;
import wa.android.common.activity.BaseDetailActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.picker.WASelectedWindow;
import wa.android.common.dynamicobject.objectdetail.WAObjectDetailActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.view.EllipsizingTextView;
import wa.android.common.view.WAButtonGroupView;
import wa.android.common.view.WADetailView;
import wa.android.constants.PortalMessageInfo;
import wa.android.constants.WABaseServers;
import wa.framework.component.network.VOHttpResponse;

/**
 * Implements WAButtonGroupView.OnActionListener so it can pass itself to btnGroupView.setData as
 * the callback for the related-object buttons.
 */
public class WAObjectDetailLineActivity extends BaseDetailActivity implements WAButtonGroupView.OnActionListener
{

	/**
	 * Read from the "classid" intent extra and sent as the classid request parameter.
	 */
	private String classId;

	/**
	 * Read from the "objectid" intent extra and sent as the objectid request parameter.
	 */
	private String objectId;

	private WADetailView detailView;

	/**
	 * Turns the collected groups into row views inside detailView and reports reference-row taps
	 * to the listener set in onCreate.
	 */
	WARowItemManager waDetailRowItemManger;

	/**
	 * Accumulates the WAGroup entries from each successful getCRMObject response; getData appends
	 * to it and never clears it.
	 */
	WARowItemParseVO detailRowItemVO;

	/**
	 * Indeterminate and not cancelable; getData shows it and both request callbacks dismiss it.
	 */
	private ProgressDialog progressDlg;

	private EllipsizingTextView themeTitle;

	private ScrollView detailScrollView;

	/**
	 * Set from the returned object's name and shown in the title view; reference-row handlers pass
	 * it on as "title" or "titleString".
	 */
	private String titleString;

	private ClassList classObjectList;

	private ClassList classCreateList;

	/**
	 * Holds the related-object labels beyond the first three; it is filled only when there are
	 * more than four labels, and the "更多..." picker lists it.
	 */
	private String[] selectShow;

	private WAButtonGroupView btnGroupView;

	/**
	 * Intent keys used when opening WAObjectDetailActivity for a referenced object; this screen
	 * reads its own ids from "classid" and "objectid" instead.
	 */
	public static final String WAOBJECTID_PARAMKEY = "WAObjectIDKey";

	public static final String WACLASSID_PARAMKEY = "WAClassIDKey";

	/**
	 * 是否隐藏附件的标识键
	 */
	public static final String WAUPLOAD_IS = "WAUploadKey";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waobject_detail);
		// Must come after setContentView because it finds the buttons with findViewById.
		updateButtomButtonStatus();
		// The launching intent must carry extras; if the bundle is missing, the next line throws.
		Bundle bundle = getIntent().getExtras();
		classId = bundle.getString("classid");
		objectId = bundle.getString("objectid");
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		// Not cancelable, so the user waits for either the response callback or the failure
		// callback.
		progressDlg.setCancelable(false);
		// 实现RowItem列表

		detailView = (WADetailView) findViewById(R.id.objectdetail_detailView);
		waDetailRowItemManger = new WARowItemManager(this);
		waDetailRowItemManger.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener()
		{
			@Override
			public void onReferRowClick(String aReferId, String aReferType, String aReferMark, String aItemId,
					String aItemValue, TWARowItemIndexPath aIndexPath, String avatarData, String rowdata,
					String groupName, String rowName)
			{
				// A reference type of "getCRMObject" means the row links to another CRM object;
				// any other type is treated as an action and routed to a module.
				if ("getCRMObject".equals(aReferType))
				{
					if ("Worksheet".equals(aReferId))
					{// 点击工单的关联名称，打开服务(OM)-工单的详情页
						// Worksheet references use the row's own value as the title, not this
						// screen's titleString.
						String titleStr = aItemValue;
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("aReferId", aReferId);
						params.put("aReferType", aReferType);
						params.put("aReferMark", aReferMark);
						params.put("aItemId", aItemId);
						params.put("aItemValue", aItemValue);
						params.put("titleString", titleStr);
						PortalMessageInfo portalMsgInfo = new PortalMessageInfo(aReferId,
								PortalMessageInfo.PRODUCTFROMSERVICE, params);
						App.productManager().loadPublicModule(WAObjectDetailLineActivity.this,
						        PortalMessageInfo.PRODUCTFROMSERVICE, "ToServiceActivity", PortalMessageInfo.PRODUCTFROMCRM,
								portalMsgInfo);
					}
					else
					{
						
						// Other object references open WAObjectDetailActivity read-only, marked as
						// a related object reached from inside CRM.
						Intent intent = new Intent();
						intent.putExtra("request_vo", aReferType);
						intent.putExtra(WAOBJECTID_PARAMKEY, aItemId);
						intent.putExtra(WACLASSID_PARAMKEY, aReferId);
						intent.putExtra("title", WAObjectDetailLineActivity.this.titleString);
						intent.putExtra("editable", false);
						//相关对象
						intent.putExtra("referFlag", true);
						//调转到CRM的内部
						intent.putExtra("ISCONNECTION", "true");
						//相关工单的附件对象修改标识
						if("Worksheet"
								.equals(aReferId)||"EmpDispatch".equals(aReferId)||"Asset".equals(aReferId)){
							// Only the reference ids listed in the condition get the
							// attachment-hiding flag.
							intent.putExtra(WAUPLOAD_IS, "hideattachment");
						}
						intent.setClass(WAObjectDetailLineActivity.this, WAObjectDetailActivity.class);
						startActivity(intent);
					}
				}
				else
				{// 动作
					// Action params carry this screen's titleString, and the PortalMessageInfo is
					// keyed by the reference type rather than the reference id.
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("aReferId", aReferId);
					params.put("aReferType", aReferType);
					params.put("aReferMark", aReferMark);
					params.put("aItemId", aItemId);
					params.put("aItemValue", aItemValue);
					params.put("titleString", WAObjectDetailLineActivity.this.titleString);
					PortalMessageInfo portalMsgInfo = new PortalMessageInfo(aReferType,
							PortalMessageInfo.PRODUCTFROMSERVICE, params);
					// isToCRM is checked first, so a type matching both goes to CRM; a type
					// matching neither does nothing.
					if (isToCRM(aReferType))
					{
						App.productManager().loadPublicModule(WAObjectDetailLineActivity.this, PortalMessageInfo.PRODUCTFROMCRM, "ToCRMActivity",
								PortalMessageInfo.PRODUCTFROMCRM, portalMsgInfo);
					}
					else if (isToService(aReferType))
					{// 打开服务(OM)
						App.productManager().loadPublicModule(WAObjectDetailLineActivity.this, PortalMessageInfo.PRODUCTFROMSERVICE,
								"ToServiceActivity", PortalMessageInfo.PRODUCTFROMCRM, portalMsgInfo);

					}

				}
			}
		});

		detailRowItemVO = new WARowItemParseVO();
		// 主题
		themeTitle = ((EllipsizingTextView) findViewById(R.id.objectdetail_title));
		themeTitle.setMaxLines(2);
		// The title starts hidden; updateClueDetailViews only sets its text and never makes it
		// visible.
		themeTitle.setVisibility(View.GONE);
		findViewById(R.id.related_list).setVisibility(View.GONE);
		findViewById(R.id.Detail_Html).setVisibility(View.GONE);
		// 修改标题文字
		((TextView) findViewById(R.id.detail_titleview)).setText("明细信息");

		// Called last, after every view and the row manager exist, because its callback renders
		// into them.
		getData();
	}

	/**
	 * 隐藏底部按钮
	 */
	public void updateButtomButtonStatus(){
		TextView bottomLeftTextView = (TextView) findViewById(R.id.tvBtnBottomLeft);
		bottomLeftTextView.setText( "保存");
		bottomLeftTextView.setVisibility(View.GONE);
		TextView bottomRightTextView = (TextView) findViewById(R.id.tvBtnBottomRight);
		bottomRightTextView.setText( "提交");
		bottomRightTextView.setVisibility(View.GONE);	
	}
	
	@Override
	protected void initActionBar()
	{
		super.initActionBar();
        // 返回上一级
    	actionBar.showUpButton(true);
		actionBar.setTitle("查看明细行");
	}
	
	  /**
     * Actionbar点击事件
     * 
     * @param tag
     * @param type
     */
    @Override
    public boolean doAction(String tag, int type) {
        // Only type 3 with the "更多..." tag opens the picker, and every call returns true. The
        // picker lists selectShow, which stays null unless the last render had more than four
        // labels.
        if (type == 3 && tag.equals("更多...")) {
            // 底部弹出
            WASelectedWindow sw = new WASelectedWindow(this, selectShow,true,null);
            sw.showAtLocation(this.getWindow().getDecorView().getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Both callbacks are empty, so choosing an entry or cancelling only closes the window.
            sw.setOnWADismissListerner(new WASelectedWindow.WADismissListerner()
            {
				
				@Override
				public void commonBtClick(int index) {
				}
				
				@Override
				public void cancelBtClick() {
					
				}
			});
        }
        return true;
    }

	private void getData()
	{
		// Clears the shared StorageProCustomerEntry store before loading this object.
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();
		// Posts the request to the WA servlet at the configured server address.
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createAddDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener()
				{
					@Override
					public void onVORequested(VOHttpResponse data)
					{
						progressDlg.dismiss();
						WAComponentInstancesVO instancesVO = data.getmWAComponentInstancesVO();
						if (instancesVO != null)
						{
							// Reads only instances with component id WACRMOBJECT and actions of
							// type getCRMObject; null instances, actions and results are skipped.
							for (WAComponentInstanceVO instanceVO : instancesVO.getWaci())
							{
								if (instanceVO == null)
								{
									continue;
								}
								if ("WACRMOBJECT".equals(instanceVO.getComponentid()))
								{
									for (Action action : instanceVO.getActions().getActions())
									{
										if (action == null)
										{
											continue;
										}
										if ("getCRMObject".equals(action.getActiontype()))
										{
											ResResultVO resResultVO = action.getResresulttags();
											if (resResultVO == null)
											{
												continue;
											}
											// A flag of 0 means the server call succeeded; any
											// other value shows the desc text in a message dialog.
											int flag = resResultVO.getFlag();
											String msgtip = resResultVO.getDesc();
											// flag为0,服务端调用成功
											if (flag == 0)
											{
												// 解析返回数据
												for (ServiceCodeRes scr : resResultVO.getServcieCodesRes().getScres())
												{
													// Each CRMObject in the result adds its groups, and
													// the last one's name becomes titleString.
													for (Object obj : scr.getResdata().getList())
													{
														if (obj instanceof CRMObject)
														{
															CRMObject vo = (CRMObject) obj;
															if (vo.getGroups() != null)
															{
																for (WAGroup wagroup : vo.getGroups())
																{
																	detailRowItemVO.waDetailGroupList.add(wagroup);
																}
															}
															WAObjectDetailLineActivity.this.titleString = vo.getName();
														}
													}
												}
											}// flag非0,服务端调用失败
											if (flag != 0)
											{
												showMsgDialog(msgtip, true);
											}
										}

									}
									// Runs once per WACRMOBJECT instance after all its actions are
									// handled, so the view is redrawn even after a nonzero flag,
									// using whatever groups have been collected.
									updateClueDetailViews();

								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse data)
					{
						// On failure only the dialog is dismissed; nothing is rendered and no
						// message is shown.
						progressDlg.dismiss();

					}
				});
	}

	/**
	 * Builds the request payload: one WACRMOBJECT component holding a single getCRMObject action
	 * with the classid and objectid parameters.
	 */
	private WAComponentInstancesVO createAddDetailRequestVO()
	{
		// 请求列表
		WAComponentInstancesVO instancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> instanceVOs = new ArrayList<WAComponentInstanceVO>();

		// 请求组件数组
		WAComponentInstanceVO instanceVO = new WAComponentInstanceVO();
		instanceVO.setComponentid("WACRMOBJECT");

		// 请求动作
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();

		// 请求动作1
		Action action1 = new Action();
		// 请求动作类型
		action1.setActiontype("getCRMObject");
		// 设置请求参数标签列表
		ReqParamsVO paramsVO = new ReqParamsVO();
		// 请求参数列表
		ArrayList<ParamTagVO> paramTagList = new ArrayList<ParamTagVO>();

		// 类ID
		paramTagList.add(new ParamTagVO("classid", classId));

		// 对象ID
		paramTagList.add(new ParamTagVO("objectid", objectId));

		// 设置请求参数标签参数对象列表
		paramsVO.setParamlist(paramTagList);
		// 请求参数标签
		action1.setParamstags(paramsVO);
		actionList.add(action1);

		// 设置动作列表
		actions.setActions(actionList);
		// 设置动作
		instanceVO.setActions(actions);

		instanceVOs.add(instanceVO);
		// 设置请求组件列表
		instancesVO.setWaci(instanceVOs);
		return instancesVO;
	}

	public void updateClueDetailViews()
	{
		// Clears the old rows first so that re-parsing detailRowItemVO does not stack duplicate
		// views.
		detailView.removeAllViews();
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
		if (titleString != null)
		{
			themeTitle.setText(titleString);
		}
		String[] relatedObjectLabels;
		// Labels come from the item names in classObjectList. When it is null the array is empty,
		// and because no branch below handles zero labels, setData is not called.
		if (classObjectList != null)
		{
			int size = classObjectList.getItems().size();
			relatedObjectLabels = new String[size];
			if (size != 0)
			{
				// The button group is made visible only when there is at least one label.
				btnGroupView.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < size; i++)
			{
				relatedObjectLabels[i] = classObjectList.getItems().get(i).getName();
			}
		}
		else
		{
			relatedObjectLabels = new String[] {};
		}
		// Up to four labels each get their own button, with a drawable set sized for that count;
		// the three-label case orders its drawables 2of3, 1of3, 3of3.
		if (relatedObjectLabels.length <= 4)
		{
			if (relatedObjectLabels.length == 1)
			{
				btnGroupView.setData(relatedObjectLabels,
						new int[] { R.drawable.relatebutton1of1 }, new int[] { R.drawable.relatebutton1of1 },
						this);
			}
			else if (relatedObjectLabels.length == 2)
			{
				btnGroupView.setData(relatedObjectLabels, new int[] { R.drawable.relatebutton1of2,
						R.drawable.relatebutton2of2 }, new int[] { R.drawable.relatebutton1of2,
						R.drawable.relatebutton2of2 }, this);
			}
			else if (relatedObjectLabels.length == 3)
			{
				btnGroupView.setData(relatedObjectLabels, new int[] { R.drawable.relatebutton2of3,
						R.drawable.relatebutton1of3, R.drawable.relatebutton3of3 }, new int[] {
						R.drawable.relatebutton2of3, R.drawable.relatebutton1of3,
						R.drawable.relatebutton3of3 }, this);
			}
			else if (relatedObjectLabels.length == 4)
			{
				btnGroupView.setData(relatedObjectLabels, new int[] { R.drawable.relatebutton1of4,
						R.drawable.relatebutton2of4, R.drawable.relatebutton3of4,
						R.drawable.relatebutton4of4 }, new int[] { R.drawable.relatebutton1of4,
						R.drawable.relatebutton2of4, R.drawable.relatebutton3of4,
						R.drawable.relatebutton4of4 }, this);
			}
		}
		else
		{
			// With more than four labels, the buttons show the first three plus "更多...". For
			// example, six labels give selectShow a length of 6 − 3 = 3, holding the labels at
			// indices 3, 4 and 5.
			String[] buttonTitles = new String[] { relatedObjectLabels[0], relatedObjectLabels[1],
					relatedObjectLabels[2], "更多..." };
			// 多余的数据
			selectShow = new String[relatedObjectLabels.length - 3];
			for (int i = 3; i < relatedObjectLabels.length; i++)
			{
				selectShow[i - 3] = relatedObjectLabels[i];
			}
			btnGroupView.setData(buttonTitles, new int[] { R.drawable.relatebutton1of4,
					R.drawable.relatebutton2of4, R.drawable.relatebutton3of4, R.drawable.relatebutton4of4 },
					new int[] { R.drawable.relatebutton1of4, R.drawable.relatebutton2of4,
							R.drawable.relatebutton3of4, R.drawable.relatebutton4of4 }, this);
		}

	}
}
