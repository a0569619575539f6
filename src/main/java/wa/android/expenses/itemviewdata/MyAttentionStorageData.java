/*
 * Keeps the process-wide, newest-first list of followed expense IDs and saves it per user in
 * SharedPreferences. readExpenseAttentionXML rebuilds the list through addExpenseData, which skips
 * duplicates. Once the list passes 50 entries, addExpenseData clears the follow flag on matching
 * items held by ExpensesListData and in the per-user expense database, drops those entries and
 * rewrites the saved copy. writeExpenseAttentionXML stores the list under the keys "0", "1" and
 * up.
 */
package wa.android.expenses.itemviewdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.ui.item.OPListItemViewData;
import wa.android.expenses.data.ExpensesListData;

public class MyAttentionStorageData {
	
	private List<String> expenseData;
	/**
	 * Created lazily by getInstance; the static read and write helpers both go through this
	 * instance.
	 */
	private static MyAttentionStorageData Instance =null;//单实例
	 
	public enum AttentionType{//定义枚举类
		EXPENSE
	}
	
	/**
	 * Returns the live list, so changes made through it bypass the duplicate check and the
	 * 50-entry limit.
	 */
	public List<String> getExpenseData() {
		return expenseData;
	}
	
	public static MyAttentionStorageData getInstance(){
		if(Instance ==null){//判断是否已经存在实例
			Instance=new MyAttentionStorageData();
		}
		return Instance;
	}
	
	/**
	 * 添加新数据，超过50条时取消多余条目的关注
	 * @param context
	 */
	public void addExpenseData(String data, Context context)
	{
		// New IDs go to index 0; an ID already present is left where it is and is not moved.
		if (-1  == seekData(data, AttentionType.EXPENSE)) {
			expenseData.add(0, data);
		}
		int total = expenseData.size();
		if (total > 50) {
			ExpenseDatabaseUtil mDBUtil;
			mDBUtil = new ExpenseDatabaseUtil(context);
			mDBUtil.open();
			Cursor mRowCursor;			
			// For position i, the ID there loses its focus flag in each child item whose text5
			// equals it, and in the database row recorded for it in the DB map, and is then
			// removed from the list.
			for (int i = 50; i < total; i++) {
				int sizeTypeOne = ExpensesListData.getInstance().getExpenseListChild().size();
				for (int p = 0; p < sizeTypeOne; p++) {
					int size = ((List) ExpensesListData.getInstance().getExpenseListChild().get(p)).size();
					for (int j = 0; j < size; j++) {
						if (expenseData.get(i).equals(((OPListItemViewData) ((List) ExpensesListData.getInstance()
								.getExpenseListChild().get(p)).get(j)).getText5())) {
							((OPListItemViewData) ((List) ExpensesListData.getInstance().getExpenseListChild().get(p))
									.get(j)).setIsFocus(false);
						}
					}
				}
				Integer iRow = ExpensesListData.getInstance().getDBMap().get(expenseData.get(i));
				if (iRow != null) {
					// The row is rewritten with its own id, code, amount, customer and date
					// (cursor columns 1 to 5) and focus "false", because updateExpense replaces
					// every column.
					mRowCursor = mDBUtil.fetchExpense(iRow);
					if (mRowCursor != null) {
						mDBUtil.updateExpense(iRow, mRowCursor.getString(1), mRowCursor.getString(2),
								mRowCursor.getString(3), mRowCursor.getString(4), mRowCursor.getString(5), 
								"false");						
						mRowCursor.close();
					}
				}
				removeExpenseData(i);
			}
			mDBUtil.close();
			// The list is saved only after trimming; an add below the limit is not written here.
			writeExpenseAttentionXML(context);
		}
	}
	/**
	 * 删除数据
	 * @param nIndex
	 */
	public void removeExpenseData(int nIndex) {
		// -1, the not-found result of seekData, is ignored, so a lookup result can be passed in
		// directly.
		if (-1 != nIndex) {
			expenseData.remove(nIndex);
		}
	}
	/**
	 * 清除之前的数据
	 */
	public void clear()
	{
		if (expenseData != null)
		{
				expenseData.clear();
		}
	}
	
	/**
	 * 查找数据
	 * @param data
	 * @param type
	 * @return
	 */
	public int seekData(String data, AttentionType type) {
		int nIndex = -1;
		// Returns the first index whose entry equals data, or -1 for null data or no match.
		if (null == data) {
			return -1;
		}
		switch (type) {
			case EXPENSE:{
				int count = expenseData.size();
		        for(int i = 0; i < count; i++){
		        	if(data.equals(expenseData.get(i))){
		        		nIndex = i;
		        		break;
		            }
		        }
		        break;
			}			
		}
		return nIndex;
	}
	/**
	 * 写入我的关注费用申请ID数据到本地
	 * @param context
	 */
	public static void writeExpenseAttentionXML(Context context) {
		SharedPreferences common = context.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
		String unicString = getUnicString(common);
        SharedPreferences mPrefs = context.getSharedPreferences(unicString  + "expenseattention", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = mPrefs.edit();
        // Clearing first removes keys left over from an earlier, longer list.
        ed.clear();
        int count = 0;
        for(String data : MyAttentionStorageData.getInstance().expenseData){
            ed.putString(Integer.valueOf(count).toString(), data);
            count++;
        }
        ed.commit();  
	}
	/**
	 * 读取本地我的关注费用申请ID
	 * @param context
	 */
	public static void readExpenseAttentionXML(Context context) {
		SharedPreferences common = context.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
		String unicString = getUnicString(common);
        SharedPreferences mPrefs = context.getSharedPreferences(unicString + "expenseattention", Context.MODE_PRIVATE);
        int count = mPrefs.getAll().size();        
        // Keys are read from highest to lowest because each add inserts at index 0: keys
        // {"0":A,"1":B} add B then A, giving [A, B] as stored. Entries already in memory are kept,
        // and IDs already present are not added again.
        for(int i = count - 1; i >=0; --i){
            String temp =mPrefs.getString(Integer.valueOf(i).toString(),null);
            MyAttentionStorageData.getInstance().addExpenseData(temp, context);                
        }
	}
	
	private static String getUnicString(SharedPreferences common)
	{
		String tmpGroupID = strfilter(common.getString("GROUP_ID", ""));
		String tmpUserID = strfilter(common.getString("USER_ID", ""));
		String tmpGroupCode = strfilter(common.getString("GROUP_CODE", ""));
		String tmpUserName = strfilter(common.getString("USER_NAME", ""));
 		// Unlike the database prefix, this one is not hashed, so the preferences file name holds
 		// the filtered IDs and names directly.
 		String unicString =  tmpUserID + "_" +tmpGroupID + "_" +tmpGroupCode +"_" + tmpUserName ;
		return unicString; 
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
	private MyAttentionStorageData() { 
		expenseData = new ArrayList<String>();
	}
}
