/*
 * Keeps a shared, newest-first history of product ids, saved to its own file named for the current
 * login. addProductData puts a new id at the front. Past 50 entries, each surplus id is unfocused
 * in the StorageProductInfoHeader rows and the product database, removed, and the list is
 * rewritten. readProductHistoryXML replays the saved keys through addProductData to restore the
 * order. The logic matches the attention list except for the file name and the cursor cleanup.
 */
package wa.android.product.itemviewdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.ui.item.OPListItemViewData;

public class ProductHistoryStorageData{

	private List<String> producthistoryData= null;
	/**
	 * Lazily created in getInstance without locking.
	 */
	private static ProductHistoryStorageData Instance = null;
	
	private ProductHistoryStorageData()
	{
		producthistoryData = new ArrayList<String>();
	}
	
	/**
	 * Hands out the live history list, so edits by callers change what writeProductHistoryXML
	 * saves.
	 */
	public List<String> getProductData()
	{
		return producthistoryData;
	}
	
	public static ProductHistoryStorageData getInstance()
	{
		if( Instance== null )
			Instance = new ProductHistoryStorageData();
		return Instance;
	}
	
	/**
	 * 向历史记录数据集添加一条数据，按照后进先出的原则，只保存后进入的50条数据
	 * 
	 * @param productId
	 * @param context
	 */
	public void addProductData(String productId,Context context)
	{
		// A repeated id is not moved to the front; only unseen ids are added.
		if(seekData(productId) == -1)
			producthistoryData.add(0, productId);
		// Example: a full list of 50 plus one new id gives 51, so the loop visits only index 50,
		// the oldest id, and removes it.
		if( producthistoryData.size() > 50 )
		{
			// The database is opened only for trimming and closed after the loop.
			ProductDatabaseUtil productDatabaseUtil = new ProductDatabaseUtil(context);
			productDatabaseUtil.open();
			
			int lens = producthistoryData.size();//集合的长度
			//将超出50条的记录在列表和数据库中的关注状态置为false
			for( int i = 50; i < lens; i++ )
			{
				int count = StorageProductInfoHeader.getInstance().getProductInfoList().size();
				for( int j=0; j<count; j++ )
				{
					if(producthistoryData.get(i).equals(StorageProductInfoHeader.getInstance().getProductInfoList().get(j).getText1()))
					{
						StorageProductInfoHeader.getInstance().getProductInfoList().get(j).setIsFocus(false);
					}
				}
				// A product id without a DB map entry has only its list row updated, not the
				// database.
				Integer dbResId = StorageProductInfoHeader.getInstance().getDBMap().get(producthistoryData.get(i));
				if( dbResId != null )
				{
					// A non-null cursor is already on its row, and its columns 1 to 5 are written
					// back so that only focus changes.
					Cursor cursor = productDatabaseUtil.fetchProduct(dbResId);
					if (cursor != null){
						// The finally block closes the cursor even if updateProduct throws.
						try {
							productDatabaseUtil.updateProduct(dbResId, cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), "false");
						} finally {
							cursor.close();
						}
					}
					
				}
				removeProductData(i);//删除后超出50条以外的数据
			}
			productDatabaseUtil.close();
			// Saves the trimmed list so that the file drops the removed ids as well.
			writeProductHistoryXML( context );
		}
	}
	
	/**
	 * An index of -1, as returned by seekData for a miss, is ignored.
	 */
	public void removeProductData(int index)
	{
		if( index != -1)
			producthistoryData.remove(index);
	}
	
	public void clear()
	{
		if(producthistoryData != null)
			producthistoryData.clear();
	}
	
	/**
	 * Returns the index of the first equal id, or -1 for a null id or no match.
	 */
	public int seekData(String productId)
	{
		if( productId == null )return -1;
		int data = -1;
		for( int i=0,count = producthistoryData.size(); i<count; i++ )
		{
			if( productId.equals(producthistoryData.get(i)))
			{
				data = i;
				break;
			}
		}
		return data;
	}

	/**
	 * Clears the file, then writes each id under its index as a string key, starting at "0";
	 * commit writes synchronously.
	 */
	public static void writeProductHistoryXML(Context context)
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
		// Uses the same filtered parts as the attention file but a different suffix, so the two
		// lists never share a file.
		String fileName = groupId+"_"+groupCode+"_"+userName+"crm_producthistory";
		SharedPreferences producthistoryData = context.getSharedPreferences(userId+"_"+fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor producthistoryEditor = producthistoryData.edit();
		producthistoryEditor.clear();
		for(String data:getInstance().getProductData()) 
		{
			producthistoryEditor.putString(Integer.valueOf(itemcounts++).toString(), data);
		}
		producthistoryEditor.commit();
	}
	
	/**
	 * Must build the same name as writeProductHistoryXML to read back what it saved.
	 */
	public static void readProductHistoryXML(Context context)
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
		String fileName = groupId+"_"+groupCode+"_"+userName+"crm_producthistory";
		SharedPreferences producthistoryData = context.getSharedPreferences(userId+"_"+fileName, Context.MODE_PRIVATE);
		Map<String, ?> producthistoryMap = producthistoryData.getAll();
		
		// Counts down from the highest key so that each front insert restores the saved order:
		// keys {"0":A, "1":B} add B and then A, giving [A, B].
		Integer i = producthistoryMap.size()-1;
		while (i >= 0)
		{
			String producthistoryName = producthistoryData.getString(i.toString(), null);
			getInstance().addProductData(producthistoryName,context);
			--i;
		}
	}
	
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
