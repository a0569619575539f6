/*
 * Shows a contact picker page made of a search entry, three group links (public, discussion,
 * document discussion) and an expandable list of departments with their people, inside
 * ChooseUserFragmentActivity. On each resume it reads the selection state from the host activity.
 * A worker thread then loads the discussion counts and contacts once and posts messages to a
 * Handler bound to this fragment, whose handleMessage updates the counts and rebuilds the list
 * adapter on the main thread. Taps on links, departments and people are passed to the registered
 * onSelectedListener, and the host can call removeUser to clear people from the adapter's
 * selection.
 */
package com.galnovex.u8.ece.utu.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.ChooseUserFragmentActivity;
import com.galnovex.u8.ece.utu.activity.adapter.PublicGroupSelectedAdapter;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.db.ContactsData;
import com.galnovex.u8.ece.utu.base.db.DiscussionGroupData;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactsListFragment extends Fragment implements Handler.Callback {
	/**
	 * Codes passed to onGroupListItemClick; the two discussion codes also decide which empty-group
	 * toast goToDiscussionGroupActivity shows.
	 */
	public final static int ITEM_CODE_PUBLIC = 0;
	public final static int ITEM_CODE_DISCUSSION = 1;
	public final static int ITEM_CODE_DOC_DISCUSSION = 2;

	/**
	 * Stays null until setOnSelectedListener is called; until then link and person taps report
	 * nothing.
	 */
	private onSelectedListener mSelectedListener;
	Handler handler;
	private List<String> selectedUsers;
	private List<String> enabledUserIds;

	private List<DeptInfo> tempVoucherList;

	/**
	 * Written by getDiscussData on the worker thread, shown by setPublicGroupUserCount and checked
	 * before opening a discussion list; both stay 0 until the load finishes.
	 */
	int disCount = 0;
	int docCount = 0;
	/**
	 * These flags make each load run once per fragment instance, so later resumes only repost the
	 * refresh messages.
	 */
	boolean isGroupsInited = false;
	boolean isMyContacsInited = false;

	/**
	 * Message codes for handleMessage; the adapter posts a third code,
	 * PublicGroupSelectedAdapter.GROUPITEM_CLICK, through the same handler.
	 */
	final int MSG_notify_elvMyContacts = 1;
	final int MSG_notify_publicgoups = 2;

	private PersonInfo personInfo;
	private List<DeptInfo> myContactsList;
	private PublicGroupSelectedAdapter groupAdapter;

	private View currentView;
	private View viewSearch;
	private EditText edtSearch;

	private View viewPublic;

	private View viewDis;

	private View viewDoc;
	private View viewDivider;

	private TextView tvDiscuss;
	private TextView tvDocDiscuss;
	private ExpandableListView elvMyContacts;
	private TextView tv_title2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in onCreate, so the Handler uses the main looper and messages posted by the worker
		// thread run handleMessage on the UI thread.
		handler = new Handler(this);
		myContactsList = new ArrayList<DeptInfo>();
		tempVoucherList = new ArrayList<DeptInfo>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		currentView = inflater.inflate(R.layout.contacts_list_fragment,
				container, false);
		initView();
		initListener();
		return currentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		((ChooseUserFragmentActivity) getActivity())
				.setCurrentTitle(0);
		// Read again on every resume; the adapter built by the next list message gets these lists.
		selectedUsers = ((ChooseUserFragmentActivity) getActivity())
				.getSelectedUserIds();
		enabledUserIds = ((ChooseUserFragmentActivity) getActivity())
				.getEnabledUserIds();
		// The host's voucher departments are appended here and used by getContactsData only before
		// the first contacts load.
		tempVoucherList.addAll(((ChooseUserFragmentActivity) getActivity())
				.getTempVoucherList());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Locking on the fragment keeps threads from two resumes from loading at once; the
				// later thread finds the flags set and only reposts messages.
				synchronized (ContactsListFragment.this) {
					getDiscussData();
					getContactsData();
				}
			}
		}).start();
		// Runs on the main thread right away and does not wait for the worker.
		showPublic();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroying this fragment also finishes the host activity.
		getActivity().finish();
	}

	private void initView() {
		viewSearch = currentView
				.findViewById(R.id.contacts_list_fragment_search);
		edtSearch = (EditText) viewSearch.findViewById(R.id.edt_search);
		edtSearch.setHint(R.string.searchPerson);
		// Without focus, a tap on the field goes to the click listener and opens the search
		// activity instead of letting the user type.
		edtSearch.setFocusable(false);
		edtSearch.setFocusableInTouchMode(false);

		// Builds three list headers: a title, a row of group links and a second title; the titles
		// are added as not selectable.
		View viewTitle1 = LayoutInflater.from(getActivity()).inflate(
				R.layout.contacts_group_title, null);
		TextView tv_title1 = (TextView) viewTitle1
				.findViewById(R.id.tv_contacts_spe);

		View viewList = LayoutInflater.from(getActivity()).inflate(
				R.layout.contacts_group_list, null);
		View viewTitle2 = LayoutInflater.from(getActivity()).inflate(
				R.layout.contacts_group_title, null);
		tv_title2 = (TextView) viewTitle2.findViewById(R.id.tv_contacts_spe);

		// The plain public row is hidden and the link row is shown in its place; the click handler
		// accepts either id.
		viewList.findViewById(R.id.contacts_public).setVisibility(View.GONE);
		viewPublic = viewList.findViewById(R.id.contacts_public_link);
		viewPublic.setVisibility(View.VISIBLE);
		viewDis = viewList.findViewById(R.id.contacts_discuss_group);
		viewDoc = viewList.findViewById(R.id.contacts_doc_discuss_group);
		viewDivider = viewList.findViewById(R.id.v_contacts_list_divider);

		ImageView imgPublic = (ImageView) viewPublic
				.findViewById(R.id.imgv_contacts_group_icon);
		ImageView imgDis = (ImageView) viewDis
				.findViewById(R.id.imgv_contacts_group_icon);
		ImageView imgDoc = (ImageView) viewDoc
				.findViewById(R.id.imgv_contacts_group_icon);

		TextView tvDis = (TextView) viewDis
				.findViewById(R.id.tv_contacts_group_name);
		TextView tvDoc = (TextView) viewDoc
				.findViewById(R.id.tv_contacts_group_name);
		tvDiscuss = (TextView) viewDis
				.findViewById(R.id.tv_contacts_group_count);
		tvDocDiscuss = (TextView) viewDoc
				.findViewById(R.id.tv_contacts_group_count);

		imgPublic.setImageResource(R.drawable.portrait_original_publicgroup);
		imgDis.setImageResource(R.drawable.portrait_original_groupchat);
		imgDoc.setImageResource(R.drawable.portrait_original_order);

		tvDis.setText(R.string.discuss_group);
		tvDoc.setText(R.string.doc_discuss_group);

		tv_title1.setText(R.string.chooseFromSource);
		tv_title2.setText(R.string.chooseFormContacts);
		elvMyContacts = (ExpandableListView) currentView
				.findViewById(R.id.elv_contacts_list_fragment_mycontacts);
		// Headers appear above the department groups in the order they are added.
		elvMyContacts.addHeaderView(viewTitle1, null, false);
		elvMyContacts.addHeaderView(viewList);
		elvMyContacts.addHeaderView(viewTitle2, null, false);
	}

	private void initListener() {
		edtSearch.setOnClickListener(getClickListener());
		viewSearch.setOnClickListener(getClickListener());
		viewPublic.setOnClickListener(getClickListener());
		viewDis.setOnClickListener(getClickListener());
		viewDoc.setOnClickListener(getClickListener());
		elvMyContacts.setOnChildClickListener(onChildClickListener);
		elvMyContacts.setOnGroupExpandListener(onGroupExpandListener);
	}

	private void showPublic() {
		// Person info is read from the database only once and then kept for later resumes.
		if (personInfo == null) {
			personInfo = new ChatData(getActivity())
					.getPersonInfo(UTUApplication.getUTUAppBase().getClient()
							.getCurrentUserID());
		}
		// The public link and its divider are hidden when no person info is found, or when
		// Additional contains "UTURole=ExternalUsers".
		if (personInfo == null) {
			viewPublic.setVisibility(View.GONE);
			viewDivider.setVisibility(View.GONE);
		} else {
			if (personInfo.Additional != null
					&& personInfo.Additional
							.contains("UTURole=ExternalUsers")) {
				viewPublic.setVisibility(View.GONE);
				viewDivider.setVisibility(View.GONE);
			} else {
				viewPublic.setVisibility(View.VISIBLE);
				viewDivider.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns a new listener on each call, and that listener picks its action from the tapped
	 * view's id.
	 */
	private View.OnClickListener getClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.contacts_public
						|| v.getId() == R.id.contacts_public_link) {
					goToPublicActivity();
				} else if (v.getId() == R.id.contacts_discuss_group) {
					goToDiscussionGroupActivity(ITEM_CODE_DISCUSSION);
				} else if (v.getId() == R.id.contacts_doc_discuss_group) {
					goToDiscussionGroupActivity(ITEM_CODE_DOC_DISCUSSION);
				} else if (v.getId() == R.id.edt_search
						|| v.getId() == R.id.contacts_list_fragment_search) {
					startSearchActivity();
				}
			}
		};
	}

	private void startSearchActivity() {
		((ChooseUserFragmentActivity) getActivity()).startSearchActivity();
	}

	private void getDiscussData() {
		try {
			if (!isGroupsInited) {
				// The flag is set before loading, so an exception leaves the counts at 0, skips
				// the refresh message and is not retried.
				isGroupsInited = true;
				DiscussionGroupData disGroup = new DiscussionGroupData(
						getActivity());
				disCount = disGroup.getDiscussCount();
				docCount = disGroup.getDocDiscussCount();
			}
			handler.sendEmptyMessage(MSG_notify_publicgoups);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void getContactsData() {
		try {
			if (!isMyContacsInited) {
				// Just after clear, containsAll is true only when tempVoucherList is empty, so
				// voucher entries, when present, go first and the second title switches to the
				// voucher wording.
				myContactsList.clear();
				if (tempVoucherList != null
						&& !myContactsList.containsAll(tempVoucherList)) {
					tv_title2.setText(R.string.chooseFromVoucher);
					myContactsList.addAll(tempVoucherList);
					tempVoucherList.clear();
				}
				ContactsData cd = new ContactsData(getActivity());
				List<DeptInfo> list = cd.getPrivateGroupsAndUsers();
				myContactsList.addAll(list);
				cd.close();
				isMyContacsInited = true;
			}
			// Sent whether or not this call loaded anything, so every resume rebuilds the adapter
			// with the current selection lists.
			handler.sendEmptyMessage(MSG_notify_elvMyContacts);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void notifyElvMyContacts() {
		if (myContactsList == null) {
			myContactsList = new ArrayList<DeptInfo>();
		}
		// A new adapter is built on every list message; it gets the handler so that department
		// taps can post GROUPITEM_CLICK back here.
		groupAdapter = new PublicGroupSelectedAdapter(getActivity(),
				myContactsList,selectedUsers,enabledUserIds,handler);
		elvMyContacts.setAdapter(groupAdapter);
		groupAdapter.notifyDataSetChanged();
	}

	private void setPublicGroupUserCount() {
		// With disCount 3 the discussion row shows "(3)".
		tvDiscuss.setText(String.format("(%1$s)", String.valueOf(disCount)));
		tvDocDiscuss.setText(String.format("(%1$s)", String.valueOf(docCount)));
	}

	private void goToPublicActivity() {
		if(mSelectedListener!=null){
			mSelectedListener.onGroupListItemClick(ITEM_CODE_PUBLIC);
		}
	}

	private void goToDiscussionGroupActivity(int groupType) {
		// A zero count shows a centered short toast and stops; this also happens while the counts
		// are still loading.
		if (groupType == ITEM_CODE_DOC_DISCUSSION && docCount == 0) {
			toast(R.string.noDocDiscussion, true, Toast.LENGTH_SHORT);
			return;
		} else if (groupType == ITEM_CODE_DISCUSSION && disCount == 0) {
			toast(R.string.noDiscussion, true, Toast.LENGTH_SHORT);
			return;
		}
		if(mSelectedListener!=null){
			mSelectedListener.onGroupListItemClick(groupType);
		}
	}

	private ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
		
		@Override
		public void onGroupExpand(int groupPosition) {
			// Asks the adapter to sort the users of the department that was just expanded.
			groupAdapter.sortUsers(groupPosition);
		}
	};
	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			if (mSelectedListener != null) {
				PersonInfo person = groupAdapter.getChild(groupPosition,
						childPosition);
				// People in enabledUserIds do nothing when tapped: the checkbox is not toggled and
				// nothing is reported.
				if (enabledUserIds.contains(person.UserId)) {
					return false;
				}
				CheckBox chkUser = (CheckBox) v.findViewById(R.id.chk_useritem_check);
				// isSameUser holds the state before the tap; for an unchecked box the box becomes
				// checked, addUser runs and onUserSelected(true, person) is called, while
				// unchecking is only reported to the listener.
				boolean isSameUser = chkUser.isChecked();
				chkUser.setChecked(!isSameUser);
				if(!isSameUser){
					groupAdapter.addUser(person.UserId);
					groupAdapter.notifyDataSetChanged();
				}
				mSelectedListener.onUserSelected(!isSameUser, person);
			}
			return false;
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_notify_elvMyContacts:
			notifyElvMyContacts();
			break;
		case MSG_notify_publicgoups:
			setPublicGroupUserCount();
			break;
		case PublicGroupSelectedAdapter.GROUPITEM_CLICK:
			// arg1 indexes myContactsList and arg2 equal to GROUPITEM_ADD means selected; the
			// whole department's Persons list is passed on.
			mSelectedListener.onGroupSelected(
					PublicGroupSelectedAdapter.GROUPITEM_ADD == msg.arg2,
					myContactsList.get(msg.arg1).Persons);
			break;
		default:
			break;
		}
		// Returning false lets the Handler run its own handleMessage after this callback.
		return false;
	}

	public interface onSelectedListener {
		public void onGroupListItemClick(int item);

		public void onGroupSelected(boolean selected,
				List<PersonInfo> personInfos);

		public void onUserSelected(boolean selected, PersonInfo personInfo);
	}

	public void setOnSelectedListener(onSelectedListener listener) {
		this.mSelectedListener = listener;
	}

	/**
	 * Shows a toast from a string resource, centered on screen when isCenter is true.
	 */
	public void toast(int msgResId, boolean isCenter, int duration) {
		Toast toast = Toast.makeText(getActivity(), msgResId, duration);
		if (isCenter) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}
	/**
	 * groupAdapter exists only after the first list message has been handled, so these should be
	 * called once the list is shown.
	 */
	public void removeUser(String userId){
		groupAdapter.removeUser(userId);
		groupAdapter.notifyDataSetChanged();
	}
	public void removeUser(List<String>userIds){
		groupAdapter.removeUser(userIds);
		groupAdapter.notifyDataSetChanged();
	}
}
