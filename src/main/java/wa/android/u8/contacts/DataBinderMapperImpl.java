/*
 * Maps the seven contacts layouts to their binding classes for the Android data binding library.
 * getDataBinder turns a layout resource id into a local code from 1 to 7, checks that the root
 * view's tag names the same layout, and builds the matching binding. Unknown layouts give null,
 * and a wrong or missing tag throws. getLayoutId looks up a resource id from a tag,
 * convertBrIdToString names a bindable property id, and collectDependencies supplies the mappers
 * of four other packages that the library also consults.
 */
package wa.android.u8.contacts;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wa.android.u8.contacts.databinding.ActivityContactsDetailBindingImpl;
import wa.android.u8.contacts.databinding.ActivityContactsSearchBindingImpl;
import wa.android.u8.contacts.databinding.FragmentEmployeeContactsBindingImpl;
import wa.android.u8.contacts.databinding.FragmentMainContactsBindingImpl;
import wa.android.u8.contacts.databinding.ItemContactsEmployeeBindingImpl;
import wa.android.u8.contacts.databinding.ItemHistoryContactsBindingImpl;
import wa.android.u8.contacts.databinding.ItemSearchContactsBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {

  public DataBinderMapperImpl() {
  }

  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, which
   * getDataBinder treats as a layout this mapper does not handle.
   */
  private static final int LAYOUT_ACTIVITYCONTACTSDETAIL = 1;

  private static final int LAYOUT_ACTIVITYCONTACTSSEARCH = 2;

  private static final int LAYOUT_FRAGMENTEMPLOYEECONTACTS = 3;

  private static final int LAYOUT_FRAGMENTMAINCONTACTS = 4;

  private static final int LAYOUT_ITEMCONTACTSEMPLOYEE = 5;

  private static final int LAYOUT_ITEMHISTORYCONTACTS = 6;

  private static final int LAYOUT_ITEMSEARCHCONTACTS = 7;

  /**
   * Keyed by layout resource id from the mtr R class and valued by the local codes above; filled
   * once when the class loads.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(wa.android.u8.mtr.R.layout.activity_contacts_detail, LAYOUT_ACTIVITYCONTACTSDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(wa.android.u8.mtr.R.layout.activity_contacts_search, LAYOUT_ACTIVITYCONTACTSSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(wa.android.u8.mtr.R.layout.fragment_employee_contacts, LAYOUT_FRAGMENTEMPLOYEECONTACTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(wa.android.u8.mtr.R.layout.fragment_main_contacts, LAYOUT_FRAGMENTMAINCONTACTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(wa.android.u8.mtr.R.layout.item_contacts_employee, LAYOUT_ITEMCONTACTSEMPLOYEE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(wa.android.u8.mtr.R.layout.item_history_contacts, LAYOUT_ITEMHISTORYCONTACTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(wa.android.u8.mtr.R.layout.item_search_contacts, LAYOUT_ITEMSEARCHCONTACTS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, the item_search_contacts resource id yields 7, while any id not put in the
    // static block yields 0 and falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is checked before the switch, so a known layout whose root has no tag fails with a
      // RuntimeException rather than an IllegalArgumentException.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag string of its own layout. Any other tag, including
      // one for another listed layout, throws IllegalArgumentException quoting the tag received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCONTACTSDETAIL: {
          if("layout/activity_contacts_detail_0".equals(tag)) {
            return new ActivityContactsDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_contacts_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCONTACTSSEARCH: {
          if("layout/activity_contacts_search_0".equals(tag)) {
            return new ActivityContactsSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_contacts_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEMPLOYEECONTACTS: {
          if("layout/fragment_employee_contacts_0".equals(tag)) {
            return new FragmentEmployeeContactsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_employee_contacts is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAINCONTACTS: {
          if("layout/fragment_main_contacts_0".equals(tag)) {
            return new FragmentMainContactsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main_contacts is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONTACTSEMPLOYEE: {
          if("layout/item_contacts_employee_0".equals(tag)) {
            return new ItemContactsEmployeeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_contacts_employee is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHISTORYCONTACTS: {
          if("layout/item_history_contacts_0".equals(tag)) {
            return new ItemHistoryContactsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_history_contacts is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSEARCHCONTACTS: {
          if("layout/item_search_contacts_0".equals(tag)) {
            return new ItemSearchContactsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_search_contacts is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only the first view's tag is checked. No case builds a binding here, so a known layout with
    // a tagged first view still returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both map to 0. For example, "layout/item_history_contacts_0" gives the
    // item_history_contacts resource id.
    if(tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Returns null for an id with no entry, such as any id above 22.
    return InnerBrLookup.sKeys.get(id);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Each call builds new instances of the four mappers, in the order added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.brinemex.u8ma.portal.framework.DataBinderMapperImpl());
    result.add(new wa.android.common.DataBinderMapperImpl());
    result.add(new galnovex.u8.ma.uiframework.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Property names indexed by id 0 to 22, with 0 as _all; convertBrIdToString reads only this
     * table.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(24);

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
      sKeys.put(13, "showLayoutType");
      sKeys.put(14, "personNav");
      sKeys.put(15, "presenter");
      sKeys.put(16, "isNull");
      sKeys.put(17, "implView");
      sKeys.put(18, "position");
      sKeys.put(19, "searchHistory");
      sKeys.put(20, "type");
      sKeys.put(21, "personInfo");
      sKeys.put(22, "orgNav");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keyed by tag string and holds the same seven layouts as INTERNAL_LAYOUT_ID_LOOKUP, so
     * getLayoutId and getDataBinder agree on which layouts are known.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/activity_contacts_detail_0", wa.android.u8.mtr.R.layout.activity_contacts_detail);
      sKeys.put("layout/activity_contacts_search_0", wa.android.u8.mtr.R.layout.activity_contacts_search);
      sKeys.put("layout/fragment_employee_contacts_0", wa.android.u8.mtr.R.layout.fragment_employee_contacts);
      sKeys.put("layout/fragment_main_contacts_0", wa.android.u8.mtr.R.layout.fragment_main_contacts);
      sKeys.put("layout/item_contacts_employee_0", wa.android.u8.mtr.R.layout.item_contacts_employee);
      sKeys.put("layout/item_history_contacts_0", wa.android.u8.mtr.R.layout.item_history_contacts);
      sKeys.put("layout/item_search_contacts_0", wa.android.u8.mtr.R.layout.item_search_contacts);
    }
  }
}
