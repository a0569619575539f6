/*
 * Turns a WARowItemParseVO of groups, rows and items into Android detail views, and reads those
 * views back for validation, JSON export and file caching. wafParseRowItem, wafParseViewRowItem or
 * wafParseGroupViewForClueChange must run first, because they fill waiParseGroupList. The readers,
 * the refer-update methods and the row lookups all index that list by group number. Each built row
 * keeps a TWARowItemIndexPath of group and row, and its click handlers report that path to
 * waiReferListener or open a date picker. The JSON writers emit
 * {key:{group:[{row:[{item:[...]}]}]}}, which wafGetRowItemVOFromStr parses back. The cache
 * methods store that JSON together with context, title and id strings.
 */
package wa.android.common.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinemex.u8ma.bdmap.BaiduLocationManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import nc.vo.wa.component.dynamic.FilterAction;
import nc.vo.wa.component.dynamic.FilterActionList;
import nc.vo.wa.component.dynamic.RelatedActionList;
import nc.vo.wa.component.dynamic.UpdateAction;
import nc.vo.wa.component.struct.ItemVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.WAGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.fasterxml.jackson.databind.ObjectMapper;

import wa.android.common.R;
import wa.android.common.WABaseApp;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.item.ItemResultVO;
import wa.android.common.conponets.picker.MADateTimePicker;
import wa.android.common.location.LocationUtil;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WAClueChangeGroupView;
import wa.android.common.view.WADetailEditRowView;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;

/**
 * WA框架 - 行Item管理类
 */

public class WARowItemManager {
	/**
	 * Passed in place of a refertype to onCellCheckRowClick by text edit rows whose cell-check
	 * value is 1, so that call never carries the item's own refertype.
	 */
	public final static String ROW_CELLCHECK = "cellchecktype";
    /**
     * Height in pixels of each text cell in three-item read-only rows. It is static and is raised
     * to 88 the first time a display 640 or more pixels wide is seen, so from then on every
     * instance uses 88 for all later rows.
     */
    private static int ROW_HIGHT = 60;
	/**
	 * Row status strings. In edit parsing a row with status "editor" becomes an edit row, and a
	 * row with "normal" or a null status becomes a read-only row. Any other status adds no row at
	 * all. In view parsing the status is not consulted.
	 */
	private final String WAD_STATUS_EDIT = "editor";
	private final String WAD_STATUS_VIEW = "normal";
	private final String WAD_STATUS_REFER_EDIT = "referedit";
	/**
	 * Suffix that is joined to the save name with an underscore to name the cache entry holding
	 * the context string; both save methods, the load method and the delete method use it.
	 */
	private final String WAD_CACHECONTEXTNAME = "context";
	/**
	 * The three formats are shared by this instance; getFormat picks one by row mode, and it is
	 * used both to parse stored values and to format values chosen in the picker.
	 */
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Given at build time to text edit rows whose item 1 is named ccusname or ccontactname, as
	 * their mEditRowItemFocusChangeListener, so it must be set before parsing to reach those rows.
	 */
	public WAEditRowItemTextChangeListener mTextChangeListener;
    /**
     * Handed to num edit rows with cell check 1 when they are built; rows built before this is set
     * keep the earlier value.
     */
    private OnNumCellCheckLisener numCellCheckLisener;
    /**
     * Copied into showGongshang of text and textarea edit rows named ccusname when they are built,
     * so changes after parsing do not reach existing rows.
     */
    public boolean showCompany = false;
    private int waiHaveCount=0;
    private LocationUtil mLocationUtil;
    private BaiduLocationManager locationManager;
	
	public void setNumCellCheckLisener(OnNumCellCheckLisener numCellCheckLisener) {
        this.numCellCheckLisener = numCellCheckLisener;
    }

    public UpdateRelatedItemValueLisener getUpdateRelatedItemValueLisener() {
        return mUpdateRelatedItemValueLisener;
    }

    public void setUpdateRelatedItemValueLisener(
            UpdateRelatedItemValueLisener mUpdateRelatedItemValueLisener) {
        this.mUpdateRelatedItemValueLisener = mUpdateRelatedItemValueLisener;
    }

    /**
     * Notified after a time row is picked or cleared, once the row already shows the new text;
     * when null the picker only updates the row itself.
     */
    UpdateRelatedItemValueLisener mUpdateRelatedItemValueLisener;

	/*
	 * 时间行选定或清空后，通知关联项更新取值
	 */
	public static interface UpdateRelatedItemValueLisener {
		/**
		 * Receives the time row whose text just changed, so the implementer can read its new value
		 * and update dependent rows.
		 */
		void updateRelatedItemValue(WADetailEditRowView editViewRow);
	}
	
	/*	
	 * WA框架 - 行Item管理类 -行点击委托接口
	 */
	public static interface WARowItemClickListener {
		/*
		 * 
		 *   参照控件点击事件监听
		 *  
		 *   @param referid        参照返回类型
         *   @param refertype      参照种类
		 *   @param refermark      参照标识
		 *   @param id             id
		 *   @param value          value
		 *   @param indexPath      indexPath 
		 *   @param mode           控件类型
		 */
		public void onReferRowClick(String referid,String refertype,String refermark,
				String id,String value,TWARowItemIndexPath indexPath,String mode,String name,String originValue,String cellCheckType);
	}
	/**
	 * Text edit rows with cell check 1 call onCellCheckRowClick only when the registered listener
	 * also implements this subinterface; a plain WARowItemClickListener receives nothing from
	 * those rows.
	 */
	public static interface WACellCheckRowItemClickListener extends WARowItemClickListener{
	    /*
         * 
         *   来源VO传递参照控件点击事件监听
         *  
         *   @param referid        参照返回类型
         *   @param refertype      参照种类
         *   @param refermark      参照标识
         *   @param id             id
         *   @param value          value
         *   @param indexPath      indexPath 
         *   @param mode           控件类型
         */
        public void onCellCheckRowClick(String referid,String refertype,String refermark,
                String id,String value,TWARowItemIndexPath indexPath,String mode,String name,String originValue,String cellCheckType);
    }
	
	
	 /**
	  * Implementations go to num edit rows with cell check 1 through setOnNumCellCheckListener,
	  * together with the row's point-bit precision.
	  */
	 public static interface  OnNumCellCheckLisener {
        void OnNumCellCheck(RowVO rowvo);
    }

	
	/*	
	 * WA框架 - 行Item管理类 -编辑行内容改变委托接口
	 */
	public static interface WAEditRowItemTextChangeListener {
		/*
		 * 
		 *   编辑行内容改变回调
		 *  
		 *   @param id             编辑行的ID
		 *   @param text           修改后的text
		 */
		public void onEditRowItemChange(String id, String text);
	}
	
	
	/**
	 * Activity used for cache file names, shared preferences and the date picker;
	 * wafParaseEditViewRow overwrites it with the activity it renders into.
	 */
	private WABaseActivity mContext = null;
	
	/**
	 * Holds the activity for the cache file names; listeners and flags are set separately before
	 * parsing.
	 */
	public WARowItemManager(WABaseActivity mContext) {
		this.mContext = mContext;
	}
	/*
	 * 设置行Item管理类 -行点击委托
	 * 
	 * @param listener 委托作为监听
	 */
	 WARowItemClickListener waiReferListener = null;

	 View view = null;
	
	/**
	 * The instanceof test passes for any non-null argument of the declared type, so only a null
	 * argument is rejected, and then the earlier listener stays in place.
	 */
	public void wafSetWaRowItemReferLisener(WARowItemClickListener listener) {
		
		if(listener instanceof WARowItemClickListener)
		{
			waiReferListener = listener;
		}
			
		
	}

	/*	
	 * 存储Item
	 * 
	 * @param vo          rowItem结构对象
     * @param cachName    存储名字
     * @param saveName    存储ID
     * @param name        存储key
	 */
	
	public boolean wafSaveRowItem(WARowItemParseVO vo,String cachName,String saveName,String name)
	{
		// All four cache entries share the name cachName plus WABaseApp.getUniMarkString and
		// differ only in the key argument: saveName, then saveName with _context, _title and _id
		// appended.
		String fileName = cachName + WABaseApp.getUniMarkString(mContext);
		// The JSON is rebuilt from the live group views through wafGetJsonsString, not from vo, so
		// the page must already be parsed; vo supplies only the three companion strings.
		String jsonstring = wafGetJsonsString(vo, name);
		WAFileUtil.wafSaveStrToFile(jsonstring, fileName, saveName);
		
		//存储上下文参数
		String contextstring = vo.waContextStruct;
		// A null context, title or id is written as an empty string, so each of the four entries
		// is written on every save.
		contextstring = (contextstring == null)? "" : contextstring;
		WAFileUtil.wafSaveStrToFile(contextstring,fileName,saveName+"_"+WAD_CACHECONTEXTNAME);
		
		//存储标题
		contextstring = vo.waDetailTitle;
		contextstring = (contextstring == null)? "" : contextstring;
		WAFileUtil.wafSaveStrToFile(contextstring,fileName,saveName+"_title");
		
		//存储单据id
		contextstring = vo.waDetailObjectId;
		contextstring = (contextstring == null)? "" : contextstring;
		WAFileUtil.wafSaveStrToFile(contextstring,fileName,saveName+"_id");
		
		// Returns false in every case, so the return value does not report whether the writes
		// worked.
		return false;
	}
	
	
	/*	
	 * 存储Item
	 * 
	 * @param vo          rowItem结构对象
     * @param cachName    存储名字
     * @param saveName    存储ID
     * @param name        存储key
     * @param isTemporary 为true时从页面获取内容，否则从vo获取
	 */
	public boolean wafSaveRowItem(WARowItemParseVO vo,String cachName,String saveName,String name,boolean isTemporary)
	{
		String fileName = cachName + WABaseApp.getUniMarkString(mContext);
		String jsonstring;
		// Both branches end in wafGetJsonFromVO and differ only in the source: true commits every
		// edit row and rebuilds the groups from the views, false serializes vo exactly as it
		// stands.
		if (isTemporary) {
			jsonstring = wafGetJsonsString(vo, name);
		}else {
			jsonstring = wafGetJsonFromVO(vo, name);
		}

		// Written under the same file name and keys as the other overload, so either one
		// overwrites what the other saved.
		WAFileUtil.wafSaveStrToFile(jsonstring, fileName, saveName);

		 //存储上下文参数
        String contextstring = vo.waContextStruct;
        contextstring = (contextstring == null)? "" : contextstring;
        WAFileUtil.wafSaveStrToFile(contextstring,fileName,saveName+"_"+WAD_CACHECONTEXTNAME);
        
        //存储标题
        contextstring = vo.waDetailTitle;
        contextstring = (contextstring == null)? "" : contextstring;
        WAFileUtil.wafSaveStrToFile(contextstring,fileName,saveName+"_title");
        
        //存储单据id
        contextstring = vo.waDetailObjectId;
        contextstring = (contextstring == null)? "" : contextstring;
        WAFileUtil.wafSaveStrToFile(contextstring,fileName,saveName+"_id");
		return false;
	}

	
	/**
	 * Returns only the result of deleting the main JSON entry; the three companion deletions
	 * always run and their results are dropped.
	 */
	public boolean wafDeleteCacheRowItem(String cachName,String saveName)
	{
		String fileName = cachName + WABaseApp.getUniMarkString(mContext);
		boolean result = WAFileUtil.wafDeleteFile(fileName, saveName);
		
		WAFileUtil.wafDeleteFile(fileName, saveName+"_" + WAD_CACHECONTEXTNAME);
		WAFileUtil.wafDeleteFile(fileName, saveName+"_title");
		WAFileUtil.wafDeleteFile(fileName, saveName+"_id");
		return result;
	}
	
	/*
	 * 装载存储的Item
	 * 
	 * @param cachName       存储的名字
     * @param saveName       存储的ID
     * @param nameStr        字段名字
	 */
	public  WARowItemParseVO wafLoadRowItem(String cachName,String saveName,String nameStr)
	{
		
		// Must build the same file name as the save methods, so the same cachName and app mark
		// find the saved entries.
		String fileName = cachName + WABaseApp.getUniMarkString(mContext);
		String jsonStr;
		jsonStr = WAFileUtil.wafGetSaveStrFromFile(fileName, saveName);
		// Empty stored text gives null here; parsed JSON gives a VO whose groups may be empty when
		// nothing could be read.
		WARowItemParseVO vo = wafGetRowItemVOFromStr(jsonStr, nameStr);
		//如果为空，则置为null
		if (vo != null && vo.waDetailGroupList.size() == 0) {
			vo = null;
		}

		// The context entry is read even when vo is already null; a missing one becomes "" so a
		// loaded VO never carries a null context.
		jsonStr = WAFileUtil.wafGetSaveStrFromFile(fileName, saveName+"_" + WAD_CACHECONTEXTNAME);
		jsonStr = (jsonStr == null)? "" : jsonStr;
		//防止空指针
		if (vo != null) vo.setWaContextStruct(jsonStr);
		// Title and id replace the VO's values only when the read returned text; a null read
		// leaves the fields as the parser left them.
		jsonStr = WAFileUtil.wafGetSaveStrFromFile(fileName, saveName+"_title");
		//防止空指针
		if (vo != null && jsonStr != null) vo.waDetailTitle = jsonStr;
		jsonStr = WAFileUtil.wafGetSaveStrFromFile(fileName, saveName+"_id");
		//防止空指针
		if (vo != null && jsonStr != null) vo.waDetailObjectId = jsonStr;
		
		// Returns null when nothing was cached or the cached JSON yielded no groups, for example
		// JSON whose first group failed to parse.
		return vo;
	}

	/*
	 * 
	 * 参照完成后页面数据的刷新
	 * 
	 */
	public boolean wafUpdateRowItem(WARowItemParseVO vo, Context context, WADetailView detailView,
			ReferenceSelResultVO referresult) {
		
		// Writes a refer selection into both the model and the page. referresult's group and row
		// indexes select the RowVO in vo and the edit row in waiParseGroupList, so both lists must
		// be in the same group order.
		int grouplen = vo.waDetailGroupList.size();
		
		// A group index past the end returns false with nothing changed; with three groups, index
		// 3 fails and index 2 goes on.
		if(referresult.waiReferRowGroup > grouplen-1)
			return false;
		
		//更新数据
		WAGroup group = vo.waDetailGroupList.get(referresult.waiReferRowGroup);
		if(referresult.waiReferRowRow > group.getRow().size())
			return false;
		
		RowVO rowItem = group.getRow().get(referresult.waiReferRowRow);
		// Only item 1, the value item, is changed: it takes the selected id and a one-element
		// value list holding the selected text, while item 0 keeps the row label.
		ItemVO itemvo  = rowItem.getItem().get(1);
		itemvo.setId(referresult.waiSelItemIdStr);
		ArrayList<String> val = new ArrayList<String>();
		val.add(referresult.waiSelItemValueStr);
		itemvo.setValue(val);
		
		//更新界面
		WADetailEditRowView editrow = (WADetailEditRowView) waiParseGroupList.get(
				referresult.waiReferRowGroup).waiGroupRowList.get(referresult.waiReferRowRow);
		
		// The view, the related items and the confirm step run only when the shown value differs
		// from the selection. Picking the same value again leaves related rows untouched, though
		// the model's id and value were already replaced above.
		if (editrow.getValue() == null || !editrow.getValue().equals(referresult.waiSelItemValueStr)) {
			editrow.setValue(referresult.waiSelItemValueStr);
			
			// The relate handler gets the whole VO and every group view, not only this row,
			// together with the changed item and the refer result.
			WARowItemRelateHandler.setRelateObjectValue(vo, itemvo, waiParseGroupList,referresult);
			
			//更新界面值
			editrow.wafUpdateView();
			editrow.wafConfirmValue();
		}
		// Returns false after a successful update as well as after an out-of-range index, so
		// callers cannot tell the two apart by the result.
		return false;
	}

	/*
	 * 
	 * 新建的时候检测字段少情况
	 * 
	 */
	public String wafCheckValueClueChange(WARowItemParseVO vo) {
		// Runs the same per-row checks as wafCheckValue, but skips groups whose defaultTransFlag
		// is 0, which are the groups wafGetJsonFromVOClueChange leaves out of its JSON.
		String lable = "";
		String rule = "";
		String ruletxt = "";
		String value = "";
		int length = 0;
		// vo is not read here: the groups come from the views after every edit row has committed
		// its current text into its RowVO.
		ArrayList<WAGroup> array = this.wafGetRowVOFromView().waFGetGroup();
		
		int glen=0;
		if(array == null)
			glen = 0;
		else
			glen = array.size();
		
		int i;
		for (i=0;i<glen;i++)
		{
			WAGroup group = array.get(i);
			//如果是不可新增的group则不进行校验
			if(group.getDefaultTransFlag() == 0)
			{
				continue;
			}
			
			ArrayList<RowVO> rowlist = (ArrayList<RowVO>)group.getRow();
			
			int rowlen = 0;
			int j;
			
			if(rowlist == null)
				rowlen = 0;
			else 
				rowlen = rowlist.size();
			
			
			for (j=0;j<rowlen;j++)
			{
				RowVO row = rowlist.get(j);
				// Rows with fewer than two items have no value item and are never checked.
				if(((ArrayList<ItemVO>)row.getItem()).size() < 2)
					continue;
				
				// Item 0's first value is the label used in messages; item 1 supplies the rule,
				// rule text, current value and maximum length.
				lable = ((ArrayList<ItemVO>)row.getItem()).get(0).getValue().get(0);
				rule = ((ArrayList<ItemVO>)row.getItem()).get(1).getRule();
				ruletxt = ((ArrayList<ItemVO>)row.getItem()).get(1).getRuletxt();
				value = ((ArrayList<ItemVO>)row.getItem()).get(1).getValue().get(0);
				
				length = ((ArrayList<ItemVO>)row.getItem()).get(1).getLength();
				
				
				// A nonnull rule fails on a value that is blank after trimming and returns label,
				// colon and rule text, e.g. "Phone: required".
				if(rule != null && rule.equals("nonnull"))
				{ 
					value = value.trim();
					if(value == null || value.equals(""))
						return String.format("%s: %s",lable,ruletxt);
				}
				//检测长度
				value = value.trim();
				// A length of 0 means no limit. Otherwise the trimmed value is measured in chars:
				// with length 10, an 11-character value returns the label followed by the too-long
				// message naming 10.
				if (value != null && value.length() > length && length != 0)
				{
					return lable + "超长，最大长度为" + length;
				}
			}
		}
		// Empty string means every checked row passed; callers compare with "" rather than null.
		return "";

		
	}
	
	/*
	 * 
	 * 检测字段少情况
	 * 
	 */
	public String wafCheckValue(WARowItemParseVO vo) {
		
		// Checks every group of the page, including those with defaultTransFlag 0. The first
		// failing row in group-then-row order decides the message, so later failures are not
		// reported.
		String lable = "";
		String rule = "";
		String ruletxt = "";
		String value = "";
		int length = 0;
		
		// Rebuilding from the views also commits each edit row's text, so this call changes the
		// row models even when validation fails.
		ArrayList<WAGroup> array = this.wafGetRowVOFromView().waFGetGroup();
		
		int glen=0;
		if(array == null)
			glen = 0;
		else
			glen = array.size();
		
		int i;
		for (i=0;i<glen;i++)
		{
			WAGroup group = array.get(i);
			ArrayList<RowVO> rowlist = (ArrayList<RowVO>)group.getRow();
			
			int rowlen = 0;
			int j;
			
			if(rowlist == null)
				rowlen = 0;
			else 
				rowlen = rowlist.size();
			
			
			for (j=0;j<rowlen;j++)
			{
				RowVO row = rowlist.get(j);
				// Same two-item precondition as in the new-record check: rows without a value item
				// are skipped.
				if(((ArrayList<ItemVO>)row.getItem()).size() < 2)
					continue;
				
				lable = ((ArrayList<ItemVO>)row.getItem()).get(0).getValue().get(0);
				rule = ((ArrayList<ItemVO>)row.getItem()).get(1).getRule();
				ruletxt = ((ArrayList<ItemVO>)row.getItem()).get(1).getRuletxt();
				value = ((ArrayList<ItemVO>)row.getItem()).get(1).getValue().get(0);
				
				length = ((ArrayList<ItemVO>)row.getItem()).get(1).getLength();
				
				// Blank after trimming counts as empty, so a value of only spaces fails a nonnull
				// rule.
				if(rule != null && rule.equals("nonnull"))
				{ 
					value = value.trim();
					if(value == null || value.equals(""))
						return String.format("%s: %s",lable,ruletxt);
				}
				//检测长度
				value = value.trim();
				// Length 0 disables the check; a limit is compared with the trimmed length, so
				// surrounding spaces do not count.
				if (value != null && value.length() > length && length != 0)
				{
					return lable + "超长，最大长度为" + length;
				}
			}
		}
		
		return "";
		
	}
	
	/**
	 * Uses Android's Patterns.EMAIL_ADDRESS and needs the whole string to match, not a part of it.
	 */
	public boolean isEmailLegal(String email)
	{
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();

	}
	
	public boolean isURLLegal(String str)
	{
		
		String regex = "[a-zA-z]+://[^\\s]*";
		return Pattern.compile(regex).matcher(str).matches();
	}
	
	/**
	 * Scans every row of every group for an item 1 whose name equals name; a later match
	 * overwrites an earlier one, so the last match wins. isid true returns that item's first
	 * value, false its id, and no match returns "".
	 */
	public String wafGetCreateId(WARowItemParseVO vo,String name,boolean isid)
	{
		String key = "";

		// These instanceof tests fail only for null arguments, which then yield "".
		if (vo instanceof WARowItemParseVO && name instanceof String)
		{
			ArrayList<WAGroup> groupList = vo.waFGetGroup();
			int i;
			int glen = (groupList != null)?groupList.size():0;
			for (i=0;i<glen; i++)
			{
				WAGroup group = groupList.get(i);
				ArrayList<RowVO> rows = (ArrayList<RowVO>)group.getRow();
				
				int j;
				int rlen = (rows != null)?rows.size():0;
				for (j=0;j<rlen; j++)
				{
					RowVO row = rows.get(j);
					// Rows without a second item have no named value item and cannot match.
					if (row.getItem().size() < 2)
					{
						continue;
					}
					
					ItemVO item1 = row.getItem().get(1);
					String itemName = item1.getName();
					if (name.equals(itemName))
					{
						if (isid) key = item1.getValue().get(0);
						else key = item1.getId();
					}
				}
			}
		}
		
		return key;
	}
	
	/**
	 * Same lookup as wafGetCreateId restricted to one group: the last row whose item 1 is named
	 * name decides, isid true gives its first value and false its id, and no match gives "".
	 */
	public static String wafGetDetailId(WAGroup group, String name, boolean isid)
	{
		String key = "";
		
		if (group instanceof WAGroup && name instanceof String)
		{
			ArrayList<RowVO> rows = (ArrayList<RowVO>)group.getRow();
			
			int j;
			int rlen = (rows != null)?rows.size():0;
			for (j=0;j<rlen; j++)
			{
				RowVO row = rows.get(j);
				if (row.getItem().size() < 2)
				{
					continue;
				}
				
				ItemVO item1 = row.getItem().get(1);
				String itemName = item1.getName();
				if (name.equals(itemName))
				{
					if (isid) key = item1.getValue().get(0);
					else key = item1.getId();
				}
			}
		}
		
		return key;

	}
	
	/*	
	 * 单个行Item对象换成JSON
	 * 
	 * @param vo      需要转换的对象
     * @param key     json的key
     * @return        json对象
	 */
	public String wafGetRowItemJsonString(RowVO vo,String key)
	{
		JSONObject jsonobject = new JSONObject();
		JSONObject itemobject;
		
		ArrayList<ItemVO> itemlist =(ArrayList<ItemVO>)vo.getItem();
		JSONArray itemarray = new JSONArray();
		int j;
		for (j=0;j<itemlist.size(); j++)
		{
			itemobject = new JSONObject();
			//获取控件
			ItemVO itemvo = itemlist.get(j);
			//存储控件
			try {
				String str = itemvo.getId();
				if (str != null)
					itemobject.put("id", str);
				str =itemvo.getName();
				if (str != null)
					itemobject.put("name", str);
				str =itemvo.getHint();
				if (str != null)
					itemobject.put("hint", str);
				str =itemvo.getMode();
				if (str != null)
					itemobject.put("mode", str);
				str =itemvo.getRule();
				if (str != null)
					itemobject.put("rule", str);
				str =itemvo.getRuletxt();
				if (str != null)
					itemobject.put("ruletext", str);
				str =itemvo.getReferid();
				if (str != null)
					itemobject.put("referid", str);
				str =itemvo.getRefertype();
				if (str != null)
					itemobject.put("refertype", str);
				str =itemvo.getReferMark();
				if (str != null)
					itemobject.put("refermark", str);				
				// Only the first entry of the value list is written, and a null first value gives
				// no value key, unlike wafGetJsonFromVO which writes "".
				str =itemvo.getValue().get(0);
				if (str != null)
					itemobject.put("value", str);
				str =itemvo.getCheckstatus();
				if (str != null)
					itemobject.put("checkstatus", str);
				// The item is appended last inside the try, so a failing put drops that item from
				// the array while the other items remain.
				itemarray.put(itemobject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			
		}
		
		// status and style sit beside the item array at row level, the same layout the full-VO
		// writers use.
		try {
			jsonobject.put("item", itemarray);
			String str = vo.getStatus();
			if (str != null)
				jsonobject.put("status", str);
			str = vo.getStyle();
			if (str != null)
				jsonobject.put("style", str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonobject.toString();
	}
	
	/**
	 * Writes the item's update actions as
	 * related:{update:[{target:{name,property},source:{type,value}}]}; nothing is added when the
	 * item, its related list or its update list is null or empty.
	 */
	public void getItemRelated(ItemVO itemvo,JSONObject itemobject){

		try {
			if(itemvo ==null){
				return ;
			}			
			RelatedActionList itemRelated = itemvo.getRelated();
			
			if(itemRelated ==null){
				return ;
			}
			java.util.List<UpdateAction> updateActionList = itemRelated.getUpdateActions();
			
			
			if(updateActionList!=null && updateActionList.size()>0){
				JSONObject updateActionListObject;
				JSONArray updateListArray;
				
		
				updateActionListObject = new JSONObject();
				updateListArray = new JSONArray();
				
				for(int i=0;i<updateActionList.size();i++){
					UpdateAction updateAction = updateActionList.get(i);
					JSONObject updateObject = new JSONObject();
					JSONObject targetObject = new JSONObject();
					// Every action must have a target and a source; their fields are copied one to
					// one into nested objects.
					targetObject.put("name", updateAction.getTarget().getName());
					targetObject.put("property", updateAction.getTarget().getProperty());
					updateObject.put("target", targetObject);
					
					JSONObject sourceObject = new JSONObject();
					sourceObject.put("type", updateAction.getSource().getType());
					sourceObject.put("value", updateAction.getSource().getValue());
					updateObject.put("source", sourceObject);
					
					updateListArray.put(updateObject);
				}
				
				updateActionListObject.put("update", updateListArray);
				itemobject.put("related", updateActionListObject);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the related object back into a RelatedActionList with Jackson. A missing related key
	 * makes getJSONObject throw; the exception is only printed, so the item simply keeps no
	 * related list.
	 */
	public void getItemRelatedVo(ItemVO itemVo,JSONObject relatedObject){
			if(itemVo ==null){
				return ;
			}
			try {
				org.json.JSONObject json = relatedObject.getJSONObject("related");
				ObjectMapper mapper =  new ObjectMapper();
				RelatedActionList relatedAction;
				// The nested object is turned back into text so that Jackson can bind it to the
				// RelatedActionList class.
				relatedAction= mapper.readValue(json.toString(), RelatedActionList.class);
				if(relatedAction ==null){
	                return;
	            }
				itemVo.setRelated(relatedAction);
			} catch (Exception e) {
				e.printStackTrace();
			}

	}
	
	/**
	 * Reads the filters object back into a FilterActionList with Jackson; as with related, a
	 * missing key or a binding error is printed and the item keeps no filters.
	 */
	public void getItemFiltersVo(ItemVO itemVo,JSONObject filterObject){
		if(itemVo ==null){
			return ;
		}
		try {
			org.json.JSONObject json = filterObject.getJSONObject("filters");
			ObjectMapper mapper =  new ObjectMapper();
			FilterActionList filterAction;
			filterAction= mapper.readValue(json.toString(), FilterActionList.class);
			if(filterAction ==null){
                return;
            }
			itemVo.setFilters(filterAction);
		} catch (Exception e) {
			e.printStackTrace();
		}

}
	
	/**
	 * Writes the item's filters as filters:{filter:[{param,type,source,value}]}; nothing is added
	 * when the item, its filter list or its entries are null or empty.
	 */
	public void getItemFilters(ItemVO itemvo,JSONObject itemobject){

		try {
			if(itemvo ==null){
				return ;
			}			
			FilterActionList itemFilter = itemvo.getFilters();
			
			if(itemFilter ==null){
				return ;
			}
			java.util.List<FilterAction> filterActionList = itemFilter.getFilters();
			
			if(filterActionList!=null && filterActionList.size()>0){
				JSONObject filterActionListObject;
				JSONArray filterListArray;
				
		
				filterActionListObject = new JSONObject();
				filterListArray = new JSONArray();
				
				for(int i=0;i<filterActionList.size();i++){
					FilterAction filterAction = filterActionList.get(i);
					JSONObject filterObject = new JSONObject();
					
					filterObject.put("param", filterAction.getParam());
					filterObject.put("type", filterAction.getType());
					filterObject.put("source", filterAction.getSource());
					filterObject.put("value", filterAction.getValue());
					
					filterListArray.put(filterObject);
				}
				
				filterActionListObject.put("filter", filterListArray);
				itemobject.put("filters", filterActionListObject);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/*	
	 * 对象装换成JSON 
	 * 
	 * @param vo               需要装换的vo对象
     * @param key              json的key.
     * @return                 json字符串
	 */
	public String wafGetJsonFromVO(WARowItemParseVO vo, String key) {
		// Builds {key:{group:[{row:[{item:[...],status,style}],groupname}]}} from vo in group, row
		// and item order, the shape wafGetRowItemVOFromStr reads back.
		JSONObject jsonobject = new JSONObject();
		ArrayList<WAGroup> array = vo.waFGetGroup();

		JSONArray jsonGroupArray = new JSONArray();
		int glen = 0;
		if (array == null)
			glen = 0;
		else
			glen = array.size();

		int i;
		for (i = 0; i < glen; i++) {
			JSONObject groupObject = new JSONObject();
			WAGroup group = array.get(i);
			ArrayList<RowVO> rowlist = (ArrayList<RowVO>) group.getRow();

			int rowlen = 0;
			JSONArray jsonRowArray = new JSONArray();
			int j;

			if (rowlist == null)
				rowlen = 0;
			else
				rowlen = rowlist.size();

			for (j = 0; j < rowlen; j++) {
				JSONObject rowobject;
				RowVO row = rowlist.get(j);

				rowobject = new JSONObject();
				ArrayList<ItemVO> itemlist = (ArrayList<ItemVO>) row.getItem();
				JSONArray itemarray = new JSONArray();
				int k;
				for (k = 0; k < itemlist.size(); k++) {
					JSONObject itemobject = new JSONObject();
					//获取控件
					ItemVO itemvo = itemlist.get(k);
					//存储控件
					try {
						// id is put without a null test; JSONObject.put with a null value removes
						// the key, so a null id leaves no id entry.
						itemobject.put("id", itemvo.getId());
						String str = itemvo.getName();
						if (str != null)
							itemobject.put("name", str);
						str = itemvo.getHint();
						if (str != null)
							itemobject.put("hint", str);
						str = itemvo.getMode();
						if (str != null)
							itemobject.put("mode", str);
						str = itemvo.getRule();
						if (str != null)
							itemobject.put("rule", str);
						str = itemvo.getRuletxt();
						if (str != null)
							itemobject.put("ruletext", str);
						str = itemvo.getReferid();
						if (str != null)
							itemobject.put("referid", str);
						str = itemvo.getRefertype();
						if (str != null)
							itemobject.put("refertype", str);
						str = itemvo.getReferMark();
						if (str != null)
							itemobject.put("refermark", str);
						// The length is written as a string, e.g. a length of 20 becomes "20".
						str = itemvo.getLength() + "";
						if (str != null)
							itemobject.put("length", str);						
						// A null first value is written as "", so every serialized item carries a
						// value key.
						str = itemvo.getValue().get(0);
						if (str == null) {
							str = "";
						}
						itemobject.put("value", str);
						str = itemvo.getCheckstatus();
						if (str != null)
							itemobject.put("checkstatus", str);

						// related and filters are added only when the item has non-empty lists of
						// them.
						getItemRelated(itemvo, itemobject);
						getItemFilters(itemvo, itemobject);
						itemarray.put(itemobject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				try {
					rowobject.put("item", itemarray);

					String str = row.getStatus();
					if (str != null)
						rowobject.put("status", str);
					str = row.getStyle();
					if (str != null)
						rowobject.put("style", str);	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The row is added even if some puts failed, so row positions in the JSON follow
				// the rows in vo.
				jsonRowArray.put(rowobject);
			}

			try {
				groupObject.put("row", jsonRowArray);
				String str = group.getGroupname();
				if (str != null)				
					groupObject.put("groupname", str);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			jsonGroupArray.put(groupObject);

		}

		try {
			JSONObject json = new JSONObject();
			json.put("group", jsonGroupArray);
			// The group array is wrapped in an object under key, so readers must pass the same key
			// back.
			jsonobject.put(key, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonobject.toString();
	}
	
	/**
	 * Like wafGetJsonFromVO, but groups whose defaultTransFlag is 0 are skipped, items carry no
	 * length, and each group also gets defaultTransFlag, id and name. Skipped groups leave no
	 * placeholder, so array positions need not match group indexes in vo.
	 */
	public String wafGetJsonFromVOClueChange(WARowItemParseVO vo,String key)
	{
		
		JSONObject jsonobject = new JSONObject();
		ArrayList<WAGroup> array = vo.waFGetGroup();
		
		JSONArray jsonGroupArray = new JSONArray();
		int glen=0;
		if(array == null)
			glen = 0;
		else
			glen = array.size();
		
		int i;
		for (i=0;i<glen;i++)
		{
			JSONObject groupObject = new JSONObject();
			WAGroup group = array.get(i);
			//不可新增的group不参与转换
			if(group.getDefaultTransFlag() == 0)
			{
				continue;
			}
			ArrayList<RowVO> rowlist = (ArrayList<RowVO>)group.getRow();
			
			int rowlen = 0;
			JSONArray jsonRowArray = new JSONArray();
			int j;
			
			if(rowlist == null)
				rowlen = 0;
			else
				rowlen = rowlist.size();
			
			
			for (j=0;j<rowlen;j++)
			{
				JSONObject rowobject;
				RowVO row = rowlist.get(j);
				
					rowobject = new JSONObject();
					ArrayList<ItemVO> itemlist = (ArrayList<ItemVO>)row.getItem();
					JSONArray itemarray = new JSONArray();
					int k;
					for (k=0;k<itemlist.size(); k++)
					{
						JSONObject itemobject = new JSONObject();
						//获取控件
						ItemVO itemvo = itemlist.get(k);
						//存储控件
						try {
							itemobject.put("id", itemvo.getId());
							String str = itemvo.getName();
							if (str != null)
								itemobject.put("name", str);
							str = itemvo.getHint();
							if (str != null)
								itemobject.put("hint", str);
							str = itemvo.getMode();
							if (str != null)
								itemobject.put("mode", str);
							str = itemvo.getRule();
							if (str != null)
								itemobject.put("rule", str);
							str = itemvo.getRuletxt();
							if (str != null)
								itemobject.put("ruletext", str);
							str = itemvo.getReferid();
							if (str != null)
								itemobject.put("referid", str);
							str = itemvo.getRefertype();
							if (str != null)
								itemobject.put("refertype", str);
							str = itemvo.getReferMark();
							if (str != null)
								itemobject.put("refermark", str);
								
							str =itemvo.getValue().get(0);
							
							if (str == null)
							{
								str = "";
							}
							itemobject.put("value", str);
							str = itemvo.getCheckstatus();
							if (str != null)
								itemobject.put("checkstatus", str);
							
							getItemRelated(itemvo, itemobject);
							getItemFilters(itemvo, itemobject);
							itemarray.put(itemobject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
	
						
					}
					
					try {
						rowobject.put("item", itemarray);
						
						
						String str = row.getStatus();
						if (str != null)
							rowobject.put("status", str);
						str = row.getStyle();
						if (str != null)
							rowobject.put("style", str);	
					} catch (JSONException e) {
						e.printStackTrace();
					}
					jsonRowArray.put(rowobject);
			}
			
			try {
				groupObject.put("row", jsonRowArray);
				// These group fields are written only by this writer; wafGetRowItemVOFromStr does
				// not read id, name or defaultTransFlag back.
				groupObject.put("defaultTransFlag", group.getDefaultTransFlag());
				groupObject.put("id", group.getId());
				groupObject.put("name", group.getName()); 
				String str = group.getGroupname();
				if (str != null)
				groupObject.put("groupname", str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			jsonGroupArray.put(groupObject);

		
		}
		
		try {
			JSONObject json = new JSONObject();
			json.put("group", jsonGroupArray);
			jsonobject.put(key, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonobject.toString();	
	}
	
	/*	
	 * UI装换成JSON 
	 * 
	 * @param vo               需要装换的vo对象
     * @param key              json的key.
     * @return                 json字符串
	 */
	public String wafGetJsonFromView(WARowItemParseVO vo,String key)
	{
		// The JSON is built from the views rather than from vo: every edit row first commits its
		// text, then the groups are serialized as they stand.
		WARowItemParseVO rowitemvo = this.wafGetRowVOFromView();
		return this.wafGetJsonFromVO(rowitemvo, key); 
	}
	
	public String wafGetJsonFromViewClueChange(WARowItemParseVO vo,String key)
	{
		// Same view-based rebuild, then the variant writer that skips groups with defaultTransFlag
		// 0.
		WARowItemParseVO rowitemvo = this.wafGetRowVOFromView();
		return this.wafGetJsonFromVOClueChange(rowitemvo, key); 
	}
	
	
	/*	
	 * 获取页面内容
	 * 
	 * @param vo               需要装换的vo对象
     * @param key              json的key.
     * @return                 json字符串
	 */
	public String wafGetJsonsString(WARowItemParseVO vo,String key){
		// Thin alias: the cache save paths call this, so page contents always come from the views.
		return this.wafGetJsonFromView(vo, key);
	}
	
	public String wafGetJsonsStringClueChange(WARowItemParseVO vo,String key){
		return this.wafGetJsonFromViewClueChange(vo, key);
	}
	
	/*	
	 * JSON串装换成vo对象
	 * 
	 * @param jsonstr          json串
     * @param key              json的key.
     * @return                 vo对象
	 */
	public WARowItemParseVO wafGetRowItemVOFromStr(String jsonstr, String key)
	{
		// Parses {key:{group:[...]}} into a new VO. Empty input returns null. A parse error is
		// logged and the groups read before it are returned, so a failure in the first group
		// yields a VO with no groups.
		JSONObject json;
		if (jsonstr.equals(""))
		{
			return null;
		}
		
		WARowItemParseVO vo = new WARowItemParseVO();
		try {
			json = new JSONObject(jsonstr);
			JSONObject rootobject = json.getJSONObject(key);			
			//获取group
			JSONArray grouparray = rootobject.getJSONArray("group");
			
			int i;
			// Each group, row and item key must be present as an array; a missing one throws and
			// ends parsing at that point.
			for (i=0;i<grouparray.length(); i++)
			{
				JSONObject groupobject = grouparray.getJSONObject(i);
				WAGroup group = new WAGroup();
	
				ArrayList<RowVO> rowList = new ArrayList<RowVO>();
				JSONArray rowarray = groupobject.getJSONArray("row");
				
				int j;
				for (j=0;j<rowarray.length(); j++)
				{
					JSONObject rowobject = rowarray.getJSONObject(j);
					RowVO row = new RowVO();
					ArrayList<ItemVO> itemList = new ArrayList<ItemVO>();
					
					JSONArray itemarray = rowobject.getJSONArray("item");

					int k;
					for (k=0;k<itemarray.length(); k++)
					{
						JSONObject itemobject = itemarray.getJSONObject(k);
						// optString gives "" for a missing key, so absent fields arrive here as
						// empty strings rather than null.
						String name = itemobject.optString("name");
						if (name == null)
						{
							name = "";
						}
						String value = itemobject.optString("value");
						if (value == null)
						{
							value = "";
						}
						ItemVO item = new ItemVO();
						item.setName(name);
						ArrayList<String> v1 = new ArrayList<String>(); 
						v1.add(value);
						item.setValue(v1);
						item.setName(name);
						ArrayList<String> v2 = new ArrayList<String>(); 
						v2.add(value);
						item.setValue(v2);
						// Restored item fields are id, hint, mode, rule, ruletext, referid,
						// refertype, refermark and checkstatus, plus name and a one-element value
						// list.
						String str = itemobject.optString("id");
						if (str != null)
							item.setId(str);
						str = itemobject.optString("hint");
						if (str != null)
							item.setHint(str);
						str = itemobject.optString("mode");
						if (str != null)
							item.setMode(str);
						str = itemobject.optString("rule");
						if (str != null)
							item.setRule(str);
						str = itemobject.optString("ruletext");
						if (str != null)
							item.setRuletxt(str);
						str = itemobject.optString("referid");
						if (str != null)
							item.setReferid(str);
						str = itemobject.optString("refertype");
						if (str != null)
							item.setRefertype(str);
						str = itemobject.optString("refermark");
						if (str != null)
							item.setReferMark(str);
	
						str = itemobject.optString("checkstatus");
						if (str != null)
							item.setCheckstatus(str);
						
						// Related and filter lists are rebuilt through Jackson; a missing key is
						// handled inside those helpers and does not stop this item.
						getItemRelatedVo(item, itemobject);
						getItemFiltersVo(item, itemobject);

						itemList.add(item);
					}
					row.setItem(itemList);

					String str = rowobject.optString("style");
					if (str != null)
						row.setStyle(str);
					str = rowobject.optString("status");
					if (str != null)
						row.setStatus(str);
					
					rowList.add(row);
			    }
				group.setRow(rowList);
				
				// Only groupname is restored at group level; row style and status are restored
				// just above.
				String str = groupobject.optString("groupname");
				if (str != null)
					group.setGroupname(str);
				
				vo.waDetailGroupList.add(group);
			}
	
		} catch (Exception e) {
			WALogUtil.log(WARowItemManager.class, e.getMessage().toString());
		}
		// Returns the VO even after an error, so callers see whatever groups were read rather than
		// null.
		return vo;
	}
	
	/*
	 * 
	 * 根据页面返回接口RowItemVO
	 * 
	 */
	 private WARowItemParseVO wafGetRowVOFromView() {
		// Collects the page into a fresh VO: for each group view, every direct child of its row
		// container that is an edit row commits its text into its RowVO, then the group view's
		// WAGroup is added in group order.
		WARowItemParseVO vo = new WARowItemParseVO();

		int i;
		int grouplen = waiParseGroupList.size();

		for (i = 0; i < grouplen; i++) {
			WADetailGroupView groupview = waiParseGroupList.get(i);

			LinearLayout grouplayout = groupview.getRowContainer();
			
			int j;
			int childcount = grouplayout.getChildCount();
			for (j = 0; j < childcount; j++)
			{
				// Read-only rows are not touched, so their models keep whatever they held when
				// they were built.
				View child = grouplayout.getChildAt(j);
				if (child instanceof WADetailEditRowView)
				{
					((WADetailEditRowView)child).wafConfirmValue();
				}
			}

			WAGroup group = groupview.getWaiGroupVO();
			vo.waDetailGroupList.add(group);
		}

		return vo;
	}
	
	/*	
	 * 根据RowItemvo对象获得一个详细展示的View
	 * 
	 * @param context           上下文.
     * @param vo                Itemvo对象
     * @param index
     * @return                  WADetailRowView 显示对象
	 */
	private WADetailRowView wafParaseViewRowView(Context context,RowVO vo,final int groupindex,final int rowindex)
	{
		// Chooses a read-only layout by item count: two items give a label and value shown
		// according to item 1's mode; three give a horizontal strip of text cells; any other count
		// shows a toast and returns null.
		int count = vo.getItem().size();
		WADetailRowView  view = null;
		WADetailRowView.RowType rowtype = WADetailRowView.RowType.TEXT;
		if (count == 2)
		{
			// Modes that only set rowtype fall through to the shared constructor at the end;
			// switch, location, refer, attach, date, datetime, textarea and multitext build their
			// view here. An unknown mode keeps RowType.TEXT.
			String mode = vo.getItem().get(1).getMode();
			if (mode.equals("text"))
			{
				rowtype = WADetailRowView.RowType.NAME_C_VALUE;
			}else 	 if (mode.equals("numeric"))
			{
				rowtype = WADetailRowView.RowType.NAME_C_VALUE;
			}
			else if (mode.equals("telphone"))
			{
				rowtype = WADetailRowView.RowType.NAME_C_VALUE_ICON_TEL;
			}else if (mode.equals("cellphone"))
			{
				rowtype = WADetailRowView.RowType.NAME_C_VALUE_ICON_MOBILE;
			}else if (mode.equals("email"))
			{
				rowtype = WADetailRowView.RowType.NAME_C_VALUE_ICON_MAIL;
			}else if (mode.equals("textarea"))
			{
				rowtype = WADetailRowView.RowType.LONGTEXT;
				view =  new WADetailRowView(context,rowtype,vo.getItem().get(0).getValue().get(0),vo.getItem().get(1).getValue().get(0));	
			}
			else if (mode.equals("multitext"))
			{
				rowtype = WADetailRowView.RowType.MULTITEXT;
				view =  new WADetailRowView(context,rowtype,vo.getItem().get(0).getValue().get(0),vo.getItem().get(1).getValue().get(0));	
			}
			else if (mode.equals("switch"))
			{
				view = new WADetailRowView(context,WADetailRowView.RowType.SWITCH);
				view.setName(vo.getItem().get(0).getValue().get(0));
				view.setValue(vo.getItem().get(1).getValue().get(0));
			}
			else if (mode.equals("num"))
			{
				rowtype = WADetailRowView.RowType.NAME_C_VALUE;
			}else if (mode.equals("location"))
			{
				view = new WADetailRowView(context,WADetailRowView.RowType.LOCATION);
				view.setName(vo.getItem().get(0).getValue().get(0));
				// value and id are captured when the row is built, so the click sends them even if
				// the row's VO changes later.
				final String value = vo.getItem().get(1).getValue().get(0);
				final String id=vo.getItem().get(1).getId();
				
				view.setValue(value);	
				view.wafSetDetailRowVO(vo);
				view.wafSetRowIndexPath(new TWARowItemIndexPath(groupindex,rowindex));
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Focus is taken first so that any edit row losing it can commit its text
						// before the listener runs.
						v.requestFocus(); 
						if (v instanceof WADetailRowView)
						{
							WADetailRowView rowview = (WADetailRowView)v;
							if (waiReferListener != null)
							{
								RowVO vo = rowview.wafGetDetailRowVO();
								String referuri = "";
								String refermark = "";
								String rule = "";
								String ruletxt = "";
								
								// For location clicks rule carries item 1's name and ruletxt its
								// first value, while refertype is the fixed
								// WA_SYS_ACTIONTYPE_VIEWMAP action.
								rule = vo.getItem().get(1).getName();

								List<String> items = vo.getItem().get(1).getValue();
								if(null != items && items.size() >=  1){
									ruletxt = items.get(0);
								}else{
									ruletxt = "";
								}

								// The cell-check value is read from item 1 at click time and
								// passed unchanged as the last argument.
								String cellCheckType = vo.getItem().get(1).getCellCheck();
								
								waiReferListener.onReferRowClick(referuri, "WA_SYS_ACTIONTYPE_VIEWMAP", refermark, 
										 id, 
										value,
										rowview.wafGetRowIndexPath(),"location",rule,ruletxt,cellCheckType);
							}
						}
					}
				});
			}
			else if (mode.equals("refer"))
			{
				// Refer rows read referid, refertype, refermark, id and value from the row's VO at
				// click time, and pass null fields on as null.
				view = new WADetailRowView(context,WADetailRowView.RowType.DR_REFERSELECT);
				view.setName(vo.getItem().get(0).getValue().get(0));
				view.setValue(vo.getItem().get(1).getValue().get(0));
				view.wafSetDetailRowVO(vo);
				view.wafSetRowIndexPath(new TWARowItemIndexPath(groupindex,rowindex));
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (v instanceof WADetailRowView)
						{
							WADetailRowView rowview = (WADetailRowView)v;
							if (waiReferListener != null)
							{
								RowVO vo = rowview.wafGetDetailRowVO();
								String referuri = "";
								String refertype = "";
								String refermark = "";
								String id = "";
								String value = "";
								String rule = "";
								String ruletxt = "";
								
								referuri = vo.getItem().get(1).getReferid();		
								refertype = vo.getItem().get(1).getRefertype();
								refermark = vo.getItem().get(1).getReferMark();								
								id = vo.getItem().get(1).getId();
								value = vo.getItem().get(1).getValue().get(0);
								// rule receives the item's name and ruletxt the same first value
								// that value holds.
								rule = vo.getItem().get(1).getName();
								List<String> items = vo.getItem().get(1).getValue();
								if(null != items && items.size() >=  1){
									ruletxt = items.get(0);
								}else{
									ruletxt = "";
								}
								String cellCheckType = vo.getItem().get(1).getCellCheck();
								waiReferListener.onReferRowClick(referuri, refertype, refermark, 
										 id, 
										  value,
										rowview.wafGetRowIndexPath(),"refer",rule,ruletxt,cellCheckType);
							}
						}
					}
				});
				
			}
			else if (mode.equals("attach"))
			{
				// Attach rows send the same fields as refer rows, only with mode "attach".
				view = new WADetailRowView(context,WADetailRowView.RowType.ATTACH);
				view.setName(vo.getItem().get(0).getValue().get(0));
				view.setValue(vo.getItem().get(1).getValue().get(0));
				view.wafSetDetailRowVO(vo);
				view.wafSetRowIndexPath(new TWARowItemIndexPath(groupindex,rowindex));				
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (v instanceof WADetailRowView)
						{
							WADetailRowView rowview = (WADetailRowView)v;
							if (waiReferListener != null)
							{
								RowVO vo = rowview.wafGetDetailRowVO();
								String referuri = "";
								String refertype = "";
								String refermark = "";
								String id = "";
								String value = "";
								String rule = "";
								String ruletxt = "";
								
								referuri = vo.getItem().get(1).getReferid();		
								refertype = vo.getItem().get(1).getRefertype();
								refermark = vo.getItem().get(1).getReferMark();								
								id = vo.getItem().get(1).getId();
								value = vo.getItem().get(1).getValue().get(0);
								rule = vo.getItem().get(1).getName();
								List<String> items = vo.getItem().get(1).getValue();
								if(null != items && items.size() >=  1){
									ruletxt = items.get(0);
								}else{
									ruletxt = "";
								}


								String cellCheckType = vo.getItem().get(1).getCellCheck();
								waiReferListener.onReferRowClick(referuri, refertype, refermark, 
										 id, 
										  value,
										rowview.wafGetRowIndexPath(),"attach",rule,ruletxt,cellCheckType);
							}
						}
					}
				});
			}
			else if (mode.equals("date") || mode.equals("datetime"))
			{
				// Read-only date rows get no click handler; the stored text is shown as it was
				// saved.
				view = new WADetailRowView(context,WADetailRowView.RowType.DATE);
				view.setName(vo.getItem().get(0).getValue().get(0));
				view.setValue(vo.getItem().get(1).getValue().get(0));
				
			} 
			else if ("url".equals(mode))
			{
				// A url mode only changes the row type and is built by the shared constructor
				// below.
				rowtype = WADetailRowView.RowType.URL;
			}
			// Shared constructor for modes that only chose a rowtype; rows built here get their
			// RowVO attached. Location, refer and attach rows attached theirs above.
			if (view == null)
			{
				view =  new WADetailRowView(context,rowtype,vo.getItem().get(0).getValue().get(0),vo.getItem().get(1).getValue().get(0));
				view.wafSetDetailRowVO(vo);
			}
			
		}else if (count == 3)
		{
			// Three-item rows become a horizontal strip wrapped in a WADetailRowView, one text
			// cell per item.
			LinearLayout lineLayout = new LinearLayout(context);
			lineLayout.setOrientation(LinearLayout.HORIZONTAL);
			TableLayout.LayoutParams layoutparm = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.WRAP_CONTENT,
					TableLayout.LayoutParams.WRAP_CONTENT);
			lineLayout.setLayoutParams(layoutparm);
			lineLayout.setGravity(Gravity.CENTER_VERTICAL);	
			Drawable drawable = context.getResources().getDrawable(R.drawable.listcheckmark);

			
			WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Displays at least 640 pixels wide use 88-pixel cells and a 50x50 check mark;
			// narrower ones use a 30x30 mark and leave ROW_HIGHT as it is, 60 unless a wide
			// display was seen before.
			if (display.getWidth() >= 640) {
				ROW_HIGHT = 88;
				drawable.setBounds(0, 0, 50, 50);
			} else {
				drawable.setBounds(0, 0, 30, 30);
			}
			
			for (Object o : vo.getItem()){
				if(null != o && o instanceof ItemVO){
					TextView tview = new TextView(context);
					// Each cell gets weight 1 inside the horizontal strip and is centred.
					TableLayout.LayoutParams textViewlayoutparm = new TableLayout.LayoutParams(
							TableLayout.LayoutParams.FILL_PARENT,
							TableLayout.LayoutParams.WRAP_CONTENT,1);
					tview.setLayoutParams(textViewlayoutparm);
					tview.setHeight(ROW_HIGHT);
					tview.setGravity(Gravity.CENTER);	
					
					ItemVO item = (ItemVO)o;
					tview.setText(item.getValue().get(0));
					
					// checkstatus must be non-null on every item of a three-item row; "Y" puts the
					// check mark to the right of the text.
					if (item.getCheckstatus().equals("Y")) {
						tview.setCompoundDrawables(null, null, drawable, null);
					}
					
					lineLayout.addView(tview);
				}
			}
			
			
			view = new WADetailRowView(context, lineLayout);
		}else 
		{
			// For any other item count the user sees a toast and the caller receives null.
			Toast.makeText(context.getApplicationContext(), "控件格式不允许，每个item只能有两组或者三组数据",Toast.LENGTH_SHORT).show();
		}
		
		return view;
	}
	
	/**
	 * Builds an edit row from the row's style and item 1's mode. Style 0 supports the full set of
	 * modes, style 1 only numeric, and any other style or unmatched mode yields a TEXT row showing
	 * the unrecognized-structure message.
	 */
	private WADetailEditRowView wafParaseEditViewRow(WABaseActivity context,RowVO vo,final int groupindex,final int rowindex)
	{
		// From here on the cache methods and date pickers use the activity being rendered into.
		this.mContext = context;
		String style = vo.getStyle();
		
		// Item 1 must exist: its rule is read before any mode is checked.
		String rule = vo.getItem().get(1).getRule();
		
		WADetailEditRowView view = null;
		WADetailEditRowView.RowType rowtype = WADetailEditRowView.RowType.TEXT;
		
		// style must be a decimal integer string; Integer.valueOf throws for null or other text,
		// and that exception escapes to the parse loop.
		switch(Integer.valueOf(style))
		{
		case 0:
		{
			// The mode is trimmed, so " text " is handled like "text".
			final String mode = vo.getItem().get(1).getMode().trim();
			String cellCheckType = null;
			if (vo.getItem().size() >= 2) {
			    cellCheckType = vo.getItem().get(1).getCellCheck();
            }
			
			if (mode.equals("text") && vo.getItem().size() == 2)
			{
			    // Text rows with cell check 1 become selection rows instead of text inputs. The
			    // click sends ROW_CELLCHECK as refertype and item 0's label in the value slot; the
			    // RowVO is attached at the end of this method.
			    if(cellCheckType != null && cellCheckType.equalsIgnoreCase("1")){
			        final String cellCheck = cellCheckType;
			        view = new WADetailEditRowView(context,WADetailEditRowView.RowType.DR_REFERSELECT);
	                view.setName(vo.getItem().get(0).getValue().get(0));
	                view.setValue(vo.getItem().get(1).getValue().get(0));
	                
	                view.wafSetRowIndexPath(new TWARowItemIndexPath(groupindex,rowindex));
	                view.setOnClickListener(new View.OnClickListener() {
	                    
	                    @Override
	                    public void onClick(View v) {
	                        if (v instanceof WADetailEditRowView)
	                        {
	                            WADetailEditRowView rowview = (WADetailEditRowView)v;
	                            // A listener that does not implement
	                            // WACellCheckRowItemClickListener receives nothing from these
	                            // rows.
	                            if (waiReferListener != null && waiReferListener instanceof WACellCheckRowItemClickListener)
	                            {
	                                RowVO vo = rowview.wafGetEditRowVO();
	                                
	                                String referid;
	                                String refermark;
	                                String id;
	                                String value;
	                                String lable;
	                                String rule;
	                                String ruletxt;
	                                
	                                referid = vo.getItem().get(1).getReferid();
	                                refermark = vo.getItem().get(1).getReferMark();                               
	                                id = vo.getItem().get(1).getId();
	                                value = vo.getItem().get(1).getValue().get(0);
	                                lable = vo.getItem().get(0).getValue().get(0);
	                                rule = vo.getItem().get(1).getName();

	                                List<String> items = vo.getItem().get(1).getValue();
	                                if(null != items && items.size() >=  1){
	                                    ruletxt = items.get(0);
	                                }else{
	                                    ruletxt = "";
	                                }
	                                
	                                // Null ids and marks are sent as empty strings on edit rows,
	                                // unlike the read-only refer rows.
	                                if (referid == null)
	                                {
	                                    referid = "";
	                                }
	                                if (refermark == null)
	                                {
	                                    refermark = "";
	                                }
	                                if (id == null)
	                                {
	                                    id = "";
	                                }
	                                
	                                
	                                ((WACellCheckRowItemClickListener) waiReferListener).onCellCheckRowClick(referid, ROW_CELLCHECK, refermark, 
	                                        id, 
	                                         lable,
	                                        rowview.wafGetRowIndexPath(),"text",rule,ruletxt,cellCheck);
	                            }
	                        }
	                    }
	                });
	               
	            }else{
	                // Ordinary text rows show item 1's first value with its hint and keep the
	                // RowVO at once.
	                rowtype = WADetailEditRowView.RowType.NAME_C_VALUE;
	                view =  new WADetailEditRowView(context,rowtype,vo.getItem().get(0).getValue().get(0),vo.getItem().get(1).getValue().get(0),vo.getItem().get(1).getHint());
	                view.wafSetEditRowVO(vo);
	                
	                // Only item 1 names are checked here; the label text in item 0 plays no part.
	                if ("ccusname".equals(vo.getItem().get(1).getName())) {
	                    view.showGongshang = showCompany;
	                }
	                
	                // Both named fields share one listener, which this class does not call itself.
	                if ("ccusname".equals(vo.getItem().get(1).getName())
	                        || "ccontactname".equals(vo.getItem().get(1).getName())) {
	                    view.mEditRowItemFocusChangeListener = mTextChangeListener;
	                }
	                
			    }
			}else if (mode.equals("url") && vo.getItem().size() == 2)
			{
				rowtype = WADetailEditRowView.RowType.URL;
				view =  new WADetailEditRowView(context,rowtype,vo.getItem().get(0).getValue().get(0),vo.getItem().get(1).getValue().get(0),vo.getItem().get(1).getHint());
			}
			else if (mode.equals("numeric") && vo.getItem().size() == 2)
			{
				rowtype = WADetailEditRowView.RowType.NAME_C_NUMVALUE;
				view =  new WADetailEditRowView(context,rowtype,vo.getItem().get(0).getValue().get(0),vo.getItem().get(1).getValue().get(0),vo.getItem().get(1).getHint());
			}
			else if (mode.equals("telphone") && vo.getItem().size() == 2)
			{
				rowtype = WADetailEditRowView.RowType.NAME_C_VALUE_ICON_TEL;
				view =  new WADetailEditRowView(context,rowtype,vo.getItem().get(0).getValue().get(0),vo.getItem().get(1).getValue().get(0),vo.getItem().get(1).getHint());
			}
			else if (mode.equals("cellphone") && vo.getItem().size() == 2)
			{
				rowtype = WADetailEditRowView.RowType.NAME_C_VALUE_ICON_MOBILE;
				view =  new WADetailEditRowView(context,rowtype,vo.getItem().get(0).getValue().get(0),vo.getItem().get(1).getValue().get(0),vo.getItem().get(1).getHint());
			}
			else if (mode.equals("email") && vo.getItem().size() == 2)
			{
				rowtype = WADetailEditRowView.RowType.NAME_C_VALUE_ICON_MAIL;
				view =  new WADetailEditRowView(context,rowtype,vo.getItem().get(0).getValue().get(0),vo.getItem().get(1).getValue().get(0),vo.getItem().get(1).getHint());
			}
			else if (mode.equals("textarea") && vo.getItem().size() == 2)
			{
				rowtype = WADetailEditRowView.RowType.LONGTEXT;
				view =  new WADetailEditRowView(context,rowtype,vo.getItem().get(0).getValue().get(0),vo.getItem().get(1).getValue().get(0),vo.getItem().get(1).getHint());
				if ("ccusname".equals(vo.getItem().get(1).getName())) {
					view.showGongshang = showCompany;
				}
			}else if (mode.equals("multitext") && vo.getItem().size() == 2)
			{
				rowtype = WADetailEditRowView.RowType.MULTITEXT;
				view =  new WADetailEditRowView(context,rowtype,vo.getItem().get(0).getValue().get(0),vo.getItem().get(1).getValue().get(0),vo.getItem().get(1).getHint());
			}
			else if (mode.equals("num"))
			{
				if(cellCheckType != null && cellCheckType.equalsIgnoreCase("1")){
				    rowtype = WADetailEditRowView.RowType.NAME_C_NUMVALUE;
	                view =  new WADetailEditRowView(context,rowtype,vo.getItem().get(0).getValue().get(0),vo.getItem().get(1).getValue().get(0),vo.getItem().get(1).getHint());
	                // Cell-check num rows get the cell-check flag and the number listener in
	                // addition to the precision set in both branches.
	                view.isCellCheck = true;
	                view.setOnNumCellCheckListener(numCellCheckLisener);
	                view.setPointbit(vo.getItem().get(1).getPointbit());// 数字类型设置精度
				}else{
				    rowtype = WADetailEditRowView.RowType.NAME_C_NUMVALUE;
	                view =  new WADetailEditRowView(context,rowtype,vo.getItem().get(0).getValue().get(0),vo.getItem().get(1).getValue().get(0),vo.getItem().get(1).getHint());
	                view.setPointbit(vo.getItem().get(1).getPointbit());// 数字类型设置精度
				}
				
			}else if (mode.equals("refer") && vo.getItem().size() == 2)
			{
				
				// Refer edit rows send item 0's label in the value slot; the chosen item's current
				// value reaches the listener as ruletxt.
				view = new WADetailEditRowView(context,WADetailEditRowView.RowType.DR_REFERSELECT);
				view.setName(vo.getItem().get(0).getValue().get(0));
				view.setValue(vo.getItem().get(1).getValue().get(0));
				view.wafSetRowIndexPath(new TWARowItemIndexPath(groupindex,rowindex));
                // cellCheckType is copied to a final local so that the click handler can capture
                // it.
                final String cellCheck = cellCheckType;
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.requestFocus();
						if (v instanceof WADetailEditRowView)
						{
							WADetailEditRowView rowview = (WADetailEditRowView)v;
							if (waiReferListener != null)
							{
								RowVO vo = rowview.wafGetEditRowVO();
								String referid;
								String refertype;
								String refermark;
								String id;
								String value;
								String lable;
								String rule;
								String ruletxt;
								
								referid = vo.getItem().get(1).getReferid();
								refertype = vo.getItem().get(1).getRefertype();
								refermark = vo.getItem().get(1).getReferMark();								
								id = vo.getItem().get(1).getId();
								value = vo.getItem().get(1).getValue().get(0);
								lable = vo.getItem().get(0).getValue().get(0);
								rule = vo.getItem().get(1).getName();

								List<String> items = vo.getItem().get(1).getValue();
								if(null != items && items.size() >=  1){
									ruletxt = items.get(0);
								}else{
									ruletxt = "";
								}
								
								if (referid == null)
								{
									referid = "";
								}
								if (refertype == null)
								{
									refertype = "";
								}
								if (refermark == null)
								{
									refermark = "";
								}
								if (id == null)
								{
									id = "";
								}
								
								
								waiReferListener.onReferRowClick(referid, refertype, refermark, 
										 id, 
										  lable,
										rowview.wafGetRowIndexPath(),"refer",rule,ruletxt,cellCheck);
							}
						}
					}
				});
				
			}else if (mode.equals("attach"))
			{
				view = new WADetailEditRowView(context,WADetailEditRowView.RowType.ATTACH);
				view.setName(vo.getItem().get(0).getValue().get(0));
				view.setValue(vo.getItem().get(1).getValue().get(0));
				view.wafSetRowIndexPath(new TWARowItemIndexPath(groupindex,rowindex));
                // Attach edit rows send the same fields as refer edit rows, only with mode
                // "attach".
                final String cellCheck = cellCheckType; 
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.requestFocus();
						if (v instanceof WADetailEditRowView)
						{
							WADetailEditRowView rowview = (WADetailEditRowView)v;
							if (waiReferListener != null)
							{
								RowVO vo = rowview.wafGetEditRowVO();
								String referid;
								String refertype;
								String refermark;
								String id;
								String value;
								String lable;
								String rule;
								String ruletxt;
								
								referid = vo.getItem().get(1).getReferid();
								refertype = vo.getItem().get(1).getRefertype();
								refermark = vo.getItem().get(1).getReferMark();								
								id = vo.getItem().get(1).getId();
								value = vo.getItem().get(1).getValue().get(0);
								lable = vo.getItem().get(0).getValue().get(0);
								rule = vo.getItem().get(1).getName();

								List<String> items = vo.getItem().get(1).getValue();
								if(null != items && items.size() >=  1){
									ruletxt = items.get(0);
								}else{
									ruletxt = "";
								}
							
								if (referid == null)
								{
									referid = "";
								}
								if (refertype == null)
								{
									refertype = "";
								}
								if (refermark == null)
								{
									refermark = "";
								}
								if (id == null)
								{
									id = "";
								}
								
								
								waiReferListener.onReferRowClick(referid, refertype, refermark, 
										 id, 
										  lable,
										rowview.wafGetRowIndexPath(),"attach",rule,ruletxt,cellCheck);
							}
						}
					}
				});
			}else if (mode.equals("sex") && vo.getItem().size() == 2)
			{
				
				// Sex rows are selection rows that always send "getSex" as refertype, whatever the
				// item holds.
				view = new WADetailEditRowView(context,WADetailEditRowView.RowType.DR_REFERSELECT);
				view.setName(vo.getItem().get(0).getValue().get(0));
				view.setValue(vo.getItem().get(1).getValue().get(0));
				view.wafSetRowIndexPath(new TWARowItemIndexPath(groupindex,rowindex));
                final String cellCheck = cellCheckType; 
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.requestFocus();
						if (v instanceof WADetailEditRowView)
						{
							WADetailEditRowView rowview = (WADetailEditRowView)v;
							if (waiReferListener != null)
							{
								RowVO vo = rowview.wafGetEditRowVO();
								String referid;
								String refermark;
								String id;
								String value;
								String lable;
								String rule;
								String ruletxt;
								
								referid = vo.getItem().get(1).getReferid();
								refermark = vo.getItem().get(1).getReferMark();								
								id = vo.getItem().get(1).getId();
								value = vo.getItem().get(1).getValue().get(0);
								lable = vo.getItem().get(0).getValue().get(0);
								rule = vo.getItem().get(1).getName();

								List<String> items = vo.getItem().get(1).getValue();
								if(null != items && items.size() >=  1){
									ruletxt = items.get(0);
								}else{
									ruletxt = "";
								}
							
								if (referid == null)
								{
									referid = "";
								}
								if (refermark == null)
								{
									refermark = "";
								}
								if (id == null)
								{
									id = "";
								}
								
								
								waiReferListener.onReferRowClick(referid, "getSex", refermark, 
										 id, 
										  lable,
										rowview.wafGetRowIndexPath(),"sex",rule,ruletxt,cellCheck);
							}
						}
					}
				});
			}else if (mode.equals("multirefer") && vo.getItem().size() == 2)
			{
				
				// The value slot packs label, id and value joined by #&#, e.g. label Owner, id 42
				// and value East give "Owner#&#42#&#East".
				view = new WADetailEditRowView(context,WADetailEditRowView.RowType.DR_REFERSELECT);
				view.setName(vo.getItem().get(0).getValue().get(0));
				view.setValue(vo.getItem().get(1).getValue().get(0));
				view.wafSetRowIndexPath(new TWARowItemIndexPath(groupindex,rowindex));
                final String cellCheck = cellCheckType;
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.requestFocus();
						if (v instanceof WADetailEditRowView)
						{
							WADetailEditRowView rowview = (WADetailEditRowView)v;
							if (waiReferListener != null)
							{
								RowVO vo = rowview.wafGetEditRowVO();
								String referid;
								String refertype;
								String refermark;
								String id;
								String value;
								String lable;
								String rule;
								String ruletxt;
								
								referid = vo.getItem().get(1).getReferid();
								refertype = vo.getItem().get(1).getRefertype();
								refermark = vo.getItem().get(1).getReferMark();								
								id = vo.getItem().get(1).getId();
								value = vo.getItem().get(1).getValue().get(0);
								lable = vo.getItem().get(0).getValue().get(0);
								rule = vo.getItem().get(1).getName();

								List<String> items = vo.getItem().get(1).getValue();
								if(null != items && items.size() >=  1){
									ruletxt = items.get(0);
								}else{
									ruletxt = "";
								}
							
								if (referid == null)
								{
									referid = "";
								}
								if (refertype == null)
								{
									refertype = "";
								}
								if (refermark == null)
								{
									refermark = "";
								}
								if (id == null)
								{
									id = "";
								}
								if (value == null)
								{
									value = "";
								}
								// Null id and value were replaced by "" above, so the packed text
								// always holds three parts.
								String retlable =lable + "#&#" + id + "#&#" + value; 
								
								waiReferListener.onReferRowClick(referid, refertype, refermark, 
										 id, 
										  retlable,
										rowview.wafGetRowIndexPath(),"multirefer",rule,ruletxt,cellCheck);
							}
						}
					}
				});
				
			}else if (mode.equals("multireferedit") && vo.getItem().size() == 2)
			{
				
				view = new WADetailEditRowView(context,WADetailEditRowView.RowType.DR_REFERSELECT_REFEREDIT);
				view.setName(vo.getItem().get(0).getValue().get(0));
				view.setValue(vo.getItem().get(1).getValue().get(0));
				view.wafSetRowIndexPath(new TWARowItemIndexPath(groupindex,rowindex));
				final String cellCheck = cellCheckType;
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.requestFocus();
						if (v instanceof WADetailEditRowView)
						{
							WADetailEditRowView rowview = (WADetailEditRowView)v;
							if (waiReferListener != null)
							{
								RowVO vo = rowview.wafGetEditRowVO();
								String referid;
								String refertype;
								String refermark;
								String id;
								String value;
								String lable;
								String rule;
								String ruletxt;
								
								referid = vo.getItem().get(1).getReferid();
								refertype = vo.getItem().get(1).getRefertype();
								refermark = vo.getItem().get(1).getReferMark();								
								id = vo.getItem().get(1).getId();
								value = vo.getItem().get(1).getValue().get(0);
								lable = vo.getItem().get(0).getValue().get(0);
								rule = vo.getItem().get(1).getName();

								List<String> items = vo.getItem().get(1).getValue();
								if(null != items && items.size() >=  1){
									ruletxt = items.get(0);
								}else{
									ruletxt = "";
								}
							
								if (referid == null)
								{
									referid = "";
								}
								if (refertype == null)
								{
									refertype = "";
								}
								if (refermark == null)
								{
									refermark = "";
								}
								if (id == null)
								{
									id = "";
								}
								if (value == null)
								{
									value = "";
								}
								// This variant packs label, value and value again, e.g.
								// "Owner#&#East#&#East"; the id goes only as its own argument.
								String retlable =lable + "#&#" + value + "#&#" + value; 
								
								waiReferListener.onReferRowClick(referid, refertype, refermark, 
										 id, 
										  retlable,
										rowview.wafGetRowIndexPath(),"multireferedit",rule,ruletxt,cellCheck);
							}
						}
					}
				});
				
			}else if (mode.equals("referedit") && vo.getItem().size() == 2)
			{
				
				// On a focus change the handler rebuilds the VO from the views, which commits
				// every edit row, then lets WARowItemRelateHandler update items related to this
				// row without a refer result.
				WARowItemRelateHandler.OnEditTextRowFocusChangeListener mOnRowFocusChangeListener = new WARowItemRelateHandler.OnEditTextRowFocusChangeListener() {

                    @Override
                    public void setOnRowFocusChange(RowVO rowVO) {
                        ItemVO targetItem = WARowItemRelateHandler.getItemVoByRowVo(rowVO);

                        WARowItemParseVO vo = wafGetRowVOFromView();
                        WARowItemRelateHandler.setRelateObjectValue(vo, targetItem, waiParseGroupList, null);
                    }
                };
				// Uses the constructor that takes the focus listener; the RowVO is attached here
				// as well as at the end of the method.
				view = new WADetailEditRowView(context,WADetailEditRowView.RowType.DR_REFERSELECT_REFEREDIT,mOnRowFocusChangeListener);
				view.setName(vo.getItem().get(0).getValue().get(0));
				view.setValue(vo.getItem().get(1).getValue().get(0));
				view.wafSetRowIndexPath(new TWARowItemIndexPath(groupindex,rowindex));
				view.wafSetEditRowVO(vo);
                final String cellCheck = cellCheckType; 
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.requestFocus();
						if (v instanceof WADetailEditRowView)
						{
							WADetailEditRowView rowview = (WADetailEditRowView)v;
							if (waiReferListener != null)
							{
								RowVO vo = rowview.wafGetEditRowVO();
								String referid;
								String refertype;
								String refermark;
								String id;
								String value;
								String lable;
								String rule;
								String ruletxt;
								
								referid = vo.getItem().get(1).getReferid();
								refertype = vo.getItem().get(1).getRefertype();
								refermark = vo.getItem().get(1).getReferMark();								
								id = vo.getItem().get(1).getId();
								value = vo.getItem().get(1).getValue().get(0);
								lable = vo.getItem().get(0).getValue().get(0);
								rule = vo.getItem().get(1).getName();

								List<String> items = vo.getItem().get(1).getValue();
								if(null != items && items.size() >=  1){
									ruletxt = items.get(0);
								}else{
									ruletxt = "";
								}
							
								if (referid == null)
								{
									referid = "";
								}
								if (refertype == null)
								{
									refertype = "";
								}
								if (refermark == null)
								{
									refermark = "";
								}
								if (id == null)
								{
									id = "";
								}
								
								
								waiReferListener.onReferRowClick(referid, refertype, refermark, 
										 id, 
										  lable,
										rowview.wafGetRowIndexPath(),"referedit",rule,ruletxt,cellCheck);
							}
						}
					}
				});
			}else if ((mode.equals("date") || mode.equals("datetime") || mode.equals("time")) && vo.getItem().size() == 2)
			{
				view = new WADetailEditRowView(context,WADetailEditRowView.RowType.TIME);
				view.setName(vo.getItem().get(0).getValue().get(0));
				String value = vo.getItem().get(1).getValue().get(0);
				
				// A stored value is parsed and reformatted with the mode's format. Text that fails
				// to parse leaves the time unset, and a date row given text with a trailing time
				// keeps only the yyyy-MM-dd part.
				if(!TextUtils.isEmpty(value)) {
					try {
						Date date = getFormat(mode).parse(value);
						view.wafSetTime(getFormat(mode).format(date));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// The picker starts from the row's current text in the mode chosen by
				// getDateTimeMode. Clearing stores "" and picking stores the formatted date, each
				// followed by the related-item callback when one is set; cancelling changes
				// nothing.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						v.requestFocus();
						if (v instanceof WADetailEditRowView) {
							final WADetailEditRowView rowview = (WADetailEditRowView) v;

							String time = rowview.wafGetTime();
							MADateTimePicker picker = new MADateTimePicker();
							// mContext is the activity set at the top of this method.
							picker.show(mContext, getDateTimeMode(mode), time,
									new MADateTimePicker.MADateTimePickerListener() {

										@Override
										public void onClear() {
											rowview.wafSetTime("");
                                            if (mUpdateRelatedItemValueLisener == null)
                                                return;
                                            mUpdateRelatedItemValueLisener.updateRelatedItemValue(rowview);
										}

										@Override
										public void onPicked(Date pickedTime) {
											long d = pickedTime.getHours();
											String t = pickedTime.toString();
											rowview.wafSetTime(getFormat(mode).format(pickedTime));
                                            if (mUpdateRelatedItemValueLisener == null)
                                                return;
											mUpdateRelatedItemValueLisener.updateRelatedItemValue(rowview);
										}

										@Override
										public void onCancel() {
										}
									});
						}
					}
				});
				
			}else if (mode.equals("switch") && vo.getItem().size() == 2)
			{
				view = new WADetailEditRowView(context,WADetailEditRowView.RowType.SWITCH);
				view.setName(vo.getItem().get(0).getValue().get(0));
				view.setValue(vo.getItem().get(1).getValue().get(0));
			}else if (mode.equals("sex1") && vo.getItem().size() == 2)
			{
				view = new WADetailEditRowView(context,WADetailEditRowView.RowType.SEX);
				view.setName(vo.getItem().get(0).getValue().get(0));
				view.setValue(vo.getItem().get(1).getValue().get(0));
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (v instanceof WADetailEditRowView)
						{
							WADetailEditRowView rowview = (WADetailEditRowView)v;
							
						}
					}
				});
			}else if (mode.equals("location") && vo.getItem().size() == 2)
			{
				// Location edit rows keep item 1's id as the location id and get no click handler
				// here.
				view = new WADetailEditRowView(context,WADetailEditRowView.RowType.LOCATION);
				view.setName(vo.getItem().get(0).getValue().get(0));
				view.setValue(vo.getItem().get(1).getValue().get(0));
				view.setLocationId(vo.getItem().get(1).getId());
			}
			break;
		}
		case 1:
		{
			// Style 1 rows accept only numeric mode; every other mode falls to the
			// unrecognized-structure row below.
			String mode = vo.getItem().get(1).getMode().trim();
			if (mode.equals("numeric") && vo.getItem().size() == 2)
			{
				rowtype = WADetailEditRowView.RowType.NAME_C_NUMVALUE;
				view =  new WADetailEditRowView(context,rowtype,vo.getItem().get(0).getValue().get(0),vo.getItem().get(1).getValue().get(0),vo.getItem().get(1).getHint());
			}
			break;
		}
		default:
			break;
		}
		// Fallback for unmatched modes and styles, so callers always receive a view rather than
		// null.
		if (view == null)
		{
			rowtype = WADetailEditRowView.RowType.TEXT;
			view = new WADetailEditRowView(context,rowtype,"不能识别的row结构");
		}
		
		// The nonnull rule, read from item 1 before the switch, marks the row as required.
		if (rule != null && rule.equals("nonnull"))
		{
			view.ineedflag = true;
		}
		
		// Attached to every edit row, including the fallback, so wafGetRowVOFromView and the row
		// lookups can reach its model.
		view.wafSetEditRowVO(vo);
		
		return view;
	}


	private void writePreference(String key, String value) {
		SharedPreferences sp;
		SharedPreferences.Editor editor;
		sp = mContext.getSharedPreferences("location.file", Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * date and time get their own formats; a mode ending in datetime and any other mode fall back
	 * to yyyy-MM-dd HH:mm:ss.
	 */
	private SimpleDateFormat getFormat(String mode) {
		if (mode.equals("date")) {
			return dateFormat;
		}else if (mode.equals("time")) {
			return timeFormat;
		}else if (mode.endsWith("datetime")) {
			return dateTimeFormat;
		}
		return dateTimeFormat;
	}

	/**
	 * Mirrors getFormat, so the picker's mode and the stored text's format always agree.
	 */
	private MADateTimePicker.DateTimeMode getDateTimeMode(String mode){
		if (mode.equals("date")) {
			return MADateTimePicker.DateTimeMode.DATE;
		}else if (mode.equals("time")) {
			return MADateTimePicker.DateTimeMode.TIME;
		}else if (mode.endsWith("datetime")) {
			return MADateTimePicker.DateTimeMode.DATETIME;
		}
		return MADateTimePicker.DateTimeMode.DATETIME;
	}
	
	/**
	 * Writes the same shape as wafGetJsonFromVO without length, related or filters, with values
	 * overridden from map. Example: map {amount: "5"} turns an amount item holding "3" into "5".
	 */
	public String wafGetJsonFromVOEx(WARowItemParseVO vo,String key,HashMap<String,String> map)
	{
		JSONObject jsonobject = new JSONObject();
		ArrayList<WAGroup> array = vo.waFGetGroup();
		
		JSONArray jsonGroupArray = new JSONArray();
		int glen=0;
		if(array == null)
			glen = 0;
		else
			glen = array.size();
		
		int i;
		for (i=0;i<glen;i++)
		{
			JSONObject groupObject = new JSONObject();
			WAGroup group = array.get(i);
			ArrayList<RowVO> rowlist = (ArrayList<RowVO>)group.getRow();
			
			int rowlen = 0;
			JSONArray jsonRowArray = new JSONArray();
			int j;
			
			if(rowlist == null)
				rowlen = 0;
			else
				rowlen = rowlist.size();
			
			
			for (j=0;j<rowlen;j++)
			{
				JSONObject rowobject;
				RowVO row = rowlist.get(j);
				
					rowobject = new JSONObject();
					ArrayList<ItemVO> itemlist = (ArrayList<ItemVO>)row.getItem();
					JSONArray itemarray = new JSONArray();
					int k;
					for (k=0;k<itemlist.size(); k++)
					{
						JSONObject itemobject = new JSONObject();
						//获取控件
						ItemVO itemvo = itemlist.get(k);
						//存储控件
						try {
							// Unlike wafGetJsonFromVO, a null id is tested first and simply
							// skipped.
							String str = itemvo.getId();
							if (str != null)
								itemobject.put("id", str);
							str =itemvo.getName();
							if (str != null)
								itemobject.put("name", str);
							str =itemvo.getHint();
							if (str != null)
								itemobject.put("hint", str);
							str =itemvo.getMode();
							if (str != null)
								itemobject.put("mode", str);
							str =itemvo.getRule();
							if (str != null)
								itemobject.put("rule", str);
							str =itemvo.getRuletxt();
							if (str != null)
								itemobject.put("ruletext", str);
							str =itemvo.getReferid();
							if (str != null)
								itemobject.put("referid", str);
							str =itemvo.getRefertype();
							if (str != null)
								itemobject.put("refertype", str);
							str =itemvo.getReferMark();
							if (str != null)
								itemobject.put("refermark", str);
							str =itemvo.getValue().get(0);
							if (str == null)
								str = "";
							String itemName = itemvo.getName();
							// k != 0 keeps item 0, the label, unchanged even when its name is a
							// map key, so only value items take mapped text.
							if (k != 0 &&  map.containsKey(itemName))
							{
								str = map.get(itemName);
							}
							itemobject.put("value", str);
							str =itemvo.getCheckstatus();
							if (str != null)
								itemobject.put("checkstatus", str);
							
							itemarray.put(itemobject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
	
						
					}
					
					try {
						rowobject.put("item", itemarray);
						
						
						String str = row.getStatus();
						if (str != null)
							rowobject.put("status", str);
						str = row.getStyle();
						if (str != null)
							rowobject.put("style", str);	
					} catch (JSONException e) {
						e.printStackTrace();
					}
					jsonRowArray.put(rowobject);
			}
			
			try {
				groupObject.put("row", jsonRowArray);
				String str = group.getGroupname();
				if (str != null)
				groupObject.put("groupname", str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			jsonGroupArray.put(groupObject);

		
		}
		
		try {
			JSONObject json = new JSONObject();
			json.put("group", jsonGroupArray);
			jsonobject.put(key, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonobject.toString();
	}
	
	/**
	 * One entry per built group, in parse order, shared by every reader, updater and lookup here.
	 * Each parse clears it first, so views from an earlier parse are no longer reachable through
	 * it.
	 */
	public ArrayList<WADetailGroupView> waiParseGroupList = new ArrayList<WADetailGroupView>();
	
	/**
	 * Edit-mode parse: a row's status decides between an edit row, a read-only row, or no row.
	 */
	public void wafParseRowItem(WARowItemParseVO rowvo,WABaseActivity context,WADetailView view) {
		wafParseRowItem(rowvo,context,view,false);
	}
	
	/**
	 * View-mode parse: every row becomes read-only whatever its status.
	 */
	public void wafParseViewRowItem(WARowItemParseVO rowvo, WABaseActivity context,
			WADetailView view) {
		wafParseRowItem(rowvo,context,view,true);
	}
	
	public void wafParseRowItemForClueChange(WARowItemParseVO rowvo,List<WAClueChangeGroupView> groupList,WABaseActivity context,LinearLayout view) {
		wafParseGroupViewForClueChange(rowvo, groupList, context, view,false);
	}
	
	

	/**
	 * Fills existing WAClueChangeGroupView objects instead of making new group views, so groupList
	 * must hold one entry per group of rowvo at the same positions. The container is only appended
	 * to, never cleared.
	 */
	public void wafParseGroupViewForClueChange(WARowItemParseVO rowvo,List<WAClueChangeGroupView> groupList,WABaseActivity context,LinearLayout view,Boolean isView) {
		if (rowvo == null || !(rowvo instanceof WARowItemParseVO))
		{
			return;
		}
		
		waiParseGroupList.clear();
		
		
		ArrayList<WAGroup> groupListVO = rowvo.waFGetGroup();

		//解析group
		int glen=0;
		if(groupListVO == null)
			glen = 0;
		else
			glen = groupListVO.size();
		
		int i;
		for (i=0;i<glen; i++)
		{
			Object groupobject = groupListVO.get(i);
			if (groupobject == null)
			{
				continue;
			}
			if(!(groupobject instanceof WAGroup))
			{
				continue;
			}
			
			WAGroup group = (WAGroup)groupobject;
			// Group views are taken by the same index i as the data, so the two lists must line
			// up.
			WAClueChangeGroupView changeGroupView = groupList.get(i);
			// A group with no name and no rows is not shown, but its group view still takes its
			// place in waiParseGroupList, so index i addresses both that list and the group data.
			if (TextUtils.isEmpty(group.getName())&&(group.getRow()==null||group.getRow().size()<=0)) {
				changeGroupView.getWADetailGroupView().setWaiGroupVO(group);
				waiParseGroupList.add(changeGroupView.getWADetailGroupView());
				continue;
			}
			
			// Groups with a name or rows are filled: title, then rows, then the wrapper is added
			// to the container.
			WADetailGroupView groupview = changeGroupView.getWADetailGroupView();
			
			groupview.setWaiGroupVO(group);
			//设置标题
			groupview.setTitle(group.getName());

			//解析row
			List<RowVO> rowList = group.getRow();
			
			int rowlen = 0;
			
			if(rowList == null)
				rowlen = 0;
			else 
				rowlen = rowList.size();
			
			for (int j=0;j<rowlen;j++)
			{
				Object rowobject = rowList.get(j);
				if (rowobject == null)
				{
					continue;
				}
				if(!(rowobject instanceof RowVO))
				{
					continue;
				}
				RowVO vo = (RowVO)rowobject;
				String status = vo.getStatus();

				// In view mode every row is read-only; otherwise status decides as described at
				// WAD_STATUS_EDIT.
				if (isView == true) {
					// Row index paths use i, the position of the group in rowvo.
					WADetailRowView row = wafParaseViewRowView(context, vo, i, j);
					groupview.addRow(row);
					
				}else if (!WAD_STATUS_VIEW.equals(status) && status != null)
				{
					if (WAD_STATUS_EDIT.equals(status))
					{
						WADetailEditRowView editrow = wafParaseEditViewRow(context,vo, i, j);
						groupview.addRow(editrow);
					}
				}else {
					WADetailRowView row = wafParaseViewRowView(context, vo, i, j);
					groupview.addRow(row);
				}
			}
			// The container gets the wrapper view, while waiParseGroupList gets the inner group
			// view used by the readers.
			view.addView(changeGroupView);		
			waiParseGroupList.add(groupview);		
		}
		
	}

	/**
	 * 根据中间层返回的RowItemvo转换为Android展示的view
	 */
	private void wafParseRowItem(WARowItemParseVO rowvo,WABaseActivity context,WADetailView view,Boolean isView) {
		// Clears the detail view and waiParseGroupList, then builds a new WADetailGroupView for
		// each WAGroup entry. Null and other entries are skipped without a placeholder.
		if (rowvo == null || !(rowvo instanceof WARowItemParseVO))
		{
			return;
		}
        
        view.clearGroups();
		
		waiParseGroupList.clear();
		
		
		ArrayList<WAGroup> groupListVO = rowvo.waFGetGroup();

		//解析group
		int glen=0;
		if(groupListVO == null)
			glen = 0;
		else
			glen = groupListVO.size();
		
		int i;
		for (i=0;i<glen; i++)
		{
			Object groupobject = groupListVO.get(i);
			if (groupobject == null)
			{
				continue;
			}
			if(!(groupobject instanceof WAGroup))
			{
				continue;
			}
			
			WAGroup group = (WAGroup)groupobject;
			WADetailGroupView groupview = new WADetailGroupView(context);
			
			groupview.setWaiGroupVO(group);
			//设置标题
            groupview.setTitle(TextUtils.isEmpty(group.getName()) ? "" : group.getName());

			//解析row
			List<RowVO> rowList = group.getRow();
			
			int rowlen = 0;
			
			if(rowList == null)
				rowlen = 0;
			else 
				rowlen = rowList.size();
			
			for (int j=0;j<rowlen;j++)
			{
				Object rowobject = rowList.get(j);
				if (rowobject == null)
				{
					continue;
				}
				if(!(rowobject instanceof RowVO))
				{
					continue;
				}
				RowVO vo = (RowVO)rowobject;
				String status = vo.getStatus();

				if (isView == true) {
					// waiParseGroupList.size() is the index this group gets once added below, so
					// row paths count built groups, not positions in rowvo.
					WADetailRowView row = wafParaseViewRowView(context, vo, waiParseGroupList.size(), j);
					groupview.addRow(row);
					
				}else if (!WAD_STATUS_VIEW.equals(status) && status != null)
				{
					if (WAD_STATUS_EDIT.equals(status))
					{
						WADetailEditRowView editrow = wafParaseEditViewRow(context,vo, waiParseGroupList.size(), j);
						groupview.addRow(editrow);
					}
				}else {
					WADetailRowView row = wafParaseViewRowView(context, vo, waiParseGroupList.size(), j);
					groupview.addRow(row);
				}
			}
			
			// Added to the page and to waiParseGroupList in the same order, keeping both indexes
			// aligned.
			view.addGroup(groupview);			
			
			waiParseGroupList.add(groupview);		
		}
		
	}
	
	   /**
     * 通过字段名查找行位置
     * 
     * @param fieldname 列字段名称
     * @param rowvo WARowItemParseVO
     * @return 行位置，未找到返回-1
     */

    private int findRowIndex(String fieldname, WAGroup group) {
        // Counts the rows of the given group and matches item 0's name ignoring case. The last
        // match wins, and -1 means none. Example: a match at the second row of the group gives 1.
        int index = -1;
        int rowcount = 0;
        ArrayList<RowVO> rowlist = (ArrayList<RowVO>) group.getRow();
        for (RowVO row : rowlist) {
            // Item 0's name must be non-null on every row of the group, since equalsIgnoreCase is
            // called on it.
            String name = row.getItem().get(0).getName();
            if (name.equalsIgnoreCase(fieldname)) {
                index = rowcount;
            }

            rowcount++;
        }
        return index;
    }

    /*
    * 
    * 参照完成后页面数据的刷新
    * 
    */
    public boolean wafUpdateRowItemByFieldName(WARowItemParseVO vo, Context context, WADetailView view,
            ItemResultVO itemresult) {
        // Finds the row by item 0's name in the result's group, replaces item 1's value with a
        // one-element list and refreshes the view. Returns true only when a row was found and
        // updated; the item's id is left as it was.
        if (itemresult == null) {
            return false;
        }
        boolean result = false;
        String fieldname = itemresult.getWaiCellName();
        // The group index must be valid in both vo and waiParseGroupList; when several rows share
        // the name the last one is updated.
        int rowindex = findRowIndex(fieldname, vo.waDetailGroupList.get(itemresult.getGroupIndex()));
        // 未找到行位置
        if (rowindex == -1) {
            return false;
        } else {
            WAGroup group = vo.waDetailGroupList.get(itemresult.getGroupIndex());
            // 更新数据
            if (rowindex >= group.getRow().size()) {
                return false;
            }

            RowVO rowItem = group.getRow().get(rowindex);
            ItemVO itemvo = rowItem.getItem().get(1);
            ArrayList<String> val = new ArrayList<String>();
            val.add(itemresult.getWaiItemValueStr());
            itemvo.setValue(val);
            // 更新界面
            Object object = waiParseGroupList.get(itemresult.getGroupIndex()).waiGroupRowList.get(rowindex);
			// Edit rows also commit the new value through wafConfirmValue; read-only rows only
			// redraw.
			if (object instanceof WADetailEditRowView) {
				WADetailEditRowView editrow = (WADetailEditRowView) object;
				editrow.setValue(itemresult.getWaiItemValueStr());
				// 更新界面值
				editrow.wafUpdateView();
				editrow.wafConfirmValue();
			} else if (object instanceof WADetailRowView) {
				WADetailRowView rowView = (WADetailRowView) object;
				rowView.setValue(itemresult.getWaiItemValueStr());
				rowView.wafUpdateView();
			}

            result = true;
        }

        return result;
    }
    /**
     * 根据RowItemVO找到对应的WADetailEditRowView的对象
     * @param rowName
     * @return
     */
    public WADetailEditRowView getEditRowItemWithRowItem(String rowName) {
        // Returns the first edit row, in group then row order, whose item 1 name equals rowName,
        // or null; rowName must be non-null.
        WADetailEditRowView targetEditRowview = null;
        List<View> groupRowArray = null;
        WADetailEditRowView tempRowItem = null;
        RowVO tempRowItemVO = null;
        for (WADetailGroupView tempView : waiParseGroupList) {
            groupRowArray = tempView.waiGroupRowList;
            for (View tempGroupRowItem : groupRowArray) {
                if (!(tempGroupRowItem instanceof WADetailEditRowView)) {
                    continue;
                }
                tempRowItem = (WADetailEditRowView)tempGroupRowItem;
                tempRowItemVO = tempRowItem.wafGetEditRowVO();
                // Each edit row must carry a RowVO with at least two items, since item 1's name is
                // read for every candidate.
                String strRowName = tempRowItemVO.getItem().get(1).getName();
                if (!rowName.equals(strRowName)) {
                    continue;
                }
                // 找到我们想要的对象
                targetEditRowview = tempRowItem;
                break;
            }
            if (null != targetEditRowview) {
                // 找到我们想要的对象了，不需要继续查找
                break;
            }
        }
        return targetEditRowview;
    }
    /**
     * Same search as getEditRowItemWithRowItem over read-only rows, matching item 1's name from
     * each row's detail RowVO.
     */
    public WADetailRowView getDetailRowItemWithRowItem(String rowName) {
        WADetailRowView targetEditRowview = null;
        List<View> groupRowArray = null;
        WADetailRowView tempRowItem = null;
        RowVO tempRowItemVO = null;
        for (WADetailGroupView tempView : waiParseGroupList) {
            groupRowArray = tempView.waiGroupRowList;
            for (View tempGroupRowItem : groupRowArray) {
                if (!(tempGroupRowItem instanceof WADetailRowView)) {
                    continue;
                }
                tempRowItem = (WADetailRowView)tempGroupRowItem;
                tempRowItemVO = tempRowItem.wafGetDetailRowVO();
                String strRowName = tempRowItemVO.getItem().get(1).getName();
                if (!rowName.equals(strRowName)) {
                    continue;
                }
                // 找到我们想要的对象
                targetEditRowview = tempRowItem;
                break;
            }
            if (null != targetEditRowview) {
                // 找到我们想要的对象了，不需要继续查找
                break;
            }
        }
        return targetEditRowview;
    }
}
