/*
 * Keeps one shared store of list-screen data: a bitmap list, two OPListItemViewData lists, a
 * string-to-integer map and a result count. getInstance hands every caller the same object, whose
 * lists are filled and read through the returned references; clear empties all four collections.
 */
package wa.android.ordersandproducts.itemviewdata;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.ui.item.OPListItemViewData;

public class StorageProductInfoHeader {

	private static StorageProductInfoHeader storageInfoHeader;
	private int currentResultCount = 0;// 当前这次列表的总数据条数

	private List<Bitmap> bitmapList;
	private List<OPListItemViewData> productInfo;
	private List<OPListItemViewData> attachmentIcon;
	private Map<String, Integer> DBMap ;// 主键product与它所在的dbPos的映射

	private StorageProductInfoHeader() {
		bitmapList = new ArrayList<Bitmap>();
		productInfo = new ArrayList<OPListItemViewData>();
		attachmentIcon = new ArrayList<OPListItemViewData>();
		DBMap = new HashMap<String, Integer>();
	}

	/**
	 * Keeps the caller's map object itself, so a later clear() also empties that map.
	 */
	public void setDBMap(Map<String, Integer> dBMap) {
		DBMap = dBMap;
	}

	public Map<String, Integer> getDBMap() {
		return DBMap;
	}

	public static StorageProductInfoHeader getInstance() {
		if (storageInfoHeader == null) {
			storageInfoHeader = new StorageProductInfoHeader();
		}
		return storageInfoHeader;
	}

	public List<Bitmap> getBitmapList() {
		return bitmapList;
	}

	public List<OPListItemViewData> getProductInfoList() {
		return productInfo;
	}

	public List<OPListItemViewData> getAttachmentIconList() {
		return attachmentIcon;
	}

	/**
	 * currentResultCount is left as it is.
	 */
	public void clear() {
		if (bitmapList != null)
			bitmapList.clear();
		if (productInfo!=null)
			productInfo.clear();
		if (attachmentIcon!=null)
			attachmentIcon.clear();
		if (DBMap!=null)
			DBMap.clear();
	}

	public void setCurrentResultCount(int currentResultCount) {
		this.currentResultCount = currentResultCount;
	}

	public int getCurrentResultCount() {
		return currentResultCount;
	}

	/**
	 * Returns -1 for a null id or a key with no entry; otherwise it returns the mapped value,
	 * found by scanning the entries.
	 */
	public Integer findDBPosById(String id) {
		if (id == null)
			return -1;
		
		Integer dBPos = -1;
		for (Map.Entry<String, Integer> entry : DBMap.entrySet()) {
			if (id.equals(entry.getKey())) {
				dBPos = entry.getValue();
				break;
			}
				
		}
		return dBPos;
	}
	
	/**
	 * Returns the index of the first productInfo item whose getText1 equals id, or -1.
	 */
	public int findProductHeaderInofById(String id) {
		if (id == null)
			return -1;
		
		int position = -1;
		int size = productInfo.size();
		for (int i = 0; i < size; i++) {
			if (id.equals(productInfo.get(i).getText1())) {
				position = i;
				break;
			}
				
		}
		return position;
	}
	
}
