package com.galnovex.u8.ece.utu.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.VoucherInfoContract;

/**
 * A document chat's voucher in detail: the voucher's name as the title and its picture (the
 * voucher's ContentByte, as the chat's document information keeps it) for the chat ID of the
 * extra ChatActivityContans.ChatDocDetialInfoParamter.
 */
public class ChatDocDetialInfoActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_doc_detial_info);
		findViewById(R.id.ib_back).setOnClickListener(this);
		String chatID = getIntent().getStringExtra(ChatActivityContans.ChatDocDetialInfoParamter);
		VoucherInfoContract voucher = new ChatData(this).getDocChatInfo(chatID);
		if (voucher == null) {
			return;
		}
		((TextView) findViewById(R.id.tv_title)).setText(voucher.Name);
		if (voucher.ContentByte != null) {
			((ImageView) findViewById(R.id.iv_docdetial)).setImageBitmap(
					BitmapFactory.decodeByteArray(voucher.ContentByte, 0, voucher.ContentByte.length));
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * Incoming transfer objects are not handled on this screen.
	 */
	@Override
	public void getMessage(TranObject obj) {
	}
}
