/*
 * Shows one of three group lists (public groups, discussion groups or document discussion groups)
 * as an expandable tree of departments and persons, where the user ticks people to pick them.
 * onResume reads the data type from the fragment arguments, sets the title and truncation, takes
 * the selected and enabled user ids from the host ChooseUserFragmentActivity, registers a
 * broadcast receiver and runs initData on a new thread. initData loads a DeptInfosContract through
 * an RxJava Observable on the io scheduler, keeps its department list on the main thread and posts
 * a refresh to mHandler. handleMessage then filters persons and builds a fresh adapter, and
 * choices reach the host through onSelectedListener.
 */
package com.galnovex.u8.ece.utu.activity.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.ChooseUserFragmentActivity;
import com.galnovex.u8.ece.utu.activity.adapter.PublicGroupSelectedAdapter;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.DiscussionGroupData;
import com.galnovex.u8.ece.utu.base.db.PublicGroupData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfosContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserTypeEnum;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

import wa.android.common.utils.Optional;

public class PublicGroupFragment extends Fragment implements Handler.Callback {

	/** 刷新列表 */
	private static final int NOTIFICATION_RERESH = 0;

	// 数据类型
	private int dataType = 0;
	// 公共群组
	public static final int DATATYPE_PUBLIC = 0;
	// 讨论组
	public static final int DATATYPE_DIS = 1;
	// 文档讨论组
	public static final int DATATYPE_DOC = 2;

	/**
	 * Handed to the adapter: END for public and discussion groups, MIDDLE for document discussion
	 * groups.
	 */
	TextUtils.TruncateAt locAt = TextUtils.TruncateAt.END;

	// 界面对象
	private View viewSearch;
	private EditText edtSearch;
	private ExpandableListView elvPublicGroup;

	private onSelectedListener mSelectedListener;

	private ProgressDialog progress;
	private View currentView;

	private List<DeptInfo> deptInfos;
	/**
	 * Both lists come from the host activity on every onResume and are passed to each new adapter.
	 */
	private List<String> selectedUsers;
	/**
	 * A click on a person whose id is in this list is ignored in onChildClick.
	 */
	private List<String> enableUserIds;

	private UTUAppBase app;

	private PublicGroupSelectedAdapter adapter;

	/**
	 * isInit is true once a load for the current dataType has finished, and isLoading is true
	 * while one runs; both are written from worker threads, the receiver and the main-thread
	 * subscriber, hence volatile.
	 */
	private volatile boolean isInit = false;
	private volatile boolean isLoading = false;

	private BroadcastReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = UTUApplication.getUTUAppBase();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		currentView = inflater.inflate(R.layout.publicgroup_fragment, null);
		initView();
		initListener();
		// Created on the main thread, so handleMessage runs there even when messages are sent from
		// worker threads; it must exist before onResume starts initData.
		mHandler = new Handler(this);
		return currentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 获得Activity传递过来的参数
		Bundle bundle = getArguments();
		int newDataType;
		// 获取数据类型
		if (bundle != null) {
			// Bundle.getInt gives 0, which is DATATYPE_PUBLIC, when the key is absent.
			newDataType = bundle.getInt("dataType");
		} else {
			newDataType = 0;
		}

		// Example: going from public (0) to discussion (1) clears isInit, so the dialog shows and
		// initData loads anew instead of only posting the old list.
		if (dataType != newDataType) {
			isInit = false;
			dataType = newDataType;
		}

		int title = R.string.public_group;
		// 根据类型设置标题与文字省略位置
		switch (dataType) {
		case DATATYPE_PUBLIC:
			title = R.string.public_group;
			locAt = TextUtils.TruncateAt.END;
			break;
		case DATATYPE_DIS:
			title = R.string.discuss_group;
			locAt = TextUtils.TruncateAt.END;
			break;
		case DATATYPE_DOC:
			title = R.string.doc_discuss_group;
			locAt = TextUtils.TruncateAt.MIDDLE;
			break;
		default:
			locAt = TextUtils.TruncateAt.END;
			break;
		}
		((ChooseUserFragmentActivity) getActivity()).setCurrentTitle(title);
		// 获得已选择的人员列表
		selectedUsers = ((ChooseUserFragmentActivity) getActivity())
				.getSelectedUserIds();
		enableUserIds = ((ChooseUserFragmentActivity) getActivity())
				.getEnabledUserIds();
		// The progress dialog appears only when a load is needed; handleMessage dismisses it on
		// any message.
		if (!isInit) {
			processDialog();
		}
		// Registered on each resume and unregistered in onPause, so the two calls stay paired.
		initReceiver();
		new Thread(new Runnable() {

			@Override
			public void run() {
				initData();
			}
		}).start();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing the field keeps a later onPause from unregistering the same receiver twice.
		if (receiver != null) {
			app.getContext().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	private void initView() {
		viewSearch = currentView
				.findViewById(R.id.public_group_fragment_search_view);
		edtSearch = (EditText) viewSearch.findViewById(R.id.edt_search);
		edtSearch.setHint(R.string.searchPerson);
		edtSearch.setFocusable(false);
		edtSearch.setFocusableInTouchMode(false);

		elvPublicGroup = (ExpandableListView) currentView
				.findViewById(R.id.elv_publicgroup_fragment);
		elvPublicGroup.setOnChildClickListener(onChildClickListener);
		elvPublicGroup.setOnGroupExpandListener(onGroupExpandListener);
	}

	private void initListener() {
		// 搜索
		viewSearch.setOnClickListener(getOnClickListener());
		edtSearch.setOnClickListener(getOnClickListener());

	}

	// 需要接收通知
	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.galnovex.u8.ece.utu.message");

		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if ("com.galnovex.u8.ece.utu.message".endsWith(intent
						.getAction())) {
					// 通知类型
					TranObject object = (TranObject) intent.getSerializableExtra("com.galnovex.u8.ece.utu.message.key");
					// Only a discussion-info update matters, and the public list ignores it;
					// clearing isInit forces a real reload rather than a repost of the current
					// list.
					if (object.getType() == TranObjectType.UPDATE_DISCHATINFO) {
						if (dataType == DATATYPE_PUBLIC)
							return;
						isInit = false;
						new Thread(new Runnable() {

							@Override
							public void run() {
								initData();
							}
						}).start();
					}
				}
			}
		};
		// On API 33 and later the receiver is registered as not exported, so only broadcasts from
		// inside the app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			app.getContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			app.getContext().registerReceiver(receiver, intentFilter);

	}

	private void initData() {
		try {
			// initData can be started from onResume and from the broadcast receiver; a call made
			// while a load is running returns without doing anything, and one after a load shows
			// the loaded list again (the fragment's view is made anew each time it is shown).
			synchronized (this) {
				if (isLoading) {
					return;
				}
				if (isInit) {
					mHandler.sendEmptyMessage(NOTIFICATION_RERESH);
					return;
				}

				isLoading = true;
			}
			if (!isInit) {
				// 从数据库获得部门信息
				Observable<Optional<DeptInfosContract>> observable = null;
				// A one-element array lets the anonymous Consumer assign a value; for document
				// groups it is also filled on the calling thread, so that value stays when the
				// observable emits an empty Optional.
				DeptInfosContract[] infosContract = new DeptInfosContract[] { null };
			switch (dataType) {
			case DATATYPE_PUBLIC:
				final PublicGroupData groupData = new PublicGroupData(
						getActivity());
				observable = Observable
						.create(new ObservableOnSubscribe<Optional<DeptInfosContract>>() {

							@Override
							public void subscribe(
									@NonNull ObservableEmitter<Optional<DeptInfosContract>> e)
									throws Exception {
								e.onNext(Optional.ofNullable(groupData
										.getTileData(app)));
								// The public-group source is closed after its read.
								groupData.close();
							}
						});
				break;
			case DATATYPE_DIS:
				final DiscussionGroupData disData = new DiscussionGroupData(
						getActivity());
				observable = Observable
						.create(new ObservableOnSubscribe<Optional<DeptInfosContract>>() {

							@Override
							public void subscribe(
									@NonNull ObservableEmitter<Optional<DeptInfosContract>> e)
									throws Exception {
								e.onNext(Optional.ofNullable(disData
										.getDisDeptInfos()));
							}
						});
				break;
			case DATATYPE_DOC:
				final DiscussionGroupData docData = new DiscussionGroupData(
						getActivity());
				observable = Observable
						.create(new ObservableOnSubscribe<Optional<DeptInfosContract>>() {

							@Override
							public void subscribe(
									@NonNull ObservableEmitter<Optional<DeptInfosContract>> e)
									throws Exception {
								e.onNext(Optional.ofNullable(docData
										.getDocDeptInfos()));
							}
						});
				infosContract[0] = docData.getDocDeptInfos();
				break;
			}

			if (observable != null) {
				// The subscribe body runs on an io thread and accept on the main thread, so
				// deptInfos and the flags change on the UI thread.
				observable.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<Optional<DeptInfosContract>>() {

					@Override
					public void accept(
							@NonNull Optional<DeptInfosContract> deptInfosContracts)
							throws Exception {
						if (deptInfosContracts.isPresent()) {
							infosContract[0] = deptInfosContracts.get();
						}
						// deptInfos is replaced only by a non-empty list; otherwise it keeps its
						// earlier value, and if that is null handleMessage only dismisses the
						// dialog.
						if (infosContract[0] != null
								&& infosContract[0].DeptInfos != null
								&& infosContract[0].DeptInfos.size() != 0) {
							deptInfos = infosContract[0].DeptInfos;
						}
						isInit = true;
						isLoading = false;
						mHandler.sendEmptyMessage(NOTIFICATION_RERESH);
					}
				});
			}
			}
		} catch (Exception e) {
			// Resetting isLoading lets a later call try again; isInit stays false, so that call
			// loads rather than reposts.
			isLoading = false;
		}
	}

	private void processDialog() {
		// One dialog is made and reused for later loads.
		if (progress == null) {
			progress = new ProgressDialog(getActivity(),
					R.style.progressdialog);
			progress.setCancelable(true);
		}
		progress.setMessage(getString(R.string.loading));
		progress.show();

	}

	private void pdDialogDismiss() {
		if (progress != null) {
			progress.dismiss();
		}
	}

	private View.OnClickListener getOnClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (view.getId() == R.id.edt_search
						|| view.getId() == R.id.public_group_fragment_search_view) {
					startSearchActivity();
				}
			}
		};
	}

	private ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {

		@Override
		public void onGroupExpand(int groupPosition) {
			// Sorts the persons of the group that was just expanded.
			adapter.sortUsers(groupPosition);
		}
	};

	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View view,
				int groupPosition, int childPosition, long id) {
			if (mSelectedListener != null) {
				PersonInfo personInfo = adapter.getChild(
						groupPosition, childPosition);
				// Such users can't be toggled, and the listener is not told.
				if (enableUserIds.contains(personInfo.UserId)) {
					return false;
				}

				CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.chk_useritem_check);
				boolean isChecked = checkBox.isChecked();
				checkBox.setChecked(!isChecked);
				// Checking records the user in the adapter; unchecking leaves the adapter as it is
				// and only tells the listener.
				if (!isChecked) {
					adapter.addUser(personInfo.UserId);
					adapter.notifyDataSetChanged();
				}

				mSelectedListener.onUserSelected(!isChecked, personInfo);
			}
			// False in every path, so the list view's own child-click handling is not consumed.
			return false;
		}
	};

	private Handler mHandler;

	@Override
	public boolean handleMessage(Message message) {
		pdDialogDismiss();
		// A refresh filters deptInfos in place and replaces the adapter each time, so expanded
		// state and scroll position start over.
		if (message.what == NOTIFICATION_RERESH && deptInfos != null) {
			filterPerson(deptInfos);
			adapter = new PublicGroupSelectedAdapter(getActivity(), deptInfos,
					selectedUsers, enableUserIds, mHandler, locAt);
			elvPublicGroup.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else if (message.what == PublicGroupSelectedAdapter.GROUPITEM_CLICK) {
			// 部门全选/取消全选，arg1为部门位置，arg2为1001表示选中
			mSelectedListener.onGroupSelected((PublicGroupSelectedAdapter.GROUPITEM_ADD == message.arg2),
					deptInfos.get(message.arg1).Persons);
		}
		return false;
	}

	/**
	 * 仅显示操作员时，移除个人用户及人数为0的部门
	 * @param deptInfos
	 */
	private void filterPerson(List<DeptInfo> deptInfos) {
		// Filtering happens only when the chat permission contract sets ShowOperatorsOnly.
		boolean isOperatorOnly = app.getClient().getUserChatPermissionContract().ShowOperatorsOnly;
		if (isOperatorOnly) {
			if (deptInfos != null && deptInfos.size() > 0) {
				Iterator<DeptInfo> iterator = deptInfos.iterator();
				while (iterator.hasNext()) {
					DeptInfo deptInfo = iterator.next();
					// Departments already at a count of zero are dropped without looking at their
					// persons or sub-departments.
					if (deptInfo.Dept.UserCount == 0) {
						iterator.remove();
					} else {
						if (deptInfo.Persons != null
								&& deptInfo.Persons.size() > 0) {
							Iterator<PersonInfo> it = deptInfo.Persons
									.iterator();
							while (it.hasNext()) {
								PersonInfo person = it.next();
								if (person.UserType == UserTypeEnum.Personal) {
									it.remove();
									// Example: a department with UserCount 3 and one personal user
									// drops to 2 and stays; if all three were personal it reaches
									// 0 and is removed. A second pass over the same list finds no
									// personal users left, so counts aren't lowered twice.
									deptInfo.Dept.UserCount--;
									if (deptInfo.Dept.UserCount == 0) {
										iterator.remove();
									}
								}
							}
						}
						if (deptInfo.LowerDeptInfos != null
								&& deptInfo.LowerDeptInfos.size() > 0) {
							// Sub-departments are filtered the same way, by recursion.
							filterPerson(deptInfo.LowerDeptInfos);
						}
					}
				}
			}
		}
	}

	private void startSearchActivity() {
		// 启动搜索页面
		((ChooseUserFragmentActivity) getActivity()).startSearchActivity();
	}

	/**
	 * Needs an adapter, so it works only after a refresh has built one; the list is redrawn after
	 * removal.
	 */
	public void removeUser(String userId) {
		adapter.removeUser(userId);
		adapter.notifyDataSetChanged();
	}

	public void removeUser(List<String> userIds) {
		adapter.removeUser(userIds);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Set this before the list is used; child clicks are ignored while it is null.
	 */
	public void setOnSelectedListener(onSelectedListener selectedListener) {
		mSelectedListener = selectedListener;
	}

	/**
	 * Callbacks for a single person toggled and for a whole department checked or unchecked, with
	 * its persons.
	 */
	public interface onSelectedListener {
		void onUserSelected(boolean selected, PersonInfo personInfo);

		void onGroupSelected(boolean isChecked, List<PersonInfo> persons);
	}

}
