package com.galnovex.u8.ece.utu.base.utlis.voucher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galnovex.u8.ece.utu.activity.DiscussionGroupActivity;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoType;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.VoucherInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.U8Helper.GetVoucherRelativesAndHtmlContract;

/**
 * The chat module's part in a business voucher's 单据讨论 (VoucherRelativesHandler.voucherHander):
 * 创建单据讨论 asks the IM server for the voucher (inttg, 508), whose answer comes back here and opens
 * the choice of the discussion's members (chooseUsers: the chooser creates the group and opens its
 * chat); 单据讨论列表 shows the voucher's discussions (DiscussionGroupActivity with the voucher).
 */
public class VoucherDiscussions extends Handler implements VoucherRelativesListener {

	/** VoucherRelativesHandler's relativesVoucher: the voucher as the IM server answered it */
	private static final int RELATIVES_VOUCHER = 2;

	private final VoucherRelativesHandler relatives = new VoucherRelativesHandler(this, this);

	@Override
	public void voucherToServer(Context context, GetVoucherRelativesAndHtmlContract getVoucherRelativesAndHtmlContract,
			VoucherInfoContract voucherInfoContract) {
		relatives.inttg(getVoucherRelativesAndHtmlContract);
	}

	@Override
	public void getVoucherToServer(Context context, VoucherInfoContract voucherInfoContract) {
		Intent intent = new Intent(context, DiscussionGroupActivity.class);
		intent.putExtra("chatType", ChatInfoType.DocDiscussion);
		intent.putExtra("voucherinfo", voucherInfoContract);
		context.startActivity(intent);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == RELATIVES_VOUCHER)
			VoucherRelativesHandler.chooseUsers(msg);
	}
}
