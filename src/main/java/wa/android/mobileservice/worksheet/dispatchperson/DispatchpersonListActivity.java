/*
 * Lists the dispatch persons linked to one business object, given by a class id and an object id,
 * in an expandable list. show() checks permission and starts the screen with its extras. onCreate
 * reads those extras, sets the action bar and calls getDispatchPersonList, which binds an empty
 * adapter and starts the request. startSearch sends a query built by createQryVO and walks the
 * response down to CommonList groups. It appends them to taskGroupList, then rebuilds the adapter
 * and expands its rows. A successful return to request code 101 repeats the whole load.
 */
package wa.android.mobileservice.worksheet.dispatchperson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.crm.CommonList;
import nc.vo.wa.component.crm.ListGroup;
import nc.vo.wa.component.crm.ListItem;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.utils.WALogUtil;
import wa.android.constants.Servers;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.constants.WAPermission;
import wa.android.mobileservice.moblileserbase.list.MobileSerBaseListActivity;
import wa.android.mobileservice.mytask.MytaskHpActivity;
import wa.android.mobileservice.worksheet.dispatchperson.adapter.DispatchpersonListAdapter;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class DispatchpersonListActivity extends MobileSerBaseListActivity{
    /**
     * 调整为业务对象详情中，关联的数据（调用标识）
     */
    public static final String ISRELATE_KEY = "isobjrelate";
    /**
     * 关联标题，如：关联的客户
     */
    public static final String RELATE_TITLE = "releatetitle";

    /**
     * Both ids are sent together as the one request parameter built in createQryVO, so both should
     * be set before startSearch runs.
     */
    String classId,objectid;

    private String relateTitle;
    private boolean isCanEdit;
    /**
     * Holds the string "true" only when show() received a non-null relateTitle; otherwise the
     * extra is absent and this stays null.
     */
    private String isConnection;

    /**
     * Shared with the adapter by reference, but the adapter keeps only element 0 from the moment
     * it is built, so groups added later appear only after a new adapter is made.
     */
    protected ArrayList<ListGroup> taskGroupList;
    private DispatchpersonListAdapter adapter;

    public static final String DISPATCHPERSON_CLASSKEY = "CLASSIDKEY";
    public static final String DISPATCHPERSON_OBJECTIDKEY = "OBJECTIDKEY";
    public static final String DISPATCHPERSON_CANEDIT = "CLASSCANEDIT";
    /**
     * Request code that show() passes to startActivityForResult, so the calling activity can tell
     * this screen's result apart.
     */
    public static final int DISPATHCPERSON_LIST = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() must not be null here; show() always puts at least the object id, class id
        // and edit flag.
        objectid = getIntent().getExtras().getString(DISPATCHPERSON_OBJECTIDKEY);
        classId = getIntent().getExtras().getString(DISPATCHPERSON_CLASSKEY);
        isConnection = getIntent().getExtras().getString(ISRELATE_KEY);
        relateTitle = getIntent().getExtras().getString(RELATE_TITLE);
        // getBoolean falls back to false when the extra is missing, so editing is off by default.
        isCanEdit = getIntent().getExtras().getBoolean(DISPATCHPERSON_CANEDIT);
        // Runs after the extras are read because initActionBar checks isConnection and shows
        // relateTitle.
        this.initActionBar();
        searchBarArea.setVisibility(View.GONE);
        getDispatchPersonList();
    }

    /**
     * Replaces the list with a new empty one and binds a fresh adapter over it before the request,
     * so a reload starts from no rows instead of appending to old ones.
     */
    private void getDispatchPersonList(){
        taskGroupList = new ArrayList<ListGroup>();
        adapter = new DispatchpersonListAdapter(this,taskGroupList,isCanEdit);
        taskExListView.setAdapter(adapter);
        taskExListView.setSupportLoadStyle(false);
        this.startSearch();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.showUpButton(true);
        actionBar.setTitle(getResources().getString(R.string.planperson_list));
        // Only in related mode does the header switch to a custom view showing the relation title;
        // otherwise the plain list title stays.
        if(isConnection != null && isConnection.equals("true")){
            View view = LayoutInflater.from(this).inflate(R.layout.layout_checkrecord_actionbar_ms,null);
            TextView titleTv = (TextView) view.findViewById(R.id.text_date);
            titleTv.setText(relateTitle);
            actionBar.showCustomView(view);
        }
    }
    /**
     * 清空搜索条件时，清空groupList 数组
     */
    @Override
    protected void clearSearchArray() {
        // 刷新时先清空
        taskGroupList.clear();
        // With taskGroupList empty, expandListView then turns the no-data view on.
        adapter.notifyDataSetChanged();
        expandListView();
    }
    @Override
    protected void initSearchListView() {
        // Consuming every child click means tapping a child row does nothing; actions go through
        // the edit control on group rows.
        taskExListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return true;
            }
        });
    }

    /**
     * The adapter shows the items of the first ListGroup as its groups, so this expands one row
     * per such item. Example: three items expand groups 0, 1 and 2. The no-data check below counts
     * ListGroups, not items.
     */
    private void expandListView() {
        if (taskGroupList.size() > 0 && taskGroupList.get(0).getItems() != null) {
            List<ListItem> groupData = taskGroupList.get(0).getItems();
            for (int i = 0; i < groupData.size(); i++) {
                taskExListView.expandGroup(i);
            }
        }
        // 判断返回数据
        if (taskGroupList.size() > 0) {
            showNoDataView(false);
        } else {
            showNoDataView(true);
        }
    }

    /**
     * The keyword is ignored; every search reloads the full list for the same object.
     */
    @Override
    protected void startSearch(String keyword) {
        startSearch();
    }

    protected void startSearch(){
        WALogUtil.log('d', MytaskHpActivity.class, "start ");
        // Dismissed in both the success and failure callbacks, along with the pull-to-refresh
        // state.
        progressDlg.show();
        requestVO(Servers.getServerAddress(this)+Servers.SERVER_SERVLET_WA,createQryVO(),new WABaseActivity.OnVORequestedListener() {

            @Override
            public void onVORequested(VOHttpResponse vor) {
                WAComponentInstancesVO componentinstancesVO = vor.getmWAComponentInstancesVO();
                progressDlg.dismiss();
                taskExListView.onRefreshComplete();
                // A null payload is only logged, so the list keeps whatever rows it had.
                if(componentinstancesVO==null){
                    WALogUtil.log('e', MytaskHpActivity.class, "componentinstancesVO in resResultVO is null ! ");
                }else{
                    List<WAComponentInstanceVO> waciArray=componentinstancesVO.getWaci();
                    for(WAComponentInstanceVO componentinstanceVO:waciArray){
                        if(componentinstanceVO==null){
                            /**response组件节点为空情况,跳过*/
                            continue;
                        }
                        // Only the component id that createQryVO sends is processed; other
                        // components in the response are skipped.
                        if(!"WACRMSERVICEQUERY".equalsIgnoreCase(componentinstanceVO.getComponentid())){
                            continue;
                        }
                        List<Action> actionarray=componentinstanceVO.getActions().getActions();
                        for(Action action:actionarray){
                            if(action==null){/**response组件action节点为空情况,跳过*/
                                continue;
                            }
                            // Matches the single action type set in createQryVO; other actions in
                            // the component are ignored.
                            if(ActionTypes.getCRMEmpDispatchList.equalsIgnoreCase(action.getActiontype())){
                                ResResultVO resResultVO =action.getResresulttags();
                                if(resResultVO==null){
                                    WALogUtil.log('e', MytaskHpActivity.class, "resResultVO is null ! ");
                                    continue;
                                }
                                // Only flag 0 adds data; any other flag falls to the default case
                                // and leaves the list unchanged without telling the user.
                                int resflag=resResultVO.getFlag();
                                resResultVO.getDesc();
                                switch(resflag){
                                    case 0:{
                                        // The adapter is rebuilt once per service code result,
                                        // after that result's groups are appended. Example: two
                                        // results with one group each leave two ListGroups in
                                        // taskGroupList, but the adapter still shows only the
                                        // items of the first.
                                        for(ServiceCodeRes scre:resResultVO.getServcieCodesRes().getScres()){

                                            for(Object object:scre.getResdata().getList()){
                                                // Entries that are null or not CommonList are
                                                // skipped, so mixed result lists are tolerated.
                                                if(object==null||!(object instanceof CommonList)){
                                                    continue;
                                                }
                                                CommonList tasklist=(CommonList)object;
                                                List<ListGroup> commonGroupList = tasklist.getGroups();
                                                for (ListGroup group : commonGroupList) {
                                                    taskGroupList.add(group);
                                                }
                                            }
                                            // Rebuilt instead of notified because the adapter
                                            // reads taskGroupList.get(0) only in its constructor.
                                            adapter = new DispatchpersonListAdapter(DispatchpersonListActivity.this, taskGroupList,isCanEdit);
                                            taskExListView.setAdapter(adapter);
                                            expandListView();
                                        }
                                        break;
                                    }
                                    default:break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onVORequestFailed(VOHttpResponse vor) {
                // On failure the dialog and the refresh close; the list keeps its current rows.
                WALogUtil.log('d', MytaskHpActivity.class, "daf  fail responsed");
                progressDlg.dismiss();
                taskExListView.onRefreshComplete();
            }
        });
    }

    /**
     * 创建参数
     * @return WAComponentInstancesVO
     */
    private WAComponentInstancesVO createQryVO() {
        // Nesting, outer to inner: instances, one WACRMSERVICEQUERY component, its Actions, one
        // dispatch-list action, and one parameter. startSearch reads the response back along the
        // same path.
        WAComponentInstancesVO waCIVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> waCIArray = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO waCreateClue = new WAComponentInstanceVO();
        waCreateClue.setComponentid(
                "WACRMSERVICEQUERY");
        Actions actions = new Actions();
        ArrayList<Action> actionArray = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.getCRMEmpDispatchList);
        ReqParamsVO paramsTagsVO = new ReqParamsVO();

        ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
        // A single parameter pairs the class id with the object id, both taken from the launching
        // intent.
        ParamTagVO param= new ParamTagVO(classId,objectid);
        paramList.add(param);

        paramsTagsVO.setParamlist(paramList);
        action.setParamstags(paramsTagsVO);
        actionArray.add(action);
        actions.setActions(actionArray);
        waCreateClue.setActions(actions);
        waCIArray.add(waCreateClue);
        waCIVO.setWaci(waCIArray);
        return waCIVO;
    }

    /**
     * 跳转方法
     * @param context
     * @param OBJECTIDKEY
     */
    public static void show(Context context ,String OBJECTIDKEY,String classId,String relateTitle,boolean iscanEdit){
        // Without the permission, only a toast is shown and nothing starts. When it is granted,
        // context is cast to Activity, so callers must pass an Activity.
        if(WAPermission.isPermissible("TCS0180_02")){
            Intent intent = new Intent();
            intent.setClass(context, DispatchpersonListActivity.class);
            intent.putExtra(DISPATCHPERSON_OBJECTIDKEY, OBJECTIDKEY);
            intent.putExtra(DISPATCHPERSON_CLASSKEY, classId);
            intent.putExtra(DISPATCHPERSON_CANEDIT,iscanEdit);
            // A null title leaves both related extras unset, so the screen shows the default title
            // only.
            if(relateTitle != null){
                intent.putExtra(ISRELATE_KEY,"true");
                intent.putExtra(RELATE_TITLE,relateTitle);
            }
            ((Activity)context).startActivityForResult(intent,DISPATHCPERSON_LIST);
        }else{
            Toast.makeText(context, context.getResources().getString(R.string.wa_no_au), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 with RESULT_OK triggers a full reload; other codes and cancelled
        // results are ignored.
        if(requestCode == 101){
            //返回此值，则刷新列表
            if(resultCode == RESULT_OK){
                getDispatchPersonList();
                // Sets this screen's own result so the activity that opened it receives RESULT_OK
                // when it finishes.
                setResult(RESULT_OK);
            }
        }
    }
}
