/*
 * Turns a layout resource id and an inflated view into a binding object for this module's one
 * data-bound layout, dialog_custom_msg. A resource id is first turned into a local id, then the
 * root view's tag picks the binding class, here DialogCustomMsgBindingImpl. getLayoutId maps the
 * tag back to the resource id, and collectDependencies adds the base adapters mapper for layouts
 * handled elsewhere.
 */
package galnovex.u8.ma.uiframework;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import galnovex.u8.ma.uiframework.databinding.DialogCustomMsgBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for an unknown layout, which the > 0
   * checks treat as not handled here.
   */
  private static final int LAYOUT_DIALOGCUSTOMMSG = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(galnovex.u8.ma.uiframework.R.layout.dialog_custom_msg, LAYOUT_DIALOGCUSTOMMSG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // For R.layout.dialog_custom_msg this gives 1; any other layout gives 0 and the method returns
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A layout this mapper handles must carry a tag on its root, since the tag picks the
      // binding; a missing tag is an error, not a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGCUSTOMMSG: {
          // Only layout/dialog_custom_msg_0 is accepted; any other tag on this layout throws and
          // names the tag received.
          if ("layout/dialog_custom_msg_0".equals(tag)) {
            return new DialogCustomMsgBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_custom_msg is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    if(view == null || view.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Even for dialog_custom_msg this overload only checks the tag and then returns null, as no
    // case builds a binding from several root views.
    if(localizedLayoutId > 0) {
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    final Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // layout/dialog_custom_msg_0 gives R.layout.dialog_custom_msg; any other tag gives 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 5 have names; any other id returns null.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 for the single base adapters mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "msg");
      sKeys.put(2, "dialog");
      sKeys.put(3, "button2");
      sKeys.put(4, "title");
      sKeys.put(5, "button1");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/dialog_custom_msg_0", galnovex.u8.ma.uiframework.R.layout.dialog_custom_msg);
    }
  }
}
