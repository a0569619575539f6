package com.galnovex.u8.ece.utu;

import android.app.AlertDialog;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinemex.u8ma.component.WidgetLoader;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.core.ProductManager;
import com.brinemex.u8ma.entity.Module;
import com.brinemex.u8ma.entity.User;
import com.galnovex.u8.ece.utu.activity.adapter.ViewBindingAdapter;
import com.galnovex.u8.ece.utu.activity.bindinghelper.command.ReplyCommand;
import com.galnovex.u8.ece.utu.activity.bindinghelper.messenger.Action1;
import com.galnovex.u8.ece.utu.activity.msgitementity.ApprovalItemEntity;
import com.galnovex.u8.ece.utu.databinding.ApprovalMsgListviewItemBinding;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.comment.DataBindingRecyclerViewAdapter;
import wa.android.uiframework.MADialog;

/**
 * 消息: the portal's message tab. One row for each widget of the logged-in user (tasks to approve,
 * to-dos, messages...), with the number its loader reports. A click opens the widget's module; a
 * long click offers to take the row off the list.
 */
public class MessageMainFragment extends Fragment {

    private final List<ApprovalItemEntity> mDatas = new ArrayList<>();
    private final List<Module> mWidgets = new ArrayList<>();
    private DataBindingRecyclerViewAdapter<ApprovalItemEntity> mAdapter;

    /** 长按: asks whether to remove the row from the list. */
    public final ReplyCommand<ViewBindingAdapter.ClickCallParameter> onItemLongClick =
            new ReplyCommand<>(new Action1<ViewBindingAdapter.ClickCallParameter>() {
                @Override
                public void call(final ViewBindingAdapter.ClickCallParameter parameter) {
                    MADialog.showDialog(getActivity(), getString(R.string.message_remove_title),
                            parameter.mApprovalItemEntity.getName(),
                            new MADialog.Button(getString(R.string.message_remove)) {
                                @Override
                                public void onClick(View v, AlertDialog dialog) {
                                    removeItem(parameter.mApprovalItemEntity);
                                    dialog.dismiss();
                                }
                            }, new MADialog.Button(getString(R.string.wa_picker_cancel)) {
                                @Override
                                public void onClick(View v, AlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            }, true);
                }
            });

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_main, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new DataBindingRecyclerViewAdapter<>(getContext(), R.layout.approval_msg_listview_item, BR.approvalItemEntity, mDatas);
        mAdapter.setOnBindingViewHolderListener(new DataBindingRecyclerViewAdapter.OnBindingViewHolderListener() {
            @Override
            public void onHolderBinding(DataBindingRecyclerViewAdapter.DataBindingViewHolder holder, int position) {
                ApprovalMsgListviewItemBinding binding = DataBindingUtil.getBinding(holder.itemView);
                binding.setPosition(position);
                binding.setImplView(MessageMainFragment.this);
            }
        });
        recyclerView.setAdapter(mAdapter);
        loadWidgets();
        return view;
    }

    private void loadWidgets() {
        mDatas.clear();
        mWidgets.clear();
        User user = App.context().getSession().getUser();
        if (user == null || user.getWidgets() == null) {
            return;
        }
        for (Module module : user.getWidgets()) {
            final ApprovalItemEntity item = new ApprovalItemEntity();
            item.setName(module.getName());
            item.setApprovalkey(module.getKey());
            item.setAppid(module.getAppId());
            // the group's title shows above its first row
            item.setShowTitle(mDatas.isEmpty());
            item.setGroupName(getString(R.string.message_title));
            if (module.getTag() instanceof WidgetLoader) {
                WidgetLoader loader = (WidgetLoader) module.getTag();
                item.setMsgCount(String.valueOf(loader.getCurrentNumber(module)));
                loader.update(module, new WidgetLoader.WidgetUpdateListener() {
                    @Override
                    public void onUpdate(final int newNumber, Module updated) {
                        // loaders may answer off the UI thread; a detached fragment shows nothing
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                item.setMsgCount(String.valueOf(newNumber));
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
            mDatas.add(item);
            mWidgets.add(module);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void removeItem(ApprovalItemEntity item) {
        int index = mDatas.indexOf(item);
        if (index < 0) {
            return;
        }
        mDatas.remove(index);
        mWidgets.remove(index);
        if (!mDatas.isEmpty()) {
            mDatas.get(0).setShowTitle(true);
        }
        mAdapter.notifyDataSetChanged();
    }

    //列表项的点击事件: 打开该widget的功能
    public void clickApprovalItem(View view, Integer position, ApprovalItemEntity approvalItemEntity) {
        int index = mDatas.indexOf(approvalItemEntity);
        if (index < 0) {
            return;
        }
        try {
            App.current().getProductManager().loadModule(mWidgets.get(index), getActivity());
        } catch (ProductManager.MAModuleException e) {
            e.printStackTrace();
            MADialog.show(getString(R.string.message_load_failed), e.getMessage(), getActivity());
        }
    }
}
