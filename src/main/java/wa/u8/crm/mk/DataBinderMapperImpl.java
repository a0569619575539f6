/*
 * Connects this module's layout resources to their binding classes for the data binding library.
 * getDataBinder turns a layout resource id into a small local id and checks the root view's tag
 * against the one expected string for that layout. It then builds the matching Impl class.
 * getLayoutId does the reverse lookup from a tag string, and convertBrIdToString turns numeric ids
 * back into names. collectDependencies returns the mappers of other modules, so layouts not listed
 * here can still be resolved.
 */
package wa.u8.crm.mk;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wa.u8.crm.mk.databinding.ActivityKnowledgeDetailCrmBindingImpl;
import wa.u8.crm.mk.databinding.ActivitySalechanceCloseBindingImpl;
import wa.u8.crm.mk.databinding.LayoutAnnexItemBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean the layout is not one of these three.
   */
  private static final int LAYOUT_ACTIVITYKNOWLEDGEDETAILCRM = 1;

  private static final int LAYOUT_ACTIVITYSALECHANCECLOSE = 2;

  private static final int LAYOUT_LAYOUTANNEXITEM = 3;

  /**
   * Keyed by layout resource id, valued by the local ids above; the static block fills it once,
   * when the class is loaded.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_knowledge_detail_crm, LAYOUT_ACTIVITYKNOWLEDGEDETAILCRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_salechance_close, LAYOUT_ACTIVITYSALECHANCECLOSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_annex_item, LAYOUT_LAYOUTANNEXITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout from another module yields 0 here and skips straight to the null return, leaving it
    // to a dependency mapper.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Data binding recognises a bound root by its tag, so an untagged root is rejected before
      // any layout check.
      Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYKNOWLEDGEDETAILCRM: {
          // The match is exact, folder qualifier included: a root tagged
          // "layout/activity_knowledge_detail_crm_0" reaches the throw below, because only the
          // "layout-hdpi" form is listed for this layout.
          if ("layout-hdpi/activity_knowledge_detail_crm_0".equals(tag)) {
            return new ActivityKnowledgeDetailCrmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_knowledge_detail_crm is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSALECHANCECLOSE: {
          if ("layout/activity_salechance_close_0".equals(tag)) {
            return new ActivitySalechanceCloseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_salechance_close is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTANNEXITEM: {
          if ("layout/layout_annex_item_0".equals(tag)) {
            return new LayoutAnnexItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_annex_item is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller this mapper does not own the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unlisted tag both give 0, e.g. "layout/other_0" finds no entry and 0 is
    // returned instead of unboxing null.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id not in the table, so any id above 23 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 5 matches the five mappers added below; their order is the order in which
    // they are returned.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.brinemex.u8ma.browser.DataBinderMapperImpl());
    result.add(new com.brinemex.u8ma.portal.framework.DataBinderMapperImpl());
    result.add(new wa.android.common.DataBinderMapperImpl());
    result.add(new galnovex.u8.ma.uiframework.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder classes are initialised by the JVM on first access, so these tables are built
   * only when a lookup needs them.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(25);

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
      sKeys.put(13, "closeDescription");
      sKeys.put(14, "KnowledgeDetailActivity");
      sKeys.put(15, "closeFlag");
      sKeys.put(16, "saleChanceDetailCloseData");
      sKeys.put(17, "attachment");
      sKeys.put(18, "finishDate");
      sKeys.put(19, "itemSize");
      sKeys.put(20, "position");
      sKeys.put(21, "lostDocumentCause");
      sKeys.put(22, "itemOnClick");
      sKeys.put(23, "knowledgeDetailActivity");
    }
  }

  /**
   * Keys are the exact tag strings accepted in getDataBinder, so the two methods must list the
   * same three tags.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout-hdpi/activity_knowledge_detail_crm_0", R.layout.activity_knowledge_detail_crm);
      sKeys.put("layout/activity_salechance_close_0", R.layout.activity_salechance_close);
      sKeys.put("layout/layout_annex_item_0", R.layout.layout_annex_item);
    }
  }
}
