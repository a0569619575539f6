/*
 * Backs the left-hand list on the product attention page. Each call to getView inflates a new row.
 * In editable mode, a row's image toggles a single "marked for delete" selection, and the marked
 * row's delete text removes the product. That selection lives in three places that must stay in
 * step: isSelectedPosition, selectedViewHolder and the per-row flags in bBtnStatus. Deleting
 * updates the product database, the shared StorageProductInfoHeader list and
 * ProductAttentionStorageData (also written to XML) before the row is dropped from this adapter.
 * setListViewData must be called before the list is shown, because getCount reads data.
 */
package wa.android.product.adapter_crm;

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
import wa.android.product.activity.ProductSearchableActivity;
import wa.android.product.itemviewdata.ProductAttentionStorageData;
import wa.android.product.itemviewdata.ProductDatabaseUtil;
import wa.android.product.itemviewdata.StorageProductInfoHeader;
import wa.u8.crm.mk.R;

/**
 * 产品关注中左侧列表的ListView适配器
 *
 */
public class ProductAttentionListViewAdapter extends BaseAdapter
{
	
	/*
	 * 列表条目的视图持有类
	 */
	public class ViewHold
	{
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
		/**
		 * Although named like an image, this is a TextView, and it acts as the row's delete
		 * button.
		 */
		TextView imageView2;
		ImageView imageView1;
		LinearLayout leftImgLayout;
		LinearLayout rightImgLayout;
	}

	private List<OPListItemViewData> data; // 定义了一个UI的数据接口类对象data

	private LayoutInflater inflater; // 创建了一个LayoutInflater对象

	private Context context; // 定义了一个上下文对象

	private boolean bIsEditable; // 定义了一个是否可编辑的标志

	/**
	 * Replaced by a new holder on every getView call, so it refers to the row built most recently.
	 */
	private ViewHold viewHolder;

	/**
	 * Holder of the row currently marked for deletion, or null when no row is marked; set and
	 * cleared together with isSelectedPosition.
	 */
	private ViewHold selectedViewHolder = null;
	
	/**
	 * -1 means no row is marked; otherwise it is the data index of the marked row.
	 */
	private int isSelectedPosition = -1;
	
	/**
	 * One flag per entry in data, true when that row shows its delete button; getView indexes it
	 * by position, so it must always have the same length as data.
	 */
	private List<Boolean> bBtnStatus;
	
	/*
	 * 构造函数1,实例化UI的数据接口类对象data
	 * @param context 上下文对象
	 * @param isEditable 一个是否可编辑的标志，true为可编辑
	 */
	public ProductAttentionListViewAdapter(Context context, boolean isEditable)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.bIsEditable = isEditable;
	}
	
	/*
	 * 设置是否可编辑
	 * @param isEditable 是否可编辑标志，true为可编辑
	 */
	public void setListViewIsEditable(boolean isEditable)
	{
		this.bIsEditable = isEditable;
	}
	
	/*
	 * 数据显示:设置ListView条目的数据
	 * @param data ListView中小图标的UI接口数据列表
	 */
	public void setListViewData(List<OPListItemViewData> data)
	{
		// Replacing the data also clears any selection, because the old positions no longer apply;
		// null becomes an empty list.
		this.data = data;
		
		if(this.data == null)
		{
			this.data = new ArrayList<OPListItemViewData>();
		}
		
		// Starts with one false flag per item, so every row begins unmarked.
		this.bBtnStatus = new ArrayList<Boolean>();
		this.isSelectedPosition = -1;
		this.selectedViewHolder = null;
		
		int nTempCount = this.data.size();
		
		for(int i = 0; i < nTempCount; i++)
		{
			this.bBtnStatus.add(false);
		}
	}
	
	/*
	 * 重置删除按钮的状态集合
	 */
	public void reSetBtnStatus()
	{
		// Does nothing until data has been set; otherwise it clears every flag and the selection,
		// keeping the flag count equal to the item count.
		if (null != this.data) {
			
			if(null == this.bBtnStatus)
			{
				this.bBtnStatus = new ArrayList<Boolean>();
			}
			
			this.bBtnStatus.clear();
			this.isSelectedPosition = -1;
			this.selectedViewHolder = null;
			
			int nTempCount = this.data.size();
			
			for(int i = 0; i < nTempCount; i++)
			{
				this.bBtnStatus.add(false);
			}
		}
	}

	@Override
	public int getCount()
	{
		// data is null until setListViewData has been called, so this must not run before then.
		return this.data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// convertView is ignored, and a fresh layout and holder are built every time, so each
		// holder matches exactly one position.
		this.viewHolder = new ViewHold();
		
		convertView = inflater.inflate(R.layout.layout_attention_item_three_icon_clickable_zl, null);
		this.viewHolder.leftImgLayout=(LinearLayout) convertView.findViewById(R.id.focus_view);
		this.viewHolder.rightImgLayout=(LinearLayout) convertView.findViewById(R.id.delete_view);
		this.viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.layout_list_item_three_imageview);
		this.viewHolder.imageView1.setVisibility(View.INVISIBLE);
		this.viewHolder.textView1 = (TextView) convertView.findViewById(R.id.layout_list_item_three_icon_text1);
		this.viewHolder.textView2 = (TextView) convertView.findViewById(R.id.layout_list_item_three_icon_text2);
		this.viewHolder.textView3 = (TextView) convertView.findViewById(R.id.layout_list_item_three_icon_text3);
		this.viewHolder.textView4 = (TextView) convertView.findViewById(R.id.layout_list_item_three_icon_text4);
		this.viewHolder.imageView2 = (TextView) convertView.findViewById(R.id.layout_list_item_three_imageview1);
		convertView.setTag(viewHolder);
		// The click handler reads this tag to find the holder of the row whose image was tapped.
		this.viewHolder.imageView1.setTag(viewHolder);
		
		// textView1 shows text3, textView2 shows text2 and textView4 shows text4; textView3 is
		// left as inflated.
		this.viewHolder.textView1.setText(this.data.get(position).getText3());
		this.viewHolder.textView2.setText(this.data.get(position).getText2());
		this.viewHolder.textView4.setText(this.data.get(position).getText4());

		/* 可编辑状态下的处理方式和回调函数 */
		if (bIsEditable)
		{
			this.viewHolder.leftImgLayout.setVisibility(View.VISIBLE);
			this.viewHolder.rightImgLayout.setVisibility(View.INVISIBLE);
			this.viewHolder.imageView1.setVisibility(View.VISIBLE);
			this.viewHolder.imageView1.setFocusable(true);
			// The row's look comes from its flag, so after notifyDataSetChanged the rebuilt rows
			// reflect whatever the click handler stored.
			if (this.bBtnStatus.get(position))
			{
				this.viewHolder.imageView1.setImageResource(R.drawable.commonkit_listdeleteok);
				this.viewHolder.rightImgLayout.setVisibility(View.VISIBLE);
				this.viewHolder.imageView2.setTextColor(context.getResources().getColor(R.color.black));
			}
			else
			{
				this.viewHolder.imageView1.setImageResource(R.drawable.commonkit_listdelete);
				this.viewHolder.imageView2.setTextColor(context.getResources().getColor(R.color.attention_del));
				this.viewHolder.rightImgLayout.setVisibility(View.INVISIBLE);
			}
			viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ViewHold viewHolder = (ViewHold) ((ImageView) v).getTag();
					// With nothing marked, the tapped row becomes the one marked row and its flag
					// is set.
					if (selectedViewHolder == null && isSelectedPosition == -1) {
						viewHolder.imageView1.setImageResource(R.drawable.commonkit_listdeleteok);
						ProductAttentionListViewAdapter.this.viewHolder.rightImgLayout.setVisibility(View.VISIBLE);
						ProductAttentionListViewAdapter.this.viewHolder.imageView2.setTextColor(context.getResources().getColor(R.color.black));
						selectedViewHolder = viewHolder;
						
						isSelectedPosition = position;
						bBtnStatus.set(isSelectedPosition, true);
					}
					else
					{
						// A row is already marked, so it is unmarked first. Example: row 2 is
						// marked and row 5 is tapped; flag 2 becomes false, flag 5 becomes true
						// and isSelectedPosition becomes 5. Tapping row 2 again instead leaves no
						// row marked and sets -1.
						selectedViewHolder.imageView1.setImageResource(R.drawable.commonkit_listdelete);
						ProductAttentionListViewAdapter.this.viewHolder.imageView2.setTextColor(context.getResources().getColor(R.color.attention_del));
						ProductAttentionListViewAdapter.this.viewHolder.rightImgLayout.setVisibility(View.INVISIBLE);
						bBtnStatus.set(isSelectedPosition, false);
						if (isSelectedPosition!= position) {
							viewHolder.imageView1.setImageResource(R.drawable.commonkit_listdeleteok);
							ProductAttentionListViewAdapter.this.viewHolder.imageView2.setTextColor(context.getResources().getColor(R.color.black));
							selectedViewHolder = viewHolder;
							isSelectedPosition = position;
							
							bBtnStatus.set(isSelectedPosition, true);
						} else {
							selectedViewHolder = null;
							isSelectedPosition = -1;
						}
					}
					
					// Rebuilds all rows from bBtnStatus so the images match the flags.
					notifyDataSetChanged();
				}
			});

			/* 点击删除按钮时删除该关注条目 */
			this.viewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Taps on an unmarked row's delete text do nothing.
					if (bBtnStatus.get(position)) {
					// 对数据库进行更新操作
					ProductDatabaseUtil mDbHelper = new ProductDatabaseUtil(context);
					mDbHelper.open();
					// Looks up the database id using the product key at the same position in
					// ProductAttentionStorageData, which relies on that list having the same order
					// as data.
					Integer id = StorageProductInfoHeader.getInstance().getDBMap().get(ProductAttentionStorageData.getInstance().getProductData().get(position));
					if (id != null) {
						Cursor c = mDbHelper.fetchProduct(id);
						if (c != null) { // 更新数据库中对应数据的focus字段状态
							// Rewrites the record with columns 1 to 5 taken from the cursor
							// unchanged, and "false" as the last value to clear the focus state.
							mDbHelper.updateProduct(id, c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), "false");
							c.close();
						}
					}
					mDbHelper.close();

					// 根据此页面的点击动作进行键值对更新操作
					int nCount = StorageProductInfoHeader.getInstance().getProductInfoList().size();
					for (int i = 0; i < nCount; i++)
					{
						if (ProductAttentionStorageData.getInstance().getProductData().get(position).equals(
								StorageProductInfoHeader.getInstance().getProductInfoList().get(i).getText1()))
						{
							StorageProductInfoHeader.getInstance().getProductInfoList().get(i).setIsFocus(false);
						}
					}
					
					// The key must be removed from storage before the XML is written, so the saved
					// file no longer lists it.
					ProductAttentionStorageData.getInstance().removeProductData(position);// 点击删除按钮删除选中的内容
					ProductAttentionStorageData.getInstance().writeProductAttentionXML(context);
					
					// data and bBtnStatus are shortened at the same index to stay the same length;
					// the selection is reset because the marked row is the one removed.
					data.remove(position);
					isSelectedPosition = -1;
					selectedViewHolder = null;
					bBtnStatus.remove(position);
					notifyDataSetChanged();

					// When the last item is gone, the host activity, which must be a
					// ProductSearchableActivity, shows its empty layout for the left page, and
					// edit mode is turned off.
					if (data.size() <= 0)
					{
						((ProductSearchableActivity)context).loadNullLayout(true, ProductSearchableActivity.PageType.LEFT);
						bIsEditable = false;
					}
					}
				}
			});
		}
		else
		{
			// Outside edit mode the toggle is hidden, and any selection left over from editing is
			// dropped.
			this.viewHolder.imageView1.setVisibility(View.INVISIBLE);
			this.viewHolder.imageView2.setFocusable(false);
			if(selectedViewHolder != null)
			{
				selectedViewHolder.imageView2.setBackgroundResource(R.drawable.wadetail_row_array);
				selectedViewHolder = null;
				isSelectedPosition = -1;
			}
		}
		
		return convertView;
	}
}
