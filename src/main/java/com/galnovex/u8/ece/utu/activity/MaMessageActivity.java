package com.galnovex.u8.ece.utu.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.adapter.RecentMsgListViewAdapter;
import com.galnovex.u8.ece.utu.base.MessageProcess.MaMessage.MaAppList;
import com.galnovex.u8.ece.utu.base.db.MaMessageData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;

/**
 * The mobile-application messages of one app (the extra "chatID" holds its AppId, as the recent
 * list's MA entry and its notification give it): the app's name as the title and one row per
 * account, the latest message first, as the message store keeps them.
 */
public class MaMessageActivity extends BaseActivity implements OnClickListener {
	private String chatID;
	private ListView lvMessages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ma_message);
		chatID = getIntent().getStringExtra("chatID");
		findViewById(R.id.ib_back).setOnClickListener(this);
		Integer name = MaAppList.AppNameMap.get(chatID);
		if (name != null) {
			((TextView) findViewById(R.id.tv_title)).setText(name);
		}
		lvMessages = (ListView) findViewById(R.id.lv_mamessage);
		loadMessages();
	}

	private void loadMessages() {
		lvMessages.setAdapter(new RecentMsgListViewAdapter(this,
				new MaMessageData(this).getMaMessageContractsListByAppId(chatID)));
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * New messages of the message centre are shown as they are stored.
	 */
	@Override
	public void getMessage(TranObject obj) {
		if (obj.getType() == TranObjectType.MaMessage) {
			loadMessages();
		}
	}
}
