/*
 * Shows the lines of one work sheet in an expandable list and opens a line's detail view when it
 * is tapped. The ids arrive as intent extras written by show and are read in onCreate. createQryVO
 * wraps them, with paging values, into a single query request that startSearch sends. The response
 * callback picks out the matching component and action, trims each returned group to the
 * configured maximum, and appends the groups to taskGroupList. That list is the same instance held
 * by the adapter, so each change is followed by notifyDataSetChanged and expanding every group.
 */
package wa.android.mobileservice.worksheet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Iterator;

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
import wa.android.mobileservice.common.MenuConfig;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.moblileserbase.detialline.MobileSerDetailLineActivity;
import wa.android.mobileservice.worksheet.adapter.WorkSheetDetailLineAdapter;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

/**
 * Fields used here but not declared here, such as detaillineExListView, progressDlg, nodataImg,
 * actionBar, pageSize and currentPageStart, are inherited.
 */
public class WorkSheetDetailLineListActivity extends MobileSerDetailLineActivity {

    private WorkSheetDetailLineAdapter listAdapter;
    /**
     * Created once in onCreate and handed to the adapter, so it is never reassigned; only cleared
     * or appended to, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<ListGroup> taskGroupList;
    /**
     * Read from the intent extras in onCreate and sent unchanged as query parameters; classid is
     * also passed to the line detail view.
     */
    private String classid,objectid,subclassid;
    /**
     * These keys are used three ways: show writes the extras under them, onCreate reads them back,
     * and createQryVO sends them as parameter names.
     */
    private final static String CLASSIDKEY = "classid";
    private final static String OBJECTIDKEY = "objectid";
    private final static String SUBCLASSIDKEY = "subclassid";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before startSearch, so the "count" parameter carries the configured maximum rather
        // than the inherited default.
        pageSize = MenuConfig.getMaxLineDetailPageSize();
        initOwnView();

        // getExtras() assumes the activity was started with extras, as show does; a missing key
        // gives a null id.
        classid = getIntent().getExtras().getString(CLASSIDKEY);
        objectid = getIntent().getExtras().getString(OBJECTIDKEY);
        subclassid = getIntent().getExtras().getString(SUBCLASSIDKEY);

        // The list and adapter must exist before startSearch, because the response callback
        // appends to the list and clearSearchArray uses both.
        taskGroupList = new ArrayList<ListGroup>();
        listAdapter = new WorkSheetDetailLineAdapter(this, taskGroupList); 
        detaillineExListView.setAdapter(listAdapter);
        // Loading more is disabled, so only the single request made by startSearch fills the list.
        detaillineExListView.setCanLoad(false);
        detaillineExListView.setSupportLoadStyle(false);
        startSearch();

        detaillineExListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // 跳转到工单详情界面去
                if(childPosition < MenuConfig.getMaxLineDetailPageSize()){
                    // The guard skips the empty row appended after a full group: with a maximum of
                    // 10, a tap at position 10 does nothing. A real row's getData() gives the id
                    // for the detail view.
                    String objectId = taskGroupList.get(groupPosition).getItems().get(childPosition).getData();
                    WorkSheetDetailLineViewActivity.show(WorkSheetDetailLineListActivity.this,objectId,classid);
                }
                // Returning true marks every child click as handled, including ignored ones.
                return true;
            }
        });
    }

    private void initOwnView(){
        actionBar.setTitle(getResources().getString(R.string.worksheet_detaillinelist_title));
        actionBar.showUpButton(true);
    }

    @Override
    protected void clearSearchArray() {
        // 清算列表数组
        taskGroupList.clear();
        // Notifying after the clear keeps the adapter from showing rows that are no longer in the
        // list.
        listAdapter.notifyDataSetChanged();
    }
    
    

    /**
     * 展开listview
     */
    private void expandListView() {
        // Every group is expanded, so all rows are visible without tapping group headers; called
        // after each refresh because new groups start collapsed.
        for (int i = 0; i < taskGroupList.size(); i++) {
        	detaillineExListView.expandGroup(i);
        }
    }

    @Override
    protected void startSearch() {
        WALogUtil.log('d', getClass(), "start ");
        // The dialog is dismissed in both the success and failure callbacks.
        progressDlg.show();
        // 发送查询列表请求
        WAComponentInstancesVO qryVO = createQryVO();
        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, qryVO, new WABaseActivity.OnVORequestedListener() {
            @Override
            public void onVORequested(VOHttpResponse response) {
                // 接收列表响应
                WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
                progressDlg.dismiss();
                detaillineExListView.onRefreshComplete();
                // A null body is only logged: the list, the no-data image and the dialog state
                // beyond dismissal stay as they were.
                if (componentinstancesVO == null) {
                            WALogUtil.log('e', WorkSheetDetailLineListActivity.class, "componentinstancesVO in resResultVO is null ! ");
                }else {
                    for (WAComponentInstanceVO componentinstanceVO : componentinstancesVO.getWaci()) {
                        // Only components with the id set in createQryVO are read, compared
                        // case-insensitively; null entries are skipped.
                        if (componentinstanceVO == null || !"WACRMSERVICEQUERY".equalsIgnoreCase(componentinstanceVO.getComponentid())) {
                            continue;
                        }
                        for (Action action : componentinstanceVO.getActions().getActions()) {
                            // Only the action type this activity requested is processed; other
                            // actions in the same component are ignored.
                            if (action != null && ActionTypes.getCRMSubObjectList_Worksheet_WorksheetItem.equalsIgnoreCase(action.getActiontype())) {
                                ResResultVO resResultVO = action.getResresulttags();
                                if (resResultVO == null) {
                                    WALogUtil.log('e', WorkSheetDetailLineListActivity.class, "resResultVO is null ! ");
                                    continue;
                                }
                                // Flag 0 takes the data path; any other value goes to the default
                                // branch.
                                int actionResultFlag = resResultVO.getFlag();
                                // 从服务器获取action执行结果描述
                                String actionResultDesc = resResultVO.getDesc();
                                switch (actionResultFlag) {
                                    case 0:
                                        // Each service code result carries a list of objects, and
                                        // only CommonList instances among them contribute groups.
                                        Iterator<ServiceCodeRes> serviceCodeResIterator = resResultVO.getServcieCodesRes().getScres().iterator();
                                        // 拿到各servicecode类型的action的执行结果的列表数据
                                        while (serviceCodeResIterator.hasNext()) {
                                            Iterator<Object> reslist = serviceCodeResIterator.next().getResdata().getList().iterator();
                                            while (reslist.hasNext()) {
                                                Object obj = reslist.next();
                                                if (obj != null && obj instanceof CommonList) {

                                                    Iterator<ListGroup> iterator = ((CommonList) obj).getGroups().iterator();

                                                    while (iterator.hasNext()) {
                                                        ListGroup listGroup = iterator.next();
                                                        if (listGroup != null && listGroup.getItems() != null) {
                                                            // Items are removed from the end of the group in
                                                            // place. For example, 13 items with a maximum of 10
                                                            // lose indices 12, 11 and 10, leaving 0–9.
                                                            while (listGroup.getItems().size() > MenuConfig.getMaxLineDetailPageSize()){
                                                                int lastItemPosifion = listGroup.getItems().size() - 1;
                                                                listGroup.getItems().remove(lastItemPosifion);
                                                            }
                                                        }
                                                        // 放到全局的列表中
                                                        taskGroupList.add(listGroup);
                                                    }
                                                    // Visibility reflects the whole accumulated list,
                                                    // not just this response, because taskGroupList is
                                                    // not cleared here.
                                                    if (taskGroupList.size() > 0) {
                                                        // 查找结果有数据，把提示没数据的图片设置不可见
                                                        nodataImg.setVisibility(View.GONE);
                                                    } else {
                                                        // 查找结果无数据，提示没数据
                                                        nodataImg.setVisibility(View.VISIBLE);
                                                    }
                                                }

                                            }
                                            // Once the first group is trimmed to the maximum, an
                                            // empty ListItem is appended as an extra last row.
                                            // With a maximum of 10, that group ends with 10 real
                                            // rows at positions 0–9 and this row at 10.
                                            if(taskGroupList.size()>0 && taskGroupList.get(0).getItems()!=null && taskGroupList.get(0).getItems().size()==MenuConfig.getMaxLineDetailPageSize()){
                                                ListItem listItem = new ListItem();
                                                taskGroupList.get(0).getItems().add(listItem);
                                            }
                                            // Runs once per service code result, after all of its
                                            // CommonList groups have been appended.
                                            listAdapter.notifyDataSetChanged();
                                            expandListView();
                                        }
                                        // Ends the success branch; nothing below handles flag 0
                                        // further.
                                        break;
                                    // Any other flag leaves the list as it was and shows its
                                    // description.
                                    default:
                                        toastMsg(actionResultDesc);
                                        break;
                                }
                            }
                        }
                    }

                }
            }

            @Override
            public void onVORequestFailed(VOHttpResponse response) {
                // On failure the list is left unchanged and no message is shown; only the dialog
                // and refresh indicator are reset.
                WALogUtil.log('d', WorkSheetDetailLineListActivity.class, "daf  fail responsed");
                progressDlg.dismiss();
                detaillineExListView.onRefreshComplete();
            }
        });
    }
    
    /**
     * 构造列表查询请求对象
     * 
     * @return WAComponentInstancesVO--组件请求VO
     */
    private WAComponentInstancesVO createQryVO() {
        // 查询请求VO
        WAComponentInstancesVO qryReqVO = new WAComponentInstancesVO();

        // 组件实例对象列表
        ArrayList<WAComponentInstanceVO> componentInstanceList = new ArrayList<WAComponentInstanceVO>();
        // 组件实例对象
        WAComponentInstanceVO componentInstanceVO = new WAComponentInstanceVO();
        // 设置组件ID
        componentInstanceVO.setComponentid("WACRMSERVICEQUERY");

        // The request nests one component holding one Actions holding one Action. The component id
        // and action type set here are the ones the response handler filters on.
        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        // 设置动作类型
        action.setActiontype(ActionTypes.getCRMSubObjectList_Worksheet_WorksheetItem);
        ReqParamsVO requestParamValue = new ReqParamsVO();
        ArrayList<ParamTagVO> paramTagVOList = new ArrayList<ParamTagVO>();

        // 拼装查询条件
        ParamTagVO queryClassID = new ParamTagVO(CLASSIDKEY, classid);
        // The three id parameters are added in a fixed order, each under the same key used for its
        // intent extra.
        paramTagVOList.add(queryClassID);
        
        ParamTagVO queryobjectid = new ParamTagVO(OBJECTIDKEY, objectid);
        paramTagVOList.add(queryobjectid);
        
        ParamTagVO querysubclassid = new ParamTagVO(SUBCLASSIDKEY, subclassid);
        paramTagVOList.add(querysubclassid);
        // 拼装查询条件.分页：起始行和行数
        ParamTagVO queryStartLine = new ParamTagVO("startline", currentPageStart + "");
        // The start line comes from the inherited currentPageStart and is turned into a string by
        // concatenation, so 0 becomes "0".
        paramTagVOList.add(queryStartLine);

        // pageSize was set in onCreate to the configured maximum, so with a maximum of 10 this
        // sends "10".
        ParamTagVO queryCount = new ParamTagVO("count", pageSize + "");
        paramTagVOList.add(queryCount);
        

        // The parameter list is attached to the action before the action goes into its list,
        // matching the nesting the handler reads back.
        requestParamValue.setParamlist(paramTagVOList);
        action.setParamstags(requestParamValue);

        actionList.add(action);
        actions.setActions(actionList);
        componentInstanceVO.setActions(actions);
        // 添加组件对象到组件对象列表
        componentInstanceList.add(componentInstanceVO);
        // 设置请求组件对象列表
        qryReqVO.setWaci(componentInstanceList);

        // A new request object is built on each call, so every search sends the current paging
        // values.
        return qryReqVO;
    }


	/**
	 * The parameters come in the order objectId, subclassId, classId, which differs from the order
	 * the extras are written, so callers must follow this signature.
	 */
	public static void show(Context context, String objectId, String subclassId, String classId) {
		final Intent intent = new Intent(context, WorkSheetDetailLineListActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance of this
		// activity in the task, rather than stacking another copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra(CLASSIDKEY, classId);
        intent.putExtra(SUBCLASSIDKEY, subclassId);
        intent.putExtra(OBJECTIDKEY, objectId);
		context.startActivity(intent);
	}
    
}
