package wa.android.u8.contacts.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import nc.vo.wa.component.u8contacts.PersonDetailVO;

import wa.android.activity.ContactsDetailActivity;
import wa.android.common.ViewBindingAdapter;
import wa.android.u8.contacts.BR;
import wa.android.u8.contacts.generated.callback.OnClickListener;

/**
 * Slots: 0 root, 1 name, 2 sex, 3 dept, 4 position; then four contact rows, each a clickable row
 * (5, 7, 9, 11) and its value (6, 8, 10, 12). The rows show msgtype 0 (mobile), 1 (phone),
 * 3 (email) and 2 (phone), and a click passes the row's position 0 to 3 to implView.cilckItem.
 */
public class ActivityContactsDetailBindingImpl extends ActivityContactsDetailBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final LinearLayout mboundView5;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final LinearLayout mboundView7;
    @NonNull
    private final TextView mboundView8;
    @NonNull
    private final LinearLayout mboundView9;
    @NonNull
    private final TextView mboundView10;
    @NonNull
    private final LinearLayout mboundView11;
    @NonNull
    private final TextView mboundView12;

    public ActivityContactsDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityContactsDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.mboundView10 = (TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (LinearLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (TextView) bindings[12];
        this.mboundView12.setTag(null);
        setRootTag(root);
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 3);
        mCallback4 = new OnClickListener(this, 4);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        if (BR.personInfo == variableId) {
            setPersonInfo((PersonDetailVO) variable);
        }
        else if (BR.implView == variableId) {
            setImplView((ContactsDetailActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPersonInfo(@Nullable PersonDetailVO personInfo) {
        this.mPersonInfo = personInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.personInfo);
        super.requestRebind();
    }
    @Override
    public void setImplView(@Nullable ContactsDetailActivity implView) {
        this.mImplView = implView;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.implView);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PersonDetailVO personInfo = mPersonInfo;
        java.lang.String personInfoName = null;
        java.lang.String personInfoSex = null;
        java.lang.String personInfoDept = null;
        java.lang.String personInfoPosition = null;

        // implView (0x2) is read only by the clicks, so it rebinds no view.
        if ((dirtyFlags & 0x5L) != 0) {



                if (personInfo != null) {
                    // read personInfo.name
                    personInfoName = personInfo.getName();
                    // read personInfo.sex
                    personInfoSex = personInfo.getSex();
                    // read personInfo.dept
                    personInfoDept = personInfo.getDept();
                    // read personInfo.position
                    personInfoPosition = personInfo.getPosition();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, personInfoName);
            TextViewBindingAdapter.setText(this.mboundView2, personInfoSex);
            TextViewBindingAdapter.setText(this.mboundView3, personInfoDept);
            TextViewBindingAdapter.setText(this.mboundView4, personInfoPosition);
            ViewBindingAdapter.setPersonInfo(this.mboundView6, 0, personInfo);
            ViewBindingAdapter.setPersonInfo(this.mboundView8, 1, personInfo);
            ViewBindingAdapter.setPersonInfo(this.mboundView10, 3, personInfo);
            ViewBindingAdapter.setPersonInfo(this.mboundView12, 2, personInfo);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView5.setOnClickListener(mCallback1);
            this.mboundView7.setOnClickListener(mCallback2);
            this.mboundView9.setOnClickListener(mCallback3);
            this.mboundView11.setOnClickListener(mCallback4);
        }
    }
    /**
     * sourceId 1 to 4 is the row, passed on as position 0 to 3. Without implView the click does
     * nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // personInfo
        PersonDetailVO personInfo = mPersonInfo;
        // implView
        ContactsDetailActivity implView = mImplView;
        // implView != null
        boolean implViewJavaLangObjectNull = false;



        implViewJavaLangObjectNull = (implView) != (null);
        if (implViewJavaLangObjectNull) {
            switch(sourceId) {
                case 1: {
                    implView.cilckItem(callbackArg_0, personInfo, 0);
                    break;
                }
                case 2: {
                    implView.cilckItem(callbackArg_0, personInfo, 1);
                    break;
                }
                case 3: {
                    implView.cilckItem(callbackArg_0, personInfo, 2);
                    break;
                }
                case 4: {
                    implView.cilckItem(callbackArg_0, personInfo, 3);
                    break;
                }
            }
        }
    }
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback4;
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): personInfo
        flag 1 (0x2L): implView
        flag 2 (0x4L): null
    flag mapping end*/
}
