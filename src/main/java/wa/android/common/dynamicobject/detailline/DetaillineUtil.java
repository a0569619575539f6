/*
 * Converts a list of WASummary entries to one string and back, writing each entry as
 * name<count<classId followed by >.
 */
package wa.android.common.dynamicobject.detailline;

import java.util.ArrayList;
import java.util.List;

public class DetaillineUtil {
	/**
	 * list变字符串
	 * 名称<count<classId
	 * @param summaryList
	 */
	public static String list2String(List<WASummary> summaryList){
		// Example: entries (A, 3, x) and (B, 5, y) give "A<3<x>B<5<y>"; a name containing < or >
		// would not split back the same way.
		StringBuffer summaryStr = new StringBuffer();
		for(int i =0; i < summaryList.size(); i++){
			summaryStr.append(summaryList.get(i).getName());
			summaryStr.append("<");
			summaryStr.append(summaryList.get(i).getCount());
			summaryStr.append("<");
			summaryStr.append(summaryList.get(i).getClassId());
			summaryStr.append(">");
		}
		return summaryStr.toString();
	}
	/**
	 * 字符串变list
	 * @param summary	名称<count<classId
	 */
	public static List<WASummary> string2List(String summary){
		if(summary != null && summary.length() > 0){
			List<WASummary> summaryList = new ArrayList<WASummary>();
			String[] strs = summary.split(">");
			for(int i = 0; i< strs.length; i++){
				// split drops trailing empty pieces, so "A<3<" yields two parts and the class id
				// stays unset; four or more parts still add an entry, with no fields set.
				String[] Str = strs[i].split("<");
				WASummary summaryData = new WASummary();
				if(Str.length > 0){
					if(Str.length == 3){
						summaryData.setName(Str[0]);
						summaryData.setCount(Str[1]);
						summaryData.setClassId(Str[2]);
						
					}else if(Str.length == 2){
						summaryData.setName(Str[0]);
						summaryData.setCount(Str[1]);
						
					}else if(Str.length == 1){
						summaryData.setName(Str[0]);
						
					}
					summaryList.add(summaryData);
				}
			}
			return summaryList;
		}else {
			// Null or empty input returns null rather than an empty list.
			return null;
		}
	}
}
