/*
 * Backs an expandable list in which each group is a department and each child is a person in it.
 * setPersonInfoAndDepartInfo turns a list of DeptInfo into two parallel arrays, groupInfos and
 * childInfos, that share the same group position, and it fills each department's online count from
 * the static states map. sortUsers reorders one group's children by name and then by online state,
 * and the view methods read the arrays to build rows. Child rows merge in person details loaded
 * through ChatData, which stay cached in userInfos until removeUserInfo evicts them. The static
 * states, mobileUser and deptInfos fields are shared by every instance.
 */
package com.galnovex.u8.ece.utu.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.common.Contracts.OnlineStateEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DepartmentInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserTypeEnum;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.customcontrol.BitmapUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class PublicGroupAdapter extends BaseExpandableListAdapter {
	private Context context;

	private UTUAppBase app;

	public LayoutInflater mInflater;
	private final int WHAT_DID_DATACHANGE = 1;

	/**
	 * Shared by all instances and passed to getUserStateImgId for every child row.
	 */
	public static HashMap<String, String> mobileUser = new HashMap<String, String>();
	/**
	 * Departments in the same order as the rows of childInfos, so group position i means the same
	 * department in both arrays.
	 */
	public DepartmentInfo[] groupInfos;
	public PersonInfo[][] childInfos;

	/**
	 * Static map from user id to online state, read by compOnline, by the count in
	 * setPersonInfoAndDepartInfo and by each child row; a user with no entry is treated as
	 * offline.
	 */
	public static HashMap<String, OnlineStateEnum> states;

	public static List<DeptInfo> deptInfos;

	/**
	 * Filled by getOnlineCount, keyed by department id.
	 */
	HashMap<String, Integer> deptOnline = new HashMap<String, Integer>();
	/**
	 * Orders by name. Personal users come first, then the rest by unsigned GB2312 bytes, so ASCII
	 * sorts before Chinese. If one name is a prefix of the other, the
	 * shorter name comes first. If the encoding is unsupported, the two compare equal.
	 */
	Comparator comp = new Comparator() {
		@Override
		public int compare(Object lhs, Object rhs) {
			PersonInfo p1 = (PersonInfo) lhs;
			PersonInfo p2 = (PersonInfo) rhs;
			// Personal users sort ahead of every other type, and two users of the same kind fall
			// through to the name comparison.
			if (p1.UserType == UserTypeEnum.Personal  && p2.UserType != UserTypeEnum.Personal ) {
				return -1;
			} else if (p1.UserType != UserTypeEnum.Personal && p2.UserType == UserTypeEnum.Personal) {
				return 1;
			}

			try {
				byte[] s1 = p1.UserName.getBytes("GB2312");
				byte[] s2 = p2.UserName.getBytes("GB2312");

				int n = Math.min(s1.length, s2.length);

				for (int i = 0; i < n; i++) {
					// Masking with 0xff compares bytes as unsigned: byte 0xB0 is -80 as a signed
					// Java byte but 176 once masked, so it sorts after ASCII 'A' (65) instead of
					// before it.
					if ((s1[i] & 0xff) < (s2[i] & 0xff)) {
						return -1;
					} else if ((s1[i] & 0xff) > (s2[i] & 0xff)) {
						return 1;
					}
				}

				// All shared bytes matched, so the shorter encoding wins; "Li" against "Lin" gives
				// 2 - 3 = -1.
				return s1.length - s2.length;
			} catch (UnsupportedEncodingException e) {
			}
			return 0;
		}
	};
	Comparator compOnline = new Comparator() {
		@Override
		public int compare(Object lhs, Object rhs) {
			PersonInfo p1 = (PersonInfo) lhs;
			PersonInfo p2 = (PersonInfo) rhs;
			// This is the reverse of comp, so personal users sink to the end here.
			if (p1.UserType == UserTypeEnum.Personal && p2.UserType != UserTypeEnum.Personal) {
				return 1;
			} else if (p1.UserType != UserTypeEnum.Personal && p2.UserType == UserTypeEnum.Personal) {
				return -1;
			}
			OnlineStateEnum p1OnlineState = OnlineStateEnum.offline;
			OnlineStateEnum p2OnlineState = OnlineStateEnum.offline;
			// With no state map, two non-personal users compare equal and keep whatever order the
			// name sort gave them.
			if (states == null)
				return 0;
			if (states.containsKey(p1.UserId))
				p1OnlineState = states.get(p1.UserId);
			if (states.containsKey(p2.UserId))
				p2OnlineState = states.get(p2.UserId);

			// Only offline versus not offline matters, so two different non-offline states compare
			// equal and keep their name order.
			if (p1OnlineState == p2OnlineState)
				return 0;
			else {
				if (p1OnlineState != OnlineStateEnum.offline
						&& p2OnlineState == OnlineStateEnum.offline)
					return -1;
				else if (p1OnlineState == OnlineStateEnum.offline
						&& p2OnlineState != OnlineStateEnum.offline)
					return 1;
				else
					return 0;
			}
		}
	};
	/**
	 * Person records loaded from ChatData, keyed by user id and filled lazily by getChildView.
	 */
	private Map<String, PersonInfo> userInfos = new Hashtable<String, PersonInfo>();

	/**
	 * 计算每个部门的在线人数
	 */
	public void getOnlineCount(List<DeptInfo> listDepartmentInfo,
			HashMap<String, OnlineStateEnum> userstaes) {
		String key = "";

		// A user counts if their id is any key in userstaes, whatever its state, and the entry is
		// written only when the count rises. A department with no such user therefore gets no
		// entry, and two present persons out of five give 2.
		for (DeptInfo deptInfo : listDepartmentInfo) {

			int count = 0;
			for (PersonInfo personInfo : deptInfo.Persons) {
				key = personInfo.UserId;
				if (userstaes.containsKey(key)) {
					count++;
					this.deptOnline.put(deptInfo.Dept.ID, count);
				}
			}
		}

	}
	/**
	 * Rebuilds one group's child array in sorted order and leaves a null or empty group alone.
	 * Collections.sort is stable, so the second sort by online state keeps the name order from the
	 * first sort inside the online and offline blocks. No change notification is sent, so callers
	 * must refresh the list themselves.
	 */
	public void sortUsers(int groupPosition) {

		if (childInfos[groupPosition] != null
				&& childInfos[groupPosition].length > 0) {
			List<PersonInfo> sortedPerson = new ArrayList<PersonInfo>();
			for (int i = 0; i < childInfos[groupPosition].length; i++) {
				sortedPerson.add(childInfos[groupPosition][i]);
			}

			/** 先按拼音从小到大排序 */
			Collections.sort(sortedPerson, comp);

			/** 再按在线从小到大排序 */
			Collections.sort(sortedPerson, compOnline);

			childInfos[groupPosition] = sortedPerson
					.toArray(new PersonInfo[] {});
		}
	}
	public void setPersonInfoAndDepartInfo(List<DeptInfo> deptInfos) {
		// childInfos is replaced here, so any order set by sortUsers is lost until sortUsers runs
		// again.
		childInfos = new PersonInfo[deptInfos.size()][];
		List<DepartmentInfo> depts = new ArrayList<DepartmentInfo>();
		int i = 0;
		for (DeptInfo deptInfo : deptInfos) {
			if (states != null) {
				// The count is reset first so repeated calls do not add up, and only entries whose
				// state is not offline count; three persons with states online, offline and absent
				// give 1.
				deptInfo.Dept.OnlineCount = 0;
				if (deptInfo.Persons != null && deptInfo.Persons.size() > 0) {
					for (PersonInfo p : deptInfo.Persons) {
						if (states.containsKey(p.UserId)
								&& states.get(p.UserId) != OnlineStateEnum.offline)
							deptInfo.Dept.OnlineCount += 1;
					}
				}
			}
			depts.add(deptInfo.Dept);
			// Persons must be non-null here, because toArray is called on it without a check.
			childInfos[i] = deptInfo.Persons.toArray(new PersonInfo[] {});
			i++;
		}
		groupInfos = depts.toArray(new DepartmentInfo[] {});
	}

	/**
	 * states must be set before construction for the online counts to be filled, and the static
	 * deptInfos is stored only after the arrays are built.
	 */
	public PublicGroupAdapter(Context context, List<DeptInfo> deptInfos) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		setPersonInfoAndDepartInfo(deptInfos);
		PublicGroupAdapter.deptInfos = deptInfos;
		app = UTUApplication.getUTUAppBase();
	}

	public LayoutInflater getmInflater() {
		return mInflater;
	}

	public Context getContext() {
		return context;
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

	@Override
	public PersonInfo getChild(int arg0, int arg1) {
		return childInfos[arg0][arg1];
	}

	/**
	 * Evicting an id makes the next getChildView for that user reload the record from ChatData.
	 */
	public void removeUserInfo(String userId) {
		if (Utils.isNullOrEmpty(userId) || userInfos == null) {
			return;
		}
		userInfos.remove(userId);
	}

	@Override
	public long getChildId(int arg0, int arg1) {
		return 0;
	}

	@Override
	public View getChildView(int parentId, int groupId, boolean arg2,
			View convertView, ViewGroup parent) {

		try {

			// parentId is the group position and groupId the child position, despite their names.
			PersonInfo pi = childInfos[parentId][groupId];
			if (pi != null) {
				// A new row is inflated on every call, and convertView is not reused.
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

				// On a cache miss the record is loaded from ChatData; if found it is cached and
				// shown instead of the list's copy, otherwise nothing is cached and the next call
				// queries again.
				if (!this.userInfos.containsKey(pi.UserId)) {
					PersonInfo dbPerson = new ChatData(context).getPersonInfo(pi.UserId);
					if (dbPerson != null) {
						this.userInfos.put(dbPerson.UserId, dbPerson);
						pi = dbPerson;
					}
				}
				PersonInfo cachedPerson = this.userInfos.get(pi.UserId);
				if (cachedPerson != null) {
					// Copies the cached CustomInfo onto the displayed object, which may be the
					// element in childInfos itself, so the change stays in the array.
					pi.CustomInfo = cachedPerson.CustomInfo;
				}
				if (pi.CustomInfo == null) {
					pi.CustomInfo = new PersonCustomInfo();
				}

				// Ensures getPersonPhoto receives a CustomInfo carrying this user's id even when
				// none was stored.
				pi.CustomInfo.UserId = pi.UserId;
				Bitmap bmp = BitmapUtil.getPersonPhoto(context,
						pi.CustomInfo);
				tag.ivHeader.setImageBitmap(bmp);

				tag.tvUserName.setText(pi.UserName);

				tag.tvPhone.setVisibility(View.GONE);

				int imgId = app.getUserStateImgId(pi.UserId,states,mobileUser);
				tag.ivOnlineState.setImageResource(imgId);

				// Personal users found in the cache get the no-association icon in place of their
				// state icon, while a user absent from ChatData keeps the state icon.
				if (cachedPerson!=null&&cachedPerson.UserType== UserTypeEnum.Personal){
					tag.ivOnlineState.setImageResource(R.drawable.contact_sign_noassociation);
				}
				return convertView;
			}
		} catch (Exception ex) {
			// Any failure while building the row is rethrown as an unchecked exception.
			throw new RuntimeException(ex);
		}
		// Returned when the person is null.
		return null;
	}

	@Override
	public int getChildrenCount(int arg0) {
		return childInfos[arg0].length;
	}

	@Override
	public DepartmentInfo getGroup(int arg0) {
		return groupInfos[arg0];
	}

	@Override
	public int getGroupCount() {
		return groupInfos.length;
	}

	@Override
	public long getGroupId(int arg0) {
		return 0;
	}

	@Override
	public View getGroupView(int groupId, boolean arg1, View convertView,
			ViewGroup arg3) {

		try {
			final DepartmentInfo dGroupInfo = groupInfos[groupId];

			if (dGroupInfo != null) {
				
				// Unlike child rows, group rows reuse convertView and its GroupItemView tag.
				if (convertView == null) {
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
				}
				GroupItemView gvi = (GroupItemView) convertView.getTag();
				// arg1 is the expanded flag, so the pull arrow shows its selected look while the
				// group is open.
				gvi.imgvPull.setSelected(arg1);
				gvi.tvGroupName.setText(dGroupInfo.Name);
				// Shows online users over total users, e.g. "(3/10)".
				gvi.tvUserCount.setText(String.format("(%1$s/%2$s)",
						dGroupInfo.OnlineCount, dGroupInfo.UserCount));
				return convertView;
			}
		} catch (Exception ex) {

		}
		// Reached for a null department, and also after any exception, which the catch above
		// swallows.
		return null;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
}
