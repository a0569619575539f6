/*
 * Lets the user rename a group chat. It shows the name passed in the intent, rejects an empty
 * edit, and writes the new name to the local database. The rename is sent to the server on a
 * background thread, and the screen returns the new name under result code 102 without waiting for
 * the server's reply.
 */
package com.galnovex.u8.ece.utu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupManagerMessageType;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple2;
import com.galnovex.u8.ece.utu.common.Utils;

/**
 * 修改群名activity
 * 
 * 
 */
public class ModifyNameActivity extends BaseActivity implements View.OnClickListener {

	private UTUAppBase app;
	private EditText edtGroupName;
	private ImageButton ibBack, ibCancel;
	private Button btnSure;
	/**
	 * Both fields start empty, but onCreate overwrites them from the intent extras, which are null
	 * if the caller did not supply them.
	 */
	private String groupName = "";
	private String chatID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_info_modifyname);
		groupName = (String) getIntent().getSerializableExtra("groupName");
		chatID = (String) getIntent().getSerializableExtra("chatID");
		app = UTUApplication.getUTUAppBase();
		initView();
		initData();
	}

	public void initView() {
		btnSure = (Button) findViewById(R.id.btn_sure);
		btnSure.setOnClickListener(this);

		ibCancel = (ImageButton) findViewById(R.id.ib_clear);
		ibCancel.setOnClickListener(this);

		edtGroupName = (EditText) findViewById(R.id.edt_chatName);
		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
	}

	public void initData() {
		edtGroupName.setText(groupName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:// 确认按钮
			changeGroupName();
			break;
		case R.id.ib_back:// 返回
			finish();
			break;
		case R.id.ib_clear:
			edtGroupName.setText("");
			break;
		}
	}

	private void changeGroupName() {

		groupName = edtGroupName.getText().toString();
		// A null or empty name shows a toast and returns early, so neither the database nor the
		// server is touched.
		if (Utils.isNullOrEmpty(groupName)) {
			Toast.makeText(ModifyNameActivity.this,
					getString(R.string.groupNameCannotBeEmpty),
					Toast.LENGTH_SHORT).show();
			return;
		}

		ChatInfoContract contract = new ChatInfoContract();
		contract.ChatID = chatID;
		contract.ChatName = groupName;
		// The local chat record is updated before the server request and whatever its outcome.
		new ChatData(ModifyNameActivity.this).updateChatInfo(contract);

		// The query runs on its own thread so the screen can finish at once. Its return value is
		// not read, and any exception is only printed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					UTUTuple2<String, String> result = new UTUTuple2<String, String>(
							groupName, chatID);
					app.getClient().query(GroupManagerMessageType.ModifyGroupName, result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		finishActivity();
	}

	private void finishActivity() {
		Intent intent = new Intent();
		// The result carries the current text of the field, which is the same value just sent as
		// groupName.
		intent.putExtra("newName", edtGroupName.getText().toString());
		setResult(102, intent);
		finish();
	}

	/**
	 * Transport messages are ignored by this screen.
	 */
	@Override
	public void getMessage(TranObject message) {
	}
}
