/*
 * Holds the filter operator codes and maps each one to an Operator pairing a display label with
 * that code. Constructing an instance, normally through getInstance, fills the static map that get
 * reads. get then returns the operators offered for one data type from Constants, in display
 * order. Because the map is shared class state, get depends on that construction having happened
 * first.
 */
package wa.android.filter;

import java.util.ArrayList;
import java.util.HashMap;

import wa.android.filter.bean.Operator;

public class Operators {
	public static final String EQUAL = "=";
	public static final String NOTEQUAL = "<>";
	public static final String NOTNULL = "notnull";
	public static final String NULL = "null";
	public static final String IN = "in";
	public static final String NOTIN = "notin";
	public static final String LIKE = "like";
	public static final String NOTLIKE = "notlike";
	public static final String STARTS = "starts";
	public static final String ENDS = "ends";
	public static final String BETWEEN = "between";
	public static final String GREATER_THAN = ">";
	public static final String GREATER_THAN_OR_EQUAL = ">=";
	public static final String LESS_THAN = "<";
	public static final String LESS_THAN_OR_EQUAL = "<=";
	public static final String LAST = "last";
	public static final String NEXT = "next";  
	public static final String TODAY = "today";
	public static final String WEEK = "week";
	public static final String MONTH = "month";
	public static final String YEAR = "year";
	
	/**
	 * Keyed by operator code; static but filled only by init, so it is null until the first
	 * Operators is constructed.
	 */
	private static HashMap<String,Operator> sMap;
	
	/**
	 * The lazily created single instance returned by getInstance.
	 */
	private static Operators sOperators;
	
	/**
	 * Each construction replaces sMap with a fresh map holding the same entries.
	 */
	public Operators(){
		init();
	}
	
	/**
	 * Registers all twenty-one codes, each entry pairing a label string with the same code that
	 * serves as its key.
	 */
	private void init(){
		sMap = new HashMap<>();
		sMap.put(EQUAL,new Operator("等于",EQUAL));
		sMap.put(NOTEQUAL,new Operator("不等于",NOTEQUAL));
		sMap.put(NOTNULL,new Operator("非空",NOTNULL));
		sMap.put(NULL,new Operator("为空",NULL));
		sMap.put(IN,new Operator("包含于",IN));
		sMap.put(NOTIN,new Operator("不包含于",NOTIN));
		sMap.put(LIKE,new Operator("包含",LIKE));
		sMap.put(NOTLIKE,new Operator("不包含",NOTLIKE));
		sMap.put(STARTS,new Operator("开头是",STARTS));
		sMap.put(ENDS,new Operator("结尾是",ENDS));
		sMap.put(BETWEEN,new Operator("区间",BETWEEN));

		sMap.put(GREATER_THAN,new Operator("大于",GREATER_THAN));
		sMap.put(GREATER_THAN_OR_EQUAL,new Operator("大于等于",GREATER_THAN_OR_EQUAL));
		sMap.put(LESS_THAN,new Operator("小于",LESS_THAN));
		sMap.put(LESS_THAN_OR_EQUAL,new Operator("小于等于",LESS_THAN_OR_EQUAL));
		sMap.put(LAST, new Operator("最近", LAST));
		sMap.put(NEXT, new Operator("未来", NEXT));
		sMap.put(TODAY, new Operator("今天", TODAY));
		sMap.put(WEEK, new Operator("本周", WEEK));
		sMap.put(MONTH, new Operator("本月", MONTH));
		sMap.put(YEAR, new Operator("本年", YEAR));
		
	}
	
	/**
	 * Builds a new list on each call, while its entries are the shared Operator objects from sMap.
	 * The type must exactly match one of the Constants strings; null or any other value falls
	 * through to the exception.
	 */
	public static ArrayList<Operator> get(String type){
		ArrayList<Operator> dataList = new ArrayList<Operator>();
		if(Constants.DATATYPE_REFER.equals(type)){
			dataList.add(sMap.get(EQUAL));
			dataList.add(sMap.get(NOTEQUAL));
			dataList.add(sMap.get(NOTNULL));
			dataList.add(sMap.get(NULL));
		}else if(Constants.DATATYPE_MULTIREFER.equals(type)){
			// Multi-select references offer only set membership: in and notin.
			dataList.add(sMap.get(IN));
			dataList.add(sMap.get(NOTIN));
		}else if(Constants.DATATYPE_TEXT.equals(type)){
			dataList.add(sMap.get(EQUAL));
			dataList.add(sMap.get(NOTEQUAL));
			dataList.add(sMap.get(LIKE));
			dataList.add(sMap.get(NOTLIKE));
			dataList.add(sMap.get(STARTS));
			dataList.add(sMap.get(ENDS));
			dataList.add(sMap.get(NOTNULL));
			dataList.add(sMap.get(NULL));
		}else if(Constants.DATATYPE_NUM.equals(type)){
			// Numbers get equality, the four comparisons and between, which FilterDeserializer
			// reads as an array of strings.
			dataList.add(sMap.get(EQUAL));
			dataList.add(sMap.get(NOTEQUAL));
			dataList.add(sMap.get(GREATER_THAN));
			dataList.add(sMap.get(LESS_THAN));
			dataList.add(sMap.get(GREATER_THAN_OR_EQUAL));
			dataList.add(sMap.get(LESS_THAN_OR_EQUAL));
			dataList.add(sMap.get(BETWEEN));
		}else if(Constants.DATATYPE_DATE.equals(type)||Constants.DATATYPE_DATETIME.equals(type)){
			// Date and datetime share one list: the seven numeric operators plus the six
			// relative-period codes, thirteen in all.
			dataList.add(sMap.get(EQUAL));
			dataList.add(sMap.get(NOTEQUAL));
			dataList.add(sMap.get(GREATER_THAN));
			dataList.add(sMap.get(LESS_THAN));
			dataList.add(sMap.get(GREATER_THAN_OR_EQUAL));
			dataList.add(sMap.get(LESS_THAN_OR_EQUAL));
			dataList.add(sMap.get(BETWEEN));
			dataList.add(sMap.get(LAST));
			dataList.add(sMap.get(NEXT));
			dataList.add(sMap.get(TODAY));
			dataList.add(sMap.get(WEEK));
			dataList.add(sMap.get(MONTH));
			dataList.add(sMap.get(YEAR));
		}else{
			throw new RuntimeException("not support operator type");
		}
		return dataList;
	}
	
	/**
	 * The first call creates the instance, and that is also what populates sMap for get; later
	 * calls return the same object.
	 */
	public static Operators getInstance(){
		if(sOperators == null){
			sOperators = new Operators();
		}
		return sOperators;
	}
}
