/*
 * Holds one shared store for a product header screen: bitmaps, product info rows, attachment icon
 * rows, a map from id string to a database position, and a result count. Callers fill the lists
 * through the getters, look up positions by id with the two find methods, and empty everything
 * with clear between loads.
 */
package wa.android.mobileservice.product.itemviewdata;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.ui.item.OPListItemViewData;

public class StorageProductInfoHeader {

	private int 	currentResultCount=0;
	private static StorageProductInfoHeader storageInfoHeader;
	private List<Bitmap>  bitmapList = new ArrayList<Bitmap>();
	private List<OPListItemViewData>  productInfo = new ArrayList<OPListItemViewData>();
	private List<OPListItemViewData> attachmentIcon= new ArrayList<OPListItemViewData>();
	/**
	 * Maps an id string to a database position; setDBMap replaces it with the caller's own map
	 * object.
	 */
	private   Map<String, Integer> DBMap=new HashMap<String, Integer>();

	private StorageProductInfoHeader(){}

	public void setDBMap(Map<String, Integer> map) {
		this.DBMap = map;
	}
	
	public Map<String, Integer> getDBMap() {
		return DBMap;
	}
	public static StorageProductInfoHeader getInstance(){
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
	 * The maps and lists are emptied in place, but currentResultCount is not reset here, so
	 * callers must reset it on their own.
	 */
	public void clear(){
		if (bitmapList != null) {
			bitmapList.clear();
		}
		if (productInfo !=null) {
			productInfo.clear();
		}
		if (attachmentIcon != null) {
			attachmentIcon.clear();
		}
		if (DBMap !=null) {        
			DBMap.clear();
		}
	}
	
	public void setCurrentResultCount(int count){//设置当前依赖数据库条件获取的总个数
		this.currentResultCount=count;
	}
	
	public int getCurrentResultCount(){//获取当前依赖数据库条件获取的总个数
		return this.currentResultCount;
	}
	
	/**
	 * Walks every map entry comparing keys with equals and returns the first matching value. It
	 * returns -1 for a null refid or when no key matches. Example: with the map {"a"=3}, the id
	 * "a" gives 3 and "b" gives -1.
	 */
	public Integer findDBPosById(String refid){
		if (refid ==null) {
			return -1;
		}
		Integer value=-1;
		for(Map.Entry<String, Integer> entry:DBMap.entrySet()){
			if (refid.equals(entry.getKey())) {
				value=entry.getValue();
				break;
			}
		}
		return value;
	}
	
	/**
	 * Returns the index of the first productInfo row whose text1 equals refid, or -1 when refid is
	 * null or no row matches. Example: rows with text1 "x" and "y" give 1 for "y".
	 */
	public int findProductHeaderInofById(String refid){
		if (refid ==null) {
			return -1;
		}
		int g=-1,size=productInfo.size();
		for (int i = 0; i <size; i++) {
			OPListItemViewData data=productInfo.get(i);
			if (refid.equals(data.getText1())) {
				g=i;
				break;
			}
		}
		return g;
	}
}
