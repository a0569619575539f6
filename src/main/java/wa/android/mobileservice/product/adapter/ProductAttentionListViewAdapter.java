/*
 * Shows the user's followed products and, in edit mode, lets one row be selected and then deleted.
 * The rows share three pieces of state: bBtnStatus holds one flag per row, lastPosition and
 * lastViewHolder mark the selected row, and each row's view is rebuilt from these on every
 * notifyDataSetChanged. Deleting a row clears its flag in the local database and unmarks matching
 * entries in StorageProductInfoHeader. It also removes the entry from ProductAttentionStorageData,
 * saves that store to XML, and drops the row from data and bBtnStatus. setListViewData must run
 * before the list is shown, because data starts null.
 */
package wa.android.mobileservice.product.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.ui.item.OPListItemViewData;
import wa.android.mobileservice.product.activity.ProductSearchableActivity;
import wa.android.mobileservice.product.itemviewdata.ProductAttentionStorageData;
import wa.android.mobileservice.product.itemviewdata.ProductDatabaseUtil;
import wa.android.mobileservice.product.itemviewdata.StorageProductInfoHeader;

import galnovex.u8.ma.mobileservice.R;

public class ProductAttentionListViewAdapter extends BaseAdapter {

	/**
	 * Holds one row's views; it is set as the tag of both the row and imageView1 so the click
	 * handler can get it back from the clicked view.
	 */
	private class ViewHold {
		private LinearLayout leftImgLayout, rightImgLayout;// 左右图片显示布局
		private ImageView imageView1;
		private TextView imageView2;
		private TextView textView1, textView2, textView3;
	}

	private Context context;
	private LayoutInflater inflater;
	private List<OPListItemViewData> data;
	/**
	 * Overwritten on every getView call, so it always refers to the row built most recently, not
	 * to the row that was clicked.
	 */
	private ViewHold viewHolder;
	/**
	 * lastViewHolder and lastPosition mark the selected row; null and -1 mean no row is selected.
	 */
	private ViewHold lastViewHolder = null;
	private int lastPosition = -1;
	private boolean bIsEditable;// 关注列表是否处于编辑状态
	/**
	 * Indexed like data; setListViewData and reSetBtnStatus rebuild it, and a delete removes the
	 * entry at the same index so both lists stay the same length.
	 */
	private List<Boolean> bBtnStatus;// selection status of each row's delete button

	public ProductAttentionListViewAdapter(Context context, boolean bSwitchFive) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		bIsEditable = bSwitchFive;
	}

	/**
	 * Only stores the flag; rows change when getView next runs.
	 */
	public void setListViewIsEditable(boolean bSwitchFive) {
		bIsEditable = bSwitchFive;
	}

	/**
	 * A null list becomes an empty one, and every flag is reset to false, so any earlier selection
	 * flags are dropped.
	 */
	public void setListViewData(List<OPListItemViewData> data) {
		this.data = data;
		if (this.data == null) {
			this.data = new ArrayList<OPListItemViewData>();
		}
		bBtnStatus = new ArrayList<Boolean>();
		int length = this.data.size();
		for (int i = 0; i < length; i++) {
			bBtnStatus.add(false);
		}
	}

	/**
	 * Sets every flag back to false without replacing data; does nothing while no data has been
	 * set.
	 */
	public void reSetBtnStatus() {
		if (data != null) {
			if (bBtnStatus == null) {
				bBtnStatus = new ArrayList<Boolean>();
			}
			bBtnStatus.clear();
			int length = data.size();
			for (int i = 0; i < length; i++) {
				bBtnStatus.add(false);
			}
		}
	}

	@Override
	public int getCount() {
		// Reads data directly, so setListViewData must have been called first.
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated every time, so each call creates a
		// fresh ViewHold.
		viewHolder = new ViewHold();
		convertView = inflater.inflate(R.layout.layout_service_attention_item_three_icon_clickable_ms, null);
		viewHolder.leftImgLayout = (LinearLayout) convertView.findViewById(R.id.focus_view);
		viewHolder.rightImgLayout = (LinearLayout) convertView.findViewById(R.id.delete_view);
		viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.service_layout_list_item_three_imageview);
		// Hidden by default; only the edit branch below shows it.
		viewHolder.imageView1.setVisibility(View.INVISIBLE);

		viewHolder.textView1 = (TextView) convertView.findViewById(R.id.layout_list_item_three_icon_text1);
		viewHolder.textView2 = (TextView) convertView.findViewById(R.id.layout_list_item_three_icon_text2);
		viewHolder.textView3 = (TextView) convertView.findViewById(R.id.layout_list_item_three_icon_text3);
		viewHolder.imageView2 = (TextView) convertView.findViewById(R.id.layout_list_item_three_imageview1);

		convertView.setTag(viewHolder);
		viewHolder.imageView1.setTag(viewHolder);

		// text3, text2 and text4 fill the first, second and third text views.
		viewHolder.textView1.setText(data.get(position).getText3());
		viewHolder.textView2.setText(data.get(position).getText2());
		viewHolder.textView3.setText(data.get(position).getText4());
		if (bIsEditable == true) {
			viewHolder.leftImgLayout.setVisibility(View.VISIBLE);
			viewHolder.rightImgLayout.setVisibility(View.INVISIBLE);
			viewHolder.imageView1.setVisibility(View.VISIBLE);
			viewHolder.imageView1.setFocusable(true);
			// The row's flag picks its look: selected rows show the confirm icon, a visible delete
			// area and black text.
			if (bBtnStatus.get(position) == true) {
				viewHolder.imageView1.setImageResource(R.drawable.commonkit_listdeleteok);// 设置删除按钮被点中样式
				viewHolder.rightImgLayout.setVisibility(View.VISIBLE);
				viewHolder.imageView2.setTextColor(context.getResources().getColor(R.color.black));
			} else {
				viewHolder.imageView1.setImageResource(R.drawable.commonkit_listdelete);
				viewHolder.imageView2.setTextColor(context.getResources().getColor(R.color.attention_del));
				viewHolder.rightImgLayout.setVisibility(View.INVISIBLE);
			}
			// If nothing is selected, this row becomes selected; otherwise the previous row is
			// cleared, and a click on a different row selects it. Example: row 2 is selected and
			// row 5 is tapped, so flag 2 becomes false, flag 5 becomes true and lastPosition is 5.
			// Tapping row 5 again clears flag 5 and sets lastPosition to -1.
			viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewHold holder = (ViewHold) v.getTag();// 获取当前对象

					if (ProductAttentionListViewAdapter.this.lastViewHolder == null && ProductAttentionListViewAdapter.this.lastPosition == -1) {
						holder.imageView1.setImageResource(R.drawable.commonkit_listdeleteok);
						viewHolder.rightImgLayout.setVisibility(View.VISIBLE);
						viewHolder.imageView2.setTextColor(context.getResources().getColor(R.color.black));
						ProductAttentionListViewAdapter.this.lastViewHolder = holder;
						ProductAttentionListViewAdapter.this.lastPosition = position;
						// register list item status
						ProductAttentionListViewAdapter.this.bBtnStatus.set(lastPosition, true);
					} else {
						ProductAttentionListViewAdapter.this.lastViewHolder.imageView1.setImageResource(R.drawable.commonkit_listdelete);
						viewHolder.imageView2.setTextColor(context.getResources().getColor(R.color.attention_del));
						viewHolder.rightImgLayout.setVisibility(View.INVISIBLE);
						// register list item status
						bBtnStatus.set(lastPosition, false);
						if (ProductAttentionListViewAdapter.this.lastPosition != position) {
							holder.imageView1.setImageResource(R.drawable.commonkit_listdeleteok);
							viewHolder.imageView2.setTextColor(context.getResources().getColor(R.color.black));
							ProductAttentionListViewAdapter.this.lastViewHolder = holder;
							ProductAttentionListViewAdapter.this.lastPosition = position;
							// register list item status
							bBtnStatus.set(lastPosition, true);
						} else {
							ProductAttentionListViewAdapter.this.lastViewHolder = null;
							ProductAttentionListViewAdapter.this.lastPosition = -1;
						}
					}
					// Redraws every row from bBtnStatus, so the icons and colours set above are
					// rebuilt from the flags.
					ProductAttentionListViewAdapter.this.notifyDataSetChanged();
				}
			});

			/**
			 * click button of delete style
			 */
			viewHolder.imageView2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The delete control only acts on a row whose flag is set.
					if (bBtnStatus.get(position)) {
						/** prepared data from current DataBase */
						ProductDatabaseUtil db = new ProductDatabaseUtil(context);
						/** open data base */
						db.open();
						try {
							/** get the value according to the position */
							Integer duplicate = StorageProductInfoHeader.getInstance().getDBMap().get(ProductAttentionStorageData.getInstance().getProductData().get(position));
							if (duplicate != null) {
								Cursor c = db.fetchProduct(duplicate);
								if (c != null) {
									try {
										// Writes the stored columns 1 to 5 back unchanged and
										// passes "false" as the last value.
										db.updateProduct(duplicate, c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), "false");
									} finally {
										// Closed in finally so the cursor is released even if the
										// update throws; the outer finally likewise always closes
										// the database.
										c.close();
									}
								}
							}
						} finally {
							/** close current data base */
							db.close();
						}
						
						// Every product entry whose text1 equals the removed product is unmarked.
						// This loop must run before removeProductData, because it reads the entry
						// at this position.
						int reserves = StorageProductInfoHeader.getInstance().getProductInfoList().size();
						for (int i = 0; i < reserves; i++) {
							if (ProductAttentionStorageData.getInstance().getProductData().get(position).equals(StorageProductInfoHeader.getInstance().getProductInfoList().get(i).getText1())) {
								StorageProductInfoHeader.getInstance().getProductInfoList().get(i).setIsFocus(false);
							}
						}
						// remove the related attention data
						ProductAttentionStorageData.getInstance().removeProductData(position);
						// Saves the attention store after the removal so the change persists.
						ProductAttentionStorageData.getInstance().writeProductAttentionXML(context);
						// remove current item data
						data.remove(position);
						/** reset current status */
						lastPosition = -1;
						lastViewHolder = null;
						// Removes the flag at the same index so bBtnStatus stays aligned with
						// data.
						bBtnStatus.remove(position);
						/** notify data set has changed */
						notifyDataSetChanged();
						// finish the edit item status
						if (data.size() <= 0) {
							((ProductSearchableActivity) context).loadNullLayout(true, ProductSearchableActivity.PageType.LEFT);
							bIsEditable = false;// 列表为空，退出编辑状态
						}

					}

				}
			});

		} else {

			// Outside edit mode the toggle is hidden, and any remembered selection gets its
			// background reset and is cleared.
			viewHolder.imageView1.setVisibility(View.INVISIBLE);
			viewHolder.imageView2.setFocusable(false);
			if (lastViewHolder != null) {
				lastViewHolder.imageView2.setBackgroundResource(R.drawable.wadetail_row_array);
				lastViewHolder = null;
				lastPosition = -1;
			}
		}

		return convertView;
	}

}
