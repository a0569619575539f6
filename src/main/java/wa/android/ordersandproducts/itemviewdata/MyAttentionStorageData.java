/*
 * Keeps the numbers of orders, products, returns, dispatches, receipts and quotations that the
 * user has marked, one list per kind, newest first, and mirrors each list to a SharedPreferences
 * file. An add method puts a new number at the front. Once a list passes 50 entries, it walks the
 * entries from index 50 on. For each one it clears the focus flag in the matching shared list
 * data, rewrites its database row with "false", removes it and then saves the list. The read
 * methods load a saved list back through the same add methods, so duplicates are skipped and the
 * cap also applies on load. File names start with a prefix built from the login values in the
 * "COMMON" preferences, so a read only finds what a write stored while those values were the same.
 */
package wa.android.ordersandproducts.itemviewdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wa.android.common.ui.item.OPListItemViewData;
import wa.android.order.data.OrdersListData;
import wa.android.order.itemviewdata.OrderDatabaseUtil;
import wa.android.product.itemviewdata.ProductDatabaseUtil;
import wa.android.quotation.QuotationDatabaseUtil;
import wa.android.quotation.QuotationListData;
import wa.android.receipt.data.ReceiptListData;
import wa.android.receipt.itemviewdata.ReceiptDatabaseUtil;
import wa.android.returns.data.ReturnsListData;
import wa.android.returns.itemviewdata.ReturnsDatabaseUtil;
import wa.android.shipments.data.ShipmentsListData;
import wa.android.shipments.itemviewdata.ShipmentDatabaseUtil;

/**
 * A single instance is shared through getInstance, and the static read and write helpers also
 * reach the lists through that instance.
 */
public class MyAttentionStorageData {
	/**
	 * Created on the first getInstance call; the private constructor leaves getInstance as the
	 * only way to obtain it.
	 */
	private static MyAttentionStorageData Instance;
	/**
	 * Each list keeps index 0 as the most recently added number. The getters return these live
	 * lists, so a caller's changes show up in what the write methods save.
	 */
	private List<String> orderData = new ArrayList<String>();
	private List<String> productData = new ArrayList<String>();
	private List<String> returnData = new ArrayList<String>();
	private List<String> dispatchData = new ArrayList<String>();
	private List<String> receiptData = new ArrayList<String>();
	private List<String> quotationData = new ArrayList<String>();

	private MyAttentionStorageData() {
	}

	public List<String> getOrderData() {
		return orderData;
	}

	public List<String> getProductData() {
		return productData;
	}

	public List<String> getReturnsData() {
		return returnData;
	}

	public List<String> getDispatchData() {
		return dispatchData;
	}

	public List<String> getReceiptData() {
		return receiptData;
	}

	public List<String> getQuotationData() {
		return quotationData;
	}
	/**
	 * Replaces the list reference, so later addReceiptData, seekData and writeReceiptAttentionXML
	 * calls work on the list passed in.
	 */
	public void setReceiptData(List<String> receiptData) {
		this.receiptData = receiptData;
	}

	public static MyAttentionStorageData getInstance() {
		if (Instance == null)
			Instance = new MyAttentionStorageData();
		return Instance;
	}

	/**
	 * Chooses which list seekData searches.
	 */
	public enum AttentionType {
		ORDER, PRODUCT, RETURNS, DISPATCH, RECEIPT,QUOTATION
	};

	/**
	 * A number is inserted only when seekData does not find it, so re-adding a present number
	 * keeps its place. Example: with 50 numbers stored, adding a new one gives 51, the loop runs
	 * once with i = 50 and removes the last, oldest entry, bringing the list back to 50.
	 */
	public void addOrderData(String number, Context context) {
		if (seekData(number, AttentionType.ORDER) == -1) {
			orderData.add(0, number);
		}
		// 加入关注限制不能超过50个
		if(orderData.size()>50)
		{
			
			// Opened once for every entry dropped below and closed after the loop.
			OrderDatabaseUtil orderdatabase = new OrderDatabaseUtil(context);
			orderdatabase.open();
			int size = orderData.size();
			for(int i = 50;i<size;i++)
			{
				// Scans every group of the shared order list and clears the focus flag on each
				// item whose getText5 equals the number being dropped, so that item is no longer
				// shown as marked.
				int count = OrdersListData.getInstance().getOrderListChild().size();
				
				for(int j=0;j<count;j++)
				{
					int count2 =((List)OrdersListData.getInstance().getOrderListChild().get(j)).size();
					for(int k=0;k<count2;k++)
					{
						if(orderData.get(i).equals(((OPListItemViewData)((List)OrdersListData.getInstance().getOrderListChild().get(j)).get(k)).getText5()))
						{
							((OPListItemViewData)((List)OrdersListData.getInstance().getOrderListChild().get(j)).get(k)).setIsFocus(false);
						}
						
					}
				}
				// getDBMap gives the database row for a number; with no row, the database update
				// is skipped but the number is still removed.
				Integer rowNo = OrdersListData.getInstance().getDBMap().get(orderData.get(i));
				if(rowNo!=null){
					Cursor cursor = orderdatabase.fetchOrder(rowNo);//由于一个订单数据一条记录，因此只取一条数据
					if (cursor != null) {
						// Columns 1 to 5 are copied back from the cursor and the last argument is
						// "false", matching the setIsFocus(false) above while leaving the other
						// values as they were.
						orderdatabase.updateOrder(rowNo,
								cursor.getString(1), cursor.getString(2),
								cursor.getString(3), cursor.getString(4),
								cursor.getString(5),"false");
						cursor.close();
					}
				}
				removeOrderData(i);
			}
			orderdatabase.close();	
			// The list is saved only when entries were dropped, so a plain add under the cap is
			// not persisted until a caller runs writeOrderAttentionXML.
			writeOrderAttentionXML(context);
		}
		
	}

	/**
	 * Same steps as addOrderData, applied to the quotation list, QuotationListData and
	 * QuotationDatabaseUtil.
	 */
	public void addQuotationData(String number, Context context) {
		if (seekData(number, AttentionType.QUOTATION) == -1) {
			quotationData.add(0, number);
		}
		// 加入关注限制不能超过50个
		if(quotationData.size()>50)
		{
			
			QuotationDatabaseUtil quotationdatabase = new QuotationDatabaseUtil(context);
			
			quotationdatabase.open();
			int size = quotationData.size();
			for(int i = 50;i<size;i++)
			{
				int count = QuotationListData.getInstance().getQuotationListChild().size();
				
				for(int j=0;j<count;j++)
				{
					int count2 =((List)QuotationListData.getInstance().getQuotationListChild().get(j)).size();
					for(int k=0;k<count2;k++)
					{
						if(quotationData.get(i).equals(((OPListItemViewData)((List)QuotationListData.getInstance().getQuotationListChild().get(j)).get(k)).getText5()))
						{
							((OPListItemViewData)((List)QuotationListData.getInstance().getQuotationListChild().get(j)).get(k)).setIsFocus(false);
						}
						
					}
				}
				Integer rowNo = QuotationListData.getInstance().getDBMap().get(quotationData.get(i));
				if(rowNo!=null){
					Cursor cursor = quotationdatabase.fetchQuotation(rowNo);//由于一个订单数据一条记录，因此只取一条数据
					if (cursor != null) {
						quotationdatabase.updateQuotation(rowNo,
								cursor.getString(1), cursor.getString(2),
								cursor.getString(3), cursor.getString(4),
								cursor.getString(5),"false");
						cursor.close();
					}
				}
				removeQuotationData(i);
			}
			quotationdatabase.close();	
			writeQuotationAttentionXML(context);
		}
		
	}
	/**
	 * Same steps as addOrderData, applied to the dispatch list, ShipmentsListData and
	 * ShipmentDatabaseUtil.
	 */
	public void addDispatchData(String number, Context context) {
		if (seekData(number, AttentionType.DISPATCH) == -1) {
			dispatchData.add(0, number);
		}
		
		// 加入关注限制不能超过50个
		if(dispatchData.size()>50)
		{
			ShipmentDatabaseUtil dispatchdatabase = new ShipmentDatabaseUtil(context);
			dispatchdatabase.open();
			int size = dispatchData.size();
			for(int i = 50;i<size;i++)
			{
				int count = ShipmentsListData.getInstance().getOrderListChild().size();
				
				for(int j=0;j<count;j++)
				{
					int count2 =((List)ShipmentsListData.getInstance().getOrderListChild().get(j)).size();
					for(int k=0;k<count2;k++)
					{
						if(dispatchData.get(i).equals(((OPListItemViewData)((List)ShipmentsListData.getInstance().getOrderListChild().get(j)).get(k)).getText5()))
						{
							((OPListItemViewData)((List)ShipmentsListData.getInstance().getOrderListChild().get(j)).get(k)).setIsFocus(false);
						}
						
					}
				}
				Integer rowNo = ShipmentsListData.getInstance().getDBMap().get(dispatchData.get(i));
				if(rowNo!=null){
					Cursor cursor = dispatchdatabase.fetchOrder(rowNo);//由于一个订单数据一条记录，因此只取一条数据
					if (cursor != null) {
						dispatchdatabase.updateOrder(rowNo,
								cursor.getString(1), cursor.getString(2),
								cursor.getString(3), cursor.getString(4),
								cursor.getString(5),"false");
						cursor.close();
					}
				}
				removeDispatchData(i);
			}
			dispatchdatabase.close();	
			writeDispatchAttentionXML(context);
		}
		
	}

	/**
	 * Same steps as addOrderData, applied to the receipt list, ReceiptListData and
	 * ReceiptDatabaseUtil.
	 */
	public void addReceiptData(String number, Context context) {
		if (seekData(number, AttentionType.RECEIPT) == -1) {
			receiptData.add(0, number);
		}
		// 加入关注限制不能超过50个
		if(receiptData.size()>50)
		{
			
			ReceiptDatabaseUtil receiptdatabase = new ReceiptDatabaseUtil(context);
			receiptdatabase.open();
			int size = receiptData.size();
			for(int i = 50;i<size;i++)
			{
				int count = ReceiptListData.getInstance().getOrderListChild().size();
				
				for(int j=0;j<count;j++)
				{
					int count2 =((List)ReceiptListData.getInstance().getOrderListChild().get(j)).size();
					for(int k=0;k<count2;k++)
					{
						if(receiptData.get(i).equals(((OPListItemViewData)((List)ReceiptListData.getInstance().getOrderListChild().get(j)).get(k)).getText5()))
						{
							((OPListItemViewData)((List)ReceiptListData.getInstance().getOrderListChild().get(j)).get(k)).setIsFocus(false);
						}
						
					}
				}
				Integer rowNo = ReceiptListData.getInstance().getDBMap().get(receiptData.get(i));
				if(rowNo!=null){
					Cursor cursor = receiptdatabase.fetchOrder(rowNo);//由于一个订单数据一条记录，因此只取一条数据
					if (cursor != null) {
						receiptdatabase.updateOrder(rowNo,
								cursor.getString(1), cursor.getString(2),
								cursor.getString(3), cursor.getString(4),
								cursor.getString(5),"false");
						cursor.close();
					}
				}
				removeReceiptData(i);
			}
			receiptdatabase.close();	
			writeReceiptAttentionXML(context);
		}
		
	}

	/**
	 * Same steps as addOrderData, applied to the returns list, ReturnsListData and
	 * ReturnsDatabaseUtil.
	 */
	public void addReturnData(String number, Context context) {
		if (seekData(number, AttentionType.RETURNS) == -1) {
			returnData.add(0, number);
		}
		// 加入关注限制不能超过50个
		if(returnData.size()>50)
		{
			
			ReturnsDatabaseUtil returnsdatabase = new ReturnsDatabaseUtil(context);
			returnsdatabase.open();
			int size = returnData.size();
			for(int i = 50;i<size;i++)
			{
				int count = ReturnsListData.getInstance().getOrderListChild().size();
				
				for(int j=0;j<count;j++)
				{
					int count2 =((List)ReturnsListData.getInstance().getOrderListChild().get(j)).size();
					for(int k=0;k<count2;k++)
					{
						if(returnData.get(i).equals(((OPListItemViewData)((List)ReturnsListData.getInstance().getOrderListChild().get(j)).get(k)).getText5()))
						{
							((OPListItemViewData)((List)ReturnsListData.getInstance().getOrderListChild().get(j)).get(k)).setIsFocus(false);
						}
						
					}
				}
				Integer rowNo = ReturnsListData.getInstance().getDBMap().get(returnData.get(i));
				if(rowNo!=null){
					Cursor cursor = returnsdatabase.fetchOrder(rowNo);//由于一个订单数据一条记录，因此只取一条数据
					if (cursor != null) {
						returnsdatabase.updateOrder(rowNo,
								cursor.getString(1), cursor.getString(2),
								cursor.getString(3), cursor.getString(4),
								cursor.getString(5),"false");
						cursor.close();
					}
				}
				removeReturnData(i);
			}
			returnsdatabase.close();	
			writeReturnAttentionXML(context);
		}
		
	}

	/**
	 * Same cap of 50 as addOrderData, but the shown items sit in the flat product info list of
	 * StorageProductInfoHeader and are matched by getText1 instead of getText5.
	 */
	public void addProductData(String number, Context context) {
		if (seekData(number, AttentionType.PRODUCT) == -1) {
			productData.add(0, number);
		}
		// 加入关注限制不能超过50个
		if (productData.size() > 50) {

			ProductDatabaseUtil productdatabase = new ProductDatabaseUtil(
					context);
			productdatabase.open();
			int size = productData.size();
			for (int i = 50; i < size; i++) {
					// The product list has no groups, so a single loop over its items replaces the
					// two nested loops used for the other kinds.
					int count = StorageProductInfoHeader.getInstance().getProductInfoList().size();

						for (int k = 0; k < count; k++) {
							if (productData.get(i).equals(
									StorageProductInfoHeader.getInstance().getProductInfoList().get(
											k).getText1())) {
								StorageProductInfoHeader.getInstance().getProductInfoList().get(
										k).setIsFocus(false);
							}

					}

				Integer rowNo = StorageProductInfoHeader.getInstance()
						.getDBMap().get(productData.get(i));
				if (rowNo != null) {
					Cursor cursor = productdatabase.fetchProduct(rowNo);// 由于一个订单数据一条记录，因此只取一条数据
					if (cursor != null) {
						productdatabase.updateProduct(rowNo, cursor.getString(1),
								cursor.getString(2), cursor.getString(3), cursor
										.getString(4), cursor.getString(5), "false");
						cursor.close();
					}
				}
				removeProductData(i);
			}
			productdatabase.close();
			writeProductAttentionXML(context);
		}

	}

	/**
	 * -1 is ignored, so a seekData result can be passed straight in and a missing number removes
	 * nothing. Any other index goes to List.remove, which throws for an index out of range.
	 */
	public void removeOrderData(int location) {
		if (location != -1) {
			orderData.remove(location);
		}
	}

	/**
	 * Same -1 guard as removeOrderData.
	 */
	public void removeQuotationData(int location) {
		if (location != -1) {
			quotationData.remove(location);
		}
	}
	public void removeProductData(int location) {
		if (location != -1) {
			productData.remove(location);
		}
	}

	public void removeReturnData(int location) {
		if (location != -1) {
			returnData.remove(location);
		}
	}

	public void removeDispatchData(int location) {
		if (location != -1) {
			dispatchData.remove(location);
		}
	}

	public void removeReceiptData(int location) {
		if (location != -1) {
			receiptData.remove(location);
		}
	}

	/**
	 * Empties only the in-memory lists; the saved preference files keep their entries until the
	 * matching write method runs.
	 */
	public void clear() {
		if (orderData != null)
			orderData.clear();
		if (productData != null)
			productData.clear();
		if (returnData != null)
			returnData.clear();
		if (dispatchData != null)
			dispatchData.clear();
		if (receiptData != null)
			receiptData.clear();
		if (quotationData != null)
			quotationData.clear();
	}

	/**
	 * Returns the index of the first equal entry in the list chosen by whichDa, or -1 when no
	 * entry is equal or number is null. Because the lists are newest first, 0 means the most
	 * recently added.
	 */
	public int seekData(String number, AttentionType whichDa) {
		if (number == null)
			return -1;
		// ORDER is tested in its own if. An unmatched ORDER search therefore runs into the chain
		// below, where no branch matches ORDER, and it ends at the final return -1.
		if (whichDa == AttentionType.ORDER) {
			int size1 = orderData.size();
			for (int i = 0; i < size1; i++) {
				if (number.equals(orderData.get(i)))
					return i;
			}
		}
		if (whichDa == AttentionType.QUOTATION) {
			int size1 = quotationData.size();
			for (int i = 0; i < size1; i++) {
				if (number.equals(quotationData.get(i)))
					return i;
			}
		}
		else if (whichDa == AttentionType.PRODUCT) {
			int size = productData.size();
			for (int i = 0; i < size; i++) {
				if (number.equals(productData.get(i)))
					return i;
			}
		} else if (whichDa == AttentionType.RETURNS) {
			int size = returnData.size();
			for (int i = 0; i < size; i++) {
				if (number.equals(returnData.get(i)))
					return i;
			}
		} else if (whichDa == AttentionType.DISPATCH) {
			int size = dispatchData.size();
			for (int i = 0; i < size; i++) {
				if (number.equals(dispatchData.get(i)))
					return i;
			}
		} else if (whichDa == AttentionType.RECEIPT) {
			int size = receiptData.size();
			for (int i = 0; i < size; i++) {
				if (number.equals(receiptData.get(i)))
					return i;
			}
		}
		return -1;
	}

	/**
	 * Rewrites the whole file. clear() runs first so that no key left over from a longer earlier
	 * list survives, then each entry is stored under its index: a list [A, B] gives "0"=A and
	 * "1"=B. commit writes synchronously before returning.
	 */
	public static void writeOrderAttentionXML(Context context) {
		// The file name is the per-user prefix plus a fixed suffix per list; the read and write
		// methods for one list must use the same suffix.
		SharedPreferences preferences = context
				.getSharedPreferences(
						getUnicString(context
								.getSharedPreferences("COMMON", Context.MODE_PRIVATE)) +"orderattention", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		Iterator<String> ator = MyAttentionStorageData.getInstance()
				.getOrderData().iterator();
		for (int i = 0; ator.hasNext(); i++)
			editor.putString(Integer.valueOf(i).toString(), ator.next());
		editor.commit();
	}

	public static void writeQuotationAttentionXML(Context context) {
		SharedPreferences preferences = context
				.getSharedPreferences(
						getUnicString(context
								.getSharedPreferences("COMMON", Context.MODE_PRIVATE)) +"Quotationattention", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		Iterator<String> ator = MyAttentionStorageData.getInstance()
				.getQuotationData().iterator();
		for (int i = 0; ator.hasNext(); i++)
			editor.putString(Integer.valueOf(i).toString(), ator.next());
		editor.commit();
	}
	/**
	 * Keys are read from the highest index down because addOrderData inserts at the front. With
	 * "0"=A and "1"=B, i = 1 adds B and then i = 0 puts A before it, giving [A, B] as saved.
	 * Numbers already in memory stay, and saved numbers already present are skipped.
	 */
	public static void readOrderAttentionXML(Context context) {
		SharedPreferences preferences = context
				.getSharedPreferences(
						getUnicString(context
								.getSharedPreferences("COMMON", Context.MODE_PRIVATE)) +"orderattention", Context.MODE_PRIVATE);
		Map<String, ?> map = preferences.getAll();
		// The count from getAll assumes keys run "0" to size-1. A missing key makes getString
		// return null, and seekData never matches null, so null is inserted.
		int total = map.size();
		for (int i = total - 1; i >= 0; i--) {
			String salesOrderNo = preferences.getString(
					Integer.valueOf(i).toString(), null);
			MyAttentionStorageData.getInstance().addOrderData(salesOrderNo,
					context);
		}
	}

	/**
	 * Same reverse-order reload as readOrderAttentionXML, into the quotation list from the
	 * "Quotationattention" file.
	 */
	public static void readQuotationAttentionXML(Context context) {
		SharedPreferences preferences = context
				.getSharedPreferences(
						getUnicString(context
								.getSharedPreferences("COMMON", Context.MODE_PRIVATE)) +"Quotationattention", Context.MODE_PRIVATE);
		Map<String, ?> map = preferences.getAll();
		int total = map.size();
		for (int i = total - 1; i >= 0; i--) {
			String quotationNo = preferences.getString(
					Integer.valueOf(i).toString(), null);
			MyAttentionStorageData.getInstance().addQuotationData(quotationNo,
					context);
		}
	}

	/**
	 * Same reverse-order reload as readOrderAttentionXML, into the returns list.
	 */
	public static void readReturnAttentionXML(Context context) {
		SharedPreferences preferences = context
				.getSharedPreferences(
						getUnicString(context
								.getSharedPreferences("COMMON", Context.MODE_PRIVATE)) +"returnattention", Context.MODE_PRIVATE);
		Map<String, ?> map = preferences.getAll();
		int total = map.size();
		for (int i = total - 1; i >= 0; i--) {
			String returnNo = preferences.getString(
					Integer.valueOf(i).toString(), null);
			MyAttentionStorageData.getInstance().addReturnData(returnNo,
					context);
		}
	}

	/**
	 * Same reverse-order reload as readOrderAttentionXML, into the receipt list.
	 */
	public static void readReceiptAttentionXML(Context context) {
		SharedPreferences preferences = context
				.getSharedPreferences(
						getUnicString(context
								.getSharedPreferences("COMMON", Context.MODE_PRIVATE)) +"receiptattention", Context.MODE_PRIVATE);
		Map<String, ?> map = preferences.getAll();
		int total = map.size();
		for (int i = total - 1; i >= 0; i--) {
			String invoiceNo = preferences.getString(
					Integer.valueOf(i).toString(), null);
			MyAttentionStorageData.getInstance().addReceiptData(invoiceNo,
					context);
		}
	}

	/**
	 * Same clear-then-rewrite as writeOrderAttentionXML, for the returns list.
	 */
	public static void writeReturnAttentionXML(Context context) {
		SharedPreferences preferences = context
				.getSharedPreferences(
						getUnicString(context
								.getSharedPreferences("COMMON", Context.MODE_PRIVATE)) +"returnattention", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		Iterator<String> ator = MyAttentionStorageData.getInstance()
				.getReturnsData().iterator();
		for (int i = 0; ator.hasNext(); i++)
			editor.putString(Integer.valueOf(i).toString(), ator.next());
		editor.commit();
	}

	/**
	 * Same reverse-order reload as readOrderAttentionXML, into the dispatch list.
	 */
	public static void readDispatchAttentionXML(Context context) {
		SharedPreferences preferences = context
				.getSharedPreferences(
						getUnicString(context
								.getSharedPreferences("COMMON", Context.MODE_PRIVATE)) +"dispatchattention", Context.MODE_PRIVATE);
		Map<String, ?> map = preferences.getAll();
		int total = map.size();
		for (int i = total - 1; i >= 0; i--) {
			String invoiceNo = preferences.getString(
					Integer.valueOf(i).toString(), null);
			MyAttentionStorageData.getInstance().addDispatchData(invoiceNo,
					context);
		}
	}

	/**
	 * Same clear-then-rewrite as writeOrderAttentionXML, for the dispatch list.
	 */
	public static void writeDispatchAttentionXML(Context context) {
		SharedPreferences preferences = context
				.getSharedPreferences(
						getUnicString(context
								.getSharedPreferences("COMMON", Context.MODE_PRIVATE)) +"dispatchattention", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		Iterator<String> ator = MyAttentionStorageData.getInstance()
				.getDispatchData().iterator();
		for (int i = 0; ator.hasNext(); i++)
			editor.putString(Integer.valueOf(i).toString(), ator.next());
		editor.commit();
	}

	/**
	 * Same clear-then-rewrite as writeOrderAttentionXML, for the receipt list.
	 */
	public static void writeReceiptAttentionXML(Context context) {
		SharedPreferences preferences = context
				.getSharedPreferences(
						getUnicString(context
								.getSharedPreferences("COMMON", Context.MODE_PRIVATE)) +"receiptattention", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		Iterator<String> ator = MyAttentionStorageData.getInstance()
				.getReceiptData().iterator();
		for (int i = 0; ator.hasNext(); i++)
			editor.putString(Integer.valueOf(i).toString(), ator.next());
		editor.commit();
	}

	/**
	 * Same clear-then-rewrite as writeOrderAttentionXML, for the product list.
	 */
	public static void writeProductAttentionXML(Context context) {
		SharedPreferences preferences = context
				.getSharedPreferences(
						getUnicString(context
								.getSharedPreferences("COMMON", Context.MODE_PRIVATE)) +"productattention", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		Iterator<String> ator = MyAttentionStorageData.getInstance()
				.getProductData().iterator();
		for (int i = 0; ator.hasNext(); i++)
			editor.putString(Integer.valueOf(i).toString(), ator.next());
		editor.commit();
	}

	/**
	 * Same reverse-order reload as readOrderAttentionXML, into the product list; the cap can
	 * trigger here and write the file back.
	 */
	public static void readProductAttentionXML(Context context) {
		SharedPreferences preferences = context
				.getSharedPreferences(
						getUnicString(context
								.getSharedPreferences("COMMON", Context.MODE_PRIVATE)) +"productattention", Context.MODE_PRIVATE);
		Map<String, ?> map = preferences.getAll();
		int total = map.size();
		for (int i = total - 1; i >= 0; i--) {
			String salesOrderNo = preferences.getString(
					Integer.valueOf(i).toString(), null);
			MyAttentionStorageData.getInstance().addProductData(salesOrderNo,
					context);
		}
	}

	// Builds a per-user prefix for the preference file names
	private static String getUnicString(SharedPreferences settings) {
		// Appends userId, groupId, groupCode and userName in that order with "_" between them,
		// though groupId is read first. Because strfilter also starts each part with "_", USER_ID
		// "u1", GROUP_ID "g2", GROUP_CODE "c" and USER_NAME "a:b" give "_u1__g2__c__a_b".
		StringBuilder builder = new StringBuilder();
		String groupId = strfilter(settings.getString("GROUP_ID", ""));
		String userId = strfilter(settings.getString("USER_ID", ""));
		builder.append(userId);
		builder.append("_").append(groupId);
		String groupCode = strfilter(settings.getString("GROUP_CODE", ""));
		builder.append("_").append(groupCode);
		String userName = strfilter(settings.getString("USER_NAME", ""));
		builder.append("_").append(userName);
		return builder.toString();
	}

	// Keeps letters and digits, turns ':' .. '@' into '_', drops everything else
	private static String strfilter(String value) {
		StringBuilder builder = new StringBuilder();
		// value must not be null, since length() is called on it; the getString calls above pass a
		// default so that a missing key is not null.
		int length = value.length();
		// Every result starts with "_", whatever the input.
		builder.append("_");
		for (int j = 0; j < length; j++) {
			char c = value.charAt(j);
			// Only ASCII letters and digits pass this test. Non-ASCII letters are dropped, and the
			// ':' to '@' range that becomes '_' covers ':', ';', '<', '=', '>', '?' and '@'.
			if (((c <= '9') && (c >= '0')) || ((c <= 'z') && (c >= 'a'))
					|| ((c <= 'Z') && (c >= 'A')))
				builder.append(String.valueOf(c));
			else if ((c <= '@') && (c >= ':'))
				builder.append('_');
		}
		return builder.toString();
	}
}
