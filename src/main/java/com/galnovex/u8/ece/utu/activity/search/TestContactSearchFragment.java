/*
 * Runs a search screen built on data binding, with the layout given this fragment as implView. A
 * RecyclerView shows ApprovalItemEntity rows from mDatas. Tapping the search field replaces the
 * rows with four fixed entries. The icon buttons change the field's hint, back asks the host
 * activity to show MessageMainFragment, and tapping a row opens an activity found by class name.
 * The host activity is stored in onAttach and cast to the interaction listener in
 * onActivityCreated.
 */
package com.galnovex.u8.ece.utu.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.galnovex.u8.ece.utu.BR;
import com.galnovex.u8.ece.utu.MessageMainFragment;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.msgitementity.ApprovalItemEntity;
import com.galnovex.u8.ece.utu.databinding.FragmentTestContactSearchBinding;
import com.galnovex.u8.ece.utu.databinding.ItemSearchBinding;
import com.brinemex.u8ma.component.PortalFrame;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import wa.android.common.comment.DataBindingRecyclerViewAdapter;

public class TestContactSearchFragment extends Fragment {

    private Activity mActivity;
    /**
     * This stays null until onActivityCreated, which is why clickBack checks it.
     */
    private PortalFrame.OnFragmentInteractionListener mListener;
    private FragmentTestContactSearchBinding mBinding;
    private View mRootView;
    /**
     * The adapter gets this same list instance, so rows change by editing it and then calling
     * notifyDataSetChanged.
     */
    private List<ApprovalItemEntity> mDatas = new ArrayList<>();
    private DataBindingRecyclerViewAdapter<ApprovalItemEntity> mRvAdapter;
    private EditText etSearchText;


    @Override
    public void onAttach(Activity activity) {
        this.mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement PortalFrame.OnFragmentInteractionListener, or this cast
        // throws ClassCastException.
        this.mListener = (PortalFrame.OnFragmentInteractionListener) mActivity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent; the fragment manager attaches the returned
        // root.
        mBinding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_test_contact_search, null, false);
        // Order matters: initListener uses etSearchText from initView, and it uses mBinding and
        // mRvAdapter as set up in initData.
        initView();
        initData();
        initListener();

        return this.mBinding.getRoot();
    }

    private void initView() {
        // The edit text sits inside the contacts_search view, so it is found in two steps.
        etSearchText = (EditText) this.mBinding.getRoot().findViewById(R.id.contacts_search).findViewById(R.id.edt_search);

    }

    private void initData() {


        this.mBinding.setImplView(this);

        // Each row inflates item_search and binds its entity to the approvalItemEntity variable.
        this.mRvAdapter = new DataBindingRecyclerViewAdapter<>(getActivity(), R.layout.item_search, BR.approvalItemEntity, this.mDatas);
        this.mBinding.rvSearch.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.mRvAdapter.setOnBindingViewHolderListener(new DataBindingRecyclerViewAdapter.OnBindingViewHolderListener() {
            @Override
            public void onHolderBinding(DataBindingRecyclerViewAdapter.DataBindingViewHolder holder, int position) throws InterruptedException {
                ItemSearchBinding itemBinding = (ItemSearchBinding) DataBindingUtil.getBinding(holder.itemView);

                itemBinding.setApprovalItemEntity(mDatas.get(position));
                itemBinding.setImplView(TestContactSearchFragment.this);
                itemBinding.setPosition(position);

            }
        });
        this.mBinding.rvSearch.setAdapter(this.mRvAdapter);
    }


    private void initListener() {

        // This reacts to a click on the field, not to typed text, and rebuilds the same list every
        // time.
        this.etSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first stops repeated taps from piling up copies; afterwards the list
                // holds exactly four entries.
                mDatas.clear();
                mBinding.setIsNotShowTips(true);
                final ApprovalItemEntity approvalItemEntity1 = new ApprovalItemEntity();
                approvalItemEntity1.setName("李华");
                approvalItemEntity1.setMsgCount("1");
                approvalItemEntity1.setMesage("关于Test项目的报告");
                approvalItemEntity1.setContactTime(new Date());
                approvalItemEntity1.setGroupName("消息");
                approvalItemEntity1.setApprovalkey("one");
                // showTitle is true only on the entries that carry a group name, which are the
                // first and the third.
                approvalItemEntity1.setShowTitle(true);
                mDatas.add(approvalItemEntity1);

                final ApprovalItemEntity approvalItemEntity2 = new ApprovalItemEntity();
                approvalItemEntity2.setName("demo1");
                approvalItemEntity2.setMsgCount("2");
                approvalItemEntity2.setMesage("有两条未读的消息");
                approvalItemEntity2.setContactTime(new Date());
                approvalItemEntity2.setShowTitle(false);
                approvalItemEntity2.setShowMore(true);
                approvalItemEntity2.setApprovalkey("three");
                mDatas.add(approvalItemEntity2);

                final ApprovalItemEntity approvalItemEntity = new ApprovalItemEntity();
                approvalItemEntity.setGroupName("群组");
                approvalItemEntity.setName("U8费力人力开发群消息");
                approvalItemEntity.setMsgCount("1");
                approvalItemEntity.setMesage("Test-01:[鼓掌]");
                approvalItemEntity.setContactTime(new Date());
                approvalItemEntity.setShowTitle(true);
                approvalItemEntity.setShowMore(false);
                approvalItemEntity.setApprovalkey("two");
                mDatas.add(approvalItemEntity);

                final ApprovalItemEntity approvalItemEntity3 = new ApprovalItemEntity();
                approvalItemEntity3.setName("网报业务群");
                approvalItemEntity3.setMsgCount("29");
                approvalItemEntity3.setContactTime(new Date());
                approvalItemEntity3.setMesage("两条相关的聊天记录");
                approvalItemEntity3.setShowTitle(false);
                approvalItemEntity3.setShowMore(false);
                approvalItemEntity3.setApprovalkey("four");
                mDatas.add(approvalItemEntity3);


                // One full refresh runs after all four adds, because the adapter reads mDatas
                // directly.
                mRvAdapter.notifyDataSetChanged();
            }
        });

    }

    //按钮的点击事件
    public void clickAppralIcon(View view) {
        // Each icon sets the hint to its category and sets isNotShowTips; the list is left
        // unchanged.
        this.etSearchText.setHint("审批任务");
        mBinding.setIsNotShowTips(true);
    }

    public void clickMsgIcon(View view) {
        this.etSearchText.setHint("消息");
        mBinding.setIsNotShowTips(true);
    }

    public void clickActionIcon(View view) {
        this.etSearchText.setHint("行动");
        mBinding.setIsNotShowTips(true);
    }

    public void clickBack(View view) {
        if (mListener != null) {
            MessageMainFragment mFragment = new MessageMainFragment();
            // Asks the host to replace this fragment with a new MessageMainFragment, passing 0 as
            // the second argument.
            mListener.repalceFragment(mFragment, 0);
        }
    }

    //列表项的相关点击事件
    public void clickApprovalItem(View view, int position, ApprovalItemEntity approvalItemEntity) {
        try {
            // The class is loaded by name at run time, so if it is missing the stack trace is only
            // printed and nothing opens. The row's position and entity are not passed along.
            startActivity(new Intent(getActivity(), Class.forName("wa.android.message.activity.MessageMainActivity")));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void clickShowMore(View view, int position, ApprovalItemEntity approvalItemEntity) {
        Toast.makeText(this.mActivity, "此功能待实现", Toast.LENGTH_SHORT).show();
    }
}
