/*
 * Shows a list of ListData records and builds each row as a new CListItem, with the icon and label
 * left as the layout sets them, the arrow hidden and the headline shown. After a row is built,
 * getView passes it with its record to onItemAction, the hook where a subclass attaches click
 * behaviour. The second constructor also keeps a contact menu's buttons, which
 * setButtonsVisibility switches between call, message and email sets.
 */
package wa.android.expense.common.ui.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.expense.model.ListData;

public class CommonDetailAdapter extends BaseAdapter implements View.OnClickListener {
	private static final int STYLE_CELL_PHONE = 0;
	private static final int STYLE_PHONE = 1;
	private static final int STYLE_EMAIL = 2;
	private List<ListData> listDatas = new ArrayList<ListData>();
	private Context context;
	private LinearLayout menuContactLayout;
	private Button menuCellPhoneCallButton;
	private Button menuPhoneCallButton;
	private Button menuSendMsgButton;
	private Button menuSendEmailButton;
	private TextView menuContactTransTextView;

	public CommonDetailAdapter(final Context context,
			final List<ListData> listDatas) {
		this.context = context;
		// The list is kept by reference, so changes made to it show in the rows once the adapter
		// is told that the data changed.
		this.listDatas = listDatas;
	}

	public CommonDetailAdapter(final Context context,
			final List<ListData> listDatas, final LinearLayout menuContactLayout,
			final TextView menuContactTransTextView, final Button menuCellPhoneCallButton, final Button menuPhoneCallButton,
			final Button menuSendMsgButton, final Button menuSendEmailButton) {
		this.context = context;
		this.listDatas = listDatas;
		this.menuContactLayout = menuContactLayout;
		this.menuContactTransTextView = menuContactTransTextView;
		this.menuCellPhoneCallButton = menuCellPhoneCallButton;
		this.menuPhoneCallButton = menuPhoneCallButton;
		this.menuSendMsgButton = menuSendMsgButton;
		this.menuSendEmailButton = menuSendEmailButton;
	}

	@Override
	public int getCount() {
		return listDatas.size();
	}

	@Override
	public Object getItem(final int position) {
		return listDatas.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The row's position serves as its id.
		return position;
	}

	@Override
	public View getView(final int position, final View v, final ViewGroup parent) {
		// A new row is built on every call and the recycled view v is not reused, so each bound
		// row starts from the raw layout.
		CListItem view = new CListItem(context, this.listDatas.get(position));
		view.initListItemLayout(false, false, false);
		view.setDescriptionHeadlineTextView(true);
		this.onItemAction(view, this.listDatas.get(position));
		return view;
	}

	/**
	 * Needs the second constructor, because only it sets the buttons. STYLE_CELL_PHONE shows the
	 * cell-phone call and message buttons and hides the rest, STYLE_PHONE shows only phone call
	 * and STYLE_EMAIL shows only email. Any other value changes nothing.
	 */
	protected void setButtonsVisibility(final int style) {
		switch (style) {
		case STYLE_CELL_PHONE:
			this.menuCellPhoneCallButton.setVisibility(View.VISIBLE);
			this.menuPhoneCallButton.setVisibility(View.GONE);
			this.menuSendMsgButton.setVisibility(View.VISIBLE);
			this.menuSendEmailButton.setVisibility(View.GONE);
			break;
		case STYLE_PHONE:
			this.menuCellPhoneCallButton.setVisibility(View.GONE);
			this.menuPhoneCallButton.setVisibility(View.VISIBLE);
			this.menuSendMsgButton.setVisibility(View.GONE);
			this.menuSendEmailButton.setVisibility(View.GONE);
			break;
		case STYLE_EMAIL:
			this.menuCellPhoneCallButton.setVisibility(View.GONE);
			this.menuPhoneCallButton.setVisibility(View.GONE);
			this.menuSendMsgButton.setVisibility(View.GONE);
			this.menuSendEmailButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	protected void onItemAction(View view, ListData aData) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});
	}

	@Override
	public void onClick(View arg0) {

	}

}
