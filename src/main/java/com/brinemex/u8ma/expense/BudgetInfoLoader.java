/*
 * Fetches the budget lines of an expense voucher named by a portal message and shows them in the
 * expense row screen. execute builds one WANEVOUCH request with a voucher-info action and an
 * attachment-list action, sends it behind a non-cancelable progress dialog, and in the callback
 * reads only voucher-info results from WANEVOUCH components. A flag of 0 passes the ExpenseVouch
 * to praseBudgetInfo, which fills budgetInfoLineNum and dicBudgetInfoLineData; a flag of -1 or 1
 * shows the server's description and stops. After the loop those two fields decide between opening
 * ExpenseRowActivity and showing a no-budget dialog.
 */
package com.brinemex.u8ma.expense;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.brinemex.u8ma.component.ExportModuleLoader;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.entity.User;
import com.brinemex.u8ma.net.MARequest;
import com.brinemex.u8ma.net.MARequestListener;
import com.brinemex.u8ma.net.MAResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import nc.vo.wa.component.common.ExtendItemList;
import nc.vo.wa.component.ne.ExpenseVouch;
import nc.vo.wa.component.ne.ExpenseVouchLine;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.view.WAProgressDialog;
import wa.android.constants.PortalMessageInfo;
import wa.android.expense.constants.ActionTypes;
import wa.android.expenses.VoucherHelper;
import wa.android.expenses.activity.ExpenseRowActivity;
import wa.android.expenses.data.BudgetInfoData;
import wa.android.uiframework.MADialog;

public class BudgetInfoLoader extends WABaseActivity implements ExportModuleLoader {

    /**
     * Budget line count as text, set by praseBudgetInfo; the value "0" selects the no-budget
     * dialog instead of the row screen.
     */
    private String budgetInfoLineNum = "0";

    /**
     * Row data of all parsed lines merged into one map, as returned by
     * VoucherHelper.generateBudgetInfoRow; null until the first non-null line is parsed.
     */
    HashMap<String, BudgetInfoData> dicBudgetInfoLineData = null;


    /**
     * params[0] is cast to PortalMessageInfo, so any other type there throws ClassCastException
     * before anything is sent.
     */
    @Override
    public void execute(final FragmentActivity context, String entActivity, Object... params) {

        PortalMessageInfo mi = (PortalMessageInfo) params[0];

        String taskId = mi.getFromAppId();

        if (mi != null) {
            Log.d("TAG", mi.toString());

            final MARequest request = new MARequest();

            // The login account id goes out as groupid and the user id as usrid, matching the
            // parameter order of getBudgetInfoVO.
            final User user = App.context().getSession().getUser();

            WAComponentInstanceVO ci = getBudgetInfoVO(taskId, user.getLoginAccount().getId(), user.getUserId(), params);

            // The user cannot cancel the dialog; the callback dismisses it first on every
            // response.
            progressDlg = new WAProgressDialog(context);
            progressDlg.setMessage("数据加载中…");
            progressDlg.setCancelable(false);
            progressDlg.show();
            request.send(App.context().getServer().getUrl(Server.SERVER_SERVLET_WA), ci, new MARequestListener() {
                @Override
                public void onResponse(MAResponse response) {
                    progressDlg.dismiss();
                    // Any code other than 1 is a failure, and only the server message is shown.
                    if (response.getCode() != 1) {
                        MADialog.show("未能加载功能",
                                response.getMessage(), context);
                    } else {

                        WAComponentInstancesVO wcis =
                                response.getResObject(WAComponentInstancesVO.class);
                        // A reply without a component list ends handling silently, with the dialog
                        // already closed.
                        if (wcis == null) {
                            return;
                        }

                        for (WAComponentInstanceVO wci : wcis.getWaci()) {
                            if (wci == null) {
                                continue;
                            }

                            String componentId = wci.getComponentid();

                            if (!"WANEVOUCH".equals(componentId)) {
                                continue;
                            }

                            for (Action action : wci.getActions().getActions()) {
                                if (action == null) {
                                    continue;
                                }

                                // 对于指定的actiontype，1.flag为-1或1：直接提示，不需要获得ResultObject;
                                // 2.flag==0,需要解析结果
                                String actionType = action.getActiontype();
                                // The attachment-list action requested in getBudgetInfoVO is
                                // skipped here; only the voucher-info result is used.
                                if (!ActionTypes.GETEXPENSEVOUCHERINFO.equals(actionType)) {
                                    continue;
                                }

                                ResResultVO rrt = action.getResresulttags();
                                if (rrt == null) {
                                    // Missing result tags end handling of the whole reply: neither
                                    // the row screen nor any dialog appears.
                                    return;
                                }

                                int flag = rrt.getFlag();
                                actionType = action.getActiontype();

                                if (flag == 0) {

                                    if (ActionTypes.GETEXPENSEVOUCHERINFO.equals(actionType)) {
                                        Object result = rrt.getResultObject();
                                        if (result == null) {
                                            return;
                                        }
                                        // The result is cast to ExpenseVouch; praseBudgetInfo then
                                        // updates this loader's fields, which the check after the
                                        // loop reads.
                                        ExpenseVouch vouchDetailView = (ExpenseVouch) result;
                                        praseBudgetInfo(vouchDetailView);
                                    }
                                }  else if(flag==-1 || flag==1){
                                    // Returning here also skips the final check, so no row screen
                                    // opens even when line data was already parsed.
                                    MADialog.show("预算查看", action.getResresulttags().getDesc(), context);
                                    return;
                                }
                            }
                        }

                        // Example: a reply with three budget lines sets budgetInfoLineNum to "3",
                        // so the row screen opens with LineNum "3", an empty vouchid and the
                        // merged map; a null line list leaves "0" and the dialog shows.
                        if (!"0".equals(budgetInfoLineNum)) {
                            Intent intent = new Intent(context, ExpenseRowActivity.class);
                            Bundle data = new Bundle();
                            data.putString("vouchid", "");
                            data.putString("LineNum", budgetInfoLineNum);
                            data.putString("isBudgetInfo", "true");
                            data.putSerializable("dicLineData", dicBudgetInfoLineData);
                            intent.putExtras(data);
                            // The caller's activity starts the row screen with request code 0, so
                            // any result goes to that activity, not to this loader.
                            context.startActivityForResult(intent, 0);
                        } else {
                            MADialog.show("预算查看", "没有预算信息", context);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the request body: one WANEVOUCH instance with two actions in order, voucher info
     * taking groupid, usrid and taskid, and attachment list taking groupid, usrid and vouchid.
     */
    private WAComponentInstanceVO getBudgetInfoVO(String taskId, String groupId,
                                                  String usrId, Object[] params) {
        WAComponentInstanceVO wci = new WAComponentInstanceVO();
        wci.setComponentid("WANEVOUCH");

        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();

        Action action = new Action();
        action.setActiontype(ActionTypes.GETEXPENSEVOUCHERINFO);
        ReqParamsVO reqParamsVO = new ReqParamsVO();
        ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
        paramlist.add(new ParamTagVO("groupid", groupId));
        paramlist.add(new ParamTagVO("usrid", usrId));
        paramlist.add(new ParamTagVO("taskid", taskId));
        reqParamsVO.setParamlist(paramlist);
        action.setParamstags(reqParamsVO);
        actionList.add(action);


        Action action2 = new Action();
        action2.setActiontype(ActionTypes.GETVOUCHERATTACHMENTLIST);
        ReqParamsVO reqParamsVO2 = new ReqParamsVO();
        ArrayList<ParamTagVO> paramlist2 = new ArrayList<ParamTagVO>();
        paramlist2.add(new ParamTagVO("groupid", groupId));
        paramlist2.add(new ParamTagVO("usrid", usrId));
        // vouchid comes from the message's voucherID parameter; if params[0] is not a
        // PortalMessageInfo or has no parameters, an empty value is sent.
        if (params[0] instanceof PortalMessageInfo && ((PortalMessageInfo) params[0]).getParameters() != null) {
            paramlist2.add(new ParamTagVO("vouchid", ((PortalMessageInfo) params[0]).getParameters().get("voucherID")));
        } else {
            paramlist2.add(new ParamTagVO("vouchid", ""));
        }
        reqParamsVO2.setParamlist(paramlist2);
        action2.setParamstags(reqParamsVO2);
        actionList.add(action2);

        actions.setActions(actionList);

        wci.setActions(actions);
        return wci;
    }

    /**
     * Counts every entry of the line list, null ones included, but builds rows only for non-null
     * lines, using an index that advances once per built row; for lines [A, null, B] the count is
     * "3", A gets index 0 and B gets index 1.
     */
    private void praseBudgetInfo(ExpenseVouch vouchDetailView){
        VoucherHelper voucherHelper = new VoucherHelper();
        List<ExpenseVouchLine> list = vouchDetailView.getBudgetInfo().getLines();
        if(list != null) {
            budgetInfoLineNum = String.valueOf(list.size());
            int length = 0;
            for (ExpenseVouchLine baseData : list) {
                if (baseData == null) {
                    continue;
                }
                List<WAGroup> groupdatas = baseData.getGroup();
                ExtendItemList extenditems = baseData.getExtenditems();
                HashMap<String, BudgetInfoData> dicLineData = voucherHelper.generateBudgetInfoRow(false, groupdatas, extenditems, length);
                length++;
                // The map is created lazily, so it stays null when the list is empty or holds only
                // nulls.
                if(dicBudgetInfoLineData == null)
                    dicBudgetInfoLineData = new HashMap<String, BudgetInfoData>();
                // Entries are copied one by one; a key already present from an earlier line is
                // replaced.
                Set<String> keySet = dicLineData.keySet();
                for(String key : keySet){
                    dicBudgetInfoLineData.put(key, dicLineData.get(key));
                }
            }
        }
    }
}
