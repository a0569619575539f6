/*
 * Holds one shared set of list-item view data for a sales entry's free-goods section: free items,
 * free stock delivery rows, entry rows, total quantity and amount rows, warehouses, and one list
 * of detail rows per warehouse. Callers reach the single instance through getProSaleFreeEntry and
 * fill the lists through the references the getters return. Calling clear empties every list, so
 * the data stays shared across screens until then.
 */
package wa.android.mobileservice.product.itemviewdata;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.ui.item.OPListItemViewData;

/**   
 * 业务分录/ 赠品
 * */  
public class StorageProSaleFreeEntry {

	/**
	 * Created on the first getProSaleFreeEntry call and kept in a static field, so its lists
	 * outlive any single screen that fills them.
	 */
	private static StorageProSaleFreeEntry storageProSaleFreeEntry;
	
	private List<OPListItemViewData> freeData=new ArrayList<OPListItemViewData>();//记录赠品项目

	private List<OPListItemViewData> freeTermValueData=new ArrayList<OPListItemViewData>();//赠品存货发货
	
	
	private List<OPListItemViewData> freeEntryData= new ArrayList<OPListItemViewData>();
	
	private List<OPListItemViewData> totalAmountData=new ArrayList<OPListItemViewData>();//记录总数量，总金额
	
	private List<OPListItemViewData> warehousesData=new ArrayList<OPListItemViewData>();
	
	/**
	 * One inner list of rows per warehouse, but nothing here keeps its size in step with
	 * warehousesData.
	 */
	private List<List<OPListItemViewData>> warehousesDetailData=new ArrayList<List<OPListItemViewData>>();
	
	private List<OPListItemViewData> freeEntryItem=new ArrayList<OPListItemViewData>();
	
	
	
	private StorageProSaleFreeEntry(){
		
	}
	
	public static StorageProSaleFreeEntry getProSaleFreeEntry(){
		if (storageProSaleFreeEntry == null) {
			storageProSaleFreeEntry = new StorageProSaleFreeEntry();
		}
		return storageProSaleFreeEntry;
	}
	
	/**
	 * Each list is emptied in place rather than replaced, so lists already handed out by the
	 * getters stay attached and see the empty state. The null checks can matter only for freeData
	 * and freeTermValueData, the two lists a setter can replace.
	 */
	public void clear(){
		if(freeData != null){
			freeData.clear();
		}
		if(freeTermValueData != null){
			freeTermValueData.clear();
		}
		if(freeEntryData != null){
			freeEntryData.clear();
		}
		if(totalAmountData != null){
			totalAmountData.clear();
		}
		if(warehousesData != null){
			warehousesData.clear();
		}
		if(warehousesDetailData != null){
			warehousesDetailData.clear();
		}
		if (freeEntryItem!=null) {
			freeEntryItem.clear();
		}
	}

	public List<OPListItemViewData> getFreeEntryData() {
		return freeEntryData;
	}

	public List<OPListItemViewData> getTotalAmountData() {
		return totalAmountData;
	}

	public List<OPListItemViewData> getWarehousesData() {
		return warehousesData;
	}

	public List<List<OPListItemViewData>> getWarehousesDetailData() {
		return warehousesDetailData;
	}

	public List<OPListItemViewData> getFreeEntryItem() {
		return freeEntryItem;
	}

	public List<OPListItemViewData> getFreeData() {
		return freeData;
	}

	/**
	 * This swaps the reference, so a list obtained from getFreeData earlier no longer reflects
	 * this object, and a null argument makes clear skip this list.
	 */
	public void setFreeData(List<OPListItemViewData> freeData) {
		this.freeData = freeData;
	}

	/**   
	 * 赠品存货发货
	 * */
	public List<OPListItemViewData> getFreeTermValueData() {
		return freeTermValueData;
	}

	public void setFreeTermValueData(List<OPListItemViewData> freeTermValueData) {
		this.freeTermValueData = freeTermValueData;
	}
	
	
	

	
}
