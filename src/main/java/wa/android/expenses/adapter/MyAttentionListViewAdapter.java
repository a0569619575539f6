/*
 * Shows the user's followed expense entries in a list with an edit mode in which one row at a time
 * can be marked and then removed. setListViewType and setListViewData must both be called before
 * the list is drawn, because getView switches on type and every count and row read goes through
 * data. bBtnStatus holds one mark flag per row, while isSelectedPosition and selectedViewHolder
 * remember the single marked row (-1 and null when none). Tapping a row's left icon moves the
 * mark, and tapping the right control of a marked row clears its follow flag in the local
 * database, drops it from the stored follow list and removes the row.
 */
package wa.android.expenses.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8.expense.R;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.ui.item.OPListItemViewData;
import wa.android.expenses.activity.MyExpenseAttentionActivity;
import wa.android.expenses.data.ExpensesListData;
import wa.android.expenses.itemviewdata.ExpenseDatabaseUtil;
import wa.android.expenses.itemviewdata.MyAttentionStorageData;

public class MyAttentionListViewAdapter extends BaseAdapter {
	/**
	 * Holds one row's child views; it is set as the tag of both the row and its left icon so a
	 * click handler can get back to the tapped row's views.
	 */
	public class ViewHold {
		LinearLayout leftImgLayout;
		ImageView imageView1;
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
		TextView imageView2;
		LinearLayout rightImgLayout;
	}

	private Context context;
	private LayoutInflater inflater;
	private List<OPListItemViewData> data;
	/**
	 * When true, rows show the mark and delete controls and get click listeners; when false, those
	 * controls are hidden and any remembered selection is dropped while drawing.
	 */
	private boolean bIsEditable;
	private MyAttentionStorageData.AttentionType type;
	/**
	 * One flag per entry of data, in the same order; it is removed together with its row so the
	 * two lists stay aligned.
	 */
	private List<Boolean> bBtnStatus;
	private ViewHold viewHolder;
	private ViewHold selectedViewHolder = null;
	/**
	 * -1 means no row is marked.
	 */
	private int isSelectedPosition = -1;

	public MyAttentionListViewAdapter(Context context, boolean bIsEditable) {
		super();
		// init
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.bIsEditable = bIsEditable;

	}

	public void setListViewIsEditable(boolean bIsEditable) {
		this.bIsEditable = bIsEditable;
	}

	public void setListViewType(MyAttentionStorageData.AttentionType type) {
		this.type = type;
	}

	/**
	 * A null list becomes an empty one so getCount returns 0, and every flag is reset to false, so
	 * earlier marks are lost.
	 */
	public void setListViewData(List<OPListItemViewData> viewDatas) {
		this.data = viewDatas;
		if (data == null) {
			data = new ArrayList<OPListItemViewData>();
		}

		bBtnStatus = new ArrayList<Boolean>();
		int iSize = data.size();
		for (int i = 0; i < iSize; i++) {
			bBtnStatus.add(false);
		}
	}

	/**
	 * init btn status for every item of the current data
	 */
	public void reSetBtnStatus() {
		// Does nothing until setListViewData has supplied a list; otherwise the flag list is
		// reused and refilled with one false per row.
		if (data == null)
			return;

		if (bBtnStatus == null) {
			bBtnStatus = new ArrayList<Boolean>();
		}
		bBtnStatus.clear();
		int iSize = data.size();
		for (int i = 0; i < iSize; i++) {
			bBtnStatus.add(false);
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int currentPosition) {
		// The position doubles as the id, so ids shift when a row is removed.
		return currentPosition;
	}

	@Override
	public View getView(final int currentPosition, View currentView, ViewGroup parent) {
		// A new holder and a freshly inflated row are made on every call, replacing currentView,
		// so the field viewHolder always refers to the last row built.
		viewHolder = new ViewHold();
		switch (type) {
		case EXPENSE:
			currentView = inflater.inflate(R.layout.layout_attention_item_four_icon_clickable_expense, null);
			viewHolder.leftImgLayout = (LinearLayout) currentView.findViewById(R.id.focus_view);
			viewHolder.rightImgLayout = (LinearLayout) currentView.findViewById(R.id.delete_view);
			viewHolder.imageView1 = (ImageView) currentView.findViewById(R.id.layout_list_item_four_imageview);
			viewHolder.imageView1.setVisibility(View.INVISIBLE);
			viewHolder.textView1 = (TextView) currentView.findViewById(R.id.layout_list_item_four_text1);
			viewHolder.textView2 = (TextView) currentView.findViewById(R.id.layout_list_item_four_text2);
			viewHolder.textView3 = (TextView) currentView.findViewById(R.id.layout_list_item_four_text3);
			viewHolder.textView4 = (TextView) currentView.findViewById(R.id.layout_list_item_four_text4);
			viewHolder.imageView2 = (TextView) currentView.findViewById(R.id.layout_list_item_four_imageview1);
			break;
		default:
			break;
		}

		currentView.setTag(viewHolder);

		// Lets the click handler find the holder of the row whose icon was tapped.
		viewHolder.imageView1.setTag(viewHolder);

		switch (type) {
		case EXPENSE:
			viewHolder.textView1.setText(data.get(currentPosition).getText1());
			viewHolder.textView2.setText(data.get(currentPosition).getText2());
			viewHolder.textView3.setText(data.get(currentPosition).getText3());
			viewHolder.textView4.setText(data.get(currentPosition).getText4());
			break;
		default:
			break;
		}

		if (bIsEditable) {

			viewHolder.leftImgLayout.setVisibility(View.VISIBLE);
			viewHolder.rightImgLayout.setVisibility(View.VISIBLE);
			viewHolder.imageView1.setVisibility(View.VISIBLE);
			viewHolder.imageView2.setFocusable(true);

			// The stored flag, not the view, decides how the row looks, so a mark survives the
			// redraw that follows each click.
			if (bBtnStatus.get(currentPosition)) {
				viewHolder.imageView1.setImageResource(R.drawable.commonkit_listdeleteok);
				viewHolder.rightImgLayout.setVisibility(View.VISIBLE);
				viewHolder.imageView2.setTextColor(context.getResources().getColor(R.color.attention_del));
			} else {

				viewHolder.imageView1.setImageResource(R.drawable.commonkit_listdelete);
				viewHolder.imageView2.setTextColor(context.getResources().getColor(R.color.attention_del));
				viewHolder.rightImgLayout.setVisibility(View.INVISIBLE);

			}

			viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHold imgButton = (ViewHold) ((ImageView) v).getTag();
					// With nothing marked, the tapped row becomes marked; otherwise the old mark
					// is cleared and, if a different row was tapped, that row is marked instead.
					// Example: row 2 marked, tap row 5 gives flag 2 false, flag 5 true, position
					// 5; tapping row 5 again gives flag 5 false and position -1.
					if (selectedViewHolder == null && isSelectedPosition == -1) {
						imgButton.imageView1.setImageResource(R.drawable.commonkit_listdeleteok);
						viewHolder.rightImgLayout.setVisibility(View.VISIBLE);
						viewHolder.imageView2.setTextColor(R.color.attention_del);
						selectedViewHolder = imgButton;
						isSelectedPosition = currentPosition;
						bBtnStatus.set(isSelectedPosition, true);
					} else {
						selectedViewHolder.imageView1.setImageResource(R.drawable.commonkit_listdelete);
						viewHolder.imageView2.setTextColor(R.color.attention_del);
						viewHolder.rightImgLayout.setVisibility(View.INVISIBLE);
						bBtnStatus.set(isSelectedPosition, false);
						if (isSelectedPosition != currentPosition) {

							imgButton.imageView1.setImageResource(R.drawable.commonkit_listdeleteok);
							viewHolder.imageView2.setTextColor(R.color.black);
							selectedViewHolder = imgButton;
							isSelectedPosition = currentPosition;
							bBtnStatus.set(isSelectedPosition, true);
						} else {
							selectedViewHolder = null;
							isSelectedPosition = -1;
						}
					}
					// Redraws every row so each repaints from bBtnStatus.
					notifyDataSetChanged();
				}
			});

			viewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The delete control acts only on a row that is currently marked.
					if (bBtnStatus.get(currentPosition)) {
						switch (type) {
						case EXPENSE:

							// 取消数据库中的关注标记,并更新列表数据
							ExpenseDatabaseUtil databaseUtil = new ExpenseDatabaseUtil(context);
							databaseUtil.open();
							// The stored follow entry at the same position is the key into the
							// database id map, so the stored list is expected to be in the same
							// order as data; a missing id skips the database step but the entry is
							// still removed below.
							Integer id = ExpensesListData.getInstance().getDBMap()
									.get(MyAttentionStorageData.getInstance().getExpenseData().get(currentPosition));
							if (id != null) {
								Cursor mCursor = databaseUtil.fetchExpense(id);

								if (mCursor != null) {
									// Rewrites the record with columns 1 to 5 as read and "false"
									// as the last value, clearing its follow mark.
									databaseUtil.updateExpense(id, mCursor.getString(1), mCursor.getString(2),
											mCursor.getString(3), mCursor.getString(4), mCursor.getString(5), "false");
									mCursor.close();
								}
							}
							databaseUtil.close();
							// The entry is removed before the XML is written so the saved file no
							// longer contains it.
							MyAttentionStorageData.getInstance().removeExpenseData(currentPosition);
							MyAttentionStorageData.writeExpenseAttentionXML(context);

							// remove data
							data.remove(currentPosition);
							break;
						default:
							break;
						}

						// init listview data
						isSelectedPosition = -1;
						selectedViewHolder = null;
						bBtnStatus.remove(currentPosition);
						notifyDataSetChanged();

						// Once the last row is gone, the hosting context, which must be a
						// MyExpenseAttentionActivity, is told to show its empty layout.
						if (data.isEmpty()) {
							((MyExpenseAttentionActivity) context).loadNullLayout(true);
						}
					}

				}
			});

		} else {
			viewHolder.imageView1.setVisibility(View.INVISIBLE);
			viewHolder.imageView2.setFocusable(false);
			// Leaving edit mode forgets the remembered selection; the flags in bBtnStatus are left
			// as they are.
			if (selectedViewHolder != null) {
				selectedViewHolder.imageView2.setBackgroundResource(R.drawable.wadetail_row_array);
				selectedViewHolder = null;
				isSelectedPosition = -1;
			}
		}
		return currentView;
	}

}
