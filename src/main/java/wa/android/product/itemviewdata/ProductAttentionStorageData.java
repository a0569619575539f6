/*
 * Keeps a shared, newest-first list of product ids and mirrors it to a SharedPreferences file
 * named for the current login. Adding an id puts it at the front unless it is already present.
 * When the list grows past 50, each surplus entry has its focus flag set to false in the
 * StorageProductInfoHeader rows and in the product database, is removed, and the list is saved
 * again. readProductAttentionXML rebuilds the list from that file through addProductData, so the
 * stored order comes back.
 */
package wa.android.product.itemviewdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.ui.item.OPListItemViewData;

public class ProductAttentionStorageData{

	private List<String> productData= null;
	/**
	 * Created lazily by getInstance, with no locking.
	 */
	private static ProductAttentionStorageData Instance = null;
	
	private ProductAttentionStorageData()
	{
		productData = new ArrayList<String>();
	}
	
	/**
	 * Returns the live list, so changes made by callers alter the shared state and what
	 * writeProductAttentionXML saves.
	 */
	public List<String> getProductData()
	{
		return productData;
	}
	
	public static ProductAttentionStorageData getInstance()
	{
		if( Instance== null )
			Instance = new ProductAttentionStorageData();
		return Instance;
	}
	
	/**
	 * 向关注记录数据集添加一条数据，按照后进先出的原则，只保存后进入的50条数据
	 * 
	 * @param productId
	 * @param context
	 */
	public void addProductData(String productId,Context context)
	{
		// An id already in the list keeps its position rather than moving to the front, and the
		// size check below still runs.
		if(seekData(productId) == -1)
			productData.add(0, productId);
		// Example: with 50 ids stored, adding a new one gives 51, so lens is 51 and only index 50,
		// the oldest id, is unfocused and removed.
		if( productData.size() > 50 )
		{
			// The database is opened only when trimming is needed, and it is closed after the
			// loop.
			ProductDatabaseUtil productDatabaseUtil = new ProductDatabaseUtil(context);
			productDatabaseUtil.open();
			
			int lens = productData.size();//集合的长度
			//将超出50条的记录在列表和数据库中的关注状态置为false
			for( int i = 50; i < lens; i++ )
			{
				int count = StorageProductInfoHeader.getInstance().getProductInfoList().size();
				for( int j=0; j<count; j++ )
				{
					if(productData.get(i).equals(StorageProductInfoHeader.getInstance().getProductInfoList().get(j).getText1()))
					{
						StorageProductInfoHeader.getInstance().getProductInfoList().get(j).setIsFocus(false);
					}
				}
				// The DB map gives the database row id for this product id; when there is no
				// entry, the database update is skipped.
				Integer dbResId = StorageProductInfoHeader.getInstance().getDBMap().get(productData.get(i));
				if( dbResId != null )
				{
					// fetchProduct returns null when no row has that id. Otherwise the cursor is
					// already on its row, and columns 1 to 5 are written back unchanged so that
					// only focus becomes "false".
					Cursor cursor = productDatabaseUtil.fetchProduct(dbResId);
					if (cursor != null){
						productDatabaseUtil.updateProduct(dbResId, cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), "false");
						cursor.close();
					}
					
				}
				removeProductData(i);//删除后超出50条以外的数据
			}
			productDatabaseUtil.close();
			// The whole list is saved after trimming, so the file matches the shortened list.
			writeProductAttentionXML( context );
		}
	}
	
	/**
	 * Accepts -1, the not-found result of seekData, and does nothing for it.
	 */
	public void removeProductData(int index)
	{
		if( index != -1)
			productData.remove(index);
	}
	
	public void clear()
	{
		if(productData != null)
			productData.clear();
	}
	
	/**
	 * Linear search with equals; returns the first matching index, or -1 for a null id or no
	 * match.
	 */
	public int seekData(String productId)
	{
		if( productId == null )return -1;
		int data = -1;
		for( int i=0,count = productData.size(); i<count; i++ )
		{
			if( productId.equals(productData.get(i)))
			{
				data = i;
				break;
			}
		}
		return data;
	}

	/**
	 * Rewrites the file from scratch: it clears it, then writes one entry per id keyed by its list
	 * index as a string ("0", "1", ...), and commit saves synchronously.
	 */
	public static void writeProductAttentionXML(Context context)
	{
		int itemcounts = 0;
		//读取当前登录用的ID信息
		SharedPreferences Userdefaults = context.getSharedPreferences("COMMON",Context.MODE_PRIVATE);
		String userId = Userdefaults.getString("USER_ID","");
		userId = strfilter(userId);
		String groupId = Userdefaults.getString("GROUP_ID","");
		groupId = strfilter(groupId);
		String groupCode = Userdefaults.getString("GROUP_CODE","");
		groupCode = strfilter(groupCode);
		String userName = Userdefaults.getString("USER_NAME","");
		userName = strfilter(userName);
		// Each filtered part starts with '_'. For example, userId "u1", groupId "g", groupCode "c"
		// and userName "a.b" give the file "_u1__g__c__abcrm_productattention".
		String fileName = groupId+"_"+groupCode+"_"+userName+"crm_productattention";
		SharedPreferences productAttentionData = context.getSharedPreferences(userId+"_"+fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor productAttentionEditor = productAttentionData.edit();
		productAttentionEditor.clear();
		for(String data:getInstance().getProductData()) 
		{
			productAttentionEditor.putString(Integer.valueOf(itemcounts++).toString(), data);
		}
		productAttentionEditor.commit();
	}
	
	/**
	 * Must build the same file name as writeProductAttentionXML, or it reads a different file.
	 */
	public static void readProductAttentionXML(Context context)
	{
		SharedPreferences Userdefaults = context.getSharedPreferences("COMMON",Context.MODE_PRIVATE);
		
		String userId = Userdefaults.getString("USER_ID","");
		userId = strfilter(userId);
		String groupId = Userdefaults.getString("GROUP_ID","");
		groupId = strfilter(groupId);
		String groupCode = Userdefaults.getString("GROUP_CODE","");
		groupCode = strfilter(groupCode);
		String userName = Userdefaults.getString("USER_NAME","");
		userName = strfilter(userName);
		String fileName = groupId+"_"+groupCode+"_"+userName+"crm_productattention";
		SharedPreferences productAttentionData = context.getSharedPreferences(userId+"_"+fileName, Context.MODE_PRIVATE);
		Map<String, ?> productAttentionMap = productAttentionData.getAll();
		
		// Walks the keys from the highest index down to "0" and adds each at the front, so stored
		// order is restored: {"0":A, "1":B} adds B, then A, giving [A, B].
		Integer i = productAttentionMap.size()-1;
		while (i >= 0)
		{
			String productAttentionName = productAttentionData.getString(i.toString(), null);
			getInstance().addProductData(productAttentionName,context);
			--i;
		}
	}
	
	/**
	 * Keeps ASCII letters and digits, turns each of ':' through '@' into '_', drops every other
	 * character, and adds a leading '_'. For example, "a:b" becomes "_a_b", and an empty string
	 * becomes "_".
	 */
	private static String strfilter(String string)
	{
		StringBuilder stringBuilder = new StringBuilder();
		int usenamecoin = string.length();
		stringBuilder.append("_");
		for (int i=0; i<usenamecoin; i++)
		{
			char tmpchar = string.charAt(i);
			if((tmpchar <= '9' && tmpchar >= '0') || (tmpchar <= 'z' && tmpchar >= 'a')
					|| (tmpchar <= 'Z' && tmpchar >= 'A'))
			{
				stringBuilder.append(String.valueOf(tmpchar));
			}
			else if(tmpchar <= '@' && tmpchar >= ':')
			{
				stringBuilder.append('_');
			}
		}
		string = stringBuilder.toString();
		return string;
	}
}
