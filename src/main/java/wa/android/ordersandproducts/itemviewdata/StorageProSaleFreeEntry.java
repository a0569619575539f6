/*
 * Holds seven lists of OPListItemViewData, one of them a list of lists, in a single lazily created
 * instance shared through getProSaleFreeEntry. Callers fill and read the lists through the
 * getters, which return the live lists.
 */
package wa.android.ordersandproducts.itemviewdata;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.ui.item.OPListItemViewData;

public class StorageProSaleFreeEntry {
	// 存储销售输入返回的数据
	private List<OPListItemViewData> freeData = new ArrayList<OPListItemViewData>();
	private List<OPListItemViewData> freeTermValueData = new ArrayList<OPListItemViewData>();
	private List<OPListItemViewData> freeEntryData = new ArrayList<OPListItemViewData>();
	private List<OPListItemViewData> totalAmountData = new ArrayList<OPListItemViewData>();
	private List<OPListItemViewData> warehousesData = new ArrayList<OPListItemViewData>();
	/**
	 * clear() empties this outer list without clearing the inner lists themselves.
	 */
	private List<List<OPListItemViewData>> warehousesDetailData = new ArrayList<List<OPListItemViewData>>();
	private List<OPListItemViewData> freeEntryItem = new ArrayList<OPListItemViewData>();
	private static StorageProSaleFreeEntry storageProSaleFreeEntry;

	private StorageProSaleFreeEntry() {

	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards, so its data
	 * lasts until clear() runs or the process ends.
	 */
	public static StorageProSaleFreeEntry getProSaleFreeEntry() {

		if (storageProSaleFreeEntry == null)
			storageProSaleFreeEntry = new StorageProSaleFreeEntry();
		return storageProSaleFreeEntry;
	}

	/**
	 * The null checks matter only for freeData and freeTermValueData, the two lists a setter can
	 * replace with null; the other lists are never reassigned.
	 */
	public void clear() {
		if (freeData != null) {
			freeData.clear();
		}
		if (freeTermValueData != null) {
			freeTermValueData.clear();
		}
		if (freeEntryData != null) {
			freeEntryData.clear();
		}
		if (totalAmountData != null) {
			totalAmountData.clear();
		}
		if (warehousesData != null) {
			warehousesData.clear();
		}
		if (warehousesDetailData != null) {
			warehousesDetailData.clear();
		}
		if (freeEntryItem != null) {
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
	 * Keeps the caller's list itself, so a later clear() also empties that list for the caller.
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
