/*
 * Implements the application-level data-binding mapper: both getDataBinder overloads return null,
 * getLayoutId answers 0 for every tag, convertBrIdToString turns an id from BR into its variable
 * name, and collectDependencies lists the seventeen module mappers. Its static lookup tables are
 * filled once when each holder class loads and are shared by every instance; only the id-to-name
 * table has entries.
 */
package com.brinemex.u8ma;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * With no entries, get(layoutId) returns 0 for any id, so the tag checks in both getDataBinder
   * overloads do not fire.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  public DataBinderMapperImpl() {
  }

  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Checking this first keeps views[0] from being read on a null or empty array.
    if(views == null || views.length == 0) {
        return null;
    }
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  /**
   * Null returns 0 before the map lookup; a non-null tag also gives 0, because the map stays empty
   * and tmpVal is null.
   */
  public int getLayoutId(String tag) {
    if(tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  public String convertBrIdToString(int localId) {
    // Ids 0 to 34 give the same names as the constants in BR, for example 17 gives "type"; any
    // other id gives null from SparseArray.get.
    return InnerBrLookup.sKeys.get(localId);
  }

  private static class InnerBrLookup {
    /**
     * Initial capacity 36 holds the 35 entries put below; the array would grow if more were added.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(36);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "isNotShowTips");
      sKeys.put(2, "approvalItemEntity");
      sKeys.put(3, "implView");
      sKeys.put(4, "position");
      sKeys.put(5, "fileSavePath");
      sKeys.put(6, "showIcon");
      sKeys.put(7, "code");
      sKeys.put(8, "codeCount");
      sKeys.put(9, "currentCode");
      sKeys.put(10, "temCurrentCodeNum");
      sKeys.put(11, "currentCodeNum");
      sKeys.put(12, "showLayoutType");
      sKeys.put(13, "personNav");
      sKeys.put(14, "presenter");
      sKeys.put(15, "isNull");
      sKeys.put(16, "searchHistory");
      sKeys.put(17, "type");
      sKeys.put(18, "personInfo");
      sKeys.put(19, "orgNav");
      sKeys.put(20, "closeDescription");
      sKeys.put(21, "KnowledgeDetailActivity");
      sKeys.put(22, "closeFlag");
      sKeys.put(23, "saleChanceDetailCloseData");
      sKeys.put(24, "attachment");
      sKeys.put(25, "finishDate");
      sKeys.put(26, "itemSize");
      sKeys.put(27, "lostDocumentCause");
      sKeys.put(28, "itemOnClick");
      sKeys.put(29, "knowledgeDetailActivity");
      sKeys.put(30, "msg");
      sKeys.put(31, "dialog");
      sKeys.put(32, "button2");
      sKeys.put(33, "title");
      sKeys.put(34, "button1");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Stays empty: no code in this class puts a tag here.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);

  }
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 17 matches the seventeen mappers added; each call builds a new list and new mapper
    // instances, in the order written.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(17);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.galnovex.u8.ece.utu.DataBinderMapperImpl());
    result.add(new com.galnovex.u8.ece.utu.base.DataBinderMapperImpl());
    result.add(new com.brinemex.u8.expense.DataBinderMapperImpl());
    result.add(new com.brinemex.u8ma.browser.DataBinderMapperImpl());
    result.add(new com.brinemex.u8ma.portal.framework.DataBinderMapperImpl());
    result.add(new com.brinemex.u8ma.resource.DataBinderMapperImpl());
    result.add(new com.brinemex.u8ma.uuintegration.DataBinderMapperImpl());
    result.add(new com.brinemex.u8ma.widget.DataBinderMapperImpl());
    result.add(new wa.android.common.DataBinderMapperImpl());
    result.add(new wa.android.u8.contacts.DataBinderMapperImpl());
    result.add(new wa.android.u8.mtr.DataBinderMapperImpl());
    result.add(new wa.android.u8.salary.DataBinderMapperImpl());
    result.add(new wa.u8.crm.mk.DataBinderMapperImpl());
    result.add(new galnovex.u8.ma.hrattendance.DataBinderMapperImpl());
    result.add(new galnovex.u8.ma.mobileservice.DataBinderMapperImpl());
    result.add(new galnovex.u8.ma.uiframework.DataBinderMapperImpl());
    return result;
  }
}
