/*
 * Turns a list of ContractBase search results into list rows. A person row shows a name and photo,
 * and a chat row shows a name and an icon chosen by chat type. Each row keeps a ResultView holder
 * in its tag so it can be reused. When check boxes are shown, the adapter keeps its own copy of
 * the starting selection, which addUser and removeUser change. getView draws each person's box
 * from that copy and locks the boxes of users listed in enabledUserIds.
 */
package com.galnovex.u8.ece.utu.activity.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.base.MessageProcess.MaMessage.MaAppList;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoType;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.customcontrol.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchResultListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is held as is; a null list gives zero rows from getCount and null from
     * getItem.
     */
    private List<ContractBase> list;
    private List<String> initSelectList;
    /**
     * getView reads this selection and addUser/removeUser change it; it exists only when isShowChk
     * is true.
     */
    private List<String> selectedList;
    private List<String> enabledUserIds;
    private boolean isShowChk;

    public SearchResultListAdapter(Context context, List<ContractBase> list) {
        this(context, list, false, null, null);

    }

    public SearchResultListAdapter(Context context, List<ContractBase> list,
                                   boolean isShowChk, List<String> initSelectList,
                                   List<String> enabledUserIds) {
        this.context = context;
        this.list = list;
        this.isShowChk = isShowChk;
        // With isShowChk true, initSelectList must be non-null because it is copied into a new
        // ArrayList. Later selection changes therefore leave the caller's list as it was.
        if (isShowChk) {
            this.initSelectList = initSelectList;
            this.selectedList = new ArrayList<>(initSelectList);
            this.enabledUserIds = enabledUserIds;
        }
    }

    @Override
    public int getCount() {
        if (this.list != null)
            return this.list.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (this.list != null)
            return this.list.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultView result;
        if (convertView == null) {
            // The row is inflated with no parent, and its holder is built only for new rows;
            // recycled rows get their holder back from the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.search_result_list_item, null);
            result = new ResultView();
            result.imgvPhoto = (ImageView) convertView.findViewById(R.id.imgv_search_result_list_item);
            result.tvName = (TextView) convertView.findViewById(R.id.tv_search_result_list_item_name);
            result.chkState = (CheckBox) convertView.findViewById(R.id.chk_result_list_item_check);
            convertView.setTag(result);
        } else {
            result = (ResultView) convertView.getTag();
        }
        if (!isShowChk) {
            result.chkState.setVisibility(View.GONE);
        }
        ContractBase contract = this.list.get(position);
        if (contract instanceof PersonInfo) {
            PersonInfo person = (PersonInfo) contract;
            if (person != null) {
                result.tvName.setEllipsize(TextUtils.TruncateAt.END);
                result.tvName.setText(person.UserName);
                // Creates CustomInfo when it is missing and copies the UserId into it so the photo
                // lookup has an id. This changes the person object held in the list.
                if (person.CustomInfo == null) {
                    person.CustomInfo = new PersonCustomInfo();
                }
                person.CustomInfo.UserId = person.UserId;
                result.imgvPhoto.setImageBitmap(BitmapUtil.getPersonPhoto(context, person.CustomInfo));
            }
            if (isShowChk) {//判断是否选择
                // Users in enabledUserIds get a box that can't be toggled but still shows their
                // selection. Example: enabledUserIds [a] and selectedList [a, b] give a locked and
                // checked, b enabled and checked, and c enabled and unchecked.
                if (enabledUserIds != null && enabledUserIds.contains(person.UserId)) {//判断是否初始化时就存在的人
                    result.chkState.setEnabled(false);
                    result.chkState.setChecked(selectedList.contains(person.UserId));
                } else {
                    if (selectedList != null) {
                        result.chkState.setEnabled(true);
                        result.chkState.setChecked(selectedList.contains(person.UserId));
                    }

                }
            }
        } else if (contract instanceof ChatInfoContract) {
            ChatInfoContract chatInfo = (ChatInfoContract) contract;
            if (chatInfo != null) {
                result.tvName.setText(chatInfo.ChatName);
                // Only these four chat types set an icon and ellipsis. DocDiscussion names are cut
                // in the middle, and the other three are cut at the end.
                if (chatInfo.ChatType == ChatInfoType.Discussion) {
                    result.tvName.setEllipsize(TextUtils.TruncateAt.END);
                    result.imgvPhoto.setImageResource(R.drawable.portrait_original_groupchat);
                } else if (chatInfo.ChatType == ChatInfoType.DocDiscussion) {
                    result.tvName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    result.imgvPhoto.setImageResource(R.drawable.portrait_original_order);
                } else if (chatInfo.ChatType == ChatInfoType.Broadcast) {
                    result.tvName.setEllipsize(TextUtils.TruncateAt.END);
                    result.imgvPhoto.setImageResource(R.drawable.portrait_original_broadcast);
                } else if (chatInfo.ChatType == ChatInfoType.MaMessage) {
                    result.tvName.setEllipsize(TextUtils.TruncateAt.END);
                    // The app's photo name is found by ChatID in MaAppList.AppPhotoMap and turned
                    // into a drawable id by Utils.getDrawableId.
                    result.imgvPhoto.setImageResource(Utils.getDrawableId(context, MaAppList.AppPhotoMap.get(chatInfo.ChatID)));
                }
            }
        }

        return convertView;
    }

    /**
     * Changes only the selection and redraws nothing, so the caller must call
     * notifyDataSetChanged. The adapter must have been built with isShowChk true.
     */
    public void removeUser(String userID) {
        selectedList.remove(userID);
    }

    /**
     * There is no duplicate check. Adding a twice and then calling removeUser(a) once leaves a
     * checked, because remove drops only the first match.
     */
    public void addUser(String userID) {
        selectedList.add(userID);
    }

    private class ResultView {
        public ImageView imgvPhoto;
        public TextView tvName;
        public CheckBox chkState;
    }
}
