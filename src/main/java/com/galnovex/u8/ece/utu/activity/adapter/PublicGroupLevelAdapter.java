/*
 * Backs a flat list that mixes department rows and person rows. Each getView call checks the
 * item's type. A DeptInfo first has its online count recomputed by computeOnlineCount, which adds
 * up sub-departments recursively. A PersonInfo is replaced by its stored ChatData record when one
 * exists. The online-state map is given at construction and can be swapped with setOnlineState.
 */
package com.galnovex.u8.ece.utu.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.common.Contracts.OnlineStateEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserTypeEnum;
import com.galnovex.u8.ece.utu.customcontrol.BitmapUtil;

import java.util.HashMap;
import java.util.List;

public class PublicGroupLevelAdapter extends BaseAdapter {
	public Context context;
	private UTUAppBase app;

	/**
	 * Items are DeptInfo or PersonInfo, and any other type renders as null.
	 */
	public List<Object> dataList;

	public LayoutInflater mInflater;
	/**
	 * User id to online state; while null, computeOnlineCount leaves the stored counts as they
	 * are.
	 */
	HashMap<String, OnlineStateEnum> states;

	/**
	 * Reached through getMobileUser and setMobileUser, but getView takes the mobile users from
	 * UTUAppBase instead.
	 */
	private HashMap<String, String> mobileUser = new HashMap<String, String>();

	public PublicGroupLevelAdapter(Context context, List<Object> users,HashMap<String, OnlineStateEnum> states) {
		super();
		this.states = states;
		this.context = context;
		this.app= UTUApplication.getUTUAppBase();
		this.dataList = users;
		mInflater = LayoutInflater.from(context);	
	}
	
	/**
	 * Replaces only the map reference and sends no change notification, so the caller must refresh
	 * the list.
	 */
	public void setOnlineState(HashMap<String, OnlineStateEnum> state){
		this.states=state;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return dataList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 部门
		if (dataList.get(position) instanceof DeptInfo) {
			try {
				final DeptInfo dGroupInfo = (DeptInfo) dataList.get(position);
				// The count is recomputed on every render and written into the shared Dept object,
				// so it follows the current states map.
				computeOnlineCount(dGroupInfo);
				if (dGroupInfo != null && dGroupInfo.Dept != null) {

					// A fresh row is inflated each time, and the pull arrow is hidden because
					// these rows do not expand.
					convertView = mInflater.inflate(
							R.layout.msg_listview_groupitem, null);
					GroupItemView gvi = new GroupItemView();

					gvi.imgvPull = (ImageView) convertView
							.findViewById(R.id.iv_pull);
					gvi.tvGroupName = (TextView) convertView
							.findViewById(R.id.tv_groupname);
					gvi.tvUserCount = (TextView) convertView
							.findViewById(R.id.tv_usercount);
					convertView.setTag(gvi);
					gvi.imgvPull.setVisibility(View.GONE);

					gvi.tvGroupName.setText(dGroupInfo.Dept.Name);
					gvi.tvUserCount.setText(String.format("(%1$s/%2$s)",
							dGroupInfo.Dept.OnlineCount,
							dGroupInfo.Dept.UserCount));
					return convertView;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
			// 人员
		} else if (dataList.get(position) instanceof PersonInfo) {
			try {
				PersonInfo pi = (PersonInfo) dataList.get(position);
				if (pi != null) {
					 // ChatData is queried on every render with no cache, and the stored record
					 // replaces the list item when found.
					 PersonInfo dbPerson = new ChatData(context).getPersonInfo(pi.UserId);
					 if(dbPerson!=null){
						 pi=dbPerson;
						}
					convertView = mInflater.inflate(
							R.layout.msg_listview_useritem, null);
					UserItemView tag = new UserItemView();

					tag.ivHeader = (ImageView) convertView
							.findViewById(R.id.iv_header);
					tag.ivOnlineState = (ImageView) convertView
							.findViewById(R.id.iv_onlinestate);
					tag.tvUserName = (TextView) convertView
							.findViewById(R.id.tv_username);
					tag.tvPhone = (TextView) convertView
							.findViewById(R.id.tv_phone);
					convertView.setTag(tag);

					if (pi.CustomInfo == null) {
						pi.CustomInfo = new PersonCustomInfo();
					}
					pi.CustomInfo.UserId = pi.UserId;
					Bitmap bmp = BitmapUtil.getPersonPhoto(
							context, pi.CustomInfo);
					// A null photo leaves the layout's default image in place.
					if (null != bmp) {
						tag.ivHeader.setImageBitmap(bmp);
					}

					tag.tvUserName.setText(pi.UserName);
					tag.tvPhone.setText(pi.Phone);
					tag.tvPhone.setVisibility(View.GONE);

					int imgId = app.getUserStateImgId(pi.UserId,states,UTUAppBase.getUTUAppBase().getMobileUsers());
					tag.ivOnlineState.setImageResource(imgId);

					// Only a record found in ChatData can switch the row to the no-association
					// icon.
					if (dbPerson!=null&&dbPerson.UserType== UserTypeEnum.Personal){
						tag.ivOnlineState.setImageResource(R.drawable.contact_sign_noassociation);
					}
					return convertView;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}
	
	/**
	 * Sums online users over the whole subtree: each sub-department is computed and added first,
	 * then direct members whose state is present and not offline are added. Two online direct
	 * members plus a sub-department totalling 3 give 5. The count is reset to 0 first so repeated
	 * renders do not add up.
	 */
	public void computeOnlineCount(DeptInfo dept){
		if(states==null)
			return;
		
		dept.Dept.OnlineCount=0;
		if(dept.LowerDeptInfos!=null && dept.LowerDeptInfos.size()>0){
			for(DeptInfo subDept : dept.LowerDeptInfos){
				// Sub-departments without a Dept are skipped and add nothing to the total.
				if(subDept.Dept==null)
					continue;
				computeOnlineCount(subDept);
				dept.Dept.OnlineCount += subDept.Dept.OnlineCount;
			}
		}
		if(dept.Persons!=null && dept.Persons.size()>0){
			for(PersonInfo u : dept.Persons){
				if(states.containsKey(u.UserId) && states.get(u.UserId)!=OnlineStateEnum.offline)
					dept.Dept.OnlineCount++;
			}
		}
	}

	public HashMap<String, String> getMobileUser() {
		return mobileUser;
	}

	public void setMobileUser(HashMap<String, String> mobileUser) {
		this.mobileUser = mobileUser;
	}

	public class UserItemView {
		public ImageView ivHeader;
		public ImageView ivOnlineState;
		public TextView tvUserName;
		public TextView tvPhone;
	}

	public class GroupItemView {
		public ImageView imgvPull;
		public TextView tvGroupName;
		public TextView tvUserCount;
	}
}
