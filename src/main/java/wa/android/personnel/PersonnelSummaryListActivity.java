/*
 * Shows work summaries in an expandable, grouped list fetched from the WA servlet. It adds search
 * history, a selector for the summary type, pull refresh, and long-press edit or delete. cstgroup
 * and cstchild are parallel lists, one title and one child list per group, handed to the adapter
 * once in onCreate. Each reload clears both in place and calls getPersonnelSummaryList, whose
 * success callback ends in resetSearch, which chooses between the list and the no-data panel and
 * expands every group. The launching intent's flags pick the mode: 0 hides search and paging, any
 * other value enables pull refresh and search history.
 */
package wa.android.personnel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.clue.cluecreate.ClueCreateActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.ui.item.crm.CommonExpandableListItem;
import wa.android.common.ui.item.crm.CommonListAdapter;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WAEXLoadListView;
import wa.android.common.view.WAEditText;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class PersonnelSummaryListActivity extends  BaseActivity implements View.OnClickListener {
    private LinearLayout llContent;
    private LinearLayout llNodataPanel;
    private ListView searchListView;
    private ArrayAdapter<String> searchListAdapter;
    /**
     * Group titles, kept index-aligned with cstchild: entry g here titles the child list at
     * cstchild index g, so any removal must hit both lists at the same index.
     */
    private List<String> cstgroup = new ArrayList<String>();
    /**
     * One child list per group; long-click mapping, delete and child clicks all index into it by
     * group and child position.
     */
    private List<List<CommonExpandableListItem>> cstchild = new ArrayList<List<CommonExpandableListItem>>();
    /**
     * Last submitted search text; resetSearch writes it back into the edit box, and it is set to
     * "" when the trailing history entry or a new summary type is chosen.
     */
    private String searchStr = "";
    private PersonnelSummaryListActivity mContext;

    private ExpandableListView summaryListView;
    private ProgressDialog mProgressDialog;
    /**
     * Set true before a pull-up refresh or a type change, and set back to false in both request
     * callbacks.
     */
    private boolean isRefresh = false;

    private WAEditText searchEditText;
    private Button searchCancelButton;
    private TextView objectdetail_top_view;
    private String request_vo;
    private PopupMenu popupMenu;
    private Button btnShowType;
    private String showType;
    private HashMap<String, String> map;
    private CommonListAdapter adapter;

    /**
     * Raised from 25 to 50 by initViews when the activity is opened with flags 0.
     */
    private int SearchCount = 25;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personnel_main_crm);
        mContext = this;
        // Built before the permission check because the search history keys start with it, so each
        // user and group code pair gets its own history.
        identification_pref = readPreference("USER_NAME") + readPreference("GROUP_CODE");
        if (!WAPermission.isPermissible("CB1701_01")) {
            toastMsg(getResources().getString(R.string.no_permission));
            finish();
            // Returning here keeps the adapter setup and the first request from running on an
            // activity that is already finishing.
            return;
        }
        // The dialog is shown before the first request below and is dismissed only by that
        // request's callbacks.
        initProgressDialog();
        initViews();
        // The intent flags go to the adapter as well, so list rows and the detail screen see the
        // same mode as this list.
        adapter = new CommonListAdapter(mContext, PersonnelSummaryDetailActivity.class, getIntent().getFlags());
        adapter.setInflater(getLayoutInflater());
        // The same list objects are passed here that later loads clear and refill in place, so
        // notifyDataSetChanged alone redraws them.
        adapter.setGroupList(cstgroup);
        adapter.setChildList(cstchild);

        summaryListView.setAdapter(adapter);
        request_vo = ActionTypes.GETPERSONNELSUMMARYLIST;
        getPersonnelSummaryList();
    }

    @Override
    protected void initActionBar() {

        super.initActionBar();
        actionBar.setTitle(getResources().getString(R.string.personnel_list_title));
        actionBar.showUpButton(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matches on the menu item's order value, not its id, so the create entry in activity_menu
        // must keep order 100.
        switch (item.getOrder()) {
            case 100:
                if (WAPermission.isPermissible("CB1701_15")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ClueCreateActivity.class);
                    // Request code 39 is one of the three codes onActivityResult answers with a
                    // reload.
                    startActivityForResult(intent, 39);
                } else {
                    toastMsg(getResources().getString(R.string.no_permission));
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.progressDlgMsg));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }


    private void initViews() {
        objectdetail_top_view = (TextView) findViewById(R.id.objectdetail_top_view);
        searchEditText = (WAEditText) findViewById(R.id.summaryMain_searchEditText);

        llNodataPanel = (LinearLayout) findViewById(R.id.nodataPanel);
        llContent = (LinearLayout) findViewById(R.id.summaryMain_content_panel);

        summaryListView = (WAEXLoadListView) findViewById(R.id.cst_exp_list);
        searchCancelButton = (Button) findViewById(R.id.summaryMain_searchCancelBtn);
        searchListView = (ListView) findViewById(R.id.searchListView);
        settingShowTypeButton();
        settingSearchBar();
        settingMainList();
        // Flags 0 is the embedded mode: search panel hidden, paging off, no refresh listener and
        // no search history adapter, so the history code paths must not run in this mode.
        if (getIntent().getFlags() == 0) {
            ((RelativeLayout) findViewById(R.id.summaryMain_search_panel)).setVisibility(View.GONE);
            ((WAEXLoadListView) summaryListView).setSupportLoadStyle(false);
            ((WAEXLoadListView) summaryListView).setCanLoad(false);
            SearchCount = 50;

        } else {
            ((WAEXLoadListView) summaryListView).setOnRefreshListener(onRefreshListener);
            // Creates searchListAdapter, which refreshSearchList needs before the search bar can
            // enter state 1.
            initSearchList();
            searchCancelButton.setOnClickListener(this);
        }
    }

    private void settingMainList() {

        // Long press offers edit, delete or cancel for the summary under the finger, after turning
        // the flat list position into group and child indexes.
        summaryListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                int index = 0;
                int index_y = 0;
                int childIndex = 0;
                // 将列表的平铺位置换算为分组下标与组内下标
                for (List<CommonExpandableListItem> child : cstchild) {
                    // Group g spans positions index+1 (its row) to index+size+1 (its last child).
                    // Example, groups of 3 and 2 children: position 4 is not past 0+3+1, so
                    // childIndex is 4-0-2=2, group 0; position 6 passes 4, index becomes 4, then
                    // 6-4-2=0, first child of group 1.
                    if (position > index + child.size() + 1) {
                        index += child.size() + 1;
                        index_y++;
                    } else {
                        childIndex = position - index;
                        // A childIndex of 1 is the group row itself, so the press is not consumed
                        // and no dialog opens.
                        if (childIndex == 1) {
                            return false;
                        } else {
                            childIndex -= 2;
                            break;
                        }
                    }
                }
                // Copied into finals so the dialog listeners can capture the indexes computed at
                // press time.
                final int index_x = childIndex;
                final Intent intent = new Intent();
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                builder.setTitle("选择操作");
                final int finalIndex_y = index_y;
                // Option 0 edits, option 1 asks to confirm a delete, and option 2 falls to the
                // default branch and only closes the dialog.
                builder.setItems(new String[]{"编辑总结",
                        "删除总结", "取消"}, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                if (WAPermission.isPermissible("CB1701_02")) {
                                    intent.setClass(mContext, PersonnelSummaryEditActivity.class);
                                    // The child's data string is what the edit screen receives
                                    // under "clueedit.id"; request code 40 triggers a reload on
                                    // success.
                                    intent.putExtra("clueedit.id", cstchild.get(finalIndex_y).get(index_x).getData());
                                    startActivityForResult(intent, 40);
                                } else {
                                    toastMsg(getResources().getString(R.string.no_permission));
                                }
                                break;
                            case 1:
                                if (WAPermission.isPermissible("CB1701_14")) {
                                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                                    // Nothing is deleted until the positive button of this second
                                    // dialog is pressed.
                                    builder.setMessage("确认删除工作总结？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            deleteSummaryById(finalIndex_y, index_x);
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();
                                } else{
                                    toastMsg(getResources().getString(R.string.no_permission));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
                return true;
            }
        });

        summaryListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent();
                intent.setClass(mContext, PersonnelSummaryDetailActivity.class);

                // The data and type extras are added only when present and non-empty, so the
                // detail screen must handle their absence.
                if (cstchild.get(groupPosition).get(childPosition).getData() != null && !cstchild.get(groupPosition).get(childPosition).getData().equals("")) {
                    intent.putExtra("data", cstchild.get(groupPosition).get(childPosition).getData());
                }
                intent.putExtra("id", cstchild.get(groupPosition).get(childPosition).getId());
                intent.putExtra("name", cstchild.get(groupPosition).get(childPosition).getName());
                if (cstchild.get(groupPosition).get(childPosition).getType() != null && !cstchild.get(groupPosition).get(childPosition).getType().equals("")) {
                    intent.putExtra("type", cstchild.get(groupPosition).get(childPosition).getType());
                }

                // Forwards this activity's mode flags so the detail screen runs in the same mode.
                intent.setFlags(getIntent().getFlags());

                mContext.startActivityForResult(intent, 41);
                // Returning false leaves the click unconsumed after the detail activity is started
                // with request code 41.
                return false;
            }
        });

        summaryListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming every group click stops groups from collapsing, which keeps the
                // flat-position arithmetic in the long-click handler valid.
                return true;
            }
        });
    }

    /**
     * Sends a delete for one child and, on a zero flag in the reply, removes it locally without
     * refetching the list.
     */
    private void deleteSummaryById(final int groups, final int childs) {

        mProgressDialog.show();

        // The child's data string, not its id, is sent as the "id" parameter.
        String id = cstchild.get(groups).get(childs).getData();
        String url = Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA;

        WAComponentInstancesVO vo = createSummaryDeleteVO(id);

        requestVO(url, vo, new WABaseActivity.OnVORequestedListener() {

            @Override
            public void onVORequested(VOHttpResponse voHttpResponse) {
                mProgressDialog.dismiss();
                ((WAEXLoadListView) summaryListView).onRefreshComplete();
                WAComponentInstancesVO vo = voHttpResponse.getmWAComponentInstancesVO();
                // The reply is looked up by the same component name and action that
                // createSummaryDeleteVO puts in the request.
                ResResultVO resVO = getResResultVOByComponentIdAndActionType(vo, "WASAQUOTATION",
                        ActionTypes.GETQUOTATIONGROUPS);
                if (resVO != null) {
                    switch (resVO.getFlag()) {
                        case 0:
                            // The child is removed first, so an emptied group can then be detected
                            // and dropped.
                            cstchild.get(groups).remove(childs);
                            if (cstchild.get(groups).size() == 0) {
                                // The group title and its child list are removed at the same index
                                // to keep the two lists aligned.
                                cstchild.remove(groups);
                                cstgroup.remove(groups);
                                adapter.setGroupList(cstgroup);
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        case 1:
                            // Flag 1 shows the server's description and leaves the list unchanged.
                            mContext.toastMsg(resVO.getDesc());
                            break;
                        default:
                            break;
                    }

                }

            }

            @Override
            public void onVORequestFailed(VOHttpResponse voHttpResponse) {
                // On failure only the dialog is closed; the list keeps the row.
                mProgressDialog.dismiss();
            }

        });
    }

    private void settingSearchBar() {
        //设置输入框改变监听
        searchEditText.getView(new WAEditText.OnRefreshUI() {

                                   @Override
                                   public void onRefreshmainUI(int searchStateCode) {
                                       // WAEditText reports state codes: 1 opens the history
                                       // overlay over the main list, while 2 and 3 both submit the
                                       // current text.
                                       switch (searchStateCode) {
                                           case 1:
                                               // The history overlay replaces the list, the no-data
                                               // panel and the content panel until a search is
                                               // submitted or cancelled.
                                               isSearching = true;
                                               searchCancelButton.setVisibility(View.VISIBLE);
                                               searchListView.setVisibility(View.VISIBLE);
                                               refreshSearchList();

                                               summaryListView.setVisibility(View.GONE);
                                               ((WAEXLoadListView)summaryListView).setSupportLoadStyle(false);
                                               llNodataPanel.setVisibility(View.GONE);
                                               llContent.setVisibility(View.GONE);
                                               break;
                                           case 2:
                                               searchStr = searchEditText.getText().toString();
                                               // Empty text is ignored, so the overlay stays open
                                               // and no request is sent.
                                               if (!"".equals(searchStr)) {
                                                   summaryListView.setAdapter(adapter);
                                                   addSearchHistory(searchStr);
                                                   cstchild.clear();
                                                   cstgroup.clear();
                                                   adapter.notifyDataSetChanged();

                                                   searchListView.setVisibility(View.GONE);
                                                   // State 2 also hides the soft keyboard; state 3 does
                                                   // not.
                                                   InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                   inputmanger.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

                                                   mProgressDialog.show();
                                                   getPersonnelSummaryList();
                                                   isSearching = false;
                                               }
                                               break;
                                           case 3:
                                               searchStr = searchEditText.getText().toString();
                                               if (!"".equals(searchStr)) {
                                                   addSearchHistory(searchStr);

                                                   searchListView.setVisibility(View.GONE);
                                                   cstchild.clear();
                                                   cstgroup.clear();
                                                   adapter.notifyDataSetChanged();

                                                   isSearching = false;
                                                   summaryListView.setAdapter(adapter);

                                                   mProgressDialog.show();
                                                   getPersonnelSummaryList();
                                                   // Scrolls back to the top for the new results.
                                                   summaryListView.setSelection(0);
                                               }

                                               break;
                                           default:
                                               break;
                                       }
                                   }
                               }
        );
    }

    private void settingShowTypeButton() {
        // Maps each menu title to the value stored in showType, so menu titles in
        // showtype_personnel_summary must match these keys exactly.
        map = new HashMap<String, String>();
        map.put("日工作总结", "day");
        map.put("周工作总结", "week");
        map.put("月工作总结", "month");


        btnShowType = (Button) findViewById(R.id.btnShowType);
        // The button starts on the first label, while showType stays null until a menu item is
        // picked.
        btnShowType.setText("日工作总结");
        btnShowType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the action bar's themed context and rebuilt on every
                // click.
                popupMenu = new PopupMenu(mContext.getSupportActionBar().getThemedContext(), v);
                popupMenu.getMenuInflater().inflate(R.menu.showtype_personnel_summary, popupMenu.getMenu());
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        String show = item.getTitle().toString();
                        // Picking the label already shown does nothing, so no duplicate request is
                        // sent.
                        if (!btnShowType.getText().equals(show)) {
                            btnShowType.setText(show);
                            showType = map.get(show);
                            // A type change clears the search text, both lists and the adapter
                            // view before the reload.
                            isRefresh = true;
                            searchEditText.setText("");
                            searchStr = "";
                            mProgressDialog.show();
                            cstchild.clear();
                            cstgroup.clear();
                            adapter.notifyDataSetChanged();
                            getPersonnelSummaryList();
                        }
                        return false;
                    }
                });
            }
        });
    }

    //列表上下拉刷新
    private WAEXLoadListView.OnRefreshListener onRefreshListener = new WAEXLoadListView.OnRefreshListener() {

        @Override
        public void onUpRefresh() {
            // Pull-up re-enables loading before reloading; onActivityResult also calls this to
            // refresh after child screens.
            isRefresh = true;
            ((WAEXLoadListView) summaryListView).setCanLoad(true);
            getPersonnelSummaryList();
        }

        @Override
        public void onDownRefresh() {
            // Pull-down reloads without changing isRefresh or the load state.
            getPersonnelSummaryList();

        }
    };

    /**
     * 获取工作总结列表
     */
    private void getPersonnelSummaryList() {
        // The local copy is used only in the log line below.
        String request_vo = this.request_vo;

        WALogUtil.log('d', PersonnelSummaryListActivity.class, "start " + request_vo);


        // Every request in this class goes to the server address plus the WA servlet path.
        String url = Servers.getServerAddress(mContext) + Servers.SERVER_SERVLET_WA;

        WAComponentInstancesVO vo = createSummaryListVO();

        requestVO(url, vo, new WABaseActivity.OnVORequestedListener() {

            @Override
            public void onVORequested(VOHttpResponse voHttpResponse) {
                WAComponentInstancesVO vo = voHttpResponse.getmWAComponentInstancesVO();
                ((WAEXLoadListView) summaryListView).onRefreshComplete();
                WAComponentInstanceVO wainstancevo = getWAComponentInstanceVOByComponentId(vo, "WASAQUOTATION");
                // Only flag 1 is acted on, by showing the server's description.
                ResResultVO resultVO = getResResultVOByActionType(wainstancevo, ActionTypes.GETQUOTATIONGROUPS);
                if (resultVO != null) {
                    switch (resultVO.getFlag()) {
                        case 1:
                            mContext.toastMsg(resultVO.getDesc());
                            break;
                    }
                }
                // resetSearch runs after the dialog closes, so its check of cstgroup decides
                // between the list and the no-data panel.
                mProgressDialog.dismiss();
                resetSearch();
                adapter.notifyDataSetChanged();


                // Cleared last, after the list view has been updated.
                isRefresh = false;
            }

            @Override
            public void onVORequestFailed(
                    VOHttpResponse voHttpResponse) {

                mProgressDialog.dismiss();

                ((WAEXLoadListView) summaryListView).onRefreshComplete();

                // On failure the no-data panel shows inside the content panel, and paging style is
                // turned off.
                llNodataPanel.setVisibility(View.VISIBLE);
                summaryListView.setVisibility(View.GONE);
                llContent.setVisibility(View.VISIBLE);
                ((WAEXLoadListView)summaryListView).setSupportLoadStyle(false);

                isRefresh = false;
            }

        });
    }

    private WAComponentInstancesVO createSummaryListVO() {
        WAComponentInstancesVO paramVO = new WAComponentInstancesVO();
        // groupid and usrid are both sent with empty values.
        paramVO.appendComponent("WASAQUOTATION")
                .appendAction(ActionTypes.GETQUOTATIONGROUPS)
                .appendParameter("groupid", "")
                .appendParameter("usrid", "");
        return paramVO;
    }

    private WAComponentInstancesVO createSummaryDeleteVO(String id) {
        WAComponentInstancesVO paramVO = new WAComponentInstancesVO();
        // The delete request carries only the id parameter under the same component and action as
        // the list request.
        paramVO.appendComponent("WASAQUOTATION")
                .appendAction(ActionTypes.GETQUOTATIONGROUPS)
                .appendParameter("id", id);
        return paramVO;
    }

    @Override
    public void onClick(View v) {
        // Only the search cancel button is handled; it is registered only outside the flags-0
        // mode.
        switch (v.getId()) {
            case R.id.summaryMain_searchCancelBtn:
                resetSearch();
                break;
            default:
                break;
        }
    }

    private String identification_pref;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press while the history overlay is up is intercepted.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && isSearching) {
            resetSearch();
            // super is skipped, so the activity stays open and only the search state is reset.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 重置搜索条件
     */
    private void resetSearch() {
        // Puts back the last submitted text and discards any unsubmitted edits.
        searchEditText.setText(searchStr);
        isSearching = false;
        searchEditText.clearSearchState();
        searchListView.setVisibility(View.GONE);
        // With no groups the no-data panel is shown and paging style is turned off.
        if(cstgroup.size() == 0) {
            summaryListView.setVisibility(View.GONE);
            llNodataPanel.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.VISIBLE);
            ((WAEXLoadListView)summaryListView).setSupportLoadStyle(false);
        }else {
            summaryListView.setVisibility(View.VISIBLE);
            llNodataPanel.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
            // Paging style is restored only when the flags are exactly 1.
            if(getIntent().getFlags() == 1) {
                ((WAEXLoadListView)summaryListView).setSupportLoadStyle(true);
            }
            // Expands every group, which the long-click position arithmetic relies on.
            for (int i = 0; i < cstgroup.size(); i++) {
                summaryListView.expandGroup(i);
            }
        }
        searchCancelButton.setVisibility(View.GONE);
    }

    private boolean isSearching = false;

    //管理搜索历史缓存
    private void refreshSearchList() {

        // Clears old entries so the rebuilt list holds only current history plus the trailing
        // entry.
        searchListAdapter.clear();
        searchListAdapter.notifyDataSetChanged();
        //根据搜索历史缓存刷新搜索历史列表
        String searchIndex = readPreference("SEARCH_HISTORY", identification_pref + this.toString());

        // The key without a slot suffix holds the slot of the newest entry; "" means no history
        // has been saved yet.
        if (!searchIndex.equals("")) {
            int index = Integer.parseInt(readPreference("SEARCH_HISTORY", identification_pref + this.toString()));
            int i = 0, n = index;
            int size = 5;
            // Walks at most 5 slots forward from the newest, wrapping with modulo 5, and stops at
            // the first null or empty slot. Example: index 4 with slots 4 and 0 filled lists slot
            // 4 first, then slot 0.
            for (i = 0; i < size; i++) {
                String key = readPreference("SEARCH_HISTORY", identification_pref + this.toString() + n);
                if (key == null || key.equals(""))
                    break;
                searchListAdapter.add(key);
                n = (n + 1) % size;
            }
        }
        // The fixed last entry; initSearchList treats a tap on the last position as clearing the
        // search.
        searchListAdapter.add("全部");
        searchListAdapter.notifyDataSetChanged();
    }

    //添加搜索历史
    private void addSearchHistory(String target) {
        String index = readPreference("SEARCH_HISTORY", identification_pref + this.toString());
        // The first entry goes into slot 0, and slot 0 becomes the newest.
        if (index.equals("")) {
            writePreference("SEARCH_HISTORY", identification_pref + this.toString() + 0, target);
            writePreference("SEARCH_HISTORY", identification_pref + this.toString(), "" + 0);
        } else {
            int Index = Integer.parseInt(index);
            int i;
            int n = Index;
            // Searching again for the newest entry leaves the history unchanged.
            if (readPreference("SEARCH_HISTORY", identification_pref + this.toString() + Index).equals(target))
                return;

            // Steps backward from the newest slot, wrapping (n+4)%5, and writes into the first
            // empty slot. Example: newest 0 with slot 4 empty stores the text in 4 and makes 4 the
            // newest.
            for (i = 0; i < 5; i++) {
                if (readPreference("SEARCH_HISTORY", identification_pref + this.toString() + n).equals("")) {
                    writePreference("SEARCH_HISTORY", identification_pref + this.toString() + n, target);
                    writePreference("SEARCH_HISTORY", identification_pref + this.toString(), "" + n);
                    break;
                }
                n = (n + 5 - 1) % 5;
            }
            // If all five slots are full, the loop goes fully round back to Index. The slot just
            // before it is the oldest and gets overwritten: newest 1 with all slots full writes
            // into slot 0.
            if (n == Index) {
                n = (n + 5 - 1) % 5;
                writePreference("SEARCH_HISTORY", identification_pref + this.toString() + n, target);
                writePreference("SEARCH_HISTORY", identification_pref + this.toString(), "" + n);
            } else
                return;
        }
    }

    private void initSearchList() {

        searchListAdapter = new ArrayAdapter<String>(this,
                R.layout.layout_searchhistorylist_crm);
        searchListView.setAdapter(searchListAdapter);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                summaryListView.setAdapter(adapter);
                // The last row is the fixed trailing entry, so picking it clears the search text;
                // any other row searches for its own text.
                if (position == searchListAdapter.getCount() - 1) {
                    searchStr = "";
                    searchEditText.setText("");
                } else {
                    searchStr = ((TextView) view).getText().toString();
                    searchEditText.setText(searchStr);
                }
                cstchild.clear();
                cstgroup.clear();
                adapter.notifyDataSetChanged();
                searchListView.setVisibility(View.GONE);

                mProgressDialog.show();
                searchEditText.clearSearchState();
                getPersonnelSummaryList();
                // Left true after the reload is started; the response's resetSearch sets it back
                // to false.
                isSearching = true;
            }
        });
    }

    /**
     * activity回调函数，当有返回值时刷新列表
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 39, 40 and 41 are the create, edit and detail screens started from this list.
        switch (requestCode) {
            case 39:
            case 40:
            case 41:
                // Result code 100 is handled the same as RESULT_OK and reloads through the pull-up
                // refresh path.
                if (resultCode == RESULT_OK || resultCode == 100) {
                    onRefreshListener.onUpRefresh();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The class name alone, so the search history keys built from it stay the same each time the
     * list opens.
     */
    @Override
    public String toString() {
        return getClass().getName();
    }
}
