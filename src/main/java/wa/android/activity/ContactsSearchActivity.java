/*
 * Searches contacts by name on a screen whose binding switches between saved search history
 * (showLayoutType 1), live results (2) and a third state (3) used whenever there is nothing to
 * list. onCreate binds the layout. initView then loads up to five history entries from a per-user
 * SharedPreferences file. initData reads the search type and person lists from the launching
 * Intent, attaches the results adapter and wires the search bar listeners. Each text change
 * refills mSearchPersonV0Datas, the list shared with the results adapter. Tapping a result opens
 * the contact's detail screen and closes this one.
 */
package wa.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.u8contacts.OrgNavVO;
import nc.vo.wa.component.u8contacts.PersonVO;

import wa.android.common.Constant;
import wa.android.common.MyLinearLayoutManager;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.comment.DataBindingRecyclerViewAdapter;
import wa.android.common.view.SearchBarView;
import wa.android.u8.contacts.BR;
import wa.android.u8.contacts.R;
import wa.android.u8.contacts.databinding.ActivityContactsSearchBinding;
import wa.android.u8.contacts.databinding.ItemHistoryContactsBinding;
import wa.android.u8.contacts.databinding.ItemSearchContactsBinding;

public class ContactsSearchActivity extends WABaseActivity {

    private RecyclerView mRv_contancts_history;
    private DataBindingRecyclerViewAdapter mAdapter;
    private SearchBarView mSearchBarView;
    private ActivityContactsSearchBinding mBinding;
    private Button mCancelbtn;
    private List<PersonVO> mItemPersonV0Datas = new ArrayList<>();//个人常用联系人
    private List<PersonVO> mAllPersonV0Datas = new ArrayList<>();//全部的联系人
    /**
     * Never reassigned, because the results adapter was built on this same list object; it is only
     * cleared and refilled.
     */
    private List<PersonVO> mSearchPersonV0Datas = new ArrayList<>();//需要展示在搜索框下面的
    /**
     * Always stored trimmed, so changeText compares the trimmed new input against it.
     */
    private String mLastInput = "";//上次的输入
    private List<String> mSearchHistoryDatas = new ArrayList<>();//搜索历记录
    /**
     * 0 searches all persons, 1 the personal list, 2 all persons narrowed by department entries;
     * -1 when the Intent lacks the extra, which matches no branch, leaves the hint empty and finds
     * nothing.
     */
    private int mSearchType;//搜索的类型:全部的人;个人常用联系人;部门常用联系人
    private List<OrgNavVO> mItemOrgNavVODatas = new ArrayList<>();//部门常用的联系人
    /**
     * Name of the SharedPreferences file holding history; initSpKeyStr must set it before
     * initSearchHistoryData and initSearch read it.
     */
    private String mSpKeyStr = "";//sp的key值
    /**
     * Last history list reported by the search bar's cancel callback; stays null until that
     * callback fires with a non-empty list.
     */
    private ArrayList<String> mHistorydata;
    private DataBindingRecyclerViewAdapter mSearchHistoryAdapter;
    private RecyclerView rv_input_history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initView, because loading history already calls
        // mBinding.setShowLayoutType.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_contacts_search);
        initView();
        // Runs after initView so mSpKeyStr is ready when initSearch hands it to the search bar.
        initData();
    }

    private void initView() {
        mSearchBarView = (SearchBarView) findViewById(R.id.contacts_searchbar);
        mCancelbtn = (Button) mSearchBarView.findViewById(R.id.cancelbtn);
        TextView textView = (TextView) mSearchBarView.findViewById(R.id.voiceicon);
        // The cancel button starts hidden and is hidden again on every cancel callback.
        mCancelbtn.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        mRv_contancts_history = (RecyclerView) findViewById(R.id.rv_contancts_history);
        rv_input_history = (RecyclerView) findViewById(R.id.rv_input_history);
        mRv_contancts_history.setLayoutManager(new MyLinearLayoutManager(this));
        initHistoryList();
        initActionBar();
    }

    private void initHistoryList() {
        // The key must be built first, since initSearchHistoryData opens the preferences file by
        // that name.
        initSpKeyStr();//初始化历史记录sp的key
        initSearchHistoryData();//初始化历史记录数据
        rv_input_history.setLayoutManager(new MyLinearLayoutManager(this));
        mSearchHistoryAdapter = new DataBindingRecyclerViewAdapter<String>(this, R.layout.item_history_contacts, BR.searchHistory, mSearchHistoryDatas);
        mSearchHistoryAdapter.setOnBindingViewHolderListener(new DataBindingRecyclerViewAdapter.OnBindingViewHolderListener() {
            @Override
            public void onHolderBinding(DataBindingRecyclerViewAdapter.DataBindingViewHolder holder, int position) throws InterruptedException {
                ItemHistoryContactsBinding binding = DataBindingUtil.bind(holder.itemView);
                binding.setSearchHistory(mSearchHistoryDatas.get(position));
                binding.setPosition(position);
                binding.setImplView(ContactsSearchActivity.this);
            }
        });
        rv_input_history.setAdapter(mSearchHistoryAdapter);
    }

    private void initSearchHistoryData() {
        //初始化搜索历史数据
        SharedPreferences sharedPreferences = getSharedPreferences(mSpKeyStr, MODE_PRIVATE);
        // Entries live under the keys "1" to "5"; missing keys are skipped, so the list holds at
        // most five items in key order with gaps closed up.
        for (int i = 1; i <= 5; i++) {
            String str = sharedPreferences.getString(((Integer) i).toString(), null);
            if (str != null) {
                mSearchHistoryDatas.add(str);
            }
        }
        if (mSearchHistoryDatas.size() != 0) {
            mBinding.setShowLayoutType(1);
        } else {
            mBinding.setShowLayoutType(3);
        }
    }

    private void initData() {
        Intent mIntent = getIntent();
        mSearchType = mIntent.getIntExtra(Constant.SearchType, -1);
        //在搜索的时候一直需要的数据
        mAllPersonV0Datas = (List<PersonVO>) mIntent.getSerializableExtra(Constant.AllPersonData);
        //部分搜索需要使用的数据
        if (mSearchType == 1) {
            // The same ListData extra holds persons for type 1 or org nav entries for type 2, so
            // only the list matching the type is read.
            mItemPersonV0Datas = (List<PersonVO>) mIntent.getSerializableExtra(Constant.ListData);
        } else if (mSearchType == 2) {
            mItemOrgNavVODatas = (List<OrgNavVO>) mIntent.getSerializableExtra(Constant.ListData);
        }
        // The adapter shares mSearchPersonV0Datas, so refreshSearchList only has to refill that
        // list and notify.
        mAdapter = new DataBindingRecyclerViewAdapter<PersonVO>(this, R.layout.item_search_contacts, BR.personNav, mSearchPersonV0Datas);
        mAdapter.setOnBindingViewHolderListener(new DataBindingRecyclerViewAdapter.OnBindingViewHolderListener() {
            @Override
            public void onHolderBinding(DataBindingRecyclerViewAdapter.DataBindingViewHolder holder, int position) throws InterruptedException {
                ItemSearchContactsBinding binding = DataBindingUtil.bind(holder.itemView);
                binding.setPersonNav(mSearchPersonV0Datas.get(position));
                binding.setPosition(position);
                binding.setImplView(ContactsSearchActivity.this);
            }
        });
        mRv_contancts_history.setAdapter(mAdapter);
        initSearch();
    }

    //历史记录的sp的key值的初始化
    private void initSpKeyStr() {
        String groupId = strfilter(this.readPreference("GROUP_ID"));
        String userId = strfilter(this.readPreference("USER_ID"));
        String groupCode = strfilter(this.readPreference("GROUP_CODE"));
        String userName = strfilter(this.readPreference("USER_NAME"));
        // Example: user id "u1", group id "g", group code "c" and user name "a b" give
        // "_u1__g__c__abcontactssearchhistory", since strfilter prefixes each part with an
        // underscore and drops the space.
        mSpKeyStr = userId + "_" + groupId + "_" + groupCode + "_" + userName + "contactssearchhistory";
    }

    //初始化内部输入框
    private void initSearch() {
        String hinttext = "";
        if (mSearchType == 0) {
            hinttext = "  全部联系人";
        } else if (mSearchType == 1) {
            hinttext = "  当前的联系人";
        } else if (mSearchType == 2) {
            hinttext = "  当前部门列表联系人";
        }
        //初始化searchbar
        mSearchBarView.init(mSpKeyStr, hinttext, new SearchBarView.OnMyCancelClick() {
            @Override
            public void onCancelEditState(int code, ArrayList<String> searchHistoryDatas, String inputStr) {
                // The last element is removed from the reported list object itself before that
                // list is kept in mHistorydata.
                if (searchHistoryDatas != null && searchHistoryDatas.size() >= 1) {
                    searchHistoryDatas.remove(searchHistoryDatas.size() - 1);
                    mHistorydata = searchHistoryDatas;
                }
                mCancelbtn.setVisibility(View.GONE);
                // Codes 1 and 2 re-run the search for non-empty input and always notify the
                // adapter; code 3 shows the reported history only when the input is empty.
                switch (code) {
                    case 1://展开
                    case 2://收缩
                        // Uses isEmpty without trim, so whitespace-only input still searches here,
                        // unlike in changeText.
                        if (!inputStr.isEmpty()) {
                            mSearchPersonV0Datas.clear();
                            refreshSearchList(inputStr);
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 3://清除
                        if (inputStr.equals("")) {
                            refreshHistoryData(searchHistoryDatas);
                        }
                        break;
                }
            }

        });
        mSearchBarView.setInputChangeListener(new SearchBarView.InputChangeListener() {
            @Override
            public void changeText(String inputStr) {
                //输入框还有字符的时候，如果和前面的输入框字符一样就不刷新了
                if (!inputStr.trim().equals("") && !mLastInput.equals(inputStr.trim())) {
                    mSearchPersonV0Datas.clear();
                    refreshSearchList(inputStr);
                }
                //以前有输入，现在输入框里是空的，则刷新历史记录
                if (!mLastInput.equals("") && inputStr.equals("")) {
                    if (mHistorydata != null) {
                        refreshHistoryData(mHistorydata);
                    }
                }
                // Updated on every change, blanks included, so the next call compares against this
                // one.
                mLastInput = inputStr.trim();
            }
        });
    }

    //刷新历史记录显示
    private void refreshHistoryData(ArrayList<String> strings) {
        // Copies into the adapter's own list instead of replacing it; the adapter is notified only
        // when there is history to show.
        mSearchHistoryDatas.clear();
        mSearchHistoryDatas.addAll(strings);
        if (mSearchHistoryDatas.size() != 0) {
            mBinding.setShowLayoutType(1);
            mSearchHistoryAdapter.notifyDataSetChanged();
        } else {
            mBinding.setShowLayoutType(3);
        }
    }

    //刷新搜索框下面的子类展示
    private void refreshSearchList(String inputStr) {
        // Callers clear mSearchPersonV0Datas first; layout type 2 is set up front and switched to
        // 3 below if no person matches.
        mBinding.setShowLayoutType(2);
        switch (mSearchType) {
            case 0://所有搜索
                for (PersonVO personVO : mAllPersonV0Datas) {
                    // Matching is a case-sensitive substring test on the name.
                    if (personVO.getName().contains(inputStr)) {
                        mSearchPersonV0Datas.add(personVO);
                    }
                }
                break;
            case 1://个人搜索
                for (PersonVO personVO : mItemPersonV0Datas) {
                    if (personVO.getName().contains(inputStr)) {
                        mSearchPersonV0Datas.add(personVO);
                    }
                }
                break;
            case 2://部门搜索
                // Type 2 first filters all persons by name, then keeps only those tied to a
                // department entry.
                for (PersonVO personVO : mAllPersonV0Datas) {
                    if (personVO.getName().contains(inputStr)) {
                        mSearchPersonV0Datas.add(personVO);
                    }
                }

                // The name matches are copied aside so the result list can be rebuilt from them,
                // ordered by org nav entry.
                List<PersonVO> datas = new ArrayList<>();
                datas.addAll(mSearchPersonV0Datas);
                mSearchPersonV0Datas.clear();
                for (int i = 0; i < mItemOrgNavVODatas.size(); i++) {
                    OrgNavVO orgNavVO = mItemOrgNavVODatas.get(i);
                    for (int j = 0; j < datas.size(); j++) {
                        PersonVO personVO = datas.get(j);
                        // Entries with navtype "1" match on department name, others on person id;
                        // a person matching two entries, such as a dept entry for their department
                        // and a person entry with their id, is added once per entry.
                        if (orgNavVO.getNavtype().equals("1")) {
                            if (personVO.getDept().equals(orgNavVO.getNavname())) {
                                mSearchPersonV0Datas.add(personVO);
                            }
                        } else {
                            if (personVO.getPersonid().equals(orgNavVO.getNavid())) {
                                mSearchPersonV0Datas.add(personVO);
                            }
                        }
                    }
                }
                break;
        }

        // With no match the adapter is not notified and layout type 3 is shown instead.
        if (mSearchPersonV0Datas.size() == 0) {
            mBinding.setShowLayoutType(3);
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }

    //查询的联系人的点击事件
    public void clickItem(View view, PersonVO person, int position) {
        Intent intent1 = new Intent(this, ContactsDetailActivity.class);
        intent1.putExtra("psnid", person.getPersonid());
        startActivity(intent1);
        // Finishing removes the search screen from the back stack, so going back from the detail
        // screen skips it.
        this.finish();
    }

    //点击历史联系人的点击事件
    public void clickHistoryItem(View view, String str, int pos) {
        mSearchBarView.setText(str);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("搜索");
        actionBar.showUpButton(true);
    }

    private String strfilter(String s) {
        StringBuilder strout = new StringBuilder();
        strout.append("_");
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char cha = s.charAt(i);
            if (cha <= 57 && cha >= 48)
                strout.append(String.valueOf(cha));
            else if (cha <= 122 && cha >= 97)
                strout.append(String.valueOf(cha));
            else if (cha <= 90 && cha >= 65)
                strout.append(String.valueOf(cha));
            else if (cha <= 64 && cha >= 58)
                strout.append('_');
        }

        return strout.toString();
    }
}
