/*
 * Backs an expandable colleague picker where departments are the groups and their members are the
 * children, and each row shows whether that person's id is in a shared selection list.
 * setPersonInfoAndDepartInfo turns the department data into two aligned arrays, groupInfos and
 * childInfos, indexed by group position, and seeds selectedList from the initial ids. getGroupView
 * derives a none, partial or all state for each group from selectedList and records it in
 * groupState. The group click listener reads that state back, may add the whole group, and
 * notifies a Handler. The add and remove methods change selectedList without redrawing, so callers
 * refresh the list afterwards.
 */
package com.galnovex.u8.ece.utu.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.ChooseUserFragmentActivity;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DepartmentInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserTypeEnum;
import com.galnovex.u8.ece.utu.customcontrol.BitmapUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 选择同事可展开的列表adpter
 */
public class PublicGroupSelectedAdapter extends BaseExpandableListAdapter {

	private Handler handler;

	/**
	 * Message.what for group check-box clicks; arg1 carries the group position and arg2 is
	 * GROUPITEM_ADD or GROUPITEM_REMOVE.
	 */
	public static final int GROUPITEM_CLICK = 1000;// 点中分组选择框
	public static final int GROUPITEM_ADD = 1001;// 分组号码添加
	public static final int GROUPITEM_REMOVE = 1002;// 分组号码清除

	private DepartmentInfo[] groupInfos;// 分组信息
	/**
	 * Last computed check state per group position (0, 1 or 2), written by getGroupView and read
	 * by its click listener; a group never bound with members has no entry.
	 */
	private HashMap<Integer, Integer> groupState;// 号码状态集合
	/**
	 * Members per department, indexed [group position][child position] in the same order as
	 * groupInfos.
	 */
	private PersonInfo[][] childInfos;// 号码集合
	private LayoutInflater mInflater;
	/**
	 * Ellipsis mode applied to the department name text in getGroupView.
	 */
	private TextUtils.TruncateAt nameTruncateAt;

	/**
	 * 分组选择框的状态 0表示无选中 1表示部分选中 2表示全选中
	 */
	private List<String> selectedList;// 已选择的列表
	/**
	 * Ids listed here get a disabled check box, which still shows the checked state selectedList
	 * gives them.
	 */
	private List<String> enabledUserIds;// 置灰的不可选的用户列表

	private List<String> initSelectedList;// 数据源中选中的主体

	// 调用此构造器，选中人员列表名称过长时以省略号"..."形式做尾部省略
	public PublicGroupSelectedAdapter(Context context,
			List<DeptInfo> deptInfo, List<String> initSelectedList,
			List<String> enabledUserIds, Handler handler) {
		this(context, deptInfo, initSelectedList, enabledUserIds, handler,
				TextUtils.TruncateAt.END);
	}

	// 调用此构造器，可以设置选中人员列表名称过长时的省略形式
	public PublicGroupSelectedAdapter(Context context,
			List<DeptInfo> deptInfo, List<String> initSelectedList,
			List<String> enabledUserIds, Handler handler,
			TextUtils.TruncateAt nameTruncateAt) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.handler = handler;

		this.enabledUserIds = enabledUserIds;

		this.selectedList = new ArrayList<String>();
		this.groupState = new HashMap<Integer, Integer>();

		this.nameTruncateAt = nameTruncateAt;

		// Runs after selectedList is created because it copies the initial ids into it.
		setPersonInfoAndDepartInfo(deptInfo, initSelectedList);
	}

	private Context context;
	/**
	 * Cache of person records read from the local database by getChildView, keyed by UserId, so
	 * each user is looked up once for the adapter's lifetime.
	 */
	private Map<String, PersonInfo> userInfos = new Hashtable<String, PersonInfo>();

	public void setPersonInfoAndDepartInfo(List<DeptInfo> deptInfo,
			List<String> initSelectedList) {
		// A null initSelectedList leaves the current selection as it is; otherwise the selection
		// is replaced by a copy of the given ids.
		this.initSelectedList = initSelectedList;
		if (this.initSelectedList != null) {
			selectedList.clear();
			selectedList.addAll(this.initSelectedList);
		}

		// One child array per department; index tracks the position so childInfos and groupInfos
		// stay aligned.
		childInfos = new PersonInfo[deptInfo.size()][];

		List<DepartmentInfo> departList = new ArrayList<DepartmentInfo>();

		int index = 0;
		for (DeptInfo deptInfo2 : deptInfo) {

			ArrayList<PersonInfo> personList = new ArrayList<PersonInfo>();

			for (PersonInfo person : deptInfo2.Persons) {
				if (person != null) {
					// Null persons are dropped; Personal-type users are kept only while the static
					// ChooseUserFragmentActivity.isOpearaHide flag is true, and every other type
					// is kept.
					if (person.UserType == UserTypeEnum.Personal) {
						// The cast requires context to be a ChooseUserFragmentActivity whenever a
						// Personal user is present, otherwise it throws ClassCastException.
						ChooseUserFragmentActivity isOpearaChoose = (ChooseUserFragmentActivity) context;
						// 展现同事模式为显示
						if (ChooseUserFragmentActivity.isOpearaHide) {
							personList.add(person);
						}
					} else {
						personList.add(person);
					}
				}
			}
			// The filtered list replaces the department's own Persons field, so the caller's
			// DeptInfo objects are changed as well.
			deptInfo2.Persons = personList;

			// UserCount holds the filtered count, which getGroupView shows and checks before
			// computing a state; e.g. a department of 5 with 2 dropped Personal users shows (3).
			deptInfo2.Dept.UserCount = deptInfo2.Persons.size();
			departList.add(deptInfo2.Dept);

			childInfos[index] = deptInfo2.Persons
					.toArray(new PersonInfo[] {});
			index++;
		}
		groupInfos = departList.toArray(new DepartmentInfo[] {});
	}

	/**
	 * Positions index childInfos directly, so an out-of-range position throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public PersonInfo getChild(int groupPosition, int childPosition) {

		return childInfos[groupPosition][childPosition];
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	public int getChildrenCount(int groupPosition) {
		return childInfos[groupPosition].length;
	}

	public DepartmentInfo getGroup(int groupPosition) {
		return groupInfos[groupPosition];
	}

	public int getGroupCount() {
		return groupInfos.length;
	}

	public long getGroupId(int groupPosition) {
		return 0;
	}

	/**
	 * Returns null for a null entry; an exception thrown while binding is passed on.
	 */
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		try {
			PersonInfo childInfo = childInfos[groupPosition][childPosition];

			final UserSelectedView userView;
			if (childInfo != null) {
				// Rows are recycled: the widgets are inflated and looked up once, then kept in a
				// UserSelectedView tag.
				if (convertView == null) {

					convertView = mInflater.inflate(
							R.layout.msg_listview_useritem_select, null);

					userView = new UserSelectedView();

					userView.ivHeader = (ImageView) convertView
							.findViewById(R.id.iv_header_select);

					userView.ivOnlineState = (ImageView) convertView
							.findViewById(R.id.iv_onlinestate_select);

					userView.tvUserName = (TextView) convertView
							.findViewById(R.id.tv_username_select);

					userView.tvPhone = (TextView) convertView
							.findViewById(R.id.tv_phone_select);

					userView.checkState = (CheckBox) convertView
							.findViewById(R.id.chk_useritem_check);

					convertView.setTag(userView);

				} else {
					userView = (UserSelectedView) convertView.getTag();
				}

				// 未缓存时从本地库读取人员信息并替换当前显示的人员
				if (!userInfos.containsKey(childInfo.UserId)) {
					PersonInfo p = new ChatData(context)
							.getPersonInfo(childInfo.UserId);
					// When the database has no record, the list entry is shown and the lookup is
					// repeated on the next bind, because nothing was cached.
					if (p != null) {
						userInfos.put(p.UserId, p);
						// From here on in this call the database record, not the array entry, is
						// displayed and updated.
						childInfo = p;
					}
				}

				// Online state and phone are hidden in this picker; the phone text is still set.
				userView.ivOnlineState.setVisibility(View.INVISIBLE);
				userView.userId = childInfo.UserId;
				userView.tvUserName.setText(childInfo.UserName);
				userView.tvPhone.setText(childInfo.Phone);
				userView.tvPhone.setVisibility(View.INVISIBLE);

				// The cached CustomInfo is copied onto the displayed person, a default
				// PersonCustomInfo is created when none exists, and its UserId is set so
				// BitmapUtil can resolve this user's photo.
				PersonInfo cachePerson = userInfos.get(childInfo.UserId);
				if (cachePerson != null) {
					childInfo.CustomInfo = cachePerson.CustomInfo;
				}
				if (childInfo.CustomInfo == null)
					childInfo.CustomInfo = new PersonCustomInfo();
				childInfo.CustomInfo.UserId = childInfo.UserId;
				Bitmap b = BitmapUtil.getPersonPhoto(context,
						childInfo.CustomInfo);
				userView.ivHeader.setImageBitmap(b);

				// Disabled rows show the checked state taken from selectedList.
				if (enabledUserIds != null
						&& enabledUserIds.contains(childInfo.UserId)) {
					userView.checkState.setEnabled(false);
					userView.checkState.setChecked(selectedList != null
							&& selectedList.contains(childInfo.UserId));
				} else {
					// selectedList is never null after construction, so enabled rows always get
					// their box re-enabled, which matters for rows recycled from disabled ones.
					if (selectedList != null) {
						userView.checkState.setEnabled(true);
						userView.checkState.setChecked(selectedList
								.contains(childInfo.UserId));
					}
				}
				UserTypeEnum utype = childInfo.UserType;

			} else {
				return null;
			}
			return convertView;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		try {
			final DepartmentInfo groupInfo = groupInfos[groupPosition];

			GroupSelectedView groupView;

			if (groupInfo != null) {
				if (convertView == null) {

					convertView = mInflater.inflate(
							R.layout.msg_listview_groupitem_select, null);

					// Right padding is zeroed once, on inflation.
					convertView.setPadding(convertView.getPaddingLeft(),
							convertView.getPaddingTop(), 0,
							convertView.getPaddingBottom());

					groupView = new GroupSelectedView();

					groupView.imgvPull = (ImageView) convertView
							.findViewById(R.id.iv_pull_select);
					groupView.tvGrouptitle = (TextView) convertView
							.findViewById(R.id.tv_groupname_title);
					groupView.tvGroupName = (TextView) convertView
							.findViewById(R.id.tv_groupname_select);
					groupView.tvUserCount = (TextView) convertView
							.findViewById(R.id.tv_usercount_select);
					groupView.checkStateArea = (LinearLayout) convertView
							.findViewById(R.id.ll_groupitem_checkState_select);
					groupView.checkState = (ImageView) convertView
							.findViewById(R.id.imgv_groupitem_checkState_select);

					convertView.setTag(groupView);
				} else {
					groupView = (GroupSelectedView) convertView.getTag();
				}

				// A title header appears only on the second group, and only when the first group's
				// Code and ID equal the fixed values compared here; otherwise recycled views are
				// reset to GONE.
				if (groupPosition == 1 && groupInfos[0].Code.equalsIgnoreCase("00001") && groupInfos[0].ID.equalsIgnoreCase("000000000000000001"))
					groupView.tvGrouptitle.setVisibility(View.VISIBLE);
				else
					groupView.tvGrouptitle.setVisibility(View.GONE);

				groupView.tvGroupName.setEllipsize(nameTruncateAt);
				groupView.groupId = groupInfo.Code;
				groupView.imgvPull.setSelected(isExpanded);

				groupView.tvGroupName.setText(groupInfo.Name);
				// Shows the filtered member count in parentheses, e.g. 3 becomes (3).
				groupView.tvUserCount.setText(String.format("(%1$s)",
						groupInfo.UserCount));
				// The group position is stored as the check area's view id so the click listener
				// below can tell which group was tapped.
				groupView.checkStateArea.setId(groupPosition);
				// Groups with no members are drawn unchecked and get no groupState entry, and no
				// click listener is set for them here.
				if (selectedList != null && groupInfo.UserCount > 0) {

					// 获取对应分纽号码的指定状态的号码
					PersonInfo[] personInfos = childInfos[groupPosition];

					// state counts selected members from the first selected one and stops at the
					// first unselected one after it. Example: with members A, B, C and only A and
					// C selected, it counts 1 at A and stops at B, so 1 < 3 gives partial; with
					// all three selected it reaches 3, which gives full.
					int state = 0;
					if (selectedList.size() > 0)
						for (PersonInfo personInfo : personInfos) {
							if (selectedList.contains(personInfo.UserId)) {
								state++;
							} else if (state > 0)
								break;
						}

					if (state == 0)
						groupView.state = 0;// 没有人
					else if (state < personInfos.length)
						groupView.state = 1;// 部分
					else
						groupView.state = 2;// 全选

					// 设置分纽选择的状态
					setGroupSelectState(groupView);

					// Stored so the click listener acts on the state that is currently drawn.
					groupState.put(groupPosition, groupView.state);
					// 点击选择框操作时
					groupView.checkStateArea
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// 获取与此view绑定的分纽号
									int groupId = v.getId();

									// 判断是否存在该分纽号码集及是否存在号码信息
									if (groupState.containsKey(groupId)
											&& childInfos[groupId].length != 0) {
										// 获取该分纽的选择状态
										int state = groupState.get(groupId);
										Message message = new Message();
										// States 0 and 1 add the whole group
										// locally before the message is sent. State 2 leaves
										// selectedList untouched here and only reports the
										// removal.
										message.what = GROUPITEM_CLICK;
										message.arg1 = groupId;
										switch (state) {

										case 0:
										case 1:
											message.arg2 = GROUPITEM_ADD;
											// Only ids not yet selected are added, then the list
											// is redrawn so the group shows as fully checked.
											addUser(childInfos[groupId]);
											notifyDataSetChanged();
											break;
										case 2:
											message.arg2 = GROUPITEM_REMOVE;
											break;
										}
										// 通过msg传递
										handler.sendMessage(message);
									}
								}
							});
				} else {
					groupView.state = 0;// 没有人
					// 设置分纽选择的状态
					setGroupSelectState(groupView);
				}
				return convertView;
			} else {
				return null;
			}
		} catch (Exception e) {
			// Any binding failure here yields a null view instead of an exception.
			return null;
		}
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	@Override
	public boolean hasStableIds() {

		return true;
	}

	/**
	 * View holder for a group row; state is the 0/1/2 check state last drawn on it.
	 */
	public class GroupSelectedView {
		public ImageView imgvPull;
		public TextView tvGrouptitle;
		public TextView tvGroupName;
		public TextView tvUserCount;
		public LinearLayout checkStateArea;
		public ImageView checkState;
		public int state;
		public String groupId;
	}

	/**
	 * View holder for a person row, stored as the row's tag.
	 */
	public class UserSelectedView {
		public ImageView ivHeader;
		public ImageView ivOnlineState;
		public TextView tvUserName;
		public TextView tvPhone;
		public CheckBox checkState;
		public String userId;
	}

	/**
	 * 移除群组中的个人
	 * 
	 * @param userId
	 */
	public void removeUser(String userId) {
		// List.remove drops only the first occurrence, so an id added twice through
		// addUser(String) stays selected once.
		selectedList.remove(userId);
	}

	/**
	 * 移除群组中的个人
	 * 
	 * @param userList
	 */
	public void removeUser(List<String> userList) {
		// removeAll drops every occurrence of each given id.
		selectedList.removeAll(userList);
	}

	/**
	 * 添加群组中的个人
	 * 
	 * @param userId
	 */
	public void addUser(String userId) {
		// Adds without a duplicate check.
		selectedList.add(userId);
	}

	/**
	 * 添加群组中尚未选中的多个个人
	 * 
	 * @param persons
	 */
	public void addUser(PersonInfo[] persons) {
		if (persons == null || persons.length == 0)
			return;
		// Ids are checked only against selectedList, so a person repeated within persons is added
		// once per repeat.
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < persons.length; i++)
			if (!selectedList.contains(persons[i].UserId))
				list.add(persons[i].UserId);
		selectedList.addAll(list);
	}

	/**
	 * 根据选中状态设置分纽状态
	 * 
	 * @param groupView
	 */
	private void setGroupSelectState(GroupSelectedView groupView) {
		// Any state outside 0 to 2 falls back to the unchecked image.
		switch (groupView.state) {

		case 0:
			groupView.checkState
					.setImageResource(R.drawable.commonkit_checkbox_unchecked_normal);// 没有
																						// 未选
			break;
		case 1:
			groupView.checkState
					.setImageResource(R.drawable.commonkit_checkbox_partchecked_normal);// 部分
																						// 半选
			break;
		case 2:
			groupView.checkState
					.setImageResource(R.drawable.commonkit_checkbox_checked_normal);// 全选
																					// 全选
			break;
		default:
			groupView.checkState
					.setImageResource(R.drawable.commonkit_checkbox_unchecked_normal);// 没有
																						// 未选
			break;
		}
	}

	/**
	 * Replaces one group's array with a copy sorted by comp, and does not redraw the list, so
	 * callers refresh it; a null or empty group is left as is.
	 */
	public void sortUsers(int groupPosition) {
		if (childInfos[groupPosition] == null
				|| childInfos[groupPosition].length <= 0)
			return;
		List<PersonInfo> personList = new ArrayList<PersonInfo>();
		for (int i = 0; i < childInfos[groupPosition].length; i++)
			personList.add(childInfos[groupPosition][i]);
		Collections.sort(personList, comp);
		childInfos[groupPosition] = personList.toArray(new PersonInfo[] {});
	}

	// 按用户名的GB2312字节序比较
	Comparator<PersonInfo> comp = new Comparator<PersonInfo>() {

		@Override
		public int compare(PersonInfo obj1, PersonInfo obj2) {
			try {
				byte[] bstr1 = obj1.UserName.getBytes("GB2312");
				byte[] bstr2 = obj2.UserName.getBytes("GB2312");
				int l1 = bstr1.length;
				int l2 = bstr2.length;
				int index = Math.min(l1, l2);
				for (int i = 0; i < index; i++) {
					// Bytes are compared as unsigned values, so double-byte GB2312 characters
					// (bytes 0xA1 and above) sort after ASCII letters.
					if ((bstr1[i] & 0xff) < (bstr2[i] & 0xff))
						return -1;
					else if ((bstr1[i] & 0xff) > (bstr2[i] & 0xff))
						return 1;
				}
				// When one name is a byte prefix of the other, the shorter sorts first: "ab"
				// against "abc" returns 2 - 3 = -1.
				return l1 - l2;
			} catch (UnsupportedEncodingException e) {
				// If the charset is unavailable, all names compare equal, and the stable
				// Collections.sort keeps the existing order.
				return 0;
			}
		}

	};

}
