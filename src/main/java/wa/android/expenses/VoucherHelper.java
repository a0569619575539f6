/*
 * Converts server component data into expense voucher models and back into display groups.
 * getHeadExtend, getBodyExtend and getBudgetInfoExtend map case-insensitive key/value extend items
 * onto typed holders. The generate and append methods build maps of row data keyed by row id, each
 * row keeping its WAGroup, with VoucherModule.MODELINEID as the key for a row that has no id.
 * isValidLine decides which entries count as real rows; refreshRowInfo, accountRowNum and the
 * getRowWaGroup methods filter the same maps for display. The helper keeps no state, so every map
 * is owned and passed in by the caller.
 */
package wa.android.expenses;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import nc.vo.wa.component.common.ExtendItem;
import nc.vo.wa.component.common.ExtendItemList;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.framework.WARowItemParseVO;
import wa.android.expenses.data.BudgetInfoData;
import wa.android.expenses.data.BudgetInfoExtend;
import wa.android.expenses.data.OperateState;
import wa.android.expenses.data.OperationTypeData;
import wa.android.expenses.data.VoucherBodyData;
import wa.android.expenses.data.VoucherBodyExtend;
import wa.android.expenses.data.VoucherHeadExtend;
import wa.android.expenses.data.VoucherModule;

public class VoucherHelper {
	public VoucherHelper(){
		
	}
	/**
	 * Copies each known key onto a new head; unknown keys are ignored and a null list gives an
	 * empty head. Blank numeric values default to 0, but version and isWfControlled are parsed
	 * with no digit check, so a non-numeric value throws NumberFormatException.
	 */
	public VoucherHeadExtend getHeadExtend(ExtendItemList objExtend){
		VoucherHeadExtend head = new VoucherHeadExtend();
		if(objExtend == null) return head;
		List<ExtendItem> items = objExtend.getItems();
		if(items != null && items.size()>0){
			for(ExtendItem item : items){
				String key = item.getKey();
				String value = item.getValue();
				if(key.equalsIgnoreCase("voucherId")){
					head.setVoucherId(value);
				}
				if(key.equalsIgnoreCase("version")){
					long longVersion = 0;
					if(value != null && !value.equals("")){
						longVersion =Long.parseLong(value);
					}
					head.setVersion(longVersion);
				}
				if(key.equalsIgnoreCase("isWfControlled")){
					int isWfControlled = 0;
					if(value != null && !value.equals("")){
						isWfControlled = Integer.parseInt(value);
					}
					head.setIsWfControlled(isWfControlled);
				}
				if(key.equalsIgnoreCase("taskid")){
					head.setTaskId(value);
				}
				// Matches digit-only strings, so isAudit and vouchState fall back to 0 for values
				// such as "-1" or "x"; a digit string beyond int range still throws from
				// Integer.parseInt.
				Pattern pat =Pattern.compile("[0-9]*");
				if(key.equalsIgnoreCase("isAudit")){
					int is_audit=0;
					if(value != null && !value.equals("") && pat.matcher(value).matches()){
						is_audit = Integer.parseInt(value);
					}
					head.setIsAudit(is_audit);
				}
				if(key.equalsIgnoreCase("vouchState")){
					int vouchState=0;
					if(value !=null && !value.equals("") && pat.matcher(value).matches()){
						vouchState= Integer.parseInt(value);
					}
					head.setBillState(vouchState);
				}
				if(key.equalsIgnoreCase("typecode")){
					head.setTypeCode(value);
				}
				if(key.equalsIgnoreCase("typename")){
					head.setTypeName(value);
				}
				if(key.equalsIgnoreCase("showtemplatecode")){
					head.setShowTemplateCode(value);
				}
				if(key.equalsIgnoreCase("edittemplatecode")){
					head.setEditTemplateCode(value);
				}
				if(key.equalsIgnoreCase("headeditcolumn")){
					head.setHeadEditColumn(value);
				}
				if(key.equalsIgnoreCase("bodyeditcolumn")){
					head.setBodyEditColumn(value);
				}
				if(key.equalsIgnoreCase("headshowcolumn")){
					head.setHeadShowColumn(value);
				}
				if(key.equalsIgnoreCase("bodyshowcolumn")){
					head.setBodyShowColumn(value);
				}
				if(key.equalsIgnoreCase("itemclasscode")){
					head.setItemClassCode(value);
				}
			}
		}
		
		return head;
	}
	
	/**
	 * Same mapping as getBodyExtend's head counterpart, for one body row; blank version and rowNo
	 * default to 0, and unknown keys are ignored.
	 */
	public VoucherBodyExtend getBodyExtend(ExtendItemList bodyExtend){
		VoucherBodyExtend body = new VoucherBodyExtend();
		if(bodyExtend == null) return body;
		List<ExtendItem> objVector = bodyExtend.getItems();
		if(objVector != null && objVector.size() > 0){
			for(ExtendItem item : objVector){
				String key = item.getKey();
				String value = item.getValue();
				if(key.equalsIgnoreCase("rowId")){
					body.setRowId(value);
				}
				if(key.equalsIgnoreCase("version")){
					long longVersion = 0;
					if(value != null && !value.equals("")){
						longVersion =Long.parseLong(value);
					}
					body.setVersion(longVersion);
				}
				if(key.equalsIgnoreCase("rowNo")){
					int i = 0;
					if(value != null && !value.equals("")){
						i =Integer.parseInt(value);
					}
					body.setRowNo(i);
				}
				if(key.equalsIgnoreCase("spreaddept")){
					body.setSpreadDept(value);
				}
				if(key.equalsIgnoreCase("costitem")){
					body.setCostItem(value);
				}
				if(key.equalsIgnoreCase("expensername")){
					body.setExpenserName(value);
				}
				if(key.equalsIgnoreCase("expensemoney")){
					body.setExpenseMoney(value);
				}
				if(key.equalsIgnoreCase("memo")){
					body.setMemo(value);
				}
				if(key.equalsIgnoreCase("itemclasscode")){
					body.setItemClassCode(value);
				}
				if(key.equalsIgnoreCase("costitemclasscode")){
					body.setCostItemClassCode(value);
				}
			}
		}
		
		
		
		return body;
	}
	
	/**
	 * Returns true as soon as one entry passes isValidLine, so a map holding only the MODELINEID
	 * row or deleted rows counts as having no rows; an empty map returns false.
	 */
	public Boolean isExistRowInfo(HashMap<String,VoucherBodyData> vouchRowData){
		
		Boolean isExist = false;
		Object[] keys = vouchRowData.keySet().toArray();
		if(keys != null && keys.length > 0){
			for(int i = 0 ; i < keys.length; i++){
				String key = (String)keys[i];
				VoucherBodyData data = vouchRowData.get(key);
				Boolean isValidLine = isValidLine(key, data);
				if(isValidLine){
					isExist = true;
					break;
				}
			}
		}
		return isExist;
	}
	
	/**
	 * A line is invalid when its key is null or empty, its state is Delete, or its key equals
	 * MODELINEID ignoring case. data is only read once the key is non-null and non-empty, but from
	 * then on it must be non-null.
	 */
	public Boolean isValidLine(Object key,VoucherBodyData data){
		
		Boolean isValidLine = true;
		if(key == null || key.equals("") || data.getLineState() == OperateState.Delete || key.toString().equalsIgnoreCase(VoucherModule.MODELINEID)){
			isValidLine = false;
		}
		return isValidLine;
		
	}

	/**
	 * Counts entries that pass isValidLine; e.g. keys "a", "b" and MODELINEID with "b" marked
	 * Delete gives 1.
	 */
	public int accountRowNum(HashMap<String,VoucherBodyData> vouchRowData){
		int num = 0;
		Object[] keys = vouchRowData.keySet().toArray();
		if(keys != null && keys.length > 0){
			for(int i = 0 ; i < keys.length; i++){
				String key = (String)keys[i];
				VoucherBodyData data = vouchRowData.get(key);
				Boolean isValidLine = isValidLine(key, data);
				if(isValidLine){
					num ++;
				}
			}
		}
		return num;
	}
	
	/**
	 * With isAddRow false, collects the group of every valid row. With isAddRow true, returns only
	 * the group of the first MODELINEID row found; if there is none, it adds the group of the last
	 * row visited in the map's iteration order, which is null when no row had a group. Returns
	 * null for a null map.
	 */
	public WARowItemParseVO refreshRowInfo(HashMap<String, VoucherBodyData> vouchRowData,Boolean isAddRow) {
		if(vouchRowData == null) return null;
		WARowItemParseVO items = new WARowItemParseVO();
		WAGroup msimilarGroup = null;
		items.waDetailGroupList.clear();
		Boolean isAddNewRowGroup = false;
		for (VoucherBodyData data : vouchRowData.values()) {
			//获得每一行的group
			if(data.getVouchGroup() == null) continue;
			WAGroup vouchGroup = data.getVouchGroup();
			msimilarGroup = vouchGroup;
			String rowId = data.getLineId();
			if(!isAddRow){
				Boolean isValidLine = isValidLine(rowId, data);
				if(isValidLine){
					items.waDetailGroupList.add(vouchGroup);
				}
			}else{
				if(rowId.equals(VoucherModule.MODELINEID)){
					isAddNewRowGroup = true;
					items.waDetailGroupList.add(vouchGroup);
					// Stops at the first placeholder row so at most one template group is added.
					break;
				}
			}

		}
		if(isAddRow && ! isAddNewRowGroup){
			items.waDetailGroupList.add(msimilarGroup);
		}
		return items;
	}
	
	
	
	/**
	 * Builds one row per non-null group, all sharing one body extend parsed from expenseDetails
	 * and so one key; rows put under the same key replace each other, leaving the last group's
	 * row. A blank row id gives key MODELINEID and state Insert, otherwise the state is UnChanged.
	 * isContainsKey is not read.
	 */
	public HashMap<String, VoucherBodyData>  generateExpenseRow(Boolean isContainsKey, List<WAGroup> listWaGroup,
			ExtendItemList expenseDetails) {
		
		VoucherBodyExtend objBodyExtend = getBodyExtend(expenseDetails);
		HashMap<String, VoucherBodyData> rowData = new HashMap<String, VoucherBodyData>();
		for (WAGroup group : listWaGroup) {
			if (group == null) continue;
			// The cast needs getRow to return an ArrayList; any other List type throws
			// ClassCastException.
			ArrayList<RowVO> rowsVO = (ArrayList<RowVO>) group.getRow();
			VoucherBodyData data = new VoucherBodyData();
			data.setBodyExtend(objBodyExtend);
			for (RowVO rowVO : rowsVO) {
				// Each RowVO is read as a label item at index 0 and a value item at index 1,
				// taking that item's first value; a row with fewer items throws
				// IndexOutOfBoundsException.
				if (rowVO.getItem().get(0).getName().equals("CostItem"))
					data.setCostItem(rowVO.getItem().get(1).getValue().get(0));
				if (rowVO.getItem().get(0).getName().equals("SpreadDept"))
					data.setSpreadDept(rowVO.getItem().get(1).getValue().get(0));
				if (rowVO.getItem().get(0).getName().equals("ExpenseMoney"))
					data.setExpenseMoney(rowVO.getItem().get(1).getValue().get(0));
			} 
			data.setLineState(OperateState.UnChanged);
			String mKey = objBodyExtend.getRowId();
			if (mKey == null || mKey.equals("")){
				mKey = VoucherModule.MODELINEID;
				data.setLineState(OperateState.Insert);
			}
			
			data.setLineId(mKey);
			data.setVouchGroup(group);
			rowData.put(mKey, data);
		}
		return rowData;
	}
	
	
	/**
	 * Returns a list with at most one group, the first found whose line id is MODELINEID; it is
	 * empty when there is none and null for a null map. getLineId must be non-null for every entry
	 * that has a group.
	 */
	public List<WAGroup> getNewRowWaGroup(HashMap<String ,VoucherBodyData> listWaGroup) {
		if(listWaGroup == null) return null;
		List<WAGroup> waGroup = new ArrayList<WAGroup>();
		for (VoucherBodyData data : listWaGroup.values()) {
			WAGroup group = data.getVouchGroup();
			String mKey = data.getLineId();
			if (group != null && mKey.equals(VoucherModule.MODELINEID)){
				waGroup.add(group);
				break;
			}
		}
		return waGroup;
	}
	
	
	/**
	 * Returns every group whose line id is not MODELINEID, in map iteration order, including rows
	 * marked Delete because line state is not checked.
	 */
	public List<WAGroup> getRowWaGroup(HashMap<String ,VoucherBodyData> listWaGroup) {
		if(listWaGroup == null) return null;
		List<WAGroup> waGroup = new ArrayList<WAGroup>();
		for (VoucherBodyData data : listWaGroup.values()) {
			WAGroup group = data.getVouchGroup();
			String mKey = data.getLineId();
			if (group != null && !mKey.equals(VoucherModule.MODELINEID))
				waGroup.add(group);
		}
		return waGroup;
	}
	
	
	/**
	 * Same label parsing as the extend-based overload, but keyed by the given key, or by
	 * MODELINEID when isContainsKey is false; no body extend or line id is set, and since all
	 * groups share one key only the last row remains.
	 */
	public HashMap<String, VoucherBodyData> generateExpenseRow(Boolean isContainsKey, List<WAGroup> listWaGroup,
			String key) {
	
		HashMap<String, VoucherBodyData> rowData = new HashMap<String, VoucherBodyData>();
		for (WAGroup group : listWaGroup) {
			if (group == null) continue;
			ArrayList<RowVO> rowsVO = (ArrayList<RowVO>) group.getRow();
			VoucherBodyData data = new VoucherBodyData();
			for (RowVO rowVO : rowsVO) {
				if (rowVO.getItem().get(0).getName().equals("CostItem"))
					data.setCostItem(rowVO.getItem().get(1).getValue().get(0));
				if (rowVO.getItem().get(0).getName().equals("SpreadDept"))
					data.setSpreadDept(rowVO.getItem().get(1).getValue().get(0));
				if (rowVO.getItem().get(0).getName().equals("ExpenseMoney"))
					data.setExpenseMoney(rowVO.getItem().get(1).getValue().get(0));
			}
			data.setLineState(OperateState.UnChanged);
			if (isContainsKey == false) {
				key = VoucherModule.MODELINEID;
			}
			data.setVouchGroup(group);
			rowData.put(key, data);
		}
		return rowData;
	}
	
	/**
	 * Adds the groups' rows to the caller's map marked Insert.
	 */
	public void  addExpenseRow(HashMap<String, VoucherBodyData> rowData, List<WAGroup> listWaGroup,String key) {
		
		appendExpenseRow(rowData,listWaGroup,key,OperateState.Insert);
	}
	
	/**
	 * Adds the groups' rows to the caller's map marked Update.
	 */
	public void updateExpenseRow(HashMap<String, VoucherBodyData> rowData, List<WAGroup> listWaGroup,String key) {
		
		appendExpenseRow(rowData,listWaGroup,key,OperateState.Update);
	}
	
	/**
	 * Adds the rows marked UnChanged.
	 */
	public void appendExpenseRow(HashMap<String, VoucherBodyData> rowData, List<WAGroup> listWaGroup,String key){
		appendExpenseRow(rowData,listWaGroup,key,OperateState.UnChanged);
	}
	
	/**
	 * Each non-null group becomes a row with its own new extend filled from the group's
	 * label/value pairs; CostItem, SpreadDept and ExpenseMoney go to both data and extend, while
	 * ExpenserName and Memo go only to the extend. A null rowData is replaced by a local map the
	 * caller never sees, so callers must pass a map to get the rows.
	 */
	private void appendExpenseRow(HashMap<String, VoucherBodyData> rowData, List<WAGroup> listWaGroup,String key,OperateState operateState){
		if(rowData == null) rowData = new HashMap<String, VoucherBodyData>();
		for (WAGroup group : listWaGroup) {
			if (group == null) continue;
			ArrayList<RowVO> rowsVO = (ArrayList<RowVO>) group.getRow();
			VoucherBodyExtend objExtend = new  VoucherBodyExtend();
			VoucherBodyData data = new VoucherBodyData();
			for (RowVO rowVO : rowsVO) {
				if (rowVO.getItem().get(0).getName().equals("CostItem")){
					String costItem = rowVO.getItem().get(1).getValue().get(0);
					data.setCostItem(costItem);
					objExtend.setCostItem(costItem);
				}
				if (rowVO.getItem().get(0).getName().equals("SpreadDept")){
					String spreadDept = rowVO.getItem().get(1).getValue().get(0);
					data.setSpreadDept(spreadDept);
					objExtend.setSpreadDept(spreadDept);
				}
				if (rowVO.getItem().get(0).getName().equals("ExpenseMoney")){
					String expenseMoney = rowVO.getItem().get(1).getValue().get(0);
					data.setExpenseMoney(expenseMoney);
					objExtend.setExpenseMoney(expenseMoney);
				}
				if (rowVO.getItem().get(0).getName().equals("ExpenserName")){
					String exPenseName = rowVO.getItem().get(1).getValue().get(0);
					objExtend.setExpenserName(exPenseName);
				}
				if (rowVO.getItem().get(0).getName().equals("Memo")){
					String memo = rowVO.getItem().get(1).getValue().get(0);
					objExtend.setMemo(memo);
				}
			}
			data.setLineState(operateState);
			// The extend keeps the key as given, even null or blank, while the map key becomes
			// MODELINEID below; once replaced, later groups in the same call also use MODELINEID.
			objExtend.setRowId(key);
			if(key == null || key.equals("")){
				key = VoucherModule.MODELINEID;
				
			}
			data.setLineId(key);
			data.setVouchGroup(group);
			data.setBodyExtend(objExtend);
			rowData.put(key, data);
			
		}
	}
	
	
	/**
	 * Copies type code, name and the template and column codes from the head; voucher id, state
	 * and itemClassCode are not carried over. Returns null for a null head.
	 */
	public OperationTypeData ConvertExtendToOperationType(VoucherHeadExtend headData){
		
		if(headData == null) return null;
		OperationTypeData type = new OperationTypeData();
		type.setCode(headData.getTypeCode());
		type.setName(headData.getTypeName());
		type.setEditTemplateCode(headData.getEditTemplateCode());
		type.setShowTemplateCode(headData.getShowTemplateCode());
		type.setHeadEditColumnCode(headData.getHeadEditColumn());
		type.setBodyEditColumnCode(headData.getBodyEditColumn());
		type.setHeadShowColumnCode(headData.getHeadShowColumn());
		type.setBodyShowColumnCode(headData.getBodyShowColumn());
		return type;
	}
	
	
	/**
	 * Returns a new list sorted ascending by the body extend's rowNo, leaving the input untouched;
	 * the sort is stable, so equal numbers keep their collection order. Every element needs a
	 * non-null body extend.
	 */
	public List<VoucherBodyData> getOrderBodyInfo( Collection<VoucherBodyData> vouchRowData){
		List<VoucherBodyData> list= new ArrayList<VoucherBodyData>();
		list.addAll(0,vouchRowData);
		// order by row number, ascending
		Collections.sort(list, new Comparator<VoucherBodyData>(){

			public int compare(VoucherBodyData o1, VoucherBodyData o2) {
				

				if(o1.getBodyExtend().getRowNo() < o2.getBodyExtend().getRowNo()) {
					return -1;

				}
				else {
					if(o1.getBodyExtend().getRowNo() > o2.getBodyExtend().getRowNo()) {
	
						return 1;

					}else { 
						
						return 0;
					}
					
				}
			
			}
        });
		return list;
		
	}
	
	
	

	/**
	 * Every group gets the same line id, the string form of i, and the same budget extend, so rows
	 * put under that one key replace each other. BudgetItemName and BudgetNoUsedValue labels fill
	 * the data fields; isContainsKey is not read.
	 */
	public HashMap<String, BudgetInfoData> generateBudgetInfoRow(Boolean isContainsKey, List<WAGroup> listWaGroup,
			ExtendItemList budgetInfoDetails,int i) {
		
		int rowNum=i;

		BudgetInfoExtend objBodyExtend = getBudgetInfoExtend(budgetInfoDetails);
		HashMap<String, BudgetInfoData> rowData = new HashMap<String, BudgetInfoData>();
		for (WAGroup group : listWaGroup) {
			if (group == null) continue;
			ArrayList<RowVO> rowsVO = (ArrayList<RowVO>) group.getRow();
			BudgetInfoData data = new BudgetInfoData();
			data.setBudgetInfoExtend(objBodyExtend);
			for (RowVO rowVO : rowsVO) {
				if (rowVO.getItem().get(0).getName().equals("BudgetItemName"))
					data.setBudgetItemName(rowVO.getItem().get(1).getValue().get(0));
				if (rowVO.getItem().get(0).getName().equals("BudgetNoUsedValue"))
					data.setBudgetNoUsedValuee(rowVO.getItem().get(1).getValue().get(0));
			} 
			String rowNo=String.valueOf(rowNum);
			data.setLineId(rowNo);
			data.setVouchGroup(group);
			rowData.put(rowNo, data);
		}
		return rowData;
	}
	
	/**
	 * Maps the four budget keys ignoring case; other keys are ignored, and a null list yields an
	 * empty extend.
	 */
	public BudgetInfoExtend getBudgetInfoExtend(ExtendItemList bodyExtend){
		BudgetInfoExtend body = new BudgetInfoExtend();
		if(bodyExtend == null) return body;
		List<ExtendItem> objVector = bodyExtend.getItems();
		if(objVector != null && objVector.size() > 0){
			for(ExtendItem item : objVector){
				String key = item.getKey();
				String value = item.getValue();
				if(key.equalsIgnoreCase("BudgetItemCode")){
					body.setBudgetItemCode(value);
				}
				if(key.equalsIgnoreCase("BudgetItemName")){
					body.setBudgetItemName(value);
				}
				if(key.equalsIgnoreCase("Port1Value")){
					body.setPort1Value(value);
				}
				if(key.equalsIgnoreCase("Port2Value")){
					body.setPort2Value(value);
				}
			}
		}
		
		return body;
	}
	
	
	
	/**
	 * Sorts a copy ascending by line id parsed as an integer, so "10" comes after "9", not before
	 * as string order would place it; a non-numeric or null line id throws NumberFormatException.
	 */
	public List<BudgetInfoData> getBudgetInfo( Collection<BudgetInfoData> vouchRowData){
		List<BudgetInfoData> list= new ArrayList<BudgetInfoData>();
		list.addAll(0,vouchRowData);
		// order by numeric line id, ascending
		Collections.sort(list, new Comparator<BudgetInfoData>(){

			public int compare(BudgetInfoData o1, BudgetInfoData o2) {
				

				if(Integer.parseInt(o1.getLineId()) < Integer.parseInt(o2.getLineId())) {
					return -1;

				}
				else {
					if(Integer.parseInt(o1.getLineId()) > Integer.parseInt(o2.getLineId())) {
	
						return 1;

					}else { 
						
						return 0;
					}
					
				}
			
			}
        });
		return list;
		
	}
	
	
	/**
	 * Collects the group of every budget row in map iteration order, with no filtering by key or
	 * state, skipping rows without a group; returns null for a null map.
	 */
	public WARowItemParseVO refreshRowInfo(HashMap<String, BudgetInfoData> vouchRowData) {
		if(vouchRowData == null) return null;
		WARowItemParseVO items = new WARowItemParseVO();
	
		items.waDetailGroupList.clear();
		for (BudgetInfoData data : vouchRowData.values()) {
			//获得每一行的group
			if(data.getVouchGroup() == null) continue;
			WAGroup vouchGroup = data.getVouchGroup();

			data.getLineId();

			items.waDetailGroupList.add(vouchGroup);
	
		}
		
		return items;
	}

}
