/*
 * Holds one lazily created shared set of product list state: the rows as OPListItemViewData,
 * bitmaps, attachment icons, a result count and a map from product id to database row id. The
 * storage classes match ids against getText1 of these rows and look them up in the map to clear
 * focus in the list and the database.
 */
package wa.android.product.itemviewdata;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.ui.item.OPListItemViewData;

public class StorageProductInfoHeader {

	private int currentResultCount = 0;
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	private List<OPListItemViewData> productInfo = new ArrayList<OPListItemViewData>();
	private List<OPListItemViewData> attachmentIcon = new ArrayList<OPListItemViewData>();
	private Map<String, Integer> DBMap = new HashMap<String, Integer>();

	/**
	 * Stores the given map itself, so later changes the caller makes to that map show up here.
	 */
	public void setDBMap(Map<String, Integer> dBMap2) {
		DBMap = dBMap2;
	}

	public Map<String, Integer> getDBMap() {
		return DBMap;
	}

	private static StorageProductInfoHeader storageInfoHeader;

	private StorageProductInfoHeader() {

	}

	public static StorageProductInfoHeader getInstance() {
		if (null == storageInfoHeader) {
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
	 * Empties the lists and the map in place. currentResultCount is left unchanged.
	 */
	public void clear() {
		if (bitmapList != null) {
			bitmapList.clear();
		}
		if (productInfo != null) {
			productInfo.clear();
		}
		if (attachmentIcon != null) {
			attachmentIcon.clear();
		}
		if (DBMap != null) {
			DBMap.clear();
		}
	}

	public void setCurrentResultCount(int currentResultCount) {
		this.currentResultCount = currentResultCount;
	}

	public int getCurrentResultCount() {
		return currentResultCount;
	}

	/**
	 * Scans the entries for an equal key and returns its row id, or -1 for a null or unknown id. A
	 * null stored under the key comes back as null.
	 */
	public Integer findDBPosById(String s) {
		Integer result = -1;
		if (s == null)
			return result;
		for (Map.Entry<String, Integer> entry : DBMap.entrySet()) {
			String key = entry.getKey();
			if (s.equals(key)) {
				result = entry.getValue();
				break;
			}
		}
		return result;
	}
	
	/**
	 * Returns the index of the first row whose getText1 equals productId, or -1 for null or no
	 * match.
	 */
	public int findProductHeaderInofById(String productId)
	{
		if( productId == null )return -1;
		int data = -1;
		for( int i=0,count = productInfo.size(); i<count; i++ )
		{
			if( productId.equals(productInfo.get(i).getText1()))
			{
				data = i;
				break;
			}
		}
		return data;
	}

}
