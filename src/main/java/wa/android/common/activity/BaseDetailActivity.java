/*
 * Base activity for detail screens. It limits how many of them can be open at once, attaches an
 * action bar, keeps badges on views, and sends two kinds of server request. A cell check finds the
 * first refer-mode item in a given row and sends a WACRMSERVICEEDIT request carrying the shared
 * context struct. On success it replaces the detail's groups, title and object id, then reports
 * through OnNetEndListener. getHtmlDetail asks the WARELATED component for voucher HTML, saves it
 * as a preference and opens ShowHtmlActivity. The static activityNum counter is shared by this
 * class and all subclasses: onCreate raises it, onDestroy lowers it, and both startActivity
 * overrides check it.
 */
package wa.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.readystatesoftware.viewbadger.BadgeView;
import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.crm.CRMObject;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ItemVO;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.R;
import wa.android.common.dynamicobject.objectutil.CellCheckType;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.framework.wahttprequest.WAHTTPRequestHandler;
import wa.android.common.view.WAProgressDialog;
import wa.android.constants.Servers;
import wa.android.constants.WABaseActionTypes;
import wa.android.constants.WABaseServers;
import wa.android.uiframework.MAActionBar;
import wa.framework.component.network.VOHttpResponse;

public class BaseDetailActivity extends WABaseActivity{
	protected MAActionBar actionBar;
	/**
	 * 存储 View 和 徽章项 的映射关系图
	 */
	private HashMap<View, BadgeView> badgeViews = new HashMap<View, BadgeView>();
	private boolean needRefreshMessageCount = true;
	private int messageCount = 0;
	/**
	 * Static, so one count covers every live instance of this class and its subclasses, including
	 * screens still in the back stack.
	 */
	private static int activityNum = 0;
	/**
	 * Once activityNum reaches this value, both start methods show a message instead of launching;
	 * with 15 live detail screens, opening a 16th is refused.
	 */
	private static final int maxSize = 15;
	/**
	 * Nothing in this class assigns it; whatever value it holds when createCellCheckRequestVO runs
	 * decides which context struct is looked up.
	 */
	public static String classID_Cellcheck = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Raised here and lowered in onDestroy, so the count tracks instances between those two
		// callbacks.
		activityNum++;
		initActionBar();
	}

	@Override
	protected void onDestroy() {
		activityNum--;
		super.onDestroy();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// When the limit is hit the intent is dropped, so no result will ever arrive for
		// requestCode.
		if (activityNum >= maxSize) {
			showMsgDialog(getResources().getString(R.string.overmaxactivitysize), false);
		} else {
			super.startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// Same limit as startActivityForResult; getHtmlDetail's launch of ShowHtmlActivity goes
		// through here and can be refused as well.
		if (activityNum >= maxSize) {
			showMsgDialog(getResources().getString(R.string.overmaxactivitysize), false);
		} else {
			super.startActivity(intent);
		}
	}

	protected void initActionBar() {
		// Subclasses start with an empty title and no up button and may override this to change
		// that.
		actionBar = MAActionBar.attach(this);
		actionBar.setTitle("");
		actionBar.showUpButton(false);
	}

	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
	}



	@Override
	protected void onPause(){
		super.onPause();
		needRefreshMessageCount = true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home/up item closes this screen; every other item goes to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Hook for subclasses; the base class opts out of message counts.
	 */
	protected boolean supportShowMessageCount() {
		return false;
	}

	protected View getMessageCountContainerView() {
		return null;
	}

	/**
	 * 在指定 View 上显示徽章，已存在则只更新文字
	 */
	public void showActionBadge(View view, String text) {
		// Badges are keyed by the view instance, so a repeat call for the same view only changes
		// the text; this branch never calls show().
		if (badgeViews.containsKey(view)) {
			badgeViews.get(view).setText(text);
		} else {
			BadgeView bv = new BadgeView(view.getContext(), view);
			bv.setText(text);
			bv.setTextColor(getResources().getColor(R.color.badge_text));
			bv.setBadgeBackgroundColor(getResources().getColor(R.color.badge_background));
			bv.show();

			badgeViews.put(view, bv);
		}
	}

	public void hideActionBadge(View view) {
		// A view without a badge is ignored; a hidden badge stays in the map, so a later
		// showActionBadge reuses it.
		if (badgeViews.containsKey(view)) {
			badgeViews.get(view).hide();
		}
	}

	public int getMessageCount() {
		return messageCount;
	}

	private void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}


	public static String getWaCrmOjectContextStruct(String className) {
		// For example, className "WACRMOBJECT" with classID_Cellcheck "123" gives
		// "WACRMOBJECT_123".
		return className + "_" + classID_Cellcheck;
	}

	/**
	 * The get... names match case-sensitively, the view-map type case-insensitively; a null atype
	 * returns false.
	 */
	public static boolean isToCRM(String atype) {
		//判断是否为CRM模块的atype
		if ("getCustomerDetail".equals(atype) || "getActionDetail".equals(atype) || "getSaleChanceDetail".equals(atype)
				|| "getContactDetail".equals(atype) || "getLeadDetail".equals(atype) || "getPersonDetail".equals(atype)
				|| "getProductDetail".equals(atype) || "getReceiptDetail".equals(atype) || "getDispatchDetail".equals(atype)
				|| "getQuotationDetail".equals(atype) || "getOrderDetail".equals(atype) || "getLeadList".equals(atype)
				|| "WA_SYS_ACTIONTYPE_VIEWMAP".equalsIgnoreCase(atype)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isToService(String atype) {
		// Returns true for any atype, null included.
		return true;
	}

	// crm单元格回写
	public void cellCheckData(final WAProgressDialog progressDlg, final WARowItemParseVO detailRowItemVO,
							  final String classId, final String objectId,
							  final String subClassId, final String crmobject, final String fieldname, final String referid,
							  final String refername, final String parentaction, final CellCheckType cellCheckType,
							  final int indexGroup, final int indexRow, final String subObjectId, final OnNetEndListener onNetEndListener) {
		//判断是否含有crm联网功能
		if (App.context().getServer().hasAbility("crm_v201607")) {
			// If the server lacks the crm_v201607 ability, or the row has no refer-mode item,
			// nothing is sent and onNetEndListener is never called.
			ItemVO vo = getItemVoIsRefer(detailRowItemVO, indexGroup, indexRow);
			if (vo == null) {
				return;
			}
			// The dialog is shown only after the row check, so the early return leaves it hidden;
			// both callbacks dismiss it.
			progressDlg.show();
			requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createCellCheckRequestVO(classId, objectId, subClassId, crmobject, fieldname,
					referid, refername, parentaction, cellCheckType, vo, subObjectId), new OnVORequestedListener() {
				@Override
				public void onVORequested(VOHttpResponse response) {
					progressDlg.dismiss();
					// Only WACRMSERVICEEDIT components and subCellCheck actions are read; every
					// other entry in the response is skipped.
					WAComponentInstancesVO vo = response.getmWAComponentInstancesVO();
					if (vo == null) {
						return;
					}
					for (WAComponentInstanceVO subVO : vo.getWaci()) {
						if (subVO == null) {
							continue;
						}
						//获取请求回来的数据，判断与请求时的crm的服务名是否一致
						if ("WACRMSERVICEEDIT".equals(subVO.getComponentid())) {
							for (Action subAction : subVO.getActions().getActions()) {
								if (subAction == null) {
									continue;
								}
								if (WABaseActionTypes.subCellCheck.equals(subAction.getActiontype())) {
									ResResultVO resResultVO = subAction.getResresulttags();
									if (resResultVO == null)
										continue;
									// Flag 0 is success; 10 ends with false and no message; any
									// other flag shows desc, then ends with false.
									int flag = resResultVO.getFlag();
									String desc = resResultVO.getDesc();
									if (flag == 0) {
										//services可以返回多个service，需逐个service解析
										detailRowItemVO.waDetailGroupList.clear();
										// The group list is cleared before being refilled. The
										// detail then holds only groups returned by the service,
										// and title and object id come from the last CRM data object.
										for (ServiceCodeRes scRes : resResultVO.getServcieCodesRes().getScres()) {
											for (Object scResdataObj : scRes.getResdata().getList()) {
												if (scResdataObj != null && scResdataObj instanceof CRMObject) {
													CRMObject waobject = ((CRMObject) scResdataObj);
													if (waobject.getGroups() != null) {
														for (WAGroup group : waobject.getGroups()) {
															detailRowItemVO.waDetailGroupList.add(group);
														}
													}
													detailRowItemVO.waDetailTitle = waobject.getName();
													detailRowItemVO.waDetailObjectId = waobject.getObjectid();
												}
											}
										}
										// This runs once per matching action, so a response with
										// several subCellCheck results calls the listener several
										// times.
										onNetEndListener.onNetEnd(true);

									} else if (flag == 10) {
										onNetEndListener.onNetEnd(false);
									} else {
										showMsgDialog(desc, false);
										onNetEndListener.onNetEnd(false);
									}
								}
							}
						}
					}
				}

				@Override
				public void onVORequestFailed(VOHttpResponse response) {
					// On failure only the dialog is dismissed; onNetEndListener is not called.
					progressDlg.dismiss();

				}
			});
		}
	}

	public interface OnNetEndListener {
		void onNetEnd(boolean hasValue);
	}

	/**
	 * 获取参数referid的逻辑，item为空时返回空串
	 *
	 * @param vo
	 * @return
	 */
	public String getReferidByPosition(ItemVO vo) {
		if (vo != null) {
			return getDefaultReferidByType(vo);
		}
		return "";
	}

	/**
	 * 返回指定单元格中第一个参照类型的item，没有则返回null
	 *
	 * @param detailRowItemVO
	 * @param indexGroup
	 * @param indexRow
	 * @return
	 */
	public ItemVO getItemVoIsRefer(WARowItemParseVO detailRowItemVO, int indexGroup, int indexRow) {
		// Indexes are not range-checked, so they must be valid for waDetailGroupList or get throws
		// IndexOutOfBoundsException; items with a null mode simply don't match.
		RowVO rowVo = detailRowItemVO.waDetailGroupList.get(indexGroup).getRow().get(indexRow);
		List<ItemVO> list = rowVo.getItem();
		for (int i = 0; i < list.size(); i++) {
			ItemVO vo = list.get(i);
			String mode = vo.getMode();
			if ("refer".equalsIgnoreCase(mode)) {
				return vo;
			}
		}
		return null;
	}

	/**
	 * refertype有明确类型时使用对应的referid
	 * refertype为enum时，referid为空
	 * 其余情况取item中的referid，为空则返回空串
	 *
	 * @param vo
	 * @return
	 */
	public String getDefaultReferidByType(ItemVO vo) {
		// For example, refertype "getCustomerReferList" gives "Account" whatever the item's own
		// referid is; an unlisted type falls through to vo.getReferid().
		String type = vo.getRefertype();
		if ("getContactReferList".equalsIgnoreCase(type)) {
			return "Contact";
		} else if ("getCustomerReferList".equalsIgnoreCase(type)) {
			return "Account";
		} else if ("getDepartmentReferList".equalsIgnoreCase(type)) {
			return "Department";
		} else if ("getHRPersonReferList".equalsIgnoreCase(type)) {
			return "User";
		} else if ("getProductReferList".equalsIgnoreCase(type)) {
			return "Product";
		} else if ("getCRMEnumReferList".equalsIgnoreCase(type)) {
			return "";
		}
		String referid = vo.getReferid();
		if (referid != null) {
			return referid;
		}
		return "";
	}


	private WAComponentInstancesVO createCellCheckRequestVO(String classId, String objectId, String subClassId, String crmobject,
															String fieldname, String referid, String refername, String parentaction,
															CellCheckType cellCheckType, ItemVO vo, String subObjectId) {
		// referclassid is derived from the refer item, while referid is passed in by the caller;
		// the two are sent as separate parameters.
		String referClassId = getReferidByPosition(vo);
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		waci.setComponentid("WACRMSERVICEEDIT");
		// The context struct comes from the shared request handler's map, keyed by "WACRMOBJECT_"
		// plus classID_Cellcheck.
		waci.setContextstruct(WAHTTPRequestHandler.wafShareInstance(BaseDetailActivity.this).waiContextMap.get(getWaCrmOjectContextStruct("WACRMOBJECT")));
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<>();
		Action action = new Action();
		action.setActiontype(WABaseActionTypes.subCellCheck);
		ReqParamsVO reqParams = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagsList = new ArrayList<>();
		paramTagsList.add(new ParamTagVO("classid", classId));
		paramTagsList.add(new ParamTagVO("objectid", objectId));
		paramTagsList.add(new ParamTagVO("crmobject", crmobject));
		paramTagsList.add(new ParamTagVO("subclassid", subClassId));
		paramTagsList.add(new ParamTagVO("fieldname", fieldname));
		// Null becomes an empty string, so the subobjectid tag always has a value; the other
		// values are passed exactly as given.
		if (subObjectId == null) {
			subObjectId = "";
		}
		paramTagsList.add(new ParamTagVO("subobjectid", subObjectId));
		paramTagsList.add(new ParamTagVO("referid", referid));
		paramTagsList.add(new ParamTagVO("refername", refername));
		paramTagsList.add(new ParamTagVO("parentaction", parentaction));
		paramTagsList.add(new ParamTagVO("referclassid", referClassId));
		reqParams.setParamlist(paramTagsList);
		action.setParamstags(reqParams);
		actionList.add(action);
		actions.setActions(actionList);
		waci.setActions(actions);
		waciList.add(waci);
		requestVO.setWaci(waciList);
		return requestVO;
	}

	/**
	 * 详情格式获取模板详情
	 */
	protected void getHtmlDetail(final String classId, final String voucherid, String iscrm) {
		// progressDlg comes from WABaseActivity; it is shown before the request and dismissed in
		// both callbacks.
		progressDlg.show();
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		// One WARELATED component with one action; istask is always "0", and only iscrm varies
		// between the two overloads.
		vo.appendComponent("WARELATED").appendAction(WABaseActionTypes.TASK_GET_VOUCHER_HTML)
				.appendParameter("classid", classId)
				.appendParameter("voucherid", voucherid)
				.appendParameter("istask", "0")
				.appendParameter("iscrm", iscrm);
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, vo, new OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				if (response == null || response.getmWAComponentInstancesVO() == null) {
					return;
				}
				// Only the result for WARELATED and TASK_GET_VOUCHER_HTML is used; if there is
				// none, the user sees nothing.
				ResResultVO resultVO = getResResultVOByComponentIdAndActionType(response.getmWAComponentInstancesVO(), "WARELATED", WABaseActionTypes.TASK_GET_VOUCHER_HTML);
				if (resultVO != null) {
					// With flag 0 and a null DataValue nothing happens; an empty value only shows
					// the "no data" toast.
					DataValue v = (DataValue) (resultVO.getResultObject());
					int flag = resultVO.getFlag();
					String desc = resultVO.getDesc();
					if (flag == 0) {
						if (v != null) {
							String value = v.getValue();
							if (!TextUtils.isEmpty(value)) {
								Intent intent = new Intent();
								intent.setClass(BaseDetailActivity.this, ShowHtmlActivity.class);
								// The intent carries no extras; the HTML is written under
								// "htmlStr" before the launch.
								writePreference("htmlStr", value);
								// This goes through the overridden startActivity, so the screen
								// limit can block it after the preference is already written.
								startActivity(intent);
							} else {
								toastMsg("暂无数据");
							}
						}

					} else {
						toastMsg(desc == null ? "" : desc);
					}
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
			}
		});
	}

	/**
	 * 以非CRM方式（iscrm为"0"）获取模板详情
	 */
	protected void getHtmlDetail(final String classId, final String voucherid) {
		getHtmlDetail(classId, voucherid, "0");
	}

}
