/*
 * Keeps one shared in-memory list of product id strings, newest first and trimmed to 50, and
 * mirrors it to a SharedPreferences file. The file name joins the strfilter forms of USER_ID,
 * GROUP_ID, GROUP_CODE and USER_NAME from the COMMON preferences, plus the suffix
 * service_part_attention, so each account gets its own file. writeProductAttentionXML stores
 * entries under keys "0", "1" and so on in list order, and readProductAttentionXML replays them
 * through addProductData. Entries dropped by the limit also have their focus flag cleared in
 * StorageProductInfoHeader's list and in the product table, through ProductDatabaseUtil.
 */
package wa.android.mobileservice.product.itemviewdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;


/**
 * @comment   存储常用产品的类
 */
public class ProductAttentionStorageData {
	/**
	 * The live list returned by getProductData; index 0 holds the most recently added entry.
	 */
	private List<String> productData;
	private static ProductAttentionStorageData Instance;
	
	private ProductAttentionStorageData(){
		productData = new ArrayList<String>();
	}
	
	public List<String> getProductData(){
		return productData;
	}
	
	/**
	 * Creates the single instance on first use; the static read and write methods both go through
	 * it.
	 */
	public static ProductAttentionStorageData getInstance(){
		if(Instance == null){
			Instance = new ProductAttentionStorageData();
		}
		return Instance;
	}
	
	/**
	 * 新产品加到集合首位；超过 50 条时移除多出的条目，并取消其关注状态
	 */
	public void addProductData(String data,Context context){
		// An id already in the list keeps its current position instead of moving to the front.
		if(seekData(data)==-1){
			productData.add(0, data);
		}
		int numberAll = productData.size();
		int number = 50;
		if(numberAll>number){
			// The database is opened only when entries must be dropped, and it is closed after the
			// loop.
			ProductDatabaseUtil productDatabaseUtil = new ProductDatabaseUtil(context);
			productDatabaseUtil.open();
			for(int i=number;i<numberAll;i++){
				int num = StorageProductInfoHeader.getInstance().getProductInfoList().size();

				for(int j=0;j<num;j++){
					// Every entry in the StorageProductInfoHeader list whose getText1() equals the
					// dropped id is unmarked.
					if((productData.get(i)).equals(StorageProductInfoHeader.getInstance().getProductInfoList().get(j).getText1())){
						StorageProductInfoHeader.getInstance().getProductInfoList().get(j).setIsFocus(false);
					}
				}
				Integer integer = StorageProductInfoHeader.getInstance().getDBMap().get(productData.get(i));
				if(integer != null){
					// getDBMap gives the row id. The row is rewritten with cursor columns 1 to 5
					// (id, code, name, spec, unit) unchanged and focus set to "false".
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
			// The file is rewritten only when entries were dropped.
			writeProductAttentionXML(context);
		}
	}
	
	
	
	/**
	 * Ignores -1, so a seekData result can be passed straight in.
	 */
	public void removeProductData(int data){
		if(data!=-1){
			productData.remove(data);
		}
	}
	
	public void clear(){
		if(productData!=null){
			productData.clear();
		}
	}
	
	/**
	 * Returns the index of the first equal entry, or -1 when the id is absent or data is null.
	 */
	public int seekData(String data) {
		int result = -1;
		if (data == null) {
			return result;
		}
		int numberAll = productData.size();
		for (int i = 0; i < numberAll; i++) {
			if (data.equals(productData.get(i))) {
				result = i;
				break;
			}
		}
		return result;
	}
	
	public static void writeProductAttentionXML(Context context){
		int count =0;
		SharedPreferences mShare = context.getSharedPreferences("COMMON", 0);
		String GROUP_ID = mShare.getString("GROUP_ID", "");
		GROUP_ID = strfilter(GROUP_ID);
		String fn = strfilter(mShare.getString("USER_ID", ""))+"_"+GROUP_ID+"_"+strfilter(mShare.getString("GROUP_CODE", "")) 
		+"_"+strfilter(mShare.getString("USER_NAME", ""))+"service_part_attention";
		SharedPreferences sharedPreferences = context.getSharedPreferences(fn,0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Clearing first removes keys left over from a longer earlier list, so the file holds
		// exactly the current entries.
		editor.clear();
		List<String> pDataList = ProductAttentionStorageData.getInstance().getProductData();
		for(String data:pDataList){
			editor.putString((Integer.valueOf(count)).toString(),data);
			count++;
		}
		editor.commit();
	}
	
	public static void readProductAttentionXML(Context context){
		SharedPreferences share = context.getSharedPreferences("COMMON",0);
		String GROUP_ID = share.getString("GROUP_ID", "");
		GROUP_ID = strfilter(GROUP_ID);
		String fn = strfilter(share.getString("USER_ID", ""))+"_"+GROUP_ID+"_"+strfilter(share.getString("GROUP_CODE", "")) 
		+"_"+strfilter(share.getString("USER_NAME", ""))+"service_part_attention";
		SharedPreferences sharedPreferences = context.getSharedPreferences(fn,0);
		
		int total = sharedPreferences.getAll().size();
		// Reading from the highest key down, while addProductData inserts at index 0, restores the
		// stored order. For example, keys 0:A and 1:B give [B] and then [A, B].
		for(int i=total-1;i>=0;i--){
			 String value = sharedPreferences.getString((Integer.valueOf(i)).toString(), null);
		     ProductAttentionStorageData.getInstance().addProductData(value, context); 
		}
	}
	
	/**
	 * Starts with an underscore, keeps ASCII letters and digits, turns each of :;<=>?@ into an
	 * underscore and drops every other character. For example, "a.b@c" gives "_ab_c" and an empty
	 * string gives "_". With u1, g, c and n, the file name is _u1__g__c__nservice_part_attention.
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
