/*
 * Binds the dialog_custom_msg layout to five variables through a long bitmask of dirty flags: 0x1
 * button1, 0x2 button2, 0x4 dialog, 0x8 title, 0x10 msg and 0x20 for a full pass. Each setter
 * stores its value, sets its bit under the lock, notifies the property and requests a rebind.
 * executeBindings takes and clears the flags, then writes only the views whose masks match. Clicks
 * on tvCancel and tvYes reach _internalCallbackOnClick with source ids 1 and 2, which call the
 * matching button's onClick with the view and the dialog.
 */
package galnovex.u8.ma.uiframework.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import galnovex.u8.ma.uiframework.BR;

public class DialogCustomMsgBindingImpl extends DialogCustomMsgBinding implements galnovex.u8.ma.uiframework.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // With no included layouts and no id-only views, mapBindings takes all six views from the
    // layout's tags.
    sIncludes = null;
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;
  @NonNull
  private final android.widget.TextView mboundView1;
  // listeners
  @Nullable
  private final android.view.View.OnClickListener mCallback2;
  @Nullable
  private final android.view.View.OnClickListener mCallback1;
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;

  public DialogCustomMsgBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills six slots, 0 to 5, which the private constructor casts by position: 0
    // root, 1 title text, 2 tvTiShi, 3 tvCancel, 4 viewLine, 5 tvYes.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private DialogCustomMsgBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[5]
        , (android.view.View) bindings[4]
        );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    // Each bound view's tag is cleared after mapping; setRootTag then gives the root its own tag.
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.tvCancel.setTag(null);
    this.tvTiShi.setTag(null);
    this.tvYes.setTag(null);
    this.viewLine.setTag(null);
    setRootTag(root);
    // listeners
    mCallback2 = new galnovex.u8.ma.uiframework.generated.callback.OnClickListener(this, 2);
    mCallback1 = new galnovex.u8.ma.uiframework.generated.callback.OnClickListener(this, 1);
    // Runs last, after both callbacks exist, because the first pass attaches them.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x20 lies outside the five variable bits, and every mask tested in executeBindings
      // includes it, so this forces each view to be written.
      mDirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True until executeBindings clears the flags, for example right after construction, when
      // they are 0x20.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Unknown ids, such as BR.position, return false and change nothing; a value of the wrong type
    // for a known id throws ClassCastException at the cast.
    boolean variableSet = true;
    if (BR.button1 == variableId) {
      setButton1((wa.android.uiframework.MADialog.Button) variable);
    }
    else if (BR.button2 == variableId) {
      setButton2((wa.android.uiframework.MADialog.Button) variable);
    }
    else if (BR.dialog == variableId) {
      setDialog((android.app.AlertDialog) variable);
    }
    else if (BR.title == variableId) {
      setTitle((java.lang.String) variable);
    }
    else if (BR.msg == variableId) {
      setMsg((java.lang.String) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setButton1(@Nullable wa.android.uiframework.MADialog.Button Button1) {
    this.mButton1 = Button1;
    synchronized(this) {
      // executeBindings picks this bit up through the mask 0x21.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.button1);
    super.requestRebind();
  }
  @Override
  public void setButton2(@Nullable wa.android.uiframework.MADialog.Button Button2) {
    this.mButton2 = Button2;
    synchronized(this) {
      // executeBindings picks this bit up through the mask 0x22.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.button2);
    super.requestRebind();
  }
  @Override
  public void setDialog(@Nullable android.app.AlertDialog dialog) {
    this.mDialog = dialog;
    synchronized(this) {
      // No mask in executeBindings includes 0x4, so changing only the dialog rewrites no view; the
      // click handler reads mDialog at click time.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.dialog);
    super.requestRebind();
  }
  @Override
  public void setTitle(@Nullable java.lang.String title) {
    this.mTitle = title;
    synchronized(this) {
      // Picked up through the mask 0x28.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.title);
    super.requestRebind();
  }
  @Override
  public void setMsg(@Nullable java.lang.String msg) {
    this.mMsg = msg;
    synchronized(this) {
      // Picked up through the mask 0x30.
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.msg);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The binding observes no fields, so no field change can mark it dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are copied and cleared under one lock, so a setter running during the pass sets
    // its bit again and schedules another pass rather than being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    wa.android.uiframework.MADialog.Button button1 = mButton1;
    wa.android.uiframework.MADialog.Button button2 = mButton2;
    android.app.AlertDialog dialog = mDialog;
    java.lang.String title = mTitle;
    java.lang.String msg = mMsg;
    java.lang.String buttonTxt1 = null;
    int buttonVis2 = 0;
    java.lang.String buttonTxt2 = null;

    // 0x21 means button1 changed or a full pass; with button1 null, buttonTxt1 stays null.
    if ((dirtyFlags & 0x21L) != 0) {



        if (button1 != null) {
            // read button1.text
            buttonTxt1 = button1.text;
        }
    }
    // With button2 null, tvYes and viewLine become GONE and buttonTxt2 stays null; otherwise both
    // are VISIBLE and tvYes shows button2.text.
    if ((dirtyFlags & 0x22L) != 0) {


            // button2 != null
            boolean button2JavaLangObjectNull = false;
            // button2
            button2JavaLangObjectNull = (button2) != (null);
        if((dirtyFlags & 0x22L) != 0) {
            if(button2JavaLangObjectNull) {
                    // 0x80 for a non-null button2 and 0x40 for null are set only in the local
                    // copy, never in mDirtyFlags.
                    dirtyFlags |= 0x80L;
            }
            else {
                    dirtyFlags |= 0x40L;
            }
        }


        // read button2 != null ? View.VISIBLE : View.GONE
        buttonVis2 = ((button2JavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

        if (button2 != null) {
            // read button2.text
            buttonTxt2 = button2.text;
        }
    }
    // 0x28 means title changed or a full pass; the title goes to mboundView1.
    if ((dirtyFlags & 0x28L) != 0) {

        TextViewBindingAdapter.setText(this.mboundView1, title);
    }
    // Listeners are attached only on a full pass, since both callbacks are final and never change.
    if ((dirtyFlags & 0x20L) != 0) {

        this.tvCancel.setOnClickListener(mCallback1);
        this.tvYes.setOnClickListener(mCallback2);
    }
    if ((dirtyFlags & 0x21L) != 0) {

        TextViewBindingAdapter.setText(this.tvCancel, buttonTxt1);
    }
    // 0x30 means msg changed or a full pass.
    if ((dirtyFlags & 0x30L) != 0) {

        TextViewBindingAdapter.setText(this.tvTiShi, msg);
    }
    if ((dirtyFlags & 0x22L) != 0) {

        TextViewBindingAdapter.setText(this.tvYes, buttonTxt2);
        this.tvYes.setVisibility(buttonVis2);
        // The divider follows tvYes, so it disappears along with the second button.
        this.viewLine.setVisibility(buttonVis2);
    }
  }
  // Listener Stub Implementations
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    // button1
    wa.android.uiframework.MADialog.Button button1 = mButton1;
    // button2
    wa.android.uiframework.MADialog.Button button2 = mButton2;
    // dialog
    android.app.AlertDialog dialog = mDialog;
    // button2 != null
    boolean button2JavaLangObjectNull = false;
    // button1 != null
    boolean button1JavaLangObjectNull = false;



    // A null button makes its click do nothing; a non-null one receives the clicked view and
    // mDialog, which may be null.
    switch(sourceId) {
      case 1: {
        // button1 != null
        button1JavaLangObjectNull = (button1) != (null);
        if (button1JavaLangObjectNull) {




          button1.onClick(callbackArg_0, dialog);
        }
        break;
      }
      case 2: {
        // button2 != null
        button2JavaLangObjectNull = (button2) != (null);
        if (button2JavaLangObjectNull) {




          button2.onClick(callbackArg_0, dialog);
        }
        break;
      }
    }
  }
}
