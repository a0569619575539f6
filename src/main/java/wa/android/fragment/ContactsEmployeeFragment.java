/*
 * Shows one level of the organisation contacts tree: either the child org entries of the current
 * node or, at a bottom node, its people, and opens the next level, a person's detail or a search
 * screen on tap. Arguments supply the current node and the person list used by search; initData
 * picks the mode, starts the matching request and builds an adapter over the matching list. Both
 * request callbacks append to that list and then call refreshItemDatas, which dismisses the
 * progress dialog and toggles the empty state. When not hosted in ContactsEmployeeActivity, it
 * also loads the full person list that every search screen it opens receives.
 */
package wa.android.fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.net.MARequest;
import com.brinemex.u8ma.net.MARequestListener;
import com.brinemex.u8ma.net.MAResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.u8contacts.OrgNavListVO;
import nc.vo.wa.component.u8contacts.OrgNavVO;
import nc.vo.wa.component.u8contacts.PersonListVO;
import nc.vo.wa.component.u8contacts.PersonVO;

import wa.android.activity.ContactsDetailActivity;
import wa.android.activity.ContactsEmployeeActivity;
import wa.android.activity.ContactsSearchActivity;
import wa.android.common.activity.WABaseFragment;
import wa.android.common.comment.DataBindingRecyclerViewAdapter;
import wa.android.u8.contacts.BR;
import wa.android.u8.contacts.R;
import wa.android.u8.contacts.databinding.FragmentEmployeeContactsBinding;
import wa.android.u8.contacts.databinding.ItemContactsEmployeeBinding;
import wa.framework.component.network.VOHttpResponse;

public class ContactsEmployeeFragment extends WABaseFragment {


    /**
     * Built by initData for whichever row type the current level shows, and replaced each time
     * initData runs; it stays null until then, which refreshItemDatas checks for.
     */
    private DataBindingRecyclerViewAdapter mAdapter; //列表适配器
    /*
    * 数据
    * */
    List<OrgNavVO> mItemListDatas = new ArrayList<>();
    /**
     * Each adapter is constructed with one of these two lists, and the request callbacks only add
     * to them in place; refreshMainList clears both before reloading.
     */
    List<PersonVO> mItemPersonListDatas = new ArrayList<>();
    /**
     * Current tree node, read from the "OrgNavVO" argument; null at the top level, and getEnd()
     * equal to "Y" marks a bottom node whose rows are people rather than org entries.
     */
    private OrgNavVO mOrgNavVO = null;

    private FragmentEmployeeContactsBinding mBinding;
    /**
     * Person list used as the search data source; it is passed along in every Intent this fragment
     * starts, so deeper levels reuse it instead of fetching it again.
     */
    private List<PersonVO> mSearchAllPerosnlist = new ArrayList<>();
    private boolean isNull = true; //判断是否什么都没有

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_employee_contacts, null);
        // The layout is inflated without a parent and then bound, so mBinding is ready before
        // onActivityCreated uses it.
        mBinding = DataBindingUtil.bind(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initSearchBar runs first, but its focus listener reads mOrgNavVO only later, after
        // initData has filled it from the arguments.
        super.onActivityCreated(savedInstanceState);
        initSearchBar();
        initData();
    }

    /**
     * 单击部门Item
     */
    public void clickItem(View v, OrgNavVO orgNavVO, int position) {
        // navtype "1" drills into another org level, passing this node and the search list; "2"
        // opens a person's detail using navid as the person id; any other value does nothing.
        if (orgNavVO.getNavtype().equals("1")) {
            Intent intent = new Intent(getContext(), ContactsEmployeeActivity.class);
            intent.putExtra("OrgNavVO", orgNavVO);
            intent.putExtra("SearchAllPerosnlist", (Serializable) mSearchAllPerosnlist);
            startActivity(intent);
        } else if (orgNavVO.getNavtype().equals("2")) {
            Intent intent = new Intent(getContext(), ContactsDetailActivity.class);
            intent.putExtra("psnid", orgNavVO.getNavid());
            startActivity(intent);
        }
    }

    /**
     * 单击人员Item
     */
    public void clickItem(View v, PersonVO personNav, int position) {
        // Person rows always open the detail screen, keyed by the person's id.
        Intent intent = new Intent(getContext(), ContactsDetailActivity.class);
        intent.putExtra("psnid", personNav.getPersonid());
        startActivity(intent);
    }

    private void initData() {
        // Arguments are optional: without them mOrgNavVO stays null and the fragment shows the top
        // level, keeping the search list it already has.
        mBinding.rvContancts.setLayoutManager(new LinearLayoutManager(getContext()));
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable orgNavVOBundle = bundle.getSerializable("OrgNavVO");
            if (orgNavVOBundle != null)
                mOrgNavVO = (OrgNavVO) orgNavVOBundle;
            Serializable SearchAllPerosnListBundle = bundle.getSerializable("SearchAllPerosnlist");
            if (SearchAllPerosnListBundle != null)
                mSearchAllPerosnlist = (List<PersonVO>) SearchAllPerosnListBundle;
        }

        // Same test as in refreshItemDatas: null or any end value other than "Y" means org rows,
        // so both methods must agree on which list is live.
        if (mOrgNavVO == null || !mOrgNavVO.getEnd().equals("Y")) {
            requestDepartmentList();
            // The request is started before the adapter exists, which is why refreshItemDatas
            // tolerates a null mAdapter.
            mAdapter = new DataBindingRecyclerViewAdapter<OrgNavVO>(getContext(), R.layout.item_contacts_employee, BR.orgNav, mItemListDatas);
            mAdapter.setOnBindingViewHolderListener(new DataBindingRecyclerViewAdapter.OnBindingViewHolderListener() {
                @Override
                public void onHolderBinding(DataBindingRecyclerViewAdapter.DataBindingViewHolder holder, int position) throws InterruptedException {
                    // Rows of both modes share item_contacts_employee; setType(0) marks an org row
                    // and setType(1) below marks a person row, and setImplView gives the row this
                    // fragment as its click target for the clickItem overloads.
                    ItemContactsEmployeeBinding itemBinding = DataBindingUtil.bind(holder.itemView);
                    itemBinding.setOrgNav(mItemListDatas.get(position));
                    itemBinding.setPosition(position);
                    itemBinding.setType(0);
                    itemBinding.setImplView(ContactsEmployeeFragment.this);
                }
            });
        } else {
            requestEmployeeOrDepartmentList();
            mAdapter = new DataBindingRecyclerViewAdapter<PersonVO>(getContext(), R.layout.item_contacts_employee, BR.personNav, mItemPersonListDatas);
            mAdapter.setOnBindingViewHolderListener(new DataBindingRecyclerViewAdapter.OnBindingViewHolderListener() {
                @Override
                public void onHolderBinding(DataBindingRecyclerViewAdapter.DataBindingViewHolder holder, int position) throws InterruptedException {
                    ItemContactsEmployeeBinding itemBinding = DataBindingUtil.bind(holder.itemView);
                    itemBinding.setPersonNav(mItemPersonListDatas.get(position));
                    itemBinding.setPosition(position);
                    itemBinding.setType(1);
                    itemBinding.setImplView(ContactsEmployeeFragment.this);
                }
            });
        }
        mBinding.rvContancts.setAdapter(mAdapter);
    }

    /**
     * Fetches the people under the current bottom node, starting at line "1", and appends every
     * non-empty group's persons to mItemPersonListDatas.
     */
    private void requestEmployeeOrDepartmentList() {
        progressDlg.show();
        requestVO(App.context().getServer().getUrl(Server.SERVER_SERVLET_WA), createGetPersonListByNavIDRequestVO("1",mOrgNavVO.getNavid()), new WABaseFragment.OnVORequestedListener() {
            @Override
            public void onVORequested(VOHttpResponse response) {
                // A result counts only when the WA00020 / getPersonListByNavID entry exists and
                // its flag is 0; otherwise the list is left as it was.
                ResResultVO resResultVO = getResResultVOByComponentIdAndActionType(response.getmWAComponentInstancesVO(), "WA00020", "getPersonListByNavID");
                if (null != resResultVO && resResultVO.getFlag() == 0) {
                    try {
                        // Only the first service-code result is read; an empty result list or a
                        // null along this chain throws and is caught below, leaving the rows
                        // unchanged.
                        ResDataVO resDataVO = resResultVO.getServcieCodesRes().getScres().get(0).getResdata();
                        int count = resDataVO.getList().size();
                        if (count != 0) {
                            List<PersonListVO> list = resDataVO.getList();
                            for (PersonListVO personListVO : list) {
                                List<PersonVO> Personlist = personListVO.getPersonlist();
                                if (Personlist.size() != 0) {
                                    mItemPersonListDatas.addAll(Personlist);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Called on success, on a rejected flag and on failure alike, so the progress
                // dialog shown above is always dismissed.
                refreshItemDatas();
            }

            @Override
            public void onVORequestFailed(VOHttpResponse response) {
                refreshItemDatas();
            }
        });
    }

    /**
     * Builds the WA00020 getPersonListByNavID call for one node; startline is the caller's, while
     * the count parameter is fixed.
     */
    private WAComponentInstancesVO createGetPersonListByNavIDRequestVO(String startline, String navid) {
        WAComponentInstancesVO compInsVO = new WAComponentInstancesVO();
        compInsVO.appendComponent("WA00020")
                .appendAction("getPersonListByNavID")
                .appendParameter("navid", navid)
                .appendParameter("count", "1000000")
                .appendParameter("startline", startline);
        return compInsVO;
    }

    /**
     * Fetches the org entries below the current node, or the top-level entries when there is none,
     * appending each group's orgnavlist to mItemListDatas.
     */
    private void requestDepartmentList() {
        progressDlg.show();
        WAComponentInstancesVO compInsVO = new WAComponentInstancesVO();
        // The node id is sent only when getEnd() is "N"; for a null node or any other end value
        // the navid parameter is the empty string, e.g. end "N" with navid "A1" sends "A1".
        String navId = "";
        if (mOrgNavVO != null && mOrgNavVO.getEnd().equals("N"))
            navId = mOrgNavVO.getNavid();
        compInsVO.appendComponent("WA00020")
                .appendAction("getOrgNavList")
                .appendParameter("count", "10000000")
                .appendParameter("navid", navId)
                .appendParameter("startline", "1");
        requestVO(App.context().getServer().getUrl(Server.SERVER_SERVLET_WA), compInsVO, new WABaseFragment.OnVORequestedListener() {
            @Override
            public void onVORequested(VOHttpResponse response) {
                ResResultVO resResultVO = getResResultVOByComponentIdAndActionType(response.getmWAComponentInstancesVO(), "WA00020", "getOrgNavList");
                if (null != resResultVO && resResultVO.getFlag() == 0) {
                    try {
                        ResDataVO resDataVO = resResultVO.getServcieCodesRes().getScres().get(0).getResdata();
                        int count = resDataVO.getList().size();
                        if (count != 0) {
                            List<OrgNavListVO> list = resDataVO.getList();
                            for (OrgNavListVO i : list) {
                                List<OrgNavVO> orgnavlist = i.getOrgnavlist();
                                if (orgnavlist.size() != 0) {
                                    mItemListDatas.addAll(orgnavlist);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // As in the person request, every outcome ends here so the dialog closes and the
                // empty state is updated.
                refreshItemDatas();
            }

            @Override
            public void onVORequestFailed(VOHttpResponse response) {
                refreshItemDatas();
            }
        });
    }


    /**
     * 刷新页面
     */
    private void refreshItemDatas() {
        // Dismisses the dialog, then shows the empty state when the live list has no rows; the
        // adapter is notified only when there is something to show.
        progressDlg.dismiss();
        if (mOrgNavVO == null || !mOrgNavVO.getEnd().equals("Y")) {
            if (mItemListDatas.size() == 0)
                mBinding.setIsNull(true);
            else {
                mBinding.setIsNull(false);
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            }
        } else {
            if (mItemPersonListDatas.size() == 0)
                mBinding.setIsNull(true);
            else {
                mBinding.setIsNull(false);
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Tracks whether the search field's last handled focus event was a gain, so one gain opens
     * only one search screen.
     */
    private boolean mIsHasFocus;

    /**
     * 设置搜索栏的启动事件
     */
    private void initSearchBar() {
        // Resetting the flag first lets refreshMainList re-run this method without a stale focus
        // state.
        mIsHasFocus = false;
        // Inside ContactsEmployeeActivity the search list comes from the "SearchAllPerosnlist"
        // argument instead, so it is fetched only at the top-level host.
        if (!(getActivity() instanceof ContactsEmployeeActivity))
            requestAllPersonListData();
        mBinding.searchtext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only a change from not-focused to focused launches search; any other event,
                // including the loss triggered by clearFocus in onPause, resets the flag so the
                // next tap works again.
                if (!mIsHasFocus && hasFocus) {
                    mIsHasFocus = true;
                    if (getActivity() instanceof ContactsEmployeeActivity) {
                        // SearchType 1 passes this node's people as "Constant"; SearchType 2 below
                        // passes the current org rows.
                        if (mOrgNavVO != null && mOrgNavVO.getEnd().equals("Y")) {//最底层,搜索人员
                            Intent intent = new Intent(getContext(), ContactsSearchActivity.class);
                            intent.putExtra("Constant", (Serializable) mItemPersonListDatas);
                            intent.putExtra("SearchAllPerosnlist", (Serializable) mSearchAllPerosnlist);
                            intent.putExtra("SearchType", 1);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), ContactsSearchActivity.class);
                            intent.putExtra("Constant", (Serializable) mItemListDatas);
                            intent.putExtra("SearchAllPerosnlist", (Serializable) mSearchAllPerosnlist);
                            intent.putExtra("SearchType", 2);
                            startActivity(intent);
                        }
                    } else {
                        // Outside ContactsEmployeeActivity only the full person list is sent, with
                        // SearchType 0.
                        Intent intent = new Intent(getContext(), ContactsSearchActivity.class);
                        intent.putExtra("SearchAllPerosnlist", (Serializable) mSearchAllPerosnlist);
                        intent.putExtra("SearchType", 0);
                        startActivity(intent);
                    }
                } else {
                    mIsHasFocus = false;
                }
            }
        });
    }

    /**
     * 获取所有的人员列表!获得搜索的数据源.
     */
    private void requestAllPersonListData() {
        // Loads every person via getPersonListByCondition with an empty condition and flattens all
        // groups into one list, which replaces mSearchAllPerosnlist only when the response carries
        // at least one group.
        progressDlg.show();
        WAComponentInstancesVO compInsVO = new WAComponentInstancesVO();
        compInsVO.appendComponent("WA00020")
                .appendAction("getPersonListByCondition")
                .appendParameter("count", "10000000")
                .appendParameter("condition", "")
                .appendParameter("startline", "1");
        MARequest request = new MARequest();
        request.send(App.context().getServer().getUrl(Server.SERVER_SERVLET_WA), compInsVO, new MARequestListener() {
            @Override
            public void onResponse(MAResponse response) {
                // Each level of the response (component, action, result tags) is checked for null
                // before use, and a flag other than 0 leaves the old search list in place.
                WAComponentInstancesVO resWAComponentInstances = (WAComponentInstancesVO) response.getResObject();
                if (resWAComponentInstances != null) {
                    WAComponentInstanceVO waComponentInstance = resWAComponentInstances.getComponent("WA00020");
                    if (null != waComponentInstance) {
                        Action action = waComponentInstance.getAction("getPersonListByCondition");
                        if (null != action) {
                            ResResultVO resresulttags = action.getResresulttags();
                            if (null != resresulttags && resresulttags.getFlag() == 0) {
                                try {
                                    ResDataVO resData = resresulttags.getServcieCodesRes().getScres().get(0).getResdata();
                                    int count = resData.getList().size();
                                    if (count != 0) {
                                        List<PersonListVO> list = resData.getList();
                                        List<PersonVO> allPersons = new ArrayList<>();
                                        for (PersonListVO g : list) {
                                            // Every group's persons are collected into one list.
                                            allPersons.addAll(g.getPersonlist());
                                        }
                                        // The list is swapped in whole rather than filled in
                                        // place, so a list already handed to an Intent is not
                                        // changed.
                                        mSearchAllPerosnlist = allPersons;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                // The dismiss is posted with runOnUiThread and skipped once the fragment is
                // detached and getActivity() returns null.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDlg != null)
                                progressDlg.dismiss();
                        }
                    });
            }
        });
    }

    /**
     * 映射视图刷新界面
     */
    public void refreshMainList() {
        // Returns the fragment to the top level: both row lists are cleared in place, so the
        // adapters keep their list objects, the search list and current node are reset, and setup
        // runs again.
        mItemListDatas.clear();
        mItemPersonListDatas.clear();
        // A new list is assigned rather than clearing the old one, which may be the object
        // received from the arguments.
        mSearchAllPerosnlist = new ArrayList<>();
        mOrgNavVO = null;
        initSearchBar();
        initData();
    }

    @Override
    public void onPause() {
        // Closes any open dialog and drops focus from the search field; the resulting focus-loss
        // event resets mIsHasFocus.
        super.onPause();
        if (progressDlg != null)
            progressDlg.dismiss();
        mBinding.searchtext.clearFocus();
    }
}
