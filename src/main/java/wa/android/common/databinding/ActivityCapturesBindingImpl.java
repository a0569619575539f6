/*
 * Implements the activity_captures binding: it finds the layout's views once, observes a
 * CaptureActivity.CodeModel and copies three of its properties into six text views. Changes arrive
 * through setCode, or through onChangeCode via the observable slot registered at index 0. Each
 * change marks bits in mDirtyFlags before a rebind is requested. executeBindings later takes and
 * clears those bits under the object's lock and writes only the views whose mask matches, so a
 * change to one property leaves the other views alone.
 */
package wa.android.common.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import wa.android.common.BR;
import wa.android.common.conponets.conponet.view.CaptureActivity;

public class ActivityCapturesBindingImpl extends ActivityCapturesBinding {

    /**
     * No included layouts, so null is handed to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots 7 to 29 are located by these ids; slots 0 to 6 are not listed here and hold the root
     * and the six views given text in executeBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(wa.android.common.R.id.capture_preview, 7);
        sViewsWithIds.put(wa.android.common.R.id.capture_container, 8);
        sViewsWithIds.put(wa.android.common.R.id.hand_codes_view, 9);
        sViewsWithIds.put(wa.android.common.R.id.linu_view, 10);
        sViewsWithIds.put(wa.android.common.R.id.code_minuss, 11);
        sViewsWithIds.put(wa.android.common.R.id.code_adds, 12);
        sViewsWithIds.put(wa.android.common.R.id.hand_code_ok, 13);
        sViewsWithIds.put(wa.android.common.R.id.auto_codes_view, 14);
        sViewsWithIds.put(wa.android.common.R.id.capture_mask_top, 15);
        sViewsWithIds.put(wa.android.common.R.id.capture_crop_view_01, 16);
        sViewsWithIds.put(wa.android.common.R.id.capture_crop_view, 17);
        sViewsWithIds.put(wa.android.common.R.id.capture_scan_line, 18);
        sViewsWithIds.put(wa.android.common.R.id.txt_desc, 19);
        sViewsWithIds.put(wa.android.common.R.id.capture_mask_bottom, 20);
        sViewsWithIds.put(wa.android.common.R.id.capture_mask_left, 21);
        sViewsWithIds.put(wa.android.common.R.id.capture_mask_right, 22);
        sViewsWithIds.put(wa.android.common.R.id.linear_num_layout, 23);
        sViewsWithIds.put(wa.android.common.R.id.code_minus, 24);
        sViewsWithIds.put(wa.android.common.R.id.code_add, 25);
        sViewsWithIds.put(wa.android.common.R.id.top_bar_w, 26);
        sViewsWithIds.put(wa.android.common.R.id.back, 27);
        sViewsWithIds.put(wa.android.common.R.id.barcode_flashBtn, 28);
        sViewsWithIds.put(wa.android.common.R.id.hand_code_txt, 29);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // dirty flag bits: 0x1 code, 0x2 currentCode, 0x4 currentCodeNum, 0x8 codeCount, 0x10 invalidate all
    private long mDirtyFlags = -1L;

    /**
     * mapBindings sizes the array at 30, one slot for each index from 0 to 29, and fills it from
     * the root view.
     */
    public ActivityCapturesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    /**
     * Each argument is cast from a fixed slot, so these indices must agree with sViewsWithIds and
     * the layout; localFieldCount is 1 for the single observed model.
     */
    private ActivityCapturesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.Button) bindings[28]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[15]
            , (android.view.SurfaceView) bindings[7]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.Button) bindings[25]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[24]
            , (android.widget.Button) bindings[11]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[13]
            , (android.widget.TextView) bindings[29]
            , (android.widget.EditText) bindings[1]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[26]
            , (android.widget.TextView) bindings[19]
            );
        // Resets the tags of the bound views once they are found; setRootTag then associates the
        // root with this binding.
        this.codeNumEdit.setTag(null);
        this.codeNumEdits.setTag(null);
        this.codeNumTxt.setTag(null);
        this.codeNumTxt01.setTag(null);
        this.currentcodeTxt.setTag(null);
        this.handCodeVal.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Assigns 0x10 rather than OR-ing it in, which loses nothing because 0x10 lies inside every
     * mask executeBindings tests (0x15, 0x13, 0x19 and 0x1f).
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit awaits executeBindings, which is the only place mDirtyFlags returns
     * to zero.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes BR.code to setCode and reports false for any other id, so a caller setting an unknown
     * variable can tell nothing was stored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.code == variableId) {
            setCode((CaptureActivity.CodeModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * updateRegistration on slot 0 stops observing the previous model and starts observing this
     * one, so its later field changes reach onFieldChange; bit 0x1 then makes every group of views
     * refresh.
     */
    @Override
    public void setCode(@Nullable CaptureActivity.CodeModel Code) {
        updateRegistration(0, Code);
        this.mCode = Code;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.code);
        super.requestRebind();
    }

    /**
     * Slot 0 is the only registered slot, so any other localFieldId is ignored; returning true
     * asks the base class to rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCode((CaptureActivity.CodeModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCode(CaptureActivity.CodeModel Code, int fieldId) {
        // BR._all means the whole model changed, so it sets the same bit as replacing the model,
        // refreshing all six views.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == BR.currentCode) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.currentCodeNum) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.codeCount) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and zeroes mDirtyFlags inside the lock, so a change that arrives while views are
     * being written sets fresh bits and triggers another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CaptureActivity.CodeModel code = mCode;
        String codeCountInt = null;
        java.lang.String codeNumTxtAnd = null;
        java.lang.String codeCurrentCod = null;
        long codeCountLong = 0;
        java.lang.String currentCodeNumInt = null;
        long currentCodeNumLong = 0;
        java.lang.String codeCountInt01 = null;

        if ((dirtyFlags & 0x1fL) != 0) {

            // 0x15 is invalidate-all, currentCodeNum and code: for example a currentCodeNum change
            // sets 0x4, which passes here but fails 0x13 and 0x19, so only the two edit fields are
            // rewritten.
            if ((dirtyFlags & 0x15L) != 0) {
                if (code != null) {
                    // read code.currentCodeNum
                    currentCodeNumLong = code.getCurrentCodeNum();
                }
                // With a null model currentCodeNumLong stays 0, so the fields show "0" rather than
                // being cleared.
                currentCodeNumInt = String.valueOf(currentCodeNumLong);
            }

            if ((dirtyFlags & 0x13L) != 0) {
                // currentCode has no default: with a null model codeCurrentCod stays null and both
                // views receive null text.
                if (code != null) {
                    // read code.currentCode
                    codeCurrentCod = code.getCurrentCode();
                }
            }

            if ((dirtyFlags & 0x19L) != 0) {
                if (code != null) {
                    // read code.codeCount
                    codeCountLong = code.getCodeCount();
                }
                // String.format fills the scannumstr resource with this count text, e.g. "3" for a
                // codeCount of 3, or "0" with a null model; each button formats through its own
                // Resources.
                codeCountInt = String.valueOf(codeCountLong);

                // both count buttons show the formatted scan count
                codeCountInt01 = (String.format(codeNumTxt01.getResources().getString(wa.android.common.R.string.scannumstr), codeCountInt));
                codeNumTxtAnd = (String.format(codeNumTxt.getResources().getString(wa.android.common.R.string.scannumstr), codeCountInt));
            }
        }
        // Views are written only after every value is read, each group under the same mask that
        // gated its read, so no view gets a value this pass did not compute.
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.codeNumEdit, currentCodeNumInt);
            TextViewBindingAdapter.setText(this.codeNumEdits, currentCodeNumInt);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.codeNumTxt, codeNumTxtAnd);
            TextViewBindingAdapter.setText(this.codeNumTxt01, codeCountInt01);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            TextViewBindingAdapter.setText(this.currentcodeTxt, codeCurrentCod);
            TextViewBindingAdapter.setText(this.handCodeVal, codeCurrentCod);
        }
    }
}
