/*
 * Closes a sales opportunity, either with the close flag set or with a lost-order cause. The
 * layout binds one SaleChanceDetailCloseData object and the ItemOnClick handler. The date picker
 * and the lost-cause reference screen write into that object. The ensure button checks the object,
 * turns it into an "editSubmitSaleChanceDetail" request for component "WACRMSALECHANCE", and shows
 * the server's result in a dialog. The opportunity id comes from the launching Intent and is read
 * only when the request is built.
 */
package wa.android.salechance.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;

import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.conponets.picker.MADateTimePicker;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.constants.WABaseServers;
import wa.android.salechance.data.SaleChanceDetailCloseData;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;
import wa.u8.crm.mk.databinding.ActivitySalechanceCloseBinding;

/**
 * 关闭机会
 *
 */
public class SaleChanceCloseActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller passes the opportunity id. getStringExtra returns
     * null when the extra is absent, and that null goes into the "salechanceid" parameter.
     */
    static public final String WAOBJECTID_PARAMKEY = "WAObjectObjectKey";

    /**
     * Bound to the layout in onCreate; each method receives the bound data object and reads or
     * writes its fields directly.
     */
    ItemOnClick mItemOnClick = new ItemOnClick() {

        @Override
        public void clickTaskFinish(View view, final SaleChanceDetailCloseData info) {
            //选择任务结束日期
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // An empty finish date makes the picker start at today's date; otherwise the stored
            // string is passed to the picker unchanged.
            String initDate = TextUtils.isEmpty(info.getFinishDate()) ? simpleDateFormat.format(new Date()) : info.getFinishDate();
            new MADateTimePicker().show(SaleChanceCloseActivity.this, MADateTimePicker.DateTimeMode.DATE, initDate, new MADateTimePicker.MADateTimePickerListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onClear() {
                    // Clearing empties the date, and clickEnsure then refuses to submit until a
                    // new date is picked.
                    info.setFinishDate("");
                }

                @Override
                public void onPicked(Date date) {
                    String datestr = simpleDateFormat.format(date);
                    info.setFinishDate(datestr);
                }
            });
        }

        @Override
        public void clickLostDoc(View view, SaleChanceDetailCloseData info) {
            //选择丢单原因
            ReferenceSelVO selVO = new ReferenceSelVO();
            // Sets up a single-selection list with a search bar, loaded by action
            // "getCRMEnumReferList" of component "WACRMREF" for "Opportunity.LostCause"; the
            // choice comes back through onActivityResult under request code 0.
            selVO.waiReferIsHaveSearchBarB = true;
            selVO.waiReferIsMutiSectionB = false;
            selVO.waiReferMarkStr = "";
            selVO.waiReferIdStr = "Opportunity.LostCause";
            selVO.waiReferTitleStr = " ";
            selVO.waiReferActionTypeStr = "getCRMEnumReferList";
            selVO.waiReferConponetIdStr = "WACRMREF";
            Intent intent = new Intent();
            intent.setClass(SaleChanceCloseActivity.this, ReferenceSelectActivity.class);
            intent.putExtra("reference.paramkey", selVO);
            SaleChanceCloseActivity.this.startActivityForResult(intent, 0);
        }

        @Override
        public void clickEnsure(View view, final SaleChanceDetailCloseData info) {
            //保存
            if (info.isCloseFlag()) {
                if (TextUtils.isEmpty(info.getFinishDate())) {
                    toastMsg("请选择任务完成日期");
                    return;
                }
            } else {
                if (TextUtils.isEmpty(info.getFinishDate())) {
                    toastMsg("请选择任务完成日期");
                    return;
                }
                if (TextUtils.isEmpty(info.getReferItemId())) {
                    toastMsg("请选择丢单原因");
                    return;
                }
            }
            // The progress dialog is shown before the request and dismissed in both the success
            // and the failure callbacks.
            progressDlg.setMessage(getResources().getString(R.string.submittext));
            progressDlg.show();
            requestVO(WABaseServers.getServerAddress(SaleChanceCloseActivity.this)
                            + WABaseServers.SERVER_SERVLET_WA,
                    createSaveSubmitRequestVO(info), new WABaseActivity.OnVORequestedListener() {

                        @Override
                        public void onVORequested(VOHttpResponse voHttpResponse) {
                            progressDlg.dismiss();
                            WAComponentInstancesVO component = voHttpResponse.getmWAComponentInstancesVO();
                            // A reply without a component list ends silently, after the dialog has
                            // been dismissed.
                            if (component == null) {
                                return;
                            }

                            List<WAComponentInstanceVO> waciListVO = component.getWaci();
                            // Scans every component and action for the id and type that were sent;
                            // null entries and actions without a result block are skipped.
                            for (WAComponentInstanceVO vo : waciListVO) {
                                if (vo != null && "WACRMSALECHANCE".equals(vo.getComponentid())) {
                                    Actions actions = vo.getActions();
                                    for (Action action : actions.getActions()) {
                                        if (action == null) {
                                            continue;
                                        }

                                        if ("editSubmitSaleChanceDetail".equals(action.getActiontype())) {
                                            ResResultVO resResultVO = action.getResresulttags();
                                            if (resResultVO == null) {
                                                continue;
                                            }

                                            int flag = resResultVO.getFlag();
                                            String desc = resResultVO.getDesc();
                                            if (desc == null) {
                                                desc = "";
                                            }
                                            // Flag 0 shows the success text with true. Any other
                                            // flag shows the server's description with false, or
                                            // empty text if the server sent none.
                                            if (flag == 0) {
                                                showMsgDialog("关闭成功", true);
                                            } else {
                                                showMsgDialog(desc, false);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onVORequestFailed(VOHttpResponse voHttpResponse) {
                            progressDlg.dismiss();
                        }
                    });
        }
    };
    private ActivitySalechanceCloseBinding mActivityBinding;
    private SaleChanceDetailCloseData mSaleChanceDetailCloseData;

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getResources().getString(R.string.opportunity_close));
        actionBar.showUpButton(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityBinding = DataBindingUtil.setContentView(this, R.layout.activity_salechance_close);
        mSaleChanceDetailCloseData = new SaleChanceDetailCloseData();
        mActivityBinding.setSaleChanceDetailCloseData(mSaleChanceDetailCloseData);
        mActivityBinding.setItemOnClick(mItemOnClick);
    }

    /**
     * Builds one component holding one action and its parameter list. For example, with the close
     * flag cleared, the parameters are, in order: UpdateTaskStatus "1", SucceedFlag "1",
     * LostCause, NoPorcessReason, EndDate, salechanceid.
     */
    private WAComponentInstancesVO createSaveSubmitRequestVO(SaleChanceDetailCloseData info) {
        WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> waciListVO = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO waciVo = new WAComponentInstanceVO();
        waciVo.setComponentid("WACRMSALECHANCE");
        Actions actions = new Actions();
        ArrayList<Action> actionListVO = new ArrayList<Action>();
        Action submitAction = new Action();
        submitAction.setActiontype("editSubmitSaleChanceDetail");

        ReqParamsVO paramsTagVO = new ReqParamsVO();
        ArrayList<ParamTagVO> param = new ArrayList<ParamTagVO>();
        // UpdateTaskStatus is sent as "1" in both cases; only SucceedFlag and LostCause depend on
        // the close flag.
        param.add(new ParamTagVO("UpdateTaskStatus", "1"));
        if (info.isCloseFlag()) {
            param.add(new ParamTagVO("SucceedFlag", "0"));
        } else {
            param.add(new ParamTagVO("SucceedFlag", "1"));
            param.add(new ParamTagVO("LostCause", info.getReferItemId()));
        }


        param.add(new ParamTagVO("NoPorcessReason", info.getCloseDescription()));
        param.add(new ParamTagVO("EndDate", info.getFinishDate()));
        // The id is read from the Intent each time a request is built, not cached in onCreate.
        String objectID = getIntent().getStringExtra(WAOBJECTID_PARAMKEY);
        param.add(new ParamTagVO("salechanceid", objectID));
        paramsTagVO.setParamlist(param);
        submitAction.setParamstags(paramsTagVO);
        actionListVO.add(submitAction);
        actions.setActions(actionListVO);
        waciVo.setActions(actions);
        waciListVO.add(waciVo);
        requestVO.setWaci(waciListVO);
        return requestVO;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 34 is handled, whatever the request code. The reference result stores
        // its item id for the LostCause parameter and its value as the lost-cause text.
        if (34 == resultCode) {
            ReferenceSelResultVO info = (ReferenceSelResultVO) data.getSerializableExtra("reference.result");
            mSaleChanceDetailCloseData.setReferItemId(info.getWaiSelItemIdStr());
            mSaleChanceDetailCloseData.setLostDocumentCause(info.getWaiSelItemValueStr());
        }
    }

    /**
     * These are the three callbacks the bound layout invokes, each with the same data object that
     * onCreate set on the binding.
     */
    public interface ItemOnClick {

        void clickTaskFinish(View view, SaleChanceDetailCloseData info);

        void clickLostDoc(View view, SaleChanceDetailCloseData info);

        void clickEnsure(View view, SaleChanceDetailCloseData info);
    }
}
