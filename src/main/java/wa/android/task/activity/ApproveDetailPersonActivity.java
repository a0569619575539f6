/*
 * Shows one person's name, department, company and contact rows from a PersonDetailVO passed as
 * the personDetail extra, with the portrait icon and title chosen by the personType extra;
 * ApprovalHistoryActivity sends the two type codes defined here.
 */
package wa.android.task.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import nc.vo.wa.component.common.ContactInfoVO;
import nc.vo.wa.component.taskcenter.PersonDetailVO;

import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.mtr.activity.BaseActivity;
import wa.android.u8.mtr.R;

public class ApproveDetailPersonActivity extends BaseActivity {
	/**
	 * Values sent as the personType extra; any value other than PERSON_SUBMIT is shown with the
	 * handler title and icon.
	 */
	public static final int PERSON_SUBMIT = 2; // 提交人
	public static final int PERSON_DEALER = 1; // 处理人
	// 联系信息的类型
	private final int MSGTYPE_MOBILEPHONE = 0; // 手机
	private final int MSGTYPE_COMPHONE = 1; // 单位电话
	private final int MSGTYPE_HOMEPHONE = 2; // 家庭电话
	private final int MSGTYPE_EMAIL = 3; // 邮箱

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detail_person_mtr);

		PersonDetailVO personDetailVO = (PersonDetailVO) getIntent()
				.getSerializableExtra("personDetail");
		// A missing personType extra defaults to PERSON_SUBMIT, so the submitter title and icon
		// are shown.
		int personType = getIntent().getIntExtra("personType", PERSON_SUBMIT);
		actionBar
				.setTitle(this.getString(personType == PERSON_SUBMIT ? R.string.submitPerson
						: R.string.dealerPerson));
		updateView(personDetailVO, personType);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("详细");
		actionBar.showUpButton(true);
	}

	private void updateView(PersonDetailVO detailVO, int personType) {
		ImageView portraitImgView = (ImageView) findViewById(R.id.taskdetailperson_portraitImageView);
		TextView nameView = (TextView) findViewById(R.id.taskdetailperson_nameTextView);
		TextView deptView = (TextView) findViewById(R.id.taskdetailperson_deptTextView);
		TextView comView = (TextView) findViewById(R.id.taskdetailperson_companyTextView);
		ScrollView myScrollView = (ScrollView) findViewById(R.id.taskdetailperson_phoneScrollView);

		portraitImgView
				.setBackgroundResource(personType == PERSON_SUBMIT ? R.drawable.task_submitperson_icon
						: R.drawable.task_dealerperson_icon);
		nameView.setText(detailVO.getPname());
		deptView.setText(detailVO.getDepartment());
		comView.setText(detailVO.getCompany());

		List<ContactInfoVO> contactInfoList = detailVO.getContactinfo();
		// A new detail view is built and added to the scroll view on each call; a ScrollView holds
		// one direct child, and this runs once, from onCreate.
		WADetailView myDetailView = new WADetailView(this);
		WADetailGroupView myDetailGroup = new WADetailGroupView(this);
		for (ContactInfoVO vo : contactInfoList) {
			final int msgType = Integer.valueOf(vo.getMsgtype());
			WADetailRowView.RowType rowType = WADetailRowView.RowType.NAME_C_VALUE_ICON_MOBILE;
			// Codes 1 and 2 both get the telephone row and 3 gets mail; 0 and any unlisted code
			// keep the mobile default, e.g. msgtype "7" shows as a mobile row.
			switch (msgType) {
			case MSGTYPE_MOBILEPHONE:
				rowType = WADetailRowView.RowType.NAME_C_VALUE_ICON_MOBILE;
				break;
			case MSGTYPE_COMPHONE:
				rowType = WADetailRowView.RowType.NAME_C_VALUE_ICON_TEL;
				break;
			case MSGTYPE_HOMEPHONE:
				rowType = WADetailRowView.RowType.NAME_C_VALUE_ICON_TEL;
				break;
			case MSGTYPE_EMAIL:
				rowType = WADetailRowView.RowType.NAME_C_VALUE_ICON_MAIL;
				break;
			}
			WADetailRowView rowView = new WADetailRowView(this, rowType);
			// Label and value are shown as given by the contact entry, without formatting.
			rowView.setName(vo.getPropname());
			rowView.setValue(vo.getPropvalue());
			myDetailGroup.addRow(rowView);
		}
		myDetailView.addGroup(myDetailGroup);
		myScrollView.addView(myDetailView);
	}
}
