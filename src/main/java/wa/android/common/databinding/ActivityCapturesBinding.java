/*
 * Declares the typed view fields and the bindable CaptureActivity.CodeModel variable for the
 * activity_captures layout. It also provides static factories that inflate or bind that layout.
 * Every inflate and bind overload goes through DataBindingUtil, using the default
 * DataBindingComponent when none is passed. The object returned is a concrete subclass that
 * implements setCode. The constructor stores view references supplied by that subclass, and
 * getCode reads mCode, which setCode assigns, so it returns the model last set, or null before
 * any.
 */
package wa.android.common.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wa.android.common.conponets.conponet.view.CaptureActivity;

public abstract class ActivityCapturesBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout autoCodesView;
    @NonNull
    public final ImageView back;
    @NonNull
    public final Button barcodeFlashBtn;
    @NonNull
    public final RelativeLayout captureContainer;
    @NonNull
    public final RelativeLayout captureCropView;
    @NonNull
    public final LinearLayout captureCropView01;
    @NonNull
    public final ImageView captureMaskBottom;
    @NonNull
    public final ImageView captureMaskLeft;
    @NonNull
    public final ImageView captureMaskRight;
    @NonNull
    public final ImageView captureMaskTop;
    @NonNull
    public final SurfaceView capturePreview;
    @NonNull
    public final ImageView captureScanLine;
    @NonNull
    public final Button codeAdd;
    @NonNull
    public final Button codeAdds;
    @NonNull
    public final Button codeMinus;
    @NonNull
    public final Button codeMinuss;
    /**
     * Receives the model's currentCodeNum as text; codeNumEdits is given the same value.
     */
    @NonNull
    public final EditText codeNumEdit;
    @NonNull
    public final EditText codeNumEdits;
    /**
     * Receives the model's codeCount formatted through the scannumstr string, as does
     * codeNumTxt01.
     */
    @NonNull
    public final Button codeNumTxt;
    @NonNull
    public final Button codeNumTxt01;
    /**
     * Receives the model's currentCode, which handCodeVal also receives.
     */
    @NonNull
    public final TextView currentcodeTxt;
    @NonNull
    public final Button handCodeOk;
    @NonNull
    public final TextView handCodeTxt;
    @NonNull
    public final EditText handCodeVal;
    @NonNull
    public final RelativeLayout handCodesView;
    @NonNull
    public final LinearLayout linearNumLayout;
    @NonNull
    public final LinearLayout linuView;
    @NonNull
    public final RelativeLayout topBarW;
    @NonNull
    public final TextView txtDesc;
    @Bindable
    protected CaptureActivity.CodeModel mCode;

    /**
     * Only subclasses call this, passing views already located in the inflated layout;
     * _localFieldCount is the number of observable slots the subclass tracks, one in
     * ActivityCapturesBindingImpl for the code model.
     */
    protected ActivityCapturesBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout autoCodesView, ImageView back, Button barcodeFlashBtn, RelativeLayout captureContainer
        , RelativeLayout captureCropView, LinearLayout captureCropView01, ImageView captureMaskBottom
        , ImageView captureMaskLeft, ImageView captureMaskRight, ImageView captureMaskTop
        , SurfaceView capturePreview, ImageView captureScanLine, Button codeAdd, Button codeAdds
        , Button codeMinus, Button codeMinuss, EditText codeNumEdit, EditText codeNumEdits, Button codeNumTxt
        , Button codeNumTxt01, TextView currentcodeTxt, Button handCodeOk, TextView handCodeTxt
        , EditText handCodeVal, RelativeLayout handCodesView, LinearLayout linearNumLayout, LinearLayout linuView
        , RelativeLayout topBarW, TextView txtDesc) {
        super(_bindingComponent, _root, _localFieldCount);
        this.autoCodesView = autoCodesView;
        this.back = back;
        this.barcodeFlashBtn = barcodeFlashBtn;
        this.captureContainer = captureContainer;
        this.captureCropView = captureCropView;
        this.captureCropView01 = captureCropView01;
        this.captureMaskBottom = captureMaskBottom;
        this.captureMaskLeft = captureMaskLeft;
        this.captureMaskRight = captureMaskRight;
        this.captureMaskTop = captureMaskTop;
        this.capturePreview = capturePreview;
        this.captureScanLine = captureScanLine;
        this.codeAdd = codeAdd;
        this.codeAdds = codeAdds;
        this.codeMinus = codeMinus;
        this.codeMinuss = codeMinuss;
        this.codeNumEdit = codeNumEdit;
        this.codeNumEdits = codeNumEdits;
        this.codeNumTxt = codeNumTxt;
        this.codeNumTxt01 = codeNumTxt01;
        this.currentcodeTxt = currentcodeTxt;
        this.handCodeOk = handCodeOk;
        this.handCodeTxt = handCodeTxt;
        this.handCodeVal = handCodeVal;
        this.handCodesView = handCodesView;
        this.linearNumLayout = linearNumLayout;
        this.linuView = linuView;
        this.topBarW = topBarW;
        this.txtDesc = txtDesc;
    }

    /**
     * Implementations store the model in mCode and schedule a rebind; ActivityCapturesBindingImpl
     * also starts observing the model so its field changes refresh the views.
     */
    public abstract void setCode(@Nullable CaptureActivity.CodeModel code);

    @Nullable
    public CaptureActivity.CodeModel getCode() {
        return mCode;
    }

    /**
     * Uses the default DataBindingComponent; root and attachToRoot have the same meaning as in
     * LayoutInflater.inflate.
     */
    @NonNull
    public static ActivityCapturesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates activity_captures through DataBindingUtil and returns the binding object created
     * for that layout.
     */
    @NonNull
    public static ActivityCapturesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityCapturesBinding>inflate(inflater, wa.android.common.R.layout.activity_captures, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityCapturesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and without attaching, so the caller must add the root view to a
     * hierarchy itself.
     */
    @NonNull
    public static ActivityCapturesBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityCapturesBinding>inflate(inflater, wa.android.common.R.layout.activity_captures, null, false, bindingComponent);
    }
    
    
    /**
     * Wraps an already inflated view, which must come from activity_captures because that layout
     * id is passed along and the result is cast to this type.
     */
    public static ActivityCapturesBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityCapturesBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityCapturesBinding)bind(bindingComponent, view, wa.android.common.R.layout.activity_captures);
    }
}
