/*
 * Keeps one shared store of product header data: bitmaps, product info rows, attachment icon rows,
 * a result count and a map from string id to integer position. Callers get it from getInstance,
 * fill the lists in place, and look entries up by id either in the map with findDBPosById or by
 * scanning the product info rows with findProductHeaderInofById. clear empties the lists and the
 * map but leaves currentResultCount unchanged.
 */
package wa.android.expenses.itemviewdata;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.ui.item.OPListItemViewData;

public class StorageProductInfoHeader {
	private static StorageProductInfoHeader storageInfoHeader;
	private int currentResultCount = 0;
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	private List<OPListItemViewData> productInfo = new ArrayList<OPListItemViewData>();
	private List<OPListItemViewData> attachmentIcon = new ArrayList<OPListItemViewData>();
	private Map<String,Integer> DBMap = new HashMap<String, Integer>();
	
	private StorageProductInfoHeader(){}
	
	/**
	 * Keeps the caller's map itself, so a later clear empties that map.
	 */
	public void setDBMap(Map<String,Integer> map){
		this.DBMap = map;
	}
	
	public Map<String,Integer> getDBMap(){
		return this.DBMap;
	}
	public static StorageProductInfoHeader getInstance(){
		if(storageInfoHeader == null){
			storageInfoHeader = new StorageProductInfoHeader();
		}
		return storageInfoHeader;
	}
	
	public List<Bitmap> getBitmapList(){
		return bitmapList;
	}
	
	public List<OPListItemViewData> getProductInfoList(){
		return productInfo;
	}
	
	public List<OPListItemViewData> getAttachmentIconList(){
		return attachmentIcon;
	}
	
	public void clear(){
		if(bitmapList!=null){
			bitmapList.clear();
		}
		if(productInfo!=null){
			productInfo.clear();
		}
		if(attachmentIcon!=null){
			attachmentIcon.clear();
		}
		if(DBMap!=null){
			DBMap.clear();
		}
	}
	public void setCurrentResultCount(int currentResultCount){
		this.currentResultCount = currentResultCount;
	}
	public int getCurrentResultCount(){
		return this.currentResultCount;
	}
	/**
	 * Walks every entry and compares keys with equals, returning the first stored value that
	 * matches, or -1 when the id is null or not found. Example: with the map {"a"=3}, the id "a"
	 * gives 3 and the id "b" gives -1.
	 */
	public Integer findDBPosById(String sourceId){
		if(sourceId == null){
			return -1;
		}else{
			
			for (Map.Entry<String, Integer> map : DBMap.entrySet()) {
				if(sourceId.equals(map.getKey())){
					return map.getValue();
				}
			}
			return -1;
		}
	}
	
	/**
	 * @Function: findProductHeaderInofById
	 * @param sourceId: the productHeader id 
	 * @return : will return -1 when the productInfoHeader isn't matched by id ,int value otherwise
	 * */
	public int findProductHeaderInofById(String sourceId){
		// Compares the id with each row's getText1 value and returns the first matching index, so
		// duplicate ids resolve to the lowest position.
		if(sourceId == null){
			return -1;
		}else{
			for(int i = 0 , length = productInfo.size(); i < length ; i++){
				if(sourceId.equals(productInfo.get(i).getText1())){
					return i;
				}
			}
			return -1;
		}
	}
	
}
