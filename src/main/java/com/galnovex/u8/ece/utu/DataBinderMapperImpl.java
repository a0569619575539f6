/*
 * Maps layout resource ids to the generated binding classes of this module's three bound layouts.
 * getDataBinder first turns the resource id into a small local code through
 * INTERNAL_LAYOUT_ID_LOOKUP, then checks the root view's tag string before building the binding.
 * getLayoutId goes the other way, from tag string to resource id. collectDependencies supplies the
 * mappers of other modules, which handle layouts this one returns null for. The static tables are
 * filled once when their class loads and are only read afterwards.
 */
package com.galnovex.u8.ece.utu;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.galnovex.u8.ece.utu.databinding.ApprovalMsgListviewItemBindingImpl;
import com.galnovex.u8.ece.utu.databinding.FragmentTestContactSearchBindingImpl;
import com.galnovex.u8.ece.utu.databinding.ItemSearchBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can mean
   * "not one of this module's layouts".
   */
  private static final int LAYOUT_APPROVALMSGLISTVIEWITEM = 1;

  private static final int LAYOUT_FRAGMENTTESTCONTACTSEARCH = 2;

  private static final int LAYOUT_ITEMSEARCH = 3;

  /**
   * Capacity 3 matches the three layouts put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.approval_msg_listview_item, LAYOUT_APPROVALMSGLISTVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_test_contact_search, LAYOUT_FRAGMENTTESTCONTACTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search, LAYOUT_ITEMSEARCH);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A resource id from another module gives 0 here and drops straight to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A missing tag on a known layout is an error rather than a null result, because the view
      // was not inflated with binding markup.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_APPROVALMSGLISTVIEWITEM: {
          // Only the exact tag string registered for this layout is accepted; any other tag on a
          // view from this layout throws instead of falling back to null.
          if("layout/approval_msg_listview_item_0".equals(tag)) {
            return new ApprovalMsgListviewItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for approval_msg_listview_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTESTCONTACTSEARCH: {
          if("layout/fragment_test_contact_search_0".equals(tag)) {
            return new FragmentTestContactSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_test_contact_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSEARCH: {
          if("layout/item_search_0".equals(tag)) {
            return new ItemSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_search is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller this mapper does not know the layout, for example an id whose lookup
    // gave 0.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returning here for a null or empty array avoids reading views[0], which would throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a known layout with a tag still ends at null; only the
      // missing-tag check can throw.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same as an unknown tag, so callers see both as "no layout".
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only ids 0 through 16 are put in the table; any other id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Each call builds new mapper instances; capacity 5 matches the five added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.galnovex.u8.ece.utu.base.DataBinderMapperImpl());
    result.add(new com.brinemex.u8ma.portal.framework.DataBinderMapperImpl());
    result.add(new wa.android.common.DataBinderMapperImpl());
    result.add(new galnovex.u8.ma.uiframework.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested class, this table is built on first use by convertBrIdToString, not when the outer
   * class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(18);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "fileSavePath");
      sKeys.put(2, "showIcon");
      sKeys.put(3, "code");
      sKeys.put(4, "codeCount");
      sKeys.put(5, "currentCode");
      sKeys.put(6, "temCurrentCodeNum");
      sKeys.put(7, "currentCodeNum");
      sKeys.put(8, "msg");
      sKeys.put(9, "dialog");
      sKeys.put(10, "button2");
      sKeys.put(11, "title");
      sKeys.put(12, "button1");
      sKeys.put(13, "isNotShowTips");
      sKeys.put(14, "approvalItemEntity");
      sKeys.put(15, "implView");
      sKeys.put(16, "position");
    }
  }

  /**
   * Keys must be the same tag strings getDataBinder compares against, so both places need editing
   * together when a layout is added.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/approval_msg_listview_item_0", com.galnovex.u8.ece.utu.R.layout.approval_msg_listview_item);
      sKeys.put("layout/fragment_test_contact_search_0", com.galnovex.u8.ece.utu.R.layout.fragment_test_contact_search);
      sKeys.put("layout/item_search_0", com.galnovex.u8.ece.utu.R.layout.item_search);
    }
  }
}
