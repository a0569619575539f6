/*
 * Applies configured relations between the items of a detail form that is held as groups of rows
 * of ItemVO. The filters of a chosen row become request parameters. An item's update actions copy
 * values into other items and then refresh those items' row views. Items are found by
 * case-insensitive name across every group and row of waDetailGroupList, and their properties are
 * read and written by public field name through reflection. setRelateObjectValue drives the
 * cascade, guarded by the shared static relating set, and the view list it receives must line up
 * with the data by group and row position.
 */
package wa.android.common.framework;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import nc.vo.wa.component.common.ExtendItem;
import nc.vo.wa.component.common.ExtendItemList;
import nc.vo.wa.component.dynamic.ActionSource;
import nc.vo.wa.component.dynamic.ActionTarget;
import nc.vo.wa.component.dynamic.FilterAction;
import nc.vo.wa.component.dynamic.FilterActionList;
import nc.vo.wa.component.dynamic.RelatedActionList;
import nc.vo.wa.component.dynamic.UpdateAction;
import nc.vo.wa.component.struct.ItemVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.view.WADetailEditRowView;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;

public class WARowItemRelateHandler {

	
	public static final String INTENT_PARAM_FILTER="intentParamFilter";
	
	/** Items whose related updates are being applied, so a chain that leads back to one of them ends there. */
	private static final HashSet<ItemVO> relating = new HashSet<ItemVO>();
	
	/**
	 * (1)======获取某个选中项的过滤项,没有则返回null=====
	 * @param rowItemParseVo
	 * @param tWARowItemIndexPath
	 */
	private static List<FilterAction> getClickItemFilters(WARowItemParseVO rowItemParseVo,TWARowItemIndexPath tWARowItemIndexPath){
		
		List<WAGroup> waDetailGroupList = rowItemParseVo.waDetailGroupList;
		WAGroup wagroup = waDetailGroupList.get(tWARowItemIndexPath.getWaGroupIndex());
		List<RowVO> row = wagroup.getRow();
		RowVO rowVo = row.get(tWARowItemIndexPath.getWaRowIndex());
		
		return getClickItemFilters(rowVo);
    }
	
	/**
	 * （1）======获取某个选中项的过滤项,没有则返回null=====
	 * @param rowVo
	 */
	private static List<FilterAction> getClickItemFilters(RowVO rowVo){
		
		// A null row gives null. A row with no items gives null. A row where no item carries a
		// FilterActionList also gives null.
		if(rowVo==null||rowVo.getItem().size()<=0){
			return null;
		}
		
		List<FilterAction> clicItemfilters = null;
		List<ItemVO> item = rowVo.getItem();
		// Every item is checked and the last one with a non-null FilterActionList wins, so filters
		// set on earlier items of the same row are ignored.
		for(int i=0;i<item.size();i++){
			FilterActionList filters = item.get(i).getFilters();
			if(filters!=null){
				clicItemfilters = filters.getFilters();
			}
		}
		return clicItemfilters;
	}
	
	/**
	 * （1）=====获取某个选中项的关联项集合,没有则返回null=====
	 * @param clickItem
	 */
	private static List<UpdateAction> getClickItemRelates(ItemVO clickItem){
		
		// A null item, a missing RelatedActionList or an item without actions all give null;
		// setRelateObjectValue relies on this to end a chain when getRelateItemVo finds no target.
		RelatedActionList related = null;
		if(clickItem!=null){
			related = clickItem.getRelated();
		}
		
		List<UpdateAction> relates = null;
		if(related!=null){
			relates = related.getUpdateActions();
		}
		
		return relates;
	}
	
	/**
	 * （2）==将选中项的过滤字段转化为key-value
	 * 		若该选中项没有过滤则返回空map===
	 */	
	public static HashMap<String, String> parseFiltersToMap(WARowItemParseVO rowItemParseVo,TWARowItemIndexPath tWARowItemIndexPath){
		
		List<FilterAction> clickItemFilter = getClickItemFilters(rowItemParseVo, tWARowItemIndexPath);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The result is never null, so a caller can copy its entries without a check; a row
		// without filters simply gives an empty map.
		if(clickItemFilter==null||clickItemFilter.size()<=0){
			return hashMap;
		}
		
		String key;
		// Filter types other than val and ref are skipped. A repeated param keeps the value of its
		// last filter, because put overwrites the earlier entry.
		for(int i=0;i<clickItemFilter.size();i++){
			
			FilterAction filterAction = clickItemFilter.get(i);
			key = filterAction.getParam();
			if("val".equalsIgnoreCase(filterAction.getType())){
				hashMap.put(key, filterAction.getValue());
			}else if("ref".equalsIgnoreCase(filterAction.getType())){
				
				// For ref, source names the item to read and value names its public field; for
				// example source "org" with value "value" reads the first entry of that item's
				// value list.
				String value = getAppointFieldValue(rowItemParseVo,filterAction);
				
				// An empty lookup falls back to the filter's default value and then to the empty
				// string, so every ref filter still puts its key into the map.
				if(TextUtils.isEmpty(value)){
					value = filterAction.getDefaultvalue();
					if(TextUtils.isEmpty(value)){
						value="";
					}
				}
				hashMap.put(key,value);
			}
		}
		
		return hashMap;
	}

	/**
	 * 从source指定的项中获取过滤字段的值，未找到为空字符串
	 * @param rowItemParseVo
	 * @param filterAction
	 */
	private static String getAppointFieldValue(WARowItemParseVO rowItemParseVo,FilterAction filterAction){
		
		String source = filterAction.getSource();
		String fieldName = filterAction.getValue();
		List<WAGroup> waDetailGroupList = rowItemParseVo.waDetailGroupList;
		String fiedlValue = "";
		List<RowVO> row;
		// Groups with a null row list are skipped. When several items share the source name, the
		// one read last wins.
		for(int i=0;i<waDetailGroupList.size();i++){
			row = waDetailGroupList.get(i).getRow();
			if(row==null){
				continue ;
			}
			for(int j=0;j<row.size();j++){
				List<ItemVO> item = row.get(j).getItem();
				for(int k=0;k<item.size();k++){
					ItemVO itemVO = item.get(k);
					if(source.equalsIgnoreCase(itemVO.getName())){
						fiedlValue = getAppointValue(itemVO,fieldName);
					}
				}
			}
		}
		return fiedlValue;
	}
    
	/**
	 * 按关联更新项给目标项赋值并刷新界面
	 * @param rowItemParseVo
	 * @param updateAction
	 * @param clickItem
	 * @param waDetailGroupViewList
	 * @param referSelResultVo
	 */
	private static void setAppointFieldValue(WARowItemParseVO rowItemParseVo,
			UpdateAction updateAction,ItemVO clickItem,ArrayList<WADetailGroupView> waDetailGroupViewList,ReferenceSelResultVO referSelResultVo){
		
		ActionSource updateActionSource = updateAction.getSource();
		ActionTarget updateActionTarget = updateAction.getTarget();
		TWARowItemIndexPath tWARowItemIndexPath = new TWARowItemIndexPath();
		List<WAGroup> waDetailGroupList = rowItemParseVo.waDetailGroupList;
		String fiedlValue = "";
		String targetTypeName = "";
		// Every item whose name matches the target name, ignoring case, is written and refreshed,
		// not only the first. The one index path object is overwritten for each match before it is
		// used.
		for(int i=0;i<waDetailGroupList.size();i++){
			
			List<RowVO> row = waDetailGroupList.get(i).getRow();
			if(row==null||row.size()<=0){
				continue ;
			}
			
			for(int j=0;j<row.size();j++){
				RowVO rowVO = row.get(j);
				List<ItemVO> item = rowVO.getItem();
				for(int k=0;k<item.size();k++){
					ItemVO itemVO = item.get(k);
					if(updateActionTarget.getName().equalsIgnoreCase(itemVO.getName())){
						tWARowItemIndexPath.setWaGroupIndex(i);
						tWARowItemIndexPath.setWaRowIndex(j);
						// The target property names the public ItemVO field to write, which
						// setAppointValue resolves by reflection.
						targetTypeName = updateActionTarget.getProperty();
						if("val".equalsIgnoreCase(updateActionSource.getType())){
							setAppointValue(itemVO,targetTypeName,updateActionSource.getValue());
							Log.i("+++++val++++++","+++++++val++++++");
							Log.i("+++++val++++++","++属性值++"+targetTypeName);
							Log.i("+++++val++++++","+值为+"+updateActionSource.getValue());
						}else if("ref".equalsIgnoreCase(updateActionSource.getType())){
							// ref copies from the clicked item the field with the same name as the
							// target property; the source's own value plays no part here.
							fiedlValue = getAppointValue(clickItem,targetTypeName);
							setAppointValue(itemVO,targetTypeName,fiedlValue);
							Log.i("+++++ref++++++","+++++++ref++++++");
							Log.i("+++++ref++++++","++属性值++"+targetTypeName);
							Log.i("+++++ref++++++","+值为+"+fiedlValue);
						}else if("refer.base".equalsIgnoreCase(updateActionSource.getType())){
							// refer.base writes the selected id string of the reference result, or
							// the empty string when no result was passed in.
							setAppointValue(itemVO,targetTypeName,referSelResultVo==null?"":referSelResultVo.waiSelItemIdStr);
							Log.i("+++++base++++++","+++++++base++++++");
							Log.i("+++++base++++++","++属性值++"+targetTypeName);
							Log.i("+++++base++++++","+值为+"+(referSelResultVo==null?"":referSelResultVo.waiSelItemIdStr));
						}else if("refer.extend".equalsIgnoreCase(updateActionSource.getType())){
							if(referSelResultVo==null){
								setAppointValue(itemVO,targetTypeName,"");
							}else{
								// refer.extend uses the source value as a key into the result's
								// extend items; a missing key writes the empty string.
								setAppointValue(itemVO,targetTypeName,getExtenditemValueByKey(referSelResultVo.extendItemList, updateActionSource.getValue()));
							}
							
							Log.i("+++++extend++++++","+++++++extend++++++");
							Log.i("+++++extend++++++","++属性值++"+targetTypeName);
							Log.i("+++++extend++++++","+值为+"+(referSelResultVo==null?"":getExtenditemValueByKey(referSelResultVo.extendItemList, updateActionSource.getValue())));
						}
						
						// The row view is refreshed for each matching target even when the source
						// type matched no branch above and nothing was assigned.
						updateRelateUi(tWARowItemIndexPath,itemVO,waDetailGroupViewList);
					}
				}
			}
		}
		
	}
	
	/**
	 * Same search and refresh as the five-argument version, but without a reference result, so
	 * only val and ref sources assign anything.
	 */
	private static void setAppointFieldValue(WARowItemParseVO rowItemParseVo, 
			UpdateAction updateAction, ItemVO clickItem,
			ArrayList<WADetailGroupView> waDetailGroupViewList) {
		ActionSource updateActionSource = updateAction.getSource();
		ActionTarget updateActionTarget = updateAction.getTarget();
		TWARowItemIndexPath tWARowItemIndexPath = new TWARowItemIndexPath();
		List<WAGroup> waDetailGroupList = rowItemParseVo.waDetailGroupList;
		String fiedlValue = "";
		String targetTypeName = "";
		for(int i=0;i<waDetailGroupList.size();i++){
			
			List<RowVO> row = waDetailGroupList.get(i).getRow();
			if(row==null||row.size()<=0){
				continue ;
			}
			
			for(int j=0;j<row.size();j++){
				RowVO rowVO = row.get(j);
				List<ItemVO> item = rowVO.getItem();
				for(int k=0;k<item.size();k++){
					ItemVO itemVO = item.get(k);
					if(updateActionTarget.getName().equalsIgnoreCase(itemVO.getName())){
						tWARowItemIndexPath.setWaGroupIndex(i);
						tWARowItemIndexPath.setWaRowIndex(j);
						targetTypeName = updateActionTarget.getProperty();
						if("val".equalsIgnoreCase(updateActionSource.getType())){
							setAppointValue(itemVO,targetTypeName,updateActionSource.getValue());
							Log.i("+++++val++++++","+++++++val++++++");
							Log.i("+++++val++++++","++属性值++"+targetTypeName);
							Log.i("+++++val++++++","+值为+"+updateActionSource.getValue());
						}else if("ref".equalsIgnoreCase(updateActionSource.getType())){
							fiedlValue = getAppointValue(clickItem,targetTypeName);
							setAppointValue(itemVO,targetTypeName,fiedlValue);
							Log.i("+++++ref++++++","+++++++ref++++++");
							Log.i("+++++ref++++++","++属性值++"+targetTypeName);
							Log.i("+++++ref++++++","+值为+"+fiedlValue);
						}
						updateRelateUi(tWARowItemIndexPath,itemVO,waDetailGroupViewList);
					}
				}
			}
		}
		
	}

	//获取扩展属性中定义的key所对应的value,未找到为空字符串
	private static String getExtenditemValueByKey(
			ExtendItemList extendItemList, String value) {
		String returnValue = "";
		ExtendItem extendItem = null;
		// A null list or an empty list returns the empty string. Otherwise the last item whose key
		// equals the requested key, ignoring case, supplies the value.
		if(extendItemList!=null&&extendItemList.getItems().size()>0){
			List<ExtendItem> items = extendItemList.getItems();
			for(int i=0;i<items.size();i++){
				extendItem = items.get(i);
				if(value.equalsIgnoreCase(extendItem.getKey())){
					returnValue = extendItem.getValue();
				}
			}
		}
		return returnValue;
	}

	/**
	 * 指定项属性赋值(List类型字段放入单元素列表，其余直接赋值)
	 * @param itemVO
	 * @param targetTypeName
	 * @param fiedlValue
	 */
	private static void setAppointValue(ItemVO itemVO, String targetTypeName,
			String fiedlValue){
		
		try {
			// getField sees only public fields, inherited ones included. An unknown name throws
			// NoSuchFieldException, which is printed, and the item is left unchanged.
			Field field = itemVO.getClass().getField(targetTypeName);
			Object object = field.get(itemVO);
			// The field's current value picks the shape. A List field is replaced by a new
			// one-element list, so its earlier entries are dropped. A null current value takes the
			// direct assignment, where a type mismatch raises IllegalArgumentException, which is
			// caught.
			if(object instanceof List){
				List<String> list = new ArrayList<String>();
				list.add(fiedlValue);
				field.set(itemVO, list);
			}else{
				field.set(itemVO, fiedlValue);
				Log.i("++++赋值li+++++",targetTypeName+"++赋值为+"+fiedlValue);
			}
			Log.i("++++赋值wai+++++",field.get(itemVO)+"---");
			
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	private static String getAppointValue(ItemVO itemVO,String tagetType){
		String returnValue = "";
		try {
			// A List gives its first entry and a String is returned as it is. Any other value,
			// null included, gives the empty string. An empty list throws from get(0), which the
			// final catch also turns into the empty string.
			Field field = itemVO.getClass().getField(tagetType);
			Object object = field.get(itemVO);
			if(object instanceof List){
				List<String> list = (List<String>) object;
				returnValue =list.get(0);
			}else if(object instanceof String){
				returnValue = (String) field.get(itemVO);
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return returnValue;
	}
	
	/**
	 * 更新指定项的ui
	 * @param tWARowItemIndexPath
	 * @param updateVo
	 * @param waDetailGroupViewList
	 */
	private static void updateRelateUi(TWARowItemIndexPath tWARowItemIndexPath,ItemVO updateVo,
			ArrayList<WADetailGroupView> waDetailGroupViewList){
		String valueStr = "";
		// Only the first entry of the item's value list is shown; a null or empty list shows the
		// empty string.
		if(updateVo!=null&&updateVo.getValue()!=null&&updateVo.getValue().size()>0){
			valueStr = updateVo.getValue().get(0);
		}
		// Views are looked up by the data's group and row positions, so waiGroupRowList must hold
		// one view per RowVO, in the same order as the rows.
		WADetailGroupView detailGroupView = waDetailGroupViewList.get(tWARowItemIndexPath.waGroupIndex);
		ArrayList<View> waGroupRowList = detailGroupView.waiGroupRowList;
		View view = waGroupRowList.get(tWARowItemIndexPath.waRowIndex);
		WADetailEditRowView editRow;
		WADetailRowView updateRow;
		// Edit rows are also confirmed after redrawing. Any other view is cast to WADetailRowView,
		// so a row view of another type throws ClassCastException.
		if(view instanceof WADetailEditRowView){
			editRow = (WADetailEditRowView)view;
			editRow.setValue(valueStr);
			editRow.wafUpdateView();
			editRow.wafConfirmValue();
		}else{
			updateRow = (WADetailRowView)view;
			updateRow.setValue(valueStr);
			updateRow.wafUpdateView();
		}
	}
	//返回所有项中最后一个配置的过滤项集合，没有则返回null
	private List<FilterAction> checkItemFilters(WARowItemParseVO rowItemParseVo){
		
		// Unlike getClickItemFilters, this scans the whole form and keeps the last non-null filter
		// list it meets.
		List<WAGroup> waDetailGroupList = rowItemParseVo.waDetailGroupList;
		List<FilterAction> clickItemFilter = null;
		List<RowVO> row ;
		for(int i=0;i<waDetailGroupList.size();i++){
			row = waDetailGroupList.get(i).getRow();
			for(int j=0;j<row.size();j++){
				List<ItemVO> item = row.get(j).getItem();
				for(int k=0;k<item.size();k++){
					FilterActionList filters = item.get(k).getFilters();
					if(filters!=null){
						clickItemFilter = filters.getFilters();
					}
				}
			}
		}
		
		return clickItemFilter;
	}

	/**
	 * 选中项给关联项赋值
	 * @param rowItemParseVo	当前组
	 * @param clickItem			被点击项
	 * @param waDetailGroupViewList 当前组的所有field集合
	 * @param referSelResultVo	回调的结果信息
	 */
	public static void setRelateObjectValue(WARowItemParseVO rowItemParseVo,ItemVO clickItem,
			ArrayList<WADetailGroupView> waDetailGroupViewList,ReferenceSelResultVO referSelResultVo){
		
		List<UpdateAction> clickItemRelates = getClickItemRelates(clickItem);
		// add returns false when the item is already being processed higher up the call chain. For
		// example, if A updates B and B updates A, the call for A adds A and recurses into B, and
		// B's recursion into A finds A in the set and stops.
		if(clickItemRelates!=null&&clickItemRelates.size()>0&&relating.add(clickItem)){
			UpdateAction updateAction;
			
			for(int i=0;i<clickItemRelates.size();i++){
				updateAction = clickItemRelates.get(i);
				// Apply this action to its target first, then recurse with the target as the new
				// clicked item, so values cascade along chains of relations. A chain ends where
				// the target has no related actions, or no item has the target name, because
				// getClickItemRelates(null) returns null, or the target is already on the chain.
				setAppointFieldValue(rowItemParseVo,updateAction,clickItem,waDetailGroupViewList,referSelResultVo);
				ItemVO relateItemVo = getRelateItemVo(rowItemParseVo, updateAction);
				setRelateObjectValue(rowItemParseVo,relateItemVo,waDetailGroupViewList,referSelResultVo);
			}
			// Removing the item after its loop lets it start a new cascade on a later call. In a
			// diamond where two items both update C, C's own actions run once for each path.
			relating.remove(clickItem);
		}
	}
	
	/**
	 * 选中项给关联项赋值
	 * @param rowItemParseVo	当前组数据集合
	 * @param clickItem		被选中item
	 * @param waDetailGroupViewList ui界面显示集合
	 */
	public static void setRelateObjectValue(WARowItemParseVO rowItemParseVo,ItemVO clickItem,
			ArrayList<WADetailGroupView> waDetailGroupViewList){
		
		List<UpdateAction> clickItemRelates = getClickItemRelates(clickItem);
		// Same cascade as the five-argument version, sharing the relating set, but writes go
		// through the four-argument setAppointFieldValue, so refer.base and refer.extend sources
		// assign nothing.
		if(clickItemRelates!=null&&clickItemRelates.size()>0&&relating.add(clickItem)){
			UpdateAction updateAction;
			
			for(int i=0;i<clickItemRelates.size();i++){
				updateAction = clickItemRelates.get(i);
				setAppointFieldValue(rowItemParseVo,updateAction,clickItem,waDetailGroupViewList);
				ItemVO relateItemVo = getRelateItemVo(rowItemParseVo, updateAction);
				setRelateObjectValue(rowItemParseVo,relateItemVo,waDetailGroupViewList);
			}
			relating.remove(clickItem);
		}
		
	}
	/**
	 * 根据目标名称获取item对象
	 * @param rowItemParseVo
	 * @param updateAction
	 */
	private static ItemVO getRelateItemVo(WARowItemParseVO rowItemParseVo,UpdateAction updateAction){
		ItemVO updateItemVo = null;
		if(updateAction!=null){
			List<WAGroup> waDetailGroupList = rowItemParseVo.waDetailGroupList;
			List<RowVO> row;
			List<ItemVO> item;
			// If several items share the target name, the last one found is returned. Only that
			// item's relations continue the cascade, although setAppointFieldValue wrote all of
			// them.
			for(int i=0;i<waDetailGroupList.size();i++){
				row = waDetailGroupList.get(i).getRow();
				if(row!=null&&row.size()>0){
					for(int j=0;j<row.size();j++){
						item  = row.get(j).getItem();
						for(int k=0;k<item.size();k++){
							ItemVO itemVO = item.get(k);
							if(updateAction.getTarget().getName().equalsIgnoreCase(itemVO.getName())){
								updateItemVo = itemVO;
							}
						}
					}
				}
				
			}
		}
		
		
		
		return updateItemVo;
	}
	/**
	 * 获取关联信息(根据目标名称取相关updateAction)
	 * @param rowItemParseVo
	 * @param updateAction
	 */
	private static List<UpdateAction> getAppointFieldRelates(WARowItemParseVO rowItemParseVo,UpdateAction updateAction){
		
		List<WAGroup> waDetailGroupList = rowItemParseVo.waDetailGroupList;
		List<RowVO> row;
		List<ItemVO> item;
		ItemVO itemVO;
		List<UpdateAction> relateList = null;
		// Returns the update actions of the last item named like the action's target, or null when
		// no item matches.
		for(int i=0;i<waDetailGroupList.size();i++){
			row = waDetailGroupList.get(i).getRow();
			for(int j=0;j<row.size();j++){
				item = row.get(j).getItem();
				for(int k=0;k<item.size();k++){
					itemVO = item.get(k);
					if(updateAction.getTarget().getName().equalsIgnoreCase(itemVO.getName())){
						relateList = itemVO.getRelated().getUpdateActions();
					}
				}
			}
		}
		
		return relateList;
	}
	/**
	 * 获取行中第二个item
	 * @param Rowvo
	 */
	public static ItemVO getItemVoByRowVo(RowVO Rowvo){
		// Only a row with at least two items is accepted, and the item at index 1 is returned.
		if(Rowvo!=null&&Rowvo.getItem().size()>1){
			return Rowvo.getItem().get(1);
		}
		return null;	
	}

	/**
	 * Single-method callback that hands a RowVO to its implementer.
	 */
	public interface OnEditTextRowFocusChangeListener {
		void setOnRowFocusChange(RowVO rowVo);
	}
}
