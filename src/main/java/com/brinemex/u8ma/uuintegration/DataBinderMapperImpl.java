package com.brinemex.u8ma.uuintegration;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Data binding mapper for the UU integration module. It has no binding layouts of its own, so its
 * tables are empty; the chat module's layouts come from the mappers in collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // With no entries every id reads as 0, so this returns null before the tag check is reached.
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {
      return null;
    }
    if(view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty view array yields no binding.
    if(views == null || views.length == 0) {
      return null;
    }
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {
      return null;
    }
    if(views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  /**
   * A null tag or an unknown tag maps to 0.
   */
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  public String convertBrIdToString(int id) {
    // Returns null for an id not in the table.
    return InnerBrLookup.sKeys.get(id);
  }

  public List<DataBinderMapper> collectDependencies() {
    // Dependency mappers are listed in this order.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.galnovex.u8.ece.utu.DataBinderMapperImpl());
    result.add(new com.galnovex.u8.ece.utu.base.DataBinderMapperImpl());
    result.add(new com.brinemex.u8ma.portal.framework.DataBinderMapperImpl());
    result.add(new wa.android.common.DataBinderMapperImpl());
    result.add(new galnovex.u8.ma.uiframework.DataBinderMapperImpl());
    return result;
  }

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

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
