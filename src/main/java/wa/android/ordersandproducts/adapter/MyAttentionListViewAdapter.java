/*
 * An adapter for a list of followed records: orders, dispatches, returns, products or quotations.
 * In edit mode the user can pick one row and remove its record from the followed set. The caller
 * must call setListViewType and setListViewData before the list asks for rows, because getCount
 * and getView read type and data. getView builds a fresh row each time and fills its texts by
 * type. In edit mode a tap on a row's left icon toggles a single selection, kept in
 * selectedViewHolder, isSelectedPosition and bBtnStatus. A tap on the delete text of the selected
 * row sets that record's follow flag to "false" in its local database, drops it from
 * MyAttentionStorageData, rewrites that type's XML file and removes the row.
 */
package wa.android.ordersandproducts.adapter;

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
import wa.android.order.activity.OrdersListActivity;
import wa.android.order.data.OrdersListData;
import wa.android.order.itemviewdata.OrderDatabaseUtil;
import wa.android.ordersandproducts.itemviewdata.MyAttentionStorageData;
import wa.android.ordersandproducts.itemviewdata.StorageProductInfoHeader;
import wa.android.product.itemviewdata.ProductDatabaseUtil;
import wa.android.quotation.QuotationDatabaseUtil;
import wa.android.quotation.QuotationListActivity;
import wa.android.returns.activity.ReturnsListActivity;
import wa.android.returns.data.ReturnsListData;
import wa.android.returns.itemviewdata.ReturnsDatabaseUtil;
import wa.android.shipments.activity.ShipmentsListActivity;
import wa.android.shipments.data.ShipmentsListData;
import wa.android.shipments.itemviewdata.ShipmentDatabaseUtil;
import wa.u8.crm.mk.R;

public class MyAttentionListViewAdapter extends BaseAdapter
{

	/**
	 * Holder of the row most recently built by getView; it is replaced on every getView call.
	 */
	private ViewHold viewHolder;		
	/**
	 * Holder of the currently selected row, or null when nothing is selected; it is kept in step
	 * with isSelectedPosition.
	 */
	private ViewHold selectedViewHolder = null;
	/**
	 * Index of the selected row in data; -1 means no row is selected.
	 */
	private int isSelectedPosition = -1;
	/**
	 * Edit mode flag; only when it is true does getView show the selection icon and attach the
	 * select and delete click listeners.
	 */
	private boolean bIsEditable;
	/**
	 * Category shown by this adapter; it picks the row layout, which item texts are shown and
	 * which database and storage list a delete touches. It must be set before getView runs, since
	 * a switch on a null enum throws NullPointerException.
	 */
	private MyAttentionStorageData.AttentionType type;
	private List<OPListItemViewData> data;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * One flag per entry of data, true only for the selected row; index i always refers to data
	 * entry i, so both lists must grow and shrink together.
	 */
	private List<Boolean> bBtnStatus;

	/**
	 * Caches a LayoutInflater for getView; type and data stay unset until their setters are
	 * called.
	 */
	public MyAttentionListViewAdapter(Context context,boolean bIsEditable )
	{
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.bIsEditable = bIsEditable;
	}

	/**
	 * 设置是否是编辑状态
	 */
	public void setListViewIsEditable(boolean bIsEditable )
	{
		this.bIsEditable = bIsEditable;
	}

	/**
	 * 设置MyAttentionStorageData中的某中attentaion类型。
	 * @param type 有多种类型。
	 */
	public void setListViewType(MyAttentionStorageData.AttentionType type )
	{
		this.type = type;
	}
	
	/**
	 * 设置ListView的数据
	 * @param data
	 */
	
	public void setListViewData(List<OPListItemViewData> data )
	{
		this.data = data;
		// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
		if(this.data == null) {
        	this.data = new ArrayList<OPListItemViewData>();
        }
		 // Rebuilt to match the new data one to one, all unselected; for example, three entries
		 // give [false, false, false].
		 bBtnStatus = new ArrayList<Boolean>();
    	for (int i = 0; i < this.data.size(); i++) {
    		bBtnStatus.add(false);
    	}
	}
	
	/**
	 * clear bBtnStatus data ，Select state
	 */
	
	public void reSetBtnStatus()
	{
		// Does nothing while data is null. It keeps the flag list the same length as data but
		// marks every row unselected; selectedViewHolder and isSelectedPosition are left as they
		// are.
		if(data != null)
		{
			if(bBtnStatus == null)
	        {
	        	bBtnStatus = new ArrayList<Boolean>();
	        }
			bBtnStatus.clear();
			for (int i = 0; i < data.size(); i++) {
				bBtnStatus.add(false);
            }
		}
	}

	@Override
	public int getCount()
	{
		// Throws NullPointerException if setListViewData has not been called yet.
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row id is simply the position; rows have no stable id.
		return position;
	}

	/**
	 *   每次都重新创建条目视图，不复用convertView
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A new holder and a newly inflated row are made on every call; convertView is always
		// overwritten, never reused.
		viewHolder = new ViewHold();
		final int currentPosition = position;
		// ORDER, DISPATCH, RETURNS and QUOTATION share the four-text layout; PRODUCT uses the
		// three-text layout, so textView4 stays null for products.
		switch(type)
		{
		case ORDER:
			convertView = inflater.inflate(R.layout.layout_attention_item_four_icon_clickable_crm, null);
			viewHolder.leftImgLayout = (LinearLayout)convertView.findViewById(R.id.focus_view);
			viewHolder.rightImgLayout = (LinearLayout)convertView.findViewById(R.id.delete_view);
			viewHolder.imageView1 = (ImageView)convertView.findViewById(R.id.layout_list_item_four_imageview);
			// The selection icon starts hidden; it is made visible again below only in edit mode.
			viewHolder.imageView1.setVisibility(View.INVISIBLE);
			viewHolder.textView1 = (TextView)convertView.findViewById(R.id.layout_list_item_four_text1);
			viewHolder.textView2 = (TextView)convertView.findViewById(R.id.layout_list_item_four_text2);
			viewHolder.textView3 = (TextView)convertView.findViewById(R.id.layout_list_item_four_text3);
			viewHolder.textView4 = (TextView)convertView.findViewById(R.id.layout_list_item_four_text4);
			viewHolder.imageView2 = (TextView)convertView.findViewById(R.id.layout_list_item_four_imageview1);
			break;
		case DISPATCH:
			convertView = inflater.inflate(R.layout.layout_attention_item_four_icon_clickable_crm, null);
			viewHolder.leftImgLayout = (LinearLayout)convertView.findViewById(R.id.focus_view);
			viewHolder.rightImgLayout = (LinearLayout)convertView.findViewById(R.id.delete_view);
			viewHolder.imageView1 = (ImageView)convertView.findViewById(R.id.layout_list_item_four_imageview);
			viewHolder.imageView1.setVisibility(View.INVISIBLE);
			viewHolder.textView1 = (TextView)convertView.findViewById(R.id.layout_list_item_four_text1);
			viewHolder.textView2 = (TextView)convertView.findViewById(R.id.layout_list_item_four_text2);
			viewHolder.textView3 = (TextView)convertView.findViewById(R.id.layout_list_item_four_text3);
			viewHolder.textView4 = (TextView)convertView.findViewById(R.id.layout_list_item_four_text4);
			viewHolder.imageView2 = (TextView)convertView.findViewById(R.id.layout_list_item_four_imageview1);
			break;
		case RETURNS:
			convertView = inflater.inflate(R.layout.layout_attention_item_four_icon_clickable_crm, null);
			viewHolder.leftImgLayout = (LinearLayout)convertView.findViewById(R.id.focus_view);
			viewHolder.rightImgLayout = (LinearLayout)convertView.findViewById(R.id.delete_view);
			viewHolder.imageView1 = (ImageView)convertView.findViewById(R.id.layout_list_item_four_imageview);
			viewHolder.imageView1.setVisibility(View.INVISIBLE);
			viewHolder.textView1 = (TextView)convertView.findViewById(R.id.layout_list_item_four_text1);
			viewHolder.textView2 = (TextView)convertView.findViewById(R.id.layout_list_item_four_text2);
			viewHolder.textView3 = (TextView)convertView.findViewById(R.id.layout_list_item_four_text3);
			viewHolder.textView4 = (TextView)convertView.findViewById(R.id.layout_list_item_four_text4);
			viewHolder.imageView2 = (TextView)convertView.findViewById(R.id.layout_list_item_four_imageview1);
			break;
		case PRODUCT:
			convertView = inflater.inflate(R.layout.layout_attention_item_three_icon_clickable_crm, null);
			viewHolder.leftImgLayout = (LinearLayout) convertView.findViewById(R.id.focus_view);
			viewHolder.rightImgLayout = (LinearLayout) convertView.findViewById(R.id.delete_view);
			viewHolder.imageView1 = (ImageView)convertView.findViewById(R.id.layout_list_item_three_icon_imageview);
			viewHolder.imageView1.setVisibility(View.INVISIBLE);
			viewHolder.textView1 = (TextView)convertView.findViewById(R.id.layout_list_item_three_icon_text1);
			viewHolder.textView2 = (TextView)convertView.findViewById(R.id.layout_list_item_three_icon_text2);
			viewHolder.textView3 = (TextView)convertView.findViewById(R.id.layout_list_item_three_icon_text3);
			viewHolder.imageView2 = (TextView)convertView.findViewById(R.id.layout_list_item_three_imageview1);
			break;
			
		case QUOTATION:
			convertView = inflater.inflate(R.layout.layout_attention_item_four_icon_clickable_crm, null);
			viewHolder.leftImgLayout = (LinearLayout)convertView.findViewById(R.id.focus_view);
			viewHolder.rightImgLayout = (LinearLayout)convertView.findViewById(R.id.delete_view);
			viewHolder.imageView1 = (ImageView)convertView.findViewById(R.id.layout_list_item_four_imageview);
			viewHolder.imageView1.setVisibility(View.INVISIBLE);
			viewHolder.textView1 = (TextView)convertView.findViewById(R.id.layout_list_item_four_text1);
			viewHolder.textView2 = (TextView)convertView.findViewById(R.id.layout_list_item_four_text2);
			viewHolder.textView3 = (TextView)convertView.findViewById(R.id.layout_list_item_four_text3);
			viewHolder.textView4 = (TextView)convertView.findViewById(R.id.layout_list_item_four_text4);
			viewHolder.imageView2 = (TextView)convertView.findViewById(R.id.layout_list_item_four_imageview1);
			break;
		}
		// The holder is tagged on both the row and the icon, so the icon's click listener can get
		// the tapped row's holder back through view.getTag().
		convertView.setTag(viewHolder);
		// Tagging the icon needs imageView1 to be non-null, so every case above must set it.
		viewHolder.imageView1.setTag(viewHolder);
		
		
		switch(type)
		{
		case ORDER:
			viewHolder.textView1.setText(data.get(position).getText1());
			viewHolder.textView2.setText(data.get(position).getText2());
			viewHolder.textView3.setText(data.get(position).getText3());
			viewHolder.textView4.setText(data.get(position).getText4());
			break;
			
		case DISPATCH:
			viewHolder.textView1.setText(data.get(position).getText1());
			viewHolder.textView2.setText(data.get(position).getText2());
			viewHolder.textView3.setText(data.get(position).getText3());
			viewHolder.textView4.setText(data.get(position).getText4());
			break;
			
		case RETURNS:
			viewHolder.textView1.setText(data.get(position).getText1());
			viewHolder.textView2.setText(data.get(position).getText2());
			viewHolder.textView3.setText(data.get(position).getText3());
			viewHolder.textView4.setText(data.get(position).getText4());
			break;
		case PRODUCT:
			// Products show getText3, then getText2, then getText4; the other types show texts 1
			// to 4 in order, while getText5 serves as the record key on delete.
			viewHolder.textView1.setText(data.get(position).getText3());
			viewHolder.textView2.setText(data.get(position).getText2());
			viewHolder.textView3.setText(data.get(position).getText4());
			break;
		case QUOTATION:
			viewHolder.textView1.setText(data.get(position).getText1());
			viewHolder.textView2.setText(data.get(position).getText2());
			viewHolder.textView3.setText(data.get(position).getText3());
			viewHolder.textView4.setText(data.get(position).getText4());
			break;
		default:
			break;
		}
		
		
		if(bIsEditable)
		{
			viewHolder.leftImgLayout.setVisibility(View.VISIBLE);
			viewHolder.rightImgLayout.setVisibility(View.INVISIBLE);
			viewHolder.imageView1.setVisibility(View.VISIBLE);
			viewHolder.imageView1.setFocusable(true);
			// Selection look is redrawn from bBtnStatus, which survives notifyDataSetChanged. A
			// selected row gets the "ok" icon, a visible right layout and a black delete text; any
			// other row gets the plain delete icon, the attention_del colour and a hidden right
			// layout.
			if(bBtnStatus.get(position)){
				viewHolder.imageView1.setImageResource(R.drawable.commonkit_listdeleteok);
				viewHolder.rightImgLayout.setVisibility(View.VISIBLE);
				viewHolder.imageView2.setTextColor(context.getResources().getColor(R.color.black));
	        } else {
	        	viewHolder.imageView1.setImageResource(R.drawable.commonkit_listdelete);
	        	viewHolder.imageView2.setTextColor(context.getResources().getColor(R.color.attention_del));
	        	viewHolder.rightImgLayout.setVisibility(View.INVISIBLE);
	        }
			// Keeps at most one row selected at a time; a second tap on the same row clears the
			// selection.
			viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final ViewHold holder = (ViewHold) view.getTag();
					//第一次点击选中，再次点击取消选择
					
					if(selectedViewHolder == null && isSelectedPosition == -1){
						holder.imageView1.setImageResource(R.drawable.commonkit_listdeleteok);
						viewHolder.rightImgLayout.setVisibility(View.VISIBLE);
						viewHolder.imageView2.setTextColor(context.getResources().getColor(R.color.black));
						selectedViewHolder = holder;
						isSelectedPosition = currentPosition;
						bBtnStatus.set(isSelectedPosition, true);
					} else {
						//将上次选中的图片修改
						selectedViewHolder.imageView1.setImageResource(R.drawable.commonkit_listdelete);
						viewHolder.imageView2.setTextColor(context.getResources().getColor(R.color.attention_del));
						viewHolder.rightImgLayout.setVisibility(View.INVISIBLE);
						bBtnStatus.set(isSelectedPosition, false);
						if(isSelectedPosition != currentPosition) {
							holder.imageView1.setImageResource(R.drawable.commonkit_listdeleteok);
							viewHolder.imageView2.setTextColor(context.getResources().getColor(R.color.black));
							selectedViewHolder = holder;
							isSelectedPosition = currentPosition;
							bBtnStatus.set(isSelectedPosition, true);
						} else {
							selectedViewHolder = null;
							isSelectedPosition = -1 ;
						}
					}
					// Rebuilds every row, so the look decided earlier from bBtnStatus replaces the
					// icon and colour changes made in this listener.
					notifyDataSetChanged();
				}
			});
			
			//单击红色按钮 删除当前listview项
			viewHolder.imageView2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view)
				{
					// The delete text acts only on the currently selected row; taps on other rows
					// do nothing.
					if(bBtnStatus.get(currentPosition))
					{
						Integer id;
						switch (type){
						case ORDER:
							OrderDatabaseUtil iqDbUtil = new OrderDatabaseUtil(context);
							iqDbUtil.open();
							
							//if the order has existed in DB ,then update the attention status to false from true.
							id = OrdersListData.getInstance().getDBMap().get(data.get(position).getText5());
							// The id is null when this record's key (text5) is missing from the
							// order list's database map. The database is then left as it is, but
							// the followed entry is still removed below.
							if(id != null ) {

								Cursor iqCursor = iqDbUtil.fetchOrder( id );
								if (iqCursor != null) {
									// Columns 1 to 5 are written back unchanged; only the follow
									// flag becomes "false".
									iqDbUtil.updateOrder(id, iqCursor.getString(1), iqCursor.getString(2), iqCursor.getString(3),
											iqCursor.getString(4), iqCursor.getString(5), "false");
									iqCursor.close();
									iqCursor = null;
								}
							}
							iqDbUtil.close();
							// seekData finds the stored entry's index by its key, and that entry
							// is removed; the XML rewrite that follows keeps the saved file in
							// line with the in-memory list.
							MyAttentionStorageData.getInstance().removeOrderData(MyAttentionStorageData.getInstance().seekData(data.get(position).getText5(), MyAttentionStorageData.AttentionType.ORDER));
							//write the data to newest Array to xml file .
							MyAttentionStorageData.writeOrderAttentionXML(context);
							// The row is removed from data and from bBtnStatus at the same index
							// so the two lists stay aligned. The selection is reset because the
							// later positions shift down by one.
							data.remove(position);
							isSelectedPosition = -1 ;
							selectedViewHolder = null;
							bBtnStatus.remove(position);
							notifyDataSetChanged();
							// Once the last row is gone, the host activity shows its empty layout;
							// this cast requires the adapter's context to be an
							// OrdersListActivity.
							if(data.isEmpty()) {
								((OrdersListActivity)context).loadNullLayout(true, OrdersListActivity.PageType.LEFT);
							}
							break;
						case DISPATCH:
							// Same steps as ORDER, using the shipments database and shipments map,
							// keyed by text5.
							ShipmentDatabaseUtil dispatchDbUtil = new ShipmentDatabaseUtil(context);
							dispatchDbUtil.open();
							
							Cursor dispatchCursor = null;
							String objectNumber =  data.get(position).getText5();
							id = ShipmentsListData.getInstance().getDBMap().get(objectNumber);
							if(id != null ) {
								dispatchCursor = dispatchDbUtil.fetchOrder(id );
								if (dispatchCursor != null) {
									dispatchDbUtil.updateOrder(id, dispatchCursor.getString(1), dispatchCursor.getString(2), dispatchCursor.getString(3),
											dispatchCursor.getString(4), dispatchCursor.getString(5), "false");
									dispatchCursor.close();
									dispatchCursor = null;
								}
							}
							dispatchDbUtil.close();
							MyAttentionStorageData.getInstance().removeDispatchData(MyAttentionStorageData.getInstance().seekData(objectNumber, MyAttentionStorageData.AttentionType.DISPATCH));
							MyAttentionStorageData.writeDispatchAttentionXML(context);
							data.remove(position);
							isSelectedPosition = -1 ;
							selectedViewHolder = null;
							bBtnStatus.remove(position);
							notifyDataSetChanged();
							if(data.isEmpty()) {
								((ShipmentsListActivity)context).loadNullLayout(true, ShipmentsListActivity.PageType.LEFT);
							}
							break;
						case RETURNS:
							// Same steps as ORDER, using the returns database and returns map,
							// keyed by text5.
							ReturnsDatabaseUtil returnsDbUtil = new ReturnsDatabaseUtil(context);
							returnsDbUtil.open();
							Cursor returnsCursor = null;
							String  returnDoNumber = data.get(position).getText5();
							id = ReturnsListData.getInstance().getDBMap().get(returnDoNumber);
							if(id != null ) {
								returnsCursor = returnsDbUtil.fetchOrder(id );
								if (returnsCursor != null) {
									returnsDbUtil.updateOrder(id, returnsCursor.getString(1), returnsCursor.getString(2), returnsCursor.getString(3),
											returnsCursor.getString(4), returnsCursor.getString(5), "false");
									returnsCursor.close();
									returnsCursor = null;
								}
							}
							returnsDbUtil.close();
							MyAttentionStorageData.getInstance().removeReturnData(MyAttentionStorageData.getInstance().seekData(returnDoNumber, MyAttentionStorageData.AttentionType.RETURNS));
							MyAttentionStorageData.writeReturnAttentionXML(context);
							data.remove(position);
							isSelectedPosition = -1 ;
							selectedViewHolder = null;
							bBtnStatus.remove(position);
							notifyDataSetChanged();
							if(data.isEmpty()) {
								((ReturnsListActivity)context).loadNullLayout(true, ReturnsListActivity.PageType.LEFT);
							}
							break;
						case PRODUCT:
							ProductDatabaseUtil procdutDbUtil = new ProductDatabaseUtil(context);
							procdutDbUtil.open();
							// The database id is found through the stored product entry at this
							// same position, not through text5; this relies on data and the stored
							// product list being in the same order.
							id = StorageProductInfoHeader.getInstance().getDBMap().get(MyAttentionStorageData.getInstance().getProductData().get(position));
							if(id != null ) {
								Cursor iqCursor = procdutDbUtil.fetchProduct(id );
								if (iqCursor != null) {
									procdutDbUtil.updateProduct(id, iqCursor.getString(1), iqCursor.getString(2), iqCursor.getString(3),
											iqCursor.getString(4), iqCursor.getString(5), "false");
									iqCursor.close();
									iqCursor = null;
								}
							}
							procdutDbUtil.close();
							data.remove(position);
							// The product entry is removed by position rather than through
							// seekData, which again relies on that shared order.
							MyAttentionStorageData.getInstance().removeProductData(position);
							MyAttentionStorageData.writeProductAttentionXML(context);
							isSelectedPosition = -1 ;
							selectedViewHolder = null;
							bBtnStatus.remove(position);
							notifyDataSetChanged();
							if(data.isEmpty()) {
								((OrdersListActivity)context).loadNullLayout(true, OrdersListActivity.PageType.LEFT);
							}
							break;
						case QUOTATION:
							QuotationDatabaseUtil quotationDBUtil = new QuotationDatabaseUtil(context);
							quotationDBUtil.open();
							Cursor quotationCursor = null;
							String quotationId = data.get(position).getText5();
							// Quotations are looked up directly by their key in text5, with no
							// map; the row id comes from column 0 of the cursor and is parsed with
							// Integer.valueOf, which throws NumberFormatException if that column
							// is not numeric.
							if(null != quotationId ) {
								quotationCursor = quotationDBUtil.fetchQuotationByQuotationId(quotationId);
								if (quotationCursor != null) {
									quotationDBUtil.updateQuotation(Integer.valueOf(quotationCursor.getString(0)),
											quotationCursor.getString(1), quotationCursor.getString(2), quotationCursor.getString(3),
											quotationCursor.getString(4), quotationCursor.getString(5), "false");
									quotationCursor.close();
									quotationCursor = null;
								}
							}
							quotationDBUtil.close();
							MyAttentionStorageData.getInstance().removeQuotationData(MyAttentionStorageData.getInstance().seekData(quotationId, MyAttentionStorageData.AttentionType.QUOTATION));
							MyAttentionStorageData.writeQuotationAttentionXML(context);
							data.remove(position);
							isSelectedPosition = -1 ;
							selectedViewHolder = null;
							bBtnStatus.remove(position);
							notifyDataSetChanged();
							if(data.isEmpty()) {
								((QuotationListActivity)context).loadNullLayout(true, QuotationListActivity.PageType.LEFT);
							}

							break;
						}
					}	
				}
			});

		}
		else 
		{
			// Outside edit mode the icon is hidden and any selection is cleared, and the delete
			// text of the last selected row gets the row-arrow background. bBtnStatus is not
			// changed here; reSetBtnStatus does that.
			viewHolder.imageView1.setVisibility(View.INVISIBLE);
			viewHolder.imageView2.setFocusable(false);
			if(selectedViewHolder != null){
				selectedViewHolder.imageView2.setBackgroundResource(R.drawable.wadetail_row_array);
				selectedViewHolder = null;
				isSelectedPosition = -1;
			}
		}
		
		return convertView;
	}
	

	
	/**
	 * View references for one row, filled in by getView. imageView2 is a TextView that acts as the
	 * delete control and is coloured by selection state; textView4 is null for PRODUCT rows.
	 */
	public class ViewHold {
		LinearLayout leftImgLayout,rightImgLayout;
		ImageView imageView1;
		TextView imageView2;
		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
	}

}
