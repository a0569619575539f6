/*
 * Holds two shared WASummary lists in one lazily created instance; callers get the lists
 * themselves and change them in place.
 */
package wa.android.common.dynamicobject.detailline;

import java.util.ArrayList;
import java.util.List;

public class StorageProCustomerEntry {
	private List<WASummary> customerEntryData = new ArrayList<WASummary>();
	private List<WASummary> customerEditEntryData = new ArrayList<WASummary>();
	private static StorageProCustomerEntry storageProCustomerEntry;
	
	private StorageProCustomerEntry(){};
	
	public static StorageProCustomerEntry getProCustomerEntryInstance(){
		// The first call creates the instance and later calls return it, so every caller works on
		// the same lists.
		if(storageProCustomerEntry == null){
			storageProCustomerEntry = new StorageProCustomerEntry();
		}
		return storageProCustomerEntry;
	}
	
	/**
	 * Empties both lists in place, so references already handed out see the change.
	 */
	public void clear(){        
		if(customerEntryData != null){
			customerEntryData.clear();
		}
		if(customerEditEntryData != null){
			customerEditEntryData.clear();
		}
	    
	}
	
	public List<WASummary> getCustomerEntryData(){
	    return customerEntryData;
	}
	public List<WASummary> getCustomerEditEntryData() {
		return customerEditEntryData;
	}
	
}
