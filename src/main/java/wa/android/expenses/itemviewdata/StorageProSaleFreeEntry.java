/*
 * Holds one lazily created, shared set of row view-data lists: free data, term values, entries,
 * total amounts, warehouses and per-warehouse detail rows. Callers get the instance through
 * getProSaleFreeEntry, fill the lists returned by the getters in place, and call clear to empty
 * them before reuse. Only freeData and freeTermValueData can have their list replaced, through
 * their setters.
 */
package wa.android.expenses.itemviewdata;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.ui.item.OPListItemViewData;

public class StorageProSaleFreeEntry {
	private List<OPListItemViewData> freeData = new ArrayList<OPListItemViewData>();
	private List<OPListItemViewData> freeTermValueData = new ArrayList<OPListItemViewData>();
	private List<OPListItemViewData> freeEntryData = new ArrayList<OPListItemViewData>();
	private List<OPListItemViewData> totalAmountData = new ArrayList<OPListItemViewData>();
	private List<OPListItemViewData> warehousesData = new ArrayList<OPListItemViewData>();
	/**
	 * Each element is itself a list of rows; clear empties only this outer list, so the inner
	 * lists are dropped rather than emptied.
	 */
	private List<List<OPListItemViewData>> warehousesDetailData = new ArrayList<List<OPListItemViewData>>();
	private List<OPListItemViewData> freeEntryItem =  new ArrayList<OPListItemViewData>();
	private static StorageProSaleFreeEntry storageProSaleFreeEntry;
	private StorageProSaleFreeEntry(){
		
	}
	/**
	 * Created on the first call and returned on every later call, so data put in by one caller
	 * stays visible to others until clear runs.
	 */
	public static StorageProSaleFreeEntry getProSaleFreeEntry(){
		if(storageProSaleFreeEntry == null){
			storageProSaleFreeEntry = new StorageProSaleFreeEntry();
		}
		return storageProSaleFreeEntry;
	}
	/**
	 * Empties each list in place instead of replacing it, so list references already handed out by
	 * the getters stay valid and see the empty state. The null checks can only matter for freeData
	 * and freeTermValueData, whose setters may store null.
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
		 
			if(freeEntryItem != null){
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
	 * Stores the caller's list itself, not a copy, so a later clear empties that caller's list.
	 */
	public void setFreeData(List<OPListItemViewData> freeData) {
		this.freeData = freeData;
	}
	 
	public List<OPListItemViewData> getFreeTermValueData() {
		return freeTermValueData;
	}
	 
	public void setFreeTermValueData(List<OPListItemViewData> freeTermValueData) {
		this.freeTermValueData = freeTermValueData;
	}
	
}
