package wa.android.expenses.data;

/**
 * Codes 0 to 7 from setBillState map to ordinals 1 to 8; Empty has no code.
 */
public enum VoucherState {
	Empty,			// 本地, 空白单据
	Saved,			// 本地, 暂存	
	Submitted,		// 发送到服务器
	
	Approving,		// 服务器开始审批
	ApproveFail,	// 审批不通过
	Approved,		// 审批通过
	Reconciliated,	// 对帐通过
	Reconciliating,	// 开始对帐
	PZMaked			// 凭证已制作
}
