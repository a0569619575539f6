package wa.u8.crm.mk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import wa.android.salechance.activity.SaleChanceCloseActivity;
import wa.android.salechance.data.SaleChanceDetailCloseData;
import wa.u8.crm.mk.BR;
import wa.u8.crm.mk.R;
import wa.u8.crm.mk.generated.callback.OnClickListener;

/**
 * The close data is observed (local field 0), so its setters update the views. Checking "success"
 * or "fail" sets closeFlag; the lost-cause row shows only when closeFlag is false; the evaluation
 * text flows back into closeDescription as it is typed.
 */
public class ActivitySalechanceCloseBindingImpl extends ActivitySalechanceCloseBinding implements OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // The four images have no expression and are found by id, in slots 9 to 12.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.iv_nullcheck, 9);
    sViewsWithIds.put(R.id.iv_task_finish_arrow, 10);
    sViewsWithIds.put(R.id.iv_nullcheck_cause, 11);
    sViewsWithIds.put(R.id.iv_lost_doc_arrow, 12);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.RelativeLayout mboundView3;
  @NonNull
  private final android.widget.RelativeLayout mboundView5;
  @NonNull
  private final android.widget.TextView mboundView6;
  @NonNull
  private final android.widget.Button mboundView8;
  // listeners
  @Nullable
  private final android.view.View.OnClickListener mCallback1;
  @Nullable
  private final android.view.View.OnClickListener mCallback2;
  @Nullable
  private final android.view.View.OnClickListener mCallback3;
  @Nullable
  private final android.view.View.OnClickListener mCallback4;
  @Nullable
  private final android.view.View.OnClickListener mCallback5;
  // Inverse Binding Event Handlers
  private InverseBindingListener etEditEvaluationandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of saleChanceDetailCloseData.closeDescription
      //         is saleChanceDetailCloseData.setCloseDescription((java.lang.String) callbackArg_0)
      java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(etEditEvaluation);
      // localize variables for thread safety
      // saleChanceDetailCloseData
      SaleChanceDetailCloseData saleChanceDetailCloseData = mSaleChanceDetailCloseData;
      // saleChanceDetailCloseData != null
      boolean saleChanceDetailCloseDataJavaLangObjectNull = false;

      saleChanceDetailCloseDataJavaLangObjectNull = (saleChanceDetailCloseData) != (null);
      if (saleChanceDetailCloseDataJavaLangObjectNull) {
        saleChanceDetailCloseData.setCloseDescription(callbackArg_0);
      }
    }
  };

  public ActivitySalechanceCloseBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private ActivitySalechanceCloseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (android.widget.CheckBox) bindings[2]
        , (android.widget.CheckBox) bindings[1]
        , (android.widget.EditText) bindings[7]
        , (android.widget.ImageView) bindings[12]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.TextView) bindings[4]
        );
    this.ckFail.setTag(null);
    this.ckSuccess.setTag(null);
    this.etEditEvaluation.setTag(null);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView3 = (android.widget.RelativeLayout) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView5 = (android.widget.RelativeLayout) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView6 = (android.widget.TextView) bindings[6];
    this.mboundView6.setTag(null);
    this.mboundView8 = (android.widget.Button) bindings[8];
    this.mboundView8.setTag(null);
    this.tvDataDesc.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new OnClickListener(this, 1);
    mCallback2 = new OnClickListener(this, 2);
    mCallback3 = new OnClickListener(this, 3);
    mCallback4 = new OnClickListener(this, 4);
    mCallback5 = new OnClickListener(this, 5);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x40L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.saleChanceDetailCloseData == variableId) {
      setSaleChanceDetailCloseData((SaleChanceDetailCloseData) variable);
    }
    else if (BR.itemOnClick == variableId) {
      setItemOnClick((SaleChanceCloseActivity.ItemOnClick) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setSaleChanceDetailCloseData(@Nullable SaleChanceDetailCloseData SaleChanceDetailCloseData) {
    // The new data is watched from now on; the one set before is let go.
    updateRegistration(0, SaleChanceDetailCloseData);
    this.mSaleChanceDetailCloseData = SaleChanceDetailCloseData;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.saleChanceDetailCloseData);
    super.requestRebind();
  }
  @Override
  public void setItemOnClick(@Nullable SaleChanceCloseActivity.ItemOnClick ItemOnClick) {
    this.mItemOnClick = ItemOnClick;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.itemOnClick);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeSaleChanceDetailCloseData((SaleChanceDetailCloseData) object, fieldId);
    }
    return false;
  }
  private boolean onChangeSaleChanceDetailCloseData(SaleChanceDetailCloseData SaleChanceDetailCloseData, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == BR.closeFlag) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    else if (fieldId == BR.finishDate) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    else if (fieldId == BR.lostDocumentCause) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    else if (fieldId == BR.closeDescription) {
      synchronized(this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    SaleChanceDetailCloseData saleChanceDetailCloseData = mSaleChanceDetailCloseData;
    boolean saleChanceDetailCloseDataCloseFlag = false;
    boolean saleChanceDetailCloseDataCloseFlagNot = false;
    int saleChanceDetailCloseDataCloseFlagViewGONEViewVISIBLE = 0;
    java.lang.String saleChanceDetailCloseDataFinishDate = null;
    java.lang.String saleChanceDetailCloseDataLostDocumentCause = null;
    java.lang.String saleChanceDetailCloseDataCloseDescription = null;

    // itemOnClick (0x2) is read only by the clicks, so it rebinds no view.
    if ((dirtyFlags & 0x7dL) != 0) {


      if ((dirtyFlags & 0x45L) != 0) {

          if (saleChanceDetailCloseData != null) {
            // read saleChanceDetailCloseData.closeFlag
            saleChanceDetailCloseDataCloseFlag = saleChanceDetailCloseData.isCloseFlag();
          }

          // read !saleChanceDetailCloseData.closeFlag
          saleChanceDetailCloseDataCloseFlagNot = !saleChanceDetailCloseDataCloseFlag;
          // read saleChanceDetailCloseData.closeFlag ? View.GONE : View.VISIBLE
          saleChanceDetailCloseDataCloseFlagViewGONEViewVISIBLE = ((saleChanceDetailCloseDataCloseFlag) ? (View.GONE) : (View.VISIBLE));
      }
      if ((dirtyFlags & 0x49L) != 0) {

          if (saleChanceDetailCloseData != null) {
            // read saleChanceDetailCloseData.finishDate
            saleChanceDetailCloseDataFinishDate = saleChanceDetailCloseData.getFinishDate();
          }
      }
      if ((dirtyFlags & 0x51L) != 0) {

          if (saleChanceDetailCloseData != null) {
            // read saleChanceDetailCloseData.lostDocumentCause
            saleChanceDetailCloseDataLostDocumentCause = saleChanceDetailCloseData.getLostDocumentCause();
          }
      }
      if ((dirtyFlags & 0x61L) != 0) {

          if (saleChanceDetailCloseData != null) {
            // read saleChanceDetailCloseData.closeDescription
            saleChanceDetailCloseDataCloseDescription = saleChanceDetailCloseData.getCloseDescription();
          }
      }
    }
    // batch finished
    if ((dirtyFlags & 0x45L) != 0) {
      // api target 1

      this.ckFail.setChecked(saleChanceDetailCloseDataCloseFlagNot);
      this.ckSuccess.setChecked(saleChanceDetailCloseDataCloseFlag);
      this.mboundView5.setVisibility(saleChanceDetailCloseDataCloseFlagViewGONEViewVISIBLE);
    }
    if ((dirtyFlags & 0x40L) != 0) {
      // api target 1

      this.ckFail.setOnClickListener(mCallback2);
      this.ckSuccess.setOnClickListener(mCallback1);
      TextViewBindingAdapter.setTextWatcher(this.etEditEvaluation, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, etEditEvaluationandroidTextAttrChanged);
      this.mboundView3.setOnClickListener(mCallback3);
      this.mboundView5.setOnClickListener(mCallback4);
      this.mboundView8.setOnClickListener(mCallback5);
    }
    if ((dirtyFlags & 0x61L) != 0) {
      // api target 1

      TextViewBindingAdapter.setText(this.etEditEvaluation, saleChanceDetailCloseDataCloseDescription);
    }
    if ((dirtyFlags & 0x51L) != 0) {
      // api target 1

      TextViewBindingAdapter.setText(this.mboundView6, saleChanceDetailCloseDataLostDocumentCause);
    }
    if ((dirtyFlags & 0x49L) != 0) {
      // api target 1

      TextViewBindingAdapter.setText(this.tvDataDesc, saleChanceDetailCloseDataFinishDate);
    }
  }
  // Listener Stub Implementations
  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    // saleChanceDetailCloseData
    SaleChanceDetailCloseData saleChanceDetailCloseData = mSaleChanceDetailCloseData;
    // itemOnClick
    SaleChanceCloseActivity.ItemOnClick itemOnClick = mItemOnClick;
    // saleChanceDetailCloseData != null
    boolean saleChanceDetailCloseDataJavaLangObjectNull = false;
    // itemOnClick != null
    boolean itemOnClickJavaLangObjectNull = false;
    switch(sourceId) {
      case 1: {
        saleChanceDetailCloseDataJavaLangObjectNull = (saleChanceDetailCloseData) != (null);
        if (saleChanceDetailCloseDataJavaLangObjectNull) {
          saleChanceDetailCloseData.setCloseFlag(true);
        }
        break;
      }
      case 2: {
        saleChanceDetailCloseDataJavaLangObjectNull = (saleChanceDetailCloseData) != (null);
        if (saleChanceDetailCloseDataJavaLangObjectNull) {
          saleChanceDetailCloseData.setCloseFlag(false);
        }
        break;
      }
      case 3: {
        itemOnClickJavaLangObjectNull = (itemOnClick) != (null);
        if (itemOnClickJavaLangObjectNull) {
          itemOnClick.clickTaskFinish(callbackArg_0, saleChanceDetailCloseData);
        }
        break;
      }
      case 4: {
        itemOnClickJavaLangObjectNull = (itemOnClick) != (null);
        if (itemOnClickJavaLangObjectNull) {
          itemOnClick.clickLostDoc(callbackArg_0, saleChanceDetailCloseData);
        }
        break;
      }
      case 5: {
        itemOnClickJavaLangObjectNull = (itemOnClick) != (null);
        if (itemOnClickJavaLangObjectNull) {
          itemOnClick.clickEnsure(callbackArg_0, saleChanceDetailCloseData);
        }
        break;
      }
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): saleChanceDetailCloseData
      flag 1 (0x2L): itemOnClick
      flag 2 (0x4L): saleChanceDetailCloseData.closeFlag
      flag 3 (0x8L): saleChanceDetailCloseData.finishDate
      flag 4 (0x10L): saleChanceDetailCloseData.lostDocumentCause
      flag 5 (0x20L): saleChanceDetailCloseData.closeDescription
      flag 6 (0x40L): null
  flag mapping end*/
}
