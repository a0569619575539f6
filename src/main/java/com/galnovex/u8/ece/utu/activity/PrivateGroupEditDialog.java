/*
 * Runs a dialog-styled activity that creates a private contact group or renames an existing one,
 * then returns the group's name and id to the caller. Pressing OK posts the request code to a
 * Handler, and handleMessage starts the server request. The network callbacks post a success or
 * failure code back through the same Handler, with the text to show in a bundle. The isDoing flag
 * is set when the progress dialog appears and cleared on success, failure or offline. While it is
 * set, clicks only show a busy toast. On success the local ContactsData store is changed before
 * the result is returned.
 */
package com.galnovex.u8.ece.utu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.db.ContactsData;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple2;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.ContactGroupInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.EditorGroupInfoContract;
import com.galnovex.u8.ece.utu.common.Utils;

import java.util.ArrayList;
import java.util.UUID;

public class PrivateGroupEditDialog extends BaseActivity implements Handler.Callback {
	/**
	 * The first two codes are both values of the "requestCode" extra and the Handler message that
	 * starts the server call. The other three are posted only by the callbacks or by clicks made
	 * while busy.
	 */
	private static final int REQUEST_CODE_CREATE = 1;
	private static final int REQUEST_CODE_EDIT = 2;
	private static final int CHANGE_GROUP_SUCCESSED = 3;
	private static final int CHANGE_GROUP_FAILED = 4;
	private static final int IS_DOING = 5;

	private TextView tvTitle;
	private LinearLayout llInputArea;
	private EditText etGroupName;
	private ImageView imgvClear;
	private ImageView imgvCancel;
	private RelativeLayout rlCancel;
	private RelativeLayout rlOK;

	private ProgressDialog pdDialog;
	private Handler handler;

	/**
	 * True from processDialog until a success, failure or offline outcome. A callback error type
	 * outside the three handled ones leaves it set.
	 */
	private boolean isDoing;

	/**
	 * Stays CREATE when the caller passes no "requestCode" extra.
	 */
	private int requestCode = REQUEST_CODE_CREATE;
	UTUAppBase myApp;
	private ContactGroupInfo groupInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.dialog);
		setContentView(R.layout.private_group_edit_editgroup);
		myApp = UTUApplication.getUTUAppBase();
		initView();

		handler = new Handler(this);
		groupInfo = new ContactGroupInfo();
		Intent data = this.getIntent();
		requestCode = data.getIntExtra("requestCode", REQUEST_CODE_CREATE);
		if (requestCode == REQUEST_CODE_EDIT) {
			tvTitle.setText(R.string.private_group_state_edit);
			groupInfo.Name = data.getStringExtra("name");
			etGroupName.setText(groupInfo.Name);
			etGroupName.requestFocus();
			etGroupName.requestFocusFromTouch();
			groupInfo.ID = data.getStringExtra("id");
			// Puts the cursor after the prefilled name; for "Work" the selection lands at offset
			// 4.
			Selection.setSelection(etGroupName.getText(), groupInfo.Name.length());
		}
		isDoing = false;
		setMode();
	}

	@SuppressLint("NewApi")
	private void setMode() {
		// setFinishOnTouchOutside exists only from API 11, hence the guard. It keeps outside taps
		// from closing the dialog without a result.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			this.setFinishOnTouchOutside(false);
		}
	}

	private void initView() {
		tvTitle = (TextView) this.findViewById(R.id.tv_private_group_edit_dialog_title);
		llInputArea = (LinearLayout) this.findViewById(R.id.ll_private_group_edit_area);
		imgvClear = (ImageView) this.findViewById(R.id.imgv_private_group_edit_clear);
		etGroupName = (EditText) this.findViewById(R.id.et_private_group_edit);
		imgvCancel = (ImageView) this.findViewById(R.id.imgv_private_group_edit_dialog_cancel);
		rlCancel = (RelativeLayout) this.findViewById(R.id.rl_private_group_listitem_cancel);
		rlOK = (RelativeLayout) this.findViewById(R.id.rl_private_group_listitem_ok);

		etGroupName.setOnFocusChangeListener(getFocusChangeListener());
		etGroupName.addTextChangedListener(getTextWatcher());

		imgvClear.setOnClickListener(getClickListener());
		imgvCancel.setOnClickListener(getClickListener());
		rlCancel.setOnClickListener(getClickListener());
		rlOK.setOnClickListener(getClickListener());
	}

	private View.OnClickListener getClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blocks every button, including cancel, while a request is in flight.
				if (isDoing) {
					handler.sendEmptyMessage(IS_DOING);
					return;
				}
				if (v.getId() == R.id.imgv_private_group_edit_clear) {
					etGroupName.setText("");
				} else if (v.getId() == R.id.imgv_private_group_edit_dialog_cancel
						|| v.getId() == R.id.rl_private_group_listitem_cancel) {
					cancel();
				} else if (v.getId() == R.id.rl_private_group_listitem_ok) {
					// The name is captured here rather than in the callback, so later edits cannot
					// change what is sent. Posting requestCode as the message lets handleMessage
					// choose between add and rename.
					groupInfo.Name = String.valueOf(etGroupName.getText());
					handler.sendEmptyMessage(requestCode);
				}
			}
		};
	}

	private void cancel() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	/**
	 * In create mode the id returned is the UUID assigned in handleMessage just before the add
	 * request.
	 */
	private void sure() {
		Intent data = new Intent();
		data.putExtra("name", groupInfo.Name);
		data.putExtra("id", groupInfo.ID);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		// cancel() already sets RESULT_CANCELED and finishes, so super only repeats the finish.
		cancel();
		super.onBackPressed();
	}

	private TextWatcher getTextWatcher() {
		return new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text always hides the clear icon. Non-empty text shows it only while
				// focused and otherwise leaves its visibility unchanged.
				if (s == null || s.length() <= 0) {
					imgvClear.setVisibility(View.INVISIBLE);
				} else if (etGroupName.hasFocus()) {
					imgvClear.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	private View.OnFocusChangeListener getFocusChangeListener() {
		return new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v.getId() == R.id.et_private_group_edit) {
					setImgvVisible(etGroupName, imgvClear, hasFocus);
					llInputArea.setSelected(hasFocus);
				}
			}
		};
	}

	/**
	 * Shows the icon only when the field is non-empty and focused; null, empty or unfocused hides
	 * it.
	 */
	private void setImgvVisible(EditText in, ImageView out, boolean hasFocus) {
		Editable txt = in.getText();

		if (txt == null || txt.length() <= 0 || !hasFocus) {
			out.setVisibility(View.INVISIBLE);
		} else {
			out.setVisibility(View.VISIBLE);
		}
	}

	private void addGroup(ContactGroupInfo groupInfo) {
		if (myApp == null) {
			myApp = UTUApplication.getUTUAppBase();
		}

		// When offline no callback will come, so isDoing is cleared here. The toast also dismisses
		// the progress dialog.
		if (!myApp.getClient().getConnected()) {
			toast(PrivateGroupEditDialog.this.getString(R.string.offlineToAddPrivateGroup), true, 0);
			isDoing = false;
			return;
		}

		// Only NewGroups is filled, with a single group.
		EditorGroupInfoContract contract = new EditorGroupInfoContract();
		contract.NewGroups = new ArrayList<ContactGroupInfo>();
		contract.NewGroups.add(groupInfo);
		myApp.getClient().getUserManager().EditorGroupInfoQuery(contract, addGroupCallback());
	}

	private void modifyGroup(ContactGroupInfo groupInfo) {
		if (myApp == null) {
			myApp = UTUApplication.getUTUAppBase();
		}

		if (!myApp.getClient().getConnected()) {
			toast(PrivateGroupEditDialog.this.getString(R.string.offlineToModifyPrivateGroup),
					true, 0);
			isDoing = false;
			return;
		}

		EditorGroupInfoContract contract = new EditorGroupInfoContract();
		contract.ModifyGroups = new ArrayList<ContactGroupInfo>();
		contract.ModifyGroups.add(groupInfo);
		myApp.getClient().getUserManager().EditorGroupInfoQuery(contract, modifyGroupCallback());
	}

	// callback functions

	private UTUCallback addGroupCallback() {
		return new UTUCallback() {

			@Override
			public void onComplete(final byte[] body) {
				String msg = PrivateGroupEditDialog.this.getString(R.string.failedToAddGroup);
				// The reply is read as an (Integer, String) pair. A negative Item1 is a failure
				// with an optional reason, and a null Item1 keeps the default failure text. Zero
				// or more is the new version number stored locally.
				UTUTuple2<Integer, String> info = UTUTuple2.getInstance(body, Integer.class,
						String.class);

				int msgType = CHANGE_GROUP_FAILED;
				if (info.Item1 != null) {
					if (info.Item1 < 0) {
						if (!Utils.isNullOrEmpty(info.Item2)) {
							msg += "：" + info.Item2;
						}
					} else {
						ContactsData data = new ContactsData(getApplicationContext());
						// The version is saved only if the local insert succeeds. Once the server
						// accepted the add, success is reported either way.
						if (data.addGroup(groupInfo.ID, groupInfo.Name)) {
							data.updateVersion(info.Item1);
						}
						data.close();
						msg = PrivateGroupEditDialog.this.getString(R.string.successToAddGroup);
						msgType = CHANGE_GROUP_SUCCESSED;
					}
				}

				sendMessage(msgType, msg);
			}

			@Override
			public void onTimeout() {
				sendMessage(CHANGE_GROUP_FAILED,
						PrivateGroupEditDialog.this.getString(R.string.timeoutToAddGroup));
			}

			@Override
			public void onError(CallbackErrorTypeEnum error, String exceptionMsg) {
				String msg = PrivateGroupEditDialog.this.getString(R.string.failedToAddGroup);
				if (!Utils.isNullOrEmpty(exceptionMsg)) {
					msg += ":" + exceptionMsg;
				}

				// Only these three error types post a failure. Any other leaves the progress
				// dialog up and isDoing true.
				switch (error) {
				case Abort:
				case ConnectionInterrupted:
				case CustomError:
					sendMessage(CHANGE_GROUP_FAILED, msg);
					break;
				default:
					break;
				}
			}
		};
	}

	private UTUCallback modifyGroupCallback() {
		return new UTUCallback() {

			@Override
			public void onComplete(final byte[] body) {
				String msg = PrivateGroupEditDialog.this.getString(R.string.failedToModifyGroup);
				UTUTuple2<Integer, String> info = UTUTuple2.getInstance(body, Integer.class,
						String.class);

				int msgType = CHANGE_GROUP_FAILED;
				if (info.Item1 != null) {
					if (info.Item1 < 0) {
						if (!Utils.isNullOrEmpty(info.Item2)) {
							msg += "：" + info.Item2;
						}
					} else {
						ContactsData data = new ContactsData(getApplicationContext());
						// The success text is set only when the local rename succeeds. The message
						// type is success regardless, so the dialog still closes with RESULT_OK.
						if (data.renameGroup(groupInfo.ID, groupInfo.Name)) {
							data.updateVersion(info.Item1);
							msg = PrivateGroupEditDialog.this
									.getString(R.string.successToModifyGroup);
						}
						data.close();
						msgType = CHANGE_GROUP_SUCCESSED;
					}
				}

				sendMessage(msgType, msg);
			}

			@Override
			public void onTimeout() {
				sendMessage(CHANGE_GROUP_FAILED,
						PrivateGroupEditDialog.this.getString(R.string.timeoutToModifyGroup));
			}

			@Override
			public void onError(CallbackErrorTypeEnum error, String exceptionMsg) {
				String msg = PrivateGroupEditDialog.this.getString(R.string.failedToModifyGroup);
				if (!Utils.isNullOrEmpty(exceptionMsg)) {
					msg += ":" + exceptionMsg;
				}

				switch (error) {
				case Abort:
				case ConnectionInterrupted:
				case CustomError:
					sendMessage(CHANGE_GROUP_FAILED, msg);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * The callbacks hand their result to the Handler, which was built in onCreate. handleMessage
	 * therefore runs on that thread, where it can touch views and finish the activity.
	 */
	private void sendMessage(int msgType, String msg) {
		Message message = new Message();
		message.what = msgType;
		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	private void processDialog() {
		isDoing = true;
		// The dialog is created once and then reused. It is not cancelable, so the user cannot
		// dismiss it while waiting.
		if (pdDialog == null) {
			pdDialog = new ProgressDialog(this, R.style.progressdialog);
			pdDialog.setCancelable(false);
		}
		pdDialog.setMessage(getString(R.string.waiting));
		pdDialog.show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message first dismisses the progress dialog. For the two request codes,
		// processDialog shows it again straight away.
		pdDialogDismiss();
		switch (msg.what) {
		case REQUEST_CODE_CREATE:
			// A fresh random id is made on each OK press in create mode, so a retry after a
			// failure sends a new id.
			groupInfo.ID = String.valueOf(UUID.randomUUID());
			processDialog();
			addGroup(groupInfo);
			break;
		case REQUEST_CODE_EDIT:
			processDialog();
			modifyGroup(groupInfo);
			break;
		case CHANGE_GROUP_SUCCESSED:
			isDoing = false;
			toast(msg.getData().getString("msg"), true, 0);
			sure();
			break;
		case CHANGE_GROUP_FAILED:
			isDoing = false;
			toast(msg.getData().getString("msg"), true, 0);
			break;
		case IS_DOING:
			toast(R.string.doing, true, 0);
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	@Override
	public void toast(String msg, boolean isShort, int duration) {
		pdDialogDismiss();
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void toast(int msgId, boolean isShort, int duration) {
		pdDialogDismiss();
		Toast toast = Toast.makeText(this, msgId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * pdDialog is null until the first processDialog call, so a toast shown earlier does not touch
	 * it.
	 */
	private void pdDialogDismiss() {
		if (pdDialog != null) {
			pdDialog.dismiss();
		}
	}
}
