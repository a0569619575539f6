/*
 * Callback contract through which VoucherRelativesHandler hands voucher contracts to the host: one
 * method submits a voucher with its relatives request, the other asks for its list.
 */
package com.galnovex.u8.ece.utu.base.utlis.voucher;

import android.content.Context;

import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.VoucherInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.U8Helper.GetVoucherRelativesAndHtmlContract;

public interface VoucherRelativesListener {
	public void voucherToServer(Context context,GetVoucherRelativesAndHtmlContract getVoucherRelativesAndHtmlContract,VoucherInfoContract voucherInfoContract);
	public void getVoucherToServer(Context context, VoucherInfoContract voucherInfoContract);
}
