/*
 * Feeds a two-level expandable list of CRM records: group headers come from a list of strings, and
 * each group's rows come from the inner list of CommonExpandableListItem at the same group
 * position. The caller sets the inflater, the group list and the child list before the list asks
 * for views. getChildView chooses one of five row layouts and bindings by testing the name of the
 * detail-screen class given at construction, and reuses recycled rows through a holder kept in the
 * view tag. Contact rows also wire call, SMS and mail shortcuts, and the call and SMS shortcuts
 * request runtime permission when tapped.
 */
package wa.android.common.ui.item.crm;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinemex.u8ma.view.DynamicListLine;

import io.reactivex.functions.Consumer;

import java.util.List;

import nc.vo.wa.component.common.UiViewVO;

import wa.u8.crm.mk.R;

public class CommonListAdapter extends BaseExpandableListAdapter implements
		View.OnClickListener {
	private List<String> customergroup;
	private Context context;
	private LayoutInflater inflater = null;
	/**
	 * Holder of the row most recently bound in the non-contact branches; every getChildView call
	 * overwrites it with the new or recycled row's holder, so it only means something within that
	 * call.
	 */
	private CommonExpandableListItemView cstexpListView;
	private Class<?> detailclass;// 用于对不同的详细信息跳转界面进行区分处理
	/**
	 * The outer index matches the position in customergroup and the inner list holds that group's
	 * rows; if it is unset, getChildrenCount and getChildView throw NullPointerException.
	 */
	private List<List<CommonExpandableListItem>> cstlistchild;// 子目录列表
	/**
	 * Only read in onClick, where it is passed as the toast duration.
	 */
	private int flag;

	// 对于联系人列表的信息需要重新调整
	public class ViewHold {
		/**
		 * Views of the contact row layout, looked up once at inflation and kept in the view tag:
		 * textView1 to textView3 are the name, post and company, imageView1 to imageView3 the
		 * phone, SMS and mail shortcuts, and imageView4 the contact mark.
		 */
		TextView textView1;
		TextView textView2;
		TextView textView3;
		ImageView imageView1;
		ImageView imageView2;
		ImageView imageView3;
		ImageView imageView4;
		DynamicListLine mDynamicListLine;
	}

	/**
	 * detailclass decides which row layout getChildView uses. The inflater is not set here, so
	 * setInflater must be called before the first child row is built.
	 */
	public CommonListAdapter(Context context, Class<?> detailclass, int flag) {
		this.context = context;
		this.detailclass = detailclass;
		this.flag = flag;
	}

	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	/**
	 * 设置大目录列表
	 * 
	 */
	public void setGroupList(List<String> customergroup) {
		this.customergroup = customergroup;
	}

	/**
	 * 设置子目列表
	 * 
	 */
	public void setChildList(List<List<CommonExpandableListItem>> cstlistchild) {
		this.cstlistchild = cstlistchild;
	}

	/**
	 * Indexed group first, then child; a position outside either list throws
	 * IndexOutOfBoundsException.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return cstlistchild.get(groupPosition).get(childPosition);
	}

	/**
	 * The id is only the position within the group, so ids repeat across groups, and hasStableIds
	 * reports false.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Every branch follows the same steps: take the item, inflate and build a holder when
	 * convertView is null or reuse the tagged holder, give the item's UiViewVO to the row's
	 * DynamicListLine, bind the fields, then set the background and turn off focus.
	 * Class.toString() yields "class " plus the qualified name, and the branches are tried in the
	 * order Customer, Contact, Clue, Action. The last branch takes every class whose name lacks
	 * ActionDetailActivity.
	 */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (detailclass.toString().contains("CustomerDetailActivity")) {// 用于对不同的详细信息跳转界面进行区分处理
			final CommonExpandableListItem expandableListItem = cstlistchild
					.get(groupPosition).get(childPosition);
			View view = convertView;
			if (convertView == null) {
				cstexpListView = new CommonExpandableListItemView();
				view = inflater
						.inflate(R.layout.layout_list_item_crm, null, false);
				cstexpListView.setUpText((TextView) view
						.findViewById(R.id.list_des_number_text_view));
				cstexpListView.setDownText((TextView) view
						.findViewById(R.id.list_des_name_text_view));
				cstexpListView.setRightarrow((ImageView) view
						.findViewById(R.id.listicon_image_view));
				cstexpListView.setRightDescription((TextView) view
						.findViewById(R.id.list_des_headline_text_view));
				cstexpListView.setRightDownDescription((TextView) view
						.findViewById(R.id.list_des_text_view));
				// The DynamicListLine is built from the item that first inflates this row; the
				// setData call below rebinds it to whichever item the row shows now.
				cstexpListView.setDynamicListLine(new DynamicListLine(context,
						(LinearLayout) view.findViewById(R.id.item),
						expandableListItem.getUiViewVO(), 10));
				view.setTag(cstexpListView);
			} else {
				cstexpListView = (CommonExpandableListItemView) view.getTag();
			}

			UiViewVO mUiViewVO = expandableListItem.getUiViewVO();

			cstexpListView.getDynamicListLine().setData(
					expandableListItem.getUiViewVO());

			// A missing UiViewVO counts as a non-override mode, so the fixed fields are bound.
			// With mode "override", only the dynamic lines are refreshed, and the fixed text and
			// icon views keep whatever the layout or an earlier item left in them.
			String mode = mUiViewVO != null ? mUiViewVO.getMode() : "";

			if (!"override".equals(mode)) {

				if (expandableListItem.getId() != null
						&& expandableListItem.getIsIdVisable()) {
					cstexpListView.getUpText()
							.setText(expandableListItem.getId());
					cstexpListView.getUpText().setVisibility(View.VISIBLE);
				}

				if (expandableListItem.getContactname() != null) {
					cstexpListView.getDownText().setText(
							expandableListItem.getContactname());
					cstexpListView.getDownText().setVisibility(View.VISIBLE);
				}

				// The short customer name wins over the full name, and the view is hidden when
				// both are null or empty; for example, cusabname "" and name "X" shows "X".
				if (!TextUtils.isEmpty(expandableListItem.getCusabname())) {
					cstexpListView.getRightDescription().setText(
							expandableListItem.getCusabname());
					cstexpListView.getRightDescription().setVisibility(View.VISIBLE);

				} else if (!TextUtils.isEmpty(expandableListItem.getName())) {
					cstexpListView.getRightDescription().setText(
							expandableListItem.getName());
					cstexpListView.getRightDescription().setVisibility(View.VISIBLE);

				} else {
					cstexpListView.getRightDescription().setVisibility(
							View.GONE);
				}

				if (expandableListItem.getPhone() != null) {
					cstexpListView.getRightDownDescription().setText(
							expandableListItem.getPhone());
					cstexpListView.getRightDownDescription().setVisibility(
							View.VISIBLE);
				}
				// Type "1" hides the arrow with INVISIBLE, so it keeps its space. "0" shows the
				// customer mark, and any other value, null included, clears the background but
				// leaves the view visible.
				if (expandableListItem.getType() != null
						&& expandableListItem.getType().equals("1")) {

					cstexpListView.getRightarrow().setVisibility(
							View.INVISIBLE);
				}

				else if (expandableListItem.getType() != null
						&& expandableListItem.getType().equals("0")) {

					cstexpListView
							.getRightarrow()
							.setBackgroundResource(
									R.drawable.customerlist_icon_customermark_normal);
					cstexpListView.getRightarrow().setVisibility(View.VISIBLE);
				} else {
					cstexpListView.getRightarrow().setBackgroundResource(0);
					cstexpListView.getRightarrow().setVisibility(View.VISIBLE);
				}
			}

			// The same in every branch: the group background is applied and focus is turned off,
			// so the row view itself does not take focus.
			view.setBackgroundResource(R.drawable.expand_list_group_bg);
			view.setFocusable(false);
			view.setFocusableInTouchMode(false);
			return view;
		} else if (detailclass.toString().contains("ContactDetailActivity")) {// 用于对不同的详细信息跳转界面进行区分处理
			final CommonExpandableListItem expandableListItem = cstlistchild
					.get(groupPosition).get(childPosition);
			ViewHold viewHold;
			View view = convertView;
			if (convertView == null) {
				viewHold = new ViewHold();
				view = inflater.inflate(R.layout.layout_list_item_contact_crm,
						null, false);
				viewHold.textView1 = (TextView) view
						.findViewById(R.id.list_contact_name_text_view);
				viewHold.textView2 = (TextView) view
						.findViewById(R.id.list_contact_post_text_view);
				viewHold.textView3 = (TextView) view
						.findViewById(R.id.list_contact_company_text_view);
				viewHold.imageView1 = (ImageView) view
						.findViewById(R.id.phone_shortcut);
				viewHold.imageView2 = (ImageView) view
						.findViewById(R.id.message_shortcut);
				viewHold.imageView3 = (ImageView) view
						.findViewById(R.id.mail_shortcut);

				viewHold.imageView4 = (ImageView) view
						.findViewById(R.id.listicon_image_view);

				// In the contact layout the whole inflated row is the DynamicListLine container,
				// not a child with the id item.
				viewHold.mDynamicListLine = new DynamicListLine(context,
						(LinearLayout) view, expandableListItem.getUiViewVO(),
						10);
				view.setTag(viewHold);
			} else {
				viewHold = (ViewHold) view.getTag();
			}
			// Subscribed anew on each bind, recycled rows included. Each tap asks for CALL_PHONE
			// through RxPermissions, which needs context to be an Activity, and the consumer runs
			// once the user answers. The phone number comes from the item captured in this bind.
			RxView.clicks(viewHold.imageView1)
					.compose(new RxPermissions((Activity) context).ensureEach(
							Manifest.permission.CALL_PHONE))
					.subscribe(new Consumer<Permission>() {
						@Override
						public void accept(Permission permission)
								throws Exception {
							if (permission.granted) {
								Intent intent = new Intent();
								// ACTION_CALL dials at once, so CALL_PHONE has to be granted
								// first. The phone is appended to "tel:" as is, and a null phone
								// becomes "tel:null" through string concatenation.
								intent.setAction("android.intent.action.CALL");
								intent.setData(Uri.parse("tel:"
										+ expandableListItem.getPhone()));
								context.startActivity(intent);
							} else {
								Toast.makeText(
										context,
										R.string.permission_phone_denied,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			// ensure folds the SEND_SMS result into one Boolean, which is true only when the
			// permission is granted.
			RxView.clicks(viewHold.imageView2)
					.compose(new RxPermissions((Activity) context)
							.ensure(Manifest.permission.SEND_SMS))
					.subscribe(new Consumer<Boolean>() {
						@Override
						public void accept(Boolean permission)
								throws Exception {
							if (permission) {
								Intent intent = new Intent();
								// SENDTO with an smsto: URI opens a messaging app addressed to the
								// item's phone. A refusal shows the same phone-denied string that
								// the call shortcut uses.
								intent.setAction("android.intent.action.SENDTO");
								intent.setData(Uri.parse("smsto:"
										+ expandableListItem.getPhone()));
								context.startActivity(intent);
							} else {
								Toast.makeText(
										context,
										R.string.permission_phone_denied,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			// A plain listener with no permission step: the item's email is appended to "mailto:"
			// as is, and createChooser lets the user pick among the apps that handle it.
			viewHold.imageView3.setOnClickListener(new View.OnClickListener() {
				// 邮件按钮调用起默认的邮箱应用
				@Override
				public void onClick(View v) {
					System.out.println(" mobile row");
					Uri uri = Uri.parse("mailto:"
							+ expandableListItem.getEmail());
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					context.startActivity(Intent.createChooser(intent, "请选择一个邮件应用"));
				}
			});

			// "N" hides the mark and "Y" shows the contact mark. Any other value leaves the icon's
			// visibility and background as the layout or the previous item on a recycled row left
			// them.
			if (expandableListItem.getType() != null
					&& expandableListItem.getType().equals("N")) {

				viewHold.imageView4.setVisibility(View.INVISIBLE);
			}

			if (expandableListItem.getType() != null
					&& expandableListItem.getType().equals("Y")) {

				viewHold.imageView4
						.setBackgroundResource(R.drawable.contactslist_icon_contactsmark_normal);
				viewHold.imageView4.setVisibility(View.VISIBLE);
			}

			viewHold.mDynamicListLine.setData(expandableListItem.getUiViewVO());
			// These texts are set without null checks; setText(null) shows an empty field.
			viewHold.textView1.setText(expandableListItem.getName());

			viewHold.textView2.setText(expandableListItem.getPost());
			viewHold.textView3.setText(expandableListItem.getCusabname());
			view.setBackgroundResource(R.drawable.expand_list_group_bg);
			view.setFocusable(false);
			view.setFocusableInTouchMode(false);
			return view;
		} else if (detailclass.toString().contains("ClueDetailActivity")) {// 用于对不同的详细信息跳转界面进行区分处理
			final CommonExpandableListItem expandableListItem = cstlistchild
					.get(groupPosition).get(childPosition);
			View view = convertView;
			if (convertView == null) {
				cstexpListView = new CommonExpandableListItemView();
				view = inflater
						.inflate(R.layout.layout_list_item_crm, null, false);
				cstexpListView.setRightDescription((TextView) view
						.findViewById(R.id.list_des_headline_text_view));
				cstexpListView.setRightDownDescription((TextView) view
						.findViewById(R.id.list_des_text_view));
				cstexpListView.setRightarrow((ImageView) view
						.findViewById(R.id.listicon_image_view));
				// Only this branch stores linearLayout2 in the holder, so that it can be hidden
				// below.
				cstexpListView.setLinearLayout2((LinearLayout) view
						.findViewById(R.id.linearLayout2));
				cstexpListView.setUpText((TextView) view
						.findViewById(R.id.list_des_number_text_view));
				cstexpListView.setDownText((TextView) view
						.findViewById(R.id.list_des_name_text_view));
				cstexpListView.setDynamicListLine(new DynamicListLine(context,
						(LinearLayout) view.findViewById(R.id.item),
						expandableListItem.getUiViewVO(), 10));
				view.setTag(cstexpListView);
			} else {
				cstexpListView = (CommonExpandableListItemView) view.getTag();
			}

			if (expandableListItem.getId() != null
					&& expandableListItem.getIsIdVisable()) {
				cstexpListView.getUpText()
						.setText(expandableListItem.getId());
				cstexpListView.getUpText().setVisibility(View.VISIBLE);
			}
			if (expandableListItem.getName() != null) {
				cstexpListView.getDownText().setText(
						expandableListItem.getName());
				cstexpListView.getDownText().setVisibility(View.VISIBLE);
			}else{
				cstexpListView.getDownText().setVisibility(
						View.GONE);
			}
			cstexpListView.getDynamicListLine().setData(
					expandableListItem.getUiViewVO());
			// Clue rows show only the id, the name and the dynamic lines; the arrow, both
			// right-side texts and linearLayout2 are always hidden.
			cstexpListView.getLinearLayout2().setVisibility(View.GONE);
			cstexpListView.getRightarrow().setVisibility(View.GONE);
			cstexpListView.getRightDescription().setVisibility(View.GONE);
			cstexpListView.getRightDownDescription().setVisibility(View.GONE);

			view.setBackgroundResource(R.drawable.expand_list_group_bg);
			view.setFocusable(false);
			view.setFocusableInTouchMode(false);
			return view;
		} else if (detailclass.toString().contains("ActionDetailActivity")) {// 用于对不同的详细信息跳转界面进行区分处理
			final CommonExpandableListItem expandableListItem = cstlistchild
					.get(groupPosition).get(childPosition);
			View view = convertView;
			if (convertView == null) {
				cstexpListView = new CommonExpandableListItemView();
				view = inflater
						.inflate(R.layout.layout_action_list_item_crm, null,
								false);
				cstexpListView.setUpText((TextView) view
						.findViewById(R.id.actionmainlist_item_name));
				cstexpListView.setDownText((TextView) view
						.findViewById(R.id.actionmainlist_item_successrate));
				cstexpListView.setRightDescription((TextView) view
						.findViewById(R.id.actionmainlist_item_type));
				cstexpListView.setRightDownDescription((TextView) view
						.findViewById(R.id.actionmainlist_item_tage));
				// The description's original ColorStateList is kept in its own tag at inflation,
				// so that each bind can restore it before choosing a status colour.
				cstexpListView.getRightDescription().setTag(cstexpListView.getRightDescription().getTextColors());
				cstexpListView.setDynamicListLine(new DynamicListLine(context,
						(LinearLayout) view,
						expandableListItem.getUiViewVO(), 10));
				view.setTag(cstexpListView);
			} else {
				cstexpListView = (CommonExpandableListItemView) view.getTag();
			}

			cstexpListView.getDynamicListLine().setData(
					expandableListItem.getUiViewVO());

			cstexpListView.getUpText().setText(expandableListItem.getName());
			// The slot found by the successrate id holds the item's id here.
			cstexpListView.getDownText().setText(expandableListItem.getId());

			cstexpListView.getRightDescription().setText(
					expandableListItem.getType());
			// The colour is reset first, so a recycled row that last showed a status colour loses
			// it when the new type matches no status.
			cstexpListView.getRightDescription().setTextColor((ColorStateList) cstexpListView.getRightDescription().getTag());
			if (expandableListItem.getType() != null) {
				cstexpListView.getRightDescription().setVisibility(
						View.VISIBLE);
				// The checks run in order and a later match overrides an earlier one; for example,
				// "未完成" matches only "完成" and gets the finished colour.
				if (expandableListItem.getType().contains("未开始")) {
					cstexpListView.getRightDescription().setTextColor(
							view.getResources().getColor(
									R.color.action_unfinish));
				}
				if (expandableListItem.getType().contains("进行中")) {
					cstexpListView.getRightDescription().setTextColor(
							view.getResources()
									.getColor(R.color.action_moving));
				}
				if (expandableListItem.getType().contains("完成")) {
					cstexpListView.getRightDescription().setTextColor(
							view.getResources().getColor(
									R.color.action_finished));
				}
			} else {
				cstexpListView.getRightDescription().setVisibility(View.GONE);
			}

			// The tag view in this layout shows the creator; a null creator shows an empty text.
			cstexpListView.getRightDownDescription().setText(
					expandableListItem.getCreater());

			view.setBackgroundResource(R.drawable.expand_list_group_bg);
			view.setFocusable(false);
			view.setFocusableInTouchMode(false);
			return view;
		} else if (!detailclass.toString().contains("ActionDetailActivity")) {// 用于对不同的详细信息跳转界面进行区分处理
			final CommonExpandableListItem expandableListItem = cstlistchild
					.get(groupPosition).get(childPosition);
			View view = convertView;
			if (convertView == null) {
				cstexpListView = new CommonExpandableListItemView();
				view = inflater.inflate(
						R.layout.action_layout_list_item_crm, null, false);
				cstexpListView.setUpText((TextView) view
						.findViewById(R.id.list_des_number_text_view));
				cstexpListView.setDownText((TextView) view
						.findViewById(R.id.list_des_name_text_view));
				cstexpListView.setRightarrow((ImageView) view
						.findViewById(R.id.listicon_image_view));
				cstexpListView.setRightDescription((TextView) view
						.findViewById(R.id.list_des_headline_text_view));
				cstexpListView.setRightDownDescription((TextView) view
						.findViewById(R.id.list_des_text_view));
				cstexpListView.setDynamicListLine(new DynamicListLine(context,
						(LinearLayout) view.findViewById(R.id.item),
						expandableListItem.getUiViewVO(), 10));
				view.setTag(cstexpListView);
			} else {
				cstexpListView = (CommonExpandableListItemView) view.getTag();
			}

			cstexpListView.getDynamicListLine().setData(
					expandableListItem.getUiViewVO());
			if (expandableListItem.getId() != null
					&& expandableListItem.getIsIdVisable()) {
				cstexpListView.getUpText()
						.setText(expandableListItem.getId());
				cstexpListView.getUpText().setVisibility(View.VISIBLE);
			} else {
				cstexpListView.getUpText().setVisibility(View.GONE);
			}

			if (expandableListItem.getCreater() != null) {
				cstexpListView.getDownText().setText(
						expandableListItem.getCreater());
				cstexpListView.getDownText().setVisibility(View.VISIBLE);
			} else {
				cstexpListView.getDownText().setVisibility(View.GONE);
			}

			if (expandableListItem.getName() != null) {
				cstexpListView.getRightDescription().setText(
						expandableListItem.getName());
				cstexpListView.getRightDescription().setVisibility(
						View.VISIBLE);
			}else{
				cstexpListView.getRightDescription().setVisibility(
						View.GONE);
			}
			// Same type mapping as the customer branch, except that "1" uses GONE, so the arrow
			// gives up its space.
			if (expandableListItem.getType() != null
					&& expandableListItem.getType().equals("1")) {

				cstexpListView.getRightarrow().setVisibility(View.GONE);
			}

			else if (expandableListItem.getType() != null
					&& expandableListItem.getType().equals("0")) {

				cstexpListView
						.getRightarrow()
						.setBackgroundResource(
								R.drawable.customerlist_icon_customermark_normal);
				cstexpListView.getRightarrow().setVisibility(View.VISIBLE);
			} else {
				cstexpListView.getRightarrow().setBackgroundResource(0);
				cstexpListView.getRightarrow().setVisibility(View.VISIBLE);
			}

			view.setBackgroundResource(R.drawable.expand_list_group_bg);
			view.setFocusable(false);
			view.setFocusableInTouchMode(false);
			return view;
		}
		return convertView;

	}

	/**
	 * Shows a toast only for the number text view's id, using flag from the constructor as the
	 * duration.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.list_des_number_text_view:
			Toast.makeText(context, "dsfdsf", flag).show();
		}
	}

	/**
	 * Throws when the child list is unset or has fewer groups than the group list.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return cstlistchild.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return customergroup.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return customergroup.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Inflates a fresh header on every call instead of reusing convertView, and shows the group
	 * entry's toString().
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.layout_leave_group_view_crm, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_leave_groupname);
		tv.setText(getGroup(groupPosition).toString());
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return super.areAllItemsEnabled();
	}

	/**
	 * Returning true lets the list report clicks on every child row.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
