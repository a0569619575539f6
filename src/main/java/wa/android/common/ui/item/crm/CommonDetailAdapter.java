/*
 * Feeds a list of ListData records to an Android list, building a fresh CListItem for each
 * position on every getView call without reusing convertView. Rows whose headline names a phone,
 * mobile or email field get a matching icon on the right. Tapping that icon reveals a contact
 * menu, and setButtonsVisibility picks the menu's buttons for that kind of contact. The menu
 * layout, its text view and four buttons are supplied only by the longer constructor, and the tap
 * handlers need them.
 */
package wa.android.common.ui.item.crm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.U8CRM.model.ListData;
import wa.u8.crm.mk.R;

public class CommonDetailAdapter extends BaseAdapter implements View.OnClickListener {
	private List<ListData> listDatas = new ArrayList<ListData>();
	private Context context;

	private LinearLayout menuContactLayout;
	private TextView menuContactTransTextView;
	private Button menuCellPhoneCallButton;
	private Button menuPhoneCallButton;
	private Button menuSendMsgButton;
	private Button menuSendEmailButton;

	private static final int STYLE_CELL_PHONE = 0;
	private static final int STYLE_PHONE = 1;
	private static final int STYLE_EMAIL = 2;

	/**
	 * Keeps the caller's list itself, not a copy, and leaves the contact-menu views null.
	 */
	public CommonDetailAdapter(Context context, List<ListData> listdatas) {
		this.context = context;
		listDatas = listdatas;
	}

	public CommonDetailAdapter(Context context, List<ListData> listdatas,
			LinearLayout menuContactLayout, TextView menuContactTransTextView,
			Button menuCellPhoneCallButton, Button menuPhoneCallButton,
			Button menuSendMsgButton, Button menuSendEmailButton) {
		this.context = context;
		listDatas = listdatas;
		this.menuContactLayout = menuContactLayout;
		this.menuContactTransTextView = menuContactTransTextView;
		this.menuCellPhoneCallButton = menuCellPhoneCallButton;
		this.menuPhoneCallButton = menuPhoneCallButton;
		this.menuSendMsgButton = menuSendMsgButton;
		this.menuSendEmailButton = menuSendEmailButton;
	}

	public int getCount() {
		return listDatas.size();
	}

	public Object getItem(int position) {
		return listDatas.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to a record only while the list
		// order does not change.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ListData aData = listDatas.get(position);
		CListItem item = new CListItem(context, aData);
		// All three flags are false: icon and label keep their layout visibility, and the right
		// arrow is hidden until a contact row shows it again.
		item.initListItemLayout(false, false, false);
		// Matching is exact, and a null descriptionHeadline matches no row type. The headline must match
		// character for character, including the colon form and the trailing space in the email
		// text.
		if ("电话：".equals(listDatas.get(position).descriptionHeadline)) {
			item.setRightListIcon(R.drawable.wadetail_row_tel);
			// Each tap shows both the menu layout and its text view, then chooses which buttons
			// appear.
			item.mClickArrowImageview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuContactLayout.setVisibility(View.VISIBLE);
					menuContactTransTextView.setVisibility(View.VISIBLE);
					setButtonsVisibility(STYLE_PHONE);
				}
			});
		} else if ("手机：".equals(listDatas.get(position).descriptionHeadline)) {
			item.setRightListIcon(R.drawable.wadetail_row_mobile);
			item.mClickArrowImageview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuContactLayout.setVisibility(View.VISIBLE);
					menuContactTransTextView.setVisibility(View.VISIBLE);
					setButtonsVisibility(STYLE_CELL_PHONE);
				}
			});
		} else if ("电子邮件: ".equals(listDatas.get(position).descriptionHeadline)) {
			item.setRightListIcon(R.drawable.wadetail_row_email);
			item.mClickArrowImageview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuContactLayout.setVisibility(View.VISIBLE);
					menuContactTransTextView.setVisibility(View.VISIBLE);
					setButtonsVisibility(STYLE_EMAIL);
				}
			});
		}
		// The headline is shown for every row, even when the record had none and the view keeps
		// its layout text.
		item.setDescriptionHeadlineTextView(true);
		// Subclasses can override onItemAction to attach row click handling; the default listener
		// does nothing.
		onItemAction(item, aData);
		return item;
	}

	protected void setButtonsVisibility(int style) {
		// Mobile shows call and message, a phone number shows only call, and email shows only
		// send-email; any other value leaves the buttons as they are.
		switch (style) {
		case STYLE_CELL_PHONE:
			menuCellPhoneCallButton.setVisibility(View.VISIBLE);
			menuPhoneCallButton.setVisibility(View.GONE);
			menuSendMsgButton.setVisibility(View.VISIBLE);
			menuSendEmailButton.setVisibility(View.GONE);
			break;
		case STYLE_PHONE:
			menuCellPhoneCallButton.setVisibility(View.GONE);
			menuPhoneCallButton.setVisibility(View.VISIBLE);
			menuSendMsgButton.setVisibility(View.GONE);
			menuSendEmailButton.setVisibility(View.GONE);
			break;
		case STYLE_EMAIL:
			menuCellPhoneCallButton.setVisibility(View.GONE);
			menuPhoneCallButton.setVisibility(View.GONE);
			menuSendMsgButton.setVisibility(View.GONE);
			menuSendEmailButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	protected void onItemAction(View aView, final ListData aData) {
		aView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

			}

		});
	}

	public void onClick(View arg0) {

	}
}
