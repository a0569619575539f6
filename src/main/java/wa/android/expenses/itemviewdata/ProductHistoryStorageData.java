/*
 * Keeps a process-wide, newest-first list of recently used product entries, capped at 25, and
 * saves it to a per-user SharedPreferences file under the keys "0", "1" and up.
 * readProductHistoryXML replaces the in-memory list with the saved one. addProductHistoryData
 * writes back only when it has had to trim the list.
 */
package wa.android.expenses.itemviewdata;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class ProductHistoryStorageData {
	
	private List<String> productHistoryData;
	private static ProductHistoryStorageData Instance =null;//单实例

	public List<String> getProductHistoryData() {
		return productHistoryData;
	}

	/**
	 * Replaces the list reference; readProductHistoryXML uses this to install the list it loads.
	 */
	public void setProductHistoryData(List<String> productHistoryData) {
		this.productHistoryData = productHistoryData;
	}
	
	public static ProductHistoryStorageData getInstance(){
		if(Instance ==null){//判断是否已经存在实例
			Instance=new ProductHistoryStorageData();
		}
		return Instance;
	}
	
	/**
	 * 添加新数据，超过25条时删除多余条目
	 * @param context
	 */
	public void addProductHistoryData(String data, Context context)
	{
		// There is no duplicate check, so an entry added twice appears twice.
		productHistoryData.add(0, data);
		int total = productHistoryData.size();
		if (total > 25) {
			for (int i = 25; i < total; i++) {
				productHistoryData.remove(i);
			}
			// Written only when the cap was exceeded; adds below 25 stay in memory until
			// writeProductHistoryXML is called.
			writeProductHistoryXML(context);
		}
	}
	
	/**
	 * 清除之前的数据
	 */
	public void clear()
	{
		if (productHistoryData != null)
		{
				productHistoryData.clear();
		}
	}
	
	/**
	 * 写入常用物品到本地
	 * @param context
	 */
	public static void writeProductHistoryXML(Context context) {
		SharedPreferences common = context.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
		String tmpGroupID = strfilter(common.getString("GROUP_ID", ""));
		String tmpUserID = strfilter(common.getString("USER_ID", ""));
		String tmpGroupCode = strfilter(common.getString("GROUP_CODE", ""));
		String tmpUserName = strfilter(common.getString("USER_NAME", ""));
		
		// The file name is the filtered IDs and names, not hashed, followed by "producthistory".
		SharedPreferences mPrefs = context.getSharedPreferences(tmpUserID + "_" +tmpGroupID + "_" +tmpGroupCode +"_" + tmpUserName  + "producthistory", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = mPrefs.edit();
        // Clearing first removes keys left from a longer earlier list.
        ed.clear();
        int count = 0;
        for(String data : ProductHistoryStorageData.getInstance().getProductHistoryData()){
        	// Null entries are skipped, and count advances only on a write, so the saved keys stay
        	// contiguous from "0".
        	if (null != data) {
		            ed.putString(Integer.valueOf(count).toString(), data);
		            count++;				
			}
        }
        ed.commit();
	}
	/**
	 * 读取本地常用物品数据
	 * @param context
	 */
	public static void readProductHistoryXML(Context context) {
		SharedPreferences common = context.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
		String tmpGroupID = strfilter(common.getString("GROUP_ID", ""));
		String tmpUserID = strfilter(common.getString("USER_ID", ""));
		String tmpGroupCode = strfilter(common.getString("GROUP_CODE", ""));
		String tmpUserName = strfilter(common.getString("USER_NAME", ""));
		SharedPreferences mPrefs = context.getSharedPreferences(tmpUserID + "_" +tmpGroupID + "_" +tmpGroupCode +"_" + tmpUserName + "producthistory", Context.MODE_PRIVATE);
        int count = mPrefs.getAll().size();
        List<String> temp = new ArrayList<String>();
        // Keys are read from 0 to count-1, so index 0 is again the newest entry as written; a key
        // missing from that range adds null to the list.
        for(int i = 0; i < count; ++i){
            String s =mPrefs.getString(Integer.valueOf(i).toString(),null);
            temp.add(s);
        }
		getInstance().setProductHistoryData(temp);
	}
	
	private static String strfilter(String str)
	{
		StringBuilder filterStr = new StringBuilder();
		int len = str.length(); 
			
		filterStr.append("_");
		for(int i=0;i<len ;i++)   
	    {   
			char c = str.charAt(i); 
			if ((c<='9' && c>='0') || (c<='z' && c>='a') || (c<='Z' && c>='A') )
			{
				filterStr.append( String.valueOf(c));
			}
			else if (c<='@'&&c>=':')
			{
				filterStr.append('_');
		        
			}
	    }   
		return filterStr.toString();
	}
	/**
	 * 构造方法
	 */
	private ProductHistoryStorageData() { 
		productHistoryData = new ArrayList<String>();
	}
}
