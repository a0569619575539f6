/*
 * Backs an expandable list with departments as groups and their persons as children, each person
 * shown with an online status. setPersonInfoAndDepartInfo copies the DeptInfo list into parallel
 * arrays, recounts each department's online users from the state map and collects distinct user
 * ids. When the client is connected it requests those users' states. The callback stores them in
 * the app, rebuilds with requesting switched off and posts REFRESH, whose handler calls
 * notifyDataSetChanged to reload states and mobile users from the app and redraw. sortUsers puts a
 * department's online users first, each part ordered by name.
 */
package com.galnovex.u8.ece.utu.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UserManager.GetOnlineStateCallback;
import com.galnovex.u8.ece.utu.common.Contracts.OnlineStateEnum;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DepartmentInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.customcontrol.BitmapUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PrivateGroupAdapter extends BaseExpandableListAdapter implements
		Handler.Callback {
	/**
	 * childInfos[i] holds the persons of groupInfos[i]. A department with null Persons gets an
	 * empty array, never null.
	 */
	private PersonInfo[][] childInfos;
	private DepartmentInfo[] groupInfos;
	private LayoutInflater mInflater;
	public class GroupItemView {
		public TextView tvGroupName;
		public TextView tvUserCount;
		public ImageView imgvPull;
	}

	class UserItemView {
		public ImageView ivHeader;
		public ImageView ivOnlineState;
		public TextView tvUserName;
		public TextView tvPhone;
	}

	private Context context;
	/**
	 * Maps user id to state. A null map means no states are known: nobody is counted online and
	 * compOnline leaves the order unchanged.
	 */
	private HashMap<String, OnlineStateEnum> states;
	private HashMap<String, String> mobileUser = new HashMap<String, String>();

	private static final int REFRESH = 0;
	private Handler handler;
	private List<String> userIds;
	private UTUAppBase app;
	private List<DeptInfo> deptInfos;
	/**
	 * Set to false only while the online-state callback rebuilds the data, so that rebuild does
	 * not issue another request.
	 */
	private boolean isRereshOnlineState;

	public PrivateGroupAdapter(Context context, List<DeptInfo> lstDeptInfos) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.isRereshOnlineState = true;
		app = UTUApplication.getUTUAppBase();
		handler = new Handler(this);
		userIds = new ArrayList<String>();
		setPersonInfoAndDepartInfo(lstDeptInfos);
	}

	public void setPersonInfoAndDepartInfo(List<DeptInfo> lstDeptInfos) {
	

		this.userIds.clear();
		deptInfos = lstDeptInfos;
		childInfos = new PersonInfo[deptInfos.size()][];
		List<DepartmentInfo> lstGroup = new ArrayList<DepartmentInfo>();
		// With a disconnected client, stale states are dropped, so every OnlineCount below stays
		// 0.
		if (app!=null&&app.getClient()!=null&&!app.getClient().getConnected())
			states = null; 
		int i = 0; // 部门
		for (DeptInfo info : deptInfos) {
			// Reset first because the same DeptInfo objects are rebuilt again after states arrive;
			// without the reset, counts would add up across rebuilds.
			info.Dept.OnlineCount = 0;
			if (info.Persons != null && info.Persons.size() > 0) {
				for (PersonInfo person : info.Persons) {
					if (states != null) {// 右侧人员 在线提示
						OnlineStateEnum onlineStateProperty = states
								.get(person.UserId);
						if (onlineStateProperty != null
								&& onlineStateProperty != OnlineStateEnum.offline) {
							info.Dept.OnlineCount++;
						}
					}
					// A person listed under several departments is requested only once.
					if (!userIds.contains(person.UserId))
						userIds.add(person.UserId);
				}
			}
			lstGroup.add(info.Dept);
			childInfos[i] = info.Persons != null ? info.Persons.toArray(new PersonInfo[0]) : new PersonInfo[0];
			i++;
		}
		groupInfos = lstGroup.toArray(new DepartmentInfo[0]);
		// Requests states only with a live connection, at least one department, and requesting not
		// switched off.
		if (UTUApplication.getUTUAppBase() != null && UTUApplication.getUTUAppBase().getClient()!= null && 
				UTUApplication.getUTUAppBase().getClient().getConnected() &&
				this.isRereshOnlineState && childInfos.length > 0)
			this.getOnlineState();
	}

	@Override
	public void notifyDataSetChanged() {
		// States are read from the app each time, so they reflect whatever the last callback
		// stored there.
		states = app.getOnlineStates();
		mobileUser = app.getMobileUsers();
		super.notifyDataSetChanged();
	}

	/**
	 * 获取用户在线状态标记
	 */
	private void getOnlineState() {
		
		// Nothing is requested when no department has persons.
		if (userIds.size() == 0)
			return;
		final UTUTuple1<List<String>> tuple = new UTUTuple1<List<String>>(
				userIds);
		app.getClient()
				.getUserManager()
				.getOnlineState(new GetOnlineStateCallback() {
					@Override
					public void onCallback(HashMap<String, OnlineStateEnum> state) {// 状态
						states = state;
						mobileUser = this.getMobileUser();
						// Storing the result in the app matters because notifyDataSetChanged reads
						// states back from there and would otherwise overwrite this map.
						app.setOnlineStatesAndMobileUsers(states, mobileUser);
						if (deptInfos != null && deptInfos.size() > 0) {
							isRereshOnlineState = false;
							setPersonInfoAndDepartInfo(deptInfos);
							// The redraw is posted through the handler rather than called here, so
							// it runs on the thread whose looper the handler was created with.
							handler.sendEmptyMessage(REFRESH);
						}
						// Switched back on even when nothing was rebuilt, so the next outside call
						// to setPersonInfoAndDepartInfo can request again.
						isRereshOnlineState = true;
					}
				}, tuple);
	}

	public void sortUsers(int groupPosition) {
		if (childInfos[groupPosition] != null
				&& childInfos[groupPosition].length > 0) {
			List<PersonInfo> listPersonInfo = new ArrayList<PersonInfo>();
			for (int i = 0; i < childInfos[groupPosition].length; i++) {
				listPersonInfo.add(childInfos[groupPosition][i]);
			}
			Collections.sort(listPersonInfo, compName);
			// Collections.sort is stable, so sorting by name and then by online state leaves
			// online users first, with each part in name order. Example: B online, A offline, C
			// online gives B, C, A.
			Collections.sort(listPersonInfo, compOnline);
			childInfos[groupPosition] = listPersonInfo.toArray(new PersonInfo[0]);
		}
	}

	@Override
	public PersonInfo getChild(int groupPosition, int childPosition) {
		return childInfos[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		try {
			PersonInfo v = childInfos[groupPosition][childPosition];
			if (v != null) {
				UserItemView holder;
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.msg_listview_useritem, null);
					holder = new UserItemView();
					holder.ivHeader = (ImageView) convertView
							.findViewById(R.id.iv_header);
					holder.ivOnlineState = (ImageView) convertView
							.findViewById(R.id.iv_onlinestate);
					holder.tvUserName = (TextView) convertView
							.findViewById(R.id.tv_username);
					holder.tvPhone = (TextView) convertView
							.findViewById(R.id.tv_phone);
					convertView.setTag(holder);
				} else {
					holder = (UserItemView) convertView.getTag();
				}
				holder.tvUserName.setText(v.UserName);
				holder.tvPhone.setText(v.Phone);

				// A missing CustomInfo is created, and the user id is copied in on every bind, so
				// BitmapUtil always receives the id with the custom info.
				if (v.CustomInfo == null) {
					v.CustomInfo = new PersonCustomInfo();
				}
				v.CustomInfo.UserId = v.UserId;
				holder.ivHeader.setImageBitmap(BitmapUtil.getPersonPhoto(
						context, v.CustomInfo));

				// 设置在线、离线、手机在线鉴别标识
				int userStateImgId = app.getUserStateImgId(v.UserId, states,
						mobileUser);
				// The icon id comes from the app, which is given this user's id together with
				// states and mobileUser; states is null while disconnected.
				holder.ivOnlineState.setImageResource(userStateImgId);

				return convertView;
			} else
				return null;
		} catch (Exception ex) {
			// Any failure while binding a child is rethrown unchecked rather than shown as an
			// empty row.
			throw new RuntimeException(ex);
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Positions beyond the array report no children instead of throwing.
		if (childInfos.length <= groupPosition)
			return 0;
		else
			return childInfos[groupPosition].length;
	}

	@Override
	public DepartmentInfo getGroup(int groupPosition) {
		return groupInfos[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return groupInfos.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		try {
			DepartmentInfo v = groupInfos[groupPosition];
			if (v != null) {
				GroupItemView holder;
				// A new row is inflated on every call, so convertView is not reused for groups.
				convertView = mInflater.inflate(
						R.layout.msg_listview_groupitem, null);
				holder = new GroupItemView();
				holder.imgvPull = (ImageView) convertView
						.findViewById(R.id.iv_pull);
				holder.tvGroupName = (TextView) convertView
						.findViewById(R.id.tv_groupname);
				holder.tvUserCount = (TextView) convertView
						.findViewById(R.id.tv_usercount);
				convertView.setTag(holder);

				holder.imgvPull.setSelected(isExpanded);
				holder.tvGroupName.setText(v.Name);
				// Shows online users over total users, for example "(3/10)".
				holder.tvUserCount.setText(String.format("(%1$s/%2$s)",
						v.OnlineCount, v.UserCount));
				// Only the count line depends on the two-ID check; the pull arrow is hidden for
				// any department whose ID is non-null.
				if (v.ID != null) {
					if (v.ID.equals("000000000000000001")
							|| v.ID.equals("000000000000000002"))
						holder.tvUserCount.setVisibility(View.INVISIBLE);
					holder.imgvPull.setVisibility(View.INVISIBLE);
				}
				return convertView;
			} else
				return null;
		} catch (Exception ex) {
			// Any failure while binding a group yields a null view.
			return null;
		}
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case REFRESH:
			notifyDataSetChanged();
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	// 按姓名排序比较器
	Comparator<PersonInfo> compName = new Comparator<PersonInfo>() {
		@Override
		public int compare(PersonInfo lhs, PersonInfo rhs) {
			try {
				// Bytes compare unsigned, so ASCII sorts before GB2312 Chinese bytes (high bit
				// set). When one name is a prefix of the other, the shorter name comes first.
				byte[] inp1 = lhs.UserName.getBytes("GB2312");
				byte[] inp2 = rhs.UserName.getBytes("GB2312");
				int len = Math.min(inp1.length, inp2.length);
				for (int i = 0; i < len; i++) {
					if ((inp1[i] & 0xff) < (inp2[i] & 0xff))
						return -1;
					if ((inp1[i] & 0xff) > (inp2[i] & 0xff))
						return 1;
				}
				return inp1.length - inp2.length;
			} catch (UnsupportedEncodingException e) {
				// If GB2312 is unavailable, every pair compares equal, which leaves the existing
				// order untouched.
				return 0;
			}
		}
	};

	// 按在线状态比较器
	Comparator<PersonInfo> compOnline = new Comparator<PersonInfo>() {
		@Override
		public int compare(PersonInfo lhs, PersonInfo rhs) {
			OnlineStateEnum lhsState = OnlineStateEnum.offline;
			OnlineStateEnum rhsState = OnlineStateEnum.offline;
			// With no states, all persons compare equal and the name order from compName stays.
			if (states == null) // 离线时
				return 0;
			// Users absent from the map count as offline.
			if (states.containsKey(lhs.UserId))
				lhsState = states.get(lhs.UserId);
			if (states.containsKey(rhs.UserId))
				rhsState = states.get(rhs.UserId);

			// Only offline versus not offline matters. Two different non-offline states fall
			// through to return 0 and keep their name order.
			if (lhsState == rhsState)
				return 0;
			if (lhsState == OnlineStateEnum.offline
					&& rhsState != OnlineStateEnum.offline)
				return 1;
			if (lhsState != OnlineStateEnum.offline
					&& rhsState == OnlineStateEnum.offline)
				return -1;

			return 0;
		}
	};

}
