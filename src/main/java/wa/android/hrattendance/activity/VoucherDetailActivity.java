package wa.android.hrattendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.view.WADetailView;
import wa.android.hr.constants.CommonConstants;

import galnovex.u8.ma.hrattendance.R;

/**
 * 单据详情(请假、出差、签卡、休假余额)：服务器按详情action返回的表单，每次回到前台重新加载；
 * 附件按钮打开单据的附件，保存与审核中的单据可增删附件。
 */
public class VoucherDetailActivity extends FormDetailActivity {
	/** 详情的action */
	public static final String DETAIL_ACTION = "detailAction";
	public static final String TITLE = "title";
	/** 是否有附件 */
	public static final String ATTACHMENT = "attachment";

	private String voucherId;
	private String status;
	private String detailAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_hr);
		initProgressDlg();
		Intent intent = getIntent();
		voucherId = intent.getStringExtra(CommonConstants.VOUCHER_ID);
		status = intent.getStringExtra("status");
		detailAction = intent.getStringExtra(DETAIL_ACTION);
		actionBar.setTitle(intent.getStringExtra(TITLE));
		((TextView) findViewById(R.id.retrieve_titleview)).setText(intent.getStringExtra(TITLE));
		findViewById(R.id.submit_btn).setVisibility(View.GONE);
		findViewById(R.id.label_layout).setVisibility(View.GONE);
		View attachmentBtn = findViewById(R.id.leaveDetail_AttachmentBtn);
		attachmentBtn.setVisibility(intent.getBooleanExtra(ATTACHMENT, false) ? View.VISIBLE : View.GONE);
		attachmentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean editable = CommonConstants.STATUS_LEAVE_SAVE.equals(status) || CommonConstants.STATUS_LEAVE_AUDITING.equals(status);
				Intent attachments = new Intent(VoucherDetailActivity.this, editable ? LeaveAttachmentListActivity.class : AttachmentListActivity.class);
				attachments.putExtra(CommonConstants.VOUCHER_ID, voucherId);
				startActivity(attachments);
			}
		});
		detailView = (WADetailView) findViewById(R.id.retrieve_detailview);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		vo.appendComponent("WAHRATTENDANCE").appendAction(detailAction).appendParameter("personid", readPreference("PERSON_ID"))
				.appendParameter(CommonConstants.VOUCHER_ID, voucherId);
		loadForm(vo, detailAction);
	}
}
