/*
 * Holds the quotation list state in one shared instance: groups, search condition, group titles
 * with their rows, result count, and a map from quotation id to a position in the local quotation
 * table. parseWAComponentInstancesVO unpacks a server response into that state. For list actions
 * it also writes every received quotation to the per-user table and keeps the focus flag already
 * stored for it. setContext must be called first, because every database helper here is built from
 * the static context. Titles and rows accumulate across pages until clear() empties them.
 */
package wa.android.quotation;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.SearchConditionVO;
import nc.vo.wa.component.order.GroupInfoVO;
import nc.vo.wa.component.quotation.QuotationGroupsVO;
import nc.vo.wa.component.quotation.QuotationInfoVO;
import nc.vo.wa.component.quotation.QuotationListVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.ui.item.OPListItemViewData;
import wa.android.crm.constants.ActionTypes;

/**
 * @description 报价单数据
 */
public class QuotationListData {
	
	/**
	 * The single shared instance, returned by getInstance and filled by the static parser.
	 */
	private static QuotationListData quotationListData = new QuotationListData(); 
	
	/**
	 * Static so that the static parser can open QuotationDatabaseUtil; it stays null until
	 * setContext is called.
	 */
	private static Context context;
	
	/**
	 * Number of quotations in the last parsed list response; it is reset to 0 at the start of each
	 * parse.
	 */
	private int currentResultCount = 0; 
	
	public static void setContext(Context _context){
		context = _context;
	}
	
	
	public static QuotationListData getInstance(){
		return quotationListData;
	}
	
	private String searchCondition;
	
	/**
	 * Filled by focusAttachmentOfDB with the ids whose stored focus is 'true'; the same list
	 * object is cleared and returned on each call.
	 */
	public List<String> focusAttachmentIdList = new ArrayList<String>();
	public void setQuotationGroups(List<OPListItemViewData> quotationGroups) {
		this.quotationGroups = quotationGroups;
	}

	public List<OPListItemViewData> getQuotationGroups() {
		return quotationGroups;
	}

	public void setSearchCondition(String searchCondition) {
		this.searchCondition = searchCondition;
	}

	public String getSearchCondition() {
		return searchCondition;
	}
	
	public void setQuotationListGroupsName(List<String> quotationListGroupsName) {
		// Appends instead of replacing, so titles from successive pages pile up;
		// setQuotationListChild relies on the new titles already being here.
		this.quotationListGroupsName.addAll(quotationListGroupsName);
	}

	public List<String> getQuotationListGroupsName() {
		return quotationListGroupsName;
	}
	
	public void setDBMap(Map<String, Integer> _DBMap) {
		this.DBMap = _DBMap;
	}

	public Map<String, Integer> getDBMap() {
		return DBMap;
	}
	
	public void setQuotationListChild(
			List<List<OPListItemViewData>> quotationListChild) {
		// When a new page continues the last group, the two are joined. Say the titles are [A,B]
		// with two row lists, and a page titled [B,C] arrives: the titles become [A,B,B,C], and
		// titles 1 and 2 match. The page's first rows then go into group B, and its first list and
		// the duplicate title are removed, leaving [A,B,C] before the C rows are appended. The
		// caller's list is changed in place.
		int length = this.quotationListChild.size();
		if (length != 0) {
			if(this.quotationListGroupsName.size()>length){
				if (this.quotationListGroupsName.get(length - 1).equals(
						this.quotationListGroupsName.get(length))) {
					this.quotationListChild.get(length - 1).addAll(
							quotationListChild.get(0));
					quotationListChild.remove(0);
					quotationListGroupsName.remove(length);
				}
			}
		}
		this.quotationListChild.addAll(quotationListChild);
	}

	public List<List<OPListItemViewData>> getQuotationListChild() {
		return quotationListChild;
	}

	public void setCurrentGroupName(String currentGroupName) {
		this.currentGroupName = currentGroupName;
	}

	public String getCurrentGroupName() {
		return currentGroupName;
	}
	
	public void setCurrentResultCount(int currentResultCount) {
		this.currentResultCount = currentResultCount;
	}

	public int getCurrentResultCount() {
		return currentResultCount;
	}
	/**
	 * @param wacisvo
	 * 解析Servlet的报价单list返回结果
	 */
	public static void parseWAComponentInstancesVO(WAComponentInstancesVO wacisvo){
		if(wacisvo == null){
			return;
		}
		// The count starts at 0, so a response that stops early reports no results.
		quotationListData.setCurrentResultCount(0);
		WAComponentInstanceVO wacivo;
		List<WAComponentInstanceVO> wacivolist = wacisvo.getWaci();
		Map<String, Integer> DBMap = quotationListData.getDBMap();
		if(DBMap != null){
		}
		if (wacivolist != null && wacivolist.size() > 0) {
			wacivo = wacivolist.get(0);
			// Only the first component instance is read, and only when it is the quotation
			// component.
			if (wacivo != null && "WASAQUOTATION".equals(wacivo.getComponentid())) {
				Action avo;
				ServiceCodeRes scr;
				ResDataVO rdv;
				List<Action> alist = wacivo.getActions().getActions();
				for (Iterator<Action> aitr = alist.iterator(); aitr.hasNext();) {
					avo = aitr.next();
					String actiontype = avo.getActiontype();
					// A missing result tag here, or an empty result list below, ends the whole
					// parse and skips any later actions.
					if (avo.getResresulttags() == null)
						return;
					// Only flag 0 is handled; other flags leave the state unchanged.
					switch (avo.getResresulttags().getFlag()) {
						case 0:
							scr = avo.getResresulttags().getServcieCodesRes().getScres().get(0);
							rdv = scr.getResdata();
							if (rdv.getList().isEmpty()) {
								return;
							}
							
							if (ActionTypes.GETQUOTATIONGROUPS.equals(actiontype)) {
								QuotationGroupsVO arnavo = (QuotationGroupsVO) rdv.getList().get(0);
								List<GroupInfoVO> arlist = arnavo.getGroupinfolist();
								List<OPListItemViewData> arllist = new ArrayList<OPListItemViewData>();
								OPListItemViewData arlvd = null;
								for (GroupInfoVO arvo : arlist) {
									arlvd = new OPListItemViewData();
									arlvd.setTwoText(arvo.getGroupcode(),
											arvo.getGroupname());
									arllist.add(arlvd);
								}
								quotationListData.setQuotationGroups(arllist);
							} else if (ActionTypes.GETQUOTATIONCONDITION
									.equals(actiontype)) {
								SearchConditionVO arnavo = (SearchConditionVO) rdv
										.getList().get(0);
								String conditionString = arnavo.getConditiondesc();
								quotationListData.setSearchCondition(conditionString);
							} else if (ActionTypes.GETQUOTATIONLIST.equals(actiontype)
									|| ActionTypes.GETCUSTOMERPRODUCTDETAIL.equals(actiontype)
									|| ActionTypes.GETPERSONPRODUCTDETAIL.equals(actiontype)) {
								// DBMap is rebuilt from the table before matching, so positions
								// reflect the rows already stored; it is rebuilt again after the
								// loop.
								quotationListData.matchDBMapData();
								QuotationDatabaseUtil adu = new QuotationDatabaseUtil(context);
								adu.open();
								QuotationListVO arnavo = (QuotationListVO) rdv.getList().get(0);
								List<String> arlgrouptitlelist = new ArrayList<String>();
								List<List<OPListItemViewData>> arlglist = new ArrayList<List<OPListItemViewData>>();
								int currentQuotationCount = 0;
								for (Iterator<WAGroup> avlgitr = arnavo.getQuotatiolist()
										.iterator(); avlgitr.hasNext();) {
									WAGroup wavo = avlgitr.next();
									arlgrouptitlelist.add(wavo.getName());
									List<QuotationInfoVO> quotationinfolist = wavo.getQuotationinfo();
									List<OPListItemViewData> arlvlist = new ArrayList<OPListItemViewData>();
									currentQuotationCount += quotationinfolist.size();
									for (QuotationInfoVO quotationinfoVO : quotationinfolist) {
										OPListItemViewData arlvd = new OPListItemViewData();
										String quotationId = quotationinfoVO.getQuotationid();
										String quotationCode = quotationinfoVO
												.getQuotationcode();
										String amount = quotationinfoVO.getAmount();
										String customer = quotationinfoVO
												.getCustomer();
										String date = quotationinfoVO.getDate();
										// Nulls become empty strings because the table's data
										// columns are not null.
										if (quotationCode == null) {
											quotationCode = "";
										}
										if (amount == null) {
											amount = "";
										}
										if (customer == null) {
											customer = "";
										}
										if (date == null) {
											date = "";
										}
										arlvd.setAllText(quotationCode,amount,
												customer, date, quotationId);
										arlvd.setUiview(quotationinfoVO.getUiview());
										// A known id reuses its table row: the stored focus text
										// is read from column 6 and written back with the fresh
										// fields, so a quotation marked as followed stays followed
										// after a refresh.
										Integer QuotationPosition = quotationListData.findDBPosById(quotationId);
										String isFocus = "false";
										if(QuotationPosition != null && QuotationPosition != -1){
											Cursor cursor = adu.fetchQuotation(QuotationPosition);
											if (cursor != null) {
												isFocus = cursor.getString(6);
												arlvd.setIsFocus("true".equals(isFocus));
												cursor.close();
											}
											adu.updateQuotation(QuotationPosition,quotationId,quotationCode,amount,customer,date,isFocus);
										} else {
											// A new id is inserted with focus 'false' and given
											// the next position; for example, with 3 mapped ids it
											// gets 4.
											arlvd.setIsFocus(false);
											quotationListData.getDBMap().put(quotationId, quotationListData.getDBMap().size() + 1);
											adu.createQuotation(quotationId, quotationCode, amount, customer, date, "false"); 

										}									
										arlvlist.add(arlvd);
									}
									arlglist.add(arlvlist);
								}
								// Titles must be stored before rows, so that setQuotationListChild
								// can compare the last old title with the first new one.
								quotationListData.setCurrentResultCount(currentQuotationCount);
								quotationListData.setQuotationListGroupsName(arlgrouptitlelist);
								quotationListData.setQuotationListChild(arlglist);
								quotationListData.matchDBMapData();
								adu.close();
							}
							break;
						default:
							break;
					}
	
				}
			}
		}
	}
	/**
	 * Scans DBMap linearly and returns -1 for a null or unknown id; otherwise it returns the
	 * 1-based position set by matchDBMapData or the parser.
	 */
	public Integer findDBPosById(String quatationid){
		Integer ret = -1;
		if(quatationid == null){
			return -1;
		}
		for (Map.Entry<String, Integer> entry : DBMap.entrySet()){
			if(quatationid.equals(entry.getKey())){
				ret = entry.getValue();
				break;
			}
		}
		return ret;
	}
	/**
	 * 清除数据
	 */
	public void clear() {
		// Empties the shared lists and the map, but leaves searchCondition, currentGroupName and
		// currentResultCount unchanged.
		quotationGroups.clear();
		quotationListGroupsName.clear();
		quotationListChild.clear();
		DBMap.clear();
	}
	
	/**
	 * Positions follow the cursor's row order: the first row read gets 1, the next 2, and so on,
	 * keyed by the quotation id in column 1. A null cursor keeps the old map. These positions are
	 * later passed to fetchQuotation and updateQuotation as _id values.
	 */
	public void matchDBMapData()
	{
		Map<String, Integer> tempMap = new HashMap<String, Integer>();
		QuotationDatabaseUtil adu = new QuotationDatabaseUtil(context);
		adu.open();
		Cursor cursor = adu.fetchAllQuotations();
		if(cursor != null){
			while(cursor.moveToNext()){
				int tempint = tempMap.size();
				tempMap.put(cursor.getString(1),tempint + 1);
			}
			cursor.close();
			setDBMap(tempMap);
		}
		adu.close();
	}
	public List<String> focusAttachmentOfDB(){
		focusAttachmentIdList.clear();
		Map<String, Integer> tempMap = new HashMap<String, Integer>();
		QuotationDatabaseUtil adu = new QuotationDatabaseUtil(context);
		adu.open();
		Cursor cursor = adu.fetchAllQuotations();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 6 is the focus text and column 1 the quotation id, following the column
				// order of fetchAllQuotations.
				String isFocus = cursor.getString(6);
				if("true".equals(isFocus)){
					focusAttachmentIdList.add(cursor.getString(1));
				}
			}
			cursor.close();
		}
		adu.close();
		
		return focusAttachmentIdList;
	}
	
	private List<OPListItemViewData> quotationGroups = new ArrayList<OPListItemViewData>();
	private List<String> quotationListGroupsName = new ArrayList<String>();
	private List<List<OPListItemViewData>> quotationListChild = new ArrayList<List<OPListItemViewData>>();
	/**
	 * Only stored and returned here; starts as "date".
	 */
	private String currentGroupName = "date";
	/**
	 * Maps quotation id to table position; matchDBMapData replaces it wholesale, and the parser
	 * extends it with new rows.
	 */
	private Map<String,Integer> DBMap = new HashMap<String,Integer>();
}
