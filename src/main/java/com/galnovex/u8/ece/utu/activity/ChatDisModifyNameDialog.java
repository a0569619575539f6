/*
 * Shows a dialog with one text field, pre-filled with the current group name. On confirm it blocks
 * the edit while offline for a discussion chat and rejects an empty name. Otherwise it returns the
 * new name to the caller with RESULT_OK and finishes.
 */
package com.galnovex.u8.ece.utu.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.Toast;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoType;
import com.galnovex.u8.ece.utu.common.Utils;

/**
 * ChatDisModifyNameDialog： 修改名称Dialog
 */
public class ChatDisModifyNameDialog extends UTUDialog {

	private EditText editView;
	/**
	 * Both default to empty strings until initView reads the extras.
	 */
	private String groupName = "", chatID = "";
	private boolean ipEnable = true;
	private UTUAppBase app;

	@Override
	public void initView() {
		super.initView();
		// Both extras are read as Serializable and cast to String; a missing extra gives null.
		groupName = (String) getIntent().getSerializableExtra("groupName");
		chatID = (String) getIntent().getSerializableExtra("chatID");
		app = UTUApplication.getUTUAppBase();
		editView = new EditText(this);
		editView.setBackgroundResource(R.drawable.commonkit_input_field_focus);
		// The field is added to the container provided by the base dialog, filling its width.
		this.getContainer().addView(editView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void addView() {
		super.addView();
	}

	@Override
	public void initData() {
		super.initData();
		editView.setText(groupName);
		// This places the caret after the name: for "Team" it lands at 4.
		editView.setSelection(editView.getText().length());
	}

	@Override
	public void sure() {
		changeGroupName();

	}

	/*-- 修改群组名称并返回结果 --*/
	private void changeGroupName() {
		ChatInfoContract chatInfo;
		// The offline check runs only when a chat id was passed and the chat is a discussion;
		// without a chat id it is skipped.
		if (!TextUtils.isEmpty(chatID)) {
			chatInfo = new ChatData(this).getChatInfo(chatID);
			if (!app.getClient().getConnected() && chatInfo.ChatType == ChatInfoType.Discussion) {//离线时,且chatInfo.ChatType == 2只有多人聊天才需要此步判断
				toast(R.string.chat_offlineEdit, true, 0);
				return;
			}
		}
	 	groupName = editView.getText().toString();
		// An empty name shows a toast and leaves the dialog open.
		if (Utils.isNullOrEmpty(groupName)) {
			Toast.makeText(this, this.getString(R.string.groupNameCannotBeEmpty), Toast.LENGTH_SHORT).show();
			return;
		}
		finishActivity();
	}
	
	@Override		 
	public void toast(int res, boolean gravity,int time) {
		// time is used as the Toast duration, so 0 means LENGTH_SHORT; gravity true centers the
		// toast.
		Toast toast = Toast.makeText(getApplicationContext(), res,time);
		if (gravity) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}

	private void finishActivity() {
		Intent data = new Intent();
		// The caller reads the result from the "newName" extra.
		data.putExtra("newName", editView.getText().toString());
		this.setResult(Activity.RESULT_OK, data);
		this.finish();
	}

}
