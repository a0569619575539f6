/*
 * Holds seven lists of OPListItemViewData in one lazily created shared instance, so different
 * screens can fill and read the same data. The getters return the live lists. Only freeData and
 * freeTermValueData can be replaced through setters, and clear empties every list in place.
 */
package wa.android.product.itemviewdata;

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
	 * One inner list per entry. clear empties only this outer list and leaves the inner lists as
	 * they were.
	 */
	private List<List<OPListItemViewData>> warehousesDetailData = new ArrayList<List<OPListItemViewData>>();
	private List<OPListItemViewData> freeEntryItem = new ArrayList<OPListItemViewData>();
	/**
	 * Created lazily by getProSaleFreeEntry, with no locking.
	 */
	private static StorageProSaleFreeEntry storageProSaleFreeEntry;

	private StorageProSaleFreeEntry() {

	}

	public static StorageProSaleFreeEntry getProSaleFreeEntry() {
		if (null == storageProSaleFreeEntry) {
			storageProSaleFreeEntry = new StorageProSaleFreeEntry();
		}
		return storageProSaleFreeEntry;
	}

	/**
	 * The null checks matter for freeData and freeTermValueData, which the setters may set to
	 * null. The other five lists are assigned only at declaration.
	 */
	public void clear() {
		if (freeData != null)
			freeData.clear();
		if (freeTermValueData != null)
			freeTermValueData.clear();
		if (null != freeEntryData) {
			freeEntryData.clear();
		}
		if (null != totalAmountData) {
			totalAmountData.clear();
		}
		if (null != warehousesData) {
			warehousesData.clear();
		}
		if (null != warehousesDetailData) {
			warehousesDetailData.clear();
		}
		if (null != freeEntryItem) {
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
	 * Replaces the reference, so lists returned earlier by getFreeData no longer match what this
	 * instance holds.
	 */
	public void setFreeData(List<OPListItemViewData> freeData) {
		this.freeData = freeData;
	}

	public List<OPListItemViewData> getFreeTermValueData() {
		return freeTermValueData;
	}

	/**
	 * Same as setFreeData: the stored reference is swapped, not copied into.
	 */
	public void setFreeTermValueData(List<OPListItemViewData> freeTermValueData) {
		this.freeTermValueData = freeTermValueData;
	}

}
