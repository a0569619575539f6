/*
 * Holds the product history as one shared list of id strings, with the most recent at index 0 and
 * at most 50 entries, and saves it to a SharedPreferences file for each account. The file name
 * joins the strfilter forms of USER_ID, GROUP_ID, GROUP_CODE and USER_NAME from the COMMON
 * preferences and ends in crm_producthistory. writeProductHistoryXML writes the list under keys
 * "0" upward, and readProductHistoryXML feeds those values back through addProductData. When the
 * limit drops entries, their focus flag is cleared in StorageProductInfoHeader's list and in the
 * product table via ProductDatabaseUtil.
 */
package wa.android.mobileservice.product.itemviewdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;


/**
 * @comment   存取产品历史记录
 */
public class ProductHistoryStorageData {
	/**
	 * The list that getProductData returns, so changes made by callers are what
	 * writeProductHistoryXML saves.
	 */
	private List<String> producthistoryData;
	private static ProductHistoryStorageData Instance;
	
	private ProductHistoryStorageData(){
		producthistoryData = new ArrayList<String>();
	}
	
	public List<String> getProductData(){
		return producthistoryData;
	}
	
	/**
	 * Lazily creates the one shared instance that both static file methods use.
	 */
	public static ProductHistoryStorageData getInstance(){
		if(Instance == null){
			Instance = new ProductHistoryStorageData();
		}
		return Instance;
	}
	
	/**
	 * 新产品加到集合首位；超过 50 条时移除多出的条目，并取消其关注状态
	 */
	public void addProductData(String data,Context context){
		// A repeated id is not added again and does not move to the front.
		if(seekData(data)==-1){
			producthistoryData.add(0, data);
		}
		int numberAll = producthistoryData.size();
		int number = 50;
		if(numberAll>number){
			// The product database is opened only when the list grew past 50, and it is closed
			// once the loop ends.
			ProductDatabaseUtil productDatabaseUtil = new ProductDatabaseUtil(context);
			productDatabaseUtil.open();
			for(int i=number;i<numberAll;i++){
				int num = StorageProductInfoHeader.getInstance().getProductInfoList().size();

				for(int j=0;j<num;j++){
					// Clears isFocus on each StorageProductInfoHeader entry whose getText1()
					// matches the dropped id.
					if((producthistoryData.get(i)).equals(StorageProductInfoHeader.getInstance().getProductInfoList().get(j).getText1())){
						StorageProductInfoHeader.getInstance().getProductInfoList().get(j).setIsFocus(false);
					}
				}
				Integer integer = StorageProductInfoHeader.getInstance().getDBMap().get(producthistoryData.get(i));
				if(integer != null){
					// The row id comes from getDBMap. Cursor columns 1 to 5 are written back
					// unchanged, and only focus becomes "false".
					Cursor c = productDatabaseUtil.fetchProduct(integer);
					if(c!=null){
						productDatabaseUtil.updateProduct(integer, c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), 
								"false");
						c.close();
					}
				}
				this.removeProductData(i);
			}
			productDatabaseUtil.close();
			// Saving happens here only after a trim; other callers must call
			// writeProductHistoryXML themselves.
			writeProductHistoryXML(context);
		}
	}
	
	/**
	 * A -1 from seekData is ignored, so no entry is removed.
	 */
	public void removeProductData(int data){
		if(data!=-1){
			producthistoryData.remove(data);
		}
	}
	
	public void clear(){
		if(producthistoryData!=null){
			producthistoryData.clear();
		}
	}
	
	/**
	 * Linear search for the first equal entry; returns -1 when it is not found or data is null.
	 */
	public int seekData(String data) {
		int result = -1;
		if (data == null) {
			return result;
		}
		int numberAll = producthistoryData.size();
		for (int i = 0; i < numberAll; i++) {
			if (data.equals(producthistoryData.get(i))) {
				result = i;
				break;
			}
		}
		return result;
	}
	
	public static void writeProductHistoryXML(Context context){
		int count =0;
		SharedPreferences mShare = context.getSharedPreferences("COMMON", 0);
		String GROUP_ID = mShare.getString("GROUP_ID", "");
		GROUP_ID = strfilter(GROUP_ID);
		String fn = strfilter(mShare.getString("USER_ID", ""))+"_"+GROUP_ID+"_"+strfilter(mShare.getString("GROUP_CODE", "")) 
		+"_"+strfilter(mShare.getString("USER_NAME", ""))+"crm_producthistory";
		SharedPreferences sharedPreferences = context.getSharedPreferences(fn,0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Every old key is cleared before writing, so a shorter list leaves no stale keys behind.
		editor.clear();
		List<String> pDataList = ProductHistoryStorageData.getInstance().getProductData();
		for(String data:pDataList){
			editor.putString((Integer.valueOf(count)).toString(),data);
			count++;
		}
		editor.commit();
	}
	
	public static void readProductHistoryXML(Context context){
		SharedPreferences share = context.getSharedPreferences("COMMON",0);
		String GROUP_ID = share.getString("GROUP_ID", "");
		GROUP_ID = strfilter(GROUP_ID);
		String fn = strfilter(share.getString("USER_ID", ""))+"_"+GROUP_ID+"_"+strfilter(share.getString("GROUP_CODE", "")) 
		+"_"+strfilter(share.getString("USER_NAME", ""))+"crm_producthistory";
		SharedPreferences sharedPreferences = context.getSharedPreferences(fn,0);
		
		int total = sharedPreferences.getAll().size();
		// Keys are replayed from the last index to 0, and each value is inserted at the front, so
		// the list ends in saved order. For example, 0:X, 1:Y and 2:Z give [Z], then [Y, Z], then
		// [X, Y, Z].
		for(int i=total-1;i>=0;i--){
			 String value = sharedPreferences.getString((Integer.valueOf(i)).toString(), null);
		     ProductHistoryStorageData.getInstance().addProductData(value, context); 
		}
	}
	
	/**
	 * Builds a name-safe token: a leading underscore, ASCII letters and digits kept, :;<=>?@
	 * mapped to underscores, and all else dropped. For example, "ab:12" gives "_ab_12".
	 */
	private static String strfilter(String arg1) {
		StringBuilder retu = new StringBuilder();
		int length = arg1.length();
		char charat = '0';
		retu.append("_");
			for(int i = 0; i<length; i++){	
				charat = arg1.charAt(i);
				if (charat <= '9' && charat >= '0') {
					retu.append(String.valueOf(charat));
				} else if ((charat <= 'z' && charat >= 'a')) {
					retu.append(String.valueOf(charat));
				} else if ((charat <= 'Z' && charat >= 'A')) {
					retu.append(String.valueOf(charat));
				} else if (charat <= '@' && charat >= ':') {
					retu.append('_');
				}
			}
			return  retu.toString();
	}
}
