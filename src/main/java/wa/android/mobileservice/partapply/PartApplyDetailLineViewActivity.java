/*
 * Shows a read-only detail view of one part-application line item. onCreate reads the object and
 * class identifiers from the launching intent, sets up the action bar, and posts a request holding
 * one component with one action that carries both identifiers as parameters. The response handler
 * walks the returned components and actions matching that component id and action type, and
 * appends every group of each returned CRMObject to detailRowItemVO's group list. The row item
 * manager then renders that list into detailView. The static show method is the entry point,
 * storing the two identifiers under the same keys that onCreate reads back.
 */
package wa.android.mobileservice.partapply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

import nc.vo.wa.component.crm.CRMObject;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.dynamicobject.detailline.StorageProCustomerEntry;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.constants.WABaseServers;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.moblileserbase.detialline.MobileSerBaseDLViewActivity;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class PartApplyDetailLineViewActivity extends MobileSerBaseDLViewActivity {

    /*备件申请-行信息标识*/
    private static final String CLASSIDKEY = "classId";

    /*备件申请-当前实例ID*/
    public static final String OBJECTKEY = "objectId";

    /**
     * Both are set in onCreate before getDetailData runs, because createGetDetailRequestVO copies
     * them into the request parameters.
     */
    String objectid,classId;

    WARowItemManager waDetailRowItemManger;

    /**
     * Groups from the response are appended to its waDetailGroupList, and updateCustomerView
     * renders from it; onCreate creates a fresh instance for each activity.
     */
    WARowItemParseVO detailRowItemVO;
    /**
     * | 活动的初始化。创建时候调用。
     * | @see android.app.Activity#onCreate(android.os.Bundle)<br><br>
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is expected to carry extras, as show provides, since getExtras() is
        // dereferenced directly.
        objectid=getIntent().getExtras().getString(OBJECTKEY);
        classId=getIntent().getExtras().getString(CLASSIDKEY);
        waDetailRowItemManger   =   new WARowItemManager(this);
        detailRowItemVO         =   new WARowItemParseVO();
        // The title and up button are set before the request starts, so the bar is already in
        // place while the progress dialog is showing.
        initOwnView();

        getDetailData();
    }
    private void initOwnView() {
        actionBar.setTitle(getResources().getString(R.string.partapply_detaillineview_title));
        actionBar.showUpButton(true);
    }

    //查看明细界面所需要的行数据信息
    private WAComponentInstancesVO createGetDetailRequestVO() {
        WAComponentInstancesVO reqVo = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO Waci = new WAComponentInstanceVO();

        // The same component id is matched again in the response handler, so it has to change in
        // both places or the reply will be ignored.
        Waci.setComponentid("WACRMSERVICEQUERY");
        Actions actions = new Actions();
        ArrayList<Action> alact = new ArrayList<Action>();
        Action actionDetail = new Action();
        actionDetail.setActiontype(ActionTypes.getCRMObject_PartApplyItem);
        ReqParamsVO reqParams = new ReqParamsVO();
        ArrayList<ParamTagVO> alparam = new ArrayList<ParamTagVO>();
        // The parameter names sent to the server are lowercase "classid" and "objectid", which are
        // separate from the intent keys "classId" and "objectId".
        ParamTagVO classidTag = new ParamTagVO("classid", classId);
        alparam.add(classidTag);
        ParamTagVO objectidTag = new ParamTagVO("objectid", objectid);
        alparam.add(objectidTag);
        reqParams.setParamlist(alparam);
        actionDetail.setParamstags(reqParams);
        alact.add(actionDetail);
        actions.setActions(alact);

        Waci.setActions(actions);
        waciList.add(Waci);
        reqVo.setWaci(waciList);
        return reqVo;
    }
    private void getDetailData() {
        // Empties the shared StorageProCustomerEntry instance before each load starts.
        StorageProCustomerEntry.getProCustomerEntryInstance().clear();
        progressDlg.setMessage(getResources().getString(
                R.string.progressDlgMsg));
        progressDlg.show();
        WAComponentInstancesVO reqVo = createGetDetailRequestVO();
        // The request is asynchronous, and each of the two callbacks dismisses the progress dialog
        // opened just above.
        requestVO(
                WABaseServers.getServerAddress(this)
                        + WABaseServers.SERVER_SERVLET_WA, reqVo,
                new WABaseActivity.OnVORequestedListener() {
                    @Override
                    public void onVORequested(VOHttpResponse responseVo) {
                        progressDlg.dismiss();
                        WAComponentInstancesVO resWaciVO = responseVo
                                .getmWAComponentInstancesVO();
                        // When the response holds no component list, nothing is parsed and
                        // updateCustomerView is not called, so the view stays as it was.
                        if (resWaciVO != null) {
                            for (WAComponentInstanceVO tempWaciVO : resWaciVO
                                    .getWaci()) {
                                if (tempWaciVO != null
                                        && "WACRMSERVICEQUERY"
                                        .equals(tempWaciVO.getComponentid()))
                                    for (Action tempAction : tempWaciVO
                                            .getActions().getActions()) {
                                        if (tempAction != null
                                                && ActionTypes.getCRMObject_PartApplyItem
                                                .equals(tempAction
                                                        .getActiontype())) {
                                            ResResultVO resResultOuter = tempAction
                                                    .getResresulttags();
                                            // An action with no result tags is skipped, and no
                                            // message is shown for it.
                                            if (resResultOuter == null) {
                                                continue;
                                            }
                                            int resflag = resResultOuter
                                                    .getFlag();
                                            String resdesc = resResultOuter
                                                    .getDesc();

                                            // A flag of 0 means success. Groups are appended in
                                            // the order of the service code results and then of
                                            // the list items, so two CRMObjects with three groups
                                            // each add six groups, first object first.
                                            if (resflag == 0) { // success
                                                Iterator<ServiceCodeRes> scresIterator = resResultOuter
                                                        .getServcieCodesRes().getScres().iterator();
                                                while (scresIterator.hasNext()) {
                                                    ServiceCodeRes scres = scresIterator.next();
                                                    for (Object o : scres
                                                            .getResdata().getList()) {
                                                        if (o == null)
                                                            continue;
                                                        if (o instanceof CRMObject) {
                                                            CRMObject bo = (CRMObject) o;
                                                            // An object with no groups adds nothing, and the
                                                            // loop moves on to the next item.
                                                            if (bo.getGroups() == null)
                                                                continue;

                                                            for (WAGroup wag : bo
                                                                    .getGroups()) {
                                                                detailRowItemVO.waDetailGroupList
                                                                        .add(wag);
                                                            }

                                                        }
                                                    }

                                                }
                                            }
                                            // A nonzero flag shows the server's description in a
                                            // message dialog. Rendering still runs afterwards with
                                            // whatever groups were already collected.
                                            if (resflag != 0) {
                                                showMsgDialog(resdesc,
                                                        true);
                                            }

                                        }
                                    }
                            }
                            // Runs once after all components have been walked, even when none
                            // matched, in which case it draws an empty detail area.
                            updateCustomerView();
                        }
                    }
                    @Override
                    public void onVORequestFailed(VOHttpResponse responseVo) {
                        // On failure the dialog is dismissed and nothing else happens, so the view
                        // stays unchanged and no message is shown.
                        progressDlg.dismiss();
                    }
                });

    }
    private void updateCustomerView() {
        // Existing rows are removed first, so a later redraw replaces the previous content instead
        // of adding to it.
        detailView.removeAllViews();
        waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this,
                detailView);
    }
    public static void show(Context context, String objectId, String classId) {
        Intent intent = new Intent(context, PartApplyDetailLineViewActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if this activity is already in the task, the activities
        // above it are closed rather than stacking another copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(OBJECTKEY, objectId);
        intent.putExtra(CLASSIDKEY, classId);
        context.startActivity(intent);
    }
}
